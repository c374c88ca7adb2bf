/*
 * Callback taking a link node and a connect flag; listeners register through
 * IConnectivityAPI.addNodeNotificationListener.
 */
package com.ti.eps.pxconnect.connectivity;

import com.ti.et.education.commproxy.INodeID;

public interface DeviceConnectionListener {
    void deviceConnectionEvent(INodeID node, boolean connect);
}
