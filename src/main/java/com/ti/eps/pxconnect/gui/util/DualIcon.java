/*
 * Paints two icons as one: the right one is drawn just past the left one's width, and each is
 * moved down so it sits centred in the height of the taller.
 */
package com.ti.eps.pxconnect.gui.util;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/** Two icons side by side, each centred in the height. */
public class DualIcon implements Icon {
    private final Icon mLeft;
    private final Icon mRight;

    public DualIcon(Icon left, Icon right) {
        mLeft = left;
        mRight = right;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        // The offset is half the height gap: a 16-high icon beside a 24-high one is drawn (24 -
        // 16) / 2 = 4 pixels down.
        mLeft.paintIcon(c, g, x, y + (getIconHeight() - mLeft.getIconHeight()) / 2);
        mRight.paintIcon(c, g, x + mLeft.getIconWidth(), y + (getIconHeight() - mRight.getIconHeight()) / 2);
    }

    public int getIconWidth() {
        return mLeft.getIconWidth() + mRight.getIconWidth();
    }

    public int getIconHeight() {
        return Math.max(mLeft.getIconHeight(), mRight.getIconHeight());
    }
}
