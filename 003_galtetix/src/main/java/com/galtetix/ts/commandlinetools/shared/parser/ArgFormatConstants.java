package com.galtetix.ts.commandlinetools.shared.parser;

/**
 * Constants that describe the format of command line argument values and command line tags
 */
public interface ArgFormatConstants {
	public static final int ANY_FORMAT = 0;
	public static final int NUMERIC_FORMAT = 1;
	public static final int SCHEMA_TABLE_FORMAT = 2;
	public static final int ISO_DATE_FORMAT = 3;
	public static final int LOG_POSITION_FORMAT = 4;
	public static final String NUMBER_SYNTAX = "\\d+"; //$NON-NLS-1$
	/**
	 * The schema part may contain dots but the table part may not, so "a.b.c" matches as schema
	 * "a.b" and table "c".
	 */
	public static final String SCHEMA_TABLE_SYNTAX = "[^\\s]+\\.[^\\.\\s]+"; //$NON-NLS-1$
	/**
	 * This is a date pattern, not a regular expression.
	 */
	public static final String ISO_DATE_SYNTAX = "yyyy-MM-dd HH:mm"; //$NON-NLS-1$
	/**
	 * Either three hex groups of 8, 8 and 4 digits separated by colons, or 16 to 25 decimal
	 * digits.
	 */
	public static final String MS_SQL_LSN_SYNTAX =
		"(?:[\\dA-Fa-f]{8}:[\\dA-Fa-f]{8}:[\\dA-Fa-f]{4})|(?:\\d{16,25})";//$NON-NLS-1$
	/**
	 * A hex string of exactly 12, 16 or 34 digits.
	 */
	public static final String DB2_LSN_OR_LRI_SYNTAX =
		"(?:[\\dA-Fa-f]{12})|(?:[\\dA-Fa-f]{16})|(?:[\\dA-Fa-f]{34})";//$NON-NLS-1$
}
