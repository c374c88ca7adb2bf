/*
 * Declares the operations on handhelds, each addressed by a link node. They cover listing and
 * probing paths, moving files between the computer and a handheld or within one, folder and file
 * changes, device info, screen data and OS install, plus listeners for node connection events.
 * PXFile uses it for all handheld file work, choosing sendFile, getFile or copyFile by where the
 * source and the destination are.
 */
package com.ti.eps.pxconnect.connectivity;

import com.ti.eps.navnet.Rectangle;
import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.DeviceInfo;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.util.List;

/** The work on the handhelds; failures are DeviceExceptions that carry an error key. */
public interface IConnectivityAPI {

    void shutdown();

    void addNodeNotificationListener(DeviceConnectionListener listener);

    void removeNodeNotificationListener(DeviceConnectionListener listener);

    String getUserDataPath(INodeID node) throws DeviceException;

    byte[] getDeviceDisplayDataArray(INodeID node, int size, ProgressStatus status, Rectangle rectangle)
            throws DeviceException;

    void getDeviceInfo(INodeID node, DeviceInfo devInfo) throws DeviceException;

    boolean isDeviceStillResponsive(INodeID node);

    FileAttributes[] enumDirectory(INodeID node, String folderPath) throws DeviceException;

    /**
     * PXFile.doesExist reads a non-null result as existing and a thrown exception as missing.
     */
    FileAttributes getFileAttributes(INodeID node, String fullPath) throws DeviceException;

    void installOS(INodeID node, String osFileFullPath, ProgressStatus status) throws DeviceException;

    /**
     * PXFile calls this with a computer source path and a handheld destination.
     */
    void sendFile(INodeID node, String srcFullPath, String destFullPath, ProgressStatus status)
            throws DeviceException;

    /**
     * PXFile calls this with a handheld source and a computer destination path.
     */
    void getFile(INodeID node, String srcFullPath, String destFullPath, ProgressStatus status)
            throws DeviceException;

    void copyFile(INodeID node, String srcFullPath, String destFullPath, ProgressStatus status)
            throws DeviceException;

    void mkDir(INodeID node, String dirFullPath) throws DeviceException;

    void delete(INodeID node, String fullPath) throws DeviceException;

    /**
     * Takes the new name only; PXFile passes it with the old extension kept.
     */
    void rename(INodeID node, String fullPath, String newName) throws DeviceException;

    void rmDir(INodeID node, String dirFullPath) throws DeviceException;

    void identifyDevice(INodeID node, boolean blinking);

    void clearSentFileHistory(INodeID node);

    List<String> getSentFileHistory(INodeID node);
}
