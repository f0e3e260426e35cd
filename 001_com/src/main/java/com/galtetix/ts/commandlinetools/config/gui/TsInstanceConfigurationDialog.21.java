package com.galtetix.ts.commandlinetools.config.gui;

import com.galtetix.ts.commandlinetools.config.InstanceInfo;
import com.galtetix.ts.commandlinetools.config.TsConfigServicesException;
import com.galtetix.ts.commandlinetools.config.TsConfigUserCancelException;
import com.galtetix.ts.commandlinetools.config.TsConfigUserException;
import com.galtetix.ts.commandlinetools.config.TsInstallConfig;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.commandlinetools.config.gui.remotelogreader.panel.RemoteLogReaderListPanel;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.Trace;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class TsInstanceConfigurationDialog extends JDialog {

    private TsTextField schemaTextField = null;

    private final transient TsInstanceConfig instanceConfig;

    private String savedSchemaValue; // used for read only access

    private JPanel configurationModePanel = null;
    private MnemonicJRadioButton localModeButton = null;
    private ButtonGroup configurationModeButtonGroup;
    private MnemonicJRadioButton remoteLogReadingModeButton = null;
    private MnemonicJRadioButton manualLogShippingModeButton = null;
    private MnemonicJRadioButton dataGuardLogShippingModeButton = null;
    private MnemonicJButton advancedConfigurationButton = null;

    private boolean userAction = false;

    private MnemonicJButton dbSchemaSelectButton = null;

    private TsTextField ifmxHostTextField = null;
    private IntTextField maxMemoryTextField = null;
    private IntTextField stagingStoreDiskQuotaGBTextField = null;

    private MnemonicJCheckBox archiveModeCheckBox = null;
    private MnemonicJCheckBox readOnlyCheckBox = null;
    private RemoteLogReaderListPanel remoteLogReadersPanel = null;
    private String[] remoteTNSNames = null;

    /**
     * Numeric field whose background follows its enabled and visible state.
     */
    private class IntTextField extends FilterTextField {

        IntTextField(int columns) {
            super(columns);

            getDocument().addDocumentListener(new DocumentAdaptor() {
                protected void changed() {
                    setStatus();
                }
            });
        }

        /**
         * True when every character is a digit. The empty string counts as valid.
         * Character.isDigit also accepts non-ASCII Unicode digits, and signs or separators are
         * rejected.
         */
        boolean isValid(String str) {
            for (int i = 0; i < str.length(); i++) {
                if (!Character.isDigit(str.charAt(i))) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Recomputes the background after text is set programmatically, in addition to the
         * document listener.
         */
        public void setText(String text) {
            super.setText(text);
            setStatus();
        }

        private void setStatus() {
            if(isEnabled() && isVisible()) {
                // Copied into a plain Color so the look-and-feel does not treat it as a UI
                // resource and replace it when the UI is updated.
                Color bg = new Color(UIManager.getColor("TextField.background").getRGB());
                setBackground(bg);
            } else {
                Color bg = new Color(UIManager.getColor("TextField.inactiveBackground").getRGB());
                setBackground(bg);
            }
        }
    }

    private JButton getDbSchemaSelectButton() {
        if (dbSchemaSelectButton == null) {
            dbSchemaSelectButton = new MnemonicJButton();
            dbSchemaSelectButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DotDotDotButtonText));
            // In read-only access mode the button is disabled and gets no listener, so it can
            // never open the schema lookup.
            if (instanceConfig.getReadOnlyAccessToDb()) {
                dbSchemaSelectButton.setEnabled(false);
            } else {
                dbSchemaSelectButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // userAction is cleared while the handler runs, so component changes made
                        // inside it are not taken as user input. A click arriving while the flag
                        // is false is ignored.
                        if(userAction) {
                            userAction = false;
                            dbSchemaSelectButtonPressed();
                            userAction = true;
                        }
                    }
                });
            }
        }
        return dbSchemaSelectButton;
    }

    /**
     * Reads the schema list through a throwaway instance so the real instance is never committed.
     * The temp instance is deleted on every path: here when setup fails, and in the worker's
     * finally block otherwise.
     */
    protected void dbSchemaSelectButtonPressed() {

        final TsInstanceConfig tempInstance;
        try {
            tempInstance = TsInstallConfig.createTempInstance();
        } catch (TsConfigServicesException e) {
            Trace.traceAlways(e);
            showMessageDialog(TSUtils.getRecursiveLocalizedString(e.getLocalizableMessage()), JOptionPane.ERROR_MESSAGE);
            return;
        } catch (IOException e) {
            Trace.traceAlways(e);
            showMessageDialog(e.getMessage(), JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Copies the connection values from the dialog into the temp instance. On failure the temp
        // instance is removed at once, because no worker will run to delete it.
        boolean success = setDbConnectionRelatedValues(tempInstance, false, false);
        if (!success) {
            tempInstance.deleteInstanceIfPossible();
            return;
        }
        // Asks the commit only to fetch schemas, without saving server values.
        tempInstance.skipSaveServerValues();
        tempInstance.requestSchemas();
        ProgressDialog databasesProgressDialog = new ProgressDialog(TsInstanceConfigurationDialog.this,
                TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RetrievingSchemaList));
        databasesProgressDialog.setTitle(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SelectSchemaTitle));
        // The commit runs off the event thread while the progress dialog is shown. Each exit path
        // closes the progress dialog before any message appears.
        new TsThread("Config Tool Apply") {
            public void runThread() {
                try {
                    try {
                        tempInstance.commit(new ArrayList<>(), new CommitUserInteractions());
                    } catch (TsConfigUserException e) {
                        Trace.traceAlways(e);
                        destroyProgressDialog(databasesProgressDialog);
                        showMessageDialog(e.getMessage(), JOptionPane.ERROR_MESSAGE);
                        return;
                    } catch (TsConfigUserCancelException e) {
                        Trace.trace(e);
                        destroyProgressDialog(databasesProgressDialog);
                        return;
                    }

                    destroyProgressDialog(databasesProgressDialog);
                    final String[] schemas = tempInstance.getSchemas();
                    ListSelectionDialog listSelectionDialog = new ListSelectionDialog(TsInstanceConfigurationDialog.this,
                            TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_MetadataSchemaTitle),
                            TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SelectMetadataSchemaText),
                            schemas
                    );

                    listSelectionDialog.setVisible(true);
                    final String selection = listSelectionDialog.getSelection();
                    if (selection != null) {
                        // setDbSchema changes Swing components, so it is handed back to the event
                        // thread. A null selection leaves the schema unchanged.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                setDbSchema(selection);
                            }
                        });
                    }
                } catch (java.lang.Throwable e) {
                    Trace.traceAlways(e);
                    System.exit(1);
                } finally {
                    tempInstance.deleteInstanceIfPossible();
                }
            }
        }.start();
        databasesProgressDialog.setVisible();
    }

    /**
     * Same temp-instance flow as the schema lookup. It fetches the TNS names visible to one remote
     * log reader and returns null on early failure.
     */
    public String[] oracleRemoteTNSSelectButtonPressed(InstanceInfo remoteInfo) {

        final TsInstanceConfig tempInstance;
        try {
            tempInstance = TsInstallConfig.createTempInstance();
        } catch (TsConfigServicesException e) {
            Trace.traceAlways(e);
            showMessageDialog(TSUtils.getRecursiveLocalizedString(e.getLocalizableMessage()), JOptionPane.ERROR_MESSAGE);
            return null;
        } catch (IOException e) {
            Trace.traceAlways(e);
            showMessageDialog(e.getMessage(), JOptionPane.ERROR_MESSAGE);
            return null;
        }

        boolean success = setDbConnectionRelatedValues(tempInstance, false, false);
        if (!success) {
            tempInstance.deleteInstanceIfPossible();
            return null;
        }
        tempInstance.skipSaveServerValues();
        tempInstance.requestRemoteTNS();
        // A one-element list, so the commit queries only this reader.
        List<InstanceInfo> remoteList = new ArrayList<>(1);
        remoteList.add(remoteInfo);
        tempInstance.setRemoteReadersConfigList(remoteList);
        ProgressDialog databasesProgressDialog = new ProgressDialog(TsInstanceConfigurationDialog.this,
                TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RetrievingRemoteTNSNames));
        databasesProgressDialog.setTitle(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RetrieveRemoteTNSNamesTitle));

        new TsThread("Config Tool Apply") {
            public void runThread() {
                try {
                    try {
                        tempInstance.commit(new ArrayList<>(), new CommitUserInteractions());
                    } catch (TsConfigUserException e) {
                        Trace.traceAlways(e);
                        destroyProgressDialog(databasesProgressDialog);
                        showMessageDialog(e.getMessage(), JOptionPane.ERROR_MESSAGE);
                        return;
                    } catch (TsConfigUserCancelException e) {
                        Trace.trace(e);
                        destroyProgressDialog(databasesProgressDialog);
                        return;
                    }

                    destroyProgressDialog(databasesProgressDialog);
                    remoteTNSNames = tempInstance.getRemoteTNSNames();

                } catch (java.lang.Throwable e) {
                    Trace.traceAlways(e);
                    System.exit(1);
                } finally {
                    tempInstance.deleteInstanceIfPossible();
                }
            }
        }.start();

        databasesProgressDialog.setVisible();
        // Returns whatever the worker has stored in remoteTNSNames by the time setVisible returns.
        // It is null if temp instance setup failed, the commit failed or was cancelled, or nothing
        // has been stored yet.
        return remoteTNSNames;
    }

    private TsTextField getIfmxHostTextField() {
        if (ifmxHostTextField == null) {
            ifmxHostTextField = new TsTextField();
        }
        return ifmxHostTextField;
    }

    private IntTextField getMaxMemoryTextField() {
        if (maxMemoryTextField == null) {
            maxMemoryTextField = new IntTextField(10);

            maxMemoryTextField.addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent e) {
                }
            });
        }
        return maxMemoryTextField;
    }

    private IntTextField getStagingStoreDiskQuotaTextField() {
        if (stagingStoreDiskQuotaGBTextField == null) {
            stagingStoreDiskQuotaGBTextField = new IntTextField(10);

            stagingStoreDiskQuotaGBTextField.addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent e) {

                }
            });
        }
        return stagingStoreDiskQuotaGBTextField;
    }

    private JCheckBox getArchiveModeAccessCheckBox() {
        if (archiveModeCheckBox == null) {
            archiveModeCheckBox = new MnemonicJCheckBox();
            archiveModeCheckBox.setText(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolGui_ArchiveModeOnlyAccessCheckBoxLabel));
            archiveModeCheckBox.setSelected(instanceConfig.getArchiveOnlyMode());
        }
        // Registered on every call, outside the null check. Each call adds one more listener, and
        // every listener writes the selection into instanceConfig.
        archiveModeCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(final ItemEvent e) {
                instanceConfig.setArchiveOnlyMode(archiveModeCheckBox.isSelected());
            }
        });
        return archiveModeCheckBox;
    }

    private JCheckBox getReadOnlyAccessCheckBox() {
        if (readOnlyCheckBox == null) {
            readOnlyCheckBox = new MnemonicJCheckBox();
            readOnlyCheckBox.setText(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolGui_ReadOnlyAccessCheckBoxLabel));
            readOnlyCheckBox.setSelected(instanceConfig.getReadOnlyAccessToDb());
            // Only a temporary instance lets the user change read-only access. An existing
            // instance shows its stored value and keeps the box disabled.
            if (!instanceConfig.isTemporary()) {
                readOnlyCheckBox.setEnabled(false);
            }
            readOnlyCheckBox.addItemListener(new ItemListener() {
                public void itemStateChanged(final ItemEvent e) {
                    // Checking the box saves the schema text and clears it. Unchecking restores
                    // the saved text. If the box started checked, savedSchemaValue is still null
                    // on the first uncheck.
                    if(userAction) {
                        userAction = false;
                        if(getReadOnly()) {
                            savedSchemaValue = schemaTextField.getText();
                            schemaTextField.setEnabled(false);
                            schemaTextField.setText("");
                            dbSchemaSelectButton.setEnabled(false);
                        } else {
                            schemaTextField.setEnabled(true);
                            schemaTextField.setText(savedSchemaValue);
                            dbSchemaSelectButton.setEnabled(true);
                        }
                        userAction = true;
                    }
                }
            });
        }
        return readOnlyCheckBox;
    }

    private JPanel getRemoteLogReadersPanel() {
        if (remoteLogReadersPanel == null) {
            remoteLogReadersPanel = new RemoteLogReaderListPanel(this, instanceConfig.getInstanceInfo());
        }
        return remoteLogReadersPanel;
    }

    /**
     * A single column of mode radio buttons followed by the advanced configuration button. The 10
     * pixel left inset indents every row inside the titled border.
     */
    private JPanel getConfigurationModePanel() {
        if (configurationModePanel == null) {
            GridBagConstraints localModeButtonConstraints = new GridBagConstraints();
            localModeButtonConstraints.gridx = 0;
            localModeButtonConstraints.gridy = 0;
            localModeButtonConstraints.anchor = GridBagConstraints.WEST;
            localModeButtonConstraints.insets = new Insets(0, 10, 5, 5);
            localModeButtonConstraints.weightx = 1.0;
            GridBagConstraints remoteLogReadingModeButtonConstraints = new GridBagConstraints();
            remoteLogReadingModeButtonConstraints.gridx = 0;
            remoteLogReadingModeButtonConstraints.gridy = 1;
            remoteLogReadingModeButtonConstraints.anchor = GridBagConstraints.WEST;
            remoteLogReadingModeButtonConstraints.insets = new Insets(0, 10, 5, 5);
            remoteLogReadingModeButtonConstraints.weightx = 1.0;
            GridBagConstraints manualLogShippingModeButtonConstraints = new GridBagConstraints();
            manualLogShippingModeButtonConstraints.gridx = 0;
            manualLogShippingModeButtonConstraints.gridy = 2;
            manualLogShippingModeButtonConstraints.anchor = GridBagConstraints.WEST;
            manualLogShippingModeButtonConstraints.insets = new Insets(0, 10, 5, 5);
            manualLogShippingModeButtonConstraints.weightx = 1.0;
            GridBagConstraints dataGuardLogShippingModeButtonConstraints = new GridBagConstraints();
            dataGuardLogShippingModeButtonConstraints.gridx = 0;
            dataGuardLogShippingModeButtonConstraints.gridy = 3;
            dataGuardLogShippingModeButtonConstraints.anchor = GridBagConstraints.WEST;
            dataGuardLogShippingModeButtonConstraints.insets = new Insets(0, 10, 5, 5);
            dataGuardLogShippingModeButtonConstraints.weightx = 1.0;
            GridBagConstraints advancedConfigurationButtonConstraints = new GridBagConstraints();
            advancedConfigurationButtonConstraints.gridx = 0;
            advancedConfigurationButtonConstraints.gridy = 4;
            advancedConfigurationButtonConstraints.anchor = GridBagConstraints.WEST;
            advancedConfigurationButtonConstraints.insets = new Insets(0, 10, 5, 5);
            advancedConfigurationButtonConstraints.weightx = 1.0;

            configurationModePanel = new JPanel();
            configurationModePanel.setLayout(new GridBagLayout());
            configurationModePanel.setBorder(BorderFactory.createTitledBorder(
                    TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ConfigurationModeTitle)));
            configurationModePanel.add(getLocalModeButton(), localModeButtonConstraints);
            configurationModePanel.add(getRemoteModeLogReadingButton(), remoteLogReadingModeButtonConstraints);
            configurationModePanel.add(getManualLogShippingModeButton(), manualLogShippingModeButtonConstraints);
            configurationModePanel.add(getDataGuardLogShippingModeButton(), dataGuardLogShippingModeButtonConstraints);
            configurationModePanel.add(getAdvancedConfigurationButton(), advancedConfigurationButtonConstraints);
            // The advanced configuration button is an action button, so it stays out of the radio
            // group.
            configurationModeButtonGroup = new ButtonGroup();
            configurationModeButtonGroup.add(getLocalModeButton());
            configurationModeButtonGroup.add(getRemoteModeLogReadingButton());
            configurationModeButtonGroup.add(getManualLogShippingModeButton());
            configurationModeButtonGroup.add(getDataGuardLogShippingModeButton());
            InstanceInfo.ConfigurationMode mode = instanceConfig.getConfigurationMode();
            // Applied only after all four buttons are in the group, so exactly one ends up
            // selected. The resulting item events call the enablement methods, which read the mode
            // button fields and archiveModeCheckBox directly, so that check box must already exist
            // before this panel is first built.
            setConfigurationMode(mode);
        }
        return configurationModePanel;
    }

    private MnemonicJRadioButton getLocalModeButton() {
        if (localModeButton == null) {
            localModeButton = new MnemonicJRadioButton();
            localModeButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_LocalModeButton));
            localModeButton.addItemListener(new ItemListener() {
                public void itemStateChanged(final ItemEvent e) {
                    setAdvancedConfigurationButtonEnablement();
                    setArchiveModeButtonEnablement();
                }
            });
            localModeButton.setHorizontalAlignment(SwingConstants.LEFT);
        }
        return localModeButton;
    }

    private MnemonicJRadioButton getRemoteModeLogReadingButton() {
        if (remoteLogReadingModeButton == null) {
            remoteLogReadingModeButton = new MnemonicJRadioButton();
            remoteLogReadingModeButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RemoteLogReadingModeButton));
            remoteLogReadingModeButton.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    setAdvancedConfigurationButtonEnablement();
                    setArchiveModeButtonEnablement();
                }
            });
        }
        return remoteLogReadingModeButton;
    }

    private MnemonicJRadioButton getManualLogShippingModeButton() {
        if (manualLogShippingModeButton == null) {
            manualLogShippingModeButton = new MnemonicJRadioButton();
            manualLogShippingModeButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ManualLogShippingModeButton));
            manualLogShippingModeButton.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    setAdvancedConfigurationButtonEnablement();
                    setArchiveModeButtonEnablement();
                }
            });
        }
        return manualLogShippingModeButton;
    }

    private MnemonicJRadioButton getDataGuardLogShippingModeButton() {
        if (dataGuardLogShippingModeButton == null) {
            dataGuardLogShippingModeButton = new MnemonicJRadioButton();
            dataGuardLogShippingModeButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DataGuardLogShippingModeButton));
            dataGuardLogShippingModeButton.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    setAdvancedConfigurationButtonEnablement();
                    setArchiveModeButtonEnablement();
                }
            });
        }
        return dataGuardLogShippingModeButton;
    }

    private MnemonicJButton getAdvancedConfigurationButton() {
        if (advancedConfigurationButton == null) {
            advancedConfigurationButton = new MnemonicJButton();
            advancedConfigurationButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_AdvancedConfigurationButton));
            advancedConfigurationButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    launchAdvancedConfiguration();
                }
            });
        }
        return advancedConfigurationButton;
    }

    /**
     * Advanced configuration is available in every mode except manual log shipping.
     */
    private void setAdvancedConfigurationButtonEnablement() {
        boolean enable = localModeButton.isSelected()
                || remoteLogReadingModeButton.isSelected() || dataGuardLogShippingModeButton.isSelected();
        getAdvancedConfigurationButton().setEnabled(enable);
    }

    /**
     * Manual and Data Guard log shipping always force archive-only mode on and lock the box. In
     * the other modes the box shows the instance setting and stays editable.
     */
    private void setArchiveModeButtonEnablement() {
        boolean instanceSetting = instanceConfig.getArchiveOnlyMode();
        boolean mandatorySelection = manualLogShippingModeButton.isSelected() || dataGuardLogShippingModeButton.isSelected();
        // Selecting the box fires its item listener, which writes the value back into
        // instanceConfig, so a selection forced by manual or Data Guard log shipping is also
        // stored and stays selected after switching back to local or remote mode.
        archiveModeCheckBox.setSelected(instanceSetting || mandatorySelection);
        archiveModeCheckBox.setEnabled(!mandatorySelection);
    }

    private void launchAdvancedConfiguration() {
        initializeAdvancedConfigurationDialog(true);

    }
}
