/*
 * Upgrades the product's metadata store to the V32 layout by building on the V21 step in
 * Migration21. migrate first tries to log in as the V32 user; only if that fails does it run the
 * V21 migration, create the V32 user, schema and tables through initMetadata, and copy each table
 * across with migrateTable. Some tables get a CustomTransform that fills target-only columns.
 * Afterwards the datastore credentials are rewritten with the encoded password, the target is
 * committed and the V21 temporary metadata is removed. The constructor and
 * retrieveCustomerDatabaseParams pick the database parameters from the V32 store if it exists,
 * else from the V21 step.
 */
package com.galtetix.ts.metadata.migration;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParamsSet;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Each instance owns one Migration21 and hands it the older half of every operation. The
 * customerDatabaseParamsSet and isMigratingFromV5 fields it reads and writes come from the base
 * class.
 */
public final class Migration32 extends Migration {
  /**
   * This name is used as the login user, the CREATE SCHEMA name in initMetadata and the target
   * schema passed to every migrateTable call. Changing it moves all of them together.
   */
  private static final String USER = "V32";
  private static final String USER_PASSWORD = "DM330";
  /**
   * Granted to the new user and set as its default role by initMetadata, so the V32 user gets the
   * role's rights from its first login.
   */
  private static final String MD_MANAGER_ROLE = "MDMANAGER";
  /**
   * Assigned in the constructor before any parameter lookup, because
   * retrieveCustomerDatabaseParams may read its parameters from this object.
   */
  private final Migration21 nextMigration;

  public Migration32(
    CustomerDatabaseParamsSet customerDatabaseParamsSet, boolean isMigratingFromV5
  ) {
    // The base constructor stores both arguments, so customerDatabaseParamsSet below refers to the
    // inherited field as just set.
    super(customerDatabaseParamsSet, isMigratingFromV5);
    // This must come before the null check: retrieveCustomerDatabaseParams falls back to
    // nextMigration, which would still be null if the order were swapped.
    nextMigration = new Migration21(customerDatabaseParamsSet, isMigratingFromV5);
    // Only a null parameter set triggers a lookup; a caller-supplied set is kept as given and
    // nothing is read from the databases.
    if (customerDatabaseParamsSet == null) {
      retrieveCustomerDatabaseParams();
    }
  }

  /**
   * Fills the inherited customerDatabaseParamsSet from whichever metadata version is reachable.
   * The assert states the precondition that it runs only while that field is still unset.
   */
  private void retrieveCustomerDatabaseParams() {
    assert customerDatabaseParamsSet == null;
    // Temporary V32 metadata is cleared before probing. That way the login below reflects only a
    // finished V32 store and not a half-built one.
    deleteTempMetadata();
    // A null connection means the V32 user could not log in. That is treated as "no V32 store
    // yet", and the parameters then come from the V21 migration.
    Connection connection = newConnection(USER, USER_PASSWORD);
    if (connection == null) {
      customerDatabaseParamsSet = nextMigration.getCustomerDatabaseParamsSet();
    } else {
      // With a V32 connection open, the parameters are read from it using the same reader the V21
      // step uses, so both versions must keep the table layout that reader expects.
      customerDatabaseParamsSet = readCustomerDatabaseParamsSet(connection);
    }
  }

  /**
   * Delegates to the static reader in Migration21. The V32 store keeps the tables that reader
   * queries, since migrateTables copies them across unchanged in name.
   */
  private CustomerDatabaseParamsSet readCustomerDatabaseParamsSet(Connection connection) {
    return Migration21.readCustomerDatabaseParamsSet(connection);
  }

  /**
   * Returns an open V32 connection. It is the existing store's connection if the V32 user can log
   * in, otherwise a freshly built and filled one. It returns null when neither the V32 login nor
   * the V21 migration yields a connection.
   */
  public Connection migrate()
    throws CustomerDatabaseException, MigrationException
  {
    // When coming from V5, any V32 metadata is removed entirely so the store is rebuilt from
    // scratch. Otherwise only temporary V32 metadata is discarded and a finished store is reused.
    if (isMigratingFromV5) {
      deleteMetadata(USER);
    } else {
      deleteTempMetadata();
    }
    // A successful login here ends the method at once, skipping the whole build. That makes
    // repeated calls after one success cheap.
    Connection tgtConnection = newConnection(USER, USER_PASSWORD);
    if (tgtConnection == null) {
      // The V21 step runs, recursively, only when V32 is absent. Its returned connection is the
      // source of all copied rows and is closed in the finally block below.
      Connection srcConnection = nextMigration.migrate();
      if (srcConnection != null) {
                // The script is one string of semicolon-terminated statements run in order by
                // initMetadata. Tables referenced by a foreign key are created before the tables
                // that reference them: ts_assignment before ts_xml_assignment, ts_xml_mq_connect
                // before ts_xml_mq, and ts_tables before ts_xml_tables. The script ends with a
                // commit because the returned connection has auto-commit off.
                tgtConnection =
                    initMetadata(
                        USER,
                        USER_PASSWORD,
                        "create table tmpdb"
                        + "(col integer);"
                        + "create table properties ("
                        + "name            varchar(80) not null,"
                            + "subscription    varchar(18) not null,"
                            + "schema          varchar(128) not null,"
                            + "table           varchar(128) not null,"
                            + "value           varchar(1024) not null"
                            + ");"
                            + "create index properties_i on properties ("
                            + "name"
                            + ");"
                            + "create table datastores ("
                            + "name            varchar(23) not null,"
                            + "dburl           varchar(255) not null,"
                            + "dbuser          varchar(128),"
                            + "dbpassword      varbinary(128),"
                            + "dbschema        varchar(128) not null,"
                            + "constraint datastores_pk primary key ("
                            + "name"
                            + ")"
                            + ");"
                            + "create table ts_system_parm ("
                            + "parmname        varchar(30) not null,"
                            + "parmvalue       varchar(50) not null,"
                            + "constraint ts_system_parm_pk primary key ("
                            + "parmname"
                            + ")"
                            + ");"
                            + "create table ts_sites ("
                            + "siteid          integer not null,"
                            + "localhost       varchar(255) not null,"
                            + "localport       integer not null,"
                            + "remotehost      varchar(255) not null,"
                            + "remoteport      integer not null,"
                            + "constraint ts_sites_pk primary key ("
                            + "siteid"
                            + ")"
                            + ");"
                            + "create table ts_targets ("
                            + "tgtid           integer not null,"
                            + "tgtname         varchar(18) not null,"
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
                            + "tgtdbuser       varchar(255) not null,"
                            + "tgtdbpassword   varbinary(255) not null,"
                            + "nextseqid       integer not null,"
                            + "commitlevel     char,"
                            + "siteid          integer not null,"
                            + "listenerid      integer not null,"
                            + "relatedorig     varchar(1024) not null,"
                            + "refwhileactive  char not null,"
                            + "dftrepltype     char not null,"
                            + "constraint ts_targets_pk primary key ("
                            + "tgtid"
                            + "),"
                            + "constraint ts_targets_b unique ("
                            + "tgtname"
                            + ")"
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
                            + "constraint ts_tables_pk primary key ("
                            + "tableid"
                            + "),"
                            + "constraint ts_tables_b unique ("
                            + "schemaname, tablename, tabletype"
                            + ")"
                            + ");"
                            + "create table ts_columns ("
                            + "tableid         integer not null,"
                            + "columnid        integer not null,"
                            + "columnname      varchar(128) not null,"
                            + "comment         varchar(50) not null,"
                            + "columnalias     varchar(30) not null,"
                            + "datatype        integer not null,"
                            + "length          integer not null,"
                            + "scale           integer not null,"
                            + "uniquekeyseq    integer not null,"
                            + "nullable        char not null,"
                            + "variablelen     char not null,"
                            + "overridetype    varchar(30),"
                            + "overrideformat  varchar(13),"
                            + "datetimesep     char,"
                            + "codingscheme    varchar(128),"
                            + "constraint ts_columns_pk primary key ("
                            + "tableid, columnid"
                            + "),"
                            + "constraint ts_columns_b unique ("
                            + "tableid, columnname"
                            + ")"
                            + ");"
                            + "create table ts_tgt_tables ("
                            + "targetid        integer not null,"
                            + "tableid         integer not null,"
                            + "refreshgroup    integer not null,"
                            + "refreshseq      integer not null,"
                            + "selectiontype   char not null,"
                            + "expression      varchar(1024),"
                            + "updatemethod    char not null,"
                            + "repltype        char not null,"
                            + "updatestatus    char not null,"
                            + "requiredescribe char,"
                            + "refwhileactive  char not null,"
                            + "version         varchar(30),"
                            + "preventrecur    char not null,"
                            + "constraint ts_tgt_tables_pk primary key ("
                            + "targetid, tableid"
                            + ")"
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
                            + "constraint ts_tgt_columns_pk primary key ("
                            + "targetid, tableid, columnid"
                            + ")"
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
                            + "expression      varchar(1024) not null,"
                            + "selectiontype   char not null,"
                            + "ordernumber     integer,"
                            + "constraint ts_drv_columns_pk primary key ("
                            + "targetid, tableid, columnid"
                            + "),"
                            + "constraint ts_drv_columns_b unique ("
                            + "targetid, tableid, columnname"
                            + ")"
                            + ");"
                            + "create table ts_tgt_status ("
                            + "targetid        integer not null,"
                            + "statustype      varchar(18) not null,"
                            + "statusid        varchar(90) not null,"
                            + "statusinfo      varbinary(511) not null,"
                            + "constraint ts_tgt_status_pk primary key ("
                            + "targetid, statustype, statusid"
                            + ")"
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
                            + "constraint ts_sources_pk primary key ("
                            + "srcid"
                            + "),"
                            + "constraint ts_sources_b unique ("
                            + "srcsysid"
                            + ")"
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
                            + "constraint ts_src_tables_pk primary key ("
                            + "srctableid"
                            + "),"
                             + "constraint ts_src_tables_name unique ("
                             + "srcid, tablepath, tablename"
                             + ")"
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
                            + "constraint ts_src_columns_pk primary key ("
                            + "srctableid, columnid"
                            + "),"
                            + "constraint ts_src_columns_b unique ("
                            + "srctableid, columnname"
                            + ")"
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
                            + "constraint ts_assignment_pk primary key ("
                            + "srctableid, tgttableid"
                            + ")"
                            + ");"
                            + "create table ts_mbr_assign ("
                            + "srctableid      integer not null,"
                            + "tgttableid      integer not null,"
                            + "membername      char(10) not null,"
                            + "memberid        varchar(255) not null,"
                            + "constraint ts_mbr_assign_pk primary key ("
                            + "srctableid, tgttableid, membername"
                            + ")"
                            + ");"
                            + "create table ts_col_assign ("
                            + "srctableid      integer not null,"
                            + "tgttableid      integer not null,"
                            + "columnid        integer not null,"
                            + "mappingtype     char not null,"
                            + "srccolumnid     integer,"
                            + "whenconflict    varchar(1024),"
                            + "expression      varchar(1024),"
                            + "sumtype         integer,"
                            + "sckey           char(1),"
                            + "cdrdetind       char(1),"
                            + "constraint ts_col_assign_pk primary key ("
                            + "srctableid, tgttableid, columnid"
                            + ")"
                            + ");"
                            + "create table ts_translation ("
                            + "srctableid      integer not null,"
                            + "tgttableid      integer not null,"
                            + "columnid        integer not null,"
                            + "valuetype       varchar(18) not null,"
                            + "oldvalue        varchar(128),"
                            + "newvalue        varchar(128)"
                            + ");"
                            + "create index ts_translation_idx on ts_translation("
                            + "srctableid, tgttableid, columnid, oldvalue"
                            + ");"
                            + "create table ts_user_exits ("
                            + "srctableid      integer not null,"
                            + "tgttableid      integer not null,"
                            + "exitroutine     varchar(255) not null,"
                            + "exitparameter   varchar(1024) not null,"
                            + "publisheroperation char(1) not null,"
                            + "tsoperation        char(1),"
                            + "point              char(1) not null,"
                            + "msg                char(1),"
                            + "constraint ts_user_exits_pk primary key ("
                            + "srctableid, tgttableid, publisheroperation, point"
                            + ")"
                            + ");"
                            + "create table ts_events ("
                            + "agttype         char not null,"
                            + "subscription    varchar(18) not null,"
                            + "eventtime       timestamp not null,"
                            + "eventid         integer not null,"
                            + "originator      varchar(128) not null,"
                            + "eventtext       varchar(2048) not null,"
                            + "diagnostictext  varchar(3500)"
                            + ") TABLE PAGESIZE 8K;"
                            + "create index ts_events_idx on ts_events ("
                            + "agttype, subscription, eventtime asc"
                            + ");"
                            + "create table ts_alert_handlers("
                            + "zoneID           integer not null,"
                            + "categoryID       integer not null,"
                            + "agttype          char not null,"
                            + "subscription     varchar(30) not null,"
                            + "channelid        integer not null,"
                            + "isenabled        char not null,"
                            + "parameter        varchar(512),"
                            + "constraint ts_alert_hdlrs_pk primary key("
                            + "zoneID,categoryID,agttype,subscription,channelid"
                            + ")"
                            + ");"
                            + "create table ts_mesid_filter("
                            + "selectstatus     char not null,"
                            + "agttype          char not null,"
                            + "messageID        varchar(500) not null,"
                            + "part         integer not null,"
                            + "constraint ts_mesid_filter_pk primary key("
                            + "agttype,part"
                            + ")"
                            + ");"

                    // Create ts_sql_statement table

                            + "create table ts_sql_statement("
                            + "srctableid      integer not null,"
                            + "tgttableid      integer not null,"
                            + "statementtype   integer not null,"
                            + "statement       long varchar,"
                            + "constraint ts_sql_statement_pk primary key("
                            + "srctableid,tgttableid,statementtype"
                            + ")"
                            + ");"

                    // Create ts_xml_assignment table

                            + "create table ts_xml_assignment("
                            + "srctableid   integer not null,"
                            + "tgttableid   integer not null,"
                            + "retry        integer,"
                            + "waittime integer,"
                            + "mqid     integer,"
                            + "constraint ts_xml_assignment_pk primary key (srctableid,tgttableid),"
                            + "constraint ts_xml_assignment_b foreign key (srctableid, tgttableid) "
                            + "references ts_assignment (srctableid, tgttableid)"
                            + ");"

                    // Create ts_xml_mq_connect table

                            + "create table ts_xml_mq_connect("
                            + "mqconnectid  integer not null,"
                            + "mqconnectname    varchar(255) not null,"
                            + "description  varchar(255),"
                            + "destinationtype  char(1) not null,"
                            + "jndiinitialcontext   varchar(255),"
                            + "jndiurl      varchar(255),"
                            + "jndiuserid   varchar(255),"
                            + "jndipassword varbinary(255),"
                            + "jmsfactoryname   varchar(255),"
                            + "jmsfactoryclass varchar(255),"
                            + "jmsuserid    varchar(255),"
                            + "jmspassword  varbinary(255),"
                            + "constraint ts_xml_mq_connect_pk primary key (mqconnectid)"
                            + ");"

                    // Create ts_xml_mq table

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
                            + "constraint ts_xml_mq_b foreign key (mqconnectid) "
                            + "references ts_xml_mq_connect (mqconnectid)"
                            + ");"
                    // Create ts_xml_tables table
                            + "create table ts_xml_tables("
                            + "tableid      integer not null,"
                            + "datemodified timestamp,"
                            + "mapfile      clob(2147483647),"
                            + "constraint ts_xml_tables_pk primary key (tableid),"
                            + "constraint ts_xml_tables_b foreign key (tableid) "
                            + "references ts_tables (tableid)"
                            + ");"
                    // Create ts_es_jdbc_connections table
                          + "create table ts_es_jdbc_connections("
                          + "jdbcid integer not null,"
                          + "jdbcconnectname  varchar(255) not null,"
                          + "description   varchar(255),"
                          + "jdbcdriver    varchar(255) not null,"
                          + "jdbcjar    varchar(255) not null,"
                          + "jdbcurl    varchar(255) not null,"
                          + "jdbcuserid    varchar(255),"
                          + "jdbcpassword  varbinary(255),"
                          + "jdbcschema    varchar(255),"
                          + "constraint ts_es_jdbc_connections primary key (jdbcconnectname)"
                          + ");"
                                                      + "create table ts_additional_libraries("
                                + "location  varchar(255) not null,"
                                + "type    varchar(5) not null,"
                                + "column_order   int not null,"
                                + "constraint ts_additional_libraries primary key (location)"
                                 + ");"
                            + "commit;"
                        ,
                        MD_MANAGER_ROLE
                    );
            // Table copying and the credential update share one try, so the finally block commits
            // whatever reached the target and always closes the source connection, even when a
            // copy fails.
            try {
                migrateTables(srcConnection, tgtConnection);
                // The datastore rows in the target are pointed at the V32 user. The password is
                // stored as the hex text produced by Encryptor.encryptAndEncode, which
                // decodeAndDecrypt can turn back into plain text.
                changeDSCustDBUserAndPwd(
                  tgtConnection, USER, Encryptor.encryptAndEncode(USER_PASSWORD)
                );
            } catch (MigrateTableException e) {
                // A table copy failure is rethrown as a MetadataPbException carrying the
                // SQLException held by MigrateTableException. The V21 temporary metadata is then
                // left in place because the line after the try is skipped.
                throw new MetadataPbException(e.getSqlException());
            } finally {
                // This commit runs on both success and failure, so rows copied before an exception
                // stay in the target.
                commitPbConnection(tgtConnection);
                DbUtils.closeConnection(srcConnection);
            }
            // V21 temporary metadata is deleted only after a complete, committed copy, so a failed
            // attempt can still be retried from the same V21 data.
            nextMigration.deleteTempMetadata();
        }
    }
    return tgtConnection;
  }

  /**
   * Delegates to Migration21, so both versions probe for a store the same way. A null result is
   * what migrate and retrieveCustomerDatabaseParams treat as "not present".
   */
  private Connection newConnection(String user, String password) {
    return Migration21.newConnection(user, password);
  }
  /**
   * Removes only the V32 temporary metadata. The V21 step's temporary data is removed separately
   * at the end of migrate.
   */
  void deleteTempMetadata() {
    deleteTempMetadata(USER);
  }
  /**
   * Removes this version's metadata first and then the older version's, walking the chain of
   * migrations down.
   */
  void deleteMetadata() {
    deleteMetadata(USER);
    nextMigration.deleteMetadata();
  }

  /**
   * Copies every V21 metadata table into the V32 schema in a fixed order. Tables referenced by a
   * foreign key in the target (TS_TABLES, TS_ASSIGNMENT, TS_XML_MQ_CONNECT) are copied before the
   * tables that refer to them.
   */
  private void migrateTables( Connection srcConnection, Connection tgtConnection )
    throws MigrateTableException, CustomerDatabaseException, MigrationException
  {
    Trace.traceAlways("V21 to V32 migration started.");
    String srcSchema;
    try {
      // The source schema is the user name of the V21 connection, so rows are read from the schema
      // owned by whatever user the V21 step logged in as. A failure reading it stops the migration
      // before any copy.
      srcSchema = srcConnection.getMetaData().getUserName();
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    }
        // A null transform means the target table has no columns beyond the source's, and rows are
        // copied column for column.
        migrateTable(
            srcSchema,
            "PROPERTIES",
            USER, "PROPERTIES",
            null,
            srcConnection,
            tgtConnection);
        migrateTable(
            srcSchema,
            "TS_SYSTEM_PARM",
            USER, "TS_SYSTEM_PARM",
            null,
            srcConnection,
            tgtConnection);
        // Runs right after TS_SYSTEM_PARM is copied. If the source already had a NEXTJDBCID row,
        // this insert would break the ts_system_parm_pk key and throw.
        insertNewSystemParam(tgtConnection);
        migrateTable(
            srcSchema,
            "TS_SITES",
            USER, "TS_SITES",
            null,
            srcConnection,
            tgtConnection);
        migrateTable(
            srcSchema,
            "TS_TARGETS",
            USER, "TS_TARGETS",
            null,
            srcConnection,
            tgtConnection);
        // The transform names JOURNALPATH as a column only the target has. It binds that column
        // itself and then runs the insert for each row.
        migrateTable(
            srcSchema,
            "TS_TABLES",
            USER, "TS_TABLES",
            new CustomTransform() {

                // Column names are compared in upper case here, matching the upper-case table
                // names passed to migrateTable.
                private static final String TGT_DB_JRN_PATH = "JOURNALPATH";

                String[] getSourceExtraColumns()
                {
                    // An empty array means every source column is also in the target and nothing
                    // is read from the source row beyond the normal copy.
                    return new String[0];
                }

                String[] getTargetExtraColumns()
                {
                    // add the journalPath column, filled with an empty value
                    return new String[]{TGT_DB_JRN_PATH};
                }

                void transform(
                    ResultSet fromRow, PreparedStatement toRow, Map columnMap
                ) throws CustomerDatabaseException, MigrationException {
                    try {
                        // The parameter position comes from columnMap by column name. The
                        // transform must then execute the statement itself, once per source row.
                        toRow.setString(getIntValue(columnMap, TGT_DB_JRN_PATH), "");
                        toRow.executeUpdate();
                    } catch (SQLException e) {
                        // SQL errors are wrapped in MetadataPbException, the same way the
                        // fixed-mapping copies report failures.
                        throw new MetadataPbException(e);
                    }
                }
            },
            srcConnection,
            tgtConnection);
        migrateTable(
            srcSchema,
            "TS_COLUMNS",
            USER, "TS_COLUMNS",
            null,
            srcConnection,
            tgtConnection);
        migrateTable(
            srcSchema,
            "TS_TGT_TABLES",
            USER, "TS_TGT_TABLES",
            null,
            srcConnection,
            tgtConnection);
        migrateTable(
            srcSchema,
            "TS_TGT_COLUMNS",
            USER, "TS_TGT_COLUMNS",
            null,
            srcConnection,
            tgtConnection);
        migrateTable(
            srcSchema,
            "TS_DRV_COLUMNS",
            USER, "TS_DRV_COLUMNS",
            null,
            srcConnection,
            tgtConnection);
        migrateTable(
            srcSchema,
            "TS_TGT_STATUS",
            USER, "TS_TGT_STATUS",
            null,
            srcConnection,
            tgtConnection);
        migrateTable(
            srcSchema,
            "TS_SOURCES",
            USER, "TS_SOURCES",
            null,
            srcConnection,
            tgtConnection);
        migrateTable(
            srcSchema,
            "TS_SRC_TABLES",
            USER, "TS_SRC_TABLES",
            null,
            srcConnection,
            tgtConnection);
        migrateTable(
            srcSchema,
            "TS_SRC_COLUMNS",
            USER, "TS_SRC_COLUMNS",
            null,
            srcConnection,
            tgtConnection);
        // TS_ASSIGNMENT must be filled before TS_XML_ASSIGNMENT, whose foreign key references its
        // (srctableid, tgttableid) pairs.
        migrateTable(
            srcSchema,
            "TS_ASSIGNMENT",
            USER, "TS_ASSIGNMENT",
            null,
            srcConnection,
            tgtConnection);
        migrateTable(
            srcSchema,
            "TS_MBR_ASSIGN",
            USER, "TS_MBR_ASSIGN",
            null,
            srcConnection,
            tgtConnection);
        migrateTable(
            srcSchema,
            "TS_COL_ASSIGN",
            USER, "TS_COL_ASSIGN",
            null,
            srcConnection,
            tgtConnection);
        migrateTable(
            srcSchema,
            "TS_TRANSLATION",
            USER, "TS_TRANSLATION",
            null,
            srcConnection,
            tgtConnection);
        migrateTable(
            srcSchema,
            "TS_USER_EXITS",
            USER, "TS_USER_EXITS",
            null,
            srcConnection,
            tgtConnection);
        migrateTable(
            srcSchema,
            "TS_EVENTS",
            USER, "TS_EVENTS",
            null,
            srcConnection,
            tgtConnection);
        migrateTable(
            srcSchema,
            "TS_ALERT_HANDLERS",
            USER, "TS_ALERT_HANDLERS",
            null,
            srcConnection,
            tgtConnection);
        migrateTable(
            srcSchema,
            "TS_MESID_FILTER",
            USER, "TS_MESID_FILTER",
            null,
            srcConnection,
            tgtConnection);
        migrateTable(
            srcSchema,
            "TS_SQL_STATEMENT",
            USER, "TS_SQL_STATEMENT",
            null,
            srcConnection,
            tgtConnection);
        migrateTable(
              srcSchema,
              "TS_XML_ASSIGNMENT",
              USER, "TS_XML_ASSIGNMENT",
              null,
              srcConnection,
              tgtConnection);
        // TS_XML_MQ_CONNECT is copied before TS_XML_MQ because ts_xml_mq_b requires each
        // mqconnectid to exist already.
        migrateTable(
              srcSchema,
              "TS_XML_MQ_CONNECT",
              USER, "TS_XML_MQ_CONNECT",
              null,
              srcConnection,
              tgtConnection);
        // PERSISTENT and TRANSACTED are treated as target-only columns. Every migrated queue row
        // gets the same fixed values for them.
        migrateTable(
              srcSchema,
              "TS_XML_MQ",
              USER, "TS_XML_MQ",
              new CustomTransform() {

                 String[] getSourceExtraColumns() {
                    return new String[0];
                 }

                 String[] getTargetExtraColumns() {
                    String[] extraColumnNames = {"PERSISTENT", "TRANSACTED"};
                    return extraColumnNames;
                 }

                  void transform(
                    ResultSet fromRow, PreparedStatement toRow, Map columnMap
                  ) throws MigrationException {
                    try {
                        // Fixed values, not read from fromRow. Every copied row gets PERSISTENT 2
                        // and TRANSACTED 0.
                        toRow.setInt(getIntValue(columnMap, "PERSISTENT"), 2);
                        toRow.setInt(getIntValue(columnMap, "TRANSACTED"), 0);
                        toRow.executeUpdate();
                    } catch (SQLException e) {
                        throw new MetadataPbException(e);
                    }
                 }
              },
              srcConnection,
              tgtConnection
          );
          // Copied last, after TS_TABLES, because ts_xml_tables_b references ts_tables(tableid).
          migrateTable(
              srcSchema,
              "TS_XML_TABLES",
              USER, "TS_XML_TABLES",
              new CustomTransform() {
                 String[] getSourceExtraColumns() {
                    return new String[0];
                 }

                 String[] getTargetExtraColumns() {
                    return new String[0];
                 }

                 /**
                  * Reads the MAPFILE column of the source row and then
                  * fails, since migrating this table is no longer supported.
                  */
                  void transform(
                    ResultSet fromRow, PreparedStatement toRow, Map columnMap
                  ) throws MigrationException {
                      try {
                          int    mapFileColumnIndex = getIntValue(columnMap, "MAPFILE");
                          byte[] mapFileValue       = fromRow.getBytes(mapFileColumnIndex);
                          String mapFileAsDefaultEncoding = new String(mapFileValue);
                          final boolean UPDATE_JDBC = true;
                          {
                              throw new NecessityException("migration no longer supported");
                          }
                      } catch (Exception e) {
                          // Every failure in this transform, including the NecessityException
                          // above, reaches the caller as a MigrationException with a localizable
                          // message built from the cause.
                          throw new MigrationException(TSUtils.getLocalizableExceptionMessage(e), e);
                      }
                  }
              },
              srcConnection,
              tgtConnection
          );
          // Traced only when every table copy has returned normally; an exception from any copy
          // skips it.
          Trace.traceAlways("V21 to V32 migration ended.");

  }

  /**
   * Seeds the NEXTJDBCID system parameter in the target through the given connection. It relies on
   * the caller's commit, since the connection has auto-commit off.
   */
  private void insertNewSystemParam( Connection connection ) {
      // The parameter name and its starting value are written as literals in the SQL. Changing
      // either means editing this string.
      String sqlStatement = "insert into ts_system_parm (parmname, parmvalue) values ('NEXTJDBCID','1')";
      try {
          Statement aStatement = connection.createStatement();
          aStatement.execute(sqlStatement);
      } catch (SQLException e) {
          throw new MetadataPbException(e);
      }

  }
    /**
     * Creates the metadata user and its schema, then runs the given SQL
     * statements as that user.
     *
     * @return a connection of the new user, with auto-commit turned off
     */
    final static Connection initMetadata(
      String user, String password, String statements,
      String mdManagerRole
  ) {
      try {
          // Steps run on an admin connection: remove leftovers of the user, create the user, grant
          // the role, create the schema, then commit.
          Connection connection = newAdminConnection();
          // The URL is captured before the admin connection closes, so the new user's connection
          // goes to the same database.
          String url = connection.getMetaData().getURL();
          Statement aStatement = connection.createStatement();
          // Clearing earlier metadata for this user first keeps CREATE USER from failing when a
          // previous attempt stopped partway.
          cleanupMetadata(aStatement,user);
          aStatement.execute("CREATE USER " + user + " PASSWORD " + password + " DEFAULT ROLE " + mdManagerRole);
          aStatement.execute("GRANT " + mdManagerRole + " TO " + user);
          aStatement.execute("CREATE SCHEMA " + user + " AUTHORIZATION " + user);
          // The commit must come before the close and the new login, otherwise the user and schema
          // would not exist yet for the DriverManager login below.
          connection.commit();
          connection.close();
          connection = DriverManager.getConnection(url, user, password);
          // With auto-commit off, the script's tables only become permanent through its trailing
          // commit or a later commit by the caller, who owns the returned connection.
          connection.setAutoCommit(false);
          DbUtils.runSqlStatements(connection, statements);
          return connection;
      } catch (java.sql.SQLException e) {
          // Any SQL failure, from the admin steps or the script, surfaces as a
          // MetadataPbException; the partly created user is left for cleanupMetadata on the next
          // attempt.
          throw new MetadataPbException(e);
      }
  }
    /**
     * Private encryption and encoding
     *
     */
    private static class Encryptor {
        /**
         * The charset used for both directions. Encrypt and decrypt must agree on it for a string
         * to round-trip.
         */
        private final static String ENCODING = "UTF8";
        private final static String CIPHER   = "DES";
        /**
         * DESKeySpec reads the first eight bytes of this array. With fewer, getCipher would fail
         * with InvalidKeyException wrapped in an Error.
         */
        private final static byte KEY [] = {
			0x00, 0x00, 0x00, 0x00,		// 8-byte DES key
			0x00, 0x00, 0x00, 0x00 };

		/** Encrypt the specified string.
		 * @param str not null
		 * @return not null
		 */
		public static byte[] encrypt( final String str ) {
		  // Callers must not pass null. With assertions disabled, a null would fail inside
		  // getBytes.
		  assert str != null;

			// A new Cipher is built on every call, so no cipher state is shared between calls or
			// threads.
			Cipher cipher = getCipher( Cipher.ENCRYPT_MODE );
			try {
				// doFinal uses the JDK default mode and padding for "DES", so the output length is
				// a multiple of eight bytes.
				return cipher.doFinal(str.getBytes(ENCODING));
			} catch (Exception e) {
				e.printStackTrace();
				Trace.traceAlways(e);
				// Any failure is logged twice and then raised as an AssertionError, so callers see
				// no checked exception.
				throw new AssertionError();
			}
		} // encrypt

		/**
		 * Builds a cipher from the fixed key in the requested mode. Every failure, expected or
		 * not, becomes an Error, so callers never handle a checked exception from here.
		 */
		private static Cipher getCipher( int encryptModeOrDecryptMode ) {
		  try {
              SecretKey key = null;
			  // The key spec is made from KEY on each call and turned into a SecretKey by the
			  // provider's DES factory.
			  DESKeySpec desKeySpec = new DESKeySpec(KEY);
			  SecretKeyFactory skf = SecretKeyFactory.getInstance(CIPHER);
			  key = skf.generateSecret(desKeySpec);
			  Cipher cipher = Cipher.getInstance(CIPHER);
			  // The same key is used for both modes, which is what lets decrypt reverse encrypt.
			  cipher.init( encryptModeOrDecryptMode, key );
			  return cipher;
		  } catch (InvalidKeyException e) {
			  throw new Error(e);
		  } catch (InvalidKeySpecException e) {
			  throw new Error(e);
		  } catch (NoSuchAlgorithmException e) {
			  throw new Error(e);
		  } catch (NoSuchPaddingException e) {
			  throw new Error(e);
		  } catch (Throwable e) {
			  e.printStackTrace();
			  throw new Error(e);
		  }
		}

        /** Decrypt the byte array.
		*/
        public static String decrypt( final byte encryptedBytes[] ) throws AgentException {
		    // Callers must not pass null; any other failure, such as bad padding or a wrong-length
		    // input, is reported as AgentException below.
		    assert encryptedBytes != null;

			Cipher cipher = getCipher( Cipher.DECRYPT_MODE );
			try {
				byte clearBytes[] = cipher.doFinal( encryptedBytes );
				// Decoded with the same charset encrypt used, so encrypt followed by decrypt
				// returns the original string.
				return new String(clearBytes, ENCODING);
			} catch (Exception e) {
				// Every decryption failure becomes the same localized AgentException, so callers
				// cannot tell a wrong key from corrupt input.
				throw new AgentException( new LocalizableString(ResourceKey.Encryptor_BadPassowrd) );
			}
        }


        /**
         *
         * @param string
         *            the string to encrypt
         * @return the encrypted bytes as hexadecimal characters, two per byte,
         *         low-order digit first
         */
        public static String encryptAndEncode( String string) {
            // Each encrypted byte becomes two hex characters, so the result is twice as long as
            // the ciphertext.
            byte[] bites = encrypt(string);
            char[] chars = new char[bites.length * 2];
            int i = 0;
            // i counts bytes and j counts characters. j rises by two for each byte, so chars is
            // filled exactly.
            for (int j = 0; i < bites.length; ++i) {
                byte bite = bites[i];
                // The byte is sign-extended to int, but both masks below keep only eight bits. For
                // example, byte -1 gives digits 15 and 15, written "ff".
                int b = bite;
                int digit = b & 0xf;
                char c = Character.forDigit(digit, 16);
                chars[j++] = c; // insert low-order 4 bits' hex character
                // Worked example: for byte 0x3A, the low digit 10 is written first as 'a', then
                // the high digit 3 as '3', giving "a3".
                digit = (b & 0xf0) >> 4;
                c = Character.forDigit(digit, 16);
                chars[j++] = c; // append high-order 4 bits' hex character
            }
            return new String(chars);
        }

        /**
         * @param string
         *            hexadecimal string produced by encryptAndEncode
         * @return the decrypted string
         * @throws AgentException
         */
        public static String decodeAndDecrypt(String string) throws AgentException {
            // An odd length cannot split into two-character pairs, so it is rejected before any
            // decoding.
            if (string.length() % 2 != 0) {
				throw new AgentException(
					  new LocalizableString(ResourceKey.Encryptor_DecryptionError) );
            }
            // One byte per character pair. An empty string gives an empty array, which is then
            // passed to decrypt.
            byte[] bites = new byte[string.length() / 2];
            int i = 0;
            for (int j = 0; i < bites.length; ++i) {
                int result = 0;
                // The first character of a pair is the low four bits, matching the order
                // encryptAndEncode writes. For example, "a3" gives 10, then 3 shifted up by four,
                // which is 0x3A.
                result |= Character.digit(string.charAt(j++), 16);
                result |= Character.digit(string.charAt(j++), 16) << 4;
                bites[i] = (byte) result;
            }
            // The rebuilt bytes go through decrypt, so any decoding or decryption failure reaches
            // the caller as an AgentException.
            return decrypt(bites);
        }
    }

}
