/*
 * Wraps a result set's column metadata so that each call goes to the CdcResultSetMetaData
 * implementation, and any SQLException raised there is replaced by the exception that
 * Db2UdbErrorWrapper.querySqlErrorMessage builds from it. Every override follows one pattern: call
 * the superclass method with the same argument, return its value unchanged on success, and on
 * failure throw the wrapped exception instead of the original. No state is kept here beyond what
 * the superclass holds from the constructor.
 */
package com.galtetix.ts.jdbc.db2;

import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class Db2CdcResultSetMetaData extends CdcResultSetMetaData {

	/**
	 * The metadata object is passed to the superclass unchanged; this class adds no checks of its
	 * own.
	 */
	public Db2CdcResultSetMetaData(ResultSetMetaData delegate_obj) {
		super(delegate_obj);
	}

	@Override
	public String getCatalogName(int column) throws SQLException {
		// The null start value is only a placeholder. The catch block always throws, so the method
		// either returns the superclass's value or leaves by exception. The same holds for the -1
		// and false defaults in the other overrides.
		String ret_obj = null;
		try {
			ret_obj = super.getCatalogName(column);
		} catch (SQLException e) {
			// Callers get the exception the helper builds from e, not e itself; every method below
			// does the same.
			throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
		}
		return ret_obj;
	}

	@Override
	public String getColumnClassName(int column) throws SQLException {
		String ret_obj = null;
		try {
			ret_obj = super.getColumnClassName(column);
		} catch (SQLException e) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
		}
		return ret_obj;
	}

	@Override
	public int getColumnCount() throws SQLException {
		// This call takes no index. Per JDBC, its result bounds the 1-based column numbers, so
		// columns 1 through getColumnCount() are the valid arguments for the other calls.
		int ret_obj = -1;
		try {
			ret_obj = super.getColumnCount();
		} catch (SQLException e) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
		}
		return ret_obj;
	}

	@Override
	public int getColumnDisplaySize(int column) throws SQLException {
		int ret_obj = -1;
		try {
			ret_obj = super.getColumnDisplaySize(column);
		} catch (SQLException e) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
		}
		return ret_obj;
	}

	@Override
	public String getColumnLabel(int column) throws SQLException {
		String ret_obj = null;
		try {
			ret_obj = super.getColumnLabel(column);
		} catch (SQLException e) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
		}
		return ret_obj;
	}

	@Override
	public String getColumnName(int column) throws SQLException {
		String ret_obj = null;
		try {
			ret_obj = super.getColumnName(column);
		} catch (SQLException e) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
		}
		return ret_obj;
	}

	@Override
	public int getColumnType(int column) throws SQLException {
		// Passes through a java.sql.Types code, e.g. Types.VARCHAR (12). The -1 start value equals
		// Types.LONGVARCHAR, but it is never returned, because a failure throws instead.
		int ret_obj = -1;
		try {
			ret_obj = super.getColumnType(column);
		} catch (SQLException e) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
		}
		return ret_obj;
	}

	@Override
	public String getColumnTypeName(int column) throws SQLException {
		String ret_obj = null;
		try {
			ret_obj = super.getColumnTypeName(column);
		} catch (SQLException e) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
		}
		return ret_obj;
	}

	@Override
	public int getPrecision(int column) throws SQLException {
		int ret_obj = -1;
		try {
			ret_obj = super.getPrecision(column);
		} catch (SQLException e) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
		}
		return ret_obj;
	}

	@Override
	public int getScale(int column) throws SQLException {
		int ret_obj = -1;
		try {
			ret_obj = super.getScale(column);
		} catch (SQLException e) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
		}
		return ret_obj;
	}

	@Override
	public String getSchemaName(int column) throws SQLException {
		String ret_obj = null;
		try {
			ret_obj = super.getSchemaName(column);
		} catch (SQLException e) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
		}
		return ret_obj;
	}

	@Override
	public String getTableName(int column) throws SQLException {
		String ret_obj = null;
		try {
			ret_obj = super.getTableName(column);
		} catch (SQLException e) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
		}
		return ret_obj;
	}

	@Override
	public boolean isAutoIncrement(int column) throws SQLException {
		boolean ret_obj = false;
		try {
			ret_obj = super.isAutoIncrement(column);
		} catch (SQLException e) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
		}
		return ret_obj;
	}

	@Override
	public boolean isCaseSensitive(int column) throws SQLException {
		boolean ret_obj = false;
		try {
			ret_obj = super.isCaseSensitive(column);
		} catch (SQLException e) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
		}
		return ret_obj;
	}

	@Override
	public boolean isCurrency(int column) throws SQLException {
		boolean ret_obj = false;
		try {
			ret_obj = super.isCurrency(column);
		} catch (SQLException e) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
		}
		return ret_obj;
	}

	@Override
	public boolean isDefinitelyWritable(int column) throws SQLException {
		boolean ret_obj = false;
		try {
			ret_obj = super.isDefinitelyWritable(column);
		} catch (SQLException e) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
		}
		return ret_obj;
	}

	/**
	 * The result follows the JDBC constants columnNoNulls (0), columnNullable (1) and
	 * columnNullableUnknown (2), as the superclass reports them. The -1 default lies outside that
	 * range and is never returned.
	 */
	@Override
	public int isNullable(int column) throws SQLException {
		int ret_obj = -1;
		try {
			ret_obj = super.isNullable(column);
		} catch (SQLException e) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
		}
		return ret_obj;
	}

	@Override
	public boolean isReadOnly(int column) throws SQLException {
		boolean ret_obj = false;
		try {
			ret_obj = super.isReadOnly(column);
		} catch (SQLException e) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
		}
		return ret_obj;
	}

	@Override
	public boolean isSearchable(int column) throws SQLException {
		boolean ret_obj = false;
		try {
			ret_obj = super.isSearchable(column);
		} catch (SQLException e) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
		}
		return ret_obj;
	}

	@Override
	public boolean isSigned(int column) throws SQLException {
		boolean ret_obj = false;
		try {
			ret_obj = super.isSigned(column);
		} catch (SQLException e) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
		}
		return ret_obj;
	}

	/**
	 * This is the last pass-through override; like the others, it only translates a failure
	 * through Db2UdbErrorWrapper.
	 */
	@Override
	public boolean isWritable(int column) throws SQLException {
		boolean ret_obj = false;
		try {
			ret_obj = super.isWritable(column);
		} catch (SQLException e) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
		}
		return ret_obj;
	}
}
