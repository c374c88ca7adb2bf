/*
 * Declares the program's model contract. It covers setup (comm proxy, prompts, file conversion),
 * the connected handhelds and the one selected, file work that reports through a ProgressStatus,
 * and add/remove pairs for each listener type. In the shown code, PXConnectMain sets the comm
 * proxy before building the window and calls shutDown after the window closes. DeviceExplorer
 * reads the device list and the selection, connects when the user picks a device, and lists the
 * root folder. InstallOSAction reads device info by node.
 */
package com.ti.eps.pxconnect.app;

import com.ti.eps.pxconnect.ext.ICaptureSelectedHandheldListener;
import com.ti.eps.pxconnect.fileConversion.IFileConversionAPI;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.navnetcommproxy.NavNetCommProxy;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

/** The program's model: the connected handhelds, the selected one, and the work on their files. */
public interface IPXConnectApp {

    /**
     * PXConnectMain sets this once at start, before any Swing work is queued.
     */
    void setCommProxy(NavNetCommProxy connectAPI);

    NavNetCommProxy getCommProxy();

    void setUserInfoAndPrompt(IUserInfoAndPrompt userInfoAndPrompt);

    IUserInfoAndPrompt getUserInfoAndPrompt();

    /**
     * DeviceExplorer calls this when the user picks a handheld other than the one connectedDevice
     * returns.
     */
    void connect(PXDevice device);

    void connect(PXDevice device, boolean canChangePerspectiveOnConnectFromDnD);

    void setChangeViewOnConnect(boolean canChangePerspectiveOnConnectFromDnD);

    boolean canChangeViewOnConnect();

    IPXDevice hostAsDevice();

    /**
     * DeviceExplorer treats null as no handheld selected, and then lists no files.
     */
    PXDevice connectedDevice();

    void copyFile(IPXFile file, IPXFile newParent, ProgressStatus status);

    void copyFileWithNewName(IPXFile file, String alias, IPXFile newParent, ProgressStatus status);

    /**
     * DeviceExplorer passes a fresh ProgressStatus and shows only the names of the returned files.
     */
    IPXFile[] dirListing(IPXFile folder, ProgressStatus status);

    void renameFile(IPXFile file, String newNameMinusExtension, ProgressStatus status);

    IPXFile mkUniqueChildDir(IPXFile parentFolder, String prefix, ProgressStatus status);

    IPXFile mkUniqueLessonBundle(IPXFile parentFolder, String prefix, ProgressStatus status);

    /**
     * DeviceExplorer rebuilds its device list from this on each refresh.
     */
    PXDevice[] enumerateConnectedDevices();

    void installOS(String osFileFullPath, ProgressStatus status);

    void installDictionary(String osFileFullPath, ProgressStatus status);

    BufferedImage getScreenCaptureImage(ProgressStatus status);

    void getDeviceInfo(DeviceInfo devInfo, ProgressStatus status);

    /**
     * Looks up info by link node; InstallOSAction uses the result directly to read the OS
     * extensions.
     */
    DeviceInfo getDevInfo(INodeID nodeID);

    DeviceInfo setDummyDevice(DeviceInfo devInfo);

    void checkDeviceStillResponsive();

    boolean isSameDeviceTypeConnected();

    boolean isCXCDeviceConnected();

    void updateStatus();

    /**
     * PXConnectMain calls this from windowClosed, after the main frame is disposed.
     */
    void shutDown();

    void setFileConversionAPI(IFileConversionAPI instance);

    IFileConversionAPI getFileConversionAPI();

    void deviceUpdateChecked(PXDevice device);

    boolean isDeviceUpdateChecked(PXDevice device);

    boolean isNspireSupportedOnly();

    void setNspireSupportedOnly(boolean nspireSupportedOnly);

    void refreshDeviceExplorer();

    void addUpdateStatusListener(UpdateStatusListener listener);

    void removeUpdateStatusListener(UpdateStatusListener listener);

    void addDeviceNonResponsiveListener(DeviceNonResponsiveListener listener);

    void removeDeviceNonResponsiveListener(DeviceNonResponsiveListener listener);

    /**
     * DeviceExplorer registers for this, and for the selection listener, in its constructor.
     */
    void addConnectedDevicesChangedListener(ConnectedDevicesChangedListener listener);

    void removeConnectedDevicesChangedListener(ConnectedDevicesChangedListener listener);

    void addAppSelectedDeviceChangedListener(AppSelectedDeviceChangedListener listener);

    void removeAppSelectedDeviceChangedListener(AppSelectedDeviceChangedListener listener);

    void addContentChangedListener(ContentChangedListener listener);

    void removeContentChangedListener(ContentChangedListener listener);

    void notifyContentChanged();

    void notifyContentChanged(String oldFullPath, String newFileName);

    void addICaptureSelectedHandheldListener(ICaptureSelectedHandheldListener listener);

    void removeICaptureSelectedHandheldListener(ICaptureSelectedHandheldListener listener);

    void addFilterByListener(FilterByListener listener);

    void fireFilterByUpdated(ActionEvent ae);
}
