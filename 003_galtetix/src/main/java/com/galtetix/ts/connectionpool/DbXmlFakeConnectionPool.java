/*
 * Connection hook that hands out the single Connection given at construction, wrapped anew on
 * every call; release does nothing, so the caller keeps ownership and any closing.
 */
package com.galtetix.ts.connectionpool;

import com.galtetix.dbxml.xtrans.eng.ConnWrap;
import com.galtetix.dbxml.xtrans.eng.IConnManHook;

import java.sql.Connection;

public class DbXmlFakeConnectionPool implements IConnManHook
{
	private Connection m_Connection;
	
	public DbXmlFakeConnectionPool(Connection p_Connection)
	{
		m_Connection = p_Connection;
	}
		
	public ConnWrap getConnection(Object param) throws Exception
	{
		return new ConnWrap(m_Connection, null);
	}

	public void release(ConnWrap wrapper, Object param) throws Exception {}
}
