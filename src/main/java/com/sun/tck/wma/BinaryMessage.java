package com.sun.tck.wma;

/**
 * A message whose payload is an array of bytes.
 */
public interface BinaryMessage extends Message {
    byte[] getPayloadData();

    void setPayloadData(byte[] data);
}
