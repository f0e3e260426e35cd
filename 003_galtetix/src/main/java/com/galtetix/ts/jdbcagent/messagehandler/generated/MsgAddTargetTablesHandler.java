/*
 * Attaches source tables to a subscription by writing one target-table row per table and one
 * target-column row per source column into the metadata model. handleMessage checks the agent
 * state and rejects Db2 subscriptions that already have current dynamic rule sets. It then marks
 * the subscription's rules as changed and resolves each requested table and its columns before
 * handing them to addTsTgtTable. addTsTgtTable refuses tables with neither a unique-key column nor
 * a searchable column. For REST subscriptions with no recorded key, it asks the live database,
 * through determineUniqueColumns and getUniqueIndexesColumns, for a primary key or unique index.
 * All inserts are committed once, after every table has been processed, and only then is a success
 * reply sent.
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

public final class MsgAddTargetTablesHandler extends MessageHandler
{
    /**
     * Order matters: the login and source-enabled checks run before any metadata is read. The
     * single commit at the end runs only if every requested table passes, so an exception thrown
     * in the loop leaves the commit unperformed and sends no reply from here.
     */
    public void handleMessage(MsgAddTargetTables message, AgentExecutive agentExecutive) throws AgentException
    {
        agentExecutive.ensureLoggedIn();
        agentExecutive.ensureSourceEnabled();

        MetadataModel metadataModel = agentExecutive.getMetadataModel();
        MsgAddTargetTables.Request request = message.getRequest();
        MsgAddTargetTables.Response  response = message.getResponse();
        String subscriptionName = request.getTgtName();
        boolean hasDynamicMappings;

        // The dynamic-mapping check runs only for the Db2 product; other products go straight to
        // the subscription lookup.
        if (TransformationServerProduct.isUDB())
        {
            //On Db2 a subscription with dynamic mappings cannot be mixed with this mapping type,
            //so throw error.
            hasDynamicMappings = doesSubscriptionHaveDynamicMappings(subscriptionName, metadataModel);
            if (hasDynamicMappings){
                throw new AgentException(new LocalizableString(ResourceKey.Db2DDLMixingOfMappingTypesError));
            }

        }

        TsTargetsModel tsTargets_persistence = metadataModel.getTsTargetsModel();
        TsTargets tsTarget = tsTargets_persistence.queryBySubName(subscriptionName);

        if (tsTarget == null) {
            throw new AgentException(new LocalizableString(ResourceKey.DMMDAccessLayer_subscriptionNotFound, new Object[]{subscriptionName}));
        }

        TsTablesModel tsTables_persistence = metadataModel.getTsTablesModel();
        TsColumnsModel tsColumns_persistence = metadataModel.getTsColumnsModel();

        // The flag is set before any table is added and is written only when it was false, which
        // avoids a redundant update. The write becomes part of the same commit as the table
        // inserts.
        if (tsTarget.getRuleschanged() == false)
        {
            tsTarget.setRuleschanged(true);
            tsTargets_persistence.update(tsTarget);
        }
                
        ArrayList<MsgAddTargetTables.Request.Tables> tables = request.getTables();
        // The database id comes from the subscription name and scopes each table lookup below to
        // that subscription's database.
        int dbId = MetadataManager.getMetadataManager().getDbIdFromSubscriptionName(subscriptionName);
        for (MsgAddTargetTables.Request.Tables table : tables) {
            String schemaName = table.getPath();
            String tableName = table.getTableName();
            TsTables tsTable = tsTables_persistence.queryByDbTableName(dbId, schemaName, tableName, "P");
            // A table missing from TS_TABLES and a table with no recorded columns both fail with
            // the same get-table-info error, naming the table as schema.table, for example
            // "HR.EMP".
            if (tsTable == null) {
                throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_get_table_info_error, new Object[]{schemaName + "." + tableName, "TS_TABLES"}));
            }
            ArrayList<TsColumns> tsColumns = tsColumns_persistence.queryByTableId(tsTable.getTableid());

            if (tsColumns.size() == 0) {
                throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_get_table_info_error, new Object[]{schemaName + "." + tableName, "TS_TABLES"}));
            }

            addTsTgtTable(metadataModel, tsTarget, tsTable, tsColumns);
        }
        metadataModel.commit();

        // Success is status 0 with one empty status-info entry; createErrorReply builds the
        // failing counterpart with status 1.
        response.setStatus(0);
        message.getResponse().getStatusInfo().add("");

        agentExecutive.sendReply(message);
    }

    /**
     * Builds and inserts the target-table row for one source table, then one target-column row for
     * each of its columns, all tied to the given subscription. An empty tsColumns list leaves both
     * key and searchable false, so it is rejected before anything is inserted.
     */
    public static void addTsTgtTable(MetadataModel metadataModel, TsTargets tsTarget, TsTables tsTable, ArrayList<TsColumns> tsColumns) throws AgentException
    {
        TsTgtTablesModel tsTgtTables_persistence = metadataModel.getTsTgtTablesModel();
        TsTgtTables tsTgtTable = new TsTgtTables();

        boolean isRestSubscription = (tsTarget.getCommstype() == TsTargets.Commstype.REST);
        boolean searchable = false;
        boolean key = false;

        // The scan stops at the first column with a non-zero unique key sequence, so searchable is
        // gathered only from columns before it. That is enough, because a key alone satisfies the
        // check below. Example: for columns (CLOB, ID with key seq 1), key is set on ID and the
        // scan ends there.
        for(TsColumns column:tsColumns)
        {
            int dataType = column.getDatatype();
            if (column.getUniquekeyseq() != 0)
            {
                key = true;
                break;
            }

            TsDatatype columnType = TsDatatypeRegistry.getDatatypeById(dataType);

            if (columnType.isSearchable())
                searchable = true;
        }

        if (!key && !searchable)
            throw new AgentException(new LocalizableString( ResourceKey.Agentmsgresources_src_table_cannot_be_used, new Object[]{tsTable.getSchemaname()+"."+tsTable.getTablename()}));

        // REST subscriptions need a row identity. If no recorded column has a unique key sequence,
        // the live database is probed for a primary key or unique index, and a CdcException from
        // that probe is wrapped as an AgentException.
        if (isRestSubscription && !key)
        {
            boolean uniqueColumns = false;

            try {
                uniqueColumns = determineUniqueColumns(metadataModel, tsTable.getSchemaname(), tsTable.getTablename());
            } catch (CdcException e) {
                throw new AgentException(e);
            }
            if (!uniqueColumns)
            {
                throw new AgentException( new LocalizableString(ResourceKey.KafkaSourceTableError,new Object[]{tsTable.getSchemaname()+"."+tsTable.getTablename()}));
            }
        }

        // Fixed defaults for a new mapping: refresh group and sequence start at 0, row selection
        // is marked not applicable with an empty expression, and the update status is the idle
        // replication status written as its decimal byte text.
        tsTgtTable.setTargetid(tsTarget.getTgtid());
        tsTgtTable.setTableid(tsTable.getTableid());
        tsTgtTable.setRefreshgroup(0);
        tsTgtTable.setRefreshseq(0);
        tsTgtTable.setSelectiontype(String.valueOf(RowSelection.ROW_SELECTION_NOT_APPLICABLE.getValue()));
        tsTgtTable.setExpression("");
        tsTgtTable.setUpdatemethod("K");
        tsTgtTable.setRepltype("P");
        String tableStatusString = Byte.toString(EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_IDLE.getValue());
        tsTgtTable.setUpdatestatus(tableStatusString);
        tsTgtTable.setRequiredescribe("Y");
        tsTgtTable.setRefwhileactive("*");
        // Timestamp.toString formats the current clock time as yyyy-mm-dd hh:mm:ss.fffffffff.
        tsTgtTable.setVersion(new Timestamp(Clock.currentTimeMillis()).toString());
        tsTgtTable.setPreventrecur("N");

        // Table-level MBCS auto-mapping is ON only when the subscription's stored MBCS state
        // decodes to MBCS_AUTOMAPPING; every other state leaves it OFF.
        MbcsAutoMapping autoMapping = MbcsAutoMapping.OFF;
        SubscriptionState subscriptionState = SubscriptionState.fromByteValue(tsTarget.getMbcsState());
        if(subscriptionState == SubscriptionState.MBCS_AUTOMAPPING)
        {
            autoMapping = MbcsAutoMapping.ON;
        }

        tsTgtTable.setMbcsAutomappingOn(autoMapping.toByteValue());

        tsTgtTables_persistence.insert(tsTgtTable);

        // Create a target column entry in Target Columns
        TsTgtColumnsModel tsTgtColumns_persistence = metadataModel.getTsTgtColumnsModel();
        // One TsTgtColumns instance is refilled and inserted for each column. Every field is
        // assigned on each pass, so no value from the previous column carries over.
        TsTgtColumns tsTgtColumn = new TsTgtColumns();
        // The network datatype below is always computed with auto-mapping OFF and no override,
        // independent of the table-level autoMapping flag set above.
        MbcsAutoMapping mbcsAutoMapping = MbcsAutoMapping.OFF;

        for (TsColumns tsColumn : tsColumns)
        {
            tsTgtColumn.setTargetid(tsTarget.getTgtid());
            tsTgtColumn.setTableid(tsTable.getTableid());
            tsTgtColumn.setColumnid(tsColumn.getColumnid());

            int dataTypeId = tsColumn.getDatatype();
            // Retrieve the Datatype object representing the column's datatype.
            TsDatatype datatype = TsDatatypeRegistry.getDatatypeById(dataTypeId);
            assert (datatype != null);

            // Non-REST subscriptions select every column; REST subscriptions select all columns
            // except LOB and XML ones.
            if (isRestSubscription && (datatype.isLob() || datatype.isXMLDatatype()))
            {
                //for rest subscriptions omit LOB and XML columns
                Character seltype = Character.valueOf(ColumnSelection.COLUMN_OMITTED.getValue());

                tsTgtColumn.setSelectiontype(seltype.toString());                    
            }
            else
            {
                Character seltype = Character.valueOf(ColumnSelection.COLUMN_SELECTED.getValue());

                tsTgtColumn.setSelectiontype(seltype.toString());
            }

            int networkType = datatype.getNetworkDatatype(mbcsAutoMapping,
                    MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET);

            // ALTCHAR columns get unicode value 2; all other network types get 1.
            if (networkType == NetworkDatatype.ALTCHAR) {
                tsTgtColumn.setUnicodeIs(2);
            } else {
                tsTgtColumn.setUnicodeIs(1);
            }

            // Populate source and target encoding methods from the network datatype.
            int sourceEncodingMethod;
            int targetEncodingMethod;
            // Worked cases: ALTCHAR gives source 4 and target 1. CHAR, VARCHAR and most BINARY
            // give 2 and 2. The SQL_VARIANT case below and every other network type give 1 and 1.
            // For instance, a VARCHAR column ends with unicodeIs 1 and encoding methods 2 and 2.
            switch (networkType) {
                case NetworkDatatype.ALTCHAR:
                    sourceEncodingMethod = 4;
                    targetEncodingMethod = 1;
                    break;
                case NetworkDatatype.BINARY:
                    // product 4 with datatype 24 keeps the default encoding methods
                    if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSMSSQL && datatype.getId() == TsMssqlDatatypes.SQL_VARIANT) {
                        sourceEncodingMethod = 1;
                        targetEncodingMethod = 1;
                        break;
                    }
                    sourceEncodingMethod = 2;
                    targetEncodingMethod = 2;
                    break;
                case NetworkDatatype.CHAR:
                case NetworkDatatype.VARCHAR:
                    sourceEncodingMethod = 2;
                    targetEncodingMethod = 2;
                    break;
                default:
                    sourceEncodingMethod = 1;
                    targetEncodingMethod = 1;
                    break;
            }
            tsTgtColumn.setSrcencmtd(sourceEncodingMethod);
            tsTgtColumn.setTgtencmtd(targetEncodingMethod);
            // Code-page and encoding names are left empty and encoding types set to 0 on both
            // sides, with source MBCS handling set to no override.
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
     * Checks whether the given subscription has any current dynamic mapping rule sets.
     */
    private boolean doesSubscriptionHaveDynamicMappings(String subscriptionName, MetadataModel metadataModel)
    {
        
        TsTargetsModel    tgtModel =  metadataModel.getTsTargetsModel();       
        TsTargets tgt = tgtModel.queryBySubName(subscriptionName);     
      
        int subscriptionId = tgt.getTgtid();
        // Get the list of all Rule Sets associated with this subscription.
        SrcSubscriptionRuleSetsModel ruleSetsModel = metadataModel.getSrcSubscriptionRuleSetsModel();
        List<SrcSubscriptionRuleSets> ruleSets = ruleSetsModel.queryBySubscriptionId(subscriptionId);
        boolean doesSubscriptionHaveDynamicMappings = false;
        for(SrcSubscriptionRuleSets ruleSet : ruleSets)
        {
            if (ruleSet.getCurrent())
            {
                doesSubscriptionHaveDynamicMappings = true;
                break;
            }
        }        
       return doesSubscriptionHaveDynamicMappings ;           
    }


    /**
     * Determines if a given table has unique columns. Given a table, we first use the primary keys.
     * If this results in zero columns, we use getUniqueIndexesColumns as a fallback.
     *
     * @return true if the given table has unique columns, false otherwise.
     */
    private static boolean determineUniqueColumns(MetadataModel metadataModel, String schema, String tableName) throws CdcException
    {
        ArrayList<DbPrimaryKeyColumn> keyColumns = null;
        String dbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
        DbTableName dbTableName = DbTableName.getDbTableName(dbName, schema, tableName);

        DatabaseMetaData metaData = null;
        Connection conn = null;
        Set<String> keyColumnNames = null;
        CustomerDatabaseParams params = MetadataManager.getMetadataManager().getCustomerDatabaseParamsForDb(dbName);
        // The connection goes to the database named by getCurrentCustomerDatabaseName. The finally
        // block closes it on every path, including both early returns and the SQLException
        // rethrown as AgentException.
        try
        {
            conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(params, "CaptureTableStructure");
            metaData = conn.getMetaData();
            keyColumns = DBMetadataLayer.getDBPrimaryKeys(metaData, schema, tableName);
            if (keyColumns.size() != 0)
            {
                return true;
            }
            else
            {
                //Fallback to read unique indexes columns
                keyColumnNames = getUniqueIndexesColumns(conn, dbTableName, params);
                if (keyColumnNames.isEmpty())
                {
                    //Unable to handle table without unique column
                    return false;
                }
            }

        }
        catch (SQLException sqe)
        {
            throw new AgentException(sqe);
        } finally
        {
            DbUtils.closeConnection(conn);
        }
        return true;
    }
    /**
     * Retrieve unique columns using DatabaseMetaData.getIndexInfo. Only names of columns that belong to a
     * unique index are returned.
     */
    private static Set<String> getUniqueIndexesColumns(Connection connection, DbTableName dbTableName, CustomerDatabaseParams custDbParams)
    {
        // A set, so a column that appears in several unique indexes is kept once; for example,
        // indexes on (A) and (A,B) give {A, B}.
        Set<String> keyColumns = new HashSet<>();
        String index_name = null;

        String schemaName = dbTableName.getSchemaName();
        String tableName = dbTableName.getTableName();
        DatabaseMetaData metaData = null;
        ResultSet rs = null;
        try
        {
            metaData = connection.getMetaData();
            // With unique set to true, only unique-index rows are returned; with approximate set
            // to false, accurate values are requested; a null catalog does not narrow the search.
            rs = metaData.getIndexInfo(null, schemaName, tableName, true, false);
            while (rs.next())
            {
                index_name = null;
                int type = rs.getInt("TYPE");
                // Type 0 identifies table statistics rows, which are skipped.
                if (0 != type)
                {
                    if (null == index_name)
                    {
                        index_name = rs.getString("INDEX_NAME");
                    }
                    String columnName = rs.getString("COLUMN_NAME");
                    keyColumns.add(columnName);
                }
            }

        }
        catch (SQLException e)
        {
            // The error is only traced, and the set collected so far is still returned.
            Trace.traceAlways(e);
        } finally
        {
            DbUtils.closeResultSet(rs);
        }
        return keyColumns;
    }

    /**
     * Builds a fresh reply with status 1 and the localized text as its only status entry.
     */
    public EaMessage createErrorReply(String localizedError)
    {
        MsgAddTargetTables message = new MsgAddTargetTables();
        MsgAddTargetTables.Response response = message.getResponse();

        response.setStatus(1);
        response.getStatusInfo().add(localizedError);

        return message;
    }

	
}
