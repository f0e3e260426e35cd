/*
 * Wraps a plain Teradata statement; its factory hook returns Teradata result-set wrappers and
 * passes this statement to them as their owner.
 */
package com.galtetix.ts.jdbc.teradata;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.ResultSet;
import java.sql.Statement;

public class TeradataCdcStatement extends CdcStatement {

	public TeradataCdcStatement(CdcConnection connection, Statement statement) {
		super(connection, statement);
	}

	@Override
	protected CdcResultSet delegate_new_ResultSet(ResultSet resultSet) {
		return new TeradataCdcResultSet(this, resultSet);
	}
}
