/*
 * Holds the SQL script that builds an empty metadata schema as one string constant. The script is
 * a run of create table statements, three create index statements and a closing commit, all held
 * as data; no code here runs it. Statements are separated only by semicolons, with no line breaks,
 * so the semicolon is the sole boundary between them. Each table that a foreign key points at is
 * created earlier in the string than the table that points at it, and a database needs that order
 * when it checks each key as the table is created.
 */
package com.galtetix.ts.metadata.migration;

/**
 * Has no methods or constructors of its own. Its only member is the script constant, so callers
 * read MetadataCreateSql21.STATEMENTS without making an instance. Because the field is public,
 * static and final, every caller sees the same string and none can reassign it.
 */
public class MetadataCreateSql21
{
   /**
    * Adjacent literals join with nothing between them, so each fragment must carry its own comma,
    * parenthesis or semicolon. For example, "create table tmpdb" + "(col integer);" gives "create
    * table tmpdb(col integer);", and dropping the comma after a column would fuse it with the next
    * column's definition. Only the XML tables declare foreign keys, to ts_assignment,
    * ts_xml_mq_connect and ts_tables, so moving one above its parent breaks creation.
    * ts_translation has neither a primary key nor a unique constraint, only an index, so duplicate
    * rows are accepted. Clauses such as TABLE PAGESIZE 8K, image and long varchar tie the script
    * to one database dialect.
    */
   public static final String STATEMENTS =

      "create table tmpdb"

      + "(col integer);"

      + "create table properties ("

      + "name            varchar(80) not null," 

      + "subscription    varchar(18) not null,"

      + "schema          varchar(128) not null,"
      + "table           varchar(128) not null,"
      +  "value           varchar(1024) not null);"

      + "create index properties_i on properties (name);"

      + "create table datastores ("

      + "name            varchar(23) not null,"
      + "dburl           varchar(255) not null,"
      + "dbuser          varchar(128),"
      + "dbpassword      varbinary(128),"
      + "dbschema        varchar(128) not null,"
      + "constraint datastores_pk primary key (name)"
      + ")"

      + ";"

      + "create table ts_system_parm ("

      + "parmname        varchar(30) not null,"
      + "parmvalue       varchar(50) not null,"
      + "constraint ts_system_parm_pk primary key (parmname)"
      + ")"

      + ";"

      + "create table ts_sites ("

      + "siteid          integer not null,"
      + "localhost       varchar(255) not null,"
      + "localport       integer not null,"
      + "remotehost      varchar(255) not null,"
      + "remoteport      integer not null,"
      + "constraint ts_sites_pk primary key (siteid)"
      + ")"

      + ";"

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
      + "constraint ts_targets_pk primary key (tgtid),"
      + "constraint ts_targets_b unique (tgtname)"
      + ")"

      + ";"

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
      + "constraint ts_tables_pk primary key (tableid),"
      + "constraint ts_tables_b unique (schemaname, tablename, tabletype)"
      + ")"
      + ";"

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
      + "constraint ts_columns_pk primary key (tableid, columnid),"
      + "constraint ts_columns_b unique (tableid, columnname)"
      + ")"

      + ";"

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
      + "constraint ts_tgt_tables_pk primary key (targetid, tableid)"
      + ")"

      + ";"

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
      + ")"

      + ";"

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
      + "constraint ts_drv_columns_pk primary key (targetid, tableid, columnid),"
      + "constraint ts_drv_columns_b unique (targetid, tableid, columnname)"
      + ")"

      + ";"

      + "create table ts_tgt_status ("

      + "targetid        integer not null,"
      + "statustype      varchar(18) not null,"
      + "statusid        varchar(90) not null,"
      + "statusinfo      varbinary(511) not null,"
      + "constraint ts_tgt_status_pk primary key (targetid, statustype, statusid)"
      + ")"

      + ";"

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
      + "constraint ts_sources_pk primary key (srcid),"
      + "constraint ts_sources_b unique (srcsysid)"
      + ")"

      + ";"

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
      + ")"

      + ";"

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
      + ")"

      + ";"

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
      + ")"

      + ";"

      + "create table ts_mbr_assign ("

      + "srctableid      integer not null,"
      + "tgttableid      integer not null,"
      + "membername      char(10) not null,"
      + "memberid        varchar(255) not null,"
      + "constraint ts_mbr_assign_pk primary key (srctableid, tgttableid, membername)"
      + ")"

      + ";"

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
      + "constraint ts_col_assign_pk primary key (srctableid, tgttableid, columnid)"
      + ")"

      + ";"

      + "create table ts_translation ("

      + "srctableid      integer not null,"
      + "tgttableid      integer not null,"
      + "columnid        integer not null,"
      + "valuetype       varchar(18) not null,"
      + "oldvalue        varchar(128),"
      + "newvalue        varchar(128)"
      + ")"

      + ";"

      + "create index ts_translation_idx on ts_translation(srctableid, tgttableid, columnid, oldvalue);"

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
      + ")"

      + ";"


      //Event Table
      +"create table ts_events ("
      +"agttype         char not null,"
      +"subscription    varchar(18) not null,"
      +"eventtime       timestamp not null,"
      +"eventid         integer not null,"
      +"originator      varchar(128) not null,"
      +"eventtext       varchar(2048) not null,"
      +"diagnostictext  varchar(3500)"
      +") TABLE PAGESIZE 8K;"
      + "create index ts_events_idx on ts_events (agttype, subscription, eventtime asc);"

      //Alert infrastructure
      +"create table ts_alert_handlers("
      +"zoneID           integer not null,"
      +"categoryID       integer not null,"
      +"agttype          char not null,"
      +"subscription     varchar(30) not null,"
      +"channelid        integer not null,"
      +"isenabled        char not null,"
      +"parameter        varchar(512),"
      +"constraint ts_alert_hdlrs_pk primary key(zoneID,categoryID,agttype,subscription,channelid)"
      +");"
      +"create table ts_mesid_filter("
      +"selectstatus     char not null,"
      +"agttype          char not null,"
      +"messageID        varchar(500) not null,"
      +"part         integer not null,"
      +"constraint ts_mesid_filter_pk primary key(agttype,part)"
      +");"

      //Generic SQL statement support
   
      +"create table ts_sql_statement("
      +"srctableid      integer not null,"
      +"tgttableid      integer not null,"
      +"statementtype   integer not null,"
      +"statement       long varchar,"
      +"constraint ts_sql_statement_pk primary key(srctableid,tgttableid,statementtype)"
      +");"

      // XML support tables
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
      + "mqconnectname    varchar(255) not null," 
      + "description  varchar(255)," 
   
      + "destinationtype  char(1) not null," 
   
      + "jndiinitialcontext   varchar(255)," 
      + "jndiurl      varchar(255)," 
      + "jndiuserid   varchar(30)," 
      + "jndipassword varbinary(30)," 
   
      + "jmsfactoryname   varchar(255)," 
      + "jmsfactoryclass varchar(255)," 
   
      + "jmsuserid    varchar(30)," 
      + "jmspassword  varbinary(30)," 
   
      + "constraint ts_xml_mq_connect_pk primary key (mqconnectid)" 
      + ");"
   
      + "create table ts_xml_mq(" 
      + "mqid     integer not null," 
      + "mqconnectid  integer not null," 
      + "mqname       varchar(255) not null," 
      + "description  varchar(255)," 
   
      + "jmsdestqueue varchar(255)," 
      + "jmsreplyqueue    varchar(255)," 
   
      + "jmstype      varchar(30)," 
      + "jmspriority  integer," 
      + "jmstimetolive    integer," 
   
      + "constraint ts_xml_mq_pk primary key (mqid)," 
      + "constraint ts_xml_mq_b foreign key (mqconnectid) references ts_xml_mq_connect (mqconnectid)" 
      + ");"
   
      + "create table ts_xml_tables(" 
      + "tableid      integer not null," 
      + "datemodified timestamp," 
      + "mapfile      image," 
   
      + "constraint ts_xml_tables_pk primary key (tableid)," 
      + "constraint ts_xml_tables_b foreign key (tableid) references ts_tables (tableid)" 
      + ");"
   
      + "commit;";

}
