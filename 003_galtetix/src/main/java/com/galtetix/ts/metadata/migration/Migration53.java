/*
 * Creates the V53 metadata from the V51 metadata, encrypting the user ids while copying. migrate
 * returns existing V53 metadata, or else takes the V51 connection from the older link, creates the
 * V53 schema, copies the tables, commits, and removes the V51 temporary metadata. Per-table
 * transforms rewrite the customer database user property and the user id columns; each transform
 * binds its values and runs the insert itself. Reading parameters back reverses the encryption of
 * the customer database user. TsEncryptor wraps Encryptor, turning its decryption failure into the
 * checked TsDecryptionException.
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

/**
 * Migrates V51 metadata to the V53 schema (MetadataCreateSql53), in which the user ids are kept
 * encrypted as the passwords already were.
 */
public final class Migration53 extends Migration {

    /**
     * The user owning the V53 tables, and the target schema for the copies.
     */
    static final String USER = "V53";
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
            "TS_XML_TABLES", "TS_ES_JDBC_CONNECTIONS", "TS_ADDITIONAL_LIBRARIES",
            "TS_SYBASE_ARCHIVES", "TS_ORACLE_ARCHIVES"
    };

    /**
     * The V51 link: source of rows, fallback for parameters, next step of deleteMetadata.
     */
    private final Migration51 nextMigration;

    public Migration53(CustomerDatabaseParamsSet customerDatabaseParamsSet, boolean isMigratingFromV5) {
        super(customerDatabaseParamsSet, isMigratingFromV5);
        // Set before retrieveCustomerDatabaseParams, which needs it when V53 metadata is missing.
        nextMigration = new Migration51(customerDatabaseParamsSet, isMigratingFromV5);
        if (customerDatabaseParamsSet == null) {
            retrieveCustomerDatabaseParams();
        }
    }

    /**
     * Reads the parameters from the V53 metadata, or from the older metadata when there is no
     * V53 metadata yet.
     */
    private void retrieveCustomerDatabaseParams() {
        // Temporary V53 metadata is cleared before probing for real V53 metadata.
        deleteTempMetadata();
        Connection connection = newConnection(USER, USER_PASSWORD);
        if (connection == null) {
            customerDatabaseParamsSet = nextMigration.getCustomerDatabaseParamsSet();
        } else {
            // V53 metadata exists, so its encrypted user is decrypted by the reader below.
            customerDatabaseParamsSet = readCustomerDatabaseParamsSet(connection);
        }
    }

    /**
     * Reads the parameters as V51 does and decrypts the customer database user, which V53 keeps
     * encrypted.
     */
    static CustomerDatabaseParamsSet readCustomerDatabaseParamsSet(Connection connection) {
        // Migration51 reads the raw values; in V53 the user is still hex text at this point.
        CustomerDatabaseParamsSet customerDatabaseParamsSet = Migration51.readCustomerDatabaseParameters(connection);
        // A null set passes through unchanged.
        if (customerDatabaseParamsSet != null) {
            CustomerDatabaseParams customerDatabaseParams = customerDatabaseParamsSet.getDefaultSingleCustomerDatabaseParams();
            // A null user stays null; otherwise the text written by encryptAndEncode in
            // CustomerDatabaseUserTransform is turned back into the plain user name.
            if (customerDatabaseParams.getUser() != null) {
                try {
                    customerDatabaseParams.setUser(TsEncryptor.decodeAndDecrypt(customerDatabaseParams.getUser()));
                } catch (TsDecryptionException e) {
                    throw new NecessityException(e);
                }
            }
        }
        return customerDatabaseParamsSet;
    }

    /**
     * Returns the V53 metadata connection, creating the V53 metadata from the older one
     * first when there is none, or null when there is no metadata at all.
     */
    public Connection migrate() throws CustomerDatabaseException, MigrationException {
        // From V5, all V53 metadata is dropped so it is rebuilt; otherwise only temporary metadata
        // is dropped, and existing V53 metadata is returned.
        if (isMigratingFromV5) {
            deleteMetadata(USER);
        } else {
            deleteTempMetadata();
        }
        Connection tgtConnection = newConnection(USER, USER_PASSWORD);
        if (tgtConnection == null) {
            // Null from the V51 link means nothing to migrate, and null is returned.
            Connection srcConnection = nextMigration.migrate();
            if (srcConnection != null) {
                // The V53 tables, with their byte columns for user ids, are created before
                // copying.
                tgtConnection = initMetadata(USER, USER_PASSWORD, MetadataCreateSql53.STATEMENTS, MD_MANAGER_ROLE);
                try {
                    migrateTables(srcConnection, tgtConnection);
                } catch (MigrateTableException e) {
                    throw new MetadataPbException(e.getSqlException());
                } finally {
                    // Commits what was copied and closes the V51 connection, whether or not a
                    // table failed.
                    commitPbConnection(tgtConnection);
                    DbUtils.closeConnection(srcConnection);
                }
                // Reached only after every table was copied.
                nextMigration.deleteTempMetadata();
            }
        }
        return tgtConnection;
    }

    void deleteTempMetadata() {
        deleteTempMetadata(USER);
    }

    void deleteMetadata() {
        // V53 is dropped first, then the V51 link drops its own.
        deleteMetadata(USER);
        nextMigration.deleteMetadata();
    }

    static Connection newConnection(String user, String password) {
        return Migration51.newConnection(user, password);
    }

    static final Connection initMetadata(String user, String password, String statements, String mdManagerRole) {
        return Migration51.initMetadata(user, password, statements, mdManagerRole);
    }

    private void migrateTables(Connection srcConnection, Connection tgtConnection)
            throws MigrateTableException, CustomerDatabaseException, MigrationException {
        Trace.traceAlways("V51 to V53 migration started.");
        String srcSchema;
        try {
            // The source schema is the V51 connection's user name.
            srcSchema = srcConnection.getMetaData().getUserName();
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        for (String table : TABLES) {
            // Most tables get a null transform; the four named in transform(table) get their user
            // ids encrypted.
            migrateTable(srcSchema, table, USER, table, transform(table), srcConnection, tgtConnection);
        }
        Trace.traceAlways("V51 to V53 migration ended.");
    }

    /**
     * V53 keeps user ids encrypted: the customer database user in PROPERTIES is encrypted and hex
     * encoded, and the user id columns of TS_TARGETS, TS_ES_JDBC_CONNECTIONS and TS_XML_MQ_CONNECT
     * become encrypted bytes.
     */
    private static CustomTransform transform(String table) {
        if ("PROPERTIES".equals(table)) {
            // In PROPERTIES only the customer database user row is changed; every other property
            // is copied as it is.
            return new CustomerDatabaseUserTransform();
        }
        if ("TS_TARGETS".equals(table)) {
            // Each table lists the user id columns that become encrypted bytes; TS_XML_MQ_CONNECT
            // has two.
            return new EncryptedColumnsTransform("TGTDBUSER");
        }
        if ("TS_ES_JDBC_CONNECTIONS".equals(table)) {
            return new EncryptedColumnsTransform("JDBCUSERID");
        }
        if ("TS_XML_MQ_CONNECT".equals(table)) {
            return new EncryptedColumnsTransform("JNDIUSERID", "JMSUSERID");
        }
        return null;
    }

    /**
     * VALUE stays a text column, so this transform does not override getTransformPopulatedColumns
     * and sets VALUE only for the one user row.
     */
    private static final class CustomerDatabaseUserTransform extends CustomTransform {

        @Override
        void transform(ResultSet fromRow, PreparedStatement toRow, Map<String, Integer> columnMap) {
            try {
                String value = fromRow.getString("VALUE");
                // Both conditions must hold: a NULL user value is copied as NULL rather than
                // encrypted.
                if ("customer_database_user".equals(fromRow.getString("NAME")) && value != null) {
                    // Setting the parameter again replaces any earlier value for VALUE, so the row
                    // is stored with the hex text instead of the plain user.
                    toRow.setString(columnMap.get("VALUE"), TsEncryptor.encryptAndEncode(value));
                }
                // The transform runs the insert itself for every PROPERTIES row, not only for the
                // rewritten one.
                toRow.executeUpdate();
            } catch (SQLException e) {
                throw new MetadataPbException(e);
            }
        }
    }

    /**
     * Stores the text of the given columns as its encryption; NULL stays NULL.
     */
    private static final class EncryptedColumnsTransform extends CustomTransform {

        /**
         * The user id columns of one table; the same names are used in the source row and in the
         * target statement.
         */
        private final String[] columns;

        EncryptedColumnsTransform(String... columns) {
            this.columns = columns;
        }

        /** Their type changes from text to bytes, so the transform binds them. */
        @Override
        String[] getTransformPopulatedColumns() {
            return columns;
        }

        @Override
        void transform(ResultSet fromRow, PreparedStatement toRow, Map<String, Integer> columnMap) {
            try {
                // Each listed column is read as text from V51 and bound as bytes in V53; e.g. for
                // TS_XML_MQ_CONNECT, JNDIUSERID and JMSUSERID are both handled before the single
                // insert.
                for (String column : columns) {
                    String value = fromRow.getString(column);
                    if (value == null) {
                        // A NULL user id stays NULL, bound with the byte type the V53 column now
                        // has.
                        toRow.setNull(columnMap.get(column), Types.VARBINARY);
                    } else {
                        toRow.setBytes(columnMap.get(column), TsEncryptor.encrypt(value));
                    }
                }
                // One insert per source row, after all listed columns are bound.
                toRow.executeUpdate();
            } catch (SQLException e) {
                throw new MetadataPbException(e);
            }
        }
    }

    /**
     * The encryption of the user ids and passwords kept in the metadata from V53 on: DES, with the
     * bytes written as two hex digits each, low digit first.
     */
    static final class TsEncryptor {

        /**
         * Holds only static helpers and is never instantiated.
         */
        private TsEncryptor() {
        }

        static byte[] encrypt(String text) {
            return Encryptor.encrypt(text);
        }

        static String encryptAndEncode(String text) {
            return Encryptor.encryptAndEncode(text);
        }

        /**
         * Turns Encryptor's EncryptedDataException into TsDecryptionException, so callers must
         * handle a failed decryption.
         */
        static String decodeAndDecrypt(String hexText) throws TsDecryptionException {
            try {
                return Encryptor.decodeAndDecrypt(hexText);
            } catch (EncryptedDataException e) {
                throw new TsDecryptionException(e);
            }
        }
    }

    /**
     * Raised when a value stored by TsEncryptor cannot be decoded or decrypted.
     */
    static final class TsDecryptionException extends Exception {

        private static final long serialVersionUID = 1L;

        TsDecryptionException(Throwable cause) {
            super(cause);
        }
    }
}
