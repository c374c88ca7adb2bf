/*
 * Stand-in for the handheld link library (not to be had here): see the README. It simulates the
 * connected handhelds from the folder that the system property navnet.handhelds names: each
 * NAME.properties is a handheld, the folder NAME/ beside it is its file system (the user data
 * path is "/"), and NAME.screen holds the bytes that its screen sends.
 */
package com.ti.et.navnetcommproxy;

import com.ti.eps.navnet.FileAttributes;
import com.ti.eps.navnet.NodeInfo;
import com.ti.eps.navnet.Rectangle;
import com.ti.eps.util.FileCopy;
import com.ti.et.education.commproxy.INodeConnectionListener;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.INodeInfo;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class NavNetCommProxy {
    private static NavNetCommProxy sInstance;

    private final File mFolder = new File(System.getProperty("navnet.handhelds", "handhelds"));
    private final Map<INodeID, NodeInfo> mNodes = new ConcurrentHashMap<INodeID, NodeInfo>();
    private final Map<INodeID, Boolean> mBlinking = new ConcurrentHashMap<INodeID, Boolean>();
    private final CopyOnWriteArrayList<INodeConnectionListener> mListeners =
            new CopyOnWriteArrayList<INodeConnectionListener>();
    private final Timer mTimer = new Timer("navnet-scan", true);

    /** Starts the link: the folder is scanned on the link's own thread, then about once a second. */
    public NavNetCommProxy() {
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                scan();
            }
        }, 200, 1000);
    }

    /** The log folder, name and level are not used by the stand-in. */
    public static void init(File logFolder, String appName, int logLevel) {
        getInstance();
    }

    public static synchronized NavNetCommProxy getInstance() {
        if (sInstance == null) {
            sInstance = new NavNetCommProxy();
        }
        return sInstance;
    }

    private synchronized void scan() {
        File[] definitions = mFolder.listFiles((dir, name) -> name.endsWith(".properties"));
        Map<INodeID, File> present = new HashMap<INodeID, File>();
        for (File definition : definitions == null ? new File[0] : definitions) {
            String name = definition.getName();
            present.put(new NavNetNodeID(name.substring(0, name.length() - ".properties".length())), definition);
        }
        for (INodeID node : mNodes.keySet()) {
            if (!present.containsKey(node)) {
                mNodes.remove(node);
                for (INodeConnectionListener listener : mListeners) {
                    listener.nodeDisconnected(node);
                }
            }
        }
        for (Map.Entry<INodeID, File> entry : present.entrySet()) {
            if (!mNodes.containsKey(entry.getKey())) {
                Properties props = new Properties();
                try (InputStream in = new FileInputStream(entry.getValue())) {
                    props.load(in);
                } catch (IOException e) {
                    continue;
                }
                mNodes.put(entry.getKey(), new NodeInfo(props));
                for (INodeConnectionListener listener : mListeners) {
                    listener.nodeConnected(entry.getKey());
                }
            }
        }
    }

    public void addNodeConnectionListener(INodeConnectionListener listener) {
        mListeners.addIfAbsent(listener);
    }

    public void removeNodeConnectionListener(INodeConnectionListener listener) {
        mListeners.remove(listener);
    }

    public INodeID[] getConnectedNodes() {
        return mNodes.keySet().toArray(new INodeID[0]);
    }

    public void shutdown() {
        mTimer.cancel();
    }

    public NodeInfo getNodeInfoAPI(INodeID node) throws NodeCommException {
        NodeInfo info = mNodes.get(node);
        if (info == null) {
            throw new NodeNotResponsiveException("Error.DeviceNotResponse");
        }
        return info;
    }

    public INodeInfo getNodeInfo(INodeID node) throws NodeCommException {
        return new NavNetNodeInfo(getNodeInfoAPI(node));
    }

    /** The info kept since the handheld connected; null for one that is not connected. */
    public INodeInfo getNodeInfoCached(INodeID node) {
        NodeInfo info = mNodes.get(node);
        return info == null ? null : new NavNetNodeInfo(info);
    }

    public boolean isDeviceStillResponsive(INodeID node) {
        return mNodes.containsKey(node);
    }

    public String getUserDataPath(INodeID node) {
        return "/";
    }

    private File file(INodeID node, String path) throws NodeCommException {
        getNodeInfoAPI(node);
        return new File(new File(mFolder, node.toString()), path);
    }

    private static void check(boolean done, String errorKey) throws NodeCommException {
        if (!done) {
            throw new NodeCommException(errorKey);
        }
    }

    /** The screen's bytes; where NAME.screen holds fewer than size, the rest are zeros. */
    public byte[] getDeviceDisplayDataArray(INodeID node, int size, ProgressStatus status, Rectangle screen)
            throws NodeCommException {
        getNodeInfoAPI(node);
        byte[] data = new byte[size];
        File screenFile = new File(mFolder, node + ".screen");
        if (screenFile.exists()) {
            try (InputStream in = new FileInputStream(screenFile)) {
                in.readNBytes(data, 0, size);
            } catch (IOException e) {
                throw new NodeCommException("Error.ScreenCaptureFailure");
            }
        }
        return data;
    }

    public void installOS(INodeID node, String osFileFullPath, ProgressStatus status) throws NodeCommException {
        getNodeInfoAPI(node);
        readWithProgress(osFileFullPath, status);
    }

    public void installDictionary(INodeID node, String fileFullPath, ProgressStatus status)
            throws NodeCommException {
        getNodeInfoAPI(node);
        readWithProgress(fileFullPath, status);
    }

    private static void readWithProgress(String path, ProgressStatus status) throws NodeCommException {
        File file = new File(path);
        byte[] buffer = new byte[8192];
        long done = 0;
        try (InputStream in = new FileInputStream(file)) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                done += n;
                status.setProgressPercentage((int) (100 * done / Math.max(1, file.length())));
            }
        } catch (IOException e) {
            throw new NodeCommException("Error.DeviceFileXfer.HostIOFailed");
        }
    }

    public void identifyNode(INodeID node, boolean blinking) throws NodeCommException {
        getNodeInfoAPI(node);
        mBlinking.put(node, blinking);
    }

    /** The blinking state that identifyNode recorded. */
    public boolean isBlinking(INodeID node) {
        return Boolean.TRUE.equals(mBlinking.get(node));
    }

    public Vector<FileAttributesProxy> enumDirectory(INodeID node, String folderPath) throws NodeCommException {
        File[] children = file(node, folderPath).listFiles();
        check(children != null, "Error.DeviceFileNotFound");
        Vector<FileAttributesProxy> entries = new Vector<FileAttributesProxy>();
        for (File child : children) {
            entries.add(new FileAttributesProxy(child));
        }
        return entries;
    }

    public FileAttributes getFileAttributes(INodeID node, String fullPath) throws NodeCommException {
        File file = file(node, fullPath);
        check(file.exists(), "Error.DeviceFileNotFound");
        return new FileAttributes(file);
    }

    private static void copy(File src, File dest) throws NodeCommException {
        check(src.isFile(), "Error.DeviceFileNotFound");
        try {
            FileCopy.copy(src, dest);
        } catch (IOException e) {
            throw new NodeCommException("Error.DeviceFileXfer.HostIOFailed");
        }
    }

    /** From the computer to the handheld. */
    public void sendFile(INodeID node, String srcFullPath, String destFullPath, ProgressStatus status)
            throws NodeCommException {
        copy(new File(srcFullPath), file(node, destFullPath));
    }

    /** From the handheld to the computer. */
    public void getFile(INodeID node, String srcFullPath, String destFullPath, ProgressStatus status)
            throws NodeCommException {
        copy(file(node, srcFullPath), new File(destFullPath));
    }

    /** Within the handheld. */
    public void copyFile(INodeID node, String srcFullPath, String destFullPath, ProgressStatus status)
            throws NodeCommException {
        copy(file(node, srcFullPath), file(node, destFullPath));
    }

    public void mkDir(INodeID node, String dirFullPath) throws NodeCommException {
        check(file(node, dirFullPath).mkdir(), "Error.MkDir");
    }

    public void deleteFileFromNode(INodeID node, String fullPath) throws NodeCommException {
        File file = file(node, fullPath);
        check(file.isFile(), "Error.DeviceFileNotFound");
        check(file.delete(), "Error.DeviceFileXfer.HostIOFailed");
    }

    public void rename(INodeID node, String fullPath, String newName, String newFullPath) throws NodeCommException {
        File file = file(node, fullPath);
        File renamed = file(node, newFullPath);
        check(file.exists(), "Error.DeviceFileNotFound");
        check(!renamed.exists() && file.renameTo(renamed), "Error.RenameFile");
    }

    public void rmDir(INodeID node, String dirFullPath) throws NodeCommException {
        File dir = file(node, dirFullPath);
        check(dir.isDirectory(), "Error.DeviceFileNotFound");
        check(dir.delete(), "Error.RmDir");
    }
}
