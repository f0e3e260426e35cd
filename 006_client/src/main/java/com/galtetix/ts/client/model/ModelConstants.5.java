package com.galtetix.ts.client.model;

/**
 * Interface of string constants used as keys for model data.
 */
public interface ModelConstants {

	// ----------------------------------------------
	// String keys for top level properties
	// ----------------------------------------------
	public static final String DATASTORE_REPLICATION_ROLE = "dataStoreReplicationRole";
	/**
	 * Every field here is implicitly public static final and a compile-time constant, so its text
	 * is copied into each calling class when that class is compiled. A changed value only takes
	 * effect in callers that are rebuilt. Changing a value also changes the key under which data
	 * is stored and looked up.
	 */
	public static final String DATASTORE_SAVE_INFO = "dataStoreSaveInfo";
	public static final String DATASTORE_TYPE = "dataStoreType";
	public static final String DATASTORE_USERNAME = "dataStoreUsername";
	public static final String DATASTORE_VERSION = "dataStoreVersion";
	public static final String DATASTORE_TSES = "dataStoreTSES";

	public static final String DATASTORE_SYSTEM_ID_LIST = "dataStoreSystemIdList";

	public static final String DATASTORE_STATISTIC_CATEGORIES = "dataStoreStatisticCategories";
	public static final String DATASTORE_DATASTAGE_TABLES = "dataStoreDataStageTables";

	public static final String DATASTAGE_ASSIGNMENT_TYPE = "dataStageAssignType";
	public static final String DATASTAGE_CONNECTION_METHOD = "dataStageConnectionMethod";
	public static final String DATASTAGE_DB_NAME = "dataStageDbName";
	public static final String DATASTAGE_USER_NAME = "dataStageUserName";
	public static final String DATASTAGE_TABLE_NAME = "dataStageTableName";
	public static final String DATASTAGE_MAX_ROWS = "dataStageMaxRows";
	public static final String DATASTAGE_MAX_TIME = "dataStageMaxTime";
	public static final String DATASTAGE_CLOB_TRUNCATE = "dataStageClobTruncate";
	public static final String DATASTAGE_BLOB_TRUNCATE = "dataStageBlobTruncate";
	public static final String DATASTAGE_SUPPORTS_EXTENDABLE_MESSAGE = "dataStageSupportsExtendableMessage";
	public static final String DATASTAGE_RECORD_COUNT_FILENAME = "dataStageRecordCountFileName";

	// Direct Connect properties
	public static final String DATASTAGE_DIRECT_CONN_PROJECT_NAME = "dataStageDirectConnProjectName";
	public static final String DATASTAGE_DIRECT_CONN_JOB_NAME = "dataStageDirectConnJobName";
	public static final String DATASTAGE_DIRECT_CONN_CONNECTION_KEY = "dataStageDirectConnKey";
	/**
	 * The key text is not spelled the same way as the constant name, and it is matched exactly as
	 * written. Editing it makes a new key, and data stored under the current text would no longer
	 * be found.
	 */
	public static final String DATASTAGE_DIRECT_CONN_AUTO_START_DS_JOB = "dataStagetDirectConnAutoStart";

	// Cloudant connection properties
	public static final String DATASTAGE_CLOUDANT_HOST = "dataStageCloudantHost";
	public static final String DATASTAGE_CLOUDANT_USERNAME = "dataStageCloudantUsername";
	public static final String DATASTAGE_CLOUDANT_PASSWORD = "dataStageCloudantPassword";

	// HDFS connection properties
	public static final String DATASTAGE_HADOOP_WEBHDFS_AUTH_TYPE = "dataStageWebHDFSAuthType";
	public static final String DATASTAGE_HADOOP_WEBHDFS_URL = "dataStageWebHDFSUrl";
	public static final String DATASTAGE_HADOOP_WEBHDFS_KEYTAB_PATH = "dataStageWebHDFSKeytabPath";
	public static final String DATASTAGE_HADOOP_WEBHDFS_USER = "dataStageWebHDFSUser";
	public static final String DATASTAGE_HADOOP_WEBHDFS_USER_PASSWORD = "dataStageWebHDFSUserPassword";

	public static final String CLASSIC_EVENT_PUBLISHER_PUBLISHING_FORMAT = "publisherPublishingFormat";
	public static final String CLASSIC_EVENT_PUBLISHER_MESSAGE_CONTENT = "publisherMessageContent";
	public static final String CLASSIC_EVENT_PUBLISHER_MAX_MESSAGE_SIZE = "publisherMaxMessageSize";
	public static final String CLASSIC_EVENT_PUBLISHER_TARGET_QUEUE = "publisherTargetQueue";
	public static final String CLASSIC_EVENT_PUBLISHER_TOPIC = "publisherTopic";
	/**
	 * The text carries no "publisher" prefix, unlike the other classic event publisher keys, so it
	 * is the only one in that group that cannot be found by the prefix.
	 */
	public static final String CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE = "sendBeforeImage";

	// Confluent Kafka properties
	public static final String CONFLUENT_KAFKA_HOST_NAME = "confluentKafkaHost";
	public static final String CONFLUENT_KAFKA_PORT = "confluentKafkaPort";
	public static final String CONFLUENT_KAFKA_ENCRYPTED = "confluentEncrypted";
	public static final String CONFLUENT_KAFKA_TOPIC_PREFIX = "confluentTopicPrefix";
	public static final String CONFLUENT_KAFKA_COMMISTREAM_TOPIC = "confluentCommistreamTopic";
	public static final String CONFLUENT_SCHEMA_REGISTRY_ENCRYPTED = "confluentSchemaRegistryEncrypted";
	public static final String CONFLUENT_SCHEMA_REGISTRY_HOST_NAME = "confluentSchemaRegistryHost";
	public static final String CONFLUENT_SCHEMA_REGISTRY_PORT = "confluentSchemaRegistryPort";
	/**
	 * The text "useZooKeeper" has no "confluent" prefix, unlike the Kafka keys above it.
	 */
	public static final String USE_KAFKA_ZOOKEEPER = "useZooKeeper";

	// ----------------------------------------------
	// String keys for data store alias properties
	// ----------------------------------------------
	public static final String DATASTORE_ALIAS_LIST = "dataStoreAliasList";
	public static final String DATASTORE_IS_DB_SESSION_ID = "dataStoreISDbSessionId";
	public static final String DATASTORE_IS_AGENT_CONNECTION_ID = "dataStoreISAgentConnectionId";
	public static final String DATASTORE_IS_USER_SESSION_ID = "dataStoreISUserSessionId";
	public static final String DATASTORE_IS_AS_SOURCE = "dataStoreISAsSource";
	public static final String DATASTORE_IS_CAPABILITIES = "dataStoreISCapabilities";
	/**
	 * Unlike the other keys in this group, this text starts with a lowercase "datastore". String
	 * keys compare case-sensitively, so "dataStoreISPerformanceData" would be a different entry.
	 */
	public static final String DATASTORE_IS_PERFORMANCE_DATA = "datastoreISPerformanceData";
	
	// ----------------------------------------------
	// String keys for data store feature properties
	// ----------------------------------------------
	public static final String DATASTORE_FEATURE_LIST = "dataStoreFeatureList";
	public static final String FEATURE_GROUPID = "featureGroupId";
	public static final String FEATURE_FEATUREID = "featureFeatureId";
	public static final String FEATURE_VALUE = "featureValue";
	
	// ----------------------------------------------
	// String keys for Catalog related properties
	// ----------------------------------------------
	public static final String CATALOG_LIST = "catalogList";

	public static final String CATALOG_ADD_TABLE_LIST = "catalogAddTableList";
	public static final String CATALOG_DATABASE = "catalogDatabase";
	public static final String CATALOG_DATABASE_LIST = "catalogDatabaseList";
	public static final String CATALOG_END_JOURNALING = "catalogEndJournaling";
	public static final String CATALOG_REMOVE_TABLE_LIST = "catalogRemoveTableList";
	public static final String CATALOG_TABLEALIAS = "catalogTableAlias";
	public static final String CATALOG_TABLENAME = "catalogTableName";
	public static final String CATALOG_TABLE_TYPE = "catalogTableType";
	public static final String CATALOG_TABLE_COLUMN_LIST = "catalogTableColumnList";

	public static final String CATALOG_TABLE_LIST = "catalogTableList";
	public static final String CATALOG_USERALIAS = "catalogUserAlias";
	public static final String CATALOG_USERNAME = "catalogUserName";
	public static final String CATALOG_USER_LIST = "catalogUserList";
	
	/**
	 * These two keys are bare words with no group prefix. Any new constant whose text is "state"
	 * or "visible" would share their entry.
	 */
	public static final String ITEM_STATE = "state";
	public static final String ITEM_VISIBLE = "visible";

	// ----------------------------------------------
	// String keys for Classic Event Publisher related properties
	// ----------------------------------------------
	public static final String CLASSIC_EVENT_PUBLISHER_SUBSCRIPTION = "classicEventPublisherSubscription";

	// ----------------------------------------------
	// String keys for ClearEvents Before related properties
	// ----------------------------------------------
	public static final String CLEAR_EVENTS_BEFORE = "clearEventsBefore";

	// ----------------------------------------------
	// String keys for column related properties
	// ----------------------------------------------
	public static final String COLUMN_NAME = "columnName";
	/**
	 * Many column keys below are bare words without a prefix, such as "id", "key", "length" and
	 * "scale". They stay apart from the other groups only as long as no other constant in this
	 * interface reuses the same word.
	 */
	public static final String COLUMN_DISPLAY_NAME = "columnDisplayName";
	public static final String COLUMN_DATA_TYPE = "dataType";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_LENGTH = "length";
	public static final String COLUMN_PRECISION = "precision";
	public static final String COLUMN_SCALE = "scale";
	public static final String COLUMN_KEY = "key";
	public static final String COLUMN_NULLABLE = "nullable";
	public static final String COLUMN_DERIVED = "derived";
	public static final String COLUMN_DERIVED_DESCRIPTION = "derivedDescription";
	public static final String COLUMN_DERIVED_DATETIME_FORMAT = "derivedDateTimeFormat";
	public static final String COLUMN_DERIVED_DATETIME_SEPARATOR = "derivedDateTimeSeparator";
	public static final String COLUMN_DERIVED_EVALUATION_FREQUENCY = "derivedEvaluationFrequency";
	public static final String COLUMN_DERIVED_EXPRESSION = "derivedExpression";
	public static final String COLUMN_DERIVED_EXPRESSION_COLUMNS = "derivedExpressionColumns";
	public static final String COLUMN_DERIVED_ORDER_NO = "derivedOrderNo";
	public static final String COLUMN_DERIVED_BASED_ON_COLUMNS = "derivedBasedOnColumns";
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_TEMPORAL_TYPE = "temporalType";
	public static final String COLUMN_ALIAS = "columnAlias";
	public static final String COLUMN_SELECTED = "selected";
	public static final String COLUMN_CRITICAL = "critical";
	// extra for source to target column mapping
	public static final String COLUMN_UNICODE = "unicode";
	public static final String COLUMN_SOURCE_ENCODING_METHOD = "sourceEncodingMethod";
	public static final String COLUMN_SOURCE_ENCODING_CCSID = "sourceEncodingCCSID";
	public static final String COLUMN_SOURCE_ENCODING_NAME = "sourceEncodingName";
	public static final String COLUMN_SOURCE_ENCODING_LENGTH = "sourceEncodingLength";
	public static final String COLUMN_TARGET_ENCODING_METHOD = "targetEncodingMethod";
	public static final String COLUMN_TARGET_ENCODING_CCSID = "targetEncodingCCSID";
	public static final String COLUMN_TARGET_ENCODING_NAME = "targetEncodingName";
	public static final String COLUMN_TARGET_ENCODING_LENGTH = "targetEncodingLength";

	// ----------------------------------------------
	// Debug field list and statistics field list
	// ----------------------------------------------
	public static final String DEBUG_FIELD_NAME  = "fieldName";
	/**
	 * DEBUG_FIELD_NAME and DEBUG_FIELD_VALUE share their text with EVENT_DETAILS_FIELD_NAME and
	 * EVENT_DETAILS_FIELD_VALUE. Debug field entries and event detail entries therefore use
	 * identical keys, and changing one pair without the other makes them differ.
	 */
	public static final String DEBUG_FIELD_VALUE  = "fieldValue";
	public static final String DEBUG_FIELD_LIST = "debugFieldList";
	/**
	 * The key text ends in "List" although the constant name says map. Lookups match on the text
	 * alone, so callers must go through this constant and must not build the key from its name.
	 */
	public static final String STATISTICS_FIELD_MAP = "statisticsFieldList";

	// ----------------------------------------------
	// String keys for Rule Set related properties
	// ----------------------------------------------
	public static final String RULE_SET_NAME = "ruleSetName";
	public static final String RULE_SET_OLD_NAME = "ruleSetOldName";
	public static final String RULE_SET_NAMES_LIST = "ruleSetNameList";
	public static final String RULE_SET_DDL_ONLY = "ruleSetDDLOnly";

	/**
	 * This holds the same text as RULE_SCHEMA_NAME further down, so both constants name one and
	 * the same map entry: a value stored under either one is read back under the other. Giving
	 * just one of them new text would split them into two separate entries.
	 */
	public static final String RULE_SET_SCHEMA_NAME = "ruleSchemaName";
	public static final String RULE_SET_EXCLUDE_TABLES_LIST = "ruleSetExcludeTablesList";
	public static final String RULE_SET_INCLUDE_TABLES_LIST = "ruleSetIncludeTablesList";
	public static final String RULE_SET_PATTERN_NAME = "ruleSetPatternName";
	public static final String RULE_SET_PATTERN_MATCH_TYPE = "ruleSetPatternMatchType";

	public static final String RULE_SETS_LIST = "ruleSetList";
	/**
	 * The text pluralises both words ("rulesSchemasList"), while the next key uses
	 * "ruleTablesList". Each must be used exactly as it stands.
	 */
	public static final String RULE_SETS_SCHEMAS_LIST = "rulesSchemasList";
	public static final String RULE_SETS_TABLES_LIST = "ruleTablesList";

	public static final String RULE_DATABASE_NAME = "ruleDatabase";
	/**
	 * This has the same text as RULE_SET_SCHEMA_NAME above. Any change here has to be weighed
	 * against every place that reads or writes through either constant.
	 */
	public static final String RULE_SCHEMA_NAME = "ruleSchemaName";	
	public static final String RULE_TABLE_NAME = "ruleTableName";

	public static final String RULE_TABLE_REFRESH_GROUP_ORDER = "ruleTableRefreshGroupOrder";
	public static final String RULE_TABLE_REFRESH_SEQUENCE = "ruleTableRefreshSequence";
	public static final String RULE_TABLE_REPLICATION_STATUS = "ruleTableReplicationStatus";
	public static final String RULE_TABLES_REQUEST_TYPE = "ruleTablesRequestType";

	// -----------------------------------------------------
	// Datastore and Model Event Log text Viewer constants
	// -----------------------------------------------------
	public static final String EVENT_LOG_AGENT_TYPE = "eventLogAgentType";
	public static final String EVENT_LOG_DATE = "eventLogDate";
	/**
	 * The text is "logID", with no "eventLog" prefix, unlike its neighbours. Searching for the
	 * prefix will not turn up this key.
	 */
	public static final String EVENT_LOG_ID = "logID";
	public static final String EVENT_LOG_FLAG = "eventLogFlag";
	public static final String EVENT_LOG_EVENT_ID = "eventLogEventId";
	public static final String EVENT_LOG_INFO = "eventLogInfo";
	public static final String EVENT_LOG_LIST = "eventLogList";
	public static final String EVENT_LOG_MESSAGE_TYPE = "eventLogMessageType";
	public static final String EVENT_LOG_REQUEST_MESSAGE_TYPE = "eventLogRequestMessageType";
	public static final String EVENT_LOG_ORIGINATOR = "eventLogOriginator";
	public static final String EVENT_LOG_NUMBER_EVENTS = "eventLogNumberEvents";
	public static final String EVENT_LOG_STARTING_ROW = "eventLogStartingRow";
	public static final String EVENT_LOG_SUBSCRIPTION_NAME = "eventLogSubscriptionName";
	
	// -----------------------------------------------------
	// AS400 Datastore Event Log constants
	// -----------------------------------------------------
	public static final String EVENT_LOG_AS400_EVENT_SEVERITY = "eventLogAS400EventSeverity";
	public static final String EVENT_LOG_AS400_MORE_INFO = "eventLogAS400MoreInfo";
	public static final String EVENT_LOG_AS400_JOB_NAME= "eventLogAS400JobName";
	public static final String EVENT_LOG_AS400_USER_PROFILE= "eventLogAS400UserProfile";;
	public static final String EVENT_LOG_AS400_JOB_NUMBER = "eventLogAS400JobNumber";
	public static final String EVENT_LOG_AS400_CCSID = "eventLogAS400Ccsid";
	public static final String EVENT_LOG_AS400_REPLACEMENT_CCSID = "eventLogAS400ReplacementCcsid";

	// -----------------------------------------------------
	// For retrieving a range of model event log information
	// -----------------------------------------------------
	public static final String EVENT_LOG_SEQUENCE  = "eventLogSequence";

	// -----------------------------------------------------
	// For retrieving Event Log
	// -----------------------------------------------------
	public static final String EVENT_OBJECT_TYPE = "eventObjectType";
	public static final String EVENT_AGENT_TYPE = "eventAgentType";
	public static final String EVENT_FLAG = "eventFlag";
	public static final String EVENT_DATE = "eventDate";
	public static final String EVENT_TIME = "eventTime";
	/**
	 * The text ends in "ID", while EVENT_LOG_EVENT_ID ends in "Id". The two are distinct keys, and
	 * the capitalisation must be kept exactly as it is.
	 */
	public static final String EVENT_ID = "eventID";
	public static final String EVENT_START_DATE = "eventStartDate";
	public static final String EVENT_START_TIME = "eventStartTime";
	public static final String EVENT_START_ID = "eventStartID";
	public static final String EVENT_END_DATE = "eventEndDate";
	public static final String EVENT_END_TIME = "eventEndTime";
	public static final String EVENT_END_ID = "eventEndID";
	public static final String EVENT_DIRECTION = "eventDirection";
	public static final String EVENT_ADDITIONAL_CONTENT = "eventAdditionalContent";
	public static final String EVENT_ADDITIONAL_CONTENT_SUPPORT = "eventAdditionalContentSupport";

	/**
	 * These hold the same text as DEBUG_FIELD_NAME and DEBUG_FIELD_VALUE, so code that reads one
	 * kind of field entry will also find the keys of the other.
	 */
	public static final String EVENT_DETAILS_FIELD_NAME = "fieldName";
	public static final String EVENT_DETAILS_FIELD_VALUE = "fieldValue";

	// ----------------------------------------------
	// String keys for JDBC connection alias properties
	// ----------------------------------------------
	public static final String JDBC_CONNECTION_NAME = "jdbcConnectionName";
	public static final String JDBC_CONNECTION_DRIVER_CLASSNAME = "jdbcConnectionDriverClassname";
	public static final String JDBC_CONNECTION_CONNECTION_URL = "jdbcConnectionUrl";
	public static final String JDBC_CONNECTION_USERNAME = "jdbcConnectionUsername";
	public static final String JDBC_CONNECTION_PASSWORD = "jdbcConnectionPassword";

	public static final String JDBC_CONNECTION_PROPERTIES = "jdbcConnectionProperties";

	public static final String JDBC_CONNECTION_SCHEMAS = "jdbcConnectionSchemas";

	// ----------------------------------------------
	// String keys for JDBCConnections properties
	// ----------------------------------------------
	public static final String JDBC_DB_COLUMN_LIST = "jdbcDbColumnList";
	public static final String JDBC_DB_TABLE_LIST = "jdbcDbTableList";	
	public static final String JDBC_DB_TABLE_ALIAS_NAME = "jdbcDbTableAliasName";	
	public static final String JDBC_DB_TABLE_NAME = "jdbcDbTableName";
	public static final String JDBC_DB_USER_LIST = "jdbcDbUserList";	
	public static final String JDBC_DB_USERNAME = "jdbcDbUserName";

	// ----------------------------------------------
	// String keys for JDBC Driver properties
	// ----------------------------------------------
	public static final String JDBC_DRIVER_PATH = "jdbcDriverPath";
	public static final String JDBC_DRIVER_CLASSNAME = "jdbcDriverClassName";
	public static final String JDBC_DRIVER_URL_PATTERN = "jdbcDriverUrlPattern";

	// ----------------------------------------------
	// String keys for JMS connection alias properties
	// ----------------------------------------------
	public static final String JMS_CONNECTION_DESCRIPTION = "jmsConnectionDescription";
	public static final String JMS_CONNECTION_NAME = "jmsConnectionName";
	public static final String JMS_DESTINATION_TYPE = "jmsDestinationType";
	public static final String JMS_LOCAL_FACTORY_CLASS = "jmsLocalFactoryClass";
	public static final String JMS_PASSWORD = "jmsPassword";
	public static final String JMS_REMOTE_FACTORY_NAME = "jmsRemoteFactoryName";
	public static final String JMS_USER_ID = "jmsUserId";

	// JNDI properties
	public static final String JNDI_CREDENTIALS = "jndiCredentials";
	public static final String JNDI_INITIAL_CONTEXT = "jndiInitialContext";
	public static final String JNDI_PRINCIPAL_USER_NAME = "jndiPrincipalUserName";
	public static final String JNDI_URL = "jndiUrl";
	public static final String JMS_CONNECTION_RETRY = "jmsConnectionRetry";
	public static final String JMS_CONNECTION_WAIT_TIME = "jmsConnectionWaitTime";

	// ----------------------------------------------
	// String keys for Latency related properties
	// ----------------------------------------------
	public static final String LATENCY_LIST = "latencyList";
	public static final String LATENCY_THRESHOLD_ENABLED = "latencyThresholdEnabled";
	public static final String LATENCY_LOGFILE = "latencyLogFileName";
	public static final String LATENCY_VALUE = "latencyValue";
	public static final String LATENCY_APPLY_TIMESTAMP = "latencyApplyTimestamp";

	public static final String LATENCY_THRESHOLD_VALUE = "latencyThresholdValue";
	public static final String LATENCY_THRESHOLD_STATE = "latencyThresholdState";

	// ----------------------------------------------
	// String keys for mapping table properties
	// ----------------------------------------------
	public static final String MAPPING_TARGET_COLUMN = "targetColumn";
	public static final String MAPPING_TARGET_COLUMN_NAME = "targetColumnName";
	public static final String MAPPING_TARGET_COLUMN_KEY = "targetColumnKey";	
	public static final String MAPPING_VALUE_TRANSLATION = "valueTranslation";	
	// source columns for target
	public static final String MAPPING_SOURCE_COLUMN = "sourceColumn";
	public static final String MAPPING_SOURCE_COLUMN_NAME = "sourceColumnName";
	/**
	 * This key differs from NATIVE_DEFAULT_VALUE, whose text is "nativeDefaultValue", so a mapping
	 * default and a native type default are separate entries.
	 */
	public static final String MAPPING_DEFAULT_VALUE = "defaultValue";	
	/**
	 * MAPPING_TYPE and MAPPING_EXPRESSION are bare words. They are distinct from
	 * COLUMN_DERIVED_EXPRESSION, whose text is "derivedExpression", and from any other "type" key
	 * only because no other constant here uses the same text.
	 */
	public static final String MAPPING_TYPE = "type";
	public static final String MAPPING_EXPRESSION = "expression";	
	// for the SCKey List
	public static final String MAPPING_SC_KEY_COLUMN = "SCKeyColumn";
	/**
	 * The SC key entries begin with capital letters in their text. Because keys match
	 * case-sensitively, a lowercase form such as "scKeyIndex" would not find these entries.
	 */
	public static final String MAPPING_SC_KEY_INDEX = "SCKeyIndex";
	public static final String MAPPING_SC_KEY_LIST = "SCKeyList";
	// summarization
	public static final String MAPPING_SUMMARIZATION_TYPE = "summarizationType";
	// for capture recognition
	public static final String MAPPING_CR_METHOD = "crMethod";
	public static final String MAPPING_CR_COMPARISON_COLUMN = "crColumn";
	public static final String MAPPING_CR_USER_EXIT = "crUserExit";
	// for capture and detect
	public static final String MAPPING_CD_DETECT_COLUMN = "cdDetectColumn";
	public static final String MAPPING_CD_COMPARABLE_COLUMN = "cdComparableColumn";
	public static final String MAPPING_CD_COLUMN_LIST = "cdColumnList";
	// for value translation lists
	public static final String MAPPING_TRANSLATION_FROM_VALUE = "translationFromValue";
	public static final String MAPPING_TRANSLATION_TO_VALUE = "translationToValue";
	public static final String MAPPING_TRANSLATION_VALUE_LIST = "translationValueList";	

	// -----------------------------------------------------
	// For discovering the various MBCS-EBCDIC Code Page values
	// -----------------------------------------------------
	public static final String MBCS_ENCODING_DATABASE = "mbcsEncodingDatabase";
	public static final String MBCS_ENCODING_LIST = "mbcsEncodingList";
	/**
	 * The key text is used exactly as written, spelling included. Altering it gives a different
	 * key, separate from any entry stored under the current text.
	 */
	public static final String MBCS_ENCODING_OVERRIED = "mbcsEncodingOverried";
	public static final String MBCS_ENCODING_TYPE = "mbcsEncodingType";
	public static final String MBCS_SOURCE_COLUMN_ENCODINGS = "mbcsSourceColumnEncodings";
	public static final String MBCS_TARGET_COLUMN_ENCODINGS = "mbcsTargetColumnEncodings";
	
	public static final String MC_FEATURES = "mcFeatures";

	// ----------------------------------------------
	// String keys for Member related properties
	// ----------------------------------------------
	public static final String MEMBER_NAME = "memberName";
	public static final String MEMBER_IDENTIFIER = "memberIdentifier";
	public static final String MEMBER_DESCRIPTION = "memberDescription";
	public static final String MEMBER_SELECTED = "memberSelected";
	public static final String MEMBER_REPLICATION_STATUS = "memberReplicationStatus";
	public static final String MEMBER_LAST_REFRESH = "memberLastRefresh";
	public static final String MEMBER_LIST = "memberList";

	// ----------------------------------------------
	// String keys for Message Destination properties
	// ----------------------------------------------
	public static final String MESSAGE_DESTINATION_DESCRIPTION = "messageDestinationDescription";
	public static final String MESSAGE_DESTINATION_NAME = "messageDestinationName";
	public static final String MESSAGE_DESTINATION_NEW_NAME = "messageDestinationNewName";

	public static final String MESSAGE_DESTINATION_NAME_LIST = "messageDestinationNameList";

	public static final String MESSAGE_DESTINATION_REQUEST_DESTINATION = "messageDestinationRequestDestination";
	public static final String MESSAGE_DESTINATION_PERSISTENT_MODE = "messageDestinationPersistentMode";
	public static final String MESSAGE_DESTINATION_TRANSACTED_MODE = "messageDestinationTransactedMode";

	public static final String MESSAGE_DESTINATIONS_LIST = "messageDestinationsList";

	// -----------------------------------------------------
	// For retrieving details of a particular native data type
	// -----------------------------------------------------
	public static final String NATIVE_TYPE_NAME = "nativeTypeName";
	public static final String NATIVE_FIXED_LENGTH = "nativeFixedLength";
	public static final String NATIVE_LENGTH = "nativeLength";
	public static final String NATIVE_MIN_SCALE = "nativeMinScale";
	public static final String NATIVE_MAX_SCALE = "nativeMaxScale";
	public static final String NATIVE_SOURCE_DERIVED = "nativeSourceDerived";
	public static final String NATIVE_TARGET_EXPRESSION = "nativeTargetExpression";
	public static final String NATIVE_DEFAULT_VALUE = "nativeDefaultValue";

	public static final String NATIVE_VARIABLE_LENGTH = "nativeVariableLength";
	public static final String NATIVE_VARIABLE_SCALE = "nativeVariableScale";
	public static final String NATIVE_VARIABLE_SCALE_RESTRICTED = "nativeVariableScaleRestricted";
	public static final String NATIVE_DATETIME_FORMAT = "nativeDateTimeFormat";
	public static final String NATIVE_DATETIME_SEPARATOR = "nativeDateTimeSeparator";

	// to hold a list of native data types
	public static final String NATIVE_DATATYPE_LIST = "nativeDataTypeList";

	public static final String NETWORK_DATATYPE = "networkDataType";

	public static final String NETWORK_DATATYPE_LIST = "networkDataTypeList";

	// ----------------------------------------------
	// String keys for Replication properties
	// ----------------------------------------------
	public static final String REPLICATION_FLAG = "replicationFlag";
	public static final String REPLICATION_LOG_POSITION = "replicationLogPosition";
	public static final String REPLICATION_SUPPORTS_SPECIFIED_END = "replicationSupportsSpecifiedEnd";
	public static final String REPLICATION_TAG = "replicationTag";
	public static final String REPLICATION_TIME = "replicationTime";
	public static final String REPLICATION_SCHEDULED_END_TYPE = "scheduledEndType";

	// ----------------------------------------------
	// String keys for RedescribeRemaining
	// ----------------------------------------------
	public static final String REDESCRIBE_REMAINING = "redescribeRemaining";
	public static final String REDESCRIBE_TOTAL = "redescribeTotal";

	// -----------------------------------------------------
	// For retrieving SourceTable Properties (member of memberList)
	// -----------------------------------------------------
	public static final String SOURCETABLE_PROPERTIES_LIST = "sourceTablePropertiesList";

	// ----------------------------------------------
	// String keys for Statistics related properties
	// -------------------------------------------
	public static final String STATISTIC_BEGIN_TIME = "statisticBeginTime";

	}
