/* Stand-in for the handheld link library (not to be had here): see the README. */
package com.ti.eps.navnet;

/** major.minor.build; a missing part is 0. */
public class Version {
    private final int[] mParts = new int[3];

    public Version(String text) {
        String[] parts = text.split("\\.");
        for (int i = 0; i < mParts.length && i < parts.length; i++) {
            mParts[i] = parts[i].isEmpty() ? 0 : Integer.parseInt(parts[i].trim());
        }
    }

    public int getMajor() {
        return mParts[0];
    }

    public int getMinor() {
        return mParts[1];
    }

    public int getBuild() {
        return mParts[2];
    }
}
