package com.galtetix.ts.client.resources;

import org.eclipse.osgi.util.NLS;

/**
 * Holds the client's user-visible text as NLS fields. Each field name is the key looked up in the
 * message properties, so renaming a field without renaming its key makes that message stop
 * resolving.
 */
public class Messages extends NLS {
	/**
	 * Every field here must stay public, static, non-final and of type String. NLS assigns the
	 * values by reflection, and a final or private field cannot be filled that way.
	 */
	public static String DATASTORE_DEBUG_ACTION_TEXT;
	public static String DATASTORE_DEBUG_ACTION_TOOLTIP;
	public static String DATASTORE_DEBUG_AUTO_SAVE;
	public static String DATASTORE_DEBUG_AUTO_SELECT;
	public static String DATASTORE_DEBUG_CATEGORY;
	public static String DATASTORE_DEBUG_CLEAR;
	public static String DATASTORE_DEBUG_CONTENT;
	public static String DATASTORE_DEBUG_DATA;
	public static String DATASTORE_DEBUG_COLUMNS_DATA_ELEMENTS;
	public static String DATASTORE_DEBUG_COLUMNS_DATA_FIELD;
	public static String DATASTORE_DEBUG_COLUMNS_INTRO;
	public static String DATASTORE_DEBUG_COLUMNS_SHOW;
	public static String DATASTORE_DEBUG_DETAILS;
	public static String DATASTORE_DEBUG_EXPORT;
	public static String DATASTORE_DEBUG_EXPORT_SETTINGS;
	public static String DATASTORE_DEBUG_JOB_NAME;
	public static String DATASTORE_DEBUG_OPTIONS_ALL_DATA;
	public static String DATASTORE_DEBUG_OPTIONS_DATA_RETENTION;
	public static String DATASTORE_DEBUG_OPTIONS_GENERAL;
	public static String DATASTORE_DEBUG_OPTIONS_MOST_RECENT_DATA;
	public static String DATASTORE_DEBUG_OPTIONS_NUMBER_OF_RECORDS;
	public static String DATASTORE_DEBUG_OPTIONS_SHOW_HIDE_DATA;
	public static String DATASTORE_DEBUG_OPTIONS_TITLE;
	public static String DATASTORE_DEBUG_REFRESH_INTERVAL;
	public static String DATASTORE_DEBUG_SHOW_OPTIONS;
	public static String DATASTORE_DEBUG_SOURCE;
	public static String DATASTORE_DEBUG_SUBSCRIPTION;
	public static String DATASTORE_DEBUG_TARGET;
	public static String DATASTORE_DEBUG_TITLE;
	public static String DATASTORE_DEBUG_UNKNOWN;
	public static String DATASTORE_DEBUG_START_COLLECTING;
	public static String DATASTORE_DEBUG_STOP_COLLECTING;
	public static String DATASTORE_CONNECTION_CONNECT;
	public static String DATASTORE_CONNECTION_CONNECTED;
	public static String DATASTORE_CONNECTION_CONNECTING;
	public static String DATASTORE_CONNECTION_CONNECTING_PROGRESS;
	public static String DATASTORE_CONNECTION_DISCONNECT;
	public static String DATASTORE_CONNECTION_FAILED;
	/**
	 * The COUNT and plain variants are separate keys, so each can be worded on its own. Callers
	 * pick one by name rather than passing a flag.
	 */
	public static String DATASTORE_CONNECTION_LOST_RECONNECTING_COUNT_TOOLTIP;
	public static String DATASTORE_CONNECTION_LOST_RECONNECTING_TOOLTIP;
	public static String DATASTORE_CONNECTION_LOST_RECONNECTING_FAILED;
	public static String DATASTORE_CONNECTION_LOST_JOB_NOT_COMPLETED;
	public static String DATASTORE_CONNECTION_NOT_CONNECTED;
	public static String DATASTORE_CONNECTION_PARAMETERS_NOTE;
	public static String DATASTORE_CONNECTION_PENDING;
	public static String DATASTORE_CONNECTION_PRERELEASE_WARNING;
	public static String DATASTORE_CONNECTION_RECONNECTING;
	/**
	 * The validation keys are looked up by name like the rest. A key with no entry in the
	 * properties gets a generic missing-message text from NLS rather than an exception, so a typo
	 * shows up on screen instead of failing at startup.
	 */
	public static String DATASTORE_CONNECTION_VALIDATION_SPECIFY_CLOUDANT_HOST;
	public static String DATASTORE_CONNECTION_VALIDATION_SPECIFY_CLOUDANT_USERNAME;
	public static String DATASTORE_CONNECTION_VALIDATION_SPECIFY_CLOUDANT_PASSWORD;
	public static String DATASTORE_CONNECTION_VALIDATION_SPECIFY_JOB_NAME;
	public static String DATASTORE_CONNECTION_VALIDATION_SPECIFY_PROJECT_NAME;
	public static String DATASTORE_CONNECT_DIALOG_TITLE;
	public static String DATASTORE_CONNECT_ACTION_TEXT;
	public static String DATASTORE_CONNECT_ACTION_TOOLTIP;
	public static String DATASTORE_CONNECT_ERROR_CLASSIC_HOMOGENEOUS_REPL;
	public static String DATASTORE_CONNECT_FAILED;
	public static String DATASTORE_CONNECT_FAILED_INFO;
	public static String DATASTORE_CONNECT_FAILED_TOOLTIP;
	public static String DATASTORE_AUTO_CONNECT_FAILED_INFO;
	public static String DATASTORE_DISCONNECT_PROGRESS;
	public static String DATASTORE_DISCONNECT_START;
	public static String DATASTORE_DISCONNECT_STOP;
	public static String DATASTORE_LINK_ACTION_TEXT;
	public static String DATASTORE_LINK_ACTION_TOOLTIP;
	public static String DATASTORE_PRODUCT_TABLE_SQL_ERROR_MESSAGE;
	public static String DATASTORE_PROPERTIES_ACTION_TEXT;
	public static String DATASTORE_PROPERTIES_ACTION_TOOLTIP;
	public static String DATASTORE_PROPERTIES_ADD;
	public static String DATASTORE_PROPERTIES_ADD_SOURCE_SYSTEM_PARAMETER;
	public static String DATASTORE_PROPERTIES_ADD_TARGET_SYSTEM_PARAMETER;
	public static String DATASTORE_PROPERTIES_ALIAS_ADD_TEXT;
	public static String DATASTORE_PROPERTIES_ALIAS_ADD_TITLE;
	public static String DATASTORE_PROPERTIES_ALIAS_RENAME_TEXT;
	public static String DATASTORE_PROPERTIES_ALIAS_RENAME_TITLE;
	public static String DATASTORE_PROPERTIES_ALIASES;
	public static String DATASTORE_PROPERTIES_ALIASES_COLUMN;
	public static String DATASTORE_PROPERTIES_ALIASES_DESCRIPTION_TEXT;
	public static String DATASTORE_PROPERTIES_ALIAS_VALIDATE_EMPTY;
	public static String DATASTORE_PROPERTIES_ALIAS_VALIDATE_NEW;
	public static String DATASTORE_PROPERTIES_ALIAS_VALIDATE_ALREADY_EXISTS;
	public static String DATASTORE_PROPERTIES_CONNECTION_FAILURE;
	public static String DATASTORE_PROPERTIES_DATABASE_TYPE;
	public static String DATASTORE_PROPERTIES_DELETE;
	public static String DATASTORE_PROPERTIES_DELETE_ALIAS_PROMPT;
	public static String DATASTORE_PROPERTIES_DESCRIPTION;
	public static String DATASTORE_PROPERTIES_GENERAL;
	public static String DATASTORE_PROPERTIES_HOST_NAME;
	public static String DATASTORE_PROPERTIES_IDENTIFICATION;
	public static String DATASTORE_PROPERTIES_MODIFY;
	public static String DATASTORE_PROPERTIES_MODIFY_ALIAS_PROMPT;
	public static String DATASTORE_PROPERTIES_METADATA_DATABASE_NAME;
	public static String DATASTORE_PROPERTIES_METADATA_DATABASE_TYPE;
	public static String DATASTORE_PROPERTIES_METADATA_INTRO;
	public static String DATASTORE_PROPERTIES_METADATA_OWNER;
	/**
	 * The mask and the password label are separate keys, so changing the label never changes the
	 * masking text.
	 */
	public static String DATASTORE_PROPERTIES_METADATA_PASSWORD_MASK;
	public static String DATASTORE_PROPERTIES_METADATA_PASSWORD;
	public static String DATASTORE_PROPERTIES_NAME;
	public static String DATASTORE_PROPERTIES_PARAMETER;
	public static String DATASTORE_PROPERTIES_PLATFORM_TYPE;
	public static String DATASTORE_PROPERTIES_PORT;
	public static String DATASTORE_PROPERTIES_REPLICATION_METADATA;
	public static String DATASTORE_PROPERTIES_SOURCE_PARAMETER_LIST;
	public static String DATASTORE_PROPERTIES_SOURCE_TARGET_PARAMETER_LIST;
	public static String DATASTORE_PROPERTIES_SYSTEM_PARAMETERS;
	public static String DATASTORE_PROPERTIES_TARGET_PARAMETER_LIST;
	public static String DATASTORE_PROPERTIES_TITLE;
	public static String DATASTORE_PROPERTIES_UPDATE_METADATA_SETTINGS;
	public static String DATASTORE_PROPERTIES_UPDATE_RELATED_SUBSCRIPTIONS_GROUP;
	public static String DATASTORE_PROPERTIES_VALUE;
	public static String DATASTORE_PROPERTIES_VERSION;
	public static String DATASTORE_PUBLISHING;
	public static String DATASTORE_RELOAD_ACTION_TEXT;
	public static String DATASTORE_RELOAD_ACTION_TOOLTIP;
	public static String DATASTORE_VERSION_NOT_COMPATIBLE_ERROR;
	public static String DATASTORE_VERSION_NOT_COMPATIBLE_TOOLTIP;
	public static String DATASTORES_VERSION_NOT_COMPATIBLE_ERROR;
	public static String DATASTORES_CATALOG_RETRIEVINGINFO;
	public static String DATASTORES_CONNECT_ACTION_TEXT;
	public static String DATASTORES_CONNECT_ACTION_TOOLTIP;
	public static String DATASTORES_DISCONNECT_ACTION_TEXT;
	public static String DATASTORES_DISCONNECT_ACTION_TOOLTIP;
	public static String DATASTORES_CONNECT_STATUS_TEXT;
	public static String DATASTORES_CONNECT_STATUS_TOOLTIP;
	public static String DATASTORES_DATABASE;
	public static String DATASTORES_DATASTORE;
	public static String DATASTORES_TYPE;
	public static String DATASTORES_STATE;

	//Define the DB display names.
	public static String DB_DISPLAY_JDBC;
	/**
	 * The order of these fields has no effect on loading. NLS matches by name only, so entries can
	 * be regrouped freely.
	 */
	public static String DB_DISPLAY_ODBC;
	public static String DB_DISPLAY_SQLSERVER;
	public static String DB_DISPLAY_DB2_6000;
	public static String DB_DISPLAY_DB2_MVS;
	public static String DB_DISPLAY_DB2_400;
	public static String DB_DISPLAY_ORACLE;
	public static String DB_DISPLAY_INFORMIX;
	public static String DB_DISPLAY_SYBASE;
	public static String DB_DISPLAY_CLASSIC;
	public static String DB_DISPLAY_PROGRESS;
	public static String DB_DISPLAY_INGRES;
	public static String DB_DISPLAY_SQLPUMP;
	/**
	 * This key sits among the database display names but follows the DATASTORE prefix. Moving it
	 * between groups is fine, but renaming it to match the group also means renaming its
	 * properties key.
	 */
	public static String DATASTORE_UNIFIED_DATA_LAYER;

	public static String DERIVED_COLUMN_AFTER_IMAGE_ONLY;
	
	public static String DERIVED_COLUMN_BEFORE_AND_AFTER_IMAGES;
	
	public static String DERIVED_COLUMN_DESCRIPTION;
	
	public static String DERIVED_COLUMN_EVALUATION_FREQUENCY;

	public static String DERIVED_COLUMN_BUILD;
	
	public static String DERIVED_COLUMN_EXPRESSION;
	
	public static String DERIVED_COLUMN_COLUMN_PROPERTIES;
	
	public static String DERIVED_COLUMN_COPY_COLUMN;
	
	public static String DERIVED_COLUMN_DATA_TYPE;
	
	public static String DERIVED_COLUMN_DATETIME_FORMAT;
	
	public static String DERIVED_COLUMN_DATETIME_SEPARATOR;

	public static String DERIVED_COLUMN_INTRODUCTION;
	
	public static String DERIVED_COLUMN_LENGTH;
	
	public static String DERIVED_COLUMN_NAME;
	//Used when the derived column tries to use a name which is longer than the maximum length permitted
	public static String DERIVED_COLUMN_NAME_TOO_LONG_ERROR;
	
	public static String DERIVED_COLUMN_NULLABLE;
	
	public static String DERIVED_COLUMN_SCALE;
	
	public static String DERIVED_COLUMN_TITLE;
	
	public static String DERIVED_COLUMN_VALIDATION_SPECIFY_EXPRESSION;

	//table action messages
	public static String DELETE_TABLE_MAPPING_COMMAND_DESCRIBE_COMPLETED;
	public static String DELETE_TABLE_MAPPING_COMMAND_UPDATE_MAPPINGS;
	public static String DELETE_TABLE_MAPPING_COMMAND_REMOVING;
	public static String DELETE_TABLE_MAPPING_COMMAND_DEASSIGNING;
	public static String DELETE_TABLE_MAPPING_COMMAND_ALL_TABLES_DELETED;
	public static String DELETE_TABLE_MAPPING_COMMAND_COMPLETED;

	//Deassign table mapping messages
	public static String DEASSIGN_TABLE;

	
	public static String DELETE_ACCESS_TITLE;
	public static String DELETE_ACCESS_RECONNECT_WARNING_TEXT;
	/**
	 * The singular, plural and "some" wordings each have their own key. NLS.bind only fills
	 * numbered arguments like {0} and cannot choose a grammatical form from a count.
	 */
	public static String DELETE_ACCESS_RECONNECT_WARNING_TEXT_PLURAL;
	public static String DELETE_ACCESS_RECONNECT_WARNING_TEXT_SOME;
	public static String DELETE_ACCESS_TEXT;
	public static String DELETE_ACCESS_CONTROL_DISCONNECTING;
	public static String DELETE_ACCESS_CONTROL_REFRESHING;
	public static String DELETE_ACCESS_CONTROL_DELETING;
	public static String DELETE_ACCESS_CONTROL_DELETED;
	public static String DELETE_ACCESS_TOOLTIP;
	public static String DELETE_ACCESS_PROMPT;
	/**
	 * The SINGLE and PLURAL prompts pair up like the warning texts above, so callers must choose
	 * between them by count themselves.
	 */
	public static String DELETE_ACCESS_DISCONNECT_PROMPT_SINGLE;
	public static String DELETE_ACCESS_DISCONNECT_PROMPT_PLURAL;
	public static String DELETE_ACCESS_DISCONNECT_USER_PROMPT_SINGLE;
	public static String DELETE_PROJECT_ACTION_DELETE_ERROR;
	public static String DELETE_SUBSCRIPTION_INFO_EXCHANGE_DELETE_ERROR;

	//Delete Table Mapping dialog:
	public static String DELETE_TABLE_MAPPINGS_DIALOG_INTRO_TEXT;
	/**
	 * Column captions for this dialog are separate keys from the prompt texts further down.
	 * Changing one never changes the other.
	 */
	public static String DELETE_TABLE_MAPPINGS_DIALOG_TITLE;
	public static String DELETE_TABLE_MAPPINGS_DIALOG_SOURCE_TABLE_COLUMN;
	public static String DELETE_TABLE_MAPPINGS_DIALOG_MESSAGE_DESTINATION_COLUMN;
	public static String DELETE_TABLE_MAPPINGS_DIALOG_STAGING_COLUMN;

	//The delete message destination and delete staging table caption for deleting Mixed Table mappings
	public static String DELETE_MIXED_TABLE_MAPPINGS_DELETE_MESSAGE_DESTINATION;
	public static String DELETE_MIXED_TABLE_MAPPINGS_DELETE_STAGING_TABLE;
	//Delete Table Mappings action:
	public static String DELETE_TABLE_MAPPINGS_DELETE;
	public static String DELETE_TABLE_MAPPINGS_PROMPT_TITLE;
	public static String DELETE_TABLE_MAPPINGS_PROMPT_MESSAGE;
	
	//The text used for the Delete action
	public static String DELETE_ACTION_TEXT;
	public static String DELETE_ACTION_TOOLTIP;
	
	//Text used to describe a rules for Delete Rules Mapping action
	public static String DELETE_RULE_MAPPINGS_PROMPT_TITLE;
	public static String DELETE_RULE_MAPPINGS_PROMPT_MESSAGE;
	
	//Used to prompt for a Delete Project
	public static String DELETE_PROJECT_ACTION_DELETE_PROMPT;
	//Delete project action:
	public static String DELETE_PROJECT_ACTION_TITLE;
	public static String DELETE_PROJECT_ACTION_TEXT;
	public static String DELETE_PROJECT_ACTION_TOOLTIP_TEXT;

	public static String DELETE_ROWS_EXPRESSION_BUILDER_DIALOG_TITLE;
	public static String DELETE_ROWS_EXPRESSION_BUILDER_EXPRESSION_LABEL;

	public static String DEBUG_AUTHORIZATION_TITLE;
	public static String DEBUG_AUTHORIZATION_PROMPT;
	public static String DEBUG_AUTO_SAVE_ERROR;

	public static String DEBUG_FIELD_TIME;
	
	public static String DEBUG_LOG_VIEWER_TITLE;
	public static String DEBUG_LOG_VIEWER_TEXT;
	public static String DEBUG_LOG_VIEWER_TOOLTIP;
	public static String DEBUG_LOG_VIEWER_OPEN_LOG_FILE;
	public static String DEBUG_LOG_VIEWER_LOG_FILE;
	/**
	 * This key is kept apart from the label and file keys, so translators can leave it unchanged
	 * while still translating the surrounding captions.
	 */
	public static String DEBUG_LOG_VIEWER_LOG_FILE_EXTENSION;
	public static String DEBUG_LOG_VIEWER_TIME;
	/**
	 * Each log viewer field has a label key and a separate COLUMN key, so a detail label and its
	 * column header can be worded differently.
	 */
	public static String DEBUG_LOG_VIEWER_TIME_COLUMN;
	public static String DEBUG_LOG_VIEWER_METHOD;
	public static String DEBUG_LOG_VIEWER_METHOD_COLUMN;
	public static String DEBUG_LOG_VIEWER_THREAD;
	public static String DEBUG_LOG_VIEWER_THREAD_COLUMN;
	public static String DEBUG_LOG_VIEWER_MESSAGE;
	public static String DEBUG_LOG_VIEWER_MESSAGE_COLUMN;
	public static String DEBUG_LOG_VIEWER_STACKTRACE;

	public static String DEBUG_MODEL_MONITOR_ACTION_TEXT;
	public static String DEBUG_MODEL_MONITOR_ACTION_TOOLTIP_TEXT;
	
	public static String DEBUG_MODEL_MONITOR_COLLECT;
	public static String DEBUG_MODEL_MONITOR_REFRESH;
	public static String DEBUG_MODEL_MONITOR_RESET;
	public static String DEBUG_MODEL_MONITOR_RETAIN_COUNTS;
	
	public static String DEBUG_MODEL_MONITOR_CURRENT;
	public static String DEBUG_MODEL_MONITOR_DIFF;
	public static String DEBUG_MODEL_MONITOR_RETAINED;
	public static String DEBUG_MODEL_MONITOR_OBJECT_NAME;
	public static String DEBUG_MODEL_MONITOR_OBJECT_CREATION;
	public static String DEBUG_MODEL_MONITOR_METHOD;
	
	public static String DEBUG_NOTIFICATION_ACTION_TEXT;
	public static String DEBUG_NOTIFICATION_ACTION_TOOLTIP;
	public static String DEBUG_NOTIFICATION_REFRESH_ACTION_TEXT;
	public static String DEBUG_NOTIFICATION_REFRESH_ACTION_TOOLTIP;
	
	public static String DEBUG_NOTIFICATION_REGISTERED_OBJECT;

	public static String DEBUG_QUERY_ACTION_TEXT;
	public static String DEBUG_QUERY_ACTION_TOOLTIP;

	public static String DEBUG_QUERY_SUMMARY;
	public static String DEBUG_QUERY_AVERAGE_COLUMN;
	public static String DEBUG_QUERY_COUNT_COLUMN;
	public static String DEBUG_QUERY_DESCRIPTION_COLUMN;
	public static String DEBUG_QUERY_QUERY_COLUMN;
	public static String DEBUG_QUERY_TOTAL_COLUMN;

	/**
	 * This key's value is read from the properties like any other. Localized bundles may therefore
	 * supply different text, and callers should not rely on a fixed string.
	 */
	public static String DEBUG_QUERY_DEFAULT_FILE_NAME;
	public static String DEBUG_QUERY_MONITOR_SAVE;
	
	public static String DEBUG_TRACE_VIEWER_TITLE;
	public static String DEBUG_TRACE_VIEWER_TEXT;
	public static String DEBUG_TRACE_VIEWER_TOOLTIP;
	public static String DEBUG_TRACE_VIEWER_OPEN_TRACE_FILE;
	public static String DEBUG_TRACE_VIEWER_TRACE_FILE;
	/**
	 * Like the log viewer extension key, this is looked up per locale. A localized bundle that
	 * omits it falls back to the base properties value.
	 */
	public static String DEBUG_TRACE_VIEWER_TRACE_FILE_EXTENSION;
	public static String DEBUG_TRACE_VIEWER_COPY;
	public static String DEBUG_TRACE_VIEWER_TRACE_LISTING;
	public static String DEBUG_TRACE_VIEWER_BROWSE;
	public static String DEBUG_TRACE_VIEWER_CHECK_MESSAGES;
	public static String DEBUG_TRACE_VIEWER_CLEAR_SELECTION;
	public static String DEBUG_TRACE_VIEWER_COUNT;
	public static String DEBUG_TRACE_VIEWER_DESCRIPTION;
	public static String DEBUG_TRACE_VIEWER_ID;
	public static String DEBUG_TRACE_VIEWER_MESSAGE;
	public static String DEBUG_TRACE_VIEWER_REQUEST;
	public static String DEBUG_TRACE_VIEWER_REQUEST_TIME;
	public static String DEBUG_TRACE_VIEWER_RESPONSE;
	public static String DEBUG_TRACE_VIEWER_ROUND_TRIP;
	public static String DEBUG_TRACE_VIEWER_RECEIVED;
	public static String DEBUG_TRACE_VIEWER_SENT;
	public static String DEBUG_TRACE_VIEWER_NEXT;
	public static String DEBUG_TRACE_VIEWER_DATASTORE;
	public static String DEBUG_TRACE_VIEWER_KEY;
	public static String DEBUG_TRACE_VIEWER_VALUE;
	public static String DEBUG_TRACE_VIEWER_STATUS;
	/**
	 * Adding a field here needs a matching key in the base properties file. Localized files may
	 * leave it out and fall back to the base text, but a key missing from the base file leaves
	 * only the NLS placeholder.
	 */
	public static String DEBUG_TRACE_VIEWER_ONLY_SHOW_MISMATCHES;
	
	public static String DEBUG_SCRIPT_TEXT;
	public static String DEBUG_SCRIPT_ACTION_TEXT;
	public static String DEBUG_SCRIPT_ACTION_TOOLTIP;
	public static String DEBUG_SCRIPT_CLEAR_TEXT;
	public static String DEBUG_SCRIPT_CLEAR_TOOLTIP;
	public static String DEBUG_SCRIPT_NEW_TOOLTIP;
	public static String DEBUG_SCRIPT_REMOVE_TOOLTIP;
	public static String DEBUG_SCRIPT_RUN_TEXT;
	public static String DEBUG_SCRIPT_RUN_TOOLTIP;
	public static String DEBUG_SCRIPT_SAVE_PROMPT;
	public static String DEBUG_SCRIPT_SAVE_TITLE;
	public static String DEBUG_SCRIPT_SAVE_TOOLTIP;
	public static String DEBUG_SCRIPT_OUTPUT;

	/**
	 * These error texts are grouped by the script operation that failed. A new operation needs its
	 * own field and key here, since there is no generic form with an argument for the operation
	 * name.
	 */
	public static String DEBUG_SCRIPT_VIEW_SQL_ERROR_TITLE;
	public static String DEBUG_SCRIPT_VIEW_SQL_ERROR_SAVE_SCRIPT;
	public static String DEBUG_SCRIPT_VIEW_SQL_ERROR_UPDATE_SCRIPT;
	public static String DEBUG_SCRIPT_VIEW_SQL_ERROR_REFRESH_SCRIPT;
	public static String DEBUG_SCRIPT_VIEW_SQL_ERROR_DELETE_SCRIPT;

}
