package com.galtetix.ts.client.resources;

import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

/*
 * Localized message texts, filled in by NLS from the messages bundle.
 */
public class Messages extends NLS
{ 
	/**
	 * Base name in dotted form. It resolves to messages.properties in this package, plus locale
	 * variants such as messages_de.properties, so moving or renaming that file means changing this
	 * string. The NON-NLS marker keeps the Eclipse string externalization check from flagging this
	 * literal as text to translate.
	 */
	private static final String BUNDLE_NAME = "com.galtetix.ts.client.resources.messages";//$NON-NLS-1$

	/**
	 * Looked up once, when the class is first initialized, using the default locale at that
	 * moment, so a later change of locale does not reach this bundle. If no bundle with this base
	 * name can be found, getBundle throws MissingResourceException. The first use of Messages then
	 * fails with ExceptionInInitializerError, and every later use fails with NoClassDefFoundError.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE =
		ResourceBundle.getBundle(BUNDLE_NAME);

	/**
	 * NLS fills each field by reflection from the bundle key with exactly the same name, case
	 * included. The fields must stay public static String and must not be final, or NLS cannot
	 * assign them. Until NLS has loaded this class's bundle, every field is still null. A field
	 * with no matching key gets an "NLS missing message" text rather than null, and a key with no
	 * field is ignored, so a rename has to be made in the properties file and here together. NLS
	 * stores the raw bundle text and formats nothing, so any {0}-style arguments are filled in
	 * only when the text goes through NLS.bind. The alphabetical order of the fields has no effect
	 * at runtime.
	 */
	public static String ABOUT_ACCESS_VERSION;
	public static String ABOUT_TITLE;
	public static String ABOUT_VERSION;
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
	 * The field name must match its bundle key character for character, spelling included, so it
	 * cannot be changed here unless the key is changed with it.
	 */
	public static String ACCESS_DATASTORE_DIALOG_VALIDATION_PING_DATSTORE_TYPE;
	public static String ACCESS_DATASTORE_DIALOG_VALIDATION_PING_PLATFORM_TYPE;
	public static String ACCESS_DATASTORE_DIALOG_VALIDATION_PORT;
	public static String ACCESS_DATASTORE_DIALOG_WRITE_PROTECT;
	public static String ACCESS_DATASTORE_NAME_ERROR;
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
	 * The single and many texts are separate keys, because NLS does not pluralize one entry; the
	 * text has to be chosen by count before it is shown.
	 */
	public static String ACCESS_DELETE_DATASTORE_ACTION_QUESTION_TEXT_MANY;
	public static String ACCESS_DELETE_DATASTORE_ACTION_QUESTION_TEXT_SINGLE;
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
}
