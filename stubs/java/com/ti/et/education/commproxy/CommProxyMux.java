/* Stand-in for the handheld link library (not to be had here): see the README. */
package com.ti.et.education.commproxy;

import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.navnetcommproxy.NavNetCommProxy;

/** Gathers the nodes of the links; here the one link, NavNetCommProxy. */
public class CommProxyMux {
    private static final CommProxyMux INSTANCE = new CommProxyMux();

    public static CommProxyMux getInstance() {
        return INSTANCE;
    }

    public void addNodeConnectionListener(INodeConnectionListener listener) {
        NavNetCommProxy.getInstance().addNodeConnectionListener(listener);
    }

    public void removeNodeConnectionListener(INodeConnectionListener listener) {
        NavNetCommProxy.getInstance().removeNodeConnectionListener(listener);
    }

    public INodeID[] getConnectedNodes() {
        return NavNetCommProxy.getInstance().getConnectedNodes();
    }

    public INodeInfo getNodeInfo(INodeID node) throws NodeCommException {
        return NavNetCommProxy.getInstance().getNodeInfo(node);
    }
}
