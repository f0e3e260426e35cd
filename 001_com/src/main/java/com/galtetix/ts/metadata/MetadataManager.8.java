package com.galtetix.ts.metadata;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.config.InstanceInfo;
import com.galtetix.ts.commandlinetools.config.OracleReaderConfigInfo;
import com.galtetix.ts.dbmetadata.DbMetadataAccess;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.OverriddenEncoding;
import com.galtetix.ts.primitive.mbcs.UnsupportedCharset;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.util.CachedDatabaseMetadata;
import com.galtetix.ts.util.CdcProcessBuilder;
import com.galtetix.ts.util.Charsets;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Entry point used by command line tools to manage product metadata: the test record in the
 * TS_AUTH table, schema validation, DDL checksums, the instance job queue mapping, Oracle client
 * detection and per-database settings that are kept in TsProperties.
 */
public class MetadataManager implements MetadataConstants {

    /**
     * These user interactions are implemented in the Console or in Management Console. They are called during the
     * process of executing a command line tool. A Console must present a question and possibly several options and
     * return an answer.
     */
    public interface UserInteractions {

        /**
         * Call the console to determine if the user wants to override the target tables.
         * @return true if the user agrees to override the tables.
         */
        public abstract boolean overrideTargetTables(CustomerDbMetadataInfo customerDbMetadataInfo);

        /**
         * Call the console to determine if the user wants to create a schema on the customer database.
         * @return true if the user agrees to create the schema.
         */
        public abstract boolean createSchema(String schema);

        /**
         * Call front end to inform of migration.
         * @return true if user confirms it is ok to migrate
         */
        public abstract boolean migrateV5();

        /**
         * Call to user interface to determine what to do when an encoding is not supported.
         * @param encoding The encoding that might default to something else.
         * @param defaultEncoding The default that we would go with.
         * @return The information about the encoding that has been configured.
         */
        public abstract OverriddenEncoding getOverriddenEncoding(UnsupportedCharset encoding,
                                                                 UnsupportedCharset defaultEncoding);

    }

    /**
     * Insert a record into the TS_AUTH table. The existing test record is removed. This avoids trying to avoid
     * overwriting a record and having a false positive.
     * @param connection A connection used to talk to the customer database.
     * @param schema The name of the schema under which the table resides. This may include the catalog if applicable.
     * @param testString The test string to be inserted into the test table.
     */
    public void insertTestRecord(Connection connection,
                                 CustomerDatabaseParams customerDatabaseParams,
                                 String schema,
                                 String testString) throws SQLException {
        String sqlFormat;
        String sqlQuery;
        Object[] arguments;
        Statement statement = connection.createStatement();
        try {
            // Delete the test record from the TS_AUTH table.
            sqlFormat = "DELETE FROM {0}.TS_AUTH WHERE PROP = ''TESTSTRING''";
            // Deleting first means the later SELECT can only see the value written by this call,
            // never a leftover from an earlier run. Only {0} appears in the pattern, so the second
            // argument is not used by this format. A DELETE that matches no row is not an error.
            arguments = new Object[]{DbUtils.escape(schema, customerDatabaseParams.getName()), testString};
            sqlQuery = MessageFormat.format(sqlFormat, arguments);
            statement.executeUpdate(sqlQuery);

            // Insert the test record into the TS_AUTH table.
            sqlFormat = "INSERT INTO {0}.TS_AUTH(PROP, VAL) VALUES(''TESTSTRING'', {1})";
            // The value goes through DbUtils.quoteString so it lands in the SQL as a string
            // literal; the schema goes through DbUtils.escape for the database named in the
            // params.
            arguments = new String[]{DbUtils.escape(schema, customerDatabaseParams.getName()),
                                     DbUtils.quoteString(testString)};
            sqlQuery = MessageFormat.format(sqlFormat, arguments);
            statement.executeUpdate(sqlQuery);
        } finally {
            DbUtils.closeStatement(statement);
        }

    }

    /**
     * Create a SELECT statement used to read the test record.
     * @param param
     * @param schema
     * @return The SELECT statement
     * @throws SQLException
     */
    public String createTestSelect(CustomerDatabaseParams param, String schema) throws SQLException {
        // In a MessageFormat pattern a single quote starts quoted text, so each doubled quote ''
        // prints one literal quote and the query gets PROP = 'TESTSTRING'. A single quote here
        // would instead swallow the text and any {n} up to the next quote.
        String sqlFormat = "SELECT VAL FROM {0}.TS_AUTH WHERE PROP = ''TESTSTRING''";
        Object[] arguments = new Object[]{DbUtils.escape(schema, param.getName())};
        String sqlQuery = MessageFormat.format(sqlFormat, arguments);
        return sqlQuery;
    }

    /**
     * Select contents of the TS_AUTH table.
     * @param connection A connection used to talk to the customer database.
     * @param schema The name of the schema under which the table resides. This may include the catalog if applicable.
     * @return The content read from a test table.
     */
    public String selectTestRecord(Connection connection, CustomerDatabaseParams param, String schema) throws SQLException {
        Statement statement = connection.createStatement();
        ResultSet resultSet = null;
        try {
            String sqlQuery = createTestSelect(param, schema);
            resultSet = statement.executeQuery(sqlQuery);
            // Only the first row is read. A null return means either that no test record exists or
            // that the query failed.
            if (!resultSet.next()) {
                return null;
            }
            return resultSet.getString(1);
        } catch (SQLException e) {
            // A failing SELECT, for example when the table is missing, is traced and reported as
            // null rather than thrown. Only the failure of createStatement reaches the caller.
            Trace.traceAlways(e);
            return null;
        } finally {
            // Both are closed on every path, including the early null return.
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(statement);
        }
    }

    /**
     * Delete the test table from the customer database.
     * @param connection A connection used to talk to the customer database.
     * @param schema The name of the schema under which the table resides.
     * @throws SQLException
     */
    public void dropTestTable(Connection connection, String schema) throws SQLException {
        Statement statement = connection.createStatement();
        try {
            dropTable(statement, schema, "TS_AUTH");
        } finally {
            DbUtils.closeStatement(statement);
        }
    }

    /**
     * Validate that the schema is available on the database.
     * @param customerDatabaseParams The database participating in the replication.
     * @param commitConfirmation Used to ask the user whether a missing schema should be created. May be null.
     * @throws AgentException if the schema is missing, not expected, or could not be validated.
     */
    protected void validateMetadataSchema(CustomerDatabaseParams customerDatabaseParams,
                                          UserInteractions commitConfirmation) throws AgentException {
        assert customerDatabaseParams != null;
        String suppliedSchema = customerDatabaseParams.getSchema();

        // Product 16 may work with databases that support neither schemas nor catalogs.
        if (TransformationServerProduct.getProduct() == 16) {

            // A schema made only of blanks counts as not provided.
            boolean isSchemaProvided = (suppliedSchema != null && !suppliedSchema.trim().equals(""));

            // We must have details to talk to the database that can tell us if the catalog or schema is supported.
            CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();

            // For product 16 the schema is required exactly when the database supports schemas or
            // catalogs, and forbidden otherwise.
            if (cachedDatabaseMetadata.supportsSchema() || cachedDatabaseMetadata.supportsCatalog()) {
                // Raise an error in case the schema was not supplied.
                if (!isSchemaProvided) {
                    // The schema must be provided.
                    throw new AgentException(new LocalizableString(ResourceKey.MetadataManager_schemaNotProvided,
                                                                    new String[]{TransformationServerProduct.getProductName()}));
                }
            } else {
                // Raise an error in case the schema was supplied.
                if (isSchemaProvided) {
                    // We do no expect the schema to be provided.
                    throw new AgentException(
                            new LocalizableString(ResourceKey.MetadataManager_schemaProvided));
                }

                // the schema is not provided and we do not need one for this product/database configuration, return
                return;
            }
        }

        Connection dbConnection = null;
        try {
            dbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams,
                "SCHEMA_VALIDATOR");

            // Lookups are made against the live schema list, not against the metadata model.
            ArrayList<String> schemas = DbMetadataAccess.getInstance().getSchemas(null, dbConnection);

            for (String schema : schemas) {
                // Product 15 takes the first schema found.
                if (TransformationServerProduct.getProduct() == 15) {
                    customerDatabaseParams.setSchemaName(schema);
                    return;
                }
                
                // This is an exact, case-sensitive match against the names returned by the
                // database.
                if (suppliedSchema.equals(schema)) {
                    return;
                }
            }

            // Only product 1 with a non-null callback is asked to create the schema. Callers such
            // as updateInstanceMappings pass null so that a missing schema fails without a prompt.
            if (TransformationServerProduct.getProduct() == 1
                    && commitConfirmation != null) {
                // The schema was not found; offer to create it.
                if (commitConfirmation.createSchema(suppliedSchema)) {
                    // A true answer is taken as success without reading the schema list again.
                    return;
                } else {
                    // The user declined to create the schema.
                    throw new AgentException(new LocalizableString(ResourceKey.MetadataManager_schemaNotExist,
                            suppliedSchema));
                }
            }

            // the schema was not found.
            throw new AgentException(new LocalizableString(ResourceKey.MetadataManager_schemaNotExist,
                    suppliedSchema));
        } catch (EnvironmentUserException e) {
            // Both exception types are wrapped so that callers only need to handle AgentException.
            throw new AgentException(e);
        } catch (SQLException e) {
            throw new AgentException(e);
        } finally {
            // The connection is closed on every path, including the early returns inside the loop.
            DbUtils.closeConnection(dbConnection);
        }

    }

    /**
     * Decides whether the given table is including a critical DB table change. This method compares the
     * recorded checksum in metadata model with the given current table's from DB.
     * @param metadataModel current metadata model
     * @param dbConnection connection to source DB
     * @param dbId ID of database, which the tables belong to
     * @param dbTableName full name of table in DB
     * @return true if given table is including a critical DB table change, false otherwise.
     */
    public boolean isCriticalTableChange(MetadataModel metadataModel, Connection dbConnection, int dbId,
        DbTableName dbTableName) {
        // With DDL awareness off, or with heterogeneous DDL sources supported, no change is ever
        // reported as critical and no checksum is computed.
        if (!TsProperties.isDdlAwarenessOn() || TsProperties.isHeterogeneousDdlSourceSupported()) {
            return false;
        }

        // A table that is absent from the metadata, both directly and as a history table, gets a
        // recorded checksum of 0. It is then reported as changed unless the computed checksum is
        // also 0.
        long recordedChecksum = getRecordedTableChecksum(metadataModel, dbId, dbTableName);
        long currentChecksum = DatabaseSpecificObjectFactory.newTableChecksumCalculator()
            .calculateCompatibleTableChecksum(metadataModel, dbConnection, dbTableName);
        return currentChecksum != recordedChecksum;
    }

    /**
     * Gets recorded Checksum of the history table for the given table.
     * @param metadataModel current metadata model
     * @param dbId ID of database, which the tables belong to
     * @param dbTableName full name of table in DB
     * @return recorded Checksum of the history table for the given table, or 0, original table or history table
     * is not included in metadata.
     */
    private long getRecordedHistoryTableChecksum(MetadataModel metadataModel, int dbId, DbTableName dbTableName) {
        // Without temporal table support a history table is never matched, so the result is 0.
        if (!TransformationServerProduct.supportsTemporalTable()) {
            return 0;
        }

        ArrayList<TsTables> tables = metadataModel.getTsTablesModel().queryByTableType(
            dbId, "P");

        long crc = 0;
        // The given table is looked up as the history table of a recorded "P" table. The checksum
        // of the first such parent is returned and later matches are ignored.
        for (TsTables table : tables) {
            if (table.getTemporaltableschema().equals(dbTableName.getSchemaName())
                && table.getTemporaltablename().equals(dbTableName.getTableName())) {
                // The checksum is stored as a string and must parse as a long; otherwise
                // NumberFormatException propagates.
                crc = Long.parseLong(table.getChecksum());
                break;
            }
        }
        return crc;
    }

    /**
     * Gets recorded Checksum of the given table from metadata model.
     * @param metadataModel current metadata model
     * @param dbId ID of database, which the tables belong to
     * @param dbTableName full name of table in DB
     * @return recorded Checksum of the given table or history table from metadata model.
     */
    private long getRecordedTableChecksum(MetadataModel metadataModel, int dbId, DbTableName dbTableName) {
        long crc;
        TsTables table = metadataModel.getTsTablesModel().queryByDbTableName(
            dbId, dbTableName.getSchemaName(), dbTableName.getTableName(), "P");
        // A direct match on schema and table name takes precedence over the history table lookup.
        if (table != null) {
            crc = Long.parseLong(table.getChecksum());
        } else {
            crc = getRecordedHistoryTableChecksum(metadataModel, dbId, dbTableName);
        }

        return crc;
    }

    /**
     * Get current table Checksum of full describe table
     * @param dbConnection connection to source DB
     * @param dbTableName full name of table in DB
     * @return current table Checksum from DB.
     */
    public long getCurrentTableChecksum(Connection dbConnection, DbTableName dbTableName) {
        return DatabaseSpecificObjectFactory.newTableChecksumCalculator().calculateFullTableChecksum(dbConnection,
            dbTableName);
    }

    /**
     * Get current table Checksum of described table imported the provided info.
     * @param columnNum total column number
     * @param dbColumnNames array of column name
     * @param dbDataType array of data type
     * @param dbPrecision array of precision
     * @param dbScale array of scale
     * @return current table Checksum from DB.
     */
    public long getDescribedTableChecksum(int columnNum, String[] dbColumnNames, String[] dbDataType,
        int[] dbPrecision, int[] dbScale) {
        return DatabaseSpecificObjectFactory.newTableChecksumCalculator().calculateDescribedTableChecksum(
            columnNum, dbColumnNames, dbDataType, dbPrecision, dbScale);
    }

    /**
     * Update the instance mappings stored in the JOBQLIST table of the product library. It is used to configure the
     * JOBQ of the instance.
     * 
     * @param customerDatabaseParams may be null in which case only the Job Queue Name and Job Queue library are
     *            changed.
     * @param as400JobQueueName The new Job Queue Name. Null if unchanged.
     * @param as400JobQueueLibrary the new JOB Queue Library. Null if unchanged.
     */
    public void updateInstanceMappings(CustomerDatabaseParams customerDatabaseParams,
                                       String as400JobQueueName,
                                       String as400JobQueueLibrary) {
        // This method is meant only for the IBM i platform: it uses the native product library and
        // the as400 JDBC driver.
        assert TSUtils.isOS400();

        String jobQueueName = as400JobQueueName;
        String jobQueueLibrary = as400JobQueueLibrary;
        String productLibrary = TSUtils.getNativeLibraryName();
        Connection dbConnection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            if (customerDatabaseParams != null) {
                CustomerDatabaseParams[] customerDatabaseParamsArray = new CustomerDatabaseParams[]{customerDatabaseParams};
                // The open call receives the array, so the params used below are read back from
                // element 0 after the call rather than taken from the argument.
                dbConnection = openCustomerDbConnection(customerDatabaseParamsArray, "Update Mapping");

                CustomerDatabaseParams newCustomerDatabaseParams = customerDatabaseParamsArray[0];

                // Make sure that the schema is valid.
                validateMetadataSchema(newCustomerDatabaseParams, null);
            } else {
                // Without customer params the local system is reached through the as400 driver
                // with ISO dates.
                dbConnection = DriverManager.getConnection("jdbc:as400://localhost;date format=iso");

            }
            Trace.traceAlways(as400JobQueueName + as400JobQueueLibrary + productLibrary);
            // Auto-commit makes each statement commit on its own: the DELETE below is already
            // committed when the INSERT runs.
            dbConnection.setAutoCommit(true);
            statement = dbConnection.createStatement();

            // See if there is a record in the instance mapping table.
            String sqlFormat = "SELECT * FROM {0}.JOBQLIST WHERE INSTANCE= {1}";
            String sqlInstance = TSUtils.getInstance();
            Object[] selectArguments = new Object[]{productLibrary, DbUtils.quoteString(sqlInstance)};
            String sqlQuery = MessageFormat.format(sqlFormat, selectArguments);
            resultSet = statement.executeQuery(sqlQuery);
            // Column indexes are looked up before next(), so a JOBQLIST table without JOBQ or
            // JOBQLIB fails even when there are no rows.
            int jobQueueNameColumnIndex = resultSet.findColumn("JOBQ");
            int jobQueueLibraryColumnIndex = resultSet.findColumn("JOBQLIB");
            // The update is done as a delete followed by an insert. A null argument keeps the
            // value stored in the existing row; for example, passing only a new library keeps the
            // old queue name.
            if (resultSet.next()) {
                String previousJobQueueName = resultSet.getString(jobQueueNameColumnIndex);
                String previousJobQueueLibrary = resultSet.getString(jobQueueLibraryColumnIndex);

                // There is already a record. Fill in any null fields from the previous value.
                if (jobQueueName == null) {
                    jobQueueName = previousJobQueueName;
                }
                if (jobQueueLibrary == null) {
                    jobQueueLibrary = previousJobQueueLibrary;
                }
                statement = dbConnection.createStatement();

                // Delete the existing record in the instance mapping table.
                sqlFormat = "DELETE FROM {0}.JOBQLIST WHERE INSTANCE= {1}";
                Object[] deleteArguments = new Object[]{productLibrary, DbUtils.quoteString(sqlInstance)};
                sqlQuery = MessageFormat.format(sqlFormat, deleteArguments);
                statement.executeUpdate(sqlQuery);
            } else {
                // Without an existing row there is nothing to fill from, so at least one of the
                // two values is expected to be supplied.
                assert ((as400JobQueueName != null) | (as400JobQueueLibrary != null));
            }

            // Insert the new entry into the instance mapping table.
            sqlFormat = "INSERT INTO {0}.JOBQLIST(INSTANCE, JOBQ, JOBQLIB) VALUES({1}, {2}, {3})";
            Object[] arguments = new Object[]{productLibrary,
                                              DbUtils.quoteString(sqlInstance),
                                              DbUtils.quoteString(jobQueueName),
                                              DbUtils.quoteString(jobQueueLibrary)};
            sqlQuery = MessageFormat.format(sqlFormat, arguments);
            statement.executeUpdate(sqlQuery);
        } catch (RuntimeException e) {
            // Runtime exceptions are rethrown so that only checked failures, such as SQL or
            // validation errors, are swallowed by the best-effort handler below.
            throw e;
        } catch (Exception e) {
            // This works on a best effort basis.
            Trace.traceAlways(e);
        } finally {
            // They are closed in reverse order of creation: result set, statement, then
            // connection.
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(statement);
            DbUtils.closeConnection(dbConnection);
        }
    }

    /**
     * Set the REFRESH_IN_UNICODE parameter.
     * @param oracleHome The value of the ORACLE_HOME environment variable.
     */
    public void setRefreshInUnicodeParameter(String oracleHome) {
        // The property is always written as "true" or "false" unless detection or writing fails.
        // In that case it keeps its previous value and the error is only traced.
        try {
            // Oracle clients supporting MBCS.
            if (isClientVersionSupportsMBCS(oracleHome)) {
                TsProperties.setValue(TsProperties.REFRESH_IN_UNICODE, null, null, "true");
            } else {
                // Older version.
                TsProperties.setValue(TsProperties.REFRESH_IN_UNICODE, null, null, "false");
            }
        } catch (TsPropertyException e) {
            Trace.traceAlways(e);
        } catch (IOException e) {
            Trace.traceAlways(e);
        }

    }

    /**
     * Decide if an Oracle version is newer than a desired version.
     * @param versionToBeCompared The Oracle version that we want to compare to
     *            oracleVersion.
     * @param oracleVersion The Orcle version used as a threshold value.
     * @return true if versionToBeCompared is at least as new as oracleVersion.
     */
    public boolean isOracleVersionNewer(String[] versionToBeCompared, int[] oracleVersion) {
        //Check major version number
        if (Integer.parseInt(versionToBeCompared[0]) > oracleVersion[0]) {
            return true;
        } else if (Integer.parseInt(versionToBeCompared[0]) < oracleVersion[0]) {
            return false;
        }

        //Check minor version number
        if (Integer.parseInt(versionToBeCompared[1]) > oracleVersion[1]) {
            return true;
        } else if (Integer.parseInt(versionToBeCompared[1]) < oracleVersion[1]) {
            return false;
        }

        //Check minor+1 version number
        if (Integer.parseInt(versionToBeCompared[2]) > oracleVersion[2]) {
            return true;
        } else if (Integer.parseInt(versionToBeCompared[2]) < oracleVersion[2]) {
            return false;
        }

        //Check point version number
        if (Integer.parseInt(versionToBeCompared[3]) >= oracleVersion[3]) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Decides if the Oracle client being used is of a version that supports MBCS.
     * @param oracleHome the value of the environment variable ORACLE_HOME
     * @return true if the Oracle client supports MBCS.
     */
    public boolean isClientVersionSupportsMBCS(String oracleHome) throws IOException {
        String[] majorMinorVersions = getOracleClientVersionStrings(oracleHome);
        // null, meaning no ORACLE_HOME or no version found, and a version with a single part both
        // report no MBCS support.
        if ((majorMinorVersions != null) && (majorMinorVersions.length >= 2)) {
            int majorVersion = Integer.parseInt(majorMinorVersions[0]);
            int minorVersion = Integer.parseInt(majorMinorVersions[1]);

            if (majorVersion == 9) { //Check for Major version of the string
                return isOracleVersionNewer(majorMinorVersions, new int[]{9, 2, 0, 7});
            } else if (majorVersion == 10 && minorVersion == 1) {
                return isOracleVersionNewer(majorMinorVersions, new int[]{10, 1, 0, 5});
            } else if (majorVersion == 10 && minorVersion == 2) {
                return isOracleVersionNewer(majorMinorVersions, new int[]{10, 2, 0, 1});
            } else if (majorVersion > 10) {
                // A major version above 10 always passes this threshold, since its first part is
                // already greater than or equal to 11.
                return isOracleVersionNewer(majorMinorVersions, new int[]{11, 0, 0, 0});
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Gets version string of the Oracle client.
     * @return Oracle client version string.
     */
    public String[] getOracleClientVersionStrings(String oracleHome) throws IOException {
        BufferedReader inStream = null;
        try {
            // A null oracleHome skips detection and yields null.
            if (oracleHome != null) {
                // Run sqlplus to detect the version.
                String sqlPlus = oracleHome + File.separator + "bin" + File.separator + "sqlplus";
                CdcProcessBuilder processBuilder = new CdcProcessBuilder(new String[]{sqlPlus, "-version"});
                // Auto-consume is turned off because this method reads stdout itself to find the
                // version.
                processBuilder.setAutoConsumeProcessOutputStream(false);
                Process theProcess = processBuilder.start();
                inStream = new BufferedReader(new InputStreamReader(theProcess.getInputStream(),
                    Charsets.JVM_DEFAULT_ENCODING));
                String versionLine = null;
                // Parse through output until at the version number, which look like this 8.1.7.
                while ((versionLine = inStream.readLine()) != null) {
                    // The first token on any line that consists only of digits and dots is taken.
                    // For example, "SQL*Plus: Release 10.2.0.1.0 - Production" yields
                    // {"10","2","0","1","0"}. Text such as "SQL*Plus:" is skipped because it
                    // contains other characters.
                    versionLine = versionLine.trim();
                    if (versionLine.length() == 0) {
                        continue;
                    }
                    String[] version = versionLine.split("[\\s]+");
                    for (int i = 0; i < version.length; i++) {
                        if (Pattern.matches("[\\d\\.]+", version[i])) {
                            return version[i].split("[\\.]");
                        }
                    }
                }
            }
        } finally {
            // The stream is closed on every path, including the early return from inside the loop.
            if (inStream != null) {
                inStream.close();
            }
        }
        // Reached when no output line contained a version token.
        return null;
    }

    /**
     * @return the a List of the Remote Reader objects.
     */
    public List<OracleReaderConfigInfo> getRemoteOracleRemoteReaders() {
        // This method owns a private model and closes it even on failure. The reader list is
        // obtained before the model is closed.
        MetadataModel metadataModel = new MetadataModel();
        try {
            RemoteReaderMetadataManager readerMetadataManager = new RemoteReaderMetadataManager();
            List<OracleReaderConfigInfo> oracleRemoteReaders = readerMetadataManager.getConfiguredReaders(metadataModel);
            return oracleRemoteReaders;
        } finally {
            metadataModel.close();

        }
    }

    /**
     * Read the configuration for all Remote Readers.
     */
    public List<InstanceInfo> getRemoteReadersConfig(MetadataModel metadataModel) {
        // The caller's model is used and is left open. If no readers are configured, the result is
        // an empty list.
        List<InstanceInfo> remoteReadersConfig = new ArrayList<InstanceInfo>();
        RemoteReaderMetadataManager readerMetadataManager = new RemoteReaderMetadataManager();
        List<OracleReaderConfigInfo> oracleRemoteReaders = readerMetadataManager.getConfiguredReaders(metadataModel);
        for (OracleReaderConfigInfo configuredReader : oracleRemoteReaders) {
            InstanceInfo instanceInfo = new InstanceInfo();

            // Only these fields are copied to InstanceInfo; any other reader setting is not
            // carried over.
            instanceInfo.setName(configuredReader.getName());
            instanceInfo.setReaderHost(configuredReader.getHost());
            instanceInfo.setTcpPort(configuredReader.getPort());
            instanceInfo.setDbInstallDir(configuredReader.getOracleHome());
            instanceInfo.setOraTnsName(configuredReader.getTns());
            instanceInfo.setAsmHome(configuredReader.getAsmOracleHome());
            instanceInfo.setAsmUser(configuredReader.getAsmUser());
            remoteReadersConfig.add(instanceInfo);
        }

        return remoteReadersConfig;
    }

    /**
     * Sets the number of bytes used by the national character datatypes.
     * @param databaseName The name of the database connection.
     * @param charSize The number of bytes used to encoded Unicode characters.
     */
    public void setDatabaseNCharSize(String databaseName, int charSize) throws TsPropertyException {
        // databaseName is ignored. The value is stored once in TsProperties and is shared by every
        // database. The same holds for the encoding getters and setters below.
        TsProperties.setDatabaseNCharSize(charSize);
    }

    /**
     * Gets the number of bytes used by the national character datatypes.
     * @param databaseName The name of the database connection.
     * @return charSize The number of bytes used to encoded Unicode characters.
     */
    public int getDatabaseNCharSize(String databaseName) {
        return TsProperties.getDatabaseNCharSize();
    }

    /**
     * Set the default encoding detected on a database.
     * @param databaseName The name of the database connection.
     * @param encodingId The identification of the encoding.
     */
    public void setDetectedNativeDatabaseDefaultEncodingId(String databaseName,
                                                           int encodingId) throws TsPropertyException {
        TsProperties.setDetectedNativeDatabaseDefaultEncodingId(encodingId);
    }

    /**
     * Gets the encoding identifier used by a Multi byte character set (MBCS) database. This does not include setting for
     * NCHAR columns, tables, or fields.
     * @param databaseName The name of the database connection.
     * @return the encoding identifier of the default encoding configured for the native encoding of a database.
     */
    public int getDetectedNativeDatabaseDefaultEncodingId(String databaseName) {
        return TsProperties.getDetectedNativeDatabaseDefaultEncodingId();
    }

    /**
     * Set the default encoding detected on a database for national data.
     * @param databaseName The name of the database connection.
     * @param encodingId The identification of the encoding.
     */
    public void setNationalDetectedNativeDatabaseDefaultEncodingId(String databaseName,
                                                                   int encodingId) throws TsPropertyException {
        TsProperties.setNationalDetectedNativeDatabaseDefaultEncodingId(encodingId);
    }

    /**
     * Gets the encoding identifier used by a Multi byte character set (MBCS) database to store data for national
     * columns,
     * table, or database fields
     * @param databaseName The name of the database connection.
     * @return the encoding identifier of the default encoding configured for the national encoding of a database.
     */
    public int getNationalNativeDatabaseDefaultEncodingId(String databaseName) {
        return TsProperties.getNationalNativeDatabaseDefaultEncodingId();
    }

    /**
     * Set the default encoding detected on a database.
     * @param databaseName The name of the database connection.
     * @param encodingName The name of the encoding.
     * @throws A {@link TsPropertyException} if the property could not be written.
     */
    public void setDetectedNativeDatabaseDefaultEncodingName(String databaseName,
                                                             String encodingName) throws TsPropertyException {
        TsProperties.setDetectedNativeDatabaseDefaultEncodingName(encodingName);

    }

    /**
     * Gets the name of the encoding used by a Multi byte character set (MBCS) database. This does not take into account
     * any granularity like a table, column, or field.
     * @param databaseName The name of the database connection.
     * @return the name of the default encoding configured for the native encoding of a database.
     */
    public String getDetectedNativeDatabaseDefaultEncodingName(String databaseName) {
        return TsProperties.getDetectedNativeDatabaseDefaultEncodingName();
    }

    /**
     * Set the default encoding detected on a database for national data.
     * @param databaseName The name of the database connection.
     * @param encodingName The name of the encoding.
     * @throws A {@link TsPropertyException} if the property could not be written.
     */
    public void setNationalDetectedNativeDatabaseDefaultEncodingName(String databaseName,
                                                                     String encodingName) throws TsPropertyException {
        TsProperties.setNationalDetectedNativeDatabaseDefaultEncodingName(encodingName);
    }

    /**
     * Gets the name of the encoding used by a Multi byte character set (MBCS) database for
     * encoding national data. This does not take into account any granularity like a table, column, or field.
     * @param databaseName The name of the database connection.
     * @return the name of the default encoding configured for the national encoding of a database.
     */
    public String getNationalNativeDatabaseDefaultEncodingName(String databaseName) {
        return TsProperties.getNationalNativeDatabaseDefaultEncodingName();
    }

    /**
     * Gets a name representing the default encoding used by a database.
     * @param databaseName the name of the database.
     * @return the name of the encoding.
     */
    public String getDatabaseDefaultEncoding(String databaseName) {
        return TsProperties.getDatabaseDefaultEncoding();
    }

    /**
     * Gets a name representing the default encoding used by a database to store national data.
     * @param databaseName the name of the database.
     * @return the name of the encoding.
     */
    public String getDatabaseDefaultNationalEncoding(String databaseName) {
        return TsProperties.getDatabaseDefaultNationalEncoding();
    }

    /**
     * This method saves the encoding for a database.
     * @param databaseName the name of the database.
     * @param encoding the encoding detected.
     */
    public void setDetectedDatabaseDefaultEncoding(String databaseName, String encoding) throws TsPropertyException {
        TsProperties.setDetectedDatabaseDefaultEncoding(encoding);
    }

    /**
     * This method saves the encoding used to store national data for a database.
     * @param databaseName the name of the database.
     * @param encoding the encoding detected.
     */
    public void setDetectedDatabaseDefaultNationalEncoding(String databaseName,
                                                           String encoding) throws TsPropertyException {
        TsProperties.setDetectedDatabaseDefaultNationalEncoding(encoding);
    }

    /**
     * Add database name to the list of the pending/added customer database. Does nothing here.
     * @param dbParams the supplied db parameter by customer
     */
    public void addNewDbToPendingDbs(CustomerDatabaseParams dbParams) {
    }

    /**
     * Gets the set of the pending/added customer database
     * @return always null here
     */
    public Set<String> getPendingDbsSet() {
        // Callers receive null rather than an empty set and must check for it before iterating.
        return null;
    }

    /**
     * This method sets the value of a parameter and writes it to its configuration file.
     * @param tsPropertyDef The meta-data for this property.
     * @param databaseName the subscription the value applies to.
     * @param tableName the name of the table. If empty, a global value.
     * @param value The value of the parameter.
     * @param dataModel not used here.
     * @throws {@link TsPropertyException} is raised when the parameter does not exist or is readonly
     */
    public void setPropertyValue(TsPropertyDef tsPropertyDef,
                                 String databaseName,
                                 DbTableName tableName,
                                 String value,
                                 MetadataModel dataModel) throws TsPropertyException {

        // tableName and databaseName select the scope of the value inside TsProperties. dataModel
        // is not passed on.
        TsProperties.setValue(tsPropertyDef, databaseName, tableName, value);

    }

    /**
     * This method resets the value of the parameter and writes it to its configuration file.
     * @param tsPropertyDef The meta-data for this property.
     * @param tableName The full qualified table name (schema name + table name).
     * @param dataModel not used here.
     * @throws {@link TsPropertyException} is raised when the parameter does not exist or is readonly
     */
    public void resetToDefault(TsPropertyDef tsPropertyDef,
                               String databaseName,
                               DbTableName tableName,
                               MetadataModel dataModel) throws TsPropertyException {
        // databaseName is passed on, together with tableName, to select which stored value is
        // reset.
        TsProperties.resetToDefault(tsPropertyDef, databaseName, tableName);
    }
}
