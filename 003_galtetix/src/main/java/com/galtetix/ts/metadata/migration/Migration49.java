/*
 * Creates the V49 metadata from the V32 metadata, copying the tables the two share and giving
 * TS_COLUMNS rows a value for the new COMPUTED column. migrate returns existing V49 metadata when
 * it opens. Otherwise it obtains the V32 connection from the older link, creates the V49 schema,
 * copies, commits, and deletes the V32 temporary metadata. Connections and parameter reading go
 * through Migration21's helpers, and schema creation through Migration32's.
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
 * Migrates V32 metadata to the V49 schema (MetadataCreateSql49). The V49 schema drops DATASTORES
 * and the WHENCONFLICT column of TS_COL_ASSIGN, widens names and expressions, and adds
 * TS_SYBASE_ARCHIVES, the user exit of TS_SOURCES and the COMPUTED flag of TS_COLUMNS.
 */
public final class Migration49 extends Migration {

    /**
     * The user owning the V49 tables, also used as the target schema when copying.
     */
    static final String USER = "V49";
    static final String USER_PASSWORD = "DM330";
    private static final String MD_MANAGER_ROLE = "MDMANAGER";

    /**
     * The tables that both versions hold, in the order of the creation script, so a table
     * comes ahead of the tables whose foreign keys refer to it.
     */
    private static final String[] TABLES = {
            "PROPERTIES", "TS_SYSTEM_PARM", "TS_SITES", "TS_TARGETS", "TS_TABLES", "TS_COLUMNS",
            "TS_TGT_TABLES", "TS_TGT_COLUMNS", "TS_DRV_COLUMNS", "TS_TGT_STATUS", "TS_SOURCES",
            "TS_SRC_TABLES", "TS_SRC_COLUMNS", "TS_ASSIGNMENT", "TS_MBR_ASSIGN", "TS_COL_ASSIGN",
            "TS_TRANSLATION", "TS_USER_EXITS", "TS_ALERT_HANDLERS", "TS_MESID_FILTER",
            "TS_SQL_STATEMENT", "TS_XML_ASSIGNMENT", "TS_XML_MQ_CONNECT", "TS_XML_MQ",
            "TS_XML_TABLES", "TS_ES_JDBC_CONNECTIONS", "TS_ADDITIONAL_LIBRARIES"
    };

    /**
     * The V32 link that migrate copies from and that parameter lookup and deleteMetadata fall back
     * to.
     */
    private final Migration32 nextMigration;

    public Migration49(CustomerDatabaseParamsSet customerDatabaseParamsSet, boolean isMigratingFromV5) {
        super(customerDatabaseParamsSet, isMigratingFromV5);
        // Created first so that retrieveCustomerDatabaseParams can fall back to it.
        nextMigration = new Migration32(customerDatabaseParamsSet, isMigratingFromV5);
        if (customerDatabaseParamsSet == null) {
            retrieveCustomerDatabaseParams();
        }
    }

    /**
     * Reads the parameters from the V49 metadata, or from the older metadata when there is no
     * V49 metadata yet.
     */
    private void retrieveCustomerDatabaseParams() {
        // Temporary V49 metadata is removed before the probe for V49 metadata.
        deleteTempMetadata();
        Connection connection = newConnection(USER, USER_PASSWORD);
        // Without V49 metadata the V32 link's parameters stand in.
        if (connection == null) {
            customerDatabaseParamsSet = nextMigration.getCustomerDatabaseParamsSet();
        } else {
            customerDatabaseParamsSet = readCustomerDatabaseParamsSet(connection);
        }
    }

    static CustomerDatabaseParamsSet readCustomerDatabaseParamsSet(Connection connection) {
        // V49 parameters are read with Migration21's reader, which takes no closeConnection flag.
        return Migration21.readCustomerDatabaseParamsSet(connection);
    }

    /**
     * Returns the V49 metadata connection, creating the V49 metadata from the older one
     * first when there is none, or null when there is no metadata at all.
     */
    public Connection migrate() throws CustomerDatabaseException, MigrationException {
        // From V5, V49 metadata is dropped so the whole chain is rebuilt; otherwise only temporary
        // metadata goes and existing V49 metadata is returned.
        if (isMigratingFromV5) {
            deleteMetadata(USER);
        } else {
            deleteTempMetadata();
        }
        Connection tgtConnection = newConnection(USER, USER_PASSWORD);
        if (tgtConnection == null) {
            // A null V32 connection means there is no metadata below, so null is returned.
            Connection srcConnection = nextMigration.migrate();
            if (srcConnection != null) {
                // Uses MetadataCreateSql49.STATEMENTS and Migration32's schema creation; the V49
                // tables must exist before copying.
                tgtConnection = initMetadata(USER, USER_PASSWORD, MetadataCreateSql49.STATEMENTS, MD_MANAGER_ROLE);
                try {
                    migrateTables(srcConnection, tgtConnection);
                } catch (MigrateTableException e) {
                    throw new MetadataPbException(e.getSqlException());
                } finally {
                    // Done in every case: copied rows are committed and the V32 connection is
                    // closed.
                    commitPbConnection(tgtConnection);
                    DbUtils.closeConnection(srcConnection);
                }
                // Only after a full copy is the V32 temporary metadata removed.
                nextMigration.deleteTempMetadata();
            }
        }
        return tgtConnection;
    }

    void deleteTempMetadata() {
        deleteTempMetadata(USER);
    }

    /**
     * Drops V49, then has the V32 link drop its own.
     */
    void deleteMetadata() {
        deleteMetadata(USER);
        nextMigration.deleteMetadata();
    }

    static Connection newConnection(String user, String password) {
        return Migration21.newConnection(user, password);
    }

    static final Connection initMetadata(String user, String password, String statements, String mdManagerRole) {
        return Migration32.initMetadata(user, password, statements, mdManagerRole);
    }

    private void migrateTables(Connection srcConnection, Connection tgtConnection)
            throws MigrateTableException, CustomerDatabaseException, MigrationException {
        Trace.traceAlways("V32 to V49 migration started.");
        String srcSchema;
        try {
            // The V32 tables are read from the schema of the source connection's user.
            srcSchema = srcConnection.getMetaData().getUserName();
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        for (String table : TABLES) {
            // Tables in TABLES order, so referenced rows land before the rows that refer to them.
            migrateTable(srcSchema, table, USER, table, transform(table), srcConnection, tgtConnection);
        }
        Trace.traceAlways("V32 to V49 migration ended.");
    }

    /**
     * TS_COLUMNS gains the NOT NULL COMPUTED flag; columns copied from V32 are not computed.
     */
    private static CustomTransform transform(String table) {
        if ("TS_COLUMNS".equals(table)) {
            // The only transform here: every TS_COLUMNS row copied from V32 gets COMPUTED = "N"
            // next to its unchanged columns.
            return new ColumnValuesTransform().added("COMPUTED", "N");
        }
        return null;
    }
}
