package com.galtetix.ts.commandlinetools.config.gui;

import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog for an instance configuration. Its JDBC section holds the driver path list, driver, URL,
 * schema, user, password and password confirmation.
 */
public class TsInstanceConfigurationDialog extends JDialog {

    /**instance configuration */
    private final transient TsInstanceConfig instanceConfig;
    
    /** JDBC configuration panel */
    private JPanel jdbcConfigurationPanel = null;
    
    /** JDBC Driver Information:  */
    private JLabel jdbcDriverInformationLabel = null;
    
    /** TD JDBC Drivers: */
    private JLabel jdbcDriverLabel = null;
    
    /** JDBC Drivers: */
    private MnemonicJLabel jdbcSelectDriverLabel = null;
    
    /** Select JDBC driver text field */
    private TsTextField jdbcSelectDriverTextField = null;
    
    /** Select... button */
    private MnemonicJButton jdbcSelectDriverSelectButton = null;
    
    /** JDBC url label */
    private MnemonicJLabel jdbcUrlLabel = null;
    
    /** JDBC url text area */
    private JTextArea jdbcUrlTextArea = null;
    
    /** JDBC schema label */
    private MnemonicJLabel jdbcSchemaLabel = null;
    
    /** JDBC schema text field */
    private TsTextField jdbcSchemaTextField = null;
    
    /** JDBC url scroll pane */
    private JScrollPane jdbcUrlScrollPane = null;
    
    /** JDBC user label */
    private MnemonicJLabel jdbcUserLabel = null;
    
    /** JDBC user text field */
    private TsTextField jdbcUserTextField = null;
    
    /** JDBC Password label */
    private MnemonicJLabel jdbcPasswordLabel = null;
    
    /** JDBC Password field */
    private TsPasswordField jdbcPasswordField = null;
    
    /** JDBC Confirm password label */
    private MnemonicJLabel jdbcConfirmPasswordLabel = null;
    
    /** JDBC Confirm password field */
    private TsPasswordField jdbcConfirmPasswordField = null;
    
    /** JDBC driver path list scroll pane. */
    private JScrollPane jdbcDriverPathScrollPane = null;
    
    /** JDBC driver path list. */
    private JList jdbcDriverPathList = null;

    /** JDBC driver path list model. */
    private DefaultListModel jdbcDriverPathListModel = new DefaultListModel();

    /** JDBC driver path remove button. */
    private MnemonicJButton jdbcDriverPathRemoveButton = null;
    
    /**
     * Builds the JDBC panel on the first call and returns the same instance on later calls. It
     * reads instanceConfig, so that must be non-null by then. Column 0 holds labels, column 1
     * fields and column 2 buttons. Row 0 is the heading across all three columns, rows 1 to 4 the
     * driver path list with Add and Remove in rows 1 and 2, and row 7 the driver selector. Rows 8
     * and 9 hold the URL area, and rows 10 to 13 schema, user, password and confirmation. Rows 5
     * and 6 hold no components and take no height.
     */
    private JPanel getJDBCConfigurationPanel() {
        if (jdbcConfigurationPanel == null) {
            GridBagConstraints jdbcDriverInformationLabelConstraints = new GridBagConstraints();
            jdbcDriverInformationLabelConstraints.fill =
                GridBagConstraints.VERTICAL;
            jdbcDriverInformationLabelConstraints.gridx = 0;
            jdbcDriverInformationLabelConstraints.gridy = 0;
            jdbcDriverInformationLabelConstraints.anchor =
                GridBagConstraints.WEST;
            jdbcDriverInformationLabelConstraints.insets =
                new Insets(5, 10, 0, 0);
            // Spans all three columns so the heading is not limited to the width of the label
            // column.
            jdbcDriverInformationLabelConstraints.gridwidth = 3;
            GridBagConstraints removeButtonConstraints =
                new GridBagConstraints();
            removeButtonConstraints.gridx = 2;
            removeButtonConstraints.gridy = 2;
            removeButtonConstraints.insets = new Insets(0, 10, 5, 10);
            removeButtonConstraints.fill = GridBagConstraints.NONE;
            removeButtonConstraints.anchor = GridBagConstraints.NORTHWEST;
            GridBagConstraints addButtonConstraints =
                new GridBagConstraints();
            addButtonConstraints.gridx = 2;
            addButtonConstraints.gridy = 1;
            addButtonConstraints.fill = GridBagConstraints.NONE;
            addButtonConstraints.insets = new Insets(5, 10, 5, 10);
            addButtonConstraints.anchor = GridBagConstraints.NORTHWEST;
            GridBagConstraints jdbcDriverLabelConstraints =
                new GridBagConstraints();
            jdbcDriverLabelConstraints.fill =
                GridBagConstraints.VERTICAL;
            jdbcDriverLabelConstraints.gridx = 0;
            jdbcDriverLabelConstraints.gridy = 1;
            jdbcDriverLabelConstraints.anchor = GridBagConstraints.WEST;
            jdbcDriverLabelConstraints.insets = new Insets(5, 10, 0, 0);
            // Labels weigh 0.25 against field weights of 1.0 to 9.0, so the label column stays
            // near its preferred width and the field columns take the extra width.
            jdbcDriverLabelConstraints.weightx = 0.25D;
            GridBagConstraints jdbcDriverScrollPaneConstraints =
                new GridBagConstraints();
            jdbcDriverScrollPaneConstraints.fill =
                GridBagConstraints.BOTH;
            jdbcDriverScrollPaneConstraints.weightx = 2.0D;
            jdbcDriverScrollPaneConstraints.gridx = 1;
            jdbcDriverScrollPaneConstraints.insets = new Insets(5, 0, 0, 0);
            jdbcDriverScrollPaneConstraints.gridy = 1;
            // Spans rows 1 to 4 beside the Add button in row 1 and the Remove button in row 2.
            // Rows 3 and 4 hold nothing else, so their height comes from the list alone.
            jdbcDriverScrollPaneConstraints.gridheight = 4;
            GridBagConstraints jdbcSelectDriverLabelConstraints =
                new GridBagConstraints();
            jdbcSelectDriverLabelConstraints.fill =
                GridBagConstraints.VERTICAL;
            jdbcSelectDriverLabelConstraints.gridx = 0;
            jdbcSelectDriverLabelConstraints.gridy = 7;
            jdbcSelectDriverLabelConstraints.anchor =
                GridBagConstraints.WEST;
            jdbcSelectDriverLabelConstraints.insets =
                new Insets(5, 10, 0, 0);
            jdbcSelectDriverLabelConstraints.weightx = 0.25D;
            GridBagConstraints jdbcSelectDriverTextFieldConstraints =
                new GridBagConstraints();
            jdbcSelectDriverTextFieldConstraints.fill =
                GridBagConstraints.BOTH;
            jdbcSelectDriverTextFieldConstraints.weightx = 2.0D;
            jdbcSelectDriverTextFieldConstraints.gridx = 1;
            jdbcSelectDriverTextFieldConstraints.insets =
                new Insets(5, 0, 0, 0);
            jdbcSelectDriverTextFieldConstraints.gridy = 7;
            GridBagConstraints jdbcSelectDriverSelectButtonConstraints =
                new GridBagConstraints();
            jdbcSelectDriverSelectButtonConstraints.fill =
                GridBagConstraints.BOTH;
            jdbcSelectDriverSelectButtonConstraints.gridx = 2;
            jdbcSelectDriverSelectButtonConstraints.gridy = 7;
            jdbcSelectDriverSelectButtonConstraints.insets =
                new Insets(5, 10, 0, 0);
            jdbcSelectDriverSelectButtonConstraints.ipadx = 0;
            jdbcSelectDriverSelectButtonConstraints.anchor =
                GridBagConstraints.CENTER;
            jdbcSelectDriverSelectButtonConstraints.weightx = 0.25D;
            GridBagConstraints jdbcUrlLabelConstraints =
                new GridBagConstraints();
            jdbcUrlLabelConstraints.fill = GridBagConstraints.NONE;
            jdbcUrlLabelConstraints.gridx = 0;
            jdbcUrlLabelConstraints.gridy = 8;
            jdbcUrlLabelConstraints.anchor = GridBagConstraints.NORTHWEST;
            jdbcUrlLabelConstraints.insets = new Insets(5, 10, 0, 0);
            jdbcUrlLabelConstraints.weightx = 0.25D;
            GridBagConstraints jdbcUrlFieldConstraints =
                new GridBagConstraints();
            jdbcUrlFieldConstraints.fill = GridBagConstraints.BOTH;
            jdbcUrlFieldConstraints.weightx = 1.0D;
            // The URL area is the only component with a non-zero weighty, so it takes all extra
            // vertical space when the dialog grows. Every other row keeps its preferred height.
            jdbcUrlFieldConstraints.weighty = 1.0D;
            jdbcUrlFieldConstraints.gridx = 1;
            jdbcUrlFieldConstraints.gridwidth = 2;
            jdbcUrlFieldConstraints.gridheight = 2;
            jdbcUrlFieldConstraints.insets = new Insets(5, 0, 0, 0);
            jdbcUrlFieldConstraints.gridy = 8;
            GridBagConstraints jdbcSchemaLabelConstraints =
                new GridBagConstraints();
            jdbcSchemaLabelConstraints.fill =
                GridBagConstraints.VERTICAL;
            jdbcSchemaLabelConstraints.gridx = 0;
            jdbcSchemaLabelConstraints.gridy = 10;
            jdbcSchemaLabelConstraints.anchor = GridBagConstraints.WEST;
            jdbcSchemaLabelConstraints.insets = new Insets(5, 10, 0, 0);
            jdbcSchemaLabelConstraints.weightx = 0.25D;
            GridBagConstraints jdbcSchemaFieldConstraints =
                new GridBagConstraints();
            jdbcSchemaFieldConstraints.fill = GridBagConstraints.BOTH;
            jdbcSchemaFieldConstraints.weightx = 2.0D;
            jdbcSchemaFieldConstraints.gridx = 1;
            jdbcSchemaFieldConstraints.gridwidth = 2;
            jdbcSchemaFieldConstraints.insets = new Insets(5, 0, 0, 0);
            jdbcSchemaFieldConstraints.gridy = 10;
            GridBagConstraints jdbcUserLabelConstraints =
                new GridBagConstraints();
            jdbcUserLabelConstraints.fill =
                GridBagConstraints.VERTICAL;
            jdbcUserLabelConstraints.gridx = 0;
            jdbcUserLabelConstraints.gridy = 11;
            jdbcUserLabelConstraints.anchor = GridBagConstraints.WEST;
            jdbcUserLabelConstraints.insets = new Insets(5, 10, 0, 0);
            jdbcUserLabelConstraints.weightx = 0.25D;
            GridBagConstraints jdbcUserTextFieldConstraints =
                new GridBagConstraints();
            jdbcUserTextFieldConstraints.fill = GridBagConstraints.BOTH;
            jdbcUserTextFieldConstraints.weightx = 1.0D;
            jdbcUserTextFieldConstraints.gridx = 1;
            jdbcUserTextFieldConstraints.gridwidth = 2;
            jdbcUserTextFieldConstraints.insets = new Insets(5, 0, 0, 0);
            jdbcUserTextFieldConstraints.gridy = 11;
            GridBagConstraints jdbcPasswordLabelConstraints =
                new GridBagConstraints();
            jdbcPasswordLabelConstraints.fill =
                GridBagConstraints.VERTICAL;
            jdbcPasswordLabelConstraints.gridx = 0;
            jdbcPasswordLabelConstraints.gridy = 12;
            jdbcPasswordLabelConstraints.anchor = GridBagConstraints.WEST;
            jdbcPasswordLabelConstraints.insets = new Insets(5, 10, 0, 0);
            jdbcPasswordLabelConstraints.weightx = 0.25D;
            GridBagConstraints jdbcPasswordFieldConstraints =
                new GridBagConstraints();
            jdbcPasswordFieldConstraints.fill = GridBagConstraints.BOTH;
            jdbcPasswordFieldConstraints.weightx = 9.0D;
            jdbcPasswordFieldConstraints.gridx = 1;
            jdbcPasswordFieldConstraints.gridwidth = 2;
            jdbcPasswordFieldConstraints.insets = new Insets(5, 0, 0, 0);
            jdbcPasswordFieldConstraints.gridy = 12;
            GridBagConstraints jdbcConfirmPasswordLabelConstraints =
                new GridBagConstraints();
            jdbcConfirmPasswordLabelConstraints.fill =
                GridBagConstraints.VERTICAL;
            jdbcConfirmPasswordLabelConstraints.gridx = 0;
            jdbcConfirmPasswordLabelConstraints.gridy = 13;
            jdbcConfirmPasswordLabelConstraints.anchor =
                GridBagConstraints.WEST;
            jdbcConfirmPasswordLabelConstraints.insets =
                new Insets(5, 10, 0, 5);
            jdbcConfirmPasswordLabelConstraints.weightx = 0.25D;
            GridBagConstraints jdbcConfirmPasswordFieldConstraints =
                new GridBagConstraints();
            jdbcConfirmPasswordFieldConstraints.fill =
                GridBagConstraints.BOTH;
            jdbcConfirmPasswordFieldConstraints.weightx = 9.0D;
            jdbcConfirmPasswordFieldConstraints.gridx = 1;
            jdbcConfirmPasswordFieldConstraints.gridwidth = 2;
            jdbcConfirmPasswordFieldConstraints.insets =
                new Insets(5, 0, 0, 0);
            jdbcConfirmPasswordFieldConstraints.gridy = 13;
            
            // JDBC Driver Information:
            jdbcDriverInformationLabel = new JLabel();
            jdbcDriverInformationLabel.setText(TSUtils
                            .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TDJDBCDriverInformationLabel));

            // TD JDBC Drivers:
            jdbcDriverLabel = new MnemonicJLabel();
            jdbcDriverLabel.setText(TSUtils
                            .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TDJDBCDriversLabel));

            // JDBC Drivers:
            jdbcSelectDriverLabel = new MnemonicJLabel();
            jdbcSelectDriverLabel.setText(TSUtils
                            .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_JDBCDriversLabel));

            // JDBC url label
            jdbcUrlLabel = new MnemonicJLabel();
            jdbcUrlLabel.setText(TSUtils
                            .getLocalizedString(ResourceKey.TsJdbcConnectionDialog_URLLabel));

            // JDBC schema label
            jdbcSchemaLabel = new MnemonicJLabel();
            jdbcSchemaLabel.setText(TSUtils
                            .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_JDBCSchemaLabel));

            // JDBC user label
            jdbcUserLabel = new MnemonicJLabel();
            jdbcUserLabel.setText(TSUtils
                            .getLocalizedString(ResourceKey.TsJdbcConnectionDialog_UserLabel));

            // JDBC Password label
            jdbcPasswordLabel = new MnemonicJLabel();
            jdbcPasswordLabel.setText(TSUtils
                            .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_JDBCPasswordLabel));
            
            // JDBC Confirm password label
            jdbcConfirmPasswordLabel = new MnemonicJLabel();
            jdbcConfirmPasswordLabel.setText(TSUtils
                            .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_JDBCConfirmPasswordLabel));

            jdbcConfigurationPanel = new JPanel();
            jdbcConfigurationPanel.setLayout(new GridBagLayout());
            jdbcConfigurationPanel.setBorder(BorderFactory.createTitledBorder(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_JDBCConfigurationPanelTitle)));
            jdbcConfigurationPanel.add(jdbcDriverInformationLabel,
                jdbcDriverInformationLabelConstraints);
            jdbcConfigurationPanel.add(jdbcDriverLabel,
                jdbcDriverLabelConstraints);
            jdbcConfigurationPanel.add(getJDBCDriverPathScrollPane(),
                jdbcDriverScrollPaneConstraints);
            jdbcConfigurationPanel.add(getJDBCDriverPathAddButton(),
                addButtonConstraints);
            jdbcConfigurationPanel.add(getJDBCDriverPathRemoveButton(),
                removeButtonConstraints);
            jdbcConfigurationPanel.add(jdbcSelectDriverLabel,
                jdbcSelectDriverLabelConstraints);
            jdbcConfigurationPanel.add(getJdbcDriverTextField(),
                jdbcSelectDriverTextFieldConstraints);
            jdbcConfigurationPanel.add(getJDBCDriverSelectButton(),
                jdbcSelectDriverSelectButtonConstraints);
            jdbcConfigurationPanel.add(jdbcUrlLabel,
                jdbcUrlLabelConstraints);
            jdbcConfigurationPanel.add(getJDBCUrlScrollPane(),
                jdbcUrlFieldConstraints);
            jdbcConfigurationPanel.add(jdbcSchemaLabel,
                jdbcSchemaLabelConstraints);
            jdbcConfigurationPanel.add(getJDBCSchemaTextField(),
                jdbcSchemaFieldConstraints);
            jdbcConfigurationPanel.add(jdbcUserLabel,
                jdbcUserLabelConstraints);
            jdbcConfigurationPanel.add(getJDBCUserTextField(),
                jdbcUserTextFieldConstraints);
            jdbcConfigurationPanel.add(jdbcPasswordLabel,
                jdbcPasswordLabelConstraints);
            jdbcConfigurationPanel.add(getJDBCPasswordField(),
                jdbcPasswordFieldConstraints);
            jdbcConfigurationPanel.add(jdbcConfirmPasswordLabel,
                jdbcConfirmPasswordLabelConstraints);
            jdbcConfigurationPanel.add(getJDBCConfirmPasswordField(),
                jdbcConfirmPasswordFieldConstraints);
            
            // These labels point at fields that are created by the getter calls in the add
            // sequence above. This block must stay after those calls, or the fields would still be
            // null. The driver and URL labels target the scroll panes, not the list and text area
            // inside them.
            jdbcDriverLabel.setLabelFor(jdbcDriverPathScrollPane);
            jdbcUrlLabel.setLabelFor(jdbcUrlScrollPane);
            jdbcSchemaLabel.setLabelFor(jdbcSchemaTextField);
            jdbcUserLabel.setLabelFor(jdbcUserTextField);
            jdbcPasswordLabel.setLabelFor(jdbcPasswordField);
            jdbcConfirmPasswordLabel.setLabelFor(jdbcConfirmPasswordField); 

            // If a schema is already configured, the schema field is not editable
            if ((instanceConfig.getSchema()!=null) && (instanceConfig.getSchema().length() > 0)) {
                getJDBCSchemaTextField().setEnabled(false);
            }
        }

        return jdbcConfigurationPanel;
    }
    
    private TsTextField getJdbcDriverTextField() {
        if (jdbcSelectDriverTextField == null) {
            jdbcSelectDriverTextField = new TsTextField();
            // Users cannot type into this field; its text is set only by code.
            jdbcSelectDriverTextField.setEditable(false);
            // This is only the preferred size. With fill BOTH, the layout stretches the field to
            // fill its cell.
            Dimension d = new Dimension(150, 20);
            jdbcSelectDriverTextField.setPreferredSize(d);
        }
        return jdbcSelectDriverTextField;
    }

    private JButton getJDBCDriverSelectButton() {
        if (jdbcSelectDriverSelectButton == null) {
            jdbcSelectDriverSelectButton = new MnemonicJButton();
            jdbcSelectDriverSelectButton.setText(TSUtils
                            .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_JDBCSelectButtonText));
            jdbcSelectDriverSelectButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    launchJdbcDriverSelect();
                }
            });
        }
        return jdbcSelectDriverSelectButton;
    }
    
    private JScrollPane getJDBCUrlScrollPane() {
        if (jdbcUrlScrollPane == null) {
            // Because the text area wraps lines, the horizontal bar appears only when the viewport
            // is narrower than the area's minimum width. The vertical bar is always shown, so the
            // width left for text does not change when a long URL starts to wrap.
            jdbcUrlScrollPane = new JScrollPane(
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            jdbcUrlScrollPane.setViewportView(getJDBCUrlTextArea());
        }
        return jdbcUrlScrollPane;
    }
    
    private JTextArea getJDBCUrlTextArea() {
        if (jdbcUrlTextArea == null) {
            jdbcUrlTextArea = new JTextArea();
            // Word wrap style is left off, so lines break at any character. A long URL with no
            // spaces still wraps.
            jdbcUrlTextArea.setLineWrap(true);

            // Passing null makes the area inherit its parent's focus traversal keys, so Tab and
            // Shift+Tab move focus out of the URL field instead of being typed into the URL.
            jdbcUrlTextArea.setFocusTraversalKeys(
                KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
                null);
            jdbcUrlTextArea.setFocusTraversalKeys(
                KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
                null);
        }
        return jdbcUrlTextArea;
    }

    private TsTextField getJDBCSchemaTextField() {
        if (jdbcSchemaTextField == null) {
            jdbcSchemaTextField = new TsTextField();
            Dimension d = new Dimension(150, 20);
            jdbcSchemaTextField.setPreferredSize(d);
        }
        return jdbcSchemaTextField;
    }

    private TsTextField getJDBCUserTextField() {
        if (jdbcUserTextField == null) {
            jdbcUserTextField = new TsTextField();
            Dimension d = new Dimension(150, 20);
            jdbcUserTextField.setPreferredSize(d);
        }
        return jdbcUserTextField;
    }

    private TsPasswordField getJDBCPasswordField() {
        if (jdbcPasswordField == null) {
            jdbcPasswordField = new TsPasswordField();
            Dimension d = new Dimension(150, 20);
            jdbcPasswordField.setPreferredSize(d);
        }
        return jdbcPasswordField;
    }
 
    private TsPasswordField getJDBCConfirmPasswordField() {
        if (jdbcConfirmPasswordField == null) {
            jdbcConfirmPasswordField = new TsPasswordField();
            Dimension d = new Dimension(150, 20);
            jdbcConfirmPasswordField.setPreferredSize(d);
        }
        return jdbcConfirmPasswordField;
    }
    
    private JScrollPane getJDBCDriverPathScrollPane() {
        if (jdbcDriverPathScrollPane == null) {
            jdbcDriverPathScrollPane = new JScrollPane();
            jdbcDriverPathScrollPane
                            .setViewportView(getJDBCDriverPathList());
        }
        return jdbcDriverPathScrollPane;
    }
    
    private JList getJDBCDriverPathList() {
        if (jdbcDriverPathList == null) {
            // The list is built on the model created with the field. Delete-key removals change
            // the model directly, and the list repaints from it.
            jdbcDriverPathList = new JList(jdbcDriverPathListModel);
            // Asks for a height of four rows to match the four grid rows it spans. Further paths
            // scroll inside the surrounding scroll pane.
            jdbcDriverPathList.setVisibleRowCount(4);
            jdbcDriverPathList.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent ke) {
                    // Delete removes every selected path in one step. Other keys are left to the
                    // list's default handling.
                    if (ke.getKeyCode() == KeyEvent.VK_DELETE) {
                        int[] selected = jdbcDriverPathList
                                        .getSelectedIndices();
                        // Indices are removed from the highest down, so each removal leaves the
                        // lower indices still pointing at their own items. With rows 1 and 3
                        // selected, removing 1 first would shift the old row 3 to index 2 and
                        // delete the wrong entry. An empty selection gives an empty array and
                        // removes nothing.
                        for (int i = selected.length - 1; i >= 0; i--) {
                            jdbcDriverPathListModel
                                            .remove(selected[i]);
                        }
                    }
                }
            });

            // The listener is on the selection model, so mouse, keyboard and programmatic
            // selection changes all refresh the button state. This includes the selection changes
            // caused by Delete-key removals from the model.
            jdbcDriverPathList.getSelectionModel()
                            .addListSelectionListener(
                                            new ListSelectionListener() {
                                                public void valueChanged(
                                                                ListSelectionEvent list_selection) {
                                                    updateJDBCDriverPathButtons();
                                                }
                                            });
        }
        return jdbcDriverPathList;
    }

    protected void updateJDBCDriverPathButtons() {
        // The remove button must already exist before the first selection change, or this throws
        // NullPointerException. getSelectedIndex is -1 only when nothing is selected, so the
        // button is enabled exactly while at least one path is selected.
        if (jdbcDriverPathList.getSelectedIndex() == -1) {
            jdbcDriverPathRemoveButton.setEnabled(false);
        } else {
            jdbcDriverPathRemoveButton.setEnabled(true);
        }
    }
}
