package com.galtetix.ts.commandlinetools.config.gui;

import com.galtetix.ts.commandlinetools.config.TsConfigurationTool;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.commandlinetools.config.gui.remotelogreader.panel.RemoteLogReaderListPanel;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.jdbcagent.message.custom.MsgGetAsmInfo;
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

/**
 * Dialog for editing the configuration of a TS instance.
 */
public class TsInstanceConfigurationDialog extends JDialog {

    private final TsInstanceConfigurationDialog dialog;

    /**
     * False while the dialog fills its fields in code; the constructor sets it to true only after
     * initialize(), so values loaded from the configuration do not trigger the password erasers.
     */
    private boolean userAction = false;
    /**
     * Becomes true only once initialize() has returned.
     */
    private boolean initialized = false;

    private Properties dbParams = null; // new db property set

    private final ArrayList applyWarnings = new ArrayList();

    /**
     * The platform path-list separator, ";" on Windows and ":" elsewhere.
     */
    private static final String PATH_SEPARATOR = System.getProperty("path.separator");

    private static final String FILE_CHECK_PREFIX = "PERMISSION";

    private static final String FILE_CHECK_SUFFIX = "CHECK";

    private static final long serialVersionUID = 3577465234066147950L;

    /**
     * getResource returns null when an image is missing, and the ImageIcon URL constructor then
     * throws, so a missing file makes loading this class fail.
     */
    private static final ImageIcon iconWarning = new ImageIcon(TsConfigurationTool.class
            .getResource("images/warning.gif"));
    private static final ImageIcon iconInvalid = new ImageIcon(TsConfigurationTool.class
            .getResource("images/invalid.gif"));
    private static final ImageIcon iconBlank = new ImageIcon(TsConfigurationTool.class.getResource("images/blank.gif"));
    private static final ImageIcon iconToolTip = new ImageIcon(TsConfigurationTool.class.getResource("images/hint.gif"));

    private MnemonicJLabel serverPortLabel = null;

    private MnemonicJLabel derbyPortLabel = null;

    private PortTextField serverPortTextField = null;

    private PortTextField derbyPortTextField = null;

    private JPanel configPanel = null;

    private JPanel mainPanel = null;

    private JPanel databasePanel = null;

    private JPanel databaseConnectionPanel = null;

    private JPanel instancePanel = null;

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

    private TsPasswordField dbPasswordTextField = null;

    private MnemonicJLabel schemaLabel = null;

    private TsTextField schemaTextField = null;

    private MnemonicJLabel mySqlBinaryLogLocationLabel = null;

    private TsTextField mySqlBinaryLogLocationTextField = null;

    private MnemonicJCheckBox specifyDb2ConnectionTypeCheckBox = null;

    private MnemonicJCheckBox specifyReplicateEncryptedDataCheckBox = null;

    private MnemonicJCheckBox specifyReplicationKeyCheckBox = null;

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

    // Separate password eraser to handle dependencies between the database parameters
    // and the database password
    private transient PasswordEraser dbPasswordEraser = new DbPasswordEraser();

    /**
     * Eraser for the database password, which depends on the other database parameters as well as
     * its own field.
     */
    private final class DbPasswordEraser extends PasswordEraser
    {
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
     * The Windows service password has its own eraser, separate from the database one.
     */
    private transient PasswordEraser winServicePasswordEraser =
    new WinServicePasswordEraser();

    private JPanel instanceClasspathPanel = null;

    private JList instanceClasspathList = null;

    private MnemonicJLabel driverLabel = null;

    private TsTextField driverTextField = null;

    private MnemonicJButton driverBrowseButton = null;

    private MnemonicJButton instanceClasspathAddButton = null;

    private MnemonicJButton instanceClasspathRemoveButton = null;

    private DefaultListModel instanceClasspathListModel = new DefaultListModel();

    private JScrollPane instanceClasspathScrollPane = null;

    private JTabbedPane tabbedPane = null;

    private JPanel tsTabPanel = null;

    private JPanel tsInstanceConfigPanel = null;

    private JPanel databaseAuthenticationPanel = null;

    private MnemonicJRadioButton authWinRadioButton = null;

    private MnemonicJRadioButton authSqlRadioButton = null;

    private ButtonGroup authenticationPanelButtonGroup;

    private ButtonGroup winServicePanelButtonGroup;

    private ButtonGroup bitVersionButtonGroup;

    /**
     * Transient, so after deserialization this is null even though it is final; the same holds for
     * the other transient fields.
     */
    private transient final TsInstanceConfig instanceConfig;

    private MnemonicJLabel instanceNameLabel = null;

    private TsTextField instanceNameTextField = null;

    private JLabel instanceNameTextLabel = null;

    private JPanel winServicePanel = null;

    private JLabel winServiceLogonAsLabel = null;

    private JLabel stagingStoreDiskQuotaToolTipLabel = null;

    private MnemonicJRadioButton winServiceLocalSystemRadioButton = null;

    private MnemonicJRadioButton winServiceOtherAccountRadioButton = null;

    private TsTextField winServiceUserTextField = null;

    private TsPasswordField winServicePasswordTextField = null;

    private MnemonicJLabel winServicePasswordLabel = null;

    private MnemonicJLabel winServiceConfirmPasswordLabel = null;

    private TsPasswordField winServiceConfirmPasswordTextField = null;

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

    private MnemonicJRadioButton tcpipRadioButton = null;

    private MnemonicJRadioButton jmsRadioButton = null;

    private ButtonGroup communicationProtocolButtonGroup;

    private JPanel jmsClasspathPanel = null;

    private MnemonicJLabel jmsProviderLabel = null;

    private JScrollPane jmsClasspathScrollPane = null;

    private JList jmsClasspathList = null;

    private MnemonicJButton jmsClasspathAddButton = null;

    private MnemonicJButton jmsClasspathRemoveButton = null;

    private DefaultListModel jmsClasspathListModel = new DefaultListModel();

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

    private ArrayList jdbcConnectionsInUse;

    private ArrayList jmsConnectionsInUse;

    private ArrayList jmsDestinationsInUse;

    private boolean instanceClasspathApplicable;
    private boolean dsAuthenticationApplicable;
    private boolean fastloadPathApplicable;
    private boolean archiveDirectoryApplicable;
    private boolean dbPortApplicable;
    private boolean dbHostApplicable;
    private boolean customerDatabaseApplicable;
    private boolean schemaApplicable;
    private boolean winServiceApplicable;
    private boolean serverPortsApplicable;
    private boolean derbyPortsApplicable;
    private boolean esPanelsApplicable;
    private boolean remoteLogReaderApplicable;
    private boolean winAuthenticationApplicable;
    private boolean oracleParamsApplicable;
    private boolean udbParamsApplicable;
    private boolean db2zParamsApplicable;
    private boolean postgreSQLParamsApplicable;
    private boolean sybaseParamsApplicable;
    private boolean informixParamsApplicable;
    private boolean mssqlParamsApplicable;
    private boolean sql92ParamsApplicable;
    private boolean tnsNameEditable;
    private boolean dbNameSelectable;
    private boolean readonlyDbApplicable;
    private boolean stagingStoreApplicable;
    private boolean archiveModeApplicable;
    private boolean modeConfigurationApplicable;
    private boolean alwaysOnApplicable;
    private boolean databaseLogPathOverrideApplicable;
    private boolean communicationApplicable = true;
    private boolean replicationKeyApplicable;
    private boolean mySqlBinaryLogLocationApplicable;
    private static boolean mySqlParamsApplicable;

    private String dbUserSavedValue = "";

    /**
     * Saved password values start as empty arrays rather than null.
     */
    private char[] dbPasswordSavedValue = new char[0];

    // default Windows Service login credentials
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

    private JComboBox tnsNameComboBox = null;

    private DefaultComboBoxModel tnsNameModel = null;

    private String savedSchemaValue;

    private String savedTablespaceValue;

    private transient TsOracleConfig oracleConfig = null;

    private transient TsSybaseConfig sybaseConfig = null;

    private JPanel configurationModePanel = null;

    private MnemonicJRadioButton localModeButton = null;

    private ButtonGroup configurationModeButtonGroup;

    private MnemonicJRadioButton remoteLogReadingModeButton = null;

    private MnemonicJRadioButton manualLogShippingModeButton = null;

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

    private MnemonicJButton testTransactionLogBackupCandidateButton = null;

    private MnemonicJLabel microsoftSQLArchiveLogDirectoryLabel = null;

    private TsTextField microsoftSQLArchiveLogDirectoryTextField = null;

    private MnemonicJButton microsoftSQLArchiveLogDirectoryBrowseButton = null;

    private int testConfigInfoStatus = -1;

    private String testConfigInfoError = null;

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
     * Read once when the dialog is built; a later change of look and feel does not update it.
     */
    private final Font labelFont = UIManager.getFont("Label.font");

    private JPanel deploymentEnvironmentPanel = null;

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

    private String oraTnsDescription;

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

    private int advancedButtonConstraints_gridY = 7;

    private IntTextField maxMemoryTextField = null;

    private MnemonicJLabel maxMemoryLabel = null;

    private IntTextField stagingStoreDiskQuotaGBTextField = null;

    private MnemonicJLabel stagingStoreDiskQuotaGBLabel = null;

    private MnemonicJCheckBox archiveModeCheckBox = null;

    private MnemonicJCheckBox readOnlyCheckBox = null;

    private RemoteLogReaderListPanel remoteLogReadersPanel = null;

    private String[] remoteTNSNames = null;

    private JCheckBox solidSMACheckBox = null;

    private JLabel jLabel = null;

    TsAdvancedConfigurationDialog advancedConfigurationDialog = null;

    private MsgGetAsmInfo.ASM_USAGE_REQUIREMENTS asmRequirements;

    private boolean validTransportIDs;

    private boolean isSupportedDBVersion;

    private LocalizableString supportedDBVersionErrorMsg;

    public boolean makeVisible = true;

    private boolean jmsTestResult;

    private JPanel jdbcConfigurationPanel = null;

    private JScrollPane jdbcDriverPathScrollPane = null;

    private JLabel jdbcDriverInformationLabel = null;

    private JLabel jdbcDriverLabel = null;

    private MnemonicJLabel jdbcSelectDriverLabel = null;

    private TsTextField jdbcSelectDriverTextField = null;

    private MnemonicJButton jdbcSelectDriverSelectButton = null;

    private MnemonicJLabel jdbcUrlLabel = null;

    private JTextArea jdbcUrlTextArea = null;

    private MnemonicJLabel jdbcSchemaLabel = null;

    private TsTextField jdbcSchemaTextField = null;

    private JScrollPane jdbcUrlScrollPane = null;

    private MnemonicJLabel jdbcUserLabel = null;

    private TsTextField jdbcUserTextField = null;

    private MnemonicJLabel jdbcPasswordLabel = null;

    private TsPasswordField jdbcPasswordField = null;

    private MnemonicJLabel jdbcConfirmPasswordLabel = null;

    private TsPasswordField jdbcConfirmPasswordField = null;

    private DefaultListModel jdbcDriverPathListModel = new DefaultListModel();

    private String jdbcClassName = null;

    private JList jdbcDriverPathList = null;

    private MnemonicJButton jdbcDriverPathAddButton = null;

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
         * Checks whether the given value consists of digits only.
         *
         * @param value
         *                the string to check
         * @return true if every character of the string is a digit, false
         *         otherwise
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
         * Text set in code also updates the background, in the same way as text the user types.
         */
        public void setText(String t) { super.setText(t); setStatus(); }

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
}
