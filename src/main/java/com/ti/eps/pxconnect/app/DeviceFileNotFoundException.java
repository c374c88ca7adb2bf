/*
 * Device failure with the fixed error key Error.DeviceFileNotFound; PXFile.list throws it when a
 * computer folder's children can't be listed.
 */
package com.ti.eps.pxconnect.app;

public class DeviceFileNotFoundException extends DeviceException {
    private static final long serialVersionUID = 1L;

    public DeviceFileNotFoundException() {
        super("Error.DeviceFileNotFound");
    }
}
