package com.galtetix.ts.sql;

/**
 * Data structure for keeping track of column info of an Informix table
 * 
 */
class InformixColumnInfo
{
	String colName;
	/**
	 * One-based key position read from metadata. buildOrderBy emits columns by this value.
	 */
	int index;
	
}
