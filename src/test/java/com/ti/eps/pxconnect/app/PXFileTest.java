/*
 * Tests the app's file operations on the sample handhelds and on the computer; each handheld is
 * the copied sample folder named after it, such as ColorCAS or Mono. One content listener, added
 * once for the class, records every notification in a shared list, so the tests that count
 * notifications clear that list first. Handheld paths start at / for the handheld's own folder,
 * while the computer is reached through hostAsDevice with real file system paths.
 */
package com.ti.eps.pxconnect.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ti.eps.pxconnect.Handhelds;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

public class PXFileTest {
    /**
     * Shared by all tests; the listener added in start() appends to it.
     */
    private static final List<String> changes = new ArrayList<>();
    private static IPXConnectApp app;
    private static PXDevice color;
    private static PXDevice mono;

    @BeforeClass
    public static void start() throws Exception {
        Handhelds.start();
        app = PXConnectApp.getInstance();
        color = Handhelds.device("ColorCAS");
        mono = Handhelds.device("Mono");
        app.addContentChangedListener(new ContentChangedListener() {
            @Override
            public void contentChanged() {
                changes.add("changed");
            }

            @Override
            public void contentChanged(String oldFullPath, String newFileName) {
                changes.add(oldFullPath + " > " + newFileName);
            }
        });
    }

    /**
     * Keeps only the names, so the checks ignore order and any extra entries.
     */
    private static List<String> names(IPXFile[] files) {
        return Arrays.stream(files).map(IPXFile::getName).collect(Collectors.toList());
    }

    @Test
    public void dirListingListsHandheldAndComputerFolders() {
        // all files, then only the selected handheld's documents and the folders; a missing folder fails
        ProgressStatus status = new ProgressStatus();
        assertTrue(names(app.dirListing(color.getRoot(), status))
                .containsAll(List.of("Algebra.tns", "Geometry.tns", "notes.txt", "Lessons")));
        app.connect(color);
        // With the filter on, only the selected handheld's document types and its folders are
        // listed, so notes.txt drops out.
        app.setNspireSupportedOnly(true);
        try {
            List<String> supported = names(app.dirListing(color.getRoot(), status));
            assertTrue(supported.containsAll(List.of("Algebra.tns", "Geometry.tns", "Lessons")));
            assertFalse(supported.contains("notes.txt"));
        } finally {
            // The filter is turned off in finally so it does not carry over to later tests on the
            // shared app.
            app.setNspireSupportedOnly(false);
        }
        // The computer is reached like a handheld, with a real folder path as the file path.
        IPXFile home = app.hostAsDevice().getFile(Handhelds.folder.getPath());
        assertTrue(names(app.dirListing(home, status)).containsAll(List.of("ColorCAS.properties", "Mono")));
        assertNull(status.getError());
        // A missing folder gives an empty array, not null, and sets the error key.
        assertEquals(0, app.dirListing(color.getFile("/Missing"), status).length);
        assertEquals("Error.DeviceFileNotFound", status.getError());
    }

    @Test
    public void copyFileCopiesEveryWayAndTellsListeners() throws Exception {
        // computer to handheld, handheld to computer, within a handheld, ColorCAS to Mono; a missing source fails
        changes.clear();
        IPXFile algebra = color.getFile("/Algebra.tns");
        IPXDevice host = app.hostAsDevice();
        // Mono.screen is a computer file here, and it lands in ColorCAS's root folder.
        app.copyFile(host.getFile(Handhelds.file("Mono.screen").getPath()), color.getRoot(), new ProgressStatus());
        app.copyFile(algebra, host.getFile(Handhelds.folder.getPath()), new ProgressStatus());
        // copyFileWithNewName takes the new name as given, extension included.
        app.copyFileWithNewName(algebra, "Copy.tns", color.getFile("/Lessons"), new ProgressStatus());
        app.copyFileWithNewName(color.getFile("/Geometry.tns"), "Geo.tns", mono.getRoot(), new ProgressStatus());
        assertTrue(Handhelds.file("ColorCAS/Mono.screen").isFile());
        assertTrue(Handhelds.file("Algebra.tns").isFile());
        assertTrue(Handhelds.file("ColorCAS/Lessons/Copy.tns").isFile());
        assertArrayEquals(Files.readAllBytes(Handhelds.file("ColorCAS/Geometry.tns").toPath()),
                Files.readAllBytes(Handhelds.file("Mono/Geo.tns").toPath()));
        // There is one content change for each of the four copies and no rename-style call.
        assertEquals(List.of("changed", "changed", "changed", "changed"), changes);

        ProgressStatus status = new ProgressStatus();
        // A missing source leaves the status not in progress, writes nothing and sends no
        // notification.
        app.copyFile(color.getFile("/Missing.tns"), mono.getRoot(), status);
        assertEquals("Error.DeviceFileNotFound", status.getError());
        assertFalse(status.isOpInProgress());
        assertFalse(Handhelds.file("Mono/Missing.tns").exists());
        assertEquals(4, changes.size());
    }

    @Test
    public void renameFileKeepsExtensionAndRefusesSeparators() {
        // the extension stays and listeners hear the old path and new name; a name with a separator is refused
        changes.clear();
        ProgressStatus status = new ProgressStatus();
        // The new name is given without an extension, and .tns is kept from the old name.
        app.renameFile(color.getFile("/Lessons/Intro.tns"), "NewName", status);
        assertNull(status.getError());
        assertTrue(Handhelds.file("ColorCAS/Lessons/NewName.tns").isFile());
        assertFalse(Handhelds.file("ColorCAS/Lessons/Intro.tns").exists());
        // Listeners hear the old full path and the bare new name.
        assertEquals(List.of("/Lessons/Intro.tns > NewName"), changes);

        // The same status is reused; the earlier success left no error, so this error comes only
        // from the separator check.
        app.renameFile(color.getFile("/Lessons/NewName.tns"), "../Out", status);
        assertEquals("Error.RenameBadChars", status.getError());
        assertTrue(Handhelds.file("ColorCAS/Lessons/NewName.tns").isFile());
        assertEquals(1, changes.size());
    }

    @Test
    public void mkUniqueNamesFoldersAndLessonBundles() {
        // unique folder and bundle names; Mono allows a folder only at its root
        ProgressStatus status = new ProgressStatus();
        assertEquals("Folder", app.mkUniqueChildDir(color.getRoot(), "Folder", status).getName());
        // A name that is taken gets (1) appended; for a bundle the suffix goes before .tilb.
        assertEquals("Folder(1)", app.mkUniqueChildDir(color.getRoot(), "Folder", status).getName());
        assertTrue(Handhelds.file("ColorCAS/Folder(1)").isDirectory());
        assertEquals("Lesson.tilb", app.mkUniqueLessonBundle(color.getRoot(), "Lesson", status).getName());
        assertEquals("Lesson(1).tilb", app.mkUniqueLessonBundle(color.getRoot(), "Lesson", status).getName());
        // A new lesson bundle is an empty file, not a folder.
        assertEquals(0, Handhelds.file("ColorCAS/Lesson(1).tilb").length());
        assertNull(status.getError());

        // Mono refuses a folder below its root, and nothing is made on disk, not even /Sub.
        assertNull(app.mkUniqueChildDir(mono.getFile("/Sub"), "Folder", status));
        assertEquals("Error.DeviceVersionHirarchyRule", status.getError());
        assertFalse(Handhelds.file("Mono/Sub").exists());
        // A fresh status is used, since the old one still holds the error.
        assertEquals("Folder", app.mkUniqueChildDir(mono.getRoot(), "Folder", new ProgressStatus()).getName());
        assertTrue(Handhelds.file("Mono/Folder").isDirectory());
    }

    @Test
    public void deviceMakesTempFolderAndFullPaths() throws Exception {
        // /tmp is made on first use and found after; paths join with one separator
        assertEquals("/", color.getRoot().getFullPath());
        // The first call makes /tmp and the second finds the same folder.
        assertEquals("/tmp", color.getTempFolder().getFullPath());
        assertTrue(Handhelds.file("ColorCAS/tmp").isDirectory());
        assertEquals("/tmp", color.getTempFolder().getFullPath());
        // A trailing separator on the parent is not doubled.
        assertEquals("/a/b", color.makeFullPath("/a", "b"));
        assertEquals("/a/b", color.makeFullPath("/a/", "b"));
    }
}
