/*
 * Holds the localized user-facing texts and two highlight colors for the instance configuration
 * tools, as constants in one interface. Each String value is looked up through TSUtils from a
 * ResourceKey once, when the interface is first initialized. The texts therefore reflect the
 * locale and product name in effect at that moment and do not change afterwards. Values built with
 * getLocalizedString fill in a parameter array, mostly the product name, while the rest pass the
 * key alone. Classes read the constants by qualified name or inherit them by implementing the
 * interface.
 */
package com.galtetix.ts.commandlinetools.config;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

import java.awt.Color;

/**
 * None of these fields is a compile-time constant, because each comes from a method call, so
 * reading any of them initializes the whole interface. An exception thrown by one lookup fails
 * that initialization with ExceptionInInitializerError, and every later read of any field here
 * then raises NoClassDefFoundError.
 */
public interface ConfigConstants {
	/**
	 * Button captions, each looked up by key alone with no parameter array.
	 */
	public static final String BUTTON_CANCEL= TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_Cancel);
	public static final String BUTTON_OK=TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_Okay);
	public static final String BUTTON_RECOVER=TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_Recover);
	public static final String BUTTON_SELECT=TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_Select);
	
	/**
	 * This confirmation and the two welcome intros at the end of the list are the only texts that
	 * insert the product name with its database variant rather than the plain product name.
	 * Changing which name appears means changing the argument here, not the resource key.
	 */
	public static final String CONFIRMATION_CLOSING_CONFIGURATION_TOOL=
		TSUtils.getLocalizedString(ResourceKey.ConfigConstants_OkayToCloseConfigTool,
				new Object[] {TransformationServerProduct.getProductNameWithDatabase()});
	/**
	 * Takes no parameters, so no instance name is inserted into this confirmation by this
	 * constant.
	 */
	public static final String CONFIRMATION_DELETE_INSTANCE=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_OkayToPermanentlyDeleteInstance);
	
	public static final String CREATING_FIRST_INSTANCE=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_CreatingFirstInstance);
	/**
	 * The plain product name is the only element of the parameter array. CONFIG_ABORTED,
	 * CONNECTION_TO_TS_LOST, both port-busy texts and the product-named window titles follow the
	 * same pattern.
	 */
	public static final String CUSTOMER_DATABASE_UNDEFINED=
		 TSUtils.getLocalizedString(ResourceKey.ConfigConstants_DatabaseMustBeSpecified,
				 new Object[] {TransformationServerProduct.getProductName()});	
	/**
	 * Success texts use separate keys for the plain and the _NO_START cases. A caller picks one
	 * whole message after creating, updating or recovering an instance rather than appending to a
	 * shared one.
	 */
	public static final String INSTANCE_RECOVERY_SUCCESSFUL=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_InstanceSuccessfullyRecovered);
	public static final String INSTANCE_CREATED_SUCCESSFUL=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_InstanceSuccessfullyCreated);
	public static final String INSTANCE_UPDATED_SUCCESSFUL=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_InstanceSuccessfullyUpdated);
	public static final String INSTANCE_CREATED_SUCCESSFUL_NO_START=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_InstanceSuccessfullyCreatedNoStart);
	public static final String INSTANCE_UPDATED_SUCCESSFUL_NO_START=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_InstanceSuccessfullyUpdatedNoStart);
	/**
	 * The plain lookups below all use the same one-argument call, so they can be edited or
	 * reordered freely; only the getLocalizedString entries carry arguments that must match their
	 * messages.
	 */
	public static final String EXITING=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_Exiting);
	public static final String INVALID_DESTINATION_TYPE=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_InvalidDestinationType);
	/**
	 * INVALID_PORT and TOOLTIP_PORT_INVALID read different keys, so editing one wording leaves the
	 * other unchanged.
	 */
	public static final String INVALID_PORT=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_PortMustBeValid);
	public static final String INVALID_STAGINGSTOREDISKQUOTA=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_StagingStoreDiskQuotaMustBeValid);
	public static final String CONFIG_ABORTED=
		 TSUtils.getLocalizedString(ResourceKey.ConfigConstants_TSConfigAborted,
				 new Object[] {TransformationServerProduct.getProductName()});
	/**
	 * Inserts the plain product name, like CONFIG_ABORTED above.
	 */
	public static final String CONNECTION_TO_TS_LOST=
		TSUtils.getLocalizedString(ResourceKey.ConfigConstants_ConnectionLostToRunningTS,
				 new Object[] {TransformationServerProduct.getProductName()});
	/**
	 * Each recovery prompt has a second form with the _CL suffix that reads its own key, for
	 * example ProblemDetectedStartRecoveryYesNo against ProblemDetectedStartRecovery. The wording
	 * of each form is kept separately.
	 */
	public static final String PROMPT_INSTANCE_RECOVERY_FAILED=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_RecoveryOfInstanceFailedGoBack);
	public static final String PROMPT_INSTANCE_RECOVERY_FAILED_CL=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_RecoveryOfInstanceFailedStartAgain);
	public static final String PROMPT_RUN_RECOVERY=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_ProblemDetectedStartRecovery);
	public static final String PROMPT_RUN_RECOVERY_CL=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_ProblemDetectedStartRecoveryYesNo);
	public static final String NON_RECOVERABLE_ERROR=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_ProblemDetected);
	/**
	 * Three separate introduction texts for recovery, two of them paired as plain and _CL forms,
	 * plus RECOVERY_INTRO_CLICK with its own key.
	 */
	public static final String RECOVERY_INTRO=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_EditFieldsBasedOnError);
	public static final String RECOVERY_INTRO_CL=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_MakeChangesBasedOnError);
	public static final String RECOVERY_INTRO_CLICK=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_ClickRecoverToRecover);
	/**
	 * SERVER_PORT_BUSY and REST_PORT_BUSY read separate keys and both insert the product name, so
	 * a caller can report which of the two ports is taken.
	 */
	public static final String SERVER_PORT_BUSY=
		TSUtils.getLocalizedString(ResourceKey.ConfigConstants_ServerPortInUse,
				 new Object[] {TransformationServerProduct.getProductName()});
	public static final String REST_PORT_BUSY=
		TSUtils.getLocalizedString(ResourceKey.ConfigConstants_RestPortInUse,
				new Object[] {TransformationServerProduct.getProductName()});
	/**
	 * Tab captions, each a plain keyed lookup. Adding a tab text means adding a ResourceKey entry
	 * and a constant in the same pattern.
	 */
	public static final String TAB_DATABASE_CONFIGURATION=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_DatabaseConfiguration);
	public static final String TAB_INSTANCE_CONFIGURATION=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_InstanceConfiguration);
	public static final String TAB_ALWAYS_ON_CONFIGURATION=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_AlwaysOnConfiguration);
	public static final String TAB_ADVANCED_CONFIGURATION=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_AdvancedConfiguration);
	public static final String TAB_DEPLOYMENT_ENVIRONMENT=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_DeploymentEnvironment);
	public static final String TAB_ENGINE_COMMUNICATION_CONFIGURATION=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_EngineCommunicationConfiguration);
	/**
	 * Dialog and window titles. Most are plain lookups, while TITLE_NEW_INSTANCE,
	 * TITLE_EDIT_INTSTANCE and the configuration tool title insert the product name.
	 */
	public static final String TITLE_CONFIRM_DSJOB_PATH=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_ConfirmDsJobPath);
	public static final String TITLE_CREATING_INSTANCE=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_CreatingInstance);
	public static final String TITLE_DELETE_INSTANCE=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_DeleteInstance);
	public static final String TITLE_INSTANCE_RECOVERY=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_InstanceRecovery);
	public static final String TITLE_INSTANCE_RECOVERY_FAILED=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_InstanceRecoveryFailed);
	public static final String TITLE_INSTANCE_RECOVERY_SUCCESSFUL=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_InstanceRecoverySuccessful);
	public static final String TITLE_INSTANCE_CREATED_SUCCESSFUL=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_InstanceCreated);
	public static final String TITLE_INSTANCE_UPDATED_SUCCESSFUL=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_InstanceUpdated);
	public static final String TITLE_NEW_INSTANCE=
		 TSUtils.getLocalizedString(ResourceKey.ConfigConstants_TSNewInstance,
				 new Object[] {TransformationServerProduct.getProductName()});
	/**
	 * The name TITLE_EDIT_INTSTANCE is referenced by other classes exactly as spelled, so renaming
	 * it means updating every reader.
	 */
	public static final String TITLE_EDIT_INTSTANCE=
		 TSUtils.getLocalizedString(ResourceKey.ConfigConstants_EditInstance,
				 new Object[] {TransformationServerProduct.getProductName()});
	public static final String TITLE_PROBLEM_INSTANCE=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_ProblemWithInstance);
	/**
	 * Titles for file and directory choosers, one per database-specific location, each read from
	 * its own key.
	 */
	public static final String TITLE_SELECT_EXISTING_INST_DIR=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_SelectExistingInstallDirectory);
	public static final String TITLE_SELECT_REFRESH_LOADER_DIR=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_SelectRefreshLoaderDirectory);
	public static final String TITLE_SELECT_ARCHIVE_DIR=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_SelectArchiveDirectory);
	public static final String TITLE_SELECT_ORAHOME_DIR=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_SelectOracleHomeDirectory);
	public static final String TITLE_SELECT_INFORMIX_SQLHOSTS_FILE=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_SelectInformixSQLHostsFile);
	public static final String TITLE_SELECT_TNSNAMESFILELOCATION_DIR=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_SelectTnsNameFileLocationDirectory);
	public static final String TITLE_SELECT_SYBASE_DIR=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_SelectSybaseDirectory);
	public static final String TITLE_SELECT_ASM_ORAHOME_DIR=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_SelectOracleHomeASMDirectory);
	/**
	 * Inserts the product name into a localized message. TITLE_TRANSFORMATION_SERVER, on the next
	 * constant, is the product name itself, taken without any resource lookup.
	 */
	public static final String TITLE_TRANSFORMATION_SERVER_CONFIGURATION_TOOL=
		 TSUtils.getLocalizedString(ResourceKey.ConfigConstants_TSConfigTool,
				 new Object[] {TransformationServerProduct.getProductName()});
	public static final String TITLE_TRANSFORMATION_SERVER=TransformationServerProduct.getProductName();
	public static final String TITLE_TRANSFORMATION_SERVER_ERROR=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_TSError);
	public static final String TITLE_TRANSFORMATION_SERVER_RECOVER=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_TSInstanceRecovery);
	public static final String TITLE_TRANSFORMATION_SERVER_WARNING=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_TSWarning);
	public static final String TITLE_UPDATING_INSTANCE=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_UpdateInstance);
	public static final String TITLE_UPGRADE_INSTANCE=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_UpgradeInstance);
	/**
	 * Two tooltip texts for a port field: one for an invalid number and one giving a recommended
	 * range.
	 */
	public static final String TOOLTIP_PORT_INVALID=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_PortNumberMustBeValid);
	public static final String TOOLTIP_PORT_WARNING=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_PortRangeRecommendation);
	/**
	 * Progress texts for creating, updating and recovering an instance, each with its own key.
	 */
	public static final String CREATING_INSTANCE=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_CreatingInstancePleaseWait);
	public static final String UPDATING_INSTANCE=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_UpdatingInstancePleaseWait);
	public static final String RECOVERING_INSTANCE=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_RecoveryInstancePleaseWait);
	/**
	 * Warning shown when leaving with unsaved instance changes, read by key with no parameters.
	 */
	public static final String WARNING_UNSAVED_INSTANCE_CHANGES=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_CancelWithoutSaving);
	public static final String WELCOME_INTRO_TransformationServerProduct=
		 TSUtils.getLocalizedString(ResourceKey.Welcome_TransformationServerProduct,
			new Object[] {TransformationServerProduct.getProductNameWithDatabase()});
	public static final String WELCOME_INTRO_TransformationServerProduct_Remote_Reader=
		 TSUtils.getLocalizedString(ResourceKey.Welcome_TransformationServerProduct_Remote_Reader,
			new Object[] {TransformationServerProduct.getProductNameWithDatabase()});
	/**
	 * Prompts that tell the user how to return to a menu or continue, one key per destination
	 * menu.
	 */
	public static final String TO_MAIN_MENU=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_EnterForMainMenu);
	public static final String TO_CONTINUE=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_EnterToContinue);
	public static final String TO_JMS_CONNECTION_MENU=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_EnterForJMSConnectionMenu);
	public static final String TO_JMS_DESTINATION_MENU=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_EnterForJMSDestinationMenu);
	public static final String TO_JDBC_CONNECTION_MENU=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_EnterForJDBCConnectionMenu);
	public static final String TITLE_CREATING_INSTANCE_CL=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_TSConfigToolCreatingNewInstance);
	
	/**
	 * Teradata driver list texts: titles for editing and for a new instance, a menu prompt, the
	 * list header, and prompts to choose an entry number to delete or enter a new path to add.
	 */
	public static final String TD_EDIT_CLASSPATH_TITLE=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_EditingInstanceTeradataDrivers);
	public static final String TD_ADD_CLASSPATH_TITLE=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_NewInstanceTeradataDrivers);
	public static final String TD_CLASSPATH_LIST_PROMPT=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_EnterForTeradataDriversMenu);
	public static final String TD_CLASSPATH_LIST_HEADER=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_ListOfTeradataDrivers);
	public static final String TD_DELETE_CLASSPATH_PROMPT=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_EnterTeradataDriverNumber);
	public static final String TD_ADD_CLASSPATH_PROMPT=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_EnterNewTeradataDriverPath);
	
	/**
	 * Netezza driver texts follow the same layout as the Teradata group, with the list header held
	 * in CLASSPATH_LIST_HEADER.
	 */
	public static final String NZ_EDIT_CLASSPATH_TITLE=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_EditingInstanceNetezzaDrivers);
	public static final String NZ_ADD_CLASSPATH_TITLE=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_NewInstanceNetezzaDrivers);
	public static final String NZ_CLASSPATH_LIST_PROMPT=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_EnterForNetezzaDriversMenu);
	public static final String CLASSPATH_LIST_HEADER=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_ListOfNetezzaDrivers);
	public static final String NZ_DELETE_CLASSPATH_PROMPT=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_EnterNetezzaDriverNumber);
	public static final String NZ_ADD_CLASSPATH_PROMPT=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_EnterNewNetezzaDriverPath);
	
	/**
	 * Validation messages for Oracle and Sybase settings, all plain keyed lookups.
	 */
	public static final String INVALID_ORAHOME=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_OracleHomeInvalid);
	public static final String INVALID_ORA_TNS=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_ChooseValidTNSName);
	public static final String INVALID_SYBASE_DIR=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_SybaseDirectoryInvalid);
	public static final String INVALID_SYBASE_OCS=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_ChooseValidSybaseOCS);
	public static final String INVALID_SYBASE_SERVER=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_ChooseValidServerName);
	/**
	 * Both memory messages insert TSUtils.getMinMemorySize() turned into text by concatenating an
	 * empty string; a minimum of 512 gives the parameter "512". The value is read once at
	 * initialization, so a later change to the minimum does not reach these texts.
	 */
	public static final String INVALID_MAX_MEMORY=
		TSUtils.getLocalizedString(ResourceKey.ConfigConstants_InstanceMaxMemoryInvalid,
				new Object[] {TSUtils.getMinMemorySize()+""});
	public static final String INVALID_INPUT_MAX_MEMORY=
		TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidInputErrorForMaxMemory,
			new Object[] {TSUtils.getMinMemorySize()+""});
	public static final String INVALID_NUMBER_FORMAT=
		TSUtils.getLocalizedFormatString(ResourceKey.TsConfigurationToolCl_InvalidNumberFormat);
	/**
	 * The lower bound shown in this message is the literal "1", not read from any other setting.
	 * If the accepted minimum changes, this argument has to change with it.
	 */
	public static final String INVALID_STAGING_STORE_QUOTA_LESS_THAN_MIN=
		TSUtils.getLocalizedString(ResourceKey.ConfigConstants_InstanceStagingStoreDiskQuotaInvalid_LessThanMin, 
				new Object[] {"1"});
	public static final String STAGING_STORE_DISK_QUOTA_TOOLTIP=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_StagingStoreDiskQuotaToolTip);
	
	/**
	 * Background colors as RGB values: pink (255, 220, 220) for an invalid entry and pale yellow
	 * (255, 255, 220) for a warning. Sharing one instance each works because java.awt.Color is
	 * immutable.
	 */
	public static final Color COLOR_PINK_INVALID = new Color(255, 220, 220);
    public static final Color COLOR_YELLOW_WARNING = new Color(255, 255, 220);
    
    /**
     * SQL92 driver texts follow the Teradata and Netezza pattern, with one extra prompt,
     * SQL92_ADD_CLASSPATH_ONLY_PROMPT, read from its own key.
     */
    public static final String SQL92_EDIT_CLASSPATH_TITLE=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_EditingInstanceSQL92Drivers);
	public static final String SQL92_ADD_CLASSPATH_TITLE=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_NewInstanceSQL92Drivers);
	public static final String SQL92_CLASSPATH_LIST_PROMPT=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_EnterForSQL92DriversMenu);
	
	public static final String SQL92_ADD_CLASSPATH_PROMPT=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_EnterNewSQL92DriverPath);
	public static final String SQL92_ADD_CLASSPATH_ONLY_PROMPT=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_EnterOnlyNewSQL92DriverPath);
	public static final String SQL92_DELETE_CLASSPATH_PROMPT=
		TSUtils.getLocalizedFormatString(ResourceKey.ConfigConstants_EnterSQL92DriverNumber);

    
}
