package com.galtetix.ts.commandlinetools.config.gui;

import com.galtetix.ts.commandlinetools.config.TsConfigurationTool;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.commandlinetools.config.gui.remotelogreader.panel.RemoteLogReaderListPanel;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.jdbcagent.message.custom.MsgGetAsmInfo;
import com.galtetix.ts.jdbcagent.message.custom.MsgTestConfigInfo;
import com.galtetix.ts.metadata.TsJmsConnection;
import com.galtetix.ts.util.TsOracleConfig;
import com.galtetix.ts.util.TsSybaseConfig;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.Properties;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import com.galtetix.ts.commandlinetools.config.ConfigConstants;
import com.galtetix.ts.commandlinetools.config.TsConfigServerException;
import com.galtetix.ts.commandlinetools.config.TsConfigUserException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.TsJdbcConnection;
import com.galtetix.ts.metadata.TsJmsDestination;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Vector;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import com.galtetix.ts.PrereleaseInfo;
import com.galtetix.ts.statistics.database.DashboardConstants;
import com.galtetix.ts.util.TsUdbConfig;
import java.util.Comparator;
import java.util.List;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.metadata.TsThirdPartyLibrary;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.commandlinetools.config.TsConfigUserCancelException;
import javax.swing.SwingUtilities;
import com.galtetix.ts.TransformationServerProduct.ProductId;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;
import java.util.Arrays;
import java.awt.event.ActionListener;
import javax.swing.JFileChooser;
import com.galtetix.ts.commandlinetools.config.TsInstallConfig;
import com.galtetix.ts.metadata.CustomerDbMetadataInfo;
import com.galtetix.ts.primitive.mbcs.CharsetOption;
import com.galtetix.ts.primitive.mbcs.OverriddenEncoding;
import com.galtetix.ts.primitive.mbcs.UnsupportedCharset;
import com.galtetix.ts.FileAction;
import com.galtetix.ts.util.CdcProcessBuilder;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.zos.ZosNameValidator;
import java.io.IOException;
import java.util.Locale;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import com.galtetix.ts.commandlinetools.config.InstanceInfo;
import com.galtetix.ts.commandlinetools.config.TsConfigUtils;
import javax.swing.JRadioButton;
import java.awt.event.KeyListener;
import java.awt.event.KeyAdapter;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import com.galtetix.ts.commandlinetools.config.gui.remotelogreader.panel.TsResizableButtons;
import com.galtetix.ts.commandlinetools.config.TsConfigServicesException;
import javax.swing.DefaultListCellRenderer;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import com.galtetix.ts.commandlinetools.config.InstanceInfo.ConfigurationMode;
import com.galtetix.ts.jdbcagent.message.custom.MsgGetAsmInfo.ASM_USAGE_REQUIREMENTS;
import java.awt.KeyboardFocusManager;
import com.galtetix.ts.metadata.generated.MssqlArchiveLogHost;

/**
 * Dialog for editing the configuration of a TS instance.
 *
 * Dialog for setting up one instance. Each section exists only when its *Applicable flag is true.
 * Each setter below writes its field only under that same flag, so fields for sections that do not
 * apply may stay null.
 *
 * This dialog edits an instance's configuration. The flags below decide which settings it offers,
 * based on the product id, the operating system and, during recovery, whether the customer
 * database parameters are known.
 *
 * Instance configuration dialog. Which fields and tabs appear depends on the *Applicable flags and
 * on isRecovering.
 *
 * Dialog that builds a GridBagLayout panel of database connection fields. Several components for
 * different database products share grid cells; shared cells lay them out on top of each other if
 * more than one is visible.
 *
 * Dialog for creating, updating or recovering one instance. Each *Applicable flag decides whether
 * a group of fields is in use. When a group is not in use, its getter returns null, "" or false
 * and never reads that group's widgets.
 *
 * Dialog for editing a Transformation Server instance's configuration. Components are created
 * lazily by their getters, and the *Applicable flags decide which fields are read when values are
 * collected.
 *
 * Dialog for instance configuration settings. Each sub-panel and field is built lazily by its
 * getter on first call and cached in its field.
 *
 * Dialog whose components are created lazily by getX methods on first call. Later calls return the
 * same instance, except getClearFilterButton, which builds a new toolbar each time.
 *
 * Configuration dialog for a TS instance. Builds the database-specific widgets
 * and their listeners, reads their current values, and handles selecting a
 * database from a retrieved list.
 *
 * Dialog for an instance configuration. Its JDBC section holds the driver path list, driver, URL,
 * schema, user, password and password confirmation.
 *
 * Dialog for configuring an instance; the panels below are built lazily on first request and
 * reused afterwards.
 *
 * Each panel, table and button is created on the first call to its getter and reused after that.
 * Code should reach these through the getters, not the fields, which stay null until then.
 *
 * A configuration dialog for an instance. Its panels, fields, table and buttons are created lazily
 * by their getters, each only once.
 */
@SuppressWarnings({ "nls", "serial" })
public class TsInstanceConfigurationDialog extends JDialog {

    /**
     * Used as the owner of the encoding dialogs that CommitUserInteractions opens.
     */
    private final TsInstanceConfigurationDialog dialog;

    /**
     * Guards the field listeners so that only edits made by the user count. Code that fills fields
     * itself clears this flag first and sets it back afterwards. Otherwise the filled values would
     * mark the schema as user-edited or wake the password eraser.
     */
    private boolean userAction = false;
	/**
	 * While false, setDbAuthentication leaves the Windows service account fields alone.
	 */
    private boolean initialized = false;

    /**
     * The database params
     */
    private Properties dbParams = null; // new db property set

    private final ArrayList applyWarnings = new ArrayList();

	/**
	 * This is the platform's classpath separator, used to split the stored instance classpath.
	 */
    private static final String PATH_SEPARATOR = System.getProperty("path.separator"); //$NON-NLS-1$

    private static final String FILE_CHECK_PREFIX = "PERMISSION";

    private static final String FILE_CHECK_SUFFIX = "CHECK";

    private static final long serialVersionUID = 3577465234066147950L;

    /**
     * getResource returns null when an image is missing, and the ImageIcon URL constructor then
     * throws, so a missing file makes loading this class fail.
     */
    private static final ImageIcon iconWarning = new ImageIcon(TsConfigurationTool.class.getResource("images/warning.gif")); //$NON-NLS-1$
    private static final ImageIcon iconInvalid = new ImageIcon(TsConfigurationTool.class.getResource("images/invalid.gif")); //$NON-NLS-1$
    /**
     * Loaded once when the class loads, relative to TsConfigurationTool's package. If the resource
     * is missing, getResource returns null and building the ImageIcon throws, so class loading
     * fails.
     */
    private static final ImageIcon iconBlank = new ImageIcon(TsConfigurationTool.class.getResource("images/blank.gif")); //$NON-NLS-1$
    private static final ImageIcon iconToolTip = new ImageIcon(TsConfigurationTool.class.getResource("images/hint.gif")); //$NON-NLS-1$

    private MnemonicJLabel serverPortLabel = null;

    private MnemonicJLabel derbyPortLabel = null;

	// GUI COMPONENTS
    private PortTextField serverPortTextField = null;

    private PortTextField derbyPortTextField = null;

    private JPanel configPanel = null;

    private JPanel mainPanel = null;

    private JPanel databasePanel = null;

    private JPanel databaseConnectionPanel = null;

    private javax.swing.JPanel instancePanel = null;

    private MnemonicJButton cancelButton = null;

    private MnemonicJButton okButton = null;

    private MnemonicJButton advancedButton = null;

    private JPanel buttonPanel = null;

    private MnemonicJLabel dbHostLabel = null;

    private MnemonicJLabel dbNameLabel = null;

    private MnemonicJLabel tnsNameLabel = null;

    private MnemonicJLabel udbInstanceLabel = null;

    private MnemonicJLabel dbPortLabel = null;

    private MnemonicJLabel dbUserLabel = null;

    private MnemonicJLabel dbPasswordLabel = null;

    private MnemonicJLabel dbMasterKeyLabel = null;

    private MnemonicJLabel dbReplicationKeyLabel = null;

    private TsTextField dbHostTextField = null;

    private TsPasswordField dbMasterKeyTextField = null;

    private TsPasswordField dbReplicationKeyTextField = null;

    private TsTextField dbNameTextField = null;

    private PortTextField dbPortTextField = null;

    private TsTextField dbUserTextField = null;

    /**
     * Password used to access the database
     */
    private TsPasswordField dbPasswordTextField = null;

    private MnemonicJLabel schemaLabel = null;

    private TsTextField schemaTextField = null;

    private MnemonicJLabel mySqlBinaryLogLocationLabel = null;

    private TsTextField mySqlBinaryLogLocationTextField = null;

    private MnemonicJCheckBox specifyDb2ConnectionTypeCheckBox = null;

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

    private boolean repEncryptedData = false;

    private MnemonicJCheckBox specifyFastloadPathCheckBox = null;

    private JPanel fastloadPanel = null;

    private MnemonicJLabel fastLoadLabel = null;

    private TsTextField fastloadTextField = null;

    private MnemonicJButton fastloadBrowseButton = null;

    private JPanel archiveDirectoryPanel = null;

    private MnemonicJLabel archiveDirectoryLabel = null;

    private JLabel archiveDirectoryHelpLabel = null;

    private TsTextField archiveDirectoryTextField = null;

    private MnemonicJButton archiveDirectoryBrowseButton = null;

    /**
     * Edits to the connection fields (name, host, port, user, schema, binary log location) reach
     * this eraser through its document listener interface. The password and key fields call
     * protectPassword instead.
     */
    private transient PasswordEraser dbPasswordEraser = new DbPasswordEraser();

    /**
     * Eraser for the database password, which depends on the other database parameters as well as
     * its own field.
     */
    private final class DbPasswordEraser extends PasswordEraser
    {
        /**
         * React to changes.
         */
        protected void changed()
        {
            // Erasing happens only when canErase accepts the current userAction flag; edits made
            // in code while userAction is false do not count.
            if (canErase(userAction))
            {
                // Cleared first so the setText calls below, which fire document events, are not
                // taken as user edits and do not re-enter this eraser.
                userAction = false; // prevent further calls while erasing
                // Any change to the other connection parameters invalidates the typed password, so
                // it is emptied; otherwise the stored password is put back, for example when an
                // edit is undone.
                if (isDatabaseParamsExceptPasswordsChanged()) dbPasswordTextField.setText("");
                else dbPasswordTextField.setText(instanceConfig.getDbPassword());
                // Re-enabled only after both branches, so later keystrokes are again treated as
                // user actions.
                userAction = true;
            }
        }
    }

  /**
   * transient keeps the eraser out of the dialog's serialized form, since JDialog is Serializable.
   */
    private transient PasswordEraser winServicePasswordEraser =
    new WinServicePasswordEraser();

    private JPanel instanceClasspathPanel = null;

    private javax.swing.JList instanceClasspathList = null;

    private MnemonicJLabel driverLabel = null;

    private TsTextField driverTextField = null;

    private MnemonicJButton driverBrowseButton = null;

    private MnemonicJButton instanceClasspathAddButton = null;

    private MnemonicJButton instanceClasspathRemoveButton = null;

    /**
     * Built when the dialog is built, not lazily. The list, the Delete key handler and the Add and
     * Remove buttons all work on this one model.
     */
    private javax.swing.DefaultListModel instanceClasspathListModel =
        new javax.swing.DefaultListModel();

    private javax.swing.JScrollPane instanceClasspathScrollPane = null;

    private javax.swing.JTabbedPane tabbedPane = null;

    private javax.swing.JPanel tsTabPanel = null;

    private javax.swing.JPanel tsInstanceConfigPanel = null;

    private javax.swing.JPanel databaseAuthenticationPanel = null;

    private MnemonicJRadioButton authWinRadioButton = null;

    private MnemonicJRadioButton authSqlRadioButton = null;

    private javax.swing.ButtonGroup authenticationPanelButtonGroup;

    private ButtonGroup winServicePanelButtonGroup;

    private ButtonGroup bitVersionButtonGroup;

    /**
     * This field is transient because JDialog is Serializable, so the configuration is not written
     * with the dialog. It is read here only during recovery, so it must be non-null whenever
     * isRecovering is true.
     */
    private transient final TsInstanceConfig instanceConfig;

    private MnemonicJLabel instanceNameLabel = null;

   // A text field to allow editing of the instance name for new instances
    private TsTextField instanceNameTextField = null;

   // A JLabel to represent the instance name for instances that already exist.
    private JLabel instanceNameTextLabel = null;

    private JPanel winServicePanel = null;

    private JLabel winServiceLogonAsLabel = null;

    private javax.swing.JLabel stagingStoreDiskQuotaToolTipLabel = null;

    private MnemonicJRadioButton winServiceLocalSystemRadioButton = null;

    private MnemonicJRadioButton winServiceOtherAccountRadioButton = null;

    private TsTextField winServiceUserTextField = null;

    private TsPasswordField winServicePasswordTextField = null;

    private MnemonicJLabel winServicePasswordLabel = null;

    private MnemonicJLabel winServiceConfirmPasswordLabel = null;

    private TsPasswordField winServiceConfirmPasswordTextField = null;

    /**
     * When true, setComponentApplicability turns most settings off after applying the product
     * defaults. It must be set before that method runs, because changing it later does not alter
     * the flags until the method is called again.
     */
    private boolean isRecovering;
    private boolean isActive;

    private JPanel dsAuthenticationPanel = null;

    private TsPasswordField dsPasswordField = null;

    private TsPasswordField dsConfirmPasswordField = null;

    private MnemonicJLabel dsPasswordLabel = null;

    private MnemonicJLabel dsConfirmPasswordLabel = null;

    private JLabel dsUserLabel = null;

    private TsTextField dsUserTextField = null;

    private JLabel dsHelpLabel = null;

    private JPanel messageTabPanel = null;

    private JLabel createConnectionsLabel = null;

    private MnemonicJLabel queuesTopicsLabel = null;

    private JButton clearFilterButton = null;

    private JToolBar clearFilterToolBar = null;

    private JButton helpButton = null;

    private JToolBar helpToolBar = null;

    private JComboBox searchComboBox = null;

    private JScrollPane connectionScrollPane = null;

    private MnemonicJButton addConnectionButton = null;

    private MnemonicJButton addDestinationButton = null;

    private MnemonicJButton editButton = null;

    private MnemonicJButton deleteButton = null;

    private JScrollPane jScrollPane = null;

    private JTree jTree = null;

    //
    // tabJdbcConnections
    //
    private JPanel jdbcConnectionsPanel = null;

    private MnemonicJLabel jdbcConnectionLabel = null;

    private JScrollPane configureScrollPane1 = null;

    private JTable configureTable = null;

    private MnemonicJButton addButton = null;

    private MnemonicJButton editButton2 = null;

    private MnemonicJButton deleteButton2 = null;

    private DefaultMutableTreeNode root = null;

    private DefaultMutableTreeNode engineCommunicationRoot = null;

    private ArrayList jmsConnections = null;

    private ArrayList jdbcConnections = null;

    private ArrayList thirdPartyLibraries = null;

    private TsJmsConnection engineCommunicationConnection;

    private JPanel communicationProtocolPanel = null;

    private JLabel chooseCommunicationProtocolLabel = null;

	// use tcp/ip
    private MnemonicJRadioButton tcpipRadioButton = null;

    private MnemonicJRadioButton jmsRadioButton = null;

    private ButtonGroup communicationProtocolButtonGroup;

    private JPanel jmsClasspathPanel = null;

    private MnemonicJLabel jmsProviderLabel = null;

    private JScrollPane jmsClasspathScrollPane = null;

    private JList jmsClasspathList = null;

    private MnemonicJButton jmsClasspathAddButton = null;

    private MnemonicJButton jmsClasspathRemoveButton = null;

	/**
	 * The model is created eagerly because the list is built on top of it. The add, remove and
	 * Delete key handlers all change the model rather than the list.
	 */
    private DefaultListModel jmsClasspathListModel = new DefaultListModel();

	/**
	 * This stays null until a file chooser has been approved once. While it is null, the chooser
	 * opens in its default directory.
	 */
    private File jmsClasspathDirectory = null;

    private JLabel jmsConnectionLabel = null;

    private JScrollPane engineCommunicationProtocolScrollPane = null;

    private JScrollPane engineCommunicationProtocolJScrollPane = null;

    private JTree engineCommunicationProtocolTree = null;

    private MnemonicJButton addEngineProtocolConnectionButton = null;

    private MnemonicJButton deleteEngineProtocolConnectionButton = null;

    private MnemonicJButton editEngineProtocolConnectionButton = null;

    private MnemonicJButton testEngineProtocolConnectionButton = null;

    private JPanel recoveryIntroPanel = null;

    //
    // tabEnvironment
    //
    private JPanel environmentPanel = null;

    private MnemonicJLabel environmentLabel = null;

    private JScrollPane driverScrollPane = null;

    private JTable driverTable = null;

    private MnemonicJButton addButton2 = null;

    private MnemonicJButton deleteButton3 = null;

    private MnemonicJButton moveUpButton = null;

    private MnemonicJButton moveDownButton = null;

    private JPanel fillerPanel = null;

    /**
     * Column index and preferred width go together: column 0 has width 400 and column 1 has width
     * 50.
     */
    private static final int LOCATION_COLUMN = 0;

    private static final int TYPE_COLUMN = 1;

    private static final int LOCATION_WIDTH = 400;

    private static final int TYPE_WIDTH = 50;

    private JPanel paddingPanel = null;

    private final TsConfigurationToolGui frame;

    private File instanceClasspathDirectory = null;

	// List of IDs of JDBC connections currently in use
    private ArrayList jdbcConnectionsInUse;

	// List of IDs of JMS connections currently in use
    private ArrayList jmsConnectionsInUse;

	//List of IDs of JMS destinations currently in use
    private ArrayList jmsDestinationsInUse;

    /**
     * All flags start as false, so a setting stays off unless a product case turns it on. If this
     * method runs again, a flag that the new case does not assign keeps the value from the earlier
     * run.
     */
    private boolean instanceClasspathApplicable;
    private boolean dsAuthenticationApplicable = false;
    // true if the fastload path settings apply
    private boolean fastloadPathApplicable;
    private boolean archiveDirectoryApplicable = false;
    private boolean dbPortApplicable; // If we support this or not
    private boolean dbHostApplicable = false;
    private boolean customerDatabaseApplicable = false;
    private boolean schemaApplicable = false;
    private boolean winServiceApplicable; // If we support this or not
    private boolean serverPortsApplicable;
    private boolean derbyPortsApplicable;
    // true if the JDBC, JMS and third party library settings apply
    private boolean esPanelsApplicable;
    // true if the remote log reader settings apply
    private boolean remoteLogReaderApplicable = false;
    /**
     * Read only when getDatabasePanel first builds the panel. It must be set before that call;
     * later changes do not add or remove the user and password rows.
     */
    private boolean winAuthenticationApplicable;
	/** Which database-specific parameters apply */
    private boolean oracleParamsApplicable; //Are we configuring Oracle block
    // true if UDB parameters (i.e. the fastload path checkbox) apply
    private boolean udbParamsApplicable; //Are we configuring UDB block
	/**
	 * This flag stays false unless set elsewhere. While it is false, the z/OS port, WLM
	 * environment and load library setters ignore their input.
	 */
    private boolean db2zParamsApplicable; //Are we configuring DB2/z block
    private boolean postgreSQLParamsApplicable; //Are we configuring PostgreSQL block
    private boolean sybaseParamsApplicable;    // true if Sybase parameters are applicable
	/**
	 * Defaults to false, so the Informix getters return null and the setters do nothing until this
	 * is set.
	 */
    private boolean informixParamsApplicable; //Are we configuring Informix block
    private boolean mssqlParamsApplicable = false;
    // true if JDBC parameters (drivers, classname, URL, schema) apply
    private boolean sql92ParamsApplicable = false;
    private boolean tnsNameEditable; // Can we edit the TnsNames, ie does the database support it?
    /**
     * Read once, on the first build, to choose the database label text. Later changes leave the
     * label as it is.
     */
    private boolean dbNameSelectable = false;
    private boolean readonlyDbApplicable = false;
    // true if the staging store disk quota applies
    private boolean stagingStoreApplicable = false;
    private boolean archiveModeApplicable = false;
    
    
    /**
     * Mode of use could be changed or not
     */
    private boolean modeConfigurationApplicable = false;
	/**
	 * These decide which subpanels getAdvancedConfigPanel adds, and they must be set before its
	 * first call.
	 */
    private boolean alwaysOnApplicable;
    private boolean databaseLogPathOverrideApplicable;
    /**
     * This is the only flag that starts as true. Only the Db2z, PostgreSQL and MySQL cases set it
     * to false, and nothing in setComponentApplicability sets it back to true.
     */
    private boolean communicationApplicable = true; //Communication block
    private boolean replicationKeyApplicable = false;
    // Mysql parameters
    private boolean mySqlBinaryLogLocationApplicable = false;
    /**
     * This flag is static, unlike the others, so its value belongs to the class and is shared by
     * every dialog. Only the MySQL case assigns it, and only to true.
     */
    private static boolean mySqlParamsApplicable = false;

    private String dbUserSavedValue = "";

    /**
     * Holds the SQL authentication password saved while Windows authentication is selected. It is
     * kept as char[], the type returned by getPassword.
     */
    private char[] dbPasswordSavedValue = new char[0];

	/**
	 * Values restored when the user switches back to Windows authentication after initialization.
	 * Until then the user defaults to TsInstanceConfig.WIN_LOGIN and both passwords to empty.
	 */
    private String winServiceUserSavedValue = TsInstanceConfig.WIN_LOGIN;

    private char[] winServicePasswordSavedValue = new char[0];

    private char[] winServiceConfirmPasswordSavedValue = new char[0];

    private JTextArea recoveryIntroTextArea;

    private MnemonicJLabel oraHomeLabel = null;

    private TsTextField oraHomeTextField = null;

    private MnemonicJButton oraHomeBrowseButton = null;

    private JComboBox udbInstanceComboBox = null;

    private DefaultComboBoxModel udbInstanceModel = null;

    private JComboBox udbDatabaseComboBox = null;

    private DefaultComboBoxModel udbDatabaseModel = null;

    private MnemonicJLabel tnsFileLocationLabel = null;

    private TsTextField tnsFileLocationTextField = null;

    private MnemonicJButton tnsFileLocationBrowseButton = null;

    
    /**
     * ComboBox for TNS Name
     */
    private JComboBox tnsNameComboBox = null;

    private DefaultComboBoxModel tnsNameModel = null;

    private String savedSchemaValue; // used for read only access

    private String savedTablespaceValue;

    private transient TsOracleConfig oracleConfig = null;

    private transient TsSybaseConfig sybaseConfig = null;

    private JPanel configurationModePanel = null;

    /** 
     * RadioButton for - Local Mode of use 
     */
    private MnemonicJRadioButton localModeButton = null;

    private ButtonGroup configurationModeButtonGroup;

    /** 
     * RadioButton for - RemoteLogReading - Remote Mode of use 
     */
    private MnemonicJRadioButton remoteLogReadingModeButton = null;

    /** 
     * RadioButton for - Manual Log Shipping Mode of use 
     */
    private MnemonicJRadioButton manualLogShippingModeButton = null;

    /** 
     * RadioButton for - DataGuard Log Shipping Mode of use 
     */
    private MnemonicJRadioButton dataGuardLogShippingModeButton = null;

    private MnemonicJButton advancedConfigurationButton = null;

    private JPanel advancedConfigPanel = null;

    private JPanel alwaysOnPanel = null;

    private JLabel alwaysOnLabel = null;

    private JScrollPane transactionLogBackupCandidatesScrollPane = null;

    private JTable transactionLogBackupCandidatesTable = null;

    private MnemonicJButton addTransactionLogBackupCandidateButton = null;

    private MnemonicJButton deleteTransactionLogBackupCandidateButton = null;

    private MnemonicJButton editTransactionLogBackupCandidateButton = null;

    /** Test transaction log backup candidate button */
    private MnemonicJButton testTransactionLogBackupCandidateButton = null;

    private MnemonicJLabel microsoftSQLArchiveLogDirectoryLabel = null;

    private TsTextField microsoftSQLArchiveLogDirectoryTextField = null;

    private MnemonicJButton microsoftSQLArchiveLogDirectoryBrowseButton = null;

    /** -1 - not run; 0 - success with possible warnings; 1 - failure */
    private int testConfigInfoStatus = -1;

    /** Test configuration information error message */
    private String testConfigInfoError = null;

    /** Test configuration information warning messages */
    private String[] testConfigInfoWarnings = null;

    private JPanel databaseLogPathOverridePanel = null;

    private JLabel databaseLogPathOverrideLabel = null;

    private JScrollPane databaseLogPathOverrideScrollPane = null;

    private JTable databaseLogPathOverrideTable = null;

    private MnemonicJButton addDatabaseLogPathOverrideButton = null;

    private MnemonicJButton editDatabaseLogPathOverrideButton = null;

    private MnemonicJButton deleteDatabaseLogPathOverrideButton = null;

    private MnemonicJButton testDatabaseLogPathOverrideButton = null;

    /**
     * The font is read from the look and feel once, when the dialog is created, and is reused for
     * every description text area.
     */
    private final Font labelFont = UIManager.getFont("Label.font");

    private JPanel deploymentEnvironmentPanel = null;

	// This panel contains the z/OS-related parameters of the instance
    private JPanel zosPanel = null;

    private MnemonicJLabel zosHostLabel = null;

    private TsTextField zosHostTextField = null;

    private MnemonicJLabel zosUserLabel = null;

    private TsTextField zosUserTextField = null;

    private MnemonicJLabel zosSchemaLabel = null;

    private TsTextField zosSchemaTextField = null;

    private MnemonicJLabel zosSshPortLabel = null;

    private TsTextField zosSshPortTextField = null;

    private MnemonicJLabel zosWlmEnvironmentLabel = null;

    private TsTextField zosWlmEnvironmentTextField = null;

    private JTextArea zosWlmEnvironmentDescriptionLabel = null;

    private MnemonicJLabel zosLoadLibraryLabel = null;

    private TsTextField zosLoadLibraryTextField = null;

    private JTextArea zosLoadLibraryDescriptionLabel = null;

    protected boolean userUpdatedDbSchema = false;

	/**
	 * Description of the selected TNS entry.
	 */
    private String oraTnsDescription; // This variable will hold the TNS Description that resides in the

   // ts.instance_config

   //ifmx params
    private MnemonicJRadioButton informixDirectConnectionRadioButton = null;

    private MnemonicJRadioButton informixHAConnectionRadioButton = null;

    private ButtonGroup informixConnectionButtonGroup;

    private MnemonicJLabel informixCMGroupNameLabel = null;

    private TsTextField informixCMGroupNameTextField = null;

    private MnemonicJLabel informixSQLHostsFileLabel = null;

    private TsTextField informixSQLHostsFileTextField = null;

    private MnemonicJButton informixSQLHostsFileBrowseButton = null;

    private MnemonicJLabel ifmxSvrNameLabel = null;

    private MnemonicJLabel informixDbPortLabel = null;

    private TsTextField ifmxSvrNameTextField = null;

    private MnemonicJLabel sybaseOcsLabel = null;

   // sybase params
    private JComboBox sybaseOcsComboBox = null;

    private DefaultComboBoxModel sybaseOcsModel = null;

    private JComboBox sybaseServerComboBox = null;

    private DefaultComboBoxModel sybaseServerModel = null;

    private MnemonicJLabel sybaseDirectoryLabel = null;

    private TsTextField sybaseDirectoryTextField = null;

    private MnemonicJButton sybaseDirectoryBrowseButton = null;

    private MnemonicJLabel sybaseServerLabel = null;

    private MnemonicJButton dbNameSelectButton = null;

    private MnemonicJButton dbSchemaSelectButton = null;

    private MnemonicJLabel ifmxHostLabel = null;

    private TsTextField ifmxHostTextField = null;

    /**
     * Row of the advanced button in column 3. It is read only on the first panel build. The
     * default of 7 puts the button in the same cell as the database name select button.
     */
    private int advancedButtonConstraints_gridY = 7;

	
	//user-configurable TS memory max and TS staging store quota
    private IntTextField maxMemoryTextField = null; //Let user specify amount of memory an instance is allowed to use

    private MnemonicJLabel maxMemoryLabel = null;

    private IntTextField stagingStoreDiskQuotaGBTextField = null;

    private MnemonicJLabel stagingStoreDiskQuotaGBLabel = null;

    private MnemonicJCheckBox archiveModeCheckBox = null;

    private MnemonicJCheckBox readOnlyCheckBox = null;

    private RemoteLogReaderListPanel remoteLogReadersPanel = null;

    private String[] remoteTNSNames = null;

    private JCheckBox solidSMACheckBox = null;

    private JLabel jLabel = null;

    /**
     * TsAdvancedConfigurationDialog - to display 
     * Advanced Configuration 
     */
    TsAdvancedConfigurationDialog advancedConfigurationDialog = null;

    /**
     * Used for storing the ASM requirements
     * (not needed ASM needed at remotside and at local side)
     */
    private MsgGetAsmInfo.ASM_USAGE_REQUIREMENTS asmRequirements;

    
    /**
     * Used for storing whether the TransportIDs are valid or not 
     */
    private boolean validTransportIDs;

    
    /**
     * Used for storing whether the DBVersion supported by CDC is valid or not
     */
    private boolean isSupportedDBVersion;

    /**
     * Used for storing the error message if the DB Version is not supported
     */
    private LocalizableString supportedDBVersionErrorMsg;

   /**
    * If there is an error creating the oracle/udb section of the dialog
    * makeVisible will be set to false.
    */
    public boolean makeVisible = true;

	/**
	 * Written by the test worker thread and read on the caller's thread after the progress dialog
	 * closes.
	 */
    private boolean jmsTestResult;

    
    /** JDBC configuration panel */
    private JPanel jdbcConfigurationPanel = null;

    
    /** JDBC driver path list scroll pane. */
    private JScrollPane jdbcDriverPathScrollPane = null;

    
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

    // Instances of the JDBC related fields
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

	/**
	 * Holds absolute path strings. Selected indices from the list map directly onto this model.
	 */
    private DefaultListModel jdbcDriverPathListModel = new DefaultListModel();

    private String jdbcClassName = null;

    
    /** JDBC driver path list. */
    private JList jdbcDriverPathList = null;

    private MnemonicJButton jdbcDriverPathAddButton = null;

    /** JDBC driver path remove button. */
    private MnemonicJButton jdbcDriverPathRemoveButton = null;

    public TsInstanceConfigurationDialog(TsConfigurationToolGui frame, TsInstanceConfig instanceConfig)
    {
        super(frame);
        this.frame = frame;
        // Kept so inner and anonymous classes can reach the dialog, where a plain this would name
        // the inner object.
        dialog = this;
        this.instanceConfig = instanceConfig;
        // A broken instance puts the dialog into recovery.
        isRecovering = instanceConfig.isBroken();
        // Instances can be active or passive regardless of platform
        isActive = instanceConfig.isActive();
        makeVisible = true;

        // Must run while userAction is still false; the fields are filled here, and treating that
        // as user input would let the password erasers clear the stored passwords.
        initialize();
        initialized = true;
        // From here on, document changes come from the user.
        userAction = true;
    }

    /**
     * Text field whose value is verified to consist of digits only.
     */
    private class IntTextField extends FilterTextField {

        /**
         * The length is passed unchanged to FilterTextField.
         */
        IntTextField(int length) {
            super(length);

            // Every insert or removal refreshes the background, so the status stays current while
            // the user types.
            getDocument().addDocumentListener(new DocumentAdaptor() {
                /**
                 * Called every time an insertion or removal occurs to the text
                 * field.
                 */
                protected void changed() { IntTextField.this.setStatus(); }
            }

            );

        }


        /**
         * True when every character is a digit. The empty string counts as valid.
         * Character.isDigit also accepts non-ASCII Unicode digits, and signs or separators are
         * rejected.
         */
        boolean isValid(String value) {
            // An empty string has no characters to reject and so counts as valid.
            boolean isValid = true;
            // No length or range check is done, so a long run of digits passes even when it is too
            // big for an int or long.
            for(int i = 0; i < value.length(); i ++)
            {
                // Character.isDigit also accepts Unicode digits from other scripts, not only 0-9;
                // a sign or a decimal point makes the value invalid.
                if(!Character.isDigit(value.charAt(i)))
                {
                    isValid = false;
                    break;
                }
            }
            return isValid;
        }

        /**
         * Recomputes the background after text is set programmatically, in addition to the
         * document listener.
         */
        @Override
        public void setText(String text) {
            // must set status after text is set
            super.setText(text);
            setStatus();
        }

        /**
         * Sets the active background color if the field is enabled and
         * visible, the inactive background color otherwise.
         */
        private void setStatus()
        {
            // The active background is used only when the field is both enabled and visible; a
            // field that is disabled or hidden gets the inactive background.
            if(isEnabled() && isVisible())
            {
                // Copying into a plain Color stops the value from being a UI resource, so the look
                // and feel treats it as set explicitly and does not replace it when it updates the
                // component. UIManager.getColor returns null when the key is missing, and getRGB
                // would then throw.
                Color currTextBkgColor = new Color(UIManager.getColor("TextField.background").getRGB());
                setBackground(currTextBkgColor);
            }
            else
            {
                // Uses the same plain Color copy as the active case; it relies on the look and
                // feel defining TextField.inactiveBackground.
                Color currTextBkgColor = new Color(UIManager.getColor("TextField.inactiveBackground").getRGB());
                setBackground(currTextBkgColor);
            }
        }
    }

	/**
	 *  Initializes the dialog.
	 */
	private void initialize() {
		// Only a starting size. pack() runs again in setSizeAndLocation and at the end of this
		// method, so the final size comes from the content.
		this.setSize(500 + 70, 690 + 752);
		this.setResizable(false);
		this.setModal(true);
		// Set applicability of GUI components
		setComponentApplicability();
		this.setContentPane(getMainPanel());
		setPreferredSizeForButtons();
		if (alwaysOnApplicable) {
			setPreferredSizeForAlwaysOnButtons();
		}
		setSizeAndLocation();
		// The window's close button does nothing by itself, so every close goes through
		// closeDialog and its rollback or delete handling.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				closeDialog();
			}
		});

		// Close the dialog on ESC

		String escKey = "ESC_ACTION_KEY";
		// ESC takes the same path as the window's close button, so unsaved-change prompts and
		// rollback still apply.
		getRootPane().getActionMap().put(escKey, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}
		});
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escKey);

		// The F1 help binding is registered only on Windows.
		if (TSUtils.isWindows()) {
			String f1Key = "F1";
			getRootPane().getActionMap().put(f1Key, new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					helpButtonPressed();
				}
			});
			getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), f1Key);
		}
		// Must come after the content pane is built, because it writes into okButton and
		// recoveryIntroTextArea.
		initializeData();
		// Packs again after the titles and texts are set, and before focus is requested.
		pack();
		instanceNameTextField.requestFocus();
	}

	/**
	 *  Sets the data of the GUI components
	 */
	private void initializeData() {
		// In recovery mode the intro text shows the localized message of the instance's stored
		// error, and the OK button is relabelled for recovery.
		if (isRecovering) {
			setTitle(ConfigConstants.TITLE_TRANSFORMATION_SERVER_RECOVER);
			recoveryIntroTextArea.setText(TSUtils.getLocalizableExceptionMessage(instanceConfig.getError()).getLocalizedString());
			okButton.setText(ConfigConstants.BUTTON_RECOVER);
		} else {
			// Normal instance create or edit mode
			if (instanceConfig.isTemporary()) {
				setTitle(ConfigConstants.TITLE_NEW_INSTANCE);
			} else {
				setTitle(ConfigConstants.TITLE_EDIT_INTSTANCE);
			}
			okButton.setText(ConfigConstants.BUTTON_OK);
		}

		initTextFields();
	}

	/**
	 *  Launches the add JMS connection dialog
	 */

	private void launchAddConnection() {
		TsJmsConnectionDialog j = new TsJmsConnectionDialog(this, jmsConnections, instanceConfig);
		j.setVisible(true);
		TsJmsConnection conn = j.getJmsConnection();

		if (conn == null) {
			// User has cancelled
			return;
		}

		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(conn.getName());
		// The first connection rebuilds the tree through getJTree and puts it in the scroll pane.
		// Later ones are inserted through the model so the existing tree is notified.
		if (root.getChildCount() <= 0) {
			// Checks the number of connections
			root.add(newNode);
			jTree = getJTree();
			jScrollPane.setViewportView(jTree);
		} else {
			// Adds a node into the tree and focuses on the added node
			DefaultTreeModel model = (DefaultTreeModel) jTree.getModel();
			model.insertNodeInto(newNode, root, root.getChildCount());
		}

		// Create the path with new node and expand that path

		TreePath path = new TreePath(newNode.getPath());
		jTree.expandPath(path);
		jTree.setSelectionPath(path);
		jTree.requestFocus();

		if (!isActive) {
			okButton.setEnabled(true);
		}
		// Appended at the end, as the node was. filterTree relies on root's children being in the
		// same order as jmsConnections.
		jmsConnections.add(conn);
		for (int i = 0; i < jTree.getRowCount(); i++) {
			jTree.expandRow(i);
		}
	}

	/**
	 *  Launches the add JDBC connection dialog
	 */
	private void launchAddJdbcConnection() {
		// Row i of configureTable stands for element i of jdbcConnections. Adds, edits and deletes
		// keep both in step.
		TsJdbcConnectionDialog j = new TsJdbcConnectionDialog(this, jdbcConnections, fetchJdbcDrivers(), instanceConfig, thirdPartyLibraries);
		j.setVisible(true);
		TsJdbcConnection conn = j.getJdbcConnection();

		if (conn != null) {
			jdbcConnections.add(conn);
			// Add connection to the table model
			DefaultTableModel model = (DefaultTableModel) configureTable.getModel();
			Vector rowData = new Vector();
			rowData.add(" " + conn.getName());
			model.addRow(rowData);
			if (!isActive) {
				okButton.setEnabled(true);
			}
			// Select the newly added row in the table
			int lastRow = model.getRowCount() - 1;
			ListSelectionModel selectionModel = configureTable.getSelectionModel();
			selectionModel.setSelectionInterval(lastRow, lastRow);
			configureTable.requestFocus();
		}
	}

	/**
	 *  Launches the edit JDBC connection dialog
	 */
	private void launchEditJdbcConnection() {
		// Requires a selected row; getSelectedRow gives -1 when none is selected.
		int currentRow = configureTable.getSelectedRow();
		TsJdbcConnection currentConnection = (TsJdbcConnection) jdbcConnections.get(currentRow);
		TsJdbcConnectionDialog j = new TsJdbcConnectionDialog(this, currentConnection, jdbcConnections, fetchJdbcDrivers(), instanceConfig, thirdPartyLibraries);
		j.setVisible(true);
		TsJdbcConnection conn = j.getJdbcConnection();

		if (conn != null) {
			// Set the new name of the edited connection
			configureTable.setValueAt(conn.getName(), currentRow, 0);
			if (!isActive) {
				okButton.setEnabled(true);
			}
		}
	}

	/**
	 * Deletes the selected JDBC connection after confirmation
	 */
	private void launchDeleteJdbcConnection() {
		int currentRow = configureTable.getSelectedRow();
		TsJdbcConnection currentConnection = (TsJdbcConnection) jdbcConnections.get(currentRow);
		boolean inUse = false;
		// check if this jdbc connection is currently in use
		if (jdbcConnectionsInUse != null) {
			// IDs are boxed so indexOf compares by equals with the Integer elements. A null in-use
			// list means nothing is in use.
			inUse = jdbcConnectionsInUse.indexOf(Integer.valueOf(currentConnection.getID())) != -1;
		}
		if (inUse) {
			JOptionPane.showMessageDialog(
				this,
				MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_JDBCConnectionInUse), currentConnection.getName()),
				TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DeleteConnectionDialogTitle),
				JOptionPane.WARNING_MESSAGE);
		} else {
			// Ask the user if he is sure about deletion of the connection
			int answer = JOptionPane.showConfirmDialog(
				this,
				MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SureToDeleteConnection), currentConnection.getName()),
				TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DeleteConnectionDialogTitle),
				JOptionPane.YES_NO_OPTION);
			if (answer == JOptionPane.YES_OPTION) {
				// Removed at the same index from the list and the table, so row and list positions
				// stay aligned.
				jdbcConnections.remove(currentRow);
				DefaultTableModel model = (DefaultTableModel) configureTable.getModel();
				model.removeRow(currentRow);
				if (!isActive) {
					okButton.setEnabled(true);
				}
				editButton2.setEnabled(false);
				deleteButton2.setEnabled(false);
			}
		}
	}

	/**
	 *  Launches the add JMS destination dialog
	 */
	private void launchAddDestination() {
		// Requires a selected node. If a destination is selected, the destination is added to its
		// parent connection.
		DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) jTree.getLastSelectedPathComponent();
		if (currentNode.getParent() != root) {
			currentNode = (DefaultMutableTreeNode) currentNode.getParent();
		}

		TsJmsConnection currentConnection = null;

		// Get the current selected connection == current node
		for (int i = 0; i < jmsConnections.size(); i++) {
			TsJmsConnection peek = (TsJmsConnection) jmsConnections.get(i);
			if (peek.getName().equals(currentNode.toString())) {
				currentConnection = peek;
				break;
			}
		}

		if (currentConnection != null) {
			TsJmsDestinationDialog d = new TsJmsDestinationDialog(this, currentConnection, instanceConfig);
			d.setVisible(true);
			TsJmsDestination dest = d.getJmsDestination();

			if (dest != null) {
				currentConnection.addDestination(dest);
				DefaultTreeModel model = (DefaultTreeModel) jTree.getModel();
				DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(dest.getName());
				model.insertNodeInto(newNode, currentNode, currentNode.getChildCount());
				for (int i = 0; i < jTree.getRowCount(); i++) {
					jTree.expandRow(i);
				}
				//Focus on the added node
				TreePath path = new TreePath(newNode.getPath());
				jTree.setSelectionPath(path);
				jTree.requestFocus();
				// Enables the OK button
				if (!isActive) {
					okButton.setEnabled(true);
				}

				editButton.setEnabled(true);
				deleteButton.setEnabled(true);
			}
		}
	}

	/**
	 *  Launches the edit JMS connection / destination dialog
	 */
	private void launchEditNodes() {
		// Requires a selected node. A direct child of root is a connection; anything deeper is a
		// destination.
		DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) jTree.getLastSelectedPathComponent();
		// Gets the selected node
		String name = currentNode.toString();
		if (currentNode.getParent() == root) {
			// This means it is the connection node that is selected
			for (int i = 0; i < jmsConnections.size(); i++) {
				TsJmsConnection currentConnection = (TsJmsConnection) jmsConnections.get(i);
				if (currentConnection.getName().equals(name)) {
					TsJmsConnectionDialog j = new TsJmsConnectionDialog(this, currentConnection, jmsConnections, instanceConfig);
					j.setVisible(true);
					TsJmsConnection conn = j.getJmsConnection();
					if (conn != null) {
						DefaultTreeModel model = (DefaultTreeModel) jTree.getModel();
						// Changes the name of the edited connection in the tree model
						TreePath currentSelection = jTree.getSelectionPath();
						// The label is read from currentConnection after the dialog has closed, so
						// it shows the name that object holds then.
						model.valueForPathChanged(currentSelection, currentConnection.getName());
						if (!isActive) {
							okButton.setEnabled(true);
						}
					}
					return;
				}
			}
		} else {
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) currentNode.getParent();
			// Gets the parent connection node
			TsJmsConnection currentConnection = null;
			for (int i = 0; i < jmsConnections.size(); i++) {
				TsJmsConnection peek = (TsJmsConnection) jmsConnections.get(i);
				if (peek.getName().equals(parent.toString())) {
					currentConnection = peek;
					break;
				}
			}
			if (currentConnection == null) {
				Trace.trace("currentConnection is null. Returning from method");
				return;
			}

			ArrayList destinations = currentConnection.getDestinations();
			for (int i = 0; i < destinations.size(); i++) {
				TsJmsDestination currentDestination = (TsJmsDestination) destinations.get(i);
				if (currentDestination.getName().equals(name)) {
					TsJmsDestinationDialog j = new TsJmsDestinationDialog(this, currentDestination, currentConnection, instanceConfig);
					j.setVisible(true);

					TsJmsDestination dest = j.getJmsDestination();
					if (dest != null) {
						DefaultTreeModel model = (DefaultTreeModel) jTree.getModel();
						// Change the name of the edited destination in the tree model
						TreePath currentSelection = jTree.getSelectionPath();
						model.valueForPathChanged(currentSelection, currentDestination.getName());
						if (!isActive) {
							okButton.setEnabled(true);
						}
					}
					break;
				}
			}
			return;
		}
	}

	/**
	 *  Deletes the selected connection or destination node
	 */
	private void deleteConnection() {
		DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) jTree.getLastSelectedPathComponent();
		String name = currentNode.toString();
		// Connection nodes are matched to jmsConnections by name. The first match is used and the
		// loop stops there.
		if (currentNode.getParent() == root) {
			for (int i = 0; i < jmsConnections.size(); i++) {
				TsJmsConnection currentConnection = (TsJmsConnection) jmsConnections.get(i);
				if (currentConnection.getName().equals(name)) {
					boolean inUse = false;
					if (jmsConnectionsInUse != null) {
						inUse = jmsConnectionsInUse.indexOf(Integer.valueOf(currentConnection.getID())) != -1;
					}
					if (inUse) {
						JOptionPane.showMessageDialog(
							this,
							MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_JMSConnectionInUse), currentConnection.getName()),
							TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DeleteConnectionDialogTitle),
							JOptionPane.WARNING_MESSAGE);
					} else {
						// Ask the user for the confirmation of deletion of the connection
						int answer = JOptionPane.showConfirmDialog(
							this,
							MessageFormat.format(
								TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SureToDeleteConnection),
								currentConnection.getName()),
							TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DeleteConnectionDialogTitle),
							JOptionPane.YES_NO_OPTION);
						if (answer == JOptionPane.YES_OPTION) {
							// Remove the connection from the jms tree
							jmsConnections.remove(i);
							DefaultTreeModel model = (DefaultTreeModel) jTree.getModel();
							model.removeNodeFromParent(currentNode);
							if (!isActive) {
								okButton.setEnabled(true);
							}
						}
					}
					break;
				}
			}
			// Runs even if the user declined or the connection was in use. It only disables the
			// buttons once root has no children left.
			if (root.getChildCount() <= 0) { // No more connections exist
				addDestinationButton.setEnabled(false);
				editButton.setEnabled(false);
				deleteButton.setEnabled(false);
			}
			return;
		} else { // This is a destination node
			// Getting the parent connection node of the destination node
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) currentNode.getParent();
			// Get the current selected connection which is the parent node
			TsJmsConnection currentConnection = null;
			for (int i = 0; i < jmsConnections.size(); i++) {
				TsJmsConnection peek = (TsJmsConnection) jmsConnections.get(i);
				if (peek.getName().equals(parent.toString())) {
					currentConnection = peek;
					break;
				}
			}
			if (currentConnection == null) {
				Trace.trace("currentConnection is null. Returning from method");
				return;
			}

			ArrayList destinations = currentConnection.getDestinations();
			for (int i = 0; i < destinations.size(); i++) {
				TsJmsDestination currentDestination = (TsJmsDestination) destinations.get(i);
				if (currentDestination.getName().equals(name)) {
					boolean inUse = false;
					if (jmsDestinationsInUse != null) {
						// A destination in use gets only a warning and is never offered for
						// deletion.
						inUse = jmsDestinationsInUse.indexOf(new Integer(currentDestination.getID())) != -1;
					}
					if (inUse) {
						JOptionPane.showMessageDialog(
							this,
							MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_JMSDestinationInUse), currentDestination.getName()),
							TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DeleteDestinationDialogTitle),
							JOptionPane.WARNING_MESSAGE);
						break;
					}

					// Ask the user for the confirmation of deletion of the destination
					int answer = JOptionPane.showConfirmDialog(
						this,
						MessageFormat.format(
							TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SureToDeleteDestination),
							currentDestination.getName()),
						TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DeleteDestinationDialogTitle),
						JOptionPane.YES_NO_OPTION);

					if (answer == JOptionPane.YES_OPTION) {
						// Removes the entry from the connection's own destination list, not from a
						// copy held here.
						destinations.remove(i);
						DefaultTreeModel model = (DefaultTreeModel) jTree.getModel();
						model.removeNodeFromParent(currentNode);
						if (!isActive) {
							okButton.setEnabled(true);
						}
						if (root.getChildCount() <= 0) { // No more connections exist
							addDestinationButton.setEnabled(false);
							editButton.setEnabled(false);
							deleteButton.setEnabled(false);
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * Filters the jms destination tree to the destinations whose names start
	 * with the given text and adds the text to the search combo box.
	 */
	private void filterTree(String filterText) {
		// Matching is a case-insensitive prefix test on the destination name.
		String filterString = filterText.toLowerCase();

		if (root.getChildCount() <= 0) { // No connections exist
			return;
		}

		// An empty filter only selects the first combo box item and leaves the tree as it is. This
		// assumes the combo box holds at least one item.
		if (filterString.equals("")) { // Reset completion combo box
			searchComboBox.setSelectedIndex(0);
			return;
		}

		DefaultTreeModel model = (DefaultTreeModel) jTree.getModel();

		// Clear tree view
		for (int i = 0; i < root.getChildCount(); i++) {
			MutableTreeNode tempConnection = (MutableTreeNode) root.getChildAt(i);
			for (int j = tempConnection.getChildCount() - 1; j >= 0; j--) {
				MutableTreeNode tempDestination = (MutableTreeNode) tempConnection.getChildAt(j);
				model.removeNodeFromParent(tempDestination);
			}
		}

		ArrayList myConnections = getJmsConnections();

		int deleteOffset = 0;

		// Iterate over connections
		for (int i = 0; i < myConnections.size(); i++) {

			boolean addFilter = false;

			TsJmsConnection peek = (TsJmsConnection) myConnections.get(i);
			// Takes the connection node by position, so root's children must be in the same order
			// as myConnections.
			DefaultMutableTreeNode connectionNode = (DefaultMutableTreeNode) root.getChildAt(i - deleteOffset);

			ArrayList destinations = peek.getDestinations();

			// Iterate over destinations
			for (int j = 0; j < destinations.size(); j++) {

				TsJmsDestination dest = (TsJmsDestination) destinations.get(j);

				// The localized placeholder text matches every destination, which restores the
				// full tree.
				if (dest.getName().toLowerCase().startsWith(filterString)
					|| filterText.equals(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EnterSearchText))) {
					// Add destination to tree view
					DefaultMutableTreeNode newDestination = new DefaultMutableTreeNode(dest.getName());
					model.insertNodeInto(newDestination, connectionNode, connectionNode.getChildCount());

					// Add filter text to combo box
					if (!addFilter
						|| !filterText.equals(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EnterSearchText))) {
						boolean entryExists = false;
						addFilter = true;
						for (int k = 0; k < searchComboBox.getItemCount(); k++) {
							if (filterText.equals(searchComboBox.getItemAt(k))) {
								entryExists = true;
							}
						}
						if (!entryExists) {
							searchComboBox.addItem(filterText);
						}
					}
				}
			}
		}

		// getRowCount grows as rows expand, so this loop also reaches rows revealed during it.
		for (int i = 0; i < jTree.getRowCount(); i++) {
			jTree.expandRow(i);
		}

	}

	/**
	 *  Closes the dialog, discarding unsaved changes
	 */
	private void closeDialog() {
		// A recovery with unknown database parameters, or an active instance, is rolled back and
		// closed without asking anything.
		if ((isRecovering && !instanceConfig.isCustomerDatabaseParamsKnown()) || isActive) {
			// Do not ask questions - perform rollback and close
			rollbackBeforeClose();
			dispose();
			return;
		}
		if (isConfigParametersChanged()) {
			// Ask for confirmation before interrupting unsaved changes
			int response = showConfirmDialog(ConfigConstants.WARNING_UNSAVED_INSTANCE_CHANGES, JOptionPane.YES_NO_OPTION);
			// Closing the confirmation window counts as No, and the dialog stays open.
			if (response == JOptionPane.NO_OPTION || response == JOptionPane.CLOSED_OPTION) {
				// Do not close the dialog
				return;
			}
		}
		// A temporary instance is deleted instead of rolled back. Failures are only traced, and
		// the dialog closes anyway.
		if (instanceConfig.isTemporary()) {
			try {
				// Delete the newly created instance and its related records
				instanceConfig.deleteInstance();
			} catch (TsConfigUserException e) {
				// Log the exception but do not otherwise bother the user
				Trace.traceAlways(e);
			} catch (TsConfigServerException e) {
				// Log the exception but do not otherwise bother the user
				Trace.traceAlways(e);
			} catch (EnvironmentUserException e) {
				// Log the exception but do not otherwise bother the user
				Trace.traceAlways(e);
			}
		} else {
			// Perform rollback of any changes done in this session.
			rollbackBeforeClose();
		}
		dispose();
	}

	/**
	 * A failed rollback is reported in an error dialog; callers still dispose afterwards.
	 */
	private void rollbackBeforeClose() {
		try {
			instanceConfig.rollback();
		} catch (EnvironmentUserException e) {
			LocalizableString ls = new LocalizableString(ResourceKey.TsInstanceConfiguration_FailedToRollBackChanges);
			ls.setCause(TSUtils.getLocalizableExceptionMessage(e));
			showMessageDialog(TSUtils.getRecursiveLocalizedString(ls), JOptionPane.ERROR_MESSAGE);
		}
	}

	private void setSizeAndLocation() {
		pack();
		// A null argument centres the dialog on the screen.
		setLocationRelativeTo(null);
	}

	/**
	 * Returns the port field of the Derby database, creating it on first use.
	 */
	private TsTextField getDerbyPortTextField() {
		if (derbyPortTextField == null) {
			derbyPortTextField = new PortTextField(5);
		}
		return derbyPortTextField;
	}

	/**
	 * Returns the server port field, creating it on first use.
	 */
	private TsTextField getServerPortTextField() {
		if (serverPortTextField == null) {
			serverPortTextField = new PortTextField(5);
		}
		return serverPortTextField;
	}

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

    /**
     * Sets which settings apply to the current product and platform.
     */
    private void setComponentApplicability() {
        // Each case applies one product's defaults, but the cases do not all assign the same
        // flags. The udb, db2z, PostgreSQL and MySQL parameter flags, the MySQL binary log flag
        // and communicationApplicable are set only by some cases. Any flag a case leaves out keeps
        // its current value.
        switch (TransformationServerProduct.getProductId()) {
            // Only TsES turns on the ES panels. It shares with TsDataStage the only cases that
            // turn the replication key off.
            case TsES:
                instanceClasspathApplicable = false;
                dsAuthenticationApplicable = false;
                fastloadPathApplicable = false;
                dbHostApplicable = false;
                dbPortApplicable = false;
                customerDatabaseApplicable = false;
                schemaApplicable = true;
                serverPortsApplicable = true;
                // Derby port settings follow DashboardConstants.ENABLED for every product except
                // two. TsSql92 leaves the flag unchanged, and NetezzaDR turns it on regardless of
                // that constant.
                derbyPortsApplicable = DashboardConstants.ENABLED;
                esPanelsApplicable = true;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = false;
                oracleParamsApplicable = false;
                sybaseParamsApplicable = false;
                informixParamsApplicable = false;
                mssqlParamsApplicable = false;

                tnsNameEditable = false;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;
                readonlyDbApplicable = false;
                stagingStoreApplicable = false;
                archiveModeApplicable = false;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = false;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                replicationKeyApplicable = false;
                break;
            // Oracle redo is the only product that turns on the read-only database and mode
            // configuration settings.
            case TsOracleRedo:
                instanceClasspathApplicable = false;
                dsAuthenticationApplicable = false;
                fastloadPathApplicable = false;
                dbHostApplicable = false;
                dbPortApplicable = false;
                customerDatabaseApplicable = true;
                schemaApplicable = true;
                serverPortsApplicable = true;
                derbyPortsApplicable = DashboardConstants.ENABLED;
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = false;
                oracleParamsApplicable = true;
                sybaseParamsApplicable = false;
                informixParamsApplicable = false;
                mssqlParamsApplicable = false;

                // Oracle redo is the only product whose TNS name can be edited.
                tnsNameEditable = true;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;

                // This moves the advanced button to grid row 4, as does Oracle trigger. Sybase
                // uses row 6, Informix row 7, and NetezzaCDC and TsSql92 row 9. Products that do
                // not assign the row keep the current value, which is 7 on a fresh dialog.
                advancedButtonConstraints_gridY = 4;

                readonlyDbApplicable = true;
                stagingStoreApplicable = true;
                // Archive mode is turned on only for Oracle redo and MSSQL.
                archiveModeApplicable = true;
                modeConfigurationApplicable = true;
                sql92ParamsApplicable = false;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                replicationKeyApplicable = true;
                break;
            case TsMssql:
                instanceClasspathApplicable = false;
                dsAuthenticationApplicable = false;
                fastloadPathApplicable = true;
                dbHostApplicable = true;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                schemaApplicable = true;
                serverPortsApplicable = true;
                derbyPortsApplicable = DashboardConstants.ENABLED;
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                // Windows authentication is offered only for MSSQL and MySQL.
                winAuthenticationApplicable = true;
                oracleParamsApplicable = false;
                sybaseParamsApplicable = false;
                informixParamsApplicable = false;
                mssqlParamsApplicable = true;

                tnsNameEditable = false;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;

                readonlyDbApplicable = false;
                stagingStoreApplicable = true;
                archiveModeApplicable = true;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = false;
                // Always On and the database log path override are turned on only for MSSQL.
                alwaysOnApplicable = true;
                databaseLogPathOverrideApplicable = true;
                replicationKeyApplicable = true;
                break;
            case TsOracleTrigger:
                instanceClasspathApplicable = false;
                dsAuthenticationApplicable = false;
                fastloadPathApplicable = false;
                dbHostApplicable = false;
                dbPortApplicable = false;
                customerDatabaseApplicable = true;
                schemaApplicable = true;
                serverPortsApplicable = true;
                derbyPortsApplicable = DashboardConstants.ENABLED;
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = false;
                oracleParamsApplicable = true;
                sybaseParamsApplicable = false;
                informixParamsApplicable = false;
                mssqlParamsApplicable = false;

                tnsNameEditable = false;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;

                advancedButtonConstraints_gridY = 4;

                readonlyDbApplicable = false;
                stagingStoreApplicable = false;
                archiveModeApplicable = false;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = false;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                replicationKeyApplicable = true;
                break;
            case TsDb2udb:
                instanceClasspathApplicable = false;
                dsAuthenticationApplicable = false;
                fastloadPathApplicable = true;
                dbHostApplicable = true;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                schemaApplicable = true;
                serverPortsApplicable = true;
                derbyPortsApplicable = DashboardConstants.ENABLED;
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = false;
                oracleParamsApplicable = false;
                udbParamsApplicable = true;
                sybaseParamsApplicable = false;
                informixParamsApplicable = false;
                mssqlParamsApplicable = false;

                tnsNameEditable = false;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;

                readonlyDbApplicable = false;
                stagingStoreApplicable = true;
                archiveModeApplicable = false;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = false;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                replicationKeyApplicable = true;
                break;
            
            case TsDb2z:
                instanceClasspathApplicable = false;
                dsAuthenticationApplicable = false;
                fastloadPathApplicable = false;
                dbHostApplicable = true;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                schemaApplicable = true;
                serverPortsApplicable = true;
                derbyPortsApplicable = DashboardConstants.ENABLED;
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = false;
                oracleParamsApplicable = false;
                udbParamsApplicable = false;
                db2zParamsApplicable = true;
                sybaseParamsApplicable = false;
                informixParamsApplicable = false;
                mssqlParamsApplicable = false;

                tnsNameEditable = false;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;

                readonlyDbApplicable = false;
                stagingStoreApplicable = true;
                archiveModeApplicable = false;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = false;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                communicationApplicable = false;
                replicationKeyApplicable = true;
                break;

            case TsPostgreSQL:
                instanceClasspathApplicable = false;
                dsAuthenticationApplicable = false;
                fastloadPathApplicable = false;
                dbHostApplicable = true;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                schemaApplicable = true;
                serverPortsApplicable = true;
                derbyPortsApplicable = DashboardConstants.ENABLED;
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = false;
                oracleParamsApplicable = false;
                udbParamsApplicable = false;
                db2zParamsApplicable = false;
                sybaseParamsApplicable = false;
                informixParamsApplicable = false;
                mssqlParamsApplicable = false;
                postgreSQLParamsApplicable = true;

                tnsNameEditable = false;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;

                readonlyDbApplicable = false;
                stagingStoreApplicable = true;
                archiveModeApplicable = false;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = false;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                communicationApplicable = false;
                replicationKeyApplicable = true;
                break;

            case TsMySql:
                instanceClasspathApplicable = false;
                dsAuthenticationApplicable = false;
                fastloadPathApplicable = false;
                dbHostApplicable = true;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                schemaApplicable = false;
                serverPortsApplicable = true;
                derbyPortsApplicable = DashboardConstants.ENABLED;
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = true;
                oracleParamsApplicable = false;
                udbParamsApplicable = false;
                db2zParamsApplicable = false;
                sybaseParamsApplicable = false;
                informixParamsApplicable = false;
                mssqlParamsApplicable = false;
                mySqlParamsApplicable = true;

                tnsNameEditable = false;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;

                readonlyDbApplicable = false;
                stagingStoreApplicable = true;
                archiveModeApplicable = false;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = false;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                communicationApplicable = false;
                mySqlBinaryLogLocationApplicable = true;
                replicationKeyApplicable = true;
                break;

            case TsTeradata:
                // The instance classpath is turned on only for Teradata and NetezzaCDC.
                instanceClasspathApplicable = true;
                dsAuthenticationApplicable = false;
                fastloadPathApplicable = true;
                dbHostApplicable = false;
                dbPortApplicable = false;
                customerDatabaseApplicable = true;
                schemaApplicable = true;
                serverPortsApplicable = true;
                derbyPortsApplicable = DashboardConstants.ENABLED;
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = false;
                oracleParamsApplicable = false;
                sybaseParamsApplicable = false;
                informixParamsApplicable = false;
                mssqlParamsApplicable = false;

                tnsNameEditable = false;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;

                readonlyDbApplicable = false;
                stagingStoreApplicable = false;
                archiveModeApplicable = false;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = false;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                replicationKeyApplicable = true;
                break;
            case TsPointbase:
                instanceClasspathApplicable = false;
                dsAuthenticationApplicable = false;
                fastloadPathApplicable = false;
                dbHostApplicable = false;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                schemaApplicable = true;
                serverPortsApplicable = true;
                derbyPortsApplicable = DashboardConstants.ENABLED;
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = false;
                oracleParamsApplicable = false;
                sybaseParamsApplicable = false;
                informixParamsApplicable = false;
                mssqlParamsApplicable = false;

                tnsNameEditable = false;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;

                readonlyDbApplicable = false;
                stagingStoreApplicable = true;
                archiveModeApplicable = false;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = false;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                replicationKeyApplicable = true;
                break;
            // DataStage authentication is turned on only for TsDataStage and TsKafka.
            case TsDataStage:
                instanceClasspathApplicable = false;
                dsAuthenticationApplicable = true;
                fastloadPathApplicable = false;
                dbHostApplicable = false;
                dbPortApplicable = false;
                customerDatabaseApplicable = false;
                schemaApplicable = true;
                serverPortsApplicable = true;
                derbyPortsApplicable = DashboardConstants.ENABLED;
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = false;
                oracleParamsApplicable = false;
                sybaseParamsApplicable = false;
                informixParamsApplicable = false;
                mssqlParamsApplicable = false;

                tnsNameEditable = false;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;
                readonlyDbApplicable = false;
                stagingStoreApplicable = false;
                archiveModeApplicable = false;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = false;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                replicationKeyApplicable = false;
                break;
            case TsSybase:
                instanceClasspathApplicable = false;
                dsAuthenticationApplicable = false;
                fastloadPathApplicable = false;
                dbHostApplicable = true;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                schemaApplicable = true;
                serverPortsApplicable = true;
                derbyPortsApplicable = DashboardConstants.ENABLED;
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = false;
                oracleParamsApplicable = false;
                sybaseParamsApplicable = true;
                informixParamsApplicable = false;
                mssqlParamsApplicable = false;

                tnsNameEditable = false;
                // Sybase is the only product with a selectable database name and an archive
                // directory.
                dbNameSelectable = true;
                archiveDirectoryApplicable = true;

                advancedButtonConstraints_gridY = 6;

                readonlyDbApplicable = false;
                stagingStoreApplicable = true;
                archiveModeApplicable = false;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = false;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                replicationKeyApplicable = true;
                break;
            case TsInformix:
                instanceClasspathApplicable = false;
                dsAuthenticationApplicable = false;
                fastloadPathApplicable = false;
                dbHostApplicable = true;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                schemaApplicable = true;
                serverPortsApplicable = true;
                derbyPortsApplicable = DashboardConstants.ENABLED;
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = false;
                oracleParamsApplicable = false;
                sybaseParamsApplicable = false;
                informixParamsApplicable = true;
                mssqlParamsApplicable = false;

                tnsNameEditable = false;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;

                advancedButtonConstraints_gridY = 7;

                readonlyDbApplicable = false;
                stagingStoreApplicable = false;
                archiveModeApplicable = false;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = false;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                replicationKeyApplicable = true;
                break;
            case NetezzaCDC:
                instanceClasspathApplicable = true;
                dsAuthenticationApplicable = false;
                fastloadPathApplicable = true;
                dbHostApplicable = true;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                schemaApplicable = false;
                serverPortsApplicable = true;
                derbyPortsApplicable = DashboardConstants.ENABLED;
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = false;
                oracleParamsApplicable = false;
                sybaseParamsApplicable = false;
                informixParamsApplicable = false;
                // The MSSQL parameter set is also turned on for NetezzaCDC and NetezzaDR.
                mssqlParamsApplicable = true;

                tnsNameEditable = false;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;
                advancedButtonConstraints_gridY = 9;

                readonlyDbApplicable = false;
                stagingStoreApplicable = false;
                archiveModeApplicable = false;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = false;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                replicationKeyApplicable = true;
                break;
            case TsSql92:
                instanceClasspathApplicable = false;
                dsAuthenticationApplicable = false;
                fastloadPathApplicable = false;
                dbHostApplicable = false;
                dbPortApplicable = false;
                customerDatabaseApplicable = false;
                schemaApplicable = false;
                serverPortsApplicable = true;
                // derbyPortsApplicable is not assigned for TsSql92, so it keeps its prior value.
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = false;
                oracleParamsApplicable = false;
                sybaseParamsApplicable = false;
                informixParamsApplicable = false;
                mssqlParamsApplicable = false;

                tnsNameEditable = false;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;
                advancedButtonConstraints_gridY = 9;

                readonlyDbApplicable = false;
                stagingStoreApplicable = false;
                archiveModeApplicable = false;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = true;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                replicationKeyApplicable = true;
                break;
            case NetezzaDR:
                instanceClasspathApplicable = false;
                dsAuthenticationApplicable = false;
                fastloadPathApplicable = false;
                dbHostApplicable = true;
                dbPortApplicable = true;
                customerDatabaseApplicable = true;
                schemaApplicable = true;
                serverPortsApplicable = true;
                derbyPortsApplicable = true;
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = false;
                oracleParamsApplicable = false;
                udbParamsApplicable = false;
                sybaseParamsApplicable = false;
                informixParamsApplicable = false;
                mssqlParamsApplicable = true;

                tnsNameEditable = false;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;
                readonlyDbApplicable = false;
                stagingStoreApplicable = false;
                archiveModeApplicable = false;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = false;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                replicationKeyApplicable = true;
                break;

            case TsKafka:
                instanceClasspathApplicable = false;
                dsAuthenticationApplicable = true;
                fastloadPathApplicable = false;
                dbHostApplicable = false;
                dbPortApplicable = false;
                customerDatabaseApplicable = false;
                schemaApplicable = true;
                serverPortsApplicable = true;
                derbyPortsApplicable = DashboardConstants.ENABLED;
                esPanelsApplicable = false;
                remoteLogReaderApplicable = false;
                winAuthenticationApplicable = false;
                oracleParamsApplicable = false;
                sybaseParamsApplicable = false;
                informixParamsApplicable = false;
                mssqlParamsApplicable = false;
                tnsNameEditable = false;
                dbNameSelectable = false;
                archiveDirectoryApplicable = false;
                readonlyDbApplicable = false;
                stagingStoreApplicable = false;
                archiveModeApplicable = false;
                modeConfigurationApplicable = false;
                sql92ParamsApplicable = false;
                alwaysOnApplicable = false;
                databaseLogPathOverrideApplicable = false;
                replicationKeyApplicable = true;
                break;
            // TSNEWPRODUCT and any product id without its own case fail here with AssertionError.
            // A new product must get a case before this method can work out its settings.
            case TSNEWPRODUCT:
            default:
                // unsupported product
                throw new AssertionError();
        }

        // This is set outside the switch because the Windows service setting depends only on the
        // operating system, for every product.
        winServiceApplicable = TSUtils.isWindows();

        // special for instance recovery
        if (isRecovering == true) {
            // most elements cannot be edited
            serverPortsApplicable = false;
            // The recovery overrides must run after the switch so they replace the product
            // defaults. They only ever turn flags off, so a setting the product leaves off stays
            // off during recovery.
            derbyPortsApplicable = false;
            fastloadPathApplicable = false;
            dsAuthenticationApplicable = false;
            esPanelsApplicable = false;
            archiveDirectoryApplicable = false;
            stagingStoreApplicable = false;
            readonlyDbApplicable = false;

            /*
             *  Customer database and port cannot be edited
             *  when their parameters are not known.
             */
            if (!instanceConfig.isCustomerDatabaseParamsKnown()) {
                // Only the customer database and port are withdrawn here, and dbHostApplicable
                // keeps the product's value. When the parameters are known, both flags stay as the
                // product set them.
                customerDatabaseApplicable = false;
                dbPortApplicable = false;
            }
        }
    }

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

    /**
     * Builds the panel on the first call and returns the same instance afterwards, so product
     * checks and flags take effect only once. Rows are fixed: 0 Oracle home or Db2 checkbox, 1 TNS
     * file or Sybase directory, 4 TNS name or UDB instance, 5 Sybase OCS, 6 host or Sybase server,
     * 7 database name, 8 port, 9 user, 10 password, 12 schema or MySQL log, 14 to 20 encryption.
     * Column 0 holds labels, 1 the spacer and port status, 2 the fields, 3 the buttons.
     */
    private JPanel getDatabasePanel() {
	if (databasePanel == null) {

	    GridBagConstraints dbSchemaSelectButtonConstraints = new GridBagConstraints();
	    dbSchemaSelectButtonConstraints.gridy = 12;
	    dbSchemaSelectButtonConstraints.insets = new Insets(0, 0, 0, 10);
	    dbSchemaSelectButtonConstraints.anchor = GridBagConstraints.WEST;
	    dbSchemaSelectButtonConstraints.gridx = 3;
	    // Column 3, row 7 is also where the advanced button goes while
	    // advancedButtonConstraints_gridY is 7.
	    GridBagConstraints dbNameSelectButtonConstraints = new GridBagConstraints();
	    dbNameSelectButtonConstraints.gridy = 7;
	    dbNameSelectButtonConstraints.insets = new Insets(0, 0, 0, 10);
	    dbNameSelectButtonConstraints.anchor = GridBagConstraints.WEST;
	    dbNameSelectButtonConstraints.gridx = 3;
	    // Row 1 is also used by the TNS file location label, field and browse button, in the same
	    // columns.
	    GridBagConstraints sybaseDirectoryBrowseButtonConstraints = new GridBagConstraints();
	    sybaseDirectoryBrowseButtonConstraints.gridy = 1;
	    sybaseDirectoryBrowseButtonConstraints.insets = new Insets(0, 0, 5, 10);
	    sybaseDirectoryBrowseButtonConstraints.anchor = GridBagConstraints.WEST;
	    sybaseDirectoryBrowseButtonConstraints.gridx = 3;
	    GridBagConstraints sybaseDirectoryTextFieldConstraints = new GridBagConstraints();
	    sybaseDirectoryTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
	    sybaseDirectoryTextFieldConstraints.gridx = 2;
	    sybaseDirectoryTextFieldConstraints.weightx = 1.0;
	    sybaseDirectoryTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
	    sybaseDirectoryTextFieldConstraints.anchor = GridBagConstraints.WEST;
	    sybaseDirectoryTextFieldConstraints.gridy = 1;
	    GridBagConstraints sybaseDirectoryLabelConstraints = new GridBagConstraints();
	    sybaseDirectoryLabelConstraints.gridy = 1;
	    sybaseDirectoryLabelConstraints.anchor = GridBagConstraints.WEST;
	    sybaseDirectoryLabelConstraints.insets = new Insets(0, 10, 5, 5);
	    sybaseDirectoryLabelConstraints.gridx = 0;
	    GridBagConstraints dbNameLabelConstraints = new GridBagConstraints();
	    dbNameLabelConstraints.anchor = GridBagConstraints.WEST;
	    dbNameLabelConstraints.gridx = 0;
	    dbNameLabelConstraints.gridy = 7;
	    dbNameLabelConstraints.insets = new Insets(0, 10, 5, 5);
	    GridBagConstraints dbNameTextFieldConstraints = new GridBagConstraints();
	    dbNameTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
	    dbNameTextFieldConstraints.gridx = 2;
	    dbNameTextFieldConstraints.gridy = 7;
	    dbNameTextFieldConstraints.weightx = 1.0;
	    dbNameTextFieldConstraints.anchor = GridBagConstraints.WEST;
	    dbNameTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
	    GridBagConstraints dbPortLabelConstraints = new GridBagConstraints();
	    dbPortLabelConstraints.anchor = GridBagConstraints.WEST;
	    dbPortLabelConstraints.gridx = 0;
	    dbPortLabelConstraints.gridy = 8;
	    dbPortLabelConstraints.insets = new Insets(0, 10, 5, 5);
	    // Column 1 holds only this status and the blank spacer. SOUTHWEST with a bottom inset of
	    // 7, against the field's 5, lines the status up with the bottom of the port field.
	    GridBagConstraints portStatusConstraints = new GridBagConstraints();
	    portStatusConstraints.fill = GridBagConstraints.NONE;
	    portStatusConstraints.anchor = GridBagConstraints.SOUTHWEST;
	    portStatusConstraints.insets = new Insets(0, 0, 7, 0);
	    portStatusConstraints.gridx = 1;
	    portStatusConstraints.gridy = 8;
	    GridBagConstraints portTextFieldConstraints = new GridBagConstraints();
	    portTextFieldConstraints.gridx = 2;
	    portTextFieldConstraints.gridy = 8;
	    portTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
	    portTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
	    portTextFieldConstraints.anchor = GridBagConstraints.WEST;
	    // Row 4 in columns 0 and 2 is shared with the TNS name label and combo box.
	    GridBagConstraints udbInstanceComboBoxConstraints = new GridBagConstraints();
	    udbInstanceComboBoxConstraints.fill = GridBagConstraints.HORIZONTAL;
	    udbInstanceComboBoxConstraints.gridx = 2;
	    udbInstanceComboBoxConstraints.weightx = 1.0;
	    udbInstanceComboBoxConstraints.insets = new Insets(0, 0, 5, 5);
	    udbInstanceComboBoxConstraints.anchor = GridBagConstraints.WEST;
	    udbInstanceComboBoxConstraints.gridy = 4;
	    GridBagConstraints tnsNameComboBoxConstraints = new GridBagConstraints();
	    tnsNameComboBoxConstraints.fill = GridBagConstraints.HORIZONTAL;
	    tnsNameComboBoxConstraints.gridx = 2;
	    tnsNameComboBoxConstraints.weightx = 1.0;
	    tnsNameComboBoxConstraints.insets = new Insets(0, 0, 5, 5);
	    tnsNameComboBoxConstraints.anchor = GridBagConstraints.WEST;
	    tnsNameComboBoxConstraints.gridy = 4;
	    // Row 6 is shared with the host label and host text field.
	    GridBagConstraints sybaseServerComboBoxConstraints = new GridBagConstraints();
	    sybaseServerComboBoxConstraints.fill = GridBagConstraints.HORIZONTAL;
	    sybaseServerComboBoxConstraints.gridx = 2;
	    sybaseServerComboBoxConstraints.weightx = 1.0;
	    sybaseServerComboBoxConstraints.insets = new Insets(0, 0, 5, 5);
	    sybaseServerComboBoxConstraints.anchor = GridBagConstraints.WEST;
	    sybaseServerComboBoxConstraints.gridy = 6;
	    GridBagConstraints sybaseOcsComboBoxConstraints = new GridBagConstraints();
	    sybaseOcsComboBoxConstraints.fill = GridBagConstraints.HORIZONTAL;
	    sybaseOcsComboBoxConstraints.gridx = 2;
	    sybaseOcsComboBoxConstraints.weightx = 1.0;
	    sybaseOcsComboBoxConstraints.insets = new Insets(0, 0, 5, 5);
	    sybaseOcsComboBoxConstraints.anchor = GridBagConstraints.WEST;
	    sybaseOcsComboBoxConstraints.gridy = 5;
	    GridBagConstraints sybaseServerLabelConstraints = new GridBagConstraints();
	    sybaseServerLabelConstraints.gridy = 6;
	    sybaseServerLabelConstraints.anchor = GridBagConstraints.WEST;
	    sybaseServerLabelConstraints.insets = new Insets(0, 10, 5, 5);
	    sybaseServerLabelConstraints.gridx = 0;
	    GridBagConstraints sybaseOcsLabelConstraints = new GridBagConstraints();
	    sybaseOcsLabelConstraints.gridy = 5;
	    sybaseOcsLabelConstraints.anchor = GridBagConstraints.WEST;
	    sybaseOcsLabelConstraints.insets = new Insets(0, 10, 5, 5);
	    sybaseOcsLabelConstraints.gridx = 0;
	    // Row 0 in column 0 is also where the Db2 connection type checkbox goes.
	    GridBagConstraints oraHomeBrowseButtonConstraints = new GridBagConstraints();
	    oraHomeBrowseButtonConstraints.gridx = 3;
	    oraHomeBrowseButtonConstraints.gridy = 0;
	    oraHomeBrowseButtonConstraints.anchor = GridBagConstraints.WEST;
	    oraHomeBrowseButtonConstraints.insets = new Insets(0, 0, 5, 10);
	    GridBagConstraints oraHomeTextFieldConstraints = new GridBagConstraints();
	    oraHomeTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
	    oraHomeTextFieldConstraints.gridx = 2;
	    oraHomeTextFieldConstraints.gridy = 0;
	    oraHomeTextFieldConstraints.weightx = 1.0;
	    oraHomeTextFieldConstraints.anchor = GridBagConstraints.WEST;
	    oraHomeTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
	    GridBagConstraints oraHomeLabelConstraints = new GridBagConstraints();
	    oraHomeLabelConstraints.anchor = GridBagConstraints.WEST;
	    oraHomeLabelConstraints.insets = new Insets(0, 10, 5, 5);
	    oraHomeLabelConstraints.gridy = 0;
	    oraHomeLabelConstraints.gridx = 0;
	    GridBagConstraints tnsFileLocationBrowseButtonConstraints = new GridBagConstraints();
	    tnsFileLocationBrowseButtonConstraints.gridx = 3;
	    tnsFileLocationBrowseButtonConstraints.gridy = 1;
	    tnsFileLocationBrowseButtonConstraints.anchor = GridBagConstraints.WEST;
	    tnsFileLocationBrowseButtonConstraints.insets = new Insets(0, 0, 5, 10);
	    GridBagConstraints tnsFileLocationTextFieldConstraints = new GridBagConstraints();
	    tnsFileLocationTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
	    tnsFileLocationTextFieldConstraints.gridx = 2;
	    tnsFileLocationTextFieldConstraints.gridy = 1;
	    tnsFileLocationTextFieldConstraints.weightx = 1.0;
	    tnsFileLocationTextFieldConstraints.anchor = GridBagConstraints.WEST;
	    tnsFileLocationTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
	    GridBagConstraints tnsFileLocationLabelConstraints = new GridBagConstraints();
	    tnsFileLocationLabelConstraints.anchor = GridBagConstraints.WEST;
	    tnsFileLocationLabelConstraints.insets = new Insets(0, 10, 5, 5);
	    tnsFileLocationLabelConstraints.gridy = 1;
	    tnsFileLocationLabelConstraints.gridx = 0;
	    // The row is taken from the field at build time. Changing it afterwards does not move the
	    // button.
	    GridBagConstraints advancedButtonConstraints = new GridBagConstraints();
	    advancedButtonConstraints.gridx = 3;
	    advancedButtonConstraints.gridy = advancedButtonConstraints_gridY;
	    advancedButtonConstraints.anchor = GridBagConstraints.WEST;
	    advancedButtonConstraints.insets = new Insets(0, 0, 0, 10);
	    // There is no weightx here, so extra width goes to column 2 through the fields that set
	    // weightx to 1.0. This field still stretches across the column because of its horizontal
	    // fill.
	    GridBagConstraints schemaTextConstraints = new GridBagConstraints();
	    schemaTextConstraints.gridy = 12;
	    schemaTextConstraints.anchor = GridBagConstraints.WEST;
	    schemaTextConstraints.insets = new Insets(0, 0, 5, 5);
	    schemaTextConstraints.fill = GridBagConstraints.HORIZONTAL;
	    schemaTextConstraints.gridx = 2;
	    GridBagConstraints pwdTextConstraints = new GridBagConstraints();
	    pwdTextConstraints.gridx = 2;
	    pwdTextConstraints.gridy = 10;
	    pwdTextConstraints.insets = new Insets(0, 0, 5, 5);
	    pwdTextConstraints.fill = GridBagConstraints.HORIZONTAL;
	    pwdTextConstraints.anchor = GridBagConstraints.WEST;
	    GridBagConstraints userTextConstraints = new GridBagConstraints();
	    userTextConstraints.gridx = 2;
	    userTextConstraints.gridy = 9;
	    userTextConstraints.insets = new Insets(0, 0, 5, 5);
	    userTextConstraints.fill = GridBagConstraints.HORIZONTAL;
	    userTextConstraints.anchor = GridBagConstraints.WEST;
	    // This is the same cell as the database name text field. Line 414 picks which of the two
	    // the label points to.
	    GridBagConstraints udbDatabaseComboBoxConstraints = new GridBagConstraints();
	    udbDatabaseComboBoxConstraints.fill = GridBagConstraints.HORIZONTAL;
	    udbDatabaseComboBoxConstraints.gridx = 2;
	    udbDatabaseComboBoxConstraints.gridy = 7;
	    udbDatabaseComboBoxConstraints.weightx = 1.0;
	    udbDatabaseComboBoxConstraints.anchor = GridBagConstraints.WEST;
	    udbDatabaseComboBoxConstraints.insets = new Insets(0, 0, 5, 5);
	    GridBagConstraints dbHostTextFieldConstraints = new GridBagConstraints();
	    dbHostTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
	    dbHostTextFieldConstraints.gridx = 2;
	    dbHostTextFieldConstraints.gridy = 6;
	    dbHostTextFieldConstraints.weightx = 1.0;
	    dbHostTextFieldConstraints.anchor = GridBagConstraints.WEST;
	    dbHostTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
	    GridBagConstraints schemaLabelConstraints = new GridBagConstraints();
	    schemaLabelConstraints.gridx = 0;
	    schemaLabelConstraints.gridy = 12;
	    schemaLabelConstraints.anchor = GridBagConstraints.WEST;
	    schemaLabelConstraints.insets = new Insets(0, 10, 5, 0);
	    GridBagConstraints pwdLabelConstraints = new GridBagConstraints();
	    pwdLabelConstraints.anchor = GridBagConstraints.WEST;
	    pwdLabelConstraints.gridx = 0;
	    pwdLabelConstraints.gridy = 10;
	    pwdLabelConstraints.insets = new Insets(0, 10, 5, 5);
	    GridBagConstraints userLabelConstraints = new GridBagConstraints();
	    userLabelConstraints.gridx = 0;
	    userLabelConstraints.gridy = 9;
	    userLabelConstraints.anchor = GridBagConstraints.WEST;
	    userLabelConstraints.insets = new Insets(0, 10, 5, 5);
	    GridBagConstraints tnsNameLabelConstraints = new GridBagConstraints();
	    tnsNameLabelConstraints.anchor = GridBagConstraints.WEST;
	    tnsNameLabelConstraints.gridx = 0;
	    tnsNameLabelConstraints.gridy = 4;
	    tnsNameLabelConstraints.insets = new Insets(0, 10, 5, 5);
	    GridBagConstraints udbInstanceLabelConstraints = new GridBagConstraints();
	    udbInstanceLabelConstraints.anchor = GridBagConstraints.WEST;
	    udbInstanceLabelConstraints.gridx = 0;
	    udbInstanceLabelConstraints.gridy = 4;
	    udbInstanceLabelConstraints.insets = new Insets(0, 10, 5, 5);
	    GridBagConstraints dbHostLabelConstraints = new GridBagConstraints();
	    dbHostLabelConstraints.anchor = GridBagConstraints.WEST;
	    dbHostLabelConstraints.gridx = 0;
	    dbHostLabelConstraints.gridy = 6;
	    dbHostLabelConstraints.insets = new Insets(0, 10, 5, 5);
	    // The blank icon in column 1 keeps that column at least as wide as the image. It is added
	    // only together with the port row.
	    GridBagConstraints spacingConstraints = new GridBagConstraints();
	    spacingConstraints.fill = GridBagConstraints.NONE;
	    spacingConstraints.gridx = 1;
	    spacingConstraints.gridy = 12;
	    spacingConstraints.anchor = GridBagConstraints.SOUTHWEST;
	    spacingConstraints.insets = new Insets(0, 0, 5, 0);
	    GridBagConstraints specifyDb2ConnectionTypeCheckboxConstraints = new GridBagConstraints();
	    specifyDb2ConnectionTypeCheckboxConstraints.insets = new Insets(0, 5, 5, 5);
	    specifyDb2ConnectionTypeCheckboxConstraints.gridx = 0;
	    specifyDb2ConnectionTypeCheckboxConstraints.gridy = 0;
	    specifyDb2ConnectionTypeCheckboxConstraints.anchor = GridBagConstraints.WEST;
	    // Row 12 is shared with the metadata schema label and field.
	    GridBagConstraints mySqlBinaryLogLocationTextConstraints = new GridBagConstraints();
	    mySqlBinaryLogLocationTextConstraints.gridy = 12;
	    mySqlBinaryLogLocationTextConstraints.anchor = GridBagConstraints.WEST;
	    mySqlBinaryLogLocationTextConstraints.insets = new Insets(0, 0, 5, 5);
	    mySqlBinaryLogLocationTextConstraints.fill = GridBagConstraints.HORIZONTAL;
	    mySqlBinaryLogLocationTextConstraints.gridx = 2;
	    GridBagConstraints mySqlBinaryLogLocationLabelConstraints = new GridBagConstraints();
	    mySqlBinaryLogLocationLabelConstraints.gridx = 0;
	    mySqlBinaryLogLocationLabelConstraints.gridy = 12;
	    mySqlBinaryLogLocationLabelConstraints.anchor = GridBagConstraints.WEST;
	    mySqlBinaryLogLocationLabelConstraints.insets = new Insets(0, 10, 5, 0);
	    // Rows 14, 16, 18 and 20 skip odd numbers. GridBagLayout gives empty rows no height, so
	    // the skipped rows add no space.
	    GridBagConstraints specifyReplicateEncryptedDataCheckBoxConstraints = new GridBagConstraints();
	    specifyReplicateEncryptedDataCheckBoxConstraints.insets = new Insets(0, 5, 5, 5);
	    specifyReplicateEncryptedDataCheckBoxConstraints.gridx = 0;
	    specifyReplicateEncryptedDataCheckBoxConstraints.gridy = 14;
	    specifyReplicateEncryptedDataCheckBoxConstraints.anchor = GridBagConstraints.WEST;
	    GridBagConstraints masterKeyLebelConstraints = new GridBagConstraints();
	    masterKeyLebelConstraints.insets = new Insets(0, 5, 5, 5);
	    masterKeyLebelConstraints.gridx = 0;
	    masterKeyLebelConstraints.gridy = 16;
	    masterKeyLebelConstraints.anchor = GridBagConstraints.WEST;
	    GridBagConstraints masterKeyTextFieldConstraints = new GridBagConstraints();
	    masterKeyTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
	    masterKeyTextFieldConstraints.gridx = 2;
	    masterKeyTextFieldConstraints.gridy = 16;
	    masterKeyTextFieldConstraints.weightx = 1.0;
	    masterKeyTextFieldConstraints.anchor = GridBagConstraints.WEST;
	    masterKeyTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
	    GridBagConstraints specifyReplicationKeyCheckBoxConstraints = new GridBagConstraints();
	    specifyReplicationKeyCheckBoxConstraints.insets = new Insets(0, 5, 5, 5);
	    specifyReplicationKeyCheckBoxConstraints.gridx = 0;
	    specifyReplicationKeyCheckBoxConstraints.gridy = 18;
	    specifyReplicationKeyCheckBoxConstraints.anchor = GridBagConstraints.WEST;
	    GridBagConstraints replicationKeyLebelConstraints = new GridBagConstraints();
	    replicationKeyLebelConstraints.insets = new Insets(0, 5, 5, 5);
	    replicationKeyLebelConstraints.gridx = 0;
	    replicationKeyLebelConstraints.gridy = 20;
	    replicationKeyLebelConstraints.anchor = GridBagConstraints.WEST;
	    GridBagConstraints replicationKeyTextFieldConstraints = new GridBagConstraints();
	    replicationKeyTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
	    replicationKeyTextFieldConstraints.gridx = 2;
	    replicationKeyTextFieldConstraints.gridy = 20;
	    replicationKeyTextFieldConstraints.weightx = 1.0;
	    replicationKeyTextFieldConstraints.anchor = GridBagConstraints.WEST;
	    replicationKeyTextFieldConstraints.insets = new Insets(0, 0, 5, 5);

	    oraHomeLabel = new MnemonicJLabel();
	    oraHomeLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_OracleHomeLabel));
	    tnsFileLocationLabel = new MnemonicJLabel();
	    tnsFileLocationLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TNSFileLocationLabel));
            dbMasterKeyLabel = new MnemonicJLabel();
            dbMasterKeyLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsConfigurationTool_OracleMasterKey));
            dbReplicationKeyLabel = new MnemonicJLabel();
            dbReplicationKeyLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ReplicationKey));
	    dbHostLabel = new MnemonicJLabel();
	    dbHostLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_HostLabel));
	    dbNameLabel = new MnemonicJLabel();
	    // The label text depends on dbNameSelectable as it stands on the first build.
	    dbNameLabel.setText(dbNameSelectable ? TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseLabel) : TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_dbNameLabel));
	    tnsNameLabel = new MnemonicJLabel();
	    tnsNameLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TNSNameLabel));
	    udbInstanceLabel = new MnemonicJLabel();
	    udbInstanceLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_udbInstanceLabel));
	    dbPortLabel = new MnemonicJLabel();
	    // Only the text differs for Sybase. The port row itself is left out for Informix further
	    // down.
	    if (TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.TsSybase) {
		dbPortLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_PortLabel_Sybase));
	    } else {
		dbPortLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_PortLabel));
	    }
	    dbUserLabel = new MnemonicJLabel();
	    dbUserLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_UserNameLabel));
	    dbPasswordLabel = new MnemonicJLabel();
	    dbPasswordLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_dbPasswordLabel));
	    mySqlBinaryLogLocationLabel = new MnemonicJLabel();
	    // For other products this label keeps no text, but it is still added at row 12 below.
	    if (TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.TsMySql) {
		mySqlBinaryLogLocationLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_MySqlBinaryLogDirectoryLabel));
	    }
	    schemaLabel = new MnemonicJLabel();
	    if (TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.TsTeradata) {
		schemaLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_MetadataSchemaLabelForTD));
	    } else {
		schemaLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_MetadataSchemaLabel));
	    }

	    final JLabel dbPanelspacing = new JLabel();
	    dbPanelspacing.setIcon(iconBlank);

	    sybaseServerLabel = new MnemonicJLabel();
	    sybaseServerLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SybaseServerLabel));
	    sybaseOcsLabel = new MnemonicJLabel();
	    sybaseOcsLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SybaseOCSLabel));
	    sybaseDirectoryLabel = new MnemonicJLabel();
	    sybaseDirectoryLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SybaseDirectoryLabel));

	    databasePanel = new JPanel();
	    databasePanel.setLayout(new GridBagLayout());

	    // Teradata gets its own border title. All other products share one.
	    if (TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.TsTeradata) {
		databasePanel.setBorder(BorderFactory.createTitledBorder(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseTitleForTD)));
	    } else {
		databasePanel.setBorder(BorderFactory.createTitledBorder(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseTitle)));
	    }

	    // Only Db2 UDB gets the checkbox, in row 0, column 0.
	    if (TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.TsDb2udb) {
		databasePanel.add(getDb2ConnectionTypeCheckbox(), specifyDb2ConnectionTypeCheckboxConstraints);
	    }
	    databasePanel.add(dbHostLabel, dbHostLabelConstraints);
	    databasePanel.add(getDbNameTextField(), dbNameTextFieldConstraints);
	    databasePanel.add(getUdbDatabaseComboBox(), udbDatabaseComboBoxConstraints);
	    databasePanel.add(dbNameLabel, dbNameLabelConstraints);
	    databasePanel.add(getDbHostTextField(), dbHostTextFieldConstraints);

	    // This reads the fields directly, not through the getters, so it must stay after the
	    // getter calls above.
	    if (TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.TsDb2udb) {
		dbNameLabel.setLabelFor(udbDatabaseComboBox);
	    } else {
		dbNameLabel.setLabelFor(dbNameTextField);
	    }
	    dbHostLabel.setLabelFor(dbHostTextField);

	    databasePanel.add(tnsNameLabel, tnsNameLabelConstraints);
	    databasePanel.add(getTnsNameComboBox(), tnsNameComboBoxConstraints);
	    tnsNameLabel.setLabelFor(tnsNameComboBox);
	    databasePanel.add(udbInstanceLabel, udbInstanceLabelConstraints);
	    databasePanel.add(getUdbInstanceComboBox(), udbInstanceComboBoxConstraints);
	    udbInstanceLabel.setLabelFor(udbInstanceComboBox);

	    // For Informix the port label, port field, port status and column 1 spacer are all left
	    // out, so row 8 and column 1 stay empty.
	    if (TransformationServerProduct.getProductId() != TransformationServerProduct.ProductId.TsInformix) {
		// If it is informix then the port number is not needed.
		databasePanel.add(dbPortLabel, dbPortLabelConstraints);
		databasePanel.add(getDbPortTextField(), portTextFieldConstraints);
		databasePanel.add(dbPanelspacing, spacingConstraints);
		// The status label comes from the port field, so it can only be added after that field
		// exists.
		databasePanel.add(dbPortTextField.getStatusLabel(), portStatusConstraints);
		dbPortLabel.setLabelFor(dbPortTextField);
	    }

	    // With Windows authentication, rows 9 and 10 are never filled and take no height.
	    if (!winAuthenticationApplicable) {
		databasePanel.add(dbUserLabel, userLabelConstraints);
		databasePanel.add(getUserTextField(), userTextConstraints);
		dbUserLabel.setLabelFor(dbUserTextField);

		databasePanel.add(dbPasswordLabel, pwdLabelConstraints);
		databasePanel.add(getDbPasswordTextField(), pwdTextConstraints);
		dbPasswordLabel.setLabelFor(dbPasswordTextField);
	    }
	    databasePanel.add(schemaLabel, schemaLabelConstraints);
	    databasePanel.add(getSchemaTextField(), schemaTextConstraints);
	    schemaLabel.setLabelFor(schemaTextField);

	    // Added for every product. Outside MySQL the label has no text but still shares row 12
	    // with the schema row.
	    databasePanel.add(mySqlBinaryLogLocationLabel, mySqlBinaryLogLocationLabelConstraints);
	    databasePanel.add(getmySqlBinarLogLocationTextField(), mySqlBinaryLogLocationTextConstraints);
	    mySqlBinaryLogLocationLabel.setLabelFor(mySqlBinaryLogLocationTextField);

	    // Added unconditionally, at the row held in advancedButtonConstraints_gridY.
	    databasePanel.add(getAdvancedButton(), advancedButtonConstraints);

	    databasePanel.add(oraHomeLabel, oraHomeLabelConstraints);
	    databasePanel.add(getOraHomeTextField(), oraHomeTextFieldConstraints);
	    oraHomeLabel.setLabelFor(oraHomeTextField);
	    databasePanel.add(getOraHomeBrowseButton(), oraHomeBrowseButtonConstraints);
	    databasePanel.add(tnsFileLocationLabel, tnsFileLocationLabelConstraints);
	    databasePanel.add(getTNSFileLocationTextField(), tnsFileLocationTextFieldConstraints);
	    databasePanel.add(getTNSFileLocationBrowseButton(), tnsFileLocationBrowseButtonConstraints);

	    // The encrypted data checkbox, master key and replication key rows exist only when this
	    // returns true on the first build. Otherwise rows 14 to 20 stay empty.
	    if (PrereleaseInfo.isOracleTdeSupportEnabled()) {

		databasePanel.add(getOracleEncryptedDataCheckbox(), specifyReplicateEncryptedDataCheckBoxConstraints);
                
                databasePanel.add(dbMasterKeyLabel, masterKeyLebelConstraints);
                dbMasterKeyLabel.setLabelFor(dbMasterKeyTextField);
                databasePanel.add(getDbMasterKeyTextField(), masterKeyTextFieldConstraints);
                
                databasePanel.add(getReplicationKeyCheckbox(), specifyReplicationKeyCheckBoxConstraints);
                
                databasePanel.add(dbReplicationKeyLabel, replicationKeyLebelConstraints);
                dbReplicationKeyLabel.setLabelFor(dbReplicationKeyTextField);
                databasePanel.add(getDbReplicationKeyTextField(), replicationKeyTextFieldConstraints);
	    }

	    // This calls the getter again instead of reading the field. The label is linked here,
	    // after the field was added at line 461.
	    tnsFileLocationLabel.setLabelFor(getTNSFileLocationTextField());
	    // The Sybase components are added for every product. They fill rows 1, 5 and 6, which they
	    // share with the TNS file location and host components.
	    databasePanel.add(sybaseServerLabel, sybaseServerLabelConstraints);
	    databasePanel.add(getSybaseServerComboBox(), sybaseServerComboBoxConstraints);
	    sybaseServerLabel.setLabelFor(sybaseServerComboBox);
	    databasePanel.add(sybaseOcsLabel, sybaseOcsLabelConstraints);
	    databasePanel.add(getSybaseOcsComboBox(), sybaseOcsComboBoxConstraints);
	    sybaseOcsLabel.setLabelFor(sybaseOcsComboBox);
	    databasePanel.add(sybaseDirectoryLabel, sybaseDirectoryLabelConstraints);
	    databasePanel.add(getSybaseDirectoryTextField(), sybaseDirectoryTextFieldConstraints);
	    sybaseDirectoryLabel.setLabelFor(sybaseDirectoryTextField);
	    databasePanel.add(getSybaseDirectoryBrowseButton(), sybaseDirectoryBrowseButtonConstraints);
	    databasePanel.add(getDbNameSelectButton(), dbNameSelectButtonConstraints);
	    databasePanel.add(getDbSchemaSelectButton(), dbSchemaSelectButtonConstraints);

	}

	return databasePanel;
    }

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
							recoveryIntroTextArea.setText(TSUtils.getLocalizableExceptionMessage(instanceConfig.getError()).getLocalizedString());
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

	// Keeps the db2ConnectionType4 flag, the host and port fields' visibility, and instanceConfig
	// in step with the checkbox.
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

	/**
	 * This inner class provides a listener for the
	 * specifyReplicateEncryptedDataCheckBox checkbox.
	 * 
	 */
	private class SpecifyReplicateEncryptedDataCheckBoxListener implements ItemListener {

		/**
		 * Make sure the repEncryptedData field is populated based on
		 * the specifyReplicateEncryptedDataCheckBox checkbox.
		 * 
		 * @param e -
		 *            The item event.
		 */
		public void itemStateChanged(ItemEvent e) {
			if (specifyReplicateEncryptedDataCheckBox.isSelected()) {
				// This flag mirrors the checkbox state and is updated in both branches.
				repEncryptedData = true;
				// show master key and replication key fields
				setMasterKeyVisibility(true);
				setReplicationKeyVisibility(true);
				
				//master key and replication key both must be set if presenting user with
				//the option of replicating encrypted data
				getReplicationKeyCheckbox().setSelected(true);
				getReplicationKeyCheckbox().setEnabled(false);
			} else {
				repEncryptedData = false;
				// hide master key and replication key fields
				setMasterKeyVisibility(false);
				setReplicationKeyVisibility(false);
				// Clears and re-enables the replication key box, so turning encrypted replication
				// off also hides the replication key until it is chosen again.
				getReplicationKeyCheckbox().setSelected(false);
				getReplicationKeyCheckbox().setEnabled(true);
			}
		}
	}

	
	
	/**
	 * This inner class provides a listener for the
	 * specifyReplicationKeyCheckBox checkbox.
	 *
	 */
	private class SpecifyReplicationKeyCheckBoxListener implements ItemListener {
		
		/**
		 * Shows or hides the replication key field based on specifyReplicationKeyCheckBox.
		 * 
		 * @param e - The item event.
		 */
		public void itemStateChanged(ItemEvent e) {
            // Reads the box state instead of the event, so visibility always follows the current
            // selection.
            if (specifyReplicationKeyCheckBox.isSelected()) {
                setReplicationKeyVisibility(true);
            } else {
                setReplicationKeyVisibility(false);
            }
        }
		
	}

	
	/**
	 * Show/hide the four fields and labels associated with the UDB host and port.
	 * @param value if true, show fields, otherwise hide
	 */
	private void setUdbHostAndPortVisibility (boolean value)
	{
		TsTextField hostTextField = getDbHostTextField();
		TsTextField portTextField =  getDbPortTextField();
		// dbHostLabel and dbPortLabel are dereferenced here, so they must already exist when this
		// is called. Hidden fields are also disabled, not only made invisible.
		dbHostLabel.setVisible(value);
		hostTextField.setEnabled(value);
		hostTextField.setVisible(value);
		dbPortLabel.setVisible(value);
		portTextField.setEnabled(value);
		portTextField.setVisible(value);
	}

	
	/**
	 * This method hides/shows the master key label and text field.
	 * @param value if true, show fields otherwise hide
	 */
	private void setMasterKeyVisibility(boolean value) {
		TsPasswordField masterKeyTextField = getDbMasterKeyTextField();
		dbMasterKeyLabel.setVisible(value);
		// The field is disabled as well as hidden, so a hidden master key field cannot take focus
		// or input.
		masterKeyTextField.setEnabled(value);
		masterKeyTextField.setVisible(value);
	}

	
	/**
	 * This method hides/shows the replication key label and text field.
	 * @param value if true, show fields otherwise hide
	 */
	private void setReplicationKeyVisibility(boolean value) {
		TsPasswordField replicationKeyTextField = getDbReplicationKeyTextField();
		dbReplicationKeyLabel.setVisible(value);
		// The field is disabled as well as hidden, so a hidden replication key field cannot take
		// focus or input.
		replicationKeyTextField.setEnabled(value);
		replicationKeyTextField.setVisible(value);
	}

	
	/**
	 * This method initializes fastloadPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */    
	private JPanel getFastloadPanel() {
		if (fastloadPanel == null) {
			GridBagConstraints fastLoadBrowseConstraints = new GridBagConstraints();
			fastLoadBrowseConstraints.gridx = 2;
			fastLoadBrowseConstraints.gridy = 1;
			fastLoadBrowseConstraints.weightx = 0.0;
			// The right inset of 10 matches the panel's left label inset, so the row is balanced
			// inside the border.
			fastLoadBrowseConstraints.insets = new Insets(5, 0, 10, 10);
			GridBagConstraints fastLoadTextFieldConstraints = new GridBagConstraints();
			fastLoadTextFieldConstraints.anchor = GridBagConstraints.WEST;
			fastLoadTextFieldConstraints.insets = new Insets(5, 0, 10, 5);
			fastLoadTextFieldConstraints.gridx = 1;
			fastLoadTextFieldConstraints.gridy = 1;
			// Only the text field has weightx, so it takes all extra width and the label and
			// button keep their preferred sizes.
			fastLoadTextFieldConstraints.weightx = 1.0;
			fastLoadTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints fastLoadLabelConstraints = new GridBagConstraints();
			fastLoadLabelConstraints.anchor = GridBagConstraints.WEST;
			fastLoadLabelConstraints.gridx = 0;
			fastLoadLabelConstraints.gridy = 1;
			fastLoadLabelConstraints.insets = new Insets(5, 10, 10, 5);
			fastLoadLabel = new MnemonicJLabel();
			fastLoadLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RefreshLoaderPathLabel));
			fastloadPanel = new JPanel();
			// The checkbox exists only when udbParamsApplicable is true. Otherwise
			// specifyFastloadPathCheckBox stays null, no listener is registered, and the field and
			// browse button stay enabled.
			if (udbParamsApplicable) {
				specifyFastloadPathCheckBox = new MnemonicJCheckBox();
				specifyFastloadPathCheckBox.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SpecifyRefreshLoaderPath));
				GridBagConstraints specifyFastloadPathConstraints = new GridBagConstraints();
				specifyFastloadPathConstraints.insets = new Insets(0, 5, 5, 5);
				specifyFastloadPathConstraints.gridx = 0;
				specifyFastloadPathConstraints.gridy = 0;
				specifyFastloadPathConstraints.anchor = GridBagConstraints.WEST;
				fastloadPanel.add(specifyFastloadPathCheckBox, specifyFastloadPathConstraints);
				specifyFastloadPathCheckBox.addItemListener(new SpecifyFastloadPathCheckboxListener());
				// The listener is added before the box is checked, so this call fires it once. The
				// text field and browse button then start enabled, and the field keeps its current
				// text because lastSeenText is still null.
				specifyFastloadPathCheckBox.setSelected(true);					
				// Indents the label by 20 instead of 10 so it lines up under the checkbox in row
				// 0.
				fastLoadLabelConstraints.insets = new Insets(5, 20, 10, 5);
			}
			fastloadPanel.setLayout(new GridBagLayout());
			fastloadPanel.setBorder(BorderFactory.createTitledBorder(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RefreshLoaderTitle)));
			fastloadPanel.add(fastLoadLabel, fastLoadLabelConstraints);
			fastloadPanel.add(getFastloadTextField(), fastLoadTextFieldConstraints);
			// Uses the field directly, which works only because getFastloadTextField() ran on the
			// line above. Swapping the two lines would pass null to setLabelFor.
			fastLoadLabel.setLabelFor(fastloadTextField);
			fastloadPanel.add(getFastloadBrowseButton(), fastLoadBrowseConstraints);
		}
		return fastloadPanel;
	}

	
	/**
	 * This inner class provides a listener for the
	 * specifyFastloadPathCheckBox checkbox.
	 * 	
	 */
	private class SpecifyFastloadPathCheckboxListener implements ItemListener {
		
		/**
		 * Holds the path the user had when the box was unchecked, so it can be restored on
		 * recheck. It stays null until the first uncheck.
		 */
		private String lastSeenText = null;
		
		/**
		 * Ensures the fastloadTextField is properly populated based on specifyFastloadPathCheckBox.
		 * 
		 * @param e - The item event.
		 */
		public void itemStateChanged(ItemEvent e) {
			TsTextField textField = getFastloadTextField();
			String text = textField.getText();
			if (specifyFastloadPathCheckBox.isSelected()) {
				// Allow the user to specify the path and populate the field
				// with the last seen text or the current text.
				textField.setEnabled(true);
				// Example: with "/opt/loader" in the field, unchecking stores it and blanks the
				// field, and checking again restores "/opt/loader". Once a value is stored, it
				// wins over any text set while unchecked.
				textField.setText(lastSeenText==null? text : lastSeenText);
				textField.requestFocus();
				getFastloadBrowseButton().setEnabled(true);
			} else {
				// Don't allow the user to specify the path and set the field
				// to blank.
				textField.setEnabled(false);
				// The text must be saved before the field is blanked on the next line, or the
				// stored value would be empty.
				lastSeenText = text;
				textField.setText("");
				getFastloadBrowseButton().setEnabled(false);
			}
		}
	}

	
	/**
	 * This method initializes fastloadTextField	
	 * 	
	 * @return TsTextField	
	 */
	private TsTextField getFastloadTextField() {
		if (fastloadTextField == null) {
			fastloadTextField = new TsTextField(35);
		}
		return fastloadTextField;
	}

	
	/**
	 * This method initializes fastloadBrowseButton	
	 * 	
	 * @return MnemonicJButton	
	 */
	private MnemonicJButton getFastloadBrowseButton() {
		if (fastloadBrowseButton == null) {
			fastloadBrowseButton = new MnemonicJButton();
			// The browse button text depends on the product. TsDb2udb uses the UDB-specific string
			// and all others use the generic one.
			if (TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.TsDb2udb) {
				fastloadBrowseButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_UDBBrowseButtonText));
			}
			else {
				fastloadBrowseButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_BrowseButtonText));
			}
			fastloadBrowseButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JFileChooser fileChooser = new JFileChooser();
					// If the current path is not an existing directory, the chooser keeps its
					// default start directory.
					File curDir = new File(getFastloadPath());
					if (curDir.exists() && curDir.isDirectory()) {
						fileChooser.setCurrentDirectory(curDir);
					}
					fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					fileChooser.setDialogTitle(ConfigConstants.TITLE_SELECT_REFRESH_LOADER_DIR);
					fileChooser.setApproveButtonText(ConfigConstants.BUTTON_SELECT);

					int result = fileChooser.showDialog(TsInstanceConfigurationDialog.this, null);
					// Cancel or error leaves the current path unchanged.
					if (result != JFileChooser.APPROVE_OPTION) {
						return;
					}

					File newDir = fileChooser.getSelectedFile();
					// The null check skips the update when the chooser returns no selection even
					// after approval.
					if (newDir != null) {
						setFastloadPath(newDir.getAbsolutePath());
					}
				}
			});
		}
		return fastloadBrowseButton;
	}

	
	/**
	 * This method initializes archiveDirectoryPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getArchiveDirectoryPanel() {
		if (archiveDirectoryPanel == null) {
			GridBagConstraints archiveDirectoryHelpConstraints = new GridBagConstraints();
			archiveDirectoryHelpConstraints.gridx = 0;
			archiveDirectoryHelpConstraints.gridy = 0;
			archiveDirectoryHelpConstraints.fill = GridBagConstraints.BOTH;
			archiveDirectoryHelpConstraints.gridwidth = 3;
			archiveDirectoryHelpConstraints.insets = new Insets(0, 10, 5, 5);
			GridBagConstraints browseButtonConstraints = new GridBagConstraints();
			browseButtonConstraints.gridx = 2;
			browseButtonConstraints.gridy = 1;
			browseButtonConstraints.weightx = 0.0;
			browseButtonConstraints.insets = new Insets(5, 0, 10, 10);
			GridBagConstraints textFieldConstraints = new GridBagConstraints();
			textFieldConstraints.anchor = GridBagConstraints.WEST;
			textFieldConstraints.insets = new Insets(5, 0, 10, 5);
			textFieldConstraints.gridx = 1;
			textFieldConstraints.gridy = 1;
			// Only the text field has weightx, so it alone widens when the dialog is resized.
			textFieldConstraints.weightx = 1.0;
			textFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints archiveDirectoryLabelConstraints = new GridBagConstraints();
			archiveDirectoryLabelConstraints.anchor = GridBagConstraints.WEST;
			archiveDirectoryLabelConstraints.gridx = 0;
			archiveDirectoryLabelConstraints.gridy = 1;
			archiveDirectoryLabelConstraints.insets = new Insets(5, 10, 10, 5);
			archiveDirectoryHelpLabel = new JLabel();
			// The <html> wrapper lets the label wrap its text over several lines instead of one
			// long line.
			archiveDirectoryHelpLabel.setText("<html>" + TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_HelpTextLabel, new Object[]{TransformationServerProduct.getProductName()}) + "</html>");
			// The small preferred size keeps the help text from setting the panel width. Fill BOTH
			// across three columns then stretches the label to the panel.
			archiveDirectoryHelpLabel.setPreferredSize(new Dimension(50, 50));
			archiveDirectoryLabel = new MnemonicJLabel();
			archiveDirectoryLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ArchivePathLabel));
			archiveDirectoryPanel = new JPanel();
			archiveDirectoryPanel.setLayout(new GridBagLayout());
			archiveDirectoryPanel.setBorder(BorderFactory.createTitledBorder(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ArchiveLogDirectoryTitle)));
			archiveDirectoryPanel.add(archiveDirectoryHelpLabel, archiveDirectoryHelpConstraints);
			archiveDirectoryPanel.add(archiveDirectoryLabel, archiveDirectoryLabelConstraints);
			archiveDirectoryPanel.add(getArchiveDirectoryTextField(), textFieldConstraints);
			// Passing the getter here works too, since it returns the field cached on the line
			// above.
			archiveDirectoryLabel.setLabelFor(getArchiveDirectoryTextField());
			archiveDirectoryPanel.add(getArchiveDirectoryBrowseButton(), browseButtonConstraints);
		}
		return archiveDirectoryPanel;
	}

	
	/**
	 * This method initializes archiveDirectoryTextField	
	 * 	
	 * @return TsTextField	
	 */
	private TsTextField getArchiveDirectoryTextField() {
		if (archiveDirectoryTextField == null) {
			archiveDirectoryTextField = new TsTextField(20);
		}
		return archiveDirectoryTextField;
	}

	
	/**
	 * This method initializes archiveDirectoryBrowseButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getArchiveDirectoryBrowseButton() {
		if (archiveDirectoryBrowseButton == null) {
			archiveDirectoryBrowseButton = new MnemonicJButton();
			archiveDirectoryBrowseButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_BrowseButtonText));
			archiveDirectoryBrowseButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JFileChooser fileChooser = new JFileChooser();
					// If the current archive path is not an existing directory, the chooser keeps
					// its default start directory.
					File curDir = new File(getArchiveDirectory());
					if (curDir.exists() && curDir.isDirectory()) {
						fileChooser.setCurrentDirectory(curDir);
					}
					fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					fileChooser.setDialogTitle(ConfigConstants.TITLE_SELECT_ARCHIVE_DIR);
					fileChooser.setApproveButtonText(ConfigConstants.BUTTON_SELECT);

					int result = fileChooser.showDialog(TsInstanceConfigurationDialog.this, null);
					// Cancel or error leaves the archive path unchanged.
					if (result != JFileChooser.APPROVE_OPTION) {
						return;
					}

					File newDir = fileChooser.getSelectedFile();
					if (newDir != null) {
						setArchiveDir(newDir.getAbsolutePath());
					}
				}

			});
		}
		return archiveDirectoryBrowseButton;
	}

	
	/**
	 * Gets either the single (NZ) or multiple (TD) driver panel based on the
	 * product.
	 */
	private JPanel getInstanceClasspathPanel() {
		// The single and multi panels share the instanceClasspathPanel field. Whichever builder
		// runs first decides what both return from then on.
		if (TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.NetezzaCDC) {
			return getInstanceClasspathSinglePanel();
		}
		else {
			return getInstanceClasspathMultiPanel();
		}
	}

	
	/**
	 * This method initializes a single-select driver panel for Netezza
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getInstanceClasspathSinglePanel() {
		// Builds the panel only when instanceClasspathPanel is still null; otherwise the cached
		// panel is returned, even if the multi panel built it.
		if (instanceClasspathPanel == null) {
			GridBagConstraints driverBrowseConstraints = new GridBagConstraints();
			driverBrowseConstraints.gridx = 2;
			driverBrowseConstraints.gridy = 0;
			driverBrowseConstraints.weightx = 0.0;
			driverBrowseConstraints.insets = new Insets(5, 0, 10, 10);
			GridBagConstraints driverTextFieldConstraints = new GridBagConstraints();
			driverTextFieldConstraints.anchor = GridBagConstraints.WEST;
			driverTextFieldConstraints.insets = new Insets(5, 0, 10, 5);
			driverTextFieldConstraints.gridx = 1;
			driverTextFieldConstraints.gridy = 0;
			driverTextFieldConstraints.weightx = 1.0;
			driverTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints driverLabelConstraints = new GridBagConstraints();
			driverLabelConstraints.anchor = GridBagConstraints.WEST;
			driverLabelConstraints.gridx = 0;
			driverLabelConstraints.gridy = 0;
			driverLabelConstraints.insets = new Insets(5, 10, 10, 5);
			driverLabel = new MnemonicJLabel();
			driverLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_NZJDBCDriversLabel));
			instanceClasspathPanel = new JPanel();
			instanceClasspathPanel.setLayout(new GridBagLayout());
			instanceClasspathPanel.setBorder(BorderFactory.createTitledBorder(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_NetezzaDriverTitle)));
			instanceClasspathPanel.add(driverLabel, driverLabelConstraints);
			instanceClasspathPanel.add(getDriverTextField(), driverTextFieldConstraints);
			// Relies on getDriverTextField() on the line above having created driverTextField.
			driverLabel.setLabelFor(driverTextField);
			instanceClasspathPanel.add(getDriverBrowseButton(), driverBrowseConstraints);
		}
		return instanceClasspathPanel;
	}

	
	/**
	 * This method initializes driverTextField	
	 * 	
	 * @return TsTextField	
	 */
	private TsTextField getDriverTextField() {
		if (driverTextField == null) {
			driverTextField = new TsTextField(35);
		}
		return driverTextField;
	}

	
	/**
	 * This method initializes driverBrowseButton	
	 * 	
	 * @return MnemonicJButton	
	 */
	private MnemonicJButton getDriverBrowseButton() {
		if (driverBrowseButton == null) {
			driverBrowseButton = new MnemonicJButton();
			// This reuses the UDB browse text key for the driver button on every product.
			driverBrowseButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_UDBBrowseButtonText));
			driverBrowseButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JFileChooser fileChooser = new JFileChooser();
					File curDir = new File(getDriverPath());
					if (curDir.exists() && curDir.isDirectory()) {
						fileChooser.setCurrentDirectory(curDir);
					}
					// The driver may be a file or a directory. A file path does not pass the
					// directory check above, so the chooser then opens at its default location.
					fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
					fileChooser.setDialogTitle(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SelectNetezzaDriverTitle));
					fileChooser.setApproveButtonText(ConfigConstants.BUTTON_SELECT);

					int result = fileChooser.showDialog(TsInstanceConfigurationDialog.this, null);
					if (result != JFileChooser.APPROVE_OPTION) {
						return;
					}

					File newDir = fileChooser.getSelectedFile();
					if (newDir != null) {
						// newDir may name a file here, since both files and directories can be
						// selected.
						setDriverPath(newDir.getAbsolutePath());
					}
				}
			});
		}
		return driverBrowseButton;
	}

	/**
	 * This method initializes a multi-select driver panel for Teradata.
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getInstanceClasspathMultiPanel() {
		// Builds the panel only when instanceClasspathPanel is still null; otherwise the cached
		// panel is returned, even if the single panel built it.
		if (instanceClasspathPanel == null) {
			GridBagConstraints removeButtonConstraints = new GridBagConstraints();
			removeButtonConstraints.gridx = 2;
			removeButtonConstraints.gridy = 2;
			removeButtonConstraints.insets = new Insets(0, 0, 10, 10);
			removeButtonConstraints.fill = GridBagConstraints.NONE;
			removeButtonConstraints.anchor = GridBagConstraints.NORTHWEST;
			GridBagConstraints addButtonConstraints = new GridBagConstraints();
			addButtonConstraints.gridx = 2;
			addButtonConstraints.gridy = 1;
			addButtonConstraints.fill = GridBagConstraints.NONE;
			addButtonConstraints.insets = new Insets(0, 0, 5, 10);
			addButtonConstraints.anchor = GridBagConstraints.NORTHWEST;
			GridBagConstraints scrollPaneConstraints = new GridBagConstraints();
			scrollPaneConstraints.fill = GridBagConstraints.BOTH;
			scrollPaneConstraints.gridy = 1;
			scrollPaneConstraints.gridx = 0;
			scrollPaneConstraints.weightx = 1.0;
			scrollPaneConstraints.weighty = 1.0;
			scrollPaneConstraints.insets = new Insets(0, 10, 10, 5);
			// The list spans rows 1 to 4, so the add and remove buttons in rows 1 and 2 sit beside
			// its top. The extra rows let the list grow with weighty 1.0.
			scrollPaneConstraints.gridheight = 4;
			GridBagConstraints teradataDriverLabelConstraints = new GridBagConstraints();
			teradataDriverLabelConstraints.fill = GridBagConstraints.BOTH;
			teradataDriverLabelConstraints.weightx = 1.0;
			teradataDriverLabelConstraints.weighty = 0.25;
			teradataDriverLabelConstraints.gridx = 0;
			teradataDriverLabelConstraints.gridwidth = 2;
			teradataDriverLabelConstraints.insets = new Insets(0, 10, 5, 5);
			teradataDriverLabelConstraints.anchor = GridBagConstraints.NORTH;
			teradataDriverLabelConstraints.gridy = 0;
			instanceClasspathPanel = new JPanel();
			instanceClasspathPanel.setLayout(new GridBagLayout());
			instanceClasspathPanel.setBorder(BorderFactory.createTitledBorder(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TeradataDriverTitle)));
			instanceClasspathPanel.add(getInstanceClasspathAddButton(), addButtonConstraints);
			instanceClasspathPanel.add(getInstanceClasspathRemoveButton(), removeButtonConstraints);
			driverLabel = new MnemonicJLabel();
			driverLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TDJDBCDriversLabel));
			instanceClasspathPanel.add(driverLabel, teradataDriverLabelConstraints);
			instanceClasspathPanel.add(getInstanceClasspathScrollPane(), scrollPaneConstraints);
			// Relies on getInstanceClasspathScrollPane() on the line above having set
			// instanceClasspathScrollPane.
			driverLabel.setLabelFor(instanceClasspathScrollPane);
		}
		return instanceClasspathPanel;
	}

	/**
	 * Class to store and validate JAR filenames
	 */
    private static class JarFileFilter
    extends javax.swing.filechooser.FileFilter
    {
		/**
		 * Directories are always accepted so the user can navigate into them. The extension test
		 * is case-sensitive, so "DRIVER.JAR" is not listed.
		 */
        public boolean accept(File file)
        {
            String filename = file.getName();
            // Directories are accepted so the user can still browse into folders while this filter
            // is active. The suffix match is case-sensitive, so a name ending in ".JAR" is hidden.
            return filename.endsWith(".jar") || file.isDirectory(); //$NON-NLS-1$
        }


		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.filechooser.FileFilter#getDescription()
		 */
        @Override
		public String getDescription()
		{
			return "*.jar"; //$NON-NLS-1$
		}
    }

	/**
	 * Class to store and validate ZIP filenames
	 */
    private static class ZipFileFilter
    extends javax.swing.filechooser.FileFilter
    {
		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
		 */
        public boolean accept(File file)
        {
            String filename = file.getName();
            // Directories pass so navigation works under this filter. The ".zip" match is
            // case-sensitive.
            return filename.endsWith(".zip") || file.isDirectory(); //$NON-NLS-1$
        }


		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.filechooser.FileFilter#getDescription()
		 */
        @Override
		public String getDescription()
		{
			return "*.zip"; //$NON-NLS-1$
		}
    }

	/**
	 * Class to store and validate CLASS filenames
	 */
    private static class ClassFileFilter
    extends javax.swing.filechooser.FileFilter
    {
		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
		 */
        @Override
		public boolean accept(File file)
		{
			String filename = file.getName();
			// Directories are accepted so the user can still navigate the tree. The suffix match
			// is case sensitive, so a name ending in ".CLASS" is hidden by this filter.
			return filename.endsWith(".class") || file.isDirectory(); //$NON-NLS-1$
		}


		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.filechooser.FileFilter#getDescription()
		 */
        @Override
		public String getDescription()
		{
			return "*.class"; //$NON-NLS-1$
		}
    }

    /**
     * This method initializes instanceClasspathList
     *
     * @return javax.swing.JList
     */
    private javax.swing.JList getInstanceClasspathList()
    {
        // Built once and then reused. The lazy null checks in these getters keep repeated calls
        // from adding duplicate listeners or components.
        if (instanceClasspathList == null)
		{
            instanceClasspathList = new javax.swing.JList(instanceClasspathListModel);
            // Four rows are visible. Longer classpaths scroll inside
            // getInstanceClasspathScrollPane.
            instanceClasspathList.setVisibleRowCount(4);

            instanceClasspathList.addKeyListener(new java.awt.event.KeyAdapter()
            {
                public void keyPressed(java.awt.event.KeyEvent e)
                {
                    if (e.getKeyCode() == java.awt.event.KeyEvent.VK_DELETE)
                    {
                        int[] indices = instanceClasspathList.getSelectedIndices();

                        // Removes from the highest selected index down, because each removal
                        // shifts later rows up by one. With rows 1 and 3 selected, removing 1
                        // first would move the old row 3 to index 2, so the second removal would
                        // take the wrong entry or run past the end.
                        for (int i = indices.length - 1; i >= 0; i--)
                        {
                            instanceClasspathListModel.remove(indices[i]);
                        }
                    }
                }
            });

            // Keeps the Remove button in step with the selection. This covers clicks and keyboard
            // changes, and also rows removed with the Delete key.
            instanceClasspathList.getSelectionModel().addListSelectionListener(
                new javax.swing.event.ListSelectionListener()
            {
                public void valueChanged(javax.swing.event.ListSelectionEvent e)
                {
                    updateInstanceClasspathButtons();
                }
            });
        }

        return instanceClasspathList;
    }

    protected void updateInstanceClasspathButtons()
    {
        // A selected index of -1 means nothing is selected. This expects the remove button to
        // exist already, since it is called from the list's selection listener.
        if (instanceClasspathList.getSelectedIndex() == -1)
        {
            instanceClasspathRemoveButton.setEnabled(false);
        }
        else
        {
            instanceClasspathRemoveButton.setEnabled(true);
        }
    }

    /**
     * This method initializes instanceClasspathAddButton
     *
     * @return javax.swing.JButton
     */
    private javax.swing.JButton getInstanceClasspathAddButton()
    {
        if (instanceClasspathAddButton == null)
		{
            instanceClasspathAddButton = new MnemonicJButton();
            instanceClasspathAddButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_AddButtonText));
            instanceClasspathAddButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    JFileChooser fileChooser = new JFileChooser();
                    // Several files can be picked at once, and each one becomes its own classpath
                    // entry.
                    fileChooser.setMultiSelectionEnabled(true);

                    String title;

                    // Only NetezzaCDC gets its own title. Every other product id falls through to
                    // the Teradata driver title.
                    if(TransformationServerProduct.getProductId() ==
                        TransformationServerProduct.ProductId.NetezzaCDC)
                    {
                        title = TSUtils.getLocalizedString
                              (ResourceKey.TsInstanceConfigurationDialog_SelectNetezzaDriverTitle);
                    }
                    else
                    {
                        title = TSUtils.getLocalizedString
                            (ResourceKey.TsInstanceConfigurationDialog_SelectTeradataDriverTitle);
                    }

                    fileChooser.setDialogTitle(title);
                    fileChooser.setApproveButtonText(ConfigConstants.BUTTON_SELECT);
                    fileChooser.addChoosableFileFilter(new ClassFileFilter());
                    fileChooser.addChoosableFileFilter(new ZipFileFilter());
                    fileChooser.addChoosableFileFilter(new JarFileFilter());

                    if (instanceClasspathDirectory != null)
                    {
                        fileChooser.setCurrentDirectory(instanceClasspathDirectory);
                    }

                    int result = fileChooser.showDialog(com.galtetix.ts.commandlinetools.config.gui.TsInstanceConfigurationDialog.this,
                                                        null);

                    // Only CANCEL_OPTION stops here. Any other result goes on to read the
                    // selection, which may be empty.
                    if (result == JFileChooser.CANCEL_OPTION)
                    {
                        return;
                    }

                    File[] pathElements = fileChooser.getSelectedFiles();
                    // The folder is remembered only after a non-cancelled choice, so the next Add
                    // opens where the user last picked files. While it is null the chooser opens
                    // in its default directory.
                    instanceClasspathDirectory = fileChooser.getCurrentDirectory();

                    if (pathElements != null)
                    {
                        for (int i = 0; i < pathElements.length; i++)
                        {
                            File pathElement = pathElements[i];
                            String absolutePath = pathElement.getAbsolutePath();

                            // Entries are compared as absolute path strings, so picking a file
                            // that is already listed adds nothing. Two spellings of the same file
                            // that give different absolute paths would both be kept.
                            if (instanceClasspathListModel.indexOf(absolutePath) == -1)
                            {
                                instanceClasspathListModel.addElement(absolutePath);
                            }
                        }
                    }
                }
            });
        }

        return instanceClasspathAddButton;
    }

    /**
     * This method initializes instanceClasspathRemoveButton
     *
     * @return javax.swing.JButton
     */
    private javax.swing.JButton getInstanceClasspathRemoveButton()
    {
        if (instanceClasspathRemoveButton == null)
		{
            instanceClasspathRemoveButton = new MnemonicJButton();
            instanceClasspathRemoveButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RemoveButtonText));
            // Starts disabled because the list starts with no selection. From then on the
            // selection listener turns it on and off.
            instanceClasspathRemoveButton.setEnabled(false);
            instanceClasspathRemoveButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    int[] indices = instanceClasspathList.getSelectedIndices();

                    // Removes in reverse for the same reason as the Delete key handler:
                    // getSelectedIndices is ascending, and going high to low keeps the lower
                    // indices valid. Removing the selected rows clears the selection, which fires
                    // the listener that disables this button again.
                    for (int i = indices.length - 1; i >= 0; i--)
                    {
                        instanceClasspathListModel.remove(indices[i]);
                    }
                }
            });
        }
        return instanceClasspathRemoveButton;
    }

    private javax.swing.JScrollPane getInstanceClasspathScrollPane()
    {
        if (instanceClasspathScrollPane == null)
		{
            instanceClasspathScrollPane = new JScrollPane();
            instanceClasspathScrollPane.setViewportView(getInstanceClasspathList());

        }

        return instanceClasspathScrollPane;
    }

    /**
     * This method initializes tabbedPane
     *
     * @return javax.swing.JTabbedPane
     */
    private javax.swing.JTabbedPane getTabbedPane()
    {
        if (tabbedPane == null)
        {
            tabbedPane = new javax.swing.JTabbedPane();

            // The order of addTab calls sets the tab order. This branch always shows five fixed
            // tabs and ignores the per-feature flags used in the else branch.
            if(esPanelsApplicable)
            {
                tabbedPane.addTab(
                    ConfigConstants.TAB_INSTANCE_CONFIGURATION,
                    null,
                    getTsTabPanel(),
                    null);

                 tabbedPane.addTab(
                     ConfigConstants.TAB_ENGINE_COMMUNICATION_CONFIGURATION,
                     null,
                     getEngineCommunicationConfigPanel(),
                     null);

                 tabbedPane.addTab(TSUtils.getLocalizedString
                        (ResourceKey.TsInstanceConfigurationDialog_EnvironmenTab),
                        null,
                        getEnvironmentPanel(),
                        null);

                 tabbedPane.addTab(TSUtils.getLocalizedString
                        (ResourceKey.TsInstanceConfigurationDialog_MessageDestinationsTab),
                        null,
                        getMessageTabPanel(),
                        null);

                  tabbedPane.addTab(TSUtils.getLocalizedString
                        (ResourceKey.TsInstanceConfigurationDialog_JDBCConnectionsTab),
                        null,
                        getJdbcConnectionsPanel(),
                        null);
            }
            else
            {

                tabbedPane.addTab(
                    ConfigConstants.TAB_INSTANCE_CONFIGURATION,
                    null,
                    getInstanceConfigPanel(),
                    null);

                // One Advanced tab serves both features, so it appears if either one applies.
                if(alwaysOnApplicable || databaseLogPathOverrideApplicable)
                {
                    tabbedPane.addTab(
                        ConfigConstants.TAB_ADVANCED_CONFIGURATION,
                        null,
                        getAdvancedConfigPanel(),
                        null);
                }

                if(db2zParamsApplicable)
                {
                    tabbedPane.addTab(
                        ConfigConstants.TAB_DEPLOYMENT_ENVIRONMENT,
                        null,
                        getDeploymentEnvironmentPanel(),
                        null);
                }

                if(communicationApplicable)
                {
                    tabbedPane.addTab(
                        ConfigConstants.TAB_ENGINE_COMMUNICATION_CONFIGURATION,
                        null,
                        getEngineCommunicationConfigPanel(),
                        null);
               }
            }

            // Added after either branch, so when present it is always the last tab.
            if(remoteLogReaderApplicable)
            {
                tabbedPane.addTab(
                    "Remote Log Readers", //$NON-NLS-1$
                    null,
                    getRemoteLogReadersPanel(),
                    null);
            }
        }

        return tabbedPane;
    }

    /**
     * This method initializes tsTabPanel, holding the instance and
     * Windows service panels above a padding panel.
     *
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getTsTabPanel()
    {
        if (tsTabPanel == null)
        {
            java.awt.GridBagConstraints paddingPanelConstraints = new java.awt.GridBagConstraints();
            paddingPanelConstraints.fill = java.awt.GridBagConstraints.BOTH;
            paddingPanelConstraints.gridx = 0;
            paddingPanelConstraints.gridy = 5;
            // The padding row takes all spare height with a large weight, keeping the panels above
            // it packed at the top. Rows 2 to 4 are empty, and GridBagLayout gives empty rows no
            // height.
            paddingPanelConstraints.weighty = 8.0D;
            paddingPanelConstraints.weightx = 1.0D;
            paddingPanelConstraints.anchor = java.awt.GridBagConstraints.SOUTH;

            tsTabPanel = new javax.swing.JPanel();
            tsTabPanel.setLayout(new java.awt.GridBagLayout());

            GridBagConstraints winServiceConstraints = new java.awt.GridBagConstraints();
            winServiceConstraints.gridx = 0;
            winServiceConstraints.gridy = 1;
            winServiceConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
            winServiceConstraints.insets = new java.awt.Insets(0, 10, 5, 10);
            winServiceConstraints.weighty = 0.0D;
            winServiceConstraints.anchor = java.awt.GridBagConstraints.NORTH;
            winServiceConstraints.weightx = 1.0D;
            GridBagConstraints instanceConstraints = new java.awt.GridBagConstraints();
            instanceConstraints.gridx = 0;
            instanceConstraints.gridy = 0;
            instanceConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
            instanceConstraints.insets = new java.awt.Insets(10, 10, 5, 10);
            instanceConstraints.weighty = 0.0D;
            instanceConstraints.anchor = java.awt.GridBagConstraints.NORTH;
            instanceConstraints.weightx = 1.0D;

            // The instance and Windows service panels are also placed in getInstanceConfigPanel.
            // getTabbedPane builds only one of the two container panels, so these components get
            // only one parent.
            tsTabPanel.add(getInstancePanel(), instanceConstraints);
            tsTabPanel.add(getWinServicePanel(), winServiceConstraints);

            tsTabPanel.add(getPaddingPanel(), paddingPanelConstraints);
        }

        return tsTabPanel;
    }

    /**
     * This method initializes tsInstanceConfigPanel
     *
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getInstanceConfigPanel()
    {
        if (tsInstanceConfigPanel == null)
        {
            java.awt.GridBagConstraints gridBagConstraints15 = new java.awt.GridBagConstraints();
            gridBagConstraints15.gridx = 0;
            gridBagConstraints15.gridy = 9;
            gridBagConstraints15.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints15.insets = new java.awt.Insets(0, 10, 5, 10);
            java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();
            gridBagConstraints14.gridx = 0;
            gridBagConstraints14.gridy = 8;
            gridBagConstraints14.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints14.insets = new java.awt.Insets(0, 10, 5, 10);
            gridBagConstraints14.weightx = 1.0D;
            java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
            gridBagConstraints7.gridx = 0;
            gridBagConstraints7.gridy = 6;
            gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints7.gridwidth = 1;
            gridBagConstraints7.gridheight = 1;
            gridBagConstraints7.ipadx = 0;
            gridBagConstraints7.insets = new java.awt.Insets(0, 10, 5, 10);
            java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints.insets = new java.awt.Insets(10, 10, 5, 10);
            gridBagConstraints.weightx = 0.0D;
            java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 1;
            gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints2.insets = new java.awt.Insets(0, 10, 5, 10);
            gridBagConstraints2.weightx = 1.0D;
            java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
            gridBagConstraints4.gridx = 0;
            gridBagConstraints4.gridy = 3;
            gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints4.insets = new java.awt.Insets(0, 10, 5, 10);
            gridBagConstraints4.weightx = 1.0D;

            java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
            gridBagConstraints5.gridx = 0;
            gridBagConstraints5.gridy = 2;
            gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints5.insets = new java.awt.Insets(0, 10, 5, 10);
            gridBagConstraints5.weightx = 1.0D;

            java.awt.GridBagConstraints authPanelConstraints = new java.awt.GridBagConstraints();
            authPanelConstraints.gridx = 0;
            authPanelConstraints.gridy = 4;
            authPanelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
            authPanelConstraints.insets = new java.awt.Insets(0, 10, 5, 10);
            authPanelConstraints.weightx = 1.0D;

            java.awt.GridBagConstraints fastloadPanelConstraints = new java.awt.GridBagConstraints();
            fastloadPanelConstraints.gridx = 0;
            fastloadPanelConstraints.gridy = 5;
            fastloadPanelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
            fastloadPanelConstraints.insets = new java.awt.Insets(0, 10, 5, 10);
            fastloadPanelConstraints.weightx = 1.0D;

            java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
            gridBagConstraints3.gridx = 0;
            gridBagConstraints3.gridy = 9;
            gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints3.insets = new java.awt.Insets(0, 10, 5, 10);
            gridBagConstraints3.weightx = 1.0D;

            java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
            gridBagConstraints13.gridx = 0;
            gridBagConstraints13.gridy = 7;
            gridBagConstraints13.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints13.insets = new java.awt.Insets(0, 10, 5, 10);
            java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
            gridBagConstraints6.gridx = 0;
            gridBagConstraints6.gridy = 9;
            gridBagConstraints6.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints6.insets = new java.awt.Insets(0, 10, 5, 10);

            java.awt.GridBagConstraints paddingPanelConstraints = new java.awt.GridBagConstraints();
            paddingPanelConstraints.fill = java.awt.GridBagConstraints.BOTH;
            paddingPanelConstraints.gridx = 0;
            paddingPanelConstraints.gridy = 10;
            // The padding row at 10 absorbs the spare height. That pushes the button panel in row
            // 11 to the bottom of the tab.
            paddingPanelConstraints.weighty = 8.0D;
            paddingPanelConstraints.weightx = 1.0D;
            paddingPanelConstraints.anchor = java.awt.GridBagConstraints.SOUTH;

            java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
            gridBagConstraints9.gridx = 0;
            gridBagConstraints9.gridy = 11;
            gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
            // The bottom inset is 10 rather than 5 so the buttons keep a margin from the panel
            // edge.
            gridBagConstraints9.insets = new java.awt.Insets(0, 10, 10, 10);
            gridBagConstraints9.weightx = 1.0D;

            tsInstanceConfigPanel = new javax.swing.JPanel();
            tsInstanceConfigPanel.setLayout(new java.awt.GridBagLayout());

            tsInstanceConfigPanel.add(getInstancePanel(), gridBagConstraints);

            tsInstanceConfigPanel.add(getWinServicePanel(), gridBagConstraints2);
            tsInstanceConfigPanel.add(getDatabaseConnectionPanel(), gridBagConstraints5);
            tsInstanceConfigPanel.add(getDatabasePanel(), gridBagConstraints4);
            // Row 4 is left empty when Windows authentication does not apply. The empty row
            // collapses, so no gap shows between the database and fastload panels.
            if (winAuthenticationApplicable)
            {
                tsInstanceConfigPanel.add(getDatabaseAuthenticationPanel(), authPanelConstraints);
            }
            tsInstanceConfigPanel.add(getFastloadPanel(), fastloadPanelConstraints);
            tsInstanceConfigPanel.add(getInstanceClasspathPanel(), gridBagConstraints7);
            tsInstanceConfigPanel.add(getDsAuthenticationPanel(), gridBagConstraints13);
            tsInstanceConfigPanel.add(getConfigurationModePanel(), gridBagConstraints14);
            tsInstanceConfigPanel.add(getArchiveDirectoryPanel(), gridBagConstraints15);
            tsInstanceConfigPanel.add(getJDBCConfigurationPanel(), gridBagConstraints3);
            tsInstanceConfigPanel.add(getPaddingPanel(), paddingPanelConstraints);
            tsInstanceConfigPanel.add(getButtonPanel(), gridBagConstraints9);
        }
        return tsInstanceConfigPanel;
    }

    /**
     * This method initializes databaseAuthenticationPanel.
     *
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getDatabaseAuthenticationPanel()
    {
        if (databaseAuthenticationPanel == null)
		{
            java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
            gridBagConstraints13.gridx = 0;
            gridBagConstraints13.gridy = 2;
            gridBagConstraints13.anchor = java.awt.GridBagConstraints.WEST;
            // The labels sit in column 0 with a 50-pixel left inset so they line up under the
            // radio buttons. Their text fields sit in column 1 of the same rows.
            gridBagConstraints13.insets = new java.awt.Insets(0, 50, 5, 5);

            dbPasswordLabel = new MnemonicJLabel();
            dbPasswordLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_dbPasswordLabel));

            java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
            gridBagConstraints12.gridx = 0;
            gridBagConstraints12.gridy = 1;
            gridBagConstraints12.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints12.insets = new java.awt.Insets(0, 50, 5, 5);

            dbUserLabel = new MnemonicJLabel();
            dbUserLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_UserLabel));

            java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
            gridBagConstraints10.gridx = 0;
            gridBagConstraints10.gridy = 0;
            // The SQL option spans both columns in row 0. The user and password rows follow it,
            // and the Windows option sits in row 3 below them.
            gridBagConstraints10.gridwidth = 2;
            gridBagConstraints10.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints10.insets = new java.awt.Insets(0, 10, 5, 10);

            java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
            gridBagConstraints11.gridx = 0;
            gridBagConstraints11.gridy = 3;
            gridBagConstraints11.gridwidth = 2;
            gridBagConstraints11.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints11.insets = new java.awt.Insets(5, 10, 5, 10);
            gridBagConstraints11.weightx = 1.0D;

            databaseAuthenticationPanel = new javax.swing.JPanel();
            databaseAuthenticationPanel.setLayout(new java.awt.GridBagLayout());

            java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
            gridBagConstraints8.gridx = 1;
            gridBagConstraints8.gridy = 2;
            gridBagConstraints8.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints8.insets = new java.awt.Insets(0, 0, 5, 10);

            java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
            gridBagConstraints7.gridx = 1;
            gridBagConstraints7.gridy = 1;
            gridBagConstraints7.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints7.insets = new java.awt.Insets(0, 0, 5, 10);

            databaseAuthenticationPanel.setBorder(
                javax.swing.BorderFactory.createTitledBorder(
                    TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_AuthenticationTitle)));

            databaseAuthenticationPanel.add(getUserTextField(), gridBagConstraints7);
            databaseAuthenticationPanel.add(getDbPasswordTextField(), gridBagConstraints8);

            databaseAuthenticationPanel.add(getAuthSqlRadioButton(), gridBagConstraints10);
            databaseAuthenticationPanel.add(getAuthWinRadioButton(), gridBagConstraints11);
            databaseAuthenticationPanel.add(dbUserLabel, gridBagConstraints12);
            // This reads the fields directly rather than through their getters, so it has to stay
            // after the getUserTextField and getDbPasswordTextField calls above.
            dbUserLabel.setLabelFor(dbUserTextField);

            databaseAuthenticationPanel.add(dbPasswordLabel, gridBagConstraints13);
            dbPasswordLabel.setLabelFor(dbPasswordTextField);

            // Grouping the two radio buttons makes choosing one authentication mode clear the
            // other.
            authenticationPanelButtonGroup = new ButtonGroup();
            authenticationPanelButtonGroup.add(getAuthSqlRadioButton());
            authenticationPanelButtonGroup.add(getAuthWinRadioButton());
        }

        return databaseAuthenticationPanel;
    }

    /**
     * @return the Windows authentication radio button
     */
    private MnemonicJRadioButton getAuthWinRadioButton() {
        if (authWinRadioButton == null) {
            authWinRadioButton = new MnemonicJRadioButton();
            authWinRadioButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_WindowsAuthenticationRadioButton));
            authWinRadioButton.addItemListener(
                new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        // Only a user selecting Windows authentication clears the credentials.
                        // userAction is dropped for the call so the field and button changes it
                        // causes are ignored by the listeners, then it is raised again.
                        if (userAction && authWinRadioButton.isSelected()) {
                            userAction = false;
                            setDbAuthentication(null, null);
                            userAction = true;
                        }
                    }
                });
        }
        return authWinRadioButton;
    }

    /**
     * @return the SQL authentication radio button
     */
    private MnemonicJRadioButton getAuthSqlRadioButton() {
        if (authSqlRadioButton == null) {
            authSqlRadioButton = new MnemonicJRadioButton();
            authSqlRadioButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SQLAuthenticationRadioButton));
            authSqlRadioButton.addItemListener(
                new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        // Both branches run with userAction false so the field updates made here
                        // are not taken as new user input. On deselection the typed user and
                        // password are saved; on reselection they are restored. Switching to
                        // Windows and back therefore keeps what was entered. Before any save, the
                        // restore puts back an empty user and an empty password.
                        if (userAction) {
                            userAction = false;
                            if (authSqlRadioButton.isSelected()) {
                                setDbAuthentication(dbUserSavedValue,
                                    new String(dbPasswordSavedValue));
                            }
                            else {
                                dbUserSavedValue = dbUserTextField.getText();
                                dbPasswordSavedValue = dbPasswordTextField.getPassword();
                            }
                            userAction = true;
                        }
                    }
                });
        }
        return authSqlRadioButton;
    }

    /**
     * Helper for prompting user for information if desired.
     */
    final class CommitUserInteractions implements TsInstanceConfig.UserInteractions {

        /**
         * Prompt user for permission to go ahead with the V5.2 metadata migration.
         * @see com.galtetix.ts.commandlinetools.config.TsInstanceConfig.UserInteractions#migrateV5()
         */
        @Override
        public boolean migrateV5() {
            int response = showConfirmDialog(
                TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_V52MetadataFoundImportDialog,
                    new Object[] {TransformationServerProduct.getProductName()}),
                JOptionPane.YES_NO_OPTION);

            // Only an explicit YES allows the migration. NO or closing the dialog returns false,
            // and no aborted message is shown here.
            return (response == JOptionPane.YES_OPTION);
        }

        /**
         * Prompt user for permission to override target tables.
         * @see com.galtetix.ts.commandlinetools.config.TsInstanceConfig.UserInteractions#overrideTargetTables(com.galtetix.ts.metadata.CustomerDbMetadataInfo)
         */
        @Override
        public boolean overrideTargetTables(
            CustomerDbMetadataInfo customerDbMetadataInfo) {
            String message;
            // No directory is recorded in the metadata, so a generic overwrite-or-change-schema
            // prompt is used.
            if (customerDbMetadataInfo.getDir() == null) {
                message =
                    TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_OkayToOverwriteMetadataOrChangeSchema,
                        new Object[] {TransformationServerProduct.getProductName()});
            } 
            else
            {
                String instance = customerDbMetadataInfo.getInstance();
                // The metadata directory is known here. When it is this installation's metadata
                // directory, the prompt depends on whether an instance is recorded. Otherwise the
                // metadata came from another installation, and its details go into the message.
                if (TSUtils.getInstallDirForMetadata().equals(
                    customerDbMetadataInfo.getDir()))
                {
                    if (instance == null)
                    {
                        message =
                            TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_OkayToOverwriteMetadata,
                                new Object[] {TransformationServerProduct.getProductName()});
                    } 
                    else
                    {
                        // The metadata names an instance. If its id belongs to another instance
                        // configured in this installation, an error is shown and false is returned
                        // without asking. Overwriting is never offered in that case.
                        TsInstanceConfig conflictingInstance = TsInstallConfig.getInstanceByGuid(customerDbMetadataInfo.getId());
                        if (conflictingInstance != null)
                        {
                            String message1;

                            if (TransformationServerProduct.getProductId()
                                == TransformationServerProduct.ProductId.NetezzaCDC)
                            {
                                message1 =
                                    MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SchemaContainsOtherInstallMetadataNetezza),
                                        new Object[] {conflictingInstance.getName(), 
                                            TransformationServerProduct.getProductName(), conflictingInstance.getDbHost()});
                            } 
                            else
                            {
                                message1 =
                                    MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SchemaContainsOtherInstallMetadata),
                                        new Object[] {conflictingInstance.getName(), TransformationServerProduct.getProductName()});
                            }
                            showMessageDialog(message1, JOptionPane.ERROR_MESSAGE);
                            return false;
                        }
                        // The metadata names an instance, but no configured instance has its id,
                        // so the user is asked whether to overwrite this installation's earlier
                        // metadata.
                        message =
                            TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_AboutToOverwritePreviousInstallationMetadata,
                                new Object[] {TransformationServerProduct.getProductName()});
                    }
                } 
                else if (TransformationServerProduct.getProductId() ==
                    TransformationServerProduct.ProductId.NetezzaCDC)
                {
                    message =
                        TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_AboutToOverwriteAnotherInstallationMetadataNetezza,
                            new Object[] 
                            {
                                customerDbMetadataInfo.getDir(),
                                customerDbMetadataInfo.getVersion(),
                                customerDbMetadataInfo.getUser(),
                                instance != null ? instance : "",
                                customerDbMetadataInfo.getTime(),
                                TransformationServerProduct.getProductName()
                            });
                } 
                else
                {
                    message =
                        TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_AboutToOverwriteAnotherInstallationMetadata,
                            new Object[] 
                            {
                                customerDbMetadataInfo.getDir(),
                                customerDbMetadataInfo.getVersion(),
                                customerDbMetadataInfo.getUser(),
                                instance != null ? instance : "",
                                customerDbMetadataInfo.getTime(),
                                TransformationServerProduct.getProductName()
                            });
                }
            }
            int response =
                showConfirmDialog(message, ConfigConstants.TITLE_UPGRADE_INSTANCE,
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            // Declining or closing the dialog shows the configuration-aborted message. Only YES
            // returns true.
            if (response == JOptionPane.NO_OPTION
                || response == JOptionPane.CLOSED_OPTION)
            {
                showMessageDialog(
                    ConfigConstants.CONFIG_ABORTED, JOptionPane.ERROR_MESSAGE);
            }
            return response == JOptionPane.YES_OPTION;
        }

        /**
         * Prompt user for permission to add debug privilege.
         * @see com.galtetix.ts.commandlinetools.config.TsInstanceConfig.UserInteractions#addDebugPrivilege()
         */
        @Override
        public boolean addDebugPrivilege() {
            int response = showConfirmDialog(MessageFormat.format(
                TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_AddDebugPrivilegeDialog),
                new Object[] 
                {
                    getWinServiceUser(),
                    TransformationServerProduct.getProductName()
                }), JOptionPane.OK_CANCEL_OPTION);

            // OK_CANCEL_OPTION is shown but the result is compared with YES_OPTION. JOptionPane
            // gives OK_OPTION and YES_OPTION the same value, so OK counts as consent, while Cancel
            // or closing the dialog returns false.
            return (response == JOptionPane.YES_OPTION);
        }

        /**
         * Prompt user for permission to add service logon privilege.
         * @see com.galtetix.ts.commandlinetools.config.TsInstanceConfig.UserInteractions#addServiceLogonPrivilege()
         */
        @Override
        public boolean addServiceLogonPrivilege() {
            int response = showConfirmDialog(MessageFormat.format(
                TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_AddRunAsServicePrivilege),
                new Object[] 
                {
                    getWinServiceUser(),
                    TransformationServerProduct.getProductName()
                }), JOptionPane.OK_CANCEL_OPTION);

            // As in addDebugPrivilege, OK_OPTION and YES_OPTION are the same value, so pressing OK
            // grants the privilege and Cancel or close refuses it.
            return (response == JOptionPane.YES_OPTION);
        }

        /**
         * Prompt user for permission to create the new schema.
         * @see com.galtetix.ts.commandlinetools.config.TsInstanceConfig.UserInteractions#createSchema(java.lang.String)
         */
        @Override
        public boolean createSchema(String schema) {
            String message = TSUtils.getLocalizedString(ResourceKey.TsInstanceConfiguration_OkayToCreateSchema, new Object[] {schema});
            int response =
                showConfirmDialog(message, ConfigConstants.TITLE_CREATING_INSTANCE,
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            
            // Same rule as overrideTargetTables: declining or closing shows the aborted message,
            // and only YES returns true.
            if (response == JOptionPane.NO_OPTION
                || response == JOptionPane.CLOSED_OPTION)
            {
                showMessageDialog(ConfigConstants.CONFIG_ABORTED, JOptionPane.ERROR_MESSAGE);
            }
            return response == JOptionPane.YES_OPTION;
        }

        /**
         * Prompt for user intervention for unsupported encoding issues.
         * @see com.galtetix.ts.commandlinetools.config.TsInstanceConfig.UserInteractions#getOverriddenEncoding(com.galtetix.ts.primitive.mbcs.UnsupportedCharset, com.galtetix.ts.primitive.mbcs.UnsupportedCharset)
         */
        @Override
        public OverriddenEncoding getOverriddenEncoding(
            UnsupportedCharset unsupportedDefaultDatabaseCharset,
            UnsupportedCharset unsupportedDefaultNationalDatabaseCharset) {

            boolean unsupportedCharsetsMatch = false;

            OverriddenEncoding overriddenEncoding =
                new OverriddenEncoding(null, null);

            boolean unsupportedDefaultDatabaseEncoding =
                unsupportedDefaultDatabaseCharset != null;
            boolean unsupportedDefaultNationalDatabaseEncoding =
                unsupportedDefaultNationalDatabaseCharset != null;

            String title = null;
            String promptMessage = null;

            // Message and title depend on which charsets are unsupported: both, default only, or
            // national only.
            if (unsupportedDefaultDatabaseEncoding) {
                if (unsupportedDefaultNationalDatabaseEncoding) {
                    promptMessage =
                            TSUtils.getLocalizedString(ResourceKey.TsEncoding_WarningMessageDual);
                    title =
                            TSUtils.getLocalizedString(ResourceKey.TsEncoding_UnsupportedEncodingTitle);
                }
                else {
                    promptMessage =
                            TSUtils.getLocalizedString(ResourceKey.TsEncoding_WarningMessageDefault);
                    title =
                            TSUtils.getLocalizedString(ResourceKey.TsEncoding_UnsupportedEncodingTitleDefault);
                }
            }
            else if (unsupportedDefaultNationalDatabaseEncoding) {
                promptMessage =
                        TSUtils.getLocalizedString(ResourceKey.TsEncoding_WarningMessageNational);
                title =
                        TSUtils.getLocalizedString(ResourceKey.TsEncoding_UnsupportedEncodingTitleDefaultNational);

            }
            
            promptMessage += "\n\n";
            promptMessage += TSUtils.getLocalizedString(ResourceKey.TsEncoding_Proceed);
            
            // Prompt User
            int response =
                showConfirmDialog(promptMessage, title,
                    JOptionPane.YES_NO_OPTION,  JOptionPane.QUESTION_MESSAGE);
            
            // Declining returns the OverriddenEncoding built above with both encodings null, so
            // nothing is overridden.
            if (response == JOptionPane.NO_OPTION
                || response == JOptionPane.CLOSED_OPTION) {
                // abort
                return overriddenEncoding;
            }

            if (unsupportedDefaultDatabaseEncoding)
            {
                TsEncodingDialog encodingDialog = new TsEncodingDialog(dialog,
                    unsupportedDefaultDatabaseCharset, TSUtils.getLocalizedString(ResourceKey.TsEncoding_UnsupportedEncodingTitleDefault));
                encodingDialog.setVisible(true);
                
                CharsetOption co = encodingDialog.getSelectedEncoding();
                // A null selection leaves the database encoding unset.
                if (co != null) {
                    overriddenEncoding.setDatabaseEncoding(co.getIanaName());
                }

                // This is run even when the user picked no encoding, in which case the selection
                // passed on is null. It only returns true when both charsets are unsupported,
                // identical, and the user confirms using one choice for both.
                unsupportedCharsetsMatch =
                        checkUnsupportedCharsetMatch(
                            unsupportedDefaultDatabaseCharset,
                            unsupportedDefaultNationalDatabaseCharset,
                            overriddenEncoding.getDatabaseEncoding());

                // When the charsets match and the user confirms, the national encoding copies the
                // default one. The second encoding dialog below is then skipped.
                if (unsupportedCharsetsMatch) {
                    /*
                     * If the default and national database encoding are
                     * unsupported and the user choices matched than
                     * the national database encoding must be equal
                     * to the default encoding.
                     */
                    overriddenEncoding.setNationalDatabaseEncoding(
                            overriddenEncoding.getDatabaseEncoding());
                }
            }

            if (unsupportedDefaultNationalDatabaseEncoding
                && !unsupportedCharsetsMatch)
            {

                TsEncodingDialog encodingDialog = new TsEncodingDialog(dialog,
                    unsupportedDefaultNationalDatabaseCharset, TSUtils.getLocalizedString(ResourceKey.TsEncoding_UnsupportedEncodingTitleDefaultNational));

                encodingDialog.setVisible(true);

                CharsetOption co = encodingDialog.getSelectedEncoding();
                // A null selection leaves the national encoding unset.
                if (co != null) {
                    overriddenEncoding.setNationalDatabaseEncoding(co.getIanaName());
                }
            }

            return overriddenEncoding;
        }

        /**
         * Check that the encoding for Default and National Database Encoding
         * are the same, and if so ask the user to confirm the selection for both.
         * @param unsupportedDefaultDatabaseCharset
         * @param unsupportedDefaultNationalDatabaseCharset
         * @param selection
         * @return true if both charsets match and the user confirmed
         */
        private boolean checkUnsupportedCharsetMatch(
            UnsupportedCharset unsupportedDefaultDatabaseCharset,
            UnsupportedCharset unsupportedDefaultNationalDatabaseCharset,
            String selection) {
            
            boolean match = false;

            // The charsets are treated as identical only if native name, native id and IANA name
            // all agree. Any difference returns false without asking the user.
            if(unsupportedDefaultDatabaseCharset == null || unsupportedDefaultNationalDatabaseCharset == null) {
                // one or the other is null, so they cannot match
                return match;
            }

            if(!(unsupportedDefaultDatabaseCharset.getNativeCharsetName().equals(unsupportedDefaultNationalDatabaseCharset.getNativeCharsetName()))) {
                // name isn't the same
                return match;
            }

            if(!(unsupportedDefaultDatabaseCharset.getNativeCharsetId() == unsupportedDefaultNationalDatabaseCharset.getNativeCharsetId())) {
                // Id isn't the same
                return match;
            }

            if(!(unsupportedDefaultDatabaseCharset.getIANAName().equals(unsupportedDefaultNationalDatabaseCharset.getIANAName()))) {
                // name isn't the same
                return match;
            }

            /*
             * The two unsupported encodings are same so check with user if OK.
             */

            int response =
                showConfirmDialog(TSUtils.getLocalizedString(ResourceKey.TsEncoding_MatchedDefaultAndNational, new String [] {selection}),
                    TSUtils.getLocalizedString(ResourceKey.TsEncoding_UnsupportedEncodingTitleDefaultNational),
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

            // Declining or closing counts as no match, so the national encoding gets its own
            // dialog.
            if (response == JOptionPane.NO_OPTION
                || response == JOptionPane.CLOSED_OPTION) {
                return false;
            }
            return response == JOptionPane.YES_OPTION;
        }
    }

    /**
     * Erases the Windows service password fields when the service user or instance name change,
     * and restores the saved password otherwise.
     */
    private final class WinServicePasswordEraser extends PasswordEraser {
        /**
         * React to changes.
         */
        @Override
        protected void changed() {
            if (canErase(userAction)) {
                userAction = false;
                // The saved service password only belongs to the saved service user and instance
                // name. If either differs it is cleared from both fields; otherwise both fields
                // get the saved value back, so the confirmation still matches.
                if (isWinServiceParamsExceptPasswordsChanged() || isInstanceNameChanged()) {
                    winServicePasswordTextField.setText("");
                    winServiceConfirmPasswordTextField.setText("");
                }
                else {
                    winServicePasswordTextField.setText(instanceConfig.getServicePassword());
                    winServiceConfirmPasswordTextField.setText(instanceConfig.getServicePassword());
                }
                userAction = true;
            }
        }
    }

    /**
     * Returns true if any configuration parameters have changed.
     * @return boolean true if any parameter changed otherwise false
     */
    private boolean isConfigParametersChanged() {
        // ASM and Data Guard count as unchanged while the advanced dialog has never been created.
        boolean asmParamsChanged = false;
        boolean dataGuardParamsChanged = false;
        
        if (advancedConfigurationDialog != null) {
            asmParamsChanged = advancedConfigurationDialog.isAsmParamsChanged();
            dataGuardParamsChanged = advancedConfigurationDialog.isDataGuardParamsChanged();
        }
        
        return isInstanceNameChanged()
            || isPortsChanged()
            || isWinServiceParamsChanged()
            || isDatabaseParamsChanged()
            || isInstanceClasspathChanged()
            || isFastloadPathChanged()
            || isArchiveDirectoryChanged()
            || isDsPasswordChanged()
            || isJmsConnectionsChanged()
            || asmParamsChanged
            || isMaxMemoryChanged()
            || isJdbcConnectionsChanged()
            || isRemoteReadersChanged()
            || isStagingStoreDiskQuotaChanged()
            || isEngineCommunicationConnectionChanged()
            || isConfigurationModeChanged()
            || dataGuardParamsChanged
            || isJdbcConfigurationChanged();
    }

    private boolean isRemoteReadersChanged() {
        // The panel is only consulted when remote log readers apply.
        return remoteLogReaderApplicable && remoteLogReadersPanel.isChanged();
    }

    /**
     * Returns true if the datastore password has changed.
     * @return boolean true if password changed otherwise false
     */
    private boolean isDsPasswordChanged() {
        // A password that fails verification counts as changed even when it equals the saved one,
        // so the config is still seen as modified.
        return !equals(getDsPassword(), instanceConfig.getDsPassword()) || !verifyDsPassword();
    }

    /**
     * Returns true if any Windows Service parameters have changed.
     * @return boolean true if any parameter changed otherwise false
     */
    private boolean isWinServiceParamsChanged() {
        // The service user, the password value and a failed confirmation each count as a change on
        // their own.
        return isWinServiceParamsExceptPasswordsChanged()
            || !equals(getWinServicePassword(), instanceConfig.getServicePassword())
            || !verifyWinServicePassword();
    }

    /**
     * Returns true if certain Windows Service parameters have changed.
     * @return boolean true if any parameter changed otherwise false
     */
    private boolean isWinServiceParamsExceptPasswordsChanged() {
        String serviceUser = instanceConfig.getServiceUser();
        return !equals(getWinServiceUser(), serviceUser);
    }

    /**
     * Returns true if the fastload directory path has been changed.
     * @return boolean true if it has changed otherwise false
     */
    private boolean isFastloadPathChanged() {
        return !equals(getFastloadPath(), instanceConfig.getFastloadPath());
    }

    /**
     * Returns true if the archive directory path has been changed.
     * @return boolean true if it has changed otherwise false
     */
    private boolean isArchiveDirectoryChanged() {
        return !equals(getArchiveDirectory(), instanceConfig.getArchiveDirectory());
    }

    /**
     * Returns true if the instance name is changed.
     * @return boolean true if it has changed otherwise false
     */
    private boolean isInstanceNameChanged() {
        // A temporary config has no saved name to compare against. Any non-blank entry counts as a
        // change; for example, "  " trims to "" and does not count.
        if (instanceConfig.isTemporary()) {
            return !"".equals(getInstanceName());
        }
        return !equals(getInstanceName(), instanceConfig.getName());
    }

    /**
     * Returns true if the maximum memory size changed.
     * @return boolean true if the maximum memory size changed otherwise false
     */
    private boolean isMaxMemoryChanged() {
        // For a temporary config any non-blank entry counts as a change. Otherwise the trimmed
        // text is compared with the saved value.
        if (instanceConfig.isTemporary()) {
            return !"".equals(getMaxMemory());
        }
        return !equals(getMaxMemory(), instanceConfig.getMaxMemory());
    }

    /**
     * Returns true if the staging store disk quota GB changed.
     * @return boolean true if the staging store disk quota changed otherwise false.
     */
    private boolean isStagingStoreDiskQuotaChanged() {
        // When the staging store does not apply, the quota never counts as changed, whatever the
        // getter returns.
        if (!stagingStoreApplicable){
            return false;
        }

        if (instanceConfig.isTemporary()) {
            return !"".equals(getStagingStoreDiskQuotaGB());
        }
        return !equals(getStagingStoreDiskQuotaGB(), instanceConfig.getStagingStoreDiskSpaceGB());
   }

    /**
     * Get the instance name.
     * @return String the instance name
     */
    private String getInstanceName() {
        return instanceNameTextField.getText().trim();
    }

    /**
     * Get the maximum memory size specified by the user.
     * @return String memory size entered by user
     */
    private String getMaxMemory() {
        return maxMemoryTextField.getText().trim();
    }

    /**
     * Get the staging store disk quota GB size specified by the user.
     * @return String staging store disk quota size in GB entered by user.
     */
    private String getStagingStoreDiskQuotaGB() {
        // Returns the trimmed field text when the staging store applies. Otherwise it returns the
        // fixed "100", and the field is not read.
        if (stagingStoreApplicable){
            return stagingStoreDiskQuotaGBTextField.getText().trim();
        }
        // default quota in GB when the staging store does not apply
        return String.valueOf(100L);
    }

    /**
     * Returns true if the database parameters have changed.
     * @return boolean true if it has changed otherwise false
     */
    private boolean isDatabaseParamsChanged() {
        return isDatabaseParamsExceptPasswordsChanged()
            || !equals(getDbPassword(), instanceConfig.getDbPassword());
    }

    /**
     * Returns true if some database parameters (except password) have changed.
     * @return boolean true if some parameter changed otherwise false
     */
    private boolean isDatabaseParamsExceptPasswordsChanged() {
        // Passwords are left out so the password erasers can use this check. The Sybase server is
        // compared against the saved database instance only when Sybase parameters apply.
        return !equals(getDbName(), instanceConfig.getDbName())
            || !equals(getDbHost(), instanceConfig.getDbHost())
            || !equals(getDbPort(), instanceConfig.getDbPort())
            || !equals(getDbParams(), instanceConfig.getDbParams())
            || !equals(getDbUser(), instanceConfig.getDbUser())
            || !equals(getDbSchema(), instanceConfig.getSchema())
            || isDbInstallDirectoryChanged() 
            || !equals(getOraTnsName(), instanceConfig.getOraTnsName())
            || !equals(getOraTnsNameFileLocation(false), instanceConfig.getTnsNameFileLocation())
            || !equals(getOraTnsDescription(), instanceConfig.getOraTnsDescription())
            || isOraSid() != instanceConfig.isOraSid()
            || !equals(getSybaseOcs(), instanceConfig.getSybaseOcs())
            || (sybaseParamsApplicable && !equals(getSybaseServer(), instanceConfig.getDbInstance()))
            || informixParamsChanged()
            || !equals(getJMSProviderPath(), instanceConfig.getJMSProviderPath())
            || !equals(getEngineCommunicationConnection(), instanceConfig.getEngineCommunicationConnection());
    }

    private boolean informixParamsChanged() {
        if(!informixParamsApplicable) { 
            return false;
        }

        // HA connections are compared by CM group name and sqlhosts file. Other connections are
        // compared by server name only.
        if(isInformixHAConnection()) {
            return (!equals(getInformixCMGroupName(), instanceConfig.getInformixCMGroupName()) ||
                !equals(getInformixSQLHostsFile(), instanceConfig.getInformixSQLHostsFile()));
        }

        return !equals(getIfmxSvrName() , instanceConfig.getIfmxSvrName());
    }

    private boolean isDbInstallDirectoryChanged() {
        // Oracle is checked first, so if both Oracle and Sybase apply, only the Oracle home is
        // compared.
        if (oracleParamsApplicable) {
            return !equals(getOraHome(), instanceConfig.getDbInstallDir());
        }
        if (sybaseParamsApplicable) {
            return !equals(getSybaseDir(), instanceConfig.getDbInstallDir());
        }
        return false;
    }

    /**
     * Returns true if the instance class path has been changed.
     * @return boolean true if it has changed otherwise false
     */
    private boolean isInstanceClasspathChanged() {
        // The classpath is compared when either the instance classpath or the ES panels apply.
        if (! instanceClasspathApplicable && ! esPanelsApplicable) {
            return false;
        }
        return !equals(getInstanceClasspath(), instanceConfig.getInstanceClasspath());
    }

    /**
     * returns true if ports have changed
     * @return boolean true if any port has changed otherwise false
     */
    private boolean isPortsChanged() {
        return !equals(getServerPort(), instanceConfig.getTcpPort()) || isDerbyPortsChanged();
    }

    /**
     * returns true if derby port has changed.
     * @return boolean true  if it has changed otherwise false
     */
    private boolean isDerbyPortsChanged() {
        // The Derby port only counts while the dashboard is enabled.
        if (DashboardConstants.ENABLED) {
            return !equals(getDerbyPort(), instanceConfig.getDerbyPort());
        }
        return false;
    }

    /**
     * Returns true if JMS connections have been added, removed, or changed in the configuration.
     * @return True if the JMS connections have been added, removed, or changed.
     */
    private boolean isJmsConnectionsChanged() {
        return instanceConfig.isJmsConnectionsChanged();
    }

    
    /**
     * Returns true if JDBC connections have been added, removed, or changed in the configuration.
     * @return True if the JDBC connections have been added, removed, or changed.
     */
    private boolean isJdbcConnectionsChanged() {
        return instanceConfig.isJdbcConnectionsChanged();
    }

    
    /**
     * Compare two objects for equality using TSUtils.
     * @param obj1 value to compare
     * @param obj2 value to compare
     * @return whether the objects are equal
     */
    private boolean equals(Object obj1, Object obj2) {
        // All change checks go through this helper, so they share one equality rule from TSUtils.
        return TSUtils.equals(obj1, obj2, true);
    }

    /**
     * True when the radio selection disagrees with the saved state. For example, JMS selected but
     * no stored engine communication connection counts as changed.
     */
    private boolean isEngineCommunicationJMSChanged() {
        return isEngineCommunicationJMS() != (instanceConfig.getEngineCommunicationConnection() != null);
    }

    public boolean isEngineCommunicationJMS() {
        return getJMSRadioButton().isSelected();
    }

    private boolean isEngineCommunicationConnectionChanged() {
        return instanceConfig.isEngineCommunicationConnectionChanged();
    }

    
    /**
     * This class ensures that the instance name only contains
     * {@link Character#isJavaIdentifierPart(char) java identifier parts}, except '$'.
     */
    private static class InstanceNameTextField extends FilterTextField {

        @Override
        boolean isValid(String str) {
            for (int i = 0; i < str.length(); i++) {
                // Letters, digits, underscore and the other Java identifier characters pass, but
                // '$' is excluded. "inst_1" is accepted, while "my-inst" and "a$b" are rejected.
                // An empty string passes, so emptiness is checked in okButtonPressed instead.
                if (!Character.isJavaIdentifierPart(str.charAt(i)) || str.charAt(i) == '$') {
                    return false;
                }
            }
            return true;
        }

        public InstanceNameTextField(int columns) {
            super(columns);
        }
    }

    protected abstract static class FilterTextField extends TsTextField {

        abstract boolean isValid(String str);

        /**
         * Trims and filters the same way as the document, so a selection is only replaced when the
         * whole new text passes isValid.
         */
        @Override
        public void replaceSelection(String content) {
            content = content.trim();
            if (isValid(content)) {
                super.replaceSelection(content);
            }
        }

        public FilterTextField(int columns) {
            super(columns);
            // override the document model in order to handle when textfield text is set
            setDocument(new PlainDocument() {
                @Override
                public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
                    str = str.trim();
                    if (isValid(str)) {
                        super.insertString(offs, str, a);
                    }
                }
            });
        }
    }

    protected class PortTextField extends FilterTextField {

        private final JLabel statusLabel = new JLabel();

        PortTextField(int columns) {
            super(columns);

            statusLabel.setIconTextGap(0);
            statusLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            statusLabel.setVerticalAlignment(SwingConstants.BOTTOM);

            getDocument().addDocumentListener(new DocumentAdaptor() {
                @Override
                protected void changed() {
                    setStatus();
                }
            });
        }

        /**
         * Only digits are accepted (Character.isDigit, which also accepts non-ASCII digits). The
         * empty string passes, so the field can be cleared.
         */
        @Override
        boolean isValid(String str) {
            for (int i = 0; i < str.length(); i++) {
                if (!Character.isDigit(str.charAt(i))) {
                    return false;
                }
            }
            return true;
        }

        JLabel getStatusLabel() {
            return statusLabel;
        }

        @Override
        public void setText(String text) {
            // must set status after text is set
            super.setText(text);
            setStatus();
        }

        /**
         * parsePort gives -1 for an invalid port (pink background, invalid icon) and 0 for a
         * suspect one (yellow, warning icon). Any other result clears the marker. Disabled or
         * hidden fields always get the inactive background and no icon, whatever their text.
         */
        private void setStatus() {
            if (isEnabled() && isVisible()) {
                int portStatus = instanceConfig.parsePort(getText());
                if (portStatus == -1) {
                    statusLabel.setIcon(iconInvalid);
                    statusLabel.setToolTipText(ConfigConstants.TOOLTIP_PORT_INVALID);
                    setBackground(ConfigConstants.COLOR_PINK_INVALID);
                    statusLabel.setVisible(true);
                } else if (portStatus == 0) {
                    statusLabel.setIcon(iconWarning);
                    statusLabel.setToolTipText(ConfigConstants.TOOLTIP_PORT_WARNING);
                    setBackground(ConfigConstants.COLOR_YELLOW_WARNING);
                    statusLabel.setVisible(true);
                } else {
                    statusLabel.setVisible(false);
                    // The UIManager colour is copied into a plain Color. A look-and-feel update
                    // then does not replace it, because Swing only swaps colours that are
                    // UIResource instances.
                    Color bg =
                            new Color(UIManager.getColor("TextField.background")
                                    .getRGB());
                    setBackground(bg);
                }
            } else {
                statusLabel.setVisible(false);
                Color bg =
                        new Color(UIManager
                                .getColor("TextField.inactiveBackground").getRGB()); //$NON-NLS-1$
                setBackground(bg);
            }
        }
    }

    /**
     * Each validation below shows a message and returns, leaving the dialog open. The order
     * matters, because several steps write to instanceConfig before later checks run.
     */
    private void okButtonPressed() {
        // Recovery cannot go on without the customer database parameters, so this is checked
        // before anything else.
        if (isRecovering && !instanceConfig.isCustomerDatabaseParamsKnown()) {
            showMessageDialog(ConfigConstants.TITLE_INSTANCE_RECOVERY_FAILED, JOptionPane.ERROR_MESSAGE);
            return;
        }

        // check for changes in the updated dialog
        if (!isConfigParametersChanged() && !isRecovering) {
            // user made no changes, so just close the dialog
            dispose();
            return;
        }

        // Warnings are collected per apply, so earlier attempts must not carry over.
        applyWarnings.clear();
        // Captured before makePermanentOnCommit, so it reflects whether the instance was new when
        // OK was pressed.
        boolean isNewInstance = instanceConfig.isTemporary();

        // a new instance becomes permanent when the changes are committed
        if (isNewInstance) {
            instanceConfig.makePermanentOnCommit();
        }

        // validate the instance name
        String instanceName = getInstanceName();
        if ("".equals(instanceName)) { //$NON-NLS-1$
            showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_InstanceNameNeeded),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        instanceConfig.setName(instanceName);

        // The panel only exists when remote log readers apply.
        if (remoteLogReaderApplicable) {
            instanceConfig.setRemoteReadersConfigList(remoteLogReadersPanel.getRemoteReadersList());
        }

        // validate max memory
        String maxMemory = getMaxMemory();
        int returnValue = instanceConfig.setMaxMemory(maxMemory);
        // -1 and -4 block the apply. -2 and -3 show only a warning and processing continues with
        // the value already set.
        if (returnValue == -1 || returnValue == -4) {
            showMessageDialog(instanceConfig.getMaxMemoryErrorMessage(returnValue), JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (returnValue == -2 || returnValue == -3) {
            showMessageDialog(instanceConfig.getMaxMemoryErrorMessage(returnValue), JOptionPane.WARNING_MESSAGE);
        }

        // validate max disk
        boolean skipDiskChecking =
                !TransformationServerProduct.isProductUsingTransactionQueues() || TSUtils.skipDiskSpaceChecking();
        if (!skipDiskChecking) {
            String stagingStoreDiskQuota = getStagingStoreDiskQuotaGB();
            int stagingStoreReturnValue = instanceConfig.checkAndSetMaxDisk(stagingStoreDiskQuota, stagingStoreApplicable);
            if (stagingStoreReturnValue != 0) {
                String errorMessage = instanceConfig.getStagingStoreErrorMessage(stagingStoreReturnValue, stagingStoreDiskQuota);
                showMessageDialog(errorMessage, JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        boolean success = setDbConnectionRelatedValues(instanceConfig, /* ignoreDbName= */false, /* skipPrompts= */false);
        if (!success) {
            return;
        }

        // Name, max memory and database values have already been written to instanceConfig by now.
        // This branch clears both password fields and rolls those changes back.
        if (!verifyDsPassword()) {
            if (dsPasswordField.getPassword().length < 1 && dsConfirmPasswordField.getPassword().length < 1) {
                showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SpecifyAuthenticationPassword),
                        JOptionPane.ERROR_MESSAGE);
            } else {
                showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RetypeAuthenticationPassword),
                        JOptionPane.ERROR_MESSAGE);
            }
            dsPasswordField.setText(""); //$NON-NLS-1$
            dsConfirmPasswordField.setText(""); //$NON-NLS-1$

            try {
                instanceConfig.rollback();
            } catch (EnvironmentUserException e) {
                showMessageDialog(MessageFormat.format(
                        TSUtils.getLocalizedString(ResourceKey.TsInstanceConfiguration_FailedToRollBackChanges),
                        e.getLocalizedMessage()), JOptionPane.ERROR_MESSAGE);
            }
            return;
        }
        instanceConfig.setDsPassword(getDsPassword());

        // Ports, fastload path and archive directory are saved only when not recovering. A
        // recovered instance keeps its existing values.
        if (!isRecovering) {
            // save component port numbers
            success = saveServerPort();
            if (!success) {
                showMessageDialog(ConfigConstants.INVALID_PORT, JOptionPane.ERROR_MESSAGE);
                return;
            }

            success = saveDerbyPort();
            if (!success) {
                return;
            }

            // refresh loader path
            instanceConfig.setFastloadPath(getFastloadPath());

            // archive directory path
            instanceConfig.setArchiveDirectory(getArchiveDirectory());
        }

        if (esPanelsApplicable) {
            // save third party libraries
            ArrayList tpl = getThirdPartyLibraries();
            // An empty third party library list is rejected before the JMS check.
            if (tpl == null || tpl.size() < 1) {
                showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfiguration_ThirdPartyLibrariesCantBeEmpty),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            // check that JMS library is specified
            boolean jmsLibrarySpecified = false;
            for (int i = 0; i < tpl.size(); i++) {
                TsThirdPartyLibrary currentLibrary = (TsThirdPartyLibrary) thirdPartyLibraries.get(i);
                if (currentLibrary.getType().equalsIgnoreCase("JMS")) { //$NON-NLS-1$
                    jmsLibrarySpecified = true;
                    break;
                }
            }
            // JMS client library can be specified with the engine communication connection.
            // So, we need to check that again here.
            if (!jmsLibrarySpecified && getJMSRadioButton().isSelected()) {
                String jmsProviderPath = instanceConfig.getJMSProviderPath();
                if (jmsProviderPath != null && jmsProviderPath.length() > 0) {
                    jmsLibrarySpecified = true;
                }
            }
            if (!jmsLibrarySpecified) {
                showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfiguration_ThirdPartyLibrariesMustHaveJMS),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            instanceConfig.setJmsConnections(getJmsConnections());
            instanceConfig.setJdbcConnections(getJdbcConnections());
            instanceConfig.setThirdPartyLibraries(getThirdPartyLibraries());
        }

        // save desired schema.
        if (mySqlParamsApplicable) {
            // MySQL's schema is really it's database name
            instanceConfig.setSchema(getDbName());
            instanceConfig.setMySqlBinaryLogDirectory(getMySqlBinaryLogLocation());
        } else {
            instanceConfig.setSchema(getDbSchema());
        }

        // Outside recovery, a customer database must already exist in the configuration or have
        // been changed in this dialog.
        if (!isRecovering && !(instanceConfig.isCustomerDatabaseDefined()
                || instanceConfig.isDatabaseParamsChanged())) {
            showMessageDialog(ConfigConstants.CUSTOMER_DATABASE_UNDEFINED, JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The checkbox can only turn the fastload check off when UDB parameters apply and the
        // checkbox exists. Otherwise an applicable fastload path is always required.
        boolean specifyFastloadPath = true;
        if (udbParamsApplicable) {
            if (specifyFastloadPathCheckBox != null) {
                if (!specifyFastloadPathCheckBox.isSelected()) {
                    specifyFastloadPath = false;
                }
            }
        }

        // checking fastload path(path to refresh loader)

        if (fastloadPathApplicable && specifyFastloadPath) {
            String fastLoadPath = instanceConfig.getFastloadPath().trim();

            if (fastLoadPath.equals("")) { //$NON-NLS-1$
                showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfiguration_RefreshLoaderPathCantBeEmpty),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            File f = new File(fastLoadPath);

            // File.canRead/canWrite can be unreliable for directories. As a real test, a temporary
            // file is created in the directory and deleted, and only an IOException counts as a
            // failure. createTempFile also throws if the path is not an existing directory.
            if (!f.canRead() || !f.canWrite()) {
                try {
                    File tempFile = File.createTempFile("PERMISSION", "CHECK", f); //$NON-NLS-1$ //$NON-NLS-2$
                    FileAction action = new FileAction(tempFile);
                    action.delete();
                } catch (IOException e) {
                    showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfiguration_RefreshLoaderPathDoesNotHaveReadWritePermission),
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
        }

        if (instanceClasspathApplicable && TransformationServerProduct.isNetezza()) {
            final String driverPath = instanceConfig.getInstanceClasspath().trim();
            // The Netezza driver path must end in ".jar" (case-sensitive) and exist on disk.
            if (driverPath.isEmpty() || !driverPath.endsWith(".jar")) {
                showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNetezzaDriverPath), JOptionPane.ERROR_MESSAGE);
                return;
            }

            File f = new File(driverPath);
            if (!f.exists()) {
                showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NetezzaDriverDoesNotExist), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // save engine communication JMS parameters
        if (getJMSRadioButton().isSelected()) {
            // set the connection as the engine communication connection
            instanceConfig.setEngineCommunicationConnection(getEngineCommunicationConnection());
            // validate path
            String jmsProviderPath = instanceConfig.getJMSProviderPath();
            if (jmsProviderPath == null || jmsProviderPath.equals("")) { //$NON-NLS-1$
                showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSProviderPathCantBeEmpty),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Splits on the platform path separator. Empty elements, as in "a.jar::b.jar" or a
            // trailing separator, are skipped rather than reported.
            String[] path = jmsProviderPath.split(PATH_SEPARATOR);
            for (int i = 0; i < path.length; i++) {
                String pathElement = path[i];
                if (!pathElement.equals("")) { //$NON-NLS-1$
                    File f = new File(pathElement);
                    if (!f.exists()) {
                        showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSProviderDoesNotExist),
                                JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
            }

            // check that a communication connection exists
            TsJmsConnection conn = instanceConfig.getEngineCommunicationConnection();
            if (conn == null) {
                showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_CommunicationConnectionDoesNotExist),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            if (!conn.testConnection(instanceConfig)) {
                showMessageDialog(MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EngineCommunicationConnectionTestFailed),
                                    conn.getConnectionErrorMessages()),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // validateModeConfiguration is expected to show its own message when it returns false.
        if (modeConfigurationApplicable) {
            if (!validateModeConfiguration()) {
                return;
            }
        }

        // save JDBC parameters
        if (sql92ParamsApplicable) {
            // check that drivers have been specified
            ArrayList drivers = getJDBCDrivers();
            if (drivers == null || drivers.size() < 1) {
                showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_JDBCSpecifyDrivers),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Built from the list model with a separator after every entry. On Unix ["a.jar",
            // "b.jar"] becomes "a.jar:b.jar:".
            StringBuilder sb = new StringBuilder();
            int size = jdbcDriverPathListModel.getSize();
            for (int i = 0; i < size; i++) {
                sb.append(jdbcDriverPathListModel.elementAt(i));
                sb.append(PATH_SEPARATOR);
            }
            String instanceClasspath = sb.toString();

            // check that the classname is specified
            String classname = getJdbcDriverTextField().getText();
            if (classname == null || classname.length() < 1) {
                showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_JDBCSpecifyClassname),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            // check that the JDBC URL is specified
            String jdbcURL = jdbcUrlTextArea.getText();
            if (jdbcURL == null || jdbcURL.length() < 1) {
                showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_JDBCSpecifyURL),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Get JDBC schema
            String jdbcSchema = jdbcSchemaTextField.getText();

            instanceConfig.setInstanceClasspath(instanceClasspath);
            instanceConfig.setJdbcClassname(classname);
            instanceConfig.setJdbcURL(jdbcURL);
            // This replaces the schema set earlier from the database schema or MySQL database
            // name, so the JDBC schema field wins when these parameters apply.
            instanceConfig.setSchema(jdbcSchema);
        }

        if (db2zParamsApplicable) {
            ZosNameValidator nameValidator = new ZosNameValidator();

            String sshPortString = getZosSshPortTextField().getText().trim();
            // Only -1 is rejected here. A port that parsePort flags with 0 (warning) is accepted.
            int sshPort = instanceConfig.parsePort(sshPortString);
            if (sshPort == -1) {
                showMessageDialog(ConfigConstants.INVALID_PORT, JOptionPane.ERROR_MESSAGE);
                return;
            }

            // check WLM environment name
            String wlmEnvironment = getZosWlmEnvironmentTextField().getText().trim();
            if (wlmEnvironment.isEmpty()) {
                showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ZosWlmEnvironmentCantBeEmpty),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (!nameValidator.isValidWlmEnvironmentName(wlmEnvironment)) {
                showMessageDialog(TSUtils.getLocalizedString(ResourceKey.ZosDeployer_invalidWlmEnvironmentName, new Object[] { wlmEnvironment }),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            // check load library name
            String loadLibrary = getZosLoadLibraryTextField().getText().trim();
            if (loadLibrary.isEmpty()) {
                showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ZosLoadLibraryCantBeEmpty),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (!nameValidator.isValidLibraryName(loadLibrary)) {
                showMessageDialog(TSUtils.getLocalizedString(ResourceKey.ZosDeployer_invalidLibraryName, new Object[] { loadLibrary }),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The trimmed text is stored, not the parsed number.
            instanceConfig.setZosSshPort(sshPortString);
            instanceConfig.setZosWlmEnvironment(wlmEnvironment);
            instanceConfig.setZosLoadLibrary(loadLibrary);
        }

        // --------commit changes--------

        final ProgressDialog applyProgressDialog =
                new ProgressDialog(this, MessageFormat.format(instanceConfig.isTemporary() ? ConfigConstants.CREATING_INSTANCE : ConfigConstants.UPDATING_INSTANCE,
                        getInstanceName()));
        applyProgressDialog.setTitle(instanceConfig.isTemporary() ? ConfigConstants.TITLE_CREATING_INSTANCE : ConfigConstants.TITLE_UPDATING_INSTANCE);

        // The commit runs on its own thread so the progress dialog can be shown while it works.
        // Any Throwable from the commit ends the whole process with exit code 1, not just this
        // dialog.
        new TsThread("Config Tool Apply") { //$NON-NLS-1$
            @Override
            public void runThread() {
                try {
                    commitChanges(applyProgressDialog);

                    instanceConfig.rollback();
                } catch (Throwable e) {
                    Trace.traceAlways(e);
                    // there was a major error, so we can't continue
                    System.exit(1);
                }
            }
        }.start();

        applyProgressDialog.setVisible();
    }

    private void helpButtonPressed() {
        // Use desired language version if exists
        String language = Locale.getDefault().getLanguage();
        // Relative to the working directory with Windows separators. Language "fr" gives
        // "docs\End-User Documentation_fr.pdf", and the unlocalized file is the fallback.
        String documentationFileName = "docs\\End-User Documentation_" + language + ".pdf"; //$NON-NLS-1$ //$NON-NLS-2$
        boolean localizedFileFound = new File(documentationFileName).exists();

        if (!localizedFileFound) {
            // Use default documentation: "End-User Documentation.pdf"
            documentationFileName = "docs\\End-User Documentation.pdf"; //$NON-NLS-1$

            boolean regularFileFound = new File(documentationFileName).exists();
            if (!regularFileFound) {
                // Report error and return
                showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DocumentationFileNotFound),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        try {
            // cmd /C hands the PDF to the viewer associated with it in Windows.
            new CdcProcessBuilder(new String[] { "cmd", "/C", //$NON-NLS-1$//$NON-NLS-2$
                    documentationFileName }).start();
        } catch (IOException e) {
            throw new AssertionError("cmd should be present on the Windows OS");
        }
    }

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

  /**
   * Resource path resolved against TsConfigurationTool's package, not this class's package.
   */
  private static final String IMAGES_FILTER_CLEAR_GIF = "images/filter_clear.gif"; //$NON-NLS-1$

  private TsPasswordField getWinServicePasswordTextField() {
    if (winServicePasswordTextField == null) {
      winServicePasswordTextField = new TsPasswordField();
      // Must run after winServiceUserTextField is created, because its preferred size is copied
      // here; calling this first throws a NullPointerException.
      winServicePasswordTextField.setPreferredSize(winServiceUserTextField.getPreferredSize());
      // protectPassword runs only while userAction is true, so setText calls made with the flag
      // off do not trigger it.
      winServicePasswordTextField.getDocument().addDocumentListener(new DocumentAdaptor() {
        protected void changed() {
          if (userAction) {
            winServicePasswordEraser.protectPassword();
          }
        }
      });
    }
    return winServicePasswordTextField;
  }

  private TsPasswordField getWinServiceConfirmPasswordTextField() {
    if (winServiceConfirmPasswordTextField == null) {
      winServiceConfirmPasswordTextField = new TsPasswordField();
      winServiceConfirmPasswordTextField.setPreferredSize(winServiceUserTextField
          .getPreferredSize());
      // Same guard as the password field: only edits made while userAction is true call
      // protectPassword.
      winServiceConfirmPasswordTextField.getDocument().addDocumentListener(new DocumentAdaptor() {
        protected void changed() {
          if (userAction) {
            winServicePasswordEraser.protectPassword();
          }
        }
      });
    }
    return winServiceConfirmPasswordTextField;
  }

  /**
   * Rewrites the maxMemoryTextField with the default memory size when it already holds that value.
   */
  private void checkAndSetMaxMemoryTextField() {
    int currentMaxMemory = 0;
    try {
      currentMaxMemory = Integer.parseInt(maxMemoryTextField.getText());
    } catch (NumberFormatException NFexp) {
      // just leave it.
    }
    // Text that is not a number leaves currentMaxMemory at 0, so the field is rewritten only when
    // it parses to the default. For example, "+0512" parses to 512; if 512 were the default, the
    // field would become "512".
    if (currentMaxMemory == TSUtils.getDefaultMemorySize()) {
      maxMemoryTextField.setText(String.valueOf(TSUtils.getDefaultMemorySize()));
    }
  }

  /**
   * Builds the panel once and reuses it. Row 0 holds the help text across both columns. Rows 1 to
   * 3 hold user, password and confirm. Labels sit in column 0, and fields fill column 1 with
   * weightx 1.
   */
  private JPanel getDsAuthenticationPanel() {
    if (dsAuthenticationPanel == null) {
      GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
      gridBagConstraints21.gridy = 0;
      gridBagConstraints21.fill = GridBagConstraints.BOTH;
      gridBagConstraints21.gridwidth = 2;
      gridBagConstraints21.insets = new Insets(0, 10, 5, 5);
      gridBagConstraints21.gridx = 0;
      dsHelpLabel = new JLabel();
      dsHelpLabel
          .setText("<html>"
              + TSUtils.getLocalizedString(
                  ResourceKey.TsInstanceConfigurationDialog_UserNameAndPasswordForDS,
                  new Object[] { TransformationServerProduct.getProductNameWithDatabase() })
              + "</html>");
      // A fixed preferred size gives the HTML text room to wrap over several lines inside the
      // two-column span.
      dsHelpLabel.setPreferredSize(new Dimension(400, 80));
      GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
      gridBagConstraints20.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints20.gridx = 1;
      gridBagConstraints20.weightx = 1.0D;
      gridBagConstraints20.insets = new Insets(5, 0, 5, 10);
      gridBagConstraints20.gridy = 1;
      GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
      gridBagConstraints19.gridy = 1;
      gridBagConstraints19.insets = new Insets(5, 10, 5, 5);
      gridBagConstraints19.anchor = GridBagConstraints.WEST;
      gridBagConstraints19.gridx = 0;
      dsUserLabel = new JLabel();
      dsUserLabel
          .setText(TSUtils
              .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_dsUserNameLabel));
      GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
      gridBagConstraints18.gridy = 3;
      gridBagConstraints18.insets = new Insets(0, 10, 5, 5);
      gridBagConstraints18.anchor = GridBagConstraints.WEST;
      gridBagConstraints18.gridx = 0;
      dsConfirmPasswordLabel = new MnemonicJLabel();
      dsConfirmPasswordLabel.setText(TSUtils
          .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_dsConfirmPasswordLabel));
      GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
      gridBagConstraints17.gridy = 2;
      gridBagConstraints17.insets = new Insets(0, 10, 5, 5);
      gridBagConstraints17.anchor = GridBagConstraints.WEST;
      gridBagConstraints17.gridx = 0;
      dsPasswordLabel = new MnemonicJLabel();
      dsPasswordLabel.setText(TSUtils
          .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_dsPasswordLabel));
      GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
      gridBagConstraints16.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints16.gridx = 1;
      gridBagConstraints16.gridy = 3;
      gridBagConstraints16.insets = new Insets(0, 0, 5, 10);
      gridBagConstraints16.weightx = 1.0D;
      GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
      gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints15.gridx = 1;
      gridBagConstraints15.insets = new Insets(0, 0, 5, 10);
      gridBagConstraints15.gridy = 2;
      gridBagConstraints15.weightx = 1.0D;
      dsAuthenticationPanel = new JPanel();
      dsAuthenticationPanel.setLayout(new GridBagLayout());
      dsAuthenticationPanel.setBorder(BorderFactory.createTitledBorder(TSUtils
          .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TSAuthenticationTitle,
              new Object[] { TransformationServerProduct.getProductName() })));
      dsAuthenticationPanel.add(getDsPasswordField(), gridBagConstraints15);
      dsAuthenticationPanel.add(getDsConfirmPasswordField(), gridBagConstraints16);
      dsAuthenticationPanel.add(dsPasswordLabel, gridBagConstraints17);
      // dsPasswordField is read directly and is not null here, because getDsPasswordField ran at
      // the add above. The same holds for the confirm field on the next line.
      dsPasswordLabel.setLabelFor(dsPasswordField);
      dsAuthenticationPanel.add(dsConfirmPasswordLabel, gridBagConstraints18);
      dsConfirmPasswordLabel.setLabelFor(dsConfirmPasswordField);
      dsAuthenticationPanel.add(dsUserLabel, gridBagConstraints19);
      dsAuthenticationPanel.add(getDsUserTextField(), gridBagConstraints20);
      dsAuthenticationPanel.add(dsHelpLabel, gridBagConstraints21);
      // Password fields take the user field's preferred size so all three inputs in column 1 line
      // up.
      final Dimension preferredSize = getDsUserTextField().getPreferredSize();
      getDsPasswordField().setPreferredSize(preferredSize);
      getDsConfirmPasswordField().setPreferredSize(preferredSize);

    }
    return dsAuthenticationPanel;
  }

  /**
   * Created on first call. getDsAuthenticationPanel relies on this before calling setLabelFor.
   */
  private TsPasswordField getDsPasswordField() {
    if (dsPasswordField == null) {
      dsPasswordField = new TsPasswordField();
    }
    return dsPasswordField;
  }

  private TsPasswordField getDsConfirmPasswordField() {
    if (dsConfirmPasswordField == null) {
      dsConfirmPasswordField = new TsPasswordField();
    }
    return dsConfirmPasswordField;
  }

  private TsTextField getDsUserTextField() {
    if (dsUserTextField == null) {
      dsUserTextField = new TsTextField();
      // The data store user name is fixed and shown read-only; only the passwords can be entered.
      dsUserTextField.setText("tsuser");
      dsUserTextField.setEditable(false);
    }
    return dsUserTextField;
  }

  /**
   * Builds the panel once. Row 0 holds the intro label. Row 2 holds the queues label, the search
   * box in column 2 and the clear button in column 4. The scroll pane spans columns 0-4 over rows
   * 3-7 and takes all extra space. Columns 5-6 stack the four buttons in rows 3 to 6.
   */
  private JPanel getMessageTabPanel() {
    if (messageTabPanel == null) {
      GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
      gridBagConstraints12.gridy = 6;
      gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints12.gridwidth = 2;
      gridBagConstraints12.insets = new Insets(5, 5, 0, 5);
      gridBagConstraints12.gridx = 5;
      GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
      gridBagConstraints11.gridy = 5;
      gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints11.gridwidth = 2;
      gridBagConstraints11.insets = new Insets(5, 5, 0, 5);
      gridBagConstraints11.weightx = 0.0D;
      gridBagConstraints11.gridx = 5;
      GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
      gridBagConstraints10.gridy = 4;
      gridBagConstraints10.gridwidth = 2;
      gridBagConstraints10.insets = new Insets(5, 5, 0, 5);
      gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints10.gridx = 5;
      GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridy = 3;
      gridBagConstraints9.gridwidth = 2;
      gridBagConstraints9.insets = new Insets(0, 5, 0, 5);
      gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints9.gridx = 5;
      GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
      gridBagConstraints8.fill = GridBagConstraints.BOTH;
      gridBagConstraints8.gridx = 0;
      gridBagConstraints8.weighty = 1.0D;
      gridBagConstraints8.weightx = 1.0D;
      gridBagConstraints8.gridy = 3;
      // Spanning five rows lets the four button rows beside it share the height without stretching
      // the buttons.
      gridBagConstraints8.gridheight = 5;
      gridBagConstraints8.insets = new Insets(0, 10, 10, 0);
      gridBagConstraints8.gridwidth = 5;
      GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
      gridBagConstraints7.fill = GridBagConstraints.NONE;
      gridBagConstraints7.gridx = 2;
      gridBagConstraints7.weightx = 1.0D;
      gridBagConstraints7.gridwidth = 1;
      gridBagConstraints7.insets = new Insets(10, 0, 5, 0);
      gridBagConstraints7.ipadx = 50;
      gridBagConstraints7.anchor = GridBagConstraints.EAST;
      gridBagConstraints7.gridy = 2;
      GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
      gridBagConstraints6.gridy = 2;

      gridBagConstraints6.fill = GridBagConstraints.VERTICAL;
      gridBagConstraints6.ipady = 0;
      gridBagConstraints6.anchor = GridBagConstraints.SOUTH;
      gridBagConstraints6.ipadx = 0;
      gridBagConstraints6.insets = new Insets(10, 0, 5, 0);
      gridBagConstraints6.gridx = 4;
      GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridy = 2;
      gridBagConstraints4.insets = new Insets(10, 10, 5, 0);
      gridBagConstraints4.gridx = 0;
      queuesTopicsLabel = new MnemonicJLabel();
      queuesTopicsLabel
          .setText(TSUtils
              .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_QueuesAndTopicsLabel));
      GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
      gridBagConstraints3.gridy = 0;
      gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints3.gridwidth = 3;
      gridBagConstraints3.ipadx = 0;
      gridBagConstraints3.insets = new Insets(10, 10, 0, 0);
      gridBagConstraints3.gridx = 0;
      GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.gridx = 0;
      gridBagConstraints2.gridy = 8;
      gridBagConstraints2.gridwidth = 7;
      gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints2.insets = new Insets(0, 10, 5, 10);
      gridBagConstraints2.weightx = 1.0D;
      createConnectionsLabel = new JLabel();
      createConnectionsLabel
          .setText(TSUtils
              .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_CreateConnectionsAndDestinationsLabel));
      messageTabPanel = new JPanel();
      messageTabPanel.setLayout(new GridBagLayout());
      messageTabPanel.add(createConnectionsLabel, gridBagConstraints3);
      messageTabPanel.add(queuesTopicsLabel, gridBagConstraints4);
      messageTabPanel.add(getClearFilterButton(), gridBagConstraints6);
      messageTabPanel.add(getSearchComboBox(), gridBagConstraints7);
      messageTabPanel.add(getConnectionScrollPane(), gridBagConstraints8);
      messageTabPanel.add(getAddConnectionButton(), gridBagConstraints9);
      messageTabPanel.add(getAddDestinationButton(), gridBagConstraints10);
      messageTabPanel.add(getEditButton(), gridBagConstraints11);
      messageTabPanel.add(getDeleteButton(), gridBagConstraints12);
      // connectionScrollPane is not null here, because getConnectionScrollPane ran when the pane
      // was added above.
      queuesTopicsLabel.setLabelFor(connectionScrollPane);
    }
    return messageTabPanel;
  }

  private JToolBar getClearFilterButton() {
    // A new toolbar is built on every call, including calls where clearFilterButton already
    // exists.
    clearFilterToolBar = new JToolBar();
    clearFilterToolBar.setFloatable(false);
    if (clearFilterButton == null) {

      ImageIcon icon = null;
      // The path is resolved relative to TsConfigurationTool's package. If the image is missing,
      // the button is created without an icon but still gets its tooltip and action.
      URL imageURL = TsConfigurationTool.class.getResource(IMAGES_FILTER_CLEAR_GIF);
      if (imageURL != null) {
        icon = new ImageIcon(imageURL);
      }
      if (icon != null) {
        clearFilterButton = new JButton(icon);
      }
      else {
        clearFilterButton = new JButton();
      }
      clearFilterButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Index 0 is the localized search hint, so clearing puts the hint back as the selection.
          // If the selection changes, the item listener filters on that hint text.
          searchComboBox.setSelectedIndex(0);
        }
      });

      clearFilterButton.setToolTipText(TSUtils
          .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ClearFilterToolTip));
      clearFilterToolBar.add(clearFilterButton);
      return clearFilterToolBar;

    }
    else {
      return clearFilterToolBar;
    }

  }

  private JComboBox getSearchComboBox() {
    if (searchComboBox == null) {
      // The only initial entry is the localized hint text. Editing is allowed so the user can type
      // a filter.
      searchComboBox =
          new JComboBox(new Object[] { TSUtils
              .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EnterSearchText) });
      searchComboBox.setEditable(true);
      searchComboBox.addKeyListener(new KeyListener() {

        public void keyTyped(KeyEvent e) {
          // Each typed key filters on the combo box's current selected item.
          filterTree((String) searchComboBox.getSelectedItem());
        }

        public void keyPressed(KeyEvent e) {
        }

        public void keyReleased(KeyEvent e) {
        }

      });

      searchComboBox.addItemListener(new ItemListener() {

        public void itemStateChanged(ItemEvent e) {
          // Only SELECTED events filter, so one change does not also filter on the DESELECTED
          // event for the old item.
          if (e.getStateChange() == ItemEvent.SELECTED) {
            filterTree((String) searchComboBox.getSelectedItem());
          }
        }

      });
    }
    return searchComboBox;
  }

  /**
   * The viewport content comes from getJScrollPane.
   */
  private JScrollPane getConnectionScrollPane() {
    if (connectionScrollPane == null) {
      connectionScrollPane = new JScrollPane();
      connectionScrollPane.setViewportView(getJScrollPane());
    }
    return connectionScrollPane;
  }

  private JButton getAddConnectionButton() {
    if (addConnectionButton == null) {
      addConnectionButton = new MnemonicJButton();
      addConnectionButton
          .setText(TSUtils
              .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_AddConnectionButtonText));
      addConnectionButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          launchAddConnection();
        }
      });

    }
    return addConnectionButton;
  }

  private JButton getAddDestinationButton() {
    if (addDestinationButton == null) {
      addDestinationButton = new MnemonicJButton();
      addDestinationButton
          .setText(TSUtils
              .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_AddDestinationButtonText));
      // Starts disabled.
      addDestinationButton.setEnabled(false);
      addDestinationButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          launchAddDestination();
        }
      });
    }
    return addDestinationButton;
  }

  private JButton getEditButton() {
    if (editButton == null) {
      editButton = new MnemonicJButton();
      editButton
          .setText(TSUtils
              .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EditButtonText));
      // Starts disabled.
      editButton.setEnabled(false);
      editButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          launchEditNodes();
        }
      });
    }
    return editButton;
  }

  private JButton getDeleteButton() {
    if (deleteButton == null) {
      deleteButton = new MnemonicJButton();
      deleteButton.setText(TSUtils
          .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DeleteButtonText));
      // Starts disabled.
      deleteButton.setEnabled(false);
      deleteButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          deleteConnection();
        }

      });
    }
    return deleteButton;
  }

	/**
	 * Here we set the engine communication protocol selection panel.
	 */
	private JPanel getEngineCommunicationConfigPanel()
	{
		// The panel is built once and cached; later calls return the same instance with its
		// existing state.
		if (communicationProtocolPanel == null)
		{
			// The label above the protocol choices
			GridBagConstraints chooseCommunicationProtocolLabelConstraints = new GridBagConstraints();
			chooseCommunicationProtocolLabelConstraints.gridy = 0;
			chooseCommunicationProtocolLabelConstraints.anchor = GridBagConstraints.NORTHWEST;
			chooseCommunicationProtocolLabelConstraints.gridwidth = 3;
			chooseCommunicationProtocolLabelConstraints.ipadx = 0;
			chooseCommunicationProtocolLabelConstraints.insets = new Insets(10, 10, 0, 0);
			chooseCommunicationProtocolLabelConstraints.gridx = 0;

			GridBagConstraints tcpipConstraints = new GridBagConstraints();
			tcpipConstraints.gridy = 1;
			tcpipConstraints.fill = GridBagConstraints.HORIZONTAL;
			tcpipConstraints.gridwidth = 2;
			tcpipConstraints.insets = new Insets(5, 5, 0, 5);

			GridBagConstraints jmsConstraints = new GridBagConstraints();
			jmsConstraints.gridy = 2;
			jmsConstraints.fill = GridBagConstraints.HORIZONTAL;
			jmsConstraints.gridwidth = 2;
			jmsConstraints.insets = new Insets(0, 5, 0, 5);

			GridBagConstraints jmsProviderPanelConstraints = new GridBagConstraints();
			jmsProviderPanelConstraints.gridy = 3;
			jmsProviderPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
			// A gridwidth of 7 spans columns 0 to 6. That covers both the connection list (columns
			// 0 to 4) and the two-column button stack at gridx 5.
			jmsProviderPanelConstraints.gridwidth = 7;
			jmsProviderPanelConstraints.insets = new Insets(5, 5, 0, 5);

			GridBagConstraints jmsProviderLabelConstraints = new GridBagConstraints();
			jmsProviderLabelConstraints.gridy = 4;
			jmsProviderLabelConstraints.anchor = GridBagConstraints.NORTHWEST;
			jmsProviderLabelConstraints.gridwidth = 3;
			jmsProviderLabelConstraints.ipadx = 0;
			jmsProviderLabelConstraints.insets = new Insets(10, 10, 0, 0);
			jmsProviderLabelConstraints.gridx = 0;

			// Set Delete button constraints.
			GridBagConstraints deleteConnectionConstraints = new GridBagConstraints();
			deleteConnectionConstraints.gridy = 7;
			deleteConnectionConstraints.fill = GridBagConstraints.HORIZONTAL;
			deleteConnectionConstraints.gridwidth = 2;
			deleteConnectionConstraints.insets = new Insets(5, 5, 0, 5);
			deleteConnectionConstraints.gridx = 5;

			// Set Test button constraints.
			GridBagConstraints testConnectionConstraints = new GridBagConstraints();
			testConnectionConstraints.gridy = 8;
			testConnectionConstraints.fill = GridBagConstraints.HORIZONTAL;
			testConnectionConstraints.gridwidth = 2;
			testConnectionConstraints.insets = new Insets(5, 5, 0, 5);
			testConnectionConstraints.gridx = 5;

			// Set Edit button constraints.
			GridBagConstraints editConnectionConstraints = new GridBagConstraints();
			editConnectionConstraints.gridy = 6;
			editConnectionConstraints.fill = GridBagConstraints.HORIZONTAL;
			editConnectionConstraints.gridwidth = 2;
			editConnectionConstraints.insets = new Insets(5, 5, 0, 5);
			editConnectionConstraints.weightx = 0;
			editConnectionConstraints.gridx = 5;

			// Set Add button constraints.
			GridBagConstraints addConnectionConstraints = new GridBagConstraints();
			addConnectionConstraints.gridy = 5;
			addConnectionConstraints.gridwidth = 2;
			addConnectionConstraints.insets = new Insets(10, 5, 0, 5);
			addConnectionConstraints.fill = GridBagConstraints.HORIZONTAL;
			addConnectionConstraints.gridx = 5;

			// Set Connection Panel layout.
			GridBagConstraints connectionScrollPaneConstraints = new GridBagConstraints();
			connectionScrollPaneConstraints.fill = GridBagConstraints.BOTH;
			connectionScrollPaneConstraints.gridx = 0;
			connectionScrollPaneConstraints.weighty = 1.0;
			connectionScrollPaneConstraints.weightx = 1.0;
			// The connection list covers rows 5 to 9 and columns 0 to 4: gridy 5, gridheight 5 and
			// gridwidth 5. The Add, Edit, Delete and Test buttons sit beside it at gridx 5 in rows
			// 5 to 8.
			connectionScrollPaneConstraints.gridy = 5;
			connectionScrollPaneConstraints.gridheight = 5;
			connectionScrollPaneConstraints.insets = new Insets(10, 10, 10, 0);
			connectionScrollPaneConstraints.gridwidth = 5;

			// Setup the label above the protocol choices
			chooseCommunicationProtocolLabel = new JLabel();
			chooseCommunicationProtocolLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ChooseCommunicationProtocolLabel));

			jmsConnectionLabel = new JLabel();
			jmsConnectionLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EngineCommunicationConnectionLabel));

			// Add the label to the engine communication protocol panel.
			communicationProtocolPanel = new JPanel();
			communicationProtocolPanel.setLayout(new GridBagLayout());

			communicationProtocolPanel.add(chooseCommunicationProtocolLabel, chooseCommunicationProtocolLabelConstraints);

			// Add the TCP/IP and JMS radio buttons to the communication protocol panel.
			communicationProtocolPanel.add(getTCPIPRadioButton(), tcpipConstraints);
			communicationProtocolPanel.add(getJMSRadioButton(), jmsConstraints);

			// The getters return the same cached instances that were just added to the panel. The
			// group only makes the two buttons mutually exclusive and sets no initial selection.
			this.communicationProtocolButtonGroup = new ButtonGroup();
			this.communicationProtocolButtonGroup.add(getTCPIPRadioButton());
			this.communicationProtocolButtonGroup.add(getJMSRadioButton());

			// Add the JMS provider panel to the engine communication protocol panel.
			communicationProtocolPanel.add(getJMSProviderPathMultiPanel(), jmsProviderPanelConstraints);

			// Add the engine connection label to the engine communication protocol panel.
			communicationProtocolPanel.add(jmsConnectionLabel, jmsProviderLabelConstraints);

			// Add the engine connection scroll pane.
			communicationProtocolPanel.add(getEngingCommunicationProtocolScrollPane(), connectionScrollPaneConstraints);

			// Add the Connection panel buttons.
			communicationProtocolPanel.add(getAddEngineProtocolConnectionButton(), addConnectionConstraints);
			communicationProtocolPanel.add(getEditEngineProtocolConnectionButton(), editConnectionConstraints);
			communicationProtocolPanel.add(getDeleteEngineProtocolConnectionButton(), deleteConnectionConstraints);
			communicationProtocolPanel.add(getTestEngineProtocolConnectionButton(), testConnectionConstraints);

			// Set the state of the Engine communication panel.
			if (instanceConfig.getEngineCommunicationConnection() != null)
			{
				// Disable the communication radio buttons if there is already
				// a connection present. The communication type can't be changed
				// once a connection has been made.
				getJMSRadioButton().setEnabled(false);
				getTCPIPRadioButton().setEnabled(false);
			}

		}
		return communicationProtocolPanel;
	}

	/**
	 * This method initializes the TCP/IP radio button, if it has not already been initialized.
	 * 
	 * @return The TCP/IP radio button
	 */
	private MnemonicJRadioButton getTCPIPRadioButton()
	{
		if (tcpipRadioButton == null)
		{
			tcpipRadioButton = new MnemonicJRadioButton();
			tcpipRadioButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TCPIPRadioButton));

			tcpipRadioButton.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					// An ItemListener fires on both selection and deselection, so switching
					// protocols notifies both buttons. TCP/IP passes the negation of its own
					// state, so both callbacks agree: switching to JMS gives true twice.
					setEngineCommunicationPanelEnablement(!tcpipRadioButton.isSelected());
				}
			});
		}
		return tcpipRadioButton;
	}

	/**
	 * This method initializes the JMS radio button, if it has not already been initialized.
	 * 
	 * @return The JMS radio button
	 */
	private MnemonicJRadioButton getJMSRadioButton()
	{
		if (jmsRadioButton == null)
		{
			jmsRadioButton = new MnemonicJRadioButton();
			jmsRadioButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_JMSRadioButton));

			jmsRadioButton.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					// Enables the JMS fields exactly when JMS is the selected button. This stays
					// in step with the TCP/IP listener once the button group makes the two
					// exclusive.
					setEngineCommunicationPanelEnablement(jmsRadioButton.isSelected());
				}
			});
		}
		return jmsRadioButton;
	}

	/**
	 * This method enables or disables the provider path panel.
	 */
	private void setEngineCommunicationPanelEnablement(boolean enabled)
	{
		// Disabling a JPanel does not disable its children in Swing. That is why the scroll pane
		// and list are set separately and the buttons are refreshed through the update methods.
		getJMSProviderPathMultiPanel().setEnabled(enabled);
		getJMSClasspathScrollPane().setEnabled(enabled);
		getJMSClasspathList().setEnabled(enabled);

		// This must come after the getter calls above. updateJMSClasspathButtons reads the
		// jmsClasspathList field directly, so the list has to exist before it runs.
		updateJMSClasspathButtons();
		updateEngineProtolConnectionButtons();
	}

	/**
	 * This method initializes the panel containing the JMS provider file path.
	 * 
	 * @return The panel
	 */
	private JPanel getJMSProviderPathMultiPanel()
	{
		if (jmsClasspathPanel == null)
		{
			// Setup the classpath panel layout and construct it
			// The label above the classpath list
			GridBagConstraints jmsProviderLibraryLabelConstraints = new GridBagConstraints();
			jmsProviderLibraryLabelConstraints.fill = GridBagConstraints.BOTH;
			jmsProviderLibraryLabelConstraints.weightx = 1.0;
			jmsProviderLibraryLabelConstraints.weighty = .25;
			jmsProviderLibraryLabelConstraints.gridx = 0;
			jmsProviderLibraryLabelConstraints.gridwidth = 2;
			jmsProviderLibraryLabelConstraints.insets = new Insets(0, 10, 5, 5);
			jmsProviderLibraryLabelConstraints.anchor = GridBagConstraints.NORTH;
			jmsProviderLibraryLabelConstraints.gridy = 0;

			// The scroll pane that contains the classpath
			GridBagConstraints scrollPaneConstraints = new GridBagConstraints();
			scrollPaneConstraints.fill = GridBagConstraints.BOTH;
			scrollPaneConstraints.gridy = 1;
			scrollPaneConstraints.gridx = 0;
			// the horizontal and vertical weight will determine how much the cell grows
			scrollPaneConstraints.weightx = 1.0;
			scrollPaneConstraints.weighty = 1.0;
			// how much space between the scroll pane and borders
			scrollPaneConstraints.insets = new Insets(0, 10, 10, 5);
			// The list spans rows 1 to 4, which keeps it at least as tall as the Add and Remove
			// buttons in rows 1 and 2.
			scrollPaneConstraints.gridheight = 4;

			// The add button
			GridBagConstraints addButtonConstraints = new GridBagConstraints();
			addButtonConstraints.gridx = 2;
			addButtonConstraints.gridy = 1;
			addButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
			addButtonConstraints.insets = new Insets(0, 0, 5, 10);
			addButtonConstraints.anchor = GridBagConstraints.NORTHWEST;

			// The remove button
			GridBagConstraints removeButtonConstraints = new GridBagConstraints();
			removeButtonConstraints.gridx = 2;
			removeButtonConstraints.gridy = 2;
			removeButtonConstraints.insets = new Insets(0, 0, 10, 10);
			removeButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
			removeButtonConstraints.anchor = GridBagConstraints.NORTHWEST;

			jmsClasspathPanel = new JPanel();
			jmsClasspathPanel.setLayout(new GridBagLayout());
			jmsClasspathPanel.setBorder(BorderFactory.createTitledBorder(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_JMSProviderTitle)));

			jmsClasspathPanel.add(getJMSClasspathAddButton(), addButtonConstraints);
			jmsClasspathPanel.add(getJMSClasspathRemoveButton(), removeButtonConstraints);

			jmsProviderLabel = new MnemonicJLabel();
			jmsProviderLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_JMSProvidersLabel));
			jmsClasspathPanel.add(jmsProviderLabel, jmsProviderLibraryLabelConstraints);

			jmsClasspathPanel.add(getJMSClasspathScrollPane(), scrollPaneConstraints);

			// so that the mnemonic will jump to the classpath list when triggered
			jmsProviderLabel.setLabelFor(jmsClasspathScrollPane);
		}
		return jmsClasspathPanel;
	}

	/**
	 * This method initializes the scroll pane containing the list for the JMS provider libraries
	 * 
	 * @return The scroll pane
	 */
	private JScrollPane getJMSClasspathScrollPane()
	{
		if (jmsClasspathScrollPane == null)
		{
			jmsClasspathScrollPane = new JScrollPane();
			jmsClasspathScrollPane.setViewportView(getJMSClasspathList());
		}
		return jmsClasspathScrollPane;
	}

	/**
	 * This method initializes the list containing the JMS provider libraries
	 * 
	 * @return The list
	 */
	private JList getJMSClasspathList()
	{
		if (jmsClasspathList == null)
		{
			jmsClasspathList = new JList(jmsClasspathListModel);
			// Four visible rows sets the preferred height of the scroll pane that holds the list.
			jmsClasspathList.setVisibleRowCount(4);

			jmsClasspathList.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					// delete key
					if (e.getKeyCode() == 127)
					{
						// remove multiple selections
						int[] indices = jmsClasspathList.getSelectedIndices();

						// Removes from the highest selected index down, because each removal
						// shifts every later row up by one. With rows 1 and 3 selected, removing 1
						// first would leave the old row 3 at index 2, so the second removal would
						// hit the wrong entry.
						for (int i = indices.length - 1; i >= 0; i--)
						{
							jmsClasspathListModel.remove(indices[i]);
						}
					}
				}
			});

			// enable/disable the buttons based on whether there is a selection
			jmsClasspathList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					updateJMSClasspathButtons();
				}
			});
		}
		return jmsClasspathList;
	}

	/**
	 * Enable/disable JMS classpath buttons
	 */
	protected void updateJMSClasspathButtons()
	{
		// add button should only be active if JMS is chosen
		// remove button should only be active if something is selected

		if (getTCPIPRadioButton().isSelected())
		{
			// automatically disable the add/remove buttons when the fields are disabled
			getJMSClasspathAddButton().setEnabled(false);
			getJMSClasspathRemoveButton().setEnabled(false);
		}
		else
		{
			// Add is enabled whenever TCP/IP is not selected, including when neither radio button
			// is selected yet.
			getJMSClasspathAddButton().setEnabled(true);

			// A selection of -1 means nothing is selected; Remove stays disabled until at least
			// one row is selected.
			if (jmsClasspathList.getSelectedIndex() == -1)
			{
				getJMSClasspathRemoveButton().setEnabled(false);
			}
			else
			{
				getJMSClasspathRemoveButton().setEnabled(true);
			}

		}
	}

	/**
	 * This method initializes the add button for adding JMS provider libraries, if it has not already been initialized.
	 * 
	 * @return The add button
	 */
	private JButton getJMSClasspathAddButton()
	{
		if (jmsClasspathAddButton == null)
		{
			jmsClasspathAddButton = new MnemonicJButton();
			jmsClasspathAddButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_AddButtonText));
			jmsClasspathAddButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					JFileChooser fileChooser = new JFileChooser();

					// Allow multiple
					fileChooser.setMultiSelectionEnabled(true);

					// Set dialog title
					String title = TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SelectJMSProviderTitle);

					fileChooser.setDialogTitle(title);

					// Set the approve button text
					fileChooser.setApproveButtonText(ConfigConstants.BUTTON_SELECT);

					// Only show files we are interested in.
					fileChooser.addChoosableFileFilter(new ClassFileFilter());
					fileChooser.addChoosableFileFilter(new ZipFileFilter());
					fileChooser.addChoosableFileFilter(new JarFileFilter());

					// Set the current directory if the user has previously
					// selected a Class Path element from this directory.
					if (jmsClasspathDirectory != null)
					{
						fileChooser.setCurrentDirectory(jmsClasspathDirectory);
					}

					// A null approve text leaves in place the text set by setApproveButtonText
					// above.
					int result = fileChooser.showDialog(TsInstanceConfigurationDialog.this, null);

					// Only an explicit cancel returns early. Any other result, ERROR_OPTION
					// included, goes on to read whatever the chooser reports as selected.
					if (result == JFileChooser.CANCEL_OPTION)
					{
						return;
					}

					File[] pathElements = fileChooser.getSelectedFiles();
					
					// Remembers the directory even when nothing new gets added, so the next
					// chooser opens where the user last browsed.
					jmsClasspathDirectory = fileChooser.getCurrentDirectory();

					if (pathElements != null)
					{
						for (int i = 0; i < pathElements.length; i++)
						{
							File pathElement = pathElements[i];
							
							String absolutePath = pathElement.getAbsolutePath();
							
							// Ensure that this entry is not already among the third party libraries
							if (isDuplicateThirdPartyLib(absolutePath))
							{
								// Show a warning message
								showMessageDialog(MessageFormat.format(
										TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_LibraryAlreadyInThirdPartyLibraries),
										absolutePath),
										JOptionPane.WARNING_MESSAGE);
							}
							// Add this element to list if not be already added
							else if (jmsClasspathListModel.indexOf(absolutePath) == -1)
							{								
								jmsClasspathListModel.addElement(absolutePath);
							}
						}
					}
				}
			});
		}
		return jmsClasspathAddButton;
	}

	/**
	 * This method initializes the remove button for removing JMS provider libraries, if it has not already been initialized.
	 * 
	 * @return The remove button
	 */
	private JButton getJMSClasspathRemoveButton()
	{
		if (jmsClasspathRemoveButton == null)
		{
			jmsClasspathRemoveButton = new MnemonicJButton();
			jmsClasspathRemoveButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RemoveButtonText));
			// Starts disabled because the list starts with no selection. The list's selection
			// listener turns it on later.
			jmsClasspathRemoveButton.setEnabled(false);
			jmsClasspathRemoveButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					int[] indices = jmsClasspathList.getSelectedIndices();

					// Walks the selection backwards for the same reason as the Delete key handler.
					// getSelectedIndices returns ascending indices, so deleting from the end keeps
					// the remaining indices valid.
					for (int i = indices.length - 1; i >= 0; i--)
					{
						jmsClasspathListModel.remove(indices[i]);
					}
				}
			});
		}
		return jmsClasspathRemoveButton;
	}

	/**
	 * This method initializes the scroll pane for the engine connections
	 * 
	 * @return Engine connection scroll pane.
	 */
	private JScrollPane getEngingCommunicationProtocolScrollPane()
	{
		if (engineCommunicationProtocolScrollPane == null)
		{
			engineCommunicationProtocolScrollPane = new JScrollPane();
			engineCommunicationProtocolScrollPane.setViewportView(getEngingCommunicationProtocolJScrollPane());
		}
		return engineCommunicationProtocolScrollPane;
	}

	/**
	 * This method initializes the jScrollPane for the engine conections
	 * 
	 * @return jScrollPane used for engine connections
	 */
	private JScrollPane getEngingCommunicationProtocolJScrollPane()
	{
		if (engineCommunicationProtocolJScrollPane == null)
		{
			// The vertical scrollbar is always shown, so the layout width does not change as
			// connections are added.
			engineCommunicationProtocolJScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			engineCommunicationProtocolJScrollPane.setViewportView(getEngineCommunicationProtocolTree());
		}
		return engineCommunicationProtocolJScrollPane;
	}

	
	/**
	 * Every call builds a new JTree with fresh listeners and a new renderer. The root node is
	 * created only on the first call, so later calls reuse the existing root and any children
	 * already added to it.
	 */
	private JTree getEngineCommunicationProtocolTree()
    {
		if (engineCommunicationProtocolTree == null)
        {
			engineCommunicationRoot = new DefaultMutableTreeNode(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RootNodeText));
        }
        //engine communication connection
        setEngineCommunicationConnection(instanceConfig.getEngineCommunicationConnection());
        // The tree shows at most this one engine communication connection, labelled with its
        // remote factory name. The root is hidden, so an absent connection leaves the tree with
        // zero rows.
        TsJmsConnection myConnection = getEngineCommunicationConnection();
        if(myConnection != null)
        {
            DefaultMutableTreeNode newConnection = new DefaultMutableTreeNode(myConnection.getRemoteFactoryName());
            engineCommunicationRoot.add(newConnection);
		}
		engineCommunicationProtocolTree = new JTree(engineCommunicationRoot);
		engineCommunicationProtocolTree.setRootVisible(false); // hide the root
        engineCommunicationProtocolTree.setShowsRootHandles(true); // but show the handles
        engineCommunicationProtocolTree.setVisibleRowCount(4);
        engineCommunicationProtocolTree.addKeyListener(new KeyAdapter()
        {
            // If Delete, then delete connection
            @Override
			public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_DELETE)
                {
                	// Delete Key
                	launchDeleteEngineProtocolConnection();
                }
            }
        });
        // Make sure selection mode is only on a single item
        engineCommunicationProtocolTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Expand all nodes
        for (int i = 0; i < engineCommunicationProtocolTree.getRowCount(); i++)
        	engineCommunicationProtocolTree.expandRow(i);
        
		class ConfigTreeCellRenderer extends DefaultTreeCellRenderer
        {
	        ImageIcon connIcon = null;
            
            /**
             * Set the renderer variables
             */
            ConfigTreeCellRenderer()
            {
                super();
            	URL connectionImageURL = TsConfigurationTool.class.getResource("images/jms_connection.gif");
            	connIcon = new ImageIcon(connectionImageURL);
            }
            
            @Override
			public java.awt.Component getTreeCellRendererComponent(JTree tree,
            	Object value, boolean sel, boolean expanded, boolean leaf, 
            		int row, boolean hasFocus)
            {
            	Component comp = super.getTreeCellRendererComponent(
							tree, value, sel, expanded, leaf,
								row, hasFocus);
				ImageIcon myIcon = onSetItemIcon(tree, value, sel,
													 expanded, leaf, row, hasFocus);
				if (myIcon != null)
					setIcon(myIcon);
				return comp;
            }

            /*!
             * \fn onSetItemIcon
             * \brief Called when we have to set an icon for an item
             */
            protected ImageIcon onSetItemIcon(JTree tree, Object value,
                boolean sel, boolean expanded, boolean leaf, int row,
                    boolean hasFocus)
            {
				// The hidden root has only connection nodes under it, so every rendered row gets
				// the connection icon.
				if (value != null) {
					return connIcon;
				}
				else
					return null;
			}
        }
        ConfigTreeCellRenderer renderer = new ConfigTreeCellRenderer();
		// Clearing the default icons means a node shows an icon only when onSetItemIcon returns
		// one.
		renderer.setOpenIcon(null);
		renderer.setClosedIcon(null);
		renderer.setLeafIcon(null);
        engineCommunicationProtocolTree.setCellRenderer(renderer);
        engineCommunicationProtocolTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				updateEngineProtolConnectionButtons();
			}
		});
		engineCommunicationProtocolTree.addMouseListener(new MouseAdapter()
        {
            @Override
			public void mouseReleased(MouseEvent e)
            {
                DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)
                        engineCommunicationProtocolTree.getLastSelectedPathComponent();
                // If double-click and on a node
                if ((e.getClickCount() == 2))
                {
                    // Get path where double clicked
                    TreePath path =
                        engineCommunicationProtocolTree.getPathForLocation(e.getX(),e.getY());
                    // If there is a path there
                    if (path != null)
                    {
                        // and if the click is right of the node's left edge
                        Rectangle r = engineCommunicationProtocolTree.getPathBounds(path);
                        // Clicks on the expand handle or indent area, left of the node's bounds,
                        // do not open the editor.
                        if (e.getX() > r.x)
                        {
                            // Only if a node is selected
                            if (currentNode != null)
                            {
                            	launchEditEngineProtocolConnection();
                            }
                        }
                    }
                }
            }
        });

        // Keep double-clicks from expanding or collapsing nodes
        engineCommunicationProtocolTree.setToggleClickCount(1000);

        return engineCommunicationProtocolTree;
    }

	private JButton getAddEngineProtocolConnectionButton() {
		if (addEngineProtocolConnectionButton == null)
		{
			addEngineProtocolConnectionButton = new MnemonicJButton();
			addEngineProtocolConnectionButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_AddEngineCommunicationConnectionButtonText));
			addEngineProtocolConnectionButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						launchAddEngineProtocolConnection();
					}
				});
		}
		return addEngineProtocolConnectionButton;
	}

    private JButton getEditEngineProtocolConnectionButton() {
		if (editEngineProtocolConnectionButton == null)
		{
			editEngineProtocolConnectionButton = new MnemonicJButton();
			editEngineProtocolConnectionButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EditButtonText));
			editEngineProtocolConnectionButton.setEnabled(false);
			editEngineProtocolConnectionButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						launchEditEngineProtocolConnection();
					}
				});
		}
		return editEngineProtocolConnectionButton;
	}

    private JButton getDeleteEngineProtocolConnectionButton() {
		if (deleteEngineProtocolConnectionButton == null)
		{
			deleteEngineProtocolConnectionButton = new MnemonicJButton();
			deleteEngineProtocolConnectionButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DeleteButtonText));
			deleteEngineProtocolConnectionButton.setEnabled(false);
			deleteEngineProtocolConnectionButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						launchDeleteEngineProtocolConnection();
					}
				});
		}
		return deleteEngineProtocolConnectionButton;
	}

    private JButton getTestEngineProtocolConnectionButton() {
		if (testEngineProtocolConnectionButton == null)
		{
			testEngineProtocolConnectionButton = new MnemonicJButton();
			testEngineProtocolConnectionButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TestConnectionButton));
			testEngineProtocolConnectionButton.setEnabled(false);
			testEngineProtocolConnectionButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						launchTestEngineProtocolConnection();
					}
				});
		}
		return testEngineProtocolConnectionButton;
	}

    private void launchAddEngineProtocolConnection() {
        // Launch the connection add dialog
        TsJmsConnectionDialog dialog = new
            TsJmsConnectionDialog(this, null, instanceConfig, true);
        dialog.setVisible(true);
        // If OK, add the connection to the tree
        TsJmsConnection conn = dialog.getJmsConnection();
        // A null result means the dialog was cancelled, and nothing is added.
        if (conn == null) return; // not ok, so return (Cancel)
        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(conn.getRemoteFactoryName());
        // A node added directly with root.add() fires no model event. For the first child, the
        // tree is rebuilt and put back into the viewport so the node appears.
        // engineCommunicationProtocolJScrollPane must already exist at this point.
        if (engineCommunicationRoot.getChildCount() <= 0)
        {
            engineCommunicationRoot.add(newNode); // add the node to the root
        	// The root has no children yet, so a new tree is created.
	        engineCommunicationProtocolTree =
	        	getEngineCommunicationProtocolTree();
	        engineCommunicationProtocolJScrollPane.setViewportView(engineCommunicationProtocolTree);
        }
        else
        {
	        DefaultTreeModel model = (DefaultTreeModel) engineCommunicationProtocolTree.getModel();
	        // Once the tree has rows, inserting through the model notifies the JTree, so no
	        // rebuild is needed.
	        model.insertNodeInto(newNode, engineCommunicationRoot, engineCommunicationRoot.getChildCount()); // add the node to the root
        }
        // Make sure the new node is in view
        TreePath path = new TreePath(newNode.getPath());
        engineCommunicationProtocolTree.expandPath(path);
        engineCommunicationProtocolTree.setSelectionPath(path);
        engineCommunicationProtocolTree.requestFocus();
        // The stored connection is set only after the node is shown. Edit, delete and test all act
        // on this stored connection, not on the node's label.
        setEngineCommunicationConnection(conn);
    }

    private void launchEditEngineProtocolConnection() {
        // Launch the connection edit dialog
        // Edit a copy so that a cancelled edit leaves the original connection unchanged
        TsJmsConnection conn = getEngineCommunicationConnection();
        TsJmsConnection myConn = new TsJmsConnection(
        	conn.getID(),
			conn.getName(),
        	conn.getDestinationType(),
        	conn.getDescription(),
			conn.getRemoteFactoryName(),
			conn.getUserName(),
			conn.getPassword(),
			conn.getInitialContext(),
			conn.getUrl(),
			conn.getPrincipal(),
			conn.getCredentials(),
			conn.getDestinations());
        TsJmsConnectionDialog dialog = new
            TsJmsConnectionDialog(this, myConn, null, instanceConfig, true);
        dialog.setVisible(true);
        // If OK, update the selected node and the connection
		myConn = dialog.getJmsConnection();
		if (myConn != null) {
			DefaultTreeModel model = (DefaultTreeModel) engineCommunicationProtocolTree.getModel();
			TreePath currentSelection = engineCommunicationProtocolTree.getSelectionPath();
			// This relies on a selection existing. Both the edit button and the double-click path
			// require a selected node.
			model.valueForPathChanged(currentSelection, myConn.getRemoteFactoryName());
			setEngineCommunicationConnection(myConn);
		}
    }

    private void launchDeleteEngineProtocolConnection() {
		DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)
				engineCommunicationProtocolTree.getLastSelectedPathComponent();
		// Nothing selected, nothing to delete
		if (currentNode == null) return;
        // Deletion acts on the single stored connection whatever node is selected, since the tree
        // holds at most one connection.
        TsJmsConnection currentConnection = getEngineCommunicationConnection();
        // Ask "Are you sure?
        int answer = JOptionPane.showConfirmDialog(
            this, MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SureToDeleteConnection),
                currentConnection.getName()),
            TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DeleteConnectionDialogTitle),
            JOptionPane.YES_NO_OPTION);
        // Delete connection
        if (answer == JOptionPane.YES_OPTION) {
			// The stored connection is cleared first, and then its node is removed through the
			// model so the tree repaints.
			setEngineCommunicationConnection(null); // remove the selected protocol.
	        DefaultTreeModel model = (DefaultTreeModel) engineCommunicationProtocolTree.getModel();
	        model.removeNodeFromParent(currentNode); // remove the node from the root
        }
        // This runs after both answers. After a deletion the tree is empty, which re-enables the
        // add button.
        updateEngineProtolConnectionButtons();
    }

    private void launchTestEngineProtocolConnection()
    {
        // Set instance config from GUI
		boolean success = setDbConnectionRelatedValues(instanceConfig, false, false);
        if(!success) return;
		instanceConfig.setJMSProviderPath(getJMSProviderPath());
		instanceConfig.setInstanceClasspath(getInstanceClasspath());
		// Test connection
		ProgressDialog applyProgressDialog = new
			ProgressDialog(this,
			TSUtils.getLocalizedString(ResourceKey.TsJmsDestinationDialog_TestingJMSConnection));
		applyProgressDialog.setTitle(TSUtils.getLocalizedString(ResourceKey.TsJmsDestinationDialog_TestingJMSConnection));
		// The connection test runs off the calling thread while the progress dialog is shown. The
		// worker closes the dialog by calling destroy() when the test finishes.
		new TsThread("Testing JMS Connection") {
			public void runThread()
			{
				jmsTestResult = getEngineCommunicationConnection().testConnection(instanceConfig);
				applyProgressDialog.destroy();
			}
		}.start();
		applyProgressDialog.setVisible();
		// jmsTestResult is a field because the anonymous thread cannot assign a local variable. It
		// is read only after setVisible() returns, so this depends on the progress dialog staying
		// open until the worker calls destroy().
		if (!jmsTestResult) {
			JOptionPane.showMessageDialog(this,
				MessageFormat.format(
				TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EngineCommunicationConnectionTestFailed),
				getEngineCommunicationConnection().getConnectionErrorMessages()),
				TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EngineCommunicationConnectionTestTitle),
				JOptionPane.ERROR_MESSAGE);
        }
        else
        {
			JOptionPane.showMessageDialog(this,
				TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EngineCommunicationConnectionTestSuccess),
				TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EngineCommunicationConnectionTestTitle),
				JOptionPane.INFORMATION_MESSAGE);
        }
	}

	
	/**
	 * With TCP/IP selected, none of the JMS connection buttons apply. Otherwise, add is allowed
	 * only while there is no connection, and delete, edit and test need a selected row.
	 */
	private void updateEngineProtolConnectionButtons() {
		if (getTCPIPRadioButton().isSelected()) {
			getAddEngineProtocolConnectionButton().setEnabled(false);
			getDeleteEngineProtocolConnectionButton().setEnabled(false);
			getEditEngineProtocolConnectionButton().setEnabled(false);
			getTestEngineProtocolConnectionButton().setEnabled(false);
		}
		else {
	        // Row count covers visible rows only. The root is hidden, so the count is 0 exactly
	        // when no connection node is shown.
	        if (engineCommunicationProtocolTree.getRowCount() > 0) {
				getAddEngineProtocolConnectionButton().setEnabled(false);
			}
			else {
				getAddEngineProtocolConnectionButton().setEnabled(true);
			}
	        if (engineCommunicationProtocolTree.getSelectionPath() == null)
	        {
	        	getDeleteEngineProtocolConnectionButton().setEnabled(false);
				getEditEngineProtocolConnectionButton().setEnabled(false);
				getTestEngineProtocolConnectionButton().setEnabled(false);
			}
	        else {
				getDeleteEngineProtocolConnectionButton().setEnabled(true);
				getEditEngineProtocolConnectionButton().setEnabled(true);
				getTestEngineProtocolConnectionButton().setEnabled(true);
			}
		}
	}

	private JScrollPane getJScrollPane()
	{
		if (jScrollPane == null)
		{
			// The vertical scrollbar is always shown, so the layout does not shift when the tree
			// grows past the view.
			jScrollPane = new JScrollPane(
			    JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
			    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			jScrollPane.setViewportView(getJTree());
		}
		return jScrollPane;
	}

	/**
	 * Like the engine tree, each call builds a new JTree, and the root is created only on the
	 * first call. The tree has two levels: connections under the hidden root, and each
	 * connection's destinations under it.
	 */
	private JTree getJTree()
	{
		// Create new root
		if (jTree == null)
		{
			root = new DefaultMutableTreeNode(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RootNodeText));
		}
		// Add connections
		setJmsConnections(instanceConfig.getJmsConnections());
		// The in-use lists are refreshed from instanceConfig on every rebuild.
		jmsConnectionsInUse = instanceConfig.getJmsConnectionsInUse();
		jmsDestinationsInUse = instanceConfig.getJmsDestinationsInUse();
		ArrayList myConnections = getJmsConnections();
		if (myConnections != null)
		{
			int i = 0, j = 0;
			for (i = 0; i < myConnections.size(); i++)
			{
				TsJmsConnection peek = (TsJmsConnection)myConnections.get(i);
				DefaultMutableTreeNode newConnection = new DefaultMutableTreeNode(peek.getName());
				root.add(newConnection);
				ArrayList destinations = peek.getDestinations();
				// Each connection is expected to return a non-null destination list. An empty list
				// gives a connection node with no children.
				for (j = 0; j < destinations.size(); j++)
				{
					TsJmsDestination dest = (TsJmsDestination)destinations.get(j);
					newConnection.add(new DefaultMutableTreeNode(dest.getName()));
				}
			}
		}
		// Create the Tree
		jTree = new JTree(root);
		jTree.setRootVisible(false); // hide the root
		jTree.setShowsRootHandles(true); // but show the handles

		// Add a KeyListener for the delete action
		jTree.addKeyListener(new KeyAdapter()
		{
			// If Delete, then delete connection
			@Override
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_DELETE)
				{
					// Delete Key
					deleteConnection();
				}
			}
		});
		// Make sure selection mode is only on a single item
		jTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Expand all nodes
		for (int i = 0; i < jTree.getRowCount(); i++)
			jTree.expandRow(i);
		// Add icons to nodes
		class ConfigTreeCellRenderer extends DefaultTreeCellRenderer
		{
			ImageIcon destIcon = null;
			ImageIcon connIcon = null;
            
			/**
			 * Set the renderer variables
			 */
			ConfigTreeCellRenderer()
			{
				super();
				URL destinationImageURL = TsConfigurationTool.class.getResource("images/destination.gif");
				destIcon = new ImageIcon(destinationImageURL);
				URL connectionImageURL = TsConfigurationTool.class.getResource("images/jms_connection.gif");
				connIcon = new ImageIcon(connectionImageURL);
			}
            
			@Override
			public java.awt.Component getTreeCellRendererComponent(JTree tree,
																   Object value, boolean sel, boolean expanded, boolean leaf, 
																   int row, boolean hasFocus)
			{
				Component comp = super.getTreeCellRendererComponent(
					tree, value, sel, expanded, leaf,
					row, hasFocus);
				ImageIcon myIcon = onSetItemIcon(tree, value, sel,
												 expanded, leaf, row, hasFocus);
				if (myIcon != null)
					setIcon(myIcon);
				return comp;
			}

			/*!
			 * \fn onSetItemIcon
			 * \brief Called when we have to set an icon for an item
			 */
			protected ImageIcon onSetItemIcon(JTree tree, Object value,
											  boolean sel, boolean expanded, boolean leaf, int row,
											  boolean hasFocus)
			{
				if (value != null)
				{
					MutableTreeNode node = (MutableTreeNode)value;
					// A node whose parent is the root is a connection. Any deeper node is a
					// destination.
					if (node.getParent() != root) 
						return destIcon;
					if (node.getParent() == root)
						return connIcon;
				}
				return null;
			}
		}
		ConfigTreeCellRenderer renderer = new ConfigTreeCellRenderer();
		renderer.setOpenIcon(null);
		renderer.setClosedIcon(null);
		renderer.setLeafIcon(null);
		jTree.setCellRenderer(renderer);
		jTree.addTreeSelectionListener(new TreeSelectionListener()
			{
				public void valueChanged(TreeSelectionEvent e)
				{
					// These button fields are used without a null check. They must be created
					// before the first selection event fires.
					if (jTree.getSelectionPath() == null)
					{
						addDestinationButton.setEnabled(false);
						deleteButton.setEnabled(false);
						editButton.setEnabled(false);
					}
					else
					{
						deleteButton.setEnabled(true);
						editButton.setEnabled(true);
						// Allow to add destination only on a connection (not destination)
						DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)jTree.getLastSelectedPathComponent();
						// A destination can be added only under a connection, one level below the
						// root, and not under another destination.
						if (currentNode.getParent() == root)
							addDestinationButton.setEnabled(true);
						else
							addDestinationButton.setEnabled(false);
					}
				}
			});
		jTree.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseReleased(MouseEvent e)
				{
					DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)jTree.getLastSelectedPathComponent();
					// If double-click and on a node
					if ((e.getClickCount() == 2))
					{
						// Get path where double clicked
						TreePath path =
							jTree.getPathForLocation(e.getX(),e.getY());
						// If there is a path there
						if (path != null)
						{
							// and if the click is right of the node's left edge
							Rectangle r = jTree.getPathBounds(path);
							if (e.getX() > r.x)
							{
								// Only if a node is selected
								if (currentNode != null)
								{
									launchEditNodes();
								}
							}
						}
					}
				}
			});
		// Keep double-clicks from expanding or collapsing nodes
		jTree.setToggleClickCount(1000);
        
		return jTree;
	}

    private JPanel getJdbcConnectionsPanel() {
		if (jdbcConnectionsPanel == null) {
			GridBagConstraints configureScrollConstraints = new GridBagConstraints();
			configureScrollConstraints.fill = GridBagConstraints.BOTH;
			// The table column's weight of 5.0 against the buttons' 0.5 sends most of the extra
			// width to the table.
			configureScrollConstraints.weightx = 5.0;
			configureScrollConstraints.weighty = 1.5;
			configureScrollConstraints.gridx = 0;
			// The pane spans rows 1 to 4 while the buttons use rows 1 to 3. GridBagLayout gives a
			// spanning component's weighty to its last row, so the empty row 4 takes the vertical
			// stretch and the buttons stay packed at the top.
			configureScrollConstraints.gridheight = 4;
			configureScrollConstraints.insets = new Insets(0, 10, 10, 5);
			configureScrollConstraints.ipadx = 30;
			configureScrollConstraints.gridy = 1;

			GridBagConstraints configureLabelConstraints = new GridBagConstraints();
			configureLabelConstraints.fill = GridBagConstraints.BOTH;
			configureLabelConstraints.weightx = 1.0;
			configureLabelConstraints.weighty = 0.25;
			configureLabelConstraints.gridx = 0;
			configureLabelConstraints.gridwidth = 2;
			configureLabelConstraints.insets = new Insets(10, 10, 5, 10);
			configureLabelConstraints.anchor = GridBagConstraints.NORTH;
			configureLabelConstraints.gridy = 0;

			GridBagConstraints addButtonConstraints = new GridBagConstraints();
			addButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
			addButtonConstraints.gridx = 1;
			addButtonConstraints.insets = new Insets(0, 0, 0, 10);
			addButtonConstraints.weightx = 0.5D;
			addButtonConstraints.anchor = GridBagConstraints.CENTER;
			addButtonConstraints.ipadx = 0;
			addButtonConstraints.ipady = 0;
			addButtonConstraints.gridy = 1;

			GridBagConstraints editButtonConstraints = new GridBagConstraints();
			editButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
			editButtonConstraints.gridx = 1;
			editButtonConstraints.insets = new Insets(5, 0, 0, 10);
			editButtonConstraints.anchor = GridBagConstraints.CENTER;
			editButtonConstraints.ipadx = 0;
			editButtonConstraints.weightx = 0.5D;
			editButtonConstraints.gridy = 2;

			GridBagConstraints deleteButtonConstraints = new GridBagConstraints();
			deleteButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
			deleteButtonConstraints.gridx = 1;
			deleteButtonConstraints.insets = new Insets(5, 0, 0, 10);
			deleteButtonConstraints.anchor = GridBagConstraints.CENTER;
			deleteButtonConstraints.ipadx = 0;
			deleteButtonConstraints.weightx = 0.5D;
			deleteButtonConstraints.gridy = 3;

			jdbcConnectionLabel = new MnemonicJLabel();
			jdbcConnectionLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ConfigureJDBCConnectionsLabel));
			jdbcConnectionsPanel = new JPanel();
			jdbcConnectionsPanel.setLayout(new GridBagLayout());
			jdbcConnectionsPanel.add(jdbcConnectionLabel, configureLabelConstraints);
			jdbcConnectionsPanel.add(getConfigureScrollPane1(), configureScrollConstraints);
			jdbcConnectionsPanel.add(getAddButton(), addButtonConstraints);
			jdbcConnectionsPanel.add(getEditButton2(), editButtonConstraints);
			jdbcConnectionsPanel.add(getDeleteButton2(), deleteButtonConstraints);
			// configureScrollPane1 is assigned only by the getConfigureScrollPane1 call above, so
			// this line must stay after it or the label is bound to null.
			jdbcConnectionLabel.setLabelFor(configureScrollPane1);
		}
		return jdbcConnectionsPanel;
	}

    private JScrollPane getConfigureScrollPane1(){
        if (configureScrollPane1 == null){
            configureScrollPane1 = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                                                  ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            // The white background covers the viewport area below the last row.
            configureScrollPane1.getViewport().setBackground(Color.white);
            configureScrollPane1.setViewportView(
                getConfigureTable());
        }
        return configureScrollPane1;
    }

    private JTable getConfigureTable() {
        if (configureTable == null) {
            // The connection list is loaded from instanceConfig only on first build. A null list
            // becomes an empty one, which gives an empty table.
            setJdbcConnections(instanceConfig.getJdbcConnections());
            jdbcConnectionsInUse = instanceConfig.getJdbcConnectionsInUse();

            configureTable = new JTable(0, 1){
                @Override
				public boolean isCellEditable(int rowIndex, int vColIndex) {
                    // Cells are read-only, so a double click runs the edit action instead of
                    // starting an inline editor.
                    return false;
                }
            };

            class IconTableCellRenderer extends DefaultTableCellRenderer {

                ImageIcon connIcon = null;

                IconTableCellRenderer () {

                    // The image is looked up next to TsConfigurationTool on the class path.
                    // getResource returns null if it is absent.
                    URL imageURL = TsConfigurationTool.class.getResource("images/jdbc_connection.gif");
                    connIcon  = new ImageIcon(imageURL);
                }

               @Override
	          	public Component getTableCellRendererComponent( JTable tblDataTable,
                                                 Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row,
                                                 int column) {
                    JLabel cellLabel =
                        (JLabel)super.getTableCellRendererComponent(
                            tblDataTable,
                            value,
                            isSelected,
                            hasFocus,
                            row,
                            column);
                    // Every row gets the same icon, whatever its value.
                    cellLabel.setIcon(connIcon);
                    return cellLabel;
                }
            }

            IconTableCellRenderer renderer = new IconTableCellRenderer();
            TableColumn column = configureTable.getColumnModel().getColumn(0);
            column.setCellRenderer(renderer);
            column.setHeaderValue(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ConnectionNameHeader));


            // Edit and delete act only on the one selected row.
            configureTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            DefaultTableModel model = (DefaultTableModel)configureTable.getModel();

            if (jdbcConnections != null){
                for (int i=0; i<jdbcConnections.size(); i++){
                    TsJdbcConnection currentConnection =
                        (TsJdbcConnection)jdbcConnections.get(i);
                    Vector rowData = new Vector();
                    // The leading space is part of the stored cell value, so "DB1" is held as "
                    // DB1". Code that reads names back from the model must trim it. Row i always
                    // matches index i of jdbcConnections.
                    rowData.add(" " + currentConnection.getName());
                    model.addRow(rowData);
                }
            }

            ListSelectionModel listSelectionModel = configureTable.getSelectionModel();
            listSelectionModel.addListSelectionListener(new ListSelectionListener(){
                @Override
				public void valueChanged(ListSelectionEvent e){
                    // editButton2 and deleteButton2 are read here but created only later by
                    // getJdbcConnectionsPanel, after the table. They must exist before the first
                    // selection change, or this listener throws NullPointerException.
                    if (configureTable.getSelectedRow() < 0){
                        editButton2.setEnabled(false);
                        deleteButton2.setEnabled(false);
                    }else{
                        editButton2.setEnabled(true);
                        deleteButton2.setEnabled(true);
                    }
                }
            });

            configureTable.addKeyListener(new KeyAdapter() {
                @Override
				public void keyPressed(KeyEvent e) {
                    // The Delete key skips the button's enabled state, so the delete action is
                    // also reached when no row is selected.
                    if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                        launchDeleteJdbcConnection();
                    }
                }
            });

            configureTable.addMouseListener(new MouseAdapter(){
                @Override
				public void mouseClicked(MouseEvent e){
                    // Only an exact double click opens the editor. The edit button's enabled state
                    // is not checked here.
                    if (e.getClickCount() == 2){
                        launchEditJdbcConnection();
                    }
                }
            });
            configureTable.setShowGrid(false);
        }
        return configureTable;
    }

    private JButton getAddButton() {
        if (addButton == null) {
            addButton = new MnemonicJButton();
            addButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_AddButtonText));
            addButton.addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent e) {
                    launchAddJdbcConnection();
                }
            });
        }
        return addButton;
    }

    private JButton getEditButton2() {
        if (editButton2 == null) {
            editButton2 = new MnemonicJButton();
            editButton2.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EditButtonText));
            // Disabled until a row is selected; the table's selection listener toggles it.
            editButton2.setEnabled(false);
            editButton2.addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent e) {
                    launchEditJdbcConnection();
                }
            });
        }
        return editButton2;
    }

    private JButton getDeleteButton2() {
        if (deleteButton2 == null) {
            deleteButton2 = new MnemonicJButton();
            deleteButton2.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DeleteButtonText));
            deleteButton2.setEnabled(false);
		}
        deleteButton2.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                launchDeleteJdbcConnection();
            }
        });
        return deleteButton2;
    }

    public ArrayList getJmsConnections() {
        return jmsConnections;
    }

    public void setJmsConnections(ArrayList connections) {
        // The list is kept by reference, not copied. Null is normalised to an empty list, so the
        // getter never returns null after this call.
        jmsConnections = connections;
        if (jmsConnections == null) {
            jmsConnections = new ArrayList<>();
        }
    }

    public TsJmsConnection getEngineCommunicationConnection() {
        // Returns null when communication does not apply or TCP/IP is selected. When
        // communicationApplicable is true, tcpipRadioButton must already exist or this throws
        // NullPointerException.
        if (communicationApplicable && !tcpipRadioButton.isSelected()) {
            return engineCommunicationConnection;
        }else{
            return null;
        }
    }

    public void setEngineCommunicationConnection(TsJmsConnection conn) {
        engineCommunicationConnection = conn;
    }

    public ArrayList getJdbcConnections() {
        return jdbcConnections;
    }

    public void setJdbcConnections(ArrayList connections) {
        // The list is kept by reference. Null becomes an empty list, so getConfigureTable can
        // build an empty table.
        jdbcConnections = connections;
        if (jdbcConnections == null) {
            jdbcConnections = new ArrayList<>();
        }
    }

    public ArrayList getThirdPartyLibraries() {
        return thirdPartyLibraries;
    }

    public void setThirdPartyLibraries(ArrayList libraries) {
        // The list is kept by reference. Null is replaced by an empty list.
        thirdPartyLibraries = libraries;
        if (thirdPartyLibraries == null) {
            thirdPartyLibraries = new ArrayList<>();
        }
    }

    private JPanel getEnvironmentPanel() {
        if (environmentPanel == null) {

            GridBagConstraints driverScrollConstraints = new GridBagConstraints();
            driverScrollConstraints.fill = GridBagConstraints.BOTH;
            driverScrollConstraints.weightx = 5.0;
            driverScrollConstraints.weighty = 1.5;
            driverScrollConstraints.gridx = 0;
            // The pane spans rows 1 to 5 while the buttons end at row 4, so the empty last row
            // absorbs the vertical stretch.
            driverScrollConstraints.gridheight = 5;
            driverScrollConstraints.insets = new Insets(0, 10, 10, 5);
            driverScrollConstraints.ipadx = 30;
            driverScrollConstraints.gridy = 1;

            GridBagConstraints environLabelConstraints = new GridBagConstraints();
            environLabelConstraints.fill = GridBagConstraints.BOTH;
            environLabelConstraints.weightx = 1.0;
            environLabelConstraints.weighty = 0.25;
            environLabelConstraints.gridx = 0;
            environLabelConstraints.gridwidth = 2;
            environLabelConstraints.insets = new Insets(10, 10, 5, 10);
            environLabelConstraints.anchor = GridBagConstraints.NORTH;
            environLabelConstraints.gridy = 0;

            GridBagConstraints environAddButtonConstraints = new GridBagConstraints();
            environAddButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
            environAddButtonConstraints.gridx = 1;
            environAddButtonConstraints.insets = new Insets(0, 0, 0, 10);
            environAddButtonConstraints.weightx = 0.5D;
            environAddButtonConstraints.anchor = GridBagConstraints.CENTER;
            environAddButtonConstraints.ipadx = 0;
            environAddButtonConstraints.ipady = 0;
            environAddButtonConstraints.gridy = 1;

            GridBagConstraints environDeleteButtonConstraints = new GridBagConstraints();
            environDeleteButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
            environDeleteButtonConstraints.gridx = 1;
            environDeleteButtonConstraints.insets = new Insets(5, 0, 0, 10);
            environDeleteButtonConstraints.anchor = GridBagConstraints.CENTER;
            environDeleteButtonConstraints.ipadx = 0;
            environDeleteButtonConstraints.weightx = 0.5D;
            environDeleteButtonConstraints.gridy = 2;

            GridBagConstraints moveUpButtonConstraints = new GridBagConstraints();
            moveUpButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
            moveUpButtonConstraints.gridx = 1;
            moveUpButtonConstraints.insets = new Insets(5, 0, 0, 10);
            moveUpButtonConstraints.anchor = GridBagConstraints.CENTER;
            moveUpButtonConstraints.ipadx = 0;
            moveUpButtonConstraints.weightx = 0.5D;
            moveUpButtonConstraints.gridy = 3;

            GridBagConstraints moveDownButtonConstraints = new GridBagConstraints();
            moveDownButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
            moveDownButtonConstraints.gridx = 1;
            moveDownButtonConstraints.insets = new Insets(5, 0, 0, 10);
            moveDownButtonConstraints.anchor = GridBagConstraints.CENTER;
            moveDownButtonConstraints.ipadx = 0;
            moveDownButtonConstraints.weightx = 0.5D;
            moveDownButtonConstraints.gridy = 4;

            environmentLabel = new MnemonicJLabel();
            environmentLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ThirdPartyLibrariesTitle));
            environmentPanel = new JPanel();
            environmentPanel.setLayout(new GridBagLayout());
            environmentPanel.add(environmentLabel, environLabelConstraints);
            environmentPanel.add(getDriverScrollPane(), driverScrollConstraints);
            environmentPanel.add(getAddButton2(), environAddButtonConstraints);
            environmentPanel.add(getDeleteButton3(),environDeleteButtonConstraints);
            environmentPanel.add(getMoveUpButton(), moveUpButtonConstraints);
            environmentPanel.add(getMoveDownButton(), moveDownButtonConstraints);
            // driverScrollPane is set only by the getDriverScrollPane call above, so this line
            // must stay after it.
            environmentLabel.setLabelFor(driverScrollPane);
        }
        return environmentPanel;
     }

    private JScrollPane getDriverScrollPane(){
        if (driverScrollPane == null){
            driverScrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                                               ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            driverScrollPane.getViewport().setBackground(Color.white);
            driverScrollPane.setViewportView(
                getDriverTable());
        }
        return driverScrollPane;
    }

    private JTable getDriverTable() {
        if (driverTable == null) {
            driverTable = new JTable(0, 2){
                @Override
				public boolean isCellEditable(int rowIndex, int vColIndex) {
                    return false;
                }
            };

            TableColumn driverColumn = driverTable.getColumnModel().getColumn(0);
            TableColumn typeColumn = driverTable.getColumnModel().getColumn(1);


            driverColumn.setHeaderValue(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DriverLocationHeader));
            typeColumn.setHeaderValue(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TypeHeader));
            // With the default auto-resize mode, the columns fill the viewport in roughly an 8:1
            // split. No horizontal scrollbar is shown, so long paths are cut off.
            driverColumn.setPreferredWidth(400);
            typeColumn.setPreferredWidth(50);

            setupThirdPartyLibraries();

            driverTable.addKeyListener(new KeyAdapter() {
                @Override
				public void keyPressed(KeyEvent e) {
                    // As with the button, Delete reaches deleteThirdParty even when no row is
                    // selected.
                    if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                        deleteThirdParty();
                    }
                }
            });


            // Move and delete work on getSelectedRow, so only one row may be selected.
            driverTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            ListSelectionModel listSelectionModel = driverTable.getSelectionModel();
            listSelectionModel.addListSelectionListener(new ListSelectionListener(){
                @Override
				public void valueChanged(ListSelectionEvent e){
                    // deleteButton3, moveUpButton and moveDownButton are created after this table
                    // in getEnvironmentPanel. They must exist before any row is selected.
                    int selectedRow = driverTable.getSelectedRow();
                    if (selectedRow < 0){
                        deleteButton3.setEnabled(false);
                        moveUpButton.setEnabled(false);
                        moveDownButton.setEnabled(false);
                    }else{
                        deleteButton3.setEnabled(true);
                        // Moving up is disabled on the first row and moving down on the last. With
                        // 3 rows, selecting row 2 enables Up and disables Down. A single row
                        // disables both.
                        if (selectedRow==0){
                            moveUpButton.setEnabled(false);
                        }else{
                            moveUpButton.setEnabled(true);
                        }
                        if (selectedRow==driverTable.getRowCount()-1){
                            moveDownButton.setEnabled(false);
                        }else{
                            moveDownButton.setEnabled(true);
                        }
                    }
                }
            });
        }
        return driverTable;
    }

    private JButton getAddButton2(){
        if (addButton2 == null) {
            addButton2 = new MnemonicJButton();
            addButton2.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_AddButtonText));
            addButton2.addActionListener(new ActionListener(){
                @Override
				public void actionPerformed(ActionEvent e){
                    launchThirdParty();
                }
            });
		}
        return addButton2;
    }

    private JButton getDeleteButton3() {
        if (deleteButton3 == null) {
            deleteButton3 = new MnemonicJButton();
            deleteButton3.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DeleteButtonText));
            // Disabled until a row is selected; the driver table's selection listener toggles it.
            deleteButton3.setEnabled(false);
            deleteButton3.addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent e) {
                    deleteThirdParty();
                }
            });
	}
        return deleteButton3;
    }

    private JButton getMoveUpButton() {
        if (moveUpButton == null) {
            moveUpButton = new MnemonicJButton();
            moveUpButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_UpButtonText));
            // Starts disabled. The selection listener enables it only for rows after the first.
            moveUpButton.setEnabled(false);
            moveUpButton.addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent e) {
                    moveUpThirdParty();
                }
            });
	}
        return moveUpButton;
    }

    private JButton getMoveDownButton() {
        if (moveDownButton == null) {
            moveDownButton = new MnemonicJButton();
            moveDownButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DownButtonText));
            // Starts disabled. The selection listener enables it only for rows before the last.
            moveDownButton.setEnabled(false);
            moveDownButton.addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent e) {
                    moveDownThirdParty();
                }
            });
	}
        return moveDownButton;
    }

    private JPanel getFillerPanel(){
        if (fillerPanel == null){
            fillerPanel = new JPanel();
            fillerPanel.setLayout(new GridBagLayout());
        }
        return fillerPanel;
    }

	private void launchThirdParty() {
		TsThirdPartyDialog thirdPartyDialog = new TsThirdPartyDialog(this);
		thirdPartyDialog.setVisible(true);
		if (thirdPartyDialog.getDriverLocations() != null &&
				thirdPartyDialog.getLibraryType() != null) {
			DefaultTableModel model = (DefaultTableModel) driverTable.getModel();
			String[] driverLocations = thirdPartyDialog.getDriverLocations();
			for (int i = 0; i < driverLocations.length; i++) {
				// The third-party check runs first. A path already present in both places raises
				// only the third-party warning. Matching is exact string equality.
				if (isDuplicateThirdPartyLib(driverLocations[i])) {
					showMessageDialog(MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_LibraryAlreadyInThirdPartyLibraries), 
							driverLocations[i]),
							JOptionPane.WARNING_MESSAGE);
				} else if (isDuplicateJMSLib(driverLocations[i])) {
					showMessageDialog(MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_LibraryAlreadyInJMSLibraries), 
							driverLocations[i]),
							JOptionPane.WARNING_MESSAGE);					
				} else {
					Vector rowData = new Vector();
					rowData.add(driverLocations[i]);
					rowData.add(thirdPartyDialog.getLibraryType());
					model.addRow(rowData);
					TsThirdPartyLibrary newThirdPartyLibrary = new TsThirdPartyLibrary(driverLocations[i],
							thirdPartyDialog.getLibraryType(), driverTable.getRowCount());
					thirdPartyLibraries.add(newThirdPartyLibrary);
				}
			}
			// Selects the table's last row even when every chosen path was a duplicate and nothing
			// was added.
			int lastRow = model.getRowCount() - 1;
			ListSelectionModel selectionModel = driverTable.getSelectionModel();
			selectionModel.setSelectionInterval(lastRow, lastRow);
			driverTable.requestFocus();
			// Edits enable OK only while isActive is false. The same rule applies to each edit
			// below.
			if (!isActive) {
				okButton.setEnabled(true);
			} 
		}
	}

	private boolean isDuplicateThirdPartyLib(String lib) {
		// A null or empty list means no duplicates.
		if (thirdPartyLibraries != null && thirdPartyLibraries.size() > 0) {
			for (int i = 0; i < thirdPartyLibraries.size(); i++) {
				TsThirdPartyLibrary existLib = (TsThirdPartyLibrary) thirdPartyLibraries.get(i);
				if (existLib.getLocation().equals(lib)) {
					return true;
				}
			}
		}
		return false;
	}

	// A substring test on the JMS provider path, so a path contained inside a longer entry also
	// counts as a duplicate.
	private boolean isDuplicateJMSLib(String lib) {
		return getJMSProviderPath().contains(lib);
	}

	private void deleteThirdParty() {
		int currentRow = driverTable.getSelectedRow();
		String name = driverTable.getValueAt(currentRow, 0).toString();
		// Matches on location string, not on row position. The list entry and the table row are
		// found independently.
		for (int i = 0; i < thirdPartyLibraries.size(); i++) {
			TsThirdPartyLibrary currentLibrary = (TsThirdPartyLibrary) thirdPartyLibraries.get(i);
			if (currentLibrary.getLocation().equals(name)) {
                //Now to the check to see whether there is any existing connection being used.
				boolean libraryBeingUsed = false;
				// A library still named as the jar of any JDBC connection is kept. The warning is
				// shown, and neither the list nor the table changes.
				for (int j = 0; j < jdbcConnections.size(); j++) {
					TsJdbcConnection currentConnection = (TsJdbcConnection) jdbcConnections.get(j);
					if (currentConnection.getJdbcJar().equals(name)) {
						JOptionPane.showMessageDialog(this,
								MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ThirdPartyLibraryInUseDialog),
										currentConnection.getName(),	TransformationServerProduct.getProductName()),
										TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_LibraryInUseTitle),
								JOptionPane.WARNING_MESSAGE);
						libraryBeingUsed = true;
						break;
					}
				}
				if (!libraryBeingUsed) {
					thirdPartyLibraries.remove(i);
					DefaultTableModel model = (DefaultTableModel) driverTable.getModel();
					model.removeRow(currentRow);
					if (!isActive) {
						okButton.setEnabled(true);
					} 
					// The removed row took the selection with it, so the row-action buttons are
					// disabled until a new row is selected.
					deleteButton3.setEnabled(false);
					moveUpButton.setEnabled(false);
					moveDownButton.setEnabled(false);
					return;
				}
			}
		}
	}

	private void moveUpThirdParty() {
		int currentRow = driverTable.getSelectedRow();
		// The top row has nothing above it, so this does nothing there.
		if (currentRow > 0) {
			String downLocation = (String) driverTable.getValueAt(currentRow-1, 0);
			String downType = (String) driverTable.getValueAt(currentRow-1, 1);
			String upLocation = (String) driverTable.getValueAt(currentRow, 0);
			String upType = (String) driverTable.getValueAt(currentRow, 1);
			// Swaps the cell contents of the two rows rather than moving rows, then moves the
			// selection so it follows the moved library.
			driverTable.setValueAt(upLocation, currentRow-1, 0);
			driverTable.setValueAt(upType, currentRow-1, 1);
			driverTable.setValueAt(downLocation, currentRow, 0);
			driverTable.setValueAt(downType, currentRow, 1);
			ListSelectionModel selectionModel = driverTable.getSelectionModel();
			selectionModel.setSelectionInterval(currentRow-1, currentRow-1);
			// Rebuilds the list from the table after the swap, so list order and each library's
			// index match the rows, counted from 0. Example: rows A,B,C with C selected become
			// A,C,B, giving C index 1 and B index 2.
			thirdPartyLibraries.clear();
			for (int i = 0; i < driverTable.getRowCount(); i++) {
				String location = (String) driverTable.getValueAt(i, 0);
				String type = (String) driverTable.getValueAt(i, 1);
				thirdPartyLibraries.add(new TsThirdPartyLibrary(location, type, i));
			}
			if (!isActive) {
				okButton.setEnabled(true);
			}
		}
	}

	private void moveDownThirdParty() {
		int currentRow = driverTable.getSelectedRow();
		// The bottom row has nothing below it, so this does nothing there.
		if (currentRow < driverTable.getRowCount()-1) {
			String downLocation = (String) driverTable.getValueAt(currentRow, 0);
			String downType = (String) driverTable.getValueAt(currentRow, 1);
			String upLocation = (String) driverTable.getValueAt(currentRow+1, 0);
			String upType = (String) driverTable.getValueAt(currentRow+1, 1);
			driverTable.setValueAt(upLocation, currentRow, 0);
			driverTable.setValueAt(upType, currentRow, 1);
			driverTable.setValueAt(downLocation, currentRow+1, 0);
			driverTable.setValueAt(downType, currentRow+1, 1);
			ListSelectionModel selectionModel = driverTable.getSelectionModel();
			selectionModel.setSelectionInterval(currentRow+1, currentRow+1);
			// Same rebuild as moveUpThirdParty, so list order and indexes follow the table after
			// the swap.
			thirdPartyLibraries.clear();
			for (int i = 0; i < driverTable.getRowCount(); i++) {
				String location = (String) driverTable.getValueAt(i, 0);
				String type = (String) driverTable.getValueAt(i, 1);
				thirdPartyLibraries.add(new TsThirdPartyLibrary(location, type, i));
			}
			if (!isActive) {
				okButton.setEnabled(true);
			}
		}
	}

	private ArrayList fetchJdbcDrivers() {
		ArrayList jdbcDrivers = new ArrayList();
		for (int i = 0; i < driverTable.getRowCount(); i++) {
			String driverLocation = (String) driverTable.getValueAt(i, 0);
			String driverType = (String) driverTable.getValueAt(i, 1);
			// Only rows whose type is exactly "JDBC" are returned, as location strings in table
			// order.
			if (driverType.equals("JDBC")) {
				jdbcDrivers.add(driverLocation);
			}
		}
		return jdbcDrivers;
	}

    // Created once on first use. Later calls return the same panel.
    private JPanel getPaddingPanel() {
        if (paddingPanel == null) {
            paddingPanel = new JPanel();
            paddingPanel.setLayout(new GridBagLayout());
        }
        return paddingPanel;
    }

    
    /** Gives the dialog's buttons a common preferred size, the largest of their preferred sizes. */
	private void setPreferredSizeForButtons() {
		
		// All sizes are measured before any is applied. Setting sizes during the measuring pass
		// would let earlier buttons miss the larger sizes found later.
		Dimension dimension = new Dimension();
		
		dimension = GuiUtilities.getMaxPreferredSize(advancedButton,                 dimension);
		dimension = GuiUtilities.getMaxPreferredSize(fastloadBrowseButton,           dimension);		
		dimension = GuiUtilities.getMaxPreferredSize(okButton,                       dimension);
		dimension = GuiUtilities.getMaxPreferredSize(cancelButton,                   dimension);
		dimension = GuiUtilities.getMaxPreferredSize(instanceClasspathAddButton,     dimension);
		dimension = GuiUtilities.getMaxPreferredSize(instanceClasspathRemoveButton,  dimension);
		dimension = GuiUtilities.getMaxPreferredSize(oraHomeBrowseButton,            dimension);
		dimension = GuiUtilities.getMaxPreferredSize(informixSQLHostsFileBrowseButton,              dimension);
		
		dimension = GuiUtilities.getMaxPreferredSize(tnsFileLocationBrowseButton,    dimension);
		dimension = GuiUtilities.getMaxPreferredSize(sybaseDirectoryBrowseButton,    dimension);
		dimension = GuiUtilities.getMaxPreferredSize(archiveDirectoryBrowseButton,   dimension);
		// The remote log reader panel's buttons take part in both the measuring and the applying,
		// so they end up the same size as the dialog's own buttons.
		dimension = GuiUtilities.getMaxPreferredControlSize(remoteLogReadersPanel,         dimension);
		// Now setting the preferred size for all.
		setPreferredButtonSize(advancedButton,                 dimension);
		setPreferredButtonSize(fastloadBrowseButton,           dimension);
		setPreferredButtonSize(okButton,                       dimension);
		setPreferredButtonSize(cancelButton,                   dimension);
		setPreferredButtonSize(instanceClasspathAddButton,   dimension);
		setPreferredButtonSize(instanceClasspathRemoveButton,dimension);
		setPreferredButtonSize(oraHomeBrowseButton,            dimension);
		setPreferredButtonSize(informixSQLHostsFileBrowseButton,               dimension);
		setPreferredButtonSize(tnsFileLocationBrowseButton,    dimension);
		setPreferredButtonSize(sybaseDirectoryBrowseButton,    dimension);
		setPreferredButtonSize(archiveDirectoryBrowseButton,   dimension);
		setPreferredButtonSize(remoteLogReadersPanel,            dimension);

	}

	// Buttons that were never created stay null and are skipped.
	private void setPreferredButtonSize(JButton button, Dimension preferredSize){
		if(null != button) {
			button.setPreferredSize(preferredSize);
		}
	}

	private void setPreferredButtonSize(TsResizableButtons jControl, Dimension preferredSize){
		if(jControl != null) {
			jControl.setPreferredButtonSize(preferredSize);
		}
	}

	private TsTextField getOraHomeTextField() {
		if (oraHomeTextField == null) {
			oraHomeTextField = new TsTextField();
			oraHomeTextField.getDocument().addDocumentListener(dbPasswordEraser);
			oraHomeTextField.getDocument().addDocumentListener(new DocumentAdaptor() {
				protected void changed() {
					// userAction doubles as a re-entry guard. It is cleared while setOracleParams
					// writes the Oracle fields, so the document events those writes raise skip
					// this block. It is then set again so later typing is handled.
					if (userAction) {
						userAction = false;
						setOracleParams(getOraHome(),
								getOraTnsName(),
								getDbPort(),
								getOraTnsDescription(),
								getOraTnsInstance(),
								getOraTnsNameFileLocation(false)
						);
						userAction = true;
					}
				}
			});
		}
		return oraHomeTextField;
	}

	private MnemonicJButton getOraHomeBrowseButton() {
		if (oraHomeBrowseButton == null) {
			oraHomeBrowseButton = new MnemonicJButton();
			oraHomeBrowseButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_BrowseButtonText));
			oraHomeBrowseButton.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The browse action runs only while userAction is set. It is ignored while
					// fields are being filled in by code.
					if (userAction) {
						JFileChooser fileChooser = new JFileChooser();
						File curDir = new File(getOraHome());
						// The chooser opens at the current value only when it names an existing
						// directory. Otherwise it keeps its default start folder.
						if (curDir.exists() && curDir.isDirectory()) {
							fileChooser.setCurrentDirectory(curDir);
						}
						fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
						fileChooser.setDialogTitle(ConfigConstants.TITLE_SELECT_ORAHOME_DIR);
						fileChooser.setApproveButtonText(ConfigConstants.BUTTON_SELECT);
						int result = fileChooser.showDialog(TsInstanceConfigurationDialog.this, null);
						if (result != JFileChooser.APPROVE_OPTION) {
							userAction = true;
							return;
						}
						userAction = false;
						File newDir = fileChooser.getSelectedFile();
						if (newDir != null) {
							setOracleParams(newDir.getAbsolutePath(),
									getOraTnsName(),
									getDbPort(),
									getOraTnsDescription(),
									getOraTnsInstance(),
                                    getOraTnsNameFileLocation(false));
						}
						userAction = true;
					}

				}
			} );
		}
		return oraHomeBrowseButton;
	}

	private TsTextField getTNSFileLocationTextField() {
		if (tnsFileLocationTextField == null) {
			tnsFileLocationTextField = new TsTextField();
			tnsFileLocationTextField.getDocument().addDocumentListener(dbPasswordEraser);
			tnsFileLocationTextField.getDocument().addDocumentListener(new DocumentAdaptor() {
				protected void changed() {
					if (userAction) {
						// Same guard as the Oracle home field. setOracleParams may rewrite this
						// very field, and without the guard each write would call back into here.
						userAction = false;
						setOracleParams(getOraHome(),
								getOraTnsName(),
								getDbPort(),
								getOraTnsDescription(),
								getOraTnsInstance(),
								getOraTnsNameFileLocation(false)
						);
						userAction = true;
					}
				}
			});
		}
		return tnsFileLocationTextField;
	}

	private MnemonicJButton getTNSFileLocationBrowseButton() {
		if (tnsFileLocationBrowseButton == null) {
			tnsFileLocationBrowseButton = new MnemonicJButton();
			tnsFileLocationBrowseButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TNSFileLocationBrowseButtonText));
			tnsFileLocationBrowseButton.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (userAction) {
						JFileChooser fileChooser = new JFileChooser();
						File curDir = new File(getOraTnsNameFileLocation(false));
						if (curDir.exists() && curDir.isDirectory()) {
							fileChooser.setCurrentDirectory(curDir);
						}
						fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
						fileChooser.setDialogTitle(ConfigConstants.TITLE_SELECT_TNSNAMESFILELOCATION_DIR);
						fileChooser.setApproveButtonText(ConfigConstants.BUTTON_SELECT);
						int result = fileChooser.showDialog(TsInstanceConfigurationDialog.this, null);
						if (result != JFileChooser.APPROVE_OPTION) {
							userAction = true;
							return;
						}
						userAction = false;
						File newDir = fileChooser.getSelectedFile();
						if (newDir != null) {
							setOracleParams(getOraHome(),
									getOraTnsName(),
									getDbPort(),
									getOraTnsDescription(),
									getOraTnsInstance(),
									newDir.getAbsolutePath()
                            );
						}
						userAction = true;
					}

				}
			} );
		}
		return tnsFileLocationBrowseButton;
	}

	private JComboBox getUdbInstanceComboBox(){
		if (udbInstanceComboBox != null) {
			return udbInstanceComboBox;
		}
		udbInstanceComboBox = new JComboBox();

		udbInstanceModel = new DefaultComboBoxModel();
		udbInstanceComboBox.setModel(udbInstanceModel);
		
		udbInstanceComboBox.addItemListener( new  ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// A combo box raises one ItemEvent for the deselected item and another for the
				// selected one, so setUdbParams can run twice for a single change. It is
				// idempotent only if setUdbParams is.
				if (userAction) {
					/* Clear userAction so that the changes made by setUdbParams are not handled as user actions */
					userAction = false;
					setUdbParams((String)udbInstanceComboBox.getSelectedItem(), "");
					userAction = true;
				}
			}
		});
		return udbInstanceComboBox;
	}

	private JComboBox getUdbDatabaseComboBox(){
		if (udbDatabaseComboBox  != null) {
			return udbDatabaseComboBox;
		}
		udbDatabaseComboBox  = new JComboBox();
		// Editable, so a database name can be typed that is not in the list.
		udbDatabaseComboBox.setEditable(true);
		udbDatabaseModel = new DefaultComboBoxModel();
		udbDatabaseComboBox.setModel(udbDatabaseModel);
		return udbDatabaseComboBox;
	}

	private JCheckBox getDb2ConnectionTypeCheckbox() {
		if( null != specifyDb2ConnectionTypeCheckBox) {
			return specifyDb2ConnectionTypeCheckBox;
		}
		specifyDb2ConnectionTypeCheckBox = new MnemonicJCheckBox();
		specifyDb2ConnectionTypeCheckBox.setText(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_IsDb2ConnectionType4));
		specifyDb2ConnectionTypeCheckBox.addItemListener(new SpecifyDb2ConnectionTypeCheckboxListener());
		// The new checkbox is already unselected, so this raises no ItemEvent and the listener
		// does not run here.
		specifyDb2ConnectionTypeCheckBox.setSelected( false );
		return specifyDb2ConnectionTypeCheckBox;
	}

	private JCheckBox getOracleEncryptedDataCheckbox() {
		if( null != specifyReplicateEncryptedDataCheckBox) {
			return specifyReplicateEncryptedDataCheckBox;
		}
		specifyReplicateEncryptedDataCheckBox = new MnemonicJCheckBox();
		specifyReplicateEncryptedDataCheckBox.setText(TSUtils.getLocalizedString(ResourceKey.TsConfigurationTool_OracleTdeConfigured));
		specifyReplicateEncryptedDataCheckBox.addItemListener(new SpecifyReplicateEncryptedDataCheckBoxListener());
		// As with the DB2 checkbox, no ItemEvent is raised, because the state does not change.
		specifyReplicateEncryptedDataCheckBox.setSelected( false );
		return specifyReplicateEncryptedDataCheckBox;
	}

    private JCheckBox getReplicationKeyCheckbox() {
    	
    	if(specifyReplicationKeyCheckBox!=null){
    		return specifyReplicationKeyCheckBox;
    	}
    	
    	specifyReplicationKeyCheckBox = new MnemonicJCheckBox();
    	specifyReplicationKeyCheckBox.setText(TSUtils.getLocalizedString(
                ResourceKey.TsConfigurationTool_ReplicationKeyConfigured));
    	specifyReplicationKeyCheckBox.addItemListener(new SpecifyReplicationKeyCheckBoxListener());
    	// The new box is already unselected, so this fires no item event, and replication key
    	// visibility is not changed here.
    	specifyReplicationKeyCheckBox.setSelected(false);
    	return specifyReplicationKeyCheckBox;
    }

 private JComboBox getTnsNameComboBox()
 {
	if(tnsNameComboBox != null){
		return tnsNameComboBox;
	}

	tnsNameComboBox = new JComboBox();
	tnsNameModel = new DefaultComboBoxModel();
	tnsNameComboBox.setModel(tnsNameModel);
	// Editability is fixed when the combo is created; later changes to tnsNameEditable do not
	// affect it.
	tnsNameComboBox.setEditable(tnsNameEditable);
	tnsNameComboBox.setEditor(new BasicComboBoxEditor() {

		// The editor shows only the entry name; getItem converts the name back to the entry.
		public void setItem(Object item)
		{
			if (item instanceof TsOracleConfig.TnsEntry) {
				TsOracleConfig.TnsEntry tnsEntry= (TsOracleConfig.TnsEntry) item;
				item= tnsEntry.getName();
			}
			super.setItem(item);
		}

		// Maps the typed text back to the first model entry with that exact name, so
		// getSelectedItem returns a TnsEntry for known names. Text that matches no entry is
		// returned as a plain String.
		public Object getItem()
		{
			String item= (String) super.getItem();
			for (int i= 0; i < tnsNameModel.getSize(); i++) {
				Object element= tnsNameModel.getElementAt(i);
				if (element instanceof TsOracleConfig.TnsEntry) {
					TsOracleConfig.TnsEntry entry= (TsOracleConfig.TnsEntry) element;
					if (entry.getName().equals(item)) {
						return entry;
					}
				}
			}
			return item;
		}
	});
	tnsNameComboBox.setRenderer(new DefaultListCellRenderer() {

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			if (value instanceof TsOracleConfig.TnsEntry) {
				TsOracleConfig.TnsEntry tnsEntry= (TsOracleConfig.TnsEntry) value;
				value= tnsEntry.getName();
			}
			return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}

	});
	// The same eraser instance is also registered on the Sybase and Informix fields.
	tnsNameComboBox.addItemListener(dbPasswordEraser);
	tnsNameComboBox.addItemListener(new ItemListener() {

		public void itemStateChanged(ItemEvent e)
		{
			if (userAction) {
				userAction= false;
				// Clear the flag before pushing values back, so the combo and field changes made
				// by setOracleParams do not re-enter this listener; it is set again afterwards.
				setOracleParams(getOraHome(), getOraTnsName(), getDbPort(), getOraTnsDescription(), getOraTnsInstance(), getOraTnsNameFileLocation(false));
				userAction= true;
			}
		}});
	return tnsNameComboBox;
 }

 private String getOraHome()
 {
	if(oracleParamsApplicable) {
		return oraHomeTextField.getText().trim();
	}
	return null;
 }

 private String getOraTnsNameFileLocation(boolean appendFileName)
 {
	if(oracleParamsApplicable) {
		String location= tnsFileLocationTextField.getText().trim();
		if (appendFileName) {
			// Example: "/opt/ora" becomes "/opt/ora" + File.separator + "tnsnames.ora". Unlike the
			// other getters, this returns "" rather than null when Oracle does not apply.
			location+= File.separator + "tnsnames.ora";
		}
		return location;
	}
	return "";
 }

 private String getOraTnsName()
 {
	if(oracleParamsApplicable)
    {
		TsOracleConfig.TnsEntry tns= getSelectedTnsEntry();
		if (tns != null) {
			// we have an item selection
			return tns.getName();
		}
		else {
			// no selected entry, so take the edited text if the combo is editable
			if (tnsNameEditable && tnsNameComboBox.isEnabled()) {
				if (tnsNameComboBox.getSelectedItem() == null) {
					return "";
				}
				return (String) tnsNameComboBox.getSelectedItem();
			}
			else {
				return "";
			}
		}
    }
	return null;
 }

 private String getOraMasterKey()
 {
	if(oracleParamsApplicable)
    {
		// Key values are trimmed. All of these return null when Oracle parameters do not apply.
		return dbMasterKeyTextField.getText().trim();
	}
	return null;
 }

 private String getReplicationKey()
 {
	if(oracleParamsApplicable)
    {
		return dbReplicationKeyTextField.getText().trim();
	}
	return null;
 }

 private String getOraTnsDescription()
 {
	if(oracleParamsApplicable) {
		return oraTnsDescription;
	}
	return null;
 }

 private String getOraTnsInstance()
 {
	if(oracleParamsApplicable)
    {
		TsOracleConfig.TnsEntry tns= getSelectedTnsEntry();
		if (tns != null) {
			// Returns "" when no known entry is selected, for example when the user typed free
			// text.
			return tns.getInstanceName();
		}
		return "";
    }
	return null;
 }

	private String getDbHost()
	{
		// A blank host becomes "localhost". Sybase is checked next, then Informix, then DB2 type
		// 4. The first branch that applies decides the result.
		if (dbHostApplicable && (mssqlParamsApplicable || db2zParamsApplicable || postgreSQLParamsApplicable||mySqlParamsApplicable)) {
			assert dbHostTextField != null;
			String hostName= dbHostTextField.getText();
			if (null != hostName) {
				hostName= hostName.trim();
				if (hostName.equals("")) {
					hostName= "localhost";
				}
				return hostName;
			}

		}
		if(sybaseParamsApplicable)
	    {
	    	TsSybaseConfig.ServerEntry server= getSelectedSybaseServer();
			if (server != null && server.getHost() != null) {
				return server.getHost().trim();
			}
			// no server entry selected
	    	if (sybaseServerComboBox.isEnabled()) {
	    		return "localhost";
	    	}
	    	// server combo is disabled
			return "";
	    }
		if(informixParamsApplicable){
			return ifmxHostTextField.getText().trim();
		}else if (db2ConnectionType4 && dbHostApplicable && udbParamsApplicable) {
			assert dbHostTextField != null;
			String hostName= dbHostTextField.getText();
			if (null != hostName) {
				hostName= hostName.trim();
				if (hostName.equals("")) {
					hostName= "localhost";
				}
				return hostName;
			}
		}
	    return null;
	}

	private boolean isOraSid()
	{
		if(oracleParamsApplicable)
	    {
			TsOracleConfig.TnsEntry tns;
			 // oraTnsDescription must be non-null when Oracle applies. If it is empty, the
			 // selected entry is used; otherwise the stored description is parsed. An entry with
			 // no service name counts as a SID.
			 if (oraTnsDescription.equals("")) {
				 tns= getSelectedTnsEntry();
			 }
			 else {
				 tns= TsOracleConfig.parseTnsDescription(oraTnsDescription);
			 }
			    if (tns != null && tns.getServiceName() == null) {
					return true;
				}
	    }
		return false;
	}

	private String getSybaseDir()
	{
		if(sybaseParamsApplicable)
	    {
	    	return sybaseDirectoryTextField.getText();
	    }
		return null;
	}

	private String getSybaseOcs()
	{
		if(sybaseParamsApplicable)
	    {
	    	// When enabled, the OCS combo must have a selected item, or toString fails.
	    	if (sybaseOcsComboBox.isEnabled()) {
				return sybaseOcsComboBox.getSelectedItem().toString();
			}
			return "";
	    }

        return null;
	}

	private boolean getDb2ConnectionType4()
	{
		if(udbParamsApplicable)
	    {
	    	return db2ConnectionType4;
	    }
		return false;
	}

	private String getUdbInstance()
	{
		if(udbParamsApplicable)
	    {
	    	// The UDB models must hold Strings; the cast fails for any other item type.
	    	return (String) udbInstanceComboBox.getSelectedItem();
	    }
		return null;
	}

	private String getUdbDatabase()
	{
		if(udbParamsApplicable)
	    {
	    	return (String) udbDatabaseComboBox.getSelectedItem();
	    }
		return null;
	}

	private String getSybaseServer()
	{
		if(sybaseParamsApplicable)
	    {
	    	TsSybaseConfig.ServerEntry server= getSelectedSybaseServer();
			if (server != null) {
				return server.getName();
			}
			// no server entry selected, take the edited text
	    	if (sybaseServerComboBox.isEnabled()) {
				return (String) sybaseServerComboBox.getSelectedItem();
			}
			// server combo is disabled
	    	return "";
	    }
		return null;
	}

	
	/**
	 * Utility to get the selected server entry from the Sybase server combo. Returns null
	 * if the selected item is not a {@link TsSybaseConfig.ServerEntry}.
	 */
	private TsSybaseConfig.ServerEntry getSelectedSybaseServer() {
		Object selectedItem = sybaseServerComboBox.getSelectedItem();
		if (selectedItem instanceof TsSybaseConfig.ServerEntry) {
			return (TsSybaseConfig.ServerEntry) selectedItem;
		}
		return null;
	}

	private TsOracleConfig.TnsEntry getSelectedTnsEntry() {
		Object selectedItem = tnsNameComboBox.getSelectedItem();
		if (selectedItem instanceof TsOracleConfig.TnsEntry) {
			return (TsOracleConfig.TnsEntry) selectedItem;
		}
		return null;
	}

	private JComboBox getSybaseServerComboBox(){
        if (sybaseServerComboBox == null) {
            sybaseServerComboBox = new JComboBox();

            sybaseServerModel = new DefaultComboBoxModel();
            sybaseServerComboBox.setModel(sybaseServerModel);

            sybaseServerComboBox.setEditable(true);
            sybaseServerComboBox.setEditor(new BasicComboBoxEditor() {

            	public void setItem(Object item)
            	{
            		if (item instanceof TsSybaseConfig.ServerEntry) {
            			TsSybaseConfig.ServerEntry serverEntry= (TsSybaseConfig.ServerEntry) item;
            			item= serverEntry.getName();
            		}
            		super.setItem(item);
            	}

            	// If two entries share a name, the first one in the model is returned. Otherwise
            	// the raw String is returned.
            	public Object getItem()
            	{
            		String item= (String) super.getItem();
            		for (int i= 0; i < sybaseServerModel.getSize(); i++) {
            			Object element= sybaseServerModel.getElementAt(i);
            			if (element instanceof TsSybaseConfig.ServerEntry) {
            				TsSybaseConfig.ServerEntry entry= (TsSybaseConfig.ServerEntry) element;
            				if (entry.getName().equals(item)) {
            					return entry;
            				}
            			}
            		}

            		return item;
            	}
            });
            sybaseServerComboBox.setRenderer(new DefaultListCellRenderer() {

            	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            	{
            		if (value instanceof TsSybaseConfig.ServerEntry) {
            			TsSybaseConfig.ServerEntry entry= (TsSybaseConfig.ServerEntry) value;
            			value= entry.getName();
            		}
            		return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            	}

            });
            sybaseServerComboBox.addItemListener(dbPasswordEraser);
            sybaseServerComboBox.addItemListener(new ItemListener(){

    			public void itemStateChanged(ItemEvent e) {
    				if (userAction) {
    					// Same guard as the TNS listener: setSybaseParams updates these widgets,
    					// and their events must not call it again.
    					userAction= false;
    					setSybaseParams(getSybaseDir(), getSybaseOcs(), getSybaseServer(), getDbPort());
    					userAction= true;
    				}
    			}
            });
            
        }
        return sybaseServerComboBox;
        
    }

	private JComboBox getSybaseOcsComboBox(){
        if (sybaseOcsComboBox == null) {
            sybaseOcsComboBox = new JComboBox();

            sybaseOcsModel = new DefaultComboBoxModel();
            sybaseOcsComboBox.setModel(sybaseOcsModel);
            sybaseOcsComboBox.addItemListener(dbPasswordEraser);
        }
        return sybaseOcsComboBox;
        
    }

	private TsTextField getSybaseDirectoryTextField(){
        if (sybaseDirectoryTextField == null) {
            sybaseDirectoryTextField = new TsTextField();
            sybaseDirectoryTextField.getDocument().addDocumentListener(dbPasswordEraser);
            sybaseDirectoryTextField.getDocument().addDocumentListener(new DocumentAdaptor() {

    			protected void changed()
    			{
    				if (userAction) {
    					// Cleared so the field updates made by setSybaseParams do not fire this
    					// listener again.
    					userAction= false;
    					setSybaseParams(getSybaseDir(), getSybaseOcs(), getSybaseServer(), getDbPort());
    					userAction= true;
    				}
    			}});
        }
        return sybaseDirectoryTextField;
    }

	private TsTextField getIfmxSvrNameTextField(){
        if (ifmxSvrNameTextField == null) {
            ifmxSvrNameTextField = new TsTextField();
            ifmxSvrNameTextField.getDocument().addDocumentListener(dbPasswordEraser);
        }
        return ifmxSvrNameTextField;
    }

	private JButton getSybaseDirectoryBrowseButton(){
        if (sybaseDirectoryBrowseButton == null) {
            sybaseDirectoryBrowseButton = new MnemonicJButton();
            sybaseDirectoryBrowseButton.setText(TSUtils.getLocalizedString(
                    ResourceKey.TsInstanceConfigurationDialog_BrowseButtonText));
            sybaseDirectoryBrowseButton.addActionListener(new ActionListener() {

        		public void actionPerformed(ActionEvent e)
        		{
        			// Only reacts to user clicks. A cancelled chooser returns before userAction is
        			// touched.
        			if (userAction) {
        				JFileChooser fileChooser= new JFileChooser();
        				java.io.File curDir= new java.io.File(getSybaseDir());
        				// The chooser opens at the current Sybase directory only when that path
        				// exists and is a directory.
        				if (curDir.exists() && curDir.isDirectory()) {
        					fileChooser.setCurrentDirectory(curDir);
        				}
        				fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        				fileChooser.setDialogTitle(ConfigConstants.TITLE_SELECT_SYBASE_DIR);
        				fileChooser.setApproveButtonText(ConfigConstants.BUTTON_SELECT);
        				int result= fileChooser.showDialog(TsInstanceConfigurationDialog.this, null);
        				if (result != JFileChooser.APPROVE_OPTION) {
        					return;
        				}
        				// Cleared while the chosen directory is applied, so the directory field
        				// listener does not run setSybaseParams a second time.
        				userAction= false;
        				File newDir= fileChooser.getSelectedFile();
        				if (newDir != null) {
        					setSybaseParams(newDir.getAbsolutePath(), getSybaseOcs(), getSybaseServer(), getDbPort());
        				}
        				userAction= true;
        			}
        		}});
        }
        return sybaseDirectoryBrowseButton;
    }

	private MnemonicJButton getDbNameSelectButton()
	{
		if(dbNameSelectButton == null)
		{
			dbNameSelectButton = new MnemonicJButton();
			dbNameSelectButton.setText(TSUtils
			                            .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DotDotDotButtonText));
			dbNameSelectButton.addActionListener(new ActionListener()
			                                     {
				
				public void actionPerformed(ActionEvent e)
				{
					if(userAction)
					{
						// Cleared for the whole database selection, so widget updates made on the
						// way do not trigger the other listeners.
						userAction = false;
						dbNameSelectButtonPressed();
						userAction = true;
					}
				}
			}
			);
			
		}
		return dbNameSelectButton;
	}

	protected void dbNameSelectButtonPressed()
	{
		TsInstanceConfig tempInstance;
		try
		{
			tempInstance = TsInstallConfig.createTempInstance();
		}
		catch(TsConfigServicesException e1)
		{
			Trace.traceAlways(e1);
			showMessageDialog(TSUtils.getRecursiveLocalizedString(e1.getLocalizableMessage()),JOptionPane.ERROR_MESSAGE);
			return;
		}
		catch(IOException e)
		{
			Trace.traceAlways(e);
			showMessageDialog(e.getMessage(),JOptionPane.ERROR_MESSAGE);
			return;
		}

		// If the connection values cannot be applied, the temporary instance is deleted here,
		// because the worker thread's cleanup never runs on this path.
		boolean success = setDbConnectionRelatedValues(tempInstance, true, false);
		if (!success)
		{
			tempInstance.deleteInstanceIfPossible();
			return;
		}
		// Server values are skipped on this throwaway instance; only the database list is
		// requested from the commit below.
		tempInstance.skipSaveServerValues();
		tempInstance.requestDatabases();
		
		final ProgressDialog databasesProgressDialog =
			new ProgressDialog(this, TSUtils
					            .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RetrievingDBListDialog));
		
		databasesProgressDialog.setTitle(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SelectDBTitle));
		

		new TsThread("Config Tool Select Database") {

			public void runThread()
			{
				try {
                    try {
                        // This runs on the worker thread, so the progress dialog is closed on
                        // every exit path before any other dialog is shown.
                        tempInstance.commit(new ArrayList<>(), new CommitUserInteractions());
                    }
                    catch (TsConfigUserException e) {
                        Trace.traceAlways(e);
                        destroyProgressDialog(databasesProgressDialog);
                        showMessageDialog(e.getMessage(), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    catch(TsConfigUserCancelException e) {
                        Trace.trace(e);
                        destroyProgressDialog(databasesProgressDialog);
                        return;
                    }
                    destroyProgressDialog(databasesProgressDialog);
                    
                    String[] databases = tempInstance.getDatabases();
					// System databases are filtered out before the list is offered to the user.
					databases = TsConfigUtils.removeSystemDatabases(databases);
					
					ListSelectionDialog listSelectionDialog = new ListSelectionDialog(TsInstanceConfigurationDialog.this,TSUtils
                           .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseTitle),
							TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SelectADBText),
							databases);
					listSelectionDialog.setVisible(true);
					final String selection = listSelectionDialog.getSelection();

					if(selection!=null){
						  // The selection is applied on the event dispatch thread because this
						  // code runs on the TsThread.
						  SwingUtilities.invokeLater(new Runnable(){

							public void run() {
								setDbName(selection);
							}
						});
					}
				} catch (Throwable e) {
					Trace.traceAlways(e);
					System.exit(1);
				}finally{
					// The temporary instance is deleted after success, user error, cancel or
					// failure.
					tempInstance.deleteInstanceIfPossible();
				}

			}
		}.start();
		databasesProgressDialog.setVisible();
		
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

    
    /**
     * Displays the Advance Configuration Dialog
     * Or Initializes the Dialog with values
     * 
     * @param makeVisible - show the dialog instead of only initializing it
     */
    private void initializeAdvancedConfigurationDialog(boolean makeVisible)
    {
        // A fresh dialog replaces any earlier one. It must exist before the resolve steps run,
        // because their worker threads write results straight into it.
        advancedConfigurationDialog = new TsAdvancedConfigurationDialog(this, instanceConfig);
        
        //Validating DataBase version
        if (!validateDBSupportedVersion())
            return;
        
        // Reached only when the version check itself ran. A null error message means the method
        // returns without showing anything.
        if(!isSupportedDBVersion)
        {
            if(supportedDBVersionErrorMsg != null)
                showMessageDialog(TSUtils.getRecursiveLocalizedString(supportedDBVersionErrorMsg), JOptionPane.ERROR_MESSAGE);
            
            return;
        }

        
        // getConfigurationMode() returns null when mode configuration is not applicable or no mode
        // button is selected, so this call needs an applicable, selected mode.
        if(getConfigurationMode().equals(ConfigurationMode.DATAGUARD_LOG_SHIPPING))
        {
            //resolving Transport IDs
            if (!resolveDataGuardTransportIds())
                return;
        
            if( !validTransportIDs )
            {
                showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DataGuardNoTransportIDs), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        else
        {
            //Resolving ASM Information
            if (!resolveASMInfo())
                return;
        
            
            //Local mode without ASM has nothing to configure
            if( makeVisible && getConfigurationMode().equals(ConfigurationMode.LOCAL) &&
                asmRequirements.equals(ASM_USAGE_REQUIREMENTS.ASM_INFO_NOT_NEEDED) )
                
            {
                showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_AdvancedConfigurationNotNeeded), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            
            if( asmRequirements.equals(ASM_USAGE_REQUIREMENTS.ASM_INFO_REQUIRED) && 
                    ( getConfigurationMode().equals( InstanceInfo.ConfigurationMode.REMOTE_LOG_READING) &&
                            advancedConfigurationDialog.isExaDataSource() ) )
            {            
                showMessageDialog( TSUtils.getLocalizedString(ResourceKey.TsConfigurationTool_ExadataRemoteConfigurationNoMultiplexError), JOptionPane.ERROR_MESSAGE );
                // The half-built dialog is dropped so the next call builds a new one.
                advancedConfigurationDialog = null;
                return;                
            }
            
            if( asmRequirements.equals(ASM_USAGE_REQUIREMENTS.ASM_INFO_REQUIRED) && 
                getConfigurationMode().equals(ConfigurationMode.REMOTE_LOG_READING) &&
                TSUtils.isWindows() )
            {
                showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsConfigurationTool_OSRemoteConfigurationNoMultiplexError), JOptionPane.ERROR_MESSAGE);  
                advancedConfigurationDialog = null;
                return;
            }
            

            // Set the Prefered AsmControl Size 
            advancedConfigurationDialog.setPreferedASMControlSize( tnsNameComboBox.getSize() );
        }
        
        // With makeVisible false, the dialog is only filled in, so validateModeConfiguration can
        // read and validate it without showing it.
        if(makeVisible)
            advancedConfigurationDialog.setVisible(true);
        else
            advancedConfigurationDialog.initialize();
    }

    
    /**
     * Retrieving the TransportIDs. 
     * Shows a progress dialog while retrieving.
     * And Handles the Validations at Dialog level
     */   
    protected boolean resolveDataGuardTransportIds()
    {
        final   TsInstanceConfig    tempInstance;
        
        //Try To Create TempInstance 
        try
        {
            // The probe runs against a throw-away instance, so the commit below never touches
            // instanceConfig.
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
        
        
        boolean success = setDbConnectionRelatedValues(tempInstance, false, false);
        if( !success )
        {
            // No worker thread is started on this path, so the temp instance has to be deleted
            // here or nothing deletes it.
            tempInstance.deleteInstanceIfPossible();
            return false;
        }
        
        tempInstance.skipSaveServerValues();        
        // Forces DataGuard mode on the temp instance so the transport-id request runs in that mode
        // whatever the temp instance held.
        tempInstance.setConfigurationMode(ConfigurationMode.DATAGUARD_LOG_SHIPPING);
        
        // Only records the request. The ids and names are read from tempInstance after commit in
        // the worker.
        tempInstance.requestTransportIds();
        
        final ProgressDialog transportIdsProgressDialog = new ProgressDialog(this, TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RetrievingTransportIds));
        transportIdsProgressDialog.setTitle(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_Title));

        new TsThread("Config Tool Apply") {
            @Override
            public void runThread()
            {
                try
                {
                    try
                    {
                        tempInstance.commit(new ArrayList<>(), new CommitUserInteractions());
                    }
                    catch (TsConfigUserException e)
                    {
                        Trace.traceAlways(e);
                        // Nothing else closes the progress dialog on this path, so it is destroyed
                        // before returning.
                        destroyProgressDialog(transportIdsProgressDialog);
                        showMessageDialog(e.getMessage(), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    catch (TsConfigUserCancelException e)
                    {
                        // User canceled
                        Trace.trace(e);
                        destroyProgressDialog(transportIdsProgressDialog);
                        return;
                    }
                    
                    // Reached only when commit succeeded. On the error and cancel paths above,
                    // validTransportIDs keeps whatever value it had before.
                    int [] transportIds = tempInstance.getTransportIds();
                    String [] transportNames  = tempInstance.getTransportNames();
                    
                    // Ids and names are paired by index, so null, empty or unequal-length arrays
                    // count as invalid. For example, 3 ids with 2 names is rejected.
                    if( (transportIds == null) || (transportIds.length == 0 ) || (transportNames == null) || ( transportNames.length != transportIds.length ))
                    {
                        validTransportIDs = false;
                    }
                    else
                    {
                        validTransportIDs = true;
                        advancedConfigurationDialog.setTransportIds(transportIds, transportNames);
                    }
                    
                    // Set whether or not the transport ids were valid.
                    advancedConfigurationDialog.setSystemLogNamePattern(tempInstance.getSystemLogNamePattern());
                    
                    destroyProgressDialog(transportIdsProgressDialog);
                }
                catch (Throwable e)
                {
                    Trace.traceAlways(e);
                    // System.exit does not return, so the finally clause below does not run on
                    // this path and the temp instance is not deleted.
                    System.exit( 1 );
                }
                finally
                {
                    // Runs on every other exit from the worker, including the early returns in the
                    // catch blocks, so each probe removes its temp instance exactly once.
                    tempInstance.deleteInstanceIfPossible();
                }
            }
        }.start();

        // Callers read the fields set by the worker thread (validTransportIDs, the transport data
        // in advancedConfigurationDialog) as soon as this method returns, so this call has to stay
        // after start() and the worker must have finished by the time it returns.
        transportIdsProgressDialog.setVisible();
        
        return true;
    }

    /**
     * Retrieving the Database ASM Information.
     * Shows a progress dialog while retrieving.
     * And Handles the Validations at Dialog level
     */
    protected boolean resolveASMInfo()
    {
        final   TsInstanceConfig    tempInstance;
        
        //Try To Create TempInstance 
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

        boolean success = setDbConnectionRelatedValues(tempInstance, false, false);
        if( !success )
        {
            tempInstance.deleteInstanceIfPossible();
            return false;
        }
        
        tempInstance.skipSaveServerValues();
        tempInstance.requestASMInfo();
        
        final ProgressDialog asmInfoProgressDialog = new ProgressDialog(this, TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RetrievingASMInfo));
        asmInfoProgressDialog.setTitle(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_Title));

        new TsThread("Config Tool Apply") {
            @Override
            public void runThread()
            {
                try
                {
                    try
                    {
                        tempInstance.commit(new ArrayList<>(), new CommitUserInteractions());
                    }
                    catch (TsConfigUserException e)
                    {
                        Trace.traceAlways(e);
                        destroyProgressDialog(asmInfoProgressDialog);
                        showMessageDialog(e.getMessage(), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    catch (TsConfigUserCancelException e)
                    {
                        // User canceled
                        Trace.trace(e);
                        destroyProgressDialog(asmInfoProgressDialog);
                        return;
                    }
                    
                    destroyProgressDialog(asmInfoProgressDialog);
                    
                    asmRequirements = tempInstance.getASMUsageRequirements();
                    advancedConfigurationDialog.setSystemAsmORCLPath(tempInstance.getSystemAsmORCLPath());
                    advancedConfigurationDialog.setASMRequired(asmRequirements, tempInstance.isAsmORCLPathNeeded());
                    advancedConfigurationDialog.setAsmTnsNameFileLocation(tempInstance.getAsmTnsNameFileLocation());
                    advancedConfigurationDialog.setIsExaDataSource(tempInstance.isExaDataSource());
                }
                catch (Throwable e)
                {
                    Trace.traceAlways(e);
                    System.exit( 1 );
                }
                finally
                {
                    tempInstance.deleteInstanceIfPossible();
                }
            }
        }.start();

        // Callers test asmRequirements right after this returns, and that field is only written by
        // the worker above, so this call must stay after start().
        asmInfoProgressDialog.setVisible();
        
        return true;
    }

    /**
     * Validating the Database Version is supported by Cdc or not.
     * Shows a progress dialog while validating.
     * And Handles the Validations at Dialog level
     */
    
    protected boolean validateDBSupportedVersion()
    {
        final   TsInstanceConfig    tempInstance;
        
        //Try To Create TempInstance 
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
        
        boolean success = setDbConnectionRelatedValues(tempInstance, false, false);
        if( !success )
        {
            tempInstance.deleteInstanceIfPossible();
            return false;
        }
        
        tempInstance.skipSaveServerValues();
        tempInstance.requestValidateSupportedDBVersion();
        
        final ProgressDialog validateSupportedDBVersionProgressDialog = new ProgressDialog(this, TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ValidatingSupportedDBVersion));
        validateSupportedDBVersionProgressDialog.setTitle(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_Title));

        new TsThread("Config Tool Apply") {
            @Override
            public void runThread()
            {
                try
                {
                    try
                    {
                        tempInstance.commit(new ArrayList<>(), new CommitUserInteractions());
                    }
                    catch (TsConfigUserException e)
                    {
                        Trace.traceAlways(e);
                        destroyProgressDialog(validateSupportedDBVersionProgressDialog);
                        showMessageDialog(e.getMessage(), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    catch (TsConfigUserCancelException e)
                    {
                        // User canceled
                        Trace.trace(e);
                        destroyProgressDialog(validateSupportedDBVersionProgressDialog);
                        return;
                    }
                    
                    destroyProgressDialog(validateSupportedDBVersionProgressDialog);
                    
                    //Retrieve whether DBVersion is supported by CDC or not
                    isSupportedDBVersion = tempInstance.isSupportedDBVersion(); 
                    // The message may be null. The caller only shows it when it is not.
                    supportedDBVersionErrorMsg = tempInstance.getSupportedDBVersionErrorMessage();
                }
                catch (Throwable e)
                {
                    Trace.traceAlways(e);
                    System.exit( 1 );
                }
                finally
                {
                    tempInstance.deleteInstanceIfPossible();
                }
            }
        }.start();

        // Callers test isSupportedDBVersion right after this returns, and that field is only
        // written by the worker above, so this call must stay after start().
        validateSupportedDBVersionProgressDialog.setVisible();
        
        return true;
    }

    
    /**
     * Return the Mode Of Use.
     * 
     * @return ConfigurationMode
     */
    public ConfigurationMode getConfigurationMode()
    {
        if( !modeConfigurationApplicable )
        {
            // Returns null, not a mode, whenever mode configuration is not applicable.
            return null;
        }
        
        if( localModeButton.isSelected() )
        {
            return ConfigurationMode.LOCAL;
        }
        
        if( remoteLogReadingModeButton.isSelected() )
        {
            return ConfigurationMode.REMOTE_LOG_READING;
        }

        if( manualLogShippingModeButton.isSelected() )
        {
            return ConfigurationMode.MANUAL_LOG_SHIPPING;
        }
        
        if( dataGuardLogShippingModeButton.isSelected() )
        {
            return ConfigurationMode.DATAGUARD_LOG_SHIPPING;
        }
        
        // Returns null when no mode button is selected.
        return null;
    }

    
    /**
     * Set the Configuration Mode.
     */
    public void setConfigurationMode(ConfigurationMode mode)
    {
        // A null mode selects LOCAL. A value matching none of the four modes leaves the current
        // selection unchanged.
        if( mode == null || mode.equals(ConfigurationMode.LOCAL) )
        {
             localModeButton.setSelected(true);
        }
        else
        {
            if( mode.equals(ConfigurationMode.REMOTE_LOG_READING) )
            {
                 remoteLogReadingModeButton.setSelected(true);
            }
            else if( mode.equals(ConfigurationMode.MANUAL_LOG_SHIPPING) )
            {
                 manualLogShippingModeButton.setSelected(true);
            }
            else if( mode.equals(ConfigurationMode.DATAGUARD_LOG_SHIPPING) )
            {
                 dataGuardLogShippingModeButton.setSelected(true);
            }
        }
    }

    //--------------------------------------------------------------
    //----------------  Local     Function [private]      ----------
    //--------------------------------------------------------------

    /**
     * Method to check whether CONFIGURATION_MODE has been Changed 
     * for this Instance being configured. 
     */
    private boolean isConfigurationModeChanged()
    {
        return instanceConfig.isConfigurationModeChanged();
    }

     
    
    /**
     * Validate the mode related Configuration changes
     */
    private boolean validateModeConfiguration()
    {
        // Records whether the advanced dialog was created only for this validation. Such a dialog
        // is dropped on every exit so that a later visible open builds a fresh one. A dialog the
        // user already opened is kept.
        boolean   dispose = false;

        if( advancedConfigurationDialog == null )
        {
            initializeAdvancedConfigurationDialog(false);
            dispose = true;
        }

        //In case DBVersion is not supported do not validate further
        if(!isSupportedDBVersion)
        {
            if(dispose)
                advancedConfigurationDialog = null;
            
            return false;
        }
        
        // Manual log shipping skips the advanced dialog's validation entirely. It sets the mode
        // and clears the archive log directory to an empty string.
        if( getConfigurationMode().equals(ConfigurationMode.MANUAL_LOG_SHIPPING) )
        {
            instanceConfig.setConfigurationMode(ConfigurationMode.MANUAL_LOG_SHIPPING);
            instanceConfig.setArchiveLogDirectory("");
            
            if(dispose)
                advancedConfigurationDialog = null;

            return true;
        }

        //Calling TsAdvancedConfiguration Dialog's dialogValidation function
        boolean modeConfigurationValidation = advancedConfigurationDialog.doValidation(false);

        // Values are copied into instanceConfig only when validation passes. On failure,
        // instanceConfig is left unchanged.
        if(modeConfigurationValidation) 
        {
            //settings the values in TsInstanceConfig Object
            advancedConfigurationDialog.setUserValues(instanceConfig);
            
            if(dispose)
                advancedConfigurationDialog = null;
            
            return true;
        }
        else
        {
            if(dispose)
                advancedConfigurationDialog = null;
            
            return false;
        }
    }

    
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

	private JButton getJDBCDriverPathAddButton() {
		if (jdbcDriverPathAddButton == null) {
			jdbcDriverPathAddButton = new MnemonicJButton();
			jdbcDriverPathAddButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_AddButtonText));
			jdbcDriverPathAddButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {

					JFileChooser fileChooser = new JFileChooser();
					fileChooser.setMultiSelectionEnabled(true);
					String title = TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_JDBCSelectDriversPathTitle);
					fileChooser.setDialogTitle(title);
					fileChooser.setApproveButtonText(ConfigConstants.BUTTON_SELECT);
					// addChoosableFileFilter also makes each added filter the current one, so the
					// chooser opens with the JAR filter selected, the last one added.
					fileChooser.addChoosableFileFilter(new ClassFileFilter());
					fileChooser.addChoosableFileFilter(new ZipFileFilter());
					fileChooser.addChoosableFileFilter(new JarFileFilter());

					if (instanceClasspathDirectory != null) {
						fileChooser.setCurrentDirectory(instanceClasspathDirectory);
					}

					// Note: show dialog call does not return until user
					// selection is made with default modality
					int result = fileChooser.showDialog(TsInstanceConfigurationDialog.this, null);

					// Only an explicit cancel stops here; any other result goes on to read the
					// selection.
					if (result == JFileChooser.CANCEL_OPTION) {
						return;
					}

					File[] pathElements = fileChooser.getSelectedFiles();
					// Remembered so the next Add opens in the folder the user last browsed.
					instanceClasspathDirectory = fileChooser.getCurrentDirectory();

					if (pathElements != null) {
						for (int i = 0; i < pathElements.length; i++) {
							File pathElement = pathElements[i];
							String absolutePath = pathElement.getAbsolutePath();

							// avoid duplicate paths
							if (jdbcDriverPathListModel.indexOf(absolutePath) == -1) {
								jdbcDriverPathListModel.addElement(absolutePath);
							}
						}
					}
				}
			});
		}
		return jdbcDriverPathAddButton;
	}

	private JButton getJDBCDriverPathRemoveButton() {
		if (jdbcDriverPathRemoveButton == null) {
			jdbcDriverPathRemoveButton = new MnemonicJButton();
			jdbcDriverPathRemoveButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RemoveButtonText));
			// Starts disabled, with nothing selected to remove.
			jdbcDriverPathRemoveButton.setEnabled(false);
			jdbcDriverPathRemoveButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					int[] indices = jdbcDriverPathList.getSelectedIndices();

					// Loop must be done from the end to the front because as we
					// remove from
					// the end, the front elements are unaffected in terms of
					// index
					for (int i = indices.length - 1; i >= 0; i--) {
						// remove elements just one at a time since multiselect
						// is enabled
						jdbcDriverPathListModel.remove(indices[i]);
					}
				}
			});
		}
		return jdbcDriverPathRemoveButton;
	}

	private void launchJdbcDriverSelect() {
		TsJdbcSelectDialog j = new TsJdbcSelectDialog(this, getJDBCDrivers());
		j.setVisible(true);

		// The field is overwritten even when no class comes back, but the text field then keeps
		// its previous text.
		jdbcClassName = j.getJdbcClass();
		if (jdbcClassName != null) {
			jdbcSelectDriverTextField.setText(jdbcClassName);
			// Puts the caret at the start so a long class name shows from its beginning.
			jdbcSelectDriverTextField.setCaretPosition(0);
		}
	}

	/**
	 * Returns the path strings in the order shown in the list.
	 */
	private ArrayList<String> getJDBCDrivers() {
		ArrayList<String> jdbcDrivers = new ArrayList<String>();

		for (int i = 0; i < jdbcDriverPathListModel.getSize(); i++) {
			jdbcDrivers.add((String) jdbcDriverPathListModel.getElementAt(i));
		}

		return jdbcDrivers;
	}

	private boolean isJdbcConfigurationChanged() {
		return instanceConfig.isJdbcConfigurationChanged();
	}

	private void setJDBCConfigurationParamaters() {
		// if not applicable, do nothing
		if (!sql92ParamsApplicable) {
			return;
		}

		// Get the list of previous paths, splitting the stringified version
		// into a list
		String jdbcDriverPath = instanceConfig.getInstanceClasspath();

		// clear the list
		jdbcDriverPathListModel.clear();

		// populate the list of jar, zip and class files
		if (jdbcDriverPath != null && jdbcDriverPath.length() > 0) {
			// The separator is ";" on Windows and ":" elsewhere, and neither is a regex
			// metacharacter. For example, "a.jar;;b.jar" splits into "a.jar", "" and "b.jar", and
			// only the two jars are added.
			String[] path = jdbcDriverPath.split(PATH_SEPARATOR);

			for (int i = 0; i < path.length; i++) {
				String pathElement = path[i];

				if (!pathElement.equals("")) { // ignore empty path entries //$NON-NLS-1$
					jdbcDriverPathListModel.addElement(pathElement);
				}
			}
		}

		// retrieve JDBC Class Name, URL, Schema, Username and Password from
		// the instance configuration and fill them in
		String jdbcClassname = instanceConfig.getJdbcClassname();
		// Fields are only written when the stored value is non-empty, so for an empty value the
		// field keeps whatever text it already has.
		if (jdbcClassname != null && jdbcClassname.length() > 0) {
			getJdbcDriverTextField().setText(jdbcClassname);
		}
		String jdbcURL = instanceConfig.getJdbcURL();
		if (jdbcURL != null && jdbcURL.length() > 0) {
			getJDBCUrlTextArea().setText(jdbcURL);
		}
		String schema = instanceConfig.getSchema();
		if (schema != null && schema.length() > 0) {
			getJDBCSchemaTextField().setText(schema);
		}
		String jdbcUsername = instanceConfig.getDbUser();
		if (jdbcUsername != null && jdbcUsername.length() > 0) {
			getJDBCUserTextField().setText(jdbcUsername);
		}
		// do not prepopulate the password fields if the config is a temporary
		if (!instanceConfig.isTemporary()) {
			String jdbcPassword = instanceConfig.getDbPassword();
			if (jdbcPassword != null && jdbcPassword.length() > 0) {
				getJDBCPasswordField().setText(jdbcPassword);
				getJDBCConfirmPasswordField().setText(jdbcPassword);
			}
		}
	}

	private boolean verifyJDBCPassword() {
		if (sql92ParamsApplicable) {
			// The password must be non-empty and equal to the confirmation. When SQL92 parameters
			// do not apply, the check always passes.
			return getJDBCPasswordField().getPassword().length > 0 && Arrays.equals(getJDBCPasswordField().getPassword(), getJDBCConfirmPasswordField().getPassword());
		}
		return true;
	}

	private JRadioButton getInformixDirectConnectionRadioButton() {
		if (informixDirectConnectionRadioButton == null) {
			informixDirectConnectionRadioButton = new MnemonicJRadioButton();
			informixDirectConnectionRadioButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_InformixDirectConnectionLabel));
			informixDirectConnectionRadioButton.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// disable parameters depending on connection type
					if (userAction) {
						// Cleared while the fields are toggled so item events fired by those
						// changes are not handled again.
						userAction = false;
						enableInformixConnectionParameters();
						userAction = true;
					}
				}
			});
		}
		return informixDirectConnectionRadioButton;
	}

	private JRadioButton getInformixHAConnectionRadioButton() {
		if (informixHAConnectionRadioButton == null) {
			informixHAConnectionRadioButton = new MnemonicJRadioButton();
			informixHAConnectionRadioButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_InformixHAConnectionLabel));
			informixHAConnectionRadioButton.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// disable parameters depending on connection type
					if (userAction) {
						// disable user action to prevent repeat loop
						userAction = false;
						enableInformixConnectionParameters();
						userAction = true;
					}
				}
			});
		}
		return informixHAConnectionRadioButton;
	}

	private void enableInformixConnectionParameters() {
		// The two groups are complementary: the direct-connection fields are enabled exactly when
		// the HA fields are disabled.
		boolean directConnect = getInformixDirectConnectionRadioButton().isSelected();
		getIfmxHostTextField().setEnabled(directConnect);
		ifmxHostLabel.setEnabled(directConnect);
		getIfmxSvrNameTextField().setEnabled(directConnect);
		ifmxSvrNameLabel.setEnabled(directConnect);
		getDbPortTextField().setEnabled(directConnect);
		informixDbPortLabel.setEnabled(directConnect);

		getInformixCMGroupNameTextField().setEnabled(!directConnect);
		informixCMGroupNameLabel.setEnabled(!directConnect);
		getInformixSQLHostsFileTextField().setEnabled(!directConnect);
		informixSQLHostsFileLabel.setEnabled(!directConnect);
		getInformixSQLHostsFileBrowseButton().setEnabled(!directConnect);
	}

	private TsTextField getInformixCMGroupNameTextField() {
		if (informixCMGroupNameTextField == null) {
			informixCMGroupNameTextField = new TsTextField();
			informixCMGroupNameTextField.getDocument().addDocumentListener(dbPasswordEraser);
		}
		return informixCMGroupNameTextField;
	}

	private TsTextField getInformixSQLHostsFileTextField() {
		if (informixSQLHostsFileTextField == null) {
			informixSQLHostsFileTextField = new TsTextField();
			informixSQLHostsFileTextField.getDocument().addDocumentListener(dbPasswordEraser);
		}
		return informixSQLHostsFileTextField;
	}

	private MnemonicJButton getInformixSQLHostsFileBrowseButton() {
		if (informixSQLHostsFileBrowseButton == null) {
			informixSQLHostsFileBrowseButton = new MnemonicJButton();
			informixSQLHostsFileBrowseButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_BrowseButtonText));
			informixSQLHostsFileBrowseButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (userAction) {
						// create a new file chooser dialog
						JFileChooser fileChooser = new JFileChooser();

						// Set the current directory of the Chooser
						File curDir = new File(getInformixSQLHostsFile());
						if (curDir != null && curDir.exists() && curDir.isDirectory()) {
							fileChooser.setCurrentDirectory(curDir);
						}

						fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
						fileChooser.setDialogTitle(ConfigConstants.TITLE_SELECT_INFORMIX_SQLHOSTS_FILE);
						fileChooser.setApproveButtonText(ConfigConstants.BUTTON_SELECT);

						// Note: show dialog call does not return until user
						// selection is made with default modality
						int result = fileChooser.showDialog(TsInstanceConfigurationDialog.this, null);

						// Any result other than approve leaves the text field unchanged and the
						// flag set.
						if (result != JFileChooser.APPROVE_OPTION) {
							userAction = true;
							return;
						}

						// clear user action so we can ignore events while the
						// text box is updated
						userAction = false;

						File newDir = fileChooser.getSelectedFile();

						// set path to text box
						if (newDir != null) {
							getInformixSQLHostsFileTextField().setText(newDir.getAbsolutePath());
						}

						// Restored so later user actions are handled again.
						userAction = true;
					}
				}
			});
		}

		return informixSQLHostsFileBrowseButton;
	}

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

	
	/**
	 * Built on first call and cached, so later calls return the same panel with its current table
	 * rows.
	 */
	private JPanel getDatabaseLogPathOverridePanel() {
		if(databaseLogPathOverridePanel == null) {
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints2.gridwidth = 3;
			gridBagConstraints2.ipadx = 0;
			gridBagConstraints2.insets = new Insets(10, 10, 0, 0);
			gridBagConstraints2.gridx = 0;
            // This value is both the scroll pane's grid width and the grid column of every button.
            // The buttons therefore always sit in the column just right of the table, so change it
            // in one place only.
            int scrollPaneWidth = 5;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			gridBagConstraints3.gridy = 1;			
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.insets = new Insets(10, 10, 10, 0);
            gridBagConstraints3.gridwidth = scrollPaneWidth;
			// The table spans grid rows 1 to 6, so the four buttons in rows 1 to 4 stack beside
			// its upper part.
			gridBagConstraints3.gridheight = 6;			
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.weighty = 1.0;
            gridBagConstraints3.anchor = GridBagConstraints.WEST;
			
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.gridy = 1;
			gridBagConstraints4.gridx = scrollPaneWidth;
			gridBagConstraints4.insets = new Insets(10, 5, 0, 5);
			gridBagConstraints4.gridwidth = 1;
            gridBagConstraints4.anchor = GridBagConstraints.WEST;
			
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.gridy = 2;
			gridBagConstraints5.gridx = scrollPaneWidth;
			gridBagConstraints5.insets = new Insets(5, 5, 0, 5);
			gridBagConstraints5.gridwidth = 1;
			gridBagConstraints5.anchor = GridBagConstraints.WEST;
			
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.gridy = 3;
			gridBagConstraints6.gridx = scrollPaneWidth;
			gridBagConstraints6.insets = new Insets(5, 5, 0, 5);
			gridBagConstraints6.gridwidth = 1;
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints7.gridy = 4;
			gridBagConstraints7.gridx = scrollPaneWidth;
			gridBagConstraints7.insets = new Insets(5, 5, 0, 5);
			gridBagConstraints7.gridwidth = 1;
			gridBagConstraints7.anchor = GridBagConstraints.WEST;
			
			databaseLogPathOverridePanel = new JPanel();
			databaseLogPathOverridePanel.setLayout(new GridBagLayout());
			databaseLogPathOverridePanel.setBorder(BorderFactory.createTitledBorder(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseLogPathOverrideTitle)));
			databaseLogPathOverrideLabel = new JLabel();
			databaseLogPathOverrideLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseLogPathOverridesLabel));
			databaseLogPathOverridePanel.add(databaseLogPathOverrideLabel, gridBagConstraints2);
			databaseLogPathOverridePanel.add(getDatabaseLogPathOverrideScrollPane(), gridBagConstraints3);
			databaseLogPathOverridePanel.add(getAddDatabaseLogPathOverrideButton(), gridBagConstraints4);
			databaseLogPathOverridePanel.add(getEditDatabaseLogPathOverrideButton(), gridBagConstraints5);
			databaseLogPathOverridePanel.add(getDeleteDatabaseLogPathOverrideButton(), gridBagConstraints6);
			databaseLogPathOverridePanel.add(getTestDatabaseLogPathOverrideButton(), gridBagConstraints7);
			// Runs after the buttons exist. No row is selected yet, so Edit, Delete and Test start
			// disabled.
			enableDataLogPathOverrideButtons();		
		}
		return databaseLogPathOverridePanel;
	}

	private JScrollPane getDatabaseLogPathOverrideScrollPane() {
		if(databaseLogPathOverrideScrollPane == null) {
			// Horizontal scrolling is off, so the table's columns are fitted to the viewport
			// width.
			databaseLogPathOverrideScrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			databaseLogPathOverrideScrollPane.getViewport().setBackground(Color.white);
			databaseLogPathOverrideScrollPane.setViewportView(getDatabaseLogPathOverrideTable());
		}
		return databaseLogPathOverrideScrollPane;
	}

	private JTable getDatabaseLogPathOverrideTable() {
		if(databaseLogPathOverrideTable == null) {
			// Cells are read-only, so every change goes through the override dialog, which only
			// stores non-empty values.
			databaseLogPathOverrideTable = new JTable(new DefaultTableModel(0, 2)) { 
				public boolean isCellEditable(int rowIndex, int vColIndex) { return false; } 
			};
			TableColumn databaseLogPathColumn = databaseLogPathOverrideTable.getColumnModel().getColumn(0);
			TableColumn pathOverrideColumn = databaseLogPathOverrideTable.getColumnModel().getColumn(1);			
			databaseLogPathColumn.setHeaderValue(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseLogPathColumn));
			databaseLogPathColumn.setPreferredWidth(400);
			pathOverrideColumn.setHeaderValue(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseLogPathOverrideColumn));
			pathOverrideColumn.setPreferredWidth(400);
			// Column count is always 2 here, so rows is 4 and the viewport is sized to show four
			// rows. At the default row height of 16 pixels that gives a height of 64, while the
			// width stays at the table's own preferred value.
			int rows =  databaseLogPathOverrideTable.getModel().getColumnCount() + 2;
			int height = 0;
			for (int row = 0; row < rows; row++) {
				height = height + databaseLogPathOverrideTable.getRowHeight(row);
			}
			databaseLogPathOverrideTable.setPreferredScrollableViewportSize(new Dimension(databaseLogPathOverrideTable.getPreferredScrollableViewportSize().width, height));
			// Single selection makes getSelectedRow the one row each button acts on.
			databaseLogPathOverrideTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			ListSelectionModel selectionModel = databaseLogPathOverrideTable.getSelectionModel();
			selectionModel.addListSelectionListener(new ListSelectionListener() {			
				public void valueChanged(ListSelectionEvent e) {
					enableDataLogPathOverrideButtons();
			    }
			});
			databaseLogPathOverrideTable.addMouseListener(new MouseAdapter() {
			    public void mouseClicked(MouseEvent e) {
			       // A double-click does the same as the Edit button.
			       if (e.getClickCount() == 2) {
			    	  launchEditDatabaseLogPathOverride();
			       }
			    }
			});
		}
		return databaseLogPathOverrideTable;
	}

	/**
	 * Row order matches getDatabaseLogPathOverrides, so the two arrays pair up by index.
	 */
	private String[] getDatabaseLogPaths() {
		DefaultTableModel model = (DefaultTableModel) getDatabaseLogPathOverrideTable().getModel();
		int numRows = model.getRowCount();
		String [] paths = new String[numRows];
		for(int i=0; i < numRows; i++) {
			paths[i] = model.getValueAt(i, 0).toString();
		}
		return paths;
	}

	
	/**
	 * Row order matches getDatabaseLogPaths, so the two arrays pair up by index.
	 */
	private String[] getDatabaseLogPathOverrides() {
		DefaultTableModel model = (DefaultTableModel) getDatabaseLogPathOverrideTable().getModel();
		int numRows = model.getRowCount();
		String [] overrides = new String[numRows];
		for(int i=0; i < numRows; i++) {
			overrides[i] = model.getValueAt(i, 1).toString();
		}
		return overrides;
	}

	private void setDatabaseLogPathOverrides(String [] paths, String [] overrides) {
		// If either array is null, the table is left as it is.
		if((paths == null) || (overrides == null)) {
			return;
		}
		DefaultTableModel model = (DefaultTableModel) getDatabaseLogPathOverrideTable().getModel();
		// Stops at the shorter array, so extra entries in either one are ignored. Rows are
		// appended after any rows already in the table, not replacing them.
		for(int i=0; i < paths.length && i < overrides.length; i++) {
			Vector<String> rowData = new Vector<String>();
			rowData.add(paths[i]);
			rowData.add(overrides[i]);
			model.addRow(rowData);			
		}
	}

	private JButton getTestDatabaseLogPathOverrideButton() {
		if (testDatabaseLogPathOverrideButton == null) {
			testDatabaseLogPathOverrideButton = new MnemonicJButton();
			testDatabaseLogPathOverrideButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseLogPathOverride_Test));
			testDatabaseLogPathOverrideButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					launchTestDatabaseLogPathOverride();
				}
			});
		}
		return testDatabaseLogPathOverrideButton;
	}

	
	/**
	 * Only the override path in column 1 is checked, first for existence and then for being a
	 * directory. A missing path reports "does not exist" rather than "not a directory". Without a
	 * selection no message is shown.
	 */
	private void launchTestDatabaseLogPathOverride() {
		int selectedRow = getDatabaseLogPathOverrideTable().getSelectedRow();
		if (selectedRow >= 0) {
			DefaultTableModel model = (DefaultTableModel) getDatabaseLogPathOverrideTable().getModel();
			String override = model.getValueAt(selectedRow,1).toString();
			File file = new File(override);
			String message;
			int messageType;
            if (!file.exists()) {
				message = TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseLogPathOverrideDoesNotExist, new Object [] {override});
				messageType = JOptionPane.ERROR_MESSAGE;
			}
			else if (!file.isDirectory()) {
				message = TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseLogPathOverrideIsNotADirectory, new Object [] {override});
				messageType = JOptionPane.ERROR_MESSAGE;
			}
			else {
				message = TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseLogPathOverrideIsValid, new Object [] {override});
				messageType = JOptionPane.INFORMATION_MESSAGE;
			}
			showMessageDialog(message, messageType);
		}
	}

	private JButton getAddDatabaseLogPathOverrideButton() {
		if (addDatabaseLogPathOverrideButton == null) {
			addDatabaseLogPathOverrideButton = new MnemonicJButton();
			addDatabaseLogPathOverrideButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseLogPathOverride_Add));
			addDatabaseLogPathOverrideButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					launchAddDatabaseLogPathOverride();
				}
			});
		}
		return addDatabaseLogPathOverrideButton;
	}

	/**
	 * Values are read right after setVisible returns. A row is added only when both fields are
	 * non-null and non-empty, so a blank field in either adds nothing.
	 */
	private void launchAddDatabaseLogPathOverride() {		
			TsMountPointOverrideDialog mpoDialog = createMountPointOverrideDialog();
			mpoDialog.setVisible(true);
			String mountPoint = mpoDialog.getMountPoint();
			String mountPointOverride = mpoDialog.getMountPointOverride();
			if ((mountPoint != null) && (mountPoint.length() != 0) &&
					(mountPointOverride != null) && (mountPointOverride.length() != 0)) {
				DefaultTableModel model = (DefaultTableModel) getDatabaseLogPathOverrideTable().getModel();
				Vector<String> rowData = new Vector<String>();
				rowData.add(mountPoint);
				rowData.add(mountPointOverride);
				model.addRow(rowData);
			}
		}

	
	/**
	 * Add and Edit share this dialog, with its title and labels set for database log paths instead
	 * of mount points.
	 */
	private TsMountPointOverrideDialog createMountPointOverrideDialog() {
		return new TsMountPointOverrideDialog(this) {		
			protected String getDialogTitle(){
				return TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseLogPathOverrideTitle);
			}
			
			protected String getMountPointLabelText(){
				return TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseLogPathLabel);
			}
			
			protected String getMountPointOverrideLabelText(){
				return TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseLogPathOverrideLabel);
			}
		};
	}

	private JButton getEditDatabaseLogPathOverrideButton() {
		if (editDatabaseLogPathOverrideButton == null) {
			editDatabaseLogPathOverrideButton = new MnemonicJButton();
			editDatabaseLogPathOverrideButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseLogPathOverride_Edit));
			editDatabaseLogPathOverrideButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					launchEditDatabaseLogPathOverride();
				}
			});
		}
		return editDatabaseLogPathOverrideButton;
	}

	/**
	 * The dialog opens preloaded with the selected row. Both cells are replaced together only if
	 * both new values are non-empty; otherwise the row keeps its old values.
	 */
	private void launchEditDatabaseLogPathOverride() {
		int selectedRow = getDatabaseLogPathOverrideTable().getSelectedRow();
		// With no selection there is nothing to edit. This also covers a double-click that did not
		// select a row.
		if (selectedRow < 0) {
			return;
		}
		DefaultTableModel model = (DefaultTableModel) getDatabaseLogPathOverrideTable().getModel();
		String original = model.getValueAt(selectedRow,0).toString();
		String override = model.getValueAt(selectedRow,1).toString();
		
		TsMountPointOverrideDialog mpoDialog = createMountPointOverrideDialog();
		mpoDialog.setMountPoint(original);
		mpoDialog.setMountPointOverride(override);
		mpoDialog.setVisible(true);
		String mountPoint = mpoDialog.getMountPoint();
		String mountPointOverride = mpoDialog.getMountPointOverride();
		if ((mountPoint != null) && (mountPoint.length() != 0) &&
				(mountPointOverride != null) && (mountPointOverride.length() != 0)) {
			model.setValueAt(mountPoint, selectedRow, 0);
			model.setValueAt(mountPointOverride, selectedRow, 1);
		}
	}

	private JButton getDeleteDatabaseLogPathOverrideButton() {
		if (deleteDatabaseLogPathOverrideButton == null) {
			deleteDatabaseLogPathOverrideButton = new MnemonicJButton();
			deleteDatabaseLogPathOverrideButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseLogPathOverride_Delete));
			deleteDatabaseLogPathOverrideButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					deleteDatabaseLogPathOverride();
				}
			});
		}
		return deleteDatabaseLogPathOverrideButton;
	}

	
	/**
	 * Does nothing when no row is selected.
	 */
	private void deleteDatabaseLogPathOverride() {
		int selectedRow = getDatabaseLogPathOverrideTable().getSelectedRow();
		if (selectedRow >= 0) {
			DefaultTableModel model = (DefaultTableModel) getDatabaseLogPathOverrideTable().getModel();
			model.removeRow(selectedRow);
		}
	}

	/**
	 * Edit, Delete and Test act on the selected row, so they are enabled only while a row is
	 * selected. The selection listener keeps this in step.
	 */
	private void enableDataLogPathOverrideButtons(){
		boolean hasSelection = getDatabaseLogPathOverrideTable().getSelectedRow() >= 0;
		getEditDatabaseLogPathOverrideButton().setEnabled(hasSelection);
		getDeleteDatabaseLogPathOverrideButton().setEnabled(hasSelection);
		getTestDatabaseLogPathOverrideButton().setEnabled(hasSelection);		
	}

	private JPanel getAdvancedConfigPanel() {
		if (advancedConfigPanel == null) {
			advancedConfigPanel = new JPanel();
			advancedConfigPanel.setLayout(new GridBagLayout());
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.insets = new Insets(5, 10, 5, 10);
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.weighty = 1.0;
			
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridy = 1;
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			gridBagConstraints3.insets = new Insets(5, 10, 5, 10);
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.weighty = 1.0;

			// Both flags are read only on the first build. Changing them afterwards does not add
			// or remove subpanels from the cached panel.
			if(alwaysOnApplicable){
				advancedConfigPanel.add(getAlwaysOnConfigPanel(), gridBagConstraints2);
			}
			
			// Row 1 is used even when the always-on panel is absent. Both subpanels have weighty
			// 1.0, so they share any extra height equally.
			if(databaseLogPathOverrideApplicable){
				advancedConfigPanel.add(getDatabaseLogPathOverridePanel(), gridBagConstraints3);
			}
		}
		return advancedConfigPanel;
	}

	private JPanel getDeploymentEnvironmentPanel() {
		if (deploymentEnvironmentPanel == null) {
			deploymentEnvironmentPanel = new JPanel();
			deploymentEnvironmentPanel.setLayout(new GridBagLayout());
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 0;
			// With weighty 1.0 the cell takes the spare height. NORTH plus HORIZONTAL fill keeps
			// the panel at the top, stretched only in width.
			gridBagConstraints2.anchor = GridBagConstraints.NORTH;
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.insets = new Insets(5, 10, 5, 10);
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.weighty = 1.0;
			deploymentEnvironmentPanel.add(getZosConfigPanel(), gridBagConstraints2);
		}
		return deploymentEnvironmentPanel;
	}

	
	/**
	 * The panel is built once, on first call. Later calls return the same instance with its fields
	 * and their current text.
	 */
	private JPanel getZosConfigPanel() {
		if (zosPanel == null) {
			zosPanel = new JPanel();
        	zosPanel.setLayout(new GridBagLayout());
        	zosPanel.setBorder(BorderFactory.createTitledBorder(TSUtils.getLocalizedString(ResourceKey.ConfigConstants_zosConfiguration)));
        	
        	GridBagConstraints zosHostLabelConstraints = new GridBagConstraints();
        	zosHostLabelConstraints.anchor = GridBagConstraints.WEST;
        	zosHostLabelConstraints.gridx = 0;
        	zosHostLabelConstraints.gridy = 0;
        	zosHostLabelConstraints.insets = new Insets(0, 10, 5, 5);
        	GridBagConstraints zosHostTextFieldConstraints = new GridBagConstraints();
        	zosHostTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        	zosHostTextFieldConstraints.gridx = 1;
        	zosHostTextFieldConstraints.gridy = 0;
        	zosHostTextFieldConstraints.weightx = 1.0;
        	zosHostTextFieldConstraints.anchor = GridBagConstraints.WEST;
        	zosHostTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
        	GridBagConstraints zosUserLabelConstraints = new GridBagConstraints();
        	zosUserLabelConstraints.anchor = GridBagConstraints.WEST;
        	zosUserLabelConstraints.gridx = 0;
        	zosUserLabelConstraints.gridy = 1;
        	zosUserLabelConstraints.insets = new Insets(0, 10, 5, 5);
        	GridBagConstraints zosUserTextFieldConstraints = new GridBagConstraints();
        	zosUserTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        	zosUserTextFieldConstraints.gridx = 1;
        	zosUserTextFieldConstraints.gridy = 1;
        	zosUserTextFieldConstraints.weightx = 1.0;
        	zosUserTextFieldConstraints.anchor = GridBagConstraints.WEST;
        	zosUserTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
        	GridBagConstraints zosSchemaLabelConstraints = new GridBagConstraints();
        	zosSchemaLabelConstraints.anchor = GridBagConstraints.WEST;
        	zosSchemaLabelConstraints.gridx = 0;
        	zosSchemaLabelConstraints.gridy = 2;
        	zosSchemaLabelConstraints.insets = new Insets(0, 10, 5, 5);
        	GridBagConstraints zosSchemaTextFieldConstraints = new GridBagConstraints();
        	zosSchemaTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        	zosSchemaTextFieldConstraints.gridx = 1;
        	zosSchemaTextFieldConstraints.gridy = 2;
        	zosSchemaTextFieldConstraints.weightx = 1.0;
        	zosSchemaTextFieldConstraints.anchor = GridBagConstraints.WEST;
        	zosSchemaTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
        	GridBagConstraints zosSshPortLabelConstraints = new GridBagConstraints();
        	zosSshPortLabelConstraints.anchor = GridBagConstraints.WEST;
        	zosSshPortLabelConstraints.gridx = 0;
        	// GridBagLayout gives no space to empty rows, so the gaps in gridy values (6, 12–15)
        	// only set the order. They do not add blank space.
        	zosSshPortLabelConstraints.gridy = 6;
        	zosSshPortLabelConstraints.insets = new Insets(0, 10, 5, 5);
        	GridBagConstraints zosSshPortTextFieldConstraints = new GridBagConstraints();
        	// Unlike the other text fields, this one has no horizontal fill, so it keeps the
        	// narrower 10-column width of the port field.
        	zosSshPortTextFieldConstraints.gridx = 1;
        	zosSshPortTextFieldConstraints.gridy = 6;
        	zosSshPortTextFieldConstraints.weightx = 1.0;
        	zosSshPortTextFieldConstraints.anchor = GridBagConstraints.WEST;
        	zosSshPortTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
        	GridBagConstraints zosWlmEnvironmentLabelConstraints = new GridBagConstraints();
        	zosWlmEnvironmentLabelConstraints.anchor = GridBagConstraints.WEST;
        	zosWlmEnvironmentLabelConstraints.gridx = 0;
        	zosWlmEnvironmentLabelConstraints.gridy = 13;
        	// The left inset of 20, against 10 for the other labels, indents the WLM environment
        	// and load library labels under their descriptions.
        	zosWlmEnvironmentLabelConstraints.insets = new Insets(0, 20, 5, 5);
        	GridBagConstraints zosWlmEnvironmentTextFieldConstraints = new GridBagConstraints();
        	zosWlmEnvironmentTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        	zosWlmEnvironmentTextFieldConstraints.gridx = 1;
        	zosWlmEnvironmentTextFieldConstraints.gridy = 13;
        	zosWlmEnvironmentTextFieldConstraints.weightx = 1.0;
        	zosWlmEnvironmentTextFieldConstraints.anchor = GridBagConstraints.WEST;
        	zosWlmEnvironmentTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
        	GridBagConstraints zosWlmEnvironmentDescriptionLabelConstraints = new GridBagConstraints();
        	zosWlmEnvironmentDescriptionLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
        	zosWlmEnvironmentDescriptionLabelConstraints.anchor = GridBagConstraints.WEST;
        	zosWlmEnvironmentDescriptionLabelConstraints.gridx = 0;
        	// Spanning both columns lets the wrapped description use the full panel width.
        	zosWlmEnvironmentDescriptionLabelConstraints.gridwidth = 2;
        	// Row 12 is one row above the WLM environment field at row 13, so the description
        	// appears above the field it explains.
        	zosWlmEnvironmentDescriptionLabelConstraints.gridy = 12;
        	zosWlmEnvironmentDescriptionLabelConstraints.insets = new Insets(0, 10, 5, 5);
        	GridBagConstraints zosLoadLibraryLabelConstraints = new GridBagConstraints();
        	zosLoadLibraryLabelConstraints.anchor = GridBagConstraints.WEST;
        	zosLoadLibraryLabelConstraints.gridx = 0;
        	zosLoadLibraryLabelConstraints.gridy = 15;
        	zosLoadLibraryLabelConstraints.insets = new Insets(0, 20, 5, 5);
        	GridBagConstraints zosLoadLibraryTextFieldConstraints = new GridBagConstraints();
        	zosLoadLibraryTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        	zosLoadLibraryTextFieldConstraints.gridx = 1;
        	zosLoadLibraryTextFieldConstraints.gridy = 15;
        	zosLoadLibraryTextFieldConstraints.weightx = 1.0;
        	zosLoadLibraryTextFieldConstraints.anchor = GridBagConstraints.WEST;
        	zosLoadLibraryTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
        	GridBagConstraints zosLoadLibraryDescriptionLabelConstraints = new GridBagConstraints();
        	zosLoadLibraryDescriptionLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
        	zosLoadLibraryDescriptionLabelConstraints.anchor = GridBagConstraints.WEST;
        	zosLoadLibraryDescriptionLabelConstraints.gridx = 0;
        	zosLoadLibraryDescriptionLabelConstraints.gridwidth = 2;
        	// Row 14 places this description directly above the load library field at row 15.
        	zosLoadLibraryDescriptionLabelConstraints.gridy = 14;
        	zosLoadLibraryDescriptionLabelConstraints.insets = new Insets(0, 10, 5, 5);
        	
        	zosHostLabel = new MnemonicJLabel();
        	zosHostLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_zosHostLabel));
        	zosPanel.add(zosHostLabel, zosHostLabelConstraints);
        	zosPanel.add(getZosHostTextField(), zosHostTextFieldConstraints);
        	// This must come after the getter call on the line above. The getter creates
        	// zosHostTextField; before that the field is still null. The same order holds for the
        	// other label/field pairs.
        	zosHostLabel.setLabelFor(zosHostTextField);
        	// Host, user and schema are shown read-only. SSH port, WLM environment and load
        	// library stay editable.
        	zosHostTextField.setEditable(false);
        	
        	zosUserLabel = new MnemonicJLabel();
        	zosUserLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_zosUserLabel));
        	zosPanel.add(zosUserLabel, zosUserLabelConstraints);
        	zosPanel.add(getZosUserTextField(), zosUserTextFieldConstraints);
        	zosUserLabel.setLabelFor(zosUserTextField);
        	zosUserTextField.setEditable(false);
        	
        	zosSchemaLabel = new MnemonicJLabel();
        	zosSchemaLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_zosSchemaLabel));
        	zosPanel.add(zosSchemaLabel, zosSchemaLabelConstraints);
        	zosPanel.add(getZosSchemaTextField(), zosSchemaTextFieldConstraints);
        	zosSchemaLabel.setLabelFor(zosSchemaTextField);
        	zosSchemaTextField.setEditable(false);
        	
        	zosSshPortLabel = new MnemonicJLabel();
        	zosSshPortLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_zosSshPortLabel));
        	zosPanel.add(zosSshPortLabel, zosSshPortLabelConstraints);
        	zosPanel.add(getZosSshPortTextField(), zosSshPortTextFieldConstraints);
        	zosSshPortLabel.setLabelFor(zosSshPortTextField);
        	
        	zosWlmEnvironmentLabel = new MnemonicJLabel();
        	zosWlmEnvironmentLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_zosWlmEnvironmentLabel));
        	zosPanel.add(zosWlmEnvironmentLabel, zosWlmEnvironmentLabelConstraints);
        	zosPanel.add(getZosWlmEnvironmentTextField(), zosWlmEnvironmentTextFieldConstraints);
        	zosWlmEnvironmentLabel.setLabelFor(zosWlmEnvironmentTextField);
        	zosWlmEnvironmentDescriptionLabel = createDescriptionLabel(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_zosWlmEnvironmentDescriptionLabel));
        	zosPanel.add(zosWlmEnvironmentDescriptionLabel, zosWlmEnvironmentDescriptionLabelConstraints);
        	
        	zosLoadLibraryLabel = new MnemonicJLabel();
        	zosLoadLibraryLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_zosLoadLibraryLabel));
        	zosPanel.add(zosLoadLibraryLabel, zosLoadLibraryLabelConstraints);
        	zosPanel.add(getZosLoadLibraryTextField(), zosLoadLibraryTextFieldConstraints);
        	zosLoadLibraryLabel.setLabelFor(zosLoadLibraryTextField);
        	zosLoadLibraryDescriptionLabel = createDescriptionLabel(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_zosLoadLibraryDescriptionLabel));
        	zosPanel.add(zosLoadLibraryDescriptionLabel, zosLoadLibraryDescriptionLabelConstraints);
        }
		
		return zosPanel;
	}

	
    /**
     * Creates a description text area.
     * @param description description text
     * @return a description text area
     */
    private JTextArea createDescriptionLabel(String description) {
    	// The text area is set up to look like a label that wraps: word wrap, read-only,
    	// transparent, and left out of focus traversal. It uses the label font because a text
    	// area's default font differs from a label's.
    	final JTextArea descriptionLabel = new JTextArea();
    	descriptionLabel.setText(description);
    	descriptionLabel.setLineWrap(true);
    	descriptionLabel.setWrapStyleWord(true);
    	descriptionLabel.setEditable(false);
    	// A null cursor makes the text area inherit its parent's cursor, so it shows no text
    	// I-beam.
    	descriptionLabel.setCursor(null);
    	descriptionLabel.setOpaque(false);
    	descriptionLabel.setFocusable(false);
    	descriptionLabel.setFont(labelFont);
    	
    	return descriptionLabel;
    }

	
	/**
	 * Each text field getter creates its field on first call and returns that same instance
	 * afterwards. The panel and the setters therefore share one component per field.
	 */
	private TsTextField getZosHostTextField() {
		if (zosHostTextField == null) {
			zosHostTextField = new TsTextField(20);
		}
		return zosHostTextField;
	}

	private TsTextField getZosUserTextField() {
		if (zosUserTextField == null) {
			zosUserTextField = new TsTextField(20);
		}
		return zosUserTextField;
	}

	private TsTextField getZosSchemaTextField() {
		if (zosSchemaTextField == null) {
			zosSchemaTextField = new TsTextField(20);
		}
		return zosSchemaTextField;
	}

	
	/**
	 * The port field is created with 10 columns; the other fields use 20.
	 */
	private TsTextField getZosSshPortTextField() {
		if (zosSshPortTextField == null) {
			zosSshPortTextField = new TsTextField(10);
		}
		return zosSshPortTextField;
	}

	private TsTextField getZosWlmEnvironmentTextField() {
		if (zosWlmEnvironmentTextField == null) {
			zosWlmEnvironmentTextField = new TsTextField(20);
		}
		return zosWlmEnvironmentTextField;
	}

	private TsTextField getZosLoadLibraryTextField() {
		if (zosLoadLibraryTextField == null) {
			zosLoadLibraryTextField = new TsTextField(20);
		}
		return zosLoadLibraryTextField;
	}

	private void setZosSshPort(String value) {
		// Until db2zParamsApplicable is set to true, this and the other z/OS setters do nothing.
		// Its default is false.
		if (db2zParamsApplicable == false) {
			return;
		}

		// A null or empty value leaves the field's current text unchanged, so these setters cannot
		// clear a field.
		if ((value != null) && (value.isEmpty() == false)) {
			getZosSshPortTextField().setText(value);
		}
	}

	private void setZosWlmEnvironment(String value) {
		if (db2zParamsApplicable == false) {
			return;
		}

		if ((value != null) && (value.isEmpty() == false)) {
			getZosWlmEnvironmentTextField().setText(value);
		}
	}

	private void setZosLoadLibrary(String value) {
		if (db2zParamsApplicable == false) {
			return;
		}

		if ((value != null) && (value.isEmpty() == false)) {
			getZosLoadLibraryTextField().setText(value);
		}
	}

	private JScrollPane getTransactionLogBackupCandidatesScrollPane() {
		if (transactionLogBackupCandidatesScrollPane == null) {
			// The horizontal scrollbar is never shown, so the columns shrink to fit the viewport
			// width. The two preferred widths of 400 act only as a ratio.
			transactionLogBackupCandidatesScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			// A white viewport makes the empty area below the last row match the table background.
			transactionLogBackupCandidatesScrollPane.getViewport().setBackground(Color.white);
			transactionLogBackupCandidatesScrollPane.setViewportView(getTransactionLogBackupCandidatesTable());
		}
		return transactionLogBackupCandidatesScrollPane;
	}

	private JTable getTransactionLogBackupCandidatesTable() {
		if (transactionLogBackupCandidatesTable == null) {
			// The model starts with zero rows and two columns: host in column 0 and port in column
			// 1.
			transactionLogBackupCandidatesTable = new JTable(new DefaultTableModel(0, 2)) {
				/**
				 * Cell editing disabled
				 */
				public boolean isCellEditable(int rowIndex, int vColIndex) {
		        	return false;
		        }
			};
			TableColumn serverHostColumn = transactionLogBackupCandidatesTable.getColumnModel().getColumn(0);
			TableColumn serverPortColumn = transactionLogBackupCandidatesTable.getColumnModel().getColumn(1);
			serverHostColumn.setHeaderValue(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TransactionLogBackupHostColumn));
			serverHostColumn.setPreferredWidth(400);
			serverPortColumn.setHeaderValue(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TransactionLogBackupPortColumn));
			serverPortColumn.setPreferredWidth(400);
			int paneHeight = 0;
			// The viewport is sized to show four rows: the column count (2) plus 2. With a
			// 16-pixel row height that gives 4 × 16 = 64 pixels. The loop asks for row heights by
			// index while the model is still empty, so each call returns the table's row height.
			int nRows = transactionLogBackupCandidatesTable.getModel().getColumnCount() + 2;
			for (int rowId = 0; rowId < nRows; rowId++) {
				paneHeight = paneHeight + transactionLogBackupCandidatesTable.getRowHeight(rowId);
			}
			transactionLogBackupCandidatesTable.setPreferredScrollableViewportSize(new Dimension(transactionLogBackupCandidatesTable.getPreferredScrollableViewportSize().width, paneHeight));
			transactionLogBackupCandidatesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			ListSelectionModel listSelectionModel = transactionLogBackupCandidatesTable.getSelectionModel();
			listSelectionModel.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					enableTransactionLogBackupCandidateButtons();
				}
			});
			transactionLogBackupCandidatesTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(final MouseEvent e) {
					// Only an exact double-click opens the editor. A triple-click reports a count
					// of 3 and does nothing.
					if (e.getClickCount() == 2) {
						launchEditTransactionLogBackupCandidate();
					}
				}
			});
        }
		return transactionLogBackupCandidatesTable;
	}

	private void enableTransactionLogBackupCandidateButtons() {
		// getSelectedRow() returns -1 when nothing is selected.
		boolean hasSelection = (getTransactionLogBackupCandidatesTable().getSelectedRow() >= 0);
		getDeleteTransactionLogBackupCandidateButton().setEnabled(hasSelection);
		getEditTransactionLogBackupCandidateButton().setEnabled(hasSelection);
		// Delete, edit and test are enabled only while a row is selected. This runs on every
		// change of the selection model.
		getTestTransactionLogBackupCandidateButton().setEnabled(hasSelection);
	}

	private JButton getAddTransactionLogBackupCandidateButton() {
		if (addTransactionLogBackupCandidateButton == null) {
			addTransactionLogBackupCandidateButton = new MnemonicJButton();
			addTransactionLogBackupCandidateButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_AddTransactionLogBackupCandidateButtonText));
			addTransactionLogBackupCandidateButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					launchAddTransactionLogBackupCandidate();
				}
			});
		}
		return addTransactionLogBackupCandidateButton;
	}

	private JButton getEditTransactionLogBackupCandidateButton() {
		if (editTransactionLogBackupCandidateButton == null) {
			editTransactionLogBackupCandidateButton = new MnemonicJButton();
			editTransactionLogBackupCandidateButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EditTransactionLogBackupCandidateButtonText));
			editTransactionLogBackupCandidateButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					launchEditTransactionLogBackupCandidate();
				}
			});
		}
		return editTransactionLogBackupCandidateButton;
	}

	private JButton getDeleteTransactionLogBackupCandidateButton() {
		if (deleteTransactionLogBackupCandidateButton == null) {
			deleteTransactionLogBackupCandidateButton = new MnemonicJButton();
			deleteTransactionLogBackupCandidateButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DeleteTransactionLogBackupCandidateButtonText));
			deleteTransactionLogBackupCandidateButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// We get the selected rows of the table
					int[] selectedRows = getTransactionLogBackupCandidatesTable().getSelectedRows();
					// With no selection, getSelectedRows() returns an empty array and the button
					// does nothing.
					if (selectedRows.length <= 0) {
						return;
					}
					// We can now remove the selected rows one at a time
					DefaultTableModel model = (DefaultTableModel) getTransactionLogBackupCandidatesTable().getModel();
					// Each row is removed by its original index. That is correct here only because
					// the table is in single selection mode, so at most one index arrives. If
					// several ascending indices came in, each removal would shift the rows after
					// it, and later indices would point to the wrong row or past the end.
					for (int rowIndex : selectedRows) {
						model.removeRow(rowIndex);
					}
				}
			});
		}
		return deleteTransactionLogBackupCandidateButton;
	}

    private JButton getTestTransactionLogBackupCandidateButton()
    {
        if (testTransactionLogBackupCandidateButton == null)
        {
            testTransactionLogBackupCandidateButton = new MnemonicJButton();
            testTransactionLogBackupCandidateButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TestTransactionLogBackupCandidateButtonText));
            testTransactionLogBackupCandidateButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // A row must be selected when this fires, since the selected index is used
                    // directly to read the model.
                    int selectedRow = getTransactionLogBackupCandidatesTable().getSelectedRow();
                    DefaultTableModel model = (DefaultTableModel)getTransactionLogBackupCandidatesTable().getModel();
                    String selectedHost = (String)model.getValueAt(selectedRow, 0);
                    String selectedPort = (String)model.getValueAt(selectedRow, 1);

                    MssqlArchiveLogHost mssqlArchiveLogHost = new MssqlArchiveLogHost();
                    mssqlArchiveLogHost.setHost(selectedHost);
                    // Ports are kept as strings in the table, so a non-numeric value makes
                    // parseInt throw NumberFormatException here.
                    mssqlArchiveLogHost.setPort(Integer.parseInt(selectedPort));
                    // The id is the zero-based row index, while getMSSQLArchiveLogHosts numbers
                    // hosts from 1, so the same row gets different ids in the two places.
                    mssqlArchiveLogHost.setArchiveLogHostId(Integer.valueOf(selectedRow));

                    testMSSQLArchiveLogCandidateConfigInfo(mssqlArchiveLogHost);
                    // The return value of the test call is ignored; if the test could not start,
                    // the status, error and warnings keep whatever values they had before,
                    // including -1 before any run.
                    if (testConfigInfoStatus == MsgTestConfigInfo.STATUS_ERROR)
                    {
                        String combinedMessage = "";
                        
                        // On failure an error message takes priority and the warnings are then not
                        // shown; a failure with neither an error nor warnings shows nothing.
                        if (testConfigInfoError != null
                            && testConfigInfoError.length() > 0)
                        {
                            showMessageDialog(testConfigInfoError,
                                              JOptionPane.ERROR_MESSAGE);
                        }
                        else if (testConfigInfoWarnings != null
                                 && testConfigInfoWarnings.length > 0)
                        {
                            for (String message : testConfigInfoWarnings)
                            {
                                // Warnings are joined one per line with CRLF into a single message
                                // box.
                                combinedMessage += message + "\r\n";
                            }
                            showMessageDialog(combinedMessage,
                                              JOptionPane.WARNING_MESSAGE);
                        }
                    }
                    else if (testConfigInfoStatus == MsgTestConfigInfo.STATUS_OK)
                    {
                        String combinedMessage = "";

                        if (testConfigInfoWarnings != null && testConfigInfoWarnings.length > 0)
                        {
                            for (String message : testConfigInfoWarnings)
                            {
                                // Warnings are joined one per line with CRLF; a success message is
                                // shown only when there are none.
                                combinedMessage += message + "\r\n";
                            }
                            showMessageDialog(combinedMessage,
                                              JOptionPane.WARNING_MESSAGE);
                        }
                        else
                        {
                            // Test config info succeeded.  Show success message.
                            showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TestTransactionLogBackupCandidate),
                                              TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ValidatingConfigInfoTitle),
                                              JOptionPane.INFORMATION_MESSAGE);
                        }
                    }
                }
            });
        }
        return testTransactionLogBackupCandidateButton;
    }

    private void setMSSQLArchiveLogHosts(MssqlArchiveLogHost[] mssqlArchiveLogHosts)
    {
        // A null or empty array leaves the table as it is, and a non-empty one appends rows
        // without clearing the existing ones.
        if (mssqlArchiveLogHosts == null || mssqlArchiveLogHosts.length == 0)
        {
            return;
        }
        DefaultTableModel model = (DefaultTableModel)this.getTransactionLogBackupCandidatesTable().getModel();
        // Populate the table model
        for (MssqlArchiveLogHost mssqlArchiveLogHost : mssqlArchiveLogHosts)
        {
            Vector<String> rowData = new Vector<String>();
            rowData.add(mssqlArchiveLogHost.getHost());
            // The port is stored as text because the table holds strings; getMSSQLArchiveLogHosts
            // parses it back.
            rowData.add(String.valueOf(mssqlArchiveLogHost.getPort()));
            model.addRow(rowData);
        }
    }

    private MssqlArchiveLogHost[] getMSSQLArchiveLogHosts()
    {
        DefaultTableModel model = (DefaultTableModel)this.getTransactionLogBackupCandidatesTable().getModel();
        int numRows = model.getRowCount();

        MssqlArchiveLogHost[] mssqlArchiveLogHosts = new MssqlArchiveLogHost[numRows];

        for(int i = 0; i < numRows; i++)
        {
          MssqlArchiveLogHost temp = new MssqlArchiveLogHost();
          temp.setHost((String)model.getValueAt(i, 0));
          temp.setPort(Integer.parseInt((String)model.getValueAt(i, 1)));
          // Ids are assigned from 1 in current table order, so row 0 gets id 1 and reordering rows
          // changes the ids.
          temp.setArchiveLogHostId(i + 1);

          mssqlArchiveLogHosts[i] = temp;
        }
        return mssqlArchiveLogHosts;
    }

    private TsTextField getMicrosoftSQLArchiveLogDirectoryTextField()
    {
        if (microsoftSQLArchiveLogDirectoryTextField == null)
        {
            microsoftSQLArchiveLogDirectoryTextField = new TsTextField(35);
        }
        return microsoftSQLArchiveLogDirectoryTextField;
    }

    private MnemonicJButton getMicrosoftSQLArchiveLogDirectoryBrowseButton()
    {
        if (microsoftSQLArchiveLogDirectoryBrowseButton == null)
        {
            microsoftSQLArchiveLogDirectoryBrowseButton = new MnemonicJButton();
            microsoftSQLArchiveLogDirectoryBrowseButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_BrowseButtonText));
            microsoftSQLArchiveLogDirectoryBrowseButton.addActionListener(new ActionListener()
            {
            	public void actionPerformed(ActionEvent e)
            	{
					JFileChooser fileChooser = new JFileChooser();
					File curDir = new File(getMicrosoftSQLArchiveLogDirectoryPath());
					// The chooser starts in the current path only if it is an existing directory;
					// otherwise it opens at its default location.
					if (curDir.exists() && curDir.isDirectory())
					{
						fileChooser.setCurrentDirectory(curDir);
					}
					fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					fileChooser.setDialogTitle(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TransactionLogBackupCandidateArchiveLogDirectoryTitle));
					fileChooser.setApproveButtonText(ConfigConstants.BUTTON_SELECT);
					int result = fileChooser.showDialog(TsInstanceConfigurationDialog.this, null);

					// Cancel or a chooser error leaves the text field unchanged.
					if (result != JFileChooser.APPROVE_OPTION)
					{
						return;
					}

					File newDir = fileChooser.getSelectedFile();
					if (newDir != null)
					{
						setMicrosoftSQLArchiveLogDirectoryPath(newDir.getAbsolutePath());
					}
            	}
            });
        }
        return microsoftSQLArchiveLogDirectoryBrowseButton;
    }

    /**
     * Get the path in the Microsoft SQL Archive Log Directory text field.
     *
     * @return
     *   The path in the Microsoft SQL Archive Log Directory text field, or null if Always On is not applicable
     */
    private String getMicrosoftSQLArchiveLogDirectoryPath()
    {
        // When Always On is not applicable the field is ignored and null is returned, even if it
        // holds text.
        if (alwaysOnApplicable)
        {
            return getMicrosoftSQLArchiveLogDirectoryTextField().getText();
        }

        return null;
    }

    /**
     * Set the text in the Microsoft SQL Archive Log Directory text field.
     *
     * @param archiveLogDirectory
     *   The text to set in the Microsoft SQL Archive Log Directory text field
     */
    private void setMicrosoftSQLArchiveLogDirectoryPath(String archiveLogDirectory)
    {
        // When Always On is not applicable the call is silently ignored.
        if (alwaysOnApplicable)
        {
            getMicrosoftSQLArchiveLogDirectoryTextField().setText(archiveLogDirectory);
        }
    }

    /**
     * All five buttons are given the largest preferred size among them so they line up at equal
     * width.
     */
    private void setPreferredSizeForAlwaysOnButtons()
    {
        Dimension dimension = new Dimension();
        dimension = GuiUtilities.getMaxPreferredSize(getAddTransactionLogBackupCandidateButton(), dimension);
        dimension = GuiUtilities.getMaxPreferredSize(getEditTransactionLogBackupCandidateButton(), dimension);
        dimension = GuiUtilities.getMaxPreferredSize(getDeleteTransactionLogBackupCandidateButton(), dimension);
        dimension = GuiUtilities.getMaxPreferredSize(getTestTransactionLogBackupCandidateButton(), dimension);
        dimension = GuiUtilities.getMaxPreferredSize(getMicrosoftSQLArchiveLogDirectoryBrowseButton(), dimension);
        setPreferredButtonSize(getAddTransactionLogBackupCandidateButton(), dimension);
        setPreferredButtonSize(getEditTransactionLogBackupCandidateButton(), dimension);
        setPreferredButtonSize(getDeleteTransactionLogBackupCandidateButton(), dimension);
        setPreferredButtonSize(getMicrosoftSQLArchiveLogDirectoryBrowseButton(), dimension);
        setPreferredButtonSize(getTestTransactionLogBackupCandidateButton(), dimension);
    }

    private void launchAddTransactionLogBackupCandidate()
    {
        TsTransactionLogBackupCandidateDialog tlbcDialog = new TsTransactionLogBackupCandidateDialog(this, false);
        tlbcDialog.setVisible(true);

        String host = tlbcDialog.getHost();
        String port = tlbcDialog.getPort();
        // A null or empty host or port from the dialog counts as cancel and leaves the table
        // unchanged.
        if (host == null || host.length() == 0 || port == null || port.length() == 0)
        {
            return;
        }

        DefaultTableModel model = (DefaultTableModel)this.getTransactionLogBackupCandidatesTable().getModel();

        Vector<String> rowData = new Vector<String>();
        rowData.add(host);
        rowData.add(port);
        model.addRow(rowData);
    }

    private void launchEditTransactionLogBackupCandidate()
    {
        int selectedRow = getTransactionLogBackupCandidatesTable().getSelectedRow();

        DefaultTableModel model = (DefaultTableModel)getTransactionLogBackupCandidatesTable().getModel();
        String selectedHost = (String)model.getValueAt(selectedRow, 0);
        String selectedPort = (String)model.getValueAt(selectedRow, 1);

        /** Show edit transaction log backup candidate dialog */
        TsTransactionLogBackupCandidateDialog tlbcDialog = new TsTransactionLogBackupCandidateDialog(this, true);
        tlbcDialog.setHost(selectedHost);
        tlbcDialog.setPort(selectedPort);
        tlbcDialog.setVisible(true);

        String host = tlbcDialog.getHost();
        String port = tlbcDialog.getPort();
        // A null or empty host or port counts as cancel, so the original row is kept.
        if (host == null || host.length() == 0 || port == null || port.length() == 0)
        {
            return;
        }

        /** Replace the row in the JTable with new values */
        model.removeRow(selectedRow);

        Vector<String> rowData = new Vector<String>();
        rowData.add(host);
        rowData.add(port);
        model.addRow(rowData);
    }

    /**
     * Test the MSSQL Archive Log Candidate configuration information. The result from test configuration info
     * will be set to testConfigInfoStatus, testConfigInfoError and testConfigInfoWarnings.
     * 
     * Side effect of this method:
     * 
     * If test configuration info is launched successfully, i.e. the return value for this method is true,
     * the caller needs to check the result from test configuration info by obtaining the values from 
     * testConfigInfoStatus, testConfigInfoError and testConfigInfoWarnings.
     *
     * @param mssqlArchiveLogHost
     *   Microsoft SQL Archive log host
     *
     * @return
     *   True: the test was launched;
     *   False: the temporary instance could not be created or its connection values could not be set.
     */

    protected boolean testMSSQLArchiveLogCandidateConfigInfo(MssqlArchiveLogHost mssqlArchiveLogHost)
    {
        TsInstanceConfig tempInstance;

        try
        {
            tempInstance = TsInstallConfig.createTempInstance();
        }
        catch (TsConfigServicesException e)
        {
            Trace.traceAlways(e);
            String msg = TSUtils.getRecursiveLocalizedString(e.getLocalizableMessage());
            showMessageDialog(msg,
                              JOptionPane.ERROR_MESSAGE);
            return false;
        }
        catch (IOException e)
        {
            Trace.traceAlways(e);
            showMessageDialog(e.getMessage(),
                              JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Now set DB connection info well enough to make test connections
        boolean success = setDbConnectionRelatedValues(tempInstance, false, false);
        tempInstance.setArchiveDirectory(getArchiveDirectory());

        // Only the one candidate being tested is given to the temporary instance, not the whole
        // table.
        tempInstance.setMssqlArchiveLogHosts(new MssqlArchiveLogHost[]{ mssqlArchiveLogHost });
        // The archive directory and host are set before this check, but the instance is discarded
        // anyway when the connection values could not be set.
        if (!success)
        {
            tempInstance.deleteInstanceIfPossible();
            return false;
        }
        tempInstance.skipSaveServerValues();
        tempInstance.requestTestConfigInfo();

        final TsInstanceConfig tempInstance_ = tempInstance;
        final ProgressDialog testConfigInfo = new ProgressDialog(this,
                                                                 TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ValidatingConfigInfo));
        testConfigInfo.setTitle(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ValidatingConfigInfoTitle));
        // The commit runs off the event thread so the progress dialog can be displayed while it
        // works.
        new TsThread("Config Tool Apply")
        {
            @Override
            public void runThread()
            {
                try
                {
                    try
                    {
                        tempInstance_.commit(new ArrayList<String>(), new CommitUserInteractions());
                    }
                    catch (TsConfigUserException e)
                    {
                        Trace.traceAlways(e);
                        // The progress dialog is closed on every path before any message is shown,
                        // so an error box never sits behind it.
                        destroyProgressDialog(testConfigInfo);
                        showMessageDialog(e.getMessage(),
                                          JOptionPane.ERROR_MESSAGE);

                        return;
                    }
                    catch (TsConfigUserCancelException e)
                    {
                        Trace.trace(e);
                        destroyProgressDialog(testConfigInfo);
                        return;
                    }

                    // Close progress dialog
                    destroyProgressDialog(testConfigInfo);

                    // These fields are written on the worker thread after the progress dialog is
                    // closed; callers read them once the call returns.
                    testConfigInfoStatus = tempInstance_.getTestConfigInfoStatus();
                    testConfigInfoError = tempInstance_.getTestConfigInfoError();
                    testConfigInfoWarnings = tempInstance_.getTestConfigInfoWarnings();
                }
                catch (Throwable e)
                {
                    Trace.traceAlways(e);
                    // System.exit does not return, so the finally block below is not reached on
                    // this path and the temporary instance is left in place.
                    System.exit(1);
                }
                finally
                {
                    // The temporary instance is deleted after success, user error and cancel
                    // alike; on those early returns the result fields are not updated.
                    tempInstance_.deleteInstanceIfPossible();
                }
            }
        }.start();
        // Show the progress dialog
        testConfigInfo.setVisible();

        // True only means the test was started; its outcome is in testConfigInfoStatus.
        return true;
    }
}
