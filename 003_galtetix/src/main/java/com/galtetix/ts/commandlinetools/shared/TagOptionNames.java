package com.galtetix.ts.commandlinetools.shared;

/**
 * Option flag names used by the command line tools.
 */
public interface TagOptionNames {
// non specific

	/** specify all of something */
	String ALL_FLAG = "A";

	/** overwrite flag */
	String OVERWRITE_FLAG = "o";

	/** This is a table name */
	String TABLE_NAME_FLAG = "t";

	/** This is a subscription name */
	String SUBSCRIPTION_NAME_FLAG = "s";

	/** Whether user wants to print */
	String PRINT_FLAG = "p";

	/** Show help */
	String HELP_FLAG = "?";

	/** Select an instance */
	String SELECT_INSTANCE_FLAG = "I";

	String SELECT_LOCALE_FLAG = "L";

	/**
	 * Upper-case "N"; lower-case "n" is NET_CHANGE_FLAG and DO_NOT_COPY_TRANSACTION_LOGS_FLAG, so
	 * flag values are case-sensitive.
	 */
	String NOT_ALL_FLAG = "N";

	String FIXUP_REFRESH_FLAG = "dr";

	String FIXUP_REFRESH_WITH_LOG_FLAG = "dw";

	String FIXUP_REFRESH_LOG_ONLY_FLAG = "dl";

// Subscription open

	String VERBOSE = "v";

	String NO_VERBOSE = "nv";

// Subscription options
	String CONTINUOUS_FLAG = "c";

	String NET_CHANGE_FLAG = "n";

	String WAIT_YES_FLAG = "w";

	String WAIT_NO_FLAG = "nw";

// Subscription open source table option   
	String FLAGGED_TABLES_FLAG = "f";

	String ALL_TABLES_FLAG = "a";

	String NOT_ALL_TABLES_FLAG = "na";

// Subscription ending options

	String SCHEDULED_END_FLAG = "se";

	/**
	 * Same letter as CONTINUOUS_FLAG, MAX_EVENTS_FLAG, CLEAR and CONNECT_BEQUEATH_FLAG. A letter
	 * is only unique within one tool's own set of options, so check that set before reusing a
	 * letter.
	 */
	String NORMAL_FLAG = "c";

	String IMMEDIATE_FLAG = "i";

	String ABORT_FLAG = "a";

	String SCHEDULED_END_TIME_FLAG = "t";

	String SCHEDULED_END_POSITION_FLAG = "p";
// Read subscription event

	String PARTITION_FLAG = "p";

	/**
	 * Upper-case "T" differs from the "t" used for table names and end times.
	 */
	String TARGET_SIDE_FLAG = "T";

	String SOURCE_SIDE_FLAG = "S";

	String BOTH_SIDES_FLAG = "B";

	String MIRROR_FLAG = "m";

	String REFRESH_FLAG = "r";

// Agent options
	String USER_FLAG = "u";

	String PASSWORD_FLAG = "p";

	/**
	 * Shares the value "u" with USER_FLAG.
	 */
	String MBCS_AUTOMAPPING_UPGRADE_FLAG = "u";

// Generic options
	String MAX_EVENTS_FLAG = "c";

	String SOURCE_FLAG = "s";

	String TARGET_FLAG = "t";

	String PRINT_HEADERS_FLAG = "h";

	String PRINT_ALL_FLAG = "a";

	String SINCE_TIME_FLAG = "T";

	/**
	 * Upper-case "P", unlike PRINT_FLAG, PARTITION_FLAG and PASSWORD_FLAG, which all use "p".
	 */
	String TIME_PERIOD_FLAG = "P";

	String SCHEMA = "s";

	String TABLE_NAME = "t";

	String CLEAR = "c";

	String NO_CLEAR = "nc";

// Data refresh
	String JOURNAL_FLAG = "j";

	String RECEIVER_FLAG = "r";

	String SEQUENCE_NUM_FLAG = "q";

	String STARTING_DATE_FLAG = "d";

	String STARTING_TIME_FLAG = "t";

// Install services
	String TS_DIRECTORY_FLAG = "d";

	String JAR_FILE_FLAG = "f";

// Support package collector
	String COPY_WINDOWS_EVENT_LOGS_FLAG = "wc";
	String COPY_DATABASE_EVENT_LOGS_FLAG = "dc";
	String DATABASE_EVENT_LOGS_DIRECTORY_FLAG = "df";
	String COPY_TRANSACTION_LOGS_USING_LSN_RANGE_FLAG = "l";
	String COPY_TRANSACTION_LOGS_USING_DATE_RANGE_FLAG = "t";
	String COPY_TRANSACTION_LOGS_USING_SIZE_RANGE_FLAG = "s";
	String DO_NOT_COPY_TRANSACTION_LOGS_FLAG = "n";
	String CONFIG_MODE_FLAG = "conf";

// Host, port and bequeath options
	String HOST_FLAG = "H";
	String PORT_FLAG = "P";
	String CONNECT_BEQUEATH_FLAG = "c";
	String DISCONNECT_BEQUEATH_FLAG = "d";
	String QUERY_BEQUEATH_FLAG = "q";

// Table status change options
	String CHANGE_TABLE_STATE_IDLE_FLAG = "i";
	String CHANGE_TABLE_STATE_EXTERNAL_LOAD_FLAG = "x";
	String CHANGE_TABLE_STATE_TABLE_NAME_FLAG = "t";
	String CHANGE_TABLE_STATE_FILE_NAME_FLAG = "f";

}
