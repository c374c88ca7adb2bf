/*
 * Presents the computer's file system as a device: one eagerly created instance whose files are
 * PXFile objects on java.io paths. It has no device info, ID or link node, and its non-responsive
 * switches do nothing, so PXFile checks for this instance before making any handheld call.
 */
package com.ti.eps.pxconnect.app;

import com.ti.et.education.commproxy.INodeID;

import java.io.File;

/** The computer as a device: its files are reached through java.io; it is always responsive. */
public class PXHost implements IPXDevice {
    /**
     * PXFile tells computer files apart by identity with this instance, so it must stay the only
     * one.
     */
    private static final PXHost INSTANCE = new PXHost();

    public static PXHost getInstance() {
        return INSTANCE;
    }

    private PXHost() {
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return null;
    }

    @Override
    public void setDeviceInfo(DeviceInfo deviceInfo) {
    }

    @Override
    public void updateDeviceInfo() {
    }

    @Override
    public String getElectronicID() {
        return null;
    }

    @Override
    public String getHandheldType() {
        return "";
    }

    @Override
    public INodeID getINodeID() {
        // Null; PXFile never passes this to the connectivity API, because it checks isOnHost
        // first.
        return null;
    }

    @Override
    public String getSeparator() {
        return File.separator;
    }

    @Override
    public String makeFullPath(String parentFullPath, String fileName) {
        // Joined by java.io.File, which inserts the platform separator.
        return new File(parentFullPath, fileName).getPath();
    }

    /** The user's home folder. */
    @Override
    public IPXFile getRoot() {
        return getFile(System.getProperty("user.home"));
    }

    @Override
    public String getTypeName() {
        return "HOST";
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
    public void setNonResponsive() {
    }

    @Override
    public void clearNonResponsive() {
    }

    @Override
    public boolean isNonResponsive() {
        // Always false; the two non-responsive setters above do nothing.
        return false;
    }
}
