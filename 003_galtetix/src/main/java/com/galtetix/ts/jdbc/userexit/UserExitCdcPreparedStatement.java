/*
 * Prepared statement handed out by a user-exit connection after its SQL has passed the
 * connection's COMMIT/ROLLBACK check. Unlike the Teradata variant it sets no error filter of its
 * own, and its two factory hooks wrap result sets and their column metadata in the user-exit
 * types.
 */
package com.galtetix.ts.jdbc.userexit;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcPreparedStatement;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class UserExitCdcPreparedStatement extends CdcPreparedStatement {

	public UserExitCdcPreparedStatement(CdcConnection cdcConnection, PreparedStatement delegate, String sql)
			throws SQLException {
		super(cdcConnection, delegate, sql);
	}

	@Override
	protected CdcResultSet delegate_new_ResultSet(ResultSet resultSet) {
		return new UserExitCdcResultSet(null, resultSet);
	}

	@Override
	protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData resultSetMetaData) {
		return new UserExitCdcResultSetMetaData(resultSetMetaData);
	}
}
