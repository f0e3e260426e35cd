/*
 * Moves the metadata store up to this step's table layout. It opens the store under this step's
 * own user; if none exists, it asks the previous step (nextMigration) to migrate and return a
 * connection to its store, then creates the new tables, copies every table across and updates the
 * customer database's TS_AUTH table. Steps form a chain: each constructor builds its predecessor,
 * migrate recurses into it first, and deleteMetadata also passes down the chain. Customer database
 * parameters come from this step's DATASTORES table, or from the predecessor when this step has no
 * store, and stored passwords are decrypted by the nested Encryptor.
 */
package com.galtetix.ts.metadata.migration;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.CustomerDatabaseParamsSet;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * One step of the migration chain: it owns the store reached with USER and delegates everything
 * older to a Migration6_0_0 instance.
 */
final class Migration6_0_2 extends Migration {

    /**
     * User name for this step's metadata store; it is passed to newConnection, initMetadata and
     * the delete calls, and is the target schema of every migrateTable call.
     */
    private static final String USER = "R6_0_2";
    /**
     * Password paired with USER whenever this step's store is opened or created.
     */
    private static final String USER_PASSWORD = "DM330";

    /**
     * The step that holds the store this one is built from; migrate calls its migrate before
     * copying, and its parameters are the fallback when this step has no store.
     */
    private final Migration6_0_0 nextMigration;

    /**
     * Call this constructor with customerDatabaseParamsSet == null to retrieve the value
     * of it from the metadata.
     */
    public Migration6_0_2(CustomerDatabaseParamsSet customerDatabaseParamsSet,
                          boolean isMigratingFromV5) {
        // The superclass receives the possibly null parameter set; retrieveCustomerDatabaseParams
        // below fills the inherited field in that case.
        super(customerDatabaseParamsSet,isMigratingFromV5);
        
        // Built before the null check because retrieveCustomerDatabaseParams may need to read the
        // parameters from this predecessor.
        nextMigration = new Migration6_0_0(customerDatabaseParamsSet,isMigratingFromV5);
        
        if (customerDatabaseParamsSet == null) {
            retrieveCustomerDatabaseParams();
        }
    }

    /**
     * Fills customerDatabaseParamsSet from whichever store exists: this step's DATASTORES table if
     * a connection can be opened, otherwise the predecessor's set. The result can still be null
     * when DATASTORES has no rows.
     */
    private void retrieveCustomerDatabaseParams() {
        // Only reached from the constructor when no set was passed in, so the field must still be
        // empty here.
        assert customerDatabaseParamsSet == null;

        // Leftover temporary metadata of this step is removed before connecting, so only the store
        // that newConnection returns is read.
        deleteTempMetadata();
        Connection connection = newConnection(USER, USER_PASSWORD);
        if (connection == null) {
            // no metadata of this version, take the params from the previous one
            customerDatabaseParamsSet = nextMigration.getCustomerDatabaseParamsSet();
        } else {
            // readCustomerDatabaseParamsSet closes this connection itself, so nothing here holds
            // it afterwards.
            customerDatabaseParamsSet = readCustomerDatabaseParamsSet(connection);
        }
    }

    /**
     * Builds the parameter set from the first row of DATASTORES and returns null when the table is
     * empty; any further rows are ignored. The caller hands over the connection, because it is
     * always closed in the finally block, even on success.
     */
    static CustomerDatabaseParamsSet readCustomerDatabaseParamsSet(Connection connection) {
        try {
            Statement statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery("SELECT DBURL, DBUSER, DBPASSWORD, DBSCHEMA FROM DATASTORES");
            if (!resultSet.next()) {
                return null;
            }
            String url = resultSet.getString(1);
            String user = resultSet.getString(2);
            String password;
            try {
                // DBPASSWORD is stored as encrypted bytes, so it is read raw and turned back into
                // text by Encryptor.decrypt; a NULL column stays a null password rather than
                // failing.
                byte[] rawPassword = resultSet.getBytes(3);
                password = rawPassword == null ? null : Encryptor.decrypt(rawPassword);
            } catch (AgentException e) {
                // A password that cannot be decrypted surfaces as an unchecked exception, because
                // this method declares no checked exceptions.
                throw new RuntimeException(e);
            }
            String schema = resultSet.getString(4);
            return Migration6_0_0.buildCustomerDatabaseParams(url, user, password, schema);
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            DbUtils.closeConnection(connection);
        }
    }

    /**
     * Returns a connection to this step's store, or null when neither this step nor any earlier
     * one has a store. If a store already exists it is returned as is. Otherwise the predecessor
     * migrates first, this step's schema is created, all tables are copied, and the predecessor's
     * temporary metadata is removed.
     */
    Connection migrate() throws CustomerDatabaseException, MigrationException {
        // Coming from V5, the whole store of this user is dropped so it is rebuilt from the chain;
        // otherwise only temporary metadata is cleared and an existing store is kept and returned.
        if (isMigratingFromV5) {            
            deleteMetadata(USER);
        } else {
            deleteTempMetadata();
        }
        Connection tgtConnection = newConnection(USER, USER_PASSWORD);
        // No store at this step: the recursion into the predecessor supplies the source data, and
        // a null from it means there is nothing to migrate, so null is returned.
        if (tgtConnection == null) {
            Connection srcConnection = nextMigration.migrate();
            if (srcConnection != null) {
                // Creates this step's full schema under USER, ending with a commit. The DATASTORES
                // table created here is the one readCustomerDatabaseParamsSet reads, and the
                // foreign keys declared at the end shape the copy order in migrateTables.
                tgtConnection = initMetadata(USER, USER_PASSWORD,
                    "create table tmpdb(col integer);" +
                        "create table datastores (" +
                        "name            varchar(23) not null," +
                        "dburl           varchar(255) not null," +
                        "dbuser           varchar(128) not null," +
                        "dbpassword      varbinary(50) not null," +
                        "dbschema        varchar(128) not null);" +
                        "alter table datastores add constraint datastores_pk primary key (name);" +
                        "create table ts_system_parm (" +
                        "parmname        varchar(30) not null," +
                        "parmvalue       varchar(50) not null);" +
                        "alter table ts_system_parm add constraint ts_system_parm_pk primary key (parmname);" +
                        "create table ts_sites (" +
                        "siteid          integer not null," +
                        "comtype         varchar(30) not null," +
                        "description     varchar(50)," +
                        "outgoinginfo    varchar(255) not null," +
                        "remoteinfo      varchar(255) not null);" +
                        "alter table ts_sites add constraint ts_sites_pk primary key (siteid);" +
                        "create table ts_targets (" +
                        "datastore       varchar(23) not null," +
                        "tgtid           integer not null," +
                        "tgtname         varchar(18) not null," +
                        "tgtsysdesc      varchar(50)," +
                        "srcsysid        varchar(18) not null," +
                        "srcsysdesc      varchar(50) not null," +
                        "renamepending   char," +
                        "oldsrcsysid     varchar(18)," +
                        "oldsrcsysdesc   varchar(50)," +
                        "tgtsystype      varchar(18)," +
                        "tgtversion      varchar(10)," +
                        "tgtdbtype       varchar(30) not null," +
                        "tgtdbinfo       varchar(511) not null," +
                        "nextseqid       integer not null," +
                        "commitlevel     char," +
                        "siteid          integer not null," +
                        "listenerid      integer not null," +
                        "relatedorig     varchar(18)," +
                        "refwhileactive  char not null," +
                        "dftrepltype     char not null);" +
                        "alter table ts_targets add constraint ts_targets_pk primary key (tgtid);" +
                        "alter table ts_targets add constraint ts_targets_b unique (datastore, tgtname);" +
                        "create table ts_tables (" +
                        "datastore       varchar(23) not null," +
                        "tableid         integer not null," +
                        "dbid            integer not null," +
                        "description     varchar(50)," +
                        "schemaalias     varchar(30)," +
                        "tablealias      varchar(30)," +
                        "tablepath       varchar(130) not null," +
                        "tablename       varchar(260) not null," +
                        "tabletype       char not null," +
                        "checksum        varchar(30) not null," +
                        "codingscheme    varchar(128));" +
                        "alter table ts_tables add constraint ts_tables_pk primary key (tableid);" +
                        "create table ts_columns (" +
                        "tableid         integer not null," +
                        "columnid        integer not null," +
                        "columnname      varchar(128) not null," +
                        "comment         varchar(50) not null," +
                        "columnalias     varchar(30) not null," +
                        "nativetype      varchar(30) not null," +
                        "networkdatatype integer not null," +
                        "maxsize         integer not null," +
                        "length          integer not null," +
                        "scale           integer not null," +
                        "uniquekeyseq    integer not null," +
                        "nullable        char not null," +
                        "variablelen     char not null," +
                        "format          varchar(13)," +
                        "overridetype    varchar(30)," +
                        "overrideformat  varchar(13)," +
                        "datetimesep     char," +
                        "codingscheme    varchar(128));" +
                        "alter table ts_columns add constraint ts_columns_pk primary key (tableid, columnid);" +
                        "create table ts_tgt_tables (" +
                        "targetid        integer not null," +
                        "tableid         integer not null," +
                        "refreshgroup    integer not null," +
                        "refreshseq      integer not null," +
                        "member          varchar(10) not null," +
                        "selectiontype   char not null," +
                        "expression      varchar(1024)," +
                        "updatemethod    char not null," +
                        "repltype        char not null," +
                        "updatestatus    char not null," +
                        "requiredescribe char," +
                        "refwhileactive  char not null," +
                        "version         varchar(30));" +
                        "alter table ts_tgt_tables add constraint ts_tgt_tables_pk primary key " +
                        "(targetid, tableid, refreshgroup, refreshseq, member);" +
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
                        "tgtenctyp       integer not null " +
                        ");" +
                        "alter table ts_tgt_columns add constraint ts_tgt_columns_pk primary key (targetid, tableid, columnid);" +
                        "create table ts_drv_columns (" +
                        "targetid        integer not null," +
                        "tableid         integer not null," +
                        "columnid        integer not null," +
                        "evalsequence    integer not null," +
                        "columnname      varchar(128) not null," +
                        "description     varchar(50) not null," +
                        "columnalias     varchar(30) not null," +
                        "nativetype      varchar(30) not null," +
                        "networkdatatype integer not null," +
                        "maxsize         integer not null," +
                        "length          integer not null," +
                        "scale           integer not null," +
                        "nullable        char not null," +
                        "format          varchar(13)," +
                        "expression      varchar(1024) not null," +
                        "selectiontype   char not null," +
                        "ordernumber     integer" +
                        ");" +
                        "alter table ts_drv_columns add constraint ts_drv_columns_pk primary key (targetid, tableid, columnid);" +
                        "create table ts_tgt_status (" +
                        "targetid        integer not null," +
                        "statustype      varchar(18) not null," +
                        "statusid        varchar(90) not null," +
                        "statusinfo      varchar(511));" +
                        "alter table ts_tgt_status add constraint ts_tgt_status_pk primary key (targetid, statustype, statusid);" +
                        "create table ts_sources (" +
                        "datastore       varchar(23) not null," +
                        "srcid           integer not null," +
                        "srcsysid        varchar(18) not null," +
                        "srcsysdesc      varchar(50)," +
                        "serialnum       varchar(50)," +
                        "srcsystype      varchar(18)," +
                        "callbackinfo    varchar(255)," +
                        "callbacktype    varchar(18)," +
                        "probthresh       integer," +
                        "warnthresh       integer," +
                        "latencyind       char);" +
                        "alter table ts_sources add constraint ts_sources_pk primary key (srcid);" +
                        "alter table ts_sources add constraint ts_sources_b unique (datastore, srcsysid);" +
                        "create table ts_src_tables (" +
                        "srcid           integer not null," +
                        "srctableid      integer not null," +
                        "dbtype          varchar(18)," +
                        "tablepath       varchar(130) not null," +
                        "tablename       varchar(260) not null," +
                        "tableid         integer not null," +
                        "description     varchar(50)," +
                        "checksum        varchar(13)," +
                        "srcconstraint   varchar(255)," +
                        "repltype        char," +
                        "updatemethod    char," +
                        "describestatus  char);" +
                        "alter table ts_src_tables add constraint ts_src_tables_pk primary key (srctableid);" +
                        "alter table ts_src_tables add constraint ts_src_tables_b unique (srcid, tableid);" +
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
                        "columnalias     varchar(30));" +
                        "alter table ts_src_columns add constraint ts_src_columns_pk primary key (srctableid, columnid);" +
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
                        "idxmode         integer);" +
                        "alter table ts_assignment add constraint ts_assignment_pk primary key (srctableid, tgttableid);" +
                        "create table ts_splits (" +
                        "srctableid      integer not null," +
                        "tgttableid      integer not null," +
                        "splitid         integer not null," +
                        "splitcondition  varchar(255) not null);" +
                        "alter table ts_splits add constraint ts_splits_pk primary key (srctableid, tgttableid, splitid);" +
                        "create table ts_mbr_assign (" +
                        "srctableid      integer not null," +
                        "tgttableid      integer not null," +
                        "splitid         integer not null," +
                        "membername      char(10) not null," +
                        "memberid        varchar(255) not null);" +
                        "alter table ts_mbr_assign add constraint ts_mbr_assign_pk primary key " +
                        "(srctableid, tgttableid, splitid, membername);" +
                        "create table ts_col_assign (" +
                        "srctableid      integer not null," +
                        "tgttableid      integer not null," +
                        "splitid         integer not null," +
                        "columnid        integer not null," +
                        "mappingtype     char not null," +
                        "srccolumnid     integer," +
                        "whenconflict    varchar(1024)," +
                        "expression      varchar(1024)," +
                        "sumtype         integer," +
                        "sckey           char(1)," +
                        "cdrdetind       char(1));" +
                        "alter table ts_col_assign add constraint ts_col_assign_pk primary key " +
                        "(srctableid, tgttableid, splitid, columnid, mappingtype);" +
                        "create table ts_translation (" +
                        "srctableid      integer not null," +
                        "tgttableid      integer not null," +
                        "splitid         integer not null," +
                        "columnid        integer not null," +
                        "valuetype       varchar(18) not null," +
                        "oldvalue        varchar(128)," +
                        "newvalue        varchar(128));" +
                        "create index ts_translation_idx on ts_translation" +
                        "(srctableid, tgttableid, splitid, columnid, oldvalue);" +
                        "create table ts_user_exits (" +
                        "srctableid      integer not null," +
                        "tgttableid      integer not null," +
                        "splitid         integer not null," +
                        "exitroutine     varchar(255) not null," +
                        "exitparameter   varchar(255) not null," +
                        "publisheroperation char(1) not null," +
                        "tsoperation        char(1)," +
                        "point              char(1) not null," +
                        "msg                char(1));" +
                        "alter table ts_user_exits add constraint ts_user_exits_pk primary key (srctableid,tgttableid, splitid,publisheroperation,point);" +
                        "create table ts_events (datastore       varchar(23) not null," +
                        "eventsource     char not null," +
                        "originator      varchar(18) not null," +
                        "eventtime       varchar(30) not null," +
                        "eventid         integer not null," +
                        "severity        smallint not null," +
                        "eventprogram    varchar(128) not null," +
                        "eventtext       varchar(255) not null," +
                        "diagnostictext  varchar(3500));" +
                        "create index ts_events_idx on ts_events (eventsource, originator, eventtime asc);" +
                        "create table ts_alert_handlers(" +
                        "datastore        varchar(23) not null," +
                        "zoneID           integer not null," +
                        "catagoryID       integer not null," +
                        "agttype          char not null," +
                        "levelname        varchar(30) not null," +
                        "channelid        integer not null," +
                        "channelname      varchar(30) ," +
                        "isenabled        char not null," +
                        "parameter        varchar(512)" +
                        ");" +
                        "alter table ts_alert_handlers add constraint ts_alert_hdlrs_pk primary key" +
                        "(zoneID,catagoryID,agttype,levelname,channelid);" +
                        "create table ts_mesid_filter(" +
                        "datastore       varchar(23) not null," +
                        "selectstatus     char not null," +
                        "agttype          char not null," +
                        "messageID        varchar(500) not null," +
                        "part         integer not null" +
                        ");" +
                        "alter table ts_mesid_filter add constraint ts_mesid_filter_pk primary key" +
                        "(agttype,part);" +
                        "create table ts_sql_statement(" +
                        "srctableid      integer not null," +
                        "tgttableid      integer not null," +
                        "statementtype   integer not null," +
                        "statement       long varchar" +
                        ");" +
                        "alter table ts_sql_statement add constraint ts_sql_statement_pk primary key" +
                        "(srctableid,tgttableid,statementtype);" +
                        "create table ts_xml_assignment(" +
                        "srctableid   integer not null," +
                        "tgttableid   integer not null," +
                        "retry        integer," +
                        "waittime integer," +
                        "mqid     integer" +
                        ");" +
                        "alter table ts_xml_assignment add constraint ts_xml_assignment_pk primary key" +
                        " (srctableid,tgttableid);" +
                        "create table ts_xml_mq(" +
                        "mqid     integer not null," +
                        "mqconnectid  integer not null," +
                        "mqname       varchar(255) not null," +
                        "description  varchar(255)," +
                        "jmsdestqueue varchar(255)," +
                        "jmsreplyqueue    varchar(255)," +
                        "jmstype      varchar(30)," +
                        "jmspriority  integer," +
                        "jmstimetolive    integer" +
                        ");" +
                        "alter table ts_xml_mq add constraint ts_xml_mq_pk primary key" +
                        " (mqid);" +
                        "create table ts_xml_mq_connect(" +
                        "mqconnectid  integer not null," +
                        "mqconnectname    varchar(255) not null," +
                        "description  varchar(255)," +
                        "destinationtype  char(1) not null," +
                        "jndiinitialcontext   varchar(255)," +
                        "jndiurl      varchar(255)," +
                        "jndiuserid   varchar(30)," +
                        "jndipassword varbinary(30)," +
                        "jmsfactoryname   varchar(255)," +
                        "jmsfactoryclass varchar(255)," +
                        "jmsuserid    varchar(30)," +
                        "jmspassword  varbinary(30)" +
                        ");" +
                        "alter table ts_xml_mq_connect add constraint ts_xml_mq_connect_pk primary key" +
                        " (mqconnectid);" +
                        "create table ts_xml_tables(" +
                        "tableid      integer not null," +
                        "datemodified timestamp," +
                        "mapfile      image" +
                        ");" +
                        "alter table ts_xml_tables add constraint ts_xml_tables_pk primary key" +
                        " (tableid);" +
                        "alter table ts_xml_assignment add  constraint ts_xml_assignment_b foreign key " +
                        " (" +
                        "     srctableid," +
                        "     tgttableid" +
                        " ) references ts_assignment (" +
                        "     srctableid," +
                        "     tgttableid" +
                        " ); " +
                        "alter table ts_xml_mq add  constraint ts_xml_mq_b foreign key " +
                        " (" +
                        "     mqconnectid" +
                        " ) references ts_xml_mq_connect (" +
                        "     mqconnectid" +
                        " ); " +
                        "alter table ts_xml_tables add  constraint ts_xml_tables_b foreign key " +
                        " (" +
                        "     tableid" +
                        " ) references ts_tables (" +
                        "     tableid" +
                        " );" +
                        "commit;"
                );
                // The finally block commits whatever rows reached the target and closes the source
                // whether or not the copy finished. A copy failure is rethrown as a
                // MetadataPbException carrying its SQLException.
                try {
                    migrateTables(srcConnection, tgtConnection);
                } catch (MigrateTableException e) {
                    throw new MetadataPbException(e.getSqlException());
                } finally {
                    commitPbConnection(tgtConnection);
                    DbUtils.closeConnection(srcConnection);
                }

                // Reached only after a successful copy, so the predecessor's temporary data is
                // kept whenever migrateTables throws.
                nextMigration.deleteTempMetadata();
            }
        }
        return tgtConnection;
    }

    /**
     * Clears only this step's temporary metadata; the predecessor's is left alone.
     */
    void deleteTempMetadata() {
        deleteTempMetadata(USER);
    }

    /**
     * Removes this step's store and then asks the predecessor to remove its own, so the call
     * reaches every step below this one.
     */
    void deleteMetadata() {
        deleteMetadata(USER);
        nextMigration.deleteMetadata();
    }

    /**
     * This step opens stores the same way as Migration6_0_0; only the credentials differ. Callers
     * treat a null result as "no store for this user".
     */
    static Connection newConnection(String user, String password) {
        return Migration6_0_0.newConnection(user, password);
    }

    /**
     * Copies each predecessor table into the table of the same name under USER, then updates the
     * customer database. The order of calls follows the foreign keys declared in migrate.
     */
    private void migrateTables(Connection srcConnection, Connection tgtConnection)
        throws MigrateTableException, CustomerDatabaseException, MigrationException {
        Trace.traceAlways("R6_0_0 to R6_0_2 migration started.");

        String srcSchema;
        try {
            // The source tables are looked up in the schema named after the user the source
            // connection is logged in as.
            srcSchema = srcConnection.getMetaData().getUserName();
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        }

        // TS_SYSTEM_PARM is copied first; migrateCustomersDbTables later reads INSTALLID from the
        // copied rows on the target connection.
        migrateTable(srcSchema, "TS_SYSTEM_PARM", USER, "TS_SYSTEM_PARM", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_SITES", USER, "TS_SITES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_TARGETS", USER, "TS_TARGETS", null, srcConnection, tgtConnection);

        // TS_TABLES gets a transform because the target has a SCHEMAALIAS column that the source
        // lacks; the value is derived from TABLENAME for each row.
        migrateTable(srcSchema, "TS_TABLES", USER, "TS_TABLES", new CustomTransform() {
            private static final String SCHEMA_ALIAS = "SCHEMAALIAS";

            @Override
            void transform(ResultSet fromRow, PreparedStatement toRow, Map columnMap) {
                try {
                    String fullTableName = fromRow.getString("TABLENAME");
                    String schemaName = fullTableName.split("\\.")[0];
                    // The parameter position for SCHEMAALIAS is looked up in columnMap via
                    // getIntValue rather than assumed.
                    toRow.setString(getIntValue(columnMap, SCHEMA_ALIAS), schemaName);
                    toRow.executeUpdate();
                } catch (SQLException e) {
                    throw new MetadataPbException(e);
                }
            }

            @Override
            String[] getSourceExtraColumns() {
                return new String[]{};
            }

            @Override
            String[] getTargetExtraColumns() {
                // Declares SCHEMAALIAS as a target column with no source counterpart, so the
                // transform above must supply it.
                return new String[]{SCHEMA_ALIAS};
            }
        },srcConnection, tgtConnection);
        
        migrateTable(srcSchema, "TS_COLUMNS", USER, "TS_COLUMNS", null, srcConnection, tgtConnection);


        migrateTable(srcSchema, "TS_TGT_TABLES", USER, "TS_TGT_TABLES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_TGT_COLUMNS", USER, "TS_TGT_COLUMNS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_DRV_COLUMNS", USER, "TS_DRV_COLUMNS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_TGT_STATUS", USER, "TS_TGT_STATUS", null, srcConnection, tgtConnection);

        migrateTable(srcSchema, "TS_SOURCES", USER, "TS_SOURCES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_SRC_TABLES", USER, "TS_SRC_TABLES", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_SRC_COLUMNS", USER, "TS_SRC_COLUMNS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_ASSIGNMENT", USER, "TS_ASSIGNMENT", null, srcConnection, tgtConnection);

        migrateTable(srcSchema, "TS_SPLITS", USER, "TS_SPLITS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_MBR_ASSIGN", USER, "TS_MBR_ASSIGN", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_COL_ASSIGN", USER, "TS_COL_ASSIGN", null, srcConnection, tgtConnection);

        migrateTable(srcSchema, "TS_TRANSLATION", USER, "TS_TRANSLATION", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_USER_EXITS", USER, "TS_USER_EXITS", null, srcConnection, tgtConnection);

        migrateTable(srcSchema, "TS_EVENTS", USER, "TS_EVENTS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_ALERT_HANDLERS", USER, "TS_ALERT_HANDLERS", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_MESID_FILTER", USER, "TS_MESID_FILTER", null, srcConnection, tgtConnection);

        migrateTable(srcSchema, "TS_SQL_STATEMENT", USER, "TS_SQL_STATEMENT", null, srcConnection, tgtConnection);

        // TS_XML_ASSIGNMENT references TS_ASSIGNMENT through ts_xml_assignment_b, so it is copied
        // after TS_ASSIGNMENT.
        migrateTable(srcSchema, "TS_XML_ASSIGNMENT", USER, "TS_XML_ASSIGNMENT", null, srcConnection, tgtConnection);
        // TS_XML_MQ_CONNECT goes before TS_XML_MQ because ts_xml_mq_b makes every MQ row reference
        // an existing connect row.
        migrateTable(srcSchema, "TS_XML_MQ_CONNECT", USER, "TS_XML_MQ_CONNECT", null, srcConnection, tgtConnection);
        migrateTable(srcSchema, "TS_XML_MQ", USER, "TS_XML_MQ", null, srcConnection, tgtConnection);
        // TS_XML_TABLES comes after TS_TABLES, which its foreign key ts_xml_tables_b references.
        migrateTable(srcSchema, "TS_XML_TABLES", USER, "TS_XML_TABLES", null, srcConnection, tgtConnection);
        
        // Runs only after every table copy succeeded, because any copy failure throws out of this
        // method first.
        migrateCustomersDbTables(tgtConnection);

        Trace.traceAlways("R6_0_0 to R6_0_2 migration ended.");
    }

    /**
     * Works on the default customer database. It checks that the customer database belongs to this
     * metadata store, then rewrites TS_AUTH. It commits only when both steps succeed and always
     * closes the customer connection.
     */
    private void migrateCustomersDbTables(Connection pbConnection) throws CustomerDatabaseException, MigrationException {
        CustomerDatabaseParams customerDatabaseParams = getCustomerDatabaseParamsSet().getDefaultSingleCustomerDatabaseParams();
        String schema = customerDatabaseParams.getSchema();
        Connection dbConnection = getCustomerDatabaseConnection();
        try {
            verifyCustomerDatabaseMetadataInfo(pbConnection, dbConnection, schema);
            upgradeTsauthTable(dbConnection, schema);
            dbConnection.commit();
        } catch (SQLException e) {
            throw new CustomerDatabaseException(e);
        } finally {
            DbUtils.closeConnection(dbConnection);
        }
    }
    
    /**
     * Compares INSTALLID from the metadata store with the one in the customer database's TS_AUTH.
     * For example, a store id "A" against a missing TS_AUTH row gives null, and "A".equals(null)
     * is false, so a MigrationException with the detailed error is thrown.
     */
    void verifyCustomerDatabaseMetadataInfo(Connection pbConnection, Connection dbConnection, String schema) 
        throws MigrationException, CustomerDatabaseException
    {
        String pbInstallId = getInstallIdFromPb(pbConnection);
        String dbInstallId = getInstallIdFromCustomersDatabase(dbConnection, schema);
        if (!pbInstallId.equals(dbInstallId)) {
            throw new MigrationException(getDetailedError(dbConnection, schema));
        }
    }

    /**
     * Returns the VAL of the INSTALLID row in schema.TS_AUTH, or null when that row is absent.
     */
    String getInstallIdFromCustomersDatabase(Connection dbConnection, String schema) throws CustomerDatabaseException {
        String dbInstallId = null;
        try {
            CustomerDatabaseParams customerDatabaseParams = getCustomerDatabaseParamsSet().getDefaultSingleCustomerDatabaseParams();
            Statement statement = dbConnection.createStatement();
            // MessageFormat turns each doubled quote into one, so the query becomes PROP =
            // 'INSTALLID', and {0} is replaced by the escaped schema name.
            String sqlFormat = "SELECT VAL FROM {0}.TS_AUTH WHERE PROP = ''INSTALLID''";
            Object[] arguments = new Object[]{DbUtils.escape(schema, customerDatabaseParams.getName())};
            String sqlQuery = MessageFormat.format(sqlFormat, arguments);
            ResultSet resultSet = statement.executeQuery(sqlQuery);
            if (resultSet.next()) {
                dbInstallId = resultSet.getString(1);
            }
            statement.close();
        } catch (SQLException e) {
            throw new CustomerDatabaseException(e);
        }
        return dbInstallId;
    }

    /**
     * Reads INSTALLID from TS_SYSTEM_PARM. A missing row is treated as a broken store and raises
     * an AssertionError rather than a checked exception.
     */
    private static String getInstallIdFromPb(Connection pbConnection) {
        try {
            String sql = "SELECT PARMVALUE FROM TS_SYSTEM_PARM WHERE PARMNAME = 'INSTALLID'";
            Statement statement = pbConnection.createStatement();
            ResultSet resultSet = statement.executeQuery(sql);
            if (!resultSet.next()) {
                throw new AssertionError("Metadata database is missing INSTALLID");
            }
            String result = resultSet.getString(1);
            statement.close();
            return result;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        }
    }

    /**
     * Rewrites schema.TS_AUTH for this version: it may widen VAL, drops every property except
     * INSTALLID, and inserts fresh INSTALLDIR, INSTALLTIME, INSTALLVER and INSTALLUSER rows. All
     * statements run on one Statement, and the commit is left to the caller.
     */
    private void upgradeTsauthTable(Connection dbConnection, String schema) throws SQLException {
        String sqlFormat;
        Object[] arguments;
        String sqlQuery;
        CustomerDatabaseParams customerDatabaseParams = getCustomerDatabaseParamsSet().getDefaultSingleCustomerDatabaseParams();
        Statement statement = dbConnection.createStatement();
        String quotedSchema = DbUtils.escape(schema, customerDatabaseParams.getName());
        int dbType = TransformationServerProduct.getProduct();

        // The column is widened only for the TSUDB product; other products run the same deletes
        // and inserts without the ALTER.
        if (dbType == TransformationServerProduct.TSUDB) {
            // increase the column size
            sqlFormat = "ALTER TABLE {0}.TS_AUTH ALTER COLUMN VAL SET DATA TYPE VARCHAR(3072)";
            arguments = new Object[]{quotedSchema};
            sqlQuery = MessageFormat.format(sqlFormat, arguments);
            statement.executeUpdate(sqlQuery);
        }

        // remove the old values
        sqlFormat = "DELETE FROM {0}.TS_AUTH WHERE PROP <> ''INSTALLID''";
        arguments = new Object[]{quotedSchema};
        sqlQuery = MessageFormat.format(sqlFormat, arguments);
        statement.executeUpdate(sqlQuery);

        // update the values
        sqlFormat = "INSERT INTO {0}.TS_AUTH(PROP, VAL) VALUES({1}, {2})";

        String installDir = getTsInstallDirectory();
        arguments = new Object[]{quotedSchema, "'INSTALLDIR'", DbUtils.quoteString(installDir)};
        sqlQuery = MessageFormat.format(sqlFormat, arguments);
        statement.executeUpdate(sqlQuery);

        // The time is stored in Date.toString form, in the JVM's default time zone.
        arguments = new Object[]{quotedSchema, "'INSTALLTIME'", DbUtils.quoteString(new Date().toString())};
        sqlQuery = MessageFormat.format(sqlFormat, arguments);
        statement.executeUpdate(sqlQuery);

        arguments = new Object[]{quotedSchema, "'INSTALLVER'", DbUtils.quoteString("V6R2")};
        sqlQuery = MessageFormat.format(sqlFormat, arguments);
        statement.executeUpdate(sqlQuery);

        // Records the operating-system account running the migration, taken from the user.name
        // system property.
        arguments = new Object[]{quotedSchema, "'INSTALLUSER'", DbUtils.quoteString(System.getProperty("user.name"))};
        sqlQuery = MessageFormat.format(sqlFormat, arguments);
        statement.executeUpdate(sqlQuery);

        statement.close();
    }

    /**
     * Returns the current working directory as the install directory, canonical when that can be
     * resolved and absolute otherwise.
     */
    private String getTsInstallDirectory() {
        String installDir;
        try {
            installDir = new File(".").getCanonicalPath();
        } catch (IOException e) {
            installDir = new File(".").getAbsolutePath();
        }

        // Keep only the tail of long paths so the value always fits in the database.
        if (installDir.length() > 1024) {
            // The result is exactly 1024 characters: the 4-character prefix plus the last 1020.
            // For example, a 1500-character path keeps characters 480 to 1499.
            installDir = "... " + installDir.substring(installDir.length() - 1020);
        }
        return installDir;
    }


    /**
     * Creates this user's store from the given statements through Migration6_0_0, so both steps
     * build stores the same way.
     */
    static final Connection initMetadata(String user, String password, String statements) {
        return Migration6_0_0.initMetadata(user, password, statements);
    }

    /**
     * Symmetric DES helper for stored passwords, using a fixed key and UTF8 text.
     * readCustomerDatabaseParamsSet uses decrypt; the hex pair encryptAndEncode and
     * decodeAndDecrypt wraps the same cipher.
     */
    private static class Encryptor {
        private static final String ENCODING = "UTF8";
        private static final String CIPHER = "DES";
        private static final byte[] KEY = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

        /**
         * The input must be non-null. Any failure is traced and turned into an AssertionError, so
         * callers never see a checked exception.
         */
        static public byte[] encrypt(String s) {
            assert s != null;
            Cipher cipher = getCipher(Cipher.ENCRYPT_MODE);
            try {
                return cipher.doFinal(s.getBytes(ENCODING));
            } catch (Exception e) {
                e.printStackTrace();
                // never happens
                Trace.traceAlways(e);
                throw new AssertionError();
            }
        }

        /**
         * Builds a fresh cipher for each call, so no cipher state is shared between encrypt and
         * decrypt. Every failure, checked or not, is rethrown as an Error.
         */
        private static Cipher getCipher(int mode) {
            try {
                DESKeySpec desKeySpec = new DESKeySpec(KEY);
                SecretKey key = SecretKeyFactory.getInstance(CIPHER).generateSecret(desKeySpec);
                Cipher cipher = Cipher.getInstance(CIPHER);
                cipher.init(mode, key);
                return cipher;
            } catch (InvalidKeyException e) {
                // never happens
                throw new Error(e);
            } catch (InvalidKeySpecException e) {
                // never happens
                throw new Error(e);
            } catch (NoSuchAlgorithmException e) {
                // never happens
                throw new Error(e);
            } catch (NoSuchPaddingException e) {
                // never happens
                throw new Error(e);
            } catch (Throwable e) {
                e.printStackTrace();
                // never happens
                throw new Error(e);
            }
        }

        /**
         * Any doFinal or decoding failure, for example bytes that do not decrypt under KEY, is
         * reported as an AgentException with the bad-password resource key.
         */
        static public String decrypt(byte[] bytes) throws AgentException {
            assert bytes != null;
            Cipher cipher = getCipher(Cipher.DECRYPT_MODE);
            try {
                byte[] result = cipher.doFinal(bytes);
                return new String(result, ENCODING);
            } catch (Exception e) {
                throw new AgentException(new LocalizableString(ResourceKey.Encryptor_BadPassowrd));
            }
        }

        /**
         * Encrypts the string and encodes the bytes as hex digits, low nibble first.
         */
        public static String encryptAndEncode(String s) {
            // Each encrypted byte becomes two hex characters, so the text is twice the byte
            // length.
            byte bytes[] = encrypt(s);
            char[] characters = new char[bytes.length * 2];
            int iBytes = 0;
            int iCharacters = 0;
            while (iBytes < bytes.length) {
                byte b = bytes[iBytes++];
                // The low nibble is written first. For example, byte 0x3A becomes "a3".
                characters[iCharacters++] = Character.forDigit(b & 0xf, 16);
                // Masking with 0xf0 before shifting keeps the high nibble in 0 to 15 even for
                // negative bytes. For example, 0xFF gives "ff".
                characters[iCharacters++] = Character.forDigit((b & 0xf0) >> 4, 16);
            }
            return new String(characters);
        }


        /**
         * Reverses encryptAndEncode.
         */
        public static String decodeAndDecrypt(String hexText) throws AgentException {
            // An odd length cannot be split into character pairs, so it is rejected before any
            // decoding.
            if (hexText.length() % 2 != 0) {
                throw new AgentException(new LocalizableString(ResourceKey.Encryptor_DecryptionError));
            }
            byte[] bytes = new byte[hexText.length() / 2];
            int iBytes = 0;
            int iCharacters = 0;
            while (iBytes < bytes.length) {
                int b = 0;
                // The first character of each pair is the low nibble and the second is shifted
                // into the high nibble. For example, "a3" gives 0xa | 0x30 = 0x3A, matching
                // encryptAndEncode.
                b |= Character.digit(hexText.charAt(iCharacters++), 16);
                b |= Character.digit(hexText.charAt(iCharacters++), 16) << 4;
                bytes[iBytes++] = (byte) b;
            }
            return decrypt(bytes);
        }
    }
}
