/*
 * Holds, in one constant, the full SQL script that lays out an empty metadata store: many create
 * table statements with their primary keys and unique constraints, create index statements for
 * some of those tables, and a final commit. Each statement ends in a semicolon, and the statements
 * are joined with no line breaks, so the value is a multi-statement script rather than a single
 * statement. Tables relate only through matching id columns such as tableid, srctableid or
 * subscription_id. No foreign keys are declared, so the database enforces no links between rows of
 * different tables.
 */
package com.galtetix.ts.metadata.migration;

/**
 * SQL statements that create the metadata tables.
 */
public class MetadataCreateSql116 {
    /**
     * The string is built from adjacent literals with nothing added between them, so each piece
     * must carry its own trailing comma, closing parenthesis or semicolon. Dropping the comma
     * after "name varchar(80) not null" would fuse it with the next column into "not
     * nullsubscription". Each create index comes after the create table it refers to, because the
     * table must exist first. New tables belong before "commit;", which stays the last statement.
     * Column types include clob(2147483647), the largest signed 32-bit value, as well as
     * varbinary, boolean, bigint and timestamp, which the target database has to accept.
     */
    public static final String CREATE_STATEMENTS =
    				"create table tmpdb(col integer);" +
    				"create table properties (" +
    				"name varchar(80) not null," +
    				"subscription varchar(30) not null," +
    				"schema varchar(128) not null," +
    				"table varchar(128) not null," +
    				"value varchar(1024) not null," +
    				"constraint properties_pk primary key (name,subscription,schema,table)" +
    				");" +
    				"create index properties_i on properties (name);" +
    				"create table ts_system_parm (" +
    				"parmname varchar(30) not null," +
    				"parmvalue varchar(50) not null," +
    				"constraint ts_system_parm_pk primary key (parmname)" +
    				");" +
    				"create table ts_alert_handlers (" +
    				"zoneID integer not null," +
    				"categoryID integer not null," +
    				"agttype varchar(1) not null," +
    				"subscription varchar(30) not null," +
    				"channelid integer not null," +
    				"isenabled varchar(1) not null," +
    				"parameter varchar(512) null," +
    				"constraint ts_alert_hdlrs_pk primary key (zoneID,categoryID,agttype,subscription,channelid)" +
    				");" +
    				"create table ts_mesid_filter (" +
    				"selectstatus varchar(1) not null," +
    				"agttype varchar(1) not null," +
    				"messageID varchar(500) not null," +
    				"part integer not null," +
    				"constraint ts_mesid_filter_pk primary key (agttype,part)" +
    				");" +
    				"create table ts_tables (" +
    				"tableid integer not null," +
    				"dbid integer not null," +
    				"description varchar(50) null," +
    				"schemaalias varchar(30) null," +
    				"tablealias varchar(30) null," +
    				"schemaname varchar(260) not null," +
    				"tablename varchar(260) not null," +
    				"tabletype varchar(1) not null," +
    				"checksum varchar(30) not null," +
    				"codingscheme varchar(128) null," +
    				"suppllogname varchar(128) null," +
    				"journalPath varchar(45) null," +
    				"rfrshldrrcvrsql clob(2147483647) null," +
    				"temporaltablename varchar(260) not null," +
    				"temporaltableschema varchar(260) not null," +
    				"temporaltabletype integer not null," +
    				"constraint ts_tables_pk primary key (tableid)," +
    				"constraint ts_tables_b unique (schemaname,tablename,tabletype)" +
    				");" +
    				"create table ts_columns (" +
    				"tableid integer not null," +
    				"columnid integer not null," +
    				"columnname varchar(255) not null," +
    				"comment varchar(50) not null," +
    				"columnalias varchar(30) not null," +
    				"datatype integer not null," +
    				"length integer not null," +
    				"length_in_bytes integer not null," +
    				"scale integer not null," +
    				"uniquekeyseq integer not null," +
    				"nullable varchar(1) not null," +
    				"computed varchar(1) not null," +
    				"variablelen varchar(1) not null," +
    				"overridetype varchar(30) null," +
    				"overrideformat varchar(13) null," +
    				"datetimesep varchar(1) null," +
    				"codingscheme varchar(128) null," +
    				"flags integer not null," +
    				"constraint ts_columns_pk primary key (tableid,columnid)," +
    				"constraint ts_columns_b unique (tableid,columnname)" +
    				");" +
    				"create table ts_aged_tables (" +
    				"schemaname varchar(50) not null," +
    				"tablename varchar(50) not null," +
    				"constraint ts_aged_tables_pk primary key (schemaname,tablename)" +
    				");" +
    				"create table ts_es_jdbc_connections (" +
    				"jdbcid integer not null," +
    				"jdbcconnectname varchar(255) not null," +
    				"description varchar(255) null," +
    				"jdbcdriver varchar(255) not null," +
    				"jdbcjar varchar(255) not null," +
    				"jdbcurl varchar(255) not null," +
    				"jdbcuserid varbinary(255) null," +
    				"jdbcpassword varbinary(255) null," +
    				"jdbcschema varchar(255) null," +
    				"constraint ts_es_jdbc_connections primary key (jdbcconnectname)" +
    				");" +
    				"create table ts_additional_libraries (" +
    				"location varchar(255) not null," +
    				"type varchar(5) not null," +
    				"column_order integer not null," +
    				"constraint ts_additional_libraries primary key (location)" +
    				");" +
    				"create table ts_xml_mq_connect (" +
    				"mqconnectid integer not null," +
    				"mqconnectname varchar(255) not null," +
    				"description varchar(255) null," +
    				"destinationtype varchar(1) not null," +
    				"jndiinitialcontext varchar(255) null," +
    				"jndiurl varchar(255) null," +
    				"jndiuserid varbinary(255) null," +
    				"jndipassword varbinary(255) null," +
    				"jmsfactoryname varchar(255) null," +
    				"jmsfactoryclass varchar(255) null," +
    				"jmsuserid varbinary(255) null," +
    				"jmspassword varbinary(255) null," +
    				"constraint ts_xml_mq_connect_pk primary key (mqconnectid)" +
    				");" +
    				"create table ts_xml_mq (" +
    				"mqid integer not null," +
    				"mqconnectid integer not null," +
    				"mqname varchar(255) not null," +
    				"description varchar(255) null," +
    				"jmsdestqueue varchar(255) null," +
    				"jmsreplyqueue varchar(255) null," +
    				"persistent integer null," +
    				"transacted integer null," +
    				"jmstype varchar(30) null," +
    				"jmspriority integer null," +
    				"jmstimetolive integer null," +
    				"constraint ts_xml_mq_pk primary key (mqid)" +
    				");" +
    				"create table table_names_identity (" +
    				"table_id integer not null," +
    				"schema_name varchar(260) not null," +
    				"table_name varchar(260) not null," +
    				"table_type varchar(1) not null," +
    				"constraint src_table_names_identity_pk primary key (table_id)," +
    				"constraint table_names_identity_name_idx unique (schema_name,table_name,table_type)" +
    				");" +
    				"create table ts_targets (" +
    				"tgtid integer not null," +
    				"tgtname varchar(30) not null," +
    				"tgtsysdesc varchar(50) null," +
    				"srcsysid varchar(18) not null," +
    				"srcsysdesc varchar(50) not null," +
    				"renamepending varchar(1) null," +
    				"oldsrcsysid varchar(18) null," +
    				"oldsrcsysdesc varchar(50) null," +
    				"tgtsystype varchar(18) null," +
    				"tgtversion varchar(10) null," +
    				"tgtdbtype varchar(30) not null," +
    				"tgtdbinstance varchar(255) not null," +
    				"tgtdbuser varbinary(255) not null," +
    				"tgtdbpassword varbinary(255) not null," +
    				"nextseqid integer not null," +
    				"commitlevel varchar(1) null," +
    				"siteid integer not null," +
    				"listenerid integer not null," +
    				"relatedorig varchar(1024) not null," +
    				"refwhileactive varchar(1) not null," +
    				"dftrepltype varchar(1) not null," +
    				"ispersistent varchar(1) not null," +
    				"persistentstatus integer not null," +
    				"workload integer not null," +
    				"mbcs_state integer not null," +
    				"ruleschanged boolean not null," +
    				"temporaltype integer not null," +
    				"constraint ts_targets_pk primary key (tgtid)," +
    				"constraint ts_targets_b unique (tgtname)" +
    				");" +
    				"create table ts_sites (" +
    				"siteid integer not null," +
    				"localhost varchar(255) not null," +
    				"localport integer not null," +
    				"remotehost varchar(255) not null," +
    				"remoteport integer not null," +
    				"constraint ts_sites_pk primary key (siteid)" +
    				");" +
    				"create table ts_tgt_tables (" +
    				"targetid integer not null," +
    				"tableid integer not null," +
    				"refreshgroup integer not null," +
    				"refreshseq integer not null," +
    				"selectiontype varchar(1) not null," +
    				"expression varchar(3000) null," +
    				"updatemethod varchar(1) not null," +
    				"repltype varchar(1) not null," +
    				"updatestatus varchar(1) not null," +
    				"requiredescribe varchar(1) null," +
    				"refwhileactive varchar(1) not null," +
    				"version varchar(30) null," +
    				"preventrecur varchar(1) not null," +
    				"mbcs_automapping_on integer not null," +
    				"constraint ts_tgt_tables_pk primary key (targetid,tableid)" +
    				");" +
    				"create table ts_tgt_columns (" +
    				"targetid integer not null," +
    				"tableid integer not null," +
    				"columnid integer not null," +
    				"selectiontype varchar(1) not null," +
    				"unicode_is integer not null," +
    				"srcencmtd integer not null," +
    				"srcccsid varchar(128) not null," +
    				"srcencnme varchar(128) not null," +
    				"srcenctyp integer not null," +
    				"src_mbcs_handling integer not null," +
    				"tgtencmtd integer not null," +
    				"tgtccsid varchar(128) not null," +
    				"tgtencnme varchar(128) not null," +
    				"tgtenctyp integer not null," +
    				"constraint ts_tgt_columns_pk primary key (targetid,tableid,columnid)" +
    				");" +
    				"create table ts_drv_columns (" +
    				"targetid integer not null," +
    				"tableid integer not null," +
    				"columnid integer not null," +
    				"evalsequence integer not null," +
    				"columnname varchar(128) not null," +
    				"description varchar(50) not null," +
    				"columnalias varchar(30) not null," +
    				"datatype integer not null," +
    				"length integer not null," +
    				"scale integer not null," +
    				"nullable varchar(1) not null," +
    				"expression varchar(3000) not null," +
    				"selectiontype varchar(1) not null," +
    				"ordernumber integer null," +
    				"constraint ts_drv_columns_pk primary key (targetid,tableid,columnid)," +
    				"constraint ts_drv_columns_b unique (targetid,tableid,columnname)" +
    				");" +
    				"create table unique_id (" +
    				"table_name varchar(100) not null," +
    				"next_id integer not null," +
    				"constraint unique_id_pk primary key (table_name)" +
    				");" +
    				"create table src_catalog_tables (" +
    				"id integer not null," +
    				"history_table_id integer null," +
    				"schemaalias varchar(30) null," +
    				"tablealias varchar(30) null," +
    				"checksum varchar(30) not null," +
    				"suppllogname varchar(128) null," +
    				"journalPath varchar(45) null," +
    				"constraint ts_tables_pk primary key (id)" +
    				");" +
    				"create table src_catalog_columns (" +
    				"table_id integer not null," +
    				"column_position integer not null," +
    				"columnalias varchar(30) not null," +
    				"constraint ts_columns_pk primary key (table_id,column_position)" +
    				");" +
    				"create table src_shared_scrape_participants (" +
    				"subscription_id integer not null," +
    				"constraint src_shared_scrape_participants_pk primary key (subscription_id)" +
    				");" +
    				"create table src_head_of_change_log (" +
    				"journal_id integer not null," +
    				"journal_bookmark varbinary(256) not null," +
    				"constraint src_head_of_change_log_pk primary key (journal_id)" +
    				");" +
    				"create table src_slap (" +
    				"journal_id integer not null," +
    				"journal_bookmark varbinary(256) not null," +
    				"constraint src_slap_pk primary key (journal_id)" +
    				");" +
    				"create table src_created_tables (" +
    				"subscription_id integer not null," +
    				"table_id integer not null," +
    				"constraint src_created_tables_pk primary key (subscription_id,table_id)" +
    				");" +
    				"create table src_described_tables (" +
    				"subscription_id integer not null," +
    				"table_id integer not null," +
    				"described_schema_name varchar(260) not null," +
    				"described_table_name varchar(260) not null," +
    				"described_comment varchar(260) not null," +
    				"described_version varchar(26) not null," +
    				"before_image_flag boolean not null," +
    				"multi_member_flag boolean not null," +
    				"replication_method integer not null," +
    				"source_table_type integer not null," +
    				"constraint src_described_tables_pk primary key (subscription_id,table_id)," +
    				"constraint src_described_tables_i1 unique (subscription_id,described_schema_name,described_table_name)" +
    				");" +
    				"create table src_described_columns (" +
    				"subscription_id integer not null," +
    				"table_id integer not null," +
    				"column_position integer not null," +
    				"described_name varchar(260) not null," +
    				"described_comment varchar(50) not null," +
    				"ccsid varchar(128) not null," +
    				"encoding_name varchar(128) not null," +
    				"network_datatype integer not null," +
    				"length integer not null," +
    				"precision integer not null," +
    				"scale integer not null," +
    				"nullable boolean not null," +
    				"lob_length_known boolean null," +
    				"date_time_separator varchar(5) null," +
    				"native_datatype varchar(50) null," +
    				"flags integer not null," +
    				"constraint src_described_columns_pk primary key (subscription_id,table_id,column_position)" +
    				");" +
    				"create table src_journal (" +
    				"id integer not null," +
    				"object_id bigint not null," +
    				"name varchar(128) not null," +
    				"deleted boolean not null," +
    				"start_bookmark varbinary(256) not null," +
    				"constraint src_journal_pk primary key (id)," +
    				"constraint src_journal_i1 unique (name)" +
    				");" +
    				"create table src_subscription_bookmarks (" +
    				"subscription_id integer not null," +
    				"bookmark_type integer not null," +
    				"described_table_id integer not null," +
    				"journal_id integer not null," +
    				"journal_bookmark varbinary(256) not null," +
    				"constraint src_repl_bookmarks_pk primary key (subscription_id,bookmark_type,described_table_id,journal_id)" +
    				");" +
    				"create table src_subscription_rule_sets (" +
    				"id integer not null," +
    				"subscription_id integer not null," +
    				"current boolean not null," +
    				"ruleset_name varchar(128) not null," +
    				"ddl_only boolean not null," +
    				"schema_name varchar(260) not null," +
    				"constraint src_subscription_rules_pk primary key (id,current)," +
    				"constraint src_subscription_rules_i1 unique (subscription_id,current,ruleset_name)" +
    				");" +
    				"create table src_subscription_rules (" +
    				"ruleset_id integer not null," +
    				"subscription_id integer not null," +
    				"current boolean not null," +
    				"rule_type integer not null," +
    				"rule_match integer not null," +
    				"pattern varchar(260) not null" +
    				");" +
    				"create index src_subscription_rules_i1 on src_subscription_rules (ruleset_id,current);" +
    				"create index src_subscription_rules_i2 on src_subscription_rules (subscription_id,current);" +
    				"create table src_subscription_rules_static (" +
    				"subscription_id integer not null," +
    				"table_id integer not null," +
    				"current boolean not null," +
    				"flag integer not null," +
    				"constraint src_subscription_rules_static_pk primary key (subscription_id,current,table_id)" +
    				");" +
    				"create table src_history_checkpoint_positions (" +
    				"scraper_id integer not null," +
    				"journal_id integer not null," +
    				"current_position varbinary(128) not null," +
    				"commit_position varbinary(128) not null," +
    				"constraint src_history_checkpoints_pk primary key (scraper_id,journal_id)" +
    				");" +
    				"create table src_history_checkpoint_versions (" +
    				"scraper_id integer not null," +
    				"version_id integer not null," +
    				"constraint src_history_checkpoints_pk primary key (scraper_id,version_id)" +
    				");" +
    				"create table src_history_checkpoint_rule_sets (" +
    				"id integer not null," +
    				"scraper_id integer not null," +
    				"schema_name varchar(260) not null," +
    				"constraint src_subscription_rules_pk primary key (id)" +
    				");" +
    				"create index src_subscription_rules_i1 on src_history_checkpoint_rule_sets (scraper_id);" +
    				"create table src_history_checkpoint_rules (" +
    				"ruleset_id integer not null," +
    				"rule_type integer not null," +
    				"rule_match integer not null," +
    				"pattern varchar(260) not null" +
    				");" +
    				"create index src_subscription_rules_i1 on src_history_checkpoint_rules (ruleset_id);" +
    				"create table src_history_encodings (" +
    				"id integer not null," +
    				"name varchar(128) not null," +
    				"constraint src_history_encodings_pk primary key (id)," +
    				"constraint src_history_encodings_i1 unique (name)" +
    				");" +
    				"create table src_history_schema_names (" +
    				"id integer not null," +
    				"name varchar(260) not null," +
    				"constraint src_history_schema_names_pk primary key (id)," +
    				"constraint src_history_schema_names_i1 unique (name)" +
    				");" +
    				"create table src_history_table_names (" +
    				"id integer not null," +
    				"schema_name_id integer not null," +
    				"name varchar(260) not null," +
    				"constraint src_history_table_names_pk primary key (id)," +
    				"constraint src_history_table_names_i1 unique (schema_name_id,name)" +
    				");" +
    				"create table src_history_column_names (" +
    				"id integer not null," +
    				"table_name_id integer not null," +
    				"name varchar(260) not null," +
    				"constraint src_history_column_names_pk primary key (id)," +
    				"constraint src_history_column_names_i1 unique (table_name_id,name)" +
    				");" +
    				"create table src_history_column_comments (" +
    				"id integer not null," +
    				"table_name_id integer not null," +
    				"comment varchar(260) not null," +
    				"constraint src_history_column_comments_pk primary key (id)," +
    				"constraint src_history_column_comments_i1 unique (table_name_id,comment)" +
    				");" +
    				"create table src_history_interval (" +
    				"version_id integer not null," +
    				"journal_id integer not null," +
    				"doubt_period_before boolean not null," +
    				"from_current_position varbinary(128) not null," +
    				"from_commit_position varbinary(128) not null," +
    				"to_current_position varbinary(128) not null," +
    				"to_commit_position varbinary(128) not null," +
    				"from_position_time timestamp not null," +
    				"to_position_time timestamp not null," +
    				"doubt_period_after boolean not null," +
    				"constraint src_history_interval_pk primary key (version_id,journal_id)" +
    				");" +
    				"create table src_history_tables (" +
    				"version_id integer not null," +
    				"object_id bigint not null," +
    				"table_name_id integer not null," +
    				"altered_from_version_id integer not null," +
    				"created_in_version_id integer not null," +
    				"next_version_id integer not null," +
    				"compressed boolean not null," +
    				"constraint src_history_tables_pk primary key (version_id)" +
    				");" +
    				"create index src_history_tables_i1 on src_history_tables (object_id);" +
    				"create index src_history_tables_i2 on src_history_tables (table_name_id);" +
    				"create index src_history_tables_i3 on src_history_tables (altered_from_version_id);" +
    				"create table src_history_schemas (" +
    				"version_id integer not null," +
    				"object_id bigint not null," +
    				"schema_name_id integer not null," +
    				"next_version_id integer not null," +
    				"constraint src_history_schemas_pk primary key (version_id)" +
    				");" +
    				"create index src_history_schemas_i1 on src_history_schemas (object_id);" +
    				"create index src_history_schemas_i2 on src_history_schemas (schema_name_id);" +
    				"create table src_history_columns (" +
    				"table_name_id integer not null," +
    				"from_table_version_id integer not null," +
    				"to_table_version_id integer not null," +
    				"column_name_id integer not null," +
    				"column_position integer not null," +
    				"column_physical_position integer not null," +
    				"column_flags integer not null," +
    				"hidden boolean not null," +
    				"comment_id integer not null," +
    				"datatype integer not null," +
    				"length integer not null," +
    				"length2 integer not null," +
    				"precision integer not null," +
    				"scale integer not null," +
    				"nullable boolean not null," +
    				"computed boolean not null," +
    				"key boolean not null," +
    				"encoding_id integer not null," +
    				"db_specific1 integer not null," +
    				"db_specific2 integer not null," +
    				"constraint src_history_columns_pk primary key (table_name_id,to_table_version_id,column_name_id)" +
    				");" +
    				"create table src_history_indexes (" +
    				"index_id integer not null," +
    				"table_name_id integer not null," +
    				"from_table_version_id integer not null," +
    				"to_table_version_id integer not null," +
    				"object_id bigint not null," +
    				"is_primary boolean not null," +
    				"is_unique boolean not null," +
    				"is_disabled boolean not null," +
    				"constraint src_history_indexes_pk primary key (index_id)," +
    				"constraint src_history_indexes_i1 unique (table_name_id,to_table_version_id,object_id)" +
    				");" +
    				"create table src_history_index_columns (" +
    				"table_name_id integer not null," +
    				"index_id integer not null," +
    				"column_id integer not null," +
    				"column_position integer not null" +
    				");" +
    				"create index src_history_index_columns_i1 on src_history_index_columns (table_name_id,index_id);" +
    				"create table src_history_table_children (" +
    				"table_name_id integer not null," +
    				"from_table_version_id integer not null," +
    				"to_table_version_id integer not null," +
    				"child_object_id bigint not null," +
    				"child_object_type integer not null," +
    				"constraint src_history_columns_pk primary key (table_name_id,to_table_version_id,child_object_id,child_object_type)" +
    				");" +
    				"create table src_history_bookmark_tables (" +
    				"table_name_id integer not null," +
    				"version_id integer not null," +
    				"next_version_id integer not null," +
    				"constraint src_history_bookmark_tables_pk primary key (version_id)," +
    				"constraint src_history_bookmark_tables_i1 unique (next_version_id)" +
    				");" +
    				"create table src_scraper_mode (" +
    				"scraper_id integer not null," +
    				"mode integer not null," +
    				"constraint src_scraper_mode_pk primary key (scraper_id)" +
    				");" +
    				"create table src_dynamic_refresh_tables (" +
    				"subscription_id integer not null," +
    				"table_id integer not null," +
    				"refreshgroup integer not null," +
    				"refreshseq integer not null," +
    				"constraint src_dynamic_refresh_tables_pk primary key (subscription_id,table_id)" +
    				");" +
    				"create table src_dynamic_parked_tables (" +
    				"subscription_id integer not null," +
    				"current boolean not null," +
    				"table_id integer not null," +
    				"constraint src_dynamic_parked_tables_pk primary key (subscription_id,current,table_id)" +
    				");" +
    				"create table ts_range_sql (" +
    				"tgtname varchar(30) not null," +
    				"tgtid integer not null," +
    				"path varchar(30) not null," +
    				"tablename varchar(30) not null," +
    				"tableid integer not null," +
    				"srcsqlclause varchar(255) null," +
    				"tgtsqlclause varchar(255) null," +
    				"enablesql varchar(1) not null," +
    				"constraint ts_range_sql_pk primary key (tgtname,path,tablename)" +
    				");" +
    				"create table ts_sybase_archives ("
    				+ "id integer not null,"
    				+ "filename varchar(255) not null,"
    				+ "fileLastModified bigint not null,"
    				+ "valid boolean not null,"
    				+ "fromPosition varchar(24) null,"
    				+ "toPosition varchar(24) null,"
    				+ "prevTruncTime varchar(16) null,"
    				+ "truncTime varchar(16) null,"
    				+ "fromTime timestamp null,"
    				+ "toTime timestamp null,"
    				+ "error_key varchar(500) null,"
    				+ "error_params varbinary(3000) null,"
    				+ "constraint ts_sybase_archives_i primary key (id)"
    				+ ");"
    				+ "create table ts_oracle_archives ("
    				+ "id integer not null,"
    				+ "threadId integer not null,"
    				+ "archiveLog varchar(513) not null,"
    				+ "sequence integer not null,"
    				+ "firstChange integer not null,"
    				+ "constraint ts_oracle_archives_pk primary key (id),"
    				+ "constraint ts_oracle_archives_b unique (archiveLog)"
    				+ ");"
    				+ "create index ts_oracle_archives_i on ts_oracle_archives (id);"
    				+ "create table ts_oracle_reader_config ("
    				+ "name varchar(100) not null,"
    				+ "host varchar(200) not null,"
    				+ "engine_address varchar(200) null,"
    				+ "port varchar(50) not null,"
    				+ "oracle_home varchar(500) not null,"
    				+ "tns varchar(100) not null,"
    				+ "asm_home varchar(500) not null,"
    				+ "asm_user varchar(100) not null,"
    				+ "asm_password varchar(100) not null,"
    				+ "constraint ts_oracle_reader_config_pk primary key (host,port)"
    				+ ");"
    				+ "create index ts_oracle_reader_config_i on ts_oracle_reader_config (name);"
    				+ "create table ts_sources ("
    				+ "srcid integer not null,"
    				+ "srcsysid varchar(18) not null,"
    				+ "srcsysdesc varchar(50) null,"
    				+ "serialnum varchar(50) null,"
    				+ "srcsystype varchar(18) null,"
    				+ "callbackinfo varchar(255) null,"
    				+ "callbacktype varchar(18) null,"
    				+ "probthresh integer null,"
    				+ "warnthresh integer null,"
    				+ "latencyind varchar(1) null,"
    				+ "dsthreshrows integer null,"
    				+ "dsthreshseconds integer null,"
    				+ "dstruncclob integer null,"
    				+ "dstruncblob integer null,"
    				+ "dsrecordcount boolean null,"
    				+ "exitroutine varchar(255) null,"
    				+ "exitparameter varchar(1024) null,"
    				+ "temporaltype integer not null,"
    				+ "constraint ts_sources_pk primary key (srcid),"
    				+ "constraint ts_sources_b unique (srcsysid)"
    				+ ");"
    				+ "create table ts_src_tables ("
    				+ "srcid integer not null,"
    				+ "srctableid integer not null,"
    				+ "dbtype varchar(18) null,"
    				+ "tablepath varchar(130) not null,"
    				+ "tablename varchar(260) not null,"
    				+ "description varchar(50) null,"
    				+ "checksum varchar(13) null,"
    				+ "srcconstraint varchar(255) null,"
    				+ "repltype varchar(1) null,"
    				+ "updatemethod varchar(1) null,"
    				+ "describestatus varchar(1) null,"
    				+ "mbcs_automapping_on integer not null,"
    				+ "table_type integer not null,"
    				+ "source_table_type integer not null,"
    				+ "constraint ts_src_tables_pk primary key (srctableid),"
    				+ "constraint ts_src_tables_name unique (srcid,tablepath,tablename)"
    				+ ");"
    				+ "create table ts_src_columns ("
    				+ "srctableid integer not null,"
    				+ "columnid integer not null,"
    				+ "columnname varchar(128) not null,"
    				+ "description varchar(50) null,"
    				+ "nativetype varchar(30) null,"
    				+ "networkdatatype integer not null,"
    				+ "maxsize integer not null,"
    				+ "length integer null,"
    				+ "scale integer null,"
    				+ "uniquekeyseq integer null,"
    				+ "nullable varchar(1) not null,"
    				+ "variablelen varchar(1) null,"
    				+ "format varchar(13) null,"
    				+ "datetimesep varchar(1) null,"
    				+ "codingscheme varchar(128) null,"
    				+ "columnalias varchar(30) null,"
    				+ "flags integer not null,"
    				+ "constraint ts_src_columns_pk primary key (srctableid,columnid),"
    				+ "constraint ts_src_columns_b unique (srctableid,columnname)"
    				+ ");"
    				+ "create table version ("
    				+ "srcid integer not null,"
    				+ "srctableid integer not null,"
    				+ "major integer not null,"
    				+ "minor integer not null,"
    				+ "fix_pack integer not null,"
    				+ "tfe varchar(50) not null,"
    				+ "label varchar(50) not null,"
    				+ "timestamp timestamp not null,"
    				+ "constraint version_pk primary key (srctableid)"
    				+ ");"
    				+ "create table ts_sql_statement ("
    				+ "srctableid integer not null,"
    				+ "tgttableid integer not null,"
    				+ "statementtype integer not null,"
    				+ "statement clob(2147483647) null,"
    				+ "constraint ts_sql_statement_pk primary key (srctableid,tgttableid,statementtype)"
    				+ ");"
    				+ "create table ts_user_exits ("
    				+ "srctableid integer not null,"
    				+ "tgttableid integer not null,"
    				+ "exitroutine varchar(255) not null,"
    				+ "exitparameter varchar(1024) not null,"
    				+ "publisheroperation varchar(1) not null,"
    				+ "tsoperation varchar(1) null,"
    				+ "point varchar(1) not null,"
    				+ "msg varchar(1) null,"
    				+ "constraint ts_user_exits_pk primary key (srctableid,tgttableid,publisheroperation,point)"
    				+ ");"
    				+ "create table ts_assignment ("
    				+ "srctableid integer not null,"
    				+ "tgttableid integer not null,"
    				+ "outerjoin varchar(1) null,"
    				+ "rowid varchar(255) null,"
    				+ "assigntype integer null,"
    				+ "cdrresmtd integer null,"
    				+ "cdrvcc varchar(128) null,"
    				+ "idxlib varchar(128) null,"
    				+ "idxname varchar(128) null,"
    				+ "idxmode integer null,"
    				+ "constraint ts_assignment_pk primary key (srctableid,tgttableid)"
    				+ ");"
    				+ "create table ts_mbr_assign ("
    				+ "srctableid integer not null,"
    				+ "tgttableid integer not null,"
    				+ "membername varchar(10) not null,"
    				+ "memberid varchar(255) not null,"
    				+ "constraint ts_mbr_assign_pk primary key (srctableid,tgttableid,membername)"
    				+ ");"
    				+ "create table ts_col_assign ("
    				+ "srctableid integer not null,"
    				+ "tgttableid integer not null,"
    				+ "columnid integer not null,"
    				+ "mappingtype varchar(1) not null,"
    				+ "srccolumnid integer null,"
    				+ "expression varchar(3000) null,"
    				+ "sumtype integer null,"
    				+ "sckey varchar(1) null,"
    				+ "cdrdetind varchar(1) null,"
    				+ "tgtcolencnme varchar(128) not null,"
    				+ "tgtcol_mbcs_handling integer not null,"
    				+ "constraint ts_col_assign_pk primary key (srctableid,tgttableid,columnid)"
    				+ ");"
    				+ "create table ts_translation ("
    				+ "srctableid integer not null,"
    				+ "tgttableid integer not null,"
    				+ "columnid integer not null,"
    				+ "valuetype varchar(18) not null,"
    				+ "oldvalue varchar(128) null,"
    				+ "newvalue varchar(128) null"
    				+ ");"
    				+ "create index ts_translation_idx on ts_translation (srctableid,tgttableid,columnid,oldvalue);"
    				+ "create table ts_virtual_bookmark ("
    				+ "srcsysid varchar(18) not null,"
    				+ "statustype varchar(18) not null,"
    				+ "statusid varchar(90) not null,"
    				+ "statusinfo varchar(254) null,"
    				+ "constraint ts_virtual_bkpk primary key (srcsysid,statustype,statusid)"
    				+ ");"
    				+ "create table ts_xml_assignment ("
    				+ "srctableid integer not null,"
    				+ "tgttableid integer not null,"
    				+ "retry integer null,"
    				+ "waittime integer null,"
    				+ "mqid integer null,"
    				+ "constraint ts_xml_assignment_pk primary key (srctableid,tgttableid)"
    				+ ");"
    				+ "create table ts_xml_tables ("
    				+ "tableid integer not null,"
    				+ "datemodified timestamp null,"
    				+ "mapfile clob(2147483647) null,"
    				+ "constraint ts_xml_tables_pk primary key (tableid)"
    				+ ");"
    				+ "create table ts_ds_connection_info ("
    				+ "srcsysid varchar(18) not null,"
    				+ "project_name varchar(54) null,"
    				+ "job_name varchar(255) null,"
    				+ "connection_method integer not null,"
    				+ "connection_key varchar(120) null,"
    				+ "time_out integer null,"
    				+ "threshold_rows integer null,"
    				+ "threshold_seconds integer null,"
    				+ "truncate_clob integer null,"
    				+ "truncate_blob integer null,"
    				+ "record_count boolean null,"
    				+ "auto_start boolean not null,"
    				+ "constraint ts_ds_connection_info_pk primary key (srcsysid)"
    				+ ");"
    				+ "commit;";

}
