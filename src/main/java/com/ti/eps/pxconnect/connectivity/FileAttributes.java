/*
 * Holds one directory entry's name, date, size and folder flag as plain values, with unchecked
 * setters.
 */
package com.ti.eps.pxconnect.connectivity;

/** A file or folder as a connectivity API lists it. */
public class FileAttributes {
    /**
     * PXFile has the device join this to the folder path to build the child.
     */
    private String mName;
    private long mDate;
    private long mSize;
    /**
     * PXFile.list keeps folders whatever their name, so this flag decides whether an entry skips
     * the type filter.
     */
    private boolean mIsFolder;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long date) {
        mDate = date;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public boolean isFolder() {
        return mIsFolder;
    }

    public void setIsFolder(boolean isFolder) {
        mIsFolder = isFolder;
    }
}
