package com.galtetix.ts.commandlinetools.config.gui;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.TSUtils;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Instance configuration dialog. Which fields and tabs appear depends on the *Applicable flags and
 * on isRecovering.
 */
public class TsInstanceConfigurationDialog extends JDialog {
	private MnemonicJLabel serverPortLabel = null;
	private MnemonicJLabel derbyPortLabel = null;
	private PortTextField serverPortTextField = null;
	private PortTextField derbyPortTextField = null;
	private JPanel databasePanel = null;
	private JPanel databaseConnectionPanel = null;
	private MnemonicJLabel dbHostLabel = null;
	private MnemonicJLabel dbNameLabel = null;
	private MnemonicJLabel tnsNameLabel = null;
	private MnemonicJLabel udbInstanceLabel = null;
	private MnemonicJLabel dbPortLabel = null;
	private MnemonicJLabel dbMasterKeyLabel = null;
	private MnemonicJLabel dbReplicationKeyLabel = null;
	private TsTextField dbHostTextField = null;
	private TsPasswordField dbMasterKeyTextField = null;
	private TsPasswordField dbReplicationKeyTextField = null;
	private TsTextField dbNameTextField = null;
	private PortTextField dbPortTextField = null;
	private MnemonicJLabel schemaLabel = null;
	private TsTextField schemaTextField = null;
	private MnemonicJLabel mySqlBinaryLogLocationLabel = null;
	private TsTextField mySqlBinaryLogLocationTextField = null;

	private MnemonicJCheckBox specifyReplicateEncryptedDataCheckBox = null;

	private MnemonicJCheckBox specifyReplicationKeyCheckBox = null;

	private JPanel fastloadPanel = null;

	private JPanel archiveDirectoryPanel = null;

	private JPanel instanceClasspathPanel = null;

	private JTabbedPane tabbedPane = null;

	private TsTextField instanceNameTextField = null;

	private JLabel instanceNameTextLabel = null;

	private JPanel winServicePanel = null;

	private JLabel stagingStoreDiskQuotaToolTipLabel = null;

	/**
	 * When set, the memory fields are hidden, the recovery intro panel is shown, and the instance
	 * name cannot be edited.
	 */
	private boolean isRecovering;

	private JPanel dsAuthenticationPanel = null;
	private JPanel messageTabPanel = null;
	private JPanel jdbcConnectionsPanel = null;
	private JPanel recoveryIntroPanel = null;
	private JPanel environmentPanel = null;

	private boolean instanceClasspathApplicable;
	private boolean dsAuthenticationApplicable = false;
	private boolean fastloadPathApplicable;
	private boolean archiveDirectoryApplicable = false;
	private boolean dbPortApplicable = false;
	private boolean dbHostApplicable = false;
	private boolean customerDatabaseApplicable = false;
	private boolean schemaApplicable = false;
	private boolean winServiceApplicable;
	private boolean serverPortsApplicable;
	private boolean derbyPortsApplicable;

	private boolean esPanelsApplicable;
	private boolean remoteLogReaderApplicable = false;
	private boolean oracleParamsApplicable = false;
	private boolean udbParamsApplicable = false;
	private boolean db2zParamsApplicable = false;
	private boolean postgreSQLParamsApplicable = false;
	private boolean sybaseParamsApplicable = false;
	private boolean informixParamsApplicable = false;
	private boolean mssqlParamsApplicable = false;
	private boolean sql92ParamsApplicable = false;
	private boolean dbNameSelectable = false;


	private boolean readonlyDbApplicable = false;
	private boolean stagingStoreApplicable = false;
	private boolean archiveModeApplicable = false;
	private boolean modeConfigurationApplicable = false;
	private boolean replicationKeyApplicable = false;
	private boolean mySqlBinaryLogLocationApplicable = false;

	/**
	 * This flag is static, so it is shared by every instance of this dialog and feeds the host
	 * visibility check below.
	 */
	private static boolean mySqlParamsApplicable = false;

	private MnemonicJLabel oraHomeLabel = null;
	private TsTextField oraHomeTextField = null;
	private MnemonicJButton oraHomeBrowseButton = null;
	private JComboBox udbInstanceComboBox = null;
	private JComboBox udbDatabaseComboBox = null;
	private MnemonicJLabel tnsFileLocationLabel = null;
	private TsTextField tnsFileLocationTextField = null;
	private MnemonicJButton tnsFileLocationBrowseButton = null;
	private JComboBox tnsNameComboBox = null;
	private JPanel configurationModePanel = null;
	private MnemonicJRadioButton informixDirectConnectionRadioButton = null;
	private MnemonicJRadioButton informixHAConnectionRadioButton = null;
	private MnemonicJLabel informixCMGroupNameLabel = null;
	private TsTextField informixCMGroupNameTextField = null;
	private MnemonicJLabel informixSQLHostsFileLabel = null;
	private TsTextField informixSQLHostsFileTextField = null;
	private MnemonicJButton informixSQLHostsFileBrowseButton = null;
	private MnemonicJLabel ifmxSvrNameLabel = null;
	private MnemonicJLabel informixDbPortLabel = null;
	private TsTextField ifmxSvrNameTextField = null;
	private MnemonicJLabel sybaseOcsLabel = null;
	private JComboBox sybaseOcsComboBox = null;
	private JComboBox sybaseServerComboBox = null;
	private MnemonicJLabel sybaseDirectoryLabel = null;
	private TsTextField sybaseDirectoryTextField = null;
	private MnemonicJButton sybaseDirectoryBrowseButton = null;
	private MnemonicJLabel sybaseServerLabel = null;


	/**
	 * Applies all the applicability flags to their components. This method can run more than once,
	 * because tabs are only added when absent and removed otherwise.
	 */
	private void setComponentVisibility() {
		setVisible(instanceClasspathPanel, instanceClasspathApplicable);
		setVisible(dsAuthenticationPanel, dsAuthenticationApplicable);
		setVisible(fastloadPanel, fastloadPathApplicable);
		// For DB2 (udbParamsApplicable), the port fields are shown only for a type 4 connection.
		// For every other type, dbPortApplicable decides.
		setVisible(dbPortLabel, udbParamsApplicable ? TsProperties.getIsDb2DatabaseConnectionType4() : dbPortApplicable);
		setVisible(dbPortTextField,
				   udbParamsApplicable ? TsProperties.getIsDb2DatabaseConnectionType4() : dbPortApplicable);
		// The status label is read through the text field, so the field is null-checked first. The
		// label shares the field's visibility.
		setVisible(dbPortTextField != null ? dbPortTextField.getStatusLabel()
										 : null, udbParamsApplicable ? TsProperties.getIsDb2DatabaseConnectionType4()
														   : dbPortApplicable);
		setVisible(winServicePanel, winServiceApplicable);

		setVisible(serverPortLabel, serverPortsApplicable);
		setVisible(serverPortTextField, serverPortsApplicable);
		setVisible(derbyPortLabel, derbyPortsApplicable);
		setVisible(derbyPortTextField, derbyPortsApplicable);
		setVisible(readOnlyCheckBox, readonlyDbApplicable);
		setVisible(stagingStoreDiskQuotaGBLabel, stagingStoreApplicable);
		setVisible(stagingStoreDiskQuotaGBTextField, stagingStoreApplicable);
		setVisible(stagingStoreDiskQuotaToolTipLabel, stagingStoreApplicable);
		setVisible(databasePanel, customerDatabaseApplicable);
		setVisible(schemaLabel, schemaApplicable);
		setVisible(schemaTextField, schemaApplicable);
		setVisible(mySqlBinaryLogLocationLabel, mySqlBinaryLogLocationApplicable);
		setVisible(mySqlBinaryLogLocationTextField, mySqlBinaryLogLocationApplicable);
		setVisible(dbSchemaSelectButton, schemaApplicable);
		// If we're recovering the instance, don't let the user change memory.
		setVisible(maxMemoryLabel, !isRecovering);
		setVisible(maxMemoryTextField, !isRecovering);
		setVisible(recoveryIntroPanel, isRecovering);
		setVisible(oraHomeLabel, oracleParamsApplicable);
		setVisible(specifyReplicateEncryptedDataCheckBox, oracleParamsApplicable);
		setVisible(specifyReplicationKeyCheckBox, replicationKeyApplicable);
		// The master key and replication key fields are always hidden here, whatever
		// specifyReplicationKeyCheckBox or the Oracle flag say.
		setVisible(dbMasterKeyLabel, false);
		setVisible(dbReplicationKeyLabel, false);
		setVisible(dbMasterKeyTextField, false);
		setVisible(dbReplicationKeyTextField, false);
		setVisible(oraHomeTextField, oracleParamsApplicable);
		setVisible(oraHomeBrowseButton, oracleParamsApplicable);
		setVisible(tnsFileLocationLabel, oracleParamsApplicable);
		setVisible(tnsFileLocationTextField, oracleParamsApplicable);
		setVisible(tnsFileLocationBrowseButton, oracleParamsApplicable);
		// Outside DB2, the host is shown only when dbHostApplicable is set and the type is SQL
		// Server, DB2 z, PostgreSQL or MySQL. Both host lines must use the same condition so the
		// label and field appear together.
		setVisible(dbHostLabel, udbParamsApplicable ? TsProperties.getIsDb2DatabaseConnectionType4() :
								dbHostApplicable && (mssqlParamsApplicable || db2zParamsApplicable ||
								  postgreSQLParamsApplicable || mySqlParamsApplicable));
		setVisible(dbHostTextField, udbParamsApplicable ? TsProperties.getIsDb2DatabaseConnectionType4() :
								dbHostApplicable && (mssqlParamsApplicable || db2zParamsApplicable ||
								  postgreSQLParamsApplicable || mySqlParamsApplicable));
		// Oracle identifies the database by TNS name, so its label and combo box replace the
		// database name label.
		setVisible(dbNameLabel, customerDatabaseApplicable && !oracleParamsApplicable);
		setVisible(tnsNameLabel, oracleParamsApplicable);
		// DB2 picks the database from udbDatabaseComboBox and Oracle from tnsNameComboBox, so the
		// free-text name field is hidden for both.
		setVisible(dbNameTextField, !udbParamsApplicable && customerDatabaseApplicable && !oracleParamsApplicable);
		setVisible(udbDatabaseComboBox, udbParamsApplicable);
		setVisible(tnsNameComboBox, oracleParamsApplicable);
		setVisible(udbInstanceComboBox, udbParamsApplicable);
		setVisible(udbInstanceLabel, udbParamsApplicable);
		setVisible(sybaseDirectoryLabel, sybaseParamsApplicable);
		setVisible(sybaseDirectoryTextField, sybaseParamsApplicable);
		setVisible(sybaseDirectoryBrowseButton, sybaseParamsApplicable);
		setVisible(ifmxSvrNameLabel, informixParamsApplicable);
		setVisible(ifmxSvrNameTextField, informixParamsApplicable);
		setVisible(ifmxHostLabel, informixParamsApplicable);
		setVisible(ifmxHostTextField, informixParamsApplicable);
		setVisible(informixCMGroupNameLabel, informixParamsApplicable);
		setVisible(informixCMGroupNameTextField, informixParamsApplicable);
		setVisible(informixSQLHostsFileBrowseButton, informixParamsApplicable);
		setVisible(informixSQLHostsFileLabel, informixParamsApplicable);
		setVisible(informixSQLHostsFileTextField, informixParamsApplicable);
		setVisible(informixDirectConnectionRadioButton, informixParamsApplicable);
		setVisible(informixHAConnectionRadioButton, informixParamsApplicable);
		setVisible(informixDbPortLabel, informixParamsApplicable);
		setVisible(databaseConnectionPanel, informixParamsApplicable);
		setVisible(sybaseOcsLabel, sybaseParamsApplicable);
		setVisible(sybaseOcsComboBox, sybaseParamsApplicable);
		setVisible(sybaseServerLabel, sybaseParamsApplicable);
		setVisible(sybaseServerComboBox, sybaseParamsApplicable);
		setVisible(dbNameSelectButton, dbNameSelectable);
		setVisible(archiveDirectoryPanel, archiveDirectoryApplicable);
		setVisible(archiveModeCheckBox, archiveModeApplicable);
		setVisible(configurationModePanel, modeConfigurationApplicable);
		setVisible(jdbcConfigurationPanel, sql92ParamsApplicable);
		if (isMultiPageLayout()) { // multi-page layout
			// The Environment, Message Destinations and JDBC Connections tabs take priority. The
			// remote log reader tab is only considered when they do not apply.
			if (esPanelsApplicable) {
				// Only the Environment tab is checked, because the three tabs are always added
				// together here and removed together below. The check keeps repeated calls from
				// adding the tabs a second time.
				if (tabbedPane.indexOfComponent(environmentPanel) == -1) { // some panels still needs to be added to tab
					tabbedPane.addTab(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EnvironmentTab),null,// Environment tab
																					  environmentPanel, null);
					tabbedPane.addTab(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_MessageDestinationsTab),null,// Message Destinations tab
																					  messageTabPanel, null);
					tabbedPane.addTab(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_JDBCConnectionsTab),null,// JDBC Connections tab
																					  jdbcConnectionsPanel, null);
				}
			} else if (remoteLogReaderApplicable) {
				if (tabbedPane.indexOfComponent(remoteLogReadersPanel) == -1) {
					tabbedPane.addTab("Remote Log Readers", remoteLogReadersPanel);
				}
			} else {
				//if we reached here we need to remove some tabs
				tabbedPane.remove(environmentPanel);
				tabbedPane.remove(messageTabPanel);
				tabbedPane.remove(jdbcConnectionsPanel);
			}
		}
		// When recovering instance name is read-only
		if (isRecovering) {
			setVisible(instanceNameTextField, false);
			setVisible(instanceNameTextLabel, true);
		} else {
			setVisible(instanceNameTextField, true);
			setVisible(instanceNameTextLabel, false);
		}
	}

	// Need to check if a component is null first since
	// during some end conditions they may not be created
	private void setVisible(JComponent component, boolean visible) {
		if (component != null) {
			component.setVisible(visible);
		} else {
			assert (visible == false);
		}
	}
}
