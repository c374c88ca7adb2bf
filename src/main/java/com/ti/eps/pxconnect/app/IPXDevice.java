package com.ti.eps.pxconnect.app;

import com.ti.et.education.commproxy.INodeID;

/** A place that holds files: a handheld, or the computer. */
public interface IPXDevice {

    DeviceInfo getDeviceInfo();

    void setDeviceInfo(DeviceInfo deviceInfo);

    void updateDeviceInfo();

    String getElectronicID();

    String getHandheldType();

    /** The link's node of the device; null where there is none. */
    INodeID getINodeID();

    /**
     * PXFile splits full paths on this; PXHost gives File.separator.
     */
    String getSeparator();

    String makeFullPath(String parentFullPath, String fileName);

    IPXFile getRoot();

    String getTypeName();

    /**
     * PXFile builds every file it lists through these, so each device makes its own files.
     */
    IPXFile getFile(String fullPath);

    IPXFile getFile(String parentFullPath, String fileName);

    void setNonResponsive();

    void clearNonResponsive();

    boolean isNonResponsive();
}
