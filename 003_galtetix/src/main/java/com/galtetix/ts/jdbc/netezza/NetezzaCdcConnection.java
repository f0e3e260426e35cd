/*
 * Wraps a Netezza connection. The base class calls its factory hooks so that database metadata,
 * prepared statements and plain statements opened through it come back as Netezza wrappers bound
 * to this connection. The connection also carries the Netezza error filter.
 */
package com.galtetix.ts.jdbc.netezza;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcDatabaseMetaData;
import com.galtetix.ts.jdbc.CdcPreparedStatement;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class NetezzaCdcConnection extends CdcConnection {
	public NetezzaCdcConnection(Connection cnn, String cnnString) {
		super(cnn, cnnString);

		// This is assigned after super() returns, so it replaces whatever filter the base
		// constructor left. It is also in place before the open trace is written.
		sqlErrFilter = new NetezzaSqlErrorFilter();
		trace("open");
	}

	@Override
	protected CdcDatabaseMetaData delegate_new_DatabaseMetaData(DatabaseMetaData delegateData) throws SQLException {
		return new NetezzaCdcDatabaseMetaData(this, delegateData);
	}
	
	@Override
	protected CdcPreparedStatement delegate_new_PreparedStatement(PreparedStatement delegate, String sql) throws SQLException {
		return new NetezzaCdcPreparedStatement(this, delegate, sql);
	}

	@Override
	protected CdcStatement delegate_new_Statement(Statement delegateStatement) throws SQLException {
		return new NetezzaCdcStatement(this, delegateStatement);
	}

	@Override	
	protected String getConnectionId() {
		return String.valueOf(hashCode());
	}
}
