/*
 * Acts as the one shared controller between a NavNet communication proxy and the user interface.
 * It receives node connect and disconnect callbacks, keeps a map from node ID to PXDevice, and
 * tracks a selected device that the capture, info, OS and dictionary methods act on. File
 * operations delegate to IPXFile objects and report failures into a ProgressStatus instead of
 * throwing, then tell content listeners that something changed. Most event kinds share a single
 * listener registry keyed by listener class. setCommProxy has to run before anything that calls
 * getCommProxy, and connect has to select a device before the methods that read mConnectedDevice.
 */
package com.ti.eps.pxconnect.app;

import com.ti.eps.navnet.NodeInfo;
import com.ti.eps.navnet.Rectangle;
import com.ti.eps.pxconnect.ext.ICaptureSelectedHandheldListener;
import com.ti.eps.pxconnect.fileConversion.IFileConversionAPI;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.gui.util.CouldTakeAwhile;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.et.education.commproxy.INodeConnectionListener;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.INodeInfo;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.navnetcommproxy.MockNavNetCommProxy;
import com.ti.et.navnetcommproxy.NavNetCommProxy;
import com.ti.et.navnetcommproxy.NavNetNodeInfo;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

public class PXConnectApp
    implements IPXConnectApp, INodeConnectionListener
{
    
    /**
     * Shared logger, used below to report connect and disconnect callbacks that do not match the
     * device map.
     */
    public static final Logger LOGGER = Logger.getLogger(PXConnectApp.class.getName());
    /**
     * Device chosen by connect; capture, info, OS install and responsiveness checks all use its
     * node ID.
     */
    private PXDevice mConnectedDevice = null;
    /**
     * Lazily created by getInstance; static, so it is shared across the whole process.
     */
    private static IPXConnectApp sApp = null;
    /**
     * Static, so the proxy is shared by every caller; setCommProxy replaces it and moves this
     * listener over.
     */
    private static NavNetCommProxy navNetCommProxy = null;
    private IUserInfoAndPrompt mUserInfoAndPrompt = null;
    /**
     * Holds listeners of every event type except filter listeners; getListeners(X.class) returns
     * only the entries added under X.class, so each fire method reaches just its own kind.
     */
    private EventListenerList listenerList = new EventListenerList();
    private IFileConversionAPI mFileConversionAPI = null;
	private boolean changePerspectiveOnConnectFromDnD = true;
    private ProgressStatus mCurrentOpStatus = null;
    /**
     * Electronic IDs of devices whose update check was recorded; stays null until the first
     * deviceUpdateChecked call, and null means none recorded.
     */
    private List<String> connectedDevicesChecked;
    /**
     * Devices known from proxy callbacks, keyed by node ID; nodeConnected adds entries and
     * nodeDisconnected removes them.
     */
    private Map<INodeID, PXDevice> addressToPXDevice = new HashMap<INodeID, PXDevice>();
    private boolean isSaveToHandheldOpen = false;
    private PXDevice previousDevice = null;
    /**
     * Second remembered device, used only by the _STHH accessors and independent of
     * previousDevice.
     */
    private PXDevice previousDevice_STHH = null;
    /**
     * When true, dirListing calls listFiles instead of listAllFiles.
     */
    private boolean nspireSupportedOnly = false;
    /**
     * Kept apart from listenerList, so fireFilterByUpdated reaches only listeners added through
     * addFilterByListener.
     */
    private EventListenerList filterByListenerList = new EventListenerList();
    /**
     * Plain list, so adding the same listener twice makes it get notified twice per change.
     */
    List<IPXConnectContentListener> list = new ArrayList<IPXConnectContentListener>();

    public void addIPXConnectContentListener(IPXConnectContentListener l) {
        list.add(l);
    }

    /**
     * Calls listeners in the order they were added, on the caller's thread.
     */
    public void notifyPXConnectContentChanged() {
        for (IPXConnectContentListener contentListener : list) {
            contentListener.iPXConnectContentChanged();
        }
    }

    /**
     * isSameDeviceTypeConnected replaces this object, so callers can read the reason for a false
     * result from it.
     */
    public ProgressStatus getCurrentOperationStatus() {
        return mCurrentOpStatus;
    }

    public void setCurrentOperationStatus(ProgressStatus status) {
        mCurrentOpStatus = status;
    }

    private PXConnectApp() {
     // private constructor
    }

    /**
     * The first call creates the instance and every later call returns that same object.
     */
    public static IPXConnectApp getInstance()
    {
        // singleton
        if (null == sApp)
        {
            sApp = new PXConnectApp();
        }
        return sApp;
    }

    /**
     * Detaching from the old proxy first means callbacks come only from the current one; the fire
     * at the end lets the UI rebuild its device list against the new proxy.
     */
    @Override
    public void setCommProxy(NavNetCommProxy connectAPI)
    {
        if (null != navNetCommProxy)
        {
            navNetCommProxy.removeNodeConnectionListener(this);
        }
        navNetCommProxy = connectAPI;
        navNetCommProxy.addNodeConnectionListener(this);
        fireConnectedDevicesChanged();
    }

    @Override
    public NavNetCommProxy getCommProxy()
    {
        return navNetCommProxy;
    }

    @Override
    public void setUserInfoAndPrompt(IUserInfoAndPrompt userInfoAndPrompt) {
        mUserInfoAndPrompt = userInfoAndPrompt;
    }

    @Override
    public IUserInfoAndPrompt getUserInfoAndPrompt() {
        return mUserInfoAndPrompt;
    }

    /**
     * Selects the device even when it cannot be queried; only a responsive device with stored info
     * updates the supported document extensions, and selection listeners are notified in every
     * case.
     */
    @Override
    public synchronized void connect( PXDevice device )
    {
        mConnectedDevice = device;
        // When this branch is taken, the extensions set by an earlier connect stay in place.
        if (device.isNonResponsive() || null == device.getDeviceInfo())
        {
            // do nothing
        }
        else
        {
            SupportedFileTypes.setDocExt(device.getDeviceInfo().getValidFileExtensions());
        }

        fireAppSelectedDeviceChanged();
    }

    @Override
    public synchronized void connect( PXDevice device, boolean canChangePerspectiveOnConnectFromDnD )
    {
        changePerspectiveOnConnectFromDnD = canChangePerspectiveOnConnectFromDnD;
        connect(device);
    }

    @Override
    public void setChangeViewOnConnect(boolean canChangePerspectiveOnConnectFromDnD)
    {
        changePerspectiveOnConnectFromDnD = canChangePerspectiveOnConnectFromDnD;
    }

    @Override
    public boolean canChangeViewOnConnect()
    {
        return changePerspectiveOnConnectFromDnD;
    }

    @Override
    public IPXDevice hostAsDevice()
    {
        return PXHost.getInstance();
    }

    @Override
    public synchronized PXDevice connectedDevice()
    {
        return mConnectedDevice;
    }

    /**
     * A failure is written to the status, and listeners are notified only after a successful copy;
     * the finally block clears the in-progress flag on both paths.
     */
    @Override
    public void copyFile(IPXFile file, IPXFile newParent, ProgressStatus status) {
        try {
            newParent.copyFrom(file, status);
            notifyContentChanged();
        } catch (DeviceException e) {
            status.setError(e.getMessage());
        } finally {
            status.setOpInProgress(false);
        }
    }

    @Override
    public void copyFileWithNewName( IPXFile file, String alias, IPXFile newParent, ProgressStatus status)
    {
        try
        {
            newParent.copyFromWithNewName( file, alias, status );
            notifyContentChanged();
        }
        catch (DeviceException e)
        {
            status.setError(e.getMessage());
        }
        finally
        {
            status.setOpInProgress(false);
        }
    }

    /**
     * Never returns null: an error or a null listing both yield an empty array. Unlike the copy
     * methods, it leaves the in-progress flag alone.
     */
    @Override
    public IPXFile[] dirListing(IPXFile folder, ProgressStatus status)
    {
        IPXFile[] files = new IPXFile[0];
        try
        {
            if (isNspireSupportedOnly())
                files = folder.listFiles();
            else
                files = folder.listAllFiles();
        }
        catch (DeviceException e)
        {
                status.setError(e.getMessage());
        }
        if (null == files) { files = new IPXFile[0]; }
        return files;
    }

    @Override
    public void renameFile(IPXFile file, String newNameMinusExtension, ProgressStatus status) {
        try {
        	String oldFullPath = file.getFullPath();
        	file.rename(newNameMinusExtension);
        	notifyContentChanged(oldFullPath, newNameMinusExtension);
        } catch (DeviceException e) {
          status.setError(e.getMessage());
        }
    }

    @Override
    public IPXFile mkUniqueChildDir(IPXFile parentFolder, String prefix, ProgressStatus status) {
        IPXFile newDir = null;
        try {
            newDir = parentFolder.mkUniqueChildDir(prefix);
            notifyContentChanged();
        } catch (DeviceException e) {
            String msg = e.getMessage();
            if (msg == "Error.DeviceVersionSubfoldersRule"){
                msg = "Error.DeviceVersionHirarchyRule";
            }
            status.setError(msg);
        }
        return newDir;
    }

    @Override
    public IPXFile mkUniqueLessonBundle(IPXFile parentFolder, String prefix, ProgressStatus status) {
        IPXFile newLB = null;
        try {
            newLB = parentFolder.mkUniqueLessonBundle(prefix);
            notifyContentChanged();
        } catch (DeviceException e) {
            status.setError(e.getMessage());
        }
        return newLB;
    }

    @Override
    public synchronized PXDevice[] enumerateConnectedDevices()
    {
        Collection<PXDevice> devices = addressToPXDevice.values();
        return devices.toArray(new PXDevice[devices.size()]);
    }

    @Override
    public synchronized void installOS(String osFileFullPath, ProgressStatus status) {
        try
        {
            getCommProxy().installOS(mConnectedDevice.getINodeID(), osFileFullPath, status);
        }
        catch (NodeNotResponsiveException e)
        {
            status.setError(e.getMessage());
            connectedDevice().setNonResponsive();
        } catch (NodeCommException e) {
            status.setError(e.getMessage());
        } finally{
        	status.setOpInProgress(false);
        }
    }

    /**
     * Targets any node rather than the selected one. The map lookup below finds nothing if the
     * node has already disconnected, and then only the status records the error.
     */
    public synchronized void installOS(INodeID node, String osFileFullPath, ProgressStatus status) {
        try
        {
            getCommProxy().installOS(node, osFileFullPath, status);
        }
        catch (NodeNotResponsiveException e)
        {
            status.setError(e.getMessage());
            // The device of the node passed in, which may differ from the selected one, is the one
            // marked non-responsive.
            PXDevice device = addressToPXDevice.get(node);
            if (null != device) {
                device.setNonResponsive();
            }
        } catch (NodeCommException e) {
            status.setError(e.getMessage());
        } finally{
        	status.setOpInProgress(false);
        }
    }

    @Override
    public synchronized BufferedImage getScreenCaptureImage(ProgressStatus status) {
        if (connectedDevice().isNonResponsive()) {
            status.setError("Error.DeviceNotResponse");
            return null;
        }

        BufferedImage image = null;
        try {
            NavNetCommProxy conAPI = getCommProxy();
            DeviceInfo devInfo = new DeviceInfo();

             // With the mock proxy, fixed dummy dimensions replace a device query.
             if (conAPI instanceof MockNavNetCommProxy) {
                devInfo = setDummyDevice(devInfo);
            } else {
                // Errors from this query go into a throwaway status, so the caller sees only the
                // capture failure reported by the dimension check below.
                getDeviceInfo(devInfo, new ProgressStatus());
            }

            // A zero width, height or depth leaves nothing to build, so all three are checked
            // before any allocation.
            if ((devInfo.getImageBitsPerPixel() == 0) || (devInfo.getImageHeight() == 0) || (devInfo.getImageWidth() == 0)) {
                status.setError("Error.ScreenCaptureFailure");
                return null;
            }
    
            // Only these four device types get the 565 color path; every other type falls through
            // to grayscale.
            if (devInfo.getDeviceType().equals("CasColor") || devInfo.getDeviceType().equals("NonCasColor") || devInfo.getDeviceType().equals("CasCM") || devInfo.getDeviceType().equals("NonCasCM"))
            {
                image = new BufferedImage(devInfo.getImageWidth(), devInfo.getImageHeight(), BufferedImage.TYPE_USHORT_565_RGB);
                DataBuffer databuf = image.getRaster().getDataBuffer();
                // Two bytes per pixel, so a 320 by 240 screen asks for 153600 bytes.
                int dataSize = devInfo.getImageWidth() * devInfo.getImageHeight()*2;
                Rectangle screen;
                // Uses the screen rectangle stored at connect time, or a default Rectangle when
                // the device has no stored info.
                if(mConnectedDevice.getDeviceInfo() != null)
                {
                    screen = mConnectedDevice.getDeviceInfo().getScreen();
                }
                else
                {
                    screen = new Rectangle();
                }
                byte[] display_data_array = conAPI.getDeviceDisplayDataArray(mConnectedDevice.getINodeID(), dataSize, status, screen);
    
                // two little-endian bytes per 565 pixel
                for (int i = 0; i < display_data_array.length; i += 2) {
                    // Byte i is the low half and byte i+1 the high half of pixel i/2; for example
                    // bytes 0x1F, 0xF8 give the element 0xF81F.
                    databuf.setElem(i / 2, (display_data_array[i] & 0xFF) | ((display_data_array[i + 1] & 0xFF) << 8));
                }
            }
            else {
                // we generate a grayscale image for b/w devices
                image = new BufferedImage(devInfo.getImageWidth(), devInfo.getImageHeight(), BufferedImage.TYPE_BYTE_GRAY);
                DataBufferByte databuf = (DataBufferByte) image.getRaster().getDataBuffer();
                byte[] dataBytes = databuf.getData();
                Rectangle screen;
                if(mConnectedDevice.getDeviceInfo() != null)
                {
                    screen = mConnectedDevice.getDeviceInfo().getScreen();
                }
                else
                {
                    screen = new Rectangle();
                }
                // Half the pixel count in bytes, because each source byte carries two pixels; 320
                // by 240 gives 76800 pixels and 38400 bytes.
                byte[] display_data_array = conAPI.getDeviceDisplayDataArray(mConnectedDevice.getINodeID(), dataBytes.length /2, status, screen);
                // each source byte holds two 4-bit pixels
                try{
                	for (int i = 0; i < display_data_array.length; i++) {
                		// The high nibble stays where it is, giving a gray level in the top four
                		// bits; the low nibble is moved up by multiplying by 16. For example 0xA5
                		// becomes pixels 0xA0 and 0x50.
                		dataBytes[i*2] = (byte)(display_data_array[i] & 0xF0);
                		dataBytes[i*2+1] = (byte)((display_data_array[i] & 0x0F) * 16);
                	}
                }
                catch(Exception e){
                	e.printStackTrace();
                }
            }
    
        }
        catch (NodeNotResponsiveException e)
        {
            // A non-responsive exception marks the selected device, so later calls fail at once
            // with Error.DeviceNotResponse.
            status.setError(e.getMessage());
            connectedDevice().setNonResponsive();
            return null;
        }
        catch (NodeCommException e)
        {
            status.setError(e.getMessage());
            return null;
        }
        return image;
    }

    @Override
    public synchronized void getDeviceInfo(DeviceInfo devInfo, ProgressStatus status) {
        if (connectedDevice().isNonResponsive()) {
            status.setError("Error.DeviceNotResponse");
            return;
        }
        try{

            NodeInfo nodeInfo = getCommProxy().getNodeInfoAPI(mConnectedDevice.getINodeID());
            devInfo.setBatteryLevel(nodeInfo.getBattery());
            // Storage counts are divided by 1024 with integer division, so 1536000 becomes 1500
            // and any remainder is dropped.
            devInfo.setAvailableMemoryKB(nodeInfo.getStorageAvailable()/1024);
            devInfo.setTotalMemoryKB(nodeInfo.getStorage()/1024);
            devInfo.setElectronicID(nodeInfo.getElectronicId());
            devInfo.setImageHeight(nodeInfo.getScreen().getHeight());
            devInfo.setImageWidth(nodeInfo.getScreen().getWidth());
            devInfo.setImageBitsPerPixel(nodeInfo.getScreen().getBitsPerPixel());
            devInfo.setDeviceName(nodeInfo.getName());
            devInfo.setValidFileExtensions(nodeInfo.getFileExtensions());
            devInfo.setValidOSExtensions(nodeInfo.getOsExtensions());
            devInfo.setDeviceCode(nodeInfo.getDeviceCode());
            devInfo.setScreen(nodeInfo.getScreen());
            devInfo.setOsVersion(nodeInfo.getVersion());
            devInfo.setBoot1Ver(nodeInfo.getBoot1Version());
            devInfo.setBoot2Ver(nodeInfo.getBoot2Version());
            devInfo.setCharging(nodeInfo.getCharging());
            devInfo.setRam(nodeInfo.getRam());
            devInfo.setRamAvailable(nodeInfo.getRamAvailable());
            devInfo.setRunLevel(nodeInfo.getRunLevel());
            devInfo.setSerialNumber(nodeInfo.getSerialNumber());
            devInfo.setClockSpeed(nodeInfo.getClockSpeed());
            devInfo.setHardwareVersion(nodeInfo.getHardwareVersion());
            devInfo.setRechargeableBatteryCapacity(nodeInfo.getRechargeableBatteryCapacity());
            devInfo.setRechargeableBatteryCharging(nodeInfo.getRechargeableBatteryCharging());
            devInfo.setKeypadType(nodeInfo.getKeypadType());
		} catch (NodeNotResponsiveException e) {
            status.setError(e.getMessage());
            connectedDevice().setNonResponsive();
		} catch (NodeCommException e) {
			status.setError(e.getMessage());
		}
    }

    /**
     * Once a device is marked non-responsive it is not probed again; nothing here clears that
     * mark.
     */
    @Override
    public void checkDeviceStillResponsive()
    {
        if (connectedDevice().isNonResponsive()) {
            return;
        }

        if (!getCommProxy().isDeviceStillResponsive(mConnectedDevice.getINodeID())) {
            connectedDevice().setNonResponsive();
        }
    }

    /**
     * Same loop as the first half of updateStatus, without the non-responsive check; it runs after
     * connected-devices listeners are notified.
     */
    private void updateHandheldStatus()
    {
		UpdateStatusListener[] listeners = listenerList.getListeners(UpdateStatusListener.class);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].updateStatus();
		}
    }

    @Override
    public void updateStatus()
    {
		UpdateStatusListener[] listeners = listenerList.getListeners(UpdateStatusListener.class);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].updateStatus();
		}
        // Non-responsive listeners fire only when a device is selected, that device is marked
        // non-responsive, and the map still holds at least one device.
        if (connectedDevice() != null && connectedDevice().isNonResponsive() && enumerateConnectedDevices().length > 0) {
            fireDeviceNonResponsive();
        }
    }

    @Override
    public void addUpdateStatusListener(UpdateStatusListener listener)
    {
        listenerList.add(UpdateStatusListener.class, listener);
    }

    @Override
    public void removeUpdateStatusListener(UpdateStatusListener listener)
    {
        listenerList.remove(UpdateStatusListener.class, listener);
    }

    @Override
    public void addDeviceNonResponsiveListener(
            DeviceNonResponsiveListener listener) {
        listenerList.add(DeviceNonResponsiveListener.class, listener);
    }

    @Override
    public void removeDeviceNonResponsiveListener(
            DeviceNonResponsiveListener listener) {
        listenerList.remove(DeviceNonResponsiveListener.class, listener);
    }

	/**
	 * Re-entry guard: if a listener triggers another non-responsive fire while the loop is
	 * running, the nested call returns at once.
	 */
	boolean fireDeviceNonResponsiveInProgress = false;
    private void fireDeviceNonResponsive() {
		if (fireDeviceNonResponsiveInProgress ) {
			return; 
		}
		fireDeviceNonResponsiveInProgress = true;

		DeviceNonResponsiveListener[] listeners = listenerList.getListeners( DeviceNonResponsiveListener.class );
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].deviceNonResponsive();
        }
		fireDeviceNonResponsiveInProgress = false;
    }

    @Override
    public void shutDown() {
        Runnable shutDown = new Runnable() {
            @Override
            public void run() {
                PXConnectApp.getInstance().getCommProxy().shutdown();
            }
        } ;
        new CouldTakeAwhile( shutDown ).start();
    }

    @Override
    public boolean isSameDeviceTypeConnected()
    {
        boolean isSameDeviceType = true;
        DeviceInfo devInfo = new DeviceInfo();
        mCurrentOpStatus = new ProgressStatus();
        getDeviceInfo( devInfo, mCurrentOpStatus );
        if (mCurrentOpStatus.errorOccured() ) {
            isSameDeviceType = false;
        } else if (devInfo.getDeviceCode() != connectedDevice().getDeviceInfo().getDeviceCode()) {
            isSameDeviceType = false;
            mCurrentOpStatus.setError( "SendFile.UnsupportedFilesSkipped.Message" );
        }
        return isSameDeviceType;
    }

    @Override
    public void setFileConversionAPI( IFileConversionAPI instance )
    {
        mFileConversionAPI = instance;
    }

    @Override
    public IFileConversionAPI getFileConversionAPI()
    {
        return mFileConversionAPI;
    }

    @Override
    public void deviceUpdateChecked(PXDevice device) {
        if (null == connectedDevicesChecked) connectedDevicesChecked = new LinkedList<String>();
        if (!isDeviceUpdateChecked(device)) {
            connectedDevicesChecked.add(device.getElectronicID());
        }
    }

    @Override
    public boolean isDeviceUpdateChecked(PXDevice device) {
        boolean hasBeenChecked = false;
        if (null != connectedDevicesChecked) {
            hasBeenChecked = connectedDevicesChecked.contains(device.getElectronicID());
        }
        return hasBeenChecked;
    }

	@Override
    public DeviceInfo getDevInfo(INodeID nodeID) {
        DeviceInfo devInfo = new DeviceInfo();
        INodeInfo nodeInfo = getCommProxy().getNodeInfoCached(nodeID);

		devInfo.setBatteryLevel(nodeInfo.getBattery());
		devInfo.setAvailableMemoryKB(nodeInfo.getStorageAvailable()/1024);
		devInfo.setTotalMemoryKB(nodeInfo.getStorage()/1024);
		devInfo.setElectronicID(nodeInfo.getElectronicId());
		devInfo.setImageHeight(((NavNetNodeInfo)nodeInfo).getNodeInfo().getScreen().getHeight());
		devInfo.setImageWidth(((NavNetNodeInfo)nodeInfo).getNodeInfo().getScreen().getWidth());
		devInfo.setImageBitsPerPixel(((NavNetNodeInfo)nodeInfo).getNodeInfo().getScreen().getBitsPerPixel());
		devInfo.setDeviceName(nodeInfo.getName());
		devInfo.setValidFileExtensions(((NavNetNodeInfo)nodeInfo).getNodeInfo().getFileExtensions());
		devInfo.setValidOSExtensions(((NavNetNodeInfo)nodeInfo).getNodeInfo().getOsExtensions());
		devInfo.setDeviceCode((short) nodeInfo.getNodeTypeCode());
		devInfo.setScreen(((NavNetNodeInfo)nodeInfo).getNodeInfo().getScreen());
		devInfo.setOsVersion(((NavNetNodeInfo)nodeInfo).getNodeInfo().getVersion());
		devInfo.setBoot1Ver(((NavNetNodeInfo)nodeInfo).getNodeInfo().getBoot1Version());
		devInfo.setBoot2Ver(((NavNetNodeInfo)nodeInfo).getNodeInfo().getBoot2Version());
		devInfo.setCharging(((NavNetNodeInfo)nodeInfo).getNodeInfo().getCharging());
		devInfo.setRam(nodeInfo.getRam());
		devInfo.setRamAvailable(nodeInfo.getRamAvailable());
		devInfo.setRunLevel(nodeInfo.getRunLevel());
		devInfo.setSerialNumber(nodeInfo.getSerialNumber());
		devInfo.setClockSpeed(nodeInfo.getClockSpeed());
		devInfo.setHardwareVersion(nodeInfo.getHardwareVersion());
		devInfo.setRechargeableBatteryCapacity(((NavNetNodeInfo)nodeInfo).getNodeInfo().getRechargeableBatteryCapacity());
		devInfo.setRechargeableBatteryCharging(((NavNetNodeInfo)nodeInfo).getNodeInfo().getRechargeableBatteryCharging());
		devInfo.setKeypadType(((NavNetNodeInfo)nodeInfo).getNodeInfo().getKeypadType());

        return devInfo;
	}

    @Override
    public synchronized void nodeConnected(INodeID nodeID) {
        if (addressToPXDevice.containsKey(nodeID)) {
            LOGGER.severe("deviceConnectionEvent \"CONNECT\" provided INodeID: " + nodeID + " and already mapped");
        }
        else {
			PXDevice pxdevice = new PXDevice(nodeID);
			pxdevice.setDeviceInfo(getDevInfo(nodeID));
                addressToPXDevice.put(nodeID, pxdevice);
            }

        // notify listeners on the UI thread
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() { fireConnectedDevicesChanged(); } });
    }

    @Override
    public synchronized void nodeDisconnected(INodeID nodeID) {
        if (addressToPXDevice.containsKey(nodeID)) {
            PXDevice removedDevice = addressToPXDevice.remove(nodeID);
            if (null != removedDevice && connectedDevice() == removedDevice) {
                removedDevice.setNonResponsive();
            }
        }
        else {
            LOGGER.severe("deviceConnectionEvent \"DISCONNECT\" provided INodeID: " + nodeID + " and NOT already mapped");
        }

        // notify listeners on the UI thread
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() { PXConnectApp.this.fireConnectedDevicesChanged(); } });
    }

    @Override
    public void addConnectedDevicesChangedListener(ConnectedDevicesChangedListener listener) {
        listenerList.add(ConnectedDevicesChangedListener.class, listener);
    }


    @Override
    public void removeConnectedDevicesChangedListener(ConnectedDevicesChangedListener listener) {
        listenerList.remove(ConnectedDevicesChangedListener.class, listener);
    }

    @Override
    public void addAppSelectedDeviceChangedListener(AppSelectedDeviceChangedListener listener) {
        listenerList.add(AppSelectedDeviceChangedListener.class, listener);
    }

    @Override
    public void removeAppSelectedDeviceChangedListener(AppSelectedDeviceChangedListener listener) {
        listenerList.remove(AppSelectedDeviceChangedListener.class, listener);
    }

    /**
     * Runs on the caller's thread, so connect notifies listeners while it still holds the instance
     * lock.
     */
    private void fireAppSelectedDeviceChanged() {

        AppSelectedDeviceChangedListener[] listeners = listenerList.getListeners( AppSelectedDeviceChangedListener.class );
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].appSelectedDeviceChanged();
        }
    }
    
    /**
     * Public so that other code can trigger capture listeners directly; nothing in this class
     * calls it.
     */
    public void fireICaptureSelectedHandheldEvent() {

        ICaptureSelectedHandheldListener[] listeners = listenerList.getListeners( ICaptureSelectedHandheldListener.class );
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].captureSelectedHanheldChanged();
        }
    }

    private void fireConnectedDevicesChanged() {
        ConnectedDevicesChangedListener[] listeners = listenerList.getListeners( ConnectedDevicesChangedListener.class );
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].connectedDevicesChanged();
        }

        // Status listeners run after connected-devices listeners, so they see the updated device
        // list.
        updateHandheldStatus();
    }

    public boolean isSaveToHandheldOpen() {
		return isSaveToHandheldOpen;
	}
    
    /**
     * Only stored here; other code reads it through isSaveToHandheldOpen.
     */
    public void setIsSaveToHandheldOpen(boolean flag) {
    	isSaveToHandheldOpen = flag;
	}

	/**
	 * Plain storage for a device that callers want to remember; clearPreviousConnectedHandheld
	 * resets it to null.
	 */
	public void setPreviousConnectedHandheld(PXDevice device) {
		this.previousDevice = device;
		
	}
	
	public PXDevice getPreviousConnectedHandheld() {
		return this.previousDevice;
	}
	
	public void clearPreviousConnectedHandheld() {
		this.previousDevice = null;
	}
	
    public void setPreviousConnectedHandheld_STHH(PXDevice device) {
        this.previousDevice_STHH = device;
        
    }
    
    public PXDevice getPreviousConnectedHandheld_STHH() {
        return this.previousDevice_STHH;
    }
    
    public void clearPreviousConnectedHandheld_STHH() {
        this.previousDevice_STHH = null;
    }

	@Override
	public void addContentChangedListener(ContentChangedListener listener) {
		listenerList.add(ContentChangedListener.class, listener);
	}

	@Override
	public void removeContentChangedListener(ContentChangedListener listener) {
		listenerList.remove(ContentChangedListener.class, listener);
	}
	
	@Override
	public void notifyContentChanged() {
		ContentChangedListener[] listeners = listenerList.getListeners( ContentChangedListener.class );
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].contentChanged();
		}
	}
	
	@Override
	public void notifyContentChanged(String oldFullPath, String newFileName) {
		ContentChangedListener[] listeners = listenerList.getListeners( ContentChangedListener.class );
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].contentChanged(oldFullPath, newFileName);
		}
	}

	@Override
	public void addICaptureSelectedHandheldListener(ICaptureSelectedHandheldListener listener) {
		listenerList.add(ICaptureSelectedHandheldListener.class, listener);
	}

	@Override
	public void removeICaptureSelectedHandheldListener(ICaptureSelectedHandheldListener listener) {
		listenerList.remove(ICaptureSelectedHandheldListener.class, listener);
	}

	@Override
	public boolean isNspireSupportedOnly() {
		return nspireSupportedOnly;
	}

	@Override
	public void setNspireSupportedOnly(boolean nspireSupportedOnly) {
		this.nspireSupportedOnly = nspireSupportedOnly;
	}
	
	@Override
	public void refreshDeviceExplorer() {
		DeviceExplorer.getInstance().refresh();
	}
	
	@Override
	public void addFilterByListener(FilterByListener listener) {
		filterByListenerList.add(FilterByListener.class, listener);
	}

	@Override
	public void fireFilterByUpdated(ActionEvent ae) {
		FilterByListener[] listeners = filterByListenerList.getListeners( FilterByListener.class );
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].filterUpdated(ae);
        }
	}
	
	@Override
	public boolean isCXCDeviceConnected() {
		if ( mConnectedDevice != null && mConnectedDevice.isCXCDevice() ) {
			return true;
		}
		return false;
	}
	
	@Override
	public DeviceInfo setDummyDevice(DeviceInfo devInfo) {
		devInfo.setRam(64000L);
		devInfo.setRamAvailable(32000L);
		devInfo.setBatteryLevel(100);
		devInfo.setImageBitsPerPixel(4);
		devInfo.setImageWidth(320);
		devInfo.setImageHeight(240);
		devInfo.setDisplaySize(38400L);
		return devInfo;
	}
	
   @Override
    public void installDictionary(String osFileFullPath, ProgressStatus status) {
        try
        {
            getCommProxy().installDictionary(mConnectedDevice.getINodeID(), osFileFullPath, status);
        }
        catch (NodeNotResponsiveException e)
        {
            status.setError(e.getMessage());
            connectedDevice().setNonResponsive();
        } catch (NodeCommException e) {
            status.setError(e.getMessage());
        } finally{
            status.setOpInProgress(false);
        }
    }
}
