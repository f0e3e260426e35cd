/*
 * Presents a CdcResultSetMetaData to JDBC callers as a java.sql.ResultSetMetaData by forwarding
 * every call with the same column number, so each answer is the one that the wrapped object, and
 * through it the driver, gives. CdcJdbcResultSet.getMetaData creates these objects through its
 * subclass factory.
 */
package com.galtetix.ts.jdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * A CdcResultSetMetaData seen as a java.sql.ResultSetMetaData. The JDBC 4 and later methods are
 * left to the subclass of the JDBC level in use.
 */
public abstract class CdcJdbcResultSetMetaData implements ResultSetMetaData {

	/**
	 * Set once by the constructor and never replaced; there is no null check, so a null would fail
	 * on the first call.
	 */
	protected final CdcResultSetMetaData delegate;

	protected CdcJdbcResultSetMetaData(CdcResultSetMetaData delegate) {
		this.delegate = delegate;
	}

	@Override
	public String getCatalogName(int column) throws SQLException {
		return delegate.getCatalogName(column);
	}

	@Override
	public String getColumnClassName(int column) throws SQLException {
		return delegate.getColumnClassName(column);
	}

	@Override
	public int getColumnCount() throws SQLException {
		// Under JDBC, the column numbers passed to the other methods run from 1 to this count;
		// they are not range-checked here.
		return delegate.getColumnCount();
	}

	@Override
	public int getColumnDisplaySize(int column) throws SQLException {
		return delegate.getColumnDisplaySize(column);
	}

	@Override
	public String getColumnLabel(int column) throws SQLException {
		return delegate.getColumnLabel(column);
	}

	@Override
	public String getColumnName(int column) throws SQLException {
		return delegate.getColumnName(column);
	}

	@Override
	public int getColumnType(int column) throws SQLException {
		// Returns a java.sql.Types code as the driver reports it, while getColumnTypeName gives
		// the driver's own name for the same column.
		return delegate.getColumnType(column);
	}

	@Override
	public String getColumnTypeName(int column) throws SQLException {
		return delegate.getColumnTypeName(column);
	}

	@Override
	public int getPrecision(int column) throws SQLException {
		return delegate.getPrecision(column);
	}

	@Override
	public int getScale(int column) throws SQLException {
		return delegate.getScale(column);
	}

	@Override
	public String getSchemaName(int column) throws SQLException {
		return delegate.getSchemaName(column);
	}

	@Override
	public String getTableName(int column) throws SQLException {
		return delegate.getTableName(column);
	}

	@Override
	public boolean isAutoIncrement(int column) throws SQLException {
		return delegate.isAutoIncrement(column);
	}

	@Override
	public boolean isCaseSensitive(int column) throws SQLException {
		return delegate.isCaseSensitive(column);
	}

	@Override
	public boolean isCurrency(int column) throws SQLException {
		return delegate.isCurrency(column);
	}

	@Override
	public boolean isDefinitelyWritable(int column) throws SQLException {
		return delegate.isDefinitelyWritable(column);
	}

	@Override
	public int isNullable(int column) throws SQLException {
		// The result is one of the ResultSetMetaData nullability constants, not a boolean, because
		// JDBC also allows an unknown answer.
		return delegate.isNullable(column);
	}

	@Override
	public boolean isReadOnly(int column) throws SQLException {
		return delegate.isReadOnly(column);
	}

	@Override
	public boolean isSearchable(int column) throws SQLException {
		return delegate.isSearchable(column);
	}

	@Override
	public boolean isSigned(int column) throws SQLException {
		return delegate.isSigned(column);
	}

	@Override
	public boolean isWritable(int column) throws SQLException {
		return delegate.isWritable(column);
	}
}
