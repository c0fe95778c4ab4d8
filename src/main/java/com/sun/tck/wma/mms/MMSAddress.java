package com.sun.tck.wma.mms;

/**
 * The pieces of an mms://[address][:appId] URL.
 */
public class MMSAddress {
    public String appId;

    /**
     * Answers the pieces of url, or null if it is not an mms URL. A trailing '/' is dropped
     * and a missing appId is "".
     */
    public static MMSAddress getParsedMMSAddress(String url) {
        if (url == null || !url.startsWith("mms://")) {
            return null;
        }
        String rest = url.substring(6);
        if (rest.endsWith("/")) {
            rest = rest.substring(0, rest.length() - 1);
        }
        int colon = rest.indexOf(':');
        MMSAddress pieces = new MMSAddress();
        pieces.appId = colon < 0 ? "" : rest.substring(colon + 1);
        return pieces;
    }
}
