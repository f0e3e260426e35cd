/*
 * Registers source tables in the metadata repository. handleMessage walks the requested tables,
 * reloading the table-alias set only when the schema changes from the previous entry. For each
 * table it checks that the table type is supported, calls addTable and commits, then replies with
 * status 0. addTable returns an already registered row unchanged; otherwise it builds a new row
 * from unique aliases, a truncated description, a checksum, temporal details, organization and
 * properties, and writes the column rows through addTableColumns before inserting the table row.
 * addTableColumns reads the live table structure and writes one column row per visible column.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgAddTables;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.IndexColumnMetadata;
import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsMssqlDatatypes;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.AliasUtils;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TableNamesIdentityModel;
import com.galtetix.ts.metadata.model.TsTablesModel;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsUdbEnvironment;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public final class MsgAddTablesHandler extends MessageHandler {
    /**
     * Cap for stored table descriptions and column comments; longer text keeps only its first 50
     * characters.
     */
    private static final int DESCRIPTION_MAX_LENGTH = 50;

    public MsgAddTablesHandler() {
    }

    public void handleMessage(MsgAddTables message, AgentExecutive agentExecutive) throws AgentException {
        agentExecutive.ensureLoggedIn();
        agentExecutive.ensureSourceEnabled();

        MsgAddTables.Request request = message.getRequest();
        MetadataModel metadataModel = agentExecutive.getMetadataModel();

        AliasUtils.SchemaTableAliases allTableAliases = null;
        // Schema aliases are read once for the whole request, while table aliases are loaded per
        // schema below.
        Collection<String> allSchemaAliases = AliasUtils.getAllSchemaAliases(metadataModel);

        String dbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();

        List<MsgAddTables.Request.Tables> tablesToRegister = request.getTables();
        for (MsgAddTables.Request.Tables currTable : tablesToRegister) {
            String schema = currTable.getPath(); // get Schema
            // Consecutive tables in one schema share the same alias object, so aliases added by
            // addTable are avoided by later tables; for example schemas A, A, B, A load aliases
            // three times.
            if(allTableAliases == null || !schema.equals(allTableAliases.getSchemaName()) ){
                allTableAliases = AliasUtils.getAllTableNameAliases(schema, metadataModel);
            }

            try {
                // The connection belongs to the agent's database connection and is not closed
                // here.
                Connection connection = agentExecutive.getDbConnection().getConnection();
                String tableName = currTable.getTableName();
                DbTableName dbTableName = DbTableName.getDbTableName(dbName, schema, tableName);
                TableMetadataFactory.getInstance().checkSourceSupportForTableType(connection, dbTableName);
                addTable(dbName, schema, tableName, allSchemaAliases, allTableAliases, metadataModel, connection);
            } catch (CdcException e) {
                throw new AgentException(e);
            } catch (SQLException e) {
                throw new AgentException(e);
            }
            // Committing per table keeps tables registered before a later failure in the
            // repository.
            metadataModel.commit();
        }
        message.getResponse().setStatus(0);
        message.getResponse().getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }

    /**
     * Lookup uses dbid 0 and type "P"; an existing row is returned as is, without touching
     * aliases, columns or the checksum.
     */
    @SuppressWarnings("unchecked")
	public static TsTables addTable(String dbName, String schema, String table, Collection<String> allSchemaAliases, AliasUtils.SchemaTableAliases allTableAliases, MetadataModel metadataModel, Connection conn) throws CdcException, SQLException {
        TsTablesModel tsTables_persistence = metadataModel.getTsTablesModel();

        //Check If table already exists in repository
        TsTables tsTable = tsTables_persistence.queryByDbTableName(0,schema, table, "P");
        if (tsTable != null)
            return tsTable;

        // The table id comes from the identity table, looked up or created by schema, name and
        // type "P", and is reused for every column row.
        TableNamesIdentity tableIdentity = TableNamesIdentityModel.getOrCreateTableNamesIdentity(schema, table, "P"); // fetch table id
        final int tableId = tableIdentity.getTableId();

        tsTable = new TsTables();

        // A schema alias is generated only once per alias object, from the uppercased schema name,
        // made unique against all known schema aliases.
        if (allTableAliases.getSchemaAlias() == null) {
            final String schemaAlias = AliasUtils.generateUniqueAlias(schema.toUpperCase(), allSchemaAliases);
            allTableAliases.setSchemaAlias(schemaAlias);
        }

        String tableAlias = AliasUtils.generateUniqueAlias(table.toUpperCase(), allTableAliases.getTableAliases());

        // The value returned by addTableAlias, not the generated one, is what gets stored on the
        // row.
        tableAlias = allTableAliases.addTableAlias(tableAlias);
        tsTable.setTableid(tableId);
        tsTable.setDbid(0);
        // For example, a 60-character table name is stored with only its first 50 characters as
        // the description.
        tsTable.setDescription(table.length() > DESCRIPTION_MAX_LENGTH ? table.substring(0, DESCRIPTION_MAX_LENGTH) : table);
        tsTable.setSchemaalias(allTableAliases.getSchemaAlias());
        tsTable.setTablealias(tableAlias);
        tsTable.setSchemaname(schema);
        tsTable.setTablename(table);
        tsTable.setTabletype("P");
        // The current checksum is stored as its decimal string form.
        String tableChecksum = Long.toString(MetadataManager.getMetadataManager().getCurrentTableChecksum(conn, DbTableName.getDbTableName(dbName, schema, table)));
        tsTable.setChecksum(tableChecksum);

        tsTable.setCodingscheme(""); // Later we can try getting the table's encoding, if we want.

        checkTemporalTables(conn, tsTable);

        TsTables.Organization organization = TableMetadataFactory.getInstance().detectTableOrganization(conn, DbTableName.getDbTableName(dbName, schema, table));
        tsTable.setOrganization(organization);

        TsTables.Property tableProperty = TsTables.Property.newProperty();
        TableMetadataFactory.getInstance().addTableProperties(conn, DbTableName.getDbTableName(dbName, schema, table), tableProperty);
        tsTable.setProperty(tableProperty);

        // Columns are inserted before the table row, so a column error such as a sql_variant key
        // stops the method before the table row is written.
        addTableColumns(dbName, schema, table, tableId, metadataModel);

        tsTables_persistence.insert(tsTable);

        return tsTable;
    }

    private static void checkTemporalTables(Connection conn, TsTables tsTable)
            throws EnvironmentUserException, SQLException {
        // Without temporal-table support, or without a history table, the row gets "UNKNOWN" names
        // and REGULAR_TABLE; with a history table it gets that table's names and BASE_TABLE.
        if(TransformationServerProduct.supportsTemporalTable()){

            DbTableName historyTable = TsUdbEnvironment.getHistoryTable(conn, tsTable.getSchemaname(), tsTable.getTablename());
            if(historyTable == null) {
                tsTable.setTemporaltablename("UNKNOWN");
                tsTable.setTemporaltableschema("UNKNOWN");
                tsTable.setTemporaltabletype(TsTables.Temporaltabletype.REGULAR_TABLE);
            } else {
                tsTable.setTemporaltablename(historyTable.getTableName());
                tsTable.setTemporaltableschema(historyTable.getSchemaName());
                tsTable.setTemporaltabletype(TsTables.Temporaltabletype.BASE_TABLE);
            }
        }else{
            tsTable.setTemporaltablename("UNKNOWN");
            tsTable.setTemporaltableschema("UNKNOWN");
            tsTable.setTemporaltabletype(TsTables.Temporaltabletype.REGULAR_TABLE);
        }
    }

    private static void addTableColumns(String dbName, String schema, String table, int tableId, MetadataModel metadataModel) throws CdcException {
        DbTableName dbTableName = DbTableName.getDbTableName(dbName, schema, table);
        final TableMetadata<? extends ColumnMetadata> tableMetadata = TableMetadataFactory.getInstance().queryTableStructure(dbTableName, TableMetadata.ObjectTypeRetrieval.TABLE_TYPE_ONLY);
        // Column aliases only have to be unique within this one table, since the set starts empty
        // on each call.
        HashSet<String> columnAliases = new HashSet<String>();
        for (ColumnMetadata column : tableMetadata.getAllColumns()) {
            // Hidden columns are skipped and ids use the ordinal position, so a hidden column at
            // position 2 leaves ids 1 and 3.
            if (column.isHidden()) {
                continue;
            }

            String columnName = column.getColumnName();
            TsDatatype datatype = column.getTsDatatype();
            final boolean iComputed = column.isComputed();
            // On SQL Server, a sql_variant key column rejects the whole table.
            if (column.isKey() && isSqlVariant(datatype)) {
                LocalizableString errMsg = new LocalizableString(ResourceKey.agentmsgresources_table_sql_variant_unsupported_as_key, new String[]{schema, table, columnName});
                throw new AgentException(errMsg);
            }
            TsColumns col = new TsColumns();

            col.setComputed(iComputed ? "Y" : "N");

            col.setTableid(tableId);

            col.setColumnid(column.getOrdinalPosition());
            col.setDatatype(datatype.getId());

            String columnAlias = AliasUtils.generateUniqueAlias(columnName, columnAliases);
            columnAliases.add(columnAlias);

            col.setColumnname(columnName);
            col.setColumnalias(columnAlias);

            // The key sequence is the column's position in the preferred index; it stays 0 for
            // non-key columns, when the table has no key information, when there is no preferred
            // index, or when the column is not among its columns.
            if (tableMetadata.hasKeyInformation() && column.isKey()) {
                int idxPosition = 0;
                IndexMetadata prefferedIndex = tableMetadata.getPreferredIndex(tableMetadata.getIndexes());
                if (prefferedIndex != null) {
                    // Index columns come back untyped, hence the cast and the unchecked warning
                    // suppression on addTable.
                    for (Object indexColumnEntry : prefferedIndex.getColumns()) {
                        IndexColumnMetadata idxColumn = (IndexColumnMetadata) indexColumnEntry;
                        if (idxColumn.getColumn().getOrdinalPosition() == column.getOrdinalPosition()) {
                            idxPosition = idxColumn.getPosition();
                            break;
                        }
                    }
                }
                col.setUniquekeyseq(idxPosition);
            } else {
                col.setUniquekeyseq(0);
            }

            String columnComment = column.getColumnComment();

            // A missing comment is stored as a single space, while an empty comment stays empty.
            if (columnComment == null)
                columnComment = " ";

            int length = columnComment.length();
            col.setComment(length > DESCRIPTION_MAX_LENGTH ? columnComment.substring(0, DESCRIPTION_MAX_LENGTH) : columnComment);;


            // The column's own length is used only when the datatype takes a length parameter;
            // otherwise the datatype's maximum length is stored.
            if (datatype.isLengthParameterRequired()) {
                col.setLength(column.getLength());
            } else {
                col.setLength(datatype.getMaxLength());
            }

            col.setLengthInBytes(column.getSizeInBytesForMetadata());

            // On Oracle, datatypes without a scale parameter always get scale 0.
            if (TransformationServerProduct.isOracle() && !datatype.isScaleParameterRequired()) {
                col.setScale(0);
            } else {
                //Expecting scale to be 0 for other databases when undefined.
                col.setScale(column.getScale());
            }

            // Oracle takes variable length from the datatype; other products take it from the
            // column's fixed-length flag.
            if (TransformationServerProduct.isOracle())
                col.setVariablelen(datatype.isVariableLength() ? "Y" : "N");
            else
                col.setVariablelen(column.isFixedLength() ? "N" : "Y");

            if (column.isNullable())
                col.setNullable("Y");
            else
                col.setNullable("N");

            // A default counts as defined when either the current or the initial default value is
            // non-null.
            col.setDefaultDefined(column.getCurrentDefaultValue() != null || column.getInitialDefaultValue() != null);

            col.setOverridetype("");
            col.setOverrideformat("");
            col.setDatetimesep(";"); //TODO: Need to add NLS info

            String javaCharset = ""; // then it's not mbcs
            // Only the character and CLOB network types carry the column's encoding name; every
            // other type keeps the empty charset.
            int v5TypeAsInt = datatype.getNetworkDatatype(MbcsAutoMapping.EITHER, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET);
            // only these network types carry a java charset
            if (v5TypeAsInt == NetworkDatatype.CHAR
                    || v5TypeAsInt == NetworkDatatype.VARCHAR
                    || v5TypeAsInt == NetworkDatatype.ALTCHAR
                    || v5TypeAsInt == NetworkDatatype.CLOB
                    || v5TypeAsInt == NetworkDatatype.ALTCLOB) {
                javaCharset = column.getEncodingName();
            }
            col.setCodingscheme(javaCharset);
            col.setFlags(column.getFlags());
            metadataModel.getTsColumnsModel().insert(col); 
        }
    }

    /**
     * True only on the SQL Server product when the datatype id is SQL_VARIANT.
     */
    private static boolean isSqlVariant(TsDatatype targetColumnTsDataType) {
        return TransformationServerProduct.getProduct() == TransformationServerProduct.TSMSSQL &&
                targetColumnTsDataType.getId() == TsMssqlDatatypes.SQL_VARIANT;
    }

    /**
     * Error replies use status 1 with the localized text as the only status-info entry.
     */
    @Override
    public EaMessage createErrorReply(String localizedError) {
        MsgAddTables message = new MsgAddTables();
        MsgAddTables.Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
}
