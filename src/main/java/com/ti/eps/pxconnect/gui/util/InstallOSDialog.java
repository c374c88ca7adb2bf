/*
 * Shows a dialog that lists the connected NavNet handheld nodes in a two-column table, with a
 * radio-button label and the OS version for each, and passes the chosen node to
 * InstallOSAction.selectOSFile when Continue is pressed. The table model lazily builds and caches
 * a PXDevice record and one radio button per node the first time a row is read. The ButtonGroup
 * field is shared by the model, the renderer and getSelected, and the renderer keeps it in step
 * with the highlighted row. The dialog is a node connection listener of CommProxyMux while it is
 * shown, and connect and disconnect callbacks are moved onto the Swing thread before rows are
 * added or removed. When an optional TransferTool class can be loaded, a link label hides the
 * dialog and launches that tool by reflection in an install-OS mode.
 */
package com.ti.eps.pxconnect.gui.util;

import com.ti.eps.navnet.NodeInfo;
import com.ti.eps.pxconnect.app.DeviceInfo;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.actions.InstallOSAction;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.education.commproxy.CommProxyMux;
import com.ti.et.education.commproxy.INodeConnectionListener;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.INodeInfo;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.navnetcommproxy.NavNetCommProxy;
import com.ti.et.navnetcommproxy.NavNetNodeID;
import com.ti.et.utils.upgrade.software.OSSoftwareVersion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class InstallOSDialog extends JDialog implements WindowListener,
        INodeConnectionListener {

    private static final long serialVersionUID = 1L;
    /**
     * Keys looked up through ResourceManagement for the dialog's texts and icons; the text for
     * resKeyDeviceTblName is also the device column header, which the constructor uses to find
     * that column.
     */
    private static final String resKeyTitle = "InstallOS.Dialog.Title";
    private static final String resKeySelectHandheld = "InstallOS.Dialog.SelectHandheld";
    private static final String resKeyInstallHandheldForAll = "InstallOS.Dialog.InstallHandheldForAll";
    private static final String resKeyCancel = "Prompt.Cancel";
    private static final String resKeyContinue = "Eula.cont_button";
    private static final String resKeyDeviceIcon = "InstallOS.Dialog.deviceIcon";
    private static final String resKeySelectedRadioButtonIcon = "InstallOS.Dialog.selectedRadioButtonIcon";
    private static final String resKeyDeviceTblName = "All.connected.handhelds.name.text";
    private static final String resKeyDeviceTblOSVersion = "DeviceInfo.OS";
    private static final String resKeyTTDlgTitle = "InstallOS.Dialog.TT.title";
    private static final String resKeyTTDlgStartTransf = "InstallOS.Accept.Text";
    private static final String resKeyTTDlgStartTransfMnm = "InstallOs.Dialog.TT.strartTransfer.Mnemonic";
    private static final String resKeyTTDlgAddFiles = "InstallOS.Dialog.TT.addFiles.Text";
    
    /**
     * Created in the DeviceTblModel constructor, so it is null until devicesTblModel has been
     * built; getValueAt adds each row's button to it, the renderer sets its selection, and
     * getSelected reads it.
     */
    private ButtonGroup radioBtnGrp;
    // icon for the device
    private final Icon deviceIcon;
    /**
     * Column header texts returned by getColumnName; getColumn(deviceColName) in the constructor
     * finds the first column only because the model reports this same string.
     */
    private final String deviceColName;
    private final String osVersionColName;

    /**
     * These final ints have constant initializers, so they are constant variables and can serve as
     * case labels in the model's switch statements.
     */
    private final int DEVICE_COL = 0;
    private final int OS_VERSION_COL = 1;
    /**
     * Initial dialog size in pixels; the table's preferred viewport of 100 by 300 is stretched by
     * the box layout to fill the width.
     */
    private final int DIALOG_WIDTH = 500;
    private final int DIALOG_HEIGHT = 500;
    private final int TABLE_WIDTH = 100;
    private final int TABLE_HEIGHT = 300;
    
    // Table model for displaying and selection of current nodes
    final DeviceTblModel devicesTblModel;
    
    // Setup logger
    public static final Logger LOG = Logger.getLogger(InstallOSDialog.class
            .getName());
    
    // TransferTool mode for installing the OS
    private final int TT_INSTALL_OS_MODE = 2;
    
    // custom colors for the table rows 
    private static final Color oddRowColor = new Color(237, 241, 245);
    
    /**
     * Builds the widgets, wires their listeners, lays out the boxes and then registers for node
     * events; the model has to exist before getColumn is called, because the column headers come
     * from it.
     */
    public InstallOSDialog(Frame parent, boolean modal) {
        super(parent, modal);
        deviceIcon = UIUtilities.createImageIcon(ResourceManagement
                .getString(resKeyDeviceIcon));
        deviceColName = ResourceManagement.getRes().getString(resKeyDeviceTblName);
        osVersionColName = ResourceManagement.getRes().getString(resKeyDeviceTblOSVersion);
        // Passed as the String[] argument of launchTransferToolInMode, in this order: title,
        // start-transfer text, its mnemonic, add-files text.
        String[] params = {ResourceManagement.getRes().getString(resKeyTTDlgTitle),
        		ResourceManagement.getRes().getString(resKeyTTDlgStartTransf),
        		ResourceManagement.getRes().getString(resKeyTTDlgStartTransfMnm),
        		ResourceManagement.getRes().getString(resKeyTTDlgAddFiles)
        		};
        this.setTitle(ResourceManagement.getRes().getString(resKeyTitle));
        
        // Labels
        JLabel selectHandheldLabel = new JLabel(ResourceManagement.getRes()
                .getString(resKeySelectHandheld));    
        
        // Buttons
        final JButton cancelButton = new JButton(ResourceManagement.getRes()
                .getString(resKeyCancel));
        final JButton continueButton = new JButton(ResourceManagement.getRes()
                .getString(resKeyContinue));
        // Stays disabled until the selection listener sees a selected row.
        continueButton.setEnabled(false);
        // Empty placeholder that is replaced, and added to the layout, only when TransferTool can
        // be loaded.
        JLabel installOSForAll = new JLabel("");
        boolean transferToolAvailable = false;
        
        // Probes for the optional TransferTool class; if it cannot be loaded, the link label is
        // neither built nor shown.
        try {
			Class.forName("com.ti.et.transferTool.implementation.TransferTool");
			transferToolAvailable = true;
        } catch (ClassNotFoundException e) {
        	transferToolAvailable = false;
		}
		
        if (transferToolAvailable) {
            installOSForAll = new JLabel(
                    "<html><font size=\"3\" color=\"#0000FF\"><u>"
                            + ResourceManagement.getRes().getString(
                                    resKeyInstallHandheldForAll)
                            + "</u></font></html>", null, JLabel.LEFT);

	        installOSForAll.addMouseListener(new MouseAdapter(){
	           	public void mouseClicked(MouseEvent evt){
	        		
	           		// Only a primary-button click launches the tool; the dialog is hidden first,
	           		// and the overridden setVisible then also removes it as a node listener.
	           		if(evt.getButton() == MouseEvent.BUTTON1){
	        			setVisible(false);
	        			
	        			try {
	        				// TransferTool is optional, so it is looked up and launched reflectively
	        				Class<?> transferToolClass = Class.forName("com.ti.et.transferTool.implementation.TransferTool");
	        				// getInstance is looked up with no parameters and invoked below with a
	        				// null target, so it has to be static.
	        				Method getInstanceMethod = transferToolClass.getMethod("getInstance");
	        				Class<?>[] paramTypes = {int.class, String[].class};
	        				// The parameter types must match exactly (int, String[]), otherwise
	        				// getMethod throws NoSuchMethodException.
	        				Method launchTransferToolMethod = transferToolClass.getMethod("launchTransferToolInMode", paramTypes);
	        				Object transferToolInstance = getInstanceMethod.invoke(null);
	        				// Autoboxing stores the mode as an Integer, which Method.invoke
	        				// unboxes again for the int parameter.
	        				Object[] launchTransferToolParams = {TT_INSTALL_OS_MODE, params}; 
	        				launchTransferToolMethod.invoke(transferToolInstance, launchTransferToolParams);
						} catch (ClassNotFoundException e) {
							LOG.log(Level.SEVERE, e.getMessage(), e);
						} catch (SecurityException e) {
							LOG.log(Level.SEVERE, e.getMessage(), e);
						} catch (NoSuchMethodException e) {
							LOG.log(Level.SEVERE, e.getMessage(), e);
						} catch (IllegalArgumentException e) {
							LOG.log(Level.SEVERE, e.getMessage(), e);
						} catch (IllegalAccessException e) {
							LOG.log(Level.SEVERE, e.getMessage(), e);
						} catch (InvocationTargetException e) {
							LOG.log(Level.SEVERE, e.getMessage(), e);
						}

	           		}
	           	}
	
				// Hand cursor while the pointer is over the link, and the default cursor once it
				// leaves.
				public void mouseEntered(MouseEvent e) {
					((JLabel)e.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
	
				public void mouseExited(MouseEvent e) {
					((JLabel)e.getSource()).setCursor(Cursor.getDefaultCursor());
				}
	        });
        }
            
        // Table w/ radio buttons iterating thru list of connected devices
        // Column 1: Device label and the devices icon
        // Column 2: OS version
        final JTable devicesTbl = new JTable();
        devicesTblModel = new DeviceTblModel();
        devicesTbl.setModel(devicesTblModel);
        // One row at a time, which matches the single selection held by the radio ButtonGroup.
        devicesTbl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // Listen for changes in the selection
        devicesTbl.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			// Continue follows whether any row is selected, so clearing the selection disables it
			// again.
			public void valueChanged(ListSelectionEvent evt) {
				ListSelectionModel lsm = (ListSelectionModel)evt.getSource();
				if (lsm.isSelectionEmpty()) {
					continueButton.setEnabled(false);
			    } else {
			    	continueButton.setEnabled(true);
			    }
			}
        });
        
		// The device column is drawn with the radio-and-icon renderer and given the radio editor;
		// getColumn throws IllegalArgumentException if no header equals deviceColName.
		devicesTbl.getColumn(deviceColName).setCellRenderer(
				new RadioButtonTableRenderer());
		devicesTbl.getColumn(deviceColName).setCellEditor(
				new RadioButtonCellEditor(new JCheckBox()));
        devicesTbl.setPreferredScrollableViewportSize(new Dimension(TABLE_WIDTH, TABLE_HEIGHT));
        devicesTbl.setFillsViewportHeight(true);
        // With a row sorter, the row index the renderer receives is a view index, so the stripe
        // pattern follows the displayed order and not the model order.
        devicesTbl.setAutoCreateRowSorter(true);
        JScrollPane scrollPane = new JScrollPane(devicesTbl);
        
        // Button to cancel the install OS dialog
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent eventObject) {
                // The overridden dispose removes the node listener before the window is released.
                dispose();
            }
        });

        // Button to allow OS selection once device is selected
        continueButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent eventObject) {
                // getSelected maps the group's selected button back to its node; the renderer
                // makes the highlighted row's button that selection.
                InstallOSAction.selectOSFile(devicesTblModel.getSelected());
            }
        });
        
        this.setSize(DIALOG_WIDTH, DIALOG_HEIGHT);
        

        try {
            // Main box
            Box hBox = Box.createHorizontalBox();
            // Pads 14 pixels on the left, matched by the strut added on the right after the
            // vertical stack.
            hBox.add(Box.createHorizontalStrut(14));

            Box vBox = Box.createVerticalBox();
            vBox.add(Box.createVerticalStrut(7));

            // Add Handheld label and the TransferTool link
            Box hBox2 = Box.createHorizontalBox();
            Box vBox2 = Box.createVerticalBox();
            vBox2.add(selectHandheldLabel);
            // The TransferTool link sits under the prompt label only when the class was found.
            if (transferToolAvailable) {
                vBox2.add(installOSForAll);
            }
            hBox2.add(vBox2);
            // Glue pushes the label column to the left edge.
            hBox2.add(Box.createHorizontalGlue());
            vBox.add(hBox2);
            vBox.add(Box.createVerticalStrut(10));

            // Add the scrollpane containing radiobutton/devices
            vBox.add(scrollPane);
            vBox.add(Box.createVerticalStrut(14));

            // Add Cancel and Continue buttons
            JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
            // Empty border of 14 pixels on the left and bottom only.
            buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 14, 14, 0));
            
            // On Mac the order is Cancel then Continue, with Continue at the far right; elsewhere
            // Continue comes first. In both cases leading glue pushes the pair right and a 7-pixel
            // rigid area separates them.
            if(PlatformManagement.isMac()){
                buttonPanel.add(Box.createHorizontalGlue());
                buttonPanel.add(cancelButton);
                buttonPanel.add(Box.createRigidArea(new Dimension(7, 0)));
                buttonPanel.add(continueButton);
                		
            }
            else{		
                buttonPanel.add(Box.createHorizontalGlue());
                buttonPanel.add(continueButton);
                buttonPanel.add(Box.createRigidArea(new Dimension(7, 0)));
                buttonPanel.add(cancelButton);
            }
            
            vBox.add(buttonPanel);
            hBox.add(vBox);

            hBox.add(Box.createHorizontalStrut(14));
            // The box is placed in the CENTER of the content pane's BorderLayout, so it takes all
            // the space the dialog has.
            getContentPane().add(hBox, BorderLayout.CENTER);
        } catch (NullPointerException npe) {
        }
        
        // Begin listening for new and removed handhelds
        CommProxyMux.getInstance().addNodeConnectionListener(this); 
    }  
    
    @Override
    public void dispose()
    {
    	// Removes the listener first, so CommProxyMux stops calling this dialog before the window
    	// goes away.
    	CommProxyMux.getInstance().removeNodeConnectionListener(this);
    	super.dispose();
    }
    
    @Override
    public void setVisible(boolean isVisible)
    {
    	super.setVisible(isVisible);
    	// Hiding removes the listener and showing adds it, so connects and disconnects that happen
    	// while the dialog is hidden never reach the table.
    	if (isVisible == false)
    		CommProxyMux.getInstance().removeNodeConnectionListener(this);
    	else
    		CommProxyMux.getInstance().addNodeConnectionListener(this);
    		
    }

    // ----------------------------------------------------------------------------
    private class DeviceTblModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;
        /**
         * Row order of the table, in model terms: nodes present at construction, then connected
         * nodes appended.
         */
        private ArrayList<INodeID> connectedDevices;
        /**
         * Keyed by node.toString(), the same string set as each radio button's action command;
         * addNode adds entries and removeNode leaves them in place.
         */
        Map<String, INodeID> stringToNodeID = Collections
                .synchronizedMap(new HashMap<String, INodeID>());
        /**
         * Cache of device records filled lazily in getValueAt; removeNode drops a node's entry.
         */
        Map<INodeID, PXDevice> nodeIDToNodeDevice = Collections
                .synchronizedMap(new HashMap<INodeID, PXDevice>());
        
        private final static int N_COLUMNS = 2; // two columns
        /**
         * One button per node, created the first time its device cell is read and reused after
         * that, so the ButtonGroup always holds the same instances.
         */
        private HashMap<INodeID, JRadioButton> nodeToRadioButton;

        public DeviceTblModel() {
            connectedDevices = new ArrayList<INodeID>();
            nodeToRadioButton = new HashMap<INodeID, JRadioButton>();
            // Snapshot of the nodes connected at construction; later changes arrive only through
            // addNode and removeNode.
            INodeID[] nodes = CommProxyMux.getInstance().getConnectedNodes();
            
            // Only include NavNet handheld nodes
            for (INodeID n : nodes) {
                if (n instanceof NavNetNodeID) {
                    connectedDevices.add(n);
                }
            }
            
            // Create a map of the INodeID list to a String list for the table
            for (INodeID node : connectedDevices) {
                stringToNodeID.put(node.toString(), node);
            }

            // Assigns the dialog's field as a side effect, so renderer and getSelected can use it
            // only after this model exists.
            radioBtnGrp = new ButtonGroup();
        }

        // Get the devices that is currently selected
        public INodeID getSelected() {
            // Each radio button's action command is node.toString(), so this map turns the
            // selected button back into its node.
            return stringToNodeID.get(radioBtnGrp.getSelection()
                    .getActionCommand());
        }

        // Returns number of columns
        public int getColumnCount() {
            return N_COLUMNS;
        }

        // Returns the column name for the given column index
        public String getColumnName(int columnIndex) {
            // An index other than the two columns yields an empty header.
            String name = "";
            switch (columnIndex) {
            	case DEVICE_COL:
        			name = deviceColName;
                    break;
            	case OS_VERSION_COL:
            		name = osVersionColName;
            		break;
            }
            return name;
        }

        // Returns the column class
        public Class<?> getColumnClass(int columnIndex) {
            // The device column reports JRadioButton, and the explicit column renderer set in the
            // dialog constructor is used for it.
            Class<?> retClass = String.class;
            switch (columnIndex) {
            	case DEVICE_COL:
                    retClass = JRadioButton.class;
                    break;
            	case OS_VERSION_COL:
            		retClass = String.class;
            		break;
            }
            return retClass;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // No cell reports itself editable, so JTable does not start the radio editor on a
            // click; the choice comes from row selection through the renderer.
            return false;
        }

        // Returns the number of rows
        public int getRowCount() {
            return connectedDevices.size();
        }

        // Returns the value at a certain position
        public Object getValueAt(int row, int column) {
            // Row indexes go straight into connectedDevices, so they must be model rows below
            // getRowCount.
            INodeID node = connectedDevices.get(row);
            PXDevice device = null;
            Object ret = "";

            device = nodeIDToNodeDevice.get(node);

            // First read of a node queries NavNetCommProxy for its full details and caches the
            // result, so later repaints reuse it and do not query again.
            if (device == null) {
                device = new PXDevice(node);
                DeviceInfo devInfo = new DeviceInfo();

                NodeInfo nodeInfo;
                try {
                    nodeInfo = NavNetCommProxy.getInstance().getNodeInfoAPI(node);
                    devInfo.setBatteryLevel(nodeInfo.getBattery());
                    // Storage figures are divided by 1024 before they go to the KB setters.
                    devInfo.setAvailableMemoryKB(nodeInfo.getStorageAvailable() / 1024);
                    devInfo.setTotalMemoryKB(nodeInfo.getStorage() / 1024);
                    devInfo.setElectronicID(nodeInfo.getElectronicId());
                    devInfo.setImageHeight(nodeInfo.getScreen().getHeight());
                    devInfo.setImageWidth(nodeInfo.getScreen().getWidth());
                    devInfo.setImageBitsPerPixel(nodeInfo.getScreen().getBitsPerPixel());
                    devInfo.setDeviceName(nodeInfo.getName());


                    devInfo.setValidFileExtensions(nodeInfo.getFileExtensions());
                    devInfo.setValidOSExtensions(nodeInfo.getOsExtensions());

                    devInfo.setDeviceCode(nodeInfo.getDeviceCode());
                    devInfo.setScreen(nodeInfo.getScreen());
                    devInfo.setOsVersion(nodeInfo.getVersion());
                    devInfo.setBoot1Ver(nodeInfo.getBoot1Version());
                    devInfo.setBoot2Ver(nodeInfo.getBoot2Version());
                    devInfo.setCharging(nodeInfo.getCharging());
                    devInfo.setRam(nodeInfo.getRam());
                    devInfo.setRamAvailable(nodeInfo.getRamAvailable());
                    devInfo.setRunLevel(nodeInfo.getRunLevel());
                    devInfo.setSerialNumber(nodeInfo.getSerialNumber());
                    devInfo.setClockSpeed(nodeInfo.getClockSpeed());
                    devInfo.setHardwareVersion(nodeInfo.getHardwareVersion());
                    devInfo.setRechargeableBatteryCapacity(nodeInfo.getRechargeableBatteryCapacity());
                    devInfo.setRechargeableBatteryCharging(nodeInfo.getRechargeableBatteryCharging());
                    devInfo.setKeypadType(nodeInfo.getKeypadType());

                    device.setDeviceInfo(devInfo);
                } catch (NodeNotResponsiveException e) {
                    LOG.severe("NodeNotResponsiveException occured during attempt to get device info on newly connected device");
                } catch (NodeCommException e) {
                    LOG.severe("NodeCommException occured during attempt to get device info on newly connected device");
                }
                nodeIDToNodeDevice.put(node, device);
            }

            switch (column) {
            
            	// DEVICES COLUMN
                case DEVICE_COL:
                    // The button is built once per node, on the first read of its device cell.
                    if (nodeToRadioButton.get(node) == null) {
                    	// If not nick name then use the most commonly used name of the handheld (i.e. type + last 4 ESN) 
                    	String label = device.getDeviceNickname().equals("") ? (device.getHandheldType() + " " + device.getElectronicID().substring(device.getElectronicID().length() - 4, device.getElectronicID().length())) : device.getDeviceNickname();
                        // Created selected; ButtonGroup.add keeps it as the group's selection only
                        // if the group had none, so later buttons are deselected as they join.
                        ret = new JRadioButton(label, true);
                        ((JRadioButton) ret).setActionCommand(node.toString());
                        radioBtnGrp.add((JRadioButton) ret);
                        nodeToRadioButton.put(node, (JRadioButton) ret);
                    } else
                        ret = nodeToRadioButton.get(node);
                    
                    break;
                
                // OS COLUMN
                case OS_VERSION_COL:
                	if (node != null) {
	                	String version = "";
	                	INodeInfo nodeInfo = null;
						try {
							// The OS column asks CommProxyMux on every read instead of using the
							// cached device; if any exception is thrown, the cell stays empty.
							nodeInfo = CommProxyMux.getInstance().getNodeInfo(node);
							if (nodeInfo != null) {
								// Extensions are joined with no separator, then a space and the
								// version as OSSoftwareVersion formats it; for example, extensions
								// a and b give "ab " followed by the version.
								for (String ext : nodeInfo.getOsExtensions()) {
									version += ext; 
								}
								ret = version + " " + new OSSoftwareVersion(nodeInfo.getVersion().getMajor(), nodeInfo.getVersion().getMinor(), 
										nodeInfo.getVersion().getBuild()).toString();
							}
						} catch (Exception e) {
							LOG.severe(e.getMessage());
						}
                	}
            		break;
            }
            return ret;
        }

        // Remove the node from the table
        public void removeNode(INodeID node) {
            // Removes the row and the cached device, and signals that all data changed so the
            // table re-reads every row.
            connectedDevices.remove(node);
            nodeIDToNodeDevice.remove(node);
            fireTableDataChanged();
        }

        // Add the node to the table
        public void addNode(INodeID node) {
            // Only NavNet handheld nodes are listed, as in the constructor.
            if (node instanceof NavNetNodeID) {
                // Appended at the end, so a newly connected handheld appears as the last model
                // row.
                connectedDevices.add(node);
                stringToNodeID.put(node.toString(), node);
                fireTableDataChanged();
            }
        }
    }

    /**
     * Empty WindowListener callbacks; nothing in this class registers the dialog as its own window
     * listener.
     */
    public void windowActivated(WindowEvent arg0) {

    }

    public void windowClosed(WindowEvent arg0) {

    }

    public void windowClosing(WindowEvent arg0) {

    }

    public void windowDeactivated(WindowEvent arg0) {

    }

    public void windowDeiconified(WindowEvent arg0) {
    }

    public void windowIconified(WindowEvent arg0) {
    }

    public void windowOpened(WindowEvent arg0) {

    }

    // Add the new node to our model, on the Swing thread that reads and paints it
    public void nodeConnected(final INodeID nodeID) {
        // The callback thread may not be the Swing thread, so the change is deferred to the event
        // thread where the table reads the model's unsynchronized list.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() { devicesTblModel.addNode(nodeID); } });
    }

    // Remove the node from our model, on the Swing thread that reads and paints it
    public void nodeDisconnected(final INodeID nodeID) {
        SwingUtilities.invokeLater(new Runnable() {
            // Deferred like nodeConnected, so the row disappears between paints and not in the
            // middle of one.
            public void run() { devicesTblModel.removeNode(nodeID); } });
    }   
    
    // This class is used to render the first column showing the radio buttons and the device icons 
    private class RadioButtonTableRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;
		/**
		 * A single button is reused for every cell, so each call must reset its text, selection,
		 * icon and colors.
		 */
		public JRadioButton btn;
        private final Icon selectedIcon;
        private final Icon defaultIcon;
        
        public RadioButtonTableRenderer() {
            super();
            btn = new JRadioButton();
            // Each state pairs the device icon with a radio mark: the resource icon when selected
            // and the look-and-feel RadioButton.icon otherwise.
            selectedIcon = new DualIcon(deviceIcon, UIUtilities.createImageIcon(ResourceManagement.getString(resKeySelectedRadioButtonIcon)));
            defaultIcon = new DualIcon(deviceIcon, UIManager.getIcon("RadioButton.icon"));
        }
        
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            
            if (value == null) {
                return null;
            }

            // Only the text is taken from the row's own button, and that button is never painted
            // itself.
            btn.setText(((JRadioButton) value).getText());
            // Makes the highlighted row's button the group's selection that getSelected reads;
            // when isSelected is false, ButtonGroup.setSelected leaves the current selection as it
            // is.
            radioBtnGrp.setSelected(((JRadioButton) value).getModel(), isSelected);
            
            if (isSelected)
            {
            	 btn.setSelected(true);
                 btn.setIcon(selectedIcon);
            }
            else
            {
            	 btn.setSelected(false);
                 btn.setIcon(defaultIcon);
            }
            
            if (isSelected) {
                btn.setForeground(table.getSelectionForeground());
                btn.setBackground(table.getSelectionBackground());
            } else {
            	btn.setForeground(table.getForeground());
            	// Rows 0, 2, 4 and so on get oddRowColor, and the other rows use the table
            	// background.
            	if (row % 2 == 0) {
            		btn.setBackground(oddRowColor);
            	} else {
            		btn.setBackground(table.getBackground());
            	}
            }

            return btn;
        }
    }

    // The editor that will allow for single radio button selection in the table
    private class RadioButtonCellEditor extends DefaultCellEditor implements ItemListener {
		private static final long serialVersionUID = 1L;
		/**
		 * The row's button currently being edited, set when the editor component is requested.
		 */
		private JRadioButton radioButton;    	 

        // Pass the CheckBox to the superclass to build a DefaultCellEditor
        public RadioButtonCellEditor(JCheckBox checkBox) {
            // The check box only satisfies the DefaultCellEditor constructor; the component
            // actually returned is the row's radio button.
            super(checkBox);
        }
        
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column) {
            if (value == null) {
                return null;
            }

            radioButton = (JRadioButton) value;
            // Listens to that button so that a change ends editing at once; getCellEditorValue
            // removes the listener again.
            radioButton.addItemListener(this);
            
            return radioButton;
        }

        public Object getCellEditorValue() {
        	radioButton.removeItemListener(this);
            return radioButton;
        }

        public void itemStateChanged(ItemEvent event) {
            // Any item change stops editing, which makes JTable fetch getCellEditorValue and
            // remove the editor.
            super.fireEditingStopped();
        }
    }
}
