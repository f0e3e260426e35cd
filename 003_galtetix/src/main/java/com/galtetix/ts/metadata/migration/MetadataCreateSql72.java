/*
 * Holds the SQL text that builds and seeds a metadata database, as two string constants: one for
 * the schema and one for the starting rows. Neither constant is executed here. Each is a run of
 * statements joined into a single line with a semicolon after every statement, ending in a commit.
 * The seed rows go into ts_system_parm, which only the schema text creates, so the schema must be
 * applied first. Applying either text a second time to the same database would collide with the
 * existing tables or with the ts_system_parm primary key.
 */
package com.galtetix.ts.metadata.migration;

/**
 * Has no state of its own, only public static final String fields built from literals. Those are
 * compile-time constants, so Java may copy their text into the classes that read them, and those
 * classes then need recompiling after an edit here.
 */
public class MetadataCreateSql72 {

	
	  public static final String CREATE_STATEMENTS = "create table tmpdb(col integer);create table properties " +
	   "(name            varchar(80) not null," +  /* Name of the property */
	   "subscription    varchar(30) not null," +  /* ID of subscription */
	   "schema          varchar(128) not null," +  /* Schema name of source table*/
	   "table           varchar(128) not null," +  /* Table name of source table */
	   "value           varchar(1024) not null" +  /* Value of the property schema.table if applicable */
	   ");create index properties_i on properties (name);"+	   

	   "create table ts_system_parm " +
	   "(parmname        varchar(30) not null," + /* Name of the parameter */
	   "parmvalue       varchar(50) not null," + /* Value of the parameter */
	   "constraint ts_system_parm_pk primary key (parmname)" +
	   ");"+	   

	   "create table ts_sites " + /* Subscriptions IDs and addresses */
	   "(siteid          integer not null," +
	   "localhost       varchar(255) not null," +
	   "localport       integer not null," +
	   "remotehost      varchar(255) not null," +
	   "remoteport      integer not null," +
	   "constraint ts_sites_pk primary key (siteid)" +
	   ");"+

	   "create table ts_targets " + /* Subscriptions ID's */
	   "(tgtid           integer not null," +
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
	   ");"+
	   
	   "create table ts_tables " + /* Tables in subscription */
	   "(tableid         integer not null," +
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
	   ");"+	   

	   "create table ts_columns " + /* Columns of a table in subscription */
	   "(tableid         integer not null," +
	   "columnid        integer not null," +
	   "columnname      varchar(255) not null," +
	   "comment         varchar(50) not null," +
	   "columnalias     varchar(30) not null," +
	   "datatype        integer not null," +   // JDBC_DATATYPE,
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
	   ");"+
	   
	   "create table ts_tgt_tables " + /* List of tables for each subscription */
	   "(targetid        integer not null," +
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
	   ");"+
	   
	   "create table ts_tgt_columns " + /* Column rules for each subscription   */
	   "(targetid        integer not null," +
	   "tableid         integer not null," +
	   "columnid        integer not null," +
	   "selectiontype   char not null," +
	   "unicode_is      integer not null," +	    // Unicode support
	   "srcencmtd       integer not null," +	    // is-jdbc/odbc/ccsid
	   "srcccsid        varchar(128) not null," +   // source column ccsid
	   "srcencnme       varchar(128) not null," +   // jdbc/odbc named encoding
	   "srcenctyp       integer not null," +  	    // source column enc type
	   "tgtencmtd       integer not null," +	    // is-jdbc/odbc/ccsid
	   "tgtccsid        varchar(128) not null," +   // target column ccsid
	   "tgtencnme       varchar(128) not null," +   //jdbc/odbc named encoding name
	   "tgtenctyp       integer not null," +    	//target column enc type

	   "constraint ts_tgt_columns_pk primary key (targetid, tableid, columnid)" +
	   ");"+


	   
	   "create table ts_drv_columns " + /* Derived columns for each subscription */
	   "(targetid        integer not null," +
	   "tableid         integer not null," +
	   "columnid        integer not null," +
	   "evalsequence    integer not null," +
	   "columnname      varchar(128) not null," +
	   "description     varchar(50) not null," +
	   "columnalias     varchar(30) not null," +
	   "datatype        integer not null," +  // JDBC_DATATYPE,
	   "length          integer not null," +
	   "scale           integer not null," +
	   "nullable        char not null," +
	   "expression      varchar(3000) not null," +
	   "selectiontype   char not null," +
	   "ordernumber     integer," +
	   "constraint ts_drv_columns_pk primary key (targetid, tableid, columnid)," +
	   "constraint ts_drv_columns_b unique (targetid, tableid, columnname)" +
	   ");"+
	   
	   "create table ts_tgt_status " + /* Target status   */
	   "(targetid        integer not null," +
	   "statustype      varchar(18) not null," +
	   "statusid        varchar(90) not null," +
	   "statusinfo      varbinary(511) not null," +
	   "constraint ts_tgt_status_pk primary key (targetid, statustype, statusid)" +
	   ");"+
	   
	   "create table ts_sources " + /* Publisher list   */
	   "(srcid           integer not null," +
	   "srcsysid        varchar(18) not null," +
	   "srcsysdesc      varchar(50)," +
	   "serialnum       varchar(50)," +
	   "srcsystype      varchar(18)," +
	   "callbackinfo    varchar(255)," +
	   "callbacktype    varchar(18),"+
	   "probthresh      integer," +
	   "warnthresh      integer," +
	   "latencyind      char," +
	   "dsthreshrows    integer,"+
	   "dsthreshseconds integer,"+
	   "dstruncclob     integer,"+
	   "dstruncblob     integer,"+
	   "dsrecordcount   boolean,"+
	   "exitroutine     varchar(255)," +
	   "exitparameter   varchar(1024)," +
	   "constraint ts_sources_pk primary key (srcid)," +
	   "constraint ts_sources_b unique (srcsysid)" +
	   ");"+
	   
	   "create table ts_src_tables " + /* Tables with the publisher  */
	   "(srcid           integer not null," +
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
	   ");"+
	   
	   "create table ts_src_columns " +
	   "(srctableid      integer not null," +
	   "columnid        integer not null," +
	   "columnname      varchar(128) not null," +
	   "description     varchar(50)," +
	   "nativetype      varchar(30),"+
	   "networkdatatype integer not null," +  // JDBC_DATATYPE,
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
	   "constraint ts_src_columns_b unique (srctableid, columnname)"+
	   ");"+

	   "create table ts_assignment " + /* Source relationships to targets */
	   "(srctableid      integer not null," +
	   "tgttableid      integer not null," +
	   "outerjoin       char," +
	   "rowid           varchar(255),"+
	   "assigntype      integer,"+
	   "cdrresmtd       integer,"+
	   "cdrvcc          varchar(128),"+  
	   "idxlib          varchar(128),"+
	   "idxname         varchar(128),"+
	   " idxmode         integer,"+ 
	   "constraint ts_assignment_pk primary key (srctableid, tgttableid)" +
	   ");"+
	   
	   "create table ts_mbr_assign " + /* Source relationships to targets where stored proc and ctl streams used */
		   "(srctableid      integer not null," +
		   "tgttableid      integer not null," +
		   "membername      char(10) not null," +
		   "memberid        varchar(255) not null," +
		   "constraint ts_mbr_assign_pk primary key (srctableid, tgttableid, membername)" +
	   ");"+

	   "create table ts_col_assign " + /* Column relationships to targets */
	   "(srctableid      integer not null," +
	   "tgttableid      integer not null," +
	   "columnid        integer not null," +
	   "mappingtype     char not null," +
	   "srccolumnid     integer," +
	   "expression      varchar(3000)," +
	   "sumtype         integer," +
	   "sckey           char(1),"+
	   "cdrdetind       char(1),"+
	   "constraint ts_col_assign_pk primary key (srctableid, tgttableid, columnid)" +
	   ");"+
	   
	   "create table ts_translation " + /* Key and data translation for sub and pub  */
	   "(srctableid      integer not null," +
	   "tgttableid      integer not null," +
	   "columnid        integer not null," +
	   "valuetype       varchar(18) not null," +
	   "oldvalue        varchar(128)," +
	   "newvalue        varchar(128)" +
	   ");"+
	   
	   "create index ts_translation_idx on ts_translation(srctableid, tgttableid, columnid, oldvalue);"+

	   "create table ts_user_exits " + /* userexits assigned to specific operations and columns  */
	   "(srctableid      integer not null," +
	   "tgttableid      integer not null," +
	   "exitroutine     varchar(255) not null," +
	   "exitparameter   varchar(1024) not null," +
	   "publisheroperation char(1) not null," +
	   "tsoperation        char(1)," +
	   "point              char(1) not null,"+
	   "msg                char(1)," +
	   "constraint ts_user_exits_pk primary key (srctableid, tgttableid, publisheroperation, point)" +
	   ");"+
	   
	   "create table ts_alert_handlers(zoneID           integer not null,"+
				        "categoryID       integer not null,"+
					"agttype          char not null,"+
					"subscription     varchar(30) not null,"+
					"channelid        integer not null,"+
					"isenabled        char not null," +
					"parameter        varchar(512),"+
					"constraint ts_alert_hdlrs_pk primary key(zoneID,categoryID,agttype,subscription,channelid)"+
					");"+

		"create table ts_mesid_filter(selectstatus     char not null,"+
				    "agttype          char not null,"+
				    "messageID        varchar(500) not null,"+
				    "part         integer not null," +
				    "constraint ts_mesid_filter_pk primary key(agttype,part)"+
				    ");"+

	   "create table ts_sql_statement(srctableid      integer not null,"+
					  "tgttableid      integer not null,"+
					  "statementtype   integer not null,"+
					  "statement       long varchar,"+
					  "constraint ts_sql_statement_pk primary key(srctableid,tgttableid,statementtype)"+
					 ");"+

	   "create table ts_xml_assignment("+
	                                  "srctableid   integer not null,"+
					  "tgttableid   integer not null,"+
					  "retry        integer,"+
					  "waittime integer,"+
					  "mqid     integer,"+ 
					  "constraint ts_xml_assignment_pk primary key (srctableid,tgttableid),"+
					  "constraint ts_xml_assignment_b foreign key (srctableid, tgttableid) references ts_assignment (srctableid, tgttableid)"+
					 ");"+
		         
	   "create table ts_xml_mq_connect("+
	                                  "mqconnectid  integer not null,"+
	                                  "mqconnectname    varchar(255) not null,"+
	                                  "description  varchar(255),"+
	                                  "destinationtype  char(1) not null,"+
	                                  "jndiinitialcontext   varchar(255),"+
	                                  "jndiurl      varchar(255),"+
	                                  "jndiuserid   varbinary(255),"+
	                                  "jndipassword varbinary(255),"+ 
	                                  "jmsfactoryname   varchar(255),"+
	                                  "jmsfactoryclass varchar(255),"+
	                                  "jmsuserid    varbinary(255),"+
	                                  "jmspassword  varbinary(255),"+
					  "constraint ts_xml_mq_connect_pk primary key (mqconnectid)"+
					 ");"+

	   "create table ts_xml_mq("+
	                                  "mqid     integer not null,"+
	                                  "mqconnectid  integer not null,"+
	                                  "mqname       varchar(255) not null,"+
	                                  "description  varchar(255),"+
	                                  "jmsdestqueue varchar(255),"+
	                                  "jmsreplyqueue    varchar(255),"+
	                                  "persistent    integer,"+
	                                  "transacted    integer,"+
	                                  "jmstype      varchar(30),"+
	                                  "jmspriority  integer,"+
	                                  "jmstimetolive    integer,"+
					  "constraint ts_xml_mq_pk primary key (mqid),"+
					  "constraint ts_xml_mq_b foreign key (mqconnectid) references ts_xml_mq_connect (mqconnectid)"+
					 ");"+
		  
	   "create table ts_xml_tables("+
	                                  "tableid      integer not null,"+
	                                  "datemodified timestamp,"+
	                                  "mapfile      clob(2147483647),"+
					  "constraint ts_xml_tables_pk primary key (tableid),"+
					  "constraint ts_xml_tables_b foreign key (tableid) references ts_tables (tableid)"+
					 ");"+
				 
	"create table ts_es_jdbc_connections("+
                                  "jdbcid integer not null,"+
                                  "jdbcconnectname  varchar(255) not null,"+
                                  "description   varchar(255),"+
                                  "jdbcdriver    varchar(255) not null,"+
                                  "jdbcjar    varchar(255) not null,"+
                                  "jdbcurl    varchar(255) not null,"+
                                  "jdbcuserid    varbinary(255),"+
                                  "jdbcpassword  varbinary(255),"+
                                  "jdbcschema    varchar(255),"+
				  "constraint ts_es_jdbc_connections primary key (jdbcconnectname)"+
				  ");"+				 

	"create table ts_additional_libraries(location  varchar(255) not null,"+
					     "type    varchar(5) not null,"+
					     "column_order   int not null,"+
					     "constraint ts_additional_libraries primary key (location)"+
					     ");"+
	
	"create table ts_sybase_archives(id   int not null,"+
	"filename  varchar(255) not null,"+
	"fileLastModified    bigint not null,"+
	"valid   boolean not null,"+
	"fromPosition   char(24) null,"+
	"toPosition   char(24) null,"+
	"prevTruncTime   char(16) null,"+
	"truncTime   char(16) null,"+
	"fromTime   timestamp null,"+
	"toTime   timestamp null,"+
	"error_key   varchar(500) null,"+
	"error_params  varbinary(3000) null"+
	");"+
	"create index ts_sybase_archives_i on ts_sybase_archives (id);"+
	"create table ts_oracle_archives("+
			      "id int not null,"+
			      "threadId int not null,"+
			      "archiveLog varchar(513) not null,"+
			      "sequence int not null,"+
			      "firstChange int not null,"+
			      "constraint ts_oracle_archives_pk primary key (id),"+
			      "constraint ts_oracle_archives_b unique (archiveLog)"+
			      ");"+
	"create index ts_oracle_archives_i on ts_oracle_archives (id);"+
	"create table ts_aged_tables ("+
	   	    "schemaname varchar(50),"+
	            "tablename varchar(50),"+
	            "constraint ts_aged_tables_pk primary key (schemaname,tablename)"+
	            ");"+		   		   	
	   "commit;";

	  
	  /**
	   * Adds nine rows to ts_system_parm, each setting a named parameter to the text '1'. Because
	   * parmvalue is varchar(50), the value is stored as a string, not a number. parmname is the
	   * primary key, so every name may appear only once, and rerunning this text on a database
	   * that already holds these rows fails on the first duplicate key. Names are limited to 30
	   * characters by the column width, and the longest here, NEXTSRCTABLEID, is 14. The script
	   * ends with its own commit, separate from the one in the schema text.
	   */
	  public static final String INIT_STATEMENTS = 
		  "insert into ts_system_parm (parmname, parmvalue) values ('NEXTSRCID', '1');"+
		  "insert into ts_system_parm (parmname, parmvalue) values ('NEXTSRCTABLEID', '1');"+
		  "insert into ts_system_parm (parmname, parmvalue) values ('NEXTDBMSID', '1');"+
		  "insert into ts_system_parm (parmname, parmvalue) values ('NEXTSITEID', '1');"+
		  "insert into ts_system_parm (parmname, parmvalue) values ('NEXTTARGETID', '1');"+
		  "insert into ts_system_parm (parmname, parmvalue) values ('NEXTTABLEID', '1');"+
		  "insert into ts_system_parm (parmname, parmvalue) values ('NEXTMQCONNECTID','1');"+
		  "insert into ts_system_parm (parmname, parmvalue) values ('NEXTMQID','1');"+
		  "insert into ts_system_parm (parmname, parmvalue) values ('NEXTJDBCID','1');"+
		  "commit;";
	
	

}
