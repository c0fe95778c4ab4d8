package com.sun.tck.wma;

/**
 * A message with the address it is sent to or was received from.
 */
public interface Message {
    String getAddress();

    void setAddress(String address);
}
