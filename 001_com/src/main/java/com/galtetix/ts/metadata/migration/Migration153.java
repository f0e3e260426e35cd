/*
 * Upgrades the metadata store to the V153 layout by chaining onto a Migration152 step. That step
 * yields a connection to the older metadata; this class then creates or opens the V153 schema,
 * copies a fixed list of tables into it, and applies product-specific changes to PROPERTIES and to
 * each customer database. Customer database parameters come from the constructor, or, when none
 * are given, from the V153 PROPERTIES or DATABASE_CONNECTION_INFO rows, falling back to the
 * previous step. An existing V153 schema is returned untouched unless migrating from V5, in which
 * case overlapping rows are cleared and copied again. The cleanup methods delete this step's
 * metadata and pass the request down the chain.
 */
package com.galtetix.ts.metadata.migration;

import com.galtetix.common.util.Encryptor;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.CustomerDatabaseParamsSet;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The inherited state this class relies on comes from Migration or its ancestors: the
 * customerDatabaseParamsSet and isMigratingFromV5 fields, and helpers such as migrateTable,
 * commitPbConnection, getCustomerDatabaseConnection, isCustomerDatabaseNameUnspecified and the
 * String overloads of deleteMetadata and deleteTempMetadata.
 */
public final class Migration153 extends Migration {
    /**
     * Serves as the login for the V153 metadata and as the target schema name passed to every
     * migrateTable call. It is package-visible so other code in this package can open the same
     * schema.
     */
    static final String USER = "V153";
    /**
     * Paired with USER in each newConnection and initMetadata call of this class; the two must
     * match whatever initMetadata set up.
     */
    static final String USER_PASSWORD = "DM330";
    
    /**
     * Passed as the last argument of initMetadata when the V153 schema is first created.
     */
    private static final String MD_MANAGER_ROLE = "MDMANAGER";

    /**
     * Holds the V152 step that this step reads from. It supplies the source connection, fallback
     * parameters, the customer connection-info copy, and the deletion of older metadata.
     */
    private final Migration152 nextMigration;

    /**
     * Creates the V153 migration step. If no customer database parameters are given they are read from the
     * existing metadata.
     *
     * @see Migration#Migration(CustomerDatabaseParamsSet, boolean)
     */
    public Migration153(final CustomerDatabaseParamsSet customerDatabaseParamsSet,
        final boolean isMigratingFromV5) {
        // The superclass stores the given parameter set, which may be null, and the V5 flag that
        // migrate() branches on.
        super(customerDatabaseParamsSet, isMigratingFromV5);
        // The previous step must exist before retrieveCustomerDatabaseParams runs, because that
        // method falls back to it. It receives the same possibly-null set, so it has to find its
        // own parameters as well.
        nextMigration = new Migration152(customerDatabaseParamsSet, isMigratingFromV5);
        // A caller-supplied set is used as is, and no metadata is read while constructing.
        if (customerDatabaseParamsSet == null) {
            retrieveCustomerDatabaseParams();
        }
    }

    /**
     * Lookup customer database parameters in V153 metadata. If no V153 metadata exists then retrieve customer database
     * parameters from V152 metadata.
     */
    private void retrieveCustomerDatabaseParams() {
        // Runs only from the constructor when no set was given, so any value found here replaces
        // the null.
        assert customerDatabaseParamsSet == null;

        // delete stale temporary metadata from a partially completed migration
        deleteTempMetadata();

        // Treats a null connection as "no V153 schema yet". In that case the parameters come from
        // the V152 step.
        final Connection pbConnection = newConnection(USER, USER_PASSWORD);
        // Example: on a first upgrade the V153 login fails, so the set is whatever Migration152
        // found in its own metadata.
        if (pbConnection == null) {
            customerDatabaseParamsSet = nextMigration.getCustomerDatabaseParamsSet();
            return;
        }
        // Passing true makes readCustomerDatabaseParamsSet close the connection in its finally
        // block, so this method keeps no reference to it.
        final boolean closeConnection = true;
        customerDatabaseParamsSet = readCustomerDatabaseParamsSet(pbConnection, closeConnection);
    }

    /**
     * Returns null when no usable parameters are found: either the multi-database list is empty,
     * or the single-database reader returned null. The connection is closed in the finally block
     * only when closeConnection is true, whether the read succeeds or a MetadataPbException
     * escapes. Callers that pass false keep ownership of the connection.
     */
    static CustomerDatabaseParamsSet readCustomerDatabaseParamsSet(Connection pbConnection, boolean closeConnection) {
        try {
            // The mode decides which table is read. Multi-database mode reads
            // DATABASE_CONNECTION_INFO; single-database mode reads PROPERTIES.
            if (isMultiDatabaseSupportEnabled()) {
                final List<CustomerDatabaseParams> customerDatabaseParamsList =
                    readMultiDbCustomerDatabaseParams(pbConnection);
                // An empty list means DATABASE_CONNECTION_INFO has no rows at all. Execution then
                // falls through to the null return instead of building an empty set.
                if (!customerDatabaseParamsList.isEmpty()) {
                    return new CustomerDatabaseParamsSet(customerDatabaseParamsList);
                }
            } else {
                // This returns null when no customer_database_name row exists and no default name
                // applied.
                final CustomerDatabaseParams customerDatabaseParams = readSingleDbCustomerDatabaseParams(pbConnection);
                if (customerDatabaseParams != null) {
                    return new CustomerDatabaseParamsSet(customerDatabaseParams);
                }
            }
        } finally {
            // This runs after a return statement too, so the connection is closed before the
            // caller receives the set.
            if (closeConnection) {
                DbUtils.closeConnection(pbConnection);
            }
        }

        // Reached only when nothing was found. The constructor then leaves
        // customerDatabaseParamsSet null.
        return null;
    }

    /**
     * Reads a system property on each call, with "false" as the default. The comparison ignores
     * case, so "TRUE" or "True" enable multi-database mode, while "yes" or "1" leave it off.
     */
    private static boolean isMultiDatabaseSupportEnabled() {
        return "true".equalsIgnoreCase(System.getProperty("com.galtetix.internal9", "false"));
    }

    /**
     * Reads every row of PROPERTIES and lets the shared row parser keep the rows whose names it
     * recognises. A SQLException is rethrown as MetadataPbException after the result set and
     * statement are closed.
     */
    private static CustomerDatabaseParams readSingleDbCustomerDatabaseParams(final Connection connection)
        throws MetadataPbException {
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            statement = connection.createStatement();
            // No WHERE clause is used, so rows of every subscription, schema and table are read.
            // When a property name repeats, the last row returned wins.
            resultSet = statement.executeQuery("SELECT NAME, VALUE FROM PROPERTIES");
            return readCustomerDbParamsFromResultSet(resultSet);
        } catch (final SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(statement);
        }
    }

    /**
     * Picks the default database name before parsing. When isCustomerDatabaseNameUnspecified() is
     * true, "UNKNOWN" is used unless a customer_database_name row overrides it. Otherwise there is
     * no default, so a missing name row yields null.
     */
    private static CustomerDatabaseParams readCustomerDbParamsFromResultSet(final ResultSet resultSet) {
        if (isCustomerDatabaseNameUnspecified()) {
            return readCustomerDbParamsFromResultSet(resultSet, "UNKNOWN");
        }

        // customer database name defined, retrieve from resultset and use as is
        return readCustomerDbParamsFromResultSet(resultSet, null);
    }

    /**
     * Folds name/value rows into one CustomerDatabaseParams object. Each recognised property name
     * sets one local variable, and unknown names are ignored. A repeated name keeps its last
     * value. Numeric properties go through Integer.parseInt, so a non-numeric value throws
     * NumberFormatException rather than a MetadataPbException. The result set is closed both after
     * the loop and in the finally block.
     */
    private static CustomerDatabaseParams readCustomerDbParamsFromResultSet(final ResultSet resultSet,
        final String databaseName) {

        try {
            // Each default below stays in effect when its row is absent. For example, without
            // customer_database_id the id is 0, and without database_nchar_size the size is 1.
            int databaseId = 0;
            String installDir = null;
            String instance = null;
            boolean isDatabaseDefined = false;
            String name = null;
            // A null or empty databaseName leaves name null, so only a customer_database_name row
            // can then make the result non-null. The multi-database reader passes each
            // DATABASE_NAME here, so its rows are named even without that property.
            if (databaseName != null && !databaseName.isEmpty()) {
                name = databaseName;
            }
            String host = null;
            String port = null;
            Properties advancedParams = null;
            String user = null;
            String password = null;
            String schema = null;
            String oraTnsName = null;
            String oraTnsDescription = null;
            boolean oraSid = false;
            String sybaseOcs = null;
            String ifmxSvrName = null;
            String ifmxConnectionManagerGroupName = null;
            String ifmxSqlhFile = null;
            String solidServerName = null;
            String netezzaServerName = null;
            boolean readOnlyDbAccess = false;
            boolean archiveOnly = false;
            String dsJobPath = null;
            String connectionUrl = null;
            String driverClassName = null;
            // The -1 ids and empty encoding names are passed on unchanged when the encoding rows
            // are missing.
            int nationalNativeDefaultCharacterEncodingInternalId = -1;
            String nationalNativeDefaultCharacterEncodingInternalName = "";
            String databaseDefaultNationalCharacterEncoding = "";
            String databaseDefaultNationalCharacterEncodingInternal = "";
            String databaseDefaultCharacterEncodingInternal = "";
            String databaseDefaultCharacterEncoding = "";
            int nativeDefaultCharacterEncodingInternalId = -1;
            String nativeDefaultCharacterEncodingInternalName = "";
            int nchar_size = 1;
            boolean appJdbcDriverSupportsNationalCharEncoding = true;
            boolean appJdbcDriverSupportsDefaultCharEncoding = true;
            String appJdbcDriverNationalCharEncoding = "";
            String appJdbcDriverDefaultEncoding = "";

            // A single forward pass through the rows, with no ordering needed among properties.
            // The exception is duplicates: a later row with the same name replaces an earlier one.
            while (resultSet.next()) {
                final String propName = resultSet.getString(1);
                final String propValue = resultSet.getString(2);
                if ("customer_database_id".equals(propName)) {
                    databaseId = Integer.parseInt(propValue);
                } else if ("customer_database_install_dir".equals(propName)) {
                    installDir = propValue;
                } else if ("customer_database_instance".equals(propName)) {
                    instance = propValue;
                } else if ("customer_database_defined".equals(propName)) {
                    // Any value other than "true" in any case gives false here. For example,
                    // "TRUE" yields true, while "yes" or an empty string yields false.
                    isDatabaseDefined = new Boolean(propValue);
                } else if ("customer_database_name".equals(propName)) {
                    name = propValue;
                } else if ("customer_database_host".equals(propName)) {
                    host = propValue;
                } else if ("customer_database_port".equals(propName)) {
                    port = propValue;
                } else if ("customer_database_advanced_params".equals(propName)) {
                    // Unpacks a newline-separated list of key=value lines into a Properties
                    // object. Empty lines are skipped, and each line is split at the first '='
                    // only. Example: "timeout=30\n\nurl=a=b" gives timeout → "30" and url → "a=b".
                    // Each non-empty line is expected to contain '='.
                    final String[] props = propValue.split("\n");
                    advancedParams = new Properties();
                    for (int i = 0; i < props.length; i++) {
                        final String prop = props[i];
                        if (!prop.isEmpty()) {
                            final String[] propElements = prop.split("=", 2);
                            assert propElements.length == 2 : "error decoding advanced parameters";
                            advancedParams.put(propElements[0], propElements[1]);
                        }
                    }
                } else if ("customer_database_user".equals(propName)) {
                    // Both the user and the password are stored encoded and encrypted. A
                    // decryption failure for either becomes a NecessityException, which is
                    // unchecked and is not wrapped as a MetadataPbException.
                    try {
                        // decrypt user and password stored in PB
                        user = Migration53.TsEncryptor.decodeAndDecrypt(propValue);
                    } catch (final Migration53.TsDecryptionException e) {
                        throw new NecessityException(e);
                    }
                } else if ("customer_database_password".equals(propName)) {
                    try {
                        // decrypt user and password stored in PB
                        password = Migration53.TsEncryptor.decodeAndDecrypt(propValue);
                    } catch (final Migration53.TsDecryptionException e) {
                        throw new NecessityException(e);
                    }
                } else if ("metadata_schema".equals(propName)) {
                    schema = propValue;
                } else if ("oracle_tns_name".equals(propName)) {
                    oraTnsName = propValue;
                } else if ("oracle_tns_description".equals(propName)) {
                    oraTnsDescription = propValue;
                } else if ("oracle_name_sid".equals(propName)) {
                    // Unlike the Boolean.valueOf flags, this accepts any value starting with t, T,
                    // y or Y. For example, "true", "Yes" and "y" give true, while "false", "no"
                    // and "" give false.
                    oraSid = propValue.matches("[tTyY].*");
                } else if ("sybase_ocs".equals(propName)) {
                    sybaseOcs = propValue;
                } else if ("informix_svrname".equals(propName)) {
                    ifmxSvrName = propValue;
                } else if ("informix_connection_manager_group".equals(propName)) {
                    ifmxConnectionManagerGroupName = propValue;
                } else if ("informix_sqlh_file".equals(propName)) {
                    ifmxSqlhFile = propValue;
                } else if ("netezza_servername".equals(propName)) {
                    netezzaServerName = propValue;
                } else if ("read_only_access_to_db".equals(propName)) {
                    // Boolean.valueOf is true only for "true" ignoring case, so "Y" reads as false
                    // here even though oracle_name_sid would accept it.
                    readOnlyDbAccess = Boolean.valueOf(propValue);
                } else if ("oracle_archive_logs_only".equals(propName)) {
                    archiveOnly = Boolean.valueOf(propValue);
                } else if ("dsjob_path".equals(propName)) {
                    dsJobPath = propValue;
                } else if ("connection_url".equals(propName)) {
                    connectionUrl = propValue;
                } else if ("driver_class_name".equals(propName)) {
                    driverClassName = propValue;
                } else if ("database_national_native_default_character_encoding_internal_id".equals(propName)) {
                    nationalNativeDefaultCharacterEncodingInternalId = Integer.parseInt(propValue);
                } else if ("database_national_native_default_character_encoding_internal_name".equals(propName)) {
                    nationalNativeDefaultCharacterEncodingInternalName = propValue;
                } else if ("database_default_national_character_encoding".equals(propName)) {
                    databaseDefaultNationalCharacterEncoding = propValue;
                } else if ("database_default_national_character_encoding_internal".equals(propName)) {
                    databaseDefaultNationalCharacterEncodingInternal = propValue;
                } else if ("database_default_character_encoding_internal".equals(propName)) {
                    databaseDefaultCharacterEncodingInternal = propValue;
                } else if ("database_default_character_encoding".equals(propName)) {
                    databaseDefaultCharacterEncoding = propValue;
                } else if ("database_native_default_character_encoding_internal_id".equals(propName)) {
                    nativeDefaultCharacterEncodingInternalId = Integer.parseInt(propValue);
                } else if ("database_native_default_character_encoding_internal_name".equals(propName)) {
                    nativeDefaultCharacterEncodingInternalName = propValue;
                } else if ("database_nchar_size".equals(propName)) {
                    nchar_size = Integer.parseInt(propValue);
                } else if ("jdbc_supports_db_national_encoding".equals(propName)) {
                    appJdbcDriverSupportsNationalCharEncoding = Boolean.valueOf(propValue);
                } else if ("jdbc_supports_db_encoding".equals(propName)) {
                    appJdbcDriverSupportsDefaultCharEncoding = Boolean.valueOf(propValue);
                } else if ("jdbc_conversation_db_national_encoding".equals(propName)) {
                    appJdbcDriverNationalCharEncoding = propValue;
                } else if ("jdbc_conversation_db_encoding".equals(propName)) {
                    appJdbcDriverDefaultEncoding = propValue;
                }
            }
            // Closing here frees the cursor before the object is built. The finally block closes
            // it again on every path.
            resultSet.close();

            // if property CUSTOMER_DATABASE_NAME is not defined, we don't need a CustomerDatabaseParams object..
            if (name == null) {
                // Without a name there is no database to describe, so no params object is created
                // even if other properties were present.
                return null;
            }

            // The constructor arguments are positional. Adding a property means keeping this order
            // in step with the CustomerDatabaseParams constructor.
            return new CustomerDatabaseParams(databaseId, installDir, instance, name, host, port, advancedParams, user,
                password, schema, solidServerName, oraTnsName, oraTnsDescription, oraSid, sybaseOcs, ifmxSvrName,
                ifmxConnectionManagerGroupName, ifmxSqlhFile, netezzaServerName, readOnlyDbAccess, archiveOnly,
                dsJobPath, connectionUrl, driverClassName, nationalNativeDefaultCharacterEncodingInternalId,
                nationalNativeDefaultCharacterEncodingInternalName, databaseDefaultNationalCharacterEncoding,
                databaseDefaultNationalCharacterEncodingInternal, databaseDefaultCharacterEncodingInternal,
                databaseDefaultCharacterEncoding, nativeDefaultCharacterEncodingInternalId,
                nativeDefaultCharacterEncodingInternalName, nchar_size);

        } catch (final SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            DbUtils.closeResultSet(resultSet);
        }
    }

    /**
     * This method retrieves a list of customer database parameter objects from the repository database.
     * 
     * @param pbConnection
     * 
     * @return a list of customer database parameter objects.
     * @throws MetadataPbException
     */
    private static List<CustomerDatabaseParams> readMultiDbCustomerDatabaseParams(Connection pbConnection)
        throws MetadataPbException {

        // Two phases are used: collect the distinct database names first, then query each name's
        // parameters with one reused prepared statement.
        ArrayList<String> databaseNameList = new ArrayList<String>();
        Statement statement = null;
        PreparedStatement parameterStatement = null;
        ResultSet resultSet = null;
        List<CustomerDatabaseParams> customerDatabaseParamsList = new ArrayList<CustomerDatabaseParams>();

        try {
            // Get the customer databases first.
            statement = pbConnection.createStatement();
            // The distinct names arrive in the database's order, and the returned list follows
            // that order.
            resultSet = statement.executeQuery("SELECT DISTINCT DATABASE_NAME FROM DATABASE_CONNECTION_INFO");
            while (resultSet.next()) {
                databaseNameList.add(resultSet.getString(1));
            }
            resultSet.close();
            // Ends the read transaction before the per-database queries start. The same is done
            // after the loop.
            pbConnection.commit();

            // And now read all of the connection information for each.
            customerDatabaseParamsList.clear();

            // Prepared once and rebound per name, so each query returns only that database's
            // PARAMETER_NAME/PARAMETER_VALUE pairs. These use the same property names that
            // PROPERTIES uses in single-database mode.
            parameterStatement = pbConnection.prepareStatement(
                "SELECT PARAMETER_NAME, PARAMETER_VALUE FROM DATABASE_CONNECTION_INFO WHERE DATABASE_NAME = ?");
            // Example: rows for databases "A" and "B" give two iterations and a two-element list,
            // with each object's name preset to its DATABASE_NAME.
            for (int k = 0; k < databaseNameList.size(); k++) {
                final String name = databaseNameList.get(k);

                parameterStatement.setString(1, name);
                resultSet = parameterStatement.executeQuery();

                // The row parser closes each per-name result set. The last one is closed again in
                // the finally block.
                final CustomerDatabaseParams customerDatabaseParams =
                    readCustomerDbParamsFromResultSet(resultSet, databaseNameList.get(k));

                // Because a non-empty name is passed, the parser returns an object here even if a
                // database has no customer_database_name row.
                customerDatabaseParamsList.add(customerDatabaseParams);
            }
            // A SQLException from either phase is rethrown as MetadataPbException after the
            // statements are closed.
            pbConnection.commit();
            return customerDatabaseParamsList;
        } catch (final SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(parameterStatement);
            DbUtils.closeStatement(statement);
        }
    }

    /**
     * Migrate metadata from the previous release and return a connection to the V153 metadata.
     */
    public Connection migrate() throws CustomerDatabaseException, MigrationException {
        // Stays null, and is returned as null, when the non-V5 path finds neither V153 nor older
        // metadata to migrate from.
        Connection tgtConnection = null;

        // The V5 path always re-copies into an existing V153 schema. The other path copies only
        // when no V153 schema can be opened.
        if (isMigratingFromV5) {
            Trace.traceAlways("Migrating from V5");

            // The V152 step migrates its own predecessors first and returns its connection. This
            // becomes the copy source and is closed by migrate(src, tgt).
            final Connection srcConnection = nextMigration.migrate();
            assert srcConnection != null;

            // Here the V153 schema must already be reachable with the V153 login. The assertion is
            // checked only when assertions are enabled.
            tgtConnection = newConnection(USER, USER_PASSWORD);
            assert tgtConnection != null;
            // Removes target rows that the copy would bring in again, so rows carried over from
            // the source do not clash with existing keys.
            clearTables(tgtConnection, srcConnection);

            // Copies tables and updates customer databases. The commit that follows makes the V153
            // changes durable.
            migrate(srcConnection, tgtConnection);
            // Nothing earlier in this path commits the target. Skipping this would leave the
            // copied rows and the PROPERTIES update uncommitted.
            commitPbConnection(tgtConnection);

        } else {
            // delete stale temporary metadata from a partially completed migration
            deleteTempMetadata();

            // don't migrate if already migrated
            tgtConnection = newConnection(USER, USER_PASSWORD);
            // A non-null connection means V153 already exists. It is returned without copying
            // anything, which makes repeated calls cheap.
            if (tgtConnection == null) {

                // May itself create and fill the V152 schema from older data. A null result means
                // no earlier metadata exists.
                final Connection srcConnection = nextMigration.migrate();

                // With no source there is nothing to upgrade, so the null target is returned and
                // no V153 schema is created.
                if (srcConnection != null) {

                    // Creates the V153 schema from one script: semicolon-separated statements
                    // ending in commit, run by initMetadata. The tables listed in migrateTables
                    // must exist here with compatible columns for the copy to succeed. tmpdb,
                    // src_catalog_tables and src_catalog_columns are created but not copied, so
                    // they start empty. ts_oracle_archives is created for every product but filled
                    // only for the Oracle redo product.
                    tgtConnection =
                        initMetadata(
                            USER,
                            USER_PASSWORD,
                            "create table tmpdb(col integer);"
                            + "create table properties (name varchar(80) not null,subscription varchar(30) not null,schema varchar(128) not null,table varchar(128) not null,value varchar(1024) not null,constraint properties_pk primary key (name,subscription,schema,table));"
                            + "create index properties_i on properties (name);"
                            + "create table ts_system_parm (parmname varchar(30) not null,parmvalue varchar(50) not null,constraint ts_system_parm_pk primary key (parmname));"
                            + "create table ts_alert_handlers (zoneID integer not null,categoryID integer not null,agttype varchar(1) not null,subscription varchar(30) not null,channelid integer not null,isenabled varchar(1) not null,parameter varchar(512) null,constraint ts_alert_hdlrs_pk primary key (zoneID,categoryID,agttype,subscription,channelid));"
                            + "create table ts_mesid_filter (selectstatus varchar(1) not null,agttype varchar(1) not null,messageID varchar(500) not null,part integer not null,constraint ts_mesid_filter_pk primary key (agttype,part));"
                            + "create table ts_tables (tableid integer not null,dbid integer not null,description varchar(50) null,schemaalias varchar(30) null,tablealias varchar(30) null,schemaname varchar(260) not null,tablename varchar(260) not null,tabletype varchar(1) not null,checksum varchar(30) not null,codingscheme varchar(128) null,suppllogname varchar(128) null,journalPath varchar(45) null,rfrshldrrcvrsql clob(2147483647) null,temporaltablename varchar(260) not null,temporaltableschema varchar(260) not null,temporaltabletype integer not null,constraint ts_tables_pk primary key (tableid),constraint ts_tables_b unique (dbid,schemaname,tablename,tabletype));"
                            + "create table ts_columns (tableid integer not null,columnid integer not null,columnname varchar(255) not null,comment varchar(50) not null,columnalias varchar(30) not null,datatype integer not null,length integer not null,length_in_bytes integer not null,scale integer not null,uniquekeyseq integer not null,nullable varchar(1) not null,computed varchar(1) not null,variablelen varchar(1) not null,overridetype varchar(30) null,overrideformat varchar(13) null,datetimesep varchar(1) null,codingscheme varchar(128) null,flags integer not null,default_defined boolean not null,constraint ts_columns_pk primary key (tableid,columnid),constraint ts_columns_b unique (tableid,columnname));"
                            + "create table ts_aged_tables (schemaname varchar(50) not null,tablename varchar(50) not null,constraint ts_aged_tables_pk primary key (schemaname,tablename));"
                            + "create table ts_es_jdbc_connections (jdbcid integer not null,jdbcconnectname varchar(255) not null,description varchar(255) null,jdbcdriver varchar(255) not null,jdbcjar varchar(255) not null,jdbcurl varchar(255) not null,jdbcuserid varbinary(255) null,jdbcpassword varbinary(255) null,jdbcschema varchar(255) null,constraint ts_es_jdbc_connections primary key (jdbcconnectname));"
                            + "create table ts_additional_libraries (location varchar(255) not null,type varchar(5) not null,column_order integer not null,constraint ts_additional_libraries primary key (location));"
                            + "create table ts_xml_mq_connect (mqconnectid integer not null,mqconnectname varchar(255) not null,description varchar(255) null,destinationtype varchar(1) not null,jndiinitialcontext varchar(255) null,jndiurl varchar(255) null,jndiuserid varbinary(255) null,jndipassword varbinary(255) null,jmsfactoryname varchar(255) null,jmsfactoryclass varchar(255) null,jmsuserid varbinary(255) null,jmspassword varbinary(255) null,constraint ts_xml_mq_connect_pk primary key (mqconnectid));"
                            + "create table ts_xml_mq (mqid integer not null,mqconnectid integer not null,mqname varchar(255) not null,description varchar(255) null,jmsdestqueue varchar(255) null,jmsreplyqueue varchar(255) null,persistent integer null,transacted integer null,jmstype varchar(30) null,jmspriority integer null,jmstimetolive integer null,constraint ts_xml_mq_pk primary key (mqid));"
                            + "create table table_names_identity (table_id integer not null,db_id integer not null,schema_name varchar(260) not null,table_name varchar(260) not null,table_type varchar(1) not null,constraint src_table_names_identity_pk primary key (table_id),constraint table_names_identity_name_idx unique (db_id,schema_name,table_name,table_type));"
                            + "create table unique_id (table_name varchar(100) not null,next_id integer not null,constraint unique_id_pk primary key (table_name));"
                            + "create table database_connection_info (database_name varchar(255) not null,parameter_name varchar(80) not null,parameter_value varchar(1024) not null,constraint customer_database_params_i primary key (database_name,parameter_name));"
                            + "create table ts_targets (tgtid integer not null,tgtname varchar(30) not null,tgtsysdesc varchar(50) null,srcsysid varchar(18) not null,srcsysdesc varchar(50) not null,renamepending varchar(1) null,oldsrcsysid varchar(18) null,oldsrcsysdesc varchar(50) null,tgtsystype varchar(18) null,tgtversion varchar(10) null,tgtdbtype varchar(30) not null,tgtdbinstance varchar(255) not null,tgtdbuser varbinary(255) not null,tgtdbpassword varbinary(255) not null,nextseqid integer not null,commitlevel varchar(1) null,siteid integer not null,listenerid integer not null,relatedorig varchar(1024) not null,refwhileactive varchar(1) not null,dftrepltype varchar(1) not null,ispersistent varchar(1) not null,persistentstatus integer not null,workload integer not null,mbcs_state integer not null,ruleschanged boolean not null,temporaltype integer not null,commstype integer not null,minimizeNetworkLoad boolean not null,constraint ts_targets_pk primary key (tgtid),constraint ts_targets_b unique (tgtname));"
                            + "create table ts_sites (siteid integer not null,localhost varchar(255) not null,localport integer not null,remotehost varchar(255) not null,remoteport integer not null,constraint ts_sites_pk primary key (siteid));"
                            + "create table ts_tgt_tables (targetid integer not null,tableid integer not null,refreshgroup integer not null,refreshseq integer not null,selectiontype varchar(1) not null,expression varchar(3000) null,updatemethod varchar(1) not null,repltype varchar(1) not null,updatestatus varchar(1) not null,requiredescribe varchar(1) null,refwhileactive varchar(1) not null,version varchar(30) null,preventrecur varchar(1) not null,mbcs_automapping_on integer not null,constraint ts_tgt_tables_pk primary key (targetid,tableid));"
                            + "create table ts_tgt_columns (targetid integer not null,tableid integer not null,columnid integer not null,selectiontype varchar(1) not null,unicode_is integer not null,srcencmtd integer not null,srcccsid varchar(128) not null,srcencnme varchar(128) not null,srcenctyp integer not null,src_mbcs_handling integer not null,tgtencmtd integer not null,tgtccsid varchar(128) not null,tgtencnme varchar(128) not null,tgtenctyp integer not null,constraint ts_tgt_columns_pk primary key (targetid,tableid,columnid));"
                            + "create table ts_drv_columns (targetid integer not null,tableid integer not null,columnid integer not null,evalsequence integer not null,columnname varchar(128) not null,description varchar(50) not null,columnalias varchar(30) not null,datatype integer not null,length integer not null,scale integer not null,nullable varchar(1) not null,expression varchar(3000) not null,selectiontype varchar(1) not null,ordernumber integer null,constraint ts_drv_columns_pk primary key (targetid,tableid,columnid),constraint ts_drv_columns_b unique (targetid,tableid,columnname));"
                            + "create table src_catalog_tables (id integer not null,history_table_id integer null,schemaalias varchar(30) null,tablealias varchar(30) null,checksum varchar(30) not null,suppllogname varchar(128) null,journalPath varchar(45) null,constraint ts_tables_pk primary key (id));"
                            + "create table src_catalog_columns (table_id integer not null,column_position integer not null,columnalias varchar(30) not null,constraint ts_columns_pk primary key (table_id,column_position));"
                            + "create table src_shared_scrape_participants (subscription_id integer not null,constraint src_shared_scrape_participants_pk primary key (subscription_id));"
                            + "create table src_head_of_change_log (journal_id integer not null,journal_bookmark varbinary(256) not null,constraint src_head_of_change_log_pk primary key (journal_id));"
                            + "create table src_slap (journal_id integer not null,journal_bookmark varbinary(256) not null,constraint src_slap_pk primary key (journal_id));"
                            + "create table src_created_tables (subscription_id integer not null,table_id integer not null,constraint src_created_tables_pk primary key (subscription_id,table_id));"
                            + "create table src_described_tables (subscription_id integer not null,table_id integer not null,described_schema_name varchar(260) not null,described_table_name varchar(260) not null,described_comment varchar(260) not null,described_version varchar(26) not null,before_image_flag boolean not null,multi_member_flag boolean not null,replication_method integer not null,source_table_type integer not null,constraint src_described_tables_pk primary key (subscription_id,table_id),constraint src_described_tables_i1 unique (subscription_id,described_schema_name,described_table_name));"
                            + "create table src_described_columns (subscription_id integer not null,table_id integer not null,column_position integer not null,described_name varchar(260) not null,described_comment varchar(50) not null,ccsid varchar(128) not null,encoding_name varchar(128) not null,network_datatype integer not null,length integer not null,precision integer not null,scale integer not null,nullable boolean not null,lob_length_known boolean null,date_time_separator varchar(5) null,native_datatype varchar(50) null,flags integer not null,constraint src_described_columns_pk primary key (subscription_id,table_id,column_position));"
                            + "create table src_journal (id integer not null,object_id bigint not null,name varchar(128) not null,deleted boolean not null,start_bookmark varbinary(256) not null,constraint src_journal_pk primary key (id),constraint src_journal_i1 unique (name));"
                            + "create table src_subscription_bookmarks (subscription_id integer not null,bookmark_type integer not null,described_table_id integer not null,journal_id integer not null,journal_bookmark varbinary(256) not null,constraint src_repl_bookmarks_pk primary key (subscription_id,bookmark_type,described_table_id,journal_id));"
                            + "create table src_subscription_rule_sets (id integer not null,subscription_id integer not null,current boolean not null,ruleset_name varchar(128) not null,ddl_only boolean not null,schema_name varchar(260) not null,constraint src_subscription_rules_pk primary key (id,current),constraint src_subscription_rules_i1 unique (subscription_id,current,ruleset_name));"
                            + "create table src_subscription_rules (ruleset_id integer not null,subscription_id integer not null,current boolean not null,rule_type integer not null,rule_match integer not null,pattern varchar(260) not null);"
                            + "create index src_subscription_rules_i1 on src_subscription_rules (ruleset_id,current);"
                            + "create index src_subscription_rules_i2 on src_subscription_rules (subscription_id,current);"
                            + "create table src_subscription_rules_static (subscription_id integer not null,table_id integer not null,current boolean not null,flag integer not null,constraint src_subscription_rules_static_pk primary key (subscription_id,current,table_id));"
                            + "create table src_history_checkpoint_positions (scraper_id integer not null,journal_id integer not null,current_position varbinary(128) not null,commit_position varbinary(128) not null,constraint src_history_checkpoints_pk primary key (scraper_id,journal_id));"
                            + "create table src_history_checkpoint_versions (scraper_id integer not null,version_id integer not null,constraint src_history_checkpoints_pk primary key (scraper_id,version_id));"
                            + "create table src_history_checkpoint_rule_sets (id integer not null,scraper_id integer not null,schema_name varchar(260) not null,constraint src_subscription_rules_pk primary key (id));"
                            + "create index src_subscription_rules_i1 on src_history_checkpoint_rule_sets (scraper_id);"
                            + "create table src_history_checkpoint_rules (ruleset_id integer not null,rule_type integer not null,rule_match integer not null,pattern varchar(260) not null);"
                            + "create index src_subscription_rules_i1 on src_history_checkpoint_rules (ruleset_id);"
                            + "create table src_history_encodings (id integer not null,name varchar(128) not null,constraint src_history_encodings_pk primary key (id),constraint src_history_encodings_i1 unique (name));"
                            + "create table src_history_schema_names (id integer not null,name varchar(260) not null,constraint src_history_schema_names_pk primary key (id),constraint src_history_schema_names_i1 unique (name));"
                            + "create table src_history_table_names (id integer not null,schema_name_id integer not null,name varchar(260) not null,constraint src_history_table_names_pk primary key (id),constraint src_history_table_names_i1 unique (schema_name_id,name));"
                            + "create table src_history_column_names (id integer not null,table_name_id integer not null,name varchar(260) not null,constraint src_history_column_names_pk primary key (id),constraint src_history_column_names_i1 unique (table_name_id,name));"
                            + "create table src_history_column_comments (id integer not null,table_name_id integer not null,comment varchar(260) not null,constraint src_history_column_comments_pk primary key (id),constraint src_history_column_comments_i1 unique (table_name_id,comment));"
                            + "create table src_history_column_current_default (id integer not null,table_name_id integer not null,default_value varchar(2048) not null,constraint src_history_column_current_default_pk primary key (id),constraint src_history_column_current_default_i1 unique (table_name_id,default_value));"
                            + "create table src_history_column_initial_default (id integer not null,table_name_id integer not null,default_value varchar(2048) not null,constraint src_history_column_initial_default_pk primary key (id),constraint src_history_column_initial_default_i1 unique (table_name_id,default_value));"
                            + "create table src_history_interval (version_id integer not null,journal_id integer not null,doubt_period_before boolean not null,from_current_position varbinary(128) not null,from_commit_position varbinary(128) not null,to_current_position varbinary(128) not null,to_commit_position varbinary(128) not null,from_position_time timestamp not null,to_position_time timestamp not null,doubt_period_after boolean not null,constraint src_history_interval_pk primary key (version_id,journal_id));"
                            + "create table src_history_tables (version_id integer not null,object_id bigint not null,table_name_id integer not null,altered_from_version_id integer not null,created_in_version_id integer not null,next_version_id integer not null,compression integer not null,constraint src_history_tables_pk primary key (version_id));"
                            + "create index src_history_tables_i1 on src_history_tables (object_id);"
                            + "create index src_history_tables_i2 on src_history_tables (table_name_id);"
                            + "create index src_history_tables_i3 on src_history_tables (altered_from_version_id);"
                            + "create table src_history_schemas (version_id integer not null,object_id bigint not null,schema_name_id integer not null,next_version_id integer not null,constraint src_history_schemas_pk primary key (version_id));"
                            + "create index src_history_schemas_i1 on src_history_schemas (object_id);"
                            + "create index src_history_schemas_i2 on src_history_schemas (schema_name_id);"
                            + "create table src_history_columns (table_name_id integer not null,from_table_version_id integer not null,to_table_version_id integer not null,column_name_id integer not null,column_position integer not null,column_physical_position integer not null,column_flags integer not null,hidden boolean not null,comment_id integer not null,current_default_id integer not null,initial_default_id integer not null,datatype integer not null,length integer not null,length2 integer not null,precision integer not null,scale integer not null,size_in_log integer not null,offset_in_log integer not null,max_inline_length integer not null,nullable boolean not null,computed boolean not null,key boolean not null,encoding_id integer not null,db_specific1 integer not null,db_specific2 integer not null,constraint src_history_columns_pk primary key (table_name_id,to_table_version_id,column_name_id));"
                            + "create table src_history_indexes (index_id integer not null,table_name_id integer not null,from_table_version_id integer not null,to_table_version_id integer not null,object_id bigint not null,is_primary boolean not null,is_unique boolean not null,is_disabled boolean not null,constraint src_history_indexes_pk primary key (index_id),constraint src_history_indexes_i1 unique (table_name_id,to_table_version_id,object_id));"
                            + "create table src_history_index_columns (table_name_id integer not null,index_id integer not null,column_id integer not null,column_position integer not null);"
                            + "create index src_history_index_columns_i1 on src_history_index_columns (table_name_id,index_id);"
                            + "create table src_history_table_children (table_name_id integer not null,from_table_version_id integer not null,to_table_version_id integer not null,child_object_id bigint not null,child_object_type integer not null,constraint src_history_columns_pk primary key (table_name_id,to_table_version_id,child_object_id,child_object_type));"
                            + "create table src_history_bookmark_tables (table_name_id integer not null,version_id integer not null,next_version_id integer not null,constraint src_history_bookmark_tables_pk primary key (version_id),constraint src_history_bookmark_tables_i1 unique (next_version_id));"
                            + "create table src_scraper_mode (scraper_id integer not null,mode integer not null,constraint src_scraper_mode_pk primary key (scraper_id));"
                            + "create table src_dynamic_refresh_tables (subscription_id integer not null,table_id integer not null,refreshgroup integer not null,refreshseq integer not null,constraint src_dynamic_refresh_tables_pk primary key (subscription_id,table_id));"
                            + "create table src_dynamic_parked_tables (subscription_id integer not null,current boolean not null,table_id integer not null,constraint src_dynamic_parked_tables_pk primary key (subscription_id,current,table_id));"
                            + "create table ts_range_sql (tgtname varchar(260) not null,tgtid integer not null,path varchar(260) not null,tablename varchar(260) not null,tableid integer not null,srcsqlclause varchar(1000) null,tgtsqlclause varchar(1000) null,enablesql varchar(1) not null,constraint ts_range_sql_pk primary key (tgtname,path,tablename));"
                            + "create table ts_sybase_archives (id integer not null,filename varchar(255) not null,fileLastModified bigint not null,valid boolean not null,fromPosition varchar(24) null,toPosition varchar(24) null,prevTruncTime varchar(16) null,truncTime varchar(16) null,fromTime timestamp null,toTime timestamp null,error_key varchar(500) null,error_params varbinary(3000) null,constraint ts_sybase_archives_i primary key (id));"
                            + "create table ts_oracle_archives (id integer not null,threadId integer not null,archiveLog varchar(513) not null,sequence integer not null,firstChange integer not null,constraint ts_oracle_archives_pk primary key (id),constraint ts_oracle_archives_b unique (archiveLog));"
                            + "create index sequence_thread on ts_oracle_archives (sequence,threadId);"
                            + "create table ts_oracle_reader_config (name varchar(100) not null,host varchar(200) not null,engine_address varchar(200) null,port varchar(50) not null,oracle_home varchar(500) not null,tns varchar(100) not null,asm_home varchar(500) not null,asm_user varchar(100) not null,asm_password varchar(100) not null,constraint ts_oracle_reader_config_pk primary key (host,port));"
                            + "create index ts_oracle_reader_config_i on ts_oracle_reader_config (name);"
                            + "create table mount_point_override (mount_point varchar(256) not null,mount_point_override varchar(256) not null,constraint mount_point_pk primary key (mount_point));"
                            + "create table ts_sources (srcid integer not null,srcsysid varchar(18) not null,srcsysdesc varchar(50) null,serialnum varchar(50) null,srcsystype varchar(18) null,callbackinfo varchar(255) null,callbacktype varchar(18) null,probthresh integer null,warnthresh integer null,latencyind varchar(1) null,dsthreshrows integer null,dsthreshseconds integer null,dstruncclob integer null,dstruncblob integer null,dsrecordcount boolean null,exitroutine varchar(255) null,exitparameter varchar(1024) null,temporaltype integer not null,targetdbname varchar(255) not null,constraint ts_sources_pk primary key (srcid),constraint ts_sources_b unique (srcsysid));"
                            + "create table ts_src_tables (srcid integer not null,srctableid integer not null,dbtype varchar(18) null,tablepath varchar(130) not null,tablename varchar(260) not null,description varchar(50) null,checksum varchar(13) null,srcconstraint varchar(255) null,repltype varchar(1) null,updatemethod varchar(1) null,mbcs_automapping_on integer not null,table_type integer not null,source_table_type integer not null,constraint ts_src_tables_pk primary key (srctableid),constraint ts_src_tables_name unique (srcid,tablepath,tablename));"
                            + "create table ts_src_columns (srctableid integer not null,columnid integer not null,columnname varchar(255) not null,description varchar(50) null,nativetype varchar(30) null,networkdatatype integer not null,maxsize integer not null,length integer null,scale integer null,uniquekeyseq integer null,nullable varchar(1) not null,variablelen varchar(1) null,format varchar(13) null,datetimesep varchar(1) null,codingscheme varchar(128) null,columnalias varchar(30) null,flags integer not null,constraint ts_src_columns_pk primary key (srctableid,columnid),constraint ts_src_columns_b unique (srctableid,columnname));"
                            + "create table version (srcid integer not null,srctableid integer not null,major integer not null,minor integer not null,fix_pack integer not null,tfe varchar(50) not null,label varchar(50) not null,timestamp timestamp not null,constraint version_pk primary key (srctableid));"
                            + "create table ts_sql_statement (srctableid integer not null,tgttableid integer not null,statementtype integer not null,statement clob(2147483647) null,constraint ts_sql_statement_pk primary key (srctableid,tgttableid,statementtype));"
                            + "create table ts_user_exits (srctableid integer not null,tgttableid integer not null,exitroutine varchar(255) not null,exitparameter varchar(1024) not null,publisheroperation varchar(1) not null,tsoperation varchar(1) null,point varchar(1) not null,msg varchar(1) null,constraint ts_user_exits_pk primary key (srctableid,tgttableid,publisheroperation,point));"
                            + "create table ts_assignment (srctableid integer not null,tgttableid integer not null,rowid varchar(255) not null,assigntype integer not null,cdrresmtd integer not null,cdrvcc varchar(128) null,idxlib varchar(128) not null,idxname varchar(128) not null,idxmode integer not null,reassign_pending boolean not null,constraint ts_assignment_pk primary key (srctableid,tgttableid));"
                            + "create table ts_mbr_assign (srctableid integer not null,tgttableid integer not null,membername varchar(10) not null,memberid varchar(255) not null,constraint ts_mbr_assign_pk primary key (srctableid,tgttableid,membername));"
                            + "create table ts_col_assign (srctableid integer not null,tgttableid integer not null,columnid integer not null,mappingtype integer not null,srccolumnname varchar(255) null,expression varchar(3000) null,sumtype integer null,sckey integer not null,cdrdetind varchar(1) null,tgtcolencnme varchar(128) not null,tgtcol_mbcs_handling integer not null,constraint ts_col_assign_pk primary key (srctableid,tgttableid,columnid));"
                            + "create table ts_translation (srctableid integer not null,tgttableid integer not null,columnid integer not null,valuetype varchar(18) not null,oldvalue varchar(128) not null,newvalue varchar(128) not null,constraint ts_translation_idx primary key (srctableid,tgttableid,columnid,oldvalue));"
                            + "create table ts_virtual_bookmark (srcsysid varchar(18) not null,statustype varchar(18) not null,statusid varchar(90) not null,statusinfo varchar(254) null,constraint ts_virtual_bkpk primary key (srcsysid,statustype,statusid));"
                            + "create table ts_xml_assignment (srctableid integer not null,tgttableid integer not null,retry integer null,waittime integer null,mqid integer not null,constraint ts_xml_assignment_pk primary key (srctableid,tgttableid));"
                            + "create table ts_xml_tables (tableid integer not null,datemodified timestamp null,mapfile clob(2147483647) null,constraint ts_xml_tables_pk primary key (tableid));"
                            + "create table ts_ds_connection_info (srcsysid varchar(18) not null,project_name varchar(54) null,job_name varchar(255) null,connection_method integer not null,connection_key varchar(120) null,time_out integer null,threshold_rows integer null,threshold_seconds integer null,truncate_clob integer null,truncate_blob integer null,record_count boolean null,auto_start boolean not null,constraint ts_ds_connection_info_pk primary key (srcsysid));"
                            + "commit;", MD_MANAGER_ROLE);

                    // The new schema is empty at this point, so no clearing step is needed before
                    // copying.
                    migrate(srcConnection, tgtConnection);
                    commitPbConnection(tgtConnection);
                }
            }
            // Runs whether or not migration happened in this branch, including the
            // already-migrated case.
            nextMigration.deleteTempMetadata(); // delete stale temporary metadata from a partially completed migration
        }

        // The caller owns this connection, and it is not closed here. Only the source connection
        // is closed inside migrate(src, tgt).
        return tgtConnection;
    }

    /**
     * Leaves the V153 schema in place and deletes only what the V152 step and its predecessors
     * hold.
     */
    public void deletePreviousMetadataVersions() {
        nextMigration.deleteMetadata();
    }

    /**
     * The order matters: tables are copied first, then connection info, then the TSDS user fix,
     * which updates the copied PROPERTIES rows. The customer databases are updated last. Nothing
     * is committed to the target here; each caller commits afterwards.
     */
    private void migrate(final Connection srcConnection, final Connection tgtConnection)
        throws CustomerDatabaseException, MigrationException {
        Connection customerDatabaseConnection = null;

        try {
            // Stops at the first failing table. That MigrateTableException is rethrown below as
            // MetadataPbException.
            migrateTables(srcConnection, tgtConnection);
            copyCustomerDbConnectionInfo(srcConnection, tgtConnection);
            // Runs after the PROPERTIES copy so the copied customer_database_user row is the one
            // overwritten.
            fixUserNameForTSDS(USER, tgtConnection);

            // update the customer database
            for (final CustomerDatabaseParams customerDatabaseParams : customerDatabaseParamsSet
                    .getCustomerDatabaseParamsList()) {
                try {
                    // A fresh connection is opened for each parameter set and closed in the inner
                    // finally. One failing database stops the loop and skips the rest.
                    customerDatabaseConnection = getCustomerDatabaseConnection();
                    // The update in setTsBookmarkInternal2ToNull is committed explicitly, so it
                    // does not depend on the driver's auto-commit default.
                    customerDatabaseConnection.setAutoCommit(false);
                    migrateCustomerDatabase(customerDatabaseConnection, customerDatabaseParams);
                } finally {
                    // Closes the connection even when migrateCustomerDatabase throws, before the
                    // exception leaves the loop.
                    DbUtils.closeConnection(customerDatabaseConnection);
                }
            }

        } catch (final SQLException e) {
            // A SQLException from the auto-commit switch is reported as a customer database
            // failure, not a metadata failure.
            throw new CustomerDatabaseException(e);
        } catch (final MigrateTableException e) {
            // Unwraps the table copy error so the caller sees the underlying SQLException wrapped
            // as MetadataPbException.
            throw new MetadataPbException(e.getSqlException());
        } finally {
            // The source connection comes from the previous step and is closed on every path here.
            // Callers must not use it afterwards.
            DbUtils.closeConnection(srcConnection);
        }
    }

    /**
     * For every product except Netezza this step changes nothing in the customer database.
     */
    private void migrateCustomerDatabase(final Connection customerDatabaseConnection,
        final CustomerDatabaseParams customerDatabaseParams) throws CustomerDatabaseException {
        // TransformationServerProduct.isNetezza() is a static check, so the result is the same for
        // every database in the set.
        if (TransformationServerProduct.isNetezza()) {
            setTsBookmarkInternal2ToNull(customerDatabaseConnection, customerDatabaseParams);
        }
    }

    /**
     * Clears the INTERNAL2 column on every TS_BOOKMARK row in the customer schema and commits. A
     * SQLException becomes CustomerDatabaseException, and the statement is closed either way.
     */
    private void setTsBookmarkInternal2ToNull(final Connection customerDatabaseConnection,
        final CustomerDatabaseParams customerDatabaseParams) throws CustomerDatabaseException {
        Statement stmt = null;

        try {
            stmt = customerDatabaseConnection.createStatement();
            // The table is qualified through DbUtils.escapeSchema, built from the params' schema
            // and database name, because the connection's default schema may differ.
            stmt.executeUpdate("UPDATE "
                + DbUtils.escapeSchema(customerDatabaseParams.getSchema(), customerDatabaseParams.getName())
                + ".TS_BOOKMARK SET INTERNAL2 = NULL");
            // Required because the caller turned auto-commit off. Without it the update would be
            // lost when the connection closes.
            customerDatabaseConnection.commit();
        } catch (final SQLException e) {
            throw new CustomerDatabaseException(e);
        } finally {
            DbUtils.closeStatement(stmt);

        }
    }

    /**
     * Delegates to Migration152 with the V153 credentials. Callers in this class read a null
     * result as "this schema does not exist yet".
     */
    static Connection newConnection(String user, String userPassword) {
        return Migration152.newConnection(user, userPassword);
    }

    /**
     * Delete the metadata created by migrate.
     */
    public void deleteMetadata() {
        // This step's schema is deleted first, then the request passes down, so every version from
        // V153 back is removed.
        deleteMetadata(USER);
        // Unlike deletePreviousMetadataVersions, this also covers the V153 schema through the call
        // above.
        nextMigration.deleteMetadata();
    }

    /**
     * Delete temporary metadata, if any, created by migrate.
     */
    void deleteTempMetadata() {
        // Called both before reading parameters and before migrating, so leftovers from an
        // interrupted run do not block a fresh start.
        deleteTempMetadata(USER);
    }

    /**
     * Copy every metadata table from the V152 schema to the V153 schema.
     * 
     * @param srcConnection
     * @param tgtConnection
     * @throws MigrateTableException
     */
    private void migrateTables(final Connection srcConnection, final Connection tgtConnection)
        throws MigrateTableException, CustomerDatabaseException, MigrationException {
        // Copies each table into the same-named table of the USER schema. Tables created by the
        // script but not listed here stay empty.
        Trace.traceAlways("V152 to V153 migration started.");

        String srcSchema;
        try {
            // The source schema is taken to be the source connection's login name, so the previous
            // step must connect as its own schema owner.
            srcSchema = srcConnection.getMetaData().getUserName();
        } catch (final SQLException e) {
            throw new MetadataPbException(e);
        }

        // Source and target names are identical for every table; this step changes no table names.
        migrateTable(srcSchema, "DATABASE_CONNECTION_INFO", USER, "DATABASE_CONNECTION_INFO", null, srcConnection,
            tgtConnection);
        migrateTable(srcSchema, "MOUNT_POINT_OVERRIDE", USER, "MOUNT_POINT_OVERRIDE", null, srcConnection,
            tgtConnection);
        migrateTable(srcSchema, "PROPERTIES", USER, "PROPERTIES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_SYSTEM_PARM", USER, "TS_SYSTEM_PARM", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_ALERT_HANDLERS", USER, "TS_ALERT_HANDLERS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_MESID_FILTER", USER, "TS_MESID_FILTER", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_TABLES", USER, "TS_TABLES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_COLUMNS", USER, "TS_COLUMNS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_AGED_TABLES", USER, "TS_AGED_TABLES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_ES_JDBC_CONNECTIONS", USER, "TS_ES_JDBC_CONNECTIONS", null, srcConnection,
            tgtConnection);
        migrateTable(srcSchema, "TS_ADDITIONAL_LIBRARIES", USER, "TS_ADDITIONAL_LIBRARIES", null, srcConnection,
            tgtConnection);
        migrateTable(srcSchema, "TS_XML_MQ_CONNECT", USER, "TS_XML_MQ_CONNECT", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_XML_MQ", USER, "TS_XML_MQ", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TABLE_NAMES_IDENTITY", USER, "TABLE_NAMES_IDENTITY", null, srcConnection,
            tgtConnection);
        migrateTable(srcSchema, "TS_TARGETS", USER, "TS_TARGETS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_SITES", USER, "TS_SITES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_TGT_TABLES", USER, "TS_TGT_TABLES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_TGT_COLUMNS", USER, "TS_TGT_COLUMNS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_DRV_COLUMNS", USER, "TS_DRV_COLUMNS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "UNIQUE_ID", USER, "UNIQUE_ID", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_SHARED_SCRAPE_PARTICIPANTS", USER, "SRC_SHARED_SCRAPE_PARTICIPANTS", null,
            srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HEAD_OF_CHANGE_LOG", USER, "SRC_HEAD_OF_CHANGE_LOG", null, srcConnection,
            tgtConnection);
        migrateTable(srcSchema, "SRC_SLAP", USER, "SRC_SLAP", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_CREATED_TABLES", USER, "SRC_CREATED_TABLES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_DESCRIBED_TABLES", USER, "SRC_DESCRIBED_TABLES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_DESCRIBED_COLUMNS", USER, "SRC_DESCRIBED_COLUMNS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_JOURNAL", USER, "SRC_JOURNAL", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_SUBSCRIPTION_BOOKMARKS", USER, "SRC_SUBSCRIPTION_BOOKMARKS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_SUBSCRIPTION_RULE_SETS", USER, "SRC_SUBSCRIPTION_RULE_SETS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_SUBSCRIPTION_RULES", USER, "SRC_SUBSCRIPTION_RULES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_SUBSCRIPTION_RULES_STATIC", USER, "SRC_SUBSCRIPTION_RULES_STATIC", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_CHECKPOINT_POSITIONS", USER, "SRC_HISTORY_CHECKPOINT_POSITIONS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_CHECKPOINT_VERSIONS", USER, "SRC_HISTORY_CHECKPOINT_VERSIONS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_CHECKPOINT_RULE_SETS", USER, "SRC_HISTORY_CHECKPOINT_RULE_SETS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_CHECKPOINT_RULES", USER, "SRC_HISTORY_CHECKPOINT_RULES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_ENCODINGS", USER, "SRC_HISTORY_ENCODINGS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_SCHEMA_NAMES", USER, "SRC_HISTORY_SCHEMA_NAMES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_TABLE_NAMES", USER, "SRC_HISTORY_TABLE_NAMES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_COLUMN_NAMES", USER, "SRC_HISTORY_COLUMN_NAMES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_COLUMN_COMMENTS", USER, "SRC_HISTORY_COLUMN_COMMENTS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_COLUMN_CURRENT_DEFAULT", USER, "SRC_HISTORY_COLUMN_CURRENT_DEFAULT", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_COLUMN_INITIAL_DEFAULT", USER, "SRC_HISTORY_COLUMN_INITIAL_DEFAULT", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_INTERVAL", USER, "SRC_HISTORY_INTERVAL", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_TABLES", USER, "SRC_HISTORY_TABLES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_SCHEMAS", USER, "SRC_HISTORY_SCHEMAS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_COLUMNS", USER, "SRC_HISTORY_COLUMNS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_INDEXES", USER, "SRC_HISTORY_INDEXES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_INDEX_COLUMNS", USER, "SRC_HISTORY_INDEX_COLUMNS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_TABLE_CHILDREN", USER, "SRC_HISTORY_TABLE_CHILDREN", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_BOOKMARK_TABLES", USER, "SRC_HISTORY_BOOKMARK_TABLES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_SCRAPER_MODE", USER, "SRC_SCRAPER_MODE", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_DYNAMIC_REFRESH_TABLES", USER, "SRC_DYNAMIC_REFRESH_TABLES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_DYNAMIC_PARKED_TABLES", USER, "SRC_DYNAMIC_PARKED_TABLES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_RANGE_SQL", USER, "TS_RANGE_SQL", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_SYBASE_ARCHIVES", USER, "TS_SYBASE_ARCHIVES", null, srcConnection, tgtConnection);
        // TS_ORACLE_ARCHIVES is copied only for the Oracle redo product. Other products keep the
        // empty table that the creation script made.
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO) {
            migrateTable(srcSchema, "TS_ORACLE_ARCHIVES", USER, "TS_ORACLE_ARCHIVES", null, srcConnection, tgtConnection);
        }
        migrateTable(srcSchema, "TS_ORACLE_READER_CONFIG", USER, "TS_ORACLE_READER_CONFIG", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_SOURCES", USER, "TS_SOURCES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_SRC_TABLES", USER, "TS_SRC_TABLES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_SRC_COLUMNS", USER, "TS_SRC_COLUMNS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "VERSION", USER, "VERSION", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_SQL_STATEMENT", USER, "TS_SQL_STATEMENT", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_USER_EXITS", USER, "TS_USER_EXITS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_ASSIGNMENT", USER, "TS_ASSIGNMENT", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_MBR_ASSIGN", USER, "TS_MBR_ASSIGN", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_COL_ASSIGN", USER, "TS_COL_ASSIGN", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_TRANSLATION", USER, "TS_TRANSLATION", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_VIRTUAL_BOOKMARK", USER, "TS_VIRTUAL_BOOKMARK", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_XML_ASSIGNMENT", USER, "TS_XML_ASSIGNMENT", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_XML_TABLES", USER, "TS_XML_TABLES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_DS_CONNECTION_INFO", USER, "TS_DS_CONNECTION_INFO", null, srcConnection, tgtConnection);

        // Reached only if every migrateTable call succeeded, since any failure throws before this
        // trace.
        Trace.traceAlways("V152 to V153 migration ended.");
    }

    /**
     * Delete the specified directory recursively.
     * 
     * @param dir
     */
    public static void deleteDir(final File dir) {
        // Depth-first: a directory's children are removed before the directory itself, because
        // File.delete cannot remove a non-empty directory.
        if (dir.isDirectory()) {
            final String[] children = dir.list();
            for (final String child : children) {
                // Recurses into each child, whether it is a file or a subdirectory. Files skip the
                // isDirectory branch and are just deleted.
                deleteDir(new File(dir, child));
            }
        }
        // The boolean result of delete is ignored, so anything that could not be removed stays in
        // place without an error.
        dir.delete();
    }

    /**
     * Clears the TS_SYSTEM_PARM table and the properties that also exist in the source metadata.
     * 
     * @param tgtConnection
     * @param srcConnection
     */
    private void clearTables(final Connection tgtConnection, final Connection srcConnection) {
        // Used only on the V5 path. After this the target keeps no TS_SYSTEM_PARM rows, and keeps
        // only those PROPERTIES rows whose names are absent from the source.
        try {
            Statement statement = tgtConnection.createStatement();
            // Removes every row regardless of source content, so after the copy the table holds
            // exactly the source's parameters.
            statement.executeUpdate("DELETE FROM TS_SYSTEM_PARM");
            statement.close();
        } catch (final SQLException e) {
            throw new MetadataPbException(e);
        }
        // PROPERTIES is cleared selectively, so target-only properties survive the re-copy.
        clearPropertiesTable(tgtConnection, srcConnection);
    }

    /**
     * Clear all rows of the properties table whose names match those of the rows of
     * the same table in the source database.
     *
     * @param tgtConnection
     * @param srcConnection
     */
    private void clearPropertiesTable(Connection tgtConnection, Connection srcConnection) {
        // Deletes by NAME alone, so every target row with that name is removed, whatever its
        // subscription, schema or table. A SQLException becomes MetadataPbException.
        try {
            final String selectSql = "SELECT NAME FROM PROPERTIES";
            final Statement selectStatement = srcConnection.createStatement();
            final String deleteSql = "DELETE FROM PROPERTIES WHERE NAME = ?";
            // Prepared once on the target and rebound for each source name.
            final PreparedStatement deleteStatement = tgtConnection.prepareStatement(deleteSql);
            final ResultSet resultSet = selectStatement.executeQuery(selectSql);
            // Duplicate source names just repeat the delete. For example, two source rows named
            // "x" delete all "x" rows first, and the second delete removes zero rows.
            while (resultSet.next()) {
                deleteStatement.setString(1, resultSet.getString(1));
                // No commit is made here; the deletes become durable with the V5 path's
                // commitPbConnection.
                deleteStatement.executeUpdate();
            }
            selectStatement.close();
            deleteStatement.close();
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        }
    }

    /**
     * For the TSDS product, stores the metadata user name, encrypted, as the customer database user.
     * 
     * @param metadataManagerUserName
     * @param tgtConnection
     * @throws MigrationException
     */
    private void fixUserNameForTSDS(String metadataManagerUserName, Connection tgtConnection)
        throws MigrationException {
        // Every product other than TSDS returns at once and leaves PROPERTIES unchanged.
        if (TransformationServerProduct.getProduct() != TransformationServerProduct.TSDS) {
            return;
        }
        Statement updateStatement = null;
        // Encrypted with Encryptor.encryptAndEncode, which is the form the row reader expects to
        // decode for customer_database_user.
        String newValue = Encryptor.encryptAndEncode(metadataManagerUserName);
        // Updates every customer_database_user row, whatever its subscription, schema or table, to
        // the encoded metadata user name.
        String updateSql = "UPDATE PROPERTIES SET VALUE='" + newValue + "' WHERE NAME='customer_database_user'";

        try {
            // Both traces include the encoded value. Trace.traceAlways prints the plain user name
            // next to it.
            Trace.trace(updateSql);
            Trace.traceAlways("Updating user " + metadataManagerUserName + " as "
                + newValue);
            updateStatement = tgtConnection.createStatement();
            updateStatement.executeUpdate(updateSql);
        } catch (SQLException e) {
            throw new MigrationException(e);
        } finally {
            DbUtils.closeStatement(updateStatement);
        }
    }

    /**
     * Delegates schema creation to Migration152. It returns the connection that migrate() then
     * uses as the copy target.
     */
    static final Connection initMetadata(String metadataManagerUserName, String password, String atomicSchemaOperations,
        String userNameForclassesSh) {
        return Migration152.initMetadata(metadataManagerUserName, password, atomicSchemaOperations, userNameForclassesSh);
    }

    /**
     * Copy the customer database connection parameters from an earlier version of PB to the new PB.
     * 
     * @param srcConnection
     * @param tgtConnection
     * @throws MigrationException
     * @throws CustomerDatabaseException
     */
    private void copyCustomerDbConnectionInfo(Connection srcConnection, Connection tgtConnection)
        throws MigrationException, CustomerDatabaseException {
        // The V152 step performs the copy itself, using the source and target connections given
        // here.
        nextMigration.copyCustomerDbConnectionInfo(srcConnection, tgtConnection);
    }
}
