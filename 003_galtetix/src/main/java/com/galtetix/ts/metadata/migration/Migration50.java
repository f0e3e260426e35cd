/*
 * Upgrades the metadata database from the V49 layout to V50 by chaining to a Migration49 instance,
 * which handles every older layout. migrate() first tries to connect as the V50 user. Only when
 * that fails does it ask Migration49 for a V49 connection, create the V50 tables, copy each
 * table's rows across and add the few properties V50 expects. The static helpers for connecting,
 * reading customer parameters and creating the schema delegate to Migration49, so the two versions
 * differ only in user, password and DDL. deleteMetadata walks the same chain, so one call drops
 * every version's metadata.
 */
package com.galtetix.ts.metadata.migration;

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
import java.util.Map;

/**
 * One link in the migration chain; it owns its own metadata user and schema and a reference to the
 * previous version's migration, which it drives whenever the V50 schema is absent.
 */
public final class Migration50 extends Migration {


	/** Metadata database user */
	static final String USER = "V50";

	/** Metadata database user password */
	static final String USER_PASSWORD = "DM330";

	/**
	 * Role name handed to initMetadata when the V50 schema is created; it is not used anywhere
	 * else in this class.
	 */
	private static final String MD_MANAGER_ROLE = "MDMANAGER";

	/**
	 * Migration for the previous version. It is used as a fallback source of customer parameters,
	 * as the producer of the V49 connection to copy from, and as the next step when deleting
	 * metadata.
	 */
	private final Migration49 nextMigration;



	/**
	 * When a parameter set is supplied it is used as is; otherwise it is looked up from whichever
	 * metadata version exists.
	 */
	public Migration50(CustomerDatabaseParamsSet customerDatabaseParamsSet, boolean isMigratingFromV5) {
		super(customerDatabaseParamsSet, isMigratingFromV5);

		// Must be assigned before the null check below, because retrieveCustomerDatabaseParams
		// falls back to nextMigration when no V50 schema is reachable.
		nextMigration = new Migration49(customerDatabaseParamsSet, isMigratingFromV5);

		// A non-null set is kept by the superclass constructor; only a null set triggers the
		// database lookup.
		if (customerDatabaseParamsSet == null) {
			retrieveCustomerDatabaseParams();
		}
	}



	/**
	 * Fills customerDatabaseParamsSet from the newest metadata available. It reads from V50 if a
	 * V50 connection can be opened, otherwise from Migration49, which repeats the same test for
	 * its own version.
	 */
	private void retrieveCustomerDatabaseParams() {
		// Only reached from the constructor with a null set; a non-null set would be overwritten
		// here.
		assert customerDatabaseParamsSet == null;

		// Temporary V50 metadata is removed first, so only a finished V50 schema can be connected
		// to below.
		deleteTempMetadata();

		Connection conn = newConnection(USER, USER_PASSWORD);
		// A null connection means no V50 schema exists yet, so the parameters must come from an
		// older version.
		if (conn == null) {
			customerDatabaseParamsSet = nextMigration.getCustomerDatabaseParamsSet();
		} else {
			// The parameters are read through Migration49's reader, since both versions store them
			// the same way.
			customerDatabaseParamsSet = readCustomerDatabaseParamsSet(conn);
		}
	}



	/**
	 * V50 reads the customer parameters with the V49 code unchanged; only the connection differs.
	 */
	static CustomerDatabaseParamsSet readCustomerDatabaseParamsSet(Connection conn) {
		return Migration49.readCustomerDatabaseParamsSet(conn);
	}



	/**
	 * Returns a connection to the V50 metadata, creating and populating it from older metadata
	 * when needed. Returns null when neither V50 nor any older version is present, because
	 * Migration49.migrate() then yields no connection to copy from.
	 */
	public Connection migrate() throws CustomerDatabaseException, MigrationException {

		// When migrating from V5, any existing V50 metadata is dropped so it is rebuilt from the
		// older data. Otherwise only temporary V50 data is removed and a complete V50 schema is
		// reused as is.
		if (isMigratingFromV5) {
			deleteMetadata(USER);
		} else {
			deleteTempMetadata();
		}

		// A non-null connection here means V50 already exists, and it is returned without any
		// copying.
		Connection retVal = newConnection(USER, USER_PASSWORD);

		if (retVal == null) {

			// Recursively brings the older metadata up to V49 and returns a connection to it,
			// which this method then owns and closes.
			final Connection previousConn = nextMigration.migrate();

			// Null means there is no older metadata at all, so nothing is created and null is
			// returned.
			if (previousConn != null) {

				// A single script of semicolon-separated statements ending in commit, run by
				// initMetadata. TS_SOURCES here carries the boolean DSRECORDCOUNT column that V49
				// lacks, which is why that table needs a custom transform in migrateTables. The
				// tmpdb, ts_es_jdbc_connections and ts_sybase_archives tables receive no rows from
				// migrateTables, so they start empty after an upgrade. The foreign keys on
				// ts_xml_assignment, ts_xml_mq and ts_xml_tables fix the order in which their
				// parent tables must be copied.
				final String createMetadataStatements =  "create table tmpdb(col integer);" +
					"create table properties (" + 
					"name            varchar(80) not null," + 
					"subscription    varchar(30) not null," + 
					"schema          varchar(128) not null," + 
					"table           varchar(128) not null," + 
					"value           varchar(1024) not null" + 
					");" + 
					"create index properties_i on properties (name);" + 
					"create table ts_system_parm (" + 
					"parmname        varchar(30) not null," + 
					"parmvalue       varchar(50) not null," + 
					"constraint ts_system_parm_pk primary key (parmname)" + 
					");" + 
					"create table ts_sites (" + 
					"siteid          integer not null," + 
					"localhost       varchar(255) not null," + 
					"localport       integer not null," + 
					"remotehost      varchar(255) not null," + 
					"remoteport      integer not null," + 
					"constraint ts_sites_pk primary key (siteid)" + 
					");" + 					
					"create table ts_targets (" + 
					"tgtid           integer not null," + 
					"tgtname         varchar(30) not null," + 
					"tgtsysdesc      varchar(50)," + 
					"srcsysid        varchar(18) not null," + 
					// use length of srcsysid from ts_sources table
					"srcsysdesc      varchar(50) not null," + 
					"renamepending   char," + 
					"oldsrcsysid     varchar(18)," + 
					"oldsrcsysdesc   varchar(50)," + 
					"tgtsystype      varchar(18)," + 
					"tgtversion      varchar(10)," + 
					"tgtdbtype       varchar(30) not null," + 
					"tgtdbinstance   varchar(255) not null," + 
					"tgtdbuser       varchar(255) not null," + 
					"tgtdbpassword   varbinary(255) not null," + 
					"nextseqid       integer not null," + 
					"commitlevel     char," + 
					"siteid          integer not null," + 
					"listenerid      integer not null," + 
					"relatedorig     varchar(1024) not null," + 
					"refwhileactive  char not null," + 
					"dftrepltype     char not null," + 
					"constraint ts_targets_pk primary key (tgtid)," + 
					"constraint ts_targets_b unique (tgtname)" + 
					");" + 
					"create table ts_tables (" + 
					"tableid         integer not null," + 
					"dbid            integer not null," + 
					"description     varchar(50)," + 
					"schemaalias     varchar(30)," + 
					"tablealias      varchar(30)," + 
					"schemaname      varchar(260) not null," + 
					"tablename       varchar(260) not null," + 
					"tabletype       char not null," + 
					"checksum        varchar(30) not null," + 
					"codingscheme    varchar(128)," + 
					"suppllogname    varchar(128)," +
					"journalPath     varchar(45) null," +
					"constraint ts_tables_pk primary key (tableid)," + 
					"constraint ts_tables_b unique (schemaname, tablename, tabletype)" + 
					");" + 
					"create table ts_columns (" + 
					"tableid         integer not null," + 
					"columnid        integer not null," + 
					"columnname      varchar(255) not null," + 
					"comment         varchar(50) not null," + 
					"columnalias     varchar(30) not null," + 
					"datatype        integer not null," + 
					"length          integer not null," + 
					"scale           integer not null," + 
					"uniquekeyseq    integer not null," + 
					"nullable        char not null," + 
					"computed        char not null," + 
					"variablelen     char not null," + 
					"overridetype    varchar(30)," + 
					"overrideformat  varchar(13)," + 
					"datetimesep     char," + 
					"codingscheme    varchar(128)," + 
					"constraint ts_columns_pk primary key (tableid, columnid)," + 
					"constraint ts_columns_b unique (tableid, columnname)" + 
					");" + 
					"create table ts_tgt_tables (" + 
					"targetid        integer not null," + 
					"tableid         integer not null," + 
					"refreshgroup    integer not null," + 
					"refreshseq      integer not null," + 
					"selectiontype   char not null," + 
					"expression      varchar(3000)," + 
					"updatemethod    char not null," + 
					"repltype        char not null," + 
					"updatestatus    char not null," + 
					"requiredescribe char," +
					"refwhileactive  char not null," + 
					"version         varchar(30)," + 
					"preventrecur    char not null," + 
					"constraint ts_tgt_tables_pk primary key (targetid, tableid)" + 
					");" + 
					"create table ts_tgt_columns (" + 
					"targetid        integer not null," + 
					"tableid         integer not null," + 
					"columnid        integer not null," + 
					"selectiontype   char not null," + 
					"unicode_is      integer not null," + 
					"srcencmtd       integer not null," + 
					"srcccsid        varchar(128) not null," + 
					"srcencnme       varchar(128) not null," + 
					"srcenctyp       integer not null," + 
					"tgtencmtd       integer not null," + 
					"tgtccsid        varchar(128) not null," + 
					"tgtencnme       varchar(128) not null," + 
					"tgtenctyp       integer not null," + 
					"constraint ts_tgt_columns_pk primary key (targetid, tableid, columnid)" + 
					");" + 
					"create table ts_drv_columns (" + 
					"targetid        integer not null," + 
					"tableid         integer not null," + 
					"columnid        integer not null," + 
					"evalsequence    integer not null," + 
					"columnname      varchar(128) not null," + 
					"description     varchar(50) not null," + 
					"columnalias     varchar(30) not null," + 
					"datatype        integer not null," + 
					"length          integer not null," + 
					"scale           integer not null," + 
					"nullable        char not null," + 
					"expression      varchar(3000) not null," + 
					"selectiontype   char not null," + 
					"ordernumber     integer," + 
					"constraint ts_drv_columns_pk primary key (targetid, tableid, columnid)," + 
					"constraint ts_drv_columns_b unique (targetid, tableid, columnname)" + 
					");" + 
					"create table ts_tgt_status (" + 
					"targetid        integer not null," + 
					"statustype      varchar(18) not null," + 
					"statusid        varchar(90) not null," + 
					"statusinfo      varbinary(511) not null," + 
					"constraint ts_tgt_status_pk primary key (targetid, statustype, statusid)" + 
					");" + 
					"create table ts_sources (" + 
		            "srcid           integer not null," + 
		            "srcsysid        varchar(18) not null," + 
		            "srcsysdesc      varchar(50)," + 
		            "serialnum       varchar(50)," + 
		            "srcsystype      varchar(18)," + 
		            "callbackinfo    varchar(255)," + 
		            "callbacktype    varchar(18)," + 
		            "probthresh      integer," + 
		            "warnthresh      integer," + 
		            "latencyind      char," + 
		            "dsthreshrows    integer," + 
		            "dsthreshseconds integer," + 
		            "dstruncclob     integer," + 
		            "dstruncblob     integer," + 
            		"dsrecordcount   boolean," +
		            "exitroutine     varchar(255)," + 
		            "exitparameter   varchar(1024)," +      
					"constraint ts_sources_pk primary key (srcid)," + 
					"constraint ts_sources_b unique (srcsysid)" + 
					");" + 
					"create table ts_src_tables (" +
					"srcid           integer not null," +
					"srctableid      integer not null," +
					"dbtype          varchar(18)," +
					"tablepath       varchar(130) not null," +
					"tablename       varchar(260) not null," +
					"description     varchar(50)," +
					"checksum        varchar(13)," +
					"srcconstraint   varchar(255)," +
					"repltype        char," +
					"updatemethod    char," +
					"describestatus  char," +
					"constraint ts_src_tables_pk primary key (srctableid)," +
					"constraint ts_src_tables_name unique (srcid, tablepath, tablename)" +
					");" +
					"create table ts_src_columns (" + 
					"srctableid      integer not null," + 
					"columnid        integer not null," + 
					"columnname      varchar(128) not null," +
					"description     varchar(50)," + 
					"nativetype      varchar(30)," + 
					"networkdatatype integer not null," + 
					"maxsize         integer not null," + 
					"length          integer," + 
					"scale           integer," + 
					"uniquekeyseq    integer," + 
					"nullable        char not null," + 
					"variablelen     char," + 
					"format          varchar(13)," + 
					"datetimesep     char," + 
					"codingscheme    varchar(128)," + 
					"columnalias     varchar(30)," +					
					"constraint ts_src_columns_pk primary key (srctableid, columnid)," + 
					"constraint ts_src_columns_b unique (srctableid, columnname)" + 
					");" + 
					"create table ts_assignment (" + 
					"srctableid      integer not null," + 
					"tgttableid      integer not null," + 
					"outerjoin       char," + 
					"rowid           varchar(255)," + 
					"assigntype      integer," + 
					"cdrresmtd       integer," + 
					"cdrvcc          varchar(128)," + 
					"idxlib          varchar(128)," + 
					"idxname         varchar(128), " + 
					"idxmode         integer," + 
					"constraint ts_assignment_pk primary key (srctableid, tgttableid)" + 
					");" + 
					"create table ts_mbr_assign (" + 
					"srctableid      integer not null," + 
					"tgttableid      integer not null," + 
					"membername      char(10) not null," + 
					"memberid        varchar(255) not null," + 
					"constraint ts_mbr_assign_pk primary key (srctableid, tgttableid, membername)" + 
					");" + 
					"create table ts_col_assign (" + 
					"srctableid      integer not null," + 
					"tgttableid      integer not null," + 
					"columnid        integer not null," + 
					"mappingtype     char not null," + 
					"srccolumnid     integer," +
					"expression      varchar(3000)," + 
					"sumtype         integer," + 
					"sckey           char(1)," + 
					"cdrdetind       char(1)," + 
					"constraint ts_col_assign_pk primary key (srctableid, tgttableid, columnid)" + 
					");" + 
		            "create table ts_translation (" + 
		            "srctableid      integer not null," + 
		            "tgttableid      integer not null," + 
		            "columnid        integer not null," +            
		            "valuetype       varchar(18) not null," + 
		            "oldvalue        varchar(128)," +  
		            "newvalue        varchar(128)" +
		            ");" +
		            "create index ts_translation_idx on ts_translation(srctableid, tgttableid, columnid, oldvalue);" + 
					"create table ts_user_exits (" + 
					"srctableid      integer not null," + 
					"tgttableid      integer not null," + 
					"exitroutine     varchar(255) not null," + 
					"exitparameter   varchar(1024) not null," + 
					"publisheroperation char(1) not null," + 
					"tsoperation        char(1)," + 
					"point              char(1) not null," + 
					"msg                char(1)," + 
		            "constraint ts_user_exits_pk primary key (srctableid, tgttableid, publisheroperation, point)" + 
		            ");" +
		            "create table ts_alert_handlers(" +
					"zoneID           integer not null," + 
					"categoryID       integer not null," +
					"agttype          char not null," +
					"subscription     varchar(30) not null," +
					"channelid        integer not null," +
					"isenabled        char not null," +
					"parameter        varchar(512)," +					
					"constraint ts_alert_hdlrs_pk primary key(zoneID,categoryID,agttype,subscription,channelid)" +
					");" +   
		            "create table ts_mesid_filter(" +
					"selectstatus     char not null," +
					"agttype          char not null," +
					"messageID        varchar(500) not null," +      	            
		            "part         integer not null," +				
		            "constraint ts_mesid_filter_pk primary key(agttype,part)" +
		            ");" +
		            "create table ts_sql_statement(" +
					"srctableid      integer not null," + 
					"tgttableid      integer not null," +     	            
		            "statementtype   integer not null," +
		            "statement       long varchar," +
		            "constraint ts_sql_statement_pk primary key(srctableid,tgttableid,statementtype)" +		       
		            ");" +
		            "create table ts_xml_assignment(" +
					"srctableid   integer not null," + 
					"tgttableid   integer not null," +
					"retry        integer," +
					"waittime integer," +
		            "mqid     integer," +     
					"constraint ts_xml_assignment_pk primary key (srctableid,tgttableid)," +
		            "constraint ts_xml_assignment_b foreign key (srctableid, tgttableid) references ts_assignment (srctableid, tgttableid)" +
		            ");" +
		            "create table ts_xml_mq_connect(" +
					"mqconnectid  integer not null," +
					"mqconnectname    varchar(255) not null," +
					"description  varchar(255)," +
		            "destinationtype  char(1) not null," +
					"jndiinitialcontext   varchar(255)," +
					"jndiurl      varchar(255)," +
					"jndiuserid   varchar(255)," +
					"jndipassword varbinary(255)," +
					"jmsfactoryname   varchar(255)," +
					"jmsfactoryclass varchar(255)," +
					"jmsuserid    varchar(255)," +
					"jmspassword  varbinary(255)," +
					"constraint ts_xml_mq_connect_pk primary key (mqconnectid)" +
		            ");" +
		            "create table ts_xml_mq(" +
					"mqid     integer not null," +
					"mqconnectid  integer not null," +
					"mqname       varchar(255) not null," +
					"description  varchar(255)," +
					"jmsdestqueue varchar(255)," +
					"jmsreplyqueue    varchar(255)," +
					"persistent    integer," +
					"transacted    integer," +
					"jmstype      varchar(30)," +
					"jmspriority  integer," +
					"jmstimetolive    integer," +
					"constraint ts_xml_mq_pk primary key (mqid)," +
					"constraint ts_xml_mq_b foreign key (mqconnectid) references ts_xml_mq_connect (mqconnectid)" +
					");" + 
					"create table ts_xml_tables(" +
					"tableid      integer not null," +
		            "datemodified timestamp," +
					"mapfile      clob(2147483647)," +
					"constraint ts_xml_tables_pk primary key (tableid)," +
		            "constraint ts_xml_tables_b foreign key (tableid) references ts_tables (tableid)" +
		            ");" +    
					"create table ts_es_jdbc_connections(" +
					"jdbcid integer not null," +
					"jdbcconnectname  varchar(255) not null," +
					"description   varchar(255)," +
		            "jdbcdriver    varchar(255) not null," +
					"jdbcjar    varchar(255) not null," +					
					"jdbcurl    varchar(255) not null," +
					"jdbcuserid    varchar(255)," +
					"jdbcpassword  varbinary(255)," +
					"jdbcschema    varchar(255)," +
		            "constraint ts_es_jdbc_connections primary key (jdbcconnectname)" +
		            ");" +
		            "create table ts_additional_libraries(" +
					"location  varchar(255) not null," +
					"type    varchar(5) not null," +
		            "column_order   int not null," +
					"constraint ts_additional_libraries primary key (location)" +
		            ");" +
		            "create table ts_sybase_archives(" +
					"id\tint not null,"+
					"filename  varchar(255) not null,"+
	                "fileLastModified    bigint not null,"+
					"valid   boolean not null,"+
	                "fromPosition   char(24) null,"+
					"toPosition   char(24) null,"+
					"prevTruncTime   char(16) null,"+
					"truncTime   char(16) null,"+
					"fromTime   timestamp null,"+
					"toTime   timestamp null,"+
					"error_key   varchar(500) null,"+
					"error_params  varbinary(3000) null"+
		            ");" +
					"create index ts_sybase_archives_i on ts_sybase_archives (id);" +
					"commit;";


				// Creates the V50 schema under the V50 user and returns an open connection to it,
				// which becomes the method's result.
				retVal = initMetadata(USER, USER_PASSWORD, createMetadataStatements, MD_MANAGER_ROLE);

				// Copy failures carried as MigrateTableException are unwrapped to their
				// SQLException and rethrown as MetadataPbException.
				try {
					migrateTables(previousConn, retVal);
				} catch (MigrateTableException e) {
					throw new MetadataPbException(e.getSqlException());
				} finally {
					// Runs in finally, so whatever was inserted is committed and the V49
					// connection is closed whether or not every table copied.
					commitPbConnection(retVal);
					DbUtils.closeConnection(previousConn);
				}

				// Removes Migration49's temporary metadata once V50 holds the copied data. This
				// line is skipped if migrateTables threw.
				nextMigration.deleteTempMetadata();
			}
		}
		
		// Either the V50 connection that already existed, the newly populated one, or null when no
		// metadata of any version was found.
		return retVal;
	}



	/**
	 * Opens a connection as the given metadata user using the same logic as V49; a null result is
	 * how callers detect that the schema is absent.
	 */
	static Connection newConnection(String metadataDatabaseUser, String metadataDatabasePassword) {
		return Migration49.newConnection(metadataDatabaseUser, metadataDatabasePassword);
	}



	/**
	 * Binds the generic temporary-metadata cleanup to the V50 user so that other versions' data is
	 * left alone.
	 */
	void deleteTempMetadata() {
		deleteTempMetadata(USER);
	}



	/**
	 * Copies every V49 table into the same-named V50 table, then adds missing properties. Tables
	 * are copied one by one through migrateTable, each taking an optional CustomTransform for
	 * columns that differ between versions.
	 */
	private void migrateTables(Connection from, Connection to) throws MigrateTableException, CustomerDatabaseException, MigrationException {
		Trace.traceAlways("V49 to V50 migration started.");

		String srcSchema;
		try {
			// The source schema is the user name of the V49 connection, so rows are read from that
			// user's tables and written under USER.
			srcSchema = from.getMetaData().getUserName();
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		}

		// Order matters for the foreign keys in the V50 script: TS_TABLES comes before
		// TS_XML_TABLES, TS_ASSIGNMENT before TS_XML_ASSIGNMENT, and TS_XML_MQ_CONNECT before
		// TS_XML_MQ.
		migrateTable(srcSchema, "PROPERTIES", USER, "PROPERTIES", null, from, to);
		migrateTable(srcSchema, "TS_SYSTEM_PARM", USER, "TS_SYSTEM_PARM", null, from, to);
		migrateTable(srcSchema, "TS_SITES", USER, "TS_SITES", null, from, to);
		migrateTable(srcSchema, "TS_TARGETS", USER, "TS_TARGETS", null, from, to);
		migrateTable(srcSchema, "TS_TABLES", USER, "TS_TABLES", null, from, to);
		migrateTable(srcSchema, "TS_COLUMNS", USER, "TS_COLUMNS", null, from, to);
		migrateTable(srcSchema, "TS_TGT_TABLES", USER, "TS_TGT_TABLES", null, from, to);
		migrateTable(srcSchema, "TS_TGT_COLUMNS", USER, "TS_TGT_COLUMNS", null, from, to);
		migrateTable(srcSchema, "TS_DRV_COLUMNS", USER, "TS_DRV_COLUMNS", null, from, to);
		migrateTable(srcSchema, "TS_TGT_STATUS", USER, "TS_TGT_STATUS", null, from, to);		
		// TS_SOURCES gains the DSRECORDCOUNT column
		migrateTable(srcSchema, "TS_SOURCES", USER, "TS_SOURCES", new CustomTransform() {	
			// Column name as it appears in the V50 TS_SOURCES table; it is also the key used to
			// find the column's parameter index in columnMap.
			private static final String DSRECORDCOUNT = "DSRECORDCOUNT";
			
			// No V49 column is dropped, so the source has no extra columns to skip.
			String[] getSourceExtraColumns() {
				return new String[0];
			}
			
			// Lists the one V50 column with no V49 counterpart, which transform fills in itself.
			String[] getTargetExtraColumns() {
				return new String[] {
														DSRECORDCOUNT,
				};
			}
			
			// Called for each copied row after the shared columns are bound. It binds the new
			// column and runs the insert itself, so an error here surfaces as MetadataPbException
			// for that row.
			void transform(ResultSet fromRow, PreparedStatement toRow, Map columnMap) throws MigrationException {
					// Migrated records get false for this column.
					try {
						// columnMap gives the parameter position of DSRECORDCOUNT in the insert
						// statement, for example 15 if it were the fifteenth bound column, and
						// false is bound there.
						toRow.setBoolean(getIntValue(columnMap,DSRECORDCOUNT), false);
						// Without this call the row would not be written, because the insert is
						// executed here rather than by the caller.
						toRow.executeUpdate();
					} catch (SQLException e) {
						throw new MetadataPbException(e);
					}
			}
		}, from, to);
		// The remaining tables have identical columns in V49 and V50, so no transform is passed.
		migrateTable(srcSchema, "TS_SRC_TABLES", USER, "TS_SRC_TABLES", null, from, to);
		migrateTable(srcSchema, "TS_SRC_COLUMNS", USER, "TS_SRC_COLUMNS", null, from, to);
		migrateTable(srcSchema, "TS_ASSIGNMENT", USER, "TS_ASSIGNMENT", null, from, to);
		migrateTable(srcSchema, "TS_MBR_ASSIGN", USER, "TS_MBR_ASSIGN", null, from, to);
		migrateTable(srcSchema, "TS_COL_ASSIGN", USER, "TS_COL_ASSIGN", null, from, to);
		migrateTable(srcSchema, "TS_TRANSLATION", USER, "TS_TRANSLATION", null, from, to);
		migrateTable(srcSchema, "TS_USER_EXITS", USER, "TS_USER_EXITS", null, from, to);
		migrateTable(srcSchema, "TS_ALERT_HANDLERS", USER, "TS_ALERT_HANDLERS", null, from, to);
		migrateTable(srcSchema, "TS_MESID_FILTER", USER, "TS_MESID_FILTER", null, from, to);
		migrateTable(srcSchema, "TS_SQL_STATEMENT", USER, "TS_SQL_STATEMENT", null, from, to);
		// Copied after TS_ASSIGNMENT because the V50 table's foreign key references its rows.
		migrateTable(srcSchema, "TS_XML_ASSIGNMENT", USER, "TS_XML_ASSIGNMENT", null, from, to);
		migrateTable(srcSchema, "TS_XML_MQ_CONNECT", USER, "TS_XML_MQ_CONNECT", null, from, to);
		// Copied after TS_XML_MQ_CONNECT, whose mqconnectid values its foreign key references.
		migrateTable(srcSchema, "TS_XML_MQ", USER, "TS_XML_MQ", null, from, to);
		// Copied after TS_TABLES because of the foreign key on tableid.
		migrateTable(srcSchema, "TS_XML_TABLES", USER, "TS_XML_TABLES", null, from, to);
		migrateTable(srcSchema, "TS_ADDITIONAL_LIBRARIES", USER, "TS_ADDITIONAL_LIBRARIES", null, from, to);

		// Runs after all rows are copied, so a property already brought over from V49 is found and
		// not duplicated.
		migrateMissingProperties(to);
		
		Trace.traceAlways("V49 to V50 migration ended.");
	}
	
	/**
	 * Adds properties that older metadata may lack, checking the metadata first
	 * and inserting them only if they are not there. Only done for product 4.
	 */
	private void migrateMissingProperties(Connection to) {
		// the customer_database_host may be missing; give it a default value.
		if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSMSSQL) {
			// Only the TSMSSQL product receives a default database host; for any other product
			// nothing is added.
			migrateDefaultDatabaseHost(to);
		}
	}
	

	/**
	 * Ensures a customer_database_host row exists in PROPERTIES. If any row with that name is
	 * present it is left unchanged; otherwise one row is inserted with value localhost.
	 */
	private void migrateDefaultDatabaseHost(Connection metadata) {
		String propertyName = "customer_database_host";
		// Any row with that name counts as present, whatever its subscription, schema, table or
		// value.
		if (checkForProperty(metadata, propertyName)) { // if found, we are done.
			return;
		}
		
		// let's add it locally.
		PreparedStatement storeStatement = null;
		try {
			// Columns are listed explicitly so the five parameters bind by position: 1 name, 2
			// subscription, 3 schema, 4 table, 5 value.
			final String sql = ("INSERT INTO " +
						 "PROPERTIES" + 	// table name
					" (" +
						"NAME, " +
						"SUBSCRIPTION, " +
						"SCHEMA, " +
						"TABLE, " +
						"VALUE" +
					") VALUES(" +
						"?," +
						"?," +
						"?," +
						"?," +
						"?" +
					")");
			storeStatement = metadata.prepareStatement(sql);
			
			// default to the local host.
			String host = "localhost";			
			storeStatement.setString(1, propertyName);
			// Subscription, schema and table are NOT NULL in the V50 schema, so empty strings are
			// bound instead of nulls.
			storeStatement.setString(2, "");
			storeStatement.setString(3, "");
			storeStatement.setString(4, "");
			// For example, the stored row becomes name customer_database_host, value localhost,
			// with the other three columns empty.
			storeStatement.setString(5, host);
			// Exactly one row is inserted, and it is not committed here; the commit in migrate's
			// finally block makes it permanent.
			storeStatement.executeUpdate();	// just insert the one.			
			storeStatement.close();			
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			DbUtils.closeStatement(storeStatement);
		}
	}
	
	/**
	 * Returns true if PROPERTIES holds at least one row with the given name. Duplicate rows still
	 * give true, and no row gives false. SQL errors are rethrown as MetadataPbException, and the
	 * result set and statement are closed in every case.
	 */
	boolean checkForProperty(Connection metadata, String key) {
		boolean foundNeededProperty = false;
		// Matches the name exactly through a bound parameter, so no pattern matching takes place.
		String query = "SELECT NAME FROM PROPERTIES WHERE NAME=?";

		PreparedStatement st = null;
		ResultSet rset = null;
		try {
			st = metadata.prepareStatement(query);
			st.setString(1, key);
			rset = st.executeQuery();
			// Only the first row is checked, which is enough to know that the name exists.
			if (rset.next()) {
				// found a value.
				foundNeededProperty = true;
			}			
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			DbUtils.closeResultSet(rset);
			DbUtils.closeStatement(st);
		}
		return foundNeededProperty;
	}



	/**
	 * Creates a metadata schema for the given user with the given script and role, using the V49
	 * implementation so the two versions build schemas the same way.
	 */
	static final Connection initMetadata(String metadataDatabaseUser, String metadataDatabasePassword, String createMetadataStatements, String mdManagerRole) {
		return Migration49.initMetadata(metadataDatabaseUser, metadataDatabasePassword, createMetadataStatements, mdManagerRole);
	}



	/**
	 * Drops the V50 metadata and then asks Migration49 to drop its own, so every version down the
	 * chain is removed.
	 */
	void deleteMetadata() {
		deleteMetadata(USER);

		// Called after the V50 drop, so the older schemas are removed even though V50 had already
		// been built from them.
		nextMigration.deleteMetadata();
	}

}
