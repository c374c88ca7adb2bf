package com.ti.eps.pxconnect.fileConversion;

/** The document conversion service that a host program may hand to PXConnectApp. */
public interface IFileConversionAPI {
}
