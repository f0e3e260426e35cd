/*
 * Upgrades the replication engine's PointBase metadata from the V153 layout to the V169 layout. It
 * also runs a DB2-only pass over each customer database that rebuilds the TS_CONFAUD table.
 * Migration169 sits in a chain: it asks its Migration153 to read or migrate the older metadata,
 * creates the V169 tables under its own user, copies the listed tables with migrateTable, and lets
 * small CustomTransform classes fill the columns only V169 has. Customer database connections come
 * from one per-product TsEnvironment, chosen in a static initializer, which builds the JDBC URL,
 * tunes properties and session settings, and wraps the raw connection. customerDatabaseParamsSet
 * must be filled before migrate runs, because the TS_TABLES transform and the customer pass both
 * read it.
 */
package com.galtetix.ts.metadata.migration;

import com.galtetix.common.util.Encryptor;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbc.CdcJdbcConnection;
import com.galtetix.ts.jdbc.db2.Db2UdbCdcConnection;
import com.galtetix.ts.jdbc.ids.IdsCdcConnection;
import com.galtetix.ts.jdbc.mssql.MssqlCdcConnection;
import com.galtetix.ts.jdbc.oracle.OracleCdcConnection;
import com.galtetix.ts.jdbc.pb.PointBaseCdcConnection;
import com.galtetix.ts.jdbc.sybase.SybaseCdcConnection;
import com.galtetix.ts.jdbc.teradata.TeradataCdcConnection;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.CustomerDatabaseParamsSet;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.stage.StageDbManager;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.mssql.MsSqlServerDatabaseVersion;
import com.galtetix.ts.util.trace.Trace;
import com.ddtek.jdbc.extensions.ExtEmbeddedConnection;
import com.pointbase.net.netJDBCConnection;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Migration from V153 to V169.
 */
public final class Migration169 extends Migration {
    // Metadata user name and password.
    final static String USER = "V169";
    /**
     * Paired with USER whenever the V169 metadata is opened or created. newConnection returns null
     * when these credentials cannot log in, and the code takes that to mean V169 metadata does not
     * exist yet.
     */
    final static String USER_PASSWORD = "DM330";
    /**
     * Role name handed to initMetadata together with the creation script when the V169 tables are
     * built.
     */
    private static final String MD_MANAGER_ROLE = "MDMANAGER";

    // Next migration, i.e. migration to V153.
    private final Migration153 nextMigration;

    /**
     * Constructor.
     * 
     * @param customerDatabaseParamsSet
     *            may be null, then it will be fetched by this migration.
     * @param isMigratingFromV5 true for V5. False for V6
     */
    public Migration169(final CustomerDatabaseParamsSet customerDatabaseParamsSet, final boolean isMigratingFromV5) {
        // The base class keeps the parameter set and the V5 flag; both are later read through the
        // inherited fields customerDatabaseParamsSet and isMigratingFromV5.
        super(customerDatabaseParamsSet, isMigratingFromV5);
        // The next link is built with the same, possibly null, parameter set, so the V153
        // migration can find the parameters itself when retrieveCustomerDatabaseParams falls back
        // to it.
        nextMigration = new Migration153(customerDatabaseParamsSet, isMigratingFromV5);
        // A set passed in by the caller is used as is; only a null set makes this migration look
        // up the parameters from whichever metadata version exists.
        if (customerDatabaseParamsSet == null) {
            retrieveCustomerDatabaseParams();
        }
    }

    /**
     * Fills customerDatabaseParamsSet from V169 metadata if it exists, otherwise from the
     * Migration153 chain. Leftover temporary V169 metadata is dropped first, so the login test
     * that follows only succeeds against complete metadata.
     */
    private void retrieveCustomerDatabaseParams() {

        // Called only from the constructor's null branch; the assert is checked only when
        // assertions are enabled.
        assert customerDatabaseParamsSet == null;

        // At the beginning always assume no metadata was created.
        deleteTempMetadata();

        // Open connection, if succeeded then metadata for V169 exists.
        Connection pbConnection = newConnection(USER, USER_PASSWORD);
        // A null connection is the only sign the code uses for "no V169 metadata"; any other login
        // failure is treated the same way.
        if (pbConnection == null) {
            // Metadata for V169 doesn't exist. Forward call
            // to the next migration.
            customerDatabaseParamsSet = nextMigration.getCustomerDatabaseParamsSet();
        } else {
            // Passing true asks the shared reader to close the connection once it has read the
            // parameters, so nothing is left open here.
            customerDatabaseParamsSet = readCustomerDatabaseParamsSet(pbConnection, true);
        }
    }

    /**
     * Reuses the V153 reader unchanged, so V169 metadata is read with exactly the same code as
     * V153 metadata.
     */
    static CustomerDatabaseParamsSet readCustomerDatabaseParamsSet(final Connection pbConnection, boolean closeConnection) {
        return Migration153.readCustomerDatabaseParamsSet(pbConnection, closeConnection);
    }

    /**
     * Returns an open connection to V169 metadata that holds the migrated data, or null when no
     * older metadata existed to migrate from. The source connection of the lower migration is
     * closed inside the private migrate; the returned target connection belongs to the caller.
     */
    public Connection migrate() throws CustomerDatabaseException, MigrationException {
        Connection tgtConnection;
        // The V5 path expects V169 metadata to exist already and fills it; the V6 path creates it
        // only when it is missing.
        if (isMigratingFromV5) {
            // Logged unconditionally so the chosen path shows up in every trace.
            Trace.traceAlways("Migrating from V5");
            // The lower chain runs first and hands back a connection to the metadata it produced;
            // that connection becomes the source for the copy below.
            Connection srcConnection = nextMigration.migrate();
            // Assert only; with assertions off a null source fails later, inside clearTables.
            assert srcConnection != null;

            // In the V5 path the V169 metadata must already be reachable with USER; the assert
            // records that expectation.
            tgtConnection = newConnection(USER, USER_PASSWORD);
            assert tgtConnection != null;
            // Clear tables that already have some data
            clearTables(tgtConnection, srcConnection);
            // Copies metadata tables, then runs the customer database pass; the source connection
            // is closed when this returns or throws.
            migrate(srcConnection, tgtConnection);
            // The copied rows are committed only after every table and the customer pass succeed.
            commitPbConnection(tgtConnection);
        } else {

            // At the beginning always assume no metadata was created.
            deleteTempMetadata();

            // Open connection, if succeeded then metadata for V169 exists,
            // then there is no need to migrate V153 and lower ones.
            tgtConnection = newConnection(USER, USER_PASSWORD);

            // Null means the V169 login failed, so the tables are created below. A non-null
            // connection skips all copying and is returned as is.
            if (tgtConnection == null) {

                // Migrate lower version metadata.
                Connection srcConnection = nextMigration.migrate();
                // A null source means no lower version holds metadata, so nothing is created and
                // the method returns null.
                if (srcConnection != null) {
                    // Creates the V169 schema from one semicolon-separated script that ends with
                    // commit. Table names here must match those that migrateTables copies, because
                    // migrateTable targets USER plus the same name. tmpdb, src_catalog_tables and
                    // src_catalog_columns are created but not in the copy list, so they start
                    // empty; TS_ORACLE_ARCHIVES is copied only for the Oracle redo product.
                    tgtConnection = initMetadata(
                        USER,
                        USER_PASSWORD,
                        // Create tables before migration.
                        "create table tmpdb(col integer);" + // so we can migrate
                                                             // to it
                                // properties table
                                "create table properties (name varchar(80) not null,subscription varchar(30) not null,schema varchar(128) not null,"
                                + "table varchar(128) not null,value varchar(1024) not null,constraint properties_pk primary key (name,subscription,"
                                + "schema,table));" + "create index properties_i on properties (name);"
                                + "create table ts_system_parm (parmname varchar(30) not null,parmvalue varchar(50) not null,constraint ts_system_parm_pk primary key (parmname));"
                                + "create table ts_alert_handlers (zoneID integer not null,categoryID integer not null,agttype varchar(1) not null,"
                                + "subscription varchar(30) not null,channelid integer not null,isenabled varchar(1) not null,parameter "
                                + "varchar(512) null,constraint ts_alert_hdlrs_pk primary key (zoneID,categoryID,agttype,subscription,channelid));"
                                + "create table ts_mesid_filter (selectstatus varchar(1) not null,agttype varchar(1) not null,messageID varchar(500) not null,"
                                + "part integer not null,constraint ts_mesid_filter_pk primary key (agttype,part));" +

                                // ts_tables table.
                                "create table ts_tables (tableid integer not null,dbid integer not null,description varchar(50) null,"
                                + "schemaalias varchar(30) null,tablealias varchar(30) null,schemaname varchar(260) not null,tablename varchar(260) not null,"
                                + "tabletype varchar(1) not null,checksum varchar(30) not null,codingscheme varchar(128) null,"
                                + "suppllogname varchar(128) null,journalPath varchar(45) null,"
                                + "rfrshldrrcvrsql clob(2147483647) null,temporaltablename varchar(260) not null,temporaltableschema varchar(260) not null,"
                                + "temporaltabletype integer not null,organization integer not null,property integer not null,"
                                + "constraint ts_tables_pk primary key (tableid),"
                                + "constraint ts_tables_b unique (dbid,schemaname,tablename,tabletype));"
                                + "create table ts_columns (tableid integer not null,columnid integer not null,columnname varchar(255) not null,"
                                + "comment varchar(50) not null,columnalias varchar(30) not null,datatype integer not null,length integer not null,"
                                + "length_in_bytes integer not null,scale integer not null,uniquekeyseq integer not null,nullable varchar(1) not null,"
                                + "computed varchar(1) not null,variablelen varchar(1) not null,overridetype varchar(30) null,overrideformat varchar(13) null,"
                                + "datetimesep varchar(1) null,codingscheme varchar(128) null,flags integer not null,default_defined boolean not null,"
                                + "constraint ts_columns_pk primary key (tableid,columnid),"
                                + "constraint ts_columns_b unique (tableid,columnname));"
                                + "create table ts_aged_tables (schemaname varchar(50) not null,tablename varchar(50) not null,"
                                + "constraint ts_aged_tables_pk primary key (schemaname,tablename));"
                                + "create table ts_es_jdbc_connections (jdbcid integer not null,jdbcconnectname varchar(255) not null,description "
                                + "varchar(255) null,jdbcdriver varchar(255) not null,jdbcjar varchar(255) not null,jdbcurl varchar(255) not null,"
                                + "jdbcuserid varbinary(255) null,jdbcpassword varbinary(255) null,jdbcschema varchar(255) null,"
                                + "constraint ts_es_jdbc_connections primary key (jdbcconnectname));"
                                + "create table ts_additional_libraries (location varchar(255) not null,type varchar(5) not null,column_order integer not null,"
                                + "constraint ts_additional_libraries primary key (location));"
                                + "create table ts_xml_mq_connect (mqconnectid integer not null,mqconnectname varchar(255) not null,description varchar(255) null,"
                                + "destinationtype varchar(1) not null,jndiinitialcontext varchar(255) null,jndiurl varchar(255) null,"
                                + "jndiuserid varbinary(255) null,jndipassword varbinary(255) null,jmsfactoryname varchar(255) null,"
                                + "jmsfactoryclass varchar(255) null,jmsuserid varbinary(255) null,jmspassword varbinary(255) null,"
                                + "constraint ts_xml_mq_connect_pk primary key (mqconnectid));"
                                + "create table ts_xml_mq (mqid integer not null,mqconnectid integer not null,mqname varchar(255) not null,"
                                + "description varchar(255) null,jmsdestqueue varchar(255) null,jmsreplyqueue varchar(255) null,"
                                + "persistent integer null,transacted integer null,"
                                + "jmstype varchar(30) null,jmspriority" + " integer null,jmstimetolive integer null,"
                                + "constraint ts_xml_mq_pk primary key (mqid));"
                                + "create table table_names_identity (table_id integer not null,db_id integer not null,schema_name varchar(260) not null,"
                                + "table_name varchar(260) not null,table_type varchar(1) not null,"
                                + "constraint src_table_names_identity_pk primary key (table_id),"
                                + "constraint table_names_identity_name_idx unique (db_id,schema_name,table_name,table_type));"
                                + "create table unique_id (table_name varchar(100) not null,next_id integer not null,"
                                + "constraint unique_id_pk primary key (table_name));" +
                                "create table database_connection_info (database_name varchar(255) not null,parameter_name varchar(80) not null,"
                                + "parameter_value varchar(1024) not null,constraint customer_database_params_i primary key (database_name,parameter_name));"
                                + "create table ts_targets (tgtid integer not null,tgtname varchar(30) not null,tgtsysdesc varchar(50) null,srcsysid varchar(18) "
                                + "not null,srcsysdesc varchar(50) not null,renamepending varchar(1) null,oldsrcsysid varchar(18) null,oldsrcsysdesc "
                                + "varchar(50) null,tgtsystype varchar(18) null,tgtversion varchar(10) null,tgtdbtype varchar(30) not null,tgtdbinstance "
                                + "varchar(255) not null,tgtdbuser varbinary(255) not null,tgtdbpassword varbinary(255) not null,nextseqid integer not null,"
                                + "commitlevel varchar(1) null,siteid integer not null,listenerid integer not null,relatedorig varchar(1024) not null,"
                                + "refwhileactive varchar(1) not null,dftrepltype varchar(1) not null,ispersistent varchar(1) not null,persistentstatus "
                                + "integer not null,workload integer not null,mbcs_state integer not null,ruleschanged boolean not null,"
                                + "temporaltype integer not null,commstype integer not null,minimizeNetworkLoad boolean not null,"
                                + "constraint ts_targets_pk primary key (tgtid),constraint ts_targets_b unique (tgtname));"
                                + "create table ts_sites (siteid integer not null,localhost varchar(255) not null,localport integer not null,"
                                + "remotehost varchar(255) not null,remoteport integer not null,constraint ts_sites_pk primary key (siteid));"
                                + "create table ts_tgt_tables (targetid integer not null,tableid integer not null,refreshgroup integer not null,"
                                + "refreshseq integer not null,selectiontype varchar(1) not null,expression varchar(3000) null,updatemethod varchar(1) "
                                + "not null,repltype varchar(1) not null,updatestatus varchar(1) not null,requiredescribe varchar(1) null,"
                                + "refwhileactive varchar(1) not null,version varchar(30) null,preventrecur varchar(1) not null,"
                                + "mbcs_automapping_on integer not null,constraint ts_tgt_tables_pk primary key (targetid,tableid));"
                                + "create table ts_tgt_columns (targetid integer not null,tableid integer not null,columnid integer not null,"
                                + "selectiontype varchar(1) not null,unicode_is integer not null,srcencmtd integer not null,srcccsid varchar(128) "
                                + "not null,srcencnme varchar(128) not null,srcenctyp integer not null,src_mbcs_handling integer not null,tgtencmtd integer "
                                + "not null,tgtccsid varchar(128) not null,tgtencnme varchar(128) not null,tgtenctyp integer not null,"
                                + "constraint ts_tgt_columns_pk primary key (targetid,tableid,columnid));"
                                + "create table ts_drv_columns (targetid integer not null,tableid integer not null,columnid integer not null,"
                                + "evalsequence integer not null,columnname varchar(128) not null,description varchar(50) not null,columnalias varchar(30) "
                                + "not null,datatype integer not null,length integer not null,scale integer not null,nullable varchar(1) not null,"
                                + "expression varchar(3000) not null,selectiontype varchar(1) not null,ordernumber integer null,"
                                + "constraint ts_drv_columns_pk primary key (targetid,tableid,columnid),"
                                + "constraint ts_drv_columns_b unique (targetid,tableid,columnname));"

                                // Default source database metadata.

                                // src_catalog_tables table.
                                + "create table src_catalog_tables (id integer not null,history_table_id integer null,schemaalias varchar(30) null,"
                                + "tablealias varchar(30) null,checksum varchar(30) not null,suppllogname varchar(128) null,journalPath varchar(45) null,"
                                + "constraint ts_tables_pk primary key (id));"
                                + "create table src_catalog_columns (table_id integer not null,column_position integer not null,columnalias varchar(30) not null,"
                                + "constraint ts_columns_pk primary key (table_id,column_position));"
                                + "create table src_shared_scrape_participants (subscription_id integer not null,"
                                + "constraint src_shared_scrape_participants_pk primary key (subscription_id));"
                                + "create table src_head_of_change_log (journal_id integer not null,journal_bookmark varbinary(256) not null,"
                                + "constraint src_head_of_change_log_pk primary key (journal_id));"
                                + "create table src_slap (journal_id integer not null,journal_bookmark varbinary(256) not null,"
                                + "constraint src_slap_pk primary key (journal_id));"
                                + "create table src_created_tables (subscription_id integer not null,table_id integer not null,"
                                + "constraint src_created_tables_pk primary key (subscription_id,table_id));"
                                + "create table src_described_tables (subscription_id integer not null,table_id integer not null,"
                                + "described_schema_name varchar(260) not null,described_table_name varchar(260) not null,described_comment varchar(260) "
                                + "not null,described_version varchar(26) not null,before_image_flag boolean not null,"
                                + "multi_member_flag boolean not null,replication_method integer not null,"
                                + "source_table_type integer not null," +
                                "constraint src_described_tables_pk primary key (subscription_id,table_id)," +
                                "constraint src_described_tables_i1 unique (subscription_id,described_schema_name,described_table_name));"
                                + "create table src_described_columns (subscription_id integer not null,table_id integer not null,"
                                + "column_position integer not null,described_name varchar(260) not null,described_comment varchar(50) not null,ccsid "
                                + "varchar(128) not null,encoding_name varchar(128) not null,network_datatype integer not null,length integer not null,"
                                + "precision integer not null,scale integer not null,nullable boolean not null,lob_length_known boolean null,"
                                + "date_time_separator varchar(5) null,native_datatype varchar(50) null,flags integer not null,"
                                + "constraint src_described_columns_pk primary key (subscription_id,table_id,column_position));"
                                + "create table src_journal (id integer not null,object_id bigint not null,name varchar(128) not null,"
                                + "deleted boolean not null,start_bookmark varbinary(256) not null,constraint src_journal_pk primary key (id),"
                                + "constraint src_journal_i1 unique (name));"
                                + "create table src_subscription_bookmarks (subscription_id integer not null,bookmark_type integer not null,"
                                + "described_table_id integer not null,journal_id integer not null,journal_bookmark varbinary(256) not null,"
                                + "constraint src_repl_bookmarks_pk primary key (subscription_id,bookmark_type,"
                                + "described_table_id,journal_id));"
                                + "create table src_subscription_rule_sets (id integer not null,subscription_id integer not null,current boolean not null,"
                                + "ruleset_name varchar(128) not null,ddl_only boolean not null,schema_name varchar(260) not null,"
                                + "constraint src_subscription_rules_pk primary key (id,current),"
                                + "constraint src_subscription_rules_i1 unique (subscription_id,current,ruleset_name));"
                                + "create table src_subscription_rules (ruleset_id integer not null,subscription_id integer not null,current boolean not null,"
                                + "rule_type integer not null,rule_match integer not null,pattern varchar(260) not null);"
                                + "create index src_subscription_rules_i1 on src_subscription_rules (ruleset_id,current);"
                                + "create index src_subscription_rules_i2 on src_subscription_rules (subscription_id,current);"
                                + "create table src_subscription_rules_static (subscription_id integer not null,table_id integer not null,"
                                + "current boolean not null,flag integer not null,"
                                + "constraint src_subscription_rules_static_pk primary key (subscription_id,current,table_id));"
                                + "create table src_history_checkpoint_positions (scraper_id integer not null,journal_id integer not null,"
                                + "current_position varbinary(128) not null,commit_position varbinary(128) not null,"
                                + "constraint src_history_checkpoints_pk primary key (scraper_id,journal_id));"
                                + "create table src_history_checkpoint_versions (scraper_id integer not null,version_id integer not null,"
                                + "constraint src_history_checkpoints_pk primary key (scraper_id,version_id));"
                                + "create table src_history_checkpoint_rule_sets (id integer not null,scraper_id integer not null,"
                                + "schema_name varchar(260) not null,constraint src_subscription_rules_pk primary key (id));"
                                + "create index src_subscription_rules_i1 on src_history_checkpoint_rule_sets (scraper_id);"
                                + "create table src_history_checkpoint_rules (ruleset_id integer not null,rule_type integer not null,rule_match integer not null,"
                                + "pattern varchar(260) not null);"
                                + "create index src_subscription_rules_i1 on src_history_checkpoint_rules (ruleset_id);"
                                + "create table src_history_encodings (id integer not null,name varchar(128) not null,"
                                + "constraint src_history_encodings_pk primary key (id),"
                                + "constraint src_history_encodings_i1 unique (name));"
                                + "create table src_history_schema_names (id integer not null,name varchar(260) not null,"
                                + "constraint src_history_schema_names_pk primary key (id),"
                                + "constraint src_history_schema_names_i1 unique (name));"
                                + "create table src_history_table_names (id integer not null,schema_name_id integer not null,name varchar(260) not null,"
                                + "constraint src_history_table_names_pk primary key (id),"
                                + "constraint src_history_table_names_i1 unique (schema_name_id,name));"
                                + "create table src_history_column_names (id integer not null,table_name_id integer not null,"
                                + "name varchar(260) not null,constraint src_history_column_names_pk primary key (id),"
                                + "constraint src_history_column_names_i1 unique (table_name_id,name));"
                                + "create table src_history_column_comments (id integer not null,table_name_id integer not null,comment varchar(260) not null,"
                                + "constraint src_history_column_comments_pk primary key (id),"
                                + "constraint src_history_column_comments_i1 unique (table_name_id,comment));"
                                + "create table src_history_column_current_default (id integer not null,table_name_id integer not null,"
                                + "default_value varchar(2048) not null,constraint src_history_column_current_default_pk primary key (id),"
                                + "constraint src_history_column_current_default_i1 unique (table_name_id,default_value));"
                                + "create table src_history_column_initial_default (id integer not null,table_name_id integer not null,"
                                + "default_value varchar(2048) not null,constraint src_history_column_initial_default_pk primary key (id),"
                                + "constraint src_history_column_initial_default_i1 unique (table_name_id,default_value));"
                                + "create table src_history_interval (version_id integer not null,journal_id integer not null,doubt_period_before boolean not null,"
                                + "from_current_position varbinary(128) not null,from_commit_position varbinary(128) not null,"
                                + "to_current_position varbinary(128) not null,to_commit_position varbinary(128) not null,"
                                + "from_position_time timestamp not null,to_position_time timestamp not null,doubt_period_after boolean not null,"
                                + "constraint src_history_interval_pk primary key (version_id,journal_id));"
                                + "create table src_history_tables (version_id integer not null,object_id bigint not null,"
                                + "table_name_id integer not null,altered_from_version_id integer not null,created_in_version_id integer not null,"
                                + "next_version_id integer not null,compression integer not null," +
                                "constraint src_history_tables_pk primary key (version_id));"
                                + "create index src_history_tables_i1 on src_history_tables (object_id);"
                                + "create index src_history_tables_i2 on src_history_tables (table_name_id);"
                                + "create index src_history_tables_i3 on src_history_tables (altered_from_version_id);"
                                + "create table src_history_schemas (version_id integer not null,object_id bigint not null,"
                                + "schema_name_id integer not null,next_version_id integer not null," +
                                "constraint src_history_schemas_pk primary key (version_id));"
                                + "create index src_history_schemas_i1 on src_history_schemas (object_id);"
                                + "create index src_history_schemas_i2 on src_history_schemas (schema_name_id);"
                                + "create table src_history_columns (table_name_id integer not null,from_table_version_id integer not null,"
                                + "to_table_version_id integer not null,column_name_id integer not null,column_position integer not null,"
                                + "column_physical_position integer not null,column_flags integer not null,hidden boolean not null,"
                                + "comment_id integer not null," + "current_default_id integer not null,initial_default_id integer not null,"
                                + "datatype integer not null,length integer not null,length2 integer not null,"
                                + "precision integer not null,scale integer not null,"
                                + "size_in_log integer not null,offset_in_log integer not null,max_inline_length integer not null,"
                                + "nullable boolean not null,computed boolean not null,key boolean not null,"
                                + "encoding_id integer not null,db_specific1 integer not null,db_specific2 integer not null,"
                                + "constraint src_history_columns_pk primary key (table_name_id,to_table_version_id,column_name_id));"
                                + "create table src_history_indexes (index_id integer not null,table_name_id integer not null,"
                                + "from_table_version_id integer not null,to_table_version_id integer not null,object_id bigint not null,"
                                + "is_primary boolean not null,is_unique boolean not null,is_disabled boolean not null,"
                                + "constraint src_history_indexes_pk primary key (index_id),"
                                + "constraint src_history_indexes_i1 unique (table_name_id,to_table_version_id,object_id));"
                                + "create table src_history_index_columns (table_name_id integer not null,index_id integer not null,"
                                + "column_id integer not null,column_position integer not null);"
                                + "create index src_history_index_columns_i1 on src_history_index_columns (table_name_id,index_id);"
                                + "create table src_history_table_children (table_name_id integer not null,"
                                + "from_table_version_id integer not null,to_table_version_id integer not null,"
                                + "child_object_id bigint not null,child_object_type integer not null,"
                                + "constraint src_history_columns_pk primary key (table_name_id,to_table_version_id,child_object_id,child_object_type));"
                                + "create table src_history_bookmark_tables (table_name_id integer not null," +
                                "version_id integer not null,next_version_id integer not null," +
                                "constraint src_history_bookmark_tables_pk primary key (version_id)," +
                                "constraint src_history_bookmark_tables_i1 unique (next_version_id));"
                                + "create table src_scraper_mode (scraper_id integer not null,mode integer not null,"
                                + "constraint src_scraper_mode_pk primary key (scraper_id));"
                                + "create table src_dynamic_refresh_tables (subscription_id integer not null,table_id integer not null,refreshgroup integer not null,"
                                + "refreshseq integer not null,"
                                + "constraint src_dynamic_refresh_tables_pk primary key (subscription_id,table_id));"
                                + "create table src_dynamic_parked_tables (subscription_id integer not null,current boolean not null,"
                                + "table_id integer not null,"
                                + "constraint src_dynamic_parked_tables_pk primary key (subscription_id,current,table_id));"
                                + "create table ts_range_sql (tgtname varchar(260) not null,tgtid integer not null,path varchar(260) not null,tablename "
                                + "varchar(260) not null,tableid integer not null,srcsqlclause varchar(1000) null,tgtsqlclause varchar(1000) null,enablesql "
                                + "varchar(1) not null,constraint ts_range_sql_pk primary key (tgtname,path,tablename));"
                                + "create table ts_sybase_archives (id integer not null,filename varchar(255) not null,fileLastModified bigint not null,valid "
                                + "boolean not null,fromPosition varchar(24) null,toPosition varchar(24) null,prevTruncTime varchar(16) null,truncTime varchar(16) "
                                + "null,fromTime timestamp null,toTime timestamp null,error_key varchar(500) null,error_params varbinary(3000) null,"
                                + "constraint ts_sybase_archives_i primary key (id));"
                                + "create table ts_oracle_archives (id integer not null,threadId integer not null,archiveLog varchar(513) not null,"
                                + "sequence integer not null,firstChange integer not null,constraint ts_oracle_archives_pk primary key (id),"
                                + "constraint ts_oracle_archives_b unique (archiveLog));"
                                + "create index sequence_thread on ts_oracle_archives (sequence,threadId);"
                                + "create table ts_oracle_reader_config (name varchar(100) not null,host varchar(200) not null,engine_address varchar(200) null,"
                                + "port varchar(50) not null,"
                                + "oracle_home varchar(500) not null,tns varchar(100) not null,asm_home varchar(500) not null,asm_user varchar(100) not null,"
                                + "asm_password varchar(100) not null,constraint ts_oracle_reader_config_pk primary key (host,port));"
                                + "create index ts_oracle_reader_config_i on ts_oracle_reader_config (name);"
                                + "create table mount_point_override (mount_point varchar(256) not null,mount_point_override varchar(256) not null,"
                                + "constraint mount_point_pk primary key (mount_point));"
                                + "create table ts_sources (srcid integer not null,srcsysid varchar(18) not null,srcsysdesc varchar(50) null,"
                                + "serialnum varchar(50) null,srcsystype varchar(18) null,callbackinfo varchar(255) null,callbacktype "
                                + "varchar(18) null,probthresh integer null,warnthresh integer null,latencyind varchar(1) null,dsthreshrows "
                                + "integer null,dsthreshseconds integer null,dstruncclob integer null,dstruncblob integer null,dsrecordcount "
                                + "boolean null,exitroutine varchar(255) null,exitparameter varchar(1024) null,temporaltype integer "
                                + "not null,targetdbname varchar(255) not null,fastapplystrategy integer not null,constraint ts_sources_pk "
                                + "primary key (srcid),constraint ts_sources_b unique (srcsysid));"
                                + "create table ts_src_tables (srcid integer not null,srctableid integer not null,dbtype varchar(18) null,"
                                + "tablepath varchar(130) not null,tablename varchar(260) not null,description varchar(50) null,"
                                + "checksum varchar(13) null,srcconstraint varchar(255) null,repltype varchar(1) null,updatemethod "
                                + "varchar(1) null,mbcs_automapping_on integer not null,table_type integer not null,"
                                + "source_table_type integer not null,"
                                + "constraint ts_src_tables_pk primary key (srctableid),"
                                + "constraint ts_src_tables_name unique (srcid,tablepath,tablename));"
                                + "create table ts_src_columns (srctableid integer not null,columnid integer not null,columnname varchar(255) not null,"
                                + "description varchar(50) null,nativetype varchar(30) null,networkdatatype integer not null,maxsize integer not null,"
                                + "length integer null,scale integer null,uniquekeyseq integer null,nullable varchar(1) not null,"
                                + "variablelen varchar(1) null,format varchar(13) null,datetimesep varchar(1) null,codingscheme varchar(128) null,"
                                + "columnalias varchar(30) null,flags integer not null,"
                                + "constraint ts_src_columns_pk primary key (srctableid,columnid),"
                                + "constraint ts_src_columns_b unique (srctableid,columnname));"
                                + "create table version (srcid integer not null,srctableid integer not null,major integer not null,minor integer not null,"
                                + "fix_pack integer not null,tfe varchar(50) not null,label varchar(50) not null,timestamp timestamp not null,"
                                + "constraint version_pk primary key (srctableid));"
                                + "create table ts_sql_statement (srctableid integer not null,tgttableid integer not null,statementtype integer not null,"
                                + "statement clob(2147483647) null,"
                                + "constraint ts_sql_statement_pk primary key (srctableid,tgttableid,statementtype));"
                                + "create table ts_user_exits (srctableid integer not null,tgttableid integer not null,"
                                + "exitroutine varchar(255) not null,exitparameter varchar(1024) not null,publisheroperation varchar(1) not null,"
                                + "tsoperation varchar(1) null,point varchar(1) not null,msg varchar(1) null,"
                                + "constraint ts_user_exits_pk primary key (srctableid,tgttableid,publisheroperation,point));"
                                + "create table ts_assignment (srctableid integer not null,tgttableid integer not null,rowid varchar(255) not null,"
                                + "assigntype integer not null,cdrresmtd integer not null,cdrvcc varchar(128) null,idxlib varchar(128) not null,"
                                + "idxname varchar(128) not null,idxmode integer not null,reassign_pending boolean not null,"
                                + "structureChanges integer not null,onStructureChangeError integer not null,onDMLChangeError integer not null,"
                                + "constraint ts_assignment_pk primary key (srctableid,tgttableid));"
                                + "create table ts_mbr_assign (srctableid integer not null,tgttableid integer not null,membername varchar(10) not null,"
                                + "memberid varchar(255) not null,constraint ts_mbr_assign_pk primary key (srctableid,tgttableid,membername));"
                                + "create table ts_col_assign (srctableid integer not null,tgttableid integer not null,columnid integer not null,"
                                + "mappingtype integer not null,srccolumnname varchar(255) null,expression varchar(3000) null,sumtype integer null,"
                                + "sckey integer not null,cdrdetind varchar(1) null,tgtcolencnme varchar(128) not null,"
                                + "tgtcol_mbcs_handling integer not null,"
                                + "constraint ts_col_assign_pk primary key (srctableid,tgttableid,columnid));"
                                + "create table ts_translation (srctableid integer not null,tgttableid integer not null,columnid integer not null,"
                                + "valuetype varchar(18) not null,oldvalue varchar(128) not null,newvalue varchar(128) not null,"
                                + "constraint ts_translation_idx primary key (srctableid,tgttableid,columnid,oldvalue));"
                                + "create table ts_virtual_bookmark (srcsysid varchar(18) not null,statustype varchar(18) not null,"
                                + "statusid varchar(90) not null,statusinfo varchar(254) null,"
                                + "constraint ts_virtual_bkpk primary key (srcsysid,statustype,statusid));"
                                + "create table ts_xml_assignment (srctableid integer not null,tgttableid integer not null,retry integer null,"
                                + "waittime integer null,mqid integer not null,"
                                + "constraint ts_xml_assignment_pk primary key (srctableid,tgttableid));"
                                + "create table ts_xml_tables (tableid integer not null,datemodified timestamp null,"
                                + "mapfile clob(2147483647) null,"
                                + "constraint ts_xml_tables_pk primary key (tableid));"
                                + "create table ts_ds_connection_info (srcsysid varchar(18) not null,project_name varchar(54) null,job_name varchar(255) null,connection_method integer not null,"
                                + "connection_key varchar(120) null,time_out integer null,threshold_rows integer null,threshold_seconds integer null,"
                                + "truncate_clob integer null,truncate_blob integer null,record_count boolean null,auto_start boolean not null,"
                                + "constraint ts_ds_connection_info_pk primary key (srcsysid));"
                                + "commit;", MD_MANAGER_ROLE);

                    // Migrate data.
                    migrate(srcConnection, tgtConnection);
                    // Makes the copied rows durable; the schema itself was already committed by
                    // the script.
                    commitPbConnection(tgtConnection);
                }
            }

            // Runs in the V6 path whether or not V169 metadata already existed, removing any
            // temporary V153 metadata left by the lower chain.
            nextMigration.deleteTempMetadata();
        }

        // Null only in the V6 path when neither V169 nor older metadata was found.
        return tgtConnection;
    }

    /**
     * Drops only the versions below V169 through the chain; V169 metadata is kept.
     */
    public void deletePreviousMetadataVersions() {

        // Drop previous metadata.
        nextMigration.deleteMetadata();
    }

    /**
     * Runs the PointBase table copy first, then visits each customer database in the parameter
     * set. The source connection is closed in every outcome; the target stays open and uncommitted
     * for the caller.
     */
    private void migrate(final Connection srcConnection, final Connection tgtConnection) throws CustomerDatabaseException,
        MigrationException {

        // Logged before any work so a failed run can be told apart from one that never started.
        Trace.traceAlways("V153 to V169 migration started.");

        // Declared outside the loop so each iteration's connection can be closed in the inner
        // finally, even when the migration step throws.
        Connection customerDatabaseConnection = null;
        try {
            // Migrate pb tables.
            migratePointbaseDatabase(srcConnection, tgtConnection);

            // Migrate customer database objects like ts_confaud table etc.
            Iterator<CustomerDatabaseParams> customerDatabaseSetIterator = customerDatabaseParamsSet
                .getCustomerDatabaseParamsList().iterator();
            // One connection per customer database, opened and closed in turn; the first failure
            // stops the loop and the remaining databases are not visited.
            while (customerDatabaseSetIterator.hasNext()) {

                // The same params object is used both to open the connection and, on DB2, to
                // supply the schema and escaping for TS_CONFAUD.
                final CustomerDatabaseParams customerDatabaseParams = customerDatabaseSetIterator.next();

                try {

                    // A connection is opened for every customer database even on products where
                    // migrateCustomerDatabase does nothing.
                    customerDatabaseConnection = getCustomerDatabaseConnection(customerDatabaseParams);
                    // The DB2 environment turns auto-commit on when it opens a connection;
                    // switching it off here lets the TS_CONFAUD rename, create, copy and drop be
                    // committed together by the explicit commit.
                    disableAutoCommit(customerDatabaseConnection);

                    migrateCustomerDatabase(customerDatabaseConnection, customerDatabaseParams);
                } finally {
                    // Runs on success and on failure, so one bad database does not leave its
                    // connection open.
                    DbUtils.closeConnection(customerDatabaseConnection);
                }
            }
        } catch (MigrateTableException e) {
            // A table-copy failure becomes a metadata exception that carries the underlying
            // SQLException.
            throw new MetadataPbException(e.getSqlException());
        }

        finally {
            // The source connection, produced by the lower migration, is owned and closed here,
            // not by migrate().
            DbUtils.closeConnection(srcConnection);
        }
        // Reached only when every step succeeded; an exception skips this trace.
        Trace.traceAlways("V153 to V169 migration ended.");
    }

    /**
     * Migrate pointbase database.
     * 
     * @param srcConnection
     *            from H.153 pointbase database.
     * @param tgtConnection
     *            to H.169 pointbase database.
     * @throws MigrationException
     * @throws CustomerDatabaseException
     */
    private void migratePointbaseDatabase(final Connection srcConnection, final Connection tgtConnection)
        throws CustomerDatabaseException, MigrationException, MigrateTableException {

        // Migrate tables.
        migrateTables(srcConnection, tgtConnection);

        // Table migration doesn't support encoding, so update user directly.
        fixUserNameForTSDS(USER, tgtConnection);
    }

    /**
     * Migrate customer database.
     * 
     * @param customerDatabaseConnection
     *            may be null.
     * @param customerDatabaseParams
     *            customer database parameters.
     * @throws CustomerDatabaseException
     * @throws MigrateTableException
     * @throws MigrationException
     */
    private void migrateCustomerDatabase(final Connection customerDatabaseConnection,
                                         final CustomerDatabaseParams customerDatabaseParams) throws CustomerDatabaseException, MigrationException, MigrateTableException {

        // Only the DB2 UDB product rebuilds TS_CONFAUD; for other products this pass is a no-op.
        if (TransformationServerProduct.isUDB()) {
            migrateDb2TsConfAudTableToNewVersion(customerDatabaseConnection, customerDatabaseParams);
        }
    }

    /**
     * Migrating Db2 Confaud table.
     */
    private void migrateDb2TsConfAudTableToNewVersion(final Connection customerDatabaseConnection,
                                                      CustomerDatabaseParams customerDatabaseParams) throws MigrateTableException, CustomerDatabaseException,
        MigrationException {

        // Kept outside the try so the finally can close it; it is null if createStatement throws.
        Statement st = null;
        // Rename, create, copy, drop and commit run in this order: the old rows stay reachable
        // under the temporary name until they have been copied into the new table.
        try {

            // Upper-case names used unquoted in the rename and drop and passed as plain names to
            // migrateTable.
            String tableName = "TS_CONFAUD";
            // The raw schema goes to migrateTable; the escaped form is used only in SQL built
            // here.
            String schemaName = customerDatabaseParams.getSchema();
            st = customerDatabaseConnection.createStatement();

            // temporary table holding the old data
            String tempTableName = "TS_CONFAUD_TEMP";
            // Escaped with the database name as context, then pasted into the CREATE, RENAME and
            // DROP text.
            String quotedSchema = DbUtils.escape(schemaName, customerDatabaseParams.getName());

            // Must come before the CREATE below, since the new table takes the original TS_CONFAUD
            // name.
            renameTsConfAudTable(st, quotedSchema, tableName, tempTableName);

            // New TS_CONFAUD layout; the copy below maps the old columns onto it by migrateTable's
            // rules with no transform.
            String createTsConfAudSql = new StringBuilder()
                .append("CREATE TABLE ").append(quotedSchema).append(".TS_CONFAUD(")
                .append("CNFTIME TIMESTAMP, ").append("SRCTIME TIMESTAMP, ").append("SRCSYSID VARCHAR(8), ")
                .append("SRCSCHEMA VARCHAR(257), ").append("SRCNAME VARCHAR(257), ").append("SRCMEMBER VARCHAR(10), ")
                .append("TGTSCHEMA VARCHAR(257), ").append("TGTNAME VARCHAR(128), ").append("OPTYPE INT, ")
                .append("CNFTYPE INT, ").append("RESMTD INT, ").append("CNFRES CHAR(1), ")
                .append("BEFORETRNC CHAR(1), ").append("BEFOREIMG CLOB(32700), ").append("AFTERTRNC CHAR(1), ")
                .append("AFTERIMG CLOB(32700), ").append("TGTTRNC CHAR(1), ").append("TGTIMG CLOB(32700), ")
                .append("WINTRNC CHAR(1), ").append("WINIMG CLOB(32700))").toString();

            // If this fails the rename is not yet committed by this method, and the SQLException
            // surfaces as a CustomerDatabaseException.
            st.execute(createTsConfAudSql);

            // migrate to schema.ts_confaud table
            migrateTable(schemaName, tempTableName, schemaName, tableName, null, customerDatabaseConnection,
                customerDatabaseConnection, customerDatabaseParams);

            // drop schema.ts_confaud_temp table
            dropDb2Table(st, quotedSchema, tempTableName);

            // The only commit in the sequence; with auto-commit off, nothing in this method is
            // committed before this point.
            customerDatabaseConnection.commit();

        } catch (SQLException e) {
            // SQLExceptions from any step become CustomerDatabaseException; MigrateTableException
            // from the copy passes through to migrate(), which converts it.
            throw new CustomerDatabaseException(e);
        } finally {
            // Closes the statement in every outcome; the connection is closed by the caller's
            // loop.
            DbUtils.closeStatement(st);
        }
    }

    /**
     * Builds the RENAME with MessageFormat. For schema X it yields "RENAME TABLE X.TS_CONFAUD TO
     * TS_CONFAUD_TEMP": the new name carries no schema qualifier.
     */
    private void renameTsConfAudTable(Statement st, String schemaName, String currentName, String newName)
        throws SQLException {
        // The pattern has no apostrophes, so MessageFormat only substitutes the three
        // placeholders.
        String sql = "RENAME TABLE {0}.{1} TO {2}";
        Object[] arguments = { schemaName, currentName, newName };
        sql = MessageFormat.format(sql, arguments);
        st.execute(sql);
    }

    /**
     * Same MessageFormat approach as the rename; for schema X and TS_CONFAUD_TEMP it yields "DROP
     * TABLE X.TS_CONFAUD_TEMP".
     */
    private void dropDb2Table(Statement st, String schemaName, String tableName) throws SQLException {
        String dropStatement = "DROP TABLE {0}.{1}";
        Object[] arguments = { schemaName, tableName };
        dropStatement = MessageFormat.format(dropStatement, arguments);
        st.execute(dropStatement);
    }

    /**
     * Open a new connection, or return null if the connection fails.
     * 
     * @param user
     *            connection user name.
     * @param password
     *            connection password.
     * @return the new connection, or null if failed.
     */
    static Connection newConnection(final String user, final String password) {
        // Shares the V153 login logic, including its null-on-failure result that callers use as an
        // existence test.
        return Migration153.newConnection(user, password);
    }

    /**
     * Drops V169 first, then asks the chain to drop every lower version, so nothing from older
     * layouts is left.
     */
    public void deleteMetadata() {

        // Drop metadata for V169.
        deleteMetadata(USER);

        // Forward call to drop metadata for V153 and lower version.
        nextMigration.deleteMetadata();
    }

    /**
     * Delete temporary metadata. This is acceptable since temporary metadata is
     * dropped if there is any previous temporary metadata. If there is no
     * previous temp metadata, delete won't do anything.
     */
    void deleteTempMetadata() {

        // delete temp metadata for V169.
        deleteTempMetadata(USER);
    }

    /**
     * Copies each metadata table from the lower version's schema into USER's schema under the same
     * name, one migrateTable call per table. A transform is passed only where V169 adds columns or
     * filters rows; null means a plain copy. Tables created by the V169 script but missing here
     * stay empty.
     */
    private void migrateTables(final Connection srcConnection, final Connection tgtConnection)
        throws MigrateTableException, CustomerDatabaseException, MigrationException {

        // The source schema is the login user of the source connection, which is the user of the
        // lower metadata version.
        String srcSchema;
        try {
            // For a connection opened as the V153 user, this returns that user, so tables are read
            // from that schema.
            srcSchema = srcConnection.getMetaData().getUserName();
        } catch (SQLException e) {
            // Metadata lookup failures are reported as metadata exceptions, not migration
            // exceptions.
            throw new MetadataPbException(e);
        }

        // PropertiesTransform leaves out test-only property names; all other rows are written.
        migrateTable(srcSchema, "PROPERTIES", USER, "PROPERTIES", new PropertiesTransform(), srcConnection,
            tgtConnection);

        // Copied without a transform; in the V5 path clearTables emptied this table in the target
        // first.
        migrateTable(srcSchema, "TS_SYSTEM_PARM", USER, "TS_SYSTEM_PARM", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_ALERT_HANDLERS", USER, "TS_ALERT_HANDLERS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_MESID_FILTER", USER, "TS_MESID_FILTER", null, srcConnection, tgtConnection);

        // ts_tables table.
        migrateTable(srcSchema, "TS_TABLES", USER, "TS_TABLES",
                new TsTablesTransform(customerDatabaseParamsSet), srcConnection, tgtConnection);
        // Plain copy; only TS_TABLES in this pair needs extra values for its new columns.
        migrateTable(srcSchema, "TS_COLUMNS", USER, "TS_COLUMNS", null, srcConnection, tgtConnection);

        migrateTable(srcSchema, "TS_AGED_TABLES", USER, "TS_AGED_TABLES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_ES_JDBC_CONNECTIONS", USER, "TS_ES_JDBC_CONNECTIONS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_ADDITIONAL_LIBRARIES", USER, "TS_ADDITIONAL_LIBRARIES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_XML_MQ_CONNECT", USER, "TS_XML_MQ_CONNECT", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_XML_MQ", USER, "TS_XML_MQ", null, srcConnection, tgtConnection);
        // Plain copy of the table-id registry; the V169 definition carries the same unique key on
        // db, schema, name and type.
        migrateTable(srcSchema, "TABLE_NAMES_IDENTITY", USER, "TABLE_NAMES_IDENTITY", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "UNIQUE_ID", USER, "UNIQUE_ID", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "DATABASE_CONNECTION_INFO", USER, "DATABASE_CONNECTION_INFO", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_TARGETS", USER, "TS_TARGETS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_SITES", USER, "TS_SITES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_TGT_TABLES", USER, "TS_TGT_TABLES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_TGT_COLUMNS", USER, "TS_TGT_COLUMNS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_DRV_COLUMNS", USER, "TS_DRV_COLUMNS", null, srcConnection, tgtConnection);

        // Default source database metadata tables.
        migrateTable(srcSchema, "SRC_SHARED_SCRAPE_PARTICIPANTS", USER, "SRC_SHARED_SCRAPE_PARTICIPANTS", null, srcConnection, tgtConnection);
        // The SRC_ tables below are copied one to one with no transform.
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
        // History tables are copied as is, including their varbinary positions.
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
        // Last of the default source database tables.
        migrateTable(srcSchema, "SRC_DYNAMIC_PARKED_TABLES", USER, "SRC_DYNAMIC_PARKED_TABLES", null, srcConnection, tgtConnection);

        // Copied for all products.
        migrateTable(srcSchema, "TS_RANGE_SQL", USER, "TS_RANGE_SQL", null, srcConnection, tgtConnection);

        // Copied for all products, not only the Sybase one.
        migrateTable(srcSchema, "TS_SYBASE_ARCHIVES", USER, "TS_SYBASE_ARCHIVES", null, srcConnection, tgtConnection);

        // Oracle redo product only
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO) {
            // Only the Oracle redo product copies archive history; for every other product the new
            // table stays empty.
            migrateTable(srcSchema, "TS_ORACLE_ARCHIVES", USER, "TS_ORACLE_ARCHIVES", null, srcConnection, tgtConnection);
        }

        // Copied for all products, unlike TS_ORACLE_ARCHIVES just above.
        migrateTable(srcSchema, "TS_ORACLE_READER_CONFIG", USER, "TS_ORACLE_READER_CONFIG", null, srcConnection, tgtConnection);

        // Plain copy of mount point overrides.
        migrateTable(srcSchema, "MOUNT_POINT_OVERRIDE", USER, "MOUNT_POINT_OVERRIDE", null, srcConnection, tgtConnection);

        // ts_sources table.
        migrateTable(srcSchema, "TS_SOURCES", USER, "TS_SOURCES", new TsSourcesTransform(), srcConnection, tgtConnection);
        // TS_SOURCES above gets a transform for its new column; its child tables are plain copies.
        migrateTable(srcSchema, "TS_SRC_TABLES", USER, "TS_SRC_TABLES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_SRC_COLUMNS", USER, "TS_SRC_COLUMNS", null, srcConnection, tgtConnection);
        // VERSION is keyed by source table id in the V169 definition.
        migrateTable(srcSchema, "VERSION", USER, "VERSION", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_SQL_STATEMENT", USER, "TS_SQL_STATEMENT", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_USER_EXITS", USER, "TS_USER_EXITS", null, srcConnection, tgtConnection);

        // ts_assignment table.
        migrateTable(srcSchema, "TS_ASSIGNMENT", USER, "TS_ASSIGNMENT", new TsAssignmentTransform(), srcConnection, tgtConnection);
        // TS_ASSIGNMENT above gets default values for three new columns; the assignment detail
        // tables are plain copies.
        migrateTable(srcSchema, "TS_MBR_ASSIGN", USER, "TS_MBR_ASSIGN", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_COL_ASSIGN", USER, "TS_COL_ASSIGN", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_TRANSLATION", USER, "TS_TRANSLATION", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_VIRTUAL_BOOKMARK", USER, "TS_VIRTUAL_BOOKMARK", null, srcConnection, tgtConnection);
        // Plain copy of the DataStage connection settings.
        migrateTable(srcSchema, "TS_DS_CONNECTION_INFO", USER, "TS_DS_CONNECTION_INFO", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_XML_ASSIGNMENT", USER, "TS_XML_ASSIGNMENT", null, srcConnection, tgtConnection);
        // Last table; its CLOB map file is copied as is.
        migrateTable(srcSchema, "TS_XML_TABLES", USER, "TS_XML_TABLES", null, srcConnection, tgtConnection);
    }

    /**
     * This method should be called when certain tables already have data in
     * them. In this case the data in the source table is copied over and should
     * not be overwritten so in this case target table should be empty.
     * 
     * @param tgtConnection
     *            Target Connection
     * @param srcConnection
     *            Source Connection
     */
    private void clearTables(final Connection tgtConnection, final Connection srcConnection) {
        // Empties TS_SYSTEM_PARM fully but removes only the PROPERTIES names that the source also
        // has, so target-only properties survive.
        try {
            // Runs on the target connection; the source is only read in clearPropertiesTable.
            Statement statement = tgtConnection.createStatement();
            // Every row goes, so after the copy the table holds exactly the source's parameters.
            statement.executeUpdate("DELETE FROM TS_SYSTEM_PARM");
            statement.close();
        } catch (SQLException e) {
            // Any SQL failure here aborts migrate() before any row is copied.
            throw new MetadataPbException(e);
        }

        // Runs after the TS_SYSTEM_PARM delete; the two steps touch different tables and do not
        // depend on each other.
        clearPropertiesTable(tgtConnection, srcConnection);
    }

    /**
     * When creating PointBase for V6, properties are set that will be migrated
     * over. But, since properties might have already been set in the creation
     * process we want to overwrite these, so we are going to delete things out
     * of the table that we are migrating over.
     * 
     * @param tgtConnection
     *            Connection to V6 database
     */
    private void clearPropertiesTable(final Connection tgtConnection, final Connection srcConnection) {
        // delete records from the target table before migration so we don't
        // have duplicates
        try {
            // Reads only names from the source; the delete works by name.
            String selectSql;
            selectSql = "SELECT NAME FROM PROPERTIES";
            // Plain statement on the source, closed after the loop together with the prepared
            // delete.
            Statement selectStatement = srcConnection.createStatement();

            String deleteSql;
            deleteSql = "DELETE FROM PROPERTIES WHERE NAME = ?";
            // Prepared once and re-bound for each source name.
            PreparedStatement deleteStatement = tgtConnection.prepareStatement(deleteSql);

            // Each source name triggers one delete on the target; a name with no target rows
            // deletes nothing.
            ResultSet resultSet = selectStatement.executeQuery(selectSql);
            while (resultSet.next()) {
                // Example: source names A and B, target names A and C. A is deleted, C stays, B
                // finds nothing. The copy then writes A and B from the source, unless
                // PropertiesTransform skips A, in which case the target ends up without A.
                deleteStatement.setString(1, resultSet.getString(1));
                // PROPERTIES' key is name plus subscription, schema and table, so this removes
                // every row that has the name, whatever its subscription.
                deleteStatement.executeUpdate();

            }

            selectStatement.close();
            deleteStatement.close();
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        }
    }

    /**
     * For the DS product only, overwrites the customer_database_user property with USER, encrypted
     * and encoded. It runs after the table copy, so it replaces whatever value was copied from the
     * older metadata.
     */
    private void fixUserNameForTSDS(final String user, final Connection tgtConnection) throws MigrationException {

        // TSDS
        if (TransformationServerProduct.getProduct() != TransformationServerProduct.TSDS) {
            // Every other product keeps the copied property unchanged.
            return;
        }

        // Update customer database user.
        Statement updateStatement = null;
        // The stored form is the output of Encryptor.encryptAndEncode, not the plain user name.
        final String newValue = Encryptor.encryptAndEncode(user);
        // No key columns other than the name are in the WHERE clause, so every row named
        // customer_database_user is updated, across all subscriptions.
        final String updateSql = "UPDATE PROPERTIES SET VALUE='" + newValue + "' WHERE NAME='customer_database_user'";
        try {
            // Full statement at normal trace level; the line below always logs the user and its
            // encoded value.
            Trace.trace(updateSql);
            Trace.traceAlways("Updating user " + user + " as " + newValue);

            updateStatement = tgtConnection.createStatement();
            updateStatement.executeUpdate(updateSql);

        } catch (SQLException e) {
            // SQL failures become MigrationException, unlike most steps here, which throw metadata
            // exceptions.
            throw new MigrationException(e);
        } finally {
            // Closed in every outcome; the statement is null if createStatement failed.
            DbUtils.closeStatement(updateStatement);
        }
    }

    /**
     * Init metadata, execute some statements that init metadata, and then fill
     * it with data. Init metadata for V169.
     * 
     * @param user
     *            new metadata user.
     * @param password
     *            new metadata password.
     * @param statements
     *            to be executed to init metadata.
     * @return the connection to the newly created metadata. It is connected to
     *         package set with the new user name.
     */
    final static Connection initMetadata(final String user, final String password, final String statements,
                                         final String mdManagerRole) {
        // Shares the V153 creation code; only the user, password, script and role differ between
        // versions.
        return Migration153.initMetadata(user, password, statements, mdManagerRole);
    }

    /**
     * Custom Transform class for TS_TABLES
     */
    private final class TsTablesTransform extends CustomTransform {
        /**
         * Column names used both to read the source row and as keys into columnMap, which maps a
         * target column to its parameter index.
         */
        private String SCHEMANAME = "SCHEMANAME";
        private String TABLENAME = "TABLENAME";
        private String ORGANIZATION = "ORGANIZATION";
        private String PROPERTY = "PROPERTY";
        private String TEMPORALTABLENAME = "TEMPORALTABLENAME";
        private String TEMPORALTABLESCHEMA = "TEMPORALTABLESCHEMA";
        private String DBID = "DBID";
        /**
         * Copy of the reference taken when migrateTables builds the transform; it hides the outer
         * field of the same name and is used to find each row's customer database by id.
         */
        private CustomerDatabaseParamsSet customerDatabaseParamsSet;

        private static final String EXTENDED_ROW_SIZE_COLUMN_NAME = "EXTENDED_ROW_SIZE";
        /**
         * Value "C" in this column marks a column-organized table; any other value leaves the
         * default of 1.
         */
        private static final String COLUMN_ORGANIZED_COLUMN_NAME = "TABLEORG";
        /**
         * Catalog property string checked by isReplicationMaintainedMQT.
         */
        private static final String PROPERTY_COLUMN_NAME = "PROPERTY";
        /**
         * Parameter 1 is the table name and 2 the schema, matching the order set in
         * getDb2TableInfo.
         */
        private static final String SELECT_SYSCAT_TABLE_PROPS = "SELECT EXTENDED_ROW_SIZE, TABLEORG, PROPERTY" +
                                " FROM SYSCAT.TABLES WHERE TABNAME= ? AND TABSCHEMA = ?";

        /**
         * Constructor with parameters set.
         *
         * @param customerDatabaseParamsSet
         */
        TsTablesTransform(CustomerDatabaseParamsSet customerDatabaseParamsSet) {
            // The outer set must already be filled at construction, since it is only read per row
            // later.
            this.customerDatabaseParamsSet = customerDatabaseParamsSet;
        }

        /**
         * No source columns are dropped or renamed for TS_TABLES.
         */
        String[] getSourceExtraColumns() {
            return new String[] {};
        }

        /**
         * Columns that exist only in the V169 TS_TABLES; both are NOT NULL, so transform must set
         * them for every row.
         */
        String[] getTargetExtraColumns() {
            return new String[] {
                    ORGANIZATION, PROPERTY
            };
        }

        /**
         * Writes one TS_TABLES row: defaults for the new columns, placeholders for empty temporal
         * names, and on DB2 catalog-based values. On DB2 each row opens and closes its own
         * customer database connection. The insert runs last, so every setter must happen before
         * executeUpdate.
         */
        void transform(ResultSet fromRow, PreparedStatement toRow, Map<String, Integer> columnMap)
            throws MigrationException, CustomerDatabaseException {
            // Null unless the DB2 branch opens a connection; the finally closes it either way.
            Connection customerDbConnection = null;
            try {
                // Set the ORGANIZATION column to ROW by default
                toRow.setInt(columnMap.get(this.ORGANIZATION).intValue(), 1);

                // Set the PROPERTY column to bitmask indicating non-MQT table.
                int propertyFlags = 0;
                // 0 means no property flags; only a replication-maintained MQT on DB2 10.5 or
                // later sets 1 below.
                toRow.setInt(columnMap.get(this.PROPERTY).intValue(), propertyFlags);

                // Both temporal columns are NOT NULL in V169, so a null or empty source value is
                // replaced by "UNKNOWN"; non-empty values are left as they were bound.
                String temporalTableName = fromRow.getString(TEMPORALTABLENAME);
                if ((temporalTableName == null) || (temporalTableName.equals(""))) {
                    // Example: source TEMPORALTABLENAME null becomes "UNKNOWN" in the target.
                    toRow.setString(columnMap.get(this.TEMPORALTABLENAME).intValue(), "UNKNOWN");
                }
                String temporalTableSchema = fromRow.getString(TEMPORALTABLESCHEMA);
                if ((temporalTableSchema == null) || (temporalTableSchema.equals(""))) {
                    toRow.setString(columnMap.get(this.TEMPORALTABLESCHEMA).intValue(), "UNKNOWN");
                }

                // Only DB2 UDB reads the customer catalog; all other products keep organization 1
                // and property 0.
                if (TransformationServerProduct.isUDB()) {
                    // DBID picks which customer database the table lives in; findByDatabaseId
                    // resolves it from the parameter set.
                    int databaseId = fromRow.getInt(DBID);
                    CustomerDatabaseParams customerDatabaseParams = customerDatabaseParamsSet.findByDatabaseId(databaseId);
                    // Opened per row and closed in finally, so a table with many rows opens many
                    // connections.
                    customerDbConnection = getCustomerDatabaseConnection(customerDatabaseParams);

                    Db2UdbDatabaseVersion databaseVersion = null;
                    String tableName = fromRow.getString(TABLENAME);
                    String schemaName = fromRow.getString(SCHEMANAME);
                    // Version is read again for each row, over the per-row connection.
                    databaseVersion = getDatabaseVersion(customerDbConnection);

                    // check Database version, if it is 10.5 or later
                    if (databaseVersion.isDb2Udb105AndUp()) {
                        // Only 10.5 and later consult SYSCAT.TABLES; older versions keep the
                        // defaults set above.
                        Db2TableInfo db2TableInfo = getDb2TableInfo(schemaName, tableName, customerDbConnection);
                        // Replaces the default 1 with the catalog-derived value: 2 for
                        // column-organized, otherwise 1.
                        toRow.setInt(columnMap.get(this.ORGANIZATION).intValue(), db2TableInfo.getOrganization());
                        // The flag is set to 1 only for a replication-maintained MQT; otherwise 0
                        // stays bound.
                        if (db2TableInfo.isReplicationMaintainedMQT()) {
                            propertyFlags = 1;
                            toRow.setInt(columnMap.get(this.PROPERTY).intValue(), propertyFlags);
                        }
                    }
                }

                // Performs the insert; a setter placed after this line would have no effect on the
                // row.
                toRow.executeUpdate();
            } catch (SQLException e) {
                // SQL failures become metadata exceptions; CustomerDatabaseException from opening
                // the connection or reading the catalog passes through.
                throw new MetadataPbException(e);
            } finally {
                // Closes the per-row connection even when the insert fails.
                DbUtils.closeConnection(customerDbConnection);
            }
        }

        /**
         * Returns DB2 Database version
         *
         * @param customerDbConnection
         * @return
         * @throws CustomerDatabaseException
         */
        private Db2UdbDatabaseVersion getDatabaseVersion(Connection customerDbConnection) throws CustomerDatabaseException {
            // The release is the last character of the product version string, parsed as one
            // digit. Example: major 10, minor 5 and a product version ending in '7' give release
            // 7. A last character that is not a digit throws NumberFormatException, which this
            // catch does not handle.
            try {
                int majorDbVersion = customerDbConnection.getMetaData().getDatabaseMajorVersion();
                int minorDbVersion = customerDbConnection.getMetaData().getDatabaseMinorVersion();
                String productVersion = customerDbConnection.getMetaData().getDatabaseProductVersion();
                // Only one character is taken, so a two-digit release is read as its last digit.
                int release = Integer.parseInt(productVersion.substring(productVersion.length() - 1));
                return new Db2UdbDatabaseVersion(majorDbVersion, minorDbVersion, release);
            } catch (SQLException e) {
                // Metadata lookup failures are reported as CustomerDatabaseException.
                throw new CustomerDatabaseException(e);
            }
        }

        /**
         * Returns DB2 Table information from the customer database
         *
         * @param schemaName
         * @param tableName
         * @param customerDbConnection
         * @return Db2TableInfo
         * @throws CustomerDatabaseException
         */
        private Db2TableInfo getDb2TableInfo(String schemaName, String tableName,
                                             Connection customerDbConnection) throws CustomerDatabaseException {

            // Both are null until created; the finally closes whatever was opened.
            PreparedStatement ps = null;
            ResultSet rs = null;
            // Default of 1 means row-organized and is kept when the catalog row is missing or
            // TABLEORG is not "C".
            int organization = 1;
            boolean isReplicationMaintainedMQT = false;

            try {
                ps = customerDbConnection.prepareStatement(SELECT_SYSCAT_TABLE_PROPS);
                ps.setString(1, tableName);
                ps.setString(2, schemaName);
                rs = ps.executeQuery();
                // Compared without regard to case, so "c" also counts.
                String COLUMN_ORGANIZED_VALUE = "C";

                // Only the first matching catalog row is read.
                if (rs.next()) {
                    String retrievedColOrgValue = rs.getString(COLUMN_ORGANIZED_COLUMN_NAME);
                    String property = rs.getString(PROPERTY_COLUMN_NAME);

                    if (COLUMN_ORGANIZED_VALUE.equalsIgnoreCase(retrievedColOrgValue)) {
                        organization = 2;
                    }
                    // A null or short PROPERTY string yields false.
                    isReplicationMaintainedMQT = isReplicationMaintainedMQT(property);
                } else {
                    // A missing table is not an error: it is logged and treated as row-organized
                    // and not an MQT.
                    Trace.traceAlways("Table " + schemaName + "." + tableName + " was not found in the database. "
                                    + "upgrade will consider the table to be row organized table");
                }
                // Built in both branches, so the caller always gets a value unless SQL fails.
                return new Db2TableInfo(organization, isReplicationMaintainedMQT);
            } catch (SQLException e) {
                // SQL failures become CustomerDatabaseException, which transform lets through.
                throw new CustomerDatabaseException(e);
            } finally {
                DbUtils.closeResultSet(rs);
                DbUtils.closeStatement(ps);
            }
        }

        /**
         * Reads one flag character from the catalog PROPERTY string. Example: a 23-character
         * string with 'Y' as its last character returns true; a 22-character string returns false
         * before any index is read.
         */
        public boolean isReplicationMaintainedMQT(String property) {
            // TS determines if the table is Replication Maintained table or not
            // by looking for "Y" at 23rd position in the PROPERTY column in SYSCAT.TABLES
            int mqtFlagPosition = 23; // positions start at 1
            // Converts the 1-based position 23 into the 0-based index 22 for charAt.
            int mqtFlagIndex = mqtFlagPosition - 1; // but using charAt(), they start at 0
            // Only an upper-case 'Y' counts; 'y' returns false.
            char isMqtMarker = 'Y';

            // null check
            if (property == null) {
                // A null property, as for a missing catalog value, means not
                // replication-maintained.
                return false;
            }

            // For logic check, if property is empty, return false
            if (property.trim().isEmpty()) {
                // A blank string returns false without reaching the length check.
                return false;
            }

            // also if length is less then mqtFlagPosition, then it means it is not replication maintained table
            if (property.length() < mqtFlagPosition) {
                // Guards charAt against strings shorter than 23 characters.
                return false;
            }
            // True only when the exact character at index 22 is 'Y'.
            return property.charAt(mqtFlagIndex) == isMqtMarker;
        }
    }

    /**
     * The implementation of the abstract class Transform for <code>TS_SOURCES</code>
     * table.
     */
    private static final class TsSourcesTransform extends CustomTransform {
        /**
         * Target column added in V169 that this transform fills.
         */
        private String FASTAPPLYSTRATEGY = "FASTAPPLYSTRATEGY";

        /**
         * No source columns are dropped for TS_SOURCES.
         */
        String[] getSourceExtraColumns() {
            return new String[] {};
        }

        /**
         * FASTAPPLYSTRATEGY is NOT NULL in V169, so every migrated row needs a value.
         */
        String[] getTargetExtraColumns() {
            return new String[] {
                FASTAPPLYSTRATEGY
            };
        }

        /**
         * Sets the new column and then inserts, so every source row is written with the same
         * value.
         */
        void transform(ResultSet fromRow, PreparedStatement toRow, Map<String, Integer> columnMap)
            throws MigrationException {
            try {
                // Every migrated source gets -1 in this column.
                toRow.setInt(columnMap.get(FASTAPPLYSTRATEGY).intValue(), -1);
                toRow.executeUpdate();

            } catch (SQLException e) {
                // SQL failures become metadata exceptions.
                throw new MetadataPbException(e);
            }
        }
    }

    /**
     * The implementation of the abstract class Transform for <code>TS_ASSIGNMENT</code>
     * table.
     */
    private static final class TsAssignmentTransform extends CustomTransform {

        /**
         * The three columns below exist only in the V169 TS_ASSIGNMENT and are NOT NULL there.
         */
        private String STRUCTURECHANGES = "STRUCTURECHANGES";
        private String ONSTRUCTURECHANGEERROR = "ONSTRUCTURECHANGEERROR";
        private String ONDMLCHANGEERROR = "ONDMLCHANGEERROR";

        /**
         * No source columns are dropped for TS_ASSIGNMENT.
         */
        String[] getSourceExtraColumns() {
            return new String[] {};
        }

        /**
         * Listed so the copy leaves these three columns for this transform to fill.
         */
        String[] getTargetExtraColumns() {
            return new String[] {
                    STRUCTURECHANGES, ONSTRUCTURECHANGEERROR, ONDMLCHANGEERROR
            };
        }

        /**
         * Binds the same three values for every row and inserts it.
         */
        void transform(ResultSet fromRow, PreparedStatement toRow, Map<String, Integer> columnMap)
            throws MigrationException {
            try {
                // Every migrated assignment gets 4 here and 0 in both error columns below.
                toRow.setInt(columnMap.get(STRUCTURECHANGES).intValue(), 4);
                toRow.setInt(columnMap.get(ONSTRUCTURECHANGEERROR).intValue(), 0);
                toRow.setInt(columnMap.get(ONDMLCHANGEERROR).intValue(), 0);
                toRow.executeUpdate();

            } catch (SQLException e) {
                // SQL failures become metadata exceptions.
                throw new MetadataPbException(e);
            }
        }
    }

    /**
     * The implementation of the abstract class Transform for <code>PROPERTIES</code>
     * table.
     */
    private static final class PropertiesTransform extends CustomTransform {

        /**
         * Column read from the source row to decide whether to skip it.
         */
        private static final String NAME = "NAME";

        /**
         * PROPERTIES has the same columns in both versions.
         */
        String[] getSourceExtraColumns() {
            return new String[] {};
        }

        /**
         * No new target columns, so this transform only filters rows.
         */
        String[] getTargetExtraColumns() {
            return new String[] {};
        }

        /**
         * Inserts each property row except five test-only names. Returning before executeUpdate
         * leaves that row out of the target.
         */
        void transform(ResultSet fromRow, PreparedStatement toRow, Map<String, Integer> columnMap)
            throws CustomerDatabaseException, MigrationException {

            try {
                // Do not migrate tests only properties.
                String name = fromRow.getString(NAME);
                // A null NAME would throw here; the column is NOT NULL in the V169 definition.
                if (name.equals("run_in_pegasus_test_mode") || name.equals("spyker_test_pooling")
                    || name.equals("spyker_test_pool_size") || name.equals("integration_testing")
                    || name.equals("solid_servername")) {
                    // Skipped rows were already deleted from the target by clearPropertiesTable in
                    // the V5 path, so those names end up absent.
                    return;
                }

                // Every other row is written as it was bound from the source.
                toRow.executeUpdate();
            } catch (SQLException e) {
                // SQL failures become metadata exceptions.
                throw new MetadataPbException(e);
            }
        }
    }

    /** Union tuple for DB2 table organization and mqt flag */
    private static class Db2TableInfo {
        /**
         * 1 for row-organized, 2 for column-organized, as set by getDb2TableInfo.
         */
        private final int organization;
        /**
         * True when the catalog PROPERTY string has 'Y' at position 23.
         */
        private final boolean isReplicationMaintainedMQT;

        /**
         * Immutable; both values are fixed at construction.
         */
        public Db2TableInfo(int organization, boolean isReplicationMaintainedMQT) {
            this.organization = organization;
            this.isReplicationMaintainedMQT = isReplicationMaintainedMQT;
        }

        public int getOrganization() {
            return organization;
        }

        public boolean isReplicationMaintainedMQT() {
            return isReplicationMaintainedMQT;
        }
    }

    /**
     * Holds a DB2 major, minor and release and answers version checks by comparing internalNumber.
     * Only 9.8, 10.1 and 10.5 map to a nonzero internalNumber; any other major and minor leave it
     * at 0.
     */
    private static class Db2UdbDatabaseVersion {

        private int major;
        private int minor;
        private int release;
        /**
         * For each constant this equals major times 1,000,000 plus minor times 10,000, e.g. 10 x
         * 1,000,000 + 5 x 10,000 = 10,050,000 for 10.5.
         */
        private long internalNumber;

        /**
         * The constants use the four-argument constructor: the public one calls isDb2Udb105 and
         * friends, which read these same fields, and those are still null while they are being
         * initialized.
         */
        public static final Db2UdbDatabaseVersion DB2UDB98 = new Db2UdbDatabaseVersion(9, 8, 0, 9080000);
        public static final Db2UdbDatabaseVersion DB2UDB101 = new Db2UdbDatabaseVersion(10, 1, 0, 10010000);
        public static final Db2UdbDatabaseVersion DB2UDB105 = new Db2UdbDatabaseVersion(10, 5, 0, 10050000);
        /**
         * Derives internalNumber from major and minor alone; release is stored but does not affect
         * it.
         */
        public Db2UdbDatabaseVersion(int major, int minor, int release) {
            this.major = major;
            this.minor = minor;
            this.release = release;

            // Checks 10.5, then 10.1, then 9.8; the first match wins and the others are not
            // tested.
            if (isDb2Udb105()) {
                this.internalNumber = 10050000;
            } else if (isDb2Udb101()) {
                // Example: 10.1 with any release gets 10010000, so isDb2Udb101AndUp is true and
                // isDb2Udb105AndUp is false.
                this.internalNumber = 10010000;
            } else if (isDb2Udb98()) {
                this.internalNumber = 9080000;
            }
        }

        /**
         * Sets internalNumber directly, without calling the isDb2Udb checks.
         */
        private Db2UdbDatabaseVersion(int major, int minor, int release, long internalNumber) {
            this.major = major;
            this.minor = minor;
            this.release = release;
            this.internalNumber = internalNumber;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + major;
            result = prime * result + minor;
            result = prime * result + release;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            // Exact class match, so only instances of this class can be equal.
            if (getClass() != obj.getClass()) {
                return false;
            }
            Db2UdbDatabaseVersion other = (Db2UdbDatabaseVersion) obj;
            if (major != other.major) {
                return false;
            }
            if (minor != other.minor) {
                return false;
            }
            return true;
        }

        /**
         * Convert version info into one integer for lt/gt comparison
         *
         * @return
         */
        private int getIdentity() {
            // Packs major and minor into one number for ordering: 10.5 gives 105 and 9.8 gives 98,
            // so 9.8 is before 10.5.
            return ((major * 10) + (minor * 1));
        }

        public boolean isDb2Udb98() {
            // Matches on major and minor only; release is ignored.
            return this.major == DB2UDB98.major && this.minor == DB2UDB98.minor;
        }

        public boolean isDb2Udb101() {
            // Matches on major and minor only, like the other exact-version checks.
            return this.major == DB2UDB101.major && this.minor == DB2UDB101.minor;
        }

        public boolean isDb2Udb105() {
            // True for 10.5 with any release.
            return this.major == DB2UDB105.major && this.minor == DB2UDB105.minor;
        }

        public boolean isDb2Udb101AndUp() {
            // Threshold comparisons use internalNumber, so they give true only for the mapped
            // versions at or above the threshold.
            return this.internalNumber >= 10010000;
        }

        public boolean isDb2Udb1012AndUp() {
            return this.internalNumber >= 10010200;
        }

        public boolean isDb2Udb105AndUp() {
            // Decides whether TsTablesTransform reads SYSCAT.TABLES: true only when internalNumber
            // is 10050000.
            return this.internalNumber >= 10050000;
        }

        public boolean isDb2Udb98AndUp() {
            // True for 9.8, 10.1 and 10.5, the versions with a nonzero internalNumber.
            return this.internalNumber >= 9080000;
        }

        public boolean isBefore(Db2UdbDatabaseVersion databaseVersion) {
            // Ordering by getIdentity works for any major and minor, unlike the internalNumber
            // checks.
            return getIdentity() < databaseVersion.getIdentity();
        }

        public boolean isAfter(Db2UdbDatabaseVersion databaseVersion) {
            // Strictly greater; equal major and minor give false in both isBefore and isAfter.
            return getIdentity() > databaseVersion.getIdentity();
        }

        @Override
        public String toString() {
            // Example: 10.5 with release 7 prints "10.5"; release is left out.
            return major + "." + minor;
        }

        public int getMajor() {
            return this.major;
        }

        public int getMinor() {
            return this.minor;
        }

    }

    /**
     * Opens customer database connections through the single TsEnvironment for this product. Any
     * Throwable is wrapped, including errors raised when TsEnvironment's static initializer fails,
     * such as the AssertionError for an unknown product.
     */
    @Override
    protected final Connection getCustomerDatabaseConnection(CustomerDatabaseParams customerDatabaseParams)
        throws CustomerDatabaseException {
        try {
            // The name "Migrate" reaches the subclasses; the DB2 one, for example, reports client
            // information "TS-Migrate".
            return TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "Migrate");
        } catch (Throwable e) {
            throw new CustomerDatabaseException(e);
        }
    }

    /**
     * Subclasses store database specific connection settings.
     */
    private abstract static class TsEnvironment {

        /** The one instance for this TS process */
        private static TsEnvironment environment;

        static {
            // Runs once when TsEnvironment is first used and fixes the environment for the whole
            // process; the product cannot change later.
            switch (TransformationServerProduct.getProduct()) {
            case TransformationServerProduct.TSUDB:
                environment = new TsUdbEnvironment();
                break;

            case TransformationServerProduct.TSMSSQL:
                environment = new TsMssqlEnvironment();
                break;

            case TransformationServerProduct.TSDS:
            // DS and Kafka share one environment that connects to the metadata database.
            case TransformationServerProduct.TSKAFKA:
                environment = new TsDsEnvironment();
                break;

            case TransformationServerProduct.TSORACLE_TRIGGER:
                environment = new TsOracleTriggerEnvironment();
                break;

            // Both Oracle variants share all behavior through TsOracleEnvironment.
            case TransformationServerProduct.TSORACLE_REDO:
                environment = new TsOracleRedoEnvironment();
                break;

            case TransformationServerProduct.TSSYBASE:
                environment = new TsSybaseEnvironment();
                break;

            case TransformationServerProduct.TSINFORMIX:
                environment = new TsInformixEnvironment();
                break;

            case TransformationServerProduct.TSPB:
                environment = new TsPbEnvironment();
                break;

            case TransformationServerProduct.TSTERADATA:
                environment = new TsTdEnvironment();
                break;

            case TransformationServerProduct.TSES:
                environment = new TsEsEnvironment();
                break;

            default:
                // An unlisted product fails class initialization, which surfaces in
                // getCustomerDatabaseConnection as a wrapped exception.
                throw new AssertionError();
            }
        }

        /** Retrieve the environment instance */
        public static final TsEnvironment getEnvironment() {
            // Never null once the class has initialized, since every listed product assigns an
            // instance.
            return environment;
        }

        /**
         * Called after advanced parameters are copied in, so a non-null user replaces any "user"
         * entry from them; a null user leaves that entry alone.
         */
        void setUsernameInConnectionUrl(Properties p, String u) {
            if (u != null)
                p.put("user", u);
        }

        /**
         * URL attribute name used for DataDirect spy tracing.
         */
        public static final String SPY_TRACE_ATTRIBUTES = "SpyAttributes";
        
        /**
         * Returns a URL suffix such as ";SpyAttributes=X" or null. The product-wide property wins;
         * the per-database advanced parameter is used only when the property is null.
         */
        protected String getSpyTraceURLParameters(CustomerDatabaseParams customerDatabaseParams) {
            String dataDirectSpyAttributes = null;
            // Products for which the property does not apply get null, and no suffix is added.
            if (TsProperties.DATADIRECT_SPY_ATTRIBUTES.isApplicableToThisProduct()) {
                dataDirectSpyAttributes = TsProperties.getDataDirectSpyAttributes();
                // Example: property unset and advanced parameter SpyAttributes=X give
                // ";SpyAttributes=X".
                if (dataDirectSpyAttributes == null && customerDatabaseParams.getAdvancedParams() != null)
                    dataDirectSpyAttributes = customerDatabaseParams.getAdvancedParams().getProperty(SPY_TRACE_ATTRIBUTES);
                if (dataDirectSpyAttributes != null)
                    dataDirectSpyAttributes = ";" + SPY_TRACE_ATTRIBUTES + "=" + dataDirectSpyAttributes;
            }
            return dataDirectSpyAttributes;
        }
        
        /**
         * Bit flags for how a connection is used; SOURCE_AND_TARGET is 1 | 2 = 3.
         */
        public static final int SOURCE_TARGET_NOT_SET = 0;

        public static final int SOURCE_ONLY = 1;

        public static final int TARGET_ONLY = 2;

        /**
         * The value the public open method passes, so SOURCE_ONLY checks fail for connections
         * opened there.
         */
        public static final int SOURCE_AND_TARGET = (SOURCE_ONLY | TARGET_ONLY);

        /** Open a CdcJdbcConnection to a customer database */
        public final Connection
        openCustomerDatabaseConnection(final CustomerDatabaseParams customerDatabaseParams,
                                       final String connectionName) throws SQLException, EnvironmentUserException {
            // The subclass builds the URL; the shared method below applies properties, settings
            // and wrapping.
            String url = buildDbUrl(customerDatabaseParams);
            // This is the only caller of the four-argument method in the code here, so every
            // connection is opened as SOURCE_AND_TARGET.
            return openCustomerDatabaseConnection(url, customerDatabaseParams, connectionName, SOURCE_AND_TARGET);
        }

        final Connection openCustomerDatabaseConnection(final String url,
                                                        final CustomerDatabaseParams customerDatabaseParams,
                                                        final String connectionName,
                                                        int source_or_target) throws SQLException, EnvironmentUserException {

            // Null user or password leaves the matching property unset, so advanced parameters or
            // driver defaults apply.
            final String user = customerDatabaseParams.getUser();
            final String password = customerDatabaseParams.getPassword();

            final Properties connectionProperties = new Properties();
            // Advanced parameters go in first, so user, password and subclass adjustments can
            // replace them.
            final Properties advancedParams = customerDatabaseParams.getAdvancedParams();
            if (advancedParams != null) {
                connectionProperties.putAll(advancedParams);
            }

            // Order matters: user and password override advanced parameters, and the subclass hook
            // after them has the last word.
            setUsernameInConnectionUrl(connectionProperties, user);
            if (password != null) {
                connectionProperties.put("password", password);
            }

            // Subclass hook; some only add a property when it is missing, while Oracle replaces
            // ApplicationName unconditionally.
            adjustCustomerDatabaseParameters(connectionProperties, connectionName);
            // DriverManager's login timeout is global to the JVM, so this also affects other
            // connections opened afterwards.
            DriverManager.setLoginTimeout(TsProperties.getCustomerDatabaseConnectionTimeout());
            // Assigned only on success; every failure path throws.
            Connection connection = null;
            try {
                connection = DriverManager.getConnection(url, connectionProperties);
            } catch (SQLException e) {
                // Every SQL failure is logged before being rethrown or wrapped.
                Trace.traceAlways(TSUtils.getLocalizableExceptionMessage(e), e);
                // Non-DB2 products rethrow the SQLException unchanged.
                if (TransformationServerProduct.getProduct() != TransformationServerProduct.TSUDB) {
                    throw e;
                }
                // On DB2, a message mentioning UnsatisfiedLinkError becomes a user-facing
                // environment error naming the product; other DB2 failures are rethrown.
                if (e.getMessage() != null && e.getMessage().contains("UnsatisfiedLinkError")) {
                    throw new EnvironmentUserException(new LocalizableString(
                        ResourceKey.TsEnvironment_UnsatisfiedLinkErrorWhenConnectingToUDB, new String[] {TransformationServerProduct.getProductName()}, TSUtils.getLocalizableExceptionMessage(e)), e);
                } else {
                    throw e;
                }
            } catch (Throwable e) {
                // Netezza and Teradata get product-specific messages; everything else is wrapped
                // as is.
                if (TransformationServerProduct.getProduct() == TransformationServerProduct.NetezzaCDC) {
                    throw new EnvironmentUserException(new LocalizableString(
                        ResourceKey.TsEnvironment_NetezzaFailedToConnectToDB),
                        e);
                } else {
                    if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSTERADATA) {
                        throw new EnvironmentUserException(new LocalizableString(
                            ResourceKey.TsEnvironment_TeradataFailedToConnectToDB),
                            e);
                    } else {
                        throw new EnvironmentUserException(e);
                    }
                }
            }

            // Session settings go on the raw connection before wrapping; a failure here leaves
            // that connection unclosed by this method.
            adjustCustomerDatabaseConnectionSettings(connection, source_or_target);
            // The subclass wraps the raw connection in a product CdcJdbcConnection; callers only
            // see the wrapper.
            final Connection cdcConn = wrapCustomerDatabaseConnection(connection, connectionName);
            // Read-only is set on the wrapper, only when the parameters request it.
            if (customerDatabaseParams.getReadOnlyAccessToDb())
                cdcConn.setReadOnly(true);

            // Returned to getCustomerDatabaseConnection, whose callers close it.
            return cdcConn;
        }

        // VARIABLE ACCESSIBILITY - PACKAGE PRIVATE - MANDATORY IMPLEMENTATION
        protected abstract void
        adjustCustomerDatabaseConnectionSettings(Connection connection,
                                                 int source_or_target) throws SQLException;

        // VARIABLE ACCESSIBILITY - PACKAGE PRIVATE - MANDATORY IMPLEMENTATION
        protected abstract void
        adjustCustomerDatabaseParameters(Properties connectionProperties,
                                         String connectionName);

        // VARIABLE ACCESSIBILITY - PUBLIC / USED EXTERNALLY - MANDATORY IMPLEMENTATION
        public abstract String
        buildDbUrl(CustomerDatabaseParams customerDatabaseParams);

        // VARIABLE ACCESSIBILITY - PACKAGE PRIVATE - MANDATORY IMPLEMENTATION
        protected abstract Connection
        wrapCustomerDatabaseConnection(Connection connection,
                                       String connectionName) throws SQLException, EnvironmentUserException;
    }

    /**
     * DB2 UDB connections: URL from the catalogued database name, client application information
     * from the connection name, and read-committed isolation.
     */
    private static class TsUdbEnvironment extends TsEnvironment {

        /**
         * Variable Accessibility: Package Private / Used Privately
         */
        private TsUdbEnvironment() {
        }

        /**
         * Variable Accessibility: Package Private / Subclass specific
         * implementation
         */
        protected void adjustCustomerDatabaseConnectionSettings(Connection connection, int source_or_target) throws SQLException {

            // Read committed for every DB2 connection opened here.
            connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
            // Auto-commit is on when the connection is returned; the TS_CONFAUD pass turns it off
            // again before its rename and copy.
            connection.setAutoCommit(true);
        }

        /**
         * Variable Accessibility: Package Private / Subclass specific
         * implementation
         */
        protected void
            adjustCustomerDatabaseParameters(final Properties connectionProperties, final String connectionName) {

            // Example: "Migrate" gives "TS-Migrate", 10 characters, well under the 255 limit.
            String clientName = "TS-" + connectionName;

            // Cut to the first 255 characters when longer.
            if (clientName.length() > 255) {
                clientName = clientName.substring(0, 255);
            }

            connectionProperties.put("clientApplicationInformation", clientName);
        }

        /**
         * Variable Accessibility: Public / Used Externally
         */
        public String buildDbUrl(final CustomerDatabaseParams customerDatabaseParams) {
            // Uses only the database name; host and port are not part of the DB2 URL.
            return "jdbc:db2:" + customerDatabaseParams.getName();
        }

        /**
         * Variable Accessibility: Package Private / Subclass specific
         * implementation
         */
        protected Connection
            wrapCustomerDatabaseConnection(final Connection connection, final String connectionName)
                throws SQLException, EnvironmentUserException {
            // DB2 connections are wrapped in the DB2 CDC connection class.
            return CdcJdbcConnection.createConnection(new Db2UdbCdcConnection(connection, connectionName));
        }
    }

    /**
     * Teradata connections: advanced parameters are added to the URL and isolation is read
     * committed.
     */
    private static class TsTdEnvironment extends TsEnvironment {

        /**
         * Variable Accessibility: Package Private / Used Privately
         */
        private TsTdEnvironment() {
        }

        @SuppressWarnings("unused")
        protected void adjustCustomerDatabaseConnectionSettings(Connection connection, int source_or_target)
            throws SQLException {
        	// Only isolation is set; auto-commit stays at the driver default.
        	connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
        }

        /**
         * Variable Accessibility: Package Private / Subclass specific
         * implementation
         */
        protected void
            adjustCustomerDatabaseParameters(final Properties connectionProperties, final String connectionName) {
        }

        /**
         * Variable Accessibility: Public / Used Externally
         */
        @SuppressWarnings({ "rawtypes" })
        public String buildDbUrl(final CustomerDatabaseParams customerDatabaseParams) {
            // use the advanced parameters properties
            Properties properties = customerDatabaseParams.getAdvancedParams();
            // Advanced parameters go into the URL as name=value pairs, and
            // openCustomerDatabaseConnection also passes them as properties.
            Enumeration parameters = properties.propertyNames();
            // Built by string concatenation; the trailing comma is removed below.
            String parametersList = "";
            while (parameters.hasMoreElements()) {
                String param = (String) parameters.nextElement();
                // Example: a=1 and b=2 give "a=1,b=2,", in the order propertyNames returns them.
                if (param != null) {
                    parametersList += param + "=" + properties.getProperty(param) + ",";
                }
            }
            if (parametersList.length() != 0) {
                return "jdbc:teradata://" + customerDatabaseParams.getName() + "/"
                    + parametersList.substring(0, (parametersList.length()) - 1);
            } else {
                return "jdbc:teradata://" + customerDatabaseParams.getName();
            }
        }

        /**
         * Variable Accessibility: Package Private / Subclass specific
         * implementation
         */
        protected Connection
            wrapCustomerDatabaseConnection(final Connection connection, final String connectionName)
                throws SQLException, EnvironmentUserException {
            // Wrapped in the Teradata CDC connection class.
            return CdcJdbcConnection.createConnection(new TeradataCdcConnection(connection, connectionName));
        }
    }

    /**
     * PointBase customer databases reached over the PointBase network server on the local host.
     */
    private static class TsPbEnvironment extends TsEnvironment {

        /**
         * Variable Accessibility: Package Private / Used Privately
         */
        private TsPbEnvironment() {
        }

        /**
         * Variable Accessibility: Package Private / Subclass specific
         * implementation
         */
        protected void adjustCustomerDatabaseConnectionSettings(Connection connection, int source_or_target) throws SQLException {
            // Read committed first, then a transaction name unless cascade replication is on.
            connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
            // The cast assumes the PointBase network driver's connection class; another driver
            // would throw ClassCastException here.
            if (!TsProperties.getCascadeReplication()) {
                ((netJDBCConnection) connection).setTransactionName("TS");
            }
        }

        /**
         * Variable Accessibility: Package Private / Subclass specific
         * implementation
         */
        protected void
            adjustCustomerDatabaseParameters(final Properties connectionProperties, final String connectionName) {
        }

        /**
         * Variable Accessibility: Public / Used Externally
         */
        public String buildDbUrl(final CustomerDatabaseParams customerDatabaseParams) {

            return "jdbc:pointbase:server://localhost:" + customerDatabaseParams.getPort() + "/"
                + customerDatabaseParams.getName() + ",stream.checksize=false";
        }

        /**
         * Variable Accessibility: Package Private / Subclass specific
         * implementation
         */
        protected Connection
            wrapCustomerDatabaseConnection(final Connection connection, final String connectionName)
                throws SQLException, EnvironmentUserException {
            // Wrapped in the PointBase CDC connection class.
            return CdcJdbcConnection.createConnection(new PointBaseCdcConnection(connection, connectionName));
        }
    }

    /**
     * TsEnvironment implementation to connect to built-in PointBase metadata databases.
     */
    private static class TsEsEnvironment extends TsEnvironment {

        /**
         * Variable Accessibility: Package Private / Used Privately
         */
        private TsEsEnvironment() {
        }

        /**
         * Variable Accessibility: Package Private / Subclass specific
         * implementation
         */
        @SuppressWarnings("unused")
        protected void adjustCustomerDatabaseConnectionSettings(Connection connection, int source_or_target) throws SQLException {
            // Only isolation is set for connections to the built-in database.
            connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
        }

        /**
         * Variable Accessibility: Package Private / Subclass specific
         * implementation
         */
        @SuppressWarnings("unused")
        protected void
            adjustCustomerDatabaseParameters(final Properties connectionProperties, final String connectionName) {
        }

        /**
         * Variable Accessibility: Public / Used Externally
         */
        public String buildDbUrl(final CustomerDatabaseParams customerDatabaseParams) {
            // Ignores the customer parameters and connects to the database URL that StageDbManager
            // reports.
            return StageDbManager.getDbUrl() + ",stream.checksize=false";
        }

        /**
         * Variable Accessibility: Package Private / Subclass specific
         * implementation
         */
        protected Connection
            wrapCustomerDatabaseConnection(final Connection connection, final String connectionName)
                throws SQLException, EnvironmentUserException {
            // Same PointBase wrapper as TsPbEnvironment.
            return CdcJdbcConnection.createConnection(new PointBaseCdcConnection(connection, connectionName));
        }
    }

    /**
     * SQL Server via the embedded DataDirect driver: unlock, session options, URL with optional
     * Windows authentication, and a cached server version.
     */
    private static class TsMssqlEnvironment extends TsEnvironment {

        /**
         * Variable Accessibility: Package Private / Used Privately
         */
        private TsMssqlEnvironment() {
        }

        /**
         * Static cache: the first version read in this process is returned for every later
         * connection.
         */
        private static MsSqlServerDatabaseVersion databaseVersion = null;

        /**
         * Variable Accessibility: Package Private / Subclass specific
         * implementation
         */
        protected void adjustCustomerDatabaseConnectionSettings(Connection connection, int source_or_target) throws SQLException {

            // Unlock the embedded DataDirect driver
            final ExtEmbeddedConnection embeddedCon = (ExtEmbeddedConnection) connection;
            // The embedded driver must accept its unlock key before use; a refusal raises
            // AssertionError.
            final boolean unlocked = embeddedCon.unlock("IIDRDATADIRECT");
            if (!unlocked) {
                throw new AssertionError();
            }

            // Read committed is set after unlocking, before the session options.
            connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);

            // Override session defaults of the connection.
            final Statement overrideConnectionDefaults = connection.createStatement();
            // One batch of SET options sent once per new connection.
            overrideConnectionDefaults.execute("SET NOCOUNT OFF "
                + "SET CURSOR_CLOSE_ON_COMMIT OFF "
                + "SET XACT_ABORT OFF " + "SET ANSI_PADDING ON");
            // Closed only after a successful execute.
            overrideConnectionDefaults.close();
        }

        /**
         * Variable Accessibility: Package Private / Subclass specific
         * implementation
         */
        protected void adjustCustomerDatabaseParameters(final Properties connectionProperties,
                                                        final String connectionName) {
            // Allow overriding of application name.
            if (connectionProperties.getProperty("ApplicationName") == null)
                connectionProperties.setProperty("ApplicationName", "GalteTix - " + connectionName);
        }

        /**
         * Variable Accessibility: Public / Used Externally
         */
        public String buildDbUrl(final CustomerDatabaseParams customerDatabaseParams) {
            // A null or empty host falls back to localhost.
            String host = customerDatabaseParams.getHost();
            if (host == null || host.length() == 0)
                host = "localhost";

            String url = "jdbc:ibm:replication:sqlserver" + "://" + host + ":" + customerDatabaseParams.getPort()
                + ";DatabaseName=" + customerDatabaseParams.getName();

            // Always appended, before any spy or authentication suffix.
            url += ";TruncateFractionalSeconds=false";

            // SPY trace only applies to DataDirect driver.
            String dataDirectSpyAttributes = getSpyTraceURLParameters(customerDatabaseParams);

            // The spy suffix, if any, follows the fixed attributes.
            if (dataDirectSpyAttributes != null) {
                url += dataDirectSpyAttributes;
            }

            // Use Windows authentication when no user is given
            final String user = customerDatabaseParams.getUser();
            // Only a null user switches to type2 authentication; an empty user does not.
            if (user == null) {
                url += ";AuthenticationMethod=type2";
            }

            // Example with no user:
            // "...;DatabaseName=sales;TruncateFractionalSeconds=false;AuthenticationMethod=type2".
            return url;
        }

        /**
         * Variable Accessibility: Package Private / Subclass specific
         * implementation
         */
        protected Connection
            wrapCustomerDatabaseConnection(final Connection connection, final String connectionName)
                throws SQLException, EnvironmentUserException {
            // Reads the version before wrapping, using a statement created on the raw connection.
            MsSqlServerDatabaseVersion databaseVersion = getDatabaseVersion(connection.createStatement());
            if (databaseVersion.isSql2005()) {
                return CdcJdbcConnection.createConnection(new MssqlCdcConnection(connection, connectionName));
            } else {
                return CdcJdbcConnection.createConnection(new MssqlCdcConnection(connection, connectionName));
            }
        }

        /**
         * Returns the cached version when present; otherwise runs xp_msver, keeps the
         * Character_Value of the row named ProductVersion, parses it and caches it.
         */
        private MsSqlServerDatabaseVersion getDatabaseVersion(Statement stmt) throws SQLException, EnvironmentUserException {

            // Once set, the query is never run again in this process.
            if (databaseVersion != null) {
                return databaseVersion;
            }

            String version = null;

            ResultSet rs = null;
            final String getVersionQuery = "EXEC master.dbo.xp_msver";

            try {

                rs = stmt.executeQuery(getVersionQuery);
                // Scans every row; if ProductVersion appears more than once, the last one wins.
                while (rs.next()) {
                    final String name = rs.getString("Name");
                    final String value = rs.getString("Character_Value");

                    if ("ProductVersion".equals(name)) {
                        version = value;
                    }
                }

                // If no ProductVersion row was found, version is still null when parsed.
                databaseVersion = MsSqlServerDatabaseVersion.parse(version);

            } catch (DataParseException e) {
                // A parse failure becomes a user-facing error that names the query.
                throw new EnvironmentUserException(new LocalizableString(
                    ResourceKey.TsMssqlEnvironment_NoResultForProductVersion, new String[] {getVersionQuery}), e);
            } finally {
                // The result set is closed; the statement belongs to the caller.
                DbUtils.closeResultSet(rs);
            }

            return databaseVersion;
        }
    }

    /**
     * Oracle connections via the embedded DataDirect driver. It fixes session NLS settings,
     * optionally toggles SQL trace for source connections, and builds a TNSNames-based URL.
     */
    private static abstract class TsOracleEnvironment extends TsEnvironment {

        public static final String Unix_TNSFilePath = "/network/admin";
        public static final String Unix_TNSFileName = "/tnsnames.ora";
        public static final String Windows_TNSFilePath = "\\network\\admin";
        public static final String Windows_TNSFileName = "\\tnsnames.ora";
        /**
         * Fractional-second digits used in the format strings below.
         */
        public static final int FRACTIONAL_SECONDS_SCALE = 9;
        public static final int TIMESTAMP_FIXED_PART = 30;
        public static final int DATE_FIXED_PART = 11;
        public static final int TIME_FIXED_PART = 19;
        /**
         * With scale 9 this yields "YYYY-MM-DD HH24:MI:SS.FF9 BC TZR TZD".
         */
        public static final String TIMESTAMP_TZ_FORMAT = "YYYY-MM-DD HH24:MI:SS.FF" + FRACTIONAL_SECONDS_SCALE + " BC TZR TZD";
        /**
         * Yields "YYYY-MM-DD HH24:MI:SS.FF9 BC".
         */
        public static final String TIMESTAMP_FORMAT = "YYYY-MM-DD HH24:MI:SS.FF" + FRACTIONAL_SECONDS_SCALE + " BC";
        public static final String DATE_FORMAT = "YYYY-MM-DD HH24:MI:SS BC";
        /**
         * Yields "HH24:MI:SS.FF9".
         */
        public static final String TIME_FORMAT = "HH24:MI:SS.FF" + FRACTIONAL_SECONDS_SCALE;
        public static final String TIME_TZ_FORMAT = "HH24:MI:SS.FF" + FRACTIONAL_SECONDS_SCALE + " TZR TZD";

        /**
         * Statements run in order by adjustCustomerDatabaseConnectionSettings; the format values
         * come from the constants above.
         */
        public static final String setTeritory = "ALTER SESSION SET NLS_TERRITORY = 'AMERICA'";
        public static final String setLanguage = "ALTER SESSION SET NLS_LANGUAGE = 'AMERICAN'";
        public static final String setDateLanguage = "ALTER SESSION SET NLS_DATE_LANGUAGE='AMERICAN'";
        public static final String setNumFormat = "ALTER SESSION SET NLS_NUMERIC_CHARACTERS = '.,'";
        /**
         * Example: "ALTER SESSION SET NLS_TIMESTAMP_TZ_FORMAT = 'YYYY-MM-DD HH24:MI:SS.FF9 BC TZR
         * TZD'".
         */
        public static final String setTimestampTzFormat = "ALTER SESSION SET NLS_TIMESTAMP_TZ_FORMAT = '" + TIMESTAMP_TZ_FORMAT + "'";
        public static final String setTimestampFormat = "ALTER SESSION SET NLS_TIMESTAMP_FORMAT = '" + TIMESTAMP_FORMAT + "'";
        public static final String setTimeFormat = "ALTER SESSION SET NLS_TIME_FORMAT = '" + TIME_FORMAT + "'";
        public static final String setTimeTzFormat = "ALTER SESSION SET NLS_TIME_TZ_FORMAT = '" + TIME_TZ_FORMAT + "'";
        public static final String setDateFormat = "ALTER SESSION SET NLS_DATE_FORMAT = '" + DATE_FORMAT + "'";

        /**
         * Private, so only nested subclasses extend it.
         */
        private TsOracleEnvironment() {
        }

        /**
         * Variable Accessibility: Package Private / Subclass specific
         * implementation
         */
        protected void adjustCustomerDatabaseConnectionSettings(Connection connection, int source_or_target) throws SQLException {

            // Unlock the embedded DataDirect driver
            final ExtEmbeddedConnection embeddedCon = (ExtEmbeddedConnection) connection;
            // Same driver unlock as SQL Server; a refusal raises AssertionError.
            final boolean unlocked = embeddedCon.unlock("IIDRDATADIRECT");
            if (!unlocked) {
                throw new AssertionError();
            }

            // Territory and language are set before the explicit numeric and date formats, because
            // they set defaults for those; the explicit settings then take effect.
            connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
            alterSession(connection, setTeritory);
            alterSession(connection, setLanguage);
            alterSession(connection, setDateLanguage);
            alterSession(connection, setNumFormat);
            alterSession(connection, setTimestampTzFormat);
            alterSession(connection, setTimestampFormat);
            alterSession(connection, setTimeFormat);
            alterSession(connection, setTimeTzFormat);
            alterSession(connection, setDateFormat);

            // Only source connections touch SQL trace; connections opened through the public
            // method are SOURCE_AND_TARGET and skip this block.
            if (SOURCE_ONLY == source_or_target) {
                // Switch database trace on or off for source connections
                final Statement stmt = connection.createStatement();
                // The scrape trace property decides whether the on or off statements run, each
                // array executed in order.
                if(TsProperties.getScrapeDbTrace()) {
                    for (int i = 0; i < dbTraceOnStmt.length; i++) {
                        stmt.execute(dbTraceOnStmt[i]);
                    }
                } else {
                    for (int i = 0; i < dbTraceOffStmt.length; i++) {
                        stmt.execute(dbTraceOffStmt[i]);
                    }
                    stmt.close();
                }
                stmt.close();
            }

            if (Trace.isOn())
                traceSessionParameters(connection);
        }

        /**
         * Run in order on source connections when scrape trace is on.
         */
        public final static String[] dbTraceOnStmt = { "alter session set sql_trace = true", "alter session set events '10046 trace name context forever, level 12'" };

        /**
         * Run in order on source connections when scrape trace is off.
         */
        public final static String[] dbTraceOffStmt = { "alter session set sql_trace = false", "alter session set events '10046 trace name context off'" };

        /**
         * Static cache of the resolved tnsnames path, filled on the first getTnsFileName call and
         * reused afterwards.
         */
        private static String tnsFileName = null;

        /**
         * Variable Accessibility: Package Private / Subclass specific
         * implementation
         */

        protected void
            adjustCustomerDatabaseParameters(final Properties connectionProperties, final String connectionName) {

            // Expose TIMESTAMP WITH TIME ZONE columns as TIMESTAMP.
            connectionProperties.put("FetchTSWTZasTimestamp", "true");

            // APPLY TS SPECIFIC PROPERTIES
            connectionProperties.put("ApplicationName", "CDC-" + connectionName);
            // The accounting info is the name of the thread that opens the connection.
            connectionProperties.put("AccountingInfo", Thread.currentThread().getName());
            // Set unconditionally, replacing any value from advanced parameters.
            connectionProperties.put("CatalogOptions", "0");

            // The two DataDirect options are written only when the matching product property is
            // false.
            if (!TsProperties.getDataDirectBindDateForTimestampWithZeroNanos()) {
                connectionProperties.put("useDateBindingForTimestampWithZeroNanos", "false");
            }

            if (!TsProperties.getDataDirectStringParamMustMatchCharCol()) {
                connectionProperties.put("stringParamsMustMatchCharColumns", "false");
            }
        }

        /*
         * Variable Accessibility: Public
         */
        public String buildDbUrl(final CustomerDatabaseParams customerDatabaseParams) {
            // The URL names the tnsnames file and the TNS entry instead of host and port.
            String oracleURL = "";
            final String TNSServerName = customerDatabaseParams.getOraTnsName();

            // Example: file /o/network/admin/tnsnames.ora and entry ORCL give
            // "jdbc:ibm:replication:oracle:TNSNamesFile=/o/network/admin/tnsnames.ora;TNSServerName=ORCL;WireProtocolMode=2".
            oracleURL = "jdbc:ibm:replication:oracle:TNSNamesFile=" + getTnsFileName(customerDatabaseParams) + ";TNSServerName=" + TNSServerName + ";WireProtocolMode=2";
            
            // SPY trace only applies to DataDirect driver.
            final String dataDirectSpyAttributes = getSpyTraceURLParameters(customerDatabaseParams);

            // The spy suffix comes before the optional batch workaround suffix.
            if (dataDirectSpyAttributes != null) {
                oracleURL += dataDirectSpyAttributes;
            }

            if (TsProperties.getDataDirectBatchPerformanceWorkaround()) {
                oracleURL += ";BatchPerformanceWorkaround=true";
            }

            // The full URL is always traced.
            Trace.traceAlways("Connection URL: " + oracleURL);
            return oracleURL;
        }

        /**
         * Variable Accessibility: Package Private / Subclass specific
         * implementation
         */
        protected Connection
            wrapCustomerDatabaseConnection(final Connection connection, final String connectionName)
                throws SQLException, EnvironmentUserException {
            // Both Oracle variants wrap in the Oracle CDC connection class.
            return CdcJdbcConnection.createConnection(new OracleCdcConnection(connection, connectionName));
        }

        /**
         * Alter current Oracle Session Parameters
         * 
         * @param connection
         * @param alterSessionStatement
         * @return
         * @throws SQLException
         */
        private static boolean alterSession(Connection connection, String alterSessionStatement) throws SQLException {

            // Opens a statement per call and closes it in finally.
            Statement statement = null;
            boolean ret = false;
            try {
                statement = connection.createStatement();
                // Returns Statement.execute's result, true only when the statement produced a
                // result set.
                ret = statement.execute(alterSessionStatement);
            } finally {
                DbUtils.closeStatement(statement);
            }

            return ret;
        }


        /**
         * Log DB Session parameters, only useful for troubleshooting
         * 
         * @param connection
         */
        public static void
            traceSessionParameters(Connection connection) {
            // Logs every NLS session parameter on one line. Example:
            // "NLS_LANGUAGE=AMERICAN|NLS_TERRITORY=AMERICA". Failures are traced, not thrown.
            Statement traceSessionNlsParameters = null;
            ResultSet rsSessionNlsParameters = null;
            try {
                traceSessionNlsParameters = connection.createStatement();
                rsSessionNlsParameters = traceSessionNlsParameters.executeQuery("select parameter,value from nls_session_parameters");
                if (rsSessionNlsParameters != null) {
                    StringBuffer nlsSettingsStringBuffer = new StringBuffer();
                    while (rsSessionNlsParameters.next()) {
                        // The separator goes only between pairs, not before the first.
                        if (nlsSettingsStringBuffer.length() != 0)
                            nlsSettingsStringBuffer.append("|");
                        nlsSettingsStringBuffer.append(rsSessionNlsParameters.getString(1));
                        nlsSettingsStringBuffer.append("=");
                        nlsSettingsStringBuffer.append(rsSessionNlsParameters.getString(2));
                    }
                    if (nlsSettingsStringBuffer.length() != 0)
                        Trace.traceAlways(nlsSettingsStringBuffer.toString());
                }
            } catch (SQLException se) {
                // Errors while tracing do not fail the connection.
                Trace.traceAlways("Could not get session parameters: " + se.getLocalizedMessage());
            } finally {
                DbUtils.closeResultSet(rsSessionNlsParameters);
                DbUtils.closeStatement(traceSessionNlsParameters);
            }
        }

        /**
         * Find appropriate TNS file.
         * 
         * @param custDbParams database parameters
         * @return fully qualified name of TNS file
         */
        public synchronized String getTnsFileName(final CustomerDatabaseParams custDbParams) {
            // Resolves the file once: TNS_ADMIN is used as a directory; otherwise ORACLE_HOME or
            // the install directory plus network/admin. The file name is then appended. Example on
            // Unix: TNS_ADMIN=/etc/ora gives /etc/ora/tnsnames.ora.
            if (tnsFileName == null || tnsFileName.length() < 1) {
                tnsFileName = System.getenv("TNS_ADMIN");
                if (tnsFileName == null || tnsFileName.length() < 1) {
                    // Example on Unix: ORACLE_HOME=/u01/app gives
                    // /u01/app/network/admin/tnsnames.ora.
                    tnsFileName = System.getenv("ORACLE_HOME");
                    if (null == tnsFileName || tnsFileName.length() < 1) {
                        // The install directory from the parameters is used only when both
                        // environment variables are empty.
                        tnsFileName = custDbParams.getInstallDir();
                    }
                    if (TSUtils.isWindows()) {
                        // On Windows, forward slashes are turned into backslashes only in the
                        // ORACLE_HOME and install-directory branch.
                        tnsFileName = tnsFileName.replace("/", "\\");
                        tnsFileName = tnsFileName + Windows_TNSFilePath;
                    } else {
                        tnsFileName = tnsFileName + Unix_TNSFilePath;
                    }
                }

                if (TSUtils.isWindows()) {
                    tnsFileName = tnsFileName + Windows_TNSFileName;
                } else {
                    tnsFileName = tnsFileName + Unix_TNSFileName;
                }
            }
            // The resolved path is traced on every call, cached or not.
            Trace.traceAlways(tnsFileName);
            return tnsFileName;
        }
    }

    /**
     * Adds nothing to TsOracleEnvironment; it exists so the product switch has a class per
     * variant.
     */
    private static class TsOracleRedoEnvironment extends TsOracleEnvironment {
        private TsOracleRedoEnvironment() {
        }
    }

    private static class TsOracleTriggerEnvironment extends TsOracleEnvironment {
        private TsOracleTriggerEnvironment() {
        }
    }

    /**
     * Sybase via the embedded DataDirect driver: unlock, read committed, a client user name, and a
     * URL with host, port and database.
     */
    private static class TsSybaseEnvironment extends TsEnvironment {

        /**
         * Variable Accessibility: Package Private / Used Privately
         */
        private TsSybaseEnvironment() {
        }

        /**
         * Variable Accessibility: Package Private / Subclass specific
         * implementation
         */
        protected void adjustCustomerDatabaseConnectionSettings(Connection connection, int source_or_target) throws SQLException {

            // Unlock the embedded DataDirect driver
            final ExtEmbeddedConnection embeddedCon = (ExtEmbeddedConnection) connection;
            // Same driver unlock as SQL Server and Oracle; a refusal raises AssertionError.
            final boolean unlocked = embeddedCon.unlock("IIDRDATADIRECT");
            if (!unlocked) {
                throw new AssertionError();
            }

            connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
        }

        /**
         * Variable Accessibility: Package Private / Subclass specific
         * implementation
         */
        protected void
            adjustCustomerDatabaseParameters(final Properties connectionProperties, final String connectionName) {

            // Identify the client connection
            connectionProperties.put("CLIENTUSER", "TS-" + connectionName);
        }

        /**
         * Variable Accessibility: Public / Used Externally
         */
        public String buildDbUrl(final CustomerDatabaseParams customerDatabaseParams) {

            // A null or empty name defaults to master.
            String databaseName = customerDatabaseParams.getName();
            if (databaseName == null || databaseName.length() == 0)
                databaseName = "master";

            String url = "jdbc:ibm:replication:sybase://" + customerDatabaseParams.getHost() + ":" + customerDatabaseParams.getPort()
                + ";DatabaseName=" + databaseName;

            // SPY trace only applies to DataDirect driver.
            String dataDirectSpyAttributes = getSpyTraceURLParameters(customerDatabaseParams);

            if (dataDirectSpyAttributes != null) {
                url += dataDirectSpyAttributes;
            }

            // Appended after the spy suffix, only when the product property is set.
            if (TsProperties.getDataDirectBatchPerformanceWorkaround()) {
                url += ";BatchPerformanceWorkaround=true";
            }

            return url;
        }

        /**
         * Variable Accessibility: Package Private / Subclass specific
         * implementation
         */
        protected Connection
            wrapCustomerDatabaseConnection(final Connection connection, final String connectionName)
                throws SQLException, EnvironmentUserException {
            return CdcJdbcConnection.createConnection(new SybaseCdcConnection(connection, connectionName));
        }
    }

    /**
     * DS and Kafka connections go to the metadata database itself.
     */
    private static class TsDsEnvironment extends TsEnvironment {

        /** Variable Accessibility: Private */
        private TsDsEnvironment() {
        }

        /**
         * Variable Accessibility: Protected
         */
        @SuppressWarnings("unused")
        protected void adjustCustomerDatabaseConnectionSettings(Connection connection,
                                                                int source_or_target) throws SQLException {
            // Only isolation is set.
            connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
        }

        /**
         * Variable Accessibility: Protected
         */
        @SuppressWarnings("unused")
        protected void
            adjustCustomerDatabaseParameters(final Properties connectionProperties, final String connectionName) {
        }

        /** Variable Accessibility: Public */
        public String buildDbUrl(final CustomerDatabaseParams customerDatabaseParams) {
            // Ignores the customer parameters and uses the metadata manager's URL plus the
            // PointBase checksize option.
            return MetadataManager.getMetadataManager().getMetadataUrl() + ",stream.checksize=false";
        }

        /**
         * Variable Accessibility: Protected
         */
        protected Connection
            wrapCustomerDatabaseConnection(final Connection connection, final String connectionName)
                throws SQLException, EnvironmentUserException {
            // Same PointBase wrapper as the other PointBase-backed environments.
            return CdcJdbcConnection.createConnection(new PointBaseCdcConnection(connection, connectionName));
        }
    }

    /**
     * Informix via the IBM Informix JDBC URL form.
     */
    private static class TsInformixEnvironment extends TsEnvironment {

        private TsInformixEnvironment() {
        }

        protected void
            adjustCustomerDatabaseConnectionSettings(final Connection connection, final int source_or_target)
                throws SQLException {
        }

        protected void
            adjustCustomerDatabaseParameters(final Properties connectionProperties, final String connectionName) {
            // Adds a lock wait of 1 only when the advanced parameters do not already set
            // IFX_LOCK_MODE_WAIT.
            if (!connectionProperties.containsKey("IFX_LOCK_MODE_WAIT")) {
                connectionProperties.put("IFX_LOCK_MODE_WAIT", "1");
            }
        }

        /**
         * Builds host:port/name:INFORMIXSERVER=server. A missing server name is taken from the
         * advanced parameters and written back into the parameters.
         */
        public String buildDbUrl(final CustomerDatabaseParams customerDatabaseParams) {
            String dbUrl;

            String host = customerDatabaseParams.getHost();
            Properties advancedParams = customerDatabaseParams.getAdvancedParams();
            String ifmxSvrName = customerDatabaseParams.getIfmxSvrName();
            // A blank server name counts as missing.
            if (ifmxSvrName == null || ifmxSvrName.trim().equals("")) {
                ifmxSvrName = advancedParams.getProperty("INFORMIXSERVER");
                // Side effect: later reads of the parameters see the server name taken from
                // INFORMIXSERVER.
                customerDatabaseParams.setIfmxSvrName(ifmxSvrName);
            }

            // A missing host becomes the local address, or stays empty if the local host cannot be
            // resolved.
            if (host == null || host.length() == 0) {
                host = "";
                try {
                    host = InetAddress.getLocalHost().getHostAddress();
                } catch (UnknownHostException e) {
                    // give up
                }
            }

            dbUrl =
                "jdbc:informix-sqli://" + host
                    + ":" + customerDatabaseParams.getPort() + "/"
                    + customerDatabaseParams.getName()
                    + ":INFORMIXSERVER="
                    + customerDatabaseParams.getIfmxSvrName();
            return dbUrl;
        }

        protected Connection
            wrapCustomerDatabaseConnection(final Connection connection, final String connectionName)
                throws SQLException, EnvironmentUserException {
            // Wrapped in the Informix CDC connection class.
            return CdcJdbcConnection.createConnection(new IdsCdcConnection(connection, connectionName));
        }
    }
}
