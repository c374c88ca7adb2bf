package com.ti.eps.pxconnect.app;

import java.util.EventListener;

public interface ContentChangedListener extends EventListener {
    /**
     * Told of a change with no details; the other form reports a rename.
     */
    void contentChanged();

    /** A file was renamed: its full path before, and its new name. */
    void contentChanged(String oldFullPath, String newFileName);
}
