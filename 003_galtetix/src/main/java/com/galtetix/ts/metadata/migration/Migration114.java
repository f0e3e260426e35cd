/*
 * Upgrades the V114 metadata store from the V113 one. migrate opens the V114 store if it exists
 * and returns it untouched. Otherwise it has the held Migration113 produce a V113 connection,
 * creates the V114 tables from one DDL script, and copies the tables across one by one with the
 * inherited migrateTable. It deletes the V113 temporary metadata only after that copy succeeds.
 * Connection opening, DDL execution and parameter reading delegate to Migration113 statics.
 * TS_COLUMNS rows get FLAGS set to 0, and key rows of TS_COL_ASSIGN can get a new SCKEY chosen
 * from unique indexes in the customer database.
 */
package com.galtetix.ts.metadata.migration;

import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParamsSet;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Migrates the metadata from the V113 layout to the V114 layout.
 */
public final class Migration114 extends Migration {

    /**
     * Name used in three ways: as the user for newConnection and initMetadata, as the target
     * schema handed to every migrateTable call, and as the key for deleteMetadata and
     * deleteTempMetadata. Changing it therefore moves, in one step, where V114 metadata is opened,
     * written and deleted.
     */
    final static String USER = "V114";

    /**
     * Password paired with USER in both the newConnection and initMetadata calls, so the two
     * values are always passed together wherever this class opens or creates the V114 store.
     */
    final static String USER_PASSWORD = "DM330";

    /**
     * Role name passed to initMetadata together with the V114 DDL script; in this class it is used
     * only when the store is created.
     */
    private static final String MD_MANAGER_ROLE = "MDMANAGER";

    /**
     * The V113 step this class builds on. migrate asks it for a V113 connection when no V114 store
     * can be opened, and retrieveCustomerDatabaseParams falls back to its parameter set.
     * deleteMetadata and the success path of migrate ask it to clean up its own data. It is
     * created once per instance and never replaced.
     */
    private final Migration113 nextMigration;

    /**
     * Builds the step with the given parameter set, which may be null. The flag goes to the
     * superclass and is read later in migrate to choose between wiping the V114 store completely
     * and clearing only its temporary data.
     */
    public Migration114(final CustomerDatabaseParamsSet customerDatabaseParamsSet, boolean isMigratingFromV5) {
        // Hands both arguments to the superclass; the inherited fields customerDatabaseParamsSet
        // and isMigratingFromV5 are what the rest of this class reads.
        super(customerDatabaseParamsSet, isMigratingFromV5);

        // Must come before the null check below: when no V114 store exists,
        // retrieveCustomerDatabaseParams takes its parameters from this object. If this line ran
        // later, nextMigration would still be null at that point. The V113 step receives the same,
        // possibly null, parameter set and the same flag.
        this.nextMigration = new Migration113(customerDatabaseParamsSet, isMigratingFromV5);

        // Parameters are looked up only when the caller passed none; a supplied set is kept as
        // given, and no store is opened by the constructor in that case.
        if (customerDatabaseParamsSet == null) {
            retrieveCustomerDatabaseParams();
        }
    }

    /**
     * Fills customerDatabaseParamsSet from the newest store available. That is the V114 store if a
     * connection as USER succeeds; otherwise it is whatever
     * nextMigration.getCustomerDatabaseParamsSet returns.
     */
    private void retrieveCustomerDatabaseParams() {
        // Precondition: called only from the constructor when no parameter set was supplied; with
        // assertions enabled, an already set parameter set fails here.
        assert customerDatabaseParamsSet == null;

        // Runs before the connection attempt and clears only the V114 temporary data; the V113
        // step's temporary data is not touched in this method.
        deleteTempMetadata(); // Remove leftover temporary metadata.

        // A null connection is how this class detects that no V114 store exists; migrate makes the
        // same test.
        final Connection version114SrcConnection = newConnection(USER, USER_PASSWORD);
        if (version114SrcConnection == null) {
            // No V114 store: the parameter set comes from the V113 step instead.
            customerDatabaseParamsSet = nextMigration.getCustomerDatabaseParamsSet();
        } else {
            // V114 store present: its parameters are read through readCustomerDatabaseParamsSet,
            // which uses the V113 reader, so both versions are read the same way.
            customerDatabaseParamsSet = readCustomerDatabaseParamsSet(version114SrcConnection);
        }
    }

    /**
     * Delegates unchanged to Migration113.readCustomerDatabaseParamsSet with the given V114
     * connection, so V114 parameters are read exactly as V113 ones are.
     */
    static CustomerDatabaseParamsSet readCustomerDatabaseParamsSet(final Connection version114SrcConnection) {
        return Migration113.readCustomerDatabaseParamsSet(version114SrcConnection);
    }

    /**
     * Returns an open connection to the V114 store, building the store from V113 if needed, or
     * null when neither a V114 store nor a V113 connection is available. On the migration path the
     * V113 connection is closed here, and the V114 connection is handed to the caller, who then
     * owns it.
     */
    public Connection migrate() throws CustomerDatabaseException, MigrationException {
        // When migrating from V5, any existing V114 metadata is dropped so that an existing V114
        // store is not reused. Otherwise only leftover temporary V114 data is removed, and an
        // existing V114 store is kept and returned below.
        if (isMigratingFromV5) {
            deleteMetadata(USER);
        } else {
            deleteTempMetadata();
        }

        // A successful connection means V114 metadata already exists; it is returned unchanged at
        // the end, and no copying takes place.
        Connection version114Connection = newConnection(USER, USER_PASSWORD);
        // Migration happens only in this branch. The V113 step's migrate runs first; if it yields
        // null, version114Connection stays null and that null is what migrate returns.
        if (version114Connection == null) {
            // Migrate from previous version
            Connection
                    version113Connection =
                    nextMigration.migrate();
            // With a V113 connection, the V114 store is created from one script of
            // semicolon-separated statements that ends in commit. The script creates each table
            // and index, including ts_columns.flags as an integer not null column. Its clob
            // columns are sized with Integer.MAX_VALUE, which gives clob(2147483647). The returned
            // connection is the target of every copy below.
            if (version113Connection != null) {
                //create migrated 114 data
                version114Connection =
                        initMetadata(USER, USER_PASSWORD,
                                     "create table tmpdb(col integer);" +

                                     "create table properties (" +
                                     "name varchar(80) not null," +
                                     "subscription varchar(30) not null," +
                                     "schema varchar(128) not null," +
                                     "table varchar(128) not null," +
                                     "value varchar(1024) not null," +
                                     "constraint properties_pk primary key (name,subscription,schema,table));" +
                                     "create index properties_i on properties (name);" +

                                     "create table ts_system_parm (parmname varchar(30) not null,parmvalue varchar(50) not null,constraint ts_system_parm_pk primary key (parmname));" +

                                     "create table ts_alert_handlers (zoneID integer not null," +
                                     "categoryID integer not null," +
                                     "agttype varchar(1) not null," +
                                     "subscription varchar(30) not null," +
                                     "channelid integer not null," +
                                     "isenabled varchar(1) not null," +
                                     "parameter varchar(512) null," +
                                     "constraint ts_alert_hdlrs_pk primary key (zoneID,categoryID,agttype,subscription,channelid));" +

                                     "create table ts_mesid_filter (selectstatus varchar(1) not null," +
                                     "agttype varchar(1) not null," +
                                     "messageID varchar(500) not null," +
                                     "part integer not null," +
                                     "constraint ts_mesid_filter_pk primary key (agttype,part));" +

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
                                     "rfrshldrrcvrsql clob(" + Integer.MAX_VALUE + ") null," +
                                     "constraint ts_tables_pk primary key (tableid)," +
                                     "constraint ts_tables_b unique (schemaname,tablename,tabletype));" +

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
                                     "constraint ts_columns_pk primary key (tableid,columnid)," +
                                     "constraint ts_columns_b unique (tableid,columnname));" +

                                     "create table ts_aged_tables (schemaname varchar(50) not null," +
                                     "tablename varchar(50) not null," +
                                     "constraint ts_aged_tables_pk primary key (schemaname,tablename));" +

                                     "create table ts_es_jdbc_connections (jdbcid integer not null," +
                                     "jdbcconnectname varchar(255) not null," +
                                     "description varchar(255) null," +
                                     "jdbcdriver varchar(255) not null," +
                                     "jdbcjar varchar(255) not null," +
                                     "jdbcurl varchar(255) not null," +
                                     "jdbcuserid varbinary(255) null," +
                                     "jdbcpassword varbinary(255) null," +
                                     "jdbcschema varchar(255) null," +
                                     "constraint ts_es_jdbc_connections primary key (jdbcconnectname));" +

                                     "create table ts_additional_libraries (location varchar(255) not null," +
                                     "type varchar(5) not null," +
                                     "column_order integer not null," +
                                     "constraint ts_additional_libraries primary key (location));" +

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

                                     "create table table_names_identity (table_id integer not null," +
                                     "schema_name varchar(260) not null," +
                                     "table_name varchar(260) not null," +
                                     "table_type varchar(1) not null," +
                                     "constraint src_table_names_identity_pk primary key (table_id)," +
                                     "constraint table_names_identity_name_idx unique (schema_name,table_name,table_type));" +

                                     "create table ts_targets (tgtid integer not null," +
                                     "tgtname varchar(30) not null," +
                                     "tgtsysdesc varchar(50) null," +
                                     "srcsysid varchar(18) not null," +
                                     "srcsysdesc varchar(50) not null," +
                                     "renamepending varchar(1) null," +
                                     "oldsrcsysid varchar(18) null," +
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
                                     "constraint ts_targets_pk primary key (tgtid)," +
                                     "constraint ts_targets_b unique (tgtname));" +

                                     "create table ts_sites (siteid integer not null,localhost varchar(255) not null,localport integer not null," +
                                     "remotehost varchar(255) not null,remoteport integer not null,constraint ts_sites_pk primary key (siteid));" +

                                     "create table ts_tgt_tables (targetid integer not null," +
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

                                     "create table ts_tgt_columns (targetid integer not null," +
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

                                     "create table ts_drv_columns (targetid integer not null," +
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

                                     "create table unique_id (table_name varchar(100) not null," +
                                     "next_id integer not null," +
                                     "constraint unique_id_pk primary key (table_name));" +

                                     "create table src_catalog_tables (id integer not null," +
                                     "history_table_id integer null," +
                                     "schemaalias varchar(30) null," +
                                     "tablealias varchar(30) null," +
                                     "checksum varchar(30) not null," +
                                     "suppllogname varchar(128) null," +
                                     "journalPath varchar(45) null," +
                                     "constraint ts_tables_pk primary key (id));" +

                                     "create table src_catalog_columns (table_id integer not null," +
                                     "column_position integer not null," +
                                     "columnalias varchar(30) not null," +
                                     "constraint ts_columns_pk primary key (table_id,column_position));" +

                                     "create table src_shared_scrape_participants (subscription_id integer not null," +
                                     "constraint src_shared_scrape_participants_pk primary key (subscription_id));" +

                                     "create table src_head_of_change_log (journal_id integer not null," +
                                     "journal_bookmark varbinary(256) not null," +
                                     "constraint src_head_of_change_log_pk primary key (journal_id));" +

                                     "create table src_slap (journal_id integer not null,journal_bookmark varbinary(256) not null," +
                                     "constraint src_slap_pk primary key (journal_id));" +

                                     "create table src_created_tables (subscription_id integer not null," +
                                     "table_id integer not null," +
                                     "constraint src_created_tables_pk primary key (subscription_id,table_id));" +

                                     "create table src_described_tables (subscription_id integer not null," +
                                     "table_id integer not null," +
                                     "described_schema_name varchar(260) not null," +
                                     "described_table_name varchar(260) not null," +
                                     "described_comment varchar(260) not null," +
                                     "described_version varchar(26) not null," +
                                     "before_image_flag boolean not null," +
                                     "multi_member_flag boolean not null," +
                                     "replication_method integer not null," +
                                     "constraint src_described_tables_pk primary key (subscription_id,table_id)," +
                                     "constraint src_described_tables_i1 unique (subscription_id,described_schema_name,described_table_name));" +

                                     "create table src_described_columns (subscription_id integer not null," +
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
                                     "constraint src_described_columns_pk primary key (subscription_id,table_id,column_position));" +

                                     "create table src_journal (id integer not null," +
                                     "object_id bigint not null," +
                                     "name varchar(128) not null," +
                                     "deleted boolean not null," +
                                     "start_bookmark varbinary(256) not null," +
                                     "constraint src_journal_pk primary key (id)," +
                                     "constraint src_journal_i1 unique (name));" +

                                     "create table src_subscription_bookmarks (subscription_id integer not null," +
                                     "bookmark_type integer not null," +
                                     "described_table_id integer not null," +
                                     "journal_id integer not null," +
                                     "journal_bookmark varbinary(256) not null," +
                                     "constraint src_repl_bookmarks_pk primary key (subscription_id,bookmark_type,described_table_id,journal_id));" +

                                     "create table src_subscription_rule_sets (id integer not null," +
                                     "subscription_id integer not null," +
                                     "current boolean not null," +
                                     "ruleset_name varchar(128) not null," +
                                     "ddl_only boolean not null," +
                                     "schema_name varchar(260) not null," +
                                     "constraint src_subscription_rules_pk primary key (id,current)," +
                                     "constraint src_subscription_rules_i1 unique (subscription_id,current,ruleset_name));" +

                                     "create table src_subscription_rules (ruleset_id integer not null," +
                                     "subscription_id integer not null," +
                                     "current boolean not null," +
                                     "rule_type integer not null," +
                                     "rule_match integer not null," +
                                     "pattern varchar(260) not null);" +
                                     "create index src_subscription_rules_i1 on src_subscription_rules (ruleset_id,current);" +
                                     "create index src_subscription_rules_i2 on src_subscription_rules (subscription_id,current);" +

                                     "create table src_subscription_rules_static (subscription_id integer not null," +
                                     "table_id integer not null," +
                                     "current boolean not null," +
                                     "flag integer not null," +
                                     "constraint src_subscription_rules_static_pk primary key (subscription_id,current,table_id));" +

                                     "create table src_history_checkpoint_positions (scraper_id integer not null," +
                                     "journal_id integer not null," +
                                     "current_position varbinary(128) not null," +
                                     "commit_position varbinary(128) not null," +
                                     "constraint src_history_checkpoints_pk primary key (scraper_id,journal_id));" +

                                     "create table src_history_checkpoint_versions (scraper_id integer not null," +
                                     "version_id integer not null," +
                                     "constraint src_history_checkpoints_pk primary key (scraper_id,version_id));" +

                                     "create table src_history_checkpoint_rule_sets (id integer not null," +
                                     "scraper_id integer not null," +
                                     "schema_name varchar(260) not null," +
                                     "constraint src_subscription_rules_pk primary key (id));" +
                                     "create index src_subscription_rules_i1 on src_history_checkpoint_rule_sets (scraper_id);" +

                                     "create table src_history_checkpoint_rules (ruleset_id integer not null," +
                                     "rule_type integer not null," +
                                     "rule_match integer not null," +
                                     "pattern varchar(260) not null);" +
                                     "create index src_subscription_rules_i1 on src_history_checkpoint_rules (ruleset_id);" +

                                     "create table src_history_encodings (id integer not null," +
                                     "name varchar(128) not null," +
                                     "constraint src_history_encodings_pk primary key (id)," +
                                     "constraint src_history_encodings_i1 unique (name));" +

                                     "create table src_history_schema_names (id integer not null," +
                                     "name varchar(260) not null," +
                                     "constraint src_history_schema_names_pk primary key (id)," +
                                     "constraint src_history_schema_names_i1 unique (name));" +

                                     "create table src_history_table_names (id integer not null," +
                                     "schema_name_id integer not null," +
                                     "name varchar(260) not null," +
                                     "constraint src_history_table_names_pk primary key (id)," +
                                     "constraint src_history_table_names_i1 unique (schema_name_id,name));" +

                                     "create table src_history_column_names (id integer not null," +
                                     "table_name_id integer not null," +
                                     "name varchar(260) not null," +
                                     "constraint src_history_column_names_pk primary key (id)," +
                                     "constraint src_history_column_names_i1 unique (table_name_id,name));" +

                                     "create table src_history_column_comments (id integer not null," +
                                     "table_name_id integer not null," +
                                     "comment varchar(260) not null," +
                                     "constraint src_history_column_comments_pk primary key (id)," +
                                     "constraint src_history_column_comments_i1 unique (table_name_id,comment));" +

                                     "create table src_history_interval (version_id integer not null," +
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

                                     "create table src_history_tables (version_id integer not null," +
                                     "object_id bigint not null," +
                                     "table_name_id integer not null," +
                                     "altered_from_version_id integer not null," +
                                     "created_in_version_id integer not null," +
                                     "next_version_id integer not null," +
                                     "compressed boolean not null," +
                                     "constraint src_history_tables_pk primary key (version_id));" +
                                     "create index src_history_tables_i1 on src_history_tables (object_id);" +
                                     "create index src_history_tables_i2 on src_history_tables (table_name_id);" +
                                     "create index src_history_tables_i3 on src_history_tables (altered_from_version_id);" +

                                     "create table src_history_schemas (version_id integer not null," +
                                     "object_id bigint not null," +
                                     "schema_name_id integer not null," +
                                     "next_version_id integer not null," +
                                     "constraint src_history_schemas_pk primary key (version_id));" +
                                     "create index src_history_schemas_i1 on src_history_schemas (object_id);" +
                                     "create index src_history_schemas_i2 on src_history_schemas (schema_name_id);" +

                                     "create table src_history_columns (table_name_id integer not null," +
                                     "from_table_version_id integer not null," +
                                     "to_table_version_id integer not null," +
                                     "column_name_id integer not null," +
                                     "column_position integer not null," +
                                     "column_physical_position integer not null," +
                                     "column_flags integer not null," +
                                     "hidden boolean not null," +
                                     "comment_id integer not null," +
                                     "datatype integer not null," +
                                     "length integer not null," +
                                     "length2 integer not null," +
                                     "precision integer not null," +
                                     "scale integer not null," +
                                     "nullable boolean not null," +
                                     "computed boolean not null," +
                                     "key boolean not null," +
                                     "encoding_id integer not null," +
                                     "db_specific1 integer not null," +
                                     "db_specific2 integer not null," +
                                     "constraint src_history_columns_pk primary key (table_name_id,to_table_version_id,column_name_id));" +

                                     "create table src_history_indexes (index_id integer not null," +
                                     "table_name_id integer not null," +
                                     "from_table_version_id integer not null," +
                                     "to_table_version_id integer not null," +
                                     "object_id bigint not null," +
                                     "is_primary boolean not null," +
                                     "is_unique boolean not null," +
                                     "is_disabled boolean not null," +
                                     "constraint src_history_indexes_pk primary key (index_id)," +
                                     "constraint src_history_indexes_i1 unique (table_name_id,to_table_version_id,object_id));" +

                                     "create table src_history_index_columns (table_name_id integer not null," +
                                     "index_id integer not null," +
                                     "column_id integer not null," +
                                     "column_position integer not null);" +
                                     "create index src_history_index_columns_i1 on src_history_index_columns (table_name_id,index_id);" +

                                     "create table src_history_table_children (table_name_id integer not null," +
                                     "from_table_version_id integer not null," +
                                     "to_table_version_id integer not null," +
                                     "child_object_id bigint not null," +
                                     "child_object_type integer not null," +
                                     "constraint src_history_columns_pk primary key (table_name_id,to_table_version_id,child_object_id,child_object_type));" +

                                     "create table src_history_bookmark_tables (table_name_id integer not null," +
                                     "version_id integer not null," +
                                     "next_version_id integer not null," +
                                     "constraint src_history_bookmark_tables_pk primary key (version_id)," +
                                     "constraint src_history_bookmark_tables_i1 unique (next_version_id));" +

                                     "create table src_scraper_mode (scraper_id integer not null," +
                                     "mode integer not null," +
                                     "constraint src_scraper_mode_pk primary key (scraper_id));" +

                                     "create table src_dynamic_refresh_tables (subscription_id integer not null," +
                                     "table_id integer not null," +
                                     "refreshgroup integer not null," +
                                     "refreshseq integer not null," +
                                     "constraint src_dynamic_refresh_tables_pk primary key (subscription_id,table_id));" +

                                     "create table src_dynamic_parked_tables (subscription_id integer not null," +
                                     "current boolean not null," +
                                     "table_id integer not null," +
                                     "constraint src_dynamic_parked_tables_pk primary key (subscription_id,current,table_id));" +

                                     "create table ts_range_sql (tgtname varchar(30) not null," +
                                     "tgtid integer not null," +
                                     "path varchar(30) not null," +
                                     "tablename varchar(30) not null," +
                                     "tableid integer not null," +
                                     "srcsqlclause varchar(255) null," +
                                     "tgtsqlclause varchar(255) null," +
                                     "enablesql varchar(1) not null," +
                                     "constraint ts_range_sql_pk primary key (tgtname,path,tablename));" +

                                     "create table ts_sybase_archives (id integer not null," +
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
                                     "constraint ts_sybase_archives_i primary key (id));" +

                                     "create table ts_oracle_archives (id integer not null," +
                                     "threadId integer not null," +
                                     "archiveLog varchar(513) not null," +
                                     "sequence integer not null," +
                                     "firstChange integer not null," +
                                     "constraint ts_oracle_archives_pk primary key (id)," +
                                     "constraint ts_oracle_archives_b unique (archiveLog));" +
                                     "create index ts_oracle_archives_i on ts_oracle_archives (id);" +

                                     "create table ts_oracle_reader_config (name varchar(100) not null," +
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

                                     "create table ts_sources (srcid integer not null," +
                                     "srcsysid varchar(18) not null," +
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
                                     "constraint ts_sources_pk primary key (srcid)," +
                                     "constraint ts_sources_b unique (srcsysid));" +

                                     "create table ts_src_tables (srcid integer not null," +
                                     "srctableid integer not null," +
                                     "dbtype varchar(18) null," +
                                     "tablepath varchar(130) not null," +
                                     "tablename varchar(260) not null," +
                                     "description varchar(50) null," +
                                     "checksum varchar(13) null," +
                                     "srcconstraint varchar(255) null," +
                                     "repltype varchar(1) null," +
                                     "updatemethod varchar(1) null," +
                                     "describestatus varchar(1) null," +
                                     "mbcs_automapping_on integer not null," +
                                     "table_type integer not null," +
                                     "constraint ts_src_tables_pk primary key (srctableid)," +
                                     "constraint ts_src_tables_name unique (srcid,tablepath,tablename));" +

                                     "create table ts_src_columns (srctableid integer not null," +
                                     "columnid integer not null," +
                                     "columnname varchar(128) not null," +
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
                                     "constraint ts_src_columns_pk primary key (srctableid,columnid)," +
                                     "constraint ts_src_columns_b unique (srctableid,columnname));" +

                                     "create table version (srcid integer not null," +
                                     "srctableid integer not null," +
                                     "major integer not null," +
                                     "minor integer not null," +
                                     "fix_pack integer not null," +
                                     "tfe varchar(50) not null," +
                                     "label varchar(50) not null," +
                                     "timestamp timestamp not null," +
                                     "constraint version_pk primary key (srctableid));" +

                                     "create table ts_sql_statement (srctableid integer not null," +
                                     "tgttableid integer not null," +
                                     "statementtype integer not null," +
                                     "statement clob(" + Integer.MAX_VALUE + ") null," +
                                     "constraint ts_sql_statement_pk primary key (srctableid,tgttableid,statementtype));" +

                                     "create table ts_user_exits (srctableid integer not null," +
                                     "tgttableid integer not null," +
                                     "exitroutine varchar(255) not null," +
                                     "exitparameter varchar(1024) not null," +
                                     "publisheroperation varchar(1) not null," +
                                     "tsoperation varchar(1) null," +
                                     "point varchar(1) not null," +
                                     "msg varchar(1) null," +
                                     "constraint ts_user_exits_pk primary key (srctableid,tgttableid,publisheroperation,point));" +

                                     "create table ts_assignment (srctableid integer not null," +
                                     "tgttableid integer not null," +
                                     "outerjoin varchar(1) null," +
                                     "rowid varchar(255) null," +
                                     "assigntype integer null," +
                                     "cdrresmtd integer null," +
                                     "cdrvcc varchar(128) null," +
                                     "idxlib varchar(128) null," +
                                     "idxname varchar(128) null," +
                                     "idxmode integer null," +
                                     "constraint ts_assignment_pk primary key (srctableid,tgttableid));" +

                                     "create table ts_mbr_assign (srctableid integer not null," +
                                     "tgttableid integer not null," +
                                     "membername varchar(10) not null," +
                                     "memberid varchar(255) not null," +
                                     "constraint ts_mbr_assign_pk primary key (srctableid,tgttableid,membername));" +

                                     "create table ts_col_assign (srctableid integer not null," +
                                     "tgttableid integer not null," +
                                     "columnid integer not null," +
                                     "mappingtype varchar(1) not null," +
                                     "srccolumnid integer null," +
                                     "expression varchar(3000) null," +
                                     "sumtype integer null," +
                                     "sckey varchar(1) null," +
                                     "cdrdetind varchar(1) null," +
                                     "tgtcolencnme varchar(128) not null," +
                                     "tgtcol_mbcs_handling integer not null," +
                                     "constraint ts_col_assign_pk primary key (srctableid,tgttableid,columnid));" +

                                     "create table ts_translation (srctableid integer not null," +
                                     "tgttableid integer not null," +
                                     "columnid integer not null," +
                                     "valuetype varchar(18) not null," +
                                     "oldvalue varchar(128) null," +
                                     "newvalue varchar(128) null);" +
                                     "create index ts_translation_idx on ts_translation (srctableid,tgttableid,columnid,oldvalue);" +

                                     "create table ts_virtual_bookmark (srcsysid varchar(18) not null," +
                                     "statustype varchar(18) not null," +
                                     "statusid varchar(90) not null," +
                                     "statusinfo varchar(254) null," +
                                     "constraint ts_virtual_bkpk primary key (srcsysid,statustype,statusid));" +

                                     "create table ts_xml_assignment (srctableid integer not null," +
                                     "tgttableid integer not null," +
                                     "retry integer null," +
                                     "waittime integer null," +
                                     "mqid integer null," +
                                     "constraint ts_xml_assignment_pk primary key (srctableid,tgttableid));" +

                                     "create table ts_xml_tables (tableid integer not null," +
                                     "datemodified timestamp null," +
                                     "mapfile clob(" + Integer.MAX_VALUE + ") null," +
                                     "constraint ts_xml_tables_pk primary key (tableid));" +

                                     "create table ts_ds_connection_info (srcsysid varchar(18) not null," +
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
                                     "constraint ts_ds_connection_info_pk primary key (srcsysid));" +
                                     "commit;",
                                     MD_MANAGER_ROLE);

                // The finally block runs even when a table copy throws. The V114 connection is
                // committed through commitPbConnection and the V113 connection is closed. The
                // exception then propagates past the temp-metadata delete below, so V113 temporary
                // data is kept whenever the copy fails.
                try {
                    // Copy all the data from the V113 metadata
                    // into the V114 metadata.
                    migrateAll(version113Connection, version114Connection);
                } finally {
                    // The commit runs before the source is closed and before the V113 temporary
                    // data is deleted, so the deletion always follows a committed target.
                    commitPbConnection(version114Connection);
                    DbUtils.closeConnection(version113Connection);
                }

                // The migration was successful at this stage, so we delete
                // any of the temporary metadata generated by the previous
                // migrations.
                nextMigration.deleteTempMetadata();
            }
        }
        // Returns the existing V114 connection, the newly built one, or null when no V113
        // connection could be produced.
        return version114Connection;
    }

    /**
     * Removes the V114 metadata first and then delegates to nextMigration.deleteMetadata for the
     * V113 side, so one call clears both versions in that order.
     */
    void deleteMetadata() {
        deleteMetadata(USER);
        nextMigration.deleteMetadata();
    }

    /**
     * Copies the tables and translates a MigrateTableException into a MetadataPbException built
     * from its SQLException, so callers only see the declared exception types. The V113 connection
     * is closed whether the copy succeeds or throws.
     */
    private void migrateAll(final Connection version113Connection,
                            final Connection version114Connection)
            throws CustomerDatabaseException, MigrationException {
        try {
            // A MigrateTableException from any single table copy ends migrateTables at that table,
            // so the tables listed after it are not copied.
            migrateTables(version113Connection, version114Connection);
        } catch (MigrateTableException e) {
            // Only the wrapped SQLException is carried forward; the table-level exception object
            // itself is not rethrown.
            throw new MetadataPbException(e.getSqlException());
        } finally {
            // Once migrateAll returns or throws, the V113 connection is no longer open for further
            // reads.
            DbUtils.closeConnection(version113Connection);
        }
    }

    /**
     * Opens a connection as the given user through Migration113.newConnection. Callers in this
     * class read a null result as meaning there is no store for that user.
     */
    static Connection newConnection(final String user, final String password) {
        return Migration113.newConnection(user, password);
    }

    /**
     * Clears temporary metadata held under USER only. The V113 step's temporary data is cleared
     * separately, through nextMigration.deleteTempMetadata in migrate.
     */
    void deleteTempMetadata() {
        deleteTempMetadata(USER);
    }

    /**
     * Migrate tables from a V113 customer database to a V114
     * customer database.
     *
     * @param version113SrcConnection The V113 customer database to copy
     *                                 the data from.
     * @param version114TgtConnection  The V114 customer database to copy
     *                                 the data into.
     * @throws com.galtetix.ts.metadata.migration.Migration.MigrateTableException
     *          If a table cannot be migrated.
     */
    private void migrateTables(final Connection version113SrcConnection,
                               final Connection version114TgtConnection)
            throws MigrateTableException, CustomerDatabaseException, MigrationException {
        // Logged unconditionally through Trace.traceAlways. The matching end message is logged
        // only if every table copy returns without an exception.
        Trace.traceAlways("V113 to V114 migration started.");

        String srcSchema;
        try {
            // The V113 connection's user name serves as the source schema for every table, so V113
            // data is read from the schema of the user that the V113 connection was opened as.
            srcSchema = version113SrcConnection.getMetaData().getUserName();
        } catch (SQLException e) {
            // A failure to read the user name stops the migration before any table is copied.
            throw new MetadataPbException(e);
        }

        // Tables are copied one call at a time in this fixed order, with each V114 table name
        // equal to its V113 name. A null transform means this class applies no per-row change to
        // that table. If any call throws, the calls after it do not run.
        migrateTable(srcSchema, "PROPERTIES", USER, "PROPERTIES", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "TS_SYSTEM_PARM", USER, "TS_SYSTEM_PARM",
                     null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "TS_ALERT_HANDLERS", USER, "TS_ALERT_HANDLERS",
                     null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "TS_MESID_FILTER", USER, "TS_MESID_FILTER", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "TS_TABLES", USER, "TS_TABLES",
                     null, version113SrcConnection, version114TgtConnection);

        // TS_COLUMNS needs a transform because FLAGS is declared here as a target-only column, and
        // ts_columns.flags is not null in the V114 script, so every row needs a value for it.
        migrateTable(srcSchema, "TS_COLUMNS", USER, "TS_COLUMNS",
                     new CustomTransform() {
                         // Column name used both in the target extra list and in the parameter
                         // lookup, so the two always refer to the same column.
                         private String FLAGS = "FLAGS";

                         // No source-only columns are read for this table.
                         String[] getSourceExtraColumns() {
                             return new String[]{};
                         }

                         // FLAGS is the only target-only column; transform fills it, because the
                         // V114 column does not accept null.
                         String[] getTargetExtraColumns() {
                             return new String[]{FLAGS};
                         }

                         // Receives the current V113 row, the prepared V114 statement and the
                         // column map; it sets the value the V113 row lacks and performs the write
                         // itself.
                         void transform(ResultSet version113Row,
                                        PreparedStatement version114Row,
                                        Map columnMap)
                                 throws MigrationException {

                             try {
                                 // Every migrated column row gets FLAGS = 0. getIntValue supplies
                                 // the parameter index of FLAGS in the prepared statement, which
                                 // is what setInt's first argument expects.
                                 version114Row.setInt(getIntValue(columnMap, FLAGS), 0);
                                 // The transform writes the row itself; without this call, nothing
                                 // would be executed for the current row.
                                 version114Row.executeUpdate();
                             } catch (SQLException e) {
                                 // SQL errors on a single row are rethrown as MetadataPbException.
                                 throw new MetadataPbException(e);
                             }
                         }
                     },
                     version113SrcConnection,
                     version114TgtConnection);

        migrateTable(srcSchema, "TS_AGED_TABLES", USER, "TS_AGED_TABLES", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "TS_ES_JDBC_CONNECTIONS", USER, "TS_ES_JDBC_CONNECTIONS", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "TS_ADDITIONAL_LIBRARIES", USER, "TS_ADDITIONAL_LIBRARIES", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "TS_XML_MQ_CONNECT", USER, "TS_XML_MQ_CONNECT", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "TS_XML_MQ", USER, "TS_XML_MQ", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "TABLE_NAMES_IDENTITY", USER, "TABLE_NAMES_IDENTITY", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "TS_TARGETS", USER, "TS_TARGETS", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "TS_SITES", USER, "TS_SITES",
                     null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "TS_TGT_TABLES", USER, "TS_TGT_TABLES",
                     null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "TS_TGT_COLUMNS", USER, "TS_TGT_COLUMNS",
                     null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "TS_DRV_COLUMNS", USER, "TS_DRV_COLUMNS",
                     null,
                     version113SrcConnection,
                     version114TgtConnection);

        migrateTable(srcSchema, "UNIQUE_ID", USER, "UNIQUE_ID",
                     null, version113SrcConnection, version114TgtConnection);

        // The SRC_ tables from here through SRC_DYNAMIC_PARKED_TABLES all pass null, so this class
        // alters none of their rows; each has a table of the same name in the V114 script.
        migrateTable(srcSchema, "SRC_SHARED_SCRAPE_PARTICIPANTS", USER, "SRC_SHARED_SCRAPE_PARTICIPANTS",
                     null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "SRC_HEAD_OF_CHANGE_LOG", USER, "SRC_HEAD_OF_CHANGE_LOG",
                     null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "SRC_SLAP", USER, "SRC_SLAP",
                     null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "SRC_CREATED_TABLES", USER, "SRC_CREATED_TABLES", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "SRC_DESCRIBED_TABLES", USER, "SRC_DESCRIBED_TABLES", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "SRC_DESCRIBED_COLUMNS", USER, "SRC_DESCRIBED_COLUMNS", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "SRC_JOURNAL", USER, "SRC_JOURNAL", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "SRC_SUBSCRIPTION_BOOKMARKS", USER, "SRC_SUBSCRIPTION_BOOKMARKS", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "SRC_SUBSCRIPTION_RULE_SETS", USER, "SRC_SUBSCRIPTION_RULE_SETS", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "SRC_SUBSCRIPTION_RULES", USER, "SRC_SUBSCRIPTION_RULES", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "SRC_SUBSCRIPTION_RULES_STATIC", USER, "SRC_SUBSCRIPTION_RULES_STATIC", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "SRC_HISTORY_CHECKPOINT_POSITIONS", USER, "SRC_HISTORY_CHECKPOINT_POSITIONS", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "SRC_HISTORY_CHECKPOINT_VERSIONS", USER, "SRC_HISTORY_CHECKPOINT_VERSIONS", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "SRC_HISTORY_CHECKPOINT_RULE_SETS", USER, "SRC_HISTORY_CHECKPOINT_RULE_SETS", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "SRC_HISTORY_CHECKPOINT_RULES", USER, "SRC_HISTORY_CHECKPOINT_RULES", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "SRC_HISTORY_ENCODINGS", USER, "SRC_HISTORY_ENCODINGS", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "SRC_HISTORY_SCHEMA_NAMES", USER, "SRC_HISTORY_SCHEMA_NAMES", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "SRC_HISTORY_TABLE_NAMES", USER, "SRC_HISTORY_TABLE_NAMES", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "SRC_HISTORY_COLUMN_NAMES", USER, "SRC_HISTORY_COLUMN_NAMES", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "SRC_HISTORY_COLUMN_COMMENTS", USER, "SRC_HISTORY_COLUMN_COMMENTS", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "SRC_HISTORY_INTERVAL", USER, "SRC_HISTORY_INTERVAL", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "SRC_HISTORY_TABLES", USER, "SRC_HISTORY_TABLES", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "SRC_HISTORY_SCHEMAS", USER, "SRC_HISTORY_SCHEMAS", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "SRC_HISTORY_COLUMNS", USER, "SRC_HISTORY_COLUMNS", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "SRC_HISTORY_INDEXES", USER, "SRC_HISTORY_INDEXES", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "SRC_HISTORY_INDEX_COLUMNS", USER, "SRC_HISTORY_INDEX_COLUMNS", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "SRC_HISTORY_TABLE_CHILDREN", USER, "SRC_HISTORY_TABLE_CHILDREN", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "SRC_HISTORY_BOOKMARK_TABLES", USER, "SRC_HISTORY_BOOKMARK_TABLES", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "SRC_SCRAPER_MODE", USER, "SRC_SCRAPER_MODE", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "SRC_DYNAMIC_REFRESH_TABLES", USER, "SRC_DYNAMIC_REFRESH_TABLES", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "SRC_DYNAMIC_PARKED_TABLES", USER, "SRC_DYNAMIC_PARKED_TABLES", null, version113SrcConnection, version114TgtConnection);

        // The tables from here through TS_MBR_ASSIGN also pass null and are copied with the plain
        // column mapping.
        migrateTable(srcSchema, "TS_RANGE_SQL", USER, "TS_RANGE_SQL",
                     null,
                     version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "TS_SYBASE_ARCHIVES", USER, "TS_SYBASE_ARCHIVES", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "TS_ORACLE_ARCHIVES", USER, "TS_ORACLE_ARCHIVES", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "TS_ORACLE_READER_CONFIG", USER, "TS_ORACLE_READER_CONFIG", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "TS_SOURCES", USER, "TS_SOURCES",
                     null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "TS_SRC_TABLES", USER, "TS_SRC_TABLES",
                     null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "TS_SRC_COLUMNS", USER, "TS_SRC_COLUMNS",
                     null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "VERSION", USER, "VERSION",
                     null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "TS_SQL_STATEMENT", USER, "TS_SQL_STATEMENT",
                     null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "TS_USER_EXITS", USER, "TS_USER_EXITS",
                     null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "TS_ASSIGNMENT", USER, "TS_ASSIGNMENT",
                     null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "TS_MBR_ASSIGN", USER, "TS_MBR_ASSIGN", null, version113SrcConnection, version114TgtConnection);

        // Computed before TS_COL_ASSIGN is copied and while the V113 connection is still open,
        // because it reads TS_COL_ASSIGN, TS_TABLES and TS_COLUMNS from V113 and index information
        // from the customer database. The anonymous transform below reads this final local for
        // every row.
        final HashMap<TsColAssignKey, Integer> tsColAssignChanges = getAllAssignedKeyColumns(version113SrcConnection);

        // The transform keeps every column as mapped, except SCKEY on key rows whose target
        // table's unique indexes call for another value.
        migrateTable(srcSchema, "TS_COL_ASSIGN", USER, "TS_COL_ASSIGN",
                     new CustomTransform() {
                         // Both extra-column lists are empty, so only the ordinary column mapping
                         // applies to this table.
                         String[] getSourceExtraColumns() {
                             return new String[]{};
                         }

                         String[] getTargetExtraColumns() {
                             return new String[]{};
                         }

                         // Looks up the SRCTABLEID and TGTTABLEID pair of the current V113 row in
                         // tsColAssignChanges. For key rows only, it overwrites SCKEY before
                         // writing the row.
                         void transform(ResultSet version113Row,
                                        PreparedStatement version114Row,
                                        Map columnMap)
                                 throws CustomerDatabaseException, MigrationException {
                             try {
                                 // Values are read by column name from the V113 row. SCKEY may be
                                 // null, which the check below treats as not a key.
                                 int srcTableId = version113Row.getInt("SRCTABLEID");
                                 int tgtTableId = version113Row.getInt("TGTTABLEID");
                                 String scKey = version113Row.getString("SCKEY");
                                 // Built from the same two ids, in the same order, as when the map
                                 // was filled, so TsColAssignKey's equals and hashCode decide the
                                 // match.
                                 final TsColAssignKey tsColAssignKey = new TsColAssignKey(srcTableId, tgtTableId);

                                 // The result is null when the pair has no key columns, or when
                                 // getScKeyTypeForSpecifiedKeyColumns returned 1 for its key
                                 // columns.
                                 final Integer change = tsColAssignChanges.get(tsColAssignKey);
                                 // Both conditions are needed: the map is keyed by table pair, not
                                 // by column, so non-key columns of a listed pair must keep their
                                 // SCKEY. Example: pair (7, 12) maps to 3 because its target table
                                 // has no unique index. Its rows with SCKEY '1' are written with
                                 // '3', and its other rows are written unchanged.
                                 if (change != null && "1".equals(scKey)) {
                                     // The integer is stored as its decimal string to fit SCKEY's
                                     // varchar(1) column. Stored values are only 2 or 3, one
                                     // character each.
                                     version114Row.setString(getIntValue(columnMap, "SCKEY"),
                                                             String.valueOf(change));
                                 }
                                 // Runs for every row, changed or not, so each V113 row passed to
                                 // this transform is written once.
                                 version114Row.executeUpdate();
                             } catch (SQLException e) {
                                 // Per-row SQL errors surface as MetadataPbException.
                                 throw new MetadataPbException(e);
                             }
                         }
                     },
                     version113SrcConnection, version114TgtConnection);

        // In the V114 script, TS_TRANSLATION has no primary key or unique constraint, only the
        // non-unique ts_translation_idx index.
        migrateTable(srcSchema, "TS_TRANSLATION", USER, "TS_TRANSLATION", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "TS_VIRTUAL_BOOKMARK", USER, "TS_VIRTUAL_BOOKMARK",
                     null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "TS_XML_ASSIGNMENT", USER, "TS_XML_ASSIGNMENT", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "TS_XML_TABLES", USER, "TS_XML_TABLES", null, version113SrcConnection, version114TgtConnection);

        migrateTable(srcSchema, "TS_DS_CONNECTION_INFO", USER, "TS_DS_CONNECTION_INFO",
                     null, version113SrcConnection, version114TgtConnection);

        // Reached only when every copy above returned normally.
        Trace.traceAlways("V113 to V114 migration ended.");
    }

    /**
     * Gets a HashMap which contains each TS_COL_ASSIGN.SRCTABLEID and
     * TS_COL_ASSIGN.TGTTABLEID whose key columns (SCKEY = '1') should get
     * a different SCKEY value.
     *
     * @param version113SrcConnection The V113 customer database to read the assignments from.
     * @return Map whose keys are instances of TsColAssignKey and whose values are Integers, one of
     *         the changed values of SCKEY.
     * @throws CustomerDatabaseException If the customer database cannot be accessed.
     */
    private HashMap<TsColAssignKey, Integer> getAllAssignedKeyColumns(final Connection version113SrcConnection)
            throws CustomerDatabaseException {
        // Holds only the pairs whose SCKEY should change. Pairs judged 1 are left out, so an empty
        // map means the TS_COL_ASSIGN transform rewrites no row.
        final HashMap<TsColAssignKey, Integer> result = new HashMap<TsColAssignKey, Integer>();

        // Groups key column names by table pair. It is filled from V113 before the customer
        // database is opened.
        final HashMap<TsColAssignKey, TsColAssignInfo> tableInfo =
                new HashMap<TsColAssignKey, TsColAssignInfo>();

        // Declared outside both inner try blocks so the outer finally can close it whichever phase
        // fails; it is still null if phase one throws.
        Connection customerDatabaseConnection = null;
        Statement statement = null;
        // Two phases share one finally: phase one reads V113, and phase two queries the customer
        // database. A failure is reported as MetadataPbException in phase one and as
        // CustomerDatabaseException in phase two.
        try {
            try {
                statement = version113SrcConnection.createStatement();
                // Joins each key assignment (SCKEY = '1') to its target table's schema and name in
                // TS_TABLES and to the target column's name in TS_COLUMNS. The inner joins drop
                // assignments whose target table or column has no matching row. Table names are
                // unqualified, so they resolve in the V113 connection's default schema.
                final String sql = "SELECT " +
                                   "TS_COL_ASSIGN.SRCTABLEID, " +
                                   "TS_COL_ASSIGN.TGTTABLEID, " +
                                   "TS_TABLES.SCHEMANAME, " +
                                   "TS_TABLES.TABLENAME, " +
                                   "TS_COLUMNS.COLUMNNAME " +
                                   "FROM TS_COL_ASSIGN " +
                                   "INNER JOIN TS_TABLES ON " +
                                   "TS_COL_ASSIGN.TGTTABLEID = TS_TABLES.TABLEID " +
                                   "INNER JOIN TS_COLUMNS ON " +
                                   "TS_COL_ASSIGN.TGTTABLEID = TS_COLUMNS.TABLEID " +
                                   "AND TS_COL_ASSIGN.COLUMNID = TS_COLUMNS.COLUMNID " +
                                   "WHERE SCKEY = '1'";
                // Example: rows (7, 12, 'APP', 'ORDERS', 'ID') and (7, 12, 'APP', 'ORDERS',
                // 'REGION') both fall into pair (7, 12), whose key columns become {ID, REGION}.
                ResultSet resultSet = statement.executeQuery(sql);
                // Loops until the result set is exhausted. With no key assignments, the map stays
                // empty and phase two has nothing to check.
                while (resultSet.next()) {
                    int srcTableId = resultSet.getInt(1);
                    int tgtTableId = resultSet.getInt(2);
                    String schemaName = resultSet.getString(3);
                    String tableName = resultSet.getString(4);
                    String columnName = resultSet.getString(5);
                    // Same two ids, in the same order, as the transform uses later for its lookup.
                    TsColAssignKey key = new TsColAssignKey(srcTableId, tgtTableId);

                    // The first row for a pair creates its holder; later rows of that pair add to
                    // it.
                    TsColAssignInfo colAssignInfo = tableInfo.get(key);
                    if (colAssignInfo == null) {
                        colAssignInfo = new TsColAssignInfo();
                        tableInfo.put(key, colAssignInfo);
                    }
                    // Overwritten on each row, which gives the same result because all rows of a
                    // pair share TGTTABLEID and therefore the same TS_TABLES row.
                    colAssignInfo.schemaName = schemaName;
                    colAssignInfo.tableName = tableName;
                    // Created lazily, so every pair that reaches phase two has a non-null set with
                    // at least one name.
                    if (colAssignInfo.keyColumnNames == null) {
                        colAssignInfo.keyColumnNames = new HashSet<String>();
                    }
                    // The HashSet drops repeated column names.
                    colAssignInfo.keyColumnNames.add(columnName);
                }
                // Closed before the customer database is opened; the statement itself is closed in
                // the outer finally.
                resultSet.close();
            } catch (SQLException e) {
                // V113 read failures stop here, before any customer database connection exists.
                throw new MetadataPbException(e);
            }

            try {
                // Opened once and shared by the index lookups of every pair, then closed in the
                // outer finally.
                customerDatabaseConnection = getCustomerDatabaseConnection();

                final Iterator<Map.Entry<TsColAssignKey, TsColAssignInfo>> entries =
                        tableInfo.entrySet().iterator();
                while (entries.hasNext()) {
                    final Map.Entry<TsColAssignKey, TsColAssignInfo> entry = entries.next();

                    // Checks the pair's key columns against the unique indexes of the target
                    // table, using the schema and table name from V113 metadata to look that table
                    // up in the customer database.
                    final int scKeyType = getScKeyTypeForSpecifiedKeyColumns(entry.getValue().schemaName,
                                                                             entry.getValue().tableName,
                                                                             entry.getValue().keyColumnNames,
                                                                             customerDatabaseConnection);
                    // A result of 1 means unique indexes exist but none covers all the key
                    // columns. Such pairs keep SCKEY '1' and are left out of the map, so only 2 or
                    // 3 is ever stored.
                    if (scKeyType != 1) {
                        result.put(entry.getKey(), new Integer(scKeyType));
                    }

                }
            } catch (SQLException e) {
                // Failures while reading index information are reported as
                // CustomerDatabaseException rather than MetadataPbException.
                throw new CustomerDatabaseException(e);
            }
        } finally {
            // Runs after both phases, or on any failure, and closes the V113 statement and the
            // customer database connection. The V113 connection itself stays open for the table
            // copies that follow.
            DbUtils.closeStatement(statement);
            DbUtils.closeConnection(customerDatabaseConnection);
        }
        return result;
    }

    /**
     * Creates the store for user and password by running the semicolon-separated statements with
     * mdManagerRole through Migration113.initMetadata. migrate uses the result as the V114 target
     * connection.
     */
    static final Connection initMetadata(String user, String password,
                                         String statements, String mdManagerRole) {
        return Migration113.initMetadata(user, password, statements,
                                         mdManagerRole);
    }

    /**
     * Retrieves the SCKEY value for the specified key columns.  The customer database will be
     * queried for the unique indexes on the specified table.
     *
     * @param schemaName             Name of the schema in the customer database.
     * @param tableName              Name of the table in the customer database.
     * @param userKeyColNames        Names of the columns to check.
     * @param customerDbConnection   The database connection to the customer database.
     * @return 2 if a unique index contains all the specified columns, 1 if the table has unique
     *         indexes but none contains all of them, 3 if the table has no unique index.
     * @throws java.sql.SQLException If an error occurs accessing the customer database.
     */
    private int getScKeyTypeForSpecifiedKeyColumns(final String schemaName,
                                                   final String tableName,
                                                   final HashSet<String> userKeyColNames,
                                                   final Connection customerDbConnection)
            throws SQLException {

        // Maps each unique index name to the set of its column names; non-unique indexes never
        // enter it.
        final HashMap<String, HashSet<String>> allIndexes = new HashMap<String, HashSet<String>>();

        DatabaseMetaData md = customerDbConnection.getMetaData();
        // getIndexInfo is called with unique = false, so all indexes are returned and uniqueness
        // is checked per row below. approximate = true lets the driver return statistics that may
        // not be current. Schema and table names are escaped with the driver's search-string
        // escape, because JDBC treats these arguments as patterns in which '_' and '%' are
        // wildcards.
        ResultSet indexRS = md.getIndexInfo(null,
                                            DbUtils.escapeDbObjectNameForJdbcPattern(schemaName,
                                                                                     md.getSearchStringEscape()),
                                            DbUtils.escapeDbObjectNameForJdbcPattern(tableName,
                                                                                     md.getSearchStringEscape()),
                                            false, true);

        // Each result row describes one column of one index, so a multi-column index spans several
        // rows with the same INDEX_NAME.
        while (indexRS.next()) {
            // Read for every row before the filter, since these two values decide whether the row
            // names an index column at all.
            int type = indexRS.getInt("TYPE");
            short ordinal_position = indexRS.getShort("ORDINAL_POSITION");

            // TYPE 0 is DatabaseMetaData.tableIndexStatistic, a row of table statistics rather
            // than an index column; ORDINAL_POSITION 0 also marks such rows. Either condition
            // makes the row be skipped.
            if (0 != type && ordinal_position != 0) {
                // COLUMN_NAME and INDEX_NAME are read only for real index-column rows, since JDBC
                // leaves them null on statistics rows.
                String colName = indexRS.getString("COLUMN_NAME");
                String thisIndexName = indexRS.getString("INDEX_NAME");
                // NON_UNIQUE false means the index enforces uniqueness.
                final boolean nonUnique = indexRS.getBoolean("NON_UNIQUE");

                if (!nonUnique) {
                    // Groups columns by index name, so a composite unique index ends up with all
                    // its columns in one set.
                    HashSet<String> columnsInUniqueKey = allIndexes.get(thisIndexName);
                    if (columnsInUniqueKey == null) {
                        columnsInUniqueKey = new HashSet<String>();
                        allIndexes.put(thisIndexName, columnsInUniqueKey);
                    }
                    columnsInUniqueKey.add(colName);
                }
            }
        }
        // Closed before the decision below, so no result set stays open on the shared customer
        // connection when the next pair is checked.
        indexRS.close();

        // Any unique index that contains every key column gives 2; unique indexes that all lack
        // some key column give 1; no unique index gives 3. Example: key columns {ID} with unique
        // indexes PK {ID, REGION} and UX {CODE}: PK contains ID, so the result is 2. Key columns
        // {ID, NAME} with only PK {ID} give 1.
        if (!allIndexes.isEmpty()) {
            for (final HashSet<String> thisIndexColumns : allIndexes.values()) {
                // containsAll requires every key column to be in this index, and extra index
                // columns are allowed. Names are compared as exact strings, as stored in
                // TS_COLUMNS and as returned by the driver.
                if (thisIndexColumns.containsAll(userKeyColNames)) {
                    return 2;
                }
            }
            return 1;
        } else {
            // Reached when no unique index rows were collected, including when getIndexInfo
            // returns no rows for the escaped names.
            return 3;
        }
    }

    /**
     * Key class to represent the primary identifier of a record in TS_COL_ASSIGN. This class is
     * used as the key in a map of the records which require change.
     */
    private static class TsColAssignKey {
        /**
         * Together with tgtTableid, identifies a TS_COL_ASSIGN table pair. Both fields are final,
         * so a key's hash cannot change while it is stored in a map.
         */
        private final int srcTableId;

        private final int tgtTableid;

        /**
         * The parameter order is source id then target id, which matches both the building of keys
         * in getAllAssignedKeyColumns and the lookup in the TS_COL_ASSIGN transform.
         */
        public TsColAssignKey(final int srcTableId,
                              final int tgtTableid) {
            this.srcTableId = srcTableId;
            this.tgtTableid = tgtTableid;
        }

        /**
         * Two keys are equal only when both ids match; any object that is not a TsColAssignKey,
         * including null, is unequal.
         */
        public boolean equals(final Object o) {
            if (o instanceof TsColAssignKey) {
                final TsColAssignKey other = (TsColAssignKey) o;
                return this.srcTableId == other.srcTableId &&
                       this.tgtTableid == other.tgtTableid;
            }
            return false;
        }

        /**
         * XOR of both ids, so equal keys get equal hashes, as HashMap requires. Example: (3, 5)
         * gives 3 ^ 5 = 6, and (5, 3) also gives 6, so swapped pairs share a bucket while equals
         * still tells them apart.
         */
        public int hashCode() {
            return this.srcTableId ^ this.tgtTableid;
        }
    }

    /**
     * Mutable holder used only inside getAllAssignedKeyColumns for one table pair: the target
     * table's schema and name, plus the key column names collected for that pair.
     */
    private static class TsColAssignInfo {
        /**
         * Schema of the target table, taken from TS_TABLES.SCHEMANAME.
         */
        String schemaName;
        /**
         * Name of the target table, taken from TS_TABLES.TABLENAME.
         */
        String tableName;
        /**
         * Created on first use; it holds the TS_COLUMNS.COLUMNNAME values of the pair's key
         * assignments.
         */
        HashSet<String> keyColumnNames;
    }


}
