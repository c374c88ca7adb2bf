/*
 * Plain stand-in for the optional transfer tool, another program that is not to be had here: it
 * only reports what it was asked. See the README.
 */
package com.ti.et.transferTool.implementation;

import java.util.Arrays;

public class TransferTool {
    private static final TransferTool INSTANCE = new TransferTool();

    public static TransferTool getInstance() {
        return INSTANCE;
    }

    public void launchTransferToolInMode(int mode, String[] texts) {
        System.out.println("TransferTool stand-in: mode " + mode + " " + Arrays.toString(texts));
    }
}
