/*
 * Holds the names, result-column positions, DDL and SQL text for a trigger-based change journal in
 * Oracle. Row-level triggers assembled from the CREATE_TRIGGER parts write each insert, update or
 * delete into TS_JRN. In one mode they also record each transaction's commit SCN in TS_JRNTXS. The
 * SELECT_JRNTABLE queries read rows back in commit order, and TS_JRNCLEANUPLSN deletes what every
 * install schema in TS_JRNLSN has moved past. Most strings are MessageFormat-style patterns: the
 * caller fills the {n} slots, usually with {0} as the journal schema, and each doubled quote
 * becomes one quote in the final SQL.
 */
package com.galtetix.ts.scrapers.oraclescraper.trigger;

import com.galtetix.ts.util.ResourceAdapter;

/**
 * Defines the CDC implementation constants
 */
public interface OracleTriggerConstants {
	
	// The ESD fields in the Journal

	public static final int VAR_ESD = 1;

	/**
	 * These values are 1-based positions in the select lists of SELECT_JRNTABLE_FINE_GRAIN_COMMIT
	 * and SELECT_JRNTABLE_BASIC_COMMIT; VAR_ESD through VAR_ESD6 fill positions 1 to 7, so this
	 * one names the second character-data column.
	 */
	public static final int VAR_ESD1 = 2;

	public static final int VAR_ESD2 = 3;

	public static final int VAR_ESD3 = 4;

	public static final int VAR_ESD4 = 5;

	public static final int VAR_ESD5 = 6;

	public static final int VAR_ESD6 = 7;

	/**
	 * The seven national-character columns follow the seven VARCHAR2 ones at positions 8 to 14;
	 * reordering either select list means shifting these numbers too.
	 */
	public static final int NVAR_ESD = 8;

	public static final int NVAR_ESD1 = 9;

	public static final int NVAR_ESD2 = 10;

	public static final int NVAR_ESD3 = 11;

	public static final int NVAR_ESD4 = 12;

	public static final int NVAR_ESD5 = 13;

	public static final int NVAR_ESD6 = 14;

	/**
	 * Position 15 holds B.SCN in the fine-grain query but A.TXID in the basic query, so the same
	 * index reads the commit SCN in one mode and the journal txid in the other.
	 */
	public static final int TransactionID        = 15;
    public static final int OPID                 = 16;
    public static final int TSTP                 = 17;
    public static final int SCHEMA_NAME          = 18;
    public static final int TABLE_NAME           = 19;
    public static final int ENTT                 = 20;
    /**
     * Position 21, the column that tells a main journal row apart from overflow rows sharing its
     * txid and opid.
     */
    public static final int MORE_DATA            = 21;
    public static final int CLIENT               = 22;
    public static final int USER                 = 23;   
    public static final int PROGRAM              = 24;
    public static final int PID                  = 25;
    public static final int ORIGROW              = 26;
   	public static final int OS_USER			 	 = 27;
   	/**
   	 * Only the fine-grain select has a 28th column, A.TXID after OS_USER; the basic query returns
   	 * 27 columns, so this index has nothing to read there.
   	 */
   	public static final int TxIDInFineGrain = 28;
   	
    /**
     * Kept as a String so it concatenates straight into the VARCHAR2 declaration of every txid
     * column.
     */
    public static final String CONST_TXID_COL_SIZE = "40";
    /**
     * An Oracle TO_CHAR format: FM drops the leading sign blank and each 0 forces a digit, so 7
     * becomes a run of zeros ending in 7. Fixed-width, zero-padded txids make string order on the
     * VARCHAR2 column match numeric order, which ORDER BY A.TXID and MAX(TXID) rely on.
     */
    public final static String CONST_TXID_STRING_MASK = "FM00000000000000000000000000000000000000"
											           + "00";
	/**
	 * Width of each VAR_ESD column in the journal DDL.
	 */
	public static final int VARCHAR_MAX_SIZE = 4000;
    /**
     * Half the VARCHAR2 width: 4000 / 2 = 2000, giving NVARCHAR2(2000) for each NVAR_ESD column.
     */
    public static final int NVARCHAR_MAX_SIZE = VARCHAR_MAX_SIZE/2;	
    public static final String JRN_VAR_ESD_ENCODING = "UTF-8";
    /**
     * Equals 9223372036854775807, the literal TS_JRNCLEANUPLSN compares minOpid against; stored as
     * the opid of the lowest position, it makes cleanup delete every row with txid up to and
     * including minCommitId instead of stopping at an opid inside that txid, so the two must stay
     * equal.
     */
    public static final long OPID_VALUE_FOR_TXS_COMMIT = Long.MAX_VALUE;
    public final static ResourceAdapter RESOURCE_ADAPTER_ORACLE_SQL = new ResourceAdapter("com.galtetix.ts.scrapers.oraclescraper.trigger.sqlstatements");		
	/**
	 * Main journal table holding one row per captured change plus any overflow rows.
	 */
	public static final String BASE_JRNTABLE_NAME = "TS_JRN";
	/**
	 * Maps each fine-grain transaction id to its commit SCN, with the SCN as primary key.
	 */
	public static final String TXS_JRNTABLE_NAME = "TS_JRNTXS";
	public static final String LONG_JRNTABLE_NAME = "TS_JRNLONG";
	/**
	 * Records which table, subscription and install schema a trigger serves, and that trigger's
	 * name.
	 */
	public static final String USE_JRNTABLE_NAME =  "TS_JRNUSE";
	/**
	 * One cleanup position per install schema; the lowest position across its rows bounds what
	 * cleanup may delete.
	 */
	public static final String CLEANUP_JRNTABLE_LSN_NAME = "TS_JRNLSN";
	public static final String CLEANUP_TEMP_NAME = "TS_JRNCLEANUPTEMP";
	/**
	 * Supplies the txid that TS_JRNTXIDREORDER stamps onto basic-mode rows.
	 */
	public static final String JRNTABLE_SEQ_TXID_NAME = "TS_JRNTXID";
	/**
	 * Supplies op_id for each row written in basic mode.
	 */
	public static final String JRNTABLE_SEQ_OPID_NAME = "TS_JRNOPID";
	public static final String JRNTABLE_CLEANUPLSN_FUNCTION = "TS_JRNCLEANUPLSN";
	public static final String JRNTABLE_TXID_REORDER_FUNCTION = "TS_JRNTXIDREORDER";
	/**
	 * Run in array order, since each CREATE INDEX needs its table to exist. The TS_JRN key (txid,
	 * opid, more_data) lets one operation span several rows that differ only in more_data. Both
	 * sequences use ORDER, so values come out in request order despite the 100000-value cache.
	 */
	public static final String[] CREATE_JRN_TABLES = { 
 		  "CREATE TABLE {0}." + BASE_JRNTABLE_NAME +" (" 	
		+ "txid VARCHAR2("+CONST_TXID_COL_SIZE+") NOT NULL, "
		+ "opid NUMBER NOT NULL, "
		+ "tstp DATE, "  
		+ "schema_name VARCHAR2(30), " 
		+ "table_name VARCHAR2(80), " 
		+ "entt CHAR(2), "   
		+ "more_data NUMBER, "      
		+ "client_id VARCHAR2(100), "  
		+ "user_name VARCHAR2(100), "   
		+ "program_name VARCHAR2(100), "  
		+ "process_id VARCHAR2(24), "
		+ "os_user VARCHAR2(100), " 
		+ "ORIGROW CHAR(18), "
		+ "VAR_ESD VARCHAR2(" + VARCHAR_MAX_SIZE  + "), "        
		+ "VAR_ESD1 VARCHAR2(" + VARCHAR_MAX_SIZE  + "), "   
		+ "VAR_ESD2 VARCHAR2(" + VARCHAR_MAX_SIZE  + "), "      
		+ "VAR_ESD3 VARCHAR2(" + VARCHAR_MAX_SIZE  + "), "       
		+ "VAR_ESD4 VARCHAR2(" + VARCHAR_MAX_SIZE  + "), "       
		+ "VAR_ESD5 VARCHAR2(" + VARCHAR_MAX_SIZE  + "), "       
		+ "VAR_ESD6 VARCHAR2(" + VARCHAR_MAX_SIZE  + "), "       
		+ "NVAR_ESD NVARCHAR2(" + NVARCHAR_MAX_SIZE + "), "  
		+ "NVAR_ESD1 NVARCHAR2(" + NVARCHAR_MAX_SIZE + "), "
		+ "NVAR_ESD2 NVARCHAR2(" + NVARCHAR_MAX_SIZE + "), "
		+ "NVAR_ESD3 NVARCHAR2(" + NVARCHAR_MAX_SIZE + "), "
		+ "NVAR_ESD4 NVARCHAR2(" + NVARCHAR_MAX_SIZE + "), "
		+ "NVAR_ESD5 NVARCHAR2(" + NVARCHAR_MAX_SIZE + "), "
		+ "NVAR_ESD6  NVARCHAR2(" + NVARCHAR_MAX_SIZE + "), "
		+ "PRIMARY KEY(txid, opid, more_data)" 
		+ ")", 
		"CREATE INDEX {0}.ts_ind_seq ON {0}." + BASE_JRNTABLE_NAME + "(txid)",
		"CREATE INDEX {0}.ts_ind_tables ON {0}." + BASE_JRNTABLE_NAME + "(schema_name, table_name)",
		"CREATE TABLE {0}." + TXS_JRNTABLE_NAME + " (txid VARCHAR2("+CONST_TXID_COL_SIZE+") NOT NULL, " 
		        + "scn NUMBER NOT NULL, "
		        + "PRIMARY KEY(scn)"
		        + ")", 
		"CREATE TABLE {0}." + USE_JRNTABLE_NAME + " (tablename VARCHAR2(61) NOT NULL, " +
                                                  "subname VARCHAR2(60) NOT NULL, " +
                                                  "installSchema VARCHAR2(30) NOT NULL, " +
                                                  "triggername VARCHAR2(30) NOT NULL, " +
                                                  "PRIMARY KEY(tablename, subname, " +
                                                  "installSchema))",
        "CREATE INDEX {0}.ts_use_ind ON {0}." + USE_JRNTABLE_NAME + "(tablename)",
        "CREATE TABLE {0}." + CLEANUP_JRNTABLE_LSN_NAME + "(installSchema VARCHAR(30) NOT NULL, " +
    								                 "commitId NUMBER(38, 0) NOT NULL, " +
    								                 "opid NUMBER(38, 0) NOT NULL, " +
    								                 "PRIMARY KEY(installSchema))",
        "CREATE INDEX {0}.ts_cleanup_id_ind ON {0}." + CLEANUP_JRNTABLE_LSN_NAME + "(commitId, opid)",
        "CREATE GLOBAL TEMPORARY TABLE {0}." + CLEANUP_TEMP_NAME + "(txid VARCHAR2(" + CONST_TXID_COL_SIZE + "), " +
        "PRIMARY KEY(txid)) ON COMMIT DELETE ROWS",
        "CREATE SEQUENCE {0}." + JRNTABLE_SEQ_TXID_NAME + " NOCYCLE CACHE 100000 ORDER",
        "CREATE SEQUENCE {0}." + JRNTABLE_SEQ_OPID_NAME + " NOCYCLE CACHE 100000 ORDER" 
	};

	/**
	 * TS_JRNCLEANUPLSN first stores this schema's position, or removes it when commitIdNum is
	 * null, then takes the lowest (commitId, opid) over all schemas. With no positions left it
	 * empties TS_JRN, plus TS_JRNTXS when commitmentControl = 1. In fine-grain mode it deletes
	 * rows whose transaction SCN is below the minimum, sparing txid '0', then those TS_JRNTXS
	 * entries. In basic mode, positions (12, 3) and (10, 5) give minimum (10, 5), deleting
	 * positive txids below 10 or txid 10 with opid up to 5. It returns the TS_JRN rows deleted.
	 */
	public static final String[] CREATE_FUNCTIONS = {
        "CREATE OR REPLACE  FUNCTION {0}." + JRNTABLE_CLEANUPLSN_FUNCTION + " \n" +
        "    (commitIdNum NUMBER, opidNum NUMBER, schema VARCHAR2, commitmentControl NUMBER)\n" +
        "RETURN NUMBER\n" +
        "IS\n" +
        "  minCommitId NUMBER;\n" +
        "  minOpid NUMBER;\n" + 
        "  countInLongTbl NUMBER;\n" +
        "  totalRows number;\n" + 
        "BEGIN\n" +
        "  IF commitIdNum IS NULL THEN\n" +
        "    DELETE FROM {0}." + CLEANUP_JRNTABLE_LSN_NAME + " WHERE installSchema = schema;\n" +
        "  ELSE\n" +
        "    UPDATE {0}." + CLEANUP_JRNTABLE_LSN_NAME + " SET commitId = commitIdNum, opid = opidNum WHERE " +
          "installSchema = schema;\n" +
        "    IF SQL%ROWCOUNT = 0 THEN\n" +
        "      INSERT INTO {0}." + CLEANUP_JRNTABLE_LSN_NAME + " VALUES (schema, commitIdNum, opidNum);\n" +
        "    END IF;\n" +
        "  END IF;\n" +
        "  BEGIN\n" +
        "    SELECT commitID, opid INTO minCommitId, minOpid FROM (SELECT /*+ FIRST_ROWS_1 */ commitID, opid FROM {0}." + CLEANUP_JRNTABLE_LSN_NAME + " ORDER BY commitID, opid) WHERE ROWNUM = 1;\n" + 
        "    EXCEPTION\n" +
        "      WHEN NO_DATA_FOUND THEN\n" +
        "        DELETE FROM {0}." + BASE_JRNTABLE_NAME + ";\n" +
        "          totalRows := SQL%ROWCOUNT;\n" + 
        "            IF commitmentControl = 1 THEN\n" +
        "              DELETE FROM {0}." + TXS_JRNTABLE_NAME + ";\n" + 
        "            END IF;\n" + 
        "            RETURN totalRows;\n" + 
        "  END;\n" +
        "  IF commitmentControl = 1 THEN\n" +
        "    DELETE FROM {0}." + BASE_JRNTABLE_NAME + " WHERE txid IN (SELECT txid FROM {0}." + TXS_JRNTABLE_NAME + " " +
          "WHERE scn < minCommitId) and txid <> ''0'';\n" +
        "    totalRows := SQL%ROWCOUNT;\n" +
        "    DELETE FROM {0}." + TXS_JRNTABLE_NAME + " WHERE scn < minCommitId;\n" +
        "    RETURN totalRows;\n" +
        "  ELSE\n" +
        "    IF minOpid = 9223372036854775807 THEN\n" +
        "      DELETE FROM {0}." + BASE_JRNTABLE_NAME + " WHERE txid > 0 and txid <= minCommitId;\n" +
        "    ELSE\n" +
        "      DELETE FROM {0}." + BASE_JRNTABLE_NAME + " WHERE txid > 0 and (txid < minCommitId OR " +
          "(txid = minCommitId AND opid <= minOpid));\n" +
        "    END IF;\n" +
        "  END IF;\n" +
        "  totalRows := SQL%ROWCOUNT;\n" +
        "  RETURN totalRows;\n" +
        "END;\n",
        "CREATE OR REPLACE  FUNCTION {0}." + JRNTABLE_TXID_REORDER_FUNCTION + " (chunkSize number, recovery number)\n" +
        "RETURN NUMBER\n" +
        "IS\n" +
        "  newSeq number; rowsUpdated number;\n" +
        "BEGIN  \n" +
        "  select /*+ FIRST_ROWS_1 */ count(*) into rowsUpdated from {0}." + BASE_JRNTABLE_NAME + " where txid = ''0'';\n" +
        "  if rowsUpdated <> 0 then   \n" +
        "    select {0}." + JRNTABLE_SEQ_TXID_NAME + ".nextval into newSeq from dual; \n" +
        "    if recovery = 1 then \n" +
        "      update {0}." + BASE_JRNTABLE_NAME + " set txid = to_char(newSeq,''FM0000000000000000000000000000000000000000'') where txid = ''0'' and ROWNUM <= chunkSize;\n" +
        "    else\n" +
        "      update {0}." + BASE_JRNTABLE_NAME + " set txid = to_char(newSeq,''FM0000000000000000000000000000000000000000'') where txid = ''0'';\n" +
        "    end if; \n" +
        "    rowsUpdated := SQL%ROWCOUNT;\n" + 
        "  end if;\n" +
        "  return rowsUpdated;\n" +
        "END;"            
        
	};
		
	/**
	 * {0} is the schema owning the trigger and {1} the trigger name.
	 */
	public static final String DROP_TRIGGER = "drop trigger {0}.{1}";
	/**
	 * Dropping a table also drops its indexes, so only tables, sequences and functions are listed;
	 * {0} is the journal schema.
	 */
	public static final String[] DROP_JOURNAL = { 
			"DROP TABLE {0}." + BASE_JRNTABLE_NAME,
			"DROP TABLE {0}." + CLEANUP_JRNTABLE_LSN_NAME,
			"DROP TABLE {0}." + CLEANUP_TEMP_NAME,
			"DROP TABLE {0}." + USE_JRNTABLE_NAME,
            "DROP TABLE {0}." + TXS_JRNTABLE_NAME,
            "DROP SEQUENCE {0}." + JRNTABLE_SEQ_TXID_NAME,
            "DROP SEQUENCE {0}." + JRNTABLE_SEQ_OPID_NAME,
            "DROP FUNCTION {0}." + JRNTABLE_CLEANUPLSN_FUNCTION,
            "DROP FUNCTION {0}." + JRNTABLE_TXID_REORDER_FUNCTION            			
	};

	/**
	 * Count of VAR_ESD columns and, equally, of NVAR_ESD columns, matching the seven of each in
	 * the DDL, the inserts and the selects.
	 */
	public static final int TOTAL_ESD_COLUMNS = 7;

	// Operation code, triggering DML event and row image prefix for each trigger
	public final static String[][] TRIGGER_NAMES = { {
			"U", "UPDATE", ":old." }, {
			"I", "INSERT", ":new." }, {
			"D", "DELETE", ":old." } };

	/**
	 * Opens the trigger: {0} trigger name, {1} DML event, {2} table it fires on, and {3} code run
	 * at the start of the body. It declares the locals the later parts fill and reads the session
	 * id that PART_2 filters on.
	 */
	public final static String CREATE_TRIGGER_PART_1 = "create or replace trigger {0} after {1} on {2} for each row\n" +
													   "declare my_sid number; tx_id varchar2(40); op_id number; row_count number; " +
	          									       "user_name varchar2(128); os_user varchar2(128); " +
	          									       "program_name varchar2(128); client varchar2(128); pid varchar2(24);\n" +
													   "begin\n" + "{3}\n" 
								                       + "\tselect sid into my_sid from v$mystat where rownum=1;\n";
	
	/**
	 * Begins the insert into TS_JRN in schema {4}, with sysdate as tstp and {5} and {6} as quoted
	 * literals for the source schema and table; this column list must keep the order of the values
	 * PART_4 supplies.
	 */
	public final static String CREATE_TRIGGER_PART_3 = "\tinsert into {4}." + BASE_JRNTABLE_NAME + " (txid, opid, tstp, schema_name," +
			 										   " table_name, entt,\tmore_data, client_id, user_name, program_name," +
			 										   " process_id, os_user, origrow, var_esd, var_esd1, var_esd2, var_esd3," +
			 										   " var_esd4, \tvar_esd5, var_esd6, nvar_esd, nvar_esd1, nvar_esd2, " +
			 										   "nvar_esd3, nvar_esd4, nvar_esd5, nvar_esd6)\n" +
												       "\tvalues \n" +
												       "\t(tx_id, op_id, sysdate, ''{5}'', ''{6}'', \n";

	/**
	 * Closes the body; {12} is placed after the main journal insert and can reuse its tx_id and
	 * op_id, as INSERT_OVERFLOW_STMT does.
	 */
	public final static String CREATE_TRIGGER_PART_5 = "{12}\n" + 
												   "end;";

	/**
	 * Fetches user, program, OS user, client info and process for the firing session; matching
	 * both audsid and the sid from PART_1 narrows v$session to the current session.
	 */
	public final static String CREATE_TRIGGER_PART_2 = "\tselect username, program, osuser, client_info, process into user_name, " +
			                                           "program_name, os_user, client,pid from v$session where audsid = " +
			                                           "sys_context(''USERENV'', ''SESSIONID'') and sid = my_sid;\n";

	/**
	 * Values after table_name: '{7}' into entt, {8} into more_data, the session fields, {9} into
	 * origrow, then {10} and {11} must each expand to seven comma-separated values for the VAR_ESD
	 * and NVAR_ESD columns.
	 */
	public final static String CREATE_TRIGGER_PART_4 = "\t''{7}'', {8}, client, user_name , program_name, pid, " +
													   "os_user, {9}, {10}, {11});\n";

	/**
	 * Parts join in the order 1, 2, 3, 4, 5, not their declaration order, and {0} to {12} number
	 * the slots across the whole trigger text.
	 */
	public final static String CREATE_TRIGGER = CREATE_TRIGGER_PART_1 + CREATE_TRIGGER_PART_2 + CREATE_TRIGGER_PART_3 + 
												CREATE_TRIGGER_PART_4 + CREATE_TRIGGER_PART_5;
	
	/**
	 * Fine-grain mode takes tx_id from the database transaction and op_id from its step id. Only
	 * the first journaled row of a transaction adds a TS_JRNTXS entry holding
	 * userenv('COMMITSCN'); later rows find row_count > 0 and skip it, so each txid appears once
	 * there. {0} is the journal schema.
	 */
	public final static String ASSIGN_TX_ID_FINE_GRAIN_CC =  "\ttx_id := dbms_transaction.local_transaction_id;\n" +
															  "\top_id := dbms_transaction.step_id;\n" +
															  "\tselect count(*) into row_count from {0}." + TXS_JRNTABLE_NAME + " where txid = tx_id;\n" +
															  "\tif row_count = 0 then\n" +
															  "\t\tINSERT INTO {0}." + TXS_JRNTABLE_NAME + " VALUES (tx_id, userenv(''COMMITSCN''));\n" +
															  "\tend if;\n";

	/**
	 * Basic mode writes every row with txid '0' and takes op_id from TS_JRNOPID. TS_JRNTXIDREORDER
	 * later gives all rows still at '0' one new TS_JRNTXID value in the zero-padded format, at
	 * most chunkSize of them when recovery = 1, and returns how many changed, or 0 when none wait.
	 * Until then the txid > 0 tests in cleanup leave those rows alone.
	 */
	public final static String ASSIGN_TX_ID_BASIC_CC = "\ttx_id  := 0;\n" +
													   "\tselect {0}." + JRNTABLE_SEQ_OPID_NAME + ".NextVal into op_id from dual;\n";
	
	/**
	 * Adds one overflow row for the current operation: same tx_id and op_id, {1} as more_data, and
	 * {2} and {3} as the seven VAR_ESD and seven NVAR_ESD values. Since more_data is in the
	 * primary key, each overflow row of one operation needs its own {1}.
	 */
	public final static String INSERT_OVERFLOW_STMT = "insert into {0}." + BASE_JRNTABLE_NAME + 
												" (txid, opid, more_data, var_esd, var_esd1," + 
												" var_esd2, var_esd3, var_esd4, var_esd5, var_esd6, nvar_esd, nvar_esd1, nvar_esd2, nvar_esd3, nvar_esd4," +
												" nvar_esd5, nvar_esd6) values (tx_id, op_id, {1}, {2}, {3} );\n";
	
	/**
	 * Joins TS_JRN to TS_JRNTXS so rows come back by commit SCN, then opid, then more_data,
	 * keeping overflow rows right after their main row. {1} is a caller-supplied condition; rows
	 * whose txid has no TS_JRNTXS entry drop out of the inner join.
	 */
	public static final String SELECT_JRNTABLE_FINE_GRAIN_COMMIT = "SELECT VAR_ESD, " 
                                                            + "VAR_ESD1, "
                                                            + "VAR_ESD2, "
                                                            + "VAR_ESD3, "
                                                            + "VAR_ESD4, "
                                                            + "VAR_ESD5, "
                                                            + "VAR_ESD6, " 
                                                            + "NVAR_ESD, "
                                                            + "NVAR_ESD1, "
                                                            + "NVAR_ESD2, "
                                                            + "NVAR_ESD3, "
                                                            + "NVAR_ESD4, "
                                                            + "NVAR_ESD5, " 
                                                            + "NVAR_ESD6, " 
                                                            + "B.SCN, "
                                                            + "A.OPID, "
                                                            + "TSTP, " 
                                                            + "SCHEMA_NAME, " 
                                                            + "TABLE_NAME, " 
                                                            + "ENTT, " 
                                                            + "MORE_DATA, " 
                                                            + "CLIENT_ID, " 
                                                            + "USER_NAME, " 
                                                            + "PROGRAM_NAME, " 
                                                            + "PROCESS_ID, " 
                                                            + "ORIGROW, " 
                                                            + "A.OS_USER, "
                                                            + "A.TXID  " 
                                                            + "FROM {0}." + BASE_JRNTABLE_NAME + " A INNER JOIN {0}." 
                                                            + TXS_JRNTABLE_NAME + " B on A.TXID = B.TXID WHERE {1} ORDER BY B.SCN, A.OPID, A.MORE_DATA";
	
	/**
	 * The inner query picks the (txid, opid) pairs matching {1}; joining back returns every row of
	 * those operations, overflow rows included, even when {1} matched only some of them. Ordering
	 * by the zero-padded txid string yields numeric transaction order.
	 */
	public static final String SELECT_JRNTABLE_BASIC_COMMIT = "SELECT A.VAR_ESD, " 
	                                                            + "A.VAR_ESD1, "
	                                                            + "A.VAR_ESD2, "
	                                                            + "A.VAR_ESD3, "
	                                                            + "A.VAR_ESD4, "
	                                                            + "A.VAR_ESD5, "
	                                                            + "A.VAR_ESD6, " 
	                                                            + "A.NVAR_ESD, "
	                                                            + "A.NVAR_ESD1, "
	                                                            + "A.NVAR_ESD2, "
	                                                            + "A.NVAR_ESD3, "
	                                                            + "A.NVAR_ESD4, "
	                                                            + "A.NVAR_ESD5, " 
	                                                            + "A.NVAR_ESD6, " 
	                                                            + "A.TXID, "
	                                                            + "A.OPID, "
	                                                            + "A.TSTP, " 
	                                                            + "A.SCHEMA_NAME, " 
	                                                            + "A.TABLE_NAME, " 
	                                                            + "A.ENTT, " 
	                                                            + "A.MORE_DATA, " 
	                                                            + "A.CLIENT_ID, " 
	                                                            + "A.USER_NAME, " 
	                                                            + "A.PROGRAM_NAME, " 
	                                                            + "A.PROCESS_ID, " 
	                                                            + "A.ORIGROW, " 
	                                                            + "A.OS_USER " 
	                                                            + "FROM {0}." + BASE_JRNTABLE_NAME + " A, "
	                                                            + " (SELECT TXID, OPID FROM {0}." + BASE_JRNTABLE_NAME + " WHERE {1}) B "
	                                                            + "WHERE A.TXID = B.TXID AND A.OPID = B.OPID ORDER BY A.TXID, A.OPID, A.MORE_DATA"; 
	
    /**
     * Each execution consumes one value from both the txid and the opid sequence.
     */
    public static final String SELECT_CURRENT_BOOMARK_BASIC_COMMIT = "SELECT {0}." + JRNTABLE_SEQ_TXID_NAME + ".NextVal, {0}." + JRNTABLE_SEQ_OPID_NAME + ".NextVal FROM DUAL";

    /**
     * The highest recorded commit SCN, or NULL when TS_JRNTXS is empty.
     */
    public static final String SELECT_CURRENT_BOOMARK_FINE_GRAIN_COMMIT = "SELECT MAX(scn) from {0}." + TXS_JRNTABLE_NAME;

	/**
	 * Values follow column order: table, subscription, install schema, trigger name; the primary
	 * key rejects a second row for the same table, subscription and schema.
	 */
	public final static String INSERT_USE_JRN_TABLE = "INSERT INTO {0}." + USE_JRNTABLE_NAME + " VALUES (''{1}'', ''{2}'', ''{3}'', ''{4}'')";

	public final static String DELETE_USE_JRN_TABLE = "DELETE FROM {0}." + USE_JRNTABLE_NAME + " WHERE tablename = ''{1}'' AND subname = " +
												   "''{2}'' AND installSchema = ''{3}''";

    /**
     * Under the primary key this count is only ever 0 or 1.
     */
    public final static String CHECK_USE_JRN_TABLE_PER_SUB = "SELECT COUNT(*) FROM {0}." + USE_JRNTABLE_NAME + " WHERE tablename = ''{1}'' " +
													      "AND subname = ''{2}'' AND installSchema = ''{3}''";

	/**
	 * Counts registrations for a table across all subscriptions and install schemas.
	 */
	public final static String CHECK_USE_JRN_TABLE = "SELECT COUNT(*) FROM {0}." + USE_JRNTABLE_NAME + " WHERE tablename = ''{1}''";

    /**
     * {0} fills both the schema qualifier and the installSchema value, so only rows whose install
     * schema is the journal schema itself are counted.
     */
    public final static String CHECK_USE_JRN_TABLE_FOR_INSTANCE = "SELECT COUNT(*) FROM {0}." + USE_JRNTABLE_NAME + " WHERE installSchema = ''{0}''";

	/**
	 * Detects an existing journal by its TS_JRNUSE object owned by {0}; reading dba_objects needs
	 * access to the DBA views.
	 */
	public final static String CHECK_JRN_TABLE_EXISTS = "SELECT COUNT(*) FROM dba_objects WHERE OBJECT_NAME =''" + USE_JRNTABLE_NAME +
														"'' and OWNER=''{0}''";

	/**
	 * Non-zero when table {1} owned by {0} is index-organized.
	 */
	public final static String CHECK_IOT_TABLE = "SELECT COUNT(*) FROM dba_tables where IOT_TYPE = ''IOT'' and OWNER=''{0}'' and TABLE_NAME=''{1}''";

	/**
	 * {0} must carry the comparison itself, such as an IN list or a LIKE, since it follows
	 * OBJECT_NAME directly; {2} lists object types, and invalid objects are not counted.
	 */
	public static final String GET_JRN_OBJ_COUNT = "SELECT COUNT(*) FROM dba_objects WHERE OBJECT_NAME {0} and OWNER=''{1}'' and STATUS=''VALID'' and OBJECT_TYPE in ({2})";

	/**
	 * The ? is a JDBC parameter for a point in time; the inline view sorts newest first, so ROWNUM
	 * = 1 takes the latest row at or before it, and no row returns when nothing is that old.
	 */
	public static final String SELECT_POSITION_FROM_TIME = "SELECT TXID, OPID FROM (SELECT TXID, OPID FROM {0}." + BASE_JRNTABLE_NAME + " WHERE TSTP <= ? ORDER BY TSTP DESC) WHERE ROWNUM=1";
	
	/**
	 * MAX compares the VARCHAR2 txids as strings, which equals numeric order only because txids
	 * are zero-padded to a fixed width.
	 */
	public static final String SELECT_MAX_TXID_IN_JRN = "SELECT MAX(TXID) FROM {0}." + BASE_JRNTABLE_NAME;
}
