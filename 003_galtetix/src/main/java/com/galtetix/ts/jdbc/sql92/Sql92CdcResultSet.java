/*
 * Result set wrapper on which the catalogs-as-schemas wrappers build. Its only behaviour of its
 * own is wrapping result metadata in Sql92CdcResultSetMetaData; everything else is left to the
 * base class.
 */
package com.galtetix.ts.jdbc.sql92;

import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Default SQL92 implementation of {@link CdcResultSet}.
 */
public class Sql92CdcResultSet extends CdcResultSet {

	public Sql92CdcResultSet(CdcStatement st, ResultSet delegate) {
		super(st, delegate);
	}

	@Override
	protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData delegate) throws SQLException {
		return new Sql92CdcResultSetMetaData(delegate);
	}

}
