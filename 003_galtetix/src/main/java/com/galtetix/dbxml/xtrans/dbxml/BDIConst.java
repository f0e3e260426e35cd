/*
 * Holds shared constants: the accepted device and format strings, a per-level type limit, a
 * four-space indent unit, and two sets of column positions, each paired with a row count. The
 * COL_ATTR table gives every column attribute a label and an HTML attribute fragment.
 */
package com.galtetix.dbxml.xtrans.dbxml;

/**
 * This class defines the constant used in the package
 **/
public class BDIConst
{
	/**
	 * The accepted values for a device setting, compared as plain strings.
	 */
	public static final String[] LEGAL_DEVICE_VALUES = {
		"console",
		"file"
	};

	/**
	 * The accepted values for a format setting, in upper case.
	 */
	public static final String[] BZ_LEGAL_FORMAT_VALUES = {
		"HTML",
		"XML"
	};

	public static final int MAX_TYPES_PER_LEVEL = 100;
	/**
	 * One indent step of four spaces.
	 */
	public static final String ONE_INDENT_SPACES = "    ";

	// Indices for Columns displayed by the INDEX_INFO table
	public static final int TOTAL_COLS = 6;
	/**
	 * Positions 0 to 5 in a six-column row, so TOTAL_COLS is one more than the highest position.
	 */
	public static final int TABLE_NAME_POS = 0;
	public static final int INDEX_NAME_POS = 1;
	public static final int COLUMN_NAME_POS = 2;
	public static final int ORDINAL_POSITION_POS = 3;
	public static final int ASC_DESC_POS = 4;
	public static final int UNIQUE_POS = 5;
	
	// Indices for columns displayed in COLUMN_ATTR table
	public static final int COL_ATTR_COUNT = 14;
	/**
	 * Each position here also indexes a row of COL_ATTR, so the 14 positions, COL_ATTR_COUNT and
	 * the 14 rows must stay in step.
	 */
	public static final int COL_CATALOG_POS = 0;
	public static final int COL_SCHEMA_POS = 1;
	public static final int COL_TABLE_POS = 2;
	public static final int COL_NAME_POS = 3;
	public static final int COL_LABEL_POS = 4;
	public static final int COL_TYPE_POS = 5;
	public static final int COL_TYPE_NAME_POS = 6;
	public static final int COL_SIZE_POS = 7;
	public static final int COL_PRECISION_POS = 8;
	public static final int COL_SCALE_POS = 9;
	public static final int COL_ISNULLABLE_POS = 10;
	public static final int COL_ISAUTOINCREMENT_POS = 11;
	public static final int COL_ISSIGNED_POS = 12;
	public static final int COL_ISCURRENCY_POS = 13;
	/**
	 * Each row is a display label followed by an attribute fragment. The numeric attributes carry
	 * " align=right" and the rest carry an empty string, so both can be appended to a cell tag the
	 * same way.
	 */
	public static final String[][] COL_ATTR = {
		{"CATALOG NAME", ""},
		{"SCHEMA NAME", ""},
		{"TABLE NAME", ""},
		{"COLUMN NAME", ""},
		{"COLUMN LABEL", ""},
		{"COLUMN TYPE", " align=right"},
		{"COLUMN TYPE NAME", ""},
		{"COLUMN SIZE", " align=right"},
		{"PRECISION", " align=right"},
		{"SCALE", " align=right"},
		{"NULLABLE", ""},
		{"AUTO INCREMENT", ""},
		{"SIGNED", ""},
		{"CURRENCY", ""}
	};


}
