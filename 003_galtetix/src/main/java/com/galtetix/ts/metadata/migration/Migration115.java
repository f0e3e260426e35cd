/*
 * Migrates product metadata from the V114 layout to the V115 layout, and adds the INTERNAL1 and
 * INTERNAL2 columns to the TS_BOOKMARK table in the customer database. Migration115 holds a
 * Migration114 and asks it to migrate only when no V115 metadata can be opened; the connection
 * that step returns becomes the source. migrate creates the V115 tables from one DDL script,
 * copies each listed table from the V114 schema through migrateTable, alters TS_BOOKMARK with
 * syntax chosen per product, commits, and removes the V114 temporary metadata. The constructor may
 * also fill in the customer database params, either from V115 metadata or from the Migration114
 * instance, and on Netezza it corrects the case of the stored database name by matching an
 * instance id against TS_AUTH. Customer database connections are opened per operation and closed
 * in finally blocks, while the returned V115 connection stays open for the caller.
 */
package com.galtetix.ts.metadata.migration;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.CustomerDatabaseParamsSet;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Represents an sql script to migrate metadata from the release
 * V114 to V115
 */
public final class Migration115 extends Migration {
    /**
     * Schema and user name of the V115 metadata: every table in the DDL script is created under
     * it, every migrateTable call writes into it, and V115 connections log in as this user. It is
     * package-private, so other classes in the migration package can use it.
     */
    static final String USER = "V115";
    /**
     * Password paired with USER for every V115 connection opened here, both through newConnection
     * and through initMetadata.
     */
    static final String USER_PASSWORD = "DM330";
    /**
     * Passed to initMetadata as the engine user when the V115 metadata is created in migrate.
     */
    private static final String MD_MANAGER_ROLE = "MDMANAGER"; 
    /**
     * Migration for the previous release, V114, despite the field name. migrate asks it for the
     * source connection, deleteMetadata cascades into it, and the constructor may take its
     * customer database params when no V115 login works.
     */
    private final Migration114 nextMigration;
    
    /**
     * Builds nextMigration before anything else because retrieveCustomerDatabaseParams may fall
     * back to it. When a non-null params set is passed, neither the lookup nor the name fix runs.
     * When it is null, params are looked up, and on Netezza the name fix may then throw
     * AssertionError out of this constructor.
     */
    public Migration115(CustomerDatabaseParamsSet customerDatabaseParamsSet, boolean isMigratingFromV5) {
        super(customerDatabaseParamsSet, isMigratingFromV5);
        nextMigration = new Migration114(customerDatabaseParamsSet, isMigratingFromV5);
        // Only a null params set triggers the lookup, and the Netezza name fix runs only if that
        // lookup produced a non-null set.
        if( customerDatabaseParamsSet == null ) {
            retrieveCustomerDatabaseParams();
            // The stored Netezza database name may differ in case from the actual, case-sensitive name,
            // so fix it before migrating.
            if(TransformationServerProduct.isNetezza() && this.customerDatabaseParamsSet != null) {
                fixDatabaseName();
            }
        }
    }
	
    /**
     * Fills the inherited customerDatabaseParamsSet, which must still be null on entry. V115
     * temporary metadata is deleted first, then a V115 login is tried. If the login fails, the
     * Migration114 instance's params are used; otherwise they are read from the V115 metadata over
     * that connection.
     */
    private void retrieveCustomerDatabaseParams() {
        assert customerDatabaseParamsSet == null;
        deleteTempMetadata();
        Connection connection = newConnection(USER, USER_PASSWORD);
        if (connection == null) {
            // No V115 metadata could be opened, so the params of the V114 step are taken; that
            // step was built with the same arguments in the constructor.
            customerDatabaseParamsSet = nextMigration.getCustomerDatabaseParamsSet();
        } else {
            customerDatabaseParamsSet = readCustomerDatabaseParamsSet(connection);
        }
    }

    /**
     * Reads the params set with the V114 reader over whatever connection is passed; here that is a
     * V115 metadata connection.
     */
    static CustomerDatabaseParamsSet readCustomerDatabaseParamsSet(Connection connection) {
        return Migration114.readCustomerDatabaseParamsSet(connection);
    }

    /**
     * Returns an open connection to V115 metadata, or null when neither V115 nor the V114 step
     * yields one. If the V115 login already works, nothing is migrated. Otherwise the V114 step
     * migrates first and the following happen in order: its connection becomes the source, the
     * V115 schema is created and filled, TS_BOOKMARK is extended, and V114 temporary metadata is
     * removed. The caller owns the returned connection and must close it.
     */
    public Connection migrate() throws CustomerDatabaseException, MigrationException {
        // Delete all metadata if migrating from V5 because the metadata
        // we are starting with won't be usable.
        // Else, delete the metadata from the last failed attempt to migrate.
        if(isMigratingFromV5) {
            deleteMetadata(USER);
        } else {
            deleteTempMetadata();
        }
        
        // A successful login here, after the cleanup above, means V115 metadata already exists. It
        // is returned as is and nothing below runs.
        Connection tgtConnection = newConnection(USER, USER_PASSWORD);
        if (tgtConnection != null) {
            return tgtConnection;
        }
        
        // Recurses one step down: Migration114 returns its own connection, possibly after
        // migrating itself, and that connection is read as the source schema.
        Connection srcConnection = nextMigration.migrate();
        // There is nothing to migrate from. tgtConnection is null at this point, so the method
        // returns null.
        if(srcConnection == null) { 
            return tgtConnection;
        }

        // The whole V115 schema as one string of semicolon-terminated CREATE TABLE and CREATE
        // INDEX statements ending in commit, executed by initMetadata. Every table named in
        // migrateTables must be created here, or its copy has no target.
        final String createStatements = 
	    	"create table tmpdb(col integer);" +
	    	"create table properties (" +
	    	"name varchar(80) not null," +
	    	"subscription varchar(30) not null," +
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
	    	"subscription varchar(30) not null," +
	    	"channelid integer not null," +
	    	"isenabled varchar(1) not null," +
	    	"parameter varchar(512) null," +
	    	"constraint ts_alert_hdlrs_pk primary key (zoneID,categoryID,agttype,subscription,channelid));"+
	    	"create table ts_mesid_filter (" +
	    	"selectstatus varchar(1) not null," +
	    	"agttype varchar(1) not null," +
	    	"messageID varchar(500) not null," +
	    	"part integer not null," +
	    	"constraint ts_mesid_filter_pk primary key (agttype,part));"+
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
	    	"constraint ts_tables_pk primary key (tableid)," +
	    	"constraint ts_tables_b unique (schemaname,tablename,tabletype));"+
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
	    	"schema_name varchar(260) not null," +
	    	"table_name varchar(260) not null," +
	    	"table_type varchar(1) not null," +
	    	"constraint src_table_names_identity_pk primary key (table_id)," +
	    	"constraint table_names_identity_name_idx unique (schema_name,table_name,table_type));" +
	    	"create table ts_targets (" +
	    	"tgtid integer not null," +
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
	    	"create table ts_sites (" +
	    	"siteid integer not null," +
	    	"localhost varchar(255) not null," +
	    	"localport integer not null," +
	    	"remotehost varchar(255) not null," +
	    	"remoteport integer not null," +
	    	"constraint ts_sites_pk primary key (siteid));"+	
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
	    	"constraint ts_tgt_tables_pk primary key (targetid,tableid));"+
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
	    	"constraint ts_drv_columns_b unique (targetid,tableid,columnname));"+	
	    	"create table unique_id (" +
	    	"table_name varchar(100) not null," +
	    	"next_id integer not null," +
	    	"constraint unique_id_pk primary key (table_name));" +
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
	    	"compressed boolean not null," +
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
	    	"constraint src_dynamic_refresh_tables_pk primary key (subscription_id,table_id));" +
	    	"create table src_dynamic_parked_tables (" +
	    	"subscription_id integer not null," +
	    	"current boolean not null," +
	    	"table_id integer not null," +
	    	"constraint src_dynamic_parked_tables_pk primary key (subscription_id,current,table_id));" +
	    	"create table ts_range_sql (" +
	    	"tgtname varchar(30) not null," +
	    	"tgtid integer not null," +
	    	"path varchar(30) not null," +
	    	"tablename varchar(30) not null," +
	    	"tableid integer not null," +
	    	"srcsqlclause varchar(255) null," +
	    	"tgtsqlclause varchar(255) null," +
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
	    	"fromTime timestamp null," +
	    	"toTime timestamp null," +
	    	"error_key varchar(500) null," +
	    	"error_params varbinary(3000) null," +
	    	"constraint ts_sybase_archives_i primary key (id));" +
	    	"create table ts_oracle_archives (" +
	    	"id integer not null," +
	    	"threadId integer not null," +
	    	"archiveLog varchar(513) not null," +
	    	"sequence integer not null," +
	    	"firstChange integer not null," +
	    	"constraint ts_oracle_archives_pk primary key (id)," +
	    	"constraint ts_oracle_archives_b unique (archiveLog));" +
	    	"create index ts_oracle_archives_i on ts_oracle_archives (id);" +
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
	    	"create table ts_sources (" +
	    	"srcid integer not null," +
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
	    	"describestatus varchar(1) null," +
	    	"mbcs_automapping_on integer not null," +
	    	"table_type integer not null," +
	    	"constraint ts_src_tables_pk primary key (srctableid)," +
	    	"constraint ts_src_tables_name unique (srcid,tablepath,tablename));" +
	    	"create table ts_src_columns (" +
	    	"srctableid integer not null," +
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
	    	"constraint ts_src_columns_b unique (srctableid,columnname));"+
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
                "outerjoin varchar(1) null," +
                "rowid varchar(255) null," +
                "assigntype integer null," +
                "cdrresmtd integer null," +
                "cdrvcc varchar(128) null," +
                "idxlib varchar(128) null," +
                "idxname varchar(128) null," +
                "idxmode integer null," +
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
                "mappingtype varchar(1) not null," +
                "srccolumnid integer null," +
                "expression varchar(3000) null," +
                "sumtype integer null," +
                "sckey varchar(1) null," +
                "cdrdetind varchar(1) null," +
                "tgtcolencnme varchar(128) not null," +
                "tgtcol_mbcs_handling integer not null," +
                "constraint ts_col_assign_pk primary key (srctableid,tgttableid,columnid));" +
                "create table ts_translation (" +
                "srctableid integer not null," +
                "tgttableid integer not null," +
                "columnid integer not null," +
                "valuetype varchar(18) not null," +
                "oldvalue varchar(128) null," +
                "newvalue varchar(128) null);" +
                "create index ts_translation_idx on ts_translation (srctableid,tgttableid,columnid,oldvalue);" +
	    	"create table ts_virtual_bookmark (" +
                "srcsysid varchar(18) not null," +
                "statustype varchar(18) not null," +
                "statusid varchar(90) not null," +
                "statusinfo varchar(254) null," +
                "constraint ts_virtual_bkpk primary key (srcsysid,statustype,statusid));" +
	    	"create table ts_xml_assignment (" +
                "srctableid integer not null," +
                "tgttableid integer not null," +
                "retry integer null," +
                "waittime integer null," +
                "mqid integer null," +
                "constraint ts_xml_assignment_pk primary key (srctableid,tgttableid));" +
	    	"create table ts_xml_tables (" +
	    	"tableid integer not null," +
	    	"datemodified timestamp null," +
	    	"mapfile clob(2147483647) null," +
	    	"constraint ts_xml_tables_pk primary key (tableid));" +
	    	"create table ts_ds_connection_info (" +
	    	"srcsysid varchar(18) not null," +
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
    		"commit;";
        
        // The engine user handed to initMetadata is the manager role name rather than the metadata
        // user.
        String engineUser = MD_MANAGER_ROLE; 
        // Creates the V115 metadata under USER with the script above and returns a connection to
        // it. From here on, tgtConnection is the value returned to the caller.
        tgtConnection = initMetadata(USER, USER_PASSWORD, createStatements, engineUser);
        // The finally block commits the target and closes the source whether or not copying
        // succeeds. On failure, the exception propagates and the V114 cleanup below is skipped.
        try {
            migrateAll(srcConnection,tgtConnection);
        } finally {
            commitPbConnection(tgtConnection);
            DbUtils.closeConnection(srcConnection);
        }
        // Reached only when migrateAll returns normally, so V114 temporary metadata is kept until
        // every table has been copied and TS_BOOKMARK handled.
        nextMigration.deleteTempMetadata();

        return tgtConnection;
    }

    /**
     * Deletes the V115 metadata, then cascades to the V114 step's deleteMetadata, so one call
     * clears both levels.
     */
    void deleteMetadata() {
    	deleteMetadata(USER);
    	nextMigration.deleteMetadata();
    }

    /**
     * Migrate data from all tables of the source connection to the table of the target connection 
     * 
     * @param srcConnection
     * @param tgtConnection
     * @throws CustomerDatabaseException 
     * @throws MigrationException 
     */
    private void migrateAll(Connection srcConnection, Connection tgtConnection) throws CustomerDatabaseException, MigrationException {
        // A failure in any single table surfaces as the unchecked MetadataPbException that carries
        // that table's SQLException. The source connection is closed on both paths.
        try {
            migrateTables(srcConnection, tgtConnection);
        } catch (Migration.MigrateTableException e) {
            throw new MetadataPbException(e.getSqlException());
        } finally {
            DbUtils.closeConnection(srcConnection);
        }
    }

    /**
     * Creates new connection for a specific user
     * 
     * @param user
     * @param password
     * @return the connection, or null if none could be made
     */
    static Connection newConnection(String user, String password) {
        // Delegates to Migration114.newConnection. A null result, meaning no connection could be
        // made, is treated by callers as no V115 metadata.
        return Migration114.newConnection(user, password);
    }
    
    /**
     * Removes V115 temporary metadata only. The V114 step's temporary metadata is removed
     * separately at the end of migrate.
     */
    void deleteTempMetadata() {
        deleteTempMetadata(USER);
    }

    /**
     * Migrates tables from source schema to target schema in the next versions
     * 
     * @param srcConnection
     * @param tgtConnection
     * @throws com.galtetix.ts.metadata.migration.Migration.MigrateTableException
     */
    private void migrateTables(final Connection srcConnection, final Connection tgtConnection) throws MigrateTableException, CustomerDatabaseException, MigrationException {
        // Copies each V114 table into the same-named V115 table in a fixed order, then extends
        // TS_BOOKMARK in the customer database. The first migrateTable call that throws stops
        // every later copy and the TS_BOOKMARK step.
        Trace.traceAlways("V114 to V115 migration started."); 
        String srcSchema;
        try {
            // The source connection's user name serves as the schema the migrateTable calls below
            // read from.
            srcSchema = srcConnection.getMetaData().getUserName();
        } catch (SQLException e) {
            // Wrapped as the unchecked MetadataPbException, so a failure to read the user name
            // skips every copy.
            throw new MetadataPbException(e);
        }

	// Each call reads srcSchema.NAME and writes USER.NAME, with the same null argument for every
	// table. Tables created by the script but absent from this list, such as TMPDB,
	// SRC_CATALOG_TABLES and SRC_CATALOG_COLUMNS, receive no rows from this method.
	migrateTable(srcSchema,"PROPERTIES", USER,"PROPERTIES", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TS_SYSTEM_PARM", USER,"TS_SYSTEM_PARM", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TS_ALERT_HANDLERS", USER,"TS_ALERT_HANDLERS", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TS_MESID_FILTER", USER,"TS_MESID_FILTER", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TS_TABLES", USER,"TS_TABLES", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TS_COLUMNS", USER,"TS_COLUMNS", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TS_AGED_TABLES", USER,"TS_AGED_TABLES", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TS_ES_JDBC_CONNECTIONS", USER,"TS_ES_JDBC_CONNECTIONS", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TS_ADDITIONAL_LIBRARIES", USER,"TS_ADDITIONAL_LIBRARIES", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TS_XML_MQ_CONNECT", USER,"TS_XML_MQ_CONNECT", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TS_XML_MQ", USER,"TS_XML_MQ", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TABLE_NAMES_IDENTITY", USER,"TABLE_NAMES_IDENTITY", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TS_TARGETS", USER,"TS_TARGETS", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TS_SITES", USER,"TS_SITES", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TS_TGT_TABLES", USER,"TS_TGT_TABLES", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TS_TGT_COLUMNS", USER,"TS_TGT_COLUMNS", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TS_DRV_COLUMNS", USER,"TS_DRV_COLUMNS", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"UNIQUE_ID", USER,"UNIQUE_ID", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"SRC_SHARED_SCRAPE_PARTICIPANTS", USER,"SRC_SHARED_SCRAPE_PARTICIPANTS", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"SRC_HEAD_OF_CHANGE_LOG", USER,"SRC_HEAD_OF_CHANGE_LOG", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"SRC_SLAP", USER,"SRC_SLAP", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"SRC_CREATED_TABLES", USER,"SRC_CREATED_TABLES", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"SRC_DESCRIBED_TABLES", USER,"SRC_DESCRIBED_TABLES", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"SRC_DESCRIBED_COLUMNS", USER,"SRC_DESCRIBED_COLUMNS", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"SRC_JOURNAL", USER,"SRC_JOURNAL", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"SRC_SUBSCRIPTION_BOOKMARKS", USER,"SRC_SUBSCRIPTION_BOOKMARKS", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"SRC_SUBSCRIPTION_RULE_SETS", USER,"SRC_SUBSCRIPTION_RULE_SETS", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"SRC_SUBSCRIPTION_RULES", USER,"SRC_SUBSCRIPTION_RULES", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"SRC_SUBSCRIPTION_RULES_STATIC", USER,"SRC_SUBSCRIPTION_RULES_STATIC", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"SRC_HISTORY_CHECKPOINT_POSITIONS", USER,"SRC_HISTORY_CHECKPOINT_POSITIONS", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"SRC_HISTORY_CHECKPOINT_VERSIONS", USER,"SRC_HISTORY_CHECKPOINT_VERSIONS", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"SRC_HISTORY_CHECKPOINT_RULE_SETS", USER,"SRC_HISTORY_CHECKPOINT_RULE_SETS", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"SRC_HISTORY_CHECKPOINT_RULES", USER,"SRC_HISTORY_CHECKPOINT_RULES", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"SRC_HISTORY_ENCODINGS", USER,"SRC_HISTORY_ENCODINGS", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"SRC_HISTORY_SCHEMA_NAMES", USER,"SRC_HISTORY_SCHEMA_NAMES", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"SRC_HISTORY_TABLE_NAMES", USER,"SRC_HISTORY_TABLE_NAMES", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"SRC_HISTORY_COLUMN_NAMES", USER,"SRC_HISTORY_COLUMN_NAMES", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"SRC_HISTORY_COLUMN_COMMENTS", USER,"SRC_HISTORY_COLUMN_COMMENTS", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"SRC_HISTORY_INTERVAL", USER,"SRC_HISTORY_INTERVAL", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"SRC_HISTORY_TABLES", USER,"SRC_HISTORY_TABLES", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"SRC_HISTORY_SCHEMAS", USER,"SRC_HISTORY_SCHEMAS", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"SRC_HISTORY_COLUMNS", USER,"SRC_HISTORY_COLUMNS", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"SRC_HISTORY_INDEXES", USER,"SRC_HISTORY_INDEXES", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"SRC_HISTORY_INDEX_COLUMNS", USER,"SRC_HISTORY_INDEX_COLUMNS", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"SRC_HISTORY_TABLE_CHILDREN", USER,"SRC_HISTORY_TABLE_CHILDREN", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"SRC_HISTORY_BOOKMARK_TABLES", USER,"SRC_HISTORY_BOOKMARK_TABLES", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"SRC_SCRAPER_MODE", USER,"SRC_SCRAPER_MODE", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"SRC_DYNAMIC_REFRESH_TABLES", USER,"SRC_DYNAMIC_REFRESH_TABLES", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"SRC_DYNAMIC_PARKED_TABLES", USER,"SRC_DYNAMIC_PARKED_TABLES", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TS_RANGE_SQL", USER,"TS_RANGE_SQL", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TS_SYBASE_ARCHIVES", USER,"TS_SYBASE_ARCHIVES", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TS_ORACLE_ARCHIVES", USER,"TS_ORACLE_ARCHIVES", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TS_ORACLE_READER_CONFIG", USER,"TS_ORACLE_READER_CONFIG", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TS_SOURCES", USER,"TS_SOURCES", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TS_SRC_TABLES", USER,"TS_SRC_TABLES", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TS_SRC_COLUMNS", USER,"TS_SRC_COLUMNS", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"VERSION", USER,"VERSION", null, srcConnection, tgtConnection);
        migrateTable(srcSchema,"TS_SQL_STATEMENT", USER,"TS_SQL_STATEMENT", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TS_USER_EXITS", USER,"TS_USER_EXITS", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TS_ASSIGNMENT", USER,"TS_ASSIGNMENT", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TS_MBR_ASSIGN", USER,"TS_MBR_ASSIGN", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TS_COL_ASSIGN", USER,"TS_COL_ASSIGN", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TS_TRANSLATION", USER,"TS_TRANSLATION", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TS_VIRTUAL_BOOKMARK", USER,"TS_VIRTUAL_BOOKMARK", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TS_XML_ASSIGNMENT", USER,"TS_XML_ASSIGNMENT", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TS_XML_TABLES", USER,"TS_XML_TABLES", null, srcConnection, tgtConnection);
	migrateTable(srcSchema,"TS_DS_CONNECTION_INFO", USER,"TS_DS_CONNECTION_INFO", null, srcConnection, tgtConnection);
	// Runs only after every metadata table was copied. It works on the customer database, not on
	// the V115 metadata, and its failures propagate as CustomerDatabaseException or
	// MigrationException.
	migrateTsBookmark();

        Trace.traceAlways("V114 to V115 migration ended.");
    }

    /**
     * Creates the metadata database with tables for migrated data.
     * 
     * @param user
     * @param password
     * @param createStatements
     * @param engineUser
     * @return the connection to the new metadata database
     */
    static final Connection initMetadata(final String user, final String password, 
            final String createStatements, String engineUser) {
        // Delegates schema creation to the V114 implementation, passing the V115 user, password,
        // script and engine user unchanged.
        return Migration114.initMetadata(user, password, createStatements, engineUser);
    }
    
    /**
     * Add internal columns to TS_BOOKMARK table
     *
     */
    private void migrateTsBookmark() throws MigrationException, CustomerDatabaseException {
        // Works on the default single params of the set. It returns early when the database is
        // read-only or INTERNAL1 already exists, so a rerun after success changes nothing.
        // Products other than TSINFORMIX add the columns with one or two ALTERs and then rebuild
        // the index. TSINFORMIX takes its own path, with full row logging toggled around the
        // change.
        CustomerDatabaseParams customerDatabaseParams = getCustomerDatabaseParamsSet().getDefaultSingleCustomerDatabaseParams();
        int product = TransformationServerProduct.getProduct();
        
        // Skip following actions if DB is not writeable.
        if(customerDatabaseParams.getReadOnlyAccessToDb()) {
            // With read-only access, TS_BOOKMARK keeps its old layout and no customer connection
            // is opened.
            return;
        }
        
        Connection customerDatabaseConnection = null;
        try {
            // This connection is closed in the finally block on every path, including the early
            // returns.
            customerDatabaseConnection = getCustomerDatabaseConnection();
            // A present INTERNAL1 is taken to mean the whole step is done: INTERNAL2 is not
            // checked and no index rebuild runs.
            if (isInternal1Present(customerDatabaseConnection, null, customerDatabaseParams.getSchema())) {
                return;
            }
            // TSINFORMIX is the only product that skips this block.
            if (product != TransformationServerProduct.TSINFORMIX) {
                // On products whose single ALTER can add both columns, INTERNAL1 and INTERNAL2 go
                // in together. The others get one ALTER per column, each guarded by its own
                // presence check, so INTERNAL2 is added only when absent.
                if (isMultipleColumnAddAtomic()) {
                    if (!isInternal1Present(customerDatabaseConnection, null, customerDatabaseParams.getSchema())) {
                        addInternal1Internal2Atomic(customerDatabaseConnection);
                    }
                } else {
                    if (!isInternal1Present(customerDatabaseConnection, null, customerDatabaseParams.getSchema())) {
                        addInternal1Atomic(customerDatabaseConnection);
                    }
                    if (!isInternal2Present(customerDatabaseConnection, null, customerDatabaseParams.getSchema())) {
                        addInternal2Atomic(customerDatabaseConnection);
                    }
                }
                
                // Rebuild the TS_BOOKMARK index now that the new columns are there.
                rebuildTsBookmark(customerDatabaseConnection);
                
                // Keeps the non-Informix products out of the Informix path below.
                return;
            }
            
            // Informix: full row logging must be switched off while the columns are added.
            if (!isInternal1Present(customerDatabaseConnection, null, customerDatabaseParams.getSchema())) {
                // Opens its own customer connection instead of using customerDatabaseConnection;
                // each connection is closed by its own finally block.
                migrateTsBookmarkForInformix();
            }
          } finally {
            DbUtils.closeConnection(customerDatabaseConnection);
        }
    }

    /**
     * Only TSMSSQL gets a statement. It recreates the unique clustered index BOOKMARK_PK on
     * SRCSYSID, STATUSTYPE and STATUSID, and drop_existing = on replaces the current index of that
     * name within one statement. For any other product the string stays null and no Statement is
     * created.
     */
    private void rebuildTsBookmark(Connection customerDatabaseConnection) throws CustomerDatabaseException {
        CustomerDatabaseParams customerDatabaseParams = getCustomerDatabaseParamsSet().getDefaultSingleCustomerDatabaseParams();
        int product = TransformationServerProduct.getProduct();
        Statement stmt = null;
        try {
            String rebuildTsBookmark = null;
            switch(product) {
            case TransformationServerProduct.TSMSSQL:
                rebuildTsBookmark = "create unique clustered index BOOKMARK_PK on " + DbUtils.escapeSchema(customerDatabaseParams.getSchema(), customerDatabaseParams.getName()) + ".TS_BOOKMARK(SRCSYSID, STATUSTYPE, STATUSID) with (drop_existing = on)";
                break;
            }
            
            // Other products need no rebuild.
            if(rebuildTsBookmark != null) {
                stmt = customerDatabaseConnection.createStatement();
                stmt.execute(rebuildTsBookmark);
            }
        } catch (SQLException e) {
            // SQL errors become CustomerDatabaseException, and the statement, if one was created,
            // is still closed in finally.
            throw new CustomerDatabaseException(e);
        } finally {
            DbUtils.closeStatement(stmt);
        }
    }
    /**
     * Adds INTERNAL1 VARCHAR(60) in its own ALTER, with an explicit NULL for TSSYBASE.
     * migrateTsBookmark calls it only when isMultipleColumnAddAtomic is false, which holds for
     * exactly the five products in this switch, so that caller never reaches the default branch.
     */
    private void addInternal1Atomic(Connection customerDatabaseConnection) throws CustomerDatabaseException {
        CustomerDatabaseParams customerDatabaseParams = getCustomerDatabaseParamsSet().getDefaultSingleCustomerDatabaseParams();
        int product = TransformationServerProduct.getProduct();
 
        String alterTableStmt = null;
 
        switch(product) {
                case TransformationServerProduct.TSTERADATA:
                case TransformationServerProduct.TSMSSQL:
                case TransformationServerProduct.TSES:
                case TransformationServerProduct.TSDS:
                        alterTableStmt = "ALTER TABLE "+ DbUtils.escapeSchema(customerDatabaseParams.getSchema(), customerDatabaseParams.getName()) + ".TS_BOOKMARK ADD INTERNAL1 VARCHAR(60)";
                        break;
                case TransformationServerProduct.TSSYBASE:
                        alterTableStmt = "ALTER TABLE "+ DbUtils.escapeSchema(customerDatabaseParams.getSchema(), customerDatabaseParams.getName()) + ".TS_BOOKMARK ADD INTERNAL1 VARCHAR(60) NULL";
                        break;
                default:
                        // Any product outside the five gets a NecessityException with the numeric
                        // product code appended to the message.
                        throw new NecessityException("Unsupoprted product" + product);
        }
        
        Statement stmt = null;
        try {
            stmt = customerDatabaseConnection.createStatement();
            stmt.execute(alterTableStmt);
        } catch (SQLException se) {
            throw new CustomerDatabaseException(se);
        } finally {
            DbUtils.closeStatement(stmt);
        }
    }

    /**
     * Same shape as addInternal1Atomic for INTERNAL2 VARCHAR(254): the same five products are
     * accepted, TSSYBASE again gets an explicit NULL, and any other product throws
     * NecessityException.
     */
    private void addInternal2Atomic(Connection customerDatabaseConnection) throws CustomerDatabaseException {
        CustomerDatabaseParams customerDatabaseParams = getCustomerDatabaseParamsSet().getDefaultSingleCustomerDatabaseParams();
        int product = TransformationServerProduct.getProduct();

        String alterTableStmt = null;

        switch(product) {
            case TransformationServerProduct.TSTERADATA:
            case TransformationServerProduct.TSMSSQL:
            case TransformationServerProduct.TSES:
            case TransformationServerProduct.TSDS:
                alterTableStmt = "ALTER TABLE "+ DbUtils.escapeSchema(customerDatabaseParams.getSchema(), customerDatabaseParams.getName()) + ".TS_BOOKMARK ADD INTERNAL2 VARCHAR(254)";
                break;
            case TransformationServerProduct.TSSYBASE:
                alterTableStmt = "ALTER TABLE "+ DbUtils.escapeSchema(customerDatabaseParams.getSchema(), customerDatabaseParams.getName()) + ".TS_BOOKMARK ADD INTERNAL2 VARCHAR(254) NULL";
                break;
            default:
                throw new NecessityException("Unsupoprted product" + product);
        }

        Statement stmt = null;
        try {
            stmt = customerDatabaseConnection.createStatement();
            stmt.execute(alterTableStmt);
        } catch (SQLException se) {
            throw new CustomerDatabaseException(se);
        } finally {
            DbUtils.closeStatement(stmt);
        }
    }

    /**
     * Decides whether migrateTsBookmark adds both columns in one ALTER. Only the five products
     * listed before the false return give false. TSUDB, the two Oracle constants and every product
     * not listed, NetezzaCDC included, give true and go to addInternal1Internal2Atomic. TSINFORMIX
     * never reaches this method because migrateTsBookmark branches away first.
     */
    private boolean isMultipleColumnAddAtomic() {
        int product = TransformationServerProduct.getProduct();
        switch(product) {
            case TransformationServerProduct.TSUDB:
            case TransformationServerProduct.TSORACLE_TRIGGER:
            case TransformationServerProduct.TSORACLE_REDO:
                return true;
            case TransformationServerProduct.TSTERADATA:
            case TransformationServerProduct.TSMSSQL:
            case TransformationServerProduct.TSES:
            case TransformationServerProduct.TSSYBASE:
            case TransformationServerProduct.TSDS:
                return false;
            default:
                return true;
        }
    }

    /**
     * Builds one ALTER that adds both columns using the product's syntax. TSUDB repeats ADD
     * COLUMN, the Oracle constants use a parenthesised list, NetezzaCDC types the columns as
     * NVARCHAR with the same lengths, and any other product gets a comma-separated list. Unlike
     * the single-column helpers, no product is rejected here.
     */
    private void addInternal1Internal2Atomic(Connection customerDatabaseConnection) throws CustomerDatabaseException {
        CustomerDatabaseParams customerDatabaseParams = getCustomerDatabaseParamsSet().getDefaultSingleCustomerDatabaseParams();
        int product = TransformationServerProduct.getProduct();

        String alterTableStmt = null;

        switch(product) {
                case TransformationServerProduct.TSUDB:
                        alterTableStmt = "ALTER TABLE " + DbUtils.escapeSchema(customerDatabaseParams.getSchema(), customerDatabaseParams.getName()) + ".TS_BOOKMARK ADD COLUMN INTERNAL1 VARCHAR(60) ADD COLUMN INTERNAL2 VARCHAR(254)";
                        break;
                case TransformationServerProduct.TSORACLE_TRIGGER:
                case TransformationServerProduct.TSORACLE_REDO:
                        alterTableStmt = "ALTER TABLE " + DbUtils.escapeSchema(customerDatabaseParams.getSchema(), customerDatabaseParams.getName()) + ".TS_BOOKMARK ADD (INTERNAL1 VARCHAR(60), INTERNAL2 VARCHAR(254))";
                        break;
                case TransformationServerProduct.NetezzaCDC:
                        alterTableStmt = "ALTER TABLE " + DbUtils.escapeSchema(customerDatabaseParams.getSchema(), customerDatabaseParams.getName()) + ".TS_BOOKMARK ADD INTERNAL1 NVARCHAR(60), INTERNAL2 NVARCHAR(254)";
                        break;
                default:
                        alterTableStmt = "ALTER TABLE " + DbUtils.escapeSchema(customerDatabaseParams.getSchema(), customerDatabaseParams.getName()) + ".TS_BOOKMARK ADD INTERNAL1 VARCHAR(60), INTERNAL2 VARCHAR(254)";
                        break;

        }

        Statement stmt = null;
        try {
            stmt = customerDatabaseConnection.createStatement();
            stmt.execute(alterTableStmt);
        } catch (SQLException se) {
            throw new CustomerDatabaseException(se);
        } finally {
            DbUtils.closeStatement(stmt);
        }
    }

    /**
     * INTERNAL1 serves as the marker that TS_BOOKMARK was already migrated. Every caller in this
     * class passes a null catalog.
     */
    private boolean isInternal1Present(Connection customerDatabaseConnection, String catalog, String schema) throws CustomerDatabaseException {
        return isColumnPresent(customerDatabaseConnection, catalog, schema, "TS_BOOKMARK", "INTERNAL1");
    }

    private boolean isInternal2Present(Connection customerDatabaseConnection, String catalog, String schema) throws CustomerDatabaseException {
        return isColumnPresent(customerDatabaseConnection, catalog, schema, "TS_BOOKMARK", "INTERNAL2");
    }

    /**
     * Asks the JDBC catalog for matching columns and returns true if at least one row comes back.
     * In DatabaseMetaData.getColumns the schema, table and column are LIKE-style patterns, so the
     * underscore in TS_BOOKMARK matches any single character, and a null catalog does not narrow
     * the search. The result set is closed in finally on both paths.
     */
    private boolean isColumnPresent(Connection customerDatabaseConnection, String catalog, String schema, String table, String column) throws CustomerDatabaseException {
        boolean isColumnPresent = false;
        ResultSet resultSet = null;
        try {
            DatabaseMetaData metaData = customerDatabaseConnection.getMetaData();
            resultSet = metaData.getColumns(catalog, schema, table, column);
            if(resultSet.next()) {
                isColumnPresent = true;
            }
        } catch (SQLException e) {
            throw new CustomerDatabaseException(e);
        } finally {
            DbUtils.closeResultSet(resultSet);
        }

        return isColumnPresent;
    }

    /**
     * Adds both columns on TSINFORMIX in one ALTER, placed between two changeLogging4IDS calls
     * that switch full row logging for TS_BOOKMARK off and then back on. Any SQLException in these
     * steps is wrapped as MigrationException.
     */
    private void migrateTsBookmarkForInformix() throws MigrationException, CustomerDatabaseException {
        CustomerDatabaseParams customerDatabaseParams = getCustomerDatabaseParamsSet().getDefaultSingleCustomerDatabaseParams();
        String alterTableStmt = "ALTER TABLE " + DbUtils.escapeSchema(customerDatabaseParams.getSchema(), customerDatabaseParams.getName()) + ".TS_BOOKMARK ADD INTERNAL1 VARCHAR(60), " + "ADD INTERNAL2 VARCHAR(254)";
        String reorgStmt = "UPDATE " + DbUtils.escapeSchema(customerDatabaseParams.getSchema(), customerDatabaseParams.getName()) + ".TS_BOOKMARK SET SRCSYSID = SRCSYSID";
        // A fresh connection, separate from the one migrateTsBookmark holds, closed in this
        // method's finally block.
        Connection customerDatabaseConnection = getCustomerDatabaseConnection();
        Statement stmt = null;
        // Name and schema are passed raw to changeLogging4IDS, which builds its own
        // dbName:schema.table identifier, while the SQL strings above use the escaped form.
        String dbName = customerDatabaseParams.getName();
        String schema = customerDatabaseParams.getSchema();
        try {
            stmt = customerDatabaseConnection.createStatement();
            changeLogging4IDS(customerDatabaseConnection, dbName, schema, "TS_BOOKMARK", false);
            stmt.execute(alterTableStmt);
            // Setting SRCSYSID to itself leaves every value unchanged but updates each row of
            // TS_BOOKMARK while logging is still off.
            stmt.execute(reorgStmt);
            changeLogging4IDS(customerDatabaseConnection, dbName, schema, "TS_BOOKMARK", true);
        } catch (SQLException se) {
            throw new MigrationException(se);
        } finally {
            DbUtils.closeStatement(stmt);
            DbUtils.closeConnection(customerDatabaseConnection);
        }
    }

    /**
     * Calls the CDC function cdc_set_fullrowlogging for one table, passing 1 to turn full row
     * logging on and 0 to turn it off. The table is named dbName:schema.table; for example, dbName
     * "sales", schema "app" and table "TS_BOOKMARK" give "sales:app.TS_BOOKMARK". The result set
     * is closed unread, and any SQLException goes to the caller.
     */
    public static void changeLogging4IDS(final Connection customerDatabaseConnection, String dbName, String schema, String table, boolean on) throws SQLException {
        CallableStatement cstmt = null;
        ResultSet rs = null;
        try {
            cstmt = customerDatabaseConnection.prepareCall("execute function syscdcv1:informix.cdc_set_fullrowlogging(?,?)");
            cstmt.setString(1, dbName + ":" + schema + "." + table);
            cstmt.setInt(2, on ? 1 : 0);
            rs = cstmt.executeQuery();
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(cstmt);
        }
    }

    /**
     * Attempts to fix the case-sensitive name of a Netezza database.
     * @throws AssertionError if the correct name could not be found.
     */
    private void fixDatabaseName() {
        // Corrects the case of the stored name in the default single params. It needs
        // ts_instance_id from the V115 PROPERTIES table; retrieveActualDbName then tries name
        // variants, and the variant whose TS_AUTH holds the same id replaces the stored name. A
        // missing id or no match ends in AssertionError, which escapes the constructor.
        assert customerDatabaseParamsSet != null;

        Connection connection = null;
        try {
            connection = newConnection(USER, USER_PASSWORD);
            // The instance id is read from the V115 metadata. Without it the params came from
            // V114, and the stored name is left as it is.
            if (connection == null) {
                return;
            }
            
            CustomerDatabaseParams dbParams = customerDatabaseParamsSet.getDefaultSingleCustomerDatabaseParams();
            
            String pointBaseInstanceId = getPointBaseInstanceId(connection);
            if (pointBaseInstanceId == null) {
                // This is thrown directly, so it happens even when assertions are disabled, unlike
                // the assert statement above.
                throw new AssertionError(
                        "Could not retrieve ts_instance_id. This is needed in order to fix the database name.");
            }            
	        
            String correctName = retrieveActualDbName(dbParams, pointBaseInstanceId);
            if (correctName == null) {
                throw new AssertionError("Could not find correct database name during migration.");
            }
            
            // Only a confirmed name is written back, onto the params object held in the set, so
            // later connections built from it use that name.
            dbParams.setName(correctName);
        } finally {
            // Only a SELECT ran on this V115 connection, so the rollback closeQuietly performs
            // outside auto-commit discards nothing.
            closeQuietly(connection);
        }
    }

    /**
     * Returns the VALUE of the first PROPERTIES row named ts_instance_id. It returns null when no
     * such row exists or that value is null. SQL errors become the unchecked MetadataPbException,
     * which fixDatabaseName lets through.
     */
    private String getPointBaseInstanceId(Connection connection) {
        // read the instance id stored in the PROPERTIES table
        String pointbaseId = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery("SELECT VALUE FROM PROPERTIES WHERE NAME = 'ts_instance_id'");
            
            if(resultSet.next()) {
                pointbaseId = resultSet.getString(1);
            }
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
	        closeQuietly(resultSet);
	        closeQuietly(statement);
        }
        
        return pointbaseId;
    }
    
    /**
     * Checks to see if the given table name exists in the given schema.
     * 
     * @param dbMetadata Metadata for the database connection.
     * @param schema The schema of the table we're looking for. If a specific schema should not be used, pass null.
     * @param tableName The table we're looking for.
     * @return true if the table exists, false otherwise
     * @throws SQLException
     */
    private static boolean doesTableExist(DatabaseMetaData dbMetadata, String schema, String tableName) throws SQLException {
        // Returns true when getTables yields any row for the name. The null catalog and null types
        // do not narrow the search, and the name is a pattern, so an underscore matches any single
        // character. The result set is closed in finally whichever way the method returns.
        ResultSet resultSet = null;
        try {
            if((resultSet = dbMetadata.getTables(null, schema, tableName, null)).next()) {
                return true;
            } else {
                return false;
            }
        } finally {
            closeQuietly(resultSet);
        }
    }

    /**
     * Null or already closed connections are left alone. Without auto-commit, pending work is
     * rolled back before closing, so nothing a name probe did is kept.
     */
    private static void closeQuietly(Connection connection) {
        try {
            if(connection != null && !connection.isClosed()) {

                // Roll back any uncommitted work before closing.
                if(!connection.getAutoCommit()) {
                    connection.rollback();
                }
                
                connection.close();
            }
        } catch(SQLException e) {
            // Failures while rolling back or closing are only traced, so this call in a finally
            // block never replaces an exception already propagating.
            Trace.traceAlways(e);
        }
    }
    
    /**
     * Closes the result set when there is one; a close failure is traced, not thrown.
     */
    private static void closeQuietly(ResultSet resultSet) {
        if(resultSet != null) {
            try {
                resultSet.close();
            } catch(SQLException e) {
                Trace.traceAlways(e);
            }
        }
    }
    
    /**
     * Closes (quietly) a statement
     */
    public static void closeQuietly(Statement stmt) {
        // Null is ignored and a close failure is traced, not thrown, so finally blocks can call
        // this without checks.
        if(stmt != null) {
            try {
                stmt.close();
            } catch(SQLException e) {
                Trace.traceAlways(e);
            }
        }
    }
    
    /**
     * Checks to see if TS_AUTH table contains a row where PROP equals 'INSTANCEID'
     * and VAL equals instanceId. It returns true if true, false otherwise.
     */
    private static boolean doesTsAuthTableContainInstanceId(Connection connection, String instanceId) {
        // Only the first row with PROP = 'INSTANCEID' is compared. Both sides are trimmed, so a
        // padded "abc  " matches "abc", and a null VAL gives false. instanceId must not be null
        // because trim is called on it; fixDatabaseName rejects a null id before getting here.
        // SQLException is rethrown as RuntimeException, which the catch clauses in
        // retrieveActualDbName do not catch.
        boolean doesTsAuthTableContainInstanceId = false;
        
        PreparedStatement stmt = null;
        ResultSet resultSet = null;
        try {
            String sql = "SELECT VAL FROM TS_AUTH WHERE PROP = 'INSTANCEID'";
            stmt = connection.prepareStatement(sql);
            resultSet = stmt.executeQuery();
            
            if(resultSet.next()) {
                String retrievedId = resultSet.getString(1);
                if(retrievedId != null) {
                    doesTsAuthTableContainInstanceId = retrievedId.trim().equals(instanceId.trim());
                }
            }
        } catch(SQLException e) {
            throw new RuntimeException(e);
        } finally {
            closeQuietly(resultSet);
            closeQuietly(stmt);
        }
        
        return doesTsAuthTableContainInstanceId;
    }
    
    /**
     * Tries the upper-case, lower-case and original forms of the database name and returns the
     * first one whose TS_AUTH table holds the given instance id.
     * @param dbParams The existing (but possibly incorrect) CustomerDatabaseParams object.
     * @param pointbaseInstanceId The PointBase instance ID.
     * @return The correct database name for a Netezza database, or null if none matched.
     */
    private String retrieveActualDbName(CustomerDatabaseParams dbParams, String pointbaseInstanceId) {
        // Tries names in the order upper case, lower case, then as stored. For example, "MyDb"
        // gives "MYDB", "mydb" and "MyDb", while an all-upper-case "SALES" is probed twice. A
        // candidate is accepted only when its database has TS_AUTH and the INSTANCEID there
        // matches. Connection or SQL failures move on to the next name.
        String name = dbParams.getName();
        String[] potentialDbNames = new String[] { 
            name.toUpperCase(), 
            name.toLowerCase(), 
            name 
        };

        Connection connection = null;
        String correctName = null;
        // Probing uses a clone so the set's params stay untouched here; the caller applies the
        // confirmed name.
        CustomerDatabaseParams clone = dbParams.clone();
        // connection keeps its value across iterations. When opening fails, finally meets the
        // previous, already closed connection, and closeQuietly skips it because of its isClosed
        // check.
        for(String dbName: potentialDbNames) {
            try {
                clone.setName(dbName);
                connection = getCustomerDatabaseConnection(clone);
                
                // A database without TS_AUTH cannot hold the instance id, so that name is
                // rejected; continue still runs the finally block, which closes the connection.
                if(!doesTableExist(connection.getMetaData(), null, "TS_AUTH")) {
                    Trace.trace("Database name:[" + dbName + "] is not the correct database name.");
                    continue;
                }

                if(doesTsAuthTableContainInstanceId(connection, pointbaseInstanceId)) {
                    correctName = dbName;
                    Trace.traceAlways("Database name:[" + dbName + "] is the CORRECT name.");
                    // The first match wins and the loop stops; finally still closes the matching
                    // connection.
                    break;
                }
            } catch(SQLException e) {
                Trace.trace("Database name:[" + dbName + "] might not be the correct database name.", e);
                continue;
            } catch (CustomerDatabaseException e) {
                Trace.trace("Database name:[" + dbName + "] might not be the correct database name.", e);
                continue;
            } finally {
                closeQuietly(connection);
            }
        }
        
        return correctName;
    }
}
