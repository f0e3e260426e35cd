package com.galtetix.ts.commandlinetools.config.gui;
import com.galtetix.ts.commandlinetools.config.TsConfigurationTool;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog for configuring an instance; the panels below are built lazily on first request and
 * reused afterwards.
 */
@SuppressWarnings("serial")
public class TsInstanceConfigurationDialog extends JDialog {
	/**
	 * The path resolves relative to TsConfigurationTool's package. If the image is missing,
	 * getResource returns null and the ImageIcon constructor fails while this class is being
	 * initialised.
	 */
	private static final ImageIcon iconBlank = new ImageIcon(TsConfigurationTool.class.getResource("images/blank.gif")); //$NON-NLS-1$

	private JPanel databaseConnectionPanel = null;
	private PortTextField dbPortTextField = null;
	/**
	 * Defaults to false, so the Informix getters return null and the setters do nothing until this
	 * is set.
	 */
	private boolean informixParamsApplicable;

	private JPanel alwaysOnPanel = null;
	private JLabel alwaysOnLabel = null;
	private MnemonicJLabel microsoftSQLArchiveLogDirectoryLabel = null;
	private ButtonGroup informixConnectionButtonGroup;
	private MnemonicJLabel informixCMGroupNameLabel = null;
	private MnemonicJLabel informixSQLHostsFileLabel = null;
	private MnemonicJLabel ifmxSvrNameLabel = null;
	private MnemonicJLabel informixDbPortLabel = null;
	private TsTextField ifmxSvrNameTextField = null;
	private MnemonicJLabel ifmxHostLabel = null;
	private TsTextField ifmxHostTextField = null;

	/**
	 * Built once, on first call. The grid is: row 0 direct radio, rows 1 to 3 server, host and
	 * port, row 4 HA radio, rows 5 and 6 SQLHosts file and CM group. Column 0 holds labels, column
	 * 1 the port status, column 2 the fields and column 3 the browse button.
	 */
	private JPanel getDatabaseConnectionPanel() {
		if (databaseConnectionPanel == null) {
			GridBagConstraints informixDirectConnectionRadioButtonConstraints = new GridBagConstraints();
			informixDirectConnectionRadioButtonConstraints.gridx = 0;
			informixDirectConnectionRadioButtonConstraints.gridwidth = 3;
			informixDirectConnectionRadioButtonConstraints.gridy = 0;
			informixDirectConnectionRadioButtonConstraints.insets = new Insets(0, 5, 5, 5);
			informixDirectConnectionRadioButtonConstraints.anchor = GridBagConstraints.WEST;
			GridBagConstraints informixHARadioButtonConstraints = new GridBagConstraints();
			informixHARadioButtonConstraints.gridx = 0;
			informixHARadioButtonConstraints.gridwidth = 3;
			informixHARadioButtonConstraints.gridy = 4;
			informixHARadioButtonConstraints.insets = new Insets(0, 5, 5, 5);
			informixHARadioButtonConstraints.anchor = GridBagConstraints.WEST;
			GridBagConstraints ifmxSvrNameTextFieldConstraints = new GridBagConstraints();
			ifmxSvrNameTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			ifmxSvrNameTextFieldConstraints.gridx = 2;
			ifmxSvrNameTextFieldConstraints.weightx = 1.0;
			ifmxSvrNameTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
			ifmxSvrNameTextFieldConstraints.anchor = GridBagConstraints.WEST;
			ifmxSvrNameTextFieldConstraints.gridy = 1;
			GridBagConstraints ifmxSvrNameLabelConstraints = new GridBagConstraints();
			ifmxSvrNameLabelConstraints.gridy = 1;
			ifmxSvrNameLabelConstraints.anchor = GridBagConstraints.WEST;
			// A left inset of 20 against 5 for the radio buttons indents the labels under their
			// radio button.
			ifmxSvrNameLabelConstraints.insets = new Insets(0, 20, 5, 5);
			ifmxSvrNameLabelConstraints.gridx = 0;
			GridBagConstraints ifmxHostTextFieldConstraints = new GridBagConstraints();
			ifmxHostTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			ifmxHostTextFieldConstraints.gridx = 2;
			ifmxHostTextFieldConstraints.weightx = 1.0;
			ifmxHostTextFieldConstraints.anchor = GridBagConstraints.WEST;
			ifmxHostTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
			ifmxHostTextFieldConstraints.gridy = 2;
			GridBagConstraints ifmxHostLabelConstraints = new GridBagConstraints();
			ifmxHostLabelConstraints.gridy = 2;
			ifmxHostLabelConstraints.insets = new Insets(0, 20, 5, 5);
			ifmxHostLabelConstraints.anchor = GridBagConstraints.WEST;
			ifmxHostLabelConstraints.gridx = 0;
			ifmxHostLabel = new MnemonicJLabel();
			ifmxHostLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_InformixHostLabel));
			GridBagConstraints dbPortLabelConstraints = new GridBagConstraints();
			dbPortLabelConstraints.anchor = GridBagConstraints.WEST;
			dbPortLabelConstraints.gridx = 0;
			dbPortLabelConstraints.gridy = 3;
			dbPortLabelConstraints.insets = new Insets(0, 20, 5, 5);
			GridBagConstraints portStatusConstraints = new GridBagConstraints();
			portStatusConstraints.fill = GridBagConstraints.NONE;
			portStatusConstraints.anchor = GridBagConstraints.SOUTHEAST;
			portStatusConstraints.insets = new Insets(0, 0, 7, 0);
			portStatusConstraints.gridx = 1;
			portStatusConstraints.gridy = 3;
			GridBagConstraints portTextFieldConstraints = new GridBagConstraints();
			portTextFieldConstraints.gridx = 2;
			portTextFieldConstraints.gridy = 3;
			portTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
			portTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			portTextFieldConstraints.anchor = GridBagConstraints.WEST;
			GridBagConstraints spacingConstraints = new GridBagConstraints();
			spacingConstraints.fill = GridBagConstraints.NONE;
			spacingConstraints.gridx = 1;
			// Rows 7 to 11 are empty and take no height in GridBagLayout, so this blank icon at
			// row 12 is what adds space below the last row.
			spacingConstraints.gridy = 12;
			spacingConstraints.anchor = GridBagConstraints.SOUTHEAST;
			spacingConstraints.insets = new Insets(0, 0, 5, 0);
			informixCMGroupNameLabel = new MnemonicJLabel();
			informixCMGroupNameLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_InformixCMGroupName));
			GridBagConstraints informixCMGroupNameTextFieldConstraints = new GridBagConstraints();
			informixCMGroupNameTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			informixCMGroupNameTextFieldConstraints.gridx = 2;
			informixCMGroupNameTextFieldConstraints.weightx = 1.0;
			informixCMGroupNameTextFieldConstraints.anchor = GridBagConstraints.WEST;
			informixCMGroupNameTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
			informixCMGroupNameTextFieldConstraints.gridy = 6;
			GridBagConstraints informixCMGroupNameLabelConstraints = new GridBagConstraints();
			informixCMGroupNameLabelConstraints.gridy = 6;
			informixCMGroupNameLabelConstraints.insets = new Insets(0, 20, 5, 5);
			informixCMGroupNameLabelConstraints.anchor = GridBagConstraints.WEST;
			informixCMGroupNameLabelConstraints.gridx = 0;
			informixSQLHostsFileLabel = new MnemonicJLabel();
			informixSQLHostsFileLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_InformixSQLHostsFile));
			GridBagConstraints informixSQLHostsFileTextFieldConstraints = new GridBagConstraints();
			informixSQLHostsFileTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			informixSQLHostsFileTextFieldConstraints.gridx = 2;
			informixSQLHostsFileTextFieldConstraints.weightx = 1.0;
			informixSQLHostsFileTextFieldConstraints.anchor = GridBagConstraints.WEST;
			informixSQLHostsFileTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
			informixSQLHostsFileTextFieldConstraints.gridy = 5;
			GridBagConstraints informixSQLHostsFileLabelConstraints = new GridBagConstraints();
			informixSQLHostsFileLabelConstraints.gridy = 5;
			informixSQLHostsFileLabelConstraints.insets = new Insets(0, 20, 5, 5);
			informixSQLHostsFileLabelConstraints.anchor = GridBagConstraints.WEST;
			informixSQLHostsFileLabelConstraints.gridx = 0;
			GridBagConstraints informixSQLHostsFileBrowseButtonConstraints = new GridBagConstraints();
			informixSQLHostsFileBrowseButtonConstraints.gridx = 3;
			informixSQLHostsFileBrowseButtonConstraints.gridy = 5;
			informixSQLHostsFileBrowseButtonConstraints.anchor = GridBagConstraints.WEST;
			informixSQLHostsFileBrowseButtonConstraints.insets = new Insets(0, 0, 5, 10);
			ifmxSvrNameLabel = new MnemonicJLabel();
			ifmxSvrNameLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_InformixServerLabel));
			informixDbPortLabel = new MnemonicJLabel();
			informixDbPortLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_PortLabel));
			JLabel dbPanelspacing = new JLabel();
			dbPanelspacing.setIcon(iconBlank);
			databaseConnectionPanel = new JPanel();
			databaseConnectionPanel.setLayout(new GridBagLayout());
			databaseConnectionPanel.setBorder(BorderFactory.createTitledBorder(
					TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseConnectionTitle)));
			databaseConnectionPanel.add(getInformixDirectConnectionRadioButton(),
					informixDirectConnectionRadioButtonConstraints);
			databaseConnectionPanel.add(getInformixHAConnectionRadioButton(), informixHARadioButtonConstraints);
			// Radio button grouping
			informixConnectionButtonGroup = new ButtonGroup();
			informixConnectionButtonGroup.add(getInformixDirectConnectionRadioButton());
			informixConnectionButtonGroup.add(getInformixHAConnectionRadioButton());
			databaseConnectionPanel.add(ifmxHostLabel, ifmxHostLabelConstraints);
			databaseConnectionPanel.add(getIfmxHostTextField(), ifmxHostTextFieldConstraints);
			// This reads the field, not the getter, so it must stay after getIfmxHostTextField()
			// on the previous line.
			ifmxHostLabel.setLabelFor(ifmxHostTextField);
			databaseConnectionPanel.add(ifmxSvrNameLabel, ifmxSvrNameLabelConstraints);
			databaseConnectionPanel.add(getIfmxSvrNameTextField(), ifmxSvrNameTextFieldConstraints);
			ifmxSvrNameLabel.setLabelFor(ifmxSvrNameTextField);
			databaseConnectionPanel.add(informixDbPortLabel, dbPortLabelConstraints);
			databaseConnectionPanel.add(getDbPortTextField(), portTextFieldConstraints);
			databaseConnectionPanel.add(dbPanelspacing, spacingConstraints);
			// This uses the dbPortTextField field directly, so it must stay after
			// getDbPortTextField() above. The status label sits in column 1, between the port
			// label and the field.
			databaseConnectionPanel.add(dbPortTextField.getStatusLabel(), portStatusConstraints);
			informixDbPortLabel.setLabelFor(dbPortTextField);
			databaseConnectionPanel.add(informixCMGroupNameLabel, informixCMGroupNameLabelConstraints);
			databaseConnectionPanel.add(getInformixCMGroupNameTextField(), informixCMGroupNameTextFieldConstraints);
			informixCMGroupNameLabel.setLabelFor(getInformixCMGroupNameTextField());
			databaseConnectionPanel.add(informixSQLHostsFileLabel, informixSQLHostsFileLabelConstraints);
			databaseConnectionPanel.add(getInformixSQLHostsFileTextField(), informixSQLHostsFileTextFieldConstraints);
			databaseConnectionPanel.add(getInformixSQLHostsFileBrowseButton(),
					informixSQLHostsFileBrowseButtonConstraints);
			informixSQLHostsFileLabel.setLabelFor(getInformixSQLHostsFileTextField());
		}
		return databaseConnectionPanel;
	}

	/**
	 * True only while the HA radio button is selected; the direct radio button is its only
	 * alternative in the group.
	 */
	private boolean isInformixHAConnection() {
		return getInformixHAConnectionRadioButton().isSelected();
	}

	/**
	 * Returns null unless Informix parameters apply and HA is selected. Otherwise it returns the
	 * trimmed text, so an empty field gives an empty string, not null.
	 */
	private String getInformixSQLHostsFile() {
		if (informixParamsApplicable) {
			if (isInformixHAConnection()) {
				return getInformixSQLHostsFileTextField().getText().trim();
			}
		}
		return null;
	}

	/**
	 * Silently drops the value unless Informix parameters apply and HA is already selected. Select
	 * the radio button before calling this, or the value is lost.
	 */
	private void setInformixSQLHostsFile(String informixSQLHostsFile) {
		if (informixParamsApplicable) {
			if (isInformixHAConnection()) {
				getInformixSQLHostsFileTextField().setText(informixSQLHostsFile);
			}
		}
	}

	/**
	 * Same rules as getInformixSQLHostsFile: null when not applicable, trimmed and possibly empty
	 * text otherwise.
	 */
	private String getInformixCMGroupName() {
		if (informixParamsApplicable) {
			if (isInformixHAConnection()) {
				return getInformixCMGroupNameTextField().getText().trim();
			}
		}
		return null;
	}

	/**
	 * Like setInformixSQLHostsFile, this is a no-op unless HA is selected when it is called.
	 */
	private void setInformixCMGroupName(String informixCMGroupName) {
		if (informixParamsApplicable) {
			if (isInformixHAConnection()) {
				getInformixCMGroupNameTextField().setText(informixCMGroupName);
			}
		}
	}

	/**
	 * Built once, on first call. Row 0 is the heading, rows 5 to 9 hold the candidate list with
	 * its buttons beside it, and row 10 holds the archive log directory.
	 */
	private JPanel getAlwaysOnConfigPanel() {
		if (alwaysOnPanel == null) {
			GridBagConstraints alwaysOnLabelConstraints = new GridBagConstraints();
			alwaysOnLabelConstraints.gridy = 0;
			alwaysOnLabelConstraints.anchor = GridBagConstraints.NORTHWEST;
			alwaysOnLabelConstraints.gridwidth = 3;
			alwaysOnLabelConstraints.ipadx = 0;
			alwaysOnLabelConstraints.insets = new Insets(10, 10, 0, 0);
			alwaysOnLabelConstraints.gridx = 0;
			int scrollPaneWidth = 5; // columns spanned by the scroll pane; the buttons
										// sit in the column after it
			GridBagConstraints deleteLogBackupCandidateButtonConstraints = new GridBagConstraints();
			deleteLogBackupCandidateButtonConstraints.gridy = 7;
			deleteLogBackupCandidateButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
			deleteLogBackupCandidateButtonConstraints.gridwidth = 1;
			deleteLogBackupCandidateButtonConstraints.insets = new Insets(5, 5, 0, 5);
			// With scrollPaneWidth 5, the list covers columns 0 to 4 and every button lands in
			// column 5. Changing the width moves all of them together.
			deleteLogBackupCandidateButtonConstraints.gridx = scrollPaneWidth;
			GridBagConstraints testLogBackupCandidateButtonConstraints = new GridBagConstraints();
			testLogBackupCandidateButtonConstraints.gridy = 8;
			testLogBackupCandidateButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
			testLogBackupCandidateButtonConstraints.gridwidth = 1;
			testLogBackupCandidateButtonConstraints.insets = new Insets(5, 5, 0, 5);
			testLogBackupCandidateButtonConstraints.gridx = scrollPaneWidth;
			GridBagConstraints editLogBackupCandidateButtonConstraints = new GridBagConstraints();
			editLogBackupCandidateButtonConstraints.gridy = 6;
			editLogBackupCandidateButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
			editLogBackupCandidateButtonConstraints.gridwidth = 1;
			editLogBackupCandidateButtonConstraints.insets = new Insets(5, 5, 0, 5);
			editLogBackupCandidateButtonConstraints.weightx = 0.0D;
			editLogBackupCandidateButtonConstraints.gridx = scrollPaneWidth;
			GridBagConstraints addLogBackupCandidateButtonConstraints = new GridBagConstraints();
			addLogBackupCandidateButtonConstraints.gridy = 5;
			addLogBackupCandidateButtonConstraints.gridwidth = 1;
			// The top inset of 10 matches the scroll pane's, so the first button lines up with the
			// top of the list. The buttons below it use 5.
			addLogBackupCandidateButtonConstraints.insets = new Insets(10, 5, 0, 5);
			addLogBackupCandidateButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
			addLogBackupCandidateButtonConstraints.gridx = scrollPaneWidth;
			GridBagConstraints logBackupCandidateButtonScrollPaneConstraints = new GridBagConstraints();
			logBackupCandidateButtonScrollPaneConstraints.fill = GridBagConstraints.BOTH;
			logBackupCandidateButtonScrollPaneConstraints.gridx = 0;
			logBackupCandidateButtonScrollPaneConstraints.weighty = 1.0;
			logBackupCandidateButtonScrollPaneConstraints.weightx = 1.0;
			logBackupCandidateButtonScrollPaneConstraints.gridy = 5;
			// Spans rows 5 to 9. The buttons fill only rows 5 to 8 (add, edit, delete, test), so
			// the list stays taller than the button column.
			logBackupCandidateButtonScrollPaneConstraints.gridheight = 5;
			logBackupCandidateButtonScrollPaneConstraints.insets = new Insets(10, 10, 10, 0);
			logBackupCandidateButtonScrollPaneConstraints.gridwidth = scrollPaneWidth;
			GridBagConstraints microsoftSQLArchiveLogDirectoryBrowseConstraints = new GridBagConstraints();
			microsoftSQLArchiveLogDirectoryBrowseConstraints.gridx = scrollPaneWidth;
			microsoftSQLArchiveLogDirectoryBrowseConstraints.gridy = 10;
			microsoftSQLArchiveLogDirectoryBrowseConstraints.fill = GridBagConstraints.HORIZONTAL;
			microsoftSQLArchiveLogDirectoryBrowseConstraints.weightx = 0.0;
			microsoftSQLArchiveLogDirectoryBrowseConstraints.insets = new Insets(5, 5, 10, 5);
			microsoftSQLArchiveLogDirectoryBrowseConstraints.gridwidth = 1;
			GridBagConstraints microsoftSQLArchiveLogDirectoryTextFieldConstraints = new GridBagConstraints();
			microsoftSQLArchiveLogDirectoryTextFieldConstraints.anchor = GridBagConstraints.WEST;
			microsoftSQLArchiveLogDirectoryTextFieldConstraints.insets = new Insets(5, 0, 10, 0);
			microsoftSQLArchiveLogDirectoryTextFieldConstraints.gridx = 1;
			// Starts at column 1, after the label in column 0, and spans 5 - 1 = 4 columns (1 to
			// 4). This keeps the browse button in column 5 under the other buttons.
			microsoftSQLArchiveLogDirectoryTextFieldConstraints.gridwidth = scrollPaneWidth - 1;
			microsoftSQLArchiveLogDirectoryTextFieldConstraints.gridy = 10;
			microsoftSQLArchiveLogDirectoryTextFieldConstraints.weightx = 1.0;
			microsoftSQLArchiveLogDirectoryTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints microsoftSQLArchiveLogDirectoryLabelConstraints = new GridBagConstraints();
			microsoftSQLArchiveLogDirectoryLabelConstraints.anchor = GridBagConstraints.WEST;
			microsoftSQLArchiveLogDirectoryLabelConstraints.gridx = 0;
			microsoftSQLArchiveLogDirectoryLabelConstraints.gridy = 10;
			microsoftSQLArchiveLogDirectoryLabelConstraints.insets = new Insets(5, 10, 10, 5);
			alwaysOnLabel = new JLabel();
			alwaysOnLabel.setText(TSUtils
					.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TransactionLogBackupCandidatesLabel));
			alwaysOnPanel = new JPanel();
			alwaysOnPanel.setLayout(new GridBagLayout());
			alwaysOnPanel.setBorder(BorderFactory.createTitledBorder(
					TSUtils.getLocalizedString(ResourceKey.ConfigConstants_AlwaysOnConfiguration)));
			alwaysOnPanel.add(alwaysOnLabel, alwaysOnLabelConstraints);
			alwaysOnPanel.add(getTransactionLogBackupCandidatesScrollPane(),
					logBackupCandidateButtonScrollPaneConstraints);
			alwaysOnPanel.add(getAddTransactionLogBackupCandidateButton(), addLogBackupCandidateButtonConstraints);
			alwaysOnPanel.add(getEditTransactionLogBackupCandidateButton(), editLogBackupCandidateButtonConstraints);
			alwaysOnPanel.add(getDeleteTransactionLogBackupCandidateButton(),
					deleteLogBackupCandidateButtonConstraints);
			alwaysOnPanel.add(getTestTransactionLogBackupCandidateButton(), testLogBackupCandidateButtonConstraints);
			microsoftSQLArchiveLogDirectoryLabel = new MnemonicJLabel();
			microsoftSQLArchiveLogDirectoryLabel.setText(TSUtils.getLocalizedString(
					ResourceKey.TsInstanceConfigurationDialog_TransactionLogBackupCandidateArchiveLogDirectoryLabel));
			alwaysOnPanel.add(microsoftSQLArchiveLogDirectoryLabel, microsoftSQLArchiveLogDirectoryLabelConstraints);
			alwaysOnPanel.add(getMicrosoftSQLArchiveLogDirectoryTextField(),
					microsoftSQLArchiveLogDirectoryTextFieldConstraints);
			microsoftSQLArchiveLogDirectoryLabel.setLabelFor(getMicrosoftSQLArchiveLogDirectoryTextField());
			alwaysOnPanel.add(getMicrosoftSQLArchiveLogDirectoryBrowseButton(),
					microsoftSQLArchiveLogDirectoryBrowseConstraints);
			// Runs only when the panel is first built, after all four buttons have been added.
			enableTransactionLogBackupCandidateButtons();
		}
		return alwaysOnPanel;
	}

}
