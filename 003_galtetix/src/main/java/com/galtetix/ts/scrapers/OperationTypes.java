/*
 * Defines the single-character codes that tag each operation read from journals, along with a few
 * internal engine markers and the upper-case names of the basic row operations.
 */
package com.galtetix.ts.scrapers;

/**
 * Opcodes of the operations read from journals.
 */
public class OperationTypes {
	/**
	 * Codes are case-sensitive chars, so the two cases of one letter are separate operations: 'B'
	 * is OP_BEGIN_TRAN and 'b' is OP_UPDATE_BEFORE, and 'U' is OP_UPDATE while 'u' is
	 * OP_ROW_OVERFLOW_BEGIN.
	 */
	public static final char OP_BEGIN_TRAN = 'B';
	public static final char OP_TRAN_CONTEXT = 't';
	public static final char OP_COMMIT_TRAN = 'C';
	public static final char OP_ABORT_TRAN = 'A';
	public static final char OP_INSERT = 'I';
	public static final char OP_DELETE = 'D';
	public static final char OP_UPDATE = 'U';
	public static final char OP_UPDATE_BEFORE = 'b';
	public static final char OP_UPDATE_AFTER = 'a';
	public static final char OP_PROGRESS_POSITION = 'p';
	public static final char OP_PROGRESS_IDLE = 'P';
	public static final char OP_STOP = 'S';
	public static final char OP_TRUNCATE_TABLE = 'T';
	public static final char OP_LOAD_START = 'l';
	public static final char OP_REVERT = 'R';
	/**
	 * The NUL character, distinct from every printable code here.
	 */
	public static final char OP_ZERO = 0;
	public static final char OP_TX_HINT = 'i';
	public static final char OP_UNKNOWN = 'x';
	public static final char OP_OVERFLOW = '!';
	public static final char OP_UPDATE_LONGFIELD = '#';
	public static final char OP_INSERT_LONGFIELD = '%';
	public static final char OP_DELETE_LONGFIELD = '^';
	public static final char OP_ADD_LOB = '4';
	public static final char OP_DELETE_LOB = '6';
	public static final char OP_NON_UPDATE_LOB = '7';

	public static final char OP_JORD_READER_JRN = 'J';
	public static final char OP_JORD_READER_OTHER = 'O';
	public static final char OP_JORD_READER_TX_LINK = 'H';
	public static final char OP_JORD_PARSER_INTERNAL = 'E';
	public static final char OP_JORD_READER_DIRECT_MARK = 'f';

	/**
	 * Subtype codes reuse letters already taken above: 'C' as OP_COMMIT_TRAN, 'H' as
	 * OP_JORD_READER_TX_LINK, 'T' as OP_TRUNCATE_TABLE and 'D' as OP_DELETE. The char value by
	 * itself therefore does not tell a subtype from the matching operation.
	 */
	public static final char OP_JORD_SUBTYPE_COMPLETE = 'C';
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
	public static final char OP_SUSPICIOUS_DDL = 'L';
	public static final char OP_PARTITION_DDL = 'N';
	
	public static final char OP_REPLICATED_DDL = 'Z';
	
	public static final char ADD_COLUMN_DDL = 'm';

	public static final char OP_DROP_SUPPL_LOG_DDL = 'V'; // V is also in use for OP_ROW_OVERFLOW_OLD

	/**
	 * Used internally to tell the engine that we have work to do.
	 * 
	 */
	public static final char OP_WORK_ENTRY = 'W';
	/**
	 * Used internally to tell the engine, that the current unit of work is
	 * complete.
	 */
	public static final char OP_WORK_GROUP_DONE = '2';

	/**
	 * Every letter in this group also appears upper-case above with another meaning (d/D, k/K,
	 * e/E, c/C, g/G, h/H, s/S, r/R), so comparisons must not ignore case.
	 */
	public static final char OP_DELETE_CAPTURE_NO = 'd';
	public static final char OP_SHARED_TO_PRIVATE_SCRAPE = 'k';
	public static final char OP_MPP_SUBORD_PREPARE = 'e';
	public static final char OP_MPP_COORD_COMMIT = 'c';
	public static final char OP_SUBCOMMIT = 'g';
	public static final char OP_TERMINATE = 'h';
	public static final char OP_MPP_SUBORD_COMMIT = 's';
	public static final char OP_DDL_PARK = 'r';

	/**
	 * String labels, unlike the char codes above. INSERT, UPDATE and DELETE spell out the names of
	 * OP_INSERT, OP_UPDATE and OP_DELETE, but nothing here converts between the two forms.
	 */
	public static final String INSERT = "INSERT";
	public static final String UPDATE = "UPDATE";
	public static final String DELETE = "DELETE";
	public static final String OVERFLOW = "OVERFLOW";
	public static final String UNKNOWN = "UNKNOWN";
}
