/*
 * Runs one step of a chained metadata migration: it builds the V54 metadata schema and fills it by
 * copying tables out of the V53 schema, which the wrapped Migration53 step produces on demand.
 * migrate first clears leftover V54 data, then tries to connect as the V54 user; only when that
 * connection is null does it ask the V53 step to migrate, run one DDL script to create the V54
 * tables, copy the rows table by table, commit, and then call the V53 step's temporary-data
 * cleanup. The constructor also resolves the customer database parameters when none are given,
 * reading them from V54 if it is reachable and otherwise taking them from the V53 step. Opening
 * connections, reading parameters and creating the schema are all delegated to Migration53's
 * static helpers, and deleteMetadata cascades into the V53 step after removing V54.
 */
package com.galtetix.ts.metadata.migration;

import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParamsSet;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Migration of the metadata from V53 to V54.
 */
public final class Migration54 extends Migration {

	/**
	 * Schema user that owns the V54 metadata; it is used to connect, to create the schema, as the
	 * target schema of every copied table, and as the key for both delete operations.
	 */
	static final String USER = "V54";
	/**
	 * Credential paired with USER on every connection attempt and on schema creation in migrate.
	 */
	static final String USER_PASSWORD = "DM330";

	/**
	 * The V53 step, built with the same parameters and flag; it supplies the source connection in
	 * migrate, the fallback parameters in retrieveCustomerDatabaseParams, and receives the
	 * cascaded delete in deleteMetadata.
	 */
	private final Migration53 nextMigration;	
	/**
	 * Role name passed to initMetadata when the V54 schema is created; what it grants is decided
	 * inside Migration53.initMetadata.
	 */
	private static final String MD_MANAGER_ROLE = "MDMANAGER"; 

	public Migration54(CustomerDatabaseParamsSet customerDatabaseParamsSet, boolean isMigratingFromV5) {
		super(customerDatabaseParamsSet, isMigratingFromV5);
		// Must be assigned before the null check below, because retrieveCustomerDatabaseParams
		// reads nextMigration when V54 cannot be reached; reversing the two would throw a
		// NullPointerException on that path.
		nextMigration = new Migration53(customerDatabaseParamsSet, isMigratingFromV5);
		// When the caller passes a parameter set, nothing more happens here; when it passes null,
		// the set is looked up from stored metadata.
		if(customerDatabaseParamsSet == null)
			retrieveCustomerDatabaseParams();
	}
	
	/**
	 * Fills customerDatabaseParamsSet from the newest reachable metadata: from V54 if a connection
	 * as USER succeeds, otherwise from whatever the V53 step resolved in its own constructor.
	 */
	private void retrieveCustomerDatabaseParams() {
		// Precondition: called only while no parameter set is known; the constructor guarantees
		// this, and with assertions disabled the check is skipped.
		assert (customerDatabaseParamsSet == null);
		// Runs the same temporary-data cleanup that migrate uses on its non-V5 path, before any
		// connection is opened.
		deleteTempMetadata();
		// A null result is treated as "V54 metadata is not there", which selects the fallback
		// branch below.
		Connection tgtConnection = newConnection(USER, USER_PASSWORD);
		if(tgtConnection == null) {
			// Falls back to the V53 step, which in turn handles its own older versions.
			customerDatabaseParamsSet = nextMigration.getCustomerDatabaseParamsSet();
		} else {
			// Reads through the static helper, so the V54 and V53 readers share one
			// implementation.
			customerDatabaseParamsSet = Migration54.readCustomerDatabaseParamsSet(tgtConnection);
		}
	}
	
	/**
	 * Same parameter reader as V53; the stored layout it reads is not redefined for V54.
	 */
	static CustomerDatabaseParamsSet readCustomerDatabaseParamsSet(Connection connection) {
		return Migration53.readCustomerDatabaseParamsSet(connection);
	}	

	/**
	 * Returns a connection to V54 metadata, either the existing one or a freshly built and filled
	 * one, or null when V54 is missing and the V53 step also returns null.
	 */
	public Connection migrate() throws CustomerDatabaseException, MigrationException {
		// Coming from V5, the whole V54 metadata is removed so it is rebuilt from older data;
		// otherwise only temporary V54 data is cleared and an existing V54 schema is kept.
		if(isMigratingFromV5)
			deleteMetadata(USER);
		else
			deleteTempMetadata();
		// A non-null connection means V54 already exists; it is returned unchanged and the V53
		// step is never touched.
		Connection tgtConnection = newConnection(USER, USER_PASSWORD);
		if(tgtConnection == null) {
			// Recursive step: the V53 migration may itself connect to existing V53 data or build
			// it from even older versions before returning.
			Connection srcConnection = nextMigration.migrate();
			// A null source means no older metadata could be reached either, so nothing is created
			// and migrate returns null.
			if(srcConnection != null) {
				// One string of semicolon-separated statements ending in commit; each copied table
				// uses the same name in V53 and V54, and three foreign keys tie ts_xml_assignment
				// to ts_assignment, ts_xml_mq to ts_xml_mq_connect and ts_xml_tables to ts_tables.
				// The script also creates tmpdb, ts_sybase_archives and ts_aged_tables, which
				// migrateTables does not copy, so they start empty.
				String statements = "create table tmpdb(col integer);" +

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
						"srcsysdesc      varchar(50) not null," +
						"renamepending   char," +
						"oldsrcsysid     varchar(18)," +
						"oldsrcsysdesc   varchar(50)," +
						"tgtsystype      varchar(18)," +
						"tgtversion      varchar(10)," +
						"tgtdbtype       varchar(30) not null," +
						"tgtdbinstance   varchar(255) not null," +
						"tgtdbuser       varbinary(255) not null," +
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

						"create index ts_translation_idx on ts_translation(" +
						"srctableid, tgttableid, columnid, oldvalue" +
						");" +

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
						"jndiuserid   varbinary(255)," +
						"jndipassword varbinary(255)," +
						"jmsfactoryname   varchar(255)," +
						"jmsfactoryclass varchar(255)," +
						"jmsuserid    varbinary(255)," +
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
						"jdbcuserid    varbinary(255)," +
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
						"id   int not null," + 
						"filename  varchar(255) not null," +
						"fileLastModified    bigint not null," +
						"valid   boolean not null," +
						"fromPosition   char(24) null," +
						"toPosition   char(24) null," + 
						"prevTruncTime   char(16) null," +
						"truncTime   char(16) null," +
						"fromTime   timestamp null," +
						"toTime   timestamp null," +
						"error_key   varchar(500) null," +
						"error_params  varbinary(3000) null" +
						");" +
						"create index ts_sybase_archives_i on ts_sybase_archives (id);" +

						"create table ts_oracle_archives(" +
						"id int not null," +
						"threadId int not null," +
						"archiveLog varchar(513) not null," +
						"sequence int not null," + 
						"firstChange int not null," + 
						"constraint ts_oracle_archives_pk primary key (id)," +
						"constraint ts_oracle_archives_b unique (archiveLog)" +
						");" +
						"create index ts_oracle_archives_i on ts_oracle_archives (id);" +

						"create table ts_aged_tables (" +
						"schemaname varchar(50)," +
						"tablename varchar(50)," +
						"constraint ts_aged_tables_pk primary key (schemaname,tablename)" +						
						");" +

						"commit;";
				
				// Replaces the null target connection with one to the newly created V54 schema;
				// from here on the method returns this connection.
				tgtConnection = initMetadata(USER, USER_PASSWORD, statements, MD_MANAGER_ROLE);
				try {
					// Copies the V53 rows into the empty V54 tables in the fixed order set by
					// migrateTables.
					migrateTables(srcConnection, tgtConnection);
				} catch (MigrateTableException e) {
					// A table copy failure is unwrapped to its SQLException and rethrown as
					// MetadataPbException; the other declared exceptions propagate unchanged.
					throw new MetadataPbException(e.getSqlException());
				} finally {
					// Runs commitPbConnection on the target and closes the source whether or not
					// copying succeeded, so the source connection is released on every path
					// through the try.
					commitPbConnection(tgtConnection);
					DbUtils.closeConnection(srcConnection);
				}
				// Reached only when copying succeeded, and after the source connection has been
				// closed.
				nextMigration.deleteTempMetadata();
			}
		}
		// Either the connection found at the start, the one created by initMetadata, or null when
		// neither V54 nor any older version was reachable.
		return tgtConnection;
	}

	/**
	 * Connection opening is shared with V53, so both steps connect the same way and signal absence
	 * with null.
	 */
	static Connection newConnection(String user, String password) {
		return Migration53.newConnection(user, password);
	}

	/**
	 * Clears temporary metadata for the V54 user through the base-class overload; the constructor
	 * and migrate both rely on it.
	 */
	void deleteTempMetadata() {
		deleteTempMetadata(USER);
	}	

	/**
	 * Copies every populated V54 table from the source schema into USER, one table per call. The
	 * order places each referenced parent before its child: TS_TABLES before TS_XML_TABLES,
	 * TS_ASSIGNMENT before TS_XML_ASSIGNMENT, and TS_XML_MQ_CONNECT before TS_XML_MQ; moving a
	 * child above its parent can break the foreign keys.
	 */
	private void migrateTables(Connection srcConnection, Connection tgtConnection) throws MigrateTableException,
			CustomerDatabaseException, MigrationException {
		// Logged with traceAlways, so the start of this step is recorded regardless of the trace
		// level.
		Trace.traceAlways("V53 to V54 migration started.");
		String srcSchema;
		try {
			// The source schema is taken as the user name of the source connection, so it follows
			// whichever user the V53 step connected as.
			srcSchema = srcConnection.getMetaData().getUserName();
		} catch (SQLException e) {
			// Converted so that callers see the same exception type as for copy failures.
			throw new MetadataPbException(e);
		}
				
		// Each call uses the same table name for source and target, matching the names created by
		// the script above.
		migrateTable(srcSchema, "PROPERTIES", USER, "PROPERTIES", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_SYSTEM_PARM", USER, "TS_SYSTEM_PARM", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_SITES", USER, "TS_SITES", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_TARGETS", USER, "TS_TARGETS", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_TABLES", USER, "TS_TABLES", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_COLUMNS", USER, "TS_COLUMNS", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_TGT_TABLES", USER, "TS_TGT_TABLES", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_TGT_COLUMNS", USER, "TS_TGT_COLUMNS", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_DRV_COLUMNS", USER, "TS_DRV_COLUMNS", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_TGT_STATUS", USER, "TS_TGT_STATUS", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_SOURCES", USER, "TS_SOURCES", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_SRC_TABLES", USER, "TS_SRC_TABLES", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_SRC_COLUMNS", USER, "TS_SRC_COLUMNS", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_ASSIGNMENT", USER, "TS_ASSIGNMENT", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_MBR_ASSIGN", USER, "TS_MBR_ASSIGN", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_COL_ASSIGN", USER, "TS_COL_ASSIGN", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_TRANSLATION", USER, "TS_TRANSLATION", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_USER_EXITS", USER, "TS_USER_EXITS", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_ALERT_HANDLERS", USER, "TS_ALERT_HANDLERS", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_MESID_FILTER", USER, "TS_MESID_FILTER", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_SQL_STATEMENT", USER, "TS_SQL_STATEMENT", null, srcConnection, tgtConnection);
		// Must follow TS_ASSIGNMENT, because ts_xml_assignment has a foreign key on (srctableid,
		// tgttableid) into ts_assignment.
		migrateTable(srcSchema, "TS_XML_ASSIGNMENT", USER, "TS_XML_ASSIGNMENT", null, srcConnection, tgtConnection);		
		migrateTable(srcSchema, "TS_XML_MQ_CONNECT", USER, "TS_XML_MQ_CONNECT", null, srcConnection, tgtConnection);
		// Must follow TS_XML_MQ_CONNECT, because ts_xml_mq references mqconnectid in that table.
		migrateTable(srcSchema, "TS_XML_MQ", USER, "TS_XML_MQ", null, srcConnection, tgtConnection);
		// Must follow TS_TABLES, because ts_xml_tables references tableid in ts_tables.
		migrateTable(srcSchema, "TS_XML_TABLES", USER, "TS_XML_TABLES", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_ES_JDBC_CONNECTIONS", USER, "TS_ES_JDBC_CONNECTIONS", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_ADDITIONAL_LIBRARIES", USER, "TS_ADDITIONAL_LIBRARIES", null, srcConnection, tgtConnection);	
		// Last copied table; ts_sybase_archives and ts_aged_tables exist in V54 but get no rows
		// from this method.
		migrateTable(srcSchema, "TS_ORACLE_ARCHIVES", USER, "TS_ORACLE_ARCHIVES", null, srcConnection, tgtConnection);
	}
	
	/**
	 * Removes V54 metadata first and then delegates to the V53 step, so one call clears this
	 * version and whatever the V53 step removes in turn.
	 */
	void deleteMetadata() {
		deleteMetadata(USER);
		nextMigration.deleteMetadata();
	}
	
	/**
	 * Schema creation is shared with V53; this step only supplies its own user, credential, DDL
	 * script and role.
	 */
	static final Connection initMetadata(String user, String password, String statements, String mdManagerRole){
		return Migration53.initMetadata(user, password, statements, mdManagerRole);
	}
}
