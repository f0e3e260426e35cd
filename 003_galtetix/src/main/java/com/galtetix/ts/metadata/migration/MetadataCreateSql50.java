package com.galtetix.ts.metadata.migration;

/**
 * Repository initialization SQL
 */
public class MetadataCreateSql50 {
	/**
	 * Every repository table comes from this one string. Statements are separated only by ';' and
	 * the final statement is "commit;", so a new statement belongs before "commit;" and needs its
	 * own closing ';'.
	 */
	public static final String STATEMENTS =  //consider to create Users?
			"create table tmpdb(col integer);" + //NOI18N
			//properties
			"create table properties ("+ //NOI18N
			"name            varchar(80) not null," + //NOI18N
			"subscription    varchar(30) not null," + //NOI18N
			"schema          varchar(128) not null," + //NOI18N
			"table           varchar(128) not null," + //NOI18N
			"value           varchar(1024) not null);" + //NOI18N
			"create index properties_i on properties (name);" + //NOI18N
			//ts_system_parm
			"create table ts_system_parm (" + //NOI18N
			"parmname        varchar(30) not null," + //NOI18N
			"parmvalue       varchar(50) not null," + //NOI18N
			"constraint ts_system_parm_pk primary key (parmname));" + //NOI18N
			//ts_sites
			"create table ts_sites (" + //NOI18N
			"siteid          integer not null," + //NOI18N
			"localhost       varchar(255) not null," + //NOI18N
			"localport       integer not null," + //NOI18N
			"remotehost      varchar(255) not null," + //NOI18N
			"remoteport      integer not null," + //NOI18N
			"constraint ts_sites_pk primary key (siteid));" + //NOI18N
			//ts_targets
			"create table ts_targets (" + //NOI18N
			"tgtid           integer not null," + //NOI18N
			"tgtname         varchar(30) not null," + //NOI18N
			"tgtsysdesc      varchar(50)," + //NOI18N
			"srcsysid        varchar(18) not null," + //NOI18N
			"srcsysdesc      varchar(50) not null," + //NOI18N
			"renamepending   char," + //NOI18N
			"oldsrcsysid     varchar(18)," + //NOI18N
			"oldsrcsysdesc   varchar(50)," + //NOI18N
			"tgtsystype      varchar(18)," + //NOI18N
			"tgtversion      varchar(10)," + //NOI18N
			"tgtdbtype       varchar(30) not null," + //NOI18N
			"tgtdbinstance   varchar(255) not null," + //NOI18N
			"tgtdbuser       varchar(255) not null," + //NOI18N
			"tgtdbpassword   varbinary(255) not null," + //NOI18N
			"nextseqid       integer not null," + //NOI18N
			"commitlevel     char," + //NOI18N
			"siteid          integer not null," + //NOI18N
			"listenerid      integer not null," + //NOI18N
			"relatedorig     varchar(1024) not null," + //NOI18N
			"refwhileactive  char not null," + //NOI18N
			"dftrepltype     char not null," + //NOI18N
			"constraint ts_targets_pk primary key (tgtid)," + //NOI18N
			"constraint ts_targets_b unique (tgtname));" + //NOI18N
			//ts_tables
			"create table ts_tables (" + //NOI18N
			"tableid         integer not null," + //NOI18N
			"dbid            integer not null," + //NOI18N
			"description     varchar(50)," + //NOI18N
			"schemaalias     varchar(30)," + //NOI18N
			"tablealias      varchar(30)," + //NOI18N
			"schemaname      varchar(260) not null," + //NOI18N
			"tablename       varchar(260) not null," + //NOI18N
			"tabletype       char not null," + //NOI18N
			"checksum        varchar(30) not null," + //NOI18N
			"codingscheme    varchar(128)," + //NOI18N
			"suppllogname    varchar(128)," + //NOI18N
			"journalPath     varchar(45) null," + //NOI18N
			"constraint ts_tables_pk primary key (tableid)," + //NOI18N
			"constraint ts_tables_b unique (schemaname, tablename, tabletype));" + //NOI18N
			//ts_columns
			"create table ts_columns (" + //NOI18N
			"tableid         integer not null," + //NOI18N
			"columnid        integer not null," + //NOI18N
			"columnname      varchar(255) not null," + //NOI18N
			"comment         varchar(50) not null," + //NOI18N
			"columnalias     varchar(30) not null," + //NOI18N
			"datatype        integer not null," + //NOI18N
			"length          integer not null," + //NOI18N
			"scale           integer not null," + //NOI18N
			"uniquekeyseq    integer not null," + //NOI18N
			"nullable        char not null," + //NOI18N
			"computed        char not null," + //NOI18N
			"variablelen     char not null," + //NOI18N
			"overridetype    varchar(30)," + //NOI18N
			"overrideformat  varchar(13)," + //NOI18N
			"datetimesep     char," + //NOI18N
			"codingscheme    varchar(128)," + //NOI18N
			"constraint ts_columns_pk primary key (tableid, columnid)," + //NOI18N
			"constraint ts_columns_b unique (tableid, columnname));" + //NOI18N
			//ts_tgt_tables
			"create table ts_tgt_tables (" + //NOI18N
			"targetid        integer not null," + //NOI18N
			"tableid         integer not null," + //NOI18N
			"refreshgroup    integer not null," + //NOI18N
			"refreshseq      integer not null," + //NOI18N
			"selectiontype   char not null," + //NOI18N
			"expression      varchar(3000)," + //NOI18N
			"updatemethod    char not null," + //NOI18N
			"repltype        char not null," + //NOI18N
			"updatestatus    char not null," + //NOI18N
			"requiredescribe char," + //NOI18N
			"refwhileactive  char not null," + //NOI18N
			"version         varchar(30)," + //NOI18N
			"preventrecur    char not null," + //NOI18N
			"constraint ts_tgt_tables_pk primary key (targetid, tableid));" + //NOI18N
			//ts_tgt_columns
			"create table ts_tgt_columns (" + //NOI18N
			"targetid        integer not null," + //NOI18N
			"tableid         integer not null," + //NOI18N
			"columnid        integer not null," + //NOI18N
			"selectiontype   char not null," + //NOI18N
			"unicode_is      integer not null," + //NOI18N
			"srcencmtd       integer not null," + //NOI18N
			"srcccsid        varchar(128) not null," + //NOI18N
			"srcencnme       varchar(128) not null," + //NOI18N
			"srcenctyp       integer not null," + //NOI18N
			"tgtencmtd       integer not null," + //NOI18N
			"tgtccsid        varchar(128) not null," + //NOI18N
			"tgtencnme       varchar(128) not null," + //NOI18N
			"tgtenctyp       integer not null," + //NOI18N
			"constraint ts_tgt_columns_pk primary key (targetid, tableid, columnid));" + //NOI18N
			//ts_drv_columns
			"create table ts_drv_columns (" + //NOI18N
			"targetid        integer not null," + //NOI18N
			"tableid         integer not null," + //NOI18N
			"columnid        integer not null," + //NOI18N
			"evalsequence    integer not null," + //NOI18N
			"columnname      varchar(128) not null," + //NOI18N
			"description     varchar(50) not null," + //NOI18N
			"columnalias     varchar(30) not null," + //NOI18N
			"datatype        integer not null," + //NOI18N
			"length          integer not null," + //NOI18N
			"scale           integer not null," + //NOI18N
			"nullable        char not null," + //NOI18N
			"expression      varchar(3000) not null," + //NOI18N
			"selectiontype   char not null," + //NOI18N
			"ordernumber     integer," + //NOI18N
			"constraint ts_drv_columns_pk primary key (targetid, tableid, columnid)," + //NOI18N
			"constraint ts_drv_columns_b unique (targetid, tableid, columnname));" + //NOI18N
			//ts_tgt_status
			"create table ts_tgt_status (" + //NOI18N
			"targetid        integer not null," + //NOI18N
			"statustype      varchar(18) not null," + //NOI18N
			"statusid        varchar(90) not null," + //NOI18N
			"statusinfo      varbinary(511) not null," + //NOI18N
			"constraint ts_tgt_status_pk primary key (targetid, statustype, statusid));" + //NOI18N
			//ts_sources
			"create table ts_sources (" + //NOI18N
			"srcid           integer not null," + //NOI18N
			"srcsysid        varchar(18) not null," + //NOI18N
			"srcsysdesc      varchar(50)," + //NOI18N
			"serialnum       varchar(50)," + //NOI18N
			"srcsystype      varchar(18)," + //NOI18N
			"callbackinfo    varchar(255)," + //NOI18N
			"callbacktype    varchar(18)," + //NOI18N
			"probthresh      integer," + //NOI18N
			"warnthresh      integer," + //NOI18N
			"latencyind      char," + //NOI18N
			"dsthreshrows    integer," + //NOI18N
			"dsthreshseconds integer," + //NOI18N
			"dstruncclob     integer," + //NOI18N
			"dstruncblob     integer," + //NOI18N
			"dsrecordcount   boolean," + //NOI18N
			"exitroutine     varchar(255)," + //NOI18N
			"exitparameter   varchar(1024)," + //NOI18N
			"constraint ts_sources_pk primary key (srcid)," + //NOI18N
			"constraint ts_sources_b unique (srcsysid));" + //NOI18N
			//ts_src_tables
			"create table ts_src_tables (" + //NOI18N
			"srcid           integer not null," + //NOI18N
			"srctableid      integer not null," + //NOI18N
			"dbtype          varchar(18)," + //NOI18N
			"tablepath       varchar(130) not null," + //NOI18N
			"tablename       varchar(260) not null," + //NOI18N
			"description     varchar(50)," + //NOI18N
			"checksum        varchar(13)," + //NOI18N
			"srcconstraint   varchar(255)," + //NOI18N
			"repltype        char," + //NOI18N
			"updatemethod    char," + //NOI18N
			"describestatus  char," + //NOI18N
			"constraint ts_src_tables_pk primary key (srctableid)," + //NOI18N
			"constraint ts_src_tables_name unique (srcid, tablepath, tablename));" + //NOI18N
			//ts_src_columns
			"create table ts_src_columns (" + //NOI18N
			"srctableid      integer not null," + //NOI18N
			"columnid        integer not null," + //NOI18N
			"columnname      varchar(128) not null," + //NOI18N
			"description     varchar(50)," + //NOI18N
			"nativetype      varchar(30)," + //NOI18N
			"networkdatatype integer not null," + //NOI18N
			"maxsize         integer not null," + //NOI18N
			"length          integer," + //NOI18N
			"scale           integer," + //NOI18N
			"uniquekeyseq    integer," + //NOI18N
			"nullable        char not null," + //NOI18N
			"variablelen     char," + //NOI18N
			"format          varchar(13)," + //NOI18N
			"datetimesep     char," + //NOI18N
			"codingscheme    varchar(128)," + //NOI18N
			"columnalias     varchar(30)," + //NOI18N
			"constraint ts_src_columns_pk primary key (srctableid, columnid)," + //NOI18N
			"constraint ts_src_columns_b unique (srctableid, columnname));" + //NOI18N
			//ts_assignment
			"create table ts_assignment (" + //NOI18N
			"srctableid      integer not null," + //NOI18N
			"tgttableid      integer not null," + //NOI18N
			"outerjoin       char," + //NOI18N
			"rowid           varchar(255)," + //NOI18N
			"assigntype      integer," + //NOI18N
			"cdrresmtd       integer," + //NOI18N
			"cdrvcc          varchar(128)," + //NOI18N
			"idxlib          varchar(128)," + //NOI18N
			"idxname         varchar(128)," + //NOI18N
			" idxmode         integer," + //NOI18N
			"constraint ts_assignment_pk primary key (srctableid, tgttableid));" + //NOI18N
			//ts_mbr_assign
			"create table ts_mbr_assign (" + //NOI18N
			"srctableid      integer not null," + //NOI18N
			"tgttableid      integer not null," + //NOI18N
			"membername      char(10) not null," + //NOI18N
			"memberid        varchar(255) not null," + //NOI18N
			"constraint ts_mbr_assign_pk primary key (srctableid, tgttableid, membername));" + //NOI18N
			//ts_col_assign
			"create table ts_col_assign (" + //NOI18N
			"srctableid      integer not null," + //NOI18N
			"tgttableid      integer not null," + //NOI18N
			"columnid        integer not null," + //NOI18N
			"mappingtype     char not null," + //NOI18N
			"srccolumnid     integer," + //NOI18N
			"expression      varchar(3000)," + //NOI18N
			"sumtype         integer," + //NOI18N
			"sckey           char(1)," + //NOI18N
			"cdrdetind       char(1)," + //NOI18N
			"constraint ts_col_assign_pk primary key (srctableid, tgttableid, columnid));" + //NOI18N
			//ts_translation
			"create table ts_translation (" + //NOI18N
			"srctableid      integer not null," + //NOI18N
			"tgttableid      integer not null," + //NOI18N
			"columnid        integer not null," + //NOI18N
			"valuetype       varchar(18) not null," + //NOI18N
			"oldvalue        varchar(128)," + //NOI18N
			"newvalue        varchar(128));" + //NOI18N
			"create index ts_translation_idx on ts_translation(srctableid, tgttableid, columnid, oldvalue);" + //NOI18N
			//ts_user_exits
			"create table ts_user_exits (" + //NOI18N
			"srctableid      integer not null," + //NOI18N
			"tgttableid      integer not null," + //NOI18N
			"exitroutine     varchar(255) not null," + //NOI18N
			"exitparameter   varchar(1024) not null," + //NOI18N
			"publisheroperation char(1) not null," + //NOI18N
			"tsoperation        char(1)," + //NOI18N
			"point              char(1) not null," + //NOI18N
			"msg                char(1)," + //NOI18N
			"constraint ts_user_exits_pk " + //NOI18N
			"primary key (srctableid, tgttableid, publisheroperation, point));" + //NOI18N
			//ts_alert_handlers
			"create table ts_alert_handlers(" + //NOI18N
			"zoneID           integer not null," + //NOI18N
			"categoryID       integer not null," + //NOI18N
			"agttype          char not null," + //NOI18N
			"subscription     varchar(30) not null," + //NOI18N
			"channelid        integer not null," + //NOI18N
			"isenabled        char not null," + //NOI18N
			"parameter        varchar(512)," + //NOI18N
			"constraint ts_alert_hdlrs_pk " + //NOI18N
			"primary key(zoneID,categoryID,agttype,subscription,channelid));" + //NOI18N
			//ts_mesid_filter
			"create table ts_mesid_filter(" + //NOI18N
			"selectstatus     char not null," + //NOI18N
			"agttype          char not null," + //NOI18N
			"messageID        varchar(500) not null," + //NOI18N
			"part         integer not null," + //NOI18N
			"constraint ts_mesid_filter_pk " + //NOI18N
			"primary key(agttype,part));" + //NOI18N
			//ts_sql_statement
			"create table ts_sql_statement(" + //NOI18N
			"srctableid      integer not null," + //NOI18N
			"tgttableid      integer not null," + //NOI18N
			"statementtype   integer not null," + //NOI18N
			"statement       long varchar," + //NOI18N
			"constraint ts_sql_statement_pk " + //NOI18N
			"primary key(srctableid,tgttableid,statementtype));" + //NOI18N
			//ts_xml_assignment
			"create table ts_xml_assignment(" + //NOI18N
			"srctableid   integer not null," + //NOI18N
			"tgttableid   integer not null," + //NOI18N
			"retry        integer," + //NOI18N
			"waittime integer," + //NOI18N
			"mqid     integer," + //NOI18N
			"constraint ts_xml_assignment_pk " + //NOI18N
			"primary key (srctableid,tgttableid)," + //NOI18N
			"constraint ts_xml_assignment_b foreign key " + //NOI18N
			"(srctableid, tgttableid) references ts_assignment " + //NOI18N
			"(srctableid, tgttableid));" + //NOI18N
			//ts_xml_mq_connect
			"create table ts_xml_mq_connect(" + //NOI18N
			"mqconnectid  integer not null," + //NOI18N
			"mqconnectname    varchar(255) not null," + //NOI18N
			"description  varchar(255)," + //NOI18N
			"destinationtype  char(1) not null," + //NOI18N
			"jndiinitialcontext   varchar(255)," + //NOI18N
			"jndiurl      varchar(255)," + //NOI18N
			"jndiuserid   varchar(255)," + //NOI18N
			"jndipassword varbinary(255)," + //NOI18N
			"jmsfactoryname   varchar(255)," + //NOI18N
			"jmsfactoryclass varchar(255)," + //NOI18N
			"jmsuserid    varchar(255)," + //NOI18N
			"jmspassword  varbinary(255)," + //NOI18N
			"constraint ts_xml_mq_connect_pk " + //NOI18N
			"primary key (mqconnectid));" + //NOI18N
			//ts_xml_mq
			"create table ts_xml_mq(" + //NOI18N
			"mqid     integer not null," + //NOI18N
			"mqconnectid  integer not null," + //NOI18N
			"mqname       varchar(255) not null," + //NOI18N
			"description  varchar(255)," + //NOI18N
			"jmsdestqueue varchar(255)," + //NOI18N
			"jmsreplyqueue    varchar(255)," + //NOI18N
			"persistent    integer," + //NOI18N
			"transacted    integer," + //NOI18N
			"jmstype      varchar(30)," + //NOI18N
			"jmspriority  integer," + //NOI18N
			"jmstimetolive    integer," + //NOI18N
			"constraint ts_xml_mq_pk " + //NOI18N
			"primary key (mqid)," + //NOI18N
			"constraint ts_xml_mq_b " + //NOI18N
			"foreign key (mqconnectid) references ts_xml_mq_connect " + //NOI18N
			"(mqconnectid));" + //NOI18N
			//ts_xml_tables
			"create table ts_xml_tables(" + //NOI18N
			"tableid      integer not null," + //NOI18N
			"datemodified timestamp," + //NOI18N
			"mapfile      clob(2147483647)," + //NOI18N
			"constraint ts_xml_tables_pk " + //NOI18N
			"primary key (tableid)," + //NOI18N
			"constraint ts_xml_tables_b " + //NOI18N
			"foreign key (tableid) references ts_tables " + //NOI18N
			"(tableid));" +	 //NOI18N
			//ts_es_jdbc_connections	 //NOI18N
			"create table ts_es_jdbc_connections(" + //NOI18N
			"jdbcid integer not null," + //NOI18N
			"jdbcconnectname  varchar(255) not null," + //NOI18N
			"description   varchar(255)," + //NOI18N
			"jdbcdriver    varchar(255) not null," + //NOI18N
			"jdbcjar    varchar(255) not null," + //NOI18N
			"jdbcurl    varchar(255) not null," + //NOI18N
			"jdbcuserid    varchar(255)," + //NOI18N
			"jdbcpassword  varbinary(255)," + //NOI18N
			"jdbcschema    varchar(255)," + //NOI18N
			"constraint ts_es_jdbc_connections " + //NOI18N
			"primary key (jdbcconnectname));" + //NOI18N
			//ts_additional_libraries
			"create table ts_additional_libraries(" + //NOI18N
			"location  varchar(255) not null," + //NOI18N
			"type    varchar(5) not null," + //NOI18N
			"column_order   int not null," + //NOI18N
			"constraint ts_additional_libraries " + //NOI18N
			"primary key (location));" + //NOI18N
			//ts_sybase_archives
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
			"commit;";
}
