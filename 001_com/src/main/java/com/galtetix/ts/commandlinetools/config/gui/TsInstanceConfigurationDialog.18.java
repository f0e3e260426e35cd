package com.galtetix.ts.commandlinetools.config.gui;

import com.galtetix.ts.commandlinetools.config.TsConfigurationTool;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.TsJdbcConnection;
import com.galtetix.ts.metadata.TsJmsConnection;
import com.galtetix.ts.util.TSUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class TsInstanceConfigurationDialog extends JDialog
{
    /**
     * Marked transient, so serializing the dialog skips the configuration.
     */
    private final transient TsInstanceConfig instanceConfig;

    //
    // tabJdbcConnections
    //
    private JPanel     jdbcConnectionsPanel      = null;
    private MnemonicJLabel     jdbcConnectionLabel       = null;
    private JScrollPane        configureScrollPane1      = null;
    private JTable             configureTable            = null;
    private MnemonicJButton    addButton                 = null;
    private MnemonicJButton    editButton2               = null;
    private MnemonicJButton    deleteButton2             = null;

    private ArrayList  jmsConnections        = null;
    private ArrayList                 jdbcConnections           = null;
    private ArrayList  thirdPartyLibraries       = null;

    private TsJmsConnection	    engineCommunicationConnection;

    private MnemonicJRadioButton     tcpipRadioButton            = null;

    //
    // tabEnvironment
    //
    private JPanel     environmentPanel          = null;
    private MnemonicJLabel     environmentLabel          = null;
    private JScrollPane        driverScrollPane          = null;
    private JTable             driverTable               = null;
    private MnemonicJButton    addButton2                = null;
    private MnemonicJButton    deleteButton3             = null;
    private MnemonicJButton    moveUpButton              = null;
    private MnemonicJButton    moveDownButton            = null;
    private JPanel     fillerPanel               = null;

    private ArrayList                    jdbcConnectionsInUse;
    /**
     * Defaults to true, so getEngineCommunicationConnection consults the radio button unless this
     * is cleared.
     */
    private boolean                              communicationApplicable = true;

    private JPanel getJdbcConnectionsPanel() {
		if (jdbcConnectionsPanel == null) {
			GridBagConstraints configureScrollConstraints = new GridBagConstraints();
			configureScrollConstraints.fill = GridBagConstraints.BOTH;
			// The table column's weight of 5.0 against the buttons' 0.5 sends most of the extra
			// width to the table.
			configureScrollConstraints.weightx = 5.0;
			configureScrollConstraints.weighty = 1.5;
			configureScrollConstraints.gridx = 0;
			// The pane spans rows 1 to 4 while the buttons use rows 1 to 3. GridBagLayout gives a
			// spanning component's weighty to its last row, so the empty row 4 takes the vertical
			// stretch and the buttons stay packed at the top.
			configureScrollConstraints.gridheight = 4;
			configureScrollConstraints.insets = new Insets(0, 10, 10, 5);
			configureScrollConstraints.ipadx = 30;
			configureScrollConstraints.gridy = 1;

			GridBagConstraints configureLabelConstraints = new GridBagConstraints();
			configureLabelConstraints.fill = GridBagConstraints.BOTH;
			configureLabelConstraints.weightx = 1.0;
			configureLabelConstraints.weighty = 0.25;
			configureLabelConstraints.gridx = 0;
			configureLabelConstraints.gridwidth = 2;
			configureLabelConstraints.insets = new Insets(10, 10, 5, 10);
			configureLabelConstraints.anchor = GridBagConstraints.NORTH;
			configureLabelConstraints.gridy = 0;

			GridBagConstraints addButtonConstraints = new GridBagConstraints();
			addButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
			addButtonConstraints.gridx = 1;
			addButtonConstraints.insets = new Insets(0, 0, 0, 10);
			addButtonConstraints.weightx = 0.5D;
			addButtonConstraints.anchor = GridBagConstraints.CENTER;
			addButtonConstraints.ipadx = 0;
			addButtonConstraints.ipady = 0;
			addButtonConstraints.gridy = 1;

			GridBagConstraints editButtonConstraints = new GridBagConstraints();
			editButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
			editButtonConstraints.gridx = 1;
			editButtonConstraints.insets = new Insets(5, 0, 0, 10);
			editButtonConstraints.anchor = GridBagConstraints.CENTER;
			editButtonConstraints.ipadx = 0;
			editButtonConstraints.weightx = 0.5D;
			editButtonConstraints.gridy = 2;

			GridBagConstraints deleteButtonConstraints = new GridBagConstraints();
			deleteButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
			deleteButtonConstraints.gridx = 1;
			deleteButtonConstraints.insets = new Insets(5, 0, 0, 10);
			deleteButtonConstraints.anchor = GridBagConstraints.CENTER;
			deleteButtonConstraints.ipadx = 0;
			deleteButtonConstraints.weightx = 0.5D;
			deleteButtonConstraints.gridy = 3;

			jdbcConnectionLabel = new MnemonicJLabel();
			jdbcConnectionLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ConfigureJDBCConnectionsLabel));
			jdbcConnectionsPanel = new JPanel();
			jdbcConnectionsPanel.setLayout(new GridBagLayout());
			jdbcConnectionsPanel.add(jdbcConnectionLabel, configureLabelConstraints);
			jdbcConnectionsPanel.add(getConfigureScrollPane1(), configureScrollConstraints);
			jdbcConnectionsPanel.add(getAddButton(), addButtonConstraints);
			jdbcConnectionsPanel.add(getEditButton2(), editButtonConstraints);
			jdbcConnectionsPanel.add(getDeleteButton2(), deleteButtonConstraints);
			// configureScrollPane1 is assigned only by the getConfigureScrollPane1 call above, so
			// this line must stay after it or the label is bound to null.
			jdbcConnectionLabel.setLabelFor(configureScrollPane1);
		}
		return jdbcConnectionsPanel;
	}

    private JScrollPane getConfigureScrollPane1(){
        if (configureScrollPane1 == null){
            configureScrollPane1 = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                                                  ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            // The white background covers the viewport area below the last row.
            configureScrollPane1.getViewport().setBackground(Color.white);
            configureScrollPane1.setViewportView(
                getConfigureTable());
        }
        return configureScrollPane1;
    }

    private JTable getConfigureTable() {
        if (configureTable == null) {
            // The connection list is loaded from instanceConfig only on first build. A null list
            // becomes an empty one, which gives an empty table.
            setJdbcConnections(instanceConfig.getJdbcConnections());
            jdbcConnectionsInUse = instanceConfig.getJdbcConnectionsInUse();

            configureTable = new JTable(0, 1){
                @Override
				public boolean isCellEditable(int rowIndex, int vColIndex) {
                    // Cells are read-only, so a double click runs the edit action instead of
                    // starting an inline editor.
                    return false;
                }
            };

            class IconTableCellRenderer extends DefaultTableCellRenderer {

                ImageIcon connIcon = null;

                IconTableCellRenderer () {

                    // The image is looked up next to TsConfigurationTool on the class path.
                    // getResource returns null if it is absent.
                    URL imageURL = TsConfigurationTool.class.getResource("images/jdbc_connection.gif");
                    connIcon  = new ImageIcon(imageURL);
                }

               @Override
	          	public Component getTableCellRendererComponent( JTable tblDataTable,
                                                 Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row,
                                                 int column) {
                    JLabel cellLabel =
                        (JLabel)super.getTableCellRendererComponent(
                            tblDataTable,
                            value,
                            isSelected,
                            hasFocus,
                            row,
                            column);
                    // Every row gets the same icon, whatever its value.
                    cellLabel.setIcon(connIcon);
                    return cellLabel;
                }
            }

            IconTableCellRenderer renderer = new IconTableCellRenderer();
            TableColumn column = configureTable.getColumnModel().getColumn(0);
            column.setCellRenderer(renderer);
            column.setHeaderValue(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ConnectionNameHeader));


            // Edit and delete act only on the one selected row.
            configureTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            DefaultTableModel model = (DefaultTableModel)configureTable.getModel();

            if (jdbcConnections != null){
                for (int i=0; i<jdbcConnections.size(); i++){
                    TsJdbcConnection currentConnection =
                        (TsJdbcConnection)jdbcConnections.get(i);
                    Vector rowData = new Vector();
                    // The leading space is part of the stored cell value, so "DB1" is held as "
                    // DB1". Code that reads names back from the model must trim it. Row i always
                    // matches index i of jdbcConnections.
                    rowData.add(" " + currentConnection.getName());
                    model.addRow(rowData);
                }
            }

            ListSelectionModel listSelectionModel = configureTable.getSelectionModel();
            listSelectionModel.addListSelectionListener(new ListSelectionListener(){
                @Override
				public void valueChanged(ListSelectionEvent e){
                    // editButton2 and deleteButton2 are read here but created only later by
                    // getJdbcConnectionsPanel, after the table. They must exist before the first
                    // selection change, or this listener throws NullPointerException.
                    if (configureTable.getSelectedRow() < 0){
                        editButton2.setEnabled(false);
                        deleteButton2.setEnabled(false);
                    }else{
                        editButton2.setEnabled(true);
                        deleteButton2.setEnabled(true);
                    }
                }
            });

            configureTable.addKeyListener(new KeyAdapter() {
                @Override
				public void keyPressed(KeyEvent e) {
                    // The Delete key skips the button's enabled state, so the delete action is
                    // also reached when no row is selected.
                    if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                        launchDeleteJdbcConnection();
                    }
                }
            });

            configureTable.addMouseListener(new MouseAdapter(){
                @Override
				public void mouseClicked(MouseEvent e){
                    // Only an exact double click opens the editor. The edit button's enabled state
                    // is not checked here.
                    if (e.getClickCount() == 2){
                        launchEditJdbcConnection();
                    }
                }
            });
            configureTable.setShowGrid(false);
        }
        return configureTable;
    }

    private JButton getAddButton() {
        if (addButton == null) {
            addButton = new MnemonicJButton();
            addButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_AddButtonText));
            addButton.addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent e) {
                    launchAddJdbcConnection();
                }
            });
        }
        return addButton;
    }

    private JButton getEditButton2() {
        if (editButton2 == null) {
            editButton2 = new MnemonicJButton();
            editButton2.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EditButtonText));
            // Disabled until a row is selected; the table's selection listener toggles it.
            editButton2.setEnabled(false);
            editButton2.addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent e) {
                    launchEditJdbcConnection();
                }
            });
        }
        return editButton2;
    }

    private JButton getDeleteButton2() {
        if (deleteButton2 == null) {
            deleteButton2 = new MnemonicJButton();
            deleteButton2.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DeleteButtonText));
            deleteButton2.setEnabled(false);
		}
        deleteButton2.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                launchDeleteJdbcConnection();
            }
        });
        return deleteButton2;
    }

    public ArrayList getJmsConnections() {
        return jmsConnections;
    }

    public void setJmsConnections(ArrayList connections) {
        // The list is kept by reference, not copied. Null is normalised to an empty list, so the
        // getter never returns null after this call.
        jmsConnections = connections;
        if (jmsConnections == null) {
            jmsConnections = new ArrayList<>();
        }
    }

    public TsJmsConnection getEngineCommunicationConnection() {
        // Returns null when communication does not apply or TCP/IP is selected. When
        // communicationApplicable is true, tcpipRadioButton must already exist or this throws
        // NullPointerException.
        if (communicationApplicable && !tcpipRadioButton.isSelected()) {
            return engineCommunicationConnection;
        }else{
            return null;
        }
    }

    public void setEngineCommunicationConnection(TsJmsConnection conn) {
        engineCommunicationConnection = conn;
    }

    public ArrayList getJdbcConnections() {
        return jdbcConnections;
    }

    public void setJdbcConnections(ArrayList connections) {
        // The list is kept by reference. Null becomes an empty list, so getConfigureTable can
        // build an empty table.
        jdbcConnections = connections;
        if (jdbcConnections == null) {
            jdbcConnections = new ArrayList<>();
        }
    }

    public ArrayList getThirdPartyLibraries() {
        return thirdPartyLibraries;
    }

    public void setThirdPartyLibraries(ArrayList libraries) {
        // The list is kept by reference. Null is replaced by an empty list.
        thirdPartyLibraries = libraries;
        if (thirdPartyLibraries == null) {
            thirdPartyLibraries = new ArrayList<>();
        }
    }

    private static class JarFileFilter extends FileFilter {

        @Override
		public boolean accept(File file) {
            String filename = file.getName();
            // Directories are accepted so the chooser can still navigate. The match is
            // case-sensitive, so "LIB.JAR" is rejected.
            boolean accept = filename.endsWith(".jar") || file.isDirectory();
            return accept;
        }

        @Override
		public String getDescription() {
            return "*.jar";
        }
    }

    private static class ZipFileFilter extends FileFilter {

        @Override
		public boolean accept(File file) {
            String filename = file.getName();
            // Directories pass so the user can browse. The ".zip" match is case-sensitive.
            boolean accept = filename.endsWith(".zip") || file.isDirectory();
            return accept;
        }

        @Override
		public String getDescription() {
            return "*.zip";
        }
    }

    private static class ClassFileFilter extends FileFilter {

        @Override
		public boolean accept(File file) {
            String filename = file.getName();
            // Directories pass for navigation. The ".class" match is case-sensitive.
            boolean accept = filename.endsWith(".class") || file.isDirectory();
            return accept;
        }

        @Override
		public String getDescription() {
            return "*.class";
        }
    }

    private JPanel getEnvironmentPanel() {
        if (environmentPanel == null) {

            GridBagConstraints driverScrollConstraints = new GridBagConstraints();
            driverScrollConstraints.fill = GridBagConstraints.BOTH;
            driverScrollConstraints.weightx = 5.0;
            driverScrollConstraints.weighty = 1.5;
            driverScrollConstraints.gridx = 0;
            // The pane spans rows 1 to 5 while the buttons end at row 4, so the empty last row
            // absorbs the vertical stretch.
            driverScrollConstraints.gridheight = 5;
            driverScrollConstraints.insets = new Insets(0, 10, 10, 5);
            driverScrollConstraints.ipadx = 30;
            driverScrollConstraints.gridy = 1;

            GridBagConstraints environLabelConstraints = new GridBagConstraints();
            environLabelConstraints.fill = GridBagConstraints.BOTH;
            environLabelConstraints.weightx = 1.0;
            environLabelConstraints.weighty = 0.25;
            environLabelConstraints.gridx = 0;
            environLabelConstraints.gridwidth = 2;
            environLabelConstraints.insets = new Insets(10, 10, 5, 10);
            environLabelConstraints.anchor = GridBagConstraints.NORTH;
            environLabelConstraints.gridy = 0;

            GridBagConstraints environAddButtonConstraints = new GridBagConstraints();
            environAddButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
            environAddButtonConstraints.gridx = 1;
            environAddButtonConstraints.insets = new Insets(0, 0, 0, 10);
            environAddButtonConstraints.weightx = 0.5D;
            environAddButtonConstraints.anchor = GridBagConstraints.CENTER;
            environAddButtonConstraints.ipadx = 0;
            environAddButtonConstraints.ipady = 0;
            environAddButtonConstraints.gridy = 1;

            GridBagConstraints environDeleteButtonConstraints = new GridBagConstraints();
            environDeleteButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
            environDeleteButtonConstraints.gridx = 1;
            environDeleteButtonConstraints.insets = new Insets(5, 0, 0, 10);
            environDeleteButtonConstraints.anchor = GridBagConstraints.CENTER;
            environDeleteButtonConstraints.ipadx = 0;
            environDeleteButtonConstraints.weightx = 0.5D;
            environDeleteButtonConstraints.gridy = 2;

            GridBagConstraints moveUpButtonConstraints = new GridBagConstraints();
            moveUpButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
            moveUpButtonConstraints.gridx = 1;
            moveUpButtonConstraints.insets = new Insets(5, 0, 0, 10);
            moveUpButtonConstraints.anchor = GridBagConstraints.CENTER;
            moveUpButtonConstraints.ipadx = 0;
            moveUpButtonConstraints.weightx = 0.5D;
            moveUpButtonConstraints.gridy = 3;

            GridBagConstraints moveDownButtonConstraints = new GridBagConstraints();
            moveDownButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
            moveDownButtonConstraints.gridx = 1;
            moveDownButtonConstraints.insets = new Insets(5, 0, 0, 10);
            moveDownButtonConstraints.anchor = GridBagConstraints.CENTER;
            moveDownButtonConstraints.ipadx = 0;
            moveDownButtonConstraints.weightx = 0.5D;
            moveDownButtonConstraints.gridy = 4;

            environmentLabel = new MnemonicJLabel();
            environmentLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ThirdPartyLibrariesTitle));
            environmentPanel = new JPanel();
            environmentPanel.setLayout(new GridBagLayout());
            environmentPanel.add(environmentLabel, environLabelConstraints);
            environmentPanel.add(getDriverScrollPane(), driverScrollConstraints);
            environmentPanel.add(getAddButton2(), environAddButtonConstraints);
            environmentPanel.add(getDeleteButton3(),environDeleteButtonConstraints);
            environmentPanel.add(getMoveUpButton(), moveUpButtonConstraints);
            environmentPanel.add(getMoveDownButton(), moveDownButtonConstraints);
            // driverScrollPane is set only by the getDriverScrollPane call above, so this line
            // must stay after it.
            environmentLabel.setLabelFor(driverScrollPane);
        }
        return environmentPanel;
     }

    private JScrollPane getDriverScrollPane(){
        if (driverScrollPane == null){
            driverScrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                                               ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            driverScrollPane.getViewport().setBackground(Color.white);
            driverScrollPane.setViewportView(
                getDriverTable());
        }
        return driverScrollPane;
    }

    private JTable getDriverTable() {
        if (driverTable == null) {
            driverTable = new JTable(0, 2){
                @Override
				public boolean isCellEditable(int rowIndex, int vColIndex) {
                    return false;
                }
            };

            TableColumn driverColumn = driverTable.getColumnModel().getColumn(0);
            TableColumn typeColumn = driverTable.getColumnModel().getColumn(1);


            driverColumn.setHeaderValue(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DriverLocationHeader));
            typeColumn.setHeaderValue(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TypeHeader));
            // With the default auto-resize mode, the columns fill the viewport in roughly an 8:1
            // split. No horizontal scrollbar is shown, so long paths are cut off.
            driverColumn.setPreferredWidth(400);
            typeColumn.setPreferredWidth(50);

            setupThirdPartyLibraries();

            driverTable.addKeyListener(new KeyAdapter() {
                @Override
				public void keyPressed(KeyEvent e) {
                    // As with the button, Delete reaches deleteThirdParty even when no row is
                    // selected.
                    if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                        deleteThirdParty();
                    }
                }
            });


            // Move and delete work on getSelectedRow, so only one row may be selected.
            driverTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            ListSelectionModel listSelectionModel = driverTable.getSelectionModel();
            listSelectionModel.addListSelectionListener(new ListSelectionListener(){
                @Override
				public void valueChanged(ListSelectionEvent e){
                    // deleteButton3, moveUpButton and moveDownButton are created after this table
                    // in getEnvironmentPanel. They must exist before any row is selected.
                    int selectedRow = driverTable.getSelectedRow();
                    if (selectedRow < 0){
                        deleteButton3.setEnabled(false);
                        moveUpButton.setEnabled(false);
                        moveDownButton.setEnabled(false);
                    }else{
                        deleteButton3.setEnabled(true);
                        // Moving up is disabled on the first row and moving down on the last. With
                        // 3 rows, selecting row 2 enables Up and disables Down. A single row
                        // disables both.
                        if (selectedRow==0){
                            moveUpButton.setEnabled(false);
                        }else{
                            moveUpButton.setEnabled(true);
                        }
                        if (selectedRow==driverTable.getRowCount()-1){
                            moveDownButton.setEnabled(false);
                        }else{
                            moveDownButton.setEnabled(true);
                        }
                    }
                }
            });
        }
        return driverTable;
    }

    private JButton getAddButton2(){
        if (addButton2 == null) {
            addButton2 = new MnemonicJButton();
            addButton2.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_AddButtonText));
            addButton2.addActionListener(new ActionListener(){
                @Override
				public void actionPerformed(ActionEvent e){
                    launchThirdParty();
                }
            });
		}
        return addButton2;
    }

    private JButton getDeleteButton3() {
        if (deleteButton3 == null) {
            deleteButton3 = new MnemonicJButton();
            deleteButton3.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DeleteButtonText));
            // Disabled until a row is selected; the driver table's selection listener toggles it.
            deleteButton3.setEnabled(false);
            deleteButton3.addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent e) {
                    deleteThirdParty();
                }
            });
	}
        return deleteButton3;
    }

    private JButton getMoveUpButton() {
        if (moveUpButton == null) {
            moveUpButton = new MnemonicJButton();
            moveUpButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_UpButtonText));
            // Starts disabled. The selection listener enables it only for rows after the first.
            moveUpButton.setEnabled(false);
            moveUpButton.addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent e) {
                    moveUpThirdParty();
                }
            });
	}
        return moveUpButton;
    }

    private JButton getMoveDownButton() {
        if (moveDownButton == null) {
            moveDownButton = new MnemonicJButton();
            moveDownButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DownButtonText));
            // Starts disabled. The selection listener enables it only for rows before the last.
            moveDownButton.setEnabled(false);
            moveDownButton.addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent e) {
                    moveDownThirdParty();
                }
            });
	}
        return moveDownButton;
    }

    private JPanel getFillerPanel(){
        if (fillerPanel == null){
            fillerPanel = new JPanel();
            fillerPanel.setLayout(new GridBagLayout());
        }
        return fillerPanel;
    }

}
