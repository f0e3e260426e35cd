/*
 * Provides the shared machinery for metadata migration steps. Subclasses implement migrate and
 * deleteTempMetadata and call the protected helpers here to copy tables between schemas, open
 * customer-database connections and drop PointBase schemas and users. Copying a table first runs
 * getCommonColumns. It then builds a source SELECT and a parameterized target INSERT from the same
 * column array, and copies each row by position, with an optional CustomTransform filling extra
 * columns. Customer-database transforms are registered with addCustomerDatabaseTransform and later
 * run against each writable customer database by migrateCustomerDatabaseMetadata. The PointBase
 * owner name is cached in a static field shared by all instances after its first lookup.
 */
package com.galtetix.ts.metadata.migration;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.CustomerDatabaseParamsSet;
import com.galtetix.ts.metadata.CustomerDbMetadataInfo;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses get the customer database parameter set and the V5 flag through the constructor.
 * Table-copy failures surface as MigrateTableException subtypes, while PointBase cleanup failures
 * become MetadataPbException, which needs no throws clause and so is unchecked.
 */
abstract class Migration {

    /**
     * Generated once when the class loads, so every owner disabled during one run of the JVM gets
     * the same 16-letter password.
     */
    private static final String PASSWORD_FOR_DISABLED_USERS = newDisabledPassword();

    private static String newDisabledPassword() {
        SecureRandom random = new SecureRandom();
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            // 'A' plus a value from 0 to 25 gives a letter A to Z; for example, nextInt returning
            // 2 appends 'C'.
            password.append((char) ('A' + random.nextInt(26)));
        }
        return password.toString();
    }

    /**
     * Caches the PointBase database owner name. It stays null until isDbOwner reads a row, and if
     * the owner query returns no row it stays null, so the query runs again on the next call.
     */
    private static String POINTBASE_METADATA_OWNER_USER;

    protected boolean isMigratingFromV5;

    protected CustomerDatabaseParamsSet customerDatabaseParamsSet;

    /**
     * Filled by addCustomerDatabaseTransform and applied in insertion order. The list keeps
     * duplicates, so a transform added twice runs twice per database.
     */
    private final List<CustomerDatabaseCustomTransform> customerDatabaseTransformations = new ArrayList<CustomerDatabaseCustomTransform>();

    protected CustomerDatabaseException error = null;

    protected void addCustomerDatabaseTransform(CustomerDatabaseCustomTransform customerDatabaseCustomTransform) {
        customerDatabaseTransformations.add(customerDatabaseCustomTransform);
    }

    /**
     * For each customer database that allows writes, opens one connection, applies every
     * registered transform in order, then closes that connection. An exception from a transform
     * stops the loop, so later databases are not migrated.
     */
    protected void migrateCustomerDatabaseMetadata(CustomerDatabaseParamsSet customerDatabaseParamsSet)
            throws CustomerDatabaseException {

        // With no registered transforms, no customer connection is opened at all.
        if (customerDatabaseTransformations.isEmpty()) {
            return;
        }

        for (CustomerDatabaseParams customerDatabaseParams : customerDatabaseParamsSet.getCustomerDatabaseParamsList()) {
            if (customerDatabaseParams.getReadOnlyAccessToDb()) {
                // migration skipped if we don't have authority to write in the db
                continue;
            }
            Connection customerDatabaseConnection = null;
            try {
                customerDatabaseConnection = getCustomerDatabaseConnection(customerDatabaseParams);
                for (CustomerDatabaseCustomTransform customerDatabaseCustomTransform : customerDatabaseTransformations) {
                    customerDatabaseCustomTransform.transform(customerDatabaseConnection, customerDatabaseParams);
                }
            } finally {
                // Runs whether or not the transforms succeeded, so the connection is released
                // before the exception leaves the method.
                DbUtils.closeConnection(customerDatabaseConnection);
            }
        }
    }

    /**
     * Wraps the SQLException that stopped a table copy. Its subclasses record which side failed.
     * The constructors are private, so only code inside Migration can create these, while
     * subclasses in other files can only catch them.
     */
    protected abstract static class MigrateTableException extends Exception {

        private static final long serialVersionUID = 1L;

        private final SQLException sqlException;

        private MigrateTableException(SQLException sqlException) {
            this.sqlException = sqlException;
        }

        public SQLException getSqlException() {
            return sqlException;
        }
    }

    /**
     * Signals a failure on the target side: preparing the INSERT, binding a parameter or executing
     * it.
     */
    protected static class MigrateTableTargetException extends MigrateTableException {

        private static final long serialVersionUID = 1L;

        private MigrateTableTargetException(SQLException sqlException) {
            super(sqlException);
        }
    }

    /**
     * Signals a failure on the source side: reading metadata, running the SELECT or reading a row.
     */
    protected static class MigrateTableSourceException extends MigrateTableException {

        private static final long serialVersionUID = 1L;

        private MigrateTableSourceException(SQLException sqlException) {
            super(sqlException);
        }
    }

    protected Migration(CustomerDatabaseParamsSet customerDatabaseParamsSet, boolean isMigratingFromV5) {
        // Checked only when assertions are enabled. A V5 migration must supply a parameter set;
        // other migrations may pass null, but then helpers that read the default single parameters
        // cannot be used.
        assert !isMigratingFromV5 || customerDatabaseParamsSet != null;

        this.customerDatabaseParamsSet = customerDatabaseParamsSet;
        this.isMigratingFromV5 = isMigratingFromV5;
    }

    /**
     * Brings the metadata of this version up to date and returns an open connection to it.
     */
    abstract Connection migrate() throws CustomerDatabaseException, MigrationException;

    /**
     * Deletes the temporary metadata of this version.
     */
    abstract void deleteTempMetadata();

    public final CustomerDatabaseParamsSet getCustomerDatabaseParamsSet() {
        return customerDatabaseParamsSet;
    }

    /**
     * @deprecated Use getCustomerDatabaseConnection(customerDatabaseParams);
     */
    @Deprecated
    protected final Connection getCustomerDatabaseConnection() throws CustomerDatabaseException {

        // Always uses the default single entry of the set, so with several customer databases only
        // that one is reached.
        CustomerDatabaseParams customerDatabaseParams = getCustomerDatabaseParamsSet()
                .getDefaultSingleCustomerDatabaseParams();

        // Any Throwable, including Errors, is wrapped, so callers see only
        // CustomerDatabaseException.
        try {
            return TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "Migrate");
        } catch (Throwable e) {
            throw new CustomerDatabaseException(e);
        }
    }

    /**
     * Opens a connection to the one database given, using the label Migrate, and wraps any failure
     * the same way as the deprecated overload.
     */
    protected Connection getCustomerDatabaseConnection(CustomerDatabaseParams customerDatabaseParams) throws CustomerDatabaseException {
        try {
            return TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "Migrate");
        } catch (Throwable e) {
            throw new CustomerDatabaseException(e);
        }
    }

    /**
     * Returns true as soon as a row of SYSIBM.SYSDATATYPES with code page 1200 has a name
     * containing GRAPHIC. If no such row exists, it returns false.
     */
    @SuppressWarnings("unused")
    protected static final boolean isUdbGraphicSupported(Connection dbConnection) throws SQLException {
        String unicodeDatatype = "GRAPHIC";

        Statement statement = dbConnection.createStatement();
        ResultSet rs = statement.executeQuery("SELECT \"NAME\" " + "FROM SYSIBM.SYSDATATYPES " + "WHERE CODEPAGE=1200");

        while (rs.next()) {
            // Upper-casing makes the match ignore letter case, so a name such as vargraphic also
            // counts.
            String typeName = rs.getString(1).toUpperCase();
            if (typeName.indexOf("GRAPHIC") != -1) {
                statement.close();
                return true;
            }
        }

        statement.close();
        rs.close();
        return false;
    }

    /**
     * This specialized method is provided because getDetailedErrorMesssage()
     * requires a CustomerDbMetadataInfo which can only be retrieved if the user
     * has a handle to a connection.
     *
     * @param dbConnection the connection whose metadata to generate the
     * CustomerDbMetadataInfo
     * @param schema the schema on which to generate the CustomerDbMetadataInfo
     * @return the detailed error message for the customer database
     * @throws CustomerDatabaseException
     * @deprecated Use {@code MetadataManager#getDetailedErrorMesssage(CustomerDbMetadataInfo)
     *             } to get the detailed error message.
     */
    @Deprecated
    protected final LocalizableString getDetailedError(Connection dbConnection, String schema)
            throws CustomerDatabaseException {

        // The metadata info is always built against the default single customer database,
        // whichever database the given connection reaches.
        CustomerDatabaseParams customerDatabaseParams = getCustomerDatabaseParamsSet()
                .getDefaultSingleCustomerDatabaseParams();
        CustomerDbMetadataInfo customerDatabaseMetadataInfo;
        try {
            customerDatabaseMetadataInfo = MetadataManager.getMetadataManager().getCustomerDatabaseMetadataInfo(
                    customerDatabaseParams, dbConnection, schema);
        } catch (SQLException e) {
            throw new CustomerDatabaseException(e);
        }

        return MetadataManager.getMetadataManager().getDetailedErrorMesssage(customerDatabaseMetadataInfo);
    }

    /**
     * Drops the schema named after the user, then disables or drops the user itself. The caller's
     * statement is reused for each step, and the caller must commit afterwards.
     */
    protected static final void cleanupMetadata(Statement statement, String user) throws SQLException {
        try {
            statement.execute("DROP SCHEMA " + user);
        } catch (SQLException e) {
            // Blindly ignore if schema already gone
            if ("ZD011".equals(e.getSQLState())) {
                // ok
            } else {
                // Any other SQL state aborts before the user is touched, so a user is never
                // dropped or altered after its schema drop failed.
                throw e;
            }
        }

        // The database owner cannot be dropped, so its password is changed instead
        if (isDbOwner(statement, user)) {
            changePassword(statement, user);
        } else {
            dropUser(statement, user);
        }
    }

    /**
     * Compares the user with the PointBase database owner, ignoring case. POINTBASE.SYSDATABASES
     * is queried only while the static cache is empty.
     */
    private static boolean isDbOwner(Statement statement, String user) throws SQLException {

        boolean isDbOwner = false;
        ResultSet resultSet = null;

        if (null != POINTBASE_METADATA_OWNER_USER) {
            return POINTBASE_METADATA_OWNER_USER.equalsIgnoreCase(user);
        }
        // First time processing, need to find the db owner.
        try {
            // execute returns false only when the statement yields an update count, which a SELECT
            // never should.
            if (!statement.execute("SELECT OWNERNAME FROM POINTBASE.SYSDATABASES"))
                throw new AssertionError("ResultSet expected for a select statement");
            resultSet = statement.getResultSet();
            // Only the first row is read. With no row the result is false and nothing is cached.
            if (resultSet.next()) {
                String dbOwner = resultSet.getString("OWNERNAME");
                POINTBASE_METADATA_OWNER_USER = dbOwner;
                if (dbOwner.equalsIgnoreCase(user))
                    isDbOwner = true;
            }
        } finally {
            // Only the result set is closed here; the statement belongs to the caller and stays
            // open for the following ALTER or DROP.
            DbUtils.closeResultSet(resultSet);
        }
        return isDbOwner;
    }

    private static void changePassword(Statement statement, String user) throws SQLException {
        // The database owner cannot be dropped, so it is left in place with a random password.
        statement.execute("ALTER USER " + user + " PASSWORD " + PASSWORD_FOR_DISABLED_USERS);
    }

    private static void dropUser(Statement statement, String user) throws SQLException {
        try {
            // The user name is concatenated into the SQL unquoted, so it must be a plain
            // identifier.
            statement.execute("DROP USER " + user);
        } catch (SQLException e) {
            // OK if user does not exist
            if ("ZD020".equals(e.getSQLState())) {
                // ok
            } else {
                // Any other SQL state propagates to the caller of cleanupMetadata.
                throw e;
            }
        }
    }

    /**
     * Deletes Pointbase metadata
     *
     * @param user the user for the metadata
     * @throws MetadataPbException if PointBase error occurs
     */
    protected static final void deleteMetadata(String user) {

        // Uses a fresh admin connection and commits only after both the schema and the user step
        // succeed. On failure the connection is closed without a commit call.
        Connection connection = newAdminConnection();
        try {
            Statement statement = connection.createStatement();
            cleanupMetadata(statement, user);
            connection.commit();
        } catch (SQLException e) {
            // SQLExceptions are rethrown as the unchecked MetadataPbException, which is why the
            // method declares no checked exception.
            throw new MetadataPbException(e);
        } finally {
            DbUtils.closeConnection(connection);
        }
    }

    /**
     * Deletes the temporary Pointbase metadata of the given user, unless the
     * schema still holds other tables.
     */
    protected static final void deleteTempMetadata(String user) {

        Connection connection = newAdminConnection();
        try {
            Statement statement = connection.createStatement();
            try {
                // Probes the TMPDB table in the user's schema. If the probe succeeds, control
                // falls through to the full cleanup below.
                ResultSet resultSet = statement.executeQuery("SELECT 1 FROM " + user + ".TMPDB");
                resultSet.next();
                resultSet.close();
            } catch (SQLException e) {
                // Nothing to clean up if the schema is already gone
                if ("ZD011".equals(e.getSQLState())) {
                    // Returning here skips the commit; the finally block still closes the
                    // connection.
                    return;
                }
                // When the probe fails with ZD004, the schema is listed through JDBC metadata, and
                // cleanup goes ahead only if it holds no tables at all.
                if ("ZD004".equals(e.getSQLState())) {
                    DatabaseMetaData md = connection.getMetaData();
                    ResultSet resultSet = md.getTables(null, user, "%", null);

                    if (resultSet.next()) {
                        resultSet.close();
                        return; // don't delete!
                    }
                    resultSet.close();
                } else {
                    // Any other state reaches the outer catch and becomes MetadataPbException.
                    throw e;
                }
            }

            // Reached only when the probe succeeded, or when the schema turned out to hold no
            // tables.
            Migration.cleanupMetadata(statement, user);
            connection.commit();
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            DbUtils.closeConnection(connection);
        }
    }

    /**
     * Copies all rows of one table into another. Each row's shared columns are bound to the INSERT
     * by position. Without a transform, each row is inserted here; with one, the transform
     * receives the bound statement and this method never executes it.
     */
    protected final void migrateTable(String srcSchema, String srcTableName, String tgtSchema, String tgtTableName,
            CustomTransform customTransform, Connection srcConnection, Connection tgtConnection)
            throws MigrateTableException, CustomerDatabaseException, MigrationException {

        if (Trace.isOn())
            Trace.trace("Migrating table: " + srcSchema + "." + srcTableName);

        DatabaseMetaData srcConnectionMetaData;
        try {
            srcConnectionMetaData = srcConnection.getMetaData();
        } catch (SQLException e) {
            throw new MigrateTableSourceException(e);
        }
        DatabaseMetaData tgtConnectionMetaData;
        try {
            tgtConnectionMetaData = tgtConnection.getMetaData();
        } catch (SQLException e) {
            throw new MigrateTableSourceException(e);
        }

        // Holds the columns present on both sides, minus those a transform fills. This array fixes
        // the column order of both the SELECT and the INSERT.
        String[] commonColumns = getCommonColumns(srcSchema, srcTableName, tgtSchema, tgtTableName, customTransform,
                srcConnectionMetaData, tgtConnectionMetaData);

        // Filled by buildInsertStatement with each target column name mapped to its 1-based INSERT
        // parameter index, and handed to the transform so it can bind the remaining parameters.
        Map<String, Integer> columnMap = new HashMap<String, Integer>(); // map to
        // capture
        // table
        // columns
        String srcDbProduct = ""; // database product name
        String tgtDbProduct = ""; // database product name
        try {
            srcDbProduct = srcConnectionMetaData.getDatabaseProductName();
            tgtDbProduct = tgtConnectionMetaData.getDatabaseProductName();
        } catch (SQLException e1) {
            throw new MigrateTableSourceException(e1);
        }

        // PointBase is detected by a substring of the product name. For PointBase the schema goes
        // into the SQL unescaped; otherwise it is escaped for the named customer database.
        boolean isPointbase = (srcDbProduct.indexOf("PointBase") >= 0);
        // No customer database parameters are passed. The builders read them only for a side that
        // is not PointBase, so such a side needs the eight-argument overload.
        String selectSql = buildSelectStatement(srcSchema, srcTableName, commonColumns, customTransform, isPointbase,
                null);

        // Re-evaluated for the target, because source and target can be different products.
        isPointbase = (tgtDbProduct.indexOf("PointBase") >= 0);
        String insertSql = buildInsertStatement(tgtSchema, tgtTableName, commonColumns, customTransform, columnMap,
                isPointbase, null);

        PreparedStatement insertStatement;
        try {
            insertStatement = tgtConnection.prepareStatement(insertSql);
        } catch (SQLException e) {
            throw new MigrateTableTargetException(e);
        }
        Statement selectStatement;
        ResultSet resultSet;
        try {
            selectStatement = srcConnection.createStatement();
            resultSet = selectStatement.executeQuery(selectSql);
        } catch (SQLException e) {
            throw new MigrateTableSourceException(e);
        }
        while (true) {
            boolean hasNext;
            try {
                hasNext = resultSet.next();
            } catch (SQLException e) {
                throw new MigrateTableSourceException(e);
            }
            if (!hasNext) {
                break;
            }

            // Parameter and result columns share the same numbers, because both statements list
            // commonColumns first and in the same order.
            int columnNumber = 1;
            for (int i = 0; i < commonColumns.length; i++) {

                Object object;
                try {
                    object = resultSet.getObject(columnNumber);
                } catch (SQLException e) {
                    throw new MigrateTableSourceException(e);
                }
                try {
                    // The source column's JDBC type is passed as the target SQL type, so the
                    // driver converts each value according to the source type. A null value is
                    // bound as a typed SQL NULL.
                    insertStatement.setObject(columnNumber, object, resultSet.getMetaData().getColumnType(columnNumber));
                } catch (SQLException e) {
                    throw new MigrateTableTargetException(e);
                }
                columnNumber++;
            }

            // The transform gets the current row and the partly bound INSERT. It must bind the
            // populated and target-extra parameters through columnMap and execute the statement
            // itself.
            if (customTransform != null) {
                customTransform.transform(resultSet, insertStatement, columnMap); // Hook
                // into
                // custom
                // transformation
                // logic
                // for
                // columns
                // which
                // need
                // additional
                // work
            } else {
                try {
                    insertStatement.executeUpdate();
                } catch (SQLException e) {
                    throw new MigrateTableTargetException(e);
                }
            }
        }
        DbUtils.closeResultSet(resultSet);
        DbUtils.closeStatement(selectStatement);
        DbUtils.closeStatement(insertStatement);
    }

    /**
     * Performs the same copy as the seven-argument overload, but passes the given customer
     * database parameters to both statement builders. There they name the database whose quoting
     * rules escape a schema that is not PointBase.
     */
    protected final void migrateTable(String srcSchema, String srcTableName, String tgtSchema, String tgtTableName,
            CustomTransform customTransform, Connection srcConnection, Connection tgtConnection,
            CustomerDatabaseParams customerDatabaseParams) throws MigrateTableException, CustomerDatabaseException,
            MigrationException {

        if (Trace.isOn())
            Trace.trace("Migrating table: " + srcSchema + "." + srcTableName);

        DatabaseMetaData srcConnectionMetaData;
        try {
            srcConnectionMetaData = srcConnection.getMetaData();
        } catch (SQLException e) {
            throw new MigrateTableSourceException(e);
        }
        DatabaseMetaData tgtConnectionMetaData;
        try {
            tgtConnectionMetaData = tgtConnection.getMetaData();
        } catch (SQLException e) {
            throw new MigrateTableSourceException(e);
        }

        // Yields the same shared column set as the overload above, in an order that both
        // statements then follow.
        String[] commonColumns = getCommonColumns(srcSchema, srcTableName, tgtSchema, tgtTableName, customTransform,
                srcConnectionMetaData, tgtConnectionMetaData);

        Map<String, Integer> columnMap = new HashMap<String, Integer>(); // map to
        // capture
        // table
        // columns
        String srcDbProduct = ""; // database product name
        String tgtDbProduct = ""; // database product name
        try {
            srcDbProduct = srcConnectionMetaData.getDatabaseProductName();
            tgtDbProduct = tgtConnectionMetaData.getDatabaseProductName();
        } catch (SQLException e1) {
            throw new MigrateTableSourceException(e1);
        }

        boolean isPointbase = (srcDbProduct.indexOf("PointBase") >= 0);
        // Here the parameters reach the SELECT builder, so a source that is not PointBase gets its
        // schema escaped for that named database.
        String selectSql = buildSelectStatement(srcSchema, srcTableName, commonColumns, customTransform, isPointbase,
                customerDatabaseParams);

        isPointbase = (tgtDbProduct.indexOf("PointBase") >= 0);
        String insertSql = buildInsertStatement(tgtSchema, tgtTableName, commonColumns, customTransform, columnMap,
                isPointbase, customerDatabaseParams);

        PreparedStatement insertStatement;
        try {
            insertStatement = tgtConnection.prepareStatement(insertSql);
        } catch (SQLException e) {
            throw new MigrateTableTargetException(e);
        }
        Statement selectStatement;
        ResultSet resultSet;
        try {
            selectStatement = srcConnection.createStatement();
            resultSet = selectStatement.executeQuery(selectSql);
        } catch (SQLException e) {
            throw new MigrateTableSourceException(e);
        }
        while (true) {
            boolean hasNext;
            try {
                hasNext = resultSet.next();
            } catch (SQLException e) {
                throw new MigrateTableSourceException(e);
            }
            if (!hasNext) {
                break;
            }

            int columnNumber = 1;
            for (int i = 0; i < commonColumns.length; i++) {

                Object object;
                try {
                    object = resultSet.getObject(columnNumber);
                } catch (SQLException e) {
                    throw new MigrateTableSourceException(e);
                }
                try {
                    insertStatement.setObject(columnNumber, object, resultSet.getMetaData().getColumnType(columnNumber));
                } catch (SQLException e) {
                    throw new MigrateTableTargetException(e);
                }
                columnNumber++;
            }

            if (customTransform != null) {
                // As in the other overload, the transform binds the remaining parameters through
                // columnMap and runs the INSERT.
                customTransform.transform(resultSet, insertStatement, columnMap); // Hook
                // into
                // custom
                // transformation
                // logic
                // for
                // columns
                // which
                // need
                // additional
                // work
            } else {
                try {
                    insertStatement.executeUpdate();
                } catch (SQLException e) {
                    throw new MigrateTableTargetException(e);
                }
            }
        }
        DbUtils.closeResultSet(resultSet);
        DbUtils.closeStatement(selectStatement);
        DbUtils.closeStatement(insertStatement);
    }

    /**
     * Computes the columns copied directly. For example, source {A,B,C,X} and target {A,B,C,Y},
     * with populated {C}, target extras {Y} and source extras {X}: no new or lost columns are
     * traced, and the result is {A,B}. Names are compared exactly, including case.
     */
    private static String[] getCommonColumns(String srcSchema, String srcTableName, String tgtSchema,
            String tgtTableName, CustomTransform customTransform, DatabaseMetaData srcConnectionMetaData,
            DatabaseMetaData tgtConnectionMetaData) throws MigrateTableSourceException, MigrateTableTargetException {
        Set<String> srcColumns;
        try {
            srcColumns = Migration.getColumns(srcConnectionMetaData, srcSchema, srcTableName);
        } catch (SQLException e) {
            throw new MigrateTableSourceException(e);
        }
        Set<String> tgtColumns;
        try {
            tgtColumns = Migration.getColumns(tgtConnectionMetaData, tgtSchema, tgtTableName);
        } catch (SQLException e) {
            throw new MigrateTableTargetException(e);
        }

        // Target-only columns that no transform supplies are only traced; the INSERT omits them,
        // leaving their values to the target database.
        Set<String> tgtNewColumns = new HashSet<String>(tgtColumns);
        tgtNewColumns.removeAll(srcColumns);
        if (customTransform != null) {
            tgtNewColumns.removeAll(Arrays.asList(customTransform.getTargetExtraColumns()));
        }
        for (String column : tgtNewColumns) {
            if (Trace.isOn())
                Trace.trace("Table: " + tgtTableName + "; Column: " + column + " is new. Default value is assigned.");
            // If the column in new insert with null value.
            // And assume customer database handle the value assignment.
        }

        // Source-only columns that no transform reads are traced as lost; their data is not
        // copied.
        Set<String> srcDeletedColumns = new HashSet<String>(srcColumns);
        srcDeletedColumns.removeAll(tgtColumns);
        if (customTransform != null) {
            srcDeletedColumns.removeAll(Arrays.asList(customTransform.getSourceExtraColumns()));
        }
        for (String column : srcDeletedColumns) {
            if (Trace.isOn())
                Trace.trace("Table: " + srcTableName + "; Column: " + column
                        + " is no longer available. Column value is lost.");
        }

        // srcColumns is a local set from getColumns, so narrowing it in place affects nothing
        // else. The order of the returned array follows the HashSet.
        srcColumns.retainAll(tgtColumns);
        if (customTransform != null) {
            srcColumns.removeAll(Arrays.asList(customTransform.getTransformPopulatedColumns()));
        }

        return srcColumns.toArray(new String[0]);
    }

    /**
     * Builds INSERT INTO schema.table(common, populated, target extras) VALUES(?,...). For
     * example, common [A,B], populated [C] and extras [D] give (A,B,C,D) VALUES(?,?,?,?), with
     * columnMap A=1, B=2, C=3, D=4.
     */
    private String buildInsertStatement(String schema, String tableName, String[] columns,
            CustomTransform customTransform, Map<String, Integer> columnMap, boolean isPointbase,
            CustomerDatabaseParams customerDatabaseParams) {

        int columnCount = 0;

        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO ");
        if (isPointbase) {
            sql.append(schema);
        } else { // escape the schema name for the customer database
            sql.append(DbUtils.escape(schema, customerDatabaseParams.getName()));
        }
        sql.append('.');
        sql.append(tableName);

        sql.append("(");
        for (int i = 0; i < columns.length; i++) {
            String column = columns[i];
            sql.append(column);
            sql.append(",");

            columnCount++;
            // Each index equals the running column count, so it matches the 1-based position of
            // the placeholder.
            columnMap.put(column, new Integer(columnCount));
        }

        if (customTransform != null) {
            String[] transformPopulatedColumns = customTransform.getTransformPopulatedColumns();
            for (int i = 0; i < transformPopulatedColumns.length; i++) {
                String column = transformPopulatedColumns[i];
                sql.append(column);
                sql.append(",");

                columnCount++;
                columnMap.put(column, new Integer(columnCount));
            }

            String[] extraColumns = customTransform.getTargetExtraColumns();
            for (int i = 0; i < extraColumns.length; i++) {
                String column = extraColumns[i];
                sql.append(column);
                sql.append(",");

                columnCount++;
                columnMap.put(column, new Integer(columnCount));
            }
        }

        // Trimming the last character relies on at least one column having been appended, so that
        // a trailing comma is what gets removed.
        sql.setLength(sql.length() - 1); // remove last comma
        sql.append(") VALUES(");

        // One placeholder is written per listed column, so the parameter count always equals
        // columnCount.
        for (int i = 0; i < columnCount; i++) {
            sql.append("?,");
        }
        sql.setLength(sql.length() - 1); // remove last comma
        sql.append(")");

        return sql.toString();
    }

    /**
     * Builds SELECT common, populated, source extras FROM schema.table. For example, common [A,B],
     * populated [C] and source extras [E] give SELECT A,B,C,E FROM schema.table. Populated columns
     * appear in both statements, but only the INSERT adds target extras and only the SELECT adds
     * source extras.
     */
    private String buildSelectStatement(String schema, String tableName, String[] columns,
            CustomTransform customTransform, boolean isPointbase, CustomerDatabaseParams customerDatabaseParams) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        for (int i = 0; i < columns.length; i++) {
            String column = columns[i];
            sql.append(column);
            sql.append(",");
        }

        if (customTransform != null) {
            String[] transformPopulatedColumns = customTransform.getTransformPopulatedColumns();
            for (int i = 0; i < transformPopulatedColumns.length; i++) {
                String column = transformPopulatedColumns[i];
                sql.append(column);
                sql.append(",");
            }

            String[] sourceExtraColumns = customTransform.getSourceExtraColumns();
            for (int i = 0; i < sourceExtraColumns.length; i++) {
                String column = sourceExtraColumns[i];
                sql.append(column);
                sql.append(",");
            }
        }

        // As in the INSERT builder, this relies on at least one column having been listed.
        sql.setLength(sql.length() - 1); // remove last comma
        sql.append(" FROM ");
        if (isPointbase) {
            sql.append(schema);
        } else { // escape the schema name for the customer database
            sql.append(DbUtils.escape(schema, customerDatabaseParams.getName()));
        }
        sql.append('.');
        sql.append(tableName);
        return sql.toString();
    }

    /**
     * Returns the column names of one table as read from JDBC metadata. Names repeated across
     * catalogs collapse into one entry of the set.
     */
    protected static Set<String> getColumns(DatabaseMetaData metaData, String schema, String tableName)
            throws SQLException {

        Set<String> result = new HashSet<String>();

        // Escapes the pattern wildcards _ and % with the driver's escape string, so that a name
        // such as MY_TAB matches only itself.
        String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern(schema, metaData.getSearchStringEscape());
        String escapedTableName = DbUtils.escapeDbObjectNameForJdbcPattern(tableName, metaData.getSearchStringEscape());

        // A null catalog leaves catalogs out of the search, and the pattern % selects every
        // column.
        ResultSet resultSet = metaData.getColumns(null, escapedSchemaName, escapedTableName, "%");

        while (resultSet.next()) {
            String columnName = resultSet.getString("COLUMN_NAME");
            result.add(columnName);
        }

        resultSet.close();
        return result;
    }

    protected static final Connection newAdminConnection() {
        return MetadataManager.getMetadataManager().newAdminConnection();
    }

    /**
     * Wraps a commit failure in the unchecked MetadataPbException, like the other PointBase
     * helpers.
     */
    protected static final void commitPbConnection(Connection pbConnection) {
        try {
            pbConnection.commit();
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        }
    }

    /**
     * Only for the TSDS product, rewrites the stored customer database user and encrypted password
     * in the properties table of the schema named after the new user. For other products it does
     * nothing.
     */
    protected void changeDSCustDBUserAndPwd(Connection tgtConnection, String newUser, String encryptedNewPassword) {
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSDS) {
            PreparedStatement statement = null;
            try {
                statement = tgtConnection.prepareStatement("update " + newUser
                        + ".properties set value = ? where name = ?");

                // The same prepared statement runs twice, with both parameters rebound before each
                // run: first the user row, then the password row.
                statement.setString(1, newUser);
                statement.setString(2, "customer_database_user");
                statement.executeUpdate();
                statement.setString(1, encryptedNewPassword);
                statement.setString(2, "customer_database_password");
                statement.executeUpdate();

            } catch (SQLException e) {
                // Both updates run on the caller's connection without a commit here, so the caller
                // decides when they take effect.
                throw new MetadataPbException(e);
            } finally {
                DbUtils.closeStatement(statement);
            }
        }
    }

    /**
     * Wraps the SQLException so callers deal only with CustomerDatabaseException; enableAutoCommit
     * below mirrors this.
     */
    protected void disableAutoCommit(Connection customerDatabaseConnection) throws CustomerDatabaseException {
        try {
            customerDatabaseConnection.setAutoCommit(false);
        } catch (SQLException e) {
            throw new CustomerDatabaseException(e);
        }
    }

    protected void enableAutoCommit(Connection customerDatabaseConnection) throws CustomerDatabaseException {
        try {
            customerDatabaseConnection.setAutoCommit(true);
        } catch (SQLException e) {
            throw new CustomerDatabaseException(e);
        }
    }

    /**
     * Returns whether database name should be considered unspecified for the
     * current installed product.
     *
     * @return <code>true</code> if database name should be considered
     * unspecified
     */
    protected static boolean isCustomerDatabaseNameUnspecified() {
        // Any one of these three product checks being true is enough to treat the database name as
        // unspecified; otherwise the result is false.
        if (TransformationServerProduct.isSql92() || TransformationServerProduct.isDataStage()
                || TransformationServerProduct.isEventServer()) {
            return true;
        }

        return false;
    }
}
