package com.galtetix.ts.client.resources;

import org.eclipse.osgi.util.NLS;

/*
 * Message string fields for error reporting, event log handling, event export,
 * export dialogs, filter dialogs, filtering bar and page, and CHCCCLP script generation.
 */
public class Messages extends NLS {
    /**
     * NLS fills each of these fields by reflection. It matches the exact field name to a key in
     * the message bundle, so every field must stay public, static, non-final and of type String.
     * If a field is renamed without renaming its key in every locale's properties file, the field
     * ends up holding NLS's missing-message placeholder instead of a translation. Matching goes by
     * name alone, so the order of declarations has no effect.
     */
    public static String ERROR_SET_REPLICATION_METHOD;
    /**
     * Values that carry {0}-style slots are filled through NLS.bind. A translation that drops or
     * renumbers a slot changes what the user sees, though the code still compiles.
     */
    public static String ERROR_START_REFRESH_NO_TABLES_FLAGGED_PARTIAL;
    public static String ERROR_START_REFRESH_NO_TABLES_FLAGGED;
    public static String ERROR_START_DESCRIBE;
    public static String ERROR_STOP_REPLICATION;
    public static String ERROR_START_REPLICATION;
    public static String ERROR_REPLICATION_ERROR_OCCURRED;
    public static String ERROR_REPLICATION_TIMED_OUT;
    public static String ERROR_PARSING_STATISTICS_VALUE;
    public static String ERROR_REDESCRIBE_FLAG_NOT_RESET;
    public static String ERROR_SET_CLASSIC_PUBLISHER_PROPERTIES;
    public static String ERROR_SET_KAFKA_PROPERTIES;
    public static String ERROR_TRANSFER_BOOKMARK_ACTION_MAPPING_DETAILS_LOADING;
    public static String ERROR_TRANSFER_BOOKMARK_NO_SUBSCRIPTIONS_SELECTED;
    public static String ERROR_TRANSFER_BOOKMARK_ACTION_SUBSCRIPTIONS_LOADING;
    public static String ERROR_TRANSFER_BOOKMARK_NO_SUBSCRIPTIONS_AVAILABLE;
    public static String ERROR_TABLE_OPERATION_EXPRESSION_REQUIRED;
    public static String ERROR_UNABLE_TO_ASSIGN_TABLE;
    public static String ERROR_SUBSCRIPTION_SOURCE_ID_INVALID_CHAR;
    public static String ERROR_SUBSCRIPTION_SOURCE_ID_START_WITH_NUMBER;
    public static String ERROR_SUBSCRIPTION_SOURCE_ID_START_WITH_UNDERSCORE;
    public static String ERROR_SUBSCRIPTION_NAME_INVALID_CHAR;
    public static String ERROR_SUBSCRIPTION_NAME_START_WITH_NUMBER;
    public static String ERROR_SUBSCRIPTION_NAME_START_WITH_UNDERSCORE;
    public static String ERROR_SUBSCRIPTION_SOURCE_ID_TOO_LONG;    
    public static String ERROR_SUBSCRIPTION_NAME_TOO_LONG;
    public static String ERROR_SUBSCRIPTION_DESCRIPTION_TOO_LONG;
    public static String ERROR_SUBSCRIPTION_DESCRIBE_STATUS_TIMEOUT;
    public static String ERROR_SUBSCRIPTION_DESCRIBE_TARGET_TIMEOUT;
    public static String ERROR_SUBSCRIPTION_USER_EXITS_TARGET_INFO_NOT_AVAILABLE;
    public static String ERROR_SUBSCRIPTION_NAME_EXISTS_ON_SOURCE_DATASTORE;
    public static String ERROR_SUBSCRIPTION_MAPPING_DETAILS_MODIFIED;
    public static String ERROR_UPDATE_SUBSCRIPTION;
    public static String ERROR_UPDATE_SUBSCRIPTION_TEMPORAL_TABLES_HANDLING;
    public static String ERROR_SAVE_FILE_TITLE;
    public static String ERROR_SAVE_FILE_MESSAGE;
    public static String ERROR_SAVE_FILE_READONLY;
    public static String ERROR_PREVIEW_RULE_TABLES;
    public static String ERROR_TEMPORAL_TABLES_IMPORT_TITLE;
    public static String ERROR_RULE_SETS_IMPORT_TITLE;
    public static String ERROR_REFRESH_ORDER_IMPORT_TITLE;
    public static String ERROR_UPDATE_CATALOG_JOB;
    public static String ERROR_PROMOTE_LOCKED_SUBSCRIPTION;
    public static String ERROR_UPGRADE_SUBSCRIPTION_TABLE_MAPPING_LOADING;
    public static String ERROR_UPGRADE_SUBSCRIPTION_NO_DATASTORES_TO_UPGRADE;
    public static String ERROR_UPGRADE_SUBSCRIPTION_DISCONNECTED_SUBSCRIPTION;
    public static String ERROR_UPGRADE_SUBSCRIPTION_SUBSCRIPTION_LOADING;
    public static String ERROR_ON_LAUNCH_POINTBASE_MC_ALREADY_RUNNING;
    public static String ERROR_PROMOTION_SUBSCRIPTIONS_LOADING;
    public static String ERROR_PROMOTION_ACTIVE_SUBSCRIPTION;
    public static String ERROR_PROMOTION_NEW_SUBSCRIPTION_EXISTS;
    public static String ERROR_UPDATE_MAPPING_DETAILS;
    public static String ERROR_UPDATE_POINTBASE_PROJECT;
    public static String ERROR_PARSE_MAPPING_PROJECT_FILE;
    public static String ERROR_PARSE_XML_FILE;
    public static String ERROR_PARSE_SCHEMA_FILE;
    public static String ERROR_PARSE_SCHEMA_FILE_ELEMENT_NOT_FOUND;
    public static String EXPORT_STATISTICS;
    public static String EVENT_TYPE_ALL;
    public static String EVENT_TYPE_DIAGNOSTIC;
    public static String EVENT_TYPE_ERROR;
    public static String EVENT_TYPE_ESCAPE;
    public static String EVENT_TYPE_INFORMATION;
    public static String EVENT_TYPE_NOTICE;
    public static String EVENT_TYPE_WARNING;
    public static String EVENT_DETAIL_SINGLESCRAPE;
    public static String EVENT_DETAIL_DATASTORE;
    public static String EVENT_DETAIL_SUBSCRIPTION;
    public static String EVENT_DETAIL_SINGLESCRAPE_TOOLTIP;
    public static String EVENT_DETAIL_DATASTORE_TOOLTIP;
    public static String EVENT_DETAIL_SUBSCRIPTION_TOOLTIP;
    /**
     * These plural labels are separate keys from the single EVENT_TYPE_ entries above. Rewording
     * one set leaves the other untouched.
     */
    public static String EVENT_TYPE_EVENTS;
    public static String EVENT_TYPE_ERRORS;
    public static String EVENT_TYPE_WARNINGS;
    public static String EVENTS_REQUEST_SOURCE_SUBSCRIPTION_NAME;
    public static String EVENTS_REQUEST_TARGET_SUBSCRIPTION_NAME;
    public static String EVENTS_REQUEST_SOURCE_SINGLESCRAPE;
    public static String EVENTS_REQUEST_SOURCE_GENERAL;
    public static String EVENTS_REQUEST_TARGET_GENERAL;
    public static String EVENTS_REQUEST_GENERAL;
    public static String EVENTS_REQUEST_COMPLETE;
    public static String EVENTS_LAST_REQUESTED;
    public static String EVENTS_SINCE;
    public static String EVENTS_VIEW_LOADING_ERROR;
    /**
     * Exactly one event loaded has its own key, separate from the plural one. That lets the
     * singular wording be translated on its own instead of being built from the plural text.
     */
    public static String EVENTS_VIEW_1_EVENT_LOADED;
    public static String EVENTS_VIEW_EVENTS_LOADED;
    public static String EVENT_EXPORT_LINE;
    public static String EVENT_EXPORT_SPACER;
    public static String EVENT_EXPORT_SINGLE_SCRAPE;
    public static String EVENT_EXPORT_DATASTORE;
    public static String EVENT_EXPORT_SOURCE_DATASTORE;
    public static String EVENT_EXPORT_SOURCE_SUBSCRIPTION;
    public static String EVENT_EXPORT_TARGET_DATASTORE;
    public static String EVENT_EXPORT_TARGET_SUBSCRIPTION;
    public static String EVENT_EXPORT_EVENT_LOG;
    public static String EVENT_SOURCE_EVENTS;
    public static String EVENT_TARGET_EVENTS;
    public static String EVENT_LOG_SOURCE;
    public static String EVENT_LOG_TARGET;
    public static String EVENT_LOG_REFRESH;
    public static String EVENT_LOG_EXPORT_ACTION;    
    public static String EVENT_LOG_COPY_ACTION;
    public static String EVENT_LOG_EVENT_LOG_DIALOG_ACTION;
    public static String EVENT_LOG_AUTO_RETRIEVE_ACTION;
    public static String EVENT_LOG_AUTO_RETRIEVE_ACTION_TOOLTIP;
    public static String EVENT_LOG_SOURCE_TOOLTIP;
    public static String EVENT_LOG_TARGET_TOOLTIP;
    public static String EVENT_LOG_REFRESH_TOOLTIP;
    public static String EVENT_LOG_LOADING_MESSAGE;
    public static String EVENT_LOG_LOADING_MESSAGE_WITH_COUNT;
    public static String EVENT_LOG_LOADING_TITLE;
    public static String EVENT_LOG_EXPORT_ACTION_TOOLTIP_TEXT;
    public static String EVENTS_SUMMARY_RETRIEVE_TOOLTIP_TEXT;
    public static String EVENTS_SUMMARY_RETRIEVE_TEXT;
    public static String EVENT_LOG_DIALOG_TITLE;
    public static String EVENT_LOG_DIALOG_MORE_INFO;
    public static String EVENT_LOG_DIALOG_INFORMATION;
    /**
     * The AS400-prefixed labels form their own group. They translate independently of the general
     * dialog labels around them.
     */
    public static String EVENT_LOG_DIALOG_AS400_MORE_INFO;
    public static String EVENT_LOG_DIALOG_AS400_EVENT_SEVERITY;
    public static String EVENT_LOG_DIALOG_AS400_REPLACEMENT_CCSID;
    public static String EVENT_LOG_DIALOG_AS400_CCSID;
    public static String EVENT_LOG_DIALOG_AS400_JOB_NAME;
    public static String EVENT_LOG_DIALOG_AS400_JOB_NUMBER;
    public static String EVENT_LOG_DIALOG_AS400_USER_PROFILE;
    public static String EVENT_LOG_DIALOG_NEXT;
    public static String EVENT_LOG_DIALOG_PREVIOUS;
    public static String EVENT_LOG_ID;
    public static String EVENT_LOG_TIME;
    public static String EVENT_LOG_TYPE;
    public static String EVENT_LOG_OBJECT;
    public static String EVENT_LOG_INFORMATION;
    /**
     * The dialog labels are separate keys from the column labels EVENT_LOG_ID through
     * EVENT_LOG_INFORMATION. Changing the column wording does not change the dialog, and the
     * reverse holds too.
     */
    public static String EVENT_LOG_DIALOG_EVENT_ID;
    public static String EVENT_LOG_DIALOG_TIME;
    public static String EVENT_LOG_DIALOG_TYPE;
    public static String EVENT_LOG_DIALOG_OBJECT;
    public static String EVENT_LOG_EXPORT_FILE_NAME;
    public static String EVENT_LOG_PREVIOUS_PAGE;
    public static String EVENT_LOG_NEXT_PAGE;
    public static String FIELD_REQUIRED;
    public static String FIELD_ONE_OR_MORE_ERRORS;
    public static String FIELD_MULTIPLE_ERRORS;
    public static String EXPRESSION_VARIABLE_VALIDATION_SPECIFY_NAME;
    public static String EXPORT_TABLE_MAPPINGS_ACTION_DIALOG_TEXT;
    public static String EXPORT_RULE_SETS_ACTION_DIALOG_TEXT;
    public static String EXPORT_PROJECT_ACTION_TOOLTIP;
    public static String EXPORT_PROJECT_ACTION_TEXT;
    public static String EXPORT_PROJECT_TITLE;
    public static String EXPORT_PROJECT_DEFAULT_NAME;    
    public static String EXPORT_PROJECT_ERROR;
    public static String EXPORT_PROJECT_RECORDS_EXPORTED;
    public static String EXPORT_FILE_DIALOG_TITLE;
    /**
     * This default file name belongs with the tables filter dialog, even though it is declared
     * among the file filter labels.
     */
    public static String FILTER_TABLES_DEFAULT_FILE_NAME;
    public static String FILE_HTML_FILTER;
    public static String FILE_TEXT_DOCUMENT_FILTER;
    public static String FILE_XML_FILTER;
    public static String FILE_CSV_FILTER;
    public static String FILE_FORMATTED_TEXT_FILTER;
    public static String FILE_ES_PROJECT_FILTER;
    public static String FILE_DSX_FILTER;
    public static String FILE_SCHEMA_FILTER;
    public static String FILE_ALL_FILTER;
    public static String FILE_ALL_ES_FILTER;
    /**
     * These EVENTS_EXPORT_ keys and the EVENT_EXPORT_ keys above differ by one letter. They are
     * separate fields with separate bundle keys, so mixing up the prefix picks up a different
     * string.
     */
    public static String EVENTS_EXPORT_ID;
    public static String EVENTS_EXPORT_ORIGIN;
    public static String EVENTS_EXPORT_SUBSCRIPTION;
    public static String EVENTS_EXPORT_TYPE;
    public static String EVENTS_EXPORT_PROGRESS;
    public static String EVENTS_EXPORT_DATETIME;
    public static String EVENTS_EXPORT_DETAIL;
    public static String EVENTS_EXPORT_DETAILS;
    public static String EVENTS_EXPORT_TITLE;
    public static String EVENTS_EXPORT_COMPLETED;
    public static String EVENTS_EXPORT_EXPORT_COUNT;
    public static String EXPORT_SUBSCRIPTION_WRITE_DSX;
    public static String EXPORT_SUBSCRIPTION_WRITE_XML;
    public static String EXPORT_SUBSCRIPTION_TABLE_MAPPING_DETAILS_LOADED;
    public static String EXPORT_SUBSCRIPTION_TABLE_MAPPING_DETAILS_START_LOADING;
    public static String EXPORT_SUBSCRIPTION_LATENCY_THRESHOLDS;
    public static String EXPORT_SUBSCRIPTION_CLASSIC_PUBLISHER_PROPERTIES;
    public static String EXPORT_SUBSCRIPTION_KAFKA_PROPERTIES;
    public static String EXPORT_SUBSCRIPTION_DATASTAGE_PROPERTIES;    
    public static String EXPORT_SUBSCRIPTION_USER_EXITS;
    public static String EXPORT_SUBSCRIPTION_TABLE_MAPPINGS_LOADED;
    public static String EXPORT_SUBSCRIPTION_EXPORT_COMPLETED;    
    public static String EXPORT_EVENTS_DIALOG_TITLE;
    public static String EXPORT_EVENTS_DIALOG_INTRO;
    public static String EXPORT_SUBSCRIPTION_ACTION_TOOLTIP;
    public static String EXPORT_SUBSCRIPTION_ACTION_TEXT;
    public static String GENERATE_CHCCCLP_SCRIPT_DIALOG_EXCLUDE_DEFAULTS;
    public static String GENERATE_CHCCCLP_SCRIPT_DIALOG_EXCLUDE_COLUMN_FILTERING;
    public static String GENERATE_CHCCCLP_SCRIPT_DIALOG_EXCLUDE_COLUMN_MAPPING;
    public static String EXPRESSION_BUILDER_DIALOG_SQL_ERROR_MACRO_INITIALIZATION;    
    public static String EXPRESSION_BUILDER_DIALOG_SQL_ERROR_EXPRESSION_NAME_TEST;
    public static String EXPRESSION_BUILDER_DERIVED_COLUMN_TITLE;
    public static String EXCLUDE_COLUMNS_VALIDATION_SPECIFY_COLUMN;
    public static String EXCLUDE_COLUMNS_DIALOG_LABEL;
    public static String EXCLUDE_COLUMNS_DIALOG_TITLE;
    public static String EXCLUDE_COLUMNS_DIALOG_COLUMN;
    public static String EXCLUDE_COLUMNS_DIALOG_REPLICATE;
    public static String EXPRESSION_BUILDER_DIALOG_PARTITION_REFRESH_DESC;    
    public static String EXPRESSION_BUILDER_ROW_FILTERING_TITLE;
    public static String EXCHANGE_TIMEOUT_TITLE;
    public static String EXCHANGE_TIMEOUT_PROMPT;
    public static String EXCHANGE_TIMEOUT_PROMPT_HANDLE;
    public static String EXCHANGE_TIMEOUT_BUTTON_TEXT;
    public static String EXPORT_ACTION_TEXT;
    public static String EXPORT_ACTION_TOOLTIP;
    /**
     * Check, uncheck and toggle come as one set for each of selected, replicate and critical. Only
     * the replicate and critical sets have tooltip keys.
     */
    public static String FILTERING_BAR_CHECK_SELECTED;
    public static String FILTERING_BAR_UNCHECK_SELECTED;
    public static String FILTERING_BAR_TOGGLE_SELECTED;
    public static String FILTERING_BAR_CHECK_REPLICATE;
    public static String FILTERING_BAR_UNCHECK_REPLICATE;
    public static String FILTERING_BAR_TOGGLE_REPLICATE;
    public static String FILTERING_BAR_CHECK_REPLICATE_TOOLTIP_TEXT;
    public static String FILTERING_BAR_UNCHECK_REPLICATE_TOOLTIP_TEXT;
    public static String FILTERING_BAR_TOGGLE_REPLICATE_TOOLTIP_TEXT;
    public static String FILTERING_BAR_CHECK_CRITICAL;
    public static String FILTERING_BAR_UNCHECK_CRITICAL;
    public static String FILTERING_BAR_TOGGLE_CRITICAL;
    public static String FILTERING_BAR_CHECK_CRITICAL_TOOLTIP_TEXT;
    public static String FILTERING_BAR_UNCHECK_CRITICAL_TOOLTIP_TEXT;
    public static String FILTERING_BAR_TOGGLE_CRITICAL_TOOLTIP_TEXT;
    public static String FILTERING_PAGE_SOURCE_COLUMN;
    public static String FILTERING_PAGE_OMIT_OPTION;
    public static String FILTERING_PAGE_FILTER_COLUMNS;
    public static String FILTERING_PAGE_SELECT_OPTION;
    public static String FILTERING_PAGE_SOURCE_COLUMNS;
    public static String FILTERING_PAGE_ONE_COLUMN_REPLICATE;
    public static String FILTERING_PAGE_SEND_TO_TARGET_COLUMN;
    public static String FILTERING_PAGE_ONE_COLUMN_CRITICAL;
    public static String FILTERING_PAGE_USE_CRITICAL_COLUMN;
    public static String FILTERING_PAGE_CRITICAL_COLUMN;
    public static String FILTERING_PAGE_ROW_SELECTION_EXPRESSION;
    public static String FILTERING_PAGE_BUILDER;
    public static String FILTERING_PAGE_VERIFY;
    public static String FILTERING_PAGE_CLEAR;
    public static String FILTERING_PAGE_LIMIT_ROWS;
    public static String FILTERING_PAGE_LIMIT_COLUMNS;
    /**
     * These two short labels sit apart from the FILTERING_BAR_ action keys above but belong to the
     * same bar.
     */
    public static String FILTERING_BAR_CRITICAL;
    public static String FILTERING_BAR_REPLICATE;
    /**
     * There is one generic warning plus one each for databases, schemas, owners, libraries and
     * tables. These are the same kinds that have dialog families below.
     */
    public static String FILTER_EXCEEDS_THRESHOLD_WARNING;
    public static String FILTER_DATABASES_EXCEEDS_THRESHOLD_WARNING;
    public static String FILTER_SCHEMAS_EXCEEDS_THRESHOLD_WARNING;    
    public static String FILTER_OWNERS_EXCEEDS_THRESHOLD_WARNING;
    public static String FILTER_LIBRARIES_EXCEEDS_THRESHOLD_WARNING;
    public static String FILTER_TABLES_EXCEEDS_THRESHOLD_WARNING;
    /**
     * The generic set and the databases, schemas, owners and libraries sets each hold the same
     * eight suffixes: TITLE, INTRO, INTRO_ON_EXPANSION, SHOW_FILTERED, SHOW_FILTERED_TEXT,
     * SHOW_ALL, SHOW_ALL_TEXT and STATUS.
     */
    public static String FILTER_DIALOG_INTRO;
    public static String FILTER_DIALOG_INTRO_ON_EXPANSION;
    public static String FILTER_DIALOG_SHOW_FILTERED;
    public static String FILTER_DIALOG_SHOW_FILTERED_TEXT;
    public static String FILTER_DIALOG_SHOW_ALL;
    public static String FILTER_DIALOG_SHOW_ALL_TEXT;
    public static String FILTER_DIALOG_STATUS;
    public static String FILTER_DIALOG_TITLE;
    public static String FILTER_DATABASES_DIALOG_TITLE;
    public static String FILTER_DATABASES_DIALOG_INTRO;
    public static String FILTER_DATABASES_DIALOG_INTRO_ON_EXPANSION;
    public static String FILTER_DATABASES_DIALOG_SHOW_FILTERED;
    public static String FILTER_DATABASES_DIALOG_SHOW_FILTERED_TEXT;
    public static String FILTER_DATABASES_DIALOG_SHOW_ALL;
    public static String FILTER_DATABASES_DIALOG_SHOW_ALL_TEXT;
    public static String FILTER_DATABASES_DIALOG_STATUS;
    public static String FILTER_SCHEMAS_DIALOG_TITLE;
    public static String FILTER_SCHEMAS_DIALOG_INTRO;
    public static String FILTER_SCHEMAS_DIALOG_INTRO_ON_EXPANSION;
    public static String FILTER_SCHEMAS_DIALOG_SHOW_FILTERED;
    public static String FILTER_SCHEMAS_DIALOG_SHOW_FILTERED_TEXT;
    public static String FILTER_SCHEMAS_DIALOG_SHOW_ALL;
    public static String FILTER_SCHEMAS_DIALOG_SHOW_ALL_TEXT;
    public static String FILTER_SCHEMAS_DIALOG_STATUS;    
    public static String FILTER_OWNERS_DIALOG_TITLE;
    public static String FILTER_OWNERS_DIALOG_INTRO;
    public static String FILTER_OWNERS_DIALOG_INTRO_ON_EXPANSION;
    public static String FILTER_OWNERS_DIALOG_SHOW_FILTERED;
    public static String FILTER_OWNERS_DIALOG_SHOW_FILTERED_TEXT;
    public static String FILTER_OWNERS_DIALOG_SHOW_ALL;
    public static String FILTER_OWNERS_DIALOG_SHOW_ALL_TEXT;
    public static String FILTER_OWNERS_DIALOG_STATUS;
    public static String FILTER_LIBRARIES_DIALOG_TITLE;
    public static String FILTER_LIBRARIES_DIALOG_INTRO;
    public static String FILTER_LIBRARIES_DIALOG_INTRO_ON_EXPANSION;
    public static String FILTER_LIBRARIES_DIALOG_SHOW_FILTERED;
    public static String FILTER_LIBRARIES_DIALOG_SHOW_FILTERED_TEXT;
    public static String FILTER_LIBRARIES_DIALOG_SHOW_ALL;
    public static String FILTER_LIBRARIES_DIALOG_SHOW_ALL_TEXT;
    public static String FILTER_LIBRARIES_DIALOG_STATUS;
    /**
     * The tables set holds those eight suffixes plus IMPORT_BUTTON and SAVE_BUTTON. It lists
     * SHOW_ALL before SHOW_FILTERED, which makes no difference to loading.
     */
    public static String FILTER_TABLES_DIALOG_TITLE;
    public static String FILTER_TABLES_DIALOG_INTRO;
    public static String FILTER_TABLES_DIALOG_INTRO_ON_EXPANSION;
    public static String FILTER_TABLES_DIALOG_IMPORT_BUTTON;
    public static String FILTER_TABLES_DIALOG_SAVE_BUTTON;
    public static String FILTER_TABLES_DIALOG_STATUS;
    public static String FILTER_TABLES_DIALOG_SHOW_ALL;        
    public static String FILTER_TABLES_DIALOG_SHOW_ALL_TEXT;
    public static String FILTER_TABLES_DIALOG_SHOW_FILTERED;          
    public static String FILTER_TABLES_DIALOG_SHOW_FILTERED_TEXT;
    public static String FINISH;
}
