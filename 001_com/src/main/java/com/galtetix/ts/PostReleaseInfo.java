package com.galtetix.ts;

/**
 * Fixed true markers for finding code to remove. They do not depend on runtime state.
 */
public class PostReleaseInfo {
	/**
	 * Marks the old MSSQL log reader code for deletion.
	 */
	public static final boolean MSSQL_NEW_LOG_READER_TO_BE_DELETED = true;
	
	/**
	 * Marks the code for backward compatibility with non "sysadmin" usage
	 * of SQL Server for deletion.
	 */
	public static final boolean MSSQL_SYSADMIN_TO_BE_DELETED = true;
}
