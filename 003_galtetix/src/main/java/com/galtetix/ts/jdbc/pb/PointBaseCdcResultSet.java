/*
 * Wraps a PointBase result set, holding the statement that produced it (null when it comes from a
 * prepared statement), and wraps its metadata in the PointBase metadata class.
 */
package com.galtetix.ts.jdbc.pb;

import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class PointBaseCdcResultSet extends CdcResultSet {

	public PointBaseCdcResultSet(CdcStatement statement, ResultSet delegate) {
		super(statement, delegate);
	}

	@Override
	protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData metaData) throws SQLException {
		return new PointBaseCdcResultSetMetaData(metaData);
	}
}
