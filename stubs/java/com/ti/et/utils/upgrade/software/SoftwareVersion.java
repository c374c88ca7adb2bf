/* Stand-in for the handheld link library's version utility (not to be had here): see the README. */
package com.ti.et.utils.upgrade.software;

public class SoftwareVersion {
    private final int mMajor;
    private final int mMinor;
    private final int mBuild;

    public SoftwareVersion(int major, int minor, int build) {
        mMajor = major;
        mMinor = minor;
        mBuild = build;
    }

    @Override
    public String toString() {
        return mMajor + "." + mMinor + "." + mBuild;
    }
}
