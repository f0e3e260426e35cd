/*
 * Netezza result set wrapper; the base calls its hook so metadata comes back as the Netezza type.
 * The owning statement may be null, as the metadata and prepared-statement wrappers pass.
 */
package com.galtetix.ts.jdbc.netezza;

import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class NetezzaCdcResultSet extends CdcResultSet {

	public NetezzaCdcResultSet(CdcStatement statement, ResultSet delegate) {
		super(statement, delegate);
	}

	@Override
	protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData metaData) throws SQLException {
		return new NetezzaCdcResultSetMetaData(metaData);
	}
}
