package com.ti.eps.pxconnect;

import static org.junit.Assert.assertTrue;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.connectivity.NavnetConnectivityAPI;
import com.ti.et.navnetcommproxy.NavNetCommProxy;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * A copy of the sample handhelds of stubs/handhelds in a new folder, and a new user's home; the
 * link and the app are started on them as the start does. Each test class runs in its own
 * JVM (see pom.xml), so each gets its own copy.
 */
public final class Handhelds {
    public static File folder;

    /** The copy and the home, with the link and the user's settings pointed at them; nothing started. */
    public static File copy() throws IOException {
        folder = Files.createTempDirectory("handhelds").toFile();
        Path from = new File("stubs/handhelds").toPath();
        try (Stream<Path> paths = Files.walk(from)) {
            // The walk visits a folder before its contents. Copying a folder makes it empty, so
            // its files have a place to go. The root already exists and is skipped.
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path to = folder.toPath().resolve(from.relativize(path).toString());
                if (!Files.isDirectory(to)) {
                    Files.copy(path, to);
                }
            }
        }
        // Set before anything starts, so the link and settings use the copy and the new home.
        System.setProperty("navnet.handhelds", folder.getPath());
        // A fresh home gives UserPropertyManagement an empty settings file, so no nicknames carry
        // over between runs.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        return folder;
    }

    /** The copy, with the link and the app started on it and both sample handhelds connected. */
    public static File start() throws IOException {
        copy();
        NavnetConnectivityAPI.getInstance();
        PXConnectApp.getInstance().setCommProxy(NavNetCommProxy.getInstance());
        // The two sample handhelds. Tests that add definitions wait for their own counts.
        waitFor(() -> PXConnectApp.getInstance().enumerateConnectedDevices().length == 2);
        return folder;
    }

    /** The connected handheld that the definition NAME.properties makes. */
    public static PXDevice device(String name) {
        for (PXDevice device : PXConnectApp.getInstance().enumerateConnectedDevices()) {
            // A node id's text is the definition file's base name.
            if (device.getINodeID().toString().equals(name)) {
                return device;
            }
        }
        throw new AssertionError(name + " is not connected");
    }

    public static File file(String path) {
        return new File(folder, path);
    }

    /** Waits up to ten seconds for the condition (the link scans about once a second). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // Polls every 50 ms until the condition holds or ten seconds pass.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Re-evaluates once, so a condition met just at the deadline still passes.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
