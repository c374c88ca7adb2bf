/*
 * Callback, with no arguments, for a change in the handheld chosen for capture.
 */
package com.ti.eps.pxconnect.ext;

import java.util.EventListener;

public interface ICaptureSelectedHandheldListener extends EventListener {
    void captureSelectedHanheldChanged();
}
