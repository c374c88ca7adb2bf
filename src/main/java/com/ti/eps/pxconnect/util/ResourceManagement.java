package com.ti.eps.pxconnect.util;

import java.util.ResourceBundle;

/** The program's texts, error messages and icon paths. */
public class ResourceManagement {
    public static ResourceBundle getRes() {
        return ResourceBundle.getBundle("com.ti.eps.pxconnect.resources.PXConnect");
    }

    public static String getString(String key) {
        // A missing key throws MissingResourceException rather than returning null.
        return getRes().getString(key);
    }
}
