/* Stand-in for the handheld link library (not to be had here): see the README. */
package com.ti.et.navnetcommproxy;

import com.ti.eps.navnet.NodeInfo;
import com.ti.eps.navnet.Version;
import com.ti.et.education.commproxy.INodeInfo;

public class NavNetNodeInfo implements INodeInfo {
    private final NodeInfo mNodeInfo;

    public NavNetNodeInfo(NodeInfo nodeInfo) {
        mNodeInfo = nodeInfo;
    }

    public NodeInfo getNodeInfo() {
        return mNodeInfo;
    }

    public int getBattery() {
        return mNodeInfo.getBattery();
    }

    public long getStorageAvailable() {
        return mNodeInfo.getStorageAvailable();
    }

    public long getStorage() {
        return mNodeInfo.getStorage();
    }

    public String getElectronicId() {
        return mNodeInfo.getElectronicId();
    }

    public String getName() {
        return mNodeInfo.getName();
    }

    public int getNodeTypeCode() {
        return mNodeInfo.getDeviceCode();
    }

    public long getRam() {
        return mNodeInfo.getRam();
    }

    public long getRamAvailable() {
        return mNodeInfo.getRamAvailable();
    }

    public int getRunLevel() {
        return mNodeInfo.getRunLevel();
    }

    public String getSerialNumber() {
        return mNodeInfo.getSerialNumber();
    }

    public int getClockSpeed() {
        return mNodeInfo.getClockSpeed();
    }

    public long getHardwareVersion() {
        return mNodeInfo.getHardwareVersion();
    }

    public String[] getOsExtensions() {
        return mNodeInfo.getOsExtensions();
    }

    public Version getVersion() {
        return mNodeInfo.getVersion();
    }
}
