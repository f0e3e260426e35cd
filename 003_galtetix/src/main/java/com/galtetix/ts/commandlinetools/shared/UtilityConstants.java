package com.galtetix.ts.commandlinetools.shared;

/**
 * UtilityConstants
 *
 * These are constants that all the utilities need
 * ts2 command line constants class
 */
public interface UtilityConstants {
// Return values
	int RC_SUCCESS = 0;
	/**
	 * Errors are negative and only RC_SUCCESS is zero, so RC_HELP, at positive 2, is non-zero
	 * without being an error.
	 */
	int RC_SYNTAX_ERROR = -2;
	int RC_EXECUTION_ERROR = -3;
	int RC_INSTANCE_ERROR = -4;
	int RC_HELP = 2;

	/** Entry in parameters which is true if a datalist was specified */
	String IS_DATALIST_SPECIFIED = "isDataListSpecified";

	/** Stores multiple subscription names */
	String SUBSCRIPTION_NAMES = "subscriptionNames";

	/** Stores a subscription name */
	String SUBSCRIPTION_NAME = "subscriptionName";

	/** Stores a schema name */
	String SCHEMA_NAME = "schemaName";

	/** Stores multiple table names */
	String TABLE_NAMES = "tableNames";

	/** Whether to overwrite or not */
	String OVER_WRITE = "overWrite";

	/** Database password */
	String DB_PASSWORD = "dbpassword";

	/** Qualified journal name */
	String QUALIFIED_JOURNAL_NAME = "qualifiedJournalName";

	/** Qualified journal receiver name */
	String QUALIFIED_JOURNAL_RECEIVER_NAME = "qualifiedJournalReceiverName";

	/** Starting sequence number */
	String STARTING_SEQUENCE_NUMBER = "startingSequenceNumber";

	/** Starting date */
	String STARTING_DATE = "startingDate";

	/** Starting time */
	String STARTING_TIME = "startingTime";

	/** Whether to reset all positions or not */
	String RESET_ALL_POSITIONS = "resetAllPositions";

	/** Fixup refresh option */
	String FIXUP_REFRESH = "fixupRefresh";

	/** Fixup refresh values */
	String FIXUP_REFRESH_VAL = "fixupRefreshVal";
	String FIXUP_REFRESH_WITH_LOG_VAL = "fixupRefreshWithLogVal";
	String FIXUP_REFRESH_LOG_ONLY_VAL = "fixupRefreshLogOnlyVal";

	/** The AS/400 name length */
	int AS400_NAME_LEN = 10;

	/** The AS/400 long journal sequence number length */
	int AS400_LONG_JRN_SEQNO_LEN = 20;

	/** The AS/400 date length */
	int AS400_DATE_LEN = 7;

	/** The AS/400 time length */
	int AS400_TIME_LEN = 6;

	/** The AS/400 timestamp length */
	int AS400_TIMESTAMP_LEN = 19;

	/** The AS/400 fully qualified name length */
	int AS400_FULLY_QUALIFIED_LEN = 21;

	/** The AS/400 instance name length */
	int AS400_INSTANCE_NAME_LEN = 30;

	/** The AS/400 java command name length */
	int AS400_JAVA_CMD_NAME_LEN = 30;

	/** The AS/400 path name length */
	int AS400_PATH_LEN = 1000;

	/** The table bookmark file name length */
	int AS400_BOOKMARK_LENGTH = 200;

	/** The AS/400 length for journal position name */
	int AS400_POSITION_LENGTH = AS400_FULLY_QUALIFIED_LEN + AS400_LONG_JRN_SEQNO_LEN + 1;

	/*
	  Command line interface constants
	 */

	// AS/400 short values
	String AS400_ALL = "*ALL      ";
	/**
	 * Short values are padded with blanks to exactly AS400_NAME_LEN (10) characters, as in "*ALL"
	 * plus 6 blanks. This qualified form is padded to AS400_FULLY_QUALIFIED_LEN (21). New values
	 * must keep the exact length, padding included.
	 */
	String AS400_ALL_QUALIFIED = "*ALL                 ";
	String AS400_CONTINUOUS = "*CONT     ";
	String AS400_CONFIRMED_POS = "*CONFPOS  ";
	String AS400_SCRAPED_POS = "*SCRPOS   ";
	String AS400_NET_CHANGE = "*NETCHG   ";
	String AS400_SOURCE = "*SOURCE   ";
	String AS400_TARGET = "*TARGET   ";
	String AS400_BOTH = "*BOTH     ";
	String AS400_SCHEDULED_END = "*SCHED    ";
	String AS400_NORMAL = "*CNTRLD   ";
	String AS400_IMMEDIATE = "*IMMED    ";
	String AS400_ABORT = "*ABORT    ";
	String AS400_PRINT = "*PRINT    ";
	String AS400_FLAGGED = "*FLAGGED  ";
	String AS400_MIRROR = "*MIRROR   ";
	String AS400_REFRESH = "*REFRESH  ";
	String AS400_HEADER = "*INCHDR   ";
	String AS400_INIT = "*INIT     ";
	/**
	 * Already ten characters, so it has no padding.
	 */
	String AS400_REMOVE_ALL = "*REMOVEALL";
	String AS400_CONFIG = "*CFG      ";
	String AS400_YES = "*YES      ";
	String AS400_NO = "*NO       ";
	String AS400_CURRENT = "*CURRENT  ";
	String AS400_RESTART = "*RESTART  ";
	String AS400_UPGRADE = "*UPGR     ";
	String AS400_BEQ_CONNECT = "*CONNBEQ  ";
	String AS400_BEQ_DISCONNECT = "*DISCON   ";
	String AS400_BEQ_QUERY = "*QUERY    ";

	// TS single char
	char AS400_Y = 'Y';
	/**
	 * Single characters, unlike the blank-padded AS400_YES and AS400_NO strings.
	 */
	char AS400_N = 'N';
}
