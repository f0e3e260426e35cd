/*
 * Single-character codes that tag each log entry with its operation, from transaction bounds and
 * row changes to progress markers, LOB and long-field changes, DDL kinds and reader events, plus
 * string names for the main row operations; the class holds only constants.
 */
package com.galtetix.ts.scrapers;

/**
 * Operation type codes of the log entries.
 */

public class OperationTypes {

	/* defined and coded operation types */
	public static final char OP_BEGIN_TRAN = 'B';
	public static final char OP_TRAN_CONTEXT = 't';
	public static final char OP_COMMIT_TRAN = 'C';
	public static final char OP_ABORT_TRAN = 'A';
	public static final char OP_INSERT = 'I';
	public static final char OP_DELETE = 'D';
	public static final char OP_UPDATE = 'U';
	/**
	 * Codes are case sensitive: lower-case 'b' and 'a' mark the before and after images of an
	 * update, while upper-case 'B' begins a transaction and 'A' aborts one.
	 */
	public static final char OP_UPDATE_BEFORE = 'b'; // update before
	public static final char OP_UPDATE_AFTER = 'a'; // update after
	public static final char OP_PROGRESS_POSITION = 'p';

	// idle progress

	public static final char OP_PROGRESS_IDLE = 'P';
	public static final char OP_STOP = 'S';
	public static final char OP_TRUNCATE_TABLE = 'T';
	public static final char OP_LOAD_START = 'l';
	public static final char OP_REVERT = 'R';
	/**
	 * '\0' is also the default value of any unassigned char field, and it equals UNKNOWN_ENTRY in
	 * OracleRedoTransactionId.
	 */
	public static final char OP_ZERO = '\0';

	/*
	 * XA comment hint
	 */
	public static final char OP_TX_HINT = 'i';

	public static final char OP_UNKNOWN = 'x';

	public static final char OP_OVERFLOW = '!'; // Row overflow

	public static final char OP_UPDATE_LONGFIELD = '#';

	public static final char OP_INSERT_LONGFIELD = '%';
	public static final char OP_DELETE_LONGFIELD = '^';

	// LOB operations

	public static final char OP_ADD_LOB = '4';

	public static final char OP_DELETE_LOB = '6';
	public static final char OP_NON_UPDATE_LOB = '7';

	public static final char OP_JORD_READER_JRN = 'J';

	public static final char OP_JORD_READER_OTHER = 'O';

	public static final char OP_JORD_READER_TX_LINK = 'H';

	public static final char OP_JORD_PARSER_INTERNAL = 'E';

	public static final char OP_JORD_READER_DIRECT_MARK = 'f';

	public static final char OP_JORD_READER_XID_XA_END = 'X';

	/**
	 * sub types
	 */
	public static final char OP_JORD_SUBTYPE_COMPLETE = 'C';

	/**
	 * The subtype codes reuse letters that operation codes also use ('C' as commit, 'H', 'T',
	 * 'D'), so a char can be read as a subtype only where it is already known to hold one.
	 */
	public static final char OP_JORD_SUBTYPE_SPLIT_HEAD = 'H';

	public static final char OP_JORD_SUBTYPE_SPLIT_TAIL = 'T';

	public static final char OP_JORD_SUBTYPE_DDL = 'D';

	public static final char OP_DISCARD_CURRENT_NODE_OPEN_TRANSACTIONS = 'G';

	public static final char OP_SERVER_MAINTANCE_BEGIN = 'M';

	public static final char OP_ROW_OVERFLOW_BEGIN = 'u';

	public static final char OP_ROW_OVERFLOW_OLD = 'V';

	public static final char OP_ROW_OVERFLOW = 'v';

	public static final char OP_ROW_OVERFLOW_END = 'w';

	public static final char OP_SYBASE_SPECIFIC = 'F';

	public static final char OP_READ_ERROR = 'K';

	public static final char OP_UNPARSABLE = 'Y';

	public static final char OP_CRITICAL_DDL = 'Q';

	public static final char OP_CRITICAL_DDL_WITH_DDL_TEXT = 'y';

	public static final char OP_SUSPICIOUS_DDL_WITH_DDL_TEXT = 'z';

	public static final char OP_SUSPICIOUS_DDL = 'L';

	public static final char OP_PARTITION_DDL = 'N';

	public static final char OP_REPLICATED_DDL = 'Z';
	
	public static final char ADD_COLUMN_DDL = 'm';
	
	/**
	 * 'V' is also the value of OP_ROW_OVERFLOW_OLD, so these two constants cannot be separate case
	 * labels of one switch.
	 */
	public static final char OP_DROP_SUPPL_LOG_DDL = 'V';

	public static final char OP_WORK_ENTRY = 'W';

	public static final char OP_WORK_GROUP_DONE = '2';

	public static final char OP_DELETE_CAPTURE_NO = 'd';

	public static final char OP_SHARED_TO_PRIVATE_SCRAPE = 'k';

	public static final char OP_MPP_SUBORD_PREPARE = 'e';

	public static final char OP_MPP_COORD_COMMIT = 'c';

	public static final char OP_SUBCOMMIT = 'g';

	public static final char OP_TERMINATE = 'h';

	public static final char OP_MPP_SUBORD_COMMIT = 's';

	public static final char OP_DDL_PARK = 'r';

	/*
	 * String operation types
	 */
	public static final String INSERT = "INSERT";

	public static final String UPDATE = "UPDATE";

	public static final String DELETE = "DELETE";

	public static final String OVERFLOW = "OVERFLOW";

	public static final String UNKNOWN = "UNKNOWN";

}
