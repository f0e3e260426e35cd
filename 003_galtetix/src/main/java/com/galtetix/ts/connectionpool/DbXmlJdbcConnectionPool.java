/*
 * Connection hook backed by the static ConnectionPool: each getConnection takes a pooled JDBC
 * connection and records it in a map keyed by the raw Connection, so that release can return the
 * same pooled object.
 */
package com.galtetix.ts.connectionpool;

import com.galtetix.dbxml.xtrans.eng.ConnWrap;
import com.galtetix.dbxml.xtrans.eng.IConnManHook;

import java.sql.Connection;
import java.util.HashMap;

public class DbXmlJdbcConnectionPool implements IConnManHook
{
	private PooledConnectionPropertiesIF m_PoolConnProp;
	private HashMap m_Connections = new HashMap();
	
	public DbXmlJdbcConnectionPool(PooledConnectionPropertiesIF p_PoolConnProp)
	{
		m_PoolConnProp = p_PoolConnProp;		
	}
		
	public ConnWrap getConnection(Object param) throws Exception
	{
		PooledJdbcConnection pooledConn = (PooledJdbcConnection)ConnectionPool.getConnection(m_PoolConnProp);
		Connection conn = pooledConn.getConnection();
		// Release looks the entry up by wrapper.conn, so it must get back the Connection wrapped
		// here.
		m_Connections.put(conn, pooledConn);
		return new ConnWrap(conn, null);
	}

	public void release(ConnWrap wrapper, Object param) throws Exception 
	{
		PooledJdbcConnection pooledConn = (PooledJdbcConnection) m_Connections.get(wrapper.conn);
		m_Connections.remove(wrapper.conn);	
		ConnectionPool.releaseConnection(pooledConn);
	}
}
