package com.sun.tck.wma;

import java.io.IOException;

/**
 * Opens message connections for sms://, cbs:// and mms:// URLs.
 */
public class MessageConnector {
    public MessageConnection open(String url) throws IOException {
        if (url.startsWith("sms://") || url.startsWith("cbs://") || url.startsWith("mms://")) {
            return new DatagramMessageConnection(url);
        }
        throw new IOException("Unsupported URL: " + url);
    }
}
