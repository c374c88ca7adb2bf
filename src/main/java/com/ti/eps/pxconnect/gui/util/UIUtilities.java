package com.ti.eps.pxconnect.gui.util;

import java.net.URL;

import javax.swing.ImageIcon;

public class UIUtilities {
    /** The image at a class path resource; null where there is none. */
    public static ImageIcon createImageIcon(String resourcePath) {
        // A path without a leading slash resolves against this class's package.
        URL url = UIUtilities.class.getResource(resourcePath);
        return url == null ? null : new ImageIcon(url);
    }
}
