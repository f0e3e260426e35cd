/*
 * Wraps a change-data-capture metadata ResultSet so that callers see two differences from the
 * driver's own result set. getObject returns any BigDecimal value as a java.lang.Integer,
 * whichever column it came from. Apart from the constructor, the metadata hook and the two
 * single-argument getObject forms, each override calls the CdcResultSet implementation through
 * super. Those overrides catch any SQLException and rethrow an OracleSqlException built from it.
 * Metadata is wrapped in OracleCdcResultSetMetaData through the delegate_new_ResultSetMetaData
 * hook. The class declares no fields, so cursor position, the delegate and the owning statement
 * are all held by the base class.
 */
package com.galtetix.ts.jdbc.oracle;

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
 * Note: OracleCDC MetadataResultSet can use a BigDecimal (representation for NUMBER)
 * to represent basic INT columns. We switch these to java.lang.Integer's
 * to conform to data the client application may expect.
 *
 */
public class OracleCdcMetadataResultSet extends CdcResultSet {
  /**
   * Passes the owning statement and the driver result set to CdcResultSet, which every super call
   * below relies on; this class adds no checks of its own on either argument.
   */
  public OracleCdcMetadataResultSet(CdcStatement statement, ResultSet delegate) {
    super(statement, delegate);
  }

  /**
   * Hook through which the base class wraps the driver's ResultSetMetaData; the raw meta object
   * goes straight into the Oracle-specific wrapper's constructor, so its column descriptions come
   * from that wrapper rather than the generic one.
   */
  @Override
  protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData meta) {
    return new OracleCdcResultSetMetaData(meta);
  }

  @Override
  public Object getObject(int column, Map<String, Class<?>> map) throws SQLException {
    // The try covers both the base-class read and the conversion below, so a failing column lookup
    // or fetch reaches the caller as OracleSqlException.
    try {
      // The map is passed on unchanged, so any custom type mapping is applied before the
      // BigDecimal check; a mapped type other than BigDecimal is never converted.
      Object ret = super.getObject(column, map);
      // The check looks at the runtime value only, not at the column's declared type, so any
      // NUMBER column the driver returns as BigDecimal is converted. A null from SQL NULL fails
      // instanceof and is returned as null, and values such as String or Timestamp pass through
      // untouched.
      if (ret instanceof BigDecimal) {
        // intValue drops any fractional part, so BigDecimal 42 becomes Integer 42 and 7.9 becomes
        // 7; values outside int range keep only their low 32 bits, as BigDecimal.intValue defines.
        // The Integer cast boxes the int so the result still travels as Object.
        ret = (Integer) ((Number)ret).intValue();
      }
      return ret;
    }
    catch (SQLException ex) {
      // Turns the caught SQLException into an OracleSqlException built from it, so callers of this
      // class see one exception type; the same catch-and-rethrow shape repeats in the overrides
      // that follow.
      throw new OracleSqlException(ex);
    }
  }

  /**
   * Delegates to the two-argument overload with a null type map, so the conversion and exception
   * translation live in one place. That overload already rethrows OracleSqlException, so this
   * method needs no catch of its own and nothing is wrapped twice.
   */
  @Override
  public Object getObject(int column) throws SQLException {
    return getObject(column, null);
  }

  /**
   * Same conversion as the index form, but the column is chosen by label in the base class; a
   * label that matches no column comes back as the translated exception rather than a null result.
   */
  @Override
  public Object getObject(String column, Map<String, Class<?>> map) throws SQLException {
    try {
      Object ret = super.getObject(column, map);
      if (ret instanceof BigDecimal) {
        ret = (Integer) ((Number)ret).intValue();
      }
      return ret;
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * The call goes through virtual dispatch, so a subclass that overrides the two-argument form
   * also changes what this method returns.
   */
  @Override
  public Object getObject(String column) throws SQLException {
    return getObject(column, null);
  }

  // TODO: update this xxxResultSet class automatically from 'live' JDBC spec

  @Override
  public boolean absolute(int row) throws SQLException {
    try {
      return super.absolute(row);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * Places the cursor after the final row; a following previous() then lands on the last row, the
   * usual start for walking backwards.
   */
  @Override
  public void afterLast() throws SQLException {
    try {
      super.afterLast();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * Resets the cursor so the next call to next() returns to the first row; it needs a scrollable
   * result set, and otherwise the driver's error is rethrown as OracleSqlException.
   */
  @Override
  public void beforeFirst() throws SQLException {
    try {
      super.beforeFirst();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * Drops pending update calls on the current row; it only has an effect before updateRow, because
   * after that the changes have already been written.
   */
  @Override
  public void cancelRowUpdates() throws SQLException {
    try {
      super.cancelRowUpdates();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * After this call getWarnings returns null until the driver reports a new warning.
   */
  @Override
  public void clearWarnings() throws SQLException {
    try {
      super.clearWarnings();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * A failure during close is translated too, so a caller that catches only OracleSqlException
   * also sees close errors.
   */
  @Override
  public void close() throws SQLException {
    try {
      super.close();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * Removes the current row from the result set and the underlying table; JDBC makes this an error
   * while the cursor is on the insert row.
   */
  @Override
  public void deleteRow() throws SQLException {
    try {
      super.deleteRow();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * Maps a column label to its 1-based index; an unknown label raises the translated exception
   * instead of returning a sentinel such as -1.
   */
  @Override
  public int findColumn(String columnName) throws SQLException {
    try {
      return super.findColumn(columnName);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * Returns false when the result set has no rows, in which case the cursor has no current row.
   */
  @Override
  public boolean first() throws SQLException {
    try {
      return super.first();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * Array and the other LOB-style getters below return driver objects unchanged; only getObject
   * rewrites values.
   */
  @Override
  public Array getArray(int i) throws SQLException {
    try {
      return super.getArray(i);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public Array getArray(String colName) throws SQLException {
    try {
      return super.getArray(colName);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * Returned streams belong to the current column; JDBC expects them to be read fully before the
   * next getter or cursor move, after which they may no longer be readable.
   */
  @Override
  public InputStream getAsciiStream(int columnIndex) throws SQLException {
    try {
      return super.getAsciiStream(columnIndex);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public InputStream getAsciiStream(String columnName) throws SQLException {
    try {
      return super.getAsciiStream(columnName);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * The BigDecimal getters return NUMBER values without conversion, so reading one column here
   * yields BigDecimal while getObject on the same column yields Integer. The scale argument asks
   * the driver to round to that many decimal places.
   */
  @Override
  public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
    try {
      return super.getBigDecimal(columnIndex, scale);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
    try {
      return super.getBigDecimal(columnIndex);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException {
    try {
      return super.getBigDecimal(columnName, scale);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public BigDecimal getBigDecimal(String columnName) throws SQLException {
    try {
      return super.getBigDecimal(columnName);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public InputStream getBinaryStream(int columnIndex) throws SQLException {
    try {
      return super.getBinaryStream(columnIndex);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public InputStream getBinaryStream(String columnName) throws SQLException {
    try {
      return super.getBinaryStream(columnName);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public Blob getBlob(int i) throws SQLException {
    try {
      return super.getBlob(i);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public Blob getBlob(String colName) throws SQLException {
    try {
      return super.getBlob(colName);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * For SQL NULL the primitive getters return false or zero, so wasNull must be checked afterwards
   * to tell a NULL from a stored zero or false.
   */
  @Override
  public boolean getBoolean(int columnIndex) throws SQLException {
    try {
      return super.getBoolean(columnIndex);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public boolean getBoolean(String columnName) throws SQLException {
    try {
      return super.getBoolean(columnName);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public byte getByte(int columnIndex) throws SQLException {
    try {
      return super.getByte(columnIndex);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public byte getByte(String columnName) throws SQLException {
    try {
      return super.getByte(columnName);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public byte[] getBytes(int columnIndex) throws SQLException {
    try {
      return super.getBytes(columnIndex);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public byte[] getBytes(String columnName) throws SQLException {
    try {
      return super.getBytes(columnName);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public Reader getCharacterStream(int columnIndex) throws SQLException {
    try {
      return super.getCharacterStream(columnIndex);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public Reader getCharacterStream(String columnName) throws SQLException {
    try {
      return super.getCharacterStream(columnName);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public Clob getClob(int i) throws SQLException {
    try {
      return super.getClob(i);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public Clob getClob(String colName) throws SQLException {
    try {
      return super.getClob(colName);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public int getConcurrency() throws SQLException {
    try {
      return super.getConcurrency();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public String getCursorName() throws SQLException {
    try {
      return super.getCursorName();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * The Calendar supplies the time zone used to build the Date when the stored value carries none;
   * the other Date and Time forms without it use the JVM default zone.
   */
  @Override
  public Date getDate(int columnIndex, Calendar cal) throws SQLException {
    try {
      return super.getDate(columnIndex, cal);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public Date getDate(int columnIndex) throws SQLException {
    try {
      return super.getDate(columnIndex);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public Date getDate(String columnName, Calendar cal) throws SQLException {
    try {
      return super.getDate(columnName, cal);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public Date getDate(String columnName) throws SQLException {
    try {
      return super.getDate(columnName);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * Numeric getters convert from the driver's stored type, so a BigDecimal column read as double
   * can lose precision, unlike getBigDecimal.
   */
  @Override
  public double getDouble(int columnIndex) throws SQLException {
    try {
      return super.getDouble(columnIndex);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public double getDouble(String columnName) throws SQLException {
    try {
      return super.getDouble(columnName);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * Fetch direction and fetch size are hints to the driver; JDBC lets it ignore them, so reading
   * them back may not match what was set.
   */
  @Override
  public int getFetchDirection() throws SQLException {
    try {
      return super.getFetchDirection();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public int getFetchSize() throws SQLException {
    try {
      return super.getFetchSize();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public float getFloat(int columnIndex) throws SQLException {
    try {
      return super.getFloat(columnIndex);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public float getFloat(String columnName) throws SQLException {
    try {
      return super.getFloat(columnName);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * getInt converts in the driver, independently of the Integer conversion done in getObject, so
   * the two paths can differ for values the driver handles differently.
   */
  @Override
  public int getInt(int columnIndex) throws SQLException {
    try {
      return super.getInt(columnIndex);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public int getInt(String columnName) throws SQLException {
    try {
      return super.getInt(columnName);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public long getLong(int columnIndex) throws SQLException {
    try {
      return super.getLong(columnIndex);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public long getLong(String columnName) throws SQLException {
    try {
      return super.getLong(columnName);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * Synchronized on this result set, so concurrent getMetaData calls on one instance run one at a
   * time; the other overrides in this class take no lock, so they are not held back by it. The
   * narrowed return type saves callers a cast.
   */
  @Override
  synchronized
  public CdcResultSetMetaData getMetaData() throws SQLException {
    try {
      return super.getMetaData();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public Ref getRef(int i) throws SQLException {
    try {
      return super.getRef(i);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public Ref getRef(String colName) throws SQLException {
    try {
      return super.getRef(colName);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * JDBC returns 0 when there is no current row, for example before the first row or after the
   * last.
   */
  @Override
  public int getRow() throws SQLException {
    try {
      return super.getRow();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public short getShort(int columnIndex) throws SQLException {
    try {
      return super.getShort(columnIndex);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public short getShort(String columnName) throws SQLException {
    try {
      return super.getShort(columnName);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * Narrowed to CdcStatement so callers get the wrapper type without a cast; the object comes from
   * the base class.
   */
  @Override
  public CdcStatement getStatement() throws SQLException {
    try {
      return super.getStatement();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public String getString(int columnIndex) throws SQLException {
    try {
      return super.getString(columnIndex);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public String getString(String columnName) throws SQLException {
    try {
      return super.getString(columnName);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public Time getTime(int columnIndex, Calendar cal) throws SQLException {
    try {
      return super.getTime(columnIndex, cal);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public Time getTime(int columnIndex) throws SQLException {
    try {
      return super.getTime(columnIndex);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public Time getTime(String columnName, Calendar cal) throws SQLException {
    try {
      return super.getTime(columnName, cal);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public Time getTime(String columnName) throws SQLException {
    try {
      return super.getTime(columnName);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
    try {
      return super.getTimestamp(columnIndex, cal);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public Timestamp getTimestamp(int columnIndex) throws SQLException {
    try {
      return super.getTimestamp(columnIndex);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException {
    try {
      return super.getTimestamp(columnName, cal);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public Timestamp getTimestamp(String columnName) throws SQLException {
    try {
      return super.getTimestamp(columnName);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * Reports whether the cursor is forward-only or scrollable, which decides whether absolute,
   * previous and the other movement calls are allowed.
   */
  @Override
  public int getType() throws SQLException {
    try {
      return super.getType();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * A deprecated JDBC method, passed through unchanged; getCharacterStream is the JDBC
   * alternative.
   */
  @Override
  public InputStream getUnicodeStream(int columnIndex) throws SQLException {
    try {
      return super.getUnicodeStream(columnIndex);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public InputStream getUnicodeStream(String columnName) throws SQLException {
    try {
      return super.getUnicodeStream(columnName);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * The driver parses the column into a URL; malformed text fails as an SQLException that reaches
   * the caller translated.
   */
  @Override
  public URL getURL(int columnIndex) throws SQLException {
    try {
      return super.getURL(columnIndex);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public URL getURL(String columnName) throws SQLException {
    try {
      return super.getURL(columnName);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * Warnings are chained SQLWarning objects and are returned, not thrown, so they are not
   * translated into OracleSqlException.
   */
  @Override
  public SQLWarning getWarnings() throws SQLException {
    try {
      return super.getWarnings();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * Writes the insert row's values; the cursor must have been moved there with moveToInsertRow,
   * and every required column must have been set through the update methods.
   */
  @Override
  public void insertRow() throws SQLException {
    try {
      super.insertRow();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * Returns false for an empty result set even when the cursor has nowhere left to go, so it is
   * not a reliable emptiness check.
   */
  @Override
  public boolean isAfterLast() throws SQLException {
    try {
      return super.isAfterLast();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public boolean isBeforeFirst() throws SQLException {
    try {
      return super.isBeforeFirst();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public boolean isFirst() throws SQLException {
    try {
      return super.isFirst();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * On some drivers this call needs to fetch ahead to find out whether another row exists, so it
   * can cost a round trip.
   */
  @Override
  public boolean isLast() throws SQLException {
    try {
      return super.isLast();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public boolean last() throws SQLException {
    try {
      return super.last();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void moveToCurrentRow() throws SQLException {
    try {
      super.moveToCurrentRow();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * The result set remembers the row it was on; moveToCurrentRow returns there once the insert row
   * has been filled and inserted.
   */
  @Override
  public void moveToInsertRow() throws SQLException {
    try {
      super.moveToInsertRow();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * The first call moves onto row 1; a false result means the cursor is past the last row and
   * getters will fail until it moves back.
   */
  @Override
  public boolean next() throws SQLException {
    try {
      return super.next();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public boolean previous() throws SQLException {
    try {
      return super.previous();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void refreshRow() throws SQLException {
    try {
      super.refreshRow();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * relative(0) keeps the current row, relative(1) acts like next() and relative(-1) like
   * previous(); moving past either end leaves the cursor before the first or after the last row.
   */
  @Override
  public boolean relative(int rows) throws SQLException {
    try {
      return super.relative(rows);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * These row-state checks depend on whether the driver can detect changes; a driver that cannot
   * always returns false.
   */
  @Override
  public boolean rowDeleted() throws SQLException {
    try {
      return super.rowDeleted();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public boolean rowInserted() throws SQLException {
    try {
      return super.rowInserted();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public boolean rowUpdated() throws SQLException {
    try {
      return super.rowUpdated();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void setFetchDirection(int direction) throws SQLException {
    try {
      super.setFetchDirection(direction);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * A fetch size of 0 leaves the choice of row count to the driver; negative values are rejected
   * by JDBC.
   */
  @Override
  public void setFetchSize(int rows) throws SQLException {
    try {
      super.setFetchSize(rows);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * The update methods change only the current row or the insert row in memory; nothing reaches
   * the database until updateRow or insertRow is called.
   */
  @Override
  public void updateArray(int columnIndex, Array x) throws SQLException {
    try {
      super.updateArray(columnIndex, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateArray(String columnName, Array x) throws SQLException {
    try {
      super.updateArray(columnName, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * The length argument is the number of bytes to read from the stream; a mismatch with the
   * stream's real length is reported by the driver.
   */
  @Override
  public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
    try {
      super.updateAsciiStream(columnIndex, x, length);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateAsciiStream(String columnName, InputStream x, int length) throws SQLException {
    try {
      super.updateAsciiStream(columnName, x, length);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * Values written through the update methods are passed on as given, so updating a column with an
   * Integer that was read through getObject leaves any conversion to the driver.
   */
  @Override
  public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
    try {
      super.updateBigDecimal(columnIndex, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateBigDecimal(String columnName, BigDecimal x) throws SQLException {
    try {
      super.updateBigDecimal(columnName, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
    try {
      super.updateBinaryStream(columnIndex, x, length);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateBinaryStream(String columnName, InputStream x, int length) throws SQLException {
    try {
      super.updateBinaryStream(columnName, x, length);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateBlob(int columnIndex, Blob x) throws SQLException {
    try {
      super.updateBlob(columnIndex, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateBlob(String columnName, Blob x) throws SQLException {
    try {
      super.updateBlob(columnName, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateBoolean(int columnIndex, boolean x) throws SQLException {
    try {
      super.updateBoolean(columnIndex, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateBoolean(String columnName, boolean x) throws SQLException {
    try {
      super.updateBoolean(columnName, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateByte(int columnIndex, byte x) throws SQLException {
    try {
      super.updateByte(columnIndex, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateByte(String columnName, byte x) throws SQLException {
    try {
      super.updateByte(columnName, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateBytes(int columnIndex, byte[] x) throws SQLException {
    try {
      super.updateBytes(columnIndex, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateBytes(String columnName, byte[] x) throws SQLException {
    try {
      super.updateBytes(columnName, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
    try {
      super.updateCharacterStream(columnIndex, x, length);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateCharacterStream(String columnName, Reader reader, int length) throws SQLException {
    try {
      super.updateCharacterStream(columnName, reader, length);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateClob(int columnIndex, Clob x) throws SQLException {
    try {
      super.updateClob(columnIndex, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateClob(String columnName, Clob x) throws SQLException {
    try {
      super.updateClob(columnName, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateDate(int columnIndex, Date x) throws SQLException {
    try {
      super.updateDate(columnIndex, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateDate(String columnName, Date x) throws SQLException {
    try {
      super.updateDate(columnName, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateDouble(int columnIndex, double x) throws SQLException {
    try {
      super.updateDouble(columnIndex, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateDouble(String columnName, double x) throws SQLException {
    try {
      super.updateDouble(columnName, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateFloat(int columnIndex, float x) throws SQLException {
    try {
      super.updateFloat(columnIndex, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateFloat(String columnName, float x) throws SQLException {
    try {
      super.updateFloat(columnName, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateInt(int columnIndex, int x) throws SQLException {
    try {
      super.updateInt(columnIndex, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateInt(String columnName, int x) throws SQLException {
    try {
      super.updateInt(columnName, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateLong(int columnIndex, long x) throws SQLException {
    try {
      super.updateLong(columnIndex, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateLong(String columnName, long x) throws SQLException {
    try {
      super.updateLong(columnName, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * Sets the column to SQL NULL in the pending row; a later getter on it reports wasNull as true
   * once the row is written and read back.
   */
  @Override
  public void updateNull(int columnIndex) throws SQLException {
    try {
      super.updateNull(columnIndex);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateNull(String columnName) throws SQLException {
    try {
      super.updateNull(columnName);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * The scale applies only to BigDecimal and numeric stream values and gives the digits after the
   * decimal point; other object types ignore it.
   */
  @Override
  public void updateObject(int columnIndex, Object x, int scale) throws SQLException {
    try {
      super.updateObject(columnIndex, x, scale);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * No conversion happens on this path; only getObject on the read side turns a BigDecimal into
   * Integer.
   */
  @Override
  public void updateObject(int columnIndex, Object x) throws SQLException {
    try {
      super.updateObject(columnIndex, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateObject(String columnName, Object x, int scale) throws SQLException {
    try {
      super.updateObject(columnName, x, scale);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateObject(String columnName, Object x) throws SQLException {
    try {
      super.updateObject(columnName, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateRef(int columnIndex, Ref x) throws SQLException {
    try {
      super.updateRef(columnIndex, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateRef(String columnName, Ref x) throws SQLException {
    try {
      super.updateRef(columnName, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * Sends the pending changes for the current row; calling it while on the insert row is an error
   * in JDBC.
   */
  @Override
  public void updateRow() throws SQLException {
    try {
      super.updateRow();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateShort(int columnIndex, short x) throws SQLException {
    try {
      super.updateShort(columnIndex, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateShort(String columnName, short x) throws SQLException {
    try {
      super.updateShort(columnName, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateString(int columnIndex, String x) throws SQLException {
    try {
      super.updateString(columnIndex, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateString(String columnName, String x) throws SQLException {
    try {
      super.updateString(columnName, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateTime(int columnIndex, Time x) throws SQLException {
    try {
      super.updateTime(columnIndex, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateTime(String columnName, Time x) throws SQLException {
    try {
      super.updateTime(columnName, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
    try {
      super.updateTimestamp(columnIndex, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  @Override
  public void updateTimestamp(String columnName, Timestamp x) throws SQLException {
    try {
      super.updateTimestamp(columnName, x);
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }

  /**
   * Refers to the last column read by any getter, including getObject. A SQL NULL comes back from
   * getObject as null, so wasNull reports true there even though non-null BigDecimal values are
   * replaced by Integer.
   */
  @Override
  public boolean wasNull() throws SQLException {
    try {
      return super.wasNull();
    }
    catch (SQLException ex) {
      throw new OracleSqlException(ex);
    }
  }
}
