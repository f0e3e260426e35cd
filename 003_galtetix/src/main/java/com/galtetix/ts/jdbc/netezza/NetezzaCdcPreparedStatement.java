/*
 * Netezza prepared statement wrapper that carries the Netezza error filter. Its base hooks return
 * result sets and their metadata as Netezza wrappers.
 */
package com.galtetix.ts.jdbc.netezza;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcPreparedStatement;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class NetezzaCdcPreparedStatement extends CdcPreparedStatement {
	public NetezzaCdcPreparedStatement(CdcConnection connection, PreparedStatement delegate, String sql) throws SQLException {
		super(connection, delegate, sql);

		// This is assigned after super() returns, so it replaces any filter the base constructor
		// set.
		sqlErrFilter = new NetezzaSqlErrorFilter();
	}

	/**
	 * Result sets are built with a null statement rather than this one.
	 */
	@Override
	protected CdcResultSet delegate_new_ResultSet(ResultSet resultSet) {
		return new NetezzaCdcResultSet(null, resultSet);
	}
	
	@Override
	protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData metaData) {
		return new NetezzaCdcResultSetMetaData(metaData);
	}
}
