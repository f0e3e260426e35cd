/*
 * Error filter installed by the Netezza connection and prepared statement wrappers.
 */
package com.galtetix.ts.jdbc.netezza;

import com.galtetix.ts.jdbc.SqlErrorFilter;

import java.sql.SQLException;

public class NetezzaSqlErrorFilter extends SqlErrorFilter {

	public static final int SQL_DUP_NETEZZA_PRIMARY_KEY = -1;
	public static final int SQL_DUP_NETEZZA_UNIQUE_KEY = -1;
	public static final int SQL_DB_CONNECT_NETEZZA_ERROR = -1;
	public static final int SQL_DB_HSB_CONNECT_NETEZZA_ERROR = -1;
	
	/**
	 * Returns false for every SQLException, whatever its error code.
	 */
	public boolean isDuplicateKeyException(SQLException sqlEx) {
		return  false;
	}
}
