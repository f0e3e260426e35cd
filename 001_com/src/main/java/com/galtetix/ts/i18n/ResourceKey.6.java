package com.galtetix.ts.i18n;

/*
 * Public static constants that each wrap a resource key name in a
 * CdcResourceKey for looking up localized text.
 */
public class ResourceKey {
	/**
	 * Every field follows one rule: the string passed to CdcResourceKey is exactly the field's own
	 * name. The string, not the Java identifier, is what a lookup uses. Renaming only the field
	 * leaves lookups unchanged, while editing only the string changes which text is found. All of
	 * these objects are built together when the class is first initialized. No constant refers to
	 * another, so their order in the file has no effect.
	 */
	public final static CdcResourceKey TsConfigurationToolCl_EnterJMSDestinationDescription = new CdcResourceKey("TsConfigurationToolCl_EnterJMSDestinationDescription");
	/**
	 * The instance-configuration dialog keys are grouped by the TsInstanceConfigurationDialog
	 * prefix, as other keys are grouped by their own prefixes. Keep new keys in the same
	 * prefix-plus-underscore form so every string still equals its field name.
	 */
	public final static CdcResourceKey TsInstanceConfigurationDialog_OracleHomeLabel = new CdcResourceKey("TsInstanceConfigurationDialog_OracleHomeLabel");
	public final static CdcResourceKey TsInstanceConfigurationDialog_EnableTNSFileLocationCheckBox = new CdcResourceKey("TsInstanceConfigurationDialog_EnableTNSFileLocationCheckBox");
	public final static CdcResourceKey TsInstanceConfigurationDialog_TNSFileLocationLabel = new CdcResourceKey("TsInstanceConfigurationDialog_TNSFileLocationLabel");
	public final static CdcResourceKey TsConfigurationToolCl_ListOfInstances = new CdcResourceKey("TsConfigurationToolCl_ListOfInstances");
	public final static CdcResourceKey TsConfigurationToolCl_EnterNewRefreshLoaderPath = new CdcResourceKey("TsConfigurationToolCl_EnterNewRefreshLoaderPath");
	public final static CdcResourceKey TsConfigurationToolCl_TestingJMSDestination = new CdcResourceKey("TsConfigurationToolCl_TestingJMSDestination");
	public final static CdcResourceKey TsConfigurationToolCl_JMSConnectionsTitle = new CdcResourceKey("TsConfigurationToolCl_JMSConnectionsTitle");
	/**
	 * This constant holds only the name of a message key. No password or other user value is
	 * stored in it.
	 */
	public final static CdcResourceKey CreateClusterService_MismatchPassword = new CdcResourceKey("CreateClusterService_MismatchPassword");
	public final static CdcResourceKey TsConfigurationToolCl_ChangeDeliveryModePersistent = new CdcResourceKey("TsConfigurationToolCl_ChangeDeliveryModePersistent");
	public final static CdcResourceKey ConfigConstants_EnterForJDBCConnectionMenu = new CdcResourceKey("ConfigConstants_EnterForJDBCConnectionMenu");
	public final static CdcResourceKey EAController_ErrorReassignTable = new CdcResourceKey("EAController_ErrorReassignTable");
	public final static CdcResourceKey TsJmsConnectionDialog_JNDIServerContextTitle = new CdcResourceKey("TsJmsConnectionDialog_JNDIServerContextTitle");
	public final static CdcResourceKey TsImportExportConfig_ConfigAbortedTableOverrideRefused = new CdcResourceKey("TsImportExportConfig_ConfigAbortedTableOverrideRefused");
	public final static CdcResourceKey TsImportExportConfig_ConfigAbortedNoDefaultEncodingOverride = new CdcResourceKey("TsImportExportConfig_ConfigAbortedNoDefaultEncodingOverride");
	public final static CdcResourceKey TsImportExportConfig_ConfigAbortedNoNationalEncodingOverride = new CdcResourceKey("TsImportExportConfig_ConfigAbortedNoNationalEncodingOverride");
	public final static CdcResourceKey TsConfigurationToolCl_SelectServerName = new CdcResourceKey("TsConfigurationToolCl_SelectServerName");
	public final static CdcResourceKey TsConfigurationToolCl_ServerNameEnterChoice = new CdcResourceKey("TsConfigurationToolCl_ServerNameEnterChoice");
	public final static CdcResourceKey TsConfigurationToolCl_ServerNameEnterChoiceError = new CdcResourceKey("TsConfigurationToolCl_ServerNameEnterChoiceError");
	public final static CdcResourceKey ConfigConstants_EditInstance = new CdcResourceKey("ConfigConstants_EditInstance");
	public final static CdcResourceKey TsConfigurationToolCl_ChangeTransactedSession = new CdcResourceKey("TsConfigurationToolCl_ChangeTransactedSession");
	public final static CdcResourceKey TsConfigurationToolCl_CompletedJMSDestinations = new CdcResourceKey("TsConfigurationToolCl_CompletedJMSDestinations");
	/**
	 * This is a separate key from the one above, so each can map to its own text. Removing one
	 * will not make callers fall back to the other.
	 */
	public final static CdcResourceKey TsConfigurationToolCl_CompletedJMSDestinations400 = new CdcResourceKey("TsConfigurationToolCl_CompletedJMSDestinations400");
	/**
	 * This key string is used exactly as written. Keep the field name and the string identical,
	 * letter for letter, or they will stop matching each other.
	 */
	public final static CdcResourceKey Startup_InternalyUse = new CdcResourceKey("Startup_InternalyUse");
	public final static CdcResourceKey AnalyzeSybaseLog_TimeRange = new CdcResourceKey("AnalyzeSybaseLog_TimeRange");
	public final static CdcResourceKey TsThirdPartyDialog_OkayButtonText = new CdcResourceKey("TsThirdPartyDialog_OkayButtonText");
	/**
	 * This is a key name for prompt text only. The password itself never passes through this
	 * class.
	 */
	public final static CdcResourceKey TsConfigurationToolCl_ChangeTSAuthenticationPassword = new CdcResourceKey("TsConfigurationToolCl_ChangeTSAuthenticationPassword");
	public final static CdcResourceKey TsConfigurationToolCl_CompletedTeradataDrivers = new CdcResourceKey("TsConfigurationToolCl_CompletedTeradataDrivers");
	public final static CdcResourceKey TsConfigurationToolCl_CompletedNetezzaDrivers = new CdcResourceKey("TsConfigurationToolCl_CompletedNetezzaDrivers");
	public final static CdcResourceKey EAController_ErrorStartRefresh = new CdcResourceKey("EAController_ErrorStartRefresh");
	public final static CdcResourceKey TsConfigurationToolCl_AddJMSDestination = new CdcResourceKey("TsConfigurationToolCl_AddJMSDestination");
	public final static CdcResourceKey TsConfigurationToolCl_AddDriver = new CdcResourceKey("TsConfigurationToolCl_AddDriver");
	public final static CdcResourceKey EAController_ErrorSelectCol = new CdcResourceKey("EAController_ErrorSelectCol");
	public final static CdcResourceKey TsConfigurationToolCl_SpecifyThirdPartyLibraries = new CdcResourceKey("TsConfigurationToolCl_SpecifyThirdPartyLibraries");
	public final static CdcResourceKey TsConfigurationToolCl_EnterJNDIInitialContext = new CdcResourceKey("TsConfigurationToolCl_EnterJNDIInitialContext");
	public final static CdcResourceKey TsConfigurationToolGui_StartButtonText = new CdcResourceKey("TsConfigurationToolGui_StartButtonText");
	public final static CdcResourceKey TsConfigurationToolCl_EntryOutOfRange = new CdcResourceKey("TsConfigurationToolCl_EntryOutOfRange");
	public final static CdcResourceKey TsInstanceConfigurationDialog_UseOracleHome = new CdcResourceKey("TsInstanceConfigurationDialog_UseOracleHome");
	public final static CdcResourceKey ConfigConstants_EditFieldsBasedOnError = new CdcResourceKey("ConfigConstants_EditFieldsBasedOnError");
	public final static CdcResourceKey TsConfigurationToolCl_NoJMSConnectionsInInstance = new CdcResourceKey("TsConfigurationToolCl_NoJMSConnectionsInInstance");
	public final static CdcResourceKey TsConfigurationToolCl_EnterJDBCDriverPath = new CdcResourceKey("TsConfigurationToolCl_EnterJDBCDriverPath");
	public final static CdcResourceKey EAController_Flag = new CdcResourceKey("EAController_Flag");
	public final static CdcResourceKey EAController_JournalControlField = new CdcResourceKey("EAController_JournalControlField");
	public final static CdcResourceKey TsConfigurationToolCl_EnterToReturnToJDBCConnections = new CdcResourceKey("TsConfigurationToolCl_EnterToReturnToJDBCConnections");
	public final static CdcResourceKey TsConfigurationToolCl_ChangeJNDIURL = new CdcResourceKey("TsConfigurationToolCl_ChangeJNDIURL");
	public final static CdcResourceKey EAConstantHelper_StdClear = new CdcResourceKey("EAConstantHelper_StdClear");
	public final static CdcResourceKey TsThirdPartyDialog_JMSProviderLibraryRadioButton = new CdcResourceKey("TsThirdPartyDialog_JMSProviderLibraryRadioButton");
	public final static CdcResourceKey TsJdbcConnectionDialog_SelectButtonText = new CdcResourceKey("TsJdbcConnectionDialog_SelectButtonText");
	public final static CdcResourceKey ListSelectionDialog_CancelButtonText = new CdcResourceKey("ListSelectionDialog_CancelButtonText");
	public final static CdcResourceKey TsConfigurationToolCl_EnterMaxMemory = new CdcResourceKey("TsConfigurationToolCl_EnterMaxMemory");
	/**
	 * The unit appears only in the key name. This constant carries no quota value and performs no
	 * conversion.
	 */
	public final static CdcResourceKey TsConfigurationToolCl_EnterStagingStoreDiskQuotaInGB = new CdcResourceKey("TsConfigurationToolCl_EnterStagingStoreDiskQuotaInGB");
	public final static CdcResourceKey TsConfigurationToolCl_DriverLocation = new CdcResourceKey("TsConfigurationToolCl_DriverLocation");
	public final static CdcResourceKey TsConfigurationToolCl_EnterCommaDelimitedSchemas = new CdcResourceKey("TsConfigurationToolCl_EnterCommaDelimitedSchemas");
	public final static CdcResourceKey TsInstanceConfigurationDialog_SelectSQLAuthenticationToolTip = new CdcResourceKey("TsInstanceConfigurationDialog_SelectSQLAuthenticationToolTip");
	public final static CdcResourceKey StopMirror_Stop = new CdcResourceKey("StopMirror_Stop");
	public final static CdcResourceKey TsConfigurationToolCl_ThirdPartyLibrariesTitle = new CdcResourceKey("TsConfigurationToolCl_ThirdPartyLibrariesTitle");
	public final static CdcResourceKey NativeCommand_InvokeCommandFailed = new CdcResourceKey("NativeCommand_InvokeCommandFailed");
	public final static CdcResourceKey TsConfigurationToolCl_EnterConnectionNumberToTest = new CdcResourceKey("TsConfigurationToolCl_EnterConnectionNumberToTest");
	public final static CdcResourceKey TsConfigurationToolCl_EntryNotNumeric = new CdcResourceKey("TsConfigurationToolCl_EntryNotNumeric");
	public final static CdcResourceKey TsJdbcConnectionDialog_SelectJDBCDriverDialog = new CdcResourceKey("TsJdbcConnectionDialog_SelectJDBCDriverDialog");
	/**
	 * This is a key name for prompt text only. No password value is held here.
	 */
	public final static CdcResourceKey TsConfigurationToolCl_ChangeJMSServerPassword = new CdcResourceKey("TsConfigurationToolCl_ChangeJMSServerPassword");
	public final static CdcResourceKey TsConfigurationToolCl_InvalidInputTryAgain = new CdcResourceKey("TsConfigurationToolCl_InvalidInputTryAgain");
	public final static CdcResourceKey EAController_PublisherNotConnect = new CdcResourceKey("EAController_PublisherNotConnect");
	public final static CdcResourceKey TsJmsDestinationDialog_NameLabel = new CdcResourceKey("TsJmsDestinationDialog_NameLabel");
	public final static CdcResourceKey TsConfigurationToolCl_ConfigureAdvancedParameters = new CdcResourceKey("TsConfigurationToolCl_ConfigureAdvancedParameters");
	public final static CdcResourceKey TsConfigurationToolCl_ReadOnlyAccess = new CdcResourceKey("TsConfigurationToolCl_ReadOnlyAccess");
	public final static CdcResourceKey TsConfigurationToolCl_ArchiveOnlyMode = new CdcResourceKey("TsConfigurationToolCl_ArchiveOnlyMode");
	/**
	 * The command-line and GUI versions of this confirmation are two separate keys. Changing one
	 * does not affect the text shown by the other.
	 */
	public final static CdcResourceKey TsConfigurationToolCl_DSJobPathConfirmation = new CdcResourceKey("TsConfigurationToolCl_DSJobPathConfirmation");
	public final static CdcResourceKey TsConfigurationToolGui_DSJobPathConfirmation = new CdcResourceKey("TsConfigurationToolGui_DSJobPathConfirmation");
	/**
	 * The GUI check-box labels are separate keys from the command-line keys for read-only and
	 * archive-only access. Each can be worded independently.
	 */
	public final static CdcResourceKey TsConfigurationToolGui_ReadOnlyAccessCheckBoxLabel = new CdcResourceKey("TsConfigurationToolGui_ReadOnlyAccessCheckBoxLabel");
	public final static CdcResourceKey TsConfigurationToolGui_ArchiveModeOnlyAccessCheckBoxLabel = new CdcResourceKey("TsConfigurationToolGui_ArchiveModeOnlyAccessCheckBoxLabel");
	public final static CdcResourceKey EAController_ColNotInTable = new CdcResourceKey("EAController_ColNotInTable");
	public final static CdcResourceKey Command_TERMINATE_ABNORMALLY = new CdcResourceKey("Command_TERMINATE_ABNORMALLY");
	public final static CdcResourceKey ConfigConstants_DatabaseConfiguration = new CdcResourceKey("ConfigConstants_DatabaseConfiguration");
	public final static CdcResourceKey EAController_ErrorDeselectTable = new CdcResourceKey("EAController_ErrorDeselectTable");
	public final static CdcResourceKey TsConfigurationToolCl_ListCurrentDrivers = new CdcResourceKey("TsConfigurationToolCl_ListCurrentDrivers");
	public final static CdcResourceKey TsJdbcConnectionDialog_OkayButtonText = new CdcResourceKey("TsJdbcConnectionDialog_OkayButtonText");
	public final static CdcResourceKey TsConfigurationToolCl_CompletedJDBCConnectionsConfiguration = new CdcResourceKey("TsConfigurationToolCl_CompletedJDBCConnectionsConfiguration");
	public final static CdcResourceKey TsConfigurationToolCl_Schema = new CdcResourceKey("TsConfigurationToolCl_Schema");
	public final static CdcResourceKey TsJdbcConnectionDialog_TestingJDBCConnection = new CdcResourceKey("TsJdbcConnectionDialog_TestingJDBCConnection");
	public final static CdcResourceKey EAController_ErrorAddOperation = new CdcResourceKey("EAController_ErrorAddOperation");
	public final static CdcResourceKey HelpFormatter_Syntax = new CdcResourceKey("HelpFormatter_Syntax");
	public final static CdcResourceKey TsEnvironmentVariablesDialog_SystemPathTitle = new CdcResourceKey("TsEnvironmentVariablesDialog_SystemPathTitle");
	public final static CdcResourceKey TsConfigurationToolCl_IllegalCharacter = new CdcResourceKey("TsConfigurationToolCl_IllegalCharacter");
	public final static CdcResourceKey ShowEvents_EventText = new CdcResourceKey("ShowEvents_EventText");
	/**
	 * This is a key name for prompt text only. No password value is held here.
	 */
	public final static CdcResourceKey TsConfigurationToolCl_EnterJMSServerPassword = new CdcResourceKey("TsConfigurationToolCl_EnterJMSServerPassword");
	public final static CdcResourceKey ShowPosition_Verbose = new CdcResourceKey("ShowPosition_Verbose");
	public final static CdcResourceKey EAController_Constant = new CdcResourceKey("EAController_Constant");
	public final static CdcResourceKey TsJmsConnectionDialog_JNDIURLLabelText = new CdcResourceKey("TsJmsConnectionDialog_JNDIURLLabelText");
	public final static CdcResourceKey SetProperty_InstanceNotConfigured = new CdcResourceKey("SetProperty_InstanceNotConfigured");
	public final static CdcResourceKey TsConfigurationToolCl_CompletedThirdPartyLibraries = new CdcResourceKey("TsConfigurationToolCl_CompletedThirdPartyLibraries");
	/**
	 * This key string is used exactly as written. Its field name and string are identical and
	 * should stay that way.
	 */
	public final static CdcResourceKey CreateDsSubscription_AddTalbe = new CdcResourceKey("CreateDsSubscription_AddTalbe");
	public final static CdcResourceKey TsConfigurationToolCl_ConsolidateInstances = new CdcResourceKey("TsConfigurationToolCl_ConsolidateInstances");
	public final static CdcResourceKey EACommand_AccessServerNotSet = new CdcResourceKey("EACommand_AccessServerNotSet");
	public final static CdcResourceKey TsJdbcSelectDialog_SelectDriverClass = new CdcResourceKey("TsJdbcSelectDialog_SelectDriverClass");
	public final static CdcResourceKey ListSelectionDialog_OkayButtonText = new CdcResourceKey("ListSelectionDialog_OkayButtonText");
	public final static CdcResourceKey TsConfigurationToolCl_AlreadyInThirdPartyLibrariesList = new CdcResourceKey("TsConfigurationToolCl_AlreadyInThirdPartyLibrariesList");
	/**
	 * This key string is used exactly as written. Its field name and string are identical and
	 * should stay that way.
	 */
	public final static CdcResourceKey CreateDsSubscription_Discribe = new CdcResourceKey("CreateDsSubscription_Discribe");
	public final static CdcResourceKey TsConfigurationToolCl_InstanceNameCanOnlyContainAlphanumericCharsAndUnderscore = new CdcResourceKey("TsConfigurationToolCl_InstanceNameCanOnlyContainAlphanumericCharsAndUnderscore");
	public final static CdcResourceKey EAController_DBDefault = new CdcResourceKey("EAController_DBDefault");
	public final static CdcResourceKey TsConfigurationToolCl_ChangeJNDIInitialContext = new CdcResourceKey("TsConfigurationToolCl_ChangeJNDIInitialContext");
	public final static CdcResourceKey ConfigConstants_DatabaseMustBeSpecified = new CdcResourceKey("ConfigConstants_DatabaseMustBeSpecified");
	/**
	 * This is a key name for prompt text only. No password value is held here.
	 */
	public final static CdcResourceKey TsInstanceConfigurationDialog_RetypeServicePassword = new CdcResourceKey("TsInstanceConfigurationDialog_RetypeServicePassword");
	public final static CdcResourceKey TsJmsDestinationDialog_TSWillAddRunAsServicePrivilegeForUser = new CdcResourceKey("TsJmsDestinationDialog_TSWillAddRunAsServicePrivilegeForUser");
	public final static CdcResourceKey EAController_ErrorGetUE = new CdcResourceKey("EAController_ErrorGetUE");
	public final static CdcResourceKey TsJmsDestinationDialog_TestingJMSConnection = new CdcResourceKey("TsJmsDestinationDialog_TestingJMSConnection");
	public final static CdcResourceKey TsInstanceConfigurationDialog_ArchivePathLabel = new CdcResourceKey("TsInstanceConfigurationDialog_ArchivePathLabel");
	public final static CdcResourceKey TsInstanceConfigurationDialog_DeleteDestinationDialogTitle = new CdcResourceKey("TsInstanceConfigurationDialog_DeleteDestinationDialogTitle");
	public final static CdcResourceKey ShowVersion_SystemInfo = new CdcResourceKey("ShowVersion_SystemInfo");
	public final static CdcResourceKey TsInstanceConfig_TSFailedToStartReason = new CdcResourceKey("TsInstanceConfig_TSFailedToStartReason");
	public final static CdcResourceKey EAConstantHelper_NoneDelete = new CdcResourceKey("EAConstantHelper_NoneDelete");
	public final static CdcResourceKey EAController_CouldNotFindPubTable = new CdcResourceKey("EAController_CouldNotFindPubTable");
	public final static CdcResourceKey AnalyzeSybaseLog_ShowRecords = new CdcResourceKey("AnalyzeSybaseLog_ShowRecords");
	public final static CdcResourceKey ShowPosition_RequiredArchives = new CdcResourceKey("ShowPosition_RequiredArchives");
	public final static CdcResourceKey EAController_ErrorMapCol = new CdcResourceKey("EAController_ErrorMapCol");
	public final static CdcResourceKey TsConfigurationToolCl_JDBCConnections = new CdcResourceKey("TsConfigurationToolCl_JDBCConnections");
	public final static CdcResourceKey AnalyzeSybaseLog_HexDump = new CdcResourceKey("AnalyzeSybaseLog_HexDump");
	public final static CdcResourceKey AnalyzeSybaseLog_NoDbConnection = new CdcResourceKey("AnalyzeSybaseLog_NoDbConnection");
	public final static CdcResourceKey AnalyzeSybaseLog_PageSize = new CdcResourceKey("AnalyzeSybaseLog_PageSize");
	public final static CdcResourceKey AnalyzeSybaseLog_DbVersion = new CdcResourceKey("AnalyzeSybaseLog_DbVersion");
	public final static CdcResourceKey AnalyzeSybaseLog_MissingParameters = new CdcResourceKey("AnalyzeSybaseLog_MissingParameters");
	public final static CdcResourceKey AnalyzeSybaseLog_ExclusiveOptions = new CdcResourceKey("AnalyzeSybaseLog_ExclusiveOptions");
	public final static CdcResourceKey EAController_Null = new CdcResourceKey("EAController_Null");
	public final static CdcResourceKey TsConfigurationToolCl_ReturnToEditMenu = new CdcResourceKey("TsConfigurationToolCl_ReturnToEditMenu");
	public final static CdcResourceKey EAController_Controlled = new CdcResourceKey("EAController_Controlled");
	public final static CdcResourceKey TsConfigurationToolCl_AboutToOverwritePreviousInstallMetadata = new CdcResourceKey("TsConfigurationToolCl_AboutToOverwritePreviousInstallMetadata");
	/**
	 * This key string is used exactly as written. Its field name and string are identical and
	 * should stay that way.
	 */
	public final static CdcResourceKey TsConfigurationToolCl_EnterJDBConnectionNumberToDelete = new CdcResourceKey("TsConfigurationToolCl_EnterJDBConnectionNumberToDelete");
	public final static CdcResourceKey EAController_ErrorSetUE = new CdcResourceKey("EAController_ErrorSetUE");
	public final static CdcResourceKey TsInstanceConfig_FailedToSetEnvironment = new CdcResourceKey("TsInstanceConfig_FailedToSetEnvironment");
	public final static CdcResourceKey ShowTableInfo_ShowInfo = new CdcResourceKey("ShowTableInfo_ShowInfo");
	public final static CdcResourceKey TsConfigurationToolCl_ChangeRemoteFactoryName = new CdcResourceKey("TsConfigurationToolCl_ChangeRemoteFactoryName");
	public final static CdcResourceKey EAController_ErrorGetPub = new CdcResourceKey("EAController_ErrorGetPub");
	public final static CdcResourceKey EAController_TableAssignNotFound = new CdcResourceKey("EAController_TableAssignNotFound");
	public final static CdcResourceKey TsAs400Message_Date = new CdcResourceKey("TsAs400Message_Date");
	public final static CdcResourceKey ShowPosition_Current = new CdcResourceKey("ShowPosition_Current");
	public final static CdcResourceKey ShowPosition_Partition = new CdcResourceKey("ShowPosition_Partition");
	/**
	 * The server port and REST port messages use separate keys, so each port conflict can be
	 * reported with its own text.
	 */
	public final static CdcResourceKey ConfigConstants_ServerPortInUse = new CdcResourceKey("ConfigConstants_ServerPortInUse");
	public final static CdcResourceKey ConfigConstants_RestPortInUse = new CdcResourceKey("ConfigConstants_RestPortInUse");
	/**
	 * Adding a key means adding one more line of this form. The field name and the string must
	 * match, and the field must stay public static final so callers share this single instance.
	 */
	public final static CdcResourceKey TsJmsDestinationDialog_JMSConnectionTestSuccessful = new CdcResourceKey("TsJmsDestinationDialog_JMSConnectionTestSuccessful");
}
