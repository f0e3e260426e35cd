/*
 * Classifies Teradata SQL exceptions: a failure counts as a duplicate key only when its vendor
 * error code equals one of the two duplicate-key constants.
 */
package com.galtetix.ts.jdbc.teradata;

import com.galtetix.ts.jdbc.SqlErrorFilter;

import java.sql.SQLException;

public class TeradataSqlErrorFilter extends SqlErrorFilter {
	public static final int SQL_DB_CONNECT_TD_ERROR = 0;
	
	public static final int SQL_DUP_TD_KEY_ERROR = 2801; 
	public static final int SQL_DUP_TD_KEY_ERROR_UNIQUE = 2803;

	@Override
	public boolean isDuplicateKeyException(SQLException e) { 
		// This is the vendor-specific code, not the SQLState, so a code of zero or any other value
		// returns false.
		int sqlErrCode = e.getErrorCode(); 
		
		return (SQL_DUP_TD_KEY_ERROR == sqlErrCode || SQL_DUP_TD_KEY_ERROR_UNIQUE == sqlErrCode);
	}
}
