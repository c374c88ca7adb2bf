/*
 * Reads and writes user settings in a properties file in the user's home, loading the whole file
 * afresh on every call with nothing cached. A missing or unreadable file reads as empty, and I/O
 * failures are only logged.
 */
package com.ti.eps.pxconnect.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Logger;

/** The user's settings, kept in a file in the user's home folder so they last between runs. */
public class UserPropertyManagement {
    private static final Logger LOG = Logger.getLogger(UserPropertyManagement.class.getName());

    private static File file() {
        return new File(System.getProperty("user.home"), ".pxconnect.properties");
    }

    private static synchronized Properties load() {
        Properties props = new Properties();
        if (file().exists()) {
            try (InputStream in = new FileInputStream(file())) {
                props.load(in);
            } catch (IOException e) {
                LOG.warning("Can't read " + file() + ": " + e);
            }
        }
        return props;
    }

    public static String getUserProperty(String key) {
        return load().getProperty(key);
    }

    public static synchronized void setUserProperty(String key, String value) {
        Properties props = load();
        props.setProperty(key, value);
        // Rewrites the whole file with every key loaded above, under the same class lock as load,
        // so two writers in this JVM cannot drop each other's key.
        try (OutputStream out = new FileOutputStream(file())) {
            props.store(out, null);
        } catch (IOException e) {
            LOG.warning("Can't write " + file() + ": " + e);
        }
    }
}
