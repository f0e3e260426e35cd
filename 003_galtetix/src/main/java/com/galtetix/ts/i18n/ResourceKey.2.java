package com.galtetix.ts.i18n;

/**
 * Every field below is a public static final ResourceKey built from a string literal that repeats
 * the field name character by character, including underscores and spellings such as Modifed. When
 * adding a key, copy the field name into the literal instead of retyping it. A search for either
 * the field or the text then finds the same single declaration. No initializer here reads another
 * field, so the order of the declarations does not change any key's value.
 */
@SuppressWarnings("unused")
public class ResourceKey
{
	/**
	 * Bookmark keys follow a HandlerClass_problem pattern, one group per database handler. A
	 * handler can have more than one key, such as the Lsn and Lri pair, so each failure keeps its
	 * own text.
	 */
	public static final ResourceKey MsgDecodeBookmark_BookmarkFormatException = new ResourceKey("MsgDecodeBookmark_BookmarkFormatException"); 
	public static final ResourceKey Db2udbBookmarkHandler_invalidLsn = new ResourceKey("Db2udbBookmarkHandler_invalidLsn");
	public static final ResourceKey Db2udbBookmarkHandler_invalidLri = new ResourceKey("Db2udbBookmarkHandler_invalidLri");
	public static final ResourceKey Db2udbDpfBookmarkHandler_invalidNumNodes = new ResourceKey("Db2udbDpfBookmarkHandler_invalidNumNodes");
	public static final ResourceKey Db2udbBookmarkHandler_failedToConvertLsnToVts = new ResourceKey("Db2udbBookmarkHandler_failedToConvertLsnToVts");
	public static final ResourceKey InformixBookmarkHandler_invalidLsn = new ResourceKey("InformixBookmarkHandler_invalidLsn");
	public static final ResourceKey MssqlBookmarkHandler_invalidLsn = new ResourceKey("MssqlBookmarkHandler_invalidLsn");
	public static final ResourceKey OracleRedoBookmarkHandler_invalidScn = new ResourceKey("OracleRedoBookmarkHandler_invalidScn");
	public static final ResourceKey OracleRedoBookmarkHandler_invalidBookmark = new ResourceKey("OracleRedoBookmarkHandler_invalidBookmark");
	
	/**
	 * The prefix Jms1_1ConnectionFactory contains an underscore of its own. Splitting these names
	 * at the first underscore does not give the prefix; split at the last one instead, which works
	 * for every key in this group.
	 */
	public static final ResourceKey Jms1_1ConnectionFactory_UnrecognizedJNDIInitialContext = new ResourceKey("Jms1_1ConnectionFactory_UnrecognizedJNDIInitialContext");
	public static final ResourceKey Jms1_1ConnectionFactory_UnrecognizedJNDIInitialContextES = new ResourceKey("Jms1_1ConnectionFactory_UnrecognizedJNDIInitialContextES");
	public static final ResourceKey Jms1_1ConnectionFactory_CorrectJNDIURL = new ResourceKey("Jms1_1ConnectionFactory_CorrectJNDIURL");
	public static final ResourceKey Jms1_1ConnectionFactory_UnrecognizedConnectionFactory = new ResourceKey("Jms1_1ConnectionFactory_UnrecognizedConnectionFactory");
	/**
	 * The pooled factory repeats the Jms1_1 keys under its own prefix, including the ES variants.
	 * Messages from the two factories therefore stay distinct even where the wording matches.
	 */
	public static final ResourceKey PooledConnectionFactory_CannotUnknownTypeConnection = new ResourceKey("PooledConnectionFactory_CannotUnknownTypeConnection");
	public static final ResourceKey PooledConnectionFactory_UnrecognizedJNDIInitialContextES = new ResourceKey("PooledConnectionFactory_UnrecognizedJNDIInitialContextES");
	public static final ResourceKey PooledConnectionFactory_UnrecognizedJNDIInitialContext = new ResourceKey("PooledConnectionFactory_UnrecognizedJNDIInitialContext");
	public static final ResourceKey PooledConnectionFactory_CorrectJNDIURL = new ResourceKey("PooledConnectionFactory_CorrectJNDIURL");
	public static final ResourceKey PooledConnectionFactory_UnrecognizedConnectionFactory = new ResourceKey("PooledConnectionFactory_UnrecognizedConnectionFactory");
	public static final ResourceKey PooledConnectionFactory_CantFindJDBCClass = new ResourceKey("PooledConnectionFactory_CantFindJDBCClass");
	public static final ResourceKey PooledJmsConnection_CantResolveDestination = new ResourceKey("PooledJmsConnection_CantResolveDestination");
	/**
	 * The queue and topic connections each have both a Queue/TopicIsNull and a DestinationIsNull
	 * key. These are separate keys, so merging them changes which text a caller gets.
	 */
	public static final ResourceKey PooledJmsConnection_DestinationIsNull = new ResourceKey("PooledJmsConnection_DestinationIsNull");
	public static final ResourceKey PooledJmsConnectionProperties_FailedToLoadURL = new ResourceKey("PooledJmsConnectionProperties_FailedToLoadURL");
	public static final ResourceKey PooledJmsQueueConnection_QueueIsNull = new ResourceKey("PooledJmsQueueConnection_QueueIsNull");
	public static final ResourceKey PooledJmsQueueConnection_DestinationIsNull = new ResourceKey("PooledJmsQueueConnection_DestinationIsNull");
	public static final ResourceKey PooledJmsTopicConnection_TopicIsNull = new ResourceKey("PooledJmsTopicConnection_TopicIsNull");
	public static final ResourceKey PooledJmsTopicConnection_DestinationIsNull = new ResourceKey("PooledJmsTopicConnection_DestinationIsNull");
	
	/**
	 * Keys for converting data values. The two CantConvertTypeToType keys differ only by prefix,
	 * so a caller must pick the one for its own class.
	 */
	public static final ResourceKey DecimalData_InvalidDigit = new ResourceKey("DecimalData_InvalidDigit");
	public static final ResourceKey DecimalData_InvalidSign = new ResourceKey("DecimalData_InvalidSign");
	public static final ResourceKey DecimalData_PrecisionTooSmall = new ResourceKey("DecimalData_PrecisionTooSmall");
	public static final ResourceKey GenericData_CantConvertTypeToType = new ResourceKey("GenericData_CantConvertTypeToType");
	public static final ResourceKey ImplicitDataConverter_CantConvertTypeToType = new ResourceKey("ImplicitDataConverter_CantConvertTypeToType");
	public static final ResourceKey LargeObjectData_CantResetLOBStream = new ResourceKey("LargeObjectData_CantResetLOBStream");
	public static final ResourceKey StringData_UnvalidatedEncoding = new ResourceKey("StringData_UnvalidatedEncoding");
	/**
	 * This is the column-name variant of the key above. Keep the two apart because they are
	 * separate keys.
	 */
	public static final ResourceKey StringData_UnvalidatedEncodingWithColumnName = new ResourceKey("StringData_UnvalidatedEncodingWithColumnName");
	public static final ResourceKey TimestampData_CantConvertToTIMESTAMP = new ResourceKey("TimestampData_CantConvertToTIMESTAMP");
	
	public static final ResourceKey AsciiDigitDecoder_NotADigit = new ResourceKey("AsciiDigitDecoder_NotADigit");
	public static final ResourceKey DateStringFormat_NetworkParseError = new ResourceKey("DateStringFormat_NetworkParseError");
	public static final ResourceKey TimestampFormat_NetworkParseError = new ResourceKey("TimestampFormat_NetworkParseError");
	public static final ResourceKey TimeStringFormat_NetworkParseError = new ResourceKey("TimeStringFormat_NetworkParseError");
	public static final ResourceKey VarTimestampData_CantConvertToTIMESTAMP = new ResourceKey("VarTimestampData_CantConvertToTIMESTAMP");
	
	/**
	 * Most keys in this group end in NoRecordsFound, each under a different prefix. Searching by
	 * the suffix alone returns all of them.
	 */
	public static final ResourceKey AssignmentDM_NoRecordsFound = new ResourceKey("AssignmentDM_NoRecordsFound");
	public static final ResourceKey SourceColumnDM_NoRecordsFound = new ResourceKey("SourceColumnDM_NoRecordsFound");
	public static final ResourceKey SourcesDM_NoRecordsFound = new ResourceKey("SourcesDM_NoRecordsFound");
	public static final ResourceKey SourcesDM_UnknownTSDSConnectionMethod = new ResourceKey("SourcesDM_UnknownTSDSConnectionMethod");
	public static final ResourceKey SourceTableDM_NoRecordsFound = new ResourceKey("SourceTableDM_NoRecordsFound");
	public static final ResourceKey TableDataContainer_SQLExceptionGettingTableData = new ResourceKey("TableDataContainer_SQLExceptionGettingTableData");
	public static final ResourceKey TableDM_NoRecordsFound = new ResourceKey("TableDM_NoRecordsFound");
	/**
	 * These two keys have no class prefix, unlike their neighbours. A search that relies on the
	 * ClassName_ pattern will miss them.
	 */
	public static final ResourceKey SQLExceptionGettingBookmark = new ResourceKey("SQLExceptionGettingBookmark");
	public static final ResourceKey SQLExceptionSettingBookmark = new ResourceKey("SQLExceptionSettingBookmark");
	public static final ResourceKey TargetColumnsDM_NoRecordsFound = new ResourceKey("TargetColumnsDM_NoRecordsFound");
	public static final ResourceKey TranslationDM_NoRecordsFound = new ResourceKey("TranslationDM_NoRecordsFound");
	public static final ResourceKey XmlAssignmentDM_NoRecordsFound = new ResourceKey("XmlAssignmentDM_NoRecordsFound");
	public static final ResourceKey XmlJdbcConnectDM_NoRecordsFound = new ResourceKey("XmlJdbcConnectDM_NoRecordsFound");
	public static final ResourceKey XmlMqConnectDM_NoRecordsFound = new ResourceKey("XmlMqConnectDM_NoRecordsFound");
	public static final ResourceKey XmlMqConnectDM_CantRetrievePassword = new ResourceKey("XmlMqConnectDM_CantRetrievePassword");
	public static final ResourceKey XmlMqDM_NoRecordsFound = new ResourceKey("XmlMqDM_NoRecordsFound");
	public static final ResourceKey XmlTableDM_NoRecordsFound = new ResourceKey("XmlTableDM_NoRecordsFound");
	
	public static final ResourceKey DataImageBase_WrongZonedData = new ResourceKey("DataImageBase_WrongZonedData");
	public static final ResourceKey DataImageBase_WrongZonedDataGeneral = new ResourceKey("DataImageBase_WrongZonedDataGeneral");
	public static final ResourceKey DEDataBuiltInUserFunc_UserExitRuntimeException = new ResourceKey("DEDataBuiltInUserFunc_UserExitRuntimeException");
	public static final ResourceKey DEDataBuiltInUserFunc_AssertionFailed = new ResourceKey("DEDataBuiltInUserFunc_AssertionFailed");
	public static final ResourceKey DEDataBuiltInUserFunc_InvalidUserExit = new ResourceKey("DEDataBuiltInUserFunc_InvalidUserExit");
	public static final ResourceKey DEJavaFunction_CantFindUserExitId = new ResourceKey("DEJavaFunction_CantFindUserExitId");
	public static final ResourceKey DEStoredProcedureFunction_InvalidStoredProcedureName = new ResourceKey("DEStoredProcedureFunction_InvalidStoredProcedureName");
	public static final ResourceKey DETranslationMap_MappedTooManyTimes = new ResourceKey("DETranslationMap_MappedTooManyTimes");
	public static final ResourceKey ParseException_InputArgument = new ResourceKey("ParseException_InputArgument");
	/**
	 * The trailing digits are part of the key name. Expecting1 and Expecting2 are two distinct
	 * keys, not a counted form of one.
	 */
	public static final ResourceKey ParseException_Expecting1 = new ResourceKey("ParseException_Expecting1");
	public static final ResourceKey ParseException_Expecting2 = new ResourceKey("ParseException_Expecting2");
	
	/**
	 * Keys in this group are grouped by placement, not strictly by prefix. The
	 * TsInstanceConfigurationDialog keys sit among the ReplicationExecutive ones, so locate a key
	 * by its name, not by its section.
	 */
	public static final ResourceKey ReplicationExecutive_TSRunning = new ResourceKey("ReplicationExecutive_TSRunning");
	public static final ResourceKey ReplicationExecutive_TSReaderRunning = new ResourceKey("ReplicationExecutive_TSReaderRunning");
	public static final ResourceKey ReplicationExecutive_AnotherTSRunning = new ResourceKey("ReplicationExecutive_AnotherTSRunning");
	/**
	 * Modifed is spelled this way in both the field and the literal. Correcting one without the
	 * other breaks the match that every key here keeps.
	 */
	public static final ResourceKey ReplicationExecutive_UserClassPath_Modifed = new ResourceKey("ReplicationExecutive_UserClassPath_Modifed");
	public static final ResourceKey ReplicationExecutive_PropertyFileRecovered = new ResourceKey("ReplicationExecutive_PropertyFileRecovered");
	public static final ResourceKey ReplicationExecutive_InstanceClassPathRecovered = new ResourceKey("ReplicationExecutive_InstanceClassPathRecovered");
	public static final ResourceKey ReplicationExecutive_JmsClassPathRecovered = new ResourceKey("ReplicationExecutive_JmsClassPathRecovered");
	public static final ResourceKey ReplicationExecutive_ErrorAccessingCustomerDatabase = new ResourceKey("ReplicationExecutive_ErrorAccessingCustomerDatabase");
	public static final ResourceKey ReplicationExecutive_UDPListenerConnectionFailed = new ResourceKey("ReplicationExecutive_UDPListenerConnectionFailed");
	public static final ResourceKey ReplicationExecutive_DatabaseDefaultEncodingNotSupported = new ResourceKey("ReplicationExecutive_DatabaseDefaultEncodingNotSupported");
	public static final ResourceKey ReplicationExecutive_DatabaseDefaultNationalEncodingNotSupported = new ResourceKey("ReplicationExecutive_DatabaseDefaultNationalEncodingNotSupported");
	public static final ResourceKey ReplicationExecutive_MappingsNotProperlyConfigured = new ResourceKey("ReplicationExecutive_MappingsNotProperlyConfigured");
	public static final ResourceKey TsInstanceConfigurationDialog_CanNotOverwriteTables = new ResourceKey("TsInstanceConfigurationDialog_CanNotOverwriteTables");
	public static final ResourceKey TsInstanceConfigurationDialog_CannotUseSystemDatabases = new ResourceKey("TsInstanceConfigurationDialog_CannotUseSystemDatabases");
	public static final ResourceKey ReplicationExecutive_CustomerDatabaseNotConfigured = new ResourceKey("ReplicationExecutive_CustomerDatabaseNotConfigured");
	public static final ResourceKey ReplicationExecutive_RefreshLoaderImproperlyConfigured = new ResourceKey("ReplicationExecutive_RefreshLoaderImproperlyConfigured");
	public static final ResourceKey ReplicationExecutive_WaitingForSubscriptionsToStop = new ResourceKey("ReplicationExecutive_WaitingForSubscriptionsToStop");
	public static final ResourceKey ReplicationExecutive_PublisherStillActive = new ResourceKey("ReplicationExecutive_PublisherStillActive");
	public static final ResourceKey ReplicationExecutive_NeedToEndAllActiveSubscriptions = new ResourceKey("ReplicationExecutive_NeedToEndAllActiveSubscriptions");
	public static final ResourceKey ReplicationExecutive_NeedToEndListedActiveSubscriptions = new ResourceKey("ReplicationExecutive_NeedToEndListedActiveSubscriptions");
	public static final ResourceKey ReplicationExecutive_StartupWithWarnings = new ResourceKey("ReplicationExecutive_StartupWithWarnings");
	public static final ResourceKey ReplicationExecutive_WaitingForSingleScrapeToPersist = new ResourceKey("ReplicationExecutive_WaitingForSingleScrapeToPersist");
	public static final ResourceKey ReplicationExecutive_PrereleaseFeatureEnabled = new ResourceKey("ReplicationExecutive_PrereleaseFeatureEnabled");
	public static final ResourceKey ReplicationExecutive_UnknownPrereleaseFeature = new ResourceKey("ReplicationExecutive_UnknownPrereleaseFeature");
	/**
	 * Session, comms and conversation keys are mixed in this run. The Control and Data
	 * read-failure keys use different prefixes for the same kind of failure.
	 */
	public static final ResourceKey ReplicationSession_ConnectionExceptionLinkFail = new ResourceKey("ReplicationSession_ConnectionExceptionLinkFail");
	public static final ResourceKey ReplicationSession_ConnectionExceptionMessageLost = new ResourceKey("ReplicationSession_ConnectionExceptionMessageLost");
	public static final ResourceKey ReplicationSession_ConnectionExceptionRemoteClose = new ResourceKey("ReplicationSession_ConnectionExceptionRemoteClose");
	public static final ResourceKey ReplicationSession_ConnectionExceptionUnknown = new ResourceKey("ReplicationSession_ConnectionExceptionUnknown");
	public static final ResourceKey CommsConversationManager_CommsFailedControl = new ResourceKey("CommsConversationManager_CommsFailedControl");
	public static final ResourceKey CommsConversationManager_CommsFailedData = new ResourceKey("CommsConversationManager_CommsFailedData");
	public static final ResourceKey DataCommsConversation_SendFailed = new ResourceKey("DataCommsConversation_SendFailed");
	public static final ResourceKey DataCommsConversation_ReadFailed = new ResourceKey("DataCommsConversation_ReadFailed");
	public static final ResourceKey ControlCommsConversation_ReadFailed = new ResourceKey("ControlCommsConversation_ReadFailed");
	public static final ResourceKey ReplicationSession_SessionClosedAwaitingDataMessage = new ResourceKey("ReplicationSession_SessionClosedAwaitingDataMessage");
	public static final ResourceKey ReplicationSession_ShutdownAwaitingDataMessage = new ResourceKey("ReplicationSession_ShutdownAwaitingDataMessage");
	public static final ResourceKey ReplicationSession_HeartBeatTimedOutTerminating = new ResourceKey("ReplicationSession_HeartBeatTimedOutTerminating");
	public static final ResourceKey ReplicationSession_ReplicationStartupTimeout = new ResourceKey("ReplicationSession_ReplicationStartupTimeout");
	public static final ResourceKey ReplicationSession_DataChannelStalledTerminating = new ResourceKey("ReplicationSession_DataChannelStalledTerminating");
	/**
	 * Category and zone keys come in ranked-looking sets. Nothing in this class orders them, so
	 * any ordering must come from whoever uses them.
	 */
	public static final ResourceKey EventCategory_Fatal = new ResourceKey("EventCategory_Fatal");
	public static final ResourceKey EventCategory_Error = new ResourceKey("EventCategory_Error");
	public static final ResourceKey EventCategory_Information = new ResourceKey("EventCategory_Information");
	public static final ResourceKey EventCategory_Status = new ResourceKey("EventCategory_Status");
	public static final ResourceKey EventCategory_Operational = new ResourceKey("EventCategory_Operational");
	public static final ResourceKey EventZone_Communications = new ResourceKey("EventZone_Communications");
	public static final ResourceKey EventZone_Environment = new ResourceKey("EventZone_Environment");
	public static final ResourceKey EventZone_ScrapeRefresh = new ResourceKey("EventZone_ScrapeRefresh");
	public static final ResourceKey EventZone_LogMaintenance = new ResourceKey("EventZone_LogMaintenance");
	public static final ResourceKey EventZone_Apply = new ResourceKey("EventZone_Apply");
	/**
	 * These keys contain no underscore. EventZone and EventCategory are also the prefixes of the
	 * keys just above. A prefix match on EventZone therefore also matches EventZone_Apply and its
	 * siblings, so compare whole names.
	 */
	public static final ResourceKey EventZone = new ResourceKey("EventZone");
	public static final ResourceKey EventCategory = new ResourceKey("EventCategory");
	public static final ResourceKey EventVariables = new ResourceKey("EventVariables");
	public static final ResourceKey EventProduction = new ResourceKey("EventProduction");
	public static final ResourceKey EventDebug = new ResourceKey("EventDebug");
	public static final ResourceKey Events = new ResourceKey("Events");
	public static final ResourceKey NotificationManager_EMailSubject = new ResourceKey("NotificationManager_EMailSubject");
	public static final ResourceKey NotificationManager_InvalidSenderAddress = new ResourceKey("NotificationManager_InvalidSenderAddress");
	public static final ResourceKey NotificationManager_InvalidRecipientAddress = new ResourceKey("NotificationManager_InvalidRecipientAddress");
	
	/**
	 * Result-set keys. The Teradata metadata group holds five distinct keys under one long prefix,
	 * so look them up by full name.
	 */
	public static final ResourceKey CdcResultSet_unexpectedvalue = new ResourceKey("CdcResultSet_unexpectedvalue");
	public static final ResourceKey NetezzaJDBCDriver_wrongVersion = new ResourceKey("NetezzaJDBCDriver_wrongVersion");
	public static final ResourceKey Netezza_ROWSETLIMIT_TOO_SMALL = new ResourceKey("Netezza_ROWSETLIMIT_TOO_SMALL");
	public static final ResourceKey PointBaseCdcIndexInfoResultSet_mustBeNumber = new ResourceKey("PointBaseCdcIndexInfoResultSet_mustBeNumber");
	public static final ResourceKey TeradataCdcIndexInfoResultSetMetaData_notGetcolumnCount = new ResourceKey("TeradataCdcIndexInfoResultSetMetaData_notGetcolumnCount");
	public static final ResourceKey TeradataCdcIndexInfoResultSetMetaData_nullValue = new ResourceKey("TeradataCdcIndexInfoResultSetMetaData_nullValue");
	public static final ResourceKey TeradataCdcIndexInfoResultSetMetaData_notcompatible = new ResourceKey("TeradataCdcIndexInfoResultSetMetaData_notcompatible");
	public static final ResourceKey TeradataCdcIndexInfoResultSetMetaData_outofbounds = new ResourceKey("TeradataCdcIndexInfoResultSetMetaData_outofbounds");
	public static final ResourceKey TeradataCdcIndexInfoResultSetMetaData_notdefined = new ResourceKey("TeradataCdcIndexInfoResultSetMetaData_notdefined");
	
	/**
	 * Connection and metadata keys. Each connection class has its own notSupported key, so adding
	 * a new connection type needs a new key here, not reuse of another's.
	 */
	public static final ResourceKey DBMetadataLayer_unexpectedValue = new ResourceKey("DBMetadataLayer_unexpectedValue");
	public static final ResourceKey DBMetadataLayer_notCatalogSeparator = new ResourceKey("DBMetadataLayer_notCatalogSeparator");
	public static final ResourceKey JDBCDB2AS400Connection_tableTooLong = new ResourceKey("JDBCDB2AS400Connection_tableTooLong");
	public static final ResourceKey JDBCDB2AS400Connection_notSupported = new ResourceKey("JDBCDB2AS400Connection_notSupported");
	public static final ResourceKey JDBCDB2MetadataLayer_notImplemented = new ResourceKey("JDBCDB2MetadataLayer_notImplemented");
	public static final ResourceKey JDBCDB2UDBConnection_notSupported = new ResourceKey("JDBCDB2UDBConnection_notSupported");
	public static final ResourceKey JDBCIDSConnection_notSupported = new ResourceKey("JDBCIDSConnection_notSupported");
	public static final ResourceKey JDBCMssqlConnection_notSupported = new ResourceKey("JDBCMssqlConnection_notSupported");
	public static final ResourceKey JDBCOracleConnection_notSupported = new ResourceKey("JDBCOracleConnection_notSupported");
	public static final ResourceKey JDBCPBConnection_notSupported = new ResourceKey("JDBCPBConnection_notSupported");
	public static final ResourceKey JDBCSolidConnection_notSupported = new ResourceKey("JDBCSolidConnection_notSupported");
	public static final ResourceKey JDBCSybaseConnection_notSupported = new ResourceKey("JDBCSybaseConnection_notSupported");
	public static final ResourceKey JDBCNetezzaConnection_notSupported = new ResourceKey("JDBCNetezzaConnection_notSupported");
	public static final ResourceKey JDBCTDMetadataLayer_noColumnInfo = new ResourceKey("JDBCTDMetadataLayer_noColumnInfo");
	
	/**
	 * Metadata access-layer keys. The de_requires_connections_not_supported key keeps lower-case
	 * words split by underscores, so only the text before the first underscore matches the
	 * class-name prefix.
	 */
	public static final ResourceKey DMMDAccessLayer_alreadyExists = new ResourceKey("DMMDAccessLayer_alreadyExists");
	public static final ResourceKey DMMDAccessLayer_switchTemporalTypeNotAllowed = new ResourceKey("DMMDAccessLayer_switchTemporalTypeNotAllowed");
	public static final ResourceKey DMMDAccessLayer_LOBnotSupported = new ResourceKey("DMMDAccessLayer_LOBnotSupported");
	public static final ResourceKey DMMDAccessLayer_noLatencyInfo = new ResourceKey("DMMDAccessLayer_noLatencyInfo");
	public static final ResourceKey DMMDAccessLayer_errorRetrievingTargetTable = new ResourceKey("DMMDAccessLayer_errorRetrievingTargetTable");
	public static final ResourceKey DMMDAccessLayer_duplicateAlias = new ResourceKey("DMMDAccessLayer_duplicateAlias");
	public static final ResourceKey DMMDAccessLayer_aliasTooLong = new ResourceKey("DMMDAccessLayer_aliasTooLong");
	public static final ResourceKey DMMDAccessLayer_cannotCreateStoredProcTable = new ResourceKey("DMMDAccessLayer_cannotCreateStoredProcTable");
	public static final ResourceKey DMMDAccessLayer_errorParsing = new ResourceKey("DMMDAccessLayer_errorParsing");
	public static final ResourceKey DMMDAccessLayer_de_requires_connections_not_supported = new ResourceKey("DMMDAccessLayer_de_requires_connections_not_supported");
	public static final ResourceKey DMMDAccessLayer_nothingToParse = new ResourceKey("DMMDAccessLayer_nothingToParse");

}
