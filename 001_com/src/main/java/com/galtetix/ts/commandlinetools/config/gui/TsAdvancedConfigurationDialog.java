package com.galtetix.ts.commandlinetools.config.gui;

import com.galtetix.ts.commandlinetools.config.ConfigConstants;
import com.galtetix.ts.commandlinetools.config.InstanceInfo;
import com.galtetix.ts.commandlinetools.config.TsConfigServicesException;
import com.galtetix.ts.commandlinetools.config.TsConfigUserCancelException;
import com.galtetix.ts.commandlinetools.config.TsConfigUserException;
import com.galtetix.ts.commandlinetools.config.TsInstallConfig;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.custom.MsgGetAsmInfo;
import com.galtetix.ts.jdbcagent.message.custom.MsgGetAsmInfo.ASM_USAGE_REQUIREMENTS;
import com.galtetix.ts.jdbcagent.message.custom.MsgValidateMountPointsInfo;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsOracleConfig;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.Trace;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class TsAdvancedConfigurationDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	// PANES
	private JPanel layoutPanel = null;
	private JPanel buttonPanel = null;
	private JPanel fillerPanel = null;
	private JPanel asmPanel = null;
	private JPanel mountPointOverridesPanel = null;
	private JPanel dataGuardPanel = null;
	private JPanel physicalStandbyPanel = null;

	// Main Panel Buttons
	private JButton okButton = null;
	private JButton cancelButton = null;

	private MnemonicJLabel mountPointOverridesLabel = null;
	private JScrollPane mountPointOverridesScrollPane = null;

	private JTable mountPointOverrideTable = null;

	private MnemonicJLabel asmUserLabel = null;
	private MnemonicJLabel asmPasswordLabel = null;
	private TsTextField asmUserTextField = null;
	private TsPasswordField asmPasswordField = null;
	private MnemonicJLabel asmOraHomeLabel = null;
	private MnemonicJButton asmOraHomeBrowseButton = null;
	private TsTextField asmOraHomeTextField = null;
	private MnemonicJLabel tnsNameLabel = null;
	private JComboBox tnsNameComboBox = null;
	private DefaultComboBoxModel tnsNameModel = null;
	private MnemonicJLabel asmORCLPathLabel = null;
	private TsTextField asmORCLPathTextField = null;
	private MnemonicJLabel asmTNSFileLocationLabel = null;
	private MnemonicJCheckBox enableASMTNSFileLocation = null;
	private TsTextField asmTnsFileLocationTextField = null;
	private MnemonicJButton asmTnsFileLocationBrowseButton = null;

	private transient PasswordEraser asmPasswordEraser = new AsmPasswordEraser();

	// Tracks whether ASM is needed for this instance.
	private MsgGetAsmInfo.ASM_USAGE_REQUIREMENTS asmRequirement = MsgGetAsmInfo.ASM_USAGE_REQUIREMENTS.ASM_INFO_NOT_NEEDED;

	private boolean asmORCLPathRequired;

	private MnemonicJLabel archiveLogDirectoryLabel = null;
	private TsTextField archiveLogDirectoryTextField = null;
	private MnemonicJButton archiveLogDirectoryBrowseButton = null;
	private MnemonicJLabel logNamePatternLabel = null;
	private TsTextField logNamePatternTextField = null;
	private MnemonicJLabel transportDestinationIdLabel = null;
	private JComboBox transportDestinationIdComboBox = null;
	private DefaultComboBoxModel transportDestinationIdModel = null;

	private MnemonicJRadioButton physicalStandbyButton = null;
	private MnemonicJLabel physicalStandbyOraHomeLabel = null;
	private MnemonicJLabel physicalStandbyOracleSidLabel = null;
	private MnemonicJLabel physicalStandbyDbUserLabel = null;
	private MnemonicJLabel physicalStandbyDbPasswordLabel = null;
	private TsTextField physicalStandbyDbUserTextField = null;
	private TsPasswordField physicalStandbyDbPasswordTextField = null;
	private TsTextField physicalStandbyOracleSidTextField = null;
	private TsTextField physicalStandbyOraHomeTextField = null;
	private MnemonicJButton physicalStandbyOraHomeBrowseButton = null;

	private transient TsOracleConfig asmOracleConfig = null;
	private transient TsOracleConfig physicalStandbyOracleConfig = null;

	private transient PasswordEraser dbPasswordEraser = new DbPasswordEraser();

	private static final int LOCATION_WIDTH = 400;

	private boolean dataGuardApplicable;
	private boolean asmApplicable;
	private boolean tnsNameApplicable;
	private boolean asmORCLPathApplicable;
	private boolean mountPointOverridesApplicable;
	private MnemonicJButton addMountPointOverrideButton = null;
	private MnemonicJButton testMountPointOverrideButton = null;
	private MnemonicJButton removeMountPointOverrideButton = null;
	private TsInstanceConfigurationDialog dialog;
	private transient TsInstanceConfig instanceConfig;
	protected boolean validationResults = true;
	private boolean advancedConfigurationChanged = false;

	private String systemAsmORCLPath;
	private boolean isExaDataSource;
	private boolean asmTNSFileLocationRequired = true;

	private String systemLogNamePattern;

	private Dimension dimension = new Dimension();

	private boolean userAction = false;

	/**
	 * Creates the dialog.
	 *
	 * @param dialog
	 * @param instanceConfig
	 */
	public TsAdvancedConfigurationDialog(
			TsInstanceConfigurationDialog dialog,
			TsInstanceConfig instanceConfig)
	{
		super(dialog);
		this.dialog = dialog;
		this.instanceConfig = instanceConfig;
		initialize();
		userAction = true;
	}

	/**
	 * Initializes the dialog.
	 */
	public void initialize()
	{
		this.setSize(570,180); // default size
		this.setContentPane(getLayoutPanel());
		this.setTitle(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_Title));
		setPreferredSizeForButtons();
		this.setResizable(false);
		this.setModal(true);
		this.setLocationRelativeTo(null); // center the dialog
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		// Add a window listener so the user can press the window close button.
		this.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				dispose();
			}
		});

		// Allow cancel using ESC key
		String escKey = "ESC_ACTION_KEY";
		getRootPane().getActionMap().put(escKey, new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
					.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escKey);

		setComponentApplicability();

		initializeData();
		
		pack();
	}

	/**
	 *  Allow browse buttons to be the same size
	 */
	private void setPreferredSizeForButtons()
	{
		Dimension dimension = new Dimension();

		if (asmOraHomeBrowseButton != null)
		{
            dimension = GuiUtilities.getMaxPreferredSize(asmOraHomeBrowseButton, dimension);
            dimension = GuiUtilities.getMaxPreferredSize(asmTnsFileLocationBrowseButton, dimension);

            asmOraHomeBrowseButton.setPreferredSize(dimension);
            asmTnsFileLocationBrowseButton.setPreferredSize(dimension);
        }
    }

    /**
     * Set the components applicability (show/hide)
     */
    private void setComponentApplicability()
	{
		if (dialog.getConfigurationMode() == InstanceInfo.ConfigurationMode.LOCAL)
		{
			dataGuardApplicable = false;
			asmApplicable = true;
			tnsNameApplicable = true;
			asmORCLPathApplicable = true;
			mountPointOverridesApplicable = false;
			String asmTnsNameFileLocation = instanceConfig.getAsmTnsNameFileLocation();
			if (!instanceConfig.isNewInstance() && (asmTnsNameFileLocation == null || asmTnsNameFileLocation.length() == 0))
			{
				asmTNSFileLocationRequired = false;
			}
			else
			{
				asmTNSFileLocationRequired = true;
			}
		}
		else if (dialog.getConfigurationMode() == InstanceInfo.ConfigurationMode.REMOTE_LOG_READING)
		{
			dataGuardApplicable = false;
			asmApplicable = true;
			tnsNameApplicable = true;
			asmORCLPathApplicable = true;
			mountPointOverridesApplicable = true;
			asmTNSFileLocationRequired = true;
		}
		else if (dialog.getConfigurationMode() == InstanceInfo.ConfigurationMode.DATAGUARD_LOG_SHIPPING ||
		         dialog.getConfigurationMode() == InstanceInfo.ConfigurationMode.MANUAL_LOG_SHIPPING)
		{
			dataGuardApplicable = true;
			asmApplicable = false;
			tnsNameApplicable = false;
			asmORCLPathApplicable = false;
			mountPointOverridesApplicable = false;
		}
		setComponentVisibility();
	}

	/* Show/hide this dialog, re-initializing it first.
	 */
	@Override
	public void setVisible(boolean b)
	{
		initialize();
		super.setVisible(b);
	}

	/**
	 *  Dynamic set the component visibility
	 */
	private void setComponentVisibility()
	{
		boolean asmVisible = !asmRequirement.equals(MsgGetAsmInfo.ASM_USAGE_REQUIREMENTS.ASM_INFO_NOT_NEEDED);
		setVisible(dataGuardPanel, dataGuardApplicable);
		setVisible(physicalStandbyPanel, dataGuardApplicable);
		setVisible(asmPanel, asmApplicable && asmVisible);
		setVisible(tnsNameLabel, tnsNameApplicable && asmVisible);
		setVisible(tnsNameComboBox, tnsNameApplicable && asmVisible);
		setVisible(asmORCLPathTextField, asmORCLPathApplicable && asmVisible && asmORCLPathRequired);
		setVisible(asmORCLPathLabel, asmORCLPathApplicable && asmVisible && asmORCLPathRequired);
		setVisible(asmTNSFileLocationLabel, asmTNSFileLocationRequired && asmVisible);
		setVisible(enableASMTNSFileLocation, !asmTNSFileLocationRequired && asmVisible);
		setVisible(mountPointOverridesPanel, mountPointOverridesApplicable);
	}

	/**
	 * @param component
	 * @param applicable
	 */
	private void setVisible(JComponent component, boolean applicable)
	{
		if (component != null)
		{
			component.setVisible(applicable);
		}
		else
		{
			assert !applicable;
		}
	}

	/**
	 *  Set dimension
	 */
	public void setPreferedASMControlSize(Dimension dimension)
	{
		this.dimension = dimension;
		tnsNameComboBox.setPreferredSize(dimension);
	}

	/**
	 * @return the preferred size.
	 */
	private Dimension getPreferedASMControlSize()
	{
		if (dimension == null)
		{
			return new Dimension();
		}
		return dimension;
	}

	/**
	 *  Set the parameters from the transformation instance
	 */
	public void initializeData()
	{
		if (dataGuardApplicable)
		{
			dialog.setDbConnectionRelatedValues(instanceConfig, false, true);
			setArchiveLogDirectory(instanceConfig.getArchiveLogDirectory());
			setLogNamePattern();
			// Items read "id name"; the saved name is not loaded from the server, so match the id.
			String savedPrefix = instanceConfig.getTransportId() + " ";
			for (int selection = 0; selection < transportDestinationIdModel.getSize(); selection++)
			{
				Object item = transportDestinationIdModel.getElementAt(selection);
				if (((String) item).startsWith(savedPrefix))
				{
					transportDestinationIdModel.setSelectedItem(item);
					break;
				}
			}
			String physicalStandbyDbUser = instanceConfig.getPhysicalStandbyDbUser();
			if (physicalStandbyDbUser == null || physicalStandbyDbUser.equals(""))
			{
				physicalStandbyDbUser = instanceConfig.getDbUser();
			}
			setPhysicalStandbyDbUser(physicalStandbyDbUser);
			String physicalStandbyOraHome = instanceConfig.getPhysicalStandbyDbInstallDir();
			if (physicalStandbyOraHome != null && !physicalStandbyOraHome.equals(""))
			{
				physicalStandbyButton.setSelected(true);
			}
			else
			{
				physicalStandbyOraHome = instanceConfig.getDbInstallDir();
				physicalStandbyButton.setSelected(false);
			}
			setPhysicalStandbyOracleParams(physicalStandbyOraHome,
										   instanceConfig.getPhysicalStandbyOraTnsName(), 
										   getPhysicalStandbyDbPort(),
										   getPhysicalStandbyOraTnsDescription(), 
										   getPhysicalStandbyOraTnsInstance());
			setPhysicalStandbyEnablement();
		}
	
		setMountPoints(instanceConfig.getMountPoints(), instanceConfig.getMountPointOverrides());

		if (asmApplicable)
		{           		
     		String asmPassword = instanceConfig.getAsmPassword();
     		asmPasswordField.setText(asmPassword);
    		asmUserTextField.setText(instanceConfig.getAsmUser());
    		if (!"\u0001===========".equals(asmPassword))
    		{
    			asmPasswordEraser.protectPassword();
    		}
    		setAsmOrclPath();
    		
            String asmTnsNameFileLocation = instanceConfig.getAsmTnsNameFileLocation();
            if (asmTnsNameFileLocation != null && asmTnsNameFileLocation.length() > 0)
            {
                File tempPath = new File(asmTnsNameFileLocation);
                asmTnsNameFileLocation = tempPath.getParent();
            }
            
            enableASMTNSFileLocation.setSelected(asmTNSFileLocationRequired);
            asmTnsFileLocationBrowseButton.setEnabled(asmTNSFileLocationRequired);
            asmTnsFileLocationTextField.setEnabled(asmTNSFileLocationRequired);
            asmTnsFileLocationTextField.setText(asmTNSFileLocationRequired ? 
                                                asmTnsNameFileLocation:
                                                TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_UseOracleHome));
                                                
            setAsmParameters(instanceConfig.getAsmHome(), 
                             asmTnsNameFileLocation, 
                             instanceConfig.getAsmSID());         
		}
	}

	/**
	 * @param asmOraHome
	 * @param asmTnsFileLocation
	 * @param asmTnsName
	 */
	private void setAsmParameters(String asmOraHome, String asmTnsFileLocation, String asmTnsName)
    {
		if (asmOracleConfig == null || !asmOraHome.equals(asmOracleConfig.getOraHome()))
		{
			asmOracleConfig = new TsOracleConfig(asmOraHome, true);
		}
		
        // Set browse input field w/ this location just incase
        if (!asmOraHome.equals(asmOraHomeTextField.getText().trim()))
        {
            asmOraHomeTextField.setText(asmOraHome);
        }

		if (asmOracleConfig.isValid())
		{
		    boolean selected = asmTNSFileLocationRequired || enableASMTNSFileLocation.isSelected();
	        if (null != asmTnsFileLocation && !asmTnsFileLocation.equals(""))
	        {
	            // Set the tnsnames.ora text field value with the location if they provided one
	            if (!asmTnsFileLocation.equals(asmTnsFileLocationTextField.getText().trim()))
	            {
                    asmTnsFileLocationTextField.setText(asmTnsFileLocation);
	            }
	        }
		    
		    if (selected)
		    {
		        if (!asmOracleConfig.validateTNSNamesFileLocation(asmTnsFileLocation))
		        {
		            asmOracleConfig.setTnsNameFileLocation(null);
                    asmOracleConfig.clearTnsList();
                    dialog.disableComboBox(tnsNameComboBox, tnsNameModel, asmOracleConfig.getTnsNamesFileLocationNotValidMessageGUI());
			        return;
		        }
                asmOracleConfig.setTnsNameFileLocation(asmTnsFileLocation);
		    }
		    else
		    {
                String oracleHomeTnsNamesLocation = asmOracleConfig.getOracleHomeTnsNamesLocation();
                if (asmOracleConfig.validateTNSNamesFileLocation(oracleHomeTnsNamesLocation))
                {
                    asmOracleConfig.setTnsNameFileLocation(oracleHomeTnsNamesLocation);
                }
                else
                {
                    asmOracleConfig.setTnsNameFileLocation(null);
                    asmOracleConfig.clearTnsList();
                }
		    }

		    List tnsList = asmOracleConfig.getTnsList();
		    if (asmOracleConfig.hasError())
		    {
		        showMessageDialog(asmOracleConfig.getError(), JOptionPane.ERROR_MESSAGE);
		    }
		    if (null != tnsList && tnsList.size() != 0)
			{				
		    	tnsNameComboBox.setEnabled(true);
				TsOracleConfig.TnsEntry entry = null;
				entry = (TsOracleConfig.TnsEntry)dialog.populateDropdown(tnsList, asmTnsName, tnsNameModel,
                                                                        new Comparator()
				{
					@Override
					public int compare(Object o1, Object o2)
					{
						// Compare a string to a TnsEntry
						return ((TsOracleConfig.TnsEntry) o1).getName().compareTo((String) o2);
					}
				});
			}
		    else
			{
				dialog.disableComboBox(tnsNameComboBox, tnsNameModel, TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_NoTNSEntriesDefined));
			}
		}
		else
		{
			dialog.disableComboBox(tnsNameComboBox, tnsNameModel, asmOracleConfig.getOracleConfigNotValidMessageGUI());
		}
	}

	/**
	 *  Does the two given objects equal?
	 */
	private boolean equals(Object obj1, Object obj2)
	{
		return TSUtils.equals(obj1, obj2, true);	
	}
	
	/**
	 * @return whether a data guard related parameter has changed during the edit.
	 */
	public boolean isDataGuardParamsChanged()
	{
		return !equals(getArchiveLogDirectory(), instanceConfig.getArchiveLogDirectory()) ||
        !equals(getLogNamePattern(), instanceConfig.getLogNamePattern()) ||
		!equals(getTransportId(), instanceConfig.getTransportId()) ||
		!equals(getTransportName(), instanceConfig.getTransportName()) ||
		!equals(getPhysicalStandbyOraHome(), instanceConfig.getPhysicalStandbyDbInstallDir()) ||
		!equals(getPhysicalStandbyOracleSid(), instanceConfig.getPhysicalStandbyOraTnsName()) ||
		!equals(getPhysicalStandbyDbUser(), instanceConfig.getPhysicalStandbyDbUser()) ||
		advancedConfigurationChanged;
	}
	
	/**
	 * @return whether an ASM parameters has changed during the edit including passwords
	 */
	public boolean isAsmParamsChanged()
	{
		return isAsmParamsExceptPasswordsChanged() || !equals(getAsmPassword(), instanceConfig.getAsmPassword());
	}
	
	public boolean isAsmParamsExceptPasswordsChanged()
	{
		return !equals(getAsmHome(), instanceConfig.getAsmHome()) ||
			!equals(getAsmUser(), instanceConfig.getAsmUser()) ||
			advancedConfigurationChanged;
	}
	
	private final class AsmPasswordEraser extends PasswordEraser
	{
		@Override
		protected void changed()
		{
			if (canErase(userAction))
			{
				userAction = false;
				if (isAsmParamsExceptPasswordsChanged())
				{
					asmPasswordField.setText("");
				}
				else
				{
					asmPasswordField.setText(instanceConfig.getAsmPassword());
				}
				userAction = true;
			}
		}
	}

	/**
	 * @return The ASM Oracle Home value the user has entered.
	 */
	private String getAsmHome()
	{
		if (asmApplicable)
		{
			return asmOraHomeTextField.getText().trim();
		}
		return null;
	}

	/**
	 * @return The ASM password the user has entered.
	 */
	private String getAsmPassword()
	{
		if (asmApplicable)
		{
			return new String(asmPasswordField.getPassword());
		}
		return null;
	}

	/**
	 * @return The ASM user the user has entered.
	 */
	private String getAsmUser()
	{
		if (asmApplicable)
		{
			return asmUserTextField.getText().trim();
		}
		return null;
	}

	/**
	 * @return The ASM tns name the user has selected.
	 */
	private String getAsmTnsName()
	{
		if (tnsNameApplicable)
		{
			TsOracleConfig.TnsEntry tns = getSelectedTnsEntry(tnsNameComboBox);
			if (tns != null)
			{
				return tns.getName();
			}
			if (tnsNameComboBox.isEnabled())
			{
				return (String) tnsNameComboBox.getSelectedItem();
			}
			return "";
		}
		return null;
	}

	/**
	 * @return The ASM ORCLPath value the user has entered.
	 */
	private String getAsmORCLPath()
	{
		if (asmORCLPathApplicable)
		{
			return asmORCLPathTextField.getText().trim();
		}
		return null;
	}

    /**
     * @return The ASM TnsNameFileLocation value that the user has entered.
     */
    private String getAsmTnsNameFileLocation(boolean appendFileName)
    {
        if (asmApplicable && enableASMTNSFileLocation.isSelected())
        {
            String location = asmTnsFileLocationTextField.getText().trim();
            if (appendFileName)
            {
                location += (File.separator + "tnsnames.ora");
            }
            return location;
        }
        return null;
    }

	/**
	 * This method initializes the panel that contains the components for ASM database parameters.
	 *
	 * @return The JPanel for ASM database related parameters
	 */
	private JPanel getAsmDatabasePanel()
	{
		if(asmPanel == null)
		{
			GridBagConstraints oraHomeLabelConstraints  = new GridBagConstraints();
			oraHomeLabelConstraints.gridy = 0;
			oraHomeLabelConstraints.insets = new Insets(5, 10, 5, 5);
			oraHomeLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
			oraHomeLabelConstraints.gridx = 0;

			GridBagConstraints oraHomeTextFieldConstraints = new GridBagConstraints();
			oraHomeTextFieldConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			oraHomeTextFieldConstraints.gridx = 1;
			oraHomeTextFieldConstraints.weightx = 1.0;
			oraHomeTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
			oraHomeTextFieldConstraints.gridy = 0;

			GridBagConstraints oraHomeBrowseConstraints = new GridBagConstraints();
			oraHomeBrowseConstraints.gridy = 0;
			oraHomeBrowseConstraints.insets = new Insets(0, 0, 5, 10);
			oraHomeBrowseConstraints.gridx = 2;

            GridBagConstraints enableASMTNSFileLocationConstraints = new GridBagConstraints();
            enableASMTNSFileLocationConstraints.gridy = 1;
            enableASMTNSFileLocationConstraints.insets = new Insets(5, 5, 5, 5);
            enableASMTNSFileLocationConstraints.anchor = java.awt.GridBagConstraints.WEST;
            enableASMTNSFileLocationConstraints.gridx = 0;
            
            GridBagConstraints asmTNSFileLocationLabelConstraints = new GridBagConstraints();
            asmTNSFileLocationLabelConstraints.gridy = 1;
            asmTNSFileLocationLabelConstraints.insets = new Insets(5, 10, 5, 5);
            asmTNSFileLocationLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
            asmTNSFileLocationLabelConstraints.gridx = 0;

            GridBagConstraints enableTnsFileLocationTextFieldConstraints = new GridBagConstraints();
            enableTnsFileLocationTextFieldConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
            enableTnsFileLocationTextFieldConstraints.gridx = 1;
            enableTnsFileLocationTextFieldConstraints.weightx = 1.0;
            enableTnsFileLocationTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
            enableTnsFileLocationTextFieldConstraints.gridy = 1;

            GridBagConstraints enableTnsFileLocationBrowseButtonConstraints = new GridBagConstraints();
            enableTnsFileLocationBrowseButtonConstraints.gridy = 1;
            enableTnsFileLocationBrowseButtonConstraints.insets = new Insets(0, 0, 5, 10);
            enableTnsFileLocationBrowseButtonConstraints.gridx = 2;

			GridBagConstraints userLabelConstraints = new GridBagConstraints();
			userLabelConstraints.gridy = 3;
			userLabelConstraints.insets = new Insets(0, 10, 5, 5);
			userLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
			userLabelConstraints.gridx = 0;

			GridBagConstraints userTextFieldConstraints = new GridBagConstraints();
			userTextFieldConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			userTextFieldConstraints.gridx = 1;
			userTextFieldConstraints.weightx = 1.0;
			userTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
			userTextFieldConstraints.gridy = 3;

			GridBagConstraints passwordLabelConstraints = new GridBagConstraints();
			passwordLabelConstraints.gridy = 4;
			passwordLabelConstraints.insets = new Insets(0, 10, 5, 5);
			passwordLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
			passwordLabelConstraints.gridx = 0;

			GridBagConstraints passwordFieldConstraints = new GridBagConstraints();
			passwordFieldConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			passwordFieldConstraints.gridx = 1;
			passwordFieldConstraints.weightx = 1.0;
			passwordFieldConstraints.insets = new Insets(0, 0, 5, 5);
			passwordFieldConstraints.gridy = 4;

			GridBagConstraints tnsNameLabelConstraints = new GridBagConstraints();
			tnsNameLabelConstraints.gridy = 2;
			tnsNameLabelConstraints.insets = new Insets(0, 10, 5, 5);
			tnsNameLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
			tnsNameLabelConstraints.gridx = 0;

			GridBagConstraints tnsNameComboBoxConstraints = new GridBagConstraints();
			tnsNameComboBoxConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			tnsNameComboBoxConstraints.gridx = 1;
			tnsNameComboBoxConstraints.weightx = 1.0;
			tnsNameComboBoxConstraints.insets = new Insets(0, 0, 5, 5);
			tnsNameComboBoxConstraints.gridy = 2;

			GridBagConstraints orclPathFieldConstraints = new GridBagConstraints();
			orclPathFieldConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			orclPathFieldConstraints.gridx = 1;
			orclPathFieldConstraints.weightx = 1.0;
			orclPathFieldConstraints.insets = new Insets(0, 0, 5, 5);
			orclPathFieldConstraints.gridy = 5;

			GridBagConstraints orclPathLabelConstraints = new GridBagConstraints();
			orclPathLabelConstraints.gridy = 5;
			orclPathLabelConstraints.insets = new Insets(0, 10, 5, 5);
			orclPathLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
			orclPathLabelConstraints.gridx = 0;

			asmPasswordLabel = new MnemonicJLabel();
			asmPasswordLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_ASM_Password));

			asmUserLabel = new MnemonicJLabel();
			asmUserLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_ASM_UserName));

			asmOraHomeLabel = new MnemonicJLabel();
			asmOraHomeLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_ASM_ORACLEHOME));

            asmTNSFileLocationLabel = new MnemonicJLabel();
            asmTNSFileLocationLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TNSFileLocationLabel));

            enableASMTNSFileLocation = new MnemonicJCheckBox();
            enableASMTNSFileLocation.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EnableTNSFileLocationCheckBox));
            
			tnsNameLabel = new MnemonicJLabel();
			tnsNameLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TNSNameLabel));

			asmORCLPathLabel = new MnemonicJLabel();
			asmORCLPathLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_ASM_ORCLPath));

			asmPanel = new JPanel();
			asmPanel.setLayout(new GridBagLayout());
			asmPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_ASM_Title)));
			asmPanel.add(asmOraHomeLabel, oraHomeLabelConstraints);
			asmPanel.add(getAsmOraHomeTextField(), oraHomeTextFieldConstraints);
			asmPanel.add(getAsmOraHomeBrowseButton(), oraHomeBrowseConstraints);
			asmPanel.add(asmTNSFileLocationLabel, asmTNSFileLocationLabelConstraints);
            asmPanel.add(enableASMTNSFileLocation, enableASMTNSFileLocationConstraints);
            enableASMTNSFileLocation.addItemListener(new EnableASMTNSNamesLocationCheckboxListener());
            asmPanel.add(getASMTNSFileLocationTextField(), enableTnsFileLocationTextFieldConstraints);
            asmPanel.add(getASMTNSFileLocationBrowseButton(), enableTnsFileLocationBrowseButtonConstraints);
			asmPanel.add(asmUserLabel, userLabelConstraints);
			asmPanel.add(asmPasswordLabel, passwordLabelConstraints);
			asmPanel.add(getAsmUserTextField(), userTextFieldConstraints);
			asmPanel.add(getAsmPasswordField(), passwordFieldConstraints);
			asmPanel.add(tnsNameLabel, tnsNameLabelConstraints);
			asmPanel.add(asmORCLPathLabel, orclPathLabelConstraints);
			asmPanel.add(getTnsNameComboBox(), tnsNameComboBoxConstraints);
			asmPanel.add(getAsmORCLPathField(), orclPathFieldConstraints);

			asmORCLPathLabel.setLabelFor(asmORCLPathTextField);
			asmOraHomeLabel.setLabelFor(asmOraHomeTextField);
			asmPasswordLabel.setLabelFor(asmPasswordField);
			asmUserLabel.setLabelFor(asmUserTextField);
			tnsNameLabel.setLabelFor(tnsNameComboBox);
		}
		return asmPanel;
	}

	/**
	 *  Set the type of required ASM usage (ASM, Optional or not needed)
	 *  @param requirement
	 *  @param asmORCLPathRequired
	 */
	public void setASMRequired(ASM_USAGE_REQUIREMENTS requirement, boolean asmORCLPathRequired)
	{
		this.asmRequirement = requirement;
		this.asmORCLPathRequired = asmORCLPathRequired;
		setComponentVisibility();
		pack();
	}

	/**
	 *  Set the system default ASM ORCL path value
	 *  @param systemAsmORCLPath
	 */
	public void setSystemAsmORCLPath(String systemAsmORCLPath)
	{
		this.systemAsmORCLPath = systemAsmORCLPath;
		setAsmOrclPath();
	}
	
	/**
	 * Sets the asm tns name file location.
	 * @param asmTnsFilePath
	 */
	public void setAsmTnsNameFileLocation(String asmTnsFilePath)
	{
        asmTnsFileLocationTextField.setText(asmTnsFilePath);
    }

    /**
     * Sets whether or not this is an Exadata source
     *
     * @param isExaDataSource
     */
    public void setIsExaDataSource(boolean isExaDataSource)
	{
		this.isExaDataSource = isExaDataSource;
	}
	
	/**
	 * @return whether this is an Exadata source
	 */
	public boolean isExaDataSource()
	{
		return isExaDataSource;
	}
	
	/**
	 *  Set the AsmORCLPath value to the existing instance value or use the system default 
	 */
	private void setAsmOrclPath()
	{
		String asmORCLPath = instanceConfig.getAsmORCLPath();
		if(asmORCLPath == null || asmORCLPath.length() == 0)
		{
			asmORCLPath = systemAsmORCLPath;
		}
		asmORCLPathTextField.setText(asmORCLPath);
	}

	/**
	 *  Set the system default log name pattern variable
	 */
	public void setSystemLogNamePattern(String systemLogNamePattern)
	{
		this.systemLogNamePattern = systemLogNamePattern;
		setLogNamePattern();
	}
	
	/**
	 *  Set the log name pattern variable to the existing instance value or use the system default 
	 */
	private void setLogNamePattern()
	{
		String logNamePattern = instanceConfig.getLogNamePattern();
		if(logNamePattern == null || logNamePattern.length() == 0)
		{
			logNamePattern = systemLogNamePattern;
		}
		logNamePatternTextField.setText(logNamePattern);
	}

	/**
	 * This method initializes asmOraHomeTextField.
	 *
	 * @return The Oracle Home input TsTextField.
	 */
	private TsTextField getAsmOraHomeTextField()
	{
		if (asmOraHomeTextField == null)
		{
			asmOraHomeTextField = new TsTextField();
			asmOraHomeTextField.getDocument().addDocumentListener(asmPasswordEraser);
			asmOraHomeTextField.getDocument().addDocumentListener(new DocumentAdaptor()
			{
				@Override
				protected void changed()
				{
					if (userAction)
					{
						userAction = false;
						setAsmParameters(getAsmHome(), getAsmTnsNameFileLocation(false), getAsmTnsName());
						userAction = true;
					}
				}
			});
		}
		return asmOraHomeTextField;
	}

	/**
	 * This method initializes the Oracle Home browse button.
	 *
	 * @return The Oracle Home browse JButton
	 */
	private JButton getAsmOraHomeBrowseButton()
	{
		if (asmOraHomeBrowseButton == null)
		{
			asmOraHomeBrowseButton = new MnemonicJButton();
			asmOraHomeBrowseButton.setText(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_ASM_Browse));
			asmOraHomeBrowseButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					if (userAction)
					{
						userAction = false;
						// Pop up a dialog for the user to navigate to the ORA_HOME directory.
						JFileChooser fileChooser = new JFileChooser();

						// Set the initial directory to what is already in the textfield, if it
						// exists.
						File curDir = new File(getAsmHome());
						if (curDir.exists() && curDir.isDirectory())
						{
							fileChooser.setCurrentDirectory(curDir);
						}

						fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
						fileChooser.setDialogTitle(ConfigConstants.TITLE_SELECT_ASM_ORAHOME_DIR);
						fileChooser.setApproveButtonText(ConfigConstants.BUTTON_SELECT);

						int result = fileChooser.showDialog(TsAdvancedConfigurationDialog.this, null);

						if (result != JFileChooser.APPROVE_OPTION)
						{
							userAction = true;
							return;
						}

						File newDir = fileChooser.getSelectedFile();

						if (newDir != null)
						{
							setAsmParameters(newDir.getAbsolutePath(), getAsmTnsNameFileLocation(false), getAsmTnsName());
						}
						userAction = true;
					}
				}
			});
		}
		return asmOraHomeBrowseButton;
	}

	/**
	 * This method initializes the asmUserTextField.
	 *
	 * @return The ASM user TsTextField
	 */
	private TsTextField getAsmUserTextField()
	{
		if (asmUserTextField == null)
		{
			asmUserTextField = new TsTextField();
			asmUserTextField.getDocument().addDocumentListener(asmPasswordEraser);
		}
		return asmUserTextField;
	}

	/**
	 * This method initializes the asmPasswordField.
	 *
	 * @return The ASM password TsPasswordField
	 */
	private TsPasswordField getAsmPasswordField()
	{
		if (asmPasswordField == null)
		{
			asmPasswordField = new TsPasswordField(30);
			asmPasswordField.setPreferredSize(asmUserTextField.getPreferredSize());
			asmPasswordField.getDocument().addDocumentListener(new DocumentAdaptor()
			{
				@Override
				protected void changed()
				{
					if (userAction)
					{
						asmPasswordEraser.protectPassword();
					}
				}
			});
		}
		return asmPasswordField;
	}

	/**
	 * This method initializes tnsNameComboBox.
	 *
	 * @return The ASM TNS name combo box
	 */
	private JComboBox getTnsNameComboBox()
	{
		if (tnsNameComboBox != null)
		{
			return tnsNameComboBox;
		}
		tnsNameComboBox = new JComboBox();
		tnsNameModel = new DefaultComboBoxModel();
		tnsNameComboBox.setModel(tnsNameModel);
		tnsNameComboBox.setEditable(false);
		tnsNameComboBox.setEditor(new BasicComboBoxEditor()
		{
			@Override
			public void setItem(Object item)
			{
				if (item instanceof TsOracleConfig.TnsEntry)
				{
					TsOracleConfig.TnsEntry tnsEntry = (TsOracleConfig.TnsEntry) item;
					item = tnsEntry.getName();
				}
				super.setItem(item);
			}

			@Override
			public Object getItem()
			{
				String item = (String) super.getItem();
				for (int i = 0; i < tnsNameModel.getSize(); i++)
				{
					Object element = tnsNameModel.getElementAt(i);
					if (element instanceof TsOracleConfig.TnsEntry)
					{
						TsOracleConfig.TnsEntry entry = (TsOracleConfig.TnsEntry) element;
						if (entry.getName().equals(item))
						{
							return entry;
						}
					}
				}
				return item;
			}
		});
		tnsNameComboBox.setRenderer(new DefaultListCellRenderer()
		{
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				if (value instanceof TsOracleConfig.TnsEntry)
				{
					TsOracleConfig.TnsEntry tnsEntry = (TsOracleConfig.TnsEntry) value;
					value = tnsEntry.getName();
				}
				return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			}
		});
		tnsNameComboBox.addItemListener(dbPasswordEraser);
		tnsNameComboBox.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				if (userAction)
				{
					userAction = false;
					setAsmParameters(getAsmHome(), getAsmTnsNameFileLocation(false), getAsmTnsName());
					userAction = true;
				}
			}
		});
		return tnsNameComboBox;
	}

	/**
	 * This method initializes asmORCLPathField.
	 *
	 * @return The ASM ORCLPath text field for the installed home
	 */
	private TsTextField getAsmORCLPathField()
	{
		if (asmORCLPathTextField == null)
		{
			asmORCLPathTextField = new TsTextField();
		}
		return asmORCLPathTextField;
	}
	
	/**
     * This method initializes the TNSFileLocation text field for the installed home
     * @return The ASM TNSFileLocation text field
     */
    private TsTextField getASMTNSFileLocationTextField()
    {
        if (asmTnsFileLocationTextField == null)
        {
            asmTnsFileLocationTextField = new TsTextField();
            asmTnsFileLocationTextField.getDocument().addDocumentListener(new DocumentAdaptor()
            {
                @Override
                protected void changed()
                {
                    if (userAction)
                    {
                        userAction = false;
                        setAsmParameters(getAsmHome(), getAsmTnsNameFileLocation(false), getAsmTnsName());
                        userAction = true;
                    }
                }
            });
        }
        return asmTnsFileLocationTextField;
    }
    
    /**
     * This method initializes the TNSFileLocation browse button.
     *
     * @return The ASM TNSFileLocation browse JButton
     */
    private MnemonicJButton getASMTNSFileLocationBrowseButton()
    {
        if (asmTnsFileLocationBrowseButton == null)
        {
            asmTnsFileLocationBrowseButton = new MnemonicJButton();
            asmTnsFileLocationBrowseButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TNSFileLocationBrowseButtonText));
            asmTnsFileLocationBrowseButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (userAction)
                    {
                        // Pop up a dialog for the user to navigate to the TNSFileLocation directory.
                        JFileChooser fileChooser = new JFileChooser();

                        // Set the initial directory to what is already in the textfield, if it
                        // exists.
                        File curDir = new File(getAsmTnsNameFileLocation(false));
                        if (curDir.exists() && curDir.isDirectory())
                        {
                            fileChooser.setCurrentDirectory(curDir);
                        }

                        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                        fileChooser.setDialogTitle(ConfigConstants.TITLE_SELECT_TNSNAMESFILELOCATION_DIR);
                        fileChooser.setApproveButtonText(ConfigConstants.BUTTON_SELECT);

                        int result = fileChooser.showDialog(TsAdvancedConfigurationDialog.this, null);

                        if (result != JFileChooser.APPROVE_OPTION)
                        {
                            userAction = true;
                            return;
                        }

                        userAction = false;
                        File newDir = fileChooser.getSelectedFile();

                        if (newDir != null)
                        {
                            setAsmParameters(getAsmHome(), newDir.getAbsolutePath(), getAsmTnsName());
                        }

                        userAction = true;
                    }
                }
            });
        }
        return asmTnsFileLocationBrowseButton;
    }

	/**
	 * This method initializes layoutPanel.
	 *
	 * @return The JPanel with the content for this dialog
	 */
	private JPanel getLayoutPanel()
	{
		if (layoutPanel == null)
		{
			GridBagConstraints asmPanelGridBagConstraints = new GridBagConstraints();
			asmPanelGridBagConstraints.gridx = 0;
			asmPanelGridBagConstraints.gridy = 0;
			asmPanelGridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			asmPanelGridBagConstraints.insets = new Insets(10, 10, 0, 10);
			GridBagConstraints dataGuardPanelGridBagConstraints = new GridBagConstraints();
			dataGuardPanelGridBagConstraints.gridx = 0;
			dataGuardPanelGridBagConstraints.gridy = 1;
			dataGuardPanelGridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			dataGuardPanelGridBagConstraints.insets = new Insets(10, 10, 5, 10);
			GridBagConstraints physicalStandbyPanelGridBagConstraints = new GridBagConstraints();
			physicalStandbyPanelGridBagConstraints.gridx = 0;
			physicalStandbyPanelGridBagConstraints.gridy = 2;
			physicalStandbyPanelGridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			physicalStandbyPanelGridBagConstraints.insets = new Insets(0, 10, 5, 10);
			GridBagConstraints mountPointOverridesPanelGridBagConstraints = new GridBagConstraints();
			mountPointOverridesPanelGridBagConstraints.gridx = 0;
			mountPointOverridesPanelGridBagConstraints.gridy = 3;
			mountPointOverridesPanelGridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			mountPointOverridesPanelGridBagConstraints.insets = new Insets(10, 10, 5, 10);
			GridBagConstraints buttonPanelgridBagConstraints = new GridBagConstraints();
			buttonPanelgridBagConstraints.gridy = 7;
			buttonPanelgridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			buttonPanelgridBagConstraints.weightx = 1.0;
			buttonPanelgridBagConstraints.weighty = 1.0;
			buttonPanelgridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
			buttonPanelgridBagConstraints.insets = new Insets(10, 10, 10, 10);
			buttonPanelgridBagConstraints.gridx = 0;

			layoutPanel = new JPanel();
			layoutPanel.setLayout(new GridBagLayout());
			layoutPanel.add(getAsmDatabasePanel(), asmPanelGridBagConstraints);
			layoutPanel.add(getDataGuardPanel(), dataGuardPanelGridBagConstraints);
			layoutPanel.add(getPhysicalStandbyPanel(), physicalStandbyPanelGridBagConstraints);
			layoutPanel.add(getMountPointOverridesPanel(), mountPointOverridesPanelGridBagConstraints);
			layoutPanel.add(getButtonPanel(), buttonPanelgridBagConstraints);
			this.pack();
		}
		return layoutPanel;
	}

	/**
	 * This method initializes mountPointOverridesPanel. Contains the title and table for configuring mount points and their
	 * overrides.
	 *
	 * @return The mount point overrides panel
	 */
	private JPanel getMountPointOverridesPanel()
	{
		if (mountPointOverridesPanel == null)
		{
			GridBagConstraints mountPointOverridesLabelConstraints = new GridBagConstraints();
			mountPointOverridesLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			mountPointOverridesLabelConstraints.gridy = 1;
			mountPointOverridesLabelConstraints.gridx = 0;
			mountPointOverridesLabelConstraints.insets = new Insets(0, 5, 5, 5);
			mountPointOverridesLabelConstraints.gridwidth = 4;
			mountPointOverridesLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;


			GridBagConstraints mountPointOverridesPaneConstraints = new GridBagConstraints();
			mountPointOverridesPaneConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			mountPointOverridesPaneConstraints.gridy = 2;
			mountPointOverridesPaneConstraints.gridx = 0;
			mountPointOverridesPaneConstraints.insets = new Insets(0, 5, 5, 5);
			mountPointOverridesPaneConstraints.gridwidth = 4;
			mountPointOverridesPaneConstraints.gridheight = 6;
			mountPointOverridesPaneConstraints.anchor = java.awt.GridBagConstraints.WEST;

			GridBagConstraints addMountPointOverrideButtonConstraints = new GridBagConstraints();
			addMountPointOverrideButtonConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			addMountPointOverrideButtonConstraints.gridy = 2;
			addMountPointOverrideButtonConstraints.gridx = 4;
			addMountPointOverrideButtonConstraints.insets = new Insets(0, 5, 5, 5);
			addMountPointOverrideButtonConstraints.gridwidth = 1;
			addMountPointOverrideButtonConstraints.anchor = java.awt.GridBagConstraints.WEST;

			GridBagConstraints testMountPointOverrideButtonConstraints = new GridBagConstraints();
			testMountPointOverrideButtonConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			testMountPointOverrideButtonConstraints.gridy = 3;
			testMountPointOverrideButtonConstraints.gridx = 4;
			testMountPointOverrideButtonConstraints.insets = new Insets(0, 5, 5, 5);
			testMountPointOverrideButtonConstraints.gridwidth = 1;
			testMountPointOverrideButtonConstraints.anchor = java.awt.GridBagConstraints.WEST;

			GridBagConstraints removeMountPointOverrideButtonConstraints = new GridBagConstraints();
			removeMountPointOverrideButtonConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			removeMountPointOverrideButtonConstraints.gridy = 4;
			removeMountPointOverrideButtonConstraints.gridx = 4;
			removeMountPointOverrideButtonConstraints.insets = new Insets(0, 5, 5, 5);
			removeMountPointOverrideButtonConstraints.gridwidth = 1;
			removeMountPointOverrideButtonConstraints.anchor = java.awt.GridBagConstraints.WEST;

			mountPointOverridesPanel = new JPanel();
			mountPointOverridesPanel.setLayout(new GridBagLayout());

			mountPointOverridesLabel = new MnemonicJLabel();
			mountPointOverridesLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_MountPointOverrides_Header));

			mountPointOverridesPanel.add(mountPointOverridesLabel, mountPointOverridesLabelConstraints);
			mountPointOverridesPanel.add(getMountPointOverridesScrollPane(), mountPointOverridesPaneConstraints);
			mountPointOverridesPanel.add(getAddMountPointOverrideButton(),addMountPointOverrideButtonConstraints);
			mountPointOverridesPanel.add(getTestMountPointOverrideButton(), testMountPointOverrideButtonConstraints);
			mountPointOverridesPanel.add(getRemoveMountPointOverrideButton(), removeMountPointOverrideButtonConstraints);
			mountPointOverridesLabel.setLabelFor(mountPointOverridesScrollPane);
		}
		return mountPointOverridesPanel;
	}

	/**
	 * This method initializes the button that allows the user to test the mount point overrides.
	 *
	 * @return The button that allows the user to test the mount point overrides.
	 */
	private JButton getTestMountPointOverrideButton()
	{
		if (testMountPointOverrideButton == null)
		{
			testMountPointOverrideButton = new MnemonicJButton();
			testMountPointOverrideButton.setText(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_MountPointOverrides_Test));
			testMountPointOverrideButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					launchTestMountPointOverride();
				}
			});
		}
		return testMountPointOverrideButton;
	}

	/**
	 * This method initializes the button that allows the user to add mount point overrides.
	 *
	 * @return The button that allows the user to add mount point overrides.
	 */
	private JButton getAddMountPointOverrideButton()
	{
		if (addMountPointOverrideButton == null)
		{
			addMountPointOverrideButton = new MnemonicJButton();
			addMountPointOverrideButton.setText(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_MountPointOverrides_Add));
			addMountPointOverrideButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					launchAddMountPointOverride();
				}
			});
		}
		return addMountPointOverrideButton;
	}

	/**
	 * This method initializes the button that allows the user to remove mount point overrides.
	 *
	 * @return The button that allows the user to remove mount point overrides.
	 */
	private JButton getRemoveMountPointOverrideButton()
	{
		if (removeMountPointOverrideButton == null)
		{
			removeMountPointOverrideButton = new MnemonicJButton();
			removeMountPointOverrideButton.setText(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_MountPointOverrides_Remove));
			removeMountPointOverrideButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					deleteMountPointOverride();
				}
			});
			removeMountPointOverrideButton.setEnabled(false);
		}
		return removeMountPointOverrideButton;
	}

	/**
	 * Deletes the selected mount point override rows from the mount point table.
	 */
	private void deleteMountPointOverride()
	{
		int[] selectedRows = mountPointOverrideTable.getSelectedRows();
		if (selectedRows.length > 0)
		{
			DefaultTableModel model = (DefaultTableModel) mountPointOverrideTable.getModel();
			for (int index : selectedRows)
			{
				model.removeRow(index);
			}
		}

		getTestMountPointOverrideButton().setEnabled(mountPointOverrideTable.getRowCount() > 0);
	}

	/**
	 * Launches the dialog allowing users to add mount point overrides.
	 */
	private void launchAddMountPointOverride()
	{
		TsMountPointOverrideDialog mpoDialog = new TsMountPointOverrideDialog(this);
		mpoDialog.setVisible(true);

		String mountPoint = mpoDialog.getMountPoint();
		String mountPointOverride = mpoDialog.getMountPointOverride();

		if (mountPoint == null || mountPoint.length() == 0 ||
			mountPointOverride == null || mountPointOverride.length() == 0)
		{
			return;
		}

		DefaultTableModel model = (DefaultTableModel) mountPointOverrideTable.getModel();
		Vector<String> rowData = new Vector<String>();
		rowData.add(mountPoint);
		rowData.add(mountPointOverride);
		model.addRow(rowData);

		getTestMountPointOverrideButton().setEnabled(mountPointOverrideTable.getRowCount() > 0);

	}

	/**
	 * Validates the mount point overrides, telling the user if the validation succeeded.
	 */
	private void launchTestMountPointOverride()
	{
		boolean result = doValidation(true);
		if (result)
		{
			showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_MountPointOverrides_Success), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * This method initializes the scroll pane that contains the mount point overrides table.
	 *
	 * @return The mount point overrides scroll pane
	 */
	private JScrollPane getMountPointOverridesScrollPane()
	{
		if (mountPointOverridesScrollPane == null)
		{
			mountPointOverridesScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			mountPointOverridesScrollPane.getViewport().setBackground(Color.white);
			mountPointOverridesScrollPane.setViewportView(getMountPointOverridesTable());
		}
		return mountPointOverridesScrollPane;
	}

	/**
	 * This method initializes the table that has the mount point overrides.
	 *
	 * @return The table with the mount point overrides.
	 */
	private JTable getMountPointOverridesTable()
	{
		if (mountPointOverrideTable == null)
		{

			mountPointOverrideTable = new JTable(new DefaultTableModel(0, 2))
			{
				@Override
				public boolean isCellEditable(int rowIndex, int vColIndex)
				{
					return false;
				}
			};
			TableColumn mountPointColumn = mountPointOverrideTable.getColumnModel().getColumn(0);
			TableColumn mountPointOverrideColumn = mountPointOverrideTable.getColumnModel().getColumn(1);
			mountPointColumn.setHeaderValue(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_MountPointOverrides_MountPoint));
			mountPointColumn.setPreferredWidth(LOCATION_WIDTH);
			mountPointOverrideColumn.setHeaderValue(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_MountPointOverrides_MountPointOverride));
			mountPointOverrideColumn.setPreferredWidth(LOCATION_WIDTH);

			// Make the table a fixed height
			int rows = mountPointOverrideTable.getModel().getColumnCount() + 2;
			int height = 0;
			for (int row = 0; row < rows; row++)
			{
				height += mountPointOverrideTable.getRowHeight(row);
			}

			mountPointOverrideTable.setPreferredScrollableViewportSize(new java.awt.Dimension(
					mountPointOverrideTable.getPreferredScrollableViewportSize().width, height));

			mountPointOverrideTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			ListSelectionModel listSelectionModel = mountPointOverrideTable.getSelectionModel();
			listSelectionModel.addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					getRemoveMountPointOverrideButton().setEnabled(mountPointOverrideTable.getSelectedRow() >= 0);
				}
			});

		}
		return mountPointOverrideTable;
	}

	/**
	 * Enables or disables the Physical Standby panel's fields depending on whether
	 * the Physical Standby Database is enabled/disabled
	 */
	private void setPhysicalStandbyEnablement()
	{
		boolean enable = physicalStandbyButton.isSelected();
		physicalStandbyOraHomeLabel.setEnabled(enable);
		physicalStandbyOraHomeTextField.setEnabled(enable);
		physicalStandbyOraHomeBrowseButton.setEnabled(enable);
		physicalStandbyOracleSidLabel.setEnabled(enable);
		physicalStandbyOracleSidTextField.setEnabled(enable);
		physicalStandbyDbUserLabel.setEnabled(enable);
		physicalStandbyDbUserTextField.setEnabled(enable);
		physicalStandbyDbPasswordLabel.setEnabled(enable);
		physicalStandbyDbPasswordTextField.setEnabled(enable);
	}

	/**
	 * This method initializes dataGuardPanel.
	 *
	 * @return The data guard panel for this dialog
	 */
	private JPanel getDataGuardPanel()
	{
		if (dataGuardPanel == null)
		{

			GridBagConstraints archiveLogLabelConstraints = new GridBagConstraints();
			archiveLogLabelConstraints.gridy = 0;
			archiveLogLabelConstraints.insets = new Insets(0, 5, 5, 5);
			archiveLogLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
			archiveLogLabelConstraints.gridx = 0;

			GridBagConstraints archiveLogTextFieldConstraints = new GridBagConstraints();
			archiveLogTextFieldConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			archiveLogTextFieldConstraints.gridx = 1;
			archiveLogTextFieldConstraints.weightx = 1.0;
			archiveLogTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
			archiveLogTextFieldConstraints.gridy = 0;

			GridBagConstraints archiveLogDirectoryBrowseButtonConstraints = new GridBagConstraints();
			archiveLogDirectoryBrowseButtonConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			archiveLogDirectoryBrowseButtonConstraints.gridx = 2;
			archiveLogDirectoryBrowseButtonConstraints.insets = new Insets(0, 0, 5, 5);
			archiveLogDirectoryBrowseButtonConstraints.gridy = 0;

			GridBagConstraints logNamePatternDescriptionLabelConstraints = new GridBagConstraints();
			logNamePatternDescriptionLabelConstraints.gridy = 1;
			logNamePatternDescriptionLabelConstraints.insets = new Insets(0, 5, 5, 5);
			logNamePatternDescriptionLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
			logNamePatternDescriptionLabelConstraints.gridwidth = 4;
			logNamePatternDescriptionLabelConstraints.gridx = 0;

			GridBagConstraints logNamePatternLabelConstraints = new GridBagConstraints();
			logNamePatternLabelConstraints.gridy = 2;
			logNamePatternLabelConstraints.insets = new Insets(0, 5, 5, 5);
			logNamePatternLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
			logNamePatternLabelConstraints.gridx = 0;

			GridBagConstraints logNamePatternTextFieldConstraints = new GridBagConstraints();
			logNamePatternTextFieldConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			logNamePatternTextFieldConstraints.gridx = 1;
			logNamePatternTextFieldConstraints.weightx = 1.0;
			logNamePatternTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
			logNamePatternTextFieldConstraints.gridy = 2;

			GridBagConstraints transportDestinationIdLabelConstraints = new GridBagConstraints();
			transportDestinationIdLabelConstraints.gridy = 3;
			transportDestinationIdLabelConstraints.insets = new Insets(0, 5, 5, 5);
			transportDestinationIdLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
			transportDestinationIdLabelConstraints.gridx = 0;

			GridBagConstraints transportDestinationIdComboBoxConstraints = new GridBagConstraints();
			transportDestinationIdComboBoxConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			transportDestinationIdComboBoxConstraints.gridx = 1;
			transportDestinationIdComboBoxConstraints.weightx = 1.0;
			transportDestinationIdComboBoxConstraints.insets = new Insets(0, 0, 5, 5);
			transportDestinationIdComboBoxConstraints.gridy = 3;

			archiveLogDirectoryLabel = new MnemonicJLabel();
			archiveLogDirectoryLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_DataGuard_ArchiveLogDirectory));

			JLabel logNamePatternDescriptionLabel = new JLabel();
			logNamePatternDescriptionLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_DataGuard_LogNamePatternDescription));

			logNamePatternLabel = new MnemonicJLabel();
			logNamePatternLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_DataGuard_LogNamePattern));

			transportDestinationIdLabel = new MnemonicJLabel();
			transportDestinationIdLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_DataGuard_TransportDestination));

			dataGuardPanel = new JPanel();
			dataGuardPanel.setLayout(new GridBagLayout());
			dataGuardPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_DataGuard_Title)));

			dataGuardPanel.add(transportDestinationIdLabel, transportDestinationIdLabelConstraints);
			dataGuardPanel.add(getTransportDestinationIdComboBox(), transportDestinationIdComboBoxConstraints);

			dataGuardPanel.add(archiveLogDirectoryLabel, archiveLogLabelConstraints);
			dataGuardPanel.add(getArchiveLogDirectoryTextField(), archiveLogTextFieldConstraints);
			dataGuardPanel.add(getArchiveLogDirectoryBrowseButton(), archiveLogDirectoryBrowseButtonConstraints);

			dataGuardPanel.add(logNamePatternDescriptionLabel, logNamePatternDescriptionLabelConstraints);
			dataGuardPanel.add(logNamePatternLabel, logNamePatternLabelConstraints);
			dataGuardPanel.add(getLogNamePatternTextField(), logNamePatternTextFieldConstraints);

			archiveLogDirectoryLabel.setLabelFor(archiveLogDirectoryTextField);
			logNamePatternLabel.setLabelFor(logNamePatternTextField);
			transportDestinationIdLabel.setLabelFor(transportDestinationIdComboBox);
		}
		return dataGuardPanel;
	}

	/**
	 * This method initializes archiveLogDirectoryTextField.
	 *
	 * @return TsTextField
	 */
	private TsTextField getArchiveLogDirectoryTextField()
	{
		if (archiveLogDirectoryTextField == null)
		{
			archiveLogDirectoryTextField = new TsTextField();
		}
		return archiveLogDirectoryTextField;
	}

	/**
	 * This method initializes the archiveLogDirectoryBrowseButton.
	 *
	 * @return The archive log directory browse button
	 */
	private MnemonicJButton getArchiveLogDirectoryBrowseButton()
	{
		if (archiveLogDirectoryBrowseButton == null)
		{
			archiveLogDirectoryBrowseButton = new MnemonicJButton();
			archiveLogDirectoryBrowseButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_BrowseButtonText));
			archiveLogDirectoryBrowseButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (userAction)
					{
						// Pop up a dialog for the user to navigate to the archive log directory.
						JFileChooser fileChooser = new JFileChooser();

						// Set the initial directory to what is already in the textfield, if it
						// exists.
						File curDir = new File(getArchiveLogDirectory());
						if (curDir.exists() && curDir.isDirectory())
						{
							fileChooser.setCurrentDirectory(curDir);
						}

						fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
						fileChooser.setDialogTitle(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_DataGuard_ArchiveLogDirectoryTitle));
						fileChooser.setApproveButtonText(ConfigConstants.BUTTON_SELECT);

						int result = fileChooser.showDialog(TsAdvancedConfigurationDialog.this, null);

						if (result != JFileChooser.APPROVE_OPTION)
						{
							userAction = true;
							return;
						}

						userAction = false;
						File newDir = fileChooser.getSelectedFile();

						if (newDir != null)
						{
							setArchiveLogDirectory(newDir.getAbsolutePath());
						}

						userAction = true;
					}
				}
			});
		}
		return archiveLogDirectoryBrowseButton;
	}

	/**
	 * This method initializes logNamePatternTextField.
	 *
	 * @return TsTextField
	 */
	private TsTextField getLogNamePatternTextField()
	{
		if (logNamePatternTextField == null)
		{
			logNamePatternTextField = new TsTextField();
		}
		return logNamePatternTextField;
	}

	/**
	 * This method initializes transportDestinationIdComboBox.
	 *
	 * @return The transport destination id combo box
	 */
	private JComboBox getTransportDestinationIdComboBox()
	{
		if (transportDestinationIdComboBox != null)
		{
			return transportDestinationIdComboBox;
		}
		
		transportDestinationIdComboBox = new JComboBox();
		transportDestinationIdModel = new DefaultComboBoxModel();
		transportDestinationIdComboBox.setModel(transportDestinationIdModel);
		transportDestinationIdComboBox.setEditable(true);

		return transportDestinationIdComboBox;
	}

	/**
	 * This method initializes physicalStandbyPanel.
	 *
	 * @return The JPanel for Physical Standby DB related parameters
	 */
	private JPanel getPhysicalStandbyPanel()
	{
		if (physicalStandbyPanel == null)
		{

			GridBagConstraints physicalStandbyButtonConstraints = new GridBagConstraints();
			physicalStandbyButtonConstraints.gridy = 0;
			physicalStandbyButtonConstraints.insets = new Insets(0, 5, 5, 5);
			physicalStandbyButtonConstraints.anchor = java.awt.GridBagConstraints.WEST;
			physicalStandbyButtonConstraints.gridx = 0;
			physicalStandbyButtonConstraints.gridwidth = 2;

			GridBagConstraints physicalStandbyOracleHomeLabelConstraints = new GridBagConstraints();
			physicalStandbyOracleHomeLabelConstraints.gridy = 1;
			physicalStandbyOracleHomeLabelConstraints.insets = new Insets(0, 15, 5, 5);
			physicalStandbyOracleHomeLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
			physicalStandbyOracleHomeLabelConstraints.gridx = 0;

			GridBagConstraints physicalStandbyOracleHomeTextFieldConstraints = new GridBagConstraints();
			physicalStandbyOracleHomeTextFieldConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			physicalStandbyOracleHomeTextFieldConstraints.gridx = 1;
			physicalStandbyOracleHomeTextFieldConstraints.weightx = 1.0;
			physicalStandbyOracleHomeTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
			physicalStandbyOracleHomeTextFieldConstraints.gridy = 1;

			GridBagConstraints physicalStandbyOracleHomeBrowseButtonConstraints = new GridBagConstraints();
			physicalStandbyOracleHomeBrowseButtonConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			physicalStandbyOracleHomeBrowseButtonConstraints.gridx = 2;
			physicalStandbyOracleHomeBrowseButtonConstraints.insets = new Insets(0, 0, 5, 5);
			physicalStandbyOracleHomeBrowseButtonConstraints.gridy = 1;

			GridBagConstraints physicalStandbyOracleSidLabelConstraints = new GridBagConstraints();
			physicalStandbyOracleSidLabelConstraints.gridy = 2;
			physicalStandbyOracleSidLabelConstraints.insets = new Insets(0, 15, 5, 5);
			physicalStandbyOracleSidLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
			physicalStandbyOracleSidLabelConstraints.gridx = 0;

			GridBagConstraints physicalStandbyOracleSidTextFieldConstraints = new GridBagConstraints();
			physicalStandbyOracleSidTextFieldConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			physicalStandbyOracleSidTextFieldConstraints.gridx = 1;
			physicalStandbyOracleSidTextFieldConstraints.weightx = 1.0;
			physicalStandbyOracleSidTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
			physicalStandbyOracleSidTextFieldConstraints.gridy = 2;

			GridBagConstraints physicalStandbyDbUserLabelConstraints = new GridBagConstraints();
			physicalStandbyDbUserLabelConstraints.gridy = 3;
			physicalStandbyDbUserLabelConstraints.insets = new Insets(0, 15, 5, 5);
			physicalStandbyDbUserLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
			physicalStandbyDbUserLabelConstraints.gridx = 0;

			GridBagConstraints physicalStandbyUserTextFieldConstraints = new GridBagConstraints();
			physicalStandbyUserTextFieldConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			physicalStandbyUserTextFieldConstraints.gridx = 1;
			physicalStandbyUserTextFieldConstraints.weightx = 1.0;
			physicalStandbyUserTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
			physicalStandbyUserTextFieldConstraints.gridy = 3;

			GridBagConstraints physicalStandbyDbPasswordLabelConstraints = new GridBagConstraints();
			physicalStandbyDbPasswordLabelConstraints.gridy = 4;
			physicalStandbyDbPasswordLabelConstraints.insets = new Insets(0, 15, 5, 5);
			physicalStandbyDbPasswordLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
			physicalStandbyDbPasswordLabelConstraints.gridx = 0;

			GridBagConstraints physicalStandbyPasswordTextFieldConstraints = new GridBagConstraints();
			physicalStandbyPasswordTextFieldConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			physicalStandbyPasswordTextFieldConstraints.gridx = 1;
			physicalStandbyPasswordTextFieldConstraints.weightx = 1.0;
			physicalStandbyPasswordTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
			physicalStandbyPasswordTextFieldConstraints.gridy = 4;

			physicalStandbyOraHomeLabel = new MnemonicJLabel();
			physicalStandbyOraHomeLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_OracleHomeLabel));

			physicalStandbyOracleSidLabel = new MnemonicJLabel();
			physicalStandbyOracleSidLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsAdvanceInstanceConfigurationDialog_TNSNameLabel));

			physicalStandbyDbUserLabel = new MnemonicJLabel();
			physicalStandbyDbUserLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_UserNameLabel));

			physicalStandbyDbPasswordLabel = new MnemonicJLabel();
			physicalStandbyDbPasswordLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_dbPasswordLabel));

			physicalStandbyPanel = new JPanel();
			physicalStandbyPanel.setLayout(new GridBagLayout());
			physicalStandbyPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_PhysicalStandby_Title)));
			physicalStandbyPanel.add(getPhysicalStandbyButton(), physicalStandbyButtonConstraints);
			physicalStandbyPanel.add(physicalStandbyOraHomeLabel, physicalStandbyOracleHomeLabelConstraints);
			physicalStandbyPanel.add(getPhysicalStandbyOraHomeTextField(), physicalStandbyOracleHomeTextFieldConstraints);
			physicalStandbyPanel.add(getPhysicalStandbyOraHomeBrowseButton(), physicalStandbyOracleHomeBrowseButtonConstraints);
			physicalStandbyPanel.add(physicalStandbyOracleSidLabel, physicalStandbyOracleSidLabelConstraints);
			physicalStandbyPanel.add(getPhysicalStandbyOracleSidTextField(), physicalStandbyOracleSidTextFieldConstraints);
			physicalStandbyPanel.add(physicalStandbyDbUserLabel, physicalStandbyDbUserLabelConstraints);
			physicalStandbyPanel.add(getPhysicalStandbyUserTextField(), physicalStandbyUserTextFieldConstraints);
			physicalStandbyPanel.add(physicalStandbyDbPasswordLabel, physicalStandbyDbPasswordLabelConstraints);
			physicalStandbyPanel.add(getPhysicalStandbyPasswordUserTextField(), physicalStandbyPasswordTextFieldConstraints);

			physicalStandbyOraHomeLabel.setLabelFor(getPhysicalStandbyOraHomeTextField());
			physicalStandbyOracleSidLabel.setLabelFor(physicalStandbyOracleSidTextField);
			physicalStandbyDbUserLabel.setLabelFor(physicalStandbyDbUserTextField);
			physicalStandbyDbPasswordLabel.setLabelFor(physicalStandbyDbPasswordTextField);
			setPhysicalStandbyEnablement(); // initialize the enablement only when the button is created
		}
		return physicalStandbyPanel;
	}

	/**
	 * This method initializes physicalStandbyButton.
	 *
	 * @return MnemonicJRadioButton
	 */
	private MnemonicJRadioButton getPhysicalStandbyButton()
	{
		if (physicalStandbyButton == null)
		{
			physicalStandbyButton = new MnemonicJRadioButton();
			physicalStandbyButton.setText(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_DataGuard_PhysicalStandby));
			physicalStandbyButton.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					setPhysicalStandbyEnablement();
				}
			});
			physicalStandbyButton.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return physicalStandbyButton;
	}

	/**
	 * This method initializes physicalStandbyOraHomeTextField.
	 *
	 * @return The physical standby database Oracle home input TsTextField.
	 */
	private TsTextField getPhysicalStandbyOraHomeTextField()
	{
		if (physicalStandbyOraHomeTextField == null)
		{
			physicalStandbyOraHomeTextField = new TsTextField();
			physicalStandbyOraHomeTextField.getDocument().addDocumentListener(dbPasswordEraser);
			physicalStandbyOraHomeTextField.getDocument().addDocumentListener(new DocumentAdaptor()
			{
				@Override
				protected void changed()
				{
					if (userAction)
					{
						userAction = false;
						setPhysicalStandbyOracleParams(	getPhysicalStandbyOraHome(),
														getPhysicalStandbyOracleSid(),
														getPhysicalStandbyDbPort(),
														getPhysicalStandbyOraTnsDescription(),
														getPhysicalStandbyOraTnsInstance());
						userAction = true;
					}
				}
			});
		}
		return physicalStandbyOraHomeTextField;
	}

	/**
	 * This method initializes physicalStandbyHomeBrowseButton.
	 *
	 * @return The physical standby database Oracle home browse JButton
	 */
	private MnemonicJButton getPhysicalStandbyOraHomeBrowseButton()
	{
		if (physicalStandbyOraHomeBrowseButton == null)
		{
			physicalStandbyOraHomeBrowseButton = new MnemonicJButton();
			physicalStandbyOraHomeBrowseButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_BrowseButtonText));
			physicalStandbyOraHomeBrowseButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (userAction)
					{
						// Pop up a dialog for the user to navigate to the ORA_HOME directory.
						JFileChooser fileChooser = new JFileChooser();

						// Set the initial directory to what is already in the textfield, if it
						// exists.
						File curDir = new File(getPhysicalStandbyOraHome());
						if (curDir.exists() && curDir.isDirectory())
						{
							fileChooser.setCurrentDirectory(curDir);
						}

						fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
						fileChooser.setDialogTitle(ConfigConstants.TITLE_SELECT_ORAHOME_DIR);
						fileChooser.setApproveButtonText(ConfigConstants.BUTTON_SELECT);

						int result = fileChooser.showDialog(TsAdvancedConfigurationDialog.this, null);

						if (result != JFileChooser.APPROVE_OPTION)
						{
							userAction = true;
							return;
						}

						userAction = false;
						File newDir = fileChooser.getSelectedFile();

						if (newDir != null)
						{
							setPhysicalStandbyOracleParams(	newDir.getAbsolutePath(),
															getPhysicalStandbyOracleSid(),
															getPhysicalStandbyDbPort(),
															getPhysicalStandbyOraTnsDescription(),
															getPhysicalStandbyOraTnsInstance());
						}

						userAction = true;
					}
				}
			});
		}
		return physicalStandbyOraHomeBrowseButton;
	}

	/**
	 * This method initializes physicalStandbyOracleSidTextField.
	 *
	 * @return The physical standby database ORACLE_SID input TsTextField.
	 */
	private TsTextField getPhysicalStandbyOracleSidTextField()
	{
		if (physicalStandbyOracleSidTextField == null)
		{
			physicalStandbyOracleSidTextField = new TsTextField();
			physicalStandbyOracleSidTextField.getDocument().addDocumentListener(dbPasswordEraser);
			physicalStandbyOracleSidTextField.getDocument().addDocumentListener(new DocumentAdaptor()
			{
				@Override
				protected void changed()
				{
					if (userAction)
					{
						userAction = false;
						setPhysicalStandbyOracleParams(	getPhysicalStandbyOraHome(),
														getPhysicalStandbyOracleSid(),
														getPhysicalStandbyDbPort(),
														getPhysicalStandbyOraTnsDescription(),
														getPhysicalStandbyOraTnsInstance());
						userAction = true;
					}
				}
			});
		}
		return physicalStandbyOracleSidTextField;
	}

	/**
	 * This method initializes physicalStandbyDbUserTextField.
	 *
	 * @return The physical standby database user TsTextField.
	 */
	private TsTextField getPhysicalStandbyUserTextField()
	{
		if (physicalStandbyDbUserTextField == null)
		{
			physicalStandbyDbUserTextField = new TsTextField(20);
			physicalStandbyDbUserTextField.getDocument().addDocumentListener(dbPasswordEraser);
		}
		return physicalStandbyDbUserTextField;
	}

	/**
	 * This method initializes physicalStandbyDbPasswordTextField.
	 *
	 * @return The physical standby database password TsPasswordField.
	 */
	private TsPasswordField getPhysicalStandbyPasswordUserTextField()
	{
		if (physicalStandbyDbPasswordTextField == null)
		{
			physicalStandbyDbPasswordTextField = new TsPasswordField(30);
			physicalStandbyDbPasswordTextField.getDocument().addDocumentListener(new DocumentAdaptor()
			{
				@Override
				protected void changed()
				{
					if (userAction)
					{
						dbPasswordEraser.protectPassword();
					}
				}
			});
		}
		return physicalStandbyDbPasswordTextField;
	}

	/**
	 * Sets the physical standby database user.
	 *
	 * @param user
	 */
	private void setPhysicalStandbyDbUser(String user)
	{
		physicalStandbyDbUserTextField.setText(user);
	}

	/**
	 * @return The desired physical standby user name.
	 */
	private String getPhysicalStandbyDbUser()
	{
		return physicalStandbyDbUserTextField.getText().trim();
	}

	/**
	 * @return The desired physical standby user password.
	 */
	private String getPhysicalStandbyDbPassword()
	{
		return new String(physicalStandbyDbPasswordTextField.getPassword());
	}

	/**
	 * Sets the physical standby database ORA_HOME.
	 *
	 * @param dir
	 */
	private void setPhysicalStandbyOraHome(String dir)
	{
		physicalStandbyOraHomeTextField.setText(dir);
	}

	/**
	 * @return The desired physical standby database Oracle Home.
	 */
	private String getPhysicalStandbyOraHome()
	{
		return physicalStandbyOraHomeTextField.getText().trim();
	}

	/**
	 * @return The physical standby database TNS instance name.
	 */
	private String getPhysicalStandbyOraTnsInstance()
	{
		String physicalStandbyTnsName = physicalStandbyOracleSidTextField.getText().trim();
		if (physicalStandbyTnsName != null)
		{
			return physicalStandbyTnsName;
		}
		return "";
	}

	/**
	 * @return The desired physical standby database Oracle Sid.
	 */
	private String getPhysicalStandbyOracleSid()
	{
		String physicalStandbyTnsName = physicalStandbyOracleSidTextField.getText().trim();
		if (physicalStandbyTnsName != null)
		{
			return physicalStandbyTnsName;
		}
		return "";
	}

	/**
	 * @return The TNS entry selected in the given combo box, or null if none is selected.
	 */
	private TsOracleConfig.TnsEntry getSelectedTnsEntry(JComboBox tnsComboBox)
	{
		Object selectedItem = tnsComboBox.getSelectedItem();
		if (selectedItem instanceof TsOracleConfig.TnsEntry)
		{
			return (TsOracleConfig.TnsEntry) selectedItem;
		}
		return null;
	}

	/**
	 * @return The physical standby DB port number.
	 */
	private String getPhysicalStandbyDbPort()
	{
		return "";
	}

	/**
	 * @return The TNS host name for the physical standby database.
	 */
	private String getPhysicalStandbyOraTnsDescription()
	{
		return "";
	}

	/**
	 * This method initializes buttonPanel.
	 *
	 * @return The panel with buttons on it.
	 */
	private JPanel getButtonPanel()
	{

		if (buttonPanel == null)
		{
			GridBagConstraints fillerConstraints = new GridBagConstraints();
			fillerConstraints.weightx = 1.0;
			fillerConstraints.gridx = 0;
			fillerConstraints.anchor = java.awt.GridBagConstraints.EAST;

			GridBagConstraints okButtonConstraints = new GridBagConstraints();
			okButtonConstraints.weightx = 0.0;
			okButtonConstraints.insets = new Insets(0, 10, 0, 0);
			okButtonConstraints.ipadx = 0;
			okButtonConstraints.anchor = java.awt.GridBagConstraints.EAST;

			GridBagConstraints cancelButtonConstraints = new GridBagConstraints();
			cancelButtonConstraints.anchor = java.awt.GridBagConstraints.EAST;
			cancelButtonConstraints.weightx = 0.0;
			cancelButtonConstraints.insets = new Insets(0, 10, 0, 10);
			cancelButtonConstraints.fill = java.awt.GridBagConstraints.NONE;

			buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridBagLayout());
			buttonPanel.add(getOkButton(), okButtonConstraints);
			buttonPanel.add(getCancelButton(), cancelButtonConstraints);
			buttonPanel.add(getFillerPanel(), fillerConstraints);
		}
		return buttonPanel;
	}

	/**
	 * This method initializes a filler panel for the button panel.
	 *
	 * @return The filler panel.
	 */
	private JPanel getFillerPanel()
	{
		if (fillerPanel == null)
		{
			fillerPanel = new JPanel();
			fillerPanel.setLayout(new GridBagLayout());
		}
		return fillerPanel;
	}

	/**
	 * This method initializes okButton.
	 *
	 * @return The "OK" button.
	 */
	private JButton getOkButton()
	{
		if (this.okButton == null)
		{
			this.okButton = new JButton();
			this.okButton.setText(TSUtils.getLocalizedString(ResourceKey.TsEncoding_OkayButtonText));
			this.okButton.setMinimumSize(getCancelButton().getPreferredSize());
			this.okButton.setPreferredSize(getCancelButton().getPreferredSize());
			this.okButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					okButtonPressed();
				}
			});
		}

		// Make the OK button the default button
		getRootPane().setDefaultButton(okButton);

		return this.okButton;
	}

	/**
	 * This method initializes cancelButton.
	 *
	 * @return The "Cancel" button
	 */
	private JButton getCancelButton()
	{
		if (this.cancelButton == null)
		{
			this.cancelButton = new JButton();
			this.cancelButton.setText(TSUtils.getLocalizedString(ResourceKey.TsEncoding_CancelButtonText));
			this.cancelButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					dispose();
				}
			});
		}
		return this.cancelButton;
	}

	/**
	 * Called when the user presses the ok button. Validates the advanced configuration and stores it in the instance.
	 */
	private void okButtonPressed()
	{
		if (!doValidation(false))
		{
			return;
		}

		setUserValues(instanceConfig);
		advancedConfigurationChanged = true;
		dispose();
	}

	/**
	 * Gets the mount points set by the user.
	 *
	 * @return the mount points set by the user.
	 */
	private String[] getMountPoints()
	{
		DefaultTableModel model = (DefaultTableModel) mountPointOverrideTable.getModel();
		int rows = model.getRowCount();
		String[] mountPoints = new String[rows];
		for (int i = 0; i < rows; i++)
		{
			mountPoints[i] = (String) model.getValueAt(i, 0);
		}
		return mountPoints;
	}

	/**
	 * Gets the mount point overrides set by the user.
	 *
	 * @return the mount point overrides set by the user.
	 */
	private String[] getMountPointOverrides()
	{
		DefaultTableModel model = (DefaultTableModel) mountPointOverrideTable.getModel();
		int rows = model.getRowCount();
		String[] mountPointOverrides = new String[rows];
		for (int i = 0; i < rows; i++)
		{
			mountPointOverrides[i] = (String) model.getValueAt(i, 1);
		}
		return mountPointOverrides;
	}

	/**
	 * Sets the mount points and their overrides in the mount point overrides table.
	 *
	 * @param mountPoints
	 * @param mountPointOverrides
	 */
	private void setMountPoints(String[] mountPoints, String[] mountPointOverrides)
	{
		if (mountPoints == null || mountPointOverrides == null)
		{
			getTestMountPointOverrideButton().setEnabled(false);
			return;
		}

		int size = mountPoints.length;
		if (size == mountPointOverrides.length)
		{
			DefaultTableModel model = (DefaultTableModel) mountPointOverrideTable.getModel();
			for (int i = 0; i < size; i++)
			{
				if (!isDuplicateMountPoint(mountPoints[i], mountPointOverrides[i]))
			    {
				    Vector<String> rowData = new Vector<String>();
                    rowData.add(mountPoints[i]);
                    rowData.add(mountPointOverrides[i]);
                    model.addRow(rowData);
			    }
			}
		}
        getTestMountPointOverrideButton().setEnabled(size > 0);
	}

	/**
	 * @param mountPoint
	 * @param mountPointOverride
	 * @return whether this mount point override is already in the table.
	 */
	private boolean isDuplicateMountPoint(String mountPoint, String mountPointOverride)
	{
		DefaultTableModel model = (DefaultTableModel) mountPointOverrideTable.getModel();
		int size = model.getRowCount();
		for (int i = 0; i < size; i++)
		{
			if (model.getValueAt(i, 0).equals(mountPoint))
			{
				return true;
			}
			if (model.getValueAt(i, 1).equals(mountPointOverride))
			{
				return true;
			}
			
		}
		return false;
	}
	
	/**
	 * Sets the archive log directory.
	 * @param archiveLogDirectory
	 */
	private void setArchiveLogDirectory(String archiveLogDirectory)
	{
		archiveLogDirectoryTextField.setText(archiveLogDirectory);
	}

	/**
	 * Gets the archive log directory.
	 *  @return archive log directory
	 */
	private String getArchiveLogDirectory()
	{
		return archiveLogDirectoryTextField.getText().trim();
	}

	/**
	 * @return the log name pattern entered by the user.
	 */
	private String getLogNamePattern()
	{
		return logNamePatternTextField.getText().trim();
	}

	/**
	 * Set transport id.
	 */
	public void setTransportIds(int[] transportIds, String[] transportNames)
	{
		for (int i = 0; i < transportIds.length; i++)
		{
            String displayTransportId = transportIds[i] + " " + transportNames[i];
		    transportDestinationIdModel.addElement(displayTransportId);
		}
    }

	/**
	 * Gets the transport id.
	 *
	 * @return the selected transport id, or 0 if none is selected
	 */
	private int getTransportId()
	{
	    String displayTransportId = (String)transportDestinationIdModel.getSelectedItem();
	    int  transportId = 0;
	    if (displayTransportId != null && displayTransportId.length() > 0)
	    {
	        int space = displayTransportId.indexOf(" ");
	        String idText = (space >= 0) ? displayTransportId.substring(0, space) : displayTransportId;
	        try
	        {
	            transportId = Integer.parseInt(idText.trim());
	        }
	        catch (NumberFormatException e)
	        {
	            transportId = 0;
	        }
	    }
		return transportId;
	}

    /**
     * Gets the transport name.
     *
     * @return the selected transport name, or "" if none is selected
     */
    private String getTransportName()
    {
        String displayTransportName = (String)transportDestinationIdModel.getSelectedItem();
        String transportName = "";
        if (displayTransportName != null && displayTransportName.length() > 0)
        {
            transportName = displayTransportName.substring(displayTransportName.indexOf(" ") + 1);
        }
        return transportName;
    }
	
    /**
     * @return true if ASM is specified or required.
     */
    private boolean isASMSpecified()
    {
        String asmHome = getAsmHome();
        return
            asmRequirement.equals(ASM_USAGE_REQUIREMENTS.ASM_INFO_REQUIRED) ||
           (asmRequirement.equals(ASM_USAGE_REQUIREMENTS.ASM_INFO_OPTIONAL) &&
            asmHome != null &&
            asmHome.length() > 0);
    }
	
	/**
	 * Sets the user values in the instance.
	 *
	 * @param instance
	 *            The transformation server instance information.
	 * @return True if successful. False if not - a message has been shown.
	 */
	public boolean setUserValues(TsInstanceConfig instance)
	{
		// Set the database configuration values on this instance.
		dialog.setDbConnectionRelatedValues(instance, false, true);
		String asmHome = getAsmHome();

		if (asmApplicable && isASMSpecified())
		{
			TsOracleConfig asmOracleConfig = new TsOracleConfig(asmHome, true);
			if (!asmOracleConfig.isValid())
			{
				showMessageDialog(asmOracleConfig.getOracleConfigNotValidMessageGUI(), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		instance.setAsmHome(asmHome);
		instance.setAsmUser(getAsmUser());
		String asmPassword = getAsmPassword();
		if (asmApplicable && isASMSpecified() && ("\u0001===========".equals(asmPassword) || "".equals(asmPassword)))
		{
			showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RetypeASMDBPassword), JOptionPane.ERROR_MESSAGE);
			asmPasswordField.setText("");
			return false;
		}
		instance.setAsmPassword(asmPassword);

        String asmSID = getAsmTnsName();
        String asmORLCPath = getAsmORCLPath();

		instance.setAsmSID(asmSID);
		instance.setAsmORCLPath(asmORLCPath);

		// Validate the ASM TNS Name File Location if one is given, else use the installed home tnsnames file
		String asmTnsNameFileLocation = getAsmTnsNameFileLocation(true);
		TsOracleConfig asmOracleConfig = new TsOracleConfig(asmHome, true);
		if (asmApplicable && isASMSpecified() && enableASMTNSFileLocation.isSelected())
		{
            if (!asmOracleConfig.validateTNSNamesFileLocation(getAsmTnsNameFileLocation(false)))
            {
                showMessageDialog(asmOracleConfig.getTnsNamesFileLocationNotValidMessageGUI(), JOptionPane.ERROR_MESSAGE);
                return false;
            }
		}
        else if (asmApplicable && !enableASMTNSFileLocation.isSelected() && isASMSpecified())
        {
        	asmTnsNameFileLocation = asmOracleConfig.getTnsNameFile().getAbsolutePath();
        }
		instance.setAsmTnsNameFileLocation(asmTnsNameFileLocation);

		// Get the mount point overrides from the GUI.
		String[] mountPoints = getMountPoints();
		String[] mountPointOverrides = getMountPointOverrides();
		if (mountPoints.length != mountPointOverrides.length)
		{
			showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_MountPointOverrides_NotMatch), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		instance.setMountPointOverrides(mountPoints, mountPointOverrides);

		String archiveLogDirectory = getArchiveLogDirectory();
		if (dataGuardApplicable && "".equals(archiveLogDirectory))
		{
			showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_DataGuard_ArchiveLogDirectoryNeeded), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		instance.setArchiveLogDirectory(archiveLogDirectory);

		String logNamePattern = getLogNamePattern();
		if (dataGuardApplicable && "".equals(logNamePattern))
		{
			showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_DataGuard_LogNamePatternNeeded), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		instance.setLogNamePattern(logNamePattern);

		int transportId = getTransportId();
		instance.setTransportId(transportId);
		
		String transportName = getTransportName();
		instance.setTransportName(transportName);
		
		if (physicalStandbyButton.isSelected())
		{
		    assert(physicalStandbyOracleConfig != null);
		    
		    if (!physicalStandbyOracleConfig.isValid())
		    {
		        showMessageDialog(ConfigConstants.INVALID_ORAHOME, JOptionPane.ERROR_MESSAGE);
                return false;
		    }
		    
			String oraTnsName = getPhysicalStandbyOracleSid();
			if ("".equals(oraTnsName) || TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SelectTNSName).equals(oraTnsName))
			{
				showMessageDialog(ConfigConstants.INVALID_ORA_TNS, JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			instance.setPhysicalStandbyDbInstallDir(getPhysicalStandbyOraHome());
			instance.setPhysicalStandbyOraTnsName(getPhysicalStandbyOracleSid());
			String physicalStandbyDbUser = getPhysicalStandbyDbUser();
			if ("".equals(physicalStandbyDbUser))
			{
				showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DBUserCannotBeEmpty), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			instance.setPhysicalStandbyDbUser(physicalStandbyDbUser);
			String physicalStandbyDbPassword = getPhysicalStandbyDbPassword();
			if ("\u0001===========".equals(physicalStandbyDbPassword)
					|| "".equals(physicalStandbyDbPassword))
			{
				showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_PhysicalStandbyRetypeDBPassword), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			instance.setPhysicalStandbyDbPassword(physicalStandbyDbPassword);
		}

		return true;
	}

	/**
	 * Updates the physical standby Oracle configuration and input fields. If the configuration reports an error,
	 * an error message is shown.
	 */
	private void setPhysicalStandbyOracleParams(final String physicalStandbyOraHome, 
			                                    final String physicalStandbyOracleSid, 
			                                    final String dbPort, 
			                                    final String oraTnsDescription, 
			                                    final String oraTnsInstance)
	{
		if (physicalStandbyOracleConfig == null || !physicalStandbyOraHome.equals(physicalStandbyOracleConfig.getOraHome()))
		{
			physicalStandbyOracleConfig = new TsOracleConfig(physicalStandbyOraHome);
		}

        // Set browse input field w/ this location just incase
        if (!physicalStandbyOraHome.equals(physicalStandbyOraHomeTextField.getText().trim()))
        {
            physicalStandbyOraHomeTextField.setText(physicalStandbyOraHome);
        }

		if (physicalStandbyOracleConfig.isValid())
		{
		    if (physicalStandbyOracleConfig.hasError())
		    {
		        showMessageDialog(physicalStandbyOracleConfig.getError(), JOptionPane.ERROR_MESSAGE);
		    }

		    // Set the TNS name input field w/ the given name if it differs
		    if (physicalStandbyOracleSid != null && !physicalStandbyOracleSid.equals("") &&
		        !physicalStandbyOracleSid.equals(physicalStandbyOracleSidTextField.getText().trim()))
		    {
		        physicalStandbyOracleSidTextField.setText(physicalStandbyOracleSid);
		    }
        }
	}
	
	/**
	 * Tests all aspects of the advanced configuration that the user has filled out.
	 *
	 * @return Whether the test was successful.
	 */
	protected boolean doValidation(boolean validateMountPointOverridesOnly)
	{
		final TsInstanceConfig tempInstance;
		try
		{
			tempInstance = TsInstallConfig.createTempInstance();
		}
		catch (TsConfigServicesException e)
		{
			Trace.traceAlways(e);
			showMessageDialog(TSUtils.getRecursiveLocalizedString(e.getLocalizableMessage()), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		catch (IOException e)
		{
			Trace.traceAlways(e);
			showMessageDialog(e.getMessage(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		boolean success = setUserValues(tempInstance);

		if (!success)
		{
			tempInstance.deleteInstanceIfPossible();
			return false;
		}

		tempInstance.skipSaveServerValues();

		// Validate ASM information
		if (asmApplicable && isASMSpecified() && !validateMountPointOverridesOnly)
		{
			tempInstance.requestValidateASMParameters();
		}

		// Validate data guard information
		if (dataGuardApplicable && !validateMountPointOverridesOnly)
		{
			tempInstance.requestValidateLogShippingParameters();
		}

		// Validate mount point overrides information
		if (mountPointOverridesApplicable)
		{
			tempInstance.requestValidateMountPointOverrides();
		}

		// Show a progress dialog since this may take a while
		final ProgressDialog validationProgressDialog = new ProgressDialog(	this,
																			TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_ValidatingAdvancedConfiguration));
		validationProgressDialog.setTitle(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_Title));

		// Run the validation on a separate thread so the GUI can be updated.
		new TsThread("Config Tool Apply")
		{
			public void runThread()
			{
				try
				{
					try
					{
						tempInstance.commit(new ArrayList(), dialog.new CommitUserInteractions());
					}
					catch (TsConfigUserException e)
					{
						Trace.traceAlways(e);
						destroyProgressDialog(validationProgressDialog);
						validationResults = false;
						showMessageDialog(e.getMessage(), JOptionPane.ERROR_MESSAGE);
						return;
					}
					catch (TsConfigUserCancelException e)
					{
						Trace.trace(e);
						validationResults = false;
						destroyProgressDialog(validationProgressDialog);
						return;
					}
					validationResults = handleValidationResults(tempInstance, validateMountPointOverridesOnly);
					destroyProgressDialog(validationProgressDialog);
				}
				catch (Throwable t)
				{
					Trace.traceAlways(t);
					System.exit(1);
				}
				finally
				{
					tempInstance.deleteInstanceIfPossible();
				}
			}
		}.start();

		validationProgressDialog.setVisible();
		return validationResults;
	}

	/**
	 * Handles the validation and produces and error should the validation not be successful.
	 *
	 * @param instance
	 *            An instance
	 * @return The success or failure of the validation.
	 */
	private boolean handleValidationResults(TsInstanceConfig instance, boolean validateMountPointOverridesOnly)
	{
		ArrayList<String> errorMessages = new ArrayList<String>();
		ArrayList<String> warningMessages = new ArrayList<String>();

		// Check ASM login validity
		if (asmApplicable && isASMSpecified() && !validateMountPointOverridesOnly && !instance.isAsmValidationSuccessful())
		{
			LocalizableString errorMsg = instance.getAsmValidationErrorMessage();
			if (errorMsg == null)
			{
				errorMsg = new LocalizableString(ResourceKey.TsConfigurationTool_UnknownError);
			}
			
			if (!instance.isAsmLoginValid())
			{
				errorMessages.add(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_ASM_LoginInvalid));
				errorMessages.add(TSUtils.getRecursiveLocalizedString(errorMsg));
			}
			if (!instance.isAsmORCLPathValid())
			{
				errorMessages.add(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_ASM_ORCLPathInvalid));
				errorMessages.add(TSUtils.getRecursiveLocalizedString(errorMsg));
			}
			if (instance.isAsmLoginValid() && instance.isAsmORCLPathValid())
			{
				errorMessages.add(TSUtils.getRecursiveLocalizedString(errorMsg));
			}
		}

		// Check log shipping in case not successful
		if (dataGuardApplicable && !validateMountPointOverridesOnly && !instance.isLogShippingValidationSuccessful())
		{
			LocalizableString errorMsg = instance.getLogShippingErrorMessage();

			if (!instance.isLogShippingArchiveLogPathValid())
			{
				errorMessages.add(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_DataGuard_ArchiveLogPathInvalid));
			}
			if (!instance.isLogShippingLogNamePatternValid())
			{
				errorMessages.add(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_DataGuard_LogNamePatternInvalid));
			}
			if (!instance.isLogShippingPhysicalStandbyConnectionValid())
			{
				errorMessages.add(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_DataGuard_PhysicalStandcyConnectionInvalid));
				if (errorMsg != null)
				{
					errorMessages.add(TSUtils.getRecursiveLocalizedString(errorMsg));
				}
			}

			if (errorMsg == null)
			{
				errorMsg = new LocalizableString(ResourceKey.TsConfigurationTool_UnknownError);
			}
			if (errorMessages.size() == 0)
			{
				errorMessages.add(TSUtils.getRecursiveLocalizedString(errorMsg));
			}
		}

		if (mountPointOverridesApplicable)
		{
			LocalizableString errorMsg = instance.getMountPointOverridesErrorMessage();

			if (errorMsg == null)
			{
				errorMsg = new LocalizableString(ResourceKey.TsConfigurationTool_UnknownError);
			}
			int mountPointOverrideStatus = instance.getMountPointOverrideStatus();
			if (mountPointOverrideStatus == MsgValidateMountPointsInfo.STATUS_ERROR)
			{
				errorMessages.add(TSUtils.getRecursiveLocalizedString(errorMsg));
			}
			else if (mountPointOverrideStatus == MsgValidateMountPointsInfo.STATUS_MISSING_MOUNTS_POINTS)
			{
				warningMessages.add(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_MissingMountPoints));
				warningMessages.addAll(instance.getMissingMountPointOverrides());
			}
		}

		String combinedMessage = "";
		if (errorMessages.size() > 0)
		{
			for (String message : errorMessages)
			{
				combinedMessage += (message + "\r\n");
			}
			showMessageDialog(combinedMessage, JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (warningMessages.size() > 0)
		{
			for (String message : warningMessages)
			{
				combinedMessage += (message + "\r\n");
			}
			showMessageDialog(combinedMessage, JOptionPane.WARNING_MESSAGE);
		}
		return true;
	}

	/**
	 * Ensures the progress dialog is destroyed on the event thread
	 *
	 * @param applyProgressDialog
	 */
	private void destroyProgressDialog(final ProgressDialog applyProgressDialog)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				applyProgressDialog.destroy();
			}
		});
	}

	public void actionPerformed(ActionEvent e)
	{
	}

    /**
     *  Display a message dialog box to the user.
     *
     * @param message
     * @param messageType
     */
    private void showMessageDialog(String message, int messageType)
    {
        String title;
        if (messageType == JOptionPane.ERROR_MESSAGE)
        {
            title = ConfigConstants.TITLE_TRANSFORMATION_SERVER_ERROR;
        }
        else if (messageType == JOptionPane.WARNING_MESSAGE)
        {
            title = ConfigConstants.TITLE_TRANSFORMATION_SERVER_WARNING;
        }
        else
        {
            title = getTitle();
        }
        showMessageDialog(message, title, messageType);
    }
    
    /**
     *  Display a message dialog box to the user.
     *
     * @param message
     * @param title
     * @param messageType
     */
    private void showMessageDialog(String message, String title, int messageType)
    {
        if (isVisible())
        {
            GuiUtilities.showMessageDialog(TsAdvancedConfigurationDialog.this, message, title, messageType);
        }
        else // show MessagePane at configuration tool dialog
        {
            GuiUtilities.showMessageDialog(dialog, message, title, messageType);
        }
    }
    
    /**
     *  Show confirmation dialog 
     *
     * @param message
     * @param title
     * @param optionType
     * @return result 
     */
    private int showConfirmDialog(String message, String title, int optionType)
    {
        int result;
        if (isVisible())
        {
            result = GuiUtilities.showConfirmDialog(TsAdvancedConfigurationDialog.this, message, title,
                                                                   optionType);
        }
        else // show MessagePane at configuration tool dialog
        {
            result = GuiUtilities.showConfirmDialog(dialog, message, title, optionType);
        }
        return result;
    } 
	
	/**
	 * @return whether a physical standby database parameter other than the password has changed during the edit.
	 */
	private boolean isPhysicalStandbyDatabaseParamsExceptPasswordsChanged()
	{
		return !equals(getPhysicalStandbyDbUser(), instanceConfig.getPhysicalStandbyDbUser()) ||
			!equals(getPhysicalStandbyOraHome(), instanceConfig.getPhysicalStandbyDbInstallDir()) ||
			!equals(getPhysicalStandbyOracleSid(), instanceConfig.getPhysicalStandbyOraTnsName());
	}
	
	private final class DbPasswordEraser extends PasswordEraser
	{
		@Override
		protected void changed()
		{
			if (canErase(userAction))
			{
				userAction = false;
				if (isPhysicalStandbyDatabaseParamsExceptPasswordsChanged())
				{
					physicalStandbyDbPasswordTextField.setText("");
				}
				else
				{
					physicalStandbyDbPasswordTextField.setText(instanceConfig.getPhysicalStandbyDbPassword());
				}
				userAction = true;
			}
		}
	}
	
   /**
    * Listener to turn on/off the ASM tnsnames.ora file location field
    */
   private class EnableASMTNSNamesLocationCheckboxListener implements ItemListener
   {
       private String lastSeenText = null;

       /* (non-Javadoc)
        * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
        */
       public void itemStateChanged(ItemEvent e)
       {
           String useOracleHomeText = TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_UseOracleHome);
           String text = asmTnsFileLocationTextField.getText();
           if (text.equals(useOracleHomeText))
           {
               text = "";
           }
           if (enableASMTNSFileLocation.isSelected())
           {
               if (userAction)
               {
                   int response = showConfirmDialog(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_SwitchToSQLNetConnection),
                   										ConfigConstants.TITLE_TRANSFORMATION_SERVER_WARNING,
														JOptionPane.OK_CANCEL_OPTION);
                   if (response == javax.swing.JOptionPane.CANCEL_OPTION || response == javax.swing.JOptionPane.NO_OPTION || response == JOptionPane.CLOSED_OPTION)
                   {
                       enableASMTNSFileLocation.setSelected(false);
                       return;
                   }
               }
               asmTnsFileLocationBrowseButton.setEnabled(true);
               asmTnsFileLocationTextField.setEnabled(true);
               asmTnsFileLocationTextField.setText((lastSeenText == null) ? text : lastSeenText);
               asmTnsFileLocationTextField.requestFocus();
           }
           else
           {
               asmTnsFileLocationBrowseButton.setEnabled(false);
               asmTnsFileLocationTextField.setEnabled(false);
               lastSeenText = text;
               asmTnsFileLocationTextField.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_UseOracleHome));
           }
           
           if (userAction)
           {
               userAction = false;
               setAsmParameters(getAsmHome(), getAsmTnsNameFileLocation(false), getAsmTnsName());
               userAction = true;
           }
       }
   }
}
