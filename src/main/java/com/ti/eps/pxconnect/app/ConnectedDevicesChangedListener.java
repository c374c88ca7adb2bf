/*
 * Callback fired when the set of connected handhelds changes; DeviceExplorer lists them again on
 * it.
 */
package com.ti.eps.pxconnect.app;

import java.util.EventListener;

public interface ConnectedDevicesChangedListener extends EventListener {
    void connectedDevicesChanged();
}
