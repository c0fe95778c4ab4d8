package com.sun.tck.wma;

/**
 * A message made of parts, each with its own content and content type.
 */
public interface MultipartMessage extends Message {
    void addMessagePart(MessagePart part) throws SizeExceededException;

    MessagePart[] getMessageParts();
}
