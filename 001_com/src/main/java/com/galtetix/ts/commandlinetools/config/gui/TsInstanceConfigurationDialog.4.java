package com.galtetix.ts.commandlinetools.config.gui;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.config.ConfigConstants;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.TsThirdPartyLibrary;
import com.galtetix.ts.util.TSUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Dialog for setting up one instance. Each section exists only when its *Applicable flag is true.
 * Each setter below writes its field only under that same flag, so fields for sections that do not
 * apply may stay null.
 */
public class TsInstanceConfigurationDialog extends JDialog
{
	private PortTextField                        serverPortTextField              = null;
	private PortTextField                        derbyPortTextField               = null;
	private JPanel                               configPanel                      = null;
	private JPanel                               mainPanel                        = null;
	private TsTextField                          dbHostTextField                  = null;
	private TsTextField                          dbNameTextField                  = null;
	private PortTextField                        dbPortTextField                  = null;
	private TsTextField                          dbUserTextField                  = null;
	private TsPasswordField                      dbPasswordTextField              = null;
	private Properties                           dbParams                         = null;
	private TsTextField                          schemaTextField                  = null;
	private TsTextField                          mySqlBinaryLogLocationTextField  = null;
	private boolean                              db2ConnectionType4               = false;

	private TsTextField                          fastloadTextField                = null;
	private TsTextField                          archiveDirectoryTextField        = null;
	private TsTextField                          driverTextField                  = null;
	private MnemonicJRadioButton                 authWinRadioButton               = null;
	private MnemonicJRadioButton                 authSqlRadioButton               = null;

	/**
	 * Marked transient because JDialog is Serializable, so the config object is left out if the
	 * dialog is ever serialized.
	 */
	private final transient TsInstanceConfig     instanceConfig;

	private MnemonicJRadioButton                 winServiceLocalSystemRadioButton    = null;
	private MnemonicJRadioButton                 winServiceOtherAccountRadioButton   = null;

	private TsPasswordField                      winServiceConfirmPasswordTextField  = null;
	private ArrayList                            thirdPartyLibraries  = null;
	private JPanel              				 recoveryIntroPanel   = null;
	private JTable			 					 driverTable  		  = null;
    /**
     * These flags pick which sections are built and filled. Every getter or setter that reaches a
     * field must check the matching flag first.
     */
    private boolean                              instanceClasspathApplicable         ;
    private boolean                              fastloadPathApplicable              ;
    private boolean                              archiveDirectoryApplicable          ;
    private boolean                              dbPortApplicable                    ;
    private boolean                              dbHostApplicable                    ;
    private boolean                              customerDatabaseApplicable          ;
    private boolean                              serverPortsApplicable    ;
    private boolean                              derbyPortsApplicable;
    private boolean                              winAuthenticationApplicable         ;
    private boolean                              udbParamsApplicable                 ;
    private boolean                              db2zParamsApplicable                ;
    private boolean                              postgreSQLParamsApplicable          ;
    private boolean                              informixParamsApplicable            ;
    private boolean                              mssqlParamsApplicable               ;
    /**
     * Static, so one value is shared by every instance of this dialog, unlike the other flags.
     */
    private static boolean                              mySqlParamsApplicable               ;
	/**
	 * Values restored when the user switches back to Windows authentication after initialization.
	 * Until then the user defaults to TsInstanceConfig.WIN_LOGIN and both passwords to empty.
	 */
	private String                               winServiceUserSavedValue            = TsInstanceConfig.WIN_LOGIN;
	private char[]                               winServicePasswordSavedValue        = new char[0];
	private char[]                               winServiceConfirmPasswordSavedValue = new char[0];
	private JTextArea recoveryIntroTextArea;
	private JComboBox  udbDatabaseComboBox = null;

	/**
	 * While false, setDbAuthentication leaves the Windows service account fields alone.
	 */
	private boolean                              initialized                      = false;

	private TsTextField                          ifmxHostTextField                = null;

	/**
	 * Appends one row per library to the driver table and never clears rows already there, so a
	 * second call shows every library twice. The loop reads the thirdPartyLibraries field, so it
	 * must be non-null after the call above.
	 */
	private void setupThirdPartyLibraries()
	{
		setThirdPartyLibraries(instanceConfig.getThirdPartyLibraries());

		DefaultTableModel model = (DefaultTableModel)this.driverTable.getModel();
		for (int i = 0; i < thirdPartyLibraries.size(); i++)
		{
			TsThirdPartyLibrary currentLibrary = (TsThirdPartyLibrary) thirdPartyLibraries.get(i);
			// Column order must match the table: location first, then type.
			Vector rowData = new Vector();
			rowData.add(currentLibrary.getLocation());
			rowData.add(currentLibrary.getType());
			model.addRow(rowData);
		}
	}
	
	/**
	 * A null user means Windows authentication; any other value means SQL authentication with that
	 * user and password. Local System is enabled only under SQL authentication; under Windows
	 * authentication a tooltip points the user to SQL authentication instead.
	 */
	private void setDbAuthentication(String p_user, String p_password)
	{
		if (customerDatabaseApplicable)
		{
			if (p_user == null)
			{
				// Checked only when assertions are enabled; without them the Windows radio button
				// is used regardless.
				assert(winAuthenticationApplicable);

				authWinRadioButton.setSelected(true);

				dbUserTextField.setText("");
				dbUserTextField.setEnabled(false);
				dbPasswordTextField.setText("");
				dbPasswordTextField.setEnabled(false);
				winServiceLocalSystemRadioButton.setEnabled(false);
				winServiceLocalSystemRadioButton.setToolTipText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SelectSQLAuthenticationToolTip));

				// Once the dialog is set up, choosing Windows authentication forces the "other
				// account" option and restores the saved service user and both passwords.
				if (initialized)
				{
					winServiceOtherAccountRadioButton.setSelected(true);
					setWinServiceParams(winServiceUserSavedValue, new String(winServicePasswordSavedValue));
					winServiceConfirmPasswordTextField.setText(new String(winServiceConfirmPasswordSavedValue));
				}
			}
			else
			{
				// The SQL radio button exists only where Windows authentication is offered;
				// otherwise SQL authentication is the only mode.
				if(winAuthenticationApplicable)
				{
					authSqlRadioButton.setSelected(true);
				}

				dbUserTextField.setText(p_user);
				dbUserTextField.setEnabled(true);
				dbPasswordTextField.setEnabled(true);
				dbPasswordTextField.setText(p_password);

				winServiceLocalSystemRadioButton.setEnabled(true);
				winServiceLocalSystemRadioButton.setToolTipText("");
			}
		}
	}

	private void setDbPort(String p_port)
	{
		if (dbPortApplicable)
		{
			dbPortTextField.setText(p_port);
		}	
	}

	/**
	 * The argument is the database host, not a port. Informix uses its own host field. Db2 UDB
	 * shows a host only for a type 4 connection.
	 */
	private void setDbHost(String p_port)
	{
		if (dbHostApplicable && informixParamsApplicable)
		{
			ifmxHostTextField.setText(p_port);
		}
		if (dbHostApplicable && (mssqlParamsApplicable || db2zParamsApplicable || postgreSQLParamsApplicable || mySqlParamsApplicable))
		{
			dbHostTextField.setText(p_port);
		}
		if (db2ConnectionType4 && dbHostApplicable && udbParamsApplicable)
		{
			dbHostTextField.setText(p_port);
		}
	}	
	
	private void setFastloadPath(String p_fastloadPath)
	{
		if (fastloadPathApplicable)
		{
			fastloadTextField.setText(p_fastloadPath);
		}
	}

	/**
	 * A null or empty path, or a field that was never built, leaves the current text as it is.
	 */
	private void setDriverPath(String p_driverPath)
	{
		if (instanceClasspathApplicable)
		{
			if (driverTextField == null || p_driverPath == null || p_driverPath.length() == 0)
			{
				return;
			}

			driverTextField.setText(p_driverPath);
		}
	}

	private void setArchiveDir(String p_archiveDir)
	{
		if (archiveDirectoryApplicable)
		{
			archiveDirectoryTextField.setText(p_archiveDir);
		}
	}

	/**
	 * Keeps the given Properties object itself, not a copy, and only when a customer database
	 * applies.
	 */
	private void setDbParams(Properties p_params)
	{
		if (customerDatabaseApplicable)
		{
			dbParams = p_params;
		}
	}

	private void setDbSchema(String p_schema)
	{
		if (customerDatabaseApplicable)
		{
			schemaTextField.setText(p_schema);
		}
	}
	
	/**
	 * Needs the binary log field to exist whenever customerDatabaseApplicable is true, not only
	 * for MySQL.
	 */
	private void setMySqlBinaryLogLocation(String p_mySqlBinaryLogPath)
	{
		if (customerDatabaseApplicable)
		{
			mySqlBinaryLogLocationTextField.setText(p_mySqlBinaryLogPath);
		}
	}
	
	/**
	 * Returns the trimmed text, or null when no customer database applies.
	 */
	private String getMySqlBinaryLogLocation()
	{
		return customerDatabaseApplicable ? mySqlBinaryLogLocationTextField.getText().trim() : null; 
	}
	
	/**
	 * Db2 UDB picks the name from a combo box. Every other product types it into a text field.
	 */
	private void setDbName(String p_name)
	{
		if (customerDatabaseApplicable)
		{
			if (udbParamsApplicable)
			{
				udbDatabaseComboBox.setSelectedItem(p_name);
			}
			else
			{
				dbNameTextField.setText(p_name);
			}
		}
	}

	private void setServerPort(String p_port)
	{
		if (serverPortsApplicable)
		{
			serverPortTextField.setText(p_port);
		}
	}
	
	private void setDerbyPort(String p_port)
	{
		if (derbyPortsApplicable)
		{
			derbyPortTextField.setText(p_port);
		}
	}
	
	// close dialog and show main frame.
	private void handleSystemError(Throwable p_ex)
	{
		// Throws ClassCastException unless the parent is TsConfigurationToolGui. The error is
		// passed on only after the dialog is disposed and the main frame is shown again.
		TsConfigurationToolGui mainFrame = (TsConfigurationToolGui) getParent();
		dispose();
		mainFrame.setVisible(true);
		mainFrame.handleSystemError(p_ex);
	}

	/**
	 * Built once. The recovery intro sits first in row 0 and takes only horizontal space. The
	 * config panel starts at row 1 and takes all extra height because of weighty 1.0.
	 */
	private JPanel getMainPanel()
	{
		if (mainPanel == null)
		{
			mainPanel = new JPanel();
			mainPanel.setLayout(new GridBagLayout());
			
			GridBagConstraints recoveryConstraint = new GridBagConstraints();
			recoveryConstraint.fill    = GridBagConstraints.HORIZONTAL;
			recoveryConstraint.weightx = 1.0;
			
			GridBagConstraints configPanelConstraint = new GridBagConstraints();
			configPanelConstraint.fill    = GridBagConstraints.BOTH;
			configPanelConstraint.weightx = 1.0;
			configPanelConstraint.weighty = 1.0;
			configPanelConstraint.gridx = 0;
			configPanelConstraint.gridheight = 2;
			configPanelConstraint.gridy = 1;
			
			mainPanel.add(getRecoveryIntroPanel(), recoveryConstraint);
			mainPanel.add(getConfigPanel(), configPanelConstraint);
		}

		return mainPanel;
	}

	/**
	 * Built once. A white banner with a one-pixel light gray line along the bottom, holding a bold
	 * title, a description label, a scrolling text area and a click hint in rows 0 to 3. The text
	 * area's content is not set here.
	 */
	private JPanel getRecoveryIntroPanel()
	{
		if (recoveryIntroPanel == null)
		{
			recoveryIntroPanel = new JPanel();
			recoveryIntroPanel.setOpaque(true);
			recoveryIntroPanel.setBackground(Color.white);
			recoveryIntroPanel.setLayout(new GridBagLayout());
			recoveryIntroPanel.setBorder(BorderFactory.createMatteBorder(0,0,1,0, Color.lightGray));
			
			JLabel titleLabel = new JLabel(ConfigConstants.TITLE_INSTANCE_RECOVERY);
			Font font = titleLabel.getFont();
			titleLabel.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
			titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
			
			GridBagConstraints titleConstraint = new GridBagConstraints();
			titleConstraint.insets = new Insets(10,10,0,10);
			titleConstraint.anchor = GridBagConstraints.NORTHWEST;
			recoveryIntroPanel.add(titleLabel, titleConstraint);
			
			JLabel descLabel = new JLabel(ConfigConstants.RECOVERY_INTRO);
			GridBagConstraints labelConstraint = new GridBagConstraints();
			labelConstraint.insets = new Insets(10,10,5,10);
			labelConstraint.fill = GridBagConstraints.BOTH;
			labelConstraint.gridx = 0;
			labelConstraint.gridy = 1;
			recoveryIntroPanel.add(descLabel, labelConstraint);
			
			GridBagConstraints descConstraint = new GridBagConstraints();
			descConstraint.insets = new Insets(0,10,10,10);
			descConstraint.fill = GridBagConstraints.BOTH;
			descConstraint.weightx = 1.0;
			descConstraint.weighty = 1.0;
			descConstraint.anchor = GridBagConstraints.NORTHWEST;
			descConstraint.gridx = 0;
			descConstraint.gridy = 2;
			// Read-only and wrapped at word boundaries. It borrows the label's font so both read
			// the same.
			recoveryIntroTextArea = new JTextArea();
			recoveryIntroTextArea.setWrapStyleWord(true);
			recoveryIntroTextArea.setLineWrap(true);
			recoveryIntroTextArea.setEditable(false);
			recoveryIntroTextArea.setFont(descLabel.getFont());
			recoveryIntroTextArea.setMargin(new Insets(5,5,5,5));
			// The vertical scrollbar is always shown and horizontal scrolling is off. With the 500
			// x 60 preferred size, long text scrolls instead of making the dialog taller.
			JScrollPane scroll = new JScrollPane(recoveryIntroTextArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			scroll.setPreferredSize(new Dimension(500, 60));
			recoveryIntroPanel.add(scroll, descConstraint);
			
			JLabel clickLabel = new JLabel(ConfigConstants.RECOVERY_INTRO_CLICK);
			GridBagConstraints clickConstraint = new GridBagConstraints();
			clickConstraint.insets = new Insets(0,10,10,10);
			clickConstraint.anchor = GridBagConstraints.WEST;
			clickConstraint.gridx = 0;
			clickConstraint.gridy = 3;
			recoveryIntroPanel.add(clickLabel, clickConstraint);
		}

		return recoveryIntroPanel;
	}

	/**
	 * The panel is built and its visibility set only once, but checkDsJobPath runs on every call.
	 * So the prompt comes back on later calls until the user declines or the instance gets
	 * defined.
	 */
	private JPanel getConfigPanel()
	{
		if (configPanel == null)
		{
			configPanel = new JPanel();

			// Every product listed in isMultiPageLayout returns true, so that path is the tabbed
			// pane in row 0 with the buttons in row 1.
			if (isMultiPageLayout())
			{
				GridBagConstraints tabbedPaneConstraints = new GridBagConstraints();

				tabbedPaneConstraints.fill      = GridBagConstraints.BOTH;
				tabbedPaneConstraints.gridwidth = 1;
				tabbedPaneConstraints.gridheight = 1;
				tabbedPaneConstraints.insets = new Insets(10, 10, 5, 10);

				configPanel.setLayout(new GridBagLayout());

				// TabbedPane
				tabbedPaneConstraints.gridx   = 0;
				tabbedPaneConstraints.gridy   = 0;
				tabbedPaneConstraints.weightx = 1.0;
				tabbedPaneConstraints.weighty = 1.0;

				GridBagConstraints buttonPnlConstraints = new GridBagConstraints();
				buttonPnlConstraints.fill = GridBagConstraints.HORIZONTAL;
				buttonPnlConstraints.gridwidth = 1;
				buttonPnlConstraints.gridheight = 1;
				buttonPnlConstraints.insets = new Insets(0, 10, 10, 10);

				// button panel
				buttonPnlConstraints.gridx = 0;
				buttonPnlConstraints.gridy = 1;

				configPanel.add(getTabbedPane(), tabbedPaneConstraints);

				configPanel.add(getButtonPanel(), buttonPnlConstraints);
			}
			else
			{
				GridBagConstraints archiveDirectoryConstraints = new GridBagConstraints();
				archiveDirectoryConstraints.gridx = 0;
				archiveDirectoryConstraints.gridy = 9;
				archiveDirectoryConstraints.fill = GridBagConstraints.HORIZONTAL;
				archiveDirectoryConstraints.insets = new Insets(0, 10, 5, 10);

				GridBagConstraints configurationModeConstraints = new GridBagConstraints();
				configurationModeConstraints.gridx = 0;
				configurationModeConstraints.gridy = 8;
				configurationModeConstraints.fill = GridBagConstraints.HORIZONTAL;
				configurationModeConstraints.insets = new Insets(0, 10, 5, 10);

				GridBagConstraints instanceClasspathConstraints = new GridBagConstraints();
				instanceClasspathConstraints.gridx = 0;
				instanceClasspathConstraints.gridy = 6;
				instanceClasspathConstraints.fill = GridBagConstraints.HORIZONTAL;
				instanceClasspathConstraints.gridwidth = 1;
				instanceClasspathConstraints.gridheight = 1;
				instanceClasspathConstraints.ipadx = 0;
				instanceClasspathConstraints.insets = new Insets(0, 10, 5, 10);

				GridBagConstraints instanceConstraints = new GridBagConstraints();
				instanceConstraints.gridx = 0;
				instanceConstraints.gridy = 0;
				instanceConstraints.fill = GridBagConstraints.HORIZONTAL;
				instanceConstraints.insets = new Insets(10, 10, 5, 10);
				instanceConstraints.weightx = 0.0;

				GridBagConstraints winServiceConstraints = new GridBagConstraints();
				winServiceConstraints.gridx = 0;
				winServiceConstraints.gridy = 1;
				winServiceConstraints.fill = GridBagConstraints.HORIZONTAL;
				winServiceConstraints.insets = new Insets(0, 10, 5, 10);
				winServiceConstraints.weightx = 1.0;

				GridBagConstraints dbConnectionPanelConstraints = new GridBagConstraints();
				dbConnectionPanelConstraints.gridx = 0;
				dbConnectionPanelConstraints.gridy = 2;
				dbConnectionPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
				dbConnectionPanelConstraints.insets = new Insets(0, 10, 5, 10);
				dbConnectionPanelConstraints.weightx = 1.0;


				GridBagConstraints dbPanelConstraints = new GridBagConstraints();
				dbPanelConstraints.gridx = 0;
				dbPanelConstraints.gridy = 3;
				dbPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
				dbPanelConstraints.insets = new Insets(0, 10, 5, 10);
				dbPanelConstraints.weightx = 1.0;

				GridBagConstraints dbAuthenticationPanelConstraints = new GridBagConstraints();
				dbAuthenticationPanelConstraints.gridx = 0;
				dbAuthenticationPanelConstraints.gridy = 4;
				dbAuthenticationPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
				dbAuthenticationPanelConstraints.insets = new Insets(0, 10, 5, 10);
				dbAuthenticationPanelConstraints.weightx = 1.0;

				GridBagConstraints fastloadConstraints = new GridBagConstraints();
				fastloadConstraints.gridx = 0;
				fastloadConstraints.gridy = 5;
				fastloadConstraints.fill = GridBagConstraints.HORIZONTAL;
				fastloadConstraints.insets = new Insets(0, 10, 5, 10);
				fastloadConstraints.weightx = 1.0;

				GridBagConstraints jdbcConfigurationPanelConstraints = new GridBagConstraints();
				jdbcConfigurationPanelConstraints.gridx = 0;
				jdbcConfigurationPanelConstraints.gridy = 9;
				jdbcConfigurationPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
				jdbcConfigurationPanelConstraints.insets = new Insets(0, 10, 5, 10);
				jdbcConfigurationPanelConstraints.weightx = 1.0;

				GridBagConstraints dsAuthenticationConstraints = new GridBagConstraints();
				dsAuthenticationConstraints.gridx = 0;
				dsAuthenticationConstraints.gridy = 7;
				dsAuthenticationConstraints.fill = GridBagConstraints.HORIZONTAL;
				dsAuthenticationConstraints.insets = new Insets(0, 10, 5, 10);

				GridBagConstraints tsMemoryPanelConstraints = new GridBagConstraints();
				tsMemoryPanelConstraints.gridx = 0;
				tsMemoryPanelConstraints.gridy = 9;
				tsMemoryPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
				tsMemoryPanelConstraints.insets = new Insets(0, 10, 5, 10);

				GridBagConstraints buttonPanelConstraints = new GridBagConstraints();
				buttonPanelConstraints.gridx = 0;
				buttonPanelConstraints.gridy = 10;
				buttonPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
				buttonPanelConstraints.insets = new Insets(0, 10, 10, 10);
				buttonPanelConstraints.weightx = 1.0;

				configPanel.setLayout(new GridBagLayout());

				configPanel.add(getInstancePanel(), instanceConstraints);
				configPanel.add(getWinServicePanel(), winServiceConstraints);
				configPanel.add(getDatabaseConnectionPanel(), dbConnectionPanelConstraints);
				configPanel.add(getDatabasePanel(), dbPanelConstraints);
				// The authentication panel is added only where Windows authentication is offered;
				// otherwise row 4 stays empty.
				if (winAuthenticationApplicable)
				{
					configPanel.add(getDatabaseAuthenticationPanel(), dbAuthenticationPanelConstraints);
				}
				configPanel.add(getFastloadPanel(), fastloadConstraints);
				configPanel.add(getInstanceClasspathPanel(), instanceClasspathConstraints);
				configPanel.add(getDsAuthenticationPanel(), dsAuthenticationConstraints);
				configPanel.add(getConfigurationModePanel(), configurationModeConstraints);
				configPanel.add(getArchiveDirectoryPanel(), archiveDirectoryConstraints);
				configPanel.add(getJDBCConfigurationPanel(), jdbcConfigurationPanelConstraints);
				configPanel.add(getButtonPanel(), buttonPanelConstraints);
			}

			// Must run after every component has been added, so the visibility rules reach all of
			// them.
			setComponentVisibility();
		}

		checkDsJobPath();

		return configPanel;
	}

	private void checkDsJobPath()
	{
		// for a new instance with a job path set, ask whether to keep it
		if (instanceConfig.getInstanceInfo().getDsJobPath() != null && !instanceConfig.isInstanceDefined())
		{
			int response = showConfirmDialog(TSUtils.getLocalizedString(
					ResourceKey.TsConfigurationToolGui_DSJobPathConfirmation, new Object[]{instanceConfig.getInstanceInfo().getDsJobPath(), TransformationServerProduct.getProductName()}),
					ConfigConstants.TITLE_CONFIRM_DSJOB_PATH,
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE
				);

			// Closing the prompt counts as No and clears the job path. Only Yes keeps it.
			if(response == JOptionPane.NO_OPTION || response == JOptionPane.CLOSED_OPTION)
			{
                instanceConfig.getInstanceInfo().setDsJobPath(null);
			}
		}
	}

	/**
	 * Every product listed here uses the tabbed layout. Any other product ID throws
	 * AssertionError, and the throw does not depend on assertions being enabled, so a new product
	 * needs its own case here.
	 */
	private boolean isMultiPageLayout()
	{
		switch (TransformationServerProduct.getProductId())
		{
			case TsES:
			case TsOracleRedo:
			case TsMssql:
			case TsOracleTrigger:
			case TsDb2udb:
			case TsDb2z:
			case TsPostgreSQL:
			case TsMySql:
			case TsTeradata:
			case TsPointbase:
			case TsDataStage:
			case TsSybase:
			case TsInformix:
			case NetezzaCDC:
			case TsSql92:
			case NetezzaDR:
			case TsKafka:
				return true;
			case TSNEWPRODUCT:
				throw new AssertionError();
			default:
				throw new AssertionError();
		}
	}
}
