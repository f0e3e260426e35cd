/*
 * Result set wrapper that closes the statement it was created with once it is closed itself, and
 * wraps its metadata in Sql92CdcResultSetMetaData.
 */
package com.galtetix.ts.jdbc.sql92;

import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Default SQL92 implementation of {@link CdcResultSet} that also closes its statement when closed.
 */
public class Sql92CdcSchemasResultSet extends CdcResultSet {

	public Sql92CdcSchemasResultSet(CdcStatement statement, ResultSet resultSet) {
		super(statement, resultSet);
	}

	@Override
	protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData delegate) throws SQLException {
		return new Sql92CdcResultSetMetaData(delegate);
	}

	@Override
	public void close() throws SQLException {
		// The result set is closed first and its owning statement afterward, so the statement
		// passed in at construction must be non-null.
		super.close();
		statement.close();
	}

}
