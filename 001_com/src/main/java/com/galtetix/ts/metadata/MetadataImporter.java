/*
 * Imports a copied set of metadata files into the local metadata store, then readies the local
 * installation to run on it. importMetadata drives a fixed sequence: rename and open the imported
 * database, replace each listed local table with its imported rows, rebuild selected properties,
 * repoint sites and targets, create the described tables in the customer database, and close the
 * imported model. importMetadataModel is set by the mount step and read by the copy, merge and
 * close steps, so those must come after mounting. Each step commits its own work, so earlier steps
 * are not undone by this class when a later one throws.
 */
package com.galtetix.ts.metadata;

import com.galtetix.ts.FileAction;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.jdbcagent.db.dblayer.ColumnInfo;
import com.galtetix.ts.jdbcagent.db.dblayer.CustomerDbConnectionLayer;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.generated.Properties;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.generated.TsSites;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.RestrictedPropertiesModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TsEncryptor;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * This is an importer
 * for metadata.
 * <p/>
 * It copies a fixed set of metadata tables from the imported
 * metadata into the local metadata.
 * <p/>
 * After merge, properties are reset and
 * the subscriptions are adjusted
 */
public class MetadataImporter {

    /**
     * Property names whose local rows are deleted in mergeProperties and replaced by the imported
     * rows of the same name. Every name here is also put in the reset set, so a local value is
     * dropped even when the import has no row for it. STAGING_STORE_CAN_RUN_INDEPENDENTLY also
     * appears in propsToReset; both lookups use sets, so it counts once and is taken from the
     * import.
     */
    final private static TsPropertyDef[] propsToUpdate = {
        TsProperties.MIRROR_COMMIT_AFTER_MAX_OPERATIONS,
        TsProperties.MIRROR_COMMIT_AFTER_MAX_SECONDS,
        TsProperties.MIRROR_COMMIT_ON_TRANSACTION_BOUNDARY,
        TsProperties.MIRROR_INTERIM_COMMIT_THRESHOLD,
        TsProperties.MIRROR_LOG_POSITION_MESSAGE_INTERVAL_SECONDS,
        TsProperties.MIRROR_REPORT_POSITION_INTERVAL_SECONDS,
        TsProperties.SHARED_SCRAPE_RULES_CHANGED,
        TsProperties.STAGING_STORE_CAN_RUN_INDEPENDENTLY,
        TsProperties.TARGET_NUM_MIRROR_APPLY_THREADS,
        TsProperties.TARGET_NUM_REFRESH_APPLY_THREADS,
        TsProperties.TARGET_OPTIMIZER_ALGORITHM,
        TsProperties.TARGET_USE_OPTIMIZER_THREAD,
        TsProperties.REFRESH_LOADER_DROP_INDEX,
        TsProperties.REFRESH_ALLOW_FAST_LOADER,
        TsProperties.FAST_STRING_TRANSLATION,
        TsProperties.MIRROR_REPLICATE_TS_CHANGES,
        TsProperties.GLOBAL_UNICODE_AS_CHAR,
        TsProperties.USER_OVERRIDE_DATABASE_DEFAULT_CHARACTER_ENCODING,
        TsProperties.USER_OVERRIDE_DATABASE_DEFAULT_NATIONAL_CHARACTER_ENCODING,
        TsProperties.USE_INTIAL_CONTEXT_CACHE,
        TsProperties.REFRESH_END_ON_ERROR,
        TsProperties.MIRROR_END_ON_ERROR,
        TsProperties.FASTLOAD_REFRESH_COMMIT_AFTER_MAX_OPERATIONS,
        TsProperties.JDBC_REFRESH_COMMIT_AFTER_MAX_OPERATIONS,
        TsProperties.DIFFERENTIAL_REFRESH_COMMIT_AFTER_MAX_OPERATIONS,
        TsProperties.GLOBAL_MAX_BATCH_SIZE,
        TsProperties.SOURCE_REFRESH_COMMIT_AFTER_MAX_OPERATIONS,
        TsProperties.DIFFERENTIAL_REFRESH__COMMIT_AFTER_MAX_SECONDS,
        TsProperties.GLOBAL_END_ON_NUMERIC_CONVERSION_ERROR,
        TsProperties.ORACLE_CAST_TO_RAW,
        TsProperties.ORACLE_BIND_DATE_AS_JAVA_DATE,
        TsProperties.ORACLE_DISABLE_FASTLOAD,
        TsProperties.USE_JDBC_FOR_REFRESH,
        TsProperties.TS_FAST_LOADER_DISABLE_LOGGING,
        TsProperties.TS_FAST_LOADER_DISABLE_INDEX,
        TsProperties.TS_FAST_LOADER_DISABLE_CONSTRAINT,
        TsProperties.TS_FAST_LOADER_DISABLE_TRIGGER,
        TsProperties.DDL_AWARENESS_ON,
        TsProperties.USER_OVERRIDE_TIMESTAMP_FORMAT,
        TsProperties.USER_OVERRIDE_DATE_FORMAT,
        TsProperties.USER_OVERRIDE_TIME_FORMAT,
        TsProperties.DS_OUTPUT_TIMESTAMP_FORMAT,
        TsProperties.DS_OUTPUT_TIMESTAMP_UTC,
        TsProperties.MIRROR_EVENT_IGNORE_LIST,
        TsProperties.DATADIRECT_BATCH_PERFORMANCE_WORKAROUND,
        TsProperties.DATADIRECT_BIND_DATE_FOR_TIMESTAMP_WITH_ZERO_NANOS,
        TsProperties.DATADIRECT_STRING_PARAM_MUST_MATCH_CHAR_COL,
        TsProperties.MIRROR_ALLOW_BATCH_WITHOUT_ROW_COUNT,
        TsProperties.MIRROR_CHECK_BATCH_PERFORMANCE_WORKAROUND_ROW_COUNT,
        TsProperties.REFRESH_EVENT_IGNORE_LIST,
        TsProperties.TRIM_CHAR_TO_VARCHAR,
        TsProperties.TRIM_VARCHAR_TO_VARCHAR,
        TsProperties.TRIM_TO_NULL,
        TsProperties.MIRROR_UPDATE_ONLY_CHANGED_COLUMNS,
        TsProperties.MIRROR_UPDATE_ONLY_CHANGED_COLUMNS_SCOPE,
        TsProperties.REFRESH_USING_ORDER_BY,
        TsProperties.REFRESH_IN_UNICODE,
        TsProperties.CONVERT_NOT_NULLABLE_COLUMN,
        TsProperties.DS_REPLACE_CHARACTERS_IN_TABLENAME,
        TsProperties.USE_LEGACY_JDBC_DRIVER,
        TsProperties.VALIDATE_ZERO_SCN,
        TsProperties.REFRESH_SELECT_AS_OF_SCN,
        TsProperties.CONTINUE_MIRROR_ON_DATABASE_LOAD,
        TsProperties.ENABLE_PERCENT_CURR_FOR_ALL_DB_OPERATIONS,
        TsProperties.PARSER_BATCH_RECORD_COUNT,

        TsProperties.MBCS_SUPPORT_IS_ON,
        TsProperties.DB_SYSTEM_TIMEZONE,
        TsProperties.REFRESH_WITH_REFERENTIAL_INTEGRITY,
        TsProperties.REFRESH_WITH_TRUNCATE,
        TsProperties.DS_PROPAGATE_HARDEN_FILE_TO_NFS,
        TsProperties.ALWAYS_DECODE_ROWID,
        TsProperties.RANGE_PARTITIONED_TABLE_SUPPORT,
        TsProperties.MIRROR_DECODE_SESSIONINFO,
        TsProperties.DIFF_REFRESH_HOLD_CURSOR_OVER_COMMIT,
        TsProperties.REFRESH_JDBC_ENABLE_BIDI,
        TsProperties.SRC_HISTORY_BOOKMARK_HEADER,
        TsProperties.RETRIES_NO_FOR_DML_CHANGES,
        TsProperties.GLOBAL_ALLOW_UNKNOWN_COLUMNS,
        TsProperties.IDAA_TEMPORARY_PARK_TABLE_ON_ERROR,
    };

    /**
     * Property names whose local rows are only deleted, not taken from the import.
     * TRACE_REPLAY_MODE_ON and PARSER_CAN_USE_DATABASE_CONNECTION are re-inserted with fixed
     * values at the end of mergeProperties.
     */
    final private static TsPropertyDef[] propsToReset = {
        TsProperties.TRACE_REPLAY_MODE_ON,
        TsProperties.DISCONNECTED_SCRAPE_ENABLED,
        TsProperties.USE_STAGING_STORE,
        TsProperties.STAGING_STORE_CAN_RUN_INDEPENDENTLY,
        TsProperties.PARSER_CAN_USE_DATABASE_CONNECTION,
    };

    /**
     * Port written into every site row by adjustSubscriptionDestination, paired with the host
     * localhost.
     */
    private final int peerPort;

    /**
     * Local metadata that receives the copied rows and the property and site changes; all those
     * changes are committed through it.
     */
    private final MetadataModel metadataModel;

    /**
     * Customer database layer used to build the table DDL, check for schemas and tables, and run
     * the create statements.
     */
    private final CustomerDbConnectionLayer dbConnection;

    /**
     * Stays null until mountImportMetadata runs; it is the only non-final field, and the copy,
     * merge and close steps depend on it.
     */
    private MetadataModel importMetadataModel;

    /**
     * Only stores its arguments; nothing is opened or read until importMetadata is called.
     */
    public MetadataImporter(int peerPort,
                            MetadataModel metadataModel,
                            CustomerDbConnectionLayer dbConnection) {
        this.peerPort = peerPort;
        this.metadataModel = metadataModel;
        this.dbConnection = dbConnection;
    }

    /**
     * The order matters: copyTables overwrites TS_SITES, TS_TARGETS, TS_TABLES and TS_COLUMNS with
     * imported rows, so adjustSubscriptionDestination and createDatabaseTables, which read those
     * through metadataModel, must follow it.
     */
    public void importMetadata(File metadataDirectory)
        throws AgentException {

        try {
            mountImportMetadata(metadataDirectory);
            copyTables();
            mergeProperties();
            adjustSubscriptionDestination();
            createDatabaseTables();
            closeImportMetadata();
        } catch (SQLException exc) {
            // Only SQLException is wrapped here; an AgentException from createDatabaseTables and
            // runtime exceptions such as NecessityException pass through unchanged.
            throw new AgentException(exc);
        }

    }

    private void closeImportMetadata() {
        importMetadataModel.close();
    }

    /**
     * The files are renamed in place inside the given directory, then opened through an embedded
     * JDBC URL whose database.home is that directory, so the directory itself is changed by the
     * import.
     */
    private void mountImportMetadata(File metadataDirectory)
        throws SQLException {

        // Rename the pointbase db so it can be opened as 'importmd'
        renamePbDatabase(metadataDirectory, "md", "importmd");
        // open the renamed database
        Connection importConnection = DriverManager.getConnection(
            "jdbc:pointbase:embedded:importmd"
                + ",database.home="
                + metadataDirectory
                + ",pbembedded.lic=conf/pbembedded.lic",
            "V228",
            "<metadata-db-password>");

        // The model owns this connection from here on; closeImportMetadata releases it through the
        // model.
        importMetadataModel = new MetadataModel(importConnection);

    }

    /**
     * Renames the files of a pointbase database.
     *
     * @param dbDir     The directory where the pointbase files live
     * @param oldDbName The name of the pb database
     * @param newDbName The 'future' name of the pb database.
     */
    private void renamePbDatabase(File dbDir, String oldDbName, String newDbName) {
        // listFiles gives null when the path is not a readable directory; then nothing is renamed.
        File[] files = dbDir.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            String oldFileName = file.getName();
            // Matching is by prefix alone, so any file whose name begins with the old name is
            // renamed, not only the database's own files.
            if (!oldFileName.startsWith(oldDbName)) {
                continue;
            }
            // Only the prefix is swapped and the rest of the name kept; for example md.log with
            // old name md and new name importmd becomes importmd.log.
            String newFileName = newDbName + oldFileName.substring(oldDbName.length());
            FileAction action = new FileAction(file);
            action.renameTo(new File(dbDir, newFileName));
        }
    }

    /**
     * Each table is emptied and refilled in the listed order, and each copy commits on its own, so
     * if one table fails the tables before it stay replaced and the ones after it are untouched.
     */
    private void copyTables()
        throws SQLException {
        Connection srcConnection = importMetadataModel.getConnection();
        Connection tgtConnection = metadataModel.getConnection();


        copyTable("TS_SYSTEM_PARM", srcConnection, tgtConnection);
        copyTable("UNIQUE_ID", srcConnection, tgtConnection);
        copyTable("TS_TABLES", srcConnection, tgtConnection);
        copyTable("TS_COLUMNS", srcConnection, tgtConnection);
        copyTable("TABLE_NAMES_IDENTITY", srcConnection, tgtConnection);
        copyTable("TS_TARGETS", srcConnection, tgtConnection);
        copyTable("TS_SITES", srcConnection, tgtConnection);
        copyTable("TS_TGT_TABLES", srcConnection, tgtConnection);
        copyTable("TS_TGT_COLUMNS", srcConnection, tgtConnection);
        copyTable("TS_DRV_COLUMNS", srcConnection, tgtConnection);
        copyTable("SRC_SHARED_SCRAPE_PARTICIPANTS", srcConnection, tgtConnection);
        copyTable("SRC_HEAD_OF_CHANGE_LOG", srcConnection, tgtConnection);
        copyTable("SRC_SLAP", srcConnection, tgtConnection);
        copyTable("SRC_CREATED_TABLES", srcConnection, tgtConnection);
        copyTable("SRC_DESCRIBED_TABLES", srcConnection, tgtConnection);
        copyTable("SRC_DESCRIBED_COLUMNS", srcConnection, tgtConnection);
        copyTable("SRC_JOURNAL", srcConnection, tgtConnection);
        copyTable("SRC_SUBSCRIPTION_BOOKMARKS", srcConnection, tgtConnection);
        copyTable("SRC_SUBSCRIPTION_RULE_SETS", srcConnection, tgtConnection);
        copyTable("SRC_SUBSCRIPTION_RULES", srcConnection, tgtConnection);
        copyTable("SRC_SUBSCRIPTION_RULES_STATIC", srcConnection, tgtConnection);
        copyTable("SRC_HISTORY_CHECKPOINT_POSITIONS", srcConnection, tgtConnection);
        copyTable("SRC_HISTORY_CHECKPOINT_VERSIONS", srcConnection, tgtConnection);
        copyTable("SRC_HISTORY_CHECKPOINT_RULE_SETS", srcConnection, tgtConnection);
        copyTable("SRC_HISTORY_CHECKPOINT_RULES", srcConnection, tgtConnection);
        copyTable("SRC_HISTORY_ENCODINGS", srcConnection, tgtConnection);
        copyTable("SRC_HISTORY_SCHEMA_NAMES", srcConnection, tgtConnection);
        copyTable("SRC_HISTORY_TABLE_NAMES", srcConnection, tgtConnection);
        copyTable("SRC_HISTORY_COLUMN_NAMES", srcConnection, tgtConnection);
        copyTable("SRC_HISTORY_COLUMN_COMMENTS", srcConnection, tgtConnection);
        copyTable("SRC_HISTORY_INTERVAL", srcConnection, tgtConnection);
        copyTable("SRC_HISTORY_TABLES", srcConnection, tgtConnection);
        copyTable("SRC_HISTORY_SCHEMAS", srcConnection, tgtConnection);
        copyTable("SRC_HISTORY_COLUMNS", srcConnection, tgtConnection);
        copyTable("SRC_HISTORY_INDEXES", srcConnection, tgtConnection);
        copyTable("SRC_HISTORY_INDEX_COLUMNS", srcConnection, tgtConnection);
        copyTable("SRC_HISTORY_TABLE_CHILDREN", srcConnection, tgtConnection);
        copyTable("SRC_HISTORY_BOOKMARK_TABLES", srcConnection, tgtConnection);
        copyTable("SRC_SCRAPER_MODE", srcConnection, tgtConnection);
        copyTable("SRC_DYNAMIC_REFRESH_TABLES", srcConnection, tgtConnection);
        copyTable("SRC_DYNAMIC_PARKED_TABLES", srcConnection, tgtConnection);
        copyTable("TS_RANGE_SQL", srcConnection, tgtConnection);
        copyTable("TS_SOURCES", srcConnection, tgtConnection);
        copyTable("TS_SRC_TABLES", srcConnection, tgtConnection);
        copyTable("TS_SRC_COLUMNS", srcConnection, tgtConnection);
        copyTable("TS_SQL_STATEMENT", srcConnection, tgtConnection);
        copyTable("TS_USER_EXITS", srcConnection, tgtConnection);
        copyTable("TS_ASSIGNMENT", srcConnection, tgtConnection);
        copyTable("TS_MBR_ASSIGN", srcConnection, tgtConnection);
        copyTable("TS_COL_ASSIGN", srcConnection, tgtConnection);
        copyTable("TS_TRANSLATION", srcConnection, tgtConnection);
        copyTable("TS_VIRTUAL_BOOKMARK", srcConnection, tgtConnection);
        copyTable("TS_XML_ASSIGNMENT", srcConnection, tgtConnection);
        copyTable("TS_XML_TABLES", srcConnection, tgtConnection);
    }

    /**
     * Empties the local table, reads the column names of the same table under schema V228 from the
     * source metadata, then selects those columns from the source and inserts each row into the
     * target with one parameter per column. The column list comes from the source, so the target
     * table must have columns with the same names.
     */
    private void copyTable(String tableName, Connection srcConnection, Connection tgtConnection)
        throws SQLException {
        DatabaseMetaData srcConnectionMetaData = srcConnection.getMetaData();
        Statement deleteStatement = null;
        try {
            deleteStatement = tgtConnection.createStatement();
            // The delete is made durable by the same commit as the inserts below, unless the
            // connection commits automatically.
            deleteStatement.executeUpdate("delete from " + tableName);
        } finally {
            DbUtils.closeStatement(deleteStatement);
        }
        ArrayList<String> columns = getColumns("V228", tableName, srcConnectionMetaData);
        String selectSql = buildSelectStatement(tableName, columns);
        String insertSql = buildInsertStatement(tableName, columns);

        PreparedStatement insertStatement = null;
        Statement selectStatement = null;
        ResultSet resultSet = null;
        try {
            insertStatement = tgtConnection.prepareStatement(insertSql);
            selectStatement = srcConnection.createStatement();
            resultSet = selectStatement.executeQuery(selectSql);
            while (resultSet.next()) {
                // The select and the insert list the columns in the same order, so result column i
                // always feeds insert parameter i.
                for (int i = 1; i <= columns.size(); i++) {
                    Object object = resultSet.getObject(i);
                    // Passing the source column's SQL type lets null values and driver-specific
                    // objects be bound as that type rather than guessed from the Java object.
                    insertStatement.setObject(i, object, resultSet.getMetaData().getColumnType(i));
                }
                insertStatement.executeUpdate();
            }
            // One commit per table, after every row has been inserted.
            tgtConnection.commit();
        } finally {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(insertStatement);
            DbUtils.closeStatement(selectStatement);
        }
    }

    /**
     * Builds a positional insert; for table T with columns A and B it yields INSERT INTO T(A,B)
     * VALUES(?,?), each setLength call dropping the trailing comma left by its loop.
     */
    private String buildInsertStatement(String tableName, ArrayList<String> columns) {
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO ");
        sql.append(tableName);
        sql.append("(");
        for (int i = 0; i < columns.size(); i++) {
            String column = columns.get(i);
            sql.append(column);
            sql.append(",");
        }
        sql.setLength(sql.length() - 1);
        sql.append(") VALUES(");
        for (int i = 0; i < columns.size(); i++) {
            sql.append("?,");
        }
        sql.setLength(sql.length() - 1);
        sql.append(")");

        return sql.toString();
    }

    /**
     * For table T with columns A and B this yields SELECT A,B FROM T, the trailing comma again
     * removed by setLength.
     */
    private String buildSelectStatement(String tableName, ArrayList<String> columns) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        for (int i = 0; i < columns.size(); i++) {
            String column = columns.get(i);
            sql.append(column);
            sql.append(",");
        }
        sql.setLength(sql.length() - 1);
        sql.append(" FROM ");
        sql.append(tableName);

        return sql.toString();
    }

    /**
     * Returns the column names in the order the driver reports them, which JDBC sorts by ordinal
     * position within one table; an empty list comes back when nothing matches.
     */
    private ArrayList<String> getColumns(String schema, String tableName, DatabaseMetaData metaData)
        throws SQLException {
        ArrayList<String> result = new ArrayList<String>();
        // JDBC treats the schema and table arguments as LIKE patterns, so names are escaped to
        // make characters such as the underscore in TS_TABLES match literally rather than as
        // wildcards.
        String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern(schema, metaData.getSearchStringEscape());
        String escapedTableName = DbUtils.escapeDbObjectNameForJdbcPattern(tableName, metaData.getSearchStringEscape());
        ResultSet resultSet = metaData.getColumns(null, escapedSchemaName, escapedTableName, "%");
        while (resultSet.next()) {
            String columnName = resultSet.getString("COLUMN_NAME");
            result.add(columnName);
        }
        resultSet.close();
        return result;
    }

    /**
     * Builds name sets from the two arrays, deletes the matching local rows and commits, inserts
     * the matching imported rows and commits, then inserts two fixed properties and commits a
     * third time.
     */
    private void mergeProperties() {
        RestrictedPropertiesModel propertiesModel = new RestrictedPropertiesModel(metadataModel);
        RestrictedPropertiesModel importPropertiesModel = new RestrictedPropertiesModel(importMetadataModel);

        HashSet<String> propsToResetSet = new HashSet<String>();
        for (TsPropertyDef prop : propsToReset) {
            propsToResetSet.add(prop.getName());
        }

        HashSet<String> propsToUpdateSet = new HashSet<String>();
        for (TsPropertyDef prop : propsToUpdate) {
            propsToUpdateSet.add(prop.getName());
            // Putting each update name into the reset set as well means the old local row is gone
            // before the imported one is inserted, so no name ends up with both.
            propsToResetSet.add(prop.getName());
        }

        //
        // Reset
        //
        for (Properties prop : propertiesModel.queryAll()) {
            // Only the name is compared, so every row with that name is deleted whatever its
            // schema, table or subscription fields hold.
            if (propsToResetSet.contains(prop.getName())) {
                propertiesModel.delete(prop);
            }
        }
        metadataModel.commit();

        //
        // Update
        //

        for (Properties prop : importPropertiesModel.queryAll()) {
            if (propsToUpdateSet.contains(prop.getName())) {
                // Imported rows are inserted with their schema, table and subscription fields as
                // read from the import.
                propertiesModel.insert(prop);
            }
        }
        metadataModel.commit();
        //
        // Set replay mode and disallow parser database access
        //

        Properties prop = new Properties();
        // Replay mode is forced on and parser database access forced off below; neither name is in
        // propsToUpdate and both were deleted above, so these inserts give the only rows for those
        // names.
        prop.setName(TsProperties.TRACE_REPLAY_MODE_ON.getName());
        prop.setValue(Boolean.toString(true));
        prop.setSchema("");
        prop.setTable("");
        prop.setSubscription("");

        propertiesModel.insert(prop);

        prop.setName(TsProperties.PARSER_CAN_USE_DATABASE_CONNECTION.getName());
        prop.setValue(Boolean.toString(false));
        prop.setSchema("");
        prop.setTable("");
        prop.setSubscription("");

        propertiesModel.insert(prop);
        metadataModel.commit();
    }

    /**
     * Points every site row at localhost and peerPort, and replaces each target's database user
     * and password with fixed encrypted values; all updates are committed together at the end.
     */
    private void adjustSubscriptionDestination() {
        // And adjust the subscriptions
        for (TsSites site : metadataModel.getTsSitesModel().queryAll()) {
            site.setRemotehost("localhost");
            site.setRemoteport(peerPort);
            metadataModel.getTsSitesModel().update(site);
        }

        for (TsTargets target : metadataModel.getTsTargetsModel().queryAll()) {
            target.setTgtdbuser(TsEncryptor.encrypt("user"));
            target.setTgtdbpassword(TsEncryptor.encrypt("password"));
            metadataModel.getTsTargetsModel().update(target);
        }

        metadataModel.commit();
    }


    /**
     * Having have imported and updated metadata, the new tables
     * are not yet created in the database.
     * <p/>
     * This method does so by regard the table 'tsTableModel'
     * as master.
     *
     * @throws AgentException In case of a meta data exception on the agent side
     * @throws SQLException   In case of a RDBMS problem.
     */
    private void createDatabaseTables() throws AgentException, SQLException {

        // For each table row, gathers its column definitions and ordered key columns, asks
        // dbConnection for the DDL and hands it to createTable, which skips tables that already
        // exist.
        for (TsTables table : metadataModel.getTsTablesModel().queryAll()) {
            ArrayList<ColumnInfo> columns = new ArrayList<ColumnInfo>();
            ArrayList<String> keyColumns = new ArrayList<String>();
            // The index name is the table name with _i appended; ORDERS gives ORDERS_i.
            String indexName = table.getTablename() + "_i";
            for (TsColumns column : metadataModel.getTsColumnsModel().queryByTableId(table.getTableid())) {
                ColumnInfo columnInfo = new ColumnInfo();
                // The stored datatype is an id that the registry maps to a datatype whose name
                // goes into the column description.
                TsDatatype datatype = TsDatatypeRegistry.getDatatypeById(column.getDatatype());

                columnInfo.setDataType(datatype.getName());
                columnInfo.setLenPrc(column.getLength());
                columnInfo.setName(column.getColumnname());
                // The nullable byte is 'Y' only when the stored flag equals Y ignoring case; any
                // other value gives 'N'.
                columnInfo.setNullable((byte) (column.getNullable().equalsIgnoreCase("Y") ? 'Y' : 'N'));
                columnInfo.setScale(column.getScale());
                columns.add(columnInfo);

                // uniquekeyseq is one-based and 0 marks a non-key column; columns may arrive in
                // any order, so the list is padded with nulls up to the slot first.
                if (column.getUniquekeyseq() != 0) {
                    int index = column.getUniquekeyseq() - 1;
                    // For example, seq 3 arriving first grows the list to [null, null, C], and a
                    // later seq 1 sets slot 0 to give [A, null, C]; a slot whose sequence never
                    // appears stays null.
                    while (keyColumns.size() <= index) {
                        keyColumns.add(null);
                    }
                    keyColumns.set(index, column.getColumnname());
                }
            }
            String sqlStmt = dbConnection.createSQLStatement(
                table.getSchemaname(),
                table.getTablename(),
                columns,
                keyColumns,
                indexName,
                "",
                false);

            createTable(table.getSchemaname(), table.getTablename(), sqlStmt);
        }
    }


    /**
     * Does nothing when the table already exists; otherwise makes sure the schema exists, runs
     * each part of the DDL, and commits once at the end.
     */
    private void createTable(String schemaName, String tableName, String sqlStmt)
        throws SQLException {

        if (tableExists(schemaName, tableName)) {
            // already exists
            return;
        }

        // For a product outside the switch in createSchemaIfNecessary, this throws
        // NecessityException on the first table that does not exist yet, before any DDL for it
        // runs.
        createSchemaIfNecessary(schemaName);

        Statement statement = dbConnection.getConnection().createStatement();

        // The DDL may hold several statements joined by semicolons, for example a create table
        // followed by a create index; String.split drops trailing empty parts.
        String[] statements = sqlStmt.split("\\;");

        for (String sql : statements) {
            try {
                // A failing part is traced and the loop goes on, so a table can end up created
                // without some of its later parts.
                statement.execute(sql);
            } catch (Exception exc) {
                // Trace and continue with the next statement
                Trace.traceAlways("Did not create table " + schemaName + "." + tableName, exc);
            }
        }
        DbUtils.closeStatement(statement);
        dbConnection.getConnection().commit();
    }

    /**
     * Creates the schema if it does not exist yet;
     * on Oracle this is done by creating a user.
     *
     * @param schema The schema to create
     * @throws SQLException In case of a RDBMS problem.
     */
    private void createSchemaIfNecessary(String schema) throws SQLException {

        // Create Schema, if it does not exist yet.
        String createSchemaStatement = null;
        // Oracle variants create the schema as a user; Informix and DB2 get no statement and
        // return below; any other product throws with the product name.
        switch (TransformationServerProduct.getProductId()) {
            case TsOracleRedo:
            case TsOracleTrigger:
                createSchemaStatement = "create user " + schema;
                break;
            case TsInformix:
            case TsDb2udb:
                break;
            default:
                throw new NecessityException(TransformationServerProduct.getProductId().name());
        }

        if (createSchemaStatement == null) {
            return;
        }

        DatabaseMetaData metaData = dbConnection.getConnection().getMetaData();

        // Scans every schema the driver reports, comparing names with case-sensitive equals.
        ResultSet resultSet = metaData.getSchemas();
        boolean exists = false;
        while (resultSet.next()) {
            if (schema.equals(resultSet.getString("TABLE_SCHEM"))) {
                exists = true;
                break;
            }
        }
        DbUtils.closeResultSet(resultSet);

        if (exists) {
            return;
        }

        Statement statement = null;
        try {
            statement = dbConnection.getConnection().createStatement();
            // The user is created and committed only when no matching schema was found.
            statement.execute(createSchemaStatement);
            dbConnection.getConnection().commit();
        } finally {
            DbUtils.closeStatement(statement);
        }
    }

    /**
     * Uses escaped patterns so the names match literally; a null type filter accepts every table
     * type, and any returned row counts as existing.
     */
    private boolean tableExists(String schema, String table)
        throws SQLException {

        DatabaseMetaData metaData = dbConnection.getConnection().getMetaData();
        String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern(schema, metaData.getSearchStringEscape());
        String escapedTableName = DbUtils.escapeDbObjectNameForJdbcPattern(table, metaData.getSearchStringEscape());
        ResultSet resultSet = null;
        try {
            resultSet = metaData.getTables(null, escapedSchemaName, escapedTableName, null);
            return resultSet.next();
        } finally {
            DbUtils.closeResultSet(resultSet);
        }
    }


}
