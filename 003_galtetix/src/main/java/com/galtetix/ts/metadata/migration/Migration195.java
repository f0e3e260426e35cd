/*
 * Upgrades the embedded metadata store to the schema owned by USER, pulling its data up from the
 * older schema handled by a chained Migration192 step. The constructor builds that older step and,
 * when no customer database parameters are passed, reads them from this version's schema or,
 * failing that, from the older step. In the normal path, migrate() returns this version's
 * connection unchanged if the schema exists. Otherwise it gets a source connection from the older
 * step, creates every table with one DDL script, copies the rows across (PROPERTIES through a
 * filtering transform) and commits. The V5 path reuses an existing target, clears rows that would
 * collide, then copies; source connections are closed after copying while the target is handed
 * back open.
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
import java.util.Map;

/**
*This class migrates the ts customer database to version 195. 
*/

public final class Migration195 extends Migration {
	/*
	 * Pointbase user name to transformation server database.
	 */
	static final String USER = "V195";
	
	/**
	 * Unencrypted pointbase password to transformation server database.
	 */
	static final String USER_PASSWORD = "DM330";
	
	/**
	 * Role handed to initMetadata when this version's schema is created; only the non-V5 branch of
	 * migrate() creates a schema, so only that branch uses it.
	 */
	private final static String MD_MANAGER_ROLE = "MDMANAGER";
		
	/**
	 * Older migration step: its migrate() supplies the source connection, its parameters are the
	 * fallback in retrieveCustomerDatabaseParams, and deleteMetadata and migrate() both cascade
	 * into it. It is built with the same parameters and V5 flag as this step.
	 */
	private final Migration192 nextMigration;
	
	/**
	 * Creates a <code>Migration195</code>
	 * @param customerDatabaseParamsSet Customer Database properties used by this Migration, or null if they are to be read from the old database.
	 */
	public Migration195(CustomerDatabaseParamsSet customerDatabaseParamsSet, boolean isMigratingFromV5) {
		// The superclass keeps customerDatabaseParamsSet and isMigratingFromV5 as fields, which
		// retrieveCustomerDatabaseParams and migrate() read later.
		super(customerDatabaseParamsSet, isMigratingFromV5);
		// Must be assigned before the null check below, because retrieveCustomerDatabaseParams may
		// fall back to nextMigration; calling it first would dereference a null field.
		this.nextMigration = new Migration192(customerDatabaseParamsSet, isMigratingFromV5);
		
		//If customerDatabaseParams have been provided as a parameter they have already been initialized,
		//otherwise we need to upgrade pointbase in order to access the old customer database.
		if (customerDatabaseParamsSet == null)
			retrieveCustomerDatabaseParams();
	}
	
	/**
	 * Retrieves the customer database parameters expected for this version.
	 */
	private void retrieveCustomerDatabaseParams() {
		// Reached only from the constructor's null branch, so a non-null value here means the
		// method was called outside that check.
		assert (customerDatabaseParamsSet == null);
		
		// Same order as in migrate(): temporary metadata for USER is removed before the connection
		// probe below.
		deleteTempMetadata();
		
		// A null connection means this version's schema could not be opened, and the branch below
		// takes that as the metadata not existing yet.
		final Connection pbConnection = newConnection(USER, USER_PASSWORD);
		
		if (pbConnection == null) {//The metadata does not exist at the expected version. 
								   //We migrate from older version and retrieve customer database parameters from there.
			customerDatabaseParamsSet = nextMigration.getCustomerDatabaseParamsSet();
			// The older step may also return null when it finds no parameters at any older
			// version; customerDatabaseParamsSet then stays null and the format conversion is
			// skipped.
			if (customerDatabaseParamsSet != null)
				customerDatabaseParamsSet = migrateCustomerDatabaseParams(customerDatabaseParamsSet);
		}
		else //Read parameters from this version's metadata
			customerDatabaseParamsSet = readCustomerDatabaseParamsSet(pbConnection, true);
	}
	
	/**
	 * Migrates previous version customer database params to the format of this version.
	 * @param oldCustomerDatabaseParamsSet parameters read for a previous version
	 * @return parameters corresponding to this version's written format
	 */
	private CustomerDatabaseParamsSet migrateCustomerDatabaseParams(CustomerDatabaseParamsSet oldCustomerDatabaseParamsSet) {
		//Nothing changed in this version
		return oldCustomerDatabaseParamsSet;
	}
	
	/**
	 * Delegates to the older step, so this version reads its parameters with the same layout.
	 * closeConnection is passed through unchanged; retrieveCustomerDatabaseParams passes true, so
	 * its probe connection is released once the parameters are read.
	 */
	static CustomerDatabaseParamsSet readCustomerDatabaseParamsSet(Connection pbConnection, boolean closeConnection) {
		return Migration192.readCustomerDatabaseParamsSet(pbConnection, closeConnection);
	}
		
	/**
	 * Migrates the metadata belonging to this version from the most recent version present if exists.  
	 * @return metadata PointBase connection, or null if no metadata exists
	 * @throws CustomerDatabaseException if could not migrate customer specific data
	 * @throws MigrationException if could not migrate metadata
	 */
	public Connection migrate() throws CustomerDatabaseException, MigrationException {
		// Stays null, and is returned as null, when the non-V5 path finds neither this schema nor
		// any older one.
		Connection tgtConnection = null;

		// In the V5 path the target schema is expected to exist already and is refreshed in place.
		// In the other path the target is built only when the probe finds it missing.
		if (isMigratingFromV5) {
			Trace.traceAlways("Migrating from V5");
			// The older chain runs first and must yield a source connection. The asserts here and
			// below check only when assertions are enabled with -ea; without them nothing is
			// verified at this point.
			final Connection pbConnection = nextMigration.migrate();
			assert (pbConnection != null);
			// No DDL script is run in this path, so the target's tables must already match what
			// migrateTables copies into.
			tgtConnection = newConnection(USER, USER_PASSWORD);
			assert (tgtConnection != null);
			// Clearing must come before copying: TS_SYSTEM_PARM is emptied and target PROPERTIES
			// rows sharing a name with source rows are removed, so the inserted source rows do not
			// hit existing primary keys.
			clearTables(tgtConnection, pbConnection);
			// Copies the tables, then migrates customer database metadata; pbConnection is closed
			// inside that call's finally block and must not be used afterwards.
			migrate(pbConnection, tgtConnection);
			
			// Commits the copied rows on the target; tgtConnection stays open and is what this
			// method returns.
			commitPbConnection(tgtConnection);
		}
		else {
			//Perform a manual check for metadata
			deleteTempMetadata();
			// In this path a null return is the signal that this version's schema is absent and
			// must be built.
			tgtConnection = newConnection(USER, USER_PASSWORD);
			
			if (tgtConnection == null) {//The metadata does not exist at the expected version. 
										//We migrate from older version.
				final Connection pbConnection = this.nextMigration.migrate();
				// With no older metadata there is nothing to migrate, so no schema is created and
				// tgtConnection is returned as null.
				if (pbConnection != null) {
					// Semicolon-separated DDL run by initMetadata as one script, ending in commit.
					// Every table that migrateTables copies into is created here under the same
					// name. ts_oracle_archives is created on every product, though rows are copied
					// into it only for one product. tmpdb is created but never copied.
					final String statements = 
						  "create table tmpdb(col integer);"
						 
						+ "create table properties "
						+ "(name varchar(80) not null,"
						+ "subscription varchar(128) not null,"
						+ "schema varchar(128) not null,"
						+ "table varchar(128) not null,"
						+ "value varchar(1024) not null,"
						+ "constraint properties_pk primary key (name,subscription,schema,table)"
						+ ");"
						+ "create index properties_i on properties (name);"

						+ "create table ts_system_parm "
						+ "(parmname varchar(30) not null,"
						+ "parmvalue varchar(50) not null,"
						+ "constraint ts_system_parm_pk primary key (parmname)"
						+ ");"
						
						+ "create table ts_alert_handlers "
						+ "(zoneID integer not null,"
						+ "categoryID integer not null,"
						+ "agttype varchar(1) not null,"
						+ "subscription varchar(128) not null,"
						+ "channelid integer not null,"
						+ "isenabled varchar(1) not null,"
						+ "parameter varchar(512) null,"
						+ "constraint ts_alert_hdlrs_pk primary key (zoneID,categoryID,agttype,subscription,channelid)"
						+ ");"
				
						+ "create table ts_mesid_filter "
						+ "(selectstatus varchar(1) not null,"
						+ "agttype varchar(1) not null,"
						+ "messageID varchar(500) not null,"
						+ "part integer not null,"
						+ "constraint ts_mesid_filter_pk primary key (agttype,part)"
						+ ");"

						+ "create table ts_tables "
						+ "(tableid integer not null,"
						+ "dbid integer not null,"
						+ "description varchar(50) null,"
						+ "schemaalias varchar(30) null,"
						+ "tablealias varchar(30) null,"
						+ "schemaname varchar(260) not null,"
						+ "tablename varchar(260) not null,"
						+ "tabletype varchar(1) not null,"
						+ "checksum varchar(30) not null,"
						+ "codingscheme varchar(128) null,"
						+ "suppllogname varchar(128) null,"
						+ "journalPath varchar(45) null,"
						+ "rfrshldrrcvrsql clob(2147483647) null,"
						+ "temporaltablename varchar(260) not null,"
						+ "temporaltableschema varchar(260) not null,"
						+ "temporaltabletype integer not null,"
						+ "organization integer not null,"
						+ "property integer not null,"
						+ "constraint ts_tables_pk primary key (tableid),"
						+ "constraint ts_tables_b unique (dbid,schemaname,tablename,tabletype)"
						+ ");"
					
						+ "create table ts_columns "
						+ "(tableid integer not null,"
						+ "columnid integer not null,"
						+ "columnname varchar(255) not null,"
						+ "comment varchar(50) not null,"
						+ "columnalias varchar(30) not null,"
						+ "datatype integer not null,"
						+ "length integer not null,"
						+ "length_in_bytes integer not null,"
						+ "scale integer not null,"
						+ "uniquekeyseq integer not null,"
						+ "nullable varchar(1) not null,"
						+ "computed varchar(1) not null,"
						+ "variablelen varchar(1) not null,"
						+ "overridetype varchar(30) null,"
						+ "overrideformat varchar(13) null,"
						+ "datetimesep varchar(1) null,"
						+ "codingscheme varchar(128) null,"
						+ "flags integer not null,"
						+ "default_defined boolean not null,"
						+ "constraint ts_columns_pk primary key (tableid,columnid),"
						+ "constraint ts_columns_b unique (tableid,columnname)"
						+ ");"
					
						+ "create table ts_aged_tables "
						+ "(schemaname varchar(50) not null,"
						+ "tablename varchar(50) not null,"
						+ "constraint ts_aged_tables_pk primary key (schemaname,tablename)"
						+ ");"
					
						+ "create table ts_es_jdbc_connections "
						+ "(jdbcid integer not null,"
						+ "jdbcconnectname varchar(255) not null,"
						+ "description varchar(255) null,"
						+ "jdbcdriver varchar(255) not null,"
						+ "jdbcjar varchar(255) not null,"
						+ "jdbcurl varchar(255) not null,"
						+ "jdbcuserid varbinary(255) null,"
						+ "jdbcpassword varbinary(255) null,"
						+ "jdbcschema varchar(255) null,"
						+ "constraint ts_es_jdbc_connections primary key (jdbcconnectname)"
						+ ");"
					
					    + "create table ts_additional_libraries "
					    + "(location varchar(255) not null,"
						+ "type varchar(5) not null,"
					    + "column_order integer not null,"
					    + "constraint ts_additional_libraries primary key (location)"
						+ ");"
				
						+ "create table ts_xml_mq_connect "
						+ "(mqconnectid integer not null,"
						+ "mqconnectname varchar(255) not null,"
						+ "description varchar(255) null,"
						+ "destinationtype varchar(1) not null,"
						+ "jndiinitialcontext varchar(255) null,"
						+ "jndiurl varchar(255) null,"
						+ "jndiuserid varbinary(255) null,"
						+ "jndipassword varbinary(255) null,"
						+ "jmsfactoryname varchar(255) null,"
						+ "jmsfactoryclass varchar(255) null,"
						+ "jmsuserid varbinary(255) null,"
						+ "jmspassword varbinary(255) null,"
						+ "constraint ts_xml_mq_connect_pk primary key (mqconnectid)"
						+ ");"
						
						+ "create table ts_xml_mq "
						+ "(mqid integer not null,"
						+ "mqconnectid integer not null,"
						+ "mqname varchar(255) not null,"
						+ "description varchar(255) null,"
						+ "jmsdestqueue varchar(255) null,"
						+ "jmsreplyqueue varchar(255) null,"
						+ "persistent integer null,"
						+ "transacted integer null,"
						+ "jmstype varchar(30) null,"
						+ "jmspriority integer null,"
						+ "jmstimetolive integer null,"
						+ "constraint ts_xml_mq_pk primary key (mqid)"
						+ ");"
						
					    + "create table table_names_identity "
					    + "(table_id integer not null,"
					    + "db_id integer not null,"
					    + "schema_name varchar(260) not null,"
					    + "table_name varchar(260) not null,"
					    + "table_type varchar(1) not null,"
					    + "constraint src_table_names_identity_pk primary key (table_id),"
					    + "constraint table_names_identity_name_idx unique (db_id,schema_name,table_name,table_type)"
					    + ");"
					    
					    + "create table unique_id "
					    + "(table_name varchar(100) not null,"
					    + "next_id integer not null,"
					    + "constraint unique_id_pk primary key (table_name)"
					    + ");"
					    
					    + "create table database_connection_info "
					    + "(database_name varchar(255) not null,"
					    + "parameter_name varchar(80) not null,"
					    + "parameter_value varchar(1024) not null,"
					    + "constraint customer_database_params_i primary key (database_name,parameter_name)"
					    + ");"
					    
					    + "create table mssql_archive_log_host "
					    + "(archive_log_host_id integer not null,"
					    + "host varchar(1024) not null,"
					    + "port integer not null,"
					    + "constraint MssqlArchiveLogHost_PK primary key (archive_log_host_id),"
					    + "constraint MssqlArchiveLogHost_HostPortUnique unique (host,port)"
					    + ");"
				
						+ "create table ts_targets "
						+ "(tgtid integer not null,"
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
						+ "constraint ts_targets_b unique (tgtname)"
						+ ");"
				
						+ "create table ts_sites "
						+ "(siteid integer not null,"
						+ "localhost varchar(255) not null,"
						+ "localport integer not null,"
						+ "remotehost varchar(255) not null,"
						+ "remoteport integer not null,"
						+ "constraint ts_sites_pk primary key (siteid)"
						+ ");"
				
						+ "create table ts_tgt_tables "
						+ "(targetid integer not null,"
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
						+ "constraint ts_tgt_tables_pk primary key (targetid,tableid)"
						+ ");"

						+ "create table ts_tgt_columns "
						+ "(targetid integer not null,"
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
						+ "constraint ts_tgt_columns_pk primary key (targetid,tableid,columnid)"
						+ ");"
					 				
						+ "create table ts_drv_columns "
						+ "(targetid integer not null,"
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
						+ "constraint ts_drv_columns_b unique (targetid,tableid,columnname)"
						+ ");"
					
						+ "create table src_catalog_tables"
						+ " (id integer not null,"
						+ "history_table_id integer null,"
						+ "schemaalias varchar(30) null,"
						+ "tablealias varchar(30) null,"
						+ "checksum varchar(30) not null,"
						+ "suppllogname varchar(128) null,"
						+ "journalPath varchar(45) null,"
						+ "constraint ts_tables_pk primary key (id)"
						+ ");"

						+ "create table src_catalog_columns"
						+ " (table_id integer not null,"
						+ "column_position integer not null,"
						+ "columnalias varchar(30) not null,"
						+ "constraint ts_columns_pk primary key (table_id,column_position)"
						+ ");"
					
						+ "create table src_shared_scrape_participants"
						+ " (subscription_id integer not null,"
						+ "constraint src_shared_scrape_participants_pk primary key (subscription_id)"
						+ ");"
					
						+ "create table src_head_of_change_log"
						+ " (journal_id integer not null,"
						+ "journal_bookmark varbinary(256) not null,"
						+ "constraint src_head_of_change_log_pk primary key (journal_id)"
						+ ");"

						+ "create table src_slap"
						+ " (journal_id integer not null,"
						+ "journal_bookmark varbinary(256) not null,"
						+ "constraint src_slap_pk primary key (journal_id)"
						+ ");"
						
						+ "create table src_created_tables"
						+ " (subscription_id integer not null,"
						+ "table_id integer not null,"
						+ "constraint src_created_tables_pk primary key (subscription_id,table_id)"
						+ ");"
						
						+ "create table src_described_tables"
						+ " (subscription_id integer not null,"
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
						+ "constraint src_described_tables_i1 unique (subscription_id,described_schema_name,described_table_name)"
						+ ");"
						
						+ "create table src_described_columns"
						+ " (subscription_id integer not null,"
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
						+ "constraint src_described_columns_pk primary key (subscription_id,table_id,column_position)"
						+ ");"
						
						+ "create table src_journal"
						+ " (id integer not null,"
						+ "object_id bigint not null,"
						+ "name varchar(128) not null,"
						+ "deleted boolean not null,"
						+ "start_bookmark varbinary(256) not null,"
						+ "constraint src_journal_pk primary key (id),"
						+ "constraint src_journal_i1 unique (name)"
						+ ");"
					
						+ "create table src_subscription_bookmarks"
						+ " (subscription_id integer not null,"
						+ "bookmark_type integer not null,"
						+ "described_table_id integer not null,"
						+ "journal_id integer not null,"
						+ "journal_bookmark varbinary(256) not null,"
						+ "constraint src_repl_bookmarks_pk primary key (subscription_id,bookmark_type,described_table_id,journal_id)"
						+ ");"
						
						+ "create table src_subscription_rule_sets"
						+ " (id integer not null,"
						+ "subscription_id integer not null,"
						+ "current boolean not null,"
						+ "ruleset_name varchar(128) not null,"
						+ "ddl_only boolean not null,"
						+ "schema_name varchar(260) not null,"
						+ "constraint src_subscription_rules_pk primary key (id,current),"
						+ "constraint src_subscription_rules_i1 unique (subscription_id,current,ruleset_name)"
						+ ");"
						
						+ "create table src_subscription_rules"
						+ " (ruleset_id integer not null,"
						+ "subscription_id integer not null,"
						+ "current boolean not null,"
						+ "rule_type integer not null,"
						+ "rule_match integer not null,"
						+ "pattern varchar(260) not null"
						+ ");"
		                + "create index src_subscription_rules_i1 on src_subscription_rules (ruleset_id,current);"
						+ "create index src_subscription_rules_i2 on src_subscription_rules (subscription_id,current);"

		                + "create table src_subscription_rules_static"
						+ " (subscription_id integer not null,"
						+ "table_id integer not null,"
						+ "current boolean not null,"
						+ "flag integer not null,"
						+ "constraint src_subscription_rules_static_pk primary key (subscription_id,current,table_id)"
						+ ");"

		                + "create table src_history_checkpoint_positions"
		                + " (scraper_id integer not null,"
		                + "journal_id integer not null,"
		                + "current_position varbinary(128) not null,"
		                + "commit_position varbinary(128) not null,"
		                + "constraint src_history_checkpoints_pk primary key (scraper_id,journal_id)"
		                + ");"

                        + "create table src_history_checkpoint_versions"
		                + " (scraper_id integer not null,"
		                + "version_id integer not null,"
		                + "constraint src_history_checkpoints_pk primary key (scraper_id,version_id)"
		                + ");"

						+ "create table src_history_checkpoint_rule_sets"
						+ " (id integer not null,"
						+ "scraper_id integer not null,"
						+ "schema_name varchar(260) not null,"
						+ "constraint src_subscription_rules_pk primary key (id)"
						+ ");"
		                + "create index src_subscription_rules_i1 on src_history_checkpoint_rule_sets (scraper_id);"

						+ "create table src_history_checkpoint_rules"
						+ " (ruleset_id integer not null,"
						+ "rule_type integer not null,"
						+ "rule_match integer not null,"
						+ "pattern varchar(260) not null"
						+ ");"
		                + "create index src_subscription_rules_i1 on src_history_checkpoint_rules (ruleset_id);"

						+ "create table src_history_encodings"
						+ " (id integer not null,"
						+ "name varchar(128) not null,"
						+ "constraint src_history_encodings_pk primary key (id),"
						+ "constraint src_history_encodings_i1 unique (name)"
						+ ");"
					
						+ "create table src_history_schema_names"
						+ " (id integer not null,"
						+ "name varchar(260) not null,"
						+ "constraint src_history_schema_names_pk primary key (id),"
						+ "constraint src_history_schema_names_i1 unique (name)"
						+ ");"
						
						+ "create table src_history_table_names"
						+ " (id integer not null,"
						+ "schema_name_id integer not null,"
						+ "name varchar(260) not null,"
						+ "constraint src_history_table_names_pk primary key (id),"
						+ "constraint src_history_table_names_i1 unique (schema_name_id,name)"
						+ ");"
						
						+ "create table src_history_column_names"
						+ " (id integer not null,"
						+ "table_name_id integer not null,"
						+ "name varchar(260) not null,"
						+ "constraint src_history_column_names_pk primary key (id),"
						+ "constraint src_history_column_names_i1 unique (table_name_id,name)"
						+ ");"
						
						+ "create table src_history_column_comments"
						+ " (id integer not null,"
						+ "table_name_id integer not null,"
						+ "comment varchar(260) not null,"
						+ "constraint src_history_column_comments_pk primary key (id),"
						+ "constraint src_history_column_comments_i1 unique (table_name_id,comment)"
						+ ");"
						
						+ "create table src_history_column_current_default"
						+ " (id integer not null,"
						+ "table_name_id integer not null,"
						+ "default_value varchar(2048) not null,"
						+ "constraint src_history_column_current_default_pk primary key (id),"
						+ "constraint src_history_column_current_default_i1 unique (table_name_id,default_value)"
						+ ");"
						
						+ "create table src_history_column_initial_default"
						+ " (id integer not null,"
						+ "table_name_id integer not null,"
						+ "default_value varchar(2048) not null,"
						+ "constraint src_history_column_initial_default_pk primary key (id),"
						+ "constraint src_history_column_initial_default_i1 unique (table_name_id,default_value)"
						+ ");"
						
						+ "create table src_history_interval"
						+ " (version_id integer not null,"
						+ "journal_id integer not null,"
						+ "doubt_period_before boolean not null,"
						+ "from_current_position varbinary(128) not null,"
						+ "from_commit_position varbinary(128) not null,"
						+ "to_current_position varbinary(128) not null,"
						+ "to_commit_position varbinary(128) not null,"
						+ "from_position_time timestamp not null,"
						+ "to_position_time timestamp not null,"
						+ "doubt_period_after boolean not null,"
						+ "constraint src_history_interval_pk primary key (version_id,journal_id)"
						+ ");"
					
						+ "create table src_history_tables"
						+ " (version_id integer not null,"
						+ "object_id bigint not null,"
						+ "table_name_id integer not null,"
						+ "altered_from_version_id integer not null,"
						+ "created_in_version_id integer not null,"
						+ "next_version_id integer not null,"
						+ "compression integer not null,"
						+ "constraint src_history_tables_pk primary key (version_id)"
						+ ");"
						+ "create index src_history_tables_i1 on src_history_tables (object_id);"
						+ "create index src_history_tables_i2 on src_history_tables (table_name_id);"
						+ "create index src_history_tables_i3 on src_history_tables (altered_from_version_id);"
						
						+ "create table src_history_schemas"
						+ " (version_id integer not null,"
						+ "object_id bigint not null,"
						+ "schema_name_id integer not null,"
						+ "next_version_id integer not null,"
						+ "constraint src_history_schemas_pk primary key (version_id)"
						+ ");"
						+ "create index src_history_schemas_i1 on src_history_schemas (object_id);"
						+ "create index src_history_schemas_i2 on src_history_schemas (schema_name_id);"
					
						+ "create table src_history_columns"
						+ " (table_name_id integer not null,"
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
						+ "constraint src_history_columns_pk primary key (table_name_id,to_table_version_id,column_name_id)"
						+ ");"
					
						+ "create table src_history_indexes"
						+ " (index_id integer not null,"
						+ "table_name_id integer not null,"
						+ "from_table_version_id integer not null,"
						+ "to_table_version_id integer not null,"
						+ "object_id bigint not null,"
						+ "is_primary boolean not null,"
						+ "is_unique boolean not null,"
						+ "is_disabled boolean not null,"
						+ "constraint src_history_indexes_pk primary key (index_id),"
						+ "constraint src_history_indexes_i1 unique (table_name_id,to_table_version_id,object_id)"
						+ ");"
					
						+ "create table src_history_index_columns"
						+ " (table_name_id integer not null,"
						+ "index_id integer not null,"
						+ "column_id integer not null,"
						+ "column_position integer not null"
						+ ");"
						+ "create index src_history_index_columns_i1 on src_history_index_columns (table_name_id,index_id);"
	
			 			+ "create table src_history_table_children"
						+ " (table_name_id integer not null,"
						+ "from_table_version_id integer not null,"
						+ "to_table_version_id integer not null,"
						+ "child_object_id bigint not null,"
						+ "child_object_type integer not null,"
						+ "constraint src_history_columns_pk primary key (table_name_id,to_table_version_id,child_object_id,child_object_type)"
						+ ");"

						+ "create table src_history_bookmark_tables"
						+ " (table_name_id integer not null,"
						+ "version_id integer not null,"
						+ "next_version_id integer not null,"
						+ "constraint src_history_bookmark_tables_pk primary key (version_id),"
						+ "constraint src_history_bookmark_tables_i1 unique (next_version_id)"
						+ ");"

						+ "create table src_scraper_mode"
						+ " (scraper_id integer not null,"
						+ "mode integer not null,"
						+ "constraint src_scraper_mode_pk primary key (scraper_id)"
						+ ");"
	
						+ "create table src_dynamic_refresh_tables"
						+ " (subscription_id integer not null,"
						+ "table_id integer not null,"
						+ "refreshgroup integer not null,"
						+ "refreshseq integer not null,"
						+ "constraint src_dynamic_refresh_tables_pk primary key (subscription_id,table_id)"
						+ ");"
	
						+ "create table src_dynamic_parked_tables"
						+ " (subscription_id integer not null,"
						+ "current boolean not null,"
						+ "table_id integer not null,"
						+ "constraint src_dynamic_parked_tables_pk primary key (subscription_id,current,table_id)"
						+ ");"

						+ "create table ts_range_sql "
						+ "(tgtname varchar(260) not null,"
						+ "tgtid integer not null,"
						+ "path varchar(260) not null,"
						+ "tablename varchar(260) not null,"
						+ "tableid integer not null,"
						+ "srcsqlclause varchar(1000) null,"
						+ "tgtsqlclause varchar(1000) null,"
						+ "enablesql varchar(1) not null,"
						+ "constraint ts_range_sql_pk primary key (tgtname,path,tablename)"
						+ ");"

						+ "create table ts_sybase_archives "
						+ "(id integer not null,"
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
						+ "constraint ts_sybase_archives_i primary key (id)"
						+ ");"
						
						+ "create table ts_oracle_archives "
						+ "(id integer not null,"
				        + "threadId integer not null,"
						+ "archiveLog varchar(513) not null,"
						+ "sequence integer not null,"
						+ "firstChange integer not null,"
				        + "constraint ts_oracle_archives_pk primary key (id),"
				        + "constraint ts_oracle_archives_b unique (archiveLog)"
				        + ");"
						+ "create index sequence_thread on ts_oracle_archives (sequence,threadId);"					

						+ "create table ts_oracle_reader_config "
				        + "(name varchar(100) not null,"
				        + "host varchar(200) not null,"
						+ "engine_address varchar(200) null,"
						+ "port varchar(50) not null,"
						+ "oracle_home varchar(500) not null,"
						+ "tns varchar(100) not null,"
						+ "asm_home varchar(500) not null,"
				        + "asm_user varchar(100) not null,"
				        + "asm_password varchar(100) not null,"
			      		+ "constraint ts_oracle_reader_config_pk primary key (host,port)"
				        + ");"
						+ "create index ts_oracle_reader_config_i on ts_oracle_reader_config (name);"

			            + "create table mount_point_override "
			            + "(mount_point varchar(256) not null,"
			            + "mount_point_override varchar(256) not null,"
			            + "constraint mount_point_pk primary key (mount_point)"
			            + ");"
                        
						+ "create table ts_sources "
						+ "(srcid integer not null,"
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
						+ "constraint ts_sources_b unique (srcsysid)"
						+ ");"
			
						+ "create table ts_src_tables "
						+ "(srcid integer not null,"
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
						+ "constraint ts_src_tables_name unique (srcid,tablepath,tablename)"				
						+ ");"
						
						+ "create table ts_src_columns "
						+ "(srctableid integer not null,"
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
						+ "constraint ts_src_columns_b unique (srctableid,columnname)"
						+ ");"
	
						+ "create table version "
						+ "(srcid integer not null,"
						+ "srctableid integer not null,"
						+ "major integer not null,"
						+ "minor integer not null,"
						+ "fix_pack integer not null,"
						+ "tfe varchar(50) not null,"
						+ "label varchar(50) not null,"
						+ "timestamp timestamp not null,"
						+ "constraint version_pk primary key (srctableid)"
						+ ");"

						+ "create table ts_sql_statement "
						+ "(srctableid integer not null,"
						+ "tgttableid integer not null,"
						+ "statementtype integer not null,"
						+ "statement clob(2147483647) null,"
						+ "constraint ts_sql_statement_pk primary key (srctableid,tgttableid,statementtype)"
						+ ");"
				
						+ "create table ts_user_exits "
						+ "(srctableid integer not null,"
						+ "tgttableid integer not null,"
						+ "exitroutine varchar(255) not null,"
						+ "exitparameter varchar(1024) not null,"
						+ "publisheroperation varchar(1) not null,"
						+ "tsoperation varchar(1) null,"
						+ "point varchar(1) not null,"
						+ "msg varchar(1) null,"
						+ "constraint ts_user_exits_pk primary key (srctableid,tgttableid,publisheroperation,point)"
						+ ");"
				
						+ "create table ts_assignment "
						+ "(srctableid integer not null,"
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
						+ "constraint ts_assignment_pk primary key (srctableid,tgttableid)"
						+ ");"
						
						+ "create table ts_mbr_assign "
						+ "(srctableid integer not null,"
						+ "tgttableid integer not null,"
						+ "membername varchar(10) not null,"
						+ "memberid varchar(255) not null,"
						+ "constraint ts_mbr_assign_pk primary key (srctableid,tgttableid,membername)"
						+ ");"
				
						+ "create table ts_col_assign "
						+ "(srctableid integer not null,"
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
						+ "constraint ts_col_assign_pk primary key (srctableid,tgttableid,columnid)" 
						+ ");"
				
						+ "create table ts_translation "
						+ "(srctableid integer not null,"
						+ "tgttableid integer not null,"
						+ "columnid integer not null,"
						+ "valuetype varchar(18) not null,"
						+ "oldvalue varchar(128) not null,"
						+ "newvalue varchar(128) not null,"
						+ "constraint ts_translation_idx primary key (srctableid,tgttableid,columnid,oldvalue)"
						+ ");"
                        
						+ "create table ts_virtual_bookmark "
						+ "(srcsysid varchar(128) not null,"
						+ "statustype varchar(18) not null,"
						+ "statusid varchar(90) not null,"
						+ "statusinfo varchar(254) null,"
						+ "constraint ts_virtual_bkpk primary key (srcsysid,statustype,statusid)"
						+ ");"
						
						+ "create table ts_xml_assignment "
						+ "(srctableid integer not null,"
						+ "tgttableid integer not null,"
						+ "retry integer null,"
						+ "waittime integer null,"
						+ "mqid integer not null,"
						+ "constraint ts_xml_assignment_pk primary key (srctableid,tgttableid)"
						+ ");"

						+ "create table ts_xml_tables "
						+ "(tableid integer not null,"
						+ "datemodified timestamp null,"
						+ "mapfile clob(2147483647) null,"
						+ "constraint ts_xml_tables_pk primary key (tableid)"
						+ ");"
			
						+ "create table ts_ds_connection_info "
						+ "(srcsysid varchar(128) not null,"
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
						+ "web_hdfs_auth_type integer not null,"
						+ "connection_url varchar(255) null,"
						+ "connection_user varchar(255) null,"
						+ "connection_pwd varchar(255) null,"
						+ "connection_keytab varchar(255) null,"
						+ "constraint ts_ds_connection_info_pk primary key (srcsysid)"
						+ ");"
						
                        + "commit;";
					// Creates USER's schema with the given password and role, then runs the
					// script. The returned connection replaces the null from the probe at the top
					// of this branch.
					tgtConnection = initMetadata(USER, USER_PASSWORD, statements, MD_MANAGER_ROLE);
					
					//Defaults were initialized apparently, proceed with migration
					migrate(pbConnection, tgtConnection);
					
					// Commits after copying, as in the V5 path; by now migrate has already closed
					// pbConnection.
					commitPbConnection(tgtConnection);
				}
			}
			
			// Runs after both branches, including when this version's schema already existed and
			// nothing was copied, so the older step's temporary metadata is always cleared before
			// returning.
			nextMigration.deleteTempMetadata();
		}
		
		// One of three results: the existing schema's connection, a freshly built and populated
		// one, or null when no metadata exists at any version.
		return tgtConnection;
	}
	
	/**
	 * Removes this version's schema first, then asks the older step to remove its own, so one call
	 * cascades down the chain.
	 */
	public void deleteMetadata() {
		deleteMetadata(USER);
		nextMigration.deleteMetadata();
	}
	
	/**
	 * Migrates parameters belonging to several versions of the metadata.
	 * @param nextVersionPbConnection pointbase metadata connection to be migrated from
	 * @param tgtConnection pointbase metadata connection to be migrated to
	 * @throws CustomerDatabaseException if could not migrate pointbase metadata
	 * @throws MigrationException if could not migrate pointbase metadata
	 */
	private void migrate(Connection nextVersionPbConnection, Connection tgtConnection) throws CustomerDatabaseException, MigrationException {
		// Fixed order: copy the metadata tables, run the transformation setup, then migrate
		// customer database metadata using the parameters gathered in the constructor.
		try {
			// Emitted unconditionally through traceAlways, so every run of this step is logged.
			Trace.traceAlways("V192 to V195 migration started.");
			migratePointbaseMetadata(nextVersionPbConnection, tgtConnection);
			addCustomerDatabaseTransformations();
			// customerDatabaseParamsSet can be null here when no parameters were found at any
			// version; the inherited method receives it as is.
			migrateCustomerDatabaseMetadata(customerDatabaseParamsSet);
			
			// Logged only when all three steps succeed; a failed run leaves just the start
			// message.
			Trace.traceAlways("V192 to V195 migration ended.");
		} catch (MigrateTableException e) {
			// Only table-copy failures are rewrapped, as the unchecked MetadataPbException around
			// the underlying SQLException. CustomerDatabaseException and MigrationException
			// propagate unchanged.
			throw new MetadataPbException(e.getSqlException());
		}
		finally {
			// The source connection is closed on success and on failure alike; the target
			// connection is left open for the caller to commit and return.
			DbUtils.closeConnection(nextVersionPbConnection);
		}
	}

	/**
	 * Copies every table, then, for the DataStage product, rewrites the customer database user
	 * property in the target.
	 */
	private void migratePointbaseMetadata(Connection from, Connection to) throws CustomerDatabaseException, MigrationException, MigrateTableException {
		migrateTables(from, to);
		
		// Must run after migrateTables. In a freshly built target the PROPERTIES row does not
		// exist before the copy, so an update would match nothing. In the V5 path the copied rows
		// could replace the updated value.
		if (TransformationServerProduct.isDataStage())
			fixUserNameForTSDS(USER, to);
	}

	/**
	 * Row filter for the PROPERTIES copy: for each source row it decides whether toRow is
	 * executed, and with which VALUE. A row is written only when executeUpdate is called here.
	 */
	private static final class PropertiesTransform extends CustomTransform {
		/**
		 * Column names used to read the property name from the source row and to look up the VALUE
		 * parameter index in columnMap.
		 */
		private final String NAME = "NAME";
		private final String VALUE_COLUMN = "VALUE";
		/**
		 * Evaluated once per instance. migrateTables creates one instance per run, so the Teradata
		 * decision is fixed for the whole PROPERTIES copy.
		 */
		private final boolean isTeradata = TransformationServerProduct.isTeradata();
		
		public PropertiesTransform() {
		}
		
		/**
		 * fromRow is positioned on the current source row, and columnMap maps column names to
		 * parameter indexes of toRow.
		 */
		@Override
		void transform(ResultSet fromRow, PreparedStatement toRow, Map<String,Integer> columnMap) throws CustomerDatabaseException, MigrationException {
			
			try {
				// Names must match exactly and case-sensitively. On Teradata, the eleven listed
				// tpump names fall into an empty branch and are not written; on other products
				// they reach the plain write. A null name would make the equals calls below throw
				// NullPointerException.
				String name = fromRow.getString(NAME);
				//Remove temporary tpump TD properties
				if (isTeradata && (
						name.equals("mirror_tpump_script_val_file_name") ||
						name.equals("mirror_tpump_max_file_size_mb") ||
						name.equals("mirror_tpump_timeout_seconds") ||
						name.equals("mirror_tpump_files_root_folder_path") ||
						name.equals("mirror_tpump_arc_data_files") ||
						name.equals("mirror_tpump_logging") ||
						name.equals("tpump_macros") ||
						name.equals("refresh_allow_tpump") ||
						name.equals("mirror_tpump_update_on_key_column") ||
						name.equals("tpump_is_bookmark_commit_allowed_via_jdbc") ||
						name.equals("tpump_utf16_support_workaround_is_on")
					)
				)
					;
				//Remove legacy property
				else if (name.equals("comms_udp_port_autodiscovery")) {
					// DO NOTHING
				}
				else if (isTeradata && name.equals("mirror_td_apply_method")) {
					//The teradata replication property is set to JDBC
					toRow.setString(columnMap.get(VALUE_COLUMN), "JDBC");
					// Only the VALUE parameter is set here, and the other parameters of toRow are
					// not touched. Example: on Teradata a mirror_td_apply_method row is written
					// with VALUE JDBC whatever its source value; on other products the same row
					// falls through to the unchanged write.
					toRow.executeUpdate();
				}
				else {
					// Every other row is written unchanged, including comms_udp_port_autodiscovery
					// on no product (it is dropped earlier) and any tpump-like name not in the
					// list.
					toRow.executeUpdate();
				}
			} catch (SQLException e) {
				// Any SQL error becomes the unchecked MetadataPbException, which propagates out of
				// the copy. This method declares CustomerDatabaseException and MigrationException
				// but throws neither itself.
				throw new MetadataPbException(e);
			}
		}
	}
	
	/**
	 * Has an empty body, so the call in migrate() changes nothing before
	 * migrateCustomerDatabaseMetadata runs.
	 */
	private void addCustomerDatabaseTransformations() {

	}
	
	/**
	 * Delegates to the older step with the given credentials. migrate() and
	 * retrieveCustomerDatabaseParams treat a null result as this version's metadata being absent.
	 */
	static Connection newConnection(String user, String password) {
		return Migration192.newConnection(user, password);
	}
	
	/**
	 * Deletes migration metadata from previous or next version.
	 */
	void deleteTempMetadata() {
		// Passes USER so the inherited method acts on this version's schema name; nextMigration
		// has its own override for its schema.
		deleteTempMetadata(USER);
	}

    /**
     * Copies all the records of the metadata tables from the source connection to the target connection.
     * @param srcConnection metadata connection to be migrated from.
     * @param tgtConnection metadata connection to be migrated to.
     */
    private void migrateTables(Connection srcConnection, Connection tgtConnection) throws MigrateTableException, CustomerDatabaseException, MigrationException
    {
    	// Declared final and assigned in the try below, so the compiler guarantees it is set
    	// before any copy uses it.
    	final String srcSchema;
    	
        try {
        	 // Source tables are read from the schema named after the source connection's user,
        	 // while every target table is written under USER.
        	 srcSchema = srcConnection.getMetaData().getUserName();
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		}
    	
		// This is the only transform in the list; every other table is copied with a null
		// transform.
		CustomTransform propsTransform = new PropertiesTransform();
        
		// PROPERTIES is copied first. In the V5 path, clearPropertiesTable has already removed
		// target rows sharing a name with source rows.
		migrateTable(srcSchema, "PROPERTIES", USER, "PROPERTIES", propsTransform, srcConnection,tgtConnection);
        // Each remaining table keeps its name on both sides. The calls run one after another, so
        // the first exception skips all later tables.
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
 		migrateTable(srcSchema, "TS_TARGETS", USER, "TS_TARGETS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_SITES", USER, "TS_SITES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_TGT_TABLES", USER, "TS_TGT_TABLES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_TGT_COLUMNS", USER, "TS_TGT_COLUMNS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_DRV_COLUMNS", USER, "TS_DRV_COLUMNS", null, srcConnection, tgtConnection);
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
        // TS_ORACLE_ARCHIVES is copied only when the product is TSORACLE_REDO. On other products
        // its target table is left as it is: empty after the non-V5 script, or holding its
        // existing rows in the V5 path.
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO) {
        	migrateTable(srcSchema, "TS_ORACLE_ARCHIVES", USER, "TS_ORACLE_ARCHIVES", null, srcConnection, tgtConnection);
        }
        // TS_ORACLE_READER_CONFIG is copied on every product, unlike the archive table above.
        migrateTable(srcSchema, "TS_ORACLE_READER_CONFIG", USER, "TS_ORACLE_READER_CONFIG", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "MOUNT_POINT_OVERRIDE", USER, "MOUNT_POINT_OVERRIDE", null, srcConnection, tgtConnection);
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
        // The last copy; migrateCustomerDatabaseMetadata runs only after all of these have
        // completed.
        migrateTable(srcSchema, "TS_XML_TABLES", USER, "TS_XML_TABLES", null, srcConnection, tgtConnection);
    }

	/**
	 * Clears the PointBase metadata tables in the target database.
	 * @param targetDbConn the database connection to the target database.
	 * @param v200DbConn the database connection to referring to the property table.
	 */
	private void clearTables(final Connection targetDbConn, final Connection v200DbConn) {
    	// Delete all of the TS_SYSTEM_PARM records.
    	
    	try {
			// A plain Statement is enough because the delete takes no parameters.
			final Statement stmt = targetDbConn.createStatement();
			// Removes every TS_SYSTEM_PARM row in the target, including names the source does not
			// hold, so the copy that follows refills the table from the source.
			String sql = "DELETE FROM TS_SYSTEM_PARM";
			stmt.executeUpdate(sql);
			stmt.close();
		} catch (SQLException e) {
				// MetadataPbException is unchecked, which is why clearTables declares no
				// exceptions; when it is thrown, the PROPERTIES clearing below does not run.
				throw new MetadataPbException(e);
		}
    	
    	// PROPERTIES records present in the source are deleted from the target before the table
    	// is imported in order to avoid unique constraint violations. 
    	
    	clearPropertiesTable(targetDbConn, v200DbConn);
    }

	/**
	 * Clears the properties table in the target database.
	 * @param targetDbConn the database connection to the target database.
	 * @param v200DbConn the database connection referring to the property table.
	 */
	private void clearPropertiesTable(final Connection targetDbConn, final Connection v200DbConn) {
		// Column and table names spliced into both SQL texts below.
		final String NAME = "NAME";
		final String PROPERTIES = "PROPERTIES";
		
		Statement selectStmt = null;
		PreparedStatement deleteStmt = null;
		ResultSet rs = null;
		
		// The select runs against v200DbConn, which migrate() passes the older step's connection.
		// The delete is prepared once on the target and reused for every row.
		try {
			final String selectSql = "SELECT " + NAME + " FROM " + PROPERTIES;
			selectStmt = v200DbConn.createStatement();
			final String deleteSql = "DELETE FROM " + PROPERTIES + " WHERE " + NAME + " = ?";
			deleteStmt = targetDbConn.prepareStatement(deleteSql);
			
			rs = selectStmt.executeQuery(selectSql);
			// The target key is (name,subscription,schema,table), so one delete by name clears
			// every row with that name. Example: the source holds x for two subscriptions. The
			// first delete removes all target rows named x and the second matches none. Names
			// present only in the target survive.
			while (rs.next()) {
				deleteStmt.setString(1, rs.getString(1));
				deleteStmt.executeUpdate();
			}
        } catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			// The result set and both statements are released in the finally block, whether the
			// loop finished or threw.
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(selectStmt);
			DbUtils.closeStatement(deleteStmt);
		}
	}
	
	/**
	 * Stores the given user name, encrypted, as the customer database user property.
	 * @param user unencrypted user name
	 * @param tgtConnection
	 * @throws MigrationException
	 */
	private void fixUserNameForTSDS(final String user, final Connection tgtConnection) throws MigrationException {
		// Name of the PROPERTIES row whose VALUE is replaced.
		final String CUSTOMER_DATABASE_USER = "customer_database_user";
		
		Statement updateStatement = null;
		// The stored value is the encrypted, encoded form of user, not the plain name, and it is
		// spliced into the SQL text below as a quoted literal.
		final String newValue = Encryptor.encryptAndEncode(user);
		// Matches every row with this NAME, whatever its subscription, schema or table. If no such
		// row exists, zero rows are updated and no error is raised.
		final String updateSql = "UPDATE PROPERTIES"
										   + " SET VALUE='" + newValue + "' " 
										   + "WHERE NAME='"  + CUSTOMER_DATABASE_USER + "'";
		
		try {
			// Trace.trace records the full statement, and traceAlways logs the plain user name
			// alongside its encoded form.
			Trace.trace(updateSql);
			Trace.traceAlways("Updating user " + user + " as " + newValue);
			updateStatement = tgtConnection.createStatement();
			updateStatement.executeUpdate(updateSql);
		} catch (SQLException e) {
			// Unlike the other helpers here, this one throws the checked MigrationException, which
			// migratePointbaseMetadata declares and migrate passes through unchanged.
			throw new MigrationException(e);
		} finally {
			// Closed even when executeUpdate throws.
			DbUtils.closeStatement(updateStatement);
		}
	}
	
	/**
	 * Delegates to the older step with this version's user, password, DDL script and role. The
	 * non-V5 path of migrate() uses the returned connection as the copy target.
	 */
	static final Connection initMetadata(String user, String password, String statements, String mdManagerRole) {
		return Migration192.initMetadata(user, password, statements, mdManagerRole);
	}
}
