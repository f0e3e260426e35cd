/*
 * Shows the remote log reader configurations of one instance in a three-column table (name, host,
 * port), with Add, Edit and Delete buttons, and records whether the list was changed. The table
 * model reads its rows straight from remoteReadersConfigList, so each change to that list is
 * followed by fireTableDataChanged to refresh the view. Model and selection listeners then
 * re-check the selection and enable or disable Edit and Delete. Add, Edit and double-click go
 * through a modal RemoteReaderConfigDialog. Callers read the outcome through getRemoteReadersList
 * and isChanged, and the TsResizableButtons methods let a container give the three buttons one
 * common size.
 */
package com.galtetix.ts.commandlinetools.config.gui.remotelogreader.panel;

import com.galtetix.ts.commandlinetools.config.ConfigConstants;
import com.galtetix.ts.commandlinetools.config.InstanceInfo;
import com.galtetix.ts.commandlinetools.config.gui.GuiUtilities;
import com.galtetix.ts.commandlinetools.config.gui.TsInstanceConfigurationDialog;
import com.galtetix.ts.commandlinetools.config.gui.remotelogreader.jord.RemoteReaderConfigDialog;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

public class RemoteLogReaderListPanel extends JPanel implements TsResizableButtons {

    private static final long serialVersionUID = 1L;
    private JLabel titleLabel = null;
    private JScrollPane jScrollPane = null;
    private JTable remoteReaderListTable = null;
    private JPanel buttonsPanel = null;
    private JButton addReaderButton = null;
    private JButton editReaderButton = null;
    private JButton deleteReaderButton = null;
    private JPanel buttonContainerpanel = null;
    private JPanel buttonSpacerPanel = null;
    private RemoteReaderListTableModel remoteReaderListTableModel;
    private TsInstanceConfigurationDialog parentDialog;
    private InstanceInfo instanceInfo;
    /**
     * Backs the table rows: table row i shows element i. It holds whatever
     * instanceInfo.getRemoteReaderList() returned, or a new empty list when that was null.
     */
    private List<InstanceInfo> remoteReadersConfigList;
    /**
     * Stays false while initialize() runs. The table and its listeners are built before the
     * buttons exist, so updateInstanceSpecificButtons must not touch the still-null Edit and
     * Delete buttons until construction ends.
     */
    private boolean isInitialized = false;
    /**
     * Set true by any accepted add or edit and by any deletion. Nothing in this class resets it.
     */
    private boolean isChanged;

    public RemoteLogReaderListPanel(TsInstanceConfigurationDialog container, InstanceInfo instanceInfo) {
        parentDialog = container;
        this.instanceInfo = instanceInfo;
        remoteReadersConfigList = instanceInfo.getRemoteReaderList();
        if (null == remoteReadersConfigList) {
            this.remoteReadersConfigList = new ArrayList<InstanceInfo>();
        }

        // initialize() must finish before isInitialized is set, so that listener events fired
        // during the build are ignored.
        initialize();
        isInitialized = true;
    }

    /**
     * Places the title at grid cell (0,0), the table's scroll pane at (0,1) and the button column
     * at (1,1). The scroll pane alone has weightx and weighty of 1.0, so it takes all extra space
     * when the panel grows.
     */
    private void initialize() {
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints5.fill = GridBagConstraints.BOTH;
        gridBagConstraints5.ipadx = 10;
        gridBagConstraints5.gridx = 1;
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.weighty = 1.0;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints3.insets = new Insets(0, 10, 10, 0);
        gridBagConstraints3.gridy = 1;
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(20, 10, 5, 0);
        gridBagConstraints.gridx = 0;
        titleLabel = new JLabel();
        titleLabel.setText("Remote Log Readers");
        this.setSize(358, 307);
        this.setLayout(new GridBagLayout());
        this.add(titleLabel, gridBagConstraints);
        // The scroll pane, and with it the table, is added before the buttons panel, which is why
        // the table listeners can run while the buttons are still null.
        this.add(getJScrollPane(), gridBagConstraints3);
        this.add(getButtonsPanel(), gridBagConstraints5);
    }

    /**
     * This method initializes jScrollPane
     *
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJScrollPane() {
        if (jScrollPane == null) {
            jScrollPane = new JScrollPane();
            jScrollPane.setBackground(Color.white);
            jScrollPane.setViewportView(getJTable());
        }
        return jScrollPane;
    }

    /**
     * This method initializes remoteReaderListTable
     *
     * @return javax.swing.JTable
     */
    private JTable getJTable() {
        if (remoteReaderListTable == null) {
            remoteReaderListTable = new JTable();
        }
        // Any change of row selection re-evaluates whether Edit and Delete are enabled.
        remoteReaderListTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                updateInstanceSpecificButtons();
            }
        });
        // The Delete key asks for confirmation, naming the selected reader, and removes the row
        // only on Yes. With no row selected it does nothing.
        remoteReaderListTable.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    InstanceInfo selectedInstance = getSelectedInstance();
                    if (selectedInstance == null) {
                        return;
                    }
                    String message = MessageFormat.format(ConfigConstants.CONFIRMATION_DELETE_INSTANCE,
                            selectedInstance.getName());

                    int response = GuiUtilities.showConfirmDialog(parentDialog, message,
                            ConfigConstants.TITLE_DELETE_INSTANCE, JOptionPane.YES_NO_OPTION);
                    if (response == JOptionPane.YES_OPTION) {
                        removeSelectedRemoteReader();
                        remoteReaderListTableModel.fireTableDataChanged();
                    }
                }
            }
        });
        remoteReaderListTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A double-click edits the clicked reader, but only when a row is actually
                // selected.
                if (e.getClickCount() == 2 && !remoteReaderListTable.getSelectionModel().isSelectionEmpty()) {
                    openInstanceConfigDialog(getSelectedInstance());
                }
            }
        });
        // The model is created here and attached to the table below. Its listener re-checks the
        // selection after every data change, because a full data change can leave the table with
        // no selected row.
        remoteReaderListTableModel = new RemoteReaderListTableModel();
        remoteReaderListTableModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                updateInstanceSpecificButtons();
            }
        });
        remoteReaderListTable.setModel(remoteReaderListTableModel);
        return remoteReaderListTable;
    }

    /**
     * A null argument means no row is selected, so nothing opens. After the dialog closes the
     * table is refreshed whether or not the edit was accepted.
     */
    private void openInstanceConfigDialog(InstanceInfo readerInfo) {
        if ((null == readerInfo))
            return;
        invokeUpdateReader(readerInfo);
        remoteReaderListTableModel.fireTableDataChanged();
    }

    private void removeSelectedRemoteReader() {
        deleteSelectedReader();
    }

    /**
     * Uses the view row directly as a list index, which holds because the table has no sorter or
     * filter. Returns null when no row is selected (getSelectedRow gives -1).
     */
    private InstanceInfo getSelectedInstance() {
        int selectedRow = remoteReaderListTable.getSelectedRow();
        if (selectedRow == -1) {
            return null;
        }
        return remoteReadersConfigList.get(selectedRow);
    }

    /**
     * This method initializes buttonsPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getButtonsPanel() {
        // Stacks the button column in row 0 and an empty spacer in row 1. The spacer's weighty of
        // 1.0 takes the leftover height, so the buttons stay at the top.
        if (buttonsPanel == null) {
            GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
            gridBagConstraints13.gridy = 1;
            gridBagConstraints13.fill = GridBagConstraints.BOTH;
            gridBagConstraints13.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints13.weighty = 1.0;
            gridBagConstraints13.gridx = 0;
            GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
            gridBagConstraints12.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints12.gridx = 0;
            gridBagConstraints12.gridy = 0;
            gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
            buttonsPanel = new JPanel();
            buttonsPanel.setLayout(new GridBagLayout());
            buttonsPanel.add(getButtonContainerpanel(), gridBagConstraints12);
            buttonsPanel.add(getButtonSpacerPanel(), gridBagConstraints13);
        }
        return buttonsPanel;
    }

    /**
     * This method initializes addReaderButton
     *
     * @return javax.swing.JButton
     */
    private JButton getAddReaderButton() {
        if (addReaderButton == null) {
            addReaderButton = new JButton();
            addReaderButton.setText("Add ..");
            // With a row selected, the dialog starts from a new InstanceInfo built from that row,
            // so the selected entry itself is left as it is. With no selection it starts from the
            // panel's instanceInfo. setVisible on the modal dialog blocks until it closes, and a
            // non-null accepted config is appended as the last row. For example, with two readers
            // listed, accepting adds a third at index 2.
            addReaderButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    InstanceInfo readerConfig = null;
                    int selectedRow = remoteReaderListTable.getSelectedRow();
                    if (selectedRow != -1) {
                        InstanceInfo selectedInstance = remoteReadersConfigList.get(selectedRow);
                        readerConfig = InstanceInfo.newInstanceInfo(selectedInstance);
                    } else {
                        readerConfig = instanceInfo;
                    }

                    RemoteReaderConfigDialog configDialog = new RemoteReaderConfigDialog(parentDialog, readerConfig);
                    configDialog.setAlwaysOnTop(true);
                    configDialog.setModal(true);
                    configDialog.setVisible(true);

                    readerConfig = configDialog.getAcceptedReaderConfig();
                    if (null != readerConfig) {
                        isChanged = true;
                        remoteReadersConfigList.add(readerConfig);
                        remoteReaderListTableModel.fireTableDataChanged();
                    }

                }
            });
        }
        return addReaderButton;
    }

    /**
     * Returns the list field itself, so the caller sees the entries exactly as this panel left
     * them.
     */
    public List getRemoteReadersList() {
        return remoteReadersConfigList;
    }

    /**
     * Opens a modal dialog on the given config and reads the selected row only after it closes. A
     * non-null accepted config replaces the element at that row. For example, with [A, B, C] and
     * row 1 selected, accepting B' gives [A, B', C]. If no row is selected it throws
     * AssertionError, since Edit is only enabled while a row is selected. A cancelled dialog
     * leaves the list and isChanged untouched.
     */
    private void invokeUpdateReader(InstanceInfo readerConfig) {

        RemoteReaderConfigDialog configDialog = new RemoteReaderConfigDialog(parentDialog, readerConfig);
        configDialog.setAlwaysOnTop(true);
        configDialog.setModal(true);
        configDialog.setVisible(true);


        int selectedRow = remoteReaderListTable.getSelectedRow();
        if (selectedRow == -1)
            throw new AssertionError("Edit should not be enabled when no row is selected");

        readerConfig = configDialog.getAcceptedReaderConfig();
        if (null != readerConfig) {
            isChanged = true;
            remoteReadersConfigList.remove(selectedRow);
            remoteReadersConfigList.add(selectedRow, readerConfig);
        }
    }

    public boolean isChanged() {
        return isChanged;
    }

    /**
     * This method initializes editReaderButton
     *
     * @return javax.swing.JButton
     */
    private JButton getEditReader() {
        if (editReaderButton == null) {
            editReaderButton = new JButton();
            editReaderButton.setText("Edit...");
            // Edit starts disabled and is enabled only by updateInstanceSpecificButtons while a
            // row is selected.
            editReaderButton.setEnabled(false);
            editReaderButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    openInstanceConfigDialog(getSelectedInstance());
                }
            });
        }
        return editReaderButton;
    }

    /**
     * This method initializes deleteReaderButton
     *
     * @return javax.swing.JButton
     */
    private JButton getDeleteReader() {
        if (deleteReaderButton == null) {
            deleteReaderButton = new JButton();
            deleteReaderButton.setText("Delete");
            // Delete starts disabled for the same reason as Edit.
            deleteReaderButton.setEnabled(false);
            deleteReaderButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    deleteSelectedReader();
                }
            });
        }
        return deleteReaderButton;
    }

    /**
     * Removes the selected row without asking for confirmation (the Delete-key path asks first).
     * It refreshes the table and marks the list changed, and does nothing when no row is selected.
     */
    private void deleteSelectedReader() {
        int selectedRow = remoteReaderListTable.getSelectedRow();
        if (selectedRow == -1) return;
        remoteReadersConfigList.remove(selectedRow);
        remoteReaderListTableModel.fireTableDataChanged();
        isChanged = true;
    }

    /**
     * This method initializes buttonContainerpanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getButtonContainerpanel() {
        // Places Add, Edit and Delete in rows 0, 1 and 2 of one column, with a 5-pixel gap above
        // Edit and Delete. Horizontal fill stretches each button to the width of the widest.
        if (buttonContainerpanel == null) {
            GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
            gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints8.gridy = 2;
            gridBagConstraints8.gridx = 0;
            gridBagConstraints8.insets = new Insets(5, 0, 0, 0);
            GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
            gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints11.gridy = 1;
            gridBagConstraints11.gridx = 0;
            gridBagConstraints11.insets = new Insets(5, 0, 0, 0);
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.insets = new Insets(0, 0, 0, 0);
            gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
            buttonContainerpanel = new JPanel();
            buttonContainerpanel.setLayout(new GridBagLayout());
            buttonContainerpanel.add(getAddReaderButton(), gridBagConstraints2);
            buttonContainerpanel.add(getEditReader(), gridBagConstraints11);
            buttonContainerpanel.add(getDeleteReader(), gridBagConstraints8);
        }
        return buttonContainerpanel;
    }

    /**
     * This method initializes buttonSpacerPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getButtonSpacerPanel() {
        // Empty panel that only absorbs vertical space below the buttons.
        if (buttonSpacerPanel == null) {
            buttonSpacerPanel = new JPanel();
            buttonSpacerPanel.setLayout(new GridBagLayout());
        }
        return buttonSpacerPanel;
    }

    /**
     * Read-only table model that looks up every cell in remoteReadersConfigList at the moment it
     * is asked, so it keeps no copy of the data.
     */
    private class RemoteReaderListTableModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;

        public Class getColumnClass(int columnIndex) {
            return String.class;
        }

        public int getColumnCount() {
            return 3;
        }

        /**
         * Header texts come from localized resources. Any column index outside 0 to 2 throws
         * AssertionError.
         */
        public String getColumnName(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return TSUtils.getLocalizedString(ResourceKey.RemoteLogReaderListPanel_NameColumn);
                case 1:
                    return TSUtils.getLocalizedString(ResourceKey.RemoteLogReaderListPanel_HostColumn);
                case 2:
                    return TSUtils.getLocalizedString(ResourceKey.RemoteLogReaderListPanel_PortColumn);
                default:
                    throw new AssertionError();
            }

        }

        /**
         * The row count follows the list size, so after any add or remove the table must get
         * fireTableDataChanged, or it would ask for rows that no longer exist.
         */
        public int getRowCount() {
            return remoteReadersConfigList.size();
        }

        /**
         * Column 0 is the reader name, column 1 its host and column 2 its TCP port. Any other
         * column index throws AssertionError.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            InstanceInfo readerConfig = remoteReadersConfigList.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return readerConfig.getName();
                case 1:
                    return readerConfig.getReaderHost();
                case 2:
                    return readerConfig.getTcpPort();
                default:
                    throw new AssertionError();
            }

        }

        /**
         * AbstractTableModel reports every cell as not editable by default, so the table never
         * calls this for user edits, and a direct call throws.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            throw new AssertionError("cells are not editable");
        }

    }

    /**
     * Starts from a new 0x0 Dimension and passes it through GuiUtilities.getMaxPreferredSize for
     * each of the three buttons in turn, returning the final result.
     */
    public Dimension getMaxPreferredSize() {
        Dimension dimension = new Dimension();
        dimension = GuiUtilities.getMaxPreferredSize(addReaderButton, dimension);
        dimension = GuiUtilities.getMaxPreferredSize(editReaderButton, dimension);
        dimension = GuiUtilities.getMaxPreferredSize(deleteReaderButton, dimension);
        return dimension;
    }

    /**
     * Gives all three buttons the same preferred size, so they line up with the buttons of other
     * panels.
     */
    public void setPreferredButtonSize(Dimension preferredSize) {
        setPreferredButtonSize(addReaderButton, preferredSize);
        setPreferredButtonSize(editReaderButton, preferredSize);
        setPreferredButtonSize(deleteReaderButton, preferredSize);
    }

    /**
     * @param button
     * @param preferredSize
     */
    private void setPreferredButtonSize(JButton button, Dimension preferredSize) {
        if (button != null)
            button.setPreferredSize(preferredSize);
    }

    /**
     * Edit and Delete are enabled exactly when the table has a selected row. Before construction
     * ends the call does nothing.
     */
    private void updateInstanceSpecificButtons() {
        if (isInitialized) {
            boolean instanceSelected = !remoteReaderListTable.getSelectionModel().isSelectionEmpty();
            editReaderButton.setEnabled(instanceSelected);
            deleteReaderButton.setEnabled(instanceSelected);
        }
    }
}
