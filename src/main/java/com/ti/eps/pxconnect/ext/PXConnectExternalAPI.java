package com.ti.eps.pxconnect.ext;

/**
 * The program's face to a host program that embeds it. Where such a host has started the link
 * itself, it is initialized; this program on its own starts the link itself.
 */
public class PXConnectExternalAPI {
    /**
     * Created eagerly; the program has one instance.
     */
    private static final PXConnectExternalAPI INSTANCE = new PXConnectExternalAPI();
    /**
     * Starts false, the case where this program runs on its own.
     */
    private boolean mInitialized = false;

    public static PXConnectExternalAPI getInstance() {
        return INSTANCE;
    }

    public boolean wasInitialized() {
        return mInitialized;
    }
}
