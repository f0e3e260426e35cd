/*
 * Puts a DB2 layer over the generic CDC prepared statement. Each overridden JDBC method, apart
 * from the two factory hooks, calls the parent implementation; any SQLException it raises goes to
 * Db2UdbErrorWrapper.querySqlErrorMessage, and the result is rethrown. The constructor puts a
 * Db2SqlErrorFilter into the inherited sqlErrFilter field. The factory hooks make result sets and
 * their metadata come back as DB2 types. setDBStringAsBytes is the one DB2-only call: it may
 * record its arguments in the inherited parameter arrays, checks environment support, and then
 * calls the driver's DB2PreparedStatement directly. The class declares no fields of its own; the
 * delegate and the parameter arrays belong to the parent.
 */
package com.galtetix.ts.jdbc.db2;

import com.galtetix.ts.i18n.InternalSQLException;
import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcPreparedStatement;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;
import com.galtetix.ts.jdbc.NotImplementedSQLException;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.ibm.db2.jcc.DB2PreparedStatement;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class Db2CdcPreparedStatement extends CdcPreparedStatement {

	public Db2CdcPreparedStatement(CdcConnection connection, PreparedStatement delegate, String sql) throws SQLException {
		super(connection, delegate, sql);
		// Java requires super(...) to run first, so during the parent constructor sqlErrFilter
		// still holds whatever the parent assigned; the DB2 filter only takes effect once this
		// line has run.
		sqlErrFilter = new Db2SqlErrorFilter();
	}

	//override
	@Override
	protected CdcResultSet delegate_new_ResultSet(ResultSet delegate) {
		// The first constructor argument is passed as null, so the Db2CdcResultSet gets no value
		// for it from this hook; only the driver result set is handed over.
		return new Db2CdcResultSet(null, delegate);
	}

	//override
	@Override
	protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData delegate) {
		// Counterpart hook for metadata, so callers of getMetaData see a Db2CdcResultSetMetaData
		// around the driver's metadata.
		return new Db2CdcResultSetMetaData(delegate);
	}

	/**
	 * Sends bytes already encoded by the caller to the DB2 driver as a string parameter, along
	 * with an encoding code that this class passes on unchanged; parameterIndex is 1-based, as in
	 * JDBC.
	 */
	public void setDBStringAsBytes(int parameterIndex, byte[] x, int encoding) throws SQLException {
		try {
			// The parameter arrays exist only when the parent keeps a record of bound values; then
			// the 1-based index maps to a 0-based slot, so parameterIndex 3 is stored in slot 2.
			// An index of 0 or past the arrays' length throws ArrayIndexOutOfBoundsException,
			// which the catch below does not handle.
			if (paramSetter != null) {
				paramSetter[parameterIndex-1] = SetterType.STRING_AS_BYTES;
				objectParam[parameterIndex-1] = x;
				// The encoding is kept in primitiveParam and the bytes in objectParam, both tagged
				// STRING_AS_BYTES in paramSetter, so each slot's setter type tells how the two
				// values are to be read together.
				primitiveParam[parameterIndex-1] = encoding;
			}
			// The support check runs after recording, so when the environment reports no support
			// the arguments are already stored in the arrays when the exception is thrown.
			if (!TsUdbEnvironment.isSetDBStringAsBytesSupported()) {
				throw new InternalSQLException(new NotImplementedSQLException("setDBStringAsBytes(I[BI)"));
			}
			((DB2PreparedStatement)delegate).setDBStringAsBytes(parameterIndex, x, encoding);
		} catch (SQLException sqlex) {
			// Only SQLException is caught. A ClassCastException from the cast above, raised when
			// the delegate is not a DB2PreparedStatement, passes through unchanged.
			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
		}
	}

 	/**
 	 * Every wrapper from here on follows the same shape: call super and route any SQLException
 	 * through the DB2 wrapper. Runtime exceptions are not touched.
 	 */
 	public void addBatch() throws SQLException {
 		try {
 			super.addBatch();
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	/**
 	 * Cancel is normally called from a thread other than the one running the statement; the
 	 * translation happens on the cancelling thread.
 	 */
 	public void cancel() throws SQLException {
 		try {
 			super.cancel();
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public void clearBatch() throws SQLException {
 		try {
 			super.clearBatch();
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	/**
 	 * Clears the values bound by the set methods, including any recorded by setDBStringAsBytes, to
 	 * the extent the parent clears its parameter arrays.
 	 */
 	public void clearParameters() throws SQLException {
 		try {
 			super.clearParameters();
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public void clearWarnings() throws SQLException {
 		try {
 			super.clearWarnings();
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	/**
 	 * By JDBC rules, closing an already closed statement is a no-op, so a second close should
 	 * reach the wrapper only if the parent or driver throws.
 	 */
 	public void close() throws SQLException {
 		try {
 			super.close();
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	/**
 	 * Returns true when the first result is a result set and false when it is an update count or
 	 * there is no result; that value comes straight from the parent.
 	 */
 	public boolean execute() throws SQLException {
 		try {
 			return super.execute();
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
 	}
 	
 	/**
 	 * The String-taking execute and executeUpdate forms come from Statement; they only delegate
 	 * here, and any error the driver raises for them on a prepared statement is translated like
 	 * the rest.
 	 */
 	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
 		try {
 			return super.execute(sql, autoGeneratedKeys);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
 		try {
 			return super.execute(sql, columnIndexes);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public boolean execute(String sql, String[] columnNames) throws SQLException {
 		try {
 			return super.execute(sql, columnNames);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public boolean execute(String sql) throws SQLException {
 		try {
 			return super.execute(sql);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	/**
 	 * BatchUpdateException is a subclass of SQLException, so batch failures also pass through the
 	 * wrapper; whatever type it returns is what the caller receives.
 	 */
 	public int[] executeBatch() throws SQLException {
 		try {
 			return super.executeBatch();
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	/**
 	 * The return type is narrowed to CdcResultSet, so callers get the wrapped type without a cast.
 	 */
 	public CdcResultSet executeQuery() throws SQLException {
 		try {
 			return super.executeQuery();
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public CdcResultSet executeQuery(String sql) throws SQLException {
 		try {
 			return super.executeQuery(sql);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public int executeUpdate() throws SQLException {
 		try {
 			return super.executeUpdate();
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
 		try {
 			return super.executeUpdate(sql, autoGeneratedKeys);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
 	}
 	
 	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
 		try {
 			return super.executeUpdate(sql, columnIndexes);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
 		try {
 			return super.executeUpdate(sql, columnNames);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public int executeUpdate(String sql) throws SQLException {
 		try {
 			return super.executeUpdate(sql);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	/**
 	 * Returns the CdcConnection wrapper rather than the driver connection, matching the type
 	 * passed to the constructor.
 	 */
 	public CdcConnection getConnection() throws SQLException {
 		try {
 			return super.getConnection();
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public int getFetchDirection() throws SQLException {
 		try {
 			return super.getFetchDirection();
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public int getFetchSize() throws SQLException {
 		try {
 			return super.getFetchSize();
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public CdcResultSet getGeneratedKeys() throws SQLException {
 		try {
 			return super.getGeneratedKeys();
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public int getMaxFieldSize() throws SQLException {
 		try {
 			return super.getMaxFieldSize();
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public int getMaxRows() throws SQLException {
 		try {
 			return super.getMaxRows();
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public CdcResultSetMetaData getMetaData() throws SQLException {
 		try {
 			return super.getMetaData();
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public boolean getMoreResults() throws SQLException {
 		try {
 			return super.getMoreResults();
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	/**
 	 * current takes one of the Statement constants CLOSE_CURRENT_RESULT, KEEP_CURRENT_RESULT or
 	 * CLOSE_ALL_RESULTS, which decide what happens to the result sets already open.
 	 */
 	public boolean getMoreResults(int current) throws SQLException {
 		try {
 			return super.getMoreResults(current);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	/**
 	 * Returned as the plain JDBC ParameterMetaData type; no DB2 wrapper is applied to it here.
 	 */
 	public ParameterMetaData getParameterMetaData() throws SQLException {
 		try {
 			return super.getParameterMetaData();
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public int getQueryTimeout() throws SQLException {
 		try {
 			return super.getQueryTimeout();
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public CdcResultSet getResultSet() throws SQLException {
 		try {
 			return super.getResultSet();
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public int getResultSetConcurrency() throws SQLException {
 		try {
 			return super.getResultSetConcurrency();
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public int getResultSetHoldability() throws SQLException {
 		try {
 			return super.getResultSetHoldability();
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public int getResultSetType() throws SQLException {
 		try {
 			return super.getResultSetType();
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	/**
 	 * Under JDBC, -1 means the current result is a result set or there are no more results, so
 	 * callers must test for it before using the value as a row count.
 	 */
 	public int getUpdateCount() throws SQLException {
 		try {
 			return super.getUpdateCount();
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	/**
 	 * Returns null when no warnings are pending; clearWarnings resets the chain.
 	 */
 	public SQLWarning getWarnings() throws SQLException {
 		try {
 			return super.getWarnings();
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public void setArray(int i, Array x) throws SQLException {
 		try {
 			super.setArray(i, x);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	/**
 	 * length counts bytes for the ASCII and binary streams but characters for setCharacterStream.
 	 */
 	public void setAsciiStream(int parameterIndex, InputStream input, int length) throws SQLException {
 		try {
 			super.setAsciiStream(parameterIndex, input, length);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
 		try {
 			super.setBigDecimal(parameterIndex, x);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public void setBinaryStream(int parameterIndex, InputStream input, int length) throws SQLException {
 		try {
 			super.setBinaryStream(parameterIndex, input, length);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	/**
 	 * Routed like the other setters; the SQLXML object passes from super to the driver untouched
 	 * by this class.
 	 */
 	public void setSQLXML(int i, SQLXML xmlObject) throws SQLException {
 		try {
 			super.setSQLXML(i, xmlObject);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}

 	public void setBlob(int i, Blob x) throws SQLException {
 		try {
 			super.setBlob(i, x);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
 		try {
 			super.setBoolean(parameterIndex, x);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public void setByte(int parameterIndex, byte x) throws SQLException {
 		try {
 			super.setByte(parameterIndex, x);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
 		try {
 			super.setBytes(parameterIndex, x);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
 		try {
 			super.setCharacterStream(parameterIndex, reader, length);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public void setClob(int i, Clob x) throws SQLException {
 		try {
 			super.setClob(i, x);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public void setCursorName(String name) throws SQLException {
 		try {
 			super.setCursorName(name);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	/**
 	 * The Calendar supplies the time zone used to turn the Date into a database value; the
 	 * two-argument form uses the JVM default zone.
 	 */
 	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
 		try {
 			super.setDate(parameterIndex, x, cal);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public void setDate(int parameterIndex, Date x) throws SQLException {
 		try {
 			super.setDate(parameterIndex, x);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public void setDouble(int parameterIndex, double x) throws SQLException {
 		try {
 			super.setDouble(parameterIndex, x);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public void setEscapeProcessing(boolean enable) throws SQLException {
 		try {
 			super.setEscapeProcessing(enable);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public void setFetchDirection(int direction) throws SQLException {
 		try {
 			super.setFetchDirection(direction);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	/**
 	 * Fetch size is only a hint to the driver about how many rows to fetch per round trip; 0
 	 * leaves the choice to the driver.
 	 */
 	public void setFetchSize(int rows) throws SQLException {
 		try {
 			super.setFetchSize(rows);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public void setFloat(int parameterIndex, float x) throws SQLException {
 		try {
 			super.setFloat(parameterIndex, x);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public void setInt(int parameterIndex, int x) throws SQLException {
 		try {
 			super.setInt(parameterIndex, x);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public void setLong(int parameterIndex, long x) throws SQLException {
 		try {
 			super.setLong(parameterIndex, x);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public void setMaxFieldSize(int max) throws SQLException {
 		try {
 			super.setMaxFieldSize(max);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	/**
 	 * Under JDBC, 0 means no row limit; rows past the limit are silently dropped.
 	 */
 	public void setMaxRows(int max) throws SQLException {
 		try {
 			super.setMaxRows(max);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	/**
 	 * typeName is used for user-defined and REF types; for other types JDBC lets drivers ignore
 	 * it.
 	 */
 	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
 		try {
 			super.setNull(parameterIndex, sqlType, typeName);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public void setNull(int paramIndex, int sqlType) throws SQLException {
 		try {
 			super.setNull(paramIndex, sqlType);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	/**
 	 * scale counts digits after the decimal point for DECIMAL and NUMERIC targets and, under JDBC,
 	 * the length of the data for stream and Reader values; other types ignore it.
 	 */
 	public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException {
 		try {
 			super.setObject(parameterIndex, x, targetSqlType, scale);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
 		try {
 			super.setObject(parameterIndex, x, targetSqlType);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public void setObject(int parameterIndex, Object x) throws SQLException {
 		try {
 			super.setObject(parameterIndex, x);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	/**
 	 * Timeout is in seconds, and 0 means no limit.
 	 */
 	public void setQueryTimeout(int seconds) throws SQLException {
 		try {
 			super.setQueryTimeout(seconds);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public void setRef(int i, Ref x) throws SQLException {
 		try {
 			super.setRef(i, x);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public void setShort(int parameterIndex, short x) throws SQLException {
 		try {
 			super.setShort(parameterIndex, x);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	/**
 	 * Sends a Java String and lets the driver do the encoding; setDBStringAsBytes above is the
 	 * path for bytes the caller has already encoded.
 	 */
 	public void setString(int parameterIndex, String x) throws SQLException {
 		try {
 			super.setString(parameterIndex, x);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
 		try {
 			super.setTime(parameterIndex, x, cal);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public void setTime(int parameterIndex, Time x) throws SQLException {
 		try {
 			super.setTime(parameterIndex, x);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	/**
 	 * As with setDate, the Calendar gives the zone used for the conversion; the Timestamp keeps
 	 * its nanosecond part either way.
 	 */
 	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
 		try {
 			super.setTimestamp(parameterIndex, x, cal);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
 		try {
 			super.setTimestamp(parameterIndex, x);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	/**
 	 * Deprecated in JDBC; kept so that the full PreparedStatement surface goes through the same
 	 * error translation.
 	 */
 	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
 		try {
 			super.setUnicodeStream(parameterIndex, x, length);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
 	
 	/**
 	 * Last of the wrappers; like the rest it adds no state and changes only how an SQLException
 	 * reaches the caller.
 	 */
 	public void setURL(int parameterIndex, URL x) throws SQLException {
 		try {
 			super.setURL(parameterIndex, x);
 		} catch (SQLException sqlex) {
 			throw Db2UdbErrorWrapper.querySqlErrorMessage(sqlex);
 		}
	}
}
