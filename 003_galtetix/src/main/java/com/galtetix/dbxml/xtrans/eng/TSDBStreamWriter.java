/*
 * Passes each record element of a document rooted at "Database" to a single WriterThread that
 * works on one connection. prepare must run first. It checks that the top element is named
 * Database and has at least one child, and it sets up the connection, metadata, batch size and
 * transaction mode. It also creates or resets the thread. writeStartTag forwards elements,
 * writeEndTag reports a stored error at the Database end, and close commits or rolls back and then
 * restores or closes the connection.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.util.DBMeta;
import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.sql.Connection;

import org.w3c.dom.Element;

public class TSDBStreamWriter extends DBStreamWriter {

	WriterThread tmpWriterThread; //one for the current thread, write to multiple tables
	
	public TSDBStreamWriter(ConnDef connDef) {
		super(connDef);
	}

	public TSDBStreamWriter(Connection conn) {
		super(conn);
	}

	public TSDBStreamWriter(Connection conn, DBMeta meta) {
		super(conn, meta);
	}
	
	public void prepare(TransDef def) throws Exception {
		
		// Reset member variables here for retries
		m_isFailed = false;
		m_error = null;
		
		autoCommit = null;
		m_connCount = 1;
		m_transType = getTransType();
		m_topDef = def.docDef.getTopElementDef();
		if (m_topDef.childElements.size() < 1) {
			throw new DBXMLException(new LocalizableString(ResourceKey.TSDBStreamWriter_InvalidTarget));
		}
		// A connection from the definition is used only when the constructor received none.
		if (conn==null)
			conn = m_connDef.getConnection();
		String val = ThreadProp.getProperty("com.miritix.xtrans.eng.logAndContinue","");
		if (val.equals("true")){
			m_logAndContinue = true;
		}

		if (m_topDef.name.compareTo(TSDBStreamReader.DATABASE_NODE) != 0) {
			throw new DBXMLException(new LocalizableString(ResourceKey.TSDBStreamWriter_InvalidRootElement));
		}

		if (dbmeta == null) {
			boolean enableCache = true;
			if (System.getProperty("com.miritix.xtrans.dbmetaEnableCache", "true").equals("false"))
				enableCache = false;
			dbmeta = new DBMeta(conn, enableCache);
		}
		// Batching requires both the writer definition switch and driver support. Its size comes
		// from a thread property or DEFAULT_BATCH_SIZE, and 0 turns it off.
		if (((DBWriterDef)def.docDef.m_writerDef).m_batchSwitch && dbmeta.getMetaData().supportsBatchUpdates())
			m_batchSize = Integer.parseInt(ThreadProp.getProperty("com.galtetix.dbxml.xtrans.eng.DBStreamWriter.batchSize",
			        String.valueOf(DEFAULT_BATCH_SIZE)));
		else
		  m_batchSize = 0;
		
		// Note that the following is done only once. 
		if (!((DBWriterDef)def.docDef.m_writerDef).m_dataTypeReady) {
			prepareAttrDef(def.docDef.getTopElementDef());
			((DBWriterDef)def.docDef.m_writerDef).m_dataTypeReady = true;
		}


		if (m_transType != TRANS_NONE) {
			// The original setting is kept so close can restore it on a fixed connection.
			autoCommit = new Boolean(conn.getAutoCommit());
			if (autoCommit.booleanValue())
				conn.setAutoCommit(false);
		}

		prepareRetry(def.docDef.docProp);
		
		// The thread is created once per writer and kept across retries; later prepares only clear
		// its master-failure flag.
		if(tmpWriterThread==null){
			tmpWriterThread  = new WriterThread(conn, TransEng.getCurrentEng(), def.docDef.docProp);
		} else{
			tmpWriterThread.m_isCurMasterFailed = false;
		}
	}
	
	public void writeStartTag(Element elt) throws Exception {
		if (Instrumentation.stopAfterDerives()) return;
		if (Instrumentation.stopAfterParseMessage()) return;
		
		XElement element = (XElement) elt;
		// Elements with a "User defined" action and a blank op are skipped, as is the Database
		// wrapper itself.
		if ((element.def.getAction()).equalsIgnoreCase("User defined") && ((element.op == null) || (element.op.trim().length() == 0)) ){
			return;
		}
		if ((element.getTagName()).compareTo(TSDBStreamReader.DATABASE_NODE) == 0){
			return;
		}
		
		if (m_error != null)
			throw m_error;
		
		if ((element.def.getAction()).equalsIgnoreCase("User defined") && ((element.op == null) || (element.op.trim().length() == 0)) ){
			return;
		}
		if ((element.getTagName()).compareTo(TSDBStreamReader.DATABASE_NODE) == 0){
			return;
		}

		// The transaction mode decides which WriterThread method receives the element.
		if (getTransType() == TRANS_NONE){
			tmpWriterThread.writeXmlTransOff(elt);			
		} else{
			tmpWriterThread.writeXmlTransOn(elt);
		}
		
		return;
	}
	
	public void writeEndTag(Element elt) throws Exception {
		// Only the closing Database tag checks m_error; other end tags do nothing.
		if (elt.getTagName().compareTo(TSDBStreamReader.DATABASE_NODE) == 0)
			if (m_error != null)
				throw m_error;
		
		return;
	}

	public void close(boolean success) throws Exception {

			// In message mode the whole document is committed when no error was recorded,
			// otherwise rolled back.
			if (m_transType == TRANS_MSG) {
				if (m_error == null) {
					conn.commit();
				} else {
					conn.rollback();
				}
			}

		if (m_fixedConnection && m_transType != TRANS_NONE) {
			if (autoCommit!=null) {
				conn.setAutoCommit(autoCommit.booleanValue());
				autoCommit = null;
			}
		} else if ( !m_fixedConnection && !conn.isClosed() ) {
			conn.close();
		}

		restoreDef(m_topDef);
		String showTime = System.getProperty("com.galtetix.dbxml.xtrans.eng.DBStreamWriter.time","");
		
		// Prints whole seconds, so 2500 ms shows as 2.
		if (showTime.equals("true"))
			System.out.println("Time elapsed:"+(System.currentTimeMillis()-m_startTime)/1000);
	}
}
