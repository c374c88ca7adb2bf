/*
 * Keeps one shared extension list and tells whether a file name ends with any of them, with case
 * ignored on both sides.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

/** The document extensions that the selected handheld supports. */
public class SupportedFileTypes {
    private static String[] sDocExt = new String[0];

    public static void setDocExt(String[] extensions) {
        sDocExt = extensions;
    }

    public static boolean isSupported(String fileName) {
        // The list starts empty, so no name matches until setDocExt is called.
        for (String ext : sDocExt) {
            if (fileName.toLowerCase().endsWith(ext.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
