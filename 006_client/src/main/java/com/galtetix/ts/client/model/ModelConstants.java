/*
 * Holds the shared constants of the client model. These are message names with REQUEST_, NOTIFY_,
 * HANDLE_ and UNSOLICITED_ prefixes, string keys for model property maps, XML tag and setting
 * texts, and int, byte and Integer codes for roles, states, flags and results. Fields are declared
 * with mixed modifiers, but every field of an interface is implicitly public, static and final, so
 * none can be reassigned. String and primitive values are compile-time constants that the compiler
 * copies into each class reading them, so a changed value reaches callers only once they are
 * recompiled. The one enum, EVENT_ACTIVATION_OPERATION, tests single bits of an activation mask.
 */
package com.galtetix.ts.client.model;

/**
 * String constants that name the request and notification messages used by the
 * client model.
 */
public interface ModelConstants
{
	/** All notifications: requests notifications for all properties currently registered */
	public static String REQUEST_ALL																			= "REQUEST_ALL";

	/** Switches selected dialog in UI */
	public static String NOTIFY_SWITCH_TO_ACCESSMANAGER															= "NOTIFY_SWITCH_TO_ACCESSMANAGER";
	/** Switches selected dialog in UI */
	public static String NOTIFY_SWITCH_TO_CONFIGURATION															= "NOTIFY_SWITCH_TO_CONFIGURATION";
	/** Switches selected dialog in UI */
	public static String NOTIFY_SWITCH_TO_MONITORING															= "NOTIFY_SWITCH_TO_MONITORING";

	
	/** assigns current selected replication tables to selected publisher */
	public static String REQUEST_ASSIGN_TABLE																	= "REQUEST_ASSIGN_TABLE";
	/**
	 * Answer name for REQUEST_ASSIGN_TABLE. It is declared without final, but as an interface
	 * field it is still implicitly public static final and cannot be reassigned at run time.
	 */
	public static String NOTIFY_TABLE_ASSIGNED																	= "NOTIFY_TABLE_ASSIGNED";

	
	/** deassigns current selected replication tables from publisher */
	public static String REQUEST_DEASSIGN_TABLE																	= "REQUEST_DEASSIGN_TABLE";
	public static String NOTIFY_TABLE_DEASSIGNED																= "NOTIFY_TABLE_DEASSIGNED";
	/** reassigns current selected replication tables from publisher to other publisher */
	public static String REQUEST_REASSIGN_TABLE																	= "REQUEST_REASSIGN_TABLE";
	public static String NOTIFY_TABLE_REASSIGNED																= "NOTIFY_TABLE_REASSIGNED";


	/** currently selected publisher should describe current selected replication tables */
	public static String REQUEST_DESCRIBE																		= "REQUEST_DESCRIBE";	
	/**
	 * Completion name for REQUEST_DESCRIBE. Its value equals the identifier text, so a log that
	 * prints the raw string shows the same words as the code.
	 */
	public static String NOTIFY_DESCRIBE_COMPLETED																= "NOTIFY_DESCRIBE_COMPLETED";
	/**
	 * A second describe name that reports a changed total rather than completion. The property
	 * keys REDESCRIBE_TOTAL and REDESCRIBE_REMAINING further down use matching wording, with the
	 * values redescribeTotal and redescribeRemaining.
	 */
	public static String NOTIFY_REDESCRIBE_TOTAL_CHANGED														= "NOTIFY_REDESCRIBE_TOTAL_CHANGED";
	
	
	/** delete current selected replication tables from accessserver  */
	public static String REQUEST_DELETE_TABLE																	= "REQUEST_DELETE_TABLE";
	public static String NOTIFY_TABLE_DELETED																	= "NOTIFY_TABLE_DELETED";	

	
	/** Try to connect to selected server with given credentials */
	public static String REQUEST_CONNECT_TO_ACCESS_SERVER														= "REQUEST_CONNECT_TO_ACCESS_SERVER";
	/** Tell the views that we are connected now */
	public static String NOTIFY_ACCESS_SERVER_CONNECTED															= "NOTIFY_ACCESS_SERVER_CONNECTED";

	
	/** get user information */
	public static String REQUEST_GET_USER_INFO																	= "REQUEST_GET_USER_INFO";
	public static String NOTIFY_USER_INFO_LOADED																= "NOTIFY_USER_INFO_LOADED";
	
	/** change the password of a distinct user */
	public static String REQUEST_CHANGE_PASSWORD																= "REQUEST_CHANGE_PASSWORD";
	/** request finished */
	public static String NOTIFY_PASSWORD_CHANGED																= "NOTIFY_PASSWORD_CHANGED";
	
	
	/** Request from views to disconnect from AccessServer */
	public static String REQUEST_DISCONNECT_FROM_ACCESS_SERVER													= "REQUEST_DISCONNECT_FROM_ACCESS_SERVER";
	/** Tell the views that we have disconnected now */
	public static String NOTIFY_ACCESS_SERVER_DISCONNECTED														= "NOTIFY_ACCESS_SERVER_DISCONNECTED";
	/** sep. notify for a disconnect on client shutdown */
	public static String NOTIFY_ACCESS_SERVER_DISCONNECTED_ON_CLIENT_SHUTDOWN									= "NOTIFY_ACCESS_SERVER_DISCONNECTED_ON_CLIENT_SHUTDOWN";


	/** Tell the views that we want to get datastores now */
	public static String REQUEST_GET_DATASTORES																	= "REQUEST_GET_DATASTORES";
	/** Tell the views that the datastores are loaded now */
	public static String NOTIFY_DATASTORES_LOADED																= "NOTIFY_DATASTORES_LOADED";

	/** Tell the UI that an agent is loaded now. */
	public static String NOTIFY_DATASTORE_INFO_LOADED															= "NOTIFY_DATASTORE_INFO_LOADED";

	/** Wants the views that we want to set datastores aliases now */
	public static String REQUEST_SET_AGENT_ALIASES																= "REQUEST_SET_DATASTORE_ALIASES";
	/** Wants the views that we have updated datastores aliases now */
	public static String NOTIFY_AGENT_ALIASES_UPDATED															= "NOTIFY_AGENT_ALIASES_UPDATED";

	
	/** Wants to connect to the selected datastore. */
	public static String REQUEST_CONNECT_TO_DATASTORE															= "REQUEST_CONNECT_TO_DATASTORE";
	/** Notifies the UI that we are connecting now. */
	public static String NOTIFY_DATASTORE_CONNECTING															= "NOTIFY_DATASTORE_CONNECTING";
	/** Notifies the UI that we are connected now. */
	public static String NOTIFY_DATASTORE_CONNECTED																= "NOTIFY_DATASTORE_CONNECTED";
	/** Notifies the UI that the connection request was cancelled */
	public static String NOTIFY_DATASTORE_CONNECTION_CANCELLED													= "NOTIFY_DATASTORE_CONNECTION_CANCELLED";
	/** Tells us that a reconnect was not successful */
	public static String NOTIFY_DATASTORE_RECONNECT_FAILED														= "NOTIFY_DATASTORE_RECONNECT_FAILED";
	/** Tells us that a reconnect was successful */
	public static String NOTIFY_DATASTORE_RECONNECT_COMPLETED													= "NOTIFY_DATASTORE_RECONNECT_COMPLETED";

	
	/** Wants to disconnect from datastore. */
	public static String REQUEST_DISCONNECT_FROM_DATASTORE														= "REQUEST_DISCONNECT_FROM_DATASTORE";
	/** Notifies the UI that we are disconnecting now. */
	public static String NOTIFY_DATASTORE_DISCONNECTING														= "NOTIFY_DATASTORE_DISCONNECTING";
	/** Notifies the UI that we are disconnected now. */
	public static String NOTIFY_DATASTORE_DISCONNECTED															= "NOTIFY_DATASTORE_DISCONNECTED";
	/** Notifies the UI about a disconnect because of an accessserver disconnect now. */
	public static String NOTIFY_DATASTORE_DISCONNECTED_VIA_ACCESS_SERVER_DISCONNECT								= "NOTIFY_DATASTORE_DISCONNECTED_VIA_ACCESS_SERVER_DISCONNECT";

	/** notifies a timeout disconnect */
	public static String NOTIFY_TIMEOUT_DISCONNECT																= "NOTIFY_TIMEOUT_DISCONNECT";

	
	/** Requests to verify the connection data of the given agent  */
	public static String REQUEST_VERIFY_DATASTORE																= "REQUEST_VERIFY_DATASTORE";
	/** Response of the verification request */
	public static String NOTIFY_DATASTORE_VERIFIED                                                                  = "NOTIFY_DATASTORE_VERIFIED";

	
	/** Requests to create an Agent of the given type */
	public static String REQUEST_CREATE_AGENT                                                                       = "REQUEST_CREATE_AGENT";
	/** Notification about a created agent */
	public static String NOTIFY_AGENT_CREATED                                                                       = "NOTIFY_AGENT_CREATED";

	
	/** Requests to modify an Agent of the given type */
	public static String REQUEST_MODIFY_AGENT                                                                       = "REQUEST_MODIFY_AGENT";
	/** Notification about a modified agent */
	public static String NOTIFY_AGENT_MODIFIED                                                                      = "NOTIFY_AGENT_MODIFIED";
	
	
	/** Requests to rename an Agent of the given type */
	public static String REQUEST_RENAME_AGENT																		= "REQUEST_RENAME_AGENT";
	/** Notification about a renamed agent  */
	public static String NOTIFY_AGENT_RENAMED																		= "NOTIFY_AGENT_RENAMED";
	
	
	/** Requests to copy an Agent of the given type */
	public static String REQUEST_COPY_AGENT																			= "REQUEST_COPY_AGENT";
	/** Notification about a copied agent */
	public static String NOTIFY_AGENT_COPIED																		= "NOTIFY_AGENT_COPIED";


	/** Requests to delete an Agent of the given type */
	public static String REQUEST_DELETE_AGENT																		= "REQUEST_DELETE_AGENT";
	/** Notification about a deleted agent  */
	public static String NOTIFY_AGENT_DELETED																		= "NOTIFY_AGENT_DELETED";
	
	
	/**
	 * HANDLE_ is a third message prefix beside REQUEST_ and NOTIFY_. This value and
	 * NOTIFY_DATASTORE_SUBSCRIPTIONS_LOADED on the next line are different strings, so an equality
	 * test against one never matches the other, even though their wording differs only in the
	 * prefix.
	 */
	public static String HANDLE_DATASTORE_SUBSCRIPTIONS_LOADED														= "HANDLE_DATASTORE_SUBSCRIPTIONS_LOADED";
	public static String NOTIFY_DATASTORE_SUBSCRIPTIONS_LOADED														= "NOTIFY_DATASTORE_SUBSCRIPTIONS_LOADED";

	
	/**
	 * One HANDLE_ name and two NOTIFY_ names for a subscription. LOADED and CHANGED are separate
	 * values, so a test for one by string equality does not see the other.
	 */
	public static String HANDLE_SUBSCRIPTION_LOADED																	= "HANDLE_SUBSCRIPTION_LOADED";
	public static String NOTIFY_SUBSCRIPTION_LOADED																	= "NOTIFY_SUBSCRIPTION_LOADED";
	public static String NOTIFY_SUBSCRIPTION_CHANGED																= "NOTIFY_SUBSCRIPTION_CHANGED";
	
	
	/**
	 * Project names come as a HANDLE_ form for one project, then NOTIFY_ forms for one loaded,
	 * several loaded and one deleted. NOTIFY_PROJECT_ADDED and NOTIFY_PROJECT_RENAMED are declared
	 * much further down.
	 */
	public static String HANDLE_PROJECT_LOADED																		= "HANDLE_PROJECT_LOADED";
	public static String NOTIFY_PROJECT_LOADED						 												= "NOTIFY_PROJECT_LOADED";
	public static String NOTIFY_PROJECTS_LOADED																		= "NOTIFY_PROJECTS_LOADED";
	public static String NOTIFY_PROJECT_DELETED																		= "NOTIFY_PROJECT_DELETED";


	public static String REQUEST_GET_CATALOG																		= "REQUEST_GET_CATALOG";
	/**
	 * The value is NOTIFY_GET_CATALOG, not the identifier text. Log searches and any literal
	 * comparison must use this value. Several catalog answers below follow the same GET-style or
	 * verb-style value form.
	 */
	public static String NOTIFY_CATALOG_LOADED 																		= "NOTIFY_GET_CATALOG";
	
	
	/**
	 * Re-add request and answer share the READD_CATALOG_TABLES wording, and both values equal
	 * their identifiers.
	 */
	public static String REQUEST_READD_CATALOG_TABLES																= "REQUEST_READD_CATALOG_TABLES";
	public static String NOTIFY_READD_CATALOG_TABLES																= "NOTIFY_READD_CATALOG_TABLES";	
	
	
	public static String REQUEST_GET_CATALOG_DATABASES																= "REQUEST_GET_CATALOG_DATABASES";
	/**
	 * Value NOTIFY_GET_CATALOG_DATABASES, built like NOTIFY_CATALOG_LOADED's value rather than
	 * from this identifier.
	 */
	public static String NOTIFY_CATALOG_DATABASES_LOADED															= "NOTIFY_GET_CATALOG_DATABASES";
	
	
	public static String REQUEST_GET_CATALOG_USERS																	= "REQUEST_GET_CATALOG_USERS";
	/**
	 * Value NOTIFY_GET_CATALOG_USERS. The identifier ends in _LOADED, but the string does not.
	 */
	public static String NOTIFY_CATALOG_USERS_LOADED																= "NOTIFY_GET_CATALOG_USERS";
	
	
	public static String REQUEST_GET_CATALOG_TABLES																	= "REQUEST_GET_CATALOG_TABLES";
	/**
	 * Value NOTIFY_GET_CATALOG_TABLES. No value in this interface is the text
	 * NOTIFY_CATALOG_TABLES_LOADED, so a received name must be compared with this constant, not
	 * with its identifier spelled out.
	 */
	public static String NOTIFY_CATALOG_TABLES_LOADED																= "NOTIFY_GET_CATALOG_TABLES";
	
	
	public static String REQUEST_GET_CATALOG_TABLE_COLUMNS														    = "REQUEST_GET_CATALOG_TABLE_COLUMNS"; 
	/**
	 * Unlike the catalog answers just above, this value is the identifier text unchanged.
	 */
	public static String NOTIFY_CATALOG_TABLE_COLUMNS_LOADED 														= "NOTIFY_CATALOG_TABLE_COLUMNS_LOADED";
	
	
	public static String REQUEST_CATALOG_ADD_TABLES																	= "REQUEST_CATALOG_ADD_TABLES";
	/**
	 * Value NOTIFY_CATALOG_ADD_TABLES, which reads as a command while the identifier reads as a
	 * finished add.
	 */
	public static String NOTIFY_CATALOG_TABLES_ADDED																= "NOTIFY_CATALOG_ADD_TABLES";
	
	
	public static String REQUEST_CATALOG_REMOVE_TABLES															    = "REQUEST_CATALOG_REMOVE_TABLES";
	/**
	 * Value NOTIFY_CATALOG_REMOVE_TABLES, built the same way as the add answer above.
	 */
	public static String NOTIFY_CATALOG_TABLES_REMOVED 															    = "NOTIFY_CATALOG_REMOVE_TABLES";	
	
	
	public static String REQUEST_GET_DATABASES																  		= "REQUEST_GET_DATABASES";
	/**
	 * Value NOTIFY_GET_DATABASES. The database, journal, user and user-table answers in the next
	 * lines all use this NOTIFY_GET_ value form.
	 */
	public static String NOTIFY_DATABASES_LOADED																	= "NOTIFY_GET_DATABASES";
	
	
	public static String REQUEST_GET_DATABASE_JOURNALS														  		= "REQUEST_GET_DATABASE_JOURNALS";
	public static String NOTIFY_DATABASE_JOURNALS_LOADED													  		= "NOTIFY_GET_DATABASE_JOURNALS";
	
	
	public static String REQUEST_GET_DATABASE_USERS																	= "REQUEST_GET_DATABASE_USERS";
	public static String NOTIFY_DATABASE_USERS_LOADED																= "NOTIFY_GET_DATABASE_USERS";
	
	
	public static String REQUEST_GET_DATABASE_USER_TABLES														    = "REQUEST_GET_DATABASE_USER_TABLES";
	/**
	 * Value NOTIFY_GET_DATABASE_USER_TABLES, the last of the GET-style database answers.
	 * NOTIFY_TABLES_ADDED after it returns to a value equal to its identifier.
	 */
	public static String NOTIFY_DATABASE_USER_TABLES_LOADED													     	= "NOTIFY_GET_DATABASE_USER_TABLES";
	
	
	public static String REQUEST_ADD_TABLES																			= "REQUEST_ADD_TABLES";
	public static String NOTIFY_TABLES_ADDED 																		= "NOTIFY_TABLES_ADDED";
	
	
	public static String HANDLE_GET_AGENT_SUBSCRIPTIONS                                                             = "HANDLE_GET_AGENT_SUBSCRIPTIONS";
	
	
	/**
	 * In this part of the file, get requests are followed by a _LOADED answer and set requests by
	 * a _SAVED answer, as in this pair and the next.
	 */
	public static String REQUEST_GET_TEMPORAL_HANDLING_TYPE															= "REQUEST_GET_TEMPORAL_HANDLING_TYPE";	
	public static String NOTIFY_TEMPORAL_HANDLING_TYPE_LOADED														= "NOTIFY_TEMPORAL_HANDLING_TYPE_LOADED";
	
	
	public static String REQUEST_SET_TEMPORAL_HANDLING_TYPE														    = "REQUEST_SET_TEMPORAL_HANDLING_TYPE";	
	public static String NOTIFY_TEMPORAL_HANDLING_TYPE_SAVED													    = "NOTIFY_TEMPORAL_HANDLING_TYPE_SAVED";
	
		
	/**
	 * The ASSIGNMENT_SOURCE_TABLE_COLUMN_ALIAS and ASSIGNMENT_SOURCE_TABLE_COLUMN_ATTRIBUTES keys
	 * further down use the same alias and attributes wording as this request and the one after it.
	 */
	public static String REQUEST_GET_SOURCE_TABLE_COLUMN_ALIAS														= "REQUEST_GET_SOURCE_TABLE_COLUMN_ALIAS";
	public static String NOTIFY_SOURCE_TABLE_COLUMN_ALIAS_LOADED													= "NOTIFY_SOURCE_TABLE_COLUMN_ALIAS_LOADED";
	
	public static String REQUEST_GET_SOURCE_TABLE_COLUMN_ATTRIBUTES												    = "REQUEST_GET_SOURCE_TABLE_COLUMN_ATTRIBUTES";
	public static String NOTIFY_SOURCE_TABLE_COLUMN_ATTRIBUTES_LOADED												= "NOTIFY_SOURCE_TABLE_COLUMN_ATTRIBUTES_LOADED";
	
	
	/**
	 * The TABLE_MAPPING_SUGGESTED_KEY_* and ASSIGNMENT_SC_KEY_* keys further down share this
	 * suggested-key wording. SC is kept as written in both the name and the value.
	 */
	public static String REQUEST_GET_SUGGESTED_SC_KEY_COLUMNS  														= "REQUEST_GET_SUGGESTED_SC_KEY_COLUMNS"; 
	public static String NOTIFY_SUGGESTED_SC_KEY_COLUMNS_LOADED														= "NOTIFY_SUGGESTED_SC_KEY_COLUMNS_LOADED";
	

	public static String REQUEST_GET_UNIQUE_INDEXES 														        = "REQUEST_GET_UNIQUE_INDEXES"; 
	public static String NOTIFY_UNIQUE_INDEXES_LOADED														        = "NOTIFY_UNIQUE_INDEXES_LOADED";
	
	
	/**
	 * One get request is followed by eleven notifications: load and reload of the mappings,
	 * changes to a mapping or a rule set, single and bulk reverts, save completion, and two names
	 * for starting a wizard and opening publisher properties. The assignment variant at the end of
	 * the block has its own request and a LOADED_FOR_ASSIGNMENT answer.
	 */
	public static String REQUEST_GET_TABLE_MAPPINGS                                                                 = "REQUEST_GET_TABLE_MAPPINGS";
	public static String NOTIFY_TABLE_MAPPINGS_LOADED                                                               = "NOTIFY_TABLE_MAPPINGS_LOADED";
	public static String NOTIFY_TABLE_MAPPINGS_RELOADED                                                             = "NOTIFY_TABLE_MAPPINGS_RELOADED";
	public static String NOTIFY_TABLE_MAPPING_MODIFIED                                                              = "NOTIFY_TABLE_MAPPING_MODIFIED";
	/**
	 * Spelled RULESET here and RULE_SET in the revert names below. Identifier and value keep each
	 * spelling, so the two string forms differ by an underscore.
	 */
	public static String NOTIFY_RULESET_MODIFIED                                                                    = "NOTIFY_RULESET_MODIFIED";
	public static String NOTIFY_ALL_TABLE_MAPPINGS_DETAILS_REVERTED                                                 = "NOTIFY_ALL_TABLE_MAPPINGS_DETAILS_REVERTED";
	public static String NOTIFY_ALL_RULE_SETS_REVERTED                                                              = "NOTIFY_ALL_RULE_SETS_REVERTED";
	public static String NOTIFY_TABLE_MAPPING_DETAILS_REVERTED                                                      = "NOTIFY_TABLE_MAPPING_DETAILS_REVERTED";
	public static String NOTIFY_RULE_SET_REVERTED                                                                    = "NOTIFY_RULE_SET_REVERTED";
	public static String NOTIFY_SAVE_CHANGES_COMPLETED                                                              = "NOTIFY_SAVE_CHANGES_COMPLETED";
	public static String NOTIFY_START_TABLE_MAPPING_WIZARD                                                          = "NOTIFY_START_TABLE_MAPPING_WIZARD";
	public static String NOTIFY_OPEN_PUBLISHER_PROPERTIES                                                           = "NOTIFY_OPEN_PUBLISHER_PROPERTIES";
	public static String REQUEST_GET_TABLE_MAPPINGS_FOR_ASSIGNMENT                                                  = "REQUEST_GET_TABLE_MAPPINGS_FOR_ASSIGNMENT";
	public static String NOTIFY_TABLE_MAPPINGS_LOADED_FOR_ASSIGNMENT                                                = "NOTIFY_TABLE_MAPPINGS_LOADED_FOR_ASSIGNMENT";
	
 
	public static String REQUEST_GET_SUBSCRIPTION_REPLICATION_INFO													= "REQUEST_GET_SUBSCRIPTION_REPLICATION_INFO";
	public static String NOTIFY_SUBSCRIPTION_REPLICATION_INFO_LOADED												= "NOTIFY_SUBSCRIPTION_REPLICATION_INFO_LOADED";
	
	
	/**
	 * User-exit get and set requests, each with its own LOADED or SAVED answer. The USER_EXIT_*
	 * keys and codes near the end of the file use the same user-exit wording.
	 */
	public static String REQUEST_GET_SUBSCRIPTION_USER_EXITS                                                        = "REQUEST_GET_SUBSCRIPTION_USER_EXITS";                                               
	public static String NOTIFY_SUBSCRIPTION_USER_EXITS_LOADED                                                      = "NOTIFY_SUBSCRIPTION_USER_EXITS_LOADED";
	public static String REQUEST_SET_SUBSCRIPTION_USER_EXITS                                                        = "REQUEST_SET_SUBSCRIPTION_USER_EXITS";
	public static String NOTIFY_SUBSCRIPTION_USER_EXITS_SAVED                                                       = "NOTIFY_SUBSCRIPTION_USER_EXITS_SAVED";

	
	/**
	 * Set is declared before get for the refresh order, and declaration order has no effect on the
	 * values. The set answer's value puts SET_ before the words, while
	 * NOTIFY_TABLE_REFRESH_ORDER_LOADED does not.
	 */
	public static String REQUEST_SET_TABLE_REFRESH_ORDER			        										= "REQUEST_SET_TABLE_REFRESH_ORDER";
	public static String NOTIFY_SET_TABLE_REFRESH_ORDER_SAVED				        								= "NOTIFY_SET_TABLE_REFRESH_ORDER_SAVED";


	public static String REQUEST_GET_TABLE_REFRESH_ORDER			        										= "REQUEST_GET_TABLE_REFRESH_ORDER";
	public static String NOTIFY_TABLE_REFRESH_ORDER_LOADED				        									= "NOTIFY_TABLE_REFRESH_ORDER_LOADED";


	public static String REQUEST_SET_MEMBER_SELECTION			        											= "REQUEST_SET_MEMBER_SELECTION";
	public static String NOTIFY_SET_MEMBER_SELECTION_SAVED				        									= "NOTIFY_SET_MEMBER_SELECTION_SAVED";


	public static String REQUEST_SET_MEMBER_REPLICATION_STATUS			        									= "REQUEST_SET_MEMBER_REPLICATION_STATUS";
	public static String NOTIFY_SET_MEMBER_REPLICATION_STATUS_SAVED												    = "NOTIFY_SET_MEMBER_REPLICATION_STATUS_SAVED";
	
	
	public static String REQUEST_GET_MEMBER_SELECTION_REPLICATION_STATUS                                            = "REQUEST_GET_MEMBER_SELECTION_REPLICATION_STATUS";
	public static String NOTIFY_MEMBER_SELECTION_REPLICATION_STATUS_LOADED                                          = "NOTIFY_MEMBER_SELECTION_REPLICATION_STATUS_LOADED";
	
	

	/**
	 * Column get and set requests for a mapping. Across the source, target and user-exit lines
	 * that follow, get answers end in _LOADED and set answers in _SAVED.
	 */
	public static String REQUEST_GET_MAPPING_SOURCE_COLUMNS                                                         = "REQUEST_GET_MAPPING_SOURCE_COLUMNS";
	public static String NOTIFY_MAPPING_SOURCE_COLUMNS_LOADED                                                       = "NOTIFY_MAPPING_SOURCE_COLUMNS_LOADED";
	

	public static String REQUEST_GET_MAPPING_TARGET_COLUMNS                                                         = "REQUEST_GET_MAPPING_TARGET_COLUMNS";
	public static String NOTIFY_MAPPING_TARGET_COLUMNS_LOADED                                                       = "NOTIFY_MAPPING_TARGET_COLUMNS_LOADED";
	

	public static String REQUEST_GET_TABLE_MAPPING_USER_EXITS                                                       = "REQUEST_GET_TABLE_MAPPING_USER_EXITS";
	public static String NOTIFY_TABLE_MAPPING_USER_EXITS_LOADED                                                     = "NOTIFY_TABLE_MAPPING_USER_EXITS_LOADED";
	

	public static String REQUEST_SET_MAPPING_SOURCE_COLUMNS                                                         = "REQUEST_SET_MAPPING_SOURCE_COLUMNS";
	public static String NOTIFY_MAPPING_SOURCE_COLUMNS_SAVED                                                        = "NOTIFY_MAPPING_SOURCE_COLUMNS_SAVED";

	
	public static String REQUEST_SET_MAPPING_TARGET_COLUMNS                                                         = "REQUEST_SET_MAPPING_TARGET_COLUMNS";
	public static String NOTIFY_MAPPING_TARGET_COLUMNS_SAVED                                                        = "NOTIFY_MAPPING_TARGET_COLUMNS_SAVED";
	

	/**
	 * One message name covers a deassign followed by an assign. Its answer,
	 * NOTIFY_MAPPING_DEASSIGN_ASSIGNED, is a single string, not two separate notifications.
	 */
	public static String REQUEST_DEASSIGN_ASSIGN_MAPPING                                                            = "REQUEST_DEASSIGN_ASSIGN_MAPPING";
	public static String NOTIFY_MAPPING_DEASSIGN_ASSIGNED                                                           = "NOTIFY_MAPPING_DEASSIGN_ASSIGNED";

	
	public static String REQUEST_SET_COLUMN_MAPPING                                                                 = "REQUEST_SET_COLUMN_MAPPING";
	public static String NOTIFY_COLUMN_MAPPING_SAVED                                                                = "NOTIFY_COLUMN_MAPPING_SAVED";

	
	public static String REQUEST_GET_NATIVE_DATATYPES                                                               = "REQUEST_GET_NATIVE_DATATYPES";
	public static String NOTIFY_NATIVE_DATATYPES_LOADED                                                             = "NOTIFY_NATIVE_DATATYPES_LOADED";
	
	
	public static String REQUEST_GET_NETWORK_DATATYPES                                                              = "REQUEST_GET_NETWORK_DATATYPES";
	public static String NOTIFY_NETWORK_DATATYPES_LOADED                                                            = "NOTIFY_NETWORK_DATATYPES_LOADED";

	
	public static String REQUEST_VERIFY_TARGET_EXPRESSION                                                           = "REQUEST_VERIFY_TARGET_EXPRESSION";
	public static String NOTIFY_TARGET_EXPRESSION_VERIFIED                                                          = "NOTIFY_TARGET_EXPRESSION_VERIFIED";
 

	/**
	 * Only the singular request is followed by a LOADED name here. The two plural requests after
	 * it are not followed by a NOTIFY_ name in these lines.
	 */
	public static String REQUEST_GET_SOURCE_TABLE_MAPPING                                                           = "REQUEST_GET_SOURCE_TABLE_MAPPING";
	public static String NOTIFY_SOURCE_TABLE_MAPPING_LOADED                                                         = "NOTIFY_SOURCE_TABLE_MAPPING_LOADED";
	public static String REQUEST_GET_SOURCE_TABLE_MAPPINGS                                                          = "REQUEST_GET_SOURCE_TABLE_MAPPINGS";
	public static String REQUEST_GET_SOURCE_TARGET_TABLE_MAPPINGS                                                   = "REQUEST_GET_SOURCE_TARGET_TABLE_MAPPINGS";
	
	
	/**
	 * The verify requests from here down to the derived column are each followed by a name ending
	 * in _VERIFIED.
	 */
	public static String REQUEST_VERIFY_ROW_SELECTION_EXPRESSION                                                    = "REQUEST_VERIFY_ROW_SELECTION_EXPRESSION";	
	public static String NOTIFY_ROW_SELECTION_EXPRESSION_VERIFIED                                                   = "NOTIFY_ROW_SELECTION_EXPRESSION_VERIFIED";
	
	
    public static String REQUEST_VERIFY_XML_EXPRESSION                                                              = "REQUEST_VERIFY_XML_EXPRESSION";
    public static String NOTIFY_XML_EXPRESSION_VERIFIED                                                             = "NOTIFY_XML_EXPRESSION_VERIFIED";

	
	public static String REQUEST_VERIFY_TARGET_ROW_SELECTION_EXPRESSION                                             = "REQUEST_VERIFY_TARGET_ROW_SELECTION_EXPRESSION";
	public static String NOTIFY_TARGET_ROW_SELECTION_EXPRESSION_VERIFIED                                            = "NOTIFY_TARGET_ROW_SELECTION_EXPRESSION_VERIFIED";
	
	
	public static String REQUEST_VERIFY_MEMBER_IDENTIFIER_EXPRESSION                                                = "REQUEST_VERIFY_MEMBER_IDENTIFIER_EXPRESSION";
	public static String NOTIFY_MEMBER_IDENTIFIER_EXPRESSION_VERIFIED                                               = "NOTIFY_MEMBER_IDENTIFIER_EXPRESSION_VERIFIED";
	
	
	/**
	 * Its answer, NOTIFY_DERIVED_COLUMN_VERIFIED, is declared after the comment below.
	 * NOTIFY_VERIFY_FINISHED there is a separate name, not tied by wording to one verify request.
	 */
	public static String REQUEST_VERIFY_DERIVED_COLUMN                                                              = "REQUEST_VERIFY_DERIVED_COLUMN";



    // Notifications
    public static final String NOTIFY_DERIVED_COLUMN_VERIFIED = "NOTIFY_DERIVED_COLUMN_VERIFIED";
    public static final String NOTIFY_VERIFY_FINISHED = "NOTIFY_VERIFY_FINISHED";
    
    // System parameters
    public static final String REQUEST_GET_SYSTEM_PARAMETERS = "REQUEST_GET_SYSTEM_PARAMETERS";
    /**
     * Only the get request is followed by an answer name. The add, delete and modify requests for
     * system parameters that follow have no NOTIFY_ name of their own. The SYSTEM_PARAMETER_*
     * keys, and the role ints 0 for source and 1 for target, are declared further down.
     */
    public static final String NOTIFY_SYSTEM_PARAMETERS_LOADED = "NOTIFY_SYSTEM_PARAMETERS_LOADED";
	public static final String REQUEST_ADD_SYSTEM_PARAMETERS = "REQUEST_ADD_SYSTEM_PARAMETERS";
	public static final String REQUEST_DELETE_SYSTEM_PARAMETERS = "REQUEST_DELETE_SYSTEM_PARAMETERS";
	public static final String REQUEST_MODIFY_SYSTEM_PARAMETERS = "REQUEST_MODIFY_SYSTEM_PARAMETERS";
    
    // Database tables and SQL statements
    public static final String REQUEST_GET_DATABASE_TABLE_COLUMNS = "REQUEST_GET_DATABASE_TABLE_COLUMNS";
    public static final String NOTIFY_DATABASE_TABLE_COLUMNS_LOADED = "NOTIFY_DATABASE_TABLE_COLUMNS_LOADED";
	/**
	 * Three create requests, each followed by its own CREATED answer: a table from an SQL
	 * statement, a table, and an SQL statement.
	 */
	public static final String REQUEST_CREATE_TABLE_FROM_SQL_STATEMENT = "REQUEST_CREATE_TABLE_FROM_SQL_STATEMENT";
    public static final String NOTIFY_TABLE_FROM_SQL_STATEMENT_CREATED = "NOTIFY_TABLE_FROM_SQL_STATEMENT_CREATED";
	public static final String REQUEST_CREATE_TABLE = "REQUEST_CREATE_TABLE";
	public static final String NOTIFY_TABLE_CREATED = "NOTIFY_TABLE_CREATED";
	public static final String REQUEST_CREATE_SQL_STATEMENT = "REQUEST_CREATE_SQL_STATEMENT";
	public static final String NOTIFY_SQL_STATEMENT_CREATED = "NOTIFY_SQL_STATEMENT_CREATED";
	
    
    // Events
	public static final String REQUEST_GET_EVENT_MESSAGES_EA = "REQUEST_GET_EVENT_MESSAGES_EA";
	/**
	 * The EA-suffixed event names have a LOADING name before the LOADED one, a separate summary
	 * pair, and a clear pair whose answer ends in _COMPLETE. The suffix is part of every value.
	 */
	public static final String NOTIFY_EVENT_MESSAGES_EA_LOADING = "NOTIFY_EVENT_MESSAGES_EA_LOADING";
    public static final String NOTIFY_EVENT_MESSAGES_EA_LOADED = "NOTIFY_EVENT_MESSAGES_EA_LOADED";
	public static final String NOTIFY_EVENT_MESSAGES_EA_SUMMARY_LOADED = "NOTIFY_EVENT_MESSAGES_EA_SUMMARY_LOADED";
	public static final String NOTIFY_EVENT_MESSAGES_EA_SUMMARY_REQUESTED = "NOTIFY_EVENT_MESSAGES_EA_SUMMARY_REQUESTED";
	public static final String REQUEST_CLEAR_EVENT_MESSAGES_EA = "REQUEST_CLEAR_EVENT_MESSAGES_EA";
	public static final String NOTIFY_CLEAR_EVENT_MESSAGES_EA_COMPLETE = "NOTIFY_CLEAR_EVENT_MESSAGES_EA_COMPLETE";
	
    /**
     * The general event names, without the EA suffix, add cancelled forms for loading and clearing
     * and two direction-specific loaded names.
     */
    public static final String REQUEST_GET_EVENTS = "REQUEST_GET_EVENTS";
	/**
	 * A log request with no NOTIFY_ name beside it in this block.
	 */
	public static final String REQUEST_LOG_CLIENT_EVENT = "REQUEST_LOG_CLIENT_EVENT";
    public static final String NOTIFY_EVENTS_LOADING = "NOTIFY_EVENTS_LOADING";
    public static final String NOTIFY_EVENTS_LOADING_CANCELLED = "NOTIFY_EVENTS_LOADING_CANCELLED";
    public static final String NOTIFY_EVENTS_LOADED = "NOTIFY_EVENTS_LOADED";
	/**
	 * The ascending and descending loaded names are distinct values, so a receiver that compares
	 * only with NOTIFY_EVENTS_LOADED matches neither of them.
	 */
	public static final String NOTIFY_EVENTS_LOADED_ASCENDING = "NOTIFY_EVENTS_LOADED_ASCENDING";
	public static final String NOTIFY_EVENTS_LOADED_DESCENDING = "NOTIFY_EVENTS_LOADED_DESCENDING";
    
    public static final String REQUEST_GET_EVENT_DETAILS = "REQUEST_GET_EVENT_DETAILS";
    public static final String NOTIFY_EVENT_DETAILS_LOADED = "NOTIFY_EVENT_DETAILS_LOADED";
    
    /**
     * The clear answer NOTIFY_CLEAR_EVENT_MESSAGES_COMPLETE differs from
     * NOTIFY_CLEAR_EVENT_MESSAGES_EA_COMPLETE above only by the suffix, so the two clears stay
     * distinct as strings.
     */
    public static final String REQUEST_CLEAR_EVENTS = "REQUEST_CLEAR_EVENTS";
    public static final String NOTIFY_EVENTS_CLEARING = "NOTIFY_EVENTS_CLEARING";
    public static final String NOTIFY_EVENTS_CLEARING_CANCELLED = "NOTIFY_EVENTS_CLEARING_CANCELLED";
    public static final String NOTIFY_CLEAR_EVENT_MESSAGES_COMPLETE = "NOTIFY_CLEAR_EVENT_MESSAGES_COMPLETE";
    
	
	/**
	 * Start and end requests are followed by _REQUESTED names, not by names reporting a finished
	 * start or end.
	 */
	public static final String REQUEST_START_REPLICATION = "REQUEST_START_REPLICATION";
	public static final String NOTIFY_START_REPLICATION_REQUESTED = "NOTIFY_START_REPLICATION_REQUESTED";
	public static final String REQUEST_END_REPLICATION = "REQUEST_END_REPLICATION";
	public static final String NOTIFY_END_REPLICATION_REQUESTED = "NOTIFY_END_REPLICATION_REQUESTED";
	
	// DataStage
	public static final String REQUEST_GET_DATASTAGE_ASSIGNMENT_TABLES = "REQUEST_GET_DATASTAGE_ASSIGNMENT_TABLES";
	public static final String REQUEST_SET_DATASTAGE_PROPERTIES = "REQUEST_SET_DATASTAGE_PROPERTIES";
	public static final String REQUEST_GET_DATASTAGE_PROPERTIES = "REQUEST_GET_DATASTAGE_PROPERTIES";
	public static final String NOTIFY_DATASTAGE_PROPERTIES_LOADED = "NOTIFY_DATASTAGE_PROPERTIES_LOADED";

    public static final String NOTIFY_DATASTAGE_PROPERTIES_SAVED = "NOTIFY_DATASTAGE_PROPERTIES_SAVED";

    /**
     * Properties get and set follow the LOADED and SAVED pattern. The send-before-image flag has
     * its own get and set pair, with matching answers.
     */
    public static final String REQUEST_SET_CLASSIC_EVENT_PUBLISHER_PROPERTIES = "REQUEST_SET_CLASSIC_EVENT_PUBLISHER_PROPERTIES";
	
    public static final String REQUEST_GET_CLASSIC_EVENT_PUBLISHER_PROPERTIES = "REQUEST_GET_CLASSIC_EVENT_PUBLISHER_PROPERTIES";
    public static final String NOTIFY_CLASSIC_EVENT_PUBLISHER_PROPERTIES_LOADED = "NOTIFY_CLASSIC_EVENT_PUBLISHER_PROPERTIES_LOADED";
	public static final String NOTIFY_CLASSIC_EVENT_PUBLISHER_PROPERTIES_SAVED = "NOTIFY_CLASSIC_EVENT_PUBLISHER_PROPERTIES_SAVED";
		
	public static final String REQUEST_GET_CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE_FLAG = "REQUEST_GET_CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE_FLAG"; 
	public static final String NOTIFY_CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE_FLAG_LOADED = "NOTIFY_CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE_FLAG_LOADED";
	public static final String REQUEST_SET_CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE_FLAG = "REQUEST_SET_CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE_FLAG"; 
 	public static final String NOTIFY_CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE_FLAG_SAVED = "NOTIFY_CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE_FLAG_SAVED";
 	
	/**
	 * The availability answers keep the identifier spelling exactly in their values. Bytes with
	 * matching names are SUBSCRIPTION_AVAILABILITY_* and AVAILABILITY_* near the end of the file.
	 */
	public static final String REQUEST_GET_MAPPING_AVAILABILITY_PROPERTIES = "REQUEST_GET_MAPPING_AVAILABILITY_PROPERTIES";
	public static final String NOTIFY_MAPPING_AVAILABILITY_PROPERTIE_LOADED = "NOTIFY_MAPPING_AVAILABILITY_PROPERTIE_LOADED";
	public static final String REQUEST_SET_MAPPING_AVAILABILITY_PROPERTIES = "REQUEST_SET_MAPPING_AVAILABILITY_PROPERTIES";
	public static final String NOTIFY_MAPPING_AVAILABILITY_PROPERTIE_SAVED = "NOTIFY_MAPPING_AVAILABILITY_PROPERTIE_SAVED";

	
    /**
     * The two property groups here each have a set request, a get request, and LOADED and SAVED
     * answers. Declaration order puts set before get.
     */
    public static final String REQUEST_SET_CONFLUENT_PROPERTIES = "REQUEST_SET_CONFLUENT_PROPERTIES";
	
    public static final String REQUEST_GET_CONFLUENT_PROPERTIES = "REQUEST_GET_CONFLUENT_PROPERTIES";
    public static final String NOTIFY_CONFLUENT_PROPERTIES_LOADED = "NOTIFY_CONFLUENT_PROPERTIES_LOADED";
	public static final String NOTIFY_CONFLUENT_PROPERTIES_SAVED = "NOTIFY_CONFLUENT_PROPERTIES_SAVED";
		
	public static final String REQUEST_SET_KAFKA_TARGET_PROPERTIES = "REQUEST_SET_KAFKA_TARGET_PROPERTIES";
	
    public static final String REQUEST_GET_KAFKA_TARGET_PROPERTIES = "REQUEST_GET_KAFKA_TARGET_PROPERTIES";
    public static final String NOTIFY_KAFKA_TARGET_PROPERTIES_LOADED = "NOTIFY_KAFKA_TARGET_PROPERTIES_LOADED";
	public static final String NOTIFY_KAFKA_TARGET_PROPERTIES_SAVED = "NOTIFY_KAFKA_TARGET_PROPERTIES_SAVED";

	public static final String REQUEST_SET_MAPPING_KAFKA_KEY_COLUMNS = "REQUEST_SET_MAPPING_KAFKA_KEY_COLUMNS";
	public static final String NOTIFY_MAPPING_KAFKA_KEY_COLUMNS_SAVED = "NOTIFY_MAPPING_KAFKA_KEY_COLUMNS_SAVED";
	
    /**
     * Method and status set requests are each followed by a _SET name. Int code groups with
     * matching names are REPLICATION_METHOD_* (1 mirror, 2 refresh) and REPLICATION_STATUS_* (0x00
     * to 0x0C) further down.
     */
    public static final String REQUEST_SET_REPLICATION_METHOD = "REQUEST_SET_REPLICATION_METHOD";
	public static final String NOTIFY_REPLICATION_METHOD_SET = "NOTIFY_REPLICATION_METHOD_SET";
    
	public static final String REQUEST_SET_REPLICATION_STATUS = "REQUEST_SET_REPLICATION_STATUS";
	public static final String NOTIFY_REPLICATION_STATUS_SET = "NOTIFY_REPLICATION_STATUS_SET";

	public static final String REQUEST_SHUTDOWN_EXECUTIVE = "REQUEST_SHUTDOWN_EXECUTIVE";
	public static final String NOTIFY_SHUTDOWN_EXECUTIVE = "NOTIFY_SHUTDOWN_EXECUTIVE";

	/**
	 * Two requests and four notifications: generated, verified, info loaded, and verify aborted.
	 */
	public static final String REQUEST_GENERATE_STATIC_SQL = "REQUEST_GENERATE_STATIC_SQL";
	public static final String NOTIFY_STATIC_SQL_GENERATED = "NOTIFY_STATIC_SQL_GENERATED";
	public static final String REQUEST_VERIFY_STATIC_SQL = "REQUEST_VERIFY_STATIC_SQL";
	public static final String NOTIFY_STATIC_SQL_VERIFIED = "NOTIFY_STATIC_SQL_VERIFIED";
	public static final String NOTIFY_STATIC_SQL_INFO_LOADED = "NOTIFY_STATIC_SQL_INFO_LOADED";
	public static final String NOTIFY_VERIFY_STATIC_SQL_ABORTED = "NOTIFY_VERIFY_STATIC_SQL_ABORTED";
	
	/**
	 * Each of these nine names carries the _63 suffix in both identifier and value, and the suffix
	 * is part of every string. There is one request each for performance data, a debug snapshot
	 * and a statistics snapshot. Each is followed by a LOADED name, and the performance and
	 * statistics ones also by UPDATED names.
	 */
	public static final String REQUEST_GET_PERFORMANCE_DATA_63 = "REQUEST_GET_PERFORMANCE_DATA_63";
	public static final String NOTIFY_PERFORMANCE_DATA_LOADED_63 = "NOTIFY_PERFORMANCE_DATA_LOADED_63";
	public static final String NOTIFY_LATENCY_UPDATED_63 = "NOTIFY_LATENCY_UPDATED_63";
	public static final String REQUEST_GET_DEBUG_SNAPSHOT_63 = "REQUEST_GET_DEBUG_SNAPSHOT_63";
	public static final String NOTIFY_DEBUG_SNAPSHOT_LOADED_63 = "NOTIFY_DEBUG_SNAPSHOT_LOADED_63";
	public static final String REQUEST_GET_STATISTICS_SNAPSHOT_63 = "REQUEST_GET_STATISTICS_SNAPSHOT_63";
	public static final String NOTIFY_STATISTICS_SNAPSHOT_LOADED_63 = "NOTIFY_STATISTICS_SNAPSHOT_LOADED_63";
	public static final String NOTIFY_STATISTICS_SNAPSHOT_SUBSCRIPTION_UPDATED_63 = "NOTIFY_STATISTICS_SNAPSHOT_SUBSCRIPTION_UPDATED_63";
	public static final String NOTIFY_STATISTICS_SNAPSHOT_LATENCY_UPDATED_63 = "NOTIFY_STATISTICS_SNAPSHOT_LATENCY_UPDATED_63";

	/**
	 * Statistic definitions have a request, a HANDLE_ name and a LOADED answer. The value and
	 * summary-value requests after them have no answer names beside them.
	 */
	public static final String REQUEST_GET_STATISTIC_DEFINITIONS = "REQUEST_GET_STATISTIC_DEFINITIONS";
	public static final String HANDLE_GET_STATISTIC_DEFINITIONS = "HANDLE_GET_STATISTIC_DEFINITIONS";
	public static final String NOTIFY_STATISTIC_DEFINITIONS_LOADED = "NOTIFY_STATISTIC_DEFINITIONS_LOADED";
	public static final String REQUEST_GET_STATISTIC_VALUES = "REQUEST_GET_STATISTIC_VALUES";
	public static final String REQUEST_GET_STATISTIC_SUMMARY_VALUES = "REQUEST_GET_STATISTIC_SUMMARY_VALUES";
    public static final String REQUEST_SET_TOGGLE_TABLE_STATISTICS = "REQUEST_SET_TOGGLE_TABLE_STATISTICS";
    /**
     * The value is NOTIFY_TABLE_STATISTICS_COLLECTION_CHANGED rather than the identifier text.
     * NOTIFY_SUBSCRIPTION_STATISTICS_COLLECTION_CHANGED further down is a different string.
     */
    public static final String NOTIFY_TOOGLE_TABLE_STATISTICS_CHANGED = "NOTIFY_TABLE_STATISTICS_COLLECTION_CHANGED";
    public static final String NOTIFY_BUSY_TABLES_LOADED = "NOTIFY_BUSY_TABLES_LOADED";
    public static final String NOTIFY_TABLE_LEVEL_STATISTICS_LOADED = "NOTIFY_TABLE_LEVEL_STATISTICS_LOADED";
    public static final String NOTIFY_TABLE_LEVEL_STATISTICS_LOADED_MULTI_JOB = "NOTIFY_TABLE_LEVEL_STATISTICS_LOADED_MULTI_JOB";
    public static final String NOTIFY_STATISTICS_DATA_LOADED_ERROR = "NOTIFY_STATISTICS_DATA_LOADED_ERROR";
    public static final String NOTIFY_PERFORMANCE_DATE_RANGE_CHANGED = "NOTIFY_PERFORMANCE_DATE_RANGE_CHANGED";
    
    /**
     * Each UNSOLICITED_ name is followed by a NOTIFY_ name with the same remaining words. The two
     * are distinct values, so an equality test on one never matches the other. STATISTICS_UPDATE
     * and DEBUG_UPDATE at the end carry neither prefix.
     */
    public static final String UNSOLICITED_SUBSCRIPTION_STATUS_CHANGED = "UNSOLICITED_SUBSCRIPTION_STATUS_CHANGED";
    public static final String NOTIFY_SUBSCRIPTION_STATUS_CHANGED = "NOTIFY_SUBSCRIPTION_STATUS_CHANGED";
    public static final String UNSOLICITED_MIRRORING_SCHEDULED_END_CHANGED = "UNSOLICITED_MIRRORING_SCHEDULED_END_CHANGED";
    public static final String NOTIFY_MIRRORING_SCHEDULED_END_CHANGED = "NOTIFY_MIRRORING_SCHEDULED_END_CHANGED";
    public static final String UNSOLICITED_THRESHOLD_STATE_CHANGED = "UNSOLICITED_THRESHOLD_STATE_CHANGED";
    public static final String NOTIFY_THRESHOLD_STATE_CHANGED = "NOTIFY_THRESHOLD_STATE_CHANGED";
    public static final String UNSOLICITED_ERROR_STATUS_CHANGED = "UNSOLICITED_ERROR_STATUS_CHANGED";
    public static final String NOTIFY_ERROR_STATUS_CHANGED = "NOTIFY_ERROR_STATUS_CHANGED";
    public static final String STATISTICS_UPDATE = "STATISTICS_UPDATE";
    public static final String DEBUG_UPDATE = "DEBUG_UPDATE";

	public static final String REQUEST_GET_ALL_ALARM_CATEGORIES = "REQUEST_GET_ALL_ALARM_CATEGORIES";
	/**
	 * The source and target category answers have the values NOTIFY_SOURCE_ALERTS_ALARM_LOADED and
	 * NOTIFY_TARGET_ALERTS_ALARM_LOADED, worded differently from their identifiers. The request on
	 * the line above is a single get-all.
	 */
	public static final String NOTIFY_SOURCE_ALARM_CATEGORIES_LOADED = "NOTIFY_SOURCE_ALERTS_ALARM_LOADED";
	public static final String NOTIFY_TARGET_ALARM_CATEGORIES_LOADED = "NOTIFY_TARGET_ALERTS_ALARM_LOADED";
	public static final String REQUEST_GET_ALERTS = "REQUEST_GET_ALERTS";
	public static final String NOTIFY_ALERTS_LOADED = "NOTIFY_ALERTS_LOADED";
	public static final String REQUEST_UPDATE_ALERTS_SETTINGS = "REQUEST_UPDATE_ALERTS_SETTINGS";
	public static final String NOTIFY_UPDATE_ALERTS_SETTINGS = "NOTIFY_UPDATE_ALERTS_SETTINGS";
	public static final String REQUEST_DELETE_ALERTS_SETTINGS = "REQUEST_DELETE_ALERTS_SETTINGS";
	public static final String NOTIFY_DELETE_ALERTS_SETTINGS = "NOTIFY_DELETE_ALERTS_SETTINGS";
	/**
	 * Filtered alarm events have one general LOADED answer plus separate SOURCE and TARGET ones.
	 * The ALARM_SOURCE_FILTER_* and ALARM_TARGET_FILTER_* keys further down follow the same source
	 * and target split.
	 */
	public static final String REQUEST_GET_FILTERED_ALARM_EVENTS = "REQUEST_GET_FILTERED_ALARM_EVENTS";
	public static final String NOTIFY_FILTERED_ALARM_EVENTS_LOADED = "NOTIFY_FILTERED_ALARM_EVENTS_LOADED";
	public static final String NOTIFY_SOURCE_FILTERED_ALARM_EVENTS_LOADED = "NOTIFY_SOURCE_FILTERED_ALARM_EVENTS_LOADED";
	public static final String NOTIFY_TARGET_FILTERED_ALARM_EVENTS_LOADED = "NOTIFY_TARGET_FILTERED_ALARM_EVENTS_LOADED";
	public static final String REQUEST_SET_FILTERED_ALARM_EVENTS = "REQUEST_SET_FILTERED_ALARM_EVENTS";
	public static final String NOTIFY_SET_FILTERED_ALARM_EVENTS = "NOTIFY_SET_FILTERED_ALARM_EVENTS";
	public static final String REQUEST_DELETE_FILTERED_ALARM_EVENTS = "REQUEST_DELETE_FILTERED_ALARM_EVENTS";
	public static final String NOTIFY_DELETE_FILTERED_ALARM_EVENTS = "NOTIFY_DELETE_FILTERED_ALARM_EVENTS";

	public static final String REQUEST_ADD_NEW_SUBSCRIPTION = "REQUEST_ADD_NEW_SUBSCRIPTION";
	public static final String NOTIFY_NEW_SUBSCRIPTION_ADDED = "NOTIFY_NEW_SUBSCRIPTION_ADDED";
	/**
	 * No answer name follows the modify request in this block.
	 */
	public static final String REQUEST_MODIFY_SUBSCRIPTION = "REQUEST_MODIFY_SUBSCRIPTION";
	public static final String REQUEST_RENAME_SUBSCRIPTION = "REQUEST_RENAME_SUBSCRIPTION";
	/**
	 * Value NOTIFY_SUBSCRIPTION_RENAMED, worded differently from the identifier.
	 */
	public static final String NOTIFY_RENAME_SUBSCRIPTION = "NOTIFY_SUBSCRIPTION_RENAMED";
	public static final String REQUEST_CREATE_STORED_PROCEDURE_TABLE_IMAGES = "REQUEST_CREATE_STORED_PROCEDURE_TABLE_IMAGES";
	public static final String NOTIFY_STORED_PROCEDURE_TABLE_IMAGES_CREATED = "NOTIFY_STORED_PROCEDURE_TABLE_IMAGES_CREATED";
	public static final String REQUEST_DELETE_SUBSCRIPTION = "REQUEST_DELETE_SUBSCRIPTION";
	public static final String NOTIFY_SUBSCRIPTION_DELETED = "NOTIFY_SUBSCRIPTION_DELETED";
	
	/**
	 * Two get requests, a plain one and a FORCED one, are followed by a single LOADED name.
	 */
	public static final String REQUEST_GET_ACCESS_PARAMETERS = "REQUEST_GET_ACCESS_PARAMETERS";
	public static final String REQUEST_GET_ACCESS_PARAMETERS_FORCED = "REQUEST_GET_ACCESS_PARAMETERS_FORCED";
    public static final String NOTIFY_ACCESS_PARAMETERS_LOADED = "NOTIFY_ACCESS_PARAMETERS_LOADED";

	public static final String  REQUEST_GET_RELATED_SOURCE_SYSTEM_NAMES = "REQUEST_GET_RELATED_SOURCE_SYSTEM_NAMES";
	public static final String NOTIFY_RELATED_SOURCE_SYSTEM_NAMES_LOADED = "NOTIFY_RELATED_SOURCE_SYSTEM_NAMES_LOADED";
	public static final String REQUEST_GET_LATENCY_ALERTS_SETTINGS = "REQUEST_GET_LATENCY_ALERTS_SETTINGS";
	public static final String NOTIFY_LATENCY_ALERTS_SETTINGS_LOADED = "NOTIFY_LATENCY_ALERTS_SETTINGS_LOADED";
	public static final String REQUEST_SET_LATENCY_ALERTS_SETTINGS = "REQUEST_SET_LATENCY_ALERTS_SETTINGS";
	public static final String NOTIFY_LATENCY_ALERTS_SETTINGS_SAVED = "NOTIFY_LATENCY_ALERTS_SETTINGS_SAVED";
	public static final String REQUEST_GET_ASSIGNED_TABLE_INDEX = "REQUEST_GET_ASSIGNED_TABLE_INDEX";
    public static final String NOTIFY_ASSIGNED_TABLE_INDEX_LOADED = "NOTIFY_ASSIGNED_TABLE_INDEX_LOADED";

	public static final String REQUEST_SET_USER_EXIT = "REQUEST_SET_USER_EXIT";
    public static final String NOTIFY_USER_EXIT_SET = "NOTIFY_USER_EXIT_SET";
	/**
	 * The answer name, NOTIFY_ASSIGNED_TABLE_INDEX_SET, is declared after the doc comment below.
	 */
	public static final String REQUEST_SET_ASSIGNED_TABLE_INDEX = "REQUEST_SET_ASSIGNED_TABLE_INDEX";

	/**
	 * Message-name constants for requests and notifications in the model layer.
	 */


	public static final String NOTIFY_ASSIGNED_TABLE_INDEX_SET      = "NOTIFY_ASSIGNED_TABLE_INDEX_SET";

	/**
	 * Bookmark get is followed by LOADED and set by SET. The SUBSCRIPTION_BOOKMARK_* and
	 * UPGRADE_BOOKMARK_* keys further down use the same word.
	 */
	public static final String REQUEST_GET_BOOKMARK                 = "REQUEST_GET_BOOKMARK";
	public static final String NOTIFY_BOOKMARK_LOADED               = "NOTIFY_BOOKMARK_LOADED";

	public static final String REQUEST_SET_BOOKMARK                 = "REQUEST_SET_BOOKMARK";
	public static final String NOTIFY_BOOKMARK_SET                  = "NOTIFY_BOOKMARK_SET";

	/**
	 * Of the JMS connection requests, only the get request is followed by a LOADED name. Delete
	 * and set are not. The JMS_* keys further down carry the same prefix.
	 */
	public static final String REQUEST_DELETE_JMS_CONNECTION = "REQUEST_DELETE_JMS_CONNECTION";
	public static final String REQUEST_SET_JMS_CONNECTION = "REQUEST_SET_JMS_CONNECTION";
	public static final String REQUEST_GET_DATASTORE_JMS_CONNECTIONS = "REQUEST_GET_DATASTORE_JMS_CONNECTIONS";
	public static final String NOTIFY_DATASTORE_JMS_CONNECTIONS_LOADED = "NOTIFY_DATASTORE_JMS_CONNECTIONS_LOADED";

	/**
	 * Set is followed by CREATED, rename by RENAMED and get by LOADED. Delete and verify have no
	 * answer names beside them.
	 */
	public static final String REQUEST_DELETE_MESSAGE_DESTINATION = "REQUEST_DELETE_MESSAGE_DESTINATION";
	public static final String REQUEST_SET_MESSAGE_DESTINATION = "REQUEST_SET_MESSAGE_DESTINATION";
	public static final String NOTIFY_MESSAGE_DESTINATION_CREATED = "NOTIFY_MESSAGE_DESTINATION_CREATED";
	public static final String REQUEST_RENAME_MESSAGE_DESTINATION = "REQUEST_RENAME_MESSAGE_DESTINATION";
	public static final String NOTIFY_MESSAGE_DESTINATION_RENAMED = "NOTIFY_MESSAGE_DESTINATION_RENAMED";
	public static final String REQUEST_VERIFY_MESSAGE_DESTINATION = "REQUEST_VERIFY_MESSAGE_DESTINATION";
	public static final String REQUEST_GET_MESSAGE_DESTINATIONS = "REQUEST_GET_MESSAGE_DESTINATIONS";
	public static final String NOTIFY_MESSAGE_DESTINATIONS_LOADED = "NOTIFY_MESSAGE_DESTINATIONS_LOADED";

	/**
	 * The XML requests are followed by XML_ answer names, except the connection list, whose answer
	 * carries DATASTORE_ instead. The JDBC_DB_* keys further down use matching table, user and
	 * column list wording.
	 */
	public static final String REQUEST_GET_XML_JDBC_CONNECTIONS = "REQUEST_GET_XML_JDBC_CONNECTIONS";
	public static final String NOTIFY_DATASTORE_JDBC_CONNECTIONS_LOADED = "NOTIFY_DATASTORE_JDBC_CONNECTIONS_LOADED";
	public static final String REQUEST_GET_XML_DB_USERS = "REQUEST_GET_XML_DB_USERS";
	public static final String NOTIFY_XML_DB_USERS_LOADED = "NOTIFY_XML_DB_USERS_LOADED";
	public static final String REQUEST_GET_XML_DB_TABLES = "REQUEST_GET_XML_DB_TABLES";
	public static final String NOTIFY_XML_DB_TABLES_LOADED = "NOTIFY_XML_DB_TABLES_LOADED";
	public static final String REQUEST_GET_XML_DB_TABLE_COLUMNS = "REQUEST_GET_XML_DB_TABLE_COLUMNS";
	public static final String NOTIFY_XML_DB_TABLE_COLUMNS_LOADED = "NOTIFY_XML_DB_TABLE_COLUMNS_LOADED";

	/**
	 * The names from here to NOTIFY_IMPORT_KAFKA_PROPERTIES_COMPLETE have no REQUEST_ partner.
	 * Most name an import step finishing, with a few _UPDATED names among them.
	 */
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
	 * Value NOTIFY_MONITOR_CONNECTION_RESET, worded differently from the identifier.
	 */
	public static final String NOTIFY_MONITORING_CONNECTION_RESTARTED = "NOTIFY_MONITOR_CONNECTION_RESET";	// Notify that the monitoring connection was restarted

	public static final String REQUEST_SUBSCRIPTION_INFO            = "REQUEST_SUBSCRIPTION_INFO";
	public static final String NOTIFY_IMPORT_TABLE_REPLICATION_METHOD_UPDATED   = "NOTIFY_IMPORT_TABLE_REPLICATION_METHOD_UPDATED";
	public static final String NOTIFY_SUBSCRIPTION_STATISTICS_COLLECTION_CHANGED = "NOTIFY_SUBSCRIPTION_STATISTICS_COLLECTION_CHANGED";
	/**
	 * The value ends in _JOB_COMPLETE, while the identifier has no JOB.
	 */
	public static final String NOTIFY_GET_TABLE_MAPPINGS_COMPLETE   = "NOTIFY_GET_TABLE_MAPPINGS_JOB_COMPLETE";
	public static final String NOTIFY_UPGRADE_SUBSCRIPTIONS_COMPLETE = "NOTIFY_UPGRADE_SUBSCRIPTIONS_COMPLETE";
	public static final String NOTIFY_TRANSFER_BOOKMARKS_COMPLETE   = "NOTIFY_TRANSFER_BOOKMARKS_COMPLETE";

	/**
	 * Start uses a REQUEST_ name, but end uses a NOTIFY_ name. REQUEST_TIMEOUT_DISCONNECT matches
	 * by wording the NOTIFY_TIMEOUT_DISCONNECT declared near the top.
	 */
	public static final String REQUEST_START_TIMEOUT                = "REQUEST_START_TIMEOUT";
	public static final String NOTIFY_END_TIMEOUT                   = "NOTIFY_END_TIMEOUT";
	public static final String REQUEST_TIMEOUT_DISCONNECT           = "REQUEST_TIMEOUT_DISCONNECT";

	public static final String NOTIFY_REFRESH_RELATED_SUBSCRIPTIONS = "NOTIFY_REFRESH_RELATED_SUBSCRIPTIONS";
	public static final String NOTIFY_TABLE_SELECTION_CHANGED       = "NOTIFY_TABLE_SELECTION_CHANGED";
	public static final String NOTIFY_RELATED_SUBSCRIPTIONS_LOADED  = "NOTIFY_RELATED_SUBSCRIPTIONS_LOADED";
	public static final String NOTIFY_RELATED_SUBSCRIPTION_UPDATED  = "NOTIFY_RELATED_SUBSCRIPTION_UPDATED";

	/**
	 * Assign and deassign of an XML message each have an answer name. The get-with-XML request
	 * between them has none, and the delete answer has no request beside it.
	 */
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
	/**
	 * Datastore and user lists each have a START_ name before the plain GET_ answer, which gives
	 * three names per list: request, start and result.
	 */
	public static final String REQUEST_GET_ACCESS_DATASTORES        = "REQUEST_GET_ACCESS_DATASTORES";
	public static final String NOTIFY_START_GET_ACCESS_DATASTORES   = "NOTIFY_START_GET_ACCESS_DATASTORES";
	public static final String NOTIFY_GET_ACCESS_DATASTORES         = "NOTIFY_GET_ACCESS_DATASTORES";
	public static final String REQUEST_GET_ACCESS_USERS             = "REQUEST_GET_ACCESS_USERS";
	public static final String NOTIFY_START_GET_ACCESS_USERS        = "NOTIFY_START_GET_ACCESS_USERS";
	public static final String NOTIFY_GET_ACCESS_USERS              = "NOTIFY_GET_ACCESS_USERS";

	public static final String REQUEST_GET_ACCESS_CONTROL_BY_DATASTORE = "REQUEST_GET_ACCESS_CONTROL_BY_DATASTORE";
	public static final String NOTIFY_GET_ACCESS_CONTROL_BY_DATASTORE = "NOTIFY_GET_ACCESS_CONTROL_BY_DATASTORE";
	public static final String REQUEST_GET_ACCESS_CONTROL_BY_USER   = "REQUEST_GET_ACCESS_CONTROL_BY_USER";
	public static final String NOTIFY_GET_ACCESS_CONTROL_BY_USER    = "NOTIFY_GET_ACCESS_CONTROL_BY_USER";

	/**
	 * Delete is followed by two answers, DELETED and DELETE_ACCESS_CONTROL_COMPLETE, which are
	 * distinct values.
	 */
	public static final String REQUEST_DELETE_ACCESS_CONTROL        = "REQUEST_DELETE_ACCESS_CONTROL";
	public static final String NOTIFY_ACCESS_CONTROL_DELETED        = "NOTIFY_ACCESS_CONTROL_DELETED";
	public static final String NOTIFY_DELETE_ACCESS_CONTROL_COMPLETE = "NOTIFY_DELETE_ACCESS_CONTROL_COMPLETE";

	/**
	 * Modify is followed by a connection-changed name rather than a MODIFIED one.
	 */
	public static final String REQUEST_MODIFY_ACCESS_CONTROL        = "REQUEST_MODIFY_ACCESS_CONTROL";
	public static final String NOTIFY_ACCESS_CONNECTION_CHANGED     = "NOTIFY_ACCESS_CONNECTION_CHANGED";

	/**
	 * Of the user requests, add and delete have answer names here, while copy, modify and role
	 * change do not.
	 */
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

	/**
	 * Get and set policy requests are followed by one LOADED name. The ACCESS_POLICY_* keys
	 * further down carry the same policy wording.
	 */
	public static final String REQUEST_GET_ACCESS_SECURITY_POLICY   = "REQUEST_GET_ACCESS_SECURITY_POLICY";
	public static final String REQUEST_SET_ACCESS_SECURITY_POLICY   = "REQUEST_SET_ACCESS_SECURITY_POLICY";
	public static final String NOTIFY_ACCESS_SECURITY_POLICY_LOADED = "NOTIFY_ACCESS_SECURITY_POLICY_LOADED";

	public static final String REQUEST_GET_ACCESS_REPORT            = "REQUEST_GET_ACCESS_REPORT";
	public static final String NOTIFY_ACCESS_REPORT_LOADED          = "NOTIFY_ACCESS_REPORT_LOADED";

	public static final String REQUEST_CLEAR_ACCESS_LOG             = "REQUEST_CLEAR_ACCESS_LOG";
	public static final String NOTIFY_ACCESS_LOG_CLEARED            = "NOTIFY_ACCESS_LOG_CLEARED";

	public static final String REQUEST_RESET_EVENT_STATISTICS       = "REQUEST_RESET_EVENT_STATISTICS";
	public static final String NOTIFY_RESET_EVENT_STATISTICS        = "NOTIFY_RESET_EVENT_STATISTICS";

	/**
	 * Debug option get and set are followed by NOTIFY_GET_ and NOTIFY_SET_ names. Both diagnostic
	 * collect requests, plain and FULL, are followed by one NOTIFY_COLLECT_DIAGNOSTICS name. The
	 * DIAGNOSTICS_* keys further down use matching wording.
	 */
	public static final String REQUEST_GET_ACCESS_SERVER_DEBUG_OPTIONS = "REQUEST_GET_ACCESS_SERVER_DEBUG_OPTIONS";
	public static final String NOTIFY_GET_ACCESS_SERVER_DEBUG_OPTIONS = "NOTIFY_GET_ACCESS_SERVER_DEBUG_OPTIONS";
	public static final String REQUEST_SET_ACCESS_SERVER_DEBUG_OPTIONS = "REQUEST_SET_ACCESS_SERVER_DEBUG_OPTIONS";
	public static final String NOTIFY_SET_ACCESS_SERVER_DEBUG_OPTIONS = "NOTIFY_SET_ACCESS_SERVER_DEBUG_OPTIONS";
	public static final String REQUEST_COLLECT_DIAGNOSTICS          = "REQUEST_COLLECT_DIAGNOSTICS";
    public static final String REQUEST_COLLECT_DIAGNOSTICS_FULL     = "REQUEST_COLLECT_DIAGNOSTICS_FULL";
	public static final String NOTIFY_COLLECT_DIAGNOSTICS           = "NOTIFY_COLLECT_DIAGNOSTICS";
	public static final String REQUEST_TRANSFER_FILE                = "REQUEST_TRANSFER_FILE";
	public static final String NOTIFY_TRANSFER_FILE                 = "NOTIFY_TRANSFER_FILE";

	/**
	 * Bytes with matching names are SUBSCRIPTION_UNLOCK (0), SUBSCRIPTION_LOCK (1) and
	 * SUBSCRIPTION_UNLOCK_FORCED (2) further down.
	 */
	public static final String REQUEST_MODIFY_SUBSCRIPTION_LOCK     = "REQUEST_MODIFY_SUBSCRIPTION_LOCK";
	public static final String NOTIFY_SUBSCRIPTION_LOCK_MODIFIED    = "NOTIFY_SUBSCRIPTION_LOCK_MODIFIED";

	public static final String UNSOLICITED_SUBSCRIPTION_LOCK_CHANGED = "UNSOLICITED_SUBSCRIPTION_LOCK_CHANGED";
	public static final String NOTIFY_UNSOLICITED_SUBSCRIPTION_LOCK_CHANGED = "NOTIFY_UNSOLICITED_SUBSCRIPTION_LOCK_CHANGED";
	
	public static final String UNSOLICITED_TABLE_STATUS_CHANGED 	= "UNSOLICITED_TABLE_STATUS_CHANGED";
	/**
	 * The value NOTIFY_UNSOLICITED_TABLE_STATUS_CHANGED keeps the UNSOLICITED word that the
	 * identifier drops. The structure and statistics-status names below keep values equal to their
	 * identifiers.
	 */
	public static final String NOTIFY_TABLE_STATUS_CHANGED      	= "NOTIFY_UNSOLICITED_TABLE_STATUS_CHANGED";

	public static final String UNSOLICITED_TABLE_STRUCTURE_CHANGED 	= "UNSOLICITED_TABLE_STRUCTURE_CHANGED";
	public static final String NOTIFY_TABLE_STRUCTURE_CHANGED      	= "NOTIFY_TABLE_STRUCTURE_CHANGED";

	public static final String UNSOLICITED_TABLE_STATISTICS_STATUS_CHANGED = "UNSOLICITED_TABLE_STATISTICS_STATUS_CHANGED";
	public static final String NOTIFY_TABLE_STATISTICS_STATUS_CHANGED      = "NOTIFY_TABLE_STATISTICS_STATUS_CHANGED";
	
	/**
	 * No NOTIFY_ partner follows this UNSOLICITED_ name, unlike the pairs above it.
	 */
	public static final String UNSOLICITED_MODEL_CHANGED 	= "UNSOLICITED_MODEL_CHANGED";

	public static final String NOTIFY_NOTIFICATION_ADDED            = "NOTIFY_NOTIFICATION_ADDED";
	/**
	 * The value is singular, NOTIFY_NOTIFICATION_CLEARED, while the identifier is plural.
	 */
	public static final String NOTIFY_NOTIFICATIONS_CLEARED         = "NOTIFY_NOTIFICATION_CLEARED";

	public static final String REQUEST_SUBSCRIPTION_LOCK_HISTORY  = "REQUEST_SUBSCRIPTION_LOCK_HISTORY";
	public static final String NOTIFY_SUBSCRIPTION_LOCK_HISTORY_LOADED = "NOTIFY_SUBSCRIPTION_LOCK_HISTORY_LOADED";
	public static final String NOTIFY_SUBSCRIPTION_UPDATED			= "NOTIFY_SUBSCRIPTION_UPDATED";
	public static final String NOTIFY_SUBSCRIPTION_SELECTED			= "NOTIFY_SUBSCRIPTION_SELECTED";

	public static final String REQUEST_GET_SUBSCRIPTION_LOCKS		= "REQUEST_GET_SUBSCRIPTION_LOCKS";
	public static final String NOTIFY_GET_SUBSCRIPTION_LOCKS_LOADED	= "NOTIFY_GET_SUBSCRIPTION_LOCKS_LOADED";

	/**
	 * Set, verify and get requests for partition refresh SQL are each followed by an answer name.
	 * The TABLE_MAPPING_PARTITION_REFRESH_* keys further down use the same wording.
	 */
	public static final String REQUEST_SET_PARTITION_REFRESH_SQL		= "REQUEST_SET_PARTITION_REFRESH_SQL";
	public static final String NOTIFY_PARTITION_REFRESH_SQL_SET	    = "NOTIFY_PARTITION_REFRESH_SQL_SET";
	
	public static final String REQUEST_VERIFY_PARTITION_REFRESH_SQL = "REQUEST_VERIFY_PARTITION_REFRESH_SQL";
	public static final String NOTIFY_PARTITION_REFRESH_SQL_VERIFIED	= "NOTIFY_PARTITION_REFRESH_SQL_VERIFIED";
	
	public static final String REQUEST_GET_PARTITION_REFRESH_SQL		= "REQUEST_GET_PARTITION_REFRESH_SQL";
	public static final String NOTIFY_PARTITION_REFRESH_SQL_LOADED	= "NOTIFY_PARTITION_REFRESH_SQL_LOADED";

	/**
	 * Its answer, NOTIFY_RULESETS_LOADED, is declared after the doc comment below. Add, delete and
	 * modify follow with _COMPLETED answers.
	 */
	public static final String REQUEST_GET_RULESETS                     = "REQUEST_GET_RULESETS";

	/**
	 * String constants for request and notification names, and for access server, datastore, alarm,
	 * alert, assignment, integration and monitor keys.
	 */


    /* Notification strings */
    public static final String NOTIFY_RULESETS_LOADED = "NOTIFY_RULESETS_LOADED";

    public static final String REQUEST_ADD_RULESET = "REQUEST_ADD_RULESET";
    public static final String NOTIFY_ADD_RULESET_COMPLETED = "NOTIFY_ADD_RULESET_COMPLETED";

    public static final String REQUEST_DELETE_RULESET = "REQUEST_DELETE_RULESET";
    public static final String NOTIFY_DELETE_RULESET_COMPLETED = "NOTIFY_DELETE_RULESET_COMPLETED";

    public static final String REQUEST_MODIFY_RULESET = "REQUEST_MODIFY_RULESET";
    public static final String NOTIFY_MODIFY_RULESET_COMPLETED = "NOTIFY_MODIFY_RULESET_COMPLETED";

    public static final String NOTIFY_PROGRESS_DIALOG_CLOSED = "NOTIFY_PROGRESS_DIALOG_CLOSED";

    /**
     * One schema request and two LOADED names, plain and LOGPREVIEW. The table request below has
     * six loaded names in plain, refresh and log-preview forms, each in a single and an ALL
     * variant. The RULE_*_PREVIEW_REQUEST ints further down (0 database, 1 log, 2 refresh) share
     * the preview wording.
     */
    public static final String REQUEST_GET_SCHEMAS = "REQUEST_GET_SCHEMAS";
    public static final String NOTIFY_SCHEMAS_LOADED = "NOTIFY_SCHEMAS_LOADED";
    public static final String NOTIFY_LOGPREVIEW_SCHEMAS_LOADED = "NOTIFY_LOGPREVIEW_SCHEMAS_LOADED";

    public static final String REQUEST_GET_TABLES = "REQUEST_GET_TABLES";
    public static final String NOTIFY_TABLES_LOADED = "NOTIFY_TABLES_LOADED";
    public static final String NOTIFY_ALL_TABLES_LOADED = "NOTIFY_ALL_TABLES_LOADED";
    public static final String NOTIFY_REFRESH_TABLES_LOADED = "NOTIFY_REFRESH_TABLES_LOADED";
    public static final String NOTIFY_REFRESH_ALL_TABLES_LOADED = "NOTIFY_REFRESH_ALL_TABLES_LOADED";
    public static final String NOTIFY_LOGPREVIEW_TABLES_LOADED = "NOTIFY_LOGPREVIEW_TABLES_LOADED";
    public static final String NOTIFY_LOGPREVIEW_ALL_TABLES_LOADED = "NOTIFY_LOGPREVIEW_ALL_TABLES_LOADED";

    public static final String REQUEST_GET_DATASTORE_ENCODING_LIST = "REQUEST_GET_DATASTORE_ENCODING_LIST";
    public static final String NOTIFY_DATASTORE_ENCODING_LIST_LOADED = "NOTIFY_DATASTORE_ENCODING_LIST_LOADED";

    /**
     * Encoding get requests are followed by LOADED and set requests by SET, separately for source
     * and target. The COLUMN_SOURCE_ENCODING_*, COLUMN_TARGET_ENCODING_* and
     * MBCS_*_COLUMN_ENCODINGS keys further down use the same split.
     */
    public static final String REQUEST_GET_SOURCE_COLUMN_ENCODINGS = "REQUEST_GET_SOURCE_COLUMN_ENCODINGS";
    public static final String NOTIFY_SOURCE_COLUMN_ENCODINGS_LOADED = "NOTIFY_SOURCE_COLUMN_ENCODINGS_LOADED";
    public static final String REQUEST_GET_TARGET_COLUMN_ENCODINGS = "REQUEST_GET_TARGET_COLUMN_ENCODINGS";
    public static final String NOTIFY_TARGET_COLUMN_ENCODINGS_LOADED = "NOTIFY_TARGET_COLUMN_ENCODINGS_LOADED";

    public static final String REQUEST_SET_SOURCE_COLUMN_ENCODINGS = "REQUEST_SET_SOURCE_COLUMN_ENCODINGS";
    public static final String NOTIFY_SOURCE_COLUMN_ENCODINGS_SET = "NOTIFY_SOURCE_COLUMN_ENCODINGS_SET";
    public static final String REQUEST_SET_TARGET_COLUMN_ENCODINGS = "REQUEST_SET_TARGET_COLUMN_ENCODINGS";
    public static final String NOTIFY_TARGET_COLUMN_ENCODINGS_SET = "NOTIFY_TARGET_COLUMN_ENCODINGS_SET";

    public static final String REQUEST_SUBSCRIPTION_MBCS_UPGRADE = "REQUEST_SUBSCRIPTION_MBCS_UPGRADE";
    public static final String NOTIFY_SUBSCRIPTION_MBCS_UPGRADED = "NOTIFY_SUBSCRIPTION_MBCS_UPGRADED";

    /**
     * Four report stages, each with its own value: started, progress updated, completed and
     * failed.
     */
    public static final String NOTIFY_REPORT_STARTED = "NOTIFY_REPORT_STARTED";
    public static final String NOTIFY_REPORT_PROGRESS_UPDATED = "NOTIFY_REPORT_PROGRESS_UPDATED";
    public static final String NOTIFY_REPORT_COMPLETED = "NOTIFY_REPORT_COMPLETED";
    public static final String NOTIFY_REPORT_FAILED = "NOTIFY_REPORT_FAILED";

    /* Result object keys for access server */
    public static final String ACCESS_SERVER_HOSTNAME = "accessServerHostname";
    /**
     * Result-map keys begin here. This key and the password key have no accessServer prefix. The
     * password value equals XML_READER_PASSWORD, so entries under the two identifiers would
     * collide only if both were put into the same map.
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
     * Value newPassword, also without the accessServer prefix. It matches by wording
     * REQUEST_CHANGE_PASSWORD near the top.
     */
    public static final String ACCESS_SERVER_NEW_PASSWORD = "newPassword";
    public static final String ACCESS_SERVER_VERSION = "accessServerVersion";
    public static final String ACCESS_SERVER_PROPERTIES = "accessServerProperties";
    public static final String ACCESS_SERVER_PROPERTY_KEY = "accessServerPropertyKey";
    public static final String ACCESS_SERVER_PROPERTY_VALUE = "accessServerPropertyValue";
    /**
     * Property names start with a capital letter here (Version, Build), while ldapMode does not.
     * Keys in a Java map match case-sensitively, so the exact case matters.
     */
    public static final String ACCESS_SERVER_PROPERTY_VERSION = "Version";
    public static final String ACCESS_SERVER_PROPERTY_LDAP_MODE = "ldapMode";
    public static final String ACCESS_SERVER_PROPERTY_BUILD = "Build";
    /**
     * ClientSessionId is capitalized, while terminateClientSession on the next line is not.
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
    /**
     * Key for the whole list. It is distinct from ACCESS_DATASTORE (accessDatastore), declared
     * with the user keys below.
     */
    public static final String ACCESS_DATASTORES_LIST = "accessDatastoresList";

    /**
     * These two values use accessDataStore with a capital S, while the keys above use
     * accessDatastore. Map lookups are case-sensitive, so the exact constant must be used.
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
     * ACCESS_USER and ACCESS_DATASTORE are bare single-object keys. accessDatastore is also the
     * leading text of the accessDatastore keys above, but map keys match whole strings, so there
     * is no overlap.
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
    /**
     * Start time, end time and a type. The ints with matching names are ACCESS_REPORT_AUDIT_TRAIL
     * (0) and ACCESS_REPORT_SECURITY_LOG (1) further down.
     */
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
    /**
     * Filter option keys exist for a general, a source and a target filter. The filter-mode bytes
     * further down are ALARM_FILTER_INCLUDE = 1 and ALARM_FILTER_EXCLUDE = 2, with no constant for
     * 0.
     */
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
     * The value is alerts, without the alert prefix or the List suffix that similar list keys use.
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
    /**
     * This key starts with monitor rather than integrationServer, though it sits in the same
     * block.
     */
    public static final String MONITOR_AGENT_INFO_EXCHANGE = "monitorAgentInfoExchange";

    /**
     * The dataStore keys below spell dataStore with a capital S. DATASTORE_IS_PERFORMANCE_DATA
     * further down is written with a lowercase s, and lookups must match case exactly.
     */
    public static final String DATASTORE_LIST = "dataStoreList";
    public static final String DATASTORE_LIST_UPDATE = "dataStoreListUpdate";
    public static final String DATASTORE_CONNECTION_INFO = "dataStoreConnectionInfo";
    public static final String DATASTORE_DB_NAME = "dataStoreDbName";
    public static final String DATASTORE_DB_OWNER_NAME = "dataStoreDbOwnerName";
    public static final String DATASTORE_DB_OWNER_PASSWORD = "dataStoreDbOwnerPassword";
    /**
     * The value dataStoreAlwaysPrompt drops the Db that the identifier carries. The
     * write-protected key two lines down has a value ending in Params.
     */
    public static final String DATASTORE_DB_ALWAYS_PROMPT = "dataStoreAlwaysPrompt";
    public static final String DATASTORE_DB_SHOW_PARAMS = "dataStoreShowParams";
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
     * The value connectionError carries no dataStore prefix.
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

	/**
	 * Interface of string constants used as keys for model data.
	 */


	// ----------------------------------------------
	// String keys for top level properties
	// ----------------------------------------------
	public static final String DATASTORE_REPLICATION_ROLE = "dataStoreReplicationRole";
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
	 * The value sendBeforeImage has no publisher prefix, unlike the keys above it.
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
	public static final String USE_KAFKA_ZOOKEEPER = "useZooKeeper";

	// ----------------------------------------------
	// String keys for data store alias properties
	// ----------------------------------------------
	public static final String DATASTORE_ALIAS_LIST = "dataStoreAliasList";
	/**
	 * Keys for session, connection, source and capability data use the dataStoreIS prefix. The
	 * last one, for performance data, starts with datastore in lower case, and lookups must match
	 * case exactly.
	 */
	public static final String DATASTORE_IS_DB_SESSION_ID = "dataStoreISDbSessionId";
	public static final String DATASTORE_IS_AGENT_CONNECTION_ID = "dataStoreISAgentConnectionId";
	public static final String DATASTORE_IS_USER_SESSION_ID = "dataStoreISUserSessionId";
	public static final String DATASTORE_IS_AS_SOURCE = "dataStoreISAsSource";
	public static final String DATASTORE_IS_CAPABILITIES = "dataStoreISCapabilities";
	public static final String DATASTORE_IS_PERFORMANCE_DATA = "datastoreISPerformanceData";
	
	// ----------------------------------------------
	// String keys for data store feature properties
	// ----------------------------------------------
	public static final String DATASTORE_FEATURE_LIST = "dataStoreFeatureList";
	/**
	 * The feature list key plus three per-feature keys: group id, feature id and value.
	 */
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
	 * Generic one-word keys, state and visible. The ITEM_NEW, ITEM_MODIFIED and ITEM_DELETED
	 * Integers further down carry the same item wording.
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
	public static final String COLUMN_DISPLAY_NAME = "columnDisplayName";
	public static final String COLUMN_DATA_TYPE = "dataType";
	/**
	 * Column keys are short generic words such as id, length and key. length also equals
	 * XML_MAPPING_ATTRIBUTE_LENGTH, scale equals XML_MAPPING_ATTRIBUTE_SCALE, and description
	 * equals SUBSCRIPTION_DESCRIPTION, so these identifiers address the same entry whenever they
	 * share one map.
	 */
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
	/**
	 * Key for the temporal type. Ints with matching names are COLUMN_TEMPORAL_* further down, from
	 * 0 (not applicable) to 3.
	 */
	public static final String COLUMN_TEMPORAL_TYPE = "temporalType";
	public static final String COLUMN_ALIAS = "columnAlias";
	public static final String COLUMN_SELECTED = "selected";
	public static final String COLUMN_CRITICAL = "critical";
	// extra for source to target column mapping
	public static final String COLUMN_UNICODE = "unicode";
	/**
	 * Source and target encoding keys each come as method, CCSID, name and length. The int groups
	 * COLUMN_ENCODING_*, the byte-length COLUMN_ENCODING_* and COLUMN_MBCS_ENCODING_* further down
	 * share this wording.
	 */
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
	 * fieldName and fieldValue here are also the values of EVENT_DETAILS_FIELD_NAME and
	 * EVENT_DETAILS_FIELD_VALUE, so an entry stored under one pair reads back under the other.
	 */
	public static final String DEBUG_FIELD_VALUE  = "fieldValue";
	public static final String DEBUG_FIELD_LIST = "debugFieldList";
	/**
	 * The value is statisticsFieldList, although the identifier says MAP.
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
	 * The value ruleSchemaName is the same string as RULE_SCHEMA_NAME a few lines down, so within
	 * one map both identifiers address one entry.
	 */
	public static final String RULE_SET_SCHEMA_NAME = "ruleSchemaName";
	public static final String RULE_SET_EXCLUDE_TABLES_LIST = "ruleSetExcludeTablesList";
	public static final String RULE_SET_INCLUDE_TABLES_LIST = "ruleSetIncludeTablesList";
	public static final String RULE_SET_PATTERN_NAME = "ruleSetPatternName";
	public static final String RULE_SET_PATTERN_MATCH_TYPE = "ruleSetPatternMatchType";

	public static final String RULE_SETS_LIST = "ruleSetList";
	public static final String RULE_SETS_SCHEMAS_LIST = "rulesSchemasList";
	public static final String RULE_SETS_TABLES_LIST = "ruleTablesList";

	public static final String RULE_DATABASE_NAME = "ruleDatabase";
	public static final String RULE_SCHEMA_NAME = "ruleSchemaName";	
	public static final String RULE_TABLE_NAME = "ruleTableName";

	public static final String RULE_TABLE_REFRESH_GROUP_ORDER = "ruleTableRefreshGroupOrder";
	public static final String RULE_TABLE_REFRESH_SEQUENCE = "ruleTableRefreshSequence";
	public static final String RULE_TABLE_REPLICATION_STATUS = "ruleTableReplicationStatus";
	/**
	 * Ints with matching rule wording are RULE_DATABASE_PREVIEW_REQUEST (0),
	 * RULE_LOG_PREVIEW_REQUEST (1) and RULE_REFRESH_PREVIEW_REQUEST (2) further down.
	 */
	public static final String RULE_TABLES_REQUEST_TYPE = "ruleTablesRequestType";

	// -----------------------------------------------------
	// Datastore and Model Event Log text Viewer constants
	// -----------------------------------------------------
	public static final String EVENT_LOG_AGENT_TYPE = "eventLogAgentType";
	public static final String EVENT_LOG_DATE = "eventLogDate";
	/**
	 * The value is logID, without the eventLog prefix of its neighbours.
	 */
	public static final String EVENT_LOG_ID = "logID";
	public static final String EVENT_LOG_FLAG = "eventLogFlag";
	public static final String EVENT_LOG_EVENT_ID = "eventLogEventId";
	public static final String EVENT_LOG_INFO = "eventLogInfo";
	public static final String EVENT_LOG_LIST = "eventLogList";
	public static final String EVENT_LOG_MESSAGE_TYPE = "eventLogMessageType";
	public static final String EVENT_LOG_REQUEST_MESSAGE_TYPE = "eventLogRequestMessageType";
	public static final String EVENT_LOG_ORIGINATOR = "eventLogOriginator";
	/**
	 * Number-of-events and starting-row keys. EVENT_LOG_DEFAULT_MESSAGE_COUNT (500) and
	 * EVENT_LOG_TOTAL_MESSAGE_COUNT (10000) further down are int counts with matching names, and
	 * the total is twenty times the default.
	 */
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
	 * The value is eventID with a capital ID, while EVENT_LOG_EVENT_ID above is eventLogEventId.
	 * Case differs between the two, and lookups are case-sensitive.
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
	 * Same strings as DEBUG_FIELD_NAME and DEBUG_FIELD_VALUE, so both pairs reach the same map
	 * entries.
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
	/**
	 * Retry and wait-time keys sit in the JNDI block but carry the jms prefix.
	 */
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

	/**
	 * Threshold value and state keys. Ints named THRESHOLD_* run from 0 (not applicable) to 3
	 * (problem) further down.
	 */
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
	public static final String MAPPING_DEFAULT_VALUE = "defaultValue";	
	/**
	 * The values type and expression are generic. type also equals XML_SCHEMA_ELEMENT_TYPE,
	 * XML_SCHEMA_ATTRIBUTE_TYPE and XML_JMS_TYPE, so these identifiers stay apart only in separate
	 * maps.
	 */
	public static final String MAPPING_TYPE = "type";
	public static final String MAPPING_EXPRESSION = "expression";	
	// for the SCKey List
	public static final String MAPPING_SC_KEY_COLUMN = "SCKeyColumn";
	public static final String MAPPING_SC_KEY_INDEX = "SCKeyIndex";
	public static final String MAPPING_SC_KEY_LIST = "SCKeyList";
	// summarization
	public static final String MAPPING_SUMMARIZATION_TYPE = "summarizationType";
	// for capture recognition
	public static final String MAPPING_CR_METHOD = "crMethod";
	/**
	 * The values are crMethod, crColumn and crUserExit. Bytes with matching names are CR_METHOD_*,
	 * from 1 to 6, further down.
	 */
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
	/**
	 * Replication keys. Bytes with matching names are REPLICATION_FLAG_* and REPLICATION_TAG_*
	 * further down, and the scheduled end types are SCHEDULED_END_VALUE_TYPE_* (0, 1, 2, 4).
	 */
	public static final String REPLICATION_LOG_POSITION = "replicationLogPosition";
	public static final String REPLICATION_SUPPORTS_SPECIFIED_END = "replicationSupportsSpecifiedEnd";
	public static final String REPLICATION_TAG = "replicationTag";
	public static final String REPLICATION_TIME = "replicationTime";
	/**
	 * The value scheduledEndType carries no replication prefix.
	 */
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

	/**
	 * String constants used as keys in the client model.
	 */


    // Statistic Constants
    static final String STATISTIC_CONTEXT_OBJECT_TYPE = "statisticContextObjectType";
    /**
     * Declared without public, but interface fields are implicitly public, static and final, so
     * this block is as visible as the rest.
     */
    static final String STATISTIC_DATA = "statisticData";
    static final String STATISTIC_END_TIME = "statisticEndTime";
    static final String STATISTIC_SAMPLE_COUNT = "statisticSampleCount";
    static final String STATISTIC_SUBSCRIPTION_NAME = "statisticSubscriptionName";
    static final String STATISTIC_TABLE_COLLECTION_ACTION = "statisticTableCollectionAction";
    static final String STATISTIC_TABLE_NAME = "statisticTableName";
    static final String STATISTIC_TABLE_NAMES = "statisticTableNames";
    static final String STATISTIC_TABLE_OWNER = "statisticTableOwner";
    static final String STATISTIC_TABLE_OWNERS = "statisticTableOwners";
    static final String STATISTIC_TABLES = "statisticTables";
    static final String STATISTIC_TABLE_OBJECT = "statisticTableObject";

    // Subscription Constants
    static final String SUBSCRIPTION_LATENCY_ALERTS_ENABLED = "latencyAlertsEnabled";
    /**
     * Latency alert keys carry no subscription prefix in their values: latencyAlertsEnabled,
     * latencyThresholdProblem and latencyThresholdWarning.
     */
    static final String SUBSCRIPTION_LATENCY_THRESHOLD_PROBLEM = "latencyThresholdProblem";
    static final String SUBSCRIPTION_LATENCY_THRESHOLD_WARNING = "latencyThresholdWarning";
    static final String SUBSCRIPTION_LOCK_HISTORY_AGENT_TYPE = "subscriptionLockHistoryAgentType";
    static final String SUBSCRIPTION_LOCK_HISTORY_MAX_NUM_RECORDS = "subscriptionLockHistoryMaxNumRecords";
    static final String SUBSCRIPTION_LOCK_HISTORY_LIST = "subscriptionLockHistoryList";

    static final String SUBSCRIPTION_LOCK_USER = "subscriptionLockUser";
    static final String SUBSCRIPTION_LOCK_USER_SOURCE = "subscriptionLockUserSource";
    static final String SUBSCRIPTION_LOCK_USER_TARGET = "subscriptionLockUserTarget";
    /**
     * Bytes with matching names are SUBSCRIPTION_UNLOCK (0), SUBSCRIPTION_LOCK (1) and
     * SUBSCRIPTION_UNLOCK_FORCED (2) further down.
     */
    static final String SUBSCRIPTION_LOCK_TYPE = "subscriptionLockType";
    static final String SUBSCRIPTION_LOCK_TIMESTAMP = "subscriptionLockTimestamp";
    static final String SUBSCRIPTION_LOCK_COMMENT = "subscriptionLockComment";
    static final String SUBSCRIPTION_LOCK_SOURCE_LIST = "subscriptionLockSourceList";
    static final String SUBSCRIPTION_LOCK_TARGET_LIST = "subscriptionLockTargetList";

    static final String SUBSCRIPTION_LIST = "subscriptionList";
    static final String SUBSCRIPTION_SOURCE_LIST = "sourceList";
    /**
     * The values name, newName and description are short and generic. name also equals
     * XML_MAPPING_ATTRIBUTE_NAME, and description equals COLUMN_DESCRIPTION, so both identifiers
     * address one entry when used in one map.
     */
    static final String SUBSCRIPTION_NAME = "name";
    static final String SUBSCRIPTION_NEW_NAME = "newName";
    static final String SUBSCRIPTION_DESCRIPTION = "description";
    static final String SUBSCRIPTION_SOURCE_ID = "sourceId";
    static final String SUBSCRIPTION_SOURCE_DESCRIPTION = "sourceDescription";
    static final String SUBSCRIPTION_PENDING_SOURCE_ID = "pendingSourceId";
    static final String SUBSCRIPTION_PENDING_SOURCE_DESCRIPTION = "pendingSourceDescription";
    static final String SUBSCRIPTION_OS_PLATFORM_NAME = "osPlatformName";
    static final String SUBSCRIPTION_COMM_PROTOCOL = "commProtocol";
    static final String SUBSCRIPTION_DB_PLATFORM_NAME = "dbPlatformName";
    /**
     * The value version also equals XML_DOCUMENT_VERSION, with the same one-map collision as the
     * generic keys above.
     */
    static final String SUBSCRIPTION_VERSION = "version";
    static final String SUBSCRIPTION_CODEPAGE = "codePage";
    static final String SUBSCRIPTION_GROUP_NAME = "groupName";
    static final String SUBSCRIPTION_DB_ID = "dbId";
    static final String SUBSCRIPTION_DB_USERNAME = "dbUsername";
    static final String SUBSCRIPTION_DB_PASSWORD = "dbPassword";
    static final String SUBSCRIPTION_LOCATION = "location";
    static final String SUBSCRIPTION_DEVICE = "device";
    /**
     * Error handling keys. Bytes with matching wording are SUBSCRIPTION_ERROR_HANDLING_USE_DEFAULT
     * (0), END_ON_ERROR (1) and CONTINUE_ON_ERROR (2) further down.
     */
    static final String SUBSCRIPTION_SUPPORT_ERROR_HANDLING = "supportErrorHandling";
    static final String SUBSCRIPTION_SUPPORT_DDL_REPLICATION = "supportDDLReplication";
    static final String SUBSCRIPTION_ERROR_HANDLING_FOR_MIRROR = "errorHandlingForMirror";
    static final String SUBSCRIPTION_ERROR_HANDLING_FOR_REFRESH = "errorHandlingForRefresh";

    /**
     * Keys naming length limits. They are distinct from SOURCE_ID_MAX_LEN, a fixed int of 8
     * declared further down.
     */
    static final String SUBSCRIPTION_ID_MAX_LENGTH = "subscriptionIdMaxLength";
    static final String SUBSCRIPTION_NAME_MAX_LENGTH = "subscriptionNameMaxLength";

    static final String SUBSCRIPTION_NET_ID = "netId";
    static final String SUBSCRIPTION_DB_PATH = "dbPath";
    static final String SUBSCRIPTION_SUPPORT_PERSISTENCY = "supportPersistency";
    static final String SUBSCRIPTION_PERSISTENCY = "subscriptionPersistency";
    static final String SUBSCRIPTION_PORT = "port";
    static final String SUBSCRIPTION_SOURCE_LOCATION = "sourceLocation";
    static final String SUBSCRIPTION_SOURCE_PORT = "sourcePort";
    static final String SUBSCRIPTION_SOURCE_SUPPORTS_PROPAGATION = "sourceSupportsPropagation";
    static final String SUBSCRIPTION_RELATED_SUBSCRIPTION = "relatedSubscription";
    static final String SUBSCRIPTION_SOURCE_HANDLE = "sourceHandle";
    static final String SUBSCRIPTION_ACTIVITY = "activity";
    static final String SUBSCRIPTION_SOURCE_DB_TYPE = "sourceDbType";
    /**
     * The values are status, statusList, isState and isStatus. The ints with matching names are
     * the SUBSCRIPTION_STATE_* group and the two SUBSCRIPTION_STATUS_* groups further down.
     */
    static final String SUBSCRIPTION_STATUS = "status";
    static final String SUBSCRIPTION_STATUS_LIST = "statusList";
    static final String SUBSCRIPTION_IS_STATE = "isState";
    static final String SUBSCRIPTION_IS_STATUS = "isStatus";
    static final String SUBSCRIPTION_TARGET_IS_DATASTAGE_ONLY = "targetIsDatastageOnly";
    static final String SUBSCRIPTION_TARGET_IS_TSES = "targetIsTSES";
    /**
     * Object level keys, one for each side. DEFAULT_DATASTORE_OBJECT_LEVEL further down is the int
     * 2.
     */
    static final String SUBSCRIPTION_SOURCE_OBJECT_LEVEL = "sourceObjectLevel";
    static final String SUBSCRIPTION_TARGET_OBJECT_LEVEL = "targetObjectLevel";
    static final String SUBSCRIPTION_IS_PARTIAL = "isPartial";
    static final String SUBSCRIPTION_PARTIAL_TABLE_MAPPINGS = "partialTableMappings";
    static final String SUBSCRIPTION_PARTIAL_RULE_SETS = "partialRuleSets";
    static final String SUBSCRIPTION_TRANSFERABLE_WORK = "transferableWork";
    static final String SUBSCRIPTION_MINIMIZE_NETWORK_LOAD = "minimizeNetworkLoad";
    static final String SUBSCRIPTION_SUPPORT_MINIMIZE_NETWORK_LOAD = "supportMinimizeNetworkLoad";
    static final String SUBSCRIPTION_TEMPORAL_TABLES_HANDLE_TYPE = "temporalTablesHandleType";
    static final String SUBSCRIPTION_SOURCE_AGENT_TEMPORAL_TABLES_SUPPORTED = "sourceAgentSupportsTemporalTables";
    static final String SUBSCRIPTION_TARGET_AGENT_TEMPORAL_TABLES_SUPPORTED = "targetAgentSupportsTemporalTables";
    static final String SUBSCRIPTION_SOURCE_DB_TEMPORAL_TABLES_SUPPORTED = "sourceDbSupportsTemporalTables";
    static final String SUBSCRIPTION_TARGET_DB_TEMPORAL_TABLES_SUPPORTED = "targetDbSupportsTemporalTables";
    static final String SUBSCRIPTION_SUPPORT_TRANSFERABLE_WORK = "supportTransferableWork";
    /**
     * MBCS state key. The bytes SUBSCRIPTION_MBCS_STATE_*, from 0 to 2, further down share the
     * name.
     */
    static final String SUBSCRIPTION_MBCS_STATE = "mbcsState";
    static final String SUBSCRIPTION_SCHEDULED_END_TIMESTAMP = "scheduledEndTimestamp";
    static final String SUBSCRIPTION_SCHEDULED_END_LOG_POSITION = "scheduledEndLogPosition";
    static final String SUBSCRIPTION_TABLES_REFRESH_ORDER_LIST = "tableRefreshOrderList";
    /**
     * The value availabilityFlag does not repeat the identifier's SUPPORT wording. The bytes
     * SUBSCRIPTION_AVAILABILITY_*, from 0 to 3, further down share the availability name.
     */
    static final String SUBSCRIPTION_SUPPORT_AVAILABILITY_PROPERTIES = "availabilityFlag";
    static final String SUBSCRIPTION_AVAILABILITY_SOURCE_IDENTIFIER = "availabilitySourceIdentifier";

    static final String DEBUG_INFO_AVAILABLE = "debugInfoAvailable";

    /**
     * The values errorCount and warningCount carry no event prefix. The four keys after them split
     * the counts into source and target.
     */
    static final String EVENT_ERROR_COUNT = "errorCount";
    static final String EVENT_WARNING_COUNT = "warningCount";
    static final String SUBSCRIPTION_SOURCE_ERROR_COUNT = "sourceErrorCount";
    static final String SUBSCRIPTION_SOURCE_WARNING_COUNT = "sourceWarningCount";
    static final String SUBSCRIPTION_TARGET_ERROR_COUNT = "targetErrorCount";
    static final String SUBSCRIPTION_TARGET_WARNING_COUNT = "targetWarningCount";

    static final String SUBSCRIPTION_LOG_NAME = "logName";
    static final String SUBSCRIPTION_TARGET_LIST = "targetList";
    static final String SUBSCRIPTION_TARGET_SOURCE_DESCRIPTION = "targetSourceDescription";
    static final String SUBSCRIPTION_TARGET_REF_ERR_TERM_FLAG = "targetRefErrTermFlag";
    static final String SUBSCRIPTION_TARGET_SERIAL_NUM = "targetSerialNum";
    static final String SUBSCRIPTION_TARGET_OS_PLATFORM_NAME = "targetOsPlatformName";
    static final String SUBSCRIPTION_TARGET_HANDLE = "targetHandle";
    static final String SUBSCRIPTION_TARGET_DB_TYPE = "targetDbType";
    static final String SUBSCRIPTION_PROJECT_NAME = "projectName";

    /**
     * Separate source and target list keys plus a role key. Ints with matching names are
     * SYSTEM_PARAMETER_SOURCE_ROLE (0) and SYSTEM_PARAMETER_TARGET_ROLE (1) further down.
     */
    static final String SYSTEM_PARAMETER_SOURCE_LIST = "systemParameterSourceList";
    static final String SYSTEM_PARAMETER_TARGET_LIST = "systemParameterTargetList";
    static final String SYSTEM_PARAMETER_KEY = "systemParameterKey";
    static final String SYSTEM_PARAMETER_VALUE = "systemParameterValue";
    static final String SYSTEM_PARAMETER_PERMISSIONS = "systemParameterPermissions";
    static final String SYSTEM_PARAMETER_LIST = "systemParameterList";
    static final String SYSTEM_PARAMETER_ROLE = "systemParameterRole";

    static final String TABLE_MAPPING_LIST = "tableMappingList";
    static final String XML_MAPPING_LIST = "xmlMappingList";

    static final String TABLE_PRIMARY_KEY_INDEX = "tablePrimaryKeyIndex";
    static final String TABLE_UNIQUE_INDEX = "tableUniqueIndex";
    static final String TABLE_INDEX_COLUMN_NAME = "tableIndexColumnName";
    static final String TABLE_INDEX_COLUMN_SORT = "tableIndexColumnSort";
    static final String TABLE_INDEX_COLUMN_LIST = "tableIndexColumnList";

    /**
     * The bookmark values are bookmarkList, bookmarkJournal, bookmark, bookmarkDatabase and
     * bookmarkPlatform. The DATABASE_ID identifier maps to the value bookmarkDatabase, without Id.
     */
    static final String SUBSCRIPTION_BOOKMARK_LIST = "bookmarkList";
    static final String SUBSCRIPTION_BOOKMARK_JOURNAL = "bookmarkJournal";
    static final String SUBSCRIPTION_BOOKMARK = "bookmark";
    static final String SUBSCRIPTION_BOOKMARK_DATABASE_ID = "bookmarkDatabase";
    static final String SUBSCRIPTION_BOOKMARK_PLATFORM_NAME = "bookmarkPlatform";

    static final String TABLE_MAPPING_SOURCE_ID = "mappingSourceId";
    static final String TABLE_MAPPING_SOURCE_HANDLE = "mappingSourceHandle";
    static final String TABLE_MAPPING_TARGET_HANDLE = "mappingTargetHandle";
    /**
     * The values journalName, journalPath, lastRefresh and lastTransaction drop the mapping prefix
     * that the three keys above keep.
     */
    static final String TABLE_MAPPING_JOURNAL_NAME = "journalName";
    static final String TABLE_MAPPING_JOURNAL_PATH = "journalPath";
    static final String TABLE_MAPPING_LAST_REFRESH = "lastRefresh";
    static final String TABLE_MAPPING_LAST_TRANSACTION = "lastTransaction";

    static final String TABLE_MAPPING_MEMBER_SELECTION = "memberSelection";
    static final String TABLE_MAPPING_MEMBER_SELECTION_LIST = "memberSelectionList";
    static final String TABLE_MAPPING_MULTI_MEMBER = "multiMember";
    /**
     * Partition refresh keys: an enable key, source, plain and target SQL keys, and a verify key,
     * listed alphabetically by identifier.
     */
    static final String TABLE_MAPPING_PARTITION_REFRESH_ENABLE_SQL = "partitionRefreshEnableSQL";
    static final String TABLE_MAPPING_PARTITION_REFRESH_SOURCE_SQL = "partitionRefreshSourceSQL";
    static final String TABLE_MAPPING_PARTITION_REFRESH_SQL = "partitionRefreshSQL";
    static final String TABLE_MAPPING_PARTITION_REFRESH_SQL_VERIFY = "partitionRefreshSQLVerify";
    static final String TABLE_MAPPING_PARTITION_REFRESH_TARGET_SQL = "partitionRefreshTargetSQL";

    static final String TABLE_MAPPING_PRIMARY_KEY_UPDATE = "primaryKeyUpdate";
    static final String TABLE_MAPPING_PUBLISHED_DATABASE = "publishedDatabase";
    static final String TABLE_MAPPING_PUBLISHED_USER = "publishedUser";
    static final String TABLE_MAPPING_PUBLISHED_TABLE_NAME = "publishedTableName";
    static final String TABLE_MAPPING_RECURSIVE_PREVENTION = "recursivePrevention";
    static final String TABLE_MAPPING_REDESCRIBE = "redescribe";
    /**
     * Replication method and status keys. The ints REPLICATION_METHOD_* and REPLICATION_STATUS_*
     * further down share these names.
     */
    static final String TABLE_MAPPING_REPLICATION_METHOD = "replicationMethod";
    static final String TABLE_MAPPING_REPLICATION_STATUS = "replicationStatus";
    static final String TABLE_MAPPING_ROW_SELECTION_EXPRESSION = "rowSelectionExpression";
    /**
     * Row selection type key. Ints with matching names are ROW_SELECTION_NONE (0),
     * ROW_SELECTION_SELECT (1) and ROW_SELECTION_OMIT (2) further down.
     */
    static final String TABLE_MAPPING_ROW_SELECTION_TYPE = "rowSelectionType";
    static final String TABLE_MAPPING_RRN_UPDATE = "rrnUpdate";
    static final String TABLE_MAPPING_SOURCE_DATABASE = "sourceDatabase";

    /**
     * The values refreshGroupOrder and refreshSequence drop the source prefix.
     * RULE_TABLE_REFRESH_GROUP_ORDER and RULE_TABLE_REFRESH_SEQUENCE above are different strings.
     */
    static final String TABLE_MAPPING_SOURCE_REFRESH_GROUP_ORDER = "refreshGroupOrder";
    static final String TABLE_MAPPING_SOURCE_REFRESH_SEQUENCE = "refreshSequence";
    static final String TABLE_MAPPING_SOURCE_TABLE_NAME = "sourceTableName";
    static final String TABLE_MAPPING_SOURCE_USER = "sourceUser";

    static final String TABLE_MAPPING_UNICODE_HANDLING_SUPPORTED = "unicodeHandlingSupported";
    static final String TABLE_MAPPING_MBCS_HANDLING_SUPPORTED = "mbcsHandlingSupported";
    static final String TABLE_MAPPING_SOURCE_ENCODINGS_LIST = "sourceEncodingsList";

    static final String TABLE_MAPPING_TARGET_ID = "targetId";

    /**
     * The value is assignType. ASSIGNMENT_ASSIGN_TYPE above is assignmentAssignType, a different
     * key. The int ASSIGNMENT_TYPE_* codes run from 0 to 9 further down.
     */
    static final String TABLE_MAPPING_ASSIGN_TYPE = "assignType";
    static final String TABLE_MAPPING_INDEX_COLUMNS = "indexColumns";
    static final String TABLE_MAPPING_INDEX_LIBRARY = "indexLibrary";
    static final String TABLE_MAPPING_INDEX_MODE = "indexMode";
    static final String TABLE_MAPPING_INDEX_NAME = "indexName";
    /**
     * The value indexAutoSelect reverses the identifier's word order.
     */
    static final String TABLE_MAPPING_AUTO_SELECT_INDEX = "indexAutoSelect";
    static final String TABLE_MAPPING_INDEX_LIST = "indexList";

    /**
     * The keys named isAssigned, one per assignment target, are followed by noAssign.
     */
    static final String TABLE_MAPPING_IS_ASSIGNED_TO_DIRECT_CONNECT = "isAssignedDirectConnect";
    static final String TABLE_MAPPING_IS_ASSIGNED_TO_FLAT_FILE = "isAssignedFlatFile";
    static final String TABLE_MAPPING_IS_ASSIGNED_TO_HADOOP_LOCAL_HDFS = "isAssignedHadoop";
    static final String TABLE_MAPPING_IS_ASSIGNED_TO_HADOOP_WEB_HDFS = "isAssignedHadoopWebHDFS";
    static final String TABLE_MAPPING_IS_ASSIGNED_TO_CLOUDANT = "isAssignedCloudant";
    static final String TABLE_MAPPING_IS_ASSIGNED_TO_TARGET_TABLE = "isAssignedTableMapping";
    static final String TABLE_MAPPING_IS_ASSIGNED_TO_XML = "isAssignedXml";
    static final String TABLE_MAPPING_NO_ASSIGN = "noAssign";

    static final String TABLE_MAPPING_PROPERTY_MAP = "propertyMap";
    static final String TABLE_MAPPING_PUBLISHED_FILE_FORMAT = "publishedFileFormat";
    static final String TABLE_MAPPING_PUBLISHED_FILE_LIST = "publishedFileList";
    static final String TABLE_MAPPING_PUBLISHED_FILE_TEXT = "publishedFileText";
    static final String TABLE_MAPPING_MEMBER_IDENTIFIERS = "memberIdentifiers";
    static final String TABLE_MAPPING_MEMBER_IDENTIFIER_NAME = "memberIdentifierName";

    static final String TABLE_MAPPING_MEMBER_IDENTIFIER_EXPRESSION = "memberIdentifierExpression";

    static final String TABLE_MAPPING_ROW_IDENTIFIER = "rowIdentifier";

    static final String TABLE_MAPPING_SUGGESTED_KEY_COLUMN_NAME = "suggestedKeyColumnName";
    /**
     * The value scKeyColumns has the same wording as ASSIGNMENT_SC_KEY_COLUMNS's value
     * assignmentScKeyColumns, minus the prefix, but the two are separate keys.
     */
    static final String TABLE_MAPPING_SUMMARIZATION_CONSOLIDATION_KEY_COLUMNS = "scKeyColumns";
    static final String TABLE_MAPPING_SUGGESTED_KEY_INDEX = "suggestedKeyIndex";
    static final String TABLE_MAPPING_SUGGESTED_KEY_LIST = "suggestedKeyList";

    static final String TABLE_MAPPING_TARGET_DATABASE = "targetDatabase";
    static final String TABLE_MAPPING_TARGET_MEMBER = "targetMember";
    static final String TABLE_MAPPING_TARGET_TABLE_NAME = "targetTableName";
    static final String TABLE_MAPPING_TARGET_USER = "targetUser";

    static final String TABLE_MAPPING_ENABLE_TRUNCATE_REFRESH_SQL = "enableTruncateRefreshSQL";
    static final String TABLE_MAPPING_TRUNCATE_REFRESH_SQL_STATEMENTS = "truncateRefreshSQLStatements";
    static final String TABLE_MAPPING_SOURCE_TABLE_ALIAS_LIST = "sourceTableAliasList";

    /**
     * The values are structureChanges, onStructureChangeError and onDMLChangeError. Bytes with
     * matching names further down are AVAILABILITY_STRUCTURE_* (1 to 4),
     * AVAILABILITY_ON_STRUCTURE_CHANGE_ERROR_* (0 to 2) and AVAILABILITY_ON_DML_CHANGE_ERROR_* (0
     * to 2).
     */
    static final String TABLE_MAPPING_AVAILABILITY_STRUCTURE_CHANGES = "structureChanges";
    static final String TABLE_MAPPING_AVAILABILITY_ON_STRUCTURE_CHANGE_ERROR = "onStructureChangeError";
    static final String TABLE_MAPPING_AVAILABILITY_ON_DML_CHANGE_ERROR = "onDMLChangeError";

    static final String TABLE_MAPPING_SOURCE_COLUMN_LIST = "sourceColumnList";
    static final String TABLE_MAPPING_PUBLISHED_COLUMN_LIST = "publishedColumnList";
    static final String TABLE_MAPPING_TARGET_COLUMN_LIST = "targetColumnList";
    static final String TABLE_MAPPING_COLUMN_MAPPING_LIST = "columnMappingList";
    static final String TABLE_MAPPING_DERIVED_COLUMN_LIST = "derivedColumnList";
    /**
     * The value is targetTablePropertiesList. By name, SOURCETABLE_PROPERTIES_LIST above is its
     * source counterpart.
     */
    static final String TARGETTABLE_PROPERTIES_LIST = "targetTablePropertiesList";
    static final String TABLE_MAPPING_TARGET_ENCODINGS_LIST = "targetEncodingsList";
    /**
     * The MBCS65 suffix is kept in both values and is part of each string.
     */
    static final String TABLE_MAPPING_SOURCE_ENCODING_MBCS_65 = "sourceEncodingMBCS65";
    static final String TABLE_MAPPING_TARGET_ENCODING_MBCS_65 = "targetEncodingMBCS65";
    static final String TABLE_MAPPING_SOURCE_TABLE_TYPE = "sourceTableType";
    static final String TABLE_MAPPING_TARGET_TABLE_TYPE = "targetTableType";
    static final String TABLE_MAPPING_KAFKA_TARGET_KEY_COLUMN_LIST = "kafkaKeyColumnList";

    static final String TABLE_STATISTICS_RUNNING = "statisticsRunning";

    /**
     * Upgrade keys. NOTIFY_UPGRADE_SUBSCRIPTIONS_COMPLETE and NOTIFY_TRANSFER_BOOKMARKS_COMPLETE
     * above are message names with matching wording.
     */
    static final String UPGRADE_BOOKMARK = "upgradeBookmark";
    static final String UPGRADE_BOOKMARK_TRANSFER_LOG = "bookmarkTransferLog";
    static final String UPGRADE_BOOKMARK_TRANSFER_TIMESTAMP = "bookmarkTransferTimestamp";
    static final String UPGRADE_LOG = "upgradeLog";
    /**
     * The value upgradelogTimestamp has a lowercase l, unlike upgradeLog on the line above, and
     * lookups are case-sensitive.
     */
    static final String UPGRADE_LOG_TIMESTAMP = "upgradelogTimestamp";
    static final String UPGRADE_NEW_SOURCE = "upgradeNewSource";
    static final String UPGRADE_NEW_SUBSCRIPTION_NAME = "upgradeNewSubscriptionName";
    static final String UPGRADE_NEW_TARGET = "upgradeNewTarget";
    static final String UPGRADE_SOURCE = "upgradeSource";
    static final String UPGRADE_SUBSCRIPTION = "upgradeSubscription";
    static final String UPGRADE_SUBSCRIPTION_NAME = "upgradeSubscriptionName";
    static final String UPGRADE_SUMMARY = "upgradeSummary";
    static final String UPGRADE_SUMMARY_TIMESTAMP = "upgradeSummaryTimestamp";
    static final String UPGRADE_TARGET = "upgradeTarget";
    static final String UPGRADE_TYPE = "upgradeType";

    static final String USER_EXIT_ENTRY_POINT_STATE = "userExitEntryPointState";
    static final String USER_EXIT_STANDARD_CLEAR = "userExitStandardClear";
    static final String USER_EXIT_STANDARD_DELETE = "userExitStandardDelete";
    static final String USER_EXIT_STANDARD_INSERT = "userExitStandardInsert";
    static final String USER_EXIT_STANDARD_UPDATE = "userExitStandardUpdate";
    static final String USER_EXIT_RETRIEVE_CURRENT_VALUE = "userExitRetrieveCurrentValue";
    /**
     * Function type key. The USER_EXIT_*_FUNCTION_TYPE ints, from 0 to 5, further down share the
     * name.
     */
    static final String USER_EXIT_FUNCTION_TYPE = "userExitFunctionType";
    static final String USER_EXIT_FUNCTION_PARAMETER = "userExitFunctionParameter";
    static final String USER_EXIT_FUNCTION_PATH = "userExitFunctionPath";

	/**
	 * Constant names and values used across the client model: user exit function names,
	 * XML document, mapping and schema tags, JMS and connection settings, and assorted
	 * enumeration-style codes.
	 */

	/*
	 * Various String Constants
	 */
	
	/** <code>userExitFunctionsEntryPoint</code> */
	public static final String USER_EXIT_FUNCTIONS_ENTRY_POINT = "userExitFunctionsEntryPoint";	
	
	/** <code>userExitFunctionsEntryPointList</code> */
	public static final String USER_EXIT_FUNCTIONS_ENTRY_POINT_LIST = "userExitFunctionsEntryPointList";	
	
	/** <code>userExitFunctionsName</code> */
	public static final String USER_EXIT_FUNCTIONS_NAME = "userExitFunctionsName";	
	
	/** <code>userExitUpdateTableImage</code> */
	public static final String USER_EXIT_UPDATE_TABLE_IMAGE = "userExitUpdateTableImage";	
	
	/** <code>userExitKeyTableImage</code> */
	public static final String USER_EXIT_KEY_TABLE_IMAGE = "userExitKeyTableImage";	
	
	/** <code>userExitJournalTableImage</code> */
	public static final String USER_EXIT_JOURNAL_TABLE_IMAGE = "userExitJournalTableImage";	
	
	/** <code>userExitBeforeTableImage</code> */
	public static final String USER_EXIT_BEFORE_TABLE_IMAGE = "userExitBeforeTableImage";	
	
	/** <code>userExitLogChangedInsert</code> */
	public static final String USER_EXIT_LOG_CHANGED_INSERT = "userExitLogChangedInsert";	
	
	/** <code>userExitLogChangedUpdate</code> */
	public static final String USER_EXIT_LOG_CHANGED_UPDATE = "userExitLogChangedUpdate";	
	
	/** <code>userExitLogChangedDelete</code> */
	public static final String USER_EXIT_LOG_CHANGED_DELETE = "userExitLogChangedDelete";	
	
	/** <code>userExitBeforeClearFunction</code> */
	public static final String USER_EXIT_BEFORE_CLEAR_FUNCTION = "userExitBeforeClearFunction";
	
	/** <code>userExitAfterClearFunction</code> */
	public static final String USER_EXIT_AFTER_CLEAR_FUNCTION = "userExitAfterClearFunction";
	
	/** <code>userExitBeforeDeleteFunction</code> */
	public static final String USER_EXIT_BEFORE_DELETE_FUNCTION = "userExitBeforeDeleteFunction";
	
	/** <code>userExitAfterDeleteFunction</code> */
	public static final String USER_EXIT_AFTER_DELETE_FUNCTION = "userExitAfterDeleteFunction";
	
	/** <code>userExitBeforeInsertFunction</code> */
	public static final String USER_EXIT_BEFORE_INSERT_FUNCTION = "userExitBeforeInsertFunction";
	
	/** <code>userExitAfterInsertFunction</code> */
	public static final String USER_EXIT_AFTER_INSERT_FUNCTION = "userExitAfterInsertFunction";
	
	/** <code>userExitBeforeUpdateFunction</code> */
	public static final String USER_EXIT_BEFORE_UPDATE_FUNCTION = "userExitBeforeUpdateFunction";
	
	/** <code>userExitAfterUpdateFunction</code> */
	public static final String USER_EXIT_AFTER_UPDATE_FUNCTION = "userExitAfterUpdateFunction";
	
	/** <code>userExitBeforeRefreshFunction</code> */
	public static final String USER_EXIT_BEFORE_REFRESH_FUNCTION = "userExitBeforeRefreshFunction";
	
	/** <code>userExitAfterRefreshFunction</code> */
	public static final String USER_EXIT_AFTER_REFRESH_FUNCTION = "userExitAfterRefreshFunction";
	
	/** <code>userExitBeforeStartupFunction</code> */
	public static final String USER_EXIT_BEFORE_STARTUP_FUNCTION = "userExitBeforeStartupFunction";
	
	/** <code>userExitAfterStartupFunction</code> */
	public static final String USER_EXIT_AFTER_STARTUP_FUNCTION = "userExitAfterStartupFunction";
	
	/** <code>userExitList</code> */
	public static final String USER_EXIT_LIST = "userExitList";	
	
	/** <code>userExitOperation</code> */
	public static final String USER_EXIT_OPERATION = "userExitOperation";	
	
	/** <code>userExitSQLType</code> */
	public static final String USER_EXIT_SQL_TYPE = "userExitSQLType";	
	
	/** <code>userExitSQLStatement</code> */
	public static final String USER_EXIT_SQL_STATEMENT = "userExitSQLStatement";	
	
	
	/** <code>xmlDocumentDefinition</code> */
	public static final String XML_DOCUMENT_DEFINITION = "xmlDocumentDefinition";	
	
	/** <code>xmlFileName</code> */
	public static final String XML_FILE_NAME = "xmlFileName";	
	
	/** <code>xmlMessageContent</code> */
	public static final String XML_MESSAGE_CONTENT = "xmlMessageContent";
	
	/** <code>xmlMessageName</code> */
	public static final String XML_MESSAGE_NAME = "xmlMessageName";
	
	/** <code>publishedName</code> */
	public static final String XML_ELEMENT_PUBLISHED_NAME = "publishedName";
	
	/** <code>xmlExpression</code> */
	public static final String XML_EXPRESSION = "xmlExpression";
	
	/** <code>xmlTargetNodePath</code> */
	public static final String XML_TARGET_NODE_PATH = "xmlTargetNodePath";
	
	/** <code>sqlExpression</code> */
	public static final String SQL_EXPRESSION = "sqlExpression";
	
	
	/** <code>xmlMessageMappingModel</code> */
	public static final String XML_MESSAGE_MAPPING_MODEL = "xmlMessageMappingModel";
	
	/** <code>xmlOtherTableAutoSQL</code> */
	public static final String XML_OTHER_TABLE_AUTO_SQL = "xmlOtherTableAutoSQL";
	
	/** <code>xmlOtherTableParentNode</code> */
	public static final String XML_OTHER_TABLE_PARENT_NODE = "xmlOtherTableParentNode";
	
	/** <code>xmlOtherTableParentPath</code> */
	public static final String XML_OTHER_TABLE_PARENT_PATH = "xmlOtherTableParentPath";
	
	/** <code>xmlOtherTableSELECTColumn</code> */
	public static final String XML_OTHER_TABLE_SELECT_COLUMN = "xmlOtherTableSELECTColumn";
	
	/** <code>xmlOtherTableSELECTExpression</code> */
	public static final String XML_OTHER_TABLE_SELECT_EXPRESSION = "xmlOtherTableSELECTExpression";
	
	/** <code>xmlOtherTableSELECTClauseObject</code> */
	public static final String XML_OTHER_TABLE_SELECT_CLAUSE_OBJECT = "xmlOtherTableSELECTClauseObject";
	
	/** <code>xmlOtherTableWHEREClauseObject</code> */
	public static final String XML_OTHER_TABLE_WHERE_CLAUSE_OBJECT = "xmlOtherTableWHEREClauseObject";
	
	/** <code>xmlOtherTableWHEREClauseDetectMissingRecord</code> */
	public static final String XML_OTHER_TABLE_WHERE_CLAUSE_DETECT_MISSING_RECORD = "xmlOtherTableWHEREClauseDetectMissingRecord";
	
	/** <code>xmlOtherTableJDBCTableObject</code> */
	public static final String XML_OTHER_TABLE_JDBC_TABLE_OBJECT = "xmlOtherTableJDBCTableObject";
	
	/** <code>xmlOtherTableWHEREClauseColumn</code> */
	public static final String XML_OTHER_TABLE_WHERE_CLAUSE_COLUMN = "xmlOtherTableWHEREClauseColumn";
	
	/** <code>xmlOtherTableWHEREClauseOperator</code> */
	public static final String XML_OTHER_TABLE_WHERE_CLAUSE_OPERATOR = "xmlOtherTableWHEREClauseOperator";
	
	/** <code>xmlOtherTableWHEREClauseType</code> */
	public static final String XML_OTHER_TABLE_WHERE_CLAUSE_TYPE = "xmlOtherTableWHEREClauseType";
	
	/** <code>xmlOtherTableWHEREClauseValue</code> */
	public static final String XML_OTHER_TABLE_WHERE_CLAUSE_VALUE = "xmlOtherTableWHEREClauseValue";
	
	/** <code>xmlOtherTableColumnList</code> */
	public static final String XML_OTHER_TABLE_COLUMN_LIST = "xmlOtherTableColumnList";
	
	/** <code>xmlOtherTableGROUPBYClauseObject</code> */
	public static final String XML_OTHER_TABLE_GROUP_BY_CLAUSE_OBJECT = "xmlOtherTableGROUPBYClauseObject";
	
	/** <code>xmlOtherTableORDERBYClauseObject</code> */
	public static final String XML_OTHER_TABLE_ORDER_BY_CLAUSE_OBJECT = "xmlOtherTableORDERBYClauseObject";
	
	/** <code>xmlOtherTableORDERBYAscending</code> */
	public static final String XML_OTHER_TABLE_ORDER_BY_ASCENDING = "xmlOtherTableORDERBYAscending";
	
	/** <code>xmlOtherTableORDERBYDescending</code> */
	public static final String XML_OTHER_TABLE_ORDER_BY_DESCENDING = "xmlOtherTableORDERBYDescending";
	
	/** <code>xmlOtherTableORDERBYColumn</code> */
	public static final String XML_OTHER_TABLE_ORDER_BY_COLUMN = "xmlOtherTableORDERBYColumn";
	
	/** <code>xmlOtherTableTableMappingObject</code> */
	public static final String XML_OTHER_TABLE_TABLE_MAPPING_OBJECT = "xmlOtherTableTableMappingObject";
	
	
	/** <code>UTF-8</code> */
	public static final String UTF8_CHARSET = "UTF-8";
	
	/** <code>*.xsd;*.xtrans;*.xml</code> */
	public static final String ALL_FILES_FILTER_EXTS           = "*.xsd;*.xtrans;*.xml";
	
	/** <code>*.xsd</code> */
	public static final String SCHEMA_FILTER_EXTS              = "*.xsd";
	
	/** <code>*.xtrans</code> */
	public static final String TRANSFORM_FILTER_EXTS           = "*.xtrans";
	
	/** <code>*.xml</code> */
	public static final String XML_FILTER_EXTS                 = "*.xml";
	
	/** <code>.xsd</code> */
	public static final String SCHEMA_FILE_NAME_SUFFIX 		   = ".xsd";
	
	/** <code>.xtrans</code> */
	public static final String TRANSFORM_FILE_SUFFIX 		   = ".xtrans";
	
	/** <code>.xml</code> */
	public static final String XML_FILE_NAME_SUFFIX            = ".xml";	
	
	/** <code>*.csv</code> */
	public static final String EXPORT_FILTER_CSV                 = "*.csv";
	
	/** <code>.csv</code> */
	public static final String EXPORT_FILTER_SUFFIX_CSV 		   = ".csv";

	
	/** <code>sxt:document</code> */
	public static final String XML_TAG_DEFINITION_DOCUMENT     = "sxt:document";

	/** <code>sxtdb:reader</code> */
	public static final String XML_TAG_DEFINITION_READER       = "sxtdb:reader";

	/** <code>sxtxml:writer</code> */
	public static final String XML_TAG_DEFINITION_WRITER       = "sxtxml:writer";

	/** <code>sxt:element</code> */
	public static final String XML_TAG_MAPPING_ELEMENT                  = "sxt:element";

	/** <code>sxt:attribute</code> */
	public static final String XML_TAG_MAPPING_ATTRIBUTE                = "sxt:attribute";

	/** <code>sxtdb:query</code> */
	public static final String XML_TAG_DEFINITION_QUERY        = "sxtdb:query";
	
	/** <code>sxtdb:tstree</code> */
	public static final String XML_TAG_DEFINITION_SOURCE_TABLE = "sxtdb:tstree";
	

	/** <code>xsd:schema</code> */
	public static final String XML_TAG_DEFINITION_SCHEMA                  = "xsd:schema";

	/** <code>xsd:complexType</code> */
	public static final String XML_TAG_DEFINITION_SCHEMA_COMPLEX_TYPE    = "xsd:complexType";

	/** <code>xsd:sequence</code> */
	public static final String XML_TAG_DEFINITION_SCHEMA_SEQUENCE        = "xsd:sequence";

	/** <code>xsd:element</code> */
	public static final String XML_TAG_DEFINITION_SCHEMA_ELEMENT         = "xsd:element";

	/** <code>xsd:attribute</code> */
	public static final String XML_TAG_DEFINITION_SCHEMA_ATTRIBUTE       = "xsd:attribute";

	/** <code>TableNode</code> */
	public static final String XML_TAG_TABLE_NODE              = "TableNode";

	/** <code>FieldNode</code> */	
	public static final String XML_TAG_FIELD_NODE              = "FieldNode";

	/** <code>BeforeImage</code> */	
	public static final String XML_TAG_BEFORE_IMAGE            = "BeforeImage";

	/** <code>AfterImage</code> */	
	public static final String XML_TAG_AFTER_IMAGE             = "AfterImage";
	

	/** <code>sxtdb:querytree</code> */	
	public static final String XML_TAG_DEFINITION_QUERY_TREE     = "sxtdb:querytree";
	
	/** <code>sxtdb:journaltree</code> */	
	public static final String XML_TAG_DEFINITION_JOURNAL_FIELDS = "sxtdb:journaltree";

	/** <code>sxtjms:header</code> */	
	public static final String XML_TAG_DEFINITION_JMS_HEADER     = "sxtjms:header";

	/** <code>sxt:setting</code> */	
	public static final String XML_TAG_DEFINITION_SETTING        = "sxt:setting";

	/** <code>tag</code> */	
	public static final String XML_TAG                         = "tag";

	/** <code>output</code> */	
	public static final String XML_OUTPUT                      = "output";


	/** <code>xmlns</code> */	
	public static final String XML_NS                          = "xmlns";

	/** <code>xmlns:xsd</code> */	
	public static final String XML_NS_XSD                      = "xmlns:xsd";

	/** <code>xmlns:sxt</code> */	
	public static final String XML_NS_SXT                      = "xmlns:sxt";

	/** <code>xmlns:sxtdb</code> */	
	public static final String XML_NS_SXTDB                    = "xmlns:sxtdb";

	/** <code>xmlns:sxtxml</code> */	
	public static final String XML_NS_SXTXML                   = "xmlns:sxtxml";

	/** <code>xmlns:sxtjms</code> */	
	public static final String XML_NS_SXTJMS                   = "xmlns:sxtjms";


	/** <code>Name</code> */	
	public static final String XML_NAME                        = "Name";

	/** <code>originalName</code> */	
	public static final String XML_ORIGINAL_NAME               = "originalName";

	/** <code>Value</code> */	
	public static final String XML_VALUE                       = "Value";


	/** <code>Database</code> */	
	public static final String XML_DATABASE                    = "Database";

	/** <code>JournalControl</code> */	
	public static final String XML_JOURNAL_CONTROL             = "JournalControl";

	/** <code>OtherTables</code> */	
	public static final String XML_OTHER_TABLES                = "OtherTables";


	/** <code>encoding</code> */	
	public static final String XML_DOCUMENT_ENCODING           = "encoding";

	/** <code>update-mode</code> */	
	public static final String XML_DOCUMENT_UPDATE_MODE        = "update-mode";

	/** <code>version</code> */	
	public static final String XML_DOCUMENT_VERSION            = "version";

	/** <code>reader-version</code> */	
	public static final String XML_READER_VERSION              = "reader-version";

	/** <code>query</code> */	
	public static final String XML_QUERY                       = "query";

	
	/** <code>Name</code> */	
	public static final String XML_QUERY_NAME                  = "Name";

	/** <code>RealName</code> */	
	public static final String XML_QUERY_REAL_NAME             = "RealName";

	/** <code>Where</code> */	
	public static final String XML_QUERY_WHERE                 = "Where";

	/** <code>GroupBy</code> */	
	public static final String XML_QUERY_GROUP_BY              = "GroupBy";

	/** <code>OrderBy</code> */	
	public static final String XML_QUERY_ORDER_BY              = "OrderBy";

	/** <code>Value</code> */	
	public static final String XML_QUERY_VALUE                 = "Value";


	/** <code>name</code> */	
	public static final String XML_MAPPING_ATTRIBUTE_NAME      = "name";

	/** <code>value</code> */	
	public static final String XML_MAPPING_ATTRIBUTE_VALUE     = "value";

	/** <code>data-type</code> */	
	public static final String XML_MAPPING_ATTRIBUTE_DATATYPE  = "data-type";

	/** <code>length</code> */	
	public static final String XML_MAPPING_ATTRIBUTE_LENGTH    = "length";

	/** <code>scale</code> */	
	public static final String XML_MAPPING_ATTRIBUTE_SCALE     = "scale";

	
	/** <code>ascending</code> */	
	public static final String XML_MAPPING_ELEMENT_ASCENDING = "ascending";

	/** <code>is-group</code> */	
	public static final String XML_MAPPING_ELEMENT_GROUP = "is-group";

	/** <code>group-by</code> */	
	public static final String XML_MAPPING_ELEMENT_GROUP_BY = "group-by";

	/** <code>match</code> */	
	public static final String XML_MAPPING_ELEMENT_MATCH     = "match";

	/** <code>name</code> */	
	public static final String XML_MAPPING_ELEMENT_NAME = "name";

	/** <code>order-by</code> */	
	public static final String XML_MAPPING_ELEMENT_ORDER_BY = "order-by";

	/** <code>value</code> */	
	public static final String XML_MAPPING_ELEMENT_VALUE = "value";

	/** <code>update-mode</code> */	
	public static final String XML_MAPPING_ELEMENT_UPDATE_MODE = "update-mode";

	
	/** <code>BeforeImage</code> */	
	public static final String XML_MAPPING_ATTRIBUTE_NAME_BEFORE_IMAGE = "BeforeImage";

	/** <code>AfterImage</code> */	
	public static final String XML_MAPPING_ATTRIBUTE_NAME_AFTER_IMAGE  = "AfterImage";

	
	/** <code>name</code> */	
	public static final String XML_SCHEMA_ELEMENT_NAME         = "name";
	
	/** <code>type</code> */	
	public static final String XML_SCHEMA_ELEMENT_TYPE         = "type";
	
	/** <code>minOccurs</code> */	
	public static final String XML_SCHEMA_ELEMENT_MIN_OCCURS   = "minOccurs";
	
	/** <code>maxOccurs</code> */	
	public static final String XML_SCHEMA_ELEMENT_MAX_OCCURS   = "maxOccurs";

	
	/** <code>name</code> */	
	public static final String XML_SCHEMA_ATTRIBUTE_NAME       = "name";
	
	/** <code>type</code> */	
	public static final String XML_SCHEMA_ATTRIBUTE_TYPE       = "type";
	
	/** <code>use</code> */	
	public static final String XML_SCHEMA_ATTRIBUTE_USE        = "use";

	
	/** <code>name</code> */	
	public static final String XML_SCHEMA_COMPLEX_TYPE_NAME    = "name";	
	/**
	 * Texts for schema documents. They are the _Type suffix, the occurrence values 0, 1 and
	 * unbounded that XML Schema accepts for minOccurs and maxOccurs, the built-in type xsd:string,
	 * and optional and required, which are values XML Schema allows for an attribute's use.
	 */
	public static final String XML_SCHEMA_ELEMENT_TYPE_SUFFIX  = "_Type";	
	/**
	 * The occurrence values are strings because XML attribute values are text. maxOccurs also
	 * accepts unbounded, two lines down, which no number expresses.
	 */
	public static final String XML_SCHEMA_ELEMENT_NO_OCCURS    = "0";	
	public static final String XML_SCHEMA_ELEMENT_ONE_OCCUR    = "1";	
	public static final String XML_SCHEMA_ELEMENT_UNBOUNDED_OCCURS    = "unbounded";	
	public static final String XML_SCHEMA_ATTRIBUTE_TYPE_STRING= "xsd:string";	
	public static final String XML_SCHEMA_ATTRIBUTE_USE_OPTIONAL = "optional";	
	public static final String XML_SCHEMA_ATTRIBUTE_USE_REQUIRED = "required";	
	

	/** <code>correlation-id</code> */	
	public static final String XML_JMS_CORRELATION_ID     = "correlation-id";

	/** <code>priority</code> */	
	public static final String XML_JMS_PRIORITY           = "priority";
	
	/** <code>time-to-live</code> */	
	public static final String XML_JMS_TIME_TO_LIVE       = "time-to-live";

	/** <code>type</code> */	
	public static final String XML_JMS_TYPE               = "type";

	/** <code>reply-to</code> */	
	public static final String XML_JMS_REPLY_TO           = "reply-to";

	/** <code>num-string-properties</code> */	
	public static final String XML_JMS_NUM_STRING_PROPERTIES = "num-string-properties";

	/** <code>string-property-name_</code> */	
	public static final String XML_JMS_STRING_PROPERTY_NAME = "string-property-name_";
	
	/** <code>string-property-value_</code> */	
	public static final String XML_JMS_STRING_PROPERTY_VALUE = "string-property-value_";
	

	/** <code>com.miritix.xtrans.eng.edi.validateInput</code> */	
	public static final String XML_SETTING_VALIDATE_INPUT      = "com.miritix.xtrans.eng.edi.validateInput";

	/** <code>com.miritix.xtrans.stream</code> */	
	public static final String XML_SETTING_STREAM              = "com.miritix.xtrans.stream";

	/** <code>com.miritix.xtrans.debug</code> */	
	public static final String XML_SETTING_DEBUG               = "com.miritix.xtrans.debug";

	/** <code>com.miritix.xtrans.eng.transaction</code> */	
	public static final String XML_SETTING_TRANSLATION         = "com.miritix.xtrans.eng.transaction";

	/** <code>com.miritix.xtrans.defEncoding</code> */	
	public static final String XML_SETTING_ENCODING            = "com.miritix.xtrans.defEncoding";

	/** <code>com.miritix.xtrans.eng.logAndContinue</code> */	
	public static final String XML_SETTING_LOG_AND_CONTINUE    = "com.miritix.xtrans.eng.logAndContinue";

	/** <code>com.miritix.xtrans.eng.strongTyping</code> */	
	public static final String XML_SETTING_STRONG_TYPING       = "com.miritix.xtrans.eng.strongTyping";

	/** <code>com.miritix.xtrans.eng.trimtext</code> */	
	public static final String XML_SETTING_TRIM_TEXT           = "com.miritix.xtrans.eng.trimtext";

	/** <code>fastpath</code> */	
	public static final String XML_SETTING_FASTPATH        = "fastpath";

	/** <code>fastpath.includeBefore</code> */	
	public static final String XML_SETTING_FASTPATH_INCLUDE_BEFORE = "fastpath.includeBefore";

	/** <code>fastpath.includeAfter</code> */	
	public static final String XML_SETTING_FASTPATH_INCLUDE_AFTER  = "fastpath.includeAfter";

	/** <code>fastpath.includeJournal</code> */	
	public static final String XML_SETTING_FASTPATH_INCLUDE_JOURNAL = "fastpath.includeJournal";

	/** <code>fastpath.useAttributes</code> */	
	public static final String XML_SETTING_FASTPATH_USE_ATTRIBUTES = "fastpath.useAttributes";

	/** <code>CDATA_EMPTY</code> */	
	public static final String XML_CDATA_EMPTY                 = "CDATA_EMPTY";

	/** <code>CDATA_START[</code> */	
	public static final String XML_CDATA_START                 = "CDATA_START[";

	/** <code>]CDATA_END</code> */	
	public static final String XML_CDATA_END                   = "]CDATA_END";

	
	/** <code>connection-name</code> */	
	public static final String XML_READER_CONNECTION_NAME      = "connection-name";

	/** <code>driver</code> */	
	public static final String XML_READER_DRIVER               = "driver";

	/** <code>password</code> */	
	public static final String XML_READER_PASSWORD             = "password";

	/** <code>url</code> */	
	public static final String XML_READER_URL                  = "url";

	/** <code>user</code> */	
	public static final String XML_READER_USER                 = "user";

	
	/** <code>agentId</code> */	
	public static final String AGENT_ID        = "agentId";	
	
	/** <code>isSource</code> */	
	public static final String IMPORT_DEF_IS_SOURCE                = "isSource";	
	
	/** <code>newValue</code> */	
	public static final String IMPORT_DEF_NEW_VALUE                = "newValue";	
	
	/** <code>oldValue</code> */	
	public static final String IMPORT_DEF_OLD_VALUE                = "oldValue";	
	
	/** <code>replaceAllMappings</code> */	
	public static final String IMPORT_DEF_REPLACE_ALL_MAPPINGS     = "replaceAllMappings";	
	
	/** <code>reportProgress</code> */	
	public static final String REPORT_PROGRESS                     = "reportProgress";	


	/** <code>TCP/IP</code> */	
	public static final String COMMUNICATION_PROTOCOL_TCPIP     = "TCP/IP";	

	/** <code>JMS</code> */	
	public static final String COMMUNICATION_PROTOCOL_JMS     = "JMS";	

	/** <code>REST</code> */	
	public static final String COMMUNICATION_PROTOCOL_REST      = "REST";	

	
	/*
	 * Various Byte Constants
	 */
	
	/** single-user (0) */
	public static final byte SINGLE_USER_CONFIGURATION        = 0;	
	
	/** multi-user (1) */
	public static final byte MULTI_USER_CONFIGURATION         = 1;
	
	
	/*
	 * Various Numeric Constants
	 */
	
	/** Access Report Audit Trail (0) */
	public static final int ACCESS_REPORT_AUDIT_TRAIL         = 0;	
	
	/** Security Log (1) */
	public static final int ACCESS_REPORT_SECURITY_LOG        = 1;
	
	
	/** Alarm mode Include (1) */
	public static final byte ALARM_FILTER_INCLUDE              = 1;	
	
	/** Alarm mode Exclude (2) */
	public static final byte ALARM_FILTER_EXCLUDE              = 2;
	
	
	/** AS400 --- single member (0) */
	public static final byte AS400_MEMBER_SELECTION_SINGLE             = 0;	
	
	/** AS400 --- select members (1) */
	public static final byte AS400_MEMBER_SELECTION_SELECTED_MEMBERS   = 1;
	
	/** AS400 --- all members (2) */
	public static final byte AS400_MEMBER_SELECTION_ALL_MEMBERS        = 2;
	
	
	/** Interface assignment, Unknown	: 0 */
	public static final int ASSIGNMENT_TYPE_UNKNOWN          = 0;
	
	/** Interface assignment, Unassigned	: 1 */
	public static final int ASSIGNMENT_TYPE_UNASSIGNED       = 1;
	
	/** Interface assignment, Standard	: 2*/
	public static final int ASSIGNMENT_TYPE_STANDARD         = 2;
	
	/** Interface assignment, Audit	: 3*/
	public static final int ASSIGNMENT_TYPE_AUDIT            = 3;
	
	/** Interface assignment, Summarization	: 4*/
	public static final int ASSIGNMENT_TYPE_SUMMARIZATION    = 4;
	
	/** Interface assignment, Consolidation (one to one target)	: 5*/
	public static final int ASSIGNMENT_TYPE_CONSOLIDATION_ONE_TO_ONE 
															 = 5;
	
	/** Interface assignment, Consolidation (one to many targets)	: 6*/
	public static final int ASSIGNMENT_TYPE_CONSOLIDATION_ONE_TO_MANY 
															 = 6;
	
	/** Interface assignment, Adaptive Apply	: 7*/
	public static final int ASSIGNMENT_TYPE_ADAPTIVE_APPLY   = 7;
	
	/** Interface assignment, Standard With Key	: 8*/
	public static final int ASSIGNMENT_TYPE_STANDARD_WITH_KEY= 8;
	
	/** Interface assignment, Message Destination	: 9*/
	public static final int ASSIGNMENT_TYPE_MESSAGE_DESTINATION 
															 = 9;
	
	
    /** DB2 400 ONLY */
	public static final String DB2_400_TARGET_MEMBER_SINGLE         = "*ONLY";		
    /** DB2 400 MEMBER */
	public static final String DB2_400_TARGET_MEMBER_MULTI          = "*MEMBER";		
	/** DB2 400 ALL_MEMBERS */
	public static final String DB2_400_MEMBER_SELECTION_ALL_MEMBERS      = "<ALL_MEMBERS>";		
	
	
	/** CATALOG (1) */
	public static final int CATALOG_TYPE_CATALOG                  = 1;	
	
	/** DBCATALOG (2) */
	public static final int CATALOG_TYPE_DBCATALOG                = 2;
	
	
	public static final int CATALOG_ITEMS_SHOW_LIMIT              = 5000;
	
	/** ClassicChangeDataCapture : Transactional (0) */
	public static final byte CLASSIC_MESSAGE_CONTENT_TRANSACTIONAL = 0;	
	
	/** ClassicChangeDataCapture : Row based (1) */
	public static final byte CLASSIC_MESSAGE_CONTENT_ROW_BASED     = 1;	
	
	
	/** STANDARD Table type (0) */
	public static final byte TABLE_TYPE_STANDARD               = 0;	
	
	/** TEMPORAL Table type (1) */
	public static final byte TABLE_TYPE_TEMPORAL               = 1;
	
	
	/** ConflictResolution Method --- Publisher Wins (1) */
	public static final byte CR_METHOD_PUBLISHER_WINS                = 1;	
	
	/** ConflictResolution Method --- Subscriber Wins (2) */
	public static final byte CR_METHOD_SUBSCRIBER_WINS               = 2;
	
	/** ConflictResolution Method --- Largest Value Wins (3) */
	public static final byte CR_METHOD_LARGEST_VALUE_WINS            = 3;
	
	/** ConflictResolution Method --- Smallest Value Wins (4) */
	public static final byte CR_METHOD_SMALLEST_VALUE_WINS		   = 4;	
	
	/** ConflictResolution Method --- User Exit (5) */
	public static final byte CR_METHOD_USER_EXIT		           = 5;	
	
	/** ConflictResolution Method --- None (6) */
	public static final byte CR_METHOD_NONE		                   = 6;	
	
	
	/** Column encoding, Not Applicable	: 1 */
	public static final int COLUMN_ENCODING_NOT_APPLICABLE      = 1;
	
	/** Column encoding, Column Default	: 2*/
	public static final int COLUMN_ENCODING_COLUMN_DEFAULT      = 2;
	
	/** Column encoding, System Default	: 2*/
	public static final int COLUMN_ENCODING_SYSTEM_DEFAULT      = 2;
	
	/** Column encoding, Use Specified	: 3*/
	public static final int COLUMN_ENCODING_USE_SPECIFIED       = 3;
	
	/** Column encoding, Use Unicode as char	: 4*/
	public static final int COLUMN_ENCODING_USE_UNICODE_AS_CHAR = 4;
	
    /** Column length encoding, Not Applicable	: 0 */
	public static final int COLUMN_ENCODING_LENGTH_NOT_APPLICABLE = 0;
	/** Column length encoding, Single Byte	: 1 */
	public static final int COLUMN_ENCODING_SINGLE_BYTE         = 1;
	/** Column length encoding, Double Byte	: 2 */
	public static final int COLUMN_ENCODING_DOUBLE_BYTE         = 2;
	/** Column length encoding, Multi Byte	: 3 */
	public static final int COLUMN_ENCODING_MULTI_BYTE          = 3;
	
	/** Column MBCS Encoding, Not Applicable	: 0 */
	public static final int COLUMN_MBCS_ENCODING_NOT_APPLICABLE   = 0;
	/** Column MBCS Encoding, Use As Is	           : 1 */
	public static final int COLUMN_MBCS_ENCODING_USE_AS_IS        = 1;
	/** Column MBCS Encoding, Use Specified	           : 2 */
	public static final int COLUMN_MBCS_ENCODING_USE_SPECIFIED    = 2;	
	
	
	/** Column Temporal, Not Applicable	            : 0 */
	public static final int COLUMN_TEMPORAL_NOT_APPLICABLE        = 0;
	/** Column Temporal, Begin Time	                : 1 */
	public static final int COLUMN_TEMPORAL_BEGIN_TIME            = 1;
	/** Column Temporal, End Time	                : 2 */
	public static final int COLUMN_TEMPORAL_END_TIME              = 2;	
	/** Column Temporal, Transaction Start Id	    : 3 */
	public static final int COLUMN_TEMPORAL_TRANSACTION_START_ID  = 3;	
	
	
	////////////// DataStore Role Constants ////////////
	
	/** DataStore Role, Source	: 0 */
	public static final int DATASTORE_ROLE_SOURCE                  = 0;
	
	/** DataStore Role, Target	: 1 */
	public static final int DATASTORE_ROLE_TARGET                  = 1;
	
	/** DataStore Role, Dual	: 2 */
	public static final int DATASTORE_ROLE_DUAL                    = 2;	
	
	
	
	////////////// DataStore Type Permission Constants //////////////////////
	
	/**DataStore Type permission bit, Source   : 0 */
	public static final byte DATASTORE_TYPE_SOURCE                 = 0;	
	/** DataStore Type permission bit, Target  : 1 */
	public static final byte DATASTORE_TYPE_TARGET                 = 1;	
	

	/** DataStage, Not Supported: 0 */
	public static final int DATASTAGE_NOT_SUPPORTED           = 0;
	
	/** DataStage, Supported: 1 */
	public static final int DATASTAGE_SUPPORTED               = 1;
	
	/** DataStage, ONLY: 2 */
	public static final int DATASTAGE_ONLY                    = 2;
	
	/** DataStage, Cloudant: 3 */
	public static final int DATASTAGE_CLOUDANT                = 3;
	
	/** DataStage, Parkdc: 4 */
	public static final int DATASTAGE_PARKDC                  = 4;
	
	
	
	/** DataStage Assignment Target Flat File: 0 */
	public static final int DATASTAGE_FLAT_FILE_ASSIGNMENT                     = 0;
	
	/** DataStage Assignment Target Direct Connect: 1 */
	public static final int DATASTAGE_DIRECT_CONNECT_ASSIGNMENT                = 1;
	
	/** DataStage Assignment Target HDFS: 2 */
	public static final int DATASTAGE_HADOOP_LOCAL_HDFS_ASSIGNMENT             = 2;
	
	/** DataStage Assignment Target Cloudant: 3 */
	public static final int DATASTAGE_CLOUDANT_ASSIGNMENT                      = 3;
	
	/** DataStage Assignment Target WEB HDFS: 4 */
	public static final int DATASTAGE_HADOOP_WEB_HDFS_ASSIGNMENT               = 4;
	
	
	
	/** DataStage Assignment Hadoop Authentication Method Simple : 1 */
	public static final int DATASTAGE_HADOOP_WEB_HDFS_AUTH_SIMPLE               = 1;
	
	/** DataStage Assignment Hadoop Authentication Method Kerberos : 2 */	
	public static final int DATASTAGE_HADOOP_WEB_HDFS_AUTH_KERBEROS             = 2;
	
	
	/** Temporal Tables, Not Supported: 0 */
	public static final int TEMPORAL_TABLES_NOT_SUPPORTED           = 0;
	
	/** Temporal Tables, Supported: 1 */
	public static final int TEMPORAL_TABLES_SUPPORTED               = 1;
	
	
	
	
	/** DataStage Assignment Direct Connect, No Auto Start DS Job: 0 */
	public static final int DATASTAGE_DIRECT_CONNECT_NO_AUTO_START_DS_JOB = 0;
	
	/** DataStage Assignment Direct Connect, Auto Start DS Job : 1 ) */
	public static final int DATASTAGE_DIRECT_CONNECT_AUTO_START_DS_JOB    = 1;
	
	/** DataStage Assignment Direct Connect, Auto Start DS Job Not Supported : 2 ) */
	public static final int DATASTAGE_DIRECT_CONNECT_AUTO_START_DS_JOB_NOT_SUPPORTED = 2;
	
	
	/** DataStage Connection Method, Uninitialized : -1 ) */
	public static final int DATASTAGE_CONNECTION_METHOD_UNINIALIZED = -1;
	
	/** DataStage Connection Method, Unknown : 0 ) */
	public static final int DATASTAGE_CONNECTION_METHOD_UNKNOWN = 0;
	
	/** DataStage Connection Method, Direct Connect : 1 ) */
	public static final int DATASTAGE_CONNECTION_METHOD_DIRECT_CONNECT  = 1;
	
	/** DataStage Connection Method, Flat File : 2 ) */
	public static final int DATASTAGE_CONNECTION_METHOD_FLAT_FILE  = 2;	
	
	/** DataStage Connection Method, Hadoop : 3 ) */
	public static final int DATASTAGE_CONNECTION_METHOD_HADOOP  = 3;
	
	/** DataStage Connection Method, Cloudant : 4 ) */
	public static final int DATASTAGE_CONNECTION_METHOD_CLOUDANT  = 4;		
	
	
	/** DataStage Connection Method, Hadoop Web HDFS : 5 ) */
	public static final int DATASTAGE_CONNECTION_METHOD_HADOOP_WEB_HDFS  = 5;		

	
	/** AS400 Evaluation frequency mode After (*AFT)*/
	public static final String EVALUATION_FREQUENCY_AFT = "*AFT";
	
	/** AS400 Evaluation frequency mode Both (*BTH)*/
	public static final String EVALUATION_FREQUENCY_BTH = "*BTH";	
	
	
	/** Event agent type		 1	Source event agent type*/    
	public static final int EVENT_AGENT_TYPE_SOURCE           = 1;
	
	/** Event agent type		 2	Target event agent type*/    
	public static final int EVENT_AGENT_TYPE_TARGET           = 2;
	
	/** Event agent type		 4	General Source event agent type*/    
	public static final int EVENT_AGENT_TYPE_GENERAL_SOURCE   = 4;
	
	/** Event agent type		 8	General Target event agent type*/    
	public static final int EVENT_AGENT_TYPE_GENERAL_TARGET   = 8;
	
	/** Event agent type		16	Source and single scraper event agent type*/    
	public static final int EVENT_AGENT_TYPE_SOURCE_SINGLESCRAPE   = 16;
	
	/** Event agent type		32	General type common to both Source and Target*/    
	public static final int EVENT_AGENT_TYPE_GENERAL_COMMON   = 32;
	
	
	/** Event Log Default Message Count		 500*/    
	public static final int EVENT_LOG_DEFAULT_MESSAGE_COUNT            = 500;	
	
	/** Event Log Total Message Count		 10000*/    
	public static final int EVENT_LOG_TOTAL_MESSAGE_COUNT              = 10000;	



    /*
     * Events Options
     */

    public static final byte EVENTS_RELATIVE_TO_STARTING_POINT = 0;
    /**
     * Byte codes for where an event read starts. 0 is relative to a starting point, 1 is an offset
     * from the top and 2 an offset from the bottom.
     */
    public static final byte EVENTS_OFFSET_FROM_TOP = 1;
    public static final byte EVENTS_OFFSET_FROM_BOTTOM = 2;

    /**
     * Declared without final, but implicitly final as interface fields. Each value is a distinct
     * bit, so types combine with |. For example, ERROR | WARNING is 0x02 | 0x10 = 0x12, and (mask
     * & EVENT_TYPE_WARNING) != 0 tests for one type.
     */
    public static int        EVENT_TYPE_DIAGNOSTIC              = 0x00000001;
    public static int        EVENT_TYPE_ERROR                   = 0x00000002;
    public static int        EVENT_TYPE_INFORMATION             = 0x00000004;
    public static int        EVENT_TYPE_ESCAPE                  = 0x00000008;
    public static int        EVENT_TYPE_WARNING                 = 0x00000010;
    public static int        EVENT_TYPE_NOTICE                  = 0x00000020;

    public static final byte EVENT_CLEAR_ALL     = 0;
    public static final byte EVENT_CLEAR_BEFORE  = 1;

    /**
     * Built with new Integer, so each is its own object. ITEM_NEW == Integer.valueOf(0) is false,
     * while ITEM_NEW.equals(0) is true, so compare with equals or intValue. These are not
     * compile-time constants and are read at run time rather than copied into callers.
     */
    public static final Integer ITEM_NEW = new Integer( 0 );
    public static final Integer ITEM_MODIFIED = new Integer( 1 );
    public static final Integer ITEM_DELETED = new Integer( 2 );

    /**
     * Journal Control Field Enter Type
     */
    public static final String JCF_CCID = "&CCID";
    /**
     * Each value starts with &. FAST_PATH_JOURNAL_CONTROL_FIELDS below lists four of them, in the
     * order ENTTYP, TIMSTAMP, CCID, USER, in one shared array.
     */
    public static final String JCF_CNTRRN = "&CNTRRN";
    public static final String JCF_CODE = "&CODE";
    public static final String JCF_ENTTYP = "&ENTTYP";
    public static final String JCF_JOB = "&JOB";
    public static final String JCF_JOBNO = "&JOBNO";
    public static final String JCF_JOBUSER = "&JOBUSER";
    public static final String JCF_JOURNAL = "&JOURNAL";
    public static final String JCF_LIBRARY = "&LIBRARY";
    public static final String JCF_MEMBER = "&MEMBER";
    public static final String JCF_OBJECT = "&OBJECT";
    public static final String JCF_PROGRAM = "&PROGRAM";
    public static final String JCF_SEQNO = "&SEQNO";
    public static final String JCF_SYSTEM = "&SYSTEM";
    public static final String JCF_TIMSTAMP = "&TIMSTAMP";
    public static final String JCF_USER = "&USER";

    /**
     * Monitoring Mode
     */
    public static final int MONITORING_LEVEL_EA = 0;
    public static final int MONITORING_LEVEL_65 = 1;

    /**
    * Journal control fields used for fast path
    */
    public static final String[] FAST_PATH_JOURNAL_CONTROL_FIELDS = 
    {
        JCF_ENTTYP,
        JCF_TIMSTAMP,
        JCF_CCID,
        JCF_USER
    };

    /**
     * Column Mapping Rules
     */
    public static final int    MAP_TO_NULL             =  0;
    /**
     * Rule codes run from 0 to 8 with no gaps, MAP_TO_NULL first and MAP_TO_READONLY last.
     */
    public static final int    MAP_TO_ZERO             =  1;
    public static final int    MAP_TO_BLANK            =  2;
    public static final int    MAP_TO_CONSTANT         =  3;
    public static final int    MAP_TO_CURRENT_DATE     =  4;
    public static final int    MAP_TO_DEFAULT          =  5;
    public static final int    MAP_TO_SOURCE_COLUMN    =  6;
    public static final int    MAP_TO_EXPRESSION       =  7;
    public static final int    MAP_TO_READONLY         =  8;
     
    /**
     * Operating Systems
     */
    public static final int    OS_AS400_ID       =  0x0;
    /**
     * IDs are written in hex from 0x0 to 0x09, which is 0 to 9 in decimal, ten values in all. The
     * *_NAME strings below are declared separately.
     */
    public static final int    OS_WINNT_ID       =  0x01;
    public static final int    OS_RS6000_ID      =  0x02;
    public static final int    OS_SUN_ID         =  0x03;
    public static final int    OS_HP9000_ID      =  0x04;
    public static final int    OS_DIGITAL_ID     =  0x05;
    public static final int    OS_MVS_ID         =  0x06;
    public static final int    OS_UNIX_ID        =  0x07;
    public static final int    OS_LINUX_ID       =  0x08;
    public static final int    OS_JAVA_VM_ID     =  0x09;
    
    /**
     * Display strings, some containing spaces or a slash. Compare them whole and exactly as
     * written.
     */
    public static final String OS_AIX_NAME       =  "AIX";
    public static final String OS_AS_400_NAME    =  "AS/400";
    public static final String OS_DEC_UNIX_NAME  =  "DEC Unix";
    public static final String OS_HP_UX_NAME     =  "HP UX";
    public static final String OS_JAVA_VM_NAME   =  "Java VM";
    public static final String OS_LINUX_NAME     =  "Linux";
    public static final String OS_MVS_NAME       =  "MVS";
    public static final String OS_SUN_OS_NAME    =  "SUN OS";
    public static final String OS_UNIX_NAME      =  "UNIX";
    public static final String OS_WINDOWS_NAME   =  "Windows NT"; 
    
    /**
     * PRERELEASE_* and TLS_* use the same three-step scheme: 0 not applicable, 1 supported, 2
     * supported and enabled.
     */
    public static final int    PRERELEASE_NOT_APPLICABLE         = 0;
    public static final int    PRERELEASE_SUPPORTED              = 1;
    public static final int    PRERELEASE_SUPPORTED_AND_ENABLED  = 2;
    
    public static final int    TLS_NOT_APPLICABLE                = 0;
    public static final int    TLS_SUPPORTED                     = 1;
    public static final int    TLS_SUPPORTED_AND_ENABLED         = 2;
    
    /**
     * Replication Flag To Prepare
     */
    public static final byte REPLICATION_FLAG_REFRESH                             =  1;
    /**
     * Flags run from 1 to 4, then REPLICATION_FLAG_END_SCHEDULED_65 = 5 follows after a blank line
     * with the suffix.
     */
    public static final byte REPLICATION_FLAG_MIRRORING                           =  2;
    public static final byte REPLICATION_FLAG_NET_CHANGE_MIRRORING                =  3;
    public static final byte REPLICATION_FLAG_MIRROR_TO_COMMIT_BOUNDARY           =  4;
    
    public static final byte REPLICATION_FLAG_END_SCHEDULED_65                    =  5;
    
    /**
     * Replication Method
     */
    public static final int    REPLICATION_METHOD_MIRROR  = 1;
    public static final int    REPLICATION_METHOD_REFRESH = 2;
    
    /**
     * Replication Status
     */
    public static final int    REPLICATION_STATUS_IDLE                         = 0x00;
    /**
     * Status codes in hex run from 0x00 to 0x0C without gaps, which is 0 to 12 decimal; for
     * example, 0x0A is 10 and 0x0C is 12. They are ordinals, not bit flags: 0x03 equals 0x01 |
     * 0x02, so a mask test would mistake ACTIVE_FULLY for REFRESH plus ACTIVE.
     */
    public static final int    REPLICATION_STATUS_REFRESH                      = 0x01;
    public static final int    REPLICATION_STATUS_ACTIVE                       = 0x02;
    public static final int    REPLICATION_STATUS_ACTIVE_FULLY                 = 0x03;
    public static final int    REPLICATION_STATUS_ACTIVE_IGNORE                = 0x04;
    
    public static final int    REPLICATION_STATUS_AT_MEMBER_LEVEL              = 0x05;
    public static final int    REPLICATION_STATUS_NO_MEMBER                    = 0x06;
    public static final int    REPLICATION_STATUS_FIX_UP_REFRESH_ONLY          = 0x07;
    public static final int    REPLICATION_STATUS_FIX_UP_REFRESH_WITH_LOG      = 0x08;
    public static final int    REPLICATION_STATUS_FIX_UP_REFRESH_LOG_ONLY      = 0x09;
    
    public static final int    REPLICATION_STATUS_EXTERNAL_REFRESH             = 0x0A;
    
    public static final int    REPLICATION_STATUS_SPILLING                     = 0x0B;
    public static final int    REPLICATION_STATUS_DRAINING                     = 0x0C;
    
    /**
     * Replication Tags
     */
    public static final byte REPLICATION_TAG_START_ALL             =  1;
    /**
     * Tags 1 to 4 are followed by the suffixed tags 5 to 8, which continue the numbering, so all
     * eight values stay distinct.
     */
    public static final byte REPLICATION_TAG_START_FLAGGED         =  2;
    public static final byte REPLICATION_TAG_END_IMMEDIATE         =  3;
    public static final byte REPLICATION_TAG_END_CONTROLLED        =  4;
    
    public static final byte REPLICATION_TAG_END_SCHEDULED_65      =  5;
    public static final byte REPLICATION_TAG_END_NORMAL_65         =  6;
    public static final byte REPLICATION_TAG_END_IMMEDIATE_65      =  7;
    public static final byte REPLICATION_TAG_END_ABORT_65          =  8;
    
    /**
     * Replication Scheduled End Type
     */
    public static final byte SCHEDULED_END_VALUE_TYPE_NOT_SPECIFIED     = 0;
    /**
     * The values are 0, 1, 2 and 4. No constant has 3, so a switch over these constants has no
     * case for 3.
     */
    public static final byte SCHEDULED_END_VALUE_TYPE_LOG_POSITION      = 1;
    public static final byte SCHEDULED_END_VALUE_TYPE_SOURCE_LOCAL_TIME = 2;
    public static final byte SCHEDULED_END_VALUE_TYPE_NOW               = 4;
    
    /**
     * Security Roles
     */
    public static final int ROLE_UNDEFINED            = 0;
    /**
     * Roles rise from 0 to 4 in declaration order, with ROLE_UNDEFINED lowest and
     * ROLE_SYSTEM_ADMINISTRATOR highest.
     */
    public static final int ROLE_MONITOR              = 1;
    public static final int ROLE_OPERATOR             = 2;
    public static final int ROLE_ADMINISTRATOR        = 3;
    public static final int ROLE_SYSTEM_ADMINISTRATOR = 4;
    
    /**
     * Row Mapping Rules
     */
    public static final int ROW_SELECTION_NONE     = 0;
    public static final int ROW_SELECTION_SELECT   = 1;
    public static final int ROW_SELECTION_OMIT     = 2;
    
    /**
     * Rule CallBack
     */
    public static final int RULE_DATABASE_PREVIEW_REQUEST = 0;
    public static final int RULE_LOG_PREVIEW_REQUEST      = 1;
    public static final int RULE_REFRESH_PREVIEW_REQUEST  = 2;
    
    /**
     * A plain int limit of 8. SUBSCRIPTION_ID_MAX_LENGTH above is a map key, not a number.
     */
    public static final int SOURCE_ID_MAX_LEN = 8;
    
    /**
     * Subscription Operation Values
     */
    public static final int SUBSCRIPTION_ACTIVITY_IDLE        = 1;
    /**
     * Activity codes start at 1, not 0.
     */
    public static final int SUBSCRIPTION_ACTIVITY_DESCRIBE    = 2;
    public static final int SUBSCRIPTION_ACTIVITY_REFRESH     = 3;
    public static final int SUBSCRIPTION_ACTIVITY_MIRROR      = 4;
    public static final int SUBSCRIPTION_ACTIVITY_NET_CHANGE  = 5;
    
    /**
     * This status group (1 to 6) and the later Subscription Status Values group (-1 to 64) share
     * the SUBSCRIPTION_STATUS_ prefix and overlap in value. SUBSCRIPTION_STATUS_IDLE and
     * SUBSCRIPTION_STATUS_NORMAL are both 1, so a number alone does not tell which group it came
     * from.
     */
    public static final int SUBSCRIPTION_STATUS_IDLE       = 1;
    public static final int SUBSCRIPTION_STATUS_BLOCKED    = 2;
    public static final int SUBSCRIPTION_STATUS_ACTIVE     = 3;
    public static final int SUBSCRIPTION_STATUS_START      = 4;
    public static final int SUBSCRIPTION_STATUS_WAIT       = 5;
    public static final int SUBSCRIPTION_STATUS_RECOVERY   = 6;
    
    /**
     * Subscription State Values
     */
    public static final int SUBSCRIPTION_STATE_UNKNOWN                         = -1;
    /**
     * States run from -1 to 4 and then from 7 to 10, and no constant has 5 or 6. The four DS_
     * states fill 7 to 10.
     */
    public static final int SUBSCRIPTION_STATE_UNDETERMINED                    =  0;
    public static final int SUBSCRIPTION_STATE_INACTIVE                        =  1;
    public static final int SUBSCRIPTION_STATE_STARTING                        =  2;
    public static final int SUBSCRIPTION_STATE_ACTIVE                          =  3;
    public static final int SUBSCRIPTION_STATE_ENDING                          =  4;
    public static final int SUBSCRIPTION_STATE_DS_STARTING_JOB                 =  7;
    public static final int SUBSCRIPTION_STATE_DS_WAITING_FOR_JOB_TO_START     =  8;
    public static final int SUBSCRIPTION_STATE_DS_CONNECTING_WITH_TARGET       =  9;
    public static final int SUBSCRIPTION_STATE_DS_JOB_ENDING                   = 10;
    
    /**
     * Subscription Status Values
     */
    public static final int SUBSCRIPTION_STATUS_UNKNOWN                = -1;
    /**
     * Apart from -1 and 0, each value is a single bit (1, 2, 4 up to 64), so statuses can be
     * combined: ERROR | REFRESH = 2 | 8 = 10, and (status & SUBSCRIPTION_STATUS_REFRESH) != 0
     * tests one bit. -1 has every bit set, so such a mask test on UNKNOWN is always true.
     */
    public static final int SUBSCRIPTION_STATUS_UNDETERMINED           =  0;
    public static final int SUBSCRIPTION_STATUS_NORMAL                 =  1;
    public static final int SUBSCRIPTION_STATUS_ERROR                  =  2;
    public static final int SUBSCRIPTION_STATUS_DESCRIBE               =  4;
    public static final int SUBSCRIPTION_STATUS_REFRESH                =  8;
    public static final int SUBSCRIPTION_STATUS_REFRESH_BEFORE_MIRROR  = 16;
    public static final int SUBSCRIPTION_STATUS_MIRROR_CONTINUOUS      = 32;
    public static final int SUBSCRIPTION_STATUS_MIRROR_NETCHANGE       = 64;
    
    /**
     * Calculation Types
     */
    public static final int SUMMARIZATION_NOT_SUPPORTED = 0;
    public static final int SUMMARIZATION_NONE          = 1;
    public static final int SUMMARIZATION_ACCUMULATION  = 2;
    public static final int SUMMARIZATION_DEDUCTION     = 3;
    
    /**
     * System Parameters Role
     */
    public static final int SYSTEM_PARAMETER_SOURCE_ROLE = 0;
    public static final int SYSTEM_PARAMETER_TARGET_ROLE = 1;
    
    /**
     * System UDT Values
     */
    public static final int SUBSCRIPTION_CONNECTION_NORMAL       = 0;
    public static final int SUBSCRIPTION_CONNECTION_SOURCE_ONLY  = 1;
    public static final int SUBSCRIPTION_CONNECTION_TARGET_ONLY  = 2;
    
    public static final byte SUBSCRIPTION_UNLOCK        =  0;
    public static final byte SUBSCRIPTION_LOCK          =  1;
    public static final byte SUBSCRIPTION_UNLOCK_FORCED =  2;  
    
    public static final byte SUBSCRIPTION_ERROR_HANDLING_USE_DEFAULT          = 0;
    public static final byte SUBSCRIPTION_ERROR_HANDLING_END_ON_ERROR         = 1;
    public static final byte SUBSCRIPTION_ERROR_HANDLING_CONTINUE_ON_ERROR    = 2;
    
    /**
     * Transferable work has 1 and 2, with no constant for 0.
     */
    public static final byte SUBSCRIPTION_TRANSFERABLE_WORK_SOURCE  = 1;
    public static final byte SUBSCRIPTION_TRANSFERABLE_WORK_TARGET  = 2;
    
    public static final byte SUBSCRIPTION_MINIMIZE_NETWORK_LOAD_OFF  = 0;
    public static final byte SUBSCRIPTION_MINIMIZE_NETWORK_LOAD_ON   = 1;
    
    public static final byte SUBSCRIPTION_MBCS_STATE_UNKNOWN                       = 0;
    public static final byte SUBSCRIPTION_MBCS_STATE_UPGRADE_AVAILABLE             = 1;
    public static final byte SUBSCRITPION_MBCS_STATE_UPGRADE_NOT_AVAILABLE         = 2;
    
    public static final byte SUBSCRIPTION_TEMPORAL_TABLES_NOT_SUPPORTED  = 0;
    public static final byte SUBSCRIPTION_TEMPORAL_TABLES_SOURCE         = 1;
    public static final byte SUBSCRIPTION_TEMPORAL_TABLES_TARGET         = 2;
    
    /**
     * Support levels run from 0 to 3, and 3 equals 1 | 2, the DDL-only and DML-only values
     * combined.
     */
    public static final byte SUBSCRIPTION_AVAILABILITY_NOT_SUPPORTED         = 0;
    public static final byte SUBSCRIPTION_AVAILABILITY_DDL_ONLY_SUPPORTED    = 1;
    public static final byte SUBSCRIPTION_AVAILABILITY_DML_ONLY_SUPPORTED    = 2;
    public static final byte SUBSCRIPTION_AVAILABILITY_DDL_DML_SUPPORTED     = 3;
    /**
     * Structure-change choices run from 1 to 4 with no 0, unlike the two error groups below, which
     * start at 0 for not applicable.
     */
    public static final byte AVAILABILITY_STRUCTURE_CHANGE_TARGET            = 1;
    public static final byte AVAILABILITY_STRUCTURE_CONTINUE_WITHOUT_CHANGE  = 2;
    public static final byte AVAILABILITY_STRUCTURE_PARK_TABLE               = 3;
    public static final byte AVAILABILITY_STRUCTURE_STOP_SUBSCRIPTION        = 4;
    
    public static final byte AVAILABILITY_ON_STRUCTURE_CHANGE_ERROR_NOT_APPLICABLE      = 0;
    public static final byte AVAILABILITY_ON_STRUCTURE_CHANGE_ERROR_PARK_TABLE          = 1;
    public static final byte AVAILABILITY_ON_STRUCTURE_CHANGE_ERROR_STOP_REPLICATION    = 2;
    
    public static final byte AVAILABILITY_ON_DML_CHANGE_ERROR_NOT_APPLICABLE      = 0;
    public static final byte AVAILABILITY_ON_DML_CHANGE_ERROR_PARK_TABLE          = 1;
    public static final byte AVAILABILITY_ON_DML_CHANGE_ERROR_STOP_REPLICATION    = 2;
    
    public static final int SERVICE_TYPE_CONFLUENT_REST_SERVER     = 1;
    public static final int SERVICE_TYPE_SCHEMA_REGISTRY           = 2;
    public static final int SERVICE_TYPE_IBM_GOVERNANCE_CATALOG    = 3;
    public static final int SERVICE_TYPE_ZOOKEEPER                 = 4;
    
    public static final String KAFKA_TARGET_USER = "CUST";
    public static final String KAFKA_TARGET_TABLE = "TS_KAFKA";
  
    /*
     * TERADATA Target Definitions
     */
    public static final String TERADATA_INDEX_LIBRARY_NO_NAME = "<null>";
    
    /**
     * Threshold Definitions
     */
    public static final int THRESHOLD_NOT_APPLICABLE = 0;
    public static final int THRESHOLD_NORMAL         = 1;
    public static final int THRESHOLD_WARNING        = 2;
    public static final int THRESHOLD_PROBLEM        = 3;
    
    /**
     * Unicode codes start at 1. UNICODE_NOT_APPLICABLE is 1 here, while
     * COLUMN_ENCODING_LENGTH_NOT_APPLICABLE and COLUMN_MBCS_ENCODING_NOT_APPLICABLE are 0.
     */
    public static final int UNICODE_NOT_APPLICABLE    = 1;
    public static final int UNICODE_USE_SYSTEM_DEFAULT  = 2;
    public static final int UNICODE_AS_CHAR             = 3;
    public static final int UNICODE_AS_ALTCHAR          = 4;
    public static final int UNICODE_AS_UNICODE          = 5;
    
    /**
     * User exit function type definition
     */
    public static final int USER_EXIT_STANDARD_FUNCTION_TYPE                = 0;
    public static final int USER_EXIT_COM_C_FUNCTION_TYPE                   = 1;
    public static final int USER_EXIT_VB_COM_DLL_FUNCTION_TYPE              = 2;
    public static final int USER_EXIT_STORED_PROCEDURE_FUNCTION_TYPE       = 3;
    public static final int USER_EXIT_JAVA_FUNCTION_TYPE                    = 4;
    public static final int USER_EXIT_JAVA_STORED_PROCEDURE_FUNCTION_TYPE   = 5;
    
    /**
     * Single-letter strings. String.equals is case-sensitive, so y does not match Y_VALUE.
     */
    public static final String N_VALUE = "N";
    public static final String Y_VALUE = "Y";
    
    public static final String A_VALUE = "A";
    public static final String B_VALUE = "B";
    public static final String I_VALUE = "I";
    public static final String D_VALUE = "D";
    public static final String U_VALUE = "U";
    
    /**
     * Every flag across these groups is a single bit. Disable-standard flags are 1 to 8, the none
     * and insert-update flags 16 to 128 and 8192 to 16384, and audit flags 256 to 4096. They
     * combine with |, for example DISABLE_STANDARD_DELETE | ENABLE_AUDIT_DELETE = 2 | 512 = 514.
     * ENABLE_STANDARD_OPERATION is 0, with no bits set.
     */
    public static final int ENABLE_STANDARD_OPERATION   = 0;
    public static final int DISABLE_STANDARD_CLEAR      = 1;
    public static final int DISABLE_STANDARD_DELETE     = 2;
    public static final int DISABLE_STANDARD_INSERT     = 4;
    public static final int DISABLE_STANDARD_UPDATE     = 8;
    
    public static final int ENABLE_AUDIT_CLEAR                  = 256;
    public static final int ENABLE_AUDIT_DELETE                 = 512;
    public static final int ENABLE_AUDIT_INSERT                 = 1024;
    public static final int ENABLE_AUDIT_AFTER_UPDATE           = 2048;
    public static final int ENABLE_AUDIT_BEFORE_AFTER_UPDATE    = 4096;
    
    public static final int ENABLE_NONE_DELETE_FOR_DELETE       = 16;
    public static final int ENABLE_INSERT_UPDATE_FOR_DELETE     = 32;
    
    public static final int ENABLE_INSERT_UPDATE_FOR_INSERT     = 64;
    public static final int ENABLE_INSERT_UPDATE_FOR_UPDATE     = 128;
    
    public static final int ENABLE_NONE_UPDATE_FOR_INSERT       = 8192;
    public static final int ENABLE_NONE_UPDATE_FOR_UPDATE       = 16384;
    
    /**
     * Entry points count from 1 to 12 (0x0001 to 0x000C) and are not bit flags. 0x0003
     * (BEFORE_DELETE) equals 0x0001 | 0x0002, so OR-ing BEFORE_CLEAR and AFTER_CLEAR reads back as
     * BEFORE_DELETE. Use each value alone.
     */
    public static final int USER_EXIT_ENTRY_POINT_BEFORE_CLEAR         = 0x0001;
    public static final int USER_EXIT_ENTRY_POINT_AFTER_CLEAR          = 0x0002;
    public static final int USER_EXIT_ENTRY_POINT_BEFORE_DELETE        = 0x0003;
    public static final int USER_EXIT_ENTRY_POINT_AFTER_DELETE         = 0x0004;
    public static final int USER_EXIT_ENTRY_POINT_BEFORE_INSERT        = 0x0005;
    public static final int USER_EXIT_ENTRY_POINT_AFTER_INSERT         = 0x0006;
    public static final int USER_EXIT_ENTRY_POINT_BEFORE_UPDATE        = 0x0007;
    public static final int USER_EXIT_ENTRY_POINT_AFTER_UPDATE         = 0x0008;
    public static final int USER_EXIT_ENTRY_POINT_BEFORE_REFRESH       = 0x0009;
    public static final int USER_EXIT_ENTRY_POINT_AFTER_REFRESH        = 0x000A;
    public static final int USER_EXIT_ENTRY_POINT_BEFORE_STARTUP       = 0x000B;
    public static final int USER_EXIT_ENTRY_POINT_AFTER_STARTUP        = 0x000C;
    
    public static final int USER_EXIT_AFTER_TRUNCATE_SQL        = 1;
    public static final int USER_EXIT_AFTER_REFRESH_SQL         = 2;
    
    /**
     * XML Values
     */
    public  static final int      XML_EVENT_OPERATION_INSERT                  = 0x01;
    public  static final int      XML_EVENT_OPERATION_UPDATE                  = 0x02;
    public  static final int      XML_EVENT_OPERATION_DELETE                  = 0x04;
    public  static final int      XML_OUTPUT_ALWAYS                           = 0;
    public  static final int      XML_OUTPUT_OPTIONAL_WHEN_EMPTY_OR_NULL      = 1;
    public  static final int      XML_OUTPUT_OPTIONAL_WHEN_NULL               = 2;
    
    /**
     * Text forms that match XML_OUTPUT_ALWAYS (0), XML_OUTPUT_OPTIONAL_WHEN_EMPTY_OR_NULL (1) and
     * XML_OUTPUT_OPTIONAL_WHEN_NULL (2) by name. OPTIONAL is a prefix of OPTIONALWHENNULL, so a
     * startsWith test on OPTIONAL matches both; compare the whole string.
     */
    public static final String    XML_OUTPUT_ALWAYS_TEXT                      = "ALWAYS";
    public static final String    XML_OUTPUT_OPTIONAL_WHEN_EMPTY_OR_NULL_TEXT = "OPTIONAL";
    public static final String    XML_OUTPUT_OPTIONAL_WHEN_NULL_TEXT          = "OPTIONALWHENNULL";
    
    /**
     * true and false are the texts that Boolean.parseBoolean reads as true and false. The
     * ascending pair below uses the same two strings, so
     * XML_ELEMENT_GROUP.equals(XML_ELEMENT_ASCENDING) holds.
     */
    public static final String    XML_ELEMENT_GROUP                           = "true";
    public static final String    XML_ELEMENT_NO_GROUP                        = "false";
    
    public static final String    XML_ELEMENT_ASCENDING                       = "true";
    public static final String    XML_ELEMENT_DESCENDING                      = "false";
    
    /*
     *  User Code Generator
     */
    public static final String  USER_EXIT_C_SHARED_LIB_DEFAULT_PARAMETER  = "__DMENABLED__";
    
    /*
     * Default version of the agent for datastores
     */
    
    public static final String  AGENT_VERSION_NAME                        = "AUTO";
    public static final int     DEFAULT_DATASTORE_OBJECT_LEVEL            = 2;
    
    /*
     * Client API event connection constants
     */
    public static final int EVENT_CLIENT_API_GENERIC                      = 8100;  // Generic client API event (no data)
    /**
     * Event numbers run from 8100 to 8122 without gaps, 23 values in all. Start mirroring is 8101
     * to 8105, end replication 8106 to 8111, and the remaining table and refresh events 8112 to
     * 8122.
     */
    public static final int EVENT_START_MIRRORING_CONTINUOUS              = 8101;  // Start continuous mirroring
    public static final int EVENT_START_MIRRORING_SCHEDULED_NOW           = 8102;  // Start scheduled mirroring immediately
    public static final int EVENT_START_MIRRORING_SCHEDULED_TIME          = 8103;  // Start scheduled mirroring at time (any of format)
    public static final int EVENT_START_MIRRORING_SCHEDULED_LOG           = 8104;  // Start scheduled mirroring at log position (any of format)
    public static final int EVENT_START_MIRRORING_SCHEDULED_NET_CHANGE    = 8105;  // Start scheduled mirroring net change
    public static final int EVENT_END_REPLICATION_NORMAL                  = 8106;  // End normal (end of in-flight)
    public static final int EVENT_END_REPLICATION_IMMEDIATE               = 8107;  // End replication immediate (also aborts net change)
    public static final int EVENT_END_REPLICATION_ABORT                   = 8108;  // End replication abort
    public static final int EVENT_END_REPLICATION_SCHEDULED_NOW           = 8109;  // End scheduled replication immediately
    public static final int EVENT_END_REPLICATION_SCHEDULED_TIME          = 8110;  // End scheduled replication at time (any format)
    public static final int EVENT_END_REPLICATION_SCHEDULED_LOG           = 8111;  // End scheduled replication at log position (any format)
    public static final int EVENT_START_REFRESH                           = 8112;  // Start refresh (target)
    public static final int EVENT_MARK_TABLE_CAPTURE_POINT                = 8113;  // Mark table
    public static final int EVENT_PARK_TABLE                              = 8114;  // Park table
    public static final int EVENT_FLAG_REFRESH_STANDARD                   = 8115;  // Flag for Standard refresh
    public static final int EVENT_FLAG_REFRESH_STANDARD_PARTITION         = 8116;  // Partition for standard refresh
    public static final int EVENT_FLAG_REFRESH_DIFFERENTIAL_FIXUP         = 8117;  // Flag for differential fix-up refresh
    public static final int EVENT_FLAG_REFRESH_DIFFERENTIAL_FIXUP_PARTITION       = 8118; // Partition for differential fix-up refresh
    public static final int EVENT_FLAG_REFRESH_DIFFERENTIAL_FIXUP_LOG             = 8119; // Flag for differential fix-up log refresh
    public static final int EVENT_FLAG_REFRESH_DIFFERENTIAL_FIXUP_LOG_PARTITION   = 8120; // Partition for differential fix-up log refresh
    public static final int EVENT_FLAG_REFRESH_DIFFERENTIAL_LOG                   = 8121; // Flag for differential/net-change log refresh
    public static final int EVENT_FLAG_REFRESH_DIFFERENTIAL_LOG_PARTITION         = 8122; // Partition for differential/net-change log refresh
    
    /**
     * Map keys for a result and its request. Their values are upper case, unlike the camelCase
     * keys elsewhere in the file.
     */
    public static final String RESULT_STATUS        = "RESULT_STATUS";
    public static final String RESULT_INFO          = "RESULT_INFO";
    public static final String RESULT_DATASTORE     = "RESULT_DATASTORE";
    public static final String RESULT_CONTEXT       = "RESULT_CONTEXT";
    public static final String REQUEST_OBJECT       = "REQUEST_ONJECT";
    public static final String REQUEST_TYPE         = "REQUEST_TYPE";
    
    /**
     * Result codes 0 to 6, built with new Integer, so each is a separate object. RESULT_SUCCESS ==
     * Integer.valueOf(0) is false, while RESULT_SUCCESS.equals(0) is true because 0 boxes to an
     * Integer of equal value, so compare with equals.
     */
    public static final Integer RESULT_SUCCESS                      = new Integer( 0 );
    public static final Integer RESULT_FAILED                       = new Integer( 1 );
    public static final Integer RESULT_PASSWORD_EXPIRED             = new Integer( 2 );
    public static final Integer RESULT_DATASTORE_UNAVAILABLE        = new Integer( 3 );
    public static final Integer RESULT_PASSWORD_COMPLEXITY_ERROR    = new Integer( 4);
    public static final Integer RESULT_LOGIN_MISSING_INFO           = new Integer (5);
    public static final Integer RESULT_CANNOT_ACTIVATE_MONITORING   = new Integer( 6 );
    
    /**
     * Each constant holds one bit, from 0x01 up to 0x200, ten in all, so an activation mask is an
     * OR of the wanted operations.
     */
    public enum EVENT_ACTIVATION_OPERATION
    {
        BEFORE_INSERT (0x01),
        BEFORE_UPDATE (0x02),
        BEFORE_DELETE (0x04),
        BEFORE_REFRESH (0x08),
    	BEFORE_TRUNCATE (0x10),
        AFTER_INSERT (0x20),
        AFTER_UPDATE (0x40),
        AFTER_DELETE (0x80),
        AFTER_REFRESH (0x100),
        AFTER_TRUNCATE (0x200);
        
        /**
         * The bit this constant tests, set once in the constructor.
         */
        private int value;
        /**
         * Enum constructors are implicitly private, so the explicit modifier changes nothing.
         */
        private EVENT_ACTIVATION_OPERATION(int value)
        {
            this.value = value;
        }
        
        // An activation mask of 0 enables every operation
        public boolean isEnabled(int activation)
        {
            // Checked before the bit test because 0 & value is always 0, which would otherwise
            // reject every operation.
            if (activation == 0)
            {
                return true;
            }
                    
            // True only when this operation's bit is set. With activation 0x21 (BEFORE_INSERT |
            // AFTER_INSERT), BEFORE_INSERT gives 0x21 & 0x01 = 0x01 and passes, while
            // BEFORE_UPDATE gives 0x21 & 0x02 = 0 and fails. Other bits in the mask do not matter,
            // and a negative mask such as -1 has all bits set and enables every operation.
            if (( activation & this.value) == this.value )
            {
                return true;
            }
           
            return false;
        }
       
    };
}
