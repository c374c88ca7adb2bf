/* Stand-in for the handheld link library (not to be had here): see the README. */
package com.ti.eps.navnet;

import java.io.File;

/** A file or folder on a handheld. */
public class FileAttributes {
    private final long mDate;
    private final boolean mDirectory;
    private final long mSize;

    public FileAttributes(File file) {
        mDate = file.lastModified();
        mDirectory = file.isDirectory();
        mSize = file.length();
    }

    public long getDate() {
        return mDate;
    }

    public boolean isDirectory() {
        return mDirectory;
    }

    public long getSize() {
        return mSize;
    }
}
