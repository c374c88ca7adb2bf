/*
 * Tests PXDevice and the app's device calls against the sample handhelds plus two definitions
 * written at start. Blank has only a name and an electronic id, and CXC has a device code and a
 * hardware version. Screen capture is checked pixel by pixel against the sample screen files;
 * device info, nickname storage, identify blinking and the type checks follow. The one test that
 * swaps in a mock link restores the real one in a finally block, since all tests share the app.
 */
package com.ti.eps.pxconnect.app;

import static com.ti.eps.pxconnect.Handhelds.device;
import static com.ti.eps.pxconnect.Handhelds.file;
import static com.ti.eps.pxconnect.Handhelds.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ti.eps.navnet.Version;
import com.ti.eps.pxconnect.Handhelds;
import com.ti.eps.pxconnect.connectivity.NavnetConnectivityAPI;
import com.ti.et.navnetcommproxy.MockNavNetCommProxy;
import com.ti.et.navnetcommproxy.NavNetCommProxy;
import com.ti.et.navnetcommproxy.NavNetNodeID;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

public class PXDeviceTest {
    private static PXConnectApp app;

    @BeforeClass
    public static void start() throws Exception {
        Handhelds.start();
        app = (PXConnectApp) PXConnectApp.getInstance();
        // Blank has no screen size, so capturing from it must fail.
        Files.writeString(file("Blank.properties").toPath(), "name=Blank\nelectronicId=B1\n");
        // CXC has no name. Its device code and hardware version make it the CXC non-CAS handheld
        // checked in deviceTypes.
        Files.writeString(file("CXC.properties").toPath(), "electronicId=C1\ndeviceCode=2\nhardwareVersion=0x10\n");
        // Four handhelds: the two samples plus these two, once the link's scan sees them.
        waitFor(() -> app.enumerateConnectedDevices().length == 4);
    }

    private static BufferedImage capture(PXDevice device, ProgressStatus status) {
        // Capture works on the selected handheld, so the device is selected first.
        app.connect(device);
        return app.getScreenCaptureImage(status);
    }

    @Test // colour 565 from two little-endian bytes a pixel, gray from two nibbles a byte, mock's dummy size
    public void screenCapture() throws Exception {
        byte[] b = Files.readAllBytes(file("ColorCAS.screen").toPath());
        ProgressStatus status = new ProgressStatus();
        BufferedImage image = capture(device("ColorCAS"), status);
        assertEquals(BufferedImage.TYPE_USHORT_565_RGB, image.getType());
        assertEquals(320, image.getWidth());
        assertEquals(240, image.getHeight());
        for (int i : new int[] {0, 80, 76639}) {
            // Each 565 pixel is two little-endian bytes: bytes 0x34 then 0x12 give 0x34 | 0x12 <<
            // 8 = 0x1234.
            assertEquals((b[2 * i] & 0xFF) | ((b[2 * i + 1] & 0xFF) << 8), image.getRaster().getDataBuffer().getElem(i));
        }
        // Each byte gives two gray pixels, high nibble first, and each nibble is shifted up four
        // bits: 0x3C gives 0x30 and 0xC0, and 0xA5 gives 0xA0 and 0x50.
        Files.write(file("Mono.screen").toPath(), new byte[] {0x3C, (byte) 0xA5});
        image = capture(device("Mono"), status);
        assertFalse(status.errorOccured());
        assertEquals(BufferedImage.TYPE_BYTE_GRAY, image.getType());
        DataBuffer gray = image.getRaster().getDataBuffer();
        // The buffer still has the full 320 by 240 size even though the screen file holds only two
        // bytes.
        assertEquals(320 * 240, gray.getSize());
        assertEquals(0x30, gray.getElem(0));
        assertEquals(0xC0, gray.getElem(1));
        assertEquals(0xA0, gray.getElem(2));
        assertEquals(0x50, gray.getElem(3));
        MockNavNetCommProxy mock = new MockNavNetCommProxy();
        app.setCommProxy(mock);
        try {
            PXDevice cas = device("ColorCAS");
            // Waits until the mock reports ColorCAS as responsive before capturing through it.
            waitFor(() -> mock.isDeviceStillResponsive(cas.getINodeID()));
            image = capture(cas, status);
            // Through the mock, ColorCAS gives a gray image at the dummy size instead of its
            // colour screen.
            assertEquals(BufferedImage.TYPE_BYTE_GRAY, image.getType());
            assertEquals(320, image.getWidth());
            assertEquals(240, image.getHeight());
        } finally {
            // The real link is put back before the mock is shut down, so later tests never run on
            // a stopped mock.
            app.setCommProxy(NavNetCommProxy.getInstance());
            mock.shutdown();
        }
    }

    @Test // a handheld with no screen size and a non-responsive one give no image and an error
    public void screenCaptureErrors() {
        ProgressStatus status = new ProgressStatus();
        assertNull(capture(device("Blank"), status));
        // Errors are reported as resource keys, not as message text.
        assertEquals("Error.ScreenCaptureFailure", status.getError());
        status = new ProgressStatus();
        assertNull(capture(PXDevice.getDummyNonResponsiveDevice(), status));
        assertEquals("Error.DeviceNotResponse", status.getError());
    }

    @Test // the link, the cached node info and updateDeviceInfo give ColorCAS's values; type check; responsiveness
    public void deviceInfo() {
        PXDevice cas = device("ColorCAS");
        app.connect(cas);
        DeviceInfo info = new DeviceInfo();
        ProgressStatus status = new ProgressStatus();
        app.getDeviceInfo(info, status);
        assertFalse(status.errorOccured());
        // A separate PXDevice for the same node fills in its own info through updateDeviceInfo.
        PXDevice fresh = new PXDevice(cas.getINodeID());
        fresh.updateDeviceInfo();
        // All three sources must agree: the app's call, the app's cached info looked up by node
        // id, and the separate device.
        for (DeviceInfo i : new DeviceInfo[] {info, app.getDevInfo(cas.getINodeID()), fresh.getDeviceInfo()}) {
            assertEquals("1A2B3C4D5E6F0001", i.getElectronicID());
            assertEquals("Sample Colour CAS", i.getDeviceName());
            assertEquals(1, i.getDeviceCode());
            assertEquals(320, i.getImageWidth());
            assertEquals(240, i.getImageHeight());
            Version v = i.getOsVersion();
            assertEquals("3.1.0", v.getMajor() + "." + v.getMinor() + "." + v.getBuild());
            // Memory is reported in KB: 104857600 / 1024 = 102400.
            assertEquals(104857600 / 1024, i.getTotalMemoryKB());
        }
        assertTrue(app.isSameDeviceTypeConnected());
        app.checkDeviceStillResponsive();
        assertFalse(cas.isNonResponsive());
        DeviceInfo other = new DeviceInfo();
        // Giving fresh a non-CAS colour code and selecting it makes the type check fail and leaves
        // the unsupported-files key as the current error.
        other.setDeviceCode(DeviceInfo.NON_CAS_COLOR);
        fresh.setDeviceInfo(other);
        app.connect(fresh);
        assertFalse(app.isSameDeviceTypeConnected());
        assertEquals("SendFile.UnsupportedFilesSkipped.Message", app.getCurrentOperationStatus().getError());
        // A node id with no definition behind it is flagged as non-responsive by the check.
        PXDevice gone = new PXDevice(new NavNetNodeID("Gone"));
        app.connect(gone);
        app.checkDeviceStillResponsive();
        assertTrue(gone.isNonResponsive());
        assertFalse(app.isSameDeviceTypeConnected());
        assertEquals("Error.DeviceNotResponse", app.getCurrentOperationStatus().getError());
    }

    @Test // the nickname is kept by electronic id in the user's home and read back by another PXDevice
    public void nickname() throws Exception {
        PXDevice cas = device("ColorCAS");
        cas.setDeviceNickname("Mine");
        // A new PXDevice for the node reads the nickname back, so the name is stored and not only
        // held on the object.
        assertEquals("Mine", new PXDevice(cas.getINodeID()).getDeviceNickname());
        Properties saved = new Properties();
        // The file is read directly to show that the key is the electronic id.
        try (FileReader in = new FileReader(System.getProperty("user.home") + "/.pxconnect.properties")) {
            saved.load(in);
        }
        assertEquals("Mine", saved.getProperty("1A2B3C4D5E6F0001"));
        // A handheld with no nickname gives the empty string, not null.
        assertEquals("", device("Mono").getDeviceNickname());
    }

    @Test // identify turns the node's blinking on and off; the connectivity API's one-argument form turns it on
    public void identify() {
        PXDevice cas = device("ColorCAS");
        NavNetCommProxy link = app.getCommProxy();
        // The blinking state is read back from the link for this node.
        cas.identify(true);
        assertTrue(link.isBlinking(cas.getINodeID()));
        cas.identify(false);
        assertFalse(link.isBlinking(cas.getINodeID()));
        ((NavnetConnectivityAPI) NavnetConnectivityAPI.getInstance()).identifyDevice(cas.getINodeID());
        assertTrue(link.isBlinking(cas.getINodeID()));
        // A PXDevice built without a node id refuses to identify.
        assertThrows(IllegalArgumentException.class, () -> new PXDevice().identify(true));
    }

    @Test // nested folders by OS version, CXC by hardware version and colour type, OS version, equality by id
    public void deviceTypes() {
        PXDevice cas = device("ColorCAS");
        PXDevice mono = device("Mono");
        PXDevice cxc = device("CXC");
        assertTrue(cas.isNestedFoldersSupported());
        // Mono's OS version is expected to be too low for nested folders.
        assertFalse(mono.isNestedFoldersSupported());
        assertTrue(cxc.isCXCDevice());
        assertTrue(cxc.isCXCNonCASDevice());
        assertFalse(cxc.isCXCCASDevice());
        assertFalse(mono.isCXCDevice());
        assertFalse(cas.isCXCDevice());
        assertEquals("3.1.0", cas.getOSSoftwareVersion().toString());
        // With no device info, the version reads as 0.0.0.
        assertEquals("0.0.0", new PXDevice().getOSSoftwareVersion().toString());
        // Equality goes by node id, so a new object on ColorCAS's node equals it.
        assertEquals(cas, new PXDevice(cas.getINodeID()));
        assertNotEquals(cas, mono);
    }
}
