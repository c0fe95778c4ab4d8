/*
 * Holds an address and payload text as given, with the text null until it is set.
 */
package com.sun.tck.wma.sms;

import com.sun.tck.wma.TextMessage;

/**
 * A text message for sms and cbs connections.
 */
public class TextObject implements TextMessage {
    private String address;
    private String text;

    public TextObject(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPayloadText() {
        return text;
    }

    public void setPayloadText(String text) {
        this.text = text;
    }
}
