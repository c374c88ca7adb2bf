/*
 * Represents one attached handheld as a device in the file-browsing model, built around a
 * communications node id. Device details come from the communications proxy: updateDeviceInfo
 * copies a NodeInfo snapshot into a cached DeviceInfo, and the identity, OS-version,
 * folder-support and hardware checks all read that cache. A responsiveness flag gates any call
 * that would reach the hardware. The proxy is either the application's shared proxy or a static
 * override that applies to every instance. Paths on the device use "/" and are joined by
 * makeFullPath before PXFile objects are built over them.
 */
package com.ti.eps.pxconnect.app;

import com.ti.eps.navnet.NodeInfo;
import com.ti.eps.navnet.Version;
import com.ti.eps.pxconnect.util.UserPropertyManagement;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.navnetcommproxy.NavNetCommProxy;
import com.ti.et.utils.upgrade.software.OSSoftwareVersion;
import com.ti.et.utils.upgrade.software.SoftwareVersion;

import java.util.logging.Logger;

/**
 * An attached TI-Nspire hand held
 */
public class PXDevice implements IPXDevice {

	/**
	 * Device path separator, which may differ from the host's separator.
	 */
	private static final String separator = "/";

	public static final Logger LOG = Logger.getLogger(IPXDevice.class.getName());

	/**
	 * Built lazily by getRoot and never rebuilt afterwards, even if responsiveness changes later.
	 */
	private IPXFile mRoot; // cache of the root folder
	/**
	 * Volatile so isNonResponsive can read it without the lock that the two setters hold.
	 */
	private volatile boolean mResponsive;

	/*
	 * node id of the connected device, null when no node is attached
	 */
	private INodeID myINode;

	/**
	 * Only set when getElectronicID runs, so it stays "" until the id is first read.
	 */
	private String mDeviceID;
	private boolean unitTestDevice;
	private boolean nestedFolderSupport;
	private DeviceInfo mDeviceInfo;

	/**
	 * These two values bound the OS versions that isNestedFoldersSupported treats as having no
	 * folder support.
	 */
	private static int NO_FOLDER_SUPPORT_VER_MAJ = 1;
	private static int NO_FOLDER_SUPPORT_VER_MIN = 7;

	/**
	 * Static, so one override replaces the proxy for every device instance, including ones already
	 * created.
	 */
	private static NavNetCommProxy connectivityAPIOverride = null;
	
	/*
	 * use this to provide overriding connectivity API instance 
	 */
	public static void setCommProxyOverride(NavNetCommProxy conAPI){
		connectivityAPIOverride = conAPI;
	}
	
	/**
	 * Every proxy lookup goes through here, so setting the override redirects node info, root path
	 * and identify calls alike.
	 */
	private static NavNetCommProxy getCommProxy() {
		if (connectivityAPIOverride == null ) {
			return PXConnectApp.getInstance().getCommProxy();
		} else {
			return connectivityAPIOverride;
		}
	}
	
	
	/**
	 * Has no node and an empty id, so it meets all three conditions in isDummyNonResponsiveDevice.
	 */
	public static PXDevice getDummyNonResponsiveDevice() {
		PXDevice dummyDevice = new PXDevice();
		dummyDevice.setNonResponsive();
		return dummyDevice; // dummy device
	}
	
	/*
	 * ONLY FOR UNIT TEST PURPOSES
	 */
	public PXDevice(boolean unitTestDevice, boolean nestedFolderSupport) {
		this();
		this.unitTestDevice = unitTestDevice;
		this.nestedFolderSupport = nestedFolderSupport;
		if (this.unitTestDevice) {
			mDeviceInfo = new DeviceInfo();
			mDeviceInfo.setValidFileExtensions(".tns");
			mDeviceInfo.setValidOSExtensions(".tnc");
			mDeviceInfo.setDeviceName("TI-Nspire");
		}
	}

	public PXDevice(INodeID node) {
		this();
		myINode = node;
	}

	
	
	/**
	 * Creates a responsive device with no node attached
	 */
	public PXDevice() {
		mDeviceID = "";
		mRoot = null;
		mResponsive = true;
		myINode = null;
		unitTestDevice = false;
		nestedFolderSupport = false;
		mDeviceInfo = null;
	}

	/*
	 * A dummy non-responsive device object is one that has a null electronic id
	 * An un-responsive device can be either a actually existing one or may not
	 * the real one
	 */
	public boolean isDummyNonResponsiveDevice() {
		// All three must hold: a real device that has merely been flagged non-responsive keeps its
		// node and is not counted as a dummy.
		return ((myINode==null) && ((mDeviceID==null) || (mDeviceID.length()==0)) && !mResponsive );
	}
	
	@Override
	public boolean equals(Object obj) {
		if ( obj instanceof PXDevice ) {
			String electronicID = getElectronicID();
			if ( electronicID != null )
				return electronicID.equals(((PXDevice)obj).getElectronicID());
			else 
				return ((PXDevice)obj).getElectronicID()==null;
		}
		else
			return false;
	}

	@Override
	public int hashCode() {
		// Equal devices share the electronic id, so the hash goes by it too.
		String electronicID = getElectronicID();
		// Equal devices give equal hashes, and a null id maps to 0. As with equals, calling this
		// may trigger updateDeviceInfo and a proxy query.
		return electronicID != null ? electronicID.hashCode() : 0;
	}
	
	@Override
	public DeviceInfo getDeviceInfo() {
		return mDeviceInfo;
	}

	@Override
	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.mDeviceInfo = deviceInfo;
	}

	@Override
	public void updateDeviceInfo() {
		// Created before the responsiveness check, so callers such as getElectronicID always find
		// a non-null DeviceInfo afterwards.
		if (mDeviceInfo == null) {
			mDeviceInfo = new DeviceInfo();
		}

		// A non-responsive device keeps whatever DeviceInfo holds and never reaches the proxy.
		if(isNonResponsive()){
			return;
		}
		NavNetCommProxy api = getCommProxy();
		if (null != getINodeID() ) {
			try {
				// A NodeNotResponsive or NodeComm exception from either call ends the refresh in
				// the catches below.
				api.getNodeInfo(getINodeID());
				NodeInfo nodeInfo = api.getNodeInfoAPI(getINodeID());

				// Fields are copied only when the node reports a non-empty electronic id;
				// otherwise the previous values stay as they were.
				if (nodeInfo.getElectronicId() != null && !nodeInfo.getElectronicId().equals("")) {
					mDeviceInfo.setBatteryLevel(nodeInfo.getBattery());
					// Integer division truncates, so 1,500,000 becomes 1464.
					mDeviceInfo.setAvailableMemoryKB(nodeInfo.getStorageAvailable() / 1024);
					mDeviceInfo.setTotalMemoryKB(nodeInfo.getStorage() / 1024);

					mDeviceInfo.setElectronicID(nodeInfo.getElectronicId());
					mDeviceInfo.setImageHeight(nodeInfo.getScreen().getHeight());
					mDeviceInfo.setImageWidth(nodeInfo.getScreen().getWidth());
					mDeviceInfo.setImageBitsPerPixel(nodeInfo.getScreen().getBitsPerPixel());

					mDeviceInfo.setDeviceName(nodeInfo.getName());
					mDeviceInfo.setValidFileExtensions(nodeInfo.getFileExtensions());
					mDeviceInfo.setValidOSExtensions(nodeInfo.getOsExtensions());
					mDeviceInfo.setDeviceCode(nodeInfo.getDeviceCode());
					mDeviceInfo.setScreen(nodeInfo.getScreen());
					mDeviceInfo.setOsVersion(nodeInfo.getVersion());
					mDeviceInfo.setBoot1Ver(nodeInfo.getBoot1Version());
					mDeviceInfo.setBoot2Ver(nodeInfo.getBoot2Version());
					mDeviceInfo.setCharging(nodeInfo.getCharging());
					mDeviceInfo.setRam(nodeInfo.getRam());
					mDeviceInfo.setRamAvailable(nodeInfo.getRamAvailable());
					mDeviceInfo.setRunLevel(nodeInfo.getRunLevel());
					mDeviceInfo.setSerialNumber(nodeInfo.getSerialNumber());
					mDeviceInfo.setClockSpeed(nodeInfo.getClockSpeed());
					mDeviceInfo.setHardwareVersion(nodeInfo.getHardwareVersion());
					mDeviceInfo.setRechargeableBatteryCapacity(nodeInfo.getRechargeableBatteryCapacity());
					mDeviceInfo.setRechargeableBatteryCharging(nodeInfo.getRechargeableBatteryCharging());
          mDeviceInfo.setKeypadType(nodeInfo.getKeypadType());
        }
			} catch (NodeNotResponsiveException e) {
				// Clearing the id makes getElectronicID return null, which skips the nickname
				// lookup and makes this device equal only to others with a null id.
				mDeviceInfo.setElectronicID(null);
				LOG.warning("NodeNotResponsive while updating device info");
			} catch (NodeCommException e) {
				mDeviceInfo.setElectronicID(null);
				LOG.warning("NodeCommException while updating device info");
			}
		}
	}

	/**
	 * @return the electronic id
	 */
	@Override
	public String getElectronicID() {
		// This lazy refresh runs only while no DeviceInfo exists; later calls just read the cached
		// id.
		if( null == mDeviceInfo)
			updateDeviceInfo();
		mDeviceID = mDeviceInfo.getElectronicID();
		return mDeviceID;
	}

	/**
	 * Gives the TI-Nspire hand held type string.
	 * e.g. TI-Nspire CX II T, TI-Nspire CX II CAS, TI-Nspire CX C,
	 */
	@Override
	public String getHandheldType(){
		return mDeviceInfo != null ? mDeviceInfo.getDeviceName() : "";
	}

	@Override
	public INodeID getINodeID() {
		return myINode;
	}

	@Override
	public String getSeparator() {
		return separator;
	}

	@Override
	public String makeFullPath(String parentFullPath, String fileName) {
		// convert the separator character defined by host
		// to the separator character defined by device.

        fileName = fileName.replace(PXHost.getInstance().getSeparator().charAt(0), separator.charAt(0));

		// For example, parent "/docs" or "/docs/" with "a.tns" both give "/docs/a.tns". If the
		// host separator were "\", a name "x\y.tns" would become "x/y.tns" first.
		if (parentFullPath.endsWith(separator))
			return parentFullPath + fileName;
		return parentFullPath + separator + fileName;
	}

	@Override
	public IPXFile getRoot() {
		if (null == mRoot) {
			if(isNonResponsive()){
				// A non-responsive device gets a root with an empty path instead of asking the
				// proxy for the user data path.
				mRoot = new PXFile(this, "");
			}
			else{
				mRoot = new PXFile(this, getCommProxy().getUserDataPath(getINodeID()));
			}
		}
		return mRoot;
	}

	@Override
	public String getTypeName() {
		return "DEVICE";
	}

	@Override
	public IPXFile getFile(String fullPath) {
		return new PXFile(this, fullPath);
	}

	@Override
	public IPXFile getFile(String parentFullPath, String fileName) {
		return new PXFile(this, makeFullPath(parentFullPath, fileName));
	}

	@Override
	public synchronized void setNonResponsive() {
		// Synchronized with clearNonResponsive, so the two flag changes never interleave.
		if (!mResponsive) { // already flagged as non responsive
			return;
		}
		mResponsive = false;
	}

	@Override
	public synchronized void clearNonResponsive() {
		mResponsive = true;
	}

	@Override
	public boolean isNonResponsive() {
		return !mResponsive;
	}
	
	public IPXFile getTempFolder() throws DeviceException {
		// "tmp" is created as a sibling of the root folder, inside the root's parent path, and
		// only when it is absent. A DeviceException from mkDir reaches the caller.
		IPXFile tempFolder = getFile(getRoot().getParentPath(), "tmp");
		if (!tempFolder.doesExist()) {
			tempFolder.mkDir();
		}
		return tempFolder;
	}
	public SoftwareVersion getOSSoftwareVersion() {
		// Falls back to a plain 0.0.0 version when no OS version is cached; otherwise it builds an
		// OSSoftwareVersion from major, minor and build.
		SoftwareVersion sv = new SoftwareVersion(0, 0, 0);
		Version nv = getOSVersion();
		if (null != nv)
			sv = new OSSoftwareVersion(nv.getMajor(), nv.getMinor(),
					nv.getBuild());
		return sv;
	}

	public Version getOSVersion() {
		if (mDeviceInfo != null) {
			return mDeviceInfo.getOsVersion();
		}
		return null;
	}
	
		
	public boolean isNestedFoldersSupported(){
		// Unit-test devices bypass the version check and report the flag passed to their
		// constructor.
		if( unitTestDevice == true ){
			if(nestedFolderSupport){
				return true;
			}else{
				return false;
			}
		}
		Version ver = getOSVersion();
		if(ver!=null){
			// Versions up to 1.7 deny folders, so 1.7, 1.5 and 0.9 deny, while 1.8 and 2.0 allow.
			// An unknown version also denies.
			if(ver.getMajor() < NO_FOLDER_SUPPORT_VER_MAJ || (ver.getMajor() == NO_FOLDER_SUPPORT_VER_MAJ && ver.getMinor() <= NO_FOLDER_SUPPORT_VER_MIN))
				return false;
			else
				return true;
		}
		return false;
	}
	
	@Override
	public String toString() {
		// Unlike getElectronicID, this never triggers a refresh, and it can return null when the
		// cached info holds no id.
		String id = "UNKNOWN";
		if(null != mDeviceInfo)
			id = mDeviceInfo.getElectronicID();
		return id;
	}

	/*
	 * Identify the pxDevice
	 * 
	 * @param blinking identification to be set ON or OFF
	 */
	public void identify(boolean blinking) {
		NavNetCommProxy connectivityAPI = getCommProxy();
		if (null != connectivityAPI) {
			// A missing proxy makes the call do nothing, but a missing node throws.
			if(null == getINodeID() )
				throw new IllegalArgumentException("INodeID can not be null !!!");
			// A non-responsive node is ignored silently, while a communication error is only
			// printed.
			try {
				connectivityAPI.identifyNode(getINodeID(), blinking);
			} catch (NodeNotResponsiveException e) {
			} catch (NodeCommException e) {
				e.printStackTrace();
			}
		}
	}
	
	/* 
	 * Get the nick name set by user for this pxDevice
	 * 
	 * returns the device nick name
	 * 
	 */
	public String getDeviceNickname() {
		// Nicknames are stored per electronic id, so "" comes back both when the id is null and
		// when nothing has been stored for it.
		String nickname = "";
		String electronicID = getElectronicID();
		if (null != electronicID) {
			String storedNickname = UserPropertyManagement.getUserProperty(electronicID);
			if (null != storedNickname) {
				nickname = storedNickname;
			}
		}
		
		return nickname;
	}
	
	/*
	 * Set a nick name for the TI Nspire hand held device
	 * */
	public void setDeviceNickname(String nickname) {
		// The key comes from getElectronicID, which may refresh device info first.
		UserPropertyManagement.setUserProperty(getElectronicID(), nickname);
	}
	
	public boolean isRecycleBinAvailable(){
		return false;
	}

	public boolean isCXCDevice() {
		if (!isNonResponsive() && null != getDeviceInfo()) {
			// Bits 4 to 15 of the hardware version are taken: 0x10 rotates right by 4 to 0x1, and
			// after masking with 0xFFF it gives 1. The device also needs a color device type.
			int ischineseDevice = (int) ((Long.rotateRight(getDeviceInfo()
					.getHardwareVersion(), 4)) & 0xFFFL);
			if ((ischineseDevice == 1)
					&& ("CasColor".equals(getDeviceInfo().getDeviceType()) || "NonCasColor".equals(getDeviceInfo()
							.getDeviceType())))
				return true;
			else
				return false;
		}
		return false;
	}

	public boolean isCXCCASDevice() {
		// isCXCDevice returns true only when getDeviceInfo() is non-null, so the type read here
		// follows that check.
		if (isCXCDevice() && "CasColor".equals(getDeviceInfo().getDeviceType()))
			return true;
		else
			return false;
	}

	public boolean isCXCNonCASDevice() {
		if (isCXCDevice() && "NonCasColor".equals(getDeviceInfo().getDeviceType()))
			return true;
		else
			return false;
	}
}
