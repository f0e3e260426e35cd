/*
 * Wraps a JDBC prepared or callable statement and forwards setters, batch calls and executes to
 * it. If the thread property read by isDiagOn is "true" at construction, setters keep a copy of
 * each bound value, so the SQL and its parameters can be printed when tracing is on or logged to
 * ELog when execution fails. It also counts addBatch calls since the last clearBatch.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.core.ELog;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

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

/* Spruce up the java.sql.PreparedStatement class with traceing and batching.
*/
public class PStatement{
	public PreparedStatement stmt;
	/**
	 * Holds a localized English message until diagnostics replace it with the real SQL, so logs
	 * show that message when diagnostics are off.
	 */
	protected String sql = 
		new LocalizableString(ResourceKey.PStatement_TurnOnDiagnostic).getEnglishString();
	protected Connection conn;
	/**
	 * Stays null unless diagnostics were on at construction, and every tracing setter checks that
	 * before recording.
	 */
	protected Vector params;
	protected int paramCount;

	// close the statement during garbage collection
	@Override protected void finalize()
	{
		// Exceptions from close are swallowed so that finalization carries on.
		try { close(); } 
		catch (Exception e){}
	}

	public PStatement(Connection conn, String sql)
	throws SQLException
	{
		// Passing true prepares through prepareStatement; false uses prepareCall instead.
		this(conn,sql,true);
	}

	public PStatement(Connection conn, String sql, boolean isStatement)
	throws SQLException
	{
		try{
			this.conn = conn;
			
			if (isDiagOn()){
				this.sql = sql;
				params = new Vector();
				// Starts with 50 empty slots, but the first traceParam call resizes the vector to
				// the highest index seen so far.
				params.setSize(50);
			}
			if (isStatement) {
				stmt = conn.prepareStatement(sql);	
			}
			else {
				stmt = conn.prepareCall(sql);					
			}
		}
		catch (SQLException e){
			// Here sql is the constructor parameter, so the real SQL is logged even when
			// diagnostics are off.
			ELog.log(e, "SQL", sql);
			throw e;
		}
	}

	public String getSQLString(){
		return sql;
	}
	
	public String getParameters(){
		if(params!=null){
			// Joins the first paramCount values with commas and prints unset slots as "null"; for
			// example, setInt(1,5) then setString(3,"a") gives "5,null,a".
			String buf = "";
			for(int i=0;i<paramCount;i++){
				if(buf.length()!=0) buf += ",";
				Object param = params.get(i);
				String val = (param==null) ? "null" : param.toString();
				buf += val;
			}
			return buf;
		} else {
			// Without diagnostics this returns the sql field, which is the default message rather
			// than the SQL.
			return sql;
		}
	}
	
	private int m_batchNumber = 0;
	public void addBatch()
	
	throws SQLException 
	{
		stmt.addBatch();
		// Counts rows added since the last clearBatch; executeBatch does not reset the count.
		m_batchNumber++;
	}
	public void clearBatch()
	throws SQLException
	{
		stmt.clearBatch();
		m_batchNumber = 0;
	}
	
	public int getBatchNumber()
	{return m_batchNumber; }
	
	public int[] executeBatch()
	throws SQLException	
	{ 		
		return stmt.executeBatch();	
	}
	
	public boolean execute()
	throws SQLException
	{
		try{
			// Trace is checked on every call, unlike diagnostics, which are read once in the
			// constructor.
			if(isTraceOn()){
				System.out.println(getSQLString());
				System.out.println(getParameters());
			}
			return stmt.execute();
		} catch (SQLException e) {
			ELog.log(e, "SQL", getSQLString());
			ELog.log(e, "Parameters", getParameters());
			throw e;
		}
	}

	public int executeUpdate()
	throws SQLException
	{
		try{
			if(isTraceOn()) {
				System.out.println(getSQLString());
				System.out.println(getParameters());
			}
			return stmt.executeUpdate();
		} catch (SQLException e) {
			ELog.log(e, "SQL", getSQLString());
			ELog.log(e, "Parameters", getParameters());
			throw e;
		}
	}

	public ResultSet executeQuery()
	throws SQLException
	{
		try{
			if(isTraceOn()) {
				System.out.println(getSQLString());
				System.out.println(getParameters());
			}
			return stmt.executeQuery();
		} catch (SQLException e) {
			ELog.log(e, "SQL", getSQLString());
			ELog.log(e, "Parameters", getParameters());
			throw e;
		}
	}

	public void setString(int idx, String param)
	throws SQLException
	{
		if(params!=null) traceParam(idx, param);
		stmt.setString(idx, param);
	}

	public void setObject(int idx, Object param)
	throws SQLException
	{
		if(params!=null) traceParam(idx, param);
		stmt.setObject(idx, param);
	}

	public void setBinaryStream(int idx, InputStream param, int len)
	throws SQLException
	{
		if(params!=null) traceParam(idx, param);
		stmt.setBinaryStream(idx, param, len);
	}

	public void setCharacterStream(int idx, Reader reader, int len)
	throws SQLException
	{
		if(params!=null) traceParam(idx, reader);
		stmt.setCharacterStream(idx, reader, len);
	}

	public void setNull(int idx, int paramType)
	throws SQLException
	{
		// Not traced, so the recorded slot keeps whatever value it held before.
		stmt.setNull(idx, paramType);
	}

	public void setInt(int idx, int param)
	throws SQLException
	{
		if(params!=null) traceParam(idx, new Integer(param));
		stmt.setInt(idx, param);
	}

	public void setLong(int idx, long param)
	throws SQLException
	{
		if(params!=null) traceParam(idx, new Long(param));;
		stmt.setLong(idx, param);
	}

	public void setDouble(int idx, double param)
	throws SQLException
	{
		if(params!=null) traceParam(idx, new Double(param));
		stmt.setDouble(idx, param);
	}

	public void setBigDecimal(int idx, BigDecimal param)
	throws SQLException
	{
		if(params!=null) traceParam(idx, param);
		stmt.setBigDecimal(idx, param);
	}
	
	public void setDate(int idx, Date param)
	throws SQLException
	{
		if(params!=null) traceParam(idx, param);
		stmt.setDate(idx, param);
	}
	
	public void setTime(int idx, Time param)
	throws SQLException
	{
		if(params!=null) traceParam(idx, param);
		stmt.setTime(idx, param);
	}
	
	public void setTimestamp(int idx, Timestamp param)
	throws SQLException
	{
		if(params!=null) traceParam(idx, param);
		stmt.setTimestamp(idx, param);
	}
	
	public void clearParameters()
	throws SQLException
	{
		// Traced values and paramCount are kept, so getParameters still shows earlier values until
		// they are overwritten.
		stmt.clearParameters();
	}

	public void close()
	throws SQLException
	{
		stmt.close();
	}

	protected void traceParam(int idx, Object param)
	{
		// Indices are 1-based as in JDBC; on a fresh object, traceParam(3, x) sets paramCount to
		// 3, resizes the vector from 50 to 3 and stores x at slot 2.
		if(paramCount < idx) {
			paramCount = idx;
			params.setSize(paramCount);
		}
		params.set(idx-1, param);
	}
	
	private boolean isDiagOn(){
		// A missing property defaults to "", so only the exact text "true" turns diagnostics on.
		String val = ThreadProp.getProperty("com.miritix.xtrans.debug","");
		return val.equals("true");
	}
	
	private boolean isTraceOn(){
		String val = ThreadProp.getProperty("com.miritix.xtrans.sqltrace","");
		return val.equals("true");
	}
}
