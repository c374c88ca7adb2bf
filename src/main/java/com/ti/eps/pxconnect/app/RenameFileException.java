/*
 * Device failure for renames: Error.RenameFile by default, or an error key chosen by the caller.
 */
package com.ti.eps.pxconnect.app;

public class RenameFileException extends DeviceException {
    private static final long serialVersionUID = 1L;

    public RenameFileException() {
        super("Error.RenameFile");
    }

    public RenameFileException(String errorKey) {
        super(errorKey);
    }
}
