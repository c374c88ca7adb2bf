/*
 * Callback fired when a handheld stops answering; it carries no argument naming which handheld.
 */
package com.ti.eps.pxconnect.app;

import java.util.EventListener;

public interface DeviceNonResponsiveListener extends EventListener {
    void deviceNonResponsive();
}
