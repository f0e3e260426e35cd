package com.galtetix.ts.client.model;

/**
 * String constants used as keys in the client model.
 */
public interface ModelConstants {

    // Statistic Constants
    static final String STATISTIC_CONTEXT_OBJECT_TYPE = "statisticContextObjectType";
    /**
     * Every field in this interface is a compile-time constant, because interface fields are
     * implicitly public, static and final and each one is set from a string literal. Other classes
     * copy the text into their own compiled code. A changed value therefore takes effect only in
     * classes that are compiled again against it.
     */
    static final String STATISTIC_DATA = "statisticData";
    static final String STATISTIC_END_TIME = "statisticEndTime";
    static final String STATISTIC_SAMPLE_COUNT = "statisticSampleCount";
    static final String STATISTIC_SUBSCRIPTION_NAME = "statisticSubscriptionName";
    static final String STATISTIC_TABLE_COLLECTION_ACTION = "statisticTableCollectionAction";
    static final String STATISTIC_TABLE_NAME = "statisticTableName";
    static final String STATISTIC_TABLE_NAMES = "statisticTableNames";
    static final String STATISTIC_TABLE_OWNER = "statisticTableOwner";
    static final String STATISTIC_TABLE_OWNERS = "statisticTableOwners";
    static final String STATISTIC_TABLES = "statisticTables";
    static final String STATISTIC_TABLE_OBJECT = "statisticTableObject";

    // Subscription Constants
    static final String SUBSCRIPTION_LATENCY_ALERTS_ENABLED = "latencyAlertsEnabled";
    static final String SUBSCRIPTION_LATENCY_THRESHOLD_PROBLEM = "latencyThresholdProblem";
    static final String SUBSCRIPTION_LATENCY_THRESHOLD_WARNING = "latencyThresholdWarning";
    static final String SUBSCRIPTION_LOCK_HISTORY_AGENT_TYPE = "subscriptionLockHistoryAgentType";
    static final String SUBSCRIPTION_LOCK_HISTORY_MAX_NUM_RECORDS = "subscriptionLockHistoryMaxNumRecords";
    static final String SUBSCRIPTION_LOCK_HISTORY_LIST = "subscriptionLockHistoryList";

    /**
     * The lock user has a generic key plus one key for the source side and one for the target
     * side. All three are separate entries.
     */
    static final String SUBSCRIPTION_LOCK_USER = "subscriptionLockUser";
    static final String SUBSCRIPTION_LOCK_USER_SOURCE = "subscriptionLockUserSource";
    static final String SUBSCRIPTION_LOCK_USER_TARGET = "subscriptionLockUserTarget";
    static final String SUBSCRIPTION_LOCK_TYPE = "subscriptionLockType";
    static final String SUBSCRIPTION_LOCK_TIMESTAMP = "subscriptionLockTimestamp";
    static final String SUBSCRIPTION_LOCK_COMMENT = "subscriptionLockComment";
    static final String SUBSCRIPTION_LOCK_SOURCE_LIST = "subscriptionLockSourceList";
    static final String SUBSCRIPTION_LOCK_TARGET_LIST = "subscriptionLockTargetList";

    static final String SUBSCRIPTION_LIST = "subscriptionList";
    static final String SUBSCRIPTION_SOURCE_LIST = "sourceList";
    /**
     * Several values are short words with no prefix, such as "name", "description", "version",
     * "status", "location" and "port". A key is matched by its text alone. If another constant
     * used in the same model took one of these strings, both would read and write the same entry.
     */
    static final String SUBSCRIPTION_NAME = "name";
    static final String SUBSCRIPTION_NEW_NAME = "newName";
    static final String SUBSCRIPTION_DESCRIPTION = "description";
    static final String SUBSCRIPTION_SOURCE_ID = "sourceId";
    static final String SUBSCRIPTION_SOURCE_DESCRIPTION = "sourceDescription";
    /**
     * The pending source keys are kept apart from "sourceId" and "sourceDescription", so a pending
     * value and the current one can be held at the same time.
     */
    static final String SUBSCRIPTION_PENDING_SOURCE_ID = "pendingSourceId";
    static final String SUBSCRIPTION_PENDING_SOURCE_DESCRIPTION = "pendingSourceDescription";
    static final String SUBSCRIPTION_OS_PLATFORM_NAME = "osPlatformName";
    static final String SUBSCRIPTION_COMM_PROTOCOL = "commProtocol";
    static final String SUBSCRIPTION_DB_PLATFORM_NAME = "dbPlatformName";
    static final String SUBSCRIPTION_VERSION = "version";
    static final String SUBSCRIPTION_CODEPAGE = "codePage";
    static final String SUBSCRIPTION_GROUP_NAME = "groupName";
    static final String SUBSCRIPTION_DB_ID = "dbId";
    static final String SUBSCRIPTION_DB_USERNAME = "dbUsername";
    static final String SUBSCRIPTION_DB_PASSWORD = "dbPassword";
    static final String SUBSCRIPTION_LOCATION = "location";
    static final String SUBSCRIPTION_DEVICE = "device";
    static final String SUBSCRIPTION_SUPPORT_ERROR_HANDLING = "supportErrorHandling";
    static final String SUBSCRIPTION_SUPPORT_DDL_REPLICATION = "supportDDLReplication";
    static final String SUBSCRIPTION_ERROR_HANDLING_FOR_MIRROR = "errorHandlingForMirror";
    static final String SUBSCRIPTION_ERROR_HANDLING_FOR_REFRESH = "errorHandlingForRefresh";

    /**
     * These two constants hold key names, not lengths. The length itself is whatever value is
     * stored under the key.
     */
    static final String SUBSCRIPTION_ID_MAX_LENGTH = "subscriptionIdMaxLength";
    static final String SUBSCRIPTION_NAME_MAX_LENGTH = "subscriptionNameMaxLength";

    static final String SUBSCRIPTION_NET_ID = "netId";
    static final String SUBSCRIPTION_DB_PATH = "dbPath";
    static final String SUBSCRIPTION_SUPPORT_PERSISTENCY = "supportPersistency";
    static final String SUBSCRIPTION_PERSISTENCY = "subscriptionPersistency";
    static final String SUBSCRIPTION_PORT = "port";
    static final String SUBSCRIPTION_SOURCE_LOCATION = "sourceLocation";
    static final String SUBSCRIPTION_SOURCE_PORT = "sourcePort";
    static final String SUBSCRIPTION_SOURCE_SUPPORTS_PROPAGATION = "sourceSupportsPropagation";
    static final String SUBSCRIPTION_RELATED_SUBSCRIPTION = "relatedSubscription";
    static final String SUBSCRIPTION_SOURCE_HANDLE = "sourceHandle";
    static final String SUBSCRIPTION_ACTIVITY = "activity";
    static final String SUBSCRIPTION_SOURCE_DB_TYPE = "sourceDbType";
    static final String SUBSCRIPTION_STATUS = "status";
    static final String SUBSCRIPTION_STATUS_LIST = "statusList";
    static final String SUBSCRIPTION_IS_STATE = "isState";
    static final String SUBSCRIPTION_IS_STATUS = "isStatus";
    static final String SUBSCRIPTION_TARGET_IS_DATASTAGE_ONLY = "targetIsDatastageOnly";
    static final String SUBSCRIPTION_TARGET_IS_TSES = "targetIsTSES";
    static final String SUBSCRIPTION_SOURCE_OBJECT_LEVEL = "sourceObjectLevel";
    static final String SUBSCRIPTION_TARGET_OBJECT_LEVEL = "targetObjectLevel";
    static final String SUBSCRIPTION_IS_PARTIAL = "isPartial";
    static final String SUBSCRIPTION_PARTIAL_TABLE_MAPPINGS = "partialTableMappings";
    static final String SUBSCRIPTION_PARTIAL_RULE_SETS = "partialRuleSets";
    static final String SUBSCRIPTION_TRANSFERABLE_WORK = "transferableWork";
    static final String SUBSCRIPTION_MINIMIZE_NETWORK_LOAD = "minimizeNetworkLoad";
    static final String SUBSCRIPTION_SUPPORT_MINIMIZE_NETWORK_LOAD = "supportMinimizeNetworkLoad";
    static final String SUBSCRIPTION_TEMPORAL_TABLES_HANDLE_TYPE = "temporalTablesHandleType";
    static final String SUBSCRIPTION_SOURCE_AGENT_TEMPORAL_TABLES_SUPPORTED = "sourceAgentSupportsTemporalTables";
    static final String SUBSCRIPTION_TARGET_AGENT_TEMPORAL_TABLES_SUPPORTED = "targetAgentSupportsTemporalTables";
    static final String SUBSCRIPTION_SOURCE_DB_TEMPORAL_TABLES_SUPPORTED = "sourceDbSupportsTemporalTables";
    static final String SUBSCRIPTION_TARGET_DB_TEMPORAL_TABLES_SUPPORTED = "targetDbSupportsTemporalTables";
    static final String SUBSCRIPTION_SUPPORT_TRANSFERABLE_WORK = "supportTransferableWork";
    static final String SUBSCRIPTION_MBCS_STATE = "mbcsState";
    static final String SUBSCRIPTION_SCHEDULED_END_TIMESTAMP = "scheduledEndTimestamp";
    static final String SUBSCRIPTION_SCHEDULED_END_LOG_POSITION = "scheduledEndLogPosition";
    /**
     * The value begins "tableRefresh", not with the "subscription" prefix of the field. The
     * per-mapping "refreshGroupOrder" and "refreshSequence" keys further down are separate
     * entries.
     */
    static final String SUBSCRIPTION_TABLES_REFRESH_ORDER_LIST = "tableRefreshOrderList";
    /**
     * The value "availabilityFlag" does not follow the constant's name. Lookups use the value, so
     * renaming the field is harmless, but editing the string changes the key.
     */
    static final String SUBSCRIPTION_SUPPORT_AVAILABILITY_PROPERTIES = "availabilityFlag";
    static final String SUBSCRIPTION_AVAILABILITY_SOURCE_IDENTIFIER = "availabilitySourceIdentifier";

    static final String DEBUG_INFO_AVAILABLE = "debugInfoAvailable";

    /**
     * The event counts have no side prefix. "errorCount" and "sourceErrorCount" are separate keys,
     * and nothing in this interface ties their values together.
     */
    static final String EVENT_ERROR_COUNT = "errorCount";
    static final String EVENT_WARNING_COUNT = "warningCount";
    static final String SUBSCRIPTION_SOURCE_ERROR_COUNT = "sourceErrorCount";
    static final String SUBSCRIPTION_SOURCE_WARNING_COUNT = "sourceWarningCount";
    static final String SUBSCRIPTION_TARGET_ERROR_COUNT = "targetErrorCount";
    static final String SUBSCRIPTION_TARGET_WARNING_COUNT = "targetWarningCount";

    static final String SUBSCRIPTION_LOG_NAME = "logName";
    static final String SUBSCRIPTION_TARGET_LIST = "targetList";
    static final String SUBSCRIPTION_TARGET_SOURCE_DESCRIPTION = "targetSourceDescription";
    static final String SUBSCRIPTION_TARGET_REF_ERR_TERM_FLAG = "targetRefErrTermFlag";
    static final String SUBSCRIPTION_TARGET_SERIAL_NUM = "targetSerialNum";
    static final String SUBSCRIPTION_TARGET_OS_PLATFORM_NAME = "targetOsPlatformName";
    static final String SUBSCRIPTION_TARGET_HANDLE = "targetHandle";
    static final String SUBSCRIPTION_TARGET_DB_TYPE = "targetDbType";
    static final String SUBSCRIPTION_PROJECT_NAME = "projectName";

    static final String SYSTEM_PARAMETER_SOURCE_LIST = "systemParameterSourceList";
    static final String SYSTEM_PARAMETER_TARGET_LIST = "systemParameterTargetList";
    static final String SYSTEM_PARAMETER_KEY = "systemParameterKey";
    /**
     * System parameter values all start with "systemParameter". This keeps them apart from the
     * short subscription keys such as "name" and "status".
     */
    static final String SYSTEM_PARAMETER_VALUE = "systemParameterValue";
    static final String SYSTEM_PARAMETER_PERMISSIONS = "systemParameterPermissions";
    static final String SYSTEM_PARAMETER_LIST = "systemParameterList";
    static final String SYSTEM_PARAMETER_ROLE = "systemParameterRole";

    static final String TABLE_MAPPING_LIST = "tableMappingList";
    static final String XML_MAPPING_LIST = "xmlMappingList";

    static final String TABLE_PRIMARY_KEY_INDEX = "tablePrimaryKeyIndex";
    static final String TABLE_UNIQUE_INDEX = "tableUniqueIndex";
    static final String TABLE_INDEX_COLUMN_NAME = "tableIndexColumnName";
    static final String TABLE_INDEX_COLUMN_SORT = "tableIndexColumnSort";
    static final String TABLE_INDEX_COLUMN_LIST = "tableIndexColumnList";

    static final String SUBSCRIPTION_BOOKMARK_LIST = "bookmarkList";
    static final String SUBSCRIPTION_BOOKMARK_JOURNAL = "bookmarkJournal";
    static final String SUBSCRIPTION_BOOKMARK = "bookmark";
    /**
     * The database and platform values drop the "Id" and "Name" endings of their field names. Only
     * the values "bookmarkDatabase" and "bookmarkPlatform" are used as keys.
     */
    static final String SUBSCRIPTION_BOOKMARK_DATABASE_ID = "bookmarkDatabase";
    static final String SUBSCRIPTION_BOOKMARK_PLATFORM_NAME = "bookmarkPlatform";

    static final String TABLE_MAPPING_SOURCE_ID = "mappingSourceId";
    static final String TABLE_MAPPING_SOURCE_HANDLE = "mappingSourceHandle";
    static final String TABLE_MAPPING_TARGET_HANDLE = "mappingTargetHandle";
    /**
     * The journal values drop the "mapping" prefix that the source and target handle keys just
     * above carry.
     */
    static final String TABLE_MAPPING_JOURNAL_NAME = "journalName";
    static final String TABLE_MAPPING_JOURNAL_PATH = "journalPath";
    static final String TABLE_MAPPING_LAST_REFRESH = "lastRefresh";
    static final String TABLE_MAPPING_LAST_TRANSACTION = "lastTransaction";

    static final String TABLE_MAPPING_MEMBER_SELECTION = "memberSelection";
    static final String TABLE_MAPPING_MEMBER_SELECTION_LIST = "memberSelectionList";
    static final String TABLE_MAPPING_MULTI_MEMBER = "multiMember";
    static final String TABLE_MAPPING_PARTITION_REFRESH_ENABLE_SQL = "partitionRefreshEnableSQL";
    static final String TABLE_MAPPING_PARTITION_REFRESH_SOURCE_SQL = "partitionRefreshSourceSQL";
    static final String TABLE_MAPPING_PARTITION_REFRESH_SQL = "partitionRefreshSQL";
    static final String TABLE_MAPPING_PARTITION_REFRESH_SQL_VERIFY = "partitionRefreshSQLVerify";
    static final String TABLE_MAPPING_PARTITION_REFRESH_TARGET_SQL = "partitionRefreshTargetSQL";

    static final String TABLE_MAPPING_PRIMARY_KEY_UPDATE = "primaryKeyUpdate";
    static final String TABLE_MAPPING_PUBLISHED_DATABASE = "publishedDatabase";
    static final String TABLE_MAPPING_PUBLISHED_USER = "publishedUser";
    static final String TABLE_MAPPING_PUBLISHED_TABLE_NAME = "publishedTableName";
    static final String TABLE_MAPPING_RECURSIVE_PREVENTION = "recursivePrevention";
    static final String TABLE_MAPPING_REDESCRIBE = "redescribe";
    static final String TABLE_MAPPING_REPLICATION_METHOD = "replicationMethod";
    static final String TABLE_MAPPING_REPLICATION_STATUS = "replicationStatus";
    static final String TABLE_MAPPING_ROW_SELECTION_EXPRESSION = "rowSelectionExpression";
    static final String TABLE_MAPPING_ROW_SELECTION_TYPE = "rowSelectionType";
    static final String TABLE_MAPPING_RRN_UPDATE = "rrnUpdate";
    static final String TABLE_MAPPING_SOURCE_DATABASE = "sourceDatabase";

    static final String TABLE_MAPPING_SOURCE_REFRESH_GROUP_ORDER = "refreshGroupOrder";
    static final String TABLE_MAPPING_SOURCE_REFRESH_SEQUENCE = "refreshSequence";
    static final String TABLE_MAPPING_SOURCE_TABLE_NAME = "sourceTableName";
    static final String TABLE_MAPPING_SOURCE_USER = "sourceUser";

    static final String TABLE_MAPPING_UNICODE_HANDLING_SUPPORTED = "unicodeHandlingSupported";
    static final String TABLE_MAPPING_MBCS_HANDLING_SUPPORTED = "mbcsHandlingSupported";
    static final String TABLE_MAPPING_SOURCE_ENCODINGS_LIST = "sourceEncodingsList";

    static final String TABLE_MAPPING_TARGET_ID = "targetId";

    static final String TABLE_MAPPING_ASSIGN_TYPE = "assignType";
    static final String TABLE_MAPPING_INDEX_COLUMNS = "indexColumns";
    static final String TABLE_MAPPING_INDEX_LIBRARY = "indexLibrary";
    static final String TABLE_MAPPING_INDEX_MODE = "indexMode";
    static final String TABLE_MAPPING_INDEX_NAME = "indexName";
    /**
     * The value puts the words in another order ("indexAutoSelect") than the field name. Search
     * for this key by its value when tracing stored data.
     */
    static final String TABLE_MAPPING_AUTO_SELECT_INDEX = "indexAutoSelect";
    static final String TABLE_MAPPING_INDEX_LIST = "indexList";

    static final String TABLE_MAPPING_IS_ASSIGNED_TO_DIRECT_CONNECT = "isAssignedDirectConnect";
    static final String TABLE_MAPPING_IS_ASSIGNED_TO_FLAT_FILE = "isAssignedFlatFile";
    /**
     * The value "isAssignedHadoop" carries no local or HDFS part. The web variant below adds
     * "WebHDFS", so the two keys differ only by that suffix.
     */
    static final String TABLE_MAPPING_IS_ASSIGNED_TO_HADOOP_LOCAL_HDFS = "isAssignedHadoop";
    static final String TABLE_MAPPING_IS_ASSIGNED_TO_HADOOP_WEB_HDFS = "isAssignedHadoopWebHDFS";
    static final String TABLE_MAPPING_IS_ASSIGNED_TO_CLOUDANT = "isAssignedCloudant";
    /**
     * The value reads "isAssignedTableMapping", not "target table". It must stay distinct from the
     * other assignment keys in this group, which mark separate kinds of target.
     */
    static final String TABLE_MAPPING_IS_ASSIGNED_TO_TARGET_TABLE = "isAssignedTableMapping";
    static final String TABLE_MAPPING_IS_ASSIGNED_TO_XML = "isAssignedXml";
    static final String TABLE_MAPPING_NO_ASSIGN = "noAssign";

    static final String TABLE_MAPPING_PROPERTY_MAP = "propertyMap";
    static final String TABLE_MAPPING_PUBLISHED_FILE_FORMAT = "publishedFileFormat";
    static final String TABLE_MAPPING_PUBLISHED_FILE_LIST = "publishedFileList";
    static final String TABLE_MAPPING_PUBLISHED_FILE_TEXT = "publishedFileText";
    static final String TABLE_MAPPING_MEMBER_IDENTIFIERS = "memberIdentifiers";
    static final String TABLE_MAPPING_MEMBER_IDENTIFIER_NAME = "memberIdentifierName";

    static final String TABLE_MAPPING_MEMBER_IDENTIFIER_EXPRESSION = "memberIdentifierExpression";

    static final String TABLE_MAPPING_ROW_IDENTIFIER = "rowIdentifier";

    static final String TABLE_MAPPING_SUGGESTED_KEY_COLUMN_NAME = "suggestedKeyColumnName";
    /**
     * "scKeyColumns" is a shortened form of the field name. Keep it exactly as it is, since the
     * key is the string and not the field name.
     */
    static final String TABLE_MAPPING_SUMMARIZATION_CONSOLIDATION_KEY_COLUMNS = "scKeyColumns";
    static final String TABLE_MAPPING_SUGGESTED_KEY_INDEX = "suggestedKeyIndex";
    static final String TABLE_MAPPING_SUGGESTED_KEY_LIST = "suggestedKeyList";

    static final String TABLE_MAPPING_TARGET_DATABASE = "targetDatabase";
    static final String TABLE_MAPPING_TARGET_MEMBER = "targetMember";
    static final String TABLE_MAPPING_TARGET_TABLE_NAME = "targetTableName";
    static final String TABLE_MAPPING_TARGET_USER = "targetUser";

    static final String TABLE_MAPPING_ENABLE_TRUNCATE_REFRESH_SQL = "enableTruncateRefreshSQL";
    static final String TABLE_MAPPING_TRUNCATE_REFRESH_SQL_STATEMENTS = "truncateRefreshSQLStatements";
    static final String TABLE_MAPPING_SOURCE_TABLE_ALIAS_LIST = "sourceTableAliasList";

    static final String TABLE_MAPPING_AVAILABILITY_STRUCTURE_CHANGES = "structureChanges";
    static final String TABLE_MAPPING_AVAILABILITY_ON_STRUCTURE_CHANGE_ERROR = "onStructureChangeError";
    static final String TABLE_MAPPING_AVAILABILITY_ON_DML_CHANGE_ERROR = "onDMLChangeError";

    static final String TABLE_MAPPING_SOURCE_COLUMN_LIST = "sourceColumnList";
    static final String TABLE_MAPPING_PUBLISHED_COLUMN_LIST = "publishedColumnList";
    static final String TABLE_MAPPING_TARGET_COLUMN_LIST = "targetColumnList";
    static final String TABLE_MAPPING_COLUMN_MAPPING_LIST = "columnMappingList";
    static final String TABLE_MAPPING_DERIVED_COLUMN_LIST = "derivedColumnList";
    /**
     * This field lacks the TABLE_MAPPING_ prefix even though it sits among the mapping keys.
     * Search for it under its own name.
     */
    static final String TARGETTABLE_PROPERTIES_LIST = "targetTablePropertiesList";
    static final String TABLE_MAPPING_TARGET_ENCODINGS_LIST = "targetEncodingsList";
    /**
     * The source and target encoding keys differ only in their first word. Keep each side's key
     * paired with its own list key.
     */
    static final String TABLE_MAPPING_SOURCE_ENCODING_MBCS_65 = "sourceEncodingMBCS65";
    static final String TABLE_MAPPING_TARGET_ENCODING_MBCS_65 = "targetEncodingMBCS65";
    static final String TABLE_MAPPING_SOURCE_TABLE_TYPE = "sourceTableType";
    static final String TABLE_MAPPING_TARGET_TABLE_TYPE = "targetTableType";
    static final String TABLE_MAPPING_KAFKA_TARGET_KEY_COLUMN_LIST = "kafkaKeyColumnList";

    static final String TABLE_STATISTICS_RUNNING = "statisticsRunning";

    static final String UPGRADE_BOOKMARK = "upgradeBookmark";
    static final String UPGRADE_BOOKMARK_TRANSFER_LOG = "bookmarkTransferLog";
    static final String UPGRADE_BOOKMARK_TRANSFER_TIMESTAMP = "bookmarkTransferTimestamp";
    static final String UPGRADE_LOG = "upgradeLog";
    /**
     * Key text is matched with case, and this value spells "upgradelog" with a lower-case l. It is
     * distinct from "upgradeLog" two lines above, and each must keep its own spelling to match
     * what is stored under it.
     */
    static final String UPGRADE_LOG_TIMESTAMP = "upgradelogTimestamp";
    static final String UPGRADE_NEW_SOURCE = "upgradeNewSource";
    static final String UPGRADE_NEW_SUBSCRIPTION_NAME = "upgradeNewSubscriptionName";
    static final String UPGRADE_NEW_TARGET = "upgradeNewTarget";
    static final String UPGRADE_SOURCE = "upgradeSource";
    static final String UPGRADE_SUBSCRIPTION = "upgradeSubscription";
    static final String UPGRADE_SUBSCRIPTION_NAME = "upgradeSubscriptionName";
    static final String UPGRADE_SUMMARY = "upgradeSummary";
    static final String UPGRADE_SUMMARY_TIMESTAMP = "upgradeSummaryTimestamp";
    static final String UPGRADE_TARGET = "upgradeTarget";
    static final String UPGRADE_TYPE = "upgradeType";

    static final String USER_EXIT_ENTRY_POINT_STATE = "userExitEntryPointState";
    static final String USER_EXIT_STANDARD_CLEAR = "userExitStandardClear";
    static final String USER_EXIT_STANDARD_DELETE = "userExitStandardDelete";
    static final String USER_EXIT_STANDARD_INSERT = "userExitStandardInsert";
    static final String USER_EXIT_STANDARD_UPDATE = "userExitStandardUpdate";
    static final String USER_EXIT_RETRIEVE_CURRENT_VALUE = "userExitRetrieveCurrentValue";
    static final String USER_EXIT_FUNCTION_TYPE = "userExitFunctionType";
    static final String USER_EXIT_FUNCTION_PARAMETER = "userExitFunctionParameter";
    static final String USER_EXIT_FUNCTION_PATH = "userExitFunctionPath";

}
