/*
 * Turns R6_0_2 metadata into R6_1_14 metadata as one step of a chain of migrations. migrate reuses
 * R6_1_14 metadata when it exists. Otherwise it asks the older Migration6_0_2 for a source
 * connection, creates the new schema and copies every shared table in TABLES order, each through
 * the transform picked for it. It then writes PROPERTIES from the old INSTALLID and the customer
 * database parameters, and renames the instance id row in the customer database's TS_AUTH. The
 * inherited customerDatabaseParamsSet is read by both of those last steps, and the constructor
 * fills it when the caller passes null. The nested transforms bind their own columns and execute
 * each insert themselves.
 */
package com.galtetix.ts.metadata.migration;

import com.galtetix.common.util.Encryptor;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.CustomerDatabaseParamsSet;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * Migrates R6_0_2 metadata to the R6_1_14 schema (MetadataCreateSql6_1_14). R6_1_14 keeps the
 * customer database parameters and the instance id in the new PROPERTIES table, and the customer
 * database's TS_AUTH names the instance id INSTANCEID. Splits, table members and the datastore
 * columns are gone, so of the rows that differed only in them the first is kept; the event history
 * is not carried over. Sites and targets keep their connection details in separate columns.
 */
public final class Migration6_1_14 extends Migration {

    /**
     * Schema user of the R6_1_14 metadata: it names the connection opened by newConnection, the
     * metadata removed by deleteMetadata and deleteTempMetadata, and the target schema handed to
     * migrateTable for every table.
     */
    private static final String USER = "R6_1_14";
    /**
     * Passed with USER both when opening existing R6_1_14 metadata and when initMetadata creates
     * it, so the two uses must agree.
     */
    private static final String USER_PASSWORD = "DM330";

    /**
     * The tables that both versions hold, in the order of the creation script, so a table comes
     * ahead of the tables whose foreign keys refer to it.
     */
    private static final String[] TABLES = {
            "DATASTORES", "TS_SYSTEM_PARM", "TS_SITES", "TS_TARGETS", "TS_TABLES", "TS_COLUMNS",
            "TS_TGT_TABLES", "TS_TGT_COLUMNS", "TS_DRV_COLUMNS", "TS_TGT_STATUS", "TS_SOURCES",
            "TS_SRC_TABLES", "TS_SRC_COLUMNS", "TS_ASSIGNMENT", "TS_MBR_ASSIGN", "TS_COL_ASSIGN",
            "TS_TRANSLATION", "TS_USER_EXITS", "TS_ALERT_HANDLERS", "TS_MESID_FILTER",
            "TS_SQL_STATEMENT", "TS_XML_ASSIGNMENT", "TS_XML_MQ_CONNECT", "TS_XML_MQ",
            "TS_XML_TABLES"
    };

    /** The PROPERTIES name of the instance id, which R6_0_2 kept as the INSTALLID system parameter. */
    private static final String INSTANCE_ID_PROPERTY = "ts_instance_id";

    /**
     * The next older step of the chain; its migrate supplies the R6_0_2 source connection, and its
     * parameter set is the fallback when no R6_1_14 metadata exists.
     */
    private final Migration6_0_2 nextMigration;

    public Migration6_1_14(CustomerDatabaseParamsSet customerDatabaseParamsSet, boolean isMigratingFromV5) {
        super(customerDatabaseParamsSet, isMigratingFromV5);
        // Built before retrieveCustomerDatabaseParams runs, because that method falls back to this
        // object's parameters.
        nextMigration = new Migration6_0_2(customerDatabaseParamsSet, isMigratingFromV5);
        // A null set is filled here, because writeProperties and renameCustomerDatabaseInstallId
        // call getDefaultSingleCustomerDatabaseParams on the field without checking it.
        if (customerDatabaseParamsSet == null) {
            retrieveCustomerDatabaseParams();
        }
    }

    /**
     * Reads the parameters from the R6_1_14 metadata, or from the older metadata when there is no
     * R6_1_14 metadata yet.
     */
    private void retrieveCustomerDatabaseParams() {
        // Temporary R6_1_14 metadata is cleared before the connection attempt below, so parameters
        // are never read from it.
        deleteTempMetadata();
        Connection connection = newConnection(USER, USER_PASSWORD);
        // A null connection means no R6_1_14 metadata, so the set already held by the older step
        // is used instead.
        if (connection == null) {
            customerDatabaseParamsSet = nextMigration.getCustomerDatabaseParamsSet();
        } else {
            customerDatabaseParamsSet = readCustomerDatabaseParamsSet(connection);
        }
    }

    /**
     * The customer database parameters are kept in PROPERTIES as from R6_1_14 on: the user in
     * plain text, the password encrypted.
     */
    static CustomerDatabaseParamsSet readCustomerDatabaseParamsSet(Connection connection) {
        // Same reader as Migration51, so writeProperties must keep the property names and the
        // password encoding that this reader expects.
        return Migration51.readCustomerDatabaseParameters(connection);
    }

    /**
     * Returns the R6_1_14 metadata connection, creating the R6_1_14 metadata from the older one
     * first when there is none, or null when there is no metadata at all.
     */
    public Connection migrate() throws CustomerDatabaseException, MigrationException {
        // Coming from V5, the whole R6_1_14 metadata is dropped so that it is rebuilt from the
        // older chain; otherwise only temporary metadata is dropped and finished R6_1_14 metadata
        // is reused.
        if (isMigratingFromV5) {
            deleteMetadata(USER);
        } else {
            deleteTempMetadata();
        }
        Connection tgtConnection = newConnection(USER, USER_PASSWORD);
        // Existing R6_1_14 metadata is returned untouched; only its absence starts the older
        // step's migrate.
        if (tgtConnection == null) {
            Connection srcConnection = nextMigration.migrate();
            // A null source means there is no older metadata either, and null is returned.
            if (srcConnection != null) {
                // Creates the empty R6_1_14 schema with Migration6_0_2's initMetadata and this
                // version's statements before any row is copied.
                tgtConnection = Migration6_0_2.initMetadata(USER, USER_PASSWORD, MetadataCreateSql6_1_14.STATEMENTS);
                try {
                    migrateTables(srcConnection, tgtConnection);
                } catch (MigrateTableException e) {
                    // Only the SQLException inside the MigrateTableException is kept, rethrown as
                    // MetadataPbException.
                    throw new MetadataPbException(e.getSqlException());
                } finally {
                    // Runs even when the copy fails: the rows inserted so far are committed and
                    // the source connection is closed.
                    commitPbConnection(tgtConnection);
                    DbUtils.closeConnection(srcConnection);
                }
                // Reached only after a successful copy, so the R6_0_2 temporary metadata is still
                // there after a failed migration.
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
        // Removes this version first, then asks the older step to remove its own.
        nextMigration.deleteMetadata();
    }

    static Connection newConnection(String user, String password) {
        // R6_1_14 connects the same way as R6_0_2, with only the user and password differing.
        return Migration6_0_2.newConnection(user, password);
    }

    /**
     * The instance id kept in the PROPERTIES of this or a later metadata version.
     */
    String getInstanceIdFromPb(Connection pbConnection) {
        PreparedStatement statement = null;
        try {
            // Only the first matching row's VALUE is returned.
            statement = pbConnection.prepareStatement("SELECT VALUE FROM PROPERTIES WHERE NAME = ?");
            statement.setString(1, INSTANCE_ID_PROPERTY);
            ResultSet resultSet = statement.executeQuery();
            if (!resultSet.next()) {
                // The AssertionError is not caught by the SQLException handler; it occurs when
                // readInstallId found no INSTALLID, because writeProperty then writes no instance
                // id row.
                throw new AssertionError("Metadata database is missing " + INSTANCE_ID_PROPERTY);
            }
            return resultSet.getString(1);
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            // Closing the statement also closes its result set, as JDBC requires.
            DbUtils.closeStatement(statement);
        }
    }

    private void migrateTables(Connection srcConnection, Connection tgtConnection)
            throws MigrateTableException, CustomerDatabaseException, MigrationException {
        Trace.traceAlways("R6_0_2 to R6_1_14 migration started.");
        String srcSchema;
        try {
            // The source schema is the user name of the source connection, just as USER is the
            // target schema.
            srcSchema = srcConnection.getMetaData().getUserName();
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        // Each table keeps its name on both sides; transform gives null for the tables without a
        // CustomTransform.
        for (String table : TABLES) {
            migrateTable(srcSchema, table, USER, table, transform(table), srcConnection, tgtConnection);
        }
        // PROPERTIES is written only after every table is copied; a null INSTALLID leaves the
        // instance id row out.
        writeProperties(readInstallId(srcConnection), tgtConnection);
        // The customer database changes last and commits on its own connection, before migrate
        // commits the metadata.
        renameCustomerDatabaseInstallId();
        Trace.traceAlways("R6_0_2 to R6_1_14 migration ended.");
    }

    /**
     * Moves each table to its R6_1_14 layout. Renamed columns keep their values; a table path is
     * the schema name; a site's connection text "host:port" becomes host and port; a target's
     * database information becomes its instance, with an empty user and password; status text
     * becomes bytes; mappings no longer prevent recursion unless set again.
     */
    private static CustomTransform transform(String table) {
        if ("TS_SITES".equals(table)) {
            return new SitesTransform();
        }
        if ("TS_TARGETS".equals(table)) {
            // Example: a target row's TGTDBINFO value goes into TGTDBINSTANCE, TGTDBUSER gets an
            // empty string and TGTDBPASSWORD gets the encryption of an empty string.
            return new ColumnValuesTransform().copied("TGTDBINFO", "TGTDBINSTANCE").added("TGTDBUSER", "")
                    .added("TGTDBPASSWORD", Encryptor.encrypt("")).notNull("RELATEDORIG", "");
        }
        if ("TS_TABLES".equals(table)) {
            return new ColumnValuesTransform().copied("TABLEPATH", "SCHEMANAME");
        }
        if ("TS_COLUMNS".equals(table) || "TS_DRV_COLUMNS".equals(table)) {
            return new ColumnValuesTransform().copied("NETWORKDATATYPE", "DATATYPE");
        }
        if ("TS_TGT_TABLES".equals(table)) {
            // Every mapped table starts with PREVENTRECUR set to N, and keyedBy lists TARGETID and
            // TABLEID as the row key.
            return new ColumnValuesTransform().added("PREVENTRECUR", "N").keyedBy("TARGETID", "TABLEID");
        }
        if ("TS_TGT_STATUS".equals(table)) {
            return new StatusInfoTransform();
        }
        if ("TS_MBR_ASSIGN".equals(table)) {
            return new ColumnValuesTransform().keyedBy("SRCTABLEID", "TGTTABLEID", "MEMBERNAME");
        }
        if ("TS_COL_ASSIGN".equals(table)) {
            return new ColumnValuesTransform().keyedBy("SRCTABLEID", "TGTTABLEID", "COLUMNID");
        }
        if ("TS_TRANSLATION".equals(table)) {
            return new ColumnValuesTransform().keyedBy("SRCTABLEID", "TGTTABLEID", "COLUMNID", "OLDVALUE");
        }
        if ("TS_USER_EXITS".equals(table)) {
            return new ColumnValuesTransform().keyedBy("SRCTABLEID", "TGTTABLEID", "PUBLISHEROPERATION", "POINT");
        }
        if ("TS_ALERT_HANDLERS".equals(table)) {
            // Two old column values move to new names: CATAGORYID into CATEGORYID and LEVELNAME
            // into SUBSCRIPTION.
            return new ColumnValuesTransform().copied("CATAGORYID", "CATEGORYID").copied("LEVELNAME", "SUBSCRIPTION");
        }
        // Every other table in TABLES gets no transform.
        return null;
    }

    private static String readInstallId(Connection srcConnection) {
        PreparedStatement statement = null;
        try {
            statement = srcConnection.prepareStatement("SELECT PARMVALUE FROM TS_SYSTEM_PARM WHERE PARMNAME = ?");
            statement.setString(1, "INSTALLID");
            ResultSet resultSet = statement.executeQuery();
            // Null when there is no INSTALLID parameter; with several matching rows, the first one
            // read wins.
            return resultSet.next() ? resultSet.getString(1) : null;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            DbUtils.closeStatement(statement);
        }
    }

    /**
     * Writes the instance id and the customer database parameters into PROPERTIES, in the form
     * readCustomerDatabaseParamsSet reads; a parameter without a value is left out.
     */
    private void writeProperties(String instanceId, Connection tgtConnection) {
        // Only the default single entry of the set is written here, so other entries of the set
        // get no PROPERTIES rows from this method.
        CustomerDatabaseParams customerDatabaseParams = customerDatabaseParamsSet.getDefaultSingleCustomerDatabaseParams();
        PreparedStatement statement = null;
        try {
            // One statement is reused for every property; writeProperty binds all five parameters
            // each time, so no value carries over from one row to the next.
            statement = tgtConnection.prepareStatement(
                    "INSERT INTO PROPERTIES(NAME, SUBSCRIPTION, SCHEMA, TABLE, VALUE) VALUES(?, ?, ?, ?, ?)");
            writeProperty(statement, INSTANCE_ID_PROPERTY, instanceId);
            // Written without a check, so the flag is true even when every other customer database
            // value is null and skipped.
            writeProperty(statement, "customer_database_defined", "true");
            writeProperty(statement, "customer_database_name", customerDatabaseParams.getName());
            writeProperty(statement, "customer_database_user", customerDatabaseParams.getUser());
            String password = customerDatabaseParams.getPassword();
            // Only the password is encrypted and encoded; the user and the other values are stored
            // as given.
            writeProperty(statement, "customer_database_password",
                    password == null ? null : Encryptor.encryptAndEncode(password));
            writeProperty(statement, "metadata_schema", customerDatabaseParams.getSchema());
            writeProperty(statement, "connection_url", customerDatabaseParams.getConnectionUrl());
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            DbUtils.closeStatement(statement);
        }
    }

    private static void writeProperty(PreparedStatement statement, String name, String value) throws SQLException {
        // A null value means no row at all, not a row with a null VALUE.
        if (value != null) {
            statement.setString(1, name);
            // SUBSCRIPTION, SCHEMA and TABLE get empty strings rather than NULL in these rows.
            statement.setString(2, "");
            statement.setString(3, "");
            statement.setString(4, "");
            statement.setString(5, value);
            statement.executeUpdate();
        }
    }

    /**
     * The customer database's TS_AUTH names the instance id INSTANCEID from R6_1_14 on.
     */
    private void renameCustomerDatabaseInstallId() throws CustomerDatabaseException {
        CustomerDatabaseParams customerDatabaseParams = customerDatabaseParamsSet.getDefaultSingleCustomerDatabaseParams();
        // A separate connection to the customer database, closed in the finally below whatever
        // happens.
        Connection dbConnection = getCustomerDatabaseConnection(customerDatabaseParams);
        PreparedStatement statement = null;
        try {
            // The table name is prefixed with what DbUtils.escape builds from the schema and
            // database name; the new and old names are bound as parameters.
            statement = dbConnection.prepareStatement("UPDATE "
                    + DbUtils.escape(customerDatabaseParams.getSchema(), customerDatabaseParams.getName())
                    + ".TS_AUTH SET PROP = ? WHERE PROP = ?");
            statement.setString(1, "INSTANCEID");
            statement.setString(2, "INSTALLID");
            // Zero matching rows is not an error; every INSTALLID row becomes INSTANCEID.
            statement.executeUpdate();
            // Committed here on its own, separately from the metadata commit in migrate.
            dbConnection.commit();
        } catch (SQLException e) {
            // Failures here surface as CustomerDatabaseException, unlike the MetadataPbException
            // used for the metadata.
            throw new CustomerDatabaseException(e);
        } finally {
            DbUtils.closeStatement(statement);
            DbUtils.closeConnection(dbConnection);
        }
    }

    /**
     * Splits each site's outgoing and remote connection text "host:port" into host and port; text
     * without a port gives port 0.
     */
    private static final class SitesTransform extends CustomTransform {

        @Override
        String[] getSourceExtraColumns() {
            // transform reads these two columns from each source row.
            return new String[] { "OUTGOINGINFO", "REMOTEINFO" };
        }

        @Override
        String[] getTargetExtraColumns() {
            // transform binds these four target columns through columnMap, which gives each
            // column's parameter index.
            return new String[] { "LOCALHOST", "LOCALPORT", "REMOTEHOST", "REMOTEPORT" };
        }

        @Override
        void transform(ResultSet fromRow, PreparedStatement toRow, Map<String, Integer> columnMap) {
            try {
                setHostAndPort(fromRow.getString("OUTGOINGINFO"), toRow, columnMap.get("LOCALHOST"),
                        columnMap.get("LOCALPORT"));
                setHostAndPort(fromRow.getString("REMOTEINFO"), toRow, columnMap.get("REMOTEHOST"),
                        columnMap.get("REMOTEPORT"));
                // The transform executes the insert itself, once host and port are bound for both
                // connections.
                toRow.executeUpdate();
            } catch (SQLException e) {
                throw new MetadataPbException(e);
            }
        }

        private static void setHostAndPort(String info, PreparedStatement toRow, int hostIndex, int portIndex)
                throws SQLException {
            // info must not be null, because trim is called on it directly.
            String host = info.trim();
            int port = 0;
            int colon = host.lastIndexOf(':');
            // Example: " db1:5000 " trims to "db1:5000" and the text after the last colon is 5000,
            // so port is 5000 and host is "db1". For "db1" or "db1:abc" the whole trimmed text
            // stays the host and port is 0. The last colon counts, so "a:b:80" gives host "a:b".
            if (colon >= 0 && host.substring(colon + 1).trim().matches("[0-9]+")) {
                // A digit run beyond the int range makes parseInt throw NumberFormatException,
                // which the SQLException handler does not convert.
                port = Integer.parseInt(host.substring(colon + 1).trim());
                host = host.substring(0, colon).trim();
            }
            toRow.setString(hostIndex, host);
            toRow.setInt(portIndex, port);
        }
    }

    /**
     * Keeps the status text as its UTF-8 bytes; a status without text gets no bytes.
     */
    private static final class StatusInfoTransform extends CustomTransform {

        @Override
        String[] getTransformPopulatedColumns() {
            // STATUSINFO is listed as filled by transform rather than copied as it is.
            return new String[] { "STATUSINFO" };
        }

        @Override
        void transform(ResultSet fromRow, PreparedStatement toRow, Map<String, Integer> columnMap) {
            try {
                String statusInfo = fromRow.getString("STATUSINFO");
                // Null text binds an empty array, not SQL NULL. "OK" binds two bytes, and each
                // non-ASCII character takes two to four UTF-8 bytes.
                toRow.setBytes(columnMap.get("STATUSINFO"),
                        statusInfo == null ? new byte[0] : statusInfo.getBytes(StandardCharsets.UTF_8));
                toRow.executeUpdate();
            } catch (SQLException e) {
                throw new MetadataPbException(e);
            }
        }
    }
}
