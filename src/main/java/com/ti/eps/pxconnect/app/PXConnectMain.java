/*
 * Starts the program. It brings up the connectivity singleton, gives the app the comm proxy, then
 * builds the main window on the Swing thread, with a Tools menu holding the Install OS action and
 * the device explorer filling the frame. Closing the window disposes the frame, and the app is
 * shut down from the resulting windowClosed event.
 */
package com.ti.eps.pxconnect.app;

import com.ti.eps.pxconnect.connectivity.NavnetConnectivityAPI;
import com.ti.eps.pxconnect.gui.actions.InstallOSAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.navnetcommproxy.NavNetCommProxy;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

/** The start: the link, the app, and the main window with the device explorer. */
public class PXConnectMain {

    public static void main(String[] args) {
        // Called only for its side effect of creating the connectivity instance before the app
        // gets its proxy.
        NavnetConnectivityAPI.getInstance();
        PXConnectApp.getInstance().setCommProxy(NavNetCommProxy.getInstance());
        // The Swing components are created on the event dispatch thread.
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame(ResourceManagement.getString("Main.Title"));
            JMenu menu = new JMenu(ResourceManagement.getString("Main.Menu.Tools"));
            menu.add(new InstallOSAction());
            JMenuBar menuBar = new JMenuBar();
            menuBar.add(menu);
            frame.setJMenuBar(menuBar);
            frame.add(DeviceExplorer.getInstance());
            // DISPOSE_ON_CLOSE lets windowClosed fire; with EXIT_ON_CLOSE the JVM would exit on
            // closing and shutDown would not run.
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    PXConnectApp.getInstance().shutDown();
                }
            });
            frame.setSize(640, 400);
            frame.setVisible(true);
        });
    }
}
