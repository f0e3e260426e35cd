/*
 * Database metadata for the DB2 flavours. Result sets from the driver's metadata calls are wrapped
 * as Db2CdcResultSet. getSchemas does not ask the driver: it runs the flavour's own query on a new
 * statement of the connection, and each subclass supplies that query.
 */
package com.galtetix.ts.jdbc.db2;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcDatabaseMetaData;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Metadata for the DB2 databases. Schemas are listed with the catalog query of the DB2 flavour
 * (getSchemaNameStatement); the listing owns the statement it runs on and closes it with itself.
 */
public abstract class Db2CdcDatabaseMetaData extends CdcDatabaseMetaData {

	protected Db2CdcDatabaseMetaData(CdcConnection connection, DatabaseMetaData delegate) {
		super(connection, delegate);
	}

	/**
	 * @return the query that lists the schema names in a column named TABLE_SCHEM
	 */
	protected abstract String getSchemaNameStatement();

	@Override
	protected CdcResultSet delegate_new_ResultSet(ResultSet resultSet) {
		// No statement of ours is passed, since the driver produced this result set without one.
		return new Db2CdcResultSet(null, resultSet);
	}

	@Override
	public CdcResultSet getSchemas() throws SQLException {
		// If the query fails, the statement is closed before the mapped error is thrown, so
		// nothing leaks. On success the statement goes to the schema listing along with the raw
		// driver result set.
		CdcStatement statement = connection.createStatement();
		ResultSet resultSet;
		try {
			resultSet = statement.executeQuery(getSchemaNameStatement()).getDelegate();
		} catch (SQLException e) {
			statement.close();
			throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
		}
		return new Db2CdcSchemasResultSet(statement, resultSet);
	}
}
