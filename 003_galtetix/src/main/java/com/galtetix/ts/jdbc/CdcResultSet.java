/*
 * Holds a driver java.sql.ResultSet and forwards each cursor, getter and updater call to it
 * unchanged, forming the middle layer between CdcJdbcResultSet and the driver. Subclasses supply
 * the metadata wrapper through delegate_new_ResultSetMetaData and may override any call; the
 * second constructor lets a subclass answer from its own rows with no driver object at all.
 * convertObjectToInteger is a helper that subclasses can use to turn a column value of any type
 * into an Integer. Nothing is cached, so all cursor and update state lives in the driver.
 */
package com.galtetix.ts.jdbc;

import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.exception.DataParseException;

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
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Wrapper over a driver ResultSet. Subclasses wrap its metadata and may map the driver's errors;
 * CdcJdbcResultSet exposes it as a java.sql.ResultSet.
 */
public abstract class CdcResultSet {

	/**
	 * Final and set only by a constructor. It is null exactly when the no-driver constructor was
	 * used, and then every method below that dereferences it must be overridden or it throws
	 * NullPointerException.
	 */
	protected final ResultSet delegate;
	/** Null for result sets that come from database metadata. */
	protected final CdcStatement statement;

	protected CdcResultSet(CdcStatement statement, ResultSet delegate) {
		// The check runs only when assertions are enabled; otherwise a null driver result set is
		// accepted and fails later, on the first forwarded call.
		assert delegate != null;
		this.statement = statement;
		this.delegate = delegate;
	}

	/**
	 * For result sets that hold their own rows and override what they answer: there is no
	 * driver result set behind them.
	 */
	protected CdcResultSet(boolean delegateIsNull) {
		// The boolean only selects this overload. With assertions off, a false value is ignored
		// and the object is still built without a driver.
		assert delegateIsNull;
		this.statement = null;
		this.delegate = null;
	}

	/**
	 * getMetaData calls this with the driver's non-null metadata, and a subclass returns the
	 * CdcResultSetMetaData that wraps it.
	 */
	protected abstract CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData metaData) throws SQLException;

	public ResultSet getDelegate() {
		// Returns the raw driver object, or null for the no-driver form;
		// CdcJdbcResultSet.getDelegate passes this value straight on to its callers.
		return delegate;
	}

	/**
	 * Some drivers report integer columns as other number types or as text.
	 */
	protected Integer convertObjectToInteger(Object value) throws DataParseException {
		// A null passes through as null and an Integer is returned as the same object; casting
		// null to Integer is legal.
		if (value == null || value instanceof Integer)
			return (Integer) value;
		// Other numeric types are narrowed with intValue, which drops any fraction and keeps only
		// the low 32 bits: a Double 3.9 becomes 3 and a Long 4294967297 becomes 1, with no error
		// raised.
		if (value instanceof Number)
			return Integer.valueOf(((Number) value).intValue());
		try {
			// Any other value is read through its text with surrounding whitespace removed, so "
			// 42 " gives 42. A decimal point, an out-of-range value such as "3000000000", or an
			// empty or blank string makes Integer.valueOf throw NumberFormatException.
			return Integer.valueOf(value.toString().trim());
		} catch (NumberFormatException e) {
			// The parse failure is wrapped twice, in a ConversionException inside a
			// DataParseException, so callers get the DataParseException declared here rather than
			// the NumberFormatException.
			throw new DataParseException(new ConversionException(e));
		}
	}

	public boolean absolute(int row) throws SQLException {
		// This and every cursor method below return the driver's answer unchanged, since this
		// layer keeps no row number of its own.
		return delegate.absolute(row);
	}

	public void afterLast() throws SQLException {
		delegate.afterLast();
	}

	public void beforeFirst() throws SQLException {
		delegate.beforeFirst();
	}

	public void cancelRowUpdates() throws SQLException {
		delegate.cancelRowUpdates();
	}

	public void clearWarnings() throws SQLException {
		delegate.clearWarnings();
	}

	public void close() throws SQLException {
		// Closes the driver result set only; the CdcStatement held here stays open.
		delegate.close();
	}

	public void deleteRow() throws SQLException {
		delegate.deleteRow();
	}

	public int findColumn(String columnLabel) throws SQLException {
		// The label lookup and its case rules are the driver's, and an unknown label makes the
		// driver throw SQLException.
		return delegate.findColumn(columnLabel);
	}

	public boolean first() throws SQLException {
		return delegate.first();
	}

	public Array getArray(int columnIndex) throws SQLException {
		return delegate.getArray(columnIndex);
	}

	public Array getArray(String columnLabel) throws SQLException {
		return delegate.getArray(columnLabel);
	}

	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		return delegate.getAsciiStream(columnIndex);
	}

	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		return delegate.getAsciiStream(columnLabel);
	}

	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		return delegate.getBigDecimal(columnIndex);
	}

	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		// Deprecated in java.sql.ResultSet, yet kept so that CdcJdbcResultSet can forward its own
		// deprecated overload to this one.
		return delegate.getBigDecimal(columnIndex, scale);
	}

	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return delegate.getBigDecimal(columnLabel);
	}

	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		return delegate.getBigDecimal(columnLabel, scale);
	}

	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		return delegate.getBinaryStream(columnIndex);
	}

	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		return delegate.getBinaryStream(columnLabel);
	}

	public Blob getBlob(int columnIndex) throws SQLException {
		return delegate.getBlob(columnIndex);
	}

	public Blob getBlob(String columnLabel) throws SQLException {
		return delegate.getBlob(columnLabel);
	}

	public boolean getBoolean(int columnIndex) throws SQLException {
		return delegate.getBoolean(columnIndex);
	}

	public boolean getBoolean(String columnLabel) throws SQLException {
		return delegate.getBoolean(columnLabel);
	}

	public byte getByte(int columnIndex) throws SQLException {
		return delegate.getByte(columnIndex);
	}

	public byte getByte(String columnLabel) throws SQLException {
		return delegate.getByte(columnLabel);
	}

	public byte[] getBytes(int columnIndex) throws SQLException {
		return delegate.getBytes(columnIndex);
	}

	public byte[] getBytes(String columnLabel) throws SQLException {
		return delegate.getBytes(columnLabel);
	}

	public Reader getCharacterStream(int columnIndex) throws SQLException {
		return delegate.getCharacterStream(columnIndex);
	}

	public Reader getCharacterStream(String columnLabel) throws SQLException {
		return delegate.getCharacterStream(columnLabel);
	}

	public Clob getClob(int columnIndex) throws SQLException {
		return delegate.getClob(columnIndex);
	}

	public Clob getClob(String columnLabel) throws SQLException {
		return delegate.getClob(columnLabel);
	}

	public int getConcurrency() throws SQLException {
		return delegate.getConcurrency();
	}

	public String getCursorName() throws SQLException {
		return delegate.getCursorName();
	}

	public Date getDate(int columnIndex) throws SQLException {
		return delegate.getDate(columnIndex);
	}

	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		// The Calendar goes to the driver as given, and this layer does no time-zone work of its
		// own.
		return delegate.getDate(columnIndex, cal);
	}

	public Date getDate(String columnLabel) throws SQLException {
		return delegate.getDate(columnLabel);
	}

	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		return delegate.getDate(columnLabel, cal);
	}

	public double getDouble(int columnIndex) throws SQLException {
		return delegate.getDouble(columnIndex);
	}

	public double getDouble(String columnLabel) throws SQLException {
		return delegate.getDouble(columnLabel);
	}

	public int getFetchDirection() throws SQLException {
		return delegate.getFetchDirection();
	}

	public int getFetchSize() throws SQLException {
		return delegate.getFetchSize();
	}

	public float getFloat(int columnIndex) throws SQLException {
		return delegate.getFloat(columnIndex);
	}

	public float getFloat(String columnLabel) throws SQLException {
		return delegate.getFloat(columnLabel);
	}

	public int getInt(int columnIndex) throws SQLException {
		// Under JDBC a SQL NULL comes back as 0, so only wasNull can tell it apart from a real
		// zero; convertObjectToInteger is not used on this path.
		return delegate.getInt(columnIndex);
	}

	public int getInt(String columnLabel) throws SQLException {
		return delegate.getInt(columnLabel);
	}

	public long getLong(int columnIndex) throws SQLException {
		return delegate.getLong(columnIndex);
	}

	public long getLong(String columnLabel) throws SQLException {
		return delegate.getLong(columnLabel);
	}

	public CdcResultSetMetaData getMetaData() throws SQLException {
		// The driver is asked first, so the subclass factory only ever receives a non-null object.
		ResultSetMetaData metaData = delegate.getMetaData();
		// If the driver has no metadata, the result here is null, and CdcJdbcResultSet.getMetaData
		// then passes that null on as well.
		return metaData == null ? null : delegate_new_ResultSetMetaData(metaData);
	}

	public Object getObject(int columnIndex) throws SQLException {
		// The driver chooses the value's Java type; convertObjectToInteger accepts any Number or
		// any value whose text holds an integer.
		return delegate.getObject(columnIndex);
	}

	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		return delegate.getObject(columnIndex, map);
	}

	public Object getObject(String columnLabel) throws SQLException {
		return delegate.getObject(columnLabel);
	}

	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		return delegate.getObject(columnLabel, map);
	}

	public Ref getRef(int columnIndex) throws SQLException {
		return delegate.getRef(columnIndex);
	}

	public Ref getRef(String columnLabel) throws SQLException {
		return delegate.getRef(columnLabel);
	}

	public int getRow() throws SQLException {
		return delegate.getRow();
	}

	public short getShort(int columnIndex) throws SQLException {
		return delegate.getShort(columnIndex);
	}

	public short getShort(String columnLabel) throws SQLException {
		return delegate.getShort(columnLabel);
	}

	public CdcStatement getStatement() throws SQLException {
		// Returns the CdcStatement given to the constructor, not the driver's own getStatement.
		// CdcJdbcResultSet does not call this method and keeps its own java.sql.Statement instead.
		return statement;
	}

	public String getString(int columnIndex) throws SQLException {
		return delegate.getString(columnIndex);
	}

	public String getString(String columnLabel) throws SQLException {
		return delegate.getString(columnLabel);
	}

	public Time getTime(int columnIndex) throws SQLException {
		return delegate.getTime(columnIndex);
	}

	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		return delegate.getTime(columnIndex, cal);
	}

	public Time getTime(String columnLabel) throws SQLException {
		return delegate.getTime(columnLabel);
	}

	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		return delegate.getTime(columnLabel, cal);
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		return delegate.getTimestamp(columnIndex);
	}

	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		return delegate.getTimestamp(columnIndex, cal);
	}

	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		return delegate.getTimestamp(columnLabel);
	}

	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		return delegate.getTimestamp(columnLabel, cal);
	}

	public int getType() throws SQLException {
		return delegate.getType();
	}

	public URL getURL(int columnIndex) throws SQLException {
		return delegate.getURL(columnIndex);
	}

	public URL getURL(String columnLabel) throws SQLException {
		return delegate.getURL(columnLabel);
	}

	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		// Deprecated in java.sql.ResultSet but forwarded like the rest.
		return delegate.getUnicodeStream(columnIndex);
	}

	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		return delegate.getUnicodeStream(columnLabel);
	}

	public SQLWarning getWarnings() throws SQLException {
		// This is the driver's warning chain, the same one that clearWarnings above empties.
		return delegate.getWarnings();
	}

	public void insertRow() throws SQLException {
		delegate.insertRow();
	}

	public boolean isAfterLast() throws SQLException {
		return delegate.isAfterLast();
	}

	public boolean isBeforeFirst() throws SQLException {
		return delegate.isBeforeFirst();
	}

	public boolean isFirst() throws SQLException {
		return delegate.isFirst();
	}

	public boolean isLast() throws SQLException {
		return delegate.isLast();
	}

	public boolean last() throws SQLException {
		return delegate.last();
	}

	public void moveToCurrentRow() throws SQLException {
		delegate.moveToCurrentRow();
	}

	public void moveToInsertRow() throws SQLException {
		// After this call, updates build a new row in the driver until insertRow sends it or
		// moveToCurrentRow leaves it.
		delegate.moveToInsertRow();
	}

	public boolean next() throws SQLException {
		// Returns false once the cursor passes the last row, as the driver reports; a subclass
		// built with the no-driver constructor must override this.
		return delegate.next();
	}

	public boolean previous() throws SQLException {
		return delegate.previous();
	}

	public void refreshRow() throws SQLException {
		delegate.refreshRow();
	}

	public boolean relative(int rows) throws SQLException {
		return delegate.relative(rows);
	}

	public boolean rowDeleted() throws SQLException {
		return delegate.rowDeleted();
	}

	public boolean rowInserted() throws SQLException {
		return delegate.rowInserted();
	}

	public boolean rowUpdated() throws SQLException {
		return delegate.rowUpdated();
	}

	public void setFetchDirection(int direction) throws SQLException {
		delegate.setFetchDirection(direction);
	}

	public void setFetchSize(int rows) throws SQLException {
		// The value is a hint handed to the driver unchanged, with no range check here.
		delegate.setFetchSize(rows);
	}

	public void updateArray(int columnIndex, Array x) throws SQLException {
		// This and every updateXxx call below only stage a value in the driver's current row or
		// insert row; none of them reaches the database until updateRow or insertRow.
		delegate.updateArray(columnIndex, x);
	}

	public void updateArray(String columnLabel, Array x) throws SQLException {
		delegate.updateArray(columnLabel, x);
	}

	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
		delegate.updateAsciiStream(columnIndex, x, length);
	}

	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
		delegate.updateAsciiStream(columnLabel, x, length);
	}

	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		delegate.updateBigDecimal(columnIndex, x);
	}

	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
		delegate.updateBigDecimal(columnLabel, x);
	}

	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
		delegate.updateBinaryStream(columnIndex, x, length);
	}

	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
		delegate.updateBinaryStream(columnLabel, x, length);
	}

	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		delegate.updateBlob(columnIndex, x);
	}

	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		delegate.updateBlob(columnLabel, x);
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		delegate.updateBoolean(columnIndex, x);
	}

	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		delegate.updateBoolean(columnLabel, x);
	}

	public void updateByte(int columnIndex, byte x) throws SQLException {
		delegate.updateByte(columnIndex, x);
	}

	public void updateByte(String columnLabel, byte x) throws SQLException {
		delegate.updateByte(columnLabel, x);
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		delegate.updateBytes(columnIndex, x);
	}

	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		delegate.updateBytes(columnLabel, x);
	}

	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
		delegate.updateCharacterStream(columnIndex, x, length);
	}

	public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
		delegate.updateCharacterStream(columnLabel, reader, length);
	}

	public void updateClob(int columnIndex, Clob x) throws SQLException {
		delegate.updateClob(columnIndex, x);
	}

	public void updateClob(String columnLabel, Clob x) throws SQLException {
		delegate.updateClob(columnLabel, x);
	}

	public void updateDate(int columnIndex, Date x) throws SQLException {
		delegate.updateDate(columnIndex, x);
	}

	public void updateDate(String columnLabel, Date x) throws SQLException {
		delegate.updateDate(columnLabel, x);
	}

	public void updateDouble(int columnIndex, double x) throws SQLException {
		delegate.updateDouble(columnIndex, x);
	}

	public void updateDouble(String columnLabel, double x) throws SQLException {
		delegate.updateDouble(columnLabel, x);
	}

	public void updateFloat(int columnIndex, float x) throws SQLException {
		delegate.updateFloat(columnIndex, x);
	}

	public void updateFloat(String columnLabel, float x) throws SQLException {
		delegate.updateFloat(columnLabel, x);
	}

	public void updateInt(int columnIndex, int x) throws SQLException {
		delegate.updateInt(columnIndex, x);
	}

	public void updateInt(String columnLabel, int x) throws SQLException {
		delegate.updateInt(columnLabel, x);
	}

	public void updateLong(int columnIndex, long x) throws SQLException {
		delegate.updateLong(columnIndex, x);
	}

	public void updateLong(String columnLabel, long x) throws SQLException {
		delegate.updateLong(columnLabel, x);
	}

	public void updateNull(int columnIndex) throws SQLException {
		delegate.updateNull(columnIndex);
	}

	public void updateNull(String columnLabel) throws SQLException {
		delegate.updateNull(columnLabel);
	}

	public void updateObject(int columnIndex, Object x) throws SQLException {
		delegate.updateObject(columnIndex, x);
	}

	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		// scaleOrLength is passed through, and its JDBC meaning is left to the driver: a scale for
		// decimal values, a length for streams and readers.
		delegate.updateObject(columnIndex, x, scaleOrLength);
	}

	public void updateObject(String columnLabel, Object x) throws SQLException {
		delegate.updateObject(columnLabel, x);
	}

	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		delegate.updateObject(columnLabel, x, scaleOrLength);
	}

	public void updateRef(int columnIndex, Ref x) throws SQLException {
		delegate.updateRef(columnIndex, x);
	}

	public void updateRef(String columnLabel, Ref x) throws SQLException {
		delegate.updateRef(columnLabel, x);
	}

	public void updateRow() throws SQLException {
		// Sends the pending updates of the current row to the database through the driver; calling
		// cancelRowUpdates first discards them instead.
		delegate.updateRow();
	}

	public void updateShort(int columnIndex, short x) throws SQLException {
		delegate.updateShort(columnIndex, x);
	}

	public void updateShort(String columnLabel, short x) throws SQLException {
		delegate.updateShort(columnLabel, x);
	}

	public void updateString(int columnIndex, String x) throws SQLException {
		delegate.updateString(columnIndex, x);
	}

	public void updateString(String columnLabel, String x) throws SQLException {
		delegate.updateString(columnLabel, x);
	}

	public void updateTime(int columnIndex, Time x) throws SQLException {
		delegate.updateTime(columnIndex, x);
	}

	public void updateTime(String columnLabel, Time x) throws SQLException {
		delegate.updateTime(columnLabel, x);
	}

	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		delegate.updateTimestamp(columnIndex, x);
	}

	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
		delegate.updateTimestamp(columnLabel, x);
	}

	public boolean wasNull() throws SQLException {
		// Answers for the last getter the driver served, so a subclass whose overridden getter
		// reads other columns inside it changes what this returns.
		return delegate.wasNull();
	}
}
