package com.sun.tck.wma;

import java.util.Arrays;

/**
 * One part of a multipart message: its content and the headers that describe it.
 */
public class MessagePart {
    private final byte[] content;
    private final String mimeType;
    private final String contentId;
    private final String contentLocation;
    private final String encoding;

    /**
     * Keeps length bytes of contents from offset, and the headers; the location and the
     * encoding may be null.
     */
    public MessagePart(byte[] contents, int offset, int length, String mimeType, String contentId,
            String contentLocation, String enc) {
        content = Arrays.copyOfRange(contents, offset, offset + length);
        this.mimeType = mimeType;
        this.contentId = contentId;
        this.contentLocation = contentLocation;
        encoding = enc;
    }

    public byte[] getContent() {
        return content;
    }

    public String getMIMEType() {
        return mimeType;
    }

    public String getContentID() {
        return contentId;
    }

    public String getContentLocation() {
        return contentLocation;
    }

    public String getEncoding() {
        return encoding;
    }
}
