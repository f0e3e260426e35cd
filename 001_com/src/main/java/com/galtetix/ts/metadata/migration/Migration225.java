/*
 * Builds the V225 metadata schema from the metadata of the previous step in a chained migration,
 * which is held in nextMigration as a Migration203. migrate() first asks that step for a source
 * connection. It then either creates all V225 tables through initMetadata and copies the source
 * tables into them, or, when upgrading from V5, opens the existing V225 schema, clears its
 * system-wide rows and copies into it. Copying runs in a fixed order: migrateTables, then
 * addCustomerDatabaseTransformations, then migrateCustomerDatabaseMetadata with the
 * customerDatabaseParamsSet field, which the constructor fills from the V225 schema or from the
 * previous step when the caller passes none. Opening connections, creating tables and reading
 * parameters are all delegated to Migration203, and the source connection is closed as soon as
 * copying ends.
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
 * Step whose own schema is named by USER. It reaches older metadata only through its one
 * Migration203 instance, so each public operation here acts on the V225 schema, on the chain
 * behind it, or on both, with V225 handled first.
 */
public final class Migration225 extends Migration {

    /**
     * Name used in several roles for the V225 metadata: the login for newConnection and
     * initMetadata, the target schema of every migrateTable call, the name given to deleteMetadata
     * and deleteTempMetadata, and the value that fixUserNameForTSDS stores, encrypted, in the
     * customer_database_user property. It is package-private, so other code in this package can
     * refer to it.
     */
    static final String USER = "V225";

    /**
     * Passed with USER to both newConnection and initMetadata. Every call in this class that opens
     * or creates the V225 schema uses this same pair.
     */
    static final String USER_PASSWORD = "DM330";

    /**
     * Role name handed to initMetadata when the V225 tables are created. Nothing else in this
     * class reads it.
     */
    private static final String MD_MANAGER_ROLE = "MDMANAGER";

    /**
     * Previous step of the chain, built in the constructor with the same parameter set and V5
     * flag. It supplies the source connection for migrate(), the fallback parameters when the V225
     * schema cannot be opened, the older schemas removed by the delete methods, and the temporary
     * metadata cleared at the end of the non-V5 migrate() path.
     */
    private final Migration203 nextMigration;

    /**
     * After construction the customerDatabaseParamsSet field holds one of four things: the
     * caller's set, a set read from the V225 schema, the previous step's set, or null when none of
     * these exist. A null argument therefore triggers database access inside the constructor.
     */
    public Migration225(CustomerDatabaseParamsSet customerDatabaseParamsSet,
                        boolean isMigratingFromV5) {
        // The base class receives the set exactly as the caller passed it, which may be null. The
        // null case is resolved just below.
        super(customerDatabaseParamsSet, isMigratingFromV5);
        // Must be assigned before the null check that follows, because
        // retrieveCustomerDatabaseParams reads nextMigration. Moving this line later would make
        // that call throw a NullPointerException.
        this.nextMigration = new Migration203(customerDatabaseParamsSet, isMigratingFromV5);

        if (customerDatabaseParamsSet == null) {
            // From the metadata
            retrieveCustomerDatabaseParams();
        }
    }

    /**
     * Fills the customerDatabaseParamsSet field from the newest metadata that can be reached. If
     * the V225 schema opens, its parameters are read; otherwise the previous step's parameters are
     * taken. Temporary V225 metadata is removed before the connection attempt.
     */
    private void retrieveCustomerDatabaseParams() {
        // Only the constructor calls this, and only after finding the parameters null. The
        // assertion, which is checked only when assertions are enabled with -ea, guards that
        // precondition so an explicit set is never overwritten.
        assert customerDatabaseParamsSet == null;

        deleteTempMetadata();

        // A null connection is read as a V225 schema that cannot be opened, which selects the
        // fallback branch. A non-null connection selects the read branch.
        Connection pbConnection = newConnection(USER, USER_PASSWORD);
        if (pbConnection == null) {
            // Need to get from previous, migrated metadata
            customerDatabaseParamsSet = nextMigration.getCustomerDatabaseParamsSet();
            // The previous step may have no parameters either. In that case the field stays null,
            // and the later migrateCustomerDatabaseMetadata call receives null.
            if (customerDatabaseParamsSet != null) {
                // Migrate customer database parameters
                customerDatabaseParamsSet = migrateCustomerDatabaseParams(customerDatabaseParamsSet);
            }
        } else {
            // The true flag passes ownership of pbConnection to the reader and asks it to close
            // the connection. This method keeps no reference to the connection afterwards.
            customerDatabaseParamsSet = readCustomerDatabaseParamsSet(pbConnection, true);
        }
    }

    /**
     * Converts parameters taken from the previous step into the V225 form. At present it returns
     * the very instance it receives, so the field is left unchanged.
     */
    private CustomerDatabaseParamsSet migrateCustomerDatabaseParams(
            CustomerDatabaseParamsSet customerDatabaseParamsSet) {
        return customerDatabaseParamsSet;
    }

    /**
     * Static, so a caller can read parameters from any open metadata connection without an
     * instance. Both arguments are forwarded unchanged to Migration203.
     */
    static CustomerDatabaseParamsSet readCustomerDatabaseParamsSet(
            Connection pbConnection,
            boolean closeConnection) {

        return Migration203.readCustomerDatabaseParamsSet(pbConnection, closeConnection);
    }

    /**
     * Returns an open connection to the V225 metadata, or null when neither the V225 schema nor
     * any earlier metadata exists. With isMigratingFromV5 set, the schema must already exist and
     * is refreshed from the previous step. Otherwise an existing V225 schema is returned as it is,
     * and only a missing one is created and filled.
     */
    @Override
    public Connection migrate() throws CustomerDatabaseException, MigrationException {

        // Assigned on both branches. On the non-V5 branch it keeps whatever newConnection returned
        // when the schema already exists, and stays null when no source is available.
        Connection tgtConnection;

        if (isMigratingFromV5) {
            // Logged before any work on this branch, whatever the outcome.
            Trace.traceAlways("Migrating from V5");

            // Get source and target metadata
            Connection srcConnection = nextMigration.migrate();
            // This branch needs both a source and an existing V225 schema. The two assertions
            // document that need but are checked only when assertions are enabled.
            assert srcConnection != null;

            // Unlike the other branch, this one does not delete temporary V225 metadata first, and
            // it creates no tables.
            tgtConnection = newConnection(USER, USER_PASSWORD);
            assert tgtConnection != null;

            // Must run before the copy. TS_SYSTEM_PARM is emptied, and PROPERTIES rows are removed
            // for each name the source holds, so those names come from the source afterwards while
            // properties found only in the target are kept.
            clearTables(tgtConnection, srcConnection);  // just system-wide tables

            // Migrate contents from source metadata.
            migrate(srcConnection, tgtConnection);

            // Reached only when migrate(src, tgt) returns without an exception. Any failure in the
            // copy skips this commit.
            commitPbConnection(tgtConnection);
        } else {
            // Removes temporary V225 metadata before the existence test, in the same way
            // retrieveCustomerDatabaseParams does.
            deleteTempMetadata();

            // Test whether pointbase database was initialized
            tgtConnection = newConnection(USER, USER_PASSWORD);
            // A null result means the schema must be built. A non-null connection skips all
            // creation and copying and is returned unchanged.
            if (tgtConnection == null) {
                // Reached only when the V225 schema is missing. A null result from the previous
                // step means there is nothing to migrate from.
                Connection srcConnection = nextMigration.migrate();
                // With no source, tgtConnection stays null, and null is what the caller receives.
                if (srcConnection != null) {

                    // All V225 DDL as one string of semicolon-separated statements ending in
                    // commit, handed whole to initMetadata. Each table copied by migrateTables has
                    // a create statement here under the same name, so a table added to that list
                    // needs its DDL added here too. Unquoted identifiers fold to upper case under
                    // standard SQL, which matches the upper-case names migrateTables uses. No
                    // foreign keys are declared, and TS_ORACLE_ARCHIVES is created for every
                    // product even though it is copied only for TSORACLE_REDO.
                    final String CREATE_ALL_TABLES =
                        "create table tmpdb(col integer);" +
                        "create table properties (" +
                           "name varchar(80) not null," +
                           "subscription varchar(128) not null," +
                           "schema varchar(128) not null," +
                           "table varchar(128) not null," +
                           "value varchar(1024) not null," +
                           "constraint properties_pk primary key (name,subscription,schema,table));" +
                        "create index properties_i on properties (name);" +
                        "create table ts_system_parm (" +
                            "parmname varchar(30) not null," +
                            "parmvalue varchar(50) not null," +
                        "constraint ts_system_parm_pk primary key (parmname));" +
                        "create table ts_alert_handlers (" +
                            "zoneID integer not null," +
                            "categoryID integer not null," +
                            "agttype varchar(1) not null," +
                            "subscription varchar(128) not null," +
                            "channelid integer not null," +
                            "isenabled varchar(1) not null," +
                            "parameter varchar(512) null," +
                        "constraint ts_alert_hdlrs_pk primary key (zoneID,categoryID,agttype,subscription,channelid));" +
                        "create table ts_mesid_filter (" +
                            "selectstatus varchar(1) not null," +
                            "agttype varchar(1) not null," +
                            "messageID varchar(500) not null," +
                            "part integer not null," +
                        "constraint ts_mesid_filter_pk primary key (agttype,part));" +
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
                        "constraint ts_tables_b unique (dbid,schemaname,tablename,tabletype));" +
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
                        "constraint ts_columns_b unique (tableid,columnname));" +
                        "create table ts_aged_tables (" +
                           "schemaname varchar(50) not null," +
                           "tablename varchar(50) not null," +
                        "constraint ts_aged_tables_pk primary key (schemaname,tablename));" +
                        "create table ts_es_jdbc_connections (" +
                            "jdbcid integer not null," +
                            "jdbcconnectname varchar(255) not null," +
                            "description varchar(255) null," +
                            "jdbcdriver varchar(255) not null," +
                            "jdbcjar varchar(255) not null," +
                            "jdbcurl varchar(255) not null," +
                            "jdbcuserid varbinary(255) null," +
                            "jdbcpassword varbinary(255) null," +
                            "jdbcschema varchar(255) null," +
                        "constraint ts_es_jdbc_connections primary key (jdbcconnectname));" +
                        "create table ts_additional_libraries (" +
                            "location varchar(255) not null," +
                            "type varchar(5) not null," +
                            "column_order integer not null," +
                        "constraint ts_additional_libraries primary key (location));" +
                        "create table ts_xml_mq_connect (" +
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
                        "constraint ts_xml_mq_connect_pk primary key (mqconnectid));" +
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
                        "constraint ts_xml_mq_pk primary key (mqid));" +
                        "create table table_names_identity (" +
                            "table_id integer not null," +
                            "db_id integer not null," +
                            "schema_name varchar(260) not null," +
                            "table_name varchar(260) not null," +
                            "table_type varchar(1) not null," +
                        "constraint src_table_names_identity_pk primary key (table_id)," +
                        "constraint table_names_identity_name_idx unique (db_id,schema_name,table_name,table_type));" +

                        "create table unique_id (" +
                            "table_name varchar(100) not null," +
                            "next_id integer not null," +
                        "constraint unique_id_pk primary key (table_name));" +

                        "create table database_connection_info (" +
                            "database_name varchar(255) not null," +
                            "parameter_name varchar(80) not null," +
                            "parameter_value varchar(1024) not null," +
                        "constraint customer_database_params_i primary key (database_name,parameter_name));" +

                        "create table mssql_archive_log_host (" +
                            "archive_log_host_id integer not null," +
                            "host varchar(1024) not null," +
                            "port integer not null," +
                        "constraint MssqlArchiveLogHost_PK primary key (archive_log_host_id)," +
                        "constraint MssqlArchiveLogHost_HostPortUnique unique (host,port));" +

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
                        "constraint ts_targets_b unique (tgtname));" +
                        "create table ts_sites (" +
                            "siteid integer not null," +
                            "localhost varchar(255) not null," +
                            "localport integer not null," +
                            "remotehost varchar(255) not null," +
                            "remoteport integer not null," +
                        "constraint ts_sites_pk primary key (siteid));" +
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
                        "constraint ts_tgt_tables_pk primary key (targetid,tableid));" +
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
                        "constraint ts_tgt_columns_pk primary key (targetid,tableid,columnid));" +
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
                        "constraint ts_drv_columns_b unique (targetid,tableid,columnname));" +
                        "create table ts_tgt_rest_services (" +
                            "restid integer not null," +
                            "targetid integer not null," +
                            "remotehost varchar(255) not null," +
                            "remoteport integer not null," +
                            "encrypted boolean not null," +
                            "service integer not null," +
                            "protocol integer not null," +
                        "constraint ts_tgt_rest_services_pk primary key (restid));" +
                        "create table ts_tgt_rest_services_options (" +
                            "targetid integer not null," +
                            "restid integer not null," +
                            "name varchar(30) not null," +
                            "value varchar(2096) not null," +
                        "constraint ts_tgt_rest_services_options_pk primary key (targetid,restid,name));" +
                        "create table src_catalog_tables (" +
                            "id integer not null," +
                            "history_table_id integer null," +
                            "schemaalias varchar(30) null," +
                            "tablealias varchar(30) null," +
                            "checksum varchar(30) not null," +
                            "suppllogname varchar(128) null," +
                            "journalPath varchar(45) null," +
                        "constraint ts_tables_pk primary key (id));" +
                        "create table src_catalog_columns (" +
                            "table_id integer not null," +
                            "column_position integer not null," +
                            "columnalias varchar(30) not null," +
                        "constraint ts_columns_pk primary key (table_id,column_position));" +
                        "create table src_shared_scrape_participants (" +
                            "subscription_id integer not null," +
                        "constraint src_shared_scrape_participants_pk primary key (subscription_id));" +
                        "create table src_head_of_change_log (" +
                            "journal_id integer not null," +
                            "journal_bookmark varbinary(256) not null," +
                        "constraint src_head_of_change_log_pk primary key (journal_id));" +
                        "create table src_slap (" +
                            "journal_id integer not null," +
                            "journal_bookmark varbinary(256) not null," +
                        "constraint src_slap_pk primary key (journal_id));" +
                        "create table src_created_tables (" +
                            "subscription_id integer not null," +
                            "table_id integer not null," +
                        "constraint src_created_tables_pk primary key (subscription_id,table_id));" +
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
                        "constraint src_described_tables_i1 unique (subscription_id,described_schema_name,described_table_name));" +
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
                        "constraint src_described_columns_pk primary key (subscription_id,table_id,column_position));" +
                        "create table src_journal (" +
                            "id integer not null," +
                            "object_id bigint not null," +
                            "name varchar(128) not null," +
                            "deleted boolean not null," +
                            "start_bookmark varbinary(256) not null," +
                        "constraint src_journal_pk primary key (id)," +
                        "constraint src_journal_i1 unique (name));" +
                        "create table src_subscription_bookmarks (" +
                            "subscription_id integer not null," +
                            "bookmark_type integer not null," +
                            "described_table_id integer not null," +
                            "journal_id integer not null," +
                            "journal_bookmark varbinary(256) not null," +
                            "kafka_partition integer null," +
                            "kafka_offset bigint null," +
                        "constraint src_repl_bookmarks_pk primary key (subscription_id,bookmark_type,described_table_id,journal_id));" +
                        "create table src_subscription_rule_sets (" +
                            "id integer not null," +
                            "subscription_id integer not null," +
                            "current boolean not null," +
                            "ruleset_name varchar(128) not null," +
                            "ddl_only boolean not null," +
                            "schema_name varchar(260) not null," +
                        "constraint src_subscription_rules_pk primary key (id,current)," +
                        "constraint src_subscription_rules_i1 unique (subscription_id,current,ruleset_name));" +
                        "create table src_subscription_rules (" +
                            "ruleset_id integer not null," +
                            "subscription_id integer not null," +
                            "current boolean not null," +
                            "rule_type integer not null," +
                            "rule_match integer not null," +
                            "pattern varchar(260) not null);" +
                        "create index src_subscription_rules_i1 on src_subscription_rules (ruleset_id,current);" +
                        "create index src_subscription_rules_i2 on src_subscription_rules (subscription_id,current);" +
                        "create table src_subscription_rules_static (" +
                            "subscription_id integer not null," +
                            "table_id integer not null," +
                            "current boolean not null," +
                            "flag integer not null," +
                        "constraint src_subscription_rules_static_pk primary key (subscription_id,current,table_id));" +
                        "create table src_history_checkpoint_positions (" +
                            "scraper_id integer not null," +
                            "journal_id integer not null," +
                            "current_position varbinary(128) not null," +
                            "commit_position varbinary(128) not null," +
                        "constraint src_history_checkpoints_pk primary key (scraper_id,journal_id));" +
                        "create table src_history_checkpoint_versions (" +
                            "scraper_id integer not null," +
                            "version_id integer not null," +
                        "constraint src_history_checkpoints_pk primary key (scraper_id,version_id));" +
                        "create table src_history_checkpoint_rule_sets (" +
                            "id integer not null," +
                            "scraper_id integer not null," +
                            "schema_name varchar(260) not null," +
                        "constraint src_subscription_rules_pk primary key (id));" +
                        "create index src_subscription_rules_i1 on src_history_checkpoint_rule_sets (scraper_id);" +
                        "create table src_history_checkpoint_rules (" +
                            "ruleset_id integer not null," +
                            "rule_type integer not null," +
                            "rule_match integer not null," +
                            "pattern varchar(260) not null);" +
                        "create index src_subscription_rules_i1 on src_history_checkpoint_rules (ruleset_id);" +
                        "create table src_history_encodings (" +
                            "id integer not null," +
                            "name varchar(128) not null," +
                        "constraint src_history_encodings_pk primary key (id)," +
                        "constraint src_history_encodings_i1 unique (name));" +
                        "create table src_history_schema_names (" +
                            "id integer not null," +
                            "name varchar(260) not null," +
                        "constraint src_history_schema_names_pk primary key (id)," +
                        "constraint src_history_schema_names_i1 unique (name));" +
                        "create table src_history_table_names (" +
                            "id integer not null," +
                            "schema_name_id integer not null," +
                            "name varchar(260) not null," +
                        "constraint src_history_table_names_pk primary key (id)," +
                        "constraint src_history_table_names_i1 unique (schema_name_id,name));" +
                        "create table src_history_column_names (" +
                            "id integer not null," +
                            "table_name_id integer not null," +
                            "name varchar(260) not null," +
                        "constraint src_history_column_names_pk primary key (id)," +
                        "constraint src_history_column_names_i1 unique (table_name_id,name));" +
                        "create table src_history_column_comments (" +
                            "id integer not null," +
                            "table_name_id integer not null," +
                            "comment varchar(260) not null," +
                        "constraint src_history_column_comments_pk primary key (id)," +
                        "constraint src_history_column_comments_i1 unique (table_name_id,comment));" +
                        "create table src_history_column_current_default (" +
                            "id integer not null," +
                            "table_name_id integer not null," +
                            "default_value varchar(2048) not null," +
                        "constraint src_history_column_current_default_pk primary key (id)," +
                        "constraint src_history_column_current_default_i1 unique (table_name_id,default_value));" +
                        "create table src_history_column_initial_default (" +
                            "id integer not null," +
                            "table_name_id integer not null," +
                            "default_value varchar(2048) not null," +
                        "constraint src_history_column_initial_default_pk primary key (id)," +
                        "constraint src_history_column_initial_default_i1 unique (table_name_id,default_value));" +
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
                        "constraint src_history_interval_pk primary key (version_id,journal_id));" +
                        "create table src_history_tables (" +
                            "version_id integer not null," +
                            "object_id bigint not null," +
                            "table_name_id integer not null," +
                            "altered_from_version_id integer not null," +
                            "created_in_version_id integer not null," +
                            "next_version_id integer not null," +
                            "compression integer not null," +
                        "constraint src_history_tables_pk primary key (version_id));" +
                        "create index src_history_tables_i1 on src_history_tables (object_id);" +
                        "create index src_history_tables_i2 on src_history_tables (table_name_id);" +
                        "create index src_history_tables_i3 on src_history_tables (altered_from_version_id);" +
                        "create table src_history_schemas (" +
                            "version_id integer not null," +
                            "object_id bigint not null," +
                            "schema_name_id integer not null," +
                            "next_version_id integer not null," +
                        "constraint src_history_schemas_pk primary key (version_id));" +
                        "create index src_history_schemas_i1 on src_history_schemas (object_id);" +
                        "create index src_history_schemas_i2 on src_history_schemas (schema_name_id);" +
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
                        "constraint src_history_columns_pk primary key (table_name_id,to_table_version_id,column_name_id));" +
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
                        "constraint src_history_indexes_i1 unique (table_name_id,to_table_version_id,object_id));" +
                        "create table src_history_index_columns (" +
                            "table_name_id integer not null," +
                            "index_id integer not null," +
                            "column_id integer not null," +
                            "column_position integer not null);" +
                        "create index src_history_index_columns_i1 on src_history_index_columns (table_name_id,index_id);" +
                        "create table src_history_table_children (" +
                            "table_name_id integer not null," +
                            "from_table_version_id integer not null," +
                            "to_table_version_id integer not null," +
                            "child_object_id bigint not null," +
                            "child_object_type integer not null," +
                        "constraint src_history_columns_pk primary key (table_name_id,to_table_version_id,child_object_id,child_object_type));" +
                        "create table src_history_bookmark_tables (" +
                            "table_name_id integer not null," +
                            "version_id integer not null," +
                            "next_version_id integer not null," +
                        "constraint src_history_bookmark_tables_pk primary key (version_id)," +
                        "constraint src_history_bookmark_tables_i1 unique (next_version_id));" +
                        "create table src_scraper_mode (" +
                            "scraper_id integer not null," +
                            "mode integer not null," +
                        "constraint src_scraper_mode_pk primary key (scraper_id));" +
                        "create table src_dynamic_refresh_tables (" +
                            "subscription_id integer not null," +
                            "table_id integer not null," +
                            "refreshgroup integer not null," +
                            "refreshseq integer not null," +
                            "refreshtype varchar(1) null," +
                        "constraint src_dynamic_refresh_tables_pk primary key (subscription_id,table_id));" +
                        "create table src_dynamic_parked_tables (" +
                            "subscription_id integer not null," +
                            "current boolean not null," +
                            "table_id integer not null," +
                        "constraint src_dynamic_parked_tables_pk primary key (subscription_id,current,table_id));" +
                        "create table ts_range_sql (" +
                            "tgtname varchar(260) not null," +
                            "tgtid integer not null," +
                            "path varchar(260) not null," +
                            "tablename varchar(260) not null," +
                            "tableid integer not null," +
                            "srcsqlclause varchar(1000) null," +
                            "tgtsqlclause varchar(1000) null," +
                            "enablesql varchar(1) not null," +
                        "constraint ts_range_sql_pk primary key (tgtname,path,tablename));" +
                        "create table ts_sybase_archives (" +
                            "id integer not null," +
                            "filename varchar(255) not null," +
                            "fileLastModified bigint not null," +
                            "valid boolean not null," +
                            "fromPosition varchar(24) null," +
                            "toPosition varchar(24) null," +
                            "prevTruncTime varchar(16) null," +
                            "truncTime varchar(16) null," +
                            "fromTime timestamp null,toTime timestamp null,error_key varchar(500) null," +
                            "error_params varbinary(3000) null," +
                        "constraint ts_sybase_archives_i primary key (id));" +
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
                        "constraint ts_oracle_archives_pk primary key (threadId,sequence,dest_id));" +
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
                        "constraint ts_oracle_reader_config_pk primary key (host,port));" +
                        "create index ts_oracle_reader_config_i on ts_oracle_reader_config (name);" +
                        "create table mount_point_override (" +
                            "mount_point varchar(256) not null," +
                            "mount_point_override varchar(256) not null," +
                        "constraint mount_point_pk primary key (mount_point));" +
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
                        "constraint ts_sources_b unique (srcsysid));" +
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
                        "constraint ts_src_tables_name unique (srcid,tablepath,tablename));" +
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
                        "constraint ts_src_columns_b unique (srctableid,columnname));" +
                        "create table version (" +
                            "srcid integer not null," +
                            "srctableid integer not null," +
                            "major integer not null," +
                            "minor integer not null," +
                            "fix_pack integer not null," +
                            "tfe varchar(50) not null," +
                            "label varchar(50) not null," +
                            "timestamp timestamp not null," +
                        "constraint version_pk primary key (srctableid));" +
                        "create table ts_sql_statement (" +
                            "srctableid integer not null," +
                            "tgttableid integer not null," +
                            "statementtype integer not null," +
                            "statement clob(2147483647) null," +
                        "constraint ts_sql_statement_pk primary key (srctableid,tgttableid,statementtype));" +
                        "create table ts_user_exits (" +
                            "srctableid integer not null," +
                            "tgttableid integer not null," +
                            "exitroutine varchar(255) not null," +
                            "exitparameter varchar(1024) not null," +
                            "publisheroperation varchar(1) not null," +
                            "tsoperation varchar(1) null," +
                            "point varchar(1) not null," +
                            "msg varchar(1) null," +
                        "constraint ts_user_exits_pk primary key (srctableid,tgttableid,publisheroperation,point));" +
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
                        "constraint ts_assignment_pk primary key (srctableid,tgttableid));" +
                        "create table ts_mbr_assign (" +
                            "srctableid integer not null," +
                            "tgttableid integer not null," +
                            "membername varchar(10) not null," +
                            "memberid varchar(255) not null," +
                        "constraint ts_mbr_assign_pk primary key (srctableid,tgttableid,membername));" +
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
                        "constraint ts_col_assign_pk primary key (srctableid,tgttableid,columnid));" +
                        "create table ts_translation (" +
                            "srctableid integer not null," +
                            "tgttableid integer not null," +
                            "columnid integer not null," +
                            "valuetype varchar(18) not null," +
                            "oldvalue varchar(128) not null," +
                            "newvalue varchar(128) not null," +
                        "constraint ts_translation_idx primary key (srctableid,tgttableid,columnid,oldvalue));" +
                        "create table ts_virtual_bookmark (" +
                            "srcsysid varchar(128) not null," +
                            "statustype varchar(18) not null," +
                            "statusid varchar(90) not null," +
                            "statusinfo varchar(254) null," +
                        "constraint ts_virtual_bkpk primary key (srcsysid,statustype,statusid));" +
                        "create table ts_xml_assignment (" +
                            "srctableid integer not null," +
                            "tgttableid integer not null," +
                            "retry integer null," +
                            "waittime integer null," +
                            "mqid integer not null," +
                        "constraint ts_xml_assignment_pk primary key (srctableid,tgttableid));" +
                        "create table ts_xml_tables (" +
                            "tableid integer not null," +
                            "datemodified timestamp null," +
                            "mapfile clob(2147483647) null," +
                        "constraint ts_xml_tables_pk primary key (tableid));" +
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
                        "constraint ts_ds_connection_info_pk primary key (srcsysid));" +
                        "commit;";

                    // Creates the V225 schema with USER, USER_PASSWORD and MD_MANAGER_ROLE and
                    // runs the DDL above. The returned connection is both the copy target and the
                    // value migrate() finally returns.
                    tgtConnection = initMetadata(USER, USER_PASSWORD, CREATE_ALL_TABLES, MD_MANAGER_ROLE);

                    // Copies the previous step's data into the new tables, then closes
                    // srcConnection.
                    migrate(srcConnection, tgtConnection);

                    // Runs only after migrate(src, tgt) returns without an exception.
                    commitPbConnection(tgtConnection);
                }
            }
            // Runs on every non-V5 path that reaches it: when the schema was created, when it
            // already existed, and when no source was found. It removes the previous step's
            // temporary metadata, not the V225 one, and an exception thrown above skips it.
            nextMigration.deleteTempMetadata();
        }
        // May be null on the non-V5 branch when neither the V225 schema nor a source exists, so
        // callers must handle a null result.
        return tgtConnection;
    }

    /**
     * Removes only the metadata behind this step through the chain and keeps the V225 schema.
     * Compare deleteMetadata, which removes both.
     */
    public void deletePreviousMetadataVersions() {
        nextMigration.deleteMetadata();
    }

    /**
     * Removes the V225 schema first and then everything the previous step deletes, clearing the
     * whole chain from this step back.
     */
    public void deleteMetadata() {
        deleteMetadata(USER);
        nextMigration.deleteMetadata();
    }

    /**
     * Runs three stages in order: the table copy, addCustomerDatabaseTransformations, then
     * migrateCustomerDatabaseMetadata. The source connection is closed whether the stages succeed
     * or throw, so callers must not use it afterwards. The target stays open for the caller, which
     * commits it.
     */
    private void migrate(Connection srcConnection, Connection tgtConnection) throws
                                                                             CustomerDatabaseException,
                                                                             MigrationException {
        try {
            // Start and end are both logged through Trace.traceAlways. The end line appears only
            // when all three stages succeed.
            Trace.traceAlways("V203 to V225 migration started.");

            migratePointbaseMetadata(srcConnection, tgtConnection);
            addCustomerDatabaseTransformations();
            // Uses the field rather than a parameter, so the set chosen by the constructor (the
            // caller's, V225's or the previous step's) decides what is migrated. That set may be
            // null.
            migrateCustomerDatabaseMetadata(customerDatabaseParamsSet);

            Trace.traceAlways("V203 to V225 migration ended.");
        } catch (MigrateTableException e) {
            // Table copy failures arrive as MigrateTableException and are rethrown as
            // MetadataPbException built from the wrapped SQLException. CustomerDatabaseException
            // and MigrationException pass through unchanged.
            throw new MetadataPbException(e.getSqlException());
        } finally {
            // Closes the source on success and on every exception. The target connection is not
            // touched here.
            DbUtils.closeConnection(srcConnection);
        }
    }

    /**
     * Copies the tables, then, for products where isDataStage or isKafka is true, overwrites the
     * copied customer_database_user property. The overwrite must follow the copy, or the copied
     * rows would carry the source value.
     */
    private void migratePointbaseMetadata(Connection srcConnection, Connection tgtConnection) throws
                                                                                              CustomerDatabaseException,
                                                                                              MigrationException,
                                                                                              MigrateTableException {
        migrateTables(srcConnection, tgtConnection);

        if (TransformationServerProduct.isDataStage() || TransformationServerProduct.isKafka()) {
            fixUserNameForTSDS(USER, tgtConnection);
        }
    }

    private void addCustomerDatabaseTransformations() {
        // none for now
    }

    /**
     * Opens a connection for the given user through Migration203. This class treats a null result
     * as a schema that cannot be opened.
     */
    static Connection newConnection(String user, String password) {
        return Migration203.newConnection(user, password);
    }

    /**
     * Removes the temporary metadata held under USER. It is an instance method, unlike the static
     * helpers here, and acts for this step only.
     */
    void deleteTempMetadata() {
        deleteTempMetadata(USER);
    }

    /**
     * Copies each listed table from the source schema to the table of the same name in the USER
     * schema, one call at a time in the listed order. The first failure stops the list, and tables
     * copied earlier are not undone by this method.
     */
    private void migrateTables(Connection srcConnection, Connection tgtConnection) throws
                                                                                   MigrateTableException,
                                                                                   CustomerDatabaseException,
                                                                                   MigrationException {
        String srcSchema;

        try {
            // The source schema is taken to be the source connection's user name, so the previous
            // step's tables must sit in the schema named after its login. For example, a login
            // named X is read as X.PROPERTIES, X.TS_TARGETS and so on.
            srcSchema = srcConnection.getMetaData().getUserName();
        } catch (SQLException e) {
            // A failure while reading connection metadata is rethrown as MetadataPbException,
            // which is unchecked since clearTables throws it without declaring it, rather than as
            // a MigrateTableException.
            throw new MetadataPbException(e);
        }

        // The fifth argument is null in every call of this list. Source and target names are
        // always the same.
        migrateTable(srcSchema, "PROPERTIES", USER, "PROPERTIES", null, srcConnection, tgtConnection);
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
        migrateTable(srcSchema, "TABLE_NAMES_IDENTITY", USER, "TABLE_NAMES_IDENTITY", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "UNIQUE_ID", USER, "UNIQUE_ID", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "DATABASE_CONNECTION_INFO", USER, "DATABASE_CONNECTION_INFO", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "MSSQL_ARCHIVE_LOG_HOST", USER, "MSSQL_ARCHIVE_LOG_HOST", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_TARGETS", USER, "TS_TARGETS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_SITES", USER, "TS_SITES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_TGT_TABLES", USER, "TS_TGT_TABLES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_TGT_COLUMNS", USER, "TS_TGT_COLUMNS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_DRV_COLUMNS", USER, "TS_DRV_COLUMNS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_TGT_REST_SERVICES", USER, "TS_TGT_REST_SERVICES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_TGT_REST_SERVICES_OPTIONS", USER, "TS_TGT_REST_SERVICES_OPTIONS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_CATALOG_TABLES", USER, "SRC_CATALOG_TABLES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_CATALOG_COLUMNS", USER, "SRC_CATALOG_COLUMNS", null, srcConnection, tgtConnection);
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
        // TS_ORACLE_ARCHIVES is copied only for the TSORACLE_REDO product. For other products a
        // newly created table stays empty, and on the V5 branch its existing rows are left as they
        // are, because clearTables does not touch it.
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO) {
          migrateTable(srcSchema, "TS_ORACLE_ARCHIVES", USER, "TS_ORACLE_ARCHIVES", null, srcConnection, tgtConnection);
        }
        migrateTable(srcSchema, "TS_ORACLE_READER_CONFIG", USER, "TS_ORACLE_READER_CONFIG", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "MOUNT_POINT_OVERRIDE", USER, "MOUNT_POINT_OVERRIDE", null, srcConnection, tgtConnection);
        // These calls are the only order in which target tables receive rows. The DDL declares no
        // foreign keys, so no schema constraint forces this order.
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
        migrateTable(srcSchema, "TS_DS_CONNECTION_INFO", USER, "TS_DS_CONNECTION_INFO", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_XML_ASSIGNMENT", USER, "TS_XML_ASSIGNMENT", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_XML_TABLES", USER, "TS_XML_TABLES", null, srcConnection, tgtConnection);
    }

    /**
     * Prepares only two system-wide tables before a V5 refresh: TS_SYSTEM_PARM is emptied
     * outright, and PROPERTIES rows are removed by name. No other target table is cleared here.
     */
    private void clearTables(Connection tgtConnection, Connection srcConnection) {
      Statement statement;

      try {
        // System parameters
        statement = tgtConnection.createStatement();
        // Removes all rows, so after the copy no system parameter remains that the source did not
        // supply.
        statement.executeUpdate("DELETE FROM TS_SYSTEM_PARM");
        statement.close();

      } catch (SQLException se) {
        // Rethrown as the unchecked MetadataPbException, so clearTables declares nothing. The
        // properties step below is then skipped.
        throw new MetadataPbException(se);
      }

      // Reached only after the TS_SYSTEM_PARM delete has succeeded.
      clearPropertiesTable(tgtConnection, srcConnection);
    }

    /**
     * Reads each NAME from the source PROPERTIES table and deletes every target row with that
     * name, across all subscription, schema and table values of its key. Example: source names a
     * and b against target names a, b and c leave only the c rows. An empty source deletes
     * nothing.
     */
    private void clearPropertiesTable(Connection tgtConnection, Connection srcConnection) {

      Statement selectStatement = null;
      PreparedStatement deleteStatement = null;
      ResultSet resultSet = null;

      try {
        // Only NAME is read. The other key columns play no part in deciding which target rows go.
        String selectSql = "SELECT NAME FROM PROPERTIES";
        selectStatement = srcConnection.createStatement();

        String deleteSql = "DELETE FROM PROPERTIES WHERE NAME = ?";
        // Prepared once on the target and rebound for each source row.
        deleteStatement = tgtConnection.prepareStatement(deleteSql);

        // The select runs on the source connection while the deletes run on the target, so the
        // open result set and the updates never share a connection.
        resultSet = selectStatement.executeQuery(selectSql);
        // Issues one delete per source row. Example: source rows named a, a and b give three
        // deletes, and the second removes nothing because the first already took every a row.
        while (resultSet.next()) {
          deleteStatement.setString(1, resultSet.getString(1));
          deleteStatement.executeUpdate();
        }
      } catch (SQLException se) {
        // The first SQL error stops the loop. Deletes already issued on the target connection are
        // not reversed here.
        throw new MetadataPbException(se);
      } finally {
        // All three are closed on every path. Any of them may still be null if the failure came
        // before it was created.
        DbUtils.closeResultSet(resultSet);
        DbUtils.closeStatement(selectStatement);
        DbUtils.closeStatement(deleteStatement);
      }
    }

    /**
     * Sets VALUE on every PROPERTIES row named customer_database_user to the encrypted, encoded
     * form of user. If no such row exists, nothing is updated and no error is raised. Failures
     * surface as MigrationException, unlike the MetadataPbException used by the other SQL steps
     * here.
     */
    private void fixUserNameForTSDS(String user, Connection tgtConnection) throws
                                                                            MigrationException {
        Statement updateStatement = null;
        // Encryptor.encryptAndEncode produces the stored form, which is placed between single
        // quotes in the statement below.
        String newValue = Encryptor.encryptAndEncode(user);

        // The property name is fixed, and only VALUE changes with user.
        String updateSql =
            "UPDATE PROPERTIES " +
            "SET VALUE='" + newValue + "' " +
            "WHERE NAME='customer_database_user'";

        try {
            // The full statement is traced before it runs.
            Trace.trace(updateSql);
            Trace.traceAlways("Updating user " + user + " as " + newValue);
            updateStatement = tgtConnection.createStatement();
            // The WHERE clause filters on NAME alone, so this affects every subscription, schema
            // and table row for that property.
            updateStatement.executeUpdate(updateSql);
        } catch (SQLException e) {
            throw new MigrationException(e);
        } finally {
            // Closed whether the update succeeds or fails. The connection stays open so migrate()
            // can commit it.
            DbUtils.closeStatement(updateStatement);
        }
    }

    // Init the metadata through Migration203
    static final Connection initMetadata(String user,
                                         String password,
                                         String statements,
                                         String mdManagerRole) {
        // Forwards all four arguments to Migration203 and returns its connection, which migrate()
        // uses as the copy target.
        return Migration203.initMetadata(user, password, statements, mdManagerRole);
    }
}
