/*
 * Represents a database as the source or target of an XML stream. openStream asks for connection
 * details in a dialog and keeps the resulting ConnDef, or the constructor supplies one, and
 * getReader and getWriter build a reader or writer from it. So one of these must have set
 * m_connDef before either getter is called. The reader and writer are subclasses whose close also
 * closes their JDBC connection, and only the reader receives the stored input parameters.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.xtrans.eng.ConnDef;
import com.galtetix.dbxml.xtrans.eng.DBStreamReader;
import com.galtetix.dbxml.xtrans.eng.DBStreamWriter;
import com.galtetix.dbxml.xtrans.eng.IXMLStreamReader;
import com.galtetix.dbxml.xtrans.eng.IXMLStreamWriter;

import java.awt.Component;
import java.awt.Dialog;
import java.sql.Connection;
import java.util.Hashtable;

class DBStreamLocation extends StreamLocation
{
	/**
	 * Parameters handed to each reader that getReader builds; the constructor replaces this empty
	 * table with the caller's table.
	 */
	Hashtable m_inputParams = new Hashtable();
	ConnDef m_connDef;

	//inherit from DBStreamReader so close() can be overridden
	//needed because we want to close the connection after close the reader
	private static class myDBStreamReader extends DBStreamReader
	{
		myDBStreamReader(Connection conn)
		{
			super(conn);
		}

		myDBStreamReader(String connStr)
		{
			super(connStr);
		}

		/**
		 * The finally block closes the connection even when the inherited close throws, and skips
		 * it when no connection was set.
		 */
		public void close() throws Exception
		{
			try
			{
				super.close();
			}
			finally
			{
				if(conn != null)
					conn.close();
			}
		}
	}

	//inherit from DBStreamWriter so close() can be overridden
	//needed because we want to close the connection after close the writer
	private static class myDBStreamWriter extends DBStreamWriter
	{
		myDBStreamWriter(Connection conn)
		{
			super(conn);
		}
		
		myDBStreamWriter(ConnDef connDef)
		{
			super(connDef);
		}
		
		/**
		 * Here the connection is closed only if it is still open, whatever success value the
		 * writer was closed with.
		 */
		public void close(boolean success) throws Exception
		{
			try
			{
				super.close(success);
			}
			finally
			{
				if( conn != null && !conn.isClosed())
					conn.close();
			}
		}
	}
	
	
	DBStreamLocation(ConnDef connDef, Hashtable hash)
	{
		m_inputParams = hash;
		m_connDef = connDef;
	}	

	boolean openStream(Dialog owner)throws Exception
	{
		DialogDBConnect dlg = new DialogDBConnect(owner);
		// Only an "OK" result replaces the connection definition; any other result keeps the
		// previous one and reports false.
		if(dlg.showModal().equals("OK"))
		{
			m_connDef = new ConnDef(dlg.connURL, dlg.properties);
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Saving goes through the same connect dialog as opening.
	 */
	boolean saveStream(Dialog owner, boolean ab_isJMS) throws Exception
	{
		try
		{
			return openStream(owner);
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	IXMLStreamReader getReader()
	{
		// The reader is built from the connection string, while the writer below gets the whole
		// ConnDef.
		DBStreamReader sr =  new myDBStreamReader(m_connDef.getConnString());
		sr.setInputParameters(m_inputParams);
		return sr;
	}

	IXMLStreamWriter getWriter() throws Exception
	{
		DBStreamWriter sw = new myDBStreamWriter(m_connDef);
		return sw;
		
	}

	boolean promptReplace(Component owner)
	{
		// A database target is always overwritten without asking.
		return true;			
	}
	
	boolean isJMS()
	{
		return false;
	}
	
	public String toString()
	{
		// Before any connection is defined this shows an empty string.
		return m_connDef != null ? m_connDef.getConnURL(): "";
	}
}
