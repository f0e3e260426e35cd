/*
 * Builds the V21 metadata schema, either by reusing one that already exists or by migrating the
 * data from the level below it, Migration6_1_14. The constructor creates that lower-level
 * migration first. When no parameter set is given, it then fills one in, either from existing V21
 * metadata or from the lower level. migrate() clears old or temporary metadata and tries to log in
 * as USER. Only when that login yields no connection does it run the lower migration, create the
 * schema with initMetadata and copy each table in a fixed order. After the copy it checks that the
 * instance id in the metadata matches the one in the customer database, then recreates two marker
 * tables in that database.
 */
package com.galtetix.ts.metadata.migration;

import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.CustomerDatabaseParamsSet;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Map;

/**
 * One level of the migration chain; customerDatabaseParamsSet and isMigratingFromV5 come from the
 * Migration superclass through the constructor call.
 */
public final class Migration21 extends Migration
{
	/**
	 * initMetadata creates the account from these constants but logs in with its own user and
	 * password arguments, so callers must pass these same values or that login would not match the
	 * account just created.
	 */
	private static final String USER = "V21";
	private static final String USER_PASSWORD = "CHANGEME";
	
	/**
	 * Role that initMetadata creates once and grants to USER; the new user also gets it as its
	 * default role.
	 */
	private static final String MD_MANAGER_ROLE = "MDMANAGER";
	
	/**
	 * Lower migration level that this one reads from; it is also the fallback source of customer
	 * database parameters when no V21 metadata exists.
	 */
	private final Migration6_1_14 nextMigration;

	/**
	 * A null parameter set tells the constructor to look the parameters up itself instead of using
	 * a supplied set.
	 */
	public Migration21(CustomerDatabaseParamsSet customerDatabaseParamsSet, boolean isMigratingFromV5)
	{
		super(customerDatabaseParamsSet, isMigratingFromV5);
		// Assigned before retrieveCustomerDatabaseParams runs, because that method may call
		// nextMigration and would otherwise dereference an unset field.
		this.nextMigration = new Migration6_1_14(customerDatabaseParamsSet, isMigratingFromV5);
		if (customerDatabaseParamsSet == null)
		{
			retrieveCustomerDatabaseParams();
		}
	}
	
	/**
	 * Fills customerDatabaseParamsSet from the V21 metadata when a login as USER succeeds,
	 * otherwise from the lower level's parameter set.
	 */
	private void retrieveCustomerDatabaseParams()
	{
		// Precondition: only reached from the constructor when it received a null parameter set,
		// so nothing is overwritten.
		assert this.customerDatabaseParamsSet == null;
		
		// Temporary metadata for USER is cleared before the login attempt, so the lookup below
		// runs against the state left after that cleanup.
		deleteTempMetadata();
		Connection connection = newConnection(USER, USER_PASSWORD);
		if (connection == null)
		{
			// retrieve properties from 6_1_14's Pb
			this.customerDatabaseParamsSet = nextMigration.getCustomerDatabaseParamsSet();
		}
		else
		{
			// Reads the parameters through the same reader the lower level uses, via
			// readCustomerDatabaseParamsSet below.
			this.customerDatabaseParamsSet = readCustomerDatabaseParamsSet(connection);
		}
	}
	
	/**
	 * Delegates to Migration6_1_14, so both levels read customer database parameters from a
	 * metadata connection in one shared way.
	 */
	static CustomerDatabaseParamsSet readCustomerDatabaseParamsSet(Connection connection)
	{
		return Migration6_1_14.readCustomerDatabaseParamsSet(connection);
	}
	
	/**
	 * Migrate from the next metadata to this metadata
	 * 
	 * @return PB connection
	 * @throws CustomerDatabaseException
	 */
	public Connection migrate() throws CustomerDatabaseException, MigrationException
	{
		// Coming from V5, the whole V21 metadata is deleted so it is always rebuilt; otherwise
		// only temporary metadata goes, and any existing V21 metadata stays to be reused by the
		// login below.
		if (isMigratingFromV5)
		{
			deleteMetadata(USER);
		}
		else
		{
			deleteTempMetadata();
		}
	
		// A non-null connection means V21 metadata is already usable; it is returned as is and
		// nothing below runs. A null connection starts the migration from the lower level.
		Connection tgtConnection = newConnection(USER, USER_PASSWORD);
		if (tgtConnection == null)
		{
			// Recursive step: the lower level migrates from its own predecessor first if it must,
			// then hands back an open connection to its metadata, or null when it has none.
			Connection srcConnection = this.nextMigration.migrate();
			if (srcConnection == null)
			{
				// no source metadata, nothing to migrate
			}
			else
			{
				// initMetadata recreates user and schema, then runs this script on a connection
				// with auto-commit off; the script's final commit makes the tables durable before
				// any rows are copied.
				tgtConnection = 
					initMetadata(
							USER, 
							USER_PASSWORD, 
							
							"create table tmpdb(col integer);"+
							
							"create table properties ("+
							"name            varchar(80) not null,"+
							"subscription    varchar(18) not null,"+
							"schema          varchar(128) not null,"+
							"table           varchar(128) not null,"+
							"value           varchar(1024) not null);"+
							
							"create index properties_i on properties (name);"+
							
							"create table datastores ("+
							"name            varchar(23) not null,"+
							"dburl           varchar(255) not null,"+
							"dbuser          varchar(128),"+
							"dbpassword      varbinary(128),"+
							"dbschema        varchar(128) not null,"+
							"constraint datastores_pk primary key (name));"+
							
							"create table ts_system_parm ("+
							"parmname        varchar(30) not null,"+
							"parmvalue       varchar(50) not null,"+
							"constraint ts_system_parm_pk primary key (parmname));"+
							
							"create table ts_sites ("+
							"siteid          integer not null,"+
							"localhost       varchar(255) not null,"+
							"localport       integer not null,"+
							"remotehost      varchar(255) not null,"+
							"remoteport      integer not null,"+
							"constraint ts_sites_pk primary key (siteid));"+
							
							"create table ts_targets ("+
							"tgtid           integer not null,"+
							"tgtname         varchar(18) not null,"+      
							"tgtsysdesc      varchar(50),"+            
							"srcsysid        varchar(18) not null,"+     
							"srcsysdesc      varchar(50) not null,"+          
							"renamepending   char,"+
							"oldsrcsysid     varchar(18),"+              
							"oldsrcsysdesc   varchar(50),"+
							"tgtsystype      varchar(18),"+           
							"tgtversion      varchar(10),"+           
							"tgtdbtype       varchar(30) not null,"+    
							"tgtdbinstance   varchar(255) not null,"+   
							"tgtdbuser       varchar(255) not null,"+    
							"tgtdbpassword   varbinary(255) not null,"+
							"nextseqid       integer not null,"+
							"commitlevel     char,"+ 
							"siteid          integer not null,"+
							"listenerid      integer not null,"+
							"relatedorig     varchar(1024) not null,"+
							"refwhileactive  char not null,"+
							"dftrepltype     char not null,"+
							"constraint ts_targets_pk primary key (tgtid),"+
							"constraint ts_targets_b unique (tgtname));"+
							
							"create table ts_tables ("+
							"tableid         integer not null,"+
							"dbid            integer not null,"+
							"description     varchar(50),"+
							"schemaalias     varchar(30),"+
							"tablealias      varchar(30),"+
							"schemaname      varchar(260) not null,"+
							"tablename       varchar(260) not null,"+
							"tabletype       char not null,"+
							"checksum        varchar(30) not null,"+
							"codingscheme    varchar(128),"+
							"suppllogname    varchar(128),"+
							"constraint ts_tables_pk primary key (tableid),"+
							"constraint ts_tables_b unique (schemaname, tablename, tabletype));"+
							
							"create table ts_columns ("+
							"tableid         integer not null,"+
							"columnid        integer not null,"+
							"columnname      varchar(128) not null,"+
							"comment         varchar(50) not null,"+ 
							"columnalias     varchar(30) not null,"+
							"datatype        integer not null,"+    
							"length          integer not null,"+     
							"scale           integer not null,"+      
							"uniquekeyseq    integer not null,"+   
							"nullable        char not null,"+       
							"variablelen     char not null,"+     
							"overridetype    varchar(30),"+   
							"overrideformat  varchar(13),"+      
							"datetimesep     char,"+      
							"codingscheme    varchar(128),"+   
							"constraint ts_columns_pk primary key (tableid, columnid),"+
							"constraint ts_columns_b unique (tableid, columnname));"+
						
							"create table ts_tgt_tables (" +
							"targetid        integer not null," +
							"tableid         integer not null," +
							"refreshgroup    integer not null," +
							"refreshseq      integer not null," +
							"selectiontype   char not null," + 
							"expression      varchar(1024)," +
							"updatemethod    char not null," + 
							"repltype        char not null," + 
							"updatestatus    char not null," + 
							"requiredescribe char," +         
							"refwhileactive  char not null," +
							"version         varchar(30)," +         
							"preventrecur    char not null," + 
							"constraint ts_tgt_tables_pk primary key (targetid, tableid));"+
							
							"create table ts_tgt_columns (" +
							"targetid        integer not null,"+
							"tableid         integer not null,"+
							"columnid        integer not null,"+
							"selectiontype   char not null,"+
							"unicode_is      integer not null,"+
							"srcencmtd       integer not null,"+
							"srcccsid        varchar(128) not null,"+
							"srcencnme       varchar(128) not null,"+
							"srcenctyp       integer not null,"+
							"tgtencmtd       integer not null,"+
							"tgtccsid        varchar(128) not null,"+
							"tgtencnme       varchar(128) not null,"+
							"tgtenctyp       integer not null,"+
							"constraint ts_tgt_columns_pk primary key (targetid, tableid, columnid));"+
							
							"create table ts_drv_columns ("+
							"targetid        integer not null,"+
							"tableid         integer not null,"+
							"columnid        integer not null,"+
							"evalsequence    integer not null,"+
							"columnname      varchar(128) not null,"+
							"description     varchar(50) not null,"+
							"columnalias     varchar(30) not null,"+
							"datatype        integer not null,"+
							"length          integer not null,"+
							"scale           integer not null,"+ 
							"nullable        char not null,"+    
							"expression      varchar(1024) not null,"+
							"selectiontype   char not null,"+
							"ordernumber     integer,"+     
							"constraint ts_drv_columns_pk primary key (targetid, tableid, columnid),"+
							"constraint ts_drv_columns_b unique (targetid, tableid, columnname));"+
							
							"create table ts_tgt_status (" +
							"targetid        integer not null," +
							"statustype      varchar(18) not null," + 
							"statusid        varchar(90) not null," + 
							"statusinfo      varbinary(511) not null," +
							"constraint ts_tgt_status_pk primary key (targetid, statustype, statusid));"+
							
							"create table ts_sources ("+
							"srcid           integer not null,"+
							"srcsysid        varchar(18) not null,"+
							"srcsysdesc      varchar(50),"+
							"serialnum       varchar(50),"+
							"srcsystype      varchar(18),"+
							"callbackinfo    varchar(255),"+
							"callbacktype    varchar(18),"+
							"probthresh      integer,"+
							"warnthresh      integer,"+
							"latencyind      char,"+
							"dsthreshrows    integer,"+
							"dsthreshseconds integer,"+
							"dstruncclob     integer,"+
							"dstruncblob     integer,"+
							"constraint ts_sources_pk primary key (srcid),"+
							"constraint ts_sources_b unique (srcsysid));"+
							
							"create table ts_src_tables ("+
							"srcid           integer not null,"+
							"srctableid      integer not null,"+
							"dbtype          varchar(18),"+
							"tablepath       varchar(130) not null,"+ 
							"tablename       varchar(260) not null,"+
							"description     varchar(50),"+
							"checksum        varchar(13),"+
							"srcconstraint   varchar(255),"+
							"repltype        char,"+
							"updatemethod    char,"+
							"describestatus  char,"+
							"constraint ts_src_tables_pk primary key (srctableid),"+
							"constraint ts_src_tables_name unique (srcid, tablepath, tablename));"+
	
							"create table ts_src_columns ("+
							"srctableid      integer not null,"+
							"columnid        integer not null,"+
							"columnname      varchar(128) not null,"+
							"description     varchar(50),"+
							"nativetype      varchar(30),"+ 
							"networkdatatype integer not null,"+
							"maxsize         integer not null,"+ 
							"length          integer,"+
							"scale           integer,"+
							"uniquekeyseq    integer,"+    
							"nullable        char not null,"+ 
							"variablelen     char,"+   
							"format          varchar(13),"+ 
							"datetimesep     char,"+
							"codingscheme    varchar(128),"+
							"columnalias     varchar(30),"+
							"constraint ts_src_columns_pk primary key (srctableid, columnid),"+
							"constraint ts_src_columns_b unique (srctableid, columnname));"+
							
							"create table ts_assignment (" +
							"srctableid      integer not null,"+
							"tgttableid      integer not null,"+
							"outerjoin       char,"+
							"rowid           varchar(255),"+
							"assigntype      integer,"+
							"cdrresmtd       integer,"+
							"cdrvcc          varchar(128),"+
							"idxlib          varchar(128),"+
							"idxname         varchar(128), "+
							"idxmode         integer,"+
							"constraint ts_assignment_pk primary key (srctableid, tgttableid));"+
								
							"create table ts_mbr_assign (" +
							"srctableid      integer not null,"+
							"tgttableid      integer not null,"+
							"membername      char(10) not null,"+
							"memberid        varchar(255) not null,"+
							"constraint ts_mbr_assign_pk primary key (srctableid, tgttableid, membername));"+
							
							"create table ts_col_assign (" +
							"srctableid      integer not null,"+
							"tgttableid      integer not null,"+
							"columnid        integer not null,"+
							"mappingtype     char not null,"+     
							"srccolumnid     integer,"+
							"whenconflict    varchar(1024),"+
							"expression      varchar(1024),"+
							"sumtype         integer,"+  
							"sckey           char(1),"+ 
							"cdrdetind       char(1),"+ 
							"constraint ts_col_assign_pk primary key (srctableid, tgttableid, columnid));"+
	
							"create table ts_translation (" +
							"srctableid      integer not null,"+
							"tgttableid      integer not null,"+
							"columnid        integer not null,"+
							"valuetype       varchar(18) not null,"+  
							"oldvalue        varchar(128),"+    
							"newvalue        varchar(128));"+
							
							"create index ts_translation_idx on ts_translation(srctableid, tgttableid, columnid, oldvalue);"+
							
							"create table ts_user_exits ("+
							"srctableid      integer not null,"+
							"tgttableid      integer not null,"+
							"exitroutine     varchar(255) not null,"+
							"exitparameter   varchar(1024) not null,"+
							"publisheroperation char(1) not null,"+
							"tsoperation        char(1),"+
							"point              char(1) not null,"+
							"msg                char(1),"+
							"constraint ts_user_exits_pk primary key (srctableid, tgttableid, publisheroperation, point));"+
								
							"create table ts_events (" +
							"agttype         char not null," +
							"subscription    varchar(18) not null," +
							"eventtime       timestamp not null," +
							"eventid         integer not null," +
							"originator      varchar(128) not null," +
							"eventtext       varchar(2048) not null," +
							"diagnostictext  varchar(3500)) TABLE PAGESIZE 8K;"+
							
							"create index ts_events_idx on ts_events (agttype, subscription, eventtime asc);"+
							
							"create table ts_alert_handlers("+
							"zoneID           integer not null,"+
							"categoryID       integer not null,"+
							"agttype          char not null,"+
							"subscription     varchar(30) not null,"+
							"channelid        integer not null,"+
							"isenabled        char not null,"+
							"parameter        varchar(512),"+
							"constraint ts_alert_hdlrs_pk primary key(zoneID,categoryID,agttype,subscription,channelid));"+

							"create table ts_mesid_filter("+
							"selectstatus     char not null,"+
							"agttype          char not null,"+
							"messageID        varchar(500) not null,"+
							"part         integer not null,"+
							"constraint ts_mesid_filter_pk primary key(agttype,part));"+

							"create table ts_sql_statement("+
							"srctableid      integer not null,"+
							"tgttableid      integer not null,"+
							"statementtype   integer not null,"+
							"statement       long varchar,"+
							"constraint ts_sql_statement_pk primary key(srctableid,tgttableid,statementtype));"+
							
							"create table ts_xml_assignment("+
							//key
							"srctableid   integer not null,"+
							"tgttableid   integer not null,"+
							//data
							"retry        integer,"+
							"waittime integer,"+
							"mqid     integer,"+
							"constraint ts_xml_assignment_pk primary key (srctableid,tgttableid),"+
							"constraint ts_xml_assignment_b foreign key (srctableid, tgttableid) references ts_assignment (srctableid, tgttableid));"+
							
							"create table ts_xml_mq_connect("+
							//key
							"mqconnectid  integer not null,"+
							//data
							"mqconnectname    varchar(255) not null,"+
							"description  varchar(255),"+
							"destinationtype  char(1) not null,"+
							"jndiinitialcontext   varchar(255),"+
							"jndiurl      varchar(255),"+
							"jndiuserid   varchar(30),"+
							"jndipassword varbinary(30),"+
							"jmsfactoryname   varchar(255),"+
							"jmsfactoryclass varchar(255),"+
							"jmsuserid    varchar(30),"+
							"jmspassword  varbinary(30),"+
							"constraint ts_xml_mq_connect_pk primary key (mqconnectid));"+
							
							"create table ts_xml_mq("+
							//key
							"mqid     integer not null,"+
							//ref
							"mqconnectid  integer not null,"+
							//data
							"mqname       varchar(255) not null,"+
							"description  varchar(255),"+
							"jmsdestqueue varchar(255),"+
							"jmsreplyqueue    varchar(255),"+
							"jmstype      varchar(30),"+
							"jmspriority  integer,"+
							"jmstimetolive    integer,"+
							"constraint ts_xml_mq_pk primary key (mqid),"+
							"constraint ts_xml_mq_b foreign key (mqconnectid) references ts_xml_mq_connect (mqconnectid));"+
							
							"create table ts_xml_tables("+
							//key
							"tableid      integer not null,"+
							// data
							"datemodified timestamp,"+
							"mapfile      image,"+
							"constraint ts_xml_tables_pk primary key (tableid),"+
							"constraint ts_xml_tables_b foreign key (tableid) references ts_tables (tableid));"+
							
							"commit;" 
					);
				// migrate data
				try
				{
					// Copies every table from the lower level's schema into USER's schema, then
					// updates the customer database; a MigrateTableException is rethrown as
					// MetadataPbException carrying its SQLException.
					migrateTables(srcConnection, tgtConnection);
				}
				catch (MigrateTableException e)
				{
					throw new MetadataPbException(e.getSqlException());
				}
				finally
				{
					// Runs whether or not the copy failed. The target is committed but left open
					// for the caller; the source connection, which this method now owns, is closed
					// here.
					commitPbConnection(tgtConnection);
					DbUtils.closeConnection(srcConnection);
				}
				// Reached only when the copy succeeded, because any exception above skips it; the
				// lower level's temporary metadata is removed once its data lives in V21.
				this.nextMigration.deleteTempMetadata();
			}
		}
		// Null only when no V21 metadata existed and the lower level had no source metadata
		// either; otherwise an open connection to USER's schema, owned by the caller.
		return tgtConnection;
	}
	
	/**
	 * Delegates to the lower level, so both levels open metadata connections the same way; migrate
	 * and retrieveCustomerDatabaseParams treat a null return as absent metadata.
	 */
	static Connection newConnection(String user, String password)
	{
		return Migration6_1_14.newConnection(user, password);
	}
	
	void deleteTempMetadata()
	{
		deleteTempMetadata(USER);
	}
	
	/**
	 * Deletes V21 metadata and then asks the lower level to delete its own, so the call cascades
	 * down the whole chain.
	 */
	void deleteMetadata()
	{
		deleteMetadata(USER);
		this.nextMigration.deleteMetadata();
	}
	
	/**
	 * Migrate all tables from next metadata
	 */
	private void migrateTables(Connection srcConnection, Connection tgtConnection)
		throws MigrateTableException, CustomerDatabaseException, MigrationException
	{
		//
		// Migrate from R6_1_14
		//
		Trace.traceAlways("R6_1_14 to V21 migration started.");
		
		// The source tables are addressed by this schema name, taken from the user name of the
		// source connection.
		String srcSchema;
		try
		{
			// The JDBC database metadata reports the login user of the source connection, which is
			// used as its schema.
			srcSchema = srcConnection.getMetaData().getUserName();
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		
		// A null transform means a plain column-for-column copy into the same-named table under
		// USER. Order matters: TS_TABLES, TS_ASSIGNMENT and TS_XML_MQ_CONNECT are copied before
		// TS_XML_TABLES, TS_XML_ASSIGNMENT and TS_XML_MQ, whose foreign keys reference them. Keep
		// parents ahead of children when adding tables.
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

		// TS_SOURCES is the only table here with a custom transform, because the V21 DDL adds four
		// columns to it that the source rows have no values for.
		migrateTable(srcSchema, "TS_SOURCES", USER, "TS_SOURCES", new CustomTransform()
		{
			// Upper-case column names used as keys into columnMap to find each extra column's
			// parameter position in the prepared insert.
			private static final String DSTHRESHROWS = "DSTHRESHROWS";
			private static final String DSTHRESHSECONDS = "DSTHRESHSECONDS";
			private static final String DSTRUNCCLOB = "DSTRUNCCLOB";
			private static final String DSTRUNCBLOB = "DSTRUNCBLOB";
			
			// Per-row hook: receives the prepared insert with the copied values already bound,
			// sets the four extra parameters and executes the insert itself. getIntValue resolves
			// a name in columnMap to the parameter index passed to setInt.
			void transform(ResultSet fromRow, PreparedStatement toRow, Map columnMap)
			{
				try
				{
					// Fixed defaults, the same for every migrated row and independent of the
					// source data: 100000, 600, 100000 and 100000 for the four new columns, in
					// that order.
					toRow.setInt(getIntValue(columnMap, DSTHRESHROWS), 100000);
					toRow.setInt(getIntValue(columnMap, DSTHRESHSECONDS), 600);
					toRow.setInt(getIntValue(columnMap, DSTRUNCCLOB), 100000);
					toRow.setInt(getIntValue(columnMap, DSTRUNCBLOB), 100000);
					toRow.executeUpdate();
				}
				catch (SQLException e)
				{
					// transform declares no checked exceptions, so MetadataPbException has to be
					// unchecked; it carries the SQLException up through migrateTable.
					throw new MetadataPbException(e);
				}
			}

			// The source has no columns beyond the shared ones; an empty array, not null, tells
			// the copier there is nothing extra to read.
			String[] getSourceExtraColumns()
			{
				return new String[0];
			}	
			
			// These columns exist only in the target table, which is why transform must fill them
			// instead of the copier.
			String[] getTargetExtraColumns()
			{
				return new String[] 
				           {
						DSTHRESHROWS, 
						DSTHRESHSECONDS, 
						DSTRUNCCLOB, 
						DSTRUNCBLOB
				           };
			}	
		}, srcConnection, tgtConnection);
	
		migrateTable(srcSchema, "TS_SRC_TABLES", USER, "TS_SRC_TABLES", null, srcConnection, tgtConnection);
		
		migrateTable(srcSchema, "TS_SRC_COLUMNS", USER, "TS_SRC_COLUMNS", null, srcConnection, tgtConnection);
		
		migrateTable(srcSchema, "TS_ASSIGNMENT", USER, "TS_ASSIGNMENT", null, srcConnection, tgtConnection);
		
		migrateTable(srcSchema, "TS_MBR_ASSIGN", USER, "TS_MBR_ASSIGN", null, srcConnection, tgtConnection);
		
		migrateTable(srcSchema, "TS_COL_ASSIGN", USER, "TS_COL_ASSIGN", null, srcConnection, tgtConnection);
		
		migrateTable(srcSchema, "TS_TRANSLATION", USER, "TS_TRANSLATION", null, srcConnection, tgtConnection);
		
		migrateTable(srcSchema, "TS_USER_EXITS", USER, "TS_USER_EXITS", null, srcConnection, tgtConnection);
		
		migrateTable(srcSchema, "TS_EVENTS", USER, "TS_EVENTS", null, srcConnection, tgtConnection);
		
		migrateTable(srcSchema, "TS_ALERT_HANDLERS", USER, "TS_ALERT_HANDLERS", null, srcConnection, tgtConnection);

		migrateTable(srcSchema, "TS_MESID_FILTER", USER, "TS_MESID_FILTER", null, srcConnection, tgtConnection);
		
		migrateTable(srcSchema, "TS_SQL_STATEMENT", USER, "TS_SQL_STATEMENT", null, srcConnection, tgtConnection);
		
		migrateTable(srcSchema, "TS_XML_ASSIGNMENT", USER, "TS_XML_ASSIGNMENT", null, srcConnection, tgtConnection);
		
		migrateTable(srcSchema, "TS_XML_MQ_CONNECT", USER, "TS_XML_MQ_CONNECT", null, srcConnection, tgtConnection);
		
		migrateTable(srcSchema, "TS_XML_MQ", USER, "TS_XML_MQ", null, srcConnection, tgtConnection);
		
		migrateTable(srcSchema, "TS_XML_TABLES", USER, "TS_XML_TABLES", null, srcConnection, tgtConnection);
		
		// update customers database
		migrateCustomersDbTables(tgtConnection);
		
		// Logged only after every table and the customer database update succeeded, because any
		// exception above leaves the method first.
		Trace.traceAlways("R6_1_14 to V21 migration ended.");
	}
	
	/**
	 * Uses the default single customer database: checks that its instance id matches the metadata,
	 * then drops and recreates TS_FLATFILE and TS_DIRECTCONNECT in its schema, each with one INT
	 * column X.
	 */
	private void migrateCustomersDbTables(Connection tgtConnection)
		throws CustomerDatabaseException, MigrationException, MigrateTableException
	{
		CustomerDatabaseParams customerDatabaseParams = 
			getCustomerDatabaseParamsSet().getDefaultSingleCustomerDatabaseParams();
		String schema = customerDatabaseParams.getSchema();
	
		// This connection is owned here and closed in the finally block on every path, success or
		// failure.
		Connection dbConnection = getCustomerDatabaseConnection();
		try
		{
			// check instance id
			verifyCustomerDatabaseMetadataInfo(tgtConnection, dbConnection, schema);
			
			// update db
			
			String quotedSchema = DbUtils.escape(schema, customerDatabaseParams.getName());
			
			// update TS_FLATFILE
			dbConnection.setAutoCommit(true);
			// Auto-commit is switched on just before this statement is created, so each DROP and
			// CREATE on it takes effect on its own, with no commit call needed.
			Statement statement = dbConnection.createStatement();
			try
			{
				// A failing DROP is only traced, so the CREATE below still runs, whatever error
				// the DROP raised.
				String sqlFormat = "DROP TABLE {0}.TS_FLATFILE";
				Object[] arguments = { quotedSchema };
				String sqlQuery = MessageFormat.format(sqlFormat, arguments);
				statement.executeUpdate(sqlQuery);
			}
			catch (SQLException e)
			{
				Trace.traceAlways(e);
			}
			
			String sqlFormat = "CREATE TABLE {0}.TS_FLATFILE(X INT)";
			Object[] arguments = { quotedSchema };
			String sqlQuery = MessageFormat.format(sqlFormat, arguments);
			// Unlike the DROP, a failing CREATE is not caught locally; it reaches the outer catch
			// and becomes a CustomerDatabaseException.
			statement.executeUpdate(sqlQuery);
			
			//update TS_DIRECTCONNECT
			try
			{
				sqlFormat = "DROP TABLE {0}.TS_DIRECTCONNECT";
				arguments = new Object[] { quotedSchema };
				sqlQuery = MessageFormat.format(sqlFormat, arguments);
				statement.executeUpdate(sqlQuery);
			}
			catch (SQLException e)
			{
				Trace.traceAlways(e);
			}
			
			// Same drop-then-create pattern as TS_FLATFILE; again only the DROP failure is
			// tolerated.
			sqlFormat = "CREATE TABLE {0}.TS_DIRECTCONNECT(X INT)";
			arguments = new Object[] { quotedSchema };
			sqlQuery = MessageFormat.format(sqlFormat, arguments);
			statement.executeUpdate(sqlQuery);
		}
		catch (SQLException e)
		{
			// Every SQLException not handled above, including failures of createStatement and
			// setAutoCommit, is rethrown as CustomerDatabaseException.
			throw new CustomerDatabaseException(e);
		}
		finally
		{
			DbUtils.closeConnection(dbConnection);
		}
	}
	
	/**
	 * Fails the migration unless both instance ids are equal. A customer database without an
	 * INSTANCEID row gives null, and equals(null) is false, so that case also throws, with the
	 * text from getDetailedError.
	 */
	private void verifyCustomerDatabaseMetadataInfo(
			Connection pbConnection, Connection dbConnection, String schema
	) throws MigrationException, CustomerDatabaseException
	{
		String pbInstanceId = getInstanceIdFromPb(pbConnection);
		String dbInstanceId = getInstanceIdFromCustomersDatabase(dbConnection, schema);
		if (!pbInstanceId.equals(dbInstanceId))
		{
			throw new MigrationException(getDetailedError(dbConnection, schema));
		}
	}
	
	private String getInstanceIdFromPb(Connection pbConnection)
	{
		// Reads the id through the lower level's reader, which is given a connection to the V21
		// metadata.
		return this.nextMigration.getInstanceIdFromPb(pbConnection);
	}
	
	private String getInstanceIdFromCustomersDatabase(
			Connection dbConnection, String schema
	) throws CustomerDatabaseException
	{
		CustomerDatabaseParams customerDatabaseParams = 
			getCustomerDatabaseParamsSet().getDefaultSingleCustomerDatabaseParams();
		
		String dbInstanceId = null;
		try
		{
			Statement statement = dbConnection.createStatement();
			
			// MessageFormat treats a single quote as a quote character, so each doubled quote
			// yields one literal quote. With an escaped schema S, the query becomes SELECT VAL
			// FROM S.TS_AUTH WHERE PROP = 'INSTANCEID'.
			String sqlFormat = "SELECT VAL FROM {0}.TS_AUTH WHERE PROP = ''INSTANCEID''";
			Object[] arguments = { DbUtils.escape(schema, customerDatabaseParams.getName()) };
			String sqlQuery = MessageFormat.format(sqlFormat, arguments);
			ResultSet resultSet = statement.executeQuery(sqlQuery);
			// Only the first row is read; with no matching row the method returns null.
			if (resultSet.next())
			{
				dbInstanceId = resultSet.getString(1);
			}
			// Closing the statement also closes its result set under JDBC, so both are released on
			// the normal path before the value is returned.
			statement.close();
			
			return dbInstanceId;
		}
		catch (SQLException e)
		{
			throw new CustomerDatabaseException(e);
		}
	}
	
	/**
	 * Init a new metadata
	 * 
	 * @param user
	 * @param password
	 * @param statements
	 * @return the connection
	 */
	final static Connection initMetadata(String user, String password, String statements)
	{
		// Sequence: an admin connection sets up the role, user and schema and commits. Then a
		// fresh connection as the new user runs the DDL script with auto-commit off. The caller
		// owns the returned connection.
		try
		{
			Connection connection = newAdminConnection();
			// The URL is captured before the admin connection is closed, so the login as the new
			// user goes to the same database.
			String url = connection.getMetaData().getURL();
			
			Statement statement = connection.createStatement();
			cleanupMetadata(statement, user);
			// The role has to exist before the CREATE USER below names it as the default role.
			createMdManagerRole(statement);
			
			statement.execute("CREATE USER "+USER+" PASSWORD "+USER_PASSWORD+" DEFAULT ROLE " + MD_MANAGER_ROLE);
			statement.execute("GRANT "+ MD_MANAGER_ROLE +" TO "+USER);
			statement.execute("CREATE SCHEMA "+USER+" AUTHORIZATION "+USER);
			
			// The commit makes the user, grant and schema visible before the new login; closing
			// the admin connection afterwards keeps the two sessions from overlapping.
			connection.commit();
			connection.close();
			
			connection = DriverManager.getConnection(url, user, password);
			// With auto-commit off, the script and the rows copied later form transactions that
			// end at the script's own commit and at commitPbConnection in migrate.
			connection.setAutoCommit(false);
			DbUtils.runSqlStatements(connection, statements);
		
			return connection;
		}
		catch (SQLException e)
		{
			// Any SQL failure in setup or in the script surfaces as MetadataPbException, which
			// this method can throw without a throws clause.
			throw new MetadataPbException(e);
		}
	}
	
	/**
	 * Ensures MD_MANAGER_ROLE exists. A CREATE ROLE failure with SQLState 2D071 is traced and
	 * ignored, so initMetadata goes on; any other state is rethrown and aborts the setup.
	 */
	private static void createMdManagerRole(Statement statement) throws SQLException
	{
		try
		{
			statement.execute("CREATE ROLE "+MD_MANAGER_ROLE);
		}
		catch (SQLException e)
		{
			if (!"2D071".equals(e.getSQLState()))
			{
				throw e;
			}
			Trace.traceAlways(e);
		}
	}
}
