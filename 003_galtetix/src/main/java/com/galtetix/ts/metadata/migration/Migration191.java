/*
 * Upgrades the product's metadata store to the V191 layout by chaining onto a Migration180
 * instance that handles every older level. The constructor resolves the customer database
 * parameters: it uses the ones passed in, or reads them from an existing V191 store, or falls back
 * to the older level's. migrate() then returns a V191 connection. If a V191 store already exists
 * it is returned untouched. Otherwise the older level's connection is the source: a fresh V191
 * store is created, each table is copied across, product-specific fixes are applied and the source
 * is closed. The migrating-from-V5 path instead copies into a V191 store that must already exist,
 * after clearing the rows the copy will bring. customerDatabaseParamsSet and isMigratingFromV5 are
 * read as inherited state throughout.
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

// V191.0 Migration.
public final class Migration191 extends Migration
{
  // Id of V191.0 Metadata
  static final String USER = "V191";
  /**
   * Always used together with USER for every open and create call in this class, so the two must
   * be changed together.
   */
  static final String USER_PASSWORD = "DM330";

  // Role of the metadata manager
  private static final String MD_MANAGER_ROLE = "MDMANAGER";

  // Migration of the previous metadata version.
  private final Migration180 nextMigration;

  /**
   * Passing null for the parameter set means the parameters are discovered here; any other value
   * is kept as given and no metadata store is touched during construction.
   */
  public Migration191(CustomerDatabaseParamsSet customerDatabaseParamsSet, boolean isMigratingFromV5)
  {
    // The superclass receives both arguments; the rest of the class reads
    // customerDatabaseParamsSet and isMigratingFromV5 as inherited fields rather than keeping
    // copies.
    super(customerDatabaseParamsSet, isMigratingFromV5);
    // The older level gets the same parameter set and flag, so the whole chain shares one set of
    // inputs. It must be built before the null check below, because the fallback in
    // retrieveCustomerDatabaseParams reads its parameters from this instance.
    nextMigration = new Migration180(customerDatabaseParamsSet, isMigratingFromV5);
    // If the customer database parameters are not provided explicitly, get them from the older metadata versions.
    if (customerDatabaseParamsSet == null)
      retrieveCustomerDatabaseParams();
    // else customerDatabaseParamsSet has been set as a parameter
  }

  /**
   * Resolves the parameters in two steps. Temp metadata is cleared first, then the V191 store is
   * opened with this level's credentials. A null connection is taken as "no V191 store yet", and
   * the parameters already resolved by the older level are used. Otherwise they are read from the
   * V191 store itself, which also closes that connection.
   */
  private void retrieveCustomerDatabaseParams()
  {
    // Only enforced when assertions are enabled; the constructor is the only caller and calls this
    // method only when the passed set is null, so existing parameters are never overwritten.
    assert customerDatabaseParamsSet == null;
    // delete any existing temp metadata
    deleteTempMetadata();

    // check if newpb has the metadata
    Connection pbConnection = newConnection(USER, USER_PASSWORD);
    // A null connection here means no V191 store could be opened, so nothing is read from this
    // level.
    if (pbConnection == null)
    {
      // get the params from the old metadata
      customerDatabaseParamsSet = nextMigration.getCustomerDatabaseParamsSet();
    }
    else
    {
      // Passing true hands the connection over to the reader, which closes it after reading; this
      // method keeps no reference to it afterwards.
      customerDatabaseParamsSet = readCustomerDatabaseParamsSet(pbConnection, true /* closeConnection */);
    }
  }

  /**
   * Forwards to the V180 reader with the same arguments, so the V191 store is read with the V180
   * logic. When closeConnection is true the caller must not use pbConnection afterwards.
   */
  static CustomerDatabaseParamsSet readCustomerDatabaseParamsSet(Connection pbConnection, boolean closeConnection)
  {
    // The same method to get the customer database parameters as V180.
    return Migration180.readCustomerDatabaseParamsSet(pbConnection, closeConnection);
  }

  /**
   * Produces the open V191 connection, which the caller then owns. When not migrating from V5
   * there are three outcomes. An existing V191 store is returned with no copy. When no V191 store
   * exists, the older level's connection is used to build and fill a new one. When neither exists,
   * the older migrate returns null and so does this method. Example: first run after an upgrade,
   * with only V180 data present, follows the create-and-copy path; a second run finds the V191
   * store and returns it directly.
   */
  public Connection migrate() throws CustomerDatabaseException, MigrationException
  {
    // Both branches assign this variable. In the non-V5 branch it can still be null at the return,
    // when no metadata exists at any level.
    Connection tgtConnection;
    // The V5 path never creates the V191 store. It expects the older chain to supply a source and
    // a V191 target to be openable, and it merges into that target instead.
    if (isMigratingFromV5)
    {
      // Migrating from V5
      Trace.traceAlways("Migrating from V5");
      // The older chain runs first, so any older levels are brought up to date before their data
      // is read here.
      Connection srcConnection = nextMigration.migrate();
      // Both asserts run only with assertions enabled. Without them, a null source or target
      // reaches clearTables and fails there with a NullPointerException.
      assert srcConnection != null;
      // Opened with the same credentials as the normal path. The V5 path has no initMetadata call,
      // so the store must already exist.
      tgtConnection = newConnection(USER, USER_PASSWORD);
      assert tgtConnection != null;
      // Clear TS_SYSTEM_PARM and the properties present in the source
      clearTables(tgtConnection, srcConnection);
      // Copies the tables and updates the customer database settings. It closes srcConnection in
      // its finally block, so the source is unusable after this line whether or not the copy
      // succeeds.
      migrate(srcConnection, tgtConnection);
      // Commits the target after the copy and the product-specific updates. The target stays open
      // and is returned to the caller.
      commitPbConnection(tgtConnection);
    }
    else
    {
      // Delete any existing temp metadata
      deleteTempMetadata();

      // Check if the new metadata exists.
      tgtConnection = newConnection(USER, USER_PASSWORD);
      // When V191 metadata is already present, nothing below runs except the temp cleanup. The
      // existing store is returned as is, which makes repeated calls cheap and keeps them from
      // re-copying.
      if (tgtConnection == null) // version V191 metadata does not exists
      {
        // Migrate from the next level. The next level is responsible for creating the db if it doesn't
        // exist.
        Connection srcConnection = nextMigration.migrate();
        // A null source means no older metadata exists either. tgtConnection then stays null and
        // is returned as null. Otherwise initMetadata receives one semicolon-separated script,
        // which starts with a dummy table and ends with commit, along with the manager role. The
        // script creates every table that migrateTables copies, plus src_catalog_tables and
        // src_catalog_columns, which are not copied and so start empty. No statement in it
        // declares a foreign key.
        if (srcConnection != null)
        {
          // The older metadata exists.
          tgtConnection = initMetadata(USER, USER_PASSWORD,
              // Create a dummy table
              "create table tmpdb(col integer);" +
              // Create V191.0 tables
              "create table properties (name varchar(80) not null,subscription varchar(128) not null,schema varchar(128) not null,table varchar(128) not null,value varchar(1024) not null,constraint properties_pk primary key (name,subscription,schema,table));"
              + "create index properties_i on properties (name);"
              + "create table ts_system_parm (parmname varchar(30) not null,parmvalue varchar(50) not null,constraint ts_system_parm_pk primary key (parmname));"
              + "create table ts_alert_handlers (zoneID integer not null,categoryID integer not null,agttype varchar(1) not null,subscription varchar(128) not null,channelid integer not null,isenabled varchar(1) not null,parameter varchar(512) null,constraint ts_alert_hdlrs_pk primary key (zoneID,categoryID,agttype,subscription,channelid));"
              + "create table ts_mesid_filter (selectstatus varchar(1) not null,agttype varchar(1) not null,messageID varchar(500) not null,part integer not null,constraint ts_mesid_filter_pk primary key (agttype,part));"
              + "create table ts_tables (tableid integer not null,dbid integer not null,description varchar(50) null,schemaalias varchar(30) null,tablealias varchar(30) null,schemaname varchar(260) not null,tablename varchar(260) not null,tabletype varchar(1) not null,checksum varchar(30) not null,codingscheme varchar(128) null,suppllogname varchar(128) null,journalPath varchar(45) null,rfrshldrrcvrsql clob(2147483647) null,temporaltablename varchar(260) not null,temporaltableschema varchar(260) not null,temporaltabletype integer not null,organization integer not null,property integer not null,constraint ts_tables_pk primary key (tableid),constraint ts_tables_b unique (dbid,schemaname,tablename,tabletype));"
              + "create table ts_columns (tableid integer not null,columnid integer not null,columnname varchar(255) not null,comment varchar(50) not null,columnalias varchar(30) not null,datatype integer not null,length integer not null,length_in_bytes integer not null,scale integer not null,uniquekeyseq integer not null,nullable varchar(1) not null,computed varchar(1) not null,variablelen varchar(1) not null,overridetype varchar(30) null,overrideformat varchar(13) null,datetimesep varchar(1) null,codingscheme varchar(128) null,flags integer not null,default_defined boolean not null,constraint ts_columns_pk primary key (tableid,columnid),constraint ts_columns_b unique (tableid,columnname));"
              + "create table ts_aged_tables (schemaname varchar(50) not null,tablename varchar(50) not null,constraint ts_aged_tables_pk primary key (schemaname,tablename));"
              + "create table ts_es_jdbc_connections (jdbcid integer not null,jdbcconnectname varchar(255) not null,description varchar(255) null,jdbcdriver varchar(255) not null,jdbcjar varchar(255) not null,jdbcurl varchar(255) not null,jdbcuserid varbinary(255) null,jdbcpassword varbinary(255) null,jdbcschema varchar(255) null,constraint ts_es_jdbc_connections primary key (jdbcconnectname));"
              + "create table ts_additional_libraries (location varchar(255) not null,type varchar(5) not null,column_order integer not null,constraint ts_additional_libraries primary key (location));"
              + "create table ts_xml_mq_connect (mqconnectid integer not null,mqconnectname varchar(255) not null,description varchar(255) null,destinationtype varchar(1) not null,jndiinitialcontext varchar(255) null,jndiurl varchar(255) null,jndiuserid varbinary(255) null,jndipassword varbinary(255) null,jmsfactoryname varchar(255) null,jmsfactoryclass varchar(255) null,jmsuserid varbinary(255) null,jmspassword varbinary(255) null,constraint ts_xml_mq_connect_pk primary key (mqconnectid));"
              + "create table ts_xml_mq (mqid integer not null,mqconnectid integer not null,mqname varchar(255) not null,description varchar(255) null,jmsdestqueue varchar(255) null,jmsreplyqueue varchar(255) null,persistent integer null,transacted integer null,jmstype varchar(30) null,jmspriority integer null,jmstimetolive integer null,constraint ts_xml_mq_pk primary key (mqid));"
              + "create table table_names_identity (table_id integer not null,db_id integer not null,schema_name varchar(260) not null,table_name varchar(260) not null,table_type varchar(1) not null,constraint src_table_names_identity_pk primary key (table_id),constraint table_names_identity_name_idx unique (db_id,schema_name,table_name,table_type));"
              + "create table unique_id (table_name varchar(100) not null,next_id integer not null,constraint unique_id_pk primary key (table_name));"
              + "create table database_connection_info (database_name varchar(255) not null,parameter_name varchar(80) not null,parameter_value varchar(1024) not null,constraint customer_database_params_i primary key (database_name,parameter_name));"
              + "create table ts_targets ("
              + "tgtid integer not null,"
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
              + "constraint ts_targets_pk primary key (tgtid),constraint ts_targets_b unique (tgtname));"
              + "create table ts_sites (siteid integer not null,localhost varchar(255) not null,localport integer not null,remotehost varchar(255) not null,remoteport integer not null,constraint ts_sites_pk primary key (siteid));"
              + "create table ts_tgt_tables (targetid integer not null,tableid integer not null,refreshgroup integer not null,refreshseq integer not null,selectiontype varchar(1) not null,expression varchar(3000) null,updatemethod varchar(1) not null,repltype varchar(1) not null,updatestatus varchar(1) not null,requiredescribe varchar(1) null,refwhileactive varchar(1) not null,version varchar(30) null,preventrecur varchar(1) not null,mbcs_automapping_on integer not null,constraint ts_tgt_tables_pk primary key (targetid,tableid));"
              + "create table ts_tgt_columns (targetid integer not null,tableid integer not null,columnid integer not null,selectiontype varchar(1) not null,unicode_is integer not null,srcencmtd integer not null,srcccsid varchar(128) not null,srcencnme varchar(128) not null,srcenctyp integer not null,src_mbcs_handling integer not null,tgtencmtd integer not null,tgtccsid varchar(128) not null,tgtencnme varchar(128) not null,tgtenctyp integer not null,constraint ts_tgt_columns_pk primary key (targetid,tableid,columnid));"
              + "create table ts_drv_columns (targetid integer not null,tableid integer not null,columnid integer not null,evalsequence integer not null,columnname varchar(128) not null,description varchar(50) not null,columnalias varchar(30) not null,datatype integer not null,length integer not null,scale integer not null,nullable varchar(1) not null,expression varchar(3000) not null,selectiontype varchar(1) not null,ordernumber integer null,constraint ts_drv_columns_pk primary key (targetid,tableid,columnid),constraint ts_drv_columns_b unique (targetid,tableid,columnname));"
              + "create table src_catalog_tables (id integer not null,history_table_id integer null,schemaalias varchar(30) null,tablealias varchar(30) null,checksum varchar(30) not null,suppllogname varchar(128) null,journalPath varchar(45) null,constraint ts_tables_pk primary key (id));"
              + "create table src_catalog_columns (table_id integer not null,column_position integer not null,columnalias varchar(30) not null,constraint ts_columns_pk primary key (table_id,column_position));"
              + "create table src_shared_scrape_participants (subscription_id integer not null,constraint src_shared_scrape_participants_pk primary key (subscription_id));"
              + "create table src_head_of_change_log (journal_id integer not null,journal_bookmark varbinary(256) not null,constraint src_head_of_change_log_pk primary key (journal_id));"
              + "create table src_slap (journal_id integer not null,journal_bookmark varbinary(256) not null,constraint src_slap_pk primary key (journal_id));"
              + "create table src_created_tables ("
              + "subscription_id integer not null,"
              + "table_id integer not null,"
              + "constraint src_created_tables_pk primary key (subscription_id,table_id));"
              + "create table src_described_tables ("
              + "subscription_id integer not null,"
              + "table_id integer not null,"
              + "described_schema_name varchar(260) not null,"
              + "described_table_name varchar(260) not null,"
              + "described_comment varchar(260) not null,"
              + "described_version varchar(26) not null,"
              + "before_image_flag boolean not null,"
              + "multi_member_flag boolean not null,"
              + "replication_method integer not null,"
              + "source_table_type integer not null,"
              + "constraint src_described_tables_pk primary key (subscription_id,table_id),"
              + "constraint src_described_tables_i1 unique (subscription_id,described_schema_name,described_table_name));"
              + "create table src_described_columns ("
              + "subscription_id integer not null,"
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
              + "constraint src_described_columns_pk primary key (subscription_id,table_id,column_position));"
              + "create table src_journal ("
              + "id integer not null,"
              + "object_id bigint not null,"
              + "name varchar(128) not null,"
              + "deleted boolean not null,"
              + "start_bookmark varbinary(256) not null,"
              + "constraint src_journal_pk primary key (id),"
              + "constraint src_journal_i1 unique (name));"
              + "create table src_subscription_bookmarks ("
              + "subscription_id integer not null,"
              + "bookmark_type integer not null,"
              + "described_table_id integer not null,"
              + "journal_id integer not null,"
              + "journal_bookmark varbinary(256) not null,"
              + "constraint src_repl_bookmarks_pk primary key (subscription_id,bookmark_type,described_table_id,journal_id));"
              + "create table src_subscription_rule_sets ("
              + "id integer not null,"
              + "subscription_id integer not null,"
              + "current boolean not null,"
              + "ruleset_name varchar(128) not null,"
              + "ddl_only boolean not null,"
              + "schema_name varchar(260) not null,"
              + "constraint src_subscription_rules_pk primary key (id,current),"
              + "constraint src_subscription_rules_i1 unique (subscription_id,current,ruleset_name));"
              + "create table src_subscription_rules ("
              + "ruleset_id integer not null,"
              + "subscription_id integer not null,"
              + "current boolean not null,"
              + "rule_type integer not null,"
              + "rule_match integer not null,"
              + "pattern varchar(260) not null);"
              + "create index src_subscription_rules_i1 on src_subscription_rules (ruleset_id,current);"
              + "create index src_subscription_rules_i2 on src_subscription_rules (subscription_id,current);"
              + "create table src_subscription_rules_static ("
              + "subscription_id integer not null,"
              + "table_id integer not null,"
              + "current boolean not null,"
              + "flag integer not null,"
              + "constraint src_subscription_rules_static_pk primary key (subscription_id,current,table_id));"
              + "create table src_history_checkpoint_positions ("
              + "scraper_id integer not null,"
              + "journal_id integer not null,"
              + "current_position varbinary(128) not null,"
              + "commit_position varbinary(128) not null,"
              + "constraint src_history_checkpoints_pk primary key (scraper_id,journal_id));"
              + "create table src_history_checkpoint_versions ("
              + "scraper_id integer not null,"
              + "version_id integer not null,"
              + "constraint src_history_checkpoints_pk primary key (scraper_id,version_id));"
              + "create table src_history_checkpoint_rule_sets ("
              + "id integer not null,"
              + "scraper_id integer not null,"
              + "schema_name varchar(260) not null,"
              + "constraint src_subscription_rules_pk primary key (id));"
              + "create index src_subscription_rules_i1 on src_history_checkpoint_rule_sets (scraper_id);"
              + "create table src_history_checkpoint_rules ("
              + "ruleset_id integer not null,"
              + "rule_type integer not null,"
              + "rule_match integer not null,"
              + "pattern varchar(260) not null);"
              + "create index src_subscription_rules_i1 on src_history_checkpoint_rules (ruleset_id);"
              + "create table src_history_encodings ("
              + "id integer not null,"
              + "name varchar(128) not null,"
              + "constraint src_history_encodings_pk primary key (id),"
              + "constraint src_history_encodings_i1 unique (name));"
              + "create table src_history_schema_names ("
              + "id integer not null,"
              + "name varchar(260) not null,"
              + "constraint src_history_schema_names_pk primary key (id),"
              + "constraint src_history_schema_names_i1 unique (name));"
              + "create table src_history_table_names ("
              + "id integer not null,"
              + "schema_name_id integer not null,"
              + "name varchar(260) not null,"
              + "constraint src_history_table_names_pk primary key (id),"
              + "constraint src_history_table_names_i1 unique (schema_name_id,name));"
              + "create table src_history_column_names ("
              + "id integer not null,"
              + "table_name_id integer not null,"
              + "name varchar(260) not null,"
              + "constraint src_history_column_names_pk primary key (id),"
              + "constraint src_history_column_names_i1 unique (table_name_id,name));"
              + "create table src_history_column_comments ("
              + "id integer not null,"
              + "table_name_id integer not null,"
              + "comment varchar(260) not null,"
              + "constraint src_history_column_comments_pk primary key (id),"
              + "constraint src_history_column_comments_i1 unique (table_name_id,comment));"
              + "create table src_history_column_current_default ("
              + "id integer not null,"
              + "table_name_id integer not null,"
              + "default_value varchar(2048) not null,"
              + "constraint src_history_column_current_default_pk primary key (id),"
              + "constraint src_history_column_current_default_i1 unique (table_name_id,default_value));"
              + "create table src_history_column_initial_default ("
              + "id integer not null,"
              + "table_name_id integer not null,"
              + "default_value varchar(2048) not null,"
              + "constraint src_history_column_initial_default_pk primary key (id),"
              + "constraint src_history_column_initial_default_i1 unique (table_name_id,default_value));"

              + "create table src_history_interval ("
              + "version_id integer not null,"
              + "journal_id integer not null,"
              + "doubt_period_before boolean not null,"
              + "from_current_position varbinary(128) not null,"
              + "from_commit_position varbinary(128) not null,"
              + "to_current_position varbinary(128) not null,"
              + "to_commit_position varbinary(128) not null,"
              + "from_position_time timestamp not null,"
              + "to_position_time timestamp not null,"
              + "doubt_period_after boolean not null,"
              + "constraint src_history_interval_pk primary key (version_id,journal_id));"
              + "create table src_history_tables ("
              + "version_id integer not null,"
              + "object_id bigint not null,"
              + "table_name_id integer not null,"
              + "altered_from_version_id integer not null,"
              + "created_in_version_id integer not null,"
              + "next_version_id integer not null,"
              + "compression integer not null,"
              + "constraint src_history_tables_pk primary key (version_id));"
              + "create index src_history_tables_i1 on src_history_tables (object_id);"
              + "create index src_history_tables_i2 on src_history_tables (table_name_id);"
              + "create index src_history_tables_i3 on src_history_tables (altered_from_version_id);"
              + "create table src_history_schemas ("
              + "version_id integer not null,"
              + "object_id bigint not null,"
              + "schema_name_id integer not null,"
              + "next_version_id integer not null,"
              + "constraint src_history_schemas_pk primary key (version_id));"
              + "create index src_history_schemas_i1 on src_history_schemas (object_id);"
              + "create index src_history_schemas_i2 on src_history_schemas (schema_name_id);"
              + "create table src_history_columns ("
              + "table_name_id integer not null,"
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
              + "constraint src_history_columns_pk primary key (table_name_id,to_table_version_id,column_name_id));"
              + "create table src_history_indexes ("
              + "index_id integer not null,"
              + "table_name_id integer not null,"
              + "from_table_version_id integer not null,"
              + "to_table_version_id integer not null,"
              + "object_id bigint not null,"
              + "is_primary boolean not null,"
              + "is_unique boolean not null,"
              + "is_disabled boolean not null,"
              + "constraint src_history_indexes_pk primary key (index_id),"
              + "constraint src_history_indexes_i1 unique (table_name_id,to_table_version_id,object_id));"
              + "create table src_history_index_columns ("
              + "table_name_id integer not null,"
              + "index_id integer not null,"
              + "column_id integer not null,"
              + "column_position integer not null);"
              + "create index src_history_index_columns_i1 on src_history_index_columns (table_name_id,index_id);"
              + "create table src_history_table_children ("
              + "table_name_id integer not null,"
              + "from_table_version_id integer not null,"
              + "to_table_version_id integer not null,"
              + "child_object_id bigint not null,"
              + "child_object_type integer not null,"
              + "constraint src_history_columns_pk primary key (table_name_id,to_table_version_id,child_object_id,child_object_type));"
              + "create table src_history_bookmark_tables ("
              + "table_name_id integer not null,"
              + "version_id integer not null,"
              + "next_version_id integer not null,"
              + "constraint src_history_bookmark_tables_pk primary key (version_id),"
              + "constraint src_history_bookmark_tables_i1 unique (next_version_id));"
              + "create table src_scraper_mode ("
              + "scraper_id integer not null,"
              + "mode integer not null,"
              + "constraint src_scraper_mode_pk primary key (scraper_id));"
              + "create table src_dynamic_refresh_tables ("
              + "subscription_id integer not null,"
              + "table_id integer not null,"
              + "refreshgroup integer not null,"
              + "refreshseq integer not null,"
              + "constraint src_dynamic_refresh_tables_pk primary key (subscription_id,table_id));"
              + "create table src_dynamic_parked_tables ("
              + "subscription_id integer not null,"
              + "current boolean not null,"
              + "table_id integer not null,"
              + "constraint src_dynamic_parked_tables_pk primary key (subscription_id,current,table_id));"
              + "create table ts_range_sql ("
              + "tgtname varchar(260) not null,"
              + "tgtid integer not null,"
              + "path varchar(260) not null,"
              + "tablename varchar(260) not null,"
              + "tableid integer not null,"
              + "srcsqlclause varchar(1000) null,"
              + "tgtsqlclause varchar(1000) null,"
              + "enablesql varchar(1) not null,"
              + "constraint ts_range_sql_pk primary key (tgtname,path,tablename));"

              + "create table ts_sybase_archives ("
              + "id integer not null,"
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
              + "constraint ts_sybase_archives_i primary key (id));"

              + "create table ts_oracle_archives ("
              + "id integer not null,"
              + "threadId integer not null,"
              + "archiveLog varchar(513) not null,"
              + "sequence integer not null,"
              + "firstChange integer not null,"
              + "constraint ts_oracle_archives_pk primary key (id),"
              + "constraint ts_oracle_archives_b unique (archiveLog));"
              + "create index sequence_thread on ts_oracle_archives (sequence,threadId);"
              + "create table ts_oracle_reader_config ("
              + "name varchar(100) not null,host varchar(200) not null,"
              + "engine_address varchar(200) null,"
              + "port varchar(50) not null,"
              + "oracle_home varchar(500) not null,"
              + "tns varchar(100) not null,"
              + "asm_home varchar(500) not null,"
              + "asm_user varchar(100) not null,"
              + "asm_password varchar(100) not null,"
              + "constraint ts_oracle_reader_config_pk primary key (host,port));"
              + "create index ts_oracle_reader_config_i on ts_oracle_reader_config (name);"
              + "create table mount_point_override ("
              + "mount_point varchar(256) not null,"
              + "mount_point_override varchar(256) not null,"
              + "constraint mount_point_pk primary key (mount_point));"

              + "create table ts_sources ("
              + "srcid integer not null,"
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
              + "constraint ts_sources_b unique (srcsysid));"
              + "create table ts_src_tables ("
              + "srcid integer not null,"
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
              + "constraint ts_src_tables_name unique (srcid,tablepath,tablename));"
              + "create table ts_src_columns ("
              + "srctableid integer not null,"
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
              + "constraint ts_src_columns_b unique (srctableid,columnname));"
              + "create table version ("
              + "srcid integer not null,"
              + "srctableid integer not null,"
              + "major integer not null,"
              + "minor integer not null,"
              + "fix_pack integer not null,"
              + "tfe varchar(50) not null,"
              + "label varchar(50) not null,"
              + "timestamp timestamp not null,"
              + "constraint version_pk primary key (srctableid));"
              + "create table ts_sql_statement ("
              + "srctableid integer not null,"
              + "tgttableid integer not null,"
              + "statementtype integer not null,"
              + "statement clob(2147483647) null,"
              + "constraint ts_sql_statement_pk primary key (srctableid,tgttableid,statementtype));"
              + "create table ts_user_exits (srctableid integer not null,tgttableid integer not null,exitroutine varchar(255) not null,exitparameter varchar(1024) not null,publisheroperation varchar(1) not null,tsoperation varchar(1) null,point varchar(1) not null,msg varchar(1) null,"
              + "constraint ts_user_exits_pk primary key (srctableid,tgttableid,publisheroperation,point));"
              + "create table ts_assignment (srctableid integer not null,tgttableid integer not null,rowid varchar(255) not null,assigntype integer not null,cdrresmtd integer not null,cdrvcc varchar(128) null,idxlib varchar(128) not null,idxname varchar(128) not null,idxmode integer not null,reassign_pending boolean not null,structureChanges integer not null,onStructureChangeError integer not null,onDMLChangeError integer not null,"
              + "constraint ts_assignment_pk primary key (srctableid,tgttableid));"
              + "create table ts_mbr_assign (srctableid integer not null,tgttableid integer not null,membername varchar(10) not null,memberid varchar(255) not null,"
              + "constraint ts_mbr_assign_pk primary key (srctableid,tgttableid,membername));"
              + "create table ts_col_assign ("
              + "srctableid integer not null,"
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
              + "constraint ts_col_assign_pk primary key (srctableid,tgttableid,columnid));"
              + "create table ts_translation ("
              + "srctableid integer not null,"
              + "tgttableid integer not null,"
              + "columnid integer not null,"
              + "valuetype varchar(18) not null,"
              + "oldvalue varchar(128) not null,"
              + "newvalue varchar(128) not null,"
              + "constraint ts_translation_idx primary key (srctableid,tgttableid,columnid,oldvalue));"
              + "create table ts_virtual_bookmark ("
              + "srcsysid varchar(128) not null,"
              + "statustype varchar(18) not null,"
              + "statusid varchar(90) not null,"
              + "statusinfo varchar(254) null,"
              + "constraint ts_virtual_bkpk primary key (srcsysid,statustype,statusid));"
              + "create table ts_xml_assignment (srctableid integer not null,tgttableid integer not null,retry integer null,waittime integer null,mqid integer not null,"
              + "constraint ts_xml_assignment_pk primary key (srctableid,tgttableid));"
              + "create table ts_xml_tables (tableid integer not null,datemodified timestamp null,mapfile clob(2147483647) null,constraint ts_xml_tables_pk primary key (tableid));"
              + "create table ts_ds_connection_info ("
              + "srcsysid varchar(128) not null,"
              + "project_name varchar(54) null,"
              + "job_name varchar(255) null,"
              + "connection_method integer not null,"
              + "connection_key varchar(120) null,"
              + "time_out integer null,"
              + "threshold_rows integer null,"
              + "threshold_seconds integer null,"
              + "truncate_clob integer null,"
              + "truncate_blob integer null,"
              + "record_count boolean null,"
              + "auto_start boolean not null,"
              + "constraint ts_ds_connection_info_pk primary key (srcsysid));"
              + "commit;",
              MD_MANAGER_ROLE);

          // Migrate old data.
          migrate(srcConnection, tgtConnection);
          // Commits the new store once its tables are filled; the connection is left open for the
          // caller.
          commitPbConnection(tgtConnection);
        }
      }

      // destroy the older version connection databases, if any
      nextMigration.deleteTempMetadata();
    }

    // Null only in the non-V5 branch when neither a V191 store nor any older metadata exists.
    return tgtConnection;
  }

  /**
   * Deletes this and the older metadata versions.
   */
  public void deleteMetadata()
  {
    // Delete V191 metadata
    deleteMetadata(USER);
    // Delete older metadata
    nextMigration.deleteMetadata();
  }

  /**
   * Migrate from older metadata to V191 metadata
   */
  private void migrate(Connection srcConnection, Connection tgtConnection) throws CustomerDatabaseException, MigrationException
  {
    // The finally block closes the source on every exit, including failure. Callers must therefore
    // treat srcConnection as consumed once they pass it in.
    try
    {
      // The start and end trace lines bracket the whole copy, so a missing end line in the trace
      // shows the copy stopped partway.
      Trace.traceAlways("V180 to V191 migration started.");
      // Order matters here. Tables are copied first. The customer transformations and the customer
      // database update then run against the migrated state, using the parameter set resolved in
      // the constructor.
      migratePointbaseMetadata(srcConnection, tgtConnection);
      // Currently does nothing, so this call has no effect until transformations are added to that
      // method.
      addCustomerDatabaseTransformations();
      // Update the customer database settings.
      migrateCustomerDatabaseMetadata(customerDatabaseParamsSet);
      Trace.traceAlways("V180 to V191 migration ended.");
    }
    catch (Migration.MigrateTableException ex)
    {
      // Only MigrateTableException is converted here, by unwrapping its SQL exception.
      // CustomerDatabaseException and MigrationException propagate unchanged.
      throw new MetadataPbException(ex.getSqlException());
    }
    finally
    {
      // closing the source connection
      DbUtils.closeConnection(srcConnection);
    }
  }

  /**
   * Runs the table copy and then two independent product checks. A product matching both checks
   * gets both updates, in this order. Neither check affects which tables are copied.
   */
  private void migratePointbaseMetadata(Connection srcConnection, Connection tgtConnection)
    throws CustomerDatabaseException, MigrationException, MigrateTableException
  {
    // Any failing table stops the copy here. The tables already copied stay on the target, and the
    // exception reaches migrate(), which converts it.
    migrateTables(srcConnection, tgtConnection);

    // Only for this product, a property is added asking for the history tables to be upgraded.
    // That helper commits the target itself, partway through the migration.
    if (TransformationServerProduct.isMssql())
      requestMetadataHistoryUgrade(tgtConnection);

    // USER is passed, so the stored customer_database_user becomes the encrypted, encoded form of
    // this level's own user id.
    if (TransformationServerProduct.isDataStage())
      fixUserNameForTSDS(USER, tgtConnection);
  }
  
  /**
   * 
   * Additions/migration of customer configuration database shall be performed here.
   * 
   */
  private void addCustomerDatabaseTransformations()
  {
    // no transformations yet for V191
  }

  /**
   * Gets a PB connection with the specified user and password or return <code>null</code> if the database does
   * not exists.
   *
   * @param user
   *          The user id of this metadata instance.
   * @param password
   *          The password of this metadata instance.
   * @return The PB connection to this metadata instance or <code>null</code>. (the user must close the
   *         connection after use).
   */
  static Connection newConnection(String user, String password)
  {
    // Same implementation as version V180
    return Migration180.newConnection(user, password);
  }

  /**
   * Deletes temporary migration metadata
   * 
   */
  void deleteTempMetadata()
  {
    // Clears temp metadata under this level's user only; the older levels' temp data is cleared
    // separately through nextMigration.
    deleteTempMetadata(USER);
  }

  /**
   * Migrate the tables
   */
  private void migrateTables(Connection srcConnection, Connection tgtConnection)
    throws MigrateTableException, CustomerDatabaseException, MigrationException
  {
    // Retrieve the schema of the source database.
    String srcSchema;
    // The source login's user name serves as the schema for every source table below. If the
    // metadata lookup fails, nothing has been copied yet.
    try
    {
      srcSchema = srcConnection.getMetaData().getUserName();
    }
    catch (SQLException ex)
    {
      // Wrapped in MetadataPbException so the failure surfaces before any table is copied.
      throw new MetadataPbException(ex);
    }
    // Each call copies one source table into the table of the same name under USER. No table in
    // the creation script declares a foreign key, so this order is not forced by referential
    // constraints. A failure stops the remaining copies.
    migrateTable(srcSchema, "PROPERTIES", USER, "PROPERTIES", null, srcConnection, tgtConnection);
    migrateTable(srcSchema, "TS_SYSTEM_PARM", USER, "TS_SYSTEM_PARM", null, srcConnection, tgtConnection);
    migrateTable(srcSchema, "TS_ALERT_HANDLERS", USER, "TS_ALERT_HANDLERS", null, srcConnection, tgtConnection);
    migrateTable(srcSchema, "TS_MESID_FILTER", USER, "TS_MESID_FILTER", null, srcConnection, tgtConnection);
    // TS_TABLES and TS_COLUMNS are copied one after the other. Both keep their source keys
    // (tableid, and tableid with columnid), so rows in the two tables still match after the copy.
    migrateTable(srcSchema, "TS_TABLES", USER, "TS_TABLES", null, srcConnection, tgtConnection);
    migrateTable(srcSchema, "TS_COLUMNS", USER, "TS_COLUMNS", null, srcConnection, tgtConnection);
    migrateTable(srcSchema, "TS_AGED_TABLES", USER, "TS_AGED_TABLES", null, srcConnection, tgtConnection);
    migrateTable(srcSchema, "TS_ES_JDBC_CONNECTIONS", USER, "TS_ES_JDBC_CONNECTIONS", null, srcConnection, tgtConnection);
    migrateTable(srcSchema, "TS_ADDITIONAL_LIBRARIES", USER, "TS_ADDITIONAL_LIBRARIES", null, srcConnection, tgtConnection);
    migrateTable(srcSchema, "TS_XML_MQ_CONNECT", USER, "TS_XML_MQ_CONNECT", null, srcConnection, tgtConnection);
    migrateTable(srcSchema, "TS_XML_MQ", USER, "TS_XML_MQ", null, srcConnection, tgtConnection);
    // TABLE_NAMES_IDENTITY carries the table ids; copying it keeps them unchanged in the new
    // store.
    migrateTable(srcSchema, "TABLE_NAMES_IDENTITY", USER, "TABLE_NAMES_IDENTITY", null, srcConnection, tgtConnection);
    // UNIQUE_ID holds next_id per table name. Copying it unchanged lets new ids in V191 continue
    // from where the older store stopped.
    migrateTable(srcSchema, "UNIQUE_ID", USER, "UNIQUE_ID", null, srcConnection, tgtConnection);
    // DATABASE_CONNECTION_INFO is copied like any other table. The customer database settings are
    // updated separately, after all copies, in migrate().
    migrateTable(srcSchema, "DATABASE_CONNECTION_INFO", USER, "DATABASE_CONNECTION_INFO", null, srcConnection, tgtConnection);
    // TS_TARGETS has unique tgtname in the new schema, so source rows that repeat a name would
    // break that constraint during the copy.
    migrateTable(srcSchema, "TS_TARGETS", USER, "TS_TARGETS", null, srcConnection, tgtConnection);
    migrateTable(srcSchema, "TS_SITES", USER, "TS_SITES", null, srcConnection, tgtConnection);
    migrateTable(srcSchema, "TS_TGT_TABLES", USER, "TS_TGT_TABLES", null, srcConnection, tgtConnection);
    migrateTable(srcSchema, "TS_TGT_COLUMNS", USER, "TS_TGT_COLUMNS", null, srcConnection, tgtConnection);
    migrateTable(srcSchema, "TS_DRV_COLUMNS", USER, "TS_DRV_COLUMNS", null, srcConnection, tgtConnection);
    // The SRC_ tables that follow keep their source ids, so cross-references between them, such as
    // table_id and journal_id, stay consistent.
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
    // The history group is copied in full, the checkpoint tables first and then the name,
    // interval, version and index tables.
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
    // TS_SYBASE_ARCHIVES is copied for every product, unlike the Oracle archives table just below.
    migrateTable(srcSchema, "TS_SYBASE_ARCHIVES", USER, "TS_SYBASE_ARCHIVES", null, srcConnection, tgtConnection);
    // Migrate the Oracle archives table for product 8 only
    if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO)
      migrateTable(srcSchema, "TS_ORACLE_ARCHIVES", USER, "TS_ORACLE_ARCHIVES", null, srcConnection, tgtConnection);
    // Copied for every product, unlike TS_ORACLE_ARCHIVES. That table is copied only for
    // TSORACLE_REDO and otherwise stays empty in a newly created store.
    migrateTable(srcSchema, "TS_ORACLE_READER_CONFIG", USER, "TS_ORACLE_READER_CONFIG", null, srcConnection, tgtConnection);
    migrateTable(srcSchema, "MOUNT_POINT_OVERRIDE", USER, "MOUNT_POINT_OVERRIDE", null, srcConnection, tgtConnection);     
    // TS_SOURCES, TS_SRC_TABLES and TS_SRC_COLUMNS are copied together, so srcid and srctableid
    // links between them carry over.
    migrateTable(srcSchema, "TS_SOURCES", USER, "TS_SOURCES", null, srcConnection, tgtConnection);     
    migrateTable(srcSchema, "TS_SRC_TABLES", USER, "TS_SRC_TABLES", null, srcConnection, tgtConnection);     
    migrateTable(srcSchema, "TS_SRC_COLUMNS", USER, "TS_SRC_COLUMNS", null, srcConnection, tgtConnection);
    // VERSION is keyed by srctableid, matching the TS_SRC_TABLES rows copied just before.
    migrateTable(srcSchema, "VERSION", USER, "VERSION", null, srcConnection, tgtConnection);     
    migrateTable(srcSchema, "TS_SQL_STATEMENT", USER, "TS_SQL_STATEMENT", null, srcConnection, tgtConnection);     
    migrateTable(srcSchema, "TS_USER_EXITS", USER, "TS_USER_EXITS", null, srcConnection, tgtConnection);     
    // The assignment tables from here on are keyed by srctableid with tgttableid, so they depend
    // on ids already copied above.
    migrateTable(srcSchema, "TS_ASSIGNMENT", USER, "TS_ASSIGNMENT", null, srcConnection, tgtConnection);     
    migrateTable(srcSchema, "TS_MBR_ASSIGN", USER, "TS_MBR_ASSIGN", null, srcConnection, tgtConnection);     
    migrateTable(srcSchema, "TS_COL_ASSIGN", USER, "TS_COL_ASSIGN", null, srcConnection, tgtConnection);     
    migrateTable(srcSchema, "TS_TRANSLATION", USER, "TS_TRANSLATION", null, srcConnection, tgtConnection);     
    migrateTable(srcSchema, "TS_VIRTUAL_BOOKMARK", USER, "TS_VIRTUAL_BOOKMARK", null, srcConnection, tgtConnection);
    // TS_DS_CONNECTION_INFO is copied for every product, though only the DataStage-specific update
    // in migratePointbaseMetadata changes PROPERTIES afterwards.
    migrateTable(srcSchema, "TS_DS_CONNECTION_INFO", USER, "TS_DS_CONNECTION_INFO", null, srcConnection, tgtConnection);
    migrateTable(srcSchema, "TS_XML_ASSIGNMENT", USER, "TS_XML_ASSIGNMENT", null, srcConnection, tgtConnection);     
    // Last copy. After this, migratePointbaseMetadata applies the product-specific updates to the
    // filled target.
    migrateTable(srcSchema, "TS_XML_TABLES", USER, "TS_XML_TABLES", null, srcConnection, tgtConnection);     
  }
  
  /**
   * Runs only on the V5 path, before the copy. It empties TS_SYSTEM_PARM on the target, then
   * removes the target PROPERTIES rows whose names appear in the source, so the source's values
   * for those names are the ones copied in.
   */
  private void clearTables(Connection tgtConnection, Connection srcConnection)
  {
    try
    {
      // Clear the TS_SYSTEM_PARM table.
      Statement statement = tgtConnection.createStatement();
      // Removes every row, whatever the source holds, so the target's system parameters after
      // migration come only from the source.
      statement.executeUpdate("DELETE FROM TS_SYSTEM_PARM");
      statement.close();
    }
    catch (SQLException ex)
    {
      // A failure here stops the V5 path before PROPERTIES is touched or any table is copied.
      throw new MetadataPbException(ex);
    }
    // clear the contents of the target PROPERTIES table
    clearPropertiesTable(tgtConnection, srcConnection);
  }
  
  /**
   * Inserts a property into the PROPERTIES table
   * to request the upgrade of the metadata history tables.
   */
  private void requestMetadataHistoryUgrade(Connection tgtConnection)
  {
    // Inserts one global property, with empty subscription, schema and table. If a row with this
    // name and an empty scope already exists, the insert breaks properties_pk, and the
    // SQLException surfaces as MetadataPbException.
    final String insertQuery = "INSERT INTO properties(name, subscription, schema, table, value) VALUES(?, ?, ?, ?, ?)";    
    PreparedStatement pstmt = null;
    try
    {
      // Prepared on the target, which by now already holds the rows copied from the source.
      pstmt = tgtConnection.prepareStatement(insertQuery);
      enableProperty(pstmt, "history_upgrade_requested");
      // commit the changes to the PB database
      tgtConnection.commit();
    }
    catch(SQLException ex)
    {
      // The property row and the commit are both inside the try, so either failure surfaces the
      // same way.
      throw new MetadataPbException(ex);
    }
    finally
    {
      // Closed in finally, so the statement is released even when the insert or commit fails.
      DbUtils.closeStatement(pstmt);
    }
    // Reached only after the insert and commit succeeded, so this trace line confirms the request
    // was stored.
    Trace.traceAlways("Requesting upgrade for table history");
  }
  
  /**
   * Creates an enabled property in the specified table
   * 
   * @param pstmt the insert statement
   * @param propertyName the property to enable
   * @throws SQLException
   */
  private void enableProperty(PreparedStatement pstmt, String propertyName) throws SQLException
  {
    // The name is the only varying value. The scope columns are not null in the schema, so empty
    // strings mark a property not tied to any subscription, schema or table.
    pstmt.setString(1, propertyName); // name of property
    pstmt.setString(2, ""); // subscription
    pstmt.setString(3, ""); // schema
    pstmt.setString(4, ""); // table
    // Stored as the text true, since the value column is a varchar.
    pstmt.setString(5, "true"); // property value
    // One row per call; the caller owns pstmt and closes it.
    pstmt.executeUpdate();
  }
  
  /**
   * Removes from the PROPERTIES table of the target database the properties present in the source database
   * 
   * @param tgtConnection the target database
   * @param srcConnection the source database
   */
  private void clearPropertiesTable(Connection tgtConnection, Connection srcConnection)
  {
    // These start as null so the finally block sees only the resources that were actually opened.
    Statement selectStatement = null;
    PreparedStatement deleteStatement = null;
    ResultSet resultSet = null;
    try
    {
      // select property names from the PROPERTIES table in the source database
      final String selectSql = "SELECT NAME FROM PROPERTIES";
      // The select runs on the source and the delete on the target; the two statements use
      // different connections.
      selectStatement = srcConnection.createStatement();
      final String deleteSql = "DELETE FROM PROPERTIES WHERE NAME = ?";
      // Prepared once and reused for every name in the loop.
      deleteStatement = tgtConnection.prepareStatement(deleteSql);

      // Reads every property name in the source, with no filter by scope.
      resultSet = selectStatement.executeQuery(selectSql);
      // loop over properties from the source database
      while (resultSet.next())
      {
        // remove corresponding properties from the target database
        deleteStatement.setString(1, resultSet.getString(1));
        // The WHERE clause matches only the name, so every scope of that name is removed from the
        // target. Example: the source has property a under two subscriptions. The select returns a
        // twice; the first delete removes all target rows named a, and the second removes none. An
        // empty source table deletes nothing.
        deleteStatement.executeUpdate();
      }
    }
    catch (SQLException ex)
    {
      // The conversion happens before finally runs, so the resources are still closed on failure.
      throw new MetadataPbException(ex);
    }
    finally
    {
      // The result set is closed before the statement that produced it, and then the delete
      // statement is closed.
      DbUtils.closeResultSet(resultSet);
      DbUtils.closeStatement(selectStatement);
      DbUtils.closeStatement(deleteStatement);
    }
  }
  
  /**
   * Sets the customer database user property to the encrypted and encoded given user name.
   * 
   */
  private void fixUserNameForTSDS(String user, Connection tgtConnection) throws MigrationException
  {
    // Unlike the other helpers here, this one reports SQL failures as MigrationException. It does
    // not commit; the commitPbConnection call that follows migrate() in both paths commits the
    // update.
    Statement updateStatement = null;
    // The encrypted, encoded user id becomes the new value for customer_database_user.
    String newValue = Encryptor.encryptAndEncode(user); // encrypt and encode the new user name
    // Only rows named customer_database_user change, across every scope. If no such row exists the
    // update affects zero rows and no error is raised.
    final String updateSql = "UPDATE PROPERTIES SET VALUE='" + newValue + "' WHERE NAME='customer_database_user'";
    try
    {
      // The full statement is traced, including the new value.
      Trace.trace(updateSql);
      Trace.traceAlways("Updating user " + user + " as " + newValue);
      updateStatement = tgtConnection.createStatement();
      // The executeUpdate result is ignored, so an update that changed no rows is not reported.
      updateStatement.executeUpdate(updateSql);
    }
    catch (SQLException ex)
    {
      // Wrapped as MigrationException, which migrate() passes on without converting.
      throw new MigrationException(ex);
    }
    finally
    {
      // Closed in finally, so the statement is released even when the update fails.
      DbUtils.closeStatement(updateStatement);
    }
  }
  
  /**
   * Forwards to the V180 creator with all four arguments. migrate() calls it with this level's
   * credentials, the full V191 creation script and the manager role.
   */
  static final Connection initMetadata(String user, String password, String createDbStatement, String mdManagerRole)
  {
    // Same implementation as version V180
    return Migration180.initMetadata(user, password, createDbStatement, mdManagerRole);
  }
}
