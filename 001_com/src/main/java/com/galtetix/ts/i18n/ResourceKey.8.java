package com.galtetix.ts.i18n;

/**
 * Every key is a public static final constant, built once when this class initializes and shared
 * by all callers. The value a key carries is the string passed to CdcResourceKey, not the field
 * name. Renaming a field changes only Java references, while editing a string changes which
 * message the key names.
 */
public class ResourceKey {
	
	/* 
	 * I18N Message String resources, encompassing command messages, event messages and status strings 
	 */
	
    /**
     * Command messages
     */
    
    public static final CdcResourceKey TimestampNetworkFormatInvalid = new CdcResourceKey("TimestampNetworkFormatInvalid");
    /**
     * Paired with the key above, it sits under the command messages heading. Its string repeats
     * the field name exactly.
     */
    public static final CdcResourceKey TimestampNetworkFormatNoSign = new CdcResourceKey("TimestampNetworkFormatNoSign");

    /**
     * Some keys are prefixed with a class or feature name and an underscore. That prefix is part
     * of the key string itself, so it has to stay in the string even if the field is moved or
     * renamed.
     */
    public static final CdcResourceKey SetConflictResolution_ColumnNotFound = new CdcResourceKey("SetConflictResolution_ColumnNotFound");
    public static final CdcResourceKey MsgUpdateTableFilterHandler_UnknownRowSelectionOption = new CdcResourceKey("MsgUpdateTableFilterHandler_UnknownRowSelectionOption");
    public static final CdcResourceKey DatabaseNameDoesntExist = new CdcResourceKey("DatabaseNameDoesntExist");
    public static final CdcResourceKey MultiDb_MultiDbDataIsMissing = new CdcResourceKey("MultiDb_MultiDbDataIsMissing");
    
    /*
     * Event Message Strings
     */
    public static final CdcResourceKey W_PLACE_HOLDER_FOR_MISSING_EVENTS = new CdcResourceKey("W_PLACE_HOLDER_FOR_MISSING_EVENTS");
    
    	/* 
    	 * Status messages
    	 */
    
    public static final CdcResourceKey SubscriptionStatusIdle = new CdcResourceKey("SubscriptionStatusIdle");
    public static final CdcResourceKey Timeout_MSG = new CdcResourceKey("Timeout_MSG");
    public static final CdcResourceKey Invalid_State_MSG = new CdcResourceKey("Invalid_State_MSG");
    public static final CdcResourceKey Table_Not_Specified_MSG = new CdcResourceKey("Table_Not_Specified_MSG");
    public static final CdcResourceKey Table_Not_Active_MSG = new CdcResourceKey("Table_Not_Active_MSG");
    public static final CdcResourceKey Utility_Timeout_MSG = new CdcResourceKey("Utility_Timeout_MSG");
    
    // DB2 specific
    public static final CdcResourceKey Db2ColumnOrganizedTablesAreNotSupported = new CdcResourceKey("Db2ColumnOrganizedTablesAreNotSupported");
    public static final CdcResourceKey Db2ProblemVerifyingTableSupport = new CdcResourceKey("Db2ProblemVerifyingTableSupport");
    public static final CdcResourceKey Db2DDLMixingOfMappingTypesError = new CdcResourceKey("Db2DDLMixingOfMappingTypesError");
       
    // DB2 LOB events or related events
    public static final CdcResourceKey I_OUT_OF_LINE_LOB = new CdcResourceKey("EventMessage_9736");
    /**
     * Unlike most keys in this class, this group uses numbered EventMessage strings instead of the
     * field name. The numbers follow field order, 9736 to 9741, so the field name gives no hint of
     * the string it carries.
     */
    public static final CdcResourceKey I_INLINE_LOB = new CdcResourceKey("EventMessage_9737");
    public static final CdcResourceKey E_PROBLEM_SETTING_ADMIN_MODE_DB2 = new CdcResourceKey("EventMessage_9738");
    public static final CdcResourceKey I_INLINE_LOB_NULL = new CdcResourceKey("EventMessage_9739");
    public static final CdcResourceKey I_INLINE_LOB_EMPTY = new CdcResourceKey("EventMessage_9740");
    public static final CdcResourceKey I_LOB_NOT_CHANGED = new CdcResourceKey("EventMessage_9741");
  
    /**
     * The communication keys use numbered EventMessage strings too, 9750 to 9752 and then 9755 to
     * 9757. A new constant placed here must be given a string not already used in this class, or
     * two fields would carry the same key string.
     */
    public static final CdcResourceKey COMMS_CONNECT_SUCCESS = new CdcResourceKey("EventMessage_9750");
    public static final CdcResourceKey COMMS_CONNECT_FAILURE = new CdcResourceKey("EventMessage_9751");
    public static final CdcResourceKey COMMS_CONNECT_FAILURE_JMS = new CdcResourceKey("EventMessage_9752");
    /**
     * The numbering jumps from 9752 to 9755 here. Neither 9753 nor 9754 appears anywhere in this
     * class.
     */
    public static final CdcResourceKey COMMS_POLL_TIMEOUT = new CdcResourceKey("EventMessage_9755");
    public static final CdcResourceKey COMMS_POLL_RESP_EXCEEDS_THRESHOLD = new CdcResourceKey("EventMessage_9756");
    public static final CdcResourceKey COMMS_POLL_RESP_WITHIN_THRESHOLD = new CdcResourceKey("EventMessage_9757");

    // external unload
    public static final CdcResourceKey ErrorFindingTablesForDmMarkExternalUnloadStart = new CdcResourceKey("ErrorFindingTablesForDmMarkExternalUnloadStart");
    /**
     * The missing space before the equals sign changes nothing. The string still repeats the field
     * name exactly.
     */
    public static final CdcResourceKey ErrorNotifyingOfDynamicTableForExternalUnloadStart= new CdcResourceKey("ErrorNotifyingOfDynamicTableForExternalUnloadStart");
    public static final CdcResourceKey UnknownDmMarkExternalUnloadStartCommandOptions= new CdcResourceKey("UnknownDmMarkExternalUnloadStartCommandOptions");

    
    // Availability
    public static final CdcResourceKey AVAILABILITY_NOT_SUPPORTED = new CdcResourceKey("AVAILABILITY_NOT_SUPPORTED");

    /*
     * Configuration message strings
     */
    public static final CdcResourceKey TsInstanceConfig_CannotAddNewDatabasesWhileRunning= new CdcResourceKey("TsInstanceConfig_CannotAddNewDatabasesWhileRunning");
    
    /** The description header. */
    public static final CdcResourceKey Description_Header = new CdcResourceKey("Description_Header");
    
    /** The parameters applies to header. */
    public static final CdcResourceKey Applies_To_Header = new CdcResourceKey("Applies_To_Header");
    
    /** The return header. */
    public static final CdcResourceKey Return_Header = new CdcResourceKey("Return_Header");
    
    /** The source store name. */
    public static final CdcResourceKey Source_DataStore = new CdcResourceKey("Source_DataStore");
    
    /** The target store name. */
    public static final CdcResourceKey Target_DataStore = new CdcResourceKey("Target_DataStore");
    
    /** The data store. */
    public static final CdcResourceKey DataStore = new CdcResourceKey("DataStore");
    
    /** The success message. */
    public static final CdcResourceKey Success_MSG = new CdcResourceKey("Success_MSG");
    
    /** The help success message. */
    public static final CdcResourceKey Help_Success_MSG = new CdcResourceKey("Help_Success_MSG");
    
    /** The syntex error message. */
    public static final CdcResourceKey Syntex_Error_MSG = new CdcResourceKey("Syntex_Error_MSG");
    
    /** The execution error message. */
    public static final CdcResourceKey Execution_Error_MSG = new CdcResourceKey("Execution_Error_MSG");
    
    /** The instance error msg. */
    public static final CdcResourceKey Instance_Error_MSG = new CdcResourceKey("Instance_Error_MSG");
    
    /** The source store failure message. */
    public static final CdcResourceKey Source_Returned_Failure_MSG = new CdcResourceKey("Source_Returned_Failure_MSG");
    
    /** The instance not running msg. */
    public static final CdcResourceKey Instance_Not_Running_MSG = new CdcResourceKey("Instance_Not_Running_MSG");
    
    /** The subscription not running msg. */
    public static final CdcResourceKey Subscription_Not_Running_MSG = new CdcResourceKey("Subscription_Not_Running_MSG");
    
    /** The operation failed msg. */
    public static final CdcResourceKey Operation_Failed_MSG = new CdcResourceKey("Operation_Failed_MSG");
    
    /** The file error msg. */
    public static final CdcResourceKey File_Error_MSG = new CdcResourceKey("File_Error_MSG");
    
    /** The sample. */
    public static final CdcResourceKey Sample = new CdcResourceKey("Sample");
    
    /** The sample index. */
    public static final CdcResourceKey Sample_Index = new CdcResourceKey("Sample_Index");
    
    // command samples
    public static final CdcResourceKey Describe_Sample_1 = new CdcResourceKey("Describe_Sample_1");
    /**
     * Sample keys follow the pattern command name, then _Sample_, then an index starting at 1 for
     * each command. For example, SetProperty runs from _Sample_1 to _Sample_4, so a fifth one
     * would be SetProperty_Sample_5.
     */
    public static final CdcResourceKey GetSubscriptionStatus_Sample_1 = new CdcResourceKey("GetSubscriptionStatus_Sample_1");
    public static final CdcResourceKey ShowBookmark_Sample_1 = new CdcResourceKey("ShowBookmark_Sample_1");
    public static final CdcResourceKey FlagForRefresh_Sample_1 = new CdcResourceKey("FlagForRefresh_Sample_1");
    public static final CdcResourceKey MarkTableCapturePoint_Sample_1 = new CdcResourceKey("MarkTableCapturePoint_Sample_1");
    public static final CdcResourceKey MarkTableCapturePoint_Sample_2 = new CdcResourceKey("MarkTableCapturePoint_Sample_2");
    public static final CdcResourceKey Park_Sample_1 = new CdcResourceKey("Park_Sample_1");
    public static final CdcResourceKey ReAddTable_Sample_1 = new CdcResourceKey("ReAddTable_Sample_1");
    public static final CdcResourceKey ReAddTable_Sample_2 = new CdcResourceKey("ReAddTable_Sample_2");
    public static final CdcResourceKey ReAssignTable_Sample_1 = new CdcResourceKey("ReAssignTable_Sample_1");
    public static final CdcResourceKey ReAssignTable_Sample_2 = new CdcResourceKey("ReAssignTable_Sample_2");
    public static final CdcResourceKey SetReplicationMethod_Sample_1 = new CdcResourceKey("SetReplicationMethod_Sample_1");
    public static final CdcResourceKey SetReplicationMethod_Sample_2 = new CdcResourceKey("SetReplicationMethod_Sample_2");
    public static final CdcResourceKey ClearEvents_Sample_1 = new CdcResourceKey("ClearEvents_Sample_1");
    public static final CdcResourceKey ClearEvents_Sample_2 = new CdcResourceKey("ClearEvents_Sample_2");
    public static final CdcResourceKey ShowEvents_Sample_1 = new CdcResourceKey("ShowEvents_Sample_1");
    public static final CdcResourceKey SetProperty_Sample_1 = new CdcResourceKey("SetProperty_Sample_1");
    public static final CdcResourceKey SetProperty_Sample_2 = new CdcResourceKey("SetProperty_Sample_2");
    public static final CdcResourceKey SetProperty_Sample_3 = new CdcResourceKey("SetProperty_Sample_3");
    /**
     * This is the highest index used by any command sample in this class.
     */
    public static final CdcResourceKey SetProperty_Sample_4 = new CdcResourceKey("SetProperty_Sample_4");
    public static final CdcResourceKey SupportInfo_Sample_1 = new CdcResourceKey("SupportInfo_Sample_1");
    public static final CdcResourceKey TsImportConfig_Sample_1 = new CdcResourceKey("TsImportConfig_Sample_1");
    public static final CdcResourceKey TsExportConfig_Sample_1 = new CdcResourceKey("TsExportConfig_Sample_1");
    public static final CdcResourceKey SupplementalLogEvalList_Sample_1 = new CdcResourceKey("SupplementalLogEvalList_Sample_1");
    public static final CdcResourceKey ShowLogDependency_Sample_1 = new CdcResourceKey("ShowLogDependency_Sample_1");
    public static final CdcResourceKey ShowLogDependency_Sample_2 = new CdcResourceKey("ShowLogDependency_Sample_2");
    public static final CdcResourceKey SetBookMark_Sample_1 = new CdcResourceKey("SetBookMark_Sample_1");
    public static final CdcResourceKey SetBookMark_Sample_2 = new CdcResourceKey("SetBookMark_Sample_2");
    public static final CdcResourceKey DecodeBookMark_Sample_1 = new CdcResourceKey("DecodeBookMark_Sample_1");
    public static final CdcResourceKey ArchivedLogRemoved_Sample_1 = new CdcResourceKey("ArchivedLogRemoved_Sample_1");
    public static final CdcResourceKey ArchivedLogAvailable_Sample_1 = new CdcResourceKey("ArchivedLogAvailable_Sample_1");
    public static final CdcResourceKey StartMirror_Sample_1 = new CdcResourceKey("StartMirror_Sample_1");
    public static final CdcResourceKey StartMirror_Sample_2 = new CdcResourceKey("StartMirror_Sample_2");
    /**
     * The key string keeps the spelling shown here. Changing only the field name would leave the
     * key the same, while changing the string would make it a different key.
     */
    public static final CdcResourceKey FailverRecovery_Sample_1 = new CdcResourceKey("FailverRecovery_Sample_1");
    public static final CdcResourceKey FailverRecovery_Sample_2 = new CdcResourceKey("FailverRecovery_Sample_2");
    public static final CdcResourceKey Refresh_Sample_1 = new CdcResourceKey("Refresh_Sample_1");
    public static final CdcResourceKey EndReplication_Sample_1 = new CdcResourceKey("EndReplication_Sample_1");
    public static final CdcResourceKey EndReplication_Sample_2 = new CdcResourceKey("EndReplication_Sample_2");
    public static final CdcResourceKey CreateClusterService_Sample_1 = new CdcResourceKey("CreateClusterService_Sample_1");
    public static final CdcResourceKey FlushArchiveSybaseHistory_Sample_1 = new CdcResourceKey("FlushArchiveSybaseHistory_Sample_1");
    public static final CdcResourceKey ShowVersion_Sample_1 = new CdcResourceKey("ShowVersion_Sample_1");
    public static final CdcResourceKey BackupMetadata_Sample_1 = new CdcResourceKey("BackupMetadata_Sample_1");
    public static final CdcResourceKey ShutDown_Sample_1 = new CdcResourceKey("ShutDown_Sample_1");
    public static final CdcResourceKey Terminate_Sample_1 = new CdcResourceKey("Terminate_Sample_1");
    public static final CdcResourceKey ShowSupplementalLogging_Sample_1 = new CdcResourceKey("ShowSupplementalLogging_Sample_1");
    public static final CdcResourceKey ReduceSupplementalLoggingDependency_Sample_1 = new CdcResourceKey("ReduceSupplementalLoggingDependency_Sample_1");
    public static final CdcResourceKey ClearStagingStore_Sample_1 = new CdcResourceKey("ClearStagingStore_Sample_1");
    public static final CdcResourceKey GetSingleScrapeStatus_Sample_1 = new CdcResourceKey("GetSingleScrapeStatus_Sample_1");
    public static final CdcResourceKey DisableDisconnectedScrape_Sample_1 = new CdcResourceKey("DisableDisconnectedScrape_Sample_1");
    public static final CdcResourceKey EnableDisconnectedScrape_Sample_1 = new CdcResourceKey("EnableDisconnectedScrape_Sample_1");
    public static final CdcResourceKey StartPBCommander_Sample_1 = new CdcResourceKey("StartPBCommander_Sample_1");
    public static final CdcResourceKey StartPBConsole_Sample_1 = new CdcResourceKey("StartPBConsole_Sample_1");
    public static final CdcResourceKey RunRepairSql_Sample_1 = new CdcResourceKey("RunRepairSql_Sample_1");
    public static final CdcResourceKey ViewRepairSql_Sample_1 = new CdcResourceKey("ViewRepairSql_Sample_1");
    public static final CdcResourceKey ViewRepairSql_Sample_2 = new CdcResourceKey("ViewRepairSql_Sample_2");
    public static final CdcResourceKey MarkExternalUnloadStart_Sample_1 = new CdcResourceKey("MarkExternalUnloadStart_Sample_1");
    public static final CdcResourceKey MarkExternalUnloadStop_Sample_1 = new CdcResourceKey("MarkExternalUnloadStop_Sample_1");
    /**
     * The 64 and 32 variants are separate keys, each with its own string. Neither one refers to
     * the other.
     */
    public static final CdcResourceKey Dmts64_Sample_1 = new CdcResourceKey("Dmts64_Sample_1");
    public static final CdcResourceKey Dmts32_Sample_1 = new CdcResourceKey("Dmts32_Sample_1");
    public static final CdcResourceKey ConfigTool_Sample_1 = new CdcResourceKey("ConfigTool_Sample_1");
    public static final CdcResourceKey WaitForLogPosition_Sample_1 = new CdcResourceKey("WaitForLogPosition_Sample_1");
    
    // configuration dialog items
   public static final CdcResourceKey TsInstanceConfigurationDialog_JDBCConfigurationPanelTitle = new CdcResourceKey("TsInstanceConfigurationDialog_JDBCConfigurationPanelTitle");
   /**
    * Dialog keys start with the dialog name TsInstanceConfigurationDialog, followed by an
    * underscore and the item. The JDBC items share the JDBC word after that prefix.
    */
   public static final CdcResourceKey TsInstanceConfigurationDialog_JDBCDriversLabel = new CdcResourceKey("TsInstanceConfigurationDialog_JDBCDriversLabel");
   /**
    * The password and confirm password labels are two separate keys. A change to one does not
    * affect the other.
    */
   public static final CdcResourceKey TsInstanceConfigurationDialog_JDBCPasswordLabel = new CdcResourceKey("TsInstanceConfigurationDialog_JDBCPasswordLabel");
   public static final CdcResourceKey TsInstanceConfigurationDialog_JDBCConfirmPasswordLabel = new CdcResourceKey("TsInstanceConfigurationDialog_JDBCConfirmPasswordLabel");
   public static final CdcResourceKey TsInstanceConfigurationDialog_JDBCSelectButtonText = new CdcResourceKey("TsInstanceConfigurationDialog_JDBCSelectButtonText");
   public static final CdcResourceKey TsInstanceConfigurationDialog_JDBCSelectDriversPathTitle = new CdcResourceKey("TsInstanceConfigurationDialog_JDBCSelectDriversPathTitle");
   public static final CdcResourceKey TsInstanceConfigurationDialog_JDBCSelectDriverTitle = new CdcResourceKey("TsInstanceConfigurationDialog_JDBCSelectDriverTitle");
   public static final CdcResourceKey TsInstanceConfigurationDialog_JDBCSpecifyDrivers = new CdcResourceKey("TsInstanceConfigurationDialog_JDBCSpecifyDrivers");
   public static final CdcResourceKey TsInstanceConfigurationDialog_JDBCSpecifyClassname = new CdcResourceKey("TsInstanceConfigurationDialog_JDBCSpecifyClassname");
   public static final CdcResourceKey TsInstanceConfigurationDialog_JDBCSpecifyURL = new CdcResourceKey("TsInstanceConfigurationDialog_JDBCSpecifyURL");
   public static final CdcResourceKey TsInstanceConfigurationDialog_JDBCSchemaLabel = new CdcResourceKey("TsInstanceConfigurationDialog_JDBCSchemaLabel");
   
   // command line configuration for jdbc
   public static final CdcResourceKey ConfigConstants_EditingInstanceSQL92Drivers = new CdcResourceKey("ConfigConstants_EditingInstanceSQL92Drivers");
   /**
    * The command line group mixes the ConfigConstants_ and TsConfigurationToolCl_ prefixes. The
    * prefix comes from each key's own string, not from the heading above the group.
    */
   public static final CdcResourceKey ConfigConstants_EnterForSQL92DriversMenu = new CdcResourceKey("ConfigConstants_EnterForSQL92DriversMenu");
   public static final CdcResourceKey ConfigConstants_NewInstanceSQL92Drivers = new CdcResourceKey("ConfigConstants_NewInstanceSQL92Drivers");
   public static final CdcResourceKey TsConfigurationToolCl_CompletedSQL92JDBCDrivers = new CdcResourceKey("TsConfigurationToolCl_CompletedSQL92JDBCDrivers");
   public static final CdcResourceKey TsConfigurationToolCl_CompletedSQL92JDBCDriversEdit = new CdcResourceKey("TsConfigurationToolCl_CompletedSQL92JDBCDriversEdit");

   public static final CdcResourceKey ConfigConstants_EnterNewSQL92DriverPath = new CdcResourceKey("ConfigConstants_EnterNewSQL92DriverPath");
   public static final CdcResourceKey ConfigConstants_EnterOnlyNewSQL92DriverPath = new CdcResourceKey("ConfigConstants_EnterOnlyNewSQL92DriverPath");
   public static final CdcResourceKey ConfigConstants_EnterSQL92DriverNumber = new CdcResourceKey("ConfigConstants_EnterSQL92DriverNumber");
   
   /**
    * The driver selection keys carry the TsConfigurationToolCl_ prefix, the same as the completion
    * messages above them.
    */
   public static final CdcResourceKey TsConfigurationToolCl_JDBCDriverSelect = new CdcResourceKey("TsConfigurationToolCl_JDBCDriverSelect");
   public static final CdcResourceKey TsConfigurationToolCl_JDBCDriverSelectFilter = new CdcResourceKey("TsConfigurationToolCl_JDBCDriverSelectFilter");
   public static final CdcResourceKey TsConfigurationToolCl_JDBCDriverClass = new CdcResourceKey("TsConfigurationToolCl_JDBCDriverClass");
   public static final CdcResourceKey TsConfigurationToolCl_JDBCDriverClassEnterChoice = new CdcResourceKey("TsConfigurationToolCl_JDBCDriverClassEnterChoice");
   public static final CdcResourceKey TsConfigurationToolCl_JDBCDriverClassEnterChoiceError = new CdcResourceKey("TsConfigurationToolCl_JDBCDriverClassEnterChoiceError");
   public static final CdcResourceKey TsConfigurationToolCl_JDBCDriverClassNoClassesFiltered = new CdcResourceKey("TsConfigurationToolCl_JDBCDriverClassNoClassesFiltered");
   public static final CdcResourceKey TsConfigurationToolCl_SelectJDBCDriverClass = new CdcResourceKey("TsConfigurationToolCl_SelectJDBCDriverClass");
   
   
   // Netezza specific items
   public static final CdcResourceKey TsInstanceConfig_Netezza_Database_Owner_Error = new CdcResourceKey("TsInstanceConfig_Netezza_Database_Owner_Error");
   /**
    * The Netezza heading covers this key and the one above it. Only these two carry the
    * TsInstanceConfig_Netezza_ prefix in their strings.
    */
   public static final CdcResourceKey TsInstanceConfig_Netezza_Database_Doesnt_Exist= new CdcResourceKey("TsInstanceConfig_Netezza_Database_Doesnt_Exist");
   /**
    * This key and the next one sit under the Netezza heading, but their strings carry no Netezza
    * prefix.
    */
   public static final CdcResourceKey CouldNotRetrieveDatabaseOwner = new CdcResourceKey("CouldNotRetrieveDatabaseOwner");
   public static final CdcResourceKey WrongDbToSubMapping = new CdcResourceKey("WrongDbToSubMapping");
   /**
    * This follows the same command name _Sample_N pattern as the command samples group. It is
    * placed here, apart from that group, and its index starts at 1.
    */
   public static final CdcResourceKey ChangeTableState_Sample_1 = new CdcResourceKey("ChangeTableState_Sample_1");
   
   /**
    * The ParseException_ keys form their own prefix family. They are not covered by the Netezza
    * heading above.
    */
   public static final CdcResourceKey ParseException_InvalidLengthForColumnImage = new CdcResourceKey("ParseException_InvalidLengthForColumnImage");
   public static final CdcResourceKey ParseException_InvalidValueForDateField = new CdcResourceKey("ParseException_InvalidValueForDateField");
   public static final CdcResourceKey ParseException_CannotSendDataForColumn = new CdcResourceKey("ParseException_CannotSendDataForColumn");
   /**
    * These ConfigConstants_ keys sit outside the JDBC command line group but share its prefix.
    * Their strings repeat the field names.
    */
   public static final CdcResourceKey ConfigConstants_DeploymentEnvironment = new CdcResourceKey("ConfigConstants_DeploymentEnvironment");
   public static final CdcResourceKey ConfigConstants_zosConfiguration = new CdcResourceKey("ConfigConstants_zosConfiguration");
   /**
    * The zos dialog labels reuse the TsInstanceConfigurationDialog_ prefix of the JDBC panel keys.
    */
   public static final CdcResourceKey TsInstanceConfigurationDialog_zosHostLabel = new CdcResourceKey("TsInstanceConfigurationDialog_zosHostLabel");
   public static final CdcResourceKey TsInstanceConfigurationDialog_zosUserLabel = new CdcResourceKey("TsInstanceConfigurationDialog_zosUserLabel");
   public static final CdcResourceKey TsInstanceConfigurationDialog_zosSchemaLabel = new CdcResourceKey("TsInstanceConfigurationDialog_zosSchemaLabel");
   public static final CdcResourceKey TsInstanceConfigurationDialog_zosSshPortLabel = new CdcResourceKey("TsInstanceConfigurationDialog_zosSshPortLabel");
   public static final CdcResourceKey TsInstanceConfigurationDialog_zosWlmEnvironmentLabel = new CdcResourceKey("TsInstanceConfigurationDialog_zosWlmEnvironmentLabel");
   public static final CdcResourceKey TsInstanceConfigurationDialog_zosWlmEnvironmentDescriptionLabel = new CdcResourceKey("TsInstanceConfigurationDialog_zosWlmEnvironmentDescriptionLabel");
   /**
    * This key is upper case like the event keys at the top of the class. Unlike those numbered
    * ones, its string repeats the field name exactly.
    */
   public static final CdcResourceKey HOUR_24_TIME_ENCOUNTERED_AND_FAIL_REQUESTED = new CdcResourceKey("HOUR_24_TIME_ENCOUNTERED_AND_FAIL_REQUESTED");
   /**
    * This is the last constant in the class. A new key can be added anywhere in the body, because
    * placement has no effect on the string it carries.
    */
   public static final CdcResourceKey UNEXPECTED_TARGET_OPERATION = new CdcResourceKey("UNEXPECTED_TARGET_OPERATION");
}
