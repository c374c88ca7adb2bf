/*
 * Adapts IConnectivityAPI calls to the NavNetCommProxy singleton. The file, display, info and
 * OS-install operations forward their arguments; a NodeNotResponsiveException becomes a
 * DeviceException with "Error.DeviceNotResponse", and any other NodeCommException becomes one
 * carrying the proxy's message. The constructor registers this object as the proxy's node
 * connection listener. Connect and disconnect callbacks therefore flow through
 * deviceConnectionEvent, which keeps the connectedDevices list and fans each event out to the
 * registered DeviceConnectionListeners. Most methods synchronize on the one instance from
 * getInstance, so most proxy calls and all listener bookkeeping run one at a time. Successful
 * sendFile and getFile calls also record their source paths.
 */
package com.ti.eps.pxconnect.connectivity;

import com.ti.eps.navnet.NodeInfo;
import com.ti.eps.navnet.Rectangle;
import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.DeviceInfo;
import com.ti.eps.pxconnect.app.RenameFileException;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.et.education.commproxy.INodeConnectionListener;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.navnetcommproxy.FileAttributesProxy;
import com.ti.et.navnetcommproxy.NavNetCommProxy;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NavnetConnectivityAPI implements IConnectivityAPI, INodeConnectionListener {
    
    public static final Logger m_logger = Logger.getLogger(NavnetConnectivityAPI.class.getName()); 
    
    protected final int MAX_NAME_LENGTH = 512;
    protected List<String> mSentFileHistory = new ArrayList<String>();
    /**
     * Plain list guarded by this object's lock. It is only read or changed inside the synchronized
     * add, remove and fire methods.
     */
    private List<DeviceConnectionListener> deviceConnectionListenerList = new ArrayList<DeviceConnectionListener>();
    /**
     * Nodes currently connected, each held at most once. The list is changed only in
     * deviceConnectionEvent and replayed to late listeners, both under this object's lock.
     */
    private List<INodeID> connectedDevices = Collections.synchronizedList(new ArrayList<INodeID>());
    private NavNetCommProxy navNetCommProxy;
    
    /**
     * The first getInstance call triggers construction, which also initializes the proxy and
     * subscribes to it.
     */
    private static class SingletonHolderHelper {
        private final static IConnectivityAPI INSTANCE = new NavnetConnectivityAPI(); 
    }
    
    public static IConnectivityAPI getInstance() {
    	// Logs the native library search path on every call, before returning the shared instance.
    	m_logger.log(Level.CONFIG, "java.library.path = " + 
    			System.getProperty("java.library.path"));
        return SingletonHolderHelper.INSTANCE;
    }
    
    // Explicit private default constructor.
    private NavnetConnectivityAPI() {
        // The proxy is initialized here, with the log folder from getLogFiles, only when
        // PXConnectExternalAPI reports it was not initialized. Otherwise the existing proxy
        // instance is reused as is.
        if (!PXConnectExternalAPI.getInstance().wasInitialized()) {
        	NavNetCommProxy.init(new File(getLogFiles()), "PXConnect", 5);
        }
		navNetCommProxy = NavNetCommProxy.getInstance();
		// From here on, the proxy's connect and disconnect callbacks arrive through nodeConnected
		// and nodeDisconnected.
		navNetCommProxy.addNodeConnectionListener(this);
    }
    
	private String getLogFiles() {

		String _path = null;

		// On Mac the working directory comes from an empty path and "/" is appended. Elsewhere "."
		// stays in the path and a backslash is appended; for example, working directory C:\app
		// gives C:\app\.\pxconnectlogs.
		if (PlatformManagement.isMac()) {
			_path = new File("").getAbsolutePath() + "/pxconnectlogs";
		} else {
			_path = new File(".").getAbsolutePath() + "\\pxconnectlogs";
		}

		// Creates the folder and any missing parents; the mkdirs result is not checked.
		if (!new File(_path).exists()) {
			new File(_path).mkdirs();
			
		}

		return _path;
	}  

    
    protected synchronized void fireDeviceConnectionEvent(INodeID node, boolean connect) {
    	System.out.println(" FIRE DEVICE CONNECTION CONNECTIVITY API");
    	// Listeners run in registration order on the caller's thread while this object's lock is
    	// held. A callback that adds or removes listeners would change the list during this
    	// iteration, which ArrayList's iterator rejects with ConcurrentModificationException.
    	for (DeviceConnectionListener deviceConnectionListener: deviceConnectionListenerList) {
    		deviceConnectionListener.deviceConnectionEvent(node, connect);
    	}
    }

    @Override
    public synchronized void shutdown() {
        navNetCommProxy.shutdown();
    }
    
    @Override
    public synchronized void addNodeNotificationListener(DeviceConnectionListener listener) {
        System.out.println(" ADD NOTIFICATION LISTENER CONNECTIVITY API");
        // Duplicates are not filtered, so a listener added twice receives every event twice.
        deviceConnectionListenerList.add(listener);
        // The new listener is told of every node already connected, with connect true. It
        // therefore starts with the current state without waiting for the next event.
        for(INodeID node: connectedDevices) {
        	//notify the newly added listener with the already connected devices
        	listener.deviceConnectionEvent(node, true);
        }
    }

    @Override
    public synchronized void removeNodeNotificationListener(DeviceConnectionListener listener) {
        System.out.println(" REMOVE NOTIFICATION LISTENER CONNECTIVITY API");
        // Removes only the first occurrence of a listener that was added more than once.
        deviceConnectionListenerList.remove(listener);
    }

    @Override
    public synchronized String getUserDataPath(INodeID node) throws DeviceException {
        return "/";
    }

    @Override
    public synchronized byte[] getDeviceDisplayDataArray(INodeID node, int size,	ProgressStatus status,Rectangle rectangle) throws DeviceException {
        try {
           return navNetCommProxy.getDeviceDisplayDataArray(node, size, status,rectangle);
        } catch (NodeNotResponsiveException e) {
              throw new DeviceException("Error.DeviceNotResponse");
        } catch (NodeCommException e) {
              throw new DeviceException(e.getMsg());
        }
    }

    @Override
    public synchronized void getDeviceInfo(INodeID node, DeviceInfo devInfo) throws DeviceException {

    	// A null node returns without touching devInfo and without an exception.
    	if (null != node) {
			try {
				NodeInfo nodeInfo = navNetCommProxy.getNodeInfoAPI(node);
				devInfo.setBatteryLevel(nodeInfo.getBattery());
				// Storage figures are divided by 1024 with integer truncation; for example, 1536
				// becomes 1.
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
				
				m_logger.log(Level.INFO, "    getDeviceInfo returned with devInfo = " + devInfo); 						 				
			} catch (NodeNotResponsiveException e) {
				  throw new DeviceException("Error.DeviceNotResponse");
			} catch (NodeCommException e) {
				  throw new DeviceException(e.getMsg());
			}
    	}
    }

    @Override
    public synchronized boolean isDeviceStillResponsive(INodeID node) {
        return true;
    }
    	
	@Override
	public synchronized FileAttributes[] enumDirectory(INodeID node, String folderPath) throws DeviceException {

		Vector<FileAttributes> fileAttrsVec = new Vector<FileAttributes>();
		FileAttributes pxFileAttrs;
		String name;
		Vector<FileAttributesProxy> fileAttrsNavnet;

		try {
			fileAttrsNavnet = navNetCommProxy.enumDirectory(node, folderPath);
			// Each proxy entry is converted in order. An exception partway through discards
			// everything collected so far.
			for (int i = 0; i < fileAttrsNavnet.size(); i++) {				
				pxFileAttrs = new FileAttributes();
				pxFileAttrs.setDate(fileAttrsNavnet.get(i).getDate());
				pxFileAttrs.setIsFolder(fileAttrsNavnet.get(i).isDirectory());	
				try {
					name = new String(fileAttrsNavnet.get(i).getNameAsBytes(), "UTF-8");
					// The name bytes are decoded as UTF-8 and cut at the first NUL character, so
					// "abc" followed by padding zeros becomes "abc". The bytes must contain a NUL,
					// because otherwise indexOf returns -1 and substring(0, -1) throws.
					pxFileAttrs.setName(name.substring(0, name.indexOf(0)));
				} catch (UnsupportedEncodingException uee) {
					m_logger.log(Level.SEVERE, "UnsupportedEncodingException at dirEnumNext " + uee.getMessage()); 
					// If decoding fails, the entry is kept with an empty name.
					pxFileAttrs.setName("");
				}
				pxFileAttrs.setSize(fileAttrsNavnet.get(i).getSize());
				fileAttrsVec.add(pxFileAttrs);
				m_logger.log(Level.FINE, "    enumerated item name: " + pxFileAttrs.getName());
			}
		} catch (NodeNotResponsiveException e) {
			  throw new DeviceException("Error.DeviceNotResponse");
		} catch (NodeCommException e) {
			  throw new DeviceException(e.getMsg());
		}
		return fileAttrsVec.toArray(new FileAttributes[fileAttrsVec.size()]);
	}
    	
	@Override
	public synchronized FileAttributes getFileAttributes(INodeID node, String fullPath) throws DeviceException {

		com.ti.eps.navnet.FileAttributes navNetFileAttrs;
		FileAttributes pxFileAttrs = null;

		try {
			navNetFileAttrs = navNetCommProxy.getFileAttributes(node, fullPath);
			// Only the date, folder flag and size are copied; the name is not set here.
			pxFileAttrs = new FileAttributes();
			pxFileAttrs.setDate(navNetFileAttrs.getDate());
			pxFileAttrs.setIsFolder(navNetFileAttrs.isDirectory());
			pxFileAttrs.setSize(navNetFileAttrs.getSize());
		} catch (NodeNotResponsiveException e) {
			  throw new DeviceException("Error.DeviceNotResponse");
		} catch (NodeCommException e) {
			  throw new DeviceException(e.getMsg());
		}
		return pxFileAttrs;
	}
    	
    @Override
    public synchronized void installOS(INodeID node, String osFileFullPath, ProgressStatus status) throws DeviceException {
       try {
          navNetCommProxy.installOS(node, osFileFullPath, status);
       } catch (NodeNotResponsiveException e) {
             throw new DeviceException("Error.DeviceNotResponse");
       } catch (NodeCommException e) {
             throw new DeviceException(e.getMsg());
       }
    }

    @Override
    public synchronized void sendFile(INodeID node, String srcFullPath, String destFullPath, ProgressStatus status) throws DeviceException {
        try {
            navNetCommProxy.sendFile(node, srcFullPath, destFullPath, status);
            // History is appended only after the proxy call returns without exception.
            mSentFileHistory.add(srcFullPath);
         } catch (NodeNotResponsiveException e) {
               throw new DeviceException("Error.DeviceNotResponse");
         } catch (NodeCommException e) {
               throw new DeviceException(e.getMsg());
         }
    }

    @Override
    public synchronized void getFile(INodeID node, String srcFullPath, String destFullPath, ProgressStatus status) throws DeviceException { 	
        try {
           navNetCommProxy.getFile(node, srcFullPath, destFullPath, status);
           // The device-side source path is recorded, in the same list that sendFile uses.
           mSentFileHistory.add(srcFullPath);
        } catch (NodeNotResponsiveException e) {
              throw new DeviceException("Error.DeviceNotResponse");
        } catch (NodeCommException e) {
              throw new DeviceException(e.getMsg());
        }
    }

    @Override
    public synchronized void copyFile(INodeID node, String srcFullPath, String destFullPath, ProgressStatus status) throws DeviceException {
        try {
            // Unlike sendFile and getFile, copies are not recorded in the history.
            navNetCommProxy.copyFile(node, srcFullPath, destFullPath, status);
         } catch (NodeNotResponsiveException e) {
               throw new DeviceException("Error.DeviceNotResponse");
         } catch (NodeCommException e) {
               throw new DeviceException(e.getMsg());
         }
    }

    @Override
    public synchronized void mkDir(INodeID node, String dirFullPath) throws DeviceException {
        try {
            navNetCommProxy.mkDir(node, dirFullPath);
         } catch (NodeNotResponsiveException e) {
               throw new DeviceException("Error.DeviceNotResponse");
         } catch (NodeCommException e) {
               throw new DeviceException(e.getMsg());
         }
    }

    @Override
    public synchronized void delete(INodeID node, String fullPath) throws DeviceException {
        try {
           navNetCommProxy.deleteFileFromNode(node, fullPath);
        } catch (NodeNotResponsiveException e) {
              throw new DeviceException("Error.DeviceNotResponse");
        } catch (NodeCommException e) {
              throw new DeviceException(e.getMsg());
        }
    }

    @Override
    public synchronized void rename(INodeID node, String fullPath, String newName) throws DeviceException {

    	// Keeps fullPath up to and including its last "/" and appends newName; for example,
    	// "/folder/a.txt" with "b.txt" gives "/folder/b.txt". A path with no "/" gives lastIndexOf
    	// -1, so the result is newName alone.
    	String newFullPath = fullPath.substring(0, fullPath.lastIndexOf(getUserDataPath(node))+1) + newName;
    	// Separators in newName are rejected so the rename cannot move a file into another folder.
    	// This check runs after newFullPath is built, but before the proxy is called.
    	if (newName.contains("/") || newName.contains("\\"))
    		throw new RenameFileException("Error.RenameBadChars");

    	try {     		
    		navNetCommProxy.rename(node, fullPath, newName, newFullPath);
    	} catch (NodeNotResponsiveException e) {
    		throw new DeviceException("Error.DeviceNotResponse");
    	} catch (NodeCommException e) {
    		throw new DeviceException(e.getMsg());
    	}
    }
    	
    @Override
    public synchronized void rmDir(INodeID node, String dirFullPath) throws DeviceException {
        try {
              navNetCommProxy.rmDir(node, dirFullPath);
        } catch (NodeNotResponsiveException e) {
              throw new DeviceException("Error.DeviceNotResponse");
        } catch (NodeCommException e) {
              throw new DeviceException(e.getMsg());
        }
    }

    public void clearSentFileHistory(INodeID node) {
        // Unlike the transfer methods, these two are not synchronized. getSentFileHistory returns
        // the live list, not a copy.
        mSentFileHistory.clear();
    }
    
    public List<String> getSentFileHistory(INodeID node) {
          return mSentFileHistory;
    }

	@Override
	public void nodeConnected(INodeID node) {
		System.out.println(" NODE CONNECTED CONNECTIVITY API");
		// Forwards to the synchronized deviceConnectionEvent, so a proxy callback waits for any
		// device call in progress on this instance.
		deviceConnectionEvent(node, true);
	}

	@Override
	public void nodeDisconnected(INodeID node) {
		System.out.println(" NODE DISCONNECTED CONNECTIVITY API");
		deviceConnectionEvent(node, false);
	}

	public synchronized void deviceConnectionEvent(INodeID node, boolean connect) {
    	System.out.println(" DEVICE CONNECTION EVENT CONNECTIVITY API");
		if (connect) {
			// The contains check, based on INodeID equality, stops a repeated connect from adding
			// the node twice. Listeners are still notified each time.
			if (!connectedDevices.contains(node)) {
				connectedDevices.add(node);
			}
		} else {
			// Removes the node if present. A disconnect for an unknown node still notifies
			// listeners.
			connectedDevices.remove(node);
		}
		// Fired while this lock is still held, so listeners receive events in the same order the
		// list was updated.
		fireDeviceConnectionEvent(node, connect);
	}
	
	public void startListeningDeviceConnectionEvents() {
	}
   
	/**
	 * A null node is rejected before any proxy call. The proxy is always asked to blink (true),
	 * and proxy errors are logged at SEVERE, not rethrown.
	 */
	public void identifyDevice(INodeID node) {
		if(null == node){
			throw new IllegalArgumentException("INodeID can not be null !!!");
		}
		
		try { 
				navNetCommProxy.identifyNode(node, true);
		} catch (NodeNotResponsiveException e) {
				m_logger.log(Level.SEVERE, "Error identifying node", e);
		} catch (NodeCommException e) {
				m_logger.log(Level.SEVERE, "Error identifying node", e);
		}

	}
    
    @Override
    public void identifyDevice(INodeID node, boolean blinking) {
		if(null == node){
			throw new IllegalArgumentException("INodeID can not be null !!!");
		}
		
    	try { 
    		// Proxy failures are not rethrown: non-responsiveness is logged with the node, and
    		// other communication errors only print their stack trace.
    		navNetCommProxy.identifyNode(node, blinking);
    	} catch (NodeNotResponsiveException e) {
    		m_logger.log(Level.SEVERE, "NodeNotResponsiveException while calling identifyDevice for device : " + node);
    	} catch (NodeCommException e) {
			e.printStackTrace();
		}
    }
    
}
