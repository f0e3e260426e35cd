/*
 * Oracle result set wrapper. It changes one thing from CdcResultSet: driver metadata it is asked
 * to wrap comes back as OracleCdcResultSetMetaData, so Oracle-specific metadata handling applies.
 */
package com.galtetix.ts.jdbc.oracle;

import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Oracle flavour of CdcResultSet; its metadata is wrapped as OracleCdcResultSetMetaData. The
 * statement is null for result sets of database metadata and of prepared statements.
 */
public class OracleCdcResultSet extends CdcResultSet {

	public OracleCdcResultSet(CdcStatement statement, ResultSet delegate) {
		super(statement, delegate);
	}

	/**
	 * A new wrapper is built around the given driver metadata on each call.
	 */
	@Override
	protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData metaData) throws SQLException {
		return new OracleCdcResultSetMetaData(metaData);
	}
}
