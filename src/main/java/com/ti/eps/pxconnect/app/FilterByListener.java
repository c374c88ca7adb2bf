/*
 * Callback for filter updates, taking an ActionEvent; listeners register through
 * IPXConnectApp.addFilterByListener.
 */
package com.ti.eps.pxconnect.app;

import java.awt.event.ActionEvent;
import java.util.EventListener;

public interface FilterByListener extends EventListener {
    void filterUpdated(ActionEvent ae);
}
