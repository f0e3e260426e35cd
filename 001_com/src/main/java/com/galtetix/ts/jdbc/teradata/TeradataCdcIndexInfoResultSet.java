/*
 * Builds an in-memory index listing for one Teradata table and serves it through a JDBC ResultSet
 * that can be read and repositioned but not updated. The constructor does all the querying: it
 * runs HELP INDEX and HELP TABLE through the connection from the given database metadata. Each
 * index row is split into its column names, one 13-value row is built per column, and each row is
 * passed to the companion metadata object. Navigation methods move an int cursor over the rows
 * list, and the supported typed getters go through getObject, which reads the current row by
 * 1-based column index. Updates, streams and most other typed getters throw.
 */
package com.galtetix.ts.jdbc.teradata;

import com.galtetix.ts.i18n.InternalSQLException;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;
import com.galtetix.ts.jdbc.CdcStatement;
import com.galtetix.ts.jdbc.NotImplementedSQLException;
import com.galtetix.ts.util.DbUtils;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class TeradataCdcIndexInfoResultSet extends CdcResultSet {
    /**
     * Both command prefixes end in a space, so the escaped, possibly schema-qualified table name
     * can be appended directly to form the full command.
     */
    private static String HELP_TABLE = "HELP TABLE ";
    private static String HELP_INDEX = "HELP INDEX ";

    /**
     * Column definitions for the 13-value rows. It is created before any row exists and receives
     * every row the constructor builds, and the named getters resolve column names through its
     * findColumn.
     */
    TeradataCdcIndexInfoResultSetMetaData rsMetadata;
    /**
     * The rows that the cursor methods and getObject read; each element is cast to Object[] on
     * access, with positions matching the metadata's columns.
     */
    List<Object> rows = new ArrayList<Object>();
    /**
     * -1 means before the first row and rows.size() means after the last; any value in between is
     * the index of the current row.
     */
    int cursor = -1;

    /**
     * Supplies the connection for both HELP queries; it is kept after construction only as a
     * reference.
     */
    final TeradataCdcDatabaseMetaData dbMetadata;

    /**
     * Runs HELP INDEX for the table, looks up table column positions with HELP TABLE, and emits
     * one row per column of every index. For example, an index row whose third column is "A,B" and
     * whose first column is "Y" yields two rows, one for A and one for B, both with the non-unique
     * value false. The row layout is catalog, schema, table, non-unique flag, schema again, index
     * name, the fixed 1, the column's table position, column name, "A", 0, 0 and null. A failing
     * query passes its SQLException out of the constructor.
     */
    @SuppressWarnings({"resource", "unchecked"})
    public TeradataCdcIndexInfoResultSet(TeradataCdcDatabaseMetaData dbMetadata, String catalogName, String schemaName, String tableName) throws SQLException {
        super(true);
        this.dbMetadata = dbMetadata;
        rsMetadata = new TeradataCdcIndexInfoResultSetMetaData(this, catalogName, schemaName, tableName);
        // Example: schema "S" and table "T" give the escaped S, a dot, then the escaped T; a null
        // or empty schema leaves only the escaped table name.
        String fulltTblName = "";
        if (schemaName != null && schemaName.length() != 0) {
		    fulltTblName = DbUtils.escape(schemaName) + '.';
        }
        fulltTblName += DbUtils.escape(tableName);
        String helpIndex = HELP_INDEX + fulltTblName;
	    // The wrapper statement's delegate is used, so the HELP command is executed directly on
	    // the driver statement.
	    java.sql.Statement statement = dbMetadata.getConnection().createStatement().getDelegate();
        ResultSet indexRS = statement.executeQuery(helpIndex);
        // getTableInfo opens its own statement. Under JDBC rules, running a second query on the
        // same Statement would close indexRS before the loop below could read it.
        HashMap<String,Object> tableColumnsInfo = getTableInfo(fulltTblName);
        while (indexRS.next())
        {
            // Column 3 of a HELP INDEX row holds the index's column names separated by commas;
            // each name becomes its own output row.
            ArrayList<String> colNames = getIdxColumnNames(indexRS.getString(3));

            // An index row with an empty column list produces no output row.
            for (String colName : colNames)
            {
                Boolean nonUniqueFlag;
                String uniqueFlag = indexRS.getString(1);
                // Column 6 is preferred as the index name; when it is SQL NULL, the value of
                // column 4 is used instead.
                String indexName = indexRS.getString(6);
                if (indexName == null)
                    indexName = indexRS.getString(4);
                // Only "Y", in either case, marks the index unique and gives a non-unique value of
                // false; any other flag gives true.
                if (uniqueFlag.equalsIgnoreCase("Y"))
                {
                    nonUniqueFlag = new Boolean(false);
                }
                else
                {
                    nonUniqueFlag = new Boolean(true);
                }
                // Every emitted row reports "A", the type 1, and zero for cardinality and pages;
                // none of these values are read from the HELP INDEX result.
                String ascOrDesc = "A";
                Integer type = 1;
                Integer cardinality = 0;
                Integer pages = new Integer(0);
                // The position lookup uses the token exactly as it was split. It matches only a
                // HELP TABLE name that is identical after trimming; otherwise that slot holds
                // null.
                Object[] newRow = new Object[] {
                        catalogName,
                        schemaName,
                        tableName,
                        nonUniqueFlag,
                        schemaName,
                        indexName,
                        type,
                        tableColumnsInfo.get(colName),
                        colName,
                        ascOrDesc,
                        cardinality,
                        pages, null
                };
                rsMetadata.insertRow(newRow);
            }
        }
        // Closing the statement also closes indexRS under JDBC rules, so this call must stay after
        // the loop has read every index row.
        statement.close();

    }

    /**
     * Splits on commas only. StringTokenizer skips empty tokens, so "A,,B" gives [A, B], and any
     * spaces around a name stay part of that name. An empty string gives an empty list.
     */
    private ArrayList<String> getIdxColumnNames(String colNames)
    {
        StringTokenizer strTknz = new StringTokenizer(colNames,",");
        ArrayList<String> colNamesVec = new ArrayList<>();
        while (strTknz.hasMoreTokens())
        {
            colNamesVec.add(strTknz.nextToken());
        }
        return colNamesVec;
    }

    /**
     * Maps each trimmed column name from HELP TABLE to its 1-based position in result order.
     * Example: the rows " ID" and "NAME" give {ID=1, NAME=2}. If a trimmed name repeats, the later
     * position overwrites the earlier one. The statement is opened and closed here, independently
     * of the caller's HELP INDEX statement.
     */
    private HashMap<String,Object> getTableInfo(String fulltTblName) throws SQLException {
        String helpTable = HELP_TABLE + fulltTblName;
        java.sql.Statement statement = dbMetadata.getConnection().createStatement().getDelegate();
        ResultSet tableRS = statement.executeQuery(helpTable);
        HashMap<String,Object> tableInfo = new HashMap<String,Object>();
        // The counter is a short that is cast to int before boxing, so the map values are Integer
        // objects, which getInt and getShort read through Number.
        short i = 1;
        while (tableRS.next())
        {
            // Trimming keeps leading and trailing spaces out of the key, so only the bare name is
            // matched against the index column tokens.
            String s = tableRS.getString(1).trim();
            tableInfo.put(s, (int) i++);
        }
        statement.close();
        return tableInfo;
    }

    @Override
    public boolean absolute(int row) throws SQLException {
        if (row > 0) {
	    	int index = row - 1; // absolute is 1 origin, array is 0 origin
	    	if (index < rows.size()) {
	    		cursor = index;
	    		return true;
	    	} else {
	    		cursor = rows.size();
	    		return false;
	    	}
	    } else if (row < 0) {
	    	int index = rows.size()+row; // relative from end
	    	if (index >= 0) {
	    		cursor = index;
	    		return true;
	    	} else {
	    		cursor = -1;
	    		return false;
	    	}
	    } else {		
	        return (cursor >= 0 && cursor < rows.size());
	    }
	}

    @Override
    public void afterLast() throws SQLException {
        // Sets the cursor one past the last index, so next keeps returning false and getObject
        // rejects reads until the cursor is moved back.
        cursor = rows.size();
    }

    @Override
    public void beforeFirst() throws SQLException {
        // Restores the starting position, so the next call to next lands on index 0.
        cursor = -1;
    }

    @Override
    public void cancelRowUpdates() throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("cancelRowUpdates"));
    }

    @Override
    public void clearWarnings() throws SQLException {
        // ignored
    }

    /**
     * The rows live only in memory and the constructor has already closed both HELP statements, so
     * there is nothing to release; reads still work after this call.
     */
    @Override
    public void close() throws SQLException {
        // ignored
    }

    @Override
    public void deleteRow() throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("deleteRow"));
    }

    @Override
    public int findColumn(String columnName) throws SQLException {
        // Column-name resolution is delegated to the metadata object, the same lookup the named
        // getters use.
        return rsMetadata.findColumn(columnName);
    }

    @Override
    public boolean first() throws SQLException {
        // Same as absolute(1): on an empty list the cursor moves after the last row and the call
        // returns false.
        return absolute(1);
    }

    @Override
    public Array getArray(int i) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public Array getArray(String colName) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    /**
     * The stream, decimal, binary, date and floating-point getters from here on all throw a
     * not-implemented error. The rows hold only strings, Booleans, Integers and nulls.
     */
    @Override
    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public InputStream getAsciiStream(String columnName) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public BigDecimal getBigDecimal(String columnName) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public InputStream getBinaryStream(String columnName) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public Blob getBlob(int i) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public Blob getBlob(String colName) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public boolean getBoolean(int columnIndex) throws SQLException {
        // Unboxes the stored value. The non-unique column holds a Boolean; a null or non-Boolean
        // value throws instead of returning false.
        return (Boolean) getObject(columnIndex);
    }

    @Override
    public boolean getBoolean(String columnName) throws SQLException {
        // Named getters resolve the name once through the metadata and then take the index-based
        // path, so the same bounds and cursor checks apply.
        int columnIndex = rsMetadata.findColumn(columnName);
        return getBoolean(columnIndex);
    }

    @Override
    public byte getByte(int columnIndex) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public byte getByte(String columnName) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public byte[] getBytes(int columnIndex) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public byte[] getBytes(String columnName) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public Reader getCharacterStream(int columnIndex) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public Reader getCharacterStream(String columnName) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public Clob getClob(int i) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public Clob getClob(String colName) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public int getConcurrency() throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public String getCursorName() throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public Date getDate(int columnIndex) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public Date getDate(String columnName) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public Date getDate(String columnName, Calendar cal) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public double getDouble(int columnIndex) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public double getDouble(String columnName) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public int getFetchDirection() throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public int getFetchSize() throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public float getFloat(int columnIndex) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public float getFloat(String columnName) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public int getInt(int columnIndex) throws SQLException {
        // Accepts any stored Number, so the Integer values read cleanly here. A null value, such
        // as an unmatched table position, throws instead of giving 0.
        return ((Number) getObject(columnIndex)).intValue();
    }

    @Override
    public int getInt(String columnName) throws SQLException {
        int columnIndex = rsMetadata.findColumn(columnName);
        return getInt(columnIndex);
    }

    @Override
    public long getLong(int columnIndex) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public long getLong(String columnName) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getArray"));
    }

    @Override
    public CdcResultSetMetaData getMetaData() throws SQLException {
        // Returns the same object that received every row in the constructor.
        return rsMetadata;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object getObject(int columnIndex) throws SQLException {
        // The column is checked against the metadata's count before the cursor. If the metadata
        // reports 13 columns, index 14 fails with "out of bounds" even before next, while index 1
        // before next fails with "ResultSet is not valid".
        if (columnIndex >= 1 && columnIndex <= rsMetadata.getColumnCount()) {
            if (cursor >= 0 && cursor < rows.size()) {
                // Column indexes are 1-based, so one is subtracted to index the row array.
                return ((Object[])rows.get(cursor))[columnIndex-1];
            } else {
                throw new SQLException("ResultSet is not valid");
            }
        } else {
            throw new SQLException("columnIndex "+columnIndex+" out of bounds");
        }
    }

    @Override
    public Object getObject(String columnName) throws SQLException {
        int columnIndex = rsMetadata.findColumn(columnName);
        return getObject(columnIndex);
    }

    @Override
    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
        // Type-mapped reads are refused; only the plain getObject forms return values.
        throw new InternalSQLException(new NotImplementedSQLException("getObject(int arg0, Map arg1)"));
    }

    @Override
    public Object getObject(String columnName, Map<String, Class<?>> map)
            throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getObject(String arg0, Map arg1)"));
    }

    @Override
    public Ref getRef(int i) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getRef"));
    }

    @Override
    public Ref getRef(String colName) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getRef"));
    }

    @Override
    public int getRow() throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getRow"));
    }

    @Override
    public short getShort(int columnIndex) throws SQLException {
        // Narrows the stored Number with shortValue, which wraps any value outside the short
        // range.
        return ((Number) getObject(columnIndex)).shortValue();
    }

    @Override
    public short getShort(String columnName) throws SQLException {
        int columnIndex = rsMetadata.findColumn(columnName);
        return getShort(columnIndex);
    }

    @Override
    public CdcStatement getStatement() throws SQLException {
        // No statement object is exposed for this result set, so callers get null.
        return null;
    }

    @Override
    public String getString(int columnIndex) throws SQLException {
        // Casts without conversion, so reading a Boolean or Integer column as a string throws
        // ClassCastException instead of formatting the value; stored nulls come back as null.
        return (String) getObject(columnIndex);
    }

    @Override
    public String getString(String columnName) throws SQLException {
        int columnIndex = rsMetadata.findColumn(columnName);
        return getString(columnIndex);
    }

    @Override
    public Time getTime(int columnIndex) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getTime"));
    }

    @Override
    public Time getTime(String columnName) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getTime"));
    }

    @Override
    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getTime"));
    }

    @Override
    public Time getTime(String columnName, Calendar cal) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getTime"));
    }

    @Override
    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getTimestamp"));
    }

    @Override
    public Timestamp getTimestamp(String columnName) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getTimestamp"));
    }

    @Override
    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getTimestamp"));
    }

    @Override
    public Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getTimestamp"));
    }

    @Override
    public int getType() throws SQLException {
        // The reported type is forward-only, and the backward and relative moves below throw to
        // match, while absolute, first, beforeFirst and afterLast still reposition the cursor.
        return ResultSet.TYPE_FORWARD_ONLY;
    }

    @Override
    public URL getURL(int columnIndex) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getURL"));
    }

    @Override
    public URL getURL(String columnName) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getURL"));
    }

    @Override
    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getUnicodeStream"));
    }

    @Override
    public InputStream getUnicodeStream(String columnName) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getUnicodeStream"));
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("getWarnings"));
    }

    @Override
    public void insertRow() throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("insertRow"));
    }

    @Override
    public boolean isAfterLast() throws SQLException {
        // With an empty list the cursor starts at -1, so this returns false until next moves the
        // cursor to 0, after which it returns true.
        return cursor >= rows.size();
    }

    @Override
    public boolean isBeforeFirst() throws SQLException {
        // Any negative cursor counts as before the first row, though the methods here only ever
        // set -1.
        return cursor < 0;
    }

    @Override
    public boolean isFirst() throws SQLException {
        return cursor == 0;
    }

    @Override
    public boolean isLast() throws SQLException {
        return cursor == rows.size()-1;
    }

    @Override
    public boolean last() throws SQLException {
        // Backward and relative moves, and the insert row, are refused with a plain SQLException
        // rather than a not-implemented error.
        throw new SQLException("TYPE_FORWARD_ONLY");
    }

    @Override
    public void moveToCurrentRow() throws SQLException {
        // ignored
    }

    @Override
    public void moveToInsertRow() throws SQLException {
        throw new SQLException("TYPE_FORWARD_ONLY");
    }

    @Override
    public boolean next() throws SQLException {
        // The cursor stops at rows.size(), so repeated calls past the end keep returning false
        // without moving it further. Example: with two rows, starting from -1, the calls return
        // true, true, false, false, and the cursor ends at 2.
        if (cursor < rows.size()) {
            cursor++;
        }
        return cursor < rows.size();
    }

    @Override
    public boolean previous() throws SQLException {
        throw new SQLException("TYPE_FORWARD_ONLY");
    }

    @Override
    public void refreshRow() throws SQLException {
        throw new SQLException("TYPE_FORWARD_ONLY");
    }

    @Override
    public boolean relative(int rows) throws SQLException {
        throw new SQLException("TYPE_FORWARD_ONLY");
    }

    /**
     * None of the update methods succeed, so the row-state checks always report false.
     */
    @Override
    public boolean rowDeleted() throws SQLException {
        return false;
    }

    @Override
    public boolean rowInserted() throws SQLException {
        return false;
    }

    @Override
    public boolean rowUpdated() throws SQLException {
        return false;
    }

    @Override
    public void setFetchDirection(int direction) throws SQLException {
        // Only forward fetching is accepted; FETCH_FORWARD is a no-op and any other direction
        // throws.
        if (direction != ResultSet.FETCH_FORWARD) {
            throw new SQLException("TYPE_FORWARD_ONLY");
        }
    }

    /**
     * Every row is already in memory, so the fetch size has no effect.
     */
    @Override
    public void setFetchSize(int rows) throws SQLException {
        // ignored
    }

    /**
     * Every update method from here on throws; the rows cannot be changed through this result set.
     */
    @Override
    public void updateArray(int columnIndex, Array x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateArray"));
    }

    @Override
    public void updateArray(String columnName, Array x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateArray"));
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, int length)
            throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateAsciiStream"));
    }

    @Override
    public void updateAsciiStream(String columnName, InputStream x, int length)
            throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateAsciiStream"));
    }

    @Override
    public void updateBigDecimal(int columnIndex, BigDecimal x)
            throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateBigDecimal"));
    }

    @Override
    public void updateBigDecimal(String columnName, BigDecimal x)
            throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateBigDecimal"));
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x, int length)
            throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateBinaryStream"));
    }

    @Override
    public void updateBinaryStream(String columnName, InputStream x, int length)
            throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateBinaryStream"));
    }

    @Override
    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateBlob"));
    }

    @Override
    public void updateBlob(String columnName, Blob x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateBlob"));
    }

    @Override
    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateBoolean"));
    }

    @Override
    public void updateBoolean(String columnName, boolean x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateBoolean"));
    }

    @Override
    public void updateByte(int columnIndex, byte x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateByte"));
    }

    @Override
    public void updateByte(String columnName, byte x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateByte"));
    }

    @Override
    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateBytes"));
    }

    @Override
    public void updateBytes(String columnName, byte[] x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateBytes"));
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x, int length)
            throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateCharacterStream"));
    }

    @Override
    public void updateCharacterStream(String columnName, Reader reader, int length)
            throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateCharacterStream"));
    }

    @Override
    public void updateClob(int columnIndex, Clob x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateClob"));
    }

    @Override
    public void updateClob(String columnName, Clob x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateClob"));
    }

    @Override
    public void updateDate(int columnIndex, Date x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateDate"));
    }

    @Override
    public void updateDate(String columnName, Date x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateDate"));
    }

    @Override
    public void updateDouble(int columnIndex, double x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateDouble"));
    }

    @Override
    public void updateDouble(String columnName, double x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateDouble"));
    }

    @Override
    public void updateFloat(int columnIndex, float x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateFloat"));
    }

    @Override
    public void updateFloat(String columnName, float x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateFloat"));
    }

    @Override
    public void updateInt(int columnIndex, int x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateInt"));
    }

    @Override
    public void updateInt(String columnName, int x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateInt"));
    }

    @Override
    public void updateLong(int columnIndex, long x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateLong"));
    }

    @Override
    public void updateLong(String columnName, long x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateLong"));
    }

    @Override
    public void updateNull(int columnIndex) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateNull"));
    }

    @Override
    public void updateNull(String columnName) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateNull"));
    }

    @Override
    public void updateObject(int columnIndex, Object x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateObject"));
    }

    @Override
    public void updateObject(String columnName, Object x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateObject"));
    }

    @Override
    public void updateObject(int columnIndex, Object x, int scale)
            throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateObject"));
    }

    @Override
    public void updateObject(String columnName, Object x, int scale)
            throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateObject"));
    }

    @Override
    public void updateRef(int columnIndex, Ref x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateRef"));
    }

    @Override
    public void updateRef(String columnName, Ref x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateRef"));
    }

    @Override
    public void updateRow() throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateRow"));
    }

    @Override
    public void updateShort(int columnIndex, short x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateShort"));
    }

    @Override
    public void updateShort(String columnName, short x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateShort"));
    }

    @Override
    public void updateString(int columnIndex, String x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateString"));
    }

    @Override
    public void updateString(String columnName, String x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateString"));
    }

    @Override
    public void updateTime(int columnIndex, Time x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateTime"));
    }

    @Override
    public void updateTime(String columnName, Time x) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateTime"));
    }

    @Override
    public void updateTimestamp(int columnIndex, Timestamp x)
            throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateTimestamp"));
    }

    @Override
    public void updateTimestamp(String columnName, Timestamp x)
            throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("updateTimestamp"));
    }

    /**
     * wasNull is not supported, so callers must check the value from getObject for null
     * themselves.
     */
    @Override
    public boolean wasNull() throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("wasNull"));
    }


    @Override
    protected CdcResultSetMetaData delegate_new_ResultSetMetaData(final ResultSetMetaData metaData) throws SQLException {
        return new TeradataCdcResultSetMetaData(metaData);
    }

    @Override
    public ResultSet getDelegate() {
        return null;
    }

}
