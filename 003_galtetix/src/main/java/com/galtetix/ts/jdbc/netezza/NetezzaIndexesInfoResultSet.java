/*
 * Result set for the index lookup that owns the prepared statement that produced it, so that one
 * close releases both.
 */
package com.galtetix.ts.jdbc.netezza;

import com.galtetix.ts.jdbc.CdcPreparedStatement;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class NetezzaIndexesInfoResultSet extends CdcResultSet {

	CdcPreparedStatement getIndexInfoPreparedStmt = null;

	public NetezzaIndexesInfoResultSet(CdcPreparedStatement statement, ResultSet delegate) {
		super(null, delegate);
		this.getIndexInfoPreparedStmt = statement;
	}

	@Override
	protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData metaData) throws SQLException {
		return new NetezzaCdcResultSetMetaData(metaData);
	}


	/**
	 * The base close runs first and the statement is closed afterwards. The statement must be
	 * non-null here, as the metadata lookup always passes it.
	 */
	@Override
	public void close() throws SQLException {
		super.close();
		getIndexInfoPreparedStmt.close();
	}
}
