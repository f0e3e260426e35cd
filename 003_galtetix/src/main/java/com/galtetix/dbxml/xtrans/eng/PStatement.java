/*
 * Wraps a JDBC PreparedStatement or CallableStatement so that failed executions can be logged, and
 * optionally printed, together with their SQL text and bound parameter values. Two thread
 * properties control this. The debug flag is read once in the constructor and decides whether SQL
 * and parameter values are recorded at all. The sqltrace flag is read on every execute and decides
 * whether they are printed to standard output first. Each setter records its value through
 * traceParam before passing it on, and each execute method logs through ELog and rethrows on
 * SQLException.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.core.ELog;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Vector;

//------------------------------------------------
// PreparedStatement wrapper class
// Helps to generate trace and diagnostic output
//------------------------------------------------
public class PStatement
{
    /**
     * Default text when diagnostics are off is a localized resource string rather than the
     * statement, so getSQLString and getParameters both return this text in that mode; the
     * constructor replaces it with the real SQL only when diagnostics are on.
     */
    protected String sql = new LocalizableString(ResourceKey.PStatement_TurnOnDiagnostic).getLocalizedString(TSUtils.getEnglishResourceBundle());
    /**
     * Public, so callers who use it directly skip the trace recording done by the setters of this
     * class.
     */
    public PreparedStatement stmt;
    /**
     * Counts addBatch calls since the last clearBatch; executeBatch leaves it unchanged.
     */
    private int m_batchNumber=0;

    protected Connection conn;
    /**
     * Holds the recorded value for JDBC index idx at position idx-1; it stays null when
     * diagnostics are off, and every tracing setter tests it for null before recording.
     */
    protected Vector     params;
    /**
     * Highest parameter index recorded so far; it only grows, so values from an earlier use of
     * this statement stay visible until they are overwritten.
     */
    protected int        paramCount;

    protected void finalize()
    {
        // Closes the wrapped statement when the wrapper is collected, ignoring any failure.
        try { close(); } catch(Exception e) { }
    }

    //------------------------------------------------
    public PStatement(Connection conn, String sql) throws SQLException
    {
        // Defaults to a plain prepared statement rather than a callable one.
        this(conn, sql, true);
    }

    //------------------------------------------------
    public PStatement(Connection conn, String sql, boolean isStatement) throws SQLException
    {
        try
        {
            this.conn = conn;
            // Diagnostics are decided once here, so changing the thread property later does not
            // switch recording on or off for this instance.
            if(isDiagOn())
            {
                this.sql = sql;
                this.params = new Vector();
                // Presized with 50 null slots; the first traceParam call resizes it to the highest
                // index seen, so indices above 50 also work.
                this.params.setSize(50);
            }
            // false selects prepareCall, which the statement cache uses for procedure calls.
            if (isStatement) {
                this.stmt = conn.prepareStatement(sql);
            }
            else {
                this.stmt = conn.prepareCall(sql);
            }
        }
        catch(SQLException e)
        {
            // Here sql is the constructor argument, which shadows the field, so the real statement
            // text is logged even when diagnostics are off.
            ELog.log(e,"SQL",sql);
            throw e;
        }
    }

    //------------------------------------------------
    public String getSQLString()
    {
        return sql;
    }

    //------------------------------------------------
    public String getParameters()
    {
        if(params != null)
        {
            String buf = "";
            // Joins the first paramCount values with commas and prints null for unset slots; for
            // example, setString(1,"a") then setInt(3,7) gives a,null,7.
            for(int i=0;i<paramCount;i++)
            {
                if(buf.length() != 0)
                    buf += ",";
                Object param = params.get(i);
                String val = (param==null)?"null":param.toString();
                buf += val;
            }
            return buf;
        }
        return sql; // just return SQL statement, which is what it is.
                    // this allows PStatement to function just like PreparedStatement when diag is off
    }

    //------------------------------------------------
    public void addBatch() throws SQLException
    {
        stmt.addBatch();
        m_batchNumber++;
    }

    //------------------------------------------------
    public void clearBatch() throws SQLException
    {
        stmt.clearBatch();
        m_batchNumber=0;
    }

    //------------------------------------------------
    public int getBatchNumber()
    {
        return m_batchNumber;
    }

    //------------------------------------------------
    public int[] executeBatch() throws SQLException
    {
        return stmt.executeBatch();
    }

    //------------------------------------------------
    public boolean execute() throws SQLException
    {
        try
        {
            // Tracing is checked per call and is independent of the diagnostic flag; with
            // diagnostics off, both printed lines show the same localized text.
            if(isTraceOn())
            {
                System.out.println(getSQLString());
                System.out.println(getParameters());
            }
            return stmt.execute();
        }
        catch(SQLException e)
        {
            // The statement text and its parameters are both logged before the exception is
            // rethrown unchanged.
            ELog.log(e,"SQL",getSQLString());
            ELog.log(e,"Parameters",getParameters());
            throw e;
        }
    }

    //------------------------------------------------
    public int executeUpdate() throws SQLException
    {
        try
        {
            if(isTraceOn())
            {
                System.out.println(getSQLString());
                System.out.println(getParameters());
            }
            return stmt.executeUpdate();
        }
        catch(SQLException e)
        {
            ELog.log(e,"SQL",getSQLString());
            ELog.log(e,"Parameters",getParameters());
            throw e;
        }
    }

    //------------------------------------------------
    public ResultSet executeQuery() throws SQLException
    {
        try
        {
            if(isTraceOn())
            {
                System.out.println(getSQLString());
                System.out.println(getParameters());
            }
            return stmt.executeQuery();
        }
        catch(SQLException e)
        {
            ELog.log(e,"SQL",getSQLString());
            ELog.log(e,"Parameters",getParameters());
            throw e;
        }
    }

    //------------------------------------------------
    public void setString(int idx, String param) throws SQLException
    {
        // Recording happens before the driver call, so a value the driver rejects still appears in
        // the diagnostic output.
        if(params!=null)
            traceParam(idx,param);
        stmt.setString(idx,param);
    }
    //------------------------------------------------
    public void setObject(int idx, Object param) throws SQLException
    {
        if(params!=null)
            traceParam(idx,param);
        stmt.setObject(idx,param);
    }
    //------------------------------------------------
    public void setBinaryStream(int idx, InputStream param,int len) throws SQLException
    {
        // For streams and readers only the object is recorded, so getParameters shows its toString
        // and not its content.
        if(params!=null)
            traceParam(idx,param);
        stmt.setBinaryStream(idx,param,len);
    }

    //------------------------------------------------
    public void setCharacterStream(int idx, Reader reader, int len) throws SQLException
    {
        if(params!=null)
            traceParam(idx,reader);
        stmt.setCharacterStream(idx,reader,len);
    }

    //------------------------------------------------
    public void setNull(int idx, int paramType) throws SQLException
    {
        // Nothing is recorded here, so the parameter list shows this index with any value traced
        // there earlier, or null.
        stmt.setNull(idx,paramType);
    }
    //------------------------------------------------
    public void setInt(int idx, int param) throws SQLException
    {
        // Primitive values are boxed so they can be stored in the parameter vector.
        if(params!=null)
            traceParam(idx, new Integer(param));
        stmt.setInt(idx,param);
    }
    //------------------------------------------------
    public void setLong(int idx, long param) throws SQLException
    {
        if(params!=null)
            traceParam(idx, new Long(param));
        stmt.setLong(idx,param);
    }
    //------------------------------------------------
    public void setDouble(int idx, double param) throws SQLException
    {
        if(params!=null)
            traceParam(idx, new Double(param));
        stmt.setDouble(idx,param);
    }
    //------------------------------------------------
    public void setBigDecimal(int idx, BigDecimal param) throws SQLException
    {
        if(params!=null)
            traceParam(idx,param);
        stmt.setBigDecimal(idx,param);
    }
    //------------------------------------------------
    public void setDate(int idx, Date param) throws SQLException
    {
        if(params!=null)
            traceParam(idx,param);
        stmt.setDate(idx,param);
    }
    //------------------------------------------------
    public void setTime(int idx, Time param) throws SQLException
    {
        if(params!=null)
            traceParam(idx,param);
        stmt.setTime(idx,param);
    }
    //------------------------------------------------
    public void setTimestamp(int idx, Timestamp param) throws SQLException
    {
        if(params!=null)
            traceParam(idx,param);
        stmt.setTimestamp(idx,param);
    }

    //------------------------------------------------
    public void clearParameters()throws SQLException
    {
        // Only the driver's parameters are cleared; the recorded values and paramCount are kept.
        stmt.clearParameters();
    }

    //------------------------------------------------
    public void close()throws SQLException
    {
        // Only the statement is closed; the connection stays with the caller.
        stmt.close();
    }

    // PROTECTED

    protected void traceParam(int idx, Object param)
    {
        // idx is the 1-based JDBC index, and sizing the vector to exactly idx slots makes position
        // idx-1 valid; for example, recording index 3 when paramCount is 1 sets both paramCount
        // and the size to 3.
        if(paramCount < idx)
        {
            paramCount = idx;
            params.setSize(paramCount);
        }
        params.set(idx-1, param);
    }

    // PRIVATE

    private boolean isDiagOn()
    {
        // Only the exact lowercase string true turns diagnostics on; any other value, including
        // the empty default passed here, counts as off.
        String val = ThreadProp.getProperty("com.miritix.xtrans.debug","");
        return (val.equals("true"));
    }

    private boolean isTraceOn()
    {
        // Same rule as isDiagOn, applied to the SQL trace property.
        String val = ThreadProp.getProperty("com.miritix.xtrans.sqltrace","");
        return (val.equals("true"));
    }
}
