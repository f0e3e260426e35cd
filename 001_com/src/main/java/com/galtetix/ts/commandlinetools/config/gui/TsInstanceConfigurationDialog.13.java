package com.galtetix.ts.commandlinetools.config.gui;

import com.galtetix.ts.FileAction;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.config.ConfigConstants;
import com.galtetix.ts.commandlinetools.config.TsConfigurationTool;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.commandlinetools.config.gui.remotelogreader.panel.RemoteLogReaderListPanel;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.TsJmsConnection;
import com.galtetix.ts.metadata.TsThirdPartyLibrary;
import com.galtetix.ts.util.CdcProcessBuilder;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.zos.ZosNameValidator;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TsInstanceConfigurationDialog extends JDialog {

    /**
     * ";" on Windows and ":" elsewhere. It is used both to split and to build classpaths.
     */
    private static final String PATH_SEPARATOR = System.getProperty("path.separator"); //$NON-NLS-1$
    private static final ImageIcon iconWarning = new ImageIcon(TsConfigurationTool.class.getResource("images/warning.gif")); //$NON-NLS-1$
    private static final ImageIcon iconInvalid = new ImageIcon(TsConfigurationTool.class.getResource("images/invalid.gif")); //$NON-NLS-1$

    private final ArrayList applyWarnings = new ArrayList();

    private MnemonicJCheckBox specifyFastloadPathCheckBox = null;

    private final transient TsInstanceConfig instanceConfig;

    // True if recovering an existing instance
    private boolean isRecovering;

    private TsPasswordField dsPasswordField = null;
    private TsPasswordField dsConfirmPasswordField = null;

    private ArrayList thirdPartyLibraries = null;

    // true if the instance classpath settings apply
    private boolean instanceClasspathApplicable;

    // true if the fastload path settings apply
    private boolean fastloadPathApplicable;

    // true if the JDBC, JMS and third party library settings apply
    private boolean esPanelsApplicable;

    // true if the remote log reader settings apply
    private boolean remoteLogReaderApplicable;

    // true if UDB parameters (i.e. the fastload path checkbox) apply
    private boolean udbParamsApplicable;

    // true if DB2 z/OS parameters (SSH port, WLM environment, load library) apply
    private boolean db2zParamsApplicable;

    // true if JDBC parameters (drivers, classname, URL, schema) apply
    private boolean sql92ParamsApplicable;

    // true if the staging store disk quota applies
    private boolean stagingStoreApplicable;

    // true if mode configuration applies
    private boolean modeConfigurationApplicable;

    // true if MySQL parameters (database name as schema, binary log location) apply
    private static boolean mySqlParamsApplicable;

    private RemoteLogReaderListPanel remoteLogReadersPanel = null;

    // Instances of the JDBC related fields
    private JTextArea jdbcUrlTextArea = null;

    private TsTextField jdbcSchemaTextField = null;

    private DefaultListModel jdbcDriverPathListModel = new DefaultListModel();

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

    private class IntTextField extends FilterTextField {

        IntTextField(int columns) {
            super(columns);

            getDocument().addDocumentListener(new DocumentAdaptor() {
                @Override
                protected void changed() {
                    setStatus();
                }
            });
        }

        @Override
        boolean isValid(String str) {
            for (int i = 0; i < str.length(); i++) {
                if (!Character.isDigit(str.charAt(i))) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void setText(String text) {
            // must set status after text is set
            super.setText(text);
            setStatus();
        }

        private void setStatus() {
            if (isEnabled() && isVisible()) {
                Color bg =
                        new Color(UIManager.getColor("TextField.background") //$NON-NLS-1$
                                .getRGB());
                setBackground(bg);
            } else {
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
}
