package com.ti.eps.pxconnect.app;

import com.ti.et.navnetcommproxy.ProgressStatus;

/** A file or folder on a device. */
public interface IPXFile {

    String getFullPath();

    String getName();

    String getParentPath();

    /**
     * PXFile answers false rather than throwing when the handheld lookup fails.
     */
    boolean doesExist();

    /** Every child of this folder. */
    IPXFile[] listAllFiles() throws DeviceException;

    /** The folders and the supported documents of this folder. */
    IPXFile[] listFiles() throws DeviceException;

    /** Copies file into this folder under its own name. */
    void copyFrom(IPXFile file, ProgressStatus status) throws DeviceException;

    /** Copies file into this folder under the name alias. */
    void copyFromWithNewName(IPXFile file, String alias, ProgressStatus status) throws DeviceException;

    /** Renames this file; its extension is kept. */
    void rename(String newNameMinusExtension) throws DeviceException;

    /**
     * On the computer this throws MkDirException when java.io makes no folder, for example when it
     * already exists.
     */
    void mkDir() throws DeviceException;

    /** Makes the folder prefix, prefix(1), prefix(2)..., the first whose name is free. */
    IPXFile mkUniqueChildDir(String prefix) throws DeviceException;

    /** Makes an empty lesson bundle prefix.tilb, prefix(1).tilb..., the first whose name is free. */
    IPXFile mkUniqueLessonBundle(String prefix) throws DeviceException;
}
