/*
 * Holds a handheld's properties as plain values: each field has a getter and a setter with no
 * checks, so the object keeps whatever its callers last set. The device code alone drives
 * getDeviceType. The two extension arrays start empty, so readers such as InstallOSAction can loop
 * over them before anything is set. The getters hand back the stored references, arrays included,
 * so a caller that changes a returned array changes this object's state too.
 */
package com.ti.eps.pxconnect.app;

import com.ti.eps.navnet.Rectangle;
import com.ti.eps.navnet.Version;

/**
 * What the program knows of a handheld: the values its callers copy from the link's node info.
 */
public class DeviceInfo {

    /** The device codes of the colour types; any other code is a black and white handheld. */
    public static final short CAS_COLOR = 1;
    public static final short NON_CAS_COLOR = 2;
    public static final short CAS_CM = 3;
    public static final short NON_CAS_CM = 4;
    /**
     * Battery level exactly as the caller set it; no range is enforced here.
     */
    private int mBatteryLevel;
    private long mAvailableMemoryKB;
    private long mTotalMemoryKB;
    private String mElectronicID;
    private int mImageHeight;
    private int mImageWidth;
    private int mImageBitsPerPixel;
    private String mDeviceName;
    private short mDeviceCode;
    private Rectangle mScreen;
    private Version mOsVersion;
    private Version mBoot1Ver;
    private Version mBoot2Ver;
    private boolean mCharging;
    private long mRam;
    private long mRamAvailable;
    private int mRunLevel;
    private String mSerialNumber;
    private int mClockSpeed;
    private long mHardwareVersion;
    private int mRechargeableBatteryCapacity;
    private boolean mRechargeableBatteryCharging;
    private int mKeypadType;
    private long mDisplaySize;
    /**
     * Starts as an empty array, not null, so code that reads its length works on a fresh object.
     */
    private String[] mValidFileExtensions = new String[0];
    /**
     * Starts empty in the same way; InstallOSAction strips a leading dot from each entry to build
     * its file filter.
     */
    private String[] mValidOSExtensions = new String[0];

    /**
     * The type that the device code stands for: CasColor, NonCasColor, CasCM, NonCasCM, or
     * BlackWhite for any other code.
     */
    public String getDeviceType() {
        // Switches on the short code. For example, code 3 gives CasCM, while 0 or 7 falls to
        // default and gives BlackWhite, as does an unset field, which Java starts at 0.
        switch (mDeviceCode) {
            case CAS_COLOR:
                return "CasColor";
            case NON_CAS_COLOR:
                return "NonCasColor";
            case CAS_CM:
                return "CasCM";
            case NON_CAS_CM:
                return "NonCasCM";
            default:
                return "BlackWhite";
        }
    }

    /**
     * Returns the stored array itself, so writes into it change this object.
     */
    public String[] getValidFileExtensions() {
        return mValidFileExtensions;
    }

    /**
     * Varargs: a call with no arguments stores an empty array, and an array argument is stored as
     * given, not copied.
     */
    public void setValidFileExtensions(String... extensions) {
        mValidFileExtensions = extensions;
    }

    public String[] getValidOSExtensions() {
        return mValidOSExtensions;
    }

    /**
     * Stores the OS extensions as given; InstallOSAction accepts entries with or without a leading
     * dot.
     */
    public void setValidOSExtensions(String... extensions) {
        mValidOSExtensions = extensions;
    }

    public int getBatteryLevel() {
        return mBatteryLevel;
    }

    public void setBatteryLevel(int value) {
        mBatteryLevel = value;
    }

    public long getAvailableMemoryKB() {
        return mAvailableMemoryKB;
    }

    public void setAvailableMemoryKB(long value) {
        mAvailableMemoryKB = value;
    }

    public long getTotalMemoryKB() {
        return mTotalMemoryKB;
    }

    public void setTotalMemoryKB(long value) {
        mTotalMemoryKB = value;
    }

    public String getElectronicID() {
        return mElectronicID;
    }

    public void setElectronicID(String value) {
        mElectronicID = value;
    }

    public int getImageHeight() {
        return mImageHeight;
    }

    public void setImageHeight(int value) {
        mImageHeight = value;
    }

    public int getImageWidth() {
        return mImageWidth;
    }

    public void setImageWidth(int value) {
        mImageWidth = value;
    }

    public int getImageBitsPerPixel() {
        return mImageBitsPerPixel;
    }

    public void setImageBitsPerPixel(int value) {
        mImageBitsPerPixel = value;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String value) {
        mDeviceName = value;
    }

    public short getDeviceCode() {
        return mDeviceCode;
    }

    /**
     * The code is the only input to getDeviceType; no range check is made.
     */
    public void setDeviceCode(short value) {
        mDeviceCode = value;
    }

    /**
     * Null until a caller sets it; nothing in this class fills it.
     */
    public Rectangle getScreen() {
        return mScreen;
    }

    public void setScreen(Rectangle value) {
        mScreen = value;
    }

    /**
     * Null until set, as are both boot versions.
     */
    public Version getOsVersion() {
        return mOsVersion;
    }

    public void setOsVersion(Version value) {
        mOsVersion = value;
    }

    public Version getBoot1Ver() {
        return mBoot1Ver;
    }

    public void setBoot1Ver(Version value) {
        mBoot1Ver = value;
    }

    public Version getBoot2Ver() {
        return mBoot2Ver;
    }

    public void setBoot2Ver(Version value) {
        mBoot2Ver = value;
    }

    public boolean getCharging() {
        return mCharging;
    }

    public void setCharging(boolean value) {
        mCharging = value;
    }

    public long getRam() {
        return mRam;
    }

    public void setRam(long value) {
        mRam = value;
    }

    public long getRamAvailable() {
        return mRamAvailable;
    }

    public void setRamAvailable(long value) {
        mRamAvailable = value;
    }

    public int getRunLevel() {
        return mRunLevel;
    }

    public void setRunLevel(int value) {
        mRunLevel = value;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public void setSerialNumber(String value) {
        mSerialNumber = value;
    }

    public int getClockSpeed() {
        return mClockSpeed;
    }

    public void setClockSpeed(int value) {
        mClockSpeed = value;
    }

    public long getHardwareVersion() {
        return mHardwareVersion;
    }

    public void setHardwareVersion(long value) {
        mHardwareVersion = value;
    }

    public int getRechargeableBatteryCapacity() {
        return mRechargeableBatteryCapacity;
    }

    public void setRechargeableBatteryCapacity(int value) {
        mRechargeableBatteryCapacity = value;
    }

    public boolean getRechargeableBatteryCharging() {
        return mRechargeableBatteryCharging;
    }

    public void setRechargeableBatteryCharging(boolean value) {
        mRechargeableBatteryCharging = value;
    }

    public int getKeypadType() {
        return mKeypadType;
    }

    public void setKeypadType(int value) {
        mKeypadType = value;
    }

    public long getDisplaySize() {
        return mDisplaySize;
    }

    public void setDisplaySize(long value) {
        mDisplaySize = value;
    }
}
