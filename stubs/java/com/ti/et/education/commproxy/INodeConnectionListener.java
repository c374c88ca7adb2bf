/* Stand-in for the handheld link library (not to be had here): see the README. */
package com.ti.et.education.commproxy;

public interface INodeConnectionListener {
    void nodeConnected(INodeID node);

    void nodeDisconnected(INodeID node);
}
