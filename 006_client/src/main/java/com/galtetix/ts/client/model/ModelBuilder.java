package com.galtetix.ts.client.model;

import com.galtetix.ts.client.messaging.common.Trace;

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
        } else if( requestType == "REQUEST_GET_TARGET_COLUMN_ENCODINGS" ) {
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

}
