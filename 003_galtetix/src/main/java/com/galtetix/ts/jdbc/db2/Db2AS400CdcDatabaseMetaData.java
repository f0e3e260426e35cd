package com.galtetix.ts.jdbc.db2;

import com.galtetix.ts.jdbc.CdcConnection;

import java.sql.DatabaseMetaData;

/**
 * DB2 AS/400 database meta data class
 * 
 * 
 */
public class Db2AS400CdcDatabaseMetaData extends Db2CdcDatabaseMetaData {

	/**
	 * Aliased to TABLE_SCHEM, the column name JDBC getSchemas uses, so callers read results the
	 * same way.
	 */
	private static final String LIST_SCHEMAS = "SELECT SCHEMA_NAME AS TABLE_SCHEM FROM SYSIBM.SCHEMATA";

	/**
	 * Create an instance of Db2AS400CdcDatabaseMetaData
	 * 
	 * @param con
	 * @param dbmd
	 */
	public Db2AS400CdcDatabaseMetaData(CdcConnection con, DatabaseMetaData dbmd) {
		super(con, dbmd);
	}

	@Override
	protected String getSchemaNameStatement() {
		return LIST_SCHEMAS;
	}

}
