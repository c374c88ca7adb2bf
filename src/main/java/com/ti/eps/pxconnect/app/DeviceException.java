package com.ti.eps.pxconnect.app;

/** A failed operation on a device; the message is an error key. */
public class DeviceException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * The key becomes the message, so getMessage() returns the error key.
     */
    public DeviceException(String errorKey) {
        super(errorKey);
    }
}
