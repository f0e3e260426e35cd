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
	 * Fields of an interface are implicitly public, static and final, so every value here is a
	 * compile-time constant. The compiler copies it into each class that reads it. After changing
	 * a value, recompile those classes or they keep sending and matching the old string. Being
	 * constants, these can also serve as case labels in a string switch.
	 */
	public static String NOTIFY_TABLE_ASSIGNED																	= "NOTIFY_TABLE_ASSIGNED";

	
	/** deassigns current selected replication tables from publisher */
	public static String REQUEST_DEASSIGN_TABLE																	= "REQUEST_DEASSIGN_TABLE";
	/**
	 * Every value in this interface is distinct from every other. Keep it so, because two messages
	 * sharing one string could not be told apart by equals or by a switch.
	 */
	public static String NOTIFY_TABLE_DEASSIGNED																= "NOTIFY_TABLE_DEASSIGNED";
	/** reassigns current selected replication tables from publisher to other publisher */
	public static String REQUEST_REASSIGN_TABLE																	= "REQUEST_REASSIGN_TABLE";
	public static String NOTIFY_TABLE_REASSIGNED																= "NOTIFY_TABLE_REASSIGNED";


	/** currently selected publisher should describe current selected replication tables */
	public static String REQUEST_DESCRIBE																		= "REQUEST_DESCRIBE";	
	public static String NOTIFY_DESCRIBE_COMPLETED																= "NOTIFY_DESCRIBE_COMPLETED";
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
	 * This value differs from NOTIFY_DATASTORE_SUBSCRIPTIONS_LOADED only in its first word, so the
	 * prefix alone keeps them distinct.
	 */
	public static String HANDLE_DATASTORE_SUBSCRIPTIONS_LOADED														= "HANDLE_DATASTORE_SUBSCRIPTIONS_LOADED";
	public static String NOTIFY_DATASTORE_SUBSCRIPTIONS_LOADED														= "NOTIFY_DATASTORE_SUBSCRIPTIONS_LOADED";

	
	/**
	 * This value differs from NOTIFY_SUBSCRIPTION_LOADED only in its first word, so the prefix
	 * alone keeps them distinct.
	 */
	public static String HANDLE_SUBSCRIPTION_LOADED																	= "HANDLE_SUBSCRIPTION_LOADED";
	public static String NOTIFY_SUBSCRIPTION_LOADED																	= "NOTIFY_SUBSCRIPTION_LOADED";
	public static String NOTIFY_SUBSCRIPTION_CHANGED																= "NOTIFY_SUBSCRIPTION_CHANGED";
	
	
	/**
	 * This value differs from NOTIFY_PROJECT_LOADED only in its first word. Dropping or changing
	 * the prefix on either would merge the two into one message.
	 */
	public static String HANDLE_PROJECT_LOADED																		= "HANDLE_PROJECT_LOADED";
	public static String NOTIFY_PROJECT_LOADED						 												= "NOTIFY_PROJECT_LOADED";
	/**
	 * This value differs from NOTIFY_PROJECT_LOADED by a single letter. A typo in either string
	 * silently routes to the other message instead of failing.
	 */
	public static String NOTIFY_PROJECTS_LOADED																		= "NOTIFY_PROJECTS_LOADED";
	public static String NOTIFY_PROJECT_DELETED																		= "NOTIFY_PROJECT_DELETED";


	public static String REQUEST_GET_CATALOG																		= "REQUEST_GET_CATALOG";
	/**
	 * The value is NOTIFY_GET_CATALOG, not the field name. Code that matches the raw string must
	 * use the value. REQUEST_GET_CATALOG is also a prefix of the catalog database, user, table and
	 * column requests below, so compare whole strings with equals and never with startsWith.
	 */
	public static String NOTIFY_CATALOG_LOADED 																		= "NOTIFY_GET_CATALOG";
	
	
	public static String REQUEST_READD_CATALOG_TABLES																= "REQUEST_READD_CATALOG_TABLES";
	public static String NOTIFY_READD_CATALOG_TABLES																= "NOTIFY_READD_CATALOG_TABLES";	
	
	
	public static String REQUEST_GET_CATALOG_DATABASES																= "REQUEST_GET_CATALOG_DATABASES";
	/**
	 * The value is NOTIFY_GET_CATALOG_DATABASES, not the field name, and keeps the GET wording of
	 * its request.
	 */
	public static String NOTIFY_CATALOG_DATABASES_LOADED															= "NOTIFY_GET_CATALOG_DATABASES";
	
	
	public static String REQUEST_GET_CATALOG_USERS																	= "REQUEST_GET_CATALOG_USERS";
	/**
	 * The value is NOTIFY_GET_CATALOG_USERS, not the field name.
	 */
	public static String NOTIFY_CATALOG_USERS_LOADED																= "NOTIFY_GET_CATALOG_USERS";
	
	
	public static String REQUEST_GET_CATALOG_TABLES																	= "REQUEST_GET_CATALOG_TABLES";
	/**
	 * The value is NOTIFY_GET_CATALOG_TABLES, not the field name.
	 */
	public static String NOTIFY_CATALOG_TABLES_LOADED																= "NOTIFY_GET_CATALOG_TABLES";
	
	
	public static String REQUEST_GET_CATALOG_TABLE_COLUMNS														    = "REQUEST_GET_CATALOG_TABLE_COLUMNS"; 
	/**
	 * Unlike its catalog neighbours, this value matches its field name and has no GET in it. Do
	 * not assume the NOTIFY_GET_ pattern when building or matching catalog strings.
	 */
	public static String NOTIFY_CATALOG_TABLE_COLUMNS_LOADED 														= "NOTIFY_CATALOG_TABLE_COLUMNS_LOADED";
	
	
	public static String REQUEST_CATALOG_ADD_TABLES																	= "REQUEST_CATALOG_ADD_TABLES";
	/**
	 * The value is NOTIFY_CATALOG_ADD_TABLES, following the request's verb order rather than the
	 * TABLES_ADDED of the field name.
	 */
	public static String NOTIFY_CATALOG_TABLES_ADDED																= "NOTIFY_CATALOG_ADD_TABLES";
	
	
	public static String REQUEST_CATALOG_REMOVE_TABLES															    = "REQUEST_CATALOG_REMOVE_TABLES";
	/**
	 * The value is NOTIFY_CATALOG_REMOVE_TABLES, not the field name.
	 */
	public static String NOTIFY_CATALOG_TABLES_REMOVED 															    = "NOTIFY_CATALOG_REMOVE_TABLES";	
	
	
	public static String REQUEST_GET_DATABASES																  		= "REQUEST_GET_DATABASES";
	/**
	 * The value is NOTIFY_GET_DATABASES, not the field name. It is not a prefix of the journal,
	 * user or user table values below, because those continue with DATABASE_ and not DATABASES.
	 */
	public static String NOTIFY_DATABASES_LOADED																	= "NOTIFY_GET_DATABASES";
	
	
	public static String REQUEST_GET_DATABASE_JOURNALS														  		= "REQUEST_GET_DATABASE_JOURNALS";
	/**
	 * The value is NOTIFY_GET_DATABASE_JOURNALS, not the field name.
	 */
	public static String NOTIFY_DATABASE_JOURNALS_LOADED													  		= "NOTIFY_GET_DATABASE_JOURNALS";
	
	
	public static String REQUEST_GET_DATABASE_USERS																	= "REQUEST_GET_DATABASE_USERS";
	/**
	 * The value is NOTIFY_GET_DATABASE_USERS, not the field name. It is also a prefix of
	 * NOTIFY_GET_DATABASE_USER_TABLES below, so compare exactly.
	 */
	public static String NOTIFY_DATABASE_USERS_LOADED																= "NOTIFY_GET_DATABASE_USERS";
	
	
	public static String REQUEST_GET_DATABASE_USER_TABLES														    = "REQUEST_GET_DATABASE_USER_TABLES";
	/**
	 * The value is NOTIFY_GET_DATABASE_USER_TABLES, not the field name.
	 */
	public static String NOTIFY_DATABASE_USER_TABLES_LOADED													     	= "NOTIFY_GET_DATABASE_USER_TABLES";
	
	
	public static String REQUEST_ADD_TABLES																			= "REQUEST_ADD_TABLES";
	public static String NOTIFY_TABLES_ADDED 																		= "NOTIFY_TABLES_ADDED";
	
	
	public static String HANDLE_GET_AGENT_SUBSCRIPTIONS                                                             = "HANDLE_GET_AGENT_SUBSCRIPTIONS";
	
	
	public static String REQUEST_GET_TEMPORAL_HANDLING_TYPE															= "REQUEST_GET_TEMPORAL_HANDLING_TYPE";	
	public static String NOTIFY_TEMPORAL_HANDLING_TYPE_LOADED														= "NOTIFY_TEMPORAL_HANDLING_TYPE_LOADED";
	
	
	public static String REQUEST_SET_TEMPORAL_HANDLING_TYPE														    = "REQUEST_SET_TEMPORAL_HANDLING_TYPE";	
	public static String NOTIFY_TEMPORAL_HANDLING_TYPE_SAVED													    = "NOTIFY_TEMPORAL_HANDLING_TYPE_SAVED";
	
		
	public static String REQUEST_GET_SOURCE_TABLE_COLUMN_ALIAS														= "REQUEST_GET_SOURCE_TABLE_COLUMN_ALIAS";
	public static String NOTIFY_SOURCE_TABLE_COLUMN_ALIAS_LOADED													= "NOTIFY_SOURCE_TABLE_COLUMN_ALIAS_LOADED";
	
	public static String REQUEST_GET_SOURCE_TABLE_COLUMN_ATTRIBUTES												    = "REQUEST_GET_SOURCE_TABLE_COLUMN_ATTRIBUTES";
	public static String NOTIFY_SOURCE_TABLE_COLUMN_ATTRIBUTES_LOADED												= "NOTIFY_SOURCE_TABLE_COLUMN_ATTRIBUTES_LOADED";
	
	
	public static String REQUEST_GET_SUGGESTED_SC_KEY_COLUMNS  														= "REQUEST_GET_SUGGESTED_SC_KEY_COLUMNS"; 
	public static String NOTIFY_SUGGESTED_SC_KEY_COLUMNS_LOADED														= "NOTIFY_SUGGESTED_SC_KEY_COLUMNS_LOADED";
	

	public static String REQUEST_GET_UNIQUE_INDEXES 														        = "REQUEST_GET_UNIQUE_INDEXES"; 
	public static String NOTIFY_UNIQUE_INDEXES_LOADED														        = "NOTIFY_UNIQUE_INDEXES_LOADED";
	
	
	public static String REQUEST_GET_TABLE_MAPPINGS                                                                 = "REQUEST_GET_TABLE_MAPPINGS";
	public static String NOTIFY_TABLE_MAPPINGS_LOADED                                                               = "NOTIFY_TABLE_MAPPINGS_LOADED";
	/**
	 * This value and NOTIFY_TABLE_MAPPINGS_LOADED are separate messages. Handling only one of them
	 * leaves the other unanswered.
	 */
	public static String NOTIFY_TABLE_MAPPINGS_RELOADED                                                             = "NOTIFY_TABLE_MAPPINGS_RELOADED";
	public static String NOTIFY_TABLE_MAPPING_MODIFIED                                                              = "NOTIFY_TABLE_MAPPING_MODIFIED";
	public static String NOTIFY_RULESET_MODIFIED                                                                    = "NOTIFY_RULESET_MODIFIED";
	public static String NOTIFY_ALL_TABLE_MAPPINGS_DETAILS_REVERTED                                                 = "NOTIFY_ALL_TABLE_MAPPINGS_DETAILS_REVERTED";
	public static String NOTIFY_ALL_RULE_SETS_REVERTED                                                              = "NOTIFY_ALL_RULE_SETS_REVERTED";
	public static String NOTIFY_TABLE_MAPPING_DETAILS_REVERTED                                                      = "NOTIFY_TABLE_MAPPING_DETAILS_REVERTED";
	public static String NOTIFY_RULE_SET_REVERTED                                                                    = "NOTIFY_RULE_SET_REVERTED";
	public static String NOTIFY_SAVE_CHANGES_COMPLETED                                                              = "NOTIFY_SAVE_CHANGES_COMPLETED";
	public static String NOTIFY_START_TABLE_MAPPING_WIZARD                                                          = "NOTIFY_START_TABLE_MAPPING_WIZARD";
	public static String NOTIFY_OPEN_PUBLISHER_PROPERTIES                                                           = "NOTIFY_OPEN_PUBLISHER_PROPERTIES";
	/**
	 * REQUEST_GET_TABLE_MAPPINGS is a prefix of this value, so only an exact comparison keeps the
	 * two requests apart.
	 */
	public static String REQUEST_GET_TABLE_MAPPINGS_FOR_ASSIGNMENT                                                  = "REQUEST_GET_TABLE_MAPPINGS_FOR_ASSIGNMENT";
	/**
	 * This value begins with the whole of NOTIFY_TABLE_MAPPINGS_LOADED, so a prefix test for the
	 * plain loaded notification would also match this one.
	 */
	public static String NOTIFY_TABLE_MAPPINGS_LOADED_FOR_ASSIGNMENT                                                = "NOTIFY_TABLE_MAPPINGS_LOADED_FOR_ASSIGNMENT";
	
 
	public static String REQUEST_GET_SUBSCRIPTION_REPLICATION_INFO													= "REQUEST_GET_SUBSCRIPTION_REPLICATION_INFO";
	public static String NOTIFY_SUBSCRIPTION_REPLICATION_INFO_LOADED												= "NOTIFY_SUBSCRIPTION_REPLICATION_INFO_LOADED";
	
	
	public static String REQUEST_GET_SUBSCRIPTION_USER_EXITS                                                        = "REQUEST_GET_SUBSCRIPTION_USER_EXITS";                                               
	public static String NOTIFY_SUBSCRIPTION_USER_EXITS_LOADED                                                      = "NOTIFY_SUBSCRIPTION_USER_EXITS_LOADED";
	public static String REQUEST_SET_SUBSCRIPTION_USER_EXITS                                                        = "REQUEST_SET_SUBSCRIPTION_USER_EXITS";
	public static String NOTIFY_SUBSCRIPTION_USER_EXITS_SAVED                                                       = "NOTIFY_SUBSCRIPTION_USER_EXITS_SAVED";

	
	public static String REQUEST_SET_TABLE_REFRESH_ORDER			        										= "REQUEST_SET_TABLE_REFRESH_ORDER";
	/**
	 * This value keeps the SET of its request, unlike the other saved notifications in this
	 * interface.
	 */
	public static String NOTIFY_SET_TABLE_REFRESH_ORDER_SAVED				        								= "NOTIFY_SET_TABLE_REFRESH_ORDER_SAVED";


	public static String REQUEST_GET_TABLE_REFRESH_ORDER			        										= "REQUEST_GET_TABLE_REFRESH_ORDER";
	public static String NOTIFY_TABLE_REFRESH_ORDER_LOADED				        									= "NOTIFY_TABLE_REFRESH_ORDER_LOADED";


	public static String REQUEST_SET_MEMBER_SELECTION			        											= "REQUEST_SET_MEMBER_SELECTION";
	/**
	 * This value keeps the SET of its request in the notification string.
	 */
	public static String NOTIFY_SET_MEMBER_SELECTION_SAVED				        									= "NOTIFY_SET_MEMBER_SELECTION_SAVED";


	public static String REQUEST_SET_MEMBER_REPLICATION_STATUS			        									= "REQUEST_SET_MEMBER_REPLICATION_STATUS";
	/**
	 * This value keeps the SET of its request in the notification string.
	 */
	public static String NOTIFY_SET_MEMBER_REPLICATION_STATUS_SAVED												    = "NOTIFY_SET_MEMBER_REPLICATION_STATUS_SAVED";
	
	
	public static String REQUEST_GET_MEMBER_SELECTION_REPLICATION_STATUS                                            = "REQUEST_GET_MEMBER_SELECTION_REPLICATION_STATUS";
	public static String NOTIFY_MEMBER_SELECTION_REPLICATION_STATUS_LOADED                                          = "NOTIFY_MEMBER_SELECTION_REPLICATION_STATUS_LOADED";
	
	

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
	

	public static String REQUEST_DEASSIGN_ASSIGN_MAPPING                                                            = "REQUEST_DEASSIGN_ASSIGN_MAPPING";
	/**
	 * The value follows the field name exactly, DEASSIGN before ASSIGN. Any code that builds the
	 * string must keep that order.
	 */
	public static String NOTIFY_MAPPING_DEASSIGN_ASSIGNED                                                           = "NOTIFY_MAPPING_DEASSIGN_ASSIGNED";

	
	public static String REQUEST_SET_COLUMN_MAPPING                                                                 = "REQUEST_SET_COLUMN_MAPPING";
	public static String NOTIFY_COLUMN_MAPPING_SAVED                                                                = "NOTIFY_COLUMN_MAPPING_SAVED";

	
	public static String REQUEST_GET_NATIVE_DATATYPES                                                               = "REQUEST_GET_NATIVE_DATATYPES";
	public static String NOTIFY_NATIVE_DATATYPES_LOADED                                                             = "NOTIFY_NATIVE_DATATYPES_LOADED";
	
	
	public static String REQUEST_GET_NETWORK_DATATYPES                                                              = "REQUEST_GET_NETWORK_DATATYPES";
	public static String NOTIFY_NETWORK_DATATYPES_LOADED                                                            = "NOTIFY_NETWORK_DATATYPES_LOADED";

	
	public static String REQUEST_VERIFY_TARGET_EXPRESSION                                                           = "REQUEST_VERIFY_TARGET_EXPRESSION";
	public static String NOTIFY_TARGET_EXPRESSION_VERIFIED                                                          = "NOTIFY_TARGET_EXPRESSION_VERIFIED";
 

	public static String REQUEST_GET_SOURCE_TABLE_MAPPING                                                           = "REQUEST_GET_SOURCE_TABLE_MAPPING";
	public static String NOTIFY_SOURCE_TABLE_MAPPING_LOADED                                                         = "NOTIFY_SOURCE_TABLE_MAPPING_LOADED";
	/**
	 * REQUEST_GET_SOURCE_TABLE_MAPPING is a prefix of this value and differs from it only by the
	 * trailing S. Compare exactly.
	 */
	public static String REQUEST_GET_SOURCE_TABLE_MAPPINGS                                                          = "REQUEST_GET_SOURCE_TABLE_MAPPINGS";
	public static String REQUEST_GET_SOURCE_TARGET_TABLE_MAPPINGS                                                   = "REQUEST_GET_SOURCE_TARGET_TABLE_MAPPINGS";
	
	
	public static String REQUEST_VERIFY_ROW_SELECTION_EXPRESSION                                                    = "REQUEST_VERIFY_ROW_SELECTION_EXPRESSION";	
	public static String NOTIFY_ROW_SELECTION_EXPRESSION_VERIFIED                                                   = "NOTIFY_ROW_SELECTION_EXPRESSION_VERIFIED";
	
	
    public static String REQUEST_VERIFY_XML_EXPRESSION                                                              = "REQUEST_VERIFY_XML_EXPRESSION";
    public static String NOTIFY_XML_EXPRESSION_VERIFIED                                                             = "NOTIFY_XML_EXPRESSION_VERIFIED";

	
	public static String REQUEST_VERIFY_TARGET_ROW_SELECTION_EXPRESSION                                             = "REQUEST_VERIFY_TARGET_ROW_SELECTION_EXPRESSION";
	public static String NOTIFY_TARGET_ROW_SELECTION_EXPRESSION_VERIFIED                                            = "NOTIFY_TARGET_ROW_SELECTION_EXPRESSION_VERIFIED";
	
	
	public static String REQUEST_VERIFY_MEMBER_IDENTIFIER_EXPRESSION                                                = "REQUEST_VERIFY_MEMBER_IDENTIFIER_EXPRESSION";
	public static String NOTIFY_MEMBER_IDENTIFIER_EXPRESSION_VERIFIED                                               = "NOTIFY_MEMBER_IDENTIFIER_EXPRESSION_VERIFIED";
	
	
	public static String REQUEST_VERIFY_DERIVED_COLUMN                                                              = "REQUEST_VERIFY_DERIVED_COLUMN";
}
