package com.galtetix.ts.i18n;

/**
 * Holds the shared CdcResourceKey constants for this package. Every field is public, static and
 * final, so each key object is built once, when the class initializes, and no field can be pointed
 * at another object. Nothing in this class refers to another entry, so the order of the
 * declarations has no effect on the values.
 */
public class ResourceKey
{
	/**
	 * Each key in this first group is a lowercase command name followed by "_Description". The
	 * string passed to the constructor is always identical to the field name, for example
	 * dmstartmirror_Description carries "dmstartmirror_Description". Keep that match when adding
	 * or renaming an entry, so a key can be found by either spelling.
	 */
	public final static CdcResourceKey 	dmstartmirror_Description = new CdcResourceKey("dmstartmirror_Description");
	public final static CdcResourceKey 	dmbackupmd_Description = new CdcResourceKey("dmbackupmd_Description");
	public final static CdcResourceKey 	dmclearstagingstore_Description = new CdcResourceKey("dmclearstagingstore_Description");
	public final static CdcResourceKey 	dmclearlog_Description = new CdcResourceKey("dmclearlog_Description");
	public final static CdcResourceKey 	dmrunrepairsql_Description = new CdcResourceKey("dmrunrepairsql_Description");
	public final static CdcResourceKey 	dmdescribe_Description = new CdcResourceKey("dmdescribe_Description");
	public final static CdcResourceKey 	dmchangetablestate_Description = new CdcResourceKey("dmchangetablestate_Description");
	public final static CdcResourceKey 	dmendreplication_Description = new CdcResourceKey("dmendreplication_Description");
	public final static CdcResourceKey 	dmgetsubscriptionstatus_Description = new CdcResourceKey("dmgetsubscriptionstatus_Description");
	public final static CdcResourceKey 	dmreaddtable_Description = new CdcResourceKey("dmreaddtable_Description");
	public final static CdcResourceKey 	dmreassigntable_Description = new CdcResourceKey("dmreassigntable_Description");
	public final static CdcResourceKey 	dmrefresh_Description = new CdcResourceKey("dmrefresh_Description");
	public final static CdcResourceKey 	dmsetbookmark_Description = new CdcResourceKey("dmsetbookmark_Description");
	public final static CdcResourceKey 	dmmarktablecapturepoint_Description = new CdcResourceKey("dmmarktablecapturepoint_Description");
	public final static CdcResourceKey 	dmsetreplicationmethod_Description = new CdcResourceKey("dmsetreplicationmethod_Description");
	public final static CdcResourceKey 	dmshowbookmark_Description = new CdcResourceKey("dmshowbookmark_Description");
	public final static CdcResourceKey 	dmsupplementallogevallist_Description = new CdcResourceKey("dmsupplementallogevallist_Description");
	public final static CdcResourceKey 	dmviewrepairsql_Description = new CdcResourceKey("dmviewrepairsql_Description");
	public final static CdcResourceKey 	dmdecodebookmark_Description = new CdcResourceKey("dmdecodebookmark_Description");
	public final static CdcResourceKey 	dmshowversion_Description = new CdcResourceKey("dmshowversion_Description");
	public final static CdcResourceKey 	dmshutdown_Description = new CdcResourceKey("dmshutdown_Description");
	public final static CdcResourceKey 	dmts32_Description = new CdcResourceKey("dmts32_Description");
	public final static CdcResourceKey 	dmsetaccessserverparams_Description = new CdcResourceKey("dmsetaccessserverparams_Description");
	public final static CdcResourceKey 	dmshowevents_Description = new CdcResourceKey("dmshowevents_Description");
	public final static CdcResourceKey 	dmshowlogdependency_Description = new CdcResourceKey("dmshowlogdependency_Description");
	public final static CdcResourceKey 	dmretrievelogdependency_Description = new CdcResourceKey("dmretrievelogdependency_Description");
	public final static CdcResourceKey 	dmmdcommander_Description = new CdcResourceKey("dmmdcommander_Description");
	public final static CdcResourceKey 	dmmdconsole_Description = new CdcResourceKey("dmmdconsole_Description");
	public final static CdcResourceKey 	dmflagforrefresh_Description = new CdcResourceKey("dmflagforrefresh_Description");
	public final static CdcResourceKey 	dmpark_Description = new CdcResourceKey("dmpark_Description");
	public final static CdcResourceKey 	dmexportconfiguration_Description = new CdcResourceKey("dmexportconfiguration_Description");
	public final static CdcResourceKey 	dmimportconfiguration_Description = new CdcResourceKey("dmimportconfiguration_Description");
	public final static CdcResourceKey 	dmset_Description = new CdcResourceKey("dmset_Description");
	public final static CdcResourceKey 	dmconfigurets_Description = new CdcResourceKey("dmconfigurets_Description");
	public final static CdcResourceKey 	dmterminate_Description = new CdcResourceKey("dmterminate_Description");
	public final static CdcResourceKey 	dmsupportinfo_Description = new CdcResourceKey("dmsupportinfo_Description");
	public final static CdcResourceKey 	dmenablecontinuouscapture_Description = new CdcResourceKey("dmenablecontinuouscapture_Description");
	public final static CdcResourceKey 	dmdisablecontinuouscapture_Description = new CdcResourceKey("dmdisablecontinuouscapture_Description");
	public final static CdcResourceKey 	dmflusharchivehistory_Description = new CdcResourceKey("dmflusharchivehistory_Description");
	public final static CdcResourceKey 	dmgetstagingstorestatus_Description = new CdcResourceKey("dmgetstagingstorestatus_Description");
	public final static CdcResourceKey 	dmgetsinglescrapestatus_Description = new CdcResourceKey("dmgetsinglescrapestatus_Description");
	public final static CdcResourceKey 	dmarchivelogavailable_Description = new CdcResourceKey("dmarchivelogavailable_Description");
	public final static CdcResourceKey 	dmplaytraces_Description = new CdcResourceKey("dmplaytraces_Description");
	public final static CdcResourceKey 	dmarchivelogremoved_Description = new CdcResourceKey("dmarchivelogremoved_Description");
	public final static CdcResourceKey 	dmcreateclusterservice_Description = new CdcResourceKey("dmcreateclusterservice_Description");
	public final static CdcResourceKey 	dmshowsupplementalloggingdependency_Description = new CdcResourceKey("dmshowsupplementalloggingdependency_Description");
	public final static CdcResourceKey 	dmreducesupplementalloggingdependency_Description = new CdcResourceKey("dmreducesupplementalloggingdependency_Description");
	public final static CdcResourceKey 	dmwritestagingstoretodisk_Description = new CdcResourceKey("dmwritestagingstoretodisk_Description");
	public final static CdcResourceKey 	dmdecodetrace_Description = new CdcResourceKey("dmdecodetrace_Description");
	public final static CdcResourceKey 	dmmarkexternalunloadstart_Description = new CdcResourceKey("dmmarkexternalunloadstart_Description");
	public final static CdcResourceKey 	dmmarkexternalunloadend_Description = new CdcResourceKey("dmmarkexternalunloadend_Description");
	public final static CdcResourceKey 	dmdumpthreads_Description = new CdcResourceKey("dmdumpthreads_Description");
	public final static CdcResourceKey 	dmwaitforlogposition_Description = new CdcResourceKey("dmwaitforlogposition_Description");
	/**
	 * From here on, keys follow the form Prefix_Detail, where the prefix groups related messages,
	 * for example TsConfigurationToolCl_EnterDBName and TsConfigurationToolCl_EnterDBNameChoice.
	 * Entries with the same prefix are not kept together, and the list is not sorted. A new entry
	 * can therefore go anywhere, but its string must not repeat an existing one. Nothing here
	 * checks for duplicates, and a repeat would give two distinct objects carrying the same
	 * identifier.
	 */
	public final static CdcResourceKey 	AnalyzeSybaseLog_SpecificFileOnly = new CdcResourceKey("AnalyzeSybaseLog_SpecificFileOnly");
	public final static CdcResourceKey 	EAController_ErrorCreateSubscription = new CdcResourceKey("EAController_ErrorCreateSubscription");
	public final static CdcResourceKey 	EAConstantHelper_SingleByte = new CdcResourceKey("EAConstantHelper_SingleByte");
	public final static CdcResourceKey 	TsConfigurationToolCl_EnterDBName = new CdcResourceKey("TsConfigurationToolCl_EnterDBName");
	public final static CdcResourceKey 	TsConfigurationToolCl_EnterDBNameChoice = new CdcResourceKey("TsConfigurationToolCl_EnterDBNameChoice");
	public final static CdcResourceKey 	TsConfigurationToolCl_EnterDBNameChoiceError = new CdcResourceKey("TsConfigurationToolCl_EnterDBNameChoiceError");
	public final static CdcResourceKey 	TsConfigurationToolCl_SelectDBName = new CdcResourceKey("TsConfigurationToolCl_SelectDBName");
	public final static CdcResourceKey 	TsConfigurationToolCl_EnterUdbInstance = new CdcResourceKey("TsConfigurationToolCl_EnterUdbInstance");
	public final static CdcResourceKey 	TsConfigurationToolCl_EnterUdbInstanceChoice = new CdcResourceKey("TsConfigurationToolCl_EnterUdbInstanceChoice");
	public final static CdcResourceKey 	TsConfigurationToolCl_EnterUdbInstanceChoiceError = new CdcResourceKey("TsConfigurationToolCl_EnterUdbInstanceChoiceError");
	public final static CdcResourceKey 	TsConfigurationToolCl_SelectUdbInstance = new CdcResourceKey("TsConfigurationToolCl_SelectUdbInstance");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_NoTNSEntriesDefined = new CdcResourceKey("TsInstanceConfigurationDialog_NoTNSEntriesDefined");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_TNSNAMES_AccessError = new CdcResourceKey("TsInstanceConfigurationDialog_TNSNAMES_AccessError");
	public final static CdcResourceKey 	TsJdbcParameterDialog_ModifyJDBCParameterTitle = new CdcResourceKey("TsJdbcParameterDialog_ModifyJDBCParameterTitle");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_QueuesAndTopicsLabel = new CdcResourceKey("TsInstanceConfigurationDialog_QueuesAndTopicsLabel");
	public final static CdcResourceKey 	TsConfigurationToolCl_EnterNumberOfInstanceToEdit = new CdcResourceKey("TsConfigurationToolCl_EnterNumberOfInstanceToEdit");
	public final static CdcResourceKey 	TsConfigurationToolCl_NoInstancesAvailableToEdit = new CdcResourceKey("TsConfigurationToolCl_NoInstancesAvailableToEdit");
	public final static CdcResourceKey 	EAController_ErrorDeselectTables = new CdcResourceKey("EAController_ErrorDeselectTables");
	public final static CdcResourceKey 	EAController_ErrorGetDescStatus = new CdcResourceKey("EAController_ErrorGetDescStatus");
	public final static CdcResourceKey 	TsConfigurationToolCl_Error = new CdcResourceKey("TsConfigurationToolCl_Error");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_AuthenticationTitle = new CdcResourceKey("TsInstanceConfigurationDialog_AuthenticationTitle");
	/**
	 * The field name and the string agree letter for letter, including the spelling of the last
	 * word. Any change of spelling has to be made to both at once, or the two stop matching.
	 */
	public final static CdcResourceKey 	EAController_ErrorChkDescReult = new CdcResourceKey("EAController_ErrorChkDescReult");
	public final static CdcResourceKey 	EAConstantHelper_StdUpdate = new CdcResourceKey("EAConstantHelper_StdUpdate");
	/**
	 * The prefix is kept exactly as written, in both the field name and the string. Respelling it
	 * in only one place breaks the name-equals-string rule the other entries keep.
	 */
	public final static CdcResourceKey 	MakrPosition_BindSubscription = new CdcResourceKey("MakrPosition_BindSubscription");
	public final static CdcResourceKey 	TsConfigurationToolCl_ChangeJNDICredentials = new CdcResourceKey("TsConfigurationToolCl_ChangeJNDICredentials");
	public final static CdcResourceKey 	TsJmsConnectionDialog_ConfirmPasswordLabel = new CdcResourceKey("TsJmsConnectionDialog_ConfirmPasswordLabel");
	public final static CdcResourceKey 	TsConfigurationToolGui_ToolShuttingDown = new CdcResourceKey("TsConfigurationToolGui_ToolShuttingDown");
	public final static CdcResourceKey 	TsConfigurationToolCl_ListOfThirdPartyLibraries = new CdcResourceKey("TsConfigurationToolCl_ListOfThirdPartyLibraries");
	public final static CdcResourceKey 	EAController_PublisherNotFound = new CdcResourceKey("EAController_PublisherNotFound");
	public final static CdcResourceKey 	TsConfigurationToolCl_AddingNewInstance = new CdcResourceKey("TsConfigurationToolCl_AddingNewInstance");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_SureToDeleteDestination = new CdcResourceKey("TsInstanceConfigurationDialog_SureToDeleteDestination");
	public final static CdcResourceKey 	EAController_ErrorGetTgtEvent = new CdcResourceKey("EAController_ErrorGetTgtEvent");
	public final static CdcResourceKey 	TsConfigurationToolGui_DeleteButtonText = new CdcResourceKey("TsConfigurationToolGui_DeleteButtonText");
	public final static CdcResourceKey 	TsConfigurationToolCl_JMSDestinationNameAlreadyExists = new CdcResourceKey("TsConfigurationToolCl_JMSDestinationNameAlreadyExists");
	public final static CdcResourceKey 	EAController_DisconnectSubFail = new CdcResourceKey("EAController_DisconnectSubFail");
	public final static CdcResourceKey 	TSConnectionFactory_BadFormat = new CdcResourceKey("TSConnectionFactory_BadFormat");
	public final static CdcResourceKey 	TsConfigurationToolCl_ChangedSaved = new CdcResourceKey("TsConfigurationToolCl_ChangedSaved");
	public final static CdcResourceKey 	TsConfigurationToolCl_NoChangeDetected = new CdcResourceKey("TsConfigurationToolCl_NoChangeDetected");
	public final static CdcResourceKey 	TsConfigurationToolCl_EnterASMPassword = new CdcResourceKey("TsConfigurationToolCl_EnterASMPassword");
	public final static CdcResourceKey 	TestConnection_TgtHost = new CdcResourceKey("TestConnection_TgtHost");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_ThirdPartyLibraryInUseDialog = new CdcResourceKey("TsInstanceConfigurationDialog_ThirdPartyLibraryInUseDialog");
	/**
	 * This key uses upper case after the underscore, unlike its neighbours. The string keeps that
	 * case verbatim, so it must not be changed to match the mixed-case style of the others.
	 */
	public final static CdcResourceKey 	Command_PARSE_FAIL = new CdcResourceKey("Command_PARSE_FAIL");
	public final static CdcResourceKey 	TsConfigurationToolCl_ListOfJMSDestinations = new CdcResourceKey("TsConfigurationToolCl_ListOfJMSDestinations");
	public final static CdcResourceKey 	EAConstantHelper_Notice = new CdcResourceKey("EAConstantHelper_Notice");
	public final static CdcResourceKey 	TsConfigurationToolCl_AddAnInstance = new CdcResourceKey("TsConfigurationToolCl_AddAnInstance");
	public final static CdcResourceKey 	TsConfigurationToolCl_EnterPassword = new CdcResourceKey("TsConfigurationToolCl_EnterPassword");
	public final static CdcResourceKey 	TsConfigurationToolCl_EnterPhysicalStandbyPassword = new CdcResourceKey("TsConfigurationToolCl_EnterPhysicalStandbyPassword");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_JDBCConnectionsTab = new CdcResourceKey("TsInstanceConfigurationDialog_JDBCConnectionsTab");
	public final static CdcResourceKey 	TsConfigurationToolCl_EnterServerName = new CdcResourceKey("TsConfigurationToolCl_EnterServerName");
	public final static CdcResourceKey 	TsConfigurationToolCl_ThirdPartyLibraryNotFound = new CdcResourceKey("TsConfigurationToolCl_ThirdPartyLibraryNotFound");
	public final static CdcResourceKey 	ConfigConstants_Okay = new CdcResourceKey("ConfigConstants_Okay");
	public final static CdcResourceKey 	TsConfigurationToolCl_EditingInstanceTitle = new CdcResourceKey("TsConfigurationToolCl_EditingInstanceTitle");
	public final static CdcResourceKey 	TsJmsConnectionDialog_EnterRemoteFactoryNameDialog = new CdcResourceKey("TsJmsConnectionDialog_EnterRemoteFactoryNameDialog");
	public final static CdcResourceKey 	EAController_Expression = new CdcResourceKey("EAController_Expression");
	public final static CdcResourceKey 	ConfigConstants_ProblemDetectedStartRecoveryYesNo = new CdcResourceKey("ConfigConstants_ProblemDetectedStartRecoveryYesNo");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_ThirdPartyLibrariesTitle = new CdcResourceKey("TsInstanceConfigurationDialog_ThirdPartyLibrariesTitle");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_SelectSchemaTitle = new CdcResourceKey("TsInstanceConfigurationDialog_SelectSchemaTitle");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_RetrieveRemoteTNSNamesTitle = new CdcResourceKey("TsInstanceConfigurationDialog_RetrieveRemoteTNSNamesTitle");
	public final static CdcResourceKey 	EAConstantHelper_StdInsert = new CdcResourceKey("EAConstantHelper_StdInsert");
	public final static CdcResourceKey 	ConfigConstants_UnexpectedError = new CdcResourceKey("ConfigConstants_UnexpectedError");
	public final static CdcResourceKey 	TsConfigurationToolCl_EnterToReturnToJMSConnectionsMenu = new CdcResourceKey("TsConfigurationToolCl_EnterToReturnToJMSConnectionsMenu");
	public final static CdcResourceKey 	TsConfigurationToolCl_EnterTNSNameOrDescription = new CdcResourceKey("TsConfigurationToolCl_EnterTNSNameOrDescription");
	public final static CdcResourceKey 	TsConfigurationToolCl_EnterPhysicalStandbyTNSName = new CdcResourceKey("TsConfigurationToolCl_EnterPhysicalStandbyTNSName");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_TeradataDriverTitle = new CdcResourceKey("TsInstanceConfigurationDialog_TeradataDriverTitle");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_NetezzaDriverTitle = new CdcResourceKey("TsInstanceConfigurationDialog_NetezzaDriverTitle");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_SelectDBTitle = new CdcResourceKey("TsInstanceConfigurationDialog_SelectDBTitle");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_LogOnAsLabel = new CdcResourceKey("TsInstanceConfigurationDialog_LogOnAsLabel");
	public final static CdcResourceKey 	TestConnection_TgtPort = new CdcResourceKey("TestConnection_TgtPort");
	public final static CdcResourceKey 	TsConfigurationToolCl_EnterJMSConnectionNumberToEdit = new CdcResourceKey("TsConfigurationToolCl_EnterJMSConnectionNumberToEdit");
	public final static CdcResourceKey 	TsConfigurationToolCl_EditInstance = new CdcResourceKey("TsConfigurationToolCl_EditInstance");
	public final static CdcResourceKey 	ConfigConstants_InstanceRecoveryFailed = new CdcResourceKey("ConfigConstants_InstanceRecoveryFailed");
	public final static CdcResourceKey 	ConfigConstants_SelectOracleHomeASMDirectory = new CdcResourceKey("ConfigConstants_SelectOracleHomeASMDirectory");
	public final static CdcResourceKey 	TsJdbcSelectDialog_JDBCDriverLabel = new CdcResourceKey("TsJdbcSelectDialog_JDBCDriverLabel");
	public final static CdcResourceKey 	TsConfigurationToolCl_DeletingAnInstance = new CdcResourceKey("TsConfigurationToolCl_DeletingAnInstance");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_CreateConnectionsAndDestinationsLabel = new CdcResourceKey("TsInstanceConfigurationDialog_CreateConnectionsAndDestinationsLabel");
	public final static CdcResourceKey 	TsInstanceConfig_CantRenameInstanceDirectory = new CdcResourceKey("TsInstanceConfig_CantRenameInstanceDirectory");
	public final static CdcResourceKey 	ConfigConstants_RecoveryOfInstanceFailedStartAgain = new CdcResourceKey("ConfigConstants_RecoveryOfInstanceFailedStartAgain");
	public final static CdcResourceKey 	TsConfigurationToolCl_ChangeUsername = new CdcResourceKey("TsConfigurationToolCl_ChangeUsername");
	public final static CdcResourceKey 	AnalyzeSybaseLog_VerboseOutput = new CdcResourceKey("AnalyzeSybaseLog_VerboseOutput");
	public final static CdcResourceKey 	TsJdbcSelectDialog_UseJDBCODBCBridgeRadioButton = new CdcResourceKey("TsJdbcSelectDialog_UseJDBCODBCBridgeRadioButton");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_LibraryAlreadyInThirdPartyLibraries = new CdcResourceKey("TsInstanceConfigurationDialog_LibraryAlreadyInThirdPartyLibraries");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_LibraryAlreadyInJMSLibraries = new CdcResourceKey("TsInstanceConfigurationDialog_LibraryAlreadyInJMSLibraries");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_EditButtonText = new CdcResourceKey("TsInstanceConfigurationDialog_EditButtonText");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_AddRunAsServicePrivilege = new CdcResourceKey("TsInstanceConfigurationDialog_AddRunAsServicePrivilege");
	public final static CdcResourceKey 	TsConfigurationToolCl_AddJMSConnection = new CdcResourceKey("TsConfigurationToolCl_AddJMSConnection");
	public final static CdcResourceKey 	EAConstantHelper_Expression = new CdcResourceKey("EAConstantHelper_Expression");
	public final static CdcResourceKey 	ShowEvents_Subscription = new CdcResourceKey("ShowEvents_Subscription");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_RetypeDBPassword = new CdcResourceKey("TsInstanceConfigurationDialog_RetypeDBPassword");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_RetypeASMDBPassword = new CdcResourceKey("TsInstanceConfigurationDialog_RetypeASMDBPassword");
	public final static CdcResourceKey 	TsJdbcConnectionDialog_JDBCConnectionLabelTitle = new CdcResourceKey("TsJdbcConnectionDialog_JDBCConnectionLabelTitle");
	/**
	 * This key and the one below differ only by a trailing Netezza. They are two separate keys
	 * with two separate strings, and neither is built from the other.
	 */
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_AboutToOverwriteAnotherInstallationMetadata = new CdcResourceKey("TsInstanceConfigurationDialog_AboutToOverwriteAnotherInstallationMetadata");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_AboutToOverwriteAnotherInstallationMetadataNetezza = new CdcResourceKey("TsInstanceConfigurationDialog_AboutToOverwriteAnotherInstallationMetadataNetezza");
	public final static CdcResourceKey 	EAController_ErrorSetOperationForSQL = new CdcResourceKey("EAController_ErrorSetOperationForSQL");
	public final static CdcResourceKey 	TsConfigurationToolCl_RenameConnection = new CdcResourceKey("TsConfigurationToolCl_RenameConnection");
	public final static CdcResourceKey 	SetAccessServerParams_EnterPort = new CdcResourceKey("SetAccessServerParams_EnterPort");
}
