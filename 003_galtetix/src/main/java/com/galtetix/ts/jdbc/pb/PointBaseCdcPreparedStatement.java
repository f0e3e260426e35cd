/*
 * Wraps a PointBase prepared statement so that its result sets and metadata come back as PointBase
 * wrappers and its SQL errors are judged by the PointBase filter.
 */
package com.galtetix.ts.jdbc.pb;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcPreparedStatement;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class PointBaseCdcPreparedStatement extends CdcPreparedStatement {

	public PointBaseCdcPreparedStatement(CdcConnection connection, PreparedStatement delegate, String sql) throws SQLException {
		super(connection, delegate, sql);
		// Replaces the filter inherited from the superclass once its constructor has run.
		sqlErrFilter = new PointBaseSqlErrorFilter();
	}

	@Override
	protected CdcResultSet delegate_new_ResultSet(ResultSet resultSet) {
		// Result sets are created with a null statement, unlike PointBaseCdcStatement, which
		// passes itself.
		return new PointBaseCdcResultSet(null, resultSet);
	}

	@Override
	protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData metaData) {
		return new PointBaseCdcResultSetMetaData(metaData);
	}
}
