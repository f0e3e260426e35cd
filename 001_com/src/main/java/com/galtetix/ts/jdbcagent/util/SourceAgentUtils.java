package com.galtetix.ts.jdbcagent.util;

import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.component.source.SharedScrapeController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.InternalSQLException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.MalformedRequestAgentException;
import com.galtetix.ts.jdbcagent.message.SubscriptionNotFoundException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.SrcDynamicParkedTables;
import com.galtetix.ts.metadata.generated.SrcDynamicRefreshTables;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.generated.TsRangeSql;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcDynamicParkedTablesModel;
import com.galtetix.ts.metadata.model.SrcDynamicRefreshTablesModel;
import com.galtetix.ts.metadata.model.SrcSharedScrapeParticipantsModel;
import com.galtetix.ts.metadata.model.TableNamesIdentityModel;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LatestBookmarkContextFactory;
import com.galtetix.ts.scrapers.LatestBookmarkEvent;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.LogConfigFactory;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.history.ScrapedTableContextStorage;
import com.galtetix.ts.source.subscription.recovery.TableStatus;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DefaultDb;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Utility class.
 *
 */
public final class SourceAgentUtils {

    /**
     * Gets the source static table mapping from the subscription for the table id.
     *
     * @param jobId ID of the subscription.
     * @param jobName Name of the subscription.
     * @param sourceTableId Table id.
     * @param sourceSchemaAlias Schema alias.
     * @param sourceTableAlias Table alias.
     * @param metadataModel Metadata model.
     * @return The source Static Table Mapping.
     * @throws SourceStaticTableNotInSubscriptionException when the table is not in the subscription.
     */
    public static TsTgtTables getSubscribedTable(final int jobId, final String jobName, final int sourceTableId, final String sourceSchemaAlias,
            final String sourceTableAlias, final MetadataModel metadataModel) throws SourceStaticTableNotInSubscriptionException {

        // Look up the mapping by subscription id and table id; its presence means the table is in the subscription.
        final TsTgtTables subscribedTable = metadataModel.getTsTgtTablesModel().queryByTargetIdTableId(jobId, sourceTableId);

        // A null result means there is no mapping row for this subscription and table pair.
        if (null == subscribedTable) {
            throw new SourceStaticTableNotInSubscriptionException(jobName, sourceSchemaAlias, sourceTableAlias);
        }
        return subscribedTable;
    }

    /**
     * Gets subscription id for subscriptionName.
     *
     * @param subscriptionName Name of subscription.
     * @param metadataModel The metadata model.
     * @return Subscription id.
     * @throws SubscriptionNotFoundException when the subscription is not found.
     */
    public static int getSubscriptionId(final String subscriptionName, final MetadataModel metadataModel) throws SubscriptionNotFoundException {
        final TsTargets subscriptionInfo = metadataModel.getTsTargetsModel().queryBySubName(subscriptionName);
        if (subscriptionInfo == null) {
            throw new SubscriptionNotFoundException(subscriptionName);
        }
        return subscriptionInfo.getTgtid();
    }

    /**
     * Gets source static table id.
     *
     * @param sourceSchemaAlias Source schema alias.
     * @param sourceTableAlias Source table alias.
     * @param metadataModel The metadata model.
     * @return Source static table id.
     * @throws SourceStaticTableNotFoundException when the static table is not found.
     */
    public static int getSourceStaticTableId(final String sourceSchemaAlias, final String sourceTableAlias, final MetadataModel metadataModel)
            throws SourceStaticTableNotFoundException {
        // Only table type "P" rows are looked up, the same filter used for the alias queries.
        final TsTables table = metadataModel.getTsTablesModel().queryByDbTableName(0, sourceSchemaAlias, sourceTableAlias, "P");
        if (table == null) {
            throw new SourceStaticTableNotFoundException(sourceSchemaAlias, sourceTableAlias);
        } else {
            return table.getTableid();
        }
    }

    /**
     * Ensures that for the schema.table pair and the subscriptionName the IDs of the derived columns are contiguous.
     *
     * @param columnIds Column IDs
     * @param sourceSchemaAlias Source schema alias.
     * @param sourceTableAlias Source table alias.
     * @param subscriptionName Subscription name.
     * @throws AgentException In case of sequence error.
     */
    public static void ensureIdContinuity(final Collection<Integer> columnIds, final String sourceSchemaAlias, final String sourceTableAlias,
            final String subscriptionName) throws AgentException {
        // The ids should be contiguous. Sort them and check each in turn.
        final ArrayList<Integer> ids = new ArrayList<>(columnIds);
        // Sorting makes gaps and duplicates show up in one pass. {3,1,2} passes, {1,3} fails at 3,
        // {1,1,2} fails at the second 1, and an empty collection passes.
        Collections.sort(ids);

        // We want 1, 2, 3 .... n
        int expectedId = 1;
        for (final int id : ids) {
            if (id != expectedId) {
                throw new AgentException(ResourceKey.DerivedColumnIdsSequenceError, sourceSchemaAlias, sourceTableAlias, subscriptionName,
                        TransformationServerProduct.getProductName());
            }
            expectedId++;
        }
    } // method ensureIdContinuity

    /**
     * Allows the operation to continue if the source static table is mapped in the subscription otherwise throws.
     *
     * @param subscriptionId Id of the subscription.
     * @param subscriptionName Name of the subscription.
     * @param sourceStaticTableId Source table ID.
     * @param sourceSchemaAlias Source schema alias.
     * @param sourceTableAlias Source table alias.
     * @param metadataModel The metadata model.
     * @throws SourceStaticTableNotInSubscriptionException when source static table is not in subscription.
     */
    public static void ensureSourceStaticTableInSubscription(final int subscriptionId, final String subscriptionName, final int sourceStaticTableId,
            final String sourceSchemaAlias, final String sourceTableAlias, final MetadataModel metadataModel)
            throws SourceStaticTableNotInSubscriptionException {
        // This function will throw a SourceStaticTableNotInSubscriptionException if table does not exist in the subscription.
        // It does no local processing with the return value.
        getSubscribedTable(subscriptionId, subscriptionName, sourceStaticTableId, sourceSchemaAlias, sourceTableAlias, metadataModel);
    }

    /**
     * Throws if the subscription is currently a shared scrape participant.
     *
     * @param subscriptionId Id of the subscription.
     */
    public static void assertSubscriptionIsNotRunningWithSharedScrape(final int subscriptionId) {
        // A non-null participant row means the subscription runs under shared scrape. This throws
        // unchecked, so callers get no declared exception.
        if (SrcSharedScrapeParticipantsModel.query(subscriptionId) != null) {
            throw new NecessityException("Trying to change the replication status of a table to active while the subscription is running with shared scrape. Subscription Id: "
                    + subscriptionId);
        }
    }

    /**
     * Turn data capture on/off for a table.
     * If checkTemporalTable is set and this is a temporal base table then also turn data capture for its history table.
     *
     * @param subscriptionName Name of Subscription.
     * @param tableSchemaAlias Schema of table.
     * @param tableNameAlias Name of table.
     * @param capture true to turn DataCapture on.
     * @param customerDatabaseParams The database where tables reside.
     * @param dbConnection Used in order to check table capturability and enumarate hist tables
     * @param checkTemporalTable If true then check whether the table is a temporal table and if so set capture on for the history table associated with it.
     * @param metadataModel The metadata model.
     * @throws AgentException on error.
     */
    public static void setTableDataCapture(final String subscriptionName, final String tableSchemaAlias, final String tableNameAlias, final boolean capture,
            final CustomerDatabaseParams customerDatabaseParams, final Connection dbConnection, final boolean checkTemporalTable,
            final MetadataModel metadataModel) throws AgentException {
        try {
            // The config fetched with true is used only for the capturability check. The change
            // itself goes through the config fetched with false.
            LogConfig logConfig = LogConfigFactory.getLogConfig(customerDatabaseParams, subscriptionName, true);
            // The check runs before any capture change, so a table failing it throws without its
            // capture state being touched.
            logConfig.canReplicateStaticTable(dbConnection, tableSchemaAlias, tableNameAlias);

            logConfig = LogConfigFactory.getLogConfig(customerDatabaseParams, subscriptionName, false);
            logConfig.setTableDataCapture(tableSchemaAlias, tableNameAlias, capture);

        } catch (CdcException cdce) {
            if (capture) {
                // When turning capture on under product code 8 with read-only access or log
                // replay, the failure is reported as a validation error instead of a capture-on
                // error.
                if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO && (MetadataManager.getMetadataManager().getCustomerDatabaseParams()
                        .getReadOnlyAccessToDb() || TsProperties.isReplayingLogs())) {
                    throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_table_data_capture_validation_error, new Object[] {
                            tableSchemaAlias + "." + tableNameAlias }, cdce.getLocalizableMessage()), cdce);
                } else {
                    throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_table_data_capture_on_error, new Object[] {
                            tableSchemaAlias + "." + tableNameAlias }, cdce.getLocalizableMessage()), cdce);
                }
            } else {
                throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_table_data_capture_off_error, new Object[] {
                        tableSchemaAlias + "." + tableNameAlias }, cdce.getLocalizableMessage()), cdce);
            }

        } catch (InternalSQLException isqe) {
            // Here the cause attached and the message shown both come from the wrapped
            // CdcException, not from the SQL exception itself.
            if (capture) {
                // If MDA is being run against a read-only database then the user should see informational error "Table is not capturable."
                // If MDA is being run against a non read-only database then the user should see DataCaptureOn error
                if (!MetadataManager.getMetadataManager().getCustomerDatabaseParams().getReadOnlyAccessToDb()) {
                    throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_table_data_capture_on_error, new Object[] {
                            tableSchemaAlias + "." + tableNameAlias }, isqe.getCdcException().getLocalizableMessage()), isqe.getCdcException());
                } else {
                    throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_table_data_capture_validation_error, new Object[] {
                            tableSchemaAlias + "." + tableNameAlias }, isqe.getCdcException().getLocalizableMessage()), isqe.getCdcException());
                }
            } else {
                throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_table_data_capture_off_error, new Object[] {
                        tableSchemaAlias + "." + tableNameAlias }, isqe.getCdcException().getLocalizableMessage()), isqe.getCdcException());
            }

        } catch (SQLException sqe) {
            // setTableDataCapture is also used by the logic that turns on data capture of historical tables, so the error has to not
            // be too specific to just user tables.
            if (capture) {
                // Plain SQL failures carry the driver message as a second parameter instead of a
                // localized cause.
                throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_table_data_capture_on_sql_error, new Object[] {
                        tableSchemaAlias + "." + tableNameAlias, sqe.getMessage() }), sqe);

            } else {
                throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_table_data_capture_off_sql_error, new Object[] {
                        tableSchemaAlias + "." + tableNameAlias, sqe.getMessage() }), sqe);
            }
        }

        // The history table is handled only after the base table succeeds. Any exception above
        // skips it.
        if (checkTemporalTable) {
            // Get the sourceTableId of the table in question.
            final int sourceTableId = SourceAgentUtils.getSourceStaticTableId(tableSchemaAlias, tableNameAlias, metadataModel);
            // The table id is looked up by alias here. A base table missing from TS_TABLES throws
            // before any history handling.
            setTableCaptureForHistoryTable(subscriptionName, tableSchemaAlias, tableNameAlias, capture, customerDatabaseParams, dbConnection, metadataModel,
                    sourceTableId);
        }
    }

    /**
     *
     * Turn data capture on/off for the history table of a temporal table that meets certain conditions.
     *
     * @param subscriptionName Name of Subscription.
     * @param tableSchemaAlias Schema of table.
     * @param tableNameAlias Name of table.
     * @param capture true to turn DataCapture on.
     * @param customerDatabaseParams The database where tables reside.
     * @param dbConnection Used in order to check table capturability and enumarate hist tables
     * @param metadataModel The metadata model.
     * @param tableid Check the specified table id for conditions and if they are met set capture also for the hist table associated with it.
     * @throws AgentException on error.
     */
    private static void setTableCaptureForHistoryTable(final String subscriptionName, final String tableSchemaAlias, final String tableNameAlias,
            final boolean capture, final CustomerDatabaseParams customerDatabaseParams, final Connection dbConnection, final MetadataModel metadataModel,
            final int tableid) throws AgentException {
        // If this is a temporal table then for BASE TABLEs we do a recursive call to turn on CDC for the HIST table.
        if (TransformationServerProduct.supportsTemporalTable()) {
            final TsTables tsTable = metadataModel.getTsTablesModel().queryByTableId(tableid);
            // Only BASE_TABLE rows lead to the history table. Missing rows and other temporal
            // types are skipped silently.
            if (tsTable != null && tsTable.getTemporaltabletype() == TsTables.Temporaltabletype.BASE_TABLE) {
                // Passing false stops the recursion after one level, so the history table's own
                // row is never checked.
                setTableDataCapture(subscriptionName, tsTable.getTemporaltableschema(), tsTable.getTemporaltablename(), capture, customerDatabaseParams,
                        dbConnection, false, metadataModel);
            }
        }
    }

    /**
     * Sets the ruleschanged flag in TS_TARGETS for the given subscription if it has not been set.
     *
     * @param subscriptionName Subscription name.
     * @param metadataModel The metadata model.
     */
    public static void flagSubscriptionRulesAsChanged(final String subscriptionName, final MetadataModel metadataModel) {
        final TsTargets tsTarget = metadataModel.getTsTargetsModel().queryBySubName(subscriptionName);

            // The row is written only when the flag changes, so repeated calls cause no extra
            // update.
            if (!tsTarget.getRuleschanged()) {
                tsTarget.setRuleschanged(true);
                metadataModel.getTsTargetsModel().update(tsTarget);
            }
    }

    /**
     * Set a flag to require the table to be re-described.
     *
     * @param tgtId The subscription ID.
     * @param tableId The source table ID.
     * @param metadataModel The metadata model.
     */
    public static void setRequireRedescribe(final int tgtId, final int tableId, final MetadataModel metadataModel) {
        final TsTgtTables tsTgtTablesRow = metadataModel.getTsTgtTablesModel().queryByTargetIdTableId(tgtId, tableId);
        // Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f...", for example "2000-01-01
        // 12:00:00.0", and that string is stored as the version.
        tsTgtTablesRow.setRequiredescribe("Y");

        // The version is the current time as a timestamp string.
        tsTgtTablesRow.setVersion(new Timestamp(Clock.currentTimeMillis()).toString());

        // Write table to repository.
        metadataModel.getTsTgtTablesModel().update(tsTgtTablesRow);
    }

    /**
     * Tests whether the MBCS automapping behavior for the given subscribed table is on. If not, it throw an exception stating what the actual mode is and
     * that the operation is not supported.
     *
     * @param subscriptionName Name of subscription.
     * @param schemaName Schema of table.
     * @param tableName Name of table.
     * @param subscribedTable The Subscribed Table Mapping.
     * @throws AgentException on error.
     * @throws MalformedRequestAgentException if mode is "OFF" or "UNKNOWN".
     */
    public static void ensureSubscribedTableMbcsAutomappingIsEnabled(final String subscriptionName, final String schemaName, final String tableName,
            final TsTgtTables subscribedTable) throws AgentException, MalformedRequestAgentException {
        // The stored value is narrowed to a byte before mapping. Any mode other than OFF or
        // UNKNOWN is accepted.
        final MbcsAutoMapping mbcsAutoMapping = MbcsAutoMapping.fromByteValue((byte) subscribedTable.getMbcsAutomappingOn());
        if (mbcsAutoMapping == MbcsAutoMapping.OFF) {
            throw new MalformedRequestAgentException(new LocalizableString(ResourceKey.DMMDAccessLayer_MetadataInManualMbcsMode,//
                    new String[] { tableName, schemaName, subscriptionName, TransformationServerProduct.getProductName() }));
        }
        if (mbcsAutoMapping == MbcsAutoMapping.UNKNOWN) {
            throw new MalformedRequestAgentException(new LocalizableString(ResourceKey.DMMDAccessLayer_MetadataInUnknownMbcsMode,//
                    new String[] { tableName, schemaName, subscriptionName, TransformationServerProduct.getProductName() }));
        }
    }

    /**
     * Sets the table replication status to the requested status and updates the metadata.
     *
     * @param subscriptionName Subscription name.
     * @param sourceSchemaAlias Source schema alias.
     * @param sourceTableAlias Table alias.
     * @param tableReplicationStatus Requested replication status.
     * @param metadataModel The metadata model.
     * @param forChangeTableState Are we calling from within the changeTableState method.
     *                            If so then we don't need to do the flagSubscriptionRulesAsChanged().
     * @throws AgentException If an internal agent error occurs.
     * @throws SubscriptionNotFoundException when the subscription is not found.
     */
    public static void setReplStatus(final String subscriptionName, final String sourceSchemaAlias, final String sourceTableAlias,
            final EAMessagesConstants.TableReplicationStatus tableReplicationStatus, final MetadataModel metadataModel, boolean forChangeTableState)
            throws AgentException {

        // The identity is created if absent, so a table id exists even for a table never seen
        // before.
        final TableNamesIdentity tableIdentity =
                TableNamesIdentityModel.getOrCreateTableNamesIdentity(sourceSchemaAlias, sourceTableAlias, "P");
        final int tableId = tableIdentity.getTableId();

        // Get subscriptionId
        final TsTargets tsTarget = metadataModel.getTsTargetsModel().queryBySubName(subscriptionName);
        if (tsTarget == null) {
            throw new SubscriptionNotFoundException(subscriptionName);
        }
        final int subscriptionId = tsTarget.getTgtid();

        EAMessagesConstants.TableReplicationStatus fReplicationStatus = tableReplicationStatus;
        // REQUEST_ACTIVE is stored and handled as ACTIVE. Every later branch compares
        // fReplicationStatus, not the requested value.
        if (EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_REQUEST_ACTIVE == tableReplicationStatus) {
            fReplicationStatus = EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_ACTIVE;
        }
        // The table is treated as dynamic when it has no entry in TS_TABLES or TS_TGT_TABLES.
        boolean dynamicTable = false;

        final TsTables tsTable = metadataModel.getTsTablesModel().queryByTableId(tableId);
        TsTgtTables tsTgtTable = null;

        // No TS_TABLES row, or no TS_TGT_TABLES row for this subscription, sends the table down
        // the dynamic path.
        if (tsTable == null) {
            dynamicTable = true;
        } else {
            tsTgtTable = metadataModel.getTsTgtTablesModel().queryByTargetIdTableId(subscriptionId, tableId);
            if (tsTgtTable == null) {
                dynamicTable = true;
            }
        }

        if (dynamicTable) {
            // When called from changeTableState, the caller handles the rules-changed flag.
            if (!forChangeTableState) {
                flagSubscriptionRulesAsChanged(subscriptionName, metadataModel);
            }
            try {
                final SrcDynamicRefreshTablesModel srcDynamicRefreshTables_persistence = metadataModel.getSrcDynamicRefreshTablesModel();
                final SrcDynamicRefreshTables srcDynamicRefreshTable =
                        srcDynamicRefreshTables_persistence.queryBySubscriptionIdAndTableId(subscriptionId, tableId);
                final SrcDynamicParkedTablesModel parkedTables_persistence = metadataModel.getSrcDynamicParkedTablesModel();

                if (fReplicationStatus == EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_ACTIVE) {
                    final DbTableName dbTableName = DbTableName.getDbTableName(DefaultDb.DEFAULTDB, sourceSchemaAlias, sourceTableAlias);
                    if (SharedScrapeController.isSingleScrapeConfigured()) {
                        // Commit the current metadata before activating the table in the shared scrape.
                        metadataModel.commit();
                        SharedScrapeController.getInstance().setDynamicTableActive(dbTableName, subscriptionName);
                    }

                    // Mark the create-table as sent and commit
                    metadataModel.getSrcCreatedTablesModel().setCreateTableSent(subscriptionId, dbTableName, true);

                    // The create-table-sent mark is committed before the capture point is taken,
                    // so the bookmark is never set on uncommitted state.
                    metadataModel.commit();

                    // Set the active bookmark
                    final MultiJournalBookmark currentBookmark = setActiveBookmark(subscriptionName, subscriptionId, dbTableName, tableId, metadataModel);

                    // If the table was in the dynamicRefresh table then remove it from there.
                    if (srcDynamicRefreshTable != null) {
                        // Removed only after the bookmark is set, so a failure while setting it
                        // leaves the refresh entry in place.
                        srcDynamicRefreshTables_persistence.delete(srcDynamicRefreshTable);
                    }

                    // Delete the 'current' parked record for this table.
                    parkedTables_persistence.deleteBySubscriptionIdAndCurrentAndTableId(subscriptionId, true, tableId);

                    // The event logs the bookmark that was actually stored for the table.
                    EventLogger.logSourceEvent(EventType.I_TABLE_CAPTURE_POINT_MARKED,
                            new Object[] { DbTableName.getDbTableName(DefaultDb.DEFAULTDB, sourceSchemaAlias, sourceTableAlias).getFullTableName(),
                                    currentBookmark.toString() }, null, subscriptionName, SourceAgentUtils.class);

                } else if (fReplicationStatus == EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_IDLE) {
                    final DbTableName dbTableName = DbTableName.getDbTableName(DefaultDb.DEFAULTDB, sourceSchemaAlias, sourceTableAlias);
                    // Dynamic tables may be parked only through changeTableState. Any other caller
                    // gets an error before anything changes.
                    if (!forChangeTableState) {
                        throw new AgentException(ResourceKey.DynamicTableMapping_dynamicMappedTables_cannot_be_parked);
                    }

                    // If the table was in the dynamicRefresh table then remove it from there.
                    if (srcDynamicRefreshTable != null) {
                        srcDynamicRefreshTables_persistence.delete(srcDynamicRefreshTable);
                    }
                    // One object is inserted twice: first as the current record, then, after the
                    // flag is flipped, as the completed record. This gives two rows per parking.
                    final SrcDynamicParkedTables parkedTable = new SrcDynamicParkedTables();
                    // First add this as current record
                    parkedTable.setCurrent(true);
                    parkedTable.setSubscriptionId(subscriptionId);
                    parkedTable.setTableId(tableId);
                    parkedTables_persistence.insert(parkedTable);
                    // Then add it as completed record
                    parkedTable.setCurrent(false);
                    parkedTables_persistence.insert(parkedTable);

                    EventLogger.logSourceEvent(EventType.I_RULES_TABLE_PARKED, new Object[] { subscriptionName, dbTableName,
                            TransformationServerProduct.getProductNameWithDatabase() }, null, subscriptionName, SourceAgentUtils.class);
                } else {
                    // The table is being set for refresh, so delete any saved bookmark.
                    metadataModel.getSrcSubscriptionBookmarksModel().deleteBySubIdAndTableId(subscriptionId, tableId);
                    // At most one refresh row is kept per subscription and table. An existing row
                    // has its type updated instead of getting a second row.
                    if (srcDynamicRefreshTable == null) {
                        // Put an entry in the dynamicRefresh table with the requested refresh type
                        final SrcDynamicRefreshTables newSrcDynRefreshTable = new SrcDynamicRefreshTables();
                        newSrcDynRefreshTable.setSubscriptionId(subscriptionId);
                        newSrcDynRefreshTable.setTableId(tableId);
                        newSrcDynRefreshTable.setRefreshtype(Byte.toString(fReplicationStatus.getValue()));
                        srcDynamicRefreshTables_persistence.insert(newSrcDynRefreshTable);
                    } else {
                        //record was found. Update of refreshType is needed.
                        srcDynamicRefreshTable.setRefreshtype(Byte.toString(fReplicationStatus.getValue()));
                        srcDynamicRefreshTables_persistence.update(srcDynamicRefreshTable);
                    }
                    // now, we need to delete the parked table entry (as it exits from the parking lot)
                    parkedTables_persistence.deleteBySubscriptionIdAndCurrentAndTableId(subscriptionId, true, tableId);
                }
            } catch (CdcException e) {
                throw new AgentException(e);
            }
        } else {
            if (!forChangeTableState) {
                flagSubscriptionRulesAsChanged(subscriptionName, metadataModel);
            }

            // We now put the table state in the tgt-table table
            tsTgtTable.setUpdatestatus(Byte.toString(fReplicationStatus.getValue()));
            metadataModel.getTsTgtTablesModel().update(tsTgtTable);

            // Commit the table state.
            metadataModel.commit();
            if (fReplicationStatus == EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_ACTIVE) {

                // The table capture point is just the current bookmark.
                final MultiJournalBookmark currentBookmark;

                try {
                    currentBookmark = setActiveBookmark(subscriptionName, subscriptionId,
                            DbTableName.getDbTableName(DefaultDb.DEFAULTDB, sourceSchemaAlias, sourceTableAlias), tableId, metadataModel);
                } catch (CdcException e) {
                    throw new AgentException(e);
                }

                EventLogger.logSourceEvent(EventType.I_TABLE_CAPTURE_POINT_MARKED, new Object[] {
                        DbTableName.getDbTableName(DefaultDb.DEFAULTDB, sourceSchemaAlias, sourceTableAlias).getFullTableName(), currentBookmark.toString() },
                        null, subscriptionName, SourceAgentUtils.class);

            } else {
                // This runs before the range check below, so an idle table's own range SQL row no
                // longer counts toward keeping its bookmark.
                if (fReplicationStatus == EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_IDLE) {
                    // Remove any rangeSql entry for this table
                    metadataModel.getTsRangeSqlModel().deleteByTgtIdTableId(subscriptionId, tableId);
                }
                // Only delete bookmark if table is not set up for range refresh
                if (!isTableSetForRangeRefresh(subscriptionId, tableId, metadataModel)) {
                    // A table set for range refresh keeps its bookmark when it leaves the active
                    // state.
                    metadataModel.getSrcSubscriptionBookmarksModel().deleteBySubIdAndTableId(subscriptionId, tableId);
                }
            }
        }
    } // method setReplStatus

    /**
     * Returns true if this table is configured for Range SQL (i.e. for Range Refresh)
     * @param subscriptionId the subscription ID
     * @param tableId the table id
     * @param metadataModel the metadata model
     * @return true if table is set for range refresh
     */

    private static boolean isTableSetForRangeRefresh(final int subscriptionId, final int tableId, final MetadataModel metadataModel) {
        // Returns true if this table is configured for Range SQL (i.e. for Range Refresh)
        final TsRangeSql tsRangeSql = metadataModel.getTsRangeSqlModel().queryByTgtIdTableId(subscriptionId, tableId);
        // Only the first character of enablesql is checked. A value starting with '1' means range
        // refresh is on.
        if (tsRangeSql != null && tsRangeSql.getEnablesql().charAt(0) == '1') {
            return true;
        }
        return false;
    }

    /**
     * Sets the capture point for a table to the current bookmark.
     *
     * @param subscriptionName Subscription Name.
     * @param subscriptionId Subscription Id.
     * @param dbTableName Database table Name.
     * @param tableId The table id.
     * @param metadataModel The metadata model.
     * @throws CdcException if capture point cannot be set
     * @return bookmark set.
     */
    private static MultiJournalBookmark setActiveBookmark(final String subscriptionName, final Integer subscriptionId,
            final DbTableName dbTableName, final int tableId,
            final MetadataModel metadataModel) throws CdcException {

        // The bookmark is captured first and then stored as the table's active bookmark. The same
        // value is returned for logging.
        final MultiJournalBookmark currentBookmark = getCurrentBookMark(subscriptionName, dbTableName, metadataModel);

        final TableStatus tableStatus = new TableStatus(subscriptionId, tableId, metadataModel, ScrapedJournals.getScrapedJournals());
        tableStatus.setActiveBookmark(currentBookmark);

        return currentBookmark;
    }

    /**
     * Get the current bookmark.
     *
     * @param subscriptionName Subscription name.
     * @param dbTableName Table name.
     * @param metadataModel The metadata model.
     * @return the current bookmark.
     * @throws CdcException if capture point cannot be set
     */
    private static MultiJournalBookmark getCurrentBookMark(String subscriptionName, DbTableName dbTableName, MetadataModel metadataModel) throws CdcException {
        try {
            // The context is tagged SET_TABLE_CURRENT for this table before the table structure is
            // captured.
            final LatestBookmarkContext latestBookmarkContext = new LatestBookmarkContextFactory().createContext(LatestBookmarkEvent.SET_TABLE_CURRENT, dbTableName);
            return ScrapedTableContextStorage.getInstance().captureTableStructureForReplication(dbTableName, subscriptionName,
                    metadataModel, latestBookmarkContext);
        } catch (CdcException e) {
            // Any CdcException from the capture is rethrown wrapped in an AgentException.
            throw new AgentException(e);
        }
    }

} // class SourceAgentUtils
