package com.galtetix.ts.client.model;

import com.galtetix.ts.client.messaging.common.Trace;
import com.galtetix.ts.client.resources.Messages;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;
import com.galtetix.ea.api.StatisticData;
import com.galtetix.ea.api.StatisticDataListener;
import com.galtetix.ea.api.SummaryStatisticData;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import org.eclipse.swt.widgets.Display;
import com.galtetix.ts.client.messaging.Agent;
import com.galtetix.ts.client.messaging.DelayRequest;
import com.galtetix.ts.client.messaging.MessageBroker;
import com.galtetix.ts.client.messaging.PerformancePollingThread;
import com.galtetix.ts.client.messaging.common.DatastoreConnectionRetryTask;
import com.galtetix.ts.client.messaging.common.IUIReporter;
import java.util.HashMap;
import java.util.Timer;
import java.util.Iterator;
import com.galtetix.ea.api.TsFeatureSet;
import com.galtetix.ts.client.messaging.GenericFeature;
import com.galtetix.ea.api.StatisticCategory;
import java.util.Set;
import com.galtetix.ts.client.messaging.AgentSubscription;
import java.util.Date;

/**
 * Turns completed requests and unsolicited updates into model changes by routing each one to a
 * handler chosen by its request type string.
 */
public class ModelBuilder implements ModelConstants {

    // ----------------------------------------------------
    // processing methods
    // ----------------------------------------------------
    /**
     * Dispatches a completed request to the handler for its request type.
     *
     * @param request  The request that has been completed.
     * @param results  The results passed on to the handler.
     */
    public void requestCompleted(Request request, PropertyMap results) {
        // Every branch compares with ==, which tests reference identity, not content. A type
        // matches only when getRequestType returns the same String instance the literal refers to.
        // String literals and compile-time constants are interned, so those match. A string built
        // at runtime with equal text matches nothing unless it was interned first, and it ends in
        // the final else. The chain is checked top to bottom and the first match wins, so a type
        // listed twice only ever reaches its first branch. A null type matches no branch and also
        // ends in the final else. Five snapshot and statistic types further down are matched only
        // so that nothing runs: no handler is called and no unsupported message is printed for
        // them.
        String requestType = request.getRequestType();
        if( requestType == "REQUEST_ADD_TABLES" ) {
            // Handlers receive only the request object and the results, never the Request itself,
            // so a handler cannot tell which type routed it there.
            handleAddTables(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_ASSIGN_TABLE" ) {
            handleAssignTable(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_CATALOG_ADD_TABLES" ) {
            handleCatalogAddTables(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_DEASSIGN_ASSIGN_MAPPING" ) {
            handleDeassignAssignTable(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_DEASSIGN_TABLE" ) {
            handleDeassignTable(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_DEASSIGN_XML_MESSAGE" ) {
            handleDeassignXmlMessage(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_DELETE_ACCESS_USER" ) {
            handleDeleteAccessUser(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_DELETE_SUBSCRIPTION" ) {
            handleDeleteSubscription(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_DELETE_TABLE" ) {
            handleDeleteTable(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_DESCRIBE" ) {
            handleDescribe(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_USER_INFO" ) {
            handleGetUserInfo(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_CHANGE_PASSWORD" ) {
            handleChangePassword(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_CREATE_TABLE_FROM_SQL_STATEMENT" ) {
            handleCreateTableFromSQLStatement(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_CREATE_SQL_STATEMENT" ) {
            handleCreateTableSQLStatement(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_CREATE_TABLE" ) {
            handleCreateTable(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_DISCONNECT_FROM_ACCESS_SERVER" ) {
            handleDisconnectFromAccessServer(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_DATASTORES" ) {
            handleGetDataStores(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_SOURCE_TABLE_COLUMN_ATTRIBUTES" ) {
            handleGetSourceTableColumnAttributes(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_CONNECT_TO_DATASTORE" ) {
            handleConnectToDataStore(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_DISCONNECT_FROM_DATASTORE" ) {
            handleDisconnectFromDataStore(request.getRequestObject(), results);
        } else if( requestType == "HANDLE_DATASTORE_SUBSCRIPTIONS_LOADED" ) {
            handleDataStoreSubscriptionsLoaded(request.getRequestObject(), results);
        } else if( requestType == "HANDLE_PROJECT_LOADED" ) {
            handleProjectLoaded(request.getRequestObject(), results);
        } else if( requestType == "HANDLE_SUBSCRIPTION_LOADED" ) {
            handleSubscriptionLoaded(request.getRequestObject(), results);
        } else if( requestType == "HANDLE_GET_AGENT_SUBSCRIPTIONS" ) {
            handleGetAgentSubscriptions(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_CATALOG" ) {
            handleGetFullCatalog(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_CATALOG_DATABASES" ) {
            handleGetCatalogDatabases(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_CATALOG_USERS" ) {
            handleGetCatalogUsers(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_CATALOG_TABLES" ) {
            handleGetCatalogTables(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_DATABASE_TABLE_COLUMNS" ) {
            handleGetDbTableColumns(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_DATABASES" ) {
            handleGetDbCatalogDatabases(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_DATABASE_USERS" ) {
            handleGetDbCatalogUsers(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_DATABASE_USER_TABLES" ) {
            handleGetDbCatalogTables(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_CATALOG_TABLE_COLUMNS" ) {
            handleGetCatalogTableColumns(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_SOURCE_TABLE_MAPPINGS" ) {
            // Several mapping request types in this chain share this handler and the same
            // notification name, so listeners on that notification receive all of them alike.
            handleGetTableMappings(request.getRequestObject(), results, "NOTIFY_TABLE_MAPPINGS_LOADED");
        } else if( requestType == "REQUEST_GET_SOURCE_TARGET_TABLE_MAPPINGS" ) {
            handleGetTableMappings(request.getRequestObject(), results, "NOTIFY_TABLE_MAPPINGS_LOADED");
        } else if( requestType == "REQUEST_GET_TABLE_MAPPINGS" ) {
            handleGetTableMappings(request.getRequestObject(), results, "NOTIFY_TABLE_MAPPINGS_LOADED");
        } else if( requestType == "REQUEST_GET_RULESETS" ) {
            handleGetRuleSets(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_DELETE_RULESET" ) {
            handleDeleteRuleSet(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_ADD_RULESET" ) {
            handleAddRuleSet(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_SCHEMAS" ) {
            handleGetSchemas(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_TABLES" ) {
            handleGetTables(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_TABLE_MAPPINGS_FOR_ASSIGNMENT" ) {
            // Unlike the other mapping loads, this one passes
            // NOTIFY_TABLE_MAPPINGS_LOADED_FOR_ASSIGNMENT, so the handler gets a distinct
            // notification name for it.
            handleGetTableMappings(request.getRequestObject(), results, "NOTIFY_TABLE_MAPPINGS_LOADED_FOR_ASSIGNMENT");
        } else if( requestType == "REQUEST_GET_TABLE_REFRESH_ORDER" ) {
            handleGetTableRefreshOrder(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_SUBSCRIPTION_REPLICATION_INFO" ) {
            handleGetSubscriptionReplicationInfo(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_SUBSCRIPTION_INFO" ) {
            handleSubscriptionInfo(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_SYSTEM_PARAMETERS" ) {
            handleGetSystemParameters(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_MAPPING_SOURCE_COLUMNS" ) {
            handleGetMappingSourceColumns(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_SOURCE_TABLE_COLUMN_ALIAS" ) {
            handleGetSourceTableColumnAliasForAssignment(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_MAPPING_TARGET_COLUMNS" ) {
            handleGetMappingTargetColumns(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_TABLE_MAPPING_USER_EXITS" ) {
            handleGetMappingUserExits(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_SET_COLUMN_MAPPING" ) {
            handleSetColumnMapping(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_NATIVE_DATATYPES" ) {
            handleGetNativeDataTypes(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_NETWORK_DATATYPES" ) {
            handleGetNetworkDataTypes(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_VERIFY_TARGET_EXPRESSION" ) {
            handleVerifyTargetExpression(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_VERIFY_XML_EXPRESSION" ) {
            handleVerifyXmlExpression(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_VERIFY_ROW_SELECTION_EXPRESSION" ) {
            handleVerifyRowSelectionExpression(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_VERIFY_TARGET_ROW_SELECTION_EXPRESSION" ) {
            handleVerifyRowIdentifierExpression(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_VERIFY_MEMBER_IDENTIFIER_EXPRESSION" ) {
            handleVerifyMemberIdentifierExpression(request.getRequestObject(), results);
        } else if( requestType == "DEBUG_UPDATE" ) {
            handleGetDebugSnapshot(request.getRequestObject(), results);
        } else if( requestType == "STATISTICS_UPDATE" ) {
            handleGetStatisticsSnapshot(request.getRequestObject(), results);
        } else if( requestType == "UNSOLICITED_SUBSCRIPTION_STATUS_CHANGED" ) {
            handleSubscriptionStatusChanged(request.getRequestObject(), results);
        } else if( requestType == "UNSOLICITED_MIRRORING_SCHEDULED_END_CHANGED" ) {
            handleMirroringScheduledEndChanged(request.getRequestObject(), results);
        } else if( requestType == "UNSOLICITED_THRESHOLD_STATE_CHANGED" ) {
            handleThresholdStateChanged(request.getRequestObject(), results);
        } else if( requestType == "UNSOLICITED_ERROR_STATUS_CHANGED" ) {
            handleErrorStatusChanged(request.getRequestObject(), results);
        } else if( requestType == "UNSOLICITED_SUBSCRIPTION_LOCK_CHANGED" ) {
            handleSubscriptionLockChanged(request.getRequestObject(), results);
        } else if( requestType == "UNSOLICITED_TABLE_STATISTICS_STATUS_CHANGED" ) {
            handleTableStatisticsStatusChanged(request.getRequestObject(), results);
        } else if( requestType == "UNSOLICITED_TABLE_STATUS_CHANGED" ) {
            handleTableStatusChanged(request.getRequestObject(), results);
        } else if( requestType == "UNSOLICITED_TABLE_STRUCTURE_CHANGED" ) {
            handleTableStructureChanged(request.getRequestObject(), results);
        } else if( requestType == "UNSOLICITED_MODEL_CHANGED" ) {
            handleUnsolicitedModelChanged(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_SUBSCRIPTION_LOCKS" ) {
            handleGetSubscriptionLocks(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_RESET_EVENT_STATISTICS" ) {
            handleResetEventStatistics(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_EVENT_MESSAGES_EA" ) {
            handleGetEventMessages(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_DATASTAGE_ASSIGNMENT_TABLES" ) {
            handleGetDataStageAssignmentTables(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_DATASTAGE_PROPERTIES" ) {
            handleGetDataStageParameters(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_ALL_ALARM_CATEGORIES" ) {
            handleGetAlarmCategories(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_FILTERED_ALARM_EVENTS" ) {
            handleGetAlarmFilterEvents(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_SET_REPLICATION_METHOD" ) {
            handleSetReplicationMethod(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_SET_REPLICATION_STATUS" ) {
            handleSetReplicationStatus(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_SET_PARTITION_REFRESH_SQL" ) {
            handleSetPartitionRefreshSQL(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_VERIFY_PARTITION_REFRESH_SQL" ) {
            handleVerifyPartitionRefreshSQL(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_SUGGESTED_SC_KEY_COLUMNS" ) {
            handleGetSuggestedKeyColumns(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_SET_TABLE_REFRESH_ORDER" ) {
            handleSetTableRefreshOrder(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_ACCESS_PARAMETERS_FORCED" ) {
            handleGetDatastoreAccessParams(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_RELATED_SOURCE_SYSTEM_NAMES" ) {
            handleGetRelatedSubscriptions(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_LATENCY_ALERTS_SETTINGS" ) {
            handleGetSubscriptionLatencyAlerts(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_SET_LATENCY_ALERTS_SETTINGS" ) {
            handleSetSubscriptionLatencyAlerts(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_START_REPLICATION" ) {
            handleStartReplication(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_END_REPLICATION" ) {
            handleEndReplication(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_SHUTDOWN_EXECUTIVE" ) {
            handleShutdownExecutive(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_CREATE_STORED_PROCEDURE_TABLE_IMAGES" ) {
            handleCreateStoredProcedureTables(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_READD_CATALOG_TABLES" ) {
            handleReAddCatalogTables(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_REASSIGN_TABLE" ) {
            handleReassignTable(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_RENAME_SUBSCRIPTION" ) {
            handleRenameSubscription(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_UNIQUE_INDEXES" ) {
            handleGetUniqueIndexes(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_DATABASE_JOURNALS" ) {
            handleGetDatabaseJournals(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_SET_ASSIGNED_TABLE_INDEX" ) {
            handleSetAssignedTableIndex(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_ASSIGNED_TABLE_INDEX" ) {
            handleGetAssignedTableIndex(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_SET_DATASTORE_ALIASES" ) {
            handleSetAgentAliases(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_SET_USER_EXIT" ) {
            handleSetUserExit(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_MEMBER_SELECTION_REPLICATION_STATUS" ) {
            handleGetMemberSelectionReplicationStatus(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_CLEAR_EVENT_MESSAGES_EA" ) {
            handleClearEventMessages(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GENERATE_STATIC_SQL" ) {
            handleGenerateStaticSQL(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_VERIFY_STATIC_SQL" ) {
            handleVerifyStaticSQL(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_BOOKMARK" ) {
            handleGetBookmark(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_SET_BOOKMARK" ) {
            handleSetBookmark(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_DATASTORE_JMS_CONNECTIONS" ) {
            handleGetJMSConnections(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_MESSAGE_DESTINATIONS" ) {
            handleGetMessageDestinations(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_START_TIMEOUT" ) {
            handleStartTimeout(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_ASSIGN_XML_MESSAGE" ) {
            handleAssignXmlMessage(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_TABLE_MAPPINGS_WITH_XML" ) {
            handleGetTableMappings(request.getRequestObject(), results, "NOTIFY_TABLE_MAPPINGS_LOADED");
        } else if( requestType == "REQUEST_GET_XML_JDBC_CONNECTIONS" ) {
            handleGetJDBCConnections(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_XML_DB_USERS" ) {
            handleGetJDBCUsers(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_XML_DB_TABLES" ) {
            handleGetJDBCTables(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_XML_DB_TABLE_COLUMNS" ) {
            handleGetJDBCTableColumns(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_SELECT_COLUMNS" ) {
            handleGetSelectQueryColumns(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_SUBSCRIPTION_USER_EXITS" ) {
            handleGetSubscriptionUserExits(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_SET_SUBSCRIPTION_USER_EXITS" ) {
            handleSetSubscriptionUserExits(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_SET_DATASTAGE_PROPERTIES") {
            handleSetDataStageProperties(request.getRequestObject(), results);
        } else if ( requestType == "REQUEST_GET_PERFORMANCE_DATA_63"
                 || requestType == "REQUEST_GET_DEBUG_SNAPSHOT_63"
                 || requestType == "REQUEST_GET_STATISTICS_SNAPSHOT_63"
                 || requestType == "REQUEST_GET_STATISTIC_VALUES"
                 || requestType == "REQUEST_GET_STATISTIC_SUMMARY_VALUES" ) {
            /*
             * these requests are ignored.
             */
        } else if( requestType == "REQUEST_GET_ACCESS_DATASTORES" ) {
            handleGetAccessDatastores(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_ACCESS_USERS" ) {
            handleGetAccessUsers(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_ACCESS_CONTROL_BY_USER" ) {
            // The by-user and by-datastore variants call the same handler with the same arguments,
            // so any difference between them has to be carried in the request object.
            handleGetAccessControl(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_ACCESS_CONTROL_BY_DATASTORE" ) {
            handleGetAccessControl(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_DELETE_ACCESS_CONTROL" ) {
            handleDeleteAccessControl(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_ADD_DATASTORE_CONNECTION" ) {
            handleAddDatastoreConnection(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_EDIT_DATASTORE_CONNECTION" ) {
            handleEditDatastoreConnection(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_ACCESS_SECURITY_POLICY" ) {
            handleGetAccessSecurityPolicy(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_ACCESS_REPORT" ) {
            handleGetAccessReport(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_CLEAR_ACCESS_LOG" ) {
            handleClearAccessLogReport(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_SET_ACCESS_SERVER_DEBUG_OPTIONS") {
            handleSetAccessServerDebugOptions(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_ACCESS_SERVER_DEBUG_OPTIONS") {
            handleGetAccessServerDebugOptions(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_COLLECT_DIAGNOSTICS" 
                || requestType == "REQUEST_COLLECT_DIAGNOSTICS_FULL" ) {
            // Normal and full diagnostics share one handler, which is not told which of the two
            // types arrived.
            handleCollectDiagnostics(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_TRANSFER_FILE" ) {
            handleTransferFile(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_MODIFY_SUBSCRIPTION_LOCK" ) {
            handleModifySubscriptionLock(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_SUBSCRIPTION_LOCK_HISTORY" ) {
            handleGetSubscriptionLockHistory(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_CLEAR_EVENTS" ) {
            handleClearEvents(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_PARTITION_REFRESH_SQL" ) {
            handleGetPartitionRefreshSQL(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_DATASTORE_ENCODING_LIST" ) {
            handleGetDatastoreEncodingList(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_SOURCE_COLUMN_ENCODINGS" ) {
            handleGetSourceColumnEncodings(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_TARGET_COLUMN_ENCODINGS" ) {
            handleGetTargetColumnEncodings(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_SET_SOURCE_COLUMN_ENCODINGS" ) {
            handleSetSourceColumnEncodings(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_SET_TARGET_COLUMN_ENCODINGS" ) {
            handleSetTargetColumnEncodings(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_SUBSCRIPTION_MBCS_UPGRADE" ) {
            handleSubscriptionMBCSUpgrade(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_STATISTIC_DEFINITIONS") {
            handleGetStatisticDefinitions(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_TEMPORAL_HANDLING_TYPE") {
            handleGetSubscriptionTemporalTablesHandling(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_SET_TEMPORAL_HANDLING_TYPE") {
            handleSetSubscriptionTemporalTablesHandling(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_CLASSIC_EVENT_PUBLISHER_PROPERTIES" ) {
            handleGetClassicEventPublisherProperties(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_SET_CLASSIC_EVENT_PUBLISHER_PROPERTIES" ) {
            handleSetClassicEventPublisherProperties(request.getRequestObject(), results);
        } else if ( requestType == "REQUEST_GET_CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE_FLAG") {
            handleGetClassicEventPublisherSendBeforeImage(request.getRequestObject(), results);
        } else if ( requestType == "REQUEST_SET_CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE_FLAG") {
            handleSetClassicEventPublisherSetSendBeforeImageFlag(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_MAPPING_AVAILABILITY_PROPERTIES" ) {
            handleGetMappingAvailabilityProperties(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_SET_MAPPING_AVAILABILITY_PROPERTIES" ) {
            handleSetMappingAvailabilityProperties(request.getRequestObject(), results);

        } else if( requestType == "REQUEST_GET_CONFLUENT_PROPERTIES") {
            handleGetConfluentProperties(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_SET_CONFLUENT_PROPERTIES") {
            handleSetConfluentProperties(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_GET_KAFKA_TARGET_PROPERTIES") {
            handleGetKafkaTargetConfluentProperties(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_SET_KAFKA_TARGET_PROPERTIES") {
            handleSetKafkaTargetConfluentProperties(request.getRequestObject(), results);
        } else if( requestType == "REQUEST_SET_MAPPING_KAFKA_KEY_COLUMNS") {
            handleSetMappingKafkaKeyColumns(request.getRequestObject(), results);

        } else {
            // Concatenating with "" turns a null type into the text "null" instead of throwing, so
            // a request with no type still produces a message here.
            String message = "" + requestType + " is not currently supported by ModelBuilder".intern();
            // The trace call runs only while tracing is enabled.
            if( Trace.isTraceEnabled() ) Trace.todo(message);
            // The message goes to standard output whether tracing is on or off, so each
            // unsupported type is reported at least there.
            System.out.println(message);
        }
    }

    /**
     * Builds a PropertyMap of named keys for each operation, wraps it in a Request with a request type
     * string, the model object it concerns and a handler, and queues it on the ModelRoot singleton.
     * The project methods instead change the model directly and fire a notification, with no request.
     */


  /**
   * Create and queue a request for adding tables to a subscription.
   * 
   * @param subscription
   * @param tables
   */
  public void doAddTables(Subscription subscription, CatalogTable[] tables)
  {
    ModelRoot modelRoot = ModelRoot.getInstance();
    PropertyMap properties = new PropertyMap();
    DataStore sourceDataStore = subscription.getSourceDataStore();
    properties.put("dataStoreHandle", sourceDataStore.getDataStoreHandle());
    properties.put("name", subscription.getName());
    // create the source table list
    PropertyMap[] maps = new PropertyMap[tables.length];
    for (int i = 0; i < tables.length; i++)
    {
      maps[i] = new PropertyMap();
      CatalogDatabase database = tables[i].getDatabase();
      if (database != null)
      {
        // The database key is left out when there is none. The CatalogDatabase object itself is
        // stored here, whereas the assignment requests send the database name.
        maps[i].put("catalogDatabase", tables[i].getDatabase());
      }
      maps[i].put("catalogUserName", tables[i].getUser().getName());      // source table
      maps[i].put("catalogTableName", tables[i].getName());
    }
    properties.put("sourceList", maps);

    // create a request with all of the table properties and queue accordingly
    Request request = new Request("REQUEST_ADD_TABLES", properties, subscription, modelRoot);
    modelRoot.enqueueRequest(request);
  }

  /**
   * Create and queue a table mapping request.
   * 
   * @param sourceTable
   * @param targetTable
   */
  public void doAssignTable(TableMapping tableMapping, CatalogTable sourceTable, CatalogTable targetTable,
      String member, String indexLibrary, String indexName, boolean autoSelectIndex, byte assignmentType,
      byte multiSource, String[] keyColumns)
  {
    String targetDBName = null;
    // A missing target database gives a null targetDBName, which the other overload then leaves
    // out of the request.
    if (targetTable.getDatabase() != null)
    {
      targetDBName = targetTable.getDatabase().getName();
    }
    String targetUserName = targetTable.getUser().getName();
    String targetTableName = targetTable.getName();
    doAssignTable(tableMapping, sourceTable, targetDBName, targetUserName, targetTableName, member, indexLibrary, indexName,
        autoSelectIndex, assignmentType, multiSource, keyColumns);
  }

  /**
   * Create and queue a table mapping request.
   * 
   * @param sourceTable
   * @param targetTableName
   */
  public void doAssignTable(TableMapping tableMapping, CatalogTable sourceTable, String targetDBName, String targetUserName,
      String targetTableName, String member, String indexLibrary, String indexName, boolean autoSelectIndex,
      byte assignmentType, byte multiSource, String[] keyColumns)
  {
    // With no source table, nothing is queued. A failed result is built and handed straight to
    // requestCompleted, so listeners get the failure at once instead of waiting on the request
    // queue.
    if (sourceTable == null)
    {
      // Show the user the unable to assign table message.
      ModelRoot modelRoot = ModelRoot.getInstance();

      PropertyMap properties = new PropertyMap();
      properties.put("RESULT_STATUS", ModelConstants.RESULT_FAILED);
      // targetTableName is the only format argument passed to the message pattern.
      String message = MessageFormat.format(Messages.ERROR_UNABLE_TO_ASSIGN_TABLE, targetTableName);
      properties.put("RESULT_INFO", new String[] { message });
      Request request = new Request("REQUEST_ASSIGN_TABLE", properties, tableMapping, modelRoot);
      modelRoot.getModelBuilder().requestCompleted(request, properties);
      return;
    }
    Subscription subscription = tableMapping.getSubscription();
    DataStore targetDataStore = subscription.getTargetDataStore();
    // With no target data store, this method does nothing: no request is queued and no result is
    // reported.
    if (targetDataStore != null)
    {
      ModelRoot modelRoot = ModelRoot.getInstance();

      PropertyMap properties = new PropertyMap();
      properties.put("dataStoreHandle", targetDataStore.getDataStoreHandle());

      String subscriptionSourceID = subscription.getSourceId();
      properties.put("mappingSourceId", subscriptionSourceID);

      // source table
      if (sourceTable.getDatabase() != null)
      {
        properties.put("sourceDatabase", sourceTable.getDatabase().getName());
      }
      properties.put("sourceUser", sourceTable.getUser().getName());
      properties.put("sourceTableName", sourceTable.getName());
      // target table
      if (targetDBName != null)
      {
        properties.put("targetDatabase", targetDBName);
      }
      properties.put("targetUser", targetUserName);
      properties.put("targetTableName", targetTableName);

      properties.put("targetMember", member);
      properties.put("indexLibrary", indexLibrary);
      properties.put("indexName", indexName);

      // Naming both an index library and an index name overrides auto-selection. For example,
      // library "LIB" with name "IDX" sends indexAutoSelect false even when true was passed. If
      // either is null or empty, the caller's choice stands.
      if (autoSelectIndex && indexLibrary != null && indexLibrary.length() > 0 && indexName != null && indexName.length() > 0)
      {
        autoSelectIndex = false;
      }

      properties.put("indexAutoSelect", autoSelectIndex);
      properties.put("assignType", new Byte(assignmentType));
      properties.put("multiMember", new Byte((byte) 0));

      // The key columns go only when at least one is given; a null or empty array leaves the key
      // out.
      if (keyColumns != null && keyColumns.length > 0)
      {
        properties.put("scKeyColumns", keyColumns);
      }
      Request request = new Request("REQUEST_ASSIGN_TABLE", properties, tableMapping, modelRoot);
      modelRoot.enqueueRequest(request);
    }
  }

  public void doAssignXmlMessage(TableMapping tableMapping, String connectionName, String destinationName, int retry,
      int waitTime, String message)
  {
    ModelRoot modelRoot = ModelRoot.getInstance();
    PropertyMap properties = new PropertyMap();
    Subscription subscription = tableMapping.getSubscription();
    DataStore targetDataStore = subscription.getTargetDataStore();
    // Requires the subscription to have a target data store.
    properties.put("dataStoreHandle", targetDataStore.getDataStoreHandle());
    String subscriptionSourceID = subscription.getSourceId();
    properties.put("sourceId", subscriptionSourceID);
    // source table
    String publishedDatabase = tableMapping.getPublishedDatabase();
    if (publishedDatabase != null)
    {
      properties.put("publishedDatabase", publishedDatabase);
    }
    properties.put("publishedUser", tableMapping.getPublishedUserName());
    properties.put("publishedTableName", tableMapping.getPublishedTableName());

    properties.put("jmsConnectionName", connectionName);
    properties.put("messageDestinationName", destinationName);
    properties.put("jmsConnectionRetry", new Integer(retry));
    properties.put("jmsConnectionWaitTime", new Integer(waitTime));
    properties.put("xmlMessageContent", message);

    String mapFileName = tableMapping.getXmlMessageName();
    // xmlMessageName goes only when the mapping has a non-empty name.
    if (mapFileName != null && mapFileName.length() > 0)
    {
      properties.put("xmlMessageName", mapFileName);
    }

    Request request = new Request("REQUEST_ASSIGN_XML_MESSAGE", properties, tableMapping, modelRoot);
    modelRoot.enqueueRequest(request);
  }

  public void doCatalogAddTables(DataStore dataStore, PropertyMap[] tables)
  {
    ModelRoot modelRoot = ModelRoot.getInstance();
    PropertyMap properties = new PropertyMap();
    String dataStoreHandle = dataStore.getDataStoreHandle();
    properties.put("dataStoreHandle", dataStoreHandle);
    properties.put("catalogAddTableList", tables);

    Request request = new Request("REQUEST_CATALOG_ADD_TABLES", properties, dataStore, modelRoot);
    modelRoot.enqueueRequest(request);
  }

  /**
   * Create and queue a request to change the user's password.
   */
  public void doChangePassword(String userName, String currentPassword, String newPassword)
  {
    ModelRoot modelRoot = ModelRoot.getInstance();
    PropertyMap properties = new PropertyMap();
    properties.put("userName", userName);
    properties.put("password", currentPassword);
    properties.put("newPassword", newPassword);
    Request request = new Request("REQUEST_CHANGE_PASSWORD", properties, null, modelRoot);
    modelRoot.enqueueRequest(request);
  }

  /**
   * Create and queue a request to create a table from an SQL statement.
   * 
   * @param dataStore
   * @param sqlStatement
   */
  public void doCreateTable(DataStore dataStore, String sqlStatement)
  {
    ModelRoot modelRoot = ModelRoot.getInstance();
    PropertyMap properties = new PropertyMap();
    String dataStoreHandle = dataStore.getDataStoreHandle();
    properties.put("dataStoreHandle", dataStoreHandle);
    properties.put("assignmentCreateTableSqlStatement", sqlStatement);
    Request request = new Request("REQUEST_CREATE_TABLE_FROM_SQL_STATEMENT", properties, dataStore, modelRoot);
    modelRoot.enqueueRequest(request);
  }

  /**
   * Create and queue a request to set the access server's services debugging options.
   * 
   * @param messaging
   * @param logging
   * @param comms
   */
  public void doSetAccessServerDebugOptions(boolean messaging, boolean logging, boolean comms)
  {
    ModelRoot modelRoot = ModelRoot.getInstance();

    PropertyMap properties = new PropertyMap();
    properties.put("accessServerMessaging", messaging);
    properties.put("accessServerLogging", logging);
    properties.put("accessServerComms", comms);

    // With no access servers, no request is queued and nothing is reported. With several, only the
    // first gets the options.
    ModelList list = modelRoot.getAccessServerList();
    if (list.size() > 0)
    {
      // only the first access server is used
      AccessServer accessServer = (AccessServer) list.get(0);
      Request request = new Request("REQUEST_SET_ACCESS_SERVER_DEBUG_OPTIONS", properties, accessServer, modelRoot);
      modelRoot.enqueueRequest(request);
    }
  }

  /**
   * Create and queue a request to retrieve the access server's services debugging options.
   */
  public void doGetAccessServerDebugOptions()
  {
    ModelRoot modelRoot = ModelRoot.getInstance();

    ModelList list = modelRoot.getAccessServerList();
    if (list.size() > 0)
    {
      // only the first access server is used
      AccessServer accessServer = (AccessServer) list.get(0);
      Request request = new Request("REQUEST_GET_ACCESS_SERVER_DEBUG_OPTIONS", new PropertyMap(), accessServer, modelRoot);
      modelRoot.enqueueRequest(request);
    }
  }

  /**
   * Send a request to collect diagnostics for a given object.
   */
  public void doCollectDiagnostics(ModelObject modelObject, boolean standardCollection, String fromDate, String toDate)
  {
    ModelRoot modelRoot = ModelRoot.getInstance();
    PropertyMap properties = new PropertyMap();

    String requestString = "REQUEST_COLLECT_DIAGNOSTICS";
    // Only a DataStore target sends its handle and can switch to the full request. For any other
    // model object, the standard request goes out with empty properties and the dates are not
    // sent.
    if (modelObject instanceof DataStore)
    {
      String dataStoreHandle = ((DataStore) modelObject).getDataStoreHandle();
      properties.put("dataStoreHandle", dataStoreHandle);

      // non standard collection
      if (!standardCollection)
      {
        requestString = "REQUEST_COLLECT_DIAGNOSTICS_FULL";
        properties.put("diagnosticsDateFrom", fromDate);
        properties.put("diagnosticsDateTo", toDate);
      }
    }

    Request request = new Request(requestString, properties, modelObject, modelRoot);
    modelRoot.enqueueRequest(request);
  }

  /**
   * Send a request to transfer a diagnostic file.
   */
  public void doTransferFile(ModelObject modelObject, String folder, String prefix, String filename, int fileSize, byte cleanUp)
  {
    ModelRoot modelRoot = ModelRoot.getInstance();
    PropertyMap map = new PropertyMap();

    // The handle goes only for a DataStore; the file details go for every model object.
    if (modelObject instanceof DataStore)
    {
      String dataStoreHandle = ((DataStore) modelObject).getDataStoreHandle();
      map.put("dataStoreHandle", dataStoreHandle);
    }
    map.put("diagnosticsFileName", filename);
    map.put("diagnosticsFileSize", fileSize);
    map.put("diagnosticsFolder", folder);
    map.put("diagnosticsPrefix", prefix);
    map.put("diagnosticsClearContent", cleanUp);

    Request request = new Request("REQUEST_TRANSFER_FILE", map, modelObject, modelRoot);
    modelRoot.enqueueRequest(request);
  }

  /**
   * Send a request to create the stored procedures and table images.
   * 
   * @param tableMapping
   * @param updateTableName
   * @param keyTableName
   * @param journalTableName
   * @param beforeTableName
   */
  public void doCreateStoredProcedureTables(TableMapping tableMapping, String updateTableName,
      String keyTableName, String journalTableName, String beforeTableName)
  {
    ModelRoot modelRoot = ModelRoot.getInstance();
    PropertyMap properties = new PropertyMap();
    Subscription subscription = tableMapping.getSubscription();
    DataStore targetDataStore = subscription.getTargetDataStore();
    // Unlike the assignment requests, the request is still queued without a target data store;
    // only the handle is left out.
    if (targetDataStore != null)
    {
      properties.put("dataStoreHandle", targetDataStore.getDataStoreHandle());
    }
    // Unlike the other keys, the database keys here are put even when null.
    properties.put("sourceId", tableMapping.getSubscription().getSourceId());
    properties.put("publishedDatabase", tableMapping.getPublishedDatabase());
    properties.put("publishedUser", tableMapping.getPublishedUserName());
    properties.put("publishedTableName", tableMapping.getPublishedTableName());
    properties.put("targetDatabase", tableMapping.getTargetDatabase());
    properties.put("targetUser", tableMapping.getTargetUserName());
    properties.put("targetTableName", tableMapping.getTargetTableName());
    // set the user exit files
    properties.put("userExitUpdateTableImage", updateTableName);
    properties.put("userExitKeyTableImage", keyTableName);
    properties.put("userExitJournalTableImage", journalTableName);
    properties.put("userExitBeforeTableImage", beforeTableName);

    Request request = new Request("REQUEST_CREATE_STORED_PROCEDURE_TABLE_IMAGES", properties, tableMapping, modelRoot);
    modelRoot.enqueueRequest(request);
  }

  /**
   * Add a new project to the model.
   * 
   * @param projectName
   */
  public void doAddProject(String projectName)
  {
    PropertyMap projectProperties = new PropertyMap();
    projectProperties.put("projectName", projectName);
    // The project is added to the list before the notification, so listeners can already find it
    // there.
    Project project = new Project(null, projectProperties);

    ModelRoot modelRoot = ModelRoot.getInstance();
    ModelList projectList = modelRoot.getProjectList();
    projectList.add(project);

    // create and set up the results for notification
    PropertyMap results = new PropertyMap();
    results.put("RESULT_STATUS", RESULT_SUCCESS);
    ModelRoot.getInstance().fireNotification(project, "NOTIFY_PROJECT_ADDED", results);
  }

  /**
   * Rename a project in the model and notify listeners.
   */
  public void doRenameProject(Project project, String newName)
  {
    PropertyMap results = new PropertyMap();
    PropertyMap propertyMap = project.getProperties();
    // The name is written into the map from getProperties; nothing is queued to the server.
    propertyMap.put("projectName", newName);
    results.put("RESULT_STATUS", RESULT_SUCCESS);
    ModelRoot.getInstance().fireNotification(project, "NOTIFY_PROJECT_RENAMED", results);
  }

  /**
   * Send a request to the server to get the assigned table index data.
   * 
   * @param tableMapping
   */
  public void doGetAssignedTableIndex(TableMapping tableMapping)
  {
    ModelRoot modelRoot = ModelRoot.getInstance();
    PropertyMap properties = new PropertyMap();
    Subscription subscription = tableMapping.getSubscription();
    DataStore targetDataStore = subscription.getTargetDataStore();
    properties.put("dataStoreHandle", targetDataStore.getDataStoreHandle());

    String subscriptionSourceID = subscription.getSourceId();
    properties.put("mappingSourceId", subscriptionSourceID);

    if (tableMapping.getPublishedDatabase() != null)
    {
      properties.put("publishedDatabase", tableMapping.getPublishedDatabase());
    }
    properties.put("publishedUser", tableMapping.getPublishedUserName());
    properties.put("publishedTableName", tableMapping.getPublishedTableName());

    if (tableMapping.getTargetDatabase() != null)
    {
      properties.put("targetDatabase", tableMapping.getTargetDatabase());
    }
    properties.put("targetUser", tableMapping.getTargetUserName());
    properties.put("targetTableName", tableMapping.getTargetTableName());

    // create a request with all of the table properties and queue accordingly
    Request request = new Request("REQUEST_GET_ASSIGNED_TABLE_INDEX", properties, tableMapping, modelRoot);
    modelRoot.enqueueRequest(request);
  }

  /**
   * Send a request to set the mapping's assigned index.
   * 
   * @param tableMapping
   * @param sourceTable
   * @param targetTable
   * @param indexMode
   * @param indexLibrary
   * @param indexName
   * @param indexColumns
   */
  public void doSetAssignedTableIndex(TableMapping tableMapping, CatalogTable sourceTable, CatalogTable targetTable,
      int indexMode, String indexLibrary, String indexName, String[] indexColumns)
  {
    Subscription subscription = tableMapping.getSubscription();
    DataStore targetDataStore = subscription.getTargetDataStore();
    if (targetDataStore != null)
    {
      ModelRoot modelRoot = ModelRoot.getInstance();
      PropertyMap properties = new PropertyMap();
      properties.put("dataStoreHandle", targetDataStore.getDataStoreHandle());

      String subscriptionSourceID = subscription.getSourceId();
      properties.put("mappingSourceId", subscriptionSourceID);

      // source table
      if (sourceTable.getDatabase() != null)
      {
        properties.put("sourceDatabase", sourceTable.getDatabase().getName());
      }
      properties.put("sourceUser", sourceTable.getUser().getName());
      properties.put("sourceTableName", sourceTable.getName());
      // target table
      if (targetTable.getDatabase() != null)
      {
        properties.put("targetDatabase", targetTable.getDatabase().getName());
      }
      properties.put("targetUser", targetTable.getUser().getName());
      properties.put("targetTableName", targetTable.getName());
      // indexes
      properties.put("indexMode", indexMode);
      properties.put("indexLibrary", indexLibrary);
      properties.put("indexName", indexName);
      properties.put("indexColumns", indexColumns);

      // create a request with all of the table properties and queue accordingly
      Request request = new Request("REQUEST_SET_ASSIGNED_TABLE_INDEX", properties, tableMapping, modelRoot);
      modelRoot.enqueueRequest(request);
    }
  }

  /**
   * Send a request to assign the DataStage user exit to a given mapping.
   * 
   * @param tableMapping
   * @param path
   * @param parameter
   */
  public void doSetDataStageUserExit(TableMapping tableMapping, String path, String parameter)
  {
    PropertyMap properties = new PropertyMap();
    // The four standard values are distinct powers of two, and the three log-changed values are
    // zero.
    properties.put("userExitStandardClear", new Integer(1));
    properties.put("userExitStandardDelete", new Integer(2));
    properties.put("userExitStandardInsert", new Integer(4));
    properties.put("userExitStandardUpdate", new Integer(8));
    properties.put("userExitLogChangedInsert", new Integer(0));
    properties.put("userExitLogChangedUpdate", new Integer(0));
    properties.put("userExitLogChangedDelete", new Integer(0));
    int functionType = 4;
    properties.put("userExitFunctionType", new Integer(functionType));
    properties.put("userExitFunctionPath", path);

    // Order matters. The loop enables the entries at positions 0 to 2 (here 3, 5 and 7) and
    // disables the other seven, so reordering this array changes which entry points are enabled.
    Integer[] operations =
    { 3, 5, 7, 1, 2, 4, 6, 8, 9, 10 };
    PropertyMap[] ueOperations = new PropertyMap[operations.length];
    for (int i = 0; i < ueOperations.length; i++)
    {
      PropertyMap map = new PropertyMap();
      map.put("userExitFunctionsEntryPoint", operations[i]);
      String functionName = "N";
      if (i < 3)
      {
        // only the first three entry points are enabled
        functionName = "Y";
      }
      map.put("userExitFunctionsName", functionName);
      ueOperations[i] = map;
    }
    properties.put("userExitFunctionsEntryPointList", ueOperations);

    int updateAllColumns = 0;
    properties.put("userExitRetrieveCurrentValue", new Integer(updateAllColumns));

    // Only the update image carries the caller's parameter; the other three images are sent as
    // empty strings.
    properties.put("userExitUpdateTableImage", parameter);
    properties.put("userExitKeyTableImage", "");
    properties.put("userExitJournalTableImage", "");
    properties.put("userExitBeforeTableImage", "");

    // add subscription, source and table information
    properties.put("dataStoreHandle", tableMapping.getSubscription().getTargetDataStore().getDataStoreHandle());
    properties.put("sourceId", tableMapping.getSubscription().getSourceId());
    properties.put("publishedDatabase", tableMapping.getPublishedDatabase());
    properties.put("publishedUser", tableMapping.getPublishedUserName());
    properties.put("publishedTableName", tableMapping.getPublishedTableName());
    properties.put("targetDatabase", tableMapping.getTargetDatabase());
    properties.put("targetUser", tableMapping.getTargetUserName());
    properties.put("targetTableName", tableMapping.getTargetTableName());

    // create a request with all of the table properties and queue accordingly
    ModelRoot modelRoot = ModelRoot.getInstance();
    Request request = new Request("REQUEST_SET_USER_EXIT", properties, tableMapping, modelRoot);
    modelRoot.enqueueRequest(request);
  }

  /**
   * When a subscription is loaded, we need to load its owning project.
   * 
   * @param subscription the subscription
   * @param projectName the name of the subscription's owning project
   * @return the loaded project
   */
  public Project doLoadSubscriptionProject(Subscription subscription, String projectName)
  {
    ModelRoot modelRoot = ModelRoot.getInstance();
    ModelList list = modelRoot.getProjectList();
    // Projects are matched by projectName. A second call with the same name returns the existing
    // project and fires no notification.
    Project project = (Project) list.find("projectName", projectName);
    if (project == null)
    {
      // simulate loading a project
      // create simulated project
      PropertyMap projectProperties = new PropertyMap();
      projectProperties.put("projectName", projectName);
      project = new Project(null, projectProperties);
      list.add(project);
      // no back end call is made here; the notification models what a background load would look like
      modelRoot.fireNotification(project, "NOTIFY_PROJECT_LOADED", projectProperties);
    }
    return project;
  }

  /**
   * Set the project that owns the subscription.
   * 
   * @param subscription
   * @param project
   */
  public void doSetSubscriptionProject(Subscription subscription, Project project)
  {
    ModelRoot modelRoot = ModelRoot.getInstance();
    Project originalProject = subscription.getProject();
    // Projects are compared by identity. When the subscription already belongs to this project, it
    // is not moved, but projectName is still rewritten and the notification still fires.
    if (originalProject != project)
    {
      originalProject.removeSubscription(subscription);
      project.addSubscription(subscription);
      subscription.setProject(project);
    }
    subscription.getProperties().put("projectName", project.getName());
    PropertyMap propertyMap = new PropertyMap();
    propertyMap.put("RESULT_STATUS", RESULT_SUCCESS);
    modelRoot.fireNotification(subscription, "NOTIFY_SUBSCRIPTION_CHANGED", propertyMap);
  }

  /**
   * Save the owning project of the subscriptions in subscriptionList and change the
   * project of each subscription in the model.
   * 
   * @param subscriptionList a vector of Subscription objects
   * @param project to be set as the subscription owner
   */
  public void doSetSubscriptionProject(Vector subscriptionList, Project project)
  {
    // The Vector is copied into an ArrayList for the UI helper. The helper is called before any
    // subscription is moved in the model.
    ArrayList subList = new ArrayList();
    Collections.addAll(subList, subscriptionList.toArray());
    ModelRoot.getModelBuilderUIHelper().saveSubscriptionProject(subList, project);

    for (int i = 0; i < subscriptionList.size(); i++)
    {
      Subscription subscription = (Subscription) subscriptionList.get(i);
      Project originalProject = subscription.getProject();
      // Unlike the single-subscription version, projectName is only rewritten for subscriptions
      // that actually move.
      if (originalProject != project)
      {
        originalProject.removeSubscription(subscription);
        project.addSubscription(subscription);
        subscription.setProject(project);
        subscription.getProperties().put("projectName", project.getName());
      }
    }
    ModelRoot modelRoot = ModelRoot.getInstance();
    PropertyMap propertyMap = new PropertyMap();
    propertyMap.put("RESULT_STATUS", RESULT_SUCCESS);
    // One notification covers the whole list, with the Vector itself as its source, even when no
    // subscription moved.
    modelRoot.fireNotification(subscriptionList, "NOTIFY_SUBSCRIPTION_CHANGED", propertyMap);
  }

  /**
   * Assign a global/per source user exit for the subscription.
   * 
   * @param subscription
   * @param type
   * @param path
   * @param param
   * @param handler
   */
  public void doSetSubscriptionUserExits(Subscription subscription, int type, String path, String param, RequestHandler handler)
  {
    ModelRoot modelRoot = ModelRoot.getInstance();

    PropertyMap properties = new PropertyMap();
    // add subscription and source information
    properties.put("dataStoreHandle", subscription.getTargetDataStore().getDataStoreHandle());
    properties.put("sourceId", subscription.getSourceId());
    properties.put("userExitFunctionType", type);
    properties.put("userExitFunctionPath", path);
    properties.put("userExitFunctionParameter", param);

    // A null handler means the model root handles the completed request.
    if (handler == null)
    {
      handler = modelRoot;
    }
    // create a request with all of the user exit properties and queue accordingly
    Request request = new Request("REQUEST_SET_SUBSCRIPTION_USER_EXITS", properties, subscription, handler);
    modelRoot.enqueueRequest(request);
  }

  public void doClearEventMessages(DataStore dataStore, Subscription subscription, byte agentType, String beforeDate,
      RequestHandler handler)
  {
    ModelRoot modelRoot = ModelRoot.getInstance();

    PropertyMap properties = new PropertyMap();
    String dataStoreHandle = dataStore.getDataStoreHandle();
    properties.put("dataStoreHandle", dataStoreHandle);
    // agent types 4 and 1 are identified by the subscription name, all others by its source id
    if (agentType == 4 || agentType == 1)
    {
      properties.put("name", subscription.getName());
    }
    else
    {
      properties.put("name", subscription.getSourceId());
    }

    // The byte agent type is sent widened to an Integer.
    properties.put("eventLogAgentType", new Integer(agentType));
    properties.put("clearEventsBefore", beforeDate);

    // A null handler means the model root handles the completed request.
    if (handler == null)
    {
      handler = modelRoot;
    }

    Request request = new Request("REQUEST_CLEAR_EVENT_MESSAGES_EA", properties, subscription, handler);
    modelRoot.enqueueRequest(request);
  }

    /**
     * Builds request properties for events, table mappings, subscriptions, and catalog or
     * database browsing, then enqueues each request on the model root.
     */


    /**
     * Builds a clear-events request for a data store, narrowed to one subscription when one is
     * given. CLEAR_ALL and CLEAR_BEFORE both send event ID 0xFF; CLEAR_BEFORE also sends the date
     * and time strings unchanged.
     */
    public void doClearEvents(DataStore dataStore, ModelEnums.EventObjectType obj_type,
        ModelEnums.DatastoreType agent_type, Subscription subscription, ModelEnums.EventClearFlag flag, String preDate, String preTime, String preID,
        RequestHandler requestHandler)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        String dsHandle = dataStore.getDataStoreHandle();
        
        properties.put("dataStoreHandle", dsHandle);
        properties.put("eventObjectType", obj_type.getMessageValue());
        properties.put("eventAgentType", agent_type.getMessageValue());
        
        if (subscription != null)
        {
            // The source side identifies the subscription by its name, the target side by its
            // source ID. With no subscription, neither key is sent.
            if (agent_type == ModelEnums.DatastoreType.SOURCE)
            {
                properties.put("name", subscription.getName());
            }
            else
            {
                properties.put("sourceId", subscription.getSourceId());
            }
        }
        
        // build the request based on other information
        properties.put("eventFlag", flag.getMessageValue());
        if (flag == ModelEnums.EventClearFlag.CLEAR_ALL)
        {
            // need to set event ID to FFh so server will know
            properties.put("eventID", (byte) 0xFF);
        }
        else if (flag == ModelEnums.EventClearFlag.CLEAR_BEFORE)
        {
            properties.put("eventDate", preDate);
            properties.put("eventTime", preTime);
            properties.put("eventID", (byte) 0xFF);
        }
        else if (flag == ModelEnums.EventClearFlag.CLEAR_BETWEEN)
        {
            System.out.println("Support for other clear event flags 2 is not implemented.");
        }
        else if (flag == ModelEnums.EventClearFlag.CLEAR_EVENTS)
        {
            System.out.println("Support for other clear event flags 4 is not implemented.");
        }
        
        // The request is attached to the subscription when one was given, otherwise to the data
        // store.
        ModelObject object = (subscription != null) ? subscription : dataStore; 
        // A null handler falls back to the model root, as in the other methods that take a
        // handler.
        if (requestHandler == null) requestHandler = modelRoot;
        Request request = new Request("REQUEST_CLEAR_EVENTS", properties, object, requestHandler);
        modelRoot.enqueueRequest(request);
    }
    
    /**
     * Takes the same inputs and builds the same properties as doCreateTable. Only the request name
     * differs, and this request is attached to the mapping rather than the data store.
     */
    public void doCreateTableSQLStatement(TableMapping mapping, DataStore dataStore, String targetDB, String targetUser, 
        String targetTable, PropertyMap[] targetColumnsLands, String[] targetColumnsIsKey, String targetKey, String targetTablespace)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        String dsHandle = dataStore.getDataStoreHandle();
        
        properties.put("dataStoreHandle", dsHandle);
        
        // Only the database name is defaulted, with null becoming "". The other target values are
        // passed as given.
        if (targetDB == null)
            properties.put("assignmentDestinedDbName", "");
        else
            properties.put("assignmentDestinedDbName", targetDB);
        
        properties.put("assignmentDbUser", targetUser);
        properties.put("assignmentDbTable", targetTable);
        properties.put("assignmentDbColumn", targetColumnsLands);
        properties.put("assignmentDbColumnIsKey", targetColumnsIsKey);
        properties.put("assignmentDbKey", targetKey);
        properties.put("assignmentDbTableSpaceName", targetTablespace);
        
        Request request = new Request("REQUEST_CREATE_SQL_STATEMENT", properties, mapping, modelRoot);
        modelRoot.enqueueRequest(request);
    }

    /**
     * Keep the property set in step with doCreateTableSQLStatement. This request is attached to
     * the data store.
     */
    public void doCreateTable(TableMapping mapping, DataStore dataStore, String targetDB, String targetUser, 
        String targetTable, PropertyMap[] targetColumnsLands, String[] targetColumnsIsKey, String targetKey, String targetTablespace)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        String dsHandle = dataStore.getDataStoreHandle();
        
        properties.put("dataStoreHandle", dsHandle);

        if (targetDB == null)
            properties.put("assignmentDestinedDbName", "");
        else
            properties.put("assignmentDestinedDbName", targetDB);
    
        properties.put("assignmentDbUser", targetUser);
        properties.put("assignmentDbTable", targetTable);
        properties.put("assignmentDbColumn", targetColumnsLands);
        properties.put("assignmentDbColumnIsKey", targetColumnsIsKey);
        properties.put("assignmentDbKey", targetKey);
        properties.put("assignmentDbTableSpaceName", targetTablespace);
        
        Request request = new Request("REQUEST_CREATE_TABLE", properties, dataStore, modelRoot);
        modelRoot.enqueueRequest(request);
    }

    /**
     * Builds a combined de-assign and assign request for the subscription's target data store. The
     * published names from tableMappingProperties are sent only when the connection status is 2.
     * Otherwise the names of the mapping already in the subscription are used.
     */
    public void doDeassignAssignForImport(Subscription subscription, TableMapping tableMappingProperties)
    {
        PropertyMap properties = new PropertyMap();
        DataStore targetDS = subscription.getTargetDataStore();
        
        properties.put("dataStoreHandle", targetDS.getDataStoreHandle());
        String value = subscription.getString("name");
        properties.put("name", value);
        
        value = subscription.getString("sourceId");
        properties.put("sourceId", value);
        String pubdb = tableMappingProperties.getPublishedDatabase();
        String pubuser = tableMappingProperties.getPublishedUserName();
        String pubtable = tableMappingProperties.getPublishedTableName();

        // connection status 2 is pending; otherwise use the published names of the existing mapping
        if (subscription.getConnectionStatus() != 2)
        {
            // look up the existing table mapping in the subscription
            TableMapping tm = subscription.getTableMapping(
                tableMappingProperties.getSourceDatabase(),
                tableMappingProperties.getSourceUserName(),
                tableMappingProperties.getSourceTableName());
                // Callers must ensure the subscription already holds a mapping for this source
                // table. The assert checks this only when assertions are enabled; otherwise a
                // missing mapping throws NullPointerException on the next line.
                assert(tm != null) : "Table mapping must exist in the subscription.";
            pubdb = tm.getPublishedDatabase();
            pubuser = tm.getPublishedUserName();
            pubtable = tm.getPublishedTableName();
        }
            
        properties.put("publishedDatabase", pubdb);
        properties.put("publishedUser", pubuser);
        properties.put("publishedTableName", pubtable);

        properties.put("targetDatabase", tableMappingProperties.getTargetDatabase());
        properties.put("targetUser", tableMappingProperties.getTargetUserName());
        properties.put("targetTableName", tableMappingProperties.getTargetTableName());
        
        // for database id 3, if target member not set, force to *ONLY
        String targetMember = tableMappingProperties.getTargetMember();
        // The default applies only when the member is null. An empty string is sent as it is.
        if (targetDS.getDatabaseId() == 3
            && targetMember == null)
            targetMember = "*ONLY";
            
        properties.put("targetMember", targetMember);
        properties.put("indexMode", new Integer(tableMappingProperties.getIndexMode()));
        properties.put("indexLibrary", tableMappingProperties.getIndexLibrary());  
        properties.put("indexName", tableMappingProperties.getIndexName());
        // SCKeyList is copied straight from the mapping's property map, whatever type it holds.
        properties.put("SCKeyList", tableMappingProperties.get("SCKeyList"));
        properties.put("assignType", new Integer(tableMappingProperties.getAssignmentType()));
        
        ModelRoot modelRoot = ModelRoot.getInstance();
        Request request = new Request("REQUEST_DEASSIGN_ASSIGN_MAPPING", properties, tableMappingProperties, modelRoot);
        modelRoot.enqueueRequest(request);
    }

    /**
     * Nothing is enqueued when the subscription has no target data store. The mapping must still
     * belong to a subscription.
     */
    public void doDeassignTable(TableMapping mapping)
    {
        Subscription subscription = mapping.getSubscription();
        DataStore targetDS = subscription.getTargetDataStore();
        if (targetDS != null)
        {
            ModelRoot modelRoot = ModelRoot.getInstance();
            PropertyMap properties = new PropertyMap();
            
            properties.put("dataStoreHandle", targetDS.getDataStoreHandle());
            // The publication ID key carries the subscription's source ID.
            properties.put("assignmentPublicationId", subscription.getSourceId());
            properties.put("sourceDatabase", mapping.getSourceDatabase());
            properties.put("sourceUser", mapping.getSourceUserName());
            properties.put("sourceTableName", mapping.getSourceTableName());
            properties.put("publishedDatabase", mapping.getPublishedDatabase());
            properties.put("publishedUser", mapping.getPublishedUserName());
            properties.put("publishedTableName", mapping.getPublishedTableName());
            
            Request request = new Request("REQUEST_DEASSIGN_TABLE", properties, mapping, modelRoot);
            modelRoot.enqueueRequest(request);
        }
    }

    /**
     * Unlike doDeassignTable, this does not check for a target data store; one must be present.
     */
    public void doDeassignXmlMessage(TableMapping tableMapping)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        Subscription subscription = tableMapping.getSubscription();
        DataStore targetDS = subscription.getTargetDataStore();
        properties.put("dataStoreHandle", targetDS.getDataStoreHandle());
        
        String subscriptionSourceID = subscription.getSourceId();
        properties.put("sourceId", subscriptionSourceID);
        
        String publishedDatabase = tableMapping.getPublishedDatabase();
        // When the published database is null the key is left out rather than sent as null.
        if (publishedDatabase != null)
            properties.put("publishedDatabase", publishedDatabase);
        
        properties.put("publishedUser", tableMapping.getPublishedUserName());
        properties.put("publishedTableName", tableMapping.getPublishedTableName());
            
        Request request = new Request("REQUEST_DEASSIGN_XML_MESSAGE", properties, tableMapping, modelRoot);
        modelRoot.enqueueRequest(request);
    }

    public void doDeleteAccessUser(AccessUser user)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        properties.put("accessUserName", user.getName());
        Request request = new Request("REQUEST_DELETE_ACCESS_USER", properties, user, modelRoot);
        modelRoot.enqueueRequest(request);
    }
    
    /**
     * Sends both the source ID and the pending source ID, along with the full table mapping list.
     * A handle key is sent only for each side that has a data store.
     */
    public void doDeleteSubscription(Subscription subscription, RequestHandler handler)
    {
        DataStore sourceDS = subscription.getSourceDataStore();
        DataStore targetDS = subscription.getTargetDataStore();
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        properties.put("name", subscription.getName());
        properties.put("sourceId", subscription.getSourceId());
        properties.put("pendingSourceId", subscription.getPendingSourceId());
        properties.put("tableMappingList", subscription.getTableMappingList());
        // The key is present only for event publishers, so its absence means false.
        if (subscription.isEventPublisher())
            properties.put("classicEventPublisherSubscription", Boolean.TRUE);
        
        if (sourceDS != null)
            properties.put("sourceHandle", sourceDS.getDataStoreHandle());
        
        if (targetDS != null)
            properties.put("targetHandle", targetDS.getDataStoreHandle());
        
        if (handler == null) handler = modelRoot;
        Request request = new Request("REQUEST_DELETE_SUBSCRIPTION", properties, subscription, handler);
        modelRoot.enqueueRequest(request);
    }

    /**
     * Sent to the source data store. catalogDatabase is omitted when null.
     */
    public void doDeleteTable(Subscription subscription, String catalogDatabase, String userName, String tableName)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        String dsHandle = subscription.getSourceDataStore().getDataStoreHandle();
        
        properties.put("dataStoreHandle", dsHandle);
        properties.put("name", subscription.getName());
        if (catalogDatabase != null)
            properties.put("catalogDatabase", catalogDatabase);
            
        properties.put("catalogUserName", userName);
        properties.put("catalogTableName", tableName);
        Request request = new Request("REQUEST_DELETE_TABLE", properties, subscription, modelRoot);
        modelRoot.enqueueRequest(request);
    }

    public void doDescribe(Subscription subscription)
    {
        doDescribe(subscription, null);
    }
    
    public void doDescribe(Subscription subscription, RequestHandler requestHandler)
    {
        DataStore sourceDS = subscription.getSourceDataStore();
        DataStore targetDS = subscription.getTargetDataStore();
        PropertyMap properties = new PropertyMap();
        properties.put("name", subscription.getName());
        String subscriptionSourceID = subscription.getSourceId();
        // A null or empty source ID falls back to the pending source ID. For example, a source ID
        // of "" sends the pending ID instead. If both are missing, the pending value is sent as it
        // is.
        if (subscriptionSourceID == null || subscriptionSourceID.length() == 0)
            subscriptionSourceID = subscription.getPendingSourceId();
        properties.put("sourceId", subscriptionSourceID);
        if (sourceDS != null)
            properties.put("sourceHandle", sourceDS.getDataStoreHandle());
        
        if (targetDS != null)
            properties.put("targetHandle", targetDS.getDataStoreHandle());
            
        ModelRoot modelRoot = ModelRoot.getInstance();
        if (requestHandler == null) requestHandler = modelRoot;
        Request request = new Request("REQUEST_DESCRIBE", properties, subscription, requestHandler);
        modelRoot.enqueueRequest(request);
    }

    public void doDisconnectFromDataStore(DataStore dataStore)
    {
        // The flag is set before the request is queued, so it is already true when the request is
        // handled.
        dataStore.setDisconnecting(true);
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        properties.put("dataStoreHandle", dataStore.getDataStoreHandle());
        Request request = new Request("REQUEST_DISCONNECT_FROM_DATASTORE", properties, dataStore, modelRoot);
        modelRoot.enqueueRequest(request);
    }

    public void doEndReplication(Subscription subscription, byte endType, byte customEndType)
    {
        doEndReplication(subscription, endType, customEndType, null);
    }
    
    public void doEndReplication(Subscription subscription, byte endType, byte customEndType, RequestHandler requestHandler)
    {
        // Plain end requests send scheduled end type 0, no specified end, and null measures.
        doEndReplicationSpecifiable(subscription, endType, customEndType, (byte) 0, false, null, null, requestHandler);
    }
    
    /**
     * Measure 1 is sent as the replication time and measure 2 as the log position. The request
     * goes to the source data store, and a null handler falls back to the model root.
     */
    public void doEndReplicationSpecifiable(Subscription subscription, byte endType, byte customEndType, byte scheduledEndType, boolean specifiedEnd, String specifiedEndMeasure1, String specifiedEndMeasure2, RequestHandler requestHandler)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        DataStore dataStore = subscription.getSourceDataStore();
        properties.put("dataStoreHandle", dataStore.getDataStoreHandle());
        properties.put("name", subscription.getName());
        properties.put("replicationFlag", new Byte(endType));
        properties.put("replicationTag", new Byte(customEndType));
        properties.put("replicationSupportsSpecifiedEnd", new Boolean(specifiedEnd));
        properties.put("scheduledEndType", new Byte(scheduledEndType));
        properties.put("replicationTime", specifiedEndMeasure1);
        properties.put("replicationLogPosition", specifiedEndMeasure2);
        if (requestHandler == null) requestHandler = modelRoot;
        Request request = new Request("REQUEST_END_REPLICATION", properties, subscription, requestHandler);
        modelRoot.enqueueRequest(request);
    }
    
    /**
     * modelObject must be a DataStore or a Subscription. For any other type ds stays null and the
     * handle lookup below throws NullPointerException. A data store sends an empty alertLevel; a
     * subscription sends its name for type 0 and its source ID for any other type.
     */
    public void doGetAlarmCategories(ModelObject modelObject, byte type)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        DataStore ds = null;
        PropertyMap properties = new PropertyMap();
        if (modelObject instanceof DataStore)
        {
            ds = (DataStore) modelObject;
            properties.put("alertLevel", "");
        }
        else if (modelObject instanceof Subscription)
        {
            Subscription sub = (Subscription) modelObject;
            String subname = null;
            // agent type 0 is the source side
            if (type == 0)
            {
                ds = sub.getSourceDataStore();
                subname = sub.getName();
            }
            else
            {
                ds = sub.getTargetDataStore();
                subname = sub.getSourceId();
            }
            properties.put("alertLevel", subname);
        }
        
        // The type is sent for data stores as well as subscriptions.
        properties.put("dataStoreType", new Byte(type));
        properties.put("dataStoreHandle", ds.getDataStoreHandle());
        
        Request request = new Request("REQUEST_GET_ALL_ALARM_CATEGORIES", properties, modelObject, modelRoot);
        modelRoot.enqueueRequest(request);
    }
        
    /**
     * This overload omits dataStoreType; the other one sends it.
     */
    public void doGetAlarmFilters(DataStore dataStore)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        properties.put("dataStoreHandle", dataStore.getDataStoreHandle());
        Request request = new Request("REQUEST_GET_FILTERED_ALARM_EVENTS", properties, dataStore, modelRoot);
        modelRoot.enqueueRequest(request);
    }

    public void doGetAlarmFilters(DataStore dataStore, byte type)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        properties.put("dataStoreType", new Byte(type));
        properties.put("dataStoreHandle", dataStore.getDataStoreHandle());
        Request request = new Request("REQUEST_GET_FILTERED_ALARM_EVENTS", properties, dataStore, modelRoot);
        modelRoot.enqueueRequest(request);
    }

    /**
     * Picks the first catalog level from the data store's dataStoreObjectLevel feature. With three
     * levels it asks for databases; otherwise it asks for users directly, with an empty database.
     */
    public void doGetCatalog(Catalog catalog)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        DataStore dataStore = catalog.getDataStore();
        String dataStoreHandle = dataStore.getDataStoreHandle();
        properties.put("dataStoreHandle", dataStoreHandle);
        
        Request request = null;
        // Only a value of exactly 3 takes the database-level path; every other value is treated as
        // two levels.
        int levels = dataStore.getFeatureSet().getFeatureIntValue("dataStoreObjectLevel");
        if (levels == 3)
        {
            // number of levels is 3, include database
            request = new Request("REQUEST_GET_CATALOG_DATABASES", properties, catalog, modelRoot);
        }
        else
        {
            // number of levels is only 2, send an empty database
            properties.put("catalogDatabase", "");
            request = new Request("REQUEST_GET_CATALOG_USERS", properties, catalog, modelRoot);
        }
        modelRoot.enqueueRequest(request);
    }
    
    public void doGetCatalogTables(CatalogUser catalogUser)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        catalogUser.setState(ModelObject.RETRIEVING);
        PropertyMap properties = new PropertyMap();
        String dataStoreHandle = catalogUser.getDataStore().getDataStoreHandle();
        properties.put("dataStoreHandle", dataStoreHandle);
        // The key is left out when the user has no database, unlike doGetDatabaseTables, which
        // sends "".
        if (catalogUser.getDatabase() != null)
            properties.put("catalogDatabase", catalogUser.getDatabase().getName());
        properties.put("catalogUserName", catalogUser.getName());
        Request request = new Request("REQUEST_GET_CATALOG_TABLES", properties, catalogUser, modelRoot);
        modelRoot.enqueueRequest(request);
    }
    
    public void doGetCatalogTableColumns(CatalogTable catalogTable)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        catalogTable.setState(ModelObject.RETRIEVING);
        PropertyMap properties = new PropertyMap();
        String dataStoreHandle = catalogTable.getDataStore().getDataStoreHandle();
        properties.put("dataStoreHandle", dataStoreHandle);
        if (catalogTable.getDatabase() != null)    
            properties.put("catalogDatabase", catalogTable.getDatabase().getName());
        properties.put("catalogUserName", catalogTable.getUser().getName());
        properties.put("catalogTableName", catalogTable.getName());
        Request request = new Request("REQUEST_GET_CATALOG_TABLE_COLUMNS", properties, catalogTable, modelRoot);
        modelRoot.enqueueRequest(request);
    }

    public void doGetCatalogUsers(CatalogDatabase database)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        String dataStoreHandle = database.getDataStore().getDataStoreHandle();
        properties.put("dataStoreHandle", dataStoreHandle);
        properties.put("catalogDatabase", database.getName());
        database.setState(ModelObject.RETRIEVING);

        Request request = new Request("REQUEST_GET_CATALOG_USERS", properties, database, modelRoot);
        modelRoot.enqueueRequest(request);
    }

    /**
     * Database-side counterpart of doGetCatalog, using the same level switch. State is set on the
     * data store, not on the catalog.
     */
    public void doGetDatabase(Catalog dbCatalog)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        DataStore dataStore = dbCatalog.getDataStore();
        dataStore.setState(ModelObject.RETRIEVING);
        String dataStoreHandle = dataStore.getDataStoreHandle();
        properties.put("dataStoreHandle", dataStoreHandle);
        
        Request request = null;
        int levels = dataStore.getFeatureSet().getFeatureIntValue("dataStoreObjectLevel");
        if (levels == 3)
        {
            // number of levels is 3, include database
            request = new Request("REQUEST_GET_DATABASES", properties, dbCatalog, modelRoot);
        }
        else
        {
            // number of levels is only 2, send an empty database
            properties.put("catalogDatabase", "");
            request = new Request("REQUEST_GET_DATABASE_USERS", properties, dbCatalog, modelRoot);
        }
        modelRoot.enqueueRequest(request);
    }
    
    public void doGetDatabaseTables(CatalogUser catalogUser)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        String dataStoreHandle = catalogUser.getDataStore().getDataStoreHandle();
        properties.put("dataStoreHandle", dataStoreHandle);
        // An empty string is sent when there is no database. doGetCatalogTables and
        // doGetDbTableColumns leave the key out instead.
        if (catalogUser.getDatabase() != null)
            properties.put("catalogDatabase", catalogUser.getDatabase().getName());
        else
            properties.put("catalogDatabase", "");
            
        properties.put("catalogUserName", catalogUser.getName());
        catalogUser.setState(ModelObject.RETRIEVING);
        
        Request request = new Request("REQUEST_GET_DATABASE_USER_TABLES", properties, catalogUser, modelRoot);
        modelRoot.enqueueRequest(request);
    }
    
    public void doGetDatabaseUsers(CatalogDatabase database)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        String dataStoreHandle = database.getDataStore().getDataStoreHandle();
        properties.put("dataStoreHandle", dataStoreHandle);
        properties.put("catalogDatabase", database.getName());
        database.setState(ModelObject.RETRIEVING);
        
        Request request = new Request("REQUEST_GET_DATABASE_USERS", properties, database, modelRoot);
        modelRoot.enqueueRequest(request);
    }

    public void doGetDatastoreAccessParams(DataStore dataStore)
    {
        doGetDatastoreAccessParams(dataStore, null);
    }
    
    /**
     * The data store is identified by name, not by handle.
     */
    public void doGetDatastoreAccessParams(DataStore dataStore, RequestHandler requestHandler)
    {
        PropertyMap properties = new PropertyMap();
            properties.put("dataStoreName", dataStore.getName());
            
        ModelRoot modelRoot = ModelRoot.getInstance();
        if (requestHandler == null) requestHandler = modelRoot;
        Request request = new Request("REQUEST_GET_ACCESS_PARAMETERS_FORCED", properties, dataStore, requestHandler);
        modelRoot.enqueueRequest(request);
    }
    
    /**
     * Sends the handle, the database name, and the multi-user configuration byte under the
     * HANDLE_GET_AGENT_SUBSCRIPTIONS request name.
     */
    public void doGetDatastoreSubscriptions(DataStore dataStore)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap requestProperties = new PropertyMap();
            
        requestProperties.put("dataStoreHandle", dataStore.getDataStoreHandle());
        requestProperties.put("dataStoreDbName", dataStore.getDatabaseName());
        requestProperties.put("dataStoreMultiUserConfig", dataStore.getByte("dataStoreMultiUserConfig"));
            
        Request request = new Request("HANDLE_GET_AGENT_SUBSCRIPTIONS", requestProperties, 
            dataStore, modelRoot);
        modelRoot.enqueueRequest(request);
}

    /**
     * Database-side counterpart of doGetCatalogTableColumns. catalogDatabase is omitted when the
     * table has no database.
     */
    public void doGetDbTableColumns(CatalogTable catalogTable)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        catalogTable.setState(ModelObject.RETRIEVING);
        PropertyMap properties = new PropertyMap();
        
        String dataStoreHandle = catalogTable.getDataStore().getDataStoreHandle();
        properties.put("dataStoreHandle", dataStoreHandle);
        if (catalogTable.getDatabase() != null)
            properties.put("catalogDatabase", catalogTable.getDatabase().getName());
        properties.put("catalogUserName", catalogTable.getUser().getName());
        properties.put("catalogTableName", catalogTable.getName());
        Request request = new Request("REQUEST_GET_DATABASE_TABLE_COLUMNS", properties, 
            catalogTable, modelRoot);
        modelRoot.enqueueRequest(request);
    }

    /**
     * Request-building methods that assemble property maps for model requests and queue them on
     * the model root.
     */


	/**
	 * Gets the columns for a table.
	 *
	 * @param table DBTable the table
	 */
	public void doGetDbTableColumns (DBTable table) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		// The state is set before the request is built and queued, so the table already carries it
		// while the request is pending.
		table.setState(ModelObject.RETRIEVING);
		PropertyMap props = new PropertyMap();

		String dataStoreHandle = table.getDataStore().getDataStoreHandle();
		props.put("dataStoreHandle", dataStoreHandle);
		
		// The database is sent only when present, but the user and table name are always put, even
		// when null.
		if (table.getDatabase() != null) {
			props.put("catalogDatabase", table.getDatabase());
		}
		props.put("catalogUserName", table.getUser()  );
		props.put("catalogTableName", table.getName() );
		Request req = new Request("REQUEST_GET_DATABASE_TABLE_COLUMNS", props, table, modelRoot);
		modelRoot.enqueueRequest(req);
	}
	
	
	/**
	 * Retrieves the event log info for a given subscription
	 * 
	 * @param dataStore the datastore to query
	 * @param eventLogReqMsgType the event log request message type
	 * @param numEvents number of events to retrieve
	 * @param startingRow starting row offset
	 * @param eventFlag the event log flag
	 * @param agentType the event log agent type
	 * @param subscription the subscription
     */
	public void doGetEventMessages( DataStore dataStore,
            						int eventLogReqMsgType,	
									int numEvents,
									int startingRow,
									byte eventFlag, 
									int agentType,
									Subscription subscription ) {
		
		// Passing a null listener makes the full overload fall back to ModelRoot as the handler of
		// the response.
		this.doGetEventMessages( dataStore,
								 eventLogReqMsgType,	
								 numEvents,
								 startingRow,
								 eventFlag, 
								 agentType,
								 subscription,
								 null /*requestListener*/ );
		
	}

	/**
	 * Retrieves the event log info for a given subscription
	 * 
	 * @param dataStore the datastore to query
	 * @param eventLogReqMsgType the event log request message type
	 * @param numEvents  number of events to retrieve
	 * @param startingRow starting row offset
	 * @param eventFlag the event log flag
	 * @param agentType the event log agent type
	 * @param subscription the subscription
	 * @param requestListener the listener to notify when request is complete.
	 * 				if null then ModelRoot is the listener
     */
	public void doGetEventMessages( DataStore dataStore,
            						int eventLogReqMsgType, 
									int numEvents,
									int startingRow,
									byte eventFlag, 
									int agentType,
									Subscription subscription,
									RequestHandler requestListener ) {
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap props = new PropertyMap();

		String dataStoreHandle = dataStore.getDataStoreHandle();
		props.put("dataStoreHandle", dataStoreHandle);

		props.put("eventLogRequestMessageType", new Integer ( eventLogReqMsgType ) );
		props.put("eventLogNumberEvents", new Integer( numEvents ) );
		props.put("eventLogStartingRow", new Integer( startingRow ) );		
		props.put("eventLogFlag", new Byte ( eventFlag ) );
		props.put("eventLogAgentType", new Integer(agentType) );
		// agent types 4 and 1 are identified by subscription name, all others by source id
		if ( agentType == 4 ||
			 agentType == 1) {
			// Both branches write the key "name". For agent types other than 4 and 1 it carries
			// the source id, whereas doGetEvents puts a source id under "sourceId". The
			// subscription must be non-null here because both branches dereference it.
			props.put("name", subscription.getName());
		} else {
			props.put("name", subscription.getSourceId());
		}
		
		// A null listener falls back to ModelRoot, so the request always has a handler.
		if ( requestListener == null ) {
			requestListener = modelRoot;
		}
		Request req = new Request("REQUEST_GET_EVENT_MESSAGES_EA", props, subscription, requestListener);
		modelRoot.enqueueRequest(req);
	}	
	
	
	/**
	 * Retrieves the events for a given subscription
	 * 
	 * @param dataStore the datastore to query
	 * @param eventObjectType the event object type
	 * @param datastoreType the datastore type (source or target)
	 * @param subscription the subscription
	 * @param eventRetrieveFlag the event retrieve flag
	 * @param startEventDate the start event date
	 * @param startEventTime the start event time
	 * @param startEventID the start event id
	 * @param endEventDate the end event date
	 * @param endEventTime the end event time
	 * @param endEventID the end event id
	 * @param numEvents number of events to retrieve
	 * @param requestListener the request listener
     */
	public void doGetEvents( DataStore dataStore,
							ModelEnums.EventObjectType eventObjectType,
							ModelEnums.DatastoreType datastoreType,	
							Subscription subscription,
							ModelEnums.EventRetrieveFlag eventRetrieveFlag,
							String startEventDate,
							String startEventTime,
							long startEventID,
							String endEventDate,
							String endEventTime,
							long endEventID,
							int numEvents,
							RequestHandler requestListener ) {
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap props = new PropertyMap();
		
		String dataStoreHandle = dataStore.getDataStoreHandle();
		props.put("dataStoreHandle", dataStoreHandle);
		
		props.put("eventObjectType", new Byte( eventObjectType.getMessageValue() ) );
		// Here the agent type goes in as a Byte, while doGetEventMessages puts an Integer under
		// the same key.
		props.put("eventLogAgentType", new Byte( datastoreType.getMessageValue() ) );

		// A null subscription is allowed: neither name nor sourceId is added, and the request is
		// queued with a null subscription as its target.
		if ( subscription != null ) {
			if ( datastoreType == ModelEnums.DatastoreType.SOURCE ) {
				props.put("name", subscription.getName());
			}
			else {
				props.put("sourceId", subscription.getSourceId());				
			}
		}
		
		// The date and time strings are put exactly as given, nulls included; no format is checked
		// here.
		props.put("eventStartDate", startEventDate );
		props.put("eventStartTime", startEventTime );
		props.put("eventStartID", new Long( startEventID ) );
		props.put("eventEndDate", endEventDate );
		props.put("eventEndTime", endEventTime );
		props.put("eventEndID", new Long( endEventID ) );
		
		props.put("eventLogNumberEvents", new Integer( numEvents ) );
				
		props.put("eventFlag", new Byte(eventRetrieveFlag.getMessageValue() ) );
		
		// Null listener falls back to ModelRoot.
		if ( requestListener == null ) {
			requestListener = modelRoot;
		}
		Request req = new Request( "REQUEST_GET_EVENTS", props, subscription, requestListener );
		modelRoot.enqueueRequest(req);
	}
	

	/**
	 * Retrieves the event details for a specific event
	 * 
	 * @param dataStore the datastore to query
	 * @param eventObjectType the event object type
	 * @param datastoreType the datastore type message value (source or target)
	 * @param subscription the subscription
	 * @param eventDate the event date
	 * @param eventTime the event time
	 * @param eventID the event id
	 * @param requestListener the request listener
     */
	public void doGetEventDetails( DataStore dataStore,
									byte eventObjectType,
									byte datastoreType,	
									Subscription subscription,
									String eventDate,
									String eventTime,
									long eventID,
									RequestHandler requestListener ) {
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap props = new PropertyMap();
		
		String dataStoreHandle = dataStore.getDataStoreHandle();
		props.put("dataStoreHandle", dataStoreHandle);
		
		props.put("eventObjectType", new Byte( eventObjectType ) );
		// In this request the agent type goes under "eventAgentType", not "eventLogAgentType" as
		// in doGetEvents.
		props.put("eventAgentType", new Byte(datastoreType) );
		
		if ( subscription != null ) {
			// datastoreType arrives as a raw byte, so it is compared with SOURCE's message value.
			// Any other byte, including an unknown one, takes the sourceId branch.
			if ( datastoreType == ModelEnums.DatastoreType.SOURCE.getMessageValue() ) {
				props.put("name", subscription.getName());
			}
			else {
				props.put("sourceId", subscription.getSourceId());				
			}
		}
	
		// The event date and time are put as given, with no null or format check.
		props.put("eventDate", eventDate );
		props.put("eventTime", eventTime );
		props.put("eventID", new Long( eventID ) );
		
		// Null listener falls back to ModelRoot.
		if ( requestListener == null ) {
			requestListener = modelRoot;
		}
		Request req = new Request("REQUEST_GET_EVENT_DETAILS", props, subscription, requestListener );
		modelRoot.enqueueRequest(req);
	}
		
	
	/**
	 * get the full catalog tree
	 * 
	 * @param catalog the catalog
     */
	public void doGetFullCatalog (Catalog catalog) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap props = new PropertyMap();
		
		String dataStoreHandle = catalog.getDataStore().getDataStoreHandle();
		props.put("dataStoreHandle", dataStoreHandle);
		
		// Only the handle is sent. The catalog is the request target and ModelRoot always handles
		// the response; there is no listener overload.
		Request req = new Request("REQUEST_GET_CATALOG", props, catalog, modelRoot);
		modelRoot.enqueueRequest(req);
	}

	
	
	/**
	 * fetch latency alert settings for a subscription
	 * 
	 * @param subscription the subscription 
     */
	public void doGetLatencyAlertsSettings( Subscription subscription ) {
				
		// Passing false means this overload never includes the datastore's system id list.
		doGetLatencyAlertsSettings( subscription, false );
		
	}
	
	/**
	 * fetch latency alert settings for a subscription.  
	 * 
	 * @param subscription the subscription 
	 * @param loadingSubscriptions  if true, include the datastore's system id list in the request
     */
	public void doGetLatencyAlertsSettings( Subscription subscription, boolean loadingSubscriptions ) {
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		
		// The settings are read from the target datastore and keyed by source id, so both the
		// subscription and its target datastore must be non-null.
		DataStore datastore = subscription.getTargetDataStore();
		
		PropertyMap props = new PropertyMap();
		props.put("dataStoreHandle", datastore.getDataStoreHandle() );
		props.put("sourceId", subscription.getSourceId() );

		if ( loadingSubscriptions ) {
			// include the system id list if the datastore has one
			Object systemList = datastore.getProperties().get( "dataStoreSystemIdList" );
			
			// When the datastore has no list, the key is omitted rather than sent as null.
			if ( systemList != null ) {
				props.put("dataStoreSystemIdList", systemList );
			}
		}
		
		Request req = new Request("REQUEST_GET_LATENCY_ALERTS_SETTINGS", props, subscription, modelRoot );
		modelRoot.enqueueRequest(req);
	}


	/********************************************************************************************
	 * 
	 * set datastage properties
	 * 
	 * @param subscription the subscription defining the targetDataStore
	 * @param maxRows maxRows property
	 * @param maxTime maxTime property
	 * @param clobTruncate clobTruncate property
	 * @param blobTruncate blobTruncate property
	 * @param recordCountInFileName record count in file name property
	 * @param projectName CDC for InfoSphere DataStage direct connect project name property
	 * @param jobName CDC for InfoSphere DataStage direct connect job name property
	 * @param connKey CDC for InfoSphere DataStage direct connect job key property
	 * @param autoStart CDC for InfoSphere DataStage direct connect job auto start property
     */
	public void doSetDataStageProperties( Subscription subscription, int maxRows, int maxTime, int clobTruncate,
			int blobTruncate, int recordCountInFileName, String projectName, String jobName, String connKey, int autoStart, 
			String cloudantHost, String cloudantUsername, String cloudantPassword,
			int webHDFSAuthType, String webHDFSUrl, String webHDFSUser, String webHDFSUserPwd, String webHDFSKeytabPath,
			RequestHandler requestListener ) {

		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap props = new PropertyMap();

		DataStore targetDataStore = subscription.getTargetDataStore();
		props.put("dataStoreHandle", targetDataStore.getDataStoreHandle() );

		props.put("sourceId", subscription.getSourceId() );

		DataStoreFeatureSet featureSet = targetDataStore.getFeatureSet();

		// check to see if dataStoreDatastageMessagingSupport property exists in targetDataStore
		String tempFeature = (String) featureSet.getFeatureValue("dataStoreDatastageMessagingSupport");
		if (tempFeature != null) {
			// The feature value must be a decimal integer string; anything else throws
			// NumberFormatException here, and no request is queued. For example, "3" gives 3 & 1 =
			// 1, so the flag is added, while "2" gives 2 & 1 = 0, so it is not.
			Integer valueBitMask = new Integer(tempFeature);
			int featureValue = valueBitMask.intValue();

			// bit 1 marks support for extendable messages
			if (( featureValue & 1) > 0) {
				// When the feature is absent or bit 1 is clear, the key is left out rather than
				// set to false. doGetDataStageProperties makes the same check, so the two requests
				// carry the flag under the same condition only while both checks stay alike.
				props.put("dataStageSupportsExtendableMessage", Boolean.TRUE);
			}
		}

		// add dataStage properties
		props.put("dataStageMaxRows", maxRows);
		// The int arguments are autoboxed to Integer, so they are always present, even when zero.
		props.put("dataStageMaxTime", maxTime);
		props.put("dataStageClobTruncate", clobTruncate);
		props.put("dataStageBlobTruncate", blobTruncate);

		// add supports record count in file name property
		props.put("dataStageRecordCountFileName", recordCountInFileName);
		
		props.put("dataStageDirectConnProjectName", projectName);
		props.put("dataStageDirectConnJobName", jobName);
		props.put("dataStageDirectConnKey", connKey);
		props.put("dataStagetDirectConnAutoStart", autoStart);

		if (targetDataStore.isDataStageCloudant()) {
			// The Cloudant host and credentials are sent only for a Cloudant target; otherwise
			// these three arguments are ignored whatever they hold.
			props.put("dataStageCloudantHost", cloudantHost);
			props.put("dataStageCloudantUsername", cloudantUsername);			
			props.put("dataStageCloudantPassword", cloudantPassword);
		}
		
		//Add webHDFS properties
		if (webHDFSAuthType == 1 
				|| webHDFSAuthType == 2) {
			// Only auth types 1 and 2 send any webHDFS setting. With any other value the URL and
			// user are dropped as well, not just the credential.
			props.put("dataStageWebHDFSAuthType", webHDFSAuthType);
			props.put("dataStageWebHDFSUrl", webHDFSUrl);
			props.put("dataStageWebHDFSUser", webHDFSUser);
			
			// Type 1 sends only the password and type 2 only the keytab path, so the credential
			// argument that does not match the type never reaches the map.
			if (webHDFSAuthType == 1) {
				props.put("dataStageWebHDFSUserPassword", webHDFSUserPwd);
			}
			if (webHDFSAuthType == 2) {
				props.put("dataStageWebHDFSKeytabPath", webHDFSKeytabPath);
			}
		}

		// Null listener falls back to ModelRoot.
		if ( requestListener == null ) {
			requestListener = modelRoot;
		}
		Request req = new Request("REQUEST_SET_DATASTAGE_PROPERTIES", props, subscription, requestListener );
		modelRoot.enqueueRequest(req);

	}

	/**
	 * set classic event publisher properties
	 *
	 * @param subscription the subscription defining the sourceDataStore
	 * @param publisherPublishingFormat publisher publishing format property
	 * @param publisherMessageContent publisher message content property
	 * @param publisherMaxMessageSize publisher max message size property
	 * @param publisherTargetQueue publisher target queue property
	 * @param publisherTopic publisher topic property
	 */
	public void doSetClassicEventPublisherProperties(Subscription subscription,  byte publisherPublishingFormat, byte publisherMessageContent, int publisherMaxMessageSize, String publisherTargetQueue, String publisherTopic, RequestHandler requestListener) {
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		
		PropertyMap props = new PropertyMap();

		// Publisher settings live on the source datastore, and the subscription is identified by
		// name.
		DataStore sourceDataStore = subscription.getSourceDataStore();
		props.put("dataStoreHandle", sourceDataStore.getDataStoreHandle() );
		
		// use name property and not the sourceId
		props.put("name", subscription.getName() );
		
		// add classic event publisher properties
		props.put("publisherPublishingFormat", publisherPublishingFormat);
		props.put("publisherMessageContent", publisherMessageContent);
		props.put("publisherMaxMessageSize", publisherMaxMessageSize);
		props.put("publisherTargetQueue", publisherTargetQueue);
		props.put("publisherTopic", publisherTopic);
		
		// Null listener falls back to ModelRoot.
		if ( requestListener == null ) {
			requestListener = modelRoot;
		}
		Request req = new Request("REQUEST_SET_CLASSIC_EVENT_PUBLISHER_PROPERTIES", props, subscription, requestListener );
		modelRoot.enqueueRequest(req);
	}
	
	
	/**
	 * set confluent properties
	 *
	 * @param subscription the subscription defining the sourceDataStore
	 * @param confluentHostname confluent hostname property
	 * @param confluentPort confluent port property
	 * @param confluentEncrypted confluent encrypted property
	 * @param topicPrefix confluent topic prefix property
	 * @param schemaRegistryHostname schema registry hostname property
	 * @param schemaRegistryPort schema registry port property
	 * @param schemaRegistryEncrypted schema registry encrypted property
	 * @param requestListener callback for success or failure
	 */
	public void doSetConfluentProperties(Subscription subscription, String confluentHostname,
			int confluentPort, boolean confluentEncrypted, String topicPrefix, 
			String schemaRegistryHostname, int schemaRegistryPort, boolean schemaRegistryEncrypted,
			RequestHandler requestListener) {

		ModelRoot modelRoot = ModelRoot.getInstance();

		PropertyMap props = new PropertyMap();

		// Confluent settings for this request go to the source datastore, keyed by subscription
		// name.
		DataStore sourceDataStore = subscription.getSourceDataStore();
		props.put("dataStoreHandle", sourceDataStore.getDataStoreHandle() );

		// use name property and not the sourceId
		props.put("name", subscription.getName() );

		// add confluent properties
		props.put("confluentKafkaHost", confluentHostname);
		props.put("confluentKafkaPort", confluentPort);
		props.put("confluentEncrypted", confluentEncrypted);
		props.put("confluentTopicPrefix", topicPrefix);
		props.put("confluentSchemaRegistryHost", schemaRegistryHostname);
		props.put("confluentSchemaRegistryPort", schemaRegistryPort);
		props.put("confluentSchemaRegistryEncrypted", schemaRegistryEncrypted);

		// Null listener falls back to ModelRoot.
		if ( requestListener == null ) {
			requestListener = modelRoot;
		}
		Request req = new Request("REQUEST_SET_CONFLUENT_PROPERTIES", props, subscription, requestListener );
		modelRoot.enqueueRequest(req);
	}		
    
	// Kafka target only
    public void doSetKafkaTargetConfluentProperties(Subscription subscription, String confluentHostname,
			int confluentPort, boolean confluentEncrypted, String topicPrefix,
			String commitStreamTopicName, boolean useZooKeeper, 
			String schemaRegistryHostname, int schemaRegistryPort, boolean schemaRegistryEncrypted,
			RequestHandler requestListener) {

		// Unlike doSetConfluentProperties, this request goes to the target datastore keyed by
		// source id. It carries the same confluent keys plus the commit stream topic and
		// useZooKeeper.
		ModelRoot modelRoot = ModelRoot.getInstance();

		PropertyMap props = new PropertyMap();

		DataStore targetDataStore = subscription.getTargetDataStore();
		props.put("dataStoreHandle", targetDataStore.getDataStoreHandle() );

		props.put("sourceId", subscription.getSourceId() );

		// add confluent properties
		props.put("confluentKafkaHost", confluentHostname);
		props.put("confluentKafkaPort", confluentPort);
		props.put("confluentEncrypted", confluentEncrypted);
		props.put("confluentTopicPrefix", topicPrefix);
		props.put("confluentCommistreamTopic", commitStreamTopicName);
		props.put("useZooKeeper", useZooKeeper);
		props.put("confluentSchemaRegistryHost", schemaRegistryHostname);
		props.put("confluentSchemaRegistryPort", schemaRegistryPort);
		props.put("confluentSchemaRegistryEncrypted", schemaRegistryEncrypted);

		// Null listener falls back to ModelRoot.
		if ( requestListener == null ) {
			requestListener = modelRoot;
		}
		Request req = new Request("REQUEST_SET_KAFKA_TARGET_PROPERTIES", props, subscription, requestListener );
		modelRoot.enqueueRequest(req);
	}	

	
	/**
	 * set latencyAlerts settings for subscription
	 * 
	 * @param subscription the subscription
	 * @param latencyAlertsEnabled enablement flag
	 * @param problemThreshold the problem threshold
	 * @param warningThreshold the warning threshold
	 * @param requestListener the listener.  if null then the modelRoot will handle response
     */
	public void doSetLatencyAlertsSettings( Subscription subscription, boolean latencyAlertsEnabled, int problemThreshold, int warningThreshold, RequestHandler requestListener ) {
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		
		PropertyMap props = new PropertyMap();
		// Alert settings are stored on the target datastore, as in doGetLatencyAlertsSettings.
		props.put("dataStoreHandle", subscription.getTargetDataStore().getDataStoreHandle() );
		props.put("sourceId", subscription.getSourceId() );
		props.put("latencyAlertsEnabled", latencyAlertsEnabled );
		// The thresholds are passed through unchecked; no ordering between problem and warning is
		// enforced here.
		props.put("latencyThresholdProblem", new Integer( problemThreshold ) );
		props.put("latencyThresholdWarning", new Integer( warningThreshold ) );
			
		
		// Null listener falls back to ModelRoot.
		if ( requestListener == null ) {
			requestListener = modelRoot;
		}
		Request req = new Request("REQUEST_SET_LATENCY_ALERTS_SETTINGS", props, subscription, requestListener );
		modelRoot.enqueueRequest(req);
		
	}
	
	/**
	 * get datastore encoding list
	 *
	 * @param dataStore the datastore
	 */
	public void doGetDataStoreEncodingList( DataStore dataStore ) {
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		
		PropertyMap props = new PropertyMap();
		props.put("dataStoreHandle", dataStore.getDataStoreHandle() );
				
		// ModelRoot always handles the response, and the datastore itself is the target.
		Request req = new Request("REQUEST_GET_DATASTORE_ENCODING_LIST", props, dataStore, modelRoot );
		modelRoot.enqueueRequest(req);		
	}
	
	
	/**
	 * get datastage properties
	 * 
	 * @param subscription the subscription defining the targetDataStore
	 */
	public void doGetDataStageProperties( Subscription subscription ) { 

		ModelRoot modelRoot = ModelRoot.getInstance();
		
		PropertyMap props = new PropertyMap();

		// Reads from the target datastore by source id, matching doSetDataStageProperties.
		DataStore targetDataStore = subscription.getTargetDataStore();
		props.put("dataStoreHandle", targetDataStore.getDataStoreHandle() );
				
		// set the source id property
		props.put("sourceId", subscription.getSourceId() );
		
		DataStoreFeatureSet featureSet = targetDataStore.getFeatureSet();
		
		// check to see if dataStoreDatastageMessagingSupport property exists in targetDataStore
		String tempFeature = (String) featureSet.getFeatureValue("dataStoreDatastageMessagingSupport");
		if (tempFeature != null) {
			// Same parse as in doSetDataStageProperties: a value that is not a decimal integer
			// throws NumberFormatException, and the request is never queued.
			Integer valueBitMask = new Integer(tempFeature);
			int featureValue = valueBitMask.intValue();
			
			// bit 1 marks support for extendable messages
			if (( featureValue & 1) > 0) {
				props.put("dataStageSupportsExtendableMessage", Boolean.TRUE);
			}
		}
		
		// issue request (do not wait for completion)	
		Request req = new Request("REQUEST_GET_DATASTAGE_PROPERTIES", props, subscription, modelRoot );
		modelRoot.enqueueRequest(req);
		         		
	}

	/**
	 * get classic event publisher properties
	 * @param subscription the subscription defining the sourceDataStore
	 */
	public void doGetClassicEventPublisherProperties ( Subscription subscription ) { 

		ModelRoot modelRoot = ModelRoot.getInstance();
		
		PropertyMap props = new PropertyMap();

		// Reads from the source datastore by subscription name, matching
		// doSetClassicEventPublisherProperties.
		DataStore sourceDataStore = subscription.getSourceDataStore();
		props.put("dataStoreHandle", sourceDataStore.getDataStoreHandle() );
				
		// use name property and not the sourceId
		props.put("name", subscription.getName() );
		
		// issue request (do not wait for completion)	
		Request req = new Request("REQUEST_GET_CLASSIC_EVENT_PUBLISHER_PROPERTIES", props, subscription, modelRoot );
		modelRoot.enqueueRequest(req);
		         		
	}	
	
	
	/**
	 * get classic event publisher sendBeforeImageFlag
	 * @param mapping the source table mapping
	 */
	public void doGetClassicEventPublisherSendBeforeImageFlag ( TableMapping mapping ) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap props = new PropertyMap();
		Subscription subscription = mapping.getSubscription();
		DataStore sourceDataStore = subscription.getSourceDataStore();
		props.put ("dataStoreHandle", sourceDataStore.getDataStoreHandle());
		props.put ("name", subscription.getName());
		props.put ("sourceDatabase", mapping.getSourceDatabase());
		props.put ("sourceUser", mapping.getSourceUserName());
		props.put ("sourceTableName", mapping.getSourceTableName());
		// This flag is always TRUE for this request, whatever the subscription's type.
		props.put ("classicEventPublisherSubscription", Boolean.TRUE);
		// The mapping, not the subscription, is the request target, so the response is tied to
		// this table.
		Request req = new Request("REQUEST_GET_CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE_FLAG", props, mapping, modelRoot );
		modelRoot.enqueueRequest(req);
	}

    /**
     * get confluent properties
     *
     * @param subscription the subscription defining the sourceDataStore
     */
    public void doGetConfluentProperties( Subscription subscription ) {

        ModelRoot modelRoot = ModelRoot.getInstance();

        PropertyMap props = new PropertyMap();

        // Reads from the source datastore by subscription name, matching doSetConfluentProperties.
        DataStore sourceDataStore = subscription.getSourceDataStore();
        props.put("dataStoreHandle", sourceDataStore.getDataStoreHandle() );

        // use name property and not the sourceId
        props.put("name", subscription.getName() );

        // issue request (do not wait for completion)
        Request req = new Request("REQUEST_GET_CONFLUENT_PROPERTIES", props, subscription, modelRoot );
        modelRoot.enqueueRequest(req);

    }
    
	//KAFKA TARGET ONLY:
    /**
     * get kafka target confluent properties
     *
     * @param subscription the subscription defining the targetDataStore
     */
    public void doGetKafkaTargetConfluentProperties( Subscription subscription ) {

        ModelRoot modelRoot = ModelRoot.getInstance();

        PropertyMap props = new PropertyMap();

        // Kafka target properties are read from the target datastore by source id, matching
        // doSetKafkaTargetConfluentProperties.
        DataStore targetDataStore = subscription.getTargetDataStore();
        props.put("dataStoreHandle", targetDataStore.getDataStoreHandle() );
        props.put("sourceId", subscription.getSourceId() );

        // issue request (do not wait for completion)
        Request req = new Request("REQUEST_GET_KAFKA_TARGET_PROPERTIES", props, subscription, modelRoot );
        modelRoot.enqueueRequest(req);

    }
	
	/**
	 * get table column aliases for source
	 * @param tableMapping the table mapping
     */
	public void doGetSourceColumnsAliasForAssignment( TableMapping tableMapping ) {
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		
		Subscription subscription = tableMapping.getSubscription();

		// note: this must be sourceDataStore
		DataStore dataStore = subscription.getSourceDataStore();
		PropertyMap props = new PropertyMap();

		props.put("dataStoreHandle", dataStore.getDataStoreHandle());
		props.put("sourceDatabase", tableMapping.getSourceDatabase());
		props.put("sourceUser", tableMapping.getSourceUserName());
		props.put("sourceTableName", tableMapping.getSourceTableName());
		
		Request req = new Request("REQUEST_GET_SOURCE_TABLE_COLUMN_ALIAS", props, tableMapping, modelRoot);
		modelRoot.enqueueRequest(req);
	}

	/**
	 * get source columns
	 * 
	 * @param mapping the tablemapping
     */
	public void doGetMappingSourceColumns ( TableMapping mapping ) {
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		
		// note: this must be sourceDataStore
		Subscription subscription = mapping.getSubscription();
		DataStore dataStore = subscription.getSourceDataStore(); 
		PropertyMap props = new PropertyMap();

		props.put("dataStoreHandle", dataStore.getDataStoreHandle());
		// The name is read through getString("name") rather than getName().
		props.put("name", subscription.getString("name"));
		
		props.put("sourceDatabase", mapping.getSourceDatabase());
		props.put("sourceUser", mapping.getSourceUserName());
		props.put("sourceTableName", mapping.getSourceTableName());

		// The encoding value is copied as stored on the mapping, and it is null if the mapping has
		// none.
		props.put("sourceEncodingMBCS65", mapping.get("sourceEncodingMBCS65"));
		
		Request req = new Request("REQUEST_GET_MAPPING_SOURCE_COLUMNS", props, mapping, modelRoot);
		modelRoot.enqueueRequest(req);
	}	
	
	/**
	 * get table mapping user exits
	 * 
	 * @param mapping the tablemapping
	 * @param requestListener the listener.  if null then the modelRoot will handle response
     */
	public void doGetMappingUserExits ( TableMapping mapping, RequestHandler requestListener ) {
		
		// do not get user exits if assigned_xml
		if (mapping.isXmlAssigned() ) {
			// Returns before anything is built or queued, so for an XML-assigned mapping no
			// request is sent and requestListener is never notified; a caller waiting on that
			// listener has to check isXmlAssigned itself.
			return;
		}
		
		Subscription subscription = mapping.getSubscription();
		DataStore dataStore = subscription.getTargetDataStore();
		PropertyMap props = new PropertyMap();

		props.put("dataStoreHandle", dataStore.getDataStoreHandle());
        props.put("sourceId", subscription.getSourceId());
        props.put("publishedDatabase", mapping.getPublishedDatabase());
        props.put("publishedUser", mapping.getPublishedUserName());
        props.put("publishedTableName", mapping.getPublishedTableName());
		props.put("targetDatabase", mapping.getTargetDatabase());
		props.put("targetUser", mapping.getTargetUserName());
		props.put("targetTableName", mapping.getTargetTableName());

		ModelRoot modelRoot = ModelRoot.getInstance();
		
		// Null listener falls back to ModelRoot.
		if ( requestListener == null ) {
			requestListener = modelRoot;
		}
		
		Request req = new Request("REQUEST_GET_TABLE_MAPPING_USER_EXITS", props, mapping, requestListener );
		modelRoot.enqueueRequest(req);
	}
	
	/**
	 * get target columns for xml or map type subscription
	 * 
	 * @param mapping the tablemapping
     */
	public void doGetMappingTargetColumns ( TableMapping mapping ) {
		
		// Both flags are read from the mapping at call time. The other overload lets a caller send
		// flags that differ from the mapping's current state.
		this.doGetMappingTargetColumns( mapping, mapping.isAssigned(), mapping.isXmlAssigned() );
	}
	
	/**
	 * get target columns for xml or map type subscription
	 * 
	 * @param tableMapping the tablemapping
	 * @param isAssignedMapping flag for assigned map
	 * @param isAssignedMappingXml flag for assigned xml
     */
	public void doGetMappingTargetColumns ( TableMapping tableMapping, boolean isAssignedMapping, boolean isAssignedMappingXml ) {	
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		
		 Subscription subscription = tableMapping.getSubscription();
		
		// note: this must be targetDataStore
		DataStore dataStore = subscription.getTargetDataStore(); 
		PropertyMap props = new PropertyMap();
		
		props.put("dataStoreHandle", dataStore.getDataStoreHandle());
		
		
		// The same local holds first the name and then the source id, so both keys are sent.
		String value = subscription.getString("name");
		props.put("name", value);
		
		value = subscription.getSourceId();
		props.put("sourceId", value);

		// The assignment type is sent alongside the two boolean flags, which come from the
		// arguments, not the mapping.
		props.put("assignType", tableMapping.getAssignmentType() );
		props.put("sourceDatabase", tableMapping.getSourceDatabase());
		props.put("sourceUser", tableMapping.getSourceUserName());
		props.put("sourceTableName", tableMapping.getSourceTableName());
		props.put("publishedDatabase", tableMapping.getPublishedDatabase());
		props.put("publishedUser", tableMapping.getPublishedUserName());
		props.put("publishedTableName", tableMapping.getPublishedTableName());
		props.put("targetDatabase", tableMapping.getTargetDatabase());
		props.put("targetUser", tableMapping.getTargetUserName());
		props.put("targetTableName", tableMapping.getTargetTableName());
		
		props.put("isAssignedTableMapping", isAssignedMapping);
		props.put("isAssignedXml", isAssignedMappingXml);
		// The encoding is copied from the mapping as is; null when it is not set.
		props.put("targetEncodingMBCS65", tableMapping.get("targetEncodingMBCS65"));
		
		if (dataStore.isTSES()) {
			// This is sent as the String "true", not a Boolean, and the key is absent for other
			// datastores.
			props.put("dataStoreTSES", "true");
		}

        if (subscription.isAvailabilityPropertiesSupported()) {
            // The availability flag is sent only when the subscription supports availability
            // properties; otherwise the key is absent.
            props.put("availabilityFlag", new Byte(subscription.getByte("availabilityFlag")));
        }
		
		Request req = new Request("REQUEST_GET_MAPPING_TARGET_COLUMNS", props, tableMapping, modelRoot);
		modelRoot.enqueueRequest(req);
	}

    /**
     * Each method builds a property map for one request type and enqueues it on the ModelRoot
     * singleton. The methods return immediately, and results arrive later through the request handler
     * or notifications.
     */


	/**
	 * Gets native data types from a data store
	 * <p><b>Usage Contract:</b><ol>
	 * <li>Request must be enqueued</li>
	 * </ol>
	 */
	public void doGetNativeDataTypes(DataStore dataStore) {
		ModelRoot root = ModelRoot.getInstance();
		PropertyMap rootProperties = new PropertyMap();

		rootProperties.put("dataStoreHandle", dataStore.getDataStoreHandle());

		Request request = new Request("REQUEST_GET_NATIVE_DATATYPES",rootProperties, dataStore, root);
		root.enqueueRequest(request);
	}

	/**
	 * Gets datatypes used in datastore network
	 * <p><b>Usage Contract:</b><ol>
	 * <li>Request must be enqueued</li>
	 * </ol>
	 */
	public void doGetNetworkDataTypes(DataStore dataStore) {
		ModelRoot root = ModelRoot.getInstance();
		PropertyMap rootProperties = new PropertyMap();

		rootProperties.put("dataStoreHandle", dataStore.getDataStoreHandle());

		Request request = new Request("REQUEST_GET_NETWORK_DATATYPES",rootProperties, dataStore, root);
		root.enqueueRequest(request);
	}

	/**
	 * Modify a subscription lock on a DataStore in multi-user mode.
	 * This method may be used for a source DataStore or a target DataStore, depending on the
	 * given DataStore type
	 * <p><b>Usage Contract:</b><ol>
	 * <li>Request must be enqueued</li>
	 * </ol>
	 *
	 *  	@param subscription			the Subscription whose lock is being updated
	 *  	@param dataStoreHandle		the full handle of the DataStore
	 *  	@param dataStoreType		the DataStore type (0 for source, 1 for target)
	 * 		@param userName				the user name to be set for the lock
	 * 		@param lockType	              	the lock type to set
	 * 		@param lockComment	        	the lock comment to set (null is sent as an empty comment)
	 *
	 */
	public void doModifySubscriptionLock(Subscription subscription, String dataStoreHandle, byte dataStoreType, String userName, byte lockType, String lockComment) {
		ModelRoot root = ModelRoot.getInstance();

		// A null comment is sent as an empty string, so the property is always present.
		if(lockComment == null) lockComment = "";

		PropertyMap requestProperties = new PropertyMap();

		requestProperties.put("name", subscription.getName());
		requestProperties.put("sourceId", subscription.getSourceId());
		requestProperties.put("dataStoreHandle", dataStoreHandle);
		requestProperties.put("dataStoreType", new Byte(dataStoreType));
		requestProperties.put("subscriptionLockUser", userName);
		requestProperties.put("subscriptionLockType", new Byte(lockType));
		requestProperties.put("subscriptionLockComment", lockComment);

		Request request = new Request("REQUEST_MODIFY_SUBSCRIPTION_LOCK", requestProperties, subscription, root);
		root.enqueueRequest(request);
	}

	/**
	 *	Modify a subscription lock on both Source and Target DataStore(s).
	 *
	 		@param subscription			the subscription whose lock is being updated
	 		@param sourceDatastoreHandle	the full handle of the Source DataStore (null to skip the source)
	 		@param targetDatastoreHandle	the full handle of the Target DataStore (null to skip the target)
	 		@param userName	the user name to be set for the lock
	 		@param lockType	 the lock type to set
	 		@param lockComment	 the lock comment to set (null is sent as an empty comment)
	 		@param requestHandler	 the handler of the requests (null to use the model root)

	 * <p><b>Usage Contract:</b><ol>
	 * <li>Request must be enqueued</li>
	 * </ol>
	 *
	 */
	public void doModifySubscriptionLock(Subscription subscription, String sourceDatastoreHandle, String targetDatastoreHandle, String userName, byte lockType, String lockComment, RequestHandler requestHandler) {
		// Each non-null handle produces its own request. If both handles are null, nothing is
		// enqueued.
		ModelRoot root = ModelRoot.getInstance();

		if(lockComment == null) lockComment = "";
		// A null handler falls back to the model root. The request is still enqueued on the root
		// either way, and only its handler differs.
		if(requestHandler == null) requestHandler = root;

		{	// if a sourceDatastoreHandle was specified
			if (sourceDatastoreHandle != null){

			PropertyMap requestProperties = new PropertyMap();

			requestProperties.put("name", subscription.getName());
			requestProperties.put("sourceId", subscription.getSourceId());
			requestProperties.put("dataStoreHandle", sourceDatastoreHandle);
			// A data store type of 0 marks the source side.
			requestProperties.put("dataStoreType", new Byte((byte) 0));
			requestProperties.put("subscriptionLockUser", userName);
			requestProperties.put("subscriptionLockType", new Byte(lockType));
			requestProperties.put("subscriptionLockComment", lockComment);

			Request request = new Request("REQUEST_MODIFY_SUBSCRIPTION_LOCK", requestProperties, subscription, requestHandler);
			root.enqueueRequest(request);
			}
		}

		{	// if a targetDatastoreHandle was specified
			if(targetDatastoreHandle != null){

			PropertyMap requestProperties = new PropertyMap();

			requestProperties.put("name", subscription.getName());
			requestProperties.put("sourceId", subscription.getSourceId());
			requestProperties.put("dataStoreHandle", targetDatastoreHandle);
			// A data store type of 1 marks the target side.
			requestProperties.put("dataStoreType", new Byte((byte) 1));
			requestProperties.put("subscriptionLockUser", userName);
			requestProperties.put("subscriptionLockType", new Byte(lockType));
			requestProperties.put("subscriptionLockComment", lockComment);

			Request request = new Request("REQUEST_MODIFY_SUBSCRIPTION_LOCK", requestProperties, subscription, requestHandler);
			root.enqueueRequest(request);
			}
		}
	}

	/**
	 * Retrieve the lock history for a subscription from a connected, multi-user
	 * source DataStore, or else from such a target DataStore
	 * <p><b>Usage Contract:</b><ol>
	 * <li>Request must be enqueued</li>
	 * </ol>
	 *
	  @param subscription the subscription whose lock history is being requested
	 */
	public void doGetSubscriptionLockHistory(Subscription subscription) {
		ModelRoot root = ModelRoot.getInstance();

		PropertyMap requestProperties = new PropertyMap();

		// A value of -1 means neither data store qualified, and then nothing is enqueued.
		byte agentType = -1;
		String subscriptionName = null;

		// Try to find a connected and multi-user source DataStore
		DataStore dataStore = subscription.getSourceDataStore();
		// The source data store is preferred. The target is asked only when the source is missing,
		// disconnected or not multi-user.
		if((dataStore != null) && dataStore.isConnected() && dataStore.isMultiUserEnabled())
		{
			agentType = 0;
			subscriptionName = subscription.getName();
		}
		else
		{
			// Try to find a connected and multi-user target DataStore
			dataStore = subscription.getTargetDataStore();
			if((dataStore != null) && dataStore.isConnected() && dataStore.isMultiUserEnabled())
			{
				agentType = 1;
				// The target agent knows the subscription by its source id rather than by its
				// name.
				subscriptionName = subscription.getSourceId();
			}
		}

		if(agentType != -1)
		{
			requestProperties.put("dataStoreHandle", dataStore.getDataStoreHandle());
			requestProperties.put("name", subscriptionName);

			requestProperties.put("subscriptionLockHistoryAgentType", new Byte(agentType));
			// Integer.MAX_VALUE places no practical cap on the number of history records returned.
			requestProperties.put("subscriptionLockHistoryMaxNumRecords", Integer.MAX_VALUE);

			Request request = new Request("REQUEST_SUBSCRIPTION_LOCK_HISTORY", requestProperties, subscription, root);
			root.enqueueRequest(request);
		}
	}

	/**
	 * This method retrieves performance data for a subscription depending on
	 * the source and target datastore's type. If performance summary is supported,
	 * StatisticDataListener is used, else we will use Get_Performance_Data request
	 */
	public void doGetPerformanceData(Subscription subscription, boolean getSourceData, boolean getTargetData) {
		// Source and target are handled independently. A side whose data store is null or
		// disconnected is skipped without any notification.
		ModelRoot root = ModelRoot.getInstance();

			if (getSourceData) {
				DataStore dataStore = subscription.getSourceDataStore();

				if ((dataStore != null) && dataStore.isConnected()) {
					//check if statistic summary is supported.
					if (dataStore.isPerformanceSupported()) {

							StatisticData statData = subscription.getStatisticData("sourceSummary", "");
							doGetStatisticSummaryValues(dataStore, subscription, statData, true);

					}else{	//the remote datastore does not support performance summary. As a result, use the performance data request

						PropertyMap rootProperties = new PropertyMap();

						rootProperties.put("dataStoreHandle", dataStore.getName());
						rootProperties.put("dataStoreName", dataStore.getName());
						rootProperties.put("name", subscription.getName());
						rootProperties.put("dataStoreISAsSource", Boolean.TRUE);

						Request request = new Request("REQUEST_GET_PERFORMANCE_DATA_63",rootProperties, subscription, root);
						root.enqueueRequest(request);
					}
				}
			}
			if (getTargetData) {
				DataStore dataStore = subscription.getTargetDataStore();
				if ((dataStore != null) && dataStore.isConnected()) {

					//check if statistic summary is supported.
					if (dataStore.isPerformanceSupported()) {

							StatisticData statData = subscription.getStatisticData("targetSummary", "");
							doGetStatisticSummaryValues (dataStore, subscription, statData, false);

					}else{	//the remote datastore does not support performance summary. As a result, use the performance data request
						PropertyMap rootProperties = new PropertyMap();

						rootProperties.put("dataStoreName", dataStore.getName());
						rootProperties.put("name", subscription.getSourceId());
						rootProperties.put("dataStoreISAsSource", Boolean.FALSE);

						Request request = new Request("REQUEST_GET_PERFORMANCE_DATA_63",rootProperties, subscription, root);
						root.enqueueRequest(request);
					}
				}
			}
		}

	/**
	 * This method retrieves performance data for a subscription depending on
	 * the source and target datastore's type. If performance summary is supported,
	 * StatisticDataListener is used, else we will use Get_Performance_Data request
	 */
	public void doGetPerformanceData(Subscription subscription) {
		// Both sides are requested.
		doGetPerformanceData(subscription, true, true);
	}

	public void doGetStatisticSummaryValues(final DataStore dataStore, final Subscription subscription, StatisticData summaryData, boolean isSource) {
		ModelRoot root = ModelRoot.getInstance();

		//set the statisticDataListener when monitor summary has been loaded
		summaryData.registerStatisticDataListener(new StatisticDataListener() {

			public void notifyLoadDataComplete(StatisticData statDataPar) {

				 SummaryStatisticData statData = (SummaryStatisticData) statDataPar;

				 // The summary says which side it came from. Source summaries carry monitor state,
				 // status, scheduled end and errors, while target summaries carry latency and
				 // errors.
				 if(statData.isSource()){
					// read Status from monitor
					 int state = statData.getState();
					 int status = statData.getStatus();
					 long monitorScheduledEndTimestamp = statData.getScheduledEndTimestamp();
					 String monitorScheduledEndLogPosition = statData.getScheduledEndPosition();

					 subscription.setMonitorState(state);
					 subscription.setMonitorStatus(status);
					 subscription.setScheduledEndTimestamp(monitorScheduledEndTimestamp);
					 subscription.setScheduledEndLogPosition(monitorScheduledEndLogPosition);

					// Read errors from monitor

						int sourceErrorCount = statData.getRecentErrors();

						// The monitor supplies only a recent error count, so the warning count is
						// always reset to 0.
						subscription.put("sourceErrorCount", sourceErrorCount);
						subscription.put("sourceWarningCount", 0);

				 } else {	//target case
					 // read latency from monitor
					int latency = statData.getLatencyValue();

					int latencyWarningTime= statData.getLatencyWarningThreshold();
					int latencyTimeThreshold = statData.getLatencyProblemThreshold();
					int state = 0;

					// A state is computed only when at least one threshold is positive. For
					// example, with warning 60 and problem 120, a latency of 130 gives state 3, 90
					// gives state 2 and 30 gives state 1. With neither threshold positive, the
					// latency list and the threshold flag are left untouched.
					boolean isThresholdSet = (latencyWarningTime > 0) || (latencyTimeThreshold > 0);
					if (isThresholdSet){
						if (latency >= latencyTimeThreshold)	{
							state = 3;
						}else if ((latencyWarningTime > 0) && (latency >= latencyWarningTime)){
							state = 2;
						}else{
							state = 1;
						}

						// An existing latency list keeps its entries, and only the threshold state
						// for "JOURNAL" is updated. Otherwise a one-entry list is built for
						// "JOURNAL" with the computed state and a zero apply timestamp and
						// threshold value.
						PropertyMap[] latencyList = (PropertyMap[]) subscription.get("latencyList");
						if (latencyList != null && latencyList.length > 0) {
							subscription.put("latencyThresholdEnabled", Boolean.TRUE);
							subscription.setThresholdState(state, "JOURNAL");
						} else {
							PropertyMap[] tgtLatency = new PropertyMap[1];
							tgtLatency[0] = new PropertyMap();

							tgtLatency[0].put("latencyLogFileName", "JOURNAL");
							tgtLatency[0].put("latencyValue", new Long(latency));
							tgtLatency[0].put("latencyThresholdState", new Integer(state));
							tgtLatency[0].put("latencyApplyTimestamp", new Long(0l));
							tgtLatency[0].put("latencyThresholdValue", new Long(0l));

							subscription.put("latencyThresholdEnabled", Boolean.TRUE);
							// The new list is written through getProperties() directly instead of
							// through subscription.put.
							subscription.getProperties().put("latencyList", tgtLatency);
						}
					}

					// Read errors from monitor
					int targetErrorCount = statData.getRecentErrors();

					// As on the source side, the warning count is always reset to 0.
					subscription.put("targetErrorCount", targetErrorCount);
					subscription.put("targetWarningCount", 0);
				}

				 boolean CollectingTableStats = statData.isTableStatisticsEnabled();

				 // The flag is stored for whichever side the summary came from, so a source and a
				 // target load each set only their own side.
				 subscription.setCollectingTableStatistics(CollectingTableStats, statData.isSource());

				 // In standalone mode the notification fires on the thread that completed the
				 // load. Otherwise it is posted with asyncExec to the SWT display thread, and this
				 // method returns before the notification is fired.
				 if(Trace.isStandalone()) {
					 // Standalone: fire the notification directly
					ModelRoot root = ModelRoot.getInstance();
					PropertyMap result = new PropertyMap();
					result.put("RESULT_STATUS", ModelBuilder.RESULT_SUCCESS);

					root.fireNotification(subscription, "NOTIFY_PERFORMANCE_DATA_LOADED_63", result);
				} else {
					//Notification is fired on the Display thread
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							ModelRoot root = ModelRoot.getInstance();
							PropertyMap result = new PropertyMap();
							result.put("RESULT_STATUS", ModelBuilder.RESULT_SUCCESS);

							root.fireNotification(subscription, "NOTIFY_PERFORMANCE_DATA_LOADED_63", result);
						}
					});
				}

			}
			// Individual record additions are ignored; only completion updates the subscription.
			public void notifyRecordAdded(StatisticData statDataPar, int index) {	}

			public void notifyRecordError(StatisticData statDataPar, String errorMessage) {
				// A load error is reported through the UI reporter, and no
				// NOTIFY_PERFORMANCE_DATA_LOADED_63 notification is fired.
				DmUtilities.getUIReporter().openError(new String[]	{ errorMessage });
			}
		});

		PropertyMap requestProperties = new PropertyMap();
		requestProperties.put("dataStoreHandle", dataStore.getName());
		requestProperties.put("dataStoreName", dataStore.getName());
		requestProperties.put("statisticData", summaryData);
		requestProperties.put("dataStoreISAsSource",isSource);
		// The source side identifies the subscription by its name and the target side by its
		// source id. This convention recurs throughout the class.
		if(isSource){
			requestProperties.put("statisticSubscriptionName", subscription.getName());
		}else{
			requestProperties.put("statisticSubscriptionName", subscription.getSourceId());
		}

		Request request = new Request("REQUEST_GET_STATISTIC_SUMMARY_VALUES", requestProperties, dataStore, root);
		root.enqueueRequest(request);
	}

	/**
	 * No listener is registered here, unlike doGetStatisticSummaryValues. The request only carries
	 * summaryData together with the time range and sample count.
	 */
	public void doGetStatisticValues(final DataStore dataStore,boolean isSource, StatisticData summaryData, byte sType, String sSubName, String sTOwner,
			String sTName, long beginTime, long endTime, int sCount) {
		ModelRoot root = ModelRoot.getInstance();

		PropertyMap requestProperties = new PropertyMap();

		requestProperties.put("dataStoreHandle", dataStore.getName());
		requestProperties.put("dataStoreName", dataStore.getName());
		requestProperties.put("statisticData", summaryData);
		requestProperties.put("dataStoreISAsSource",isSource);
		requestProperties.put("statisticContextObjectType", new Byte(sType));
		requestProperties.put("statisticSubscriptionName", sSubName);
		requestProperties.put("statisticTableOwner", sTOwner);
		requestProperties.put("statisticTableName", sTName);
		requestProperties.put("statisticBeginTime", beginTime);
		requestProperties.put("statisticEndTime", endTime);
		requestProperties.put("statisticSampleCount", sCount);


		Request request = new Request("REQUEST_GET_STATISTIC_VALUES", requestProperties, dataStore, root);
		root.enqueueRequest(request);
	}


		/**
		 * Reset event statistics for a subscription
		 *
		 * <p><b>Usage Contract:</b><ol>
		 * <li>Request must be enqueued</li>
		 * </ol>
		*/
	public void doResetEventStatistics(Subscription subscription) {
		ModelRoot root = ModelRoot.getInstance();
		DataStore dataStore = subscription.getSourceDataStore();
		PropertyMap requestProperties = null;
		Request request = null;

		if ((dataStore != null) && dataStore.isConnected() && subscription.isSourceResetMonitorSupported()) {

			requestProperties = new PropertyMap();
			requestProperties.put("dataStoreHandle", dataStore.getName());
			requestProperties.put("dataStoreName", dataStore.getName());
			requestProperties.put("name", subscription.getName());
			requestProperties.put("dataStoreISAsSource", Boolean.TRUE);

			request = new Request("REQUEST_RESET_EVENT_STATISTICS", requestProperties, subscription, root);
			root.enqueueRequest(request);
		}

		dataStore = subscription.getTargetDataStore();
		if ((dataStore != null) && dataStore.isConnected() && subscription.isTargetResetMonitorSupported()) {

			requestProperties = new PropertyMap();
			requestProperties.put("dataStoreName", dataStore.getName());
			requestProperties.put("name", subscription.getName());
			requestProperties.put("dataStoreISAsSource", Boolean.FALSE);

			request = new Request("REQUEST_RESET_EVENT_STATISTICS", requestProperties, subscription, root);
			root.enqueueRequest(request);
		}


	}

	/**
	 * Get the list of bookmarks defined for a subscription
	 *
	 * <p><b>Usage Contract:</b><ol>
	 * <li>Request must be enqueued</li>
	 * </ol>
	*/
	public void doGetBookmarks(Subscription subscription) {
		// Bookmarks are read from the target data store, keyed by source id. Nothing is requested
		// if the target is missing or disconnected.
		DataStore dataStore = subscription.getTargetDataStore();
		if ((dataStore != null) && dataStore.isConnected()) {

			ModelRoot root = ModelRoot.getInstance();
			PropertyMap requestProperties = new PropertyMap();

			requestProperties.put("dataStoreHandle", dataStore.getDataStoreHandle());
			requestProperties.put("sourceId", subscription.getSourceId());

			Request request = new Request("REQUEST_GET_BOOKMARK", requestProperties, subscription, root);
			root.enqueueRequest(request);
		}
	}

	/**
	 * Set the list of bookmarks defined for a subscription
	 *
	 * <p><b>Usage Contract:</b><ol>
	 * <li>Request must be enqueued</li>
	 * </ol>
	 */
	public void doSetBookmarks(Subscription subscription, Integer type, String name, PropertyMap[] bookmarks) {
		// Bookmarks are written to the source data store, keyed by subscription name.
		DataStore dataStore;
		dataStore = subscription.getSourceDataStore();
		if ((dataStore != null) && dataStore.isConnected()) {

			ModelRoot root = ModelRoot.getInstance();
			PropertyMap requestProperties = new PropertyMap();

			requestProperties.put("dataStoreHandle", dataStore.getDataStoreHandle());
			requestProperties.put("name", subscription.getName());
			requestProperties.put("bookmarkDatabase", type);
			requestProperties.put("bookmarkPlatform", name);
			requestProperties.put("bookmarkList", bookmarks);

			Request request = new Request("REQUEST_SET_BOOKMARK", requestProperties, subscription, root);
			root.enqueueRequest(request);
		}
	}


	/**
	 * This method retrieves the debug snapshot for an agent
	 * (agent 0 is the source, any other value the target).
	 */
	public void doGetDebugSnapshot(MessageData message, Subscription subscription, int agent) {
		// Agent 0 selects the source, and any other value, such as 1 or 2, selects the target.
		ModelRoot root = ModelRoot.getInstance();

		DataStore dataStore;
		if (agent == 0) {
			dataStore = subscription.getSourceDataStore();
		} else {
			dataStore = subscription.getTargetDataStore();
		}

		if ((dataStore != null) && dataStore.isConnected()) {

			PropertyMap rootProperties = new PropertyMap();

			// The subscription is identified by name on the source and by source id on the target.
			if (agent == 0) {
				rootProperties.put("name", subscription.getName());
			} else {
				rootProperties.put("name", subscription.getSourceId());
			}

			rootProperties.put("dataStoreName", dataStore.getName());
			if (agent == 0) {
				rootProperties.put("dataStoreISAsSource", Boolean.TRUE);
			} else {
				rootProperties.put("dataStoreISAsSource", Boolean.FALSE);
			}

			Request request = new Request("REQUEST_GET_DEBUG_SNAPSHOT_63",rootProperties, subscription, root);
			root.enqueueRequest(request);
		}

	}

	/**
	 * This method retrieves jdbc connections from a datastore
	 */
	public void doGetJDBCConnections(DataStore dataStore) {

		PropertyMap rootProperties = new PropertyMap();
		rootProperties.put("dataStoreHandle", dataStore.getDataStoreHandle());

		ModelRoot root = ModelRoot.getInstance();

		Request request = new Request("REQUEST_GET_XML_JDBC_CONNECTIONS",rootProperties, dataStore, root);
		root.enqueueRequest(request);
	}

	/**
	 * This method retrieves db users from a jdbc connection
	 */
	public void doGetJDBCUsers(JDBCConnection connection) {

		PropertyMap requestProperties = new PropertyMap();
		requestProperties.put("dataStoreHandle", connection.getDataStore().getDataStoreHandle());

		ModelRoot root = ModelRoot.getInstance();
		requestProperties.put("jdbcConnectionName", connection.getName());

		// The state is changed before the request is enqueued, so it is already set when a
		// response arrives.
		connection.setState(ModelObject.RETRIEVING);
		Request request = new Request("REQUEST_GET_XML_DB_USERS",requestProperties, connection, root);
		root.enqueueRequest(request);

	}

	public void doGetJDBCTables(JDBCUser dbUser) {

		PropertyMap requestProperties = new PropertyMap();
		JDBCConnection connection = dbUser.getJDBCConnection();
		requestProperties.put("dataStoreHandle", connection.getDataStore().getDataStoreHandle());

		ModelRoot root = ModelRoot.getInstance();
		requestProperties.put("jdbcConnectionName", connection.getName());
		requestProperties.put("jdbcDbUserName", dbUser.getName());

		// As with connections, the user's state is set before the request is enqueued.
		dbUser.setState(ModelObject.RETRIEVING);
		Request request = new Request("REQUEST_GET_XML_DB_TABLES",requestProperties, dbUser, root);
		root.enqueueRequest(request);

	}

	public void doGetJDBCTableColumns(JDBCTable table) {

		PropertyMap requestProperties = new PropertyMap();
		JDBCUser dbUser = table.getUser();
		JDBCConnection connection = dbUser.getJDBCConnection();
		requestProperties.put("dataStoreHandle", connection.getDataStore().getDataStoreHandle());

		ModelRoot root = ModelRoot.getInstance();
		requestProperties.put("jdbcConnectionName", connection.getName());
		requestProperties.put("jdbcDbUserName", dbUser.getName());
		requestProperties.put("jdbcDbTableName", table.getName());

		Request request = new Request("REQUEST_GET_XML_DB_TABLE_COLUMNS",requestProperties, table, root);
		root.enqueueRequest(request);

	}

	public void doGetJMSConnectionInfo(DataStore dataStore, String jmsConnectionName) {

		ModelObjectList jmsConnections = dataStore.getJMSConnectionList();
		// The list is emptied before the request, so previous entries cannot mix with the new
		// results.
		jmsConnections.clear();
		jmsConnections.setState(ModelObject.RETRIEVING);

		PropertyMap requestProperties = new PropertyMap();
		requestProperties.put("dataStoreHandle", dataStore.getDataStoreHandle());

		ModelRoot root = ModelRoot.getInstance();
		requestProperties.put("jmsConnectionName", jmsConnectionName);

		Request request = new Request("REQUEST_GET_DATASTORE_JMS_CONNECTIONS",requestProperties, dataStore, root);
		root.enqueueRequest(request);
	}

	public void doGetMessageDestinations(JMSConnection jmsConnection) {

		PropertyMap requestProperties = new PropertyMap();
		PropertyMap jmsConnectionProperties = jmsConnection.getProperties();
		requestProperties.put("dataStoreHandle", jmsConnection.getDataStore().getDataStoreHandle());

		ModelRoot root = ModelRoot.getInstance();
		// The connection name is taken from the connection's property map rather than from a
		// getter.
		requestProperties.put("jmsConnectionName", jmsConnectionProperties.get("jmsConnectionName"));

		Request request = new Request("REQUEST_GET_MESSAGE_DESTINATIONS",requestProperties, jmsConnection, root);
		root.enqueueRequest(request);
	}

	/**
	 * This method retrieves the statistics snapshot for an agent
	 * (agent 0 is the source, any other value the target).
	 */
	public void doGetStatisticsSnapshot63(Subscription subscription, String logName, int agent) {
		ModelRoot root = ModelRoot.getInstance();

		DataStore dataStore;
		if (agent == 0) {
			dataStore = subscription.getSourceDataStore();
		} else {
			dataStore = subscription.getTargetDataStore();
		}

		if ((dataStore != null) && dataStore.isConnected()) {

			PropertyMap rootProperties = new PropertyMap();

			if (agent == 0) {
				rootProperties.put("name", subscription.getName());
			} else {
				rootProperties.put("name", subscription.getSourceId());
			}
			// A null log name is sent as an empty string.
			if( logName == null ) logName = "";
			rootProperties.put("logName", logName);

			rootProperties.put("dataStoreHandle", dataStore.getName());
			rootProperties.put("dataStoreName", dataStore.getName());
			if (agent == 0) {
				rootProperties.put("dataStoreISAsSource", Boolean.TRUE);
			} else {
				rootProperties.put("dataStoreISAsSource", Boolean.FALSE);
			}

			Request request = new Request("REQUEST_GET_STATISTICS_SNAPSHOT_63",rootProperties, subscription, root);
			root.enqueueRequest(request);
		}

	}

	/**
	 * Nothing is requested when the subscription has no source data store. The source store's
	 * connection state is not checked.
	 */
	public void doGetTableRefreshOrder (Subscription subscription) {
		ModelRoot root = ModelRoot.getInstance();

		PropertyMap properties = new PropertyMap();
		DataStore sourceDataStore = subscription.getSourceDataStore();

		if(sourceDataStore != null) {
			properties.put("sourceHandle",sourceDataStore.getDataStoreHandle());
			properties.put("name",subscription.getString("name"));

			Request request = new Request("REQUEST_GET_TABLE_REFRESH_ORDER", properties, subscription, root);
			root.enqueueRequest(request);
		}
	}

	/**
	 * This method retrieves related subscription names from a datastore
	 */
	public void doGetRelatedSubscriptions(DataStore dataStore) {

		ModelRoot root = ModelRoot.getInstance();

		PropertyMap rootProperties = new PropertyMap();
		rootProperties.put("dataStoreHandle", dataStore.getDataStoreHandle());

		Request request = new Request("REQUEST_GET_RELATED_SOURCE_SYSTEM_NAMES",rootProperties, dataStore, root);
		root.enqueueRequest(request);
	}

	/**
	 * The subscription must have a target data store, because a null one throws
	 * NullPointerException. The table is identified by its published database, user and name.
	 */
	public void doGetSourceTableColumnAttributes(TableMapping mapping) {
		ModelRoot root = ModelRoot.getInstance();

		PropertyMap requestProperties = new PropertyMap();
		Subscription subscription = mapping.getSubscription();
		DataStore dataStore = subscription.getTargetDataStore( );

		requestProperties.put("dataStoreHandle", dataStore.getDataStoreHandle());
		requestProperties.put("sourceId", subscription.getSourceId());
		requestProperties.put("publishedDatabase", mapping.getPublishedDatabase());
		requestProperties.put("publishedUser",mapping.getPublishedUserName());
		requestProperties.put("publishedTableName",mapping.getPublishedTableName());

		Request request = new Request("REQUEST_GET_SOURCE_TABLE_COLUMN_ATTRIBUTES", requestProperties, mapping, root);
		root.enqueueRequest(request);
	}

	/**
	 * The subscription must have a source data store, because a null one throws
	 * NullPointerException. The table is identified by its source database, user and name.
	 */
	public void doGetSourceColumnEncoding(TableMapping mapping) {
		ModelRoot root = ModelRoot.getInstance();

		PropertyMap requestProperties = new PropertyMap();
		Subscription subscription = mapping.getSubscription();
		DataStore dataStore = subscription.getSourceDataStore( );

		requestProperties.put("dataStoreHandle", dataStore.getDataStoreHandle());
		requestProperties.put("name", subscription.getName());
		requestProperties.put("sourceDatabase", mapping.getSourceDatabase());
		requestProperties.put("sourceUser",mapping.getSourceUserName());
		requestProperties.put("sourceTableName",mapping.getSourceTableName());

		Request request = new Request("REQUEST_GET_SOURCE_COLUMN_ENCODINGS", requestProperties, mapping, root);
		root.enqueueRequest(request);
	}

    // Builds request objects for table mappings, rule sets, schemas, tables, static SQL,
    // member selection and catalog tables, and passes each request to the model root's queue.


	public void doGetTargetColumnEncoding(TableMapping mapping)   {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		Subscription subscription = mapping.getSubscription();
		DataStore dataStore = subscription.getTargetDataStore();
		
		properties.put("dataStoreHandle", dataStore.getDataStoreHandle());
		
		properties.put("sourceId", subscription.getSourceId());
		properties.put("targetDatabase", mapping.getTargetDatabase());
		properties.put("targetUser", mapping.getTargetUserName());
		properties.put("targetTableName", mapping.getTargetTableName());		

		Request request = new Request("REQUEST_GET_TARGET_COLUMN_ENCODINGS", properties, mapping, modelRoot);
		modelRoot.enqueueRequest(request);
	}

	public void doSetTargetColumnEncoding(TableMapping tableMapping, ArrayList targetColumns, RequestHandler handler)   {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		Subscription subscription = tableMapping.getSubscription();
		DataStore dataStore = subscription.getTargetDataStore();
		
		properties.put("dataStoreHandle", dataStore.getDataStoreHandle());
		
		properties.put("sourceId", subscription.getSourceId());
		properties.put("targetDatabase", tableMapping.getTargetDatabase());
		properties.put("targetUser", tableMapping.getTargetUserName());
		properties.put("targetTableName", tableMapping.getTargetTableName());		

		// Builds one encoding entry per column, in list order. Every element must be a
		// SourceColumn or the cast throws. An empty list sends a zero-length array.
		int size = targetColumns.size();
		PropertyMap[] encodingList = new PropertyMap[size];
		for (int i = 0; i < size; i++) {
			SourceColumn column = (SourceColumn)targetColumns.get(i);
			encodingList[i] = new PropertyMap();
			encodingList[i].put("targetColumnName", column.getName());
			encodingList[i].put("mbcsEncodingType", column.getEncodingType());
			encodingList[i].put("mbcsEncodingDatabase", column.getDBEncoding());
			encodingList[i].put("mbcsEncodingOverried", column.getEncodingOverride());
		}
		
		properties.put("targetEncodingsList", encodingList);
		
		// A null handler means the model root handles the response, the same default the get
		// variant always uses.
		if (handler == null) handler = modelRoot;
		Request request = new Request("REQUEST_SET_TARGET_COLUMN_ENCODINGS", properties, tableMapping, handler);
		modelRoot.enqueueRequest(request);
	}

	/**
	 * The data store handle comes from the subscription argument's target store, while the table
	 * names are the mapping's published names.
	 */
	public void doGetSourceTableColumnAttributes(TableMapping mapping, Subscription subscription)   {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		DataStore dataStore = subscription.getTargetDataStore();
		
		properties.put("dataStoreHandle", dataStore.getDataStoreHandle());
		
		properties.put("sourceId", subscription.getSourceId());
		properties.put("publishedDatabase", mapping.getPublishedDatabase());
		properties.put("publishedUser", mapping.getPublishedUserName());
		properties.put("publishedTableName", mapping.getPublishedTableName());		

		Request request = new Request("REQUEST_GET_SOURCE_TABLE_COLUMN_ATTRIBUTES", properties, mapping, modelRoot);
		modelRoot.enqueueRequest(request);
	}

	public void doGetSourceTableMappings(Subscription subscription)   {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		DataStore dataStore = subscription.getSourceDataStore();
		
		properties.put("mappingSourceHandle", dataStore.getDataStoreHandle());
		
		properties.put("name", subscription.getString("name"));

		Request request = new Request("REQUEST_GET_SOURCE_TABLE_MAPPINGS", properties, subscription, modelRoot);
		
		modelRoot.enqueueRequest(request);
	}

	public void doGetSourceTargetTableMappings(Subscription subscription)   {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		
		String requestType = "REQUEST_GET_SOURCE_TARGET_TABLE_MAPPINGS";
		
		DataStore dataStore = subscription.getSourceDataStore();

		// With no source store, the source handle and name are left out but the request is still
		// queued.
		if (dataStore != null) {
			properties.put("mappingSourceHandle", dataStore.getDataStoreHandle());
			properties.put("name", subscription.getString("name"));
		}	
		
		String sourceId = subscription.getSourceId();		
		DataStore targetDataStore = subscription.getTargetDataStore();
		
		if (targetDataStore != null) {
			properties.put("mappingTargetHandle", targetDataStore.getDataStoreHandle());
			// targetId is the subscription's source id, not a target-side name.
			properties.put("targetId", sourceId);
			
			// The XML request type needs a non-empty source id and a TSES target. Otherwise the
			// target fields are still sent with the plain source/target request type.
			if (sourceId != null && sourceId.length() > 0) {
				if (targetDataStore.isTSES()) {
					requestType = "REQUEST_GET_TABLE_MAPPINGS_WITH_XML";
				}
			}
		
		}
		
		Request request = new Request(requestType, properties, subscription, modelRoot);
		modelRoot.enqueueRequest(request);	
	}

	public void doGetSubscriptionInfo(Subscription subscription)   {
		// Throws if the subscription has no source data store.
		String dataStoreHandle = subscription.getSourceDataStore().getDataStoreHandle();
		String subscriptionName = subscription.getName();
		doGetSubscriptionInfo(dataStoreHandle, subscriptionName, subscription);
	}

	/**
	 * Queues the info request with no model object attached.
	 */
	public void doGetSubscriptionInfo(String dataStoreHandle, String subscriptionName)   {
		doGetSubscriptionInfo(dataStoreHandle, subscriptionName, null);
	}	

	/**
	 * The subscription name is passed through convertSubscriptionName using the data store whose
	 * handle matches, and the same handle is sent as both dataStoreHandle and sourceHandle.
	 */
	public void doGetSubscriptionInfo(String dataStoreHandle, String subscriptionName, ModelObject requestObject)   {
		PropertyMap properties = new PropertyMap();
		properties.put("dataStoreHandle", dataStoreHandle);
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		ModelList dataStoreList = modelRoot.getDataStoreList();
		DataStore dataStoreObject = (DataStore)dataStoreList.find("dataStoreHandle", dataStoreHandle);
		subscriptionName = ModelUtilities.convertSubscriptionName(subscriptionName, dataStoreObject);
		properties.put("name", subscriptionName );		
		properties.put("sourceHandle", dataStoreHandle); 

		Request request = new Request("REQUEST_SUBSCRIPTION_INFO", properties, requestObject, modelRoot);
		modelRoot.enqueueRequest(request);
	}

	public void doGetSuggestedKeys(CatalogTable table)   {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		String dataStoreHandle = table.getDataStore().getDataStoreHandle();	
		
		properties.put("dataStoreHandle", dataStoreHandle);
		
		// catalogDatabase is left out when the table has no database, so the agent gets only user
		// and table name.
		if (table.getDatabase() != null) {
			properties.put("catalogDatabase", table.getDatabase().getName());
		}
		
		properties.put("catalogUserName", table.getUser().getName());		
		properties.put("catalogTableName", table.getName());
		
		Request request = new Request("REQUEST_GET_SUGGESTED_SC_KEY_COLUMNS", properties, table, modelRoot);
		modelRoot.enqueueRequest(request);
	}

	public void doGetUniqueIndexes(CatalogTable table)   {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		String dataStoreHandle = table.getDataStore().getDataStoreHandle();	
		
		properties.put("dataStoreHandle", dataStoreHandle);
		
		// catalogDatabase is left out when the table has no database.
		if (table.getDatabase() != null) {
			properties.put("catalogDatabase", table.getDatabase().getName());
		}
		
		properties.put("catalogUserName", table.getUser().getName());		
		properties.put("catalogTableName", table.getName());
		
		Request request = new Request("REQUEST_GET_UNIQUE_INDEXES", properties, table, modelRoot);
		modelRoot.enqueueRequest(request);
	}

	public void doGetDatabaseJournals(DataStore dataStore, String user, String table)   {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		
		properties.put("dataStoreHandle", dataStore.getDataStoreHandle());		
		properties.put("publishedUser", user);
		properties.put("publishedTableName", table);
		
		Request request = new Request("REQUEST_GET_DATABASE_JOURNALS", properties, dataStore, modelRoot);
		modelRoot.enqueueRequest(request);
	}

	public void doGetSystemParameters(DataStore dataStore)   {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		
		properties.put("dataStoreHandle", dataStore.getDataStoreHandle());		
		
		Request request = new Request("REQUEST_GET_SYSTEM_PARAMETERS", properties, dataStore, modelRoot);
		modelRoot.enqueueRequest(request);
	}

	public void doGetPartitionRefreshSQL(Subscription subscription)   {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		DataStore dataStore = subscription.getSourceDataStore();		

		// Without a source store the request is still queued, but with no handle, name or mapping
		// list.
		if (dataStore != null) {
			properties.put("mappingSourceHandle", dataStore.getDataStoreHandle());
			properties.put("name", subscription.getString("name"));
			
			PropertyMap[] tableMappingList;
			// The list holds each mapping's own property map, in the subscription's mapping order.
			ArrayList mappingList = subscription.getTableMappingList().getItems();
			int size = mappingList.size();
			tableMappingList = new PropertyMap[size];			
			for (int i = 0; i < size; i++) {
				TableMapping mapping = (TableMapping)mappingList.get(i);
				tableMappingList[i] = mapping.getProperties();
			}			
			
			properties.put("tableMappingList", tableMappingList);	
		}
		Request request = new Request("REQUEST_GET_PARTITION_REFRESH_SQL", properties, subscription, modelRoot);
		modelRoot.enqueueRequest(request);
	}

	public void doGetTableMappingsForAssignment(Subscription subscription)   {
		doGetTableMappings(subscription, false, "REQUEST_GET_TABLE_MAPPINGS_FOR_ASSIGNMENT");	
	}

	public void doGetTableMappings(Subscription subscription)   {
		doGetTableMappings(subscription, false, "REQUEST_GET_TABLE_MAPPINGS");
	}
	
	/**
	 * Queues a table-mapping fetch for the subscription. When sourceOnly is true, no target handle
	 * or targetId is added and the XML request type is never chosen.
	 */
	public void doGetTableMappings(Subscription subscription, boolean sourceOnly, String requestType)   {
		// mark the mapping list as being fetched
		subscription.getTableMappingList().setState(ModelObject.RETRIEVING);

		// The mapping list is marked as fetching before any checks, so it is marked even when a
		// null source store leaves the request without a source handle or name.
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		DataStore dataStore = subscription.getSourceDataStore();		

		if (dataStore != null) {
			properties.put("mappingSourceHandle", dataStore.getDataStoreHandle());
			properties.put("name", subscription.getString("name"));
		}	
		
		String sourceId = subscription.getSourceId();
		
		DataStore targetDataStore = subscription.getTargetDataStore();
		
		boolean requestForXMLMappings = false;
		
		// Target fields go in only when sourceOnly is false, the source id is non-empty, a target
		// store exists, and the subscription is not a classic store mapped to itself. For example,
		// when source and target are the same classic store, only the source half is sent.
		if (!sourceOnly && sourceId != null && sourceId.length() > 0 && 
		targetDataStore != null && 	(dataStore != targetDataStore || !dataStore.isClassic())) {
			
			if (targetDataStore.isTSES()) {						
				requestForXMLMappings = true;
			}
			
			properties.put("mappingTargetHandle", targetDataStore.getDataStoreHandle());
			properties.put("targetId", sourceId);
		}
		
		// For a TSES target this replaces the requestType argument, so a caller asking for
		// assignment mappings still gets the XML request type.
		if (requestForXMLMappings) {
			requestType = "REQUEST_GET_TABLE_MAPPINGS_WITH_XML";
		}
		
		// handle event publisher mappings
		if (targetDataStore != null && dataStore == targetDataStore && dataStore.isClassic()) {
			// This is the case the target block above leaves out: a classic store that is both
			// source and target gets this flag instead of a target handle and targetId.
			properties.put("classicEventPublisherSubscription", Boolean.TRUE);
		}
		
		Request request = new Request(requestType, properties, subscription, modelRoot);
		modelRoot.enqueueRequest(request);
	}

	public void doGetRuleSets(Subscription subscription)   {
		// mark the rule set list as being fetched
		subscription.getRuleSetList().setState(ModelObject.RETRIEVING);
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		DataStore dataStore = subscription.getSourceDataStore();
		
		if (dataStore != null) {
			properties.put("mappingSourceHandle", dataStore.getDataStoreHandle());
			properties.put("name", subscription.getString("name"));
		}	
				
		Request request = new Request("REQUEST_GET_RULESETS", properties, subscription, modelRoot);
		modelRoot.enqueueRequest(request);
	}
	
	/**
	 * A null rule set is ignored and nothing is queued.
	 */
	public void doDeleteRuleSet(RuleSet ruleSet)   {
		if (ruleSet == null) {
			return;
		}
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		
		Subscription subscription = ruleSet.getSubscription();
		DataStore dataStore = subscription.getSourceDataStore();
		
		properties.put("mappingSourceHandle", dataStore.getDataStoreHandle());
		properties.put("name", subscription.getName());
		
		// The name goes in a one-element array, so this sends the same list shape as a multi-name
		// delete.
		String[] ruleSets = new String[1];
		ruleSets[0] = ruleSet.getName();
		
		properties.put("ruleSetName", ruleSets);
		
		Request request = new Request("REQUEST_DELETE_RULESET", properties, subscription, modelRoot);
		modelRoot.enqueueRequest(request);
	}
	
	/**
	 * Wraps one rule set in a one-element array and hands it to doAddRuleSets. Both pattern lists
	 * must be non-null, and an empty list becomes a zero-length array.
	 */
	public void doAddRuleSet(Subscription subscription, String ruleSetName, String schema, boolean isDDLChangesOnly, ArrayList<RulePattern> includePatternList, ArrayList<RulePattern> excludePatternList)   {
		PropertyMap[] ruleSets = new PropertyMap[1];
		ruleSets[0] = new PropertyMap();
		ruleSets[0].put("ruleSetName", ruleSetName);
		ruleSets[0].put("ruleSchemaName", schema);
		
		// The DDL-only flag is sent as a byte, 1 for true and 0 for false, not as a Boolean.
		byte isDDLOnly = isDDLChangesOnly ? (byte)1 : (byte)0;
		ruleSets[0].put("ruleSetDDLOnly", isDDLOnly);		
			
		PropertyMap[] includePatterns;
		includePatterns = new PropertyMap[includePatternList.size()];
		
		// Include and exclude patterns keep the order of their lists, and each entry carries its
		// text and match type.
		for(int i=0; i < includePatternList.size(); i++) {
			RulePattern pattern = includePatternList.get(i);

			PropertyMap patternProps = new PropertyMap();
			patternProps.put("ruleSetPatternName", pattern.getPatternText());
			patternProps.put("ruleSetPatternMatchType", pattern.getPatternMatch());
			includePatterns[i] = patternProps;
		} 
		ruleSets[0].put("ruleSetIncludeTablesList", includePatterns);
	
		PropertyMap[] excludePatterns;
		excludePatterns = new PropertyMap[excludePatternList.size()];
		
		for(int i=0; i < excludePatternList.size(); i++) {
			RulePattern pattern = excludePatternList.get(i);

			PropertyMap patternProps = new PropertyMap();
			patternProps.put("ruleSetPatternName", pattern.getPatternText());
			patternProps.put("ruleSetPatternMatchType", pattern.getPatternMatch());
			excludePatterns[i] = patternProps;
		} 
		ruleSets[0].put("ruleSetExcludeTablesList", excludePatterns);
	
		doAddRuleSets(subscription, ruleSets);
	}
	
	/**
	 * Each element of ruleSets must already carry the rule set keys that doAddRuleSet fills in.
	 */
	public void doAddRuleSets(Subscription subscription, PropertyMap[] ruleSets)   {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		DataStore dataStore = subscription.getSourceDataStore();
		
		properties.put("mappingSourceHandle", dataStore.getDataStoreHandle());
		properties.put("name", subscription.getName());
		properties.put("ruleSetList",ruleSets);
		
		Request request = new Request("REQUEST_ADD_RULESET", properties, subscription, modelRoot);
		modelRoot.enqueueRequest(request);
	}
	
	/**
	 * requestType is passed through unchanged as ruleTablesRequestType.
	 */
	public void doGetSchemas(Subscription subscription, byte requestType)   {		
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		DataStore dataStore = subscription.getSourceDataStore();
		
		properties.put("mappingSourceHandle", dataStore.getDataStoreHandle());
		properties.put("name", subscription.getName());
		properties.put("ruleTablesRequestType", requestType);
		
		Request request = new Request("REQUEST_GET_SCHEMAS", properties, subscription, modelRoot);
		modelRoot.enqueueRequest(request);
	}

	/**
	 * The response is tied to modelObject, not to the subscription that supplies the handle and
	 * name.
	 */
	public void doGetTables(ModelObject modelObject, byte requestType, String schema, Subscription subscription)   {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		DataStore dataStore = subscription.getSourceDataStore();
		
		properties.put("mappingSourceHandle", dataStore.getDataStoreHandle());
		properties.put("name", subscription.getName());
		properties.put("ruleTablesRequestType", requestType);	
		properties.put("ruleSchemaName", schema);	
		
		Request request = new Request("REQUEST_GET_TABLES", properties, modelObject, modelRoot);
		modelRoot.enqueueRequest(request);
	}
	
	
	public void doGetDataStageAssignmentTables(DataStore dataStore)   {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
				
		properties.put("dataStoreHandle", dataStore.getDataStoreHandle());
		
		Request request = new Request("REQUEST_GET_DATASTAGE_ASSIGNMENT_TABLES", properties, dataStore, modelRoot);
		modelRoot.enqueueRequest(request);
	}
	
	public void doGetStatDefinitions(DataStore dataStore)   {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
				
		properties.put("dataStoreHandle", dataStore.getDataStoreHandle());
		
		Request request = new Request("REQUEST_GET_STATISTIC_DEFINITIONS", properties, dataStore, modelRoot);
		modelRoot.enqueueRequest(request);
	}
	
	public void doGenerateStaticSQL(Subscription subscription, byte dataStoreType)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		
		DataStore store;
		String subscriptionName;
		
		// 0 selects the source agent, anything else the target agent
		if(dataStoreType == 0)
		{
			store = subscription.getSourceDataStore();
			subscriptionName = subscription.getName();
		}
		else
		{
			store = subscription.getTargetDataStore();
			// On the target side the source id takes the place of the subscription name.
			subscriptionName = subscription.getSourceId();
		}
		
		// Throws if the chosen side has no data store.
		properties.put("dataStoreHandle", store.getDataStoreHandle());
		// The type byte is sent as is, so the agent sees which side was chosen.
		properties.put("dataStoreType", new Byte(dataStoreType));
		properties.put("name", subscriptionName);
		
		Request request = new Request("REQUEST_GENERATE_STATIC_SQL", properties, subscription, modelRoot);
		modelRoot.enqueueRequest(request);
	}
	
	public void doVerifyStaticSQL(Subscription subscription, byte dataStoreType)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		
		DataStore store;
		String subscriptionName;
		
		// 0 selects the source agent, anything else the target agent
		if(dataStoreType == 0)
		{
			store = subscription.getSourceDataStore();
			subscriptionName = subscription.getName();
		}
		else
		{
			store = subscription.getTargetDataStore();
			// On the target side the source id takes the place of the subscription name, as in
			// doGenerateStaticSQL.
			subscriptionName = subscription.getSourceId();
		}
		
		properties.put("dataStoreHandle", store.getDataStoreHandle());
		properties.put("dataStoreType", new Byte(dataStoreType));
		properties.put("name", subscriptionName);
		
		Request request = new Request("REQUEST_VERIFY_STATIC_SQL", properties, subscription, modelRoot);
		modelRoot.enqueueRequest(request);
	}
	
	/*************************************************************************
	Member Selection
	*************************************************************************/	
	public void doSetMemberSelection(TableMapping tableMapping, PropertyMap[] memberSelection, RequestHandler optionalHandler) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		
		Subscription subscription = tableMapping.getSubscription();
				
		properties.put("mappingSourceHandle", subscription.getSourceDataStore().getDataStoreHandle());		
		// This reads the name through getString("name"), while doSetMemberReplicationStatus uses
		// getName().
		properties.put("name", subscription.getString("name"));
		properties.put("sourceUser", tableMapping.getSourceUserName());		
		properties.put("sourceTableName", tableMapping.getSourceTableName());		
		
		properties.put("memberSelectionList", memberSelection);		

		// Without a handler the model root handles the response.
		RequestHandler handler = optionalHandler != null ? optionalHandler : modelRoot;
		
		Request request = new Request("REQUEST_SET_MEMBER_SELECTION", properties, tableMapping, handler);
		modelRoot.enqueueRequest(request);
	}
	
	
	public void doSetMemberReplicationStatus(TableMapping tableMapping, PropertyMap[] members, RequestHandler optionalHandler) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		
		Subscription subscription = tableMapping.getSubscription();
				
		properties.put("mappingSourceHandle", subscription.getSourceDataStore().getDataStoreHandle());		
		properties.put("name", subscription.getName());
		properties.put("sourceUser", tableMapping.getSourceUserName());		
		properties.put("sourceTableName", tableMapping.getSourceTableName());		
		
		properties.put("replicationStatus", members);		

		// Without a handler the model root handles the response.
		RequestHandler handler = optionalHandler != null ? optionalHandler : modelRoot;
		
		Request request = new Request("REQUEST_SET_MEMBER_REPLICATION_STATUS", properties, tableMapping, handler);
		modelRoot.enqueueRequest(request);
	}

	public void doGetMemberSelectionReplicationStatus(TableMapping tableMapping) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		
		Subscription subscription = tableMapping.getSubscription();
				
		properties.put("mappingSourceHandle", subscription.getSourceDataStore().getDataStoreHandle());		
		properties.put("name", subscription.getString("name"));
		properties.put("sourceUser", tableMapping.getSourceUserName());		
		properties.put("sourceTableName", tableMapping.getSourceTableName());		
		
		Request request = new Request("REQUEST_GET_MEMBER_SELECTION_REPLICATION_STATUS", properties, tableMapping, modelRoot);
		modelRoot.enqueueRequest(request);
	}
	
	/**
	 * The request carries no properties. Only the access server object ties the response to a
	 * target.
	 */
	public void doGetUserInfo(AccessServer accessServer) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		
		Request request = new Request("REQUEST_GET_USER_INFO", properties, accessServer, modelRoot);
		modelRoot.enqueueRequest(request);
	}	
	
	public void doGetSelectQueryColumns(DataStore dataStore, XmlDefinitionReaderTable table, String query)  {
		PropertyMap properties = new PropertyMap();		
		properties.put("dataStoreHandle", dataStore.getDataStoreHandle());
		properties.put("sqlExpression", query);
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		Request request = new Request("REQUEST_GET_SELECT_COLUMNS", properties, table, modelRoot);
		modelRoot.enqueueRequest(request);
	}

	/**
	 * Catalog Table Selection
	 */	
	public void doReaddCatalogTable(CatalogTable[] catalogTables)   {
		// An empty array queues nothing and changes no table state.
		if (catalogTables.length > 0) {
			PropertyMap properties = new PropertyMap();
			PropertyMap[] catalogTableList = new PropertyMap[catalogTables.length];
			// All tables are sent under the first table's data store handle, so every table is
			// expected to share that store.
			DataStore dataStore = catalogTables[0].getDataStore();			
		
			properties.put("dataStoreHandle", dataStore.getDataStoreHandle());		 
			
			for (int i = 0; i < catalogTables.length; i++) {
				CatalogTable catalogTable = catalogTables[i];
				// Each table's state is reset to 0 before it is added to the request, in array
				// order.
				catalogTable.setState(ModelObject.UNINITIALIZED);				
				
				PropertyMap tableProperties = new PropertyMap();
				tableProperties.put("catalogUserName", catalogTable.getUser().getName());
				
				// catalogDatabase is set only for tables that have a database, so entries in one
				// request can differ in their keys.
				if (catalogTable.getDatabase() != null) {
					tableProperties.put("catalogDatabase", catalogTable.getDatabase().getName());
				}
				
				tableProperties.put("catalogTableName", catalogTable.getName());
				catalogTableList[i] = tableProperties;		
			}
			
			properties.put("catalogTableList", catalogTableList);		
			
			ModelRoot modelRoot = ModelRoot.getInstance();
			// The response is tied to the data store, not to the individual tables.
			Request request = new Request("REQUEST_READD_CATALOG_TABLES", properties, dataStore, modelRoot);
			modelRoot.enqueueRequest(request);
		}
	}

    /**
     * Builds model requests and queues them on the model root.
     */

    /**
     * Request to readd a list of catalog tables.
     * 
     * @param dataStore
     *            the parent data store
     * @param catalogTableList
     *            a list of catalog tables (name/value property maps)
     * @param handler
     *            the handler to call back when finished, null if no callback is required
     */
    public void doReaddCatalogTable(DataStore dataStore, PropertyMap[] catalogTableList, RequestHandler handler)
    {
        // The caller's array is put as given, one property map per catalog table.
        PropertyMap properties = new PropertyMap();
        properties.put("dataStoreHandle", dataStore.getDataStoreHandle());
        properties.put("catalogTableList", catalogTableList);

        ModelRoot modelRoot = ModelRoot.getInstance();

        // A null handler makes the model root the one called back when the request finishes.
        if (handler == null)
            handler = modelRoot;

        Request request = new Request("REQUEST_READD_CATALOG_TABLES", properties, dataStore, handler);

        modelRoot.enqueueRequest(request);

    }

    /**
     * Single-table form of the readd request. It wraps the three names in a one-element
     * catalogTableList, so the receiver sees the same shape as in the list overload. A null or
     * empty database is left out of the map entirely rather than sent as an empty value.
     */
    public void doReaddCatalogTable(DataStore dataStore, String catalogDatabase, String catalogUserName, String catalogTableName, RequestHandler handler)
    {
        PropertyMap properties = new PropertyMap();
        properties.put("dataStoreHandle", dataStore.getDataStoreHandle());
        PropertyMap catalogProperties = new PropertyMap();
        if(catalogDatabase != null && catalogDatabase.length() > 0)
        {
            catalogProperties.put("catalogDatabase", catalogDatabase);
        }
        catalogProperties.put("catalogUserName", catalogUserName);
        catalogProperties.put("catalogTableName", catalogTableName);
        properties.put("catalogTableList",  new PropertyMap[] {catalogProperties});
        ModelRoot modelRoot = ModelRoot.getInstance();

        if (handler == null)
            handler = modelRoot;
        // reset the state of the matching catalog table before the request is queued
        ModelList list = modelRoot.getCatalogTableList();
        // The cached catalog list is searched with the database and user joined into one delimited
        // value, while the request itself carries the plain user name and puts the database in a
        // separate, optional entry. If either form changes, keep the lookup and the request in
        // step.
        String userName = DmUtilities.constructDelimitedDatabase(catalogDatabase, catalogUserName);

        // Names and values are matched by position, so both arrays must keep the same length and
        // order.
        String[] propertyNames = new String[] { "catalogTableName", "catalogUserName"  };
        String[] propertyValues = new String[] { catalogTableName, userName};
        CatalogTable comp = (CatalogTable)list.find(propertyNames, propertyValues);
        // With no matching entry nothing is reset locally, but the request is still queued.
        if (comp!=null)
        comp.setState(ModelObject.UNINITIALIZED);
       
        Request request = new Request("REQUEST_READD_CATALOG_TABLES", properties, dataStore, handler);

        modelRoot.enqueueRequest(request);

    }


    /**
     * Request to reassign table mapping.
     * 
     * @param tableMapping
     *            the table mapping
     * @param handler
     *            the handler to call back when finished, null if no callback is required
     */
    public void doReassignTableMapping(TableMapping tableMapping,RequestHandler handler)
    {
        PropertyMap properties = new PropertyMap();

        // The reassign is addressed to the target data store, unlike the replication method and
        // status requests, which go to the source.
        DataStore targetDataStore = tableMapping.getSubscription()
                .getTargetDataStore();

        properties.put("dataStoreHandle", targetDataStore.getDataStoreHandle());
        tableMapping.setState(ModelObject.UNINITIALIZED);
        // The mapping is identified by the subscription's source id plus its source, published and
        // target names. Null names are put as they are.
        properties.put("mappingSourceId",tableMapping.getSubscription().getSourceId());
        properties.put("sourceUser",tableMapping.getSourceUserName());
        properties.put("sourceDatabase",tableMapping.getSourceDatabase());
        properties.put("sourceTableName",tableMapping.getSourceTableName());
        properties.put("publishedUser",tableMapping.getPublishedUserName());
        properties.put("publishedDatabase",tableMapping.getPublishedDatabase());
        properties.put("publishedTableName",tableMapping.getPublishedTableName());
        properties.put("targetMember",tableMapping.getTargetMember());
        properties.put("indexLibrary",tableMapping.getIndexLibrary());
        properties.put("indexName",tableMapping.getIndexName());
        properties.put("targetUser", tableMapping.getTargetUserName());
        properties.put("targetDatabase", tableMapping.getTargetDatabase());
        properties.put("targetTableName", tableMapping.getTargetTableName());
        ModelRoot modelRoot = ModelRoot.getInstance();

        if (handler == null)
            handler = modelRoot;
        // The column mapping list, target column list, the mapping itself and the target data
        // store's catalog are all set to state 0 before the request is queued, so the reset is
        // already in place by the time the request is handled.
        tableMapping.getColumnMappingList().setState(ModelObject.UNINITIALIZED);
        tableMapping.getTargetColumnList().setState(ModelObject.UNINITIALIZED);
        tableMapping.setState(ModelObject.UNINITIALIZED);
        tableMapping.getSubscription().getTargetDataStore().getDbCatalog().setState(ModelObject.UNINITIALIZED);
       
        // The table mapping, not the data store, owns the request.
        Request request = new Request("REQUEST_REASSIGN_TABLE",
                                      properties,
                                      tableMapping, handler);

        modelRoot.enqueueRequest(request);

    }

    /**
     * Request to set the table mappings replication method.
     * 
     * @param tableMapping
     *            the table mapping
     * @param memberSelection
     *            the new member selection
     * @param handler
     *            the handler to call back when finished, null if no callback is required
     */
    public void doSetReplicationMethod(TableMapping tableMapping,
                                       int memberSelection, RequestHandler handler)
    {
        // Only member selection changes here. Method, recursive prevention, RRN update, journal
        // path and journal name are re-sent with the mapping's current values.
        int replicationMethod = tableMapping.getReplicationMethod();
        boolean recursivePrevention = tableMapping.isRecursivePrevention();
        boolean rrn_update = tableMapping.isRelativeRecordNumberUpdate();
        doSetReplicationMethod(tableMapping, replicationMethod,
                               memberSelection, recursivePrevention, rrn_update,tableMapping.getJournalPath(), tableMapping.getJournalName(), handler);
    }

    /**
     * Request to set the table mappings replication method.
     * 
     * @param tableMapping
     *            the table mapping
     * @param replicationMethod
     *            the new replication method
     * @param recursivePrevention
     *            the new recursive prevention setting
     * @param handler
     *            the handler to call back when finished, null if no callback is required
     */
    public void doSetReplicationMethod(TableMapping tableMapping,
                                       int replicationMethod,
                                       boolean recursivePrevention,
                                       boolean rrn_update,
                                       RequestHandler handler)
    {
        // Member selection, journal path and journal name are re-sent unchanged from the mapping.
        int memberSelection = tableMapping.getMemberSelection();
        doSetReplicationMethod(tableMapping, replicationMethod,
                               memberSelection, recursivePrevention,rrn_update,tableMapping.getJournalPath(), tableMapping.getJournalName(), handler);
    }

    /**
     * Request to set the table mappings replication method.
     * 
     * @param tableMapping
     *            the table mapping
     * @param replicationMethod
     *            the new replication method
     * @param memberSelection
     *            the new member selection
     * @param recursivePrevention
     *            the new recursive prevention setting
     * @param handler
     *            the handler to call back when finished, null if no callback is required
     */
    public void doSetReplicationMethod(TableMapping tableMapping,
                                       int replicationMethod,
                                       int memberSelection,
                                       boolean recursivePrevention,
                                       boolean rrn_update,
                                       String journalPath,
                                       String journalName,
                                       RequestHandler handler)
    {

        // Every overload ends here. Values are sent as given, null journal path or name included,
        // and the table mapping is the owner of the request. The mapping must have a subscription
        // with a source data store; neither is checked for null.
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        
        DataStore sourceDataStore = 
            tableMapping.getSubscription().getSourceDataStore();
        properties.put("dataStoreHandle",
                       sourceDataStore.getDataStoreHandle());
        
        String subscriptionName = tableMapping.getSubscription().getName();
        properties.put("name", subscriptionName);
        
        String sourceDatabase = tableMapping.getSourceDatabase();
        properties.put("sourceDatabase", sourceDatabase);
        
        String sourceUser = tableMapping.getSourceUserName();
        properties.put("sourceUser", sourceUser);
        
        String sourceTable = tableMapping.getSourceTableName();
        properties.put("sourceTableName", sourceTable);
        
        properties.put("journalPath", journalPath);
        properties.put("journalName", journalName);
        // The two ints are boxed explicitly; the two booleans are autoboxed to Boolean.
        properties.put("replicationMethod", new Integer(replicationMethod));

        properties.put("recursivePrevention", recursivePrevention);
        properties.put("rrnUpdate", rrn_update);
        properties.put("memberSelection", new Integer(memberSelection));

        if (handler == null)
        {
            handler = modelRoot;
        }
        Request request = new Request("REQUEST_SET_REPLICATION_METHOD",
                                      properties,
                                      tableMapping, 
                                      handler);
        
        modelRoot.enqueueRequest( request );
    }

   

    /**
     * Request to set the replication status for a table mapping
     * @param tableMapping The table mapping.
     * @param replicationStatus  The replication status.
     * @param handler     The handler to call back when finished, null if no callback is required.
     */
    public void doSetReplicationStatus( TableMapping tableMapping,
                                        int replicationStatus,
                                        RequestHandler handler )
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();

        // The mapping must belong to a subscription with a source data store; neither is checked
        // for null.
        DataStore sourceDataStore = tableMapping.getSubscription()
                .getSourceDataStore();

        //handle needed
        properties.put( "dataStoreHandle", sourceDataStore.getDataStoreHandle() );

        //name needed
        String subscriptionName = tableMapping.getSubscription().getName();
        properties.put( "name", subscriptionName );

        String sourceDatabase = tableMapping.getSourceDatabase();
        properties.put( "sourceDatabase", sourceDatabase );

        String sourceUser = tableMapping.getSourceUserName();
        properties.put( "sourceUser", sourceUser );

        String sourceTable = tableMapping.getSourceTableName();
        properties.put( "sourceTableName", sourceTable );

        properties.put( "replicationStatus", new Integer( replicationStatus ) );
        if (handler == null)
        {
            handler = modelRoot;
        }
        Request request = new Request( "REQUEST_SET_REPLICATION_STATUS",
                properties, tableMapping, handler );

        modelRoot.enqueueRequest( request );
    }

    /**
     * Request to set the replication status for a single rule table.
     */
    public void doSetReplicationStatus( Subscription subscription,
                                        RuleTable table,
                                        int replicationStatus,
                                        RequestHandler handler )
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();

        DataStore sourceDataStore = subscription.getSourceDataStore();

        //handle needed
        properties.put( "dataStoreHandle", sourceDataStore.getDataStoreHandle() );

        //name needed
        String subscriptionName = subscription.getName();
        properties.put( "name", subscriptionName );
        // A rule table carries no database, so an empty string is sent. Its schema fills
        // sourceUser, and the rule table itself, not a mapping, owns the request.
        properties.put( "sourceDatabase", "" );

        String sourceUser = table.getSchema();
        properties.put( "sourceUser", sourceUser );

        String sourceTable = table.getName();
        properties.put( "sourceTableName", sourceTable );

        properties.put( "replicationStatus", new Integer( replicationStatus ) );

        if (handler == null)
        {
            handler = modelRoot;
        }
        Request request = new Request( "REQUEST_SET_REPLICATION_STATUS",
                properties, table, handler );

        modelRoot.enqueueRequest( request );
    }

    /**
     * Request to get the subscriptions replication status/method
     */
    public void doGetSubscriptionReplicationInfo(Subscription subscription)
    {

        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        DataStore mappingDataStore = subscription.getSourceDataStore();

        // A subscription without a source data store still gets a request, but with an empty
        // property map: no handle and no name.
        if( mappingDataStore != null )
        {
            properties.put( "mappingSourceHandle", mappingDataStore
                    .getDataStoreHandle() );
            properties.put("name", subscription.getString("name"));
        }

        Request req = new Request( "REQUEST_GET_SUBSCRIPTION_REPLICATION_INFO",
                                   properties, subscription,
                                   modelRoot );

        modelRoot.enqueueRequest( req );

    }

   

    /**
     * Request to set the partition refresh SQL of a table mapping.
     * @param tableMapping The table mapping
     * @param partRefreshSourceSQL  The source partition refresh SQL to use.
     * @param partRefreshTargetSQL  The target partition refresh SQL to use.
     * @param enablePartitionRefreshSQL  Whether the partition refresh SQL is enabled.
     * @param handler     The handler to call back when finished, null if no callback is required.
     */
    public void doSetPartitionRefreshSQL( TableMapping tableMapping,
                                          String partRefreshSourceSQL,
                                          String partRefreshTargetSQL,
                                          boolean enablePartitionRefreshSQL,
                                          RequestHandler handler )
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();

        // The mapping must belong to a subscription with a source data store; neither is checked
        // for null.
        DataStore sourceDataStore = tableMapping.getSubscription()
                .getSourceDataStore();

        //handle needed
        properties.put( "dataStoreHandle", sourceDataStore.getDataStoreHandle() );

        //name needed
        String subscriptionName = tableMapping.getSubscription().getName();
        properties.put( "name", subscriptionName );

        String sourceDatabase = tableMapping.getSourceDatabase();
        properties.put( "sourceDatabase", sourceDatabase );

        String sourceUser = tableMapping.getSourceUserName();
        properties.put( "sourceUser", sourceUser );

        String sourceTable = tableMapping.getSourceTableName();
        properties.put( "sourceTableName", sourceTable );

        // Null SQL is sent as an empty string, so both SQL keys always carry a String.
        if (partRefreshSourceSQL == null)
        {
            partRefreshSourceSQL = ""; //$NON-NLS-1$
        }

        if (partRefreshTargetSQL == null)
        {
            partRefreshTargetSQL = ""; //$NON-NLS-1$
        }

        properties.put( "partitionRefreshSourceSQL", partRefreshSourceSQL);
        
        properties.put( "partitionRefreshTargetSQL", partRefreshTargetSQL);
                

        // The flag goes out as a byte: true becomes 1 and false becomes 0.
        byte enableValue = (byte)(enablePartitionRefreshSQL ? 1 : 0);
        properties.put( "partitionRefreshEnableSQL", new Byte( enableValue ) );

        if (handler == null)
        {
            handler = modelRoot;
        }
        Request request = new Request( "REQUEST_SET_PARTITION_REFRESH_SQL",
                properties, tableMapping, handler );

        modelRoot.enqueueRequest( request );
    }

    public void doVerifyPartitionRefreshSQL(TableMapping tableMapping,
                                             String partRefreshSQL, boolean sourceSqlVerify, RequestHandler handler)
    {
        // Requires a subscription, dataStore (handle), sourceDatabase, sourceUser, sourceTable
        // partitionRefreshSQL, dataStoreType
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        DataStore dataStore = null;
        Subscription subscription = tableMapping.getSubscription();
        byte dataStoreType;
        // sourceSqlVerify picks both the data store whose handle is sent and the dataStoreType
        // byte, and the two must agree. The chosen data store is not checked for null.
        if( sourceSqlVerify )
        {
            dataStore = subscription.getSourceDataStore();
            dataStoreType = 0;
        }
        else
        {
            dataStore = subscription.getTargetDataStore();
            dataStoreType = 1;

        }

        //handle needed
        properties.put( "dataStoreHandle", dataStore.getDataStoreHandle() );

        String subscriptionName, sourceDatabase, sourceUser, sourceTable;

        if( sourceSqlVerify )
        {
            subscriptionName = subscription.getName();
            sourceDatabase = tableMapping.getSourceDatabase();
            sourceUser = tableMapping.getSourceUserName();
            sourceTable = tableMapping.getSourceTableName();
        }
        else
        {
            // For target-side verification the target's identity goes under the source-named keys.
            // The subscription's source id is put under "name", and the target database, user and
            // table fill sourceDatabase, sourceUser and sourceTableName. The key set is the same
            // in both directions; only dataStoreType (0 source, 1 target) tells them apart.
            subscriptionName = subscription.getSourceId();
            sourceDatabase = tableMapping.getTargetDatabase();
            sourceUser = tableMapping.getTargetUserName();
            sourceTable = tableMapping.getTargetTableName();
        }

        //name needed
        properties.put( "name", subscriptionName );
        properties.put( "sourceDatabase", sourceDatabase );
        properties.put( "sourceUser", sourceUser );
        properties.put( "sourceTableName", sourceTable );

        properties.put( "partitionRefreshSQL", partRefreshSQL );

        // Autoboxed to Byte.
        properties.put( "dataStoreType", dataStoreType );

        if (handler == null)
        {
            handler = modelRoot;
        }
        Request request = new Request( "REQUEST_VERIFY_PARTITION_REFRESH_SQL",
                properties, tableMapping, handler );

        modelRoot.enqueueRequest( request );
    }

    /**
     * Request an MBCS upgrade of the subscription.
     * @param subscription The subscription
     * @param handler     The handler to call back when finished, null if no callback is required.
     */
    public void doSubscriptionMBCSUpgrade( Subscription subscription,
                                         RequestHandler handler )
    {
        // Requires a subscription (handle), subscriptionName
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();

        DataStore sourceDataStore = subscription.getSourceDataStore();
        //handle needed
        properties.put( "dataStoreHandle", sourceDataStore.getDataStoreHandle() );

        String subscriptionName = subscription.getName();
        properties.put( "name", subscriptionName );

        if (handler == null)
        {
            handler = modelRoot;
        }
        Request request = new Request( "REQUEST_SUBSCRIPTION_MBCS_UPGRADE",
                properties, subscription, handler );

        modelRoot.enqueueRequest( request );
    }

    /**
     * User exits are read from the target data store, keyed by the subscription's source id. The
     * model root always handles the reply.
     */
    public void doGetSubscriptionUserExits(Subscription subscription)
    {

        // Requires a subscription (handle), sourceId
        PropertyMap properties = new PropertyMap();

        DataStore targetDataStore = subscription.getTargetDataStore();
        //handle needed
        properties.put( "dataStoreHandle", targetDataStore.getDataStoreHandle() );
        properties.put( "sourceId", subscription.getSourceId());

        ModelRoot modelRoot = ModelRoot.getInstance();
        Request request = new Request("REQUEST_GET_SUBSCRIPTION_USER_EXITS", properties, subscription, modelRoot);
        modelRoot.enqueueRequest(request);

    }

    /**
     * Request to set the agent aliases
     */
    public void doSetAgentAliases( DataStore dataStore )
    {

        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();

        properties.put( "dataStoreAliasList", dataStore.getAliasList() );
        properties.put( "dataStoreHandle", dataStore
                .getDataStoreHandle() );

        Request req = new Request( "REQUEST_SET_DATASTORE_ALIASES",
                                   properties, dataStore, modelRoot );

        doSetAgentAliases(req);
    }

    /**
     * Nothing is queued here. The request is used only so the message broker can find its agent,
     * and the alias list is applied to that agent directly. If no agent is found the call does
     * nothing. The cast expects getAliasList() to yield an ArrayList or null; any other list type
     * fails with ClassCastException.
     */
    private void doSetAgentAliases(Request req)
    {
        final ModelRoot modelRoot = ModelRoot.getInstance();
        MessageBroker messageBroker = modelRoot.getMessageBroker();
        Agent agent = messageBroker.locateAgent(req);
        if (agent != null)
        {
            agent
                    .setAliasList((ArrayList)req.getProperties().get("dataStoreAliasList"));
        }
    }

    /**
     * Setup the table refresh order
     * @param subscription
     */
    public void doSetTableRefreshOrder( Subscription subscription, PropertyMap[] propertyMaps )
    {  

        // The caller's property maps go out as tableMappingList. No handler can be passed, so the
        // model root handles the reply.
        ModelRoot modelRoot = ModelRoot.getInstance();

        PropertyMap properties = new PropertyMap();

        DataStore sourceDataStore = subscription.getSourceDataStore();
        properties.put( "dataStoreHandle", sourceDataStore.getDataStoreHandle() );
        properties.put( "name", subscription.getString("name") );
        properties.put( "tableMappingList", propertyMaps );
        
        Request request = new Request( "REQUEST_SET_TABLE_REFRESH_ORDER",
                                      properties, subscription, modelRoot );
        modelRoot.enqueueRequest(request);
    }

    public void doStartReplication(Subscription subscription,
                                   byte replicationFlag,
                                   byte replicationTag)
    {
        // Plain start: scheduled end type 0, scheduled end not supported, and no replication time
        // or log position.
        doStartReplicationSpecifiable(subscription, replicationFlag, replicationTag, (byte)0, false,null,null);
    }
  /**
   * No handler can be passed here, so the model root always receives the reply.
   */
  public void doStartReplicationSpecifiable(Subscription subscription,
                                              byte replicationFlag,
                                              byte replicationTag,
                                              byte scheduledEndType,
                                              boolean isScheduledEndSupported,
                                              String replicationTime,
                                              String replicationLogPosition
            )
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();

        DataStore sourceDataStore = subscription.getSourceDataStore();
        properties.put( "dataStoreHandle", sourceDataStore.getDataStoreHandle() );
        properties.put( "name", subscription.getName() );
   
        properties.put( "replicationFlag", new Byte(replicationFlag) );
        properties.put( "replicationTag", new Byte(replicationTag) );
        properties.put( "replicationSupportsSpecifiedEnd", new Boolean(isScheduledEndSupported) );
        properties.put( "scheduledEndType", new Byte(scheduledEndType));
        // Time and log position are put as given, null included. This differs from the partition
        // refresh SQL, where null is replaced by an empty string.
        properties.put( "replicationTime", replicationTime );
        properties.put( "replicationLogPosition", replicationLogPosition );

        Request request = new Request( "REQUEST_START_REPLICATION",
                                       properties, subscription, modelRoot );
        modelRoot.enqueueRequest(request);
    }


    /**
     * Verify if a row selection expression is valid on the source system.
     * @param tableMapping    The tableMapping to verify the row selection expression against.
     * @param expression      The row selection expression.
     * @param expressionType  The type of expression.
     */
    public void doVerifyRowSelectionExpression( TableMapping tableMapping,
                                                String expression, int expressionType )
    {
        ModelRoot modelRoot = ModelRoot.getInstance(); 

        Subscription subscription = tableMapping.getSubscription();
        DataStore sourceDataStore = subscription.getSourceDataStore();

        PropertyMap properties = new PropertyMap();

        properties.put( "dataStoreHandle", sourceDataStore.getDataStoreHandle() );
        properties.put( "name", subscription.getString("name") );
        properties.put( "sourceDatabase", tableMapping.getSourceDatabase() ); 
        properties.put( "sourceUser", tableMapping.getSourceUserName() );
        properties.put( "sourceTableName", tableMapping.getSourceTableName() );
        properties.put( "rowSelectionExpression", expression );
        properties.put( "rowSelectionType", new Integer( expressionType ) );

        Request request = new Request( "REQUEST_VERIFY_ROW_SELECTION_EXPRESSION",
                                        properties,
                                        tableMapping,
                                        modelRoot );

        modelRoot.enqueueRequest( request );
    }
    

    /**
     * Verify if a row selection expression is valid on the target system.
     * @param tableMapping  The tableMapping to verify the row selection expression against.
     * @param expression    The row selection expression.
     */
    public void doVerifyTargetRowSelectionExpression( TableMapping tableMapping,
                                                      String expression )
    {
        ModelRoot modelRoot = ModelRoot.getInstance(); 

        Subscription subscription = tableMapping.getSubscription();
        DataStore targetDataStore = subscription.getTargetDataStore();

        PropertyMap properties = new PropertyMap();

        properties.put( "dataStoreHandle", targetDataStore.getDataStoreHandle() );
        // The subscription is identified by its source id, and the target database name is sent
        // under "dataStoreName".
        properties.put( "sourceId", subscription.getString( "sourceId" ) );
        properties.put( "dataStoreName", tableMapping.getTargetDatabase() ); 
        properties.put( "targetUser", tableMapping.getTargetUserName() );
        properties.put( "targetTableName", tableMapping.getTargetTableName() );
        properties.put( "rowSelectionExpression", expression );

        Request request = new Request( "REQUEST_VERIFY_TARGET_ROW_SELECTION_EXPRESSION",
                                        properties,
                                        tableMapping,
                                        modelRoot );

        modelRoot.enqueueRequest( request );
    }

    /**
     * Verify if a Member Identifier Expression is valid on the target system.
     * @param tableMapping  The tableMapping to verify the member identifier expression against.
     * @param memberIdentifierName the name of the Member Identifier property to check
     * @param expression    the Member Identifier Expression.
     */
    public void doVerifyMemberIdentifierExpression( TableMapping tableMapping,
                                                    String memberIdentifierName,
                                                    String expression )
    {
        ModelRoot modelRoot = ModelRoot.getInstance(); 

        Subscription subscription = tableMapping.getSubscription();
        DataStore targetDataStore = subscription.getTargetDataStore();

        PropertyMap properties = new PropertyMap();

        properties.put( "dataStoreHandle", targetDataStore.getDataStoreHandle() );
        // Unlike the target row selection check, this request identifies the subscription by its
        // name rather than its source id.
        properties.put( "name", subscription.getString( "name" ) );
        properties.put( "dataStoreName", tableMapping.getTargetDatabase() );
        properties.put( "targetUser", tableMapping.getTargetUserName() );
        properties.put( "targetTableName", tableMapping.getTargetTableName() );
        // A null member identifier name is sent as an empty string, while a null expression is
        // sent as null.
        if( memberIdentifierName == null )
        {
            memberIdentifierName = "";
        }
        properties.put( "memberIdentifierName", memberIdentifierName );
        properties.put( "memberIdentifierExpression", expression );

        Request request = new Request( "REQUEST_VERIFY_MEMBER_IDENTIFIER_EXPRESSION",
                                        properties,
                                        tableMapping,
                                        modelRoot );

        modelRoot.enqueueRequest( request );
    }

    /**
     * Verify if an expression using source columns is valid.
     * @param tableMapping  The tableMapping to verify the expression against.
     * @param targetColumn the name of the target column
     * @param derivedExpression    The derived expression using source columns.
     */
    public void doVerifyTargetExpression( TableMapping tableMapping,
                                               String targetColumn, String derivedExpression )
    {
        ModelRoot modelRoot = ModelRoot.getInstance(); 

        Subscription subscription = tableMapping.getSubscription();
        DataStore targetDataStore = subscription.getTargetDataStore();

        PropertyMap properties = new PropertyMap();

        properties.put( "dataStoreHandle", targetDataStore.getDataStoreHandle() );
        // Both the published and the target table names are sent, together with the target column
        // the expression is derived for.
        properties.put( "sourceId", subscription.getString( "sourceId" ) );
        properties.put( "publishedDatabase", tableMapping.getPublishedDatabase() ); 
        properties.put( "publishedUser", tableMapping.getPublishedUserName() );
        properties.put( "publishedTableName", tableMapping.getPublishedTableName() );
        properties.put( "targetDatabase", tableMapping.getTargetDatabase() );
        properties.put( "targetUser", tableMapping.getTargetUserName() );
        properties.put( "targetTableName", tableMapping.getTargetTableName() );
        properties.put("columnName",targetColumn);
        properties.put("derivedExpression",derivedExpression);
        
        Request request = new Request( "REQUEST_VERIFY_TARGET_EXPRESSION",
                                        properties,
                                        tableMapping,
                                        modelRoot );

        modelRoot.enqueueRequest( request );
    }

    /**
     * Verify if an expression like element names in XML is valid.
     * @param tableMapping      The tableMapping to verify XML expression against.
     * @param xmlDefDoc         The XML definition document sent as message content.
     * @param fileName          The XML file name.
     * @param targetNodePath    The path of the target node.
     * @param xmlExpression     The derived expression like element names in XML.
     */
    public void doVerifyXmlExpression( final TableMapping tableMapping, final XmlDefinitionDocument xmlDefDoc, final String fileName, final String targetNodePath, final String xmlExpression )
    {
        ModelRoot modelRoot = ModelRoot.getInstance(); 

        Subscription subscription = tableMapping.getSubscription();
        DataStore targetDataStore = subscription.getTargetDataStore();

        PropertyMap properties = new PropertyMap();

        properties.put( "dataStoreHandle", targetDataStore.getDataStoreHandle() );
        properties.put( "sourceId", subscription.getString( "sourceId" ) );
        properties.put( "publishedDatabase", tableMapping.getPublishedDatabase() ); 
        properties.put( "publishedUser", tableMapping.getPublishedUserName() );
        properties.put( "publishedTableName", tableMapping.getPublishedTableName() );
        properties.put( "xmlFileName", fileName );
        // The document is sent as its toString() text; a null document fails here with
        // NullPointerException.
        properties.put( "xmlMessageContent", xmlDefDoc.toString() );
        properties.put( "xmlTargetNodePath", targetNodePath );
        properties.put( "xmlExpression", xmlExpression );
        
        Request request = new Request( "REQUEST_VERIFY_XML_EXPRESSION",
                                        properties,
                                        tableMapping,
                                        modelRoot );

        modelRoot.enqueueRequest( request );
    }

    /**
     * Request to rename an existing subscription.
     * 
     * @param subscription
     *            the subscription to be renamed 
     * @param newSubscriptionName
     *            the new name for the subscription
     */
    public void doRenameSubscription(Subscription subscription, String newSubscriptionName, RequestHandler callbackHandler)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();

		properties.put("dataStoreHandle", subscription
				.getSourceDataStore());
		properties.put("name", subscription.getName());
		properties.put("newName", newSubscriptionName);

		Request request = null;
		// A null callback falls back to the model root, as in the other requests.
		if (callbackHandler == null)
		{
		    request = new Request("REQUEST_RENAME_SUBSCRIPTION",
					  properties, subscription, modelRoot);
		}
		else
		{
		    request = new Request("REQUEST_RENAME_SUBSCRIPTION",
					  properties, subscription, callbackHandler);
		}
		modelRoot.enqueueRequest(request);
	}


    public void doShutdownExecutive(DataStore dataStore)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();

        // Only the handle is sent, and the model root handles the reply.
        properties.put("dataStoreHandle", dataStore.getDataStoreHandle());

        Request request = new Request("REQUEST_SHUTDOWN_EXECUTIVE", 
                                      properties, dataStore, modelRoot);

        modelRoot.enqueueRequest(request);
    }


    /**
     * Start the timeout counter.
     * @param delay The delay given to the delay request.
     * @return The delay request object.
     */
    public DelayRequest doStartTimeoutCounter(int delay)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();

        // The timeout request has no properties and no owner. The same object is both queued and
        // wrapped in the DelayRequest handed to the broker, and that DelayRequest is what the
        // caller gets back.
        TimeOutRequest request = new TimeOutRequest( "REQUEST_START_TIMEOUT",
                                            null, null, modelRoot );

        DelayRequest delayRequest = new DelayRequest(request, delay);

        modelRoot.enqueueRequest( request );
        modelRoot.getMessageBroker().delay( delayRequest );

        return delayRequest;
    }


    /**
     * Request to clear access log.
     */
    public void doClearAccessLog()
    {

        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();

        // The request carries an empty property map and no owner object; the model root handles
        // the reply.
        Request request = new Request(
                "REQUEST_CLEAR_ACCESS_LOG",
                properties, null, modelRoot);

        modelRoot.enqueueRequest(request);
    }

    /**
     * Request to access log report.
     */
    public void doGetAccessLogReport(long startTime, long endTime, int reportType)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();

        // Autoboxed: the two times become Long values and the report type an Integer.
        properties.put( "accessReportStartTime", startTime ); 
        properties.put( "accessReportEndTime", endTime ); 
        properties.put( "accessReportType", reportType ); 
        
        Request request = new Request(
                "REQUEST_GET_ACCESS_REPORT",
                properties, null, modelRoot);

        modelRoot.enqueueRequest(request);

    }

    /**
     * Turns UI actions into Requests queued on ModelRoot and turns replies into notifications. Every
     * access server action uses only the first entry of the access server list, and quietly does
     * nothing when that list is null or empty.
     */
   
    /**
     * Called by UI to get access library datastore list
     *  
     */
    public void doGetAccessDatastores()
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        
        AccessServer accessServer = null;
        ModelObjectList datastoresList = null;
        
        // obtain and validate access server
        ModelList accessServerList = modelRoot.getAccessServerList();
        if (accessServerList != null && !accessServerList.isEmpty())
        {
            accessServer = (AccessServer)accessServerList.get(0);
            datastoresList = accessServer.getAdminDatastoresList();
            // State 1 marks the list as loading before the request is queued. The start
            // notification also goes out first, so listeners see loading before any reply.
            datastoresList.setState(ModelObject.RETRIEVING);            
            modelRoot.fireNotification(accessServer, "NOTIFY_START_GET_ACCESS_DATASTORES", null);

            // create properties and enqueue request
            PropertyMap properties = new PropertyMap();
            Request request = new Request("REQUEST_GET_ACCESS_DATASTORES", properties, accessServer, modelRoot);
            modelRoot.enqueueRequest(request);
            // The loading flag is raised only after the request has been queued.
            modelRoot.setLoadingAccessServerDataStores(true);
        }
    }

    public void doGetDataStores()
    {
    	ModelRoot modelRoot = ModelRoot.getInstance();
    	ModelList accessServerList = modelRoot.getAccessServerList();
        if (accessServerList != null && !accessServerList.isEmpty())
        {
            AccessServer accessServer = (AccessServer)accessServerList.get(0);
    		// create properties and enqueue request
            String userName = ModelRoot.getPreferencesProvider().getUserName();
            String serverName = ModelRoot.getPreferencesProvider().getServerName();
            String port = ModelRoot.getPreferencesProvider().getPort();
            // The password comes from the stored access server properties. The initial fetch
            // instead takes it from the properties passed to it.
            String pwd = accessServer.getProperties().getString("password");
            
            PropertyMap properties = new PropertyMap();
            properties.put("userName", userName);
            properties.put("password", pwd);
    		properties.put("accessServerHostname", serverName);
    		// The port preference is parsed here. A missing or non-numeric value throws
    		// NumberFormatException before any request is queued.
    		properties.put("accessServerPort", new Integer(port));
    		// This flag marks the request as a refresh of the datastore list; the initial fetch in
    		// doInitializeAccessServer leaves it out.
    		properties.put("dataStoreListUpdate", new Boolean(true));
			
    		Request request = new Request("REQUEST_GET_DATASTORES", properties, accessServer, modelRoot);
    		modelRoot.enqueueRequest(request);
        }
    }
    
    /**
     * Called by UI to request that a specific subscription's project be set.  In this case the project is loaded
     * first, then set in the subscription.
     * 
     * @param subscription
     * @param projectName
     */
    public Project doSetSubscriptionProject(Subscription subscription, String projectName) {
    	// build the project object
    	Project project = doLoadSubscriptionProject(subscription, projectName);
    	
    	// save the subscription's project so other objects can use it
        ModelRoot.getModelBuilderUIHelper().saveSubscriptionProject(subscription, project);
    	
    	// now set it in the subscription
    	doSetSubscriptionProject(subscription, project);
    	return project;
    }
    
    /**
     * Creates the access server and completes its initialization.
     * 
     * @param accessServerProperties
     */
    public void doInitializeAccessServer(PropertyMap accessServerProperties) {
    	
    	// initialize access server
    	AccessServer accessServer = ModelRoot.getInstance().getModelBuilder().doCreateAccessServer(accessServerProperties);
        
        // initialize data store product names
    	HashMap<String, String> dataStoreDBMap = ModelRoot.getModelBuilderUIHelper().loadDatastoreProductNames();
        // The monitoring button is enabled before the server is added to the model list and before
        // its datastores are requested.
        ModelRoot.getModelBuilderUIHelper().enableMonitoringButton();
        
        // second: finish access server initialization and retrieve datastore list
        ModelRoot.getInstance().getModelBuilder().doInitializeAccessServer(
        		accessServer, dataStoreDBMap, accessServerProperties);
        
    }
    /**
     * Called by UI to create AccessServer. Returns an access server
     * with the properties provided.
     * 
     * @param accessServerProperties
     */
    public AccessServer doCreateAccessServer(PropertyMap accessServerProperties)
    {
   		// create monitoring thread
   		PerformancePollingThread.getInstance().startInstance();
    	
        // The server is created with no parent and marked connected at once, before its datastore
        // list has been fetched.
        AccessServer accessServer = new AccessServer(null, accessServerProperties);
        accessServer.setConnected(true);
    	return accessServer;
    }
    
    /**
     * This completes the initialization of the access server and requests its datastore list.
     * Passes the datastore product names to AccessServer for use on datastore initialization.
     * 
     * @param accessServer
     */
    public void doInitializeAccessServer(AccessServer accessServer, HashMap<String, String> dataStoreDBMap, PropertyMap accessServerProperties)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
    	// for use with dynamic (icap) datastore intialization
    	accessServer.setDataStoresProductNamesMap(dataStoreDBMap);
    	ModelList accessServerList;
    	        
        // initialize the new access server
        accessServerList = modelRoot.getAccessServerList();
        // The server is appended to the shared list. Later actions always take entry 0, so only
        // the first server added is ever used by them.
        accessServerList.add(accessServer);
                
        // notify UI that access server has been built
        modelRoot.fireNotification(accessServer, "NOTIFY_ACCESS_SERVER_CONNECTED", accessServerProperties);
        
        // The loading state is set only after the connected notification has gone out.
        accessServer.setState(ModelObject.RETRIEVING);
        
        // retrieve the access data stores
        // create properties and enqueue request
        String userName = ModelRoot.getPreferencesProvider().getUserName();
        String serverName = ModelRoot.getPreferencesProvider().getServerName();
        String port = ModelRoot.getPreferencesProvider().getPort();
        String pwd = accessServerProperties.getString("password");
        
        PropertyMap properties = new PropertyMap();
        properties.put("userName", userName);
        properties.put("password", pwd);
		properties.put("accessServerHostname", serverName);
		// As in doGetDataStores, a missing or non-numeric port preference throws here before the
		// request is queued.
		properties.put("accessServerPort", new Integer(port));
		Request request = new Request("REQUEST_GET_DATASTORES", properties, accessServer, modelRoot);
		modelRoot.enqueueRequest(request);
    }
    
    /**
     * Called by UI to request the access server security policy
     *  
     */
    public void doGetAccessSecurityPolicy()
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        
        AccessServer accessServer = null;
        AccessSecurityPolicy policy = null;
        
        // obtain and validate access server
        ModelList accessServerList = modelRoot.getAccessServerList();
        if (accessServerList != null && !accessServerList.isEmpty())
        {
            accessServer = (AccessServer)accessServerList.get(0);
            // The policy is marked loading (state 1). Unlike the list requests, no start
            // notification is sent.
            policy = accessServer.getAccessSecurityPolicy();
            policy.setState(ModelObject.RETRIEVING);
            
            // create properties and enqueue request
            PropertyMap properties = new PropertyMap();
            Request request = new Request("REQUEST_GET_ACCESS_SECURITY_POLICY", properties, accessServer, modelRoot);
            modelRoot.enqueueRequest(request);
           
        }
    }
    
    /**
     * Called by UI to get access library user list
     *  
     */
    public void doGetAccessUsers()
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        
        AccessServer accessServer = null;
        ModelObjectList usersList = null;
        
        // obtain and validate access server
        ModelList accessServerList = modelRoot.getAccessServerList();
        if (accessServerList != null && !accessServerList.isEmpty())
        {
            accessServer = (AccessServer)accessServerList.get(0);
            usersList = accessServer.getAdminUsersList();
            usersList.setState(ModelObject.RETRIEVING);            
            modelRoot.fireNotification(accessServer, "NOTIFY_START_GET_ACCESS_USERS", null);
            
            // create properties and enqueue request
            PropertyMap properties = new PropertyMap();
            Request request = new Request("REQUEST_GET_ACCESS_USERS", properties, accessServer, modelRoot);
            modelRoot.enqueueRequest(request);
            // As for datastores, the loading flag is raised after the request has been queued.
            ModelRoot.getInstance().setLoadingAccessServerUsers(true);
        }
    }
    
    /**
     * doTimeoutDisconnect:
     *    disconnect the data store after a timeout
     * 
     * @param dataStore -- the data store to disconnect
     * @param agentId -- the id of the agent
     * 
     */
    public void doTimeoutDisconnect(DataStore dataStore, int agentId)
    {
        // The disconnect request is queued before local cleanup and is addressed by agent id with
        // no model object. The disconnected notification fires with success status even when
        // dataStore is null, and then carries a null source.
        ModelRoot modelRoot = ModelRoot.getInstance();
        
        // if not null, cleanup the data structures
        if (dataStore != null)
        {
            // enqueue disconnect request
            PropertyMap properties = new PropertyMap();
            properties.put("agentId", new Integer(agentId));
            Request request = new Request("REQUEST_TIMEOUT_DISCONNECT", properties, null, modelRoot);
            modelRoot.enqueueRequest(request);
            
            // cleanup datastore structures
            cleanupDataStore(dataStore, false);
            // The UI reporter is told of the disconnect only after the datastore structures have
            // been cleaned up.
            DmUtilities.getUIReporter().handleDisconnect(dataStore.getDataStoreHandle());

        }
        
        PropertyMap results = new PropertyMap();
        results.put("RESULT_STATUS", RESULT_SUCCESS);
        modelRoot.fireNotification(dataStore, "NOTIFY_DATASTORE_DISCONNECTED", results);
    }
    
    /**
     * doGetAccessControl:
     *    used to request the access control records for a datastore or user
     *    
     * @param user -- null if access datastore is specified
     * @param datastore -- null if access user is specified
     */
    public void doGetAccessControl(AccessUser user, AccessDataStore datastore)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        // The user wins when both arguments are given. The side not used is sent as an empty name.
        Request request = null;
        
        // at least user or datastore must be specified
        if (user != null)
        {
            // set control list to loading
            ModelObjectList controlList = user.getControlList();
            controlList.setState(ModelObject.RETRIEVING);
            
            // make request (by user)
            properties.put("accessUserName", user.getName());
            properties.put("accessDatastoreName", ""); 
            request = new Request("REQUEST_GET_ACCESS_CONTROL_BY_USER", properties, user, modelRoot);
        }
        else if (datastore != null)
        {
            // set control list to loading
            ModelObjectList controlList = datastore.getControlList();
            controlList.setState(ModelObject.RETRIEVING);
            
            // make request (by datastore)
            properties.put("accessUserName", ""); 
            properties.put("accessDatastoreName", datastore.getName());
            request = new Request("REQUEST_GET_ACCESS_CONTROL_BY_DATASTORE", properties, datastore, modelRoot);
        }
        
        // queue the request
        modelRoot.enqueueRequest(request);
    }
    
    /**
     * doDeleteAccessControl:
     *    used to delete one or more access control list records
     *    
     * @param parent -- the parent object that maintains the control list
     * @param items -- the list of selected items (AccessControl)
     */
    public void doDeleteAccessControl(ModelObject parent, ArrayList items)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        Request request = null;
       
        // put the names of the datastores and the users
        int cnt = items.size();
        String[] datastoreNames = new String[cnt];
        String[] userNames = new String[cnt];
        
        // loop through the selected (checked) items and make request
        for (int i = 0;  i < cnt;  i++)
        {
            // save the datastore and user names
            AccessControl accessControl = (AccessControl)items.get(i);
            datastoreNames[i] = accessControl.getDatastore().getName();
            userNames[i] = accessControl.getUser().getName();
        }

        // make request (by datastore and user names)
        properties.put("accessDatastoreName", datastoreNames); 
        properties.put("accessUserName", userNames);
        request = new Request("REQUEST_DELETE_ACCESS_CONTROL", properties, parent, modelRoot);
        
        // queue the request
        modelRoot.enqueueRequest(request);       
    }
    
    /**
     * doAddDatastoreConnection:
     *   creates a datastore connection
     * @param parent -- the parent object that maintains the control list
     * @param userDefinition -- user definition (from add/edit dialog)
     */
    public void doAddDatastoreConnection(AccessUser parent, PropertyMap userDefinition)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
       
        // make request using properties specified by UI (includes datastore definition)
        Request request = new Request("REQUEST_ADD_DATASTORE_CONNECTION", userDefinition, parent, modelRoot);
        
        // queue the request
        modelRoot.enqueueRequest(request);       
    }
    
    /**
     * doEditDatastoreConnection:
     *   modifies a datastore connection
     * @param parent -- the parent object that maintains the control list
     * @param userDefinition -- user definition (from add/edit dialog)
     */
    public void doEditDatastoreConnection(AccessUser parent, PropertyMap userDefinition)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
       
        // make request using properties specified by UI (includes datastore definition)
        Request request = new Request("REQUEST_EDIT_DATASTORE_CONNECTION", userDefinition, parent, modelRoot);
        
        // queue the request
        modelRoot.enqueueRequest(request);       
    }
    
    /**
     * Requests the multi-user lock information of a subscription.
     * 
     * @param subscription
     */
    public void doGetSubscriptionLocks(Subscription subscription) {
        // The source and target sides are asked separately, so zero, one or two lock requests may
        // be queued. The source is keyed by subscription name, the target by source id.
        ModelRoot modelRoot = ModelRoot.getInstance();
        
        // handle source system first
        DataStore sourceDataStore = subscription.getSourceDataStore();
        DataStore targetDataStore = subscription.getTargetDataStore();
        if ((sourceDataStore != null) && sourceDataStore.isMultiUserEnabled() && sourceDataStore.supportsMultiUser()) {
            PropertyMap properties = new PropertyMap();
            properties.put("name", subscription.getName());
            properties.put("dataStoreISAsSource", new Boolean(true));
            properties.put("dataStoreHandle", sourceDataStore.getName());			
            Request request = new Request("REQUEST_GET_SUBSCRIPTION_LOCKS", properties, sourceDataStore, modelRoot);
            modelRoot.enqueueRequest(request);
        }
        // handle target system only if no describe is pending
        if ((targetDataStore != null) && !subscription.isDescribePending() && targetDataStore.isMultiUserEnabled() && 
                targetDataStore.supportsMultiUser()) {
            PropertyMap properties = new PropertyMap();
            properties.put("sourceId", subscription.getSourceId());
            properties.put("dataStoreISAsSource", new Boolean(false));
            properties.put("dataStoreHandle", targetDataStore.getName());			
            Request request = new Request("REQUEST_GET_SUBSCRIPTION_LOCKS", properties, targetDataStore, modelRoot);
            modelRoot.enqueueRequest(request);
        }
    }
    
    public void doGetSubscriptionTemporalTablesHandling(Subscription subscription) {
    	doGetSubscriptionTemporalTablesHandling(subscription, null);
    }

    public void doGetSubscriptionTemporalTablesHandling(Subscription subscription, RequestHandler requestHandler) {
        ModelRoot modelRoot = ModelRoot.getInstance();
        DataStore sourceDataStore = subscription.getSourceDataStore();
        if (sourceDataStore != null) {
            PropertyMap properties = new PropertyMap();
            properties.put("dataStoreHandle", sourceDataStore.getDataStoreHandle());
            properties.put("name", subscription.getName());
            // A null handler routes the reply to ModelRoot, as the one-argument overload does.
            RequestHandler handler = requestHandler == null ? modelRoot : requestHandler;
            Request request = new Request("REQUEST_GET_TEMPORAL_HANDLING_TYPE", properties, subscription, handler);
            modelRoot.enqueueRequest(request);
        }
    }

    public void doSetSubscriptionTemporalTablesHandling(Subscription subscription, byte temporalTablesHandlingType) {
    	doSetSubscriptionTemporalTablesHandling(subscription, temporalTablesHandlingType, null);
    }

    public void doSetSubscriptionTemporalTablesHandling(Subscription subscription, byte temporalTablesHandlingType, RequestHandler requestHandler) {
        ModelRoot modelRoot = ModelRoot.getInstance();
        DataStore sourceDataStore = subscription.getSourceDataStore();
        if (sourceDataStore != null) {
            PropertyMap properties = new PropertyMap();
            properties.put("dataStoreHandle", sourceDataStore.getDataStoreHandle());
            properties.put("name", subscription.getName());
            // The byte is autoboxed to Byte in the property map.
            properties.put("temporalTablesHandleType", temporalTablesHandlingType);
            RequestHandler handler = requestHandler == null ? modelRoot : requestHandler;
            Request request = new Request("REQUEST_SET_TEMPORAL_HANDLING_TYPE", properties, subscription, handler);
            modelRoot.enqueueRequest(request);
        }
    }
    
    public void doSetClassicEventPublisherSendBeforeImageFlag(TableMapping tableMapping, boolean sendBeforeImage,
            RequestHandler requestHandler) {
        ModelRoot modelRoot = ModelRoot.getInstance();
        Subscription subscription = tableMapping.getSubscription();
        DataStore sourceDataStore = subscription.getSourceDataStore();
        // Only event publisher subscriptions are handled; any other returns before anything is
        // built or queued. The table mapping must belong to a subscription.
        if (!subscription.isEventPublisher()) {
            return;
        }
        if (sourceDataStore != null) {
            PropertyMap properties = new PropertyMap();
            properties.put("dataStoreHandle", sourceDataStore.getDataStoreHandle());
            properties.put("name", subscription.getName());
            properties.put("sourceDatabase", tableMapping.getSourceDatabase());
            properties.put("sourceUser", tableMapping.getSourceUserName());
            properties.put("sourceTableName", tableMapping.getSourceTableName());
            properties.put("sendBeforeImage", new Boolean(sendBeforeImage));
            // This flag is always true, marking the request as coming from a classic event
            // publisher subscription.
            properties.put("classicEventPublisherSubscription", Boolean.TRUE);
            
            RequestHandler handler = requestHandler == null ? modelRoot : requestHandler;
            Request request = new Request("REQUEST_SET_CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE_FLAG", properties, tableMapping, handler);
            modelRoot.enqueueRequest(request);
        }
    }

    /**
     * handleAddTables:
     *    called when DataStoreSide add tables complete is received.
     * 
     * @param modelObject
     * @param results
     */
    private void handleAddTables(ModelObject modelObject , PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();

        modelRoot.fireNotification(modelObject, "NOTIFY_TABLES_ADDED", results);

    }
    
    /**
     * handleAssignTable:
     *    called when TableMapping assign table complete is received.  The assignment type is stored in the table mapping.
     * 
     * @param modelObject
     * @param results
     */
    private void handleAssignTable(ModelObject modelObject , PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        TableMapping mapping = (TableMapping)modelObject;
        // The assignment type is stored only on success, but the notification fires either way
        // with the full results.
        if (results.isSuccess())
        {
            // save the assignment type in the mapping
            mapping.put("assignType", results.getString("assignType"));
        }

        // notify the UI
        modelRoot.fireNotification(modelObject, "NOTIFY_TABLE_ASSIGNED", results);
    }

    /**
     * handleAssignXmlMessage
     *    called when TableMapping assign xml message complete is received.  
     * 
     * @param modelObject
     * @param results
     */
    private void handleAssignXmlMessage(ModelObject modelObject , PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();

        modelRoot.fireNotification(modelObject, "NOTIFY_XML_MESSAGE_ASSIGNED", results);
    }


    /**
     * handleGetUserInfo
     *    called when Datastore get user info complete is received.  
     * 
     * @param modelObject
     * @param results
     */
    private void handleGetUserInfo(ModelObject modelObject , PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();

        modelRoot.fireNotification(modelObject, "NOTIFY_USER_INFO_LOADED", results);
    }

   /**
     * handleCatalogAddTables
     * 
     * @param modelObject
     * @param results
     */
    private void handleCatalogAddTables(ModelObject modelObject , PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();

        modelRoot.fireNotification(modelObject, "NOTIFY_CATALOG_ADD_TABLES", results);
    }

    /**
     * handleChangePassword:
     *    called when datastore change password is received.
     * @param modelObject
     * @param results
     */
    private void handleChangePassword(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();

        modelRoot.fireNotification(modelObject, "NOTIFY_PASSWORD_CHANGED", results);
    }

    /**
     * handleClearEventMessages
     * 
     * @param modelObject
     * @param results
     */
    private void handleClearEventMessages(ModelObject modelObject , PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();

        modelRoot.fireNotification(modelObject, "NOTIFY_CLEAR_EVENT_MESSAGES_EA_COMPLETE", results);
    }
    
    /**
     * handleClearEvents
     *    called when Subscription Clear Events complete is received.  
     * 
     * @param modelObject
     * @param results
     */
    private void handleClearEvents(ModelObject modelObject , PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();

        modelRoot.fireNotification(modelObject, "NOTIFY_CLEAR_EVENT_MESSAGES_COMPLETE", results);
    }

    /**
     * handleGenerateStaticSQL
     *     called after SQL statements have been generated.
     * @param modelObject
     * @param results
     */
    private void handleGenerateStaticSQL(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        
        modelRoot.fireNotification(modelObject, "NOTIFY_STATIC_SQL_GENERATED", results);
    }

    /**
     * handleVerifyStaticSQL
     *     called after SQL verification is complete.
     * @param modelObject
     * @param results
     */
    private void handleVerifyStaticSQL(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        
        modelRoot.fireNotification(modelObject, "NOTIFY_STATIC_SQL_VERIFIED", results);
    }

     /**
      * handleConnectToDataStore:
      *     called when DataStoreSide Connect Complete notification is received.
      * @param modelObject
      * @param results
      */
    private void handleConnectToDataStore(ModelObject modelObject, PropertyMap results)
    {
        // Handles the reply to a datastore connect, both first connects and timed reconnect
        // attempts. Success and failure each split on whether a retry was under way.
        ModelRoot modelRoot = ModelRoot.getInstance();
        DataStore dataStore = (DataStore)modelObject;
        
        if (results.isSuccess())
        {
        	// successful connection
            dataStore.setConnected(true);
            if (dataStore.isRetryingConnection()) {
            	// The attempt count is read before the retry and connecting flags are cleared. The
            	// success report then shows how many retries it took.
            	int connectionRetryCount = dataStore.getRetryConnectionCount();
                dataStore.setRetryConnection(false);
                dataStore.setConnecting(false);   
                ModelRoot.getInstance().checkRetryConnectionTimer();
                // notify the UI for retry connection
                modelRoot.fireNotification(dataStore, "NOTIFY_DATASTORE_RECONNECT_COMPLETED", results);
                IUIReporter reporter = DmUtilities.getUIReporter();
                if (reporter != null) {
                	reporter.handleDatastoreConnectionRetrySuccess(dataStore.getName(), connectionRetryCount);
                }
            	
            } else {
            	// Capabilities and the multi-user configuration are copied into the datastore's
            	// own properties. This happens before the features and JCF handling run, so both
            	// can read them there.
            	String capabilities = results.getString("dataStoreISCapabilities");            	
            	PropertyMap properties = dataStore.getProperties();
            	properties.put("dataStoreISCapabilities", capabilities);
            	properties.put("dataStoreMultiUserConfig", results.getByte("dataStoreMultiUserConfig"));
            	
                handleDataStoreFeatures(modelObject, results);
                
                // A classic datastore with homogeneous replication enabled is refused after the
                // handshake succeeded. It is marked failed (state -1) and results is rewritten to
                // RESULT_FAILED, so listeners get the usual connected notification but see a
                // failure. The datastore is then disconnected, and the return skips the JCF
                // handling and any save of connection parameters.
                if (dataStore.isClassic()) {
                    boolean isClassicHomoReplication = dataStore.isClassicHomogeneousReplication();
                    if(isClassicHomoReplication) {
                        // Do not process any further if Classic Homogeneous Replication is enabled on this DS
                        dataStore.setConnected(false);
                        dataStore.setState(ModelObject.ERROR);
                        String[] info = new String[] {Messages.DATASTORE_CONNECT_ERROR_CLASSIC_HOMOGENEOUS_REPL};
                        dataStore.getProperties().put("connectionError", ModelUtilities.getErrorMessagesToString(info));
                        
                        results.put("RESULT_STATUS", RESULT_FAILED);
                        results.put("RESULT_INFO", info);
                        modelRoot.fireNotification(dataStore, "NOTIFY_DATASTORE_CONNECTED", results);
                        
                        // Disconnect the DS
                        doDisconnectFromDataStore(dataStore);
                        return;
                    }
                }
                
                handleDataStoreJCF(modelObject, results);
                
                modelRoot.fireNotification(dataStore, "NOTIFY_DATASTORE_CONNECTED", results);
                
                // handle successful explicit datastore save
                int saveInfo = results.getInt("dataStoreSaveInfo");
                boolean saveConnectionParameters = (saveInfo == 1) ? true : false;
                if (saveConnectionParameters) {
                	ModelList serverList = ModelRoot.getInstance().getAccessServerList();
                    if (serverList != null && !serverList.isEmpty()) {
                        AccessServer accessServer = (AccessServer)serverList.get(0);
                    	
                    	// The admin user's and admin datastore's control lists are emptied and
                    	// reset to state 0, not reloaded here. The next view of either list then
                    	// requests fresh records that include the saved connection.
                    	if (accessServer.isUserAccessManager()) {
	                    	AccessUser accessUser = accessServer.getAdminUser(accessServer.getUsername());
	                        if (accessUser != null) {
	                            // reset connection list so that it will be refreshed
	                            ModelObjectList controlList = accessUser.getControlList();
	                            controlList.clear();
	                            controlList.setState(ModelObject.UNINITIALIZED);
	                            modelRoot.fireNotification(accessUser, "NOTIFY_ACCESS_CONNECTION_CHANGED", results);
	                        }
	                        AccessDataStore accessDatastore = accessServer.getAdminDatastore(dataStore.getName());
	                        if (accessDatastore != null) {
	                            // reset connection list so that it will be refreshed
	                            ModelObjectList controlList = accessDatastore.getControlList();
	                            controlList.clear();
	                            controlList.setState(ModelObject.UNINITIALIZED);
	                            modelRoot.fireNotification(accessDatastore, "NOTIFY_ACCESS_CONNECTION_CHANGED", results);
	                        }
                		}
                	}              
                }
            }      
        }
        else
        {
            // connect failed
            String notificationType = "NOTIFY_DATASTORE_CONNECTED";
            if (dataStore.isRetryingConnection()) {
            	
            	// A failed attempt is retried while the reconnect count preference is greater than
            	// the attempts made so far. Each retry bumps the count and schedules a
            	// DatastoreConnectionRetryTask on the shared retry timer. With a preference of 3,
            	// failures at counts 0, 1 and 2 schedule retries, and the failure at count 3 gives
            	// up.
            	int preferenceCount = ModelRoot.getPreferencesProvider().getReconnectCountPreference();
            	int dataStoreCount = dataStore.getRetryConnectionCount();
            	if (preferenceCount > dataStoreCount) {
	            	dataStore.setConnecting(false);
	            	dataStoreCount++;
	                dataStore.setRetryConnectionCount(dataStoreCount);
	                DatastoreConnectionRetryTask retryConnectionTask = new DatastoreConnectionRetryTask(dataStore);
	                Timer timer = ModelRoot.getInstance().getRetryConnectionTimer();
	                int delay = ModelRoot.getPreferencesProvider().getReconnectIntervalPreference();
	                // The reconnect interval preference is in seconds and Timer.schedule takes
	                // milliseconds, so 30 becomes 30000.
	                timer.schedule(retryConnectionTask, (delay * 1000));
            	} else {
            		// Giving up clears the retry flag before cleanup and the timer check. It then
            		// reports the loss twice: as a disconnect notification and as a dialog showing
            		// the configured attempt count.
            		dataStore.setRetryConnection(false);
                    cleanupDataStore(dataStore, true);
                    ModelRoot.getInstance().checkRetryConnectionTimer();
	                // notify the UI
	                modelRoot.fireNotification(dataStore, "NOTIFY_DATASTORE_DISCONNECTED", results);
	                // bring up dialog so that user knows reconnect failed
	                PropertyMap params = new PropertyMap();
	                params.put("datastore", dataStore);
	                int count = ModelRoot.getPreferencesProvider().getReconnectCountPreference();
	                params.put("count", count);
	                String[] info = (String[])results.get("RESULT_INFO");
	                params.put(" message", ModelUtilities.getErrorMessagesToString(info));
	                DmUtilities.getUIReporter().openDialog("RetryConnectionFailedDialog", Messages.AGENT_CONNECTION_LOST_TITLE, params);
            	}
            } else {
            	// not retry connection - mark datastore failed and notify
            	dataStore.setConnected(false);
            	dataStore.setState(ModelObject.ERROR);
            	String[] info = (String[])results.get("RESULT_INFO");
            	dataStore.getProperties().put("connectionError", ModelUtilities.getErrorMessagesToString(info));
           

	            // notify the UI
	            modelRoot.fireNotification(dataStore, notificationType, results);
            }

        }
    }

    /**
     * handleCreateTable:
     *    called when create table from selected source table(s) complete is received.
     *    
     */
    private void handleCreateTable(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        modelRoot.fireNotification(modelObject, "NOTIFY_TABLE_CREATED", results);
    }
    
    /**
     * handleCreateTableFromSQLStatement:
     *    called when create table from edited SQL statement complete is received.
     *    
     */
    private void handleCreateTableFromSQLStatement(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        modelRoot.fireNotification(modelObject, "NOTIFY_TABLE_FROM_SQL_STATEMENT_CREATED", results);
    }
    
    /**
     * handleCreateTableSQLStatement:
     *    called when create sql statement for selected table(s) complete is received.
     */
    private void handleCreateTableSQLStatement(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        TableMapping mapping = (TableMapping)modelObject;
        // The generated statement is kept on the mapping only on success; listeners are notified
        // in both cases.
        if (results.isSuccess())
        {
            mapping.put("assignmentCreateTableSqlStatement", results.getString("assignmentCreateTableSqlStatement"));
        }
        modelRoot.fireNotification(mapping, "NOTIFY_SQL_STATEMENT_CREATED", results);
    }

    private void handleCreateStoredProcedureTables(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        TableMapping tableMap = (TableMapping) modelObject;
        modelRoot.fireNotification(tableMap, "NOTIFY_STORED_PROCEDURE_TABLE_IMAGES_CREATED", results);
    }
    private void handleDataStoreFeatures(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        DataStore dataStore = (DataStore) modelObject;
        DataStoreFeatureSet featureSet = dataStore.getFeatureSet();
        if (results.isSuccess())
        {
            HashMap map = (HashMap) results.get("dataStoreFeatureList");
            if (map != null)
            {
                String shortName = null;
                for (Iterator it = map.keySet().iterator(); it.hasNext();)
                {
                    String key = (String) it.next();
                    Object value = map.get(key);
                    if (key.equalsIgnoreCase("dataStoreProductShortName"))
                        shortName = (String) value;
                    featureSet.addFeature(new DataStoreFeature(key, value));
                }
                // This is checked only after the whole feature list is read, since the short name
                // can arrive under any key case. If that key appears more than once, the last
                // value iterated wins.
                if (dataStore.getDatabaseId() == 1
                    || (shortName != null &&  shortName.equalsIgnoreCase("MS SQL"))
                    || (shortName != null &&  shortName.equalsIgnoreCase("Microsoft SQL Server")))
                    featureSet.addFeature(new DataStoreFeature(
                        "createTableIndexNameNotRequired", "1"));
            }
            // A successful reply with no feature list still marks the feature set and datastore as
            // loaded, state 2.
            featureSet.setState(ModelObject.READY);
            dataStore.setState(ModelObject.READY);
            int monitoringLevel = featureSet.getFeatureIntValue("monitoringLevel");
            if (monitoringLevel == 1)
                doGetStatDefinitions(dataStore);
            int dataStageFeature = featureSet
                    .getFeatureIntValue("dataStoreDatastageFlatfileSupported");
            // Datastage assignment tables and agent subscriptions are mutually exclusive here;
            // only one of the two requests is sent.
            if (dataStageFeature >= 1)
                doGetDataStageAssignmentTables(dataStore);
            else
            {
                //check for agent subscription on get datastore features
                PropertyMap requestProperties = new PropertyMap();
                requestProperties.put("dataStoreHandle", dataStore.getDataStoreHandle());
                requestProperties.put("dataStoreDbName", dataStore.getDatabaseName());
                requestProperties.put("dataStoreMultiUserConfig", dataStore.getByte("dataStoreMultiUserConfig"));
                Request request = new Request("HANDLE_GET_AGENT_SUBSCRIPTIONS", requestProperties, dataStore, modelRoot);
                modelRoot.enqueueRequest(request);
            }
            // Update the datastore product name
            ModelRoot.getModelBuilderUIHelper().updateDataStoreProductName(dataStore);
            // Update the access server's map of datastore names to product names
            HashMap datastoreProdMap = ModelRoot.getInstance().getAccessServer().getDataStoresProductNamesMap();
            if (datastoreProdMap != null)
                datastoreProdMap.put(dataStore.getName(), DmUtilities.getDatabaseToString(dataStore));
        }
        else
        {
            // On failure the datastore is marked disconnected with state -1 and the error text is
            // kept under connectionError. The subscriptions-loaded notification fires only on this
            // path, carrying the failed results.
            featureSet.setState(ModelObject.ERROR);
            dataStore.setConnected(false);
            dataStore.setConnecting(false);
            dataStore.setState(ModelObject.ERROR);
            String[] info = (String[]) results.get("RESULT_INFO");
            dataStore.getProperties().put("connectionError", ModelUtilities.getErrorMessagesToString(info));
            modelRoot.fireNotification(dataStore, "NOTIFY_DATASTORE_SUBSCRIPTIONS_LOADED", results);
        }
    }
    private void handleDataStoreJCF(ModelObject modelObject, PropertyMap results)
    {
        DataStore dataStore = (DataStore) modelObject;
        ModelObjectList jcfModelList = dataStore.getJCFList();
        // The list is emptied and set to loading before the reply is checked. A successful reply
        // with no list leaves it at state 1, not 2.
        jcfModelList.clear();
        jcfModelList.setState(ModelObject.RETRIEVING);
        if (results.isSuccess())
        {
            PropertyMap[] map = (PropertyMap[]) results.get("dataStoreJCFList");
            if (map != null)
            {
                for (int i = 0; i < map.length; i++)
                {
                    PropertyMap jcfProperties = map[i];
                    jcfModelList.addItem(new JournalControlField(dataStore, jcfProperties));
                }
                jcfModelList.setState(ModelObject.READY);
            }
        }
        else
            jcfModelList.setState(ModelObject.ERROR);
    }
    private void handleDataStoreSubscriptionsLoaded(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        String dataStoreHandle = results.getString("dataStoreHandle");
        // The model object passed in is ignored; the datastore is found by the handle in the
        // reply.
        DataStore dataStore = (DataStore) modelRoot.getDataStoreList().find("dataStoreHandle", dataStoreHandle);
        modelRoot.fireNotification(dataStore, "NOTIFY_DATASTORE_SUBSCRIPTIONS_LOADED", results);
    }
    private void handleDeassignAssignTable(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        modelRoot.fireNotification(modelObject, "NOTIFY_MAPPING_DEASSIGN_ASSIGNED", results);
    }
    private void handleDeassignTable(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        modelRoot.fireNotification(modelObject, "NOTIFY_TABLE_DEASSIGNED", results);
    }
    private void handleDeassignXmlMessage(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        modelRoot.fireNotification(modelObject, "NOTIFY_XML_MESSAGE_DEASSIGNED", results);
    }
    /**
     * Capture model update for when delete access user on access server
     * returns. The deleted access user is to be removed from access server
     * user list. The purpose of this model update is not to update existing
     * DM user model object but rather to update other listeners that a
     * access server user was deleted.
     * 
     * @param modelObject 
     *            An access user object.
     * @param results 
     *            Property map indicates the cause of the notification
     */
    public void handleDeleteAccessUser(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        AccessUser user = (AccessUser) modelObject;
        // The user is removed only on success, and only from the first access server in the list.
        // The notification fires in every case.
        if (results.isSuccess())
        {
            ModelList accessServerList = modelRoot.getAccessServerList();
            if (accessServerList != null)
            {
                if (!accessServerList.isEmpty())
                {
                    AccessServer accessServer = (AccessServer) accessServerList.get(0);
                    //remove user from access server admin users list
                    accessServer.getAdminUsersList().removeItem(user);
                }
            }
        }

        //fire delete access user notification
        modelRoot.fireNotification(user, "NOTIFY_ACCESS_USER_DELETED", results);
    }
    /**
     * Capture model update for when delete subscription on access server
     * returns. On success the subscription is removed from the model, then
     * listeners are notified.
     * 
     * @param modelObject
     *            The deleted subscription.
     * @param results
     *            Property map indicates the cause of the notification
     */
    public void handleDeleteSubscription(ModelObject modelObject, PropertyMap results)
        {
        // update model
        Subscription subscription = (Subscription) modelObject;
        if (results.isSuccess())
        {
            // Names, host, port and source id are read before the model removal below, which
            // clears the subscription model.
            DataStore sourceDataStore = subscription.getSourceDataStore();
            DataStore targetDataStore = subscription.getTargetDataStore();
            String tgtHost = subscription.getLocation();
            String tgtPort = subscription.getTargetPort();
            String sourceDataStoreName = null;
            if (sourceDataStore != null)
                sourceDataStoreName = sourceDataStore.getName();
            String targetDataStoreName = null;
            if (targetDataStore != null)
                targetDataStoreName = targetDataStore.getName();
            String sourceId = subscription.getSourceId();
            // A subscription that has no source id yet, null or empty, is looked up by its pending
            // source id instead.
            if ( sourceId == null || sourceId.length() <= 0 )
                   sourceId = subscription.getPendingSourceId();
            //Delete the subscription's data in pointbase
            ModelRoot.getModelBuilderUIHelper().deleteSubscriptionFromPointBase(sourceDataStoreName, 
            		targetDataStoreName, tgtHost, tgtPort, sourceId );
            // The PointBase row is deleted first, then the model entries, then the cached event
            // log and upgrade-table rows.
            handleDeleteSubscription(subscription);
            //Delete the cached event log entries from the pointbase table
            ModelRoot.getModelBuilderUIHelper().clearEventLogTableForSubscription( subscription, sourceId );
            //Delete the subscription from the upgrade table in pointbase
            ModelRoot.getModelBuilderUIHelper().removeSubscriptionFromUpgradeTable(subscription,
            		sourceDataStoreName, targetDataStoreName);
        } //end if reply is a success
            // Listeners are told on failure too, and they get the failed results.
            handleSubscriptionDeleted(subscription, results);
    }
    /**
     * Handle delete of a selected IS subscription.
     * 
     * @param subscription
     */
    private void handleDeleteSubscription(Subscription subscription)
    {
        ModelRoot.getInstance().getSubscriptionList().remove(subscription);
        //Remove the deleted subscription from the project subscription list
        subscription.getProject().getSubscriptions().remove(subscription);
        //Go through the model and remove all the table mapping items from the subscription also
        ArrayList deletedMappings = subscription.getTableMappingList().getItems();
        // The subscription's mappings are also held in the global table mapping list, so they are
        // taken out of it before clearModel runs.
        ModelList cachedTableMappings = ModelRoot.getInstance().getTableMappingList();
        int size = deletedMappings.size();
        for ( int i=0; i<size; ++i )
        {
         cachedTableMappings.remove(deletedMappings.get(i));
        }
        subscription.clearModel();
    }
    public void handleSubscriptionDeleted(Subscription subscription,PropertyMap results)
    {
        ModelRoot.getInstance().fireNotification(subscription, "NOTIFY_SUBSCRIPTION_DELETED", results);
    }

    private void handleDeleteTable(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        modelRoot.fireNotification(modelObject, "NOTIFY_TABLE_DELETED", results);
    }
    private void handleDescribe(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        modelRoot.fireNotification(modelObject, "NOTIFY_DESCRIBE_COMPLETED", results);
    }
    private void handleDisconnectFromAccessServer(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        AccessServer accessServer = (AccessServer) modelObject;
        if (results.isSuccess())
        {
            accessServer.setConnected(false);
            accessServer.setState(ModelObject.UNINITIALIZED);
        }
        // The timer cancel, the server removal and the broker shutdown run even if the disconnect
        // failed. Only the connected flag and the state depend on success.
        modelRoot.cancelRetryConnectionTimer();//cancel any pending retry connect to access server task
        modelRoot.removeAccessServer(accessServer);
        modelRoot.getMessageBroker().shutdownAccessServer();
        String notificationType = "NOTIFY_ACCESS_SERVER_DISCONNECTED";
        if (results.getBoolean("NOTIFY_CLIENT_SHUTTING_DOWN"))
            notificationType = "NOTIFY_ACCESS_SERVER_DISCONNECTED_ON_CLIENT_SHUTDOWN";
        modelRoot.fireNotification(accessServer, notificationType, results);
    }

    /**
     * Remove subscriptions that have the selected datastore as either the 
     * source or target. Remove all the table mapping items from these 
     * subscriptions as well.
     * 
     * @param dataStore
     *            The datastore that we are disconnecting.
     */
    private void cleanupSubscriptionList(DataStore dataStore)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        ModelList subscriptions = modelRoot.getSubscriptionList();
        ModelList projectList = modelRoot.getProjectList();
        ArrayList subscriptionsToRemove = new ArrayList();
        ArrayList subscriptionTableMappingsToRemove = new ArrayList();
        Subscription subscription = null;
        for (int i = 0; i < subscriptions.size(); i++)
        {
            subscription = (Subscription) subscriptions.get(i);
            DataStore targetDataStore = subscription.getTargetDataStore();
            DataStore sourceDataStore = subscription.getSourceDataStore();
            // Subscription lock users should be removed if either the 
            // source or the target is being disconnected.
            if (sourceDataStore == null || !sourceDataStore.isConnected())
            {
                // Lock users and status are reset for every subscription whose side is
                // disconnected, not only for those on the datastore being cleaned up.
                subscription.put("subscriptionLockUserSource", null);
                subscription.put("isStatus", -1);
                subscription.put("isState", -1);
            }
            if (targetDataStore == null || !targetDataStore.isConnected())
                subscription.put("subscriptionLockUserTarget", null);
            // The disconnecting datastore already reads as disconnected here, because
            // cleanupDataStore clears its connected flag first. A subscription with this datastore
            // on both sides is removed outright. With one side here and the other still connected,
            // the subscription stays and only its mappings are reset. If the other side is null or
            // disconnected, the subscription is removed. Subscriptions on neither side only get
            // the lock and status resets above.
            if (dataStore == targetDataStore && dataStore == sourceDataStore)
                subscriptionsToRemove.add(subscription);
            else if (dataStore == targetDataStore)
            {
                if (sourceDataStore != null && sourceDataStore.isConnected())
                    subscriptionTableMappingsToRemove.add(subscription);
                else
                    subscriptionsToRemove.add(subscription);
            } else if (dataStore == sourceDataStore)
            {
                if (targetDataStore != null && targetDataStore.isConnected())
                    subscriptionTableMappingsToRemove.add(subscription);
                else
                    subscriptionsToRemove.add(subscription);
            }
        }
        // Removal waits until the scan is done, so the index-based loop above never sees the list
        // shrink under it.
        for (int i = 0; i < subscriptionsToRemove.size(); i++)
        {
           subscription = (Subscription) subscriptionsToRemove.get(i);
            ArrayList tableMappings = subscription.getTableMappingList().getItems();
            ModelList tableMappingsInModel = modelRoot.getTableMappingList();
            for (int j = 0; j < tableMappings.size(); j++)
                tableMappingsInModel.remove(tableMappings.get(j));
            if (projectList != null)
            {
                for (int k = 0; k < projectList.size(); k++)
                {
                    Project project = (Project)projectList.get(k);
                    project.removeSubscription(subscription);
                }
            }
            subscriptions.remove(subscription);
        }
        for (int i = 0; i < subscriptionTableMappingsToRemove.size(); i++)
        {
            // These subscriptions were never put in subscriptionsToRemove, so they are still in
            // the list and indexOf finds them.
            int index = subscriptions.indexOf(subscriptionTableMappingsToRemove.get(i));
            subscription = (Subscription) subscriptions.get(index);
            subscription.getTableMappingList().setState(ModelObject.UNINITIALIZED);
            subscription.getRuleSetList().setState(ModelObject.UNINITIALIZED);
            subscription.clearModel();
        }
    }
    /**
     * This removes databases, then users, then tables, children before parents, and empties each
     * child list after its pass. Tables are not descended into columns.
     */
    public static void removeDbCatalogItemFromModel(Object catalogItem)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        if (catalogItem instanceof CatalogDatabase)
        {
            CatalogDatabase database = (CatalogDatabase) catalogItem;
            ArrayList userItems = database.getItems();
            if (userItems != null)
            {
                for (int i = 0; i < userItems.size(); i++)
                    removeDbCatalogItemFromModel(userItems.get(i));
                userItems.clear();
            }
            modelRoot.getDatabaseList().remove(catalogItem);
        }

        else if (catalogItem instanceof CatalogUser) 
        {
            CatalogUser user = (CatalogUser) catalogItem;
            ArrayList tableItems = user.getItems();
            if (tableItems != null)
            {
                for (int i = 0; i < tableItems.size(); i++)
                    removeDbCatalogItemFromModel(tableItems.get(i));
                tableItems.clear();
            }
            modelRoot.getDatabaseUserList().remove(catalogItem);
        } 
        else if (catalogItem instanceof CatalogTable)
        {
            modelRoot.getDatabaseTableList().remove(catalogItem);            
        }
    }
    /**
     * Unlike the database catalog version, this one also descends from tables into columns before
     * removing each parent.
     */
    private void removeCatalogItemFromModel(Object catalogItem)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        if (catalogItem instanceof CatalogDatabase)
        {
            CatalogDatabase database = (CatalogDatabase) catalogItem;
            ArrayList userItems = database.getItems();
            if (userItems != null)
            {
                for (int i = 0; i < userItems.size(); i++)
                    removeCatalogItemFromModel(userItems.get(i));
                userItems.clear();
            }
            modelRoot.getCatalogDatabaseList().remove(catalogItem);
        }
        else if (catalogItem instanceof CatalogUser)
        {
            CatalogUser user = (CatalogUser) catalogItem;
            ArrayList tableItems = user.getItems();
            if (tableItems != null)
            {
                for (int i = 0; i < tableItems.size(); i++)
                    removeCatalogItemFromModel(tableItems.get(i));
                tableItems.clear();
            }
            modelRoot.getCatalogUserList().remove(catalogItem);
        }
        else if (catalogItem instanceof CatalogTable)
        {
            CatalogTable table = (CatalogTable) catalogItem;
            ArrayList tableItems = table.getColumns();
            if (tableItems != null)
            {
                for (int i = 0; i < tableItems.size(); i++)
                    removeCatalogItemFromModel(tableItems.get(i));
                tableItems.clear();
            }
            modelRoot.getCatalogTableList().remove(catalogItem);
        }
        else if (catalogItem instanceof CatalogColumn)
            modelRoot.getCatalogColumnList().remove(catalogItem);
    }
    
    private void cleanupCatalogLists(DataStore dataStore)
    {
        Catalog catalog = dataStore.getCatalog();
        ArrayList catalogItems = catalog.getItems();
        for (int i = 0; i < catalogItems.size(); i++)
            removeCatalogItemFromModel(catalogItems.get(i));
        catalogItems.clear();
        catalog.setState(ModelObject.UNINITIALIZED);
    }
    
    private void cleanupDatabaseLists(DataStore dataStore)
    {
        Catalog catalog = dataStore.getDbCatalog();
        ArrayList catalogItems = catalog.getItems();
        for (int i = 0; i < catalogItems.size(); i++)
            removeDbCatalogItemFromModel(catalogItems.get(i));
        catalogItems.clear();
        catalog.setState(ModelObject.UNINITIALIZED);

    }
    
    /**
     * Reset and clean out data store model. Remove catalog databases, users
     * and objects from model that are in this datastore.
     * 
     * @param dataStore
     * @param cleanEvents
     *            Flag indicating whether events should also be cleaned or not
     */
    private void cleanupDataStore(DataStore dataStore, boolean cleanEvents)
    {
        // Version properties are saved before the features and model are cleared, so they are kept
        // across the reset.
        dataStore.saveVersionProperties();
        dataStore.getProperties().remove("dataStoreISCapabilities");
        dataStore.getFeatureSet().getFeatures().clear();
        dataStore.getFeatureSet().setState(ModelObject.UNINITIALIZED);
        dataStore.setState(ModelObject.UNINITIALIZED);
        //clean out model and set state back to new
        dataStore.clearModel();
        dataStore.setDisconnecting(false);
        dataStore.setConnected(false);
        dataStore.setConnecting(false);
        // This runs after the connected flags are cleared, so the subscription cleanup treats this
        // datastore as disconnected.
        cleanupSubscriptionList(dataStore);
        cleanupCatalogLists(dataStore);
        cleanupDatabaseLists(dataStore);
        //get model builder UI helper to arrange for deleting events for this datastore
        if (cleanEvents)
            ModelRoot.getModelBuilderUIHelper().clearEventLogTableForDatastore(dataStore.getName());
    }


    public void handleDisconnectFromDataStore(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        DataStore dataStore = (DataStore) modelObject;
        //check to see if we were the result of a DM retry of a disconnected datastore
        if (dataStore.isRetryingConnection() && dataStore.isDisconnecting())
        {
            dataStore.setDisconnecting(false);
            //retry connection wasn't successful so set timer for the next one
            DatastoreConnectionRetryTask retryConnectionTask =
                new DatastoreConnectionRetryTask(dataStore);
            Timer timer = modelRoot.getRetryConnectionTimer();
            // The preference is in seconds and the timer wants milliseconds, so a preference of 30
            // gives a delay of 30000.
            int delay = ModelRoot.getPreferencesProvider().getReconnectIntervalPreference() * 1000;
            timer.schedule(retryConnectionTask, delay);
            modelRoot.fireStateChanged(dataStore);
       }
        else
            cleanupDataStore(dataStore, true);
        // No disconnect notification fires while a retry is still pending, so listeners only hear
        // about it once retrying stops.
        if (!dataStore.isRetryingConnection())
        {
            if (results.containsKey("REQUEST_DISCONNECT_FROM_ACCESS_SERVER"))
               modelRoot.fireNotification(dataStore, "NOTIFY_DATASTORE_DISCONNECTED_VIA_ACCESS_SERVER_DISCONNECT", results);
            else
               modelRoot.fireNotification(dataStore, "NOTIFY_DATASTORE_DISCONNECTED", results);
        }
    }
    private void handleEndReplication(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        Subscription subscription = (Subscription) modelObject;
        modelRoot.fireNotification(subscription, "NOTIFY_END_REPLICATION_REQUESTED", results);
    }
    private void handleGetAlarmCategories(ModelObject modelObject, PropertyMap results)
    {
        // This stays 0 when the reply failed, so a failed reply always fires the source
        // notification, even for a target request.
        byte isSource = 0;
        if (results.isSuccess())
        {
            Alarm alarm = null;
            if (modelObject instanceof Subscription)
            {
                Subscription subscription = (Subscription) modelObject;
                alarm = subscription.getAlarm();
            }
            else if (modelObject instanceof DataStore)
            {
                DataStore datastore = (DataStore) modelObject;
                alarm = datastore.getAlarm();
            }
            // The model object must be a Subscription or a DataStore, otherwise there is no alarm
            // to update. State 1 marks this side as loading.
            alarm.setState(ModelObject.RETRIEVING);
            PropertyMap[] zones = (PropertyMap[]) results.get("alarmZoneList");
            // A type of 0 means the reply is for the source side; any other value means target.
            // Only that side's items are cleared before they are refilled.
            isSource = ((Byte) results.get("dataStoreType")).byteValue();
            if (isSource == 0)
               alarm.cleanSourceItems();
            else
               alarm.cleanTargetItems();
            for (int i = 0; i < zones.length; i++)
            {                    
                PropertyMap propertyMap = zones[i];
                AlarmZone zone = new AlarmZone(alarm, propertyMap);
                if (isSource == 0)
                    alarm.addZoneItem(zone, true);
                else
                    alarm.addZoneItem(zone, false);
            }
            //process categories
            ArrayList categoryList = (ArrayList) results.get("alarmCategoriesList");
            for (int i = 0; i < categoryList.size(); i++)
            {
                PropertyMap properties = (PropertyMap) categoryList.get(i);
                // get zone name from the category property and find the zone
                // with this name so that we can add the category to the
                // zone.
                String zoneName = properties.getString("alarmZoneName");
                AlarmZone zone = null;                   
                // Each category must name a zone from this same reply and side, because the
                // category is attached to the zone found here.
                if (isSource == 0)
                  zone = alarm.findItem(zoneName, true);
                else
                  zone = alarm.findItem(zoneName, false);
                AlarmCategory category = new AlarmCategory(zone, properties);
                zone.addCategoryItem(category);
                boolean isDefault = properties.getBoolean("alertIsDefault");
                category.setDefault(isDefault);
                PropertyMap[] alertList = (PropertyMap[]) properties.get("alerts");
                for (int j = 0; j < alertList.length; j++)
                {
                    PropertyMap alertProps = alertList[j];
                    Alert alert = new Alert(category, alertProps);
                    category.addAlert(alert);
                }
                category.setState(ModelObject.READY);
            }
            // The alarm counts as fully loaded only once both the source and the target replies
            // have filled their zones.
            if (alarm.hasSourceZones() && alarm.hasTargetZones())
                alarm.setState(ModelObject.READY);
        }
        if (isSource == 0)
           ModelRoot.getInstance().fireNotification(modelObject, 
              "NOTIFY_SOURCE_ALERTS_ALARM_LOADED", results);
        else
           ModelRoot.getInstance().fireNotification(modelObject, 
              "NOTIFY_TARGET_ALERTS_ALARM_LOADED", results);
    }
    private void handleGetAlarmFilterEvents(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        DataStore dataStore = (DataStore) modelObject;
        if (results.isSuccess())
        {
        	Alarm alarm = dataStore.getAlarm();
            alarm.put("alarmSourceFilterOption", results.get("alarmSourceFilterOption"));
            alarm.put("alarmSourceFilterErrorIds", results.get("alarmSourceFilterErrorIds"));
            alarm.put("alarmTargetFilterOption", results.get("alarmTargetFilterOption"));
            alarm.put("alarmTargetFilterErrorIds", results.get("alarmTargetFilterErrorIds"));
        }
        //get type 
        Object type = results.get("dataStoreType");
        // If the reply has no type, a generic notification fires; 0 selects the source
        // notification and any other value the target one.
        if (type == null)
           modelRoot.fireNotification(dataStore, "NOTIFY_FILTERED_ALARM_EVENTS_LOADED", results);
        else
        {
           if (((Byte)type).byteValue() == 0)
              modelRoot.fireNotification(dataStore, "NOTIFY_SOURCE_FILTERED_ALARM_EVENTS_LOADED", results);
              
           else
              modelRoot.fireNotification(dataStore, "NOTIFY_TARGET_FILTERED_ALARM_EVENTS_LOADED", results);
        }
    }

    private void handleGetCatalogDatabases(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        Catalog catalog = (Catalog) modelObject;
        if (results.isSuccess())
        {
            // The old catalog is disposed only on success, so a failed reply leaves the previous
            // contents in place. Each new database is added both to the catalog and to the global
            // list.
            catalog.dispose();
            PropertyMap[] databases = (PropertyMap[]) results.get("catalogDatabaseList");
            if (databases != null)
            {
                for (int i = 0; i < databases.length; i++)
                {
                    CatalogDatabase database = new CatalogDatabase(catalog, databases[i]);
                    catalog.addCatalogItem(database);
                    modelRoot.getCatalogDatabaseList().add(database);
                }
            }
            catalog.setState(ModelObject.READY);
        }
        // Fires whether or not the reply succeeded.
        modelRoot.fireNotification(catalog, "NOTIFY_GET_CATALOG_DATABASES", results);
    }

	/**
	 * Handlers here only change the model on a successful result, but they always fire their
	 * notification.
	 */
	private void handleGetCatalogTableColumns(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		CatalogTable table = (CatalogTable) modelObject;

		if (results.isSuccess()) {
			// Old columns are disposed before the list is cleared and rebuilt from the reply. Each
			// new column is also added to the global column list.
			ArrayList catalogColumns = table.getColumns();

			// remove old columns
			for (int i = 0; i < catalogColumns.size(); i++) {
				CatalogColumn column = (CatalogColumn) catalogColumns.get(i);
				column.dispose();
			}

			table.getColumns().clear();

			PropertyMap[] columns = (PropertyMap[]) results.get("catalogTableColumnList");

			for (int i = 0; i < columns.length; i++) {
				CatalogColumn column = new CatalogColumn(table, columns[i]);
				column.setState(ModelObject.READY);
				table.addColumn(column);
				modelRoot.getCatalogColumnList().add(column);
			}

			table.setState(ModelObject.READY);
		}

		modelRoot.fireNotification(table, "NOTIFY_CATALOG_TABLE_COLUMNS_LOADED", results);
	}

	private void handleGetCatalogTables(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		CatalogUser user = (CatalogUser) modelObject;

		if (results.isSuccess()) {
			// remove old tables
			ArrayList tableList = user.getItems();
			int cnt = tableList.size();
			for (int i = 0; i < cnt; i++) {
				CatalogTable table = (CatalogTable) tableList.get(i);
				table.dispose();
			}

			user.getItems().clear(); // remove the user's tables

			PropertyMap[] tables = (PropertyMap[]) results.get("catalogTableList");
			ModelList catalogTableList = modelRoot.getCatalogTableList();

			for (int i = 0; i < tables.length; i++) {
				CatalogTable table = new CatalogTable(user, tables[i]);
				// A name already listed for this user in the global table list is not added again.
				// If the reply repeats a name, the first entry wins.
				if (catalogTableList.find(user, "catalogTableName", table.getName()) == null) {
					user.addCatalogItem(table); // add table to its user
					catalogTableList.add(table);
				}
			}

			user.setState(ModelObject.READY);
		}

		modelRoot.fireNotification(user, "NOTIFY_GET_CATALOG_TABLES", results);
	}

	/**
	 * Users can hang off a CatalogDatabase or a Catalog. Any other parent type is ignored, and no
	 * notification is fired for it.
	 */
	private void handleGetCatalogUsers(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();

		if (modelObject instanceof CatalogDatabase) {
			CatalogDatabase database = (CatalogDatabase) modelObject;

			if (results.isSuccess()) {
				// remove old users
				ArrayList userList = database.getItems();
				int cnt = userList.size();
				for (int i = 0; i < cnt; i++) {
					CatalogUser user = (CatalogUser) userList.get(i);
					user.dispose();
				}

				database.getItems().clear();

				PropertyMap[] users = (PropertyMap[]) results.get("catalogUserList");

				for (int i = 0; i < users.length; i++) {
					CatalogUser user = new CatalogUser(database, users[i]);
					database.addCatalogItem(user); // add user to its database
					modelRoot.getCatalogUserList().add(user);
				}

				database.setState(ModelObject.READY);
			}

			modelRoot.fireNotification(database, "NOTIFY_GET_CATALOG_USERS", results);
		} else if (modelObject instanceof Catalog) {
			Catalog catalog = (Catalog) modelObject;

			if (results.isSuccess()) {
				// For a Catalog, the whole catalog is disposed rather than each user one by one.
				// The owning datastore is marked loaded along with it.
				catalog.dispose();

				PropertyMap[] users = (PropertyMap[]) results.get("catalogUserList");

				for (int i = 0; i < users.length; i++) {
					CatalogUser user = new CatalogUser(catalog, users[i]);
					catalog.addCatalogItem(user);
					modelRoot.getCatalogUserList().add(user);
				}

				catalog.getDataStore().setState(ModelObject.READY);
				catalog.setState(ModelObject.READY);
			}

			modelRoot.fireNotification(catalog, "NOTIFY_GET_CATALOG_USERS", results);
		}
	}

	private void handleGetDatastoreAccessParams(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();

		DataStore dataStore = (DataStore) modelObject;

		// Copies the seven access-parameter keys as they come from the reply, including any that
		// are absent.
		if (results.isSuccess()) {
			dataStore.put("dataStoreDbName", results.get("dataStoreDbName"));
			dataStore.put("dataStoreDbOwnerName", results.get("dataStoreDbOwnerName"));
			dataStore.put("dataStoreDbOwnerPassword", results.get("dataStoreDbOwnerPassword"));
			dataStore.put("dataStoreAlwaysPrompt", results.get("dataStoreAlwaysPrompt"));
			dataStore.put("dataStoreShowParams", results.get("dataStoreShowParams"));
			dataStore.put("dataStoreWriteProtectedParams", results.get("dataStoreWriteProtectedParams"));
			dataStore.put("dataStoreSavePassword", results.get("dataStoreSavePassword"));
		}

		modelRoot.fireNotification(dataStore, "NOTIFY_ACCESS_PARAMETERS_LOADED", results);
	}

	private void handleGetDatastoreEncodingList(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		DataStore dataStore = (DataStore) modelObject;

		if (results.isSuccess()) {
			String[] encodelist = (String[]) results.get("mbcsEncodingList");
			dataStore.put("mbcsEncodingList", encodelist);
		}

		modelRoot.fireNotification(dataStore, "NOTIFY_DATASTORE_ENCODING_LIST_LOADED", results);
	}

	/**
	 * Applies encodings to source columns matched by name. Reply entries with no matching column
	 * are ignored. A null reply list leaves the columns and their list state untouched.
	 */
	private void handleGetSourceColumnEncodings(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		TableMapping tableMapping = (TableMapping) modelObject;

		if (results.isSuccess()) {
			PropertyMap[] columns = (PropertyMap[]) results.get("mbcsSourceColumnEncodings");
			SourceColumn sourceColumn = null;

			if (columns != null) {
				ModelObjectList sourceColumns = tableMapping.getSourceColumnList();
				// The list is held at state 1 while its columns are updated and set to 2 when
				// done.
				sourceColumns.setState(ModelObject.RETRIEVING);
				ArrayList srcColList = sourceColumns.getItems();

				// This is a linear search per reply entry, so the cost grows with reply size times
				// column count.
				for (int i = 0; i < columns.length; i++) {
					int cnt = srcColList.size();
					sourceColumn = null;

					for (int j = 0; j < cnt; j++) {
						SourceColumn column = (SourceColumn) srcColList.get(j);
						if (columns[i].getString("sourceColumnName").equals(column.getName())) {
							sourceColumn = column;
							break;
						}
					}

					if (sourceColumn != null) {
						sourceColumn.put("mbcsEncodingType", columns[i].get("mbcsEncodingType"));
						sourceColumn.put("mbcsEncodingDatabase", columns[i].get("mbcsEncodingDatabase"));
						sourceColumn.put("mbcsEncodingOverried", columns[i].get("mbcsEncodingOverried"));
					}
				}

				sourceColumns.setState(ModelObject.READY);
			}
		}

		modelRoot.fireNotification(tableMapping, "NOTIFY_SOURCE_COLUMN_ENCODINGS_LOADED", results);
	}

	/**
	 * Same name-matched update as for source columns, keyed on targetColumnName.
	 */
	private void handleGetTargetColumnEncodings(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		TableMapping tableMapping = (TableMapping) modelObject;

		if (results.isSuccess()) {
			PropertyMap[] columns = (PropertyMap[]) results.get("mbcsTargetColumnEncodings");
			TargetColumn targetColumn = null;

			if (columns != null) {
				ModelObjectList targetColumns = tableMapping.getTargetColumnList();
				targetColumns.setState(ModelObject.RETRIEVING);

				ArrayList srcColList = targetColumns.getItems();
				for (int i = 0; i < columns.length; i++) {
					int cnt = srcColList.size();
					targetColumn = null;

					for (int j = 0; j < cnt; j++) {
						TargetColumn column = (TargetColumn) srcColList.get(j);
						if (columns[i].getString("targetColumnName").equals(column.getName())) {
							targetColumn = column;
							break;
						}
					}

					if (targetColumn != null) {
						targetColumn.put("mbcsEncodingType", columns[i].get("mbcsEncodingType"));
						targetColumn.put("mbcsEncodingDatabase", columns[i].get("mbcsEncodingDatabase"));
						targetColumn.put("mbcsEncodingOverried", columns[i].get("mbcsEncodingOverried"));
					}
				}

				targetColumns.setState(ModelObject.READY);
			}
		}

		modelRoot.fireNotification(tableMapping, "NOTIFY_TARGET_COLUMN_ENCODINGS_LOADED", results);
	}

	private void handleSetSourceColumnEncodings(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		TableMapping mapping = (TableMapping) modelObject;
		modelRoot.fireNotification(mapping, "NOTIFY_SOURCE_COLUMN_ENCODINGS_SET", results);
	}

	private void handleSetTargetColumnEncodings(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		TableMapping mapping = (TableMapping) modelObject;
		modelRoot.fireNotification(mapping, "NOTIFY_TARGET_COLUMN_ENCODINGS_SET", results);
	}

	/**
	 * The dataStoreListUpdate flag chooses between merging into the existing list and creating a
	 * new one. A missing list changes nothing but still marks the access server loaded.
	 */
	private void handleGetDataStores(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		AccessServer accessServer = (AccessServer) modelObject;

		if (results.isSuccess()) {
			ArrayList list = (ArrayList) results.get("dataStoreList");

			if (list != null) {
				if (results.getBoolean("dataStoreListUpdate")) {
					updateDataStoreList(accessServer, results);
				} else {
					createDataStoreList(accessServer, results);
				}
			}
			accessServer.setState(ModelObject.READY);
        }

		// Fired on failure as well, so listeners have to check the result status themselves.
		modelRoot.fireNotification(accessServer, "NOTIFY_DATASTORES_LOADED", results);
	}

	/**
	 * Merges the reply into the current datastores by host and port. Matched entries are refreshed
	 * in place, unmatched replies are added, and current entries with no reply are dropped.
	 */
	private void updateDataStoreList(AccessServer accessServer, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();

		ArrayList list = (ArrayList) results.get("dataStoreList");
		ModelList currentDataStoreList = modelRoot.getDataStoreList();
		// This copy tracks the datastores not yet matched. Whatever is left after the loop is
		// removed from both the access server and the model list.
		ArrayList copyCurrentDataStoreList = new ArrayList();
		copyCurrentDataStoreList.addAll(currentDataStoreList);

		int cnt = list.size();
		for (int i = 0; i < cnt; i++) {
			//Find the matching datastore from the current list
			PropertyMap datastoreProperties = (PropertyMap) list.get(i);
			String host = datastoreProperties.getString("dataStoreHostname");
			int port = datastoreProperties.getInt("dataStorePort");

			String[] properties = {"dataStoreHostname", "dataStorePort"};
			// The port is boxed so find() can compare it against the stored property value.
			Object[] values = {host, new Integer(port)};
			DataStore dataStore = (DataStore) currentDataStoreList.find(properties, values);
			if (dataStore == null) {
				//Datastore is not found on the existing list, add it.
				dataStore = new DataStore(accessServer, datastoreProperties);
				// A new datastore stays at state 1 while it is added and its properties are
				// resolved. It is then set to 0 so the auto-connect pass below picks it up.
				dataStore.setState(ModelObject.RETRIEVING);
				addDataStore(accessServer, dataStore, datastoreProperties);
				dataStore.setState(ModelObject.UNINITIALIZED);
			} else {
				//Datastore is already on the current list, now check to see if it is connected.
				if (dataStore.isConnected()) {
					//If datastore is already connected, only update its properties.
					dataStore.updateProperties(datastoreProperties);
				} else {
					//If datastore is not connected, just set the properties from new instance of DataStore
					dataStore.setProperties(datastoreProperties);
				}
				updateDataStoreProperties(dataStore, datastoreProperties);
				copyCurrentDataStoreList.remove(dataStore);
			}
		}

		//Now remove the missing datastores from the current list
		for (int i = 0; i < copyCurrentDataStoreList.size(); i++) {
			DataStore dataStore = (DataStore) copyCurrentDataStoreList.get(i);
			accessServer.getDataStores().remove(dataStore);
			currentDataStoreList.remove(dataStore);
		}

		//Do auto-connect only if the preference is set appropriately
		boolean autoConnect = ModelRoot.getPreferencesProvider().isAutoConnect();
		// Only datastores that are not connected, are at state 0 and have a compatible version are
		// connected. A datastore whose state was left elsewhere is skipped.
		if (autoConnect) {
			for (int i = 0; i < currentDataStoreList.size(); i++) {
				DataStore dataStore = (DataStore) currentDataStoreList.get(i);
				String message = MessageFormat.format(Messages.DATASTORE_CONNECTION_CONNECTING_PROGRESS, dataStore.getName());
				if (!dataStore.isConnected() && dataStore.getState() == ModelObject.UNINITIALIZED) {
					if (DmUtilities.isDataStoreVersionCompatible(dataStore)) {
						DmUtilities.getUIReporter().startDisplayProgress(message);
						connectToDataStore(dataStore);
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the list from scratch, one datastore per reply entry. With auto-connect on, each
	 * datastore gets a connecting notification before it is added. Its state is set to 0 only when
	 * auto-connect is off.
	 */
	private void createDataStoreList(AccessServer accessServer, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		ArrayList list = (ArrayList) results.get("dataStoreList");

		boolean autoConnect = ModelRoot.getPreferencesProvider().isAutoConnect();
		ArrayList autoConnectDataStores = new ArrayList();

		int cnt = list.size();
		for (int i = 0; i < cnt; i++) {
			PropertyMap map = (PropertyMap) list.get(i);
			DataStore dataStore = new DataStore(accessServer, map);			
			
			if(autoConnect){
				ModelRoot.getModelBuilderUIHelper().intializeSubscriptionLoadingJob();
				autoConnectDataStores.add(dataStore);
				PropertyMap connectingResults = new PropertyMap();
				connectingResults.put("RESULT_STATUS", RESULT_SUCCESS);
				modelRoot.fireNotification(dataStore, "NOTIFY_DATASTORE_CONNECTING", connectingResults);
				DmUtilities.getUIReporter().setAutoConnectForDSConnectionStatus(true);
			}
			dataStore.setState(ModelObject.RETRIEVING);
			addDataStore(accessServer, dataStore, map);
			// This notification carries the whole reply, not just this datastore's entry.
			modelRoot.fireNotification(dataStore, "NOTIFY_DATASTORE_INFO_LOADED", results);			
			
			if(autoConnect){
					if (DmUtilities.isDataStoreVersionCompatible(dataStore)) {
						connectToDataStore(dataStore);
						String message = MessageFormat.format(Messages.DATASTORE_CONNECTION_CONNECTING_PROGRESS, dataStore.getName());
						DmUtilities.getUIReporter().startDisplayProgress(message);
					}
			}else {
				dataStore.setState(ModelObject.UNINITIALIZED);
			}	
		}
	}

	public void retryConnectToDataStore(DataStore dataStore) {
		connectToDataStore(dataStore);
	}

	/**
	 * Builds a connect request for the access server's credentials; the datastore's own username,
	 * password and connection info go out as empty strings, and the request is queued rather than
	 * run here.
	 */
	private void connectToDataStore(DataStore dataStore) {
		PropertyMap properties = new PropertyMap();

		properties.put("dataStoreHandle", dataStore.getDataStoreHandle());

		AccessServer accessServer = dataStore.getAccessServer();
		properties.put("userName", accessServer.getUsername());
		properties.put("password", accessServer.getPassword());
		properties.put("accessServerHostname", accessServer.getHostName());
		properties.put("accessServerPort", new Integer(accessServer.getPort()));
		properties.put("dataStoreUsername", "");
		properties.put("dataStorePassword", "");
		properties.put("dataStoreConnectionInfo", "");
		properties.put("dataStoreSaveInfo", new Integer(0));

		// the feature array is sized by the newest supported capability
		String flag = new String("1");
        String zeroFlag = new String("0");
        GenericFeature[] features = null;
        int featureCount = 0;
        // Checks run from the newest capability down, so the first one supported sets the array
        // length. Every slot below that length is then filled, so none is left null. For example,
        // if only MySQL source is supported, the array has 16 slots: slots 0-10 are "1", slots
        // 11-14 are "0" and slot 15 is "1".
        if (TsFeatureSet.isMariaDbSourceSupported()) {
        	featureCount = 19;
            features = new GenericFeature[19];
        } else if (TsFeatureSet.isPostgreSQLTargetSupported()) {
            featureCount = 18;
            features = new GenericFeature[18];
        } else if (TsFeatureSet.isOracleXStreamSupported()) {
            featureCount = 17;
            features = new GenericFeature[17];
        } else if (TsFeatureSet.isMySQLSourceSupported()) {
            featureCount = 16;
            features = new GenericFeature[16];
        } else if (TsFeatureSet.isPostgreSQLSourceSupported()) {
            featureCount = 15;
            features = new GenericFeature[15];
        } else if (TsFeatureSet.isDb2zOSJavaSourceSupported()) {
            featureCount = 14;
            features = new GenericFeature[14];
        } else if (TsFeatureSet.isKafkaTargetSupported()) {
            featureCount = 13;
            features = new GenericFeature[13];
        } else if (TsFeatureSet.isKafkaSourceSupported()) {
            featureCount = 12;
            features = new GenericFeature[12];
        } else {
        	featureCount = 11;
        	features = new GenericFeature[11];
        }
        
        features[0] = new GenericFeature(11, 0, flag);
		features[1] = new GenericFeature(11, 1, flag);
		features[2] = new GenericFeature(11, 2, flag);
		features[3] = new GenericFeature(11, 3, flag);
		features[4] = new GenericFeature(11, 4, flag);
		features[5] = new GenericFeature(11, 5, flag);
		features[6] = new GenericFeature(11, 6, flag);
		features[7] = new GenericFeature(11, 7, flag);
		features[8] = new GenericFeature(11, 8, flag);
		features[9] = new GenericFeature(11, 9, flag);
		features[10] = new GenericFeature(11, 10, flag);
		// Slots past index 10 hold "1" when their capability is supported. Otherwise they hold
		// "0", but only if the array reaches that slot. A new capability needs a branch in the
		// sizing chain above and a slot here, both with the same index.
		if (TsFeatureSet.isKafkaSourceSupported()) {
			features[11] = new GenericFeature(11, 11, flag);
		} else if (featureCount >= 12) {
			  features[11] = new GenericFeature(11, 11, zeroFlag);
		}
		if (TsFeatureSet.isKafkaTargetSupported()) {
			features[12] = new GenericFeature(11, 12, flag);
		} else if (featureCount >= 13) {
			  features[12] = new GenericFeature(11, 12, zeroFlag);
		}
		if (TsFeatureSet.isDb2zOSJavaSourceSupported()) {
			features[13] = new GenericFeature(11, 13, flag);
		} else if (featureCount >= 14) {
			  features[13] = new GenericFeature(11, 13, zeroFlag);
		}
		// PostgreSQL source
		if (TsFeatureSet.isPostgreSQLSourceSupported()) {
			features[14] = new GenericFeature(11, 14, flag);
		} else if (featureCount >= 15) {
			features[14] = new GenericFeature(11, 14, zeroFlag);
		}
		// MySQL source
		if (TsFeatureSet.isMySQLSourceSupported()) {
			features[15] = new GenericFeature(11, 15, flag);
		} else if (featureCount >= 16) {
			features[15] = new GenericFeature(11, 15, zeroFlag);
		}
		// Oracle XStream
		if (TsFeatureSet.isOracleXStreamSupported()) {
			features[16] = new GenericFeature(11, 16, flag);
		} else if (featureCount >= 17) {
			features[16] = new GenericFeature(11, 16, zeroFlag);
		}
		// PostgreSQL target
		if (TsFeatureSet.isPostgreSQLTargetSupported()) {
			features[17] = new GenericFeature(11, 17, flag);
		} else if (featureCount >= 18) {
			features[17] = new GenericFeature(11, 17, zeroFlag);
		}
		// MariaDB source
		if (TsFeatureSet.isMariaDbSourceSupported()) {
			features[18] = new GenericFeature(11, 18, flag);
		} else if (featureCount >= 19) {
			features[18] = new GenericFeature(11, 18, zeroFlag);
		}
		properties.put("mcFeatures", features );
		ModelRoot modelRoot = ModelRoot.getInstance();
		Request request = new Request("REQUEST_CONNECT_TO_DATASTORE", properties, dataStore, modelRoot);
		modelRoot.enqueueRequest(request);
	}

	/**
	 * Pushes the datastore's alias list to the agent, then derives numeric platform and database
	 * ids from the stored names.
	 */
	private void updateDataStoreProperties(DataStore dataStore, PropertyMap map) {
		ArrayList aliasList = ModelRoot.getModelBuilderUIHelper().getAliasListFromPointBase(dataStore);
		dataStore.setAliasList(aliasList);
		ModelRoot modelRoot = ModelRoot.getInstance();
		// update agent with aliases
		PropertyMap properties = new PropertyMap();

		properties.put("dataStoreAliasList", aliasList);
		properties.put("dataStoreHandle", map.get("dataStoreHandle"));
		Request request = new Request("REQUEST_SET_DATASTORE_ALIASES", properties, dataStore, modelRoot);
		doSetAgentAliases(request);

		// store the platform type
		String platformName = dataStore.getString("dataStoreOsName");
		int platformId = DmUtilities.convertPlatformEngineNameToPlatformId(platformName);
		dataStore.put("dataStoreOsType", new Integer(platformId));
		dataStore.put("dataStoreOsName", platformName);

		// store the database type
		String databaseName = dataStore.getString("dataStoreDbTypeName");
		int databaseId = DmUtilities.convertDatabaseEngineNameToDatabaseId(databaseName);
		// Database id 10 on platform 1 is stored as 2.
		if (databaseId == 10 && platformId == 1) {
			databaseId = 2;
		}
		dataStore.put("dataStoreDbType", new Integer(databaseId));
		dataStore.put("dataStoreDbTypeName", databaseName);
		// store the database version
		dataStore.put("dataStoreVersion", dataStore.getString("dataStoreVersion"));
	}

	/**
	 * The datastore is registered with its access server and the global list before its properties
	 * and aliases are resolved.
	 */
	private void addDataStore(AccessServer accessServer, DataStore dataStore, PropertyMap map) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		ModelList dataStoreList = modelRoot.getDataStoreList();
		// add the data store for display
		accessServer.addDataStore(dataStore);									
		dataStoreList.add(dataStore);
		updateDataStoreProperties(dataStore, map);		
	}

	/**
	 * Disposing the catalog clears its databases, users and tables before the reply's databases
	 * are added. Both the catalog and its datastore are then marked loaded.
	 */
	private void handleGetDbCatalogDatabases(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		Catalog dbCatalog = (Catalog) modelObject;

		if (results.isSuccess()) {
			dbCatalog.dispose(); // remove old databases/users/tables

			PropertyMap[] databases = (PropertyMap[]) results.get("catalogDatabaseList");

			for (int i = 0; i < databases.length; i++) {
				CatalogDatabase database = new CatalogDatabase(dbCatalog, databases[i]);
				dbCatalog.addCatalogItem(database); // add database to dbCatalog
				modelRoot.getDatabaseList().add(database);
			}

			dbCatalog.setState(ModelObject.READY);
			dbCatalog.getDataStore().setState(ModelObject.READY);
		}

		modelRoot.fireNotification(dbCatalog, "NOTIFY_GET_DATABASES", results);
	}

	private void handleGetDbCatalogTables(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		CatalogUser user = (CatalogUser) modelObject;

		if (results.isSuccess()) {
			// remove old tables
			ArrayList tableList = user.getItems();
			int cnt = tableList.size();
			for (int i = 0; i < cnt; i++) {
				CatalogTable table = (CatalogTable) tableList.get(i);
				table.dispose();
			}
			user.getItems().clear(); // remove the user's tables

			PropertyMap[] tables = (PropertyMap[]) results.get("catalogTableList");
			ModelList databaseTableList = modelRoot.getDatabaseTableList();
			// Unlike handleGetCatalogTables, every table in the reply is added here, with no check
			// for duplicate names.
			databaseTableList.ensureCapacity(tables.length);
			for (int i = 0; i < tables.length; i++) {
				CatalogTable table = new CatalogTable(user, tables[i]);
				user.addCatalogItem(table); // add table to its user
				databaseTableList.add(table);
			}

			user.setState(ModelObject.READY);
		}

		modelRoot.fireNotification(user, "NOTIFY_GET_DATABASE_USER_TABLES", results);
	}

    /***************************************************************************
     * Module:          client.model.ModelBuilder
     *
     **************************************************************************/

   
   
   /***************************************************************************
    * CatalogUser.
    **************************************************************************/
   
   private void handleGetDbCatalogUsers(ModelObject modelObject, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      
      if (modelObject instanceof CatalogDatabase)
      {
         CatalogDatabase database = (CatalogDatabase)modelObject;
         
         if (results.isSuccess())
         {
            // Each old user is disposed before the list is emptied. New users are then added both
            // to the database and to the root's user list.
            ArrayList userList = database.getItems();
            int cnt = userList.size();
            
            for (int i = 0;i < cnt;i++)
            {
               CatalogUser user = (CatalogUser)userList.get(i);
               user.dispose();
            }
            
            database.getItems().clear();
            PropertyMap[] users = (PropertyMap[])results.get("catalogUserList");
            
            if (users != null)
            {
               for (int i = 0;i < users.length;i++)
               {
                  CatalogUser user = new CatalogUser(database,users[i]);
                  database.addCatalogItem(user);
                  modelRoot.getDatabaseUserList().add(user);
               }
            }
            
            // The database is set to state 2 on success, even when the reply carries no user list
            // and the database ends up empty.
            database.setState(ModelObject.READY);
         }
         
         // This is fired on failure too, with the same results. A model object that is neither a
         // CatalogDatabase nor a Catalog gets no notification.
         modelRoot.fireNotification(database,"NOTIFY_GET_DATABASE_USERS",results);
      }
      else
      if (modelObject instanceof Catalog)
      {
         Catalog dbCatalog = (Catalog)modelObject;
         
         if (results.isSuccess())
         {
            // Here the whole catalog is disposed before the new users are added at catalog level,
            // not just a list of users.
            dbCatalog.dispose();
            PropertyMap[] users = (PropertyMap[])results.get("catalogUserList");
            
            if (users != null)
            {
               for (int i = 0;i < users.length;i++)
               {
                  CatalogUser user = new CatalogUser(dbCatalog,users[i]);
                  dbCatalog.addCatalogItem(user);
                  modelRoot.getDatabaseUserList().add(user);
               }
            }
            
            // On success both the owning data store and the catalog are set to state 2.
            dbCatalog.getDataStore().setState(ModelObject.READY);
            dbCatalog.setState(ModelObject.READY);
         }
         
         modelRoot.fireNotification(dbCatalog,"NOTIFY_GET_DATABASE_USERS",results);
      }
   }
   
   /***************************************************************************
    * CatalogColumn.
    **************************************************************************/
   
   private void handleGetDbTableColumns(ModelObject modelObject, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      
      if (modelObject instanceof CatalogTable)
      {
         CatalogTable table = (CatalogTable)modelObject;
         
         if (results.isSuccess())
         {
            table.getColumns().clear();
            PropertyMap[] columns = (PropertyMap[])results.get("catalogTableColumnList");
            
            for (int i = 0;i < columns.length;i++)
            {
               CatalogColumn column = new CatalogColumn(table,columns[i]);
               // Each column is set to state 2 before it is added, and the table is set to 2 after
               // all of them.
               column.setState(ModelObject.READY);
               table.addColumn(column);
            }
            
            table.setState(ModelObject.READY);
         }
      }
      else
      if (modelObject instanceof DBTable)
      {
         DBTable table = (DBTable)modelObject;
         
         if (results.isSuccess())
         {
            table.getColumns().clear();
            PropertyMap[] columns = (PropertyMap[])results.get("catalogTableColumnList");
            
            for (int i = 0;i < columns.length;i++)
            {
               CatalogColumn column = new CatalogColumn(table,columns[i]);
               column.setState(ModelObject.READY);
               table.addColumn(column);
            }
            
            table.setState(ModelObject.READY);
         }
      }
      
      // Unlike the user handler, this notification fires for every model object type and on
      // failure as well.
      modelRoot.fireNotification(modelObject,"NOTIFY_DATABASE_TABLE_COLUMNS_LOADED",results);
   }
   
   
   /***************************************************************************
    * EventMessage.
    **************************************************************************/
   
   private void handleGetEventMessages(ModelObject modelObject, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      
      // Nothing is stored in the model; listeners receive the raw results.
      modelRoot.fireNotification(modelObject,"NOTIFY_EVENT_MESSAGES_EA_LOADING",results);
   }
   
   
   /***************************************************************************
    * DataStage assignment tables.
    **************************************************************************/
   
   private void handleGetDataStageAssignmentTables(ModelObject modelObject, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      DataStore dataStore = (DataStore)modelObject;
      
      // There is no success check here. The array is stored as received, null included, before the
      // follow-up request is queued.
      PropertyMap[] dataStageTables = (PropertyMap[])results.get("dataStoreDataStageTables");
      dataStore.getProperties().put("dataStoreDataStageTables",dataStageTables);

      PropertyMap requestProperties = new PropertyMap();
      requestProperties.put("dataStoreHandle",dataStore.getDataStoreHandle());
      requestProperties.put("dataStoreDbName",dataStore.getDatabaseName());
      requestProperties.put("dataStoreMultiUserConfig",dataStore.getByte("dataStoreMultiUserConfig"));
      
      // Loading the assignment tables chains straight into fetching agent subscriptions for the
      // same data store. No notification is fired from this handler.
      Request request = new Request("HANDLE_GET_AGENT_SUBSCRIPTIONS",requestProperties,dataStore,modelRoot);
      modelRoot.enqueueRequest(request);
   }
   
   
   /***************************************************************************
    * Statistics.
    **************************************************************************/
   
   private void handleGetStatisticDefinitions(ModelObject modelObject, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      DataStore dataStore = (DataStore)modelObject;

      StatisticCategory[] statCategories = (StatisticCategory[])results.get("dataStoreStatisticCategories");
      
      // A null reply becomes an empty list, so after this call the data store never holds null
      // categories.
      if (statCategories != null)
      {
         // The list is sized to the array, and the categories are copied in reply order.
         ArrayList categoryArray = new ArrayList(statCategories.length);
         
         for (int i = 0;i < statCategories.length;i++) 
         {
            categoryArray.add(statCategories[i]);
         }
         
         dataStore.setStatisticCategories(categoryArray);
      }
      else
      {
         dataStore.setStatisticCategories(new ArrayList());
      }
      
      modelRoot.fireNotification(modelObject,"NOTIFY_STATISTIC_DEFINITIONS_LOADED",results);
   }
   
   
   /***************************************************************************
    * ETL Properties.
    **************************************************************************/
   
   private void handleGetDataStageParameters(ModelObject modelObject, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      
      if (results.isSuccess())
      {
         Subscription subscription = (Subscription)modelObject;
         PropertyMap properties = subscription.getProperties();
         
         // Only keys present in the reply are copied. A key the reply leaves out keeps whatever
         // value the subscription already held.
         if (results.containsKey("dataStageMaxRows"))
         {
            int maxRows = results.getInt("dataStageMaxRows");
            properties.put("dataStageMaxRows",maxRows);
         }
         if (results.containsKey("dataStageMaxTime"))
         {
            int maxTime = results.getInt("dataStageMaxTime");
            properties.put("dataStageMaxTime",maxTime);
         }
         if (results.containsKey("dataStageClobTruncate"))
         {
            int clobTruncate = results.getInt("dataStageClobTruncate");
            properties.put("dataStageClobTruncate",clobTruncate);
         }
         if (results.containsKey("dataStageBlobTruncate"))
         {
            int blobTruncate = results.getInt("dataStageBlobTruncate");
            properties.put("dataStageBlobTruncate",blobTruncate);
         }
         if (results.containsKey("dataStageRecordCountFileName"))
         {
            int recordCountInFileName = results.getInt("dataStageRecordCountFileName");
            properties.put("dataStageRecordCountFileName",recordCountInFileName);
         }
         if (results.containsKey("dataStageDirectConnProjectName"))
         {
            String projName = results.getString("dataStageDirectConnProjectName");
            properties.put("dataStageDirectConnProjectName",projName);
         }
         if (results.containsKey("dataStageDirectConnJobName"))
         {
            String jobName = results.getString("dataStageDirectConnJobName");
            properties.put("dataStageDirectConnJobName",jobName);
         }
         if (results.containsKey("dataStageDirectConnKey"))
         {
            String connKey = results.getString("dataStageDirectConnKey");
            properties.put("dataStageDirectConnKey",connKey);
         }
         // This key is read and written with exactly this spelling. Any code reading the property
         // must use the same string.
         if (results.containsKey("dataStagetDirectConnAutoStart"))
         {
            int autoStart = results.getInt("dataStagetDirectConnAutoStart");
            properties.put("dataStagetDirectConnAutoStart",autoStart);
         }
         if (results.containsKey("dataStageConnectionMethod"))
         {
            int connMethod = results.getInt("dataStageConnectionMethod");
            properties.put("dataStageConnectionMethod",connMethod);
         }
         if (results.containsKey("dataStageCloudantHost"))
         {
            String cloudantHost = results.getString("dataStageCloudantHost");
            properties.put("dataStageCloudantHost",cloudantHost);
         }
         if (results.containsKey("dataStageCloudantUsername"))
         {
            String cloudantUser = results.getString("dataStageCloudantUsername");
            properties.put("dataStageCloudantUsername",cloudantUser);
         }
         if (results.containsKey("dataStageCloudantPassword"))
         {
            String cloudantPassword = results.getString("dataStageCloudantPassword");
            properties.put("dataStageCloudantPassword",cloudantPassword);
         }
         if (results.containsKey("dataStageWebHDFSAuthType"))
         {
            int authType = results.getInt("dataStageWebHDFSAuthType");
            properties.put("dataStageWebHDFSAuthType",authType);
         }
         if (results.containsKey("dataStageWebHDFSUrl"))
         {
            String url = results.getString("dataStageWebHDFSUrl");
            properties.put("dataStageWebHDFSUrl",url);
         }
         if (results.containsKey("dataStageWebHDFSUser"))
         {
            String user = results.getString("dataStageWebHDFSUser");
            properties.put("dataStageWebHDFSUser",user);
         }
         if (results.containsKey("dataStageWebHDFSUserPassword"))
         {
            String userPassword = results.getString("dataStageWebHDFSUserPassword");
            properties.put("dataStageWebHDFSUserPassword",userPassword);
         }
         if (results.containsKey("dataStageWebHDFSKeytabPath"))
         {
            String path = results.getString("dataStageWebHDFSKeytabPath");
            properties.put("dataStageWebHDFSKeytabPath",path);
         }
      }
      
      // This fires on failure too, and in that case the subscription properties are left
      // unchanged.
      modelRoot.fireNotification(modelObject,"NOTIFY_DATASTAGE_PROPERTIES_LOADED",results);
   }
   
   private void handleGetClassicEventPublisherProperties(ModelObject modelObject, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      
      if (results.isSuccess())
      {
         Subscription subscription = (Subscription)modelObject;
         PropertyMap properties = subscription.getProperties();
         
         // Unlike the DataStage parameters, all five values are written on success, without
         // checking whether the reply carries each key.
         byte publishingFormat = results.getByte("publisherPublishingFormat");
         properties.put("publisherPublishingFormat",publishingFormat);
         
         byte messageContent = results.getByte("publisherMessageContent");
         properties.put("publisherMessageContent",messageContent);
         
         int maxMessageSize = results.getInt("publisherMaxMessageSize");
         properties.put("publisherMaxMessageSize",maxMessageSize);
         
         String queue = results.getString("publisherTargetQueue");
         properties.put("publisherTargetQueue",queue);
         
         String topic = results.getString("publisherTopic");
         properties.put("publisherTopic",topic);
      }
      
      // On failure the subscription properties are left unchanged, and the notification still
      // carries the results.
      modelRoot.fireNotification(modelObject,"NOTIFY_CLASSIC_EVENT_PUBLISHER_PROPERTIES_LOADED",results);
   }
   
   private void handleGetClassicEventPublisherSendBeforeImage(ModelObject modelObject, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      TableMapping mapping = (TableMapping)modelObject;
      
      if (results.isSuccess())
      {
         // The flag is stored as a Boolean object, and only when the call succeeded.
         mapping.getProperties().put("sendBeforeImage",new Boolean(results.getBoolean("sendBeforeImage")));
      }
      
      modelRoot.fireNotification(modelObject,"NOTIFY_CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE_FLAG_LOADED",results);
   }
   
   private void handleGetConfluentProperties(ModelObject modelObject, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      
      if (results.isSuccess())
      {
         Subscription subscription = (Subscription)modelObject;
         PropertyMap properties = subscription.getProperties();
         
         String kafkaHost = results.getString("confluentKafkaHost");
         properties.put("confluentKafkaHost",kafkaHost);
         
         int kafkaPort = results.getInt("confluentKafkaPort");
         properties.put("confluentKafkaPort",kafkaPort);
         
         boolean kafkaEncrypted = results.getBoolean("confluentEncrypted");
         properties.put("confluentEncrypted",kafkaEncrypted);
         
         String topicPrefix = results.getString("confluentTopicPrefix");
         properties.put("confluentTopicPrefix",topicPrefix);
         
         String schemaRegHost = results.getString("confluentSchemaRegistryHost");
         properties.put("confluentSchemaRegistryHost",schemaRegHost);
         
         int schemaRegPort = results.getInt("confluentSchemaRegistryPort");
         properties.put("confluentSchemaRegistryPort",schemaRegPort);
         
         boolean schemaRegEncrypted = results.getBoolean("confluentSchemaRegistryEncrypted");
         properties.put("confluentSchemaRegistryEncrypted",schemaRegEncrypted);

      }
      
      // On failure nothing is written, and listeners get the unsuccessful results.
      modelRoot.fireNotification(modelObject,"NOTIFY_CONFLUENT_PROPERTIES_LOADED",results);
   }
   
   private void handleGetKafkaTargetConfluentProperties(ModelObject modelObject, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      
      if (results.isSuccess())
      {
         Subscription subscription = (Subscription)modelObject;
         PropertyMap properties = subscription.getProperties();
         
         String kafkaHost = results.getString("confluentKafkaHost");
         properties.put("confluentKafkaHost",kafkaHost);
         
         int kafkaPort = results.getInt("confluentKafkaPort");
         properties.put("confluentKafkaPort",kafkaPort);
         
         boolean kafkaEncrypted = results.getBoolean("confluentEncrypted");
         properties.put("confluentEncrypted",kafkaEncrypted);
         
         String topicPrefix = results.getString("confluentTopicPrefix");
         properties.put("confluentTopicPrefix",topicPrefix);
         
         // This handler differs from handleGetConfluentProperties only by the commit stream topic
         // and the ZooKeeper flag. Both handlers write the same confluent keys into the
         // subscription properties, so whichever runs last wins.
         String commitStreamTopicName = results.getString("confluentCommistreamTopic");
         properties.put("confluentCommistreamTopic",commitStreamTopicName);
         
         boolean useZooKeeper = results.getBoolean("useZooKeeper");
         properties.put("useZooKeeper",useZooKeeper);
         
         String schemaRegHost = results.getString("confluentSchemaRegistryHost");
         properties.put("confluentSchemaRegistryHost",schemaRegHost);
         
         int schemaRegPort = results.getInt("confluentSchemaRegistryPort");
         properties.put("confluentSchemaRegistryPort",schemaRegPort);
         
         boolean schemaRegEncrypted = results.getBoolean("confluentSchemaRegistryEncrypted");
         properties.put("confluentSchemaRegistryEncrypted",schemaRegEncrypted);

      }
      
      // On failure nothing is written, and listeners get the unsuccessful results.
      modelRoot.fireNotification(modelObject,"NOTIFY_KAFKA_TARGET_PROPERTIES_LOADED",results);
   }
   
   
   /***************************************************************************
    * CatalogUser.
    **************************************************************************/
   
   private void handleGetFullCatalog(ModelObject modelObject, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      
      Catalog catalog = (Catalog)modelObject;
      
      if (results.isSuccess())
      {
         // Everything under the catalog is disposed before the rebuild. On failure the old tree is
         // left as it was.
         catalog.dispose();
         PropertyMap[] items = (PropertyMap[])results.get("catalogList");
         
         CatalogDatabase catalogDatabase = null;
         CatalogUser currentUser = null;
         
         if (items != null)
         {
            for (int i = 0;i < items.length;i++)
            {
               String database = items[i].getString("catalogDatabase");
               String userName = items[i].getString("catalogUserName");
               String userAlias = items[i].getString("catalogUserAlias");
               String tableName = items[i].getString("catalogTableName");
               String tableAlias = items[i].getString("catalogTableAlias");
               
               if (database != null && database.length() > 0)
               {
                  // Rows arrive flat, one table per row. A row whose database name is null or
                  // empty keeps the database set by an earlier row. For example, rows
                  // ("DB1",U1,T1) and ("",U1,T2) put both tables under DB1. Rows before the first
                  // named database put their users directly under the catalog.
                  catalogDatabase = (CatalogDatabase)modelRoot.getCatalogDatabaseList().find(catalog,"catalogDatabase",database);
                  
                  if (catalogDatabase == null)
                  {
                     PropertyMap map = new PropertyMap();
                     map.put("catalogDatabase",database);
                     
                     catalogDatabase = new CatalogDatabase(catalog,map);
                     catalog.addCatalogItem(catalogDatabase);
                     modelRoot.getCatalogDatabaseList().add(catalogDatabase);
                  }
               }
               
               CatalogUser catalogUser = null;
               
               // Consecutive rows with the same user name and alias reuse the previous user
               // without a list lookup. Rows (U1,A1,T1) and (U1,A1,T2) yield one user U1 holding
               // T1 and T2.
               if (currentUser != null && 
                   currentUser.getName().equals(userName) &&
                   currentUser.getAlias().equals(userAlias))
               {
                  catalogUser = currentUser;
               }
               else
               {
                  if (catalogDatabase != null)
                  {
                     // The lookup matches only on user name within the given parent. The alias
                     // does not take part in the match.
                     catalogUser = (CatalogUser)modelRoot.getCatalogUserList().find(catalogDatabase,"catalogUserName",userName);
                  }
                  else
                  {
                     catalogUser = (CatalogUser)modelRoot.getCatalogUserList().find(catalog,"catalogUserName",userName);
                  }
                  
                  currentUser = catalogUser;
               }
               
               if (catalogUser == null)
               {
                  PropertyMap map = new PropertyMap();
                  map.put("catalogUserName",userName);
                  map.put("catalogUserAlias",userAlias);
                  
                  if (catalogDatabase != null)
                  {
                     catalogUser = new CatalogUser(catalogDatabase,map);
                     catalogDatabase.addCatalogItem(catalogUser);
                  }
                  else
                  {
                     catalogUser = new CatalogUser(catalog,map);
                     catalog.addCatalogItem(catalogUser);
                  }
                  
                  modelRoot.getCatalogUserList().add(catalogUser);
                  
                  currentUser = catalogUser;
               }
               
               PropertyMap map = new PropertyMap();
               map.put("catalogTableName",tableName);
               map.put("catalogTableAlias",tableAlias);
               
               // Every row adds a new table, so duplicate rows give duplicate tables.
               CatalogTable catalogTable = new CatalogTable(catalogUser,map);
               catalogUser.addCatalogItem(catalogTable);
               modelRoot.getCatalogTableList().add(catalogTable);
            }
         }
         
         // The state is set even when the reply has no rows, leaving an empty catalog marked as
         // loaded.
         catalog.setState(ModelObject.READY);
         // The recursion descends only into CatalogDatabase items. Users under a database get the
         // state, but tables keep the state they were created with.
         setCatalogItemState(catalog.getItems(),2);
      }
      
      modelRoot.fireNotification(catalog,"NOTIFY_GET_CATALOG",results);
   }
   
   private void setCatalogItemState(ArrayList items, int state)
   {
      int cnt = items.size();
      
      for (int i = 0;i < cnt;i++)
      {
         CatalogItem item = (CatalogItem)items.get(i);
         item.setState(state);
         
         if (item instanceof CatalogDatabase)
         {
            CatalogDatabase database = (CatalogDatabase)item;
            setCatalogItemState(database.getItems(),state);
         }
      }
   }
   
   /***************************************************************************
    * SourceColumn.
    **************************************************************************/
   
   private void handleGetSourceTableColumnAliasForAssignment(ModelObject modelObject, PropertyMap results)
   {
      TableMapping tableMapping = (TableMapping)modelObject;
      
      if (results.isSuccess())
      {
         PropertyMap columnAlias = (PropertyMap)results.get("assignmentSourceTableColumnAlias");
         ModelObjectList sourceColoumnsList = tableMapping.getSourceColumnList();

         // An already loaded list is updated in place. Only columns that DmUtilities matches by
         // name and alias get the new values, and aliases with no matching column add nothing.
         // Otherwise the list is emptied and rebuilt from the alias map.
         if(sourceColoumnsList.getState() == ModelObject.READY){
            
            // The list state is held at 1 while its items change and is set back to 2 once they
            // are done.
            sourceColoumnsList.setState(ModelObject.RETRIEVING);
            Set<String>       keys   = columnAlias.keySet();
            // Columns are visited in the key set's iteration order of the reply map, so a rebuilt
            // list takes that order.
            ArrayList<String> keyList = new ArrayList(keys);
            
            for (int i = 0; i < keyList.size () ; i++)
            {
               String colName  = keyList.get(i);
               String alias    = columnAlias.getString(colName);
               int    sourceDbType  = tableMapping.getSubscription().getSourceDataStore().getDatabaseId();
               SourceColumn column    = DmUtilities.getSourceColumnByName(sourceColoumnsList.getItems(), sourceDbType, colName, alias);
               if (column != null) {
                  column.getProperties().put("columnName" ,colName);
                  column.getProperties().put("columnAlias",alias);
               }
            }
            
            sourceColoumnsList.setState(ModelObject.READY);
         } else {
            
            sourceColoumnsList.setState(ModelObject.RETRIEVING);
            // Clear any current source columns first.
            sourceColoumnsList.getItems().clear();
            
            Set<String>       keys   = columnAlias.keySet();
            ArrayList<String> keyList = new ArrayList(keys);
            
            for (int i = 0; i < keyList.size () ; i++)
            {
               String colName = keyList.get(i);
               String alias   = columnAlias.getString(colName);
               
               PropertyMap map = new PropertyMap();
               map.put("columnName",colName);
               map.put("columnAlias",alias);
               SourceColumn sourceColumn = new SourceColumn(tableMapping,map);
               sourceColumn.setState(ModelObject.READY);
               sourceColoumnsList.addItem(sourceColumn);
            }
            
            sourceColoumnsList.setState(ModelObject.READY);
         }
      }
      
      ModelRoot modelRoot = ModelRoot.getInstance();
      // This fires whether or not the call succeeded. On failure the source column list and its
      // state are not touched.
      modelRoot.fireNotification(tableMapping,"NOTIFY_SOURCE_TABLE_COLUMN_ALIAS_LOADED",results);
   }
   
   private void handleGetMappingSourceColumns(ModelObject modelObject, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      TableMapping tableMapping = (TableMapping)modelObject;
      
      if (results.isSuccess())
      {
         PropertyMap[] columns = (PropertyMap[])results.get("sourceColumnList");
         
         // A reply without a column list leaves the current columns and the list state untouched.
         // The notification still fires.
         if (columns != null)
         {
            ModelObjectList sourceColumns = tableMapping.getSourceColumnList();
            // The list is held at state 1 while it is cleared and refilled, then set back to 2.
            sourceColumns.setState(ModelObject.RETRIEVING);
            sourceColumns.getItems().clear();
            
            for (int i = 0;i < columns.length;i++)
            {
               SourceColumn sourceColumn = new SourceColumn(tableMapping,columns[i]);
               sourceColumn.setState(ModelObject.READY);
               sourceColumns.addItem(sourceColumn);
            }
            
            sourceColumns.setState(ModelObject.READY);
         }
      }
      
      modelRoot.fireNotification(tableMapping,"NOTIFY_MAPPING_SOURCE_COLUMNS_LOADED",results);
   }

   /***************************************************************************
    * UserExit.
    **************************************************************************/
   
   private void handleGetMappingUserExits(ModelObject modelObject, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      TableMapping tableMapping = (TableMapping)modelObject;
      
      if (results.isSuccess())
      {
         // The reply value is stored as received, null included, under the same key.
         tableMapping.put("userExitList",results.get("userExitList"));
      }
      
      modelRoot.fireNotification(tableMapping,"NOTIFY_TABLE_MAPPING_USER_EXITS_LOADED",results);
   }

    /**
     * Applies server results to the client model objects. Each handler casts the model object to the
     * type its request was issued for, and most of them fire a matching notification whether or not
     * the request succeeded.
     */


	/**
	 * Rebuilds the target, mapping and published column lists of a table mapping and copies its
	 * per-mapping settings from the result.
	 */
	private void handleGetMappingTargetColumns(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();

		TableMapping tableMapping = (TableMapping) modelObject;
		// A list absent from the result leaves the existing list as it was. A list that is present
		// is cleared and rebuilt while its state is held at 1, then set to 2.
		if (results.isSuccess()) {
			PropertyMap properties[] = (PropertyMap[]) results.get("targetColumnList");
			if (properties != null) {
				ModelObjectList targetColumnList = tableMapping.getTargetColumnList();
				targetColumnList.setState(ModelObject.RETRIEVING);
				targetColumnList.getItems().clear();
				for (int i = 0; i < properties.length; i++) {
					TargetColumn targetColumn = new TargetColumn(tableMapping, properties[i]);
					targetColumn.setState(ModelObject.READY); 
					targetColumnList.addItem(targetColumn);
				}
				targetColumnList.setState(ModelObject.READY);
			}
			// A mapping whose target column cannot be resolved is left out of the list. It also
			// sets okColumns, which raises a warning only after every property has been stored.
			properties = (PropertyMap[]) results.get("columnMappingList");
			// manage ColumnMappings that may refer to unrecognized target columns
			ArrayList keyColumnList = new ArrayList();
			boolean okColumns = false;
			if (properties != null) {
				ModelObjectList columnMappingList = tableMapping.getColumnMappingList();
				columnMappingList.setState(ModelObject.RETRIEVING);
				columnMappingList.getItems().clear();
				for (int i = 0; i < properties.length; i++) {
					PropertyMap mapping = properties[i];
					ColumnMapping columnMapping = new ColumnMapping(tableMapping, mapping);
					if (columnMapping.getTargetColumn() != null) {
						columnMapping.setState(ModelObject.READY);
						// Only mappings that are kept can add a key entry. Each entry holds the
						// key index and the target column name, the latter under the key
						// SCKeyColumn.
						if(mapping.getBoolean("SCKeyColumn")) {
							PropertyMap properties3 = new PropertyMap();
							int intValue = mapping.getInt("SCKeyIndex");
							String stringValue = mapping.getString("targetColumnName");
							properties3.put("SCKeyIndex", intValue);
							properties3.put("SCKeyColumn", stringValue);
							keyColumnList.add(properties3);
							
						}
						columnMappingList.addItem(columnMapping);

					} else {
						okColumns = true;
					}
				}
				columnMappingList.setState(ModelObject.READY);
			}

			properties = (PropertyMap[]) results.get("publishedColumnList");
			if (properties != null) {
				ModelObjectList publishedColumnList = tableMapping.getPublishedColumnList();
				publishedColumnList.setState(ModelObject.RETRIEVING);
				publishedColumnList.getItems().clear();
				for (int i = 0; i < properties.length; i++) {
					PublishedColumn publishedColumn = new PublishedColumn(tableMapping, properties[i]);
					publishedColumn.setState(ModelObject.READY);
					publishedColumnList.addItem(publishedColumn);
				}
				publishedColumnList.setState(ModelObject.READY);
			}	
			// SCKeyList is always replaced. It is an empty array when no kept mapping is a key
			// column or when the result has no mapping list.
			PropertyMap[] properties4 = new PropertyMap[keyColumnList.size()];
			tableMapping.put("SCKeyList", keyColumnList.toArray(properties4));
			tableMapping.put("crMethod", results.get("crMethod"));
			tableMapping.put("crColumn", results.get("crColumn"));
			tableMapping.put("crUserExit", results.get("crUserExit"));
			tableMapping.put("enableTruncateRefreshSQL", results.get("enableTruncateRefreshSQL"));
			tableMapping.put("truncateRefreshSQLStatements", results.get("truncateRefreshSQLStatements"));
			tableMapping.put("rowIdentifier", results.get("rowIdentifier"));
			tableMapping.put("memberIdentifiers", results.get("memberIdentifiers"));

			tableMapping.put("userExitList", results.get("userExitList"));

			tableMapping.put("targetMember", results.get("targetMember"));
			tableMapping.put("indexLibrary", results.get("indexLibrary"));
			tableMapping.put("indexName", results.get("indexName"));
			DataStore targetDataStore = tableMapping.getSubscription().getTargetDataStore();
			// The JMS and XML settings are copied only for a connected TSES target. They are never
			// cleared for other targets.
			if (targetDataStore != null && targetDataStore.isConnected() && targetDataStore.isTSES()) {
				tableMapping.put("jmsConnectionName", results.getString("jmsConnectionName"));
				tableMapping.put("messageDestinationName", results.getString("messageDestinationName"));
				tableMapping.put("jmsConnectionRetry", results.get("jmsConnectionRetry"));
				tableMapping.put("jmsConnectionWaitTime", results.get("jmsConnectionWaitTime"));
				String messageName = results.getString("xmlMessageName");
				if (messageName != null) {
					String messageContent = results.getString("xmlMessageContent");
					if (messageContent != null) {
						// The message name is stored before parsing, so a parse failure leaves the
						// name in place with no document stored.
						tableMapping.put("xmlMessageName", messageName);
						XmlDefinitionDocument document = new XmlDefinitionDocument(tableMapping, new PropertyMap());
						try {
							document.readMemento(tableMapping, messageContent);
							tableMapping.put("xmlDocumentDefinition", document);
						}
						catch (Exception e) {
							String text  = Messages.MODEL_BUILDER_WORKBENCH_ERROR_TEXT;
							String [] messages = {text, e.toString()};
							DmUtilities.getUIReporter().openError(Messages.MODEL_BUILDER_WORKBENCH_ERROR_TITLE, messages);
						}
					}
				}
			}
			// Structure change settings are copied only when the connected target supports DML or
			// DDL availability.
			if (targetDataStore != null && targetDataStore.isConnected() && 
					(targetDataStore.supportDMLAvailability() || targetDataStore.supportDDLAvailability())) {
						tableMapping.put("structureChanges", results.get("structureChanges"));
						tableMapping.put("onStructureChangeError", results.get("onStructureChangeError"));
						tableMapping.put("onDMLChangeError", results.get("onDMLChangeError"));
			}
			// Unlike the settings above, the Kafka key list does not require a connected target.
			if (targetDataStore != null && targetDataStore.isKafkaTarget()) {
				tableMapping.put("kafkaKeyColumnList", results.get("kafkaKeyColumnList"));
			}
			if (okColumns) {
				String targetTable = tableMapping.getFullTargetTableName();
				String warningText = MessageFormat.format(Messages.MODEL_BUILDER_GET_TARGET_COLUMNS_WARNING, targetTable);
				DmUtilities.getUIReporter().openWarning(Messages.MODEL_BUILDER_GET_TARGET_COLUMNS_TITLE, warningText);
			}
		}
		else {
			// The failure list of RESULT_INFO is shown as the error text. The notification below
			// still fires on success and on failure.
			DmUtilities.getUIReporter().openError(Messages.MODEL_BUILDER_GET_TARGET_COLUMNS_TITLE, (String[]) results.get("RESULT_INFO"));
		}

		modelRoot.fireNotification(tableMapping, "NOTIFY_MAPPING_TARGET_COLUMNS_LOADED", results);

	}

	private void handleGetNativeDataTypes(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();

		DataStore dataStore = (DataStore) modelObject;

		if (results.isSuccess()) {
			PropertyMap properties[] = (PropertyMap[]) results.get("nativeDataTypeList");
			// On success the result must hold the list. A null list throws here, before the
			// notification is fired.
			NativeDataType[] nativeDataTypes = new NativeDataType[properties.length];
			for (int i = 0; i < properties.length; i++) {
				nativeDataTypes[i] = new NativeDataType(dataStore, properties[i]);
			}
			dataStore.put("nativeDataTypeList", nativeDataTypes);
		}
		modelRoot.fireNotification(dataStore, "NOTIFY_NATIVE_DATATYPES_LOADED", results);
	}

	private void handleGetNetworkDataTypes(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();

		DataStore dataStore = (DataStore) modelObject;

		if (results.isSuccess()) {
			PropertyMap properties[] = (PropertyMap[]) results.get("networkDataTypeList");
			// As with native types, a successful result must include the list or the notification
			// is never reached.
			NetworkDataType[] networkDataTypes = new NetworkDataType[properties.length];
			for (int i = 0; i < properties.length; i++) {
				networkDataTypes[i] = new NetworkDataType(dataStore, properties[i]);
			}
			dataStore.put("networkDataTypeList", networkDataTypes);
		}

		modelRoot.fireNotification(dataStore, "NOTIFY_NETWORK_DATATYPES_LOADED", results);

	}

	private void handleGetPerformanceData(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();

		Subscription subscription = (Subscription) modelObject;

		// The flag is read before the null check. A null subscription returns without any
		// notification.
		boolean dataStoreISAsSource = results.getBoolean("dataStoreISAsSource");

		// Nothing is fired for a null subscription.
		if (subscription == null) {
			return;
		}

		if (results.isSuccess()) {
			if (dataStoreISAsSource) {
				subscription.setMonitorState((Integer) results.get("isState"));
				subscription.setMonitorStatus((Integer) results.get("isStatus"));
				modelRoot.fireNotification(subscription, "NOTIFY_PERFORMANCE_DATA_LOADED_63", results);
			} else {
				subscription.put("latencyList", results.get("latencyList"));
				subscription.put("latencyThresholdEnabled", results.get("latencyThresholdEnabled"));
				modelRoot.fireNotification(subscription, "NOTIFY_LATENCY_UPDATED_63", results);
			}
		} else { // not success
			if (dataStoreISAsSource) {
				// On failure the state and status are zeroed as properties instead of through the
				// monitor setters used on success.
				subscription.put("isState", new Integer(0));
				subscription.put("isStatus", new Integer(0));
				modelRoot.fireNotification(subscription, "NOTIFY_PERFORMANCE_DATA_LOADED_63", results);
			}
		}

	}

	private void handleGetDebugSnapshot(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		// The snapshot goes out in a new MessageData, not on the passed object. The success flag
		// is not checked here.
		MessageData messageData = new MessageData(new PropertyMap());
		messageData.getProperties().put("debugFieldList", results.get("debugFieldList"));
		modelRoot.fireNotification(messageData, "NOTIFY_DEBUG_SNAPSHOT_LOADED_63", results);
	}

	private void handleGetJDBCConnections(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		DataStore dataStore = (DataStore) modelObject;
		if (results.isSuccess()) {
			dataStore.put("dataStoreJDBCConnectionList", results.get("dataStoreJDBCConnectionList"));
		}
		modelRoot.fireNotification(dataStore, "NOTIFY_DATASTORE_JDBC_CONNECTIONS_LOADED", results);
	}

	private void handleGetJDBCUsers(ModelObject modelObject, PropertyMap results) {
		JDBCConnection conn = (JDBCConnection) modelObject;
		if (results.isSuccess()) {
			// Old users are disposed before the list is emptied, so none of them stays live after
			// being replaced.
			ModelList userList = conn.getUsers();
			int cnt = userList.size();
			for (int i = 0; i < cnt; i++) {
				JDBCUser user = (JDBCUser) userList.get(i);
				user.dispose();
			}
			userList.clear();
			PropertyMap[] users = (PropertyMap[]) results.get("jdbcDbUserList");
			// A missing user list leaves the connection with no users. The state still becomes 2.
			if (users != null) {
				for (int i = 0; i < users.length; i++) {
					JDBCUser user = new JDBCUser(conn, users[i]);
					conn.addUser(user);
				}
			}
			conn.setState(ModelObject.READY);
		}
		ModelRoot modelRoot = ModelRoot.getInstance();
		modelRoot.fireNotification(conn, "NOTIFY_XML_DB_USERS_LOADED", results);
	}

	private void handleGetJDBCTables(ModelObject modelObject, PropertyMap results) {
		JDBCUser dbUser = (JDBCUser) modelObject;
		if (results.isSuccess()) {
			ArrayList tableList = dbUser.getTables();
			int cnt = tableList.size();
			// Existing tables are disposed before the list is cleared and refilled from the
			// result.
			for (int i = 0; i < cnt; i++) {
				JDBCTable table = (JDBCTable) tableList.get(i);
				table.dispose();
			}
			tableList.clear();
			PropertyMap[] tables = (PropertyMap[]) results.get("jdbcDbTableList");
			if (tables != null) {
				for (int i = 0; i < tables.length; i++) {
					JDBCTable table = new JDBCTable(dbUser, tables[i]);
					dbUser.addTable(table);
				}
			}
			dbUser.setState(ModelObject.READY);
		}
		ModelRoot modelRoot = ModelRoot.getInstance();
		modelRoot.fireNotification(dbUser, "NOTIFY_XML_DB_TABLES_LOADED", results);
	}

	private void handleGetSelectQueryColumns(ModelObject modelObject, PropertyMap results) {

		if (results.isSuccess()) {

			XmlDefinitionReaderTable table = (XmlDefinitionReaderTable) modelObject;
			ArrayList children = table.getChildren();
			if (children != null) {
				int numChildren = children.size();
				int index = 0;
				for (int i = 0; i < numChildren; i++) {
					// Fields are removed in place, so the index only advances past kept children
					// while the loop still runs once per original child. For example [field,
					// other, field] becomes [other].
					Object fieldObject = children.get(index);
					if (fieldObject instanceof XmlDefinitionReaderField) {
						children.remove(index);
					}
					else {
						index++;
					}
				}
			}
			PropertyMap[] columns = (PropertyMap[]) results.get("xmlOtherTableColumnList");

			if (columns != null) {
				for (int i = 0; i < columns.length; i++) {
					XmlDefinitionReaderField field = new XmlDefinitionReaderField(table, new PropertyMap());
					field.put("Name", columns[i].get("columnName"));
				}
			}

		}
		ModelRoot modelRoot = ModelRoot.getInstance();
		modelRoot.fireNotification(modelObject, "NOTIFY_GET_SELECT_COLUMNS", results);
	}

	private void handleGetJDBCTableColumns(ModelObject modelObject, PropertyMap results) {
		JDBCTable dbTable = (JDBCTable) modelObject;
		if (results.isSuccess()) {
			ArrayList columnList = dbTable.getTableColumns();
			int cnt = columnList.size();
			// Old columns are disposed first. Success sets state 2 and failure sets state 0, so a
			// failed load never keeps the earlier state.
			for (int i = 0; i < cnt; i++) {
				JDBCTableColumn column = (JDBCTableColumn) columnList.get(i);
				column.dispose();
			}
			columnList.clear();
			PropertyMap[] columns = (PropertyMap[]) results.get("jdbcDbColumnList");
			if (columns != null) {
				for (int i = 0; i < columns.length; i++) {
					JDBCTableColumn column = new JDBCTableColumn(dbTable, columns[i]);
					dbTable.addTableColumn(column);
				}
			}
			dbTable.setState(ModelObject.READY);
		}
		else {
			dbTable.setState(ModelObject.UNINITIALIZED);
		}
		ModelRoot modelRoot = ModelRoot.getInstance();
		modelRoot.fireNotification(dbTable, "NOTIFY_XML_DB_TABLE_COLUMNS_LOADED", results);
	}

	private void handleGetJMSConnections(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		DataStore dataStore = (DataStore) modelObject;
		ModelObjectList dataStoreList = dataStore.getJMSConnectionList();
		if (results.isSuccess()) {
			PropertyMap[] connectionList = (PropertyMap[]) results.get("dataStoreJMSConnectionList");
			// A successful result must include the connection list, since its length is read
			// without a null check.
			for (int i = 0; i < connectionList.length; i++) {
				JMSConnection connection = new JMSConnection(dataStore, connectionList[i]);
				dataStoreList.addItem(connection);
			}
			dataStoreList.setState(ModelObject.READY);
		} else {
			dataStoreList.setState(ModelObject.UNINITIALIZED);
		}
		modelRoot.fireNotification(dataStore, "NOTIFY_DATASTORE_JMS_CONNECTIONS_LOADED", results);
	}

	private void handleGetMessageDestinations(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		JMSConnection jmsConnection = (JMSConnection) modelObject;
		if (results.isSuccess()) {
			// Destinations are rebuilt from scratch. The raw property array is also kept on the
			// connection under the same key.
			jmsConnection.getMessageDestinations().clear();
			MessageDestination destination = null;
			PropertyMap[] destProperties = (PropertyMap[])results.get("messageDestinationsList");
			// A successful result must include the destination list, or this loop throws before
			// the notification.
			for (int i = 0; i < destProperties.length; i++) {
				destination = new MessageDestination(jmsConnection, destProperties[i]);
				jmsConnection.addMessageDestination(destination);
			}
			jmsConnection.setState(ModelObject.READY);
			jmsConnection.put("messageDestinationsList", results.get("messageDestinationsList"));
		}
		modelRoot.fireNotification(jmsConnection, "NOTIFY_MESSAGE_DESTINATIONS_LOADED", results);
	}

	private void handleStartTimeout(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		// Fires with no source object. The model object that was passed in is not used.
		modelRoot.fireNotification(null, "NOTIFY_END_TIMEOUT", results);
	}

	private void handleGetStatisticsSnapshot(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		Subscription subscription = (Subscription) modelObject;
		PropertyMap[] map = (PropertyMap[])results.get("debugFieldList");
		// The result's success flag is not checked. The notification fires only when a field list
		// is present.
		if (map != null) {
			HashMap valueMap = new HashMap();
			Long longValue = null;
			for (int i = 0; i < map.length; i++) {
				String name = map[i].getString("fieldName");
				// Every field must carry a name, because a null name throws here.
				if (name.equals(Messages.DEBUG_FIELD_TIME)) {
					// ignore the snapshot time
					continue;
				}
				// A value must parse as a whole number, so "1500" becomes 1500L. A missing value
				// counts as 0.
				String valueText = map[i].getString("fieldValue");
				if (valueText != null) {
					try {
						// A value that does not parse makes the method return before anything is
						// stored or any notification fires.
						longValue = new Long(valueText);
					}
					catch (NumberFormatException e) {
						PropertyMap properties = new PropertyMap();
						properties.put("RESULT_STATUS", ModelConstants.RESULT_FAILED);
						Object [] values = {name, valueText};
						String message = MessageFormat.format(Messages.ERROR_PARSING_STATISTICS_VALUE, values);
						properties.put("RESULT_INFO", new String [] {message});
						return;
					}
				}
				else {
					longValue = new Long(0);
				}
				valueMap.put(name, longValue);
			}
			subscription.getProperties().put("statisticsFieldList", valueMap);
			String logName = results.getString("logName");
			subscription.getProperties().put("logName", logName);
			modelRoot.fireNotification(modelObject, "NOTIFY_STATISTICS_SNAPSHOT_LOADED_63", results);
		}
	}

	private void handleGetRelatedSubscriptions(ModelObject modelObject, PropertyMap results) {

		ModelRoot modelRoot = ModelRoot.getInstance();

		DataStore dataStore = (DataStore) modelObject;
		if (results.isSuccess()) {
			String[] subNames = (String[])results.get("dataStoreRelatedSubscriptionNames");
			dataStore.getProperties().put("dataStoreRelatedSubscriptionNames", subNames);
		}
		modelRoot.fireNotification(dataStore, "NOTIFY_RELATED_SOURCE_SYSTEM_NAMES_LOADED", results);
	}

	private void handleGetSourceTableColumnAttributes(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();

		TableMapping tableMapping = (TableMapping) modelObject;
		if (results.isSuccess()) {
			PropertyMap properties[] = (PropertyMap[]) results.get("assignmentSourceTableColumnAttributes");
			if (properties != null) {
				ModelObjectList sourceColumns = tableMapping.getSourceColumnList();
				sourceColumns.setState(ModelObject.RETRIEVING);
				sourceColumns.getItems().clear();
				for (int i = 0; i < properties.length; i++) {
					SourceColumn sourceColumn = new SourceColumn(tableMapping, properties[i]);
					sourceColumn.setState(ModelObject.READY);
					sourceColumns.addItem(sourceColumn);
				}
				sourceColumns.setState(ModelObject.READY);
			}
		}
		modelRoot.fireNotification(tableMapping, "NOTIFY_SOURCE_TABLE_COLUMN_ATTRIBUTES_LOADED", results);
	}
	
	private void handleGetSubscriptionLatencyAlerts(ModelObject modelObject, PropertyMap results) {
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		
		Subscription subscription = (Subscription) modelObject;
		if (results.isSuccess()) {
			Boolean enabled = (Boolean)results.get("latencyAlertsEnabled");
			Integer problemThreshold = (Integer)results.get("latencyThresholdProblem");
			Integer warningThreshold = (Integer)results.get("latencyThresholdWarning");
			subscription.put("latencyAlertsEnabled", enabled);
			subscription.put("latencyThresholdProblem", problemThreshold);
			subscription.put("latencyThresholdWarning", warningThreshold);
		}
		
		modelRoot.fireNotification(subscription, "NOTIFY_LATENCY_ALERTS_SETTINGS_LOADED", results);
	}

	private void handleGetSubscriptionUserExits(ModelObject modelObject, PropertyMap results) {
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		
		Subscription subscription = (Subscription) modelObject;
		if (results.isSuccess()) {
			subscription.put("userExitFunctionType", results.get("userExitFunctionType"));
			subscription.put("userExitFunctionPath", results.get("userExitFunctionPath"));
			subscription.put("userExitFunctionParameter", results.get("userExitFunctionParameter"));
		}
		modelRoot.fireNotification(subscription, "NOTIFY_SUBSCRIPTION_USER_EXITS_LOADED", results);
	}

	private void handleGetSuggestedKeyColumns(ModelObject modelObject, PropertyMap results) {
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		
		CatalogTable table = (CatalogTable) modelObject;
		if (results.isSuccess()) {
			PropertyMap[] suggestedKeyColumns = (PropertyMap[])results.get("suggestedKeyList");
			table.getProperties().put("suggestedKeyList", suggestedKeyColumns);
		}		
		modelRoot.fireNotification(table, "NOTIFY_SUGGESTED_SC_KEY_COLUMNS_LOADED", results);
	}

	private void handleGetDatabaseJournals(ModelObject modelObject, PropertyMap results) {
		
		PropertyMap map = new PropertyMap();
		// A new MessageData is created for every call. On failure it is sent out empty.
		MessageData messageData = new MessageData(map);
		
		if (results.isSuccess()) {
			map.put("publishedTableName", results.get("publishedTableName"));
			map.put("journalPath", results.get("journalPath"));
			map.put("journalName", results.get("journalName"));
		}
		ModelRoot modelRoot = ModelRoot.getInstance();
		modelRoot.fireNotification(messageData, "NOTIFY_GET_DATABASE_JOURNALS", results);
	}
	
	private void handleGetUniqueIndexes(ModelObject modelObject, PropertyMap results) {

		
		ModelRoot modelRoot = ModelRoot.getInstance();
		CatalogTable table = (CatalogTable) modelObject;
		if (results.isSuccess()) {
			ModelObjectList list = table.getUniqueIndexes();
			ArrayList items = list.getItems();
			PropertyMap[] indexes = (PropertyMap[]) results.get("indexList");
			if (indexes != null && indexes.length != 0) {
				for (int i = 0; i < indexes.length; i++) {
					CatalogTableIndex tableIndex = new CatalogTableIndex(table, indexes[i]);
					items.add(tableIndex);
				}
			}
			else {
				items.clear();
			}	
			list.setState(ModelObject.READY);
		}
		modelRoot.fireNotification(table, "NOTIFY_UNIQUE_INDEXES_LOADED", results);
	}
	
	private void handleGetSystemParameters(ModelObject modelObject, PropertyMap results) {

		ModelRoot modelRoot = ModelRoot.getInstance();
		DataStore dataStore = (DataStore) modelObject;
		if (results.isSuccess()) {
			dataStore.put("systemParameterSourceList", results.get("systemParameterSourceList"));
			dataStore.put("systemParameterTargetList", results.get("systemParameterTargetList"));
		}
		modelRoot.fireNotification(dataStore, "NOTIFY_SYSTEM_PARAMETERS_LOADED", results);
	}

    /**
     * Turns request results into model state. Each handler takes the object the request was made for
     * and the result map, rebuilds the affected lists where needed, and fires a notification for
     * listeners.
     */


    private void handleGetRuleSets(ModelObject modelObject, PropertyMap results) {

        ModelRoot modelRoot = ModelRoot.getInstance();


        Subscription subscription;
        subscription = (Subscription)modelObject;
        if (results.isSuccess()) {
            ModelObjectList list = subscription.getRuleSetList();
            // State 1 is set while the list is cleared and refilled, and state 2 once it is
            // filled. Failure sets -1. The other loaders in this class follow the same pattern.
            list.setState(ModelObject.RETRIEVING);
            ArrayList currentRuleList = list.getItems();
            currentRuleList.clear();
            PropertyMap[] ruleSetProperties;
            ruleSetProperties = (PropertyMap[])results.get("ruleSetList");
            if (ruleSetProperties != null) {
                for (int i = 0; i < ruleSetProperties.length; i++) {
                    PropertyMap properties = ruleSetProperties[i];
                    RuleSet ruleSet = new RuleSet(subscription, properties);

                    // Each rule set takes its include and exclude table patterns from its own row
                    // before it is marked loaded.
                    PropertyMap[] includesMap = (PropertyMap[])properties.get("ruleSetIncludeTablesList");
                    ruleSet.setIncludePatternList(includesMap);

                    PropertyMap[] excludesMap = (PropertyMap[])properties.get("ruleSetExcludeTablesList");
                    ruleSet.setExcludePatternList(excludesMap);
                    
                    ruleSet.setState(ModelObject.READY);
                    list.addItem(ruleSet);
                }
                list.setState(ModelObject.READY);
            }
        }
        else {
            ModelObjectList list = subscription.getRuleSetList();
            list.setState(ModelObject.ERROR);
        }
        // This is sent on success and on failure alike, so listeners read the outcome from the
        // results.
        modelRoot.fireNotification(subscription, "NOTIFY_RULESETS_LOADED", results);
    }

    private void handleDeleteRuleSet(ModelObject modelObject, PropertyMap results) {
        ModelRoot modelRoot = ModelRoot.getInstance();
        Subscription subscription;
        subscription = (Subscription)modelObject;
        modelRoot.fireNotification(subscription, "NOTIFY_DELETE_RULESET_COMPLETED", results);
    }

    private void handleAddRuleSet(ModelObject modelObject, PropertyMap results) {
        ModelRoot modelRoot = ModelRoot.getInstance();
        Subscription subscription;
        subscription = (Subscription)modelObject;
        modelRoot.fireNotification(subscription, "NOTIFY_ADD_RULESET_COMPLETED", results);
    }


    private void handleGetSchemas(ModelObject modelObject, PropertyMap results) {

        String notification = null;
        ModelRoot modelRoot = ModelRoot.getInstance();

        int requestType = results.getInt("ruleTablesRequestType");

        Subscription subscription;
        subscription = (Subscription)modelObject;

        ModelObjectList list = null;

        // Request type 1 loads the log preview schemas and 0 the regular rule schemas. Each type
        // has its own list and notification.
        if (requestType == 1) { 
            list = subscription.getRuleLogPreviewSchemaList();
            notification = "NOTIFY_LOGPREVIEW_SCHEMAS_LOADED";
        }
        else if (requestType == 0) {
            list = subscription.getRuleSchemaList();
            notification = "NOTIFY_SCHEMAS_LOADED";
        }

        if (results.isSuccess()) {
            list.setState(ModelObject.RETRIEVING);
            ArrayList currentSchemaList = list.getItems();
            currentSchemaList.clear();


            String[] schemas = (String[])results.get("rulesSchemasList");
            if (schemas != null) {
                for (int i = 0; i < schemas.length; i++) {
                    String name = schemas[i];
                    PropertyMap properties = new PropertyMap();
                    properties.put("ruleSchemaName", name);
                    RuleSchema ruleSchema = new RuleSchema(subscription, properties);
                    ruleSchema.setState(ModelObject.READY);
                    list.addItem(ruleSchema);
                }
            }
            list.setState(ModelObject.READY);
        }
        else {
            list.setState(ModelObject.ERROR);
        }

        modelRoot.fireNotification(subscription, notification, results);
    }

    private void handleGetTables(ModelObject modelObject, PropertyMap results) {

        String notification = null;
        ModelRoot modelRoot = ModelRoot.getInstance();

        int requestType = results.getInt("ruleTablesRequestType");

        ModelObjectList list = null;
        Subscription subscription = null;
        // The tables belong either to a subscription or to one rule schema. A schema always uses
        // its own table list, whatever the request type. A subscription uses the list chosen by
        // the request type.
        if (modelObject instanceof Subscription ) {
            subscription = (Subscription)modelObject;
        }
        else if (modelObject instanceof RuleSchema) {
            list = ((RuleSchema)modelObject).getTables();
        }

        if (requestType == 1) { 
            if (subscription != null) {
                list = subscription.getRuleLogPreviewTablesList();
            }
            notification = "NOTIFY_LOGPREVIEW_TABLES_LOADED";
        }
        else if (requestType == 2) {
            if (subscription != null) {
                list = subscription.getRuleRefreshTablesList();
            }
            notification = "NOTIFY_REFRESH_TABLES_LOADED";
        }
        else if (requestType == 0) {
            if (subscription != null) {
                list = subscription.getRuleTablesList();
            }
            notification = "NOTIFY_TABLES_LOADED";
        }

        if (results.isSuccess()) {
            // With no list selected nothing is updated, but the notification below is still sent.
            if (list != null) {

                list.setState(ModelObject.RETRIEVING);
                list.clear();

                PropertyMap[] tableSetProperties = (PropertyMap[])results.get("ruleTablesList");
                if (tableSetProperties != null) {
                    for(int i = 0; i < tableSetProperties.length; i++) {
                        PropertyMap properties = tableSetProperties[i];
                        // Each table's parent is the object the request was made for, so the
                        // tables of a schema point at the schema, not at a subscription.
                        RuleTable ruleTable = new RuleTable(modelObject, properties);
                        list.addItem(ruleTable);
                        ruleTable.setState(ModelObject.READY);
                    }
                }
                list.setState(ModelObject.READY);
            }
        }
        else {
            if (list != null) {
                list.setState(ModelObject.ERROR);
            }
        }
        // The notification goes to the requesting object, which is the schema for schema table
        // requests.
        modelRoot.fireNotification(modelObject, notification, results);
    }




    private void handleGetTableMappings(ModelObject modelObject, PropertyMap results, String notificationId) {

        ModelRoot modelRoot = ModelRoot.getInstance();

        Subscription subscription;
        subscription = (Subscription)modelObject;

        if (results.isSuccess()) {

            ModelList tableMappingList = modelRoot.getTableMappingList();

            ModelObjectList subscriptionMappingsList = subscription.getTableMappingList();
            subscriptionMappingsList.setState(ModelObject.RETRIEVING);

            ArrayList currentMappings = subscriptionMappingsList.getItems();

            // Mappings from the previous load are removed from the root-wide mapping list before
            // the subscription's own list is cleared. Otherwise the root list would keep mappings
            // that no subscription list holds any more.
            int cnt = currentMappings.size();

            for (int i = 0; i < cnt; i++) {
                tableMappingList.remove(currentMappings.get(i));
            }

            currentMappings.clear();

            PropertyMap[] tables = (PropertyMap[])results.get("tableMappingList");
            ModelList modelList = modelRoot.getTableMappingList();
            if (tables != null) {
                for (int i = 0; i < tables.length; i++) {
                    if (tables[i] != null) {
                        
                        // The member rows are taken out of the table's property map before the
                        // mapping is built. They then exist only as TableMember children of the
                        // mapping, not also as a raw property.
                        PropertyMap memberList[] = (PropertyMap[])tables[i].get("memberList");
                        if (memberList != null) {
                            tables[i].remove("memberList");
                        }

                        DataStore targetDataStore = subscription.getTargetDataStore();
                        if ( (targetDataStore != null) && (targetDataStore.isTSDS()) ) {

                            String targetTableName = tables[i].getString("targetTableName");
                            // An assignment type of -1 adds no flag. Types 0 to 4 each set exactly
                            // one isAssigned flag on the row before the mapping is built, and any
                            // other type sets none. This only happens when the target data store
                            // exists and isTSDS() is true.
                            int type = targetDataStore.getDataStageAssignmentType(targetTableName);
                            if (type != -1) {
                                if (type == 0) {
                                    tables[i].put("isAssignedFlatFile", true);
                                }
                                else if (type == 1) {
                                    tables[i].put("isAssignedDirectConnect", true);
                                }
                                else if (type == 2) {
                                    tables[i].put("isAssignedHadoop", true);
                                }
                                else if (type == 3) {
                                    tables[i].put("isAssignedCloudant", true);
                                }
                                else if (type == 4) {
                                    tables[i].put("isAssignedHadoopWebHDFS", true);
                                }                                
                            }
                        }

                        TableMapping mapping = new TableMapping(subscription, tables[i]);

                        ModelObjectList memberModelList = mapping.getMemberList();
                        if ( memberList != null ) {
                            for (int j = 0; j < memberList.length; j++) {
                                TableMember member = new TableMember(mapping, memberList[j]);
                                memberModelList.addItem(member);
                            }
                        }
                        memberModelList.setState(ModelObject.READY);

                        subscriptionMappingsList.addItem(mapping);
                        modelList.add(mapping);
                    }
                }
            }



            // XML message settings arrive as a separate list and are merged into the mappings just
            // built, so this step must run after the mapping loop.
            PropertyMap[] mappings = (PropertyMap[]) results.get("xmlMappingList");
            if (mappings != null) {
                for (int i = 0; i < mappings.length; i++) {

                    // get result values
                    String publishedDatabase = mappings[i].getString("publishedDatabase");
                    String publishedUser = mappings[i].getString("publishedUser");
                    String publishedTable = mappings[i].getString("publishedTableName");

                    String mapFileName = mappings[i].getString("xmlMessageName");
                    String queueConnName = mappings[i].getString("jmsConnectionName");
                    String msgQueueName = mappings[i].getString("messageDestinationName");

                    Object retry = mappings[i].get("jmsConnectionRetry");
                    Object waitTime = mappings[i].get("jmsConnectionWaitTime");

                    // set values on table mapping
                    ArrayList tableMappingArray = subscriptionMappingsList.getItems();
                    for (int j = 0; j < tableMappingArray.size(); j++) {

                        TableMapping currentMapping = (TableMapping) tableMappingArray.get(j);

                        // A mapping with no published database matches any incoming row on
                        // database. One that has a published database needs an incoming database
                        // equal to it, ignoring case.
                        boolean databaseMatches = true;

                        String currentPublishedDatabase = currentMapping.getPublishedDatabase();

                        if ( (currentPublishedDatabase != null) && (currentPublishedDatabase.length() > 0) ) {
                            if (publishedDatabase == null) {
                                databaseMatches = false;
                            }
                            else {
                                databaseMatches = currentPublishedDatabase.equalsIgnoreCase(publishedDatabase);
                            }
                        }

                        String currentPublishedUser = currentMapping.getPublishedUserName();
                        String currentPublishedTable = currentMapping.getPublishedTableName();

                        boolean userMatches = false;

                        if (publishedUser.equalsIgnoreCase(currentPublishedUser) ) {
                            userMatches = true;
                        }
                        else if (publishedDatabase != null && publishedDatabase.length() > 0) {
                            String catalogUser = DmUtilities.constructDelimitedTablePath(publishedDatabase, publishedUser);
                            if (catalogUser.equalsIgnoreCase(currentPublishedUser)) {
                                userMatches = true;
                            }
                        }

                        if (
                                (databaseMatches)
                                && userMatches
                                && publishedTable.equalsIgnoreCase(currentPublishedTable)
                            )
                        {
                            currentMapping.put("xmlMessageName", mapFileName);
                            currentMapping.put("jmsConnectionName", queueConnName);
                            currentMapping.put("messageDestinationName", msgQueueName);

                            currentMapping.put("jmsConnectionRetry", retry);
                            currentMapping.put("jmsConnectionWaitTime", waitTime);
                            
                            // Only the first mapping that matches on database, user and table gets
                            // the message settings. Later mappings with the same names are left
                            // unchanged.
                            break;
                        }
                    }
                }
            }



            PropertyMap[] dataStageTables = (PropertyMap[])results.get("dataStoreDataStageTables");
            if (dataStageTables != null) {
                // The data stage tables are stored on the target data store's properties,
                // replacing any earlier value under that key.
                subscription.getTargetDataStore().getProperties().put("dataStoreDataStageTables", dataStageTables);
            }

            // get subscription table refresh order list..
            ModelObjectList refreshOrderList =  subscription.getTableRefreshOrderList();
            // The refresh order list is cleared and refilled on every mapping load, not only by
            // the refresh order request.
            refreshOrderList.setState(ModelObject.RETRIEVING);

            ArrayList currentList = refreshOrderList.getItems();
            currentList.clear();

            PropertyMap[] refreshOrderTables = (PropertyMap[])results.get("tableRefreshOrderList");
            if (refreshOrderTables != null) {
                for (int i = 0; i < refreshOrderTables.length; i++) {
                    RefreshOrderTable table = new RefreshOrderTable(subscription, refreshOrderTables[i]);
                    // entries loaded with the table mappings are marked static
                    table.setIsStatic(true); 
                    currentList.add(table);
                }
            }
            // The mapping list is marked loaded only after the XML settings, the data stage tables
            // and the refresh order have all been applied.
            subscriptionMappingsList.setState(ModelObject.READY);
        }
        else {
            // On failure the existing mappings stay in place. Only the list state changes, and the
            // notification below still fires.
            ModelObjectList list = subscription.getTableMappingList();
            list.setState(ModelObject.ERROR);
        }

        modelRoot.fireNotification(subscription, notificationId, results);

    }

    private void handleGetTableRefreshOrder(ModelObject modelObject, PropertyMap results) {

        ModelRoot modelRoot = ModelRoot.getInstance();

        Subscription subscription;
        subscription = (Subscription)modelObject;

        if (results.isSuccess()) {
            ModelObjectList tableRefreshOrderList = subscription.getTableRefreshOrderList();
            tableRefreshOrderList.setState(ModelObject.RETRIEVING);

            ArrayList currentList = tableRefreshOrderList.getItems();
            currentList.clear();

            PropertyMap[] refreshOrderTables = (PropertyMap[])results.get("tableRefreshOrderList");
            if (refreshOrderTables != null) {
                for (int i = 0; i < refreshOrderTables.length; i++) {
                    // Entries loaded here are not marked static, unlike those loaded together with
                    // the table mappings.
                    RefreshOrderTable table = new RefreshOrderTable(subscription, refreshOrderTables[i]);
                    currentList.add(table);
                }
            }
            tableRefreshOrderList.setState(ModelObject.READY);
        }
        else {
            ModelObjectList list = subscription.getTableRefreshOrderList();
            list.setState(ModelObject.ERROR);
        }

        modelRoot.fireNotification(subscription, "NOTIFY_TABLE_REFRESH_ORDER_LOADED", results);
    }

    private void handleGetPartitionRefreshSQL(ModelObject modelObject, PropertyMap results) {
       
        ModelRoot modelRoot = ModelRoot.getInstance();

        Subscription subscription;
        subscription = (Subscription)modelObject;

        if(results.isSuccess()) {
            // Nothing is copied from the result here; only the mapping list state is updated.
            ModelObjectList subscriptionList = subscription.getTableMappingList();
            subscriptionList.setState(ModelObject.READY);
        }
        else {
            ModelObjectList list = subscription.getTableMappingList();
            list.setState(ModelObject.ERROR);
        }

        modelRoot.fireNotification(subscription, "NOTIFY_PARTITION_REFRESH_SQL_LOADED", results);
    }


    private void handleGetSubscriptionReplicationInfo(ModelObject modelObject, PropertyMap results) {

        ModelRoot modelRoot = ModelRoot.getInstance();

        Subscription subscription;
        subscription = (Subscription)modelObject;

        PropertyMap[] tables = (PropertyMap[])results.get("tableMappingList");
        if (tables != null) {
            for(int i = 0; i < tables.length; i++) {
                String databaseName = tables[i].getString("sourceDatabase");
                String userName = tables[i].getString("sourceUser");
                String tableName = tables[i].getString("sourceTableName");

                Object method = tables[i].get("replicationMethod");
                Object status = tables[i].get("replicationStatus");
                Object recursivePrevention = tables[i].get("recursivePrevention");
                Object rrnUpdate = tables[i].get("rrnUpdate");

                String journalPath = tables[i].getString("journalPath");
                String journalName = tables[i].getString("journalName");

                // Rows are matched to mappings by source database, user and table name. Rows with
                // no matching mapping are skipped.
                TableMapping tableMapping = subscription.getTableMapping(databaseName, userName, tableName);             
                if (tableMapping != null) {
                    PropertyMap map = tableMapping.getProperties();
                    map.put("replicationMethod", method);
                    map.put("replicationStatus", status);
                    map.put("recursivePrevention", recursivePrevention);
                    map.put("rrnUpdate", rrnUpdate);
                    map.put("journalPath", journalPath);
                    map.put("journalName", journalName);
                }
            }
        }

        // This is sent whether or not the request succeeded.
        modelRoot.fireNotification(subscription, "NOTIFY_SUBSCRIPTION_REPLICATION_INFO_LOADED", results);
    }

    private void handleSubscriptionInfo(ModelObject modelObject, PropertyMap results) {

        // For a subscription, listeners are told it was updated and its locks are requested again.
        // Any other non-null object is ignored.
        if ( (modelObject != null) && (modelObject instanceof Subscription) ) {
            Subscription subscription;
            subscription = (Subscription)modelObject; 
            ModelRoot modelRoot = ModelRoot.getInstance();
            modelRoot.fireNotification(subscription, "NOTIFY_SUBSCRIPTION_UPDATED", results);

            doGetSubscriptionLocks(subscription);
        }

        // Without a model object, the subscription is looked up by the name and source data store
        // handle in the result. Only its locks are requested, and no update notification is sent.
        if (modelObject == null) {

            String subscriptionName = results.getString("name");
            String sourceDataStoreHandle = results.getString("sourceHandle");

            String[] searchProperties = { "name", "sourceHandle" };
            Object[] searchValues = { subscriptionName, sourceDataStoreHandle };

            ModelRoot modelRoot = ModelRoot.getInstance();
            Subscription subscription = (Subscription) modelRoot.getSubscriptionList().find(searchProperties, searchValues);
            doGetSubscriptionLocks(subscription);
        }
    }


    private void handleProjectLoaded(ModelObject modelObject, PropertyMap results) {

        ModelRoot modelRoot = ModelRoot.getInstance();
        ModelList projectList = modelRoot.getProjectList();
        
        // An empty project list is filled once from the names known to the UI helper.
        // NOTIFY_PROJECTS_LOADED is fired before the reported project is handled.
        if ( (projectList != null) && (projectList.size() == 0) ) {

            // get the list of project names
            ArrayList list = ModelRoot.getModelBuilderUIHelper().getAllProjectNames();
            if (list != null && list.size() > 0) {

                //   create a model project for every name in the list
                int cnt = list.size();
                for (int i = 0; i < cnt; i++) {
                    PropertyMap projectProperties = new PropertyMap();
                    projectProperties.put("projectName", list.get(i));
                    Project project = new Project(null, projectProperties);
                    projectList.add(project);
                }
            }

            // fire projects loaded event
            modelRoot.fireNotification(modelObject, "NOTIFY_PROJECTS_LOADED", null);
        }

        // add a project to the list
        //   find project
        Project project = (Project)projectList.find("projectName", results.getString("projectName"));
        // A project already in the list is not added again and fires no NOTIFY_PROJECT_LOADED.
        // This includes one just created from the UI helper names.
        if (project == null) {
            // create the project object
            project = new Project(null, results);
            projectList.add(project);
            
            // fire project loaded
            modelRoot.fireNotification(project, "NOTIFY_PROJECT_LOADED", results);
        }         
    }

    /**
     * Moves every subscription of the deleted project into the project named "<<default>>", then
     * removes the project. A success result is built locally because there is no request result to
     * pass on.
     */
    public void handleProjectDeleted(Project project) {

        ModelRoot modelRoot = ModelRoot.getInstance();

        ArrayList subscriptions = project.getSubscriptions();

        Project defaultProject;
        defaultProject = (Project)modelRoot.getProjectList().find("projectName", "<<default>>");

        PropertyMap results = new PropertyMap();
        results.put("RESULT_STATUS", RESULT_SUCCESS);

        int cnt = subscriptions.size();
        // Each subscription is reassigned and announced before the project's subscription list is
        // cleared.
        for (int i = 0; i < cnt; i++) {
            Subscription subscription = (Subscription) subscriptions.get(i);
            subscription.setProject(defaultProject);
            modelRoot.fireNotification(subscription, "NOTIFY_SUBSCRIPTION_CHANGED", results);
        }
        subscriptions.clear();
        // The project is removed only after the reassignments, so it is still in the project list
        // while the subscription notifications are sent.
        modelRoot.getProjectList().remove(project);
        modelRoot.fireNotification(project, "NOTIFY_PROJECT_DELETED", results);
    }

    private void handleReAddCatalogTables(ModelObject modelObject, PropertyMap results) {
        ModelRoot modelRoot = ModelRoot.getInstance();
        modelRoot.fireNotification(modelObject, "NOTIFY_READD_CATALOG_TABLES", results);
    }

    private void handleReassignTable(ModelObject modelObject, PropertyMap results) {

        ModelRoot modelRoot = ModelRoot.getInstance();

        modelRoot.fireNotification(modelObject, "NOTIFY_TABLE_REASSIGNED", results);
    }

    private void handleSetColumnMapping(ModelObject modelObject, PropertyMap results) {
        ModelRoot modelRoot = ModelRoot.getInstance();
        TableMapping mapping = (TableMapping)modelObject;
        modelRoot.fireNotification(mapping, "NOTIFY_COLUMN_MAPPING_SAVED", results);
    }

    private void handleSetReplicationMethod(ModelObject modelObject, PropertyMap results) {

        ModelRoot modelRoot = ModelRoot.getInstance();
        TableMapping mapping = (TableMapping)modelObject;

        // Only a failure is reported. A successful change sends no notification from this handler.
        if (!results.isSuccess()) {
            modelRoot.fireNotification(mapping, "NOTIFY_REPLICATION_METHOD_SET", results);
        }
    }
    private void handleSetReplicationStatus(ModelObject modelObject, PropertyMap results) {

        ModelRoot modelRoot = ModelRoot.getInstance();
        TableMapping mapping = (TableMapping)modelObject;

        // As with the replication method, only failures are reported.
        if (!results.isSuccess()) {
            modelRoot.fireNotification(mapping, "NOTIFY_REPLICATION_STATUS_SET", results);
        }
    }

    private void handleSetPartitionRefreshSQL(ModelObject modelObject, PropertyMap results) {

        ModelRoot modelRoot = ModelRoot.getInstance();
        TableMapping mapping = (TableMapping)modelObject;

        modelRoot.fireNotification(mapping, "NOTIFY_PARTITION_REFRESH_SQL_SET", results);
    }

    private void handleSubscriptionMBCSUpgrade(ModelObject modelObject, PropertyMap results) {
        ModelRoot modelRoot = ModelRoot.getInstance();
        Subscription sub = (Subscription) modelObject;

        modelRoot.fireNotification(sub, "NOTIFY_SUBSCRIPTION_MBCS_UPGRADED", results);
    }

    private void handleVerifyPartitionRefreshSQL(ModelObject modelObject, PropertyMap results) {

        ModelRoot modelRoot = ModelRoot.getInstance();
        TableMapping mapping = (TableMapping)modelObject;

        modelRoot.fireNotification(mapping, "NOTIFY_PARTITION_REFRESH_SQL_VERIFIED", results);
    }


    private void handleSetAgentAliases(ModelObject modelObject, PropertyMap results) {

        ModelRoot modelRoot = ModelRoot.getInstance();

        // The notification is fired on the model root; the passed object is not used.
        modelRoot.fireNotification(modelRoot, "NOTIFY_AGENT_ALIASES_UPDATED", results);
    }

    private void handleSetUserExit(ModelObject modelObject, PropertyMap results) {

        ModelRoot modelRoot = ModelRoot.getInstance();
        modelRoot.fireNotification(modelObject, "NOTIFY_USER_EXIT_SET", results);
    }


    private void handleSetTableRefreshOrder(ModelObject modelObject, PropertyMap results) {
        ModelRoot modelRoot = ModelRoot.getInstance();
        Subscription subscription;
        subscription = (Subscription)modelObject;
        modelRoot.fireNotification(subscription, "NOTIFY_SET_TABLE_REFRESH_ORDER_SAVED", results);
    }

    private void handleSetSubscriptionLatencyAlerts(ModelObject modelObject, PropertyMap results) {
        ModelRoot modelRoot = ModelRoot.getInstance();
        Subscription subscription;
        subscription = (Subscription)modelObject;
        modelRoot.fireNotification(subscription, "NOTIFY_LATENCY_ALERTS_SETTINGS_SAVED", results);
    }

    private void handleSetSubscriptionUserExits(ModelObject modelObject, PropertyMap results) {
        ModelRoot modelRoot = ModelRoot.getInstance();
        Subscription subscription;
        subscription = (Subscription)modelObject;
        modelRoot.fireNotification(subscription, "NOTIFY_SUBSCRIPTION_USER_EXITS_SAVED", results);
    }

    private void handleSetDataStageProperties(ModelObject modelObject, PropertyMap results) {
        ModelRoot modelRoot = ModelRoot.getInstance();
        Subscription subscription;
        subscription = (Subscription)modelObject;
        modelRoot.fireNotification(subscription, "NOTIFY_DATASTAGE_PROPERTIES_SAVED", results);
    }

    /**
     * Turns server results into model updates; each handler stores what the result carries on the
     * matching model object and then fires a notification, so listeners hear about failed requests as
     * well.
     */


	private void handleGetAccessDatastores(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();

		AccessServer server = null;
		ModelObjectList dataStores = null;
		ModelList servers = modelRoot.getAccessServerList();

		// Only the first access server in the list is used; with no server the datastore list is
		// left alone, yet the loading flag is still cleared and the notification fires with a null
		// server.
		if ((servers != null) && (servers.isEmpty() == false))
		{
			server = (AccessServer)servers.get(0);
			dataStores = server.getAdminDatastoresList();
		}

		if ((dataStores != null) && (inResults.isSuccess()))
		{
			// The old items are dropped before the rebuild, so on success the list holds exactly
			// what the result returned, in the same order.
			dataStores.clear();
			// A successful result must carry accessDatastoresList; an empty list leaves the
			// datastore list empty but still sets state 2.
			ArrayList dsList = (ArrayList)inResults.get("accessDatastoresList");
			for (int i = 0; i < dsList.size(); i++)
			{
				PropertyMap dataStoreItem = (PropertyMap)dsList.get(i);

				// Each entry is copied into a fresh map, so only the keys listed below reach the
				// AccessDataStore and any other key in the result entry is dropped.
				PropertyMap item = new PropertyMap();
				item.put("accessDatastoreName", dataStoreItem.get("accessDatastoreName"));
				item.put("accessDatastoreDescription", dataStoreItem.get("accessDatastoreDescription"));
				item.put("accessDatastoreOsType", dataStoreItem.get("accessDatastoreOsType"));
				item.put("accessDatastoreHostname", dataStoreItem.get("accessDatastoreHostname"));
				item.put("accessDatastorePort", dataStoreItem.get("accessDatastorePort"));
				item.put("accessDatastoreDbType", dataStoreItem.get("accessDatastoreDbType"));
				item.put("accessDatastoreVersion", dataStoreItem.get("accessDatastoreVersion"));
				item.put("accessDatastoreReplicationRole", dataStoreItem.get("accessDatastoreReplicationRole"));

				item.put("accessDefaultDatabase", dataStoreItem.get("accessDefaultDatabase"));
				item.put("accessDefaultDbLogin", dataStoreItem.get("accessDefaultDbLogin"));
				item.put("accessDefaultDbPassword", dataStoreItem.get("accessDefaultDbPassword"));
				item.put("accessDatastoreCreatedBy", dataStoreItem.get("accessDatastoreCreatedBy"));
				item.put("accessDatastoreLastModifiedBy", dataStoreItem.get("accessDatastoreLastModifiedBy"));
				item.put("accessDatastoreCreatedTime", dataStoreItem.get("accessDatastoreCreatedTime"));
				item.put("accessDatastoreLaseModifiedTime", dataStoreItem.get("accessDatastoreLaseModifiedTime"));
				item.put("accessDataStoreMultiUserConfig", dataStoreItem.get("accessDataStoreMultiUserConfig"));

				AccessDataStore dataStore = new AccessDataStore(server, item);
				dataStores.addItem(dataStore);
			}

			dataStores.setState(ModelObject.READY);
		} else if (dataStores != null)
			dataStores.setState(ModelObject.ERROR);

		// The loading flag is cleared on every path, including a failed request and a missing
		// server.
		modelRoot.setLoadingAccessServerDataStores(false);
		modelRoot.fireNotification(server, "NOTIFY_GET_ACCESS_DATASTORES", inResults);
	}

	private void handleClearAccessLogReport(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();
		modelRoot.fireNotification(null, "NOTIFY_ACCESS_LOG_CLEARED", inResults);
	}

	private void handleSetAccessServerDebugOptions(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();
		modelRoot.fireNotification(null, "NOTIFY_SET_ACCESS_SERVER_DEBUG_OPTIONS", inResults);
	}

	private void handleGetAccessServerDebugOptions(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();
		AccessServer server = null;
		ModelList servers = modelRoot.getAccessServerList();
		if ((servers != null) && (servers.size() > 0))
		{
			server = (AccessServer)servers.get(0);
			// The three debug options are copied without checking isSuccess, so a failed result
			// overwrites them too.
			server.getProperties().put("accessServerMessaging", inResults.get("accessServerMessaging"));
			server.getProperties().put("accessServerLogging", inResults.get("accessServerLogging"));
			server.getProperties().put("accessServerComms", inResults.get("accessServerComms"));
		}
		modelRoot.fireNotification(server, "NOTIFY_GET_ACCESS_SERVER_DEBUG_OPTIONS", inResults);
	}

	private void handleCollectDiagnostics(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();
		// Stored even when the request failed; inObject must not be null here.
		inObject.getProperties().put("diagnosticsFileName", inResults.get("diagnosticsFileName"));
		inObject.getProperties().put("diagnosticsFileSize", inResults.get("diagnosticsFileSize"));
		modelRoot.fireNotification(inObject, "NOTIFY_COLLECT_DIAGNOSTICS", inResults);
	}

	private void handleTransferFile(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();
		modelRoot.fireNotification(inObject, "NOTIFY_TRANSFER_FILE", inResults);
	}

	private void handleModifySubscriptionLock(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();
		modelRoot.fireNotification(inObject, "NOTIFY_SUBSCRIPTION_LOCK_MODIFIED",inResults);
	}

	private void handleGetSubscriptionLockHistory(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();
		Subscription subscription = (Subscription)inObject;

		// With no subscription nothing is stored and no notification is sent, unlike the handlers
		// that notify with a null source.
		if (subscription != null)
		{
			if (inResults.isSuccess() == true)
			{
				subscription.put("subscriptionLockHistoryList",inResults.get("subscriptionLockHistoryList"));
			}
			modelRoot.fireNotification(inObject,"NOTIFY_SUBSCRIPTION_LOCK_HISTORY_LOADED",inResults);
		}
	}

	private void handleGetSubscriptionTemporalTablesHandling(ModelObject inObject,PropertyMap inResults)
	{
		ModelRoot  modelRoot    = ModelRoot.getInstance();
		Subscription subscription = (Subscription)inObject;

		if (subscription != null)
		{
			if (inResults.isSuccess() == true)
			{
				// The value must be a Byte or the cast throws; a missing value stores null.
				Byte temporalTablesHandleType = (Byte)inResults.get("temporalTablesHandleType");
				subscription.put("temporalTablesHandleType", temporalTablesHandleType);
			}
			modelRoot.fireNotification(inObject,"NOTIFY_TEMPORAL_HANDLING_TYPE_LOADED",inResults);
		}
	}

	private void handleSetSubscriptionTemporalTablesHandling(ModelObject inObject,PropertyMap inResults)
	{
		ModelRoot  modelRoot    = ModelRoot.getInstance();
		modelRoot.fireNotification(inObject, "NOTIFY_TEMPORAL_HANDLING_TYPE_SAVED", inResults);
	}

	private void handleSetClassicEventPublisherProperties(ModelObject inObject,PropertyMap inResults)
	{
		ModelRoot  modelRoot    = ModelRoot.getInstance();
		modelRoot.fireNotification(inObject, "NOTIFY_CLASSIC_EVENT_PUBLISHER_PROPERTIES_SAVED", inResults);
	}

	private void handleSetClassicEventPublisherSetSendBeforeImageFlag(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot  modelRoot    = ModelRoot.getInstance();
		modelRoot.fireNotification(inObject, "NOTIFY_CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE_FLAG_SAVED", inResults);
	}

	private void handleSetConfluentProperties(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot  modelRoot    = ModelRoot.getInstance();
		modelRoot.fireNotification(inObject, "NOTIFY_CONFLUENT_PROPERTIES_SAVED", inResults);
	}

	private void handleSetKafkaTargetConfluentProperties(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot  modelRoot    = ModelRoot.getInstance();
		modelRoot.fireNotification(inObject, "NOTIFY_KAFKA_TARGET_PROPERTIES_SAVED", inResults);
	}

	private void handleGetAccessReport(ModelObject inObject, PropertyMap inResults)
	{
		ArrayList events = (ArrayList)inResults.get("accessEventsList");

		ModelRoot modelRoot = ModelRoot.getInstance();
		// The notification source here is the raw event list rather than a model object, and it is
		// null when the result has no accessEventsList.
		modelRoot.fireNotification(events, "NOTIFY_ACCESS_REPORT_LOADED", inResults);
	}

	private void handleGetAccessSecurityPolicy(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();

		AccessServer server = null;
		AccessSecurityPolicy policy = null;
		ModelList servers = modelRoot.getAccessServerList();

		// As with datastores, only the first access server is used, and with no server the
		// notification still fires with a null server.
		if ((servers != null) && (servers.isEmpty() == false))
		{
			server = (AccessServer)servers.get(0);
			policy = server.getAccessSecurityPolicy();
		}

		// The existing policy property map is updated in place rather than replaced, and every
		// listed key is overwritten with the value from the result entry.
		if ((policy != null) && (inResults.isSuccess()))
		{
			PropertyMap policyItem = (PropertyMap)inResults.get("accessPolicy");
			PropertyMap item = policy.getProperties();

			item.put("accessPolicyComplexPassword", policyItem.get("accessPolicyComplexPassword"));
			item.put("accessPolicyPasswordLengthMin", policyItem.get("accessPolicyPasswordLengthMin"));
			item.put("accessPolicyPasswordMinAlpha", policyItem.get("accessPolicyPasswordMinAlpha"));
			item.put("accessPolicyPasswordMinNonAlpha", policyItem.get("accessPolicyPasswordMinNonAlpha"));
			item.put("accessPolicyPasswordHistory", policyItem.get("accessPolicyPasswordHistory"));
			item.put("accessPolicyPasswordHistoryNum", policyItem.get("accessPolicyPasswordHistoryNum"));
			item.put("accessPolicyLockOnFailedLogins", policyItem.get("accessPolicyLockOnFailedLogins"));
			item.put("accessPolicyNumFailuresBeforeLock", policyItem.get("accessPolicyNumFailuresBeforeLock"));
			item.put("accessPolicyPasswordExpiry", policyItem.get("accessPolicyPasswordExpiry"));
			item.put("accessPolicyPasswordAgeMax", policyItem.get("accessPolicyPasswordAgeMax"));
			item.put("accessPolicyNewAccountExpiry", policyItem.get("accessPolicyNewAccountExpiry"));
			item.put("accessPolicyNewAccountAge", policyItem.get("accessPolicyNewAccountAge"));
			item.put("accessPolicyShowLoginFailures", policyItem.get("accessPolicyShowLoginFailures"));
			item.put("accessPolicyShowLastLogin", policyItem.get("accessPolicyShowLastLogin"));
			item.put("accessPolicyAudit", policyItem.get("accessPolicyAudit"));
			item.put("accessPolicyAuditUserEvents", policyItem.get("accessPolicyAuditUserEvents"));
			item.put("accessPolicyAuditAgentEvents", policyItem.get("accessPolicyAuditAgentEvents"));
			item.put("accessPolicyAuditPolicyEvents", policyItem.get("accessPolicyAuditPolicyEvents"));
			item.put("accessPolicyAuditGeneralEvents", policyItem.get("accessPolicyAuditGeneralEvents"));

			policy.setState(ModelObject.READY);
		} else if (policy != null)
			policy.setState(ModelObject.ERROR);

		modelRoot.fireNotification(server, "NOTIFY_ACCESS_SECURITY_POLICY_LOADED", inResults);
	}

	private void handleGetAccessUsers(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();

		AccessServer server = null;
		ModelObjectList users = null;
		ModelList servers = modelRoot.getAccessServerList();

		if ((servers != null) && (servers.isEmpty() == false))
		{
			server = (AccessServer)servers.get(0);
			users = server.getAdminUsersList();
		}

		if ((users != null) && (inResults.isSuccess()))
		{
			// Same rebuild as for datastores: the old users are dropped first, and a successful
			// result must carry accessUsersList.
			users.clear();
			ArrayList usList = (ArrayList)inResults.get("accessUsersList");
			for (int i = 0; i < usList.size(); i++)
			{
				PropertyMap userItem = (PropertyMap)usList.get(i);

				// Only the keys copied below reach the AccessUser; any other key in the result
				// entry is dropped.
				PropertyMap item = new PropertyMap();
				item.put("accessUserName", userItem.get("accessUserName"));
				item.put("accessUserFullName", userItem.get("accessUserFullName"));
				item.put("accessUserRole", userItem.get("accessUserRole"));
				item.put("accessUserDescription", userItem.get("accessUserDescription"));
				item.put("accessUserPassword", userItem.get("accessUserPassword"));
				item.put("accessUserManager", userItem.get("accessUserManager"));
				item.put("accessUserDisabled", userItem.get("accessUserDisabled"));
				item.put("accessUserLocked", userItem.get("accessUserLocked"));
				item.put("accessUserNew", userItem.get("accessUserNew"));
				item.put("accessUserPasswordChangeRequired", userItem.get("accessUserPasswordChangeRequired"));
				item.put("accessUserPasswordNeverExpires", userItem.get("accessUserPasswordNeverExpires"));
				item.put("accessUserLoginFailures", userItem.get("accessUserLoginFailures"));

				item.put("accessUserCreatedBy", userItem.get("accessUserCreatedBy"));
				item.put("accessUserTimeCreated", userItem.get("accessUserTimeCreated"));
				item.put("accessUserTimeLastLogin", userItem.get("accessUserTimeLastLogin"));
				item.put("accessUserTimeLastModified", userItem.get("accessUserTimeLastModified"));
				item.put("accessUserTimeLastPasswordChange", userItem.get("accessUserTimeLastPasswordChange"));
				item.put("accessUserLastModifiedBy", userItem.get("accessUserLastModifiedBy"));

				AccessUser user = new AccessUser(server, item);
				users.addItem(user);
			}

			users.setState(ModelObject.READY);
		} else if (users != null)
			users.setState(ModelObject.ERROR);

		// Cleared on every path, whether or not the load succeeded.
		modelRoot.setLoadingAccessServerUsers(false);
		modelRoot.fireNotification(server, "NOTIFY_GET_ACCESS_USERS", inResults);
	}

	private void handleGetAccessControl(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();
		ModelObjectList controlList = null;;
		// inObject must be an AccessDataStore or an AccessUser, or a cast fails, and its parent
		// must be an AccessServer.
		if (inObject instanceof AccessDataStore)
			controlList = ((AccessDataStore)inObject).getControlList();
		else
			controlList = ((AccessUser)inObject).getControlList();

		if (inResults.isSuccess())
		{
			controlList.clear();

			AccessUser user = null;
			AccessDataStore dataStore = null;
			AccessServer server = (AccessServer)inObject.getParent();
			ArrayList controlItems = (ArrayList)inResults.get("accessControlList");

			for (int i = 0; i < controlItems.size(); i++)
			{
				PropertyMap accessControlItem = (PropertyMap)controlItems.get(i);

				PropertyMap item = new PropertyMap();

				String dsName = accessControlItem.getString("accessDatastoreName");
				String usName = accessControlItem.getString("accessUserName");

				// The user and datastore for each entry are looked up by name in the server's
				// admin lists, so those lists must be loaded before this result is handled; the
				// first match by name is taken.
				ModelObjectList userList = server.getAdminUsersList();
				ArrayList userItems = userList.getItems();
				int jcnt = userItems.size();
				for (int j = 0; j < jcnt; j++)
				{
					AccessUser usItem = (AccessUser)userItems.get(j);
					if (usItem.getName().equals(usName))
					{
						user = usItem;
						break;
					}
				}

				ModelObjectList datastoreList = server.getAdminDatastoresList();
				ArrayList datastoreItems = datastoreList.getItems();
				jcnt = datastoreItems.size();
				for (int j = 0; j < jcnt; j++)
				{
					AccessDataStore dsItem = (AccessDataStore)datastoreItems.get(j);
					if (dsItem.getName().equals(dsName))
					{
						dataStore = dsItem;
						break;
					}
				}

				// The entry holds the model's own AccessUser and AccessDataStore objects rather
				// than the names sent in the result.
				item.put("accessUser", user);
				item.put("accessDatastore", dataStore);
				item.put("accessControlDatabase", accessControlItem.get("accessControlDatabase"));
				item.put("accessControlLogin", accessControlItem.get("accessControlLogin"));
				item.put("accessControlPassword", accessControlItem.get("accessControlPassword"));
				item.put("dataStoreAlwaysPrompt", accessControlItem.get("dataStoreAlwaysPrompt"));
				item.put("dataStoreShowParams", accessControlItem.get("dataStoreShowParams"));
				item.put("dataStoreWriteProtectedParams", accessControlItem.get("dataStoreWriteProtectedParams"));
				item.put("dataStoreSavePassword", accessControlItem.get("dataStoreSavePassword"));

				AccessControl control = new AccessControl(inObject, item);
				controlList.addItem(control);
			}

			controlList.setState(ModelObject.READY);
		} else
			controlList.setState(ModelObject.ERROR);

		if (inObject instanceof AccessDataStore)
			modelRoot.fireNotification(inObject, "NOTIFY_GET_ACCESS_CONTROL_BY_DATASTORE", inResults);
		else
			modelRoot.fireNotification(inObject, "NOTIFY_GET_ACCESS_CONTROL_BY_USER", inResults);
	}

	private void handleDeleteAccessControl(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();
		ModelObjectList controlList = null;

		if (inObject instanceof AccessDataStore)
		{
			AccessDataStore dataStore = (AccessDataStore)inObject;
			controlList = dataStore.getControlList();

			// Reset the state of the control lists of the affected users
			ArrayList users = dataStore.getAccessServer().getAdminUsersList().getItems();

			// The result must carry the affected user names as a String array; each name is
			// checked against every admin user without stopping at the first hit, so every user
			// with that name gets its control list state set to 0.
			String[] usersAffected = (String[])inResults.get("accessUserName");

			for (int i = 0; i < usersAffected.length; i++)
			{
				String usName = usersAffected[i];
				for (int j = 0; j < users.size(); j++)
				{
					AccessUser userItem = (AccessUser)users.get(j);
					if (usName.equals(userItem.getName()))
					{
						ModelObjectList userControlList = userItem.getControlList();
						userControlList.setState(ModelObject.UNINITIALIZED);
					}
				}
			}
		} else
		{
			AccessUser user = (AccessUser)inObject;
			controlList = user.getControlList();

			// Reset the state of the control lists of the affected datastores
			ArrayList datastores = user.getAccessServer().getAdminDatastoresList().getItems();

			// Same rule from the user side: the names arrive as a String array under
			// accessDatastoreName, and every datastore with a matching name has its control list
			// state set to 0.
			String[] datastoresAffected = (String[])inResults.get("accessDatastoreName");

			for (int i = 0; i < datastoresAffected.length; i++)
			{
				String dsName = datastoresAffected[i];
				for (int j = 0; j < datastores.size(); j++)
				{
					AccessDataStore dsItem = (AccessDataStore)datastores.get(j);
					if (dsName.equals(dsItem.getName()))
					{
						ModelObjectList dsControlList = dsItem.getControlList();
						dsControlList.setState(ModelObject.UNINITIALIZED);
					}
				}
			}
		}

		// The list is emptied only on success, but its state is set to 0 either way, so after a
		// failed delete it still holds the old entries.
		if (inResults.isSuccess())
			controlList.clear();

		controlList.setState(ModelObject.UNINITIALIZED);
		modelRoot.fireNotification(inObject, "NOTIFY_ACCESS_CONTROL_DELETED", inResults);
	}

	private void handleStartReplication(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();
		Subscription subscription = (Subscription)inObject;

		modelRoot.fireNotification(subscription, "NOTIFY_START_REPLICATION_REQUESTED", inResults);
	}

    /**
     * Applies agent and access-server responses to the ModelRoot singleton. Each handler looks up
     * existing model objects, updates them in place and fires a named notification for listeners.
     */


	/*****************************************************************************
	// MESSAGE HANDLERS
	*****************************************************************************/

	// * * GET_SUBSCRIPTION RESPONSE HANDLER * *
	private void handleSubscriptionLoaded(ModelObject modelObject, PropertyMap results) {

		// set default values
		boolean isNew = false;

		// get model root
		ModelRoot modelRoot = ModelRoot.getInstance();

		// Responses that arrive while the broker is disconnecting from the access server are
		// dropped, so no subscription or project is created during teardown.
		if (modelRoot.getMessageBroker().isDisconnectingFromAccessServer()) return;

		// get subscription list
		ModelList subscriptionList = modelRoot.getSubscriptionList();

		// look for existing subscription
		String sourceHandle = results.getString("sourceHandle");
		String targetHandle = results.getString("targetHandle");
		String sourceId = results.getString("sourceId");
		// Absent ids become "" so the length() and equals() calls in the matching loop never see
		// null, and so absent and empty ids compare as equal.
		if (sourceId == null) sourceId = "";
		String pendingSourceId = results.getString("pendingSourceId");
		if (pendingSourceId == null) pendingSourceId = "";
		String hostName = results.getString("location"); 
		Object port =  results.get("port");

		if (Trace.TRACE_SUBSCRIPTION_MATCHING && Trace.isTraceEnabled()) {
			Trace.traceInfo(new StringBuilder("MATCH: ").append("---------------------------------------------------------------------------").toString());
			Trace.traceInfo(new StringBuilder("MATCH: ").append("sourceHandle:    ").append(sourceHandle).toString());
			Trace.traceInfo(new StringBuilder("MATCH: ").append("targetHandle:    ").append(targetHandle).toString());
			Trace.traceInfo(new StringBuilder("MATCH: ").append("sourceId:        ").append(sourceId).toString());
			Trace.traceInfo(new StringBuilder("MATCH: ").append("pendingSourceId: ").append(pendingSourceId).toString());
			Trace.traceInfo(new StringBuilder("MATCH: ").append("hostName:        ").append(hostName).toString());
			Trace.traceInfo(new StringBuilder("MATCH: ").append("port:            ").append(port).toString());
		}

		// The results must carry port as an Integer: this cast and unboxing throw if it is null or
		// of another type. The value is traced above before the cast, so a bad port still shows up
		// in the trace.
		int hostPort = (Integer)port;

		boolean matched = false;
		Subscription subscription = null;

		// loop through existing subscriptions until a matching subscription is found
		int cnt = subscriptionList.size();
		// The first subscription that passes every check wins, and the break leaves it in
		// subscription. With no match, subscription still holds the last one examined until it is
		// cleared below.
		for (int i = 0; i < cnt; i++) {
			subscription = (Subscription)subscriptionList.get(i);

			// get source and target datastores
			DataStore sourceDataStore = subscription.getSourceDataStore();
			DataStore targetDataStore = subscription.getTargetDataStore();

			// if either datastore is disconnecting, then skip matching
			if ((sourceDataStore == null || !sourceDataStore.isDisconnecting()) &&
					(targetDataStore == null || !targetDataStore.isDisconnecting()))
			{
				// This is null when the subscription has no source datastore, so any non-null
				// incoming sourceHandle can never match such a subscription.
				String checkSourceHandle = (sourceDataStore != null) ? sourceDataStore.getDataStoreHandle() : null;

				// get comparison subscription properties
				String checkSourceId = subscription.getSourceId();
				// Normalized the same way as the incoming ids, so a stored null and an incoming ""
				// are treated as equal.
				if (checkSourceId == null) checkSourceId = "";
				String checkPendingSourceId = subscription.getPendingSourceId();
				if (checkPendingSourceId == null) checkPendingSourceId = "";
				String checkHostName = subscription.getString("location"); 
				int checkPort = subscription.getInt("port");

				// trace subscription match message
				if (Trace.isTraceEnabled() && Trace.TRACE_SUBSCRIPTION_MATCHING) {
					Trace.traceInfo(new StringBuilder("MATCH: ").append("   sourceId:        ").append(checkSourceId).toString());
					Trace.traceInfo(new StringBuilder("MATCH: ").append("   pendingSourceId: ").append(checkPendingSourceId).toString());
					Trace.traceInfo(new StringBuilder("MATCH: ").append("   hostName:        ").append(checkHostName).toString());
					Trace.traceInfo(new StringBuilder("MATCH: ").append("   port:            ").append(checkPort).toString());
				}

				// if hostname and port match target, or hostname and port match this subscription, continue
				if ((targetDataStore != null && targetDataStore.isMatchingHostAndPort(hostName, hostPort)) ||
						(hostName.equals(checkHostName) && hostPort == checkPort))
				{
					// check pending source id match
					if ((sourceId.length() == 0 && pendingSourceId.equals(checkPendingSourceId)) ||
						(sourceId.length() > 0 && sourceId.equals(checkPendingSourceId)))
					{
						// if no source handle, or source handle matches existing subscription
						if (sourceHandle == null || sourceHandle.equals(checkSourceHandle)) {
							if (Trace.isTraceEnabled() && Trace.TRACE_SUBSCRIPTION_MATCHING) {
								Trace.traceInfo(new StringBuilder("MATCH: ").append("-> MATCH BY PENDING ID: ").append(subscription).toString());
							}
							matched = true;
							break;
						}
					}
					// otherwise if source id matches the subscription's source id, then use this subscription
					else if (sourceId.length() > 0 && sourceId.equals(checkSourceId)) {
						if (Trace.isTraceEnabled() && Trace.TRACE_SUBSCRIPTION_MATCHING) {
							Trace.traceInfo(new StringBuilder("MATCH: ").append("-> MATCH BY SOURCE ID:  ").append(subscription).toString());
						}
						matched = true;
						break;
					}
				}
			}
		}

		// if we matched a subscription, then check source/target datastore disconnecting state again,
		// otherwise forget the last subscription looked at
		if (matched) {
			// get subscriptions source and target datastore
			DataStore sourceDataStore = subscription.getSourceDataStore();
			DataStore targetDataStore = subscription.getTargetDataStore();

			// if either datastore is disconnecting, then don't save subscription
			if ((sourceDataStore != null && sourceDataStore.isDisconnecting()) ||
					(targetDataStore != null && targetDataStore.isDisconnecting()))
			{
				return;
			}
		}
		else {
			if (Trace.isTraceEnabled() && Trace.TRACE_SUBSCRIPTION_MATCHING) {
				Trace.traceInfo(new StringBuilder("MATCH: ").append("-> NO MATCH").toString());
			}
			// Cleared so the last subscription examined in the loop is not updated as though it
			// had matched.
			subscription = null;
		}

		// get source id
		String projectSourceId = results.getString("sourceId");
		// The project lookup prefers the confirmed sourceId and falls back to pendingSourceId when
		// it is absent or empty.
		if (projectSourceId == null || projectSourceId.length() == 0) projectSourceId = results.getString("pendingSourceId");

		// get project name
		String projectName = ModelRoot.getModelBuilderUIHelper().getProjectNameFromPointBase(targetHandle, sourceHandle, hostName, hostPort, projectSourceId, results);
		if (projectName == null) projectName = "<<default>>";

		// get project list, and if empty, then populate get all projects results from point base
		ModelList projectList = modelRoot.getProjectList();
		// The project list is filled from the full name list only while it is empty and non-null,
		// which happens on the first subscription loaded. NOTIFY_PROJECTS_LOADED fires even if no
		// names come back.
		if (projectList != null && projectList.size() == 0) {
			// get all project names from point base
			ArrayList list = ModelRoot.getModelBuilderUIHelper().getAllProjectNames();
			if (list != null && list.size() > 0) {
				// add all project names to model
				int cnt1 = list.size();
				for (int i = 0; i < cnt1; i++) {
					PropertyMap projectProperties = new PropertyMap();
					projectProperties.put("projectName", list.get(i));
					Project project = new Project(null, projectProperties);
					projectList.add(project);
				}
			}

			// fire project list loaded notification
			modelRoot.fireNotification(modelObject, "NOTIFY_PROJECTS_LOADED", null);
		}

		// find existing project
		Project project = (Project)projectList.find("projectName", projectName);
		// An unknown project name gets a new project with a success status. It is listed before
		// the notification so listeners can find it.
		if (project == null) {
			// create new project object
			PropertyMap projectProperties = new PropertyMap();
			projectProperties.put("projectName", projectName);
			projectProperties.put("RESULT_STATUS", RESULT_SUCCESS);
			project = new Project(null, projectProperties);
			projectList.add(project);

			// fire project loaded notification
			modelRoot.fireNotification(project, "NOTIFY_PROJECT_LOADED", projectProperties);
		}
	
		// if subscription true, ie. existing, then update existing subscription, otherwise create new one
		if (subscription != null) {
			// if subscription project does not match project, then switch parent
			Project originalProject = subscription.getProject();
			// Projects are compared by identity, and a moved subscription is detached, attached
			// and re-pointed in that order. Changing one step without the others leaves the two
			// projects inconsistent.
			if (originalProject != project) {
				// remove subscription from original project
				originalProject.removeSubscription(subscription);
				// add subscription to new project
				project.addSubscription(subscription);
				// set subscription project
				subscription.setProject(project);
			}

			// update properties
			subscription.updateProperties(results);
		}
		else {
			// create new subscription
			subscription = new Subscription(project, results);

			// set default values
			results.put("activity", new Integer(1));
			// These defaults go into results after the Subscription is built, so they travel with
			// the map handed to NOTIFY_SUBSCRIPTION_LOADED below.
			results.put("status", new Integer(1));

			isNew = true;
		}

		// if source handle is specified, then assign source datastore
		if (sourceHandle != null) subscription.setSourceDataStore((DataStore)modelRoot.getDataStoreList().find("dataStoreHandle", sourceHandle));

		// if target handle is specified, then assign target datastore
		if (targetHandle != null) subscription.setTargetDataStore((DataStore)modelRoot.getDataStoreList().find("dataStoreHandle", targetHandle));
		
		// if new subscription, then add to project + subscription list
		if (isNew) {
			// add subscription to project
			project.addSubscription(subscription);

			// add subscription to subscription list
			modelRoot.getSubscriptionList().add(subscription);

			// fire subscription loaded notification
			modelRoot.fireNotification(subscription, "NOTIFY_SUBSCRIPTION_LOADED", results);

			// if subscription source database supports temporal tables, then we will need to do additional handling later
			if (subscription.getSourceDataStore() != null &&
				subscription.getSourceDataStore().isTemporalTablesSupportedWhenSource())
			{
				// This reads the source datastore assigned a few lines above, so the datastore
				// assignments must stay ahead of this check.
				this.doGetSubscriptionTemporalTablesHandling(subscription);
			}
		}
		else {
			// fire subscription changed notification
			modelRoot.fireNotification(subscription, "NOTIFY_SUBSCRIPTION_CHANGED", results);
		}
		
		// run performance data for subscription
		ModelRoot.getModelBuilderUIHelper().runPerformanceDataCommand(subscription);
	}


	/**
	 * Loads the datastore's subscriptions first, then applies lock holders. Target entries are
	 * matched on targetHandle plus sourceId, and source entries on sourceHandle plus name. One
	 * notification is fired per subscription found.
	 */
	private void handleGetAgentSubscriptions(ModelObject modelObject, PropertyMap results) {
		// get model root
		ModelRoot modelRoot = ModelRoot.getInstance();

		// get datastore handle
		String dataStoreHandle = results.getString("dataStoreHandle");

		// get subscriptions
		ModelList subscriptionList = modelRoot.getSubscriptionList();

		// handle datastore subscriptions loaded
		this.handleDataStoreSubscriptionsLoaded(modelObject, results);

		// check if this datastore has subscription search results from targets
		PropertyMap[] targetList = (PropertyMap[])results.get("subscriptionLockTargetList");
		if (targetList != null) {
			// loop through target list of subscriptions from this datastore for matching "sourceId"
			for (int i = 0; i < targetList.length; i++) {
				// get subscription name and username from target list item
				String subscriptionName = targetList[i].getString("sourceId");
				String username = targetList[i].getString("dataStoreUsername");

				// locate subscription by target handle (dataStoreHandle) and source id
				Subscription subscription = (Subscription)subscriptionList.find(new String[]{"targetHandle", "sourceId"}, new Object[]{dataStoreHandle, subscriptionName});

				// if subscription is found, then set username property
				if (subscription != null) {
					subscription.put("subscriptionLockUserTarget", username);
					modelRoot.fireNotification(subscription, "NOTIFY_GET_SUBSCRIPTION_LOCKS_LOADED", results);
				}
			}
		}


		// check if this datastore has subscription search results from sources
		PropertyMap[] sourceList = (PropertyMap[])results.get("subscriptionLockSourceList");
		if (sourceList != null) {
			// loop through source list of subscriptions from this datastore for matching "name"
			for (int i = 0; i < sourceList.length; i++) {
				// get subscription name and username from source list item
				String subscriptionName = sourceList[i].getString("name");
				String username = sourceList[i].getString("dataStoreUsername");

				// locate subscription by source handle (dataStoreHandle) and name
				Subscription subscription = (Subscription)subscriptionList.find(new String[]{"sourceHandle", "name"}, new Object[]{dataStoreHandle, subscriptionName});

				// if subscription is found, then set username property
				if (subscription != null) {
					subscription.put("subscriptionLockUserSource", username);
					modelRoot.fireNotification(subscription, "NOTIFY_GET_SUBSCRIPTION_LOCKS_LOADED", results);
				}
			}
		} 
	}

	private void handleTableStatusChanged(ModelObject modelObject, PropertyMap results) {
		// get model root
		ModelRoot modelRoot = ModelRoot.getInstance();

		// get datastore agenthostname and port from results properties, then find datastore
		String agentHostName = results.getString("dataStoreHostname");
		int agentPort = results.getInt("dataStorePort");
		String[] properties = new String[]{"dataStoreHostname", "dataStorePort"};
		// The port is boxed as an Integer so that find compares it with the stored dataStorePort
		// value.
		Object[] values = new Object[]{agentHostName, new Integer(agentPort)};
		DataStore dataStore = (DataStore)modelRoot.getDataStoreList().find(properties, values);
		
		// if datastore is found, then find subscription by properties and handle response
		if (dataStore != null) {
			// find subscription from source handle and subscription name
			String subscriptionName = results.getString("name");
			Subscription subscription = (Subscription)modelRoot.getSubscriptionList().find(new String[]{"sourceHandle", "name"}, new String[]{dataStore.getDataStoreHandle(), subscriptionName});

			// if subscription is found, then update the table replication status
			if (subscription != null) {
				// get result properties
				String tableOwner = results.getString("sourceUser");
				String tableName = results.getString("sourceTableName");
				
				// get table mappings, only when already loaded
				ModelObjectList objectList = subscription.getTableMappingList();
				// Mappings are touched only when the list state is 2. Otherwise this status change
				// is not recorded on any mapping.
				if (objectList.getState() == ModelObject.READY) {
					ArrayList items = objectList.getItems();

					// find mapping for updated table
					for (Object item : items) {
						TableMapping mapping = (TableMapping)item;

						String mappingUser = mapping.getSourceUserName();
						String mappingName = mapping.getSourceTableName();
						
						// if mappings source name and table match, then update table status
						if (mappingUser != null && mappingUser.equals(tableOwner) && mappingName != null && mappingName.equals(tableName)) {
							int status = results.getInt("replicationStatus");
							mapping.getProperties().put("replicationStatus", new Integer(status));

							modelRoot.fireNotification(mapping, "NOTIFY_UNSOLICITED_TABLE_STATUS_CHANGED", results);
						}
					}
				}
			}
		}
	}

	/**
	 * A matched subscription notifies its loaded mappings. An empty or missing subscription name
	 * is treated as a change outside any subscription and goes to the notifications view. A named
	 * subscription that is not found changes nothing.
	 */
	private void handleTableStructureChanged(ModelObject modelObject, PropertyMap results) {
		// get model root
		ModelRoot modelRoot = ModelRoot.getInstance();

		// get datastore agenthostname and port from results properties, then find datastore
		String agentHostName = results.getString("dataStoreHostname");
		int agentPort = results.getInt("dataStorePort");
		String[] properties = new String[]{"dataStoreHostname", "dataStorePort"};
		Object[] values = new Object[]{agentHostName, new Integer(agentPort)};
		DataStore dataStore = (DataStore)modelRoot.getDataStoreList().find(properties, values);
		
		// if datastore is found, then find subscription by properties and handle response
		if (dataStore != null) {
			// find subscription from source handle and subscription name
			String subscriptionName = results.getString("name");
			Subscription subscription = (Subscription)modelRoot.getSubscriptionList()
				.find(new String[]{"sourceHandle", "name"}, new String[]{dataStore.getDataStoreHandle(), subscriptionName});
			String tableOwner = results.getString("sourceUser");
			String tableName = results.getString("sourceTableName");

			// first, update table mapping if we found one
			if (subscription != null) {
				// get table mappings, only when already loaded
				ModelObjectList objectList = subscription.getTableMappingList();
				if (objectList.getState() == ModelObject.READY) {
					ArrayList items = objectList.getItems();

					// find mapping for updated table
					for (Object item : items) {
						TableMapping mapping = (TableMapping)item;

						String mappingUser = mapping.getSourceUserName();
						String mappingName = mapping.getSourceTableName();
						
						// if mappings source name and table match, then notify table structure changed
						if (mappingUser != null && mappingUser.equals(tableOwner) && mappingName != null && mappingName.equals(tableName)) {
							modelRoot.fireNotification(mapping, "NOTIFY_TABLE_STRUCTURE_CHANGED", results);
						}
					}
				}
			}
			else if (subscriptionName == null || subscriptionName.length() == 0) {
				// second, add notification to notifications view if the change is not tied to a subscription
				PropertyMap map = new PropertyMap();
				// This notification id is fixed for table-structure changes raised outside a
				// subscription.
				map.put("id", new Integer(106));
				// Stored as milliseconds since the epoch.
				map.put("timestamp", new Date().getTime());
				
				// get formatted message, then add to property map
				String message = MessageFormat.format(Messages.UI_REPORTER_CATALOG_TABLE_STRUCTURE_CHANGED, 
					new Object[] {DmUtilities.constructFullDelimitedTablePath(null, tableOwner, tableName), dataStore.getDataStoreHandle()});
				map.put("message", message);

				// create notification object and add to view using helper
				Notification notification = new Notification(null, map);
				ModelRoot.getModelBuilderUIHelper().updateNotificationsView(notification);
				
				// The results map itself is the notification source here, because there is no
				// model object to attach it to.
				modelRoot.fireNotification(results, "NOTIFY_TABLE_STRUCTURE_CHANGED", results);
			}
		}
	}

	// * * UNSOLICITED MESSAGE HANDLERS * *
	private void handleUnsolicitedModelChanged(ModelObject modelObject, PropertyMap results) {
		// create notification and send to helper for managing notifications view
		Notification notification = new Notification(modelObject, results);
		ModelRoot.getModelBuilderUIHelper().updateNotificationsView(notification);
	}

	private void handleTableStatisticsStatusChanged(ModelObject modelObject, PropertyMap results) {
		// get model root
		ModelRoot modelRoot = ModelRoot.getInstance();

		// get datastore agenthostname and port from results properties, then find datastore
		String agentHostName = results.getString("dataStoreHostname");
		int agentPort = results.getInt("dataStorePort");
		String[] properties = new String[]{"dataStoreHostname", "dataStorePort"};
		Object[] values = new Object[]{agentHostName, new Integer(agentPort)};
		DataStore dataStore = (DataStore)modelRoot.getDataStoreList().find(properties, values);
		
		// if datastore is found, then find subscription by properties and handle response
		if (dataStore != null) {
			// find subscription from source or target handle and subscription name
			String subscriptionName = results.getString("name");
			// This flag decides whether the datastore is matched through the subscription's source
			// handle or its target handle. The same flag tells setCollectingTableStatistics which
			// side it is updating.
			boolean isSrc = results.getBoolean("dataStoreISAsSource");
			Subscription subscription;
			if (isSrc) {
				subscription = (Subscription)modelRoot.getSubscriptionList().find(new String[]{"sourceHandle", "name"}, new String[]{dataStore.getDataStoreHandle(), subscriptionName});
			}
			else {
				subscription = (Subscription)modelRoot.getSubscriptionList().find(new String[]{"targetHandle", "name"}, new String[]{dataStore.getDataStoreHandle(), subscriptionName});
			}
			
			// if subscription is found, then update statistics running state and notify changed
			if (subscription != null) {
				int statisticRunning = results.getInt("statisticsRunning");
				// Any positive count means statistics are being collected. Zero or a negative
				// count means they are not.
				subscription.setCollectingTableStatistics(statisticRunning > 0, isSrc);
				
				// update statistics running property
				subscription.getProperties().put("statisticsRunning", new Integer(statisticRunning));
				
				// fire notification
				modelRoot.fireNotification(subscription, "NOTIFY_TABLE_STATISTICS_STATUS_CHANGED", results);
			}
		}
	}

	/**
	 * Failed notifications are ignored. Performance-data payloads share this message type and are
	 * handed to the performance handler unchanged.
	 */
	private void handleSubscriptionStatusChanged(ModelObject modelObject, PropertyMap results) {
		// get model root
		ModelRoot modelRoot = ModelRoot.getInstance();

		// if successful modified notification, then continue
		if (results.isSuccess()) {
			// performance data is handled separately, otherwise update subscription status
			if (results.getBoolean("datastoreISPerformanceData")) {
				this.handleGetPerformanceData(modelObject, results);
			}
			else {
				// get datastore agenthostname and port from results properties, then find datastore
				String agentHostName = results.getString("dataStoreHostname");
				int agentPort = results.getInt("dataStorePort");
				String[] properties = new String[]{"dataStoreHostname", "dataStorePort"};
				Object[] values = new Object[]{agentHostName, new Integer(agentPort)};
				DataStore dataStore = (DataStore)modelRoot.getDataStoreList().find(properties, values);
				
				// if datastore is found, then find subscription by properties and handle response
				if (dataStore != null) {
					// find subscription from source handle and subscription name
					String subscriptionName = results.getString("name");
					Subscription subscription = (Subscription)modelRoot.getSubscriptionList().find(new String[]{"sourceHandle", "name"}, new String[]{dataStore.getDataStoreHandle(), subscriptionName});
					
					// if subscription is found, then update subscription state/status
					if (subscription != null) {
						// set new subscription state and status fields
						Integer state = (Integer)results.get("isState");
						Integer status = (Integer)results.get("isStatus");
						subscription.setMonitorState(state);
						subscription.setMonitorStatus(status);
						
						// find agent subscription and update its state/status
						MessageBroker broker = modelRoot.getMessageBroker();
						// The broker's copy is looked up by datastore name, not by handle, and is
						// kept in step with the model's monitor state and status.
						AgentSubscription agentSubscription = broker.findSubscription(dataStore.getName(), subscriptionName);
						if (agentSubscription != null) {
							agentSubscription.setStateStatus(state, status);
						}

						// fire notification
						modelRoot.fireNotification(subscription, "NOTIFY_SUBSCRIPTION_STATUS_CHANGED", results);
					}
				}
			}
		}
	}

	private void handleMirroringScheduledEndChanged(Object modelObject, PropertyMap results) {
		// get model root
		ModelRoot modelRoot = ModelRoot.getInstance();

		// if successful modified notification, then continue
		if (results.isSuccess()) {
			// get datastore agenthostname and port from results properties, then find datastore
			String agentHostName = results.getString("dataStoreHostname");
			int agentPort = results.getInt("dataStorePort");
			String[] properties = new String[]{"dataStoreHostname", "dataStorePort"};
			Object[] values = new Object[]{agentHostName, new Integer(agentPort)};
			DataStore dataStore = (DataStore)modelRoot.getDataStoreList().find(properties, values);

			// if datastore is found, then find subscription by properties and handle response
			if (dataStore != null) {
				// find subscription from source handle and subscription name
				String subscriptionName = results.getString("name");
				Subscription subscription = (Subscription)modelRoot.getSubscriptionList().find(new String[]{"sourceHandle", "name"}, new String[]{dataStore.getDataStoreHandle(), subscriptionName});

				// if subscription is found, then update subscription scheduled end
				if (subscription != null) {
					// get scheduled end timestamp and log position from notification message
					long scheduledEndTimestamp = results.getLong("scheduledEndTimestamp");
					// A missing log position is stored as "", never as null.
					String scheduledEndLogPosition = results.getString("scheduledEndLogPosition", "");

					// set scheduled end timestamp and log position on subscription model object
					subscription.setScheduledEndTimestamp(scheduledEndTimestamp);
					subscription.setScheduledEndLogPosition(scheduledEndLogPosition);

					// fire notification
					modelRoot.fireNotification(subscription, "NOTIFY_MIRRORING_SCHEDULED_END_CHANGED", results);
				}
			}
		}
	}


	/**
	 * modelObject must be a Subscription. A failed response resets both counts to 0. The
	 * notification fires only when the error count changes, so a change in warnings alone is
	 * stored silently.
	 */
	private void handleErrorStatusChanged(ModelObject modelObject, PropertyMap results) {
		// get model root
		ModelRoot modelRoot = ModelRoot.getInstance();

		// get subscription
		Subscription subscription = (Subscription)modelObject;

		// get is source
		boolean source = results.getBoolean("dataStoreISAsSource");

		// get error and warning count from results
		Object errorCount = null;
		Object warningCount = null;
		if (results.isSuccess()) {
			errorCount = results.get("errorCount");
			warningCount = results.get("warningCount");
		}
		else {
			errorCount = new Integer(0);
			warningCount = new Integer(0);
		}

		// compare error count with the stored one, then store the new counts
		boolean requiresUpdate = false;
		if (source) {
			int count = subscription.getInt("sourceErrorCount");
			// The stored count is compared before it is overwritten. Moving the put calls above
			// this check would suppress every notification.
			if (count != ((Number)errorCount).intValue()) {
				requiresUpdate = true;
			}

			// update count fields
			subscription.put("sourceErrorCount", errorCount);
			subscription.put("sourceWarningCount", warningCount);
		}
		else {
			int count = subscription.getInt("targetErrorCount");
			if (count != ((Number)errorCount).intValue()) {
				requiresUpdate = true;
			}

			// update count fields
			subscription.put("targetErrorCount", errorCount);
			subscription.put("targetWarningCount", warningCount);
		}

		// fire status changed notification if status has changed
		if (requiresUpdate) {
			modelRoot.fireNotification(subscription, "NOTIFY_ERROR_STATUS_CHANGED", results);
		}
	}

	/**
	 * modelObject must be the DataStore that answered. The subscription is searched by that
	 * datastore's name, used as the handle value. A newly found lock always triggers a
	 * notification. A cleared lock triggers one only when no lock of either kind remains.
	 */
	private void handleGetSubscriptionLocks(ModelObject modelObject, PropertyMap results) {
		// get subscription name
		String subscriptionName = results.getString("name");

	 	// define temporary variables
		ModelRoot modelRoot = ModelRoot.getInstance();
		Subscription subscription = null;
		boolean requiresUpdate = false;

		// get subscription lock source list
		PropertyMap[] sourceList = (PropertyMap[])results.get("subscriptionLockSourceList");
		if (sourceList != null) {
			// get datastore that generated response
			DataStore sourceDatastore = (DataStore)modelObject;
			
			// find subscription by source datastore and subscription name (properties)
			String searchProperties[] = {"name", "sourceHandle"};
			Object searchValues[] = {subscriptionName, sourceDatastore.getName()};
			subscription = (Subscription)modelRoot.getSubscriptionList().find(searchProperties, searchValues);
			
			// if subscription found, then check source list results for subscription name match
			if (subscription != null) {
				// loop through subscription names to look for match, then update subscription
				boolean foundLock = false;
				for (int i = 0; i < sourceList.length; i++) {
					String lockSubscriptionName = sourceList[i].getString("name");
					String username = sourceList[i].getString("dataStoreUsername");
					// subscriptionName must be non-null. Only the entry naming this subscription
					// counts, and the first such entry wins.
					if (subscriptionName.equals(lockSubscriptionName)) {
						subscription.put("subscriptionLockUserSource", username);
						foundLock = true;
						requiresUpdate = true;
						break;
					}
				}
				
				// if we did not find a lock, then check that previous lock info was cleared
				if (!foundLock && subscription.getLockUserSource() != null) {
					// clear username
					subscription.put("subscriptionLockUserSource", null);
					
					// notify only if no other lock remains
					if (subscription.getLockUser() == null) {
						requiresUpdate = true;
					}
				}
			}
		}

		// get subscription lock target list
		PropertyMap[] targetList = (PropertyMap[])results.get("subscriptionLockTargetList");
		if (targetList != null) {
			// get datastore that generated response
			DataStore targetDatastore = (DataStore)modelObject;
			
			// find subscription by target datastore and source id (properties)
			String searchProperties[] = {"sourceId", "targetHandle"};
			Object searchValues[] = {subscriptionName, targetDatastore.getName()};
			subscription = (Subscription)modelRoot.getSubscriptionList().find(searchProperties, searchValues);
			
			// if subscription found, then check target list results for subscription name match
			if (subscription != null) {
				// loop through subscription names to look for match, then update subscription
				boolean foundLock = false;
				for (int i = 0; i < targetList.length; i++) {
					String lockSubscriptionName = targetList[i].getString("name");
					String username = targetList[i].getString("dataStoreUsername");
					if (subscriptionName.equals(lockSubscriptionName)) {
						subscription.put("subscriptionLockUserTarget", username);
						foundLock = true;
						requiresUpdate = true;
						break;
					}
				}
				
				// if we did not find a lock, then check that previous lock info was cleared
				if (!foundLock && subscription.getLockUserTarget() != null) {
					// clear username
					subscription.put("subscriptionLockUserTarget", null);
					
					// notify only if no other lock remains
					if (subscription.getLockUser() == null) {
						requiresUpdate = true;
					}
				}
			}
		}
		
		// if requires update, then fire notification
		if (requiresUpdate) {
			// When both lists are present, this fires for the subscription found by the
			// target-side search.
			modelRoot.fireNotification(subscription, "NOTIFY_GET_SUBSCRIPTION_LOCKS_LOADED", results);
		}
		
	}

    /**
     * The ModelBuilder class is responsible for managing most of the processing related to Subscriptions.
     * It provides a variety of 'doXXXX' methods which build an appropriate request and then process
     * an associated response.
     *
     */

   private void handleSubscriptionLockChanged(ModelObject  model,
                                              PropertyMap  results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      Subscription subscription = (Subscription) model;
      String lockChangeUser = null;

      // Ignore unsolicited SubscriptionLockChanged notifications in SingleUser mode.

      if (!subscription.isMultiUserEnabled())
         return;

      // The response must carry this key, since the value is unboxed below.
      Byte lockType = results.getByte("subscriptionLockType");
      subscription.put("subscriptionLockType", lockType);

      // The side is decided only by whether the response carries "name": present means the source
      // side, absent means the target side.
      boolean isSource = results.getString("name") != null;

      // Type 0 clears this side's recorded holder; any other type records the sending user as the
      // new holder.
      if (lockType.byteValue() == 0)
      {
         lockChangeUser = results.getString("subscriptionLockUser");
         String loggedInUser =  ModelRoot.getInstance().getAccessServer().getUsername();

            boolean editingTerminated = false;
            boolean isLoggedInUserTerminator = false;
            if (isSource)
            {
                // The holder must be read before it is cleared below; the checks compare the
                // previous holder with the releasing user.
                String sourceLockHolder = subscription.getLockUserSource();
                // The logged-in user held this side's lock and another user released it, so their
                // editing session was ended by someone else.
                if (lockChangeUser != null && lockChangeUser.length() > 0 && sourceLockHolder != null && sourceLockHolder.equals(loggedInUser) &&
                        !lockChangeUser.equals(loggedInUser))
                {
                    editingTerminated = true;
                }
                // Another user held this side's lock and the logged-in user released it; this only
                // triggers a refresh further down.
                if (lockChangeUser != null && lockChangeUser.length() > 0 && sourceLockHolder != null && !sourceLockHolder.equals(loggedInUser) &&
                        lockChangeUser.equals(loggedInUser))
                {
                    isLoggedInUserTerminator = true;
                }
                subscription.put("subscriptionLockUserSource", null);
            }
            else
            {
                String targetLockHolder = subscription.getLockUserTarget();
                if (lockChangeUser != null && lockChangeUser.length() > 0 && targetLockHolder != null && targetLockHolder.equals(loggedInUser) &&
                        !lockChangeUser.equals(loggedInUser))
                {
                    editingTerminated = true;
                }
                if (lockChangeUser != null && lockChangeUser.length() > 0 && targetLockHolder != null && !targetLockHolder.equals(loggedInUser) &&
                        lockChangeUser.equals(loggedInUser))
                {
                    isLoggedInUserTerminator = true;
                }
                subscription.put("subscriptionLockUserTarget", null);
            }

         // This is checked after this side's holder was cleared above, so it passes only once
         // neither side has a holder and the release came from another user.
         if (lockChangeUser != null && lockChangeUser.length() > 0 &&
                !lockChangeUser.equals(loggedInUser) && subscription.getLockUserSource()==null && subscription.getLockUserTarget()==null)
         {
             if (editingTerminated) {
                 String text = MessageFormat.format(Messages.SUBSCRIPTION_LOCK_TERMINATE_EDITING_TEXT,lockChangeUser, subscription.getName() );
                 PropertyMap params = new PropertyMap();
                 params.put(" message", text);
                 params.put("intro", Messages.SUBSCRIPTION_LOCK_TERMINATE_INTRO);
                 params.put("isYesNo", false);
                 DmUtilities.getUIReporter().openDialog("SubscriptionUnlockAbortDialog", Messages.SUBSCRIPTION_LOCK_TERMINATE_TITLE, params);
                 // This ends the whole client process right after the dialog call, so the
                 // notification at the end of this method never fires on this path.
                 System.exit(0);

             } else {
                // the lock was taken by another user
                ModelRoot.getModelBuilderUIHelper().updateSubscription(subscription, lockChangeUser);
             }

         }
         else
         {
            // This is also reached when the release came from the logged-in user, or while the
            // other side still has a holder.
            if (isLoggedInUserTerminator)
            {
               DmUtilities.refreshSubscriptionInfo(subscription);
            }
         }
      }
      else
      {
         lockChangeUser = results.getString("subscriptionLockUser");

         if (isSource)
            subscription.put("subscriptionLockUserSource", lockChangeUser);
         else
            subscription.put("subscriptionLockUserTarget", lockChangeUser);
      }
      // This fires for every lock change in multi-user mode except the exit path above.
      modelRoot.fireNotification(subscription, "NOTIFY_UNSOLICITED_SUBSCRIPTION_LOCK_CHANGED", results);

   }

   private void handleResetEventStatistics(ModelObject model, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      Subscription subscription = (Subscription)model;      
      // The two flags are complementary, so exactly one side's performance data is requested.
      boolean source = results.getBoolean("dataStoreISAsSource");
      // Refresh performance data for the side that was reset
      doGetPerformanceData(subscription, source, !source);
      modelRoot.fireNotification(model, "NOTIFY_RESET_EVENT_STATISTICS", results);
   }
    
   private void handleThresholdStateChanged(ModelObject model, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();

      // Performance-data payloads are delegated whole, without the success check used for latency
      // updates.
      if (results.getBoolean("datastoreISPerformanceData"))
         handleGetPerformanceData(model, results);
      else
         if (results.isSuccess())
         {
            DataStore dataStore = (DataStore)model;

            if (dataStore != null)
            {
               String subscriptionName = results.getString("name");
               // The subscription is matched by this datastore's handle as target and by the
               // response "name" as source id; if none matches, the update is ignored.
               Subscription subscription =
                  (Subscription) modelRoot.getSubscriptionList().find(
                     new String[] { "targetHandle", "sourceId" },
                     new String[] { dataStore.getDataStoreHandle(), subscriptionName });

               if (subscription != null)
               {
                  PropertyMap[] oldList =
                     (PropertyMap[]) subscription.get("latencyList");
                  PropertyMap[] newList =
                     (PropertyMap[]) results.get("latencyList");

                  // The list is replaced outright when there is nothing to merge into; a null new
                  // list clears it.
                  if (oldList == null || oldList.length == 0 || newList == null)
                  {
                     subscription.put("latencyList", newList);
                  }
                  else
                  {
                     // Matched entries keep their old map objects, updated in place, so existing
                     // references to them stay valid. For example, old [A, B] and new [B', C] give
                     // [B updated from B', C]. Old entries with no match are dropped.
                     for (int i = 0; i < newList.length; i++)
                     {
                        String logName = newList[i].getString("latencyLogFileName");

                        for (int j = 0; j < oldList.length; j++)
                           if (oldList[j].getString("latencyLogFileName").equals(logName))
                           {
                              oldList[j].putAll(newList[i]);
                              newList[i] = oldList[j];
                              break;
                           }
                     }

                     subscription.put("latencyList", newList);
                  }

                  // This is set on every successful latency update for a matched subscription.
                  subscription.put("latencyThresholdEnabled", true);
                  modelRoot.fireNotification(
                     subscription,
                        "NOTIFY_LATENCY_UPDATED_63",
                        results);
               }
            }
         }
   }
    
   private void handleVerifyRowSelectionExpression(ModelObject model, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      TableMapping tableMapping = (TableMapping)model;
      modelRoot.fireNotification(tableMapping, "NOTIFY_ROW_SELECTION_EXPRESSION_VERIFIED", results);
   }

   private void handleVerifyTargetExpression(ModelObject model, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      TableMapping tableMapping = (TableMapping)model;
      modelRoot.fireNotification(tableMapping, "NOTIFY_TARGET_EXPRESSION_VERIFIED", results);
   }

   private void handleVerifyXmlExpression(ModelObject model, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      TableMapping tableMapping = (TableMapping)model;
      modelRoot.fireNotification(tableMapping, "NOTIFY_XML_EXPRESSION_VERIFIED", results);
   }

   private void handleVerifyRowIdentifierExpression(ModelObject model, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      TableMapping tableMapping = (TableMapping)model;
      modelRoot.fireNotification(tableMapping, "NOTIFY_TARGET_ROW_SELECTION_EXPRESSION_VERIFIED", results);
   }

   private void handleVerifyMemberIdentifierExpression(ModelObject model, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      TableMapping tableMapping = (TableMapping)model;
      modelRoot.fireNotification(tableMapping, "NOTIFY_MEMBER_IDENTIFIER_EXPRESSION_VERIFIED", results);
   }

    public void handleRenameSubscription(ModelObject model, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        Subscription subscription = (Subscription) model;

        // On failure, neither the name nor any notification changes.
        if (results.isSuccess())
        {
            String newName = results.getString("newName");
            subscription.put("name", newName);
            modelRoot.fireNotification(subscription, "NOTIFY_SUBSCRIPTION_RENAMED", results);
        }
    }

   private void handleGetAssignedTableIndex(ModelObject model, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      TableMapping mapping = (TableMapping)model;
      
      if (results.isSuccess())
      {
         int indexMode = results.getInt("indexMode");
         mapping.put("indexMode", indexMode);
         
         String indexLibrary = results.getString("indexLibrary");
         mapping.put("indexLibrary", indexLibrary);
         
         String indexName = results.getString("indexName");
         mapping.put("indexName", indexName);

         // SCKeyIndex is 1-based in index column order, so ["ID", "REGION"] gives ID=1 and
         // REGION=2.
         String indexColumns[] = (String[]) results.get("indexColumns");
         if (indexColumns != null) 
         {
            PropertyMap scKeyProperties[] = new PropertyMap[indexColumns.length]; 
            for (int i=0; i<indexColumns.length; i++)
            {
               String columnName = indexColumns[i];
               TargetColumn targetColumn = mapping.getTargetColumn(columnName);
               // Columns with no target column still get an SCKeyList entry; only the column
               // mapping update is skipped.
               if (targetColumn != null)
               {
                  ColumnMapping columnMapping = targetColumn.getColumnMapping();
                  columnMapping.getProperties().put("SCKeyIndex", (i + 1));
               }
               PropertyMap map = new PropertyMap();
               map.put("SCKeyColumn", columnName);
               map.put("SCKeyIndex", (i + 1));
               scKeyProperties[i] = map;
            }
            mapping.put("SCKeyList", scKeyProperties);
         }
         else
         {
            // An empty array is stored rather than null, so readers can always iterate SCKeyList.
            mapping.put("SCKeyList", new PropertyMap[0]);
         }
      }
      // This fires on failure too, with the mapping left unchanged.
      modelRoot.fireNotification(mapping, "NOTIFY_ASSIGNED_TABLE_INDEX_LOADED", results);
   }
    
   private void handleSetAssignedTableIndex(ModelObject model, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      TableMapping mapping = (TableMapping)model;
      modelRoot.fireNotification(mapping, "NOTIFY_ASSIGNED_TABLE_INDEX_SET", results);
   }
   
   private void handleGetBookmark(ModelObject model, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      Subscription subscription = (Subscription)model;
      
      // Nothing is checked for success here; absent values are stored as whatever the response
      // returns.
      subscription.put("bookmarkDatabase", results.get("bookmarkDatabase"));
      subscription.put("bookmarkPlatform", results.get("bookmarkPlatform"));
      subscription.setBookmarks((PropertyMap[])results.get("bookmarkList"));
      modelRoot.fireNotification(model, "NOTIFY_BOOKMARK_LOADED", results);
   }
    
   private void handleSetBookmark(ModelObject model, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      modelRoot.fireNotification(model, "NOTIFY_BOOKMARK_SET", results);
   }
   
    private void handleGetMemberSelectionReplicationStatus(ModelObject model, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        TableMapping tableMapping = (TableMapping)model;

        // This is copied before the success check, so it is updated even when the request failed.
        tableMapping.getProperties().put("memberSelection", results.get("memberSelection"));

        if (results.isSuccess())
        {
            PropertyMap memberList[] = (PropertyMap[])results.get("memberList");
            ModelObjectList memberModelList = tableMapping.getMemberList();

            // populate member list
            if (memberList != null)
            {
                memberModelList.getItems().clear();
                for (int i=0; i<memberList.length; i++)
                {
                    TableMember member = new TableMember(tableMapping, memberList[i]);
                    memberModelList.addItem(member);
                }
            }

        }
        modelRoot.fireNotification(tableMapping, "NOTIFY_MEMBER_SELECTION_REPLICATION_STATUS_LOADED", results);
    }

   private void handleShutdownExecutive(ModelObject model, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      modelRoot.fireNotification(model, "NOTIFY_SHUTDOWN_EXECUTIVE", results);
   }
    
   private void handleAddDatastoreConnection(ModelObject model, PropertyMap results)
   {
        ModelRoot modelRoot = ModelRoot.getInstance();
        ModelObjectList controlList=null;
        // The model must be an AccessDataStore or an AccessUser; any other type fails the cast
        // below.
        if (model instanceof AccessDataStore)
        {
            controlList = ((AccessDataStore) model).getControlList();
        }
        else
        {
            controlList = ((AccessUser) model).getControlList();
            // for a user, also mark the matching datastore's control list stale
            String dataStoreName = results.getString("accessControlDatabase");
            if (dataStoreName !=null) {
                ArrayList datastoreList = ((AccessUser) model).getAccessServer().getAdminDatastoresList().getItems();
                for (int i = 0; i < datastoreList.size(); i++)
                {
                    AccessDataStore dataStore = (AccessDataStore) datastoreList.get(i);
                    // Every admin datastore with this name is marked, not just the first one.
                    if (dataStoreName.equals(dataStore.getName()))
                    {
                        ModelObjectList dataStoreControlList = dataStore.getControlList();
                        dataStoreControlList.setState(ModelObject.UNINITIALIZED);
                    }
                }
            }
        }
        // The list is emptied only on success, but it is marked stale either way.
        if (results.isSuccess())
        {
            // clear list
            controlList.clear();
        }
        // mark the list stale so it is fetched again
        controlList.setState(ModelObject.UNINITIALIZED);
        modelRoot.fireNotification(model, "NOTIFY_ADD_DATASTORE_CONNECTION", results);
   }

   private void handleEditDatastoreConnection(ModelObject model, PropertyMap results)
   {
        ModelRoot modelRoot = ModelRoot.getInstance();
        ModelObjectList controlList=null;
        // Same handling as handleAddDatastoreConnection; only the notification differs.
        if (model instanceof AccessDataStore)
        {
            controlList = ((AccessDataStore) model).getControlList();
        }
        else
        {
            controlList = ((AccessUser) model).getControlList();
            // for a user, also mark the matching datastore's control list stale
            String dataStoreName = results.getString("accessControlDatabase");
            if (dataStoreName !=null) {
                ArrayList datastoreList = ((AccessUser) model).getAccessServer().getAdminDatastoresList().getItems();
                for (int i = 0; i < datastoreList.size(); i++)
                {
                    AccessDataStore dataStore = (AccessDataStore) datastoreList.get(i);
                    if (dataStoreName.equals(dataStore.getName()))
                    {
                        ModelObjectList dataStoreControlList = dataStore.getControlList();
                        dataStoreControlList.setState(ModelObject.UNINITIALIZED);
                    }
                }
            }
        }
        if (results.isSuccess())
        {
            // clear list
            controlList.clear();
        }
        // mark the list stale so it is fetched again
        controlList.setState(ModelObject.UNINITIALIZED);
        modelRoot.fireNotification(model, "NOTIFY_EDIT_DATASTORE_CONNECTION", results);
    }

    /**
     * Sets the mapping table's availability properties.
     *
     */

    public void doSetMappingAvailabilityProperties(TableMapping      tableMapping,
                                                   CatalogTable      publishedTable,
                                                   CatalogTable      targetTable,
                                                   byte              structureChanges,
                                                   byte              onDDLChangeError,
                                                   byte              onDMLChangeError, RequestHandler handler)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        Subscription subscription = tableMapping.getSubscription();

        // When unsupported, this returns without queuing a request, so the handler is never
        // called.
        if (!subscription.isAvailabilityPropertiesSupported())
            return;

        DataStore targetDataStore = subscription.getTargetDataStore();

        PropertyMap properties = new PropertyMap();
        // The request always goes to the target datastore, even though the table fields name both
        // sides.
        properties.put("dataStoreHandle", targetDataStore.getDataStoreHandle());
        properties.put("sourceId", subscription.getSourceId());

        // The database name is optional, but the table user must be non-null.
        if (publishedTable.getDatabase() != null)
            properties.put("publishedDatabase", publishedTable.getDatabase().getName());

        properties.put("publishedUser", publishedTable.getUser().getName());
        properties.put("publishedTableName", publishedTable.getName());

        if (targetTable.getDatabase() != null)
            properties.put("targetDatabase", targetTable.getDatabase().getName());

        properties.put("targetUser", targetTable.getUser().getName());
        properties.put("targetTableName", targetTable.getName());
        properties.put("structureChanges", new Byte(structureChanges));
        properties.put("onStructureChangeError", new Byte(onDDLChangeError));
        properties.put("onDMLChangeError", new Byte(onDMLChangeError));

        // With no handler, ModelRoot handles the response.
        if (handler == null)
            handler = (RequestHandler)modelRoot;

        Request request = new Request("REQUEST_SET_MAPPING_AVAILABILITY_PROPERTIES", properties, tableMapping, handler);
        // The request is only queued; the handler gets the response later.
        modelRoot.enqueueRequest(request);
    }

    private void handleGetMappingAvailabilityProperties(ModelObject model, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        TableMapping mapping = (TableMapping)model;

        // Failure leaves the mapping's existing values untouched.
        if (results.isSuccess())
        {
            PropertyMap properties = mapping.getProperties();
            properties.put("structureChanges", new Byte(results.getByte("structureChanges")));
            properties.put("onStructureChangeError", new Byte(results.getByte("onStructureChangeError")));
            properties.put("onDMLChangeError", new Byte(results.getByte("onDMLChangeError")));
        }
        modelRoot.fireNotification(model, "NOTIFY_MAPPING_AVAILABILITY_PROPERTIE_LOADED", results);
    }

    private void handleSetMappingAvailabilityProperties(ModelObject model, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        TableMapping mapping = (TableMapping)model;

        modelRoot.fireNotification(mapping, "NOTIFY_MAPPING_AVAILABILITY_PROPERTIE_SAVED", results);
    }

    /**
     * Sets the mapping table's kafka key columns
     */
    public void doSetMappingKafkaKeyColumns(TableMapping tableMapping,
                                            CatalogTable publishedTable,
                                            PropertyMap [] keyCols, RequestHandler handler) {
        ModelRoot modelRoot = ModelRoot.getInstance();
        Subscription subscription = tableMapping.getSubscription();

        // For non-Kafka targets, this returns without queuing a request or calling the handler.
        if (!subscription.isKafkaTarget())
            return;

        DataStore targetDataStore = subscription.getTargetDataStore();

        PropertyMap properties = new PropertyMap();
        properties.put("dataStoreHandle", targetDataStore.getDataStoreHandle());
        properties.put("sourceId", subscription.getSourceId());

        if (publishedTable.getDatabase() != null)
            properties.put("publishedDatabase", publishedTable.getDatabase().getName());

        properties.put("publishedUser", publishedTable.getUser().getName());
        properties.put("publishedTableName", publishedTable.getName());
        // The key column array is passed through unchanged.
        properties.put("kafkaKeyColumnList", keyCols);

        if (handler == null)
            handler = (RequestHandler)modelRoot;

        Request request = new Request("REQUEST_SET_MAPPING_KAFKA_KEY_COLUMNS", properties, tableMapping, handler);
        modelRoot.enqueueRequest(request);

    }

    private void handleSetMappingKafkaKeyColumns(ModelObject model, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        TableMapping mapping = (TableMapping)model;

        modelRoot.fireNotification(mapping, "NOTIFY_MAPPING_KAFKA_KEY_COLUMNS_SAVED", results);
    }
}
