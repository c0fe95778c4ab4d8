package com.sun.tck.wma;

import java.io.IOException;

/**
 * Thrown when a message would grow past its maximum size.
 */
public class SizeExceededException extends IOException {
    public SizeExceededException(String message) {
        super(message);
    }
}
