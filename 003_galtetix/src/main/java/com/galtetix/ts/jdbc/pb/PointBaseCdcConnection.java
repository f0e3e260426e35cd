/*
 * Wraps a JDBC connection for PointBase: the factory hooks wrap each statement, prepared statement
 * and database metadata object in a PointBase subclass, and SQL errors are judged by the PointBase
 * error filter.
 */
package com.galtetix.ts.jdbc.pb;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcDatabaseMetaData;
import com.galtetix.ts.jdbc.CdcPreparedStatement;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class PointBaseCdcConnection extends CdcConnection {

	public PointBaseCdcConnection(Connection connection, String connectionName) {
		super(connection, connectionName);
		// Replaces the filter field inherited from the superclass; it is set only after the
		// superclass constructor has run, and before the open is traced.
		sqlErrFilter = new PointBaseSqlErrorFilter();
		trace("open");
	}

	@Override
	protected CdcDatabaseMetaData delegate_new_DatabaseMetaData(DatabaseMetaData delegateData) throws SQLException {
		return new PointBaseCdcDatabaseMetaData(this, delegateData);
	}

	@Override
	protected CdcPreparedStatement delegate_new_PreparedStatement(PreparedStatement delegate, String sql) throws SQLException {
		return new PointBaseCdcPreparedStatement(this, delegate, sql);
	}

	@Override
	protected CdcStatement delegate_new_Statement(Statement delegateStatement) throws SQLException {
		return new PointBaseCdcStatement(this, delegateStatement);
	}

	@Override
	protected String getConnectionId() {
		// The id is this object's hash code written as a decimal string.
		return String.valueOf(hashCode());
	}
}
