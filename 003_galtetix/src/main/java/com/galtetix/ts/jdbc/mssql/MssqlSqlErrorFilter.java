package com.galtetix.ts.jdbc.mssql;

import com.galtetix.ts.jdbc.SqlErrorFilter;

import java.sql.SQLException;

public class MssqlSqlErrorFilter extends SqlErrorFilter {

	public static final int SQL_DUP_MSSQL_KEY_ERROR_INDEX = 2601; // "Cannot insert duplicate row in object with unique index"
	public static final int SQL_DUP_MSSQL_KEY_ERROR_CONSTRAINT = 2627; // "Violation of %ls constraint '%.*ls'. Cannot insert duplicate key in object '%.*ls'."
	public static final int SQL_DB_CONNECT_MSSQL_ERROR = 0;

	
	/**
	 * Both the unique-index error and the constraint error count as duplicates; every other vendor
	 * code, including 0, does not.
	 */
	public boolean isDuplicateKeyException(SQLException sqlEx) {
		int sqlErrCode = sqlEx.getErrorCode();
		return  (SQL_DUP_MSSQL_KEY_ERROR_INDEX == sqlErrCode || SQL_DUP_MSSQL_KEY_ERROR_CONSTRAINT == sqlErrCode);
	}
}
