/*
 * Handles an ADD_TARGET_TABLES request by subscribing already-described source tables to an
 * existing subscription. Each table named in the request is looked up in TS_TABLES and TS_COLUMNS,
 * and addTsTgtTable then writes one target-table row and one target-column row per column; a
 * single commit follows once every table has been added. Tables are accepted only if they have a
 * unique key column or a searchable column. REST subscriptions additionally need a primary key or
 * unique index in the customer database, which determineUniqueColumns checks over a JDBC
 * connection. On UDB, a subscription that already has current rule sets is refused.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgAddTargetTables;
import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.datatype.TsMssqlDatatypes;
import com.galtetix.ts.enums.ColumnSelection;
import com.galtetix.ts.enums.RowSelection;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.db.dblayer.DBMetadataLayer;
import com.galtetix.ts.jdbcagent.db.dblayer.DbPrimaryKeyColumn;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.SrcSubscriptionRuleSets;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.generated.TsTgtColumns;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcSubscriptionRuleSetsModel;
import com.galtetix.ts.metadata.model.TsColumnsModel;
import com.galtetix.ts.metadata.model.TsTablesModel;
import com.galtetix.ts.metadata.model.TsTargetsModel;
import com.galtetix.ts.metadata.model.TsTgtColumnsModel;
import com.galtetix.ts.metadata.model.TsTgtTablesModel;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;
import com.galtetix.ts.primitive.mbcs.SubscriptionState;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Message handler for message ADD_TARGET_TABLES.
 */
public final class MsgAddTargetTablesHandler extends MessageHandler {

    /**
     * Requires a logged-in session and an enabled source. Any failure throws an AgentException
     * before the commit, so this handler commits nothing for a request that fails.
     */
    public void handleMessage(final MsgAddTargetTables message, final AgentExecutive agentExecutive) throws AgentException 
    {
        agentExecutive.ensureLoggedIn();
        agentExecutive.ensureSourceEnabled();

        final MetadataModel metadataModel = agentExecutive.getMetadataModel();
        final MsgAddTargetTables.Request request = message.getRequest();
        final MsgAddTargetTables.Response response = message.getResponse();

        // extract values
        String subscriptionName = request.getTgtName();

        //for UDB, don't let them mix dynamic and non-dynamic mappings
        if(TransformationServerProduct.isUDB())
        {
            // This check runs before the subscription has been confirmed to exist, because it
            // looks the subscription up by itself.
            boolean hasDynamicMappings = doesSubscriptionHaveDynamicMappings(subscriptionName, metadataModel);
            if(true == hasDynamicMappings)
            {
                throw new AgentException(new LocalizableString(ResourceKey.Db2DDLMixingOfMappingTypesError));
            }
        }

        TsTargetsModel tsTargets_persistence = metadataModel.getTsTargetsModel();
        TsTargets tsTarget = tsTargets_persistence.queryBySubName(subscriptionName);
        if (tsTarget ==  null) {
            throw new AgentException(new LocalizableString(ResourceKey.DMMDAccessLayer_subscriptionNotFound,subscriptionName));
        }
        TsTablesModel tsTables_persistence = metadataModel.getTsTablesModel();
        TsColumnsModel tsColumns_persistence = metadataModel.getTsColumnsModel();

        // Mark subscription as 'rules changed'
        if (!tsTarget.getRuleschanged()) {
            // The flag is written only when it is not already set, which avoids an update on
            // repeated requests.
            tsTarget.setRuleschanged(true);
            tsTargets_persistence.update(tsTarget);
        }
        ArrayList<MsgAddTargetTables.Request.Tables> tables = request.getTables();
        // The database id is resolved from the subscription name once, and then used for every
        // table lookup in the loop.
        int dbId = MetadataManager.getMetadataManager().getDbIdFromSubscriptionName(subscriptionName);

        for (MsgAddTargetTables.Request.Tables table : tables) {
            // Get table info
            String schemaName = table.getPath();
            String tableName = table.getTableName();
            // Only rows whose replication type argument is "P" are matched. A table that is
            // missing, or that has no columns, stops the whole request with the same table-info
            // error.
            TsTables tsTable = tsTables_persistence.queryByDbTableName(dbId, schemaName, tableName, "P");
            if (tsTable == null) {
                throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_get_table_info_error,
                        schemaName + "." + tableName, 
                        "TS_TABLES"));
            }
            ArrayList<TsColumns> tsColumns = tsColumns_persistence.queryByTableId(tsTable.getTableid());
            if (tsColumns.size() == 0) {
                throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_get_table_info_error,
                        schemaName + "." + tableName, 
                        "TS_TABLES"));
            }
            addTsTgtTable(metadataModel, tsTarget, tsTable, tsColumns);
        }
        
        // Commits the flag update and every row written by addTsTgtTable for all the tables in one
        // step.
        metadataModel.commit();

        // generate reply
        response.setStatus(0);
        message.getResponse().getStatusInfo().add("");

        agentExecutive.sendReply(message);
    }

    /**
     * Validates one source table against the subscription and then inserts its TS_TGT_TABLES row
     * followed by one TS_TGT_COLUMNS row per column. It is public and static, so it can be called
     * without a handler instance. It does not commit; the caller does.
     */
    public static void addTsTgtTable(MetadataModel metadataModel, 
            final TsTargets tsTarget, 
            final TsTables tsTable,
            final ArrayList<TsColumns> tsColumns) throws AgentException {

        final TsTgtTablesModel tsTgtTables_persistence = metadataModel.getTsTgtTablesModel();

        TsTgtTables tsTgtTable = new TsTgtTables();
        boolean isRestSubscription = tsTarget.getCommstype() == TsTargets.Commstype.REST;
        boolean uniqueKeys = false;
        boolean searchable = false;
        // The scan stops at the first column with a nonzero unique-key sequence. For this reason,
        // searchable is only set from columns that come before that key column, and it no longer
        // matters once a key has been found.
        for (TsColumns column : tsColumns) {
            final int dataType = column.getDatatype();
            if (column.getUniquekeyseq() != 0){
                uniqueKeys = true;
                break;
            }
            TsDatatype columnType = TsDatatypeRegistry.getDatatypeById(dataType);
            if(columnType.isSearchable()) {
                searchable = true;
            }
        }
        // Example: a table without key columns but with one searchable column passes, while a
        // table with neither a key nor a searchable column is rejected.
        if (!uniqueKeys && !searchable){
            throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_src_table_cannot_be_used,
                    tsTable.getSchemaname() + "." + tsTable.getTablename()));
        }

        // For a REST subscription without a unique key, look for a primary key or unique indexes in the database
        if (isRestSubscription && !uniqueKeys) {
            // REST subscriptions need real uniqueness, so without a unique key column the database
            // must report a primary key or a unique index. Lookup errors are wrapped in an
            // AgentException.
            boolean uniqueColumns = false;
            try {
                uniqueColumns = determineUniqueColumns(metadataModel, tsTable.getSchemaname(), tsTable.getTablename());
            } catch (CdcException e) {
                throw new AgentException(e);
            }

            if (!uniqueColumns){
                throw new AgentException(new LocalizableString(ResourceKey.KafkaSourceTableError,
                        tsTable.getSchemaname() + "." + tsTable.getTablename()));
            }
        }
        
        // New target tables start idle, with refresh group and sequence 0, row selection not
        // applicable, an empty expression, update method "K" and a describe still required.
        tsTgtTable.setTargetid(tsTarget.getTgtid());
        tsTgtTable.setTableid(tsTable.getTableid());
        tsTgtTable.setRefreshgroup(0);
        tsTgtTable.setRefreshseq(0);
        tsTgtTable.setSelectiontype(String.valueOf(RowSelection.ROW_SELECTION_NOT_APPLICABLE.getValue()));
        tsTgtTable.setExpression("");
        tsTgtTable.setUpdatemethod("K");
        tsTgtTable.setRepltype("P");
        String tableStatusString = java.lang.Byte.toString(EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_IDLE.getValue());
        tsTgtTable.setUpdatestatus(tableStatusString);
        tsTgtTable.setRequiredescribe("Y");
        tsTgtTable.setRefwhileactive("*");
        // The version is the current time from Clock, formatted with Timestamp.toString.
        tsTgtTable.setVersion(new Timestamp(Clock.currentTimeMillis()).toString());
        tsTgtTable.setPreventrecur("N");
        MbcsAutoMapping autoMapping = MbcsAutoMapping.OFF;
        // The table's MBCS automapping is ON only when the subscription's MBCS state is
        // MBCS_AUTOMAPPING; any other state gives OFF.
        SubscriptionState state = SubscriptionState.fromByteValue(tsTarget.getMbcsState());
        if (state == SubscriptionState.MBCS_AUTOMAPPING) {
            autoMapping = MbcsAutoMapping.ON;
        }
        tsTgtTable.setMbcsAutomappingOn(autoMapping.toByteValue()); // inherit from SUBSCRIPTION

        tsTgtTables_persistence.insert(tsTgtTable);

        TsTgtColumnsModel tsTgtColumns_persistence = metadataModel.getTsTgtColumnsModel();
        // One column object is reused for every column, and each field set here is reassigned on
        // every pass before the insert.
        final TsTgtColumns tsTgtColumn = new TsTgtColumns();
        MbcsAutoMapping mbcsAutoMapping  = MbcsAutoMapping.OFF; 
        for (TsColumns tsColumn: tsColumns) {
            tsTgtColumn.setTargetid(tsTarget.getTgtid());
            tsTgtColumn.setTableid(tsTable.getTableid());
            tsTgtColumn.setColumnid(tsColumn.getColumnid());
            // LOB and XML columns are omitted for REST subscriptions
            final int dataTypeId = tsColumn.getDatatype();
            TsDatatype datatype = TsDatatypeRegistry.getDatatypeById(dataTypeId);
            assert datatype !=  null;
            // Non-REST subscriptions select every column. REST subscriptions omit LOB and XML
            // columns and select the rest.
            if ((!isRestSubscription) || (!datatype.isLob() && !datatype.isXMLDatatype())) {
                Character seltype = ColumnSelection.COLUMN_SELECTED.getValue();
                tsTgtColumn.setSelectiontype(seltype.toString());
            } else {
                Character seltype = ColumnSelection.COLUMN_OMITTED.getValue();
                tsTgtColumn.setSelectiontype(seltype.toString());
            }

            // The network type is computed with automapping OFF and no override, whatever the
            // table's own automapping setting. Only ALTCHAR marks the source as Unicode.
            int networkType = datatype.getNetworkDatatype(mbcsAutoMapping, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET);
            if (networkType == NetworkDatatype.ALTCHAR) {
                tsTgtColumn.setUnicodeIs(2); // source is Unicode
            } else {
                tsTgtColumn.setUnicodeIs(1); // source is ASCII
            }

            // Source and target encoding methods depend on the network datatype
            int sourceEncodingMethod;
            int targetEncodingMethod;
                // ALTCHAR uses source 4 and target 1. CHAR and VARCHAR use 2 and 2. BINARY uses 2
                // and 2, except SQL_VARIANT on the SQL Server product, which falls back to 1 and 1
                // like every other type.
                switch (networkType) {
                    case NetworkDatatype.ALTCHAR : 
                        sourceEncodingMethod = 4; 
                        targetEncodingMethod = 1;
                        break;
                    case NetworkDatatype.BINARY : 
                        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSMSSQL && datatype.getId() == TsMssqlDatatypes.SQL_VARIANT) {
                            sourceEncodingMethod = 1;
                            targetEncodingMethod = 1;
                        } else {
                            sourceEncodingMethod = 2;
                            targetEncodingMethod = 2;
                        }
                        break;
                    case NetworkDatatype.CHAR :
                    case NetworkDatatype.VARCHAR :
                        sourceEncodingMethod = 2;
                        targetEncodingMethod = 2;
                        break;
                    default:
                        sourceEncodingMethod = 1;
                        targetEncodingMethod = 1;
                }
            tsTgtColumn.setSrcencmtd(sourceEncodingMethod);
            tsTgtColumn.setTgtencmtd(targetEncodingMethod);
            // CCSIDs and encoding names are left empty and encoding types 0, and MBCS handling is
            // stored as having no override.
            tsTgtColumn.setSrcccsid("");
            tsTgtColumn.setSrcencnme("");
            tsTgtColumn.setSrcenctyp(0);
            tsTgtColumn.setSrcMbcsHandling(MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET.toByteValue());
            tsTgtColumn.setTgtccsid("");
            tsTgtColumn.setTgtencnme("");
            tsTgtColumn.setTgtenctyp(0);
            tsTgtColumns_persistence.insert(tsTgtColumn);
        }
    }

    /** 
     * UDB will not allow a WHERE clause for both
     * SQL type mappings and dynamic mappings
     */
    private boolean doesSubscriptionHaveDynamicMappings(String subscriptionName, 
                                                        MetadataModel metadataModel)
        {

            TsTargetsModel tsTargets_persistence = metadataModel.getTsTargetsModel();
            TsTargets tsTarget = tsTargets_persistence.queryBySubName(subscriptionName);
            int subscriptionId = tsTarget.getTgtid();

            //First, grab all the mappings for this subscription, to see if any are current ones
            SrcSubscriptionRuleSetsModel ruleSetsModel = metadataModel.getSrcSubscriptionRuleSetsModel();
            // Any rule set flagged current counts as a dynamic mapping, and the scan stops at the
            // first one.
            List<SrcSubscriptionRuleSets> ruleSets = ruleSetsModel.queryBySubscriptionId(subscriptionId);

            boolean doesSubscriptionHaveDynamicMappings = false;

            for (SrcSubscriptionRuleSets ruleSet : ruleSets) {
                if (ruleSet.getCurrent())
                {
                    doesSubscriptionHaveDynamicMappings = true;
                    break;
                }
            }

            return doesSubscriptionHaveDynamicMappings;
        }

    /**
     * Returns true when the table has a primary key, or when it has at least one column in a
     * unique index. The check uses a fresh connection to the current customer database.
     */
    private static boolean determineUniqueColumns(MetadataModel metadataModel, String schema, 
                                                  String tableName) 
        throws CdcException {

        ArrayList<DbPrimaryKeyColumn> keyColumns = null;
        String dbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
        DbTableName dbTableName = DbTableName.getDbTableName(dbName, schema, tableName);

        Connection conn = null;
        CustomerDatabaseParams params = MetadataManager.getMetadataManager().getCustomerDatabaseParamsForDb(dbName);
        try {
            conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(params, "CaptureTableStructure");
            DatabaseMetaData md = conn.getMetaData();
            // Primary keys are tried first; the unique-index query only runs when none are
            // reported.
            keyColumns = DBMetadataLayer.getDBPrimaryKeys(md, schema, tableName);
            if (keyColumns.size() != 0){
                return true;
            }

            Set<String> keyColumnNames = getUniqueIndexesColumns(conn, dbTableName, params);
            if (keyColumnNames.isEmpty()) {
                return false;
            } else {
                return true;
            }
        }
        catch (SQLException sqe) {
            // A SQLException is rethrown as an AgentException. The connection is closed in finally
            // on every path, including the early returns.
            throw new AgentException(sqe);
        }finally {
            DbUtils.closeConnection(conn);
        }
    }

    // Collects the names of the columns that belong to unique indexes of the table
    private static Set<String> getUniqueIndexesColumns(Connection conn, DbTableName dbTableName, CustomerDatabaseParams custDbParams) {
        Set<String> keyColumns = new HashSet<String>();//list of key columns
        String schemaName = dbTableName.getSchemaName();
        String tableName = dbTableName.getTableName();

        ResultSet rs = null;
        try {
            // With unique set to true, only unique indexes are listed; with approximate false, the
            // driver is asked for accurate results. A null catalog does not narrow the search by
            // catalog.
            rs = conn.getMetaData().getIndexInfo(null, schemaName, tableName, true, false);

            while (rs.next()) {
                String index_name = null;
                int type = rs.getInt("TYPE");
                // In JDBC, a TYPE of 0 marks a table-statistics row rather than an index, so such
                // rows contribute no column.
                if (0 != type) {
                    if (index_name == null) {
                        index_name = rs.getString("INDEX_NAME");
                        String columnName = rs.getString("COLUMN_NAME");
                        keyColumns.add(columnName);
                    }
                }
            }
        } catch (SQLException e) {
            // A failure is traced and the columns gathered so far are returned, so a failed query
            // can look like "no unique index" to determineUniqueColumns.
            Trace.traceAlways(e);
        } finally {
            DbUtils.closeResultSet(rs);
        }

        return keyColumns;
    }

    /**
     * Builds a new ADD_TARGET_TABLES reply with status 1 and the localized error as its only
     * status entry.
     */
    public EaMessage createErrorReply(String localizedError) {
        final MsgAddTargetTables message = new MsgAddTargetTables();
        MsgAddTargetTables.Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
}
