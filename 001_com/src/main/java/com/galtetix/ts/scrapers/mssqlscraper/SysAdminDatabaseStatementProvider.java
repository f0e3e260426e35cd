/*
 * Builds the sysadmin-only statements as calls to procedures in a separate trusted database. Each
 * getter fetches an _INDIRECT pattern from MssqlStatementResourceKey and fills its first three
 * arguments with the double-quoted database, schema and procedure names.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import java.text.MessageFormat;

public class SysAdminDatabaseStatementProvider implements
		SysAdminStatementProvidable {

	/**
	 * 	Database and schema name holding the trusted procedures.
	 */
	public static final String TRUSTED_DATABASE_NAME = "iidrtrusted";
	public static final String TRUSTED_DATABASE_SCHEMA = "dbo";

	private static final boolean dbccLoginfoToBeDeleted = true;
	
	/**
	 * Names of the trusted procedure for DBCC LOGINFO
	 */
	public static final String DBCC_LOGINFO_PROC = "dbccloginfo_v1";
	
	
	/**
	 * Names of the trusted procedures for sp_replicationdboption and sp_addpublication
	 */
	public static final String SETDBREPLICATIONENABLED_PROC = "replicationdboption_v1";
	public static final String ADDPUBLICATION_PROC = "addpublication_v1";
	
	
	private static final boolean dbccDbtableToBeDeleted = true;
	
	/**
	 * Names of the trusted procedures for DBCC DBTABLE
	 */
	public static final String DBCC_DBTABLE_PROC = "dbccdbtable_v1";
	
	/**
	 * Each *_ESCAPED constant is the plain name wrapped in double quotes; for example,
	 * DBCC_LOGINFO_PROC becomes "dbccloginfo_v1" with the quotes included.
	 */
	private static final String DOUBLE_QUOTE = "\"";
	public static final String TRUSTED_DATABASE_NAME_ESCAPED = DOUBLE_QUOTE + TRUSTED_DATABASE_NAME + DOUBLE_QUOTE;
	public static final String TRUSTED_DATABASE_SCHEMA_ESCAPED = DOUBLE_QUOTE + TRUSTED_DATABASE_SCHEMA + DOUBLE_QUOTE;
	
	public static final String DBCC_LOGINFO_PROC_ESCAPED = DOUBLE_QUOTE + DBCC_LOGINFO_PROC + DOUBLE_QUOTE;
	public static final String SETDBREPLICATIONENABLED_PROC_ESCAPED = DOUBLE_QUOTE + SETDBREPLICATIONENABLED_PROC + DOUBLE_QUOTE;
	public static final String ADDPUBLICATION_PROC_ESCAPED = DOUBLE_QUOTE + ADDPUBLICATION_PROC + DOUBLE_QUOTE;
	public static final String DBCC_DBTABLE_PROC_ESCAPED = DOUBLE_QUOTE + DBCC_DBTABLE_PROC + DOUBLE_QUOTE;
	

	
	public SysAdminDatabaseStatementProvider() {
	}
	
	/**
	 * Argument order matters here: the pattern must use {0} for the database, {1} for the schema
	 * and {2} for the procedure, because MessageFormat fills them positionally.
	 */
	public String getStatementDbccLoginfo() {
		String format = MssqlStatementResourceKey.CDC_SQL_DBCC_LOGINFO_INDIRECT.getSqlStatementString();
		return MessageFormat.format(
				format, 
				SysAdminDatabaseStatementProvider.TRUSTED_DATABASE_NAME_ESCAPED,
				SysAdminDatabaseStatementProvider.TRUSTED_DATABASE_SCHEMA_ESCAPED,
				SysAdminDatabaseStatementProvider.DBCC_LOGINFO_PROC_ESCAPED);
	}
	
	/**
	 * Uses the same database and schema as the other calls; only the procedure name differs.
	 */
	public String getStatementSetDbReplicationEnabled() {
		String format = MssqlStatementResourceKey.CDC_SQL_SP_SETDBREPLICATIONENABLED_INDIRECT.getSqlStatementString();
		return MessageFormat.format(
				format, 
				SysAdminDatabaseStatementProvider.TRUSTED_DATABASE_NAME_ESCAPED,
				SysAdminDatabaseStatementProvider.TRUSTED_DATABASE_SCHEMA_ESCAPED,
				SysAdminDatabaseStatementProvider.SETDBREPLICATIONENABLED_PROC_ESCAPED);
	}
	
	/**
	 * Uses the _INDIRECT pattern, unlike the external provider, which returns the plain
	 * add-publication statement.
	 */
	public String getStatementAddPublication() {
		String format = MssqlStatementResourceKey.CDC_SQL_SP_ADDPUBLICATION_INDIRECT.getSqlStatementString();
		return MessageFormat.format(
				format, 
				SysAdminDatabaseStatementProvider.TRUSTED_DATABASE_NAME_ESCAPED,
				SysAdminDatabaseStatementProvider.TRUSTED_DATABASE_SCHEMA_ESCAPED,
				SysAdminDatabaseStatementProvider.ADDPUBLICATION_PROC_ESCAPED);
	}
	
	/**
	 * Passes DBCC_DBTABLE_PROC_ESCAPED as the third argument, so it fills the procedure slot of
	 * the pattern.
	 */
	public String getStatementDbccDbtable() {
		String format = MssqlStatementResourceKey.CDC_SQL_DBCC_DBTABLE_INDIRECT.getSqlStatementString();
		return MessageFormat.format(
				format, 
				SysAdminDatabaseStatementProvider.TRUSTED_DATABASE_NAME_ESCAPED,
				SysAdminDatabaseStatementProvider.TRUSTED_DATABASE_SCHEMA_ESCAPED,
				SysAdminDatabaseStatementProvider.DBCC_DBTABLE_PROC_ESCAPED);
	}

}
