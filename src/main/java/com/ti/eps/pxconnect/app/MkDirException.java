/*
 * Device failure with the fixed key Error.MkDir; PXFile.mkDir throws it when java.io can't make a
 * computer folder.
 */
package com.ti.eps.pxconnect.app;

public class MkDirException extends DeviceException {
    private static final long serialVersionUID = 1L;

    public MkDirException() {
        super("Error.MkDir");
    }
}
