/*
 * Supplies the configuration tool's display strings and two highlight colors as interface fields,
 * which are implicitly public, static and final. Each string is computed once, when the interface
 * is first initialized, by passing a ResourceKey (all keys arrive through the static wildcard
 * import) to TSUtils.getLocalizedString, some with an Object array of arguments such as the
 * product name. Because every lookup runs at that one moment in declaration order, the values keep
 * the locale and product name in effect then and do not follow later changes. If any single lookup
 * throws, initialization of the whole interface fails and none of its fields can be read
 * afterwards.
 */
package com.galtetix.ts.commandlinetools.config;

import static com.galtetix.ts.TransformationServerProduct.getProductName;
import static com.galtetix.ts.TransformationServerProduct.getProductNameWithDatabase;
import static com.galtetix.ts.i18n.ResourceKey.*;

import com.galtetix.ts.util.TSUtils;

import java.awt.Color;

/**
 * Declares no methods, so a class uses these values either by qualified name or by implementing
 * the interface, which puts every field name directly in its scope.
 */
public interface ConfigConstants {
    
    /**
     * The four button labels pass no arguments, so each is just the localized text of its key.
     */
    public final static String BUTTON_CANCEL                            = TSUtils.getLocalizedString(ConfigConstants_Cancel);
    public final static String BUTTON_OK                                = TSUtils.getLocalizedString(ConfigConstants_Okay);
    public final static String BUTTON_RECOVER                           = TSUtils.getLocalizedString(ConfigConstants_Recover);
    public final static String BUTTON_SELECT                            = TSUtils.getLocalizedString(ConfigConstants_Select);

    /**
     * The closing confirmation embeds getProductNameWithDatabase(), while the delete confirmation
     * beneath it takes no argument at all.
     */
    public final static String CONFIRMATION_CLOSING_CONFIGURATION_TOOL  = TSUtils.getLocalizedString(ConfigConstants_OkayToCloseConfigTool, new Object[] { getProductNameWithDatabase() });
    public final static String CONFIRMATION_DELETE_INSTANCE             = TSUtils.getLocalizedString(ConfigConstants_OkayToPermanentlyDeleteInstance);

    public final static String CREATING_FIRST_INSTANCE                  = TSUtils.getLocalizedString(ConfigConstants_CreatingFirstInstance);

    /**
     * getProductName() is wrapped in a one-element Object array passed as the message's arguments;
     * the three success messages that follow pass none.
     */
    public final static String CUSTOMER_DATABASE_UNDEFINED              = TSUtils.getLocalizedString(ConfigConstants_DatabaseMustBeSpecified, new Object[] { getProductName() });
    public final static String INSTANCE_RECOVERY_SUCCESSFUL             = TSUtils.getLocalizedString(ConfigConstants_InstanceSuccessfullyRecovered);
    public final static String INSTANCE_CREATED_SUCCESSFUL              = TSUtils.getLocalizedString(ConfigConstants_InstanceSuccessfullyCreated);
    public final static String INSTANCE_UPDATED_SUCCESSFUL              = TSUtils.getLocalizedString(ConfigConstants_InstanceSuccessfullyUpdated);

    /**
     * The no-start variants read their own keys instead of extending the plain success messages,
     * so each pair can be worded independently per locale.
     */
    public final static String INSTANCE_CREATED_SUCCESSFUL_NO_START     = TSUtils.getLocalizedString(ConfigConstants_InstanceSuccessfullyCreatedNoStart);
    public final static String INSTANCE_UPDATED_SUCCESSFUL_NO_START     = TSUtils.getLocalizedString(ConfigConstants_InstanceSuccessfullyUpdatedNoStart);
    
    public final static String EXITING                                  = TSUtils.getLocalizedString(ConfigConstants_Exiting);
 
    /**
     * These three validation texts take no arguments, so no port or quota limits are filled into
     * them here.
     */
    public final static String INVALID_DESTINATION_TYPE                 = TSUtils.getLocalizedString(ConfigConstants_InvalidDestinationType);
    public final static String INVALID_PORT                             = TSUtils.getLocalizedString(ConfigConstants_PortMustBeValid);    
    public final static String INVALID_STAGINGSTOREDISKQUOTA            = TSUtils.getLocalizedString(ConfigConstants_StagingStoreDiskQuotaMustBeValid);    

    /**
     * Both messages insert the product name returned by getProductName() at initialization.
     */
    public final static String CONFIG_ABORTED                           = TSUtils.getLocalizedString(ConfigConstants_TSConfigAborted, new Object[] { getProductName() });
    public final static String CONNECTION_TO_TS_LOST                    = TSUtils.getLocalizedString(ConfigConstants_ConnectionLostToRunningTS, new Object[] { getProductName() });
    
    /**
     * Each recovery prompt has a _CL twin reading a separate key; for instance
     * PROMPT_RUN_RECOVERY_CL uses the YesNo key where PROMPT_RUN_RECOVERY uses the plain
     * StartRecovery key.
     */
    public final static String PROMPT_INSTANCE_RECOVERY_FAILED          = TSUtils.getLocalizedString(ConfigConstants_RecoveryOfInstanceFailedGoBack);
    public final static String PROMPT_INSTANCE_RECOVERY_FAILED_CL       = TSUtils.getLocalizedString(ConfigConstants_RecoveryOfInstanceFailedStartAgain);
    public final static String PROMPT_RUN_RECOVERY                      = TSUtils.getLocalizedString(ConfigConstants_ProblemDetectedStartRecovery);
    public final static String PROMPT_RUN_RECOVERY_CL                   = TSUtils.getLocalizedString(ConfigConstants_ProblemDetectedStartRecoveryYesNo);
    public final static String NON_RECOVERABLE_ERROR                    = TSUtils.getLocalizedString(ConfigConstants_ProblemDetected);
    public final static String RECOVERY_INTRO                           = TSUtils.getLocalizedString(ConfigConstants_EditFieldsBasedOnError);
    public final static String RECOVERY_INTRO_CL                        = TSUtils.getLocalizedString(ConfigConstants_MakeChangesBasedOnError);
    public final static String RECOVERY_INTRO_CLICK                     = TSUtils.getLocalizedString(ConfigConstants_ClickRecoverToRecover);
    
    /**
     * The server and REST port-busy messages both name the product, while the tab titles that
     * follow take no arguments.
     */
    public final static String SERVER_PORT_BUSY                         = TSUtils.getLocalizedString(ConfigConstants_ServerPortInUse, new Object[] { getProductName() });
    public final static String REST_PORT_BUSY                           = TSUtils.getLocalizedString(ConfigConstants_RestPortInUse, new Object[] { getProductName() });
    public final static String TAB_DATABASE_CONFIGURATION               = TSUtils.getLocalizedString(ConfigConstants_DatabaseConfiguration);
    public final static String TAB_INSTANCE_CONFIGURATION               = TSUtils.getLocalizedString(ConfigConstants_InstanceConfiguration);
    public final static String TAB_ALWAYS_ON_CONFIGURATION              = TSUtils.getLocalizedString(ConfigConstants_AlwaysOnConfiguration);
    public final static String TAB_ADVANCED_CONFIGURATION               = TSUtils.getLocalizedString(ConfigConstants_AdvancedConfiguration);
    public final static String TAB_DEPLOYMENT_ENVIRONMENT               = TSUtils.getLocalizedString(ConfigConstants_DeploymentEnvironment);
    public final static String TAB_ENGINE_COMMUNICATION_CONFIGURATION   = TSUtils.getLocalizedString(ConfigConstants_EngineCommunicationConfiguration);

    /**
     * Most titles map to one key with no arguments; among them only TITLE_NEW_INSTANCE,
     * TITLE_EDIT_INTSTANCE and TITLE_TRANSFORMATION_SERVER_CONFIGURATION_TOOL pass the product
     * name.
     */
    public final static String TITLE_CONFIRM_DSJOB_PATH                 = TSUtils.getLocalizedString(ConfigConstants_ConfirmDsJobPath);
    public final static String TITLE_CREATING_INSTANCE                  = TSUtils.getLocalizedString(ConfigConstants_CreatingInstance);
    public final static String TITLE_DELETE_INSTANCE                    = TSUtils.getLocalizedString(ConfigConstants_DeleteInstance);
    public final static String TITLE_INSTANCE_RECOVERY                  = TSUtils.getLocalizedString(ConfigConstants_InstanceRecovery);
    public final static String TITLE_INSTANCE_RECOVERY_FAILED           = TSUtils.getLocalizedString(ConfigConstants_InstanceRecoveryFailed);
    public final static String TITLE_INSTANCE_RECOVERY_SUCCESSFUL      = TSUtils.getLocalizedString(ConfigConstants_InstanceRecoverySuccessful);
    public final static String TITLE_INSTANCE_CREATED_SUCCESSFUL        = TSUtils.getLocalizedString(ConfigConstants_InstanceCreated);
    public final static String TITLE_INSTANCE_UPDATED_SUCCESSFUL        = TSUtils.getLocalizedString(ConfigConstants_InstanceUpdated);
    public final static String TITLE_NEW_INSTANCE                       = TSUtils.getLocalizedString(ConfigConstants_TSNewInstance, new Object[] {getProductName()});
    public final static String TITLE_EDIT_INTSTANCE                     = TSUtils.getLocalizedString(ConfigConstants_EditInstance, new Object[] {getProductName()});
    public final static String TITLE_PROBLEM_INSTANCE                   = TSUtils.getLocalizedString(ConfigConstants_ProblemWithInstance);
    public final static String TITLE_SELECT_EXISTING_INST_DIR           = TSUtils.getLocalizedString(ConfigConstants_SelectExistingInstallDirectory);
    public final static String TITLE_SELECT_REFRESH_LOADER_DIR          = TSUtils.getLocalizedString(ConfigConstants_SelectRefreshLoaderDirectory);
    public final static String TITLE_SELECT_ARCHIVE_DIR                 = TSUtils.getLocalizedString(ConfigConstants_SelectArchiveDirectory);
    public final static String TITLE_SELECT_ORAHOME_DIR                 = TSUtils.getLocalizedString(ConfigConstants_SelectOracleHomeDirectory);
    public final static String TITLE_SELECT_INFORMIX_SQLHOSTS_FILE      = TSUtils.getLocalizedString(ConfigConstants_SelectInformixSQLHostsFile);
    public final static String TITLE_SELECT_TNSNAMESFILELOCATION_DIR    = TSUtils.getLocalizedString(ConfigConstants_SelectTnsNameFileLocationDirectory);
    public final static String TITLE_SELECT_SYBASE_DIR                  = TSUtils.getLocalizedString(ConfigConstants_SelectSybaseDirectory);
    public final static String TITLE_SELECT_ASM_ORAHOME_DIR             = TSUtils.getLocalizedString(ConfigConstants_SelectOracleHomeASMDirectory);
    public final static String TITLE_TRANSFORMATION_SERVER_CONFIGURATION_TOOL  = TSUtils.getLocalizedString(ConfigConstants_TSConfigTool, new Object[] { getProductName() });
    /**
     * Not looked up through any key: this title is exactly the string getProductName() returns
     * during initialization.
     */
    public final static String TITLE_TRANSFORMATION_SERVER              = getProductName();
    public final static String TITLE_TRANSFORMATION_SERVER_ERROR        = TSUtils.getLocalizedString(ConfigConstants_TSError);
    public final static String TITLE_TRANSFORMATION_SERVER_RECOVER      = TSUtils.getLocalizedString(ConfigConstants_TSInstanceRecovery);
    public final static String TITLE_TRANSFORMATION_SERVER_WARNING      = TSUtils.getLocalizedString(ConfigConstants_TSWarning);
    public final static String TITLE_UPDATING_INSTANCE                  = TSUtils.getLocalizedString(ConfigConstants_UpdateInstance);
    public final static String TITLE_UPGRADE_INSTANCE                   = TSUtils.getLocalizedString(ConfigConstants_UpgradeInstance);
    
    /**
     * The two port tooltips come from separate keys, one for an invalid number and one for the
     * recommended range.
     */
    public final static String TOOLTIP_PORT_INVALID                     = TSUtils.getLocalizedString(ConfigConstants_PortNumberMustBeValid);
    public final static String TOOLTIP_PORT_WARNING                     = TSUtils.getLocalizedString(ConfigConstants_PortRangeRecommendation);
    
    /**
     * These three progress messages take no arguments.
     */
    public final static String CREATING_INSTANCE                        = TSUtils.getLocalizedString(ConfigConstants_CreatingInstancePleaseWait);
    public final static String UPDATING_INSTANCE                        = TSUtils.getLocalizedString(ConfigConstants_UpdatingInstancePleaseWait);
    public final static String RECOVERING_INSTANCE                      = TSUtils.getLocalizedString(ConfigConstants_RecoveryInstancePleaseWait);
    public final static String WARNING_UNSAVED_INSTANCE_CHANGES         = TSUtils.getLocalizedString(ConfigConstants_CancelWithoutSaving);
    /**
     * Both welcome constants read Welcome_ keys rather than ConfigConstants_ keys, and each is
     * filled with getProductNameWithDatabase().
     */
    public final static String WELCOME_INTRO_TransformationServerProduct = TSUtils.getLocalizedString(Welcome_TransformationServerProduct, new Object[] { getProductNameWithDatabase() });
    public final static String WELCOME_INTRO_TransformationServerProduct_Remote_Reader = TSUtils.getLocalizedString(Welcome_TransformationServerProduct_Remote_Reader, new Object[] { getProductNameWithDatabase() });
    /**
     * The TO_ prompts each come from an EnterFor or EnterTo key with no arguments.
     */
    public final static String TO_MAIN_MENU                             = TSUtils.getLocalizedString(ConfigConstants_EnterForMainMenu);
    public final static String TO_CONTINUE                              = TSUtils.getLocalizedString(ConfigConstants_EnterToContinue);
    public final static String TO_JMS_CONNECTION_MENU                   = TSUtils.getLocalizedString(ConfigConstants_EnterForJMSConnectionMenu);
    public final static String TO_JMS_DESTINATION_MENU                  = TSUtils.getLocalizedString(ConfigConstants_EnterForJMSDestinationMenu);
    public final static String TO_JDBC_CONNECTION_MENU                  = TSUtils.getLocalizedString(ConfigConstants_EnterForJDBCConnectionMenu);

    public final static String TITLE_CREATING_INSTANCE_CL               =   TSUtils.getLocalizedString(ConfigConstants_TSConfigToolCreatingNewInstance);

    /**
     * The Teradata and Netezza driver groups use parallel key families, one constant per title,
     * prompt and header.
     */
    public final static String TD_EDIT_CLASSPATH_TITLE         = TSUtils.getLocalizedString(ConfigConstants_EditingInstanceTeradataDrivers);
    public final static String TD_ADD_CLASSPATH_TITLE          = TSUtils.getLocalizedString(ConfigConstants_NewInstanceTeradataDrivers);
    public final static String TD_CLASSPATH_LIST_PROMPT        = TSUtils.getLocalizedString(ConfigConstants_EnterForTeradataDriversMenu);
    public final static String TD_CLASSPATH_LIST_HEADER        = TSUtils.getLocalizedString(ConfigConstants_ListOfTeradataDrivers);
    public final static String TD_DELETE_CLASSPATH_PROMPT      = TSUtils.getLocalizedString(ConfigConstants_EnterTeradataDriverNumber);
    public final static String TD_ADD_CLASSPATH_PROMPT         = TSUtils.getLocalizedString(ConfigConstants_EnterNewTeradataDriverPath);
    
    public final static String NZ_EDIT_CLASSPATH_TITLE         = TSUtils.getLocalizedString(ConfigConstants_EditingInstanceNetezzaDrivers);
    public final static String NZ_ADD_CLASSPATH_TITLE          = TSUtils.getLocalizedString(ConfigConstants_NewInstanceNetezzaDrivers);
    public final static String NZ_CLASSPATH_LIST_PROMPT        = TSUtils.getLocalizedString(ConfigConstants_EnterForNetezzaDriversMenu);
    /**
     * This header has no NZ_ prefix yet reads the Netezza driver-list key.
     */
    public final static String CLASSPATH_LIST_HEADER            = TSUtils.getLocalizedString(ConfigConstants_ListOfNetezzaDrivers);    
    public final static String NZ_DELETE_CLASSPATH_PROMPT      = TSUtils.getLocalizedString(ConfigConstants_EnterNetezzaDriverNumber);
    public final static String NZ_ADD_CLASSPATH_PROMPT         = TSUtils.getLocalizedString(ConfigConstants_EnterNewNetezzaDriverPath);

    /**
     * The Oracle and Sybase validation messages are plain keys without arguments.
     */
    public final static String INVALID_ORAHOME                  = TSUtils.getLocalizedString(ConfigConstants_OracleHomeInvalid);
    public final static String INVALID_ORA_TNS                  = TSUtils.getLocalizedString(ConfigConstants_ChooseValidTNSName);
    public final static String INVALID_SYBASE_DIR               = TSUtils.getLocalizedString(ConfigConstants_SybaseDirectoryInvalid);
    public final static String INVALID_SYBASE_OCS               = TSUtils.getLocalizedString(ConfigConstants_ChooseValidSybaseOCS);
    public final static String INVALID_SYBASE_SERVER            = TSUtils.getLocalizedString(ConfigConstants_ChooseValidServerName);
    /**
     * TSUtils.getMinMemorySize()+"" turns the minimum into a String before it enters the argument
     * array; if the method returned 512, the argument would be the text "512".
     */
    public final static String INVALID_MAX_MEMORY               = TSUtils.getLocalizedString(ConfigConstants_InstanceMaxMemoryInvalid, new Object[] {TSUtils.getMinMemorySize()+""});
    /**
     * Uses a TsConfigurationToolCl_ key but the same string-converted minimum, so both max-memory
     * messages quote one value as long as getMinMemorySize() returns the same result on both
     * calls.
     */
    public final static String INVALID_INPUT_MAX_MEMORY         = TSUtils.getLocalizedString(TsConfigurationToolCl_InvalidInputErrorForMaxMemory, new Object[] {TSUtils.getMinMemorySize()+""});
    public final static String INVALID_NUMBER_FORMAT            = TSUtils.getLocalizedString(TsConfigurationToolCl_InvalidNumberFormat);
    
    /**
     * The minimum is given as the literal string "1" rather than computed, so this message does
     * not track any value held elsewhere.
     */
    public final static String INVALID_STAGING_STORE_QUOTA_LESS_THAN_MIN = TSUtils.getLocalizedString(ConfigConstants_InstanceStagingStoreDiskQuotaInvalid_LessThanMin, 
    	new Object[] {
    		"1" //$NON-NLS-1$
        });
    public final static String STAGING_STORE_DISK_QUOTA_TOOLTIP = TSUtils.getLocalizedString(ConfigConstants_StagingStoreDiskQuotaToolTip);

    /**
     * java.awt.Color takes red, green and blue in 0 to 255; full red with green and blue at 220
     * gives a light pink.
     */
    public final static Color COLOR_PINK_INVALID       = new Color(255, 220, 220);
    /**
     * Red and green at 255 with blue at 220 gives a pale yellow; Color instances are immutable, so
     * one shared object can serve every user of this field.
     */
    public final static Color COLOR_YELLOW_WARNING     = new Color(255, 255, 220 );
    
    /**
     * The SQL92 group has title, list, add and delete texts plus an extra add-only prompt with its
     * own key, but no list header of its own.
     */
    public final static String SQL92_EDIT_CLASSPATH_TITLE       = TSUtils.getLocalizedString(ConfigConstants_EditingInstanceSQL92Drivers);
    public final static String SQL92_ADD_CLASSPATH_TITLE        = TSUtils.getLocalizedString(ConfigConstants_NewInstanceSQL92Drivers);
    public final static String SQL92_CLASSPATH_LIST_PROMPT      = TSUtils.getLocalizedString(ConfigConstants_EnterForSQL92DriversMenu);
    public final static String SQL92_ADD_CLASSPATH_PROMPT       = TSUtils.getLocalizedString(ConfigConstants_EnterNewSQL92DriverPath);
    public final static String SQL92_ADD_CLASSPATH_ONLY_PROMPT  = TSUtils.getLocalizedString(ConfigConstants_EnterOnlyNewSQL92DriverPath);
    public final static String SQL92_DELETE_CLASSPATH_PROMPT    = TSUtils.getLocalizedString(ConfigConstants_EnterSQL92DriverNumber);
    
}
