package com.ti.eps.pxconnect.gui.util;

/** Runs work that could take a while on its own thread, off the caller's. */
public class CouldTakeAwhile extends Thread {
    public CouldTakeAwhile(Runnable work) {
        // Nothing runs until the caller calls start(). Every such thread bears the same name.
        super(work, "CouldTakeAwhile");
    }
}
