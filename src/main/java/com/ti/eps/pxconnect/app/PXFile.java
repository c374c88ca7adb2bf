/*
 * Implements one file or folder path on a device. On each call it decides whether that device is
 * the computer, by identity with the PXHost singleton, or a handheld reached through the
 * NavnetConnectivityAPI singleton with the device's link node. Paths are split on the device's
 * separator, and children are built through the device's getFile, so each device shapes its own
 * paths. Copying picks one of five routes by where the source and the destination live. The
 * unique-name helpers probe names with doesExist before creating a folder or an empty lesson
 * bundle.
 */
package com.ti.eps.pxconnect.app;

import com.ti.eps.pxconnect.connectivity.FileAttributes;
import com.ti.eps.pxconnect.connectivity.IConnectivityAPI;
import com.ti.eps.pxconnect.connectivity.NavnetConnectivityAPI;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.util.FileCopy;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A file or folder on a handheld, reached through the connectivity API, or on the computer
 * (PXHost), reached through java.io.
 */
public class PXFile implements IPXFile {

    private static final String LESSON_BUNDLE_EXT = ".tilb";

    private final IPXDevice mDevice;
    /**
     * Never changed after construction; nothing checks that the path exists.
     */
    private final String mFullPath;

    public PXFile(IPXDevice device, String fullPath) {
        mDevice = device;
        mFullPath = fullPath;
    }

    private boolean isOnHost() {
        // Identity check: only the PXHost singleton counts as the computer.
        return mDevice == PXHost.getInstance();
    }

    private static IConnectivityAPI api() {
        return NavnetConnectivityAPI.getInstance();
    }

    private INodeID node() {
        return mDevice.getINodeID();
    }

    @Override
    public String getFullPath() {
        return mFullPath;
    }

    @Override
    public String getName() {
        // Takes the text after the last separator, or the whole path if there is none; for
        // example, /docs/a.tns with separator / gives a.tns.
        return mFullPath.substring(mFullPath.lastIndexOf(mDevice.getSeparator()) + 1);
    }

    @Override
    public String getParentPath() {
        int i = mFullPath.lastIndexOf(mDevice.getSeparator());
        // A path without a separator, or the separator alone, has no parent and gives the empty
        // string.
        if (i < 0 || mFullPath.equals(mDevice.getSeparator())) {
            return "";
        }
        // For example, /docs/a.tns gives /docs, while /a.tns has its separator at index 0 and
        // gives /.
        return i == 0 ? mDevice.getSeparator() : mFullPath.substring(0, i);
    }

    @Override
    public boolean doesExist() {
        if (isOnHost()) {
            return new File(mFullPath).exists();
        }
        try {
            // A non-null attribute record means the path exists; any DeviceException, not only
            // not-found, is read as missing.
            return null != api().getFileAttributes(node(), mFullPath);
        } catch (DeviceException e) {
            return false;
        }
    }

    @Override
    public IPXFile[] listAllFiles() throws DeviceException {
        return list(false);
    }

    @Override
    public IPXFile[] listFiles() throws DeviceException {
        return list(true);
    }

    private IPXFile[] list(boolean supportedOnly) throws DeviceException {
        List<IPXFile> files = new ArrayList<IPXFile>();
        if (isOnHost()) {
            File[] children = new File(mFullPath).listFiles();
            // java.io gives null when the path is not a folder or can't be read, so both cases
            // become DeviceFileNotFoundException.
            if (null == children) {
                throw new DeviceFileNotFoundException();
            }
            for (File child : children) {
                // With supportedOnly false every child is kept; otherwise folders are kept, and
                // files only if SupportedFileTypes accepts their name.
                if (!supportedOnly || child.isDirectory() || SupportedFileTypes.isSupported(child.getName())) {
                    files.add(mDevice.getFile(child.getPath()));
                }
            }
        } else {
            for (FileAttributes attrs : api().enumDirectory(node(), mFullPath)) {
                if (!supportedOnly || attrs.isFolder() || SupportedFileTypes.isSupported(attrs.getName())) {
                    files.add(mDevice.getFile(mFullPath, attrs.getName()));
                }
            }
        }
        return files.toArray(new IPXFile[files.size()]);
    }

    @Override
    public void copyFrom(IPXFile file, ProgressStatus status) throws DeviceException {
        copyFromWithNewName(file, file.getName(), status);
    }

    @Override
    public void copyFromWithNewName(IPXFile file, String alias, ProgressStatus status) throws DeviceException {
        // The source must be a PXFile; any other IPXFile implementation raises ClassCastException
        // here.
        PXFile src = (PXFile) file;
        String dest = mDevice.makeFullPath(mFullPath, alias);
        // Chooses the route by location: computer to computer through FileCopy, computer to
        // handheld through sendFile, handheld to computer through getFile, and within one
        // handheld, matched by node equality, through copyFile.
        if (src.isOnHost() && isOnHost()) {
            try {
                FileCopy.copy(new File(src.mFullPath), new File(dest));
            } catch (IOException e) {
                throw new DeviceFileXferException("Error.DeviceFileXfer.HostIOFailed");
            }
        } else if (src.isOnHost()) {
            api().sendFile(node(), src.mFullPath, dest, status);
        } else if (isOnHost()) {
            api().getFile(src.node(), src.mFullPath, dest, status);
        } else if (src.node().equals(node())) {
            api().copyFile(node(), src.mFullPath, dest, status);
        } else {
            // between two handhelds, through a temporary file on the computer
            File temp = tempFile();
            try {
                // The same status object sees both transfers in turn.
                api().getFile(src.node(), src.mFullPath, temp.getPath(), status);
                api().sendFile(node(), temp.getPath(), dest, status);
            } finally {
                // Runs even if either transfer throws, so the temporary copy is removed on failure
                // too.
                temp.delete();
            }
        }
    }

    private static File tempFile() throws DeviceException {
        try {
            // A null suffix makes java.io use .tmp, and the file is created empty.
            return File.createTempFile("pxconnect", null);
        } catch (IOException e) {
            throw new DeviceFileXferException("Error.DeviceFileXfer.HostIOFailed");
        }
    }

    @Override
    public void rename(String newNameMinusExtension) throws DeviceException {
        String name = getName();
        int dot = name.lastIndexOf('.');
        // Keeps the text from the last dot only when that dot is past index 0. For example,
        // renaming a.b.tns to c gives c.tns, and renaming .hidden to c gives c.
        String newName = newNameMinusExtension + (dot > 0 ? name.substring(dot) : "");
        if (!isOnHost()) {
            api().rename(node(), mFullPath, newName);
        } else if (!new File(mFullPath).renameTo(new File(getParentPath(), newName))) {
            throw new RenameFileException();
        }
    }

    @Override
    public void mkDir() throws DeviceException {
        if (!isOnHost()) {
            api().mkDir(node(), mFullPath);
        } else if (!new File(mFullPath).mkdir()) {
            throw new MkDirException();
        }
    }

    @Override
    public IPXFile mkUniqueChildDir(String prefix) throws DeviceException {
        // A handheld without nested folder support may only get new folders in its root; the
        // computer and other devices skip this rule.
        if (mDevice instanceof PXDevice && !((PXDevice) mDevice).isNestedFoldersSupported()
                && !mFullPath.equals(mDevice.getRoot().getFullPath())) {
            throw new DeviceException("Error.DeviceVersionSubfoldersRule");
        }
        IPXFile dir = firstFree(prefix, "");
        dir.mkDir();
        return dir;
    }

    @Override
    public IPXFile mkUniqueLessonBundle(String prefix) throws DeviceException {
        IPXFile bundle = firstFree(prefix, LESSON_BUNDLE_EXT);
        // An empty temporary computer file is copied in under the bundle's name; that copy is what
        // creates the bundle.
        File empty = tempFile();
        try {
            // A new ProgressStatus is made here because the caller supplies none.
            copyFromWithNewName(PXHost.getInstance().getFile(empty.getPath()), bundle.getName(), new ProgressStatus());
        } finally {
            empty.delete();
        }
        return bundle;
    }

    private IPXFile firstFree(String prefix, String extension) {
        IPXFile file = mDevice.getFile(mFullPath, prefix + extension);
        // Tries prefix, then prefix(1), prefix(2) and so on until doesExist is false; for example,
        // with Folder and Folder(1) taken it gives Folder(2). On a handheld, each probe is an API
        // call.
        for (int i = 1; file.doesExist(); i++) {
            file = mDevice.getFile(mFullPath, prefix + "(" + i + ")" + extension);
        }
        return file;
    }
}
