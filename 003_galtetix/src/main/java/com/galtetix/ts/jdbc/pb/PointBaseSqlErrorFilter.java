package com.galtetix.ts.jdbc.pb;

import com.galtetix.ts.jdbc.SqlErrorFilter;

import java.sql.SQLException;

/**
 * This class defines the JDBC error filter to handle PointBase error codes.
 */
public class PointBaseSqlErrorFilter extends SqlErrorFilter {

	/**
	 * Only this code counts as a duplicate key. The connection codes below are not examined by
	 * this filter.
	 */
	public static final int SQL_DUP_PB_KEY_ERROR = 25222;

    /** Connection not established. */
    public static final int SQL_DB_UNESTABLISHED_CONNECTION_PB_ERROR = 2001;

    /** Connection does not exist. */
    public static final int SQL_DB_CONNECTION_DOES_NOT_EXIST_PB_ERROR = 2003;

    /** Connection failure. */
    public static final int SQL_DB_CONNECTION_FAILURE_PB_ERROR = 2005;

    /** Invalid connection handle. */
    public static final int SQL_DB_HANDLE_DOES_NOT_EXIST_PB_ERROR = 2010;

	/**
	 * The match is on the vendor error code alone. The SQL state is ignored, and e must not be
	 * null.
	 */
	@Override
	public boolean isDuplicateKeyException(SQLException e) {
		int sqlErrCode = e.getErrorCode();
		return SQL_DUP_PB_KEY_ERROR == sqlErrCode;
	}
}
