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
 * <code>Db2CdcSchemasResultSet</code> wraps a DB2 {@link java.sql.ResultSet} used in
 * {@link java.sql.DatabaseMetaData#getSchemas} calls.  The column TABLE_SCHEM in every row returned by 
 * the {@link #getObject} and {@link #getString} methods is trimmed to remove surrounding whitespace.
 */
public class Db2CdcSchemasResultSet extends CdcResultSet {
     
	/**
	 * The statement passed in is kept by CdcResultSet and is closed by close() below, so this
	 * result set takes over that statement's lifetime.
	 */
	public Db2CdcSchemasResultSet(CdcStatement statement,
			ResultSet delegate) {
		// Both references go to CdcResultSet; this class adds no state of its own. Every other
		// method uses the inherited statement and delegate.
		super(statement, delegate);
	}

	 /**
	  * The override must keep the exact signature of CdcResultSet's hook. Otherwise it becomes a
	  * separate method and the base wrapper is used instead.
	  */
	 @Override
     protected CdcResultSetMetaData delegate_new_ResultSetMetaData(final ResultSetMetaData meta) throws SQLException 
     {
        // This is the hook through which CdcResultSet asks for a metadata wrapper. Returning the
        // DB2 subclass keeps metadata for this result set on the DB2 path; returning the base type
        // would drop it.
        return new Db2CdcResultSetMetaData(meta);
     }
	
     /**
     * Gets the value of a column in the current row as a Java <code>Object</code> and using the given type map.
     * <P>
     * The SQL data returned for column TABLE_SCHEM (column 1) in every row is trimmed to remove surrounding whitespace.
     * </P>
     *
     * @param columnOrdinal      The first column is 1, the second is 2, and so on.
     * @param typeMap A java.util.Map object that contains the mapping from SQL type names to classes in the Java programming language.
     * @return An object representing the SQL value in the column.
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public Object getObject(int columnOrdinal, final Map<String, Class<?>> typeMap) throws SQLException 
    {
        try
        {
           // The trimming getObject overloads read from delegate directly rather than through
           // super. Whatever CdcResultSet does in its own getObject is not applied on these paths;
           // only the SQLException remapping below is.
           Object result = delegate.getObject(columnOrdinal, typeMap); 

            if (columnOrdinal == 1)
            {
                 // The cast assumes column 1 holds a String. If the type map sends that column's
                 // SQL type to another class, a ClassCastException is thrown here, and it is not
                 // passed through the error wrapper because only SQLException is caught.
                 result = ((String)result).trim();
            }

           return result;
        }
        catch (SQLException e)
        {
            // Every SQLException from this class leaves through Db2UdbErrorWrapper. The object it
            // returns is what the caller receives, not e itself, so callers match on what the
            // wrapper produces.
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <code>Object</code>.
     * <P>
     * The SQL data returned for column TABLE_SCHEM (column 1) in every row is trimmed to remove surrounding whitespace.
     * </P>
     *
     * @param columnIndex      The first column is 1, the second is 2, and so on.
     * @return An object representing the SQL value in the column.
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public Object getObject(int columnIndex) throws SQLException 
    {
        try
        {
            // This reads straight from delegate, like the other trimming overloads, so the
            // CdcResultSet getObject path is bypassed for every column, not just column 1.
            Object result = delegate.getObject(columnIndex);
           
            if ( columnIndex == 1 )
            {
                 // The trim is keyed on position 1 alone, whatever that column is called. Leading
                 // and trailing characters up to U+0020 are removed: a TABLE_SCHEM of "SALES   "
                 // comes back as "SALES".
                 result = ((String)result).trim();
            }

            return result;
        }
        catch (SQLException e)
        {
            // SQLException failures here, including a bad index or a closed result set, are
            // remapped the same way as every other method's errors.
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <code>Object</code>.
     * <P>
     * The SQL data returned for column TABLE_SCHEM in every row is trimmed to remove surrounding whitespace.
     * </P>
     *
     * @param columnName      The name of the column.
     * @param typeMap A java.util.Map object that contains the mapping from SQL type names to classes in the Java programming language.
     * @return An object representing the SQL value in the column.
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public Object getObject(String columnName, final Map<String, Class<?>> typeMap) throws SQLException 
    {
        try
        {
            // The delegate resolves the name first; an unknown column fails there with an
            // SQLException before the name comparison runs.
            Object result = delegate.getObject(columnName, typeMap);

            // The name match is case-sensitive and exact. getObject("table_schem", map) or a name
            // with surrounding spaces returns the delegate's value without trimming, even though
            // it is the same column.
            if ( "TABLE_SCHEM".equals(columnName) ) {
                 result = ((String)result).trim();
            }

            return result;
        }
        catch (SQLException e)
        {
            // Errors from the name lookup and from the typed conversion are both remapped here;
            // the trim itself raises no SQLException.
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <code>Object</code>.
     * <P>
     * The SQL data returned for column TABLE_SCHEM in every row is trimmed to remove surrounding whitespace.
     * </P>
     *
     * @param columnName      The name of the column.
     * @return An object representing the SQL value in the column.
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public Object getObject(String columnName) throws SQLException 
    {
        try
        {
            // The delegate lookup happens before the name test, so a bad name surfaces as the
            // delegate's SQLException, remapped by the catch below.
            Object result = delegate.getObject(columnName);

            // Only the literal "TABLE_SCHEM" triggers trimming. Any other spelling of the name
            // reaches the same column untrimmed, so callers that want the trimmed form must use
            // this exact name or index 1.
            if ( "TABLE_SCHEM".equals(columnName) ) 
            {
                 result = ((String)result).trim();
            }

            return result;
        }
        catch (SQLException e)
        {
            // This remaps delegate failures only; a failed cast or trim above is not an
            // SQLException and passes through unchanged.
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }      
    }
    
     /**
     * Retrieves the value of a column named columnName value as a <code>String</code>.
     * <P>
     * The SQL data returned for column TABLE_SCHEM in every row is trimmed to remove surrounding whitespace.
     * </P>
     *
     * @param columnName The SQL name of the column
     * @return The column value as a <code>String</code>.
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public String getString(String columnName) throws SQLException 
    {
        try
        {
            // The value is fetched through delegate, not super, so this overload and
            // getString(int) take different routes to the driver.
            String result = delegate.getString(columnName);

            // The same exact-name rule as getObject(String) applies here. getString(int) trims
            // column 1 by position, so getString(1) and getString("TABLE_SCHEM") return the same
            // string for the same row.
            if ( "TABLE_SCHEM".equals(columnName) ) 
            {
                 // The trim gives the same result getObject(String) yields for this column, so
                 // both read paths agree on "SALES   " becoming "SALES".
                 result = result.trim();
            }

            return result;
        }
        catch (SQLException e)
        {
            // The same remapping applies as for every accessor, so callers see one error shape
            // across the class.
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }    
    }

    /**
     * Closes this result set and the statement that created it.
     *
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void close() throws SQLException 
    {
        // Closing this result set also closes the statement it was created from. Any other result
        // set still open on that statement is affected as the driver defines for Statement.close.
        try {
            // The result set is closed before its statement. If this call throws,
            // statement.close() is skipped and the statement stays open; the caller sees only the
            // remapped exception.
            super.close();
            // This runs only after the result set itself closed without error. A failure here
            // leaves the result set closed but reports the statement's SQLException, remapped like
            // every other error in this class.
            statement.close();
        }
        catch (SQLException e)
        {
            // One catch covers both closes, so the caller cannot tell from the exception type
            // which of the two failed.
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Moves the cursor to the given row number in this <CODE>ResultSet</CODE> object.
     *
     * @param row the number of the row to which the cursor should move.  A positive number
     * indicates the row number counting from the beginning of the result set; a negative number indicates the row number
     * counting from the end of the result set
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    @Override
    public boolean absolute(int row) throws SQLException 
    {
        try {
            // Row positions follow java.sql.ResultSet: 1 is the first row and -1 the last. A
            // driver that allows only forward movement reports that as an SQLException, which is
            // remapped here.
            return super.absolute(row);
        }
        catch (SQLException e)
        {
            // A remapped error comes out of this catch with the same control flow as the base
            // call: nothing is returned and the cursor position is whatever the driver left.
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Moves the cursor to the end of this <CODE>ResultSet</CODE> object, just after the last row.  This method has no
     * effect if the result set contains no rows.
     *
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    @Override
    public void afterLast() throws SQLException 
    {
        try {
            // This only moves the cursor. Values already read through the trimming getters are not
            // affected.
            super.afterLast();
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Moves the cursor to the front of this <CODE>ResultSet</CODE> object, just before the first row. This method has
     * no effect if the result set contains no rows.
     *
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    @Override
    public void beforeFirst() throws SQLException 
    {
        try {
            // This repositions the cursor so the rows can be read again; TABLE_SCHEM is trimmed
            // again on each read because nothing is cached.
            super.beforeFirst();
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }    
    }

    /**
     * Cancels the updates made to a row.  This method may be called after calling an updater method(s) and before calling
     * the method <CODE>updateRow</CODE> to roll back the updates made to a row.  If no updates have been made or
     * <CODE>updateRow</CODE> has already been called, this method has no effect.
     *
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    @Override
    public void cancelRowUpdates() throws SQLException 
    {
        try {
            // This is passed on unchanged; any update state is kept by CdcResultSet or the driver,
            // not here.
            super.cancelRowUpdates();
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Clears all warnings reported on this <CODE>ResultSet</CODE> object.  After this method is called, the method
     * <CODE>getWarnings</CODE> will return null until a new warning is reported for this <CODE>ResultSet</CODE>
     * object.
     *
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    @Override
    public void clearWarnings() throws SQLException 
    {
        try {
            // After this, getWarnings goes back to reporting only newly raised warnings, as
            // defined by java.sql.ResultSet.
            super.clearWarnings();
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Deletes the current row from this <CODE>ResultSet</CODE> object and from the underlying database. This method cannot
     * be called when the cursor is on the insert row.
     *
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    @Override
    public void deleteRow() throws SQLException 
    {
        try {
            // Row deletion is passed on as is. Whether a schema list from DatabaseMetaData can be
            // updated is decided by the driver, which raises SQLException if not.
            super.deleteRow();
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Maps the given <CODE>ResultSet</CODE> column name to its <CODE>ResultSet</CODE> column index.
     *
     * @param columnName The name of the column
     * @return The column index (1 based indexing) of the given column name
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public int findColumn(String columnName) throws SQLException 
    {
        try {
            // Name resolution goes through CdcResultSet, so a name found here can still read
            // untrimmed through getObject(String) unless it is exactly "TABLE_SCHEM".
            return super.findColumn(columnName);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Moves the cursor to the first row in this <CODE>ResultSet</CODE> object.
     *
     * @return <code>true</code> if the cursor is on a valid row; <code>false</code> if there are no rows in the result
     * set.
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public boolean first() throws SQLException 
    {
        try {
            // Moving to row 1 returns false on an empty schema list rather than throwing.
            return super.first();
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }    
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>Array</CODE> object.
     *
     * @param i the column whose value is to be interpreted as an array
     * @return the column value as an array
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public Array getArray(int i) throws SQLException 
    {
        try {
            // Array access is delegated as is; no column of this result set gets special handling
            // here.
            return super.getArray(i);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>Array</CODE> object.
     *
     * @param colName the column whose value should be interpreted as an array
     * @return the column value as an array
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public Array getArray(String colName) throws SQLException 
    {
        try {
            // Delegated without name checks, so "TABLE_SCHEM" has no special meaning for this
            // getter.
            return super.getArray(colName);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as an ASCII stream of bytes.
     *
     * @param columnIndex the column whose value will be retrieved
     * @return the column's value as a stream of ASCII bytes
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public InputStream getAsciiStream(int columnIndex) throws SQLException 
    {
        try {
            // The stream is the raw column value; TABLE_SCHEM read this way keeps its surrounding
            // whitespace.
            return super.getAsciiStream(columnIndex);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as an ASCII stream of bytes.
     *
     * @param columnName the column whose value will be retrieved
     * @return the column's value as a stream of ASCII bytes
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public InputStream getAsciiStream(String columnName) throws SQLException 
    {
        try {
            // No trimming happens on stream access, even for "TABLE_SCHEM".
            return super.getAsciiStream(columnName);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a <CODE>java.math.BigDecimal</CODE> object.
     *
     * @param columnIndex the column to be retrieved
     * @param scale the number of digits to the right of the decimal point
     * @return the column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException 
    {
        try {
            // This scale overload is deprecated in java.sql.ResultSet. It is forwarded with the
            // scale unchanged.
            return super.getBigDecimal(columnIndex, scale);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a <CODE>java.math.BigDecimal</CODE> object.
     *
     * @param columnIndex the column to be retrieved
     * @return the column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException 
    {
        try {
            // Numeric conversion is left to CdcResultSet and the driver. A non-numeric column such
            // as TABLE_SCHEM fails there with an SQLException that is remapped below.
            return super.getBigDecimal(columnIndex);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a <CODE>java.math.BigDecimal</CODE> object.
     *
     * @param columnName the column to be retrieved
     * @param scale the number of digits to the right of the decimal point
     * @return the column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException 
    {
        try {
            // The deprecated scale form is forwarded by name, with the scale unchanged.
            return super.getBigDecimal(columnName, scale);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a <CODE>java.math.BigDecimal</CODE> object.
     *
     * @param columnName the column to be retrieved
     * @return the column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public BigDecimal getBigDecimal(String columnName) throws SQLException 
    {
        try {
            // The name is passed through; conversion errors are the driver's and are remapped.
            return super.getBigDecimal(columnName);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a stream of bytes.  The streamed values can subsequently be
     * converted to Java native types via the <CODE>DataInputStream</CODE> methods, such as
     * <CODE>DataInputStream.readInt()</CODE>.
     *
     * @param columnIndex the column whose value will be retrieved
     * @return the column's value as a stream of bytes
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public InputStream getBinaryStream(int columnIndex) throws SQLException 
    {
        try {
            // The bytes are returned untouched; whitespace trimming applies only to the String and
            // Object getters.
            return super.getBinaryStream(columnIndex);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a stream of bytes.  The streamed values can subsequently be
     * converted to Java native types via the <CODE>DataInputStream</CODE> methods, such as
     * <CODE>DataInputStream.readInt()</CODE>.
     *
     * @param columnName the column whose value will be retrieved
     * @return the column's value as a stream of bytes
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public InputStream getBinaryStream(String columnName) throws SQLException 
    {
        try {
            // Byte access by name does not check for "TABLE_SCHEM", so no trimming applies.
            return super.getBinaryStream(columnName);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>Blob</CODE> object.
     *
     * @param i the column to be retrieved
     * @return the column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public Blob getBlob(int i) throws SQLException 
    {
        try {
            // Blob retrieval is forwarded; closing or freeing the Blob is the caller's job.
            return super.getBlob(i);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>Blob</CODE> object.
     *
     * @param colName the column to be retrieved
     * @return the column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public Blob getBlob(String colName) throws SQLException 
    {
        try {
            // Forwarded by name without special cases.
            return super.getBlob(colName);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>boolean</CODE>.  The JDBC driver will do any
     * necessary conversion from the database format into a <CODE>boolean</CODE>.
     *
     * @param columnIndex the column to be retrieved
     * @return the column value; if the value is SQL NULL, the value returned is <CODE>false</CODE>
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public boolean getBoolean(int columnIndex) throws SQLException 
    {
        try {
            // SQL NULL maps to false here as in java.sql.ResultSet; use wasNull to tell it apart
            // from a stored false.
            return super.getBoolean(columnIndex);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>boolean</CODE>.  The JDBC driver will do any
     * necessary conversion from the database format into a <CODE>boolean</CODE>.
     *
     * @param columnName the column to be retrieved
     * @return the column value; if the value is SQL NULL, the value returned is <CODE>false</CODE>
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public boolean getBoolean(String columnName) throws SQLException 
    {
        try {
            // Call wasNull afterwards to tell a NULL from a stored false.
            return super.getBoolean(columnName);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>byte</CODE>. The JDBC driver will do any necessary
     * conversion from the database format into a <CODE>byte</CODE>.
     *
     * @param columnIndex the column to be retrieved
     * @return the column value; if the value is SQL NULL, the value returned is 0
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public byte getByte(int columnIndex) throws SQLException 
    {
        try {
            // Out-of-range values are rejected by the driver, not here.
            return super.getByte(columnIndex);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>byte</CODE>. The JDBC driver will do any necessary
     * conversion from the database format into a <CODE>byte</CODE>.
     *
     * @param columnName the column to be retrieved
     * @return the column value; if the value is SQL NULL, the value returned is 0
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public byte getByte(String columnName) throws SQLException 
    {
        try {
            // Range checking is left to the driver; failures come back remapped.
            return super.getByte(columnName);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>byte</CODE> array. The bytes represent the raw
     * values returned by the driver.
     *
     * @param columnIndex the column to be retrieved
     * @return the column value; if the value is SQL NULL, the value returned is null
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public byte[] getBytes(int columnIndex) throws SQLException 
    {
        try {
            // These are raw bytes, so TABLE_SCHEM read this way keeps any padding.
            return super.getBytes(columnIndex);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>byte</CODE> array. The bytes represent the raw
     * values returned by the driver.
     *
     * @param columnName the column to be retrieved
     * @return the column value; if the value is SQL NULL, the value returned is null
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public byte[] getBytes(String columnName) throws SQLException 
    {
        try {
            // Raw bytes by name; the "TABLE_SCHEM" match used by getString does not apply here.
            return super.getBytes(columnName);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a stream of characters.  The value can then be read in
     * chunks from the stream.
     *
     * @param columnIndex the column to be retrieved
     * @return the column value as a stream of Java char values; if the value is SQL NULL, the value returned is null
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public Reader getCharacterStream(int columnIndex) throws SQLException 
    {
        try {
            // A Reader on column 1 yields the untrimmed schema name, unlike getObject(1).
            return super.getCharacterStream(columnIndex);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a stream of characters.  The value can then be read in
     * chunks from the stream.
     *
     * @param columnName the column to be retrieved
     * @return the column value as a stream of Java char values; if the value is SQL NULL, the value returned is null
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public Reader getCharacterStream(String columnName) throws SQLException 
    {
        try {
            // Character streams are never trimmed, even for "TABLE_SCHEM".
            return super.getCharacterStream(columnName);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>Clob</CODE> object.
     *
     * @param i the column to be retrieved
     * @return the column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public Clob getClob(int i) throws SQLException 
    {
        try {
            // Clob access is forwarded without changes.
            return super.getClob(i);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>Clob</CODE> object.
     *
     * @param colName the column to be retrieved
     * @return the column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public Clob getClob(String colName) throws SQLException 
    {
        try {
            // Forwarded by name without changes.
            return super.getClob(colName);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the concurrency of this <CODE>ResultSet</CODE> object.
     *
     * @return the concurrency value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public int getConcurrency() throws SQLException 
    {
        try {
            // The value is one of the ResultSet.CONCUR_ constants reported by the driver.
            return super.getConcurrency();
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the name of the cursor used by this <CODE>ResultSet</CODE> object. The cursor name can be used in
     * positioned update statements.
     *
     * @return the cursor name string
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public String getCursorName() throws SQLException 
    {
        try {
            // The cursor name comes from the driver through CdcResultSet, unchanged.
            return super.getCursorName();
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>java.sql.Date</CODE> object.
     *
     * @param columnIndex the column to be retrieved
     * @param cal The <code>Calendar</code> to use to construct the date
     * @return the column value; if the value is SQL NULL, the value returned is null
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public Date getDate(int columnIndex, Calendar cal) throws SQLException 
    {
        try {
            // The Calendar is passed through to the driver, which uses it to build the date.
            return super.getDate(columnIndex, cal);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>java.sql.Date</CODE> object.
     *
     * @param columnIndex the column to be retrieved
     * @return the column value; if the value is SQL NULL, the value returned is null
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public Date getDate(int columnIndex) throws SQLException 
    {
        try {
            // This uses the JVM default time zone, as java.sql.ResultSet defines for the overload
            // without a Calendar.
            return super.getDate(columnIndex);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>java.sql.Date</CODE> object.
     *
     * @param columnName the column to be retrieved
     * @param cal The <code>Calendar</code> to use to construct the date
     * @return the column value; if the value is SQL NULL, the value returned is null
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public Date getDate(String columnName, Calendar cal) throws SQLException 
    {
        try {
            // The Calendar is passed on unchanged by name.
            return super.getDate(columnName, cal);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>java.sql.Date</CODE> object.
     *
     * @param columnName the column to be retrieved
     * @return the column value; if the value is SQL NULL, the value returned is null
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public Date getDate(String columnName) throws SQLException 
    {
        try {
            // Forwarded by name; the default-zone rule of java.sql.ResultSet applies.
            return super.getDate(columnName);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>double</CODE>.  The JDBC driver will do any
     * necessary conversions from the database format into a <CODE>double</CODE>.
     *
     * @param columnIndex the column to be retrieved
     * @return the column value; if the value is SQL NULL, the value returned is 0
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public double getDouble(int columnIndex) throws SQLException 
    {
        try {
            // SQL NULL reads as 0.0; check wasNull to tell it apart from a stored zero.
            return super.getDouble(columnIndex);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>double</CODE>.  The JDBC driver will do any
     * necessary conversions from the database format into a <CODE>double</CODE>.
     *
     * @param columnName the column to be retrieved
     * @return the column value; if the value is SQL NULL, the value returned is 0
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public double getDouble(String columnName) throws SQLException 
    {
        try {
            // A NULL and a stored 0.0 look the same unless wasNull is checked.
            return super.getDouble(columnName);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the fetch direction for this <CODE>ResultSet</CODE> object.
     *
     * @return the fetch direction for this <CODE>ResultSet</CODE> object
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public int getFetchDirection() throws SQLException 
    {
        try {
            // The value is one of ResultSet.FETCH_FORWARD, FETCH_REVERSE or FETCH_UNKNOWN as
            // reported by the driver.
            return super.getFetchDirection();
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the fetch size for this <CODE>ResultSet</CODE> object.
     *
     * @return the fetch size for this <CODE>ResultSet</CODE> object
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public int getFetchSize() throws SQLException 
    {
        try {
            // A returned 0 means the driver chooses its own fetch size.
            return super.getFetchSize();
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>float</CODE>.  The JDBC driver will do any
     * necessary conversions from the database format into a <CODE>float</CODE>.
     *
     * @param columnIndex the column to be retrieved
     * @return the column value; if the value is SQL NULL, the value returned is 0
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public float getFloat(int columnIndex) throws SQLException 
    {
        try {
            // SQL NULL reads as 0.0f; use wasNull to tell them apart.
            return super.getFloat(columnIndex);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>float</CODE>.  The JDBC driver will do any
     * necessary conversions from the database format into a <CODE>float</CODE>.
     *
     * @param columnName the column to be retrieved
     * @return the column value; if the value is SQL NULL, the value returned is 0
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public float getFloat(String columnName) throws SQLException 
    {
        try {
            // Forwarded by name; NULL reads as zero.
            return super.getFloat(columnName);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>int</CODE>. The JDBC driver will do any necessary
     * conversions from the database format into a <CODE>int</CODE>.
     *
     * @param columnIndex the column to be retrieved
     * @return the column value; if the value is SQL NULL, the value returned is 0
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public int getInt(int columnIndex) throws SQLException 
    {
        try {
            // SQL NULL reads as 0, so wasNull is the only way to detect it.
            return super.getInt(columnIndex);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>int</CODE>. The JDBC driver will do any necessary
     * conversions from the database format into a <CODE>int</CODE>.
     *
     * @param columnName the column to be retrieved
     * @return the column value; if the value is SQL NULL, the value returned is 0
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public int getInt(String columnName) throws SQLException 
    {
        try {
            // Forwarded by name; NULL reads as 0.
            return super.getInt(columnName);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>long</CODE>. The JDBC driver will do any necessary
     * conversions from the database format into a <CODE>long</CODE>.
     *
     * @param columnIndex the column to be retrieved
     * @return the column value; if the value is SQL NULL, the value returned is 0
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public long getLong(int columnIndex) throws SQLException 
    {
        try {
            // SQL NULL reads as 0L; check wasNull.
            return super.getLong(columnIndex);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>long</CODE>. The JDBC driver will do any necessary
     * conversions from the database format into a <CODE>long</CODE>.
     *
     * @param columnName the column to be retrieved
     * @return the column value; if the value is SQL NULL, the value returned is 0
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public long getLong(String columnName) throws SQLException 
    {
        try {
            // Forwarded by name; NULL reads as 0L.
            return super.getLong(columnName);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the metadata of this ResultSet. The CdcResultSetMetaData provides methods to find out about the types and
     * properties of the columns of this result set.
     *
     * @return the CdcResultSetMetaData for this result set
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public synchronized CdcResultSetMetaData getMetaData() throws SQLException 
    {
        // The method is synchronized on this result set, so concurrent getMetaData calls on one
        // instance run one at a time. The lock is held only for the super call and the exception
        // mapping.
        try {
            // The metadata object is produced by CdcResultSet, which uses
            // delegate_new_ResultSetMetaData above to build the DB2 wrapper.
            return super.getMetaData();
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>Ref</CODE> object.
     *
     * @param i the column to be retrieved
     * @return the column value; if the value is SQL NULL, it will be returned as null
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public Ref getRef(int i) throws SQLException 
    {
        try {
            // Ref retrieval is forwarded unchanged.
            return super.getRef(i);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>Ref</CODE> object.
     *
     * @param colName the column to be retrieved
     * @return the column value; if the value is SQL NULL, it will be returned as null
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public Ref getRef(String colName) throws SQLException 
    {
        try {
            // Forwarded by name unchanged.
            return super.getRef(colName);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the current row number.  The first row is number 1, the second number 2, and so on.
     *
     * @return the current row number
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public int getRow() throws SQLException 
    {
        try {
            // A return of 0 means no current row, as java.sql.ResultSet defines, for example
            // before the first next() call.
            return super.getRow();
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java short. The JDBC driver will do any necessary conversion
     * from the database format into a short.
     *
     * @param columnIndex the column to be retrieved
     * @return the column value; if the value is SQL NULL, the value returned is 0
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public short getShort(int columnIndex) throws SQLException 
    {
        try {
            // SQL NULL reads as 0.
            return super.getShort(columnIndex);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java short. The JDBC driver will do any necessary conversion
     * from the database format into a short.
     *
     * @param columnName the column to be retrieved
     * @return the column value; if the value is SQL NULL, the value returned is 0
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public short getShort(String columnName) throws SQLException 
    {
        try {
            // Forwarded by name; NULL reads as 0.
            return super.getShort(columnName);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the Statement that generated this <CODE>ResultSet</CODE> object.
     *
     * @return the CdcStatement that created this <CODE>ResultSet</CODE> object
     */
    public CdcStatement getStatement() throws SQLException 
    {
        try {
            // The return type is narrowed to CdcStatement. It is the same statement close() closes
            // together with this result set.
            return super.getStatement();
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>String</CODE>.  The JDBC driver will do any
     * necessary conversions from the database format into a <CODE>String</CODE>.
     *
     * @param columnIndex the column to be retrieved
     * @return the column value; if the value is SQL NULL, the value returned is null
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public String getString(int columnIndex) throws SQLException 
    {
        try {
            // This index overload reads through CdcResultSet. Column 1 is trimmed here, as in
            // getObject(1) and getString("TABLE_SCHEM").
            String result = super.getString(columnIndex);

            if ( columnIndex == 1 && result != null )
            {
                 result = result.trim();
            }

            return result;
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>java.sql.Time</CODE> object.
     *
     * @param columnIndex the column to be retrieved
     * @param cal the calendar to use
     * @return the column value; if the value is SQL NULL, the value returned is null
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public Time getTime(int columnIndex, Calendar cal) throws SQLException 
    {
        try {
            // The Calendar is passed through for time construction.
            return super.getTime(columnIndex, cal);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>java.sql.Time</CODE> object.
     *
     * @param columnIndex the column to be retrieved
     * @return the column value; if the value is SQL NULL, the value returned is null
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public Time getTime(int columnIndex) throws SQLException 
    {
        try {
            // This uses the JVM default time zone.
            return super.getTime(columnIndex);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>java.sql.Time</CODE> object.
     *
     * @param columnName the column to be retrieved
     * @param cal the calendar to use
     * @return the column value; if the value is SQL NULL, the value returned is null
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public Time getTime(String columnName, Calendar cal) throws SQLException 
    {
        try {
            // The Calendar is passed through by name.
            return super.getTime(columnName, cal);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>java.sql.Time</CODE> object.
     *
     * @param columnName the column to be retrieved
     * @return the column value; if the value is SQL NULL, the value returned is null
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public Time getTime(String columnName) throws SQLException 
    {
        try {
            // Forwarded by name with default time-zone handling.
            return super.getTime(columnName);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>java.sql.Timestamp</CODE> object.
     *
     * @param columnIndex the column to be retrieved
     * @param cal the calendar to use
     * @return the column value; if the value is SQL NULL, the value returned is null
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException 
    {
        try {
            // The Calendar is passed through for timestamp construction.
            return super.getTimestamp(columnIndex, cal);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>java.sql.Timestamp</CODE> object.
     *
     * @param columnIndex the column to be retrieved
     * @return the column value; if the value is SQL NULL, the value returned is null
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public Timestamp getTimestamp(int columnIndex) throws SQLException 
    {
        try {
            // This uses the JVM default time zone.
            return super.getTimestamp(columnIndex);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>java.sql.Timestamp</CODE> object.
     *
     * @param columnName the column to be retrieved
     * @param cal the calendar to use
     * @return the column value; if the value is SQL NULL, the value returned is null
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException 
    {
        try {
            // The Calendar is passed through by name.
            return super.getTimestamp(columnName, cal);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a Java <CODE>java.sql.Timestamp</CODE> object.
     *
     * @param columnName the column to be retrieved
     * @return the column value; if the value is SQL NULL, the value returned is null
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public Timestamp getTimestamp(String columnName) throws SQLException 
    {
        try {
            // Forwarded by name with default time-zone handling.
            return super.getTimestamp(columnName);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the type of this <CODE>ResultSet</CODE> object.
     *
     * @return the result set type
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public int getType() throws SQLException 
    {
        try {
            // The value is one of the ResultSet.TYPE_ constants. Scrolling methods such as
            // absolute and previous fail with a remapped SQLException on TYPE_FORWARD_ONLY.
            return super.getType();
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a stream of Unicode characters.  The value can then be read in
     * chunks from the stream.
     *
     * @param columnIndex the column to be retrieved
     * @return the column value as a stream of Unicode characters; if the value is SQL NULL, the
     * value returned is null
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public InputStream getUnicodeStream(int columnIndex) throws SQLException 
    {
        try {
            // This method is deprecated in java.sql.ResultSet and is forwarded unchanged.
            return super.getUnicodeStream(columnIndex);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a stream of Unicode characters.  The value can then be read in
     * chunks from the stream.
     *
     * @param columnName the column to be retrieved
     * @return the column value as a stream of Unicode characters; if the value is SQL NULL, the
     * value returned is null
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public InputStream getUnicodeStream(String columnName) throws SQLException 
    {
        try {
            // Deprecated in java.sql.ResultSet; forwarded by name.
            return super.getUnicodeStream(columnName);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a <CODE>java.net.URL</CODE> object.
     *
     * @param columnIndex the column to be retrieved
     * @return the column value; if the value is SQL NULL, the value returned is null
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public URL getURL(int columnIndex) throws SQLException 
    {
        try {
            // Malformed URL text is reported by the driver as an SQLException, remapped below.
            return super.getURL(columnIndex);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the value of a column in the current row as a <CODE>java.net.URL</CODE> object.
     *
     * @param columnName the column to be retrieved
     * @return the column value; if the value is SQL NULL, the value returned is null
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public URL getURL(String columnName) throws SQLException 
    {
        try {
            // Forwarded by name; conversion failures are remapped.
            return super.getURL(columnName);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gets the first warning reported by calls on this <CODE>ResultSet</CODE> object. Subsequent <CODE>ResultSet</CODE>
     * warnings (if any) will be chained to this <CODE>SQLWarning</CODE>.
     *
     * @return the first warning
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public SQLWarning getWarnings() throws SQLException 
    {
        try {
            // Warnings are chained as the driver reports them; this class adds none.
            return super.getWarnings();
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Inserts the contents of the insert row into the <CODE>ResultSet</CODE> object and the database. This
     * method cannot be called when the cursor is not on the insert row.
     *
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void insertRow() throws SQLException 
    {
        try {
            // Valid only on the insert row; otherwise the driver's SQLException is remapped.
            super.insertRow();
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Tests whether the cursor is after the last row in this <CODE>ResultSet</CODE> object.
     *
     * @return <code>true</code> if the cursor is after the last row; <code>false</code> if the cursor is at any other
     * position or the result set contains no rows
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public boolean isAfterLast() throws SQLException 
    {
        try {
            // Returns false on an empty result set even after next() has returned false, as
            // java.sql.ResultSet defines.
            return super.isAfterLast();
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Tests whether the cursor is before the first row in this <CODE>ResultSet</CODE> object.
     *
     * @return <code>true</code> if the cursor is before the first row; <code>false</code> if the cursor is at any other
     * position or the result set contains no rows.
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public boolean isBeforeFirst() throws SQLException 
    {
        try {
            // Returns false for an empty result set, so it cannot test for rows before the first
            // next().
            return super.isBeforeFirst();
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Tests whether the cursor is on the first row of this <CODE>ResultSet</CODE> object.
     *
     * @return <code>true</code> if the cursor is on the first row; <code>false</code> otherwise
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public boolean isFirst() throws SQLException 
    {
        try {
            // Forwarded; some drivers report unsupported positioning as an SQLException, remapped
            // here.
            return super.isFirst();
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Tests whether the cursor is on the last row of this <CODE>ResultSet</CODE> object.
     *
     * @return <code>true</code> if the cursor is on the last row; <code>false</code> otherwise
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public boolean isLast() throws SQLException 
    {
        try {
            // Deciding whether this is the last row may require the driver to fetch ahead.
            return super.isLast();
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Moves the cursor to the last row in this <CODE>ResultSet</CODE> object.
     *
     * @return <code>true</code> if the cursor is on a valid row; <code>false</code> if there are no rows in the result
     * set
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public boolean last() throws SQLException 
    {
        try {
            // Returns false on an empty schema list rather than throwing.
            return super.last();
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Moves the cursor to the remembered cursor position, usually the current row.  This method has no effect if the
     * cursor is not on the insert row.
     *
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void moveToCurrentRow() throws SQLException 
    {
        try {
            // Valid only as the counterpart of moveToInsertRow; otherwise it has no effect.
            super.moveToCurrentRow();
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Moves the cursor to the insert row.  The current cursor position is remembered while the cursor is positioned on
     * the insert row.  The insert row is a special row associated with an updatable result set.  It is essentially a
     * buffer where a new row may be constructed by calling the updater methods prior to inserting the row into the
     * result set.  Only the updater, getter, and <code>insertRow</code> methods may be called when the cursor is on the
     * insert row.  All of the columns in a result set must be given a value each time this method is called before
     * calling <code>insertRow</code>.  An updater method must be called before the a getter method can be called on a
     * column value.
     *
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void moveToInsertRow() throws SQLException 
    {
        try {
            // The cursor position is remembered by the driver while on the insert row.
            super.moveToInsertRow();
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Moves the cursor down one row from its current position and returns <CODE>true</CODE> if there is a valid row.
     * Any input streams associated with the current row are automatically closed by this method.  Its warnings are
     * cleared before this method moves the cursor.
     *
     * @return <code>true</code> if the new current row is valid; <code>false</code> if there are no more rows
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public boolean next() throws SQLException 
    {
        try {
            // Each call advances the delegate, so values read after it, trimmed or not, come from
            // the new row.
            return super.next();
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Moves the cursor back one row and returns true if there is a valid row.
     *
     * @return <code>true</code> if the cursor is on a valid row; <code>false</code> if it is off the result set
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public boolean previous() throws SQLException 
    {
        try {
            // Needs a scrollable result set; forward-only drivers throw, and the error is
            // remapped.
            return super.previous();
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Refreshes the current row with its most recent value in the database.
     *
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void refreshRow() throws SQLException 
    {
        try {
            // Refreshed values go through the same getters, so TABLE_SCHEM is trimmed again on the
            // next read.
            super.refreshRow();
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Moves the cursor a relative number of rows, either positive or negative.  Attempting to move beyond the last row
     * positions the cursor after the last row. Attempting to move before the first row positions the cursor before the
     * first row.
     *
     * @param rows the number of rows to move (+ve/-ve)
     * @return <code>true</code> if the cursor is on a row; <code>false</code> otherwise
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public boolean relative(int rows) throws SQLException 
    {
        try {
            // A move of 0 keeps the cursor on the current row, as java.sql.ResultSet defines.
            return super.relative(rows);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Reports whether the current row has been deleted.
     *
     * @return <code>true</code> if the current row is detected to have been deleted; <code>false</code> otherwise
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public boolean rowDeleted() throws SQLException 
    {
        try {
            // Detection depends on the driver's support for visible deletes.
            return super.rowDeleted();
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Reports whether the current row has had an insertion.
     *
     * @return <code>true</code> if the current row is detected to have been inserted; <code>false</code> otherwise
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public boolean rowInserted() throws SQLException 
    {
        try {
            // Detection depends on the driver's support for visible inserts.
            return super.rowInserted();
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Reports whether the current row has been updated.
     *
     * @return <code>true</code> if the current row is detected to have been updated; <code>false</code> otherwise
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public boolean rowUpdated() throws SQLException 
    {
        try {
            // Detection depends on the driver's support for visible updates.
            return super.rowUpdated();
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Provides a hint as to the direction in which data will be processed.
     *
     * @param direction the fetch direction
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void setFetchDirection(int direction) throws SQLException 
    {
        try {
            // This is a hint only; the driver may ignore it or reject an invalid value with
            // SQLException.
            super.setFetchDirection(direction);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Gives a hint as to the number of rows that will need to be fetched.
     *
     * @param rows the fetch size.  Zero means that the driver is free to make its own best guess as to what
     * the fetch size should be.
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void setFetchSize(int rows) throws SQLException 
    {
        try {
            // A negative value is rejected by the driver; 0 lets the driver pick.
            super.setFetchSize(rows);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with an <CODE>Array</CODE> value.
     * 
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateArray(int columnIndex, Array x) throws SQLException 
    {
        try {
            // This stages the change only; nothing reaches the database until updateRow or
            // insertRow.
            super.updateArray(columnIndex, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with an <CODE>Array</CODE> value.
     * 
     * @param columnName the name of the column
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateArray(String columnName, Array x) throws SQLException 
    {
        try {
            // This stages by name; the "TABLE_SCHEM" name has no special meaning for updates.
            super.updateArray(columnName, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with an ascii stream value. The updateXXX() methods are used to update column values
     * in the current row, or the insert row. The updateXXX() methods do not update the underlying database, instead the
     * updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @param length the length of the stream
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException 
    {
        try {
            // The stream is consumed by the driver when the row is written, so it must stay open
            // until then.
            super.updateAsciiStream(columnIndex, x, length);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with an ascii stream value. The updateXXX() methods are used to update column values
     * in the current row, or the insert row. The updateXXX() methods do not update the underlying database, instead the
     * updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnName the name of the Column
     * @param x the new column value
     * @param length the length of the stream
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateAsciiStream(String columnName, InputStream x, int length) throws SQLException 
    {
        try {
            // The stream must stay readable until updateRow or insertRow.
            super.updateAsciiStream(columnName, x, length);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with a <CODE>java.math.BigDecimal</CODE> value.  The updateXXX() methods are used
     * to update column values in the current row, or the insert row.  The updateXXX() methods do not update the
     * underlying database, instead the updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException 
    {
        try {
            // This stages the value; nothing is written yet.
            super.updateBigDecimal(columnIndex, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with a <CODE>java.math.BigDecimal</CODE> value.  The updateXXX() methods are used
     * to update column values in the current row, or the insert row.  The updateXXX() methods do not update the
     * underlying database, instead the updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateBigDecimal(String columnName, BigDecimal x) throws SQLException 
    {
        try {
            // This stages the value by name.
            super.updateBigDecimal(columnName, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with a binary stream value.  The updateXXX() methods are used to update column
     * values in the current row, or the insert row.  The updateXXX() methods do not update the underlying database,
     * instead the updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @param length the length of the stream
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException 
    {
        try {
            // The length must match what the stream supplies; a mismatch is reported by the
            // driver.
            super.updateBinaryStream(columnIndex, x, length);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with a binary stream value.  The updateXXX() methods are used to update column
     * values in the current row, or the insert row.  The updateXXX() methods do not update the underlying database,
     * instead the updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @param length the length of the stream
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateBinaryStream(String columnName, InputStream x, int length) throws SQLException 
    {
        try {
            // The stream must stay readable until the row is written.
            super.updateBinaryStream(columnName, x, length);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with a <CODE>Blob</CODE> value.  The updateXXX() methods are used to update column
     * values in the current row, or the insert row.  The updateXXX() methods do not update the underlying database,
     * instead the updateRow() or insertRow() methods are called to update the database.
     * 
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateBlob(int columnIndex, Blob x) throws SQLException 
    {
        try {
            // This stages the Blob; nothing is written yet.
            super.updateBlob(columnIndex, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with a <CODE>Blob</CODE> value.  The updateXXX() methods are used to update column
     * values in the current row, or the insert row.  The updateXXX() methods do not update the underlying database,
     * instead the updateRow() or insertRow() methods are called to update the database.
     * 
     * @param columnName the name of the column
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateBlob(String columnName, Blob x) throws SQLException 
    {
        try {
            // This stages by name.
            super.updateBlob(columnName, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with a <CODE>boolean</CODE> value.  The updateXXX() methods are used to update
     * column values in the current row, or the insert row.  The updateXXX() methods do not update the underlying
     * database, instead the updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateBoolean(int columnIndex, boolean x) throws SQLException 
    {
        try {
            // This stages the value; call updateRow or insertRow to apply it.
            super.updateBoolean(columnIndex, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with a <CODE>boolean</CODE> value.  The updateXXX() methods are used to update
     * column values in the current row, or the insert row.  The updateXXX() methods do not update the underlying
     * database, instead the updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateBoolean(String columnName, boolean x) throws SQLException 
    {
        try {
            // This stages by name.
            super.updateBoolean(columnName, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with a byte value.  The updateXXX() methods are used to update column values in the
     * current row, or the insert row.  The updateXXX() methods do not update the underlying database, instead the
     * updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateByte(int columnIndex, byte x) throws SQLException 
    {
        try {
            // This stages the value.
            super.updateByte(columnIndex, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with a byte value.  The updateXXX() methods are used to update column values in the
     * current row, or the insert row.  The updateXXX() methods do not update the underlying database, instead the
     * updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateByte(String columnName, byte x) throws SQLException 
    {
        try {
            // This stages by name.
            super.updateByte(columnName, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with a byte array value.  The updateXXX() methods are used to update column values
     * in the current row, or the insert row.  The updateXXX() methods do not update the underlying database, instead the
     * updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
     public void updateBytes(int columnIndex, byte[] x) throws SQLException 
     {
         try {
             // This stages the array; nothing is written yet.
             super.updateBytes(columnIndex, x);
         }
         catch (SQLException e)
         {
             throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
         }
     }

    /**
     * Updates the designated column with a byte array value.  The updateXXX() methods are used to update column values
     * in the current row, or the insert row.  The updateXXX() methods do not update the underlying database, instead the
     * updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateBytes(String columnName, byte[] x) throws SQLException 
     {
         try {
             // This stages by name.
             super.updateBytes(columnName, x);
         }
         catch (SQLException e)
         {
             throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
         }
      }

    /**
     * Updates the designated column with a character stream value.  The updateXXX() methods are used to update column
     * values in the current row, or the insert row.  The updateXXX() methods do not update the underlying database,
     * instead the updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @param length the length of the stream
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
     public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException 
     {
         try {
             // The reader must stay readable until the row is written.
             super.updateCharacterStream(columnIndex, x, length);
         }
         catch (SQLException e)
         {
             throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
         }
    }

    /**
     * Updates the designated column with a character stream value.  The updateXXX() methods are used to update column
     * values in the current row, or the insert row.  The updateXXX() methods do not update the underlying database,
     * instead the updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnName the name of the column
     * @param reader the new column value
     * @param length the length of the stream
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateCharacterStream(String columnName, Reader reader, int length) throws SQLException 
     {
         try {
             // The reader must stay readable until the row is written.
             super.updateCharacterStream(columnName, reader, length);
         }
         catch (SQLException e)
         {
             throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
         }
    }

    /**
     * Updates the designated column with a <CODE>Clob</CODE> value.  The updateXXX() methods are used to update column
     * values in the current row, or the insert row.  The updateXXX() methods do not update the underlying database,
     * instead the updateRow() or insertRow() methods are called to update the database.
     * 
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateClob(int columnIndex, Clob x) throws SQLException 
    {
        try {
            // This stages the Clob.
            super.updateClob(columnIndex, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with a <CODE>Clob</CODE> value.  The updateXXX() methods are used to update column
     * values in the current row, or the insert row.  The updateXXX() methods do not update the underlying database,
     * instead the updateRow() or insertRow() methods are called to update the database.
     * 
     * @param columnName the name of the column
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateClob(String columnName, Clob x) throws SQLException 
    {
        try {
            // This stages by name.
            super.updateClob(columnName, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with a <CODE>java.sql.Date</CODE> value. The updateXXX() methods are used to update
     * column values in the current row, or the insert row. The updateXXX() methods do not update the underlying
     * database, instead the updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateDate(int columnIndex, Date x) throws SQLException 
    {
        try {
            // This stages the date.
            super.updateDate(columnIndex, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with a <CODE>java.sql.Date</CODE> value. The updateXXX() methods are used to update
     * column values in the current row, or the insert row. The updateXXX() methods do not update the underlying
     * database, instead the updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateDate(String columnName, Date x) throws SQLException 
    {
        try {
            // This stages by name.
            super.updateDate(columnName, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with a double value.  The updateXXX() methods are used to update column values in
     * the current row, or the insert row.  The updateXXX() methods do not update the underlying database, instead the
     * updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateDouble(int columnIndex, double x) throws SQLException 
    {
        try {
            // This stages the value.
            super.updateDouble(columnIndex, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with a double value.  The updateXXX() methods are used to update column values in
     * the current row, or the insert row.  The updateXXX() methods do not update the underlying database, instead the
     * updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateDouble(String columnName, double x) throws SQLException 
    {
        try {
            // This stages by name.
            super.updateDouble(columnName, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with a float value.  The updateXXX() methods are used to update column values in
     * the current row, or the insert row.  The updateXXX() methods do not update the underlying database, instead the
     * updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateFloat(int columnIndex, float x) throws SQLException 
    {
        try {
            // This stages the value.
            super.updateFloat(columnIndex, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with a float value.  The updateXXX() methods are used to update column values in
     * the current row, or the insert row.  The updateXXX() methods do not update the underlying database, instead the
     * updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateFloat(String columnName, float x) throws SQLException 
    {
        try {
            // This stages by name.
            super.updateFloat(columnName, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with an int value.  The updateXXX() methods are used to update column values in the
     * current row, or the insert row.  The updateXXX() methods do not update the underlying database, instead the
     * updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateInt(int columnIndex, int x) throws SQLException 
    {
        try {
            // This stages the value.
            super.updateInt(columnIndex, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with an int value.  The updateXXX() methods are used to update column values in the
     * current row, or the insert row.  The updateXXX() methods do not update the underlying database, instead the
     * updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateInt(String columnName, int x) throws SQLException 
    {
        try {
            // This stages by name.
            super.updateInt(columnName, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with a long value.  The updateXXX() methods are used to update column values in the
     * current row, or the insert row.  The updateXXX() methods do not update the underlying database, instead the
     * updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateLong(int columnIndex, long x) throws SQLException 
    {
        try {
            // This stages the value.
            super.updateLong(columnIndex, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with a long value.  The updateXXX() methods are used to update column values in the
     * current row, or the insert row.  The updateXXX() methods do not update the underlying database, instead the
     * updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateLong(String columnName, long x) throws SQLException 
     {
         try {
             // This stages by name.
             super.updateLong(columnName, x);
         }
         catch (SQLException e)
         {
             throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
         }
    }

    /**
     * Updates the designated column with a Java <CODE>null</CODE> value.  The updateXXX() methods are used to update
     * column values in the current row, or the insert row.  The updateXXX() methods do not update the underlying
     * database, instead the updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateNull(int columnIndex) throws SQLException 
    {
        try {
            // A later getObject(1) on a NULL TABLE_SCHEM would reach the trim with a null value.
            super.updateNull(columnIndex);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with a Java <CODE>null</CODE> value.  The updateXXX() methods are used to update
     * column values in the current row, or the insert row.  The updateXXX() methods do not update the underlying
     * database, instead the updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnName the name of the column
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateNull(String columnName) throws SQLException 
    {
        try {
            super.updateNull(columnName);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with an Object value.  The updateXXX() methods are used to update column values in
     * the current row, or the insert row.  The updateXXX() methods do not update the underlying database, instead the
     * updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @param scale For <code>java.sql.Types.DECIMAL</code> or <code>java.sql.Types.NUMERIC</code> types, this is the
     * number of digits after the decimal.  For all other types this value will be ignored.
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateObject(int columnIndex, Object x, int scale) throws SQLException 
    {
        try {
            // The scale matters only for DECIMAL and NUMERIC targets.
            super.updateObject(columnIndex, x, scale);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with an Object value.  The updateXXX() methods are used to update column values in
     * the current row, or the insert row.  The updateXXX() methods do not update the underlying database, instead the
     * updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateObject(int columnIndex, Object x) throws SQLException 
    {
        try {
            // The driver picks the SQL type from the object's class.
            super.updateObject(columnIndex, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with an Object value.  The updateXXX() methods are used to update column values in
     * the current row, or the insert row.  The updateXXX() methods do not update the underlying database, instead the
     * updateRow() or insertRow() methods are called to update the database.
     * 
     * @param columnName the name of the column
     * @param x the new column value
     * @param scale For <code>java.sql.Types.DECIMAL</code> or <code>java.sql.Types.NUMERIC</code> types, this is the
     * number of digits after the decimal.  For all other types this value will be ignored.
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateObject(String columnName, Object x, int scale) throws SQLException 
    {
        try {
            // The scale matters only for DECIMAL and NUMERIC targets.
            super.updateObject(columnName, x, scale);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with an Object value.  The updateXXX() methods are used to update column values in
     * the current row, or the insert row.  The updateXXX() methods do not update the underlying database, instead the
     * updateRow() or insertRow() methods are called to update the database.
     * 
     * @param columnName the name of the column
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateObject(String columnName, Object x) throws SQLException 
    {
        try {
            // The driver picks the SQL type from the object's class.
            super.updateObject(columnName, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with a <CODE>Ref</CODE> value. The updateXXX() methods are used to update column
     * values in the current row, or the insert row. The updateXXX() methods do not update the underlying database,
     * instead the updateRow() or insertRow() methods are called to update the database.
     * 
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateRef(int columnIndex, Ref x) throws SQLException 
    {
        try {
            // This stages the Ref.
            super.updateRef(columnIndex, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with a <CODE>Ref</CODE> value. The updateXXX() methods are used to update column
     * values in the current row, or the insert row. The updateXXX() methods do not update the underlying database,
     * instead the updateRow() or insertRow() methods are called to update the database.
     * 
     * @param columnName the name of the column
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateRef(String columnName, Ref x) throws SQLException 
    {
        try {
            // This stages by name.
            super.updateRef(columnName, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the underlying database with the new contents of the current row.
     *
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateRow() throws SQLException 
    {
        try {
            // This writes all staged column changes for the current row in one call.
            super.updateRow();
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with a short value.  The updateXXX() methods are used to update column values in
     * the current row, or the insert row.  The updateXXX() methods do not update the underlying database, instead the
     * updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateShort(int columnIndex, short x) throws SQLException 
    {
        try {
            // This stages the value.
            super.updateShort(columnIndex, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with a short value.  The updateXXX() methods are used to update column values in
     * the current row, or the insert row.  The updateXXX() methods do not update the underlying database, instead the
     * updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateShort(String columnName, short x) throws SQLException 
    {
        try {
            // This stages by name.
            super.updateShort(columnName, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with a <CODE>String</CODE> value.  The updateXXX() methods are used to update
     * column values in the current row, or the insert row.  The updateXXX() methods do not update the underlying
     * database, instead the updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateString(int columnIndex, String x) throws SQLException 
    {
        try {
            // Staged strings are not trimmed, even for column 1; trimming applies only on read.
            super.updateString(columnIndex, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with a <CODE>String</CODE> value.  The updateXXX() methods are used to update
     * column values in the current row, or the insert row.  The updateXXX() methods do not update the underlying
     * database, instead the updateRow() or insertRow() methods are called to update the database.
     * 
     * @param columnName the name of the column
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateString(String columnName, String x) throws SQLException 
    {
        try {
            // No trimming applies on write, even for "TABLE_SCHEM".
            super.updateString(columnName, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with a <CODE>java.sql.Time</CODE> value. The updateXXX() methods are used to update
     * column values in the current row, or the insert row. The updateXXX() methods do not update the underlying
     * database, instead the updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateTime(int columnIndex, Time x) throws SQLException 
    {
        try {
            // This stages the time.
            super.updateTime(columnIndex, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with a <CODE>java.sql.Time</CODE> value. The updateXXX() methods are used to update
     * column values in the current row, or the insert row. The updateXXX() methods do not update the underlying
     * database, instead the updateRow() or insertRow() methods are called to update the database.
     * 
     * @param columnName the name of the column
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateTime(String columnName, Time x) throws SQLException 
    {
        try {
            // This stages by name.
            super.updateTime(columnName, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with a <CODE>java.sql.Timestamp</CODE> value. The updateXXX() methods are used to
     * update column values in the current row, or the insert row. The updateXXX() methods do not update the underlying
     * database, instead the updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException 
    {
        try {
            // This stages the timestamp.
            super.updateTimestamp(columnIndex, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Updates the designated column with a <CODE>java.sql.Timestamp</CODE> value. The updateXXX() methods are used to
     * update column values in the current row, or the insert row. The updateXXX() methods do not update the underlying
     * database, instead the updateRow() or insertRow() methods are called to update the database.
     *
     * @param columnName the name of the column
     * @param x the new column value
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public void updateTimestamp(String columnName, Timestamp x) throws SQLException 
    {
        try {
            // This stages by name.
            super.updateTimestamp(columnName, x);
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Reports whether the last column read was null.
     *
     * @return <code>true</code> if the last column value read was SQL NULL and <code>false</code> otherwise
     * @throws SQLException Thrown if there is a problem accessing the object.
     */
    public boolean wasNull() throws SQLException 
    {
        try {
            // This reflects the last read made through the delegate. A trimmed getObject or
            // getString(String) read counts, since those read delegate directly.
            return super.wasNull();
        }
        catch (SQLException e)
        {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }
}
