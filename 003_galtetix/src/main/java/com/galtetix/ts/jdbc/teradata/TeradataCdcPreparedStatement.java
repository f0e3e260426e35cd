/*
 * Wraps a Teradata prepared statement in the change-data-capture layer and installs a Teradata
 * error filter that recognises duplicate-key failures by error code. Its two factory hooks make
 * the result sets and column metadata built by the base class come back as Teradata wrappers.
 */
package com.galtetix.ts.jdbc.teradata;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcPreparedStatement;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class TeradataCdcPreparedStatement extends CdcPreparedStatement {
	public TeradataCdcPreparedStatement(CdcConnection connection, PreparedStatement delegate, String sql) throws SQLException {
		super(connection, delegate, sql);
		sqlErrFilter = new TeradataSqlErrorFilter();	
	}

	@Override
	protected CdcResultSet delegate_new_ResultSet(ResultSet resultSet) {
		return new TeradataCdcResultSet(null, resultSet);
	}

	@Override
	protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData resultSetMetaData) {
		return new TeradataCdcResultSetMetaData(resultSetMetaData);
	}
}
