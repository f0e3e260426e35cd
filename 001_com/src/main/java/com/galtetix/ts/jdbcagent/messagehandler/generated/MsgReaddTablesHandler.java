/*
 * Re-adds published source tables to the replication metadata after their database definition may
 * have changed. For each requested table it checks that the table type is supported, that the
 * table exists in both metadata and the database, and that no active subscription uses it. It then
 * compares the database checksum with the stored one and, if they differ, refreshes the table row,
 * the column rows and every subscription's column rows, keeping aliases and selections by column
 * name. Temporal history-table data capture is set up, the metadata model is committed, and only
 * then does structure capture for replication start.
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
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LatestBookmarkContextFactory;
import com.galtetix.ts.scrapers.LatestBookmarkEvent;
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
import java.util.List;
import java.util.Map;

/**
 * Message handler whose working methods are static. reAddPublishedTable and reAddPublishedColumns
 * are public, so other code can call them outside message handling.
 */
public final class MsgReaddTablesHandler extends MessageHandler {

    /**
     * Checks login and that the source is enabled before anything else. Each requested table is
     * re-added in request order with bypassParkTable false. An AgentException from one table stops
     * the loop before a reply is built here, and each earlier table has already been committed by
     * its own reAddPublishedTable call.
     */
    public void handleMessage(MsgReaddTables message, AgentExecutive agentExecutive) throws AgentException {
        agentExecutive.ensureLoggedIn();
        agentExecutive.ensureSourceEnabled();
        MsgReaddTables.Request request = message.getRequest();
        for (MsgReaddTables.Request.Tables currTable : request.getTables()) {
            MetadataModel metadataModel = agentExecutive.getMetadataModel();
            reAddPublishedTable(currTable.getPath(),
                    currTable.getTableName(), false, metadataModel, agentExecutive.getDbConnection());
        }
        // A status of 0 plus one empty status-info entry marks success; createErrorReply builds
        // the failure form with status 1.
        message.getResponse().setStatus(0);
        message.getResponse().getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }

    /**
     * Returns the history table of the given base table, or null when the product lacks temporal
     * support or the table has no history table. When one is found, its data capture is aligned
     * with the base table. The caller needs the returned name to capture the history table's
     * structure after commit.
     */
    private static DbTableName processTemporalTables(
            DbTableName baseTable,
            MetadataModel metadataModel,
            CustomerDbConnectionLayer dbConnection)
            throws SQLException, CdcException {
        DbTableName historyTable = null;
        if (TransformationServerProduct.supportsTemporalTable()) {
            historyTable = TsUdbEnvironment.getHistoryTable(dbConnection.getConnection(),
                    baseTable.getSchemaName(), baseTable.getTableName());
            if (historyTable != null) {
                setHistoryTableDataCapture(baseTable, historyTable,
                        metadataModel, dbConnection);
            }
        }
        return historyTable;
    }

    /**
     * Acts only when data capture is on for the base table. So the flag passed to
     * setTableDataCapture is true whenever it is reached, and a base table with capture off leaves
     * the history table untouched.
     */
    private static void setHistoryTableDataCapture(
            DbTableName baseTable,
            DbTableName historyTable,
            MetadataModel metadataModel,
            CustomerDbConnectionLayer dbConnection) throws SQLException, AgentException {

        boolean baseTableDataCaptureOn = Db2udbLogConfig.isDataCaptureOn(baseTable.getSchemaName(),
                    baseTable.getTableName(), dbConnection.getConnection());
        if (baseTableDataCaptureOn) {
            int tableId = SourceAgentUtils.getSourceStaticTableId(baseTable.getSchemaName(),
                    baseTable.getTableName(), metadataModel);
            ArrayList<TsTgtTables> tgtTables = metadataModel.getTsTgtTablesModel().queryByTableId(tableId);
            // AssertionError is an Error, so callers that catch CdcException, SQLException or
            // AgentException do not catch it.
            if (tgtTables.size() == 0) {
                throw new AssertionError("Base table " + baseTable.getFullTableName() + " is not mapped in any subscriptions.");
            }
            // Only the subscription of the first target-table row is used; its name is the one
            // passed along when capture is set on the history table.
            TsTargets subscription = metadataModel.getTsTargetsModel().queryBySubId(tgtTables.get(0).getTargetid());
            SourceAgentUtils.setTableDataCapture(subscription.getTgtname(), historyTable.getSchemaName(),
                    historyTable.getTableName(), baseTableDataCaptureOn, dbConnection.getCustomerDatabaseParams(),
                    dbConnection.getConnection(), false, metadataModel);
        }
    }

    /**
     * Re-add a published table to metadata, updating its definition to match the current database table.
     * @param metadataModel the metadata model for the transaction
     * @param connectionLayer DB connection to access DB metadata
     */
    public static void reAddPublishedTable(
            String schemaName,
            String tableName,
            boolean bypassParkTable,
            MetadataModel metadataModel,
            CustomerDbConnectionLayer connectionLayer)
            throws AgentException {

        // The lock is taken before any check or read, and every failure below throws before the
        // commit, so nothing is committed for a rejected table.
        metadataModel.acquireMetadataLock();

        // Check whether the table type is supported by the source database.
        String dbName = connectionLayer.getCustomerDatabaseParams().getName();
        // Combines the database name from the connection parameters with schema and table. The
        // same name is used for the type check, the checksum, temporal lookup and structure
        // capture.
        DbTableName dbTableName = DbTableName.getDbTableName(dbName, schemaName, tableName);
        try {
            // TableCaptureException and TableNotFoundException are both wrapped unchanged in
            // AgentException.
            TableMetadataFactory.getInstance().checkSourceSupportForTableType(connectionLayer.getConnection(),dbTableName);
        } catch (TableCaptureException e) {
            throw new AgentException(e);
        } catch (TableNotFoundException e) {
            throw new AgentException(e);
        }

        // Looks up the metadata row with 0 and "P" as fixed keys. Without that row the table
        // cannot be re-added, so a SourceStaticTableNotFoundException is thrown.
        TsTables tsTable = metadataModel.getTsTablesModel().queryByDbTableName(
                0,schemaName, tableName, "P");

        if (tsTable == null) {
            throw new SourceStaticTableNotFoundException(schemaName, tableName);
        }
        int tableId = tsTable.getTableid();

        // The table must also still exist in the database; a metadata row alone is not enough.
        if (!connectionLayer.getDBMetadata().isTableExist(schemaName, tableName)) {
            throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_table_doesnt_exist,
                                        new Object[] { schemaName, tableName }));
        }

        // Re-add is refused while any subscription using the table is in a state other than
        // inactive. The error names those subscriptions through getSubscriptionNames.
        List<TsTargets> activeSubscriptions = getActiveSubscriptions(tableId, metadataModel);
        if (!activeSubscriptions.isEmpty()) {
            throw new AgentException(ResourceKey.DMMDAccessLayer_ActiveSubscriptionsUsingTable,
                    TransformationServerProduct.getProductName(),
                    dbTableName.toString(),
                    getSubscriptionNames(activeSubscriptions));
        }

        /* Get the real checksum from the DB and compare it to the current metadata. If differences are
            detected, adjust the metadata to match the current database definition. */
        String tblCheckSum = Long.toString(MetadataManager.getMetadataManager().getCurrentTableChecksum(connectionLayer.getConnection(), dbTableName));
        // The numeric database checksum is turned into a string and compared, ignoring case, with
        // the stored one. When they are equal, table, column and target rows are left unchanged
        // and only temporal processing and capture follow.
        if (!tblCheckSum.equalsIgnoreCase(tsTable.getChecksum())) {

        	// Since the definition has changed, update the temporal info for the history table.
            try {
            	// Temporal info, organization and properties all change tsTable in memory only;
            	// the update below writes them together with the new checksum.
            	updateTemporalTableInfo(connectionLayer.getConnection(), tsTable);

            	TsTables.Organization organization = TableMetadataFactory.getInstance().detectTableOrganization( connectionLayer.getConnection(), dbTableName);
				tsTable.setOrganization(organization);
				// Get details of the table properties and store them in tsTable.
            	TsTables.Property tableProperty = tsTable.getProperty();
				// addTableProperties fills the Property object already held by tsTable rather than
				// returning a new one.
				TableMetadataFactory.getInstance().addTableProperties(connectionLayer.getConnection(), dbTableName, tableProperty);
			} catch (EnvironmentUserException e) {
				throw new AgentException(e);
			} catch (SQLException e) {
				throw new AgentException(e);
			}
        	// The checksum is set only after the refresh succeeded, so a refresh failure throws
        	// before the new checksum reaches the model.
        	tsTable.setChecksum(tblCheckSum);
            metadataModel.getTsTablesModel().update(tsTable);

            // Every subscription row of this table is marked to be described again and stamped
            // with the current time as a Timestamp string. An update status of "3" is reset to "0"
            // unless bypassParkTable is true.
            for (TsTgtTables tsTgtTablesRow: metadataModel.getTsTgtTablesModel().queryByTableId(tableId)) {
                tsTgtTablesRow.setRequiredescribe("Y");
                tsTgtTablesRow.setVersion(new Timestamp(Clock.currentTimeMillis()).toString());
                if (!bypassParkTable && tsTgtTablesRow.getUpdatestatus().equals("3")) {
                    tsTgtTablesRow.setUpdatestatus("0");
                }
                metadataModel.getTsTgtTablesModel().update(tsTgtTablesRow);
    		}

	        TableStructureHelper helper = new TableStructureHelper();
    		ArrayList<TsColumns> newColumns;

    		try {
	    		// Reads the current column definitions from the database, assigning them to
	    		// tableId.
	    		newColumns = helper.captureTableColumns(schemaName, tableName, tableId);
    		} catch (EnvironmentUserException e) {
    			throw new AgentException(e);
    		}
	        // Old columns must be read before reAddPublishedColumns, because that method deletes
	        // them and needs them to carry aliases and selections over.
	        ArrayList<TsColumns> oldColumns = metadataModel.getTsColumnsModel().queryByTableId(tableId);

	        reAddPublishedColumns(tableId, newColumns, oldColumns, metadataModel);
		}

        DbTableName historyTable = null;
        try {
            // Runs whether or not the checksum changed, so history-table data capture is applied
            // on every re-add.
            historyTable = processTemporalTables(dbTableName, metadataModel, connectionLayer);
        } catch (CdcException e) {
            throw new AgentException(e);
        } catch (SQLException e) {
            throw new AgentException(e);
        }

        //Commit here, before capturing the table history.
        metadataModel.commit();

        //Start capture table history after the published table have been successfully set to re-add.
        try {
            // Each table gets its own bookmark context for the history-capture event; the two null
            // arguments are passed as they stand.
            LatestBookmarkContext latestBookmarkContext = new LatestBookmarkContextFactory().createContext(LatestBookmarkEvent.CAPTURE_TABLE_HISTORY, dbTableName);
            ScrapedTableContextStorage.getInstance().captureTableStructureForReplication(dbTableName, null, null, latestBookmarkContext);
            // The history table's structure is captured only when processTemporalTables returned
            // one.
            if (historyTable != null) {
                latestBookmarkContext = new LatestBookmarkContextFactory().createContext(LatestBookmarkEvent.CAPTURE_TABLE_HISTORY, historyTable);
                ScrapedTableContextStorage.getInstance().captureTableStructureForReplication(historyTable, null, null, latestBookmarkContext);
            }
        } catch (CdcException e) {
            throw new AgentException(e);
        }
    }

    /**
     * Sets three temporal fields on tsTable. If temporal tables are unsupported, or no history
     * table exists, name and schema become "UNKNOWN" and the type REGULAR_TABLE. Otherwise they
     * take the history table's name and schema and the type BASE_TABLE.
     */
    private static void updateTemporalTableInfo(Connection conn, TsTables tsTable) throws EnvironmentUserException, SQLException {
    	if (TransformationServerProduct.supportsTemporalTable()) {
    		DbTableName historyTable = TsUdbEnvironment.getHistoryTable(conn, tsTable.getSchemaname(),tsTable.getTablename());
            if (historyTable == null) {
                tsTable.setTemporaltablename("UNKNOWN");
                tsTable.setTemporaltableschema("UNKNOWN");
                tsTable.setTemporaltabletype(TsTables.Temporaltabletype.REGULAR_TABLE);
            } else {
                tsTable.setTemporaltablename(historyTable.getTableName());
                tsTable.setTemporaltableschema(historyTable.getSchemaName());
                tsTable.setTemporaltabletype(TsTables.Temporaltabletype.BASE_TABLE);
            }
       	} else {
	        tsTable.setTemporaltablename("UNKNOWN");
	        tsTable.setTemporaltableschema("UNKNOWN");
	        tsTable.setTemporaltabletype(TsTables.Temporaltabletype.REGULAR_TABLE);
       	}
    }

    /**
     * For each target-table row of the table, loads its subscription and looks up its status by
     * source system id in the status collection. A subscription with no status entry is skipped,
     * so it never counts as active.
     */
    private static List<TsTargets> getActiveSubscriptions(int tableId,
            MetadataModel metadataModel) throws AgentException {

        List<TsTargets> activeSubscriptions = new ArrayList<TsTargets>();

        // Get the status information for all the subscriptions.
        PubSubStatusCollection statusCollection = PubSubStatusCollection.getInstance();
        Map<String, Status> allSubStatuses = statusCollection.getAllSubStatuses();

        for (TsTgtTables subscribedTable : metadataModel.getTsTgtTablesModel().queryByTableId(tableId)) {
            TsTargets subscription =
                    metadataModel.getTsTargetsModel().queryBySubId(subscribedTable.getTargetid());
            Status status = allSubStatuses.get(subscription.getSrcsysid());
            if (status == null) {
                continue;
            }
            if (status.getState() != ReplicationState.STATE_INACTIVE) {
                // Subscription is active
                activeSubscriptions.add(subscription);
            }
        }
        return activeSubscriptions;
    }

    /**
     * Wraps each source system id in single quotes followed by a space. Ids A and B give "'A' 'B'
     * ", with a trailing space; an empty list gives an empty string.
     */
    private static String getSubscriptionNames(List<TsTargets> subscriptions) {
        StringBuilder builder = new StringBuilder();
        for (TsTargets subscription : subscriptions) {
            builder.append("'").append(subscription.getSrcsysid()).append("' ");
        }
        return builder.toString();
    }

    /**
     * True only on the TSMSSQL product for a SQL_VARIANT datatype. createSubscribedColumn uses it
     * so such BINARY-network columns get encoding methods 1/1 instead of 2/2.
     */
    private static boolean isSqlVariant(TsDatatype targetColumnTsDataType) {
        return TransformationServerProduct.getProduct() == TransformationServerProduct.TSMSSQL &&
                targetColumnTsDataType.getId() == TsMssqlDatatypes.SQL_VARIANT;
    }

    /**
     * Re-add newColumns to metadata and preserve existing column mapping for old columns.
     */
    public static void reAddPublishedColumns(
            int tableId,
            ArrayList<TsColumns> newColumns,
            ArrayList<TsColumns> oldColumns,
            MetadataModel metadataModel) throws AgentException {

        // Add old columns by id and by name to maps for quick access during re-add columns below
        HashMap<Integer, TsColumns> oldColumnsById = new HashMap<Integer, TsColumns>(oldColumns.size());
        // Keyed by column name, so with duplicate names the later old column wins. The id map lets
        // old subscribed columns, which hold only a column id, be matched back to a name.
        HashMap<String, TsColumns> oldColumnsByName = new HashMap<String, TsColumns>(oldColumns.size());
        for (TsColumns col : oldColumns) {
            oldColumnsById.put(col.getColumnid(), col);
            oldColumnsByName.put(col.getColumnname(), col);
        }
        // All column rows of the table are deleted before the new set is inserted. The old list
        // passed in is the only surviving copy of the previous definitions.
        metadataModel.getTsColumnsModel().deleteByTableId(tableId);
        ArrayList<String> columnAliases = new ArrayList<String>();
        // First pass copies the alias of every column whose name survives and reserves it. The
        // second pass then generates aliases that cannot clash with kept ones: if old column A had
        // alias X, a new column B gets a generated alias other than X.
        for (TsColumns col : newColumns) {
            TsColumns oldColumn = oldColumnsByName.get(col.getColumnname());
            if (oldColumn != null) {
                col.setColumnalias(oldColumn.getColumnalias());
                columnAliases.add(oldColumn.getColumnalias());
            }
        }
        for (TsColumns col : newColumns) {
            // A null, empty or whitespace-only alias is treated as missing and replaced by a
            // generated unique one.
            if (col.getColumnalias() == null || col.getColumnalias().trim().length() == 0) {
                String columnAlias = AliasUtils.generateUniqueAlias(col.getColumnname(), columnAliases);
                col.setColumnalias(columnAlias);
                columnAliases.add(columnAlias);
            }
            metadataModel.getTsColumnsModel().insert(col);
        }

        // MetadataModel for re-add subscribed columns
        TsTargetsModel tsTargetsModel = metadataModel.getTsTargetsModel();

        for (TsTgtTables subscribedTable : metadataModel.getTsTgtTablesModel().queryByTableId(tableId)) {

            int subscriptionId = subscribedTable.getTargetid();
            TsTargets subRow = tsTargetsModel.queryBySubId(subscriptionId);
            // REST subscriptions omit LOB and XML columns by default and do not get the
            // DDL-resiliency omission below.
            boolean isRestSubscription = (subRow.getCommstype() == TsTargets.Commstype.REST);

            // Add old subscribed columns to map for quick access during re-add columns below
            HashMap<String, TsTgtColumns> oldSubscribedColumnsByName =
                    new HashMap<String, TsTgtColumns>(oldColumns.size());
            // Old subscribed columns are keyed by name through the old column rows, because a
            // column's id may change between definitions while its name links old and new.
            for (TsTgtColumns col : metadataModel.getTsTgtColumnsModel().queryByTableIdTargetId(tableId, subscriptionId)) {
                String colName = oldColumnsById.get(col.getColumnid()).getColumnname();
                oldSubscribedColumnsByName.put(colName, col);
            }
            // The subscription's column rows are deleted and rebuilt from newColumns, so columns
            // dropped from the table vanish from every subscription.
            metadataModel.getTsTgtColumnsModel().deleteByTableIdTargetId(tableId, subscriptionId);
            for (TsColumns col : newColumns) {
                TsTgtColumns oldSubscribedColumn = oldSubscribedColumnsByName.get(col.getColumnname());
                TsDatatype datatype = TsDatatypeRegistry.getDatatypeById(col.getDatatype());
                // Default selection is selected, except LOB or XML columns on REST subscriptions,
                // which default to omitted.
                Character defaultSeltype = new Character(ColumnSelection.COLUMN_SELECTED.getValue());
                if (isRestSubscription && (datatype.isLob() || datatype.isXMLDatatype())) {
                    defaultSeltype = new Character(ColumnSelection.COLUMN_OMITTED.getValue());
                }
                String defaultSelectionType = defaultSeltype.toString();
                TsTgtColumns row;
                // Three cases. A name not subscribed before gets a fresh default row. A name whose
                // datatype changed gets a fresh row with new encodings but its old selection type.
                // An unchanged name reuses the old row, only taking the new column id, so all its
                // settings survive.
                if (oldSubscribedColumn == null) {
                    // When DDL resiliency is on, a newly appeared column is omitted, except on REST
                    // subscriptions where it keeps the default above.
                    if (PrereleaseInfo.isDDLResiliencyEnabled() && !isRestSubscription) {
                        defaultSelectionType = new Character(ColumnSelection.COLUMN_OMITTED.getValue()).toString();
                    }
                    row = createSubscribedColumn(col, subscriptionId, defaultSelectionType);
                } else if (col.getDatatype() != oldColumnsByName.get(col.getColumnname()).getDatatype()) {
                    row = createSubscribedColumn(col, subscriptionId, defaultSelectionType);
                    row.setSelectiontype(oldSubscribedColumn.getSelectiontype());
                } else {
                    row = oldSubscribedColumn;
                    row.setColumnid(col.getColumnid());
                }
                metadataModel.getTsTgtColumnsModel().insert(row);
            }
        }
    }

    /**
     * Builds a subscribed-column row with default settings. Network type and encodings are derived
     * from the datatype with MBCS auto mapping off and no override set.
     */
    private static TsTgtColumns createSubscribedColumn(TsColumns col, int subscriptionId,
            final String selectionType) throws AgentException {
        TsDatatype datatype = TsDatatypeRegistry.getDatatypeById(col.getDatatype());
        TsTgtColumns result = new TsTgtColumns();
        result.setTargetid(subscriptionId);
        result.setTableid(col.getTableid());
        result.setColumnid(col.getColumnid());
        result.setSelectiontype(selectionType);

        byte networkTypeValue =
                (byte)datatype.getNetworkDatatype(MbcsAutoMapping.OFF,
                        MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET);

        // ALTCHAR network type gives a unicode indicator of 2; every other type gives 1.
        if (networkTypeValue == NetworkDatatype.ALTCHAR) {
            result.setUnicodeIs(2);
        } else {
            result.setUnicodeIs(1);
        }

        int sourceEncodingMethod;
        int targetEncodingMethod;
        // Encoding pairs (source/target): ALTCHAR 4/1; BINARY 2/2, or 1/1 for SQL_VARIANT; CHAR
        // and VARCHAR 2/2; any other type 1/1.
        switch (networkTypeValue) {
            case NetworkDatatype.ALTCHAR:
                sourceEncodingMethod = 4;
                targetEncodingMethod = 1;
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

            case NetworkDatatype.CHAR:
            case NetworkDatatype.VARCHAR:
                sourceEncodingMethod = 2;
                targetEncodingMethod = 2;
                break;

            default:
                sourceEncodingMethod = 1;
                targetEncodingMethod = 1;
        }
        result.setSrcencmtd(sourceEncodingMethod);
        result.setTgtencmtd(targetEncodingMethod);

        // Set the following to default values.
        result.setSrcMbcsHandling(MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET.toByteValue());
        // Both sides start with empty CCSID and encoding name and encoding type 0.
        result.setSrcccsid("");
        result.setSrcencnme("");
        result.setSrcenctyp(0);
        result.setTgtccsid("");
        result.setTgtencnme("");
        result.setTgtenctyp(0);

        return result;
    }

    /**
     * Builds a new MsgReaddTables rather than reusing the request, with status 1 and the localized
     * error as its only status-info entry.
     */
    public EaMessage createErrorReply(String localizedError) {
        MsgReaddTables message = new MsgReaddTables();
        MsgReaddTables.Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
}
