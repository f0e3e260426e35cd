package com.galtetix.ts.client.resources;

import org.eclipse.osgi.util.NLS;

/**
 * Holder for user-visible strings. Because it extends NLS, each public static String field is
 * meant to be assigned from the message bundle entry whose key is exactly the field name. Renaming
 * a field here means renaming that key in every properties file, including translations. Otherwise
 * the field gets NLS's "missing message" placeholder instead of the intended text.
 */
public class Messages extends NLS {
    /**
     * Fields must stay public, static and non-final, or NLS cannot assign them. Until the bundle
     * is loaded for this class, every field reads as null. NLS matches by name only, so fields can
     * be reordered or regrouped without effect. Each value is shared by the whole application, so
     * assigning to a field at run time changes that text for every caller.
     */
    public static String SELECT_TARGET_SPECIFY_ITEM;

    public static String SQL_EXCEPTION_ERROR_CODE;

    public static String SQL_EXPRESSION_EDITOR_CONNECTION_LABEL;

    public static String SQL_EXPRESSION_EDITOR_TARGET_TABLE_LABEL;

    public static String SQL_EXPRESSION_EDITOR_PARENT_TABLE_LABEL;

    public static String SQL_EXPRESSION_EDITOR_SOURCE_TABLE_LABEL;

    public static String SQL_EXPRESSION_EDITOR_TABLE_LABEL;

    public static String SQL_EXPRESSION_EDITOR_OTHER_TABLE_LABEL;

    public static String SQL_EXPRESSION_EDITOR_EXPRESSION_LABEL;

    public static String SQL_EXPRESSION_EDITOR_DESCRIPTION;

    public static String SQL_EXPRESSION_EDITOR_TITLE;

    public static String SQL_EXPRESSION_EDITOR_USE_IMAGE_AS_SPECIFIED_TEXT;

    public static String SQL_EXPRESSION_EDITOR_USE_IMAGE_AS_SPECIFIED_TOOLTIP;

    public static String SQL_EXPRESSION_EDITOR_SELECT_NON_NULL_IMAGE_TEXT;

    public static String SQL_EXPRESSION_EDITOR_SELECT_NON_NULL_IMAGE_TOOLTIP;

    public static String SQL_EXPRESSION_EDITOR_HANDLE_NULL_IMAGES_ITEM;

    public static String SPECIFY_TABLE_KEY_VALIDATION_SPECIFY_COLUMNS;

    public static String SELECT_TARGET_SPECIFY_OWNER;

    public static String SELECT_TARGET_SPECIFY_SCHEMA;

    public static String SPECIFY_DATASTORE_VALIDATION_PLATFORM;

    public static String SPECIFY_DATASTORE_VALIDATION_HOST_NAME;

    public static String SPECIFY_DATASTORE_VALIDATION_DATABASE_NAME;

    public static String SPECIFY_DATASTORE_VALIDATION_DATABASE_TYPE;

    public static String SPECIFY_DATASTORE_VALIDATION_OWNER;

    public static String SPECIFY_DATASTORE_VALIDATION_PORT;

    public static String SELECT_TARGET_SPECIFY_TABLE;

    public static String SELECT_TARGET_SPECIFY_LIBRARY;

    public static String SPECIFY_DATASTORE_EXTERNAL_DATASTORE;

    public static String SELECTION_ADD;

    public static String SELECTION_ADD_ALL;

    public static String SELECTION_REMOVE;

    public static String SELECTION_REMOVE_ALL;

    public static String SELECTION_MOVE_UP;

    public static String SELECTION_MOVE_DOWN;

    public static String SPECIFY_DATASTORE_PLATFORM;

    public static String SPECIFY_DATASTORE_HOST_NAME;

    public static String SPECIFY_DATASTORE_DATABASE_NAME;

    public static String SPECIFY_DATASTORE_DATABASE_TYPE;

    public static String SPECIFY_DATASTORE_OWNER;

    public static String SPECIFY_DATASTORE_METADATA_DATABASE;

    public static String SPECIFY_DATASTORE_TARGET_SYSTEM;

    public static String SPECIFY_DATASTORE_PASSWORD;

    public static String SELECT_TARGET_OWNER_DIALOG_DESCRIPTION;

    public static String SELECT_TARGET_SCHEMA_DIALOG_DESCRIPTION;

    public static String SELECT_TARGET_TABLE_DIALOG_DESCRIPTION;

    public static String SOURCE_EXPRESSION_DESCRIPTION;

    public static String SOURCE_DERIVED_EXPRESSION_DESCRIPTION;

    public static String SPECIFY_DATASTORE_MODIFY_TITLE;

    public static String SPECIFY_DATASTORE_ALIAS_INTRO;

    public static String SPECIFY_DATASTORE_INTRODUCTION;

    public static String SHOW_DETAILS_ACTION_TEXT;

    public static String SHOW_DETAILS_ACTION_TOOLTIP;

    public static String START_MIRRORING_TABLES_DETAILS_BUTTON;

    public static String START_REFRESH_ROW_CONSTRAINT;

    public static String START_REFRESH_REFRESH_OPTIONS;

    public static String START_REFRESH_SOURCE_TABLE;

    public static String START_REFRESH_TARGET_TABLE;

    public static String START_REFRESH_REFRESH_MODE;

    public static String START_REFRESH_LOAD_SUBSCRIPTION_PROGRESS;

    public static String START_REFRESH_TABLES_REFRESH_COUNT;

    public static String START_REFRESH_TABLES_MIRRORING_REFRESH_COUNT;

    public static String START_REFRESH_START_REFRESH;

    public static String START_REFRESH_AUTOLOCK_MESSAGE;

    public static String START_REFRESH_METHOD;

    public static String START_REFRESH_TABLE_MAPPINGS;

    public static String START_REFRESH_RULE_TABLES_HIDDEN;

    public static String START_REFRESH_SET_PARTITION_SQL_TITLE;

    public static String START_MIRRORING_SCHEDULED;

    public static String START_MIRRORING_SCHEDULED_DESCRIPTION;

    public static String START_MIRRORING_CONTINUOUS;

    public static String START_MIRRORING_CONTINUOUS_DESCRIPTION;

    public static String START_MIRRORING_NOW_BUTTON;

    public static String START_MIRRORING_SPECIFIC_LOG_POSITION_BUTTON;

    public static String START_MIRRORING_SPECIFIC_DATE_TIME_BUTTON;

    /**
     * The bundle key has to use this exact spelling, letter for letter, or the lookup misses.
     */
    public static String START_MIRRORING_EMPTY_SUSCRIPTIONS_WARNING;

    public static String START_MIRRORING_EMPTY_SUSCRIPTION_WARNING;

    public static String START_MIRRORING_PARKED_COUNT;

    public static String START_MIRRORING_PARKED_COUNT_1;

    public static String START_MIRRORING_REFRESH_BEFORE_MIRRORING;

    public static String START_MIRRORING_REFRESH_BEFORE_MIRRORING_1;

    public static String START_MIRRORING_REFRESH_DETAILS;

    public static String START_MIRRORING_METHODS;

    public static String SHOW_COLUMNS_MENU_TEXT;

    public static String START_MIRRORING_INCOMPLETE_MAPPINGS_WARNING;

    public static String START_MIRRORING_SCHEDULED_65;

    public static String START_MIRRORING_SCHEDULED_DESCRIPTION_65;

    public static String STARTUP_PROGRESS_POST_WINDOW_RESTORE;

    public static String STARTUP_PROGRESS_POST_WINDOW_OPEN;

    public static String STARTUP_PROGRESS_PRE_WINDOW_OPEN;

    public static String STARTUP_PROGRESS_MANAGEMENT_CONSOLE_MESSAGE;

    public static String STARTUP_PROGRESS_STARTING_MANAGEMENT_CONSOLE_MESSAGE;

    public static String STARTUP_PROGRESS_INITIALIZING;

    public static String STARTUP_PROGRESS_STARTING_WINDOW_ADVISOR;

    public static String STARTUP_PROGRESS_STARTING_PROGRESS;

    public static String STATIC_SQL_START;

    public static String STATIC_SQL_VERIFY_SOURCE;

    public static String STATIC_SQL_VERIFY_TARGET;

    public static String STATIC_SQL_GENERATE_SOURCE;

    public static String STATIC_SQL_GENERATE_TARGET;

    public static String STATIC_SQL_GENERATE_SUCCESS;

    public static String STATIC_SQL_GENERATE_FAILED;

    public static String STATIC_SQL_GENERATE_FAILED_WITH_INFO;

    public static String STATIC_SQL_VERIFY_SUCCESS;

    public static String STATIC_SQL_VERIFY_FAILED;

    public static String STATIC_SQL_VERIFY_FAILED_WITH_INFO;

    public static String STATIC_SQL_RESULTS;

    public static String STATIC_SQL_TITLE;

    public static String STATIC_SQL_ACTION;

    public static String STATIC_SQL_ACTION_TEXT;

    public static String STATIC_SQL_ACTION_TOOLTIP;

    public static String START_COLLECT_STATISTICS_ACTION_TEXT;

    public static String START_COLLECT_STATISTICS_ACTION_TOOLTIP;

    public static String STOP_COLLECT_STATISTICS_ACTION_TOOLTIP;

    public static String STATISTICS_MONITOR_ACTION_TEXT;

    public static String STATISTICS_MONITOR_COLLECT;

    public static String STATISTICS_MONITOR_DATASTORE;

    public static String STATISTICS_MONITOR_SOURCE;

    public static String STATISTICS_MONITOR_STOP;

    public static String STATISTICS_MONITOR_SUBSCRIPTION;

    public static String STATISTICS_MONITOR_TARGET;

    public static String STATISTICS_MONITOR_TITLE;

    public static String STATISTICS_ACTIVITY_TITLE;

    public static String STATISTICS_ACTIVITY_REFRESH_TITLE;

    public static String STATISTICS_ACTIVITY_MIRRORING_TITLE;

    public static String STATISTICS_CATEGORY_DATASTORE_NAME;

    public static String STATISTICS_COLLECTION_ERROR;

    public static String STATISTICS_ACTIVITY_SAVE_AS_DIALOG_TITLE;

    public static String STATISTICS_REFRESH_SOURCE_TABLE_COLUMN;

    public static String STATISTICS_REFRESH_TARGET_TABLE_COLUMN;

    public static String STATISTICS_REFRESH_STATUS_COLUMN;

    public static String STATISTICS_REFRESH_DURATION_COLUMN;

    public static String STATISTICS_REFRESH_ROWS_READ;

    public static String STATISTICS_REFRESH_TABLE_REFRESHING;

    public static String STATISTICS_REFRESH_TABLE_COMPLETED;

    public static String STATISTICS_REFRESH_TABLES_COMPLETED;

    public static String STATISTICS_REFRESH_TABLES_COMPLETED_VALUE;

    public static String STATISTICS_REFRESH_TABLES_INCOMPLETE;

    public static String STATISTICS_REFRESH_SUBSCRIPTION_STARTED;

    public static String STATISTICS_REFRESH_SUBSCRIPTION_COMPLETED;

    public static String STATISTICS_REFRESH_TABLES_NOT_AVAILABLE;

    public static String STATISTICS_REFRESH_CURRENT_TABLE;

    public static String STATISTICS_REFRESH_SAVE_AS_DIALOG_TITLE;

    public static String STATISTICS_REFRESH_HISTORY_ACTION;

    public static String STATISTICS_REFRESH_HISTORY_ACTION_TOOLTIP;

    public static String STATISTICS_REFRESH_HISTORY_NOT_AVAILABLE_TEXT;

    public static String STATISTICS_REFRESH_HISTORY_DIALOG_TITLE;

    public static String STATISTICS_REFRESH_HISTORY_DIALOG_INTRO;

    public static String STATISTICS_REFRESH_HISTORY_PROGRESS;

    public static String STATISTICS_REFRESH_HISTORY_DIALOG_EXPORT_BUTTON;

    /**
     * As with every field here, the key is matched as spelled, so the properties entry must carry
     * the same letters.
     */
    public static String SUBSCRIPION_EXPAND_ALL;

    public static String SUBSCRIPION_EXPAND_COLLAPSE_TOOLTIP;

    public static String STATISTICS_EVENTS_TITLE;

    public static String STATISTICS_EVENTS_TITLE_ACTIVITY;

    public static String STATISTICS_EVENTS_TITLE_LOG;

    public static String STATISTICS_MIRRORING_BYTES_ACTION_TEXT;

    public static String STATISTICS_MIRRORING_BYTES_ACTION_TOOLTIP;

    public static String STATISTICS_MIRRORING_OPERATIONAL_ACTION_TEXT;

    public static String STATISTICS_MIRRORING_OPERATIONAL_ACTION_TOOLTIP;

    public static String SUBSCRIPTION_GROUP_STATE_ACTION_TEXT;

    public static String SUBSCRIPTION_GROUP_STATE_ACTION_TOOLTIP;

    public static String SUBSCRIPTION_GROUP_ACTIONS_TOOLTIP;

    public static String SUBSCRIPTION_GROUP_PROJECT_ACTION_TEXT;

    public static String SUBSCRIPTION_GROUP_PROJECT_ACTION_TOOLTIP;

    public static String SUBSCRIPTION_GROUP_SOURCE_ACTION_TEXT;

    public static String SUBSCRIPTION_GROUP_SOURCE_ACTION_TOOLTIP;

    public static String SUBSCRIPTION_GROUP_TARGET_ACTION_TEXT;

    public static String SUBSCRIPTION_GROUP_TARGET_ACTION_TOOLTIP;

    public static String SUBSCRIPTION_GROUP_LATENCY_ACTION_TEXT;

    public static String SUBSCRIPTION_GROUP_LATENCY_ACTION_TOOLTIP;

    public static String SUBSCRIPTION_FULLY_CONNECTED_ACTION_TEXT;

    public static String SUBSCRIPTION_FULLY_CONNECTED_ACTION_TOOLTIP;

    public static String SHOW_REPLICATION_METHOD_CHANGE_ALL_TEXT;

    public static String SHOW_REPLICATION_METHOD_CHANGE_ALL_TOOLTIP;

    public static String SHOW_REPLICATION_METHOD_CHANGE_SELECTED_TEXT;

    public static String SHOW_REPLICATION_METHOD_CHANGE_SELECTED_TOOLTIP;

    public static String SUBSCRIPTION_DELETE_ACTION_TEXT;

    public static String SUBSCRIPTION_DELETE_ACTION_TOOLTIP;

    public static String SHOW_REPLICATION_METHOD_CHANGE_TEXT;

    public static String SHOW_REPLICATION_METHOD_CHANGE_TOOLTIP;

    public static String SUBSCRIPTION_DELETE_CONFIRM_MESSAGEBOX_TITLE;

    public static String SUBSCRIPTION_DELETE_ERROR_MESSAGEBOX_TITLE;

    public static String SUBSCRIPTION_DELETE_NON_IDLE_ERROR_MESSAGEBOX_TEXT;

    public static String SUBSCRIPTION_DELETE_ONE_NON_IDLE_ERROR_MESSAGEBOX_TEXT;

    public static String SUBSCRIPTION_DELETE_COMPLETED_MESSAGE;

    public static String SUBSCRIPTION_DELETE_FAILED_MESSAGE;

    public static String SUBSCRIPTION_DELETE_GENERAL_CONFIRM_MESSAGEBOX_TITLE;

    public static String SUBSCRIPTION_DELETE_SUBSCRIPTION_DELETED;

    public static String SUBSCRIPTION_DELETE_WITH_CHANGES_TEXT;

    public static String SUBSCRIPTION_DELETE_SOURCE_NOT_CONNECTED_TEXT;

    public static String SUBSCRIPTION_DELETE_TARGET_NOT_CONNECTED_TEXT;

    public static String SUBSCRIPTION_DELETE_NO_TARGET_CONFIRM_MESSAGEBOX_TEXT;

    public static String SUBSCRIPTION_DELETE_PROGRESS_TITLE;

    public static String SUBSCRIPTION_DELETE_PROGRESS_MESSAGE_SINGLE;

    public static String SUBSCRIPTION_DELETE_PROGRESS_MESSAGE_MANY;

    public static String SUBSCRIPTION_DELETE_LOCKED_AND_NORMAL_CONFIRM_TEXT;

    public static String SUBSCRIPTION_DELETE_LOCKED_ERROR_TEXT_SINGLE;

    public static String SUBSCRIPTION_DELETE_LOCKED_ERROR_TEXT_MANY;

    public static String SUBSCRIPTION_FILTER_CLEAR;

    public static String SUBSCRIPTION_FILTER_FILTER;

    public static String SUBSCRIPTION_FILTER_REFRESH;

    public static String SUBSCRIPTION_FILTER_MIRROR_CONTINUOUS;

    public static String SUBSCRIPTION_FILTER_REPLICATION;

    public static String SUBSCRIPTION_FILTER_OTHER;

    public static String SUBSCRIPTION_FILTER_LATENCY;

    public static String SUBSCRIPTION_FILTER_LATENCY_NORMAL;

    public static String SUBSCRIPTION_FILTER_LATENCY_WARNING;

    public static String SUBSCRIPTION_FILTER_LATENCY_ERROR;

    public static String SUBSCRIPTION_FILTER_LATENCY_OTHER;

    public static String SUBSCRIPTION_FILTER_INACTIVE_NORMAL;

    public static String SUBSCRIPTION_FILTER_INACTIVE_ERROR;

    public static String SUBSCRIPTION_FILTER_LIST_ACTION_TEXT;

    public static String SUBSCRIPTION_FILTER_LIST_ACTION_TOOLTIP;

    public static String SUBSCRIPTION_FILTER_DIAGRAM_ACTION_TEXT;

    public static String SUBSCRIPTION_FILTER_DIAGRAM_ACTION_TOOLTIP;

    public static String SUBSCRIPTION_LOCK_ACTION_START;

    public static String SUBSCRIPTION_LOCK_ACTION_START_TOOLTIP;

    public static String SUBSCRIPTION_LOCK_ACTION_END;

    public static String SUBSCRIPTION_LOCK_ACTION_END_TOOLTIP;

    public static String SUBSCRIPTION_LOCK_END_WITH_UNSAVED_CHANGES_TITLE;

    public static String SUBSCRIPTION_LOCK_END_WITH_UNSAVED_CHANGES_TEXT;

    public static String SUBSCRIPTION_LOCK_HISTORY_REPORT_ACTION_TEXT;

    public static String SUBSCRIPTION_LOCK_HISTORY_REPORT_ACTION_TOOLTIP;

    public static String SUBSCRIPTION_LOCK_NOT_AVAILABLE;

    public static String SUBSCRIPTION_LOCK_NOT_AVAILABLE_MULTI;

    public static String SUBSCRIPTION_LOCK_AVAILABLE;

    public static String SUBSCRIPTION_LOCK_AVAILABLE_MULTI;

    public static String SUBSCRIPTION_LOCK_BUSY;

    public static String SUBSCRIPTION_LOCK_BUSY_MULTI;

    public static String SUBSCRIPTION_LOCK_EDITING;

    public static String SUBSCRIPTION_LOCK_EDITING_MULTI;

    public static String SUBSCRIPTION_LOCK_CONFIRM_INTRO;

    public static String SUBSCRIPTION_LOCK_CHANGE;

    public static String SUBSCRIPTION_LOCK_MIRRORING;

    public static String SUBSCRIPTION_LOCK_MIRRORING_MULTI;

    public static String SUBSCRIPTION_LOCK_END;

    public static String SUBSCRIPTION_LOCK_ABORT;

    public static String SUBSCRIPTION_LOCK_CONFIRM_ABORT_TEXT;

    public static String SUBSCRIPTION_LOCK_CONFIRM_ABORT_TEXT_MULTI;

    public static String SUBSCRIPTION_LOCK_CONFIRM_ABORT_TEXT_COMMENT;

    public static String SUBSCRIPTION_LOCK_CONFIRM_ABORT_TEXT_MULTI_COMMENT;

    public static String SHOW_CHANGE_REFRESH_ORDER_ACTION_TEXT;

    public static String SHOW_CHANGE_REFRESH_ORDER_ACTION_TOOLTIP;

    public static String SHOW_CHANGE_REFRESH_ORDER_TITLE;

    public static String SHOW_KAFKA_PROPERTIES_TEXT;

    public static String SHOW_KAFKA_PROPERTIES_TOOLTIP_TEXT;

    public static String SHOW_CLASSIC_EVENT_PUBLISHER_PROPERTIES_TEXT;

    public static String SHOW_CONFLUENT_PROPERTIES_TEXT;

    public static String SHOW_CLASSIC_EVENT_PUBLISHER_PROPERTIES_TOOLTIP_TEXT;

    public static String SHOW_CONFLUENT_PROPERTIES_TOOLTIP_TEXT;

    public static String SUBSCRIPTION_DIALOG_UPDATE_PROJECT_NAME;

    public static String SUBSCRIPTION_DIALOG_INVALID_NAME;

    public static String SUBSCRIPTION_DIALOG_RETRIEVE_PROJECT_NAMES_ERROR;

    public static String SUBSCRIPTION_DIALOG_SQL_ERROR_MOVE_PROJECT;

    public static String SUBSCRIPTION_CONFIGURATION_REPORT_TITLE;

    public static String SUBSCRIPTION_CONFIGURATION_REPORT_GENERATOR_SOURCE_NOT_MAPPED;

    public static String SUBSCRIPTION_CONFIGURATION_REPORT_GENERATOR_LOADING_SUBSCRIPTION;

    public static String SUBSCRIPTION_CONFIGURATION_REPORT_GENERATOR_LOADING_TABLE_MAPPING;

    public static String SUBSCRIPTION_LOADED;

    public static String STATISTICS_PANEL_OVERVIEW_ACTION;

    public static String STATISTICS_PANEL_OVERVIEW_ACTION_TOOLTIP;

    /**
     * Values that hold {0}-style slots are meant to be filled through NLS.bind. Passing too few
     * arguments leaves the slot text visible to the user.
     */
    public static String STATISTICS_CHART_ZOOM_TO_ONE;

    public static String STATISTICS_CHART_ZOOM_TO_SIX;

    public static String STATISTICS_CHART_ZOOM_TO_FIT;

    public static String STATISTICS_CHART_RESET_DATE_RANGE;

    public static String STATISTICS_CHART_MILLIONS;

    public static String STATISTICS_CHART_DRILL_IN;

    public static String STATISTICS_CHART_DRILL_OUT;

    public static String STATISTICS_CATEGORY_GROUP_NODE_SOURCE_PRE_FILTERED;

    public static String STATISTICS_CATEGORY_GROUP_NODE_SOURCE_POST_FILTERED;

    public static String STATISTICS_CATEGORY_GROUP_NODE_TARGET_APPLIED;

    public static String STATISTICS_CATEGORY_GROUP_NODE_TARGET_RECEIVED;

    public static String STATISTICS_LATENCY_TITLE;

    public static String STATISTICS_LATENCY_SAVE_AS_DIALOG_TITLE;

    public static String STATISTICS_REFRESH_RECORDS_APPLIED_COLUMN;

    public static String STATISTICS_REFRESH_RECORDS_READ_COLUMN;
}
