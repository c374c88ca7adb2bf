/* Stand-in for the handheld link library's version utility (not to be had here): see the README. */
package com.ti.et.utils.upgrade.software;

/** The version of a handheld's OS. */
public class OSSoftwareVersion extends SoftwareVersion {
    public OSSoftwareVersion(int major, int minor, int build) {
        super(major, minor, build);
    }
}
