/*
 * Migrates product metadata from the V71 schema to a V72 schema owned by user V72, and for the
 * Oracle trigger product installs journal functions and an index in the customer database. migrate
 * first clears leftover V72 metadata and returns the V72 connection if one opens. Otherwise it
 * asks the wrapped Migration71 to migrate and hand back its connection, creates the V72 tables
 * from an install script, copies each table across and removes V71 temporary metadata. The
 * Migration71 instance is built in the constructor and also supplies the customer database
 * parameters when no V72 metadata exists. Static helpers delegate connection, parameter reading
 * and schema creation to Migration71, and dbutilsEscape quotes names according to the product read
 * when the class is loaded.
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
 * V71 to V72 migration.
 */
public final class Migration72 extends Migration
{
    /**
     * Metadata owner name of this version; migrate, deleteTempMetadata and deleteMetadata pass it
     * as the schema to connect to, create, copy into or drop.
     */
    static final String USER = "V72";
    /**
     * Paired with USER when newConnection and initMetadata are called.
     */
    static final String USER_PASSWORD = "DM330";
    /**
     * Role name handed to initMetadata together with the install script.
     */
    private static final String MD_MANAGER_ROLE = "MDMANAGER";
    /**
     * The V71 step. It is the source of the copied tables, the fallback for customer database
     * parameters and the target of the previous-version delete calls, so it must exist before any
     * of those run.
     */
    private final Migration71 nextMigration;

    // DataSource product. Required for sybaseEscape calculation.
    private static final int product = TransformationServerProduct.getProduct();
    // Product 7 is Sybase.
    private static final boolean isSybase = product == TransformationServerProduct.TSSYBASE;
    /**
     * True only for Sybase on Windows; dbutilsEscape then wraps names of up to 28 characters in
     * square brackets instead of double quotes. It is computed once, at class load, from the
     * product and the os.name system property.
     */
    private static final boolean sybaseEscape = isSybase && System.getProperty("os.name").startsWith("Windows");

    /**
     * Journal object names in the customer schema; they are joined into the Oracle function texts
     * and into the index DDL in alterOracletriggerIndex.
     */
    public static final String BASE_JRNTABLE_NAME = "TS_JRN";
    /**
     * Transaction table with txid and scn columns; the cleanup function reads and purges it only
     * when commitmentControl is 1.
     */
    public static final String TXS_JRNTABLE_NAME = "TS_JRNTXS";
    public static final String LONG_JRNTABLE_NAME = "TS_JRNLONG";
    public static final String USE_JRNTABLE_NAME = "TS_JRNUSE";
    /**
     * Holds one row per install schema with its commitId and opid; the cleanup function takes the
     * lowest pair as the point up to which journal rows are purged.
     */
    public static final String CLEANUP_JRNTABLE_LSN_NAME = "TS_JRNLSN";
    /**
     * Scratch table the cleanup function fills with the txids to delete when TS_JRNLONG is not
     * empty, so both journal tables are purged from the same id list.
     */
    public static final String CLEANUP_TEMP_NAME = "TS_JRNCLEANUPTEMP";
    /**
     * Sequence whose nextval TS_JRNTXIDREORDER takes as the new transaction id.
     */
    public static final String JRNTABLE_SEQ_TXID_NAME = "TS_JRNTXID";
    public static final String JRNTABLE_SEQ_OPID_NAME = "TS_JRNOPID";
    /**
     * Name of the Oracle cleanup function. It stores the given install schema's position in
     * TS_JRNLSN, or removes that row when commitIdNum is null. It then takes the TS_JRNLSN row
     * with the lowest commitId and opid as minCommitId and minOpid. If no row is left, it
     * empties TS_JRN and TS_JRNLONG, and also TS_JRNTXS when commitmentControl is 1, and returns
     * the number of rows deleted from TS_JRN.
     */
    public static final String JRNTABLE_CLEANUPLSN_FUNCTION = "TS_JRNCLEANUPLSN";
    /**
     * Name of the Oracle function that gives journal rows whose txid is zero a fresh id: it takes
     * the next TS_JRNTXID value, writes it formatted with CONST_TXID_STRING_MASK into those rows
     * of TS_JRN and TS_JRNLONG, and returns the number of TS_JRN rows updated.
     */
    public static final String JRNTABLE_TXID_REORDER_FUNCTION = "TS_JRNTXIDREORDER";
    /**
     * Equal to Long.MAX_VALUE. When commitmentControl is not 1 and the cleanup function receives
     * this as opidNum, it drops whole transactions rather than stopping at minOpid. Example with
     * minCommitId 100 and minOpid 5: a normal call removes rows with nonzero txid below 100 plus
     * txid 100 rows with opid 5 or less, while a call with this opidNum removes every nonzero txid
     * up to and including 100.
     */
    public static final long OPID_VALUE_FOR_TXS_COMMIT = 9223372036854775807L;
    /**
     * to_char format model the reorder function uses when it writes the new sequence value into
     * txid.
     */
    public static final String CONST_TXID_STRING_MASK = "00000000000000000000000000000000000000";

    /**
     * Builds the V71 step before anything else because retrieveCustomerDatabaseParams may take its
     * parameters from it. A null parameter set means the caller has none yet; it is then loaded
     * from V72 metadata, or from V71 when V72 does not exist.
     */
    public Migration72(CustomerDatabaseParamsSet customerDatabaseParamsSet, boolean isMigratingFromV5) {
        super(customerDatabaseParamsSet, isMigratingFromV5);
        nextMigration = new Migration71(customerDatabaseParamsSet, isMigratingFromV5);
        if (customerDatabaseParamsSet == null) {
            retrieveCustomerDatabaseParams();
        }
    }

    /**
     * Defines Customer Database Connection Parameters from 7.2 metadata schema.
     * Attribute <code>customerDatabaseParamsSet</code> is renewed.
     */
    private void retrieveCustomerDatabaseParams() {
        // Only reached from the constructor when no parameter set was given; with assertions
        // enabled a non-null set stops here.
        assert customerDatabaseParamsSet == null;
        // Runs before the connection attempt, so temporary V72 metadata left by an unsuccessful
        // migration is removed before the owner schema is probed.
        deleteTempMetadata();
        Connection connection = newConnection(USER, USER_PASSWORD);
        // newConnection returns null when the V72 owner does not exist, which is how an
        // installation without V72 metadata is detected here.
        if (connection == null) {
            // 7.2 metadata is not found. Use Database Params taken from 7.1 schema.
            customerDatabaseParamsSet = nextMigration.getCustomerDatabaseParamsSet();
        } else {
            // Customer Database Parameters are retrieved from existing V72 metadata.
            customerDatabaseParamsSet = readCustomerDatabaseParamsSet(connection);
        }
    }

    /**
     * Returns new customer database parameters created from given metadata connection.
     * @param connection metadata db connection.
     * @return new customer database params.
     */
    static CustomerDatabaseParamsSet readCustomerDatabaseParamsSet(Connection connection) {
        // V72 reads the parameter set through the V71 code, so both versions share one reading
        // routine.
        return Migration71.readCustomerDatabaseParamsSet(connection);
    }

    /**
     * Migrates from V71 to V72 database schema.
     * Initializes metadata if the target schema does not exist.
     * @return this metadata version database connection.
     * @throws CustomerDatabaseException customer database does not exist or any error at database configuration.
     * @throws MigrationException when migration from 7.1 fails.
     */
    public Connection migrate() throws CustomerDatabaseException, MigrationException
    {
        // From V5 the whole V72 schema is dropped so it will be rebuilt from the older chain;
        // otherwise only temporary V72 metadata goes, and a complete V72 schema is kept and
        // returned below.
        if (isMigratingFromV5) {
            deleteMetadata(USER);
        } else {
            // Temporary metadata from failed 7.1 migration must be removed.
            deleteTempMetadata();
        }
        // Connect as the metadata owner.
        Connection tgtConnection = newConnection(USER, USER_PASSWORD);
        // A successful connection means V72 is already in place; it is returned as is, and neither
        // the V71 step nor the table copy runs.
        if (tgtConnection == null) {
            // Target metadata is created if connection as metadata owner (V72) fails.
            Connection srcConnection = nextMigration.migrate();
            // If the V71 step yields no connection, no V72 schema is created and the null target
            // connection is returned.
            if (srcConnection != null) {
                // Create new metadata tables and temporary tables
                tgtConnection = initMetadata(USER, USER_PASSWORD,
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
                      "cdrvcc          varchar(128),"  +
                      "idxlib          varchar(128),"  +
                      "idxname         varchar(128), "  +
                      "idxmode         integer,"  +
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
                      "constraint ts_xml_assignment_b foreign key (srctableid, tgttableid) references ts_assignment (srctableid, tgttableid));" +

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
                      "constraint ts_xml_mq_connect_pk primary key (mqconnectid));" +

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
                      "constraint ts_xml_mq_b foreign key (mqconnectid) references ts_xml_mq_connect (mqconnectid));" +

                      "create table ts_xml_tables(" +
                      "tableid      integer not null," +
                      "datemodified timestamp," +
                      "mapfile      clob(2147483647)," +
                      "constraint ts_xml_tables_pk primary key (tableid)," +
                      "constraint ts_xml_tables_b foreign key (tableid) references ts_tables (tableid));" +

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
                      "constraint ts_es_jdbc_connections primary key (jdbcconnectname));" +

                      "create table ts_additional_libraries(" +
                      "location  varchar(255) not null," +
                      "type    varchar(5) not null," +
                      "column_order   int not null," +
                      "constraint ts_additional_libraries primary key (location));" +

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
                      "error_params  varbinary(3000) null);" +
                      "create index ts_sybase_archives_i on ts_sybase_archives (id);" +

                      "create table ts_oracle_archives(" +
                      "id int not null," +
                      "threadId int not null," +
                      "archiveLog varchar(513) not null," +
                      "sequence int not null," +
                      "firstChange int not null," +
                      "constraint ts_oracle_archives_pk primary key (id)," +
                      "constraint ts_oracle_archives_b unique (archiveLog));" +
                      "create index ts_oracle_archives_i on ts_oracle_archives (id);" +

                      "create table ts_aged_tables (" +
                      "schemaname varchar(50)," +
                      "tablename varchar(50)," +
                      "constraint ts_aged_tables_pk primary key (schemaname,tablename));" +
                      "commit;",
                      MD_MANAGER_ROLE);
                // The copy sits in a try so the target is committed and the source closed even
                // when migrateAll throws; the exception still leaves migrate, and the V71
                // temporary metadata is then not removed.
                try {
                    migrateAll(srcConnection, tgtConnection);
                } finally {
                    // Commits what has been copied so far, on success and on failure alike.
                    commitPbConnection(tgtConnection);
                    DbUtils.closeConnection(srcConnection);
                }
                // Prune temporary metadata from the previous version.
                nextMigration.deleteTempMetadata();
            }
        }
        // Either the existing V72 connection, the one returned by initMetadata, or null when V72
        // was absent and the V71 step gave no connection.
        return tgtConnection;
    }

    /**
     * Delete V71 metadata.
     */
    public void deletePreviousMetadataVersions()
    {
        // Delete previous version metadata.
        nextMigration.deleteMetadata();
    }

    /**
     * Copies every metadata table, then for the Oracle trigger product replaces the journal
     * functions and index in the customer database. A MigrateTableException is rethrown as
     * MetadataPbException carrying its SQLException, and the source connection is closed whatever
     * happens.
     */
    private void migrateAll(Connection srcConnection, Connection tgtConnection)
            throws CustomerDatabaseException, MigrationException {
        try {
            migrateTables(srcConnection, tgtConnection);
            // Product 6 is Oracle.
            if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER) {
                // Functions are created before the index is rebuilt; a MigrationException from the
                // first call skips the second.
                migrateOracleTriggerFunctions();
                alterOracletriggerIndex();
            }
        } catch (MigrateTableException e) {
            throw new MetadataPbException(e.getSqlException());
        } finally {
            DbUtils.closeConnection(srcConnection);
        }
    }

    /**
     * Rebuilds index ts_ind_seq in the customer schema so that it covers TS_JRN(txid). The index
     * must already exist: if the drop fails, the SQLException becomes a MigrationException and the
     * create is not reached. Works on its own connection to the default customer database, closed
     * in finally.
     */
    private void alterOracletriggerIndex() throws MigrationException{
        // Only the default single customer database is handled, so only that database's index is
        // rebuilt.
        CustomerDatabaseParams customerDatabaseParams = getCustomerDatabaseParamsSet().getDefaultSingleCustomerDatabaseParams();
        Connection connection = null;
        Statement statement = null;
        try {
            // connect to database.
            connection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "TS-Migrate");
            // Escaped once and reused to qualify both the index and the table; for the Oracle
            // trigger product, schema SALES becomes "SALES".
            String schema = dbutilsEscape(customerDatabaseParams.getSchema());
            Trace.traceAlways("altering index on " + schema +"." + Migration72.BASE_JRNTABLE_NAME + " table.");
            statement = connection.createStatement();
            // Drop comes first because the create reuses the same index name and would fail while
            // the old index exists.
            statement.execute("drop index " + schema + ".ts_ind_seq");
            // The new index covers only txid, the column both journal functions filter TS_JRN by.
            statement.execute("create index " + schema + ".ts_ind_seq on " + schema + "." + Migration72.BASE_JRNTABLE_NAME + "(txid)");
        } catch (SQLException e) {
            throw new MigrationException(e);
        } catch (EnvironmentUserException e) {
            throw new MigrationException(e);
        } finally {
            // Runs on success and failure, closing the statement before its connection.
            DbUtils.closeStatement(statement);
            DbUtils.closeConnection(connection);
        }
    }

    /**
     * Oracle statements.
     * First level parameter is schema.
     */
    public static final String[] ORACLE_TRIGGER_CONFIG_CREATE_FUNCTIONS = {
      // TS_JRNCLEANUPLSN function
      "CREATE OR REPLACE\n" +
      "FUNCTION {0}."+ Migration72.JRNTABLE_CLEANUPLSN_FUNCTION + " (commitIdNum NUMBER, opidNum NUMBER, schema VARCHAR2, commitmentControl NUMBER)\n" +
      "RETURN NUMBER\n" +
      "IS\n" +
      "  minCommitId NUMBER;\n" +
      "  minOpid NUMBER;\n" +
      "  countInLongTbl NUMBER;\n" +
      "  lastTxID NUMBER;\n"+
      "  totalRows number;\n"+
      "BEGIN\n" +
      "  IF commitIdNum IS NULL THEN\n" +
      "    DELETE FROM {0}.TS_JRNLSN WHERE installSchema = schema;\n" +
      "  ELSE\n" +
      "    UPDATE {0}.TS_JRNLSN SET commitId = commitIdNum, opid = opidNum WHERE installSchema = schema;\n" +
      "    IF SQL%ROWCOUNT = 0 THEN\n" +
      "      INSERT INTO {0}.TS_JRNLSN VALUES (schema, commitIdNum, opidNum);\n" +
      "    END IF;\n" +
      "  END IF;\n" +
      "    \n" +
      "    \n" +
      "  BEGIN\n" +
      "  SELECT " +
        "/*+ FIRST_ROWS_1 */ commitID, opid INTO minCommitId, minOpid FROM (SELECT commitID, opid FROM {0}.TS_JRNLSN ORDER BY commitID, opid) WHERE ROWNUM = 1;\n" +
      "  EXCEPTION\n" +
      "    WHEN NO_DATA_FOUND THEN\n" +
      "       DELETE FROM {0}." + Migration72.BASE_JRNTABLE_NAME + ";\n" +
      "       totalRows := SQL%ROWCOUNT;\n" +
      "       DELETE FROM {0}." + Migration72.LONG_JRNTABLE_NAME + ";\n" +
      "       IF commitmentControl = 1 THEN\n" +
      "         DELETE FROM {0}." + Migration72.TXS_JRNTABLE_NAME + ";\n" +
      "       END IF;\n" +
      "       RETURN totalRows;\n" +
      "  END;\n" +
      "    IF commitmentControl = 1 THEN\n" +
      "      SELECT /*+ FIRST_ROWS_1 */ COUNT(*) INTO countInLongTbl FROM {0}." + Migration72.LONG_JRNTABLE_NAME + ";\n" +
      "      IF countInLongTbl > 0 THEN\n" +
      "         INSERT INTO {0}." + Migration72.CLEANUP_TEMP_NAME + " SELECT txid FROM {0}." + Migration72.TXS_JRNTABLE_NAME + " WHERE scn < minCommitId;\n" +
      "         DELETE FROM {0}." + Migration72.BASE_JRNTABLE_NAME + " WHERE txid IN (SELECT txid FROM {0}." + Migration72.CLEANUP_TEMP_NAME + ");\n" +
      "         totalRows := SQL%ROWCOUNT;\n" +
      "         DELETE FROM {0}." + Migration72.LONG_JRNTABLE_NAME + " WHERE txid IN (SELECT txid FROM {0}." + Migration72.CLEANUP_TEMP_NAME + ");\n" +
      "      ELSE\n" +
      "         DELETE FROM {0}." + Migration72.BASE_JRNTABLE_NAME + " WHERE txid IN (SELECT txid FROM {0}." + Migration72.TXS_JRNTABLE_NAME + " WHERE scn < minCommitId);\n" +
      "         totalRows := SQL%ROWCOUNT;\n" +
      "      END IF;\n" +
      "      BEGIN\n" +
      "        SELECT txid into lastTxID from {0}." + Migration72.TXS_JRNTABLE_NAME + " WHERE scn = minCommitId;\n" +
      "        DELETE FROM {0}." + Migration72.BASE_JRNTABLE_NAME + " WHERE txid = lastTxID AND opid <= minOpid;\n" +
      "        totalRows := SQL%ROWCOUNT;\n" +
      "        IF countInLongTbl > 0 THEN\n" +
      "          DELETE FROM {0}." + Migration72.LONG_JRNTABLE_NAME + " WHERE txid = lastTxID AND opid <= minOpid;\n" +
      "        END IF;\n" +
      "      EXCEPTION\n" +
      "         WHEN OTHERS THEN\n" +
      "           NULL;\n" +
      "      END;\n" +
      "      DELETE FROM {0}." + Migration72.TXS_JRNTABLE_NAME + " WHERE scn < minCommitID;\n" +
      "    ELSE\n" +
      "      IF opidNum = " + Migration72.OPID_VALUE_FOR_TXS_COMMIT + " THEN\n" +
      "        DELETE FROM {0}." + Migration72.BASE_JRNTABLE_NAME + " WHERE txid <> 0 and txid <= minCommitId;\n" +
      "        totalRows := SQL%ROWCOUNT;\n" +
      "        DELETE FROM {0}." + Migration72.LONG_JRNTABLE_NAME + " WHERE txid <> 0 and txid <= minCommitId;\n" +
      "      ELSE\n" +
      "        DELETE FROM {0}." + Migration72.BASE_JRNTABLE_NAME + " WHERE txid <> 0 and (txid < minCommitId OR (txid = minCommitId AND opid <= minOpid));\n" +
      "        totalRows := SQL%ROWCOUNT;\n" +
      "        DELETE FROM {0}." + Migration72.LONG_JRNTABLE_NAME + " WHERE txid <> 0 and (txid < minCommitId OR (txid = minCommitId AND opid <= minOpid));\n" +
      "      END IF;      \n" +
      "    END IF;\n" +
      "  RETURN totalRows;\n" +
      "END;",
      

      // TS_JRNTXIDREORDER function
      "CREATE OR REPLACE\n" +
      "FUNCTION {0}."+ Migration72.JRNTABLE_TXID_REORDER_FUNCTION +"\n" +
      "RETURN NUMBER\n" +
      "IS\n" +
      "  totalRows number; newTxid number;\n"+
      "BEGIN\n" +
      "  totalRows := 0;\n" +
      "  select {0}."+ Migration72.JRNTABLE_SEQ_TXID_NAME +".nextval into newTxid from dual;\n" +
      "  update {0}." + Migration72.BASE_JRNTABLE_NAME + " set txid = to_char(newTxid,''" +
      Migration72.CONST_TXID_STRING_MASK + "'') where txid = '0';\n" +
      "  totalRows := SQL%ROWCOUNT;\n" +
      "  update {0}." + Migration72.LONG_JRNTABLE_NAME + " set txid = to_char(newTxid, ''" + Migration72.CONST_TXID_STRING_MASK + "'') where txid = '0';\n" +
      "  RETURN totalRows;\n" +
      "END;"
    };

    /**
     * Installs TS_JRNCLEANUPLSN and TS_JRNTXIDREORDER in the default customer schema. Each text in
     * ORACLE_TRIGGER_CONFIG_CREATE_FUNCTIONS is passed through MessageFormat with the escaped
     * schema as {0} and executed in array order, with a single commit after the loop, so an error
     * in the first statement leaves the second uncreated.
     */
    private void migrateOracleTriggerFunctions() throws MigrationException {
        CustomerDatabaseParams customerDatabaseParams = getCustomerDatabaseParamsSet().getDefaultSingleCustomerDatabaseParams();
        Connection conn = null;
        Statement stmt = null;
        try {
            // connect to database.
            conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "TS-Migrate");
            // A one-element array because the function texts use only placeholder {0}.
            Object[] parameter = new Object[]{dbutilsEscape(customerDatabaseParams.getSchema())};
            stmt = conn.createStatement();
            // With commitmentControl 1 the cleanup function maps SCNs to transactions through
            // TS_JRNTXS: it deletes journal rows of transactions whose scn is below minCommitId,
            // deletes the rows up to minOpid of the transaction whose scn equals minCommitId while
            // swallowing any error in that block, and then purges TS_JRNTXS below minCommitId.
            // Otherwise txid is compared with minCommitId directly, and rows with txid 0 are never
            // deleted.
            for (int i=0; i < Migration72.ORACLE_TRIGGER_CONFIG_CREATE_FUNCTIONS.length; i++) {
                // MessageFormat also interprets quotes: the doubled '' around the mask in the
                // reorder text comes out as one single quote in the SQL, so any text added to the
                // array needs its literal quotes doubled the same way.
                stmt.execute(MessageFormat.format(Migration72.ORACLE_TRIGGER_CONFIG_CREATE_FUNCTIONS[i], parameter));
            }
            conn.commit();
        } catch (SQLException e) {
            throw new MigrationException(e);
        } catch (EnvironmentUserException e) {
            throw new MigrationException(e);
        } finally {
            DbUtils.closeStatement(stmt);
            DbUtils.closeConnection(conn);
        }
    }

    /**
     * Returns the connection for the given user and password.
     * Return null if the metadata owner does not exist.
     * @param user metadata owner name.
     * @param password metadata owner password.
     * @return null - metadata does not exist.
     *         Otherwise non-null.
     */
    static Connection newConnection(String user, String password) {
        // Delegates to the V71 connection routine with the owner name and password supplied by the
        // caller.
        return Migration71.newConnection(user, password);
    }

    /**
     * Deletes the temporary metadata.
     * Intended to delete after unsuccessful migration from 7.1 to current version.
     */
    void deleteTempMetadata() {
        // Removes temporary metadata of the V72 owner; the V71 step has its own version, which
        // migrate calls after a completed copy.
        deleteTempMetadata(USER);
    }

    /**
     * Execute table transfer from older version to newer.
     */
    private void migrateTables(Connection srcConnection, Connection tgtConnection)
        throws MigrateTableException, CustomerDatabaseException, MigrationException
    {
        // Start and end trace lines bracket the copies; an exception from any copy leaves the end
        // line unwritten.
        Trace.traceAlways("V71 to V72 migration started.");
        //  Get Source metadata owner.
        String srcSchema;
        try {
            // Source tables are looked up under the V71 connection's user name, the owner of the
            // V71 metadata.
            srcSchema = srcConnection.getMetaData().getUserName();
        } catch (SQLException e) {
            // A failure to read the user name aborts before any table is copied.
            throw new MetadataPbException(e);            
        }
        // Each call copies one V71 table into the table of the same name under USER, which
        // initMetadata has already created with the V72 definitions.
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

        // Order matters for the foreign keys in the install script: TS_ASSIGNMENT rows are present
        // before TS_XML_ASSIGNMENT, TS_XML_MQ_CONNECT before TS_XML_MQ, and TS_TABLES before
        // TS_XML_TABLES.
        migrateTable(srcSchema, "TS_XML_ASSIGNMENT", USER, "TS_XML_ASSIGNMENT", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_XML_MQ_CONNECT", USER, "TS_XML_MQ_CONNECT", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_XML_MQ", USER, "TS_XML_MQ", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_XML_TABLES", USER, "TS_XML_TABLES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_ES_JDBC_CONNECTIONS", USER, "TS_ES_JDBC_CONNECTIONS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_ADDITIONAL_LIBRARIES", USER, "TS_ADDITIONAL_LIBRARIES", null, srcConnection, tgtConnection);

        // TMPDB, TS_SYBASE_ARCHIVES and TS_AGED_TABLES are also created by the script but are not
        // copied here, so they start empty in V72.
        migrateTable(srcSchema, "TS_ORACLE_ARCHIVES", USER, "TS_ORACLE_ARCHIVES", null, srcConnection, tgtConnection);

        Trace.traceAlways("V71 to V72 migration ended.");
    }

    /**
     * Creates the V72 owner and its tables through the V71 routine; migrate passes the full
     * install script and MD_MANAGER_ROLE.
     */
    static final Connection initMetadata(String user, String password,
                                  String installScript,
                                  String mdManagerRole)
    {
        // The returned connection is what migrate copies into, commits and finally hands back.
        return Migration71.initMetadata(user, password, installScript, mdManagerRole);
    }

    /**
     * SQL escape string.
     * @param name SQL name.
     * @return escaped name.
     */
    public static String dbutilsEscape(String name) {
        // Product 11 names are not escaped.
        if (name != null && product != TransformationServerProduct.TSINFORMIX) {
            // Worked cases: on Sybase under Windows, ORDERS becomes [ORDERS]; on other products
            // except Informix, a"b becomes "a""b"; on Sybase a name longer than 28 characters
            // keeps its doubled quotes but gets no enclosing quotes.
            if (sybaseEscape && name.length() <= 28) {
                name = '[' +  name + ']';
            } else {
                // Doubling embedded double quotes lets the name sit inside a double-quoted
                // identifier.
                name = name.replaceAll("\"", "\"\"");
                // The length is tested after doubling, so on Sybase outside Windows a 27-character
                // name containing two double quotes grows to 29 characters and comes back without
                // enclosing quotes.
                if (isSybase && name.length() > 28) {
                    // Long Sybase names are left without enclosing quotes.
                    return name;
                }
                name = '"' + name + '"';
            }
        }
        // Informix names and null come back unchanged.
        return name;
    }

    /**
     * Drop entire V72 schema Database Owner with Customer Database Metadata tables,
     * then the previous version metadata.
     */
    void deleteMetadata() {
        // Drops the V72 owner first and then asks the V71 step to drop its own metadata.
        deleteMetadata(USER);
        nextMigration.deleteMetadata();
    }
}
