/*
 * Drives InstallOSDialog on the Swing event thread against the handhelds that Handhelds sets up,
 * and also calls the app's installOS and installDictionary directly. start() writes os.tco, 20000
 * zero bytes, once for the class, and it serves as both the OS image and the dictionary. find
 * walks a component tree for a type and an optional text, showing searches every visible window
 * for dialogs that a click opens, and open builds and shows the dialog on the event thread. A
 * third handheld is plugged in by writing its definition file and unplugged by deleting it.
 */
package com.ti.eps.pxconnect.gui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.eps.pxconnect.Handhelds;
import com.ti.eps.pxconnect.app.IPXConnectApp;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.navnetcommproxy.NavNetNodeID;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class InstallOSDialogTest {
    private static File osFile;

    @BeforeClass
    public static void start() throws Exception {
        Handhelds.start();
        osFile = Handhelds.file("os.tco");
        Files.write(osFile.toPath(), new byte[20000]);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Component> T find(Container in, Class<T> type, String text) {
        for (Component c : in.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(type == JButton.class
                    ? ((JButton) c).getText() : ((JLabel) c).getText().replaceAll("<[^>]*>", "")))) {
                return (T) c;
            }
            T inner = c instanceof Container ? find((Container) c, type, text) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static <T extends Component> T showing(Class<T> type) {
        // The predicate runs repeatedly, so the match is carried out of the lambda through an
        // AtomicReference.
        AtomicReference<T> found = new AtomicReference<T>();
        Handhelds.waitFor(() -> {
            // Every showing window is searched, so the first match may come from any open window.
            Optional<T> c = Arrays.stream(Window.getWindows()).filter(Window::isShowing)
                    .map(w -> find(w, type, null)).filter(x -> x != null).findFirst();
            c.ifPresent(found::set);
            return c.isPresent();
        });
        return found.get();
    }

    private static InstallOSDialog open() throws Exception {
        AtomicReference<InstallOSDialog> dialog = new AtomicReference<InstallOSDialog>();
        // Construction and setVisible both run on the event thread, and the dialog is returned
        // only after both have finished.
        SwingUtilities.invokeAndWait(() -> {
            dialog.set(new InstallOSDialog(null, false));
            dialog.get().setVisible(true);
        });
        return dialog.get();
    }

    /**
     * The dialog lists the handhelds, follows plugging on the Swing thread, enables Continue on a
     * selection, installs on a handheld plugged in while it is open, and Cancel closes it.
     */
    @Test
    public void dialogInstallsOnTheChosenHandheld() throws Exception {
        InstallOSDialog dialog = open();
        JTable table = find(dialog, JTable.class, null);
        AtomicBoolean offSwingThread = new AtomicBoolean();
        // Records whether any table-model event fires off the event thread; compareAndSet from
        // false keeps the first true.
        table.getModel().addTableModelListener(e -> offSwingThread.compareAndSet(false, !SwingUtilities.isEventDispatchThread()));
        assertEquals(2, table.getRowCount());
        // Row order is not fixed, so the ColorCAS row is found by its text.
        int row = ((JRadioButton) table.getValueAt(0, 0)).getText().startsWith("Sample Colour") ? 0 : 1;
        assertEquals("Sample Colour CAS 0001", ((JRadioButton) table.getValueAt(row, 0)).getText());
        // The second column shows the OS file extension and version.
        assertEquals(".tco 3.1.0", table.getValueAt(row, 1));

        // An INodeID that is not a handheld node must be ignored; the empty invokeAndWait lets
        // anything nodeConnected posted to the event thread run before rows are counted.
        dialog.nodeConnected(new INodeID() { });
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("only handheld nodes are listed", 2, table.getRowCount());
        File third = Handhelds.file("Third.properties");
        // Writing the definition file plugs in a third handheld, which the dialog must add as it
        // appears.
        Files.write(third.toPath(), "name=Third\nelectronicId=ABCDEF9999\nversion=2.0.1\n".getBytes());
        Handhelds.waitFor(() -> table.getRowCount() == 3);

        JButton continueButton = find(dialog, JButton.class, "Continue");
        // Continue stays disabled until a row is selected.
        assertFalse(continueButton.isEnabled());
        SwingUtilities.invokeAndWait(() -> {
            // Selects row 2, the row added for Third.
            table.setRowSelectionInterval(2, 2);
            table.paintImmediately(table.getBounds());
        });
        assertTrue(continueButton.isEnabled());
        // invokeLater, so this thread can go on to find the file chooser that the click opens
        // while the click is still running.
        SwingUtilities.invokeLater(continueButton::doClick);
        JFileChooser chooser = showing(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(osFile);
            chooser.approveSelection();
        });
        JOptionPane message = showing(JOptionPane.class);
        assertEquals("The OS was installed.", message.getMessage());
        // Closes the message's window so later searches do not find it.
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(message).dispose());
        third.delete();
        Handhelds.waitFor(() -> table.getRowCount() == 2);
        // Checked after plugging and unplugging, so every model change must have come on the event
        // thread.
        assertFalse(offSwingThread.get());

        SwingUtilities.invokeAndWait(find(dialog, JButton.class, "Cancel")::doClick);
        // Cancel disposes the dialog, not just hides it.
        assertFalse(dialog.isDisplayable());
    }

    /** The install-for-all link hides the dialog and launches the transfer tool in install-OS mode. */
    @Test
    public void linkLaunchesTheTransferTool() throws Exception {
        InstallOSDialog dialog = open();
        JLabel link = find(dialog, JLabel.class, "Install the OS on several handhelds at once");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // The launch is seen only as a printed line, so stdout is captured, and the finally block
        // restores it even if the click throws.
        System.setOut(new PrintStream(out, true));
        try {
            // JLabel has no doClick, so a single left-button click event is sent to the link.
            SwingUtilities.invokeAndWait(() -> link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED,
                    0, 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
        } finally {
            System.setOut(stdout);
        }
        assertFalse(dialog.isVisible());
        // The captured output is the failure message, so a mismatch shows what was printed.
        assertTrue(out.toString(), out.toString().contains("mode 2 [Install OS, Start transfer, S, Add OS files]"));
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    /** installOS and installDictionary read the file for the handheld; an unreadable file ends in the status error. */
    @Test
    public void installEndsTheOperation() {
        IPXConnectApp app = PXConnectApp.getInstance();
        app.connect(Handhelds.device("ColorCAS"));
        ProgressStatus os = new ProgressStatus();
        app.installOS(osFile.getPath(), os);
        ProgressStatus dictionary = new ProgressStatus();
        app.installDictionary(osFile.getPath(), dictionary);
        for (ProgressStatus status : new ProgressStatus[] {os, dictionary}) {
            // Both calls have finished by the time they return; read through readWithProgress in
            // 8192-byte chunks, the 20000-byte file gives 40, 81 and then 100 percent.
            assertFalse(status.errorOccured() || status.isOpInProgress());
            assertEquals(100, status.getProgressPercentage());
        }

        ProgressStatus unreadable = new ProgressStatus();
        ((PXConnectApp) app).installOS(new NavNetNodeID("Mono"), Handhelds.file("none.tno").getPath(), unreadable);
        // A missing file on the computer ends in the host I/O error key on the status, not in an
        // exception, and the operation is no longer in progress.
        assertEquals("Error.DeviceFileXfer.HostIOFailed", unreadable.getError());
        assertFalse(unreadable.isOpInProgress());
    }
}
