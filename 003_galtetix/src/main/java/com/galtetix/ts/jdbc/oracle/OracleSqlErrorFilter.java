package com.galtetix.ts.jdbc.oracle;

import com.galtetix.ts.jdbc.SqlErrorFilter;

import java.sql.SQLException;

/**
 * This class defines the JDBC error filter to handle oracle-specific error codes.
 */
public class OracleSqlErrorFilter extends SqlErrorFilter {

    // oracle error codes
	public static final int SQL_DUP_ORACLE_KEY_ERROR = 1;
    public static final int SQL_DB_CONNECT_ORACLE_ERROR = 12537;
    public static final int SQL_DB_CONNECT_ORACLE_SESSION_KILLED_ERROR = 28;
    public static final int SQL_DB_CONNECT_ORACLE_LOGIN_ERROR = 1012;

	/**
	 * A duplicate key is recognised only by vendor code 1. The SQL state is not consulted, and e
	 * must not be null.
	 */
	@Override
	public boolean isDuplicateKeyException(SQLException e) {
		int sqlErrCode = e.getErrorCode();
		return SQL_DUP_ORACLE_KEY_ERROR == sqlErrCode;
	}
}
