package com.galtetix.ts.commandlinetools.config.gui;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.config.ConfigConstants;
import com.galtetix.ts.commandlinetools.config.TsConfigUserCancelException;
import com.galtetix.ts.commandlinetools.config.TsConfigUserException;
import com.galtetix.ts.commandlinetools.config.TsConfigurationTool;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ArrayList;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Dialog for creating, updating or recovering one instance. Each *Applicable flag decides whether
 * a group of fields is in use. When a group is not in use, its getter returns null, "" or false
 * and never reads that group's widgets.
 */
public class TsInstanceConfigurationDialog extends javax.swing.JDialog {

	//the delimeter that is used in java
	private static final String PATH_SEPARATOR = System.getProperty("path.separator");

	private static final ImageIcon iconBlank = new ImageIcon(TsConfigurationTool.class.getResource("images/blank.gif"));
	private static final ImageIcon iconToolTip = new ImageIcon(TsConfigurationTool.class.getResource("images/hint.gif")); //$NON-NLS-1$

	private javax.swing.JPanel instancePanel = null;

	private MnemonicJLabel serverPortLabel = null;
	private MnemonicJLabel derbyPortLabel = null;
	private PortTextField serverPortTextField = null;
	private PortTextField derbyPortTextField = null;

	private final ArrayList applyWarnings = new ArrayList();	

	private DefaultListModel instanceClasspathListModel = new DefaultListModel();

	private final transient TsInstanceConfig instanceConfig;

	private MnemonicJLabel instanceNameLabel = null;
	
	private TsTextField instanceNameTextField = null;

	private JLabel instanceNameTextLabel = null;
	
	private javax.swing.JLabel stagingStoreDiskQuotaToolTipLabel = null;

	private MnemonicJRadioButton winServiceLocalSystemRadioButton = null;
	
	private TsPasswordField winServicePasswordTextField = null;

	private boolean isRecovering;
	
	private TsPasswordField dsPasswordField = null;

	// use tcp/ip
	private MnemonicJRadioButton tcpipRadioButton = null;

	private DefaultListModel jmsClasspathListModel = new DefaultListModel();
	
	private JTable driverTable = null;
	
	private final TsConfigurationToolGui frame;
	private boolean instanceClasspathApplicable;
	private boolean dsAuthenticationApplicable;
	private boolean customerDatabaseApplicable;
	private boolean winServiceApplicable;
	private boolean serverPortsApplicable ;
	private boolean derbyPortsApplicable ;
	private boolean esPanelsApplicable;
	private boolean sql92ParamsApplicable;
	private boolean readonlyDbApplicable;
	private boolean communicationApplicable = true;
	private JTextArea recoveryIntroTextArea;
	private boolean userAction = false;
	
	//user-configurable TS memory max and TS staging store quota
	private IntTextField maxMemoryTextField = null;
	private MnemonicJLabel maxMemoryLabel = null;
	private IntTextField stagingStoreDiskQuotaGBTextField = null;
	private MnemonicJLabel stagingStoreDiskQuotaGBLabel = null;
	private MnemonicJCheckBox archiveModeCheckBox = null;
	private MnemonicJCheckBox readOnlyCheckBox = null;

	private DefaultListModel jdbcDriverPathListModel = new DefaultListModel();

	/**
	 * Builds the panel once and returns the same instance on later calls. Column 0 holds labels,
	 * column 1 holds icons and status labels, and columns 2 and 3 hold the inputs. Rows used: 0
	 * name, 1 server port, 2 Derby port, 5 staging quota, 6 memory, 8 read-only, 9 archive mode.
	 */
	private javax.swing.JPanel getInstancePanel() {
		if (instancePanel == null) {
			java.awt.GridBagConstraints stagingStoreTextFieldConstraints = new GridBagConstraints();
			stagingStoreTextFieldConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			stagingStoreTextFieldConstraints.anchor = java.awt.GridBagConstraints.WEST;
			stagingStoreTextFieldConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
			stagingStoreTextFieldConstraints.gridy = 5;
			stagingStoreTextFieldConstraints.weightx = 1.0D;
			stagingStoreTextFieldConstraints.gridx = 2;
			stagingStoreTextFieldConstraints.gridwidth = 2;
			GridBagConstraints stagingStoreDiskQuotaLabelConstraints = new GridBagConstraints();
			stagingStoreDiskQuotaLabelConstraints.gridx = 0;
			stagingStoreDiskQuotaLabelConstraints.gridy = 5;
			stagingStoreDiskQuotaLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
			stagingStoreDiskQuotaLabelConstraints.insets = new java.awt.Insets(0, 10, 5, 5);
			stagingStoreDiskQuotaGBLabel = new MnemonicJLabel();
			stagingStoreDiskQuotaGBLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TsStagingStoreDiskQuota));

			GridBagConstraints readOnlyCheckBoxConstraints = new GridBagConstraints();
			readOnlyCheckBoxConstraints.fill = GridBagConstraints.HORIZONTAL;
			readOnlyCheckBoxConstraints.gridy = 8;
			readOnlyCheckBoxConstraints.gridx = 0;
			readOnlyCheckBoxConstraints.insets = new Insets(0, 5, 5, 5);
			readOnlyCheckBoxConstraints.gridwidth = 4;
			readOnlyCheckBoxConstraints.anchor = java.awt.GridBagConstraints.WEST;

			GridBagConstraints archiveModeCheckBoxConstraints = new GridBagConstraints();
			archiveModeCheckBoxConstraints.fill = GridBagConstraints.HORIZONTAL;
			archiveModeCheckBoxConstraints.gridy = 9;
			archiveModeCheckBoxConstraints.gridx = 0;
			archiveModeCheckBoxConstraints.insets = new Insets(0, 5, 5, 5);
			archiveModeCheckBoxConstraints.gridwidth = 4;
			archiveModeCheckBoxConstraints.anchor = java.awt.GridBagConstraints.WEST;

			GridBagConstraints maxMemoryLabelConstraints = new GridBagConstraints();
			maxMemoryLabelConstraints.gridy = 6;
			maxMemoryLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
			maxMemoryLabelConstraints.insets = new java.awt.Insets(0, 10, 5, 5);
			maxMemoryLabelConstraints.gridx = 0;
			maxMemoryLabel = new MnemonicJLabel();
			maxMemoryLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TsMemoryMax));
			GridBagConstraints maxMemoryTextFieldsConstraints = new GridBagConstraints();
			maxMemoryTextFieldsConstraints.fill = GridBagConstraints.HORIZONTAL;
			maxMemoryTextFieldsConstraints.gridx = 2;
			maxMemoryTextFieldsConstraints.weightx = 1.0D;
			maxMemoryTextFieldsConstraints.anchor = java.awt.GridBagConstraints.WEST;
			maxMemoryTextFieldsConstraints.insets = new java.awt.Insets(0, 0, 5, 10); 
			maxMemoryTextFieldsConstraints.gridy = 6;
			maxMemoryTextFieldsConstraints.gridwidth = 2;
			instancePanel = new JPanel();
			instancePanel.setLayout(new GridBagLayout());
			instancePanel.setBorder(BorderFactory.createTitledBorder(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_InstanceTitle)));
			instanceNameLabel = new MnemonicJLabel();
			instanceNameLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_NameLabel));
			GridBagConstraints instanceNameLabelConstraints = new GridBagConstraints();
			instanceNameLabelConstraints.gridx = 0;
			instanceNameLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
			instanceNameLabelConstraints.insets = new java.awt.Insets(0, 10, 5, 5); 
			instanceNameLabelConstraints.gridy = 0;
			instancePanel.add(instanceNameLabel, instanceNameLabelConstraints);
			instanceNameTextLabel = new JLabel();
			GridBagConstraints instanceNameTextLabelConstraints = new GridBagConstraints();
			instanceNameTextLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			instanceNameTextLabelConstraints.gridx = 2;
			instanceNameTextLabelConstraints.gridy = 0;
			instanceNameTextLabelConstraints.weightx = 1.0D;
			instanceNameTextLabelConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
			instanceNameTextLabelConstraints.gridwidth = 2;
			instanceNameTextLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
			// The editable name field and the read-only name label share the same cell. The label
			// starts hidden, so only one of the two is meant to be visible.
			instancePanel.add(getInstanceNameTextField(), instanceNameTextLabelConstraints);
			instancePanel.add(instanceNameTextLabel, instanceNameTextLabelConstraints);
			instanceNameTextLabel.setVisible(false);
			
//			spacing for the instance panel
			JLabel instancePanelspacing = new JLabel();
			// The blank icon gives column 1 the same width on the name row as on the rows that
			// have an icon or status label.
			instancePanelspacing.setIcon(iconBlank);
			GridBagConstraints instanceSpacingConstraints = new GridBagConstraints();
			instanceSpacingConstraints.fill = java.awt.GridBagConstraints.NONE;
			instanceSpacingConstraints.gridx = 1;
			instanceSpacingConstraints.gridy = 0;
			instanceSpacingConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
			instanceSpacingConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
			instancePanel.add(instancePanelspacing, instanceSpacingConstraints);
			
			//tooltip for the staging store disk quota
			stagingStoreDiskQuotaToolTipLabel = new JLabel();
			stagingStoreDiskQuotaToolTipLabel.setIcon(iconToolTip);
			stagingStoreDiskQuotaToolTipLabel.setToolTipText(ConfigConstants.STAGING_STORE_DISK_QUOTA_TOOLTIP);
			GridBagConstraints stagingStoreDiskQuotaToolTipConstraints = new GridBagConstraints();
			stagingStoreDiskQuotaToolTipConstraints.fill = java.awt.GridBagConstraints.NONE;
			stagingStoreDiskQuotaToolTipConstraints.gridx = 1;
			stagingStoreDiskQuotaToolTipConstraints.gridy = 5;
			stagingStoreDiskQuotaToolTipConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
			stagingStoreDiskQuotaToolTipConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
			instancePanel.add(stagingStoreDiskQuotaToolTipLabel, stagingStoreDiskQuotaToolTipConstraints);
			
			serverPortLabel = new MnemonicJLabel();
			serverPortLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ServerPortLabel));
			GridBagConstraints serverPortLabelConstraints = new java.awt.GridBagConstraints();
			serverPortLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
			serverPortLabelConstraints.gridx = 0;
			serverPortLabelConstraints.gridy = 1;
			serverPortLabelConstraints.insets = new java.awt.Insets(0, 10, 5, 5);
			instancePanel.add(serverPortLabel, serverPortLabelConstraints);
			GridBagConstraints serverPortTextFieldConstraints = new java.awt.GridBagConstraints();
			serverPortTextFieldConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			serverPortTextFieldConstraints.gridx = 2;
			serverPortTextFieldConstraints.gridy = 1;
			serverPortTextFieldConstraints.anchor = java.awt.GridBagConstraints.WEST;
			serverPortTextFieldConstraints.gridwidth = 2;
			serverPortTextFieldConstraints.weightx = 1.0D;
			serverPortTextFieldConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
			instancePanel.add(getServerPortTextField(), serverPortTextFieldConstraints);
			GridBagConstraints portConstraints = new java.awt.GridBagConstraints();
			portConstraints.fill = java.awt.GridBagConstraints.NONE;
			portConstraints.gridx = 1;
			portConstraints.gridy = 1;
			portConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
			portConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
			// The status label is read from the field directly, so the getter call above must stay
			// before this line.
			instancePanel.add(serverPortTextField.getStatusLabel(), portConstraints);
			
			derbyPortLabel = new MnemonicJLabel();
			derbyPortLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DerbyPortLabel));
			GridBagConstraints derbyPortLabelConstraints = new GridBagConstraints();
			derbyPortLabelConstraints.anchor = GridBagConstraints.WEST;
			derbyPortLabelConstraints.gridx = 0;
			derbyPortLabelConstraints.gridy = 2;
			derbyPortLabelConstraints.insets = new Insets(0, 10, 5, 5);
			instancePanel.add(derbyPortLabel, derbyPortLabelConstraints);
			GridBagConstraints derbyPortConstraints = new GridBagConstraints();
			derbyPortConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			derbyPortConstraints.gridx = 2;
			derbyPortConstraints.gridy = 2;
			derbyPortConstraints.anchor = GridBagConstraints.WEST;
			derbyPortConstraints.gridwidth = 2;
			derbyPortConstraints.weightx = 1.0D;
			derbyPortConstraints.insets = new Insets(0, 0, 5, 10);
			instancePanel.add(getDerbyPortTextField(), derbyPortConstraints);
			GridBagConstraints derbyPortStatusConstraints = new GridBagConstraints();
			derbyPortStatusConstraints.fill = GridBagConstraints.NONE;
			derbyPortStatusConstraints.gridx = 1;
			derbyPortStatusConstraints.gridy = 2;
			derbyPortStatusConstraints.anchor = GridBagConstraints.SOUTHEAST;
			derbyPortStatusConstraints.insets = new Insets(0, 0, 5, 0);
			instancePanel.add(derbyPortTextField.getStatusLabel(), derbyPortStatusConstraints);
			
			//user-configurable TS memory max and TS staging store quota
			instancePanel.add(getMaxMemoryTextField(), maxMemoryTextFieldsConstraints);
			instancePanel.add(maxMemoryLabel, maxMemoryLabelConstraints);
			instancePanel.add(getStagingStoreDiskQuotaTextField(), stagingStoreTextFieldConstraints);
			instancePanel.add(stagingStoreDiskQuotaGBLabel, stagingStoreDiskQuotaLabelConstraints);
			//set DisplayMnemonic
			instanceNameLabel.setLabelFor(instanceNameTextField);
			serverPortLabel.setLabelFor(serverPortTextField);
			derbyPortLabel.setLabelFor(derbyPortTextField);
			maxMemoryLabel.setLabelFor(maxMemoryTextField);
			stagingStoreDiskQuotaGBLabel.setLabelFor(stagingStoreDiskQuotaGBTextField);
			instancePanel.add(getReadOnlyAccessCheckBox(), readOnlyCheckBoxConstraints);
			instancePanel.add(getArchiveModeAccessCheckBox(), archiveModeCheckBoxConstraints);
        
		}

		return instancePanel;
	}

	/**
	 * The checkbox is read only when the read-only option applies. Otherwise the result is false.
	 */
	private boolean getReadOnly() {
		if (readonlyDbApplicable) {
			return readOnlyCheckBox.isSelected();
		}
		return false;
	}

	/**
	 * The checkbox is read only when the product supports archive-only mode. Otherwise the result
	 * is false.
	 */
	private boolean getArchiveOnly() {
		if (TransformationServerProduct.isArchiveOnlyModeSupported()) {			
		    return archiveModeCheckBox.isSelected();
		} else {
			return false;
		}
	}

	/**
	 * null means the field does not apply, which is different from an empty field.
	 */
	private String getServerPort() {
		if (serverPortsApplicable) {
			return serverPortTextField.getText();
		}
		else {
			return null;
		}
	}

	private String getDerbyPort() {
		if (derbyPortsApplicable) {
			return derbyPortTextField.getText();
		}
		else {
			return null;
		}
	}
	
	/**
	 * Pushes the entered values to the backend, then reports the result. All dialog updates are
	 * scheduled on the event thread with invokeLater. On a user error or a cancel the progress
	 * dialog is destroyed and the method returns without the success handling. In recovery mode a
	 * failure can leave the dialog open for another attempt.
	 */
	private void commitChanges(final ProgressDialog applyProgressDialog) {
		// Both values are read before the commit runs, so the messages below use the name and the
		// new-or-existing state as they were when Apply was pressed.
		final String instanceName = instanceConfig.getName();
		final boolean isNewInstance = instanceConfig.isTemporary();
		// commit fills applyWarnings. The warnings are shown only on the success path.
		try {

			// transfer all entered values to the backend
			instanceConfig.commit(applyWarnings, new CommitUserInteractions());
		}
		catch (final TsConfigUserException e) {
			Trace.traceAlways(e);
			destroyProgressDialog(applyProgressDialog);

			// Note: Error handling here and in related code is very fragile - any
			// change should be tested thoroughly manually!

			if (isRecovering) {
				String error = e.getMessage();
				final String eol = System.getProperty("line.separator");
				// Trailing line separators are removed so the prompt does not end in blank lines.
				// For example, "bad login" followed by two separators becomes "bad login".
				while (error.endsWith(eol)) {
					error = error.substring(0, error.length() - eol.length());
				}
				final String errMsg = MessageFormat.format(ConfigConstants.PROMPT_INSTANCE_RECOVERY_FAILED, instanceName, error);
				final int response = showConfirmDialog(errMsg, ConfigConstants.TITLE_INSTANCE_RECOVERY_FAILED,
						javax.swing.JOptionPane.YES_NO_OPTION, javax.swing.JOptionPane.ERROR_MESSAGE);
				// must make calls to Swing on Swing's event thread
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run() {
						// These are JOptionPane codes: 0 is Yes, 1 is No and -1 is a closed
						// window. Only Yes keeps the dialog open. No and closing both dispose it.
						if (response != 1 && response != -1) {
							// Remain open so that user can change conn credentials.
							recoveryIntroTextArea.setText(TSUtils.getLocalizableExceptionMessage((Throwable) instanceConfig.getError()).getLocalizedString());
							// show the customer database parameters if they are known but not shown yet
							if (instanceConfig.isCustomerDatabaseParamsKnown() && !customerDatabaseApplicable) {
								// The newly applicable database fields must be made visible and
								// laid out before they are filled.
								setComponentVisibility();
								pack();
								// userAction is false while the fields are filled from the config
								// and is set back afterwards, so code that checks it can tell
								// these fills from user edits.
								userAction = false;
								setDbName(instanceConfig.getDbName());
								setDbSchema(instanceConfig.getSchema());
								setDbParams(instanceConfig.getDbParams());
								setDbPort(instanceConfig.getDbPort());                        
								String dbPassword = instanceConfig.getDbPassword();
								setDbAuthentication(instanceConfig.getDbUser(), dbPassword);
								userAction = true;
							}
						} 
						else {
							// close dialog
							dispose();
						}
					}
				});
			}
			else {
				showMessageDialog(TSUtils.getLocalizedString(
						ResourceKey.TsInstanceConfigurationDialog_CannotSaveChanges, new Object[] { e.getMessage() }),
								javax.swing.JOptionPane.ERROR_MESSAGE);
			}
			return;
		}
		catch (final TsConfigUserCancelException e) {
			destroyProgressDialog(applyProgressDialog);
			return;
		}
		catch (final Throwable e) {
			// handleSystemError is not expected to return. The AssertionError stops the success
			// handling below from running if it ever does.
			handleSystemError(e);
			throw new AssertionError();
		}

		// must make calls to Swing on Swing's event thread
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run() {
				applyProgressDialog.destroy();
				// The warnings are joined with a separator between them and none after the last.
				// For example, ["a", "b"] becomes "a", a separator, then "b".
				if (applyWarnings.size() > 0) {
					String message = "";
					final String newLine = System.getProperty("line.separator");
					final int count = applyWarnings.size();
					for (int i = 0; i < count; ++i) {
						message += applyWarnings.get(i);
						if (i < count - 1) {
							message += newLine;
						}
					}
					showMessageDialog(message, javax.swing.JOptionPane.WARNING_MESSAGE);
				}
				if (isRecovering) {
					final String msg = MessageFormat.format(ConfigConstants.INSTANCE_RECOVERY_SUCCESSFUL, instanceName);
					showMessageDialog(msg, ConfigConstants.TITLE_INSTANCE_RECOVERY_SUCCESSFUL,
							javax.swing.JOptionPane.INFORMATION_MESSAGE);
					// close dialog
					dispose();
				}
				else {
					String title = ConfigConstants.TITLE_INSTANCE_CREATED_SUCCESSFUL;
					String start = ConfigConstants.INSTANCE_CREATED_SUCCESSFUL;
					String noStart = ConfigConstants.INSTANCE_CREATED_SUCCESSFUL_NO_START;
					if (!isNewInstance) {
						title = ConfigConstants.TITLE_INSTANCE_UPDATED_SUCCESSFUL;
						start = ConfigConstants.INSTANCE_UPDATED_SUCCESSFUL;
						noStart = ConfigConstants.INSTANCE_UPDATED_SUCCESSFUL_NO_START;
					}
					// If the TCP port is busy, the user is only told the result and is not offered
					// a start.
					if (instanceConfig.getInstanceInfo().isTcpPortBusy()) {
						showMessageDialog(MessageFormat.format(noStart, instanceName), title, javax.swing.JOptionPane.INFORMATION_MESSAGE);
						dispose();
					}
					else {
						final int response = showConfirmDialog(MessageFormat.format(start, instanceName), title,
								javax.swing.JOptionPane.YES_NO_OPTION, javax.swing.JOptionPane.INFORMATION_MESSAGE);
						// Yes (0) disposes the dialog before starting the instance. Any other
						// answer only disposes.
						if (response == 0) {
							dispose();
							frame.startTs(instanceConfig);
						}
						else {
							dispose();
						}
					}
				}
			}
		});
	}

	private void destroyProgressDialog(ProgressDialog applyProgressDialog) {
		// must make calls to Swing on Swing's event thread
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run() {
				applyProgressDialog.destroy();
			}
		});
	}

	/**
	 * The first applicable source wins: the driver table, then the JDBC driver list, then the
	 * instance classpath. Every entry is followed by the separator, including the last. For
	 * example, a.jar and b.jar give "a.jar:b.jar:" where the separator is ":". An empty table or
	 * list gives "". null means no classpath group applies.
	 */
	private String getInstanceClasspath() {
		if (esPanelsApplicable) {
			final StringBuilder sb = new StringBuilder();
			final int size = driverTable.getRowCount();
			if (size == 0) {
				return "";
			}
			for (int i = 0; i < size; i++) {
				// This uses column 0 of each row, converted with toString.
				sb.append(driverTable.getValueAt(i, 0).toString());
				sb.append(PATH_SEPARATOR);
			}
			return sb.toString();
		}
		else if (sql92ParamsApplicable) {
			final StringBuilder sb = new StringBuilder();
			final int size = jdbcDriverPathListModel.getSize();
			if (size == 0) {
				return "";
			}
			for (int i = 0; i < size; i++) {
				sb.append(jdbcDriverPathListModel.elementAt(i));
				sb.append(PATH_SEPARATOR);
			}
			return sb.toString();
		}
		else if (instanceClasspathApplicable) {
			// For this product the driver path is returned instead of the list contents.
			if (TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.NetezzaCDC) {
				return getDriverPath();
			}
			else {
				final StringBuilder sb = new StringBuilder();
				final int size = instanceClasspathListModel.getSize();
				for (int i = 0 ; i < size ; ++i) {
					sb.append(instanceClasspathListModel.elementAt(i));
					sb.append(PATH_SEPARATOR);
				}
				return sb.toString();
			}
		}
		return null;
	}

	/**
	 * Unlike the instance classpath, entries here are joined with the separator only between them,
	 * with no trailing separator. Selecting TCP/IP and having communication not apply both give
	 * "".
	 */
	private String getJMSProviderPath() {
		if (communicationApplicable) {
			if (tcpipRadioButton.isSelected()) {
				return "";
			}
			else {
				final StringBuilder sb = new StringBuilder();
				final int size = jmsClasspathListModel.getSize();
				for (int i = 0 ; i < size ; ++i) {
					if (i > 0) {
						sb.append(PATH_SEPARATOR);
					}
					sb.append(jmsClasspathListModel.elementAt(i));
				}
				return sb.toString();
			}
		}
		return "";
	}

	private String getWinServicePassword() {
		if (winServiceApplicable) {
			// The local system account gives an empty password. null means the Windows service
			// fields do not apply.
			return winServiceLocalSystemRadioButton.isSelected() ? "" : new String(winServicePasswordTextField.getPassword());
		} else {
			return null;
		}
	}
	
	private String getDsPassword() {
		if (dsAuthenticationApplicable) {
			// null, not "", means data store authentication does not apply.
			return new String(dsPasswordField.getPassword());
		} else {
			return null;
		}
	}
	

}
