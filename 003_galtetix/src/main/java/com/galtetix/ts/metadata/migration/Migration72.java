/*
 * Moves product metadata from the previous version's store into a new store for this version, as
 * one link in a chain where each migration object holds the one before it. migrate clears leftover
 * metadata and tries to open this version's store. Only if that store does not exist does it run
 * the previous link's migrate, create the full table set, copy every table across and, for the
 * Oracle trigger product, install two PL/SQL functions and rebuild a journal index in the customer
 * database. The product and Sybase flags are fixed once at class load, and dbutilsEscape uses them
 * to quote schema names. The connection and schema helpers delegate to Migration71.
 */
package com.galtetix.ts.metadata.migration;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.CustomerDatabaseParamsSet;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;

/**
 * Its constructor builds the previous link at once, so migrate, deleteMetadata and the parameter
 * fallback can all reach it through nextMigration.
 */
public final class Migration72 extends Migration {
	/**
	 * USER is both the login and the schema of this version's metadata store. It is passed to
	 * newConnection, initMetadata, deleteMetadata and deleteTempMetadata, and it is the target
	 * schema in every migrateTable call.
	 */
	static final String USER = "V72";
	/**
	 * Used only as the password paired with USER when this version's store is opened or created.
	 */
	static final String USER_PASSWORD = "DM330";

	/**
	 * Passed as the last argument to initMetadata together with the table-creation script.
	 */
	private static final String MD_MANAGER_ROLE = "MDMANAGER";
	// The next migration object in line
	private final Migration71 nextMigration;
	
	/**
	 * The product is read once at class load, so every later check through product, isSybase or
	 * sybaseEscape sees the same value for the life of the JVM.
	 */
	private static final int product = TransformationServerProduct.getProduct();
	private static final boolean isSybase = product == TransformationServerProduct.TSSYBASE;
	/**
	 * True only for the Sybase product when the os.name system property starts with "Windows".
	 * That is the one case where dbutilsEscape uses bracket quoting.
	 */
	private static final boolean sybaseEscape = isSybase && System.getProperty("os.name").startsWith("Windows"); 
	
	// DB JRN table names
	public static final String BASE_JRNTABLE_NAME = "TS_JRN";
	/**
	 * These names are joined into the PL/SQL text of ORACLE_TRIGGER_CONFIG_CREATE_FUNCTIONS when
	 * the class initializes. Renaming a constant therefore changes the tables and sequences that
	 * the created functions use. BASE_JRNTABLE_NAME is also the table that alterOracletriggerIndex
	 * re-indexes.
	 */
	public static final String TXS_JRNTABLE_NAME = "TS_JRNTXS";
	public static final String LONG_JRNTABLE_NAME = "TS_JRNLONG";
	public static final String USE_JRNTABLE_NAME = "TS_JRNUSE";
	public static final String CLEANUP_JRNTABLE_LSN_NAME = "TS_JRNLSN";
	public static final String CLEANUP_TEMP_NAME = "TS_JRNCLEANUPTEMP";
	public static final String JRNTABLE_SEQ_TXID_NAME = "TS_JRNTXID";
	public static final String JRNTABLE_SEQ_OPID_NAME = "TS_JRNOPID";
	/**
	 * Name given to the first generated function, the journal cleanup routine.
	 */
	public static final String JRNTABLE_CLEANUPLSN_FUNCTION = "TS_JRNCLEANUPLSN";
	/**
	 * Name given to the second generated function, which reassigns placeholder transaction ids.
	 */
	public static final String JRNTABLE_TXID_REORDER_FUNCTION = "TS_JRNTXIDREORDER";

	/**
	 * The isMigratingFromV5 flag is passed unchanged to the previous link, so the whole chain
	 * agrees on which cleanup path migrate takes.
	 */
	public Migration72(
			CustomerDatabaseParamsSet customerDatabaseParamsSet,
			boolean isMigratingFromV5)
	{
		// The superclass stores the parameter set and the flag, and migrate and
		// retrieveCustomerDatabaseParams read them back as customerDatabaseParamsSet and
		// isMigratingFromV5.
		super(customerDatabaseParamsSet, isMigratingFromV5);
		// Created before the null check below, because retrieveCustomerDatabaseParams may need the
		// previous link's parameter set.
		nextMigration = new Migration71(customerDatabaseParamsSet,
				isMigratingFromV5);
		
		// With no parameter set supplied, it is looked up here so that
		// getCustomerDatabaseParamsSet returns a value before the Oracle trigger steps use it.
		if (customerDatabaseParamsSet == null) {
			retrieveCustomerDatabaseParams();
		}
	}

	/**
	 * Retrieve the customerDatabaseParams instance variable from the database.
	 * <p>
	 * Used for subsequent migrations.
	 */
	private void retrieveCustomerDatabaseParams() {
		// The assert runs only when assertions are enabled. It states that this lookup must never
		// overwrite a parameter set that was already given.
		assert (customerDatabaseParamsSet == null);
		// Temporary tables from an earlier interrupted attempt are dropped first, so the
		// connection below reaches only committed metadata.
		deleteTempMetadata();
		// A null connection means this version's store does not exist yet, and the set is then
		// taken from the previous version instead.
		Connection connection = newConnection(USER, USER_PASSWORD);
		if (connection == null) {
			// Falls back down the chain. Each previous link resolves its own set the same way in
			// its constructor.
			customerDatabaseParamsSet = nextMigration.getCustomerDatabaseParamsSet();
		} else {
			customerDatabaseParamsSet = readCustomerDatabaseParamsSet(connection);
		}
	}

	/**
	 * Read the {@link CustomerDatabaseParamsSet} for this version of TS.
	 */
	static CustomerDatabaseParamsSet readCustomerDatabaseParamsSet(
			Connection connection)
	{
		// Reading is delegated unchanged, so this version reads the set through Migration71's
		// code.
		return Migration71.readCustomerDatabaseParamsSet(connection);
	}

	/**
	 * Perform the migration (from the migration version of TS).
	 *
	 * @return a new connection to the migrated metadata
	 */
	public Connection migrate() throws CustomerDatabaseException,
			MigrationException {
		// Two cleanup modes. Coming from V5, this version's full store is dropped so it is rebuilt
		// from scratch. Otherwise only temporary tables from a failed attempt are removed, and an
		// already completed store is kept.
		if (isMigratingFromV5) {
			// drop this version's metadata
			deleteMetadata(USER);
		} else {
			deleteTempMetadata(); // drop any temp metadata tables from a
									// previous migration attempt
		}

		// If this version's store opens, the migration has already been done and the connection is
		// returned without copying anything.
		Connection tgtConnection = newConnection(USER, USER_PASSWORD);
		if (tgtConnection == null) {
		// Recursive step down the chain: the previous link first brings its own store up to date
		// and returns a connection to it, which is the copy source here.
		Connection srcConnection = nextMigration.migrate();
		// null when the previous migration produced no connection
		if (srcConnection!=null) {
			// The whole schema is passed as one string of semicolon-terminated statements ending
			// with commit. The tables named in migrateTables must exist here. tmpdb,
			// ts_sybase_archives and ts_aged_tables are created but are not filled by
			// migrateTables. Tables with foreign keys (ts_xml_assignment, ts_xml_mq,
			// ts_xml_tables) come after the tables they reference.
			tgtConnection = initMetadata(USER, USER_PASSWORD,
				"create table tmpdb(col integer);"
						+ "create table properties ("
						+ "name            varchar(80) not null,"
						+ "subscription    varchar(30) not null,"
						+ "schema          varchar(128) not null,"
						+ "table           varchar(128) not null,"
						+ "value           varchar(1024) not null"
						+ ");"
						+ "create index properties_i on properties (name);"
						+ "create table ts_system_parm ("
						+ "parmname        varchar(30) not null,"
						+ "parmvalue       varchar(50) not null,"
						+ "constraint ts_system_parm_pk primary key (parmname)"
						+ ");"
						+ "create table ts_sites ("
						+ "siteid          integer not null,"
						+ "localhost       varchar(255) not null,"
						+ "localport       integer not null,"
						+ "remotehost      varchar(255) not null,"
						+ "remoteport      integer not null,"
						+ "constraint ts_sites_pk primary key (siteid)"
						+ ");"
						+ "create table ts_targets ("
						+ "tgtid           integer not null,"
						+ "tgtname         varchar(30) not null,"
						+ "tgtsysdesc      varchar(50),"
						+ "srcsysid        varchar(18) not null,"
						+ "srcsysdesc      varchar(50) not null,"
						+ "renamepending   char,"
						+ "oldsrcsysid     varchar(18),"
						+ "oldsrcsysdesc   varchar(50),"
						+ "tgtsystype      varchar(18),"
						+ "tgtversion      varchar(10),"
						+ "tgtdbtype       varchar(30) not null,"
						+ "tgtdbinstance   varchar(255) not null,"
						+ "tgtdbuser       varbinary(255) not null,"
						+ "tgtdbpassword   varbinary(255) not null,"
						+ "nextseqid       integer not null,"
						+ "commitlevel     char,"
						+ "siteid          integer not null,"
						+ "listenerid      integer not null,"
						+ "relatedorig     varchar(1024) not null,"
						+ "refwhileactive  char not null,"
						+ "dftrepltype     char not null,"
						+ "ispersistent    char not null,"
						+ "persistentstatus integer not null,"
						+ "constraint ts_targets_pk primary key (tgtid),"
						+ "constraint ts_targets_b unique (tgtname)"
						+ ");"
						+ "create table ts_tables ("
						+ "tableid         integer not null,"
						+ "dbid            integer not null,"
						+ "description     varchar(50),"
						+ "schemaalias     varchar(30),"
						+ "tablealias      varchar(30),"
						+ "schemaname      varchar(260) not null,"
						+ "tablename       varchar(260) not null,"
						+ "tabletype       char not null,"
						+ "checksum        varchar(30) not null,"
						+ "codingscheme    varchar(128),"
						+ "suppllogname    varchar(128),"
						+ "journalPath     varchar(45) null,"
						+ "rfrshldrrcvrsql clob(2147483647),"
						+ "constraint ts_tables_pk primary key (tableid),"
						+ "constraint ts_tables_b unique (schemaname, tablename, tabletype)"
						+ ");"
						+ "create table ts_columns ("
						+ "tableid         integer not null,"
						+ "columnid        integer not null,"
						+ "columnname      varchar(255) not null,"
						+ "comment         varchar(50) not null,"
						+ "columnalias     varchar(30) not null,"
						+ "datatype        integer not null,"
						+ "length          integer not null,"
						+ "scale           integer not null,"
						+ "uniquekeyseq    integer not null,"
						+ "nullable        char not null,"
						+ "computed        char not null,"
						+ "variablelen     char not null,"
						+ "overridetype    varchar(30),"
						+ "overrideformat  varchar(13),"
						+ "datetimesep     char,"
						+ "codingscheme    varchar(128),"
						+ "constraint ts_columns_pk primary key (tableid, columnid),"
						+ "constraint ts_columns_b unique (tableid, columnname)"
						+ ");"
						+ "create table ts_tgt_tables ("
						+ "targetid        integer not null,"
						+ "tableid         integer not null,"
						+ "refreshgroup    integer not null,"
						+ "refreshseq      integer not null,"
						+ "selectiontype   char not null,"
						+ "expression      varchar(3000),"
						+ "updatemethod    char not null,"
						+ "repltype        char not null,"
						+ "updatestatus    char not null,"
						+ "requiredescribe char,"
						+ "refwhileactive  char not null,"
						+ "version         varchar(30),"
						+ "preventrecur    char not null,"
						+ "constraint ts_tgt_tables_pk primary key (targetid, tableid)"
						+ ");"
						+ "create table ts_tgt_columns ("
						+ "targetid        integer not null,"
						+ "tableid         integer not null,"
						+ "columnid        integer not null,"
						+ "selectiontype   char not null,"
						+ "unicode_is      integer not null,"
						+ "srcencmtd       integer not null,"
						+ "srcccsid        varchar(128) not null,"
						+ "srcencnme       varchar(128) not null,"
						+ "srcenctyp       integer not null,"
						+ "tgtencmtd       integer not null,"
						+ "tgtccsid        varchar(128) not null,"
						+ "tgtencnme       varchar(128) not null,"
						+ "tgtenctyp       integer not null,"
						+ "constraint ts_tgt_columns_pk primary key (targetid, tableid, columnid)"
						+ ");"
						+ "create table ts_drv_columns ("
						+ "targetid        integer not null,"
						+ "tableid         integer not null,"
						+ "columnid        integer not null,"
						+ "evalsequence    integer not null,"
						+ "columnname      varchar(128) not null,"
						+ "description     varchar(50) not null,"
						+ "columnalias     varchar(30) not null,"
						+ "datatype        integer not null,"
						+ "length          integer not null,"
						+ "scale           integer not null,"
						+ "nullable        char not null,"
						+ "expression      varchar(3000) not null,"
						+ "selectiontype   char not null,"
						+ "ordernumber     integer,"
						+ "constraint ts_drv_columns_pk primary key (targetid, tableid, columnid),"
						+ "constraint ts_drv_columns_b unique (targetid, tableid, columnname)"
						+ ");"
						+ "create table ts_tgt_status ("
						+ "targetid        integer not null,"
						+ "statustype      varchar(18) not null,"
						+ "statusid        varchar(90) not null,"
						+ "statusinfo      varbinary(511) not null,"
						+ "constraint ts_tgt_status_pk primary key (targetid, statustype, statusid)"
						+ ");"
						+ "create table ts_sources ("
						+ "srcid           integer not null,"
						+ "srcsysid        varchar(18) not null,"
						+ "srcsysdesc      varchar(50),"
						+ "serialnum       varchar(50),"
						+ "srcsystype      varchar(18),"
						+ "callbackinfo    varchar(255),"
						+ "callbacktype    varchar(18),"
						+ "probthresh      integer,"
						+ "warnthresh      integer,"
						+ "latencyind      char,"
						+ "dsthreshrows    integer,"
						+ "dsthreshseconds integer,"
						+ "dstruncclob     integer,"
						+ "dstruncblob     integer,"
						+ "dsrecordcount   boolean,"
						+ "exitroutine     varchar(255),"
						+ "exitparameter   varchar(1024),"
						+ "constraint ts_sources_pk primary key (srcid),"
						+ "constraint ts_sources_b unique (srcsysid)"
						+ ");"
						+ "create table ts_src_tables ("
						+ "srcid           integer not null,"
						+ "srctableid      integer not null,"
						+ "dbtype          varchar(18),"
						+ "tablepath       varchar(130) not null,"
						+ "tablename       varchar(260) not null,"
						+ "description     varchar(50),"
						+ "checksum        varchar(13),"
						+ "srcconstraint   varchar(255),"
						+ "repltype        char,"
						+ "updatemethod    char,"
						+ "describestatus  char,"
						+ "constraint ts_src_tables_pk primary key (srctableid),"
						+ "constraint ts_src_tables_name unique (srcid, tablepath, tablename)"
						+ ");"
						+ "create table ts_src_columns ("
						+ "srctableid      integer not null,"
						+ "columnid        integer not null,"
						+ "columnname      varchar(128) not null,"
						+ "description     varchar(50),"
						+ "nativetype      varchar(30),"
						+ "networkdatatype integer not null,"
						+ "maxsize         integer not null,"
						+ "length          integer,"
						+ "scale           integer,"
						+ "uniquekeyseq    integer,"
						+ "nullable        char not null,"
						+ "variablelen     char,"
						+ "format          varchar(13),"
						+ "datetimesep     char,"
						+ "codingscheme    varchar(128),"
						+ "columnalias     varchar(30),"
						+ "constraint ts_src_columns_pk primary key (srctableid, columnid),"
						+ "constraint ts_src_columns_b unique (srctableid, columnname)"
						+ ");"
						+ "create table ts_assignment ("
						+ "srctableid      integer not null,"
						+ "tgttableid      integer not null,"
						+ "outerjoin       char,"
						+ "rowid           varchar(255),"
						+ "assigntype      integer,"
						+ "cdrresmtd       integer,"
						+ "cdrvcc          varchar(128),"
						+ "idxlib          varchar(128),"
						+ "idxname         varchar(128), "
						+ "idxmode         integer,"
						+ "constraint ts_assignment_pk primary key (srctableid, tgttableid)"
						+ ");"
						+ "create table ts_mbr_assign ("
						+ "srctableid      integer not null,"
						+ "tgttableid      integer not null,"
						+ "membername      char(10) not null,"
						+ "memberid        varchar(255) not null,"
						+ "constraint ts_mbr_assign_pk primary key (srctableid, tgttableid, membername)"
						+ ");"
						+ "create table ts_col_assign ("
						+ "srctableid      integer not null,"
						+ "tgttableid      integer not null,"
						+ "columnid        integer not null,"
						+ "mappingtype     char not null,"
						+ "srccolumnid     integer,"
						+ "expression      varchar(3000),"
						+ "sumtype         integer,"
						+ "sckey           char(1),"
						+ "cdrdetind       char(1),"
						+ "constraint ts_col_assign_pk primary key (srctableid, tgttableid, columnid)"
						+ ");"
						+ "create table ts_translation ("
						+ "srctableid      integer not null,"
						+ "tgttableid      integer not null,"
						+ "columnid        integer not null,"
						+ "valuetype       varchar(18) not null,"
						+ "oldvalue        varchar(128),"
						+ "newvalue        varchar(128)"
						+ ");" + "create index ts_translation_idx on ts_translation"
						+ "(srctableid, tgttableid, columnid, oldvalue);"
						+ "create table ts_user_exits ("
						+ "srctableid      integer not null,"
						+ "tgttableid      integer not null,"
						+ "exitroutine     varchar(255) not null,"
						+ "exitparameter   varchar(1024) not null,"
						+ "publisheroperation char(1) not null,"
						+ "tsoperation        char(1),"
						+ "point              char(1) not null,"
						+ "msg                char(1),"
						+ "constraint ts_user_exits_pk primary key (srctableid, tgttableid, publisheroperation, point)"
						+ ");"
						+ "create table ts_alert_handlers("
						+ "zoneID           integer not null,"
						+ "categoryID       integer not null,"
						+ "agttype          char not null,"
						+ "subscription     varchar(30) not null,"
						+ "channelid        integer not null,"
						+ "isenabled        char not null,"
						+ "parameter        varchar(512),"
						+ "constraint ts_alert_hdlrs_pk primary key(zoneID,categoryID,agttype,subscription,channelid)"
						+ ");"
						+

						// Set of message IDs which are to selectively be replicated.
						"create table ts_mesid_filter("
						+ "selectstatus     char not null,"
						+ "agttype          char not null,"
						+ "messageID        varchar(500) not null,"
						+ "part         integer not null,"
						+ "constraint ts_mesid_filter_pk primary key(agttype,part)"
						+ ");"
						+

						// SQL entered by the user for creating a select statement.
						"create table ts_sql_statement("
						+ "srctableid      integer not null,"
						+ "tgttableid      integer not null,"
						+ "statementtype   integer not null,"
						+ "statement       long varchar,"
						+ "constraint ts_sql_statement_pk primary key(srctableid,tgttableid,statementtype)"
						+ ");"
						+ "create table ts_xml_assignment("
						+ "srctableid   integer not null,"
						+ "tgttableid   integer not null,"
						+ "retry        integer,"
						+ "waittime integer,"
						+ "mqid     integer,"
						+ "constraint ts_xml_assignment_pk primary key (srctableid,tgttableid),"
						+ "constraint ts_xml_assignment_b foreign key (srctableid, tgttableid) references ts_assignment (srctableid, tgttableid)"
						+ ");"
						+ "create table ts_xml_mq_connect("
						+ "mqconnectid  integer not null,"
						+

						// Name of this MQ Connection.
						"mqconnectname    varchar(255) not null,"
						+

						// Description of this MQ Connection.
						"description  varchar(255),"
						+ "destinationtype  char(1) not null,"
						+

						// Goes through JNDI
						"jndiinitialcontext   varchar(255),"
						+ "jndiurl      varchar(255),"
						+ "jndiuserid   varbinary(255),"
						+ "jndipassword varbinary(255),"
						+

						// Connect by specifying JMS Factory directly.
						"jmsfactoryname   varchar(255),"
						+ "jmsfactoryclass varchar(255),"
						+

						// Authentication
						"jmsuserid    varbinary(255),"
						+ "jmspassword  varbinary(255),"
						+ "constraint ts_xml_mq_connect_pk primary key (mqconnectid)"
						+ ");"
						+ "create table ts_xml_mq("
						+ "mqid     integer not null,"
						+ "mqconnectid  integer not null,"
						+ "mqname       varchar(255) not null,"
						+ "description  varchar(255),"
						+ "jmsdestqueue varchar(255),"
						+ "jmsreplyqueue    varchar(255),"
						+ "persistent    integer,"
						+ "transacted    integer,"
						+ "jmstype      varchar(30),"
						+ "jmspriority  integer,"
						+ "jmstimetolive    integer,"
						+ "constraint ts_xml_mq_pk primary key (mqid),"
						+ "constraint ts_xml_mq_b foreign key (mqconnectid) references ts_xml_mq_connect (mqconnectid)"
						+ ");"
						+ "create table ts_xml_tables("
						+ "tableid      integer not null,"
						+ "datemodified timestamp,"
						+ "mapfile      clob(2147483647),"
						+ "constraint ts_xml_tables_pk primary key (tableid),"
						+ "constraint ts_xml_tables_b foreign key (tableid) references ts_tables (tableid)"
						+ ");"
						+

						// J2EE connections
						"create table ts_es_jdbc_connections("
						+

						// identifier
						"jdbcid integer not null,"
						+

						// connection name, the primary key (prevents duplicate entries)
						"jdbcconnectname  varchar(255) not null,"
						+

						// description
						"description   varchar(255),"
						+

						// driver class name (in a jar)
						"jdbcdriver    varchar(255) not null,"
						+

						// name of jar
						"jdbcjar    varchar(255) not null,"
						+

						// connection url
						"jdbcurl    varchar(255) not null,"
						+

						// user id
						"jdbcuserid    varbinary(255),"
						+

						// password
						"jdbcpassword  varbinary(255),"
						+

						// default schema
						"jdbcschema    varchar(255),"
						+ "constraint ts_es_jdbc_connections primary key (jdbcconnectname)"
						+ ");"
						+

						// names of additional 3rd party libraries such as jdbc driver jars or xml mapping jars
						"create table ts_additional_libraries("
						+

						// The location (path) of the installed jar.
						"location  varchar(255) not null,"
						+

						// library type
						"type    varchar(5) not null,"
						+

						// load order of the jars
						"column_order   int not null,"
						+ "constraint ts_additional_libraries primary key (location));"
						+ "create table ts_sybase_archives(" + "id   int not null,"
						+

						// log archive file name
						"filename  varchar(255) not null,"
						+

						// saved last modified time for archive
						"fileLastModified    bigint not null,"
						+ "valid   boolean not null,"
						+ "fromPosition   char(24) null," + "toPosition   char(24) null,"
						+ "prevTruncTime   char(16) null,"
						+ "truncTime   char(16) null," + "fromTime   timestamp null,"
						+ "toTime   timestamp null,"
						+ "error_key   varchar(500) null,"
						+

						// arguments substituted into the error message retrieved via the key
						"error_params  varbinary(3000) null);"
						+ "create index ts_sybase_archives_i on ts_sybase_archives (id);"
						+ "create table ts_oracle_archives(id int not null,threadId int not null,archiveLog varchar(513) not null,sequence int not null,firstChange int not null,constraint ts_oracle_archives_pk primary key (id),constraint ts_oracle_archives_b unique (archiveLog));"
						+ "create index ts_oracle_archives_i on ts_oracle_archives (id);"
						+ "create table ts_aged_tables (schemaname varchar(50),tablename varchar(50),constraint ts_aged_tables_pk primary key (schemaname,tablename));"
						+ "commit;", MD_MANAGER_ROLE);
			
				// Now perform the specific migration steps
				try {
					// If migrateAll throws, the finally block still commits whatever reached the
					// target and closes the source before the exception propagates. In that case
					// the previous version's temporary metadata is not deleted.
					migrateAll(srcConnection, tgtConnection);
				} finally {
					// Do the commit at the end (against the target connection)
					commitPbConnection(tgtConnection);
					// The source connection came from the previous link's migrate, and this method
					// owns it, so it is closed whether or not copying succeeded.
					DbUtils.closeConnection(srcConnection);
				}
				// Now that we are past this migration point (successfully), we
				// can delete the previous version's temporary metadata
				nextMigration.deleteTempMetadata();
			}
		}
		// Returns null only when this version's store did not exist and the previous link produced
		// no connection. Otherwise it returns the existing store or the newly filled one.
		return tgtConnection;
	}

	/**
	 * Delete the metadata of the previous versions.
	 */
	public void deletePreviousMetadataVersions() {
		// Only the previous link's deleteMetadata is called, so this version's store is left in
		// place.
		nextMigration.deleteMetadata();
	}

	/**
	 * Do the time-consuming work of migration.
	 *
	 * @param srcConnection
	 *            source for metadata
	 * @param tgtConnection
	 *            target for metadata
	 * @throws CustomerDatabaseException
	 * @throws MigrationException
	 */
	private void migrateAll(Connection srcConnection, Connection tgtConnection)
			throws CustomerDatabaseException, MigrationException {
		// Tables are copied before any Oracle trigger step, so a copy failure stops the migration
		// before the customer database is changed.
		try {
			migrateTables(srcConnection, tgtConnection);

			// The Oracle trigger steps run against the customer database through separate
			// connections, not against tgtConnection. Their work is therefore not covered by the
			// commit that migrate performs on the target.
			if(TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER)
			{
				//Create Oracle Trigger Functions
				migrateOracleTriggerFunctions();
				
				//recreate index ts_ind_seq on the jrn table over txid.
				alterOracletriggerIndex();
			}
		} catch (MigrateTableException e) {
			// A table copy failure is rethrown as MetadataPbException wrapping the underlying
			// SQLException.
			throw new MetadataPbException(e.getSqlException());
		} finally {
			// The source is closed here on every path, including failures.
			DbUtils.closeConnection(srcConnection);
		}
	}

	/**
	 * Recreate the ts_ind_seq index on the journal table.
	 * 
	 * @throws MigrationException
	 */
	private void alterOracletriggerIndex() throws MigrationException {
		// Uses the default single entry of the parameter set, which the constructor either
		// received or looked up. The set must not be null by this point.
		CustomerDatabaseParams customerDatabaseParams = getCustomerDatabaseParamsSet().getDefaultSingleCustomerDatabaseParams();
		Connection conn = null;
		Statement stmt = null;
		
		try {
			// A new customer-database connection labelled "TS-Migrate" is opened just for this
			// step and closed in the finally block.
			conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "TS-Migrate");
			
			// The schema goes through dbutilsEscape so mixed-case names or names with quotes
			// survive in the DDL. For example, on Oracle "CDC" becomes "\"CDC\"".
			String schema = dbutilsEscape(customerDatabaseParams.getSchema());
				        
	        // Logged unconditionally through traceAlways, so the index change always appears in
	        // the trace.
	        Trace.traceAlways("altering index on " + schema + "." + BASE_JRNTABLE_NAME + " table.");
	
	        stmt = conn.createStatement();
	
	        // The index is dropped before it is recreated. If the drop fails, for example because
	        // the index is missing, the SQLException becomes a MigrationException and the create
	        // below is not attempted.
	        stmt.execute("drop index " + schema + ".ts_ind_seq");
	        // The recreated index covers only the txid column of the base journal table. The
	        // function installed by migrateOracleTriggerFunctions matches journal rows by txid.
	        stmt.execute("create index " + schema + ".ts_ind_seq on " + schema + "." + BASE_JRNTABLE_NAME + "(txid)");
			
		}catch(SQLException ex){
			// SQL failures and environment failures are both reported as MigrationException, so
			// callers handle one exception type.
			throw new MigrationException(ex);
		} catch (EnvironmentUserException ex) {
			throw new MigrationException(ex);
		}
		finally{
			// The statement is closed before its connection. Both calls run even when the
			// connection never opened and the references are still null.
			DbUtils.closeStatement(stmt);
			DbUtils.closeConnection(conn);
		}
	}
	
	/**
	 * Value to indicate this opid is for a commit in TXS table.
	 */
	public static long OPID_VALUE_FOR_TXS_COMMIT = Long.MAX_VALUE;
		
	/**
	 * Format mask used by the reorder function, which takes the next TS_JRNTXID value and writes
	 * it, formatted with this mask, as the txid of each TS_JRN and TS_JRNLONG row whose txid
	 * equals 0. It returns the TS_JRN update count. The mask is wrapped in doubled apostrophes in
	 * the function text because MessageFormat turns each '' into one literal apostrophe, so
	 * to_char receives the mask as a quoted SQL string.
	 */
	public static final String CONST_TXID_STRING_MASK = "00000000000000000000000000000000000000";

	/**
	 * Function definitions; {0} is the escaped schema.
	 */
	public static final String ORACLE_TRIGGER_CONFIG_CREATE_FUNCTIONS[] = new String[]{
		//TS_JRNCLEANUPLSN function
		"CREATE OR REPLACE\n"+
		"FUNCTION {0}."+JRNTABLE_CLEANUPLSN_FUNCTION+" (commitIdNum NUMBER, opidNum NUMBER, schema VARCHAR2, commitmentControl NUMBER)\n"+
		"RETURN NUMBER\n"+
		"IS\n"+
			"  minCommitId NUMBER;\n"+
			"  minOpid NUMBER;\n"+
			"  countInLongTbl NUMBER;\n"+
			"  lastTxID NUMBER;\n"+
			"  totalRows number;\n"+
		"BEGIN\n"+
			"  IF commitIdNum IS NULL THEN\n"+
			"    DELETE FROM {0}."+CLEANUP_JRNTABLE_LSN_NAME+" WHERE installSchema = schema;\n"+
			"  ELSE\n"+
			"    UPDATE {0}."+CLEANUP_JRNTABLE_LSN_NAME+" SET commitId = commitIdNum, opid = opidNum WHERE installSchema = schema;\n"+
			"    IF SQL%ROWCOUNT = 0 THEN\n"+
			"      INSERT INTO {0}."+CLEANUP_JRNTABLE_LSN_NAME+" VALUES (schema, commitIdNum, opidNum);\n"+
			"    END IF;\n"+
			"  END IF;\n"+
			    
			"    \n" +
			"    \n" +
			"  BEGIN\n"+
			"  SELECT /*+ FIRST_ROWS_1 */ commitID, opid INTO minCommitId, minOpid FROM (SELECT commitID, opid FROM {0}."+CLEANUP_JRNTABLE_LSN_NAME+" ORDER BY commitID, opid) WHERE ROWNUM = 1;\n"+
			"  EXCEPTION\n"+
			"    WHEN NO_DATA_FOUND THEN\n"+
			"       DELETE FROM {0}."+BASE_JRNTABLE_NAME+";\n"+
			"       totalRows := SQL%ROWCOUNT;\n"+
			"       DELETE FROM {0}."+LONG_JRNTABLE_NAME+";\n"+
			"       IF commitmentControl = 1 THEN\n"+
			"         DELETE FROM {0}."+TXS_JRNTABLE_NAME+";\n"+
			"       END IF;\n"+
			"       RETURN totalRows;\n"+
			"  END;\n"+
				
			"    IF commitmentControl = 1 THEN\n"+
			"      SELECT /*+ FIRST_ROWS_1 */ COUNT(*) INTO countInLongTbl FROM {0}."+LONG_JRNTABLE_NAME+";\n"+
			"      IF countInLongTbl > 0 THEN\n"+
			"         INSERT INTO {0}."+CLEANUP_TEMP_NAME+" SELECT txid FROM {0}."+TXS_JRNTABLE_NAME+" WHERE scn < minCommitId;\n"+
			"         DELETE FROM {0}."+BASE_JRNTABLE_NAME+" WHERE txid IN (SELECT txid FROM {0}."+CLEANUP_TEMP_NAME+");\n"+
			"         totalRows := SQL%ROWCOUNT;\n"+
			"         DELETE FROM {0}."+LONG_JRNTABLE_NAME+" WHERE txid IN (SELECT txid FROM {0}."+CLEANUP_TEMP_NAME+");\n"+
			"      ELSE\n"+
			"         DELETE FROM {0}."+BASE_JRNTABLE_NAME+" WHERE txid IN (SELECT txid FROM {0}."+TXS_JRNTABLE_NAME+" WHERE scn < minCommitId);\n"+
			"         totalRows := SQL%ROWCOUNT;\n"+
			"      END IF;\n"+
			"      BEGIN\n"+
			"        SELECT txid into lastTxID from {0}."+TXS_JRNTABLE_NAME+" WHERE scn = minCommitId;\n"+
			"        DELETE FROM {0}."+BASE_JRNTABLE_NAME+" WHERE txid = lastTxID AND opid <= minOpid;\n"+
			"        totalRows := SQL%ROWCOUNT;\n"+
			"        IF countInLongTbl > 0 THEN\n"+
			"          DELETE FROM {0}."+LONG_JRNTABLE_NAME+" WHERE txid = lastTxID AND opid <= minOpid;\n"+
			"        END IF;\n"+
			"      EXCEPTION\n"+
			"         WHEN OTHERS THEN\n"+
			"           NULL;\n"+
			"      END;\n"+
			"      DELETE FROM {0}."+TXS_JRNTABLE_NAME+" WHERE scn < minCommitID;\n"+
			"    ELSE\n"+
			"      IF opidNum = "+OPID_VALUE_FOR_TXS_COMMIT+" THEN\n"+
			"        DELETE FROM {0}."+BASE_JRNTABLE_NAME+
			" WHERE " + "txid <> 0 and txid <= minCommitId;\n"+
			"        totalRows := SQL%ROWCOUNT;\n"+
			"        DELETE FROM {0}."+LONG_JRNTABLE_NAME+
			" WHERE " + "txid <> 0 and txid <= minCommitId;\n"+
			"      ELSE\n"+
			"        DELETE FROM {0}."+BASE_JRNTABLE_NAME+
			" WHERE " + "txid <> 0 and (txid < minCommitId OR (txid = minCommitId AND opid <= minOpid));\n"+
			"        totalRows := SQL%ROWCOUNT;\n"+
			"        DELETE FROM {0}."+LONG_JRNTABLE_NAME+
			" WHERE " + "txid <> 0 and (txid < minCommitId OR (txid = minCommitId AND opid <= minOpid));\n"+
			"      END IF;      \n"+
			"    END IF;\n"+
			"  RETURN totalRows;\n"+
		"END;"
		
		,
		//TS_JRNTXIDREORDER
		"CREATE OR REPLACE\n"+
		"FUNCTION {0}."+JRNTABLE_TXID_REORDER_FUNCTION+"\n"+
		"RETURN NUMBER\n"+
		"IS\n"+
			"  totalRows number; newTxid number;\n"+
		"BEGIN\n"+
			"  totalRows := 0;\n"+
			"  select {0}."+JRNTABLE_SEQ_TXID_NAME+".nextval into newTxid from dual;\n"+			
			"  update {0}."+BASE_JRNTABLE_NAME+
			" set " + "txid = to_char(newTxid,''"+ CONST_TXID_STRING_MASK+"'') where txid = '0';\n"+
			"  totalRows := SQL%ROWCOUNT;\n"+
			"  update {0}."+LONG_JRNTABLE_NAME+
			" set " + "txid = to_char(newTxid, ''"+ CONST_TXID_STRING_MASK+"'') where txid = '0';\n"+
			"  RETURN totalRows;\n"+
		"END;",
	};
	
	/**
	 * Create all Oracle trigger full functions required by the new version. 
	 * 
	 * @throws MigrationException
	 */
	private void migrateOracleTriggerFunctions() throws MigrationException {
		// Installs each function in ORACLE_TRIGGER_CONFIG_CREATE_FUNCTIONS into the customer
		// schema. Each definition uses CREATE OR REPLACE, so a rerun after a partial failure
		// overwrites earlier copies instead of failing.
		CustomerDatabaseParams customerDatabaseParams = getCustomerDatabaseParamsSet().getDefaultSingleCustomerDatabaseParams();
		Connection conn = null;
		Statement stmt = null;
		
		try {
			conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "TS-Migrate");
			
			// The one MessageFormat argument fills every {0}. For example, schema CDC on Oracle
			// turns "{0}.TS_JRN" into "\"CDC\".TS_JRN".
			Object parameter[] = new Object[]{dbutilsEscape(customerDatabaseParams.getSchema())};
			
			stmt = conn.createStatement();
				        
	        //create functions
	        for(int i = 0; i < ORACLE_TRIGGER_CONFIG_CREATE_FUNCTIONS.length; i++){
		        // The cleanup function first records the caller's (commitId, opid) mark in
		        // TS_JRNLSN, or removes that row when commitId is null. It then finds the lowest
		        // mark across all schemas. With no mark left, it empties the journal tables. In
		        // non-commitment mode with marks (100,5) and (120,2), it deletes rows with nonzero
		        // txid below 100, or txid 100 with opid up to 5. An opid of Long.MAX_VALUE means
		        // the whole transaction 100 goes.
		        stmt.execute(MessageFormat.format(ORACLE_TRIGGER_CONFIG_CREATE_FUNCTIONS[i], parameter));
	        }
	        
	        // Committed only after every function was created. On an earlier SQLException the
	        // method throws before this line and the connection is closed uncommitted.
	        conn.commit();
			
		}catch(SQLException ex){
			throw new MigrationException(ex);
		} catch (EnvironmentUserException ex) {
			throw new MigrationException(ex);
		}
		finally{
			DbUtils.closeStatement(stmt);
			DbUtils.closeConnection(conn);
		}
	}

	/**
	 * Create a new connection to the metadata.
	 * 
	 * @param user
	 *            to use to create the connection
	 * @param password
	 *            to authenticate the user against
	 * @return the connection, or null if there is none
	 */
	static Connection newConnection(String user, String password) {
		// Callers in this class branch on a null result, reading it as "this version's store does
		// not exist yet".
		return Migration71.newConnection(user, password);
	}

	/**
	 * Delete any temporary metadata.
	 */
	void deleteTempMetadata() {
		// Passes USER to the inherited overload, so only this version's temporary tables are
		// targeted.
		deleteTempMetadata(USER);
	}

	/**
	 * Migrate all tables for this version
	 * 
	 * @param srcConnection
	 *            source for metadata
	 * @param tgtConnection
	 *            target for metadata
	 * @throws MigrateTableException
	 * @throws CustomerDatabaseException
	 * @throws MigrationException
	 */
	private void migrateTables(Connection srcConnection,
			Connection tgtConnection) throws MigrateTableException,
			CustomerDatabaseException, MigrationException {
		// Logged through traceAlways, so the start of the copy always appears in the trace and
		// frames the per-table work that follows.
		Trace.traceAlways("V71 to V72 migration started.");
		String srcSchema;
		try {
			// The source schema is the user name of the connection that the previous link
			// returned, so copies read from whichever schema that link logged in as.
			srcSchema = srcConnection.getMetaData().getUserName();
		} catch (SQLException sex) {
			// Only the metadata lookup is wrapped here. Failures inside migrateTable surface as
			// the declared exceptions instead.
			throw new MetadataPbException(sex);
		}

		// Tables are copied one at a time in this order. Referenced tables (TS_TABLES,
		// TS_ASSIGNMENT, TS_XML_MQ_CONNECT) come before the tables with foreign keys to them, so
		// inserts into the new store can satisfy those constraints. The null argument is passed
		// the same way for every table.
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
		migrateTable(srcSchema, "TS_XML_ASSIGNMENT", USER, "TS_XML_ASSIGNMENT", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_XML_MQ_CONNECT", USER, "TS_XML_MQ_CONNECT", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_XML_MQ", USER, "TS_XML_MQ", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_XML_TABLES", USER, "TS_XML_TABLES", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_ES_JDBC_CONNECTIONS", USER, "TS_ES_JDBC_CONNECTIONS", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_ADDITIONAL_LIBRARIES", USER, "TS_ADDITIONAL_LIBRARIES", null, srcConnection, tgtConnection);
		// TS_ORACLE_ARCHIVES is the last table copied. ts_sybase_archives and ts_aged_tables,
		// which the creation script also builds, are not in this list.
		migrateTable(srcSchema, "TS_ORACLE_ARCHIVES", USER, "TS_ORACLE_ARCHIVES", null, srcConnection, tgtConnection);

		// Reached only when every table copied without an exception, so this line marks a
		// completed copy.
		Trace.traceAlways("V71 to V72 migration ended.");

	}

	/**
	 * Create all the tables for this version.
	 */
	static final Connection initMetadata(String user, String password, String statements, String mdManagerRole) {
		// Delegates to Migration71, which receives the script and role unchanged.
		return Migration71.initMetadata(user, password, statements, mdManagerRole);
	}

	/**
	 * Informix names and null are returned as given. Sybase on Windows wraps names of up to 28
	 * characters in brackets, so "dbo" becomes "[dbo]". In every other case, embedded double
	 * quotes are doubled first. A Sybase name longer than 28 characters is then returned without
	 * surrounding quotes. Otherwise the name is wrapped in double quotes, so a"b becomes "a""b".
	 */
	public static String dbutilsEscape(String name) {
		if (name == null || product == TransformationServerProduct.TSINFORMIX)
			return name;
		// Sybase on Windows quotes names of up to 28 characters with brackets
		if(sybaseEscape && name.length() <= 28)
			name = "[" + name + "]";
		else {
			// replaceAll takes a regex, but a lone double quote has no special meaning in a regex,
			// and the replacement contains no $ or backslash, so the match and the replacement are
			// both literal.
			name = name.replaceAll("\"", "\"\""); // escape any quotes
			// longer Sybase names stay unquoted
			if (isSybase && name.length() > 28) {
				return name;
			}
			// The char '"' concatenated with Strings produces the String quote character, so the
			// result is the name wrapped in double quotes.
			name = '"' + name + '"';
		}
		return name;
	}
	
	/**
	 * Delete any metadata associated with this migratable.
	 */
	void deleteMetadata() {
		// This version's store is deleted first, then the previous link is asked to delete its
		// own, so the whole chain below is removed.
		deleteMetadata(USER);
		nextMigration.deleteMetadata();
	}
}
