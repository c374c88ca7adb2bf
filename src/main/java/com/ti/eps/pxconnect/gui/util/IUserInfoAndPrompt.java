package com.ti.eps.pxconnect.gui.util;

/** The prompts that a host program may hand to PXConnectApp. */
public interface IUserInfoAndPrompt {
}
