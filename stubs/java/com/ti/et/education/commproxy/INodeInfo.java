/* Stand-in for the handheld link library (not to be had here): see the README. */
package com.ti.et.education.commproxy;

import com.ti.eps.navnet.Version;

public interface INodeInfo {
    int getBattery();

    long getStorageAvailable();

    long getStorage();

    String getElectronicId();

    String getName();

    int getNodeTypeCode();

    long getRam();

    long getRamAvailable();

    int getRunLevel();

    String getSerialNumber();

    int getClockSpeed();

    long getHardwareVersion();

    String[] getOsExtensions();

    Version getVersion();
}
