/*
 * Upgrades the metadata store from the V201 layout to the V202 layout by chaining to a
 * Migration201 instance, which supplies a connection to the older store. migrate() takes one of
 * two paths. On the V5 path it refreshes the V202 data of an existing store. Otherwise, when no
 * V202 store opens, it creates one from an embedded creation script, copies the tables across with
 * migrateTable, applies product-specific row updates and commits. The V201 connection is closed
 * inside the private migrate step, and the V202 connection goes back to the caller still open. A
 * second group of methods builds Oracle archived-log file names and fills TS_ORACLE_ARCHIVES
 * columns by querying the customer database, caching dbId, activationId and resetLogsId in
 * instance fields between calls.
 */
package com.galtetix.ts.metadata.migration;

import com.galtetix.common.util.Encryptor;
import com.galtetix.ts.TransformationServerProduct;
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
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Each instance owns one Migration201 and sends all older-version work to it: opening connections,
 * reading params, creating the store and deleting older data. The chain from V202 down to V201 is
 * therefore walked by calling into nextMigration. The inherited fields customerDatabaseParamsSet
 * and isMigratingFromV5, which the constructor passes to super, decide which path migrate() takes.
 */
public final class Migration202 extends Migration
{
    /**
     * Account name of the V202 store. It is passed to newConnection, initMetadata, deleteMetadata,
     * deleteTempMetadata and fixUserNameForTSDS, and is the destination schema of every
     * migrateTable call. Changing it moves where each V202 table is created, looked up and copied
     * to.
     */
    static final String USER = "V202";
    /**
     * Paired with USER in both newConnection calls and in initMetadata, so the store is created
     * and later reopened with the same credentials.
     */
    static final String USER_PASSWORD = "DM330";
    /**
     * Role passed as the last argument to initMetadata when the V202 store is first created; no
     * other method here reads it.
     */
    private static final String MD_MANAGER_ROLE = "MDMANAGER";

    /**
     * Previous link in the migration chain; reading, migrating and deleting older metadata are all
     * delegated to it.
     */
    private final Migration201 nextMigration;

    /**
     * Filled by initilizedPatternReplacementInfo from V$DATABASE and substituted for %d in archive
     * names; stays 0 until that query returns a row.
     */
    private long dbId = 0;              // for Oracle
    /**
     * Filled from V$DATABASE next to dbId and substituted for %a; stays 0 until a matching row is
     * read.
     */
    private long activationId =  0;     // for Oracle
    /**
     * The value -1 marks "not loaded yet": initilizedPatternReplacementInfo queries the customer
     * database only while this is -1. Once a RESETLOGS_ID is found, all three fields stay cached
     * for the life of the instance, and later resetScn arguments no longer change them. If no
     * incarnation row matches, the field stays -1, the next call queries again, and %r is replaced
     * by "-1".
     */
    private long resetLogsId = -1;      // for Oracle


    /**
     * Passing null for the params set makes the constructor look the params up itself, first in
     * the V202 store and then through the previous version. A non-null set is kept exactly as
     * given.
     */
    public Migration202
    (
        CustomerDatabaseParamsSet customerDatabaseParamsSet,
        boolean isMigratingFromV5
    )
    {
        super(customerDatabaseParamsSet, isMigratingFromV5);

        // Must be built before retrieveCustomerDatabaseParams runs, since that method falls back
        // to nextMigration when the V202 store does not open.
        nextMigration = new Migration201(customerDatabaseParamsSet, isMigratingFromV5);

        if (customerDatabaseParamsSet == null)
            retrieveCustomerDatabaseParams();
    }


    /**
     * Sets the inherited customerDatabaseParamsSet from the newest store that opens. It deletes
     * temporary V202 metadata before connecting, the same step migrate() takes before its own
     * connection attempt. When the V202 store opens, the params are read from it and
     * readCustomerDatabaseParamsSet gets true for closeConnection; the connection is not used here
     * afterwards.
     */
    private void retrieveCustomerDatabaseParams()
    {
        // Only reached from the constructor when no set was passed; with assertions enabled, a
        // call made after the field is set fails here.
        assert customerDatabaseParamsSet == null;

        deleteTempMetadata();

        final Connection pbConnection = newConnection(USER, USER_PASSWORD);
        // A null connection is the only signal used to fall back to the previous version's params.
        if (pbConnection == null)   // no V202 metadata yet, take the parameters from the previous version
        {
            customerDatabaseParamsSet = nextMigration.getCustomerDatabaseParamsSet();

            // A null set from V201 is left null instead of being passed to the conversion step, so
            // the field can still be null once construction ends.
            if (customerDatabaseParamsSet != null)
                customerDatabaseParamsSet = migrateCustomerDatabaseParams(customerDatabaseParamsSet);
        }
        else
            customerDatabaseParamsSet = readCustomerDatabaseParamsSet(pbConnection, true);
    }


    /**
     * Returns its argument unchanged, so params read through the V201 migration are used as they
     * are for V202.
     */
    private CustomerDatabaseParamsSet migrateCustomerDatabaseParams
    (
        CustomerDatabaseParamsSet customerDatabaseParamsSet
    )
    {
        return customerDatabaseParamsSet;
    }


    /**
     * Delegates to Migration201.readCustomerDatabaseParamsSet, so V202 reads the params with the
     * same logic as V201. The only caller here, retrieveCustomerDatabaseParams, passes true for
     * closeConnection.
     */
    static CustomerDatabaseParamsSet readCustomerDatabaseParamsSet
    (
        Connection pbConnection,
        boolean    closeConnection
    )
    {
        return Migration201.readCustomerDatabaseParamsSet
            (
            pbConnection,
            closeConnection
            );
    }


    /**
     * Returns an open V202 connection for the caller, or null when no V202 store opens and the
     * V201 migration also returns null. On the V5 path, V202 data is refreshed from V201 and
     * committed. On the other path, an existing V202 store is returned untouched, and a missing
     * one is created from the script below, filled from V201 and committed. Exceptions from the
     * copy step propagate after the V201 connection has been closed, and the V202 changes stay
     * uncommitted.
     */
    public Connection migrate()
        throws CustomerDatabaseException, MigrationException
    {
        Connection pbConnection;

        // The V5 path needs both stores to exist. The asserts state that nextMigration.migrate()
        // and newConnection both return connections; with assertions disabled, a null V202
        // connection would first surface as a NullPointerException in clearTables when it creates
        // a statement.
        if (isMigratingFromV5)  // clear existing meta-data and migrate from the previous version
        {
            Trace.traceAlways("Migrating from V5");

            Connection migration201Connection = nextMigration.migrate();
            assert migration201Connection != null;

            pbConnection = newConnection(USER, USER_PASSWORD);
            assert pbConnection != null;

            // Clearing must come before the copy. TS_SYSTEM_PARM is emptied, and PROPERTIES loses
            // every row whose name appears in V201. The copied rows therefore meet no existing
            // rows with those names, while properties that exist only in V202 are kept.
            clearTables(pbConnection, migration201Connection);

            migrate
            (
                migration201Connection,
                pbConnection
            );

            // The commit comes after both the table copy and the customer-database metadata step,
            // so a failure in either leaves the V202 changes uncommitted.
            commitPbConnection(pbConnection);
        }
        else    // migrate from previous TS meta-data
        {
            // Temporary V202 metadata is deleted before the connection attempt, as in
            // retrieveCustomerDatabaseParams.
            deleteTempMetadata();

            // A V202 store that opens is returned as it is, with nothing copied from V201. Only
            // when the connection comes back null is the previous version migrated and the V202
            // store built.
            if ((pbConnection = newConnection(USER, USER_PASSWORD)) == null)
            {
                // Runs the whole older chain first. A null result means nothing older is available
                // either, and the method then returns null without creating a V202 store.
                Connection migration201Connection = nextMigration.migrate();
                if (migration201Connection != null)
                {
                    // Passes the creation script to initMetadata together with USER, its password
                    // and MD_MANAGER_ROLE. The script is one string of semicolon-terminated
                    // statements ending in commit. Every table that migrateTables copies by name
                    // is declared here; tmpdb is created but is not in the copy list. A table
                    // added to the script but not to migrateTables has no V201 rows copied into
                    // it.
                    pbConnection = initMetadata
                      (
                        USER,
                        USER_PASSWORD,
                        "create table tmpdb(col integer);"+
                        "create table properties (name varchar(80) not null,subscription varchar(128) not null,schema varchar(128) not null,table varchar(128) not null,value varchar(1024) not null,constraint properties_pk primary key (name,subscription,schema,table));"+
                        "create index properties_i on properties (name);"+
                        "create table ts_system_parm (parmname varchar(30) not null,parmvalue varchar(50) not null,constraint ts_system_parm_pk primary key (parmname));"+
                        "create table ts_alert_handlers (zoneID integer not null,categoryID integer not null,agttype varchar(1) not null,subscription varchar(128) not null,channelid integer not null,isenabled varchar(1) not null,parameter varchar(512) null,constraint ts_alert_hdlrs_pk primary key (zoneID,categoryID,agttype,subscription,channelid));"+
                        "create table ts_mesid_filter (selectstatus varchar(1) not null,agttype varchar(1) not null,messageID varchar(500) not null,part integer not null,constraint ts_mesid_filter_pk primary key (agttype,part));"+
                        "create table ts_tables (tableid integer not null,dbid integer not null,description varchar(50) null,schemaalias varchar(30) null,tablealias varchar(30) null,schemaname varchar(260) not null,tablename varchar(260) not null,tabletype varchar(1) not null,checksum varchar(30) not null,codingscheme varchar(128) null,suppllogname varchar(128) null,journalPath varchar(45) null,rfrshldrrcvrsql clob(2147483647) null,temporaltablename varchar(260) not null,temporaltableschema varchar(260) not null,temporaltabletype integer not null,organization integer not null,property integer not null,constraint ts_tables_pk primary key (tableid),constraint ts_tables_b unique (dbid,schemaname,tablename,tabletype));"+
                        "create table ts_columns (tableid integer not null,columnid integer not null,columnname varchar(255) not null,comment varchar(50) not null,columnalias varchar(30) not null,datatype integer not null,length integer not null,length_in_bytes integer not null,scale integer not null,uniquekeyseq integer not null,nullable varchar(1) not null,computed varchar(1) not null,variablelen varchar(1) not null,overridetype varchar(30) null,overrideformat varchar(13) null,datetimesep varchar(1) null,codingscheme varchar(128) null,flags integer not null,default_defined boolean not null,constraint ts_columns_pk primary key (tableid,columnid),constraint ts_columns_b unique (tableid,columnname));"+
                        "create table ts_aged_tables (schemaname varchar(50) not null,tablename varchar(50) not null,constraint ts_aged_tables_pk primary key (schemaname,tablename));"+
                        "create table ts_es_jdbc_connections (jdbcid integer not null,jdbcconnectname varchar(255) not null,description varchar(255) null,jdbcdriver varchar(255) not null,jdbcjar varchar(255) not null,jdbcurl varchar(255) not null,jdbcuserid varbinary(255) null,jdbcpassword varbinary(255) null,jdbcschema varchar(255) null,constraint ts_es_jdbc_connections primary key (jdbcconnectname));"+
                        "create table ts_additional_libraries (location varchar(255) not null,type varchar(5) not null,column_order integer not null,constraint ts_additional_libraries primary key (location));"+
                        "create table ts_xml_mq_connect (mqconnectid integer not null,mqconnectname varchar(255) not null,description varchar(255) null,destinationtype varchar(1) not null,jndiinitialcontext varchar(255) null,jndiurl varchar(255) null,jndiuserid varbinary(255) null,jndipassword varbinary(255) null,jmsfactoryname varchar(255) null,jmsfactoryclass varchar(255) null,jmsuserid varbinary(255) null,jmspassword varbinary(255) null,constraint ts_xml_mq_connect_pk primary key (mqconnectid));"+
                        "create table ts_xml_mq (mqid integer not null,mqconnectid integer not null,mqname varchar(255) not null,description varchar(255) null,jmsdestqueue varchar(255) null,jmsreplyqueue varchar(255) null,persistent integer null,transacted integer null,jmstype varchar(30) null,jmspriority integer null,jmstimetolive integer null,constraint ts_xml_mq_pk primary key (mqid));"+
                        "create table table_names_identity (table_id integer not null,db_id integer not null,schema_name varchar(260) not null,table_name varchar(260) not null,table_type varchar(1) not null,constraint src_table_names_identity_pk primary key (table_id),constraint table_names_identity_name_idx unique (db_id,schema_name,table_name,table_type));"+
                        "create table unique_id (table_name varchar(100) not null,next_id integer not null,constraint unique_id_pk primary key (table_name));"+
                        "create table database_connection_info (database_name varchar(255) not null,parameter_name varchar(80) not null,parameter_value varchar(1024) not null,constraint customer_database_params_i primary key (database_name,parameter_name));"+
                        "create table mssql_archive_log_host (archive_log_host_id integer not null,host varchar(1024) not null,port integer not null,constraint MssqlArchiveLogHost_PK primary key (archive_log_host_id),constraint MssqlArchiveLogHost_HostPortUnique unique (host,port));"+
                        "create table ts_targets (tgtid integer not null,tgtname varchar(128) not null,tgtsysdesc varchar(50) null,srcsysid varchar(128) not null,srcsysdesc varchar(50) not null,renamepending varchar(1) null,oldsrcsysid varchar(128) null,oldsrcsysdesc varchar(50) null,tgtsystype varchar(18) null,tgtversion varchar(10) null,tgtdbtype varchar(30) not null,tgtdbinstance varchar(255) not null,tgtdbuser varbinary(255) not null,tgtdbpassword varbinary(255) not null,nextseqid integer not null,commitlevel varchar(1) null,siteid integer not null,listenerid integer not null,relatedorig varchar(1024) not null,refwhileactive varchar(1) not null,dftrepltype varchar(1) not null,ispersistent varchar(1) not null,persistentstatus integer not null,workload integer not null,mbcs_state integer not null,ruleschanged boolean not null,temporaltype integer not null,commstype integer not null,minimizeNetworkLoad boolean not null,constraint ts_targets_pk primary key (tgtid),constraint ts_targets_b unique (tgtname));"+
                        "create table ts_sites (siteid integer not null,localhost varchar(255) not null,localport integer not null,remotehost varchar(255) not null,remoteport integer not null,constraint ts_sites_pk primary key (siteid));"+
                        "create table ts_tgt_tables (targetid integer not null,tableid integer not null,refreshgroup integer not null,refreshseq integer not null,selectiontype varchar(1) not null,expression varchar(3000) null,updatemethod varchar(1) not null,repltype varchar(1) not null,updatestatus varchar(1) not null,requiredescribe varchar(1) null,refwhileactive varchar(1) not null,version varchar(30) null,preventrecur varchar(1) not null,mbcs_automapping_on integer not null,constraint ts_tgt_tables_pk primary key (targetid,tableid));"+
                        "create table ts_tgt_columns (targetid integer not null,tableid integer not null,columnid integer not null,selectiontype varchar(1) not null,unicode_is integer not null,srcencmtd integer not null,srcccsid varchar(128) not null,srcencnme varchar(128) not null,srcenctyp integer not null,src_mbcs_handling integer not null,tgtencmtd integer not null,tgtccsid varchar(128) not null,tgtencnme varchar(128) not null,tgtenctyp integer not null,constraint ts_tgt_columns_pk primary key (targetid,tableid,columnid));"+
                        "create table ts_drv_columns (targetid integer not null,tableid integer not null,columnid integer not null,evalsequence integer not null,columnname varchar(128) not null,description varchar(50) not null,columnalias varchar(30) not null,datatype integer not null,length integer not null,scale integer not null,nullable varchar(1) not null,expression varchar(3000) not null,selectiontype varchar(1) not null,ordernumber integer null,constraint ts_drv_columns_pk primary key (targetid,tableid,columnid),constraint ts_drv_columns_b unique (targetid,tableid,columnname));"+
                        "create table ts_tgt_rest_services (restid integer not null,targetid integer not null,remotehost varchar(255) not null,remoteport integer not null,encrypted boolean not null,service integer not null,protocol integer not null,constraint ts_tgt_rest_services_pk primary key (restid));"+
                        "create table ts_tgt_rest_services_options (targetid integer not null,restid integer not null,name varchar(30) not null,value varchar(2096) not null,constraint ts_tgt_rest_services_options_pk primary key (targetid,restid,name));"+
                        "create table src_catalog_tables (id integer not null,history_table_id integer null,schemaalias varchar(30) null,tablealias varchar(30) null,checksum varchar(30) not null,suppllogname varchar(128) null,journalPath varchar(45) null,constraint ts_tables_pk primary key (id));"+
                        "create table src_catalog_columns (table_id integer not null,column_position integer not null,columnalias varchar(30) not null,constraint ts_columns_pk primary key (table_id,column_position));"+
                        "create table src_shared_scrape_participants (subscription_id integer not null,constraint src_shared_scrape_participants_pk primary key (subscription_id));"+
                        "create table src_head_of_change_log (journal_id integer not null,journal_bookmark varbinary(256) not null,constraint src_head_of_change_log_pk primary key (journal_id));"+
                        "create table src_slap (journal_id integer not null,journal_bookmark varbinary(256) not null,constraint src_slap_pk primary key (journal_id));"+
                        "create table src_created_tables (subscription_id integer not null,table_id integer not null,constraint src_created_tables_pk primary key (subscription_id,table_id));"+
                        "create table src_described_tables (subscription_id integer not null,table_id integer not null,described_schema_name varchar(260) not null,described_table_name varchar(260) not null,described_comment varchar(260) not null,described_version varchar(26) not null,before_image_flag boolean not null,multi_member_flag boolean not null,replication_method integer not null,source_table_type integer not null,constraint src_described_tables_pk primary key (subscription_id,table_id),constraint src_described_tables_i1 unique (subscription_id,described_schema_name,described_table_name));"+
                        "create table src_described_columns (subscription_id integer not null,table_id integer not null,column_position integer not null,described_name varchar(260) not null,described_comment varchar(50) not null,ccsid varchar(128) not null,encoding_name varchar(128) not null,network_datatype integer not null,length integer not null,precision integer not null,scale integer not null,nullable boolean not null,lob_length_known boolean null,date_time_separator varchar(5) null,native_datatype varchar(50) null,flags integer not null,constraint src_described_columns_pk primary key (subscription_id,table_id,column_position));"+
                        "create table src_journal (id integer not null,object_id bigint not null,name varchar(128) not null,deleted boolean not null,start_bookmark varbinary(256) not null,constraint src_journal_pk primary key (id),constraint src_journal_i1 unique (name));"+
                        "create table src_subscription_bookmarks (subscription_id integer not null,bookmark_type integer not null,described_table_id integer not null,journal_id integer not null,journal_bookmark varbinary(256) not null,kafka_partition integer null,kafka_offset bigint null,constraint src_repl_bookmarks_pk primary key (subscription_id,bookmark_type,described_table_id,journal_id));"+
                        "create table src_subscription_rule_sets (id integer not null,subscription_id integer not null,current boolean not null,ruleset_name varchar(128) not null,ddl_only boolean not null,schema_name varchar(260) not null,constraint src_subscription_rules_pk primary key (id,current),constraint src_subscription_rules_i1 unique (subscription_id,current,ruleset_name));"+
                        "create table src_subscription_rules (ruleset_id integer not null,subscription_id integer not null,current boolean not null,rule_type integer not null,rule_match integer not null,pattern varchar(260) not null);"+
                        "create index src_subscription_rules_i1 on src_subscription_rules (ruleset_id,current);"+
                        "create index src_subscription_rules_i2 on src_subscription_rules (subscription_id,current);"+
                        "create table src_subscription_rules_static (subscription_id integer not null,table_id integer not null,current boolean not null,flag integer not null,constraint src_subscription_rules_static_pk primary key (subscription_id,current,table_id));"+
                        "create table src_history_checkpoint_positions (scraper_id integer not null,journal_id integer not null,current_position varbinary(128) not null,commit_position varbinary(128) not null,constraint src_history_checkpoints_pk primary key (scraper_id,journal_id));"+
                        "create table src_history_checkpoint_versions (scraper_id integer not null,version_id integer not null,constraint src_history_checkpoints_pk primary key (scraper_id,version_id));"+
                        "create table src_history_checkpoint_rule_sets (id integer not null,scraper_id integer not null,schema_name varchar(260) not null,constraint src_subscription_rules_pk primary key (id));"+
                        "create index src_subscription_rules_i1 on src_history_checkpoint_rule_sets (scraper_id);"+
                        "create table src_history_checkpoint_rules (ruleset_id integer not null,rule_type integer not null,rule_match integer not null,pattern varchar(260) not null);"+
                        "create index src_subscription_rules_i1 on src_history_checkpoint_rules (ruleset_id);"+
                        "create table src_history_encodings (id integer not null,name varchar(128) not null,constraint src_history_encodings_pk primary key (id),constraint src_history_encodings_i1 unique (name));"+
                        "create table src_history_schema_names (id integer not null,name varchar(260) not null,constraint src_history_schema_names_pk primary key (id),constraint src_history_schema_names_i1 unique (name));"+
                        "create table src_history_table_names (id integer not null,schema_name_id integer not null,name varchar(260) not null,constraint src_history_table_names_pk primary key (id),constraint src_history_table_names_i1 unique (schema_name_id,name));"+
                        "create table src_history_column_names (id integer not null,table_name_id integer not null,name varchar(260) not null,constraint src_history_column_names_pk primary key (id),constraint src_history_column_names_i1 unique (table_name_id,name));"+
                        "create table src_history_column_comments (id integer not null,table_name_id integer not null,comment varchar(260) not null,constraint src_history_column_comments_pk primary key (id),constraint src_history_column_comments_i1 unique (table_name_id,comment));"+
                        "create table src_history_column_current_default (id integer not null,table_name_id integer not null,default_value varchar(2048) not null,constraint src_history_column_current_default_pk primary key (id),constraint src_history_column_current_default_i1 unique (table_name_id,default_value));"+
                        "create table src_history_column_initial_default (id integer not null,table_name_id integer not null,default_value varchar(2048) not null,constraint src_history_column_initial_default_pk primary key (id),constraint src_history_column_initial_default_i1 unique (table_name_id,default_value));"+
                        "create table src_history_interval (version_id integer not null,journal_id integer not null,doubt_period_before boolean not null,from_current_position varbinary(128) not null,from_commit_position varbinary(128) not null,to_current_position varbinary(128) not null,to_commit_position varbinary(128) not null,from_position_time timestamp not null,to_position_time timestamp not null,doubt_period_after boolean not null,constraint src_history_interval_pk primary key (version_id,journal_id));"+
                        "create table src_history_tables (version_id integer not null,object_id bigint not null,table_name_id integer not null,altered_from_version_id integer not null,created_in_version_id integer not null,next_version_id integer not null,compression integer not null,constraint src_history_tables_pk primary key (version_id));"+
                        "create index src_history_tables_i1 on src_history_tables (object_id);"+
                        "create index src_history_tables_i2 on src_history_tables (table_name_id);"+
                        "create index src_history_tables_i3 on src_history_tables (altered_from_version_id);"+
                        "create table src_history_schemas (version_id integer not null,object_id bigint not null,schema_name_id integer not null,next_version_id integer not null,constraint src_history_schemas_pk primary key (version_id));"+
                        "create index src_history_schemas_i1 on src_history_schemas (object_id);"+
                        "create index src_history_schemas_i2 on src_history_schemas (schema_name_id);"+
                        "create table src_history_columns (table_name_id integer not null,from_table_version_id integer not null,to_table_version_id integer not null,column_name_id integer not null,column_position integer not null,column_physical_position integer not null,column_flags integer not null,hidden boolean not null,comment_id integer not null,current_default_id integer not null,initial_default_id integer not null,datatype integer not null,length integer not null,length2 integer not null,precision integer not null,scale integer not null,size_in_log integer not null,offset_in_log integer not null,max_inline_length integer not null,nullable boolean not null,computed boolean not null,key boolean not null,encoding_id integer not null,db_specific1 integer not null,db_specific2 integer not null,constraint src_history_columns_pk primary key (table_name_id,to_table_version_id,column_name_id));"+
                        "create table src_history_indexes (index_id integer not null,table_name_id integer not null,from_table_version_id integer not null,to_table_version_id integer not null,object_id bigint not null,is_primary boolean not null,is_unique boolean not null,is_disabled boolean not null,constraint src_history_indexes_pk primary key (index_id),constraint src_history_indexes_i1 unique (table_name_id,to_table_version_id,object_id));"+
                        "create table src_history_index_columns (table_name_id integer not null,index_id integer not null,column_id integer not null,column_position integer not null);"+
                        "create index src_history_index_columns_i1 on src_history_index_columns (table_name_id,index_id);"+
                        "create table src_history_table_children (table_name_id integer not null,from_table_version_id integer not null,to_table_version_id integer not null,child_object_id bigint not null,child_object_type integer not null,constraint src_history_columns_pk primary key (table_name_id,to_table_version_id,child_object_id,child_object_type));"+
                        "create table src_history_bookmark_tables (table_name_id integer not null,version_id integer not null,next_version_id integer not null,constraint src_history_bookmark_tables_pk primary key (version_id),constraint src_history_bookmark_tables_i1 unique (next_version_id));"+
                        "create table src_scraper_mode (scraper_id integer not null,mode integer not null,constraint src_scraper_mode_pk primary key (scraper_id));"+
                        "create table src_dynamic_refresh_tables (subscription_id integer not null,table_id integer not null,refreshgroup integer not null,refreshseq integer not null,refreshtype varchar(1) null,constraint src_dynamic_refresh_tables_pk primary key (subscription_id,table_id));"+
                        "create table src_dynamic_parked_tables (subscription_id integer not null,current boolean not null,table_id integer not null,constraint src_dynamic_parked_tables_pk primary key (subscription_id,current,table_id));"+
                        "create table ts_range_sql (tgtname varchar(260) not null,tgtid integer not null,path varchar(260) not null,tablename varchar(260) not null,tableid integer not null,srcsqlclause varchar(1000) null,tgtsqlclause varchar(1000) null,enablesql varchar(1) not null,constraint ts_range_sql_pk primary key (tgtname,path,tablename));"+
                        "create table ts_sybase_archives (id integer not null,filename varchar(255) not null,fileLastModified bigint not null,valid boolean not null,fromPosition varchar(24) null,toPosition varchar(24) null,prevTruncTime varchar(16) null,truncTime varchar(16) null,fromTime timestamp null,toTime timestamp null,error_key varchar(500) null,error_params varbinary(3000) null,constraint ts_sybase_archives_i primary key (id));"+
                        "create table ts_oracle_archives (threadId integer not null,status varchar(1) null,file_size bigint null,name varchar(513) null,first_change bigint null,first_time timestamp null,next_change bigint null,next_time timestamp null,resetlog_change bigint null,completion_time timestamp null,dest_id integer null,archiveLog varchar(513) null,sequence bigint not null,constraint ts_oracle_archives_pk primary key (threadId,sequence));"+
                        "create table ts_oracle_reader_config (name varchar(100) not null,host varchar(200) not null,engine_address varchar(200) null,port varchar(50) not null,oracle_home varchar(500) not null,tns varchar(100) not null,asm_home varchar(500) not null,asm_user varchar(100) not null,asm_password varchar(100) not null,constraint ts_oracle_reader_config_pk primary key (host,port));"+
                        "create index ts_oracle_reader_config_i on ts_oracle_reader_config (name);"+
                        "create table mount_point_override (mount_point varchar(256) not null,mount_point_override varchar(256) not null,constraint mount_point_pk primary key (mount_point));"+
                        "create table ts_sources (srcid integer not null,srcsysid varchar(128) not null,srcsysdesc varchar(50) null,serialnum varchar(50) null,srcsystype varchar(18) null,callbackinfo varchar(255) null,callbacktype varchar(18) null,probthresh integer null,warnthresh integer null,latencyind varchar(1) null,dsthreshrows integer null,dsthreshseconds integer null,dstruncclob integer null,dstruncblob integer null,dsrecordcount boolean null,exitroutine varchar(255) null,exitparameter varchar(1024) null,temporaltype integer not null,targetdbname varchar(255) not null,fastapplystrategy integer not null,constraint ts_sources_pk primary key (srcid),constraint ts_sources_b unique (srcsysid));"+
                        "create table ts_src_tables (srcid integer not null,srctableid integer not null,dbtype varchar(18) null,tablepath varchar(130) not null,tablename varchar(260) not null,description varchar(50) null,checksum varchar(13) null,srcconstraint varchar(255) null,repltype varchar(1) null,updatemethod varchar(1) null,mbcs_automapping_on integer not null,table_type integer not null,source_table_type integer not null,constraint ts_src_tables_pk primary key (srctableid),constraint ts_src_tables_name unique (srcid,tablepath,tablename));"+
                        "create table ts_src_columns (srctableid integer not null,columnid integer not null,columnname varchar(255) not null,description varchar(50) null,nativetype varchar(30) null,networkdatatype integer not null,maxsize integer not null,length integer null,scale integer null,uniquekeyseq integer null,nullable varchar(1) not null,variablelen varchar(1) null,format varchar(13) null,datetimesep varchar(1) null,codingscheme varchar(128) null,columnalias varchar(30) null,flags integer not null,constraint ts_src_columns_pk primary key (srctableid,columnid),constraint ts_src_columns_b unique (srctableid,columnname));"+
                        "create table version (srcid integer not null,srctableid integer not null,major integer not null,minor integer not null,fix_pack integer not null,tfe varchar(50) not null,label varchar(50) not null,timestamp timestamp not null,constraint version_pk primary key (srctableid));"+
                        "create table ts_sql_statement (srctableid integer not null,tgttableid integer not null,statementtype integer not null,statement clob(2147483647) null,constraint ts_sql_statement_pk primary key (srctableid,tgttableid,statementtype));"+
                        "create table ts_user_exits (srctableid integer not null,tgttableid integer not null,exitroutine varchar(255) not null,exitparameter varchar(1024) not null,publisheroperation varchar(1) not null,tsoperation varchar(1) null,point varchar(1) not null,msg varchar(1) null,constraint ts_user_exits_pk primary key (srctableid,tgttableid,publisheroperation,point));"+
                        "create table ts_assignment (srctableid integer not null,tgttableid integer not null,rowid varchar(255) not null,assigntype integer not null,cdrresmtd integer not null,cdrvcc varchar(128) null,idxlib varchar(128) not null,idxname varchar(128) not null,idxmode integer not null,reassign_pending boolean not null,structureChanges integer not null,onStructureChangeError integer not null,onDMLChangeError integer not null,constraint ts_assignment_pk primary key (srctableid,tgttableid));"+
                        "create table ts_mbr_assign (srctableid integer not null,tgttableid integer not null,membername varchar(10) not null,memberid varchar(255) not null,constraint ts_mbr_assign_pk primary key (srctableid,tgttableid,membername));"+
                        "create table ts_col_assign (srctableid integer not null,tgttableid integer not null,columnid integer not null,mappingtype integer not null,srccolumnname varchar(255) null,expression varchar(3000) null,sumtype integer null,sckey integer not null,cdrdetind varchar(1) null,tgtcolencnme varchar(128) not null,tgtcol_mbcs_handling integer not null,constraint ts_col_assign_pk primary key (srctableid,tgttableid,columnid));"+
                        "create table ts_translation (srctableid integer not null,tgttableid integer not null,columnid integer not null,valuetype varchar(18) not null,oldvalue varchar(128) not null,newvalue varchar(128) not null,constraint ts_translation_idx primary key (srctableid,tgttableid,columnid,oldvalue));"+
                        "create table ts_virtual_bookmark (srcsysid varchar(128) not null,statustype varchar(18) not null,statusid varchar(90) not null,statusinfo varchar(254) null,constraint ts_virtual_bkpk primary key (srcsysid,statustype,statusid));"+
                        "create table ts_xml_assignment (srctableid integer not null,tgttableid integer not null,retry integer null,waittime integer null,mqid integer not null,constraint ts_xml_assignment_pk primary key (srctableid,tgttableid));"+
                        "create table ts_xml_tables (tableid integer not null,datemodified timestamp null,mapfile clob(2147483647) null,constraint ts_xml_tables_pk primary key (tableid));"+
                        "create table ts_ds_connection_info (srcsysid varchar(128) not null,project_name varchar(54) null,job_name varchar(255) null,connection_method integer not null,connection_key varchar(120) null,time_out integer null,threshold_rows integer null,threshold_seconds integer null,truncate_clob integer null,truncate_blob integer null,record_count boolean null,auto_start boolean not null,web_hdfs_auth_type integer not null,connection_url varchar(255) null,connection_user varchar(255) null,connection_pwd varchar(255) null,connection_keytab varchar(255) null,constraint ts_ds_connection_info_pk primary key (srcsysid));"+
                        "commit;",
                        MD_MANAGER_ROLE
                      );
                    
                    // Fills the newly created store from V201. This private migrate closes
                    // migration201Connection in its finally block, so that connection must not be
                    // used after this call.
                    migrate
                    (
                        migration201Connection,
                        pbConnection
                    );

                    commitPbConnection(pbConnection);
                }
            }

            // Runs on every non-V5 call, whether or not a V202 store already opened, and clears
            // V201's temporary metadata through nextMigration; the V5 path does not call it.
            nextMigration.deleteTempMetadata();
        }

        return pbConnection;
    }


    /**
     * Deletes the V201 store and anything nextMigration chains to, but leaves the V202 store under
     * USER in place; deleteMetadata below also removes the V202 one.
     */
    public void deletePreviousMetadataVersions()
    {
        nextMigration.deleteMetadata();
    }


    /**
     * Removes the V202 metadata first, then the older versions through the chain.
     */
    public void deleteMetadata()
    {
        deleteMetadata(USER);

        nextMigration.deleteMetadata();
    }


    /**
     * Runs the V201-to-V202 steps in a fixed order: first the table copy and product-specific row
     * updates, then addCustomerDatabaseTransformations, whose body is empty, then the inherited
     * migrateCustomerDatabaseMetadata with the params set held by this object. It does not commit;
     * both callers commit pbConnection after it returns.
     */
    private void migrate
    (
        Connection migration201Connection,
        Connection pbConnection
    )
        throws CustomerDatabaseException, MigrationException
    {
        try
        {
            Trace.traceAlways("V201 to V202 migration started.");

            // Must run while migration201Connection is still open, because the copy and the
            // TS_ORACLE_ARCHIVES update both read V201 through it before the finally block closes
            // it.
            migratePointbaseMetadata
            (
                migration201Connection,
                pbConnection
            );

            addCustomerDatabaseTransformations();

            // Uses the customerDatabaseParamsSet field as it stands: either the set given to the
            // constructor or the one retrieveCustomerDatabaseParams found.
            migrateCustomerDatabaseMetadata(customerDatabaseParamsSet);

            Trace.traceAlways("V201 to V202 migration ended.");
        }
        catch (MigrateTableException ex)
        {
            // A table-copy failure is rethrown as MetadataPbException carrying the SQLException
            // that the MigrateTableException holds.
            throw new MetadataPbException(ex.getSqlException());
        }
        finally
        {
            // Closing here means every exit, normal or failing, releases the V201 connection; the
            // V202 connection is left open for the caller's commit.
            DbUtils.closeConnection(migration201Connection);
        }
    }


    /**
     * Copies the tables before the two row updates, because both updates change V202 rows that
     * exist only once migrateTables has copied them: PROPERTIES for the user name and
     * TS_ORACLE_ARCHIVES for the archive columns.
     */
    private void
    migratePointbaseMetadata(
        Connection migration201Connection,
        Connection pbConnection)
        throws CustomerDatabaseException, MigrationException, MigrateTableException
    {
        migrateTables
        (
            migration201Connection,
            pbConnection
        );

        // Only when one of these two product checks holds is the customer_database_user property
        // copied from V201 overwritten with USER, in encrypted form.
        if
        (
            TransformationServerProduct.isDataStage() ||
            TransformationServerProduct.isKafka()
        )
           fixUserNameForTSDS(USER, pbConnection);

        // This check uses isOracleRedo(), while migrateTables copies TS_ORACLE_ARCHIVES only when
        // getProduct() equals TSORACLE_REDO. The UPDATE branch of the called method changes only
        // rows that the copy created.
        if
        (
            TransformationServerProduct.isOracleRedo()
        )
            updateTsOracleArchivesTableForNullValue(
                                     migration201Connection,
                                     pbConnection);
    }


    private void addCustomerDatabaseTransformations()
    {
        //empty for now. Here to illustrate addition, if needed, of new customer db transformations.
    }


    /**
     * Delegates to Migration201.newConnection, so both versions open connections the same way. A
     * null result is what migrate() and retrieveCustomerDatabaseParams treat as an absent store.
     */
    static Connection newConnection
    (
        String user,
        String pwd
    )
    {
        return Migration201.newConnection(user, pwd);
    }


    /**
     * Applies the inherited deleteTempMetadata to USER; migrate() calls the same method on
     * nextMigration to clear V201's temporary data.
     */
    void deleteTempMetadata()
    {
        deleteTempMetadata(USER);
    }


/**
 * Copies each V201 table into the V202 store, one call per table, in the order listed. The source
 * schema is the user name of the V201 connection and the target schema is USER. Source and target
 * table names are identical in every call, and every call passes null for the column argument. The
 * first MigrateTableException, or a wrapped SQLException, stops all remaining copies.
 */
private void migrateTables
(
	Connection migration201Connection,
        Connection pbConnection
) throws MigrateTableException, CustomerDatabaseException, MigrationException
{
        String schema;

        // The V201 schema is read from the connection's metadata rather than from a constant, so
        // it follows whatever user the V201 connection was opened as; a failure here is wrapped in
        // MetadataPbException.
        try { schema = migration201Connection.getMetaData().getUserName(); }
        catch (SQLException ex) { throw new MetadataPbException(ex); }

	// Each call reads schema.TABLE over migration201Connection and writes USER.TABLE over
	// pbConnection, the table name being the same on both sides.
	migrateTable
	(
		schema,
		"PROPERTIES",
		USER,
		"PROPERTIES",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"TS_SYSTEM_PARM",
		USER,
		"TS_SYSTEM_PARM",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"TS_ALERT_HANDLERS",
		USER,
		"TS_ALERT_HANDLERS",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"TS_MESID_FILTER",
		USER,
		"TS_MESID_FILTER",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"TS_TABLES",
		USER,
		"TS_TABLES",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"TS_COLUMNS",
		USER,
		"TS_COLUMNS",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"TS_AGED_TABLES",
		USER,
		"TS_AGED_TABLES",
		null, // no columns
                migration201Connection,
                pbConnection
	);
        migrateTable
	(
		schema,
		"TS_ES_JDBC_CONNECTIONS",
		USER,
		"TS_ES_JDBC_CONNECTIONS",
		null, // no columns
                migration201Connection,
                pbConnection
	);
        migrateTable
	(
		schema,
		"TS_ADDITIONAL_LIBRARIES",
		USER,
		"TS_ADDITIONAL_LIBRARIES",
		null, // no columns
                migration201Connection,
                pbConnection
	);
        migrateTable
	(
		schema,
		"TS_XML_MQ_CONNECT",
		USER,
		"TS_XML_MQ_CONNECT",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"TS_XML_MQ",
		USER,
		"TS_XML_MQ",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"TABLE_NAMES_IDENTITY",
		USER,
		"TABLE_NAMES_IDENTITY",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"UNIQUE_ID",
		USER,
		"UNIQUE_ID",
		null, // no columns
                migration201Connection,
                pbConnection
	);
        migrateTable
	(
		schema,
		"DATABASE_CONNECTION_INFO",
		USER,
		"DATABASE_CONNECTION_INFO",
		null, // no columns
                migration201Connection,
                pbConnection
	);
        migrateTable
	(
		schema,
		"MSSQL_ARCHIVE_LOG_HOST",
		USER,
		"MSSQL_ARCHIVE_LOG_HOST",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"TS_TARGETS",
		USER,
		"TS_TARGETS",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"TS_SITES",
		USER,
		"TS_SITES",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"TS_TGT_TABLES",
		USER,
		"TS_TGT_TABLES",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"TS_TGT_COLUMNS",
		USER,
		"TS_TGT_COLUMNS",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"TS_DRV_COLUMNS",
		USER,
		"TS_DRV_COLUMNS",
		null, // no columns
                migration201Connection,
                pbConnection
	);
        migrateTable
	(
		schema,
		"TS_TGT_REST_SERVICES",
		USER,
		"TS_TGT_REST_SERVICES",
		null, // no columns
                migration201Connection,
                pbConnection
	);
        migrateTable
	(
		schema,
		"TS_TGT_REST_SERVICES_OPTIONS",
		USER,
		"TS_TGT_REST_SERVICES_OPTIONS",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_CATALOG_TABLES",
		USER,
		"SRC_CATALOG_TABLES",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_CATALOG_COLUMNS",
		USER,
		"SRC_CATALOG_COLUMNS",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_SHARED_SCRAPE_PARTICIPANTS",
		USER,
		"SRC_SHARED_SCRAPE_PARTICIPANTS",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_HEAD_OF_CHANGE_LOG",
		USER,
		"SRC_HEAD_OF_CHANGE_LOG",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_SLAP",
		USER,
		"SRC_SLAP",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_CREATED_TABLES",
		USER,
		"SRC_CREATED_TABLES",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_DESCRIBED_TABLES",
		USER,
		"SRC_DESCRIBED_TABLES",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_DESCRIBED_COLUMNS",
		USER,
		"SRC_DESCRIBED_COLUMNS",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_JOURNAL",
		USER,
		"SRC_JOURNAL",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_SUBSCRIPTION_BOOKMARKS",
		USER,
		"SRC_SUBSCRIPTION_BOOKMARKS",
		null, // no columns
                migration201Connection,
                pbConnection
	);
        migrateTable
	(
		schema,
		"SRC_SUBSCRIPTION_RULE_SETS",
		USER,
		"SRC_SUBSCRIPTION_RULE_SETS",
		null, // no columns
                migration201Connection,
                pbConnection
	);
        migrateTable
	(
		schema,
		"SRC_SUBSCRIPTION_RULES",
		USER,
		"SRC_SUBSCRIPTION_RULES",
		null, // no columns
                migration201Connection,
                pbConnection
	);
        migrateTable
	(
		schema,
		"SRC_SUBSCRIPTION_RULES_STATIC",
		USER,
		"SRC_SUBSCRIPTION_RULES_STATIC",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_HISTORY_CHECKPOINT_POSITIONS",
		USER,
		"SRC_HISTORY_CHECKPOINT_POSITIONS",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_HISTORY_CHECKPOINT_VERSIONS",
		USER,
		"SRC_HISTORY_CHECKPOINT_VERSIONS",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_HISTORY_CHECKPOINT_RULE_SETS",
		USER,
		"SRC_HISTORY_CHECKPOINT_RULE_SETS",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_HISTORY_CHECKPOINT_RULES",
		USER,
		"SRC_HISTORY_CHECKPOINT_RULES",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_HISTORY_ENCODINGS",
		USER,
		"SRC_HISTORY_ENCODINGS",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_HISTORY_SCHEMA_NAMES",
		USER,
		"SRC_HISTORY_SCHEMA_NAMES",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_HISTORY_TABLE_NAMES",
		USER,
		"SRC_HISTORY_TABLE_NAMES",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_HISTORY_COLUMN_NAMES",
		USER,
		"SRC_HISTORY_COLUMN_NAMES",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_HISTORY_COLUMN_COMMENTS",
		USER,
		"SRC_HISTORY_COLUMN_COMMENTS",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_HISTORY_COLUMN_CURRENT_DEFAULT",
		USER,
		"SRC_HISTORY_COLUMN_CURRENT_DEFAULT",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_HISTORY_COLUMN_INITIAL_DEFAULT",
		USER,
		"SRC_HISTORY_COLUMN_INITIAL_DEFAULT",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_HISTORY_INTERVAL",
		USER,
		"SRC_HISTORY_INTERVAL",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_HISTORY_TABLES",
		USER,
		"SRC_HISTORY_TABLES",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_HISTORY_SCHEMAS",
		USER,
		"SRC_HISTORY_SCHEMAS",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_HISTORY_COLUMNS",
		USER,
		"SRC_HISTORY_COLUMNS",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_HISTORY_INDEXES",
		USER,
		"SRC_HISTORY_INDEXES",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_HISTORY_INDEX_COLUMNS",
		USER,
		"SRC_HISTORY_INDEX_COLUMNS",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_HISTORY_TABLE_CHILDREN",
		USER,
		"SRC_HISTORY_TABLE_CHILDREN",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_HISTORY_BOOKMARK_TABLES",
		USER,
		"SRC_HISTORY_BOOKMARK_TABLES",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_SCRAPER_MODE",
		USER,
		"SRC_SCRAPER_MODE",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_DYNAMIC_REFRESH_TABLES",
		USER,
		"SRC_DYNAMIC_REFRESH_TABLES",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"SRC_DYNAMIC_PARKED_TABLES",
		USER,
		"SRC_DYNAMIC_PARKED_TABLES",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"TS_RANGE_SQL",
		USER,
		"TS_RANGE_SQL",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"TS_SYBASE_ARCHIVES",
		USER,
		"TS_SYBASE_ARCHIVES",
		null, // no columns
                migration201Connection,
                pbConnection
	);
        // TS_ORACLE_ARCHIVES is the only table copied conditionally. For every other product its
        // V201 rows are not copied, even though the creation script always declares the table.
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO)
        {
            migrateTable
	    (
		schema,
		"TS_ORACLE_ARCHIVES",
		USER,
		"TS_ORACLE_ARCHIVES",
		null, // no columns
                migration201Connection,
                pbConnection
	    );
        }
	migrateTable
	(
		schema,
		"TS_ORACLE_READER_CONFIG",
		USER,
		"TS_ORACLE_READER_CONFIG",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"MOUNT_POINT_OVERRIDE",
		USER,
		"MOUNT_POINT_OVERRIDE",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"TS_SOURCES",
		USER,
		"TS_SOURCES",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"TS_SRC_TABLES",
		USER,
		"TS_SRC_TABLES",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"TS_SRC_COLUMNS",
		USER,
		"TS_SRC_COLUMNS",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"VERSION",
		USER,
		"VERSION",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"TS_SQL_STATEMENT",
		USER,
		"TS_SQL_STATEMENT",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"TS_USER_EXITS",
		USER,
		"TS_USER_EXITS",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"TS_ASSIGNMENT",
		USER,
		"TS_ASSIGNMENT",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"TS_MBR_ASSIGN",
		USER,
		"TS_MBR_ASSIGN",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"TS_COL_ASSIGN",
		USER,
		"TS_COL_ASSIGN",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"TS_TRANSLATION",
		USER,
		"TS_TRANSLATION",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"TS_VIRTUAL_BOOKMARK",
		USER,
		"TS_VIRTUAL_BOOKMARK",
		null, // no columns
                migration201Connection,
                pbConnection
	);
        migrateTable
	(
		schema,
		"TS_DS_CONNECTION_INFO",
		USER,
		"TS_DS_CONNECTION_INFO",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"TS_XML_ASSIGNMENT",
		USER,
		"TS_XML_ASSIGNMENT",
		null, // no columns
                migration201Connection,
                pbConnection
	);
	migrateTable
	(
		schema,
		"TS_XML_TABLES",
		USER,
		"TS_XML_TABLES",
		null, // no columns
                migration201Connection,
                pbConnection
	);
}


    /**
     * Used only on the V5 path, before the copy. TS_SYSTEM_PARM in V202 is emptied outright, while
     * PROPERTIES is cleared row by row against V201. migration201Connection is only read, inside
     * clearPropertiesTable.
     */
    private void clearTables
    (
        Connection pbConnection,
        Connection migration201Connection
    )
    {
        try
        {
            Statement stat = pbConnection.createStatement();
            // Removes every system parameter row in V202; an SQLException here becomes
            // MetadataPbException, and PROPERTIES is then not touched.
            stat.executeUpdate("DELETE FROM TS_SYSTEM_PARM");
            stat.close();
        }
        catch (SQLException ex) { throw new MetadataPbException(ex); }

        clearPropertiesTable
        (
            pbConnection,
            migration201Connection
        );
    }


    // removes from the target PROPERTIES table every property present in the source
    private void clearPropertiesTable(Connection pbConnection,
                                      Connection migration201Connection)
    {
        Statement     selectStmt         = null;
        PreparedStatement deleteStatement = null;
        ResultSet     rs                 = null;

        try
        {
            // Worked example: V201 holds name A (for two subscriptions) and name B, and V202 holds
            // A and C. The loop deletes A twice (the second delete removes nothing) and B once (no
            // match), leaving only C. Every V202 row named A goes, whatever its subscription,
            // schema or table.
            String selectSql = "SELECT NAME FROM PROPERTIES";

            selectStmt = migration201Connection.createStatement();

            String deleteSql = "DELETE FROM PROPERTIES WHERE NAME = ?";
            // One prepared DELETE is reused for all names, with only its single parameter rebound
            // for each row read.
            deleteStatement = pbConnection.prepareStatement(deleteSql);

            // The select runs over the V201 connection while the deletes run over the V202
            // connection, so the result set stays open while updates go to the other store.
            rs = selectStmt.executeQuery(selectSql);

            while (rs.next())
            {
                deleteStatement.setString(1, rs.getString(1));
                deleteStatement.executeUpdate();
            }
        }
        catch (SQLException ex)
        {
            throw new MetadataPbException(ex);
        }
        finally
        {
            // All three resources are closed in finally on every exit. Deletes already executed
            // are not rolled back here; they stay pending on the V202 connection until its commit.
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(selectStmt);
            DbUtils.closeStatement(deleteStatement);
        }
    }// method


    // Builds the archived log file name from the archive destination of destId
    // and the log format
    public String generateArchivedLogName
    (
        int threadId,
        long sequence,
        long resetScn,
        int destId,
        String archiveNameFormat
    )
        throws CustomerDatabaseException, SQLException
    {
        // Takes the default single params entry from the set, so the archive destination always
        // comes from that one customer database.
        CustomerDatabaseParams customerDatabaseParams =
            getCustomerDatabaseParamsSet().getDefaultSingleCustomerDatabaseParams();
        Connection customerDatabaseConnection = null;

        Statement selectStmt = null;
        ResultSet rs = null;

        // destId is concatenated directly into the query text; the V$ARCHIVE_DEST row with that id
        // supplies the directory.
        String sqlGetArchiveDestination = "SELECT DESTINATION FROM V$ARCHIVE_DEST WHERE DEST_ID = " + destId;

        customerDatabaseConnection = getCustomerDatabaseConnection(customerDatabaseParams);

        selectStmt = customerDatabaseConnection.createStatement();
        rs = selectStmt.executeQuery(sqlGetArchiveDestination);
        // there can't be multiple archive log destination for same destID
        // in oracle 10g/11g, so no need to check for while loop
        String directory = rs.next() ? rs.getString(1) : null;

        // The file part is built from the format regardless of the directory lookup, and may query
        // the customer database again when the cached pattern values are not loaded yet.
        String fileName = createArchiveLogNameFromLogFormat(
                             archiveNameFormat, threadId, sequence, resetScn);

        DbUtils.closeResultSet(rs);
        DbUtils.closeStatement(selectStmt);
        DbUtils.closeConnection(customerDatabaseConnection);

        // Worked example: directory "/u01/arch" with "/" as separator becomes "/u01/arch/", and
        // file "1_42_7.arc" yields "/u01/arch/1_42_7.arc". A directory that already ends in the
        // separator is used as it is. File.separator is that of the JVM's host. With no row, or a
        // NULL DESTINATION, only the file name is returned.
        if(null != directory) {
            if (!directory.endsWith(File.separator))
            {
                directory += File.separator;
            }

            fileName = directory + fileName;
        }

        return fileName;
   }

   // This method will handle %dbid,%activation_id and %r in log_archive_format
   public String createArchiveLogNameFromLogFormat(
                            String logFormat,
                            int threadNum,
                            long sequence,
                            long resetScn) throws CustomerDatabaseException
   {

       // Loads dbId, activationId and resetLogsId before any substitution; after the first
       // successful load, the resetScn passed here no longer changes them.
       initilizedPatternReplacementInfo(resetScn);


       // replaceAll reads its first argument as a regular expression, but none of these patterns
       // contain special characters, and each replacement is plain digits or a minus sign, so
       // every call works as a literal, case-sensitive replace. For that reason, replacing
       // lower-case %s first leaves %S untouched.
       String outFile = logFormat.replaceAll(
                                "%s",
                                String.valueOf(sequence));

       // %S is the sequence left-padded with zeros to ten characters, so sequence 42 becomes
       // "0000000042". A number longer than ten digits is inserted unpadded, because %10s does not
       // truncate.
       outFile = outFile.replaceAll(
                       "%S",
                       String.format("%10s", sequence).replace(' ', '0'));

       outFile = outFile.replaceAll(
                                "%t",
                                String.valueOf(threadNum));

       // %T pads the thread number to four characters, so thread 1 becomes "0001".
       outFile = outFile.replaceAll(
                       "%T",
                       String.format("%4s", threadNum).replace(' ', '0'));

       // for %d since we are initializing only once per creation
       // it is fine to turn it to a string

       outFile = outFile.replaceAll(
                                "%d",
                                Long.toString(dbId));

       // %a takes the cached activationId, which is 0 if the V$DATABASE query never returned a
       // row; %d likewise takes dbId.
       outFile = outFile.replaceAll(
                                "%a",
                                Long.toString(activationId));

       // resetLogsID is required only when % r is in log_archive_format
       outFile = outFile.replaceAll(
                                "%r",
                                String.valueOf(resetLogsId));

       // Worked example: format "arch_%t_%S_%r.arc" with thread 1, sequence 42 and a cached
       // resetLogsId of 7 gives "arch_1_0000000042_7.arc". Any other % code in the format is left
       // as it is.
       return outFile;
   }

   /**
    * Reads DBID and ACTIVATION# from V$DATABASE and RESETLOGS_ID from V$DATABASE_INCARNATION, both
    * filtered on RESETLOGS_CHANGE# equal to resetScn, and stores them in the fields that
    * createArchiveLogNameFromLogFormat substitutes.
    */
   public void initilizedPatternReplacementInfo(long resetScn)
       throws CustomerDatabaseException
   {
      // The guard checks resetLogsId only, so a load that fills dbId and activationId but finds no
      // incarnation row is repeated on the next call.
      if(resetLogsId == -1)
      {
         CustomerDatabaseParams customerDatabaseParams =
              getCustomerDatabaseParamsSet().getDefaultSingleCustomerDatabaseParams();
         Connection customerDatabaseConnection = null;

         // A new customer-database connection is opened for each load and closed in finally. It is
         // opened outside the try, so a CustomerDatabaseException from opening it propagates
         // directly.
         customerDatabaseConnection = getCustomerDatabaseConnection(customerDatabaseParams);
         String sqlGetResetLogID = "select RESETLOGS_ID from v$database_incarnation where "
                                 + "RESETLOGS_CHANGE# = ?";

         String sqlGetActivationAndDbId = "SELECT ACTIVATION#, DBID from V$DATABASE where "
                                          + "RESETLOGS_CHANGE# = ?";


         PreparedStatement  stmtActDbID      = null;
         PreparedStatement  stmtResetLogId   = null;
         ResultSet       rs_actId_dbId       = null;
         ResultSet       rs_resetlogs_Id     = null;

         try
         {

             // by default, we are setting resetLogsId  = -1

              stmtActDbID = customerDatabaseConnection.prepareStatement(sqlGetActivationAndDbId);
              stmtActDbID.setLong(1, resetScn);

              rs_actId_dbId  = stmtActDbID.executeQuery();

              // When several V$DATABASE rows match, the last one read wins; when none match, dbId
              // and activationId keep their previous values.
              while (rs_actId_dbId.next())
              {

                  dbId = rs_actId_dbId.getLong(1);

                  activationId = rs_actId_dbId.getLong(2);

              }

              stmtResetLogId = customerDatabaseConnection.prepareStatement(sqlGetResetLogID);
              stmtResetLogId.setLong(1, resetScn);
              rs_resetlogs_Id = stmtResetLogId.executeQuery();

              // Only the first matching incarnation row is read; with none, resetLogsId stays -1.
              if (rs_resetlogs_Id != null && rs_resetlogs_Id.next())
              {
                 resetLogsId = rs_resetlogs_Id.getLong(1);

              }
        }
        catch (SQLException sqlEx)
        {
           // SQL failures become CustomerDatabaseException; fields assigned before the failure
           // keep their new values.
           throw new CustomerDatabaseException(sqlEx);
        }
        finally
        {

           DbUtils.closeResultSet(rs_actId_dbId);
           DbUtils.closeResultSet(rs_resetlogs_Id);

           DbUtils.closeStatement(stmtResetLogId);
           DbUtils.closeStatement (stmtActDbID);
           DbUtils.closeConnection(customerDatabaseConnection);
        }
     }

  }// method

    /**
     * Migrate data from v201 to 202 for TS_ORACLE_ARCHIVES table
     * update null values with customer value
     *
     * @param migration201Connection Migration201 Connection
     * @param pbConnection PB Connection
     * @throws MigrationException
     */

    private void updateTsOracleArchivesTableForNullValue
    (
        Connection migration201Connection,
        Connection pbConnection
    ) throws MigrationException
    {
        // Reads every TS_ORACLE_ARCHIVES row from V201 and, for each one, looks it up in
        // v$archived_log on the customer database by sequence and thread, adding dest_id when V201
        // stored one. The first matching log row updates the V202 row with the same thread and
        // sequence. Each further matching row is inserted as a new V202 row. V201 rows with no
        // match keep the values the copy gave them.
        CustomerDatabaseParams customerDatabaseParams = getCustomerDatabaseParamsSet()
                                                   .getDefaultSingleCustomerDatabaseParams();

        Connection customerDatabaseConnection = null;
        PreparedStatement statementForDB = null;
        PreparedStatement updateStmtForPB = null;

        Statement selectStmtforPB = null;

        ResultSet rsFromDb = null;
        ResultSet rsFromPB = null;

        // Only the key columns and dest_id are read from V201; every other column value comes from
        // the customer database.
        String selectSqlForPB = "select threadId, sequence, dest_id from TS_ORACLE_ARCHIVES";

        String selectSqlForDB =  "select name, first_change#, first_time, next_change#, next_time, "
                                    + "status, blocks, block_size, resetlogs_change#, completion_time, "
                                    + "dest_id "
                                    + "from v$archived_log where sequence# = ? and thread# = ?";

        // The dest_id variant narrows the lookup to one destination; without it, several rows can
        // match the same sequence and thread.
        String selectSqlForDBWithDestID =  "select name, first_change#, first_time, next_change#, next_time, "
                                    + "status, blocks, block_size, resetlogs_change#, completion_time, "
                                    + "dest_id "
                                    + "from v$archived_log where sequence# = ? and thread# = ? and dest_id = ?";


        // Matches on THREADID and SEQUENCE, the columns of the V202 primary key; ARCHIVELOG is not
        // set by this update.
        String updateSql = "UPDATE TS_ORACLE_ARCHIVES SET NAME = ? , FIRST_CHANGE = ?, "
                           + "FIRST_TIME = ?, NEXT_CHANGE = ?, NEXT_TIME = ?, RESETLOG_CHANGE = ?, "
                           + "COMPLETION_TIME = ?, DEST_ID = ?, STATUS = ?, FILE_SIZE = ? "
                           + "WHERE THREADID = ? AND SEQUENCE = ?";

        try
        {
            customerDatabaseConnection = getCustomerDatabaseConnection(customerDatabaseParams);

            selectStmtforPB = migration201Connection.createStatement();
            rsFromPB = selectStmtforPB.executeQuery(selectSqlForPB);

            while (rsFromPB.next())
            {

                // getInt returns 0 for SQL NULL, so wasNull right after reading dest_id is what
                // tells a stored 0 from a missing value. It must follow the dest_id read directly,
                // since it reports only on the last column read.
                Integer threadIDFromPB = rsFromPB.getInt("threadId");
                Integer sequenceFromPB = rsFromPB.getInt("sequence");
                Integer destIdFromPB = rsFromPB.getInt("dest_id");
                if (rsFromPB.wasNull())
                    destIdFromPB = null;

                Trace.traceAlways("updating TS_ORACLE_ARCHIVES table for sequence:"
                                  + sequenceFromPB + " thread Id:"
                                  + threadIDFromPB + " dest Id:" + destIdFromPB);

                // A null dest_id selects the two-parameter query; any stored value, 0 included,
                // selects the three-parameter one.
                if(destIdFromPB == null)
                {
                    statementForDB = customerDatabaseConnection.prepareStatement(selectSqlForDB);
                    statementForDB.setInt(1, sequenceFromPB);
                    statementForDB.setInt(2, threadIDFromPB);

                }
                else
                {
                     statementForDB = customerDatabaseConnection.prepareStatement(selectSqlForDBWithDestID);
                     statementForDB.setInt(1, sequenceFromPB);
                     statementForDB.setInt(2, threadIDFromPB);
                     statementForDB.setInt(3, destIdFromPB);
                }

                rsFromDb = statementForDB.executeQuery();

                // A new update statement is prepared for each V201 row, and bound only when a
                // matching log row reaches the update branch.
                updateStmtForPB = pbConnection.prepareStatement(updateSql);

                // count numbers the matching log rows for the current V201 row: the row at 0 goes
                // to the UPDATE branch, every later one to the INSERT branch.
                int count = 0;

                while(rsFromDb.next())
                {
                    String fileName = rsFromDb.getString(1);
                    // getLong returns 0 for SQL NULL, so a missing change number is written as 0
                    // rather than NULL, while timestamps read with getTimestamp stay null.
                    Long firstChange = rsFromDb.getLong(2);
                    Timestamp firstTime = rsFromDb.getTimestamp(3);
                    Long nextChange = rsFromDb.getLong(4);
                    Timestamp nextTime = rsFromDb.getTimestamp(5);
                    String status = rsFromDb.getString(6);
                    // File size is (blocks + 1) times block_size, computed in long: 100 blocks of
                    // 512 bytes give 101 × 512 = 51712.
                    Long fileSize = (rsFromDb.getLong(7) + 1) * rsFromDb.getInt(8);
                    Long resetScn = rsFromDb.getLong(9);
                    Timestamp completionTime = rsFromDb.getTimestamp(10);
                    Integer destId = rsFromDb.getInt(11);

                    // When the customer database reports no name, one is built from the archive
                    // destination and log_archive_format. Each such row opens separate
                    // customer-database connections for the format lookup and for the destination
                    // lookup.
                    if(fileName == null)
                    {
                      fileName = generateArchivedLogName(
                                     threadIDFromPB,
                                     sequenceFromPB.intValue(),
                                     resetScn.longValue(),
                                     destId.intValue(),
                                     getOracleLogFormat());
                    }

                    if(count > 0){
                       //we are inserting only if another rows are corresponding to
                       //given sequence# and thread# in v$archived_log

                       String insertSqlForPB = "INSERT INTO ts_oracle_archives(threadId, status, file_size, " +
                                               "name, first_change, first_time, next_change, next_time, " +
                                               "resetlog_change, completion_time, dest_id, archiveLog, sequence) " +
                                               "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

                       // The inserted row carries the thread and sequence of the V201 row, the
                       // values read from this log row, and a SQL NULL ARCHIVELOG; the sequence is
                       // bound with setLong from its int value.
                       PreparedStatement insertStatementForPB = pbConnection.prepareStatement(insertSqlForPB);
                       insertStatementForPB.setInt(1, threadIDFromPB.intValue());
                       insertStatementForPB.setString(2, status);
                       insertStatementForPB.setLong(3, fileSize.longValue());
                       insertStatementForPB.setString(4,fileName);
                       insertStatementForPB.setLong(5, firstChange.longValue());
                       insertStatementForPB.setTimestamp(6, firstTime);
                       insertStatementForPB.setLong(7, nextChange.longValue());
                       insertStatementForPB.setTimestamp(8, nextTime);
                       insertStatementForPB.setLong(9, resetScn.longValue());
                       insertStatementForPB.setTimestamp(10, completionTime);
                       insertStatementForPB.setInt(11, destId.intValue());
                       insertStatementForPB.setNull(12, Types.VARCHAR);
                       insertStatementForPB.setLong(13, sequenceFromPB.intValue());
                       insertStatementForPB.executeUpdate();
                       insertStatementForPB.close();
                       DbUtils.closeStatement(insertStatementForPB);
                     }
                     else
                     {
                         // setting default values to store in TS_ORACLE_ARCHIVES table
                         updateStmtForPB.setString(1,fileName);
                         // The first matching row overwrites all ten looked-up columns of the
                         // copied V202 row, whatever values they held before.
                         updateStmtForPB.setLong(2, firstChange.longValue());
                         updateStmtForPB.setTimestamp(3, firstTime);
                         updateStmtForPB.setLong(4, nextChange.longValue());
                         updateStmtForPB.setTimestamp(5, nextTime);
                         updateStmtForPB.setLong(6, resetScn.longValue());
                         updateStmtForPB.setTimestamp(7, completionTime);
                         updateStmtForPB.setInt(8,destId.intValue());
                         updateStmtForPB.setString(9,status);
                         updateStmtForPB.setLong(10, fileSize.longValue());
                         updateStmtForPB.setInt(11, threadIDFromPB.intValue());
                         updateStmtForPB.setInt(12,sequenceFromPB.intValue());
                         updateStmtForPB.executeUpdate();
                   }

                   // Incremented after either branch, so only the very first match per V201 row
                   // takes the update path.
                   count++;

              }// while

              // The lookup result set and its statement are closed once per V201 row, after all
              // its matches have been handled.
              DbUtils.closeResultSet(rsFromDb);
              DbUtils.closeStatement(statementForDB);
            }// while

            // iterate all records for each thread and sequence from PB and update it
        }
        catch (CustomerDatabaseException cde)
        {
           // Both failure kinds are traced and rethrown as MigrationException; a
           // MigrationException from getOracleLogFormat is not caught here and passes through
           // unchanged.
           Trace.traceAlways(cde);
           throw new MigrationException(cde);
        }
        catch (SQLException se)
        {
           Trace.traceAlways(se);
           throw new MigrationException(se);
        }
        finally
        {
            // Closes the V201 result set, the V201 select statement, the most recent update
            // statement and the customer-database connection on every exit.
            DbUtils.closeResultSet(rsFromPB);
            DbUtils.closeStatement(selectStmtforPB);
            DbUtils.closeStatement(updateStmtForPB);
            DbUtils.closeConnection(customerDatabaseConnection);
        }
    }


   // this will fetch log_archive_format from customer database
   public String getOracleLogFormat() throws MigrationException
   {
       // Returns the log_archive_format value from V$SYSTEM_PARAMETER, or null when no row comes
       // back. Each call opens and closes its own connection to the default customer database.
       String log_archive_format = null;
       Statement stmt = null;
       ResultSet rs = null;

       CustomerDatabaseParams customerDatabaseParams =
            getCustomerDatabaseParamsSet().getDefaultSingleCustomerDatabaseParams();
       Connection customerDatabaseConnection = null;
       String getArchiveFormat = "SELECT VALUE from V$SYSTEM_PARAMETER where NAME = 'log_archive_format'";

       try
       {
           customerDatabaseConnection = getCustomerDatabaseConnection(customerDatabaseParams);
           stmt = customerDatabaseConnection.createStatement();
           rs = stmt.executeQuery(getArchiveFormat);

           // Only the first row is read; an empty result leaves the format null.
           if((rs != null) && rs.next())
              log_archive_format = rs.getString(1);
       }
       catch (CustomerDatabaseException cde)
       {
          Trace.traceAlways(cde);
          throw new MigrationException(cde);
       }
       catch (SQLException se)
       {
          Trace.traceAlways(se);
          throw new MigrationException(se);
       }
       finally
       {
           DbUtils.closeResultSet(rs);
           DbUtils.closeStatement(stmt);
           DbUtils.closeConnection(customerDatabaseConnection);
       }

       return log_archive_format;

   }

   // update PROPERTIES table with new user name
   private void fixUserNameForTSDS
   (
       String user,
       Connection pbConnection
   )
       throws MigrationException
   {
       Statement updateStatement = null;

       // The user name is encrypted and encoded before storage, and the result is placed in the
       // SQL text inside single quotes. Only rows named customer_database_user change; if none
       // exists, nothing is written and no error is raised. The trace output shows both the plain
       // and the encoded value.
       String newValue = Encryptor.encryptAndEncode(user);
    String updateSql = "UPDATE PROPERTIES SET VALUE='" + newValue + "'" +
                          " WHERE NAME='customer_database_user'";

        try
        {
            Trace.trace(updateSql);
            Trace.traceAlways("Updating user " + user + " as " + newValue);

            // Runs on the V202 connection without committing; the caller's commit makes the change
            // permanent together with the copied tables.
            updateStatement = pbConnection.createStatement();
            updateStatement.executeUpdate(updateSql);
        }
        catch (SQLException ex)
        {
            throw new MigrationException(ex);
        }
        finally
        {
            DbUtils.closeStatement(updateStatement);
        }
    }


    /**
     * Delegates to Migration201.initMetadata with this version's user, password, script and role,
     * so store creation works the same way for both versions; migrate() uses the returned
     * connection as the V202 connection.
     */
    static final Connection initMetadata
    (
        String user,
        String password,
        String statements,
        String role
    )
    {
        return Migration201.initMetadata
            (
            user,
            password,
            statements,
            role
            );
    }
}
