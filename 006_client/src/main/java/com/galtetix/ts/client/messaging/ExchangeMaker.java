/*
 * Chooses and builds the InfoExchange object that handles one messaging transaction, based on the
 * request's type string. A static table maps each request or notification type to the simple name
 * of a class in this package. getExchangeForRequest looks the type up in that table and turns the
 * name into a full class name. It then creates the class through reflection, passing the broker
 * and request to a constructor that takes exactly those two arguments. If the type has no entry or
 * the reflective creation fails, the caller gets a DefaultInfoExchange instead, so a misspelled or
 * missing class name changes behaviour without any error being reported.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.Request;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * Provides methods to return a new {@link InfoExchange} for a requested
 * messaging transaction.
 */
public class ExchangeMaker implements ModelConstants {

    /**
     * Prefix joined to each simple name in EXCHANGES to form a fully qualified class name, so the
     * trailing dot is required; every class named in the table must therefore live in this same
     * package.
     */
    private static final String EXCHANGE_PACKAGE = "com.galtetix.ts.client.messaging.";

    /**
     * Map always holds {@link InfoExchange} names, according to the
     * {@link Request} types. They must correspond to actual class names.
     */
    public static final HashMap<String, String> EXCHANGES = new HashMap<>();
    static {
	// Keys are compared against Request.getRequestType() with exact, case-sensitive string
	// equality, and many keys share one class. Because HashMap.put replaces an existing value,
	// adding the same key twice keeps only the later class name. Entries without the REQUEST_
	// prefix, such as this one and the block at the end, are notifications; they are all routed to
	// MonitorNoRequestInfoExchange.
	EXCHANGES.put("DEBUG_UPDATE", "MonitorNoRequestInfoExchange");
	EXCHANGES.put("REQUEST_ACCESS_USER_CHANGE_ROLE", "AccessUserInfoExchange");
	EXCHANGES.put("REQUEST_ADD_DATASTORE_CONNECTION", "AccessManagerInfoExchange");
	EXCHANGES.put("REQUEST_ADD_NEW_ACCESS_USER", "AccessUserInfoExchange");
	EXCHANGES.put("REQUEST_ADD_NEW_SUBSCRIPTION", "SubscriptionInfoExchange");
	EXCHANGES.put("REQUEST_ADD_RULESET", "RuleMappingsInfoExchange");
	EXCHANGES.put("REQUEST_ADD_SYSTEM_PARAMETERS", "SystemParametersInfoExchange");
	EXCHANGES.put("REQUEST_ADD_TABLES", "TableAssignmentInfoExchange");
	EXCHANGES.put("REQUEST_ASSIGN_TABLE", "TableAssignmentInfoExchange");
	EXCHANGES.put("REQUEST_ASSIGN_XML_MESSAGE", "XmlMessageInfoExchange");
	EXCHANGES.put("REQUEST_CATALOG_ADD_TABLES", "CatalogInfoExchange");
	EXCHANGES.put("REQUEST_CATALOG_REMOVE_TABLES", "CatalogInfoExchange");
	EXCHANGES.put("REQUEST_CHANGE_PASSWORD", "AccessServerInfoExchange");
	EXCHANGES.put("REQUEST_CLEAR_ACCESS_LOG", "AccessManagerInfoExchange");
	EXCHANGES.put("REQUEST_CLEAR_EVENT_MESSAGES_EA", "EventLogInfoExchange");
	EXCHANGES.put("REQUEST_CLEAR_EVENTS", "EventLogInfoExchange");
	EXCHANGES.put("REQUEST_LOG_CLIENT_EVENT", "EventLogInfoExchange");
	// DefaultInfoExchange is listed explicitly here and for REQUEST_TRANSFER_FILE, so these types
	// reach the same class as the fallback, but through the reflective path rather than the direct
	// constructor call at the end of the lookup method.
	EXCHANGES.put("REQUEST_COLLECT_DIAGNOSTICS", "DefaultInfoExchange");
	EXCHANGES.put("REQUEST_COLLECT_DIAGNOSTICS_FULL", "DefaultInfoExchange");
	EXCHANGES.put("REQUEST_SET_TOGGLE_TABLE_STATISTICS", "MonitorInfoExchange");
	EXCHANGES.put("REQUEST_CONNECT_TO_ACCESS_SERVER", "AccessServerInfoExchange");
	EXCHANGES.put("REQUEST_COPY_ACCESS_USER", "AccessUserInfoExchange");
	EXCHANGES.put("REQUEST_COPY_AGENT", "AccessManagerInfoExchange");
	EXCHANGES.put("REQUEST_CREATE_AGENT", "AccessManagerInfoExchange");
	EXCHANGES.put("REQUEST_CREATE_SQL_STATEMENT", "TableAssignmentInfoExchange");
	EXCHANGES.put("REQUEST_CREATE_STORED_PROCEDURE_TABLE_IMAGES", "MappingDetailsInfoExchange");
	EXCHANGES.put("REQUEST_CREATE_TABLE", "TableAssignmentInfoExchange");
	EXCHANGES.put("REQUEST_CREATE_TABLE_FROM_SQL_STATEMENT", "TableAssignmentInfoExchange");
	EXCHANGES.put("REQUEST_DEASSIGN_ASSIGN_MAPPING", "MappingDetailsInfoExchange");
	EXCHANGES.put("REQUEST_DEASSIGN_TABLE", "TableAssignmentInfoExchange");
	EXCHANGES.put("REQUEST_DEASSIGN_XML_MESSAGE", "XmlMessageInfoExchange");
	EXCHANGES.put("REQUEST_DELETE_ACCESS_CONTROL", "AccessManagerInfoExchange");
	EXCHANGES.put("REQUEST_DELETE_ACCESS_USER", "AccessUserInfoExchange");
	EXCHANGES.put("REQUEST_DELETE_AGENT", "AccessManagerInfoExchange");
	EXCHANGES.put("REQUEST_DELETE_ALERTS_SETTINGS", "AlarmAlertInfoExchange");
	EXCHANGES.put("REQUEST_DELETE_JMS_CONNECTION", "JMSConnectionInfoExchange");
	EXCHANGES.put("REQUEST_DELETE_MESSAGE_DESTINATION", "MessageDestinationInfoExchange");
	EXCHANGES.put("REQUEST_DELETE_RULESET", "RuleMappingsInfoExchange");
	// Subscription deletion is routed to its own DeleteSubscriptionInfoExchange, while adding,
	// modifying and renaming subscriptions go to SubscriptionInfoExchange; moving an entry between
	// these classes changes which code handles the reply.
	EXCHANGES.put("REQUEST_DELETE_SUBSCRIPTION", "DeleteSubscriptionInfoExchange");
	EXCHANGES.put("REQUEST_DELETE_SYSTEM_PARAMETERS", "SystemParametersInfoExchange");
	// Deleting a table is handled by SubscriptionTableInfoExchange, not by
	// TableAssignmentInfoExchange, which serves the assign, deassign and create-table entries.
	EXCHANGES.put("REQUEST_DELETE_TABLE", "SubscriptionTableInfoExchange");
	EXCHANGES.put("REQUEST_DESCRIBE", "DescribeInfoExchange");
	EXCHANGES.put("REQUEST_DISCONNECT_FROM_ACCESS_SERVER", "AccessServerInfoExchange");
	EXCHANGES.put("REQUEST_EDIT_DATASTORE_CONNECTION", "AccessManagerInfoExchange");
	EXCHANGES.put("REQUEST_END_REPLICATION", "ReplicationInfoExchange");
	EXCHANGES.put("REQUEST_GENERATE_STATIC_SQL", "StaticSQLInfoExchange");
	EXCHANGES.put("REQUEST_GET_ACCESS_CONTROL_BY_DATASTORE", "AccessManagerInfoExchange");
	EXCHANGES.put("REQUEST_GET_ACCESS_CONTROL_BY_USER", "AccessManagerInfoExchange");
	EXCHANGES.put("REQUEST_GET_ACCESS_DATASTORES", "AccessManagerInfoExchange");
	EXCHANGES.put("REQUEST_GET_ACCESS_PARAMETERS_FORCED", "SubscriptionInfoExchange");
	EXCHANGES.put("REQUEST_GET_ACCESS_REPORT", "AccessManagerInfoExchange");
	EXCHANGES.put("REQUEST_GET_ACCESS_SECURITY_POLICY", "AccessManagerInfoExchange");
	EXCHANGES.put("REQUEST_GET_ACCESS_SERVER_DEBUG_OPTIONS", "AccessServerInfoExchange");
	EXCHANGES.put("REQUEST_GET_ACCESS_USERS", "AccessManagerInfoExchange");
	EXCHANGES.put("REQUEST_GET_ALERTS", "AlarmAlertInfoExchange");
	EXCHANGES.put("REQUEST_GET_ALL_ALARM_CATEGORIES", "AlarmAlertInfoExchange");
	EXCHANGES.put("REQUEST_GET_ASSIGNED_TABLE_INDEX", "TableAssignmentInfoExchange");
	EXCHANGES.put("REQUEST_GET_BOOKMARK", "BookmarkInfoExchange");
	EXCHANGES.put("REQUEST_GET_CATALOG", "CatalogInfoExchange");
	EXCHANGES.put("REQUEST_GET_CATALOG_DATABASES", "CatalogInfoExchange");
	EXCHANGES.put("REQUEST_GET_CATALOG_TABLE_COLUMNS", "CatalogInfoExchange");
	EXCHANGES.put("REQUEST_GET_CATALOG_TABLES", "CatalogInfoExchange");
	EXCHANGES.put("REQUEST_GET_CATALOG_USERS", "CatalogInfoExchange");
	EXCHANGES.put("REQUEST_GET_CLASSIC_EVENT_PUBLISHER_PROPERTIES", "SubscriptionInfoExchange");
	EXCHANGES.put("REQUEST_GET_CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE_FLAG", "TableMappingInfoExchange");
	EXCHANGES.put("REQUEST_GET_CONFLUENT_PROPERTIES", "SubscriptionInfoExchange");
	EXCHANGES.put("REQUEST_GET_DATABASE_JOURNALS", "CatalogInfoExchange");
	EXCHANGES.put("REQUEST_GET_DATABASE_TABLE_COLUMNS", "DatabaseInfoExchange");
	EXCHANGES.put("REQUEST_GET_DATABASE_USER_TABLES", "DatabaseInfoExchange");
	EXCHANGES.put("REQUEST_GET_DATABASE_USERS", "DatabaseInfoExchange");
	EXCHANGES.put("REQUEST_GET_DATABASES", "DatabaseInfoExchange");
	EXCHANGES.put("REQUEST_GET_DATASTAGE_ASSIGNMENT_TABLES", "TableAssignmentInfoExchange");
	EXCHANGES.put("REQUEST_GET_DATASTAGE_PROPERTIES", "TableMappingInfoExchange");
	EXCHANGES.put("REQUEST_GET_DATASTORE_ENCODING_LIST", "MBCSEncodingInfoExchange");
	EXCHANGES.put("REQUEST_GET_DATASTORE_JMS_CONNECTIONS", "JMSConnectionInfoExchange");
	EXCHANGES.put("REQUEST_GET_DATASTORES", "AccessServerInfoExchange");
	EXCHANGES.put("REQUEST_GET_DEBUG_SNAPSHOT_63", "MonitorInfoExchange");
	EXCHANGES.put("REQUEST_GET_EVENT_DETAILS", "EventLogInfoExchange");
	EXCHANGES.put("REQUEST_GET_EVENT_MESSAGES_EA", "EventLogInfoExchange");
	EXCHANGES.put("REQUEST_GET_EVENTS", "EventLogInfoExchange");
	EXCHANGES.put("REQUEST_GET_FILTERED_ALARM_EVENTS", "AlarmAlertInfoExchange");
	EXCHANGES.put("REQUEST_GET_LATENCY_ALERTS_SETTINGS", "LatencyAlertsInfoExchange");
	EXCHANGES.put("REQUEST_GET_KAFKA_TARGET_PROPERTIES", "SubscriptionKafkaPropertiesInfoExchange");
	EXCHANGES.put("REQUEST_GET_MAPPING_AVAILABILITY_PROPERTIES", "AvailabilityPropertiesInfoExchange");
	EXCHANGES.put("REQUEST_GET_MAPPING_SOURCE_COLUMNS", "MappingDetailsInfoExchange");
	EXCHANGES.put("REQUEST_GET_MAPPING_TARGET_COLUMNS", "MappingDetailsInfoExchange");
	EXCHANGES.put("REQUEST_GET_TABLE_MAPPING_USER_EXITS", "MappingDetailsInfoExchange");
	EXCHANGES.put("REQUEST_GET_MEMBER_SELECTION_REPLICATION_STATUS", "TableMappingInfoExchange");
	EXCHANGES.put("REQUEST_GET_MESSAGE_DESTINATIONS", "MessageDestinationInfoExchange");
	EXCHANGES.put("REQUEST_GET_STATISTIC_VALUES", "MonitorInfoExchange");
	EXCHANGES.put("REQUEST_GET_NATIVE_DATATYPES", "MappingDetailsInfoExchange");
	EXCHANGES.put("REQUEST_GET_NETWORK_DATATYPES", "MappingDetailsInfoExchange");
	// The getter here maps to TableMappingInfoExchange, while REQUEST_SET_PARTITION_REFRESH_SQL
	// and REQUEST_VERIFY_PARTITION_REFRESH_SQL map to ReplicationInfoExchange. Reads and writes of
	// one setting are therefore not guaranteed to share a class, so check both entries when
	// changing either one.
	EXCHANGES.put("REQUEST_GET_PARTITION_REFRESH_SQL", "TableMappingInfoExchange");
	EXCHANGES.put("REQUEST_GET_PERFORMANCE_DATA_63", "MonitorInfoExchange");
	EXCHANGES.put("REQUEST_GET_RELATED_SOURCE_SYSTEM_NAMES", "SubscriptionInfoExchange");
	EXCHANGES.put("REQUEST_GET_RULESETS", "RuleMappingsInfoExchange");
	EXCHANGES.put("REQUEST_GET_SCHEMAS", "RuleMappingsInfoExchange");
	EXCHANGES.put("REQUEST_GET_SELECT_COLUMNS", "XmlMessageInfoExchange");
	EXCHANGES.put("REQUEST_GET_SOURCE_TABLE_COLUMN_ATTRIBUTES", "TableAssignmentInfoExchange");
	EXCHANGES.put("REQUEST_GET_SOURCE_TABLE_MAPPING", "TableMappingInfoExchange");
	EXCHANGES.put("REQUEST_GET_SOURCE_TABLE_MAPPINGS", "TableMappingInfoExchange");
	EXCHANGES.put("REQUEST_GET_SOURCE_TARGET_TABLE_MAPPINGS", "TableMappingInfoExchange");
	EXCHANGES.put("REQUEST_GET_STATISTIC_DEFINITIONS", "MonitorInfoExchange");
	EXCHANGES.put("REQUEST_GET_STATISTICS_SNAPSHOT_63", "MonitorInfoExchange");
	EXCHANGES.put("REQUEST_GET_SUBSCRIPTION_LOCKS", "SubscriptionInfoExchange");
	EXCHANGES.put("REQUEST_GET_SUBSCRIPTION_REPLICATION_INFO", "TableMappingInfoExchange");
	EXCHANGES.put("REQUEST_GET_SUBSCRIPTION_USER_EXITS", "SubscriptionUserExitsInfoExchange");
	EXCHANGES.put("REQUEST_GET_TEMPORAL_HANDLING_TYPE", "SubscriptionInfoExchange");
	EXCHANGES.put("REQUEST_GET_SUGGESTED_SC_KEY_COLUMNS", "CatalogInfoExchange");
	EXCHANGES.put("REQUEST_GET_STATISTIC_SUMMARY_VALUES", "MonitorInfoExchange");
	EXCHANGES.put("REQUEST_GET_SYSTEM_PARAMETERS", "SystemParametersInfoExchange");
	EXCHANGES.put("REQUEST_GET_TABLES", "RuleMappingsInfoExchange");
	EXCHANGES.put("REQUEST_GET_TABLE_MAPPINGS", "TableMappingInfoExchange");
	EXCHANGES.put("REQUEST_GET_TABLE_MAPPINGS_FOR_ASSIGNMENT", "TableMappingInfoExchange");
	EXCHANGES.put("REQUEST_GET_TABLE_MAPPINGS_WITH_XML", "TableMappingInfoExchange");
	// The getter maps to TableRefreshOrderInfoExchange, but REQUEST_SET_TABLE_REFRESH_ORDER
	// further down maps to TableMappingInfoExchange.
	EXCHANGES.put("REQUEST_GET_TABLE_REFRESH_ORDER", "TableRefreshOrderInfoExchange");
	EXCHANGES.put("REQUEST_GET_UNIQUE_INDEXES", "CatalogInfoExchange");
	EXCHANGES.put("REQUEST_GET_USER_INFO", "AccessServerInfoExchange");
	EXCHANGES.put("REQUEST_GET_XML_DB_TABLE_COLUMNS", "JDBCDataSourceInfoExchange");
	EXCHANGES.put("REQUEST_GET_XML_DB_TABLES", "JDBCDataSourceInfoExchange");
	EXCHANGES.put("REQUEST_GET_XML_DB_USERS", "JDBCDataSourceInfoExchange");
	EXCHANGES.put("REQUEST_GET_XML_JDBC_CONNECTIONS", "JDBCDataSourceInfoExchange");
	EXCHANGES.put("REQUEST_MODIFY_ACCESS_CONTROL", "AccessManagerInfoExchange");
	EXCHANGES.put("REQUEST_MODIFY_ACCESS_USER", "AccessUserInfoExchange");
	EXCHANGES.put("REQUEST_MODIFY_AGENT", "AccessManagerInfoExchange");
	EXCHANGES.put("REQUEST_MODIFY_RULESET", "RuleMappingsInfoExchange");
	EXCHANGES.put("REQUEST_MODIFY_SUBSCRIPTION", "SubscriptionInfoExchange");
	EXCHANGES.put("REQUEST_MODIFY_SUBSCRIPTION_LOCK", "SubscriptionInfoExchange");
	EXCHANGES.put("REQUEST_MODIFY_SYSTEM_PARAMETERS", "SystemParametersInfoExchange");
	EXCHANGES.put("REQUEST_READD_CATALOG_TABLES", "CatalogReAddInfoExchange");
	EXCHANGES.put("REQUEST_REASSIGN_TABLE", "TableReassignInfoExchange");
	EXCHANGES.put("REQUEST_RENAME_AGENT", "AccessManagerInfoExchange");
	EXCHANGES.put("REQUEST_RENAME_MESSAGE_DESTINATION", "MessageDestinationInfoExchange");
	EXCHANGES.put("REQUEST_RENAME_SUBSCRIPTION", "SubscriptionInfoExchange");
	EXCHANGES.put("REQUEST_RESET_EVENT_STATISTICS", "MonitorInfoExchange");
	EXCHANGES.put("REQUEST_SET_ACCESS_SECURITY_POLICY", "AccessManagerInfoExchange");
	EXCHANGES.put("REQUEST_SET_ACCESS_SERVER_DEBUG_OPTIONS", "AccessServerInfoExchange");
	EXCHANGES.put("REQUEST_SET_ASSIGNED_TABLE_INDEX", "TableAssignmentInfoExchange");
	EXCHANGES.put("REQUEST_SET_BOOKMARK", "BookmarkInfoExchange");
	EXCHANGES.put("REQUEST_SET_CLASSIC_EVENT_PUBLISHER_PROPERTIES", "SubscriptionInfoExchange");
	EXCHANGES.put("REQUEST_SET_CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE_FLAG", "TableMappingInfoExchange");
	EXCHANGES.put("REQUEST_SET_COLUMN_MAPPING", "MappingDetailsInfoExchange");
	EXCHANGES.put("REQUEST_SET_CONFLUENT_PROPERTIES", "SubscriptionInfoExchange");
	EXCHANGES.put("REQUEST_SET_DATASTAGE_PROPERTIES", "TableMappingInfoExchange");
	EXCHANGES.put("REQUEST_SET_FILTERED_ALARM_EVENTS", "AlarmAlertInfoExchange");
	EXCHANGES.put("REQUEST_SET_KAFKA_TARGET_PROPERTIES", "SubscriptionKafkaPropertiesInfoExchange");
	EXCHANGES.put("REQUEST_SET_JMS_CONNECTION", "JMSConnectionInfoExchange");
	EXCHANGES.put("REQUEST_SET_LATENCY_ALERTS_SETTINGS", "LatencyAlertsInfoExchange");
	EXCHANGES.put("REQUEST_SET_MAPPING_AVAILABILITY_PROPERTIES", "AvailabilityPropertiesInfoExchange");
	EXCHANGES.put("REQUEST_SET_MAPPING_SOURCE_COLUMNS", "MappingDetailsInfoExchange");
	EXCHANGES.put("REQUEST_SET_MAPPING_TARGET_COLUMNS", "MappingDetailsInfoExchange");
	EXCHANGES.put("REQUEST_SET_MAPPING_KAFKA_KEY_COLUMNS", "KafkaTargetKeyColumnsInfoExchange");
	EXCHANGES.put("REQUEST_SET_MEMBER_REPLICATION_STATUS", "TableMappingInfoExchange");
	EXCHANGES.put("REQUEST_SET_MEMBER_SELECTION", "TableMappingInfoExchange");
	EXCHANGES.put("REQUEST_SET_MESSAGE_DESTINATION", "MessageDestinationInfoExchange");
	EXCHANGES.put("REQUEST_SET_PARTITION_REFRESH_SQL", "ReplicationInfoExchange");
	EXCHANGES.put("REQUEST_SET_REPLICATION_METHOD", "ReplicationInfoExchange");
	EXCHANGES.put("REQUEST_SET_REPLICATION_STATUS", "ReplicationInfoExchange");
	EXCHANGES.put("REQUEST_SET_SOURCE_COLUMN_ALIASES", "CatalogInfoExchange");
	EXCHANGES.put("REQUEST_SET_SUBSCRIPTION_USER_EXITS", "SubscriptionUserExitsInfoExchange");
	EXCHANGES.put("REQUEST_SET_TEMPORAL_HANDLING_TYPE", "SubscriptionInfoExchange");
	EXCHANGES.put("REQUEST_GET_SOURCE_TABLE_COLUMN_ALIAS", "TableAssignmentInfoExchange");
	EXCHANGES.put("REQUEST_SET_TABLE_REFRESH_ORDER", "TableMappingInfoExchange");
	EXCHANGES.put("REQUEST_SET_USER_EXIT", "MappingDetailsInfoExchange");
	EXCHANGES.put("REQUEST_SHUTDOWN_EXECUTIVE", "ReplicationInfoExchange");
	EXCHANGES.put("REQUEST_START_REPLICATION", "ReplicationInfoExchange");
	EXCHANGES.put("REQUEST_SUBSCRIPTION_INFO", "SubscriptionInfoExchange");
	EXCHANGES.put("REQUEST_SUBSCRIPTION_LOCK_HISTORY", "SubscriptionInfoExchange");
	EXCHANGES.put("REQUEST_SUBSCRIPTION_MBCS_UPGRADE", "SubscriptionMBCSUpgradeInfoExchange");
	EXCHANGES.put("REQUEST_TIMEOUT_DISCONNECT", "AccessServerInfoExchange");
	EXCHANGES.put("REQUEST_TRANSFER_FILE", "DefaultInfoExchange");
	EXCHANGES.put("REQUEST_UPDATE_ALERTS_SETTINGS", "AlarmAlertInfoExchange");
	EXCHANGES.put("REQUEST_VERIFY_DATASTORE", "AccessManagerInfoExchange");
	EXCHANGES.put("REQUEST_VERIFY_DERIVED_COLUMN", "MappingDetailsInfoExchange");
	EXCHANGES.put("REQUEST_VERIFY_MEMBER_IDENTIFIER_EXPRESSION", "MappingDetailsInfoExchange");
	EXCHANGES.put("REQUEST_VERIFY_MESSAGE_DESTINATION", "MessageDestinationInfoExchange");
	EXCHANGES.put("REQUEST_VERIFY_PARTITION_REFRESH_SQL", "ReplicationInfoExchange");
	EXCHANGES.put("REQUEST_VERIFY_ROW_SELECTION_EXPRESSION", "MappingDetailsInfoExchange");
	EXCHANGES.put("REQUEST_VERIFY_STATIC_SQL", "StaticSQLInfoExchange");
	EXCHANGES.put("REQUEST_VERIFY_TARGET_EXPRESSION", "MappingDetailsInfoExchange");
	EXCHANGES.put("REQUEST_VERIFY_TARGET_ROW_SELECTION_EXPRESSION", "MappingDetailsInfoExchange");
	EXCHANGES.put("REQUEST_VERIFY_XML_EXPRESSION", "MappingDetailsInfoExchange");
	// From here to the end of the block, every entry is a notification or update type, and all of
	// them share MonitorNoRequestInfoExchange.
	EXCHANGES.put("STATISTICS_UPDATE", "MonitorNoRequestInfoExchange");
	EXCHANGES.put("UNSOLICITED_ERROR_STATUS_CHANGED", "MonitorNoRequestInfoExchange");
	EXCHANGES.put("UNSOLICITED_SUBSCRIPTION_LOCK_CHANGED", "MonitorNoRequestInfoExchange");
	EXCHANGES.put("UNSOLICITED_SUBSCRIPTION_STATUS_CHANGED", "MonitorNoRequestInfoExchange");
	EXCHANGES.put("UNSOLICITED_TABLE_STATUS_CHANGED", "MonitorNoRequestInfoExchange");
	EXCHANGES.put("UNSOLICITED_TABLE_STRUCTURE_CHANGED", "MonitorNoRequestInfoExchange");
	EXCHANGES.put("UNSOLICITED_TABLE_STATISTICS_STATUS_CHANGED", "MonitorNoRequestInfoExchange");
	EXCHANGES.put("UNSOLICITED_THRESHOLD_STATE_CHANGED", "MonitorNoRequestInfoExchange");
	EXCHANGES.put("UNSOLICITED_MIRRORING_SCHEDULED_END_CHANGED", "MonitorNoRequestInfoExchange");
	EXCHANGES.put("UNSOLICITED_MODEL_CHANGED", "MonitorNoRequestInfoExchange");
    }

    /**
     * Returns a new exchange for the request and never returns null. The request must not be null,
     * because its type is read before anything else. A fresh instance is built on every call, and
     * the table is read at call time, so any change made to the public map is seen by the next
     * lookup.
     */
    public InfoExchange getExchangeForRequest(MessageBroker broker, Request request) {
	InfoExchange infoExchange = null;
	// Declared as Object, but the value is always a String from the map. A type with no entry
	// yields null here and skips straight to the default. Example: "REQUEST_GET_CATALOG" yields
	// "CatalogInfoExchange", whereas an unmapped type yields null.
	Object exchangeName = EXCHANGES.get(request.getRequestType());
	if (exchangeName != null) {
	    try {
		// The map value is a simple class name. For example, "CatalogInfoExchange" becomes
		// "com.galtetix.ts.client.messaging.CatalogInfoExchange".
		String className = EXCHANGE_PACKAGE + exchangeName;
		// Loads the class by name. A name in the table that has no matching class throws
		// ClassNotFoundException, which is caught below and leads to the default exchange.
		Class exchangeClass = Class.forName(className);
		// getConstructor finds only public constructors whose parameter types are exactly
		// (MessageBroker, Request) in that order. A class that lacks one throws
		// NoSuchMethodException here and silently falls back to the default.
		Constructor constructor = exchangeClass.getConstructor(MessageBroker.class, Request.class);
		// Any exception thrown inside the chosen constructor arrives wrapped in
		// InvocationTargetException and is also swallowed, so a failing constructor looks the same
		// as a missing mapping. The cast is outside the caught exceptions, so a mapped class that
		// does not implement InfoExchange throws ClassCastException to the caller.
		infoExchange = (InfoExchange)constructor.newInstance(broker, request);
	    } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException exception) {
		//Fall out and use default exchange
	    }
	}
	// Reached with null in two cases: the type was not in the table, or reflective creation failed
	// with one of the caught exceptions. Both cases get the same broker and request wrapped in a
	// DefaultInfoExchange.
	if (infoExchange == null) {
	    infoExchange = new DefaultInfoExchange(broker, request);
	}
	// The result is either the mapped class or DefaultInfoExchange, each built from the same
	// broker and request pair the caller supplied.
	return infoExchange;
    }
}
