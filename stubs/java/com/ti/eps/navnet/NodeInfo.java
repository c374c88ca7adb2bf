/* Stand-in for the handheld link library (not to be had here): see the README. */
package com.ti.eps.navnet;

import java.util.Properties;

/**
 * What a handheld tells of itself, read from its definition file. Numbers may be decimal or 0x
 * hexadecimal; lists are separated by commas; a key that is absent gives 0 or empty.
 */
public class NodeInfo {
    private final Properties mProps;

    public NodeInfo(Properties props) {
        mProps = props;
    }

    private long number(String key) {
        return Long.decode(mProps.getProperty(key, "0").trim());
    }

    private String text(String key) {
        return mProps.getProperty(key, "").trim();
    }

    private String[] list(String key) {
        return text(key).isEmpty() ? new String[0] : text(key).split("\\s*,\\s*");
    }

    public String getName() {
        return text("name");
    }

    public String getElectronicId() {
        return text("electronicId");
    }

    public short getDeviceCode() {
        return (short) number("deviceCode");
    }

    public Version getVersion() {
        return new Version(text("version"));
    }

    public Version getBoot1Version() {
        return new Version(text("boot1Version"));
    }

    public Version getBoot2Version() {
        return new Version(text("boot2Version"));
    }

    public Rectangle getScreen() {
        return new Rectangle((int) number("screenWidth"), (int) number("screenHeight"),
                (int) number("screenBitsPerPixel"));
    }

    public String[] getFileExtensions() {
        return list("fileExtensions");
    }

    public String[] getOsExtensions() {
        return list("osExtensions");
    }

    public int getBattery() {
        return (int) number("battery");
    }

    public long getStorage() {
        return number("storage");
    }

    public long getStorageAvailable() {
        return number("storageAvailable");
    }

    public long getRam() {
        return number("ram");
    }

    public long getRamAvailable() {
        return number("ramAvailable");
    }

    public int getRunLevel() {
        return (int) number("runLevel");
    }

    public String getSerialNumber() {
        return text("serialNumber");
    }

    public int getClockSpeed() {
        return (int) number("clockSpeed");
    }

    public long getHardwareVersion() {
        return number("hardwareVersion");
    }

    public boolean getCharging() {
        return Boolean.parseBoolean(text("charging"));
    }

    public int getRechargeableBatteryCapacity() {
        return (int) number("rechargeableBatteryCapacity");
    }

    public boolean getRechargeableBatteryCharging() {
        return Boolean.parseBoolean(text("rechargeableBatteryCharging"));
    }

    public int getKeypadType() {
        return (int) number("keypadType");
    }
}
