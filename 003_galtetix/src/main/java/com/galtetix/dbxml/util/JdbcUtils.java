package com.galtetix.dbxml.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

/**
 * <code> JdbcUtils</code> is a class which contains methods for validating data
 * types and  formatting data from a JDBC <code>ResultSet</code>
 *
 */

public class JdbcUtils {
    /**
     * Read once when the class loads. Where it starts with "1.1", the tests below never compare
     * against CLOB, BLOB, ARRAY, STRUCT or JAVA_OBJECT.
     */
    private static String javaVer = System.getProperty("java.version");
    private static final int BUFFER_SIZE = 4096;
    /**
     * Only getClobData and getBlobData use this size. writeBinaryData and writeClobData always
     * read in chunks sized from BUFFER_SIZE, so setBufferUnitNumber does not affect them.
     */
    private int m_bufferSize = BUFFER_SIZE;

    /**
     * Checks if the given data type is a numeric type.
     *
     * @param type - the data type
     * @return true if the data type is a numeric type
     *         or false otherwise
     */
    public static boolean isNumber(int type) {
        return (type == java.sql.Types.DOUBLE || type == java.sql.Types.INTEGER
                || type == java.sql.Types.DECIMAL || type == java.sql.Types.SMALLINT
                || type == java.sql.Types.BIGINT
                || type == java.sql.Types.REAL || type == java.sql.Types.FLOAT
                || type == java.sql.Types.NUMERIC
                || type == java.sql.Types.TINYINT);
    }

    /**
     * Checks if the given data type is an integer type.
     *
     * @param type - the data type
     * @return true if the data type is a integer type
     *         or false otherwise
     */
    public static boolean isIntNumber(int type) {
        return (type == java.sql.Types.INTEGER || type == java.sql.Types.SMALLINT
                || type == java.sql.Types.TINYINT);
    }

    /**
     * Checks if the given data type is a big integer type.
     *
     * @param type - the data type
     * @return true if the data type is a big integer type
     *         or false otherwise
     */
    public static boolean isBigIntNumber(int type) {
        return (type == java.sql.Types.BIGINT);
    }

    /**
     * Checks if the given data type is a decimal number type.
     *
     * @param type - the data type
     * @return true if the data type is a decimal number type
     *         or false otherwise
     */
    public static boolean isDecimalNumber(int type) {
        return (type == java.sql.Types.DOUBLE
                || type == java.sql.Types.REAL || type == java.sql.Types.FLOAT);
    }

    /**
     * Checks if the given data type is a big decimal type.
     *
     * @param type - the data type
     * @return true if the data type is a big decimal type
     *         or false otherwise
     */
    public static boolean isBigDecimal(int type) {
        return (type == java.sql.Types.DECIMAL || type == java.sql.Types.NUMERIC);
    }

    /**
     * Checks if the given data type is a character type.
     *
     * @param type - the data type
     * @return true if the data type is a character type
     *         or false otherwise
     */
    public static boolean isCharacterType(int type) {
        if (javaVer.startsWith("1.1"))
            return (type == java.sql.Types.CHAR || type == java.sql.Types.VARCHAR
                    || type == java.sql.Types.LONGVARCHAR);
        else
            return (type == java.sql.Types.CHAR || type == java.sql.Types.VARCHAR
                    || type == java.sql.Types.LONGVARCHAR || type == java.sql.Types.CLOB);
    }

    /**
     * Checks if the given data type is a date time type.
     *
     * @param type - the data type
     * @return true if the data type is a date time type
     *         or false otherwise
     */
    public static boolean isDate(int type) {
        return (type == java.sql.Types.DATE || type == java.sql.Types.TIME || type == java.sql.Types.TIMESTAMP);
    }

    /**
     * Checks if the given data type is a binary type.
     *
     * @param type - the data type
     * @return true if the data type is a binary type
     *         or false otherwise
     */
    public static boolean isBinary(int type) {
        boolean ok = (type == java.sql.Types.BINARY || type == java.sql.Types.LONGVARBINARY || type == java.sql.Types.VARBINARY);
        if (ok)
            return ok;
        if (!javaVer.startsWith("1.1"))
            ok = (type == java.sql.Types.BLOB || type == java.sql.Types.JAVA_OBJECT
                    || type == java.sql.Types.ARRAY || type == java.sql.Types.STRUCT);
        return ok;
    }

    /**
     * Checks if the given data type is a blob type.
     *
     * @param type - the data type
     * @return true if the data type is a blob type
     *         or false otherwise
     */

    public static boolean isBlob(int type) {
        if (!javaVer.startsWith("1.1"))
            return type == java.sql.Types.BLOB;
        else
            return false;
    }

    /**
     * Checks if the given data type is a clob type.
     *
     * @param type - the data type
     * @return true if the data type is a clob type
     *         or false otherwise
     */

    public static boolean isClob(int type) {
        if (!javaVer.startsWith("1.1"))
            return type == java.sql.Types.CLOB;
        else
            return false;
    }

    /**
     * Checks if the given data type represents
     * a long text type.
     *
     * @param type - the data type
     * @return true if the data type is a long text type
     *         or false otherwise
     */
    public static boolean isLongText(int type) {
        // This local variable hides the static field but reads the same system property.
        String javaVer = System.getProperty("java.version");
        if (!javaVer.startsWith("1.1"))
            return (type == java.sql.Types.LONGVARCHAR || type == java.sql.Types.CLOB);
        else
            return type == java.sql.Types.LONGVARCHAR;
    }

    /**
     * Get string value for the given column number in
     * the given <code>ResultSet</code> object.
     *
     * @param rs      the <code>ResultSet</code> object to use
     * @param colNum  the column number to get the value from
     * @param dataType the data type of the column
     * @return the string value of the column or "" if something
     *         went wrong with the getString call or with reading the long text
     */
    public String getColumnData(ResultSet rs, int colNum, int dataType) throws SQLException {
        String s = "";
        if (isLongText(dataType)) {
            try {
                s = getClobData(rs, colNum);
                s = (s == null ? "" : s);
                // A long text holding exactly the word "Null" is returned as "", the same as SQL
                // NULL.
                if (s.equals("Null"))
                    s = "";
            } catch (SQLException e) {
                //ignore the exception
            }
            return s;
        }

        // getInt returns 0 for SQL NULL and wasNull is not checked here, so a NULL integer column
        // comes back as "0".
        if (isIntNumber(dataType))
            s = "" + rs.getInt(colNum);
        else {
            // Any failure in getString leaves s at "", so errors and NULL look the same to the
            // caller.
            try {
                s = rs.getString(colNum);
                if (rs.wasNull())
                    s = "";
            } catch (Exception e) {
                //something went wrong with getString()
            }
        }
        return s;
    }

    /**
     * Get string value for the given column number in
     * the given <code>ResultSet</code> object.
     *
     * @param rs      the <code>ResultSet</code> object to use
     * @param colNum  the column number to get the value from
     * @param dataType the data type of the column
     * @param suppressNull if true, SQL NULL values are returned as null instead of ""
     * @return the string value of the column or "" if something
     *         went wrong with the getString call or with reading the long text
     */
    public String getColumnData(ResultSet rs, int colNum, int dataType, boolean suppressNull) throws SQLException {
        String s = "";
        if (isLongText(dataType)) {
            try {
                s = getClobData(rs, colNum);
                s = (s == null ? "" : s);
                // wasNull refers to the getCharacterStream call inside getClobData, the last
                // column read.
                if (rs.wasNull())
                    s = (suppressNull ? null : "");
            } catch (SQLException e) {
                //ignore the exception
            }
            return s;
        }

        if (isIntNumber(dataType)) {
            // wasNull is checked only with suppressNull. Otherwise a NULL integer gives "0", as in
            // the three-argument form.
            if (suppressNull) {
                int n = rs.getInt(colNum);
                if (rs.wasNull())
                    s = null;
                else
                    s = "" + n;
            } else {
                s = "" + rs.getInt(colNum);
            }
        } else {
            try {
                s = rs.getString(colNum);
                if (rs.wasNull())
                    s = (suppressNull ? null : "");
            } catch (Exception e) {
                //something went wrong with getString()
            }
        }
        return s;
    }

    /**
     * Get <code>Object</code> value for the given column number in
     * the given <code>ResultSet</code> object.
     *
     * @param rs      the <code>ResultSet</code> object to use
     * @param colNum  the column number to get the value from
     * @param dataType the data type of the column
     * @return the <code>Object</code> value of the column or null
     *         if <code>ResultSet.wasNull</code> or <code>SQLException</code> occurred
     */
    public Object getColumnObject(ResultSet rs, int colNum, int dataType) throws SQLException {
        // Long text is tested before binary types, so CLOB columns come back as String text, not
        // Base64.
        if (isLongText(dataType)) {
            try {
                String data = getClobData(rs, colNum);
                if (rs.wasNull())
                    return null;
                else
                    return data;
            } catch (SQLException e) {
                //probably we got null value
                return null;
            }
        }

        // Every binary kind is read through getBinaryStream and returned as a Base64 String, not
        // as bytes. On runtimes not starting with "1.1" this includes BLOB, ARRAY, STRUCT and
        // JAVA_OBJECT.
        if (isBinary(dataType)) {
            try {
                String data = getBlobData(rs, colNum);
                if (rs.wasNull())
                    return null;
                else
                    return data;
            } catch (SQLException e) {
                //probably we got null value
                return null;
            }
        }

        if (isIntNumber(dataType)) {
            int n = rs.getInt(colNum);
            if (!rs.wasNull())
                return new Integer(n);
        } else if (isBigIntNumber(dataType)) {
            long n = rs.getLong(colNum);
            if (!rs.wasNull())
                return new Long(n);
        } else if (isDecimalNumber(dataType)) {
            double d = rs.getDouble(colNum);
            if (!rs.wasNull())
                return new Double(d);
        } else if (isBigDecimal(dataType)) {
            BigDecimal b = rs.getBigDecimal(colNum);
            if (!rs.wasNull())
                return b;
        } else if (isDate(dataType)) {
            // DATE and TIME columns are also returned as Timestamp.
            Timestamp b = rs.getTimestamp(colNum);
            if (!rs.wasNull())
                return b;
        } else {
            Object o = rs.getObject(colNum);
            if (!rs.wasNull())
                return o;
        }
        // Reached when the column was SQL NULL.
        return null;
    }

    /**
     * Write the value of the specified by number column in the given
     * <code>ResultSet</code> object to the output stream specified
     * by the <code>PrintWriter</code> object.
     *
     * @param rs       the <code>ResultSet</code> object to use
     * @param colNum   the specified number of column
     * @param out      the <code>PrintWriter</code> object to use
     * @param dataType the corresponding data type
     */
    public boolean writeColumnData(ResultSet rs, int colNum, PrintWriter out, int dataType)
    throws SQLException, IOException {
        boolean ok = false;

        // Long text always reports true, even when reading it threw SQLException and nothing was
        // written.
        if (isLongText(dataType)) {
            try {
                String s = getClobData(rs, colNum);
                s = s == null ? "" : s;
                out.print(rs.wasNull() ? "" : s);
            } catch (SQLException e) {
                //do nothing
            }
            return true;
        }

        // Integer and BIGINT values end with a line separator and other types do not. An SQL NULL
        // here prints "0".
        if (isIntNumber(dataType)) {
            out.println("" + rs.getInt(colNum));
            ok = true;
        } else if (isBigIntNumber(dataType)) {
            out.println("" + rs.getLong(colNum));
            ok = true;
        } else if (isBinary(dataType))
            ok = writeBinaryData(rs, colNum, out, dataType);
        else if (isClob(dataType))
            ok = writeClobData(rs, colNum, out);
        else {
            String s = rs.getString(colNum);
            out.print(rs.wasNull() ? "" : s);
            ok = true;
        }
        return ok;
    }

    /**
     * Put binary data from the <code>ResultSet</code> object to
     * the output stream specified by the <code>PrintWriter</code> object.
     *
     * @param rs       the <code>ResultSet</code> object to use
     * @param colNum   the specified number of column
     * @param out      the <code>PrintWriter</code> object to use
     * @param type     the corresponding data type
     */
    public boolean writeBinaryData(ResultSet rs, int colNum, PrintWriter out, int type)
    throws SQLException, IOException {
        boolean ok = false;
        InputStream in = null;
        try {
            // BLOB goes through the Blob object on runtimes not starting with "1.1". Every other
            // binary type is read as a plain stream.
            if (!javaVer.startsWith("1.1") && type == java.sql.Types.BLOB) {
                java.sql.Blob blob = rs.getBlob(colNum);
                in = (blob == null ? null : blob.getBinaryStream());
            } else
                in = rs.getBinaryStream(colNum);

            // SQL NULL writes nothing but still counts as success, and the finally block closes
            // any stream obtained.
            if (rs.wasNull())
                return true;

            byte[] buff = new byte[BUFFER_SIZE - BUFFER_SIZE % 3];
            int bytes = 0;
            while ((bytes = in.readNBytes(buff, 0, buff.length)) > 0) {
                // Every chunk but the last fills the buffer, a multiple of 3 bytes, so the encoded
                // chunks join without padding in between. copyOf trims the last chunk.
                out.write(DMBase64.encode(java.util.Arrays.copyOf(buff, bytes)));
            }
            out.flush();
            ok = true;
        } finally {
            if (in != null)
                in.close();
        }
        return ok;
    }

    /**
     * Put CLOB data from the <code>ResultSet</code> object to
     * the output stream specified by the <code>PrintWriter</code> object.
     * If there is no CLOB data, nothing is written.
     *
     * @param rs      the <code>ResultSet</code> object to use
     * @param colNum  the specified number of column
     * @param out     the <code>PrintWriter</code> object to use
     */
    public boolean writeClobData(ResultSet rs, int colNum, PrintWriter out)
    throws SQLException, IOException {
        boolean ok = false;
        BufferedReader in = null;
        try {
            // InputStreamReader decodes the ASCII stream with the platform default charset.
            InputStream is = rs.getAsciiStream(colNum);
            if (rs.wasNull())
                return true;

            in = new BufferedReader(new InputStreamReader(is));

            char[] buff = new char[BUFFER_SIZE];
            int bytes = 0;
            while ((bytes = in.read(buff)) != -1) {
                out.write(buff, 0, bytes);
                // Flushing after each chunk passes it on to the underlying stream as soon as it is
                // read.
                out.flush();
            }
            out.flush();
            ok = true;
        } finally {
            if (in != null)
                in.close();
        }
        return ok;
    }

    /**
     * Set the size of the buffer to store chunks while
     * reading the contents of the large data type.
     *
     * @param unitNumber used to multiply by 1024 bytes
     *                   to set the buffer size
     */
    public void setBufferUnitNumber(int unitNumber) {
        //If unitNumber is less than 1, set it to 1
        unitNumber = (unitNumber < 1 ? 1 : unitNumber);
        //Set the new buffer size
        m_bufferSize = unitNumber * 1024;
    }

    /**
     * Get the contents of the CLOB data from <code>ResultSet</code>
     * for the specified column number.
     *
     * @param rs     the <code>ResultSet</code> object to use
     * @param colNum the specified column number
     * @return the contents of the CLOB data
     * or null if there is no CLOB data found
     */
    public String getClobData(ResultSet rs, int colNum) throws SQLException {
        // Starting from an empty array means a CLOB with no characters yields "", while SQL NULL
        // yields null.
        char[] value = new char[0];

        Reader is = null;

        try {
            is = rs.getCharacterStream(colNum);
            if (rs.wasNull())
                return null;

            char[] buffer = new char[m_bufferSize];
            int size = 0;
            // The result grows by copying after each read of up to m_bufferSize chars. With the
            // default 4096, a 10000-char CLOB might be read as 4096, 4096 and 1808.
            while ((size = is.read(buffer)) != -1) {
                char[] newValue = new char[value.length + size];
                System.arraycopy(value, 0, newValue, 0, value.length);
                System.arraycopy(buffer, 0, newValue, value.length, size);
                value = newValue;
            }

        } catch (IOException e) {
            // An I/O failure while reading also yields null, so callers cannot tell it apart from
            // SQL NULL.
            return null;
        } finally {
            // Closing in finally covers the null, error and success paths. A failed close is
            // ignored, so the data already read is still returned.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {/*ignore*/ }
            }
        }

        return new String(value);
    }

    /**
     * Get the contents of the BLOB data from <code>ResultSet</code>
     * for the specified column number.
     *
     * @param rs     the <code>ResultSet</code> object to use
     * @param colNum the specified column number
     * @return the Base64-encoded contents of the BLOB data
     * or null if there is no BLOB data found
     */

    public String getBlobData(ResultSet rs, int colNum) throws SQLException {
        byte[] res = null;
        InputStream is = null;
        is = rs.getBinaryStream(colNum);
        // Checked before reading, so SQL NULL returns null without touching the stream.
        if (rs.wasNull())
            return null;

        if (is != null) {
            try {
                // An IOException leaves res null, so the method returns null.
                res = DMBase64.encodeStream(is, m_bufferSize);
                is.close();
            } catch (IOException e) {
                //just to ignore the exception
            }
        }
        if (res == null)
            return null;
        else
            return new String(res);
    }


    /**
     * Get column types of the given <code>ResultSet</code> object.
     *
     * @param rs <code>ResultSet</code> object to use
     * @return an array with the corresponding column types
     */
    public static int[] resultSetColumnTypes(ResultSet rs)
    throws SQLException {
        ResultSetMetaData rsmd = rs.getMetaData();
        int totalCols = rsmd.getColumnCount();
        int[] types = new int[totalCols];

        // JDBC columns are 1-based while the array is 0-based, so types[0] holds column 1.
        for (int i = 0; i < totalCols; i++)
            types[i] = rsmd.getColumnType(i + 1);

        return types;
    }

    /**
     * Get the data type for the given column
     * from the given <code>ResultSet</code> object.
     *
     * @param rs <code>ResultSet</code> object
     * @param index the column number
     * @return the column type
     */
    public static int getRSColumnType(ResultSet rs, int index) throws SQLException {
        ResultSetMetaData rsmd = rs.getMetaData();
        return rsmd.getColumnType(index);
    }

    /**
     * Serialize the contents of a <code>ResultSet</code>
     * into string array having each record as a string
     * separated from the others by comma.
     *
     * @return the array representation of the <code>ResultSet</code>
     * @param rs the <code>ResultSet</code> to the serialized
     */
    public String[] resultSetToArray(ResultSet rs)
    throws SQLException {
        int[] colTypes = resultSetColumnTypes(rs);
        int totalCols = colTypes.length;
        Vector rows = new Vector();
        // Reads from the current cursor position to the end, leaving the ResultSet exhausted.
        // Values are joined with commas as they are, with no quoting. NULL values become empty
        // fields, except integers, which become 0.
        while (rs.next()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < totalCols; i++) {
                if (i > 0)
                    sb.append(",");
                sb.append(getColumnData(rs, (i + 1), colTypes[i]));
            }
            rows.addElement(sb.toString());
        }
        return BZUtils.vectorToArray(rows);
    }

    /**
     * Get the column values of the current row of the given <code>ResultSet</code>.
     *
     * @return the array with the corresponding column values
     * @param rs the <code>ResultSet</code> positioned on the row to read
     */
    public String[] resultSetRowToArray(ResultSet rs)
    throws SQLException {
        ResultSetMetaData rsmd = rs.getMetaData();
        int totalCols = rsmd.getColumnCount();
        String[] row = new String[totalCols];
        // Uses the same 1-based column numbering, and the cursor is not moved.
        for (int i = 1; i <= totalCols; i++) {
            row[i - 1] = getColumnData(rs, i, rsmd.getColumnType(i));
        }
        return row;
    }

    /**
     * Get columns names of the given <code>DatabaseMetaData</code> object.
     *
     * @return a string array with the corresponding columns names
     * @param dbmd a <code>DatabaseMetaData</code> object
     */
    public static String[] getColumnNames(DatabaseMetaData dbmd,
    String schema, String table) throws SQLException {
        Vector columns = new Vector();
        // The table argument is a name pattern for getColumns, so "_" and "%" may match other
        // tables. The exact, case-insensitive name test below keeps only the requested table. A
        // null catalog does not narrow the search by catalog.
        ResultSet rs = dbmd.getColumns(null, schema, table, "%");
        while (rs.next()) {
            if (rs.getString(com.galtetix.dbxml.util.DBMeta.TABLE_NAME).equalsIgnoreCase(table))
                columns.addElement(rs.getString(com.galtetix.dbxml.util.DBMeta.COLUMN_NAME));
        }
        rs.close();

        String[] list = BZUtils.vectorToArray(columns);
        columns.removeAllElements();
        return list;
    }

    /**
     * Get data types of the given <code>DataBaseMetaData</code> object.
     *
     * @return an array with the corresponding columns types
     * @param dbmd a <code>DatabaseMetaData</code> object
     * @format this method is used as an alternative to getColumnType()
     *         for getting the resulting set. This is useful when the
     *         jdbc odbc driver with Java 1.2 is used for handling
     *         the data types for the date time types.
     */
    public static int[] getColumnTypes(DatabaseMetaData dbmd,
    String schema, String table, boolean convertJdbcOdbcTypes) throws SQLException {
        //Check if we should convert the JDBC/ODBC type
        boolean convert = false;
        if (convertJdbcOdbcTypes) {
            // Only the JDBC-ODBC bridge on a 1.2 runtime is remapped, and only when the caller
            // asks for it.
            if (dbmd.getURL().startsWith("jdbc:odbc:") &&
                    System.getProperty("java.version").startsWith("1.2"))
                convert = true; //Convert required, JDBC ODBC with Java 1.2 is used
        }
        //Check if we should convert the Oracle type
        boolean convertOracle = false;
        // Oracle is checked whatever convertJdbcOdbcTypes says.
        if (dbmd.getURL().startsWith("jdbc:oracle:"))
            convertOracle = true; //Convert required, Oracle timestamp type

        Vector v = new Vector();
        ResultSet rs = dbmd.getColumns(null, schema, table, "%");
        while (rs.next()) {
            if (rs.getString(com.galtetix.dbxml.util.DBMeta.TABLE_NAME).equalsIgnoreCase(table)) {
                int type = rs.getInt(com.galtetix.dbxml.util.DBMeta.DATA_TYPE);
                // Codes 9, 10 and 11 are mapped in order onto Types.DATE (91), TIME (92) and
                // TIMESTAMP (93). The Oracle step below turns TIMESTAMP (93) into DATE (91) and is
                // skipped whenever the ODBC conversion applies.
                if (convert) {
                    //Convert if required
                    if (type == 9)
                        type = java.sql.Types.DATE;
                    else if (type == 10)
                        type = java.sql.Types.TIME;
                    else if (type == 11)
                        type = java.sql.Types.TIMESTAMP;
                } else if (type == java.sql.Types.TIMESTAMP && convertOracle) {
                    //Convert Oracle timestamp type to date time
                    type = java.sql.Types.DATE;
                }
                v.addElement(new Integer(type));
            }
        }
        rs.close();

        int totalCols = v.size();
        // No matching columns gives null, not an empty array.
        if (totalCols < 1)
            return null;

        int[] types = new int[totalCols];
        for (int i = 0; i < totalCols; i++)
            types[i] = (Integer) v.elementAt(i);
        v.removeAllElements();

        return types;
    }

    /**
     * Get an object from <code>ResultSet</code>
     * on the given column number
     *
     * @return the object from the <code>ResultSet</code>
     * @param rs a <code>ResultSet</code>
     * @param colNum the specified column number
     */
    public Object getObject(ResultSet rs, int colNum)
    throws Exception {
        return rs.getObject(colNum);
    }

    public static boolean hasSchemas(DatabaseMetaData meta) throws java.sql.SQLException {
        ResultSet rs = meta.getSchemas();
        // True when the database reports at least one schema.
        boolean gotSchemas = rs.next();
        rs.close();

        return gotSchemas;
    }
}
