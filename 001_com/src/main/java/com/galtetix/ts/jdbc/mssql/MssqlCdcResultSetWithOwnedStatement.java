/*
 * Closes the owned statement as well whenever this result set is closed, so callers need to
 * release only the result set.
 */
package com.galtetix.ts.jdbc.mssql;

import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A result set that owns the statement it came from: closing it closes that statement too.
 */
public class MssqlCdcResultSetWithOwnedStatement extends MssqlCdcResultSet {

	public MssqlCdcResultSetWithOwnedStatement(CdcStatement statement, ResultSet delegate) {
		super(statement, delegate);
	}

	@Override
	public void close() throws SQLException {
		// The finally block closes the statement even when super.close() throws; that exception
		// still propagates.
		try {
			super.close();
		} finally {
			statement.close();
		}
	}
}
