/*
 * Wraps a JDBC PreparedStatement and forwards each call to the delegate. When tracing is on, it
 * also writes binary trace entries that carry the trace point, the connection name and id, a
 * per-statement id and, at most once a minute, the SQL text. If tracing was on at construction and
 * the statement has parameters, each parameter setter first records its setter kind and value in
 * parallel arrays indexed by parameter position minus one, then forwards the call. At the
 * add-batch and parameterless execute trace points those arrays are copied and serialized into the
 * entry. Enum ordinals are the byte codes of that format, so their order has to stay in step with
 * whatever decodes the entries.
 */
package com.galtetix.ts.jdbc;

import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.trace.BinaryTraceData;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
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
import java.util.Arrays;
import java.util.Calendar;

/**
 * Abstract because subclasses supply the result-set and metadata wrappers. Every other method here
 * either forwards straight to the delegate, or records or traces first and then forwards.
 */
public abstract class CdcPreparedStatement {

    /**
     * Each constant's ordinal is written as the first byte of a statement trace entry.
     * needParameters says whether the recorded parameter values follow the SQL text. Only
     * ADD_BATCH, EXEC, EXEC_QUERY and EXEC_UPDATE set it, so only addBatch and the parameterless
     * execute, executeQuery and executeUpdate dump parameter values.
     */
    protected enum TracePoint {
        CREATED("created", false),
        ADD_BATCH("add batch", true),
        CANCEL("cancel", false),
        CLEAR_BATCH("clear batch", false),
        CLOSE("close", false),
        EXEC("exec", true),
        EXEC_BATCH("exec batch", false),
        EXEC_QUERY("exec query", true),
        EXEC_UPDATE("exec update", true);

        private final String tracePointName;
        private final boolean needParameters;

        private TracePoint(String tracePointName, boolean needParameters) {
            this.tracePointName = tracePointName;
            this.needParameters = needParameters;
        }

        public String getTracePointName() {
            return tracePointName;
        }

        public boolean needParameters() {
            return needParameters;
        }

        /**
         * Linear scan over the nine constants. An ordinal outside 0..8 throws AssertionError,
         * which is thrown whether or not Java assertions are enabled.
         */
        public static TracePoint fromOrdinal(int ordinal) {
            for (TracePoint tp : TracePoint.values()) {
                if (tp.ordinal() == ordinal)
                    return tp;
            }

            throw new AssertionError(ordinal);
        }
    }

    /**
     * Names the setter that recorded a parameter. The ordinal, from 0 for ARRAY to 30 for SQLXML,
     * is written as one byte before the parameter's value. An unset parameter is written as byte
     * 0xFF, which no ordinal reaches. Inserting or reordering constants changes these codes, so
     * entries written before such a change would decode as other setters. Suffixed variants such
     * as DATE2 or OBJECT3 tell apart overloads of the same JDBC setter.
     */
    protected enum SetterType {
        ARRAY("Array"),
        ASCII_STREAM("AsciiStream"),
        BIG_DECIMAL("BigDecimal"),
        BINARY_STREAM("BinaryStream"),
        BLOB("Blob"),
        BOOLEAN("Boolean"),
        BYTE("Byte"),
        BYTES("Bytes"),
        CHAR_STREAM("CharacterStream"),
        CLOB("Clob"),
        DATE("Date"),
        DATE2("Date2"),
        DOUBLE("Double"),
        FLOAT("Float"),
        INT("Int"),
        LONG("Long"),
        NULL("Null"),
        NULL2("Null2"),
        OBJECT("Object"),
        OBJECT2("Object2"),
        OBJECT3("Object3"),
        REF("Ref"),
        SHORT("Short"),
        STRING("String"),
        TIME("Time"),
        TIME2("Time2"),
        TIMESTAMP("Timestamp"),
        TIMESTAMP2("Timestamp2"),
        URL("URL"),
        STRING_AS_BYTES("DBStringAsBytes"),
        SQLXML("SQLXML");

        private final String typeStr;

        private SetterType(String typeStr) {
            this.typeStr = typeStr;
        }

        public String getTypeStr() {
            return typeStr;
        }

        /**
         * Reverses ordinal() by linear scan. Any code outside 0..30, including the 0xFF written
         * for an unset parameter, throws AssertionError, so a reader has to test for that byte
         * before calling this.
         */
        public static SetterType fromOrdinal(int ordinal) {
            for (SetterType st : SetterType.values()) {
                if (st.ordinal() == ordinal)
                    return st;
            }

            throw new AssertionError(ordinal);
        }
    }

    /**
     * Tag byte written before the value of a parameter set through setObject, chosen by the
     * runtime class of the object. writeObj defines what follows each tag.
     */
    protected static enum ObjectType {
        DOUBLE("Double"),
        FLOAT("Float"),
        NUMBER("Number"),
        BIGINT("BigInteger"),
        BOOLEAN("Boolean"),
        STRING("String"),
        BYTE_ARRAY("ByteArray"),
        NULL("NULL"),
        OTHER("Other");

        private final String typeStr;

        private ObjectType(String typeStr) {
            this.typeStr = typeStr;
        }

        public String getTypeStr() {
            return typeStr;
        }

        public static ObjectType fromOrdinal(int ordinal) {
            for (ObjectType st : ObjectType.values()) {
                if (st.ordinal() == ordinal)
                    return st;
            }

            throw new AssertionError(ordinal);
        }
    }

    /**
     * Every JDBC call ends up here. For traced calls the trace entry is written before the driver
     * runs, so an entry exists even for a call that the driver then fails.
     */
    protected final PreparedStatement delegate;
    /**
     * Supplies the statement id at construction and the connection name and id written into each
     * trace entry. It is also what getConnection returns in place of the delegate's own
     * connection.
     */
    protected final CdcConnection connection;
    protected SqlErrorFilter sqlErrFilter;
    /**
     * The SQL the statement was prepared with. It is written into trace entries only on the
     * once-a-minute full entries.
     */
    private final String sqlText;
    /**
     * Taken from the connection once and written into every statement trace entry, so entries for
     * one statement can be matched even when the SQL text and connection name are written empty.
     */
    private final int statementId;
    /**
     * Clock time of the last entry that carried the full SQL text and connection name. Starting at
     * 0 makes the first traced call a full entry whenever the clock reads more than 60000.
     */
    private long lastFullTraceTime = 0;

    /**
     * sqlText, connection and statementId have to be set before traceStatement(CREATED), which
     * reads all three. The asserts check the arguments only when assertions are enabled. Without
     * them, a null connection fails on getNextStatementId.
     */
    protected CdcPreparedStatement(
            CdcConnection connection, PreparedStatement delegate, String sql) throws SQLException {
        this.sqlText = sql;
        assert connection != null;
        assert delegate != null;
        this.connection = connection;
        this.delegate = delegate;
        // Each construction consumes one id from the connection, whether or not tracing is on.
        this.statementId = connection.getNextStatementId();
        
        int parameterCount = 0;
        // Parameter recording is decided once, here. If tracing is off now, the arrays stay null
        // and no setter records anything for the life of the statement, even if tracing is turned
        // on later.
        if (Trace.isOn()) {
            try {
                parameterCount = delegate.getParameterMetaData().getParameterCount();
            } catch (SQLException sqe) {
                Trace.traceAlways(sqe);
            }
            // With zero parameters the arrays stay null. A null paramSetter is the single test
            // that every setter, clearParameters and traceStatement use to skip recording. All
            // five arrays share one length, so position i always holds parameter i+1.
            if (parameterCount != 0) {
                this.paramSetter = new SetterType[parameterCount];
                this.objectParam = new Object[parameterCount];
                this.primitiveParam = new long[parameterCount];
                this.objectParam2 = new Object[parameterCount];
                this.primitiveParam2 = new long[parameterCount];
            }
        }
        traceStatement(TracePoint.CREATED);
    }

    /**
     * Traced before forwarding, so the ADD_BATCH entry carries the values bound for the row being
     * added.
     */
    public void addBatch() throws java.sql.SQLException {
        traceStatement(TracePoint.ADD_BATCH);
        delegate.addBatch();
    }

    public void cancel() throws java.sql.SQLException {
        traceStatement(TracePoint.CANCEL);
        delegate.cancel();
    }

    public void clearBatch() throws java.sql.SQLException {
        traceStatement(TracePoint.CLEAR_BATCH);
        delegate.clearBatch();
    }

    /**
     * Only the setter kinds are cleared. Stale values in the other arrays are never written,
     * because serialization emits 0xFF and nothing more for a parameter whose setter is null.
     */
    public void clearParameters() throws java.sql.SQLException {
        if (paramSetter != null) {
            Arrays.fill(paramSetter, null);
        }
        delegate.clearParameters();
    }

    public void clearWarnings() throws java.sql.SQLException {
        delegate.clearWarnings();
    }

    public void close() throws java.sql.SQLException {
        traceStatement(TracePoint.CLOSE);
        delegate.close();
    }

    /**
     * EXEC carries parameters, so this entry dumps the values bound before execution.
     */
    public boolean execute() throws java.sql.SQLException {
        traceStatement(TracePoint.EXEC);
        return delegate.execute();
    }

    /**
     * The overloads that take SQL text trace it through traceExecuteSqlText as a plain entry
     * rather than through traceStatement. Those entries carry no trace point byte, statement id or
     * parameter values.
     */
    public boolean execute(String sql, int autoGeneratedKeys) throws java.sql.SQLException {
        traceExecuteSqlText("execute", sql);
        return delegate.execute(sql, autoGeneratedKeys);
    }

    public boolean execute(String sql, int[] columnIndexes) throws java.sql.SQLException {
        traceExecuteSqlText("execute", sql);
        return delegate.execute(sql, columnIndexes);
    }

    public boolean execute(String sql, String[] columnNames) throws java.sql.SQLException {
        traceExecuteSqlText("execute", sql);
        return delegate.execute(sql, columnNames);
    }

    public boolean execute(String sql) throws java.sql.SQLException {
        traceExecuteSqlText("execute", sql);
        return delegate.execute(sql);
    }

    /**
     * EXEC_BATCH carries no parameters. Each batched row's values are in the ADD_BATCH entry
     * written when that row was added, if tracing was on then.
     */
    public int[] executeBatch() throws java.sql.SQLException {
        traceStatement(TracePoint.EXEC_BATCH);
        return delegate.executeBatch();
    }

    /**
     * A null from the driver is returned as null rather than wrapped. getResultSet,
     * getGeneratedKeys and getMetaData follow the same rule.
     */
    public CdcResultSet executeQuery() throws java.sql.SQLException {
        traceStatement(TracePoint.EXEC_QUERY);
        ResultSet resultSet = delegate.executeQuery();
        return resultSet == null ? null : delegate_new_ResultSet(resultSet);
    }

    public CdcResultSet executeQuery(String sql) throws java.sql.SQLException {
        traceExecuteSqlText("executeQuery", sql);
        ResultSet resultSet = delegate.executeQuery(sql);
        return resultSet == null ? null : delegate_new_ResultSet(resultSet);
    }

    public int executeUpdate() throws java.sql.SQLException {
        traceStatement(TracePoint.EXEC_UPDATE);
        return delegate.executeUpdate();
    }

    public int executeUpdate(String sql, int autoGeneratedKeys) throws java.sql.SQLException {
        traceExecuteSqlText("executeUpdate", sql);
        return delegate.executeUpdate(sql, autoGeneratedKeys);
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws java.sql.SQLException {
        traceExecuteSqlText("executeUpdate", sql);
        return delegate.executeUpdate(sql, columnIndexes);
    }

    public int executeUpdate(String sql, String[] columnNames) throws java.sql.SQLException {
        traceExecuteSqlText("executeUpdate", sql);
        return delegate.executeUpdate(sql, columnNames);
    }

    public int executeUpdate(String sql) throws java.sql.SQLException {
        traceExecuteSqlText("executeUpdate", sql);
        return delegate.executeUpdate(sql);
    }

    /**
     * Returns the wrapper connection given at construction, not the delegate's, so callers keep
     * working with the wrapping layer.
     */
    public CdcConnection getConnection() throws java.sql.SQLException {
        return connection;
    }

    public int getFetchDirection() throws java.sql.SQLException {
        return delegate.getFetchDirection();
    }

    public int getFetchSize() throws java.sql.SQLException {
        return delegate.getFetchSize();
    }

    public CdcResultSet getGeneratedKeys() throws java.sql.SQLException {
        ResultSet resultSet = delegate.getGeneratedKeys();
        return resultSet == null ? null : delegate_new_ResultSet(resultSet);
    }

    public int getMaxFieldSize() throws java.sql.SQLException {
        return delegate.getMaxFieldSize();
    }

    public int getMaxRows() throws java.sql.SQLException {
        return delegate.getMaxRows();
    }

    public CdcResultSetMetaData getMetaData() throws java.sql.SQLException {
        ResultSetMetaData metaData = delegate.getMetaData();
        return metaData == null ? null : delegate_new_ResultSetMetaData(metaData);
    }

    /**
     * Implemented by subclasses to build the wrapper. Here it is only called with a non-null
     * metadata object.
     */
    protected abstract CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData metaData);

    public boolean getMoreResults() throws java.sql.SQLException {
        return delegate.getMoreResults();
    }

    public boolean getMoreResults(int current) throws java.sql.SQLException {
        return delegate.getMoreResults(current);
    }

    public ParameterMetaData getParameterMetaData() throws java.sql.SQLException {
        return delegate.getParameterMetaData();
    }

    public int getQueryTimeout() throws java.sql.SQLException {
        return delegate.getQueryTimeout();
    }

    public CdcResultSet getResultSet() throws java.sql.SQLException {
        ResultSet resultSet = delegate.getResultSet();
        return resultSet == null ? null : delegate_new_ResultSet(resultSet);
    }

    /**
     * Implemented by subclasses to build the wrapper. Each caller here passes only a non-null
     * result set.
     */
    protected abstract CdcResultSet delegate_new_ResultSet(ResultSet resultSet);

    public int getResultSetConcurrency() throws java.sql.SQLException {
        return delegate.getResultSetConcurrency();
    }

    public int getResultSetHoldability() throws java.sql.SQLException {
        return delegate.getResultSetHoldability();
    }

    public int getResultSetType() throws java.sql.SQLException {
        return delegate.getResultSetType();
    }

    public int getUpdateCount() throws java.sql.SQLException {
        return delegate.getUpdateCount();
    }

    public SQLWarning getWarnings() throws java.sql.SQLException {
        return delegate.getWarnings();
    }

    /////////////////////////////////////////////////////////////////////////
    //
    // This section supports tracing (subset) of the JDBC parameter
    // settings.  The recorded values are only kept while tracing was on
    // when the statement was created.
    //
    /////////////////////////////////////////////////////////////////////////

    // This is a mapping of the setter method types.
    protected SetterType[] paramSetter = null;
    /**
     * objectParam holds each parameter's object argument, or the type name for the three-argument
     * setNull. primitiveParam holds numeric values, lengths, SQL type codes, or the raw bits of
     * float and double. objectParam2 holds the Calendar of the three-argument date and time
     * setters, and primitiveParam2 holds the scale of the four-argument setObject. All are either
     * null together or sized to the parameter count.
     */
    protected Object[] objectParam = null;
    protected long[] primitiveParam = null;
    protected Object[] objectParam2 = null;
    protected long[] primitiveParam2 = null;


    /**
     * Every recording setter follows this shape: record at parameterIndex-1, then forward.
     * Recording comes first, so an index of 0 or above the parameter count throws
     * ArrayIndexOutOfBoundsException before the delegate is reached. A value the driver then
     * rejects also stays recorded. For arrays, only the kind byte is serialized.
     */
    public void setArray(int parameterIndex, Array x) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.ARRAY;  // setArray
            objectParam[parameterIndex-1] = x;
        }
        delegate.setArray(parameterIndex, x);
    }

    /**
     * The length is stored, but ASCII stream parameters serialize only their kind byte, so the
     * length is not written.
     */
    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.ASCII_STREAM;  // setAsciiStream
            objectParam[parameterIndex-1] = x;
            primitiveParam[parameterIndex-1] = length;
        }
        delegate.setAsciiStream(parameterIndex, x, length);
    }

    /**
     * Example: setBigDecimal(3, null) records NULL2 with Types.NUMERIC, so the entry writes that
     * type code as an int, exactly as setNull(3, Types.NUMERIC) would.
     */
    public void setBigDecimal(int parameterIndex, BigDecimal x) throws java.sql.SQLException {
        if (paramSetter != null) {
            if (x == null) {
                // A null value is recorded like setNull, since it has no scale or digits to write.
                paramSetter[parameterIndex-1] = SetterType.NULL2;
                primitiveParam[parameterIndex-1] = java.sql.Types.NUMERIC;
            }
            else {
                paramSetter[parameterIndex-1] = SetterType.BIG_DECIMAL;  // setBigDecimal
                objectParam[parameterIndex-1] = x;
            }
        }
        delegate.setBigDecimal(parameterIndex, x);
    }

    /**
     * The stream itself is never read for tracing. Only the length, as an int, is serialized.
     */
    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.BINARY_STREAM;  // setBinaryStream
            objectParam[parameterIndex-1] = x;
            primitiveParam[parameterIndex-1] = length;
        }
        delegate.setBinaryStream(parameterIndex, x, length);
    }

    /**
     * Only the kind byte is serialized for SQLXML values.
     */
    public void setSQLXML(int parameterIndex, SQLXML x) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.SQLXML;
            objectParam[parameterIndex-1] = x;
        }
        delegate.setSQLXML(parameterIndex,x);
    }

    /**
     * Only the kind byte is serialized for Blob values.
     */
    public void setBlob(int parameterIndex, Blob x) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.BLOB;  // setBlob
            objectParam[parameterIndex-1] = x;
        }
        delegate.setBlob(parameterIndex, x);
    }

    /**
     * Recorded as BINARY_STREAM, so it serializes the same way as setBinaryStream.
     */
    public void setBlob(int parameterIndex, InputStream x) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.BINARY_STREAM;  // setBinaryStream
            objectParam[parameterIndex-1] = x;
        }
        delegate.setBlob(parameterIndex, x);
    }

    /**
     * The long length is serialized through an int cast, so only its low 32 bits are written. For
     * example, 5000000000 is written as 705032704.
     */
    public void setBlob(int parameterIndex, InputStream x, long length) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.BINARY_STREAM;  // setBinaryStream
            objectParam[parameterIndex-1] = x;
            primitiveParam[parameterIndex-1] = length;
        }
        delegate.setBlob(parameterIndex, x, length);
    }

    /**
     * Stored as 1 or 0 and serialized as a single byte.
     */
    public void setBoolean(int parameterIndex, boolean x) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.BOOLEAN;  // setBoolean
            primitiveParam[parameterIndex-1] = x ? 1 : 0;
        }
        delegate.setBoolean(parameterIndex, x);
    }

    /**
     * The byte is sign-extended into the long. Serialization writes its low 8 bits, so -1 goes out
     * as 0xFF.
     */
    public void setByte(int parameterIndex, byte x) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.BYTE;   // setByte
            primitiveParam[parameterIndex-1] = x;
        }
        delegate.setByte(parameterIndex, x);
    }

    /**
     * The caller's array reference is stored, not a copy. It is copied only when a trace entry is
     * built, so changes made to the array after this call but before tracing show up in the entry.
     */
    public void setBytes(int parameterIndex, byte[] x) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.BYTES;  // setBytes
            objectParam[parameterIndex-1] = x;
        }
        delegate.setBytes(parameterIndex, x);
    }

    /**
     * The Reader is not read for tracing. Only the kind and the int length are serialized.
     */
    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.CHAR_STREAM;  // setCharacterStream
            objectParam[parameterIndex-1] = reader;
            primitiveParam[parameterIndex-1] = length;
        }
        delegate.setCharacterStream(parameterIndex, reader, length);
    }

    /**
     * Only the kind byte is serialized for Clob values.
     */
    public void setClob(int parameterIndex, Clob x) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.CLOB;  // setClob
            objectParam[parameterIndex-1] = x;
        }
        delegate.setClob(parameterIndex, x);
    }

    /**
     * Reader-based clob setters record CHAR_STREAM, so they serialize like setCharacterStream.
     */
    public void setClob(int parameterIndex, Reader x) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.CHAR_STREAM;  // setCharacterStream
            objectParam[parameterIndex-1] = x;
        }
        delegate.setClob(parameterIndex, x);
    }
    
    public void setClob(int parameterIndex, Reader x, long length) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.CHAR_STREAM;  // setCharacterStream
            objectParam[parameterIndex-1] = x;
            primitiveParam[parameterIndex-1] = length;
        }
        delegate.setClob(parameterIndex, x, length);
    }

    public void setCursorName(String name) throws java.sql.SQLException {
        delegate.setCursorName(name);
    }

    /**
     * The Calendar goes to objectParam2, but only the date's millisecond value is serialized. This
     * overload and the next differ in the entry only by their kind, DATE versus DATE2.
     */
    public void setDate(int parameterIndex, Date x, Calendar cal) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.DATE;  // setDate
            objectParam[parameterIndex-1] = x;
            objectParam2[parameterIndex-1] = cal;
        }
        delegate.setDate(parameterIndex, x, cal);
    }

    public void setDate(int parameterIndex, Date x) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.DATE2;  // setDate2
            objectParam[parameterIndex-1] = x;
        }
        delegate.setDate(parameterIndex, x);
    }

    /**
     * Stored as raw IEEE bits so the long array holds it without loss. For example, 1.0 becomes
     * 0x3FF0000000000000 and is written as 8 bytes.
     */
    public void setDouble(int parameterIndex, double x) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.DOUBLE;   // setDouble
            primitiveParam[parameterIndex-1] = Double.doubleToLongBits(x);
        }
        delegate.setDouble(parameterIndex, x);
    }

    public void setEscapeProcessing(boolean enable) throws java.sql.SQLException {
        delegate.setEscapeProcessing(enable);
    }

    public void setFetchDirection(int direction) throws java.sql.SQLException {
        delegate.setFetchDirection(direction);
    }

    public void setFetchSize(int rows) throws java.sql.SQLException {
        delegate.setFetchSize(rows);
    }

    /**
     * The 32 raw bits are widened into the long and serialized back as an int. For example, 1.0f
     * is written as 0x3F800000.
     */
    public void setFloat(int parameterIndex, float x) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.FLOAT;   // setFloat
            primitiveParam[parameterIndex-1] = Float.floatToIntBits(x);
        }
        delegate.setFloat(parameterIndex, x);
    }

    /**
     * Serialized as a 4-byte int.
     */
    public void setInt(int parameterIndex, int x) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.INT;   // setInt
            primitiveParam[parameterIndex-1] = x;
        }
        delegate.setInt(parameterIndex, x);
    }

    /**
     * Serialized as an 8-byte long.
     */
    public void setLong(int parameterIndex, long x) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.LONG;   // setLong
            primitiveParam[parameterIndex-1] = x;
        }
        delegate.setLong(parameterIndex, x);
    }

    public void setMaxFieldSize(int max) throws java.sql.SQLException {
        delegate.setMaxFieldSize(max);
    }

    public void setMaxRows(int max) throws java.sql.SQLException {
        delegate.setMaxRows(max);
    }

    /**
     * The SQL type code is serialized as an int. The type name kept in objectParam is not written.
     */
    public void setNull(int parameterIndex, int sqlType, String typeName) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.NULL;   // setNull
            primitiveParam[parameterIndex-1] = sqlType;
            objectParam[parameterIndex-1] = typeName;
        }
        delegate.setNull(parameterIndex, sqlType, typeName);
    }

    public void setNull(int parameterIndex, int sqlType) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.NULL2;   // setNull2
            primitiveParam[parameterIndex-1] = sqlType;
        }
        delegate.setNull(parameterIndex, sqlType);
    }

    /**
     * The target type and scale are recorded, but only the object is serialized, tagged by
     * writeObj. OBJECT, OBJECT2 and OBJECT3 therefore differ in the entry only by their kind byte.
     */
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.OBJECT;  // setObject
            objectParam[parameterIndex-1] = x;
            primitiveParam[parameterIndex-1] = targetSqlType;
            primitiveParam2[parameterIndex-1] = scale;
        }
        delegate.setObject(parameterIndex, x, targetSqlType, scale);
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.OBJECT2;  // setObject2
            objectParam[parameterIndex-1] = x;
            primitiveParam[parameterIndex-1] = targetSqlType;
        }
        delegate.setObject(parameterIndex, x, targetSqlType);
    }

    public void setObject(int parameterIndex, Object x) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.OBJECT3;  // setObject3
            objectParam[parameterIndex-1] = x;
        }
        delegate.setObject(parameterIndex, x);
    }

    public void setQueryTimeout(int seconds) throws java.sql.SQLException {
        delegate.setQueryTimeout(seconds);
    }

    /**
     * Only the kind byte is serialized for Ref values.
     */
    public void setRef(int parameterIndex, Ref x) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.REF;   // setRef
            objectParam[parameterIndex-1] = x;
        }
        delegate.setRef(parameterIndex, x);
    }

    /**
     * Serialized through writeShort.
     */
    public void setShort(int parameterIndex, short x) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.SHORT;   // setShort
            primitiveParam[parameterIndex-1] = x;
        }
        delegate.setShort(parameterIndex, x);
    }

    /**
     * The string is serialized as is at the parameter-carrying trace points.
     */
    public void setString(int parameterIndex, String x) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.STRING; // setString
            objectParam[parameterIndex-1] = x;
        }
        delegate.setString(parameterIndex, x);
    }

    /**
     * As with setDate, the Calendar is kept but only getTime() of the value is serialized.
     */
    public void setTime(int parameterIndex, Time x, Calendar cal) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.TIME;  // setTime
            objectParam[parameterIndex-1] = x;
            objectParam2[parameterIndex-1] = cal;
        }
        delegate.setTime(parameterIndex, x, cal);
    }

    public void setTime(int parameterIndex, Time x) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.TIME2;  // setTime2
            objectParam[parameterIndex-1] = x;
        }
        delegate.setTime(parameterIndex, x);
    }

    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.TIMESTAMP;  // setTimestamp
            objectParam[parameterIndex-1] = x;
            objectParam2[parameterIndex-1] = cal;
        }
        delegate.setTimestamp(parameterIndex, x, cal);
    }

    /**
     * getTime() holds whole milliseconds, so any sub-millisecond nanos of the Timestamp are not
     * written.
     */
    public void setTimestamp(int parameterIndex, Timestamp x) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.TIMESTAMP2;  // setTimestamp2
            objectParam[parameterIndex-1] = x;
        }
        delegate.setTimestamp(parameterIndex, x);
    }

    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws java.sql.SQLException {
        delegate.setUnicodeStream(parameterIndex, x, length);
    }

    /**
     * Only the kind byte is serialized for URL values.
     */
    public void setURL(int parameterIndex, URL x) throws java.sql.SQLException {
        if (paramSetter != null) {
            paramSetter[parameterIndex-1] = SetterType.URL;   // setURL
            objectParam[parameterIndex-1] = x;
        }
        delegate.setURL(parameterIndex, x);
    }

    /**
     * Write an API trace entry for this statement
     *
     * @param tracePoint  Indicates the traced JDBC public API
     */

    protected final void traceStatement(TracePoint tracePoint)
    {
        // Checked first so that, with tracing off, no clock read, array copy or allocation happens
        // on every execute.
        if (!Trace.isOn())
            return;

        // Avoid the trace overhead of writing SQL text and connection name for
        // frequent API invocations, except at a low frequency.

        String sqlText, connectionName;
        // Example: with lastFullTraceTime at 1000000, a call at 1050000 writes an empty SQL text
        // and connection name. The first call after 1060000 writes both and moves the mark. The
        // mark is per statement, so each statement gets its own full entry at most once a minute.
        long now = Clock.currentTimeMillis();
        if (lastFullTraceTime + 60000 < now) {
            sqlText = this.sqlText;
            connectionName = connection.getConnectionName();
            lastFullTraceTime = now;
        }
        else {
            // Empty strings keep every field in place, so the entry layout is the same whether or
            // not the full text is written.
            sqlText = connectionName = "";
        }

        final SetterType[] paramSetterClone;
        final Object[] objectParamClone;
        final long[] primitiveParamClone;

        // There is nothing to copy when the trace point carries no parameters or recording is off.
        // write tests the same two conditions before touching these copies.
        if (!tracePoint.needParameters() || paramSetter == null) {
            paramSetterClone = null;
            objectParamClone = null;
            primitiveParamClone = null;
        }
        else {
            // Copies are taken now so the entry shows the values as of this call, even if write
            // runs after the application has started binding the next row.
            paramSetterClone = paramSetter.clone();
            objectParamClone = objectParam.clone();
            primitiveParamClone = primitiveParam.clone();

            for (int i=0; i<paramSetter.length; i++) {
                // Convert object types to a primitive long
                if (paramSetter[i] == null || objectParam[i] == null) {
                    continue;
                }
                // Date and time objects are reduced to epoch milliseconds in the primitive copy.
                // For example, a Timestamp one second after the epoch becomes 1000. Byte arrays
                // get their own copy because the shallow object clone still shares them with the
                // caller. All other kinds keep their cloned values.
                switch (paramSetter[i]) {   // replace LONG value w/time
                    case DATE:
                    case DATE2:
                        primitiveParamClone[i] = ((Date)objectParam[i]).getTime();
                        break;
                    case TIME:
                    case TIME2:
                        primitiveParamClone[i] = ((Time)objectParam[i]).getTime();
                        break;
                    case TIMESTAMP:
                    case TIMESTAMP2:
                        primitiveParamClone[i] = ((Timestamp)objectParam[i]).getTime();
                        break;
                    case BYTES:
                        objectParamClone[i] = ((byte[])objectParam[i]).clone();
                        break;
                }
            }
        }

        // The anonymous BinaryTraceData captures the copies and the chosen strings. write produces
        // the entry, and getUtf8DecoderClassName names the decoder class paired with this format.
        Trace.traceBinary(new BinaryTraceData() {

            @Override
            protected byte[] getUtf8DecoderClassName()
            {
                return PreparedStatementTraceDecoder.DECODER_CLASS_NAME;
            }

            @Override
            protected void write(OutputStream os) throws IOException
            {
                // Layout: trace point byte, connection name, connection id, statement id as an
                // int, SQL text, then one record per parameter when the trace point carries them.
                // Each field is always written, so every entry has the same field order.
                os.write(tracePoint.ordinal());
                writeString(os, connectionName);
                writeString(os, connection.getConnectionId());
                writeInt(os, statementId);

                writeString(os, sqlText);

                // Repeats the condition used to make the copies, so paramSetterClone is non-null
                // whenever this loop runs, as long as paramSetter keeps the value set in the
                // constructor.
                if (tracePoint.needParameters() && paramSetter != null) {
                    // Each record is one kind byte followed by a value whose layout depends on the
                    // kind. An unset parameter is the single byte 0xFF with nothing after it.
                    for (int i=0; i<paramSetterClone.length; i++) {
                        SetterType setterType = paramSetterClone[i];
                        if (setterType == null) {
                            os.write((byte) -1);
                        }
                        else {
                            os.write((byte) setterType.ordinal());
                            switch(setterType) {
                                case BOOLEAN:
                                case BYTE:
                                    // OutputStream.write keeps only the low 8 bits: a boolean goes
                                    // out as 1 or 0, and a byte of -1 goes out as 0xFF.
                                    os.write((int) primitiveParamClone[i]);
                                    break;
                                case DATE:
                                case DATE2:
                                case TIME:
                                case TIME2:
                                case TIMESTAMP:
                                case TIMESTAMP2:
                                    // Epoch milliseconds from the conversion loop, written as 8
                                    // bytes.
                                    writeLong(os, primitiveParamClone[i]);
                                    break;
                                case FLOAT:
                                case INT:
                                    // Float bits fit in an int, so the cast back loses nothing.
                                    // INT values were stored from an int in the first place.
                                    writeInt(os, (int) primitiveParamClone[i]);
                                    break;
                                case DOUBLE:
                                case LONG:
                                    writeLong(os, primitiveParamClone[i]);
                                    break;
                                case SHORT:
                                    writeShort(os, (int) primitiveParamClone[i]);
                                    break;
                                case BYTES:         // Object types
                                    writeByteArray(os, (byte[])objectParamClone[i]);
                                    break;
                                case STRING:
                                    writeString(os, (String)objectParamClone[i]);
                                    break;
                                // Layout: a byte array, then an extra int taken from the primitive
                                // slot.
                                case STRING_AS_BYTES:   // with extra long value
                                    writeByteArray(os, (byte[])objectParamClone[i]);
                                    writeInt(os, (int) primitiveParamClone[i]);
                                    break;
                                // Stream contents are not read. Only the length is written, as an
                                // int.
                                case BINARY_STREAM:
                                case CHAR_STREAM:
                                    writeInt(os, (int) primitiveParamClone[i]);
                                    break;
                                // Scale as an int, then the two's-complement bytes of the unscaled
                                // value. For example, 12.34 writes scale 2 and the bytes 0x04
                                // 0xD2, which encode 1234.
                                case BIG_DECIMAL:
                                    BigDecimal bigDecimal = (BigDecimal)objectParamClone[i];
                                    writeInt(os, bigDecimal.scale());
                                    writeByteArray(os, bigDecimal.unscaledValue().toByteArray());
                                    break;
                                case OBJECT:      // Object types
                                case OBJECT2:
                                case OBJECT3:
                                    Object obj = objectParamClone[i];
                                    writeObj(os, obj);
                                    break;
                                // Only the kind byte already written represents these. Their
                                // values are not serialized.
                                case ARRAY:       // ignore these
                                case ASCII_STREAM:
                                case BLOB:
                                case SQLXML:
                                case CLOB:
                                case REF:
                                case URL:
                                    break;
                                // NULL and NULL2, including a null BigDecimal, write their SQL
                                // type code as an int.
                                case NULL:         // and this is a number too
                                case NULL2:
                                    writeInt(os, (int) primitiveParamClone[i]);
                                    break;
                                // Every constant has a case above, so this is reached only if a
                                // constant is added to SetterType without a case here.
                                default:
                                    throw new AssertionError(setterType);
                            } // switch
                        }
                    } // for
                }
            }

            // Writes an ObjectType tag, then its value. Double, Float and BigInteger are tested
            // before the general Number case, which would otherwise reduce them with longValue.
            // Any other Number goes through longValue: Integer 7 is written as 7, and a BigDecimal
            // 2.5 is written as 2. A BigInteger is written as its two's-complement bytes, so its
            // full value is kept.
            private void writeObj(OutputStream os, Object obj) throws IOException
            {
                if (obj == null) {
                    os.write((byte) ObjectType.NULL.ordinal());
                }
                else {
                    if (obj instanceof Double) {
                        os.write((byte) ObjectType.DOUBLE.ordinal());
                        writeLong(os, Double.doubleToLongBits((Double)obj));
                    }
                    else if (obj instanceof Float) {
                        os.write((byte) ObjectType.FLOAT.ordinal());
                        writeInt(os, Float.floatToIntBits((Float)obj));
                    }
                    else if (obj instanceof BigInteger) {
                        os.write((byte) ObjectType.BIGINT.ordinal());
                        writeByteArray(os, ((BigInteger)obj).toByteArray());
                    }
                    else if (obj instanceof Number) {
                        os.write((byte) ObjectType.NUMBER.ordinal());
                        writeLong(os, ((Number)obj).longValue());
                    }
                    else if (obj instanceof Boolean) {
                        os.write((byte) ObjectType.BOOLEAN.ordinal());
                        // A Boolean takes one byte, 1 or 0.
                        os.write(((Boolean)obj).booleanValue() ? 1 : 0);
                    }
                    else if (obj instanceof String) {
                        os.write((byte) ObjectType.STRING.ordinal());
                        writeString(os, (String) obj);
                    }
                    else if (obj instanceof byte[]) {
                        os.write((byte) ObjectType.BYTE_ARRAY.ordinal());
                        writeByteArray(os, (byte[])obj);
                    }
                    else {
                        // Only the tag is written, so the entry records that an object of some
                        // other class was set, with no value.
                        os.write((byte) ObjectType.OTHER.ordinal());
                    }
                }
            }
        });
    }

    /**
     * Trace the sql text. This is only called by execute methods which have the SQL as a parameter.
     */
    protected final void traceExecuteSqlText(String method, String sql) {
        // Unlike traceStatement, this writes the connection name and SQL text on every call, with
        // no once-a-minute throttle and no statement id. The pieces go to the varargs form of
        // Trace.traceBinary in reading order.
        if (Trace.isOn()) {
            Trace.traceBinary("Conn ", connection.getConnectionName()
                    , "[", connection.getConnectionId()
                    , "] Prep stmt ", method, ": ", sql);
        }
    }
}
