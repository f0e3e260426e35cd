/*
 * Holds the client's localized texts as public static String fields that NLS fills in once, when
 * the class is first initialized, by matching each field name against a key in the messages
 * bundle. Class initialization runs in textual order: BUNDLE_NAME and RESOURCE_BUNDLE are set
 * first, and the static block near the end then calls NLS.initializeMessages, which assigns the
 * message fields. Callers only read those fields afterwards. getAuditResourceString takes a
 * separate path: at call time it reads an entry of the same bundle through
 * java.util.ResourceBundle, and when no entry exists it returns the key text itself. The class
 * cannot be instantiated and keeps no state beyond these fields.
 */
package com.galtetix.ts.client.resources;

import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;
import java.util.MissingResourceException;

/*
 * Localized message texts, filled in by NLS from the messages bundle.
 */
@SuppressWarnings("static-access")
public class Messages extends NLS
{ 
	/**
	 * Base name of the properties bundle in dotted form. getBundle resolves it through the class
	 * loader to messages.properties under the package path, plus locale variants of that file. The
	 * static block passes the same text as a separate literal rather than this constant, so if the
	 * bundle moves both must be changed together, or the fields and getAuditResourceString will
	 * read different files. NLS passes over this field and RESOURCE_BUNDLE because they are
	 * private and final, so it never treats them as message keys.
	 */
	private static final String BUNDLE_NAME = "com.galtetix.ts.client.resources.messages";//$NON-NLS-1$

	/**
	 * Built during class initialization, before the NLS block runs, because static initializers
	 * execute in textual order. getBundle(String) uses the default locale of that moment, so a
	 * later Locale.setDefault does not change what getAuditResourceString returns. If no bundle of
	 * this name can be found, getBundle throws MissingResourceException and class initialization
	 * fails with ExceptionInInitializerError. From then on, any use of Messages, including reading
	 * a single field, fails with NoClassDefFoundError.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE =
		ResourceBundle.getBundle(BUNDLE_NAME);

	/**
	 * NLS gives each field the value whose key equals the field name exactly, including case. A
	 * field and its line in messages.properties must therefore be renamed together. A field with
	 * no matching key does not stay null: NLS gives it a placeholder of the form "NLS missing
	 * message: ABOUT_TITLE in: com.galtetix.ts.client.resources.messages". The fields must stay
	 * public, static and non-final, because NLS writes them by reflection and skips any field that
	 * is final or not public.
	 */
	public static String ABOUT_ACCESS_VERSION;
	public static String ABOUT_TITLE;
	public static String ABOUT_VERSION;
	/**
	 * A field's position in the class has no effect on loading, since NLS finds it by name. Fields
	 * can be regrouped or reordered freely, as long as none is given an initializer that would run
	 * after the static block.
	 */
	public static String ACCESS_ACCOUNT_LOCKED_MAX;
	public static String ACCESS_ACCOUNT_LOCKED_NEW_EXPIRY;
	public static String ACCESS_ADD_AGENT_ACTION;
	public static String ACCESS_ADD_AGENT_ACTION_TOOLTIP;
	public static String ACCESS_ADD_DATASTORE_ACTION;
	public static String ACCESS_ADD_DATASTORE_ACTION_TOOLTIP;
	public static String ACCESS_ADD_DATASTORE_DIALOG_TITLE;
	public static String ACCESS_ADD_USER_ACTION;
	public static String ACCESS_ADD_USER_ACTION_TOOLTIP;
	public static String ACCESS_AGENT_ACCESS_ADDED;
	public static String ACCESS_AGENT_ACCESS_PARAMETERS_MODIFIED;
	public static String ACCESS_AGENT_ACCESS_REMOVED;
	public static String ACCESS_AGENT_CONNECTED;
	public static String ACCESS_AGENT_CONNECTION_CLOSED;
	public static String ACCESS_AGENT_DB_CONNECTION_FAILED;
	public static String ACCESS_AGENT_DELETE_FAILED;
	public static String ACCESS_AGENT_DELETED;
	public static String ACCESS_AGENT_MODIFIED;
	public static String ACCESS_AGENT_MODIFY_FAILED;
	public static String ACCESS_ASSIGN_DATASTORE_ACTION;
	public static String ACCESS_ASSIGN_USER_ACTION;
	public static String ACCESS_AUDIT_FAILED_TO_CONNECT_TO_DATASTORE;
	public static String ACCESS_CHANGE_PASSWORD_ACTION_TEXT;
	public static String ACCESS_CHANGE_PASSWORD_ACTION_TOOLTIP;
	public static String ACCESS_CLEAR_LOG_ACTION;
	public static String ACCESS_CLEAR_LOG_ACTION_TITLE;
	public static String ACCESS_CLEAR_LOG_ACTION_TOOLTIP;
	public static String ACCESS_CLEAR_LOG_CONFIRMATION;
	public static String ACCESS_CONTROL_CONNECTIONS;
	public static String ACCESS_CONTROL_PROPERTIES_ACTION_TEXT;
	public static String ACCESS_CONTROL_PROPERTIES_ACTION_TOOLTIP;
	public static String ACCESS_CONTROL_TITLE;
	public static String ACCESS_CONTROL_TITLE_WITH_OBJECT;
	public static String ACCESS_COPY_ACTION_TEXT;
	public static String ACCESS_COPY_ACTION_TOOLTIP;
	public static String ACCESS_COPY_DATASTORE_ACTION;
	public static String ACCESS_COPY_DATASTORE_ACTION_TOOLTIP;
	public static String ACCESS_COPY_DATASTORE_DIALOG_INTRO;
	public static String ACCESS_COPY_DATASTORE_DIALOG_NEW_NAME;
	public static String ACCESS_COPY_DATASTORE_DIALOG_TITLE;
	/**
	 * These three names join two words with no underscore between them. NLS matches character for
	 * character, so the bundle keys must be spelled the same way. Respelling a field here alone
	 * would turn its text into the missing-message placeholder.
	 */
	public static String ACCESS_DATASTORE_CONNECTION_PARAMETERSINTRO;
	public static String ACCESS_DATASTORE_CONNECTION_NOTE;
	public static String ACCESS_DATASTORE_CONNECTION_PARAMETERSPASSWORD_MISMATCH;
	public static String ACCESS_DATASTORE_CONNECTION_PARAMETERSTITLE;
	public static String ACCESS_DATASTORE_COPY_DIALOG_VALIDATION_NEW_NAME;
	public static String ACCESS_DATASTORE_DIALOG_ALLOW_SAVING;
	public static String ACCESS_DATASTORE_DIALOG_CONNECTION_GROUP;
	public static String ACCESS_DATASTORE_DIALOG_CONNECTION_PARAMETERS;
	public static String ACCESS_DATASTORE_DIALOG_DATABASE_DEFAULT;
	public static String ACCESS_DATASTORE_DIALOG_DATABASE_JDBC;
	public static String ACCESS_DATASTORE_DIALOG_DATABASE_ODBC;
	public static String ACCESS_DATASTORE_DIALOG_DATABASE_ORACLE;
	public static String ACCESS_DATASTORE_DIALOG_DATABASE_SYBASE;
	public static String ACCESS_DATASTORE_DIALOG_DATABASE_TYPE;
	public static String ACCESS_DATASTORE_DIALOG_DATASTORE;
	public static String ACCESS_DATASTORE_DIALOG_DATASTORE_TYPE;
	public static String ACCESS_DATASTORE_DIALOG_DATASTORE_VERSION;
	public static String ACCESS_DATASTORE_DIALOG_DB_LOGIN;
	public static String ACCESS_DATASTORE_DIALOG_DB_LOGIN_AS400;
	public static String ACCESS_DATASTORE_DIALOG_DB_LOGIN_CLASSIC;
	public static String ACCESS_DATASTORE_DIALOG_DB_LOGIN_MVS;
	public static String ACCESS_DATASTORE_DIALOG_DB_PASSWORD;
	public static String ACCESS_DATASTORE_DIALOG_DB_PASSWORD_AS400;
	public static String ACCESS_DATASTORE_DIALOG_DB_PASSWORD_CHANGED;
	public static String ACCESS_DATASTORE_DIALOG_DB_PASSWORD_CLASSIC;
	public static String ACCESS_DATASTORE_DIALOG_DB_PASSWORD_CONFIRM;
	public static String ACCESS_DATASTORE_DIALOG_DB_PASSWORD_MVS;
	public static String ACCESS_DATASTORE_DIALOG_DESCRIPTION;
	public static String ACCESS_DATASTORE_DIALOG_IDENTIFICATION_GROUP;
	public static String ACCESS_DATASTORE_DIALOG_MULTI_USER_CONFIGURATION;
	public static String ACCESS_DATASTORE_DIALOG_MULTI_USER_GROUP;
	public static String ACCESS_DATASTORE_DIALOG_MULTI_USER_INTRO;
	public static String ACCESS_DATASTORE_DIALOG_NAME;
	public static String ACCESS_DATASTORE_DIALOG_NAME_ERROR;
	public static String ACCESS_DATASTORE_DIALOG_NAME_INVALID_CHAR;
	public static String ACCESS_DATASTORE_DIALOG_OPTIONS_GROUP;
	public static String ACCESS_DATASTORE_DIALOG_PING_BUTTON_TEXT;
	public static String ACCESS_DATASTORE_DIALOG_PLATFORM_TYPE;
	public static String ACCESS_DATASTORE_DIALOG_PORT;
	public static String ACCESS_DATASTORE_DIALOG_PROPAGATE_CHANGES;
	public static String ACCESS_DATASTORE_DIALOG_PROPAGATE_CHANGES_INTRO;
	public static String ACCESS_DATASTORE_DIALOG_PROPAGATE_GROUP;
	public static String ACCESS_DATASTORE_DIALOG_PROPERTIES_GROUP;
	public static String ACCESS_DATASTORE_DIALOG_SELECTED_USERS;
	public static String ACCESS_DATASTORE_DIALOG_SERVER;
	public static String ACCESS_DATASTORE_DIALOG_SHOW_CONNECTION;
	public static String ACCESS_DATASTORE_DIALOG_SHOW_PARAMETER;
	public static String ACCESS_DATASTORE_DIALOG_TAB_DATASTORE;
	public static String ACCESS_DATASTORE_DIALOG_TAB_HISTORY;
	public static String ACCESS_DATASTORE_DIALOG_USER;
	public static String ACCESS_DATASTORE_DIALOG_USERS;
	public static String ACCESS_DATASTORE_DIALOG_VALIDATION_HOSTNAME;
	public static String ACCESS_DATASTORE_DIALOG_VALIDATION_NAME;
	public static String ACCESS_DATASTORE_DIALOG_VALIDATION_PING_DATABASE_TYPE;
	public static String ACCESS_DATASTORE_DIALOG_VALIDATION_PING_DATABASE_VERSION;
	/**
	 * The bundle key for this field must carry exactly this spelling. Any change has to be made in
	 * the field, the properties files and every caller at once.
	 */
	public static String ACCESS_DATASTORE_DIALOG_VALIDATION_PING_DATSTORE_TYPE;
	public static String ACCESS_DATASTORE_DIALOG_VALIDATION_PING_PLATFORM_TYPE;
	public static String ACCESS_DATASTORE_DIALOG_VALIDATION_PORT;
	public static String ACCESS_DATASTORE_DIALOG_WRITE_PROTECT;
	public static String ACCESS_DATASTORE_NAME_ERROR;
	/**
	 * Singular and plural texts are loaded independently of each other. If the key for one is
	 * absent, only that field gets the placeholder; NLS never derives one text from the other.
	 */
	public static String ACCESS_DATASTORE_OR_USER_ALREADY_ASSIGNED;
	public static String ACCESS_DATASTORE_OR_USERS_ALREADY_ASSIGNED;
	public static String ACCESS_DATASTORES_DATABASE;
	public static String ACCESS_DATASTORES_DATASTORE;
	public static String ACCESS_DATASTORES_DESCRIPTION;
	public static String ACCESS_DATASTORES_DUAL;
	public static String ACCESS_DATASTORES_HOST;
	public static String ACCESS_DATASTORES_PROGRESS;
	public static String ACCESS_DATASTORES_SOURCE;
	public static String ACCESS_DATASTORES_TARGET;
	public static String ACCESS_DATASTORES_TYPE;
	public static String ACCESS_DATASTORES_VERSION;
	public static String ACCESS_DELETE_ACTION_TEXT;
	public static String ACCESS_DELETE_ACTION_TOOLTIP;
	public static String ACCESS_DELETE_DATASTORE_ACTION;
	public static String ACCESS_DELETE_DATASTORE_ACTION_ERROR;
	public static String ACCESS_DELETE_DATASTORE_ACTION_PROGRESS_COMPLETE;
	public static String ACCESS_DELETE_DATASTORE_ACTION_PROGRESS_NEXT;
	/**
	 * The _MANY and _SINGLE variants are separate keys with no link in this class. Which of them
	 * is shown for a given count is decided where they are read, not here.
	 */
	public static String ACCESS_DELETE_DATASTORE_ACTION_QUESTION_TEXT_MANY;
	public static String ACCESS_DELETE_DATASTORE_ACTION_QUESTION_TEXT_SINGLE;
	/**
	 * Long key names are taken in full; NLS applies no length limit or truncation, so every
	 * character of the name must appear in the bundle key.
	 */
	public static String ACCESS_DELETE_DATASTORE_ACTION_QUESTION_WITH_WARNING_RECONNECT_TEXT;
	public static String ACCESS_DELETE_DATASTORE_ACTION_QUESTION_WITH_WARNING_TEXT;
	public static String ACCESS_DELETE_DATASTORE_ACTION_RELOADING;
	public static String ACCESS_DELETE_DATASTORE_ACTION_TOOLTIP;
	public static String ACCESS_DELETE_DATASTORE_ACTION_WARNING_RECONNECT_TEXT;
	public static String ACCESS_DELETE_DATASTORE_ACTION_WARNING_TEXT;
	public static String ACCESS_DELETE_DATASTORE_TITLE;
	public static String ACCESS_EDIT_CONNECTION_PARAMETERS_CHANGE_RELATED_PROMPT;
	public static String ACCESS_EDIT_CONNECTION_PARAMETERS_DISCONNECT_PROMPT;
	public static String ACCESS_EDIT_CONNECTION_PARAMETERS_DISCONNECT_MANY_PROMPT;
	public static String ACCESS_EDIT_DATASTORE_ACTION;
	public static String ACCESS_EDIT_DATASTORE_ACTION_TOOLTIP;
	public static String ACCESS_EDIT_DATASTORE_DIALOG_TITLE;
	public static String ACCESS_EDIT_DATASTORE_DISCONNECT_PROMPT;
	public static String ACCESS_ERROR_CREATE_ACCESS_CONTROL_TITLE;
	public static String ACCESS_EVENT_ADDED_NEW_USER;
	public static String ACCESS_EVENT_COMMENT_ADDED_NEW_DATASTORE;
	public static String ACCESS_EVENT_COMMENT_ADDED_NEW_DATASTORE_AUTO;
	public static String ACCESS_EVENT_COMMENT_DATASTORE_ADDED_TO_USER;
	public static String ACCESS_EVENT_COMMENT_DATASTORE_REMOVED_FROM_USER;
	public static String ACCESS_EVENT_COMMENT_DELETED_DATASTORE;
	public static String ACCESS_EVENT_COMMENT_FAILED_TO_ADD_DATASTORE;
	public static String ACCESS_EVENT_COMMENT_FAILED_TO_DELETE_DATASTORE;
	public static String ACCESS_EVENT_CONNECTED_TO_DATASTORE;
	public static String ACCESS_EVENT_DELETED_USER;
	public static String ACCESS_EVENT_DISCONNECTED_FROM_DATASTORE;
	public static String ACCESS_LOGIN_FAILED_ACCOUNT_DISABLED;
	public static String ACCESS_LOGIN_FAILED_ACCOUNT_LOCKED;
	public static String ACCESS_LOGIN_FAILED_INVALID_NAME_PASSWORD;
	public static String ACCESS_LOGIN_FAILED_PASSWORD_CHANGE_REQUIRED;
	public static String ACCESS_LOGIN_FAILED_PASSWORD_EXPIRED;
	public static String ACCESS_MANAGER_CHANGE_ROLE_INFO;
	public static String ACCESS_MANAGER_MULTI_UNLOCK_SUBSCRIPTIONS;
	public static String ACCESS_MANAGER_RECONNECT_UPDATE_TARGET_LOCATION;
	public static String ACCESS_NEW_AGENT;
	public static String ACCESS_NEW_AGENT_CREATED_AUTO_DISCOVERY;
	public static String ACCESS_NEW_AGENT_FILE_CREATION_FAILURE;
	public static String ACCESS_NEW_USER;
	public static String ACCESS_NEW_USER_FILE_CREATION_FAILURE;
	public static String ACCESS_PARAMETERS_TITLE;
	public static String ACCESS_POLICY_UPDATED;
	public static String ACCESS_POLICY_WRITE_FAILED;
	public static String ACCESS_REPORT_ACCOUNT_STATUS;
	public static String ACCESS_REPORT_AUDIT_TITLE;
	public static String ACCESS_REPORT_COMMENT_ACCESS_MANAGER;
	public static String ACCESS_REPORT_COMMENT_ACCOUNT_ENABLED;
	public static String ACCESS_REPORT_COMMENT_ACCOUNT_LOCKED;
	public static String ACCESS_REPORT_COMMENT_ACCOUNT_NEW;
	public static String ACCESS_REPORT_COMMENT_AFTER;
	public static String ACCESS_REPORT_COMMENT_AGENT_ACCESS_CHANGED;
	public static String ACCESS_REPORT_COMMENT_AGENT_NAME;
	public static String ACCESS_REPORT_COMMENT_AGENT_TYPE;
	public static String ACCESS_REPORT_COMMENT_AGENT_VERSION;
	public static String ACCESS_REPORT_COMMENT_AUDIT_AGENT_EVENTS;
	public static String ACCESS_REPORT_COMMENT_AUDIT_GENERAL_EVENTS;
	public static String ACCESS_REPORT_COMMENT_AUDIT_POLICY_EVENTS;
	public static String ACCESS_REPORT_COMMENT_AUDIT_USER_EVENTS;
	public static String ACCESS_REPORT_COMMENT_BEFORE;
	public static String ACCESS_REPORT_COMMENT_COMPLEX_PASSWORDS;
	public static String ACCESS_REPORT_COMMENT_DATABASE;
	public static String ACCESS_REPORT_COMMENT_DATABASE_LOGIN;
	public static String ACCESS_REPORT_COMMENT_DATABASE_TYPE;
	public static String ACCESS_REPORT_COMMENT_DATABASE_TYPE_NAME;
	public static String ACCESS_REPORT_COMMENT_DEFAULT_DATABASE;
	public static String ACCESS_REPORT_COMMENT_DEFAULT_DATABASE_LOGIN;
	public static String ACCESS_REPORT_COMMENT_DEFAULT_DATABASE_PASSWORD;
	public static String ACCESS_REPORT_COMMENT_DESCRIPTION;
	public static String ACCESS_REPORT_COMMENT_EDIT_PARAMETERS;
	public static String ACCESS_REPORT_COMMENT_ENABLE_AUDIT;
	public static String ACCESS_REPORT_COMMENT_ENTER_PASSWORD_REQUIRED;
	public static String ACCESS_REPORT_COMMENT_FULL_NAME;
	public static String ACCESS_REPORT_COMMENT_HOST_NAME;
	public static String ACCESS_REPORT_COMMENT_LAST_LOGIN;
	public static String ACCESS_REPORT_COMMENT_LOCK_ON_FAILED_LOGINS;
	public static String ACCESS_REPORT_COMMENT_LOGGED_OFF_ACCESS_SERVER;
	public static String ACCESS_REPORT_COMMENT_LOGIN_FAILURES;
	public static String ACCESS_REPORT_COMMENT_MAX_NEW_ACCOUNT_AGE;
	public static String ACCESS_REPORT_COMMENT_MAX_PASSWORD_AGE;
	public static String ACCESS_REPORT_COMMENT_MIN_PASSWORD_ALPHA_CHARACTERS;
	public static String ACCESS_REPORT_COMMENT_MIN_PASSWORD_LENGTH;
	public static String ACCESS_REPORT_COMMENT_MIN_PASSWORD_NONALPHA_CHARACTERS;
	public static String ACCESS_REPORT_COMMENT_MULTIUSER;
	public static String ACCESS_REPORT_COMMENT_NEW_ACCOUNT_EXPIRY;
	public static String ACCESS_REPORT_COMMENT_NO_CHANGES;
	public static String ACCESS_REPORT_COMMENT_NUM_FAILURES_BEFORE_LOCK;
	public static String ACCESS_REPORT_COMMENT_NUM_PASSWORD_HISTORY;
	public static String ACCESS_REPORT_COMMENT_PASSWORD_CHANGE_REQUIRED;
	public static String ACCESS_REPORT_COMMENT_PASSWORD_CHANGED;
	public static String ACCESS_REPORT_COMMENT_PASSWORD_EXPIRY;
	public static String ACCESS_REPORT_COMMENT_PASSWORD_HISTORY;
	public static String ACCESS_REPORT_COMMENT_PASSWORD_NEVER_EXPIRES;
	public static String ACCESS_REPORT_COMMENT_PLATFORM_NAME;
	public static String ACCESS_REPORT_COMMENT_PORT;
	public static String ACCESS_REPORT_COMMENT_ROLE;
	public static String ACCESS_REPORT_COMMENT_SAVE_PARAMETERS;
	public static String ACCESS_REPORT_COMMENT_SHOW_LAST_LOGIN;
	public static String ACCESS_REPORT_COMMENT_SHOW_LOGIN_FAILURES;
	public static String ACCESS_REPORT_COMMENT_SHOW_PARAMETERS;
	public static String ACCESS_REPORT_COMMENT_SOURCE_OR_TARGET;
	public static String ACCESS_REPORT_COMMENT_TIMEOUT;
	public static String ACCESS_REPORT_COMMENT_USER_NAME;
	public static String ACCESS_REPORT_COMMENT_VALUES;
	public static String ACCESS_REPORT_DATASTORE_TITLE;
	public static String ACCESS_REPORT_DATASTORE_TYPE;
	public static String ACCESS_REPORT_DATASTORES;
	public static String ACCESS_REPORT_DATE_CREATED;
	public static String ACCESS_REPORT_DATE_FROM;
	public static String ACCESS_REPORT_DATE_INTRO;
	public static String ACCESS_REPORT_DATE_LAST_MODIFIED;
	public static String ACCESS_REPORT_DATE_TO;
	public static String ACCESS_REPORT_DESCRIPTION;
	public static String ACCESS_REPORT_FULL_NAME;
	public static String ACCESS_REPORT_KEY_DATASTORE;
	public static String ACCESS_REPORT_KEY_USER;
	public static String ACCESS_REPORT_ROLE;
	public static String ACCESS_REPORT_SECURITY_TITLE;
	public static String ACCESS_REPORT_USER_INTRO;
	public static String ACCESS_REPORT_USER_TITLE;
	public static String ACCESS_REPORT_USERS;
	public static String ACCESS_SELECT_AGENT_TITLE;
	public static String ACCESS_SELECT_DIALOG_AGENT;
	public static String ACCESS_SELECT_DIALOG_USER;
	public static String ACCESS_SELECT_USERS_TITLE;
	public static String ACCESS_SERVER_CONNECTION_LOST_MESSAGE;
	public static String ACCESS_SERVER_CONNECTION_LOST_TITLE;
	public static String ACCESS_SERVER_NOTIFY_SUBSCRIPTION_ADDED;
	public static String ACCESS_SERVER_NOTIFY_SUBSCRIPTION_DELETED;
	public static String ACCESS_SERVER_NOTIFY_SUBSCRIPTION_ENDED;
	public static String ACCESS_SERVER_NOTIFY_SUBSCRIPTION_ENDED_SPECIFIABLE;
	public static String ACCESS_SERVER_NOTIFY_SUBSCRIPTION_STARTED;
	public static String ACCESS_SERVER_NOTIFY_SUBSCRIPTION_STARTED_SPECIFIABLE;
	public static String ACCESS_SERVER_OPTIONS_ACTION_TEXT;
	public static String ACCESS_SERVER_OPTIONS_ACTION_TOOLTIP;
	public static String ACCESS_SERVER_OPTIONS_DIALOG_ACCOUNTS;
	public static String ACCESS_SERVER_OPTIONS_DIALOG_ACCOUNTS_LOCK_ON_FAILURES;
	public static String ACCESS_SERVER_OPTIONS_DIALOG_ACCOUNTS_NEW_ACCOUNT_EXPIRY;
	public static String ACCESS_SERVER_OPTIONS_DIALOG_ACCOUNTS_NEW_ACCOUNT_MAX_AGE;
	public static String ACCESS_SERVER_OPTIONS_DIALOG_ACCOUNTS_NUM_FAILURES_BEFORE_LOCK;
	public static String ACCESS_SERVER_OPTIONS_DIALOG_ACCOUNTS_SHOW_FAILED_LOGIN;


	/**
	 * A new prefix starts here, but NLS sees no sections. Every field in the class is handled the
	 * same way in one pass.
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
	/**
	 * The text behind each field may contain substitution markers. This class stores the raw text
	 * and never fills them in; any binding of arguments happens in the code that reads the field.
	 */
	public static String DATASTORE_CONNECTION_CONNECT;
	public static String DATASTORE_CONNECTION_CONNECTED;
	public static String DATASTORE_CONNECTION_CONNECTING;
	public static String DATASTORE_CONNECTION_CONNECTING_PROGRESS;
	public static String DATASTORE_CONNECTION_DISCONNECT;
	public static String DATASTORE_CONNECTION_FAILED;
	public static String DATASTORE_CONNECTION_LOST_RECONNECTING_COUNT_TOOLTIP;
	public static String DATASTORE_CONNECTION_LOST_RECONNECTING_TOOLTIP;
	public static String DATASTORE_CONNECTION_LOST_RECONNECTING_FAILED;
	public static String DATASTORE_CONNECTION_LOST_JOB_NOT_COMPLETED;
	public static String DATASTORE_CONNECTION_NOT_CONNECTED;
	public static String DATASTORE_CONNECTION_PARAMETERS_NOTE;
	public static String DATASTORE_CONNECTION_PENDING;
	public static String DATASTORE_CONNECTION_PRERELEASE_WARNING;
	public static String DATASTORE_CONNECTION_RECONNECTING;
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
	/**
	 * This field sits outside the alphabetical run of its neighbours. That has no effect, because
	 * lookup goes by name and not by position.
	 */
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
	 * The display names come from the bundle like every other field. A locale-specific properties
	 * file can therefore give each one a different text without any change to this class.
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
	 * A field need not share its neighbours' prefix; grouping is only for the reader and plays no
	 * part in loading.
	 */
	public static String DATASTORE_UNIFIED_DATA_LAYER;

	/**
	 * Blank lines and comments between declarations are ignored by NLS; only the field modifiers
	 * and the name matter.
	 */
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

	
	/**
	 * Each field is assigned once, during class initialization. Nothing in this class reloads or
	 * resets the values afterwards, so a properties file edited at run time is not picked up until
	 * the class is loaded again.
	 */
	public static String DELETE_ACCESS_TITLE;
	public static String DELETE_ACCESS_RECONNECT_WARNING_TEXT;
	public static String DELETE_ACCESS_RECONNECT_WARNING_TEXT_PLURAL;
	public static String DELETE_ACCESS_RECONNECT_WARNING_TEXT_SOME;
	public static String DELETE_ACCESS_TEXT;
	public static String DELETE_ACCESS_CONTROL_DISCONNECTING;
	public static String DELETE_ACCESS_CONTROL_REFRESHING;
	public static String DELETE_ACCESS_CONTROL_DELETING;
	public static String DELETE_ACCESS_CONTROL_DELETED;
	public static String DELETE_ACCESS_TOOLTIP;
	public static String DELETE_ACCESS_PROMPT;
	public static String DELETE_ACCESS_DISCONNECT_PROMPT_SINGLE;
	public static String DELETE_ACCESS_DISCONNECT_PROMPT_PLURAL;
	public static String DELETE_ACCESS_DISCONNECT_USER_PROMPT_SINGLE;
	/**
	 * Field names with the same prefix are not required to be next to each other; this one could
	 * be declared anywhere in the class with the same result.
	 */
	public static String DELETE_PROJECT_ACTION_DELETE_ERROR;
	public static String DELETE_SUBSCRIPTION_INFO_EXCHANGE_DELETE_ERROR;

	//Delete Table Mapping dialog:
	public static String DELETE_TABLE_MAPPINGS_DIALOG_INTRO_TEXT;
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

	/**
	 * Names in this class end before the first lowercase part; there is no nesting, so a dotted or
	 * hierarchical key cannot be expressed as a field here.
	 */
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
	 * The value held here is whatever the bundle supplies; the class performs no check on its
	 * form, so any validation of the text belongs to the code that reads it.
	 */
	public static String DEBUG_LOG_VIEWER_LOG_FILE_EXTENSION;
	public static String DEBUG_LOG_VIEWER_TIME;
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
	 * Default file names are also bundle texts, so a translated properties file can change them
	 * per locale. The same holds for the other default-name and file-extension fields in this
	 * class.
	 */
	public static String DEBUG_QUERY_DEFAULT_FILE_NAME;
	public static String DEBUG_QUERY_MONITOR_SAVE;
	
	public static String DEBUG_TRACE_VIEWER_TITLE;
	public static String DEBUG_TRACE_VIEWER_TEXT;
	public static String DEBUG_TRACE_VIEWER_TOOLTIP;
	public static String DEBUG_TRACE_VIEWER_OPEN_TRACE_FILE;
	public static String DEBUG_TRACE_VIEWER_TRACE_FILE;
	/**
	 * Holds only text from the bundle; this class does not use the value itself.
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
	public static String DEBUG_TRACE_VIEWER_ONLY_SHOW_MISMATCHES;
	
	/**
	 * Assigned by NLS like the rest. A key that exists in the bundle but whose field was removed
	 * here is still kept in the bundle and can be read through getAuditResourceString.
	 */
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

	public static String DEBUG_SCRIPT_VIEW_SQL_ERROR_TITLE;
	public static String DEBUG_SCRIPT_VIEW_SQL_ERROR_SAVE_SCRIPT;
	public static String DEBUG_SCRIPT_VIEW_SQL_ERROR_UPDATE_SCRIPT;
	public static String DEBUG_SCRIPT_VIEW_SQL_ERROR_REFRESH_SCRIPT;
	public static String DEBUG_SCRIPT_VIEW_SQL_ERROR_DELETE_SCRIPT;

 // Declares a group of static message string fields, covering derived columns,
 // describe timeouts, diff subscriptions, datastore disconnects, encodings, and
 // replication end options, plus error messages.

	public static String ENCODING_EDIT_IBM_CCSID; 
	/**
	 * The trailing whitespace after some declarations in this block is outside the name and has no
	 * effect on matching.
	 */
	public static String ENCODING_EDIT_ISO_IANA_NAME;
	public static String ENCODING_EDIT_INVALID_CCSID;
	public static String ENCODING_EDIT_SINGLE_BYTE;
	public static String ENCODING_EDIT_MULTI_BYTE;
	public static String ENCODING_EDIT_DOUBLE_BYTE;
	public static String ENCODING_EDIT_CHARACTER_LENGTH; 
	public static String ENCODING_VALIDATION_VALUE_REQUIRED;
	public static String ENCODING_VALIDATION_VALUE_EXISTS;
	public static String ENCODING_VALIDATION_VALUE_NAME_EXISTS;
	public static String ENCODING_FAMILY_ARABIC;
	public static String ENCODING_FAMILY_BALTIC; 
	public static String ENCODING_FAMILY_CHINESE; 
	public static String ENCODING_FAMILY_CYRILLIC; 
	public static String ENCODING_FAMILY_EASTERN_EUROPEAN; 
	public static String ENCODING_FAMILY_GREEK; 
	public static String ENCODING_FAMILY_HEBREW; 
	public static String ENCODING_FAMILY_JAPANESE; 
	public static String ENCODING_FAMILY_KOREAN; 
	public static String ENCODING_FAMILY_THAI; 
	public static String ENCODING_FAMILY_TURKISH; 
	public static String ENCODING_FAMILY_UNICODE; 
	public static String ENCODING_FAMILY_VIETNAMESE; 
	public static String ENCODING_FAMILY_WESTERN_EUROPEAN;
	/**
	 * The ENCODING_NAME_ fields carry only display text taken from the bundle. No encoding data,
	 * converter or lookup table is attached to them in this class.
	 */
	public static String ENCODING_NAME_IBM037; 
	public static String ENCODING_NAME_IBM1025; 
	public static String ENCODING_NAME_IBM1026; 
	public static String ENCODING_NAME_IBM1112; 
	public static String ENCODING_NAME_IBM1130; 
	public static String ENCODING_NAME_IBM420; 
	public static String ENCODING_NAME_IBM424; 
	public static String ENCODING_NAME_IBM870; 
	public static String ENCODING_NAME_IBM875; 
	public static String ENCODING_NAME_ISO8859_5; 
	public static String ENCODING_NAME_ISO8859_6; 
	public static String ENCODING_NAME_ISO8859_7; 
	public static String ENCODING_NAME_ISO8859_8; 
	public static String ENCODING_NAME_IBM838;
	public static String ENCODING_NAME_WINDOWS874; 
	public static String ENCODING_NAME_WINDOWS1250; 
	public static String ENCODING_NAME_WINDOWS1251;
	public static String ENCODING_NAME_WINDOWS1253; 
	public static String ENCODING_NAME_WINDOWS1254; 
	public static String ENCODING_NAME_WINDOWS1255; 
	public static String ENCODING_NAME_WINDOWS1256; 
	public static String ENCODING_NAME_WINDOWS1257; 
	public static String ENCODING_NAME_WINDOWS1258;
	public static String ENCODING_NAME_ISOLATIN_1; 
	public static String ENCODING_NAME_ISOLATIN_2;
	public static String ENCODING_NAME_ISOLATIN_4;
	public static String ENCODING_NAME_ISOLATIN_5; 
	public static String ENCODING_NAME_EUCJP; 
	public static String ENCODING_NAME_SHIFT_JIS_MS932; 
	public static String ENCODING_NAME_SHIFT_JIS_CP943C;
	public static String ENCODING_NAME_IBM930_JAPANESE_KATAKANA; 
	public static String ENCODING_NAME_IBM5026_JAPANESE_KATAKANA;
	public static String ENCODING_NAME_IBM1399_JAPANESE_LATIN; 
	public static String ENCODING_NAME_IBM939_JAPANESE_LATIN; 
	public static String ENCODING_NAME_IBM5035_JAPANESE_LATIN; 
	public static String ENCODING_NAME_IBM1390_JAPANESE_KATAKANA; 
	public static String ENCODING_NAME_KSC; 
	public static String ENCODING_NAME_IBM933; 
	public static String ENCODING_NAME_EUCKR; 
	public static String ENCODING_NAME_TRADITIONAL_CHINESE_BIG_5;
	public static String ENCODING_NAME_SIMPLIFIED_CHINESE_GBK; 
	public static String ENCODING_NAME_SIMPLIFIED_CHINESE_IBM_935; 
	public static String ENCODING_NAME_TRADITIONAL_CHINESE_IBM_937; 
	public static String ENCODING_NAME_UTF8;
	public static String ENCODING_NAME_UCS2_UTF16_BIG_ENDIAN; 
	/**
	 * The key must be spelled exactly as this field is, or the field receives the placeholder.
	 */
	public static String ENCODING_NAME_UCS2_UTF16_LITTE_ENDIAN; 
	public static String ENCODINGS_ACTION_TOOLTIP; 
	public static String ENCODINGS_ACTION_TEXT; 
	public static String ENCODINGS_TITLE;
	public static String ENCODINGS_INTRO; 
	public static String ENCODINGS_ADD;
	public static String ENCODINGS_MODIFY;
	public static String ENCODINGS_DELETE;
	public static String ENCODINGS_CLOSE_WITH_CHANGES_PROMPT;
	public static String ENCODINGS_IMPORT;
	public static String ENCODINGS_EXPORT;
	public static String ENCODINGS_IBM_CCSID;
	public static String ENCODINGS_ISO_IANA_NAME;
	public static String ENCODINGS_SINGLE_BYTE;
	public static String ENCODINGS_MULTI_BYTE;
	public static String ENCODINGS_DOUBLE_BYTE;
	public static String ENCODINGS_LENGTH;
	/**
	 * The space before the semicolon is legal Java and does not become part of the field name.
	 */
	public static String ENCODING_EDIT_ADD_TITLE ; 
	public static String ENCODING_EDIT_MODIFY_TITLE;
	public static String ENCODING_EDIT_INTRO ;
	public static String ENCODINGS_IMPORT_TITLE;
	public static String ENCODINGS_EXPORT_TITLE;
	public static String ENCODING_EXPORT_COMPLETE;
	public static String ENCODING_IMPORT_INVALID_FILE; 
	public static String ENCODING_IMPORT_COMPLETE_MANY;
	public static String ENCODING_IMPORT_COMPLETE_SINGLE; 
	public static String ENCODINGS_IMPORT_WARNING_PROMPT;
	/**
	 * Prefixes change here without a section comment; NLS treats every public static String field
	 * the same wherever it sits in the class.
	 */
	public static String DIFF_SUBSCRIPTIONS_TEXT;
	public static String DIFF_SUBSCRIPTIONS_TOOL_TIP_TEXT;
	public static String DIFF_SUBSCRIPTIONS_NO_DIFFERENCES;
	public static String DIFF_SUBSCRIPTIONS_JOB_NAME;
	public static String DIFF_SUBSCRIPTIONS_ERROR_DIALOG_TITLE;
	public static String DIFF_SUBSCRIPTIONS_ERROR_WHILE_EXPORTING;
	public static String DIFF_SUBSCRIPTIONS_DISCREPANCY_ERROR_MESSAGE;
	/**
	 * Several names can share a long prefix; NLS compares whole names, so two fields that differ
	 * only in their last word still get separate texts.
	 */
	public static String DMUTILITIES_DIFF_MESSAGE_EXTRA_NODE;
	public static String DMUTILITIES_DIFF_MESSAGE_EXTRA_ATTRIBUTE;
	public static String DMUTILITIES_DIFF_MESSAGE_ATTRIBUTE_INFORMATION;
	public static String DMUTILITIES_DIFF_MESSAGE_MISSING_NODE;
	public static String DMUTILITIES_DIFF_MESSAGE_MISSING_ATTRIBUTE;
	public static String DMUTILITIES_DIFF_MESSAGE_MISMATCHED_ATTRIBUTE;
	public static String DYNAMIC_HELP_MAPPING_DETAILS_VIEW_COLUMN_MAPPINGS;
	public static String DYNAMIC_HELP_MAPPING_DETAILS_VIEW_AVAILABILITY;
	public static String DYNAMIC_HELP_MAPPING_DETAILS_VIEW_CONFLICTS;
	public static String DYNAMIC_HELP_MAPPING_DETAILS_VIEW_FILTERING;
	public static String DYNAMIC_HELP_MAPPING_DETAILS_VIEW_ENCODING;
	public static String DYNAMIC_HELP_MAPPING_DETAILS_VIEW_TRANSLATION;
	public static String DYNAMIC_HELP_MAPPING_DETAILS_VIEW_OPERATION;
	public static String DYNAMIC_HELP_MAPPING_DETAILS_VIEW_DIRECT_CONNECT;
	public static String DYNAMIC_HELP_MAPPING_DETAILS_VIEW_HADOOP;
	public static String DYNAMIC_HELP_MAPPING_DETAILS_VIEW_HADOOP_WEB_HDFS;
	public static String DYNAMIC_HELP_MAPPING_DETAILS_VIEW_KAFKA;
	public static String DYNAMIC_HELP_MAPPING_DETAILS_VIEW_CLOUDANT;
	public static String DYNAMIC_HELP_MAPPING_DETAILS_VIEW_FLAT_FILE;
	public static String DYNAMIC_HELP_MAPPING_DETAILS_VIEW_XML_HEADER_SETTINGS;
	public static String DYNAMIC_HELP_MAPPING_DETAILS_VIEW_XML_MESSAGE;
	public static String DYNAMIC_HELP_MAPPING_DETAILS_VIEW_EVENT_PUBLISHER;
	public static String DYNAMIC_HELP_MAPPING_DETAILS_VIEW_USER_EXITS;
	public static String DUPLICATE_SUBSCRIPTION_NAME;
	public static String DUPLICATE_SUBSCRIPTION_SOURCE_ID;
	public static String DERIVED_COLUMN_VERIFY_TITLE;
	public static String DERIVED_COLUMN_VERIFY_VALID_MESSAGE;
	public static String DERIVED_COLUMN_VERIFY_INVALID_MESSAGE;
	public static String DERIVED_COLUMN_VERIFY;
	public static String DERIVED_COLUMN_VALIDATION_SPECIFY_LENGTH;
	public static String DERIVED_COLUMN_VALIDATION_SPECIFY_NAME;
	public static String DERIVED_COLUMN_VALIDATION_SPECIFY_SCALE;
	/**
	 * An ERROR_ prefix carries no special handling here. Error texts are plain strings, loaded
	 * exactly like labels.
	 */
	public static String ERROR_CLEAR_SUBSCRIPTION_LOG_REPLICATION_METHOD;
	public static String ERROR_CLEAR_SUBSCRIPTION_LOG_NO_SUBSCRIPTIONS;
	public static String ERROR_CLEAR_SUBSCRIPTION_LOG_MAPPING_DETAILS;
	public static String ERROR_CLEAR_SUBSCRIPTION_LOG_REPLICATION_STATUS;
	public static String EDIT_CATALOG_ACTION_TEXT;
	public static String EDIT_CATALOG_ACTION_TOOLTIP;
	public static String EDIT_CATALOG_TITLE;
	public static String EDIT_CATALOG_INTRO_TEXT;
	public static String EDIT_CATALOG_SOURCE_TABLES;
	public static String EDIT_CATALOG_BUTTON_PROPERTIES;
	public static String EDIT_CATALOG_BUTTON_REMOVE;
	public static String EDIT_CATALOG_BUTTON_UPDATE;
	public static String EDIT_CATALOG_REFRESH_ACTION_TEXT;
	public static String EDIT_CATALOG_UPDATING;
	public static String ENCODING_PAGE_NOCHANGE;
	public static String ENCODING_PAGE_RESET;
	public static String ENCODING_PAGE_SOURCE_COLUMN;
	public static String ENCODING_PAGE_TARGET_COLUMN;
	public static String ENCODING_PAGE_SOURCE_ENCODING;
	public static String ENCODING_PAGE_TARGET_ENCODING;
	public static String ENCODING_PAGE_SOURCE_EDIT;
	public static String ENCODING_PAGE_TARGET_EDIT;
	public static String ENCODING_PAGE_SOURCE_RESET;
	public static String ENCODING_PAGE_TARGET_RESET;
	public static String ENCODING_PAGE_COLUMN_SOURCE_COLUMN;
	public static String ENCODING_PAGE_COLUMN_SOURCE_ENCODING;
	public static String ENCODING_PAGE_COLUMN_DEFAULT;
	public static String ENCODING_PAGE_SYSTEM_DEFAULT;
	public static String ENCODING_PAGE_COLUMN_TARGET_COLUMN;
	public static String ENCODING_PAGE_COLUMN_TARGET_ENCODING;
	public static String ENCODING_PAGE_EDIT;
	public static String ENCODING_PAGE_EDIT_DIALOG_TITLE_SINGLE;
	public static String ENCODING_PAGE_EDIT_DIALOG_TITLE_MULTI;
	public static String ENCODING_PAGE_EDIT_ENCODING;
	public static String ENCODING_PAGE_ENCODING_COLUMNS;
	public static String ENCODING_PAGE_EDIT_DIALOG_TRANSMITTED;
	public static String ENCODING_PAGE_EDIT_DIALOG_SOURCE;
	public static String ENCODING_PAGE_CHAR;
	public static String ENCODING_DIALOG_ENCODING_IMPORTING_ERROR;
	public static String ENCODING_DIALOG_ENCODING_IMPORTING_EXCEPTION_ERROR;
	public static String ENCODING_DISPLAY_NAME;
	public static String ENCODING_DISPLAY_NAME_AS_IS;
	public static String ENCODING_PAGE_MBCS_DIALOG_TITLE_SOURCE_SINGLE_SELECTION;
	public static String ENCODING_PAGE_MBCS_DIALOG_TITLE_SOURCE_MULTI_SELECTION;
	public static String ENCODING_PAGE_MBCS_DIALOG_TITLE_TARGET_SINGLE_SELECTION;
	public static String ENCODING_PAGE_MBCS_DIALOG_TITLE_TARGET_MULTI_SELECTION;
	public static String ENCODING_PAGE_MBCS_DIALOG_DB_ENCODING;
	public static String ENCODING_PAGE_MBCS_DIALOG_COLUMN_ENCODING;
	public static String ENCODING_PAGE_MBCS_DIALOG_ENCODING;
	public static String ENCODING_PAGE_MBCS_DIALOG_USE_BINARY;
	public static String DESCRIBE_TIMEOUT_TITLE;
	public static String DESCRIBE_TIMEOUT_SEVERAL_PROMPT;
	public static String DESCRIBE_TIMEOUT_1_PROMPT;
	public static String ERROR_DESCRIBE_STATUS_ERROR;
	public static String END_ALL_ACTIVITY_ACTION_TEXT;
	public static String END_ALL_ACTIVITY_CONFIRM_MESSAGE;
	public static String END_ALL_ACTIVITY_DIALOG_TITLE;
	public static String END_ALL_ACTIVITY_ACTION_TOOLTIP;
	public static String DESELECT_ALL_TABLES_ACTION_TEXT;
	public static String DISCONNECT_FROM_SERVER_PROGRESS_MESSAGE_TITLE;
	public static String DISCONNECT_FROM_SERVER_PROGRESS_MESSAGE_DISCONNECT_FROM_AS;	
	public static String DISCONNECT_FROM_SERVER_CANCEL_PROMPT;
	public static String DISCONNECT_FROM_DATASTORE_PROGRESS_MESSAGE_DISCONNECTING_DATASTORE;	
	public static String END_REPLICATION_WARNING_PROMPT;		
	public static String END_REPLICATION_PROMPT_TITLE;
	public static String END_REPLICATION_BUTTON_IMMEDIATE;
	/**
	 * The numeric suffix is part of the key. A field with the suffix and one without it, such as
	 * END_REPLICATION_BUTTON_IMMEDIATE above, are separate keys with separate texts.
	 */
	public static String END_REPLICATION_BUTTON_IMMEDIATE_65;
	public static String END_REPLICATION_DESCRIPTION_IMMEDIATE_65;
	public static String END_REPLICATION_BUTTON_ABORT_65;
	public static String END_REPLICATION_DESCRIPTION_ABORT_65;
	public static String END_REPLICATION_BUTTON_NORMAL_65;
	public static String END_REPLICATION_DESCRIPTION_NORMAL_65;;
	public static String END_REPLICATION_BUTTON_SCHEDULED_END_NOW;
	public static String END_REPLICATION_BUTTON_SCHEDULED_END_65;
	public static String END_REPLICATION_DESCRIPTION_SCHEDULED_END_65;
	public static String END_REPLICATION_BUTTON_SPECIFIC_DATE;
	public static String END_REPLICATION_OLD_NEW_MIX;
	public static String END_REPLICATION_BUTTON_SPECIFIC_LOG_POSITION;
	public static String END_REPLICATION_SOURCE_LOG_TIME;
	public static String END_REPLICATION_SOURCE_LOG_POSITION_HINT;
	public static String END_REPLICATION_SOURCE_LOG_POSITION_HINT_AS;
	public static String END_REPLICATION_UTC_POSITIVE_HOURS;
	public static String END_REPLICATION_UTC_POSITIVE_HOURS_MIN;
	public static String END_REPLICATION_UTC_NEGATIVE_HOURS;
	public static String END_REPLICATION_UTC_NEGATIVE_HOURS_MIN;
	public static String END_REPLICATION_MULTISELECTION_END;
	public static String END_REPLICATION_BUTTON_CONTROLLED;
	public static String END_REPLICATION_METHODS_GROUP_TITLE;
	/**
	 * These fields get only their text here; how and when each is shown is decided in the code
	 * that reads them.
	 */
	public static String ERROR_ON_LAUNCH_POINTBASE_ERROR_TITLE;
	public static String ERROR_ON_LAUNCH_POINTBASE_ERROR_MESSAGE;
	public static String ERROR_NOTIFICATION_IMPORT_TITLE;
	public static String ERROR_NOTIFICATION_DIALOG_TITLE;
	public static String ERROR_ASSIGNMENT_WELCOME_PAGE_NO_JMS_CONNECTION;
	public static String ERROR_ESTABLISHING_UNSOLICITED_MESSAGE_CONNECTION;
	public static String ERROR_MESSAGE_DESTINATION_NO_JMS_CONNECTION;
	public static String ERROR_AGENT_RESPONSE_MALFORMED;
	public static String ERROR_AGENT_RESPONSE_READ_FAILED;
	public static String ERROR_GET_ALARMS_SETTINGS;
	public static String ERROR_DATASTORE_INTRO_MESSAGE;
	public static String ERROR_CREATE_TABLE_WITH_UNSUPPORTED_DATA_TYPE_CUSTOM;
	public static String ERROR_CREATE_TABLE_WITH_UNSUPPORTED_DATA_TYPE_AUTO;
	public static String ERROR_CREATE_TABLE_CANNOT_FIND_TABLE_MAPPING;
	public static String ERROR_DERIVED_COLUMN_LENGTH_INVALID;
	public static String ERROR_DERIVED_COLUMN_NAME_EXISTS;
	public static String ERROR_DERIVED_COLUMN_EXPRESSION_REQUIRED;
	public static String ERROR_DERIVED_COLUMN_NAME_REQUIRED;
	public static String ERROR_DERIVED_COLUMN_INVALID_LENGTH;
	public static String ERROR_DERIVED_COLUMN_INVALID_SCALE;
	public static String ERROR_LOAD_TABLE_MAPPINGS;
	public static String ERROR_CONFIGURATION_PARSER_XML_FILE;	
	public static String ERROR_FILE_EXTENSION;
	public static String ERROR_AS_FAILED_TO_RESPOND;
	public static String ERROR_AS_OLDER_VERSION;
	public static String ERROR_AS_FAILED_TO_CONNECT_HOST_PORT;
	public static String ERROR_AS_FAILED_TO_CONNECT_HOST_PORT_FIREWALL;
	public static String ERROR_AS_FAILED_TO_CONNECT_FIREWALL_IF_APPLICABLE;
	public static String ERROR_AS_FAILED_TO_CONNECT_FIREWALL;
	public static String ERROR_COPY_ACTIVE_SUBSCRIPTION;
	public static String ERROR_COPY_LOCKED_SUBSCRIPTION;
	public static String ERROR_COPY_NEW_SUBSCRIPTION_EXISTS;
	public static String ERROR_IMPORT_ACTIVE_SUBSCRIPTION;
	public static String ERROR_IMPORT_LOCKED_SUBSCRIPTION;
	public static String ERROR_IMPORT_NEW_SUBSCRIPTION_EXISTS;
	public static String ERROR_EXPORT_SUBSCRIPTION_TITLE;
	public static String ERROR_DESTINATION_NAME_REQUIRED;
	public static String ERROR_DESTINATION_NAME_NOT_UNIQUE;
	public static String ERROR_NO_SUBSCRIPTION_FOR_PROMOTE;
	public static String ERROR_EXPORT_SCHEMA_NO_CONTENT;
	public static String ERROR_CLASSIC_PUBLISHER_TITLE;
	public static String ERROR_GET_DATASTAGE_PROPERTIES;
	public static String ERROR_GET_KAFKA_PROPERTIES;
	public static String ERROR_IMPORT_DEFINITION_ATTRIBUTE_MISSING;
	public static String ERROR_IMPORT_DEFINITION_INVALID_VALUE;
	public static String ERROR_IMPORT_CATALOG_ITEM_MISSING;
	public static String ERROR_IMPORT_ASSIGN_NO_SOURCE_TABLE;
	public static String ERROR_IMPORT_FILE_DOES_NOT_EXIST;
	public static String ERROR_IMPORT_FILTER_FILE_DOES_NOT_EXIST;
	public static String ERROR_GET_SUBSCRIPTION_USER_EXITS;
	public static String ERROR_GET_SUBSCRIPTION_PUBLISHER_PROPERTIES;
	public static String ERROR_GET_RULE_SETS;
	public static String ERROR_GET_TABLE_MAPPING_DETAILS;
	public static String ERROR_GET_SUGGESTED_SC_KEY_COLUMNS;
	public static String ERROR_MAPPING_DETAILS_MODIFIED;
	public static String ERROR_MC_OLDER_VERSION;
	public static String ERROR_GET_MAPPING_DETAILS_NO_SOURCE_INFO;
	public static String ERROR_MAPPING_DETAILS_NO_SOURCE_INFO;
	public static String ERROR_GET_LATENCY_ALERTS;
	public static String ERROR_LATENCY_IMPORT_TITLE;
	public static String ERROR_LOADING_DATASTORE_LIST;
	public static String ERROR_LOG_TITLE;
	public static String ERROR_LOG_JOB;
	public static String ERROR_LOG_DELETE;
	public static String ERROR_DELETE_RULE;
	public static String ERROR_DELETE_TABLE_MAPPING_INFO_REQUIRED;
	public static String ERROR_DELETE_TABLE_MAPPING;
	public static String ERROR_ASSIGN_TABLE;
	public static String ERROR_CATALOG_REMOVE_TABLE;
	public static String ERROR_CATALOG_REMOVE_TABLES;
	public static String ERROR_COPY_COLUMN_DATA_TYPE;
	public static String ERROR_END_REPLICATION;

 /*
  * Message string fields for error reporting, event log handling, event export,
  * export dialogs, filter dialogs, filtering bar and page, and CHCCCLP script generation.
  */

    public static String ERROR_SET_REPLICATION_METHOD;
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
    /**
     * Text and tooltip are separate keys. Supplying one in the bundle does not fill the other.
     */
    public static String EVENT_DETAIL_SINGLESCRAPE;
    public static String EVENT_DETAIL_DATASTORE;
    public static String EVENT_DETAIL_SUBSCRIPTION;
    public static String EVENT_DETAIL_SINGLESCRAPE_TOOLTIP;
    public static String EVENT_DETAIL_DATASTORE_TOOLTIP;
    public static String EVENT_DETAIL_SUBSCRIPTION_TOOLTIP;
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
    public static String EVENT_LOG_DIALOG_EVENT_ID;
    public static String EVENT_LOG_DIALOG_TIME;
    public static String EVENT_LOG_DIALOG_TYPE;
    public static String EVENT_LOG_DIALOG_OBJECT;
    /**
     * Assigned once from the bundle like the other default-name fields, so its value depends on
     * the locale in effect when the class was initialized.
     */
    public static String EVENT_LOG_EXPORT_FILE_NAME;
    public static String EVENT_LOG_PREVIOUS_PAGE;
    public static String EVENT_LOG_NEXT_PAGE;
    /**
     * Short generic keys are matched exactly like long ones. A bundle entry with a different case,
     * such as Field_Required, would not match.
     */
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
    public static String FILTER_TABLES_DEFAULT_FILE_NAME;
    /**
     * The value is whatever text the bundle holds for this key; the class does not assemble or
     * check any file pattern.
     */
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
    /**
     * Long descriptive names are kept in full; the bundle key must repeat every segment.
     */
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
    public static String FILTERING_BAR_CRITICAL;
    public static String FILTERING_BAR_REPLICATE;
    public static String FILTER_EXCEEDS_THRESHOLD_WARNING;
    public static String FILTER_DATABASES_EXCEEDS_THRESHOLD_WARNING;
    public static String FILTER_SCHEMAS_EXCEEDS_THRESHOLD_WARNING;    
    public static String FILTER_OWNERS_EXCEEDS_THRESHOLD_WARNING;
    public static String FILTER_LIBRARIES_EXCEEDS_THRESHOLD_WARNING;
    public static String FILTER_TABLES_EXCEEDS_THRESHOLD_WARNING;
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
    /**
     * A single-word name is the whole key. The bundle must define FINISH in exactly this case.
     */
    public static String FINISH;



	/**
	 * Indentation changes between blocks have no meaning to the compiler or to NLS.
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

	/**
	 * A lone field is handled the same as one in a group; grouping plays no part in lookup.
	 */
	public static String LOCKING_MENU;

	// used for the kafka user exits
	/*** Begin kafka messages **/
	public static String KAFKA_PROPERTIES_DIALOG_TITLE;
	public static String KAFKA_PROPERTIES_INTRO;
	public static String KAFKA_PROPERTIES_ZOOKEEPER_SERVER;
	public static String KAFKA_PROPERTIES_REST_SERVER;
	public static String KAFKA_PROPERTIES_SERVER_DETAILS;

	/*** End kafka messages **/

	public static String LATENCY_ALERTS_PROBLEM_REQUIRED;
	/**
	 * Each validation text is its own key. Whether two of them may share wording is decided only
	 * by the bundle.
	 */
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

	/**
	 * Declared without an initializer, as every message field must be. An initializer on a field
	 * that appeared below the static block would run after NLS and replace the loaded text.
	 */
	public static String LAST_APPLY_NOT_AVAILABLE;
	public static String LOGIN_LAST_TIME;

	public static String LOGIN_DIALOG_TITLE;
	public static String LOGIN_DIALOG_USERNAME;
	public static String LOGIN_DIALOG_PASSWORD;
	public static String LOGIN_DIALOG_SERVERNAME;
	public static String LOGIN_DIALOG_PORTNUMBER;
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

	/**
	 * These texts are fixed once per class load. A change of locale after that point does not
	 * change what these fields hold.
	 */
	public static String MAPPING_DETAILS_USER_EXIT_STANDARD_TEXT;
	public static String MAPPING_DETAILS_USER_EXIT_STORED_PROCEDURE_TEXT;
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
	 * The digits are part of each key, so three separate entries are needed in the bundle.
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

	public static String MAPPING_DETAILS_ERROR_UPDATING_ASSIGNMENT_KEY;
	public static String MAPPING_DETAILS_COLUMN_MAPPING_PAGE_SQL_ERROR_UPDATE_EXPRESSION;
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



	// icm_mapping_details.jsp	
	public static String MAPPING_DETAILS_VALUE_TRANSLATION;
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
	/**
	 * Although its name is short, this key is separate from the OK field declared further down;
	 * each needs its own bundle entry.
	 */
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
	/**
	 * Declared right after another group but loaded the same way; its position has no effect.
	 */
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
	 * The key must be spelled exactly as this field name is for NLS to fill it.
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
	 * Two spaces between the type and the name are plain whitespace; the field name is unaffected.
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
	public static String PERFORMANCE_SHOW_PERFORMANCE;



                    /* Performance Snapshot Messages */

            public static String PERFORMANCE_SNAPSHOT_DATE_RANGE;
            /**
             * The deeper indentation from here on has no effect on compilation or loading.
             */
            public static String PERFORMANCE_SNAPSHOT_COLUMN_SNAPSHOT;
            public static String PERFORMANCE_SNAPSHOT_COLUMN_TIME;
            public static String PERFORMANCE_SNAPSHOT_ALL_AVAILABLE;
            public static String PERFORMANCE_SNAPSHOTS_DELETE_WARNING_PLURAL;
            public static String PERFORMANCE_SNAPSHOTS_DELETE_WARNING_SINGLE;
            public static String PERFORMANCE_SNAPSHOTS_DELETE_PROMPT;
            public static String PERFORMANCE_SNAPSHOT_DELETE_TITLE;


            public static String PERFORMANCE_SNAPSHOT_DELETE_PROMPT;

            public static String PERFORMANCE_SNAPSHOT_DUPLICATE_PROMPT;

            public static String PERFORMANCE_SNAPSHOT_COPY_TITLE;

            public static String PERFORMANCE_SNAPSHOT_COPY_PROMPT;

            public static String PERFORMANCE_SNAPSHOT_COPY_SELF_ERROR;

            public static String PERFORMANCE_SNAPSHOT_COPY_DELETE_ORIGINAL;

            public static String PERFORMANCE_SNAPSHOT_COPY_ERROR;

            public static String PERFORMANCE_SNAPSHOT_IMPORT_TITLE;

            public static String PERFORMANCE_SNAPSHOT_IMPORT_PROMPT;

            public static String PERFORMANCE_SNAPSHOT_IMPORT_NO_VALID_CONTENT;

            public static String PERFORMANCE_SNAPSHOT_FILE_NOT_CONTAIN_VALID_DATA;

            public static String PERFORMANCE_SNAPSHOT_ERROR_LOADING_SNAPSHOT;

            public static String PERFORMANCE_SNAPSHOT_DOES_NOT_CONTAIN_DATA_FOLDERS;

            public static String PERFORMANCE_SNAPSHOT_CATEGORIES_NOT_VALID;

            public static String PERFORMANCE_SNAPSHOT_IMPORT_NOT_FOLDER;

            public static String PERFORMANCE_SNAPSHOT_IMPORT_NOT_DATA;

            public static String PERFORMANCE_SNAPSHOT_NOT_VALID_FORMAT;

            public static String PERFORMANCE_SNAPSHOT_IDS_NOT_VALID;

            public static String PERFORMANCE_SNAPSHOT_VALUE_FORMATS_NOT_VALID;

            public static String PERFORMANCE_SNAPSHOT_DATA_TYPES_NOT_VALID;

            public static String PERFORMANCE_SNAPSHOT_DATA_ROW_NOT_VALID;

            public static String PERFORMANCE_SNAPSHOT_NOT_VALID_DATATYPE;

            public static String PERFORMANCE_SNAPSHOT_NOT_VALID_ID;

            public static String PERFORMANCE_SNAPSHOT_NOT_FOUND;

            public static String PERFORMANCE_SNAPSHOT_TIMESTAMP_NOT_FOUND;

            public static String PERFORMANCE_SNAPSHOT_ACTION_REFRESH;

            public static String PERFORMANCE_SNAPSHOT_ACTION_LOAD_SNAPSHOT;

            public static String PERFORMANCE_SNAPSHOT_ERROR_SAVING_DATA_DIALOG_TITLE;

            public static String PERFORMANCE_SNAPSHOT_ERROR_SAVING_DATA_TEXT;

            public static String PERFORMANCE_SNAPSHOT_LOAD_SNAPSHOT_NO_RECORDS_SINGLE;

            /**
             * The name is matched exactly as written, so the bundle key must use the same ending.
             */
            public static String PERFORMANCE_SNAPSHOT_LOAD_SNAPSHOT_NO_RECORDS_MULTY;

            public static String PERFORMANCE_SNAPSHOT_LOAD_SNAPSHOT_ERROR_TITLE;

            
    /* Performance View messages */
    
            public static String PERFORMANCE_VIEW_SUBSCRIPTION;
    
            public static String PERFORMANCE_VIEW_SOURCE;
            
            public static String PERFORMANCE_VIEW_TARGET;
            
            /** Marked check: [Latency:] **/
            public static String PERFORMANCE_VIEW_LATENCY;
            
            /** tab: 'Bottlenecks' **/
            public static String PERFORMANCE_VIEW_BOTTLENECKS;
            
            /** Label of pulldown list for time period **/
            public static String PERFORMANCE_VIEW_TIME_PERIOD;
    
            /** Pattern for query input when 'current' is set in the time period pulldown list. example: '[Date range:] Today' **/
            public static String PERFORMANCE_VIEW_CURRENT_PERIOD;
    
            /** Pattern for query input when 'Date from to' is set in the time period pulldown list. example: '[Date Range:] From 2/13/08 to 2/21/08' **/
            public static String PERFORMANCE_VIEW_DATE_RANGE;
    
            /** Pattern for date range, when more then one day is picked e.g.: "From 12/12/06 to 03/01/07" */
            public static String PERFORMANCE_VIEW_DATE_FROM;
            
            public static String PERFORMANCE_VIEW_DATE_TO;

            /** Check Box: Live or Snapshot **/
            public static String PERFORMANCE_VIEW_LIVE;
            /** Check Box Tool Tip: Live or Snapshot **/
            public static String PERFORMANCE_VIEW_LIVE_TOOLTIP;
      
            /** Toolbar Button tool tip: Snapshot **/
            public static String PERFORMANCE_VIEW_SNAPSHOT_TOOLTIP;
            
            /** Toolbar Button tool tip: Busy Tables **/
            public static String PERFORMANCE_VIEW_BUSY_TABLES_TOOLTIP;
            /** Toolbar Button text: Busy Tables **/
            public static String PERFORMANCE_VIEW_BUSY_TABLES;
            
            /** Toolbar Button text: Add Selected Subscription To Scale. */
            public static String PERFORMANCE_VIEW_ADD_SELECTED_SUBSCRIPTION;
            
            /** Toolbar Button tool tip: Add Selected Subscription To Scale */
            public static String PERFORMANCE_VIEW_ADD_SELECTED_SUBSCRIPTION_TOOLTIP;
            
            /** Toolbar Button text: Remove Selected Subscription From Scale. */
            public static String PERFORMANCE_VIEW_REMOVE_SELECTED_SUBSCRIPTION;
            
            /** Remove Selected Subscription From Scale dialog title */
            public static String PERFORMANCE_VIEW_REMOVE_SELECTED_SUBSCRIPTION_DIALOG_TITLE;
            
            /**
             * Fields without a doc comment are loaded in the same way as those with one.
             */
            public static String PERFORMANCE_VIEW_REMOVE_SELECTED_SUBSCRIPTION_WARNING;
            
            public static String PERFORMANCE_VIEW_REMOVE_SELECTED_SUBSCRIPTION_QUESTION;
            
            /** context menu: Select Tables for Statistics Collection */
            public static String PERFORMANCE_VIEW_SELECT_TABLES;
            public static String PERFORMANCE_VIEW_SELECT_TABLES_TOOLTIP;
            
            public static String PERFORMANCE_VIEW_COLLECT_DATA_SUBSCRIPTION_WARNING;
            
            public static String PERFORMANCE_VIEW_CLEAR_ALL_WARNING;
            public static String PERFORMANCE_VIEW_CLEAR_ALL_TITLE;
            public static String PERFORMANCE_VIEW_CLEAR_ALL_ACTION;
            
            public static String PERFORMANCE_VIEW_SCALE_ACTION;
            
            public static String PERFORMANCE_VIEW_UNCHECK_ALL_ACTION;

    
    /* Performance View - Select Tables message strings */
    
        /** Select tables dialog title **/
        public static String PERFORMANCE_VIEW_SELECT_TABLES_TITLE; 
        /**
         * This field belongs to no special group; NLS fills it by name like every other.
         */
        public static String PERFORMANCE_TABLE_NAMES_JOB_LOADING;

    
        /** Window title.  Example: 'Add/Remove Tables for Statistics Collection'. **/
        public static String PERFORMANCE_VIEW_COLLECT_DATA_DIALOG_TITLE;
        
        /** Workflow prompt: 'You are about to start statistics data collection for the target table "%1$s".'' **/
        public static String PERFORMANCE_VIEW_COLLECT_DATA_START_TABLE_WARNING;
        
        /** Workflow prompt: 'You are about to stop statistics data collection for the target table "%1$s".'' **/
        public static String PERFORMANCE_VIEW_COLLECT_DATA_STOP_TABLE_WARNING;

        /** Workflow prompt: 'You are about to stop statistics data collection for all target tables of subscription "%1$s"'' **/
        public static String PERFORMANCE_VIEW_COLLECT_DATA_SUBSCRIPTION_TARGET_WARNING;
        
        public static String PERFORMANCE_VIEW_COLLECT_DATA_SUBSCRIPTION_WARNING_LATENCY;

    /* Performance Action messages */
    
        
        public static String PERFORMANCE_VIEW_SNAPSHOT;

        public static String PERFORMANCE_VIEW_AUTO_ARCHIVING_PROMPT;
        
    /* Performance Source message strings */
    
		/** Text: 'insert' **/
		public static String PERFORMANCE_SOURCE_INSERTS;
		/** Text: 'update' **/
		public static String PERFORMANCE_SOURCE_UPDATES;
		/** Text: 'delete' **/
		public static String PERFORMANCE_SOURCE_DELETES;
		/** Text: 'storage/s' **/
		public static String PERFORMANCE_SOURCE_DB_BYTES;
        
		/** Text: 'current table name' **/
		public static String PERFORMANCE_SOURCE_TABLE_NAMES_PROGRESS_REQUEST;
    
   /* Performance Target message strings */
    
		/** Text: '[LATENCY]' **/
        public static String PERFORMANCE_TARGET_LATENCY;
        /** Text: 'applied inserts' **/
        public static String PERFORMANCE_TARGET_APPLY_INSERTS;
        /** Text: 'applied updates' **/
        public static String PERFORMANCE_TARGET_APPLY_UPDATES;
        /** Text: 'applied deletes' **/
        public static String PERFORMANCE_TARGET_APPLY_DELETES;
        /** Text: 'storage/s' **/
        public static String PERFORMANCE_TARGET_DB_BYTES;
        
                /** Text: 'current table name' **/
            public static String PERFORMANCE_TARGET_TABLE_NAMES_PROGRESS_REQUEST;
    
    /* Performance Statistics Text */
    
        /** Tab Text: 'Statistics' **/
        public static String PERFORMANCE_STATISTICS;
		/**
		 * The mixed tab and space indentation here does not matter to the compiler or to NLS.
		 */
		public static String PERFORMANCE_SOURCE;
        public static String PERFORMANCE_TARGET;
        
        public static String PERFORMANCE_STATISTICS_ADD_SCALE_ERROR;
        
        public static String PERFORMANCE_STATISTICS_DELETE_SCALE_ERROR;
    
    /* Performance View - Collect data dialog message */
    
        public static String PERFORMANCE_VIEW_COLLECT_DATA;
        
        public static String PERFORMANCE_VIEW_STATISTICS_ERROR;

    /* Pointbase Messages */
    
        public static String POINTBASE_DATABASE_VIEWER_ACTION_TEXT;
        
        public static String POINTBASE_DATABASE_VIEWER_ACTION_TOOLTIP;
        
        public static String POINTBASE_CONNECTION_ERROR_UNKNOWN;
        
        public static String POINTBASE_DATABASE_VIEWER_TITLE;

    /* Preferences Messages */
        
        public static String PREFERENCES_ACTION_TOOLTIP;
                
        public static String PREFERENCES_ACTION_TITLE;
        
        public static String PREFERENCE_MESSAGE_DIALOG_TOGGLE_MESSAGE;
        
        public static String PREFERENCE_MESSAGE_DIALOG_TOGGLE_MESSAGE_REMEMBER;
        
    /* Preference message */
        
        public static String PREFERENCE_EFFECTIVE_AFTER_MC_RESTART_WARNING;
        
                public static String PREFERENCES_DIALOG_TITLE;
        /**
         * Each preference label is independent text. Changing a label in the bundle changes only
         * what the user sees, not any stored preference key.
         */
        public static String PREFERENCES_APPLY_BUTTON;
        
        /** box 'Workspace' **/
        public static String PREFERENCES_WORKSPACE_TITLE;
        public static String PREFERENCES_WORKSPACE_USER_DATA_FOLDER;

        /** box 'Prompts' **/
        public static String PREFERENCES_PROMPTS_TITLE;
        public static String PREFERENCES_PROMPT_CONFIRMATION;
        public static String PREFERENCES_PROMPT_SET_LOG_POSITION;
        public static String PREFERENCES_PROMPT_START_TABLE_MAPPING_WIZARD;
        public static String PREFERENCES_PROMPT_FILTERING_CONFIRMATION;
        public static String PREFERENCES_PROMPT_END_ALL_ACTIVITY;
        public static String PREFERENCES_PROMPT_DISMISS_PROGRESS_ON_SUCCESS;
        public static String PREFERENCES_PROMPT_RULEBASED_TABLEMAPPINGS_UNAVAILABLE;
        public static String PREFERENCES_PROMPT_DB_PASSWORD;
        public static String PREFERENCES_PROMPT_COLUMN_ENCODING_COMPATIBLE;
        
        public static String PREFERENCES_PROMPT_PROMPT_WHEN;
        
        /** box 'Advanced' **/
        public static String PREFERENCES_ADVANCED_SHOW_INCOMPLETE_MAPPINGS;
        public static String PREFERENCES_ADVANCED_ENCODING;
        public static String PREFERENCES_ADVANCED_ENCODING_INTRO;
        public static String PREFERENCES_ADVANCED_ENCODING_BUTTON;
        
        /** box 'Integration Server connections' **/
        public static String PREFERENCES_COMMUNICATION_INTEGRATION_SERVER_INTRO;
        public static String PREFERENCES_COMMUNICATION_INTEGRATION_SERVER_TIMEOUT;

        public static String PREFERENCES_COMMUNICATION_DESCRIBE_TIMEOUT;
        
        /** box 'Datastores' **/
        public static String PREFERENCES_CONNECTION_DATASTORES;
        public static String PREFERENCES_CONNECTION_DEFAULT_PORT;
        public static String PREFERENCES_CONNECTION_LOCAL_ADDRESS;
        public static String PREFERENCES_CONNECTION_SPECIFY_OUTBOUND_PORTS;
        public static String PREFERENCES_CONNECTION_FIREWALL;
        public static String PREFERENCES_CONNECTION_FIREWALL_INFO;
        public static String PREFERENCES_CONNECTION_STARTING_PORT;
        
        public static String PREFERENCES_CONNECTION_CONNECT_AUTOMATICALLY;
        public static String PREFERENCES_CONNECTION_DEFAULT_PORT_INFO;
        public static String PREFERENCES_CONNECTION_RECONNECT_DATASTORES;
        public static String PREFERENCES_CONNECTION_RECONNECT_COUNT;
        public static String PREFERENCES_CONNECTION_NUMBER_OF_PORTS;
        public static String PREFERENCES_CONNECTION_TITLE;
        public static String PREFERENCES_CONNECTION_ACCESS_SERVER;
        public static String PREFERENCES_CONNECTION_RECONNECT_INTERVAL;
        
        /** box 'Statistics Collection' **/
        public static String PREFERENCES_STATISTICS_COLLECTION;
        public static String PREFERENCES_STATISTICS_SAMPLE_RATE;
        public static String PREFERENCES_STATISTICS_COLLECTING_DURATION;
        public static String PREFERENCES_STATISTICS_AUTO_ARCHIVING;
        public static String PREFERENCES_STATISTICS_TITLE;
        public static String PREFERENCES_STATISTICS_AUTO_ARCHIVING_LABEL;
        public static String PREFERENCES_STATISTICS_AUTO_ARCHIVING_INDICATOR;
        public static String PREFERENCES_STATISTICS_AUTO_ARCHIVING_FILE_NUMBER;
        public static String PREFERENCES_STATISTICS_AUTO_ARCHIVING_FILE_SIZE;
        public static String PREFERENCES_STATISTICS_COLLECTIONSHOW_ERROR_INDICATOR;
        public static String PREFERENCES_SHOW_LOCK_PANEL;
        /** box 'Multi-User Access' **/
        public static String PREFERENCES_MULTIUSER_TITLE;
        public static String PREFERENCES_MULTIUSER_ADD_COMMENTS;
        public static String PREFERENCES_MULTIUSER_AUTO_ENABLED;
        
        /** box 'Monitoring' **/
        public static String PREFERENCES_MONITORING_RETRIEVE_EVENTS_INDICATOR;

        
        public static String PREFERENCES_HINTS;
        
        /** Text: 'Performance Graphics' **/
        public static String PREFERENCES_PERFORMANCE_GRAPH;
        /** Text: 'Save Scale' **/
        public static String PREFERENCES_MONITORING_SAVE_STATISTICS_SCALE;
        /** Text: 'Clear Scale' **/
        public static String PREFERENCES_MONITORING_CLEAR_STATISTICS_SCALE;
        
        /**
         * These are only message texts; this class checks no input and enforces no range.
         */
        public static String PREFERENCES_ERROR_EMPTY_INPUT;
        public static String PREFERENCES_ERROR_NOT_NUMERIC;
        public static String PREFERENCES_ERROR_OUT_OF_RANGE;
        
        
    /* Preview Tables Message */
    
        public static String PREVIEW_TABLES_DIALOG_TITLE;
        
        public static String PREVIEW_TABLES_DIALOG_INTRO;
        
        public static String PREVIEW_TABLES_DIALOG_NUM_TABLES_INCLUDED;

        public static String PREVIEW_TABLES_EMPTY_SCHEMA_WARNING;


    /* Print Mode */
    
        public static String PRINTMODEDIALOG_TILE;
        
        /**
         * The short PRINTMODEDIALOG prefix, written without underscores, must appear exactly the
         * same way in the bundle keys.
         */
        public static String PRINTMODEDIALOG_SELECT_PRINT_MODE;
        
        public static String PRINTMODEDIALOG_SCALE_OPTIONS;
        
        public static String PRINTMODEDIALOG_FIT_HEIGHT;
        
        public static String PRINTMODEDIALOG_FIT_WIDTH;
        
        public static String PRINTMODEDIALOG_FIT_PAGE;

        
    /* Progress Dialog Message */
    
        public static String PROGRESS_DIALOG_DATASTORE_DISCONNECTED;
        
        public static String PROGRESS_DIALOG_DATASTORE_DISCONNECTED_SPECIFIC;
        
        /** progress window header: Error **/
        public static String PROGRESS_HEADER_ERROR;
        
        /** progress window header: Warning **/
        public static String PROGRESS_HEADER_WARNING;
        
        /** progress window: Click the '<Line Contribution>' link to view details **/
        public static String PROGRESS_DIALOG_DETAILS;
        
        /** progress window header: Ended With Error **/
        public static String PROGRESS_ENDED_WITH_ERROR; 
        /** Text: in lines of Progress messages, to name the contribution tag. Example: 'Subscription <name>' **/
        public static String PROGRESS_LINE_CONTRIBUTION_TOOLTIP;
        
        /** progress dialog: header */
        public static String PROGRESS_CONFIRMATION_MESSAGE_ERROR;
        public static String PROGRESS_CONFIRMATION_MESSAGE_ERROR_CHC1508;
        
        public static String PROJECTS_MENU_TEXT;
        public static String PROJECT_DEFAULT_NAME;
        
    /* COPY SUBSCRIPTION DATASTORE PAGE */
    
        public static String PROMOTE_SUBSCRIPTION_DATASTORE_PAGE_FILE_SAVE_ERROR;
        /**
         * Fields on consecutive lines share no state; each holds only its own text.
         */
        public static String PROMOTE_SUBSCRIPTION_DATASTORE_PAGE_SAVE_WARNINGS;
        public static String PROMOTE_SUBSCRIPTION_DATASTORE_PAGE_REFRESH_ACTION_TEXT;
        public static String PROMOTE_SUBSCRIPTION_DATASTORE_PAGE_REFRESH_ACTION_TOOL_TIP;
        public static String PROMOTE_SUBSCRIPTION_DATASTORE_PAGE_DETAILS;
        public static String PROMOTE_SUBSCRIPTION_DATASTORE_PAGE_TARGET_FILENAME;
        public static String PROMOTE_SUBSCRIPTION_DATASTORE_PAGE_SOURCE_FILENAME;
    
    /* COPY SUBSCRIPTION WIZARD */
    
        public static String PROMOTE_SUBSCRIPTION_ACTION_TEXT;
        
        public static String PROMOTE_SUBSCRIPTION_ACTION_TOOLTIP;
            
        public static String PROMOTE_SUBSCRIPTION_ACTION_COPY_TEXT;
        
        public static String PROMOTE_SUBSCRIPTION_ACTION_COPY_ACTION_TOOLTIP;
    
    /* COPY SUBSCRIPTION TABLESELECTION PAGE - PERCENT ROW */
    
        public static String PROMOTE_SUBSCRIPTION_PERCENT_SELECT_PAGE_CSV_FILE_TABLE_MAPPING_HEADING;
        
        public static String PROMOTE_SUBSCRIPTION_PERCENT_SELECT_PAGE_CSV_FILE_LOCATION_HEADING;
        
        public static String PROMOTE_SUBSCRIPTION_PERCENT_SELECT_PAGE_SAVE_LIST;
        
        public static String PROMOTE_SUBSCRIPTION_PERCENT_SELECT_PAGE_DESCRIPTION;
        
        public static String PROMOTE_SUBSCRIPTION_PERCENT_SELECT_PAGE_TITLE;
        
        public static String PROMOTE_SUBSCRIPTION_PERCENT_SELECT_PAGE_COLUMN_TITLE;
 
	/* WIZARD PAGE - MBCS INCOMPATIBLE */
    
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_MBCS_INCOMPATIBLE;
        
    /* PARTIAL SUBSCRIPTION */
    
        public static String PROMOTE_SUBSCRIPTION_SELECT_DATABASE;
        
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_NAME;
        
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_DESCRIPTION_PARTIAL;
        
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_NEW_BUTTON_COPY;
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_NEW_DESCRIPTION_PARTIAL;
        
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_NEW_BUTTON;
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_NEW_DESCRIPTION;
        
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_EXISTING_BUTTON;
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_EXISTING_DESCRIPTION;
        
         /** item[0] Label Copy: 'Do not replace existing subscription' */
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_KEEP_EXISTING_PARTIAL;
    
    /* IMPORT SUBSCRIPTION */
    
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_DESCRIPTION_IMPORT;
        
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_DESCRIPTION_COPY;
              
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_NEW_BUTTON_IMPORT;    
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_NEW_DESCRIPTION_IMPORT;
        
        
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_EXISTING_BUTTON_IMPORT;
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_EXISTING_DESCRIPTION_IMPORT;

        /** item[0] Label Copy: 'Do not replace existing subscription' */
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_KEEP_EXISTING;
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_KEEP_EXISTING_IMPORT;

        
    /* PUBLISH SUBSCRIPTION */
    
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_NO_MATCHING_DS;
        
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_NO_NEW_DESCRIPTION_PROMO;
        
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_NO_EXISTING_SUBSCRIPTION;
        
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_ADVANCED_SETTINGS;
        
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_DESCRIPTION;
        
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_NO_MATCHING_DS_COPY;

        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_NO_NEW_DESCRIPTION;
    
    /* Promote Classic Publisher Page */

        public static String PROMOTE_CLASSIC_PUBLISHER_PAGE_TITLE;
        
        public static String PROMOTE_CLASSIC_PUBLISHER_PAGE_DESCRIPTION;
        
    /* Promote External Target Datastore Page */
        
        public static String PROMOTE_EXTERNAL_TARGET_DATASTORE_PAGE_TITLE;

        public static String PROMOTE_EXTERNAL_TARGET_DATASTORE_PAGE_DESCRIPTION;
        
        public static String PROMOTE_EXTERNAL_TARGET_DATASTORE_PAGE_DATABASE_NAME;


        
    /* Promote Action */
    
        public static String PROMOTE_ACTION_PROMOTE_TEXT;
        
        public static String PROMOTE_ACTION_PROMOTE_TOOLTIP;
        public static String PROMOTE_ACTION_COPY_TEXT;
        
        public static String PROMOTE_ACTION_COPY_TOOLTIP;

        
    /* Tool Bar Action For Perspective */
    
        public static String PERSPECTIVE_MONITORING_ACTION_TEXT;
        
        public static String PERSPECTIVE_MONITORING_ACTION_TOOLTIP;

        public static String PERSPECTIVE_ACCESS_ACTION_TEXT;

        public static String PERSPECTIVE_ACCESS_ACTION_TOOLTIP;
        
        public static String PERSPECTIVE_CONFIGURING_ACTION_TEXT;
        
        public static String PERSPECTIVE_CONFIGURING_ACTION_TOOLTIP;
        
        public static String PERSPECTIVE_CONFIGURING_UNAVAILABLE_ACTION_TOOLTIP;
        
        public static String PERSPECTIVE_ACCESS_UNAVAILABLE_ACTION_TOOLTIP;



/**
 * Declarations starting at column one behave exactly like the indented ones above.
 */
public static String PROMOTE_SUBSCRIPTION_SUMMARY_PAGE_TITLE;
public static String PROMOTE_SUBSCRIPTION_SUMMARY_PAGE_DESCRIPTION;
public static String PROMOTE_SUBSCRIPTION_SUMMARY_PAGE_SUBSCRIPTION_HEADING;
public static String PROMOTE_SUBSCRIPTION_SUMMARY_PAGE_DIFF_HEADER;
public static String PROMOTE_SUBSCRIPTION_SUMMARY_PAGE_SAVE_DESCRIPTION;
public static String PROMOTE_SUBSCRIPTION_SUMMARY_PAGE_VIEW_XML;
public static String PROMOTE_SUBSCRIPTION_SUMMARY_PAGE_XML_DIALOG_TITLE;
public static String PROMOTE_SUBSCRIPTION_SUMMARY_PAGE_MIGRATION_WARNING_HEADING;

public static String PROMOTE_SUBSCRIPTION_SUMMARY_PAGE_TITLE_IMPORT;
public static String PROMOTE_SUBSCRIPTION_SUMMARY_PAGE_DESCRIPTION_IMPORT;

public static String PROMOTE_SUBSCRIPTION_SUMMARY_PAGE_TITLE_COPY;
public static String PROMOTE_SUBSCRIPTION_SUMMARY_PAGE_DESCRIPTION_COPY;

public static String PROMOTE_SUBSCRIPTION_SUMMARY_PAGE_DIFF_NEW_TITLE;
public static String PROMOTE_SUBSCRIPTION_SUMMARY_PAGE_DIFF_OLD_TITLE;

public static String PROMOTE_SUBSCRIPTION_SUMMARY_PAGE_REVIEW_CHANGES;
public static String PROMOTE_SUBSCRIPTION_SUMMARY_PAGE_REVIEW_DESCRIPTION;
public static String PROMOTE_SUBSCRIPTION_SUMMARY_PAGE_REVIEW_SOURCE;
public static String PROMOTE_SUBSCRIPTION_SUMMARY_PAGE_REVIEW_COPY_NEW;
public static String PROMOTE_SUBSCRIPTION_SUMMARY_PAGE_REVIEW_IMPORT_NEW;
public static String PROMOTE_SUBSCRIPTION_SUMMARY_PAGE_REVIEW_PROMOTE_NEW;
public static String PROMOTE_SUBSCRIPTION_SUMMARY_PAGE_REVIEW_COPY_EXISTING;
public static String PROMOTE_SUBSCRIPTION_SUMMARY_PAGE_REVIEW_IMPORT_EXISTING;
public static String PROMOTE_SUBSCRIPTION_SUMMARY_PAGE_REVIEW_PROMOTE_EXISTING;
public static String PROMOTE_SUBSCRIPTION_SUMMARY_PAGE_REVIEW_TARGET;
public static String PROMOTE_SUBSCRIPTION_SUMMARY_PAGE_REVIEW_PROJECT;
public static String PROMOTE_SUBSCRIPTION_SUMMARY_PAGE_REVIEW_TEXT_NO_CHANGES;

	
public static String PROMOTE_SUBSCRIPTION_SUMMARY_PAGE_REVIEW_INFO_BOX_TEXT;

public static String PROMOTE_SUBSCRIPTION_SUMMARY_PAGE_MIGRATION_USER_EXITS_WARNING;
public static String PROMOTE_SUBSCRIPTION_SUMMARY_PAGE_MIGRATION_STPROC_WARNING;
public static String PROMOTE_SUBSCRIPTION_SUMMARY_PAGE_MIGRATION_PROPAGATION_WARNING;
public static String PROMOTE_SUBSCRIPTION_SUMMARY_PAGE_MIGRATION_USER_WARNING;

public static String PROMOTION_COMMUNICATION_PROTOCOL_REVIEW_STRING;
public static String PROMOTION_JDBC_CONNECTION_REVIEW_STRING;
public static String PROMOTION_MESSAGE_DESTINATION_CONNECTION_REVIEW_STRING;


public static String PROMOTE_SUBSCRIPTION_SOURCE_DATASTORE_PAGE_TITLE;
public static String PROMOTE_SUBSCRIPTION_SOURCE_DATASTORE_PAGE_SPECIFY;
public static String PROMOTE_SUBSCRIPTION_SOURCE_DATASTORE_PAGE_DESCRIPTION;
public static String PROMOTE_SUBSCRIPTION_SOURCE_DATASTORE_PAGE_OLD_NAME;
public static String PROMOTE_SUBSCRIPTION_SOURCE_DATASTORE_PAGE_NEW_NAME;
public static String PROMOTE_SUBSCRIPTION_SOURCE_DATASTORE_PAGE_OLD;
public static String PROMOTE_SUBSCRIPTION_SOURCE_DATASTORE_PAGE_NEW;

public static String PROMOTE_SUBSCRIPTION_USER_EXIT_PAGE_TITLE;
public static String PROMOTE_SUBSCRIPTION_USER_EXIT_PAGE_NEW_LOCATION;
/**
 * The missing separator before INSTRUCTION is part of the name, and the bundle key must match it.
 */
public static String PROMOTE_SUBSCRIPTION_USER_EXIT_PAGEINSTRUCTION;
public static String PROMOTE_SUBSCRIPTION_USER_EXIT_PAGE_DESCRIPTION;
public static String PROMOTE_SUBSCRIPTION_USER_EXIT_PAGE_OLD_LOCATION;
public static String PROMOTE_SUBSCRIPTION_USER_EXIT_PAGE_STANDARD_FUNCTION_TYPE_ORACLE;
public static String PROMOTE_SUBSCRIPTION_USER_EXIT_PAGE_STANDARD_FUNCTION_TYPE;
public static String PROMOTE_SUBSCRIPTION_USER_EXIT_PAGE_STORED_PROCEDURE_FUNCTION_TYPE;
public static String PROMOTE_SUBSCRIPTION_USER_EXIT_PAGE_JAVA_FUNCTION_TYPE;
public static String PROMOTE_SUBSCRIPTION_USER_EXIT_PAGE_COM_C_FUNCTION_TYPE;
public static String PROMOTE_SUBSCRIPTION_USER_EXIT_PAGE_VB_COM_FUNCTION_TYPE;
public static String PROMOTE_SUBSCRIPTION_USER_EXIT_PAGE_OLD_LOAD_MODULE_NAME;
public static String PROMOTE_SUBSCRIPTION_USER_EXIT_PAGE_NEW_LOAD_MODULE_NAME;
public static String PROMOTE_SUBSCRIPTION_USER_EXIT_PAGE_OLD_PROGRAM_NAME;
public static String PROMOTE_SUBSCRIPTION_USER_EXIT_PAGE_NEW_PROGRAM_NAME;
public static String PROMOTE_SUBSCRIPTION_USER_EXIT_PAGE_REVIEW_PROGRAM;
public static String PROMOTE_SUBSCRIPTION_USER_EXIT_PAGE_REVIEW_LOAD_MODULE;
public static String PROMOTE_SUBSCRIPTION_USER_EXIT_PAGE_REVIEW_GENERAL;

public static String PROMOTE_SUBSCRIPTION_SQL53_TO_SQL60_WARNING_TEXT;
public static String PROMOTE_SUBSCRIPTION_SQL53_TO_SQL60_PERCENT_USER;
public static String PROMOTE_SUBSCRIPTION_SQL53_TO_SQL60_PERCENT_STPROC;
public static String PROMOTE_SUBSCRIPTION_SQL53_TO_SQL60_PROPAGATION_CONTROL;
public static String PROMOTE_SUBSCRIPTION_SQL53_TO_SQL60_USER_EXITS;
public static String PROMOTE_SUBSCRIPTION_SQL53_TO_SQL60_DATABASE_NOT_APPLICABLE;

public static String PROMOTE_SUBSCRIPTION_TARGET_DATASTORE_PAGE_TITLE;
public static String PROMOTE_SUBSCRIPTION_TARGET_DATASTORE_PAGE_SPECIFY;
public static String PROMOTE_SUBSCRIPTION_TARGET_DATASTORE_PAGE_DESCRIPTION;
public static String PROMOTE_SUBSCRIPTION_TARGET_DATASTORE_PAGE_OLD;
public static String PROMOTE_SUBSCRIPTION_TARGET_DATASTORE_PAGE_NEW;
public static String PROMOTE_SUBSCRIPTION_TARGET_DATASTORE_PAGE_SPECIFY_RULES;
public static String PROMOTE_SUBSCRIPTION_TARGET_DATASTORE_PAGE_SPECIFY_RULES_TIP;
public static String PROMOTE_SUBSCRIPTION_TARGET_DATASTORE_PAGE_DESCRIPTION_TSES;

public static String PROMOTE_SUBSCRIPTION_SELECT_USER;


public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_TITLE;
public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_SUBSCRIPTION_DESCRIPTION;
public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_OVERWRITE_EXISTING;
public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_OVERWRITE_EXISTING_PARTIAL;
public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_SUBSCRIPTION;
public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_PROMOTE_TO;
public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_PROMOTE_TO_IMPORT;
public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_NO_SUBSCRIPTION;
public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_NO_SUBSCRIPTION_PROMO;
public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_PROJECT;

public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_TITLE_IMPORT; 
public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_SOURCE_TEMPORAL_PROMO;
public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_TARGET_TEMPORAL_PROMO;
public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_SOURCE_TEMPORAL_IMPORT;
public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_TARGET_TEMPORAL_IMPORT;
public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_TITLE_COPY; 
public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_TITLE_EXTERNAL_SOURCE;

public static String PROMOTE_SUBSCRIPTION_SOURCE_DS_TYPE_PAGE_DESCRIPTION;
public static String PROMOTE_SUBSCRIPTION_TARGET_DS_TYPE_PAGE_DESCRIPTION;

public static String PROMOTION_ADVANCED_SUBSCRIPTION_SETTINGS_TITLE;
public static String PROMOTION_ADVANCED_TARGET_TITLE;
public static String PROMOTION_ADVANCED_TARGET_DESCRIPTION;
public static String PROMOTION_ADVANCED_TARGET_HOST_NAME;
public static String PROMOTION_ADVANCED_TARGET_TARGET_SYSTEM;

public static String PROMOTION_JDBC_CONNECTION_TITLE;
public static String PROMOTION_JDBC_CONNECTION_DESCRIPTION;
public static String PROMOTION_JDBC_CONNECTION_INSTRUCTIONS;
public static String PROMOTION_JDBC_CONNECTION_OLD_NAME;
public static String PROMOTION_JDBC_CONNECTION_NEW_NAME;



public static String PROMOTION_MESSAGE_DESTINATION_TITLE;
public static String PROMOTION_MESSAGE_DESTINATION_DESCRIPTION;
public static String PROMOTION_MESSAGE_DESTINATION_INSTRUCTION;
public static String PROMOTION_MESSAGE_DESTINATION_OLD_NAME;
public static String PROMOTION_MESSAGE_DESTINATION_NEW_NAME;
/**
 * The trailing numbers are part of each key name and are matched literally.
 */
public static String PROMOTION_MESSAGE_DESTINATION_10;
public static String PROMOTION_MESSAGE_DESTINATION_11;
public static String PROMOTION_MESSAGE_DESTINATION_DESTINATION_REVIEW_STRING;
public static String PROMOTION_MESSAGE_DESTINATION_CONFIGURE_DESTINATIONS;

public static String PROMOTION_MAPPINGS;

public static String PROMOTION_SELECT_TYPE_PAGE_SQL_ERROR_LOAD_SETTINGS;

public static String PROMOTION_SPECIFY_DATA_STORE_PAGE_INVALID_DATASTORE_ERROR_MESSAGE;
public static String PROMOTION_SPECIFY_DATA_STORE_PAGE_LOOPBACK_ERROR_MESSAGE;
public static String PROMOTION_SPECIFY_DATA_STORE_PAGE_REVIEW_SOURCE_DATABASE;
public static String PROMOTION_SPECIFY_DATA_STORE_PAGE_REVIEW_SOURCE_OWNER;
public static String PROMOTION_SPECIFY_DATA_STORE_PAGE_REVIEW_TARGET_DATABASE;
public static String PROMOTION_SPECIFY_DATA_STORE_PAGE_REVIEW_TARGET_OWNER;
public static String PROMOTION_SPECIFY_DATA_STORE_PAGE_SQL_ERROR_MESSAGE;

public static String PROMOTION_USER_EXIT_PAGE_SQL_ERROR_INIT;

public static String PROMOTION_VALIDATION_SPECIFY_EXISTING_SUBSCRIPTION;
public static String PROMOTION_VALIDATION_SPECIFY_JDBC_CONNECTION;
public static String PROMOTION_VALIDATION_SPECIFY_MSG_DESTINATION;
public static String PROMOTION_VALIDATION_SPECIFY_NEW_DATASTORE;
public static String PROMOTION_VALIDATION_SPECIFY_NEW_LOCATION;
public static String PROMOTION_VALIDATION_SPECIFY_NEW_NAME;

public static String PROMOTION_WIZARD_DERIVED_COLUMN;
public static String PROMOTION_WIZARD_DERIVED_EXPRESSION;
public static String PROMOTION_WIZARD_MIGRATION_INFO_COLUMN_MAPPING;
public static String PROMOTION_WIZARD_MIGRATION_INFO_SUBSCRIPTION;
public static String PROMOTION_WIZARD_MIGRATION_INFO_TABLE_MAPPING;
public static String PROMOTION_WIZARD_MIGRATION_INFO_TARGET_COLUMN_NAME;
public static String PROMOTION_WIZARD_MIGRATION_INFO_USER_EXIT_LOCATION;
public static String PROMOTION_WIZARD_ROW_FILTER;
public static String PROMOTION_WIZARD_SQL_ERROR_CHECK_SUBSCRIPTION;
public static String PROMOTION_WIZARD_SQL_ERROR_SAVE_SETTINGS;
public static String PROMOTION_WIZARD_TABLE_MAPPING;
public static String PROMOTION_WIZARD_TITLE_COPY;
public static String PROMOTION_WIZARD_TITLE_COPY_PARTIAL;
public static String PROMOTION_WIZARD_TITLE_COPY_RULE_SETS_PARTIAL;
public static String PROMOTION_WIZARD_TITLE_IMPORT;
public static String PROMOTION_WIZARD_TITLE_PROMOTE;
public static String PROMOTION_WIZARD_TITLE_PROMOTE_PARTIAL;
public static String PROMOTION_WIZARD_TITLE_PROMOTE_RULE_SET_PARTIAL;
public static String PROMOTION_WIZARD_VERIFICATION_ERROR_DIALOG_TITLE;
public static String PROMOTION_WIZARD_VERIFICATION_ERROR_DISCREPANCY_FOUND;
public static String PROMOTION_WIZARD_VERIFICATION_ERROR_EXPORT_FAILED;
public static String PROMOTION_WIZARD_VERIFICATION_ERROR_SUBSCRIPTION_NOT_FOUND;

public static String REASSIGNMENT_TITLE;
public static String REASSIGNMENT_ACTION;
public static String REASSIGNMENT_ERROR_MIXED_ASSIGNMENTS;
public static String REASSIGNMENT_WIZARD_TITLE;

public static String RECENT_MAPPINGS_MINIMIZE;

public static String RECENT_MAPPINGS_RECENT_MAPPINGS;
public static String REMOVE_TABLE_FROM_CATALOG_ACTION_REMOVE_DIALOG_TITLE;
public static String REMOVE_TABLE_FROM_CATALOG_ACTION_REMOVE_DIALOG_MESSAGE;
public static String REMOVE_TABLES_FROM_CATALOG_ACTION_REMOVE_DIALOG_MESSAGE;

public static String REMOVE_TABLE_FROM_CATALOG_ACTION_TEXT;
public static String REMOVE_TABLE_FROM_CATALOG_ACTION_TOOLTIP_TEXT;

public static String RENAME_PROJECT_ACTION_TEXT;
public static String RENAME_PROJECT_ACTION_TOOLTIP;
public static String RENAME_PROJECT_ACTION_SQL_ERROR;
public static String RENAME_SUBSCRIPTION_ACTION_TEXT;
public static String RENAME_SUBSCRIPTION_ACTION_TOOLTIP;
public static String RENAME_SUBSCRIPTION_DIALOG_TITLE;
public static String RENAME_SUBSCRIPTION_DIALOG_CURRENT_NAME;
public static String RENAME_SUBSCRIPTION_DIALOG_NEW_NAME;
public static String RENAME_SUBSCRIPTION_DIALOG_ERROR_MESSAGE;
public static String RENAME_SUBSCRIPTION_DIALOG_DUP_NAME;
public static String PROPAGATION_SUBSCRIPTION_TITLE;
public static String PROPAGATION_SUBSCRIPTION_INTRO;
public static String REPLACE_COLUMN_TITLE;
public static String REPLACE_COLUMN_DESCRIPTION;
public static String REPLACE_VARIABLES_TITLE;
public static String REPLACE_VARIABLES_VALUE;
public static String REPLACE_VARIABLES_VARIABLE;
public static String REPLACE_VARIABLES_COLUMNS;
public static String RELOAD_SUBSCRIPTION_TITLE;
public static String RELOAD_SUBSCRIPTION_DATASTORE;
public static String RELOAD_SUBSCRIPTION_WARNING_MESSAGE;

public static String REPLICATION_STATUS_ACTIVE;
public static String REPLICATION_MEMBER_STATUS_ACTIVE_TEXT;
public static String REPLICATION_MEMBER_STATUS_ACTIVE_TOOLTIP;
public static String REPLICATION_MEMBER_STATUS_ACTIVE_DIALOG_TITLE;
public static String REPLICATION_MEMBER_STATUS_ACTIVE_DESCRIPTION;

public static String REPLICATION_MEMBER_STATUS_REFRESH_TEXT;
public static String REPLICATION_MEMBER_STATUS_REFRESH_TOOLTIP;
public static String REPLICATION_MEMBER_STATUS_REFRESH_DIALOG_TITLE;
public static String REPLICATION_MEMBER_STATUS_REFRESH_DESCRIPTION;

public static String REPLICATION_MEMBER_STATUS_IDLE_TEXT;
public static String REPLICATION_MEMBER_STATUS_IDLE_TOOLTIP;
public static String REPLICATION_MEMBER_STATUS_IDLE_DIALOG_TITLE;
public static String REPLICATION_MEMBER_STATUS_IDLE_DESCRIPTION;

public static String REPLICATION_STATUS_ACTION_PROMPT_TITLE;
public static String REPLICATION_STATUS_ACTION_PROMPT_TO_CONTINUE;
public static String REPLICATION_STATUS_ACTION_PROMPT_TO_CONTINUE_RULES;

public static String REPLICATION_METHOD_MIRROR;
public static String REPLICATION_METHOD_UPDATING;

public static String REPLICATION_METHOD_MIRROR_DESCRIPTION;
public static String REPLICATION_METHOD_REFRESH_DESCRIPTION;

public static String REPLICATION_METHOD_TITLE;
public static String REPLICATION_METHOD_MIRROR_OPTION;
public static String REPLICATION_METHOD_REFRESH_OPTION;

public static String REPLICATION_METHOD_JOURNAL_GROUP_TITLE;
public static String REPLICATION_METHOD_REPLICATION_GROUP_TITLE;
public static String REPLICATION_METHOD_JOURNAL_NAME_TEXT;
public static String REPLICATION_METHOD_JOURNAL_OWNER_TEXT;
public static String REPLICATION_METHOD_JOURNAL_SELECT_TEXT;
/**
 * The bundle key must end in this exact spelling or the field gets the placeholder.
 */
public static String REPLICATION_METHOD_JOURNAL_DEFAULF_TEXT;
public static String REPLICATION_METHOD_PREVENT_RECURSION;
public static String REPLICATION_METHOD_RRN;
public static String REPLICATION_METHOD_JOURNAL_WARNING;
public static String REPLICATION_METHOD_UPDATING_PROGRESS;
public static String REPLICATION_METHOD_UPDATING_VIEW;
public static String REPLICATION_METHOD_REFRESH;
public static String REPLICATION_METHOD_COMPLETE;

/**
 * Matched literally like every other name; the three constraint texts are separate keys.
 */
public static String REPLICATION_PARTITION_REFRESH_CONSTRAINT_DISENABLED;
public static String REPLICATION_PARTITION_REFRESH_CONSTRAINT_ENABLED;
public static String REPLICATION_PARTITION_REFRESH_NO_CONSTRAINT;


    /**
     * Blank lines between declarations from here on are only layout.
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
     * The two similar names differ only by the plural S, so each needs its own bundle entry
     * spelled as written.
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
     * This spelling is the key NLS looks for. Both fields with this prefix depend on it matching
     * the bundle.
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

 /**
  * Externalized message strings for subscription, support assistant, support
  * tracing, system parameter and table assignment text.
  */


	// Subscriptions view
	public static String SUBSCRIPTION_STATISTICS_REFRESH_ACTION_TEXT;
	/**
	 * The block comment above this group does not change how these fields are loaded.
	 */
	public static String SUBSCRIPTION_STATISTICS_REFRESH_ACTION_TOOLTIP;
	public static String SUBSCRIPTION_LOCK_REFRESH_SUBSCRIPTION_TITLE;
	public static String SUBSCRIPTION_LOCK_REFRESH_SUBSCRIPTION_TEXT;
	public static String SUBSCRIPTION_LOCK_REFRESHING;
	public static String SUBSCRIPTION_LOCK_REFRESHING_MULTI;
	public static String SUBSCRIPTION_LOCK_START;
	public static String GENERATE_SUBSCRIPTION_NOTIFICATION_REPORT_ACTION_TEXT;
	public static String GENERATE_SUBSCRIPTION_NOTIFICATION_REPORT_ACTION_TOOLTIP;
	public static String SUBSCRIPTION_NOTIFICATION_REPORT_GENERATOR_NO_SOURCE_DATASTORE_NOTIFICATIONS;
	public static String SUBSCRIPTION_NOTIFICATION_REPORT_GENERATOR_NO_SOURCE_SUBSCRIPTION_NOTIFICATIONS;
	public static String SUBSCRIPTION_NOTIFICATION_REPORT_GENERATOR_NO_TARGET_DATASTORE_NOTIFICATIONS;
	public static String SUBSCRIPTION_NOTIFICATION_REPORT_GENERATOR_NO_TARGET_SUBSCRIPTION_NOTIFICATIONS;
	public static String SUBSCRIPTION_NOTIFICATION_REPORT_GENERATOR_SOURCE_DATASTORE;
	public static String SUBSCRIPTION_NOTIFICATION_REPORT_GENERATOR_SOURCE_SUBSCRIPTION;
	public static String SUBSCRIPTION_NOTIFICATION_REPORT_GENERATOR_TARGET_DATASTORE;
	public static String SUBSCRIPTION_NOTIFICATION_REPORT_GENERATOR_TARGET_SUBSCRIPTION;
	public static String SUBSCRIPTION_NOTIFICATION_REPORT_TITLE;
	public static String SUBSCRIPTION_NOTIFICATION_REPORT_GENERATOR_TITLE;
	public static String SUBSCRIPTION_UNMAPPED_COLUMN_REPORT_TITLE;
	public static String SUBSCRIPTION_LOCK_TERMINATE_INTRO;
	public static String SUBSCRIPTION_LOCK_TERMINATE_TITLE;
	public static String SUBSCRIPTION_LOCK_TERMINATE_EDITING_TEXT;

	public static String SUBSCRIPTION_PROPERTIES_ACTION_TEXT;
	public static String SUBSCRIPTION_PROPERTIES_ACTION_TOOLTIP;
	public static String SUBSCRIPTION_PROPERTIES_DIALOG_TITLE;
	public static String SUBSCRIPTION_PROPERTIES_INTRODUCTION;
	public static String SUBSCRIPTION_NEW_PROJECT_BUTTON_TEXT;
	public static String SUBSCRIPTION_STATISTICS_TOTAL;
	public static String SUBSCRIPTION_STATISTICS_OPERATION;
	public static String SUBSCRIPTION_STATISTICS_CURRENT;
	public static String SUBSCRIPTION_STATISTICS_LOW;
	public static String SUBSCRIPTION_STATISTICS_HIGH;
	public static String SUBSCRIPTION_STATISTICS_AVERAGE;
	public static String SUBSCRIPTIONS_RENAME_PROJECT_DIALOG_TITLE;
	public static String SUBSCRIPTIONS_RENAME_PROJECT_DIALOG_NEW_NAME;
	public static String SUBSCRIPTION_NEW_PROJECT_DIALOG_TITLE;
	public static String SUBSCRIPTION_NEW_PROJECT_DIALOG_MESSAGE;
	public static String SUBSCRIPTION_NEW_PROJECT_VALIDATION_ERROR;
	public static String SUBSCRIPTION_NEW_PROJECT_VALIDATION_MESSAGE;
	public static String SUBSCRIPTION_NEW_PROJECT_NAME_TOO_LONG;

	public static String SUBSCRIPTION_MONITOR_STATE_LOCKED;

	public static String SUBSCRIPTION_STATE_REFRESH;
	public static String SUBSCRIPTION_STATE_ENDING;
	public static String SUBSCRIPTION_STATE_INACTIVE;
	public static String SUBSCRIPTION_STATE_UNKNOWN;
	public static String SUBSCRIPTION_STATISTICS_CURRENT_PER_SEC;

	public static String SUBSCRIPTION_STATISTICS_LOW_PER_SEC;
	public static String SUBSCRIPTION_STATISTICS_HIGH_PER_SEC;
	public static String SUBSCRIPTION_STATISTICS_AVERAGE_PER_SEC;
	public static String SUBSCRIPTION_STATISTICS_LATENCY_CURRENT;

	public static String SUBSCRIPTION_MONITOR_SHOW_OVERVIEW;
	public static String SUBSCRIPTION_MONITOR_SHOW_LATENCY;
	public static String SUBSCRIPTION_MONITOR_SHOW_ACTIVITY;
	public static String SUBSCRIPTION_MONITOR_SHOW_EVENTS;

	public static String SUBSCRIPTION_STATISTICS_LAST_APPLY;

	public static String SUBSCRIPTIONS_LOADED;
	public static String SUBSCRIPTIONS_LOADING_JOB_ERROR;

	public static String SUBSCRIPTIONS_VIEW_COLUMN_ACTION_PROJECT;

	public static String SUBSCRIPTIONS_VIEW_COLUMN_ACTION_DESCRIPTION;

	public static String SUBSCRIPTIONS_VIEW_COLUMN_ACTION_SOURCE;

	public static String SUBSCRIPTIONS_VIEW_COLUMN_ACTION_TARGET;

	public static String SUBSCRIPTIONS_VIEW_COLUMN_ACTION_STATE;

	public static String SUBSCRIPTIONS_VIEW_COLUMN_ACTION_LATENCY;

	public static String SUBSCRIPTIONS_VIEW_COLUMN_ACTION_SCHEDULED_END;

	public static String SUBSCRIPTIONS_PROJECT_COLUMN;
	public static String SUBSCRIPTIONS_DESCRIPTION_COLUMN;
	public static String SUBSCRIPTIONS_SOURCE_COLUMN;
	public static String SUBSCRIPTIONS_TARGET_COLUMN;
	public static String SUBSCRIPTIONS_STATE_COLUMN;
	public static String SUBSCRIPTIONS_LATENCY_COLUMN;
	public static String SUBSCRIPTIONS_SCHEDULED_END_COLUMN;
	public static String SUBSCRIPTIONS_SUBSCRIPTION_COLUMN;
	public static String SUBSCRIPTION_USER_EXITS_ACTION_TEXT;
	public static String SUBSCRIPTION_USER_EXITS_ACTION_TOOLTIP;
	public static String SUBSCRIPTION_USER_EXITS_DIALOG_TITLE;
	public static String SUBSCRIPTION_USER_EXITS_DIALOG_DESCRIPTION;
	public static String SUBSCRIPTION_USER_EXITS_JAVA_CLASS_NAME;
	public static String SUBSCRIPTION_USER_EXITS_JAVA_CLASS_PARAMETER;
	public static String SUBSCRIPTION_USER_EXITS_IMPORT_TITLE;

	public static String SUBSCRIPTION_VALIDATION_EXTERNAL_TARGET_INCOMPLETE;
	public static String SUBSCRIPTION_TEMPORAL_DIALOG_TITLE;
	public static String SUBSCRIPTION_TEMPORAL_DIALOG_INTRO;
	public static String SUBSCRIPTION_TEMPORAL_DIALOG_INTRO_DIRECT_MAPPINGS;
	public static String SUBSCRIPTION_TEMPORAL_TABLES_UPDATE_COMPLETED;
	public static String SUBSCRIPTION_TEMPORAL_TABLES_UPDATING;
	public static String SUBSCRIPTION_TEMPORAL_TABLES_DESCRIBING;
	public static String SUBSCRIPTION_TEMPORAL_DIALOG_SOURCE_INTRO;
	public static String SUBSCRIPTION_TEMPORAL_DIALOG_TARGET_INTRO;
	public static String SUBSCRIPTION_TEMPORAL_DIALOG_SOURCE;
	public static String SUBSCRIPTION_TEMPORAL_DIALOG_TARGET;
	public static String SUBSCRIPTIONS_COLLECT_COLUMN_TOOLTIP;
	public static String SUBSCRIPTIONS_COLLECT_TABLE_LEVEL_COLUMN_TOOLTIP;
	public static String SUBSCRIPTION_MBCS_UPGRADE_ACTION_TEXT;
	public static String SUBSCRIPTION_MBCS_UPGRADE_ACTION_TOOLTIP;
	public static String SUBSCRIPTION_MBCS_UPGRADE_WARNING;
	public static String SUBSCRIPTION_UNMAPPED_COLUMN_REPORT_GENERATOR_LOADING_SUBSCRIPTION;
	public static String SUBSCRIPTION_UNMAPPED_COLUMN_REPORT_GENERATOR_LOADING_TABLE_MAPPING;
	public static String SUBSCRIPTION_PROPERTIES_UPDATE;
	public static String SUBSCRIPTION_PROPERTIES_UPDATE_DESCRIBE_COMPLETE;
	public static String SUBSCRIPTION_PROPERTIES_UPDATE_DESCRIBING;
	public static String SUBSCRIPTION_RULES_AND_TABLE_MAPPINGS_WARNING;
	public static String SUBSCRIPTION_VALIDATION_ID_IN_USE;
	public static String SUBSCRIPTION_VALIDATION_MISSING_SOURCE_DATASTORE;
	public static String SUBSCRIPTION_VALIDATION_MISSING_TARGET_DATASTORE;
	public static String SUBSCRIPTION_VALIDATION_MISSING_SOURCE_ID;
	public static String SUBSCRIPTION_VALIDATION_SPECIFY_NAME;
	public static String SUBSCRIPTION_VALIDATION_SPECIFY_TARGET;
	public static String SUBSCRIPTION_VALIDATION_MISSING_TARGET_HOST;
	public static String SUBSCRIPTION_VALIDATION_MISSING_TARGET_PLATFORM;
	public static String SUBSCRIPTION_VALIDATION_MISSING_TARGET_PORT;
	public static String SUBSCRIPTION_VALIDATION_MISSING_TARGET_DB_TYPE;
	public static String SUBSCRIPTION_VALIDATION_MISSING_TARGET_DB_NAME;
	public static String SUBSCRIPTION_VALIDATION_MISSING_TARGET_DB_OWNER;
	public static String SUBSCRIPTION_USER_EXIT_VALIDATION_CLASS_NAME;
	public static String SUBSCRIPTION_USER_EXIT_TYPE;
	public static String SUBSCRIPTION_UNLOCK_ABORT_TITLE;
	public static String SUBSCRIPTION_REFRESH_STATE_TEXT;
	public static String SUBSCRIPTION_REFRESH_STATE_TOOLTIP;

	public static String SUBSCRIPTION_TEMPORAL_TYPE_ACTION_TEXT;
	public static String SUBSCRIPTION_TEMPORAL_TYPE_ACTION_DESCRIPTION;

	public static String SUBSCRIPTIONS_SCHEDULED_END_LOG_POSITION_TOOLTIP;
	public static String SUBSCRIPTIONS_SCHEDULED_END_TIME_TOOLTIP;
	public static String SUBSCRIPTION_STATE_DESCRIBE;
	public static String SUBSCRIPTION_STATE_MIRROR_NETCHANGE;
	public static String SUBSCRIPTION_STATE_MIRROR_CONTINUOUS;
	public static String SUBSCRIPTION_STATE_REFRESH_BEFORE_MIRROR;
	public static String SUBSCRIPTION_STATE_DS_JOB_ENDING;
	public static String SUBSCRIPTION_STATE_DS_CONNECTING_WITH_TARGET;
	public static String SUBSCRIPTION_STATE_DS_STARTING_JOB;
	public static String SUBSCRIPTION_STATE_DS_WAITING_FOR_JOB_TO_START;
	public static String SUBSCRIPTION_STATE_STARTING;
	public static String SUBSCRIPTION_STATUS_ERROR;

	// Support tracing
	public static String SUPPORT_TRACING_LOGGING;
	public static String SUPPORT_TRACING_TRACE_METHODS;
	public static String SUPPORT_TRACING_SERVER_LOG;
	public static String SUPPORT_TRACING_SERVER_DEBUG;
	public static String SUPPORT_TRACING_MC_DESCRIPTION;
	public static String SUPPORT_TRACING_MC_MESSAGES;
	public static String SUPPORT_TRACING_OPTIONS;
	public static String SUPPORT_TRACING_INTRO;
	public static String SUPPORT_TRACING_ACTION_TOOLTIP;
	public static String SUPPORT_TRACING_ACTION_TEXT;
	public static String SUPPORT_TRACING_ACCESS_DESCRIPTION;
	public static String SUPPORT_TRACING_TRACING;
	public static String SUPPORT_TRACING_ENABLE;
	public static String SUPPORT_TRACING_DATASTORE;
	public static String SUPPORT_TRACING_SUBSCRIPTION;
	public static String SUPPORT_PORTAL_ACTION_TEXT;
	public static String SUPPORT_TRACING_SELECT_DATASTORES_LABEL;
	public static String SUPPORT_TRACING_SELECT_SUBSCRIPTIONS_LABEL;

	// Support assistant
	public static String SUPPORT_ASSISTANT_ACTION_TEXT;
	public static String SUPPORT_ASSISTANT_WIZARD_WELCOME_TITLE;
	public static String SUPPORT_ASSISTANT_WIZARD_INTRO;
	public static String SUPPORT_ASSISTANT_WIZARD_SUBSCRIPTION_TITLE;
	public static String SUPPORT_ASSISTANT_WIZARD_DATASTORE_TITLE;
	public static String SUPPORT_ASSISTANT_WIZARD_DATASTORE_DETAILS_TITLE;
	public static String SUPPORT_ASSISTANT_WIZARD_ADDITIONAL_COMMENTS_TITLE;
	public static String SUPPORT_ASSISTANT_WIZARD_WARNING;
	public static String SUPPORT_ASSISTANT_WIZARD_ADDITIONAL_COMMENTS;
	public static String SUPPORT_ASSISTANT_OUTPUT;
	public static String SUPPORT_ASSISTANT_ENABLE_TITLE;
	public static String SUPPORT_ASSISTANT_DETAILED_HELP_TEXT;
	public static String SUPPORT_ASSISTANT_STANDARD_HELP_TEXT;
	public static String SUPPORT_ASSISTANT_OUTPUT_DESCRIPTION;
	public static String SUPPORT_ASSISTANT_ADDITIONAL_COMMENTS_DESCRIPTION;
	public static String SUPPORT_ASSISTANT_SUBSCRIPTION_SELECT_PAGE_DESCRIPTION;
	public static String SUPPORT_ASSISTANT_SUBSCRIPTION_DESCRIPTION;
	public static String SUPPORT_ASSISTANT_DATASTORE_SELECT_PAGE_DESCRIPTION;
	public static String SUPPORT_ASSISTANT_DATASTORE_DESCRIPTION;
	public static String SUPPORT_ASSISTANT_DATASTORE_COLLECTION_METHOD_PAGE_DESCRIPTION;
	public static String SUPPORT_ASSISTANT_PROGRESS_TITLE;
	/**
	 * NLS matching is case-sensitive, so the bundle key for this field and the next must begin
	 * with a lowercase s exactly as declared. A key written in all capitals would leave both
	 * fields holding the placeholder.
	 */
	public static String sUPPORT_ASSISTANT_PROGRESS_SUBSCRIPTION;
	public static String sUPPORT_ASSISTANT_PROGRESS_COMMENTS;
	public static String SUPPORT_ASSISTANT_PROGRESS_FILES;
	public static String SUPPORT_ASSISTANT_PROGRESS_STARTUP;
	public static String SUPPORT_ASSISTANT_PROGRESS_RUNTIME;
	public static String SUPPORT_ASSISTANT_PROGRESS_SYSTEM;
	public static String SUPPORT_ASSISTANT_PROGRESS_SETTINGS;
	public static String SUPPORT_ASSISTANT_PROGRESS_TRACE;
	public static String SUPPORT_ASSISTANT_PROGRESS_LOG;
	public static String SUPPORT_ASSISTANT_PROGRESS_DATASTORE;
	public static String SUPPORT_ASSISTANT_PROGRESS_ACCESS;
	public static String SUPPORT_ASSISTANT_PROGRESS_PMR_STAMP;
	public static String SUPPORT_ASSISTANT_PROGRESS_STATISTICS;
	public static String SUPPORT_ASSISTANT_DIALOG_DETAILED_COLLECTION_FILE0;
	public static String SUPPORT_ASSISTANT_FOLDER;
	public static String SUPPORT_ASSISTANT_LOCATE_FILE;

	public static String SUPPORT_ASSISTANT_ACTION_TOOLTIP;
	public static String SUPPORT_ASSISTANT_TITLE;
	public static String SUPPORT_ASSISTANT_NOT_CONNECTED;
	public static String SUPPORT_ASSISTANT_NOT_SUPPORTED;
	public static String SUPPORT_ASSISTANT_DESCRIPTION;
	public static String SUPPORT_ASSISTANT_OPTIONS_TITLE;
	public static String SUPPORT_ASSISTANT_PACKAGING;
	public static String SUPPORT_ASSISTANT_CLEANUP;
	public static String SUPPORT_ASSISTANT_COMPLETE;
	public static String SUPPORT_ASSISTANT_RESULT_LOCATION;
	public static String SUPPORT_ASSISTANT_ERROR_EXPORTING_MODEL;
	public static String SUPPORT_ASSISTANT_SUCCESS;
	public static String SUPPORT_ASSISTANT_OPTIONS_FROM_LABEL;
	public static String SUPPORT_ASSISTANT_OPTIONS_TO_LABEL;
	public static String SUPPORT_ASSISTANT_OPTIONS_GROUP_BOX;
	public static String SUPPORT_ASSISTANT_OPTIONS_DETAILED;
	public static String SUPPORT_ASSISTANT_OPTIONS_STANDARD;
	public static String SUPPORT_ASSISTANT_OPTIONS_TIME_RANGE_GROUP;
	public static String SUPPORT_ASSISTANT_TRACING_WARNING;
	public static String SUPPORT_ASSISTANT_BROWSE;
	public static String SUPPORT_ASSISTANT_BROWSE_INTRO;

	// System Parameters
	public static String SYSTEM_PARAMETER_ADD_TITLE;
	public static String SYSTEM_PARAMETER_DELETE_TITLE;
	public static String SYSTEM_PARAMETER_KEY;
	public static String SYSTEM_PARAMETER_VALUE;
	public static String SYSTEM_PARAMETER_CONFIRM_DELETE;
	public static String SYSTEM_PARAMETER_KEY_EXISTS;
	public static String SYSTEM_PARAMETER_INVALID_KEY;
	public static String SYSTEM_PARAMETER_MODIFY_TITLE;
	public static String SYSTEM_PARAMETER_MODIFY_SOURCE_TITLE;
	public static String SYSTEM_PARAMETER_MODIFY_TARGET_TITLE;
	public static String SYSTEM_PARAMETER_UPDATE_SOURCE_AND_TARGET;

	// Table Assignment Wizard
	public static String TABLE_ASSIGNMENT_INCLUDE_MAPPED_TARGET_TABLES;

	// Table Assignment Wizard status messages
	public static String TABLE_ASSIGNMENT_WIZARD_ACTION_SOURCE_USERS_LOADING;
	public static String TABLE_ASSIGNMENT_WIZARD_ACTION_SOURCE_USERS_LOADED;
	public static String TABLE_ASSIGNMENT_WIZARD_ACTION_SOURCE_NETWORK_DATATYPES_LOADING;
	public static String TABLE_ASSIGNMENT_WIZARD_ACTION_SOURCE_NETWORK_DATATYPES_LOADED;
	public static String TABLE_ASSIGNMENT_WIZARD_ACTION_SOURCE_NATIVE_DATATYPES_LOADING;
	public static String TABLE_ASSIGNMENT_WIZARD_ACTION_SOURCE_NATIVE_DATATYPES_LOADED;
	public static String TABLE_ASSIGNMENT_WIZARD_ACTION_SOURCE_TABLES_LOADING;
	public static String TABLE_ASSIGNMENT_WIZARD_ACTION_SOURCE_TABLES_LOADED;
	public static String TABLE_ASSIGNMENT_WIZARD_ACTION_SOURCE_DATABASE_USERS_LOADING;
	public static String TABLE_ASSIGNMENT_WIZARD_ACTION_SOURCE_DATABASE_USERS_LOADED;
	public static String TABLE_ASSIGNMENT_WIZARD_ACTION_SOURCE_DATABASES_LOADING;
	public static String TABLE_ASSIGNMENT_WIZARD_ACTION_SOURCE_DATABASES_LOADED;
	public static String TABLE_ASSIGNMENT_WIZARD_ACTION_TARGET_DATABASES_LOADING;
	public static String TABLE_ASSIGNMENT_WIZARD_ACTION_TARGET_DATABASES_LOADED;
	public static String TABLE_ASSIGNMENT_WIZARD_ACTION_DATASTAGE_PROPERTIES_LOADING;
	public static String TABLE_ASSIGNMENT_WIZARD_ACTION_DATASTAGE_PROPERTIES_LOADED;

	public static String TABLE_ASSIGNMENT_SOURCE_ERROR_LOADING_CATALOG;

	public static String TABLE_ASSIGNMENT_LOCATE_TARGET_EXAMPLE_PAGE_REFRESH_TOOL_TIP;
	public static String TABLE_ASSIGNMENT_LOCATE_TARGET_EXAMPLE_PAGE_REFRESH_TEXT;

	public static String TABLE_ASSIGNMENT_LOCATE_TARGET_VALIDATION_SPECIFY_TARGET;
	public static String TABLE_ASSIGNMENT_LOCATE_TARGET_VALIDATION_SPECIFY_MEMBER;

	public static String TABLE_ASSIGNMENT_SELECT_TABLE_SPECIFY_SOURCE;
	public static String TABLE_ASSIGNMENT_SELECT_TABLES_VALIDATION_SPECIFY_SOURCE;

 // This file is an excerpt of the Messages class. It declares message key fields for the
 // transfer bookmark, UI reporter, undo, unmapped default, update and upgrade areas.
 // The other parts of the class declare its remaining members.

	public static String TRANSFER_BOOKMARK_DIALOG_WARNING_GET_BOOKMARK_NOT_SUPPORTED;

	/**
	 * Each field below is separated by a blank line; the layout has no bearing on loading.
	 */
	public static String TRANSFER_BOOKMARK_DIALOG_WARNING_SET_BOOKMARK_NOT_SUPPORTED;

	public static String TRANSFER_BOOKMARK_DIALOG_PROGRESS_STATUS_COLUMN_TITLE;

	public static String TRANSFER_BOOKMARK_DIALOG_PROGRESS_NAME_COLUMN_TITLE;

	public static String TRANSFER_BOOKMARK_DIALOG_SUBSCRIPTIONS;

	public static String TRANSFER_BOOKMARK_DIALOG_SUBSCRIPTION_DETAILS;

	public static String TRANSFER_BOOKMARK_DIALOG_VIEW_MIGRATION_REPORT;

	public static String TRANSFER_BOOKMARK_DIALOG_DETAIL_ORIGINAL_SUBSCRIPTION;

	public static String TRANSFER_BOOKMARK_DIALOG_JOB_MESSAGE;

	public static String TRANSFER_BOOKMARK_DIALOG_JOB_TITLE;

	public static String TRANSFER_BOOKMARK_DIALOG_TITLE;

	public static String TRANSFER_BOOKMARK_DIALOG_TRANSFER_BOOKMARK_BUTTON;

	public static String TRANSFER_BOOKMARK_DIALOG_START_MIRRORING;

	public static String TRANSFER_BOOKMARK_JOB_PROGRESS_NO_BOOKMARK_TO_SET;

	public static String TRANSFER_BOOKMARK_JOB_PROGRESS_SETTING_MIRROR_ACTIVE;

	public static String TRANSFER_BOOKMARK_JOB_PROGRESS_SETTING_BOOKMARK;

	public static String TRANSFER_BOOKMARK_JOB_PROGRESS_GETTING_BOOKMARK;

	public static String TRANSFER_BOOKMARK_JOB_PROGRESS_SET_BOOKMARK_COMPLETE;

	public static String TRANSFER_BOOKMARK_JOB_PROGRESS_SUBSCRIPTION_STOPPED;

	public static String TRANSFER_BOOKMARK_JOB_PROGRESS_NET_CHANGE_MIRROR_STARTING;

	public static String TRANSFER_BOOKMARK_JOB_PROGRESS_MIRROR_TO_COMMIT_BOUNDARY;

	public static String TRANSFER_BOOKMARK_JOB_PROGRESS_MIRROR_TO_COMMIT_BOUNDARY_COMPLETE;

	public static String TRANSFER_BOOKMARK_JOB_PROGRESS_NET_CHANGE_MIRROR_COMPLETED;

	public static String TRANSFER_BOOKMARK_JOB_PROGRESS_STOPPING_REPLICATION;

	public static String TRANSFER_BOOKMARK_JOB_PROGRESS_LOADING_TABLES;

	public static String TRANSFER_BOOKMARK_JOB_PROGRESS_LOADING_TABLES_COMPLETE;

	public static String TRANSFER_BOOKMARK_JOB_HEADING_TRANSFER_BOOKMARK;

	public static String TRANSFER_BOOKMARK_JOB_PROGRESS_COMPLETE;

	public static String TRANSFER_BOOKMARK_JOB_SQL_ERROR;

	public static String TRANSFER_BOOKMARK_JOB_ERROR_FLIPPING_BOOKMARK;

	public static String TRANSFER_BOOKMARK_JOB_MIRROR_TO_COMMIT_TIMEOUT_ERROR;

	public static String TRANSFER_BOOKMARK_JOB_MIRROR_TO_COMMIT_TIMEOUT_QUESTION;

	public static String TRANSFER_BOOKMARK_TO_ORIGINAL_SUBSCRIPTION;

	public static String TRANSFER_BOOKMARK_TO_NEW_SUBSCRIPTION;

	public static String TRANSFER_BOOKMARK_DIALOG_DETAIL_ORIGINAL_TARGET_DATASTORE;

	public static String UI_REPORTER_CONNECTION_LOST_RETRY;

	public static String UI_REPORTER_CONNECTION_RETRY_ATTEMPT;

	public static String UI_REPORTER_CONNECTION_RETRY_SUCCEEDED;

	public static String UI_REPORTER_CONNECTION_RETRY_FAILED;

	public static String UI_NOTIFICATION_DIALOG_TITLE;

	public static String UI_REPORTER_CATALOG_TABLE_STRUCTURE_CHANGED;

	public static String UNDO_DETAILS_ACTION_TOOLTIP;

	public static String UNDO_DETAILS_ACTION_TEXT;

	public static String UNDO_DETAILS_ALL_ACTION_TOOLTIP;

	public static String UNDO_DETAILS_ALL_ACTION_TEXT;

	public static String UNDO_DETAILS_SELECTED_ACTION_TOOLTIP;

	public static String UNDO_DETAILS_SELECTED_ACTION_TEXT;

	public static String UNDO_SUBSCRIPTION_TABLE_MAPPINGS;

	/**
	 * Three similar fallback texts are declared as distinct keys, and each must be defined
	 * separately.
	 */
	public static String UNKNOWN;

	public static String UNKNOWN_EXTERNAL;

	public static String UNKNOWN_ERROR;

	public static String UNMAPPED_DEFAULT_BLANK;

	public static String UNMAPPED_DEFAULT_ZERO;

	public static String UNMAPPED_DEFAULT_NULL;

	public static String UNMAPPED_DEFAULT_CONSTANT;

	public static String UNMAPPED_DEFAULT_CURRENT_DATE;

	public static String UNMAPPED_DEFAULT_DATABASE_DEFAULT;

	public static String UNMAPPED_VALUE;

	public static String UNMAPPED_DEFAULT_DESCRIPTION;

	public static String UNMAPPED_DEFAULT_DIALOG_EMPTY_CONSTANT_ERROR;

	public static String UNMAPPED_DEFAULT_TITLE;

	public static String UNMAPPED_DEFAULT_READONLY;

	/**
	 * Texts that name SQL errors are still plain strings; no error codes are attached to them in
	 * this class.
	 */
	public static String UPDATE_SUBSCRIPTION_HANDLER_SQL_ERROR_MESSAGE;

	public static String UPDATE_SUBSCRIPTION_HANDLER_SQL_ERROR_TITLE;

	public static String UPDATE_METADATA_SUBSCRIPTIONS;

	public static String UPDATE_METADATA_SUBSCRIPTION;

	public static String UPDATE_METADATA_DATASTORE;

	public static String UPDATE_METADATA_STATE;

	public static String UPDATE_METADATA_SOURCE_NOT_CONNECTED;

	public static String UPDATE_METADATA_CONNECT_SOURCE_PROMPT;

	public static String UPDATE_METADATA_SELECT_OLD_HOST;

	public static String UPDATE_METADATA_SAVE_CHANGES_PROMPT;

	public static String UPDATE_METADATA_SELECT_OLD_PORT;

	public static String UPDATE_METADATA_TITLE;

	public static String UPDATE_METADATA_UPDATE;

	public static String UPDATE_METADATA_SKIPPING_CONNECTION;

	public static String UPDATE_METADATA_SKIPPING_UP_TO_DATE;

	public static String UPDATE_METADATA_UPDATING_SUBSCRIPTION;

	public static String UPDATE_METADATA_CURRENT_HOST_NAME;

	public static String UPDATE_METADATA_CURRENT_PORT_NUMBER;

	public static String UPDATE_METADATA_RESTART_PROMPT;

	public static String UPDATE_METADATA_UPDATING_THE_DATASTORE;

	public static String UPDATE_METADATA_UPDATE_DATASTORE;

	public static String UPDATE_METADATA_PORT_CHANGED_PROMPT;

	public static String UPDATE_METADATA_HOST_CHANGED_PROMPT;

	public static String UPDATE_METADATA_HOST_AND_PORT_CHANGED_PROMPT;

	public static String UPDATE_METADATA_UPDATE_ERROR;

	public static String UPDATE_METADATA_UPDATE_COMPLETE;

	public static String UPDATE_METADATA_NO_SUBSCRIPTIONS_INFO;

	public static String UPDATE_METADATA_PROMPT_TITLE;

	public static String UPDATE_METADATA_INTRO_TEXT;

	public static String UPDATE_METADATA_SELECT_OLD_LOCATION;

	public static String UPDATE_METADATA_ACTION_TEXT;

	public static String UPDATE_METADATA_ACTION_TOOLTIP;

	public static String UPDATE_METADATA_END_REPLICATION;

	public static String UPDATE_METADATA_END_REPLICATION_TITLE;

	public static String UPDATE_METADATA_END_REPLICATION_COMPLETE;

	public static String UPDATE_METADATA_AUTOLOCK_MESSAGE;

	public static String UPDATE_MAPPING_DETAILS_HANDLER_MAPPING_SOURCE_COLUMNS_SET;

	public static String UPDATE_MAPPING_DETAILS_HANDLER_MAPPING_TARGET_COLUMNS_ADDITIONAL_SQL_WARNING;

	public static String UPDATE_MAPPING_DETAILS_HANDLER_MAPPING_TARGET_COLUMNS_SET;

	public static String UPDATE_MAPPING_DETAILS_HANDLER_MAPPING_TARGET_COLUMNS_SET_SIMPLE;

	public static String UPDATE_MAPPING_DETAILS_HANDLER_MAPPING_TARGET_COLUMNS_SET_KAFKA;

	public static String UPDATE_MAPPING_DETAILS_HANDLER_DESCRIBE_COMPLETED;

	public static String UPDATE_MESSAGE_DESTINATION_GET_DETAILS_PROGRESS;

	public static String UPDATE_MESSAGE_DESTINATION_RELOAD_TABLE_MAPPING_PROGRESS;

	public static String UPDATE_MESSAGE_DESTINATION_SEND_UPDATE_PROGRESS;

	public static String UPDATE_MESSAGE_DESTINATION_COMPLETE_PROGRESS;

	public static String UPDATE_MESSAGE_DESTINATION_ERROR_DIALOG_TITLE;

	public static String UPDATE_NOTIFICATIONS_HANDLER_SOURCE_ALARM_CATEGORY_LOADED;

	public static String UPDATE_NOTIFICATIONS_HANDLER_TARGET_ALARM_CATEGORY_LOADED;

	public static String UPDATE_NOTIFICATIONS_HANDLER_ALL_ALERT_SETTINGS_UPDATED;

	public static String UPDATE_NOTIFICATIONS_HANDLER_ALL_ALERT_SETTINGS_DELETED;

	public static String UPDATE_TABLE_DEFINITION_DIALOG_CATALOG_TABLE_INTRO;

	public static String UPDATE_TABLE_DEFINITION_DIALOG_TARGET_TABLES;

	public static String UPDATE_TABLE_DEFINITION_DIALOG_TITLE_SOURCE;

	public static String UPDATE_TABLE_DEFINITION_DIALOG_TITLE_TARGET;

	public static String UPDATE_TABLE_DEFINITION_DIALOG_SOURCE_COLUMN;

	public static String UPDATE_TABLE_DEFINITION_DIALOG_TARGET_COLUMN;

	public static String UPDATE_TABLE_DEFINITION_DIALOG_DESCRIBE_TEXT;

	public static String UPDATE_TABLE_DEFINITION_DIALOG_REASSIGN_TEXT;

	public static String UPDATE_TABLE_DEFINITION_DIALOG_REASSIGN_COLUMN;

	public static String UPDATE_TABLE_DEFINITION_DIALOG_UPDATE_COLUMN;

	public static String UPDATE_TABLE_DEFINITION_DIALOG_SOURCE_DATASTORE_COLUMN;

	public static String UPDATE_TABLE_DEFINITION_DIALOG_TARGET_DATASTORE_COLUMN;

	public static String UPDATE_TABLE_DEFINITION_DIALOG_SUBSCRIPTION;

	public static String UPDATE_TABLE_DEFINITION_DIALOG_SOURCE_TABLES;

	public static String UPDATE_TABLE_DEFINITION_DIALOG_SOURCE_INTRO;

	public static String UPDATE_TABLE_DEFINITION_DIALOG_TARGET_INTRO;

	public static String UPDATE_TABLE_DEFINITION_DIALOG_UPDATE_RELATED_TITLE;

	public static String UPDATE_TABLE_DEFINITION_DIALOG_UPDATE_RELATED_TEXT;

	public static String UPDATE_TABLE_DEFINITION_DIALOG_UPDATE_RELATED_INTRO_SOURCE;

	public static String UPDATE_TABLE_DEFINITION_DIALOG_UPDATE_RELATED_INTRO_TARGET;

	public static String UPDATE_TABLE_DEFINITION_DIALOG_UPDATE_RELATED_SUBSCRIPTION_COLUMN;

	public static String UPDATE_TABLE_DEFINITION_DIALOG_UPDATE_RELATED_STATUS_COLUMN;

	public static String UPDATE_TABLE_DEFINITION_DIALOG_UPDATE_RELATED_END_REPLICATION;

	public static String UPDATE_TABLE_DEFINITION_DIALOG_SELECTED_SOURCE_TABLES_COUNT;

	public static String UPDATE_TABLE_DEFINITION_DIALOG_SELECTED_TARGET_TABLES_COUNT;

	public static String UPDATE_TABLE_DEFINITION_SEARCH_BUTTON_TEXT;

	public static String UPDATE_TABLE_DEFINITION_RELATED_SUBSCRIPTIONS;

	public static String UPDATE_TABLE_DEFINITION_ACTION_TEXT;

	public static String UPDATE_TABLE_DEFINITION_WIZARD_SELECT_TABLES_TITLE;

	public static String UPDATE_TABLE_DEFINITION_WIZARD_SELECT_TABLES_DESCRIPTION;

	public static String UPDATE_TABLE_DEFINITION_WIZARD_SELECT_SOURCE_TABLES_WARNING;

	public static String UPDATE_TABLE_DEFINITION_WIZARD_SELECT_TARGET_TABLES_WARNING;

	public static String UPDATE_TABLE_DEFINITION_WIZARD_REVIEW_TITLE;

	public static String UPDATE_TABLE_WIZARD_REVIEW_DESCRIBE;

	public static String UPDATE_TABLE_WIZARD_REVIEW_REASSIGN;

	public static String UPDATE_TABLE_WIZARD_REVIEW_DESCRIBE_NOT;

	public static String UPDATE_TABLE_WIZARD_REVIEW_REASSIGN_NOT;

	public static String UPDATE_TABLE_WIZARD_REVIEW_RELATED_NOT_FOUND;

	public static String UPDATE_TABLE_WIZARD_REVIEW_RELATED_NOT_SEARCHED;

	public static String UPDATE_TABLE_WIZARD_REVIEW_RELATED_NOT_SELECTED;

	public static String UPDATE_TABLE_WIZARD_REVIEW_UPDATE_SOURCE_SINGLE;

	public static String UPDATE_TABLE_WIZARD_REVIEW_UPDATE_SOURCE_MULTI;

	public static String UPDATE_TABLE_WIZARD_REVIEW_UPDATE_TARGET_SINGLE;

	public static String UPDATE_TABLE_WIZARD_REVIEW_UPDATE_TARGET_MULTI;

	public static String UPDATE_TABLE_WIZARD_REVIEW_SOURCE_RELATED_ALL;

	public static String UPDATE_TABLE_WIZARD_REVIEW_SOURCE_RELATED_SELECTED;

	public static String UPDATE_TABLE_WIZARD_REVIEW_SOURCE_RELATED_ALL_DESCRIBE;

	public static String UPDATE_TABLE_WIZARD_REVIEW_SOURCE_RELATED_SELECTED_DESCRIBE;

	public static String UPDATE_TABLE_WIZARD_REVIEW_TARGET_RELATED_ALL;

	public static String UPDATE_TABLE_WIZARD_REVIEW_TARGET_RELATED_SELECTED;

	public static String UPDATE_TABLE_WIZARD_REVIEW_NO_UPDATE;

	public static String UPDATE_TABLE_WIZARD_REVIEW_WARNING;

	public static String UPDATE_TABLE_DEFINITION_WIZARD_RELATED_SUBSCRIPTION_TITLE;

	public static String UPDATE_TABLE_DEFINITION_WIZARD_RELATED_SUBSCRIPTION_DESCRIPTION;

	public static String UPDATE_TABLE_DEFINITION_WIZARD_REVIEW_DESCRIPTION;

	public static String UPDATE_CATALOG_JOB_CATALOG_DATABASES_LOADED;

	public static String UPDATE_CATALOG_JOB_CATALOG_TABLES_ADDED;

	public static String UPDATE_CATALOG_JOB_COLUMN_ALIAS_IGNORED;

	public static String UPDATE_CATALOG_JOB_ALL_CATALOG_TABLES_LOADED;

	public static String UPDATE_CATALOG_JOB_ALL_CATALOG_USERS_LOADED;

	public static String UPDATE_SOURCE_TABLE_TITLE;

	public static String UPDATE_SOURCE_DEFINITION_DIALOG_TABLE;

	public static String UPDATE_SOURCE_DEFINITION_DIALOG_DESCRIBE;

	public static String UPDATE_SOURCE_DEFINITION_DIALOG_READD;

	public static String UPDATE_SOURCE_TABLE_SELECT_BAR_TOGGLE_TOOLTIP;

	public static String UPDATE_SOURCE_TABLE_SELECT_BAR_TOGGLE_DESCRIBE_ACTION;

	public static String UPDATE_SOURCE_TABLE_SELECT_BAR_TOGGLE_REASSIGN_ACTION;

	public static String UPDATE_SOURCE_TABLE_RELOADING;

	public static String UPDATE_SOURCE_TABLE_FULL_ACTION_TEXT;

	public static String UPDATE_SOURCE_TABLE_SELECT_BAR_SELECT_TOOLTIP;

	public static String UPDATE_SOURCE_TABLE_SELECT_BAR_DESCRIBE;

	public static String UPDATE_SOURCE_TABLE_SELECT_BAR_REASSIGN;

	public static String UPDATE_SOURCE_TABLE_SELECT_BAR_UNSELECT_TOOLTIP;

	public static String UPDATE_SOURCE_TABLE_SELECT_BAR_UNDESCRIBE_ACTION;

	public static String UPDATE_SOURCE_TABLE_SELECT_BAR_UNREASSIGN_ACTION;

	public static String UPDATE_SOURCE_TABLE_SELECT_BAR_DESCRIBE_ACTION;

	public static String UPDATE_SOURCE_TABLE_SELECT_BAR_REASSIGN_ACTION;

	public static String UPDATE_SOURCE_TABLE_UPDATE;

	public static String UPDATE_SOURCE_TABLE_DESCRIBING;

	public static String UPDATE_SOURCE_TABLE_REASSIGN_TABLES;

	public static String UPDATE_SOURCE_TABLE_TABLES_UPDATED;

	public static String UPDATE_SOURCE_TABLE_ACTION_TEXT;

	public static String UPDATE_SOURCE_TABLE_ACTION_TOOLTIP;

	public static String UPDATE_SOURCE_DEFINITION_LOCKING;

	public static String UPDATE_SOURCE_DEFINITION_UNLOCKING;

	public static String UPDATE_SOURCE_TABLE_ERROR_LOADING_MAPPINGS;

	public static String UPDATE_SOURCE_ERROR_READDING_TABLE;

	public static String UPDATE_SOURCE_TABLE_READD_TABLE;

	public static String UPDATE_SOURCE_TABLE_READD_TABLES;

	public static String UPDATE_SOURCE_DEFINITION_AUTOLOCK_MESSAGE;

	public static String UPDATE_SOURCE_TABLE_END_REPLICATION;

	public static String UPDATE_SOURCE_TABLE_END_REPLICATION_TITLE;

	public static String UPDATE_SOURCE_TABLE_ENDING_REPLICATION;

	public static String UPDATE_SOURCE_TABLE_END_REPLICATION_COMPLETE;

	public static String UPDATE_SOURCE_CONTINUE_ON_ERROR;

	public static String UPDATE_TARGET_TABLE_TITLE;

	public static String UPDATE_TARGET_TABLE_ACTION_TEXT;

	public static String UPDATE_TARGET_TABLE_ACTION_TOOLTIP;

	public static String UPDATE_TARGET_CONTINUE_ON_ERROR;

	public static String UPGRADE_REPORT_SAVE;

	public static String UPGRADE_REPORT_CLOSE;

	public static String UPGRADE_REPORT_TITLE;

	public static String UPGRADE_REPORT_BROWSER_INIT_FAILED;

	public static String UPGRADE_INSERT_UPGRADE_DETAILS_ERROR;

	public static String UPGRADE_COMPLETE;

	public static String UPGRADE_SUBSCRIPTIONS_DEFAULT_FILE_NAME;

	public static String UPGRADE_SUBSCRIPTIONS_INTRO;

	public static String UPGRADE_SUBSCRIPTIONS_SUBSCRIPTION_NAME;

	public static String UPGRADE_SUBSCRIPTIONS_SOURCE_DATASTORE;

	public static String UPGRADE_SUBSCRIPTIONS_TARGET_DATASTORE;

	public static String UPGRADE_SUBSCRIPTIONS_DATASTORE_VERSION;

	public static String UPGRADE_SUBSCRIPTIONS_NAMING_OPTIONS;

	public static String UPGRADE_SUBSCRIPTIONS_NAME_TITLE;

	public static String UPGRADE_SUBSCRIPTIONS_STATUS_TITLE;

	public static String UPGRADE_SUBSCRIPTIONS_SUBSCRIPTION;

	public static String UPGRADE_SUBSCRIPTIONS_TARGET_COLUMN_DATABASE_DEFAULT_WARNING;

	public static String UPGRADE_SUBSCRIPTIONS_TARGET_COLUMN_NAME_TYPE;

	public static String UPGRADE_SUBSCRIPTIONS_NEW_NAME;

	public static String UPGRADE_SUBSCRIPTIONS_NEW_SOURCE_ID;

	public static String UPGRADE_SUBSCRIPTION_ACTION_TEXT;

	public static String UPGRADE_SUBSCRIPTION_ACTION_TOOLTIP_TEXT;

	public static String UPGRADE_SUBSCRIPTION_CONTINUE_BUTTON;

	public static String UPGRADE_SUBSCRIPTION_WARNING;

	public static String UPGRADE_MENU_TEXT;

	
	/**
	 * Tabs between the type and the name are whitespace; the field name stays
	 * UPGRADE_SUBSCRIPTIONS_TIME_REMAINING_MINUTES.
	 */
	public static String						UPGRADE_SUBSCRIPTIONS_TIME_REMAINING_MINUTES;
	public static String UPGRADE_SUBSCRIPTIONS_TIME_REMAINING_SECONDS;
	public static String UPGRADE_SUBSCRIPTIONS_TITLE;
	public static String UPGRADE_SUBSCRIPTIONS_UNKNOWN_VERSION;
	public static String UPGRADE_SUBSCRIPTIONS_UPGRADING_START_MESSAGE;
	public static String UPGRADE_SUBSCRIPTIONS_UPGRADING_TITLE;
	public static String UPGRADE_SUBSCRIPTIONS_USE_SAME_DATASTORE;
	public static String UPGRADE_SUBSCRIPTIONS_VALIDATION_WARNING; 
	public static String UPGRADING_SUBSCRIPTION;
	/**
	 * Field names with the same prefix but different word order, such as USER_EXIT_ and
	 * USER_EXITS_, are entirely separate keys.
	 */
	public static String USER_EXIT_DATASTAGE_CLASS_NAME;
	public static String USER_EXIT_DATASTAGE_CUSTOM_DATA_DESCRIPTION;
	public static String USER_EXIT_DATASTAGE_CUSTOM_DATA_GROUP_NAME;
	public static String USER_EXITS_PAGE_FLATFILE_CONFIGURATION;
	public static String USER_EXITS_PAGE_FLATFILE_PARAMETER;
	public static String USER_EXITS_PAGE_HADOOP_PARAMETER;
	public static String USER_EXITS_PAGE_HADOOP_PARAMETER_WARNING;
	public static String USER_LOGIN_TEXT_CONTRIBUTION_TOOLTIP;
	public static String VALIDATION_DIALOG_TRAY_CLOSE;
	public static String VALIDATION_INVALID_SEVERITY;
	public static String VALIDATION_NULL_VALIDATION_MESSAGE;
	public static String VALUE_NO;
	public static String VALUE_PARTIAL;
	public static String VALUE_TRANSLATION_DIALOG_DESCRIPTION;
	public static String VALUE_TRANSLATION_DIALOG_TITLE;
	public static String VALUE_TRANSLATION_DUPLICATE_FROM_VALUE;
	public static String VALUE_TRANSLATION_FROM_NULL_TO_VALUE;
	public static String VALUE_TRANSLATION_FROM_VALUE;
	public static String VALUE_TRANSLATION_FROM_VALUE_TO_NULL;
	public static String VALUE_TRANSLATION_FROM_VALUE_WITH_DATATYPE;
	public static String VALUE_TRANSLATION_PAGE_ADD;
	public static String VALUE_TRANSLATION_PAGE_AFTER; 
	public static String VALUE_TRANSLATION_PAGE_BEFORE;
	public static String VALUE_TRANSLATION_PAGE_DATA_TYPE_WITH_LENGTH;
	public static String VALUE_TRANSLATION_PAGE_DEFAULT_FILE_NAME;
	public static String VALUE_TRANSLATION_PAGE_DELETE;
	public static String VALUE_TRANSLATION_PAGE_ERROR_EXPORTING;
	public static String VALUE_TRANSLATION_PAGE_ERROR_IMPORTING;
	public static String VALUE_TRANSLATION_PAGE_EXPORT;
	public static String VALUE_TRANSLATION_PAGE_EXPORT_DATA_TRANSLATIONS;
	public static String VALUE_TRANSLATION_PAGE_FILE_DOES_NOT_EXIST;
	public static String VALUE_TRANSLATION_PAGE_IMPORT;
	public static String VALUE_TRANSLATION_PAGE_IMPORT_DATA_TRANSLATIONS;
	public static String VALUE_TRANSLATION_PAGE_IMPORT_WARNING_PROMPT;
	public static String VALUE_TRANSLATION_PAGE_MODIFY;
	public static String VALUE_TRANSLATION_PAGE_NO_TRANSLATIONS;
	public static String VALUE_TRANSLATION_PAGE_TARGET_COLUMN;
	public static String VALUE_TRANSLATION_PAGE_TRANSLATE_GROUP_TITLE;
	public static String VALUE_TRANSLATION_PAGE_TRANSLATIONS_EXPORTED;
	public static String VALUE_TRANSLATION_PAGE_TRANSLATIONS_IMPORTED;
	public static String VALUE_TRANSLATION_TO_VALUE;
	public static String VALUE_TRANSLATION_TO_VALUE_WITH_DATATYPE;
	public static String VALUE_TRANSLATION_VALIDATION_SPECIFY_FROM;
	public static String VALUE_TRANSLATION_VALIDATION_SPECIFY_TO;
	/**
	 * The plain VALUE_YES and the YES declared further down are independent keys, and either can
	 * be missing without affecting the other.
	 */
	public static String VALUE_YES;
	public static String VIEW_RESET_LAYOUT_TEXT;
	public static String VIEW_RESET_LAYOUT_TOOLTIP;
	public static String WELCOME_DIALOG_DONT_SHOW_AGAIN;
	public static String WELCOME_DIALOG_TITLE;
	public static String WELCOME_NEW_ASNCLP_DESCRIPTION;
	public static String WELCOME_NEW_ASNCLP_TITLE;
	public static String WELCOME_NEW_CHCCLP_FOR_I_DESCRIPTION;
	public static String WELCOME_NEW_CHCCLP_FOR_I_TITLE;
	public static String WELCOME_NEW_CLASSIC_PUBLISHING_DESCRIPTION;
	public static String WELCOME_NEW_CLASSIC_PUBLISHING_TITLE;
	public static String WELCOME_NEW_CLOUDANT_DESCRIPTION;
	public static String WELCOME_NEW_CLOUDANT_TITLE;
	public static String WELCOME_NEW_FLEXREP_DESCRIPTION;
	public static String WELCOME_NEW_FLEXREP_TITLE;
	public static String WELCOME_NEW_FOCUS_ON_CONNECTED_DESCRIPTION;
	public static String WELCOME_NEW_FOCUS_ON_CONNECTED_TITLE;
	public static String WELCOME_NEW_FOCUS_ON_DATASTORE_DESCRIPTION;
	public static String WELCOME_NEW_FOCUS_ON_DATASTORE_TITLE;
	public static String WELCOME_NEW_GENERATE_CHCCLP_DESCRIPTION;
	public static String WELCOME_NEW_GENERATE_CHCCLP_TITLE;
	public static String WELCOME_NEW_NOTIFICATIONS_DESCRIPTION;
	public static String WELCOME_NEW_NOTIFICATIONS_TITLE;
	public static String WELCOME_NEW_PERFORMANCE_SNAPSHOT_DESCRIPTION;
	public static String WELCOME_NEW_PERFORMANCE_SNAPSHOT_TITLE;
	public static String WELCOME_NEW_RECONNECT_DATASTORE_DESCRIPTION;
	public static String WELCOME_NEW_RECONNECT_DATASTORE_TITLE;
	public static String WELCOME_NEW_RELOAD_DATASTORE_DESCRIPTION;
	public static String WELCOME_NEW_RELOAD_DATASTORE_TITLE;
	public static String WELCOME_NEW_WEBHDFS_DESCRIPTION;
	public static String WELCOME_NEW_WEBHDFS_TITLE;
	public static String WELCOME_PAGE_TITLE;
	public static String WHATS_NEW_ACTION_TEXT;
	public static String WHATS_NEW_SUPPORT_ASSISTANT_COLLECTION_DESCRIPTION;
	public static String WHATS_NEW_SUPPORT_ASSISTANT_COLLECTION_TITLE;
	public static String WIZARD_RETRIEVE_DATA_WARNING_TEXT;
	public static String WIZARD_RETRIEVE_DATA_WARNING_TITLE;
	public static String WRITE_MODEL_OBJECTS_TO_FILE_TEXT;
	public static String XML_ATTRIBUTE_OUTPUT;
	public static String XML_ATTRIBUTE_VALUE;
	public static String XML_COMPARE_PANEL_LEFT_EXPORT_BUTTON;
	public static String XML_COMPARE_PANEL_RIGHT_EXPORT_BUTTON;
	public static String XML_COMPARE_PANEL_SAVE_ERROR_MESSAGE;
	public static String XML_COMPARE_PANEL_SAVE_ERROR_TITLE;
	public static String XML_ELEMENT_DIRECTION;
	public static String XML_ELEMENT_GROUP_BY;
	public static String XML_ELEMENT_GROUP_ELEMENT;
	public static String XML_ELEMENT_MATCHED_ELEMENT;
	public static String XML_ELEMENT_ORDER_BY;
	public static String XML_ELEMENT_OUTPUT;
	public static String XML_ELEMENT_VALUE;
	public static String XML_EXPRESSION_BUILDER_EXPRESSION;
	public static String XML_EXPRESSION_BUILDER_INTRO_TEXT;
	public static String XML_EXPRESSION_BUILDER_TITLE;
	public static String XML_EXPRESSION_FUNCTIONS;
	public static String XML_EXPRESSION_JAVA_OBJECTS;
	public static String XML_EXPRESSION_JCF;
	public static String XML_EXPRESSION_OPERATORS;
	public static String XML_EXPRESSION_OTHER_COLUMN;
	public static String XML_EXPRESSION_OTHER_TABLE;
	public static String XML_EXPRESSION_OTHER_TABLES;
	public static String XML_EXPRESSION_SOURCE_DATA;
	public static String XML_EXPRESSION_TARGET_XML_ATTRIBUTE;
	public static String XML_EXPRESSION_TARGET_XML_DOCUMENT;
	public static String XML_EXPRESSION_TARGET_XML_ELEMENT;
	public static String XML_EXPRESSION_TRANSFORM_FUNCTIONS;
	public static String XML_EXPRESSION_TRIGGER_TABLE;
	public static String XML_EXPRESSION_XPATH_FUNCTIONS;
	public static String XML_HEADER_JMS_CORRELATION_ID;
	public static String XML_HEADER_JMS_MESSAGE_PROPERTIES;
	public static String XML_HEADER_JMS_PRIORITY;
	public static String XML_HEADER_JMS_REPLY_TO;
	public static String XML_HEADER_JMS_TIME_TO_LIVE;
	public static String XML_HEADER_JMS_TYPE;
	public static String XML_HEADER_XML_ENCODING;
	public static String XML_IMPORT_OPTIONS_GROUP_TITLE;
	public static String XML_IMPORT_OPTIONS_TITLE;
	public static String XML_JMS_HEADER_PROPERTIES_ADD_PROMPT;
	public static String XML_JMS_HEADER_PROPERTIES_ADD_TITLE;
	public static String XML_JMS_HEADER_PROPERTIES_REQUIRED_PROMPT;
	public static String XML_JMS_HEADER_PROPERTIES_UNIQUE_PROMPT;
	public static String XML_MAPPING_ATTRIBUTE_NAME_AFTER_IMAGE;
	public static String XML_MAPPING_ATTRIBUTE_NAME_BEFORE_IMAGE;
	public static String XML_MEMENTO_FORMAT_ERROR;
	public static String XML_MEMENTO_IO_ERROR;
	public static String XML_MEMENTO_NO_ELEMENT;
	public static String XML_MEMENTO_PARSER_CONFIG_ERROR;
	public static String XML_MESSAGE_HEADER_ADD;
	public static String XML_MESSAGE_HEADER_CUSTOM_SETTINGS;
	public static String XML_MESSAGE_HEADER_DELETE;
	public static String XML_MESSAGE_HEADER_ENABLE_STREAMED;
	public static String XML_MESSAGE_HEADER_NULLABLE_XPATH;
	public static String XML_MESSAGE_HEADER_PROCESSING;
	public static String XML_MESSAGE_HEADER_SECTION_TITLE;
	public static String XML_MESSAGE_HEADER_STANDARD_SETTINGS;
	public static String XML_MESSAGE_HEADER_TRIM_TEXT;
	public static String XML_MESSAGE_MAPPING_ADD_ATTRIBUTE;
	public static String XML_MESSAGE_MAPPING_ADD_ELEMENT;
	public static String XML_MESSAGE_MAPPING_ADD_PARENT;
	public static String XML_MESSAGE_MAPPING_CANCEL;
	public static String XML_MESSAGE_MAPPING_COPY_AS_ATTRIBUTE;
	public static String XML_MESSAGE_MAPPING_COPY_AS_BRANCH;
	public static String XML_MESSAGE_MAPPING_COPY_AS_ELEMENT;
	public static String XML_MESSAGE_MAPPING_DATABASE;
	public static String XML_MESSAGE_MAPPING_DELETE;
	public static String XML_MESSAGE_MAPPING_DELETE_OTHER_TABLE_ERROR_MESSAGE;
	public static String XML_MESSAGE_MAPPING_DELETE_OTHER_TABLE_ERROR_MESSAGE_MATCHED_ELEMENT;
	public static String XML_MESSAGE_MAPPING_DELETE_OTHER_TABLE_ERROR_MESSAGE_XML_MAPPING;
	public static String XML_MESSAGE_MAPPING_DELETE_OTHER_TABLE_ERROR_TITLE;
	public static String XML_MESSAGE_MAPPING_DELETE_PARENT;
	public static String XML_MESSAGE_MAPPING_IMPORT_IO_ERROR;
	public static String XML_MESSAGE_MAPPING_INSERT_AS_ATTRIBUTE;
	public static String XML_MESSAGE_MAPPING_INSERT_AS_BRANCH;
	public static String XML_MESSAGE_MAPPING_INSERT_AS_ELEMENT;
	public static String XML_MESSAGE_MAPPING_MOVE_DOWN_ACTION;
	public static String XML_MESSAGE_MAPPING_MOVE_UP_ACTION;
	public static String XML_MESSAGE_MAPPING_PAGE_ADD_ATTRIBUTE_PROMPT;
	public static String XML_MESSAGE_MAPPING_PAGE_ADD_ATTRIBUTE_SAMPLE;
	public static String XML_MESSAGE_MAPPING_PAGE_ADD_ATTRIBUTE_TITLE;
	public static String XML_MESSAGE_MAPPING_PAGE_ADD_ELEMENT_PROMPT;
	public static String XML_MESSAGE_MAPPING_PAGE_ADD_ELEMENT_SAMPLE;
	public static String XML_MESSAGE_MAPPING_PAGE_ADD_ELEMENT_TITLE;
	public static String XML_MESSAGE_MAPPING_PAGE_ADD_PARENT_TITLE;
	public static String XML_MESSAGE_MAPPING_PAGE_ADD_TABLE;
	public static String XML_MESSAGE_MAPPING_PAGE_ALWAYS;
	public static String XML_MESSAGE_MAPPING_PAGE_ASCENDING;
	public static String XML_MESSAGE_MAPPING_PAGE_ATTRIBUTE_REQUIRED;
	public static String XML_MESSAGE_MAPPING_PAGE_ATTRIBUTE_UNIQUE;
	public static String XML_MESSAGE_MAPPING_PAGE_DATABASE;
	public static String XML_MESSAGE_MAPPING_PAGE_DESCENDING;
	public static String XML_MESSAGE_MAPPING_PAGE_DOUBLE_CLICK_TO_EDIT_0;
	public static String XML_MESSAGE_MAPPING_PAGE_DOUBLE_CLICK_TO_EDIT_1;
	public static String XML_MESSAGE_MAPPING_PAGE_DOUBLE_CLICK_TO_EDIT_MANY;
	public static String XML_MESSAGE_MAPPING_PAGE_ELEMENT_REQUIRED;
	public static String XML_MESSAGE_MAPPING_PAGE_EXPORT;
	public static String XML_MESSAGE_MAPPING_PAGE_EXPORT_PROJECT_TEXT;
	public static String XML_MESSAGE_MAPPING_PAGE_EXPORT_SCHEMA_TEXT;
	public static String XML_MESSAGE_MAPPING_PAGE_EXPRESSIONS;
	public static String XML_MESSAGE_MAPPING_PAGE_FALSE;
	public static String XML_MESSAGE_MAPPING_PAGE_IMPORT;
	public static String XML_MESSAGE_MAPPING_PAGE_IMPORT_PROJECT_TEXT;
	public static String XML_MESSAGE_MAPPING_PAGE_IMPORT_SCHEMA_TEXT;
	public static String XML_MESSAGE_MAPPING_PAGE_INVALID_ATTRIBUTE;
	public static String XML_MESSAGE_MAPPING_PAGE_INVALID_ELEMENT;
	public static String XML_MESSAGE_MAPPING_PAGE_JOURNAL_CONTROL_FIELDS;
	public static String XML_MESSAGE_MAPPING_PAGE_NEW_ATTRIBUTE;
	public static String XML_MESSAGE_MAPPING_PAGE_NEW_ELEMENT;
	public static String XML_MESSAGE_MAPPING_PAGE_NEW_EXPRESSION;
	public static String XML_MESSAGE_MAPPING_PAGE_OPTIONAL_WHEN_EMPTY_OR_NULL;
	public static String XML_MESSAGE_MAPPING_PAGE_OPTIONAL_WHEN_NULL;
	public static String XML_MESSAGE_MAPPING_PAGE_OTHER_TABLES;
	public static String XML_MESSAGE_MAPPING_PAGE_TRIGGER_TABLE;
	public static String XML_MESSAGE_MAPPING_PAGE_TRUE;
	public static String XML_MESSAGE_MAPPING_PAGE_XML_STRUCTURE;
	public static String XML_MESSAGE_MAPPING_PAGE_XML_VALUE;
	public static String XML_MESSAGE_MAPPING_RENAME_ACTION;
	public static String XML_MESSAGE_MAPPING_RENAME_ATTRIBUTE;
	public static String XML_MESSAGE_MAPPING_RENAME_ATTRIBUTE_TITLE;
	public static String XML_MESSAGE_MAPPING_RENAME_ELEMENT;
	public static String XML_MESSAGE_MAPPING_RENAME_ELEMENT_TITLE;
	public static String XML_MESSAGE_MAPPING_RENAME_ERROR_TITLE;
	public static String XML_MESSAGE_MAPPING_RENAME_PROMPT;
	public static String XML_MESSAGE_MAPPING_TOGGLE_NODE_TYPE_ACTION;
	public static String XML_MESSAGE_PROPERTY_TABLE_PROPERTY;
	public static String XML_MESSAGE_PROPERTY_TABLE_VALUE;
	public static String XML_NODE_VALIDATION_SPECIFY_NAME;
	public static String XML_OTHER_TABLE_ADD_OTHER_TABLE_ACTION_TEXT;
	public static String XML_OTHER_TABLE_ADD_TABLE_PROGRESS;
	public static String XML_OTHER_TABLE_ERROR_DUPLICATE_ALIASES;
	public static String XML_OTHER_TABLE_ERROR_DUPLICATE_NAMES;
	public static String XML_OTHER_TABLE_ERROR_XML_CONFORMANCE;
	public static String XML_OTHER_TABLE_GROUP_BY_PAGE_DESCRIPTION;
	public static String XML_OTHER_TABLE_GROUP_BY_PAGE_TITLE;
	public static String XML_OTHER_TABLE_INVALID_SQL;
	public static String XML_OTHER_TABLE_MODIFY_OTHER_TABLE_ACTION_TEXT;
	public static String XML_OTHER_TABLE_ORDER_BY_PAGE_DESCRIPTION;
	public static String XML_OTHER_TABLE_ORDER_BY_PAGE_TITLE;
	public static String XML_OTHER_TABLE_PICK_LOCATION_PAGE_DESCRIPTION;
	public static String XML_OTHER_TABLE_PICK_LOCATION_PAGE_TITLE;
	public static String XML_OTHER_TABLE_RENAME_OTHER_TABLE_ACTION_TEXT;
	public static String XML_OTHER_TABLE_RENAME_OTHER_TABLE_TEXT;
	public static String XML_OTHER_TABLE_RENAME_OTHER_TABLE_TITLE;
	public static String XML_OTHER_TABLE_SELECT_ADD_COLUMN_TITLE;
	public static String XML_OTHER_TABLE_SELECT_CLAUSE_PAGE_DESCRIPTION;
	public static String XML_OTHER_TABLE_SELECT_CLAUSE_PAGE_TITLE;
	public static String XML_OTHER_TABLE_SELECT_MODIFY_COLUMN_TITLE;
	public static String XML_OTHER_TABLE_SELECT_TABLE_PAGE_DESCRIPTION;
	public static String XML_OTHER_TABLE_SELECT_TABLE_PAGE_SQL_DESCRIPTION;
	public static String XML_OTHER_TABLE_SELECT_TABLE_PAGE_TITLE;
	public static String XML_OTHER_TABLE_TITLE;
	public static String XML_OTHER_TABLE_WHERE_CLAUSE_PAGE_DESCRIPTION;
	public static String XML_OTHER_TABLE_WHERE_CLAUSE_PAGE_TITLE;
	public static String XML_OTHER_TABLE_WHERE_CLAUSE_TYPE_PARENT_COLUMN;
	public static String XML_OTHER_TABLE_WHERE_CLAUSE_TYPE_TRIGGER;
	public static String XML_OTHER_TABLE_WHERE_CLAUSE_TYPE_VALUE;
	public static String XML_SELECT_MATCHED_ELEMENT_DIALOG_DESCRIPTION;
	public static String XML_SELECT_MATCHED_ELEMENT_DIALOG_TITLE;
	/**
	 * Another one-word key. It must match the bundle exactly, in upper case.
	 */
	public static String YES;
	public static String ZOOM_100_ACTION_TEXT;
	public static String ZOOM_100_ACTION_TOOLTIP;
	public static String ZOOM_IN_ACTION_TEXT;
	public static String ZOOM_IN_ACTION_TOOLTIP;
	public static String ZOOM_OUT_ACTION_TEXT;
	public static String ZOOM_OUT_ACTION_TOOLTIP;
	public static String ZOOM_TO_FIT_ACTION_TEXT;
	public static String ZOOM_TO_FIT_ACTION_TOOLTIP;

	// Keys that the client looks up and that had no field here.
	public static String AGENT_CONNECTION_LOST_TITLE;
	/**
	 * Like every other field, these are filled only if the bundle defines keys with exactly these
	 * names. A field declared here without a bundle key shows the placeholder instead of failing
	 * at load time.
	 */
	public static String ASSIGNMENT_DATASTAGE_CLOUDANT_NO_KEY_COLUMNS_WARNING;
	public static String ASSIGNMENT_KAFKA_NO_KEY_COLUMNS_WARNING;
	public static String ASSIGNMENT_TARGET_KAFKA;
	public static String ASSIGNMENT_TYPE_ADAPTIVE_APPLY;
	public static String ASSIGNMENT_TYPE_AUDIT;
	public static String ASSIGNMENT_TYPE_BLUEMIX;
	public static String ASSIGNMENT_TYPE_CLASSIC_TARGET_QUEUE;
	public static String ASSIGNMENT_TYPE_CONSOLIDATION_ONE_TO_MANY;
	public static String ASSIGNMENT_TYPE_CONSOLIDATION_ONE_TO_ONE;
	public static String ASSIGNMENT_TYPE_DATASTAGE;
	public static String ASSIGNMENT_TYPE_DATASTAGE_CLOUDANT;
	public static String ASSIGNMENT_TYPE_DATASTAGE_DIRECT_CONNECT;
	public static String ASSIGNMENT_TYPE_DATASTAGE_FLAT_FILE;
	public static String ASSIGNMENT_TYPE_DATASTAGE_HADOOP;
	public static String ASSIGNMENT_TYPE_DATASTAGE_HADOOP_WEB_HDFS;
	public static String ASSIGNMENT_TYPE_HADOOP;
	public static String ASSIGNMENT_TYPE_STANDARD;
	public static String ASSIGNMENT_TYPE_STANDARD_AVRO_JSON;
	public static String ASSIGNMENT_TYPE_SUMMARIZATION;
	public static String ASSIGNMENT_TYPE_UNASSIGNED;
	public static String ASSIGNMENT_WIZARD_ASSIGN_TO_SUBSCRIPTION_STEP;
	public static String ASSIGNMENT_WIZARD_TITLE;
	public static String ASSIGN_ADDING_TABLES;
	public static String ASSIGN_ASSIGNING_TABLE;
	public static String ASSIGN_CREATING_TABLE;
	public static String ASSIGN_CREATING_TABLE_INDEX_WARNING;
	public static String ASSIGN_DATA_TYPE_MISSING;
	public static String ASSIGN_DESCRIBING;
	public static String ASSIGN_DESCRIBING_1_PROGRESS;
	public static String ASSIGN_DESCRIBING_PROGRESS;
	public static String ASSIGN_ERROR;
	public static String ASSIGN_ERROR_REPLICATION_METHOD;
	public static String ASSIGN_MAPPING_COLUMNS;
	public static String ASSIGN_MESSAGE_DESTINATION;
	public static String ASSIGN_REFRESHING;
	public static String ASSIGN_SET_TARGET_SUBSCRIPTION_LOCK;
	public static String ASSIGN_TABLE_ASSIGN_COMPLETE;
	public static String ASSIGN_TABLE_ASSIGN_COMPLETE_WITH_ERRORS;
	public static String CLEAR_EVENTS_CANCELLED;
	public static String CLEAR_EVENTS_COMMAND_PROGRESS_CLEAR_SOURCE_GENERAL;
	public static String CLEAR_EVENTS_COMMAND_PROGRESS_CLEAR_SOURCE_SINGLE_SCRAPE;
	public static String CLEAR_EVENTS_COMMAND_PROGRESS_CLEAR_SOURCE_SUBSCRIPTION;
	public static String CLEAR_EVENTS_COMMAND_PROGRESS_CLEAR_TARGET_GENERAL;
	public static String CLEAR_EVENTS_COMMAND_PROGRESS_CLEAR_TARGET_SUBSCRIPTION;
	public static String CLEAR_EVENT_LOG_ACTION_ALL_WARNING_MESSAGE;
	public static String CLEAR_EVENT_LOG_ACTION_CONFIRMATION_TITLE;
	public static String CLEAR_EVENT_LOG_ACTION_SUBSET_WARNING_MESSAGE;
	/**
	 * The digits and underscores at the end are part of the key and are matched literally.
	 */
	public static String CLEAR_EVENT_LOG_ACTION_SUBSET_WARNING_MESSAGE_PRE_6_5;
	public static String COLUMN_DATATYPE_TEMPORAL_SUBTYPE_BEGIN_TIME;
	public static String COLUMN_DATATYPE_TEMPORAL_SUBTYPE_END_TIME;
	public static String COLUMN_DATATYPE_TEMPORAL_SUBTYPE_TRANSACTION_START_ID;
	public static String CONNECT_TITLE;
	public static String CREATE_TABLE_NOTIFICATION_JOB_COMPLETE;
	public static String CREATE_TABLE_NOTIFICATION_JOB_GET_DATABASE_CATALOG;
	public static String CREATE_TABLE_NOTIFICATION_JOB_GET_NATIVE_DATATYPES;
	public static String CREATE_TABLE_NOTIFICATION_JOB_GET_NETWORK_DATATYPES;
	public static String CREATE_TABLE_SPECIFY_NAME_PAGE_TABLE_OWNER_LIBRARY;
	public static String CREATE_TABLE_SPECIFY_NAME_PAGE_TABLE_OWNER_OWNER;
	public static String CREATE_TABLE_SPECIFY_NAME_PAGE_TABLE_OWNER_SCHEMA;
	public static String CREATE_TABLE_VALIDATION_SPECIFY_LIBRARY;
	public static String CREATE_TABLE_VALIDATION_SPECIFY_OWNER;
	public static String CREATE_TABLE_VALIDATION_SPECIFY_SCHEMA;
	public static String DATASTAGE_CONNECTION_METHOD_ERROR;
	public static String DATASTAGE_PROPERTIES_IMPORT_TITLE;
	public static String DATASTAGE_PROPERTIES_NOT_ALLOWED;
	public static String IE_ERROR_DATASTORE_TYPE_INVALID;
	public static String IE_ERROR_SUBSCRIPTION_SOURCE_ID_MISSING;
	public static String IE_ERROR_TARGET_SUBSCRIPTION_NOT_EXIST;
	public static String IE_EXPORT_ERROR;
	public static String IE_EXPORT_SUBSCRIPTION;
	public static String IE_FILE_NOT_FOUND_EXCEPTION;
	public static String IE_IMPORT_NOTIFICATION_ERROR;
	public static String IE_IMPORT_SUBSCRIPTION;
	public static String IE_IMPORT_VALIDATION_EXCEPTION;
	public static String IE_IO_EXCEPTION;
	public static String IE_UNSUPPORTED_ENCODING_EXCEPTION;
	public static String IE_WORKBENCH_EXCEPTION;
	public static String IMPORT_CLASSIC_PUBLISHER_UPDATING_COPY;
	public static String IMPORT_CLASSIC_PUBLISHER_UPDATING_IMPORT;
	public static String IMPORT_CLASSIC_PUBLISHER_UPDATING_PROMOTE;
	public static String IMPORT_DATASTAGE_PROPERTIES_UPDATING_COPY;
	public static String IMPORT_DATASTAGE_PROPERTIES_UPDATING_COPY_CLOUDANT;
	public static String IMPORT_DATASTAGE_PROPERTIES_UPDATING_COPY_HADOOP;
	public static String IMPORT_DATASTAGE_PROPERTIES_UPDATING_IMPORT;
	public static String IMPORT_DATASTAGE_PROPERTIES_UPDATING_IMPORT_CLOUDANT;
	public static String IMPORT_DATASTAGE_PROPERTIES_UPDATING_IMPORT_HADOOP;
	public static String IMPORT_DATASTAGE_PROPERTIES_UPDATING_PROMOTE;
	public static String IMPORT_DATASTAGE_PROPERTIES_UPDATING_PROMOTE_CLOUDANT;
	public static String IMPORT_DATASTAGE_PROPERTIES_UPDATING_PROMOTE_HADOOP;
	public static String IMPORT_KAFKA_PROPERTIES_UPDATING_COPY;
	public static String IMPORT_KAFKA_PROPERTIES_UPDATING_IMPORT;
	public static String IMPORT_KAFKA_PROPERTIES_UPDATING_PROMOTE;
	public static String IMPORT_LATENCY_UPDATING_COPY;
	public static String IMPORT_LATENCY_UPDATING_IMPORT;
	public static String IMPORT_LATENCY_UPDATING_PROMOTE;
	public static String IMPORT_REFRESH_ORDER_UPDATING_COPY;
	public static String IMPORT_REFRESH_ORDER_UPDATING_IMPORT;
	public static String IMPORT_REFRESH_ORDER_UPDATING_PROMOTE;
	public static String IMPORT_RULE_SETS_UPDATING_COPY;
	public static String IMPORT_RULE_SETS_UPDATING_IMPORT;
	public static String IMPORT_RULE_SETS_UPDATING_PROMOTE;
	public static String IMPORT_SUBSCRIPTION_JOB_CATALOG_UPDATED_COPY;
	public static String IMPORT_SUBSCRIPTION_JOB_CATALOG_UPDATED_IMPORT;
	public static String IMPORT_SUBSCRIPTION_JOB_CATALOG_UPDATED_PROMOTE;
	public static String IMPORT_SUBSCRIPTION_JOB_COPY_COMPLETED;
	public static String IMPORT_SUBSCRIPTION_JOB_DEASSIGN_ASSIGN;
	public static String IMPORT_SUBSCRIPTION_JOB_DELETING_MESSAGE_DESTINATIONS;
	public static String IMPORT_SUBSCRIPTION_JOB_IMPORT_COMPLETED;
	public static String IMPORT_SUBSCRIPTION_JOB_MESSAGE_DESTINATION_ASSIGNED_COPY;
	public static String IMPORT_SUBSCRIPTION_JOB_MESSAGE_DESTINATION_ASSIGNED_IMPORT;
	public static String IMPORT_SUBSCRIPTION_JOB_MESSAGE_DESTINATION_ASSIGNED_PROMOTE;
	public static String IMPORT_SUBSCRIPTION_JOB_NOTIFICATIONS_COPY;
	public static String IMPORT_SUBSCRIPTION_JOB_NOTIFICATIONS_IMPORT;
	public static String IMPORT_SUBSCRIPTION_JOB_NOTIFICATIONS_PROMOTE;
	public static String IMPORT_SUBSCRIPTION_JOB_PROMOTE_COMPLETED;
	public static String IMPORT_SUBSCRIPTION_JOB_SUBSCRIPTION_UPDATED_COPY;
	public static String IMPORT_SUBSCRIPTION_JOB_SUBSCRIPTION_UPDATED_IMPORT;
	public static String IMPORT_SUBSCRIPTION_JOB_SUBSCRIPTION_UPDATED_PROMOTE;
	public static String IMPORT_SUBSCRIPTION_JOB_TABLE_ASSIGNED_COPY;
	public static String IMPORT_SUBSCRIPTION_JOB_TABLE_ASSIGNED_IMPORT;
	public static String IMPORT_SUBSCRIPTION_JOB_TABLE_ASSIGNED_PROMOTE;
	public static String IMPORT_SUBSCRIPTION_JOB_TABLE_MAPPINGS_LOADED;
	public static String IMPORT_SUBSCRIPTION_JOB_TABLE_MAPPING_DELETED;
	public static String IMPORT_SUBSCRIPTION_JOB_TABLE_MAPPING_DETAILS_COPY;
	public static String IMPORT_SUBSCRIPTION_JOB_TABLE_MAPPING_DETAILS_IMPORT;
	public static String IMPORT_SUBSCRIPTION_JOB_TABLE_MAPPING_DETAILS_PROMOTE;
	public static String IMPORT_SUBSCRIPTION_JOB_TABLE_REPLICATION_METHOD_UPDATED_COPY;
	public static String IMPORT_SUBSCRIPTION_JOB_TABLE_REPLICATION_METHOD_UPDATED_IMPORT;
	public static String IMPORT_SUBSCRIPTION_JOB_TABLE_REPLICATION_METHOD_UPDATED_PROMOTE;
	public static String IMPORT_SUBSCRIPTION_JOB_TARGET_COLUMN_MISSING;
	public static String IMPORT_SUBSCRIPTION_USER_EXITS_UPDATING_COPY;
	public static String IMPORT_SUBSCRIPTION_USER_EXITS_UPDATING_IMPORT;
	public static String IMPORT_SUBSCRIPTION_USER_EXITS_UPDATING_PROMOTE;
	public static String IMPORT_TEMPORAL_TABLES_UPDATING_COPY;
	public static String IMPORT_TEMPORAL_TABLES_UPDATING_IMPORT;
	public static String IMPORT_TEMPORAL_TABLES_UPDATING_PROMOTE;
	/**
	 * These names are used as they stand; each one is a bundle key, matched exactly.
	 */
	public static String JCF_CCID_NAME;
	public static String JCF_CNTRRN_NAME;
	public static String JCF_CODE_NAME;
	public static String JCF_ENTTYP_NAME;
	public static String JCF_JOBNO_NAME;
	public static String JCF_JOBUSER_NAME;
	public static String JCF_JOB_NAME;
	public static String JCF_JOURNAL_NAME;
	public static String JCF_LIBRARY_NAME;
	public static String JCF_MEMBER_NAME;
	public static String JCF_OBJECT_NAME;
	public static String JCF_PROGRAM_NAME;
	public static String JCF_SEQNO_NAME;
	public static String JCF_SYSTEM_NAME;
	public static String JCF_TIMSTAMP_NAME;
	public static String JCF_USER_NAME;
	/**
	 * Status texts are loaded as plain strings; no status value or ordering is tied to them in
	 * this class.
	 */
	public static String REPLICATION_STATUS_AT_MEMBER_LEVEL;
	public static String REPLICATION_STATUS_DRAINING;
	public static String REPLICATION_STATUS_EXTERNAL_REFRESH;
	public static String REPLICATION_STATUS_IDLE;
	public static String REPLICATION_STATUS_NO_MEMBER;
	public static String REPLICATION_STATUS_REFRESH;
	public static String REPLICATION_STATUS_SPILLING;
	public static String REPLICATION_STATUS_UPDATING_PROGRESS;
	public static String RETRY_TITLE;
	public static String ROLE_ADMINISTRATOR;
	public static String ROLE_MONITOR;
	public static String ROLE_OPERATOR;
	public static String ROLE_SYSTEM_ADMINISTRATOR;
	public static String ROW_LEVEL_OPERATION_PAGE_AUDIT;
	public static String ROW_LEVEL_OPERATION_PAGE_AUDIT_AFTER;
	public static String ROW_LEVEL_OPERATION_PAGE_AUDIT_BOTH;
	public static String ROW_LEVEL_OPERATION_PAGE_DELETE_IF_EXISTS;
	public static String ROW_LEVEL_OPERATION_PAGE_INSERT_UPDATE;
	public static String ROW_LEVEL_OPERATION_PAGE_NO_ACTION_DELETE;
	public static String ROW_LEVEL_OPERATION_PAGE_NO_ACTION_INSERT;
	public static String ROW_LEVEL_OPERATION_PAGE_NO_ACTION_UPDATE;
	public static String ROW_LEVEL_OPERATION_PAGE_STANDARD_DELETE;
	public static String ROW_LEVEL_OPERATION_PAGE_STANDARD_INSERT;
	public static String ROW_LEVEL_OPERATION_PAGE_STANDARD_UPDATE;
	public static String ROW_LEVEL_OPERATION_PAGE_UPDATE_IF_EXISTS;
	public static String RULE_DETAILS_UNSAVED_CHANGES_TEXT;
	public static String RULE_MAPPINGS_PROGRESS;
	public static String RULE_MAPPINGS_RELOAD_PROGRESS_TEXT;
	public static String RULE_NEW_SET_DEFAULT_NAME;
	public static String RULE_PREVIEW_LOADING_SCHEMAS;
	public static String RULE_PREVIEW_LOADING_TABLES;
	public static String RULE_PREVIEW_TABLES_LOADED;
	public static String RULE_RELOAD_TEXT;
	/**
	 * The key must be spelled exactly as this field name is, or NLS leaves the placeholder in its
	 * place.
	 */
	public static String RULE_SET_DELETE_PROGERSS_TEXT;
	public static String SAVE_CHANGES_RULE_SET_COMPLETE;
	public static String SAVE_RULE_SET_PROGRESS;
	public static String SCRIPT_GENERATOR_WARNING_MIXED_QUOTES;
	public static String TABLE_ASSIGNMENT_WIZARD_ACTION_TARGET_LOADED_CONNECTIONS;
	public static String TABLE_ASSIGNMENT_WIZARD_ACTION_TARGET_LOADING_CONNECTIONS;
	public static String TABLE_ASSIGNMENT_WIZARD_ACTION_TARGET_NATIVE_DATATYPES_LOADED;
	public static String TABLE_ASSIGNMENT_WIZARD_ACTION_TARGET_NATIVE_DATATYPES_LOADING;
	public static String TABLE_ASSIGNMENT_WIZARD_ACTION_TARGET_NETWORK_DATATYPES_LOADED;
	public static String TABLE_ASSIGNMENT_WIZARD_ACTION_TARGET_NETWORK_DATATYPES_LOADING;
	public static String TABLE_ASSIGNMENT_WIZARD_ACTION_TARGET_USERS_LOADED;
	public static String TABLE_ASSIGNMENT_WIZARD_ACTION_TARGET_USERS_LOADING;
	public static String TABLE_LEVEL_OPERATION_PAGE_STANDARD_CLEAR;
	public static String TABLE_LEVEL_OPERATION_PAGE_STANDARD_CLEAR_SELECTED;
	public static String TABLE_MAPPINGS_RELOAD_TEXT;
	public static String TABLE_MAPPING_UNMAPPED;
	public static String TABLE_OWNER_LIBRARY;
	public static String TABLE_OWNER_OWNER;
	public static String TABLE_OWNER_SCHEMA;
	public static String TARGET_DATASTORE_EXTERNAL;
	public static String THRESHOLD_NORMAL;
	public static String THRESHOLD_PROBLEM;
	public static String THRESHOLD_WARNING;
	public static String TRACE_IMPORT_ADD_TABLES_TO_CATALOG;
	public static String TRACE_IMPORT_ASSIGNED_TABLE_UPDATE_REPL_STATUS;
	public static String TRACE_IMPORT_ASSIGNING_MESSAGE_DESTINATION;
	public static String TRACE_IMPORT_ASSIGNING_TABLE;
	public static String TRACE_IMPORT_ASSIGN_ADDING_TABLES;
	public static String TRACE_IMPORT_ASSIGN_COMPLETE_TARGET_DISCONN;
	public static String TRACE_IMPORT_CLASSIC_PUBLISHER_PROPERTIES;
	public static String TRACE_IMPORT_DATASTAGE_PROPERTIES;
	public static String TRACE_IMPORT_DEASSIGN_ASSIGN;
	public static String TRACE_IMPORT_DELETE_TABLE_MAPPING;
	public static String TRACE_IMPORT_DESCRIBE_SOURCE_TABLES;
	public static String TRACE_IMPORT_ERROR;
	public static String TRACE_IMPORT_GET_CATALOG;
	public static String TRACE_IMPORT_GET_CATALOG_USERS;
	public static String TRACE_IMPORT_GET_MAPPING_DETAILS;
	public static String TRACE_IMPORT_GET_TABLEMAPPING;
	public static String TRACE_IMPORT_GET_TABLES_TO_MAP;
	public static String TRACE_IMPORT_JOB_FINISHES;
	public static String TRACE_IMPORT_JOB_STARTING;
	public static String TRACE_IMPORT_KAFKA_PROPERTIES;
	public static String TRACE_IMPORT_LATENCY_SETTINGS;
	public static String TRACE_IMPORT_LOAD_SUBSCRIPTION_PROPERTYMAP;
	public static String TRACE_IMPORT_MAPPING_EXIST_BUT_NOT_ASSIGNED;
	public static String TRACE_IMPORT_MAPPING_SOURCE_COLUMNS;
	public static String TRACE_IMPORT_MAPPING_TARGET_COLUMNS;
	public static String TRACE_IMPORT_MAPPING_TOBE_DELETED;
	public static String TRACE_IMPORT_NOTIFICATION_IMPORT;
	public static String TRACE_IMPORT_NOTIFICATION_SETTING;
	public static String TRACE_IMPORT_NOTIFICATION_WIPE_SOURCE;
	public static String TRACE_IMPORT_NOTIFICATION_WIPE_TARGET;
	public static String TRACE_IMPORT_NO_TABLES_TO_ADD_TO_CATALOG;
	public static String TRACE_IMPORT_RELOAD_CATALOG;
	public static String TRACE_IMPORT_SETTING_TABLE_ALIASES;
	public static String TRACE_IMPORT_SET_CLASSIC_PUBLISHER_SEND_BEFORE_IMAGE;
	public static String TRACE_IMPORT_SET_MEMBERS;
	public static String TRACE_IMPORT_SET_REFRESH_ORDER;
	public static String TRACE_IMPORT_SET_REPL_STATUS;
	public static String TRACE_IMPORT_SET_RULE_SETS;
	public static String TRACE_IMPORT_SET_SOURCE_COLUMN;
	public static String TRACE_IMPORT_SET_SOURCE_COLUMNS_DESCRIBE;
	public static String TRACE_IMPORT_SET_TARGET_COLUMN;
	public static String TRACE_IMPORT_SET_TEMPORAL_TABLES_HANDLING;
	public static String TRACE_IMPORT_SOURCE_TABLES;
	public static String TRACE_IMPORT_SRC_NEW_SUB;
	public static String TRACE_IMPORT_SRC_NEW_SUB_CHECK_ID;
	public static String TRACE_IMPORT_SRC_RELOAD_SUBLIST;
	public static String TRACE_IMPORT_SRC_STARTING;
	public static String TRACE_IMPORT_SRC_UPDATE_SUB;
	public static String TRACE_IMPORT_SUBSCRIPTION_USER_EXITS;
	public static String TRACE_IMPORT_TABLES_TOBE_MAPPED;
	public static String TRACE_IMPORT_TEMPORAL_TABLES_HANDLING;
	public static String TRACE_IMPORT_TGT_STARTING;
	public static String TRACE_IMPORT_UPDATE_TABLE_MAPPING_DETAILS;
	public static String TRACE_IMPORT_XML_VERSION;
	/**
	 * This is the last message field; the static block follows, and any field added later must
	 * still carry no initializer.
	 */
	public static String TRACE_LOG_SEVERITY_ERROR;
	public static String TRACE_LOG_SEVERITY_INFO;
	public static String TRACE_LOG_SEVERITY_WARNING;

	static {
		// Runs after RESOURCE_BUNDLE has been set, because it comes later in the class. NLS loads
		// the bundle on its own, apart from RESOURCE_BUNDLE, and writes every public static
		// non-final String field from the key of the same name. Bundle keys that match no field
		// are not reachable through a field; they can still be read with getAuditResourceString.
		NLS.initializeMessages("com.galtetix.ts.client.resources.messages", Messages.class);
	}

	/**
	 * Private so that no instance is ever made; every member is static and is reached through the
	 * class.
	 */
	private Messages() {
	}
    /**
     * Looks up a string in the messages bundle.
     * @param key the resource key
     * @return the bundle string, or the key itself when the bundle has no entry for it
     */
    public static String getAuditResourceString(String key)
    {
        // Starts as null, but every path below assigns a value before the return, so the method
        // never returns null for a non-null key.
        String result = null;
        try {
            // Reads the raw bundle text through RESOURCE_BUNDLE rather than through the NLS
            // fields, so any substitution markers in the text come back unfilled. A null key makes
            // getString throw NullPointerException, which is not caught here and reaches the
            // caller.
            result = RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e) {
            // Falls back to the key itself when the bundle has no such entry. For example,
            // getAuditResourceString("NOT_A_KEY") returns "NOT_A_KEY", while a key defined in the
            // bundle returns its translated text. The caller therefore always gets a displayable
            // string and cannot tell a missing entry from one whose text equals its key.
            result = key;
        }
        // Returns either the bundle entry or the key; no exception other than one from a null key
        // reaches the caller.
        return result;
    }
}
