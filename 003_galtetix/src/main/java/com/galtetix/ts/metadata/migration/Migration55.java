/*
 * Upgrades the metadata schema to version 55 by chaining to Migration54. migrate() first tries to
 * connect to the V55 schema. Only when that fails does it ask the V54 step for a source
 * connection, build V55 from one SQL script and copy each table across. The V55-specific work is
 * the create script plus two row transforms that fill columns with fixed values; connecting,
 * reading parameters and schema creation are delegated to Migration54's static helpers. Shared
 * state is the inherited customerDatabaseParamsSet and isMigratingFromV5 plus the Migration54
 * instance, which the fallback and deletion cascade both use.
 */
package com.galtetix.ts.metadata.migration;

import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParamsSet;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

/**
 * Migrates metadata from V54 to V55.
 * If no V55 metadata exists, the previous version is migrated first and its
 * tables are copied into a newly created V55 schema.
 */
public final class Migration55 extends Migration {
    //
    // Constants
    //
    static final String     USER = "V55";
    /**
     * USER is both the login name and the target schema name passed to migrateTable. newConnection
     * and initMetadata take it together with this password, so both must match the schema the
     * script creates.
     */
    static final String     USER_PASSWORD = "DM330";        
    
    //
    // Private variables
    //
    private final Migration54 nextMigration;

    /**
     * Role name handed to initMetadata when the V55 schema is created; how it is applied is
     * decided inside Migration54.initMetadata.
     */
    private static final String MD_MANAGER_ROLE = "MDMANAGER";

    /**
     * Constructor.
     * If specified, customerDatabaseParams will be returned by getCustomerDatabaseParams()
     * else previous-metadata will be retrieved and remembered.
     */
    public Migration55(CustomerDatabaseParamsSet customerDatabaseParamsSet, boolean isMigratingFromV5) 
    {
    	// The base class keeps the parameters set and the V5 flag; retrieveCustomerDatabaseParams
    	// and migrate read both later.
    	super(customerDatabaseParamsSet, isMigratingFromV5);
        
        // Built before the null check below because retrieveCustomerDatabaseParams can fall back
        // to this object's parameters. The same arguments, including a null set, are passed down,
        // so the V54 step resolves its own parameters the same way.
        nextMigration = new Migration54(customerDatabaseParamsSet, isMigratingFromV5);
        
        // A caller-supplied set wins and no database is touched here; only a null set triggers the
        // lookup against V55 or older metadata.
        if (customerDatabaseParamsSet == null) {
            // No input CustomerDatabaseParams so retrieve and remember previous metadata params.
            retrieveCustomerDatabaseParams();
        }
    }
    
    /**
     * Retrieves previous-metadata (if any) and sets customerDatabaseParams to them.
     */
    private void retrieveCustomerDatabaseParams() 
    {
        // Checked only when assertions are enabled; it guards against overwriting parameters the
        // caller supplied, since the constructor calls this only for a null set.
        assert customerDatabaseParamsSet == null;
       
        // Delete TEMP metadata.
        deleteTempMetadata();
        
        // Connect to the metadata of this version, if it exists.
        Connection pbConnection = newConnection(USER, USER_PASSWORD);       

        // A null connection is treated as no V55 schema yet, so the parameters come from the V54
        // chain, which may in turn look further back.
        if (pbConnection == null) {
            // No metadata of this version, so use previous migration's params.
            customerDatabaseParamsSet = nextMigration.getCustomerDatabaseParamsSet();
        } else {
            // The V55 tables are read with the V54 reader, so both versions must keep the
            // parameter tables in a layout that reader understands.
            customerDatabaseParamsSet = readCustomerDatabaseParamsSet(pbConnection);
        }
    }    
    
    /**
     * Delegates to Migration54, so any change to how parameters are stored is made there and must
     * stay compatible with the V55 schema created in migrate.
     */
    static CustomerDatabaseParamsSet readCustomerDatabaseParamsSet(Connection conn) 
    {
        return Migration54.readCustomerDatabaseParamsSet(conn);
    }            

    /**
     * Returns an open connection to the V55 schema, or null when neither V55 nor any older
     * metadata could be reached. That connection is either an existing one or one freshly built
     * and filled from V54. Calls recurse down the chain: this migrate calls Migration54.migrate,
     * which may migrate older versions before any V55 table exists.
     */
    public Connection migrate() 
    throws CustomerDatabaseException, MigrationException 
    {
    	// When migrating from V5, drop this version's metadata; otherwise only the TEMP metadata.
    	if (isMigratingFromV5) {
    		// Dropping V55 makes the connection attempt below fail, which forces a full rebuild
    		// from the older chain instead of reusing existing V55 data.
    		deleteMetadata(USER);
    	} else {
    		// Clears leftover TEMP metadata of this version while keeping a completed V55 schema,
    		// which the next step then reuses unchanged.
    		deleteTempMetadata();
    	}
        

    	// A non-null result means V55 already exists; it is returned as is with no copying.
    	Connection tgtConnection = newConnection(USER, USER_PASSWORD);

        if (tgtConnection == null) {
            // Recursion point: the V54 step either returns its existing schema or migrates older
            // versions first; null means there is nothing to migrate from.
            Connection srcConnection = nextMigration.migrate();
            
            // With no source, tgtConnection stays null and migrate returns null without creating a
            // V55 schema.
            if (srcConnection != null) {
                // One string holds every statement, separated by semicolons and ending with
                // commit, so the whole schema exists before any row is copied. Columns filled by
                // the transforms in migrateTables are ts_targets.ispersistent and
                // persistentstatus, both not null, and the nullable ts_tables.rfrshldrrcvrsql. The
                // foreign keys in ts_xml_assignment, ts_xml_mq and ts_xml_tables need their parent
                // tables copied first. The clob length 2147483647 is Integer.MAX_VALUE.
                tgtConnection = 
                    initMetadata(
                            USER,
                            USER_PASSWORD, 
                            "create table tmpdb(col integer);" +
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
                            "ispersistent    char not null," +
                            "persistentstatus integer not null," +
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
                            "rfrshldrrcvrsql clob(2147483647)," +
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
                            "idxname         varchar(128)," +
                            " idxmode         integer," +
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
                            "id\tint not null," +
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
                            "commit;",
                            MD_MANAGER_ROLE);
                // A failure in any table copy stops the remaining copies, since migrateTables runs
                // them in sequence.
                try {
                    // Both connections stay open for the whole copy; source reads and target
                    // inserts interleave table by table.
                    migrateTables(srcConnection, tgtConnection);
                } 
                catch (Migration.MigrateTableException mte) {
                    // getSqlException recovers the underlying database error, so the caller sees
                    // the SQL cause wrapped in a MetadataPbException rather than the copy wrapper.
                    throw new MetadataPbException(mte.getSqlException());
                }
                finally {
                    // Runs on success and on failure alike, so rows copied before a failed table
                    // are passed to commit too. An escaping exception also skips the V54 TEMP
                    // cleanup that follows the finally block.
                    commitPbConnection(tgtConnection);
                    // The source is closed here because only the target connection leaves this
                    // method.
                    DbUtils.closeConnection(srcConnection);
                }
                
                // Migration complete so delete TEMP metadata.
                nextMigration.deleteTempMetadata();            
            }
        }
        
        // Null only when V55 was absent and the source chain returned null; otherwise the
        // connection is open and closing it is the caller's duty.
        return tgtConnection;
    }

    /**
     * Connection logic is shared with Migration54; migrate and retrieveCustomerDatabaseParams
     * treat a null result as the schema for that user being absent.
     */
    static Connection newConnection(String user, String password) {
        return Migration54.newConnection(user, password);
    }
    
    /**
     * Scoped to this version's user. The constructor path and migrate call it before connecting,
     * while migrate calls the V54 instance's deleteTempMetadata() only after a completed copy.
     */
    void deleteTempMetadata() {
        deleteTempMetadata(USER);        
    }
    
    /**
     * Copies V54 tables into the V55 schema in a fixed order on the two open connections; it
     * neither commits nor closes them, as migrate does both. Each call names the source schema and
     * table, the target schema and table, and an optional transform.
     */
    private void migrateTables(Connection srcConnection, Connection tgtConnection) 
    throws Migration.MigrateTableException, 
           CustomerDatabaseException, 
           MigrationException 
    {
        // traceAlways brackets the copy with start and end markers, so a failure shows up as a
        // start without an end.
        Trace.traceAlways("V54 to V55 migration started.");
        
        // Declared outside the try so it stays in scope below; the catch always throws, so it is
        // assigned whenever later lines run.
        String srcSchema;
        
        try {
            // The source schema name is the JDBC metadata user name of the source connection, so
            // the copy reads from whichever user Migration54 connected as.
            srcSchema = srcConnection.getMetaData().getUserName();
        }
        catch (SQLException e) {
            // Wrapped like the other SQL failures so callers of migrate see the metadata exception
            // types.
            throw new MetadataPbException(e);
        }
        
        // A null transform means no extra source or target columns are declared for that table.
        migrateTable(srcSchema, "PROPERTIES", USER, "PROPERTIES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_SYSTEM_PARM", USER, "TS_SYSTEM_PARM", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_SITES", USER, "TS_SITES", null, srcConnection, tgtConnection);
        // V55 declares ispersistent and persistentstatus as not null. This transform lists them as
        // target-only columns and binds constant values for every copied row.
        migrateTable(srcSchema, "TS_TARGETS", USER, "TS_TARGETS", new CustomTransform() {
            // Upper-case names; the same constants serve as the extra-column list and as keys into
            // columnMap, keeping both in step.
            private static final String ISPERSISTENT = "ISPERSISTENT";
            private static final String PERSISTENTSTATUS = "PERSISTENTSTATUS";
            
            // An empty array: the transform reads no additional source column.
            String[] getSourceExtraColumns() {
                return new String[0];
            }
            
            // These are the columns transform binds by position through columnMap.
            String[] getTargetExtraColumns() {
                return new String[] { ISPERSISTENT, PERSISTENTSTATUS };
            }
            
            // Receives one source row and the target statement. fromRow is not read because both
            // new values are constants; getIntValue turns a column name from columnMap into the
            // parameter index used by the setters.
            void transform(ResultSet fromRow, PreparedStatement toRow, Map columnMap)
            throws MigrationException 
            {
                try {               
                    // Each migrated target gets ispersistent "N" and persistentstatus 1. For
                    // example, a V54 target row arrives in V55 with its old values plus N and 1.
                    toRow.setString(getIntValue(columnMap, ISPERSISTENT), "N");
                    toRow.setInt(getIntValue(columnMap, PERSISTENTSTATUS), 1);
                
                    // The transform runs the statement itself, after both extra parameters are
                    // bound.
                    toRow.executeUpdate();
                }
                catch (SQLException e) {
                    // A failure binding or inserting this row surfaces as a MetadataPbException
                    // and ends the copy.
                    throw new MetadataPbException(e);
                }
            }
        }, srcConnection, tgtConnection);
        // The V55 ts_tables has the nullable clob rfrshldrrcvrsql; every copied row gets null
        // there.
        migrateTable(srcSchema, "TS_TABLES", USER, "TS_TABLES", new CustomTransform() {
            private static final String RFRSHLDRRCVRSQL = "RFRSHLDRRCVRSQL";
            
            // An empty array: no extra source column is needed for a null value.
            String[] getSourceExtraColumns() {
                return new String[0];
            }
            
            // The single target-only column, bound through columnMap in transform.
            String[] getTargetExtraColumns() {
                return new String[] { RFRSHLDRRCVRSQL };
            }
            
            void transform(ResultSet fromRow, PreparedStatement toRow, Map columnMap)
            throws MigrationException 
            {
                try {               
                    // setNull needs the SQL type; Types.CLOB matches the clob column created in
                    // the script.
                    toRow.setNull(getIntValue(columnMap, RFRSHLDRRCVRSQL), Types.CLOB);
                
                    // Executes the insert for this row once the null is bound.
                    toRow.executeUpdate();
                }
                catch (SQLException e) {
                    // Same wrapping as the ts_targets transform.
                    throw new MetadataPbException(e);
                }
            }
        }, srcConnection, tgtConnection);
        
        // Plain copies from here on. The order keeps parents ahead of children for the script's
        // foreign keys: TS_TABLES above comes before TS_XML_TABLES, TS_ASSIGNMENT before
        // TS_XML_ASSIGNMENT, and TS_XML_MQ_CONNECT before TS_XML_MQ.
        migrateTable(srcSchema, "TS_COLUMNS", USER, "TS_COLUMNS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_TGT_TABLES", USER, "TS_TGT_TABLES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_TGT_COLUMNS", USER, "TS_TGT_COLUMNS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_DRV_COLUMNS", USER, "TS_DRV_COLUMNS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_TGT_STATUS", USER, "TS_TGT_STATUS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_SOURCES", USER, "TS_SOURCES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_SRC_TABLES", USER, "TS_SRC_TABLES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_SRC_COLUMNS", USER, "TS_SRC_COLUMNS", null, srcConnection, tgtConnection);
        // Must stay ahead of TS_XML_ASSIGNMENT, whose rows reference ts_assignment's key.
        migrateTable(srcSchema, "TS_ASSIGNMENT", USER, "TS_ASSIGNMENT", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_MBR_ASSIGN", USER, "TS_MBR_ASSIGN", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_COL_ASSIGN", USER, "TS_COL_ASSIGN", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_TRANSLATION", USER, "TS_TRANSLATION", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_USER_EXITS", USER, "TS_USER_EXITS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_ALERT_HANDLERS", USER, "TS_ALERT_HANDLERS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_MESID_FILTER", USER, "TS_MESID_FILTER", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_SQL_STATEMENT", USER, "TS_SQL_STATEMENT", null, srcConnection, tgtConnection);
        // Placed after TS_ASSIGNMENT so each row's (srctableid, tgttableid) already exists in the
        // parent.
        migrateTable(srcSchema, "TS_XML_ASSIGNMENT", USER, "TS_XML_ASSIGNMENT", null, srcConnection, tgtConnection);
        // Parent of TS_XML_MQ; moving it below that table would break the foreign key for any
        // queue row.
        migrateTable(srcSchema, "TS_XML_MQ_CONNECT", USER, "TS_XML_MQ_CONNECT", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_XML_MQ", USER, "TS_XML_MQ", null, srcConnection, tgtConnection);
        // Its foreign key to ts_tables is met because TS_TABLES is copied earlier.
        migrateTable(srcSchema, "TS_XML_TABLES", USER, "TS_XML_TABLES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_ES_JDBC_CONNECTIONS", USER, "TS_ES_JDBC_CONNECTIONS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_ADDITIONAL_LIBRARIES", USER, "TS_ADDITIONAL_LIBRARIES", null, srcConnection, tgtConnection);
        // Last copy. ts_sybase_archives and ts_aged_tables are created by the script but get no
        // rows from this method.
        migrateTable(srcSchema, "TS_ORACLE_ARCHIVES", USER, "TS_ORACLE_ARCHIVES", null, srcConnection, tgtConnection);

        // Reached only when every copy above returned without throwing.
        Trace.traceAlways("V54 to V55 migration ended.");
    }
    
    /**
     * Drops V55 first, then asks V54 to drop its own, so a call here cascades down the chain as
     * far as the older deleteMetadata methods reach.
     */
    void deleteMetadata() {
        deleteMetadata(USER);
        nextMigration.deleteMetadata();
    }
    
	/**
	 * Static wrapper so migrate can call it without naming Migration54; running the script,
	 * creating the user and handling the role all happen there.
	 */
	static final Connection initMetadata(
	        String user,
	        String password,
	        String statements,
            String mdManagerRole)
    {
	    return Migration54.initMetadata(user, password, statements, mdManagerRole);
    }
}
