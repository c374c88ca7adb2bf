/*
 * Callback, with no arguments, for a change in the program's content.
 */
package com.ti.eps.pxconnect.app;

public interface IPXConnectContentListener {
    void iPXConnectContentChanged();
}
