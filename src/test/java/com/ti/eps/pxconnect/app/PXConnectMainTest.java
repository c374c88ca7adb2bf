/*
 * Starts the whole program through main on a fresh copy of the sample handhelds and drives the
 * device explorer window on the Swing thread. The helpers reach the explorer's scroll panes by
 * index: 0 holds the handheld list and 1 the selected handheld's files. The single test goes
 * through listing and selecting, unplugging and replugging, the Install OS dialog, and closing the
 * window.
 */
package com.ti.eps.pxconnect.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ti.eps.pxconnect.Handhelds;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;
import com.ti.eps.pxconnect.gui.util.InstallOSDialog;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class PXConnectMainTest {

    private static JList<?> list(int index) {
        // Assumes the explorer's child at that index is a scroll pane whose view is a JList; any
        // other layout fails with a ClassCastException.
        return (JList<?>) ((JScrollPane) DeviceExplorer.getInstance().getComponent(index)).getViewport().getView();
    }

    private static boolean lists(int index, Object element) {
        ListModel<?> model = list(index).getModel();
        for (int i = 0; i < model.getSize(); i++) {
            // Matches by equals, not by identity.
            if (model.getElementAt(i).equals(element)) {
                return true;
            }
        }
        return false;
    }

    private static boolean showing(Class<?> type) {
        return Arrays.stream(Window.getWindows()).anyMatch(w -> type.isInstance(w) && w.isShowing());
    }

    /** The window lists the handhelds, shows the chosen one's files, follows plugging, opens Install OS, stops the link on close. */
    @Test
    public void startOpensTheDeviceExplorer() throws Exception {
        // Only copies the samples without starting the link, because main is expected to start it.
        Handhelds.copy();
        PXConnectMain.main(new String[0]);
        Handhelds.waitFor(() -> showing(JFrame.class) && list(0).getModel().getSize() == 2);
        JFrame frame = (JFrame) JFrame.getFrames()[0];
        @SuppressWarnings("unchecked")
        JList<PXDevice> devices = (JList<PXDevice>) list(0);
        PXDevice colour = Handhelds.device("ColorCAS");
        // Asks the renderer, on the Swing thread, for the label shown for ColorCAS: its name
        // followed by its electronic id.
        SwingUtilities.invokeAndWait(() -> assertEquals("Sample Colour CAS 1A2B3C4D5E6F0001", ((JLabel) devices
                .getCellRenderer().getListCellRendererComponent(devices, colour, 0, false, false)).getText()));

        SwingUtilities.invokeAndWait(() -> devices.setSelectedValue(colour, false));
        assertSame(colour, PXConnectApp.getInstance().connectedDevice());
        assertTrue(lists(1, "Algebra.tns") && lists(1, "Lessons"));

        File definition = Handhelds.file("ColorCAS.properties");
        byte[] bytes = Files.readAllBytes(definition.toPath());
        definition.delete();
        // Unplugging the selected handheld drops it from the handheld list and also empties the
        // file list.
        Handhelds.waitFor(() -> list(0).getModel().getSize() == 1 && list(1).getModel().getSize() == 0);
        assertTrue(colour.isNonResponsive());
        Files.write(definition.toPath(), bytes);
        Handhelds.waitFor(() -> lists(0, colour));

        // Uses invokeLater, not invokeAndWait, because the first menu item opens a dialog that
        // could hold the Swing thread until the dialog closes.
        SwingUtilities.invokeLater(frame.getJMenuBar().getMenu(0).getItem(0)::doClick);
        Handhelds.waitFor(() -> showing(InstallOSDialog.class));
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof InstallOSDialog).forEach(Window::dispose));

        // Closing the window should dispose it and stop the link.
        SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        assertFalse(frame.isDisplayable());
        // A definition added after the close must not be picked up: after more than two scan
        // periods the app still lists only two handhelds.
        Files.copy(Handhelds.file("Mono.properties").toPath(), Handhelds.file("Late.properties").toPath());
        Thread.sleep(2500);
        assertEquals(2, PXConnectApp.getInstance().enumerateConnectedDevices().length);
    }
}
