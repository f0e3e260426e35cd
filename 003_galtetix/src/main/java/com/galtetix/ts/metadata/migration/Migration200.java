/*
 * Moves the replication metadata store from its V196 layout to the V200 layout by chaining to a
 * Migration196 step, which first brings older stores, V5 ones included, up to V196. The
 * constructor builds that step. When no customer database parameters are given, it loads them from
 * the V200 store if one opens, and otherwise from the V196 step. migrate() either returns an
 * existing V200 store untouched, or creates one from a long DDL script, copies the tables listed
 * in migrateTables into it and commits. In the V5 path it instead clears clashing rows in an
 * existing V200 store before copying. The source connection is closed after the copy, while the
 * target connection goes back to the caller still open.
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
import java.sql.Types;
import java.util.Map;

/**
 * Each instance owns one Migration196 step built with the same constructor arguments. Most
 * persistence work is passed down to that class's static helpers: opening connections, creating a
 * store, reading parameters and deleting metadata. USER fixes the account and schema that every
 * V200 operation here uses.
 */
public final class Migration200 extends Migration {

    /**
     * Account under which the V200 metadata is opened, created, cleared of temporary data and
     * deleted. It is also the target schema in every migrateTable call and the name that
     * fixUserNameForTSDS encrypts and stores.
     */
    static final String USER = "V200";
    /**
     * Always paired with USER, both when a V200 connection is opened and when the V200 store is
     * created by initMetadata.
     */
    static final String USER_PASSWORD = "DM330";

    /**
     * The role passed when the V200 metadata is initialized.
     */
    private static final String MD_MANAGER_ROLE = "MDMANAGER";

    /**
     * The V196 step this class chains to. It supplies the source connection for the copy, the
     * fallback customer database parameters, and the removal of older metadata and of its own
     * temporary metadata. Because it gets the same arguments, both steps agree on the V5 flag and
     * on caller-supplied parameters.
     */
    private final Migration196 nextMigration;

    /**
     * @param customerDatabaseParamsSet the customer database parameters, or null to read them from the metadata
     * @param isMigratingFromV5 true if migrating from V5
     */
    public Migration200(
        CustomerDatabaseParamsSet customerDatabaseParamsSet, boolean isMigratingFromV5)
    {
        // The customerDatabaseParamsSet and isMigratingFromV5 fields used below are inherited, not
        // declared in this class.
        super(customerDatabaseParamsSet, isMigratingFromV5);
        // nextMigration has to be assigned before the lookup below, because
        // retrieveCustomerDatabaseParams falls back to it when no V200 store opens; otherwise that
        // fallback would dereference null.
        nextMigration = new Migration196(
            customerDatabaseParamsSet, isMigratingFromV5);
        // With caller-supplied parameters no lookup is made, and the given set is used as is, even
        // when a V200 store exists with other values.
        if (customerDatabaseParamsSet == null) {
            retrieveCustomerDatabaseParams();
        }
    }

    /**
     * Fills the inherited customerDatabaseParamsSet, preferring a V200 store and otherwise taking
     * the V196 step's set. The field stays null when no V200 store opens and the V196 step also
     * reports null, because that null result is stored unchanged and only a non-null set goes
     * through migrateCustomerDatabaseParams.
     */
    private void retrieveCustomerDatabaseParams() {
        // Only the constructor calls this, and only when no parameters were passed, so a caller's
        // set is never overwritten; with assertions enabled any other use fails here.
        assert customerDatabaseParamsSet == null;
        // Temporary V200 metadata is removed before the connection attempt, in the same order
        // migrate() uses in its non-V5 branch.
        deleteTempMetadata();
        // Callers in this class read a null connection as meaning no V200 store exists yet.
        Connection pbConnection = newConnection(USER, USER_PASSWORD);
        if (pbConnection == null) {
            // Falls back to whatever parameter set the V196 step holds.
            customerDatabaseParamsSet = nextMigration.getCustomerDatabaseParamsSet();
            if (customerDatabaseParamsSet != null) {
                // migrateCustomerDatabaseParams returns its argument unchanged, so the V196 set is
                // used exactly as read.
                customerDatabaseParamsSet = migrateCustomerDatabaseParams(
                    customerDatabaseParamsSet);
            }
        } else {
            // Passes true for closeConnection; pbConnection is not used again in this method, and
            // the result replaces the null field.
            customerDatabaseParamsSet = readCustomerDatabaseParamsSet(pbConnection, true);
        }
    }

    /**
     * Identity step in the parameter fallback: it returns the very set it receives, with nothing
     * changed, so V196 and V200 parameters have the same form as far as this class is concerned.
     */
    private CustomerDatabaseParamsSet migrateCustomerDatabaseParams(
        CustomerDatabaseParamsSet customerDatabaseParamsSet)
    {
        return customerDatabaseParamsSet;
    }

    /**
     * Reads the customer database parameters from an open metadata connection by delegating to
     * Migration196, so V200 and V196 stores are read by the same code; closeConnection is passed
     * through unchanged.
     */
    static CustomerDatabaseParamsSet readCustomerDatabaseParamsSet(
        Connection pbConnection, boolean closeConnection)
    {
        return Migration196.readCustomerDatabaseParamsSet(pbConnection, closeConnection);
    }

    /**
     * Migrates the previous metadata version to V200.
     * @return Connection - The connection to the migrated metadata
     */
    @Override
    public Connection migrate() throws CustomerDatabaseException, MigrationException {
        // Holds the connection that is returned. In the V5 branch it is the opened V200 store,
        // which the assert requires. In the other branch it is an existing V200 store, a freshly
        // created one, or null when no V200 store opens and the V196 step also returns no
        // connection.
        Connection tgtConnection;

        // V5 path: the V196 step runs first and the V200 store is expected to exist already. The
        // copy therefore goes into that store after clashing rows are removed, not into a newly
        // created one.
        if (isMigratingFromV5) {
            Trace.traceAlways("Migrating from V5");
            // 1. V5 -> V196 migration
            Connection srcConnection = nextMigration.migrate();
            // With assertions enabled, a missing V196 result stops the migration at this point,
            // before any V200 connection is opened.
            assert srcConnection != null;

            // 2. V196 -> V200 migration
            tgtConnection = newConnection(USER, USER_PASSWORD);
            // Unlike the other branch, no initMetadata call follows, so this path relies on the
            // V200 tables already being present under USER.
            assert tgtConnection != null;
            // Must run before the copy. It empties TS_SYSTEM_PARM and deletes the PROPERTIES rows
            // whose NAME also occurs in the source, so the copied source rows replace rather than
            // meet the same-named target rows.
            clearTables(tgtConnection, srcConnection);
            // This call closes srcConnection when it returns, whether the copy succeeds or throws.
            migrate(srcConnection, tgtConnection);
            // Commits the deletions and the copied rows on the target connection, which is then
            // returned still open.
            commitPbConnection(tgtConnection);
        } else {
            // Removes V200 temporary metadata before probing for a V200 store, so a leftover
            // temporary store is gone before the connection attempt.
            deleteTempMetadata();
            // If this opens, V200 metadata already exists, and the method returns it with no
            // copying, no commit and no parameter changes.
            tgtConnection = newConnection(USER, USER_PASSWORD);
            // Only reached when there is no V200 store yet. The V196 step then produces its own
            // connection, migrating older metadata if needed, and that connection becomes the copy
            // source.
            if (tgtConnection == null) {

                // 1. V196 -> V200 migration
                Connection srcConnection = nextMigration.migrate();
                // A null source means the V196 step found nothing to migrate. No V200 store is
                // then created and tgtConnection stays null.
                if (srcConnection != null) {

                    // Creates the V200 store under USER with MD_MANAGER_ROLE from one script of
                    // semicolon-separated statements ending in commit. The script holds a tmpdb
                    // test table, then the tables numbered 1 to 76 in the inline comments, with
                    // their indexes and constraints. kafka_partition and kafka_offset in
                    // src_subscription_bookmarks are declared null-allowed, and the
                    // CustomTransform in migrateTables writes SQL NULL into them. No foreign keys
                    // are declared, so the database does not enforce a copy order between tables.
                    tgtConnection = initMetadata(USER, USER_PASSWORD,
                    // 0. Test table header
                        "create table tmpdb(col integer);" +
                        // 1. Properties table header
                            "create table properties (name varchar(80) not null," +
                            "subscription varchar(128) not null," +
                            "schema varchar(128) not null," +
                            "table varchar(128) not null," +
                            "value varchar(1024) not null," +
                            "constraint properties_pk primary key (name,subscription," +
                            "schema,table));" +
                            "create index properties_i on properties (name);" +
                        // 2. TS_SYSTEM_PARM table header
                            "create table ts_system_parm (parmname varchar(30) not null," +
                            "parmvalue varchar(50) not null," +
                            "constraint ts_system_parm_pk primary key (parmname));" +
                        // 3. TS_ALERT_HANDLERS table header
                            "create table ts_alert_handlers (zoneID integer not null," +
                            "categoryID integer not null," +
                            "agttype varchar(1) not null," +
                            "subscription varchar(128) not null," +
                            "channelid integer not null," +
                            "isenabled varchar(1) not null," +
                            "parameter varchar(512) null," +
                            "constraint ts_alert_hdlrs_pk primary key (zoneID,categoryID,"+
                            "agttype,subscription,channelid));" +
                        // 4. TS_MESID_FILTER table header
                            "create table ts_mesid_filter (selectstatus varchar(1) not null," +
                            "agttype varchar(1) not null," +
                            "messageID varchar(500) not null," +
                            "part integer not null," +
                            "constraint ts_mesid_filter_pk primary key (agttype,part));" +
                        // 5. TS_TABLES table header
                            "create table ts_tables (tableid integer not null," +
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
                        // 6. TS_COLUMNS table header
                            "create table ts_columns (tableid integer not null," +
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
                        // 7. TS_AGED_TABLES table header
                            "create table ts_aged_tables (schemaname varchar(50) not null," +
                            "tablename varchar(50) not null," +
                            "constraint ts_aged_tables_pk primary key (schemaname,tablename));" +
                        // 8. TS_ES_JDBC_CONNECTIONS table header
                            "create table ts_es_jdbc_connections (jdbcid integer not null," +
                            "jdbcconnectname varchar(255) not null," +
                            "description varchar(255) null," +
                            "jdbcdriver varchar(255) not null," +
                            "jdbcjar varchar(255) not null," +
                            "jdbcurl varchar(255) not null," +
                            "jdbcuserid varbinary(255) null," +
                            "jdbcpassword varbinary(255) null," +
                            "jdbcschema varchar(255) null," +
                            "constraint ts_es_jdbc_connections "
                            + "primary key (jdbcconnectname));" +
                        // 9. TS_ADDITIONAL_LIBRARIES table header
                            "create table ts_additional_libraries (location varchar(255) not null," +
                            "type varchar(5) not null," +
                            "column_order integer not null," +
                            "constraint ts_additional_libraries primary key (location));" +
					    // 10. TS_XML_MQ_CONNECT table header
							"create table ts_xml_mq_connect (mqconnectid integer not null," +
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
						// 11. TS_XML_MQ table header
							"create table ts_xml_mq (mqid integer not null," +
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
					    // 12. TABLE_NAMES_IDENTITY table header
							"create table table_names_identity (table_id integer not null,"
							+ "db_id integer not null,schema_name varchar(260) not null,"
							+ "table_name varchar(260) not null,"
							+ "table_type varchar(1) not null,"
							+ "constraint src_table_names_identity_pk primary key (table_id),"
							+ "constraint table_names_identity_name_idx unique "
							+ "(db_id,schema_name,table_name,table_type));" +
					    // 13. UNIQUE_ID table header
							"create table unique_id (table_name varchar(100) not null,"
							+ "next_id integer not null,constraint unique_id_pk "
							+ "primary key (table_name));" +
	                    // 14. DATABASE_CONNECTION_INFO table header
							"create table database_connection_info "
							+ "(database_name varchar(255) not null,"
                      		+ "parameter_name varchar(80) not null,"
                      		+ "parameter_value varchar(1024) not null,"
							+ "constraint customer_database_params_i "
							+ "primary key (database_name,parameter_name));" +
					    // 15. MSSQL_ARCHIVE_LOG_HOST table header
							"create table mssql_archive_log_host (archive_log_host_id integer "
							+ "not null,host varchar(1024) not null,"
							+ "port integer not null,constraint MssqlArchiveLogHost_PK primary "
							+ "key (archive_log_host_id),constraint MssqlArchiveLogHost_HostPortUnique "
							+ "unique (host,port));" +
					    // 16. TS_TARGETS table header
							"create table ts_targets (tgtid integer not null,"
							+ "tgtname varchar(128) not null,"
							+ "tgtsysdesc varchar(50) null,"
							+ "srcsysid varchar(128) not null,"
							+ "srcsysdesc varchar(50) not null,"
							+ "renamepending varchar(1) null,"
							+ "oldsrcsysid varchar(128) null,"
							+ "oldsrcsysdesc varchar(50) null,"
							+ "tgtsystype varchar(18) null,"
							+ "tgtversion varchar(10) null,"
							+ "tgtdbtype varchar(30) not null,"
							+ "tgtdbinstance varchar(255) not null,"
							+ "tgtdbuser varbinary(255) not null,"
							+ "tgtdbpassword varbinary(255) not null,"
							+ "nextseqid integer not null,"
							+ "commitlevel varchar(1) null,"
							+ "siteid integer not null,"
							+ "listenerid integer not null,"
							+ "relatedorig varchar(1024) not null,"
							+ "refwhileactive varchar(1) not null,"
							+ "dftrepltype varchar(1) not null,"
							+ "ispersistent varchar(1) not null,"
							+ "persistentstatus integer not null,"
							+ "workload integer not null,"
							+ "mbcs_state integer not null,"
							+ "ruleschanged boolean not null,"
							+ "temporaltype integer not null,"
							+ "commstype integer not null,"
							+ "minimizeNetworkLoad boolean not null,"
							+ "constraint ts_targets_pk primary key (tgtid)," 
							+ "constraint ts_targets_b unique (tgtname));" +
					    // 17. TS_SITES table header
							"create table ts_sites (siteid integer not null,"
							+ "localhost varchar(255) not null,"
							+ "localport integer not null,"
							+ "remotehost varchar(255) not null,"
							+ "remoteport integer not null,"
							+ "constraint ts_sites_pk primary key (siteid));" +
					    // 18. TS_TGT_TABLES table header
							"create table ts_tgt_tables (targetid integer not null,"
							+ "tableid integer not null,"
							+ "refreshgroup integer not null,"
							+ "refreshseq integer not null,"
							+ "selectiontype varchar(1) not null,"
							+ "expression varchar(3000) null,"
							+ "updatemethod varchar(1) not null,"
							+ "repltype varchar(1) not null,"
							+ "updatestatus varchar(1) not null,"
							+ "requiredescribe varchar(1) null,"
							+ "refwhileactive varchar(1) not null,"
							+ "version varchar(30) null,"
							+ "preventrecur varchar(1) not null,"
							+ "mbcs_automapping_on integer not null,"
							+ "constraint ts_tgt_tables_pk primary key (targetid,tableid));" +
					    // 19. TS_TGT_COLUMNS table header
							"create table ts_tgt_columns (targetid integer not null,"
							+ "tableid integer not null,"
							+ "columnid integer not null,"
							+ "selectiontype varchar(1) not null,"
							+ "unicode_is integer not null,"
							+ "srcencmtd integer not null,"
							+ "srcccsid varchar(128) not null,"
							+ "srcencnme varchar(128) not null,"
							+ "srcenctyp integer not null,"
							+ "src_mbcs_handling integer not null,"
							+ "tgtencmtd integer not null,"
							+ "tgtccsid varchar(128) not null,"
							+ "tgtencnme varchar(128) not null,"
							+ "tgtenctyp integer not null,"
							+ "constraint ts_tgt_columns_pk primary key (targetid,tableid,columnid));" +
					    // 20. TS_DRV_COLUMNS table header
							"create table ts_drv_columns (targetid integer not null,"
							+ "tableid integer not null,"
							+ "columnid integer not null,"
							+ "evalsequence integer not null,"
							+ "columnname varchar(128) not null,"
							+ "description varchar(50) not null,"
							+ "columnalias varchar(30) not null,"
							+ "datatype integer not null,"
							+ "length integer not null,"
							+ "scale integer not null,"
							+ "nullable varchar(1) not null,"
							+ "expression varchar(3000) not null,"
							+ "selectiontype varchar(1) not null,"
							+ "ordernumber integer null,"
							+ "constraint ts_drv_columns_pk primary key (targetid,tableid,columnid),"
							+ "constraint ts_drv_columns_b unique (targetid,tableid,columnname));" +
					    // 21. TS_TGT_REST_SERVICES table header
							"create table ts_tgt_rest_services (restid integer not null,"
							+ "targetid integer not null,"
							+ "remotehost varchar(255) not null,"
							+ "remoteport integer not null,"
							+ "encrypted boolean not null,"
							+ "service integer not null,"
							+ "protocol integer not null,"
							+ "constraint ts_tgt_rest_services_pk primary key (restid));" +
					    // 22. TS_TGT_REST_SERVICES_OPTIONS table header
							"create table ts_tgt_rest_services_options (targetid integer not null,"
							+ "restid integer not null,"
							+ "name varchar(30) not null,"
							+ "value varchar(2096) not null,"
							+ "constraint ts_tgt_rest_services_options_pk primary key "
							+ "(targetid,restid,name));" +
					    // 23. SRC_CATALOG_TABLES table header
							"create table src_catalog_tables (id integer not null,"
							+ "history_table_id integer null,"
							+ "schemaalias varchar(30) null,"
							+ "tablealias varchar(30) null,"
							+ "checksum varchar(30) not null,"
							+ "suppllogname varchar(128) null,"
							+ "journalPath varchar(45) null,"
							+ "constraint ts_tables_pk primary key (id));" +
					    // 24. SRC_CATALOG_COLUMNS table header
							"create table src_catalog_columns (table_id integer not null,"
							+ "column_position integer not null,"
							+ "columnalias varchar(30) not null,"
							+ "constraint ts_columns_pk primary key (table_id,column_position));" +
					    // 25. SRC_SHARED_SCRAPE_PARTICIPANTS table header
							"create table src_shared_scrape_participants (subscription_id "
							+ "integer not null,constraint src_shared_scrape_participants_pk "
							+ "primary key (subscription_id));" +
					    // 26. SRC_HEAD_OF_CHANGE_LOG table header
						    "create table src_head_of_change_log (journal_id integer not null,"
						    + "journal_bookmark varbinary(256) not null,"
						    + "constraint src_head_of_change_log_pk primary key (journal_id));" +
					    // 27. SRC_SLAP table header
						    "create table src_slap (journal_id integer not null,"
						    + "journal_bookmark varbinary(256) not null,"
						    + "constraint src_slap_pk primary key (journal_id));" +
					    // 28. SRC_CREATED_TABLES table header
						    "create table src_created_tables (subscription_id integer not null,"
						    + "table_id integer not null,"
						    + "constraint src_created_tables_pk "
						    + "primary key (subscription_id,table_id));" +
					    // 29. SRC_DESCRIBED_TABLES table header
							"create table src_described_tables (subscription_id "
							+ "integer not null,"
							+ "table_id integer not null,"
							+ "described_schema_name varchar(260) not null,"
							+ "described_table_name varchar(260) not null,"
							+ "described_comment varchar(260) not null,"
							+ "described_version varchar(26) not null,"
							+ "before_image_flag boolean not null,"
							+ "multi_member_flag boolean not null,"
							+ "replication_method integer not null,"
							+ "source_table_type integer not null,"
							+ "constraint src_described_tables_pk primary key "
							+ "(subscription_id,table_id),"
							+ "constraint src_described_tables_i1 unique "
							+ "(subscription_id,described_schema_name,described_table_name));" +
					    // 30. SRC_DESCRIBED_COLUMNS table header
							"create table src_described_columns (subscription_id integer not null,"
							+ "table_id integer not null,"
							+ "column_position integer not null,"
							+ "described_name varchar(260) not null,"
							+ "described_comment varchar(50) not null,"
							+ "ccsid varchar(128) not null,"
							+ "encoding_name varchar(128) not null,"
							+ "network_datatype integer not null,"
							+ "length integer not null,"
							+ "precision integer not null,"
							+ "scale integer not null,"
							+ "nullable boolean not null,"
							+ "lob_length_known boolean null,"
							+ "date_time_separator varchar(5) null,"
							+ "native_datatype varchar(50) null,"
							+ "flags integer not null,"
							+ "constraint src_described_columns_pk primary key "
							+ "(subscription_id,table_id,column_position));" +
					    // 31. SRC_JOURNAL table header
							"create table src_journal (id integer not null,"
							+ "object_id bigint not null,"
							+ "name varchar(128) not null,"
							+ "deleted boolean not null,"
							+ "start_bookmark varbinary(256) not null,"
							+ "constraint src_journal_pk primary key (id),"
							+ "constraint src_journal_i1 unique (name));" +
					    // 32. SRC_SUBSCRIPTION_BOOKMARKS table header
							"create table src_subscription_bookmarks (subscription_id integer not null,"
							+ "bookmark_type integer not null,"
							+ "described_table_id integer not null,"
							+ "journal_id integer not null,"
							+ "journal_bookmark varbinary(256) not null,"
							+ "kafka_partition integer null,"
							+ "kafka_offset bigint null,"
							+ "constraint src_repl_bookmarks_pk primary key "
							+ "(subscription_id,bookmark_type,described_table_id,journal_id));" +
					    // 33. SRC_SUBSCRIPTION_RULE_SETS table header
							"create table src_subscription_rule_sets (id integer not null,"
							+ "subscription_id integer not null,"
							+ "current boolean not null,"
							+ "ruleset_name varchar(128) not null,"
							+ "ddl_only boolean not null,"
							+ "schema_name varchar(260) not null,"
							+ "constraint src_subscription_rules_pk primary key (id,current),"
							+ "constraint src_subscription_rules_i1 unique "
							+ "(subscription_id,current,ruleset_name));" +
					    // 34. SRC_SUBSCRIPTION_RULES table header
							"create table src_subscription_rules (ruleset_id integer not null,"
							+ "subscription_id integer not null,"
							+ "current boolean not null,"
							+ "rule_type integer not null,"
							+ "rule_match integer not null,"
							+ "pattern varchar(260) not null);"
							+ "create index src_subscription_rules_i1 on src_subscription_rules "
							+ "(ruleset_id,current);"
							+ "create index src_subscription_rules_i2 on src_subscription_rules "
							+ "(subscription_id,current);" +
					    // 35. SRC_SUBSCRIPTION_RULES_STATIC table header
							"create table src_subscription_rules_static (subscription_id integer not null,"
							+ "table_id integer not null,"
							+ "current boolean not null,"
							+ "flag integer not null,"
							+ "constraint src_subscription_rules_static_pk primary key "
							+ "(subscription_id,current,table_id));" +
					    // 36. SRC_HISTORY_CHECKPOINT_POSITIONS table header
							"create table src_history_checkpoint_positions "
							+ "(scraper_id integer not null,"
							+ "journal_id integer not null,"
							+ "current_position varbinary(128) not null,"
							+ "commit_position varbinary(128) not null,"
							+ "constraint src_history_checkpoints_pk primary key "
							+ "(scraper_id,journal_id));" +
					    // 37. SRC_HISTORY_CHECKPOINT_VERSIONS table header
							"create table src_history_checkpoint_versions (scraper_id "
							+ "integer not null,"
							+ "version_id integer not null,"
							+ "constraint src_history_checkpoints_pk primary key "
							+ "(scraper_id,version_id));" +
					    // 38. SRC_HISTORY_CHECKPOINT_RULE_SETS table header
							"create table src_history_checkpoint_rule_sets "
							+ "(id integer not null,"
							+ "scraper_id integer not null,"
							+ "schema_name varchar(260) not null,"
							+ "constraint src_subscription_rules_pk primary key (id));"
							+ "create index src_subscription_rules_i1 on "
							+ "src_history_checkpoint_rule_sets (scraper_id);" +
					    // 39. SRC_HISTORY_CHECKPOINT_RULES table header
							"create table src_history_checkpoint_rules (ruleset_id "
							+ "integer not null,"
							+ "rule_type integer not null,"
							+ "rule_match integer not null,"
							+ "pattern varchar(260) not null);"
							+ "create index src_subscription_rules_i1 on "
							+ "src_history_checkpoint_rules (ruleset_id);" +
					    // 40. SRC_HISTORY_ENCODINGS table header
							"create table src_history_encodings (id integer not null,"
							+ "name varchar(128) not null,"
							+ "constraint src_history_encodings_pk primary key (id),"
							+ "constraint src_history_encodings_i1 unique (name));" +
					    // 41. SRC_HISTORY_SCHEMA_NAMES table header
							"create table src_history_schema_names (id integer not null,"
							+ "name varchar(260) not null,"
							+ "constraint src_history_schema_names_pk primary key (id),"
							+ "constraint src_history_schema_names_i1 unique (name));" +
					    // 42. SRC_HISTORY_TABLE_NAMES table header
							"create table src_history_table_names (id integer not null,"
							+ "schema_name_id integer not null,"
							+ "name varchar(260) not null,"
							+ "constraint src_history_table_names_pk primary key (id),"
							+ "constraint src_history_table_names_i1 unique (schema_name_id,name));" +
					    // 43. SRC_HISTORY_COLUMN_NAMES table header
							"create table src_history_column_names (id integer not null,"
							+ "table_name_id integer not null,"
							+ "name varchar(260) not null,"
							+ "constraint src_history_column_names_pk primary key (id),"
							+ "constraint src_history_column_names_i1 "
							+ "unique (table_name_id,name));" +
					    // 44. SRC_HISTORY_COLUMN_COMMENTS table header
							"create table src_history_column_comments (id integer not null,"
							+ "table_name_id integer not null,"
							+ "comment varchar(260) not null,"
							+ "constraint src_history_column_comments_pk primary key (id),"
							+ "constraint src_history_column_comments_i1 "
							+ "unique (table_name_id,comment));" +
					    // 45. SRC_HISTORY_COLUMN_CURRENT_DEFAULT table header
							"create table src_history_column_current_default "
							+ "(id integer not null,"
							+ "table_name_id integer not null,"
							+ "default_value varchar(2048) not null,"
							+ "constraint src_history_column_current_default_pk primary key (id),"
							+ "constraint src_history_column_current_default_i1 unique "
							+ "(table_name_id,default_value));" +
					    // 46. SRC_HISTORY_COLUMN_INITIAL_DEFAULT table header
							"create table src_history_column_initial_default "
							+ "(id integer not null,"
							+ "table_name_id integer not null,"
							+ "default_value varchar(2048) not null,"
							+ "constraint src_history_column_initial_default_pk primary key (id),"
							+ "constraint src_history_column_initial_default_i1 unique "
							+ "(table_name_id,default_value));" +
					    // 47. SRC_HISTORY_INTERVAL table header
							"create table src_history_interval (version_id integer not null,"
							+ "journal_id integer not null,"
							+ "doubt_period_before boolean not null,"
							+ "from_current_position varbinary(128) not null,"
							+ "from_commit_position varbinary(128) not null,"
							+ "to_current_position varbinary(128) not null,"
							+ "to_commit_position varbinary(128) not null,"
							+ "from_position_time timestamp not null,"
							+ "to_position_time timestamp not null,"
							+ "doubt_period_after boolean not null,"
							+ "constraint src_history_interval_pk primary key "
							+ "(version_id,journal_id));" +
					    // 48. SRC_HISTORY_TABLES table header
							"create table src_history_tables (version_id integer not null,"
							+ "object_id bigint not null,"
							+ "table_name_id integer not null,"
							+ "altered_from_version_id integer not null,"
							+ "created_in_version_id integer not null,"
							+ "next_version_id integer not null,"
							+ "compression integer not null,"
							+ "constraint src_history_tables_pk primary key (version_id));"
							+ "create index src_history_tables_i1 on src_history_tables (object_id);"
							+ "create index src_history_tables_i2 on src_history_tables (table_name_id);"
							+ "create index src_history_tables_i3 on src_history_tables (altered_from_version_id);" +
						// 49. SRC_HISTORY_SCHEMAS table header
							"create table src_history_schemas (version_id integer not null,"
							+ "object_id bigint not null,"
							+ "schema_name_id integer not null,"
							+ "next_version_id integer not null,"
							+ "constraint src_history_schemas_pk primary key (version_id));"
							+ "create index src_history_schemas_i1 on src_history_schemas (object_id);"
							+ "create index src_history_schemas_i2 on src_history_schemas (schema_name_id);" +
						// 50. SRC_HISTORY_COLUMNS table header
							"create table src_history_columns (table_name_id integer not null,"
							+ "from_table_version_id integer not null,"
							+ "to_table_version_id integer not null,"
							+ "column_name_id integer not null,"
							+ "column_position integer not null,"
							+ "column_physical_position integer not null,"
							+ "column_flags integer not null,"
							+ "hidden boolean not null,"
							+ "comment_id integer not null,"
							+ "current_default_id integer not null,"
							+ "initial_default_id integer not null,"
							+ "datatype integer not null,"
							+ "length integer not null,"
							+ "length2 integer not null,"
							+ "precision integer not null,"
							+ "scale integer not null,"
							+ "size_in_log integer not null,"
							+ "offset_in_log integer not null,"
							+ "max_inline_length integer not null,"
							+ "nullable boolean not null,"
							+ "computed boolean not null,"
							+ "key boolean not null,"
							+ "encoding_id integer not null,"
							+ "db_specific1 integer not null,"
							+ "db_specific2 integer not null,"
							+ "constraint src_history_columns_pk primary key "
							+ "(table_name_id,to_table_version_id,column_name_id));" +
						// 51. SRC_HISTORY_INDEXES table header
							"create table src_history_indexes (index_id integer not null,"
							+ "table_name_id integer not null,"
							+ "from_table_version_id integer not null,"
							+ "to_table_version_id integer not null,"
							+ "object_id bigint not null,"
							+ "is_primary boolean not null,"
							+ "is_unique boolean not null,"
							+ "is_disabled boolean not null,"
							+ "constraint src_history_indexes_pk primary key (index_id),"
							+ "constraint src_history_indexes_i1 unique "
							+ "(table_name_id,to_table_version_id,object_id));" +
						// 52. SRC_HISTORY_INDEX_COLUMNS table header
							"create table src_history_index_columns (table_name_id integer not null,"
							+ "index_id integer not null,"
							+ "column_id integer not null,"
							+ "column_position integer not null);"
							+ "create index src_history_index_columns_i1 on "
							+ "src_history_index_columns (table_name_id,index_id);" +
						// 53. SRC_HISTORY_TABLE_CHILDREN table header
							"create table src_history_table_children (table_name_id integer not null,"
							+ "from_table_version_id integer not null,"
							+ "to_table_version_id integer not null,"
							+ "child_object_id bigint not null,"
							+ "child_object_type integer not null,"
							+ "constraint src_history_columns_pk primary key "
							+ "(table_name_id,to_table_version_id,child_object_id,child_object_type));" +
						// 54. SRC_HISTORY_BOOKMARK_TABLES table header
							"create table src_history_bookmark_tables (table_name_id integer not null,"
							+ "version_id integer not null,"
							+ "next_version_id integer not null,"
							+ "constraint src_history_bookmark_tables_pk primary key (version_id),"
							+ "constraint src_history_bookmark_tables_i1 unique (next_version_id));" +
						// 55. SRC_SCRAPER_MODE table header
							"create table src_scraper_mode (scraper_id integer not null,"
							+ "mode integer not null,"
							+ "constraint src_scraper_mode_pk primary key (scraper_id));" +
						// 56. SRC_DYNAMIC_REFRESH_TABLES table header
							"create table src_dynamic_refresh_tables (subscription_id integer not null,"
							+ "table_id integer not null,"
							+ "refreshgroup integer not null,"
							+ "refreshseq integer not null,"
							+ "refreshtype varchar(1) null,"
							+ "constraint src_dynamic_refresh_tables_pk primary key "
							+ "(subscription_id,table_id));" +
						// 57. SRC_DYNAMIC_PARKED_TABLES table header
							"create table src_dynamic_parked_tables (subscription_id integer not null,"
							+ "current boolean not null,"
							+ "table_id integer not null,"
							+ "constraint src_dynamic_parked_tables_pk primary key "
							+ "(subscription_id,current,table_id));" +
						// 58. TS_RANGE_SQL table header
							"create table ts_range_sql (tgtname varchar(260) not null,"
							+ "tgtid integer not null,"
							+ "path varchar(260) not null,"
							+ "tablename varchar(260) not null,"
							+ "tableid integer not null,"
							+ "srcsqlclause varchar(1000) null,"
							+ "tgtsqlclause varchar(1000) null,"
							+ "enablesql varchar(1) not null,"
							+ "constraint ts_range_sql_pk primary key (tgtname,path,tablename));" +
						// 59. TS_SYBASE_ARCHIVES table header
							"create table ts_sybase_archives (id integer not null,"
							+ "filename varchar(255) not null,"
							+ "fileLastModified bigint not null,"
							+ "valid boolean not null,"
							+ "fromPosition varchar(24) null,"
							+ "toPosition varchar(24) null,"
							+ "prevTruncTime varchar(16) null,"
							+ "truncTime varchar(16) null,"
							+ "fromTime timestamp null,"
							+ "toTime timestamp null,"
							+ "error_key varchar(500) null,"
							+ "error_params varbinary(3000) null,"
							+ "constraint ts_sybase_archives_i primary key (id));" +
						// 60. TS_ORACLE_ARCHIVES table header
							"create table ts_oracle_archives (id integer not null,"
							+ "threadId integer not null,"
							+ "archiveLog varchar(513) not null,"
							+ "sequence integer not null,"
							+ "firstChange integer not null,"
							+ "constraint ts_oracle_archives_pk primary key (id),"
							+ "constraint ts_oracle_archives_b unique (archiveLog));"
							+ "create index sequence_thread on ts_oracle_archives "
							+ "(sequence,threadId);" +
						// 61. TS_ORACLE_READER_CONFIG table header
							"create table ts_oracle_reader_config (name varchar(100) not null,"
							+ "host varchar(200) not null,"
							+ "engine_address varchar(200) null,"
							+ "port varchar(50) not null,"
							+ "oracle_home varchar(500) not null,"
							+ "tns varchar(100) not null,"
							+ "asm_home varchar(500) not null,"
							+ "asm_user varchar(100) not null,"
							+ "asm_password varchar(100) not null,"
							+ "constraint ts_oracle_reader_config_pk primary key (host,port));"
							+ "create index ts_oracle_reader_config_i on "
							+ "ts_oracle_reader_config (name);" +
	                    // 62. MOUNT_POINT_OVERRIDE table header
		                    "create table mount_point_override (mount_point varchar(256) not null,"
		                    + "mount_point_override varchar(256) not null,"
		                    + "constraint mount_point_pk primary key (mount_point));" +
						// 63. TS_SOURCES table header
							"create table ts_sources (srcid integer not null,"
							+ "srcsysid varchar(128) not null,"
							+ "srcsysdesc varchar(50) null,"
							+ "serialnum varchar(50) null,"
							+ "srcsystype varchar(18) null,"
							+ "callbackinfo varchar(255) null,"
							+ "callbacktype varchar(18) null,"
							+ "probthresh integer null,"
							+ "warnthresh integer null,"
							+ "latencyind varchar(1) null,"
							+ "dsthreshrows integer null,"
							+ "dsthreshseconds integer null,"
							+ "dstruncclob integer null,"
							+ "dstruncblob integer null,"
							+ "dsrecordcount boolean null,"
							+ "exitroutine varchar(255) null,"
							+ "exitparameter varchar(1024) null,"
							+ "temporaltype integer not null,"
							+ "targetdbname varchar(255) not null,"
							+ "fastapplystrategy integer not null,"
							+ "constraint ts_sources_pk primary key (srcid),"
							+ "constraint ts_sources_b unique (srcsysid));" +
						// 64. TS_SRC_TABLES table header
							"create table ts_src_tables (srcid integer not null,"
							+ "srctableid integer not null,"
							+ "dbtype varchar(18) null,"
							+ "tablepath varchar(130) not null,"
							+ "tablename varchar(260) not null,"
							+ "description varchar(50) null,"
							+ "checksum varchar(13) null,"
							+ "srcconstraint varchar(255) null,"
							+ "repltype varchar(1) null,"
							+ "updatemethod varchar(1) null,"
							+ "mbcs_automapping_on integer not null,"
							+ "table_type integer not null,"
							+ "source_table_type integer not null,"
							+ "constraint ts_src_tables_pk primary key (srctableid),"
							+ "constraint ts_src_tables_name unique (srcid,tablepath,tablename));" +
						// 65. TS_SRC_COLUMNS table header
							"create table ts_src_columns (srctableid integer not null,"
							+ "columnid integer not null,"
							+ "columnname varchar(255) not null,"
							+ "description varchar(50) null,"
							+ "nativetype varchar(30) null,"
							+ "networkdatatype integer not null,"
							+ "maxsize integer not null,"
							+ "length integer null,"
							+ "scale integer null,"
							+ "uniquekeyseq integer null,"
							+ "nullable varchar(1) not null,"
							+ "variablelen varchar(1) null,"
							+ "format varchar(13) null,"
							+ "datetimesep varchar(1) null,"
							+ "codingscheme varchar(128) null,"
							+ "columnalias varchar(30) null,"
							+ "flags integer not null,"
							+ "constraint ts_src_columns_pk primary key (srctableid,columnid),"
							+ "constraint ts_src_columns_b "
							+ "unique (srctableid,columnname));" +
						// 66. VERSION table header
							"create table version (srcid integer not null,"
							+ "srctableid integer not null,"
							+ "major integer not null,"
							+ "minor integer not null,"
							+ "fix_pack integer not null,"
							+ "tfe varchar(50) not null,"
							+ "label varchar(50) not null,"
							+ "timestamp timestamp not null,"
							+ "constraint version_pk primary key (srctableid));" +
						// 67. TS_SQL_STATEMENT table header
							"create table ts_sql_statement (srctableid integer not null,"
							+ "tgttableid integer not null,"
							+ "statementtype integer not null,"
							+ "statement clob(2147483647) null,"
							+ "constraint ts_sql_statement_pk "
							+ "primary key (srctableid,tgttableid,statementtype));" +
						// 68. TS_USER_EXITS table header
							"create table ts_user_exits (srctableid integer not null,"
							+ "tgttableid integer not null,"
							+ "exitroutine varchar(255) not null,"
							+ "exitparameter varchar(1024) not null,"
							+ "publisheroperation varchar(1) not null,"
							+ "tsoperation varchar(1) null,"
							+ "point varchar(1) not null,"
							+ "msg varchar(1) null,"
							+ "constraint ts_user_exits_pk primary key (srctableid,tgttableid,"
							+ "publisheroperation,point));" +
						// 69. TS_ASSIGNMENT table header
							"create table ts_assignment (srctableid integer not null,"
							+ "tgttableid integer not null,"
							+ "rowid varchar(255) not null,"
							+ "assigntype integer not null,"
							+ "cdrresmtd integer not null,"
							+ "cdrvcc varchar(128) null,"
							+ "idxlib varchar(128) not null,"
							+ "idxname varchar(128) not null,"
							+ "idxmode integer not null,"
							+ "reassign_pending boolean not null,"
							+ "structureChanges integer not null,"
							+ "onStructureChangeError integer not null,"
							+ "onDMLChangeError integer not null,"
							+ "constraint ts_assignment_pk primary key (srctableid,tgttableid));" +
						// 70. TS_MBR_ASSIGN table header
							"create table ts_mbr_assign (srctableid integer not null,"
							+ "tgttableid integer not null,"
							+ "membername varchar(10) not null,"
							+ "memberid varchar(255) not null,"
							+ "constraint ts_mbr_assign_pk primary key (srctableid,tgttableid,membername));" +
						// 71. TS_COL_ASSIGN table header
							"create table ts_col_assign (srctableid integer not null,"
							+ "tgttableid integer not null,"
							+ "columnid integer not null,"
							+ "mappingtype integer not null,"
							+ "srccolumnname varchar(255) null,"
							+ "expression varchar(3000) null,"
							+ "sumtype integer null,"
							+ "sckey integer not null,"
							+ "cdrdetind varchar(1) null,"
							+ "tgtcolencnme varchar(128) not null,"
							+ "tgtcol_mbcs_handling integer not null,"
							+ "constraint ts_col_assign_pk "
							+ "primary key (srctableid,tgttableid,columnid));" +
						// 72. TS_TRANSLATION table header
							"create table ts_translation (srctableid integer not null,"
							+ "tgttableid integer not null,"
							+ "columnid integer not null,"
							+ "valuetype varchar(18) not null,"
							+ "oldvalue varchar(128) not null,"
							+ "newvalue varchar(128) not null,"
							+ "constraint ts_translation_idx primary key "
							+ "(srctableid,tgttableid,columnid,oldvalue));" +
						// 73. TS_VIRTUAL_BOOKMARK table header
							"create table ts_virtual_bookmark (srcsysid varchar(128) not null,"
							+ "statustype varchar(18) not null,"
							+ "statusid varchar(90) not null,"
							+ "statusinfo varchar(254) null,"
							+ "constraint ts_virtual_bkpk "
							+ "primary key (srcsysid,statustype,statusid));" +
                        // 74. TS_XML_ASSIGNMENT table header
							"create table ts_xml_assignment (srctableid integer not null," +
							"tgttableid integer not null," +
							"retry integer null," +
							"waittime integer null," +
							"mqid integer not null," +
							"constraint ts_xml_assignment_pk primary key (srctableid,tgttableid));" +
						// 75. TS_XML_TABLES table header
							"create table ts_xml_tables (tableid integer not null," +
							"datemodified timestamp null," +
							"mapfile clob(2147483647) null," +
							"constraint ts_xml_tables_pk primary key (tableid));" +
						// 76. TS_DS_CONNECTION_INFO table header
							"create table ts_ds_connection_info (srcsysid varchar(128) not null," +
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
						"commit;",
							MD_MANAGER_ROLE);
                    // Copies the V196 tables into the new store. srcConnection is closed once this
                    // returns.
                    migrate(srcConnection, tgtConnection);
                    // Commits the copied rows on the new connection before it is returned to the
                    // caller.
                    commitPbConnection(tgtConnection);
                }
             }
             // Runs on every non-V5 path, whether a V200 store was found, created or neither, and
             // removes the V196 step's temporary metadata. The V5 branch does not make this call.
             nextMigration.deleteTempMetadata();
        }
        // The returned connection is left open for the caller. When a copy ran, the source
        // connection has already been closed by then.
        return tgtConnection;
    }

    /**
     * Removes only the older metadata through the V196 step and leaves the V200 store in place,
     * unlike deleteMetadata below.
     */
    public void deletePreviousMetadataVersions() {
        nextMigration.deleteMetadata();
    }

    /**
     * Deletes the V200 store for USER first, then asks the V196 step to delete its metadata as
     * well.
     */
    public void deleteMetadata() {
        deleteMetadata(USER);
        nextMigration.deleteMetadata();
    }

    /**
     * Runs three phases in order: table data, then customer database transformations, then the
     * customer database metadata using the parameters chosen in the constructor. A
     * MigrateTableException is rethrown as MetadataPbException built from its SQLException. That
     * exception is unchecked, since clearTables throws it without declaring it. The finally block
     * closes srcConnection on every exit, while tgtConnection stays open for the caller to commit.
     */
    private void migrate(Connection srcConnection, Connection tgtConnection)
        throws CustomerDatabaseException, MigrationException
    {
        try {
            // The end trace is written only if all three phases finish without throwing, so a
            // start message without an end message marks a failed run.
            Trace.traceAlways("V196 to V200 migration started.");
            migratePointbaseMetadata(srcConnection, tgtConnection);
            addCustomerDatabaseTransformations();
            // Uses the inherited customerDatabaseParamsSet, which can be null when the
            // constructor's lookup found no parameters.
            migrateCustomerDatabaseMetadata(customerDatabaseParamsSet);
            Trace.traceAlways("V196 to V200 migration ended.");
        } catch (MigrateTableException e) {
            // Wraps the SQLException of the failed table copy itself, not the
            // MigrateTableException around it.
            throw new MetadataPbException(e.getSqlException());
        } finally {
            // Both branches of migrate() rely on this to close the V196 connection; nothing else
            // in this class closes it.
            DbUtils.closeConnection(srcConnection);
        }
    }

    /**
     * Copies the tables, then overwrites the customer_database_user property for the DataStage
     * product only. The update has to follow the copy so that it acts on the PROPERTIES rows that
     * migrateTables has just brought over; run first, it would find no such row in a new store or
     * be replaced by the copied one.
     */
    private void migratePointbaseMetadata(Connection srcConnection, Connection tgtConnection)
        throws CustomerDatabaseException, MigrationException, MigrateTableException
    {
        migrateTables(srcConnection, tgtConnection);
        if (TransformationServerProduct.isDataStage()){
            // Passes USER, so the stored customer database user becomes the encrypted V200 account
            // name.
            fixUserNameForTSDS(USER, tgtConnection);
        }

    }

    private void addCustomerDatabaseTransformations() {
        // currently no changes
    }

    /**
     * Opens a metadata connection for the given account through Migration196, so both versions
     * connect the same way; every caller here treats null as no metadata for that account.
     */
    static Connection newConnection(String user, String password) {
        return Migration196.newConnection(user, password);
    }

    /**
     * Removes temporary metadata of the V200 account only. The V196 step's temporary metadata is
     * removed separately, through nextMigration in migrate().
     */
    void deleteTempMetadata() {
        deleteTempMetadata(USER);
    }

    /**
     * Copies each listed metadata table from the source schema into the same-named table under
     * USER, one migrateTable call per table in a fixed order. Only SRC_SUBSCRIPTION_BOOKMARKS gets
     * a CustomTransform, because its V200 table has two extra Kafka columns; all other calls pass
     * a null transform. An exception from any call stops the sequence and leaves later tables
     * uncopied, and this method commits nothing itself.
     */
    private void migrateTables(Connection srcConnection, Connection tgtConnection)
        throws MigrateTableException, CustomerDatabaseException, MigrationException
    {

        String srcSchema;
        try {
            // Source tables are looked up under the schema named by the source connection's user
            // name, taken from its JDBC metadata.
            srcSchema = srcConnection.getMetaData().getUserName();
        }
        catch (SQLException e) {
            // A failure to read that name is wrapped in the unchecked MetadataPbException before
            // any table is copied.
            throw new MetadataPbException(e);
        }

        // Source and target table names are the same in every call; only the schemas differ,
        // srcSchema on one side and USER on the other. PROPERTIES is copied first.
        migrateTable(srcSchema, "PROPERTIES", USER, "PROPERTIES",
            null/*transform*/, srcConnection, tgtConnection);
        // TS_SYSTEM_PARM is copied in full. In the V5 branch clearTables has already emptied the
        // target table, so afterwards it holds exactly the source's parameters.
        migrateTable(srcSchema, "TS_SYSTEM_PARM", USER, "TS_SYSTEM_PARM",
            null/*transform*/, srcConnection, tgtConnection);

        migrateTable(srcSchema, "TS_ALERT_HANDLERS", USER, "TS_ALERT_HANDLERS",
            null/*transform*/, srcConnection, tgtConnection);

        migrateTable(srcSchema, "TS_MESID_FILTER", USER, "TS_MESID_FILTER",
            null/*transform*/, srcConnection, tgtConnection);
        
        // TS_TABLES is copied before TS_COLUMNS, matching the script order, although the V200
        // script declares no foreign key that would require it.
        migrateTable(srcSchema, "TS_TABLES", USER, "TS_TABLES",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_COLUMNS", USER, "TS_COLUMNS",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_AGED_TABLES", USER, "TS_AGED_TABLES",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_ES_JDBC_CONNECTIONS", USER, "TS_ES_JDBC_CONNECTIONS",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_ADDITIONAL_LIBRARIES", USER, "TS_ADDITIONAL_LIBRARIES",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_XML_MQ_CONNECT", USER, "TS_XML_MQ_CONNECT",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_XML_MQ", USER, "TS_XML_MQ",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TABLE_NAMES_IDENTITY", USER, "TABLE_NAMES_IDENTITY",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "UNIQUE_ID", USER, "UNIQUE_ID",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "DATABASE_CONNECTION_INFO", USER, "DATABASE_CONNECTION_INFO",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "MSSQL_ARCHIVE_LOG_HOST", USER, "MSSQL_ARCHIVE_LOG_HOST",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_TARGETS", USER, "TS_TARGETS",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_SITES", USER, "TS_SITES",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_TGT_TABLES", USER, "TS_TGT_TABLES",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_TGT_COLUMNS", USER, "TS_TGT_COLUMNS",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_DRV_COLUMNS", USER, "TS_DRV_COLUMNS",
            null/*transform*/, srcConnection, tgtConnection);
        // TS_TGT_REST_SERVICES and TS_TGT_REST_SERVICES_OPTIONS are defined in the V200 script
        // between TS_DRV_COLUMNS and SRC_CATALOG_TABLES but are not copied, nor is tmpdb, so in a
        // newly created store those tables start empty.
        migrateTable(srcSchema, "SRC_CATALOG_TABLES", USER, "SRC_CATALOG_TABLES",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_CATALOG_COLUMNS", USER, "SRC_CATALOG_COLUMNS",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_SHARED_SCRAPE_PARTICIPANTS", USER, "SRC_SHARED_SCRAPE_PARTICIPANTS",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HEAD_OF_CHANGE_LOG", USER, "SRC_HEAD_OF_CHANGE_LOG",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_SLAP", USER, "SRC_SLAP",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_CREATED_TABLES", USER, "SRC_CREATED_TABLES",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_DESCRIBED_TABLES", USER, "SRC_DESCRIBED_TABLES",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_DESCRIBED_COLUMNS", USER, "SRC_DESCRIBED_COLUMNS",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_JOURNAL", USER, "SRC_JOURNAL",
            null/*transform*/, srcConnection, tgtConnection);

        // The new Kafka columns have no source counterpart and start as null.
        CustomTransform transform = new CustomTransform(){

            // Both names serve as keys into columnMap, and the Integer found there is used as the
            // parameter index in toRow.
            private String KAFKA_PARTITION = "KAFKA_PARTITION";
            private String KAFKA_OFFSET = "KAFKA_OFFSET";

            @Override
            String[] getSourceExtraColumns() {
                // Returns an empty array: no extra source columns are declared for this table.
                return new String[]{};
            }
            @Override
            String[] getTargetExtraColumns() {
                // Lists the two target-only columns, both declared null-allowed in the V200
                // script. Both must also be present as keys in the columnMap that transform
                // receives.
                return new String[]{KAFKA_PARTITION, KAFKA_OFFSET};
            }

            // Called with one source row, the prepared target statement and the name-to-index map.
            // It binds SQL NULL to both Kafka parameters and executes toRow itself, so each call
            // runs the statement once. If a key were missing from columnMap, unboxing the null
            // result would throw NullPointerException. Any SQLException is rethrown as
            // MetadataPbException.
            @Override
            void transform(
                ResultSet fromRow, 
                PreparedStatement toRow, 
                Map<String, Integer> columnMap)
            throws MigrationException
            {
                try {
                    // Types.INTEGER matches the integer kafka_partition column, and the
                    // Types.BIGINT below matches the bigint kafka_offset column.
                    toRow.setNull(
                        columnMap.get(KAFKA_PARTITION).intValue(),
                        Types.INTEGER);
                    toRow.setNull(
                        columnMap.get(KAFKA_OFFSET).intValue(),
                        Types.BIGINT);
                    // Runs only after both setNull calls, so the statement executes with the two
                    // new parameters bound.
                    toRow.executeUpdate();
                }
                catch (SQLException e) {
                    throw new MetadataPbException(e);
                }
            }
        };
        // The only call here that passes a non-null transform.
        migrateTable(srcSchema, "SRC_SUBSCRIPTION_BOOKMARKS", USER, "SRC_SUBSCRIPTION_BOOKMARKS",
            transform, srcConnection, tgtConnection);

        migrateTable(srcSchema, "SRC_SUBSCRIPTION_RULE_SETS", USER, "SRC_SUBSCRIPTION_RULE_SETS",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_SUBSCRIPTION_RULES", USER, "SRC_SUBSCRIPTION_RULES",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_SUBSCRIPTION_RULES_STATIC", USER, "SRC_SUBSCRIPTION_RULES_STATIC",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_CHECKPOINT_POSITIONS", USER, "SRC_HISTORY_CHECKPOINT_POSITIONS",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_CHECKPOINT_VERSIONS", USER, "SRC_HISTORY_CHECKPOINT_VERSIONS",
            null/*transform*/, srcConnection, tgtConnection);

        migrateTable(srcSchema, "SRC_HISTORY_CHECKPOINT_RULE_SETS", USER, "SRC_HISTORY_CHECKPOINT_RULE_SETS",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_CHECKPOINT_RULES", USER, "SRC_HISTORY_CHECKPOINT_RULES",
            null/*transform*/, srcConnection, tgtConnection);

        migrateTable(srcSchema, "SRC_HISTORY_ENCODINGS", USER, "SRC_HISTORY_ENCODINGS",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_SCHEMA_NAMES", USER, "SRC_HISTORY_SCHEMA_NAMES",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_TABLE_NAMES", USER, "SRC_HISTORY_TABLE_NAMES",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_COLUMN_NAMES", USER, "SRC_HISTORY_COLUMN_NAMES",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_COLUMN_COMMENTS", USER, "SRC_HISTORY_COLUMN_COMMENTS",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_COLUMN_CURRENT_DEFAULT", USER, "SRC_HISTORY_COLUMN_CURRENT_DEFAULT",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_COLUMN_INITIAL_DEFAULT", USER, "SRC_HISTORY_COLUMN_INITIAL_DEFAULT",
            null/*transform*/, srcConnection, tgtConnection);

        migrateTable(srcSchema, "SRC_HISTORY_INTERVAL", USER, "SRC_HISTORY_INTERVAL",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_TABLES", USER, "SRC_HISTORY_TABLES",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_SCHEMAS", USER, "SRC_HISTORY_SCHEMAS",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_COLUMNS", USER, "SRC_HISTORY_COLUMNS",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_INDEXES", USER, "SRC_HISTORY_INDEXES",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_INDEX_COLUMNS", USER, "SRC_HISTORY_INDEX_COLUMNS",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_HISTORY_TABLE_CHILDREN", USER, "SRC_HISTORY_TABLE_CHILDREN",
            null/*transform*/, srcConnection, tgtConnection);

        migrateTable(srcSchema, "SRC_HISTORY_BOOKMARK_TABLES", USER, "SRC_HISTORY_BOOKMARK_TABLES",
            null/*transform*/, srcConnection, tgtConnection);

        migrateTable(srcSchema, "SRC_SCRAPER_MODE", USER, "SRC_SCRAPER_MODE",
            null/*transform*/, srcConnection, tgtConnection);

        migrateTable(srcSchema, "SRC_DYNAMIC_REFRESH_TABLES", USER, "SRC_DYNAMIC_REFRESH_TABLES",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "SRC_DYNAMIC_PARKED_TABLES", USER, "SRC_DYNAMIC_PARKED_TABLES",
            null/*transform*/, srcConnection, tgtConnection);

        migrateTable(srcSchema, "TS_RANGE_SQL", USER, "TS_RANGE_SQL",
            null/*transform*/, srcConnection, tgtConnection);

        migrateTable(srcSchema, "TS_SYBASE_ARCHIVES", USER, "TS_SYBASE_ARCHIVES",
            null/*transform*/, srcConnection, tgtConnection);
        
        // TS_ORACLE_ARCHIVES rows are copied only when the product is TSORACLE_REDO. For other
        // products the target table is left as it is, which means empty when the script has just
        // created it.
        if(TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO) {
        	migrateTable(srcSchema, "TS_ORACLE_ARCHIVES", USER, "TS_ORACLE_ARCHIVES",
                    null/*transform*/, srcConnection, tgtConnection);
        }

        // Unlike TS_ORACLE_ARCHIVES, TS_ORACLE_READER_CONFIG is copied for every product.
        migrateTable(srcSchema, "TS_ORACLE_READER_CONFIG", USER, "TS_ORACLE_READER_CONFIG",
            null/*transform*/, srcConnection, tgtConnection);

        migrateTable(srcSchema, "MOUNT_POINT_OVERRIDE", USER, "MOUNT_POINT_OVERRIDE",
                    null/*transform*/, srcConnection, tgtConnection);

        migrateTable(srcSchema, "TS_SOURCES", USER, "TS_SOURCES",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_SRC_TABLES", USER, "TS_SRC_TABLES",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_SRC_COLUMNS", USER, "TS_SRC_COLUMNS",
            null/*transform*/, srcConnection, tgtConnection);
        migrateTable(srcSchema, "VERSION", USER, "VERSION",
            null/*transform*/, srcConnection, tgtConnection);

        migrateTable(srcSchema, "TS_SQL_STATEMENT", USER, "TS_SQL_STATEMENT",
            null/*transform*/, srcConnection, tgtConnection);

        migrateTable(srcSchema, "TS_USER_EXITS", USER, "TS_USER_EXITS",
            null/*transform*/, srcConnection, tgtConnection);

        migrateTable(srcSchema, "TS_ASSIGNMENT", USER, "TS_ASSIGNMENT",
            null/*transform*/, srcConnection, tgtConnection);

        migrateTable(srcSchema, "TS_MBR_ASSIGN", USER, "TS_MBR_ASSIGN",
            null/*transform*/, srcConnection, tgtConnection);

        migrateTable(srcSchema, "TS_COL_ASSIGN", USER, "TS_COL_ASSIGN",
            null/*transform*/, srcConnection, tgtConnection);

        migrateTable(srcSchema, "TS_TRANSLATION", USER, "TS_TRANSLATION",
            null/*transform*/, srcConnection, tgtConnection);

        migrateTable(srcSchema, "TS_VIRTUAL_BOOKMARK", USER, "TS_VIRTUAL_BOOKMARK",
            null/*transform*/, srcConnection, tgtConnection);

        // TS_DS_CONNECTION_INFO is copied before TS_XML_ASSIGNMENT and TS_XML_TABLES, although the
        // V200 script defines it after them.
        migrateTable(srcSchema, "TS_DS_CONNECTION_INFO", USER, "TS_DS_CONNECTION_INFO",
            null/*transform*/, srcConnection, tgtConnection);
        
        migrateTable(srcSchema, "TS_XML_ASSIGNMENT", USER, "TS_XML_ASSIGNMENT",
            null/*transform*/, srcConnection, tgtConnection);
        
        // When this returns, every listed table has been copied but not committed; migrate()
        // commits on the target connection afterwards.
        migrateTable(srcSchema, "TS_XML_TABLES", USER, "TS_XML_TABLES",
            null/*transform*/, srcConnection, tgtConnection);
    }

    /**
     * Clears the target system parameters and the target properties that also exist in the
     * source before the migration.
     */
    private void clearTables(Connection tgtConnection, Connection srcConnection) {
        // Deletes every TS_SYSTEM_PARM row in the target, not only those whose names also occur in
        // the source.
        try {
            Statement statement = tgtConnection.createStatement();
            statement.executeUpdate("DELETE FROM TS_SYSTEM_PARM");
            statement.close();
        } catch (SQLException e) {
            // SQL failures surface as the unchecked MetadataPbException, since this method
            // declares no checked exceptions.
            throw new MetadataPbException(e);
        }
        // Runs after the system parameter delete on the same target connection. No commit is
        // issued here; migrate() commits on tgtConnection after the copy.
        clearPropertiesTable(tgtConnection, srcConnection);
    }

    /**
     * Reads every NAME from the source PROPERTIES table and deletes target PROPERTIES rows with
     * that NAME, whatever their subscription, schema and table. For example, if the source holds
     * one name under two subscriptions and the target holds it under three, all three target rows
     * go, and target names absent from the source stay. A name repeated in the source runs a
     * second delete that matches nothing.
     */
    private void clearPropertiesTable(Connection tgtConnection, Connection srcConnection) {
        Statement selectStatement = null;
        PreparedStatement deleteStatement = null;
        ResultSet resultSet = null;
        try {
            String selectSql = "SELECT NAME FROM PROPERTIES";
            // The query runs on the source connection, so the names come from V196 metadata, while
            // the deletes run on the target connection.
            selectStatement = srcConnection.createStatement();
            // Matches on NAME alone rather than on the full primary key (name, subscription,
            // schema, table).
            String deleteSql = "DELETE FROM PROPERTIES WHERE NAME = ?";
            deleteStatement = tgtConnection.prepareStatement(deleteSql);
            resultSet = selectStatement.executeQuery(selectSql);
            // One prepared delete is reused, with parameter 1 rebound for each source row.
            while (resultSet.next()) {
                deleteStatement.setString(1, resultSet.getString(1));
                deleteStatement.executeUpdate();
            }
        } catch (SQLException e) {
            // Any failure while reading or deleting is rethrown unchecked, and the deletions made
            // up to that point are not committed here.
            throw new MetadataPbException(e);
        } finally {
            // The result set is closed before the two statements, on both the success and the
            // failure path.
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(selectStatement);
            DbUtils.closeStatement(deleteStatement);
        }
    }

    /**
     * Used for the DataStage product only. It replaces the VALUE of the target's
     * customer_database_user property with the encrypted and encoded form of user, which is USER
     * when called from this class. Unlike the other helpers here, a SQLException is reported as
     * the checked MigrationException instead of MetadataPbException.
     */
    private void fixUserNameForTSDS(String user, Connection tgtConnection) 
        throws MigrationException {
        Statement updateStatement = null;
        // The value written is the output of Encryptor.encryptAndEncode for user, not user itself.
        String newValue = Encryptor.encryptAndEncode(user);
        // Matches by NAME only, so every subscription, schema and table row with this name
        // receives the same value.
        String updateSql = "UPDATE PROPERTIES SET VALUE='"
                + newValue + "' WHERE NAME='customer_database_user'";
        try {
            Trace.trace(updateSql);
            Trace.traceAlways("Updating user " + user + " as " + newValue);
            updateStatement = tgtConnection.createStatement();
            // Updates zero rows, without error, when no customer_database_user row was copied from
            // the source.
            updateStatement.executeUpdate(updateSql);
        } catch (SQLException e) {
            throw new MigrationException(e);
        } finally {
            // Closes the statement on both paths; the connection stays open for migrate() to
            // commit.
            DbUtils.closeStatement(updateStatement);
        }
    }

    /**
     * Creates metadata for the given account from the statement script and role by delegating to
     * Migration196, so both versions build their stores through the same code. migrate() uses the
     * returned connection as the copy target.
     */
    static final Connection initMetadata(String user, String password, String statements, String mdManagerRole) {
        return Migration196.initMetadata(user, password, statements, mdManagerRole);
    }

}
