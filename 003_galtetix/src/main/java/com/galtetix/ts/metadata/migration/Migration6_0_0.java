/*
 * Handles R6_0_0, the last link in the chain of migrations. Without V5 it only opens the existing
 * R6_0_0 metadata. From V5 it recreates the R6_0_0 user and schema and copies the V5 tables from
 * the customer database into them. It also provides the static helpers newConnection and
 * initMetadata, which open a user's metadata through the admin connection's URL or create a user,
 * a schema and tables. The DATASTORES row written during a V5 copy holds the URL, user and
 * encrypted password that retrieveCustomerDatabaseParams later reads back. canMigrate tells
 * whether the customer database still has V5 tables.
 */
package com.galtetix.ts.metadata.migration;

import com.galtetix.common.util.EncryptedDataException;
import com.galtetix.common.util.Encryptor;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.CustomerDatabaseParamsSet;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

/**
 * The oldest metadata version, R6_0_0, and the bottom of the migration chain. Nothing older is
 * migrated into it, except the V5 metadata that V5 kept in the customer database itself: when
 * migrating from V5, the R6_0_0 metadata is created anew and filled from the customer database's
 * tables, with the customer database as its one datastore.
 */
public final class Migration6_0_0 extends Migration {

    /**
     * The R6_0_0 user, also the schema probed by newConnection.
     */
    private static final String USER = "R6_0_0";
    private static final String USER_PASSWORD = "DM330";

    /**
     * The V5 tables in the customer database, in the order of the R6_0_0 creation script, so a
     * table comes ahead of the tables whose foreign keys refer to it.
     */
    private static final String[] TABLES = {
            "TS_SYSTEM_PARM", "TS_SITES", "TS_TARGETS", "TS_TABLES", "TS_COLUMNS", "TS_TGT_TABLES",
            "TS_TGT_COLUMNS", "TS_DRV_COLUMNS", "TS_TGT_STATUS", "TS_SOURCES", "TS_SRC_TABLES",
            "TS_SRC_COLUMNS", "TS_ASSIGNMENT", "TS_SPLITS", "TS_MBR_ASSIGN", "TS_COL_ASSIGN",
            "TS_TRANSLATION", "TS_USER_EXITS", "TS_EVENTS", "TS_ALERT_HANDLERS", "TS_MESID_FILTER",
            "TS_SQL_STATEMENT", "TS_XML_ASSIGNMENT", "TS_XML_MQ_CONNECT", "TS_XML_MQ", "TS_XML_TABLES"
    };

    /** The tables whose rows R6_0_0 assigns to a datastore. */
    private static final List<String> DATASTORE_TABLES = Arrays.asList("TS_TARGETS", "TS_TABLES", "TS_SOURCES", "TS_EVENTS",
            "TS_ALERT_HANDLERS", "TS_MESID_FILTER");

    /** The V5 table whose presence in the customer database tells that V5 metadata is left there. */
    private static final String V5_SYSTEM_PARAMETERS_TABLE = "TS_SYSTEM_PARM";

    public Migration6_0_0(CustomerDatabaseParamsSet customerDatabaseParamsSet, boolean isMigratingFromV5) {
        super(customerDatabaseParamsSet, isMigratingFromV5);
        // With no parameters given they come from the R6_0_0 metadata; there is no older link to
        // fall back to.
        if (customerDatabaseParamsSet == null) {
            retrieveCustomerDatabaseParams();
        }
    }

    /**
     * Reads the parameters of the first datastore of the R6_0_0 metadata, if there is any. R6_0_0
     * keeps no schema, so the metadata schema is the user's own.
     */
    private void retrieveCustomerDatabaseParams() {
        // Temporary R6_0_0 metadata is removed before probing.
        deleteTempMetadata();
        Connection connection = newConnection(USER, USER_PASSWORD);
        if (connection == null) {
            // No R6_0_0 metadata: the parameters stay null.
            return;
        }
        try {
            Statement statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery("SELECT DBURL, DBUSER, DBPASSWORD FROM DATASTORES");
            // Only the first DATASTORES row is read; with no rows the parameters stay null.
            if (resultSet.next()) {
                String user = resultSet.getString(2);
                byte[] password = resultSet.getBytes(3);
                // The user is passed as both user and schema, and a NULL password stays null
                // instead of being decrypted; the password bytes are the ones migrateTables stored
                // with Encryptor.encrypt.
                customerDatabaseParamsSet = buildCustomerDatabaseParams(resultSet.getString(1), user,
                        password == null ? null : Encryptor.decrypt(password), user);
            }
            statement.close();
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } catch (EncryptedDataException e) {
            // Stored password bytes that can't be decrypted end the read with NecessityException.
            throw new NecessityException(e);
        } finally {
            // The probe connection is closed in every case, with or without parameters.
            DbUtils.closeConnection(connection);
        }
    }

    /**
     * The parameters of a customer database that the metadata knows only by its JDBC URL.
     */
    static CustomerDatabaseParamsSet buildCustomerDatabaseParams(String url, String user, String password, String schema) {
        // Only user, password, schema and URL are given; every other value is null, zero or false.
        return new CustomerDatabaseParamsSet(new CustomerDatabaseParams(0, null, null, null, null, null, null, user,
                password, schema, null, null, null, false, null, null, null, null, null, false, false, null, url, null));
    }

    /**
     * Tells whether the customer database still holds V5 metadata to migrate.
     */
    public boolean canMigrate() throws CustomerDatabaseException {
        // Relies on parameters given to or retrieved in the constructor.
        CustomerDatabaseParams customerDatabaseParams = getCustomerDatabaseParamsSet().getDefaultSingleCustomerDatabaseParams();
        Connection dbConnection = getCustomerDatabaseConnection(customerDatabaseParams);
        try {
            // Judged by the column list of TS_SYSTEM_PARM in the configured schema: an empty list
            // means there is no such table, so there is nothing to migrate.
            return !getColumns(dbConnection.getMetaData(), customerDatabaseParams.getSchema(), V5_SYSTEM_PARAMETERS_TABLE)
                    .isEmpty();
        } catch (SQLException e) {
            throw new CustomerDatabaseException(e);
        } finally {
            // The customer database connection is closed once opened, whatever the result.
            DbUtils.closeConnection(dbConnection);
        }
    }

    /**
     * Returns the R6_0_0 metadata connection, or null when there is none. From V5, the R6_0_0
     * metadata is first created anew from the customer database's V5 metadata.
     */
    public Connection migrate() throws CustomerDatabaseException, MigrationException {
        if (!isMigratingFromV5) {
            // Without V5 nothing is copied: temporary metadata is cleared and the existing R6_0_0
            // metadata, or null, is returned.
            deleteTempMetadata();
            return newConnection(USER, USER_PASSWORD);
        }
        // From V5 any R6_0_0 metadata is dropped so it can be recreated from the customer
        // database.
        deleteMetadata(USER);
        // Uses the three-argument initMetadata of this class, with no manager role.
        Connection tgtConnection = initMetadata(USER, USER_PASSWORD, MetadataCreateSql6_0_0.STATEMENTS);
        CustomerDatabaseParams customerDatabaseParams = getCustomerDatabaseParamsSet().getDefaultSingleCustomerDatabaseParams();
        // The source is the customer database itself, not an older metadata user.
        Connection srcConnection = getCustomerDatabaseConnection(customerDatabaseParams);
        try {
            migrateTables(srcConnection, tgtConnection, customerDatabaseParams);
        } catch (MigrateTableException e) {
            throw new MetadataPbException(e.getSqlException());
        } finally {
            // Rows copied so far are committed and the customer database connection is closed,
            // even when a table failed.
            commitPbConnection(tgtConnection);
            DbUtils.closeConnection(srcConnection);
        }
        return tgtConnection;
    }

    void deleteTempMetadata() {
        deleteTempMetadata(USER);
    }

    void deleteMetadata() {
        // The bottom of the chain, so there is no older metadata to drop.
        deleteMetadata(USER);
    }

    /**
     * Opens the metadata of the given user, or returns null when the metadata database has no
     * such user or the user has no metadata tables. The caller closes the connection.
     */
    static Connection newConnection(String user, String password) {
        Connection connection = null;
        try {
            Connection adminConnection = newAdminConnection();
            String url;
            try {
                url = adminConnection.getMetaData().getURL();
            } finally {
                // The admin connection only supplies the database URL and is closed before
                // connecting as the user.
                DbUtils.closeConnection(adminConnection);
            }
            connection = DriverManager.getConnection(url, user, password);
            // With auto-commit off, nothing written through this connection is kept until it is
            // committed, as migrate does with commitPbConnection.
            connection.setAutoCommit(false);
            // Any table in the schema named after the user counts as metadata; an empty schema
            // counts as none.
            ResultSet tables = connection.getMetaData().getTables(null, user, "%", null);
            boolean hasMetadata = tables.next();
            tables.close();
            if (!hasMetadata) {
                // The connection is closed before null is returned, so a null result never leaves
                // one open.
                DbUtils.closeConnection(connection);
                return null;
            }
            return connection;
        } catch (SQLException e) {
            // Closed before the SQL state is checked, whatever the outcome.
            DbUtils.closeConnection(connection);
            // no such user
            if ("ZD020".equals(e.getSQLState())) {
                return null;
            }
            throw new MetadataPbException(e);
        }
    }

    /**
     * Creates the user and schema for new metadata, dropping any metadata the user had, and runs
     * the creation statements in it. The connection returned is the new user's.
     */
    static final Connection initMetadata(String user, String password, String statements) {
        try {
            Connection connection = newAdminConnection();
            // The URL is kept so the new user can connect to the same database once the admin
            // connection is closed.
            String url = connection.getMetaData().getURL();
            Statement statement = connection.createStatement();
            cleanupMetadata(statement, user);
            // User and schema get the same name, which lets later code take a connection's user
            // name as its metadata schema.
            statement.execute("CREATE USER " + user + " PASSWORD " + password);
            statement.execute("CREATE SCHEMA " + user + " AUTHORIZATION " + user);
            // The new user and schema are committed before the admin connection is closed and the
            // user logs in.
            connection.commit();
            connection.close();

            connection = DriverManager.getConnection(url, user, password);
            connection.setAutoCommit(false);
            // The creation statements run over the new user's connection, which is returned open
            // with auto-commit off.
            DbUtils.runSqlStatements(connection, statements);
            return connection;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        }
    }

    /**
     * Records the customer database as the one datastore, then copies the V5 tables from the
     * customer database's schema, each row of the datastore tables assigned to that datastore.
     */
    private void migrateTables(Connection srcConnection, Connection tgtConnection,
            CustomerDatabaseParams customerDatabaseParams)
            throws MigrateTableException, CustomerDatabaseException, MigrationException {
        Trace.traceAlways("V5 to R6_0_0 migration started.");
        // The customer database's name becomes the datastore name, written both into DATASTORES
        // and into the rows of the datastore tables.
        String datastore = customerDatabaseParams.getName();
        PreparedStatement statement = null;
        try {
            // Inserted before any table is copied, so the datastore row exists before rows that
            // name it.
            statement = tgtConnection.prepareStatement(
                    "INSERT INTO DATASTORES(NAME, DBURL, DBUSER, DBPASSWORD) VALUES(?, ?, ?, ?)");
            statement.setString(1, datastore);
            // DBURL is the source connection's own URL, the one retrieveCustomerDatabaseParams
            // later passes to buildCustomerDatabaseParams.
            statement.setString(2, srcConnection.getMetaData().getURL());
            statement.setString(3, customerDatabaseParams.getUser());
            // Stored as encrypted bytes, which retrieveCustomerDatabaseParams decrypts with
            // Encryptor.decrypt.
            statement.setBytes(4, Encryptor.encrypt(customerDatabaseParams.getPassword()));
            statement.executeUpdate();
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            DbUtils.closeStatement(statement);
        }
        for (String table : TABLES) {
            // Only DATASTORE_TABLES get a DATASTORE value added: with a datastore named X, each
            // copied TS_TARGETS row gets DATASTORE = X, while TS_COLUMNS rows are copied without a
            // transform.
            CustomTransform transform = DATASTORE_TABLES.contains(table)
                    ? new ColumnValuesTransform().added("DATASTORE", datastore) : null;
            // Unlike the newer links, the source schema is the customer database schema from the
            // parameters, and the parameters are also passed to migrateTable.
            migrateTable(customerDatabaseParams.getSchema(), table, USER, table, transform, srcConnection,
                    tgtConnection, customerDatabaseParams);
        }
        Trace.traceAlways("V5 to R6_0_0 migration ended.");
    }
}
