/*
 * Callback with no arguments for a status update; listeners register through
 * IPXConnectApp.addUpdateStatusListener.
 */
package com.ti.eps.pxconnect.app;

import java.util.EventListener;

public interface UpdateStatusListener extends EventListener {
    void updateStatus();
}
