package com.galtetix.ts.client.model;

/**
 * Message-name constants for requests and notifications in the model layer.
 */
public interface ModelConstants {

	/**
	 * Interface fields are implicitly public, static and final. Initialised from string literals,
	 * they are compile-time constants, so the compiler copies each value into every class that
	 * uses it. A changed value reaches those classes only when they are recompiled. Being
	 * constants, they can also serve as case labels in a switch on String.
	 */
	public static final String NOTIFY_ASSIGNED_TABLE_INDEX_SET      = "NOTIFY_ASSIGNED_TABLE_INDEX_SET";

	/**
	 * No two values in this interface are equal. A new constant that reused an existing string
	 * would compare equal to it and could not be told apart wherever messages are matched by
	 * value.
	 */
	public static final String REQUEST_GET_BOOKMARK                 = "REQUEST_GET_BOOKMARK";
	public static final String NOTIFY_BOOKMARK_LOADED               = "NOTIFY_BOOKMARK_LOADED";

	public static final String REQUEST_SET_BOOKMARK                 = "REQUEST_SET_BOOKMARK";
	public static final String NOTIFY_BOOKMARK_SET                  = "NOTIFY_BOOKMARK_SET";

	public static final String REQUEST_DELETE_JMS_CONNECTION = "REQUEST_DELETE_JMS_CONNECTION";
	public static final String REQUEST_SET_JMS_CONNECTION = "REQUEST_SET_JMS_CONNECTION";
	public static final String REQUEST_GET_DATASTORE_JMS_CONNECTIONS = "REQUEST_GET_DATASTORE_JMS_CONNECTIONS";
	public static final String NOTIFY_DATASTORE_JMS_CONNECTIONS_LOADED = "NOTIFY_DATASTORE_JMS_CONNECTIONS_LOADED";

	public static final String REQUEST_DELETE_MESSAGE_DESTINATION = "REQUEST_DELETE_MESSAGE_DESTINATION";
	public static final String REQUEST_SET_MESSAGE_DESTINATION = "REQUEST_SET_MESSAGE_DESTINATION";
	public static final String NOTIFY_MESSAGE_DESTINATION_CREATED = "NOTIFY_MESSAGE_DESTINATION_CREATED";
	public static final String REQUEST_RENAME_MESSAGE_DESTINATION = "REQUEST_RENAME_MESSAGE_DESTINATION";
	public static final String NOTIFY_MESSAGE_DESTINATION_RENAMED = "NOTIFY_MESSAGE_DESTINATION_RENAMED";
	public static final String REQUEST_VERIFY_MESSAGE_DESTINATION = "REQUEST_VERIFY_MESSAGE_DESTINATION";
	public static final String REQUEST_GET_MESSAGE_DESTINATIONS = "REQUEST_GET_MESSAGE_DESTINATIONS";
	public static final String NOTIFY_MESSAGE_DESTINATIONS_LOADED = "NOTIFY_MESSAGE_DESTINATIONS_LOADED";

	/**
	 * The request and notification in this group do not share a stem: the request says XML, the
	 * loaded notification says DATASTORE. The pairing cannot be derived by swapping the prefix.
	 */
	public static final String REQUEST_GET_XML_JDBC_CONNECTIONS = "REQUEST_GET_XML_JDBC_CONNECTIONS";
	public static final String NOTIFY_DATASTORE_JDBC_CONNECTIONS_LOADED = "NOTIFY_DATASTORE_JDBC_CONNECTIONS_LOADED";
	public static final String REQUEST_GET_XML_DB_USERS = "REQUEST_GET_XML_DB_USERS";
	public static final String NOTIFY_XML_DB_USERS_LOADED = "NOTIFY_XML_DB_USERS_LOADED";
	public static final String REQUEST_GET_XML_DB_TABLES = "REQUEST_GET_XML_DB_TABLES";
	public static final String NOTIFY_XML_DB_TABLES_LOADED = "NOTIFY_XML_DB_TABLES_LOADED";
	public static final String REQUEST_GET_XML_DB_TABLE_COLUMNS = "REQUEST_GET_XML_DB_TABLE_COLUMNS";
	public static final String NOTIFY_XML_DB_TABLE_COLUMNS_LOADED = "NOTIFY_XML_DB_TABLE_COLUMNS_LOADED";

	public static final String NOTIFY_PROJECT_ADDED                 = "NOTIFY_PROJECT_ADDED";
	public static final String NOTIFY_PROJECT_RENAMED               = "NOTIFY_PROJECT_RENAMED";
	public static final String NOTIFY_TABLE_MAPPING_DETAILS_LOADED  = "NOTIFY_TABLE_MAPPING_DETAILS_LOADED";
	public static final String NOTIFY_TABLE_MAPPING_DETAILS_STOPPED = "NOTIFY_TABLE_MAPPING_DETAILS_STOPPED";
	public static final String NOTIFY_TABLE_MAPPING_DETAILS_LOAD_JOB_COMPLETED = "NOTIFY_TABLE_MAPPING_DETAILS_LOAD_JOB_COMPLETED";
	public static final String NOTIFY_TABLE_MAPPING_TYPE_CHANGED    = "NOTIFY_TABLE_MAPPING_TYPE_CHANGED";
	
	public static final String NOTIFY_EXPRESSIONS_CHANGED           = "NOTIFY_EXPRESSIONS_CHANGED";
	public static final String NOTIFY_XML_EXPRESSIONS_CHANGED       = "NOTIFY_XML_EXPRESSIONS_CHANGED";
	public static final String NOTIFY_XML_DEFINITION_DOCUMENT_CHANGED = "NOTIFY_XML_DEFINITION_DOCUMENT_CHANGED";

	public static final String NOTIFY_EXPORT_SUBSCRIPTION_COMPLETE  = "NOTIFY_EXPORT_SUBSCRIPTION_COMPLETE";
	public static final String NOTIFY_GET_SUBSCRIPTION_DETAILS_FOR_EXPORT_COMPLETE  = "NOTIFY_GET_SUBSCRIPTION_DETAILS_FOR_EXPORT_COMPLETE";
	public static final String NOTIFY_SUBSCRIPTION_ALARMS_LOADED  = "NOTIFY_SUBSCRIPTION_ALARMS_LOADED";

	public static final String NOTIFY_IMPORT_CATALOG_UPDATED   = "NOTIFY_IMPORT_CATALOG_UPDATED";
	public static final String NOTIFY_IMPORT_SUBSCRIPTION_UPDATED= "NOTIFY_IMPORT_SUBSCRIPTION_UPDATED";
	public static final String NOTIFY_IMPORT_SUBSCRIPTION_COMPLETE = "NOTIFY_IMPORT_SUBSCRIPTION_COMPLETE";
	public static final String NOTIFY_UPDATE_MAPPING_DETAILS        = "NOTIFY_UPDATE_MAPPING_DETAILS";
	public static final String NOTIFY_MAPPING_DETAILS_RELOADING     = "NOTIFY_MAPPING_DETAILS_RELOADING";
	public static final String NOTIFY_MAPPING_DETAILS_APPLY_COMPLETED = "NOTIFY_MAPPING_DETAILS_APPLY_COMPLETED";
	
	public static final String NOTIFY_TABLE_MAPPINGS_MODEL_UPDATED  = "NOTIFY_TABLE_MAPPINGS_MODEL_UPDATED";
	public static final String NOTIFY_RULE_SETS_MODEL_UPDATED  = "NOTIFY_RULE_SETS_MODEL_UPDATED";

	public static final String NOTIFY_IMPORT_TABLE_ASSIGN_COMPLETE = "NOTIFY_IMPORT_TABLE_ASSIGN_COMPLETE";
	public static final String NOTIFY_IMPORT_TABLE_MAPPING_DETAILS_COMPLETE = "NOTIFY_IMPORT_TABLE_MAPPING_DETAILS_COMPLETE";
	public static final String NOTIFY_DELETE_TABLE_MAPPING_COMPLETE = "NOTIFY_DELETE_TABLE_MAPPING_COMPLETE";
	public static final String NOTIFY_IMPORT_NOTIFICATIONS_UPDATED  = "NOTIFY_IMPORT_NOTIFICATIONS_UPDATED";
	public static final String NOTIFY_IMPORT_NOTIFICATIONS_COMPLETE = "NOTIFY_IMPORT_NOTIFICATIONS_COMPLETE";
	public static final String NOTIFY_IMPORT_REFRESH_ORDER_COMPLETE = "NOTIFY_IMPORT_REFRESH_ORDER_COMPLETE";
	public static final String NOTIFY_IMPORT_RULE_SETS_COMPLETE     = "NOTIFY_IMPORT_RULE_SETS_COMPLETE";
	public static final String NOTIFY_IMPORT_LATENCY_COMPLETE       = "NOTIFY_IMPORT_LATENCY_COMPLETE";
	public static final String NOTIFY_IMPORT_TEMPORAL_TABLES_HANDLING_COMPLETE = "NOTIFY_IMPORT_TEMPORAL_TABLES_HANDLING_COMPLETE";
	public static final String NOTIFY_IMPORT_SUBSCRIPTION_USER_EXITS_COMPLETE  = "NOTIFY_IMPORT_SUBSCRIPTION_USER_EXITS_COMPLETE";
	public static final String NOTIFY_IMPORT_DATASTAGE_PROPERTIES_COMPLETE  = "NOTIFY_IMPORT_DATASTAGE_PROPERTIES_COMPLETE";
	public static final String NOTIFY_IMPORT_CLASSIC_PUBLISHER_COMPLETE  = "NOTIFY_IMPORT_CLASSIC_PUBLISHER_COMPLETE";
	public static final String NOTIFY_IMPORT_KAFKA_PROPERTIES_COMPLETE      = "NOTIFY_IMPORT_KAFKA_PROPERTIES_COMPLETE";

	public static final String NOTIFY_CLIENT_SHUTTING_DOWN          = "NOTIFY_CLIENT_SHUTTING_DOWN";	// Notifies anyone interested that the client is shutting down
	/**
	 * The value reads NOTIFY_MONITOR_CONNECTION_RESET, not the field name. Anything that compares
	 * against the literal string must use the value as written. Editing the value to match the
	 * name changes which message this constant stands for.
	 */
	public static final String NOTIFY_MONITORING_CONNECTION_RESTARTED = "NOTIFY_MONITOR_CONNECTION_RESET";	// Notify that the monitoring connection was restarted

	public static final String REQUEST_SUBSCRIPTION_INFO            = "REQUEST_SUBSCRIPTION_INFO";
	public static final String NOTIFY_IMPORT_TABLE_REPLICATION_METHOD_UPDATED   = "NOTIFY_IMPORT_TABLE_REPLICATION_METHOD_UPDATED";
	public static final String NOTIFY_SUBSCRIPTION_STATISTICS_COLLECTION_CHANGED = "NOTIFY_SUBSCRIPTION_STATISTICS_COLLECTION_CHANGED";
	/**
	 * The value contains _JOB_, which the name leaves out. Code matching on the string must use
	 * the value, not a string built from the field name.
	 */
	public static final String NOTIFY_GET_TABLE_MAPPINGS_COMPLETE   = "NOTIFY_GET_TABLE_MAPPINGS_JOB_COMPLETE";
	public static final String NOTIFY_UPGRADE_SUBSCRIPTIONS_COMPLETE = "NOTIFY_UPGRADE_SUBSCRIPTIONS_COMPLETE";
	public static final String NOTIFY_TRANSFER_BOOKMARKS_COMPLETE   = "NOTIFY_TRANSFER_BOOKMARKS_COMPLETE";

	public static final String REQUEST_START_TIMEOUT                = "REQUEST_START_TIMEOUT";
	public static final String NOTIFY_END_TIMEOUT                   = "NOTIFY_END_TIMEOUT";
	public static final String REQUEST_TIMEOUT_DISCONNECT           = "REQUEST_TIMEOUT_DISCONNECT";

	public static final String NOTIFY_REFRESH_RELATED_SUBSCRIPTIONS = "NOTIFY_REFRESH_RELATED_SUBSCRIPTIONS";
	public static final String NOTIFY_TABLE_SELECTION_CHANGED       = "NOTIFY_TABLE_SELECTION_CHANGED";
	public static final String NOTIFY_RELATED_SUBSCRIPTIONS_LOADED  = "NOTIFY_RELATED_SUBSCRIPTIONS_LOADED";
	public static final String NOTIFY_RELATED_SUBSCRIPTION_UPDATED  = "NOTIFY_RELATED_SUBSCRIPTION_UPDATED";

	public static final String REQUEST_ASSIGN_XML_MESSAGE           = "REQUEST_ASSIGN_XML_MESSAGE";
	public static final String NOTIFY_XML_MESSAGE_ASSIGNED          = "NOTIFY_XML_MESSAGE_ASSIGNED";
	public static final String REQUEST_GET_TABLE_MAPPINGS_WITH_XML = "REQUEST_GET_TABLE_MAPPINGS_WITH_XML";
	public static final String REQUEST_DEASSIGN_XML_MESSAGE         = "REQUEST_DEASSIGN_XML_MESSAGE";
	public static final String NOTIFY_XML_MESSAGE_DEASSIGNED        = "NOTIFY_XML_MESSAGE_DEASSIGNED";
	public static final String NOTIFY_DELETE_XML_MESSAGE_COMPLETE   = "NOTIFY_DELETE_XML_MESSAGE_COMPLETE";
	public static final String REQUEST_GET_SELECT_COLUMNS           = "REQUEST_GET_SELECT_COLUMNS";
	public static final String NOTIFY_GET_SELECT_COLUMNS            = "NOTIFY_GET_SELECT_COLUMNS";
	public static final String REQUEST_SET_SOURCE_COLUMN_ALIASES    = "REQUEST_SET_SOURCE_COLUMN_ALIASES";
	public static final String NOTIFY_SET_SOURCE_COLUMN_ALIASES     = "NOTIFY_SET_SOURCE_COLUMN_ALIASES";
	public static final String REQUEST_GET_ACCESS_DATASTORES        = "REQUEST_GET_ACCESS_DATASTORES";
	/**
	 * The START_ form and the plain NOTIFY_GET_ACCESS_DATASTORES below are separate values.
	 * Neither is a prefix of the other, so each must be matched on its own.
	 */
	public static final String NOTIFY_START_GET_ACCESS_DATASTORES   = "NOTIFY_START_GET_ACCESS_DATASTORES";
	public static final String NOTIFY_GET_ACCESS_DATASTORES         = "NOTIFY_GET_ACCESS_DATASTORES";
	public static final String REQUEST_GET_ACCESS_USERS             = "REQUEST_GET_ACCESS_USERS";
	/**
	 * As with the datastore pair above, the START_ value and NOTIFY_GET_ACCESS_USERS are separate
	 * strings that must be matched on their own.
	 */
	public static final String NOTIFY_START_GET_ACCESS_USERS        = "NOTIFY_START_GET_ACCESS_USERS";
	public static final String NOTIFY_GET_ACCESS_USERS              = "NOTIFY_GET_ACCESS_USERS";

	public static final String REQUEST_GET_ACCESS_CONTROL_BY_DATASTORE = "REQUEST_GET_ACCESS_CONTROL_BY_DATASTORE";
	public static final String NOTIFY_GET_ACCESS_CONTROL_BY_DATASTORE = "NOTIFY_GET_ACCESS_CONTROL_BY_DATASTORE";
	public static final String REQUEST_GET_ACCESS_CONTROL_BY_USER   = "REQUEST_GET_ACCESS_CONTROL_BY_USER";
	public static final String NOTIFY_GET_ACCESS_CONTROL_BY_USER    = "NOTIFY_GET_ACCESS_CONTROL_BY_USER";

	public static final String REQUEST_DELETE_ACCESS_CONTROL        = "REQUEST_DELETE_ACCESS_CONTROL";
	public static final String NOTIFY_ACCESS_CONTROL_DELETED        = "NOTIFY_ACCESS_CONTROL_DELETED";
	public static final String NOTIFY_DELETE_ACCESS_CONTROL_COMPLETE = "NOTIFY_DELETE_ACCESS_CONTROL_COMPLETE";

	public static final String REQUEST_MODIFY_ACCESS_CONTROL        = "REQUEST_MODIFY_ACCESS_CONTROL";
	public static final String NOTIFY_ACCESS_CONNECTION_CHANGED     = "NOTIFY_ACCESS_CONNECTION_CHANGED";

	public static final String REQUEST_ADD_NEW_ACCESS_USER          = "REQUEST_ADD_NEW_ACCESS_USER";
	public static final String NOTIFY_NEW_ACCESS_USER_ADDED         = "NOTIFY_NEW_ACCESS_USER_ADDED";
	public static final String REQUEST_COPY_ACCESS_USER             = "REQUEST_COPY_ACCESS_USER";
	public static final String REQUEST_MODIFY_ACCESS_USER           = "REQUEST_MODIFY_ACCESS_USER";
	public static final String REQUEST_DELETE_ACCESS_USER           = "REQUEST_DELETE_ACCESS_USER";
	public static final String NOTIFY_ACCESS_USER_DELETED           = "NOTIFY_ACCESS_USER_DELETED";
	public static final String REQUEST_ACCESS_USER_CHANGE_ROLE      = "REQUEST_ACCESS_USER_CHANGE_ROLE";

	public static final String REQUEST_ADD_DATASTORE_CONNECTION     = "REQUEST_ADD_DATASTORE_CONNECTION";
	public static final String NOTIFY_ADD_DATASTORE_CONNECTION      = "NOTIFY_ADD_DATASTORE_CONNECTION";
	public static final String REQUEST_EDIT_DATASTORE_CONNECTION    = "REQUEST_EDIT_DATASTORE_CONNECTION";
	public static final String NOTIFY_EDIT_DATASTORE_CONNECTION     = "NOTIFY_EDIT_DATASTORE_CONNECTION";

	public static final String REQUEST_GET_ACCESS_SECURITY_POLICY   = "REQUEST_GET_ACCESS_SECURITY_POLICY";
	public static final String REQUEST_SET_ACCESS_SECURITY_POLICY   = "REQUEST_SET_ACCESS_SECURITY_POLICY";
	public static final String NOTIFY_ACCESS_SECURITY_POLICY_LOADED = "NOTIFY_ACCESS_SECURITY_POLICY_LOADED";

	public static final String REQUEST_GET_ACCESS_REPORT            = "REQUEST_GET_ACCESS_REPORT";
	public static final String NOTIFY_ACCESS_REPORT_LOADED          = "NOTIFY_ACCESS_REPORT_LOADED";

	public static final String REQUEST_CLEAR_ACCESS_LOG             = "REQUEST_CLEAR_ACCESS_LOG";
	public static final String NOTIFY_ACCESS_LOG_CLEARED            = "NOTIFY_ACCESS_LOG_CLEARED";

	public static final String REQUEST_RESET_EVENT_STATISTICS       = "REQUEST_RESET_EVENT_STATISTICS";
	public static final String NOTIFY_RESET_EVENT_STATISTICS        = "NOTIFY_RESET_EVENT_STATISTICS";

	public static final String REQUEST_GET_ACCESS_SERVER_DEBUG_OPTIONS = "REQUEST_GET_ACCESS_SERVER_DEBUG_OPTIONS";
	public static final String NOTIFY_GET_ACCESS_SERVER_DEBUG_OPTIONS = "NOTIFY_GET_ACCESS_SERVER_DEBUG_OPTIONS";
	public static final String REQUEST_SET_ACCESS_SERVER_DEBUG_OPTIONS = "REQUEST_SET_ACCESS_SERVER_DEBUG_OPTIONS";
	public static final String NOTIFY_SET_ACCESS_SERVER_DEBUG_OPTIONS = "NOTIFY_SET_ACCESS_SERVER_DEBUG_OPTIONS";
	public static final String REQUEST_COLLECT_DIAGNOSTICS          = "REQUEST_COLLECT_DIAGNOSTICS";
    /**
     * REQUEST_COLLECT_DIAGNOSTICS is a prefix of this value. A prefix test such as startsWith
     * would match both, so only an exact comparison tells the two requests apart.
     */
    public static final String REQUEST_COLLECT_DIAGNOSTICS_FULL     = "REQUEST_COLLECT_DIAGNOSTICS_FULL";
	public static final String NOTIFY_COLLECT_DIAGNOSTICS           = "NOTIFY_COLLECT_DIAGNOSTICS";
	public static final String REQUEST_TRANSFER_FILE                = "REQUEST_TRANSFER_FILE";
	public static final String NOTIFY_TRANSFER_FILE                 = "NOTIFY_TRANSFER_FILE";

	public static final String REQUEST_MODIFY_SUBSCRIPTION_LOCK     = "REQUEST_MODIFY_SUBSCRIPTION_LOCK";
	public static final String NOTIFY_SUBSCRIPTION_LOCK_MODIFIED    = "NOTIFY_SUBSCRIPTION_LOCK_MODIFIED";

	/**
	 * This UNSOLICITED_ constant is paired with a NOTIFY_ constant for the same change, as are the
	 * table status, table structure and table statistics ones below. The two values in each pair
	 * differ, so one cannot stand in for the other.
	 */
	public static final String UNSOLICITED_SUBSCRIPTION_LOCK_CHANGED = "UNSOLICITED_SUBSCRIPTION_LOCK_CHANGED";
	public static final String NOTIFY_UNSOLICITED_SUBSCRIPTION_LOCK_CHANGED = "NOTIFY_UNSOLICITED_SUBSCRIPTION_LOCK_CHANGED";
	
	public static final String UNSOLICITED_TABLE_STATUS_CHANGED 	= "UNSOLICITED_TABLE_STATUS_CHANGED";
	/**
	 * The value contains UNSOLICITED_ but the name does not. It is still distinct from
	 * UNSOLICITED_TABLE_STATUS_CHANGED above, because this value starts with NOTIFY_ and that one
	 * does not.
	 */
	public static final String NOTIFY_TABLE_STATUS_CHANGED      	= "NOTIFY_UNSOLICITED_TABLE_STATUS_CHANGED";

	public static final String UNSOLICITED_TABLE_STRUCTURE_CHANGED 	= "UNSOLICITED_TABLE_STRUCTURE_CHANGED";
	public static final String NOTIFY_TABLE_STRUCTURE_CHANGED      	= "NOTIFY_TABLE_STRUCTURE_CHANGED";

	public static final String UNSOLICITED_TABLE_STATISTICS_STATUS_CHANGED = "UNSOLICITED_TABLE_STATISTICS_STATUS_CHANGED";
	public static final String NOTIFY_TABLE_STATISTICS_STATUS_CHANGED      = "NOTIFY_TABLE_STATISTICS_STATUS_CHANGED";
	
	/**
	 * Unlike the UNSOLICITED_ constants above, this one has no NOTIFY_ counterpart in this
	 * interface.
	 */
	public static final String UNSOLICITED_MODEL_CHANGED 	= "UNSOLICITED_MODEL_CHANGED";

	public static final String NOTIFY_NOTIFICATION_ADDED            = "NOTIFY_NOTIFICATION_ADDED";
	/**
	 * The name is plural but the value is singular, NOTIFY_NOTIFICATION_CLEARED. It differs from
	 * NOTIFY_NOTIFICATION_ADDED only in the last word.
	 */
	public static final String NOTIFY_NOTIFICATIONS_CLEARED         = "NOTIFY_NOTIFICATION_CLEARED";

	public static final String REQUEST_SUBSCRIPTION_LOCK_HISTORY  = "REQUEST_SUBSCRIPTION_LOCK_HISTORY";
	public static final String NOTIFY_SUBSCRIPTION_LOCK_HISTORY_LOADED = "NOTIFY_SUBSCRIPTION_LOCK_HISTORY_LOADED";
	public static final String NOTIFY_SUBSCRIPTION_UPDATED			= "NOTIFY_SUBSCRIPTION_UPDATED";
	public static final String NOTIFY_SUBSCRIPTION_SELECTED			= "NOTIFY_SUBSCRIPTION_SELECTED";

	public static final String REQUEST_GET_SUBSCRIPTION_LOCKS		= "REQUEST_GET_SUBSCRIPTION_LOCKS";
	public static final String NOTIFY_GET_SUBSCRIPTION_LOCKS_LOADED	= "NOTIFY_GET_SUBSCRIPTION_LOCKS_LOADED";

	public static final String REQUEST_SET_PARTITION_REFRESH_SQL		= "REQUEST_SET_PARTITION_REFRESH_SQL";
	public static final String NOTIFY_PARTITION_REFRESH_SQL_SET	    = "NOTIFY_PARTITION_REFRESH_SQL_SET";
	
	public static final String REQUEST_VERIFY_PARTITION_REFRESH_SQL = "REQUEST_VERIFY_PARTITION_REFRESH_SQL";
	public static final String NOTIFY_PARTITION_REFRESH_SQL_VERIFIED	= "NOTIFY_PARTITION_REFRESH_SQL_VERIFIED";
	
	public static final String REQUEST_GET_PARTITION_REFRESH_SQL		= "REQUEST_GET_PARTITION_REFRESH_SQL";
	public static final String NOTIFY_PARTITION_REFRESH_SQL_LOADED	= "NOTIFY_PARTITION_REFRESH_SQL_LOADED";

	public static final String REQUEST_GET_RULESETS                     = "REQUEST_GET_RULESETS";
}
