/*
 * Builds the V113 metadata from the V86 metadata as one step in a chain of Migration classes,
 * where each step asks the older step for its connection first. migrate returns an existing V113
 * connection if there is one. Otherwise it has Migration86 produce the V86 metadata, creates the
 * V113 schema, copies every shared table through migrateTable with a per-table CustomTransform,
 * commits, and drops the V86 temporary metadata. Before copying, migrateTables loads the described
 * table and rule set rows into id maps. ParentColumnsTransform uses those maps to fill columns of
 * the child rows.
 */
package com.galtetix.ts.metadata.migration;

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
import java.util.HashMap;
import java.util.Map;

/**
 * Migrates V86 metadata to the V113 schema (MetadataCreateSql113). The V113 schema keys described
 * tables by subscription and table id, records more of the table history, splits the history
 * checkpoints into positions, versions and rules (which start empty, as do the other new tables)
 * and adds rule, table type and journal columns.
 */
public final class Migration113 extends Migration {

    /**
     * The database user that owns the V113 metadata. It is used both to connect and as the target
     * schema of the copied tables.
     */
    static final String USER = "V113";
    static final String USER_PASSWORD = "DM330";
    private static final String MD_MANAGER_ROLE = "MDMANAGER";
    /**
     * ZERO and NONE are the values bound into new NOT NULL integer columns. NONE, -1, stands for a
     * version or default the old metadata did not record.
     */
    private static final Integer ZERO = Integer.valueOf(0);
    private static final Integer NONE = Integer.valueOf(-1);

    /**
     * The tables that both versions hold, in the order of the creation script, so a table
     * comes ahead of the tables whose foreign keys refer to it.
     */
    private static final String[] TABLES = {
            "PROPERTIES", "TS_SYSTEM_PARM", "TS_ALERT_HANDLERS", "TS_MESID_FILTER", "TS_TABLES",
            "TS_COLUMNS", "TS_AGED_TABLES", "TS_ES_JDBC_CONNECTIONS", "TS_ADDITIONAL_LIBRARIES",
            "TS_XML_MQ_CONNECT", "TS_XML_MQ", "TS_TARGETS", "TS_SITES", "TS_TGT_TABLES",
            "TS_TGT_COLUMNS", "TS_DRV_COLUMNS", "UNIQUE_ID", "SRC_CATALOG_TABLES",
            "SRC_CATALOG_COLUMNS", "SRC_DESCRIBED_TABLES", "SRC_DESCRIBED_COLUMNS", "SRC_JOURNAL",
            "SRC_SUBSCRIPTION_BOOKMARKS", "SRC_SUBSCRIPTION_RULE_SETS", "SRC_SUBSCRIPTION_RULES",
            "SRC_HISTORY_ENCODINGS", "SRC_HISTORY_SCHEMA_NAMES", "SRC_HISTORY_TABLE_NAMES",
            "SRC_HISTORY_COLUMN_NAMES", "SRC_HISTORY_COLUMN_COMMENTS", "SRC_HISTORY_INTERVAL",
            "SRC_HISTORY_TABLES", "SRC_HISTORY_COLUMNS", "SRC_HISTORY_TABLE_CHILDREN",
            "SRC_HISTORY_BOOKMARK_TABLES", "TS_RANGE_SQL", "TS_SYBASE_ARCHIVES",
            "TS_ORACLE_ARCHIVES", "TS_ORACLE_READER_CONFIG", "TS_SOURCES", "TS_SRC_TABLES",
            "TS_SRC_COLUMNS", "VERSION", "TS_SQL_STATEMENT", "TS_USER_EXITS", "TS_ASSIGNMENT",
            "TS_MBR_ASSIGN", "TS_COL_ASSIGN", "TS_TRANSLATION", "TS_VIRTUAL_BOOKMARK",
            "TS_XML_ASSIGNMENT", "TS_XML_TABLES", "TS_DS_CONNECTION_INFO"
    };

    /**
     * The V86 step that supplies the source connection and parameters and removes older metadata.
     * It is created even when V113 metadata already exists.
     */
    private final Migration86 nextMigration;

    public Migration113(CustomerDatabaseParamsSet customerDatabaseParamsSet, boolean isMigratingFromV5) {
        super(customerDatabaseParamsSet, isMigratingFromV5);
        nextMigration = new Migration86(customerDatabaseParamsSet, isMigratingFromV5);
        // With no parameters given, they are read from whichever metadata exists. That lookup
        // needs nextMigration, so this check must come after nextMigration is assigned.
        if (customerDatabaseParamsSet == null) {
            retrieveCustomerDatabaseParams();
        }
    }

    /**
     * Reads the parameters from the V113 metadata, or from the older metadata when there is no
     * V113 metadata yet.
     */
    private void retrieveCustomerDatabaseParams() {
        // Runs the same cleanup migrate does before it looks for V113 metadata.
        deleteTempMetadata();
        Connection connection = newConnection(USER, USER_PASSWORD);
        // A null connection means there is no V113 metadata to connect to, the same test migrate
        // relies on.
        if (connection == null) {
            customerDatabaseParamsSet = nextMigration.getCustomerDatabaseParamsSet();
        } else {
            customerDatabaseParamsSet = readCustomerDatabaseParamsSet(connection);
        }
    }

    /**
     * The V86 reader is reused for V113 metadata, so both versions are read by the same code.
     */
    static CustomerDatabaseParamsSet readCustomerDatabaseParamsSet(Connection connection) {
        return Migration86.readCustomerDatabaseParamsSet(connection);
    }

    /**
     * Returns the V113 metadata connection, creating the V113 metadata from the older one
     * first when there is none, or null when there is no metadata at all.
     */
    public Connection migrate() throws CustomerDatabaseException, MigrationException {
        // When migrating from V5, the V113 metadata is dropped outright, so the check below finds
        // none and rebuilds it from the older chain. Otherwise only the temporary metadata is
        // cleared, and complete V113 metadata is reused.
        if (isMigratingFromV5) {
            deleteMetadata(USER);
        } else {
            deleteTempMetadata();
        }
        Connection tgtConnection = newConnection(USER, USER_PASSWORD);
        if (tgtConnection == null) {
            // Recurses down the chain. Migration86 returns its own metadata or builds it from
            // older versions. If it returns null, no metadata exists anywhere and this method also
            // returns null.
            Connection srcConnection = nextMigration.migrate();
            if (srcConnection != null) {
                // Creates the V113 user and tables from the V113 creation script with the manager
                // role. The tables are filled only after this.
                tgtConnection = initMetadata(USER, USER_PASSWORD, MetadataCreateSql113.CREATE_STATEMENTS, MD_MANAGER_ROLE);
                try {
                    migrateTables(srcConnection, tgtConnection);
                } catch (MigrateTableException e) {
                    // The SQLException inside the table copy's exception is rethrown as
                    // MetadataPbException.
                    throw new MetadataPbException(e.getSqlException());
                } finally {
                    // This runs on success and on failure alike. Whatever was copied is committed,
                    // and the V86 connection is closed, so only the V113 connection is ever
                    // returned.
                    commitPbConnection(tgtConnection);
                    DbUtils.closeConnection(srcConnection);
                }
                // Reached only when every table copied, because any exception leaves the method
                // before this line. The V86 temporary metadata is removed here.
                nextMigration.deleteTempMetadata();
            }
        }
        return tgtConnection;
    }

    void deleteTempMetadata() {
        deleteTempMetadata(USER);
    }

    /**
     * Removes this version's metadata and then, through the chain, the metadata of every older
     * version.
     */
    void deleteMetadata() {
        deleteMetadata(USER);
        nextMigration.deleteMetadata();
    }

    static Connection newConnection(String user, String password) {
        return Migration86.newConnection(user, password);
    }

    static final Connection initMetadata(String user, String password, String statements, String mdManagerRole) {
        return Migration86.initMetadata(user, password, statements, mdManagerRole);
    }

    private void migrateTables(Connection srcConnection, Connection tgtConnection)
            throws MigrateTableException, CustomerDatabaseException, MigrationException {
        Trace.traceAlways("V86 to V113 migration started.");
        String srcSchema;
        try {
            // The source tables sit in the schema of the connected V86 user, so that user name is
            // the schema passed to migrateTable.
            srcSchema = srcConnection.getMetaData().getUserName();
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        // Both maps are read once, before any table is copied, and give each id the values of the
        // remaining query columns. Example: a described table row with ID 7, SUBSCRIPTION_ID 3 and
        // STATIC_TABLE_ID 42 becomes 7 → [3, 42].
        Map<Integer, Object[]> describedTables = readRowsById(srcConnection,
                "SELECT ID, SUBSCRIPTION_ID, STATIC_TABLE_ID FROM SRC_DESCRIBED_TABLES");
        // A rule takes its subscription and currency from its rule set, and matches as rules did
        // before V113 (0).
        Map<Integer, Object[]> ruleSets = readRowsById(srcConnection,
                "SELECT ID, SUBSCRIPTION_ID, CURRENT, 0 FROM SRC_SUBSCRIPTION_RULE_SETS");
        // Following the TABLES order copies the tables that others refer to first. A new transform
        // is made for each table, since a ColumnValuesTransform keeps state across the rows of one
        // table.
        for (String table : TABLES) {
            migrateTable(srcSchema, table, USER, table, transform(table, describedTables, ruleSets), srcConnection, tgtConnection);
        }
        Trace.traceAlways("V86 to V113 migration ended.");
    }

    /**
     * Gives V113's new NOT NULL columns their values. A described table is now keyed by its
     * subscription and static table id, so its columns take these from their old described table;
     * a subscription rule takes its subscription and currency from its rule set. History columns
     * and tables get "none" (-1) for the versions and defaults they did not record, a column's
     * physical position is its position and its precision its length.
     */
    private static CustomTransform transform(String table, Map<Integer, Object[]> describedTables,
            Map<Integer, Object[]> ruleSets) {
        if ("SRC_DESCRIBED_TABLES".equals(table)) {
            // A described table's new TABLE_ID is its old STATIC_TABLE_ID, the same value its
            // columns receive through the map below.
            return new ColumnValuesTransform().copied("STATIC_TABLE_ID", "TABLE_ID");
        }
        if ("SRC_DESCRIBED_COLUMNS".equals(table)) {
            // SUBSCRIPTION_ID and TABLE_ID are bound in the order of the map row. In the example
            // above, a column whose described table is 7 gets 3 and 42.
            return new ParentColumnsTransform("DESCRIBED_TABLE_ID", describedTables, "SUBSCRIPTION_ID", "TABLE_ID");
        }
        if ("SRC_SUBSCRIPTION_RULES".equals(table)) {
            // The rule set row [SUBSCRIPTION_ID, CURRENT, 0] fills SUBSCRIPTION_ID, CURRENT and
            // RULE_MATCH in that order. The query columns and these names must stay aligned.
            return new ParentColumnsTransform("RULESET_ID", ruleSets, "SUBSCRIPTION_ID", "CURRENT", "RULE_MATCH");
        }
        if ("SRC_SUBSCRIPTION_RULE_SETS".equals(table)) {
            // Each existing rule set gets an empty SCHEMA_NAME.
            return new ColumnValuesTransform().added("SCHEMA_NAME", "");
        }
        if ("SRC_JOURNAL".equals(table)) {
            // The journal's START_BOOKMARK takes its value from the old column named first here.
            return new ColumnValuesTransform().copied("START_BOOKAMRK", "START_BOOKMARK");
        }
        if ("SRC_HISTORY_TABLES".equals(table)) {
            // Version ids the old history never recorded become -1, and every existing history
            // table is marked as not compressed.
            return new ColumnValuesTransform().added("ALTERED_FROM_VERSION_ID", NONE).added("CREATED_IN_VERSION_ID", NONE)
                    .added("COMPRESSED", Boolean.FALSE);
        }
        if ("SRC_HISTORY_COLUMNS".equals(table)) {
            return new ColumnValuesTransform().copied("COLUMN_POSITION", "COLUMN_PHYSICAL_POSITION")
                    .copied("LENGTH", "PRECISION").added("COLUMN_FLAGS", ZERO).added("HIDDEN", Boolean.FALSE)
                    .added("LENGTH2", ZERO).added("DB_SPECIFIC1", ZERO).added("DB_SPECIFIC2", ZERO);
        }
        if ("TS_SRC_TABLES".equals(table)) {
            return new ColumnValuesTransform().added("TABLE_TYPE", ZERO);
        }
        if ("TS_TARGETS".equals(table)) {
            return new ColumnValuesTransform().added("RULESCHANGED", Boolean.FALSE);
        }
        // Every other table gets no custom transform.
        return null;
    }

    /**
     * Reads the rows of a query by their first column, an integer id.
     */
    private static Map<Integer, Object[]> readRowsById(Connection connection, String query) {
        Map<Integer, Object[]> rows = new HashMap<Integer, Object[]>();
        Statement statement = null;
        try {
            statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery(query);
            int columnCount = resultSet.getMetaData().getColumnCount();
            while (resultSet.next()) {
                // The first column is the map key, so the array holds only query columns 2 to n.
                // Array index 0 is query column 2.
                Object[] row = new Object[columnCount - 1];
                for (int i = 0; i < row.length; i++) {
                    row[i] = resultSet.getObject(i + 2);
                }
                // getInt gives 0 for a NULL id, and when an id repeats, its last row replaces the
                // earlier ones.
                rows.put(Integer.valueOf(resultSet.getInt(1)), row);
            }
            resultSet.close();
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            DbUtils.closeStatement(statement);
        }
        return rows;
    }

    /**
     * Fills the added columns of a row from the row of another table that the row refers to.
     */
    private static final class ParentColumnsTransform extends CustomTransform {

        private final String parentIdColumn;
        private final Map<Integer, Object[]> parents;
        /**
         * These are the target columns, bound in order from the parent array, so columns[i] takes
         * parent[i]. Their count and order must match the query that built the map.
         */
        private final String[] columns;

        ParentColumnsTransform(String parentIdColumn, Map<Integer, Object[]> parents, String... columns) {
            this.parentIdColumn = parentIdColumn;
            this.parents = parents;
            this.columns = columns;
        }

        @Override
        String[] getSourceExtraColumns() {
            // The old row's parent id is read so that its parent row can be looked up in the map.
            return new String[] { parentIdColumn };
        }

        @Override
        String[] getTargetExtraColumns() {
            return columns;
        }

        @Override
        void transform(ResultSet fromRow, PreparedStatement toRow, Map<String, Integer> columnMap) {
            try {
                // The map keys come from readRowsById's getInt, so the lookup also reads the
                // parent id as an int.
                Object[] parent = parents.get(Integer.valueOf(fromRow.getInt(parentIdColumn)));
                for (int i = 0; i < columns.length; i++) {
                    toRow.setObject(columnMap.get(columns[i]), parent[i]);
                }
                // Each old row gets exactly one insert, after all of its parent columns are bound.
                toRow.executeUpdate();
            } catch (SQLException e) {
                throw new MetadataPbException(e);
            }
        }
    }
}
