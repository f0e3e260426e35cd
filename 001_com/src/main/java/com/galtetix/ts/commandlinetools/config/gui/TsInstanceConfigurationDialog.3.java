package com.galtetix.ts.commandlinetools.config.gui;
import com.galtetix.ts.PrereleaseInfo;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.statistics.database.DashboardConstants;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsOracleConfig;
import com.galtetix.ts.util.TsSybaseConfig;
import com.galtetix.ts.util.TsUdbConfig;
import java.io.File;
import java.util.Comparator;
import java.util.List;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class TsInstanceConfigurationDialog extends JDialog
{
   private static final String PATH_SEPARATOR = System.getProperty("path.separator"); //$NON-NLS-1$

   private PortTextField dbPortTextField = null;
   private transient PasswordEraser dbPasswordEraser = new DbPasswordEraser();
   private transient PasswordEraser winServicePasswordEraser = new WinServicePasswordEraser();
   private DefaultListModel instanceClasspathListModel = new DefaultListModel();
   
   // The selected instance
   private final transient TsInstanceConfig instanceConfig;

   // A text field to allow editing of the instance name for new instances 
   private TsTextField instanceNameTextField = null;
   // A JLabel to represent the instance name for instances that already exist. 
   private JLabel instanceNameTextLabel = null;

   private MnemonicJRadioButton winServiceLocalSystemRadioButton = null;
   private MnemonicJRadioButton winServiceOtherAccountRadioButton = null;
   private TsTextField winServiceUserTextField = null;
   private TsPasswordField winServicePasswordTextField = null;
   private TsPasswordField winServiceConfirmPasswordTextField = null;

   private boolean isRecovering;

   private TsPasswordField dsPasswordField = null;
   private TsPasswordField dsConfirmPasswordField = null;

   private MnemonicJRadioButton tcpipRadioButton = null;
   private MnemonicJRadioButton jmsRadioButton = null;
   private DefaultListModel jmsClasspathListModel = new DefaultListModel();
   private boolean dsAuthenticationApplicable;

   private boolean dbPortApplicable; // If we support this or not
   private boolean winServiceApplicable; // If we support this or not
   private boolean oracleParamsApplicable; //Are we configuring Oracle block
   private boolean udbParamsApplicable; //Are we configuring UDB block
   private boolean db2zParamsApplicable; //Are we configuring DB2/z block
   private boolean postgreSQLParamsApplicable; //Are we configuring PostgreSQL block
   private boolean sybaseParamsApplicable; //Are we configuring Sybase block
   private boolean informixParamsApplicable; //Are we configuring Informix block
   private boolean tnsNameEditable; // Can we edit the TnsNames, ie does the database support it?
   private boolean alwaysOnApplicable;
   private boolean databaseLogPathOverrideApplicable;
   private boolean communicationApplicable = true; //Communication block
   private boolean replicationKeyApplicable;
   private static boolean mySqlParamsApplicable;
   private TsTextField oraHomeTextField = null;
   private DefaultComboBoxModel udbInstanceModel = null;
   private DefaultComboBoxModel udbDatabaseModel = null;
   private TsTextField tnsFileLocationTextField = null;
   private JComboBox tnsNameComboBox = null;
   private DefaultComboBoxModel tnsNameModel = null;
   private transient TsOracleConfig oracleConfig = null;
   private transient TsSybaseConfig sybaseConfig = null;
   private String oraTnsDescription; // This variable will hold the TNS Description that resides in the
   // ts.instance_config

   //ifmx params
   private MnemonicJRadioButton informixDirectConnectionRadioButton = null;
   private MnemonicJRadioButton informixHAConnectionRadioButton = null;
   private TsTextField ifmxSvrNameTextField = null;

   // sybase params
   private JComboBox sybaseOcsComboBox = null;
   private DefaultComboBoxModel sybaseOcsModel = null;
   private JComboBox sybaseServerComboBox = null;
   private DefaultComboBoxModel sybaseServerModel = null;
   private TsTextField sybaseDirectoryTextField = null;

   private IntTextField maxMemoryTextField = null; //Let user specify amount of memory an instance is allowed to use
   private IntTextField stagingStoreDiskQuotaGBTextField = null;

   /**
    * If there is an error creating the oracle/udb section of the dialog
    * makeVisible will be set to false.
    */
   public boolean makeVisible = true;

   /**
    * Initialize the text fields using information from the{@link #instanceConfig}
    */
   private void initTextFields()
   {
      // Instance Name
      if (instanceConfig.isTemporary())
      {
         // In the creation dialog, initialize the field to empty
         setInstanceName(""); //$NON-NLS-1$
      }
      else
      {
         setInstanceName(instanceConfig.getName());
      }

      String servicePassword = instanceConfig.getServicePassword();
      setWinServiceParams(instanceConfig.getServiceUser(), servicePassword);
      if (!"\u0001===========".equals(servicePassword)) //$NON-NLS-1$
      {
         // Protect the stored password from being changed
         winServicePasswordEraser.protectPassword();
      }

      // Memory
      setMaxMemoryTextField();
      setStagingStoreDiskQuotaTextField();

      // Instance Classpath
      setInstanceClasspath(instanceConfig.getInstanceClasspath());
      // Only retrieve customer database configuration parameters when they are known.
      if (instanceConfig.isCustomerDatabaseParamsKnown())
      {

         setDbName(instanceConfig.getDbName());
         if (!instanceConfig.getReadOnlyAccessToDb())
         {
            setDbSchema(instanceConfig.getSchema());
         }
         setDbParams(instanceConfig.getDbParams());
         setDbHost(instanceConfig.getDbHost());
         setDbPort(instanceConfig.getDbPort());
         String dbPassword = instanceConfig.getDbPassword();
         setDbAuthentication(instanceConfig.getDbUser(), dbPassword);
         setMySqlBinaryLogLocation(instanceConfig.getMySqlBinaryLogDirectory());
         if (!"\u0001===========".equals(dbPassword)) //$NON-NLS-1$
         {
            // Protect the stored password from being changed
            dbPasswordEraser.protectPassword();
         }

         String tnsNameFileLocation = instanceConfig.getTnsNameFileLocation();

         if (null != tnsNameFileLocation && tnsNameFileLocation.length() > 0)
         {
            File tempPath = new File(tnsNameFileLocation);
            tnsNameFileLocation = tempPath.getParent();
         }

         setOracleParams(instanceConfig.getDbInstallDir(), instanceConfig.getOraTnsName(), instanceConfig
            .getDbPort(), instanceConfig.getOraTnsDescription(), instanceConfig.getDbInstance(), tnsNameFileLocation);
         if (PrereleaseInfo.isOracleTdeSupportEnabled())
         {
            setOracleMasterKeyParams(instanceConfig.getOracleMasterKey());
            if (replicationKeyApplicable)
            {
               setReplicationKeyParams(instanceConfig.getReplicationKey());
            }
         }

         //Sybase connection parameters
         setSybaseParams(instanceConfig.getDbInstallDir(), instanceConfig.getSybaseOcs(), instanceConfig
            .getDbInstance(), instanceConfig.getDbPort());

         setUdbParams(instanceConfig.getDbInstance(), instanceConfig.getDbName());
         setPostgreSQLParams(instanceConfig.getDbInstance(), instanceConfig.getDbName());
         setMySqlParams(instanceConfig.getDbInstance(), instanceConfig.getDbName());

      }

      if (!isRecovering)
      {
         setServerPort(instanceConfig.getTcpPort());
         if (DashboardConstants.ENABLED)
         {
            setDerbyPort(instanceConfig.getDerbyPort());
         }

         setFastloadPath(instanceConfig.getFastloadPath());
         setDriverPath(instanceConfig.getInstanceClasspath());
         setArchiveDir(instanceConfig.getArchiveDirectory());
         setDsPassword(instanceConfig.getDsPassword());
         //Informix Direct vs HA_Connection parameters
         if (informixParamsApplicable)
         {

            String informixCMGroupName = instanceConfig.getInformixCMGroupName();
            String informixSQLHostsFile = instanceConfig.getInformixSQLHostsFile();

            if ((informixCMGroupName != null && informixSQLHostsFile != null)
               && (informixCMGroupName.length() > 0 || informixSQLHostsFile.length() > 0))
            {
               //HA_CONNECTION
               informixDirectConnectionRadioButton.setSelected(false);
               informixHAConnectionRadioButton.setSelected(true);

               setInformixSQLHostsFile(informixSQLHostsFile);
               setInformixCMGroupName(informixCMGroupName);

            }
            else
            {
               //DIRECT_CONNECTION
               informixDirectConnectionRadioButton.setSelected(true);
               informixHAConnectionRadioButton.setSelected(false);

               setIfmxSvrName(instanceConfig.getIfmxSvrName());
            }

            enableInformixConnectionParameters();
         }

      }

      // JMS Properties
      if (communicationApplicable)
      {
         setEngineCommunicationJMS((instanceConfig.getEngineCommunicationConnection() != null));
         setJMSProviderPath(instanceConfig.getJMSProviderPath());
      }

      setJDBCConfigurationParamaters();

      if (alwaysOnApplicable)
      {
         setMicrosoftSQLArchiveLogDirectoryPath(instanceConfig.getArchiveDirectory());
         setMSSQLArchiveLogHosts(instanceConfig.getMssqlArchiveLogHosts());
      }
      if (databaseLogPathOverrideApplicable)
      {
         setDatabaseLogPathOverrides(instanceConfig.getMountPoints(), instanceConfig.getMountPointOverrides());
      }

      if (db2zParamsApplicable)
      {
         setZosSshPort(instanceConfig.getZosSshPort());
         setZosWlmEnvironment(instanceConfig.getZosWlmEnvironment());
         setZosLoadLibrary(instanceConfig.getZosLoadLibrary());
      }
   }

   private void setPostgreSQLParams(String dbInstance, String dbName)
   {
      if (postgreSQLParamsApplicable)
      {
      }
   }

   private void setMySqlParams(String dbInstance, String dbName)
   {
      if (mySqlParamsApplicable)
      {
      }
   }

   private void setOracleMasterKeyParams(String mkey)
   {
      if (oracleParamsApplicable)
      {
         if (!mkey.equals("")) //$NON-NLS-1$
         {
            getOracleEncryptedDataCheckbox().setSelected(true);
            getDbMasterKeyTextField().setText(mkey);
         }
      }
   }

   private void setReplicationKeyParams(String replicationKey)
   {
      if (replicationKeyApplicable)
      {
         if (!replicationKey.equals("")) //$NON-NLS-1$
         {
            getReplicationKeyCheckbox().setSelected(true);
            getDbReplicationKeyTextField().setText(replicationKey);
         }
      }
   }

   /**
    * Function used to set UDB params:
    * 1) db install dir (internal object)
    * 2) database (edit box)
    * @param database Name of the database.
    * @param udbInstance the instance name.
    */
   private void setUdbParams(String udbInstance, String database)
   {
      if (udbParamsApplicable)
      {
         TsUdbConfig udbConfig = TsUdbConfig.getInstance();

         if (!udbConfig.isValid())
         {
            showMessageDialog(udbConfig.getErrorMsg(), JOptionPane.ERROR_MESSAGE);
            if (udbConfig.getErrorResourceKey().equals(
               ResourceKey.TsUdbEnvironment_UDBRegistryNotFound))
            {
               // if the error key is UDB_REGISTRY_NOT_FOUND, which is returned when
               // udb int is not found, set makeVisible to false in order to cancel the
               // displaying of the dialog.
               this.makeVisible = false;
            }
            return;
         }

         // populate the instance name combo box
         List instances = udbConfig.getInstances();

         // If instanceName is not set, read from environment
         if (udbInstance == null)
         {
            udbInstance = System.getenv("DB2INSTANCE"); //$NON-NLS-1$
         }

         if (udbInstance == null)
         {
            // Just use the first instance in the list
            udbInstance = (String) instances.get(0);
         }

         Object selectedInstance = populateDropdown(instances, udbInstance, udbInstanceModel,
            new Comparator()
            {
               public int compare(Object arg0, Object arg1)
               {
                  return ((String) arg0).compareTo((String) arg1);
               }
            });

         // now populate database combo box
         List db = udbConfig.getDatabases((String) selectedInstance);

         if (database == null)
         {
            database = ""; //$NON-NLS-1$
         }

         String dbName = instanceConfig.getDbName();
         if (dbName != null && 0 < dbName.length() && !db.contains(dbName))
         {
            db.add(dbName);
         }
         populateDropdown(db, database, udbDatabaseModel, new Comparator()
         {
            public int compare(Object arg0, Object arg1)
            {
               return ((String) arg0).compareTo((String) arg1);
            }
         });
      }
   }

   private void setSybaseParams(String sybaseDir, String sybaseOcs, String sybaseServer, String dbPort)
   {
      if (!sybaseParamsApplicable)
      {
         return;
      }

      if (sybaseConfig == null || !sybaseDir.equals(sybaseConfig.getSybaseDirectory()))
      {
         sybaseConfig = new TsSybaseConfig(sybaseDir);
      }

      // Visual feedback.
      if (!sybaseDir.equals(sybaseDirectoryTextField.getText()))
      {
         sybaseDirectoryTextField.setText(sybaseDir);
      }

      if (!sybaseConfig.isValid())
      {
         disableComboBox(sybaseOcsComboBox, sybaseOcsModel, TSUtils.getLocalizedString(
            ResourceKey.TsInstanceConfigurationDialog_NeedValidSybaseDirectory));
         disableComboBox(sybaseServerComboBox, sybaseServerModel, TSUtils
            .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_NeedValidSybaseDirectory));
         disableDbPortTextField();
         return;
      }

      sybaseOcsComboBox.setEnabled(true);
      List ocsVersions = sybaseConfig.getOcsVersions();
      Object selectedOcs = populateDropdown(ocsVersions, sybaseOcs, sybaseOcsModel, new Comparator()
      {
         public int compare(Object arg0, Object arg1)
         {
            return ((String) arg0).compareTo((String) arg1);
         }
      });
      if (selectedOcs == null)
      {
         sybaseOcsModel.setSelectedItem(TSUtils
            .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SelectSybaseOCS));
      }

      sybaseServerComboBox.setEnabled(true);
      List serverList = sybaseConfig.getServerList();
      TsSybaseConfig.ServerEntry selectedServer = (TsSybaseConfig.ServerEntry) populateDropdown(
         serverList, sybaseServer, sybaseServerModel, new Comparator()
         {
            public int compare(Object arg0, Object arg1)
            {
               return ((TsSybaseConfig.ServerEntry) arg0).getName().compareTo((String) arg1);
            }
         }
         );
      if (selectedServer != null)
      {
         setDbPortTextField(selectedServer, dbPort);
      }
      else if (sybaseServer.matches("[^\\s]+")) //$NON-NLS-1$
      {
         // In this branch, we can have the user type his own value in the combo box.
         // This is for the cases that he has loaded only a verson, and his sybase server
         // is not installed on this machine.
         sybaseServerComboBox.setSelectedItem(sybaseServer); //Visually set the value.

         dbPortTextField.setEnabled(true);
         dbPortTextField.setText(dbPort);
      }
      else
      {
         sybaseServerModel.setSelectedItem(TSUtils
            .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SelectSybaseServerName));

         disableDbPortTextField();
      }
   }

   private void setOracleParams(String oraHome, String oraTnsName, String dbPort, String oraTnsDescription,
      String oraTnsInstance, String oraTnsNameFileLocation)
   {
      if (!oracleParamsApplicable)
      {
         return;
      }

      // Test to see if we can reuse our existing oracleConfig, or if we need to reinstantiate.
      if (oracleConfig == null || !oraHome.equals(oracleConfig.getOraHome()))
      {
         oracleConfig = new TsOracleConfig(oraHome);
      }

      // Visual feedback.
      if (!oraHome.equals(oraHomeTextField.getText().trim()))
      {
         oraHomeTextField.setText(oraHome);
      }

      this.oraTnsDescription = oraTnsDescription;
      if (!oraTnsDescription.equals("")) //$NON-NLS-1$
      {
         TsOracleConfig.TnsEntry tns = TsOracleConfig.parseTnsDescription(oraTnsDescription);
         if (tns == null)
         {
            disableComboBox(tnsNameComboBox, tnsNameModel, TSUtils
               .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ErrorInAdvancedDialog));
            disableDbPortTextField();
         }
         else
         {
            disableComboBox(tnsNameComboBox, tnsNameModel, TSUtils
               .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SeeAdvancedDialog));
            setDbPortTextField(tns, dbPort);
         }
      }
      else if (oracleConfig.isValid())
      {
         // Show the saved TNS names file location if it differs from the one displayed
         if (null != oraTnsNameFileLocation && !oraTnsNameFileLocation.equals("") //$NON-NLS-1$
            && !oraTnsNameFileLocation.equals(tnsFileLocationTextField.getText().trim()))
         {
            tnsFileLocationTextField.setText(oraTnsNameFileLocation);
         }
         if (!oracleConfig.validateTNSNamesFileLocation(oraTnsNameFileLocation))
         {
            oracleConfig.setTnsNameFileLocation(null);
            oracleConfig.clearTnsList();
            disableComboBox(tnsNameComboBox, tnsNameModel, oracleConfig
               .getTnsNamesFileLocationNotValidMessageGUI());
            disableDbPortTextField();
            return;
         }

         oracleConfig.setTnsNameFileLocation(oraTnsNameFileLocation);

         List tnsList = oracleConfig.getTnsList();
         if (oracleConfig.hasError())
         {
            showMessageDialog(oracleConfig.getError(), JOptionPane.ERROR_MESSAGE);
         }

         if (null != tnsList && tnsList.size() != 0 || tnsNameEditable)
         {
            tnsNameComboBox.setEnabled(true);
            if (tnsList != null)
            {
               TsOracleConfig.TnsEntry selectedTns = (TsOracleConfig.TnsEntry)
                  populateDropdown(tnsList, oraTnsName, tnsNameModel, new Comparator()
                  {
                     public int compare(Object arg0, Object arg1)
                     {
                        return ((TsOracleConfig.TnsEntry) arg0).getName().compareTo((String) arg1);
                     }
                  });
               if (selectedTns != null)
               {
                  setDbPortTextField(selectedTns, dbPort);
               }
            }
            else if (tnsNameEditable && !"".equals(oraTnsName))
            {
               // In this branch, we can have the user type his own value in the combo box.
               tnsNameComboBox.setSelectedItem(oraTnsName);
            }
            else
            {
               tnsNameModel.setSelectedItem(TSUtils
                  .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SelectTNSName));
               disableDbPortTextField();
            }
         }
         else
         // No TNS entries and the TNS name can not be edited.
         {
            disableComboBox(tnsNameComboBox, tnsNameModel, TSUtils
               .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_NoTNSEntriesDefined));
            disableDbPortTextField();
         }
      }
      else
      // if we're not valid, disable the TNS name combo box.
      {
         disableComboBox(tnsNameComboBox, tnsNameModel, oracleConfig.getOracleConfigNotValidMessageGUI());
         disableDbPortTextField();
      }
   }

   /**
    * Populates the dropdown box with a list containing possible options.
    *
    * @param list
    * The list to be used to populate list. These strings should be
    * unique.
    * @param selectedText
    * The word we want be selected by default (on associated text
    * field).
    * @param comboBoxModel
    * Model for the dropdown.
    * @param comparator
    * Comparator used to compare list with text
    * @return the item selected, or null if none was selected.
    */
   protected Object populateDropdown(List list, String selectedText, DefaultComboBoxModel comboBoxModel,
      Comparator comparator)
   {
      if (selectedText == null)
      {
         return null;
      }

      Object selectedItem = null;
      comboBoxModel.removeAllElements();
      int size = list.size();
      for (int i = 0; i < size; i++)
      {
         Object item = list.get(i);
         comboBoxModel.addElement(item);
         if (comparator.compare(item, selectedText) == 0)
         {
            comboBoxModel.setSelectedItem(item);
            selectedItem = item;
         }
      }

      return selectedItem;
   }

   protected void disableComboBox(JComboBox comboBox, DefaultComboBoxModel comboBoxModel, String text)
   {
      comboBox.setEnabled(false);
      comboBoxModel.removeAllElements();
      comboBoxModel.addElement(text);
      comboBox.setSelectedIndex(0);
   }

   // Disables the dbPortTextField as long as it is applicable
   private void disableDbPortTextField()
   {
      if (dbPortApplicable)
      {
         dbPortTextField.setEnabled(false);
         dbPortTextField.setText(""); //$NON-NLS-1$
      }
   }

   // Uneditable if TNS Name has non-wildcard port.
   private void setDbPortTextField(TsOracleConfig.TnsEntry tns, String dbPort)
   {
      if (dbPortApplicable)
      {
         if (tns.isTcpEntry())
         {
            dbPortTextField.setText(tns.getPort());
            if (tns.multiplePortsFound())
            {
               dbPortTextField.setEnabled(true);
            }
            else
            {
               dbPortTextField.setEnabled(false);
            }
         }
         else
         {
            dbPortTextField.setEnabled(true);
            dbPortTextField.setText(dbPort);
         }
      }
   }

   // Uneditable if sybase server has a non-null port.
   private void setDbPortTextField(TsSybaseConfig.ServerEntry server, String dbPort)
   {
      if (server.getPort() != null)
      {
         dbPortTextField.setEnabled(false);
         dbPortTextField.setText(server.getPort());
      }
      else
      {
         dbPortTextField.setEnabled(true);
         dbPortTextField.setText(dbPort);
      }
   }

   private void setDsPassword(String password)
   {
      if (dsAuthenticationApplicable)
      {
         assert password != null;
         dsPasswordField.setText(password);
         dsConfirmPasswordField.setText(password);
      }
   }

   private void setIfmxSvrName(String ifmxSvrName)
   {
      if (informixParamsApplicable)
      {
         ifmxSvrNameTextField.setText(ifmxSvrName);
      }
   }

   private void setEngineCommunicationJMS(boolean jmsEngineCommunication)
   {
      if (jmsEngineCommunication)
      {
         jmsRadioButton.setSelected(true);
      }
      else
      {
         tcpipRadioButton.setSelected(true);
      }
   }

   private void setMaxMemoryTextField()
   {
      String savedValue = instanceConfig.getMaxMemory();
      if (!instanceConfig.isTemporary() && (savedValue != null) && !savedValue.equals("")) //$NON-NLS-1$
      {
         // If an instance already exists, simply set the value in the max memory text field.
         maxMemoryTextField.setText(instanceConfig.getMaxMemory());
      }
      else
      {
         // If there is no previous memory set, or it is a new instance, use the default value.
         maxMemoryTextField.setText(String.valueOf(TSUtils.getDefaultMemorySize()));
      }
   }

   private void setStagingStoreDiskQuotaTextField()
   {
      String savedValue = instanceConfig.getStagingStoreDiskSpaceGB();
      if (!instanceConfig.isTemporary() && (savedValue != null) && !savedValue.equals("")) //$NON-NLS-1$
      {
         // If an instance already exists, simply set the value in the staging store disk quota text field.
         stagingStoreDiskQuotaGBTextField.setText(instanceConfig.getStagingStoreDiskSpaceGB());
      }
      else
      {
         // If there is no previous quota set, or it is a new instance, use the default value.
         stagingStoreDiskQuotaGBTextField.setText("100"); //$NON-NLS-1$
      }
   }

   private void setInstanceName(String name)
   {
      instanceNameTextField.setText(name);
      instanceNameTextLabel.setText(name);
   }

   private void setWinServiceParams(String user, String password)
   {
      if (user == null) // No service user when the Windows service is not applicable.
      {
         assert !winServiceApplicable;
      }
      else if ("LocalSystem".equals(user)) //$NON-NLS-1$
      {
         winServiceLocalSystemRadioButton.setSelected(true);
         winServiceUserTextField.setText(""); //$NON-NLS-1$
         winServicePasswordTextField.setText(""); //$NON-NLS-1$
         winServiceConfirmPasswordTextField.setText(""); //$NON-NLS-1$

         winServiceUserTextField.setEnabled(false);
         winServicePasswordTextField.setEnabled(false);
         winServiceConfirmPasswordTextField.setEnabled(false);
      }
      else
      {
         winServiceOtherAccountRadioButton.setSelected(true);
         winServiceUserTextField.setText(user);
         winServicePasswordTextField.setText(password);
         winServiceConfirmPasswordTextField.setText(password);

         winServiceUserTextField.setEnabled(true);
         winServicePasswordTextField.setEnabled(true);
         winServiceConfirmPasswordTextField.setEnabled(true);
      }
   }

   private void setInstanceClasspath(String instanceClasspath)
   {
      // Clear our existing path
      instanceClasspathListModel.clear();

      if (instanceClasspath == null || instanceClasspath.equals("")) //$NON-NLS-1$
      {
         return;
      }

      // Create a list of paths
      String[] path = instanceClasspath.split(PATH_SEPARATOR);

      for (int i = 0; i < path.length; i++)
      {
         String pathElement = path[i];
         if (!pathElement.equals("")) //$NON-NLS-1$
         {
            instanceClasspathListModel.addElement(pathElement);
         }
      }

      return;
   }

   private void setJMSProviderPath(String jmsProviderPath)
   {
      // Clear our existing path
      jmsClasspathListModel.clear();

      if (jmsProviderPath == null || jmsProviderPath.equals("")) //$NON-NLS-1$
      {
         return;
      }

      // Create a list of paths
      String[] path = jmsProviderPath.split(PATH_SEPARATOR);

      for (int i = 0; i < path.length; i++)
      {
         String pathElement = path[i];
         if (!pathElement.equals("")) //$NON-NLS-1$
         {
            jmsClasspathListModel.addElement(pathElement);
         }
      }

      return;
   }
}
