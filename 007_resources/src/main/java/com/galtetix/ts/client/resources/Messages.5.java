package com.galtetix.ts.client.resources;

import org.eclipse.osgi.util.NLS;

/**
 * Each public static String field here is filled in by the Eclipse NLS mechanism. It matches the
 * field name to a key of the same spelling in a properties bundle and assigns the text by
 * reflection. So a field is a lookup key as much as a constant. Renaming one without renaming its
 * property key leaves the field with a missing-message placeholder instead of real text. A key
 * that has no field is reported as unused.
 */
public class Messages extends NLS {

	/**
	 * These fields must stay public, static, non-final Strings. NLS cannot assign a final field,
	 * so making one final would leave it without its text. Because the fields are mutable globals,
	 * any assignment at runtime changes the text for every caller in the client.
	 */
	public static String LOADING_TABLE_MAPPINGS_PROGRESS;
	public static String MAPPING_DETAILS_RELOADING;
	public static String MAPPING_DETAILS_RELOAD_COMPLETE;
	public static String JOB_LOADING;
	public static String JOB_LOADING_ALARMS;
	public static String JOB_UPDATE_CLASSIC_PUBLISHER;
	public static String JOB_PREPARE_FOR_COPY;
	public static String JOB_PREPARE_FOR_PROMOTION;
	public static String JOB_IMPORTING_SUBSCRIPTION;
	/**
	 * The _PARTIAL and _PARTIAL_RULE_SETS names differ only by suffix. Each is its own key and
	 * needs its own entry in the bundle.
	 */
	public static String JOB_IMPORTING_SUBSCRIPTION_PARTIAL;
	public static String JOB_COPYING_SUBSCRIPTION_PARTIAL_RULE_SETS;
	public static String JOB_PROMOTING_SUBSCRIPTION_PARTIAL_RULE_SETS;
	public static String JOB_PROMOTING_SUBSCRIPTIONS;
	public static String JOB_EXPORT_SUBSCRIPTIONS;
	public static String JOB_IMPORT_SUBSCRIPTIONS;
	public static String JOB_IMPORTING_SUBSCRIPTION_PARTIAL_RULE_SETS;
	public static String JOB_PROMOTING_SUBSCRIPTION_PARTIAL;
	public static String JOB_LOADING_SUBSCRIPTIONS;
	public static String JOB_LOADING_SUBSCRIPTION_DETAILS;
	public static String JOB_LOADING_MAPPING_DETAILS;
	public static String JOB_LOADING_TABLE_MAPPINGS;
	public static String JOB_LOADING_TABLES_TITLE;
	public static String JOB_UPDATE_NOTIFICATIONS;
	public static String JOB_UPDATE_LATENCY;
	public static String JOB_UPDATE_REFRESH_ORDER;
	public static String JOB_UPDATE_RULE_SETS;
	public static String JOB_UPDATE_KAFKA_PROPERTIES;
	public static String JOB_UPDATE_CATALOG;
	public static String JOB_UPDATE_SUBSCRIPTION_USER_EXITS;
	public static String JOB_UPDATE_DATASTAGE_PROPERTIES;

	public static String LOCKING_MENU;

	// used for the kafka user exits
	/*** Begin kafka messages **/
	public static String KAFKA_PROPERTIES_DIALOG_TITLE;
	/**
	 * The Kafka begin/end markers only group the fields for reading. NLS matches by name, so
	 * moving a field in or out of this block has no effect on what it resolves to.
	 */
	public static String KAFKA_PROPERTIES_INTRO;
	public static String KAFKA_PROPERTIES_ZOOKEEPER_SERVER;
	public static String KAFKA_PROPERTIES_REST_SERVER;
	public static String KAFKA_PROPERTIES_SERVER_DETAILS;

	/*** End kafka messages **/

	public static String LATENCY_ALERTS_PROBLEM_REQUIRED;
	public static String LATENCY_ALERTS_INVALID_PROBLEM;
	public static String LATENCY_ALERTS_INVALID_WARNING_PROBLEM;
	public static String LATENCY_ALERTS_INVALID_WARNING;
	public static String LATENCY_ALERTS_INVALID_PROBLEM_WARNING;
	public static String LATENCY_ALERTS_OPTION_NOT_ALLOWED;
	public static String LATENCY_ALERTS_TITLE;
	public static String LATENCY_ALERTS_ACTION_TEXT;
	public static String LATENCY_ALERTS_ACTION_TOOLTIP;
	public static String LATENCY_ALERTS_ENABLE_ALERTS;
	public static String LATENCY_ALERTS_PROBLEM_THRESHOLD;
	public static String LATENCY_ALERTS_WARNING_THRESHOLD;
	public static String LATENCY_ALERTS_EDIT_NOTIFICATION;
	public static String LATENCY_ALERTS_NOTIFICATION;
	public static String LATENCY_ALERTS_INTRODUCTION;

	// Latency Details View
	public static String LATENCY_DETAIL_NORMAL;
	public static String LATENCY_DETAIL_WARNING;
	public static String LATENCY_DETAIL_PROBLEM;
	public static String LATENCY_DETAIL_NORMAL_PERCENT;
	public static String LATENCY_DETAIL_WARNING_PERCENT;
	public static String LATENCY_DETAIL_PROBLEM_PERCENT;

	public static String LAST_APPLY_NOT_AVAILABLE;
	public static String LOGIN_LAST_TIME;

	public static String LOGIN_DIALOG_TITLE;
	public static String LOGIN_DIALOG_USERNAME;
	public static String LOGIN_DIALOG_PASSWORD;
	public static String LOGIN_DIALOG_SERVERNAME;
	public static String LOGIN_DIALOG_PORTNUMBER;
	/**
	 * The ERROR, WARNING and INVALID variants are separate keys. Merging or dropping one means
	 * every reference to it must change at the same time, or compilation fails.
	 */
	public static String LOGIN_DIALOG_PORT_ERROR;
	public static String LOGIN_DIALOG_PORT_WARNING;
	public static String LOGIN_DIALOG_PORT_INVALID;
	public static String LOGIN_DIALOG_VALIDATION_USER_NAME;
	public static String LOGIN_DIALOG_VALIDATION_PORT_NUMBER;

	public static String LOGIN_ACTION_TEXT;
	public static String LOGOUT_ACTION_TEXT;
	public static String LOGOUT_SAVE_CHANGES_TITLE;
	public static String LOGIN_LOGIN;

	public static String LOGIN_RETRY_PROMPT_TITLE;
	public static String LOGIN_RETRY_PROMPT;
	public static String LOGIN_RETRY_UNKNOWN_ERROR;
	public static String LOGIN_RETRY_MISSING_INFO;

	/**
	 * The plural and singular forms are distinct keys. Each needs its own bundle entry, even if
	 * the wording is close.
	 */
	public static String LOGIN_UNSUCCESSFUL_ATTEMPTS;
	public static String LOGIN_UNSUCCESSFUL_ATTEMPT;

	public static String LDAP_CONTRIBUTION_TOOLTIP;

	public static String MAPPING_DETAILS_START_REFRESH_WITH_UNSAVED_CHANGES;
	public static String MAPPING_DETAILS_START_MIRRORING_WITH_UNSAVED_CHANGES;
	public static String MAPPING_DETAILS_START_MIRROR_SCHEDULED_END_WITH_UNSAVED_CHANGES;
	public static String LOAD_SOURCE_TABLES_TITLE;
	public static String MAPPING_DETAILS_FLAT_FILE_LOCATION_TAB;
	public static String MAPPING_DETAILS_DIRECT_CONNECT_TAB;
	public static String MAPPING_DETAILS_HADOOP_TAB;
	public static String MAPPING_DETAILS_CLOUDANT_TAB;
	public static String MAPPING_DETAILS_HADOOP_WEB_HDFS_TAB;
	public static String MAPPING_DETAILS_KAFKA;
	public static String MAPPING_DETAILS_AVAILABILITY;
	public static String MAPPING_DETAILS_PROGRESS;

	// Context menu
	public static String MAPPING_DETAILS_RELOAD;
	public static String MAPPING_DETAILS_LOAD_LINK_TEXT;

	// Encoding
	// Errors
	public static String MAPPING_DETAILS_ERROR_COLUMN_ENCODING;

	public static String MAPPING_DETAILS_USER_EXIT_STANDARD_TEXT;
	public static String MAPPING_DETAILS_USER_EXIT_STORED_PROCEDURE_TEXT;
	/**
	 * DEPRECATED here is only part of the key name. The field is still loaded and usable like any
	 * other.
	 */
	public static String MAPPING_DETAILS_USER_EXIT_DEPRECATED_STORED_PROCEDURE_TEXT;
	public static String MAPPING_DETAILS_USER_EXIT_C_DLL_TEXT;
	public static String MAPPING_DETAILS_USER_EXIT_IDISPATCH_TEXT;
	public static String MAPPING_DETAILS_USER_EXIT_JAVA_CLASS_TEXT;
	public static String MAPPING_DETAILS_USER_EXIT_CSHARED_LIBRARY_TEXT;
	public static String MAPPING_DETAILS_USER_EXITS_CONFIGURATION;

	public static String MAPPING_DETAILS_USER_EXITS_DB_OWNER;
	public static String MAPPING_DETAILS_USER_EXITS_DLL_NAME;
	public static String MAPPING_DETAILS_USER_EXITS_UPDATE_ALL_COLUMNS;
	public static String MAPPING_DETAILS_USER_EXITS_CREATE_TABLES_TEXT;
	public static String MAPPING_DETAILS_USER_EXITS_RETRIEVE_CURRENT_VALUES;
	public static String MAPPING_DETAILS_USER_EXITS_SCHEMA;
	public static String MAPPING_DETAILS_USER_EXITS_CLOUDANT_DATABASE;
	public static String MAPPING_DETAILS_USER_EXITS_EVENTS;
	public static String MAPPING_DETAILS_USER_EXITS_EVENTS_TEXT;
	public static String MAPPING_DETAILS_USER_EXITS_EVENTS_PROGRAM_NAME;
	public static String MAPPING_DETAILS_USER_EXITS_EVENTS_PROGRAM_TEXT;
	public static String MAPPING_DETAILS_USER_EXITS_EVENTS_PARAMETERS;
	public static String MAPPING_DETAILS_USER_EXITS_EVENTS_PARAMETERS_TEXT;
	public static String MAPPING_DETAILS_USER_EXITS_EVENTS_TS_OPERATION;
	public static String MAPPING_DETAILS_USER_EXITS_EVENTS_BEFORE;
	public static String MAPPING_DETAILS_USER_EXITS_EVENTS_AFTER;
	public static String MAPPING_DETAILS_USER_EXITS_EVENTS_BEFORE_INSERT;
	public static String MAPPING_DETAILS_USER_EXITS_EVENTS_BEFORE_UPDATE;
	public static String MAPPING_DETAILS_USER_EXITS_EVENTS_BEFORE_DELETE;
	public static String MAPPING_DETAILS_USER_EXITS_EVENTS_BEFORE_REFRESH;
	public static String MAPPING_DETAILS_USER_EXITS_EVENTS_BEFORE_CLEAR;
	public static String MAPPING_DETAILS_USER_EXITS_EVENTS_AFTER_INSERT;
	public static String MAPPING_DETAILS_USER_EXITS_EVENTS_AFTER_UPDATE;
	public static String MAPPING_DETAILS_USER_EXITS_EVENTS_AFTER_DELETE;
	public static String MAPPING_DETAILS_USER_EXITS_EVENTS_AFTER_REFRESH;
	public static String MAPPING_DETAILS_USER_EXITS_EVENTS_AFTER_CLEAR;
	public static String MAPPING_DETAILS_USER_EXITS_EVENTS_INSERT;
	public static String MAPPING_DETAILS_USER_EXITS_EVENTS_UPDATE;
	public static String MAPPING_DETAILS_USER_EXITS_EVENTS_DELETE;
	public static String MAPPING_DETAILS_USER_EXITS_EVENTS_REFRESH;
	public static String MAPPING_DETAILS_USER_EXITS_EVENTS_TRUNCATE;
	public static String MAPPING_DETAILS_USER_EXITS_EVENTS_STORED_PROCEDURES_TEXT;
	public static String MAPPING_DETAILS_USER_EXITS_EVENTS_STORED_PROCEDURES_NAMES;
	public static String MAPPING_DETAILS_USER_EXITS_EVENTS_FUNCTION_NAMES;
	public static String MAPPING_DETAILS_USER_EXITS_EVENTS_FUNCTION_NAMES_TEXT;
	public static String MAPPING_DETAILS_USER_EXITS_EVENTS_LOAD_MODULE_NAME;
	public static String MAPPING_DETAILS_USER_EXITS_EVENTS_LOAD_MODULE_TEXT;
	public static String MAPPING_DETAILS_USER_EXITS_JAVA_CLASS_NAME;
	public static String MAPPING_DETAILS_USER_EXITS_JAVA_CLASS_PARAMETER;
	public static String MAPPING_DETAILS_USER_EXITS_JAVA_CLASS_BEFORE;
	public static String MAPPING_DETAILS_USER_EXITS_JAVA_CLASS_AFTER;
	public static String MAPPING_DETAILS_USER_EXITS_JAVA_CLASS_CHECK_TOOLTIP_TEXT;
	public static String MAPPING_DETAILS_USER_EXITS_JAVA_CLASS_CHECK_SELECTED;
	public static String MAPPING_DETAILS_USER_EXITS_JAVA_CLASS_UNCHECK_TOOLTIP_TEXT;
	public static String MAPPING_DETAILS_USER_EXITS_JAVA_CLASS_UNCHECK_SELECTED;
	public static String MAPPING_DETAILS_USER_EXITS_JAVA_CLASS_TOGGLE_TOOLTIP_TEXT;
	public static String MAPPING_DETAILS_USER_EXITS_JAVA_CLASS_TOGGLE_SELECTED;
	public static String MAPPING_DETAILS_USER_EXITS_FILE_PATH;
	public static String MAPPING_DETAILS_USER_EXITS_TABLE_IMAGE_TEXT;
	public static String MAPPING_DETAILS_USER_EXITS_TABLE_IMAGE_BEFORE;
	public static String MAPPING_DETAILS_USER_EXITS_TABLE_IMAGE_UPDATE;
	public static String MAPPING_DETAILS_USER_EXITS_TABLE_IMAGE_KEY;
	public static String MAPPING_DETAILS_USER_EXITS_TABLE_IMAGE_JOURNAL;
	public static String MAPPING_DETAILS_USER_EXITS_CLOUDANT_DATABASE_WARNING;
	public static String MAPPING_DETAILS_USER_EXITS_CLOUDANT_DATABASE_ERROR;
	// Event Publisher
	public static String MAPPING_DETAILS_EVENT_PUBLISHER;

	/**
	 * _WARNING_ITSELF and _WARNING are separate keys, even though one name is a prefix of the
	 * other. NLS matches whole names, not prefixes.
	 */
	public static String MAPPING_DETAILS_USER_EXITS_CLOUDANT_PARENT_TABLE_WARNING_ITSELF;
	public static String MAPPING_DETAILS_USER_EXITS_CLOUDANT_PARENT_TABLE_WARNING;
	public static String MAPPING_DETAILS_ERROR_USER_EXIT_INFORMATION;
	public static String MAPPING_DETAILS_ERROR_VERIFYING_XML;
	public static String MAPPING_DETAILS_ERROR_USER_EXIT;

	public static String MAPPING_DETAILS_REVERT;
	public static String MAPPING_DETAILS_APPLY;
	public static String MAPPING_DETAILS_COLUMN_MAPPINGS;
	public static String MAPPING_DETAILS_FILTERING;
	public static String MAPPING_DETAILS_TAB_OPERATION;
	public static String MAPPING_DETAILS_CONFLICT_HANDLING;
	public static String MAPPING_DETAILS_ENCODING;
	public static String MAPPING_DETAILS_USER_EXITS;
	public static String MAPPING_DETAILS_UNSAVED_CHANGES_TEXT;
	public static String MAPPING_DETAILS_UNSAVED_CHANGES_TEXT_MANY;
	public static String MAPPING_DETAILS_COLUMN_MAPPING_MODEL_SQL_ERROR_TITLE;
	public static String MAPPING_DETAILS_COLUMN_MAPPING_MODEL_SQL_ERROR_MESSAGE;

	public static String MAPPING_DETAILS_ERROR_ENCODING;

	// Column Selection
	public static String MAPPING_DETAILS_ERROR_COLUMN_SELECTION;
	public static String MAPPING_DETAILS_ERROR_UPDATING_COLUMN_SELECTION;

	// Column Mappings
	public static String MAPPING_DETAILS_ERROR_COLUMN_MAPPINGS;
	public static String MAPPING_DETAILS_ERROR_UPDATING_COLUMN_MAPPINGS;
	public static String MAPPING_DETAILS_ASSIGN_SOURCE_TABLE;
	public static String MAPPING_DETAILS_DEASSIGN_SOURCE_TABLE;
	public static String MAPPING_DETAILS_DEASSIGN_ASSIGN_SOURCE_TABLE;
	public static String MAPPING_DETAILS_SEND_REQUEST;

	// Column Mapping Save
	public static String MAPPING_DETAILS_ERROR_XML;
	public static String MAPPING_DETAILS_APPLY_INIT_MESSAGE;
	public static String MAPPING_DETAILS_APPLY_DESCRIBE;
	public static String MAPPING_DETAILS_APPLY_SAVE_CLASSIC_PUBLISHER;
	public static String MAPPING_DETAILS_APPLY_SAVE_SOURCE_COLUMNS;
	public static String MAPPING_DETAILS_APPLY_RELOAD_SOURCE_MAPPING;
	public static String MAPPING_DETAILS_APPLY_SAVE_TARGET_COLUMNS;
	public static String MAPPING_DETAILS_APPLY_RELOAD_CLASSIC_PUBLISHER;
	public static String MAPPING_DETAILS_APPLY_RELOAD_SOURCE_COLUMNS;
	public static String MAPPING_DETAILS_APPLY_RELOAD_TARGET_COLUMNS;
	public static String MAPPING_DETAILS_APPLY_RELOAD_TARGET_TABLE_INDEX;
	public static String MAPPING_DETAILS_APPLY_COMPLETED;
	public static String MAPPING_DETAILS_ERROR_INDEX;
	public static String MAPPING_DETAILS_ERROR_MAPPING;

	// Kafka Mapping Details verifications and modifications
	public static String MAPPING_DETAILS_ERROR_UPDATING_KAFKA_KEY_COLUMNS;

	// Encoding Error messages
	public static String MAPPING_DETAILS_ENCODING_MBCS_CONVERT;
	public static String MAPPING_DETAILS_ERROR_UPDATING_MBCS;
	public static String MAPPING_DETAILS_ERROR_UPDATING_CHARACTER_HANDLING;
	public static String MAPPING_DETAILS_ERROR_UPDATING_SOURCE_COLUMN_ENCODINGS;
	public static String MAPPING_DETAILS_ERROR_UPDATING_TARGET_COLUMN_ENCODINGS;

	// Target Availability Error messages
	public static String MAPPING_DETAILS_ERROR_CDR;
	public static String MAPPING_DETAILS_ERROR_VERIFYING_TARGET_EXPRESSION;
	public static String MAPPING_DETAILS_ERROR_ROW_FILTERING;
	public static String MAPPING_DETAILS_ERROR_DEASSIGNING;
	public static String MAPPING_DETAILS_ERROR_AVAILABILITY_PROPERTIES;
	public static String MAPPING_DETAILS_ERROR_STORED_PROCS;
	public static String MAPPING_DETAILS_ERROR_TRUNCATE_SQL;
	public static String MAPPING_DETAILS_ERROR_UPDATING_TARGET_AVAILABILITY_PROPERTIES;
	public static String MAPPING_DETAILS_ERROR_UPDATING_ROW_FILTER;
	public static String MAPPING_DETAILS_ERROR_UPDATING_SQL;
	public static String MAPPING_DETAILS_ERROR_UPDATING_VALUE_TRANSLATION;
	public static String MAPPING_DETAILS_ERROR_VERIFYING_ROW_SELECTION;
	public static String MAPPING_DETAILS_ERROR_VERIFYING_TARGET_ROW_SELECTION;
	public static String MAPPING_DETAILS_ERROR_TRANSLATIONS;
	public static String MAPPING_DETAILS_ERROR_ROW_IDENTIFIER;
	public static String MAPPING_DETAILS_ERROR_UPDATING_ROW_IDENTIFIER;
	public static String MAPPING_DETAILS_ERROR_UPDATING_CONFLICT_RESOLUTION;
	public static String MAPPING_DETAILS_ERROR_MEMBER_IDENTIFIER;
	public static String MAPPING_DETAILS_ERROR_VERIFYING_MEMBER_IDENTIFIER;

	// Member Operation Tab
	public static String MAPPING_DETAILS_ERROR_UPDATING_MEMBER_IDENTIFIERS;
	public static String MAPPING_DETAILS_OPERATION_TABLE_LEVEL_OPERATION;
	public static String MAPPING_DETAILS_OPERATION_TABLE_LEVEL_OPERATION_TEXT;
	public static String MAPPING_DETAILS_OPERATION_ROW_LEVEL_OPERATION;
	public static String MAPPING_DETAILS_OPERATION_ON_INSERT;
	public static String MAPPING_DETAILS_OPERATION_ON_UPDATE;
	public static String MAPPING_DETAILS_OPERATION_ON_DELETE;
	public static String MAPPING_DETAILS_OPERATION_ON_CLEAR;
	public static String MAPPING_DETAILS_OPERATION_ADDITIONAL_SQL;
	public static String MAPPING_DETAILS_OPERATION_EDITOR;
	public static String MAPPING_DETAILS_OPERATION_MEMBER_IDENTIFIERS;

	/**
	 * The digit suffixes are part of the key. The bundle must hold LOG_CHANGED1, LOG_CHANGED2 and
	 * LOG_CHANGED3 spelled exactly this way, or the field gets a placeholder.
	 */
	public static String MAPPING_DETAILS_OPERATION_LOG_CHANGED1;
	public static String MAPPING_DETAILS_OPERATION_LOG_CHANGED2;
	public static String MAPPING_DETAILS_OPERATION_LOG_CHANGED3;

	public static String MAPPING_DETAILS_USER_EXIT_TYPE;

	// used for derived columns
	public static String MAPPING_DETAILS_ERROR_LOADING_DERIVED_COLUMNS;
	public static String MAPPING_DETAILS_ERROR_VERIFYING_DERIVED_COLUMN;
	public static String MAPPING_DETAILS_ERROR_SAVE_DERIVED_COLUMN;
	public static String MAPPING_DETAILS_ERROR_ADDING_DERIVED_COLUMN;
	public static String MAPPING_DETAILS_ERROR_DELETING_DERIVED_COLUMN;
	public static String MAPPING_DETAILS_ERROR_DELETE_DERIVED_COLUMN;

	public static String MAPPING_DETAILS_ERROR_UPDATING_USER_EXITS;

	/**
	 * These fields sit outside their topical groups, but that changes nothing at runtime. Lookup
	 * depends only on the name, so they can be regrouped freely as long as the names stay the
	 * same.
	 */
	public static String MAPPING_DETAILS_ERROR_UPDATING_ASSIGNMENT_KEY;
	public static String MAPPING_DETAILS_COLUMN_MAPPING_PAGE_SQL_ERROR_UPDATE_EXPRESSION;
	/**
	 * The BEFORE/AFTER × CHECK/UNCHECK/TOGGLE fields form six separate keys. Adding a seventh
	 * state means adding both a field and a bundle entry.
	 */
	public static String MAPPING_DETAILS_USER_EXITS_JAVA_CLASS_BEFORE_CHECK;
	public static String MAPPING_DETAILS_USER_EXITS_JAVA_CLASS_AFTER_CHECK;
	public static String MAPPING_DETAILS_USER_EXITS_JAVA_CLASS_BEFORE_UNCHECK;
	public static String MAPPING_DETAILS_USER_EXITS_JAVA_CLASS_AFTER_UNCHECK;
	public static String MAPPING_DETAILS_USER_EXITS_JAVA_CLASS_BEFORE_TOGGLE;
	public static String MAPPING_DETAILS_USER_EXITS_JAVA_CLASS_AFTER_TOGGLE;
	public static String MAPPING_DETAILS_COLUMN_MAPPING_DATATYPE_INCOMPATIBLE;
	public static String MAPPING_DETAILS_COLUMN_MAPPING_ENCODING_INCOMPATIBLE;
	public static String MAPPING_DETAILS_FILTERING_MODEL_SQL_ERROR_TITLE;
	public static String MAPPING_DETAILS_FILTERING_MODEL_SQL_ERROR_ENCODING_INIT;

}
