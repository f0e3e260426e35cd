/*
 * Recognises a duplicate-key failure by comparing an SQLException's vendor error code with -803,
 * and publishes further numeric codes grouped under connection-related names for other code to
 * use.
 */
package com.galtetix.ts.jdbc.db2;

import com.galtetix.ts.jdbc.SqlErrorFilter;

import java.sql.SQLException;

public class Db2SqlErrorFilter extends SqlErrorFilter {

	public static final int SQL_DUP_DB2_KEY_ERROR = -803;

	public static final int SQL_DB_UNABLE_TO_ESTABLISH_CONNECTION_DB2_ERROR_1 = -30080;
	public static final int SQL_DB_UNABLE_TO_ESTABLISH_CONNECTION_DB2_ERROR_2 = -30082;
	public static final int SQL_DB_UNABLE_TO_ESTABLISH_CONNECTION_DB2_ERROR_3 = -30089;

	public static final int SQL_DB_CONNECTION_DOES_NOT_EXIST_DB2_ERROR_1 = -843;
	public static final int SQL_DB_CONNECTION_DOES_NOT_EXIST_DB2_ERROR_2 = -900;

	public static final int SQL_DB_CONNECTION_REJECTED_DB2_ERROR_1 = -30060;
	public static final int SQL_DB_CONNECTION_REJECTED_DB2_ERROR_2 = -30061;

	public static final int SQL_DB_INVALID_CONNECTION_NAME_DB2_ERROR_1 = -113;
	public static final int SQL_DB_INVALID_CONNECTION_NAME_DB2_ERROR_2 = -188;
	public static final int SQL_DB_INVALID_CONNECTION_NAME_DB2_ERROR_3 = -251;

	public Db2SqlErrorFilter() {
	}

	/**
	 * Only getErrorCode is consulted, not getSQLState or any chained exception. A code of -803
	 * yields true, while -30080 or any other value yields false. A null argument fails with a
	 * NullPointerException.
	 */
	@Override
	public boolean isDuplicateKeyException(SQLException sql_err) {
		boolean duplicate_condition = false;
		int sql_err_code = sql_err.getErrorCode();
		if (SQL_DUP_DB2_KEY_ERROR == sql_err_code) {
			duplicate_condition = true;
		}
		return duplicate_condition;
	}
}
