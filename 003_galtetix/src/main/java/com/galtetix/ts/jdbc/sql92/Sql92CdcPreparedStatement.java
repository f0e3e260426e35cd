/*
 * Wraps a driver prepared statement so that its result sets and result metadata come back as SQL92
 * wrappers, and installs the SQL92 error filter once the base constructor has run.
 */
package com.galtetix.ts.jdbc.sql92;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcPreparedStatement;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Default SQL92 implementation of {@link CdcPreparedStatement}.
 */
public class Sql92CdcPreparedStatement extends CdcPreparedStatement {

	public Sql92CdcPreparedStatement(CdcConnection connection, PreparedStatement delegate, String sql) throws SQLException {
		super(connection, delegate, sql);
		this.sqlErrFilter = new Sql92SqlErrorFilter();
	}

	@Override
	protected CdcResultSet delegate_new_ResultSet(ResultSet delegate) {
		// Result sets from a prepared statement get a null owning statement, unlike those made by
		// Sql92CdcStatement.
		return new Sql92CdcResultSet(null, delegate);
	}

	@Override
	protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData delegate) {
		return new Sql92CdcResultSetMetaData(delegate);
	}
}
