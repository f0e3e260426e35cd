/*
 * Upgrades a metadata store from the V115 table layout to the V116 layout, or returns an existing
 * V116 store unchanged. migrate opens the V116 store with fixed credentials; when none is
 * available it asks a wrapped Migration115 for a connection to the older store, passes a DDL
 * script for the V116 tables to initMetadata, and copies the tables one at a time through
 * migrateTables. Most tables get no per-row hook, while anonymous CustomTransform subclasses bind
 * defaults for columns new in V116 and turn TS_COLUMNS flag values into bit positions. After the
 * copy, unmapSystemPeriodColumns resets some column mappings, and updateTableChecksum replaces
 * recorded source-table checksums computed by OldChecksumCalculator with NewChecksumCalculator's
 * values. The tsTablesMap field carries table rows from the TS_TABLES copy to that checksum pass,
 * so the copy must come first.
 */
package com.galtetix.ts.metadata.migration;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.CustomerDatabaseParamsSet;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.CRC32;

/**
 * Subclass of Migration that supplies the V116 credentials, DDL and transforms, and relies on
 * inherited state (customerDatabaseParamsSet, isMigratingFromV5) and helpers such as migrateTable,
 * getIntValue, deleteMetadata(String) and getCustomerDatabaseConnection. It holds one Migration115
 * that provides the source data, the fallback parameter set and the chained cleanup calls.
 */
public final class Migration116 extends Migration {

    /**
     * Login for the V116 store, handed to newConnection and initMetadata, and passed as the target
     * schema of every migrateTable call, so all copied rows land under this name.
     */
    static final String USER = "V116";

    /**
     * Password paired with USER wherever this class opens or creates the V116 store.
     */
    static final String USER_PASSWORD = "DM330";

    /**
     * Passed to initMetadata as its adminGroup argument when the V116 store is created; nothing
     * else in this class reads it.
     */
    private static final String MD_MANAGER_ROLE = "MDMANAGER";

    /**
     * The V115 step, built with the same parameter set and flag; migrate takes its source
     * connection from it, and it is the fallback for the parameter set and the target of the
     * chained deleteMetadata and deleteTempMetadata calls.
     */
    private final Migration115 nextMigration;

    /**
     * Source rows recorded by the TS_TABLES transform, keyed by TABLEID; being a TreeMap, it makes
     * updateTableChecksum visit tables in ascending id order. It stays empty unless the product is
     * TSUDB, and then the checksum pass updates no row.
     */
    private Map<Integer, TsTable> tsTablesMap = new TreeMap<>();

    /**
     * Stores the parameter set and flag through Migration, then builds the V115 step before the
     * null check, because retrieveCustomerDatabaseParams reads from that step. A non-null set is
     * kept as given and no metadata is touched during construction.
     */
    public Migration116(CustomerDatabaseParamsSet customerDatabaseParamsSet,
            boolean isMigratingFromV5) {
        super(customerDatabaseParamsSet, isMigratingFromV5);
        nextMigration = new Migration115(customerDatabaseParamsSet, isMigratingFromV5);
        // A null set is filled from stored metadata, which also deletes V116 temporary metadata as
        // a side effect of building the object.
        if (customerDatabaseParamsSet == null) {
            retrieveCustomerDatabaseParams();
        }
    }

    /**
     * Fills customerDatabaseParamsSet from the V116 store when newConnection can open it, and
     * otherwise from the V115 step's own parameter set. The assert states the precondition that no
     * set exists yet, which holds because the constructor calls this only after seeing null.
     */
    private void retrieveCustomerDatabaseParams() {
        assert customerDatabaseParamsSet == null;
        // Temporary V116 data is cleared before the connection attempt, just as migrate does on
        // its non-V5 path.
        deleteTempMetadata();
        Connection conn = newConnection(USER, USER_PASSWORD);
        if (conn == null) {
            // A null connection is read as no usable V116 store, so the answer comes from the
            // older layout instead.
            customerDatabaseParamsSet = nextMigration.getCustomerDatabaseParamsSet();
        } else {
            customerDatabaseParamsSet = readCustomerDatabaseParamsSet(conn);
        }
    }

    /*
     * Delegates to the previous version's metadata migration class.
     */
    static CustomerDatabaseParamsSet readCustomerDatabaseParamsSet(Connection conn) {
        return Migration115.readCustomerDatabaseParamsSet(conn);
    }

    /**
     * Returns a connection to V116 metadata, building the store from the older layout first when
     * needed, or null when neither a V116 store nor a V115 source connection is available. The
     * returned connection is not closed here, so the caller owns it.
     */
    public Connection migrate() throws              CustomerDatabaseException,
                                                MigrationException {

        // Coming from V5, deleteMetadata(USER) is applied to the V116 store rather than only its
        // temporary data; on the other path an existing V116 store found just below is returned
        // without any copying.
        if (isMigratingFromV5) {
            deleteMetadata(USER);
        } else {
            deleteTempMetadata();
        }

        Connection conn = newConnection(USER, USER_PASSWORD);

        // if the V116 metadata isn't available, migrate to it
        if (conn == null) {
            // Whatever connection the V115 step returns becomes the source of every table copy; a
            // null answer skips creation and copying, and the method then returns null.
            Connection oldConnection = nextMigration.migrate();

            if (oldConnection != null) {
                // Creates the V116 store under USER with this semicolon-separated script, which
                // ends in commit, and MD_MANAGER_ROLE as admin group. Every table migrateTables
                // copies must be declared here with its V116 columns, including those only the
                // transforms fill, such as temporaltablename, temporaltype, source_table_type and
                // the flags of src_described_columns and ts_src_columns.
                conn = initMetadata(
                    USER,
                    USER_PASSWORD,
                    "create table tmpdb(col integer);" +
                        "create table properties (name varchar(80) not null,subscription varchar(30) not null,schema varchar(128) not null,table varchar(128) not null,value varchar(1024) not null,constraint properties_pk primary key (name,subscription,schema,table));"

                        +
                        "create index properties_i on properties (name);"
                        +
                        "create table ts_system_parm (parmname varchar(30) not null,parmvalue varchar(50) not null,constraint ts_system_parm_pk primary key (parmname));"

                        +
                        "create table ts_alert_handlers (zoneID integer not null,categoryID integer not null,agttype varchar(1) not null,subscription varchar(30) not null,channelid integer not null,isenabled varchar(1) not null,parameter varchar(512) null,constraint ts_alert_hdlrs_pk primary key (zoneID,categoryID,agttype,subscription,channelid));"

                        +
                        "create table ts_mesid_filter (selectstatus varchar(1) not null,agttype varchar(1) not null,messageID varchar(500) not null,part integer not null,constraint ts_mesid_filter_pk primary key (agttype,part));"
                        +
                        "create table ts_tables (tableid integer not null,dbid integer not null,description varchar(50) null,schemaalias varchar(30) null,tablealias varchar(30) null,schemaname varchar(260) not null,tablename varchar(260) not null,tabletype varchar(1) not null,checksum varchar(30) not null,codingscheme varchar(128) null,suppllogname varchar(128) null,journalPath varchar(45) null,rfrshldrrcvrsql clob(2147483647) null,temporaltablename varchar(260) not null,temporaltableschema varchar(260) not null,temporaltabletype integer not null,constraint ts_tables_pk primary key (tableid),constraint ts_tables_b unique (schemaname,tablename,tabletype));"
                        +
                        "create table ts_columns (tableid integer not null,columnid integer not null,columnname varchar(255) not null,comment varchar(50) not null,columnalias varchar(30) not null,datatype integer not null,length integer not null,length_in_bytes integer not null,scale integer not null,uniquekeyseq integer not null,nullable varchar(1) not null,computed varchar(1) not null,variablelen varchar(1) not null,overridetype varchar(30) null,overrideformat varchar(13) null,datetimesep varchar(1) null,codingscheme varchar(128) null,flags integer not null,constraint ts_columns_pk primary key (tableid,columnid),constraint ts_columns_b unique (tableid,columnname));"
                        +
                        "create table ts_aged_tables (schemaname varchar(50) not null,tablename varchar(50) not null,constraint ts_aged_tables_pk primary key (schemaname,tablename));"
                        +
                        "create table ts_es_jdbc_connections (jdbcid integer not null,jdbcconnectname varchar(255) not null,description varchar(255) null,jdbcdriver varchar(255) not null,jdbcjar varchar(255) not null,jdbcurl varchar(255) not null,jdbcuserid varbinary(255) null,jdbcpassword varbinary(255) null,jdbcschema varchar(255) null,constraint ts_es_jdbc_connections primary key (jdbcconnectname));"

                        +
                        "create table ts_additional_libraries (location varchar(255) not null,type varchar(5) not null,column_order integer not null,constraint ts_additional_libraries primary key (location));"

                        +
                        "create table ts_xml_mq_connect (mqconnectid integer not null,mqconnectname varchar(255) not null,description varchar(255) null,destinationtype varchar(1) not null,jndiinitialcontext varchar(255) null,jndiurl varchar(255) null,jndiuserid varbinary(255) null,jndipassword varbinary(255) null,jmsfactoryname varchar(255) null,jmsfactoryclass varchar(255) null,jmsuserid varbinary(255) null,jmspassword varbinary(255) null,constraint ts_xml_mq_connect_pk primary key (mqconnectid));"
                        +
                        "create table ts_xml_mq (mqid integer not null,mqconnectid integer not null,mqname varchar(255) not null,description varchar(255) null,jmsdestqueue varchar(255) null,jmsreplyqueue varchar(255) null,persistent integer null,transacted integer null,jmstype varchar(30) null,jmspriority integer null,jmstimetolive integer null,constraint ts_xml_mq_pk primary key (mqid));"

                        +
                        "create table table_names_identity (table_id integer not null,schema_name varchar(260) not null,table_name varchar(260) not null,table_type varchar(1) not null,constraint src_table_names_identity_pk primary key (table_id),constraint table_names_identity_name_idx unique (schema_name,table_name,table_type));"
                        +
                        "create table ts_targets (tgtid integer not null,tgtname varchar(30) not null,tgtsysdesc varchar(50) null,srcsysid varchar(18) not null,srcsysdesc varchar(50) not null,renamepending varchar(1) null,oldsrcsysid varchar(18) null,oldsrcsysdesc varchar(50) null,tgtsystype varchar(18) null,tgtversion varchar(10) null,tgtdbtype varchar(30) not null,tgtdbinstance varchar(255) not null,tgtdbuser varbinary(255) not null,tgtdbpassword varbinary(255) not null,nextseqid integer not null,commitlevel varchar(1) null,siteid integer not null,listenerid integer not null,relatedorig varchar(1024) not null,refwhileactive varchar(1) not null,dftrepltype varchar(1) not null,ispersistent varchar(1) not null,persistentstatus integer not null,workload integer not null,mbcs_state integer not null,ruleschanged boolean not null,temporaltype integer not null,constraint ts_targets_pk primary key (tgtid),constraint ts_targets_b unique (tgtname));"
                        +
                        "create table ts_sites (siteid integer not null,localhost varchar(255) not null,localport integer not null,remotehost varchar(255) not null,remoteport integer not null,constraint ts_sites_pk primary key (siteid));"
                        +
                        "create table ts_tgt_tables (targetid integer not null,tableid integer not null,refreshgroup integer not null,refreshseq integer not null,selectiontype varchar(1) not null,expression varchar(3000) null,updatemethod varchar(1) not null,repltype varchar(1) not null,updatestatus varchar(1) not null,requiredescribe varchar(1) null,refwhileactive varchar(1) not null,version varchar(30) null,preventrecur varchar(1) not null,mbcs_automapping_on integer not null,constraint ts_tgt_tables_pk primary key (targetid,tableid));"
                        +
                        "create table ts_tgt_columns (targetid integer not null,tableid integer not null,columnid integer not null,selectiontype varchar(1) not null,unicode_is integer not null,srcencmtd integer not null,srcccsid varchar(128) not null,srcencnme varchar(128) not null,srcenctyp integer not null,src_mbcs_handling integer not null,tgtencmtd integer not null,tgtccsid varchar(128) not null,tgtencnme varchar(128) not null,tgtenctyp integer not null,constraint ts_tgt_columns_pk primary key (targetid,tableid,columnid));"
                        +
                        "create table ts_drv_columns (targetid integer not null,tableid integer not null,columnid integer not null,evalsequence integer not null,columnname varchar(128) not null,description varchar(50) not null,columnalias varchar(30) not null,datatype integer not null,length integer not null,scale integer not null,nullable varchar(1) not null,expression varchar(3000) not null,selectiontype varchar(1) not null,ordernumber integer null,constraint ts_drv_columns_pk primary key (targetid,tableid,columnid),constraint ts_drv_columns_b unique (targetid,tableid,columnname));"
                        +
                        "create table unique_id (table_name varchar(100) not null,next_id integer not null,constraint unique_id_pk primary key (table_name));"

                        +
                        "create table src_catalog_tables (id integer not null,history_table_id integer null,schemaalias varchar(30) null,tablealias varchar(30) null,checksum varchar(30) not null,suppllogname varchar(128) null,journalPath varchar(45) null,constraint ts_tables_pk primary key (id));"
                        +
                        "create table src_catalog_columns (table_id integer not null,column_position integer not null,columnalias varchar(30) not null,constraint ts_columns_pk primary key (table_id,column_position));"
                        +
                        "create table src_shared_scrape_participants (subscription_id integer not null,constraint src_shared_scrape_participants_pk primary key (subscription_id));"
                        +
                        "create table src_head_of_change_log (journal_id integer not null,journal_bookmark varbinary(256) not null,constraint src_head_of_change_log_pk primary key (journal_id));"
                        +
                        "create table src_slap (journal_id integer not null,journal_bookmark varbinary(256) not null,constraint src_slap_pk primary key (journal_id));"
                        +
                        "create table src_created_tables (subscription_id integer not null,table_id integer not null,constraint src_created_tables_pk primary key (subscription_id,table_id));"
                        +
                        "create table src_described_tables (subscription_id integer not null,table_id integer not null,described_schema_name varchar(260) not null,described_table_name varchar(260) not null,described_comment varchar(260) not null,described_version varchar(26) not null,before_image_flag boolean not null,multi_member_flag boolean not null,replication_method integer not null,source_table_type integer not null,constraint src_described_tables_pk primary key (subscription_id,table_id),constraint src_described_tables_i1 unique (subscription_id,described_schema_name,described_table_name));"
                        +
                        "create table src_described_columns (subscription_id integer not null,table_id integer not null,column_position integer not null,described_name varchar(260) not null,described_comment varchar(50) not null,ccsid varchar(128) not null,encoding_name varchar(128) not null,network_datatype integer not null,length integer not null,precision integer not null,scale integer not null,nullable boolean not null,lob_length_known boolean null,date_time_separator varchar(5) null,native_datatype varchar(50) null,flags integer not null,constraint src_described_columns_pk primary key (subscription_id,table_id,column_position));"
                        +
                        "create table src_journal (id integer not null,object_id bigint not null,name varchar(128) not null,deleted boolean not null,start_bookmark varbinary(256) not null,constraint src_journal_pk primary key (id),constraint src_journal_i1 unique (name));"
                        +
                        "create table src_subscription_bookmarks (subscription_id integer not null,bookmark_type integer not null,described_table_id integer not null,journal_id integer not null,journal_bookmark varbinary(256) not null,constraint src_repl_bookmarks_pk primary key (subscription_id,bookmark_type,described_table_id,journal_id));"
                        +
                        "create table src_subscription_rule_sets (id integer not null,subscription_id integer not null,current boolean not null,ruleset_name varchar(128) not null,ddl_only boolean not null,schema_name varchar(260) not null,constraint src_subscription_rules_pk primary key (id,current),constraint src_subscription_rules_i1 unique (subscription_id,current,ruleset_name));"
                        +
                        "create table src_subscription_rules (ruleset_id integer not null,subscription_id integer not null,current boolean not null,rule_type integer not null,rule_match integer not null,pattern varchar(260) not null);"
                        +
                        "create index src_subscription_rules_i1 on src_subscription_rules (ruleset_id,current);"
                        +
                        "create index src_subscription_rules_i2 on src_subscription_rules (subscription_id,current);"
                        +
                        "create table src_subscription_rules_static (subscription_id integer not null,table_id integer not null,current boolean not null,flag integer not null,constraint src_subscription_rules_static_pk primary key (subscription_id,current,table_id));"

                        +
                        "create table src_history_checkpoint_positions (scraper_id integer not null,journal_id integer not null,current_position varbinary(128) not null,commit_position varbinary(128) not null,constraint src_history_checkpoints_pk primary key (scraper_id,journal_id));"
                        +
                        "create table src_history_checkpoint_versions (scraper_id integer not null,version_id integer not null,constraint src_history_checkpoints_pk primary key (scraper_id,version_id));"
                        +
                        "create table src_history_checkpoint_rule_sets (id integer not null,scraper_id integer not null,schema_name varchar(260) not null,constraint src_subscription_rules_pk primary key (id));"
                        +
                        "create index src_subscription_rules_i1 on src_history_checkpoint_rule_sets (scraper_id);"
                        +
                        "create table src_history_checkpoint_rules (ruleset_id integer not null,rule_type integer not null,rule_match integer not null,pattern varchar(260) not null);"
                        +
                        "create index src_subscription_rules_i1 on src_history_checkpoint_rules (ruleset_id);"

                        +
                        "create table src_history_encodings (id integer not null,name varchar(128) not null,constraint src_history_encodings_pk primary key (id),constraint src_history_encodings_i1 unique (name));"
                        +
                        "create table src_history_schema_names (id integer not null,name varchar(260) not null,constraint src_history_schema_names_pk primary key (id),constraint src_history_schema_names_i1 unique (name));"
                        +
                        "create table src_history_table_names (id integer not null,schema_name_id integer not null,name varchar(260) not null,constraint src_history_table_names_pk primary key (id),constraint src_history_table_names_i1 unique (schema_name_id,name));"
                        +
                        "create table src_history_column_names (id integer not null,table_name_id integer not null,name varchar(260) not null,constraint src_history_column_names_pk primary key (id),constraint src_history_column_names_i1 unique (table_name_id,name));"
                        +
                        "create table src_history_column_comments (id integer not null,table_name_id integer not null,comment varchar(260) not null,constraint src_history_column_comments_pk primary key (id),constraint src_history_column_comments_i1 unique (table_name_id,comment));"
                        +
                        "create table src_history_interval (version_id integer not null,journal_id integer not null,doubt_period_before boolean not null,from_current_position varbinary(128) not null,from_commit_position varbinary(128) not null,to_current_position varbinary(128) not null,to_commit_position varbinary(128) not null,from_position_time timestamp not null,to_position_time timestamp not null,doubt_period_after boolean not null,constraint src_history_interval_pk primary key (version_id,journal_id));"

                        +
                        "create table src_history_tables (version_id integer not null,object_id bigint not null,table_name_id integer not null,altered_from_version_id integer not null,created_in_version_id integer not null,next_version_id integer not null,compressed boolean not null,constraint src_history_tables_pk primary key (version_id));"
                        +
                        "create index src_history_tables_i1 on src_history_tables (object_id);"
                        +
                        "create index src_history_tables_i2 on src_history_tables (table_name_id);"
                        +
                        "create index src_history_tables_i3 on src_history_tables (altered_from_version_id);"
                        +
                        "create table src_history_schemas (version_id integer not null,object_id bigint not null,schema_name_id integer not null,next_version_id integer not null,constraint src_history_schemas_pk primary key (version_id));"
                        +
                        "create index src_history_schemas_i1 on src_history_schemas (object_id);"
                        +
                        "create index src_history_schemas_i2 on src_history_schemas (schema_name_id);"
                        +
                        "create table src_history_columns (table_name_id integer not null,from_table_version_id integer not null,to_table_version_id integer not null,column_name_id integer not null,column_position integer not null,column_physical_position integer not null,column_flags integer not null,hidden boolean not null,comment_id integer not null,datatype integer not null,length integer not null,length2 integer not null,precision integer not null,scale integer not null,nullable boolean not null,computed boolean not null,key boolean not null,encoding_id integer not null,db_specific1 integer not null,db_specific2 integer not null,constraint src_history_columns_pk primary key (table_name_id,to_table_version_id,column_name_id));"
                        +
                        "create table src_history_indexes (index_id integer not null,table_name_id integer not null,from_table_version_id integer not null,to_table_version_id integer not null,object_id bigint not null,is_primary boolean not null,is_unique boolean not null,is_disabled boolean not null,constraint src_history_indexes_pk primary key (index_id),constraint src_history_indexes_i1 unique (table_name_id,to_table_version_id,object_id));"
                        +
                        "create table src_history_index_columns (table_name_id integer not null,index_id integer not null,column_id integer not null,column_position integer not null);"
                        +
                        "create index src_history_index_columns_i1 on src_history_index_columns (table_name_id,index_id);"
                        +
                        "create table src_history_table_children (table_name_id integer not null,from_table_version_id integer not null,to_table_version_id integer not null,child_object_id bigint not null,child_object_type integer not null,constraint src_history_columns_pk primary key (table_name_id,to_table_version_id,child_object_id,child_object_type));"
                        +
                        "create table src_history_bookmark_tables (table_name_id integer not null,version_id integer not null,next_version_id integer not null,constraint src_history_bookmark_tables_pk primary key (version_id),constraint src_history_bookmark_tables_i1 unique (next_version_id));"
                        +
                        "create table src_scraper_mode (scraper_id integer not null,mode integer not null,constraint src_scraper_mode_pk primary key (scraper_id));"
                        +
                        "create table src_dynamic_refresh_tables (subscription_id integer not null,table_id integer not null,refreshgroup integer not null,refreshseq integer not null,constraint src_dynamic_refresh_tables_pk primary key (subscription_id,table_id));"
                        +
                        "create table src_dynamic_parked_tables (subscription_id integer not null,current boolean not null,table_id integer not null,constraint src_dynamic_parked_tables_pk primary key (subscription_id,current,table_id));"
                        +
                        "create table ts_range_sql (tgtname varchar(30) not null,tgtid integer not null,path varchar(30) not null,tablename varchar(30) not null,tableid integer not null,srcsqlclause varchar(255) null,tgtsqlclause varchar(255) null,enablesql varchar(1) not null,constraint ts_range_sql_pk primary key (tgtname,path,tablename));"
                        +
                        "create table ts_sybase_archives (id integer not null,filename varchar(255) not null,fileLastModified bigint not null,valid boolean not null,fromPosition varchar(24) null,toPosition varchar(24) null,prevTruncTime varchar(16) null,truncTime varchar(16) null,fromTime timestamp null,toTime timestamp null,error_key varchar(500) null,error_params varbinary(3000) null,constraint ts_sybase_archives_i primary key (id));"
                        +
                        "create table ts_oracle_archives (id integer not null,threadId integer not null,archiveLog varchar(513) not null,sequence integer not null,firstChange integer not null,constraint ts_oracle_archives_pk primary key (id),constraint ts_oracle_archives_b unique (archiveLog));"
                        +
                        "create index ts_oracle_archives_i on ts_oracle_archives (id);"
                        +
                        "create table ts_oracle_reader_config (name varchar(100) not null,host varchar(200) not null,engine_address varchar(200) null,port varchar(50) not null,oracle_home varchar(500) not null,tns varchar(100) not null,asm_home varchar(500) not null,asm_user varchar(100) not null,asm_password varchar(100) not null,constraint ts_oracle_reader_config_pk primary key (host,port));"
                        +
                        "create index ts_oracle_reader_config_i on ts_oracle_reader_config (name);"
                        +
                        "create table ts_sources (srcid integer not null,srcsysid varchar(18) not null,srcsysdesc varchar(50) null,serialnum varchar(50) null,srcsystype varchar(18) null,callbackinfo varchar(255) null,callbacktype varchar(18) null,probthresh integer null,warnthresh integer null,latencyind varchar(1) null,dsthreshrows integer null,dsthreshseconds integer null,dstruncclob integer null,dstruncblob integer null,dsrecordcount boolean null,exitroutine varchar(255) null,exitparameter varchar(1024) null,temporaltype integer not null,constraint ts_sources_pk primary key (srcid),constraint ts_sources_b unique (srcsysid));"
                        +
                        "create table ts_src_tables (srcid integer not null,srctableid integer not null,dbtype varchar(18) null,tablepath varchar(130) not null,tablename varchar(260) not null,description varchar(50) null,checksum varchar(13) null,srcconstraint varchar(255) null,repltype varchar(1) null,updatemethod varchar(1) null,describestatus varchar(1) null,mbcs_automapping_on integer not null,table_type integer not null,source_table_type integer not null,constraint ts_src_tables_pk primary key (srctableid),constraint ts_src_tables_name unique (srcid,tablepath,tablename));"
                        +
                        "create table ts_src_columns (srctableid integer not null,columnid integer not null,columnname varchar(128) not null,description varchar(50) null,nativetype varchar(30) null,networkdatatype integer not null,maxsize integer not null,length integer null,scale integer null,uniquekeyseq integer null,nullable varchar(1) not null,variablelen varchar(1) null,format varchar(13) null,datetimesep varchar(1) null,codingscheme varchar(128) null,columnalias varchar(30) null,flags integer not null,constraint ts_src_columns_pk primary key (srctableid,columnid),constraint ts_src_columns_b unique (srctableid,columnname));"
                        +
                        "create table version (srcid integer not null,srctableid integer not null,major integer not null,minor integer not null,fix_pack integer not null,tfe varchar(50) not null,label varchar(50) not null,timestamp timestamp not null,constraint version_pk primary key (srctableid));"
                        +
                        "create table ts_sql_statement (srctableid integer not null,tgttableid integer not null,statementtype integer not null,statement clob(2147483647) null,constraint ts_sql_statement_pk primary key (srctableid,tgttableid,statementtype));"
                        +
                        "create table ts_user_exits (srctableid integer not null,tgttableid integer not null,exitroutine varchar(255) not null,exitparameter varchar(1024) not null,publisheroperation varchar(1) not null,tsoperation varchar(1) null,point varchar(1) not null,msg varchar(1) null,constraint ts_user_exits_pk primary key (srctableid,tgttableid,publisheroperation,point));"
                        +
                        "create table ts_assignment (srctableid integer not null,tgttableid integer not null,outerjoin varchar(1) null,rowid varchar(255) null,assigntype integer null,cdrresmtd integer null,cdrvcc varchar(128) null,idxlib varchar(128) null,idxname varchar(128) null,idxmode integer null,constraint ts_assignment_pk primary key (srctableid,tgttableid));"
                        +
                        "create table ts_mbr_assign (srctableid integer not null,tgttableid integer not null,membername varchar(10) not null,memberid varchar(255) not null,constraint ts_mbr_assign_pk primary key (srctableid,tgttableid,membername));"
                        +
                        "create table ts_col_assign (srctableid integer not null,tgttableid integer not null,columnid integer not null,mappingtype varchar(1) not null,srccolumnid integer null,expression varchar(3000) null,sumtype integer null,sckey varchar(1) null,cdrdetind varchar(1) null,tgtcolencnme varchar(128) not null,tgtcol_mbcs_handling integer not null,constraint ts_col_assign_pk primary key (srctableid,tgttableid,columnid));"
                        +
                        "create table ts_translation (srctableid integer not null,tgttableid integer not null,columnid integer not null,valuetype varchar(18) not null,oldvalue varchar(128) null,newvalue varchar(128) null);"
                        +
                        "create index ts_translation_idx on ts_translation (srctableid,tgttableid,columnid,oldvalue);"
                        +
                        "create table ts_virtual_bookmark (srcsysid varchar(18) not null,statustype varchar(18) not null,statusid varchar(90) not null,statusinfo varchar(254) null,constraint ts_virtual_bkpk primary key (srcsysid,statustype,statusid));"
                        +
                        "create table ts_xml_assignment (srctableid integer not null,tgttableid integer not null,retry integer null,waittime integer null,mqid integer null,constraint ts_xml_assignment_pk primary key (srctableid,tgttableid));"
                        +
                        "create table ts_xml_tables (tableid integer not null,datemodified timestamp null,mapfile clob(2147483647) null,constraint ts_xml_tables_pk primary key (tableid));"
                        +
                        "create table ts_ds_connection_info (srcsysid varchar(18) not null,project_name varchar(54) null,job_name varchar(255) null,connection_method integer not null,connection_key varchar(120) null,time_out integer null,threshold_rows integer null,threshold_seconds integer null,truncate_clob integer null,truncate_blob integer null,record_count boolean null,auto_start boolean not null,constraint ts_ds_connection_info_pk primary key (srcsysid));"
                        +
                        "commit;",
                    MD_MANAGER_ROLE);

                try {
                    // The copy writes through conn; whether it returns or throws,
                    // commitPbConnection is applied to conn and the source connection is closed.
                    migrateAll(oldConnection, conn);
                } finally {
                    // Because this sits in finally, rows already copied reach commitPbConnection
                    // even when a later table fails.
                    commitPbConnection(conn);
                    DbUtils.closeConnection(oldConnection);
                }

                // Clears V115 temporary data only after migrateAll returned normally; an exception
                // skips this step and propagates to the caller.
                nextMigration.deleteTempMetadata();
            }
        }

        // Either the existing V116 store, the newly built one, or null when no source was
        // available.
        return conn;
    }

    /**
     * Removes the V116 store and then delegates to the V115 step, so one call covers this layout
     * and whatever the V115 step removes.
     */
    void deleteMetadata() {
        deleteMetadata(USER);
        nextMigration.deleteMetadata();
    }

    /**
     * Wraps migrateTables so that a MigrateTableException reaches callers as a MetadataPbException
     * carrying the same SQLException; other exceptions pass through unchanged. The source
     * connection is closed here in every case.
     */
    private void migrateAll(Connection oldConnection, Connection conn)
        throws
        CustomerDatabaseException,
        MigrationException {
        try {

            migrateTables(oldConnection, conn);

        } catch (MigrateTableException e) {

            throw new MetadataPbException(e.getSqlException());

        } finally {
            DbUtils.closeConnection(oldConnection);
        }
    }

    /**
     * Same connection logic as V115, but with V116 credentials; migrate and
     * retrieveCustomerDatabaseParams both treat a null result as no V116 store.
     */
    static Connection newConnection(String user, String password) {

        return Migration115.newConnection(user, password);

    }

    /**
     * Clears only V116 temporary data; V115 temporary data is cleared separately by migrate after
     * a successful copy.
     */
    void deleteTempMetadata() {

        deleteTempMetadata(USER);

    }

    /**
     * Copies every V116 table from the source schema into USER in a fixed order, then runs the
     * unmapping and checksum passes. Calls with a null transform get no per-row hook; a
     * CustomTransform receives each source row, the prepared target statement and the
     * column-to-index map, and each transform here executes that statement itself.
     */
    private void migrateTables(Connection oldConnection, Connection newConnection)
        throws
        MigrateTableException,
        CustomerDatabaseException,
        MigrationException {
        Trace.traceAlways("V115 to V116 migration started.");

        String oldTableSchema;
        try {
            // The source schema is the user name reported by the old connection's metadata; if
            // that lookup fails, nothing has been copied yet and the error leaves as
            // MetadataPbException.
            oldTableSchema = oldConnection.getMetaData().getUserName();
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        }

        // CHECKSTYLE:OFF
        PropertiesTransform propertiesTransform;
        // Only under isNetezza does PROPERTIES get a transform, which writes the name of the
        // default single customer database into customer_database_name; every other product copies
        // PROPERTIES with no transform.
        if (TransformationServerProduct.isNetezza()) {
            CustomerDatabaseParams customerDbParams = customerDatabaseParamsSet.getDefaultSingleCustomerDatabaseParams();
            String newCustomerDbName = customerDbParams.getName();
            propertiesTransform = new PropertiesTransform(newCustomerDbName);
        } else {
            propertiesTransform = null;
        }

        // Argument order for every call: source schema, source table, target schema, target table,
        // transform or null, source connection, target connection. Source and target table names
        // are identical in every call of this method.
        migrateTable(
            oldTableSchema,
            "PROPERTIES",
            USER,
            "PROPERTIES",
            propertiesTransform,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "TS_SYSTEM_PARM",
            USER,
            "TS_SYSTEM_PARM",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "TS_ALERT_HANDLERS",
            USER,
            "TS_ALERT_HANDLERS",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "TS_MESID_FILTER",
            USER,
            "TS_MESID_FILTER",
            null,
            oldConnection,
            newConnection);

        // TS_TABLES is the one copy with a side effect beyond writing rows: under TSUDB it records
        // each row in tsTablesMap for the checksum pass.
        migrateTable(
            oldTableSchema,
            "TS_TABLES",
            USER,
            "TS_TABLES",
            new CustomTransform() {
                // Column names of the three TS_TABLES columns that get fixed values; the same
                // names are returned by getTargetExtraColumns and resolved to parameter indexes in
                // transform.
                private String TEMPORALTABLENAME = "TEMPORALTABLENAME";
                private String TEMPORALTABLESCHEMA = "TEMPORALTABLESCHEMA";
                private String TEMPORALTABLETYPE = "TEMPORALTABLETYPE";

                // No extra source columns are requested; transform reads SCHEMANAME, TABLENAME,
                // CHECKSUM, TABLETYPE and TABLEID straight from the source row.
                String[] getSourceExtraColumns() {
                    return new String[] {};
                }

                // Names the target columns that transform binds itself; all three are declared not
                // null in the V116 DDL, so each row needs a value here.
                String[] getTargetExtraColumns() {
                    return new String[] {TEMPORALTABLENAME, TEMPORALTABLESCHEMA,
                        TEMPORALTABLETYPE};
                }

                // Binds the three temporal columns, records the row when the product is TSUDB,
                // then executes the target statement, whose other parameters are already bound
                // when this method runs. Any SQLException, from reading the source row or writing
                // the target, leaves as MetadataPbException.
                void transform(ResultSet oldData,
                    PreparedStatement tgtStatement,
                    Map tgtColumns) throws MigrationException {
                    try {
                        // An empty string satisfies the not null rule on temporaltablename and
                        // temporaltableschema; getIntValue turns a column name into the
                        // statement's parameter index.
                        tgtStatement.setString(
                            getIntValue(tgtColumns, TEMPORALTABLENAME),
                            "");
                        tgtStatement.setString(
                            getIntValue(tgtColumns, TEMPORALTABLESCHEMA),
                            "");
                        // Every copied table is marked REGULAR_TABLE, value 0; the other
                        // Temporaltabletype codes are never written during this migration.
                        tgtStatement.setInt(
                            getIntValue(tgtColumns, TEMPORALTABLETYPE),
                            Temporaltabletype.REGULAR_TABLE.value);
                        // Each copied table is recorded for updateTableChecksum; only product 1
                        // has a checksum calculator. Source tables have table type P.
                        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSUDB) {
                            // The V115 TABLEID becomes the map key, and updateTableChecksum later
                            // uses it in its WHERE TABLEID = ? clause to reach the same row.
                            final TsTable tsTable = new TsTable();
                            tsTable.setSchema(oldData.getString("SCHEMANAME"));
                            tsTable.setName(oldData.getString("TABLENAME"));
                            tsTable.setChecksum(oldData.getString("CHECKSUM"));
                            // A null TABLETYPE, or any value other than exactly P, marks the table
                            // as not a source, so its checksum is never recomputed.
                            tsTable.setSource("P".equals(oldData.getString("TABLETYPE")));
                            tsTablesMap.put(Integer.valueOf(oldData.getInt("TABLEID")), tsTable);
                        }
                        // The map entry is added before this write, so a row whose write fails is
                        // still recorded; that failure is rethrown as MetadataPbException.
                        tgtStatement.executeUpdate();
                    } catch (SQLException e) {
                        throw new MetadataPbException(e);
                    }
                }
            },
            oldConnection,
            newConnection);

        // Both extra-column lists are empty, so TS_COLUMNS keeps its column set and only the FLAGS
        // value changes.
        migrateTable(
            oldTableSchema,
            "TS_COLUMNS",
            USER,
            "TS_COLUMNS",
            new CustomTransform() {

                String[] getSourceExtraColumns() {
                    return new String[] {};
                }

                String[] getTargetExtraColumns() {
                    return new String[] {};
                }

                void transform(ResultSet oldData,
                    PreparedStatement tgtStatement,
                    Map tgtColumns) throws CustomerDatabaseException,
                    MigrationException {
                    try {
                        // FLAGS is not an extra column, so this setInt replaces the value already
                        // bound for it. Examples: V115 flags 1, 2, 4 and 16 become 0, 1, 2 and 4;
                        // a value with several bits set, such as 6, keeps only its highest bit
                        // position, 2.
                        final String flagColumnName = "FLAGS";
                        int oldFlags = oldData.getInt(flagColumnName);
                        int newFlags = log2(oldFlags);
                        tgtStatement.setInt(getIntValue(
                            tgtColumns,
                            flagColumnName), newFlags);
                        tgtStatement.executeUpdate();
                    } catch (SQLException e) {
                        throw new MetadataPbException(e);
                    }
                }
            },
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "TS_AGED_TABLES",
            USER,
            "TS_AGED_TABLES",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "TS_ES_JDBC_CONNECTIONS",
            USER,
            "TS_ES_JDBC_CONNECTIONS",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "TS_ADDITIONAL_LIBRARIES",
            USER,
            "TS_ADDITIONAL_LIBRARIES",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "TS_XML_MQ_CONNECT",
            USER,
            "TS_XML_MQ_CONNECT",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "TS_XML_MQ",
            USER,
            "TS_XML_MQ",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "TABLE_NAMES_IDENTITY",
            USER,
            "TABLE_NAMES_IDENTITY",
            null,
            oldConnection,
            newConnection);

        // TS_TARGETS gains a not null temporaltype column in V116, filled the same way for every
        // copied target.
        migrateTable(
            oldTableSchema,
            "TS_TARGETS",
            USER,
            "TS_TARGETS",
            new CustomTransform() {
                // Name of that new column, returned by getTargetExtraColumns and resolved to a
                // parameter index in transform.
                private String TEMPORALTYPE = "TEMPORALTYPE";

                String[] getSourceExtraColumns() {
                    return new String[] {};
                }

                String[] getTargetExtraColumns() {
                    return new String[] {TEMPORALTYPE};
                }

                void transform(ResultSet oldData,
                    PreparedStatement tgtStatement,
                    Map tgtColumns) throws MigrationException {
                    try {
                        // Every copied target gets NOT_SPECIFIED, value 0, before the statement
                        // runs.
                        tgtStatement.setInt(
                            getIntValue(tgtColumns, TEMPORALTYPE),
                            Temporaltype.NOT_SPECIFIED.value);
                        tgtStatement.executeUpdate();
                    } catch (SQLException e) {
                        throw new MetadataPbException(e);
                    }
                }
            },
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "TS_SITES",
            USER,
            "TS_SITES",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "TS_TGT_TABLES",
            USER,
            "TS_TGT_TABLES",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "TS_TGT_COLUMNS",
            USER,
            "TS_TGT_COLUMNS",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "TS_DRV_COLUMNS",
            USER,
            "TS_DRV_COLUMNS",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "UNIQUE_ID",
            USER,
            "UNIQUE_ID",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "SRC_SHARED_SCRAPE_PARTICIPANTS",
            USER,
            "SRC_SHARED_SCRAPE_PARTICIPANTS",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "SRC_HEAD_OF_CHANGE_LOG",
            USER,
            "SRC_HEAD_OF_CHANGE_LOG",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "SRC_SLAP",
            USER,
            "SRC_SLAP",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "SRC_CREATED_TABLES",
            USER,
            "SRC_CREATED_TABLES",
            null,
            oldConnection,
            newConnection);

        // SRC_DESCRIBED_TABLES gains a not null source_table_type column in V116.
        migrateTable(
            oldTableSchema,
            "SRC_DESCRIBED_TABLES",
            USER,
            "SRC_DESCRIBED_TABLES",
            new CustomTransform() {
                private String SOURCE_TABLE_TYPE = "SOURCE_TABLE_TYPE";

                String[] getSourceExtraColumns() {
                    return new String[] {};
                }

                String[] getTargetExtraColumns() {
                    return new String[] {SOURCE_TABLE_TYPE};
                }

                void transform(ResultSet oldData,
                    PreparedStatement tgtStatement,
                    Map tgtColumns) throws MigrationException {
                    try {
                        // The local constant 1 is the same value TS_SRC_TABLES rows receive
                        // further down; no enum in this class supplies it.
                        final int NORMAL_TYPE = 1;
                        tgtStatement.setInt(
                            getIntValue(tgtColumns, SOURCE_TABLE_TYPE),
                            NORMAL_TYPE);
                        tgtStatement.executeUpdate();
                    } catch (SQLException e) {
                        throw new MetadataPbException(e);
                    }
                }
            },
            oldConnection,
            newConnection);

        // SRC_DESCRIBED_COLUMNS gains a not null flags column in V116.
        migrateTable(
            oldTableSchema,
            "SRC_DESCRIBED_COLUMNS",
            USER,
            "SRC_DESCRIBED_COLUMNS",
            new CustomTransform() {
                private String FLAGS = "FLAGS";

                String[] getSourceExtraColumns() {
                    return new String[] {};
                }

                String[] getTargetExtraColumns() {
                    return new String[] {FLAGS};
                }

                void transform(ResultSet oldData,
                    PreparedStatement tgtStatement,
                    Map tgtColumns) throws MigrationException {
                    try {
                        // New flags start at 0; unlike TS_COLUMNS there is no V115 value to
                        // convert here.
                        final int defaultFlags = 0;
                        tgtStatement.setInt(
                            getIntValue(tgtColumns, FLAGS),
                            defaultFlags);
                        tgtStatement.executeUpdate();
                    } catch (SQLException e) {
                        throw new MetadataPbException(e);
                    }
                }
            },
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "SRC_JOURNAL",
            USER,
            "SRC_JOURNAL",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "SRC_SUBSCRIPTION_BOOKMARKS",
            USER,
            "SRC_SUBSCRIPTION_BOOKMARKS",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "SRC_SUBSCRIPTION_RULE_SETS",
            USER,
            "SRC_SUBSCRIPTION_RULE_SETS",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "SRC_SUBSCRIPTION_RULES",
            USER,
            "SRC_SUBSCRIPTION_RULES",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "SRC_SUBSCRIPTION_RULES_STATIC",
            USER,
            "SRC_SUBSCRIPTION_RULES_STATIC",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "SRC_HISTORY_CHECKPOINT_POSITIONS",
            USER,
            "SRC_HISTORY_CHECKPOINT_POSITIONS",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "SRC_HISTORY_CHECKPOINT_VERSIONS",
            USER,
            "SRC_HISTORY_CHECKPOINT_VERSIONS",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "SRC_HISTORY_CHECKPOINT_RULE_SETS",
            USER,
            "SRC_HISTORY_CHECKPOINT_RULE_SETS",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "SRC_HISTORY_CHECKPOINT_RULES",
            USER,
            "SRC_HISTORY_CHECKPOINT_RULES",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "SRC_HISTORY_ENCODINGS",
            USER,
            "SRC_HISTORY_ENCODINGS",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "SRC_HISTORY_SCHEMA_NAMES",
            USER,
            "SRC_HISTORY_SCHEMA_NAMES",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "SRC_HISTORY_TABLE_NAMES",
            USER,
            "SRC_HISTORY_TABLE_NAMES",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "SRC_HISTORY_COLUMN_NAMES",
            USER,
            "SRC_HISTORY_COLUMN_NAMES",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "SRC_HISTORY_COLUMN_COMMENTS",
            USER,
            "SRC_HISTORY_COLUMN_COMMENTS",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "SRC_HISTORY_INTERVAL",
            USER,
            "SRC_HISTORY_INTERVAL",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "SRC_HISTORY_TABLES",
            USER,
            "SRC_HISTORY_TABLES",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "SRC_HISTORY_SCHEMAS",
            USER,
            "SRC_HISTORY_SCHEMAS",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "SRC_HISTORY_COLUMNS",
            USER,
            "SRC_HISTORY_COLUMNS",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "SRC_HISTORY_INDEXES",
            USER,
            "SRC_HISTORY_INDEXES",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "SRC_HISTORY_INDEX_COLUMNS",
            USER,
            "SRC_HISTORY_INDEX_COLUMNS",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "SRC_HISTORY_TABLE_CHILDREN",
            USER,
            "SRC_HISTORY_TABLE_CHILDREN",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "SRC_HISTORY_BOOKMARK_TABLES",
            USER,
            "SRC_HISTORY_BOOKMARK_TABLES",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "SRC_SCRAPER_MODE",
            USER,
            "SRC_SCRAPER_MODE",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "SRC_DYNAMIC_REFRESH_TABLES",
            USER,
            "SRC_DYNAMIC_REFRESH_TABLES",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "SRC_DYNAMIC_PARKED_TABLES",
            USER,
            "SRC_DYNAMIC_PARKED_TABLES",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "TS_RANGE_SQL",
            USER,
            "TS_RANGE_SQL",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "TS_SYBASE_ARCHIVES",
            USER,
            "TS_SYBASE_ARCHIVES",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "TS_ORACLE_ARCHIVES",
            USER,
            "TS_ORACLE_ARCHIVES",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "TS_ORACLE_READER_CONFIG",
            USER,
            "TS_ORACLE_READER_CONFIG",
            null,
            oldConnection,
            newConnection);

        // TS_SOURCES gains temporaltype the same way TS_TARGETS does.
        migrateTable(
            oldTableSchema,
            "TS_SOURCES",
            USER,
            "TS_SOURCES",
            new CustomTransform() {
                private String TEMPORALTYPE = "TEMPORALTYPE";

                String[] getSourceExtraColumns() {
                    return new String[] {};
                }

                String[] getTargetExtraColumns() {
                    return new String[] {TEMPORALTYPE};
                }

                void transform(ResultSet oldData,
                    PreparedStatement tgtStatement,
                    Map tgtColumns) throws MigrationException {
                    try {
                        // Every copied source gets NOT_SPECIFIED, value 0.
                        tgtStatement.setInt(
                            getIntValue(tgtColumns, TEMPORALTYPE),
                            Temporaltype.NOT_SPECIFIED.value);
                        tgtStatement.executeUpdate();
                    } catch (SQLException e) {
                        throw new MetadataPbException(e);
                    }
                }
            },
            oldConnection,
            newConnection);

        // TS_SRC_TABLES gains source_table_type, filled as in SRC_DESCRIBED_TABLES.
        migrateTable(
            oldTableSchema,
            "TS_SRC_TABLES",
            USER,
            "TS_SRC_TABLES",
            new CustomTransform() {
                private String SOURCE_TABLE_TYPE = "SOURCE_TABLE_TYPE";

                String[] getSourceExtraColumns() {
                    return new String[] {};
                }

                String[] getTargetExtraColumns() {
                    return new String[] {SOURCE_TABLE_TYPE};
                }

                void transform(ResultSet oldData,
                    PreparedStatement tgtStatement,
                    Map tgtColumns) throws MigrationException {
                    try {
                        // Same value 1 that SRC_DESCRIBED_TABLES rows receive.
                        final int NORMAL_TYPE = 1;
                        tgtStatement.setInt(
                            getIntValue(tgtColumns, SOURCE_TABLE_TYPE),
                            NORMAL_TYPE);
                        tgtStatement.executeUpdate();
                    } catch (SQLException e) {
                        throw new MetadataPbException(e);
                    }
                }
            },
            oldConnection,
            newConnection);

        // TS_SRC_COLUMNS gains a flags column, filled as in SRC_DESCRIBED_COLUMNS.
        migrateTable(
            oldTableSchema,
            "TS_SRC_COLUMNS",
            USER,
            "TS_SRC_COLUMNS",
            new CustomTransform() {
                private String FLAGS = "FLAGS";

                String[] getSourceExtraColumns() {
                    return new String[] {};
                }

                String[] getTargetExtraColumns() {
                    return new String[] {FLAGS};
                }

                void transform(ResultSet oldData,
                    PreparedStatement tgtStatement,
                    Map tgtColumns) throws MigrationException {
                    try {
                        // Every copied source column starts with flags 0.
                        final int defaultFlags = 0;
                        tgtStatement.setInt(
                            getIntValue(tgtColumns, FLAGS),
                            defaultFlags);
                        tgtStatement.executeUpdate();
                    } catch (SQLException e) {
                        throw new MetadataPbException(e);
                    }
                }
            },
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "VERSION",
            USER,
            "VERSION",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "TS_SQL_STATEMENT",
            USER,
            "TS_SQL_STATEMENT",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "TS_USER_EXITS",
            USER,
            "TS_USER_EXITS",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "TS_ASSIGNMENT",
            USER,
            "TS_ASSIGNMENT",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "TS_MBR_ASSIGN",
            USER,
            "TS_MBR_ASSIGN",
            null,
            oldConnection,
            newConnection);

        // These TS_COL_ASSIGN rows, together with the converted TS_COLUMNS rows, are what
        // unmapSystemPeriodColumns joins after the last copy.
        migrateTable(
            oldTableSchema,
            "TS_COL_ASSIGN",
            USER,
            "TS_COL_ASSIGN",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "TS_TRANSLATION",
            USER,
            "TS_TRANSLATION",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "TS_VIRTUAL_BOOKMARK",
            USER,
            "TS_VIRTUAL_BOOKMARK",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "TS_XML_ASSIGNMENT",
            USER,
            "TS_XML_ASSIGNMENT",
            null,
            oldConnection,
            newConnection);

        migrateTable(
            oldTableSchema,
            "TS_XML_TABLES",
            USER,
            "TS_XML_TABLES",
            null,
            oldConnection,
            newConnection);

        // Last table copy; after it only the two post-copy passes run.
        migrateTable(
            oldTableSchema,
            "TS_DS_CONNECTION_INFO",
            USER,
            "TS_DS_CONNECTION_INFO",
            null,
            oldConnection,
            newConnection);

        // Both passes need the finished copy: the unmapping joins the converted TS_COLUMNS flags
        // with TS_COL_ASSIGN, and the checksum pass reads tsTablesMap and updates the copied
        // TS_TABLES rows.
        unmapSystemPeriodColumns(newConnection);
        // If this pass fails it rolls back and rethrows as MetadataPbException, but the unmapping
        // has already committed its own changes on the same connection.
        updateTableChecksum(newConnection);
        // CHECKSTYLE:ON

        Trace.traceAlways("V115 to V116 migration ended.");
    }

    /**
     * Returns floor(log2(i)) for positive i by counting right shifts until the value is no longer
     * above zero: for 8 the shifted values are 4, 2, 1, 0, giving 3; for 6 they are 3, 1, 0,
     * giving 2. For 0, 1 and any negative input the first shift already yields a value not above
     * zero, so the result is 0.
     */
    private int log2(int i) {
        int result = 0;
        while ((i >>= 1) > 0)
            result++;
        return result;
    }

    /**
     * V116 creates its store through the V115 routine, with the user, password, DDL and admin
     * group given here.
     */
    static final Connection initMetadata(String user,
        String password,
        String ddl,
        String adminGroup) {

        return Migration115.initMetadata(user, password, ddl, adminGroup);

    }

    /**
     * Custom transformation to update the value for a property "customer_database_name" with the new
     * value for a Netezza Transformation Server product.
     */
    private static final class PropertiesTransform extends CustomTransform {
        /**
         * Column names used on both sides; VALUE is resolved directly through tgtColumns rather
         * than through getIntValue.
         */
        private final String NAME = "NAME";
        private final String VALUE_COLUMN = "VALUE";
        /**
         * Name of the default single customer database, captured once in migrateTables before the
         * PROPERTIES copy starts.
         */
        private final String newCustomerDatabaseName;

        public PropertiesTransform(String newCustomerDbName) {
            this.newCustomerDatabaseName = newCustomerDbName;
        }

        /**
         * Each PROPERTIES row is written once; only the VALUE of the row named
         * customer_database_name is replaced, and every other row runs with the parameters bound
         * before this call. Example: a row (customer_database_name, ..., OLDNAME) is written with
         * the captured database name instead of OLDNAME.
         */
        @Override
        void transform(ResultSet sourceRow,
            PreparedStatement destinationRow,
            Map<String, Integer> tgtColumns) throws CustomerDatabaseException,
            MigrationException {
            try {
                final String name = sourceRow.getString(NAME);
                // equals is case-sensitive, so a row named CUSTOMER_DATABASE_NAME would be copied
                // unchanged.
                if (name.equals("customer_database_name")) {
                    destinationRow.setString(
                        tgtColumns.get(VALUE_COLUMN).intValue(),
                        newCustomerDatabaseName);
                    destinationRow.executeUpdate();
                } else {
                    destinationRow.executeUpdate();
                }
            } catch (SQLException e) {
                throw new MetadataPbException(e);
            }
        }
    }

    /**
     * Codes for TS_TABLES.TEMPORALTABLETYPE; this migration writes only REGULAR_TABLE, so every
     * copied table starts at 0.
     */
    public enum Temporaltabletype {
        REGULAR_TABLE(0),
        BASE_TABLE(1),
        HISTORY_TABLE(2);
        /**
         * Private, yet the transforms in the enclosing class read it, which Java permits for
         * nested types.
         */
        private final int  value;

        Temporaltabletype(int value) {
            this.value = value;
        }
    }

    /**
     * Codes for the TEMPORALTYPE columns of TS_TARGETS and TS_SOURCES; only NOT_SPECIFIED, 0, is
     * written during this migration.
     */
    public enum Temporaltype {
        NOT_SPECIFIED(0),
        SOURCE_HIST(1),
        TARGET_HISTORY(2);
        private final int  value;

        Temporaltype(int value) {
            this.value = value;
        }
    }

    /**
     * Sets mapping type R and source column 0 in TS_COL_ASSIGN for every target column whose
     * converted TS_COLUMNS flags equal 1, 2 or 4, and commits on the given connection before
     * returning.
     */
    private void unmapSystemPeriodColumns(Connection conn) {

        // Joins on the target side: A.TABLEID matches B.TGTTABLEID, so flags come from the target
        // table's column rows. The log2 conversion already ran, so flags 1, 2 and 4 come from V115
        // values 2 or 3, 4 to 7, and 16 to 31; a column whose V115 flags were 8 to 15 becomes 3
        // and is not matched.
        final String selectSql =
            "select A.TABLEID, A.COLUMNID, B.TGTTABLEID, B.COLUMNID "
                + "from TS_COLUMNS A JOIN TS_COL_ASSIGN B on A.TABLEID = B.TGTTABLEID AND A.COLUMNID = B.COLUMNID AND (A.FLAGS=1 OR A.FLAGS=2 OR A.FLAGS=4)";

        // The WHERE clause has no SRCTABLEID, so every assignment of a matched target column is
        // reset, whatever its source table.
        final String updateSql =
            "UPDATE TS_COL_ASSIGN SET MAPPINGTYPE = 'R', SRCCOLUMNID = 0 WHERE TGTTABLEID = ? AND COLUMNID = ? ";
        // The connection belongs to the caller and is not closed here; only the result set and
        // statements are.
        Connection dbConn = conn;
        Statement fetchStmt = null;
        PreparedStatement updStmt = null;
        ResultSet rs = null;
        try {
            fetchStmt = dbConn.createStatement();
            rs = fetchStmt.executeQuery(selectSql);

            // Local pair type holding the two keys of one UPDATE.
            class UpdateKey {
                private int tgtTableId;
                private int columnId;

                public UpdateKey(int tgtTableId, int columnId) {
                    this.tgtTableId = tgtTableId;
                    this.columnId = columnId;
                }

                public int getTgtTableId() {
                    return tgtTableId;
                }

                public int getColumnId() {
                    return columnId;
                }

            }

            // All keys are read before the UPDATE is prepared, so TS_COL_ASSIGN changes only after
            // the scan of the join has finished. A key can appear more than once when several
            // assignments share a target column; the repeated UPDATE just writes the same values
            // again.
            ArrayList<UpdateKey> updateKey = new ArrayList<UpdateKey>();
            while (rs.next()) {
                // Columns 3 and 4 are B.TGTTABLEID and B.COLUMNID, the two values the UPDATE is
                // keyed on.
                int tableId = rs.getInt(3);
                int columnId = rs.getInt(4);
                updateKey.add(new UpdateKey(tableId, columnId));

            }

            // With no matching rows no statement is prepared, but the commit below still runs.
            if (!updateKey.isEmpty()) {
                updStmt = dbConn.prepareStatement(updateSql);
                for (UpdateKey key : updateKey) {
                    updStmt.setInt(1, key.getTgtTableId());
                    updStmt.setInt(2, key.getColumnId());
                    updStmt.addBatch();
                }
                updStmt.executeBatch();
            }
            // After this commit the resets survive even if updateTableChecksum later rolls back
            // the same connection.
            dbConn.commit();

        } catch (SQLException e) {
            // failures while unmapping are ignored
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(fetchStmt);
            DbUtils.closeStatement(updStmt);
        }
    }

    /**
     * Snapshot of one TS_TABLES row taken during the copy, holding schema, name, the recorded
     * checksum string and whether it is a source table; updateTableChecksum reads it to build the
     * table name and compare checksums.
     */
    private static class TsTable {
        private String name;
        private String schema;
        private String checksum;
        private boolean source;

        public String getName() {
            return name;
        }

        public void setSource(boolean source) {
            this.source = source;
        }

        public void setName(final String name) {
            this.name = name;
        }

        public String getSchema() {
            return schema;
        }

        public void setSchema(final String schema) {
            this.schema = schema;
        }

        /**
         * Gives schema.name, for example S1.ORDERS.
         */
        public String toString() {
            return getSchema() + "." + getName();
        }

        public String getChecksum() {
            return checksum;
        }

        public void setChecksum(final String checksum) {
            this.checksum = checksum;
        }

        public boolean isSource() {
            return source;
        }
    }

    /**
     * Computes the V116 checksum of a customer table from its live column metadata, using a type
     * table, a registry built once per class load and a CRC32 calculator. Compared with
     * OldChecksumCalculator it resolves a history table to its base table, hashes the full name of
     * a base table's history table before the columns, registers DB_DATATYPES_97 when supported,
     * and has no separate case for the security label type name.
     */
    private static class NewChecksumCalculator {
        /**
         * Per-product type table: getAllDatatypes lists what the registry registers, and
         * getDatatypeForJdbcInfo maps one getColumns row to a TsDatatype.
         */
        private static abstract class TsDatatypesBase {

            /**
             * Names already traced; since the registry holds a single instance, each unknown name
             * is traced once per class load.
             */
            private final HashSet unknownDatatypes = new HashSet(); // names of datatypes

            abstract TsDatatype[] getAllDatatypes();

            abstract TsDatatype getDatatypeForJdbcInfo(
                int jdbcDatatype,
                String jdbcDatatypeName,
                int jdbcColumnLength);

            /**
             * Traces an unknown type name only the first time it is seen; HashSet accepts null, so
             * a null name is also reported just once.
             */
            protected final void reportUnknownDatatype(
                int jdbcDatatype,
                String datatypeName) {
                if (!this.unknownDatatypes.contains(datatypeName)) {
                    Trace.traceAlways("Unknown datatype found: (jdbc code: "
                        + jdbcDatatype
                        + " name: "
                        + datatypeName
                        + " )");
                    this.unknownDatatypes.add(datatypeName);
                }
            }
        }

        /**
         * Immutable pair: the id is the value hashed into checksums and the name is the registry
         * key.
         */
        private static class TsDatatype {
            private final int id;
            private final String name;

            TsDatatype(int id, String name) {
                this.id = id;
                this.name = name;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * Type table for the TSUDB product. The int constants are the ids hashed into every
         * checksum, so changing one changes the checksum of each table that has a column of that
         * type.
         */
        private static class TsUdbDatatypes extends TsDatatypesBase {
            public final static int DBCLOB = 1;
            public final static int BINARY = 2;
            public final static int BLOB = 3;
            public final static int CHAR = 4;
            public final static int CLOB = 5;
            public final static int DATE = 6;
            public final static int TIMESTAMP = 7;
            public final static int FLOAT = 8;
            public final static int INT = 9;
            public final static int DECIMAL = 10;
            public final static int TIME = 11;
            public final static int VARCHAR = 12;
            public final static int NUMERIC = 13;
            public final static int SMALLINT = 14;
            public final static int BIGINT = 15;
            public final static int REAL = 16;
            public final static int DOUBLE = 17;
            public final static int LONGVARCHAR = 18;
            public final static int VARBINARY = 19;
            public final static int LONGVARBINARY = 20;
            public final static int GRAPHIC = 21;
            public final static int VARGRAPHIC = 22;
            public final static int LONGVARGRAPHIC = 23;
            public final static int UNKNOWN = 24;
            public final static int XML = 25;

            public final static int SMALLINT_IDENTITY = 26;
            public final static int BIGINT_IDENTITY = 27;
            public final static int DECIMAL_IDENTITY = 28;
            public final static int INT_IDENTITY = 29;

            public final static int SMALLINT_IDENTITY_BY_DEFAULT = 30;
            public final static int BIGINT_IDENTITY_BY_DEFAULT = 31;
            public final static int DECIMAL_IDENTITY_BY_DEFAULT = 32;
            public final static int INT_IDENTITY_BY_DEFAULT = 33;

            public final static String IDENTITY = " IDENTITY";
            public final static String BY_DEFAULT = " BY DEFAULT";

            /**
             * Only TsDatatypeRegistry creates an instance.
             */
            private TsUdbDatatypes() {
            }

            private static final TsDatatype BLOB_T = new TsDatatype(BLOB, "BLOB");
            private static final TsDatatype CHAR_T = new TsDatatype(CHAR, "CHARACTER");
            private static final TsDatatype VARCHAR_T = new TsDatatype(
                VARCHAR,
                "VARCHAR");
            private static final TsDatatype CLOB_T = new TsDatatype(CLOB, "CLOB");
            private static final TsDatatype DBCLOB_T = new TsDatatype(DBCLOB, "DBCLOB");
            private static final TsDatatype DATE_T = new TsDatatype(DATE, "DATE");
            private static final TsDatatype TIME_T = new TsDatatype(TIME, "TIME");
            private static final TsDatatype TIMESTAMP_T = new TsDatatype(
                TIMESTAMP,
                "TIMESTAMP");
            /**
             * Same id and name as TIMESTAMP_T but a separate object. Only one of the two lists is
             * registered, so names and ids stay unique, and a TIMESTAMP column hashes id 7 in
             * either case.
             */
            private static final TsDatatype TIMESTAMP12_T = new TsDatatype(
                TIMESTAMP,
                "TIMESTAMP");
            private static final TsDatatype DECIMAL_T = new TsDatatype(
                DECIMAL,
                "DECIMAL");
            private static final TsDatatype DECIMAL_IDENTITY_T =
                new TsDatatype(DECIMAL_IDENTITY, "DECIMAL IDENTITY");
            private static final TsDatatype DECIMAL_IDENTITY_BY_DEFAULT_T =
                new TsDatatype(DECIMAL_IDENTITY_BY_DEFAULT, "DECIMAL IDENTITY BY DEFAULT");
            private static final TsDatatype DOUBLE_T = new TsDatatype(
                DOUBLE,
                "DOUBLE");
            private static final TsDatatype FLOAT_T = new TsDatatype(FLOAT, "FLOAT");
            private static final TsDatatype REAL_T = new TsDatatype(REAL, "REAL");
            private static final TsDatatype INT_T = new TsDatatype(INT, "INTEGER");
            private static final TsDatatype INT_IDENTITY_T =
                new TsDatatype(INT_IDENTITY, "INTEGER IDENTITY");
            private static final TsDatatype INT_IDENTITY_BY_DEFAULT_T =
                new TsDatatype(INT_IDENTITY_BY_DEFAULT, "INTEGER IDENTITY BY DEFAULT");
            private static final TsDatatype SMALLINT_T = new TsDatatype(
                SMALLINT,
                "SMALLINT");
            private static final TsDatatype SMALLINT_IDENTITY_T =
                new TsDatatype(SMALLINT_IDENTITY, "SMALLINT IDENTITY");
            private static final TsDatatype SMALLINT_IDENTITY_BY_DEFAULT_T =
                new TsDatatype(
                    SMALLINT_IDENTITY_BY_DEFAULT,
                    "SMALLINT IDENTITY BY DEFAULT");
            private static final TsDatatype NUMERIC_T = new TsDatatype(
                NUMERIC,
                "NUMERIC");
            private static final TsDatatype VARBINARY_T = new TsDatatype(
                VARBINARY,
                "VARCHAR FOR BIT DATA");
            private static final TsDatatype BINARY_T = new TsDatatype(
                BINARY,
                "CHARACTER FOR BIT DATA");
            private static final TsDatatype LONGVARCHAR_T = new TsDatatype(
                LONGVARCHAR,
                "LONG VARCHAR");
            private static final TsDatatype LONGVARBINARY_T = new TsDatatype(
                LONGVARBINARY,
                "LONG VARCHAR FOR BIT DATA");
            private static final TsDatatype BIGINT_T = new TsDatatype(BIGINT, "BIGINT");
            private static final TsDatatype BIGINT_IDENTITY_T =
                new TsDatatype(BIGINT_IDENTITY, "BIGINT IDENTITY");
            private static final TsDatatype BIGINT_IDENTITY_BY_DEFAULT_T =
                new TsDatatype(BIGINT_IDENTITY_BY_DEFAULT, "BIGINT IDENTITY BY DEFAULT");
            private static final TsDatatype GRAPHIC_T = new TsDatatype(
                GRAPHIC,
                "GRAPHIC");
            private static final TsDatatype VARGRAPHIC_T = new TsDatatype(
                VARGRAPHIC,
                "VARGRAPHIC");
            private static final TsDatatype LONGVARGRAPHIC_T = new TsDatatype(
                LONGVARGRAPHIC,
                "LONG VARGRAPHIC");
            private static final TsDatatype UNKNOWN_T = new TsDatatype(
                UNKNOWN,
                "UNKNOWN");
            private static final TsDatatype XML_T = new TsDatatype(XML, "XML");

            /**
             * Registered by TsDatatypeRegistry when SUPPORTS_TIMESTAMP12 is false; with assertions
             * enabled, a repeated name or id in this list fails class initialization.
             */
            private static final TsDatatype[] DB_DATATYPES = {
                BLOB_T,
                CHAR_T,
                VARCHAR_T,
                CLOB_T,
                DBCLOB_T,
                DATE_T,
                TIME_T,
                TIMESTAMP_T,
                DECIMAL_T,
                DECIMAL_IDENTITY_T,
                DECIMAL_IDENTITY_BY_DEFAULT_T,
                DOUBLE_T,
                FLOAT_T,
                REAL_T,
                INT_T,
                INT_IDENTITY_T,
                INT_IDENTITY_BY_DEFAULT_T,
                SMALLINT_T,
                SMALLINT_IDENTITY_T,
                SMALLINT_IDENTITY_BY_DEFAULT_T,
                NUMERIC_T,
                VARBINARY_T,
                BINARY_T,
                LONGVARCHAR_T,
                LONGVARBINARY_T,
                BIGINT_T,
                BIGINT_IDENTITY_T,
                BIGINT_IDENTITY_BY_DEFAULT_T,
                GRAPHIC_T,
                VARGRAPHIC_T,
                LONGVARGRAPHIC_T,
                UNKNOWN_T,
                XML_T};

            /**
             * Identical to DB_DATATYPES except that TIMESTAMP12_T takes the place of TIMESTAMP_T.
             */
            private static final TsDatatype[] DB_DATATYPES_97 = {
                BLOB_T,
                CHAR_T,
                VARCHAR_T,
                CLOB_T,
                DBCLOB_T,
                DATE_T,
                TIME_T,
                TIMESTAMP12_T,
                DECIMAL_T,
                DECIMAL_IDENTITY_T,
                DECIMAL_IDENTITY_BY_DEFAULT_T,
                DOUBLE_T,
                FLOAT_T,
                REAL_T,
                INT_T,
                INT_IDENTITY_T,
                INT_IDENTITY_BY_DEFAULT_T,
                SMALLINT_T,
                SMALLINT_IDENTITY_T,
                SMALLINT_IDENTITY_BY_DEFAULT_T,
                NUMERIC_T,
                VARBINARY_T,
                BINARY_T,
                LONGVARCHAR_T,
                LONGVARBINARY_T,
                BIGINT_T,
                BIGINT_IDENTITY_T,
                BIGINT_IDENTITY_BY_DEFAULT_T,
                GRAPHIC_T,
                VARGRAPHIC_T,
                LONGVARGRAPHIC_T,
                UNKNOWN_T,
                XML_T};

            /**
             * Fixed when the class initializes; getAllDatatypes and the TIMESTAMP case both read
             * it, so registration and mapping always agree.
             */
            private static final boolean SUPPORTS_TIMESTAMP12 = TsUdbEnvironment.isDb2Udb97AndUp();

            TsDatatype[] getAllDatatypes() {
                return SUPPORTS_TIMESTAMP12 ? DB_DATATYPES_97 : DB_DATATYPES;
            }

            /**
             * Maps DATA_TYPE and TYPE_NAME of a getColumns row to a TsDatatype. The graphic name
             * checks are exact and case-sensitive; identity variants are chosen by comparing the
             * whole name ignoring case. Example: Types.INTEGER with TYPE_NAME int identity gives
             * INT_IDENTITY_T, id 29, while INTEGER gives INT_T, id 9. The BY DEFAULT variants can
             * come back only from the name lookup in the default branch.
             */
            TsDatatype getDatatypeForJdbcInfo(
                int jdbcDatatype,
                String jdbcDatatypeName,
                int jdbcColumnLength) {
                TsDatatype result;
                /*
                 * The graphic datatypes are recognised by their name first; the jdbc type code is
                 * used for everything else.
                 */
                if (jdbcDatatypeName.equals("GRAPHIC")) {
                    result = GRAPHIC_T;
                } else if (jdbcDatatypeName.equals("VARGRAPHIC")) {
                    result = VARGRAPHIC_T;
                } else if (jdbcDatatypeName.equals("LONG VARGRAPHIC")) {
                    result = LONGVARGRAPHIC_T;
                } else {
                    switch (jdbcDatatype) {
                        case Types.BIGINT:
                            if (jdbcDatatypeName.equalsIgnoreCase("BIGINT IDENTITY")) {
                                result = BIGINT_IDENTITY_T;
                            } else {
                                result = BIGINT_T;
                            }
                            break;
                        case Types.LONGVARBINARY:
                            result = LONGVARBINARY_T;
                            break;
                        case Types.VARBINARY:
                            result = VARBINARY_T;
                            break;
                        case Types.BINARY:
                            result = BINARY_T;
                            break;
                        case Types.LONGVARCHAR:
                            result = LONGVARCHAR_T;
                            break;
                        case Types.CHAR:
                            result = CHAR_T;
                            break;
                        case Types.NUMERIC:
                            result = NUMERIC_T;
                            break;
                        case Types.DECIMAL:
                            if (jdbcDatatypeName.equalsIgnoreCase("DECIMAL IDENTITY")) {
                                result = DECIMAL_IDENTITY_T;
                            } else {
                                result = DECIMAL_T;
                            }
                            break;
                        case Types.INTEGER:
                            if (jdbcDatatypeName.equalsIgnoreCase("INT IDENTITY")) {
                                result = INT_IDENTITY_T;
                            } else {
                                result = INT_T;
                            }
                            break;
                        case Types.SMALLINT:
                            if (jdbcDatatypeName.equalsIgnoreCase("SMALLINT IDENTITY")) {
                                result = SMALLINT_IDENTITY_T;
                            } else {
                                result = SMALLINT_T;
                            }
                            break;
                        case Types.FLOAT:
                            result = FLOAT_T;
                            break;
                        case Types.REAL:
                            result = REAL_T;
                            break;
                        case Types.DOUBLE:
                            result = DOUBLE_T;
                            break;
                        case Types.VARCHAR:
                            result = VARCHAR_T;
                            break;
                        case Types.DATE:
                            result = DATE_T;
                            break;
                        case Types.TIME:
                            result = TIME_T;
                            break;
                        // Both choices carry id 7, so the checksum of a TIMESTAMP column does not
                        // depend on SUPPORTS_TIMESTAMP12.
                        case Types.TIMESTAMP:
                            result =
                                SUPPORTS_TIMESTAMP12 ? TIMESTAMP12_T : TIMESTAMP_T;
                            break;
                        case Types.BLOB:
                            result = BLOB_T;
                            break;
                        // The DBCLOB check changes the hash: a DBCLOB column contributes id 1 plus
                        // CHAR_OCTET_LENGTH, a CLOB column id 5 plus COLUMN_SIZE.
                        case Types.CLOB: {
                            // We assume CLOB but if it really is a DBCLOB,
                            // then we fix it.
                            if (jdbcDatatypeName.equals("DBCLOB")) {
                                result = DBCLOB_T;
                            } else {
                                result = CLOB_T;
                            }
                            break;
                        }
                        // Only an exact XML name is recognised; any other name with Types.OTHER
                        // becomes UNKNOWN_T and is traced once.
                        case Types.OTHER: {
                            if (jdbcDatatypeName.equals("XML")) {
                                result = XML_T;
                            } else {
                                result = UNKNOWN_T;
                            }
                            break;
                        }
                        // These literal codes are matched by number; -99 repeats the CLOB and
                        // DBCLOB rule, and the rest map straight to a graphic, DBCLOB or BLOB
                        // type.
                        case -99:
                            if (jdbcDatatypeName.equals("DBCLOB")) {
                                result = DBCLOB_T;
                            } else {
                                result = CLOB_T;
                            }
                            break;
                        case -95:
                            result = GRAPHIC_T;
                            break;
                        case -96:
                            result = VARGRAPHIC_T;
                            break;
                        case -97:
                            result = LONGVARGRAPHIC_T;
                            break;
                        case -350:
                            result = DBCLOB_T;
                            break;
                        case -98:
                            result = BLOB_T;
                            break;
                        // Any other code is resolved by name: getUserDefinedType replaces a
                        // user-defined type with its source type name, and the registry looks that
                        // name up, returning null when it holds no such name. Example: TYPE_NAME
                        // "APP"."MONEY" whose source type is DECIMAL yields DECIMAL_T.
                        default:
                            jdbcDatatypeName = getUserDefinedType(jdbcDatatypeName);
                            result =
                                TsDatatypeRegistry.getDatatypeByName(jdbcDatatypeName);
                    }
                }
                // Only UNKNOWN_T is traced here, whether it came from Types.OTHER or from the name
                // lookup.
                if (result == UNKNOWN_T) {
                    reportUnknownDatatype(jdbcDatatype, jdbcDatatypeName);
                }

                return result;
            }

            /*
             * Resolves a user defined type to the name of its source type
             */
            private String getUserDefinedType(String udtName) {
                // Opens a new customer database connection on every call and closes it in finally.
                // The input name comes back unchanged when the catalog has no matching row or when
                // the lookup fails, and failures are traced. A name without a dot is used whole as
                // both schema and type name.
                Connection dbConnection = null;
                PreparedStatement dbStmt = null;
                ResultSet rs = null;
                String realType = udtName;

                String selectType =
                    "SELECT SOURCENAME FROM SYSCAT.DATATYPES WHERE TYPESCHEMA=? AND TYPENAME=?";

                try {
                    dbConnection =
                        TsEnvironment
                            .getEnvironment()
                            .openCustomerDatabaseConnection(
                                MetadataManager
                                    .getMetadataManager()
                                    .getCustomerDatabaseParams(),
                                "TsUdbDatatypes");

                    dbStmt = dbConnection.prepareStatement(selectType);
                    // Example: "APP"."MONEY" splits into schema APP and type name MONEY.
                    String typeSchema =
                        TsUdbDatatypes.extractTypeSchemaFromFullJdbcTypeName(udtName);
                    String typeName =
                        TsUdbDatatypes.extractTypeNameFromFullJdbcTypeName(udtName);
                    dbStmt.setString(1, typeSchema);
                    dbStmt.setString(2, typeName);
                    rs = dbStmt.executeQuery();

                    // Only the first row counts; without one, realType stays the input name.
                    if (rs.next()) {
                        realType = rs.getString(1);
                    }
                } catch (SQLException e) {
                    Trace.traceAlways(e);
                    // The finally block still closes the result set, statement and connection
                    // before this return takes effect.
                    return realType;
                } catch (EnvironmentUserException e) {
                    Trace.traceAlways(e);
                    return realType;
                } finally {
                    DbUtils.closeResultSet(rs);
                    DbUtils.closeStatement(dbStmt);
                    DbUtils.closeConnection(dbConnection);
                }

                return realType;
            }

            /**
             * Extract db2 type name from the String returned in metadata.getColumns type name, i.e.
             * for the string "aa.bb.cc.dd" this function will return dd
             * 
             * @param jdbcTypeName full type name returned by jdbc metadata
             * @return extracted type name
             */
            public static String extractTypeNameFromFullJdbcTypeName(String jdbcTypeName) {
                String type = jdbcTypeName;
                // lastIndexOf keeps only the part after the final dot: "APP"."MONEY" leaves
                // "MONEY" in quotes, then MONEY once removeQuotes runs.
                int dotPosition = jdbcTypeName.lastIndexOf('.');
                // handle case where type name is not prefixed with schema
                // name
                if (dotPosition > 0) {
                    type =
                        type.substring(dotPosition + 1, jdbcTypeName.length());
                }
                // and remove quote
                type = removeQuotes(type);
                return type;
            }

            /**
             * Extracts type schema from the string returned in metadata.getColumns type name,
             * 
             * @return extracted type schema
             */
            public static String extractTypeSchemaFromFullJdbcTypeName(String jdbcTypeName) {
                String type = jdbcTypeName;
                // indexOf keeps the part before the first dot: "APP"."MONEY" gives APP and
                // aa.bb.cc.dd gives aa; with no dot, or a dot at index 0, the whole name is kept.
                int dotPosition = jdbcTypeName.indexOf('.');
                if (dotPosition > 0) {
                    type = type.substring(0, dotPosition);
                }
                type = removeQuotes(type);
                return type;
            }

            /**
             * Remove double quotes from type schema and/or name if present
             */
            private static String removeQuotes(String input) {
                // Strips one pair of quotes only when both ends are quotes; a name that starts
                // with a quote but does not end with one is returned unchanged, and quotes inside
                // the name stay.
                if (input.startsWith("\"") && input.endsWith("\"")) {
                    input = input.substring(1, input.length() - 1);
                }
                return input;
            }
        }

        /**
         * Static lookup built once from the product's type list; getDatatypeForColumnDef forwards
         * to that list's mapper, and getDatatypeByName serves the mapper's default branch.
         */
        private static final class TsDatatypeRegistry {
            /**
             * The single type-table instance, whose unknownDatatypes set lives as long as the
             * class.
             */
            private static final TsDatatypesBase dbSpecificDatatypeDefs;

            /**
             * Raw map keyed by type name; datatypeIdMap is filled in the same loop, keyed by id.
             */
            private static final HashMap datatypeNameMap = new HashMap();
            private static final HashMap datatypeIdMap = new HashMap();
            private static final HashMap networkDatatypeMap = new HashMap();

            // Fills the registry when the class is loaded
            static {
                // getDbSpecificDatatypes throws AssertionError for any product other than TSUDB,
                // so the class cannot initialize there; under TSUDB the registered list depends on
                // SUPPORTS_TIMESTAMP12.
                TsDatatypesBase datatypes = getDbSpecificDatatypes();
                dbSpecificDatatypeDefs = datatypes;
                TsDatatype[] definitions = datatypes.getAllDatatypes();

                // register all datatypes by name and by id
                for (int i = 0; i < definitions.length; i++) {
                    TsDatatype cur = definitions[i];
                    Object oldValue = datatypeNameMap.put(cur.getName(), cur);
                    // Make sure that the datatype is not yet registered.
                    assert oldValue == null;
                    // The second assert applies the same uniqueness rule to ids; both checks run
                    // only when assertions are enabled.
                    oldValue =
                        datatypeIdMap.put(new Integer(cur.getId()), cur);
                    assert oldValue == null;
                }
            }

            /**
             * TSUDB is the only product with a type table; TSNEWPRODUCT and every other value end
             * in AssertionError.
             */
            private static TsDatatypesBase getDbSpecificDatatypes() {
                switch (TransformationServerProduct.getProduct()) {
                    case TransformationServerProduct.TSUDB:
                        return new TsUdbDatatypes();
                    case TransformationServerProduct.TSNEWPRODUCT:
                        throw new AssertionError();
                    default:
                        throw new AssertionError();
                }
            }

            /**
             * Reads the current row of a getColumns result, so the caller must have positioned the
             * cursor with next.
             */
            public static TsDatatype getDatatypeForColumnDef(ResultSet rs) throws SQLException {
                return getDatatypeForColumnDef(
                    rs.getInt("DATA_TYPE"),
                    rs.getString("TYPE_NAME"),
                    rs.getInt("COLUMN_SIZE"));
            }

            public static TsDatatype getDatatypeForColumnDef(
                int jdbcDatatype,
                String jdbcDatatypeName,
                int jdbcColumnLength) throws SQLException {
                return dbSpecificDatatypeDefs.getDatatypeForJdbcInfo(
                    jdbcDatatype,
                    jdbcDatatypeName,
                    jdbcColumnLength);
            }

            /**
             * Exact match first, then the upper-cased name, so decimal finds DECIMAL_T. A name
             * still unknown is traced and null is returned.
             */
            public static TsDatatype getDatatypeByName(String name) {
                TsDatatype datatype = (TsDatatype) datatypeNameMap.get(name);

                if (null == datatype) { //upperCase translation fallback goes here.
                    datatype = (TsDatatype) datatypeNameMap.get(name.toUpperCase());
                }

                if (datatype == null) {
                    Trace.trace("Attempt to lookup an unknown datatype: " + name);
                }

                return datatype;
            }
        }

        /**
         * Base for checksum calculators: a CRC32 over the rows of getColumns, with the per-column
         * content chosen by addDescribeRelatedInfoToCrc.
         */
        private static abstract class TableChecksumCalculator {
            protected abstract long calculateFullTableChecksum(
                Connection dbConnection,
                DbTableName tableName);

            protected abstract long calculateCompatibleTableChecksum(
                Connection pointbaseConnection,
                Connection dbConnection,
                DbTableName tableName);

            /**
             * Hashes the columns in the order getColumns returns them, which JDBC defines as
             * ordinal position within one table, so renaming, retyping or reordering a column
             * changes the value. CRC32 values run from 0 to 4294967295, so -1 stands apart as the
             * failure result; a table with no visible columns yields 0.
             */
            protected final long getMinimalTableChecksum(
                Connection dbConnection,
                DbTableName tableName) {
                final CRC32 crc = new CRC32();

                ResultSet resultSet = null;
                try {
                    resultSet = getColumnsMetadata(dbConnection, tableName);
                    while (resultSet.next()) {
                        addDescribeRelatedInfoToCrc(crc, resultSet);
                    }
                } catch (SQLException e) {
                    Trace.trace(e);
                    return -1L;
                } finally {
                    DbUtils.closeResultSet(resultSet);
                }

                return crc.getValue();
            }

            /**
             * Schema and table names are escaped with the driver's search escape so underscore and
             * percent match literally instead of acting as wildcards; the null catalog does not
             * filter, and the pattern % takes every column.
             */
            protected final ResultSet getColumnsMetadata(Connection dbConnection,
                DbTableName tableName) throws SQLException {
                DatabaseMetaData dbMetadata = dbConnection.getMetaData();
                String escapedSchemaName =
                    DbUtils.escapeDbObjectNameForJdbcPattern(
                        tableName.getSchemaName(),
                        dbMetadata.getSearchStringEscape());
                String escapedTableName =
                    DbUtils.escapeDbObjectNameForJdbcPattern(
                        tableName.getTableName(),
                        dbMetadata.getSearchStringEscape());
                return dbMetadata.getColumns(null, escapedSchemaName, escapedTableName, "%");
            }

            /**
             * Default contribution per column: name, type id, COLUMN_SIZE, DECIMAL_DIGITS,
             * NULLABLE, in that order. CRC32.update(int) hashes only the low eight bits, so each
             * type id, at most 33, adds one byte.
             */
            protected void addDescribeRelatedInfoToCrc(CRC32 crc, ResultSet column)
                throws SQLException {
                crc.update(convert(column.getString("COLUMN_NAME")));
                crc.update(
                    TsDatatypeRegistry.getDatatypeForColumnDef(column).getId());
                crc.update(convert(column.getString("COLUMN_SIZE")));
                crc.update(convert(column.getString("DECIMAL_DIGITS")));
                crc.update(convert(column.getString("NULLABLE")));
            }

            /**
             * Two bytes per char, low byte first: AB becomes 0x41, 0x00, 0x42, 0x00. A null string
             * yields no bytes, so a null DECIMAL_DIGITS and an empty string both add nothing to
             * the CRC.
             */
            protected byte[] convert(String str) {
                byte[] theBytes;

                if (str == null) {
                    theBytes = new byte[0];
                } else {
                    theBytes = new byte[str.length() * 2];

                    for (int i = 0; i < theBytes.length;) {
                        char theChar = str.charAt(i / 2);

                        theBytes[i++] = (byte) theChar;
                        theBytes[i++] = (byte) (theChar >> 8);
                    }
                }

                return theBytes;
            }
        }

        /**
         * TSUDB calculator: the full checksum accounts for temporal tables, the compatible one
         * does not, and graphic and DBCLOB columns hash their byte length.
         */
        private static class UdbTableChecksumCalculator extends TableChecksumCalculator {
            private UdbTableChecksumCalculator() {
            }

            /**
             * Example: if S.T_HIST is the history table of S.T, both names resolve to S.T, the
             * full name of S.T_HIST is hashed, then the columns of S.T, so the two tables share
             * one checksum. A table with no SYSTEM_TIME period hashes its columns only.
             */
            @Override
            protected long calculateFullTableChecksum(Connection dbConnection, DbTableName tableName) {
                final CRC32 crc = new CRC32();

                // A failed base-table lookup is traced and treated as none, so the name given is
                // checksummed as it is.
                DbTableName baseTable = null;
                try {
                    baseTable = getBaseTable(tableName.getSchemaName(), tableName.getTableName());
                } catch (EnvironmentUserException e) {
                    Trace.traceAlways(e);
                } catch (SQLException e) {
                    Trace.traceAlways(e);
                }

                if (baseTable != null) {
                    // From here on, a history table is replaced by its base table for both the
                    // history lookup and the column read.
                    tableName = baseTable;
                }
                // Same rule for the history lookup: a failure means no name is hashed.
                DbTableName historyTable = null;
                try {
                    historyTable = getHistoryTable(tableName.getSchemaName(), tableName.getTableName());
                } catch (EnvironmentUserException e) {
                    Trace.traceAlways(e);
                } catch (SQLException e) {
                    Trace.traceAlways(e);
                }

                if (historyTable != null) {
                    // The name goes in before any column, so adding or dropping the history link
                    // changes the checksum even when the columns are identical.
                    crc.update(convert(historyTable.getFullTableName()));
                }

                ResultSet resultSet = null;
                try {
                    resultSet = getColumnsMetadata(dbConnection, tableName);
                    while (resultSet.next()) {
                        addDescribeRelatedInfoToCrc(crc, resultSet);
                    }
                } catch (SQLException e) {
                    // Only a column metadata failure gives -1; temporal lookup failures never do.
                    Trace.trace(e);
                    return -1L;
                } finally {
                    DbUtils.closeResultSet(resultSet);
                }

                return crc.getValue();
            }

            /**
             * Returns the column-only checksum for the given table, with no temporal lookups.
             */
            @Override
            protected long calculateCompatibleTableChecksum(
                Connection pointbaseConnection,
                Connection dbConnection,
                DbTableName tableName) {
                return getMinimalTableChecksum(dbConnection, tableName);
            }

            /**
             * Same order as the base version; only the length field depends on the type. Example:
             * a VARGRAPHIC column hashes CHAR_OCTET_LENGTH where a VARCHAR column hashes
             * COLUMN_SIZE.
             */
            @Override
            protected void addDescribeRelatedInfoToCrc(CRC32 crc, ResultSet column) throws SQLException {
                crc.update(convert(column.getString("COLUMN_NAME")));
                final int id = TsDatatypeRegistry.getDatatypeForColumnDef(column).getId();
                crc.update(id);
                // graphic and DBCLOB columns contribute their length in bytes
                if (id == TsUdbDatatypes.GRAPHIC
                    || id == TsUdbDatatypes.VARGRAPHIC
                    || id == TsUdbDatatypes.LONGVARGRAPHIC
                    || id == TsUdbDatatypes.DBCLOB) {
                    crc.update(convert(column.getString("CHAR_OCTET_LENGTH")));
                } else {
                    crc.update(convert(column.getString("COLUMN_SIZE")));
                }
                crc.update(convert(column.getString("DECIMAL_DIGITS")));
                crc.update(convert(column.getString("NULLABLE")));
            }
        }

        /*
         * Calculates the checksum of a table from its column metadata.
         */
        static long getCurrentTableChecksum(
            Connection dbConnection,
            DbTableName tableName) {
            // A new calculator is built per call; -1 means the column metadata could not be read.
            return tableChecksumCalculator()
                .calculateFullTableChecksum(dbConnection, tableName);
        }

        /**
         * Only product 1 has a calculator. Any other product fails with AssertionError; tables
         * are recorded for updateTableChecksum only under product 1, so it never asks for one.
         */
        private static TableChecksumCalculator tableChecksumCalculator() {
            switch (TransformationServerProduct.getProduct()) {
                case TransformationServerProduct.TSUDB:
                    return new UdbTableChecksumCalculator();
                case TransformationServerProduct.TSNEWPRODUCT:
                    throw new AssertionError();
                default:
                    throw new AssertionError();
            }
        }
    }

    /**
     * Rewrites TS_TABLES.CHECKSUM for each recorded source table whose stored value still equals
     * the old algorithm's result, reading column metadata through a separate customer database
     * connection and writing through the given metadata connection. The writes are committed once
     * at the end, or rolled back together on SQLException.
     */
    private void updateTableChecksum(Connection tgrPointBaseConnection)
        throws CustomerDatabaseException {

        Connection dbConnection = null;
        // Its name is the database part of every DbTableName built below.
        final CustomerDatabaseParams customerDatabaseParams =
            this.getCustomerDatabaseParamsSet().getDefaultSingleCustomerDatabaseParams();
        final String updateStatementText =
            "UPDATE TS_TABLES SET CHECKSUM = ? WHERE TABLEID = ?";

        try {
            // Opened here and closed in finally, whatever happens in between.
            dbConnection = getCustomerDatabaseConnection();

            Set<Map.Entry<Integer, TsTable>> tableEntries =
                this.tsTablesMap.entrySet();
            PreparedStatement updateTstableChecksumStatement =
                tgrPointBaseConnection.prepareStatement(updateStatementText);
            // Logged before the loop, so it appears even when tsTablesMap is empty.
            Trace.traceAlways(
                "The checksum algorithm changed for some products. " +
                    "CDC will update the checksum of the tables during the upgrade using the latest checksum algorithm for each individual table. " +
                    "Calculating checksum may take a while.");
            for (Map.Entry<Integer, TsTable> tableEntry : tableEntries) {
                final TsTable table = tableEntry.getValue();
                // Tables not marked as source keep their recorded checksum.
                if (!table.isSource()) {
                    continue;
                }
                final String recordedChecksum = table.getChecksum();

                // Computed for every source table, even when the comparison below then discards
                // it.
                final long newChecksum =
                    NewChecksumCalculator.getCurrentTableChecksum(
                        dbConnection,
                        DbTableName.getDbTableName(
                            customerDatabaseParams.getName(),
                            table.getSchema(),
                            table.getName()));
                final long oldChecksum =
                    OldChecksumCalculator.getCurrentTableChecksum(
                        dbConnection,
                        DbTableName.getDbTableName(
                            customerDatabaseParams.getName(),
                            table.getSchema(),
                            table.getName()));

                // The comparison is on decimal strings: a recorded 123456789 matches an old result
                // of 123456789, and the row then gets the new value, for example 987654321. A
                // table whose recorded value differs from the old result is left untouched.
                if (Long.toString(oldChecksum).equals(recordedChecksum)) {
                    updateTstableChecksumStatement.setString(
                        1,
                        Long.toString(newChecksum));
                    updateTstableChecksumStatement.setInt(
                        2,
                        tableEntry.getKey().intValue());
                    // One UPDATE per matching table, keyed by the V115 TABLEID held in
                    // tsTablesMap.
                    updateTstableChecksumStatement.executeUpdate();
                    Trace.traceAlways(
                        "Updated checksum for table id: " + tableEntry.getKey() + " Name: "
                            + DbTableName.getDbTableName(
                                customerDatabaseParams.getName(),
                                table.getSchema(),
                                table.getName()).getFullTableName());
                }
            }
            // Commits all checksum updates of this pass together.
            tgrPointBaseConnection.commit();

        } catch (SQLException e) {
            try {
                // Rollback drops only this pass's updates, since the unmapping pass committed
                // earlier. A failing rollback is traced and the original exception is still
                // rethrown.
                tgrPointBaseConnection.rollback();
            } catch (SQLException e1) {
                Trace.traceAlways(e1);
            }
            throw new MetadataPbException(e);
        } finally {
            // Only the customer connection is closed; the metadata connection belongs to migrate.
            DbUtils.closeConnection(dbConnection);
        }
    }

    /**
     * The pre-V116 checksum rules, used only to check whether a recorded checksum is still
     * current. It mirrors NewChecksumCalculator except that it always registers DB_DATATYPES, maps
     * TIMESTAMP to TIMESTAMP_T, treats the quoted SYSPROC security label type name as VARCHAR FOR
     * BIT DATA, and hashes a table's own columns with no base or history table lookup.
     */
    private static class OldChecksumCalculator {
        private static abstract class TsDatatypesBase {

            /**
             * Separate from the new calculator's set, so the same unknown type can be traced once
             * by each calculator.
             */
            private final HashSet unknownDatatypes = new HashSet(); // names of datatypes

            abstract TsDatatype[] getAllDatatypes();

            abstract TsDatatype getDatatypeForJdbcInfo(
                int jdbcDatatype,
                String jdbcDatatypeName,
                int jdbcColumnLength);

            protected final void reportUnknownDatatype(
                int jdbcDatatype,
                String datatypeName) {
                if (!this.unknownDatatypes.contains(datatypeName)) {
                    Trace.traceAlways("Unknown datatype found: (jdbc code: "
                        + jdbcDatatype
                        + " name: "
                        + datatypeName
                        + " )");
                    this.unknownDatatypes.add(datatypeName);
                }
            }
        }

        private static class TsDatatype {
            private final int id;
            private final String name;

            TsDatatype(int id, String name) {
                this.id = id;
                this.name = name;
            }

            public int getId() {
                return this.id;
            }

            public String getName() {
                return this.name;
            }
        }

        /**
         * Same ids and names as the new type table, so a table with no temporal link and no
         * security label column gets equal old and new checksums.
         */
        private static class TsUdbDatatypes extends TsDatatypesBase {
            public final static int DBCLOB = 1;
            public final static int BINARY = 2;
            public final static int BLOB = 3;
            public final static int CHAR = 4;
            public final static int CLOB = 5;
            public final static int DATE = 6;
            public final static int TIMESTAMP = 7;
            public final static int FLOAT = 8;
            public final static int INT = 9;
            public final static int DECIMAL = 10;
            public final static int TIME = 11;
            public final static int VARCHAR = 12;
            public final static int NUMERIC = 13;
            public final static int SMALLINT = 14;
            public final static int BIGINT = 15;
            public final static int REAL = 16;
            public final static int DOUBLE = 17;
            public final static int LONGVARCHAR = 18;
            public final static int VARBINARY = 19;
            public final static int LONGVARBINARY = 20;
            public final static int GRAPHIC = 21;
            public final static int VARGRAPHIC = 22;
            public final static int LONGVARGRAPHIC = 23;
            public final static int UNKNOWN = 24;
            public final static int XML = 25;

            public final static int SMALLINT_IDENTITY = 26;
            public final static int BIGINT_IDENTITY = 27;
            public final static int DECIMAL_IDENTITY = 28;
            public final static int INT_IDENTITY = 29;

            public final static int SMALLINT_IDENTITY_BY_DEFAULT = 30;
            public final static int BIGINT_IDENTITY_BY_DEFAULT = 31;
            public final static int DECIMAL_IDENTITY_BY_DEFAULT = 32;
            public final static int INT_IDENTITY_BY_DEFAULT = 33;

            public final static String IDENTITY = " IDENTITY";
            public final static String BY_DEFAULT = " BY DEFAULT";

            private TsUdbDatatypes() {
            }

            private static final TsDatatype BLOB_T =
                new TsDatatype(BLOB, "BLOB");
            private static final TsDatatype CHAR_T = new TsDatatype(
                CHAR,
                "CHARACTER");
            private static final TsDatatype VARCHAR_T = new TsDatatype(
                VARCHAR,
                "VARCHAR");
            private static final TsDatatype CLOB_T = new TsDatatype(CLOB, "CLOB");
            private static final TsDatatype DBCLOB_T =
                new TsDatatype(DBCLOB, "DBCLOB");
            private static final TsDatatype DATE_T = new TsDatatype(DATE, "DATE");
            private static final TsDatatype TIME_T = new TsDatatype(TIME, "TIME");
            private static final TsDatatype TIMESTAMP_T =
                new TsDatatype(
                    TIMESTAMP,
                    "TIMESTAMP");
            private static final TsDatatype DECIMAL_T = new TsDatatype(
                DECIMAL,
                "DECIMAL");
            private static final TsDatatype DECIMAL_IDENTITY_T =
                new TsDatatype(
                    DECIMAL_IDENTITY,
                    "DECIMAL IDENTITY");
            private static final TsDatatype DECIMAL_IDENTITY_BY_DEFAULT_T =
                new TsDatatype(
                    DECIMAL_IDENTITY_BY_DEFAULT,
                    "DECIMAL IDENTITY BY DEFAULT");
            private static final TsDatatype DOUBLE_T = new TsDatatype(
                DOUBLE,
                "DOUBLE");
            private static final TsDatatype FLOAT_T = new TsDatatype(FLOAT, "FLOAT");
            private static final TsDatatype REAL_T = new TsDatatype(REAL, "REAL");
            private static final TsDatatype INT_T = new TsDatatype(INT, "INTEGER");
            private static final TsDatatype INT_IDENTITY_T =
                new TsDatatype(INT_IDENTITY, "INTEGER IDENTITY");
            private static final TsDatatype INT_IDENTITY_BY_DEFAULT_T =
                new TsDatatype(
                    INT_IDENTITY_BY_DEFAULT,
                    "INTEGER IDENTITY BY DEFAULT");
            private static final TsDatatype SMALLINT_T =
                new TsDatatype(SMALLINT, "SMALLINT");
            private static final TsDatatype SMALLINT_IDENTITY_T =
                new TsDatatype(SMALLINT_IDENTITY, "SMALLINT IDENTITY");
            private static final TsDatatype SMALLINT_IDENTITY_BY_DEFAULT_T =
                new TsDatatype(
                    SMALLINT_IDENTITY_BY_DEFAULT,
                    "SMALLINT IDENTITY BY DEFAULT");
            private static final TsDatatype NUMERIC_T =
                new TsDatatype(
                    NUMERIC,
                    "NUMERIC");
            private static final TsDatatype VARBINARY_T =
                new TsDatatype(
                    VARBINARY,
                    "VARCHAR FOR BIT DATA");
            private static final TsDatatype BINARY_T = new TsDatatype(
                BINARY,
                "CHARACTER FOR BIT DATA");
            private static final TsDatatype LONGVARCHAR_T =
                new TsDatatype(LONGVARCHAR, "LONG VARCHAR");
            private static final TsDatatype LONGVARBINARY_T =
                new TsDatatype(
                    LONGVARBINARY,
                    "LONG VARCHAR FOR BIT DATA");
            private static final TsDatatype BIGINT_T = new TsDatatype(BIGINT, "BIGINT");
            private static final TsDatatype BIGINT_IDENTITY_T =
                new TsDatatype(BIGINT_IDENTITY, "BIGINT IDENTITY");
            private static final TsDatatype BIGINT_IDENTITY_BY_DEFAULT_T =
                new TsDatatype(
                    BIGINT_IDENTITY_BY_DEFAULT,
                    "BIGINT IDENTITY BY DEFAULT");
            private static final TsDatatype GRAPHIC_T =
                new TsDatatype(
                    GRAPHIC,
                    "GRAPHIC");
            private static final TsDatatype VARGRAPHIC_T =
                new TsDatatype(
                    VARGRAPHIC,
                    "VARGRAPHIC");
            private static final TsDatatype LONGVARGRAPHIC_T =
                new TsDatatype(
                    LONGVARGRAPHIC,
                    "LONG VARGRAPHIC");
            private static final TsDatatype UNKNOWN_T = new TsDatatype(
                UNKNOWN,
                "UNKNOWN");
            private static final TsDatatype XML_T = new TsDatatype(XML, "XML");

            private static final TsDatatype[] DB_DATATYPES = {
                BLOB_T,
                CHAR_T,
                VARCHAR_T,
                CLOB_T,
                DBCLOB_T,
                DATE_T,
                TIME_T,
                TIMESTAMP_T,
                DECIMAL_T,
                DECIMAL_IDENTITY_T,
                DECIMAL_IDENTITY_BY_DEFAULT_T,
                DOUBLE_T,
                FLOAT_T,
                REAL_T,
                INT_T,
                INT_IDENTITY_T,
                INT_IDENTITY_BY_DEFAULT_T,
                SMALLINT_T,
                SMALLINT_IDENTITY_T,
                SMALLINT_IDENTITY_BY_DEFAULT_T,
                NUMERIC_T,
                VARBINARY_T,
                BINARY_T,
                LONGVARCHAR_T,
                LONGVARBINARY_T,
                BIGINT_T,
                BIGINT_IDENTITY_T,
                BIGINT_IDENTITY_BY_DEFAULT_T,
                GRAPHIC_T,
                VARGRAPHIC_T,
                LONGVARGRAPHIC_T,
                UNKNOWN_T,
                XML_T};

            /**
             * Ignores the server version, unlike the new type table.
             */
            TsDatatype[] getAllDatatypes() {
                return DB_DATATYPES;
            }

            /**
             * Same mapping as the new calculator, plus one extra exact name check before the
             * type-code switch.
             */
            TsDatatype getDatatypeForJdbcInfo(
                int jdbcDatatype,
                String jdbcDatatypeName,
                int jdbcColumnLength) {
                TsDatatype result;
                /*
                 * The graphic datatypes are recognised by their name first; the jdbc type code is
                 * used for everything else.
                 */
                if (jdbcDatatypeName.equals("GRAPHIC")) {
                    result = GRAPHIC_T;
                } else if (jdbcDatatypeName.equals("VARGRAPHIC")) {
                    result = VARGRAPHIC_T;
                } else if (jdbcDatatypeName.equals("LONG VARGRAPHIC")) {
                    result = LONGVARGRAPHIC_T;
                } else if (jdbcDatatypeName.equals("\"SYSPROC\".\"DB2SECURITYLABEL\"")) {
                    // security label columns are treated as VARCHAR FOR BIT DATA
                    result = VARBINARY_T;
                } else {
                    // The security label case above matches the quoted name exactly as written;
                    // the new calculator sends that name through its switch instead, so such a
                    // column may hash a different id there.
                    switch (jdbcDatatype) {
                        case Types.BIGINT:
                            if (jdbcDatatypeName.equalsIgnoreCase("BIGINT IDENTITY")) {
                                result = BIGINT_IDENTITY_T;
                            } else {
                                result = BIGINT_T;
                            }
                            break;
                        case Types.LONGVARBINARY:
                            result = LONGVARBINARY_T;
                            break;
                        case Types.VARBINARY:
                            result = VARBINARY_T;
                            break;
                        case Types.BINARY:
                            result = BINARY_T;
                            break;
                        case Types.LONGVARCHAR:
                            result = LONGVARCHAR_T;
                            break;
                        case Types.CHAR:
                            result = CHAR_T;
                            break;
                        case Types.NUMERIC:
                            result = NUMERIC_T;
                            break;
                        case Types.DECIMAL:
                            if (jdbcDatatypeName.equalsIgnoreCase("DECIMAL IDENTITY")) {
                                result = DECIMAL_IDENTITY_T;
                            } else {
                                result = DECIMAL_T;
                            }
                            break;
                        case Types.INTEGER:
                            if (jdbcDatatypeName.equalsIgnoreCase("INT IDENTITY")) {
                                result = INT_IDENTITY_T;
                            } else {
                                result = INT_T;
                            }
                            break;
                        case Types.SMALLINT:
                            if (jdbcDatatypeName.equalsIgnoreCase("SMALLINT IDENTITY")) {
                                result = SMALLINT_IDENTITY_T;
                            } else {
                                result = SMALLINT_T;
                            }
                            break;
                        case Types.FLOAT:
                            result = FLOAT_T;
                            break;
                        case Types.REAL:
                            result = REAL_T;
                            break;
                        case Types.DOUBLE:
                            result = DOUBLE_T;
                            break;
                        case Types.VARCHAR:
                            result = VARCHAR_T;
                            break;
                        case Types.DATE:
                            result = DATE_T;
                            break;
                        case Types.TIME:
                            result = TIME_T;
                            break;
                        // No SUPPORTS_TIMESTAMP12 check here; the id is 7, as in the new table.
                        case Types.TIMESTAMP:
                            result =
                                TIMESTAMP_T;
                            break;
                        case Types.BLOB:
                            result = BLOB_T;
                            break;
                        case Types.CLOB: {
                            // We assume CLOB but if it really is a DBCLOB,
                            // then we fix it.
                            if (jdbcDatatypeName.equals("DBCLOB")) {
                                result = DBCLOB_T;
                            } else {
                                result = CLOB_T;
                            }
                            break;
                        }
                        case Types.OTHER: {
                            if (jdbcDatatypeName.equals("XML")) {
                                result = XML_T;
                            } else {
                                result = UNKNOWN_T;
                            }
                            break;
                        }
                        case -99:
                            if (jdbcDatatypeName.equals("DBCLOB")) {
                                result = DBCLOB_T;
                            } else {
                                result = CLOB_T;
                            }
                            break;
                        case -95:
                            result = GRAPHIC_T;
                            break;
                        case -96:
                            result = VARGRAPHIC_T;
                            break;
                        case -97:
                            result = LONGVARGRAPHIC_T;
                            break;
                        case -350:
                            result = DBCLOB_T;
                            break;
                        case -98:
                            result = BLOB_T;
                            break;
                        default:
                            // As in the new calculator: user types resolve to their source type
                            // name, then the registry looks the name up, with null for names it
                            // does not hold.
                            jdbcDatatypeName = getUserDefinedType(jdbcDatatypeName);
                            result =
                                TsDatatypeRegistry.getDatatypeByName(jdbcDatatypeName);
                    }
                }
                if (result == UNKNOWN_T) {
                    reportUnknownDatatype(jdbcDatatype, jdbcDatatypeName);
                }

                return result;
            }

            /*
             * Resolves a user defined type to the name of its source type
             */
            private String getUserDefinedType(String udtName) {
                // Same lookup as the new calculator's, also opening one customer database
                // connection per call.
                Connection dbConnection = null;
                PreparedStatement dbStmt = null;
                ResultSet rs = null;
                String realType = udtName;

                String selectType =
                    "SELECT SOURCENAME FROM SYSCAT.DATATYPES WHERE TYPESCHEMA=? AND TYPENAME=?";

                try {
                    dbConnection =
                        TsEnvironment
                            .getEnvironment()
                            .openCustomerDatabaseConnection(
                                MetadataManager
                                    .getMetadataManager()
                                    .getCustomerDatabaseParams(),
                                "TsUdbDatatypes");

                    dbStmt = dbConnection.prepareStatement(selectType);
                    String typeSchema =
                        TsUdbDatatypes.extractTypeSchemaFromFullJdbcTypeName(udtName);
                    String typeName =
                        TsUdbDatatypes.extractTypeNameFromFullJdbcTypeName(udtName);
                    dbStmt.setString(1, typeSchema);
                    dbStmt.setString(2, typeName);
                    rs = dbStmt.executeQuery();

                    if (rs.next()) {
                        realType = rs.getString(1);
                    }
                } catch (SQLException e) {
                    Trace.traceAlways(e);
                    return realType;
                } catch (EnvironmentUserException e) {
                    Trace.traceAlways(e);
                    return realType;
                } finally {
                    DbUtils.closeResultSet(rs);
                    DbUtils.closeStatement(dbStmt);
                    DbUtils.closeConnection(dbConnection);
                }

                return realType;
            }

            /**
             * Extract db2 type name from the String returned in metadata.getColumns type name, i.e.
             * for the string "aa.bb.cc.dd" this function will return dd
             * 
             * @param jdbcTypeName full type name returned by jdbc metadata
             * @return extracted type name
             */
            public static String extractTypeNameFromFullJdbcTypeName(String jdbcTypeName) {
                String type = jdbcTypeName;
                // Same splitting as the new calculator: the text after the last dot, without
                // surrounding quotes.
                int dotPosition = jdbcTypeName.lastIndexOf('.');
                // handle case where type name is not prefixed with schema
                // name
                if (dotPosition > 0) {
                    type =
                        type.substring(dotPosition + 1, jdbcTypeName.length());
                }
                // and remove quote
                type = removeQuotes(type);
                return type;
            }

            /**
             * Extracts type schema from the string returned in metadata.getColumns type name,
             * 
             * @return extracted type schema
             */
            public static String extractTypeSchemaFromFullJdbcTypeName(String jdbcTypeName) {
                String type = jdbcTypeName;
                // The text before the first dot, or the whole name when there is no dot past index
                // 0.
                int dotPosition = jdbcTypeName.indexOf('.');
                if (dotPosition > 0) {
                    type = type.substring(0, dotPosition);
                }
                type = removeQuotes(type);
                return type;
            }

            /**
             * Remove double quotes from type schema and/or name if present
             */
            private static String removeQuotes(String input) {
                if (input.startsWith("\"") && input.endsWith("\"")) {
                    input = input.substring(1, input.length() - 1);
                }
                return input;
            }
        }

        /**
         * A registry separate from the new calculator's, with its own maps and type-table
         * instance; it is built on first use, which under TSUDB happens during
         * updateTableChecksum.
         */
        private static final class TsDatatypeRegistry {
            private static final TsDatatypesBase dbSpecificDatatypeDefs;

            private static final HashMap datatypeNameMap = new HashMap();
            private static final HashMap datatypeIdMap = new HashMap();
            private static final HashMap networkDatatypeMap = new HashMap();

            // Fills the registry when the class is loaded
            static {
                // Same AssertionError path as the new registry for products other than TSUDB.
                TsDatatypesBase datatypes = getDbSpecificDatatypes();
                dbSpecificDatatypeDefs = datatypes;
                TsDatatype[] definitions = datatypes.getAllDatatypes();

                // register all datatypes by name and by id
                for (int i = 0; i < definitions.length; i++) {
                    TsDatatype cur = definitions[i];
                    Object oldValue = datatypeNameMap.put(cur.getName(), cur);
                    // Make sure that the datatype is not yet registered.
                    assert oldValue == null;
                    oldValue =
                        datatypeIdMap.put(new Integer(cur.getId()), cur);
                    assert oldValue == null;
                }
            }

            private static TsDatatypesBase getDbSpecificDatatypes() {
                switch (TransformationServerProduct.getProduct()) {
                    case TransformationServerProduct.TSUDB:
                        return new TsUdbDatatypes();
                    case TransformationServerProduct.TSNEWPRODUCT:
                        throw new AssertionError();
                    default:
                        throw new AssertionError();
                }
            }

            public static TsDatatype getDatatypeForColumnDef(ResultSet rs) throws SQLException {
                return getDatatypeForColumnDef(
                    rs.getInt("DATA_TYPE"),
                    rs.getString("TYPE_NAME"),
                    rs.getInt("COLUMN_SIZE"));
            }

            public static TsDatatype getDatatypeForColumnDef(
                int jdbcDatatype,
                String jdbcDatatypeName,
                int jdbcColumnLength) throws SQLException {
                return dbSpecificDatatypeDefs.getDatatypeForJdbcInfo(
                    jdbcDatatype,
                    jdbcDatatypeName,
                    jdbcColumnLength);
            }

            /**
             * Exact name first, then upper case; a trace line and null when neither matches.
             */
            public static TsDatatype getDatatypeByName(String name) {
                TsDatatype datatype = (TsDatatype) datatypeNameMap.get(name);

                if (null == datatype) { //upperCase translation fallback goes here.
                    datatype = (TsDatatype) datatypeNameMap.get(name.toUpperCase());
                }

                if (datatype == null) {
                    Trace.trace("Attempt to lookup an unknown datatype: " + name);
                }

                return datatype;
            }
        }

        /**
         * Unlike the new base class, addDescribeRelatedInfoToCrc has no default body here.
         */
        private static abstract class TableChecksumCalculator {
            protected abstract long calculateFullTableChecksum(
                Connection dbConnection,
                DbTableName tableName);

            protected abstract long calculateCompatibleTableChecksum(
                Connection pointbaseConnection,
                Connection dbConnection,
                DbTableName tableName);

            /**
             * Same CRC walk as the new version: columns in getColumns order, -1 on SQLException.
             */
            protected final long getMinimalTableChecksum(
                Connection dbConnection,
                DbTableName tableName) {
                final CRC32 crc = new CRC32();

                ResultSet resultSet = null;
                try {
                    resultSet = getColumnsMetadata(dbConnection, tableName);
                    while (resultSet.next()) {
                        addDescribeRelatedInfoToCrc(crc, resultSet);
                    }
                } catch (SQLException e) {
                    Trace.trace(e);
                    return -1L;
                } finally {
                    DbUtils.closeResultSet(resultSet);
                }

                return crc.getValue();
            }

            /**
             * Same escaping as the new version, so both calculators read exactly the same column
             * rows for a table.
             */
            protected final ResultSet getColumnsMetadata(Connection dbConnection,
                DbTableName tableName) throws SQLException {
                DatabaseMetaData dbMetadata = dbConnection.getMetaData();
                String escapedSchemaName =
                    DbUtils.escapeDbObjectNameForJdbcPattern(
                        tableName.getSchemaName(),
                        dbMetadata.getSearchStringEscape());
                String escapedTableName =
                    DbUtils.escapeDbObjectNameForJdbcPattern(
                        tableName.getTableName(),
                        dbMetadata.getSearchStringEscape());
                return dbMetadata.getColumns(null, escapedSchemaName, escapedTableName, "%");
            }

            protected abstract void addDescribeRelatedInfoToCrc(
                CRC32 crc,
                ResultSet column) throws SQLException;

            /**
             * The byte layout, two bytes per char low byte first, is the same as the new
             * version's, which keeps old and new checksums equal for tables without temporal
             * links.
             */
            protected byte[] convert(String str) {
                byte[] theBytes;

                if (str == null) {
                    theBytes = new byte[0];
                } else {
                    theBytes = new byte[str.length() * 2];

                    for (int i = 0; i < theBytes.length;) {
                        char theChar = str.charAt(i / 2);

                        theBytes[i++] = (byte) theChar;
                        theBytes[i++] = (byte) (theChar >> 8);
                    }
                }

                return theBytes;
            }
        }

        private static class UdbTableChecksumCalculator extends TableChecksumCalculator {
            private UdbTableChecksumCalculator() {
            }

            /**
             * The old full checksum is the column-only one; no base or history table is looked up.
             */
            protected long calculateFullTableChecksum(Connection dbConnection, DbTableName tableName) {
                return getMinimalTableChecksum(dbConnection, tableName);
            }

            /**
             * Gives the same value as calculateFullTableChecksum in this class.
             */
            protected long calculateCompatibleTableChecksum(
                Connection pointbaseConnection,
                Connection dbConnection,
                DbTableName tableName) {
                return getMinimalTableChecksum(dbConnection, tableName);
            }

            /**
             * Identical to the new TSUDB rule: graphic and DBCLOB columns hash CHAR_OCTET_LENGTH,
             * all others COLUMN_SIZE.
             */
            protected void addDescribeRelatedInfoToCrc(CRC32 crc, ResultSet column) throws SQLException {
                crc.update(convert(column.getString("COLUMN_NAME")));
                final int id = TsDatatypeRegistry.getDatatypeForColumnDef(column).getId();
                crc.update(id);
                // graphic and DBCLOB columns contribute their length in bytes
                if (id == TsUdbDatatypes.GRAPHIC
                    || id == TsUdbDatatypes.VARGRAPHIC
                    || id == TsUdbDatatypes.LONGVARGRAPHIC
                    || id == TsUdbDatatypes.DBCLOB) {
                    crc.update(convert(column.getString("CHAR_OCTET_LENGTH")));
                } else {
                    crc.update(convert(column.getString("COLUMN_SIZE")));
                }
                crc.update(convert(column.getString("DECIMAL_DIGITS")));
                crc.update(convert(column.getString("NULLABLE")));
            }
        }

        /*
         * Calculates the checksum of a table from its column metadata.
         */
        static long getCurrentTableChecksum(
            Connection dbConnection,
            DbTableName tableName) {
            // Called once per source table from updateTableChecksum, right after the new checksum
            // for that table.
            return tableChecksumCalculator()
                .calculateFullTableChecksum(dbConnection, tableName);
        }

        /**
         * Reached only under TSUDB in practice, because tsTablesMap gets entries only then; any
         * other product ends in AssertionError.
         */
        private static TableChecksumCalculator tableChecksumCalculator() {
            switch (TransformationServerProduct.getProduct()) {
                case TransformationServerProduct.TSUDB:
                    return new UdbTableChecksumCalculator();
                case TransformationServerProduct.TSNEWPRODUCT:
                    throw new AssertionError();
                default:
                    throw new AssertionError();
            }
        }
    }

    /**
     * Retrieve base table associated with a history table
     * 
     * @param historyTableSchema source history table schema to retrieve associated base table
     * @param historyTableName source history table name
     * @return associated base table
     */
    private static DbTableName getBaseTable(String historyTableSchema, String historyTableName)
        throws SQLException,
        EnvironmentUserException {

        // Returns null without a query unless isDb2Udb101AndUp() is true;
        // calculateFullTableChecksum reads null as not a history table.
        if (!TsUdbEnvironment.isDb2Udb101AndUp()) {
            return null;
        }

        Connection dbConnection = null;
        PreparedStatement dbStmt = null;
        ResultSet rs = null;
        DbTableName dbTableName = null;

        // Finds the table whose SYSTEM_TIME period uses the given table as history; a base table
        // or an unrelated table gives no row.
        String selectPeriods =
            "SELECT TABSCHEMA, TABNAME FROM SYSCAT.PERIODS WHERE PERIODNAME='SYSTEM_TIME' AND HISTORYTABSCHEMA=? AND HISTORYTABNAME=? ";
        try {
            // Each call opens and closes its own connection, so calculateFullTableChecksum opens
            // one for this lookup and another for getHistoryTable.
            dbConnection =
                TsEnvironment
                    .getEnvironment()
                    .openCustomerDatabaseConnection(
                        MetadataManager
                            .getMetadataManager()
                            .getCustomerDatabaseParams(),
                        "GetHistoryTable");
            dbStmt = dbConnection.prepareStatement(selectPeriods);
            dbStmt.setString(1, historyTableSchema);
            dbStmt.setString(2, historyTableName);
            rs = dbStmt.executeQuery();
            if (!rs.next()) {
                // not a history table
                return dbTableName;
            }

            String tabShcema = rs.getString(1);
            if (tabShcema != null) {
                // The schema is trimmed and the table name is not; for example a padded S becomes
                // S.
                tabShcema = tabShcema.trim();
                String tabName = rs.getString(2);
                // The database name comes from getCurrentCustomerDatabaseName, not from the
                // default parameters that updateTableChecksum uses.
                dbTableName =
                    DbTableName.getDbTableName(
                        MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName(),
                        tabShcema,
                        tabName);
            } else {
                // A null schema is also reported as no base table.
                return null;
            }
            return dbTableName;
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(dbStmt);
            DbUtils.closeConnection(dbConnection);
        }
    }

    /**
     * Retrieve history table associated with temporal table
     * 
     * @param baseTableSchema source table schema to be checked
     * @param baseTableName source table name to be checked
     * @return associated history table
     */
    private static DbTableName getHistoryTable(String baseTableSchema, String baseTableName)
        throws SQLException,
        EnvironmentUserException {

        // Same version gate as getBaseTable, with null meaning no history table.
        if (!TsUdbEnvironment.isDb2Udb101AndUp()) {
            return null;
        }

        Connection dbConnection = null;
        PreparedStatement dbStmt = null;
        ResultSet rs = null;
        DbTableName dbTableName = null;

        // Reverse of the base-table query: from a base table to the history table of its
        // SYSTEM_TIME period.
        String selectPeriods =
            "SELECT HISTORYTABSCHEMA, HISTORYTABNAME FROM SYSCAT.PERIODS WHERE PERIODNAME='SYSTEM_TIME' AND TABSCHEMA=? AND TABNAME=? ";
        try {
            // A separate connection per call, closed in finally like the one in getBaseTable.
            dbConnection =
                TsEnvironment
                    .getEnvironment()
                    .openCustomerDatabaseConnection(
                        MetadataManager
                            .getMetadataManager()
                            .getCustomerDatabaseParams(),
                        "GetHistoryTable");
            dbStmt = dbConnection.prepareStatement(selectPeriods);
            dbStmt.setString(1, baseTableSchema);
            dbStmt.setString(2, baseTableName);
            rs = dbStmt.executeQuery();
            if (!rs.next()) {
                // no history table
                return dbTableName;
            }

            String historyTabShcema = rs.getString(1);
            if (historyTabShcema != null) {
                // As in getBaseTable, only the schema is trimmed.
                historyTabShcema = historyTabShcema.trim();
                String historTabName = rs.getString(2);
                // Built with the current customer database name; calculateFullTableChecksum hashes
                // getFullTableName of this object before any column.
                dbTableName =
                    DbTableName.getDbTableName(
                        MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName(),
                        historyTabShcema,
                        historTabName);
            } else {
                return null;
            }
            return dbTableName;
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(dbStmt);
            DbUtils.closeConnection(dbConnection);
        }
    }

}
