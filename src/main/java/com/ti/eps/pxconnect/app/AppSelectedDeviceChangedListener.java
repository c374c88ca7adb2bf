/*
 * Callback fired when the app's selected handheld changes; DeviceExplorer refreshes on it.
 */
package com.ti.eps.pxconnect.app;

import java.util.EventListener;

public interface AppSelectedDeviceChangedListener extends EventListener {
    void appSelectedDeviceChanged();
}
