/*
 * Runs one shared sequence of file operations against two IConnectivityAPI implementations,
 * NavnetConnectivityAPI over the link and MockNavnetConnectivityAPI, and checks each step's effect
 * on the folder that holds the handheld's files. start() creates a temporary host folder and a
 * three-byte source file holding "abc" once, before any test runs, and every test shares them. The
 * link tests address the ColorCAS and Mono handhelds. The mock tests use any node name. Beyond
 * file operations, the tests check device info, screen bytes, error keys carried as exception
 * messages, and connection notifications.
 */
package com.ti.eps.pxconnect.connectivity;

import static org.junit.Assert.*;

import com.ti.eps.pxconnect.Handhelds;
import com.ti.eps.pxconnect.app.*;
import com.ti.et.navnetcommproxy.NavNetNodeID;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConnectivityAPITest {
    private static final NavNetNodeID CAS = new NavNetNodeID("ColorCAS");
    /**
     * Temporary folder on the computer side; files fetched back from a handheld land here.
     */
    private static File host;
    /**
     * Path of a.tns inside host, holding "abc"; every sendFile sends it and every fetched copy is
     * compared with it.
     */
    private static String src;

    /**
     * Runs once for the class, so src exists before any test reads it.
     */
    @BeforeClass
    public static void start() throws Exception {
        Handhelds.start();
        host = Files.createTempDirectory("host").toFile();
        src = new File(host, "a.tns").getPath();
        Files.writeString(new File(src).toPath(), "abc");
    }

    private static String names(FileAttributes[] list) {
        // Builds a sorted text of entry names so listing order does not matter, with folders
        // marked by a trailing slash: entries c.tns, a.tns and folder Lessons give "[Lessons/,
        // a.tns, c.tns]".
        return new TreeSet<>(Arrays.stream(list).map(f -> f.getName() + (f.isFolder() ? "/" : "")).toList()).toString();
    }

    private static String read(File file) throws Exception {
        return Files.readString(file.toPath());
    }

    // every file operation on both APIs: the handheld's files change for real; the sent history
    private static void fileOperations(IConnectivityAPI api, NavNetNodeID node, File root) throws Exception {
        api.mkDir(node, "/New");
        assertTrue(new File(root, "New").isDirectory());
        api.sendFile(node, src, "/New/a.tns", new ProgressStatus());
        assertEquals("abc", read(new File(root, "New/a.tns")));
        // The history must hold exactly this one send, so the node's history must be empty when
        // the sequence starts.
        assertEquals(List.of(src), api.getSentFileHistory(node));
        api.clearSentFileHistory(node);
        assertTrue(api.getSentFileHistory(node).isEmpty());
        assertFalse(api.getFileAttributes(node, "/New/a.tns").isFolder());
        api.copyFile(node, "/New/a.tns", "/New/b.tns", new ProgressStatus());
        // rename takes only the new name, not a path, so b.tns becomes c.tns in the same folder.
        api.rename(node, "/New/b.tns", "c.tns");
        assertEquals("[a.tns, c.tns]", names(api.enumDirectory(node, "/New")));
        // The fetched file is named from the node's string form, so link and mock runs write
        // different files in host.
        File back = new File(host, node + ".tns");
        api.getFile(node, "/New/c.tns", back.getPath(), new ProgressStatus());
        assertEquals("abc", read(back));
        // Both files are deleted first so the folder is empty when rmDir runs.
        api.delete(node, "/New/a.tns");
        api.delete(node, "/New/c.tns");
        api.rmDir(node, "/New");
        assertFalse(new File(root, "New").exists());
    }

    @Test // the link's file operations on ColorCAS's folder
    public void linkFileOperations() throws Exception {
        IConnectivityAPI api = NavnetConnectivityAPI.getInstance();
        // Lists the ColorCAS root before fileOperations adds New, so only the fixture's own
        // entries appear.
        assertEquals("[Algebra.tns, Geometry.tns, Lessons/, notes.txt]", names(api.enumDirectory(CAS, "/")));
        fileOperations(api, CAS, Handhelds.file("ColorCAS"));
        // The size reported by getFileAttributes must equal the byte length of the backing file.
        assertEquals(Handhelds.file("ColorCAS/notes.txt").length(), api.getFileAttributes(CAS, "/notes.txt").getSize());
    }

    @Test // device info, screen bytes, and the link's errors as DeviceException keys
    public void linkInfoScreenAndErrors() throws Exception {
        IConnectivityAPI api = NavnetConnectivityAPI.getInstance();
        DeviceInfo info = new DeviceInfo();
        api.getDeviceInfo(CAS, info);
        assertEquals("Sample Colour CAS", info.getDeviceName());
        assertEquals("CasColor", info.getDeviceType());
        assertEquals(102400, info.getTotalMemoryKB());
        assertEquals(3, info.getOsVersion().getMajor());
        assertEquals(16, info.getImageBitsPerPixel());
        byte[] screen = Files.readAllBytes(Handhelds.file("ColorCAS.screen").toPath());
        // Only 500 bytes are asked for; Arrays.copyOf pads with zeros if the screen file is
        // shorter, so a short file still compares equal.
        assertArrayEquals(Arrays.copyOf(screen, 500), api.getDeviceDisplayDataArray(CAS, 500, new ProgressStatus(), info.getScreen()));
        assertEquals("Error.DeviceFileNotFound", assertThrows(DeviceException.class, () -> api.delete(CAS, "/none.tns")).getMessage());
        // A node with no handheld behind it fails as not responding rather than as a missing file.
        assertEquals("Error.DeviceNotResponse", assertThrows(DeviceException.class, () -> api.enumDirectory(new NavNetNodeID("Nope"), "/")).getMessage());
        // A slash in the new name is rejected as RenameFileException, and the next line checks
        // that the file was left in place.
        assertEquals("Error.RenameBadChars", assertThrows(RenameFileException.class, () -> api.rename(CAS, "/notes.txt", "a/b")).getMessage());
        assertTrue(Handhelds.file("ColorCAS/notes.txt").exists());
        // A missing OS file on the computer ends in the host I/O error key.
        assertEquals("Error.DeviceFileXfer.HostIOFailed", assertThrows(DeviceException.class, () -> api.installOS(CAS, "/no/os.tco", new ProgressStatus())).getMessage());
    }

    @Test // a listener added late hears both handhelds replayed, then Mono unplugged
    public void lateListenerHearsConnections() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        // The listener is added after both handhelds have connected, yet the next line expects
        // both events right away, so adding it must replay current connections before returning;
        // the list is copy-on-write because later events arrive from another thread.
        NavnetConnectivityAPI.getInstance().addNodeNotificationListener((node, connect) -> heard.add(node + "=" + connect));
        // Compared as a set because the replay order is not fixed.
        assertEquals(Set.of("ColorCAS=true", "Mono=true"), new HashSet<>(heard));
        // Deleting a handheld's definition file unplugs it.
        assertTrue(Handhelds.file("Mono.properties").delete());
        Handhelds.waitFor(() -> heard.contains("Mono=false"));
        // Exactly three events: the two replays and one disconnect, so no event may be repeated.
        assertEquals(3, heard.size());
    }

    @Test // the mock's file operations on its temp folder, its screen pattern and dummy info
    public void mockFileOperations() throws Exception {
        IConnectivityAPI api = MockNavnetConnectivityAPI.getInstance();
        NavNetNodeID any = new NavNetNodeID("Any");
        // The mock keeps its handheld files under dummyRoot, so the shared checks look there.
        File root = ((MockNavnetConnectivityAPI) api).dummyRoot;
        fileOperations(api, any, root);
        // Null progress status and screen are accepted; byte 0 is -127, byte 1 is -126 and byte
        // 255 is -127 again.
        assertArrayEquals(new byte[] {-127, -126}, Arrays.copyOf(api.getDeviceDisplayDataArray(any, 256, null, null), 2));
        assertEquals(-127, api.getDeviceDisplayDataArray(any, 256, null, null)[255]);
        DeviceInfo info = new DeviceInfo();
        api.getDeviceInfo(any, info);
        // The mock reports the node's name as its electronic ID.
        assertEquals("Any", info.getElectronicID());
        assertEquals(38400, info.getDisplaySize());
    }

    @Test // the mock's error paths and a transfer cancelled before it starts
    public void mockErrorsAndCancel() throws Exception {
        IConnectivityAPI api = MockNavnetConnectivityAPI.getInstance();
        NavNetNodeID any = new NavNetNodeID("Any");
        api.mkDir(any, "/Twice");
        // Creating a folder that already exists fails with MkDirException.
        assertThrows(MkDirException.class, () -> api.mkDir(any, "/Twice"));
        assertThrows(DeviceFileNotFoundException.class, () -> api.getFileAttributes(any, "/none"));
        assertThrows(DeviceFileNotFoundException.class, () -> api.delete(any, "/none"));
        ProgressStatus status = new ProgressStatus();
        // Cancelled before the send starts: sendFile does not throw, leaves the cancel key on the
        // status, and writes nothing, so Twice stays empty.
        status.cancel();
        api.sendFile(any, src, "/Twice/a.tns", status);
        assertEquals("Error.OperationCancelled", status.getError());
        assertEquals(0, api.enumDirectory(any, "/Twice").length);
    }
}
