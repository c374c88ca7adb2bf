/* Stand-in for the handheld link library (not to be had here): see the README. */
package com.ti.et.navnetcommproxy;

import com.ti.eps.navnet.FileAttributes;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** A folder entry as the link lists it: the name comes as UTF-8 bytes ending in a NUL byte. */
public class FileAttributesProxy extends FileAttributes {
    private final byte[] mName;

    public FileAttributesProxy(File file) {
        super(file);
        byte[] name = file.getName().getBytes(StandardCharsets.UTF_8);
        mName = Arrays.copyOf(name, name.length + 1);
    }

    public byte[] getNameAsBytes() {
        return mName;
    }
}
