/*
 * Copies stored metadata from the schema that the chained Migration133 step produces into a schema
 * owned by USER, creating that schema first when it cannot be opened. migrate() gets the source
 * connection from the earlier step and copies every metadata table through migrateTables, using
 * CustomTransform hooks for the tables whose layout changed. It then rebuilds
 * DATABASE_CONNECTION_INFO from the copied settings and connects to each customer database for
 * product-specific changes. The inherited customerDatabaseParamsSet field is filled by the
 * constructor and re-read during migration, so every step after construction depends on it.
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

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * One link in a chain of migration steps: this step writes the USER schema and relies on
 * nextMigration (a Migration133) for the data it copies from. The same chain is followed for
 * cleanup, because deleteMetadata and the temporary-metadata cleanup both call through to
 * nextMigration after handling this step's own schema.
 */
public final class Migration152 extends Migration {
    
    /**
     * USER and USER_PASSWORD are the credentials for this step's metadata schema. They are passed
     * to newConnection, initMetadata, deleteMetadata and deleteTempMetadata, and USER is also the
     * target schema name in every migrateTable call, so changing one of them changes where all the
     * copied rows go.
     */
    static final String USER = "V152";
    static final String USER_PASSWORD = "DM330";
    /**
     * Role name handed to initMetadata together with the creation script, only when the USER
     * schema has to be built from scratch.
     */
    private static final String MD_MANAGER_ROLE = "MDMANAGER";
    
    /**
     * The earlier migration step, built with the same arguments as this one. It supplies the
     * source connection in migrate(), serves as the fallback for customer database params, and is
     * asked to delete its own metadata after this step.
     */
    private final Migration133 nextMigration;
    
    /**
     * When a params set is passed in it is used as is; when null is passed, the set is looked up
     * from the stored metadata before the constructor returns, so migrate() always starts with the
     * field already assigned.
     */
    public Migration152(CustomerDatabaseParamsSet customerDatabaseParamsSet, boolean isMigratingFromV5) {
        super(customerDatabaseParamsSet, isMigratingFromV5);
        
        // nextMigration has to be built before the null check below, because
        // retrieveCustomerDatabaseParams falls back to
        // nextMigration.getCustomerDatabaseParamsSet() when no USER schema can be opened.
        nextMigration = new Migration133(customerDatabaseParamsSet, isMigratingFromV5);        
        if (customerDatabaseParamsSet == null) {
            retrieveCustomerDatabaseParams();
        }
    }
    
    /**
     * Fills customerDatabaseParamsSet from the newest metadata that can be reached. It reads the
     * USER schema when a connection to it opens, and otherwise asks the earlier step. The assert
     * records the precondition that the constructor only calls this when no set was given.
     */
    private void retrieveCustomerDatabaseParams() {
        assert customerDatabaseParamsSet == null;
        
        // Temporary metadata for USER is removed before trying to connect, so the connection
        // attempt below does not read leftovers from an earlier run.
        deleteTempMetadata();
        Connection connection = newConnection(USER, USER_PASSWORD);
        // A null connection sends the lookup down the chain: the earlier step's set is used
        // unchanged. A non-null connection is read with closeConnection true, so this method never
        // leaves it open.
        if (connection == null) {
            customerDatabaseParamsSet = nextMigration.getCustomerDatabaseParamsSet();
        }
        else {
            customerDatabaseParamsSet = readCustomerDatabaseParamsSet(connection, true);
        }
    }

    /**
     * Builds a params set from an open metadata connection. When multi-database support is on, it
     * reads one entry per DATABASE_NAME in DATABASE_CONNECTION_INFO; otherwise it reads the single
     * database from PROPERTIES. It returns null when nothing usable is found. The closeConnection
     * flag decides ownership: the constructor path passes true, while copyCustomerDbConnectionInfo
     * passes false so it can keep using the connection.
     */
    static CustomerDatabaseParamsSet readCustomerDatabaseParamsSet(Connection pbConnection, boolean closeConnection) {
        try {
            if (isMultiDatabaseSupportEnabled()) {
                List<CustomerDatabaseParams> customerDatabaseParamsList = readMultiDbCustomerDatabaseParams(pbConnection);
                // An empty list returns null here without trying the single-database PROPERTIES
                // path, so with the flag on, a schema that only has PROPERTIES rows yields no
                // params.
                if (!customerDatabaseParamsList.isEmpty()) {
                    return new CustomerDatabaseParamsSet(customerDatabaseParamsList);
                }
            }
            else {
                CustomerDatabaseParams customerDatabaseParams = readSingleDbCustomerDatabaseParams(pbConnection);
                if (customerDatabaseParams != null) {
                    return new CustomerDatabaseParamsSet(customerDatabaseParams);
                }
            }

            return null;
        }
        finally {
            // The connection is closed in finally, so it is closed on a normal return, on a null
            // result and on an exception alike, but only when the caller passed true.
            if (closeConnection) {
                DbUtils.closeConnection(pbConnection);
            }
        }
    }

    /**
     * Reads a JVM system property and compares it to "true" ignoring case. "TRUE" or "True" turn
     * support on; an unset property falls back to "false", and any other value leaves it off.
     */
    private static boolean isMultiDatabaseSupportEnabled() {
        return "true".equalsIgnoreCase(System.getProperty("com.galtetix.internal9", "false"));
    }

    /**
     * Single-database case: the NAME and VALUE columns of PROPERTIES are treated as one key/value
     * list and parsed by the shared result-set reader. An SQLException becomes a
     * MetadataPbException, and the result set and statement are closed in finally whatever the
     * outcome.
     */
    private static CustomerDatabaseParams readSingleDbCustomerDatabaseParams(Connection pbConnection) {
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            statement = pbConnection.createStatement();
            // All PROPERTIES rows are read, not just those for one subscription or table, so the
            // reader below sees every NAME/VALUE pair and keeps the last value for a repeated
            // name.
            resultSet = statement.executeQuery("SELECT NAME, VALUE FROM PROPERTIES");

            return readCustomerDbParamsFromResultSet(resultSet);
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        finally {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(statement);
        }
    }
    
    /**
     * Chooses the preset database name for the single-database case. When the inherited
     * isCustomerDatabaseNameUnspecified() is true, "UNKNOWN" is passed, so a result set without a
     * customer_database_name row still produces params named UNKNOWN. Otherwise null is passed,
     * and such a result set yields null.
     */
    private static CustomerDatabaseParams readCustomerDbParamsFromResultSet(ResultSet resultSet) {
        if (isCustomerDatabaseNameUnspecified()) {
            return readCustomerDbParamsFromResultSet(resultSet, "UNKNOWN");
        }
        else {
            return readCustomerDbParamsFromResultSet(resultSet, null);
        }
    }

    /**
     * Turns name/value rows into one CustomerDatabaseParams by matching each name against a fixed
     * set of property keys. Column 1 must hold the name and column 2 the value. Both PROPERTIES
     * and DATABASE_CONNECTION_INFO queries select their columns in that order for this reason.
     * Rows with unmatched names are ignored. The result set is always closed before returning.
     */
    private static CustomerDatabaseParams readCustomerDbParamsFromResultSet(ResultSet resultSet, String databaseName) {

        try {
            // Every field starts at a default that survives when its row is missing: id 0, text
            // fields null or "", booleans false, and nchar size 1. For example, a result set
            // holding only customer_database_name gives params with databaseId 0 and null host and
            // port.
            int databaseId = 0;
            String installDir = null;
            String instance = null;
            String name = null;
            // A non-empty preset name is used only until a customer_database_name row is read;
            // that row overwrites it. An empty preset string is treated like null.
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
            String netezzaServerName = null;
            boolean readOnlyDbAccess = false;
            boolean archiveOnly = false;
            String dsJobPath = null;
            String connectionUrl = null;
            String driverClassName = null;
            int database_national_native_default_character_encoding_internal_id = -1;       //  Value returned if parameter is unavailable
            String database_national_native_default_character_encoding_internal_name = "";
            String database_default_national_character_encoding = "";
            String database_default_national_character_encoding_internal = "";
            String database_default_character_encoding_internal = "";
            String database_default_character_encoding = "";
            int database_native_default_character_encoding_internal_id = -1;
            String database_native_default_character_encoding_internal_name = "";
            int database_nchar_size = 1;
            
            // Names are compared with equals, so matching is case-sensitive: a row named
            // CUSTOMER_DATABASE_HOST is ignored. When a name appears more than once, the last row
            // read wins.
            while (resultSet.next()) {
                String propName = resultSet.getString(1);
                String propValue = resultSet.getString(2);
                if ("customer_database_id".equals(propName)) {
                    // Integer.parseInt throws NumberFormatException for a null or non-numeric
                    // value. That exception is not an SQLException, so it passes straight out of
                    // this method without being wrapped. The same applies to the other integer
                    // keys below.
                    databaseId = Integer.parseInt(propValue);
                }
                else if ("customer_database_install_dir".equals(propName)) {
                    installDir = propValue;
                }
                else if ("customer_database_instance".equals(propName)) {
                    instance = propValue;
                }
                else if ("customer_database_name".equals(propName)) {
                    name = propValue;
                }
                else if ("customer_database_host".equals(propName)) {
                    host = propValue;
                }
                else if ("customer_database_port".equals(propName)) {
                    port = propValue;
                }
                else if ("customer_database_advanced_params".equals(propName)) {
                    // Values are stored as key=value lines separated by newlines, the same form
                    // copyCustomerDbConnectionInfo writes. Example: "a=1\nb=x=y\n" splits into
                    // "a=1" and "b=x=y", because split drops trailing empty strings. The limit of
                    // 2 keeps later equals signs in the value, giving a to 1 and b to x=y. A
                    // present but empty value still yields an empty Properties object, not null.
                    String[] props = propValue.split("\n");
                    advancedParams = new Properties();
                    for (int i = 0; i < props.length; i++) {
                        String prop = props[i];
                        if (!prop.isEmpty()) {
                            String[] propElements = prop.split("=", 2);
                            // A line without "=" fails this assert when assertions are enabled.
                            // With assertions disabled, reading propElements[1] throws
                            // ArrayIndexOutOfBoundsException instead.
                            assert propElements.length == 2 : "error decoding advanced parameters";
                            advancedParams.put(propElements[0], propElements[1]);
                        }
                    }
                }
                else if ("customer_database_user".equals(propName)) {
                    try {
                        // The user name is stored encoded and encrypted and is decoded here with
                        // Migration53's encryptor. A decryption failure is rethrown as the
                        // unchecked NecessityException, which stops the whole read.
                        user = Migration53.TsEncryptor.decodeAndDecrypt(propValue);
                    }
                    catch (Migration53.TsDecryptionException e) {
                        throw new NecessityException(e);
                    }
                }
                else if ("customer_database_password".equals(propName)) {
                    try {
                        password = Migration53.TsEncryptor.decodeAndDecrypt(propValue);
                    }
                    catch (Migration53.TsDecryptionException e) {
                        throw new NecessityException(e);
                    }
                }
                else if ("metadata_schema".equals(propName)) {
                    schema = propValue;
                }
                else if ("oracle_tns_name".equals(propName)) {
                    oraTnsName = propValue;
                }
                else if ("oracle_tns_description".equals(propName)) {
                    oraTnsDescription = propValue;
                }
                else if ("oracle_name_sid".equals(propName)) {
                    // The flag is true when the value starts with t, T, y or Y. For example,
                    // "true", "Yes" and "y" give true, while "false", "no" and an empty string
                    // give false. A null value would throw a NullPointerException here.
                    oraSid = propValue.matches("[tTyY].*");
                }
                else if ("sybase_ocs".equals(propName)) {
                    sybaseOcs = propValue;
                }
                else if ("informix_svrname".equals(propName)) {
                    ifmxSvrName = propValue;
                }
                else if ("informix_connection_manager_group".equals(propName)) {
                    ifmxConnectionManagerGroupName = propValue;
                }
                else if ("informix_sqlh_file".equals(propName)) {
                    ifmxSqlhFile = propValue;
                }
                else if ("netezza_servername".equals(propName)) {
                    netezzaServerName = propValue;
                }
                else if ("read_only_access_to_db".equals(propName)) {
                    // Boolean.valueOf is true only for "true" in any case. "yes", "1" or null all
                    // give false, which is looser than the oracle_name_sid rule above.
                    readOnlyDbAccess = Boolean.valueOf(propValue);
                }
                else if ("oracle_archive_logs_only".equals(propName)) {
                    archiveOnly = Boolean.valueOf(propValue);
                }
                else if ("dsjob_path".equals(propName)) {
                    dsJobPath = propValue;
                }
                else if ("connection_url".equals(propName)) {
                    connectionUrl = propValue;
                }
                else if ("driver_class_name".equals(propName)) {
                    driverClassName = propValue;
                }
                else if ("database_national_native_default_character_encoding_internal_id".equals(propName)) {
                    // Stays -1 when the row is absent; a present row must hold a decimal integer,
                    // such as "1208", or parsing fails as described for customer_database_id.
                    database_national_native_default_character_encoding_internal_id = Integer.parseInt(propValue);
                }
                else if ("database_national_native_default_character_encoding_internal_name".equals(propName)) {
                    database_national_native_default_character_encoding_internal_name = propValue;
                }
                else if ("database_default_national_character_encoding".equals(propName)) {
                    database_default_national_character_encoding = propValue;
                }
                else if ("database_default_national_character_encoding_internal".equals(propName)) {
                    database_default_national_character_encoding_internal = propValue;
                }
                else if ("database_default_character_encoding_internal".equals(propName)) {
                    database_default_character_encoding_internal = propValue;
                }
                else if ("database_default_character_encoding".equals(propName)) {
                    database_default_character_encoding = propValue;
                }
                else if ("database_native_default_character_encoding_internal_id".equals(propName)) {
                    database_native_default_character_encoding_internal_id = Integer.parseInt(propValue);
                }
                else if ("database_native_default_character_encoding_internal_name".equals(propName)) {
                    database_native_default_character_encoding_internal_name = propValue;
                }
                else if ("database_nchar_size".equals(propName)) {
                    // Defaults to 1 when the row is absent; a value like "2" replaces it.
                    database_nchar_size = Integer.parseInt(propValue);
                }
            }
            // Closing here and again in finally both happen on the normal path; the finally call
            // is the one that still runs when parsing throws.
            resultSet.close();

            // A missing name, with no preset name and no customer_database_name row, means no
            // database is defined, and the caller receives null rather than params with a null
            // name.
            if (name == null) {
                return null;
            }
            else {
                // The arguments are positional and must follow the constructor's parameter order
                // exactly. The literal null in the eleventh position is passed as is for every
                // database read here.
                return new CustomerDatabaseParams(databaseId, installDir, instance, name, host, port, advancedParams,
                        user, password, schema, null, oraTnsName, oraTnsDescription, oraSid, sybaseOcs,
                        ifmxSvrName, ifmxConnectionManagerGroupName, ifmxSqlhFile, netezzaServerName, readOnlyDbAccess,
                        archiveOnly, dsJobPath, connectionUrl, driverClassName,
                        database_national_native_default_character_encoding_internal_id, database_national_native_default_character_encoding_internal_name,
                        database_default_national_character_encoding, database_default_national_character_encoding_internal, 
                        database_default_character_encoding_internal, database_default_character_encoding,
                        database_native_default_character_encoding_internal_id, database_native_default_character_encoding_internal_name,
                        database_nchar_size);
            }
        }
        catch (SQLException e) {
            // Only SQL failures from next() or getString() are wrapped as MetadataPbException
            // here. Parse and decryption failures surface with their own types.
            throw new MetadataPbException(e);
        }
        finally {
            DbUtils.closeResultSet(resultSet);
        }
    }
        
    /**
     * Multi-database case: first collects every distinct DATABASE_NAME, then runs one prepared
     * query per name and parses its rows with that name as the preset. A non-empty DATABASE_NAME
     * therefore always gives a non-null entry, even without a customer_database_name row. The list
     * keeps the order the names were returned in.
     */
    private static List<CustomerDatabaseParams> readMultiDbCustomerDatabaseParams(Connection pbConnection) {
        ArrayList<String> databaseNameList = new ArrayList<String>();
        List<CustomerDatabaseParams> customerDatabaseParamsList = new ArrayList<CustomerDatabaseParams>();
        Statement statement = null;
        PreparedStatement paramsStatement = null;
        ResultSet resultSet = null;
        try {
            statement = pbConnection.createStatement();

            // Get a list of all the database names
            resultSet = statement.executeQuery("SELECT DISTINCT DATABASE_NAME FROM DATABASE_CONNECTION_INFO");
            // The names are gathered in full before any per-name query runs, so the second query
            // does not have to share the connection with an open cursor over the first.
            while (resultSet.next()) {
                databaseNameList.add(resultSet.getString(1));
            }
            resultSet.close();
            // The commits here and after the loop end the read transactions, since these calls
            // rely on the caller's transaction settings and commit explicitly.
            pbConnection.commit();
            customerDatabaseParamsList.clear();

            // Get customer db connection params for each of the db's in list
            paramsStatement = pbConnection.prepareStatement("SELECT PARAMETER_NAME, PARAMETER_VALUE FROM DATABASE_CONNECTION_INFO WHERE DATABASE_NAME = ?");
            // The same prepared statement is reused for every name, with only parameter 1
            // changing. Its previous result set has already been closed by the reader before the
            // next executeQuery.
            for (int k = 0; k < databaseNameList.size(); k++) {
                String name = databaseNameList.get(k);
                paramsStatement.setString(1, name);
                resultSet = paramsStatement.executeQuery();
                // The name from the outer query is passed as the preset, so for example the rows
                // of database SALES yield params named SALES unless a customer_database_name row
                // says otherwise.
                CustomerDatabaseParams customerDatabaseParams = readCustomerDbParamsFromResultSet(resultSet, databaseNameList.get(k));
            
                customerDatabaseParamsList.add(customerDatabaseParams);
            }
            // Reached only when every per-name query succeeded. Any SQLException skips it and
            // surfaces as a MetadataPbException after the finally block closes the result set and
            // both statements.
            pbConnection.commit();
            return customerDatabaseParamsList;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        finally {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(paramsStatement);
            DbUtils.closeStatement(statement);
        }
    }
    
    /**
     * Runs this step and returns the open connection to the USER schema, or null when neither this
     * schema nor the earlier step's source exists. The source connection is closed inside the
     * private migrate, while the returned target connection is left for the caller to close.
     */
    @Override
    public Connection migrate() throws CustomerDatabaseException, MigrationException {
        Connection tgtConnection;
        
        // With isMigratingFromV5 set, the earlier step always runs first and the USER schema is
        // expected to exist already; the asserts state both requirements. Its matching rows are
        // cleared and then refilled from the source.
        if (isMigratingFromV5) {
            Connection srcConnection = nextMigration.migrate();
            assert srcConnection != null;
            tgtConnection = newConnection(USER, USER_PASSWORD);
            assert tgtConnection != null;
            // Clearing comes before copying so that the target no longer holds TS_SYSTEM_PARM
            // rows, or PROPERTIES rows with names present in the source, before the same rows are
            // copied in.
            clearTables(tgtConnection, srcConnection);
            migrate(srcConnection, tgtConnection);
            // Commits what migrate wrote through the target connection before that connection is
            // handed back.
            commitPbConnection(tgtConnection);
        }
        else {
            // Normal path: an existing USER schema is used as is, with no copy. Only when it
            // cannot be opened is the earlier step run and a new schema created and filled from
            // it.
            deleteTempMetadata();
            tgtConnection = newConnection(USER, USER_PASSWORD);
            // A null connection is the signal that this step's schema is not there yet; an opened
            // connection skips the whole copy and is returned unchanged.
            if (tgtConnection == null) {
                Connection srcConnection = nextMigration.migrate();
                // When the earlier step also yields no connection, nothing is created and
                // tgtConnection stays null, which is what the caller receives.
                if (srcConnection != null) {
                    // Creates the whole USER schema as one semicolon-separated script ending in
                    // commit. The tables listed here are the targets for migrateTables. Columns
                    // such as table_names_identity.db_id, ts_targets.minimizeNetworkLoad and
                    // src_history_tables.compression are the ones the custom transforms fill,
                    // since the source tables do not supply them under those names.
                    // ts_oracle_archives is created for every product, even where it receives no
                    // rows.
                    tgtConnection =
                            initMetadata(USER, USER_PASSWORD, 
                            "create table tmpdb(col integer);" +
                            "create table properties (" + "name varchar(80) not null," + "subscription varchar(30) not null," + "schema varchar(128) not null," + "table varchar(128) not null," + "value varchar(1024) not null," + "constraint properties_pk primary key (name,subscription,schema,table)" + ");" + "create index properties_i on properties (name);" + "create table ts_system_parm (" + "parmname varchar(30) not null," + "parmvalue varchar(50) not null," + "constraint ts_system_parm_pk primary key (parmname)" + ");" + "create table ts_alert_handlers ("
                            + "zoneID integer not null," + "categoryID integer not null," + "agttype varchar(1) not null," + "subscription varchar(30) not null," + "channelid integer not null," + "isenabled varchar(1) not null," + "parameter varchar(512) null," + "constraint ts_alert_hdlrs_pk primary key (zoneID,categoryID,agttype,subscription,channelid)" + ");" + "create table ts_mesid_filter (" + "selectstatus varchar(1) not null," + "agttype varchar(1) not null," + "messageID varchar(500) not null," + "part integer not null," + "constraint ts_mesid_filter_pk primary key (agttype,part)" + ");" + "create table ts_tables ("
                            + "tableid integer not null," + "dbid integer not null," + "description varchar(50) null," + "schemaalias varchar(30) null," + "tablealias varchar(30) null," + "schemaname varchar(260) not null," + "tablename varchar(260) not null," + "tabletype varchar(1) not null," + "checksum varchar(30) not null," + "codingscheme varchar(128) null," + "suppllogname varchar(128) null," + "journalPath varchar(45) null," + "rfrshldrrcvrsql clob(2147483647) null," + "temporaltablename varchar(260) not null," + "temporaltableschema varchar(260) not null," + "temporaltabletype integer not null," + "constraint ts_tables_pk primary key (tableid)," + "constraint ts_tables_b unique (dbid,schemaname,tablename,tabletype)" + ");" + "create table ts_columns ("
                            + "tableid integer not null," + "columnid integer not null," + "columnname varchar(255) not null," + "comment varchar(50) not null," + "columnalias varchar(30) not null," + "datatype integer not null," + "length integer not null," + "length_in_bytes integer not null," + "scale integer not null," + "uniquekeyseq integer not null," + "nullable varchar(1) not null," + "computed varchar(1) not null," + "variablelen varchar(1) not null," + "overridetype varchar(30) null," + "overrideformat varchar(13) null," + "datetimesep varchar(1) null," + "codingscheme varchar(128) null," + "flags integer not null," + "default_defined boolean not null," + "constraint ts_columns_pk primary key (tableid,columnid),"
                            + "constraint ts_columns_b unique (tableid,columnname)" + ");" + "create table ts_aged_tables (" + "schemaname varchar(50) not null," + "tablename varchar(50) not null," + "constraint ts_aged_tables_pk primary key (schemaname,tablename)" + ");" + "create table ts_es_jdbc_connections ("
                            + "jdbcid integer not null," +
                            "jdbcconnectname varchar(255) not null," + "description varchar(255) null," + "jdbcdriver varchar(255) not null," +
                            "jdbcjar varchar(255) not null," +
                            "jdbcurl varchar(255) not null," + "jdbcuserid varbinary(255) null," + "jdbcpassword varbinary(255) null," + "jdbcschema varchar(255) null," + "constraint ts_es_jdbc_connections primary key (jdbcconnectname)" + ");" + "create table ts_additional_libraries (" + "location varchar(255) not null," +
                            "type varchar(5) not null," + "column_order integer not null," + "constraint ts_additional_libraries primary key (location)" + ");" + "create table ts_xml_mq_connect (" + "mqconnectid integer not null," + "mqconnectname varchar(255) not null," + "description varchar(255) null," +
                            "destinationtype varchar(1) not null," +
                            "jndiinitialcontext varchar(255) null," + "jndiurl varchar(255) null," + "jndiuserid varbinary(255) null," + "jndipassword varbinary(255) null," + "jmsfactoryname varchar(255) null," + "jmsfactoryclass varchar(255) null," + "jmsuserid varbinary(255) null," + "jmspassword varbinary(255) null," + "constraint ts_xml_mq_connect_pk primary key (mqconnectid)" + ");" + "create table ts_xml_mq (" + "mqid integer not null," + "mqconnectid integer not null," + "mqname varchar(255) not null," + "description varchar(255) null," + "jmsdestqueue varchar(255) null," + "jmsreplyqueue varchar(255) null," + "persistent integer null," + "transacted integer null," + "jmstype varchar(30) null," + "jmspriority integer null," + "jmstimetolive integer null," +
                            "constraint ts_xml_mq_pk primary key (mqid)" + ");" + "create table table_names_identity (" + "table_id integer not null," + "db_id integer not null," + "schema_name varchar(260) not null," + "table_name varchar(260) not null," + "table_type varchar(1) not null," + "constraint src_table_names_identity_pk primary key (table_id)," + "constraint table_names_identity_name_idx unique (db_id,schema_name,table_name,table_type)" + ");" + "create table unique_id (" + "table_name varchar(100) not null," + "next_id integer not null," + "constraint unique_id_pk primary key (table_name)" + ");" + "create table database_connection_info ("
                            + "database_name varchar(255) not null," + "parameter_name varchar(80) not null," + "parameter_value varchar(1024) not null," + "constraint customer_database_params_i primary key (database_name,parameter_name)" + ");" + "create table ts_targets ("
                            + "tgtid integer not null," + "tgtname varchar(30) not null," + "tgtsysdesc varchar(50) null," + "srcsysid varchar(18) not null," + "srcsysdesc varchar(50) not null," + "renamepending varchar(1) null," + "oldsrcsysid varchar(18) null," +
                            "oldsrcsysdesc varchar(50) null," + "tgtsystype varchar(18) null," + "tgtversion varchar(10) null," + "tgtdbtype varchar(30) not null," + "tgtdbinstance varchar(255) not null," + "tgtdbuser varbinary(255) not null," + "tgtdbpassword varbinary(255) not null," + "nextseqid integer not null," + "commitlevel varchar(1) null," + "siteid integer not null," + "listenerid integer not null," + "relatedorig varchar(1024) not null," + "refwhileactive varchar(1) not null," + "dftrepltype varchar(1) not null," + "ispersistent varchar(1) not null," + "persistentstatus integer not null," +
                            "workload integer not null," + "mbcs_state integer not null," +
                            "ruleschanged boolean not null," +
                            "temporaltype integer not null," + "commstype integer not null," + "minimizeNetworkLoad boolean not null," +
                            "constraint ts_targets_pk primary key (tgtid)," + "constraint ts_targets_b unique (tgtname)" + ");" + "create table ts_sites (" + "siteid integer not null," + "localhost varchar(255) not null," + "localport integer not null," + "remotehost varchar(255) not null," + "remoteport integer not null," + "constraint ts_sites_pk primary key (siteid)" + ");" + "create table ts_tgt_tables ("
                            + "targetid integer not null," + "tableid integer not null," + "refreshgroup integer not null," + "refreshseq integer not null," + "selectiontype varchar(1) not null," + "expression varchar(3000) null," + "updatemethod varchar(1) not null," + "repltype varchar(1) not null," + "updatestatus varchar(1) not null," + "requiredescribe varchar(1) null," + "refwhileactive varchar(1) not null," + "version varchar(30) null," + "preventrecur varchar(1) not null," + "mbcs_automapping_on integer not null," + "constraint ts_tgt_tables_pk primary key (targetid,tableid)" + ");" + "create table ts_tgt_columns ("
                            + "targetid integer not null," + "tableid integer not null," + "columnid integer not null," + "selectiontype varchar(1) not null," + "unicode_is integer not null," + "srcencmtd integer not null," + "srcccsid varchar(128) not null," + "srcencnme varchar(128) not null," + "srcenctyp integer not null," + "src_mbcs_handling integer not null," + "tgtencmtd integer not null," + "tgtccsid varchar(128) not null," + "tgtencnme varchar(128) not null," + "tgtenctyp integer not null," + "constraint ts_tgt_columns_pk primary key (targetid,tableid,columnid)" + ");" + "create table ts_drv_columns (" + "targetid integer not null," + "tableid integer not null," + "columnid integer not null," + "evalsequence integer not null," + "columnname varchar(128) not null," + "description varchar(50) not null," + "columnalias varchar(30) not null," + "datatype integer not null," + "length integer not null," + "scale integer not null," + "nullable varchar(1) not null," + "expression varchar(3000) not null," + "selectiontype varchar(1) not null," + "ordernumber integer null," + "constraint ts_drv_columns_pk primary key (targetid,tableid,columnid)," + "constraint ts_drv_columns_b unique (targetid,tableid,columnname)" + ");" + "create table src_catalog_tables (" + "id integer not null," + "history_table_id integer null," + "schemaalias varchar(30) null," + "tablealias varchar(30) null," + "checksum varchar(30) not null," + "suppllogname varchar(128) null," + "journalPath varchar(45) null," + "constraint ts_tables_pk primary key (id)" + ");" + "create table src_catalog_columns (" + "table_id integer not null," + "column_position integer not null," + "columnalias varchar(30) not null," + "constraint ts_columns_pk primary key (table_id,column_position)" + ");" + "create table src_shared_scrape_participants (" + "subscription_id integer not null," + "constraint src_shared_scrape_participants_pk primary key (subscription_id)" + ");" + "create table src_head_of_change_log (" + "journal_id integer not null," + "journal_bookmark varbinary(256) not null," + "constraint src_head_of_change_log_pk primary key (journal_id)" + ");" + "create table src_slap ("
                            + "journal_id integer not null," + "journal_bookmark varbinary(256) not null," + "constraint src_slap_pk primary key (journal_id)" + ");" + "create table src_created_tables (" + "subscription_id integer not null," + "table_id integer not null," + "constraint src_created_tables_pk primary key (subscription_id,table_id)" + ");" + "create table src_described_tables (" + "subscription_id integer not null," + "table_id integer not null," + "described_schema_name varchar(260) not null," + "described_table_name varchar(260) not null," + "described_comment varchar(260) not null," + "described_version varchar(26) not null," + "before_image_flag boolean not null," + "multi_member_flag boolean not null," +
                            "replication_method integer not null," + "source_table_type integer not null," + "constraint src_described_tables_pk primary key (subscription_id,table_id)," + "constraint src_described_tables_i1 unique (subscription_id,described_schema_name,described_table_name)" + ");" + "create table src_described_columns (" + "subscription_id integer not null," + "table_id integer not null," + "column_position integer not null," + "described_name varchar(260) not null," + "described_comment varchar(50) not null," + "ccsid varchar(128) not null," + "encoding_name varchar(128) not null," + "network_datatype integer not null," + "length integer not null," + "precision integer not null," + "scale integer not null," + "nullable boolean not null," + "lob_length_known boolean null," +
                            "date_time_separator varchar(5) null," +
                            "native_datatype varchar(50) null," +
                            "flags integer not null," +
                            "constraint src_described_columns_pk primary key (subscription_id,table_id,column_position)" + ");" + "create table src_journal ("
                            + "id integer not null," + "object_id bigint not null," + "name varchar(128) not null," + "deleted boolean not null," +
                            "start_bookmark varbinary(256) not null," + "constraint src_journal_pk primary key (id)," + "constraint src_journal_i1 unique (name)" + ");" + "create table src_subscription_bookmarks (" + "subscription_id integer not null," + "bookmark_type integer not null," + "described_table_id integer not null," + "journal_id integer not null," + "journal_bookmark varbinary(256) not null," + "constraint src_repl_bookmarks_pk primary key (subscription_id,bookmark_type,described_table_id,journal_id)" + ");" + "create table src_subscription_rule_sets ("
                            + "id integer not null," +
                            "subscription_id integer not null," + "current boolean not null," + "ruleset_name varchar(128) not null," +
                            "ddl_only boolean not null," +
                            "schema_name varchar(260) not null," +
                            "constraint src_subscription_rules_pk primary key (id,current)," + "constraint src_subscription_rules_i1 unique (subscription_id,current,ruleset_name)" + ");" + "create table src_subscription_rules (" +
                            "ruleset_id integer not null," + "subscription_id integer not null," + "current boolean not null," + "rule_type integer not null," + "rule_match integer not null," + "pattern varchar(260) not null" + ");" + "create index src_subscription_rules_i1 on src_subscription_rules (ruleset_id,current);" + "create index src_subscription_rules_i2 on src_subscription_rules (subscription_id,current);" + "create table src_subscription_rules_static (" + "subscription_id integer not null," + "table_id integer not null," + "current boolean not null," + "flag integer not null," + "constraint src_subscription_rules_static_pk primary key (subscription_id,current,table_id)" + ");" + "create table src_history_checkpoint_positions ("
                            + "scraper_id integer not null," + "journal_id integer not null," + "current_position varbinary(128) not null," + "commit_position varbinary(128) not null," + "constraint src_history_checkpoints_pk primary key (scraper_id,journal_id)" + ");" + "create table src_history_checkpoint_versions (" + "scraper_id integer not null," + "version_id integer not null," + "constraint src_history_checkpoints_pk primary key (scraper_id,version_id)" + ");" + "create table src_history_checkpoint_rule_sets ("
                            + "id integer not null," +
                            "scraper_id integer not null," + "schema_name varchar(260) not null," + "constraint src_subscription_rules_pk primary key (id)" + ");" + "create index src_subscription_rules_i1 on src_history_checkpoint_rule_sets (scraper_id);" + "create table src_history_checkpoint_rules (" +
                            "ruleset_id integer not null," + "rule_type integer not null," + "rule_match integer not null," + "pattern varchar(260) not null" + ");" + "create index src_subscription_rules_i1 on src_history_checkpoint_rules (ruleset_id);" + "create table src_history_encodings (" + "id integer not null," + "name varchar(128) not null," + "constraint src_history_encodings_pk primary key (id)," + "constraint src_history_encodings_i1 unique (name)" + ");" + "create table src_history_schema_names (" + "id integer not null," + "name varchar(260) not null," + "constraint src_history_schema_names_pk primary key (id)," + "constraint src_history_schema_names_i1 unique (name)" + ");" + "create table src_history_table_names (" + "id integer not null," + "schema_name_id integer not null," + "name varchar(260) not null," + "constraint src_history_table_names_pk primary key (id)," + "constraint src_history_table_names_i1 unique (schema_name_id,name)" + ");" + "create table src_history_column_names (" + "id integer not null," + "table_name_id integer not null," + "name varchar(260) not null," + "constraint src_history_column_names_pk primary key (id)," + "constraint src_history_column_names_i1 unique (table_name_id,name)" + ");" + "create table src_history_column_comments (" + "id integer not null," + "table_name_id integer not null," + "comment varchar(260) not null," + "constraint src_history_column_comments_pk primary key (id)," + "constraint src_history_column_comments_i1 unique (table_name_id,comment)" + ");" + "create table src_history_column_current_default (" + "id integer not null," + "table_name_id integer not null," + "default_value varchar(2048) not null," + "constraint src_history_column_current_default_pk primary key (id)," + "constraint src_history_column_current_default_i1 unique (table_name_id,default_value)" + ");" + "create table src_history_column_initial_default (" + "id integer not null," + "table_name_id integer not null," + "default_value varchar(2048) not null," + "constraint src_history_column_initial_default_pk primary key (id)," + "constraint src_history_column_initial_default_i1 unique (table_name_id,default_value)" + ");" + "create table src_history_interval (" + "version_id integer not null," + "journal_id integer not null," + "doubt_period_before boolean not null," + "from_current_position varbinary(128) not null," + "from_commit_position varbinary(128) not null," + "to_current_position varbinary(128) not null," + "to_commit_position varbinary(128) not null," + "from_position_time timestamp not null," + "to_position_time timestamp not null," + "doubt_period_after boolean not null," + "constraint src_history_interval_pk primary key (version_id,journal_id)" + ");" + "create table src_history_tables ("
                            + "version_id integer not null," + "object_id bigint not null," + "table_name_id integer not null," + "altered_from_version_id integer not null," + "created_in_version_id integer not null," + "next_version_id integer not null," + "compression integer not null," +
                            "constraint src_history_tables_pk primary key (version_id)" + ");" + "create index src_history_tables_i1 on src_history_tables (object_id);" + "create index src_history_tables_i2 on src_history_tables (table_name_id);" + "create index src_history_tables_i3 on src_history_tables (altered_from_version_id);" + "create table src_history_schemas (" + "version_id integer not null," + "object_id bigint not null," + "schema_name_id integer not null," + "next_version_id integer not null," + "constraint src_history_schemas_pk primary key (version_id)" + ");" + "create index src_history_schemas_i1 on src_history_schemas (object_id);" + "create index src_history_schemas_i2 on src_history_schemas (schema_name_id);" + "create table src_history_columns ("
                            + "table_name_id integer not null," + "from_table_version_id integer not null," + "to_table_version_id integer not null," + "column_name_id integer not null," + "column_position integer not null," + "column_physical_position integer not null," + "column_flags integer not null," +
                            "hidden boolean not null," +
                            "comment_id integer not null," + "current_default_id integer not null," + "initial_default_id integer not null," + "datatype integer not null," + "length integer not null," + "length2 integer not null," + "precision integer not null," + "scale integer not null," + "size_in_log integer not null," + "offset_in_log integer not null," + "max_inline_length integer not null," +
                            "nullable boolean not null," + "computed boolean not null," + "key boolean not null," + "encoding_id integer not null," + "db_specific1 integer not null," + "db_specific2 integer not null," + "constraint src_history_columns_pk primary key (table_name_id,to_table_version_id,column_name_id)" + ");" + "create table src_history_indexes ("
                            + "index_id integer not null," + "table_name_id integer not null," + "from_table_version_id integer not null," + "to_table_version_id integer not null," + "object_id bigint not null," + "is_primary boolean not null," + "is_unique boolean not null," + "is_disabled boolean not null," + "constraint src_history_indexes_pk primary key (index_id)," + "constraint src_history_indexes_i1 unique (table_name_id,to_table_version_id,object_id)" + ");" + "create table src_history_index_columns ("
                            + "table_name_id integer not null," + "index_id integer not null," + "column_id integer not null," + "column_position integer not null" + ");" + "create index src_history_index_columns_i1 on src_history_index_columns (table_name_id,index_id);" + "create table src_history_table_children ("
                            + "table_name_id integer not null," + "from_table_version_id integer not null," + "to_table_version_id integer not null," + "child_object_id bigint not null," + "child_object_type integer not null," + "constraint src_history_columns_pk primary key (table_name_id,to_table_version_id,child_object_id,child_object_type)" + ");" + "create table src_history_bookmark_tables (" + "table_name_id integer not null," + "version_id integer not null," + "next_version_id integer not null," +
                            "constraint src_history_bookmark_tables_pk primary key (version_id)," + "constraint src_history_bookmark_tables_i1 unique (next_version_id)" + ");" + "create table src_scraper_mode (" + "scraper_id integer not null," + "mode integer not null," + "constraint src_scraper_mode_pk primary key (scraper_id)" + ");" + "create table src_dynamic_refresh_tables ("
                            + "subscription_id integer not null," + "table_id integer not null," + "refreshgroup integer not null," + "refreshseq integer not null," + "constraint src_dynamic_refresh_tables_pk primary key (subscription_id,table_id)" + ");" + "create table src_dynamic_parked_tables ("
                            + "subscription_id integer not null," + "current boolean not null," + "table_id integer not null," + "constraint src_dynamic_parked_tables_pk primary key (subscription_id,current,table_id)" + ");" + "create table ts_range_sql (" + "tgtname varchar(30) not null," + "tgtid integer not null," + "path varchar(30) not null," + "tablename varchar(30) not null," + "tableid integer not null," + "srcsqlclause varchar(255) null," + "tgtsqlclause varchar(255) null," + "enablesql varchar(1) not null," + "constraint ts_range_sql_pk primary key (tgtname,path,tablename)" + ");" + "create table ts_sybase_archives (" + "id integer not null," + "filename varchar(255) not null," + "fileLastModified bigint not null," + "valid boolean not null," + "fromPosition varchar(24) null," + "toPosition varchar(24) null," + "prevTruncTime varchar(16) null," + "truncTime varchar(16) null," + "fromTime timestamp null," + "toTime timestamp null," + "error_key varchar(500) null," + "error_params varbinary(3000) null," + "constraint ts_sybase_archives_i primary key (id)" + ");" + "create table ts_oracle_archives (" + "id integer not null," + "threadId integer not null," + "archiveLog varchar(513) not null," + "sequence integer not null," + "firstChange integer not null," + "constraint ts_oracle_archives_pk primary key (id)," + "constraint ts_oracle_archives_b unique (archiveLog)" + ");" + "create index sequence_thread on ts_oracle_archives (sequence,threadId);" + "create table ts_oracle_reader_config (" + "name varchar(100) not null," + "host varchar(200) not null," + "engine_address varchar(200) null," +
                            "port varchar(50) not null," + "oracle_home varchar(500) not null," + "tns varchar(100) not null," + "asm_home varchar(500) not null," + "asm_user varchar(100) not null," + "asm_password varchar(100) not null," + "constraint ts_oracle_reader_config_pk primary key (host,port)" + ");" + "create index ts_oracle_reader_config_i on ts_oracle_reader_config (name);" + "create table mount_point_override (" + "mount_point varchar(256) not null," + "mount_point_override varchar(256) not null," + "constraint mount_point_pk primary key (mount_point)" + ");" + "create table ts_sources ("
                            + "srcid integer not null," + "srcsysid varchar(18) not null," + "srcsysdesc varchar(50) null," + "serialnum varchar(50) null," + "srcsystype varchar(18) null," + "callbackinfo varchar(255) null," +
                            "callbacktype varchar(18) null," + "probthresh integer null," + "warnthresh integer null," + "latencyind varchar(1) null," + "dsthreshrows integer null," + "dsthreshseconds integer null," + "dstruncclob integer null," + "dstruncblob integer null," + "dsrecordcount boolean null," + "exitroutine varchar(255) null," + "exitparameter varchar(1024) null," + "temporaltype integer not null," + "targetdbname varchar(255) not null," +
                            "constraint ts_sources_pk primary key (srcid)," + "constraint ts_sources_b unique (srcsysid)" + ");" + "create table ts_src_tables (" + "srcid integer not null," + "srctableid integer not null," + "dbtype varchar(18) null," + "tablepath varchar(130) not null," + "tablename varchar(260) not null," + "description varchar(50) null," + "checksum varchar(13) null," + "srcconstraint varchar(255) null," + "repltype varchar(1) null," + "updatemethod varchar(1) null," + "mbcs_automapping_on integer not null," + "table_type integer not null," +
                            "source_table_type integer not null," +
                            "constraint ts_src_tables_pk primary key (srctableid)," + "constraint ts_src_tables_name unique (srcid,tablepath,tablename)" + ");" + "create table ts_src_columns ("
                            + "srctableid integer not null," + "columnid integer not null," + "columnname varchar(255) not null," + "description varchar(50) null," + "nativetype varchar(30) null," + "networkdatatype integer not null," + "maxsize integer not null," + "length integer null," + "scale integer null," + "uniquekeyseq integer null," + "nullable varchar(1) not null," + "variablelen varchar(1) null," + "format varchar(13) null," + "datetimesep varchar(1) null," + "codingscheme varchar(128) null," + "columnalias varchar(30) null," + "flags integer not null," +
                            "constraint ts_src_columns_pk primary key (srctableid,columnid)," + "constraint ts_src_columns_b unique (srctableid,columnname)" + ");" + "create table version (" +
                            "srcid integer not null," + "srctableid integer not null," + "major integer not null," + "minor integer not null," + "fix_pack integer not null," + "tfe varchar(50) not null," + "label varchar(50) not null," + "timestamp timestamp not null," + "constraint version_pk primary key (srctableid)" + ");" + "create table ts_sql_statement ("
                            + "srctableid integer not null," +
                            "tgttableid integer not null," +
                            "statementtype integer not null," +
                            "statement clob(2147483647) null," + "constraint ts_sql_statement_pk primary key (srctableid,tgttableid,statementtype)" + ");" + "create table ts_user_exits ("
                            + "srctableid integer not null," +
                            "tgttableid integer not null," +
                            "exitroutine varchar(255) not null," + "exitparameter varchar(1024) not null," +
                            "publisheroperation varchar(1) not null," +
                            "tsoperation varchar(1) null," +
                            "point varchar(1) not null," +
                            "msg varchar(1) null," +
                            "constraint ts_user_exits_pk primary key (srctableid,tgttableid,publisheroperation,point)" + ");" + "create table ts_assignment (" +
                            "srctableid integer not null," +
                            "tgttableid integer not null," +
                            "rowid varchar(255) not null," + "assigntype integer not null," + "cdrresmtd integer not null," + "cdrvcc varchar(128) null," + "idxlib varchar(128) not null," + "idxname varchar(128) not null," + "idxmode integer not null," + "reassign_pending boolean not null," +
                            "constraint ts_assignment_pk primary key (srctableid,tgttableid)" + ");" + "create table ts_mbr_assign ("
                            + "srctableid integer not null," +
                            "tgttableid integer not null," +
                            "membername varchar(10) not null," + "memberid varchar(255) not null," + "constraint ts_mbr_assign_pk primary key (srctableid,tgttableid,membername)" + ");" + "create table ts_col_assign (" + "srctableid integer not null," + "tgttableid integer not null," + "columnid integer not null," + "mappingtype integer not null," + "srccolumnname varchar(255) null," + "expression varchar(3000) null," + "sumtype integer null," + "sckey integer not null," +
                            "cdrdetind varchar(1) null," +
                            "tgtcolencnme varchar(128) not null," +
                            "tgtcol_mbcs_handling integer not null," +
                            "constraint ts_col_assign_pk primary key (srctableid,tgttableid,columnid)" + ");" + "create table ts_translation ("
                            + "srctableid integer not null," +
                            "tgttableid integer not null," +
                            "columnid integer not null," + "valuetype varchar(18) not null," + "oldvalue varchar(128) not null," + "newvalue varchar(128) not null," + "constraint ts_translation_idx primary key (srctableid,tgttableid,columnid,oldvalue)" + ");" + "create table ts_virtual_bookmark ("
                            + "srcsysid varchar(18) not null," + "statustype varchar(18) not null," + "statusid varchar(90) not null," + "statusinfo varchar(254) null," + "constraint ts_virtual_bkpk primary key (srcsysid,statustype,statusid)" + ");" + "create table ts_xml_assignment (" + "srctableid integer not null," + "tgttableid integer not null," + "retry integer null," + "waittime integer null," + "mqid integer not null," + "constraint ts_xml_assignment_pk primary key (srctableid,tgttableid)" + ");" + "create table ts_xml_tables ("
                            + "tableid integer not null," + "datemodified timestamp null," + "mapfile clob(2147483647) null," + "constraint ts_xml_tables_pk primary key (tableid)" + ");" + "create table ts_ds_connection_info ("
                            + "srcsysid varchar(18) not null," + "project_name varchar(54) null," + "job_name varchar(255) null," + "connection_method integer not null," +
                            "connection_key varchar(120) null," + "time_out integer null," + "threshold_rows integer null," + "threshold_seconds integer null," + "truncate_clob integer null," + "truncate_blob integer null," + "record_count boolean null," + "auto_start boolean not null," + "constraint ts_ds_connection_info_pk primary key (srcsysid)" + ");" + "commit;",
                            MD_MANAGER_ROLE);
                    // Copies into the schema just created; the commit follows only when migrate
                    // returns normally.
                    migrate(srcConnection, tgtConnection);
                    commitPbConnection(tgtConnection);
                }
            }
            // The earlier step's temporary metadata is removed on every non-V5 run, whether the
            // schema already existed, was created, or could not be created.
            nextMigration.deleteTempMetadata();
        }
        
        // In the V5 path this is the connection opened above; in the normal path it is the
        // existing connection, the newly created one, or null.
        return tgtConnection;
    }

    /**
     * Removes this step's schema first and then asks the earlier step to remove its own, so one
     * call clears the whole chain from this step down.
     */
    public void deleteMetadata() {
        deleteMetadata(USER);
        nextMigration.deleteMetadata();
    }
    
    /**
     * Core copy sequence shared by both branches of migrate(). It copies the tables, rebuilds the
     * connection info and fixes the stored user name in the target, then updates each customer
     * database in turn. SQL errors become CustomerDatabaseException and table-copy errors become
     * MetadataPbException.
     */
    private void migrate(Connection srcConnection, Connection tgtConnection) throws CustomerDatabaseException, MigrationException {

        Connection customerDatabaseConnection = null;
        try {
            // The order is required: copyCustomerDbConnectionInfo reads the PROPERTIES and
            // DATABASE_CONNECTION_INFO rows that migrateTables has just copied into the target,
            // and fixUserNameForTSDS updates the copied PROPERTIES row, so neither can run before
            // the copy.
            migrateTables(srcConnection, tgtConnection);
            copyCustomerDbConnectionInfo(srcConnection, tgtConnection);
            fixUserNameForTSDS(USER, tgtConnection);
            
            // Connect to customer db in turn, and update metadata if required
            for (CustomerDatabaseParams customerDatabaseParams : customerDatabaseParamsSet.getCustomerDatabaseParamsList()) {
                // Each customer database gets its own connection and is finished before the next
                // one opens. An exception from one database stops the loop, and the databases
                // after it are not processed.
                try {
                    customerDatabaseConnection = getCustomerDatabaseConnection(customerDatabaseParams);
                    // Auto-commit is turned off so that the product-specific changes are kept only
                    // through the explicit commits inside migrateCustomerDatabase's helpers.
                    customerDatabaseConnection.setAutoCommit(false);                    
                    migrateCustomerDatabase(customerDatabaseConnection, customerDatabaseParams);
                }
                finally {
                    // The current customer connection is closed whether its update succeeded or
                    // threw.
                    DbUtils.closeConnection(customerDatabaseConnection);
                }
            }
        }
        catch (SQLException e) {
            // A SQLException here can come from the metadata copy steps or from a customer
            // database, and both are reported as CustomerDatabaseException.
            throw new CustomerDatabaseException(e);
        }
        catch (MigrateTableException e) {
            throw new MetadataPbException(e.getSqlException());
        }
        finally {
            // The source connection is owned here: it is closed on every exit, including failures,
            // while the target stays open for migrate() to commit and return.
            DbUtils.closeConnection(srcConnection);
        }
    }
    
    /**
     * Picks the customer-database change by product. isNetezza() clears TS_BOOKMARK.INTERNAL2,
     * isUDB() rebuilds TS_CONFAUD with the new column layout, and any other product leaves the
     * customer database untouched. Netezza is tested first, so it wins if both checks were true.
     */
    private void migrateCustomerDatabase(Connection customerDatabaseConnection, CustomerDatabaseParams customerDatabaseParams) 
            throws CustomerDatabaseException, MigrationException, SQLException, MigrateTableException
    {
        if ( TransformationServerProduct.isNetezza() ) {
            setTsBookmarkInternal2ToNull(customerDatabaseConnection, customerDatabaseParams);
        }        
        else if (TransformationServerProduct.isUDB()){
            migrateDb2TsConfAudTableToNewVersion(customerDatabaseConnection, customerDatabaseParams);
        }
    }
    
    /**
     * Builds the statement with MessageFormat. For example, schema TSU, TS_CONFAUD and
     * TS_CONFAUD_TEMP give "RENAME TABLE TSU.TS_CONFAUD TO TS_CONFAUD_TEMP". The new name has no
     * schema prefix, so the table stays in its own schema.
     */
    private void renameTsConfAudTable(Statement st, String schemaName, String currentName, String newName) throws SQLException {

        String sql = "RENAME TABLE {0}.{1} TO {2}";
        Object[] arguments = {schemaName, currentName, newName};
        sql = MessageFormat.format(sql, arguments);
        st.execute(sql);
    }

    /**
     * Same MessageFormat pattern as the rename: TSU and TS_CONFAUD_TEMP produce "DROP TABLE
     * TSU.TS_CONFAUD_TEMP".
     */
    private void dropDb2Table(Statement st, String schemaName, String tableName) throws SQLException{

       String dropStatement = "DROP TABLE {0}.{1}";
       Object[] arguments = {schemaName, tableName};
       dropStatement = MessageFormat.format(dropStatement, arguments);
       st.execute(dropStatement);
    }
    
    /**
     * Replaces TS_CONFAUD without losing rows. The table is renamed to TS_CONFAUD_TEMP, a new
     * TS_CONFAUD is created, the rows are copied across on the same connection, and the temporary
     * table is dropped before committing. The rename must come first because the new table takes
     * the old name. The drop must come last because the copy reads from the temporary table.
     */
    private void migrateDb2TsConfAudTableToNewVersion( Connection customerDatabaseConnection, CustomerDatabaseParams customerDatabaseParams )
            throws SQLException, MigrateTableException, CustomerDatabaseException, MigrationException {
        Statement st = null;
        try{
            String tableName = "TS_CONFAUD";
            String schemaName = customerDatabaseParams.getSchema();
            st = customerDatabaseConnection.createStatement();
            String tempTableName = "TS_CONFAUD_TEMP";

            //rename
            renameTsConfAudTable(st, schemaName, tableName, tempTableName );

            //create
            String quotedSchema = DbUtils.escape(schemaName, customerDatabaseParams.getName());
            // The new layout in full. The schema is escaped against the database name before being
            // inserted, and the image columns are DBCLOB(16350) with a CHAR(1) truncation flag
            // next to each.
            String createTsConfAudSql = new StringBuilder().append("CREATE TABLE ")
                    .append(quotedSchema).append(".TS_CONFAUD(")
                    .append("CNFTIME TIMESTAMP, ").append("SRCTIME TIMESTAMP, ").append("SRCSYSID VARCHAR(8), ")
                    .append("SRCSCHEMA VARCHAR(257), ").append("SRCNAME VARCHAR(257), ").append("SRCMEMBER VARCHAR(10), ")
                    .append("TGTSCHEMA VARCHAR(257), ").append("TGTNAME VARCHAR(128), ").append("OPTYPE INT, ")
                    .append("CNFTYPE INT, ").append("RESMTD INT, ").append("CNFRES CHAR(1), ")
                    .append("BEFORETRNC CHAR(1), ").append("BEFOREIMG DBCLOB(16350), ").append("AFTERTRNC CHAR(1), ")
                    .append("AFTERIMG DBCLOB(16350), ").append("TGTTRNC CHAR(1), ").append("TGTIMG DBCLOB(16350), ")
                    .append("WINTRNC CHAR(1), ").append("WINIMG DBCLOB(16350))").toString();
            // If the rename succeeded but this fails, the exception leaves TS_CONFAUD_TEMP in
            // place, and nothing here renames it back.
            st.execute(createTsConfAudSql);

            // Source and target are both this customer connection. The temporary table is the
            // source and the freshly created table is the target, with no transform, so rows are
            // copied column by column into the new layout.
            migrateTable(schemaName, tempTableName, schemaName, tableName, null, customerDatabaseConnection, customerDatabaseConnection, customerDatabaseParams);

            // Drop
            dropDb2Table(st, schemaName, tempTableName);
            // One commit covers the copy and the drop, after all four steps have run.
            customerDatabaseConnection.commit();
        }
        finally{
            DbUtils.closeStatement(st);
        }
    }
    
    /**
     * Clears INTERNAL2 on every row of TS_BOOKMARK in the customer's metadata schema and commits.
     * Any SQL error becomes a CustomerDatabaseException, and the statement is closed either way.
     */
    private void setTsBookmarkInternal2ToNull(Connection customerDatabaseConnection, CustomerDatabaseParams customerDatabaseParams) throws CustomerDatabaseException {
        
        Statement stmt = null;        
        try {
            stmt = customerDatabaseConnection.createStatement();
            // The schema name is escaped against the database name through DbUtils.escapeSchema
            // before it is joined to ".TS_BOOKMARK". The update has no WHERE clause, so every row
            // is affected.
            stmt.executeUpdate("UPDATE "+DbUtils.escapeSchema(customerDatabaseParams.getSchema(), customerDatabaseParams.getName())+".TS_BOOKMARK SET INTERNAL2 = NULL");
            customerDatabaseConnection.commit();
        } 
        catch (SQLException e) {
            throw new CustomerDatabaseException(e);
        }
        finally {
            DbUtils.closeStatement(stmt);
        }
    }
    
    /**
     * Delegates to Migration133's static connector with this step's credentials. Callers in this
     * class treat a null result as meaning the USER schema cannot be opened.
     */
    static Connection newConnection(String user, String password) {

        return Migration133.newConnection(user, password);
    }

    /**
     * Runs the inherited temporary-metadata cleanup for USER only; the earlier step's cleanup is
     * requested separately through nextMigration.
     */
    void deleteTempMetadata() {

        deleteTempMetadata(USER);
    }
    
    /**
     * Row hook for the PROPERTIES copy. It leaves out four jdbc_* names, rewrites
     * customer_database_name under isNetezza(), and lets every other row through unchanged. A row
     * is written only when transform calls executeUpdate, so returning without that call is how
     * rows are dropped.
     */
    private final static class PropertiesTransform extends CustomTransform {

        private final String NAME = "NAME";
        private final String VALUE_COLUMN = "VALUE";
        private final String newCustomerDatabaseName;
        /**
         * The product check is taken once, when the transform is built, and that value is used for
         * every row it handles.
         */
        private final boolean isNetezza = TransformationServerProduct.isNetezza();
        
        public PropertiesTransform(String newCustomerDbName) {

            newCustomerDatabaseName = newCustomerDbName;
        }
        
        /**
         * Each call handles one source row; toRow is expected to hold that row's values already,
         * with columnMap giving a target column's parameter index.
         */
        @Override
        void transform(ResultSet fromRow, PreparedStatement toRow, Map<String, Integer> columnMap) 
                throws CustomerDatabaseException, MigrationException {

            try {
                String name = fromRow.getString(NAME);
                // These four names match exactly and are never copied into the new PROPERTIES
                // table; any other name is written.
                if ( name.equals("jdbc_conversation_db_encoding") ||   // don't write these 
                     name.equals("jdbc_conversation_db_national_encoding") ||
                     name.equals("jdbc_supports_db_encoding") ||
                     name.equals("jdbc_supports_db_national_encoding") ) {
                    // don't write these name,value pairs.
                } else if (isNetezza && name.equals("customer_database_name"))
                {
                    // Only the VALUE parameter is replaced, so the row keeps its NAME and key
                    // columns but carries the name of the default single database. A null
                    // newCustomerDatabaseName would be written as SQL NULL.
                    toRow.setString(columnMap.get(VALUE_COLUMN), newCustomerDatabaseName);
                    toRow.executeUpdate();
                } else {
                    toRow.executeUpdate();
                }
            }
            catch (SQLException e) {
                throw new MetadataPbException(e);
            }
        }        
    }
    
    /**
     * Row hook for TS_SOURCES when isNetezza() is true. Every row is written with TARGETDBNAME set
     * to the given database name, whatever the source row held.
     */
    private final static class TsSourcesTransformNetezza extends CustomTransform {
        
        private final String TARGETDBNAME = "TARGETDBNAME";
        private final String newDbName;
        
        public TsSourcesTransformNetezza(String newDbName) {
            super();
            this.newDbName = newDbName;
        }


        @Override
        void transform(ResultSet fromRow, PreparedStatement toRow, Map<String, Integer> columnMap) 
                throws CustomerDatabaseException, MigrationException {

            try {
                // columnMap.get returns null if TARGETDBNAME is not among the mapped columns, and
                // unboxing that null would throw a NullPointerException here.
                toRow.setString(columnMap.get(TARGETDBNAME), newDbName);
                toRow.executeUpdate();
            }
            catch (SQLException e) {
                throw new MetadataPbException(e);
            }
        }
    }
    
    /**
     * Copies each metadata table from the source schema into the USER schema, one migrateTable
     * call per table, passing a transform only for tables whose rows need changing. Each call
     * names the same table on both sides. A failure throws out of this method, so the calls after
     * it are never reached.
     */
    private void migrateTables(Connection srcConnection, Connection tgtConnection) throws MigrateTableException, CustomerDatabaseException, MigrationException {
        Trace.traceAlways("V133 to V152 migration started.");

        String srcSchema;
        
        try {
            // The source schema is taken to be the user name of the source connection, so the
            // earlier step's connection must be logged in as the owner of the tables being read.
            srcSchema = srcConnection.getMetaData().getUserName();
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }

        // DATABASE_CONNECTION_INFO is copied before PROPERTIES and before anything else that reads
        // it later in migrate(), while all tables are still copied in one pass.
        migrateTable(srcSchema, "DATABASE_CONNECTION_INFO", USER, "DATABASE_CONNECTION_INFO", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "MOUNT_POINT_OVERRIDE", USER, "MOUNT_POINT_OVERRIDE", null, srcConnection, tgtConnection);
        
        // The default single database's name is read once and shared by the PROPERTIES and Netezza
        // TS_SOURCES transforms, so both receive the same value. A set without a default entry
        // would fail here before any transformed table is copied.
        CustomerDatabaseParams customerDatabaseParams = customerDatabaseParamsSet.getDefaultSingleCustomerDatabaseParams();
        String newDbName = customerDatabaseParams.getName();
        
        CustomTransform propsTransform = new PropertiesTransform(newDbName);
        // PROPERTIES is the only table copied through PropertiesTransform, which decides row by
        // row what gets written.
        migrateTable(srcSchema, "PROPERTIES", USER, "PROPERTIES", propsTransform, srcConnection, tgtConnection);    
        
        migrateTable(srcSchema, "TS_SYSTEM_PARM", USER, "TS_SYSTEM_PARM", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_ALERT_HANDLERS", USER, "TS_ALERT_HANDLERS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_MESID_FILTER", USER, "TS_MESID_FILTER", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_TABLES", USER, "TS_TABLES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_COLUMNS", USER, "TS_COLUMNS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_AGED_TABLES", USER, "TS_AGED_TABLES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_ES_JDBC_CONNECTIONS", USER, "TS_ES_JDBC_CONNECTIONS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_ADDITIONAL_LIBRARIES", USER, "TS_ADDITIONAL_LIBRARIES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_XML_MQ_CONNECT", USER, "TS_XML_MQ_CONNECT", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_XML_MQ", USER, "TS_XML_MQ", null, srcConnection, tgtConnection);
        // Declares DB_ID as a target-only extra column with no source counterpart, and sets it to
        // 0 for every copied row. For example, table row 7 is written with db_id 0, which also
        // takes part in the table's unique key.
        migrateTable(srcSchema, "TABLE_NAMES_IDENTITY", USER, "TABLE_NAMES_IDENTITY", new CustomTransform() {
            private String DBID = "DB_ID";
            String[] getSourceExtraColumns() {
                return new String[] {};
            }
            String[] getTargetExtraColumns() {
                return new String[] { DBID };
            }
            void transform(ResultSet fromRow, PreparedStatement toRow, Map<String, Integer> columnMap) throws MigrationException {
                try {
                    // The extra column's parameter index comes from columnMap, so the constant
                    // must match the column name as the map stores it.
                    toRow.setInt(columnMap.get(DBID), 0);
                    toRow.executeUpdate();
                }
                catch (SQLException e) {
                    throw new MetadataPbException(e);
                }
            }
        }, srcConnection, tgtConnection);
        // Adds MINIMIZENETWORKLOAD as a target-only column and writes false into it for every
        // copied target row, so the not-null column created by the schema script is always filled.
        migrateTable(srcSchema, "TS_TARGETS", USER, "TS_TARGETS", new CustomTransform() {
            private String MINIMIZENETWORKLOAD = "MINIMIZENETWORKLOAD";
            String[] getSourceExtraColumns() {
                return new String[] {};
            }
            String[] getTargetExtraColumns() {
                return new String[] { MINIMIZENETWORKLOAD };
            }
            void transform(ResultSet fromRow, PreparedStatement toRow, Map<String, Integer> columnMap) throws MigrationException {
                try {
                    toRow.setBoolean(columnMap.get(MINIMIZENETWORKLOAD), false);
                    toRow.executeUpdate();
                }
                catch (SQLException e) {
                    throw new MetadataPbException(e);
                }
            }
        }, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_SITES", USER, "TS_SITES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_TGT_TABLES", USER, "TS_TGT_TABLES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_TGT_COLUMNS", USER, "TS_TGT_COLUMNS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_DRV_COLUMNS", USER, "TS_DRV_COLUMNS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "UNIQUE_ID", USER, "UNIQUE_ID", null, srcConnection, tgtConnection);

        migrateTable(srcSchema, "SRC_SHARED_SCRAPE_PARTICIPANTS", USER, "SRC_SHARED_SCRAPE_PARTICIPANTS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HEAD_OF_CHANGE_LOG", USER, "SRC_HEAD_OF_CHANGE_LOG", null, srcConnection, tgtConnection);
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
        // Replaces the source's boolean COMPRESSED column with the integer COMPRESSION column in
        // the target. Each side lists its own extra column so the plain column copy can leave them
        // out.
        migrateTable(srcSchema, "SRC_HISTORY_TABLES", USER, "SRC_HISTORY_TABLES", new CustomTransform() {
            private String COMPRESSED = "COMPRESSED";
            private String COMPRESSION = "COMPRESSION";
            String[] getSourceExtraColumns() {
                return new String[] {COMPRESSED};
            }
            String[] getTargetExtraColumns() {
                return new String[] {COMPRESSION};
            }
            void transform(ResultSet fromRow, PreparedStatement toRow, Map<String, Integer> columnMap) throws MigrationException {
                try {
                    // Maps true to 1 and false to 0. getBoolean returns false for SQL NULL, so a
                    // null COMPRESSED is written as 0.
                    boolean compressed = fromRow.getBoolean(COMPRESSED);
                    if (compressed) {
                        toRow.setInt(columnMap.get(COMPRESSION), 1);
                    }
                    else {
                        toRow.setInt(columnMap.get(COMPRESSION), 0);
                    }
                    toRow.executeUpdate();
                }
                catch (SQLException e) {
                    throw new MetadataPbException(e);
                }
            }
        }, srcConnection, tgtConnection);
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
        
        // TS_ORACLE_ARCHIVES is copied only for the TSORACLE_REDO product. For any other product
        // the target table stays empty even though the script created it.
        if ( TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO) {
            migrateTable(srcSchema, "TS_ORACLE_ARCHIVES", USER, "TS_ORACLE_ARCHIVES", null, srcConnection, tgtConnection);
        }
        
        migrateTable(srcSchema, "TS_ORACLE_READER_CONFIG", USER, "TS_ORACLE_READER_CONFIG", null, srcConnection, tgtConnection);
    
        CustomTransform tsSourcesTransform;
        
        // A null transform gives the plain column copy. Under isNetezza() every TS_SOURCES row
        // instead gets the same newDbName as PROPERTIES received.
        if ( TransformationServerProduct.isNetezza() ) {
            tsSourcesTransform = new TsSourcesTransformNetezza(newDbName);
        }
        else {
            tsSourcesTransform = null;
        }
        migrateTable(srcSchema, "TS_SOURCES", USER, "TS_SOURCES", tsSourcesTransform, srcConnection, tgtConnection);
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
        // Logged only after every table call above has returned, so its absence from the trace
        // marks a copy that failed partway through.
        Trace.traceAlways("V133 to V152 migration ended.");
    }

    /**
     * Used only in the V5 path before copying: deletes every TS_SYSTEM_PARM row in the target,
     * then every target PROPERTIES row whose name occurs in the source. Errors become
     * MetadataPbException.
     */
    private void clearTables(Connection tgtConnection, Connection srcConnection) {
        
        try {
            Statement statement = tgtConnection.createStatement();
            // Deletes all rows with no condition, because the whole table is copied from the
            // source afterwards.
            statement.executeUpdate("DELETE FROM TS_SYSTEM_PARM");
            statement.close();
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        
        // PROPERTIES is cleared by name rather than emptied, so target rows whose names do not
        // occur in the source are kept through the migration.
        clearPropertiesTable(tgtConnection, srcConnection);
    }
    
    /**
     * Reads names from the source connection and deletes them from the target one at a time with a
     * prepared statement. Because the delete keys on NAME alone, every target row with that name
     * is removed, whatever its subscription, schema or table.
     */
    private void clearPropertiesTable(Connection tgtConnection, Connection srcConnection) {
        
        try {
            // Clear properties table
            String selectSql = "SELECT NAME FROM PROPERTIES";
            Statement selectStatement = srcConnection.createStatement();
            String deleteSql = "DELETE FROM PROPERTIES WHERE NAME = ?";
            // The select runs on the source while the delete runs on the target, so the open
            // cursor and the updates belong to two different connections.
            PreparedStatement deleteStatement = tgtConnection.prepareStatement(deleteSql);
            ResultSet resultSet = selectStatement.executeQuery(selectSql);
            while (resultSet.next()) {
                deleteStatement.setString(1, resultSet.getString(1));
                deleteStatement.executeUpdate();
            }
            selectStatement.close();
            deleteStatement.close();
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
    }
 
    /**
     * Only for the TSDS product: overwrites the customer_database_user property in the target's
     * PROPERTIES with the given user encrypted and encoded. Any other product returns at once. SQL
     * failures become MigrationException, and the statement is closed in finally.
     */
    private void fixUserNameForTSDS(String user, Connection tgtConnection) throws MigrationException {
                
        if ( TransformationServerProduct.getProduct() != TransformationServerProduct.TSDS ) {
            return;
        }
            
        Statement updateStatement = null;
        // This uses the common Encryptor, not the Migration53.TsEncryptor used for
        // DATABASE_CONNECTION_INFO, so the two tables hold user names encoded by different
        // routines.
        String newValue = Encryptor.encryptAndEncode(user);
        // The encoded value is placed directly in the SQL text between single quotes, and the
        // UPDATE touches every PROPERTIES row named customer_database_user.
        String updateSql = "UPDATE PROPERTIES SET VALUE='"+newValue+"' WHERE NAME='customer_database_user'";
        try {
            Trace.trace(updateSql);
            Trace.traceAlways("Updating user "+user+" as "+newValue);
            updateStatement = tgtConnection.createStatement();
            updateStatement.executeUpdate(updateSql);
        } 
        catch (SQLException e) {
            throw new MigrationException(e);
        }
        finally {
            DbUtils.closeStatement(updateStatement);
        }
    }
    
    /**
     * Delegates schema creation to Migration133 with the given credentials, creation script and
     * role, and returns the connection that the creation produced.
     */
    static final Connection initMetadata(String user, String password, String statements, String mdManagerRole) {
        return Migration133.initMetadata(user, password, statements, mdManagerRole);
    }
    
    /**
     * Rebuilds DATABASE_CONNECTION_INFO in the target from params parsed out of the target's own
     * copied tables, and stores those params in customerDatabaseParamsSet. The per-database loop
     * in migrate() then works from them. Each database gets one row per known parameter, with
     * nulls written as empty strings and credentials re-encrypted.
     */
    void copyCustomerDbConnectionInfo(Connection srcConnection, Connection tgtConnection) throws MigrationException, CustomerDatabaseException {
        
        Trace.traceAlways("Copy customer database connection info");

        // Reads through the target with closeConnection false, because the same connection is used
        // for the delete and inserts below and is later returned by migrate(). The field is
        // replaced here, so the earlier value from the constructor is no longer used.
        customerDatabaseParamsSet = readCustomerDatabaseParamsSet(tgtConnection, false);
        
        Statement statement = null;
        PreparedStatement stmt = null;
        
        try {
            statement = tgtConnection.createStatement();
            // All existing rows are removed and committed before any insert, so the table ends up
            // holding only what this loop writes. A failure partway through leaves it empty or
            // partly filled.
            statement.execute("DELETE FROM database_connection_info");
            tgtConnection.commit();

            // Each database uses the same insert with database_name, parameter_name and
            // parameter_value, executed once per parameter, and its rows are committed together at
            // the end of its pass.
            for (CustomerDatabaseParams customerDatabaseParams : customerDatabaseParamsSet.getCustomerDatabaseParamsList()) {
                stmt = tgtConnection.prepareStatement("INSERT INTO database_connection_info(database_name, parameter_name, parameter_value) VALUES(?, ?, ?)");

                String databaseName = customerDatabaseParams.getName();
                // A null name is stored as "", since database_name is a not-null column in the
                // script above.
                if ( databaseName == null ) {
                    databaseName = "";
                }
                
                //  DATABASE_ID 
                stmt.setString(1, databaseName);
                stmt.setString(2, "customer_database_id");
                stmt.setInt(3, customerDatabaseParams.getDatabaseId());
                stmt.executeUpdate();
                
                //  DATABASE_INSTALL_DIR
                stmt.setString(1, databaseName);
                stmt.setString(2, "customer_database_install_dir");
                // Every text parameter follows this pattern: null becomes "" because
                // parameter_value is not null. When the table is read back, an empty string
                // therefore comes back as "" rather than null.
                stmt.setString(3, (customerDatabaseParams.getInstallDir() == null) ? "" : customerDatabaseParams.getInstallDir());
                stmt.executeUpdate();
                
                //  DATABASE_INSTANCE
                stmt.setString(1, databaseName);
                stmt.setString(2, "customer_database_instance");
                stmt.setString(3, (customerDatabaseParams.getInstance() == null) ? "" : customerDatabaseParams.getInstance());
                stmt.executeUpdate();
                
                //  DATABASE_DEFINED
                stmt.setString(1, databaseName);
                stmt.setString(2, "customer_database_defined");
                // Written as the constant "true" for every database, since every entry here came
                // from a successful parse.
                stmt.setString(3, "true");
                stmt.executeUpdate();
                
                //  CUSTOMER_DATABASE_HOST
                stmt.setString(1, databaseName);
                stmt.setString(2, "customer_database_host");
                stmt.setString(3, (customerDatabaseParams.getHost() == null) ? "" : customerDatabaseParams.getHost());
                stmt.executeUpdate();
                
                //  CUSTOMER_DATABASE_PORT
                stmt.setString(1, databaseName);
                stmt.setString(2, "customer_database_port");
                stmt.setString(3, (customerDatabaseParams.getPort() == null) ? "" : customerDatabaseParams.getPort());
                stmt.executeUpdate();
                
                //  CUSTOMER_DATABASE_ADVANCED_PARAMS
                Properties props = customerDatabaseParams.getAdvancedParams();
                // Serialised as key=value lines each ending in a newline, the form the reader
                // splits. For example, entries a=1 and b=x=y give "a=1\nb=x=y\n", although
                // Properties does not keep a fixed order. Null params give "", which reads back as
                // an empty Properties.
                String advancedString = "";
                if (props != null) {
                    StringBuilder builder = new StringBuilder();
                    Iterator iterator=props.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        builder.append(entry.getKey());
                        builder.append("=");
                        builder.append(entry.getValue());
                        builder.append("\n");
                    }
                    advancedString = builder.toString();
                }
                stmt.setString(1, databaseName);
                stmt.setString(2, "customer_database_advanced_params");
                stmt.setString(3, advancedString);
                stmt.executeUpdate();
                
                //  CUSTOMER_DATABASE_USER
                stmt.setString(1, databaseName);
                stmt.setString(2, "customer_database_user");
                String user = (customerDatabaseParams.getUser() == null) ? "" : customerDatabaseParams.getUser();
                // Re-encrypted with Migration53's encryptor, the same routine whose
                // decodeAndDecrypt the reader uses, so the value reads back to the same user. A
                // null user is stored as the encoding of "".
                String encryptedUser = Migration53.TsEncryptor.encryptAndEncode(user);
                stmt.setString(3, encryptedUser);
                stmt.executeUpdate();
                
                //  CUSTOMER_DATABASE_PASSWORD
                stmt.setString(1, databaseName);
                stmt.setString(2, "customer_database_password");
                String password = (customerDatabaseParams.getPassword() == null) ? "" : customerDatabaseParams.getPassword();
                String encryptedPassword = Migration53.TsEncryptor.encryptAndEncode(password);
                stmt.setString(3, encryptedPassword);
                stmt.executeUpdate();
                
                //  METADATA_SCHEMA
                stmt.setString(1, databaseName);
                stmt.setString(2, "metadata_schema");
                stmt.setString(3, (customerDatabaseParams.getSchema() == null) ? "" : customerDatabaseParams.getSchema());
                stmt.executeUpdate();
                
                //  ORACLE_TNS_NAME
                stmt.setString(1, databaseName);
                stmt.setString(2, "oracle_tns_name");
                stmt.setString(3, (customerDatabaseParams.getOraTnsName() == null) ? "" : customerDatabaseParams.getOraTnsName());
                stmt.executeUpdate();
                
                //  ORACLE_TNS_DESCRIPTION
                stmt.setString(1, databaseName);
                stmt.setString(2, "oracle_tns_description");
                stmt.setString(3, (customerDatabaseParams.getOraTnsDescription() == null) ? "" : customerDatabaseParams.getOraTnsDescription());
                stmt.executeUpdate();
                
                //  ORACLE_NAME_SID
                stmt.setString(1, databaseName);
                stmt.setString(2, "oracle_name_sid");
                // Booleans are written with string concatenation as "true" or "false". Both read
                // back as the same value, since "true" starts with t and Boolean.valueOf accepts
                // it.
                stmt.setString(3, customerDatabaseParams.isOraSid()+"");
                stmt.executeUpdate();
                
                //  SYBASE_OCS
                stmt.setString(1, databaseName);
                stmt.setString(2, "sybase_ocs");
                stmt.setString(3, (customerDatabaseParams.getSybaseOcs() == null) ? "" : customerDatabaseParams.getSybaseOcs());
                stmt.executeUpdate();
                
                //  IFMX_SVRNAME
                stmt.setString(1, databaseName);
                stmt.setString(2, "informix_svrname");
                stmt.setString(3, (customerDatabaseParams.getIfmxSvrName() == null) ? "" : customerDatabaseParams.getIfmxSvrName());
                stmt.executeUpdate();
                
                //  IFMX_CONNECTION_MANAGER_GROUP
                stmt.setString(1, databaseName);
                stmt.setString(2, "informix_connection_manager_group");
                stmt.setString(3, (customerDatabaseParams.getIfmxConnectionManagerGroupName() == null) ? "" : customerDatabaseParams.getIfmxConnectionManagerGroupName());
                stmt.executeUpdate();
                
                //  IFMX_SQLH_FILE
                stmt.setString(1, databaseName);
                stmt.setString(2, "informix_sqlh_file");
                stmt.setString(3, (customerDatabaseParams.getIfmxSqlhFile() == null) ? "" : customerDatabaseParams.getIfmxSqlhFile());
                stmt.executeUpdate();
                
                //  NETEZZA_SERVERNAME
                stmt.setString(1, databaseName);
                stmt.setString(2, "netezza_servername");
                stmt.setString(3, (customerDatabaseParams.getNetezzaServerName() == null) ? "" : customerDatabaseParams.getNetezzaServerName());
                stmt.executeUpdate();
                
                //  READ_ONLY_ACCESS_TO_DB
                stmt.setString(1, databaseName);
                stmt.setString(2, "read_only_access_to_db");
                stmt.setString(3, customerDatabaseParams.getReadOnlyAccessToDb()+"");
                stmt.executeUpdate();
                
                //  ORACLE_ARCHIVE_LOGS_ONLY
                stmt.setString(1, databaseName);
                stmt.setString(2, "oracle_archive_logs_only");
                stmt.setString(3, customerDatabaseParams.getArchiveOnlyMode()+"");
                stmt.executeUpdate();
                
                //  DSJOB_PATH
                stmt.setString(1, databaseName);
                stmt.setString(2, "dsjob_path");
                stmt.setString(3, (customerDatabaseParams.getDsJobPath() == null) ? "" : customerDatabaseParams.getDsJobPath());
                stmt.executeUpdate();
                
                //  CONNECTION_URL
                stmt.setString(1, databaseName);
                stmt.setString(2, "connection_url");
                stmt.setString(3, (customerDatabaseParams.getConnectionUrl() == null) ? "" : customerDatabaseParams.getConnectionUrl());
                stmt.executeUpdate();
                
                //  DRIVER_CLASS_NAME
                stmt.setString(1, databaseName);
                stmt.setString(2, "driver_class_name");
                stmt.setString(3, (customerDatabaseParams.getDriverClassName() == null) ? "" : customerDatabaseParams.getDriverClassName());
                stmt.executeUpdate();
                
                //  DATABASE_NATIONAL_NATIVE_DEFAULT_CHARACTER_ENCODING_INTERNAL_ID
                stmt.setString(1, databaseName);
                stmt.setString(2, "database_national_native_default_character_encoding_internal_id");
                // Integers are stored in decimal text, so the default -1 is written as "-1" and
                // parses back to -1 when the table is read again.
                stmt.setString(3, String.valueOf(customerDatabaseParams.getDatabaseNationalNativeDefaultCharacterEncodingInternalId()));
                stmt.executeUpdate();

                //  DATABASE_NATIONAL_NATIVE_DEFAULT_CHARACTER_ENCODING_INTERNAL_NAME
                stmt.setString(1, databaseName);
                stmt.setString(2, "database_national_native_default_character_encoding_internal_name");
                stmt.setString(3, ((customerDatabaseParams.getDatabaseNationalNativeDefaultCharacterEncodingInternalName() == null) ? "" : customerDatabaseParams.getDatabaseNationalNativeDefaultCharacterEncodingInternalName()));
                stmt.executeUpdate();
                
                //  DATABASE_DEFAULT_NATIONAL_CHARACTER_ENCODING
                stmt.setString(1, databaseName);
                stmt.setString(2, "database_default_national_character_encoding");
                stmt.setString(3, ((customerDatabaseParams.getDatabaseDefaultNationalCharacterEncoding() == null) ? "" : customerDatabaseParams.getDatabaseDefaultNationalCharacterEncoding()));
                stmt.executeUpdate();                
                
                //  DATABASE_DEFAULT_NATIONAL_CHARACTER_ENCODING_INTERNAL
                stmt.setString(1, databaseName);
                stmt.setString(2, "database_default_national_character_encoding_internal");
                stmt.setString(3, ((customerDatabaseParams.getDatabaseDefaultNationalCharacterEncodingInternal() == null) ? "" : customerDatabaseParams.getDatabaseDefaultNationalCharacterEncodingInternal()));
                stmt.executeUpdate();
                
                //  DATABASE_DEFAULT_CHARACTER_ENCODING_INTERNAL
                stmt.setString(1, databaseName);
                stmt.setString(2, "database_default_character_encoding_internal");
                stmt.setString(3, ((customerDatabaseParams.getDatabaseDefaultCharacterEncodingInternal() == null) ? "" : customerDatabaseParams.getDatabaseDefaultCharacterEncodingInternal()));
                stmt.executeUpdate();
                
                //  DATABASE_DEFAULT_CHARACTER_ENCODING
                stmt.setString(1, databaseName);
                stmt.setString(2, "database_default_character_encoding");
                stmt.setString(3, ((customerDatabaseParams.getDatabaseDefaultCharacterEncoding() == null) ? "" : customerDatabaseParams.getDatabaseDefaultCharacterEncoding()));
                stmt.executeUpdate();
     
                //  DATABASE_NATIVE_DEFAULT_CHARACTER_ENCODING_INTERNAL_ID
                stmt.setString(1, databaseName);
                stmt.setString(2, "database_native_default_character_encoding_internal_id");
                stmt.setString(3, String.valueOf(customerDatabaseParams.getDatabaseNativeDefaultCharacterEncodingInternalId()));
                stmt.executeUpdate();
                
                //  DATABASE_NATIVE_DEFAULT_CHARACTER_ENCODING_INTERNAL_NAME
                stmt.setString(1, databaseName);
                stmt.setString(2, "database_native_default_character_encoding_internal_name");
                stmt.setString(3, ((customerDatabaseParams.getDatabaseNativeDefaultCharacterEncodingInternalName() == null) ? "" : customerDatabaseParams.getDatabaseNativeDefaultCharacterEncodingInternalName()));
                stmt.executeUpdate();
                
                //  DATABASE_NCHAR_SIZE
                stmt.setString(1, databaseName);
                stmt.setString(2, "database_nchar_size");
                stmt.setString(3, String.valueOf(customerDatabaseParams.getDatabaseNcharSize()));
                stmt.executeUpdate();

                // Committing per database keeps finished databases when a later one fails; those
                // already committed stay in the table.
                tgtConnection.commit();
            }
        }
        catch (SQLException se) {
            // Any SQL failure during the delete or inserts is reported as MigrationException,
            // while the statements are closed in finally.
            throw new MigrationException(se);
        } 
        finally {
            DbUtils.closeStatement(statement);
            DbUtils.closeStatement(stmt);
        }
    }
}
