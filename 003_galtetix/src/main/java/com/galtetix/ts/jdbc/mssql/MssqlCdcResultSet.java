/*
 * Wraps a SQL Server driver result set, passing the statement that produced it to the base
 * wrapper.
 */
package com.galtetix.ts.jdbc.mssql;

import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class MssqlCdcResultSet extends CdcResultSet {

	public MssqlCdcResultSet(CdcStatement statement, ResultSet delegate) {
		super(statement, delegate);
	}

	/**
	 * The base class calls this hook, so callers receive SQL Server metadata instead of the
	 * generic type.
	 */
	@Override
	protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData metaData) throws SQLException {
		return new MssqlCdcResultSetMetaData(metaData);
	}
}
