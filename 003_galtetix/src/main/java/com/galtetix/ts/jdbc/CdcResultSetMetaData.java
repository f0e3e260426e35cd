/*
 * Each column query is forwarded to the driver metadata in delegate with the same column index,
 * and the driver's value is returned unchanged. A driver SQLException passes straight up unless a
 * subclass overrides the method. The public constructor requires a driver object. The protected
 * one leaves delegate null, so a subclass built that way must override every method it answers,
 * because an inherited one would dereference null.
 */
package com.galtetix.ts.jdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Wrapper over a driver ResultSetMetaData; subclasses may map the driver's errors.
 * CdcJdbcResultSetMetaData exposes it as a java.sql.ResultSetMetaData.
 */
public class CdcResultSetMetaData {

	/**
	 * Read by every method. It is final, so one wrapper always describes the same driver object,
	 * and it is null only after the protected constructor.
	 */
	protected final ResultSetMetaData delegate;

	public CdcResultSetMetaData(ResultSetMetaData delegate) {
		// This check runs only when assertions are enabled; otherwise a null here shows up later
		// as a NullPointerException on the first column query.
		assert delegate != null;
		this.delegate = delegate;
	}

	/**
	 * For metadata that describes rows a result set holds itself: there is no driver metadata
	 * behind it.
	 */
	protected CdcResultSetMetaData(boolean delegateIsNull) {
		// The flag only documents the intent. Passing false trips the assertion when assertions
		// are on and has no other effect, since delegate is set to null either way.
		assert delegateIsNull;
		this.delegate = null;
	}

	public String getCatalogName(int column) throws SQLException {
		return delegate.getCatalogName(column);
	}

	public String getColumnClassName(int column) throws SQLException {
		return delegate.getColumnClassName(column);
	}

	/**
	 * The column indexes that the other methods accept run from 1 up to this count, as in JDBC.
	 */
	public int getColumnCount() throws SQLException {
		return delegate.getColumnCount();
	}

	public int getColumnDisplaySize(int column) throws SQLException {
		return delegate.getColumnDisplaySize(column);
	}

	public String getColumnLabel(int column) throws SQLException {
		return delegate.getColumnLabel(column);
	}

	public String getColumnName(int column) throws SQLException {
		return delegate.getColumnName(column);
	}

	public int getColumnType(int column) throws SQLException {
		return delegate.getColumnType(column);
	}

	public String getColumnTypeName(int column) throws SQLException {
		return delegate.getColumnTypeName(column);
	}

	public int getPrecision(int column) throws SQLException {
		return delegate.getPrecision(column);
	}

	public int getScale(int column) throws SQLException {
		return delegate.getScale(column);
	}

	public String getSchemaName(int column) throws SQLException {
		return delegate.getSchemaName(column);
	}

	public String getTableName(int column) throws SQLException {
		return delegate.getTableName(column);
	}

	public boolean isAutoIncrement(int column) throws SQLException {
		return delegate.isAutoIncrement(column);
	}

	public boolean isCaseSensitive(int column) throws SQLException {
		return delegate.isCaseSensitive(column);
	}

	public boolean isCurrency(int column) throws SQLException {
		return delegate.isCurrency(column);
	}

	public boolean isDefinitelyWritable(int column) throws SQLException {
		return delegate.isDefinitelyWritable(column);
	}

	/**
	 * This returns the driver's int code rather than a boolean: one of columnNoNulls,
	 * columnNullable or columnNullableUnknown from ResultSetMetaData.
	 */
	public int isNullable(int column) throws SQLException {
		return delegate.isNullable(column);
	}

	public boolean isReadOnly(int column) throws SQLException {
		return delegate.isReadOnly(column);
	}

	public boolean isSearchable(int column) throws SQLException {
		return delegate.isSearchable(column);
	}

	public boolean isSigned(int column) throws SQLException {
		return delegate.isSigned(column);
	}

	public boolean isWritable(int column) throws SQLException {
		return delegate.isWritable(column);
	}
}
