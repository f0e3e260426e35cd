/*
 * Re-reads the source definition of published tables and brings the metadata repository back in
 * line with it. handleMessage goes through the requested tables, calls reAddPublishedTable for
 * each one and commits the metadata model after every table, then replies with status 0.
 * reAddPublishedTable rejects a table that is unsupported, not published, missing in the source or
 * used by an active subscription. It then captures the table structure, including any temporal
 * history table. Only when the source checksum differs from the stored one does it refresh the
 * table properties, flag each subscribed table for re-describe, and rebuild the source and
 * per-subscription column rows through reAddPublishedColumns. createErrorReply builds the failure
 * reply, with status 1.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgReaddTables;
import com.galtetix.ts.PrereleaseInfo;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.datatype.TsMssqlDatatypes;
import com.galtetix.ts.enums.ColumnSelection;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.db.dblayer.CustomerDbConnectionLayer;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.messagehandler.TableStructureHelper;
import com.galtetix.ts.jdbcagent.util.AliasUtils;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.jdbcagent.util.SourceStaticTableNotFoundException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.generated.TsTgtColumns;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsTargetsModel;
import com.galtetix.ts.monitoragent.epds.PubSubStatusCollection;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.Status;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;
import com.galtetix.ts.scrapers.db2udbscraper.Db2udbLogConfig;
import com.galtetix.ts.scrapers.history.ScrapedTableContextStorage;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsUdbEnvironment;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class MsgReaddTablesHandler extends MessageHandler
{
    public void handleMessage(MsgReaddTables message, AgentExecutive agentExecutive)
            throws AgentException
    {
        // Both checks run before any table is touched, so a rejected request changes nothing.
        agentExecutive.ensureLoggedIn();
        agentExecutive.ensureSourceEnabled();

        MsgReaddTables.Request request = message.getRequest();

        MsgReaddTables.Request.Tables currTable = null;
        
        for (Iterator<MsgReaddTables.Request.Tables> iter = request.getTables().iterator(); iter
                .hasNext();)
        {
            currTable = iter.next();

            // The model is fetched again on every pass, and each table's changes are committed on
            // that instance.
            MetadataModel metadataModel = agentExecutive.getMetadataModel();

            reAddPublishedTable(currTable.getPath(), currTable
                    .getTableName(), false, metadataModel, agentExecutive.getDbConnection());
            
            // The commit is per table. If the third of five tables throws, the first two stay
            // committed, and sendReply below is never reached.
            metadataModel.commit(); // tx
        }

        /* Setup the response. */
        message.getResponse().setStatus(0);
        // On success the status info holds one empty string. createErrorReply puts the error text
        // in the same slot.
        message.getResponse().getStatusInfo().add("");

        agentExecutive.sendReply(message);
    }


    /**
     * For temporal tables, we need to process temporal tables here so we can tell if data capture 
     * is turned on or not.
     * @param baseTable
     * @throws CdcException 
     * @throws SQLException 
     */
    private static void processTemporalTables(
                                final DbTableName baseTable, 
                                final MetadataModel metadataModel,
                                final CustomerDbConnectionLayer dbConnection) 
            throws SQLException, CdcException {
        // When the product has no temporal table support, neither the history lookup nor the data
        // capture change happens.
        if (!TransformationServerProduct.supportsTemporalTable()) {
            return;
        }
        final DbTableName historyTable = TsUdbEnvironment.getHistoryTable(dbConnection.getConnection(), 
                                                                    baseTable.getSchemaName(),
                                                                    baseTable.getTableName());
        // A null history table means the base table is not temporal, and there is nothing more to
        // do.
        if (historyTable != null) {
            // capture the history table structure for replication as well
            ScrapedTableContextStorage.getInstance().captureTableStructureForReplication(historyTable, null, null);
            // Runs after the history table's structure has been captured, so the history table is
            // known before its capture setting changes.
            setHistoryTableDataCapture(baseTable, historyTable, metadataModel, dbConnection);
        }
    }

    /** 
     * Ensure history table has data capture turned on if base table has data capture turned on.
     * @param baseTable
     * @param historyTable
     * @param metadataModel
     * @param dbConnection
     * @throws SQLException
     * @throws AgentException 
     */
    private static void setHistoryTableDataCapture(final DbTableName baseTable, 
            final DbTableName historyTable, final MetadataModel metadataModel,
            final CustomerDbConnectionLayer dbConnection) throws SQLException, AgentException {
        // The history table's capture is only switched on to follow the base table. When the base
        // table's capture is off, the history table is left unchanged.
        final boolean baseTableDataCaptureOn = Db2udbLogConfig.isDataCaptureOn(
                                            baseTable.getSchemaName(), baseTable.getTableName(),
                                            dbConnection.getConnection());
        if (baseTableDataCaptureOn) {
            // need to get subscription name
            final int tableId = SourceAgentUtils.getSourceStaticTableId(baseTable.getSchemaName(), 
                    baseTable.getTableName(), metadataModel);
            final ArrayList<TsTgtTables> tgtTables = metadataModel.getTsTgtTablesModel().queryByTableId(tableId);
            if (tgtTables.size() == 0) {
                // This is an AssertionError rather than an AgentException, so the CdcException and
                // SQLException handlers in reAddPublishedTable do not wrap it.
                throw new AssertionError("Base table " + baseTable.getFullTableName() + 
                        " is not mapped in any subscriptions.");
            }
            // Only the first mapped target table is used to pick the subscription whose name is
            // passed to setTableDataCapture, even when several subscriptions map the table.
            final TsTargets subscription = metadataModel.getTsTargetsModel().queryBySubId(tgtTables.get(0).getTargetid());
            SourceAgentUtils.setTableDataCapture(
                    subscription.getTgtname(),
                    historyTable.getSchemaName(),
                    historyTable.getTableName(),
                    baseTableDataCaptureOn, dbConnection.getCustomerDatabaseParams(),
                    dbConnection.getConnection(),
                    false, metadataModel);
        }
    }

    /**
     * 
     * @param schemaName
     * @param tableName
     * @param bypassParkTable
     * @param metadataModel
     * @param connectionLayer
     * 
     * @throws AgentException 
     */
    public static void reAddPublishedTable(String schemaName, String tableName,
            boolean bypassParkTable, MetadataModel metadataModel, CustomerDbConnectionLayer connectionLayer) throws AgentException
    {
        
        final String dbName = connectionLayer.getCustomerDatabaseParams().getName();
        // The database part of the name comes from the connection's customer database parameters.
        // The stored row below is still looked up under DEFAULT_DATABASE_ID.
        final DbTableName dbTableName = DbTableName.getDbTableName(dbName, schemaName, tableName);
            
        // Check whether original table is supported
        try {
            // Either failure from the table-type check is wrapped in an AgentException, so an
            // unsupported or missing table stops the re-add before any repository lookup.
            TableMetadataFactory.getInstance().checkSourceSupportForTableType(connectionLayer.getConnection(), dbTableName);
        } catch (TableCaptureException e) {
            throw new AgentException(e);
        } catch (TableNotFoundException e) {
            throw new AgentException(e);
        }
        
        // If table is not found, it cannot be a published table (which is in tstables as 'P')
        // Lookup table by given schemaName and tableName for default database
        // and type 'P'.
        
        TsTables tsTable = metadataModel.getTsTablesModel().queryByDbTableName(CustomerDatabaseParams.DEFAULT_DATABASE_ID, schemaName,
                tableName, "P");
        
        // A table that exists in the source but was never published fails here, with its own
        // exception type.
        if ((tsTable == null)) {
            throw new SourceStaticTableNotFoundException(schemaName, tableName);
        }
        
        // tableId keys every later lookup of subscribed tables and columns.
        int tableId = tsTable.getTableid();

        /* Does the published table exist out there in the source? */
        if (!connectionLayer.getDBMetadata().isTableExist(schemaName, tableName))
        {
            throw new AgentException(new LocalizableString(
                    ResourceKey.Agentmsgresources_table_doesnt_exist, new Object[]
                    { schemaName, tableName }));
        }

        /* Is there an active subscription that uses it? Then we can't re-add it. */
        List<TsTargets> subscriptions = getActiveSubscriptions(tableId, metadataModel);
        // Active means a status entry exists and its state is not STATE_INACTIVE, as decided by
        // getActiveSubscriptions.
        if (!subscriptions.isEmpty())
        {
            // The message lists every active subscription, formatted by getSubscriptionNames.
            throw new AgentException(ResourceKey.DMMDAccessLayer_ActiveSubscriptionsUsingTable,
                    TransformationServerProduct.getProductName(),
                    dbTableName.toString(), getSubscriptionNames(subscriptions));
        }

        // Get current checksum
        String tblCheckSum = Long.toString(MetadataManager.getMetadataManager()
                .getCurrentTableChecksum(connectionLayer.getConnection(), dbTableName));
        
        /* Capture the table structure, including any temporal history table. */ 
        try {
            // The structure capture runs on every re-add, even when the checksum turns out to be
            // unchanged and the repository is left as it is.
            ScrapedTableContextStorage.getInstance().captureTableStructureForReplication(dbTableName, null, null);
            processTemporalTables(dbTableName, metadataModel, connectionLayer);
        } catch (CdcException e) {
            throw new AgentException(e);
        } catch (SQLException e) {
            throw new AgentException(e);
        }
        
        /* Generate metadata and save it to the repository */
        // If there was no change to the static table then there is no need to
        // fetch metadata
        if (!tblCheckSum.equalsIgnoreCase(tsTable.getChecksum()))
        {
            /* We need to refresh the metadata. */
            try {
                // The temporal fields are refreshed before the organization and properties, all
                // against the live connection. Any of them can throw, and then the checksum below
                // is not stored.
                updateTemporalTableInfo(connectionLayer.getConnection(), tsTable);
                final TsTables.Organization organization = TableMetadataFactory.getInstance().detectTableOrganization(connectionLayer.getConnection(), dbTableName);
                tsTable.setOrganization(organization);
                final TsTables.Property tableProperty = tsTable.getProperty();
                TableMetadataFactory.getInstance().addTableProperties(connectionLayer.getConnection(), dbTableName, tableProperty);
            } catch (EnvironmentUserException e) {
                throw new AgentException(e);
            } catch (SQLException e) {
                throw new AgentException(e);
            }
            
            // The new checksum is stored only after the refresh has succeeded. A later re-add of
            // an unchanged source table then skips this whole block.
            tsTable.setChecksum(tblCheckSum);
            metadataModel.getTsTablesModel().update(tsTable);
            
            // Mark the subscribed tables for re-describe and update their version
            for (final TsTgtTables tsTgtTablesRow : metadataModel.getTsTgtTablesModel().queryByTableId(tableId)) {
                // Every subscription mapping of the table is flagged for re-describe and gets a
                // new version string made from the current clock time.
                tsTgtTablesRow.setRequiredescribe("Y");
                tsTgtTablesRow.setVersion(new Timestamp(Clock.currentTimeMillis()).toString());
                
                /* Unpark this table if it is parked, unless bypassParkTable is set. */ 
                if (!bypassParkTable
                        && tsTgtTablesRow.getUpdatestatus().equals("3"))
                {
                    // An update status of "3" is reset to "0". With bypassParkTable set, the
                    // status is left as it was.
                    tsTgtTablesRow.setUpdatestatus("0");
                }

                metadataModel.getTsTgtTablesModel().update(tsTgtTablesRow);
            }

            /* Refresh the metadata in the repository. Queries the source. */
            TableStructureHelper helper = new TableStructureHelper();
            ArrayList<TsColumns> newColumns;
             
            try {
                // The new column list comes from the live source. Its rows carry fresh column ids,
                // which reAddPublishedColumns matches to the old rows by column name.
                newColumns = helper.captureTableColumns(schemaName, tableName, tableId);
            } catch (EnvironmentUserException e) {
                throw new AgentException(e);
            }
            
            // The old rows must be read before reAddPublishedColumns deletes them, because they
            // are its only record of aliases and column ids.
            ArrayList<TsColumns> oldColumns = metadataModel.getTsColumnsModel().queryByTableId(
                    tableId);
            reAddPublishedColumns(tableId, newColumns, oldColumns, metadataModel);
        }
    }

    /**
     * Fills the temporal fields of the table row. Without temporal support, or without a history
     * table, the names become "UNKNOWN" and the type REGULAR_TABLE. Otherwise the history table's
     * schema and name are stored and the type becomes BASE_TABLE.
     */
    private static void updateTemporalTableInfo(final Connection conn, final TsTables tsTable)
                                    throws EnvironmentUserException, SQLException {
        if (!TransformationServerProduct.supportsTemporalTable()) {
            tsTable.setTemporaltablename("UNKNOWN");
            tsTable.setTemporaltableschema("UNKNOWN");
            tsTable.setTemporaltabletype(TsTables.Temporaltabletype.REGULAR_TABLE);
            return;
        }
        final DbTableName historyTable = TsUdbEnvironment.getHistoryTable(conn, tsTable.getSchemaname(),
                                            tsTable.getTablename());
        if (historyTable == null) {
            tsTable.setTemporaltablename("UNKNOWN");
            tsTable.setTemporaltableschema("UNKNOWN");
            tsTable.setTemporaltabletype(TsTables.Temporaltabletype.REGULAR_TABLE);
        } else {
            tsTable.setTemporaltablename(historyTable.getTableName());
            tsTable.setTemporaltableschema(historyTable.getSchemaName());
            tsTable.setTemporaltabletype(TsTables.Temporaltabletype.BASE_TABLE);
        }        
    }


    /**
     * Returns a list with the active subscriptions using the source table
     * with the given table id. If there is no active subscription using the
     * source table, an empty list will be returned.
     * 
     * <p>A list is returned since a source table might be used by more than
     * one subscription.
     * 
     * @param tableId
     * @param metadataModel
     * @return a list of active subscriptions using the source table
     */
    private static List<TsTargets> getActiveSubscriptions(int tableId, MetadataModel metadataModel) 
            throws AgentException
    {
        /* Is there a subscription that uses the specified table? 
         */
        List<TsTargets> activeSubscriptions = new ArrayList<TsTargets>();

        // Subscription statuses are keyed by the subscription's srcsysid, and the same key is used
        // for the lookup below.
        PubSubStatusCollection statusCollection = PubSubStatusCollection.getInstance();
        Map<String, Status> allSubStatuses = statusCollection.getAllSubStatuses();
        // There is one subscribed-table row for each subscription mapping this table, so the
        // result holds one entry per mapping.
        ArrayList<TsTgtTables> subscribedTables = metadataModel.getTsTgtTablesModel().queryByTableId(tableId);

        for (TsTgtTables subscribedTable : subscribedTables)
        {
            TsTargets subscription = metadataModel.getTsTargetsModel().queryBySubId(subscribedTable.getTargetid());
            Status status = allSubStatuses.get(subscription.getSrcsysid());

            /* Not active - skip it. */
            if (status == null
                    || status.getState() == ReplicationState.STATE_INACTIVE)
            {
                continue;
            }

            activeSubscriptions.add(subscription);
        }

        return activeSubscriptions;
    }


    /**
     * Converts the list of subscriptions given into a string with each
     * subscription name enclosed in ' and separated by whitespace.
     * 
     * @param subscriptions a list of subscriptions to get the names from
     * @return a string with each subscription name enclosed in ' and separated
     *         by whitespace
     */
    private static String getSubscriptionNames(List<TsTargets> subscriptions)
    {
        StringBuilder builder = new StringBuilder();

        for (TsTargets subscription : subscriptions)
        {
            // For subscriptions SUB1 and SUB2 the result is "'SUB1' 'SUB2' ", with a trailing
            // space. An empty list gives an empty string.
            builder.append("'").append(subscription.getSrcsysid()).append("' ");
        }

        return builder.toString();
    }


    /**
     * Whether the column datatype is the variant type of the current product.
     */
    private static boolean isSqlVariant(TsDatatype targetColumnTsDataType)
    {
        // This can only be true when the running product is TSMSSQL. For every other product,
        // BINARY columns use the ordinary encoding in createSubscribedColumn.
        return ((TransformationServerProduct.getProduct() == TransformationServerProduct.TSMSSQL)
                && (targetColumnTsDataType.getId() == TsMssqlDatatypes.SQL_VARIANT));
    }


    /**
     * Rewrites all column rows of the table. The source columns are deleted and reinserted with
     * aliases kept by name. Then, for every subscription, the subscribed-column rows are deleted
     * and rebuilt, keeping the old row when the column's datatype is unchanged. Must run after the
     * new columns have been captured, and with the old rows read before deletion.
     */
    public static void reAddPublishedColumns(int tableId, ArrayList<TsColumns> newColumns,
            ArrayList<TsColumns> oldColumns, MetadataModel metadataModel) throws AgentException
    {
        // Both maps are built before the delete below, because they are the only copy of the old
        // rows left afterwards. The id map translates old subscribed columns to names, and the
        // name map is used for alias and datatype matching.
        HashMap<Integer, TsColumns> oldColumnsById = new HashMap<Integer, TsColumns>(oldColumns
                .size());
        HashMap<String, TsColumns> oldColumnsByName = new HashMap<String, TsColumns>(oldColumns
                .size());
        
        for (TsColumns col : oldColumns)
        {
            /* Save the old columns in a map for easy lookup on Id. */
            oldColumnsById.put(col.getColumnid(), col);
            /* Save the old columns in a map for easy lookup on name. */
            oldColumnsByName.put(col.getColumnname(), col);
        }

        /* Delete all old columns for this table from the repository. */
        metadataModel.getTsColumnsModel().deleteByTableId(tableId);

        // Retain aliases that were already assigned to the columns
        ArrayList<String> columnAliases = new ArrayList<String>();
        for (TsColumns col : newColumns)
        {
            // Matching is by exact name. A renamed column counts as new and loses its alias.
            TsColumns oldColumn = oldColumnsByName.get(col.getColumnname());
            if (oldColumn != null)
            {
                col.setColumnalias(oldColumn.getColumnalias());
                // The kept aliases are collected first, so that aliases generated in the next loop
                // cannot collide with them.
                columnAliases.add(oldColumn.getColumnalias());
            }
        }

        /* Try to add as many columns as possible to the repository. */
        for (TsColumns col : newColumns)
        {
            // A null or blank alias is replaced. For example, a new column whose name collides
            // with a kept alias gets a distinct generated alias, which is then reserved for later
            // columns.
            if ((col.getColumnalias() == null) || col.getColumnalias().trim().length() == 0)
            {
                // Columns without an alias get a unique generated one
                String columnAlias = AliasUtils.generateUniqueAlias(col.getColumnname(), 
                        columnAliases);
                col.setColumnalias(columnAlias);
                columnAliases.add(columnAlias);
            }

            /* A new column is to be added to our metadata. */
            metadataModel.getTsColumnsModel().insert(col);
        }

        /* Now update the TsTgtColumns records for all subscriptions. */

        TsTargetsModel tsTargetsModel = metadataModel.getTsTargetsModel();

        // Get all subscriptions using the table.
        ArrayList<TsTgtTables> subscribedTables = metadataModel.getTsTgtTablesModel().queryByTableId(tableId);

        // one table may be replicated by more than one subscription.
        for (TsTgtTables subscribedTable : subscribedTables)
        {
            int subscriptionId = subscribedTable.getTargetid();
            
            TsTargets subRow = tsTargetsModel.queryBySubId(subscriptionId);
            // The REST flag decides both the LOB/XML omission and the exemption from the
            // DDL-resiliency default below.
            boolean isRestSubscription = (subRow.getCommstype() == TsTargets.Commstype.REST);
            
            HashMap<String, TsTgtColumns> oldSubscribedColumnsByName = new HashMap<String, TsTgtColumns>(
                    oldColumns.size());

            /* Build a map of all subscribed columns in the old situation,
             * coupled to the name of the corresponding underlying column. */
            for (TsTgtColumns col : metadataModel.getTsTgtColumnsModel().queryByTableIdTargetId(
                    tableId, subscriptionId))
            {
                /* Retrieve the name of the underlying source column. */
                String colName = oldColumnsById.get(col.getColumnid()).getColumnname();

                /* Put the subscribed column in a map for easy lookup on name. */
                oldSubscribedColumnsByName.put(colName, col);
            }

            /* Removes all subscribed columns from the repository for the
             * given subscription and table id. */
            metadataModel.getTsTgtColumnsModel().deleteByTableIdTargetId(tableId, subscriptionId);

            for (TsColumns col : newColumns)
            {
                TsTgtColumns oldSubscribedColumn = oldSubscribedColumnsByName
                        .get(col.getColumnname());

                /* Get the corresponding data type for the updated column. */
                TsDatatype datatype = TsDatatypeRegistry.getDatatypeById(col.getDatatype());

                /* Default mode for selection of subscribed columns. */
                Character defaultSeltype = new Character(ColumnSelection.COLUMN_SELECTED.getValue());
                // For REST subscriptions, LOB and XML columns default to omitted. All other
                // columns default to selected.
                if (isRestSubscription && (datatype.isLob() || datatype.isXMLDatatype())) {
                    /* LOB and XML columns are omitted for REST subscriptions. */
                    defaultSeltype = new Character(ColumnSelection.COLUMN_OMITTED.getValue());
                } 
                
                String defaultSelectionType = defaultSeltype.toString();
                
                TsTgtColumns row;
                // A column that is new to this subscription uses the default selection. With DDL
                // resiliency enabled on a non-REST subscription, even a new ordinary column starts
                // omitted.
                if (oldSubscribedColumn == null)
                {
                    if (PrereleaseInfo.isDDLResiliencyEnabled() && !isRestSubscription) {
                        defaultSelectionType = new Character(ColumnSelection.COLUMN_OMITTED.getValue()).toString();
                    }
                    // Column is new for this subscription.
                    row = createSubscribedColumn(col, subscriptionId, defaultSelectionType);
                }
                else if (col.getDatatype() != oldColumnsByName.get(col
                        .getColumnname()).getDatatype())
                {
                    // A changed datatype needs a fresh mapping with new encoding values, but the
                    // user's earlier selection type carries over.
                    row = createSubscribedColumn(col, subscriptionId, defaultSelectionType);
                    row.setSelectiontype(oldSubscribedColumn.getSelectiontype());
                }
                else
                {
                    // No datatype change and an old instance exists:
                    // keep the old subscribed column.
                    row = oldSubscribedColumn;
                    // The kept row is pointed at the new column id, because the old id was deleted
                    // together with the old source column rows.
                    row.setColumnid(col.getColumnid()); 
                }
                // The row is inserted in every case, since all of this table's rows for the
                // subscription were deleted above.
                metadataModel.getTsTgtColumnsModel().insert(row);
            }
        }
    }


    /**
     * Creates and returns the datatype mapping for the column passed in.
     * 
     * @param col The column of which a datastore representation will be made.
     * @param subscriptionId The subscription id of which the subscribed column
     *                  will be made.
     * @param selectiontype The selection type of the subscribed column.
     * @return TsTgtColumns The subscribed column.
     * @throws AgentException
     */
    private static TsTgtColumns createSubscribedColumn(TsColumns col, int subscriptionId,
                    final String selectiontype) throws AgentException
    {
        // The network datatype is computed with MBCS auto-mapping off and no override. It drives
        // both the unicodeIs value and the encoding methods.
        TsDatatype datatype = TsDatatypeRegistry.getDatatypeById(col.getDatatype());
        TsTgtColumns result = new TsTgtColumns();

        int targetId = subscriptionId;

        result.setTargetid(targetId);
        result.setTableid(col.getTableid());
        result.setColumnid(col.getColumnid());
        result.setSelectiontype(selectiontype);
        
        // unicodeIs depends on the network datatype of the column.
        byte networkTypeValue = (byte) datatype.getNetworkDatatype(
                        MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET);
        // ALTCHAR columns get 2, and every other network type gets 1.
        if (networkTypeValue == NetworkDatatype.ALTCHAR) {
            result.setUnicodeIs(2);
        } else {
            result.setUnicodeIs(1);
        }
        
        final int sourceEncodingMethod;
        final int targetEncodingMethod;
        
        // Pick the source and target encoding methods from the network datatype.
        switch(networkTypeValue) {
            case NetworkDatatype.ALTCHAR:
                sourceEncodingMethod = 4;
                targetEncodingMethod = 1;
                break;
            case NetworkDatatype.CHAR:
            case NetworkDatatype.VARCHAR:
                sourceEncodingMethod = 2;
                targetEncodingMethod = 2;
                break;
            case NetworkDatatype.BINARY:
                if (isSqlVariant(datatype)) {
                    sourceEncodingMethod = 1;
                    targetEncodingMethod = 1;
                } else {
                    sourceEncodingMethod = 2;    
                    targetEncodingMethod = 2;
                }
                break;
            default:
                sourceEncodingMethod = 1;
                targetEncodingMethod = 1;
                break;
        }

        result.setSrcencmtd(sourceEncodingMethod); 
        result.setTgtencmtd(targetEncodingMethod);

        // Code pages and encoding names are left empty with type 0. The mapping carries no
        // character set of its own.
        result.setSrcMbcsHandling(MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET.toByteValue());
        result.setSrcccsid(""); // Unknown
        result.setSrcencnme(""); // Unknown
        result.setSrcenctyp(0); // Normal
        result.setTgtccsid(""); // Unknown
        result.setTgtencnme(""); // Unknown
        result.setTgtenctyp(0); // Normal

        return result;
    }


    /**
     * Builds a fresh message instead of reusing the request. Status 1 and the localized text form
     * the failure reply.
     */
    public EaMessage createErrorReply(String localizedError)
    {
        MsgReaddTables message = new MsgReaddTables();

        MsgReaddTables.Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);

        return message;
    }
}
