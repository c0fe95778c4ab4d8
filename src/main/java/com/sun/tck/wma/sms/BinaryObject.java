/*
 * Holds an address and a payload array as given, with the payload null until it is set.
 */
package com.sun.tck.wma.sms;

import com.sun.tck.wma.BinaryMessage;

/**
 * A binary message for sms and cbs connections.
 */
public class BinaryObject implements BinaryMessage {
    private String address;
    private byte[] data;

    public BinaryObject(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public byte[] getPayloadData() {
        return data;
    }

    public void setPayloadData(byte[] data) {
        this.data = data;
    }
}
