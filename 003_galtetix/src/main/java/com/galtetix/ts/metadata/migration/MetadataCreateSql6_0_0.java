/*
 * Defines the full SQL script that builds the metadata schema, held as one string constant. The
 * script first creates tmpdb and datastores, then the ts_ tables, with each table's primary key,
 * unique constraint or index added right after it. It ends with three foreign keys on the ts_xml_
 * tables and a final commit. Statements sit back to back, ended only by semicolons and with no
 * line breaks, so whatever runs the text must accept or split that layout. The //-- lines between
 * the literals are Java comments and never reach the SQL text.
 */
package com.galtetix.ts.metadata.migration;

/**
 * Has no instance state and no methods; its only member is the static STATEMENTS constant, so
 * callers use the class just by reading that field. The column types (varchar, varbinary, long
 * varchar, image, timestamp, smallint) are plain text in one SQL dialect. Nothing here checks them
 * against the database that will run the script, so a type the target database does not know fails
 * only when the statement executes.
 */
public class MetadataCreateSql6_0_0 {
    /**
     * Every piece is a string literal joined by +, so the whole value is a compile-time constant
     * that Java may inline into the classes that read it; those readers must be recompiled after a
     * change. Order matters: each table is created before its alter table, and the foreign keys
     * come last because ts_xml_mq references ts_xml_mq_connect, which is created after it. Only
     * the ts_xml_ tables get foreign keys; shared ids such as srctableid elsewhere carry no
     * database constraint. ts_translation and ts_events get only an index, so duplicate rows are
     * allowed there.
     */
    public static final String STATEMENTS =
	 //-- create table tmpdb first
    	"create table tmpdb(col integer);" +

//-- Table for registering the source databases
"create table datastores (" +
"name            varchar(23) not null," +
"dburl           varchar(255) not null," +
"dbuser           varchar(30) not null," +
"dbpassword      varbinary(50) not null" +
");" +
"alter table datastores add constraint datastores_pk primary key (name);" +
		
"create table ts_system_parm (" +
"parmname        varchar(30) not null," +
"parmvalue       varchar(50) not null" +
");" +
"alter table ts_system_parm add constraint ts_system_parm_pk " +
	"primary key (parmname);" +

//-- Defines the communication methods that will be used when moving
//-- data from a source datastore to a target datastore.
//--
"create table ts_sites (" +
"siteid          integer not null," +
"comtype         varchar(30) not null," +
"description     varchar(50)," +
"outgoinginfo    varchar(255) not null," +
"remoteinfo      varchar(255) not null" +
");" +
"alter table ts_sites add constraint ts_sites_pk " +
	"primary key (siteid);" +

//-- Defines all the target databases. Each target entry
//-- identifies a different mirrored database.
//--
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
"dftrepltype     char not null" +
");" +

"alter table ts_targets add constraint ts_targets_pk " +
		"primary key (tgtid);" +

"alter table ts_targets add constraint ts_targets_b " +
	"unique (datastore, tgtname);" +

//-- Defines the tables registered to the various datastores.
//--
"create table ts_tables (" +
"datastore       varchar(23) not null," +
"tableid         integer not null," +
"dbid            integer not null," +
"description     varchar(50)," +
"tablealias      varchar(30)," +
"tablepath       varchar(130) not null," +
"tablename       varchar(260) not null," +
"tabletype       char not null," +
"checksum        varchar(30) not null," +
"codingscheme    varchar(128)" +
");" +

"alter table ts_tables add constraint ts_tables_pk " +
	"primary key (tableid);" +

//-- define the columns that can be included in table definitions
//--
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
"codingscheme    varchar(128)" +
");" +

"alter table ts_columns add constraint ts_columns_pk " +
	"primary key (tableid, columnid);" +

//-- The target table is used to identify all of the table mirror to a target relationship.
//-- The columns in the target represent the replication select for the table and any other
//-- update processing options.
//--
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
"version         varchar(30)" +
");" +

"alter table ts_tgt_tables add constraint ts_tgt_tables_pk " +
	"primary key (targetid, tableid, refreshgroup, refreshseq, member);" +

//-- The target columns are used to track the required replication columns.
//--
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

"alter table ts_tgt_columns add constraint ts_tgt_columns_pk " +
	"primary key (targetid, tableid, columnid);" +

//-- The drive columns are used to set any selection or replication environment
//-- in order for the row to actually have the rows replicated for the drive table.
//--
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

"alter table ts_drv_columns add constraint ts_drv_columns_pk " +
	"primary key (targetid, tableid, columnid);" +

//-- Track the status of the refresh process.
//--
"create table ts_tgt_status (" +
"targetid        integer not null," +
"statustype      varchar(18) not null," +
"statusid        varchar(90) not null," +
"statusinfo      varchar(511)" +
");" +


"alter table ts_tgt_status add constraint ts_tgt_status_pk " +
	"primary key (targetid, statustype, statusid);" +

//-- Defines all the source databases.
//--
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
"latencyind       char" +
");" +


"alter table ts_sources add constraint ts_sources_pk " +
	"primary key (srcid);" +

"alter table ts_sources add constraint ts_sources_b " +
	"unique (datastore, srcsysid);" +

//-- Defines the registered tables for each datastore. Used to support building replication metadata.
//--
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
"describestatus  char" +
");" +

"alter table ts_src_tables add constraint ts_src_tables_pk " +
	"primary key (srctableid);" +

"alter table ts_src_tables add constraint ts_src_tables_b " +
	"unique (srcid, tableid);" +

//-- Defines the columns that can be included in table definitions
//--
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
"columnalias     varchar(30)" +
");" +

"alter table ts_src_columns add constraint ts_src_columns_pk " +
	"primary key (srctableid, columnid);" +

//-- Define the assignments to tables in a target datastore
//-- Each assignment will have 00 or more splits
//--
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
"idxmode         integer" +
");" +

"alter table ts_assignment add constraint ts_assignment_pk " +
	"primary key (srctableid, tgttableid);" +

//-- Defines the split assignment that are defined for a given assignment.
"create table ts_splits (" +
"srctableid      integer not null," +
"tgttableid      integer not null," +
"splitid         integer not null," +
"splitcondition  varchar(255) not null" +
");" +

"alter table ts_splits add constraint ts_splits_pk " +
	"primary key (srctableid, tgttableid, splitid);" +

//-- Link the members to the correct splits
"create table ts_mbr_assign (" +
"srctableid      integer not null," +
"tgttableid      integer not null," +
"splitid         integer not null," +
"membername      char(10) not null," +
"memberid        varchar(255) not null" +
");" +

"alter table ts_mbr_assign add constraint ts_mbr_assign_pk " +
	"primary key (srctableid, tgttableid, splitid, membername);" +

//-- Defines all the column assignments for a split definition
//--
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
"cdrdetind       char(1)" +
");" +

"alter table ts_col_assign add constraint ts_col_assign_pk " +
	"primary key (srctableid, tgttableid, splitid, columnid, mappingtype);" +

//-- Related metadata for translations between tables. These are attached to split
//-- definitions.
//--
"create table ts_translation (" +
"srctableid      integer not null," +
"tgttableid      integer not null," +
"splitid         integer not null," +
"columnid        integer not null," +
"valuetype       varchar(18) not null," +
"oldvalue        varchar(128)," +
"newvalue        varchar(128)" +
");" +

"create index ts_translation_idx on ts_translation" +
	"(srctableid, tgttableid, splitid, columnid, oldvalue);" +

//-- User exit definitions for source table.
"create table ts_user_exits (" +
"srctableid      integer not null," +
"tgttableid      integer not null," +
"splitid         integer not null," +
"exitroutine     varchar(255) not null," +
"exitparameter   varchar(255) not null," +
"publisheroperation char(1) not null," +
"tsoperation        char(1)," +

"point              char(1) not null," +
"msg                char(1)" +
");" +

"alter table ts_user_exits add constraint ts_user_exits_pk " +
	"primary key (srctableid,tgttableid, splitid,publisheroperation,point);" +


//-- Define the system event logging table.
//--
"create table ts_events (" +
"datastore       varchar(23) not null," +
"eventsource     char not null," +
"originator      varchar(18) not null," +
"eventtime       varchar(30) not null," +
"eventid         integer not null," +
"severity        smallint not null," +
"eventprogram    varchar(128) not null," +
"eventtext       varchar(255) not null," +
"diagnostictext  varchar(3500)" +
");" +

"create index ts_events_idx on ts_events" +
	" (eventsource, originator, eventtime asc);" +

//--  Define the alert handler table: used to store alert_handler information
//--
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

"alter table ts_alert_handlers add constraint ts_alert_hdlrs_pk "+
	"primary key(zoneID,catagoryID,agttype,levelname,channelid);" +

//-- Define the mesid filter table
//--
"create table ts_mesid_filter(" +
"datastore       varchar(23) not null," +
"selectstatus     char not null," +
"agttype          char not null," +
"messageID        varchar(500) not null," +
"part         integer not null" +
");" +
"alter table ts_mesid_filter add constraint ts_mesid_filter_pk " +
	"primary key(agttype,part);" +

//-- Defines the SQL statement that will be retrived from access server
"create table ts_sql_statement(" +
	"srctableid      integer not null," +
	"tgttableid      integer not null," +
	"statementtype   integer not null," +
	"statement       long varchar" +
");" +
"alter table ts_sql_statement add constraint ts_sql_statement_pk " +
	"primary key(srctableid,tgttableid,statementtype);" +

//-- Assignment with retry information when target is JMS and need to convert the message to XML
"create table ts_xml_assignment(" +
	"srctableid   integer not null," +
	"tgttableid   integer not null," +
	"retry        integer," +
	"waittime integer," +
	"mqid     integer" +
");" +

"alter table ts_xml_assignment add constraint ts_xml_assignment_pk "+
	"primary key (srctableid,tgttableid);" +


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

"alter table ts_xml_mq add constraint ts_xml_mq_pk "+
	"primary key (mqid);" +

//-- MQ connection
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

"alter table ts_xml_mq_connect add constraint ts_xml_mq_connect_pk "+
	"primary key (mqconnectid);" +

//-- MAP files
"create table ts_xml_tables(" +
	"tableid      integer not null," +
	"datemodified timestamp," +
	"mapfile      image" +
");" +

"alter table ts_xml_tables add constraint ts_xml_tables_pk "+
	"primary key (tableid);" +

//-- Foreign keys for XML info
"alter table ts_xml_assignment add  " +
 "constraint ts_xml_assignment_b foreign key  " +
 "( " +
 	"    srctableid, " +
 	"    tgttableid " +
 ") references ts_assignment " +
 "( " +
 	"    srctableid, " +
 	"    tgttableid " +
 "); " +

"alter table ts_xml_mq add  " +
 "constraint ts_xml_mq_b foreign key  " +
 "( " +
 	"    mqconnectid " +
 ") references ts_xml_mq_connect " +
 "( " +
 	"    mqconnectid " +
 "); " +

"alter table ts_xml_tables add  " +
 "constraint ts_xml_tables_b foreign key  " +
 "( " +
 	"    tableid " +
 ") references ts_tables " +
 "( " +
 	"    tableid " +
 ");" +



     "commit;";
}
