package com.galtetix.ts.commandlinetools.config.gui;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.TransformationServerProduct.ProductId;
import com.galtetix.ts.commandlinetools.config.ConfigConstants;
import com.galtetix.ts.commandlinetools.config.TsConfigurationTool;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.statistics.database.DashboardConstants;
import com.galtetix.ts.util.TSUtils;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;
import java.util.Arrays;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Dialog for editing a Transformation Server instance's configuration. Components are created
 * lazily by their getters, and the *Applicable flags decide which fields are read when values are
 * collected.
 */
public class TsInstanceConfigurationDialog extends JDialog {
    private MnemonicJButton cancelButton = null;
    private MnemonicJButton okButton = null;
    private MnemonicJButton advancedButton = null;
    private JPanel buttonPanel = null;
    private TsTextField dbHostTextField = null;
    private TsPasswordField dbMasterKeyTextField = null;
    private TsPasswordField dbReplicationKeyTextField = null;
    private TsTextField dbNameTextField = null;
    private PortTextField dbPortTextField = null;
    private TsTextField dbUserTextField = null;
    private TsPasswordField dbPasswordTextField = null;
    private TsTextField schemaTextField = null;
    private TsTextField mySqlBinaryLogLocationTextField = null;
    private MnemonicJCheckBox specifyDb2ConnectionTypeCheckBox = null;
    private boolean db2ConnectionType4 = false;
    private TsTextField fastloadTextField = null;
    private TsTextField archiveDirectoryTextField = null;
    /**
     * Edits to the connection fields (name, host, port, user, schema, binary log location) reach
     * this eraser through its document listener interface. The password and key fields call
     * protectPassword instead.
     */
    private transient PasswordEraser dbPasswordEraser = new DbPasswordEraser();
    private TsTextField driverTextField = null;
    private MnemonicJRadioButton authWinRadioButton = null;
    private final transient TsInstanceConfig instanceConfig;
    private MnemonicJRadioButton winServiceLocalSystemRadioButton = null;
    private TsTextField winServiceUserTextField = null;
    private TsPasswordField winServicePasswordTextField = null;
    private TsPasswordField winServiceConfirmPasswordTextField = null;
    private boolean isActive;
    private TsPasswordField dsPasswordField = null;
    private TsPasswordField dsConfirmPasswordField = null;
    private JButton helpButton = null;
    private JToolBar helpToolBar = null;
    private boolean instanceClasspathApplicable;
    private boolean dsAuthenticationApplicable;
    private boolean fastloadPathApplicable;
    private boolean archiveDirectoryApplicable;
    private boolean dbPortApplicable;
    private boolean customerDatabaseApplicable;
    private boolean schemaApplicable;
    private boolean winServiceApplicable;
    private boolean winAuthenticationApplicable;
    private boolean oracleParamsApplicable;
    private boolean udbParamsApplicable;
    private boolean db2zParamsApplicable;
    private boolean informixParamsApplicable;
    private boolean sql92ParamsApplicable;
    private boolean alwaysOnApplicable;
    /**
     * Guards the field listeners so that only edits made by the user count. Code that fills fields
     * itself clears this flag first and sets it back afterwards. Otherwise the filled values would
     * mark the schema as user-edited or wake the password eraser.
     */
    private boolean userAction = false;
    protected boolean userUpdatedDbSchema = false;
    private TsTextField ifmxSvrNameTextField = null;

    /**
     * Two empty passwords count as a match here. Unlike the DS password, an empty service password
     * is accepted.
     */
    private boolean verifyWinServicePassword() {
        if (winServiceApplicable)
            return Arrays.equals(winServicePasswordTextField.getPassword(),
                    winServiceConfirmPasswordTextField.getPassword());
        return true;
    }

    private boolean verifyDsPassword() {
        // The DS password must be non-empty and match its confirmation. When DS authentication
        // does not apply, the check passes.
        if (dsAuthenticationApplicable)
            return dsPasswordField.getPassword().length > 0
                    && Arrays.equals(dsPasswordField.getPassword(), dsConfirmPasswordField.getPassword());
        return true;
    }

    public int showConfirmDialog(String message, int optionType) {
        return GuiUtilities.showConfirmDialog(this, message, ConfigConstants.TITLE_UPDATING_INSTANCE, optionType);
    }

    private int showConfirmDialog(String message, String title, int optionType, int messageType) {
        return GuiUtilities.showConfirmDialog(this, message, title, optionType, messageType);
    }

    /**
     * Errors and warnings get fixed titles. Every other message type uses the dialog's own title.
     */
    private void showMessageDialog(String message, int messageType) {
        String title;
        if (messageType == JOptionPane.ERROR_MESSAGE)
            title = ConfigConstants.TITLE_TRANSFORMATION_SERVER_ERROR;
        else if (messageType == JOptionPane.WARNING_MESSAGE)
            title = ConfigConstants.TITLE_TRANSFORMATION_SERVER_WARNING;
        else
            title = getTitle();
        showMessageDialog(message, title, messageType);
    }

    private void showMessageDialog(String message, String title, int messageType) {
        GuiUtilities.showMessageDialog(TsInstanceConfigurationDialog.this, message, title, messageType);
    }

    /**
     * The SQL92 JDBC fields win over every other case. Null means no customer database, or Windows
     * authentication is selected. The password is not trimmed, unlike the user name.
     */
    private String getDbPassword() {
        if (sql92ParamsApplicable)
            return new String(getJDBCPasswordField().getPassword());
        if (!customerDatabaseApplicable)
            return null;
        if (winAuthenticationApplicable && authWinRadioButton.isSelected())
            return null;
        return new String(dbPasswordTextField.getPassword());
    }

    /**
     * Mirrors getDbPassword. The SQL92 user name is returned untrimmed, while the regular user
     * name is trimmed.
     */
    private String getDbUser() {
        if (sql92ParamsApplicable)
            return getJDBCUserTextField().getText();
        if (!customerDatabaseApplicable)
            return null;
        if (winAuthenticationApplicable && authWinRadioButton.isSelected())
            return null;
        return dbUserTextField.getText().trim();
    }

    /**
     * The port is returned untrimmed, and only when both a customer database and a port field
     * apply.
     */
    private String getDbPort() {
        if (customerDatabaseApplicable && dbPortApplicable)
            return dbPortTextField.getText();
        return null;
    }

    private String getFastloadPath() {
        return fastloadPathApplicable ? fastloadTextField.getText().trim() : null;
    }

    private String getDriverPath() {
        return instanceClasspathApplicable ? driverTextField.getText().trim() : null;
    }

    /**
     * The archive directory field takes precedence. With AlwaysOn and no such field, the SQL
     * Server archive log path is used instead.
     */
    private String getArchiveDirectory() {
        if (archiveDirectoryApplicable)
            return archiveDirectoryTextField.getText().trim();
        if (alwaysOnApplicable)
            return getMicrosoftSQLArchiveLogDirectoryPath();
        return null;
    }

    /**
     * When no schema field applies, the schema comes from the user name, trimmed and upper-cased,
     * for example " repuser " gives "REPUSER". This branch is taken before the customer database
     * check.
     */
    private String getDbSchema() {
        if (!schemaApplicable)
            return dbUserTextField.getText().trim().toUpperCase();
        if (customerDatabaseApplicable)
            return schemaTextField.getText().trim();
        return null;
    }

    private String getIfmxSvrName() {
        return informixParamsApplicable ? ifmxSvrNameTextField.getText().trim() : null;
    }

    /**
     * For Oracle, and when there is no customer database, the stored name is kept unchanged. For
     * UDB the value may be null.
     */
    private String getDbName() {
        if (!customerDatabaseApplicable)
            return instanceConfig.getDbName();
        if (oracleParamsApplicable)
            return instanceConfig.getDbName();
        if (udbParamsApplicable) {
            String db = getUdbDatabase();
            return (db != null) ? db.trim() : null;
        }
        return dbNameTextField.getText().trim();
    }

    private String getWinServiceUser() {
        if (winServiceApplicable)
            return winServiceLocalSystemRadioButton.isSelected() ? "LocalSystem"
                    : winServiceUserTextField.getText().trim();
        return null;
    }

    /**
     * parsePort returns -1 for text it cannot accept. This method shows no message for that case,
     * unlike saveDerbyPort.
     */
    private boolean saveServerPort() {
        String serverPortStr = getServerPort();
        int serverPort = instanceConfig.parsePort(serverPortStr);
        if (serverPort == -1)
            return false;
        instanceConfig.setTcpPort(serverPortStr);
        return true;
    }

    /**
     * This compares against the TCP port already stored in instanceConfig. The server port should
     * be saved first so the check uses the new value. The whole step is skipped when the dashboard
     * is disabled.
     */
    private boolean saveDerbyPort() {
        if (!DashboardConstants.ENABLED)
            return true;
        String derbyPortStr = getDerbyPort();
        int derbyPort = instanceConfig.parsePort(derbyPortStr);
        if (derbyPort == -1) {
            showMessageDialog(ConfigConstants.INVALID_PORT, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // the statistics database port must differ from the server port
        if (derbyPort == instanceConfig.parsePort(instanceConfig.getTcpPort())) {
            showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_StatisticsDatabasePortMustBeUnique),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        instanceConfig.setDerbyPort(derbyPortStr);
        return true;
    }

    private MnemonicJButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new MnemonicJButton();
            cancelButton.setText(ConfigConstants.BUTTON_CANCEL);
            cancelButton.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    closeDialog();
                }
            });
        }
        return cancelButton;
    }

    private MnemonicJButton getOkButton() {
        if (okButton == null) {
            okButton = new MnemonicJButton();
            okButton.setText(ConfigConstants.BUTTON_OK);
            okButton.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    okButtonPressed();
                }
            });
        }
        // The default button is set again on every call, so Enter always triggers OK.
        getRootPane().setDefaultButton(okButton);
        return okButton;
    }

    /**
     * A fresh toolbar is built on each call. The help button is created and added only on the
     * first call.
     */
    private JToolBar getHelpButton() {
        helpToolBar = new JToolBar();
        helpToolBar.setFloatable(false);

        if (helpButton == null) {
            URL imageURL = TsConfigurationTool.class.getResource("images/help.gif");
            ImageIcon icon = null;

            if (imageURL != null)
                icon = new ImageIcon(imageURL);

            // With no image found, the button is created without an icon or text. Only the tooltip
            // identifies it.
            if (icon != null)
                helpButton = new JButton(icon);
            else
                helpButton = new JButton();

            helpButton.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    helpButtonPressed();
                }
            });

            helpButton.setToolTipText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_HelpToolTip));
            helpToolBar.add(helpButton);
        }
        return helpToolBar;
    }

    private MnemonicJButton getAdvancedButton() {
        if (advancedButton == null) {
            advancedButton = new MnemonicJButton();
            advancedButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_AdvancedButtonText));
            advancedButton.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // The flag doubles as a guard against re-entry: a second press while the modal
                    // dialog is open does nothing. It also keeps the fields set below from
                    // counting as user edits.
                    if (userAction) {
                        userAction = false;
                        AdvancedParamDialog dbParamInputDialog =
                                new AdvancedParamDialog(TsInstanceConfigurationDialog.this, getOraTnsDescription(), getDbParams());
                        dbParamInputDialog.setVisible(true);
                        if (dbParamInputDialog.getJdbcParams() != null) {
                            setDbParams(dbParamInputDialog.getJdbcParams());
                            dbPasswordEraser.changed();
                        }

                        if (dbParamInputDialog.getTnsDescription() != null) {
                            // Only the TNS description comes from the dialog. Home, name, port,
                            // instance and name file location are passed back with their current
                            // values.
                            setOracleParams(getOraHome(), getOraTnsName(), getDbPort(),
                                    dbParamInputDialog.getTnsDescription(), getOraTnsInstance(),
                                    getOraTnsNameFileLocation(false));
                        }
                        userAction = true;
                        // The eraser is notified again even when neither value came back from the
                        // dialog. When JDBC parameters did come back, it is notified twice.
                        dbPasswordEraser.changed();
                    }
                }
            });
        }
        return advancedButton;
    }

    private JPanel getButtonPanel() {

        if (buttonPanel == null) {
            GridBagConstraints cancelButtonConstraints = new GridBagConstraints();
            cancelButtonConstraints.anchor = GridBagConstraints.SOUTHEAST;
            cancelButtonConstraints.insets = new java.awt.Insets(0, 0, 0, 0);
            cancelButtonConstraints.gridx = 2;
            cancelButtonConstraints.gridy = 0;
            cancelButtonConstraints.fill = GridBagConstraints.NONE;

            GridBagConstraints okButtonConstraints = new GridBagConstraints();
            okButtonConstraints.anchor = GridBagConstraints.SOUTHEAST;
            okButtonConstraints.gridx = 1;
            okButtonConstraints.gridy = 0;
            okButtonConstraints.weightx = 0.5D;
            okButtonConstraints.insets = new java.awt.Insets(0, 10, 0, 5);

            GridBagConstraints editRunningInstanceWarningIconConstraints = new GridBagConstraints();
            editRunningInstanceWarningIconConstraints.anchor = GridBagConstraints.WEST;
            editRunningInstanceWarningIconConstraints.gridx = 0;
            editRunningInstanceWarningIconConstraints.gridy = 0;
            editRunningInstanceWarningIconConstraints.insets = new java.awt.Insets(5, 0, 0, 5);

            GridBagConstraints editRunningInstanceWarningLabelConstraints = new GridBagConstraints();
            editRunningInstanceWarningLabelConstraints.gridy = 0;
            editRunningInstanceWarningLabelConstraints.weightx = 1.0D;
            editRunningInstanceWarningLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
            editRunningInstanceWarningLabelConstraints.anchor = GridBagConstraints.WEST;
            editRunningInstanceWarningLabelConstraints.insets = new java.awt.Insets(5, 0, 0, 0);

            buttonPanel = new JPanel();
            buttonPanel.setLayout(new GridBagLayout());

            if (TSUtils.isWindows()) {
                GridBagConstraints helpButtonConstraints = new GridBagConstraints();
                helpButtonConstraints.anchor = GridBagConstraints.SOUTHWEST;
                helpButtonConstraints.gridx = 0;
                helpButtonConstraints.gridy = 0;
                helpButtonConstraints.insets = new java.awt.Insets(0, 0, 0, 0);
                // On Windows the help toolbar takes column 0. OK then sits in column 2, Cancel in
                // 3 and the warning icon in 1.
                okButtonConstraints.gridx++;
                cancelButtonConstraints.gridx++;
                editRunningInstanceWarningIconConstraints.gridx++;
                buttonPanel.add(getHelpButton(), helpButtonConstraints);
            }
            buttonPanel.add(getOkButton(), okButtonConstraints);
            buttonPanel.add(getCancelButton(), cancelButtonConstraints);

            if (isActive) {
                okButtonConstraints.gridx += 2;
                cancelButtonConstraints.gridx += 2;
                URL imageURL = TsConfigurationTool.class.getResource("images/warning2.gif");
                assert (imageURL != null);
                ImageIcon instanceProblemWarning = new ImageIcon(imageURL);
                JLabel editRunningInstanceWarningIconLabel = new JLabel();
                editRunningInstanceWarningIconLabel.setIcon(instanceProblemWarning);
                JLabel editRunningInstanceWarningLabel = new JLabel();
                editRunningInstanceWarningLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EditRunningInstance));
                buttonPanel.add(editRunningInstanceWarningIconLabel, editRunningInstanceWarningIconConstraints);
                buttonPanel.add(editRunningInstanceWarningLabel, editRunningInstanceWarningLabelConstraints);
                editRunningInstanceWarningIconLabel.setLabelFor(editRunningInstanceWarningLabel);
                // OK stays disabled while the instance is active.
                getOkButton().setEnabled(false);
            }
        }
        return buttonPanel;
    }

    private TsTextField getDbNameTextField() {
        if (dbNameTextField == null) {
            dbNameTextField = new TsTextField(20);
            dbNameTextField.getDocument().addDocumentListener(dbPasswordEraser);
        }
        return dbNameTextField;
    }

    private TsTextField getDbHostTextField() {
        if (dbHostTextField == null) {
            dbHostTextField = new TsTextField(20);
            dbHostTextField.getDocument().addDocumentListener(dbPasswordEraser);

            // changes to the db host updated by the user for DB2/z
            // also need to be updated in the z/OS host field.
            if (db2zParamsApplicable) {
                dbHostTextField.getDocument().addDocumentListener(new DocumentAdaptor() {
                    @Override
                    protected void changed() {
                        getZosHostTextField().setText(dbHostTextField.getText());
                    }
                });
            }
        }
        return dbHostTextField;
    }

    private TsPasswordField getDbMasterKeyTextField() {
        if (dbMasterKeyTextField == null) {
            dbMasterKeyTextField = new TsPasswordField(120);
            // The key fields report only user edits to the eraser, through protectPassword rather
            // than a document listener.
            dbMasterKeyTextField.getDocument().addDocumentListener(new DocumentAdaptor() {
                @Override
                protected void changed() {
                    if (userAction) {
                        dbPasswordEraser.protectPassword();
                    }
                }
            });
        }
        return dbMasterKeyTextField;
    }

    private TsPasswordField getDbReplicationKeyTextField() {
        if (dbReplicationKeyTextField == null) {
            dbReplicationKeyTextField = new TsPasswordField(20);
            dbReplicationKeyTextField.getDocument().addDocumentListener(new DocumentAdaptor() {
                @Override
                protected void changed() {
                    if (userAction) {
                        dbPasswordEraser.protectPassword();
                    }
                }
            });
        }
        return dbReplicationKeyTextField;
    }

    private TsTextField getDbPortTextField() {
        if (dbPortTextField == null) {
            dbPortTextField = new PortTextField(10);
            dbPortTextField.getDocument().addDocumentListener(dbPasswordEraser);
        }
        return dbPortTextField;
    }

    private TsTextField getUserTextField() {
        if (dbUserTextField == null) {
            dbUserTextField = new TsTextField(20);
            dbUserTextField.getDocument().addDocumentListener(dbPasswordEraser);

            TransformationServerProduct.ProductId product = TransformationServerProduct.getProductId();
            // The schema follows the user name, upper-cased, for every product outside this list,
            // for example "repuser" gives "REPUSER". Informix and Teradata copy the name as typed,
            // below. SQL Server, Sybase, PostgreSQL and MySQL get no auto-fill. The copy happens
            // only while no customer database is defined and the user has not edited the schema.
            if (product != ProductId.TsMssql
                    && product != ProductId.TsSybase
                    && product != ProductId.TsInformix
                    && product != ProductId.TsTeradata
                    && product != ProductId.TsPostgreSQL
                    && product != ProductId.TsMySql) {
                dbUserTextField.getDocument().addDocumentListener(new DocumentAdaptor() {
                    @Override
                    protected void changed() {
                        if (userAction && !instanceConfig.isCustomerDatabaseDefined() && !userUpdatedDbSchema) {
                            // The flag is cleared while the schema is filled in. Without that, the
                            // schema field's own listener would set userUpdatedDbSchema and stop
                            // any later auto-fill.
                            userAction = false;
                            // The upper-cased copy is skipped in read-only mode, which keeps the
                            // schema field empty.
                            if (!getReadOnly())
                                schemaTextField.setText(dbUserTextField.getText().toUpperCase());
                            userAction = true;
                        }
                    }
                });
            }

            if (product == ProductId.TsInformix || product == ProductId.TsTeradata) {
                dbUserTextField.getDocument().addDocumentListener(new DocumentAdaptor() {
                    @Override
                    protected void changed() {
                        if (userAction && !instanceConfig.isCustomerDatabaseDefined() && !userUpdatedDbSchema) {
                            userAction = false;
                            schemaTextField.setText(dbUserTextField.getText());
                            userAction = true;
                        }
                    }
                });
            }

            // changes to the db user updated by the user for DB2/z
            // also need to be updated in the z/OS user id field.
            if (db2zParamsApplicable) {
                dbUserTextField.getDocument().addDocumentListener(new DocumentAdaptor() {
                    @Override
                    protected void changed() {
                        getZosUserTextField().setText(dbUserTextField.getText());
                    }
                });
            }
        }
        return dbUserTextField;
    }

    private TsPasswordField getDbPasswordTextField() {
        if (dbPasswordTextField == null) {
            dbPasswordTextField = new TsPasswordField(30);
            // This reads the database name field's size, so getDbNameTextField must have run
            // first. Otherwise dbNameTextField is still null.
            dbPasswordTextField.setPreferredSize(dbNameTextField.getPreferredSize());

            dbPasswordTextField.getDocument().addDocumentListener(new DocumentAdaptor() {
                @Override
                protected void changed() {
                    if (userAction) {
                        dbPasswordEraser.protectPassword();
                    }
                }
            });
        }
        return dbPasswordTextField;
    }

    private TsTextField getSchemaTextField() {
        if (schemaTextField == null) {
            schemaTextField = new TsTextField(20);
            // In read-only mode the schema is disabled and emptied, and it gets no listeners.
            // Nothing typed here can then set userUpdatedDbSchema or notify the eraser.
            if (instanceConfig.getReadOnlyAccessToDb()) {
                schemaTextField.setEnabled(false);
                // Clear any old schema value.
                schemaTextField.setText("");
            } else {
                schemaTextField.getDocument().addDocumentListener(dbPasswordEraser);
                schemaTextField.getDocument().addDocumentListener(new DocumentAdaptor() {
                    @Override
                    protected void changed() {
                        if (userAction) {
                            userUpdatedDbSchema = true;
                        }
                    }
                });
            }

            // changes to the schema updated by the user for DB2/z
            // also need to be updated in the z/OS schema field.
            if (db2zParamsApplicable) {
                schemaTextField.getDocument().addDocumentListener(new DocumentAdaptor() {
                    @Override
                    protected void changed() {
                        getZosSchemaTextField().setText(schemaTextField.getText());
                    }
                });
            }
        }
        return schemaTextField;
    }

    private TsTextField getmySqlBinarLogLocationTextField() {
        if (mySqlBinaryLogLocationTextField == null) {
            mySqlBinaryLogLocationTextField = new TsTextField(20);
            mySqlBinaryLogLocationTextField.getDocument().addDocumentListener(dbPasswordEraser);
        }
        return mySqlBinaryLogLocationTextField;
    }

    private class SpecifyDb2ConnectionTypeCheckboxListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent e) {
            // The choice is written to instanceConfig straight away, not on OK. Host and port are
            // shown only for a type 4 connection.
            if (specifyDb2ConnectionTypeCheckBox.isSelected()) {
                db2ConnectionType4 = true;
                setUdbHostAndPortVisibility(true);
                instanceConfig.setDb2DatabaseConnectionType4(true);
            } else {
                db2ConnectionType4 = false;
                setUdbHostAndPortVisibility(false);
                instanceConfig.setDb2DatabaseConnectionType4(false);
            }
        }
    }

}
