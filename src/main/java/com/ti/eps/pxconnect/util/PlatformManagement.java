/*
 * Tells whether the JVM's os.name property begins with Mac.
 */
package com.ti.eps.pxconnect.util;

public class PlatformManagement {
    public static boolean isMac() {
        return System.getProperty("os.name").startsWith("Mac");
    }
}
