/*
 * Wraps a driver statement so that its result sets come back as Sql92CdcResultSet.
 */
package com.galtetix.ts.jdbc.sql92;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Default SQL92 implementation of {@link CdcStatement}.
 */
public class Sql92CdcStatement extends CdcStatement {

	public Sql92CdcStatement(CdcConnection cdcConnection, Statement statement) {
		super(cdcConnection, statement);
	}

	@Override
	protected CdcResultSet delegate_new_ResultSet(ResultSet delegate) {
		// Unlike the metadata and prepared-statement factories, this passes itself as the owning
		// statement.
		return new Sql92CdcResultSet(this, delegate);
	}
}
