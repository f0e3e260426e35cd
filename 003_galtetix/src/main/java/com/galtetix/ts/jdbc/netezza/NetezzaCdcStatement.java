/*
 * Netezza statement wrapper. Unlike those from the prepared-statement wrapper, its result sets are
 * built with this statement as their owner.
 */
package com.galtetix.ts.jdbc.netezza;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.ResultSet;
import java.sql.Statement;

public class NetezzaCdcStatement extends CdcStatement {

	public NetezzaCdcStatement(CdcConnection connection, Statement statement) {
		super(connection, statement);
	}

	@Override
	protected CdcResultSet delegate_new_ResultSet(ResultSet resultSet) {
		return new NetezzaCdcResultSet(this, resultSet);
	}

}
