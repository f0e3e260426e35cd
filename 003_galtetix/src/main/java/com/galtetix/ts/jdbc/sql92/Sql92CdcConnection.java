/*
 * Wraps a JDBC connection so that the statements, prepared statements and database metadata it
 * hands out are the SQL92 wrappers from this package, each built around the driver object it
 * wraps. The connection also installs an error filter that reports no exception as a duplicate-key
 * error, and traces its opening.
 */
package com.galtetix.ts.jdbc.sql92;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcDatabaseMetaData;
import com.galtetix.ts.jdbc.CdcPreparedStatement;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Default SQL92 implementation of {@link CdcConnection}.
 */
public class Sql92CdcConnection extends CdcConnection {

	public Sql92CdcConnection(Connection delegate, String connectionName) throws SQLException {
		super(delegate, connectionName);
		// The filter is assigned after the base constructor has run and before the open trace is
		// written.
		sqlErrFilter = new Sql92SqlErrorFilter();
		trace("open");
	}

	@Override
	protected CdcDatabaseMetaData delegate_new_DatabaseMetaData(DatabaseMetaData delegate) throws SQLException {
		return new Sql92CdcDatabaseMetaData(this, delegate);
	}

	@Override
	protected CdcPreparedStatement delegate_new_PreparedStatement(PreparedStatement delegate, String sql) throws SQLException {
		return new Sql92CdcPreparedStatement(this, delegate, sql);
	}

	@Override
	protected CdcStatement delegate_new_Statement(Statement delegate) throws SQLException {
		return new Sql92CdcStatement(this, delegate);
	}

	@Override
	protected String getConnectionId() {
		// The identifier is the decimal string of this wrapper's hashCode, so a hash of 12345
		// gives "12345".
		return String.valueOf(this.hashCode());
	}
}
