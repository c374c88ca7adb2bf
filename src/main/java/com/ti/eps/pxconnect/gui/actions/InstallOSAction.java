/*
 * Offers Install OS as a Swing action that opens a modal InstallOSDialog over the frame of the
 * clicked component. Its static helper builds a file chooser filtered by the handheld's valid OS
 * extensions, runs the install through PXConnectApp with a ProgressStatus, and shows the text of
 * the result key on the Swing thread.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.util.CouldTakeAwhile;
import com.ti.eps.pxconnect.gui.util.InstallOSDialog;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/** Opens the Install OS dialog. */
public class InstallOSAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    public InstallOSAction() {
        super(ResourceManagement.getString("InstallOS.Dialog.Title"));
    }

    public void actionPerformed(ActionEvent e) {
        // The event source must be a Component, as a menu item is; getFrameForComponent falls back
        // to a shared frame when no frame owns it.
        Frame owner = JOptionPane.getFrameForComponent((Component) e.getSource());
        InstallOSDialog dialog = new InstallOSDialog(owner, true);
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }

    /**
     * Lets the user choose an OS file for the handheld, installs it off the Swing thread and
     * tells the outcome.
     */
    public static void selectOSFile(final INodeID node) {
        String[] extensions = PXConnectApp.getInstance().getDevInfo(node).getValidOSExtensions();
        String[] suffixes = new String[extensions.length];
        for (int i = 0; i < extensions.length; i++) {
            // Strips one leading dot, so .abc becomes abc, since FileNameExtensionFilter matches
            // extensions without it.
            suffixes[i] = extensions[i].replaceFirst("^\\.", "");
        }
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(ResourceManagement.getString("InstallOS.Dialog.Title"));
        // FileNameExtensionFilter rejects an empty extension list, so no filter is set when the
        // device lists none.
        if (suffixes.length > 0) {
            chooser.setFileFilter(new FileNameExtensionFilter(String.join(", ", extensions), suffixes));
        }
        if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        final String path = chooser.getSelectedFile().getPath();
        final ProgressStatus status = new ProgressStatus();
        new CouldTakeAwhile(() -> {
            ((PXConnectApp) PXConnectApp.getInstance()).installOS(node, path, status);
            final String message = ResourceManagement.getString(
                    status.errorOccured() ? status.getError() : "InstallOS.Done");
            // The result dialog is shown back on the Swing thread.
            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, message));
        }).start();
    }
}
