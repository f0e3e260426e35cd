/*
 * Presents a CdcResultSet to JDBC callers as a java.sql.ResultSet by forwarding each call, one for
 * one, to the wrapped CdcResultSet, which in turn forwards to the driver's result set. Arguments
 * and results pass through unchanged and nothing is cached, so cursor position, pending row
 * updates and warnings live only in the layers below. Two calls differ: getMetaData wraps the
 * CdcResultSetMetaData it receives through the subclass factory, and getStatement returns the
 * statement given at construction instead of asking the delegate. No exception is caught here, so
 * whatever CdcResultSet throws reaches the caller as is.
 */
package com.galtetix.ts.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * A CdcResultSet seen as a java.sql.ResultSet. The JDBC 4 and later methods are left to the
 * subclass of the JDBC level in use.
 */
public abstract class CdcJdbcResultSet implements ResultSet {

	/**
	 * Every ResultSet call is forwarded to this object, which is set once in the constructor and
	 * never replaced, so moving the cursor through this wrapper moves it for the CdcResultSet too,
	 * and the reverse.
	 */
	protected final CdcResultSet delegate;
	/** Null for result sets that come from database metadata. */
	private final Statement statement;

	/**
	 * Stores both references as given with no null check; a null delegate would only show up as a
	 * NullPointerException on the first forwarded call.
	 */
	protected CdcJdbcResultSet(Statement statement, CdcResultSet delegate) {
		this.statement = statement;
		this.delegate = delegate;
	}

	/**
	 * getMetaData uses this factory to turn a CdcResultSetMetaData into the JDBC-facing
	 * CdcJdbcResultSetMetaData, and it only calls it with a non-null argument.
	 */
	protected abstract CdcJdbcResultSetMetaData delegate_new_ResultSetMetaData(CdcResultSetMetaData metaData) throws SQLException;

	/**
	 * The driver's own result set, for calls plain JDBC does not offer.
	 */
	public ResultSet getDelegate() {
		// Reaches the driver object through two hops, this wrapper and then
		// CdcResultSet.getDelegate, so the result is null when the CdcResultSet was built with its
		// no-driver constructor. Calls made directly on the returned object bypass both wrappers,
		// including any error mapping that a CdcResultSet subclass adds.
		return delegate.getDelegate();
	}

	@Override
	public boolean absolute(int row) throws SQLException {
		// The boolean comes straight from the driver. Under JDBC a negative row counts back from
		// the end, so absolute(-1) asks for the last row.
		return delegate.absolute(row);
	}

	@Override
	public void afterLast() throws SQLException {
		delegate.afterLast();
	}

	@Override
	public void beforeFirst() throws SQLException {
		delegate.beforeFirst();
	}

	@Override
	public void cancelRowUpdates() throws SQLException {
		delegate.cancelRowUpdates();
	}

	@Override
	public void clearWarnings() throws SQLException {
		delegate.clearWarnings();
	}

	@Override
	public void close() throws SQLException {
		// Only the delegate chain is closed; the statement held here is left open, and later
		// forwarded calls on this wrapper still reach the closed driver result set.
		delegate.close();
	}

	@Override
	public void deleteRow() throws SQLException {
		delegate.deleteRow();
	}

	@Override
	public int findColumn(String columnLabel) throws SQLException {
		// The driver's rules map the label to a 1-based index, so the index and label overloads
		// below address the same column: if findColumn("ID") returns 2, then getInt(2) and
		// getInt("ID") read the same value.
		return delegate.findColumn(columnLabel);
	}

	@Override
	public boolean first() throws SQLException {
		return delegate.first();
	}

	@Override
	public Array getArray(int columnIndex) throws SQLException {
		return delegate.getArray(columnIndex);
	}

	@Override
	public Array getArray(String columnLabel) throws SQLException {
		return delegate.getArray(columnLabel);
	}

	@Override
	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		return delegate.getAsciiStream(columnIndex);
	}

	@Override
	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		return delegate.getAsciiStream(columnLabel);
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		return delegate.getBigDecimal(columnIndex);
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		// This scale form is deprecated in java.sql.ResultSet but is still part of the interface,
		// so it is forwarded, and the scale reaches the driver unchanged.
		return delegate.getBigDecimal(columnIndex, scale);
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return delegate.getBigDecimal(columnLabel);
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		return delegate.getBigDecimal(columnLabel, scale);
	}

	@Override
	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		return delegate.getBinaryStream(columnIndex);
	}

	@Override
	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		return delegate.getBinaryStream(columnLabel);
	}

	@Override
	public Blob getBlob(int columnIndex) throws SQLException {
		return delegate.getBlob(columnIndex);
	}

	@Override
	public Blob getBlob(String columnLabel) throws SQLException {
		return delegate.getBlob(columnLabel);
	}

	@Override
	public boolean getBoolean(int columnIndex) throws SQLException {
		return delegate.getBoolean(columnIndex);
	}

	@Override
	public boolean getBoolean(String columnLabel) throws SQLException {
		return delegate.getBoolean(columnLabel);
	}

	@Override
	public byte getByte(int columnIndex) throws SQLException {
		return delegate.getByte(columnIndex);
	}

	@Override
	public byte getByte(String columnLabel) throws SQLException {
		return delegate.getByte(columnLabel);
	}

	@Override
	public byte[] getBytes(int columnIndex) throws SQLException {
		return delegate.getBytes(columnIndex);
	}

	@Override
	public byte[] getBytes(String columnLabel) throws SQLException {
		return delegate.getBytes(columnLabel);
	}

	@Override
	public Reader getCharacterStream(int columnIndex) throws SQLException {
		return delegate.getCharacterStream(columnIndex);
	}

	@Override
	public Reader getCharacterStream(String columnLabel) throws SQLException {
		return delegate.getCharacterStream(columnLabel);
	}

	@Override
	public Clob getClob(int columnIndex) throws SQLException {
		return delegate.getClob(columnIndex);
	}

	@Override
	public Clob getClob(String columnLabel) throws SQLException {
		return delegate.getClob(columnLabel);
	}

	@Override
	public int getConcurrency() throws SQLException {
		return delegate.getConcurrency();
	}

	@Override
	public String getCursorName() throws SQLException {
		return delegate.getCursorName();
	}

	@Override
	public Date getDate(int columnIndex) throws SQLException {
		return delegate.getDate(columnIndex);
	}

	@Override
	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		// The Calendar is handed on untouched, null included, so building the date from it is left
		// entirely to the driver.
		return delegate.getDate(columnIndex, cal);
	}

	@Override
	public Date getDate(String columnLabel) throws SQLException {
		return delegate.getDate(columnLabel);
	}

	@Override
	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		return delegate.getDate(columnLabel, cal);
	}

	@Override
	public double getDouble(int columnIndex) throws SQLException {
		return delegate.getDouble(columnIndex);
	}

	@Override
	public double getDouble(String columnLabel) throws SQLException {
		return delegate.getDouble(columnLabel);
	}

	@Override
	public int getFetchDirection() throws SQLException {
		return delegate.getFetchDirection();
	}

	@Override
	public int getFetchSize() throws SQLException {
		return delegate.getFetchSize();
	}

	@Override
	public float getFloat(int columnIndex) throws SQLException {
		return delegate.getFloat(columnIndex);
	}

	@Override
	public float getFloat(String columnLabel) throws SQLException {
		return delegate.getFloat(columnLabel);
	}

	@Override
	public int getInt(int columnIndex) throws SQLException {
		return delegate.getInt(columnIndex);
	}

	@Override
	public int getInt(String columnLabel) throws SQLException {
		return delegate.getInt(columnLabel);
	}

	@Override
	public long getLong(int columnIndex) throws SQLException {
		return delegate.getLong(columnIndex);
	}

	@Override
	public long getLong(String columnLabel) throws SQLException {
		return delegate.getLong(columnLabel);
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		// CdcResultSet has already wrapped the driver's ResultSetMetaData, so a non-null result
		// here becomes a wrapper of a wrapper: CdcJdbcResultSetMetaData over CdcResultSetMetaData
		// over the driver object.
		CdcResultSetMetaData metaData = delegate.getMetaData();
		// A null from below is returned as null without calling the factory, so
		// delegate_new_ResultSetMetaData never receives null.
		return metaData == null ? null : delegate_new_ResultSetMetaData(metaData);
	}

	@Override
	public Object getObject(int columnIndex) throws SQLException {
		return delegate.getObject(columnIndex);
	}

	@Override
	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		// The type map is handed down unchanged, and the driver alone applies it to user-defined
		// types.
		return delegate.getObject(columnIndex, map);
	}

	@Override
	public Object getObject(String columnLabel) throws SQLException {
		return delegate.getObject(columnLabel);
	}

	@Override
	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		return delegate.getObject(columnLabel, map);
	}

	@Override
	public Ref getRef(int columnIndex) throws SQLException {
		return delegate.getRef(columnIndex);
	}

	@Override
	public Ref getRef(String columnLabel) throws SQLException {
		return delegate.getRef(columnLabel);
	}

	@Override
	public int getRow() throws SQLException {
		return delegate.getRow();
	}

	@Override
	public short getShort(int columnIndex) throws SQLException {
		return delegate.getShort(columnIndex);
	}

	@Override
	public short getShort(String columnLabel) throws SQLException {
		return delegate.getShort(columnLabel);
	}

	@Override
	public Statement getStatement() throws SQLException {
		// Answers from the field rather than from delegate.getStatement, which yields a
		// CdcStatement, not a java.sql.Statement. Whoever builds this object sets the two
		// separately, and nothing here ties them to each other.
		return statement;
	}

	@Override
	public String getString(int columnIndex) throws SQLException {
		return delegate.getString(columnIndex);
	}

	@Override
	public String getString(String columnLabel) throws SQLException {
		return delegate.getString(columnLabel);
	}

	@Override
	public Time getTime(int columnIndex) throws SQLException {
		return delegate.getTime(columnIndex);
	}

	@Override
	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		return delegate.getTime(columnIndex, cal);
	}

	@Override
	public Time getTime(String columnLabel) throws SQLException {
		return delegate.getTime(columnLabel);
	}

	@Override
	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		return delegate.getTime(columnLabel, cal);
	}

	@Override
	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		return delegate.getTimestamp(columnIndex);
	}

	@Override
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		return delegate.getTimestamp(columnIndex, cal);
	}

	@Override
	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		return delegate.getTimestamp(columnLabel);
	}

	@Override
	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		return delegate.getTimestamp(columnLabel, cal);
	}

	@Override
	public int getType() throws SQLException {
		return delegate.getType();
	}

	@Override
	public URL getURL(int columnIndex) throws SQLException {
		return delegate.getURL(columnIndex);
	}

	@Override
	public URL getURL(String columnLabel) throws SQLException {
		return delegate.getURL(columnLabel);
	}

	@Override
	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		// Like the scale form of getBigDecimal, this is deprecated in java.sql.ResultSet yet still
		// forwarded so that the interface is complete.
		return delegate.getUnicodeStream(columnIndex);
	}

	@Override
	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		return delegate.getUnicodeStream(columnLabel);
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		// The warnings are the driver's own chain, and clearWarnings above empties that same
		// chain, since both calls go through the one delegate.
		return delegate.getWarnings();
	}

	@Override
	public void insertRow() throws SQLException {
		delegate.insertRow();
	}

	@Override
	public boolean isAfterLast() throws SQLException {
		return delegate.isAfterLast();
	}

	@Override
	public boolean isBeforeFirst() throws SQLException {
		return delegate.isBeforeFirst();
	}

	@Override
	public boolean isFirst() throws SQLException {
		return delegate.isFirst();
	}

	@Override
	public boolean isLast() throws SQLException {
		return delegate.isLast();
	}

	@Override
	public boolean last() throws SQLException {
		return delegate.last();
	}

	@Override
	public void moveToCurrentRow() throws SQLException {
		delegate.moveToCurrentRow();
	}

	@Override
	public void moveToInsertRow() throws SQLException {
		// Positions the cursor on the driver's insert row. The updateXxx calls and the insertRow
		// that follow work on that row because they all forward to the same delegate, and
		// moveToCurrentRow returns to the row held before.
		delegate.moveToInsertRow();
	}

	@Override
	public boolean next() throws SQLException {
		// Only the driver moves the cursor, and this wrapper keeps no row number of its own, so
		// getRow, isFirst and the like always answer from the position that next just reached.
		return delegate.next();
	}

	@Override
	public boolean previous() throws SQLException {
		return delegate.previous();
	}

	@Override
	public void refreshRow() throws SQLException {
		delegate.refreshRow();
	}

	@Override
	public boolean relative(int rows) throws SQLException {
		// Under JDBC, relative(0) leaves the cursor where it is and negative counts move it back;
		// only the driver checks whether its result set type allows the move.
		return delegate.relative(rows);
	}

	@Override
	public boolean rowDeleted() throws SQLException {
		return delegate.rowDeleted();
	}

	@Override
	public boolean rowInserted() throws SQLException {
		return delegate.rowInserted();
	}

	@Override
	public boolean rowUpdated() throws SQLException {
		return delegate.rowUpdated();
	}

	@Override
	public void setFetchDirection(int direction) throws SQLException {
		delegate.setFetchDirection(direction);
	}

	@Override
	public void setFetchSize(int rows) throws SQLException {
		// Under JDBC the number is a hint, and 0 leaves the choice to the driver; the value
		// reaches the driver unchanged with no range check here.
		delegate.setFetchSize(rows);
	}

	@Override
	public void updateArray(int columnIndex, Array x) throws SQLException {
		delegate.updateArray(columnIndex, x);
	}

	@Override
	public void updateArray(String columnLabel, Array x) throws SQLException {
		delegate.updateArray(columnLabel, x);
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
		delegate.updateAsciiStream(columnIndex, x, length);
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
		delegate.updateAsciiStream(columnLabel, x, length);
	}

	@Override
	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		delegate.updateBigDecimal(columnIndex, x);
	}

	@Override
	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
		delegate.updateBigDecimal(columnLabel, x);
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
		delegate.updateBinaryStream(columnIndex, x, length);
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
		delegate.updateBinaryStream(columnLabel, x, length);
	}

	@Override
	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		delegate.updateBlob(columnIndex, x);
	}

	@Override
	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		delegate.updateBlob(columnLabel, x);
	}

	@Override
	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		delegate.updateBoolean(columnIndex, x);
	}

	@Override
	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		delegate.updateBoolean(columnLabel, x);
	}

	@Override
	public void updateByte(int columnIndex, byte x) throws SQLException {
		delegate.updateByte(columnIndex, x);
	}

	@Override
	public void updateByte(String columnLabel, byte x) throws SQLException {
		delegate.updateByte(columnLabel, x);
	}

	@Override
	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		delegate.updateBytes(columnIndex, x);
	}

	@Override
	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		delegate.updateBytes(columnLabel, x);
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
		delegate.updateCharacterStream(columnIndex, x, length);
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
		delegate.updateCharacterStream(columnLabel, reader, length);
	}

	@Override
	public void updateClob(int columnIndex, Clob x) throws SQLException {
		delegate.updateClob(columnIndex, x);
	}

	@Override
	public void updateClob(String columnLabel, Clob x) throws SQLException {
		delegate.updateClob(columnLabel, x);
	}

	@Override
	public void updateDate(int columnIndex, Date x) throws SQLException {
		delegate.updateDate(columnIndex, x);
	}

	@Override
	public void updateDate(String columnLabel, Date x) throws SQLException {
		delegate.updateDate(columnLabel, x);
	}

	@Override
	public void updateDouble(int columnIndex, double x) throws SQLException {
		delegate.updateDouble(columnIndex, x);
	}

	@Override
	public void updateDouble(String columnLabel, double x) throws SQLException {
		delegate.updateDouble(columnLabel, x);
	}

	@Override
	public void updateFloat(int columnIndex, float x) throws SQLException {
		delegate.updateFloat(columnIndex, x);
	}

	@Override
	public void updateFloat(String columnLabel, float x) throws SQLException {
		delegate.updateFloat(columnLabel, x);
	}

	@Override
	public void updateInt(int columnIndex, int x) throws SQLException {
		delegate.updateInt(columnIndex, x);
	}

	@Override
	public void updateInt(String columnLabel, int x) throws SQLException {
		delegate.updateInt(columnLabel, x);
	}

	@Override
	public void updateLong(int columnIndex, long x) throws SQLException {
		delegate.updateLong(columnIndex, x);
	}

	@Override
	public void updateLong(String columnLabel, long x) throws SQLException {
		delegate.updateLong(columnLabel, x);
	}

	@Override
	public void updateNull(int columnIndex) throws SQLException {
		delegate.updateNull(columnIndex);
	}

	@Override
	public void updateNull(String columnLabel) throws SQLException {
		delegate.updateNull(columnLabel);
	}

	@Override
	public void updateObject(int columnIndex, Object x) throws SQLException {
		delegate.updateObject(columnIndex, x);
	}

	@Override
	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		// scaleOrLength keeps JDBC's double meaning: digits after the point for decimal values,
		// and a length for streams and readers. It is not checked here, so a scale of 2 for a
		// BigDecimal, for example, is the driver's to apply.
		delegate.updateObject(columnIndex, x, scaleOrLength);
	}

	@Override
	public void updateObject(String columnLabel, Object x) throws SQLException {
		delegate.updateObject(columnLabel, x);
	}

	@Override
	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		delegate.updateObject(columnLabel, x, scaleOrLength);
	}

	@Override
	public void updateRef(int columnIndex, Ref x) throws SQLException {
		delegate.updateRef(columnIndex, x);
	}

	@Override
	public void updateRef(String columnLabel, Ref x) throws SQLException {
		delegate.updateRef(columnLabel, x);
	}

	@Override
	public void updateRow() throws SQLException {
		// Writes the pending column updates of the current row to the database through the driver;
		// calling cancelRowUpdates before this drops them instead.
		delegate.updateRow();
	}

	@Override
	public void updateShort(int columnIndex, short x) throws SQLException {
		delegate.updateShort(columnIndex, x);
	}

	@Override
	public void updateShort(String columnLabel, short x) throws SQLException {
		delegate.updateShort(columnLabel, x);
	}

	@Override
	public void updateString(int columnIndex, String x) throws SQLException {
		delegate.updateString(columnIndex, x);
	}

	@Override
	public void updateString(String columnLabel, String x) throws SQLException {
		delegate.updateString(columnLabel, x);
	}

	@Override
	public void updateTime(int columnIndex, Time x) throws SQLException {
		delegate.updateTime(columnIndex, x);
	}

	@Override
	public void updateTime(String columnLabel, Time x) throws SQLException {
		delegate.updateTime(columnLabel, x);
	}

	@Override
	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		delegate.updateTimestamp(columnIndex, x);
	}

	@Override
	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
		delegate.updateTimestamp(columnLabel, x);
	}

	@Override
	public boolean wasNull() throws SQLException {
		// Reports on the most recent getter. Each getter here forwards exactly one call and reads
		// nothing else, so no extra column read comes in between that could change the answer.
		return delegate.wasNull();
	}
}
