/*
 * Wraps a plain PointBase statement; each result set it returns is a PointBase wrapper that holds
 * this statement.
 */
package com.galtetix.ts.jdbc.pb;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.ResultSet;
import java.sql.Statement;

public class PointBaseCdcStatement extends CdcStatement {

	public PointBaseCdcStatement(CdcConnection connection, Statement statement) {
		super(connection, statement);
	}

	@Override
	protected CdcResultSet delegate_new_ResultSet(ResultSet resultSet) {
		// Passing this links the result set to its statement, which prepared statements do not do.
		return new PointBaseCdcResultSet(this, resultSet);
	}
}
