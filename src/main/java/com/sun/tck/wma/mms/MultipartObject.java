/*
 * Collects message parts in the order they are added, and keeps a running total of their content
 * bytes. A part that would push the total past the cap is rejected, and the message is left
 * unchanged. getMessageParts answers a new array on each call, which holds the same part objects.
 */
package com.sun.tck.wma.mms;

import com.sun.tck.wma.MessagePart;
import com.sun.tck.wma.MultipartMessage;
import com.sun.tck.wma.SizeExceededException;

import java.util.ArrayList;
import java.util.List;

/**
 * A multipart message for mms connections. Its parts' contents together are kept small
 * enough for the encoded message to fit into one datagram.
 */
public class MultipartObject implements MultipartMessage {
    /**
     * With a cap of 60000 on contents, 10-byte parts fit exactly 6000 times and the 6001st is
     * rejected.
     */
    private static final int MAX_SIZE = 60000;

    private String address;
    private final List<MessagePart> parts = new ArrayList<MessagePart>();
    /**
     * Counts content bytes only. Headers are not included.
     */
    private int size = 0;

    public MultipartObject(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void addMessagePart(MessagePart part) throws SizeExceededException {
        int length = part.getContent().length;
        // The check runs before any change is made. For example, a size of 59995 plus 10 is 60005,
        // which throws, while reaching exactly 60000 is allowed.
        if (size + length > MAX_SIZE) {
            throw new SizeExceededException("Message parts exceed the maximum of " + MAX_SIZE + " bytes.");
        }
        size += length;
        parts.add(part);
    }

    public MessagePart[] getMessageParts() {
        return parts.toArray(new MessagePart[parts.size()]);
    }
}
