/*
 * Shows two side-by-side lists: the handhelds the app reports as connected, and the root file
 * names of the app's selected handheld. Picking a device in the list asks the app to connect to
 * it. The app's change events for the device set and for the selection both lead to a full
 * refresh, which rebuilds both lists and reselects the app's device.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.AppSelectedDeviceChangedListener;
import com.ti.eps.pxconnect.app.ConnectedDevicesChangedListener;
import com.ti.eps.pxconnect.app.IPXConnectApp;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** The connected handhelds, and the files at the root of the selected one. */
public class DeviceExplorer extends JPanel
        implements ConnectedDevicesChangedListener, AppSelectedDeviceChangedListener {

    private static final long serialVersionUID = 1L;
    /**
     * Created lazily by the synchronized getInstance, so all callers share one panel and one set
     * of app listeners.
     */
    private static DeviceExplorer sInstance = null;

    private final DefaultListModel<PXDevice> mDevices = new DefaultListModel<PXDevice>();
    private final JList<PXDevice> mDeviceList = new JList<PXDevice>(mDevices);
    private final DefaultListModel<String> mFiles = new DefaultListModel<String>();

    public static synchronized DeviceExplorer getInstance() {
        if (null == sInstance) {
            sInstance = new DeviceExplorer();
        }
        return sInstance;
    }

    private DeviceExplorer() {
        super(new GridLayout(1, 2));
        mDeviceList.setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                PXDevice device = (PXDevice) value;
                // Shows the nickname unless it is the empty string; otherwise shows the handheld
                // type and electronic ID joined by a space.
                String label = device.getDeviceNickname().equals("")
                        ? device.getHandheldType() + " " + device.getElectronicID() : device.getDeviceNickname();
                return super.getListCellRendererComponent(list, label, index, isSelected, cellHasFocus);
            }
        });
        mDeviceList.addListSelectionListener(e -> {
            PXDevice selected = mDeviceList.getSelectedValue();
            // Skips adjusting events, an empty selection and the device already connected. The
            // last check matters because refresh selects the app's device itself, and that
            // selection would otherwise call connect again.
            if (!e.getValueIsAdjusting() && null != selected && selected != app().connectedDevice()) {
                app().connect(selected);
            }
        });
        add(new JScrollPane(mDeviceList));
        add(new JScrollPane(new JList<String>(mFiles)));
        // Registered in the constructor, which runs once for the singleton.
        app().addConnectedDevicesChangedListener(this);
        app().addAppSelectedDeviceChangedListener(this);
        refresh();
    }

    private static IPXConnectApp app() {
        return PXConnectApp.getInstance();
    }

    /** Lists the connected handhelds again, and the files of the selected one. */
    public void refresh() {
        // Clearing the model drops the list selection; it is set again below.
        mDevices.clear();
        for (PXDevice device : app().enumerateConnectedDevices()) {
            mDevices.addElement(device);
        }
        PXDevice selected = app().connectedDevice();
        mFiles.clear();
        // A non-responsive selected handheld is neither reselected nor listed.
        if (null != selected && !selected.isNonResponsive()) {
            mDeviceList.setSelectedValue(selected, true);
            // Lists through the app with a fresh ProgressStatus; only the names are kept.
            for (IPXFile file : app().dirListing(selected.getRoot(), new ProgressStatus())) {
                mFiles.addElement(file.getName());
            }
        }
    }

    public void connectedDevicesChanged() {
        refresh();
    }

    public void appSelectedDeviceChanged() {
        refresh();
    }
}
