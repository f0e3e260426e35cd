package com.galtetix.ts.i18n;

/**
 * Holds the fixed set of message keys, each built once when the class initializes and published as
 * a public static final constant. The string passed to each constructor is the key text, and that
 * text, not the field name, is what has to match an entry in the message resources. Each
 * initializer uses only a string literal and reads no other field, so declaration order has no
 * effect on the values.
 */
public class ResourceKey
{
    /**
     * Key to get resource message shown when shutting down.
     */
    public final static ResourceKey Agentmsgresources_shutdown_unknown_status = new ResourceKey("agentmsgresources_shutdown_unknown_status");

    /**
     * Key to get resource message shown when the number of arguments is invalid.
     */
    public final static ResourceKey Agentmsgresources_invalid_number_of_args_error = new ResourceKey("agentmsgresources_invalid_number_of_args_error");

    /**
     * Key to get resource message shown when a value cannot be decrypted.
     */
    public final static ResourceKey Agentmsgresources_decryption_error = new ResourceKey("Agentmsgresources_decryption_error");

    /**
     * Key to get resource message shown when the socket is closed
     */
    public final static ResourceKey Agentmsgresources_socket_closed = new ResourceKey("Agentmsgresources_socket_closed");

    /**
     * These five strings begin with a lowercase "agentmsgresources_" while the field names begin
     * with a capital letter. The resource entries must be spelled as in the string. Renaming a
     * field here leaves the key text unchanged, and changing the string needs a matching change in
     * the message resources.
     */
    public final static ResourceKey Agentmsgresources_change_table_state_idle_help = new ResourceKey("agentmsgresources_change_table_state_idle_help");
    public final static ResourceKey Agentmsgresources_change_table_state_extload_help = new ResourceKey("agentmsgresources_change_table_state_extload_help");
    public final static ResourceKey Agentmsgresources_change_table_state_table_name_help = new ResourceKey("agentmsgresources_change_table_state_table_name_help");
    public final static ResourceKey Agentmsgresources_change_table_state_file_name_help = new ResourceKey("agentmsgresources_change_table_state_file_name_help");
    public final static ResourceKey Agentmsgresources_change_table_state_timeout_help = new ResourceKey("agentmsgresources_change_table_state_timeout_help");

    /**
     * Key to get resource message shown to explain what the -hex option to the DecodeBookmark command does
     */
    public final static ResourceKey DecodeBookmark_hex_help = new ResourceKey("DecodeBookmark_hex_help");

    /**
     * Key to get resource message shown to explain what the -file option to the DecodeBookmark command does
     */
    public final static ResourceKey DecodeBookmark_file_help = new ResourceKey("DecodeBookmark_file_help");

    /**
     * Key to get the header shown by the DecodeBookmark utility
     */
    public final static ResourceKey DecodeBookmark_UtilityHeader = new ResourceKey("DecodeBookmark_UtilityHeader");

    /**
     * Key to get resource message to indicate that the DecodeBookmark utility could not open the input file
     */
    public final static ResourceKey MsgDecodeBookmark_UnableToOpenInputFile = new ResourceKey("MsgDecodeBookmark_UnableToOpenInputFile");

    /**
     * Key to get resource message to indicate that the DecodeBookmark utility could not read from the input file
     */
    public final static ResourceKey MsgDecodeBookmark_UnableToReadInputFile = new ResourceKey("MsgDecodeBookmark_UnableToReadInputFile");

    /*
     * Key to get resource message to indicate the format of the Bookmark output
     */
    public final static ResourceKey MsgDecodeBookmark_JournalId = new ResourceKey("MsgDecodeBookmark_JournalId");

    /**
     * From here on the key text is the field name written out exactly, case included. Keep the two
     * in step when adding a key, so the constant can be found by searching for the resource name.
     */
    public final static ResourceKey DBMetadataLayer_getindexesinfo = new ResourceKey("DBMetadataLayer_getindexesinfo");

    /**
     * Key to get resource message shown when clone is not supported.
     */
    public final static ResourceKey DBMetadataLayer_clone_not_support = new ResourceKey("DBMetadataLayer_clone_not_support");

    /**
     * Key to get message shown about a JDBC result set.
     */
    public final static ResourceKey DBMetadataLayer_jdbc_results_set = new ResourceKey("DBMetadataLayer_jdbc_results_set");

    /**
     * The column-name, key-column-name and table-exists errors are three separate entries. Each
     * must exist on its own in the message resources even though they share the
     * DBMetadataLayer_jdbc_ prefix.
     */
    public final static ResourceKey DBMetadataLayer_jdbc_get_column_names_error = new ResourceKey("DBMetadataLayer_jdbc_get_column_names_error");

    public final static ResourceKey DBMetadataLayer_jdbc_get_keycolumn_names_error = new ResourceKey("DBMetadataLayer_jdbc_get_keycolumn_names_error");

    public final static ResourceKey DBMetadataLayer_jdbc_table_exists_error = new ResourceKey("DBMetadataLayer_jdbc_table_exists_error");

    // DMMDAccessLayer
    public final static ResourceKey DMMDAccessLayer_get_src_sys_type_info_error = new ResourceKey("DMMDAccessLayer_get_src_sys_type_info_error");

    /**
     * The next-id errors for site, table and target are distinct keys. Merging them would send all
     * three failures to one message.
     */
    public final static ResourceKey DMMDAccessLayer_get_next_siteid_error = new ResourceKey("DMMDAccessLayer_get_next_siteid_error");

    public final static ResourceKey DMMDAccessLayer_get_next_tableid_error = new ResourceKey("DMMDAccessLayer_get_next_tableid_error");

    public final static ResourceKey DMMDAccessLayer_get_next_targetid_error = new ResourceKey("DMMDAccessLayer_get_next_targetid_error");

    public final static ResourceKey DMMDAccessLayer_update_dercol_error = new ResourceKey("DMMDAccessLayer_update_dercol_error");

    public final static ResourceKey DMMDAccessLayer_get_target_table_wrong = new ResourceKey("DMMDAccessLayer_get_target_table_wrong");

    public final static ResourceKey DMMDAccessLayer_get_assign_info_error = new ResourceKey("DMMDAccessLayer_get_assign_info_error");

    /**
     * A separate key for a null DBMS connection, kept apart from the other DMMDAccessLayer error
     * keys in this block.
     */
    public final static ResourceKey DMMDAccessLayer_dbms_connection_null = new ResourceKey("DMMDAccessLayer_dbms_connection_null");

    /**
     * This key is used for a message shown when the shared scrape staging store was corrupted and cleared
     */
    public final static ResourceKey SharedScrape_StagingStore_Corrupted_And_Cleared = new ResourceKey("SharedScrape_StagingStore_Corrupted_And_Cleared");

    /**
     * This key is used for a message shown when the single scrape is stopped
     */
    public final static ResourceKey SingleScrape_Stopped = new ResourceKey("SingleScrape_Stopped");

    /**
     * This key is used for a message shown when the single scrape is terminated
     */
    public final static ResourceKey SingleScrape_Terminated = new ResourceKey("SingleScrape_Terminated");

    /**
     * The message indicating that a subscription context did not exist during processing for this subscription
     */
    public final static ResourceKey SingleScrapeSubscriptionContext_unknownSubscription = new ResourceKey("SingleScrapeSubscriptionContext_unknownSubscription");

    /**
     * SingleScrapeThread keys are distinct from the SingleScrape_ keys around them. The prefix is
     * part of the key text, so moving a key between groups means changing both the field and the
     * resource entry.
     */
    public final static ResourceKey SingleScrapeThread_StartPositionTooOld = new ResourceKey("SingleScrapeThread_StartPositionTooOld");

    public final static ResourceKey SingleScrapeThread_Stopping = new ResourceKey("SingleScrapeThread_Stopping");

    public final static ResourceKey SingleScrapeThread_ProcessMessageSQLException = new ResourceKey("SingleScrapeThread_ProcessMessageSQLException");

    public final static ResourceKey SingleScrapeThread_ExceptionStoppingLogReader = new ResourceKey("SingleScrapeThread_ExceptionStoppingLogReader");

    /**
     * The key used to retrieve the message that indicates a problem writing to the disk for a shared scrape store
     */
    public final static ResourceKey SingleScrape_StagingStore_DiskWriteError = new ResourceKey("SingleScrape_StagingStore_DiskWriteError");

    /**
     * The key used to retrieve the message that indicates a problem writing to the disk for an independent scrape store
     */
    public final static ResourceKey SingleScrape_StagingStore_DiskWriteErrorIndependent = new ResourceKey("SingleScrape_StagingStore_DiskWriteErrorIndependent");

    /**
     * The key used to retrieve the message that indicates too much disk space was used for a shared scrape store
     */
    public final static ResourceKey SingleScrape_StagingStore_DiskSpaceQuotaExceeded = new ResourceKey("SingleScrape_StagingStore_DiskSpaceQuotaExceeded");

    /**
     * The key used to retrieve the message that indicates too much disk space was used for an independent scrape store
     */
    public final static ResourceKey SingleScrape_StagingStore_DiskSpaceQuotaExceededIndependent = new ResourceKey("SingleScrape_StagingStore_DiskSpaceQuotaExceededIndependent");

    /**
     * Version, tampering, undeleted-file, aborted-persist and invalid-store conditions each have
     * their own key, so each can be reported with a different message.
     */
    public final static ResourceKey SingleScrape_StagingStore_IncorrectVersion = new ResourceKey("SingleScrape_StagingStore_IncorrectVersion");

    public final static ResourceKey SingleScrape_StagingStore_TamperedWith = new ResourceKey("SingleScrape_StagingStore_TamperedWith");

    public final static ResourceKey SingleScrape_StagingStore_FileNotDeleted = new ResourceKey("SingleScrape_StagingStore_FileNotDeleted");

    public final static ResourceKey SingleScrape_StagingStore_PersistAborted = new ResourceKey("SingleScrape_StagingStore_PersistAborted");

    /**
     * This key belongs to the SingleScrape_ family but not to the StagingStore_ subgroup, unlike
     * the keys on either side of it.
     */
    public final static ResourceKey SingleScrape_DisconnectedScrape_NotAllowedWithIndependentSubs = new ResourceKey("SingleScrape_DisconnectedScrape_NotAllowedWithIndependentSubs");

    public final static ResourceKey SingleScrape_StagingStore_Invalid = new ResourceKey("SingleScrape_StagingStore_Invalid");

    /**
     * This text has no underscore between "StagingStore" and "ContentsWritten", unlike the
     * StagingStore_ keys above. The resource entry must use this exact form.
     */
    public final static ResourceKey SingleScrape_StagingStoreContentsWritten = new ResourceKey("SingleScrape_StagingStoreContentsWritten");

    /**
     * The message to display if we wrap a non cdc exception.  We have a message if the non cdc exception is null.
     */
    public final static ResourceKey CdcException_WrapNonCdcException = new ResourceKey("CdcException_WrapNonCdcException");

    /**
     * The message to display if we wrap a non cdc exception that is null.
     */
    public final static ResourceKey CdcException_WrapNonCdcExceptionNull = new ResourceKey("CdcException_WrapNonCdcExceptionNull");

    /**
     * This key is used to refer to string displayed before the CDC version
     */
    public final static ResourceKey CollectTSData_CDCVersionInfo = new ResourceKey("CollectTSData_CDCVersionInfo");

    /**
     * This key is used to refer to string containing version of program displayed after the version of CDC
     */
    public final static ResourceKey CollectTSData_Version = new ResourceKey("CollectTSData_Version");

    /**
     * This key is used to refer to string containing the build number of program displayed after the CDC version
     */
    public final static ResourceKey CollectTSData_Build = new ResourceKey("CollectTSData_Build");

    /**
     * This key is used to refer to string containing the build date of program displayed after the build number.
     */
    public final static ResourceKey CollectTSData_Date = new ResourceKey("CollectTSData_Date");

    /**
     * This key is used to refer to string containing the build time of program displayed after the build date.
     */
    public final static ResourceKey CollectTSData_Time = new ResourceKey("CollectTSData_Time");

    /**
     * Text for the option that updates an existing instance.
     */
    public final static ResourceKey ConfigConstants_UpdateInstance = new ResourceKey("ConfigConstants_UpdateInstance");

    /**
     *String used for JMS Server Authentication Title
     */
    public final static ResourceKey TsJmsConnectionDialog_JMSServerAuthenticationTitle = new ResourceKey("TsJmsConnectionDialog_JMSServerAuthenticationTitle");

    /**
     * EAController keys are spread through the rest of the file instead of grouped. Search by
     * prefix rather than by position when checking that every entry exists.
     */
    public final static ResourceKey EAController_ErrorSetRowID = new ResourceKey("EAController_ErrorSetRowID");

    /**
     * TsConfigurationToolCl keys are interleaved with TsInstanceConfig, TsInstanceConfiguration
     * and TsInstanceConfigurationDialog keys. These are different prefixes and so different
     * entries, even where the wording looks alike.
     */
    public final static ResourceKey TsConfigurationToolCl_NoThirdPartyLibrariesInInstance = new ResourceKey("TsConfigurationToolCl_NoThirdPartyLibrariesInInstance");

    public final static ResourceKey TableLevelCommand_SpecSrcTableName = new ResourceKey("TableLevelCommand_SpecSrcTableName");

    /**
     * Text for the JMS connection test
     */
    public final static ResourceKey TsJmsDestinationDialog_JMSConnectionTest = new ResourceKey("TsJmsDestinationDialog_JMSConnectionTest");

    /**
     * The plain and physical-standby variants of password, username and connection prompts are
     * separate keys. Adding a prompt for one connection kind does not supply it for the other.
     */
    public final static ResourceKey TsConfigurationToolCl_ReTypePassword = new ResourceKey("TsConfigurationToolCl_ReTypePassword");

    public final static ResourceKey TsConfigurationToolCl_ReTypePhysicalStandbyPassword = new ResourceKey("TsConfigurationToolCl_ReTypePhysicalStandbyPassword");

    /**
     * "EnterNew" prompts are separate from the matching "Enter" prompts, as with the CM group name
     * and SQL hosts file keys below. Each form needs its own resource entry.
     */
    public final static ResourceKey TsConfigurationToolCl_EnterNewPassword = new ResourceKey("TsConfigurationToolCl_EnterNewPassword");

    public final static ResourceKey TsConfigurationToolCl_EnterNewPhysicalStandbyPassword = new ResourceKey("TsConfigurationToolCl_EnterNewPhysicalStandbyPassword");

    public final static ResourceKey TsConfigurationToolCl_UsePhysicalStandbyConnection = new ResourceKey("TsConfigurationToolCl_UsePhysicalStandbyConnection");

    public final static ResourceKey EAController_ErrorGetSubActivity = new ResourceKey("EAController_ErrorGetSubActivity");

    public final static ResourceKey TsConfigurationToolCl_CannotDeleteInstance = new ResourceKey("TsConfigurationToolCl_CannotDeleteInstance");

    public final static ResourceKey ShowVersion_Hostname = new ResourceKey("ShowVersion_Hostname");

    public final static ResourceKey EAController_ErrorReaddTable = new ResourceKey("EAController_ErrorReaddTable");

    public final static ResourceKey TsConfigurationToolCl_DiscardChangesAndReturn = new ResourceKey("TsConfigurationToolCl_DiscardChangesAndReturn");

    public final static ResourceKey TsConfigurationToolCl_RecoveringInstanceTitle = new ResourceKey("TsConfigurationToolCl_RecoveringInstanceTitle");

    public final static ResourceKey TsConfigurationToolCl_DestinationsColumnName = new ResourceKey("TsConfigurationToolCl_DestinationsColumnName");
    /**
     * A TsInstanceConfigurationDialog key in the middle of TsConfigurationToolCl keys. Its Up
     * counterpart is declared further down, next to the add-connection button text.
     */
    public final static ResourceKey TsInstanceConfigurationDialog_DownButtonText = new ResourceKey("TsInstanceConfigurationDialog_DownButtonText");

    /**
     * TsInstanceConfig and TsInstanceConfiguration are two different prefixes. The key text must
     * keep whichever one is written here.
     */
    public final static ResourceKey TsInstanceConfig_CannotChangeWindowsServiceConfigWhileRunning = new ResourceKey("TsInstanceConfig_CannotChangeWindowsServiceConfigWhileRunning");

    public final static ResourceKey TsInstanceConfig_WindowsServiceAccountNotFound = new ResourceKey("TsInstanceConfig_WindowsServiceAccountNotFound");

    public final static ResourceKey TsInstanceConfig_WindowsServiceAlreadyExists = new ResourceKey("TsInstanceConfig_WindowsServiceAlreadyExists");

    public final static ResourceKey TsInstanceConfiguration_FailedToRunCommand = new ResourceKey("TsInstanceConfiguration_FailedToRunCommand");

    public final static ResourceKey TsInstanceConfiguration_FailedToParseOutput = new ResourceKey("TsInstanceConfiguration_FailedToParseOutput");

    /**
     * The Informix dialog labels and the command-line Informix prompts are separate keys under
     * different prefixes, even where they ask for the same value.
     */
    public final static ResourceKey TsInstanceConfigurationDialog_InformixDirectConnectionLabel = new ResourceKey("TsInstanceConfigurationDialog_InformixDirectConnectionLabel");
    public final static ResourceKey TsInstanceConfigurationDialog_InformixHAConnectionLabel = new ResourceKey("TsInstanceConfigurationDialog_InformixHAConnectionLabel");
    public final static ResourceKey TsInstanceConfigurationDialog_InformixCMGroupName = new ResourceKey("TsInstanceConfigurationDialog_InformixCMGroupName");
    public final static ResourceKey TsInstanceConfigurationDialog_InformixSQLHostsFile = new ResourceKey("TsInstanceConfigurationDialog_InformixSQLHostsFile");
    public final static ResourceKey TsInstanceConfigurationDialog_InformixServerLabel = new ResourceKey("TsInstanceConfigurationDialog_InformixServerLabel");
    public final static ResourceKey TsInstanceConfigurationDialog_InformixHostLabel = new ResourceKey("TsInstanceConfigurationDialog_InformixHostLabel");
    public final static ResourceKey TsConfigurationToolCl_InformixUseDirectConnection = new ResourceKey("TsConfigurationToolCl_InformixUseDirectConnection");
    public final static ResourceKey TsConfigurationToolCl_EnterCMGroupName = new ResourceKey("TsConfigurationToolCl_EnterCMGroupName");
    public final static ResourceKey TsConfigurationToolCl_EnterNewCMGroupName = new ResourceKey("TsConfigurationToolCl_EnterNewCMGroupName");
    public final static ResourceKey TsConfigurationToolCl_EnterSQLHostsFile = new ResourceKey("TsConfigurationToolCl_EnterSQLHostsFile");
    public final static ResourceKey TsConfigurationToolCl_EnterNewSQLHostsFile = new ResourceKey("TsConfigurationToolCl_EnterNewSQLHostsFile");

    /**
     * One key per driver family. A further family would need its own constant and resource entry.
     */
    public final static ResourceKey ConfigConstants_EditingInstanceTeradataDrivers = new ResourceKey("ConfigConstants_EditingInstanceTeradataDrivers");
    public final static ResourceKey ConfigConstants_EditingInstanceNetezzaDrivers = new ResourceKey("ConfigConstants_EditingInstanceNetezzaDrivers");

    /**
     * A single key carries the whole table-info format. Whatever layout the text holds is decided
     * by the resource entry, not here.
     */
    public final static ResourceKey ShowTableInfo_ShowTableInfoFormat = new ResourceKey("ShowTableInfo_ShowTableInfoFormat");

    /**
     * The subscription-name-required key is the only SubscriptionCommand key in this class.
     */
    public final static ResourceKey SubscriptionCommand_SubNameRequired = new ResourceKey("SubscriptionCommand_SubNameRequired");

    /**
     * The derived column definition requires data type that's larger than the holder.
     */
    public final static ResourceKey SubscribedTableDeriveColumn_DataLargerThanHolder = new ResourceKey("SubscribedTableDeriveColumn_DataLargerThanHolder");

    /**
     * The lob derived column definition requires data that's larger than the specified holder size.
     */
    public final static ResourceKey SubscribedTableDeriveColumn_LobDataLargerThanHolder = new ResourceKey("SubscribedTableDeriveColumn_LobDataLargerThanHolder");
    /**
     * This key follows the derived-column javadoc block with no blank line between them, but that
     * block describes only the constant above it.
     */
    public final static ResourceKey TsConfigurationToolCl_JDBCConnectionName = new ResourceKey("TsConfigurationToolCl_JDBCConnectionName");

    /**
     * The text for the "start mirror" command.
     */
    public final static ResourceKey StartMirror_Start = new ResourceKey("StartMirror_Start");

    public final static ResourceKey TsConfigurationToolCl_ReturnToJMSDestinationMenu = new ResourceKey("TsConfigurationToolCl_ReturnToJMSDestinationMenu");

    public final static ResourceKey TsInstanceConfig_LibrariesDontExist = new ResourceKey("TsInstanceConfig_LibrariesDontExist");

    public final static ResourceKey TsInstanceConfigurationDialog_WindowsServiceTitle = new ResourceKey("TsInstanceConfigurationDialog_WindowsServiceTitle");

    public final static ResourceKey TsConfigurationToolCl_Exit = new ResourceKey("TsConfigurationToolCl_Exit");

    public final static ResourceKey EAConstantHelper_Unicode = new ResourceKey("EAConstantHelper_Unicode");

    public final static ResourceKey TsJdbcParameterDialog_ValueLabel = new ResourceKey("TsJdbcParameterDialog_ValueLabel");

    public final static ResourceKey TsConfigurationToolCl_ListCurrentInstances = new ResourceKey("TsConfigurationToolCl_ListCurrentInstances");

    public final static ResourceKey TsConfigurationToolCl_InvalidTSDirectory = new ResourceKey("TsConfigurationToolCl_InvalidTSDirectory");

    public final static ResourceKey TsConfigurationToolCl_EnterNumberOfDriverToDelete = new ResourceKey("TsConfigurationToolCl_EnterNumberOfDriverToDelete");

    public final static ResourceKey TsConfigurationTool_UnknownError = new ResourceKey("TsConfigurationTool_UnknownError");

    public final static ResourceKey EAController_ErrorAssignTgtTable = new ResourceKey("EAController_ErrorAssignTgtTable");

    public final static ResourceKey TsConfigurationToolCl_ChangeSchemas = new ResourceKey("TsConfigurationToolCl_ChangeSchemas");

    /** Message indicating a connection to the target agent */
    public final static ResourceKey EACommand_ConnTgtAgent = new ResourceKey("EACommand_ConnTgtAgent");

    public final static ResourceKey TsInstanceConfigurationDialog_AddConnectionButtonText = new ResourceKey("TsInstanceConfigurationDialog_AddConnectionButtonText");
    public final static ResourceKey TsInstanceConfigurationDialog_UpButtonText = new ResourceKey("TsInstanceConfigurationDialog_UpButtonText");

    public final static ResourceKey TsInstanceConfigurationDialog_AddDebugPrivilegeDialog = new ResourceKey("TsInstanceConfigurationDialog_AddDebugPrivilegeDialog");

    public final static ResourceKey SetAccessServerParams_EnterUser = new ResourceKey("SetAccessServerParams_EnterUser");

    public final static ResourceKey TsInstanceConfig_TSCommunicationsFailure = new ResourceKey("TsInstanceConfig_TSCommunicationsFailure");

    public final static ResourceKey EAController_ErrorSetConflictDetection = new ResourceKey("EAController_ErrorSetConflictDetection");

    public final static ResourceKey TsConfigurationToolCl_JMSConnectionToDeleteInUse = new ResourceKey("TsConfigurationToolCl_JMSConnectionToDeleteInUse");

    public final static ResourceKey EAController_CurrentDate = new ResourceKey("EAController_CurrentDate");

    public final static ResourceKey TsInstanceConfigurationDialog_JMSDestinationInUse = new ResourceKey("TsInstanceConfigurationDialog_JMSDestinationInUse");

    public final static ResourceKey TsConfigurationToolCl_UserASMDatabase = new ResourceKey("TsConfigurationToolCl_UserASMDatabase");

    public final static ResourceKey TsJmsDestinationDialog_InvalidJMSDestinationName = new ResourceKey("TsJmsDestinationDialog_InvalidJMSDestinationName");

    /**
     * Text for the JDBC connection test
     */
    public final static ResourceKey TsJdbcConnectionDialog_JDBCConnectionTest = new ResourceKey("TsJdbcConnectionDialog_JDBCConnectionTest");

    public final static ResourceKey TsJdbcConnectionDialog_SchemasLabel = new ResourceKey("TsJdbcConnectionDialog_SchemasLabel");
    public final static ResourceKey TsConfigurationToolCl_InvalidEntry = new ResourceKey("TsConfigurationToolCl_InvalidEntry");
    public final static ResourceKey TsJmsConnectionDialog_EnterJNDIInitialContextDialog = new ResourceKey("TsJmsConnectionDialog_EnterJNDIInitialContextDialog");

    public final static ResourceKey EAController_WrongDateFormat = new ResourceKey("EAController_WrongDateFormat");

    /**
     * "NoNewline" is part of the key text. Only this entry of the passwords-mismatch message is
     * declared here.
     */
    public final static ResourceKey TsConfigurationToolCl_PasswordsDidntMatchNoNewline = new ResourceKey("TsConfigurationToolCl_PasswordsDidntMatchNoNewline");

    public final static ResourceKey TsConfigurationToolCl_EnterUsername = new ResourceKey("TsConfigurationToolCl_EnterUsername");

    public final static ResourceKey TsConfigurationToolCl_EnterPhysicalStandbyUsername = new ResourceKey("TsConfigurationToolCl_EnterPhysicalStandbyUsername");

    public final static ResourceKey TsConfigurationToolCl_EnterNewThirdPartyLibrariesOrder = new ResourceKey("TsConfigurationToolCl_EnterNewThirdPartyLibrariesOrder");

    public final static ResourceKey TsConfigurationToolCl_ConnectionsColumnName = new ResourceKey("TsConfigurationToolCl_ConnectionsColumnName");

    public final static ResourceKey TsConfigurationToolCl_EditAnInstance = new ResourceKey("TsConfigurationToolCl_EditAnInstance");

    public final static ResourceKey TsConfigurationToolCl_EnterSelection = new ResourceKey("TsConfigurationToolCl_EnterSelection");

    /**
     * The selection prompt has a plain form and a "Default" form under separate keys. Both entries
     * must exist for either to resolve.
     */
    public final static ResourceKey TsConfigurationToolCl_EnterSelectionDefault = new ResourceKey("TsConfigurationToolCl_EnterSelectionDefault");

    public final static ResourceKey SetAccessServerParams_EnterPassword = new ResourceKey("SetAccessServerParams_EnterPassword");

    public final static ResourceKey TsConfigurationToolCl_FeatureDisabled = new ResourceKey("TsConfigurationToolCl_FeatureDisabled");

    public final static ResourceKey TsConfigurationToolCl_EnterJDBCConnectionPassword = new ResourceKey("TsConfigurationToolCl_EnterJDBCConnectionPassword");

    public final static ResourceKey TsConfigurationToolCl_ConfirmJNDICredentials = new ResourceKey("TsConfigurationToolCl_ConfirmJNDICredentials");

    /**
     * Two unrelated keys on adjacent lines. The jar-is-internal key belongs to TsJdbcSelectDialog
     * and the running key to TsConfigurationToolCl.
     */
    public final static ResourceKey TsJdbcSelectDialog_JarIsInternal = new ResourceKey("TsJdbcSelectDialog_JarIsInternal");
    public final static ResourceKey TsConfigurationToolCl_Running = new ResourceKey("TsConfigurationToolCl_Running");

    public final static ResourceKey ConfigConstants_EnterToContinue = new ResourceKey("ConfigConstants_EnterToContinue");

    /**
     * The Gui problem keys use the TsConfigurationToolGui prefix, and the running problem uses
     * TsConfigurationTool without "Gui". They are three distinct entries.
     */
    public final static ResourceKey TsConfigurationToolGui_ProblemUnknown = new ResourceKey("TsConfigurationToolGui_ProblemUnknown");

    public final static ResourceKey TsConfigurationToolGui_ProblemStatus = new ResourceKey("TsConfigurationToolGui_ProblemStatus");

    public final static ResourceKey TsConfigurationTool_ProblemRunning = new ResourceKey("TsConfigurationTool_ProblemRunning");

    /**
     * The TsEncoding keys cover the warning, its two buttons, the unsupported-encoding message and
     * the alternate-encoding texts. Each is looked up separately.
     */
    public final static ResourceKey TsEncoding_Warning = new ResourceKey("TsEncoding_Warning");

    public final static ResourceKey TsEncoding_OkayButtonText = new ResourceKey("TsEncoding_OkayButtonText");

    public final static ResourceKey TsEncoding_CancelButtonText = new ResourceKey("TsEncoding_CancelButtonText");

    public final static ResourceKey TsEncoding_UnsupportedEncoding = new ResourceKey("TsEncoding_UnsupportedEncoding");

    /**
     * The alternate-encoding text has three keys: a base one, a Default one and a National one.
     * Each must exist as its own entry.
     */
    public final static ResourceKey TsEncoding_AlternateEncoding = new ResourceKey("TsEncoding_AlternateEncoding");

    public final static ResourceKey TsEncoding_AlternateEncodingDefault = new ResourceKey("TsEncoding_AlternateEncodingDefault");

    public final static ResourceKey TsEncoding_AlternateEncodingNational = new ResourceKey("TsEncoding_AlternateEncodingNational");

    /**
     * The matched default-and-national key is the last constant in the class. New keys may go
     * anywhere, since no initializer depends on position.
     */
    public final static ResourceKey TsEncoding_MatchedDefaultAndNational = new ResourceKey("TsEncoding_MatchedDefaultAndNational");
}
