/*
 * Builds the V133 metadata from the V116 metadata as one step in the chain of Migration classes.
 * migrate reuses existing V133 metadata, or has Migration116 supply the V116 metadata. It then
 * creates the V133 tables from an edited V152 script, copies every shared table with a per-table
 * transform, commits, and drops the V116 temporary metadata. Before copying, the source column
 * names are loaded into a map keyed by table id and column id, which ColumnAssignmentTransform
 * uses to name each mapping's source column. The customer database parameters, given or read at
 * construction, supply the target database name for TS_SOURCES.
 */
package com.galtetix.ts.metadata.migration;

import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParamsSet;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

/**
 * Migrates V116 metadata to the V133 schema. The V133 schema is the V152 one without three columns
 * that the V152 step fills: DB_ID of TABLE_NAMES_IDENTITY, MINIMIZENETWORKLOAD of TS_TARGETS, and
 * COMPRESSION of SRC_HISTORY_TABLES, which V133 still holds as the COMPRESSED flag. Against V116 it
 * adds the database connection, mount point and history default tables (which start empty), column
 * defaults, and numeric column mappings that name their source column.
 */
public final class Migration133 extends Migration {

    /**
     * The database user that owns the V133 metadata, used both to connect and as the target schema
     * of every copied table.
     */
    static final String USER = "V133";
    static final String USER_PASSWORD = "DM330";
    private static final String MD_MANAGER_ROLE = "MDMANAGER";
    /**
     * ZERO and NONE are the values bound into new NOT NULL integer columns. NONE, -1, means no
     * default is recorded.
     */
    private static final Integer ZERO = Integer.valueOf(0);
    private static final Integer NONE = Integer.valueOf(-1);

    /**
     * Each replace must match the V152 script text exactly. String.replace leaves the script
     * unchanged where the text is absent, so any edit to that wording would keep the V152 column.
     * The second replace removes db_id from the unique constraint, after the first has removed the
     * column itself.
     */
    private static final String CREATE_STATEMENTS = MetadataCreateSql152.CREATE_STATEMENTS
            .replace("db_id integer not null,", "").replace("unique (db_id,", "unique (")
            .replace("minimizeNetworkLoad boolean not null,", "")
            .replace("compression integer not null,", "compressed boolean not null,");

    /**
     * The tables that both versions hold, in the order of the creation script, so a table
     * comes ahead of the tables whose foreign keys refer to it.
     */
    private static final String[] TABLES = {
            "PROPERTIES", "TS_SYSTEM_PARM", "TS_ALERT_HANDLERS", "TS_MESID_FILTER", "TS_TABLES",
            "TS_COLUMNS", "TS_AGED_TABLES", "TS_ES_JDBC_CONNECTIONS", "TS_ADDITIONAL_LIBRARIES",
            "TS_XML_MQ_CONNECT", "TS_XML_MQ", "TABLE_NAMES_IDENTITY", "UNIQUE_ID", "TS_TARGETS",
            "TS_SITES", "TS_TGT_TABLES", "TS_TGT_COLUMNS", "TS_DRV_COLUMNS", "SRC_CATALOG_TABLES",
            "SRC_CATALOG_COLUMNS", "SRC_SHARED_SCRAPE_PARTICIPANTS", "SRC_HEAD_OF_CHANGE_LOG",
            "SRC_SLAP", "SRC_CREATED_TABLES", "SRC_DESCRIBED_TABLES", "SRC_DESCRIBED_COLUMNS",
            "SRC_JOURNAL", "SRC_SUBSCRIPTION_BOOKMARKS", "SRC_SUBSCRIPTION_RULE_SETS",
            "SRC_SUBSCRIPTION_RULES", "SRC_SUBSCRIPTION_RULES_STATIC",
            "SRC_HISTORY_CHECKPOINT_POSITIONS", "SRC_HISTORY_CHECKPOINT_VERSIONS",
            "SRC_HISTORY_CHECKPOINT_RULE_SETS", "SRC_HISTORY_CHECKPOINT_RULES",
            "SRC_HISTORY_ENCODINGS", "SRC_HISTORY_SCHEMA_NAMES", "SRC_HISTORY_TABLE_NAMES",
            "SRC_HISTORY_COLUMN_NAMES", "SRC_HISTORY_COLUMN_COMMENTS", "SRC_HISTORY_INTERVAL",
            "SRC_HISTORY_TABLES", "SRC_HISTORY_SCHEMAS", "SRC_HISTORY_COLUMNS",
            "SRC_HISTORY_INDEXES", "SRC_HISTORY_INDEX_COLUMNS", "SRC_HISTORY_TABLE_CHILDREN",
            "SRC_HISTORY_BOOKMARK_TABLES", "SRC_SCRAPER_MODE", "SRC_DYNAMIC_REFRESH_TABLES",
            "SRC_DYNAMIC_PARKED_TABLES", "TS_RANGE_SQL", "TS_SYBASE_ARCHIVES",
            "TS_ORACLE_ARCHIVES", "TS_ORACLE_READER_CONFIG", "TS_SOURCES", "TS_SRC_TABLES",
            "TS_SRC_COLUMNS", "VERSION", "TS_SQL_STATEMENT", "TS_USER_EXITS", "TS_ASSIGNMENT",
            "TS_MBR_ASSIGN", "TS_COL_ASSIGN", "TS_TRANSLATION", "TS_VIRTUAL_BOOKMARK",
            "TS_XML_ASSIGNMENT", "TS_XML_TABLES", "TS_DS_CONNECTION_INFO"
    };

    /**
     * The V116 step that supplies the source connection and parameters and removes older metadata.
     */
    private final Migration116 nextMigration;

    public Migration133(CustomerDatabaseParamsSet customerDatabaseParamsSet, boolean isMigratingFromV5) {
        super(customerDatabaseParamsSet, isMigratingFromV5);
        nextMigration = new Migration116(customerDatabaseParamsSet, isMigratingFromV5);
        // The parameters are read only when none were given, and this must come after
        // nextMigration is assigned, because the lookup falls back to it.
        if (customerDatabaseParamsSet == null) {
            retrieveCustomerDatabaseParams();
        }
    }

    /**
     * Reads the parameters from the V133 metadata, or from the older metadata when there is no
     * V133 metadata yet.
     */
    private void retrieveCustomerDatabaseParams() {
        // Runs the same cleanup migrate does before it looks for V133 metadata.
        deleteTempMetadata();
        Connection connection = newConnection(USER, USER_PASSWORD);
        if (connection == null) {
            customerDatabaseParamsSet = nextMigration.getCustomerDatabaseParamsSet();
        } else {
            customerDatabaseParamsSet = readCustomerDatabaseParamsSet(connection);
        }
    }

    /**
     * The V116 reader is reused, so V133 parameters are read by the same code as V116 ones.
     */
    static CustomerDatabaseParamsSet readCustomerDatabaseParamsSet(Connection connection) {
        return Migration116.readCustomerDatabaseParamsSet(connection);
    }

    /**
     * Returns the V133 metadata connection, creating the V133 metadata from the older one
     * first when there is none, or null when there is no metadata at all.
     */
    public Connection migrate() throws CustomerDatabaseException, MigrationException {
        // When migrating from V5, the V133 metadata is dropped, so the check below finds none and
        // rebuilds it. Otherwise complete V133 metadata is reused.
        if (isMigratingFromV5) {
            deleteMetadata(USER);
        } else {
            deleteTempMetadata();
        }
        Connection tgtConnection = newConnection(USER, USER_PASSWORD);
        if (tgtConnection == null) {
            // Recurses down the chain. A null result means there is no metadata at all, and this
            // method then returns null.
            Connection srcConnection = nextMigration.migrate();
            if (srcConnection != null) {
                // Uses the edited V152 script built above.
                tgtConnection = initMetadata(USER, USER_PASSWORD, CREATE_STATEMENTS, MD_MANAGER_ROLE);
                try {
                    migrateTables(srcConnection, tgtConnection);
                } catch (MigrateTableException e) {
                    throw new MetadataPbException(e.getSqlException());
                } finally {
                    // This runs on success and on failure alike. The target is committed, and the
                    // V116 connection is closed and never returned.
                    commitPbConnection(tgtConnection);
                    DbUtils.closeConnection(srcConnection);
                }
                // Reached only when every table copied, because any exception leaves the method
                // first.
                nextMigration.deleteTempMetadata();
            }
        }
        return tgtConnection;
    }

    void deleteTempMetadata() {
        deleteTempMetadata(USER);
    }

    /**
     * Removes the V133 metadata and then, through the chain, every older version's metadata.
     */
    void deleteMetadata() {
        deleteMetadata(USER);
        nextMigration.deleteMetadata();
    }

    static Connection newConnection(String user, String password) {
        return Migration116.newConnection(user, password);
    }

    static final Connection initMetadata(String user, String password, String statements, String mdManagerRole) {
        return Migration116.initMetadata(user, password, statements, mdManagerRole);
    }

    private void migrateTables(Connection srcConnection, Connection tgtConnection)
            throws MigrateTableException, CustomerDatabaseException, MigrationException {
        Trace.traceAlways("V116 to V133 migration started.");
        String srcSchema;
        try {
            // The source tables sit in the schema of the connected V116 user.
            srcSchema = srcConnection.getMetaData().getUserName();
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        // The names are read once from the V116 metadata before any table is copied.
        Map<String, String> srcColumnNames = readSrcColumnNames(srcConnection);
        for (String table : TABLES) {
            migrateTable(srcSchema, table, USER, table, transform(table, srcColumnNames), srcConnection, tgtConnection);
        }
        Trace.traceAlways("V116 to V133 migration ended.");
    }

    /**
     * Gives V133's NOT NULL columns their values. Column mapping types and key flags become the
     * numbers that replaced their letters, and a source column is named instead of numbered. A
     * missing assignment detail gets the standard assignment with no conflict resolution and no
     * index, history columns get no defaults (-1), and a subscription source names the customer
     * database.
     */
    private CustomTransform transform(String table, Map<String, String> srcColumnNames) {
        if ("SRC_HISTORY_COLUMNS".equals(table)) {
            // -1 marks the missing current and initial defaults. The log sizes and offsets start
            // at 0.
            return new ColumnValuesTransform().added("CURRENT_DEFAULT_ID", NONE).added("INITIAL_DEFAULT_ID", NONE)
                    .added("SIZE_IN_LOG", ZERO).added("OFFSET_IN_LOG", ZERO).added("MAX_INLINE_LENGTH", ZERO);
        }
        if ("TS_COLUMNS".equals(table)) {
            return new ColumnValuesTransform().added("DEFAULT_DEFINED", Boolean.FALSE);
        }
        if ("TS_ASSIGNMENT".equals(table)) {
            // Only NULL old values are replaced. For example, a NULL CDRRESMTD becomes 6, while a
            // non-NULL one is copied unchanged.
            return new ColumnValuesTransform().added("REASSIGN_PENDING", Boolean.FALSE).notNull("ROWID", "")
                    .notNull("ASSIGNTYPE", Integer.valueOf(2)).notNull("CDRRESMTD", Integer.valueOf(6))
                    .notNull("IDXLIB", "").notNull("IDXNAME", "").notNull("IDXMODE", ZERO);
        }
        if ("TS_COL_ASSIGN".equals(table)) {
            return new ColumnAssignmentTransform(srcColumnNames);
        }
        if ("TS_SOURCES".equals(table)) {
            // This relies on customerDatabaseParamsSet, which the constructor has supplied or
            // read. A null name becomes an empty string so that the NOT NULL column gets a value.
            String databaseName = customerDatabaseParamsSet.getDefaultSingleCustomerDatabaseParams().getName();
            return new ColumnValuesTransform().added("TARGETDBNAME", databaseName == null ? "" : databaseName);
        }
        if ("TS_TARGETS".equals(table)) {
            return new ColumnValuesTransform().added("COMMSTYPE", ZERO);
        }
        if ("TS_TRANSLATION".equals(table)) {
            // NULL old or new translation values become empty strings.
            return new ColumnValuesTransform().notNull("OLDVALUE", "").notNull("NEWVALUE", "");
        }
        if ("TS_XML_ASSIGNMENT".equals(table)) {
            return new ColumnValuesTransform().notNull("MQID", ZERO);
        }
        // Every other table gets no custom transform.
        return null;
    }

    /**
     * The names of the source columns by source table id and column id.
     */
    private static Map<String, String> readSrcColumnNames(Connection connection) {
        Map<String, String> names = new HashMap<String, String>();
        Statement statement = null;
        try {
            statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery("SELECT SRCTABLEID, COLUMNID, COLUMNNAME FROM TS_SRC_COLUMNS");
            while (resultSet.next()) {
                // The key joins the table id and column id with a dot, so table 5, column 12 gives
                // "5.12". The same form is built in ColumnAssignmentTransform for the lookup.
                names.put(resultSet.getInt(1) + "." + resultSet.getInt(2), resultSet.getString(3));
            }
            resultSet.close();
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            DbUtils.closeStatement(statement);
        }
        return names;
    }

    /**
     * Copies a column mapping with its mapping type and key flag as numbers and its source column
     * by name.
     */
    private static final class ColumnAssignmentTransform extends CustomTransform {

        /** The mapping type letters in the order of their numbers, 1 to 10. */
        private static final String MAPPING_TYPES = "" + EAMessagesConstants.MAPPING_SET_TO_SOURCE_COLUMN
                + EAMessagesConstants.MAPPING_SET_TO_ZERO + EAMessagesConstants.MAPPING_SET_TO_BLANK
                + EAMessagesConstants.MAPPING_SET_TO_NULL + EAMessagesConstants.MAPPING_SET_TO_CURDATE
                + EAMessagesConstants.MAPPING_SET_TO_DEFAULT + EAMessagesConstants.MAPPING_SET_TO_STRING_CONSTANT
                + EAMessagesConstants.MAPPING_SET_TO_DERIVED_EXPRESSION
                + EAMessagesConstants.MAPPING_SET_TO_JOURNAL_CONTROL_FIELD + EAMessagesConstants.MAPPING_SET_TO_READ_ONLY;

        /**
         * Maps "table.column" ids to source column names, filled before the copy begins.
         */
        private final Map<String, String> srcColumnNames;

        ColumnAssignmentTransform(Map<String, String> srcColumnNames) {
            this.srcColumnNames = srcColumnNames;
        }

        /** Their type changes from letters to numbers, so the transform binds them. */
        @Override
        String[] getTransformPopulatedColumns() {
            return new String[] { "MAPPINGTYPE", "SCKEY" };
        }

        @Override
        String[] getSourceExtraColumns() {
            // The old numeric id is read only for the lookup. The new row stores the name in
            // SRCCOLUMNNAME instead.
            return new String[] { "SRCCOLUMNID" };
        }

        @Override
        String[] getTargetExtraColumns() {
            return new String[] { "SRCCOLUMNNAME" };
        }

        @Override
        void transform(ResultSet fromRow, PreparedStatement toRow, Map<String, Integer> columnMap) {
            try {
                // A letter's position plus one gives its number, so the third letter gives 3. A
                // letter that is not in the list gives indexOf -1, so it is stored as 0.
                toRow.setInt(columnMap.get("MAPPINGTYPE"), MAPPING_TYPES.indexOf(fromRow.getString("MAPPINGTYPE")) + 1);
                String scKey = fromRow.getString("SCKEY");
                // A NULL key flag becomes 0. Otherwise the trimmed text is parsed, so " 1" gives
                // 1.
                toRow.setInt(columnMap.get("SCKEY"), scKey == null ? 0 : Integer.parseInt(scKey.trim()));
                int srcColumnId = fromRow.getInt("SRCCOLUMNID");
                // wasNull refers to the most recent get, so it must follow the SRCCOLUMNID read
                // with no other read in between.
                String srcColumnName = fromRow.wasNull() ? null
                        : srcColumnNames.get(fromRow.getInt("SRCTABLEID") + "." + srcColumnId);
                // A NULL source column id and an id with no matching TS_SRC_COLUMNS row both bind
                // an SQL NULL typed as VARCHAR.
                if (srcColumnName == null) {
                    toRow.setNull(columnMap.get("SRCCOLUMNNAME"), Types.VARCHAR);
                } else {
                    toRow.setString(columnMap.get("SRCCOLUMNNAME"), srcColumnName);
                }
                // Each mapping row gets exactly one insert, after its three transformed columns
                // are bound.
                toRow.executeUpdate();
            } catch (SQLException e) {
                throw new MetadataPbException(e);
            }
        }
    }
}
