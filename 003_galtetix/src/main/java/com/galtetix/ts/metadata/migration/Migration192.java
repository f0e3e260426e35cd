/*
 * Builds the V192 metadata from the V191 metadata, copying each listed table and filling in a
 * value for the one new NOT NULL column of TS_DS_CONNECTION_INFO. migrate reuses V192 metadata
 * when it already opens. Otherwise it has the V191 link produce its metadata, creates the V192
 * schema, copies the tables in foreign key order with the transform picked per table, commits, and
 * drops the V191 temporary metadata. Parameters are read from V192 metadata when it exists, or
 * else taken from the V191 link. Opening connections, creating schemas and reading parameters are
 * all delegated to Migration191.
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
 * Migrates V191 metadata to the V192 schema (MetadataCreateSql192). The V192 schema adds the
 * WebHDFS authentication and connection columns to TS_DS_CONNECTION_INFO.
 */
public final class Migration192 extends Migration {

    /**
     * Both the user that owns the V192 tables and the target schema given to migrateTable.
     */
    static final String USER = "V192";
    static final String USER_PASSWORD = "DM330";
    private static final String MD_MANAGER_ROLE = "MDMANAGER";

    /**
     * The tables that both versions hold, in the order of the creation script, so a table
     * comes ahead of the tables whose foreign keys refer to it.
     */
    private static final String[] TABLES = {
            "PROPERTIES", "TS_SYSTEM_PARM", "TS_ALERT_HANDLERS", "TS_MESID_FILTER", "TS_TABLES",
            "TS_COLUMNS", "TS_AGED_TABLES", "TS_ES_JDBC_CONNECTIONS", "TS_ADDITIONAL_LIBRARIES",
            "TS_XML_MQ_CONNECT", "TS_XML_MQ", "TABLE_NAMES_IDENTITY", "UNIQUE_ID",
            "DATABASE_CONNECTION_INFO", "TS_TARGETS", "TS_SITES", "TS_TGT_TABLES",
            "TS_TGT_COLUMNS", "TS_DRV_COLUMNS", "SRC_CATALOG_TABLES", "SRC_CATALOG_COLUMNS",
            "SRC_SHARED_SCRAPE_PARTICIPANTS", "SRC_HEAD_OF_CHANGE_LOG", "SRC_SLAP",
            "SRC_CREATED_TABLES", "SRC_DESCRIBED_TABLES", "SRC_DESCRIBED_COLUMNS", "SRC_JOURNAL",
            "SRC_SUBSCRIPTION_BOOKMARKS", "SRC_SUBSCRIPTION_RULE_SETS", "SRC_SUBSCRIPTION_RULES",
            "SRC_SUBSCRIPTION_RULES_STATIC", "SRC_HISTORY_CHECKPOINT_POSITIONS",
            "SRC_HISTORY_CHECKPOINT_VERSIONS", "SRC_HISTORY_CHECKPOINT_RULE_SETS",
            "SRC_HISTORY_CHECKPOINT_RULES", "SRC_HISTORY_ENCODINGS", "SRC_HISTORY_SCHEMA_NAMES",
            "SRC_HISTORY_TABLE_NAMES", "SRC_HISTORY_COLUMN_NAMES", "SRC_HISTORY_COLUMN_COMMENTS",
            "SRC_HISTORY_COLUMN_CURRENT_DEFAULT", "SRC_HISTORY_COLUMN_INITIAL_DEFAULT",
            "SRC_HISTORY_INTERVAL", "SRC_HISTORY_TABLES", "SRC_HISTORY_SCHEMAS",
            "SRC_HISTORY_COLUMNS", "SRC_HISTORY_INDEXES", "SRC_HISTORY_INDEX_COLUMNS",
            "SRC_HISTORY_TABLE_CHILDREN", "SRC_HISTORY_BOOKMARK_TABLES", "SRC_SCRAPER_MODE",
            "SRC_DYNAMIC_REFRESH_TABLES", "SRC_DYNAMIC_PARKED_TABLES", "TS_RANGE_SQL",
            "TS_SYBASE_ARCHIVES", "TS_ORACLE_ARCHIVES", "TS_ORACLE_READER_CONFIG",
            "MOUNT_POINT_OVERRIDE", "TS_SOURCES", "TS_SRC_TABLES", "TS_SRC_COLUMNS", "VERSION",
            "TS_SQL_STATEMENT", "TS_USER_EXITS", "TS_ASSIGNMENT", "TS_MBR_ASSIGN", "TS_COL_ASSIGN",
            "TS_TRANSLATION", "TS_VIRTUAL_BOOKMARK", "TS_XML_ASSIGNMENT", "TS_XML_TABLES",
            "TS_DS_CONNECTION_INFO"
    };

    /**
     * The V191 link: the source of rows in migrate, the fallback for parameters, and the next step
     * of deleteMetadata.
     */
    private final Migration191 nextMigration;

    public Migration192(CustomerDatabaseParamsSet customerDatabaseParamsSet, boolean isMigratingFromV5) {
        super(customerDatabaseParamsSet, isMigratingFromV5);
        // Must be set before retrieveCustomerDatabaseParams, which reads the V191 link's
        // parameters when V192 metadata is absent.
        nextMigration = new Migration191(customerDatabaseParamsSet, isMigratingFromV5);
        if (customerDatabaseParamsSet == null) {
            retrieveCustomerDatabaseParams();
        }
    }

    /**
     * Reads the parameters from the V192 metadata, or from the older metadata when there is no
     * V192 metadata yet.
     */
    private void retrieveCustomerDatabaseParams() {
        // Clears temporary V192 metadata before checking whether real V192 metadata is there.
        deleteTempMetadata();
        Connection connection = newConnection(USER, USER_PASSWORD);
        // No V192 metadata yet, so the parameters come from the V191 link.
        if (connection == null) {
            customerDatabaseParamsSet = nextMigration.getCustomerDatabaseParamsSet();
        } else {
            // The probe connection is not kept, so the reader is asked to close it.
            customerDatabaseParamsSet = readCustomerDatabaseParamsSet(connection, true);
        }
    }

    static CustomerDatabaseParamsSet readCustomerDatabaseParamsSet(Connection pbConnection, boolean closeConnection) {
        return Migration191.readCustomerDatabaseParamsSet(pbConnection, closeConnection);
    }

    /**
     * Returns the V192 metadata connection, creating the V192 metadata from the older one
     * first when there is none, or null when there is no metadata at all.
     */
    public Connection migrate() throws CustomerDatabaseException, MigrationException {
        // A V5 migration rebuilds every version, so V192 metadata is dropped entirely; otherwise
        // existing V192 metadata survives and is returned.
        if (isMigratingFromV5) {
            deleteMetadata(USER);
        } else {
            deleteTempMetadata();
        }
        Connection tgtConnection = newConnection(USER, USER_PASSWORD);
        if (tgtConnection == null) {
            // The V191 link returns its metadata connection or null; with null nothing is created
            // here and null is returned.
            Connection srcConnection = nextMigration.migrate();
            if (srcConnection != null) {
                // Creates the V192 tables, including the WebHDFS columns, before any copy.
                tgtConnection = initMetadata(USER, USER_PASSWORD, MetadataCreateSql192.CREATE_STATEMENTS, MD_MANAGER_ROLE);
                try {
                    migrateTables(srcConnection, tgtConnection);
                } catch (MigrateTableException e) {
                    throw new MetadataPbException(e.getSqlException());
                } finally {
                    commitPbConnection(tgtConnection);
                    DbUtils.closeConnection(srcConnection);
                }
                // Runs only after a complete copy, removing the V191 temporary metadata.
                nextMigration.deleteTempMetadata();
            }
        }
        return tgtConnection;
    }

    void deleteTempMetadata() {
        deleteTempMetadata(USER);
    }

    /**
     * Drops V192 first, then hands on to the V191 link.
     */
    void deleteMetadata() {
        deleteMetadata(USER);
        nextMigration.deleteMetadata();
    }

    static Connection newConnection(String user, String password) {
        return Migration191.newConnection(user, password);
    }

    static final Connection initMetadata(String user, String password, String statements, String mdManagerRole) {
        return Migration191.initMetadata(user, password, statements, mdManagerRole);
    }

    private void migrateTables(Connection srcConnection, Connection tgtConnection)
            throws MigrateTableException, CustomerDatabaseException, MigrationException {
        Trace.traceAlways("V191 to V192 migration started.");
        String srcSchema;
        try {
            // The source schema is the V191 connection's user name, since each version's tables
            // sit in its user's schema.
            srcSchema = srcConnection.getMetaData().getUserName();
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        for (String table : TABLES) {
            // transform(table) is null for every table but one, and those tables are copied
            // without change.
            migrateTable(srcSchema, table, USER, table, transform(table), srcConnection, tgtConnection);
        }
        Trace.traceAlways("V191 to V192 migration ended.");
    }

    /**
     * TS_DS_CONNECTION_INFO gains the NOT NULL WEB_HDFS_AUTH_TYPE, which copied rows get as simple
     * authentication (1), the only kind there was before.
     */
    private static CustomTransform transform(String table) {
        if ("TS_DS_CONNECTION_INFO".equals(table)) {
            // Each copied row keeps its V191 values and also gets WEB_HDFS_AUTH_TYPE = 1; no other
            // new WebHDFS column is set by this transform.
            return new ColumnValuesTransform().added("WEB_HDFS_AUTH_TYPE", Integer.valueOf(1));
        }
        return null;
    }
}
