/*
 * Builds and fills the metadata schema owned by USER, taking customer database parameters and
 * table rows from whatever schema the chained Migration202 step yields. The constructor creates
 * that Migration202 with the same arguments and, when no parameter set was passed, fills
 * customerDatabaseParamsSet from an existing USER schema or from the chain. migrate() is the entry
 * point: it gets a source connection from the chain, then either builds the USER tables from one
 * DDL script or, on the V5 path, clears selected rows in the existing schema. It then copies each
 * table by name, commits and returns the open target connection. The source connection is closed
 * inside the copy step, while the returned target connection is left for the caller to manage.
 */
package com.galtetix.ts.metadata.migration;

import com.galtetix.common.util.Encryptor;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParamsSet;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Each instance wraps exactly one Migration202 in nextMigration and routes connection opening,
 * parameter reading and schema creation through that class's static methods, so both steps open
 * and build schemas the same way.
 */
public final class Migration203 extends Migration {

    /**
     * Schema owner for this step. It is used to open every target connection, to delete this
     * step's metadata and temporary metadata, and as the target schema in every migrateTable call.
     * It is also the name that fixUserNameForTSDS encrypts into PROPERTIES. It is package-visible,
     * so other classes in this package can reach it.
     */
    static final String USER = "V203";
    /**
     * Password that is always passed together with USER, both to newConnection and to
     * initMetadata; the two values are never used apart in this class.
     */
    static final String USER_PASSWORD = "DM330";

    /**
     * Role name handed to initMetadata when the USER schema is created from the DDL script; no
     * other method in this class reads it.
     */
    private static final String MD_MANAGER_ROLE = "MDMANAGER";
    /**
     * The step this migration reads from. It is assigned once in the constructor, before anything
     * else runs, so retrieveCustomerDatabaseParams, migrate and both delete methods can call it
     * without a null check.
     */
    private final Migration202 nextMigration;

    /**
     * When customerDatabaseParamsSet is null, the parameters are looked up during construction,
     * and that lookup can open and read the USER schema. A non-null set is kept exactly as given,
     * and this constructor then touches no schema itself.
     */
    public Migration203(CustomerDatabaseParamsSet customerDatabaseParamsSet,
            boolean isMigratingFromV5) {
        super(customerDatabaseParamsSet, isMigratingFromV5);

        // This must be built before the null check below, because retrieveCustomerDatabaseParams
        // falls back to nextMigration. If the assignment came after that call, the fallback would
        // dereference a null field.
        this.nextMigration = new Migration202(customerDatabaseParamsSet, isMigratingFromV5);
        // Only a null argument triggers the lookup. The field is checked after super() has stored
        // it, so any value set by the superclass constructor is what gets tested.
        if (customerDatabaseParamsSet == null) {
            retrieveCustomerDatabaseParams();
        }

    }

    /**
     * Fills customerDatabaseParamsSet and prefers parameters stored in an existing USER schema
     * over those of the Migration202 chain. If no USER connection opens and the chain reports
     * null, the field stays null, and later calls such as migrateCustomerDatabaseMetadata receive
     * that null.
     */
    private void retrieveCustomerDatabaseParams() {

        // This is only reached from the constructor after its null check. With assertions enabled,
        // a call made while parameters are already set fails here instead of silently replacing
        // them.
        assert customerDatabaseParamsSet == null;

        // Temporary metadata for USER is removed before the existence probe. This is the same
        // first step that migrate takes on its non-V5 path.
        deleteTempMetadata();

        Connection pbConnection = newConnection(USER, USER_PASSWORD);
        // A null connection is the only signal used to choose the source of parameters. No
        // exception from newConnection is caught here, so a failure other than a null return
        // propagates out of the constructor.
        if (pbConnection == null) {

            customerDatabaseParamsSet = nextMigration.getCustomerDatabaseParamsSet();
            // A null set from the chain is left as null rather than passed on for conversion.
            if (customerDatabaseParamsSet != null) {
                customerDatabaseParamsSet = migrateCustomerDatabaseParams(customerDatabaseParamsSet);
            }

        } else {

            // Passes true for closeConnection. This method keeps no other reference to
            // pbConnection and does not close it itself, so releasing it depends on that flag.
            customerDatabaseParamsSet = readCustomerDatabaseParamsSet(pbConnection, true);
        }
    }

    private CustomerDatabaseParamsSet migrateCustomerDatabaseParams(
            CustomerDatabaseParamsSet customerDatabaseParamsSet) {
        return customerDatabaseParamsSet;
    }

    /**
     * Forwards both arguments unchanged to Migration202, so parameters are read from a connection
     * the same way at both steps. The flag decides whether the connection is closed after reading.
     */
    static CustomerDatabaseParamsSet readCustomerDatabaseParamsSet(Connection pbConnection,
            boolean closeConnection) {
        return Migration202.readCustomerDatabaseParamsSet(pbConnection, closeConnection);
    }

    /**
     * Returns an open connection to the USER schema. On the V5 path, data from the chain has
     * always been copied into it. On the other path there are three outcomes. An existing USER
     * schema is returned untouched with nothing copied. A missing one is created and filled. If
     * the chain also has nothing to offer, the method returns null. The caller owns the returned
     * connection; the source connection is closed by the private migrate.
     */
    public Connection migrate() throws CustomerDatabaseException, MigrationException {

        Connection tgtConnection;
        // The V5 path assumes the USER schema already exists. It never calls initMetadata; it
        // deletes target rows that the copy will supply and then copies. It also skips both
        // temporary-metadata deletions made on the other path.
        if (isMigratingFromV5) {

            Trace.traceAlways("Migrating from V5");

            // The chain runs first so that its schema is complete before any row is read from it.
            // The assertions only state that both connections must be non-null here; nothing else
            // on this path checks them.
            Connection srcConnection = nextMigration.migrate();
            assert srcConnection != null;
            tgtConnection = newConnection(USER, USER_PASSWORD);
            assert tgtConnection != null;

            // Clearing must come before copying, because it removes the target rows the copy is
            // about to supply. Note that the argument order here is target first, which is the
            // reverse of migrate(srcConnection, tgtConnection) on the next line.
            clearTables(tgtConnection, srcConnection);
            migrate(srcConnection, tgtConnection);
            // Reached only after every table copy and the customer-database step have succeeded.
            // Any exception thrown above skips this commit, while the source connection has
            // already been closed by migrate's finally block.
            commitPbConnection(tgtConnection);

        } else {
            // Temporary USER metadata is dropped before probing for the USER schema, so the probe
            // is not affected by leftovers from an earlier run.
            deleteTempMetadata();

            tgtConnection = newConnection(USER, USER_PASSWORD);
            // A null result is the only trigger for building the schema. When a USER connection
            // opens, this method neither asks the chain to migrate nor copies any rows.
            if (tgtConnection == null) {

                Connection srcConnection = nextMigration.migrate();
                // If the chain returns null there is nothing to copy from. In that case no schema
                // is created, tgtConnection stays null, and null is returned after the temporary
                // metadata of the chain is deleted.
                if (srcConnection != null) {

                    // The DDL is built by appending blocks with +=. Every statement, including the
                    // last one of each block, ends with ';', so a block that lost its final ';'
                    // would run its last statement into the next block's first. Every table
                    // created here except tmpdb is copied by name in migrateTables, so adding a
                    // table means adding it both here and there. This first block covers
                    // properties, which is keyed by (name, subscription, schema, table) and also
                    // indexed by name alone. It also covers system parameters, alert handlers,
                    // message-id filters, and the ts_tables/ts_columns pair, where each table's
                    // name and each column name are unique.
                    String script = "create table tmpdb(col integer);"+
                            "create table properties (" +
                            "name varchar(80) not null," +
                            "subscription varchar(128) not null," +
                            "schema varchar(128) not null," +
                            "table varchar(128) not null," +
                            "value varchar(1024) not null," +

                            "constraint properties_pk primary key (name,subscription,schema,table))" +
                            ";" +
                            "create index properties_i on properties (name);" +
                            "create table ts_system_parm (" +
                            "parmname varchar(30) not null," +
                            "parmvalue varchar(50) not null," +
                            "constraint ts_system_parm_pk primary key (parmname)" +
                            ");" +
                            "create table ts_alert_handlers (" +

                            "zoneID integer not null," +
                            "categoryID integer not null," +
                            "agttype varchar(1) not null," +
                            "subscription varchar(128) not null," +
                            "channelid integer not null," +
                            "isenabled varchar(1) not null," +
                            "parameter varchar(512) null," +
                            "constraint ts_alert_hdlrs_pk " +
                            "primary key (zoneID,categoryID,agttype,subscription,channelid)" +
                            ");" +

                            "create table ts_mesid_filter (" +
                            "selectstatus varchar(1) not null," +
                            "agttype varchar(1) not null," +
                            "messageID varchar(500) not null," +
                            "part integer not null," +
                            "constraint ts_mesid_filter_pk primary key (agttype,part)" +
                            ");" +
                            "create table ts_tables (" +
                            "tableid integer not null," +
                            "dbid integer not null," +
                            "description varchar(50) null," +
                            "schemaalias varchar(30) null," +
                            "tablealias varchar(30) null," +
                            "schemaname varchar(260) not null," +
                            "tablename varchar(260) not null," +
                            "tabletype varchar(1) not null," +
                            "checksum varchar(30) not null," +

                            "codingscheme varchar(128) null," +
                            "suppllogname varchar(128) null," +
                            "journalPath varchar(45) null," +
                            "rfrshldrrcvrsql clob(2147483647) null," +
                            "temporaltablename varchar(260) not null," +
                            "temporaltableschema varchar(260) not null," +
                            "temporaltabletype integer not null," +

                            "organization integer not null," +

                            "property integer not null," +

                            "constraint ts_tables_pk primary key (tableid)," +
                            "constraint ts_tables_b unique (dbid,schemaname,tablename,tabletype)" +
                            ");" +
                            "create table ts_columns (" +
                            "tableid integer not null," +
                            "columnid integer not null," +
                            "columnname varchar(255) not null," +
                            "comment varchar(50) not null," +
                            "columnalias varchar(30) not null," +
                            "datatype integer not null," +
                            "length integer not null," +
                            "length_in_bytes integer not null," +
                            "scale integer not null," +
                            "uniquekeyseq integer not null," +
                            "nullable varchar(1) not null," +
                            "computed varchar(1) not null," +
                            "variablelen varchar(1) not null," +
                            "overridetype varchar(30) null," +
                            "overrideformat varchar(13) null," +
                            "datetimesep varchar(1) null," +
                            "codingscheme varchar(128) null," +
                            "flags integer not null," +
                            "default_defined boolean not null," +
                            "constraint ts_columns_pk primary key (tableid,columnid)," +
                            "constraint ts_columns_b unique (tableid,columnname)" +
                            ");";

                    // One row per (schemaname, tablename) pair. The names here are limited to 50
                    // characters, while ts_tables allows 260, so longer names copied from the
                    // source would not fit this table.
                    script += "create table ts_aged_tables (" +
                            "schemaname varchar(50) not null," +
                            "tablename varchar(50) not null," +
                            "constraint ts_aged_tables_pk primary key (schemaname,tablename)" +
                            ");";

                    // Both tables are keyed by a text column rather than an integer:
                    // jdbcconnectname for connections and location for libraries. Two JDBC
                    // connections may therefore share a jdbcid but never a name. The user id and
                    // password columns are nullable varbinary, so they hold bytes rather than
                    // text. The library type is limited to 5 characters.
                    script += "create table ts_es_jdbc_connections (" +
                            "jdbcid integer not null," +
                            "jdbcconnectname varchar(255) not null," +
                            "description varchar(255) null," +
                            "jdbcdriver varchar(255) not null," +
                            "jdbcjar varchar(255) not null," +
                            "jdbcurl varchar(255) not null," +
                            "jdbcuserid varbinary(255) null," +
                            "jdbcpassword varbinary(255) null," +
                            "jdbcschema varchar(255) null," +
                            "constraint ts_es_jdbc_connections primary key (jdbcconnectname)" +
                            ");" +
                            "create table ts_additional_libraries (" +
                            "location varchar(255) not null," +
                            "type varchar(5) not null," +
                            "column_order integer not null," +
                            "constraint ts_additional_libraries primary key (location)" +
                            ");";

                    // ts_xml_mq rows refer to a connection through mqconnectid, but no foreign key
                    // is declared. The copy in migrateTables can therefore load ts_xml_mq_connect
                    // and ts_xml_mq in either order without constraint errors. All JNDI and JMS
                    // credential columns are nullable varbinary. The queue options persistent,
                    // transacted, jmspriority and jmstimetolive are all optional integers.
                    script += "create table ts_xml_mq_connect (" +
                            "mqconnectid integer not null," +
                            "mqconnectname varchar(255) not null," +
                            "description varchar(255) null," +
                            "destinationtype varchar(1) not null," +
                            "jndiinitialcontext varchar(255) null," +
                            "jndiurl varchar(255) null," +
                            "jndiuserid varbinary(255) null," +
                            "jndipassword varbinary(255) null," +
                            "jmsfactoryname varchar(255) null," +
                            "jmsfactoryclass varchar(255) null," +
                            "jmsuserid varbinary(255) null," +
                            "jmspassword varbinary(255) null," +
                            "constraint ts_xml_mq_connect_pk primary key (mqconnectid)" +
                            ");" +
                            "create table ts_xml_mq (" +
                            "mqid integer not null," +
                            "mqconnectid integer not null," +
                            "mqname varchar(255) not null," +
                            "description varchar(255) null," +
                            "jmsdestqueue varchar(255) null," +
                            "jmsreplyqueue varchar(255) null," +
                            "persistent integer null," +
                            "transacted integer null," +
                            "jmstype varchar(30) null," +
                            "jmspriority integer null," +
                            "jmstimetolive integer null," +
                            "constraint ts_xml_mq_pk primary key (mqid)" +
                            ");";

                    // table_names_identity gives each (db_id, schema_name, table_name, table_type)
                    // combination exactly one table_id, enforced by a unique constraint besides
                    // the id key. unique_id holds one next_id per table_name.
                    // database_connection_info keeps one value per (database_name,
                    // parameter_name). mssql_archive_log_host lets a given host and port pair
                    // appear only once, whatever its id.
                    script +=
                            "create table table_names_identity (" +
                            "table_id integer not null," +
                            "db_id integer not null," +
                            "schema_name varchar(260) not null," +
                            "table_name varchar(260) not null," +
                            "table_type varchar(1) not null," +
                            "constraint src_table_names_identity_pk primary key (table_id)," +
                            "constraint table_names_identity_name_idx unique (db_id,schema_name,table_name,table_type)" +
                            ");" +
                            "create table unique_id (" +
                            "table_name varchar(100) not null," +
                            "next_id integer not null," +
                            "constraint unique_id_pk primary key (table_name)" +
                            ");" +
                            "create table database_connection_info (" +
                            "database_name varchar(255) not null," +
                            "parameter_name varchar(80) not null," +
                            "parameter_value varchar(1024) not null," +
                            "constraint customer_database_params_i " +
                            "primary key (database_name,parameter_name))" +
                            ";" +
                            "create table mssql_archive_log_host (" +

                            "archive_log_host_id integer not null," +
                            "host varchar(1024) not null," +
                            "port integer not null," +

                            "constraint MssqlArchiveLogHost_PK primary key (archive_log_host_id)," +
                            "constraint MssqlArchiveLogHost_HostPortUnique unique (host,port))" +
                            ";";

                    // In ts_targets, tgtname must be unique as well as tgtid, and the database
                    // user and password are mandatory varbinary columns. Per-target rows in
                    // ts_tgt_tables, ts_tgt_columns and ts_drv_columns are keyed by targetid and
                    // tableid, plus columnid for columns. A derived column name may appear only
                    // once per target table. ts_tgt_rest_services is keyed by restid alone, while
                    // its options are keyed by (targetid, restid, name), so the same option name
                    // can recur across services.
                    script +=
                            // ts_targets definition
                            "create table ts_targets (" +
                            "tgtid integer not null," +
                            "tgtname varchar(128) not null," +
                            "tgtsysdesc varchar(50) null," +
                            "srcsysid varchar(128) not null," +
                            "srcsysdesc varchar(50) not null," +
                            "renamepending varchar(1) null," +
                            "oldsrcsysid varchar(128) null," +
                            "oldsrcsysdesc varchar(50) null," +
                            "tgtsystype varchar(18) null," +
                            "tgtversion varchar(10) null," +
                            "tgtdbtype varchar(30) not null," +
                            "tgtdbinstance varchar(255) not null," +
                            "tgtdbuser varbinary(255) not null," +
                            "tgtdbpassword varbinary(255) not null," +
                            "nextseqid integer not null," +
                            "commitlevel varchar(1) null," +
                            "siteid integer not null," +
                            "listenerid integer not null," +
                            "relatedorig varchar(1024) not null," +
                            "refwhileactive varchar(1) not null," +
                            "dftrepltype varchar(1) not null," +
                            "ispersistent varchar(1) not null," +
                            "persistentstatus integer not null," +
                            "workload integer not null," +
                            "mbcs_state integer not null," +
                            "ruleschanged boolean not null," +
                            "temporaltype integer not null," +
                            "commstype integer not null," +
                            "minimizeNetworkLoad boolean not null," +
                            "constraint ts_targets_pk primary key (tgtid)," +
                            "constraint ts_targets_b unique (tgtname)" +
                            ");" +

                            // ts_sites definition
                            "create table ts_sites (" +
                            "siteid integer not null," +
                            "localhost varchar(255) not null," +
                            "localport integer not null," +
                            "remotehost varchar(255) not null," +
                            "remoteport integer not null," +
                            "constraint ts_sites_pk primary key (siteid)" +
                            ");" +

                            // ts_tgt_tables definition

                            "create table ts_tgt_tables (" +
                            "targetid integer not null," +
                            "tableid integer not null," +
                            "refreshgroup integer not null," +
                            "refreshseq integer not null," +
                            "selectiontype varchar(1) not null," +
                            "expression varchar(3000) null," +
                            "updatemethod varchar(1) not null," +
                            "repltype varchar(1) not null," +
                            "updatestatus varchar(1) not null," +
                            "requiredescribe varchar(1) null," +
                            "refwhileactive varchar(1) not null," +
                            "version varchar(30) null," +
                            "preventrecur varchar(1) not null," +

                            "mbcs_automapping_on integer not null," +

                            "constraint ts_tgt_tables_pk primary key (targetid,tableid)" +
                            ");" +

                            // ts_tgt_columns definition

                            "create table ts_tgt_columns (" +

                            "targetid integer not null," +
                            "tableid integer not null," +
                            "columnid integer not null," +
                            "selectiontype varchar(1) not null," +

                            "unicode_is integer not null," +
                            "srcencmtd integer not null," +
                            "srcccsid varchar(128) not null," +
                            "srcencnme varchar(128) not null," +
                            "srcenctyp integer not null," +
                            "src_mbcs_handling integer not null," +
                            "tgtencmtd integer not null," +
                            "tgtccsid varchar(128) not null," +
                            "tgtencnme varchar(128) not null," +
                            "tgtenctyp integer not null," +

                            "constraint ts_tgt_columns_pk primary key (targetid,tableid,columnid)" +
                            ");" +

                            "create table ts_drv_columns (" +
                            "targetid integer not null," +
                            "tableid integer not null," +
                            "columnid integer not null," +
                            "evalsequence integer not null," +
                            "columnname varchar(128) not null," +
                            "description varchar(50) not null," +
                            "columnalias varchar(30) not null," +
                            "datatype integer not null," +
                            "length integer not null," +
                            "scale integer not null," +
                            "nullable varchar(1) not null," +
                            "expression varchar(3000) not null," +
                            "selectiontype varchar(1) not null," +
                            "ordernumber integer null," +

                            "constraint ts_drv_columns_pk primary key (targetid,tableid,columnid)," +
                            "constraint ts_drv_columns_b unique (targetid,tableid,columnname)" +
                            ");" +

                            "create table ts_tgt_rest_services (" +
                            "restid integer not null," +
                            "targetid integer not null," +

                            "remotehost varchar(255) not null," +
                            "remoteport integer not null," +
                            "encrypted boolean not null," +
                            "service integer not null," +
                            "protocol integer not null," +

                            "constraint ts_tgt_rest_services_pk primary key (restid)" +
                            ");" +

                            "create table ts_tgt_rest_services_options (" +
                            "targetid integer not null," +
                            "restid integer not null," +
                            "name varchar(30) not null," +
                            "value varchar(2096) not null," +

                            "constraint ts_tgt_rest_services_options_pk " +
                            "primary key (targetid,restid,name)" +

                            ");";

                    // One row per id. Besides the id, only the checksum is mandatory;
                    // history_table_id, both aliases, suppllogname and journalPath may be null.
                    script +=
                            "create table src_catalog_tables (" +
                            "id integer not null," +

                            "history_table_id integer null," +
                            "schemaalias varchar(30) null," +
                            "tablealias varchar(30) null," +
                            "checksum varchar(30) not null," +
                            "suppllogname varchar(128) null," +
                            "journalPath varchar(45) null," +

                            "constraint ts_tables_pk primary key (id)" +
                            ");";

                    // One alias per (table_id, column_position). Here the alias is mandatory,
                    // unlike columnalias in ts_src_columns, which may be null.
                    script +=
                            "create table src_catalog_columns (" +
                            "table_id integer not null," +
                            "column_position integer not null," +

                            "columnalias varchar(30) not null," +

                            "constraint ts_columns_pk primary key (table_id,column_position)" +
                            ");";

                    // The table consists of a single integer key, so a subscription is either
                    // listed once or absent.
                    script +=
                            "create table src_shared_scrape_participants (" +
                            "subscription_id integer not null," +

                            "constraint src_shared_scrape_participants_pk primary key (subscription_id)" +
                            ");";

                    // Holds one bookmark of at most 256 bytes per journal_id. Writing a second row
                    // for the same journal violates the key instead of adding history.
                    script +=
                            "create table src_head_of_change_log (" +
                            "journal_id integer not null," +
                            "journal_bookmark varbinary(256) not null," +

                            "constraint src_head_of_change_log_pk primary key (journal_id)" +
                            ");";

                    // Same shape and key as src_head_of_change_log, with one bookmark of up to 256
                    // bytes per journal_id, but the two are kept in separate tables and copied
                    // separately.
                    script +=
                            "create table src_slap (" +
                            "journal_id integer not null," +
                            "journal_bookmark varbinary(256) not null," +

                            "constraint src_slap_pk primary key (journal_id)" +
                            ");";

                    // Each (subscription_id, table_id) pair is recorded at most once; the table
                    // carries no other data.
                    script +=
                            "create table src_created_tables (" +
                            "subscription_id integer not null," +
                            "table_id integer not null," +
                            "constraint src_created_tables_pk primary key (subscription_id,table_id)" +
                            ");";

                    // Keyed by (subscription_id, table_id), with a second unique constraint so
                    // that no two described tables in one subscription share both schema and table
                    // name. Every column is mandatory. The described comment and names allow 260
                    // characters, and the version allows 26.
                    script +=
                            "create table src_described_tables (" +
                            "subscription_id integer not null," +
                            "table_id integer not null," +

                            "described_schema_name varchar(260) not null," +
                            "described_table_name varchar(260) not null," +

                            "described_comment varchar(260) not null," +
                            "described_version varchar(26) not null," +

                            "before_image_flag boolean not null," +
                            "multi_member_flag boolean not null," +

                            "replication_method integer not null," +

                            "source_table_type integer not null," +

                            "constraint src_described_tables_pk primary key (subscription_id,table_id)," +
                            "constraint src_described_tables_i1 unique (subscription_id,described_schema_name,described_table_name)" +
                            ");";

                    // One row per column position within a subscription's described table. Only
                    // lob_length_known, date_time_separator and native_datatype may be null;
                    // length, precision, scale and flags are required integers.
                    script +=
                            "create table src_described_columns (" +
                            "subscription_id integer not null," +
                            "table_id integer not null," +

                            "column_position integer not null," +
                            "described_name varchar(260) not null," +
                            "described_comment varchar(50) not null," +
                            "ccsid varchar(128) not null," +
                            "encoding_name varchar(128) not null," +
                            "network_datatype integer not null," +
                            "length integer not null," +
                            "precision integer not null," +
                            "scale integer not null," +
                            "nullable boolean not null," +
                            "lob_length_known boolean null," +
                            "date_time_separator varchar(5) null," +
                            "native_datatype varchar(50) null," +
                            "flags integer not null," +

                            "constraint src_described_columns_pk primary key (subscription_id,table_id,column_position)" +
                            ");";

                    // Journals are keyed by id, and each name must also be unique. object_id is a
                    // bigint, and start_bookmark holds up to 256 bytes.
                    script +=
                            "create table src_journal (" +

                            "id integer not null," +
                            "object_id bigint not null," +
                            "name varchar(128) not null," +
                            "deleted boolean not null," +

                            "start_bookmark varbinary(256) not null," +

                            "constraint src_journal_pk primary key (id)," +
                            "constraint src_journal_i1 unique (name)" +
                            ");";

                    // The key combines subscription, bookmark type, described table and journal,
                    // so a subscription can hold several bookmarks per journal when they differ in
                    // type or table. The Kafka partition and offset are nullable, so rows without
                    // them remain valid.
                    script +=
                            "create table src_subscription_bookmarks (" +
                            "subscription_id integer not null," +

                            "bookmark_type integer not null," +
                            "described_table_id integer not null," +
                            "journal_id integer not null," +

                            "journal_bookmark varbinary(256) not null," +

                            "kafka_partition integer null," +
                            "kafka_offset bigint null," +

                            "constraint src_repl_bookmarks_pk " +

                            "primary key (subscription_id,bookmark_type,described_table_id,journal_id)" +
                            ");";

                    // The key is (id, current), so the same rule-set id may exist once as current
                    // and once as not current. The unique constraint likewise lets one
                    // subscription reuse a ruleset_name across those two states, but never twice
                    // within the same state.
                    script +=
                            "create table src_subscription_rule_sets (" +
                            "id integer not null," +
                            "subscription_id integer not null," +
                            "current boolean not null," +
                            "ruleset_name varchar(128) not null," +
                            "ddl_only boolean not null," +

                            "schema_name varchar(260) not null," +

                            "constraint src_subscription_rules_pk primary key (id,current)," +
                            "constraint src_subscription_rules_i1 unique (subscription_id,current,ruleset_name)" +
                            ");";

                    // src_subscription_rules declares no primary key, only two non-unique indexes,
                    // so identical rule rows are accepted. src_subscription_rules_static, in
                    // contrast, keeps one flag per (subscription_id, current, table_id).
                    script +=
                            "create table src_subscription_rules (" +
                            "ruleset_id integer not null," +
                            "subscription_id integer not null," +
                            "current boolean not null," +
                            "rule_type integer not null," +
                            "rule_match integer not null," +
                            "pattern varchar(260) not null" +
                            ");" +
                            "create index src_subscription_rules_i1 on src_subscription_rules (ruleset_id,current);" +
                            "create index src_subscription_rules_i2 on src_subscription_rules (subscription_id,current);" +
                            "create table src_subscription_rules_static (" +
                            "subscription_id integer not null," +
                            "table_id integer not null," +
                            "current boolean not null," +

                            "flag integer not null," +

                            "constraint src_subscription_rules_static_pk primary key (subscription_id,current,table_id)" +
                            ");";


                    // Checkpoint positions keep a current and a commit position of up to 128 bytes
                    // per (scraper_id, journal_id). Versions record which version ids belong to a
                    // scraper. The rule-set and rule tables follow the subscription rule layout.
                    // The rules table has no primary key and is indexed by ruleset_id, so
                    // duplicate rules are not rejected.
                    script +=
                            "create table src_history_checkpoint_positions (" +
                            "scraper_id integer not null," +
                            "journal_id integer not null," +

                            "current_position varbinary(128) not null," +
                            "commit_position varbinary(128) not null," +

                            "constraint src_history_checkpoints_pk primary key (scraper_id,journal_id)" +
                            ");" +

                            "create table src_history_checkpoint_versions (" +
                            "scraper_id integer not null," +
                            "version_id integer not null," +

                            "constraint src_history_checkpoints_pk primary key (scraper_id,version_id)" +
                            ");" +

                            "create table src_history_checkpoint_rule_sets (" +

                            "id integer not null," +

                            "scraper_id integer not null," +

                            "schema_name varchar(260) not null," +

                            "constraint src_subscription_rules_pk primary key (id)" +
                            ");" +
                            "create index src_subscription_rules_i1 on src_history_checkpoint_rule_sets (scraper_id);" +
                            "create table src_history_checkpoint_rules (" +
                            "ruleset_id integer not null," +
                            "rule_type integer not null," +
                            "rule_match integer not null," +
                            "pattern varchar(260) not null" +
                            ");" +
                            "create index src_subscription_rules_i1 on src_history_checkpoint_rules (ruleset_id);";


                    // These tables map an integer id to a text value. Encodings and schema names
                    // are unique on their own, while table names, column names, comments and
                    // defaults are unique only within their parent id. For example, two tables may
                    // both have a column called ID, but one table cannot list ID twice. Defaults
                    // allow up to 2048 characters.
                    script +=
                            "create table src_history_encodings (" +

                            "id integer not null," +
                            "name varchar(128) not null," +

                            "constraint src_history_encodings_pk primary key (id)," +
                            "constraint src_history_encodings_i1 unique (name)" +
                            ");" +

                            "create table src_history_schema_names (" +
                            "id integer not null," +
                            "name varchar(260) not null," +
                            "constraint src_history_schema_names_pk primary key (id)," +
                            "constraint src_history_schema_names_i1 unique (name)" +
                            ");" +

                            "create table src_history_table_names (" +
                            "id integer not null," +
                            "schema_name_id integer not null," +
                            "name varchar(260) not null," +
                            "constraint src_history_table_names_pk primary key (id)," +
                            "constraint src_history_table_names_i1 unique (schema_name_id,name)" +
                            ");" +

                            "create table src_history_column_names (" +

                            "id integer not null," +
                            "table_name_id integer not null," +
                            "name varchar(260) not null," +

                            "constraint src_history_column_names_pk primary key (id)," +
                            "constraint src_history_column_names_i1 unique (table_name_id,name)" +
                            ");" +

                            "create table src_history_column_comments (" +

                            "id integer not null," +
                            "table_name_id integer not null," +
                            "comment varchar(260) not null," +

                            "constraint src_history_column_comments_pk primary key (id)," +
                            "constraint src_history_column_comments_i1 unique (table_name_id,comment)" +
                            ");" +

                            "create table src_history_column_current_default (" +
                            "id integer not null," +
                            "table_name_id integer not null," +
                            "default_value varchar(2048) not null," +
                            "constraint src_history_column_current_default_pk primary key (id)," +
                            "constraint src_history_column_current_default_i1 unique (table_name_id,default_value)" +
                            ");" +

                            "create table src_history_column_initial_default (" +
                            "id integer not null," +
                            "table_name_id integer not null," +
                            "default_value varchar(2048) not null," +
                            "constraint src_history_column_initial_default_pk primary key (id)," +
                            "constraint src_history_column_initial_default_i1 unique (table_name_id,default_value)" +
                            ");";

                    // One interval per (version_id, journal_id). Each interval holds start and end
                    // current and commit positions of up to 128 bytes and their timestamps, and
                    // all fields are mandatory, including both doubt flags.
                    script +=
                            "create table src_history_interval (" +
                            "version_id integer not null," +
                            "journal_id integer not null," +
                            "doubt_period_before boolean not null," +

                            "from_current_position varbinary(128) not null," +
                            "from_commit_position varbinary(128) not null," +
                            "to_current_position varbinary(128) not null," +
                            "to_commit_position varbinary(128) not null," +

                            "from_position_time timestamp not null," +
                            "to_position_time timestamp not null," +
                            "doubt_period_after boolean not null," +

                            "constraint src_history_interval_pk primary key (version_id,journal_id)" +
                            ");";

                    // Both history tables are keyed by version_id. Lookups by object_id and by
                    // name id go through the separate non-unique indexes created right after each
                    // table. src_history_tables is also indexed on altered_from_version_id.
                    script +=
                            "create table src_history_tables (" +
                            "version_id integer not null," +
                            "object_id bigint not null," +
                            "table_name_id integer not null," +

                            "altered_from_version_id integer not null," +
                            "created_in_version_id integer not null," +
                            "next_version_id integer not null," +

                            "compression integer not null," +

                            "constraint src_history_tables_pk primary key (version_id)" +
                            ");" +
                            "create index src_history_tables_i1 on src_history_tables (object_id);" +
                            "create index src_history_tables_i2 on src_history_tables (table_name_id);" +
                            "create index src_history_tables_i3 on src_history_tables (altered_from_version_id);" +
                            "create table src_history_schemas (" +
                            "version_id integer not null," +
                            "object_id bigint not null," +
                            "schema_name_id integer not null," +

                            "next_version_id integer not null," +

                            "constraint src_history_schemas_pk primary key (version_id)" +
                            ");" +
                            "create index src_history_schemas_i1 on src_history_schemas (object_id);" +
                            "create index src_history_schemas_i2 on src_history_schemas (schema_name_id);";


                    // Column history is keyed by (table_name_id, to_table_version_id,
                    // column_name_id), so a column name appears once per table version. Indexes
                    // are keyed by index_id and unique per (table, to-version, object_id).
                    // src_history_index_columns has no key, only an index on (table_name_id,
                    // index_id). Bookmark tables require next_version_id to be unique, so two
                    // versions cannot point to the same next version.
                    script +=
                            "create table src_history_columns (" +
                            "table_name_id integer not null," +
                            "from_table_version_id integer not null," +
                            "to_table_version_id integer not null," +

                            "column_name_id integer not null," +
                            "column_position integer not null," +
                            "column_physical_position integer not null," +

                            "column_flags integer not null," +
                            "hidden boolean not null," +

                            "comment_id integer not null," +
                            "current_default_id integer not null," +
                            "initial_default_id integer not null," +

                            "datatype integer not null," +
                            "length integer not null," +
                            "length2 integer not null," +
                            "precision integer not null," +
                            "scale integer not null," +
                            "size_in_log integer not null," +
                            "offset_in_log integer not null," +
                            "max_inline_length integer not null," +
                            "nullable boolean not null," +
                            "computed boolean not null," +
                            "key boolean not null," +
                            "encoding_id integer not null," +

                            "db_specific1 integer not null," +
                            "db_specific2 integer not null," +

                            "constraint src_history_columns_pk primary key (table_name_id,to_table_version_id,column_name_id)" +
                            ");" +
                            "create table src_history_indexes (" +
                            "index_id integer not null," +

                            "table_name_id integer not null," +

                            "from_table_version_id integer not null," +
                            "to_table_version_id integer not null," +

                            "object_id bigint not null," +

                            "is_primary boolean not null," +
                            "is_unique boolean not null," +
                            "is_disabled boolean not null," +

                            "constraint src_history_indexes_pk primary key (index_id)," +
                            "constraint src_history_indexes_i1 unique (table_name_id,to_table_version_id,object_id)" +
                            ");" +
                            "create table src_history_index_columns (" +
                            "table_name_id integer not null," +
                            "index_id integer not null," +
                            "column_id integer not null," +
                            "column_position integer not null" +
                            ");" +
                            "create index src_history_index_columns_i1 on src_history_index_columns (table_name_id,index_id);" +
                            "create table src_history_table_children (" +
                            "table_name_id integer not null," +
                            "from_table_version_id integer not null," +
                            "to_table_version_id integer not null," +
                            "child_object_id bigint not null," +
                            "child_object_type integer not null," +
                            "constraint src_history_columns_pk primary key (table_name_id,to_table_version_id,child_object_id,child_object_type)" +
                            ");" +
                            "create table src_history_bookmark_tables (" +
                            "table_name_id integer not null," +
                            "version_id integer not null," +

                            "next_version_id integer not null," +

                            "constraint src_history_bookmark_tables_pk primary key (version_id)," +
                            "constraint src_history_bookmark_tables_i1 unique (next_version_id)" +
                            ");";

                    // Keeps exactly one integer mode per scraper_id.
                    script +=
                            "create table src_scraper_mode (" +

                            "scraper_id integer not null," +

                            "mode integer not null," +

                            "constraint src_scraper_mode_pk primary key (scraper_id)" +
                            ");";

                    // One refresh entry per (subscription_id, table_id), with a mandatory group
                    // and sequence; only refreshtype may be null.
                    script +=
                            "create table src_dynamic_refresh_tables (" +

                            "subscription_id integer not null," +
                            "table_id integer not null," +
                            "refreshgroup integer not null," +
                            "refreshseq integer not null," +
                            "refreshtype varchar(1) null," +

                            "constraint src_dynamic_refresh_tables_pk primary key (subscription_id,table_id)" +
                            ");";

                    // The key includes current, so one table can be parked in a subscription's
                    // current state and in its other state at the same time.
                    script +=
                            "create table src_dynamic_parked_tables (" +
                            "subscription_id integer not null," +

                            "current boolean not null," +

                            "table_id integer not null," +

                            "constraint src_dynamic_parked_tables_pk primary key (subscription_id,current,table_id)" +
                            ");";

                    // Keyed by names (tgtname, path, tablename) rather than by the stored tgtid
                    // and tableid. Two rows may therefore carry the same ids under different
                    // names, and the key does not change if an id changes.
                    script +=
                            "create table ts_range_sql (" +
                            "tgtname varchar(260) not null," +
                            "tgtid integer not null," +
                            "path varchar(260) not null," +
                            "tablename varchar(260) not null," +
                            "tableid integer not null," +
                            "srcsqlclause varchar(1000) null," +
                            "tgtsqlclause varchar(1000) null," +
                            "enablesql varchar(1) not null," +

                            "constraint ts_range_sql_pk primary key (tgtname,path,tablename))" +
                            ";";

                    // One archive per id. Positions and truncation times are stored as short
                    // strings, fileLastModified as a bigint, and the error parameters as up to
                    // 3000 bytes. Only id, filename, fileLastModified and valid are mandatory.
                    script +=
                            "create table ts_sybase_archives (" +
                            "id integer not null," +
                            "filename varchar(255) not null," +
                            "fileLastModified bigint not null," +
                            "valid boolean not null," +
                            "fromPosition varchar(24) null," +
                            "toPosition varchar(24) null," +
                            "prevTruncTime varchar(16) null," +
                            "truncTime varchar(16) null," +
                            "fromTime timestamp null," +
                            "toTime timestamp null," +
                            "error_key varchar(500) null," +
                            "error_params varbinary(3000) null," +

                            "constraint ts_sybase_archives_i primary key (id))" +
                            ";";

                    // This table is always created, but migrateTables copies its rows only when
                    // the product is TSORACLE_REDO, so in every other product it starts empty. The
                    // key (threadId, sequence, dest_id) allows the same sequence on different
                    // threads or destinations.
                    script +=
                            "create table ts_oracle_archives (" +
                            "threadId integer not null," +
                            "status varchar(1) null," +
                            "file_size bigint null," +
                            "name varchar(513) null," +
                            "first_change bigint null," +
                            "first_time timestamp null," +
                            "next_change bigint null," +
                            "next_time timestamp null," +
                            "resetlog_change bigint null," +
                            "completion_time timestamp null," +
                            "dest_id integer not null," +
                            "archiveLog varchar(513) null," +
                            "sequence bigint not null," +

                            "constraint ts_oracle_archives_pk " +
                            "primary key (threadId,sequence,dest_id))" +
                            ";";

                    // Readers are keyed by (host, port), and port is stored as text of up to 50
                    // characters rather than an integer. The name column is only indexed, not
                    // unique, so two reader entries may share a name.
                    script +=
                            "create table ts_oracle_reader_config (" +

                            "name varchar(100) not null," +
                            "host varchar(200) not null," +
                            "engine_address varchar(200) null," +
                            "port varchar(50) not null," +
                            "oracle_home varchar(500) not null," +
                            "tns varchar(100) not null," +
                            "asm_home varchar(500) not null," +
                            "asm_user varchar(100) not null," +
                            "asm_password varchar(100) not null," +

                            "constraint ts_oracle_reader_config_pk " +
                            "primary key (host,port))" +
                            ";" +

                            "create index ts_oracle_reader_config_i " +
                            "on ts_oracle_reader_config (name)" +
                            ";";

                    // Each mount point has exactly one override. The block appended after this one
                    // defines the source, version, statement, assignment, translation, bookmark,
                    // XML and DataStage connection tables, and it ends with a commit statement.
                    script +=
                            "create table mount_point_override (" +
                            "mount_point varchar(256) not null," +
                            "mount_point_override varchar(256) not null," +
                            "constraint mount_point_pk primary key (mount_point))" +
                            ";";

                    // ts_sources definition

                    script +=
                            "create table ts_sources (" +
                            "srcid integer not null," +
                            "srcsysid varchar(128) not null," +
                            "srcsysdesc varchar(50) null," +
                            "serialnum varchar(50) null," +
                            "srcsystype varchar(18) null," +
                            "callbackinfo varchar(255) null," +
                            "callbacktype varchar(18) null," +
                            "probthresh integer null," +
                            "warnthresh integer null," +
                            "latencyind varchar(1) null," +
                            "dsthreshrows integer null," +
                            "dsthreshseconds integer null," +
                            "dstruncclob integer null," +
                            "dstruncblob integer null," +
                            "dsrecordcount boolean null," +
                            "exitroutine varchar(255) null," +
                            "exitparameter varchar(1024) null," +

                            "temporaltype integer not null," +
                            "targetdbname varchar(255) not null," +

                            "fastapplystrategy integer not null," +
                            "constraint ts_sources_pk primary key (srcid)," +
                            "constraint ts_sources_b unique (srcsysid)" +
                            ");" +

                            // ts_src_tables definition

                            "create table ts_src_tables (" +
                            "srcid integer not null," +
                            "srctableid integer not null," +
                            "dbtype varchar(18) null," +
                            "tablepath varchar(130) not null," +
                            "tablename varchar(260) not null," +
                            "description varchar(50) null," +
                            "checksum varchar(13) null," +
                            "srcconstraint varchar(255) null," +
                            "repltype varchar(1) null," +
                            "updatemethod varchar(1) null," +

                            "mbcs_automapping_on integer not null," +

                            "table_type integer not null," +

                            "source_table_type integer not null," +

                            "constraint ts_src_tables_pk primary key (srctableid)," +

                            "constraint ts_src_tables_name unique (srcid,tablepath,tablename)" +

                            ");" +

                            // ts_src_columns definition

                            "create table ts_src_columns (" +
                            "srctableid integer not null," +
                            "columnid integer not null," +
                            "columnname varchar(255) not null," +
                            "description varchar(50) null," +
                            "nativetype varchar(30) null," +
                            "networkdatatype integer not null," +
                            "maxsize integer not null," +
                            "length integer null," +
                            "scale integer null," +
                            "uniquekeyseq integer null," +
                            "nullable varchar(1) not null," +
                            "variablelen varchar(1) null," +
                            "format varchar(13) null," +
                            "datetimesep varchar(1) null," +
                            "codingscheme varchar(128) null," +
                            "columnalias varchar(30) null," +
                            "flags integer not null," +
                            "constraint ts_src_columns_pk primary key (srctableid,columnid)," +
                            "constraint ts_src_columns_b unique (srctableid,columnname)" +
                            ");" +

                            // version definition

                            "create table version (" +
                            "srcid integer not null," +
                            "srctableid integer not null," +
                            "major integer not null," +
                            "minor integer not null," +
                            "fix_pack integer not null," +
                            "tfe varchar(50) not null," +
                            "label varchar(50) not null," +
                            "timestamp timestamp not null," +
                            "constraint version_pk primary key (srctableid)" +
                            ");" +

                            // ts_sql_statement definition

                            "create table ts_sql_statement (" +
                            "srctableid integer not null," +
                            "tgttableid integer not null," +
                            "statementtype integer not null," +
                            "statement clob(2147483647) null," +

                            "constraint ts_sql_statement_pk primary key (srctableid,tgttableid,statementtype)" +
                            ");" +

                            // ts_user_exits definition

                            "create table ts_user_exits (" +
                            "srctableid integer not null," +
                            "tgttableid integer not null," +
                            "exitroutine varchar(255) not null," +
                            "exitparameter varchar(1024) not null," +
                            "publisheroperation varchar(1) not null," +
                            "tsoperation varchar(1) null," +
                            "point varchar(1) not null," +
                            "msg varchar(1) null," +
                            "constraint ts_user_exits_pk primary key (srctableid,tgttableid,publisheroperation,point)" +
                            ");" +

                            // ts_assignment definition

                            "create table ts_assignment (" +
                            "srctableid integer not null," +
                            "tgttableid integer not null," +
                            "rowid varchar(255) not null," +
                            "assigntype integer not null," +
                            "cdrresmtd integer not null," +
                            "cdrvcc varchar(128) null," +
                            "idxlib varchar(128) not null," +
                            "idxname varchar(128) not null," +
                            "idxmode integer not null," +

                            "reassign_pending boolean not null," +

                            "structureChanges integer not null," +
                            "onStructureChangeError integer not null," +

                            "onDMLChangeError integer not null," +

                            "constraint ts_assignment_pk primary key (srctableid,tgttableid)" +
                            ");" +

                            // ts_mbr_assign definition

                            "create table ts_mbr_assign (" +
                            "srctableid integer not null," +
                            "tgttableid integer not null," +
                            "membername varchar(10) not null," +
                            "memberid varchar(255) not null," +

                            "constraint ts_mbr_assign_pk primary key (srctableid,tgttableid,membername)" +
                            ");" +

                            // ts_col_assign definition

                            "create table ts_col_assign (" +
                            "srctableid integer not null," +
                            "tgttableid integer not null," +
                            "columnid integer not null," +
                            "mappingtype integer not null," +
                            "srccolumnname varchar(255) null," +
                            "expression varchar(3000) null," +
                            "sumtype integer null," +
                            "sckey integer not null," +
                            "cdrdetind varchar(1) null," +

                            "tgtcolencnme varchar(128) not null," +
                            "tgtcol_mbcs_handling integer not null," +

                            "constraint ts_col_assign_pk primary key (srctableid,tgttableid,columnid)" +
                            ");" +

                            // ts_translation definition

                            "create table ts_translation (" +
                            "srctableid integer not null," +
                            "tgttableid integer not null," +
                            "columnid integer not null," +
                            "valuetype varchar(18) not null," +
                            "oldvalue varchar(128) not null," +
                            "newvalue varchar(128) not null," +

                            "constraint ts_translation_idx " +
                            "primary key (srctableid,tgttableid,columnid,oldvalue)" +
                            ");" +

                            // ts_virtual_bookmark definition

                            "create table ts_virtual_bookmark (" +
                            "srcsysid varchar(128) not null," +
                            "statustype varchar(18) not null," +
                            "statusid varchar(90) not null," +
                            "statusinfo varchar(254) null," +
                            "constraint ts_virtual_bkpk primary key (srcsysid,statustype,statusid)" +
                            ");" +

                            // ts_xml_assignment

                            "create table ts_xml_assignment (" +
                            "srctableid integer not null," +
                            "tgttableid integer not null," +
                            "retry integer null," +
                            "waittime integer null," +
                            "mqid integer not null," +
                            "constraint ts_xml_assignment_pk primary key (srctableid,tgttableid)" +
                            ");" +

                            // ts_xml_tables

                            "create table ts_xml_tables (" +
                            "tableid integer not null," +
                            "datemodified timestamp null," +
                            "mapfile clob(2147483647) null," +
                            "constraint ts_xml_tables_pk primary key (tableid)" +
                            ");" +

                            "create table ts_ds_connection_info (" +
                            "srcsysid varchar(128) not null," +
                            "project_name varchar(54) null," +
                            "job_name varchar(255) null," +
                            "connection_method integer not null," +
                            "connection_key varchar(120) null," +
                            "time_out integer null," +
                            "threshold_rows integer null," +
                            "threshold_seconds integer null," +
                            "truncate_clob integer null," +
                            "truncate_blob integer null," +
                            "record_count boolean null," +
                            "auto_start boolean not null," +
                            "web_hdfs_auth_type integer not null," +
                            "connection_url varchar(255) null," +
                            "connection_user varchar(255) null," +
                            "connection_pwd varchar(255) null," +
                            "connection_keytab varchar(255) null," +

                            "constraint ts_ds_connection_info_pk " +
                            "primary key (srcsysid));" +

                            "commit;";

                    // Creates the schema by running the whole script for USER with MD_MANAGER_ROLE
                    // through Migration202.initMetadata. The connection returned by that call
                    // becomes the target that the copy and commit below use and that this method
                    // finally returns.
                    tgtConnection = initMetadata(USER, USER_PASSWORD, script, MD_MANAGER_ROLE);

                    // Closes srcConnection when done, whether it succeeds or fails. The commit on
                    // the next line is reached only if every table copy and the customer-database
                    // step succeed.
                    migrate(srcConnection, tgtConnection);

                    commitPbConnection(tgtConnection);
                }
            } // if tgtConnection == null

            // Runs on the non-V5 path in every outcome: USER schema found, built, or not built
            // because the chain returned null. The V5 path never calls it.
            nextMigration.deleteTempMetadata();

        }

        // The result can be null only on the non-V5 path, namely when no USER connection opened
        // and the chain returned no source.
        return tgtConnection;
    }

    /**
     * Leaves the USER schema in place and deletes only the chain's metadata, unlike deleteMetadata
     * below, which also drops USER.
     */
    public void deletePreviousMetadataVersions() {
        nextMigration.deleteMetadata();
    }

    public void deleteMetadata() {

        // Drops this step's schema first and then asks the chain to delete its own. If
        // deleteMetadata(USER) throws, the chain's metadata is left as it was.
        deleteMetadata(USER);
        nextMigration.deleteMetadata();
    }

    /**
     * Performs the copy in a fixed order: all tables, then customer-database transformations, then
     * customer-database metadata using customerDatabaseParamsSet. srcConnection is closed in every
     * case, so callers must not use it afterwards. tgtConnection stays open and uncommitted; both
     * callers commit it themselves.
     */
    private void migrate(Connection srcConnection, Connection tgtConnection)
            throws CustomerDatabaseException, MigrationException {

        try {
            Trace.traceAlways("V202 to V203 migration started.");

            migratePointbaseMetadata(srcConnection, tgtConnection);
            addCustomerDatabaseTransformations();
            // Receives the field exactly as the constructor left it, so it can be null when no
            // parameters were found in USER or in the chain.
            migrateCustomerDatabaseMetadata(customerDatabaseParamsSet);

            Trace.traceAlways("V202 to V203 migration ended.");
        } catch (MigrateTableException e) {
            // A table-copy failure is rethrown as MetadataPbException wrapping its SQLException,
            // the same type this class uses for other SQL failures. Callers therefore never see
            // MigrateTableException from this method.
            throw new MetadataPbException(e.getSqlException());
        } finally {
            // Runs even after the rethrow above, so the source connection is released on both
            // success and failure.
            DbUtils.closeConnection(srcConnection);
        }

    }

    /**
     * Copies every table first and only then adjusts the stored user name. Because
     * fixUserNameForTSDS runs last, its value replaces the one just copied from the source
     * PROPERTIES table.
     */
    private void migratePointbaseMetadata(Connection srcConnection, Connection tgtConnection)
            throws CustomerDatabaseException, MigrationException, MigrateTableException {
        migrateTables(srcConnection, tgtConnection);

        // The user-name rewrite applies only to DataStage and Kafka products; for other products
        // the copied customer_database_user value is kept as it was.
        if (TransformationServerProduct.isDataStage()
                || TransformationServerProduct.isKafka()) {

            // Passes USER itself, so the value stored is the encrypted form of this step's schema
            // owner rather than anything read from the source.
            fixUserNameForTSDS(USER, tgtConnection);
        }

    }

    private void addCustomerDatabaseTransformations() {
    }

    /**
     * Delegates to Migration202, so both steps open connections the same way. A null result is
     * what migrate and retrieveCustomerDatabaseParams treat as the absence of the USER schema.
     */
    static Connection newConnection(String user, String password) {
        return Migration202.newConnection(user, password);
    }

    /**
     * Passes this step's schema owner; nextMigration.deleteTempMetadata handles the chain's own
     * temporary metadata separately.
     */
    void deleteTempMetadata() {
        deleteTempMetadata(USER);
    }

    /**
     * Copies each table under the same upper-case name from the source schema into USER, with null
     * as the fifth argument throughout, in the order listed. The script declares no foreign keys,
     * so that order is not forced by the target's constraints. The first failing table throws, the
     * remaining tables are skipped, and nothing is committed here.
     */
    private void migrateTables(Connection srcConnection, Connection tgtConnection)
            throws MigrateTableException, CustomerDatabaseException, MigrationException {

        String srcSchema;

        try {
            // Source tables are looked up in the schema named after the user of the source
            // connection, whereas the target schema is always USER.
            srcSchema = srcConnection.getMetaData().getUserName();
        } catch (SQLException e) {
            // Failing to read the user name stops the copy before any table is touched.
            throw new MetadataPbException(e);
        }

        // --------------------------------------------------------------------
        // PROPERTIES
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "PROPERTIES",
                USER, "PROPERTIES",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TS_SYSTEM_PARM
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_SYSTEM_PARM",
                USER, "TS_SYSTEM_PARM",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TS_ALERT_HANDLERS
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_ALERT_HANDLERS",
                USER, "TS_ALERT_HANDLERS",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TS_MESID_FILTER
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_MESID_FILTER",
                USER, "TS_MESID_FILTER",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TS_TABLES
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_TABLES",
                USER, "TS_TABLES",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TS_COLUMNS
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_COLUMNS",
                USER, "TS_COLUMNS",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TS_AGED_TABLES
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_AGED_TABLES",
                USER, "TS_AGED_TABLES",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TS_ES_JDBC_CONNECTIONS
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_ES_JDBC_CONNECTIONS",
                USER, "TS_ES_JDBC_CONNECTIONS",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TS_ADDITIONAL_LIBRARIES
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_ADDITIONAL_LIBRARIES",
                USER, "TS_ADDITIONAL_LIBRARIES",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TS_XML_MQ_CONNECT
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_XML_MQ_CONNECT",
                USER, "TS_XML_MQ_CONNECT",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TS_XML_MQ
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_XML_MQ",
                USER, "TS_XML_MQ",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TABLE_NAMES_IDENTITY
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TABLE_NAMES_IDENTITY",
                USER, "TABLE_NAMES_IDENTITY",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // UNIQUE_ID
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "UNIQUE_ID",
                USER, "UNIQUE_ID",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // DATABASE_CONNECTION_INFO
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "DATABASE_CONNECTION_INFO",
                USER, "DATABASE_CONNECTION_INFO",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // MSSQL_ARCHIVE_LOG_HOST
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "MSSQL_ARCHIVE_LOG_HOST",
                USER, "MSSQL_ARCHIVE_LOG_HOST",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TS_TARGETS
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_TARGETS",
                USER, "TS_TARGETS",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TS_SITES
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_SITES",
                USER, "TS_SITES",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TS_TGT_TABLES
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_TGT_TABLES",
                USER, "TS_TGT_TABLES",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TS_TGT_COLUMNS
        // --------------------------------------------------------------------

        migrateTable(srcSchema,"TS_TGT_COLUMNS",
                USER,"TS_TGT_COLUMNS",
                null, srcConnection,tgtConnection);

        // --------------------------------------------------------------------
        // TS_DRV_COLUMNS
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_DRV_COLUMNS",
                USER, "TS_DRV_COLUMNS",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TS_TGT_REST_SERVICES
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_TGT_REST_SERVICES",
                USER, "TS_TGT_REST_SERVICES",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TS_TGT_REST_SERVICES_OPTIONS
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_TGT_REST_SERVICES_OPTIONS",
                USER, "TS_TGT_REST_SERVICES_OPTIONS",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_CATALOG_TABLES
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_CATALOG_TABLES",
                USER, "SRC_CATALOG_TABLES",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_CATALOG_COLUMNS
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_CATALOG_COLUMNS",
                USER, "SRC_CATALOG_COLUMNS",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_SHARED_SCRAPE_PARTICIPANTS
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_SHARED_SCRAPE_PARTICIPANTS",
                USER, "SRC_SHARED_SCRAPE_PARTICIPANTS",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_HEAD_OF_CHANGE_LOG
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_HEAD_OF_CHANGE_LOG",
                USER, "SRC_HEAD_OF_CHANGE_LOG",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_SLAP
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_SLAP",
                USER, "SRC_SLAP",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_CREATED_TABLES
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_CREATED_TABLES",
                USER, "SRC_CREATED_TABLES",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_DESCRIBED_TABLES
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_DESCRIBED_TABLES",
                USER, "SRC_DESCRIBED_TABLES",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_DESCRIBED_COLUMNS
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_DESCRIBED_COLUMNS",
                USER, "SRC_DESCRIBED_COLUMNS",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_JOURNAL
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_JOURNAL",
                USER, "SRC_JOURNAL",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_SUBSCRIPTION_BOOKMARKS
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_SUBSCRIPTION_BOOKMARKS",
                USER, "SRC_SUBSCRIPTION_BOOKMARKS",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_SUBSCRIPTION_RULE_SETS
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_SUBSCRIPTION_RULE_SETS",
                USER, "SRC_SUBSCRIPTION_RULE_SETS",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_SUBSCRIPTION_RULES
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_SUBSCRIPTION_RULES",
                USER, "SRC_SUBSCRIPTION_RULES",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_SUBSCRIPTION_RULES_STATIC
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_SUBSCRIPTION_RULES_STATIC",
                USER, "SRC_SUBSCRIPTION_RULES_STATIC",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_HISTORY_CHECKPOINT_POSITIONS
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_HISTORY_CHECKPOINT_POSITIONS",
                USER, "SRC_HISTORY_CHECKPOINT_POSITIONS",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_HISTORY_CHECKPOINT_VERSIONS
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_HISTORY_CHECKPOINT_VERSIONS",
                USER, "SRC_HISTORY_CHECKPOINT_VERSIONS",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_HISTORY_CHECKPOINT_RULE_SETS
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_HISTORY_CHECKPOINT_RULE_SETS",
                USER, "SRC_HISTORY_CHECKPOINT_RULE_SETS",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_HISTORY_CHECKPOINT_RULES
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_HISTORY_CHECKPOINT_RULES",
                USER, "SRC_HISTORY_CHECKPOINT_RULES",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_HISTORY_ENCODINGS
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_HISTORY_ENCODINGS",
                USER, "SRC_HISTORY_ENCODINGS",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_HISTORY_SCHEMA_NAMES
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_HISTORY_SCHEMA_NAMES",
                USER, "SRC_HISTORY_SCHEMA_NAMES",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_HISTORY_TABLE_NAMES
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_HISTORY_TABLE_NAMES",
                USER, "SRC_HISTORY_TABLE_NAMES",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_HISTORY_COLUMN_NAMES
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_HISTORY_COLUMN_NAMES",
                USER, "SRC_HISTORY_COLUMN_NAMES",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_HISTORY_COLUMN_COMMENTS
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_HISTORY_COLUMN_COMMENTS",
                USER, "SRC_HISTORY_COLUMN_COMMENTS",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_HISTORY_COLUMN_CURRENT_DEFAULT
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_HISTORY_COLUMN_CURRENT_DEFAULT",
                USER, "SRC_HISTORY_COLUMN_CURRENT_DEFAULT",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_HISTORY_COLUMN_INITIAL_DEFAULT
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_HISTORY_COLUMN_INITIAL_DEFAULT",
                USER, "SRC_HISTORY_COLUMN_INITIAL_DEFAULT",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_HISTORY_INTERVAL
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_HISTORY_INTERVAL",
                USER, "SRC_HISTORY_INTERVAL",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_HISTORY_TABLES
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_HISTORY_TABLES",
                USER, "SRC_HISTORY_TABLES",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_HISTORY_SCHEMAS
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_HISTORY_SCHEMAS",
                USER, "SRC_HISTORY_SCHEMAS",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_HISTORY_COLUMNS
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_HISTORY_COLUMNS",
                USER, "SRC_HISTORY_COLUMNS",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_HISTORY_INDEXES
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_HISTORY_INDEXES",
                USER, "SRC_HISTORY_INDEXES",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_HISTORY_INDEX_COLUMNS
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_HISTORY_INDEX_COLUMNS",
                USER, "SRC_HISTORY_INDEX_COLUMNS",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_HISTORY_TABLE_CHILDREN
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_HISTORY_TABLE_CHILDREN",
                USER, "SRC_HISTORY_TABLE_CHILDREN",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_HISTORY_BOOKMARK_TABLES
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_HISTORY_BOOKMARK_TABLES",
                USER, "SRC_HISTORY_BOOKMARK_TABLES",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_SCRAPER_MODE
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_SCRAPER_MODE",
                USER, "SRC_SCRAPER_MODE",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_DYNAMIC_REFRESH_TABLES
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_DYNAMIC_REFRESH_TABLES",
                USER, "SRC_DYNAMIC_REFRESH_TABLES",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // SRC_DYNAMIC_PARKED_TABLES
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "SRC_DYNAMIC_PARKED_TABLES",
                USER, "SRC_DYNAMIC_PARKED_TABLES",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TS_RANGE_SQL
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_RANGE_SQL",
                USER, "TS_RANGE_SQL",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TS_SYBASE_ARCHIVES
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_SYBASE_ARCHIVES",
                USER, "TS_SYBASE_ARCHIVES",
                null, srcConnection, tgtConnection);


        // TS_ORACLE_ARCHIVES is copied only for the TSORACLE_REDO product. Any other product
        // leaves that target table empty, even if the source holds rows.
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO) {

            migrateTable(srcSchema, "TS_ORACLE_ARCHIVES",
                    USER, "TS_ORACLE_ARCHIVES",
                    null, srcConnection, tgtConnection);
        }

        // --------------------------------------------------------------------
        // TS_ORACLE_READER_CONFIG
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_ORACLE_READER_CONFIG",
                USER, "TS_ORACLE_READER_CONFIG",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // MOUNT_POINT_OVERRIDE
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "MOUNT_POINT_OVERRIDE",
                USER, "MOUNT_POINT_OVERRIDE",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TS_SOURCES
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_SOURCES",
                USER, "TS_SOURCES",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TS_SRC_TABLES
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_SRC_TABLES",
                USER, "TS_SRC_TABLES",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TS_SRC_COLUMNS
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_SRC_COLUMNS",
                USER, "TS_SRC_COLUMNS",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // VERSION
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "VERSION",
                USER, "VERSION",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TS_SQL_STATEMENT
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_SQL_STATEMENT",
                USER, "TS_SQL_STATEMENT",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TS_USER_EXITS
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_USER_EXITS",
                USER, "TS_USER_EXITS",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TS_ASSIGNMENT
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_ASSIGNMENT",
                USER, "TS_ASSIGNMENT",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TS_MBR_ASSIGN
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_MBR_ASSIGN",
                USER, "TS_MBR_ASSIGN",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TS_COL_ASSIGN
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_COL_ASSIGN",
                USER, "TS_COL_ASSIGN",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TS_TRANSLATION
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_TRANSLATION",
                USER, "TS_TRANSLATION",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TS_VIRTUAL_BOOKMARK
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_VIRTUAL_BOOKMARK",
                USER, "TS_VIRTUAL_BOOKMARK",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TS_DS_CONNECTION_INFO
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_DS_CONNECTION_INFO",
                USER, "TS_DS_CONNECTION_INFO",
                null, srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TS_XML_ASSIGNMENT
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_XML_ASSIGNMENT",
                USER, "TS_XML_ASSIGNMENT",
                null,srcConnection, tgtConnection);

        // --------------------------------------------------------------------
        // TS_XML_TABLES
        // --------------------------------------------------------------------

        migrateTable(srcSchema, "TS_XML_TABLES",
                USER, "TS_XML_TABLES",
                null, srcConnection, tgtConnection);
    }

    /**
     * Prepares the existing target on the V5 path. It empties TS_SYSTEM_PARM entirely, then
     * removes PROPERTIES rows whose names also appear in the source, so the later copy supplies
     * those rows without meeting the old ones. Any SQL failure is rethrown as MetadataPbException.
     */
    private void clearTables(Connection tgtConnection, Connection srcConnection) {
        Statement stmt;
        String query;
        try {
            stmt = tgtConnection.createStatement();
            // Deletes every row regardless of what the source holds, so after the copy
            // TS_SYSTEM_PARM contains only source rows.
            query = "DELETE FROM TS_SYSTEM_PARM";
            stmt.executeUpdate(query);
            stmt.close();
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        }

        // Runs after the TS_SYSTEM_PARM delete, on the same target connection and inside the same
        // uncommitted work.
        clearPropertiesTable(tgtConnection, srcConnection);
    }

    /**
     * Deletes from the target every PROPERTIES row whose name occurs in the source, across all
     * subscription, schema and table values. Target names absent from the source are kept. An
     * empty source PROPERTIES table deletes nothing.
     */
    private void clearPropertiesTable(Connection tgtConnection, Connection srcConnection) {
        Statement selectStatement = null;
        PreparedStatement deleteStatement = null;
        ResultSet rs = null;
        try {
            String selectQuery = "SELECT NAME FROM PROPERTIES";
            selectStatement = srcConnection.createStatement();

            String deleteQuery = "DELETE FROM PROPERTIES WHERE NAME = ?";
            // Prepared once and reused for each name read from the source, with only the parameter
            // changing per row.
            deleteStatement = tgtConnection.prepareStatement(deleteQuery);

            rs = selectStatement.executeQuery(selectQuery);
            // Example: source names a, a and b against target rows (a,s1), (a,s2) and (c,s1). The
            // first a deletes two rows, the second a deletes none, and b deletes none. Only (c,s1)
            // remains. Duplicate source names are therefore harmless.
            while (rs.next()) {
                deleteStatement.setString(1, rs.getString(1));
                deleteStatement.executeUpdate();
            }
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        finally {
            // The result set is closed before the statement that produced it, and all three are
            // closed even when the loop throws.
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(selectStatement);
            DbUtils.closeStatement(deleteStatement);
        }
    }

    /**
     * Stores the encrypted form of user as the value of every PROPERTIES row named
     * customer_database_user. If no such row exists, the update changes nothing and raises no
     * error. The change is not committed here; the caller's commitPbConnection commits it. An
     * SQLException becomes a MigrationException.
     */
    private void fixUserNameForTSDS(String user, Connection tgtConnection) throws MigrationException {
        Statement updateStatement = null;

        String userName = user;
        // Encryptor.encryptAndEncode yields the string that is placed inside single quotes in the
        // SQL text below.
        String encryptedUser = Encryptor.encryptAndEncode(userName);
        String query =
                "UPDATE PROPERTIES " +
                "SET VALUE='" + encryptedUser + "' " +
                "WHERE NAME='customer_database_user'";

        try {
            Trace.trace(query);
            // Traces both the full statement and the plain and encrypted user names, so each run's
            // log shows what was written.
            Trace.traceAlways("Updating user " + user + " as " + encryptedUser);

            updateStatement = tgtConnection.createStatement();
            // The update covers all rows with that name, whatever their subscription, schema or
            // table columns hold.
            updateStatement.executeUpdate(query);
        } catch (SQLException e) {
            throw new MigrationException(e);
        }
        finally {
            DbUtils.closeStatement(updateStatement);
        }
    }

    /**
     * Delegates to Migration202, so both steps create their schema and run the role setup the same
     * way. The connection returned is used as the copy target.
     */
    static final Connection initMetadata(String user, String password, String statements,
            String mdManagerRole) {

        return Migration202.initMetadata(user, password, statements, mdManagerRole);
    }
}
