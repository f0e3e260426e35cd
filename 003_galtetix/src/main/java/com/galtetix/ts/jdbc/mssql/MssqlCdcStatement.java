/*
 * SQL Server statement wrapper whose override makes result sets built by the base hook SQL Server
 * wrappers owned by this statement.
 */
package com.galtetix.ts.jdbc.mssql;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.ResultSet;
import java.sql.Statement;

public class MssqlCdcStatement extends CdcStatement {

	public MssqlCdcStatement(CdcConnection connection, Statement statement) {
		super(connection, statement);
	}

	@Override
	protected CdcResultSet delegate_new_ResultSet(ResultSet resultSet) {
		return new MssqlCdcResultSet(this, resultSet);
	}
}
