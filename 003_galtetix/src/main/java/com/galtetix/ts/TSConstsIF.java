/*
 * Shared constants for unknown values, message-handler return codes, Unicode column handling and
 * multi-byte character set settings, reached by implementing or referencing the interface.
 */
package com.galtetix.ts;

public interface TSConstsIF
{
	/*
	 * Value unknown
	 */
	public static final String UNKNOWN = "UNKNOWN";


	/*
	 * Name unknown
	 */
	public static final String PROGRAM_NAME_UNKNOWN = "UNKNOWN";
	/*
	 * OS user default
	 */
	public static final String OS_USER_DEFAULT = "=";
	/*
	 * Return codes
	 */
	public static final int TS_NO_MSG_HANDLER = -3;
	/**
	 * With TS_NO_MSG_HANDLER at -3, every outcome other than handled is negative and only handled
	 * is 0, so a result below 0 means the message was not handled.
	 */
	public static final int TS_MSG_UNKNOWN = -2;
	public static final int TS_MSG_NOT_HANDLED = -1;
	public static final int TS_MSG_HANDLED = 0;

	/*
	 * Fields for unicode table data handling, local use
	 */
	public static final int COL_UNICODE_IGNORE = 1;
	/**
	 * The Unicode column codes run from 1 to 5 across this group and the next without repeating.
	 */
	public static final int COL_UNICODE_AS_DEFAULT = 2;

	/*
	 * Data encoding control codes for local use
	 */
	public static final int COL_UNICODE_AS_CHAR = 3;
	public static final int COL_UNICODE_AS_ALTCHAR = 4;
	public static final int COL_UNICODE_AS_UNICODE = 5;

	/*
	 * Values for multi-byte character set types
	 */
	public static final int TS_MBCS_SRC_MTD_IGNORE = 1;
	public static final int TS_MBCS_SRC_MTD_COLUMN_DEFAULT = 2;
	public static final int TS_MBCS_SRC_MTD_COLUMN_ENCODING = 3;
	public static final int TS_MBCS_SRC_MTD_UNICODE_AS_CHAR = 4;
	/**
	 * Source method, target method and type codes are separate numbering spaces, so 1 means ignore
	 * in the source set but not applicable in the target set; read each value only within its
	 * group.
	 */
	public static final int TS_MBCS_TGT_MTD_NOT_APPLICABLE = 1;
	public static final int TS_MBCS_TGT_MTD_SYSTEM_DEFAULT = 2;
	public static final int TS_MBCS_TGT_MTD_COLUMN_ENCODING = 3;
	public static final int TS_MBCS_TYP_NOT_APPLICABLE = 0;
	public static final int TS_MBCS_TYP_SBCS = 1;
	public static final int TS_MBCS_TYP_DBCS = 2;
	public static final int TS_MBCS_TYP_MBCS = 3;
	/**
	 * Single-letter codes, R for mirror and U for refresh.
	 */
	public static final String CODE_MIRROR = "R";
	public static final String CODE_REFRESH = "U";
}
