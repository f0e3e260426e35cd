/*
 * Turns V72 metadata into V85 metadata as one step of the migration chain. migrate reuses V85
 * metadata when it exists. Otherwise it gets the V72 connection from Migration72, creates the V85
 * schema with the MDMANAGER role and copies every shared table in TABLES order. Each table passes
 * through the transform picked for it, which fills the added NOT NULL columns. PROPERTIES is
 * copied like any other table, so no property or customer database row is rewritten in this step.
 * The inherited customerDatabaseParamsSet comes from the caller, from the V85 metadata or from the
 * older chain.
 */
package com.galtetix.ts.metadata.migration;

import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParamsSet;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Migrates V72 metadata to the V85 schema (MetadataCreateSql85). The V85 schema adds the source
 * catalog, description, journal, subscription rule and table history tables (which start empty),
 * replaces TS_TGT_STATUS, and adds byte length, workload and MBCS columns to the existing tables.
 */
public final class Migration85 extends Migration {

    /**
     * Schema user of the V85 metadata, used for connecting, for deleting and as the target schema
     * of every copied table; it is package visible, unlike the R6_1_14 one.
     */
    static final String USER = "V85";
    static final String USER_PASSWORD = "DM330";
    /**
     * Role handed to initMetadata when the V85 schema is created.
     */
    private static final String MD_MANAGER_ROLE = "MDMANAGER";
    /**
     * One boxed 0 shared by every added integer column.
     */
    private static final Integer ZERO = Integer.valueOf(0);

    /**
     * The tables that both versions hold, in the order of the creation script, so a table
     * comes ahead of the tables whose foreign keys refer to it.
     */
    private static final String[] TABLES = {
            "PROPERTIES", "TS_SYSTEM_PARM", "TS_ALERT_HANDLERS", "TS_MESID_FILTER", "TS_TABLES",
            "TS_COLUMNS", "TS_AGED_TABLES", "TS_ES_JDBC_CONNECTIONS", "TS_ADDITIONAL_LIBRARIES",
            "TS_XML_MQ_CONNECT", "TS_XML_MQ", "TS_TARGETS", "TS_SITES", "TS_TGT_TABLES",
            "TS_TGT_COLUMNS", "TS_DRV_COLUMNS", "TS_SYBASE_ARCHIVES", "TS_ORACLE_ARCHIVES",
            "TS_SOURCES", "TS_SRC_TABLES", "TS_SRC_COLUMNS", "TS_SQL_STATEMENT", "TS_USER_EXITS",
            "TS_ASSIGNMENT", "TS_MBR_ASSIGN", "TS_COL_ASSIGN", "TS_TRANSLATION",
            "TS_XML_ASSIGNMENT", "TS_XML_TABLES"
    };

    /**
     * The older step whose migrate supplies the V72 source connection and whose parameters are the
     * fallback.
     */
    private final Migration72 nextMigration;

    public Migration85(CustomerDatabaseParamsSet customerDatabaseParamsSet, boolean isMigratingFromV5) {
        super(customerDatabaseParamsSet, isMigratingFromV5);
        nextMigration = new Migration72(customerDatabaseParamsSet, isMigratingFromV5);
        // Null parameters are read from the V85 metadata or, when it is absent, taken from
        // nextMigration, which is why nextMigration is built first.
        if (customerDatabaseParamsSet == null) {
            retrieveCustomerDatabaseParams();
        }
    }

    /**
     * Reads the parameters from the V85 metadata, or from the older metadata when there is no
     * V85 metadata yet.
     */
    private void retrieveCustomerDatabaseParams() {
        deleteTempMetadata();
        Connection connection = newConnection(USER, USER_PASSWORD);
        if (connection == null) {
            customerDatabaseParamsSet = nextMigration.getCustomerDatabaseParamsSet();
        } else {
            customerDatabaseParamsSet = readCustomerDatabaseParamsSet(connection);
        }
    }

    static CustomerDatabaseParamsSet readCustomerDatabaseParamsSet(Connection connection) {
        // V85 metadata is read with Migration72's reader, so both versions keep the customer
        // database parameters in the same form.
        return Migration72.readCustomerDatabaseParamsSet(connection);
    }

    /**
     * Returns the V85 metadata connection, creating the V85 metadata from the older one
     * first when there is none, or null when there is no metadata at all.
     */
    public Connection migrate() throws CustomerDatabaseException, MigrationException {
        // Coming from V5, the V85 metadata is rebuilt entirely; otherwise only temporary metadata
        // is dropped and finished V85 metadata is reused.
        if (isMigratingFromV5) {
            deleteMetadata(USER);
        } else {
            deleteTempMetadata();
        }
        Connection tgtConnection = newConnection(USER, USER_PASSWORD);
        if (tgtConnection == null) {
            Connection srcConnection = nextMigration.migrate();
            if (srcConnection != null) {
                tgtConnection = initMetadata(USER, USER_PASSWORD, MetadataCreateSql85.CREATE_STATEMENTS, MD_MANAGER_ROLE);
                try {
                    migrateTables(srcConnection, tgtConnection);
                } catch (MigrateTableException e) {
                    throw new MetadataPbException(e.getSqlException());
                } finally {
                    // Commits the copied rows and closes the source whether or not the copy
                    // succeeded.
                    commitPbConnection(tgtConnection);
                    DbUtils.closeConnection(srcConnection);
                }
                // Reached only after a successful copy, so the V72 temporary metadata is still
                // there after a failure.
                nextMigration.deleteTempMetadata();
            }
        }
        return tgtConnection;
    }

    void deleteTempMetadata() {
        deleteTempMetadata(USER);
    }

    void deleteMetadata() {
        deleteMetadata(USER);
        nextMigration.deleteMetadata();
    }

    static Connection newConnection(String user, String password) {
        return Migration72.newConnection(user, password);
    }

    static final Connection initMetadata(String user, String password, String statements, String mdManagerRole) {
        // Creation is delegated to Migration72 with V85's statements and role.
        return Migration72.initMetadata(user, password, statements, mdManagerRole);
    }

    private void migrateTables(Connection srcConnection, Connection tgtConnection)
            throws MigrateTableException, CustomerDatabaseException, MigrationException {
        Trace.traceAlways("V72 to V85 migration started.");
        String srcSchema;
        try {
            srcSchema = srcConnection.getMetaData().getUserName();
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        for (String table : TABLES) {
            // Tables keep their names; transform gives null for the tables that need no added
            // values.
            migrateTable(srcSchema, table, USER, table, transform(table), srcConnection, tgtConnection);
        }
        Trace.traceAlways("V72 to V85 migration ended.");
    }

    /**
     * Gives the NOT NULL columns that V85 adds their values: a column's length in bytes is its
     * length, the other added columns start at 0 (no workload, no MBCS handling, no automapping)
     * and the target column encoding name is empty.
     */
    private static CustomTransform transform(String table) {
        if ("TS_COLUMNS".equals(table)) {
            // Example: a column with LENGTH 20 gets LENGTH_IN_BYTES 20.
            return new ColumnValuesTransform().copied("LENGTH", "LENGTH_IN_BYTES");
        }
        if ("TS_COL_ASSIGN".equals(table)) {
            // TGTCOLENCNME is the only added column that gets text, an empty string, rather than
            // 0.
            return new ColumnValuesTransform().added("TGTCOLENCNME", "").added("TGTCOL_MBCS_HANDLING", ZERO);
        }
        if ("TS_SRC_TABLES".equals(table) || "TS_TGT_TABLES".equals(table)) {
            return new ColumnValuesTransform().added("MBCS_AUTOMAPPING_ON", ZERO);
        }
        if ("TS_TARGETS".equals(table)) {
            return new ColumnValuesTransform().added("WORKLOAD", ZERO).added("MBCS_STATE", ZERO);
        }
        if ("TS_TGT_COLUMNS".equals(table)) {
            return new ColumnValuesTransform().added("SRC_MBCS_HANDLING", ZERO);
        }
        return null;
    }
}
