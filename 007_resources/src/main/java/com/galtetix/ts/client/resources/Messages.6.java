package com.galtetix.ts.client.resources;

import org.eclipse.osgi.util.NLS;

/**
 * Message holder for the Eclipse NLS mechanism. NLS assigns each public static String field by
 * reflection, using the field name as the key in the bundle this class is initialized with. The
 * fields must therefore stay public, static, non-final and of type String; a final field cannot be
 * assigned this way. Order and the grouping comments carry no meaning, since matching is by name
 * alone. Renaming a field without renaming its key leaves the field with NLS's "missing message"
 * text instead of the translation. A key that has no field here is reported by NLS as unused.
 * Until NLS initialization has run for this class, every field keeps the Java default of null. The
 * static-access suppression covers calls such as Messages.bind(...), which reach NLS static
 * methods through this subclass.
 */
@SuppressWarnings("static-access")
public class Messages  extends NLS {

	// icm_mapping_details.jsp	
	public static String MAPPING_DETAILS_VALUE_TRANSLATION;
	/**
	 * Field names are bundle keys, so a typo here is not caught when compiling; the text only
	 * fails to resolve when the class is loaded.
	 */
	public static String MAPPING_DETAILS_VALUE_TRANSLATION_SOURCE_COLUMN;
	public static String MAPPING_DETAILS_VALUE_TRANSLATION_TARGET_COLUMN;
	public static String MAPPING_DETAILS_XML_HEADER;
	public static String MAPPING_DETAILS_XML_MESSAGE;


	// MultiByteCharacterSetUpgrade
	public static String MBCS_UPGRADE_DIALOG_TITLE;
	public static String MBCS_UPGRADE_SUBSCRIPTION_COMPLETED;
	public static String MBCS_UPGRADE_SUBSCRIPTION_START;
	public static String MBCS_UPGRADE_SUBSCRIPTION_START_CONVERT;
	public static String MBCS_UPGRADE_SUBSCRIPTION_WARNING_TARGET_NOT_CONNECTED;
	
	// MemberExpressionViewer	
	public static String MEMBER_EXPRESSION_BUILDER_ADD_TITLE;
	public static String MEMBER_EXPRESSION_BUILDER_EXPRESSION_LABEL;
	public static String MEMBER_EXPRESSION_BUILDER_MEMBER_NAME;
	public static String MEMBER_EXPRESSION_BUILDER_MODIFY_TITLE;
	public static String MEMBER_EXPRESSION_BUILDER_NAME_IN_USE;
	public static String MEMBER_EXPRESSION_BUILDER_NAME_REQUIRED;
	public static String MEMBER_EXPRESSION_BUILDER_WHERE_CLAUSE_REQUIRED;
	
	// MemberIdentifiersDialog
	public static String MEMBER_IDENTIFIERS_DIALOG_ADD;
	public static String MEMBER_IDENTIFIERS_DIALOG_DELETE;
	public static String MEMBER_IDENTIFIERS_DIALOG_MEMBER_IDENTIFIER;
	public static String MEMBER_IDENTIFIERS_DIALOG_MEMBER_NAME;
	public static String MEMBER_IDENTIFIERS_DIALOG_MODIFY;
	public static String MEMBER_IDENTIFIERS_DIALOG_TITLE;
	
	// MemberReplicationDialog
	public static String MEMBER_REPLICATION_ACTION_TEXT;
	public static String MEMBER_REPLICATION_DIALOG_ALL_MEMBERS_BUTTON;
	public static String MEMBER_REPLICATION_DIALOG_COLUMN_DESCRIPTION;
	public static String MEMBER_REPLICATION_DIALOG_COLUMN_MEMBER_NAME;
	public static String MEMBER_REPLICATION_DIALOG_COLUMN_REPLICATE;
	public static String MEMBER_REPLICATION_DIALOG_DESCRIPTION;
	public static String MEMBER_REPLICATION_DIALOG_MEMBERS;
	public static String MEMBER_REPLICATION_DIALOG_SELECTED_MEMBERS_BUTTON;
	public static String MEMBER_REPLICATION_DIALOG_TITLE;
	public static String MEMBER_REPLICATION_DIALOG_WARNING;
	
	// Menus
	public static String MENU_ACCESS_SERVER;
	public static String MENU_ACCESS_SERVER_ASSIGN;
	public static String MENU_ACCESS_SERVER_REPORTS;
	public static String MENU_ACCESS_SERVER_AUDIT_LOG;
	public static String MENU_DATASTORE;
	public static String MENU_DEBUG;
	public static String MENU_EDIT;
	public static String MENU_FILE;
	public static String MENU_HELP;
	public static String MENU_MAPPING;
	public static String MENU_NAVIGATE;
	public static String MENU_PROJECT;
	public static String MENU_PROPERTIES;
	public static String MENU_PROPERTIES_TOOLTIP;
	public static String MENU_SERVICES;
	public static String MENU_SUBSCRIPTION;
	public static String MENU_TABLE_DEFINITION;
	public static String MENU_TABLE_PROPERTIES;
	public static String MENU_TEST;
	public static String MENU_VIEW;
	public static String MENU_WINDOW;
	public static String MENU_ZOOM;
	
	// MessageDestinationDialog
	
	public static String MESSAGE_DESTINATION_DELETE_PROMPT;
	public static String MESSAGE_DESTINATION_DESCRIPTION;
	public static String MESSAGE_DESTINATION_NAME;
	public static String MESSAGE_DESTINATION_PERSISTENT_MODE;
	public static String MESSAGE_DESTINATION_REQUEST_DESTINATION;
	public static String MESSAGE_DESTINATION_TEST_BUTTON;
	public static String MESSAGE_DESTINATION_TEST_VALID;
	public static String MESSAGE_DESTINATION_TITLE;
	public static String MESSAGE_DESTINATION_TRANSACTED_MODE;
	public static String MESSAGE_DESTINATION_VALIDATION_SPECIFY_DESTINATION;
	public static String MESSAGE_DESTINATION_VALIDATION_SPECIFY_MESSAGE_DESTINATION;
	public static String MESSAGE_DESTINATION_VALIDATION_SPECIFY_NAME;
	
	// MessageDestinationsAction
	
	public static String MESSAGE_DESTINATIONS_ACTION_TEXT;
	public static String MESSAGE_DESTINATIONS_ACTION_TOOLTIP;
	
	// MessageDestinationsDialog
	
	public static String MESSAGE_DESTINATIONS_ADD_DESTINATION;
	public static String MESSAGE_DESTINATIONS_DELETE;
	public static String MESSAGE_DESTINATIONS_EDIT;
	public static String MESSAGE_DESTINATIONS_INTRO;
	public static String MESSAGE_DESTINATIONS_QUEUES_TOPICS;
	public static String MESSAGE_DESTINATIONS_TITLE;
	
	// ServiceStatusDialog
	
	public static String MESSAGE_ERROR_DIALOG_AUTO_CLOSE;
	public static String MESSAGE_ERROR_DIALOG_OK;
	public static String MESSAGE_ERROR_UNKNOWN;
	
	// MessageFilteringDialog
	
	public static String MESSAGE_FILTERING_DESCRIPTION;
	public static String MESSAGE_FILTERING_EXCLUDE_TEXT;
	public static String MESSAGE_FILTERING_INCLUDE_TEXT;
	public static String MESSAGE_FILTERING_TITLE;

	// ModelBuilder
	
	public static String MODEL_BUILDER_GET_TARGET_COLUMNS_TITLE;
	public static String MODEL_BUILDER_GET_TARGET_COLUMNS_WARNING;
	public static String MODEL_BUILDER_SQL_ERROR_GET_PROJECT_NAME;
	public static String MODEL_BUILDER_SQL_ERROR_INSERT_EVENT;
	public static String MODEL_BUILDER_SQL_ERROR_INSERT_EVENT_SPACE;
	public static String MODEL_BUILDER_SQL_ERROR_MESSAGE;
	public static String MODEL_BUILDER_SQL_ERROR_TITLE;
	public static String MODEL_BUILDER_SQL_ERROR_UPDATE_PROJECT;
	public static String MODEL_BUILDER_WORKBENCH_ERROR_TEXT;
	public static String MODEL_BUILDER_WORKBENCH_ERROR_TITLE;
	
	// ModelCountStatus
	
	public static String MODEL_COUNT_STATUS_N_MAPPINGS;
	/**
	 * Singular and plural wording are kept as separate keys, so each language can phrase "one" and
	 * "many" independently instead of building a plural from a fragment.
	 */
	public static String MODEL_COUNT_STATUS_N_SUBSCRIPTIONS;
	public static String MODEL_COUNT_STATUS_ONE_MAPPING;
	public static String MODEL_COUNT_STATUS_ONE_SUBSCRIPTION;
	
	// SubscriptionInitialMessageHandler

	public static String MONITOR_MESSAGE_HANDLER_MESSAGE;
	public static String MONITOR_MESSAGE_HANDLER_NO_DEBUG_RECORDS;
	public static String MONITOR_MESSAGE_HANDLER_NO_LATENCY_RECORDS;
	
	// MonitoringConnectionManager
	
	public static String MONITORING_CONNECTION_RESTARTED_MESSAGE;	
	
	// MultipleJobProgressDialog
	
	public static String MULTIPLE_JOB_PROGRESS_DIALOG_COMPLETED;
	public static String MULTIPLE_JOB_PROGRESS_DIALOG_COMPLETED_ERRORS;
	public static String MULTIPLE_JOB_PROGRESS_DIALOG_COMPLETED_WARNINGS;
	public static String MULTIPLE_JOB_PROGRESS_DIALOG_DEFAULT_NAME_TITLE;
	public static String MULTIPLE_JOB_PROGRESS_DIALOG_DEFAULT_STATUS_TITLE;
	public static String MULTIPLE_JOB_PROGRESS_DIALOG_PENDING;
	
	// NamingOptionsDialog
	
	public static String NAMING_OPTIONS_DIALOG_DESCRIPTION;
	public static String NAMING_OPTIONS_DIALOG_ID;
	public static String NAMING_OPTIONS_DIALOG_ID_PREFIX;
	public static String NAMING_OPTIONS_DIALOG_ID_SUFFIX;
	public static String NAMING_OPTIONS_DIALOG_PREFIX;
	public static String NAMING_OPTIONS_DIALOG_SUBSCRIPTION_NAME;
	public static String NAMING_OPTIONS_DIALOG_SUFFIX;
	public static String NAMING_OPTIONS_DIALOG_TITLE;
	public static String NAMING_OPTIONS_DIALOG_USE_ORIGINAL;
	public static String NAMING_OPTIONS_DIALOG_USE_ORIGINAL_ID;
	
	// NewSubscriptionAction
	
	public static String NEW_SUBSCRIPTION_ACTION_TEXT;
	public static String NEW_SUBSCRIPTION_ACTION_TOOLTIP;
	public static String NEW_SUBSCRIPTION_DIALOG_TITLE;

	// NewSubscriptionDialog
	
	public static String NEW_SUBSCRIPTION_ADVANCED_SETTINGS;
	public static String NEW_SUBSCRIPTION_DATASTORES;
	public static String NEW_SUBSCRIPTION_DESCRIPTION;
	public static String NEW_SUBSCRIPTION_IDENTIFICATION;
	public static String NEW_SUBSCRIPTION_INCLUDE_DISCONNECTED;
	public static String NEW_SUBSCRIPTION_INTRODUCTION;
	public static String NEW_SUBSCRIPTION_NAME;
	public static String NEW_SUBSCRIPTION_PROJECT;
	public static String NEW_SUBSCRIPTION_PUBLISHING_PROPERTIES;
	public static String NEW_SUBSCRIPTION_SOURCE;
	public static String NEW_SUBSCRIPTION_SPECIFY;
	public static String NEW_SUBSCRIPTION_TARGET;
	
	// NextButton
	
	public static String NEXT;
	
	// NoButton
	
	public static String NO;
	
	// NotificationContributionDoubleClickTooltip
	
	public static String NOTIFICATION_CONTRIBUTION_DOUBLE_CLICK_TOOLTIP;
	public static String NOTIFICATION_ACCESS_SERVER_VERSION;	
	
	// NotificationCopySettingsDialog

	public static String NOTIFICATION_COPY_SETTINGS_DIALOG_COLUMN_CATEGORY;
	public static String NOTIFICATION_COPY_SETTINGS_DIALOG_COLUMN_COPY;
	public static String NOTIFICATION_COPY_SETTINGS_DIALOG_COPY_FROM;
	public static String NOTIFICATION_COPY_SETTINGS_DIALOG_SOURCE_ZONES;
	public static String NOTIFICATION_COPY_SETTINGS_DIALOG_TARGET_ZONES;
	public static String NOTIFICATION_COPY_SETTINGS_DIALOG_TITLE;

	// NotificationDataStoreAlarmPage
	
	public static String NOTIFICATION_DATA_STORE_ALARM_LOADED;	
	
	// NotificationDialog
	
	public static String NOTIFICATION_DIALOG_ACTION_TEXT;
	public static String NOTIFICATION_DIALOG_ACTION_TOOLTIP;
	public static String NOTIFICATION_DIALOG_ALERT_AREA_LABEL;
	public static String NOTIFICATION_DIALOG_ALERT_PROPERTY_NAME;
	public static String NOTIFICATION_DIALOG_ALERT_TITLE;
	public static String NOTIFICATION_DIALOG_BUTTON_APPLY;
	public static String NOTIFICATION_DIALOG_CATEGORY_TITLE;
	public static String NOTIFICATION_DIALOG_COLUMN_CATEGORY;
	public static String NOTIFICATION_DIALOG_COLUMN_DEFAULT;
	public static String NOTIFICATION_DIALOG_COPY_SETTINGS_TEXT;
	public static String NOTIFICATION_DIALOG_DATASTORE_CHANGED;
	public static String NOTIFICATION_DIALOG_DATASTORE_DESCRIPTION;
	public static String NOTIFICATION_DIALOG_DATASTORE_SOURCE;
	public static String NOTIFICATION_DIALOG_DATASTORE_TARGET;
	public static String NOTIFICATION_DIALOG_DEFAULTS_TEXT;
	public static String NOTIFICATION_DIALOG_FILTERS_TEXT;
	public static String NOTIFICATION_DIALOG_MUST_SAVE_CHANGES;
	public static String NOTIFICATION_DIALOG_SOURCE_DATASTORE;
	public static String NOTIFICATION_DIALOG_SOURCE_TAB;
	public static String NOTIFICATION_DIALOG_SUBSCRIPTION_DESCRIPTION;
	public static String NOTIFICATION_DIALOG_TARGET_DATASTORE;
	public static String NOTIFICATION_DIALOG_TARGET_TAB;
	public static String NOTIFICATION_DIALOG_TITLE;

	// NotificationLoadingPage
	
	public static String NOTIFICATION_LOADING_TITLE;	

	// NotificationMessageFilterPage
	
	public static String NOTIFICATION_MESSAGE_FILTER_LOADED;

	// NotificationSenderMailPasswordDialog
	
	public static String NOTIFICATION_SENDER_MAIL_PASSWORD;	
	
	// NotificationSubscriptionAlarmPage
	
	public static String NOTIFICATION_SUBSCRIPTION_ALARM_LOADED;	
	
	// NotificationUtilities

	public static String NOTIFICATION_UTILITIES_REPORT_ADD_SUBSCRIPTION;
	public static String NOTIFICATION_UTILITIES_REPORT_CONNECTION_RETRY;
	public static String NOTIFICATION_UTILITIES_REPORT_DELETE_SUBSCRIPTION;
	public static String NOTIFICATION_UTILITIES_REPORT_LOGIN;
	public static String NOTIFICATION_UTILITIES_REPORT_MONITORING_RESTARTED;
	
	// NotificationView

	public static String NOTIFICATION_VIEW_CLEAR;
	public static String NOTIFICATION_VIEW_COLUMN_NOTIFICATION;
	public static String NOTIFICATION_VIEW_COLUMN_TIMESTAMP;
	public static String NOTIFICATION_VIEW_TITLE;
	
	// OkButton

	public static String OK;
	
	// OpenButton
	
	public static String OPEN;
	
	// OpenFileDialog

	public static String OPEN_FILE_TITLE;
	
	// OperationalEndReplicationAction
	
	public static String OPERATIONAL_END_REPLICATION_ACTION_TEXT;
	public static String OPERATIONAL_END_REPLICATION_ACTION_TOOLTIP;
	
	// OperationalStartMirrorAction
	
	public static String OPERATIONAL_START_MIRROR_ACTION_TEXT;
	public static String OPERATIONAL_START_MIRROR_ACTION_TOOLTIP;
	
	// OperationalStartMirrorDialog
	
	public static String OPERATIONAL_START_MIRROR_DIALOG_TITLE;
	
	// OperationalStartRefreshFlaggedAction
	
	public static String OPERATIONAL_START_REFRESH_FLAGGED_ACTION_TEXT;
	public static String OPERATIONAL_START_REFRESH_FLAGGED_ACTION_TOOLTIP;
	
	// Operating System displays
	
	public static String OS_DISPLAY_AS400;
	public static String OS_DISPLAY_JAVA_VM;
	public static String OS_DISPLAY_UNIX_LINUX;
	public static String OS_DISPLAY_WINDOWS;
	public static String OS_DISPLAY_Z_SERIES;
	
	// OtherTableDialog
	
	public static String OTHER_TABLE_BUTTON_ADD;
	public static String OTHER_TABLE_BUTTON_AUTO_SQL;
	public static String OTHER_TABLE_BUTTON_CHILD_TABLE;
	public static String OTHER_TABLE_BUTTON_DETECT_MISSING_RECORD;
	public static String OTHER_TABLE_BUTTON_MANUAL_SQL;
	public static String OTHER_TABLE_BUTTON_TOP_LEVEL;
	public static String OTHER_TABLE_COLUMN_EXPRESSION;
	public static String OTHER_TABLE_COLUMN_NAME;
	public static String OTHER_TABLE_CURRENT_OTHER_TABLES;
	/**
	 * The bundle key must match this field name letter for letter, as written here. Changing only
	 * the field or only the properties entry breaks the lookup for this message.
	 */
	public static String OTHER_TABLE_DELETE_CONFIMATION;
	public static String OTHER_TABLE_DELETE_TITLE;
	public static String OTHER_TABLE_GROUP_SQL_STATEMENT;
	public static String OTHER_TABLE_ORDER_BY_AVAILABLE_COLUMNS;
	public static String OTHER_TABLE_ORDER_BY_SELECTED_COLUMNS;
	public static String OTHER_TABLE_SELECT_COLUMN_NAME;
	public static String OTHER_TABLE_SELECT_COLUMNS;
	public static String OTHER_TABLE_SELECT_EXPRESSION;
	public static String OTHER_TABLE_TABLES_VIA_JDBC;
	public static String OTHER_TABLE_WHERE_CLAUSE;
	public static String OTHER_TABLE_WHERE_CLAUSE_COLUMN;
	public static String OTHER_TABLE_WHERE_CLAUSE_OPERATOR;
	public static String OTHER_TABLE_WHERE_CLAUSE_VALUE;
	public static String OTHER_TABLE_WHERE_CLAUSE_TYPE;
	
	// PartitionRefreshSqlDialog
	
	public static String PARTITION_REFRESH_SQL_DIALOG_CLEAR_SOURCE;
	public static String PARTITION_REFRESH_SQL_DIALOG_CLEAR_TARGET;
	public static String PARTITION_REFRESH_SQL_DIALOG_EDIT_SOURCE;
	public static String PARTITION_REFRESH_SQL_DIALOG_EDIT_TARGET;
	public static String PARTITION_REFRESH_SQL_DIALOG_INTRO;
	public static String PARTITION_REFRESH_SQL_DIALOG_SOURCE_CLAUSE;
	public static String PARTITION_REFRESH_SQL_DIALOG_TARGET_CLAUSE;
	public static String PARTITION_REFRESH_SQL_DIALOG_USE_WHERE_CLAUSES;
	public static String PARTITION_REFRESH_SQL_DIALOG_VERIFY_SOURCE;
	public static String PARTITION_REFRESH_SQL_DIALOG_VERIFY_TARGET;
	
	// PartitionRefreshSqlPartition
	
	public static String PARTITION_REFRESH_SQL_PARTITION;
	
	// PartitionRefreshValidator
	
	public static String PARTITION_REFRESH_VALIDATION_SPECIFY_SOURCE;
	public static String PARTITION_REFRESH_VALIDATION_SPECIFY_TARGET;
	
	// PerformanceDetailsPage
	public static String PERF_DETAILS_COLUMN_AVERAGE;
	public static String PERF_DETAILS_COLUMN_CUMULATIVE;
	public static String PERF_DETAILS_COLUMN_CURRENT;
	public static String PERF_DETAILS_COLUMN_GRAPH_SCALE;
	public static String PERF_DETAILS_COLUMN_HIGH;
	public static String PERF_DETAILS_COLUMN_LOW;
	public static String PERF_DETAILS_COLUMN_METRIC;
	public static String PERF_DETAILS_NOT_APPLICABLE;
	public static String PERF_DETAILS_PER_SECOND;
	public static String PERFORMANCE_LATENCY;

	/**
	 * Fields with an extra space before the name are declared the same way as the others; NLS sees
	 * only the name and type, not the formatting.
	 */
	public static String  PERFORMANCE_AVAILABLE_METRICS;
	public static String  PERFORMANCE_BUSY_TABLES_PROGRESS_REQUEST;
	public static String  PERFORMANCE_BOTTLENECKS;
	public static String  PERFORMANCE_BOTTLENECK_SOURCE_LOG_READER;
	public static String  PERFORMANCE_BOTTLENECK_SOURCE_ENGINE;
	public static String  PERFORMANCE_BOTTLENECK_COMMUNICATION;
	public static String  PERFORMANCE_BOTTLENECK_TARGET_ENGINE;
	public static String  PERFORMANCE_BOTTLENECK_TARGET_DATABASE;
	public static String  PERFORMANCE_BOTTLENECK_TARGET;
	public static String  PERFORMANCE_BUSY_TABLES_TITLE;
	public static String  PERFORMANCE_BUSY_TABLES_MOST_ACTIVE_SOURCE;
	public static String  PERFORMANCE_BUSY_TABLES_PROGRESS_TITLE;
	public static String  PERFORMANCE_BUSY_TABLES_PERCENT_BUSY;
	public static String  PERFORMANCE_BUSY_TABLES_JOB_LOADING;
	public static String  PERFORMANCE_BUSY_TABLES_REQUEST_TIMEOUT;
	public static String  PERFORMANCE_CHART;
	public static String  PERFORMANCE_COLLECT;

	public static String  PERFORMANCE_SEARCH_METRICS;
	
	// PerformanceSelectTablesAction
	public static String PERFORMANCE_SELECT_TABLE_FAILED_ON_RECONNECT;

	// PerformanceSelectTablePage
	public static String PERFORMANCE_SELECT_TABLE_INTRO;
	public static String PERFORMANCE_SELECT_TABLE_UNCHECK_SELECTED;
	public static String PERFORMANCE_SELECT_TABLE_TOGGLE_SELECTED;
	public static String PERFORMANCE_SELECT_TABLE_UNCHECK_SOURCE;
	public static String PERFORMANCE_SELECT_TABLE_UNCHECK_TARGET;
	public static String PERFORMANCE_SELECT_TABLE_COLLECT_STATISTICS;
	public static String PERFORMANCE_SELECT_TABLE_TOGGLE_SOURCE_ENABLE;
	public static String PERFORMANCE_SELECT_TABLE_TOGGLE_TARGET_ENABLE;
	public static String PERFORMANCE_SELECT_TABLE_SOURCE_TABLE;
	public static String PERFORMANCE_SELECT_TABLE_SOURCE_ENABLE;
	public static String PERFORMANCE_SELECT_TABLE_SOURCE_TABLE_ENABLE;
	public static String PERFORMANCE_SELECT_TABLE_TARGET_TABLE;
	public static String PERFORMANCE_SELECT_TABLE_TARGET_ENABLE;
	public static String PERFORMANCE_SELECT_TABLE_TARGET_TABLE_ENABLE;
	public static String PERFORMANCE_SELECT_TABLE_UNCHECK_TOOLTIP_TEXT;
	public static String PERFORMANCE_SELECT_TABLE_TOGGLE_ENABLE_TOOLTIP_TEXT;
	public static String PERFORMANCE_SELECT_TABLE_ENABLE_TOOLTIP_TEXT;
	
	// PerformanceSelectTablesWizard
	public static String PERFORMANCE_SELECT_TABLE_SELECT_TABLES;
	public static String PERFORMANCE_SELECT_TABLE_SUBSCRIPTION;
	public static String PERFORMANCE_SELECT_TABLE_LOADING;
	public static String PERFORMANCE_SELECT_TABLE_NO_TABLES;
	public static String PERFORMANCE_SELECT_TABLE_LOG_PREVIEW;
	public static String PERFORMANCE_SELECT_TABLE_CHECK_SELECTED;
	
	// PerformanceShowAction
	public static String PERFORMANCE_SHOW_PERFORMANCE_TOOLTIP;
	
	// Performance Snapshot Actions	
	public static String PERFORMANCE_SNAPSHOT_ACTION_COPY_SNAPSHOT;
	public static String PERFORMANCE_SNAPSHOT_ACTION_DELETE_SNAPSHOT;
	public static String PERFORMANCE_SNAPSHOT_ACTION_IMPORT_SNAPSHOT;
	/**
	 * This field sits under the snapshot heading but is matched by name like every other entry, so
	 * where it is declared does not affect which text it receives.
	 */
	public static String PERFORMANCE_SHOW_PERFORMANCE;
}
