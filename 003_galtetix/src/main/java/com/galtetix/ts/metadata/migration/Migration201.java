/*
 * Upgrades the metadata store owned by USER, building on the Migration200 step held in
 * nextMigration, which is asked first for the earlier store's connection and customer database
 * parameters. migrate() takes one of three paths: it reuses an existing store untouched; or it
 * creates a new store from the inline DDL and copies the earlier store's tables into it; or, when
 * isMigratingFromV5 is set, it lets the earlier step migrate first and then clears and refills the
 * existing store. In every copy, the earlier connection is closed once copying ends, and the new
 * connection is committed and returned. The customerDatabaseParamsSet field, filled in the
 * constructor when none is passed, is used later to migrate customer database metadata and to
 * re-read archive-log rows from the customer database.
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

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

/**
 * Final migration step for the store owned by USER. Its state is the inherited
 * customerDatabaseParamsSet and isMigratingFromV5 plus the wrapped earlier step. Its static
 * helpers delegate to Migration200, so both steps open, read and create stores through one
 * implementation.
 */
public final class Migration201 extends Migration {

	/**
	 * Name of the metadata user that owns this version's store. It is the login for newConnection,
	 * the argument to deleteMetadata and deleteTempMetadata, the target schema in every
	 * migrateTable call, and the value encrypted into PROPERTIES for the isDataStage and isKafka
	 * products. It is package-visible.
	 */
	static final String USER 					= "V201";
	/**
	 * Password paired with USER wherever newConnection or initMetadata opens or creates this
	 * version's store.
	 */
	static final String USER_PASSWORD 			= "DM330";

	/**
	 * Role name handed to initMetadata when a new store is created from the inline DDL.
	 */
	private static final String MD_MANAGER_ROLE = "MDMANAGER";


	/**
	 * Earlier migration step, despite the field's name: this class calls it first to obtain the
	 * earlier store's connection, to fall back to its customer database parameters, and to delete
	 * its temporary and permanent metadata.
	 */
	private final Migration200 nextMigration;

	/**
	 * Builds the step and, when no parameter set is given, resolves one. The earlier step receives
	 * the same arguments, including a null set.
	 */
	public Migration201(CustomerDatabaseParamsSet customerDatabaseParamsSet, boolean isMigratingFromV5) {
		super(customerDatabaseParamsSet, isMigratingFromV5);
		// Must be assigned before retrieveCustomerDatabaseParams runs, because that method falls
		// back to nextMigration.getCustomerDatabaseParamsSet(); running it first would dereference
		// a null field.
		this.nextMigration = new Migration200(customerDatabaseParamsSet, isMigratingFromV5);
		// A non-null set passed by the caller is used as it stands, and no store is probed for
		// parameters.
		if (customerDatabaseParamsSet == null) {
			retrieveCustomerDatabaseParams();
		}
	}

	/**
	 * Fills customerDatabaseParamsSet from this version's store if one can be opened, otherwise
	 * from the earlier step. The field can stay null when neither source supplies a set.
	 */
	private void retrieveCustomerDatabaseParams() {
		// Precondition: the field is still null because the caller supplied no set. The check runs
		// only when assertions are enabled.
		assert this.customerDatabaseParamsSet == null;

		// Clears this version's temporary metadata before probing, the same first step that
		// migrate() takes in its non-V5 branch.
		deleteTempMetadata();

		// A null connection is treated as the absence of this version's store, which selects the
		// fallback to the earlier step.
		Connection pbConnection = newConnection(USER, USER_PASSWORD);
		if (pbConnection == null) {
			// The earlier step's set may be null; in that case the field stays null and the
			// conversion below is skipped.
			this.customerDatabaseParamsSet = this.nextMigration.getCustomerDatabaseParamsSet();

			if (this.customerDatabaseParamsSet != null) {
				// Converts the earlier-format set to this version's format. Today that conversion
				// hands back its argument, so the same object is shared with the earlier step.
				this.customerDatabaseParamsSet = migrateCustomerDatabaseParams(customerDatabaseParamsSet);
			}
		} else {
			// Passing true asks the shared reader to close the probe connection when done.
			// migrate() opens its own connection later rather than reusing this one.
			this.customerDatabaseParamsSet = readCustomerDatabaseParamsSet(pbConnection, true);
		}
	}

	/* No incompatible customer database param changes in this version yet.
	 */
	private CustomerDatabaseParamsSet migrateCustomerDatabaseParams(CustomerDatabaseParamsSet v2Params) {
		// Returns the same instance, not a copy; any later change to this set is also seen through
		// the earlier step's reference.
		return v2Params;
	}

	/**
	 * Reads a parameter set from the given connection through Migration200's reader, with
	 * closeConnection passed through unchanged.
	 */
	static CustomerDatabaseParamsSet readCustomerDatabaseParamsSet(Connection pbConnection, boolean closeConnection) {
		return Migration200.readCustomerDatabaseParamsSet(pbConnection, closeConnection);
	}

	/**
	 * Returns an open connection to this version's store. In the non-V5 branch it returns null
	 * when neither this version's store nor an earlier one can be opened. From V5, the earlier
	 * step migrates first and its result is copied over the existing store after clearTables. With
	 * this version's store already present, that connection is returned untouched. With only an
	 * earlier store, a new store is created from the DDL and filled from it.
	 */
	@Override
	public Connection migrate() throws CustomerDatabaseException, MigrationException {
		Connection pbConnection;
		if (this.isMigratingFromV5) {
			// Logged unconditionally, so the V5 path is visible in every trace.
			Trace.traceAlways("Migrating from V5");
			// Migrate the metadata to V2 first, then from V2 to the current version.
			Connection pbConnectionV2 = this.nextMigration.migrate();
			// Both asserts state that, in the V5 path, the earlier step and this version's store
			// are each expected to yield a connection. They are only checked when assertions are
			// enabled.
			assert pbConnectionV2 != null;

			// In this path this version's store is expected to exist already, because no DDL is
			// applied before clearing and copying into it.
			pbConnection = newConnection(USER, USER_PASSWORD);
			assert pbConnection != null;
			// clearTables takes the target first and the earlier store second. It empties
			// TS_SYSTEM_PARM and drops the PROPERTIES names the earlier store also has, so those
			// rows end up with the earlier store's values instead of being kept next to them.
			clearTables(pbConnection, pbConnectionV2);
			// Copies the tables and customer database metadata from the earlier store, then closes
			// pbConnectionV2 even on failure; pbConnection stays open.
			migrate(pbConnectionV2, pbConnection);
			// Reached only when the copy finished; an exception from migrate() leaves this method
			// before the commit.
			commitPbConnection(pbConnection);
		}
		else {
			// Either consecutive migration or new metadata
			deleteTempMetadata();
			// Probes for this version's store. When it opens, no copy runs and this connection is
			// returned as it is.
			pbConnection = newConnection(USER, USER_PASSWORD);
			// Only a missing store for this version leads to reading the earlier one.
			if (pbConnection == null) {
				// The earlier step brings its own store up to date and hands back a connection to
				// it, or null.
				Connection pbConnectionV2 = this.nextMigration.migrate();
				// A null result means there is nothing to copy from, so no store is created and
				// the method returns null.
				if (pbConnectionV2 != null) {
					// Creates this version's store under USER with MD_MANAGER_ROLE. The DDL is a
					// single string of statements separated by semicolons and closed by commit.
					// Its tables are the target shape that migrateTables fills, so a table added
					// here receives data only if migrateTables also names it.
					pbConnection = initMetadata(USER, USER_PASSWORD,
							//
							// DDL CLAUSES TO CREATE METADATA FOR THE CURRENT VERSION:
							//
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
              "commit;", MD_MANAGER_ROLE);

					// The same copy as in the V5 path: tables first, then customer database
					// metadata, with pbConnectionV2 closed afterwards.
					migrate(pbConnectionV2, pbConnection);
					// Commits the freshly created and filled store before it is returned.
					commitPbConnection(pbConnection);
				}
			}

			// Runs in both non-V5 cases, including when this version's store already existed, to
			// clear the earlier step's temporary metadata. It does not run in the V5 path.
			this.nextMigration.deleteTempMetadata();
		}
		// Can be null only when the non-V5 branch found no store at either level.
		return pbConnection;
	}

	/**
	 * Removes only what the earlier step's deleteMetadata removes, leaving the store owned by USER
	 * in place.
	 */
	public void deletePreviousMetadataVersions() {
		this.nextMigration.deleteMetadata();
	}

	/**
	 * Deletes this version's store first and then asks the earlier step to delete its own, so both
	 * levels are removed.
	 */
	public void deleteMetadata() {
		deleteMetadata(USER);
		this.nextMigration.deleteMetadata();
	}

	/**
	 * Copies the earlier store into pbConnection, then migrates customer database metadata using
	 * customerDatabaseParamsSet. The source connection is closed on every exit, while the target
	 * is left open for the caller, which commits it.
	 */
	private void migrate(Connection pbConnectionV51, Connection pbConnection)
			throws CustomerDatabaseException, MigrationException {
		try {
			// Together with the trace after the customer database step, this marks the start and
			// end of the copy in the trace log.
			Trace.traceAlways("V200 to V201 migration started.");
			// Metadata tables are copied first. The customer database steps run only if every copy
			// succeeded, since any exception leaves the try block.
			migratePointbaseMetadata(pbConnectionV51, pbConnection);
			// A no-op hook placed between table copying and the customer database step.
			addCustomerDatabaseTransformations();
			// Inherited step. It receives the set resolved in the constructor, which can be null
			// when no store held one.
			migrateCustomerDatabaseMetadata(this.customerDatabaseParamsSet);
			Trace.traceAlways("V200 to V201 migration ended.");
		} catch (MigrateTableException e) {
			// A table-copy failure is rethrown as a MetadataPbException built from its underlying
			// SQLException. clearTables throws this type without declaring it, so it is unchecked.
			throw new MetadataPbException(e.getSqlException());
		} finally {
			// Closes the earlier store's connection on success and failure alike; callers must not
			// use it after this call.
			DbUtils.closeConnection(pbConnectionV51);
		}
	}

	/**
	 * Copies the tables and then, only for the isDataStage or isKafka product, overwrites the
	 * customer_database_user property. The update must follow the copy: in a newly created store,
	 * running it first would find no row to update.
	 */
	private void migratePointbaseMetadata(Connection pbConnectionV51, Connection pbConnection)
			throws CustomerDatabaseException, MigrationException,
			MigrateTableException {
		// Any table failure surfaces as MigrateTableException or MetadataPbException and skips the
		// user-name update.
		migrateTables(pbConnectionV51, pbConnection);
		// Both product checks are static and read no state from this instance.
		if (TransformationServerProduct.isDataStage()
				|| TransformationServerProduct.isKafka()) {
			// Store the encrypted metadata user name as the customer database user.
			fixUserNameForTSDS(USER, pbConnection);
		}
	}

	/**
	 * Empty, so migrate() goes straight from table copying to migrateCustomerDatabaseMetadata.
	 */
	private void addCustomerDatabaseTransformations() {
		// None yet.
	}

	/**
	 * Opens a connection as the given user through Migration200's implementation. The callers here
	 * treat null as an absent store.
	 */
	static Connection newConnection(String user, String password) {
		return Migration200.newConnection(user, password);
	}

	/**
	 * Binds the inherited deleteTempMetadata helper to USER. It is called before probing, both in
	 * the constructor path and in migrate().
	 */
	void deleteTempMetadata() {
		deleteTempMetadata(USER);
	}

	/**
	 * Copies each listed table from the earlier store's schema into the same-named table under
	 * USER, one migrateTable call per table. A null transform means no custom handling. Only
	 * TS_ORACLE_ARCHIVES gets a CustomTransform, and only for the TSORACLE_REDO product. Any
	 * exception ends the sequence, leaving the tables after the failing one uncopied.
	 */
	private void migrateTables(Connection pbConnectionV51, Connection pbConnection)
							throws MigrateTableException, CustomerDatabaseException, MigrationException {
		String schema;
		try {
			// The earlier store's tables are addressed through the schema named after the user
			// that opened pbConnectionV51, as reported by the driver's metadata.
			schema = pbConnectionV51.getMetaData().getUserName();
		} catch (SQLException e) {
			// Wrapped in the unchecked MetadataPbException, so the caller's MigrateTableException
			// handler does not catch it.
			throw new MetadataPbException(e);
		}

		// Names are given in upper case, the form that standard SQL gives to unquoted identifiers
		// such as those in the DDL above.
		migrateTable(schema, "PROPERTIES", USER, "PROPERTIES", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "TS_SYSTEM_PARM", USER, "TS_SYSTEM_PARM", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "TS_ALERT_HANDLERS", USER, "TS_ALERT_HANDLERS", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "TS_MESID_FILTER", USER, "TS_MESID_FILTER", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "TS_TABLES", USER, "TS_TABLES", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "TS_COLUMNS", USER, "TS_COLUMNS", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "TS_AGED_TABLES", USER, "TS_AGED_TABLES", null, pbConnectionV51, pbConnection);

		// Connection definitions are copied in their stored form; no column is decrypted or
		// re-encrypted on the way.
		migrateTable(schema, "TS_ES_JDBC_CONNECTIONS", USER, "TS_ES_JDBC_CONNECTIONS", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "TS_ADDITIONAL_LIBRARIES", USER, "TS_ADDITIONAL_LIBRARIES", null, pbConnectionV51, pbConnection);

		// TS_XML_MQ_CONNECT is copied before TS_XML_MQ, whose rows refer to it by mqconnectid.
		migrateTable(schema, "TS_XML_MQ_CONNECT", USER, "TS_XML_MQ_CONNECT", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "TS_XML_MQ", USER, "TS_XML_MQ", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "TABLE_NAMES_IDENTITY", USER, "TABLE_NAMES_IDENTITY", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "UNIQUE_ID", USER, "UNIQUE_ID", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "DATABASE_CONNECTION_INFO", USER, "DATABASE_CONNECTION_INFO", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "MSSQL_ARCHIVE_LOG_HOST", USER, "MSSQL_ARCHIVE_LOG_HOST", null, pbConnectionV51, pbConnection);

		// The target-side tables follow, starting with TS_TARGETS, whose tgtid the later target
		// tables use as their key.
		migrateTable(schema, "TS_TARGETS", USER, "TS_TARGETS", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "TS_SITES", USER, "TS_SITES", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "TS_TGT_TABLES", USER, "TS_TGT_TABLES", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "TS_TGT_COLUMNS", USER, "TS_TGT_COLUMNS", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "TS_DRV_COLUMNS", USER, "TS_DRV_COLUMNS", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "TS_TGT_REST_SERVICES", USER, "TS_TGT_REST_SERVICES", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "TS_TGT_REST_SERVICES_OPTIONS", USER, "TS_TGT_REST_SERVICES_OPTIONS", null, pbConnectionV51, pbConnection);

		// The SRC_ tables are copied one by one, each with a straight copy and no transform.
		migrateTable(schema, "SRC_CATALOG_TABLES", USER, "SRC_CATALOG_TABLES", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_CATALOG_COLUMNS", USER, "SRC_CATALOG_COLUMNS", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_SHARED_SCRAPE_PARTICIPANTS", USER, "SRC_SHARED_SCRAPE_PARTICIPANTS", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_HEAD_OF_CHANGE_LOG", USER, "SRC_HEAD_OF_CHANGE_LOG", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_SLAP", USER, "SRC_SLAP", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_CREATED_TABLES", USER, "SRC_CREATED_TABLES", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_DESCRIBED_TABLES", USER, "SRC_DESCRIBED_TABLES", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_DESCRIBED_COLUMNS", USER, "SRC_DESCRIBED_COLUMNS", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_JOURNAL", USER, "SRC_JOURNAL", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_SUBSCRIPTION_BOOKMARKS", USER, "SRC_SUBSCRIPTION_BOOKMARKS", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_SUBSCRIPTION_RULE_SETS", USER, "SRC_SUBSCRIPTION_RULE_SETS", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_SUBSCRIPTION_RULES", USER, "SRC_SUBSCRIPTION_RULES", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_SUBSCRIPTION_RULES_STATIC", USER, "SRC_SUBSCRIPTION_RULES_STATIC", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_HISTORY_CHECKPOINT_POSITIONS", USER, "SRC_HISTORY_CHECKPOINT_POSITIONS", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_HISTORY_CHECKPOINT_VERSIONS", USER, "SRC_HISTORY_CHECKPOINT_VERSIONS", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_HISTORY_CHECKPOINT_RULE_SETS", USER, "SRC_HISTORY_CHECKPOINT_RULE_SETS", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_HISTORY_CHECKPOINT_RULES", USER, "SRC_HISTORY_CHECKPOINT_RULES", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_HISTORY_ENCODINGS", USER, "SRC_HISTORY_ENCODINGS", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_HISTORY_SCHEMA_NAMES", USER, "SRC_HISTORY_SCHEMA_NAMES", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_HISTORY_TABLE_NAMES", USER, "SRC_HISTORY_TABLE_NAMES", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_HISTORY_COLUMN_NAMES", USER, "SRC_HISTORY_COLUMN_NAMES", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_HISTORY_COLUMN_COMMENTS", USER, "SRC_HISTORY_COLUMN_COMMENTS", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_HISTORY_COLUMN_CURRENT_DEFAULT", USER, "SRC_HISTORY_COLUMN_CURRENT_DEFAULT", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_HISTORY_COLUMN_INITIAL_DEFAULT", USER, "SRC_HISTORY_COLUMN_INITIAL_DEFAULT", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_HISTORY_INTERVAL", USER, "SRC_HISTORY_INTERVAL", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_HISTORY_TABLES", USER, "SRC_HISTORY_TABLES", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_HISTORY_SCHEMAS", USER, "SRC_HISTORY_SCHEMAS", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_HISTORY_COLUMNS", USER, "SRC_HISTORY_COLUMNS", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_HISTORY_INDEXES", USER, "SRC_HISTORY_INDEXES", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_HISTORY_INDEX_COLUMNS", USER, "SRC_HISTORY_INDEX_COLUMNS", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_HISTORY_TABLE_CHILDREN", USER, "SRC_HISTORY_TABLE_CHILDREN", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_HISTORY_BOOKMARK_TABLES", USER, "SRC_HISTORY_BOOKMARK_TABLES", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_SCRAPER_MODE", USER, "SRC_SCRAPER_MODE", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_DYNAMIC_REFRESH_TABLES", USER, "SRC_DYNAMIC_REFRESH_TABLES", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "SRC_DYNAMIC_PARKED_TABLES", USER, "SRC_DYNAMIC_PARKED_TABLES", null, pbConnectionV51, pbConnection);

		// TS_RANGE_SQL is copied between the SRC_ tables and the archive tables, with no
		// transform.
		migrateTable(schema, "TS_RANGE_SQL",USER, "TS_RANGE_SQL", null, pbConnectionV51, pbConnection);

		migrateTable(schema, "TS_SYBASE_ARCHIVES", USER, "TS_SYBASE_ARCHIVES", null, pbConnectionV51, pbConnection);
		
		// For other products TS_ORACLE_ARCHIVES is not copied. The target keeps whatever rows it
		// already held, which for a newly created store is none.
		if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO) {

			// The transform fills each target row from the customer database's v$archived_log,
			// keyed by the source row's sequence and threadId, rather than from the earlier
			// store's columns.
			migrateTable(schema, "TS_ORACLE_ARCHIVES", USER, "TS_ORACLE_ARCHIVES",
					new CustomTransform() {
						// Target column names, used as keys into columnMap by the helper.
						private String THREADID			= "THREADID";
						private String STATUS 			= "STATUS";
						private String FILE_SIZE 		= "FILE_SIZE";
						private String NAME 			= "NAME";
						private String FIRST_CHANGE 	= "FIRST_CHANGE";
						private String FIRST_TIME 		= "FIRST_TIME";
						private String NEXT_CHANGE 		= "NEXT_CHANGE";
						private String NEXT_TIME 		= "NEXT_TIME";
						private String RESETLOG_CHANGE 	= "RESETLOG_CHANGE";
						private String COMPLETION_TIME = "COMPLETION_TIME";
						private String DEST_ID = "DEST_ID";
						private String ARCHIVELOG = "ARCHIVELOG";
						private String SEQUENCE = "SEQUENCE";

						// Requests no extra source columns.
						@Override
						String[] getSourceExtraColumns() {
							return new String[0];
						}

						// Order is a contract with updateTsOracleArchivesTable, which reads this
						// array by position: index 0 is NAME, 5 is STATUS, 6 is FILE_SIZE, 10 is
						// THREADID, 11 is SEQUENCE and 12 is ARCHIVELOG. Reordering entries here
						// without changing the indexes there would put values into the wrong
						// columns.
						@Override
						String[] getTargetExtraColumns() {
							return new String[] { NAME, FIRST_CHANGE, FIRST_TIME, NEXT_CHANGE, NEXT_TIME, STATUS,
									FILE_SIZE, RESETLOG_CHANGE, COMPLETION_TIME, DEST_ID, THREADID, SEQUENCE,
									ARCHIVELOG };
						}

						@Override
						void transform(ResultSet fromRow, PreparedStatement toRow, Map<String, Integer> columnMap)
								throws CustomerDatabaseException, MigrationException {
							// Passes a fresh array from getTargetExtraColumns. The helper itself
							// calls executeUpdate on toRow, once per archived-log row found.
							updateTsOracleArchivesTable(fromRow, toRow, columnMap, pbConnectionV51, pbConnection,
									getTargetExtraColumns());
						}
					}, pbConnectionV51, pbConnection);
		}

		// TS_ORACLE_READER_CONFIG is copied for every product, unlike TS_ORACLE_ARCHIVES above.
		migrateTable(schema, "TS_ORACLE_READER_CONFIG", USER, "TS_ORACLE_READER_CONFIG", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "MOUNT_POINT_OVERRIDE", USER, "MOUNT_POINT_OVERRIDE", null, pbConnectionV51, pbConnection);
		// The source-side tables start with TS_SOURCES, whose srcid the source tables and columns
		// below use.
		migrateTable(schema, "TS_SOURCES", USER, "TS_SOURCES", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "TS_SRC_TABLES", USER, "TS_SRC_TABLES", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "TS_SRC_COLUMNS", USER, "TS_SRC_COLUMNS", null, pbConnectionV51, pbConnection);

		// VERSION and the assignment tables follow the source tables they refer to through
		// srctableid.
		migrateTable(schema, "VERSION", USER, "VERSION", null, pbConnectionV51, pbConnection);	
		migrateTable(schema, "TS_SQL_STATEMENT", USER, "TS_SQL_STATEMENT", null, pbConnectionV51, pbConnection);		
		migrateTable(schema, "TS_USER_EXITS", USER, "TS_USER_EXITS", null, pbConnectionV51, pbConnection);				
		migrateTable(schema, "TS_ASSIGNMENT", USER, "TS_ASSIGNMENT", null, pbConnectionV51, pbConnection);		
		migrateTable(schema, "TS_MBR_ASSIGN", USER, "TS_MBR_ASSIGN", null, pbConnectionV51, pbConnection);			
		migrateTable(schema, "TS_COL_ASSIGN", USER, "TS_COL_ASSIGN", null, pbConnectionV51, pbConnection);	
		migrateTable(schema, "TS_TRANSLATION", USER, "TS_TRANSLATION", null, pbConnectionV51, pbConnection);			

		// The last group is copied straight, with no transform.
		migrateTable(schema, "TS_VIRTUAL_BOOKMARK", USER, "TS_VIRTUAL_BOOKMARK", null, pbConnectionV51, pbConnection);
		migrateTable(schema, "TS_DS_CONNECTION_INFO", USER, "TS_DS_CONNECTION_INFO", null, pbConnectionV51, pbConnection);	
		migrateTable(schema, "TS_XML_ASSIGNMENT", USER, "TS_XML_ASSIGNMENT", null, pbConnectionV51, pbConnection);	
		migrateTable(schema, "TS_XML_TABLES", USER, "TS_XML_TABLES", null, pbConnectionV51, pbConnection);	
	}

	/**
	 * Prepares the existing store for the V5 copy. It empties TS_SYSTEM_PARM completely, then
	 * removes from PROPERTIES only the names that the earlier store also holds. SQL errors become
	 * the unchecked MetadataPbException.
	 */
	private void clearTables(Connection pbConnection, Connection pbConnectionV51) {
		try {
			Statement stmt = pbConnection.createStatement();
			// Clear the system parameters before they are copied from the old metadata.
			stmt.executeUpdate("DELETE FROM TS_SYSTEM_PARM");

			stmt.close();
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		// Runs only after the TS_SYSTEM_PARM delete succeeded; a failure there throws before
		// PROPERTIES is touched.
		clearPropertiesTable(pbConnection, pbConnectionV51);
	}

	/**
	 * Deletes every target PROPERTIES row whose NAME appears in the earlier store, whatever its
	 * subscription, schema or table. For example, with earlier names a and b and target rows a and
	 * c, the a rows go and c stays; the later copy then brings in a and b. A name repeated in the
	 * source runs the delete again, which then affects zero rows.
	 */
	private void clearPropertiesTable(Connection pbConnection, Connection pbConnectionV51) {
		Statement stmt1 = null;
		PreparedStatement stmt2 = null;
		ResultSet rs = null;
		try {
			String sql = "SELECT NAME FROM PROPERTIES";
			// The reading statement belongs to the earlier store; the delete below runs in this
			// version's store.
			stmt1 = pbConnectionV51.createStatement();
			sql = "DELETE FROM PROPERTIES WHERE NAME = ?";
			// One prepared DELETE is reused for every name, with only its parameter rebound.
			stmt2 = pbConnection.prepareStatement(sql);

			rs = stmt1.executeQuery("SELECT NAME FROM PROPERTIES");
			// An empty PROPERTIES table in the earlier store leaves the target's PROPERTIES
			// untouched.
			while (rs.next()) {
				stmt2.setString(1, rs.getString(1));
				// Each delete runs at once on pbConnection and is committed only when the caller
				// commits after the copy.
				stmt2.executeUpdate();
			}

		} catch (SQLException e) {
			// Wraps the error in the unchecked MetadataPbException, as clearTables does.
			throw new MetadataPbException(e);
		} finally {
			// The result set is closed before its statement, and both statements are released on
			// every exit.
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt1);
			DbUtils.closeStatement(stmt2);
		}

	}

	/**
	 * Fills and executes toRow for one TS_ORACLE_ARCHIVES source row by querying the customer
	 * database's v$archived_log for the row's sequence and threadId. It opens its own customer
	 * database connection on each call and closes it before returning.
	 */
	private void updateTsOracleArchivesTable(final ResultSet fromRow, final PreparedStatement toRow, final Map<String, Integer> columnMap, Connection srcConnection, Connection tgtConnection, String[] targetExtraColumn) throws MigrationException {
		// Requires customerDatabaseParamsSet to be non-null. Its default single entry decides
		// which customer database is queried.
		CustomerDatabaseParams params = this.getCustomerDatabaseParamsSet().getDefaultSingleCustomerDatabaseParams();
		Connection dbConn = null;
		PreparedStatement ps = null;
		ResultSet rsFromDb = null;
		// The eleven selected columns are read by position, 1 to 11, below. Changing the select
		// list order requires changing those indexes.
		String sql = "select name, first_change#, first_time, next_change#, next_time, status, blocks, block_size, resetlogs_change#, "
				+ "completion_time, dest_id from v$archived_log where sequence# = ? and thread# = ?";

		try {
			// A fresh connection is opened per source row and released in the finally block.
			dbConn = getCustomerDatabaseConnection(params);
			ps = dbConn.prepareStatement(sql);
			// The archived log is matched on the earlier store's own sequence and threadId values.
			ps.setInt(1, fromRow.getInt("sequence"));
			ps.setInt(2, fromRow.getInt("threadId"));
			rsFromDb = ps.executeQuery();
			// Each matching archived-log row produces one executeUpdate. No match writes nothing
			// for this source row, and several matches write several times with the same threadId
			// and sequence.
			while (rsFromDb.next()) {
				// Every columnMap.get must find its name; unboxing the null returned for a missing
				// key throws NullPointerException.
				toRow.setString(columnMap.get(targetExtraColumn[0]), rsFromDb.getString(1));
				toRow.setLong(columnMap.get(targetExtraColumn[1]), rsFromDb.getLong(2));
				toRow.setTimestamp(columnMap.get(targetExtraColumn[2]), rsFromDb.getTimestamp(3));
				toRow.setLong(columnMap.get(targetExtraColumn[3]), rsFromDb.getLong(4));
				toRow.setTimestamp(columnMap.get(targetExtraColumn[4]), rsFromDb.getTimestamp(5));
				toRow.setString(columnMap.get(targetExtraColumn[5]), rsFromDb.getString(6));
				// Worked example: blocks 2048 and block_size 512 give (2048 + 1) * 512 =
				// 1,049,088. The sum is a long, so the product is computed in long arithmetic. An
				// SQL NULL in blocks reads as 0 and yields one block_size.
				Long fileSize = (rsFromDb.getLong(7) + 1) * rsFromDb.getInt(8); //"fileSize = (blocks+1)*block_size"
				toRow.setLong(columnMap.get(targetExtraColumn[6]), fileSize);
				// RESETLOG_CHANGE comes from column 9, resetlogs_change#, because columns 7 and 8
				// are used only for the size above.
				toRow.setLong(columnMap.get(targetExtraColumn[7]), rsFromDb.getLong(9));
				toRow.setTimestamp(columnMap.get(targetExtraColumn[8]), rsFromDb.getTimestamp(10));
				// DEST_ID reads as 0 when the view returns SQL NULL, since getInt maps NULL to
				// zero.
				toRow.setInt(columnMap.get(targetExtraColumn[9]), rsFromDb.getInt(11));
				// The last three values come from the earlier store's row, not from the query, so
				// the key columns stay identical to the source.
				toRow.setInt(columnMap.get(targetExtraColumn[10]), fromRow.getInt("threadId"));
				toRow.setInt(columnMap.get(targetExtraColumn[11]), fromRow.getInt("sequence"));
				toRow.setString(columnMap.get(targetExtraColumn[12]), fromRow.getString("archivelog"));
				// The insert runs here, inside the helper, for each fetched row.
				toRow.executeUpdate();
			}

		} catch (CustomerDatabaseException cae) {
			// Both failure types are traced and wrapped in MigrationException, which the
			// transform's throws clause lets propagate.
			Trace.traceAlways(cae);
			throw new MigrationException(cae);
		} catch (SQLException sqle) {
			Trace.traceAlways(sqle);
			throw new MigrationException(sqle);
		} finally {
			// The result set, statement and customer database connection are closed in that order
			// on every exit.
			DbUtils.closeResultSet(rsFromDb);
			DbUtils.closeStatement(ps);
			DbUtils.closeConnection(dbConn);
		}
	}

	/**
	 * Overwrites the customer_database_user property with username as encrypted and encoded by
	 * Encryptor. If no such row exists, the UPDATE changes nothing and raises no error.
	 */
	private void fixUserNameForTSDS(String username, Connection pbConnection) throws MigrationException {
		Statement stmt = null;
		String encryptedUserName = Encryptor.encryptAndEncode(username);
		String sql = "UPDATE PROPERTIES SET VALUE='" + encryptedUserName + "' WHERE NAME='customer_database_user'";
		try {
			// The full statement goes to the ordinary trace, while the mapping from user to
			// encrypted text is always logged.
			Trace.trace(sql);
			Trace.traceAlways("Updating user " + username + " as " + encryptedUserName);
			stmt = pbConnection.createStatement();
			stmt.executeUpdate(sql);

		} catch (SQLException e) {
			// Unlike the other helpers, this one turns SQL errors into the checked
			// MigrationException.
			throw new MigrationException(e);
		} finally {
			DbUtils.closeStatement(stmt);
		}
	}

	/**
	 * Delegates unchanged to Migration200.initMetadata; migrate() passes its result straight to
	 * the table copy.
	 */
	final static Connection initMetadata(String user, String password, String allDDL, String roles) {
		return Migration200.initMetadata(user, password, allDDL, roles);
	}

}
