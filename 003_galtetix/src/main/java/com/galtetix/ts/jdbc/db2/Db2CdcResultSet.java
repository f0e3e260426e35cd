/*
 * Gives a result set error translation on top of CdcResultSet. Each overriding method calls the
 * superclass method of the same signature and returns its result unchanged. When that call throws
 * SQLException, the method throws whatever Db2UdbErrorWrapper.querySqlErrorMessage returns for it
 * instead. The class holds no fields: the owning statement and the wrapped result set go straight
 * to the superclass constructor. Metadata objects come from a protected factory hook that builds
 * Db2CdcResultSetMetaData.
 */
package com.galtetix.ts.jdbc.db2;

import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;
import com.galtetix.ts.jdbc.CdcStatement;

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
 * Only the methods overridden below get error translation. Any CdcResultSet method not overridden
 * here keeps the superclass behaviour and lets its SQLException through untouched.
 */
public class Db2CdcResultSet extends CdcResultSet {
	/**
	 * Both arguments are handed to the superclass as given. Any null check or use of the statement
	 * and delegate happens there.
	 */
	public Db2CdcResultSet(CdcStatement cdcStatement, ResultSet delegate) {
		super(cdcStatement, delegate);
	}

	/**
	 * Protected hook with no try/catch, unlike every override below. An SQLException raised while
	 * building the metadata wrapper reaches the caller without passing through Db2UdbErrorWrapper.
	 */
	protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData org) throws SQLException {
		// Wraps the given metadata in the Db2 subclass, so the CdcResultSetMetaData handed out is
		// the Db2CdcResultSetMetaData variant.
		return new Db2CdcResultSetMetaData(org);
	}

	/**
	 * Pattern shared by all overrides: forward to super with the same arguments, and on success
	 * return its value as is.
	 */
	@Override
	public boolean absolute(int row) throws SQLException {
		// Only SQLException is caught. RuntimeException and Error thrown by the superclass pass
		// through unchanged.
		try {
			return super.absolute(row);
		} catch (SQLException ex) {
			// The object returned by the wrapper is what the caller sees in place of ex. The
			// original exception is handed to it as the only input.
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Returns nothing, so success is silent. Only a failing cursor move reaches the wrapper.
	 */
	@Override
	public void afterLast() throws SQLException {
		try {
			super.afterLast();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Same forwarding as afterLast. Whether the cursor type allows this move is decided by the
	 * superclass, and its refusal arrives here as SQLException.
	 */
	@Override
	public void beforeFirst() throws SQLException {
		try {
			super.beforeFirst();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Discards pending column updates in the superclass. A failure, for example on a read-only
	 * result set, is rewritten by the wrapper.
	 */
	@Override
	public void cancelRowUpdates() throws SQLException {
		try {
			super.cancelRowUpdates();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Even this housekeeping call is wrapped, so warning-clearing errors use the same translated
	 * form as query errors.
	 */
	@Override
	public void clearWarnings() throws SQLException {
		try {
			super.clearWarnings();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Closing goes through the wrapper too, so a failure while releasing the result set surfaces
	 * translated, like any read failure.
	 */
	@Override
	public void close() throws SQLException {
		try {
			super.close();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Forwards the delete of the current row. Any rule about which row may be deleted is checked
	 * by the superclass.
	 */
	@Override
	public void deleteRow() throws SQLException {
		try {
			super.deleteRow();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * The label is forwarded exactly as given. Lookup rules such as case handling, and the error
	 * for an unknown label, come from the superclass. Only that error is rewritten.
	 */
	@Override
	public int findColumn(String columnName) throws SQLException {
		try {
			return super.findColumn(columnName);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * A false result for an empty result set is a normal return and bypasses the wrapper. Only an
	 * exception is translated.
	 */
	@Override
	public boolean first() throws SQLException {
		try {
			return super.first();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Index-based getters forward the index without range checks. An out-of-range index fails in
	 * the superclass and comes back through the wrapper.
	 */
	@Override
	public Array getArray(int i) throws SQLException {
		try {
			return super.getArray(i);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based overload. It pairs with the index form above and has the same translation.
	 */
	@Override
	public Array getArray(String colName) throws SQLException {
		try {
			return super.getArray(colName);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * The stream comes from the superclass untouched. Errors raised later while reading the stream
	 * are not SQLExceptions from this call, so they are not translated here.
	 */
	@Override
	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		try {
			return super.getAsciiStream(columnIndex);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based twin of the ASCII stream getter. Stream errors after return are likewise outside
	 * this try.
	 */
	@Override
	public InputStream getAsciiStream(String columnName) throws SQLException {
		try {
			return super.getAsciiStream(columnName);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Deprecated JDBC overload with an explicit scale. The scale is forwarded as given, and any
	 * scaling is left to the superclass.
	 */
	@Override
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		try {
			return super.getBigDecimal(columnIndex, scale);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Precision follows the superclass value. Nothing is rescaled here.
	 */
	@Override
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		try {
			return super.getBigDecimal(columnIndex);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based form of the scaled getter. The column label and scale both pass straight through.
	 */
	@Override
	public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException {
		try {
			return super.getBigDecimal(columnName, scale);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based form without scale. The result is returned as produced by the superclass.
	 */
	@Override
	public BigDecimal getBigDecimal(String columnName) throws SQLException {
		try {
			return super.getBigDecimal(columnName);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Binary stream is returned unread. Only failure to obtain it is translated, not errors while
	 * consuming it.
	 */
	@Override
	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		try {
			return super.getBinaryStream(columnIndex);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based twin of the binary stream getter, with identical forwarding.
	 */
	@Override
	public InputStream getBinaryStream(String columnName) throws SQLException {
		try {
			return super.getBinaryStream(columnName);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * The Blob handle is passed back as is. Later calls on the Blob itself go to that object and
	 * do not go through this class.
	 */
	@Override
	public Blob getBlob(int i) throws SQLException {
		try {
			return super.getBlob(i);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based Blob getter with the same behaviour.
	 */
	@Override
	public Blob getBlob(String colName) throws SQLException {
		try {
			return super.getBlob(colName);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Primitive getters cannot signal SQL NULL in their value. Callers must use wasNull after the
	 * read, as JDBC requires.
	 */
	@Override
	public boolean getBoolean(int columnIndex) throws SQLException {
		try {
			return super.getBoolean(columnIndex);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based boolean getter. NULL handling still relies on wasNull.
	 */
	@Override
	public boolean getBoolean(String columnName) throws SQLException {
		try {
			return super.getBoolean(columnName);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * The byte value and any conversion error come from the superclass. Only the SQLException is
	 * rewritten.
	 */
	@Override
	public byte getByte(int columnIndex) throws SQLException {
		try {
			return super.getByte(columnIndex);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based byte getter.
	 */
	@Override
	public byte getByte(String columnName) throws SQLException {
		try {
			return super.getByte(columnName);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * The array is returned exactly as the superclass gives it. Null for SQL NULL, as JDBC
	 * specifies, is not altered here.
	 */
	@Override
	public byte[] getBytes(int columnIndex) throws SQLException {
		try {
			return super.getBytes(columnIndex);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based bytes getter.
	 */
	@Override
	public byte[] getBytes(String columnName) throws SQLException {
		try {
			return super.getBytes(columnName);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * The reader is handed back without being read. Read errors later are not part of this try.
	 */
	@Override
	public Reader getCharacterStream(int columnIndex) throws SQLException {
		try {
			return super.getCharacterStream(columnIndex);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}

	}

	/**
	 * Name-based character stream getter, with the same scope of translation.
	 */
	@Override
	public Reader getCharacterStream(String columnName) throws SQLException {
		try {
			return super.getCharacterStream(columnName);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * The Clob handle is returned unchanged. Operations on it later bypass this class.
	 */
	@Override
	public Clob getClob(int i) throws SQLException {
		try {
			return super.getClob(i);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based Clob getter.
	 */
	@Override
	public Clob getClob(String colName) throws SQLException {
		try {
			return super.getClob(colName);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Reports the concurrency mode from the superclass. It matters for the update methods further
	 * down, which fail through the wrapper on a read-only set.
	 */
	@Override
	public int getConcurrency() throws SQLException {
		try {
			return super.getConcurrency();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Cursor name as reported by the superclass. An unsupported-feature error would be translated
	 * like any other.
	 */
	@Override
	public String getCursorName() throws SQLException {
		try {
			return super.getCursorName();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * The Calendar is forwarded so the superclass can apply its time zone. This class does no date
	 * arithmetic.
	 */
	@Override
	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		try {
			return super.getDate(columnIndex, cal);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * No Calendar here, so time-zone handling is whatever the superclass applies by default.
	 */
	@Override
	public Date getDate(int columnIndex) throws SQLException {
		try {
			return super.getDate(columnIndex);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based form with Calendar. Both arguments go through unchanged.
	 */
	@Override
	public Date getDate(String columnName, Calendar cal) throws SQLException {
		try {
			return super.getDate(columnName, cal);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based date getter without Calendar.
	 */
	@Override
	public Date getDate(String columnName) throws SQLException {
		try {
			return super.getDate(columnName);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Returns the superclass double directly. SQL NULL appears as whatever the superclass returns,
	 * to be checked via wasNull.
	 */
	@Override
	public double getDouble(int columnIndex) throws SQLException {
		try {
			return super.getDouble(columnIndex);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based double getter.
	 */
	@Override
	public double getDouble(String columnName) throws SQLException {
		try {
			return super.getDouble(columnName);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Direction value is whatever the superclass holds, including any value set through
	 * setFetchDirection below.
	 */
	@Override
	public int getFetchDirection() throws SQLException {
		try {
			return super.getFetchDirection();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Fetch size comes from the superclass and pairs with setFetchSize below.
	 */
	@Override
	public int getFetchSize() throws SQLException {
		try {
			return super.getFetchSize();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Float getter with direct forwarding.
	 */
	@Override
	public float getFloat(int columnIndex) throws SQLException {
		try {
			return super.getFloat(columnIndex);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based float getter.
	 */
	@Override
	public float getFloat(String columnName) throws SQLException {
		try {
			return super.getFloat(columnName);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Int getter. A value the superclass cannot convert produces an SQLException that is rewritten
	 * here.
	 */
	@Override
	public int getInt(int columnIndex) throws SQLException {
		try {
			return super.getInt(columnIndex);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based int getter.
	 */
	@Override
	public int getInt(String columnName) throws SQLException {
		try {
			return super.getInt(columnName);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Long getter with the same forwarding.
	 */
	@Override
	public long getLong(int columnIndex) throws SQLException {
		try {
			return super.getLong(columnIndex);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based long getter.
	 */
	@Override
	public long getLong(String columnName) throws SQLException {
		try {
			return super.getLong(columnName);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Synchronized on this instance, so concurrent getMetaData calls on one result set run one at
	 * a time. No other override here takes that lock, so it does not serialize reads or cursor
	 * moves.
	 */
	@Override
	public synchronized CdcResultSetMetaData getMetaData() throws SQLException {
		try {
			return super.getMetaData();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * The type map is passed through as given. Any custom mapping is applied by the superclass.
	 */
	@Override
	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		try {
			return super.getObject(columnIndex, map);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Object getter without a map. Type selection is entirely the superclass's.
	 */
	@Override
	public Object getObject(int columnIndex) throws SQLException {
		try {
			return super.getObject(columnIndex);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based getter with a type map.
	 */
	@Override
	public Object getObject(String columnName, Map<String, Class<?>> map) throws SQLException {
		try {
			return super.getObject(columnName, map);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based object getter.
	 */
	@Override
	public Object getObject(String columnName) throws SQLException {
		try {
			return super.getObject(columnName);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Ref getter with direct forwarding.
	 */
	@Override
	public Ref getRef(int i) throws SQLException {
		try {
			return super.getRef(i);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based Ref getter.
	 */
	@Override
	public Ref getRef(String colName) throws SQLException {
		try {
			return super.getRef(colName);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Row number as computed by the superclass. Zero for no current row is a JDBC convention and
	 * is not altered here.
	 */
	@Override
	public int getRow() throws SQLException {
		try {
			return super.getRow();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Short getter.
	 */
	@Override
	public short getShort(int columnIndex) throws SQLException {
		try {
			return super.getShort(columnIndex);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based short getter.
	 */
	@Override
	public short getShort(String columnName) throws SQLException {
		try {
			return super.getShort(columnName);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Return type narrowed to CdcStatement. The statement given to the constructor is kept by the
	 * superclass.
	 */
	@Override
	public CdcStatement getStatement() throws SQLException {
		try {
			return super.getStatement();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * String getter. The text comes back unmodified, including null for SQL NULL if the superclass
	 * returns that.
	 */
	@Override
	public String getString(int columnIndex) throws SQLException {
		try {
			return super.getString(columnIndex);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based string getter.
	 */
	@Override
	public String getString(String columnName) throws SQLException {
		try {
			return super.getString(columnName);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Calendar-aware time getter, with both arguments forwarded.
	 */
	@Override
	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		try {
			return super.getTime(columnIndex, cal);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Time getter using the superclass default zone handling.
	 */
	@Override
	public Time getTime(int columnIndex) throws SQLException {
		try {
			return super.getTime(columnIndex);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based time getter with Calendar.
	 */
	@Override
	public Time getTime(String columnName, Calendar cal) throws SQLException {
		try {
			return super.getTime(columnName, cal);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based time getter.
	 */
	@Override
	public Time getTime(String columnName) throws SQLException {
		try {
			return super.getTime(columnName);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Calendar-aware timestamp getter. Fractional seconds are returned as the superclass produces
	 * them.
	 */
	@Override
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		try {
			return super.getTimestamp(columnIndex, cal);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Timestamp getter without Calendar.
	 */
	@Override
	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		try {
			return super.getTimestamp(columnIndex);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based timestamp getter with Calendar.
	 */
	@Override
	public Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException {
		try {
			return super.getTimestamp(columnName, cal);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based timestamp getter.
	 */
	@Override
	public Timestamp getTimestamp(String columnName) throws SQLException {
		try {
			return super.getTimestamp(columnName);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Result set type as held by the superclass. It decides whether the scrolling methods here can
	 * succeed.
	 */
	@Override
	public int getType() throws SQLException {
		try {
			return super.getType();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Overrides a deprecated JDBC method, so the annotation silences the deprecation warning for
	 * both the override and the super call.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		try {
			return super.getUnicodeStream(columnIndex);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based deprecated stream getter with the same suppression.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public InputStream getUnicodeStream(String columnName) throws SQLException {
		try {
			return super.getUnicodeStream(columnName);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * URL getter. A malformed value surfaces as an SQLException from the superclass and is
	 * translated.
	 */
	@Override
	public URL getURL(int columnIndex) throws SQLException {
		try {
			return super.getURL(columnIndex);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based URL getter.
	 */
	@Override
	public URL getURL(String columnName) throws SQLException {
		try {
			return super.getURL(columnName);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * The warning chain is returned as is. Getting it can itself fail, and that failure is
	 * translated.
	 */
	@Override
	public SQLWarning getWarnings() throws SQLException {
		try {
			return super.getWarnings();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Must follow moveToInsertRow and the updateXxx calls that fill the insert row. This method
	 * only forwards, so the superclass enforces that order.
	 */
	@Override
	public void insertRow() throws SQLException {
		try {
			super.insertRow();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Position tests return false normally. Only an exception, for example on an unsupported
	 * cursor type, goes to the wrapper.
	 */
	@Override
	public boolean isAfterLast() throws SQLException {
		try {
			return super.isAfterLast();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Before-first test, forwarded like isAfterLast.
	 */
	@Override
	public boolean isBeforeFirst() throws SQLException {
		try {
			return super.isBeforeFirst();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * First-row test.
	 */
	@Override
	public boolean isFirst() throws SQLException {
		try {
			return super.isFirst();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Last-row test. Its cost depends on the superclass.
	 */
	@Override
	public boolean isLast() throws SQLException {
		try {
			return super.isLast();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Moves to the last row. Returns false on an empty set without an exception.
	 */
	@Override
	public boolean last() throws SQLException {
		try {
			return super.last();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Leaves the insert row. Pairs with moveToInsertRow below.
	 */
	@Override
	public void moveToCurrentRow() throws SQLException {
		try {
			super.moveToCurrentRow();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Enters the insert row. The expected sequence is this call, then updateXxx, then insertRow,
	 * then moveToCurrentRow, each forwarded separately.
	 */
	@Override
	public void moveToInsertRow() throws SQLException {
		try {
			super.moveToInsertRow();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Main iteration step. End of data is a normal false return, so loops end without involving
	 * the wrapper.
	 */
	@Override
	public boolean next() throws SQLException {
		try {
			return super.next();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Backward move. A forward-only result set refuses it via SQLException, which is translated.
	 */
	@Override
	public boolean previous() throws SQLException {
		try {
			return super.previous();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Reloads the current row in the superclass. Pending updates are subject to its rules.
	 */
	@Override
	public void refreshRow() throws SQLException {
		try {
			super.refreshRow();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * The signed offset is forwarded unchanged, so negative values move backward according to the
	 * superclass.
	 */
	@Override
	public boolean relative(int rows) throws SQLException {
		try {
			return super.relative(rows);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Change-detection flags come straight from the superclass.
	 */
	@Override
	public boolean rowDeleted() throws SQLException {
		try {
			return super.rowDeleted();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Reports whether the current row was inserted.
	 */
	@Override
	public boolean rowInserted() throws SQLException {
		try {
			return super.rowInserted();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Reports whether the current row was updated.
	 */
	@Override
	public boolean rowUpdated() throws SQLException {
		try {
			return super.rowUpdated();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * The hint value is forwarded without validation. An invalid value is rejected by the
	 * superclass, if at all.
	 */
	@Override
	public void setFetchDirection(int direction) throws SQLException {
		try {
			super.setFetchDirection(direction);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * The row count hint is forwarded unchecked. Zero or negative values are judged by the
	 * superclass.
	 */
	@Override
	public void setFetchSize(int rows) throws SQLException {
		try {
			super.setFetchSize(rows);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Update methods only stage values. Nothing reaches the data until updateRow or insertRow is
	 * called.
	 */
	@Override
	public void updateArray(int columnIndex, Array x) throws SQLException {
		try {
			super.updateArray(columnIndex, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based array update.
	 */
	@Override
	public void updateArray(String columnName, Array x) throws SQLException {
		try {
			super.updateArray(columnName, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * The int length is forwarded as given. Reading the stream is left to the superclass.
	 */
	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
		try {
			super.updateAsciiStream(columnIndex, x, length);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based ASCII stream update.
	 */
	@Override
	public void updateAsciiStream(String columnName, InputStream x, int length) throws SQLException {
		try {
			super.updateAsciiStream(columnName, x, length);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Staged decimal update. A null value is forwarded as is.
	 */
	@Override
	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		try {
			super.updateBigDecimal(columnIndex, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based decimal update.
	 */
	@Override
	public void updateBigDecimal(String columnName, BigDecimal x) throws SQLException {
		try {
			super.updateBigDecimal(columnName, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Binary stream update. The stream and length both pass through unchecked.
	 */
	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
		try {
			super.updateBinaryStream(columnIndex, x, length);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based binary stream update.
	 */
	@Override
	public void updateBinaryStream(String columnName, InputStream x, int length) throws SQLException {
		try {
			super.updateBinaryStream(columnName, x, length);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Blob update.
	 */
	@Override
	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		try {
			super.updateBlob(columnIndex, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based Blob update.
	 */
	@Override
	public void updateBlob(String columnName, Blob x) throws SQLException {
		try {
			super.updateBlob(columnName, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Boolean update.
	 */
	@Override
	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		try {
			super.updateBoolean(columnIndex, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based boolean update.
	 */
	@Override
	public void updateBoolean(String columnName, boolean x) throws SQLException {
		try {
			super.updateBoolean(columnName, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Byte update.
	 */
	@Override
	public void updateByte(int columnIndex, byte x) throws SQLException {
		try {
			super.updateByte(columnIndex, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based byte update.
	 */
	@Override
	public void updateByte(String columnName, byte x) throws SQLException {
		try {
			super.updateByte(columnName, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Byte array update. The same array reference is passed to the superclass.
	 */
	@Override
	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		try {
			super.updateBytes(columnIndex, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based byte array update.
	 */
	@Override
	public void updateBytes(String columnName, byte[] x) throws SQLException {
		try {
			super.updateBytes(columnName, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Character stream update with int length.
	 */
	@Override
	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
		try {
			super.updateCharacterStream(columnIndex, x, length);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based reader update. The parameter is called reader here but is forwarded the same way.
	 */
	@Override
	public void updateCharacterStream(String columnName, Reader reader, int length) throws SQLException {
		try {
			super.updateCharacterStream(columnName, reader, length);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Clob update.
	 */
	@Override
	public void updateClob(int columnIndex, Clob x) throws SQLException {
		try {
			super.updateClob(columnIndex, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based Clob update.
	 */
	@Override
	public void updateClob(String columnName, Clob x) throws SQLException {
		try {
			super.updateClob(columnName, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Date update.
	 */
	@Override
	public void updateDate(int columnIndex, Date x) throws SQLException {
		try {
			super.updateDate(columnIndex, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based date update.
	 */
	@Override
	public void updateDate(String columnName, Date x) throws SQLException {
		try {
			super.updateDate(columnName, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Double update.
	 */
	@Override
	public void updateDouble(int columnIndex, double x) throws SQLException {
		try {
			super.updateDouble(columnIndex, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based double update.
	 */
	@Override
	public void updateDouble(String columnName, double x) throws SQLException {
		try {
			super.updateDouble(columnName, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Float update.
	 */
	@Override
	public void updateFloat(int columnIndex, float x) throws SQLException {
		try {
			super.updateFloat(columnIndex, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based float update.
	 */
	@Override
	public void updateFloat(String columnName, float x) throws SQLException {
		try {
			super.updateFloat(columnName, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Int update.
	 */
	@Override
	public void updateInt(int columnIndex, int x) throws SQLException {
		try {
			super.updateInt(columnIndex, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based int update.
	 */
	@Override
	public void updateInt(String columnName, int x) throws SQLException {
		try {
			super.updateInt(columnName, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Long update.
	 */
	@Override
	public void updateLong(int columnIndex, long x) throws SQLException {
		try {
			super.updateLong(columnIndex, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based long update.
	 */
	@Override
	public void updateLong(String columnName, long x) throws SQLException {
		try {
			super.updateLong(columnName, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Stages SQL NULL for the column. Use this rather than passing null to a primitive update.
	 */
	@Override
	public void updateNull(int columnIndex) throws SQLException {
		try {
			super.updateNull(columnIndex);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based null update.
	 */
	@Override
	public void updateNull(String columnName) throws SQLException {
		try {
			super.updateNull(columnName);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * The third argument is forwarded as the scale. How it applies to the object is the
	 * superclass's decision.
	 */
	@Override
	public void updateObject(int columnIndex, Object x, int scale) throws SQLException {
		try {
			super.updateObject(columnIndex, x, scale);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Object update without scale.
	 */
	@Override
	public void updateObject(int columnIndex, Object x) throws SQLException {
		try {
			super.updateObject(columnIndex, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based object update with scale.
	 */
	@Override
	public void updateObject(String columnName, Object x, int scale) throws SQLException {
		try {
			super.updateObject(columnName, x, scale);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based object update.
	 */
	@Override
	public void updateObject(String columnName, Object x) throws SQLException {
		try {
			super.updateObject(columnName, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Ref update.
	 */
	@Override
	public void updateRef(int columnIndex, Ref x) throws SQLException {
		try {
			super.updateRef(columnIndex, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based Ref update.
	 */
	@Override
	public void updateRef(String columnName, Ref x) throws SQLException {
		try {
			super.updateRef(columnName, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Writes the values staged by the updateXxx calls. Each update call and this one forward
	 * separately, so a failure can surface at either step, and each is translated on its own.
	 */
	@Override
	public void updateRow() throws SQLException {
		try {
			super.updateRow();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Short update.
	 */
	@Override
	public void updateShort(int columnIndex, short x) throws SQLException {
		try {
			super.updateShort(columnIndex, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based short update.
	 */
	@Override
	public void updateShort(String columnName, short x) throws SQLException {
		try {
			super.updateShort(columnName, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * String update.
	 */
	@Override
	public void updateString(int columnIndex, String x) throws SQLException {
		try {
			super.updateString(columnIndex, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based string update.
	 */
	@Override
	public void updateString(String columnName, String x) throws SQLException {
		try {
			super.updateString(columnName, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Time update.
	 */
	@Override
	public void updateTime(int columnIndex, Time x) throws SQLException {
		try {
			super.updateTime(columnIndex, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based time update.
	 */
	@Override
	public void updateTime(String columnName, Time x) throws SQLException {
		try {
			super.updateTime(columnName, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Timestamp update.
	 */
	@Override
	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		try {
			super.updateTimestamp(columnIndex, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Name-based timestamp update.
	 */
	@Override
	public void updateTimestamp(String columnName, Timestamp x) throws SQLException {
		try {
			super.updateTimestamp(columnName, x);
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}

	/**
	 * Refers to the last column read. Every getter above only calls super, with no extra read in
	 * between, so the answer matches the getter the caller just used.
	 */
	@Override
	public boolean wasNull() throws SQLException {
		try {
			return super.wasNull();
		} catch (SQLException ex) {
			throw Db2UdbErrorWrapper.querySqlErrorMessage(ex);
		}
	}
}
