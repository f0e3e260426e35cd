package com.galtetix.ts.commandlinetools.config.gui;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.config.ConfigConstants;
import com.galtetix.ts.commandlinetools.config.TsInstallConfig;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.commandlinetools.config.gui.remotelogreader.panel.RemoteLogReaderListPanel;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDbMetadataInfo;
import com.galtetix.ts.primitive.mbcs.CharsetOption;
import com.galtetix.ts.primitive.mbcs.OverriddenEncoding;
import com.galtetix.ts.primitive.mbcs.UnsupportedCharset;
import com.galtetix.ts.statistics.database.DashboardConstants;
import com.galtetix.ts.util.TSUtils;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class TsInstanceConfigurationDialog extends JDialog {

    private TsTextField dbUserTextField = null;
    private TsPasswordField dbPasswordTextField = null;
    private MnemonicJRadioButton authWinRadioButton = null;
    private MnemonicJRadioButton authSqlRadioButton = null;

    private final transient TsInstanceConfig instanceConfig;

    private TsTextField instanceNameTextField = null;

    private TsPasswordField winServicePasswordTextField = null;
    private TsPasswordField winServiceConfirmPasswordTextField = null;

    /**
     * Used as the owner of the encoding dialogs that CommitUserInteractions opens.
     */
    private final TsInstanceConfigurationDialog dialog;

    private boolean instanceClasspathApplicable;
    private boolean esPanelsApplicable;
    private boolean remoteLogReaderApplicable;
    private boolean oracleParamsApplicable;
    private boolean sybaseParamsApplicable;    // true if Sybase parameters are applicable
    private boolean informixParamsApplicable;
    private boolean stagingStoreApplicable;

    private String dbUserSavedValue = "";
    /**
     * Holds the SQL authentication password saved while Windows authentication is selected. It is
     * kept as char[], the type returned by getPassword.
     */
    private char[] dbPasswordSavedValue = new char[0];

    /** 
     * True while changes come from the user through the GUI; listeners ignore changes
     * while it is false, including the changes they make themselves.
     **/
    private boolean userAction = false;

    private IntTextField maxMemoryTextField = null;
    private IntTextField stagingStoreDiskQuotaGBTextField = null;
    private RemoteLogReaderListPanel remoteLogReadersPanel = null;

    TsAdvancedConfigurationDialog advancedConfigurationDialog = null;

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
     * Erases the database password field when other database parameters change,
     * and restores the saved password otherwise.
     */
    private final class DbPasswordEraser extends PasswordEraser {
        /**
         * React to changes.
         */
        @Override
        protected void changed() {
            // Acts only when canErase allows it for the current userAction. userAction is cleared
            // around setText because setText fires this same listener again. With it cleared, that
            // second call is ignored.
            if (canErase(userAction)) {
                userAction = false;
                // A password saved for one database target is not kept once any other database
                // parameter differs from the saved config. When all of them match again, the saved
                // password comes back.
                if (isDatabaseParamsExceptPasswordsChanged()) {
                    dbPasswordTextField.setText("");
                }
                else {
                    dbPasswordTextField.setText(instanceConfig.getDbPassword());
                }
                userAction = true;
            }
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

}
