package com.galtetix.ts.i18n;

/**
 * Named keys for localized text. Each constant is a public static final instance built once when
 * the class loads, so callers pass these objects instead of raw strings. The string given to the
 * constructor is what the key holds. For most constants it equals the field name. The I_ and W_
 * event constants instead hold numbered EventMessage_ strings, so a field name alone does not show
 * which string it carries.
 */
public class ResourceKey
{
    public static final ResourceKey CaptureSchemasCdcException = new ResourceKey("CaptureSchemasCdcException");

    public static final ResourceKey set_access_server_hostname_description = new ResourceKey("set_access_server_hostname_description");

    public static final ResourceKey set_access_server_port_description = new ResourceKey("set_access_server_port_description");

    public static final ResourceKey set_access_server_username_description = new ResourceKey("set_access_server_username_description");

    public static final ResourceKey set_access_server_password_description = new ResourceKey("set_access_server_password_description");

    public static final ResourceKey loading_access_server_parameters = new ResourceKey("loading_access_server_parameters");

    public static final ResourceKey loading_access_server_username = new ResourceKey("loading_access_server_username");

    public static final ResourceKey loading_access_server_password = new ResourceKey("loading_access_server_password");

    public static final ResourceKey loading_access_server_host = new ResourceKey("loading_access_server_host");

    public static final ResourceKey loading_access_server_port = new ResourceKey("loading_access_server_port");

    public static final ResourceKey creating_connection_to_access_server = new ResourceKey("creating_connection_to_access_server");

    public static final ResourceKey connecting_to_access_server = new ResourceKey("connecting_to_access_server");

    public static final ResourceKey connection_does_not_exist = new ResourceKey("connection_does_not_exist");

    public static final ResourceKey failed_to_connect_standby = new ResourceKey("failed_to_connect_standby");

    public static final ResourceKey failed_to_get_publishers = new ResourceKey("failed_to_get_publishers");

    public static final ResourceKey no_matching_subscription = new ResourceKey("no_matching_subscription");

    public static final ResourceKey subscription_does_not_exist = new ResourceKey("subscription_does_not_exist");

    public static final ResourceKey CollectSupportInfo_success = new ResourceKey("CollectSupportInfo_success");

    /**
     * Handler and feature prefixes such as MsgTransferFileHandler_ and Pipeline_ are part of the
     * key string, not only the field. Moving a key to another prefix changes the string it holds.
     */
    public static final ResourceKey MsgTransferFileHandler_FileNotFound = new ResourceKey("MsgTransferFileHandler_FileNotFound");

    public static final ResourceKey Pipeline_BindingNotSupported = new ResourceKey("Pipeline_BindingNotSupported");

    /**
     * The subscription lock keys come as a pair, one for setting and one for releasing the lock.
     * The keys below cover names and comments that are missing or too long.
     */
    public static final ResourceKey SubscriptionHistory_unableToSetSubscriptionLock = new ResourceKey("SubscriptionHistory_unableToSetSubscriptionLock");

    public static final ResourceKey SubscriptionHistory_unableToReleaseSubscriptionLock = new ResourceKey("SubscriptionHistory_unableToReleaseSubscriptionLock");

    public static final ResourceKey SubscriptionHistory_SqlError = new ResourceKey("SubscriptionHistory_SqlError");

    public static final ResourceKey SubscriptionHistory_userNameNotSpecified = new ResourceKey("SubscriptionHistory_userNameNotSpecified");

    public static final ResourceKey SubscriptionHistory_userNameTooLong = new ResourceKey("SubscriptionHistory_userNameTooLong");

    public static final ResourceKey SubscriptionHistory_subscriptionNameNotSpecified = new ResourceKey("SubscriptionHistory_subscriptionNameNotSpecified");

    public static final ResourceKey SubscriptionHistory_subscriptionNameTooLong = new ResourceKey("SubscriptionHistory_subscriptionNameTooLong");

    public static final ResourceKey SubscriptionHistory_commentTooLong = new ResourceKey("SubscriptionHistory_commentTooLong");

    /**
     * The SingleScrapeStatus_ keys hold their own field names as strings. Enabled and disabled
     * states each have a separate key, so a new state needs its own constant.
     */
    public static final ResourceKey SingleScrapeStatus_SingleScrapeEnabled = new ResourceKey("SingleScrapeStatus_SingleScrapeEnabled");

    public static final ResourceKey SingleScrapeStatus_DisconnectedScrapeEnabled = new ResourceKey("SingleScrapeStatus_DisconnectedScrapeEnabled");

    public static final ResourceKey SingleScrapeStatus_DisconnectedScrapeDisabled = new ResourceKey("SingleScrapeStatus_DisconnectedScrapeDisabled");

    public static final ResourceKey SingleScrapeStatus_ParserRunning = new ResourceKey("SingleScrapeStatus_ParserRunning");

    public static final ResourceKey SingleScrapeStatus_ParserNotRunning = new ResourceKey("SingleScrapeStatus_ParserNotRunning");

    public static final ResourceKey SingleScrapeStatus_SubscriptionsRunning = new ResourceKey("SingleScrapeStatus_SubscriptionsRunning");

    public static final ResourceKey SingleScrapeStatus_EstimatedInMemoryDiskSpace = new ResourceKey("SingleScrapeStatus_EstimatedInMemoryDiskSpace");

    public static final ResourceKey SingleScrapeStatus_ActualDiskSpace = new ResourceKey("SingleScrapeStatus_ActualDiskSpace");

    public static final ResourceKey SingleScrapeStatus_PercentFull = new ResourceKey("SingleScrapeStatus_PercentFull");

    public static final ResourceKey SingleScrapeStatus_Latency = new ResourceKey("SingleScrapeStatus_Latency");

    public static final ResourceKey SingleScrapeStatus_SingleScrapeDisabled = new ResourceKey("SingleScrapeStatus_SingleScrapeDisabled");

    public static final ResourceKey SingleScrapeStatus_StagingStoreCorrupt = new ResourceKey("SingleScrapeStatus_StagingStoreCorrupt");

    public static final ResourceKey SingleScrapeStatus_OldestOperationBookmark = new ResourceKey("SingleScrapeStatus_OldestOperationBookmark");
    public static final ResourceKey SingleScrapeStatus_NewestOperationBookmark = new ResourceKey("SingleScrapeStatus_NewestOperationBookmark");

    public static final ResourceKey SingleScrapeStatus_NumTotalUncommittedTxnDataBytes = new ResourceKey("SingleScrapeStatus_NumTotalUncommittedTxnDataBytes");

    public static final ResourceKey SingleScrapeStatus_NumTotalLogEntriesParsed = new ResourceKey("SingleScrapeStatus_NumTotalLogEntriesParsed");
    public static final ResourceKey SingleScrapeStatus_NumTotalTransactionsParsed = new ResourceKey("SingleScrapeStatus_NumTotalTransactionsParsed");
    public static final ResourceKey SingleScrapeStatus_NumTxnEndAndProgressLogRecsReceivedByParser = new ResourceKey("SingleScrapeStatus_NumTxnEndAndProgressLogRecsReceivedByParser");

    /**
     * CollectSupportInfo_TimeRange and CollectSupportInfo_InvalidTimeRange are separate keys, so
     * valid and invalid ranges hold different strings.
     */
    public static final ResourceKey CollectSupportInfo_TimeRange = new ResourceKey("CollectSupportInfo_TimeRange");
    public static final ResourceKey CollectSupportInfo_InvalidTimeRange = new ResourceKey("CollectSupportInfo_InvalidTimeRange");

    public static final ResourceKey MsgGetEventDetail_Bookmark = new ResourceKey("MsgGetEventDetail_Bookmark");
    public static final ResourceKey MsgGetEventDetail_StackTrace = new ResourceKey("MsgGetEventDetail_StackTrace");
    
    /**
     * One label key per log position kind. The suffix after LogPositionLabel_ is the only part
     * that differs between them.
     */
    public static final ResourceKey FeaturesTable_LogPositionLabel_SCN = new ResourceKey("FeaturesTable_LogPositionLabel_SCN");
    public static final ResourceKey FeaturesTable_LogPositionLabel_LSN = new ResourceKey("FeaturesTable_LogPositionLabel_LSN");
    public static final ResourceKey FeaturesTable_LogPositionLabel_LRI = new ResourceKey("FeaturesTable_LogPositionLabel_LRI");

    public static final ResourceKey MonitorStatistics_IncompleteGroupRequest = new ResourceKey("MonitorStatistics_IncompleteGroupRequest");
    public static final ResourceKey MonitorStatistics_UnknownStatistic = new ResourceKey("MonitorStatistics_UnknownStatistic");

    public static final ResourceKey VerifyPermission_GetLogFileNameByLsn = new ResourceKey("VerifyPermission_GetLogFileNameByLsn");

    public static final ResourceKey Db2PureScale_GetRequiredLogFileNamesByLsn = new ResourceKey("Db2PureScale_GetRequiredLogFileNamesByLsn");
    public static final ResourceKey Db2PureScale_GetRequiredLogFileNamesByLsnRunCommand = new ResourceKey("Db2PureScale_GetRequiredLogFileNamesByLsnRunCommand");
    
    /**
     * SetProperty_propertyHelp is the only SetProperty help key, alongside SetProperty_Sample_1 in
     * the sample block at the end of the class.
     */
    public static final ResourceKey SetProperty_propertyHelp = new ResourceKey("SetProperty_propertyHelp");
    
    // --------------------------------------------------------------------------------------------------------------------------------
    // Help for the DecodeTrace Action
    // --------------------------------------------------------------------------------------------------------------------------------
    public static final ResourceKey DecodeTrace_fileHelp = new ResourceKey("DecodeTrace_fileHelp");
    /**
     * The DecodeTrace help heading above applies only to DecodeTrace_fileHelp. The keys from here
     * on belong to other features.
     */
    public static final ResourceKey DataInterchangeFormatDoesNotSupportBcYear = new ResourceKey("DataInterchangeFormatDoesNotSupportBcYear");
    public static final ResourceKey DataInterchangeFormatDoesNotSupportBcYearGeneral = new ResourceKey("DataInterchangeFormatDoesNotSupportBcYearGeneral");

    public static final ResourceKey PerformanceStatistics_stats_log_dir_doesNotExist = new ResourceKey("PerformanceStatistics_stats_log_dir_doesNotExist");
    public static final ResourceKey PerformanceStatistics_stats_log_dir_isFile = new ResourceKey("PerformanceStatistics_stats_log_dir_doesNotExist");
    public static final ResourceKey PerformanceStatistics_stats_log_dir_notCanWrite = new ResourceKey("PerformanceStatistics_stats_log_dir_doesNotExist");
    public static final ResourceKey ReadWriteDirectoryValidator_directory_doesNotExist = new ResourceKey("ReadWriteDirectoryValidator_directory_doesNotExist");
    public static final ResourceKey ReadWriteDirectoryValidator_is_not_directory = new ResourceKey("ReadWriteDirectoryValidator_is_not_directory");
    public static final ResourceKey ReadWriteDirectoryValidator_can_not_write = new ResourceKey("ReadWriteDirectoryValidator_can_not_write");
    public static final ResourceKey ReadWriteDirectoryValidator_can_not_read = new ResourceKey("ReadWriteDirectoryValidator_can_not_read");

    /**
     * These keys hold their own field names as strings. The empty exclude pattern and the empty
     * include list each have a separate key.
     */
    public static final ResourceKey DynamicTableMapping_emptyExcludeMappingPattern = new ResourceKey("DynamicTableMapping_emptyExcludeMappingPattern");
    public static final ResourceKey DynamicTableMapping_emptyIncludeList = new ResourceKey("DynamicTableMapping_emptyIncludeList");
    public static final ResourceKey DynamicTableMapping_unsupportedSchema = new ResourceKey("DynamicTableMapping_unsupportedSchema");

    public static final ResourceKey DynamicTableMapping_dynamicMappedTables_cannot_be_parked = new ResourceKey("DynamicTableMapping_dynamicMappedTables_cannot_be_parked");

    public static final ResourceKey ScrapedJournals_JournalNameRequired = new ResourceKey("ScrapedJournals_JournalNameRequired");
    public static final ResourceKey ScrapedJournals_InvalidJournalName = new ResourceKey("ScrapedJournals_InvalidJournalName");

    /**
     * ReduceSupplementalLoggingDependency keys cover the failure and success outcomes. The
     * ShowSupplementalLoggingDependency keys below give three answers: no, yes but reducible, and
     * yes and not reducible.
     */
    public static final ResourceKey ReduceSupplementalLoggingDependency_CannotBeReduced = new ResourceKey("ReduceSupplementalLoggingDependency_CannotBeReduced");
    public static final ResourceKey ReduceSupplementalLoggingDependency_success = new ResourceKey("ReduceSupplementalLoggingDependency_success");
    
    public static final ResourceKey ShowSupplementalLoggingDependency_no = new ResourceKey("ShowSupplementalLoggingDependency_no");
    public static final ResourceKey ShowSupplementalLoggingDependency_yesButCanBeReduced = new ResourceKey("ShowSupplementalLoggingDependency_yesButCanBeReduced");
    public static final ResourceKey ShowSupplementalLoggingDependency_yesAndCannotBeReduced = new ResourceKey("ShowSupplementalLoggingDependency_yesAndCannotBeReduced");

    /**
     * The MarkExternalUnload_ keys hold their own field names as strings, one for each of the
     * three cases named.
     */
    public static final ResourceKey MarkExternalUnload_EndWithoutStart = new ResourceKey("MarkExternalUnload_EndWithoutStart");

    public static final ResourceKey MarkExternalUnload_MirroringNotStarted = new ResourceKey("MarkExternalUnload_MirroringNotStarted");

    public static final ResourceKey MarkExternalUnload_TableNotFound = new ResourceKey("MarkExternalUnload_TableNotFound");

    /**
     * Writing the fully qualified class name, here and on the lines below, names the same
     * ResourceKey type as the short form and makes no difference to the constant.
     */
    public static final com.galtetix.ts.i18n.ResourceKey SourceStaticTableNotFound = new ResourceKey("SourceStaticTableNotFound");

    public static final com.galtetix.ts.i18n.ResourceKey DerivedColumnIdsSequenceError = new ResourceKey("DerivedColumnIdsSequenceError");

    public static final com.galtetix.ts.i18n.ResourceKey SourceStaticTableNotInSubscription = new ResourceKey("SourceStaticTableNotInSubscription");

    public static final com.galtetix.ts.i18n.ResourceKey UpdateDerivedColumn_ColumnNotFound = new ResourceKey("UpdateDerivedColumn_ColumnNotFound");

    public static final ResourceKey GetDerivedColumn_ColumnNotFound = new ResourceKey("GetDerivedColumn_ColumnNotFound");

    public static final com.galtetix.ts.i18n.ResourceKey DescribedTableNotFound = new ResourceKey("DescribedTableNotFound");

    public static final com.galtetix.ts.i18n.ResourceKey TargetTableNotFound = new ResourceKey("TargetTableNotFound");

    /**
     * AssignmentNotFound and ColumnAssignmentNotFound are separate keys for table-level and
     * column-level lookups. Each holds its own field name as the string.
     */
    public static final ResourceKey AssignmentNotFound = new ResourceKey("AssignmentNotFound");

    public static final com.galtetix.ts.i18n.ResourceKey TargetColumnNotFound = new ResourceKey("TargetColumnNotFound");

    public static final ResourceKey ColumnAssignmentNotFound = new ResourceKey("ColumnAssignmentNotFound");

    public static final ResourceKey QueueConnectionNotFound = new ResourceKey("QueueConnectionNotFound");

    public static final ResourceKey QueueNotFound = new ResourceKey("QueueNotFound");

    /**
     * I_TRACE_ON_UNTIL, I_TRACE_OFF and W_CDC_LOG_PARSER_SKIP_TRUNCATE hold the consecutive
     * strings EventMessage_9733, EventMessage_9734 and EventMessage_9735. The I_ or W_ prefix
     * exists only in the field name. Renaming one of these fields leaves its string unchanged, and
     * changing the number changes which string the key holds.
     */
    public static final ResourceKey I_TRACE_ON_UNTIL = new ResourceKey("EventMessage_9733");

    public static final ResourceKey I_TRACE_OFF = new ResourceKey("EventMessage_9734");

    public static final ResourceKey W_CDC_LOG_PARSER_SKIP_TRUNCATE = new ResourceKey("EventMessage_9735");

    /**
     * The four constants from here to I_CAPTURE_OFF hold EventMessage_150 through EventMessage_153
     * in order. A new constant given one of these numbers would hold the same string as an
     * existing one.
     */
    public static final ResourceKey I_SUPPLEMENTAL_LOGGING_ENABLED = new ResourceKey("EventMessage_150");

    public static final ResourceKey I_SUPPLEMENTAL_LOGGING_FOUND = new ResourceKey("EventMessage_151");

    public static final ResourceKey I_SUPPLEMENTAL_LOGGING_CONSIDER_DISABLING = new ResourceKey("EventMessage_152");

    public static final ResourceKey I_CAPTURE_OFF = new ResourceKey("EventMessage_153");

    // ##############################################################################################################################
    //
    // TargetAgent error messages.
    //
    // ##############################################################################################################################

    public static final ResourceKey TargetAgentUtils_SubscriptionNotIdle = new ResourceKey("TargetAgentUtils_SubscriptionNotIdle");

    // ##############################################################################################################################
    //
    // Reassign warning event messages and their parameters.
    //
    // ##############################################################################################################################

    public static final ResourceKey W_REASSIGN_ROWID_INVALID = new ResourceKey("EventMessage_566");

    /**
     * Parameter keys carry their message number and parameter index in the string, so the keys for
     * one message differ only in the final suffix. This one belongs to EventMessage_566, the
     * string held by W_REASSIGN_ROWID_INVALID just above.
     */
    public static final ResourceKey EventMessage_566_Parameter_1 = new ResourceKey("EventMessage_566_Parameter_1");

    public static final ResourceKey W_REASSIGN_INDEX_NO_LONGER_EXISTS = new ResourceKey("EventMessage_567");

    /**
     * Unlike the other parameter keys in this block, this one is named for its meaning rather than
     * for a message number. Its string therefore does not tie it to EventMessage_567, even though
     * it sits after W_REASSIGN_INDEX_NO_LONGER_EXISTS.
     */
    public static final ResourceKey Parameter_IndexName = new ResourceKey("Parameter_IndexName");

    /**
     * No parameter keys in this class belong to EventMessage_568 or EventMessage_570.
     */
    public static final ResourceKey W_REASSIGN_NONE_OF_PREVIOUSLY_SPECIFIED_COLUMNS_LEFT = new ResourceKey("EventMessage_568");

    public static final ResourceKey W_REASSIGN_COLUMN_MAPPING_CHANGED = new ResourceKey("EventMessage_569");

    /**
     * Parameter indexes here start at 2 for EventMessage_569 and run from 2 to 4 for
     * EventMessage_571. The 9750 block below starts at 0, so an index cannot be assumed from one
     * message to the next.
     */
    public static final ResourceKey EventMessage_569_Parameter_2 = new ResourceKey("EventMessage_569_Parameter_2");

    public static final ResourceKey W_REASSIGN_NO_VALID_SC_KEY = new ResourceKey("EventMessage_570");

    public static final ResourceKey W_REASSIGN_VALUE_TRANSLATION_DROPPED = new ResourceKey("EventMessage_571");

    public static final ResourceKey EventMessage_571_Parameter_2 = new ResourceKey("EventMessage_571_Parameter_2");

    public static final ResourceKey EventMessage_571_Parameter_3 = new ResourceKey("EventMessage_571_Parameter_3");

    public static final ResourceKey EventMessage_571_Parameter_4 = new ResourceKey("EventMessage_571_Parameter_4");

    // ##############################################################################################################################
    //
    // Parameters of event messages 9750-9756.
    //
    // ##############################################################################################################################

    public static final ResourceKey EventMessage_9750_Parameter_0 = new ResourceKey("EventMessage_9750_Parameter_0");

    /**
     * Of the messages 9750 to 9756 named in the heading, this class holds parameter keys only for
     * 9750, 9751, 9752, 9755 and 9756. Messages 9750 and 9756 have indexes 0 and 1, and 9751 has
     * indexes 0 to 2.
     */
    public static final ResourceKey EventMessage_9750_Parameter_1 = new ResourceKey("EventMessage_9750_Parameter_1");

    public static final ResourceKey EventMessage_9751_Parameter_0 = new ResourceKey("EventMessage_9751_Parameter_0");

    public static final ResourceKey EventMessage_9751_Parameter_1 = new ResourceKey("EventMessage_9751_Parameter_1");

    public static final ResourceKey EventMessage_9751_Parameter_2 = new ResourceKey("EventMessage_9751_Parameter_2");

    public static final ResourceKey EventMessage_9752_Parameter_0 = new ResourceKey("EventMessage_9752_Parameter_0");

    public static final ResourceKey EventMessage_9752_Parameter_1 = new ResourceKey("EventMessage_9752_Parameter_1");

    public static final ResourceKey EventMessage_9755_Parameter_0 = new ResourceKey("EventMessage_9755_Parameter_0");

    public static final ResourceKey EventMessage_9756_Parameter_0 = new ResourceKey("EventMessage_9756_Parameter_0");

    public static final ResourceKey EventMessage_9756_Parameter_1 = new ResourceKey("EventMessage_9756_Parameter_1");

    /**
     * The ParseRawOffset keys each hold their own field name as the string. This gives each of the
     * eight distinct raw offset parse outcomes (null, short, long, unparseable, sign, non-digit,
     * hours, minutes) its own key.
     */
    public static final ResourceKey ExtendedTimestamp_ParseRawOffsetNull = new ResourceKey("ExtendedTimestamp_ParseRawOffsetNull");

    public static final ResourceKey ExtendedTimestamp_ParseRawOffsetShort = new ResourceKey("ExtendedTimestamp_ParseRawOffsetShort");

    public static final ResourceKey ExtendedTimestamp_ParseRawOffsetLong = new ResourceKey("ExtendedTimestamp_ParseRawOffsetLong");

    public static final ResourceKey ExtendedTimestamp_ParseRawOffsetCanNotParse = new ResourceKey("ExtendedTimestamp_ParseRawOffsetCanNotParse");

    public static final ResourceKey ExtendedTimestamp_ParseRawOffsetSign = new ResourceKey("ExtendedTimestamp_ParseRawOffsetSign");

    public static final ResourceKey ExtendedTimestamp_ParseRawOffsetNotDigit = new ResourceKey("ExtendedTimestamp_ParseRawOffsetNotDigit");

    public static final ResourceKey ExtendedTimestamp_ParseRawOffsetInvalidHours = new ResourceKey("ExtendedTimestamp_ParseRawOffsetInvalidHours");

    public static final ResourceKey ExtendedTimestamp_ParseRawOffsetInvalidMinutes = new ResourceKey("ExtendedTimestamp_ParseRawOffsetInvalidMinutes");

    /**
     * Kept separate from the ExtendedTimestamp_ParseRawOffset keys above. Each holds its own field
     * name as the string.
     */
    public static final ResourceKey TimestampNetworkFormatInvalid = new ResourceKey("TimestampNetworkFormatInvalid");

    public static final ResourceKey TimestampNetworkFormatNoSign = new ResourceKey("TimestampNetworkFormatNoSign");

    public static final ResourceKey SetConflictResolution_ColumnNotFound = new ResourceKey("SetConflictResolution_ColumnNotFound");

    public static final ResourceKey MsgUpdateTableFilterHandler_UnknownRowSelectionOption = new ResourceKey("MsgUpdateTableFilterHandler_UnknownRowSelectionOption");

    public static final ResourceKey TsInstanceConfig_Netezza_Database_Owner_Error = new ResourceKey("TsInstanceConfig_Netezza_Database_Owner_Error");

    public static final ResourceKey TsInstanceConfig_Netezza_Database_Doesnt_Exist = new ResourceKey("TsInstanceConfig_Netezza_Database_Doesnt_Exist");

    public static final ResourceKey ParseException_InvalidLengthForColumnImage = new ResourceKey("ParseException_InvalidLengthForColumnImage");

    public static final ResourceKey ParseException_InvalidValueForDateField = new ResourceKey("ParseException_InvalidValueForDateField");

    public static final ResourceKey ParseException_CannotSendDataForColumn = new ResourceKey("ParseException_CannotSendDataForColumn");

    /**
     * Upper case here is only the field's style. The string is the field name itself, not a
     * numbered EventMessage_ string.
     */
    public static final ResourceKey HOUR_24_TIME_ENCOUNTERED_AND_FAIL_REQUESTED = new ResourceKey("HOUR_24_TIME_ENCOUNTERED_AND_FAIL_REQUESTED");

    public static final ResourceKey UNEXPECTED_TARGET_OPERATION = new ResourceKey("UNEXPECTED_TARGET_OPERATION");

    public static final ResourceKey WrongDbToSubMapping = new ResourceKey("WrongDbToSubMapping");

    public static final ResourceKey DatabaseNameDoesntExist = new ResourceKey("DatabaseNameDoesntExist");

    public static final ResourceKey TsInstanceConfig_CannotAddNewDatabasesWhileRunning = new ResourceKey("TsInstanceConfig_CannotAddNewDatabasesWhileRunning");

    public static final ResourceKey CouldNotRetrieveDatabaseOwner = new ResourceKey("CouldNotRetrieveDatabaseOwner");

    public static final ResourceKey MultiDb_MultiDbDataIsMissing = new ResourceKey("MultiDb_MultiDbDataIsMissing");

    /**
     * This W_ constant holds its own field name as the string, unlike the other W_ constants,
     * which hold numbered EventMessage_ strings.
     */
    public static final ResourceKey W_PLACE_HOLDER_FOR_MISSING_EVENTS = new ResourceKey("W_PLACE_HOLDER_FOR_MISSING_EVENTS");

    // --------------------------------------------------------------------------------------------------------------
    // Sample texts for command help
    // --------------------------------------------------------------------------------------------------------------
    public static final ResourceKey Describe_Sample_1 = new ResourceKey("Describe_Sample_1");
    /**
     * Sample keys are numbered per command, starting at 1. A command with a second example gets a
     * _Sample_2 key, as MarkTableCapturePoint, ReAddTable, ReAssignTable, SetReplicationMethod and
     * ClearEvents do.
     */
    public static final ResourceKey ChangeTableState_Sample_1 = new ResourceKey("ChangeTableState_Sample_1");
    public static final ResourceKey GetSubscriptionStatus_Sample_1 = new ResourceKey("GetSubscriptionStatus_Sample_1");
    public static final ResourceKey ShowBookmark_Sample_1 = new ResourceKey("ShowBookmark_Sample_1");
    public static final ResourceKey FlagForRefresh_Sample_1 = new ResourceKey("FlagForRefresh_Sample_1");
    public static final ResourceKey MarkTableCapturePoint_Sample_1 = new ResourceKey("MarkTableCapturePoint_Sample_1");
    public static final ResourceKey MarkTableCapturePoint_Sample_2 = new ResourceKey("MarkTableCapturePoint_Sample_2");
    public static final ResourceKey Park_Sample_1 = new ResourceKey("Park_Sample_1");
    public static final ResourceKey ReAddTable_Sample_1 = new ResourceKey("ReAddTable_Sample_1");
    public static final ResourceKey ReAddTable_Sample_2 = new ResourceKey("ReAddTable_Sample_2");
    public static final ResourceKey ReAssignTable_Sample_1 = new ResourceKey("ReAssignTable_Sample_1");
    public static final ResourceKey ReAssignTable_Sample_2 = new ResourceKey("ReAssignTable_Sample_2");
    public static final ResourceKey SetReplicationMethod_Sample_1 = new ResourceKey("SetReplicationMethod_Sample_1");
    public static final ResourceKey SetReplicationMethod_Sample_2 = new ResourceKey("SetReplicationMethod_Sample_2");
    public static final ResourceKey ClearEvents_Sample_1 = new ResourceKey("ClearEvents_Sample_1");
    public static final ResourceKey ClearEvents_Sample_2 = new ResourceKey("ClearEvents_Sample_2");
    public static final ResourceKey ShowEvents_Sample_1 = new ResourceKey("ShowEvents_Sample_1");
    public static final ResourceKey SetProperty_Sample_1 = new ResourceKey("SetProperty_Sample_1");
}
