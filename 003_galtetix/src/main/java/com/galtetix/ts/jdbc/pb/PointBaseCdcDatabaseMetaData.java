/*
 * Database metadata for the PointBase store. Ordinary metadata result sets are wrapped as
 * PointBaseCdcResultSet with no statement. getIndexInfo instead wraps the driver's index listing
 * in a dedicated result set that is given the caller's schema argument.
 */
package com.galtetix.ts.jdbc.pb;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcDatabaseMetaData;
import com.galtetix.ts.jdbc.CdcResultSet;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Metadata of the metadata database. Index listings report the schema as the index qualifier.
 */
public class PointBaseCdcDatabaseMetaData extends CdcDatabaseMetaData {

	public PointBaseCdcDatabaseMetaData(CdcConnection connection, DatabaseMetaData delegate) {
		super(connection, delegate);
	}

	@Override
	protected CdcResultSet delegate_new_ResultSet(ResultSet resultSet) {
		return new PointBaseCdcResultSet(null, resultSet);
	}

	@Override
	public CdcResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)
			throws SQLException {
		// The same schema argument goes to the driver and to the wrapper. A null result from the
		// driver is returned as null rather than wrapped.
		ResultSet resultSet = delegate.getIndexInfo(catalog, schema, table, unique, approximate);
		return resultSet == null ? null : new PointBaseCdcIndexInfoResultSet(schema, resultSet);
	}
}
