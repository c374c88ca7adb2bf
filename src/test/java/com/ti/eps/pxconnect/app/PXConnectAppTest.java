/*
 * Tests the app singleton against the copied sample handhelds, which are started once for the
 * class: plugging and unplugging, selecting a handheld, the update-check memory, listener
 * notifications and shutdown. Deleting a handheld's .properties definition in the copied folder
 * unplugs it, and writing it back plugs it in again. Listeners added in one test stay on the
 * shared app, so each test counts with counters it creates itself.
 */
package com.ti.eps.pxconnect.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ti.eps.pxconnect.Handhelds;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.et.navnetcommproxy.MockNavNetCommProxy;
import com.ti.et.navnetcommproxy.NavNetCommProxy;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;

public class PXConnectAppTest {
    /**
     * Taken when the class loads, before start() copies the handhelds and sets the link.
     */
    private static final IPXConnectApp app = PXConnectApp.getInstance();

    @BeforeClass
    public static void start() throws Exception {
        // Copies the samples, starts the link and waits until both sample handhelds are connected,
        // so tests can look them up by name.
        Handhelds.start();
    }

    /** Unplugging drops a handheld, flags it when selected, and tells the listeners. */
    @Test
    public void connectedHandheldsFollowPlugging() throws Exception {
        // These are counters rather than flags because the link rescans about once a second on its
        // own thread and may fire more than once.
        AtomicInteger changed = new AtomicInteger();
        AtomicInteger status = new AtomicInteger();
        AtomicInteger nonResponsive = new AtomicInteger();
        app.addConnectedDevicesChangedListener(changed::incrementAndGet);
        app.addUpdateStatusListener(status::incrementAndGet);
        app.addDeviceNonResponsiveListener(nonResponsive::incrementAndGet);
        PXDevice colour = Handhelds.device("ColorCAS");
        PXDevice mono = Handhelds.device("Mono");
        // ColorCAS is selected so that removing it should flag the selected handheld as
        // non-responsive.
        app.connect(colour);
        File colourFile = Handhelds.file("ColorCAS.properties");
        File monoFile = Handhelds.file("Mono.properties");
        // The bytes are kept so both definitions can be written back at the end, and later tests
        // still see two handhelds.
        byte[] colourBytes = Files.readAllBytes(colourFile.toPath());
        byte[] monoBytes = Files.readAllBytes(monoFile.toPath());

        colourFile.delete();
        // Waits for the list to shrink and for both listeners to fire, since the scan runs on
        // another thread.
        Handhelds.waitFor(() -> app.enumerateConnectedDevices().length == 1 && changed.get() > 0 && status.get() > 0);
        // assertSame shows that Mono's object survives the rescan and is not rebuilt.
        assertSame(mono, app.enumerateConnectedDevices()[0]);
        assertTrue(colour.isNonResponsive());
        // With the selected handheld gone, updateStatus is expected to send exactly one
        // non-responsive report.
        app.updateStatus();
        assertEquals(1, nonResponsive.get());

        monoFile.delete();
        Handhelds.waitFor(() -> app.enumerateConnectedDevices().length == 0);
        // Mono was never selected, so it is not flagged when it goes.
        assertFalse(mono.isNonResponsive());
        // With nothing connected, this second updateStatus must add no report, so the count stays
        // at one.
        app.updateStatus();
        assertEquals("no handheld left: no non-responsive report", 1, nonResponsive.get());

        Files.write(colourFile.toPath(), colourBytes);
        Files.write(monoFile.toPath(), monoBytes);
        // Writing both files back brings the handhelds back, and ColorCAS as listed again is not
        // flagged.
        Handhelds.waitFor(() -> app.enumerateConnectedDevices().length == 2);
        assertFalse(Handhelds.device("ColorCAS").isNonResponsive());
    }

    /** Selecting sets the selected handheld, its document types, the view flag, and tells the listeners. */
    @Test
    public void connectSelectsTheHandheld() {
        AtomicInteger selected = new AtomicInteger();
        app.addAppSelectedDeviceChangedListener(selected::incrementAndGet);
        PXDevice mono = Handhelds.device("Mono");
        // The false argument turns the view-change flag off. Selecting Mono loads its extensions
        // into SupportedFileTypes, where .tns is in and .tilb is out.
        app.connect(mono, false);
        assertSame(mono, app.connectedDevice());
        assertFalse(app.canChangeViewOnConnect());
        assertTrue(SupportedFileTypes.isSupported("a.tns"));
        assertFalse(SupportedFileTypes.isSupported("a.tilb"));

        app.setChangeViewOnConnect(true);
        // The one-argument connect leaves the flag as set, and ColorCAS's types add .tilb.
        app.connect(Handhelds.device("ColorCAS"));
        assertTrue(app.canChangeViewOnConnect());
        assertTrue(SupportedFileTypes.isSupported("a.tilb"));

        PXDevice dummy = PXDevice.getDummyNonResponsiveDevice();
        // Selecting the dummy makes it the connected device but does not replace ColorCAS's
        // document types.
        app.connect(dummy);
        assertSame(dummy, app.connectedDevice());
        assertTrue("a non-responsive selection keeps the types", SupportedFileTypes.isSupported("a.tilb"));
        // Three selections give three listener calls. The counter is created in this test, so
        // selections made by earlier tests are not counted.
        assertEquals(3, selected.get());
    }

    /** A handheld checked for updates is remembered by its electronic id. */
    @Test
    public void updateCheckIsRememberedByElectronicId() {
        PXDevice colour = Handhelds.device("ColorCAS");
        assertFalse(app.isDeviceUpdateChecked(colour));
        // It is marked twice to show that a repeat is harmless. The mark is then found through a
        // new PXDevice on the same node, and Mono stays unmarked.
        app.deviceUpdateChecked(colour);
        app.deviceUpdateChecked(colour);
        assertTrue(app.isDeviceUpdateChecked(new PXDevice(colour.getINodeID())));
        assertFalse(app.isDeviceUpdateChecked(Handhelds.device("Mono")));
    }

    /** Each notification reaches the listeners of its kind, and a removed listener is not told. */
    @Test
    public void notificationsReachTheirListeners() {
        // The list records the order of notifications, so the final comparison checks both the
        // order and that nothing extra arrived.
        List<String> told = new ArrayList<String>();
        ContentChangedListener content = new ContentChangedListener() {
            public void contentChanged() {
                told.add("content");
            }

            public void contentChanged(String oldFullPath, String newFileName) {
                told.add(oldFullPath + ">" + newFileName);
            }
        };
        app.addContentChangedListener(content);
        app.addFilterByListener(ae -> told.add(ae.getActionCommand()));
        app.addICaptureSelectedHandheldListener(() -> told.add("capture"));
        ((PXConnectApp) app).addIPXConnectContentListener(() -> told.add("pxconnect"));

        app.notifyContentChanged();
        app.notifyContentChanged("/a.tns", "b");
        app.fireFilterByUpdated(new ActionEvent(this, 0, "filter"));
        ((PXConnectApp) app).fireICaptureSelectedHandheldEvent();
        ((PXConnectApp) app).notifyPXConnectContentChanged();
        app.removeContentChangedListener(content);
        // After the listener is removed, this call must add nothing, so "content" appears only
        // once.
        app.notifyContentChanged();
        assertEquals(List.of("content", "/a.tns>b", "filter", "capture", "pxconnect"), told);
    }

    /** shutDown stops the link on another thread than the caller's. */
    @Test
    public void shutDownStopsTheLinkOffTheCallersThread() throws Exception {
        AtomicReference<Thread> stoppedOn = new AtomicReference<Thread>();
        CountDownLatch stopped = new CountDownLatch(1);
        // A mock proxy whose shutdown records the thread it runs on and releases the latch.
        app.setCommProxy(new MockNavNetCommProxy() {
            @Override
            public void shutdown() {
                stoppedOn.set(Thread.currentThread());
                stopped.countDown();
            }
        });
        app.shutDown();
        // Waits on the latch because shutDown may return before the stop has run.
        assertTrue(stopped.await(5, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), stoppedOn.get());
        // Puts the real link back for the other tests in this JVM.
        app.setCommProxy(NavNetCommProxy.getInstance());
    }
}
