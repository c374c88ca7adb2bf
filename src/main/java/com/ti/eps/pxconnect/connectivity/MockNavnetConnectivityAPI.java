/*
 * Simulates a connected device on the local file system. The private constructor turns a fresh
 * temporary folder into a fake device root, and every device-side path in the file operations is
 * resolved under it; host-side paths in sendFile and getFile are used as given. The transfer
 * methods pause twice to report progress through the caller's ProgressStatus and stop early when
 * it reports cancellation. Otherwise they copy with FileCopy, schedule the copy for deletion at
 * exit and append the source path to one shared history list. getInstance hands out the single
 * instance, and most methods synchronize on it, so transfers run one at a time.
 */
package com.ti.eps.pxconnect.connectivity;

import com.ti.eps.navnet.Rectangle;
import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.DeviceFileNotFoundException;
import com.ti.eps.pxconnect.app.DeviceFileXferException;
import com.ti.eps.pxconnect.app.DeviceInfo;
import com.ti.eps.pxconnect.app.MkDirException;
import com.ti.eps.pxconnect.app.RenameFileException;
import com.ti.eps.util.FileCopy;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MockNavnetConnectivityAPI implements IConnectivityAPI {

    /**
     * Progress sink of the transfer in progress. sendFile, getFile and copyFile each overwrite it
     * on entry, and because they are synchronized no other transfer can replace it mid-call.
     */
    private ProgressStatus mStatus = null;
    /**
     * Source paths of successful sendFile, getFile and copyFile calls, in call order.
     * getSentFileHistory returns this same list rather than a copy, so callers see later additions
     * and clears.
     */
    protected List<String> mSentFileHistory = new ArrayList<String>();
    
    /**
     * The JVM initializes this nested class, and so builds INSTANCE, only on the first getInstance
     * call. Class initialization guarantees this happens once even under concurrent calls.
     */
    private static class SingletonHolderHelper {
        private final static IConnectivityAPI INSTANCE = new MockNavnetConnectivityAPI(); 
    }
    
    public static IConnectivityAPI getInstance() {
        return MockNavnetConnectivityAPI.SingletonHolderHelper.INSTANCE;
    }
    
    /**
     * Fake device root. It stays null if temporary file creation throws; new File(null, path) then
     * treats each device path as an ordinary path relative to the working directory.
     */
    File dummyRoot = null;
    
    // Explicit private default constructor.
    private MockNavnetConnectivityAPI() {
        try {
            // createTempFile reserves a unique name. Deleting that file and calling mkdir on the
            // same path reuses the name for a directory.
            File tempFile = File.createTempFile("FMT_DEVICE_ROOT", "");
            String folderPath = tempFile.getAbsolutePath(); 
            tempFile.delete();
            dummyRoot = new File(folderPath);
            dummyRoot.mkdir();
            // deleteOnExit removes a directory only if it is empty, and registered files are
            // removed in reverse order of registration. The copies and folders registered later by
            // the transfer methods and mkDir therefore go first, and the root goes last.
            dummyRoot.deleteOnExit();
        } 
        catch (IOException ioe) {
        }
    }
    
    @Override
    public void shutdown() {
    }
    
    @Override
    public void installOS(INodeID node, String osFileFullPath, ProgressStatus status) {
    }
    
    public void installDictionary(INodeID address, String osFileFullPath, ProgressStatus status) {
    }

    @Override
    public byte[] getDeviceDisplayDataArray(INodeID node, int size,	ProgressStatus status,Rectangle rectangle)
            throws DeviceException {
        // Create and return a dummy binary array.
        byte[] data_array = new byte[size];
        // Fills a repeating ramp: i%255 runs 0..254, so bytes go from -127 at i=0 to 127 at i=254
        // and restart at -127 for i=255. A size of 0 yields an empty array.
        for (int i=0; i<size; i++)
            data_array[i] = (byte)(i%255-127);
        return data_array;
    }

    @Override
    public String getUserDataPath(INodeID node) {
        return "/";
    }

    @Override
    public synchronized FileAttributes[] enumDirectory(INodeID node, String folderPath) {
        File actualFolder = new File(dummyRoot, folderPath);
        File [] children = actualFolder.listFiles();
        // listFiles returns null when the path is missing or not a directory, so missing paths,
        // non-folder paths and empty folders all yield an empty array.
        if (children == null || children.length == 0) {
            return new FileAttributes[0];    
        }
        
        FileAttributes [] attrArray = new FileAttributes[children.length];
        for (int i=0; i<children.length; i++) {
            FileAttributes attrs = new FileAttributes();
            // Size is always reported as 42 whatever the real file length, and no date is set.
            attrs.setSize(42);
            attrs.setIsFolder(children[i].isDirectory());
            attrs.setName(children[i].getName());    
            attrArray[i] = attrs;
        }
        return attrArray;
    }

    @Override
    public synchronized FileAttributes getFileAttributes(INodeID node, String fullPath)
            throws DeviceFileNotFoundException {
        File file = new File(dummyRoot, fullPath);
        // Only existence is checked. A folder path is accepted and reported with isFolder true.
        if (!file.exists()) {
            throw new DeviceFileNotFoundException();
        }
        
        FileAttributes attrs = new FileAttributes();
        attrs.setSize(42);
        attrs.setIsFolder(file.isDirectory());
        attrs.setName(file.getName());    
        return attrs;
    }
    
    @Override
    public synchronized void clearSentFileHistory(INodeID node) {
        mSentFileHistory.clear();
    }
    
    @Override
    public synchronized List<String> getSentFileHistory(INodeID node) {
        return mSentFileHistory;
    }

    @Override
    public synchronized void sendFile(INodeID node, String srcFullPath,String destFullPath, ProgressStatus status) throws DeviceException {
    	// The caller's status must be non-null, because it is read after the first pause.
    	mStatus = status;
        System.out.println("Mock sendFile() called:  " +
                "srcFullPath=" + srcFullPath + " " +
                "destFullPath=" + destFullPath);
        
        // Simulate a long process.
        for (int i=0; i<100; i+=50) {
            // The loop runs for i=0 and i=50 only. Each pass sleeps 20 ms, checks cancellation and
            // then reports 0 or 50 percent; an interrupt is swallowed and the loop continues.
            try { Thread.sleep(20); } catch (InterruptedException e) {}
            if (mStatus.hasBeenCancelled()) {
                // On cancellation the error key is set and the method returns without copying,
                // throwing or recording history.
                mStatus.setError("Error.OperationCancelled");
                return;
            }
            mStatus.setProgressPercentage(i);
        }
        
        // Compute the source and destination files paths.
        File srcFile = new File(srcFullPath);
        // The source is a host path used as given; the destination is a device path under the fake
        // root.
        File destFile = new File(dummyRoot, destFullPath);
        
        if (!srcFile.exists())
            throw new DeviceFileXferException("Error.DeviceFileXfer.HostIOFailed");
        
        // Check if space is available to copy the file
        // ... can't do here, can only check dir capacity.
        if (!destFile.getParentFile().exists())
            throw new DeviceFileXferException("Error.DestinationFileNotFound");
        
        // Copy (from computer to PXNav) via Platform IO.
        try {
            // The destination's parent folder must already exist, as checked above, because no
            // folders are created here. A FileCopy failure maps to the host I/O failure key.
            FileCopy.copy(srcFile, destFile);
            // Scheduled for deletion so the copy does not outlive the JVM.
            destFile.deleteOnExit();
        } 
        catch (IOException ioe) {
            throw new DeviceFileXferException("Error.DeviceFileXfer.HostIOFailed");
        } 
        
        // 100 percent is reported only after a successful copy, following the 0 and 50 reported in
        // the loop.
        mStatus.setProgressPercentage(100);
        
        // Add this file's name to the history list.
        mSentFileHistory.add(srcFullPath);
    }

    @Override
    public synchronized void getFile(INodeID node, String srcFullPath, String destFullPath, ProgressStatus status) throws DeviceException {
        // Mirror of sendFile: the source is a device path under the fake root and the destination
        // a host path. The history records the device-side source path.
        mStatus = status;
        System.out.println("Mock getFile() called:  " +
                "srcFullPath=" + srcFullPath + " " +
                "destFullPath=" + destFullPath);
        
        // Simulate a long process
        for (int i=0; i<100; i+=50) {
            try { Thread.sleep(20); } catch (InterruptedException e) {}
            if (mStatus.hasBeenCancelled()) {
                mStatus.setError("Error.OperationCancelled");
                return;
            }
            mStatus.setProgressPercentage(i);
        }
        
        // Compute the source and destination users full path.
        File srcFile  = new File(dummyRoot, srcFullPath);
        File destFile = new File(destFullPath);
        
        if (!srcFile.exists())
            throw new DeviceFileXferException("Error.DeviceFileNotFound");
        
        // Check if space is available to copy the file
        // ... can't do here, can only check dir capacity.
        if (!destFile.getParentFile().exists())
            throw new DeviceFileXferException("Error.DeviceFileXfer.HostIOFailed");
        
        // Copy (from PXNav to computer) via Platform IO.
        try {
            FileCopy.copy(srcFile, destFile);
            // The host-side copy is scheduled for deletion at exit as well.
            destFile.deleteOnExit();
        } 
        catch (IOException ioe) {
            throw new DeviceFileXferException("Error.DeviceFileXfer.HostIOFailed");
        } 
        mStatus.setProgressPercentage(100);
        
        // Add this file's name to the history list.
        mSentFileHistory.add(srcFullPath);
    }

    @Override
    public synchronized void copyFile(INodeID node, String srcFullPath, String destFullPath, ProgressStatus status) throws DeviceException {
        // Both paths are device paths under the fake root. A missing source and a copy failure
        // both report the device-file-not-found key.
        mStatus = status;
        System.out.println("Mock copyFile() called:  " +
                "srcFullPath=" + srcFullPath + " " +
                "destFullPath=" + destFullPath);
        
        // Simulate a long process
        for (int i=0; i<100; i+=50) {
            try { Thread.sleep(20); } catch (InterruptedException e) {}
            if (mStatus.hasBeenCancelled()) {
                mStatus.setError("Error.OperationCancelled");
                return;
            }
            mStatus.setProgressPercentage(i);
        }
        
        // Compute the source and destination files paths.
        File srcFile  = new File(dummyRoot, srcFullPath);
        File destFile = new File(dummyRoot, destFullPath);
        
        if (!srcFile.exists())
            throw new DeviceFileXferException("Error.DeviceFileNotFound");
        
        // Check if space is available to copy the file
        // ... can't do here, can only check dir capacity.
        if (!destFile.getParentFile().exists())
            throw new DeviceFileXferException("Error.DestinationFileNotFound");
        
        // Copy (within PXNav) via Platform IO.
        try {
            FileCopy.copy(srcFile, destFile);
            destFile.deleteOnExit();
        } 
        catch (IOException ioe) {
            throw new DeviceFileXferException("Error.DeviceFileNotFound");
        } 
        mStatus.setProgressPercentage(100);
        
        // Add this file's name to the history list.
        mSentFileHistory.add(srcFullPath);
    }

    @Override
    public synchronized void mkDir(INodeID node, String dirFullPath) throws DeviceException {
        System.out.println("Mock mkDir( " + dirFullPath + " ) called.");
        // Create a temporary folder with these arbitrary properties.
        // Don't delete until exit
        File dir = new File(dummyRoot, dirFullPath);
        // Registered before mkdirs, so it is registered even when creation fails. Only the leaf
        // folder is registered, not any parents that mkdirs creates.
        dir.deleteOnExit();
        // mkdirs returns false when the folder already exists or cannot be made, and both cases
        // raise MkDirException.
        if (!dir.mkdirs())
            throw new MkDirException();
    }

    @Override
    public synchronized void delete(INodeID node, String fullPath) throws DeviceException {
        System.out.println("Mock delete() called.");
        File file = new File(dummyRoot, fullPath);
        // File.delete removes a file or an empty folder. It returns false for a missing path and
        // for a non-empty folder, so both surface as DeviceFileNotFoundException.
        if (!file.delete())
            throw new DeviceFileNotFoundException();
    }

    @Override
    public void rename(INodeID node, String fullPath, String newName) throws DeviceException {
    	// The new name is placed in the file's current parent folder. Unlike the other file
    	// operations, this method is not synchronized.
    	File file = new File(dummyRoot, fullPath);
    	if (!file.renameTo(new File(file.getParentFile(), newName)))
    		throw new RenameFileException();
    }
    
    @Override
    public synchronized void rmDir(INodeID node, String fullPath) throws DeviceException {
        System.out.println("Mock rmDir() called.");
        File file = new File(dummyRoot, fullPath);
        // Uses the same File.delete call as delete, so it also removes a plain file and fails on a
        // non-empty folder.
        if (!file.delete())
            throw new DeviceFileNotFoundException();
    }

    @Override
    public void getDeviceInfo(INodeID node, DeviceInfo devInfo) throws DeviceException {
        // Create dummy sample values.
        devInfo.setTotalMemoryKB(64000);
        devInfo.setAvailableMemoryKB(32000);
        devInfo.setBatteryLevel(100);
        devInfo.setImageBitsPerPixel(4);
        devInfo.setImageWidth(320);
        devInfo.setImageHeight(240);
        // 320×240 pixels at 4 bits each: 76800 pixels at 2 per byte gives 38400 bytes.
        devInfo.setDisplaySize(320*240/2);
        // The node's toString serves as the electronic ID, so node must be non-null.
        devInfo.setElectronicID(node.toString());
    } 
    
    @Override
    public boolean isDeviceStillResponsive(INodeID node) {
        // The mock device always responds.
        return true;
    }

    /**
     * Listeners are not stored, so the mock never delivers connection events.
     */
    @Override
    public synchronized void addNodeNotificationListener(
            DeviceConnectionListener listener) {
        // Do nothing.
    }

    @Override
    public synchronized void removeNodeNotificationListener(
            DeviceConnectionListener listener) {
        // Do nothing.
    }

    @Override
    public void identifyDevice(INodeID node, boolean blinking) {
        // Do nothing on Mock.
    }
    
}
