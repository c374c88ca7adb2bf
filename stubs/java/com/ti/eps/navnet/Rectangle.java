/* Stand-in for the handheld link library (not to be had here): see the README. */
package com.ti.eps.navnet;

/** A handheld's screen: width, height and bits a pixel. */
public class Rectangle {
    private final int mWidth;
    private final int mHeight;
    private final int mBitsPerPixel;

    public Rectangle() {
        this(0, 0, 0);
    }

    public Rectangle(int width, int height, int bitsPerPixel) {
        mWidth = width;
        mHeight = height;
        mBitsPerPixel = bitsPerPixel;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getBitsPerPixel() {
        return mBitsPerPixel;
    }
}
