package com.galtetix.ts.client.model;

/**
 * String constants for request and notification names, and for access server, datastore, alarm,
 * alert, assignment, integration and monitor keys.
 */
public interface ModelConstants {

    /* Notification strings */
    public static final String NOTIFY_RULESETS_LOADED = "NOTIFY_RULESETS_LOADED";

    /**
     * Each value is a compile-time constant, so the compiler copies the string into every class
     * that reads it. After changing a value, recompile every class that uses it, or the old and
     * new strings will both be in use at runtime. Each request and notification value spells its
     * own constant name, so a string seen at runtime leads straight back to its constant.
     */
    public static final String REQUEST_ADD_RULESET = "REQUEST_ADD_RULESET";
    public static final String NOTIFY_ADD_RULESET_COMPLETED = "NOTIFY_ADD_RULESET_COMPLETED";

    public static final String REQUEST_DELETE_RULESET = "REQUEST_DELETE_RULESET";
    public static final String NOTIFY_DELETE_RULESET_COMPLETED = "NOTIFY_DELETE_RULESET_COMPLETED";

    public static final String REQUEST_MODIFY_RULESET = "REQUEST_MODIFY_RULESET";
    public static final String NOTIFY_MODIFY_RULESET_COMPLETED = "NOTIFY_MODIFY_RULESET_COMPLETED";

    /**
     * This notification has no REQUEST constant paired with it in this interface.
     */
    public static final String NOTIFY_PROGRESS_DIALOG_CLOSED = "NOTIFY_PROGRESS_DIALOG_CLOSED";

    public static final String REQUEST_GET_SCHEMAS = "REQUEST_GET_SCHEMAS";
    public static final String NOTIFY_SCHEMAS_LOADED = "NOTIFY_SCHEMAS_LOADED";
    /**
     * The log preview notifications are separate strings, so a listener that compares against
     * NOTIFY_SCHEMAS_LOADED or NOTIFY_TABLES_LOADED does not match them.
     */
    public static final String NOTIFY_LOGPREVIEW_SCHEMAS_LOADED = "NOTIFY_LOGPREVIEW_SCHEMAS_LOADED";

    public static final String REQUEST_GET_TABLES = "REQUEST_GET_TABLES";
    public static final String NOTIFY_TABLES_LOADED = "NOTIFY_TABLES_LOADED";
    /**
     * The all-tables, refresh and log preview forms are all distinct strings. A handler that
     * matches one by equality does not receive the others, so a listener that wants every table
     * load must list each one.
     */
    public static final String NOTIFY_ALL_TABLES_LOADED = "NOTIFY_ALL_TABLES_LOADED";
    public static final String NOTIFY_REFRESH_TABLES_LOADED = "NOTIFY_REFRESH_TABLES_LOADED";
    public static final String NOTIFY_REFRESH_ALL_TABLES_LOADED = "NOTIFY_REFRESH_ALL_TABLES_LOADED";
    public static final String NOTIFY_LOGPREVIEW_TABLES_LOADED = "NOTIFY_LOGPREVIEW_TABLES_LOADED";
    public static final String NOTIFY_LOGPREVIEW_ALL_TABLES_LOADED = "NOTIFY_LOGPREVIEW_ALL_TABLES_LOADED";

    public static final String REQUEST_GET_DATASTORE_ENCODING_LIST = "REQUEST_GET_DATASTORE_ENCODING_LIST";
    public static final String NOTIFY_DATASTORE_ENCODING_LIST_LOADED = "NOTIFY_DATASTORE_ENCODING_LIST_LOADED";

    public static final String REQUEST_GET_SOURCE_COLUMN_ENCODINGS = "REQUEST_GET_SOURCE_COLUMN_ENCODINGS";
    public static final String NOTIFY_SOURCE_COLUMN_ENCODINGS_LOADED = "NOTIFY_SOURCE_COLUMN_ENCODINGS_LOADED";
    public static final String REQUEST_GET_TARGET_COLUMN_ENCODINGS = "REQUEST_GET_TARGET_COLUMN_ENCODINGS";
    public static final String NOTIFY_TARGET_COLUMN_ENCODINGS_LOADED = "NOTIFY_TARGET_COLUMN_ENCODINGS_LOADED";

    public static final String REQUEST_SET_SOURCE_COLUMN_ENCODINGS = "REQUEST_SET_SOURCE_COLUMN_ENCODINGS";
    public static final String NOTIFY_SOURCE_COLUMN_ENCODINGS_SET = "NOTIFY_SOURCE_COLUMN_ENCODINGS_SET";
    public static final String REQUEST_SET_TARGET_COLUMN_ENCODINGS = "REQUEST_GET_TARGET_COLUMN_ENCODINGS";
    public static final String NOTIFY_TARGET_COLUMN_ENCODINGS_SET = "NOTIFY_TARGET_COLUMN_ENCODINGS_SET";

    public static final String REQUEST_SUBSCRIPTION_MBCS_UPGRADE = "REQUEST_SUBSCRIPTION_MBCS_UPGRADE";
    public static final String NOTIFY_SUBSCRIPTION_MBCS_UPGRADED = "NOTIFY_SUBSCRIPTION_MBCS_UPGRADED";

    /**
     * These report notifications have no REQUEST constant paired with them here. A handler that
     * tracks a report has to match all four strings.
     */
    public static final String NOTIFY_REPORT_STARTED = "NOTIFY_REPORT_STARTED";
    public static final String NOTIFY_REPORT_PROGRESS_UPDATED = "NOTIFY_REPORT_PROGRESS_UPDATED";
    public static final String NOTIFY_REPORT_COMPLETED = "NOTIFY_REPORT_COMPLETED";
    public static final String NOTIFY_REPORT_FAILED = "NOTIFY_REPORT_FAILED";

    /* Result object keys for access server */
    public static final String ACCESS_SERVER_HOSTNAME = "accessServerHostname";
    /**
     * Unlike the rest of this group, this key and the next carry no "accessServer" prefix. Keys
     * are matched by their string value, so renaming the constant changes nothing, while editing
     * the value changes which entry is found.
     */
    public static final String ACCESS_SERVER_USERNAME = "userName";
    public static final String ACCESS_SERVER_PASSWORD = "password";
    public static final String ACCESS_SERVER_PORT = "accessServerPort";
    public static final String ACCESS_SERVER_LANGUAGE = "accessServerLanguage";
    public static final String ACCESS_SERVER_COUNTRY = "accessServerCountry";
    public static final String ACCESS_SERVER_VARIANT = "accessServerVariant";
    public static final String ACCESS_SERVER_LAST_LOGIN = "accessServerLastLogin";
    public static final String ACCESS_SERVER_LOGIN_FAILURE_COUNT = "accessServerLoginFailureCount";
    public static final String ACCESS_SERVER_USER_ROLE = "accessServerUserRole";
    public static final String ACCESS_SERVER_MANAGER = "accessServerManager";
    /**
     * Like the user name and password keys above, this value has no "accessServer" prefix, and it
     * must stay exactly as written to match.
     */
    public static final String ACCESS_SERVER_NEW_PASSWORD = "newPassword";
    public static final String ACCESS_SERVER_VERSION = "accessServerVersion";
    public static final String ACCESS_SERVER_PROPERTIES = "accessServerProperties";
    public static final String ACCESS_SERVER_PROPERTY_KEY = "accessServerPropertyKey";
    public static final String ACCESS_SERVER_PROPERTY_VALUE = "accessServerPropertyValue";
    /**
     * String comparison is case-sensitive, so "Version" and "Build" only match an entry spelled
     * with the same leading capital.
     */
    public static final String ACCESS_SERVER_PROPERTY_VERSION = "Version";
    public static final String ACCESS_SERVER_PROPERTY_LDAP_MODE = "ldapMode";
    public static final String ACCESS_SERVER_PROPERTY_BUILD = "Build";
    /**
     * This value also starts with a capital letter, unlike the camel-case keys around it, and is
     * matched exactly as written.
     */
    public static final String ACCESS_SERVER_CLIENT_SESSION_ID = "ClientSessionId";
    public static final String ACCESS_SERVER_CLIENT_SESSION_TERMINATE = "terminateClientSession";

    /* Result object keys for access datastores */
    public static final String ACCESS_DATASTORE_CREATED_BY = "accessDatastoreCreatedBy";
    public static final String ACCESS_DATASTORE_CREATED_TIME = "accessDatastoreCreatedTime";
    public static final String ACCESS_DATASTORE_LAST_MODIFIED_BY = "accessDatastoreLastModifiedBy";
    public static final String ACCESS_DATASTORE_LAST_MODIFIED_TIME = "accessDatastoreLaseModifiedTime";
    public static final String ACCESS_DATASTORE_NAME = "accessDatastoreName";
    public static final String ACCESS_DATASTORE_NEW_NAME = "accessDatastoreNewName";
    public static final String ACCESS_DATASTORE_DEFAULT_DATABASE = "accessDefaultDatabase";
    public static final String ACCESS_DATASTORE_DEFAULT_DB_LOGIN = "accessDefaultDbLogin";
    public static final String ACCESS_DATASTORE_DEFAULT_DB_PASSWORD = "accessDefaultDbPassword";
    public static final String ACCESS_DATASTORE_DESCRIPTION = "accessDatastoreDescription";
    public static final String ACCESS_DATASTORE_OSTYPE = "accessDatastoreOsType";
    public static final String ACCESS_DATASTORE_HOSTNAME = "accessDatastoreHostname";
    public static final String ACCESS_DATASTORE_PORT = "accessDatastorePort";
    public static final String ACCESS_DATASTORE_DBTYPE = "accessDatastoreDbType";
    public static final String ACCESS_DATASTORE_VERSION = "accessDatastoreVersion";
    public static final String ACCESS_DATASTORE_REPLICATION_ROLE = "accessDatastoreReplicationRole";
    public static final String ACCESS_DATASTORES_LIST = "accessDatastoresList";

    /**
     * These two values spell "DataStore" with a capital S, unlike the "accessDatastore" keys
     * above. They differ from DATASTORE_COMM_PROTOCOL and DATASTORE_MULTI_USER_CONFIG further down
     * only by the "access" prefix, and that prefix is what keeps the two sets of keys apart.
     */
    public static final String ACCESS_DATASTORE_COMM_PROTOCOL = "accessDataStoreCommProtocol";
    public static final String ACCESS_DATASTORE_MULTI_USER_CONFIG = "accessDataStoreMultiUserConfig";

    /* Result object keys for access events */
    public static final String ACCESS_EVENT_ID = "accessEventId";
    public static final String ACCESS_EVENT_TYPE = "accessEventType";
    public static final String ACCESS_EVENT_TIMESTAMP = "accessEventTimestamp";
    public static final String ACCESS_EVENT_SOURCE = "accessEventSource";
    public static final String ACCESS_EVENT_OS_USER = "accessEventOSUser";
    public static final String ACCESS_EVENT_MC_USER = "accessEventMCUser";
    public static final String ACCESS_EVENT_TEXT = "accessEventText";
    public static final String ACCESS_EVENT_COMMENT = "accessEventComment";
    public static final String ACCESS_EVENT_AGENT = "accessEventAgent";
    public static final String ACCESS_EVENTS_LIST = "accessEventsList";
    public static final String ACCESS_EVENT_BEFORE_RECORD = "accessEventBeforeRecord";
    public static final String ACCESS_EVENT_AFTER_RECORD = "accessEventAfterRecord";


    /* Result object keys for access users */
    public static final String ACCESS_USER_CREATED_BY = "accessUserCreatedBy";
    public static final String ACCESS_USER_DESCRIPTION = "accessUserDescription";
    public static final String ACCESS_USER_DISABLED = "accessUserDisabled";
    public static final String ACCESS_USER_FULLNAME = "accessUserFullName";
    public static final String ACCESS_USER_LAST_MODIFIED_BY = "accessUserLastModifiedBy";
    public static final String ACCESS_USER_LOCKED = "accessUserLocked";
    public static final String ACCESS_USER_LOGIN_FAILURES = "accessUserLoginFailures";
    public static final String ACCESS_USER_MANAGER = "accessUserManager";
    public static final String ACCESS_USER_NAME = "accessUserName";
    public static final String ACCESS_USER_NAME_NEW = "accessUserNameNew";
    public static final String ACCESS_USER_NEW = "accessUserNew";
    public static final String ACCESS_USER_PASSWORD = "accessUserPassword";
    public static final String ACCESS_USER_PASSWORD_CHANGE_REQUIRED = "accessUserPasswordChangeRequired";
    public static final String ACCESS_USER_PASSWORD_NEVER_EXPIRES = "accessUserPasswordNeverExpires";
    public static final String ACCESS_USER_ROLE = "accessUserRole";
    public static final String ACCESS_USER_TIME_CREATED = "accessUserTimeCreated";
    public static final String ACCESS_USER_TIME_LAST_LOGIN = "accessUserTimeLastLogin";
    public static final String ACCESS_USER_TIME_LAST_MODIFIED = "accessUserTimeLastModified";
    public static final String ACCESS_USER_TIME_LAST_PASSWORD_CHANGE = "accessUserTimeLastPasswordChange";
    public static final String ACCESS_USERS_LIST = "accessUsersList";
    /**
     * ACCESS_USER and ACCESS_DATASTORE are whole-object keys. Their values are prefixes of many
     * field keys here but equal none of them, so an exact-match lookup never confuses the two.
     */
    public static final String ACCESS_USER = "accessUser";
    public static final String ACCESS_DATASTORE = "accessDatastore";

    /* Result object key for access control */
    public static final String ACCESS_CONTROL_DATABASE = "accessControlDatabase";
    public static final String ACCESS_CONTROL_LOGIN = "accessControlLogin";
    public static final String ACCESS_CONTROL_PASSWORD = "accessControlPassword";
    public static final String ACCESS_CONTROL_LIST = "accessControlList";

    /* Result object keys for access policy */
    public static final String ACCESS_POLICY = "accessPolicy";
    public static final String ACCESS_POLICY_AUDIT = "accessPolicyAudit";
    public static final String ACCESS_POLICY_AUDIT_AGENT_EVENTS = "accessPolicyAuditAgentEvents";
    public static final String ACCESS_POLICY_AUDIT_GENERAL_EVENTS = "accessPolicyAuditGeneralEvents";
    public static final String ACCESS_POLICY_AUDIT_POLICY_EVENTS = "accessPolicyAuditPolicyEvents";
    public static final String ACCESS_POLICY_AUDIT_USER_EVENTS = "accessPolicyAuditUserEvents";

    public static final String ACCESS_POLICY_COMPLEX_PASSWORD = "accessPolicyComplexPassword";
    public static final String ACCESS_POLICY_LOCK_ON_FAILED_LOGINS = "accessPolicyLockOnFailedLogins";
    public static final String ACCESS_POLICY_NEW_ACCOUNT_AGE = "accessPolicyNewAccountAge";
    public static final String ACCESS_POLICY_NEW_ACCOUNT_EXPIRY = "accessPolicyNewAccountExpiry";
    public static final String ACCESS_POLICY_NUM_FAILURES_BEFORE_LOCK = "accessPolicyNumFailuresBeforeLock";
    public static final String ACCESS_POLICY_PASSWORD_AGE_MAX = "accessPolicyPasswordAgeMax";
    public static final String ACCESS_POLICY_PASSWORD_EXPIRY = "accessPolicyPasswordExpiry";
    public static final String ACCESS_POLICY_PASSWORD_HISTORY = "accessPolicyPasswordHistory";
    public static final String ACCESS_POLICY_PASSWORD_HISTORY_NUM = "accessPolicyPasswordHistoryNum";
    public static final String ACCESS_POLICY_PASSWORD_LENGTH_MIN = "accessPolicyPasswordLengthMin";
    public static final String ACCESS_POLICY_PASSWORD_MIN_ALPHA = "accessPolicyPasswordMinAlpha";
    public static final String ACCESS_POLICY_PASSWORD_MIN_NON_ALPHA = "accessPolicyPasswordMinNonAlpha";
    public static final String ACCESS_POLICY_SHOW_LAST_LOGIN = "accessPolicyShowLastLogin";
    public static final String ACCESS_POLICY_SHOW_LOGIN_FAILURES = "accessPolicyShowLoginFailures";

    /* Result object keys for access reports */
    public static final String ACCESS_REPORT_START_TIME = "accessReportStartTime";
    public static final String ACCESS_REPORT_END_TIME = "accessReportEndTime";
    public static final String ACCESS_REPORT_TYPE = "accessReportType";

    public static final String ACCESS_SERVER_MESSAGING = "accessServerMessaging";
    public static final String ACCESS_SERVER_LOGGING = "accessServerLogging";
    public static final String ACCESS_SERVER_COMMS = "accessServerComms";

    public static final String DIAGNOSTICS_CLEAR_CONTENT = "diagnosticsClearContent";

    public static final String DIAGNOSTICS_DATE_FROM = "diagnosticsDateFrom";
    public static final String DIAGNOSTICS_DATE_TO = "diagnosticsDateTo";
    public static final String DIAGNOSTICS_LEVEL = "diagnosticsLevel";
    public static final String DIAGNOSTICS_FILENAME = "diagnosticsFileName";
    public static final String DIAGNOSTICS_FILE_SIZE = "diagnosticsFileSize";
    public static final String DIAGNOSTICS_FOLDER = "diagnosticsFolder";
    public static final String DIAGNOSTICS_PREFIX = "diagnosticsPrefix";

    /* Result object keys for alarms */
    public static final String ALARM_CATEGORY_ID = "alarmCategoryId";
    public static final String ALARM_CATEGORY_NAME = "alarmCategoryName";
    public static final String ALARM_CATEGORIES_LIST = "alarmCategoriesList";
    public static final String ALARM_FILTER_OPTION = "alarmFilterOption";
    public static final String ALARM_FILTER_ERROR_IDS = "alarmFilterErrorIds";
    public static final String ALARM_SOURCE_FILTER_OPTION = "alarmSourceFilterOption";
    public static final String ALARM_SOURCE_FILTER_ERROR_IDS = "alarmSourceFilterErrorIds";
    public static final String ALARM_TARGET_FILTER_OPTION = "alarmTargetFilterOption";
    public static final String ALARM_TARGET_FILTER_ERROR_IDS = "alarmTargetFilterErrorIds";

    public static final String ALARM_ZONE_ID = "alarmZoneId";
    public static final String ALARM_ZONE_LIST = "alarmZoneList";
    public static final String ALARM_ZONE_NAME = "alarmZoneName";

    /* Result object keys for alerts */
    public static final String ALERT_CHANNEL_ID = "alertChannelId";
    public static final String ALERT_CHANNEL_NAME = "alertChannelName";
    public static final String ALERT_ENABLED = "alertEnabled";
    public static final String ALERT_ISDEFAULT = "alertIsDefault";
    public static final String ALERT_LEVEL = "alertLevel";
    public static final String ALERT_PROPERTIES = "alertProperties";
    public static final String ALERT_PROPERTY_ID = "alertPropertyId";
    public static final String ALERT_PROPERTY_NAME = "alertPropertyName";
    public static final String ALERT_PROPERTY_VALUE = "alertPropertyValue";
    /**
     * The value is "alerts", not a "...List" form like the other list keys, and lookups use it as
     * written.
     */
    public static final String ALERTS_LIST = "alerts";

    /* Result object keys for assignments */
    public static final String ASSIGNMENT_ASSIGN_TYPE = "assignmentAssignType";
    public static final String ASSIGNMENT_CREATE_TABLE_SQL_STATEMENT = "assignmentCreateTableSqlStatement";
    public static final String ASSIGNMENT_DB_COLUMN = "assignmentDbColumn";
    public static final String ASSIGNMENT_DB_COLUMN_IS_KEY = "assignmentDbColumnIsKey";
    public static final String ASSIGNMENT_DB_KEY = "assignmentDbKey";
    public static final String ASSIGNMENT_DB_NAME = "assignmentDbName";
    public static final String ASSIGNMENT_DB_TABLE = "assignmentDbTable";
    public static final String ASSIGNMENT_DB_TABLE_SPACE_NAME = "assignmentDbTableSpaceName";
    public static final String ASSIGNMENT_DB_USER = "assignmentDbUser";
    public static final String ASSIGNMENT_DESTINED_DB_NAME = "assignmentDestinedDbName";
    public static final String ASSIGNMENT_DESTINED_MEMBER = "assignmentDestinedMember";
    public static final String ASSIGNMENT_DESTINED_TABLE_NAME = "assignmentDestinedTableName";
    public static final String ASSIGNMENT_DESTINED_USER_NAME = "assignmentDestinedUserName";
    public static final String ASSIGNMENT_INDEX_LIBRARY = "assignmentIndexLibrary";
    public static final String ASSIGNMENT_INDEX_NAME = "assignmentIndexName";
    public static final String ASSIGNMENT_MULTI_SOURCE = "assignmentMultiSource";
    public static final String ASSIGNMENT_PUBLICATION_ID = "assignmentPublicationId";
    public static final String ASSIGNMENT_PUBLISHED_COLUMN_NAME = "assignmentPublishedColumnName";
    public static final String ASSIGNMENT_PUBLISHED_TABLE_NAME = "assignmentPublishedTableName";
    public static final String ASSIGNMENT_SC_KEY_COLUMN_ORDER = "assignmentScKeyColumnOrder";
    public static final String ASSIGNMENT_SC_KEY_COLUMNS = "assignmentScKeyColumns";
    public static final String ASSIGNMENT_SOURCE_TABLE_COLUMN_ATTRIBUTES = "assignmentSourceTableColumnAttributes";
    public static final String ASSIGNMENT_SOURCE_TABLE_COLUMN_ALIAS = "assignmentSourceTableColumnAlias";

    /* Result object keys for integration servers */
    public static final String INTEGRATION_SERVER_HOSTNAME = "integrationServerHostName";
    public static final String INTEGRATION_SERVER_PORT = "integrationServerPort";
    public static final String INTEGRATION_SERVER_USERNAME = "integrationServerUserName";
    public static final String INTEGRATION_SERVER_PASSWORD = "integrationServerPassword";
    public static final String INTEGRATION_SERVER_LAST_LOGIN = "integrationServerLastLogin";
    public static final String INTEGRATION_SERVER_LOGIN_FAILURE_COUNT = "integrationServerLoginFailureCount";
    public static final String INTEGRATION_SERVER_USER_ROLE = "integrationServerUserRole";
    public static final String INTEGRATION_SERVER_CORRELATOR = "integrationServerCorrelator";
    public static final String INTEGRATION_SERVER_WINDOW_ID = "integrationServerWindowId";
    public static final String INTEGRATION_SERVER_FAILURE_DATASTORE_NAME = "integrationServerFailureDataStoreName";
    public static final String INTEGRATION_SERVER_FAILURE_INFO = "integrationServerFailureInfo";
    public static final String INTEGRATION_SERVER_INFO_EXCHANGE = "integrationServerInfoExchange";
    public static final String MONITOR_AGENT_INFO_EXCHANGE = "monitorAgentInfoExchange";

    public static final String DATASTORE_LIST = "dataStoreList";
    public static final String DATASTORE_LIST_UPDATE = "dataStoreListUpdate";
    public static final String DATASTORE_CONNECTION_INFO = "dataStoreConnectionInfo";
    public static final String DATASTORE_DB_NAME = "dataStoreDbName";
    public static final String DATASTORE_DB_OWNER_NAME = "dataStoreDbOwnerName";
    public static final String DATASTORE_DB_OWNER_PASSWORD = "dataStoreDbOwnerPassword";
    /**
     * The value drops the "Db" that the constant name carries. Go by the value when matching keys
     * elsewhere.
     */
    public static final String DATASTORE_DB_ALWAYS_PROMPT = "dataStoreAlwaysPrompt";
    public static final String DATASTORE_DB_SHOW_PARAMS = "dataStoreShowParams";
    /**
     * The value ends in "Params", which the constant name does not show.
     */
    public static final String DATASTORE_DB_WRITE_PROTECTED = "dataStoreWriteProtectedParams";
    public static final String DATASTORE_DB_SAVE_PASSWORD = "dataStoreSavePassword";
    public static final String DATASTORE_DBTYPE = "dataStoreDbType";
    public static final String DATASTORE_DBTYPE_NAME = "dataStoreDbTypeName";
    public static final String DATASTORE_DESCRIPTION = "dataStoreDescription";
    public static final String DATASTORE_EVENT_COUNT = "dataStoreEventCount";
    public static final String DATASTORE_EVENT_DIRECTION = "dataStoreEventDirection";
    public static final String DATASTORE_MULTI_USER_CONFIG = "dataStoreMultiUserConfig";
    public static final String DATASTORE_HANDLE = "dataStoreHandle";
    public static final String DATASTORE_HOSTNAME = "dataStoreHostname";
    /**
     * This value has no "dataStore" prefix, unlike the other keys in this group.
     */
    public static final String DATASTORE_CONNECTION_ERROR = "connectionError";
    public static final String DATASTORE_JDBC_CONNECTION_LIST = "dataStoreJDBCConnectionList";
    public static final String DATASTORE_JMS_CONNECTION_LIST = "dataStoreJMSConnectionList";
    public static final String DATASTORE_JCF_LIST = "dataStoreJCFList";
    public static final String DATASTORE_NAME = "dataStoreName";
    public static final String DATASTORE_NEW_NAME = "dataStoreNewName";
    public static final String DATASTORE_OSNAME = "dataStoreOsName";
    public static final String DATASTORE_OSTYPE = "dataStoreOsType";
    public static final String DATASTORE_COMM_PROTOCOL = "dataStoreCommProtocol";
    public static final String DATASTORE_PASSWORD = "dataStorePassword";
    public static final String DATASTORE_PORT = "dataStorePort";
    public static final String DATASTORE_RELATED_SUBSCRIPTION_NAMES = "dataStoreRelatedSubscriptionNames";

}
