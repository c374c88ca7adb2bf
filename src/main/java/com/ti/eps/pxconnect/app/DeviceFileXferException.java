/*
 * Device failure for file transfers that carries an error key chosen by the caller; PXFile throws
 * it when computer file I/O fails.
 */
package com.ti.eps.pxconnect.app;

public class DeviceFileXferException extends DeviceException {
    private static final long serialVersionUID = 1L;

    public DeviceFileXferException(String errorKey) {
        super(errorKey);
    }
}
