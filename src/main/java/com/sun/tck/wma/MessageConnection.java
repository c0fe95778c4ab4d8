package com.sun.tck.wma;

import java.io.IOException;

/**
 * A connection that creates, sends and receives messages.
 */
public interface MessageConnection {
    /** Answers a new message of the type ("text", "binary" or "multipart"), or null if the protocol does not carry it. */
    Message newMessage(String type);

    void send(Message msg) throws IOException;

    /** Blocks until a message arrives and answers it. */
    Message receive() throws IOException;

    void close() throws IOException;
}
