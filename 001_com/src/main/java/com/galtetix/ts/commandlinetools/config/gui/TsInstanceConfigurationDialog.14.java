package com.galtetix.ts.commandlinetools.config.gui;

import com.galtetix.ts.PrereleaseInfo;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.config.ConfigConstants;
import com.galtetix.ts.commandlinetools.config.InstanceInfo;
import com.galtetix.ts.commandlinetools.config.TsConfigUtils;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.TsJmsConnection;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsOracleConfig;
import com.galtetix.ts.util.TsSybaseConfig;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Properties;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

public class TsInstanceConfigurationDialog extends JDialog
{
    
    /**
     * This class ensures that the instance name only contains
     * {@link Character#isJavaIdentifierPart(char) java identifier parts}, except '$'.
     */
    private static class InstanceNameTextField extends FilterTextField
    {
        @Override
        boolean isValid(String str)
        {
            for (int i = 0; i < str.length(); ++i)
            {
                // Only allow java identifier parts, except '$'.
                if (!Character.isJavaIdentifierPart(str.charAt(i)) || str.charAt(i) == '$')
                {
                    return false;
                }
            }
            return true;
        }
        
        public InstanceNameTextField(int columns)
        {
            super(columns);
        }
    }

    /**
     * Password used to access the database
     */
    private TsPasswordField dbPasswordTextField = null;

    /**
     * The database params
     */
    private Properties dbParams = null;

    /**
     * Checkbox for encrypting data when replication
     */
    private MnemonicJCheckBox specifyReplicateEncryptedDataCheckBox = null;

    /**
     * Checkbox for specifying replication key
     */
    private MnemonicJCheckBox specifyReplicationKeyCheckBox = null;

    /**
     * If true, then a UDB instance is being configured using the UDB type 4 driver. Type 4 divers conect
     * via the port number and hostname of the DB.
     */
    private boolean db2ConnectionType4 = false;

    private transient PasswordEraser winServicePasswordEraser = new WinServicePasswordEraser();
    private JTabbedPane tabbedPane = null;
    private ButtonGroup winServicePanelButtonGroup;
    private final transient TsInstanceConfig instanceConfig;
    private TsTextField instanceNameTextField = null;
    private JPanel winServicePanel = null;
    private JLabel winServiceLogonAsLabel = null;
    private MnemonicJRadioButton winServiceLocalSystemRadioButton = null;
    private MnemonicJRadioButton winServiceOtherAccountRadioButton = null;
    private TsTextField winServiceUserTextField = null;
    private TsPasswordField winServicePasswordTextField = null;
    private MnemonicJLabel winServicePasswordLabel = null;
    private MnemonicJLabel winServiceConfirmPasswordLabel = null;
    private TsPasswordField winServiceConfirmPasswordTextField = null;
    private boolean dbPortApplicable;
    private boolean dbHostApplicable;
    private boolean oracleParamsApplicable;
    private boolean udbParamsApplicable;
    private boolean sybaseParamsApplicable;
    private boolean informixParamsApplicable;
    private boolean sql92ParamsApplicable;
    private boolean alwaysOnApplicable;
    private boolean databaseLogPathOverrideApplicable;
    private String winServiceUserSavedValue = TsInstanceConfig.WIN_LOGIN;
    private char[] winServicePasswordSavedValue = new char[0];
    private char[] winServiceConfirmPasswordSavedValue = new char[0];
    private transient TsOracleConfig oracleConfig = null;
    private transient TsSybaseConfig sybaseConfig = null;
    private boolean userAction = false;
    private String oraTnsDescription;

    protected boolean setDbConnectionRelatedValues(TsInstanceConfig instance, boolean ignoreDbName, boolean skipPrompts) {
        String ret_str;
        String portStr;
        int      port;
        boolean rc = true;

        instance.setServiceUser(getWinServiceUser());
        if (!verifyWinServicePassword()) {
            if (!skipPrompts)
            {
                showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RetypeServicePassword), JOptionPane.ERROR_MESSAGE);
                winServicePasswordTextField.setText("");
                winServiceConfirmPasswordTextField.setText("");
                return false;
            }
            rc = false;
        }

        instance.setServicePassword(getWinServicePassword());
        
        String instanceClasspath = getInstanceClasspath();

        instance.setInstanceClasspath(instanceClasspath);

        String jmsProviderClasspath = getJMSProviderPath();

        instance.setJMSProviderPath(jmsProviderClasspath);
        TsJmsConnection conn = getEngineCommunicationConnection();

        instance.setEngineCommunicationConnection(conn);

        InstanceInfo.ConfigurationMode mode = getConfigurationMode();

        instance.setConfigurationMode(mode);
        if (oracleParamsApplicable) {
            assert (oracleConfig != null);

            if (!oracleConfig.isValid()) {
                if (!skipPrompts) {
                    showMessageDialog(ConfigConstants.INVALID_ORAHOME, JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                rc = false;
            }

            String oraTnsNameFileLocation = getOraTnsNameFileLocation(false);

            if (!oracleConfig.validateTNSNamesFileLocation(oraTnsNameFileLocation)) {
                if (!skipPrompts) {
                    showMessageDialog(oracleConfig.getOracleConfigNotValidMessageGUI(), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                rc = false;
            }

            String oraTnsName = getOraTnsName();

            if (("".equals(oraTnsName) || TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SelectTNSName).equals(oraTnsName)) && "".equals(oraTnsDescription))
            {
                if (!skipPrompts) {
                    showMessageDialog(ConfigConstants.INVALID_ORA_TNS, JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                rc = false;
            }
            
            String masterKey;
            
            if (PrereleaseInfo.isOracleTdeSupportEnabled()) {
                
                // Master key validation.
                masterKey = getOraMasterKey();
                boolean masterKeyIsEmpty = "".equals(masterKey);
                
                if (masterKeyIsEmpty && specifyReplicateEncryptedDataCheckBox.isSelected()) {
                    if (!skipPrompts)
                    {
                        showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_OracleMasterKeyCannotBeEmpty), JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                    rc = false;
                } else {
                    instance.setOracleMasterKey(masterKey);
                }

                String repKey = getReplicationKey();
                
                if ("".equals(repKey) && specifyReplicationKeyCheckBox.isSelected()) {
                    if (!skipPrompts)
                    {
                        showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ReplicationKeyCannotBeEmpty), JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                    rc = false;
                }
                else {
                    instance.setReplicationKey(repKey);
                }
            }
            
            instance.setDbInstallDir(getOraHome());
            instance.setOraTnsName(getOraTnsName());
            instance.setOraTnsDescription(getOraTnsDescription());
            instance.setOraSid(isOraSid());
            instance.setReadOnlyAccessToDb(getReadOnly());
            instance.setArchiveOnlyMode(getArchiveOnly());
            instance.setDbInstance(getOraTnsInstance());
            String tnsNameFileLocation = getOraTnsNameFileLocation(true);
            instance.setTnsNameFileLocation(tnsNameFileLocation);
        }
        if (sybaseParamsApplicable) {
            assert (sybaseConfig != null);

            if (!sybaseConfig.isValid()) {
                if (!skipPrompts) {
                    showMessageDialog(ConfigConstants.INVALID_SYBASE_DIR, JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                rc = false;
            }
            if ("".equals(getSybaseOcs())) {
                if (!skipPrompts) {
                    showMessageDialog(ConfigConstants.INVALID_SYBASE_OCS, JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                rc = false;
            }
            if ("".equals(getSybaseServer())) {
                if (!skipPrompts) {
                    showMessageDialog(ConfigConstants.INVALID_SYBASE_SERVER, JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                rc = false;
            }
            instance.setDbInstallDir(getSybaseDir());
            instance.setSybaseOcs(getSybaseOcs());
            instance.setDbInstance(getSybaseServer());
        }

        if (udbParamsApplicable) {
            instance.setDb2DatabaseConnectionType4(getDb2ConnectionType4());
            instance.setDbInstance(getUdbInstance());
            instance.setDbName(getUdbDatabase());

            if (db2ConnectionType4 == false) {
                // Host and port only apply to the Type 4 driver.
                dbHostApplicable = false;
                dbPortApplicable = false;
            } else {
                dbHostApplicable = true;
                dbPortApplicable = true;

                String hostStr = getDbHostTextField().getText();

                if ("".equals(hostStr)) {
                    showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_UdbHostCantBeEmpty), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
        }

        if (informixParamsApplicable) {
            if (!isInformixHAConnection()) {
                ret_str = getIfmxSvrName();
                if ("".equals(ret_str)) {
                    if (!skipPrompts) {
                        showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_IfmxServerNameCantBeEmpty), JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                    rc = false;
                }
                instance.setIfmxSvrName(ret_str);


                String hostName = getDbHost();


                instance.setDbHost(hostName);
            } else {
                ret_str = getInformixCMGroupName();
                if ("".equals(ret_str)) {
                    if (!skipPrompts) {
                        showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_InformixCMGroupNameCantBeEmpty), JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                    rc = false;
                }
                instance.setInformixCMGroupName(ret_str);

                ret_str = getInformixSQLHostsFile();
                if ("".equals(ret_str)) {
                    if (!skipPrompts) {
                        showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_InformixSQLHostsFileCantBeEmpty), JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                    rc = false;
                }
                else if (!new File(ret_str).exists()) {
                    if (!skipPrompts) {
                        showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_InformixSQLHostsFileDoesNotExist), JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                    rc = false;
                }
                instance.setInformixSQLHostsFile(ret_str);
            }

        }

        if (!ignoreDbName) {
            String dbName = getDbName();

            if ("".equals(dbName)) {
                if (!skipPrompts) {
                    showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DBNameCantBeEmpty), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                rc = false;
            }
            if (TsConfigUtils.isSystemDatabase(TransformationServerProduct.getProductId(),dbName)) {
                if (!skipPrompts) {
                    showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_CannotUseSystemDatabases, new Object[] { TransformationServerProduct.getProductName() }), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                rc = false;
            }
            instance.setDbName(dbName);
        }

        if (sql92ParamsApplicable) {
            String classname = getJdbcDriverTextField().getText();

            if (classname == null || classname.length() < 1) {
                showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_JDBCSpecifyClassname), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            instanceConfig.setJdbcClassname(classname);
        }

        portStr = getDbPort();
        if (portStr != null) {
            port = instance.parsePort(portStr);
            if (port == -1) {
                if (!skipPrompts) {
                    showMessageDialog(ConfigConstants.INVALID_PORT, JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                rc = false;
            }
        }
        instance.setDbPort(portStr);

        // Assign the DB Params
        Properties p = getDbParams();

        instance.setDbParams(p);
        // Get DB user name and password.
        String dbUser = getDbUser();
        if ("".equals(dbUser)) {
            if (!skipPrompts) {
                showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DBUserCannotBeEmpty), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            rc = false;
        }
        instance.setDbUser(dbUser);
        ret_str = getDbPassword();

        boolean isOracle = TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.TsOracleRedo ||
            TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.TsOracleTrigger;

        if ("\u0001===========".equals(ret_str) ||
           ("".equals(ret_str) && isOracle)) {

            if (!skipPrompts) {
                showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RetypeDBPassword), JOptionPane.ERROR_MESSAGE);

                if (tabbedPane != null) {
                    tabbedPane.setSelectedComponent(getInstanceConfigPanel());
                }
                setDbAuthentication(dbUser, "");
                dbPasswordTextField.requestFocusInWindow();
                if (sql92ParamsApplicable) {
                    getJDBCPasswordField().setText("");
                    getJDBCConfirmPasswordField().setText("");
                    getJDBCPasswordField().requestFocusInWindow();
                }
                return false;
            } else {
                rc = false;
            }
        }

        if (sql92ParamsApplicable && !verifyJDBCPassword()) {
            showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsJdbcConnectionDialog_PasswordAndConfirmDontMatchDialog), JOptionPane.ERROR_MESSAGE);
            getJDBCPasswordField().setText("");
            getJDBCConfirmPasswordField().setText("");
            return false;
        }
        instance.setDbPassword(ret_str);

        instance.setDbHost(getDbHost());

        if(alwaysOnApplicable) {
            instance.setMssqlArchiveLogHosts(getMSSQLArchiveLogHosts());
        }
        if(databaseLogPathOverrideApplicable) {
            instance.setMountPointOverrides(getDatabaseLogPaths(), getDatabaseLogPathOverrides());
        }
        return rc;
    }

    /**
     * Returns the dbParams
     * @return Properties
     */
    private Properties getDbParams() {
        return dbParams;
    }

    //=========================================================================
    //================= Windows Service GUI Components ========================
    //=========================================================================

    /**
     * This method initializes instanceNameTextField
     *
     * @return TsTextField
     */
    private TsTextField getInstanceNameTextField() {
        if (instanceNameTextField == null) {
            instanceNameTextField = new InstanceNameTextField(20);
            instanceNameTextField.getDocument().addDocumentListener(winServicePasswordEraser);
        }

        return instanceNameTextField;
    }

    /**
     * This method initializes winServicePanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getWinServicePanel() {
        if (winServicePanel == null) {
            GridBagConstraints gridBagConstraints36 = new GridBagConstraints();

            gridBagConstraints36.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints36.gridy = 4;
            gridBagConstraints36.weightx = 1.0D;
            gridBagConstraints36.insets = new Insets(0, 0, 5, 10);
            gridBagConstraints36.gridx = 1;

            GridBagConstraints gridBagConstraints34 = new GridBagConstraints();

            gridBagConstraints34.gridx = 0;
            gridBagConstraints34.anchor = GridBagConstraints.WEST;
            gridBagConstraints34.insets = new Insets(0, 50, 5, 5);
            gridBagConstraints34.gridy = 4;
            winServiceConfirmPasswordLabel = new MnemonicJLabel();
            winServiceConfirmPasswordLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ConfirmPasswordLabel));

            GridBagConstraints gridBagConstraints35 = new GridBagConstraints();

            gridBagConstraints35.gridx = 0;
            gridBagConstraints35.anchor = GridBagConstraints.WEST;
            gridBagConstraints35.insets = new Insets(0, 50, 5, 5);
            gridBagConstraints35.gridy = 3;
            winServicePasswordLabel = new MnemonicJLabel();
            winServicePasswordLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_PasswordLabel));

            GridBagConstraints gridBagConstraints33 = new GridBagConstraints();

            gridBagConstraints33.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints33.gridy = 3;
            gridBagConstraints33.weightx = 1.0D;
            gridBagConstraints33.insets = new Insets(0, 0, 5, 10);
            gridBagConstraints33.gridx = 1;

            GridBagConstraints gridBagConstraints32 = new GridBagConstraints();

            gridBagConstraints32.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints32.gridy = 2;
            gridBagConstraints32.weightx = 1.0D;
            gridBagConstraints32.insets = new Insets(0, 0, 5, 10);
            gridBagConstraints32.gridx = 1;

            GridBagConstraints gridBagConstraints31 = new GridBagConstraints();

            gridBagConstraints31.anchor = GridBagConstraints.WEST;
            gridBagConstraints31.insets = new Insets(5, 10, 5, 5);
            gridBagConstraints31.gridx = 0;
            gridBagConstraints31.gridy = 0;
            gridBagConstraints31.gridwidth = 2;

            GridBagConstraints gridBagConstraints30 = new GridBagConstraints();

            gridBagConstraints30.gridx = 0;
            gridBagConstraints30.anchor = GridBagConstraints.WEST;
            gridBagConstraints30.insets = new Insets(0, 10, 5, 5);
            gridBagConstraints30.gridy = 2;

            GridBagConstraints gridBagConstraints29 = new GridBagConstraints();

            gridBagConstraints29.gridx = 0;
            gridBagConstraints29.anchor = GridBagConstraints.WEST;
            gridBagConstraints29.gridwidth = 2;
            gridBagConstraints29.insets = new Insets(0, 10, 5, 5);
            gridBagConstraints29.gridy = 1;
            winServiceLogonAsLabel = new JLabel();
            winServiceLogonAsLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_LogOnAsLabel));
            winServicePanel = new JPanel();
            winServicePanel.setLayout(new GridBagLayout());
            winServicePanel.setBorder(BorderFactory.createTitledBorder(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_WindowsServiceTitle)));
            winServicePanel.add(winServiceLogonAsLabel, gridBagConstraints31);
            winServicePanel.add(getWinServiceLocalSystemRadioButton(), gridBagConstraints29);
            winServicePanel.add(getWinServiceOtherAccountRadioButton(), gridBagConstraints30);
            winServicePanel.add(getWinServiceUserTextField(), gridBagConstraints32);
            winServicePanel.add(getWinServicePasswordTextField(), gridBagConstraints33);
            winServicePanel.add(winServicePasswordLabel, gridBagConstraints35);
            winServicePanel.add(winServiceConfirmPasswordLabel, gridBagConstraints34);
            winServicePanel.add(getWinServiceConfirmPasswordTextField(), gridBagConstraints36);
            winServicePanelButtonGroup = new ButtonGroup();
            winServicePanelButtonGroup.add(getWinServiceLocalSystemRadioButton());
            winServicePanelButtonGroup.add(getWinServiceOtherAccountRadioButton());

            winServicePasswordLabel.setLabelFor(winServicePasswordTextField);
            winServiceConfirmPasswordLabel.setLabelFor(winServiceConfirmPasswordTextField);
        }

        return winServicePanel;
    }
    
    /**
     * This method initializes winServiceLocalSystemRadioButton 
     * 	
     * @return javax.swing.JRadioButton 
     */
    private JRadioButton getWinServiceLocalSystemRadioButton() {
    	if (winServiceLocalSystemRadioButton == null) {
    		winServiceLocalSystemRadioButton = new MnemonicJRadioButton();
    		winServiceLocalSystemRadioButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_LocalSystemAccountRadioButton));
                winServiceLocalSystemRadioButton.addItemListener(new ItemListener() {

                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        if (userAction && winServiceLocalSystemRadioButton.isSelected()) {
                            userAction = false;
                            setWinServiceParams("LocalSystem", "");
                            userAction = true;
                        }
                    }
                });
            
    	}
    	return winServiceLocalSystemRadioButton;
    }
    
    /**
     * This method initializes winServiceOtherAccountRadioButton 
     * 	
     * @return javax.swing.JRadioButton 
     */
    private JRadioButton getWinServiceOtherAccountRadioButton() {
    	if (winServiceOtherAccountRadioButton == null) {
            winServiceOtherAccountRadioButton = new MnemonicJRadioButton();
            winServiceOtherAccountRadioButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ThisAccountRadioButton));
            winServiceOtherAccountRadioButton.addItemListener(new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent e) {

                    if (userAction) {
                        userAction = false;
                        if (winServiceOtherAccountRadioButton.isSelected()) {
                            //set values
                            setWinServiceParams(winServiceUserSavedValue, new String(winServicePasswordSavedValue));
                            winServiceConfirmPasswordTextField.setText(new String(winServiceConfirmPasswordSavedValue));
                        } else {
                            //save values in case user switches back
                            winServiceUserSavedValue = winServiceUserTextField.getText();
                            winServicePasswordSavedValue = winServicePasswordTextField.getPassword();
                            winServiceConfirmPasswordSavedValue = winServiceConfirmPasswordTextField.getPassword();
                        }
                        userAction = true;
                    }
                }
            });
    	}
    	return winServiceOtherAccountRadioButton;
    }
    
    /**
     * This method initializes winServiceUserTextField 
     * 	
     * @return TsTextField 
     */
    private TsTextField getWinServiceUserTextField() {
        if (winServiceUserTextField == null) {
            winServiceUserTextField = new TsTextField();
            winServiceUserTextField.getDocument().addDocumentListener(winServicePasswordEraser);
        }
        return winServiceUserTextField;
    }

}
