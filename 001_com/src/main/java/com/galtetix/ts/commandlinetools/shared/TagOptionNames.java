/*
 * Holds the short strings that the command line tools use as tag option names, grouped by the tool
 * or feature they belong to. As interface fields they are all implicitly public, static and final,
 * so a class that implements the interface can use them unqualified. Values are case-sensitive:
 * "A" and "a", "T" and "t", and "P" and "p" are different options.
 */
package com.galtetix.ts.commandlinetools.shared;

/**
 * Constants for Command Line Tool tag options.
 */
public interface TagOptionNames {
	
	/**
	 * Letters repeat across groups. For example, "c" also names NORMAL_FLAG, MAX_EVENTS_FLAG,
	 * CLEAR and CONNECT_BEQUEATH_FLAG, so a value alone does not identify one option. Which
	 * meaning applies depends on the tool whose options are being parsed.
	 */
	public static final String ALL_FLAG = "A";
	public static final String OVERWRITE_FLAG = "o";
	public static final String TABLE_NAME_FLAG = "t";
	public static final String SUBSCRIPTION_NAME_FLAG = "s";
	public static final String PRINT_FLAG = "p";
	public static final String HELP_FLAG = "?";
	
	public static final String SELECT_INSTANCE_FLAG = "I";
	
	public static final String SELECT_LOCALE_FLAG = "L";
	
	public static final String NOT_ALL_FLAG = "N";
	/**
	 * The fix-up refresh variants share the leading "d" and differ only in the second letter. Each
	 * value is one two-character string.
	 */
	public static final String FIXUP_REFRESH_FLAG = "dr";
	public static final String FIXUP_REFRESH_WITH_LOG_FLAG = "dw";
	public static final String FIXUP_REFRESH_LOG_ONLY_FLAG = "dl";
	public static final String VERBOSE = "v";
	public static final String NO_VERBOSE = "nv";

	public static final String CONTINUOUS_FLAG = "c";
	public static final String NET_CHANGE_FLAG = "n";
	public static final String WAIT_YES_FLAG = "w";
	/**
	 * WAIT_NO_FLAG, like NO_VERBOSE, NOT_ALL_TABLES_FLAG and NO_CLEAR, forms the negative option
	 * by putting "n" in front of the positive one, so "w" becomes "nw".
	 */
	public static final String WAIT_NO_FLAG = "nw";

	public static final String FLAGGED_TABLES_FLAG = "f";
	public static final String ALL_TABLES_FLAG = "a";
	public static final String NOT_ALL_TABLES_FLAG = "na";

	public static final String SCHEDULED_END_FLAG = "se";
	public static final String NORMAL_FLAG = "c";
	public static final String IMMEDIATE_FLAG = "i";
	public static final String ABORT_FLAG = "a";
	public static final String SCHEDULED_END_TIME_FLAG = "t";
	public static final String SCHEDULED_END_POSITION_FLAG = "p";

	/**
	 * PARTITION_FLAG has the same value "p" as PRINT_FLAG and SCHEDULED_END_POSITION_FLAG.
	 */
	public static final String PARTITION_FLAG = "p";

	public static final String TARGET_SIDE_FLAG = "T";
	public static final String SOURCE_SIDE_FLAG = "S";
	public static final String BOTH_SIDES_FLAG = "B";
	public static final String MIRROR_FLAG = "m";
	public static final String REFRESH_FLAG = "r";

	public static final String USER_FLAG = "u";
	/**
	 * Defined by reference, so changing PARTITION_FLAG also changes the password option's letter.
	 */
	public static final String PASSWORD_FLAG = PARTITION_FLAG; // reusing p

	public static final String MBCS_AUTOMAPPING_UPGRADE_FLAG = "u";
	public static final String MAX_EVENTS_FLAG = "c";
	public static final String SOURCE_FLAG = "s";
	public static final String TARGET_FLAG = "t";
	public static final String PRINT_HEADERS_FLAG = "h";
	public static final String PRINT_ALL_FLAG = "a";
	public static final String SINCE_TIME_FLAG = "T";
	public static final String TIME_PERIOD_FLAG = "P";

	public static final String SCHEMA = "s";
	/**
	 * Aliases TABLE_NAME_FLAG, so the two always hold the same value, "t".
	 */
	public static final String TABLE_NAME =	 TABLE_NAME_FLAG;
	public static final String CLEAR = "c";
	public static final String NO_CLEAR = "nc";
	
	public static final String JOURNAL_FLAG = "j";
	public static final String RECEIVER_FLAG = "r";
	public static final String SEQUENCE_NUM_FLAG = "q";
	public static final String STARTING_DATE_FLAG = "d";
	public static final String STARTING_TIME_FLAG = "t";
	
	public static final String TS_DIRECTORY_FLAG =  "d";
	public static final String JAR_FILE_FLAG =  "f";

	public static final String COPY_WINDOWS_EVENT_LOGS_FLAG = "wc";
	public static final String COPY_DATABASE_EVENT_LOGS_FLAG = "dc";
	public static final String DATABASE_EVENT_LOGS_DIRECTORY_FLAG = "df";
	/**
	 * Each transaction log copy option selects one kind of range (LSN, date or size), and "n"
	 * selects no copy at all.
	 */
	public static final String COPY_TRANSACTION_LOGS_USING_LSN_RANGE_FLAG = "l";
	public static final String COPY_TRANSACTION_LOGS_USING_DATE_RANGE_FLAG = "t";
	public static final String COPY_TRANSACTION_LOGS_USING_SIZE_RANGE_FLAG = "s";
	public static final String DO_NOT_COPY_TRANSACTION_LOGS_FLAG = "n";
	
	/**
	 * CONFIG_MODE_FLAG is the only value here longer than two characters.
	 */
	public static final String CONFIG_MODE_FLAG = "conf";
	public static final String HOST_FLAG = "H";
	public static final String PORT_FLAG = "P";

	public static final String CONNECT_BEQUEATH_FLAG = "c";
	public static final String DISCONNECT_BEQUEATH_FLAG = "d";
	public static final String QUERY_BEQUEATH_FLAG = "q";

	public static final String CHANGE_TABLE_STATE_IDLE_FLAG = "i";
	public static final String CHANGE_TABLE_STATE_EXTERNAL_LOAD_FLAG = "x";
	public static final String CHANGE_TABLE_STATE_FILE_NAME_FLAG = "f";
	public static final String CHANGE_TABLE_STATE_TIMEOUT_FLAG = "T";

	public static final String WAIT_FOR_LOG_POSITION_LSN_FLAG = "l";
	public static final String WAIT_FOR_LOG_POSITION_UNIQUE_FLAG = "u";
	public static final String WAIT_FOR_LOG_POSITION_FILE_NAME_FLAG = "f";
	/**
	 * "T" is also used by CHANGE_TABLE_STATE_TIMEOUT_FLAG, SINCE_TIME_FLAG and TARGET_SIDE_FLAG.
	 */
	public static final String WAIT_FOR_LOG_POSITION_TIMEOUT_FLAG = "T";
}
