/*
 * Streams parsed XML elements into database tables through a producer/consumer queue. The engine
 * thread calls writeStartTag for each element; that call waits while the queue's estimated
 * character size is over budget, then pushes the element into the shared DataQueue. One or more
 * WriterThread consumers pop elements and turn each into INSERT, UPDATE, DELETE or key-lookup
 * SELECT statements, obtained through the shared PStmtCache. prepare must run first, because it
 * reads settings, loads column types, may truncate tables and starts the threads. The Database end
 * tag pushes one stop marker per live thread and waits for them, and close settles the transaction
 * and the connection.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.core.ELog;
import com.galtetix.dbxml.core.InternalException;
import com.galtetix.dbxml.util.BZUtils;
import com.galtetix.dbxml.util.DBMeta;
import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.dbxml.util.DMBase64;
import com.galtetix.dbxml.util.JdbcUtils;
import com.galtetix.dbxml.util.SQLBuilder;
import com.galtetix.dbxml.util.SyncQueue;
import com.galtetix.dbxml.xsd.Schema;
import com.galtetix.dbxml.xtrans.common.XApp;
import com.galtetix.dbxml.xtrans.eng.doc.AttrDef;
import com.galtetix.dbxml.xtrans.eng.doc.DocumentDef;
import com.galtetix.dbxml.xtrans.eng.doc.ElementDef;
import com.galtetix.dbxml.xtrans.eng.doc.ProjectProperty;
import com.galtetix.dbxml.xtrans.eng.doc.RawDataAttrDef;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.trace.Trace;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * @file: DBStreamWriter.java
 *   
 * @desp:This class is the java implementation of event driven SQLWriter.
 *	
 * This class traverse xml ,structural hierarchical relationship
 * and then stream content directly into database.
 * 
 */
public class DBStreamWriter implements IXMLStreamWriter, LogHandlerOnTarget  {
	/**
	 * The writer's main connection, used for metadata, truncation and, with a single connection,
	 * handed to the only writer thread; prepare opens it from m_connDef when it is null or an
	 * owned connection is closed.
	 */
	public Connection conn;
	public DBMeta dbmeta;
	
	/**
	 * First error recorded by prepare or a writer thread; writeStartTag and writeEndTag rethrow it
	 * on the engine side, and the writer loops stop taking new work once it is non-null.
	 */
	public Exception m_error = null;
	SQLBuilder m_sqlb = new SQLBuilder();
	
	/**
	 * Set by prepare from getTransType and read by every writer loop to decide when to commit or
	 * roll back.
	 */
	int m_transType;
	
	JdbcUtils utils = new JdbcUtils();
	
	/**
	 * Tables by name, filled by getDBTable so each table's metadata is fetched once per writer; a
	 * table that is not found is never cached.
	 */
	Hashtable dbtableCache = new Hashtable();
	/**
	 * The main connection's auto-commit state, saved by prepare when transaction control is on, so
	 * that close can restore it on a fixed connection; null means there is nothing to restore.
	 */
	Boolean autoCommit;
	
	/**
	 * Set by any failing writer thread; close's wait loop uses it together with m_error.
	 */
	boolean m_isFailed = false;
	/**
	 * When true, master-mode failures are reported and the failing master's records are skipped
	 * instead of ending the run; set from a thread property in prepare.
	 */
	boolean m_logAndContinue = false;
	/**
	 * Decides whether restoreDef strips raw-data definitions at close.
	 */
	boolean m_isLogEnable = false;

	
	/**
	 * Connection factory used when the writer does not own a fixed connection, both for the main
	 * connection and for one connection per thread when several are configured.
	 */
	ConnDef m_connDef;
	WriterThread[] m_writerThreads;
	/**
	 * True when a constructor was given a Connection; such a connection is never closed by close,
	 * only has its auto-commit restored.
	 */
	boolean m_fixedConnection = false;
	/**
	 * Count of writer threads still running, decremented by each thread on exit; the engine-side
	 * wait loops poll it.
	 */
	int m_threadNumber = 0;
	
	DataQueue m_queue = new DataQueue();
	/**
	 * Character budget for the queue; writeStartTag may raise it for one oversized record, and
	 * prepare resets it from a property.
	 */
	long m_queueMaxSize = DBStreamWriter.DEFAULT_BUFFER_SIZE;
	
	/**
	 * Number of writer threads and connections, at least 1 after prepare.
	 */
	int m_connCount = 1;
	/**
	 * Upper bound on statements per JDBC batch; 0 when batching is switched off or unsupported by
	 * the driver.
	 */
	int m_batchSize = 0;
	
	ElementDef m_topDef = null;
	
	static int TRANS_ELEMENT = 0;
	static int TRANS_NONE = 1;
	static int TRANS_MSG = 2;
	static int TRANS_MASTER = 3;
	
	/**
	 * Blanks used by setQueryParams to pad CHAR key values; every constructor refills this shared
	 * array.
	 */
	static char[] m_paddingChars = new char[256];
	
	private static final int WRITER_SLEEP_TIME = 200;

	private static final int ENGINE_SLEEP_TIME = 100;
	/**
	 * Marker pushed by endWriterThreads; a writer thread treats any popped object that is not an
	 * XElement as the signal to flush and finish.
	 */
	private static final Object STOP_FLAG = new Object();
	private int m_writerSleepTime = WRITER_SLEEP_TIME;
	private int m_engineSleepTime = ENGINE_SLEEP_TIME;
	/**
	 * Offset added to the engine thread's priority for each writer thread, clamped to the range
	 * -1..1 by prepare.
	 */
	private int m_setPriority = 1;
	/**
	 * Default queue budget of 2*1024*1024 = 2,097,152 characters.
	 */
	private static long DEFAULT_BUFFER_SIZE = 2*1024*1024;
	/**
	 * Default batch size used when batching is enabled and no property overrides it.
	 */
	static int DEFAULT_BATCH_SIZE = 500;
	private boolean m_isPaused = false;
	
	
	long m_startTime;
	
	LogOutputSwitcher m_logOutput = new LogOutputSwitcher();

	public static final String OP_UPDATE_STR = "UP";
	public static final String OP_DELETE_STR = "DL";
	public static final String OP_INSERT_STR = "PT";
	public static final String OP_UPSERT_STR = "US";
	public static final int OP_UPDATE = 0;
	public static final int OP_DELETE = 1;
	public static final int OP_INSERT = 2;
	public static final int OP_UPSERT = 3;
	/**
	 * Maps the user-defined operation codes carried by elements to the OP_* values used by
	 * doCustomize.
	 */
	public static HashMap userOP = new HashMap();

	/**
	 * Statements come from here with the calling thread's connection and the SQL text, so each
	 * writer thread's statements belong to its own connection.
	 */
	PStmtCache m_cache = new PStmtCache();

	public static final String BASE64_ENCODING = "BASE64";
	/**
	 * A bound value equal to this string is written as SQL NULL by setQueryParams.
	 */
	public static final String nullAlias = "com.galtetix.dbxml.nullValue";
	/**
	 * Every constructor sets the system property of this name to "true" for the whole process.
	 */
	public static final String isDBTarget = "isDBTarget";

	// maps the operation codes of user defined actions to the OP_* values
	static {
		// doCustomize unboxes the Integer found here with the element's operation code.
		userOP.put(OP_UPDATE_STR, new Integer(OP_UPDATE));
		userOP.put(OP_INSERT_STR, new Integer(OP_INSERT));
		userOP.put(OP_DELETE_STR, new Integer(OP_DELETE));
		userOP.put(OP_UPSERT_STR, new Integer(OP_UPSERT));
	}

    /**
     * Clearing the queue first makes the stop markers the next items the threads pop instead of
     * leaving them behind pending data; clearing the pause flag lets threads sleeping in their
     * pause loop reach those markers.
     */
    public synchronized void stop() {
        m_queue.clear();
        endWriterThreads();
        m_isPaused = false;
    }
    
    public synchronized void pause() {
    	// Writer threads finish the queued batch they are draining, then sleep in one-second steps
    	// until resume; writeStartTag no longer waits for queue space while paused.
    	m_isPaused = true;
    }
	
	public synchronized void resume() {
		m_isPaused = false;
    }
	public synchronized boolean isPaused() {
		return m_isPaused;
	}
	/**
	 * Queue that also keeps a running estimate of the characters held by its queued elements,
	 * which writeStartTag compares against m_queueMaxSize to throttle the producer.
	 */
	class DataQueue extends SyncQueue {
        private long m_queueSize = 0;
        
        /**
         * The estimate for an element adds the actual value length of each LOB column and the
         * declared length of every other column; for example VARCHAR(20), an integer column of
         * length 10 and a 300-character CLOB value count 330. Objects that are not Elements, such
         * as STOP_FLAG, add nothing.
         */
        public synchronized void push(Object elt) {
            if (elt instanceof Element) {
                int attrsValueLen = 0;
                Vector attrDefs = ((XElement) elt).def.attributes;
                for(int i = 0; i < attrDefs.size(); i ++) {
                    AttrDef attr = (AttrDef)attrDefs.elementAt(i);
                    if(JdbcUtils.isLongText(attr.getJavaType()) || JdbcUtils.isBinary(attr.getJavaType())) {
                        Node lobNode = ((XElement) elt).getAttributes().getNamedItem(attr.name);
                        if (lobNode != null) {
                            attrsValueLen += lobNode.getNodeValue().length();
                        }
                    }
                    else {
                        attrsValueLen += attr.getLength();
                    }
                }
                m_queueSize += attrsValueLen;
            }
            super.push(elt);
        }
        
        /**
         * Any exception from the underlying pop is turned into null, which the writer loops treat
         * as "no work now" before sleeping.
         */
        public synchronized Object pop(){
            Object content = null;
            try {
                content = super.pop();
            }
            catch (Exception e) {
                return null;
            }
            
            // The same formula as push is subtracted, so the counter returns to its earlier value
            // only if the element's column values did not change while it was queued.
            if (content instanceof Element) {
                int attrsValueLen = 0;
                Vector attrDefs = ((XElement) content).def.attributes;
                for (int i = 0; i < attrDefs.size(); i ++) {
                    AttrDef attr = (AttrDef)attrDefs.elementAt(i);
                    if (JdbcUtils.isLongText(attr.getJavaType()) || JdbcUtils.isBinary(attr.getJavaType())) {
                        Node lobNode = ((XElement) content).getAttributes().getNamedItem(attr.name);
                        if(lobNode != null) {
                            attrsValueLen += lobNode.getNodeValue().length();
                        }
                    }
                    else {
                        attrsValueLen += attr.getLength();
                    }
                }
                m_queueSize -= attrsValueLen;
            }
            
            return content;
        }
        
        public synchronized boolean empty(){
            return super.empty();
        }
        
        public synchronized void clear() {
            // The counter is reset together with the contents so the throttle starts from zero.
            m_queueSize = 0;
            super.clear();
        }
        
        public synchronized int size(){
            return super.size();
        }
        
        public synchronized long getCharSize() {
            return m_queueSize;
        }
    }
	
	
	/**
	 * Consumer thread owning one connection and the per-table state of the table it is writing:
	 * column definitions, key split, prepared statements and the statement with a pending batch.
	 * initialTable rebuilds that state whenever an element belongs to a different table than the
	 * previous one.
	 */
	class WriterThread extends ChildThread  {
		private SQLBuilder m_sqlBuilder = new SQLBuilder();
		private Connection m_connection = null;
		private ConnDef m_connectionDef; 
		/**
		 * In master mode, set when a record of the current master fails; later records are skipped
		 * until the next master record resets it.
		 */
		boolean m_isCurMasterFailed = false;
		private PStatement m_insertStmt, m_updateStmt,m_selectStmt,m_deleteStmt;
		private String m_curElementName = "";
		private String m_tableName; 
		/**
		 * Number of key columns of the current table; 0 means no update, select or delete
		 * statement is prepared and lookups report "not found".
		 */
		private int m_PKNumber = 0;
		private AttrDef[] m_columnDefs, m_PKColumnDefs, m_nonPKColumnDefs;
		
		/**
		 * Statement whose batch is currently collecting rows; switching to another statement or
		 * table flushes it first so rows reach the database in element order.
		 */
		private PStatement m_curStmt; 
		/**
		 * Batch size of the current table; values below 2 make every statement execute at once.
		 */
		private int m_curBatchSize = 0;
		
		/**
		 * Opens a dedicated connection from the definition; an Error during opening is wrapped in
		 * DBXMLException so the caller sees a checked exception.
		 */
		WriterThread(ConnDef connDef, TransEng eng, ProjectProperty props)
			throws Exception {
			super(eng, props);
			m_connectionDef = connDef;

			// get a new connection
			try {
				m_connection = m_connectionDef.getConnection();
			}
			catch (Exception e) {
				throw e;
			}
			catch (Error e) {
				throw new DBXMLException(e);
			}
		}

		/**
		 * Uses the given connection and leaves m_connectionDef null, which run takes as the signal
		 * for transaction-controlled processing.
		 */
		WriterThread(Connection connection, TransEng eng, ProjectProperty props)
			throws Exception {
			super(eng, props);
			m_connection = connection;
		}

		/**
		 * Resets all per-table state, because a thread object may be run after earlier use, then
		 * chooses the processing loop.
		 */
		@Override
		public void run() {
			m_isCurMasterFailed = false;

			m_selectStmt = null;
			m_updateStmt = null;
			m_insertStmt = null;
			m_curStmt = null;
			m_curElementName = "";

			m_PKNumber = 0;
			m_curBatchSize = 0;
			m_tableName = "";

			// Thread-local properties are cleared here, before the project properties are copied
			// in below.
			ThreadProp.clean();

			// save parent's private properties to child thread
			Enumeration i = projectProps.keys();
			while (i.hasMoreElements()) {
				String key = i.nextElement().toString();
				String val = projectProps.getProperty(key);
				ThreadProp.setThreadLocal(key, val);
			}

			if (m_connectionDef == null)
				processTransCtrlOn(); // process transaction control
			else
				processTransCtrlOff(); // no transaction control
		}
				
		/**
		 * Looks up existing key values from user-key values. The SQL has the form SELECT k1,k2
		 * FROM T WHERE (u1=?) AND (u2=?); for key ID and one user key CODE this is SELECT ID FROM
		 * T WHERE (CODE=?). Key and user-key names carry a two-character prefix that substring(2)
		 * strips. The result is null when no row matches; with several rows the last row's values
		 * are kept, because each row overwrites the array.
		 */
		private String[] getPKValue(XElement element, XAttr[] pks,String[] uks)
			throws Exception {
				
			m_sqlBuilder.reset();

			ElementDef tableDef = element.def;
			String[] ukVal = new String[uks.length];
			String[] pkVal = null;

			//construct where clause according to all UserKeys
			m_sqlBuilder.addString("SELECT ");
			for (int i = 0; i < pks.length; i++) {
				String pkColName =
					element.def.findAttrDef(pks[i].getName()).getTrueName();
				if (i == 0)
					m_sqlBuilder.addString(pkColName);
				else
					m_sqlBuilder.addString("," + pkColName);
			}
			m_sqlBuilder.addString(" FROM ");

			m_sqlBuilder.addTable(tableDef.getTrueName());
			
			// Each user-key value is read from the element before any SQL is run, so the binding
			// loop below can use the saved strings.
			for (int i = 0; i < uks.length; i++) {
				String ukColName =
					element.def.findAttrDef(uks[i].substring(2)).getTrueName();
				ukVal[i] = element.getAttribute(uks[i].substring(2));
								
				if (i > 0)
					m_sqlBuilder.addString(" AND ");
				else
					m_sqlBuilder.addString(" WHERE ");

				// add UserKey column name
				m_sqlBuilder.addChar('(');
				m_sqlBuilder.addColumn(ukColName);
				m_sqlBuilder.addString("=?)");

			}
			PStatement stmt =
				m_cache.prepare(
					m_connection,
					m_sqlBuilder.getSQL());
				
			// prepare the statements for user keys
			for (int i = 0; i < uks.length; i++) {
				int index =
					getColumnIndex(m_columnDefs, uks[i].substring(2));				
				String param = ukVal[i];				
				setQueryParams(
					stmt,
					param,
					m_columnDefs[index],
					i + 1,
					m_tableName,
					true);				
			}
			
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				for (int i = 0; i < pks.length; i++) {
					if (i == 0)
						pkVal = new String[pks.length];

					// Each column is read back by its reported JDBC type and turned into a string,
					// so the value can be set on the key attribute like any other text.
					int type = JdbcUtils.getRSColumnType(rs, i+1);

					Object obj = utils.getColumnObject(rs, i+1, type);
					pkVal[i] = obj.toString();
				}
			}

			rs.close();
			
		
			return pkVal;
		}

		/**
		 * Computes the delayed attribute values of an element before it is written. When the table
		 * has both a key and user keys, the user keys are computed first and then used to find or
		 * compute the key values; those attributes are then excluded from the general loop, so
		 * they are not computed twice. The root Database element has no table and is skipped.
		 */
		private void calcDelayNode(XElement elt) throws Exception {
			if (elt.getTagName().compareTo("Database") == 0)
				return;

			NamedNodeMap attrs = elt.getAttributes();
			String[] pks = elt.def.getPK();
			String[] uks  = elt.def.getUK();
			boolean pkukisProcessed = false;
			
			//if no UserKey defined then throw Exception
			if (pks != null && uks!= null ) {				
				if(!processUKs(elt.getUKAttrNodes()))
					throw new DBXMLException(
						new LocalizableString(ResourceKey.DBStreamWriter_CannotCalculateUserKey));					
				processPKs(elt, elt.getPKAttrNodes(), uks);
				pkukisProcessed = true;
			}

			// Delayed attributes that are neither key nor processed user key are computed one by
			// one against this thread's connection and statement cache.
			for (int i = 0; i < attrs.getLength(); i++) {
				XAttr attr = (XAttr) attrs.item(i);
				String val = "";
				if (attr.isDelayed()) {
				    boolean isProcessed = false;
				    String attrName = attr.getName();
				    if(pks != null) {
				        for(int j = 0; j < pks.length; j++) {
				            if(attrName.equals(pks[j].substring(2)) && pkukisProcessed == true) {
				                isProcessed = true;
				                break;
				            }
				        }
				    }
				    if(isProcessed == false && uks != null) {
				        for(int k = 0; k < uks.length; k++) {
				            if(attrName.equals(uks[k].substring(2)) && pkukisProcessed == true) {
				                isProcessed = true;
				                break; 
				            }
				        }
				    }
				    
				    if(isProcessed == false) {
    					val = attr.calcDelayNode(m_connection, m_cache);
    					// An attribute whose value cannot be set is removed from the element, so
    					// it is left out of the generated INSERT or UPDATE column list.
    					if(!attr.setAttrVal(val)) {
    						elt.removeAttribute(attr.getName());
    						// Removing the attribute shifts the following ones down by one in the
    						// NamedNodeMap, so the index is stepped back to avoid skipping the
    						// next one.
    						i--;
    					}
                    }
				}
			}
		}

		/*
		 * process the element according to transType
		 */
		public void writeXmlTransOn(Object content) throws Exception {

			// Single-element form of the transactional handling: flush and commit on a stop marker
			// or stored error, commit at each new master record, then dispatch the element by its
			// action, and on failure roll back according to the transaction mode.
			XElement elt = (XElement) content;
			RawDataAttr rawData = null;

			try {
				if (!(content instanceof XElement)
					|| (m_error != null)) {
					// A batch exists only when batching is active (size of at least 2) and rows
					// are pending; in master mode with logAndContinue a batch failure is only
					// traced.
					if (m_curBatchSize >= 2
						&& m_curStmt != null
						&& m_curStmt.getBatchNumber() > 0) {
						try {
							m_curStmt.executeBatch();
						}
						catch (Exception e) {
							if (m_transType == TRANS_MASTER
								&& m_logAndContinue)
								Trace.trace(e);
							else
								throw e;
						}
						m_curStmt.clearBatch();
					}

					if ((m_transType == TRANS_MASTER))
						m_connection.commit();
				}

				// filter RawDataAttr and get RawDataAttr content
				rawData = filterRawDataAttr(elt);

				NamedNodeMap attrs = elt.getAttributes();

				try {
					// A new master record closes the previous master's work: pending batch rows
					// are sent and committed, or, if that master failed, the failure flag is
					// cleared so the new master is written.
					if ((m_transType == TRANS_MASTER) && isMasterRecord(elt)) {
						if (m_isCurMasterFailed == false) {
							if (m_curBatchSize >= 2
								&& m_curStmt != null
								&& m_curStmt.getBatchNumber() > 0) {
								m_curStmt.executeBatch();
								m_curStmt.clearBatch();
							}
							m_connection.commit();
						}
						else
							m_isCurMasterFailed = false;
					}
				
					// Children of a failed master and elements without attributes produce no SQL.
					if (m_isCurMasterFailed || attrs.getLength() == 0)
						return;
	
					if (elt.def.getTrueName().compareTo(m_curElementName)
						!= 0)
						initialTable(elt);
				
					calcDelayNode(elt);
					// "Insert only" inserts only when the key is not found, "Update only" updates
					// only when it is found, "Automatic" updates then inserts if nothing was
					// updated, and "User defined" follows the element's operation code; any other
					// action writes nothing.
					if (elt.def.getAction().equals("Insert only")
						&& isIDExist(m_selectStmt, attrs) == false)
						insert(elt);
					else if (
						elt.def.getAction().equals("Update only")
							&& isIDExist(m_selectStmt, attrs) == true)
						update(elt);
					else if (elt.def.getAction().equals("Automatic"))
						doAutomatic(elt);
					else if (elt.def.getAction().equals("User defined"))
						doCustomize(elt);

					return;
				}
				catch (Exception e) {
					m_isFailed = true;
					m_logOutput.writeLog(elt.def, rawData);
					
					if(m_transType == TRANS_ELEMENT) {
						Trace.trace(e);
						m_connection.rollback();
					}
					if (m_transType == TRANS_MASTER) {
						if (m_logAndContinue == false) {
							try {
								m_connection.rollback();
							}
							catch (Exception ignored) {
								Trace.trace(ignored);
							}
							throw e;
						}
						else {
							Trace.trace(e);
							Date timeStemp = Calendar.getInstance().getTime();
							System.err.print("\nReason: ");
							System.err.print(e.toString());
							System.err.print("\nTime: ");
							System.err.print(timeStemp.toString());
							System.err.print("\nTable: ");
							System.err.print(elt.getTagName());
							System.err.print("\nColumns: ");
							for (int i = 0; i < attrs.getLength(); i++) {
								Node attr = attrs.item(i);
								System.err.print(attr.getNodeName());
								System.err.print(" : ");
								System.err.print(attr.getNodeValue());
								System.err.print("; ");
							}
							System.err.println(ELog.getLogString(e));
							System.err.println();
							// Batched rows of the failed master are discarded before the rollback,
							// so they are not sent with the next master's batch.
							if (m_curBatchSize >= 2
								&& m_curStmt != null
								&& m_curStmt.getBatchNumber() > 0) {
								try {
									m_curStmt.clearBatch();
								}
								catch (Exception ex) {
									Trace.trace(ex);
								}
							}
							try {
								m_connection.rollback();
							}
							catch (Exception ignored) {
								Trace.trace(ignored);
							}
							m_isCurMasterFailed = true;
						}
					}
					else {
						try {
							m_connection.rollback();
						}
						catch (Exception ignored) {
							Trace.trace(ignored);
						}
						throw e;
					}
				}
			}
			catch (Exception e) {
				m_isFailed = true;
				m_error = e;
				throw m_error;

			}
			catch (Error e) {
				m_isFailed = true;
				m_error = new DBXMLException(e);
				throw m_error;
			}
		}

		/**
		 * Non-transactional single-element form: a stop marker or stored error only flushes
		 * pending batch rows, and any failure is logged with the raw record and stored in m_error.
		 */
		public void writeXmlTransOff(Object content) throws Exception {
			XElement elt = (XElement) content;
		    // The raw-data attribute is detached before the stop-marker check, so this method
		    // expects an XElement as its argument.
		    RawDataAttr rawData = filterRawDataAttr(elt);

			try {
				if (!(content instanceof XElement)
					|| (m_error != null)) {
					if (m_curBatchSize >= 2
						&& m_curStmt != null
						&& m_curStmt.getBatchNumber() > 0) {
						m_curStmt.executeBatch();
						m_curStmt.clearBatch();
					}
					return;
				}

				NamedNodeMap attrs = elt.getAttributes();
				if (attrs.getLength() == 0)
					return;

				if (elt.def.getTrueName().compareTo(m_curElementName) != 0)
					initialTable(elt);
			
				calcDelayNode(elt);

				if (elt.def.getAction().equals("Insert only")
					&& !isIDExist(m_selectStmt, attrs))
					insert(elt);
				else if (
					elt.def.getAction().equals("Update only")
						&& (isIDExist(m_selectStmt, attrs)))
					update(elt);
				else if (elt.def.getAction().equals("Automatic"))
					doAutomatic(elt);
				else if (elt.def.getAction().equals("User defined"))
					doCustomize(elt);
				return;
			}
			catch (Exception e) {
				m_isFailed = true;
				m_error = e;
                m_logOutput.writeLog(elt.def, rawData);
				throw m_error;
			}
			catch (Error e) {
				m_isFailed = true;
				m_error = new DBXMLException(e);
                m_logOutput.writeLog(elt.def, rawData);
				throw m_error;
			}
		}
		
        // process the statements for user keys
        private boolean processUKs(XAttr[] uks) throws Exception {
            boolean isProcess = true;
            for (int i = 0; i < uks.length; i ++) {
                XAttr attr = uks[i];
                if(attr.isDelayed()) {
                    String val = attr.calcDelayNode(
                        m_connection,
                        m_cache);
                    attr.setValue(val);
                }
            }
            return isProcess;
        }
        
		/**
		 * On the first delayed key attribute, the key is looked up through the user keys; if a row
		 * exists every key attribute takes the stored values, otherwise each delayed key attribute
		 * is computed on its own. The loop then stops, because this single pass handles all key
		 * attributes.
		 */
		private boolean processPKs(
			XElement elt,
			XAttr[] pks,
			String[] uks)
			throws Exception {

			boolean isProcess = true; 
			String val = "";
			//process the PK
			for (int i = 0; i < pks.length; i++) {
				XAttr attr = pks[i];
				if (attr.isDelayed()) {
				
					//if uk is delayed then do query get pk back
					String[] pkVal = getPKValue(elt, pks, uks);
					if(pkVal!=null){
						for(int k = 0;k < pks.length;k++){
							pks[k].setValue(pkVal[k]);
						}
					}else{
						for(int k = 0;k < pks.length;k++){
							if (!pks[k].isDelayed())
								continue;
							val = pks[k].calcDelayNode(m_connection, m_cache);
							pks[k].setValue(val);
						}
					}
							
					break;
				}
			}

			return isProcess;
		}

		/**
		 * handle the update or insert for each XElement , nontransactional
		 * control.
		 */
		private void processTransCtrlOff() {
			RawDataAttr rawData = null;
			XElement elt = null;
			try {
				m_connection.setAutoCommit(true);

				boolean engineEnd = false;

				Object content;
				while (engineEnd != true) {
					while ((content = m_queue.pop()) != null) {
						if (!(content instanceof XElement)
							|| m_error != null) {
							// Pending batch rows are sent before the thread ends, because nothing
							// else flushes this thread's statements.
							if (m_curBatchSize >= 2
								&& m_curStmt != null
								&& m_curStmt.getBatchNumber() > 0) {
								m_curStmt.executeBatch();
								m_curStmt.clearBatch();
							}
							engineEnd = true;
							break;
						}

						elt = (XElement) content;
						
				        rawData = filterRawDataAttr(elt);
						NamedNodeMap attrs = elt.getAttributes();
						// Elements without attributes produce no SQL and are skipped.
						if (attrs.getLength() == 0)
							continue;

						if (elt.def.getTrueName().compareTo(m_curElementName)
							!= 0)
							initialTable(elt);
						
					
						calcDelayNode(elt);

						if (elt.def.getAction().equals("Insert only")
							&& !isIDExist(m_selectStmt, attrs))
							insert(elt);
						else if (
							elt.def.getAction().equals("Update only")
								&& isIDExist(m_selectStmt, attrs))
							update(elt);
						else if (elt.def.getAction().equals("Automatic"))
							doAutomatic(elt);
						else if (elt.def.getAction().equals("User defined"))
							doCustomize(elt);
					}
					// While paused the thread stays in this loop, so elements pushed meanwhile
					// wait in the queue.
					while (isPaused()) {
                        sleep(1000);
                    }
                    sleep(m_writerSleepTime);
				}
			}
			catch (Exception e) {
				m_isFailed = true;
				m_error = e;
                m_logOutput.writeLog(elt.def, rawData);
				e.printStackTrace();
			}
			catch (Error e) {
				m_isFailed = true;
				m_error = new DBXMLException(e);
				m_logOutput.writeLog(elt.def, rawData);
				e.printStackTrace();
			}
			finally {
				try {
					m_connection.close();
				}
				catch (Exception e) {
					m_error = e;
				}
				updateThreadNumber(1);
			}
		}

		/**
		 * handle the update or insert for each XElement, batch model
		 */
		private void processTransCtrlOn() {
			m_isCurMasterFailed = false;

			RawDataAttr rawData = null;
			boolean engineEnd = false;
			try {
				
		
				Object content;
				while (engineEnd != true) {
					while ((content = m_queue.pop()) != null) {

						// On the stop marker or a stored error, pending batch rows are sent; in
						// master mode with logAndContinue a failure of that batch is ignored so
						// the commit still happens.
						if (!(content instanceof XElement) || m_error != null) {
							if (m_curBatchSize >= 2 && m_curStmt != null && m_curStmt.getBatchNumber() > 0) {
								try {
									m_curStmt.executeBatch();
								}
								catch (Exception e) {
									if (m_transType == TRANS_MASTER && m_logAndContinue) {
									}
									else
										throw e;
								}
								m_curStmt.clearBatch();
							}
							
							if (m_transType == TRANS_MASTER)
								m_connection.commit();

							if (!(content instanceof XElement)) {
								engineEnd = true;
								break;
							}

							// A stored error ends the loop unless logAndContinue is set, in which
							// case the element is still processed below.
							if (m_error != null && !m_logAndContinue) {
								engineEnd = true;
								break;
							}

						}

						XElement elt = (XElement) content;
						rawData = filterRawDataAttr(elt);

						NamedNodeMap attrs = elt.getAttributes();
						try {
							if (m_transType == TRANS_MASTER) {
								// A master record is an element whose definition sits directly
								// under the Database definition; see isMasterRecord.
								if (isMasterRecord(elt)) { // master record
									if (m_isCurMasterFailed == false) {
										if (m_curBatchSize >= 2
											&& m_curStmt != null
											&& m_curStmt.getBatchNumber() > 0) {
											m_curStmt.executeBatch();
											m_curStmt.clearBatch();
										}
										m_connection.commit();
									}
									else
										m_isCurMasterFailed = false;
								}
								// records of a failed master are abandoned
								else if (m_isCurMasterFailed)
									continue;
							}

							// The failed-master check repeats here so a failed master record
							// itself is also skipped.
							if ((m_isCurMasterFailed || attrs.getLength() == 0))
								continue;

							// A change of table flushes the previous table's batch and prepares
							// the statements of the new table.
							if (elt.def.getTrueName().compareTo(m_curElementName) != 0) {
								initialTable(elt);
							}
							calcDelayNode(elt);
							// Each action branch ends with continue, so at most one write happens
							// per element; an "Insert only" element whose key exists, or an
							// "Update only" element whose key is missing, writes nothing.
							if (elt.def.getAction().equals("Insert only") && !isIDExist(m_selectStmt, attrs)) {
								insert(elt);
								continue;
							}
							if (elt.def.getAction().equals("Update only")&& isIDExist(m_selectStmt, attrs)) {
								update(elt);
								continue;
							}
							if (elt.def.getAction().equals("Automatic")) {
								doAutomatic(elt);
								continue;
							}
							if (elt.def.getAction().equals("User defined")) {
								doCustomize(elt);
							}
						}
						catch (Exception e) {
							// Report exception
							m_isFailed = true;
							m_logOutput.writeLog(elt.def, rawData);
							if (m_transType == TRANS_ELEMENT)
								m_connection.rollback();
							if (m_transType == TRANS_MASTER) {
								if (m_logAndContinue == false) {
									try {
										m_connection.rollback();
									}
									catch (Exception ignored) {
										Trace.trace(ignored);
									}
									throw e;
								}
								else {
									Date timeStemp = Calendar.getInstance().getTime();
									System.err.print("\nReason: ");
									System.err.print(e.toString());
									System.err.print("\nTime: ");
									System.err.print(timeStemp.toString());
									System.err.print("\nTable: ");
									System.err.print(elt.getTagName());
									System.err.print("\nColumns: ");
									for (int i = 0; i < attrs.getLength(); i++) {
										Node attr = attrs.item(i);
										System.err.print(attr.getNodeName());
										System.err.print(" : ");
										System.err.print(attr.getNodeValue());
										System.err.print("; ");
									}
									System.err.println(ELog.getLogString(e));
									System.err.println();
									if (m_curBatchSize >= 2
										&& m_curStmt != null
										&& m_curStmt.getBatchNumber() > 0) {
										m_curStmt.clearBatch();
									}
									try {
										m_connection.rollback();
									}
									catch (Exception ignored) {
										Trace.trace(ignored);
									}
									if (!(content instanceof XElement))
										engineEnd = true;
									m_isCurMasterFailed = true;
								}
							}
							else
								throw e;
						}
					}
					while (isPaused()) {
                        sleep(1000);
                    }
                    sleep(m_writerSleepTime);
				}
			}
			catch (Exception e) {
				m_isFailed = true;
				m_error = e;
				e.printStackTrace();
			}
			catch (Error e) {
				m_isFailed = true;
				m_error = new DBXMLException(e);
				e.printStackTrace();
			}
			finally {
				// The thread count is decremented on every exit path, so the engine-side wait
				// loops always end once all threads have stopped.
				updateThreadNumber(1);
			}
		}

        /**
         * When reject logging is configured, detaches the first raw-data attribute from the
         * element, so it is not written as a column, and returns it for the reject log; otherwise
         * it returns null and leaves the element unchanged.
         */
        private RawDataAttr filterRawDataAttr(XElement elt) {
            RawDataAttr rawData = null;
            if(!elt.def.m_rejectLogSetting.m_rejectLogType.equals("None")) {
                NamedNodeMap attrs = elt.getAttributes();
                for (int i = 0; i < attrs.getLength(); i ++) {
                    if(attrs.item(i) instanceof RawDataAttr) {
                        rawData = (RawDataAttr)attrs.item(i);
                        // Removing while iterating is harmless here because the loop ends right
                        // after the removal.
                        attrs.removeNamedItem(attrs.item(i).getNodeName());
                        break;
                    }
                }
            }
            return rawData;
        }
        
		/**
		 * Uses the prepared full-column UPDATE when the element carries as many attributes as the
		 * table has columns, and otherwise builds one for just the non-key columns present. The
		 * result is the updated row count, -1 when there is nothing to set but the key exists, or
		 * 0.
		 */
		private int update(XElement elt) throws Exception {
			int rval = 0;
			NamedNodeMap attrs = elt.getAttributes();
			if(attrs.getLength() == m_columnDefs.length) {
	    		rval = doUpdate(m_updateStmt, m_nonPKColumnDefs, m_PKColumnDefs, m_tableName, attrs);
			}
			else {
				rval = doUpdate(m_connection, m_nonPKColumnDefs, m_PKColumnDefs, m_tableName, attrs);
			}
			return rval;

		}

		/**
		 * An element carrying every column uses the prepared full INSERT; otherwise a statement
		 * listing only the element's attributes is prepared.
		 */
		private void insert(XElement elt) throws Exception {
			NamedNodeMap attrs = elt.getAttributes();
			if (attrs.getLength() == m_columnDefs.length) {
			    doInsert(m_insertStmt, m_columnDefs, m_tableName, elt);
			}
			else
			    doInsert(m_connection, m_columnDefs, m_tableName, elt);
		}
		
		/**
		 * Binding order matches prepareUpdStatement with all columns: non-key values take
		 * parameters 1..n in the SET list and key values take n+1..n+k in the WHERE clause. With
		 * non-key A,B and key ID, A is 1, B is 2 and ID is 3. Key values are bound with CHAR
		 * padding.
		 */
		private int doUpdate(PStatement stmt, AttrDef[] nonPKColumnDefs, AttrDef[] PKColumnDefs, String tableName, NamedNodeMap attrs) throws Exception {
            Vector nonPKAttrs = getNonPKAttrs(attrs, nonPKColumnDefs);
            // With no non-key values there is nothing to set; returning -1 for an existing row
            // keeps doAutomatic from inserting it again.
            if(nonPKAttrs.size() == 0) {
                return isIDExist(m_selectStmt, attrs) ? -1 : 0;
            }
            int updateNum = 0;
            String keyValues = "";
            
            for(int i = 0; i < nonPKColumnDefs.length; i ++) {
                    Node attr = attrs.getNamedItem(nonPKColumnDefs[i].name);
                    setQueryParams(
                            stmt,
                            attr.getNodeValue(),
                            nonPKColumnDefs[i],
                            i + 1,
                            tableName,
                            false);
            }
            int paramCountBase = nonPKColumnDefs.length;
            for(int i = 0; i < PKColumnDefs.length; i ++) {
                Node attr = attrs.getNamedItem(PKColumnDefs[i].name);
                setQueryParams(
                        stmt,
                        attr.getNodeValue(),
                        PKColumnDefs[i],
                        i + 1 + paramCountBase,
                        tableName,
                        true);
            }
            
            boolean isExecuted = false;
            Exception errMsg = null;
            // Up to repeat attempts are made: an SQLException whose vendor code is in the retry
            // list sleeps interval milliseconds and tries again, and any other SQLException stops
            // at once. With a retry count of 2 and an interval of 3 there are at most 3 attempts,
            // 3000 ms apart.
            for (int i = 0; i < repeat; i ++ ) {
	            try {
	                updateNum = stmt.executeUpdate();
	                isExecuted = true;
	                break;
	             }
	            catch (SQLException e) {
	                errMsg = e;
	                if (shouldRetry(e)) {
	                	Thread.sleep(interval);
	                	continue;
	                }
	                else
	                	break;
	                
	            }
            }
            // After the attempts are used up, the last SQLException is logged, reported as an
            // update-failure event and rethrown.
            if(!isExecuted) {
                String[] args = new String[2];
                args[0] = keyValues; 
                args[1] = tableName;
                ELog.log(errMsg, "Table:", tableName);
                EventLog.getInstance().logEvent(EventType.DATABASE_UPDATE_FAILURE, args);
                throw errMsg;
            }
            // Only updates that changed rows are counted by the monitor.
            if (updateNum > 0) {
                Monitor mon = Monitor.getInstance();
                mon.incrTotalUpdate();
            }
            return updateNum;
        }
		
		/**
		 * Runs the element's own operation code: update, delete by key, insert, or the
		 * update-then-insert of doAutomatic; a code mapped to any other value writes nothing.
		 */
		private void doCustomize(XElement elt) throws Exception {
			int operation = ((Integer) userOP.get( elt.op)).intValue();
			switch (operation) {
				//if operation is OP_UPDATE then do UPDATE only without
				// doing SELECT
				case OP_UPDATE :
					update(elt);
					break;
				case OP_DELETE :
					// The delete statement is prepared by initialTable only for tables with a key.
					doDelete(m_deleteStmt, m_PKColumnDefs, m_tableName, elt);
					break;
				//if operation is OP_INSERT then do INSERT only without
				// doing SELECT
				case OP_INSERT :
					insert(elt);
					break;
				case OP_UPSERT :
					doAutomatic(elt);
					break;
				default :
					{
						return;
					}
			}
		}

		/**
		 * Upsert: tables with a key try an update first, and an insert follows only when the
		 * update touched no row. A -1 from update (row exists but nothing to set) therefore
		 * prevents the insert, while 0 leads to one. Tables without a key are always inserted.
		 */
		private void doAutomatic(XElement elt) throws Exception {

			int numUpdate = 0;
			
			// if there is no evidence about whether ID exist then catch it in
			// update or insert
			if (m_PKNumber > 0)
				numUpdate = update(elt);
			if (numUpdate == 0)
				insert(elt);

		}

		/**
		 * Partial update for elements missing some columns: the statement sets only the non-key
		 * columns the element carries, in column-definition order, and binds them in that same
		 * order before the key values. Unlike the prepared form, it builds the comma-separated key
		 * string so a failure event names the record.
		 */
		private int doUpdate(
			Connection conn,
			AttrDef[] nonPKColumnDefs, AttrDef[] PKColumnDefs,String tableName,
			NamedNodeMap attrs)
			throws Exception {
			int updateNum = 0;
			Vector nonPKAttrs = getNonPKAttrs(attrs, nonPKColumnDefs);
			if(nonPKAttrs.size() == 0) {
				return isIDExist(m_selectStmt, attrs) ? -1 : 0;
			}
			
			PStatement stmt = prepareUpdStatement(conn,tableName,nonPKColumnDefs,PKColumnDefs,nonPKAttrs);
			String keyValues = "";
			keyValues = getKeyString(PKColumnDefs, attrs);
			
			for(int i = 0; i < nonPKAttrs.size(); i ++) {
				Node attr = (Node) nonPKAttrs.elementAt(i);
				int index = getColumnIndex(nonPKColumnDefs, attr.getNodeName());
				setQueryParams(
					stmt,
					attr.getNodeValue(),
					nonPKColumnDefs[index],
					i + 1,
					tableName,
					false);
			}
			int paramCountBase = nonPKAttrs.size();
			for(int i = 0; i < PKColumnDefs.length; i ++) {
				Node attr = attrs.getNamedItem(PKColumnDefs[i].name);
				setQueryParams(
					stmt,
					attr.getNodeValue(),
					PKColumnDefs[i],
					i + 1 + paramCountBase,
					tableName,
					true);
			}
			
			boolean isExecuted = false; 
			Exception errMsg = null;
			for (int i = 0; i < repeat; i ++) {
			    try {
			    	updateNum = stmt.executeUpdate();
					isExecuted = true;
					break;
			    }
			    catch (SQLException e) {
			        errMsg = e;
			        if (shouldRetry(e)) {
			        	Thread.sleep(interval);
			        	continue;
			        }
			        else
		                break;
	
			    }
			}
			if(!isExecuted) {
				String[] args = new String[2];
				args[0] = keyValues; 
				args[1] = tableName;
				ELog.log(errMsg, "Table:", tableName);
				EventLog.getInstance().logEvent(EventType.DATABASE_UPDATE_FAILURE, args);
				throw errMsg;
			}
			if (updateNum > 0) {
				Monitor mon = Monitor.getInstance();
				mon.incrTotalUpdate();
			}
			return updateNum;
		}
		
		/**
		 * Linear search by attribute name (not the database name); -1 when the name is not among
		 * the columns.
		 */
		private int getColumnIndex(AttrDef[] columns, String searchName) {
			int index = -1;
			for(int i = 0; i < columns.length; i ++) {
				if(searchName.equals(columns[i].name)) {
					index = i;
					break;
				}
			}
			return index;
		}
		
		/**
		 * Collects the element's non-key attributes in the order of the column definitions, not
		 * the element's attribute order, so the SET list and its bindings line up; columns missing
		 * from the element are skipped.
		 */
		private Vector getNonPKAttrs(NamedNodeMap attrs, AttrDef[] nonPKColDef) {
			Vector v = new Vector();
			for(int i = 0; i < nonPKColDef.length; i ++) {
				Node attr = attrs.getNamedItem(nonPKColDef[i].name);
				if(attr != null) {
					v.add(attr);
				}
			}
			return v;
		}

		/**
		 * With null nonPKattrs every non-key column is listed, giving the statement that
		 * initialTable keeps in m_updateStmt; otherwise only the given attributes. For table T
		 * with non-key A,B and key ID the full form is UPDATE T SET A=?,B=? WHERE (ID=?).
		 */
		private PStatement prepareUpdStatement(Connection conn, String tableName, AttrDef[] nonPKColumnDefs, AttrDef[] PKColumnDefs, Vector nonPKattrs) throws Exception {
			m_sqlBuilder.reset();
			m_sqlBuilder.addString("UPDATE ");
			m_sqlBuilder.addTable(tableName);
			m_sqlBuilder.addString(" SET ");

			if(nonPKattrs == null) {
				for (int i = 0; i < nonPKColumnDefs.length; i ++) {
			        if (i > 0)
			            m_sqlBuilder.addChar(',');
			        m_sqlBuilder.addColumn(nonPKColumnDefs[i].getTrueName());
					m_sqlBuilder.addString("=?");
				}
			}
			else {
				for (int i = 0; i < nonPKattrs.size(); i ++) {
			        if (i > 0)
			            m_sqlBuilder.addChar(',');
			        Node attr = (Node) nonPKattrs.elementAt(i);
			        int index = getColumnIndex(nonPKColumnDefs, attr.getNodeName());
			        m_sqlBuilder.addColumn(nonPKColumnDefs[index].getTrueName());
			        m_sqlBuilder.addString("=?");
				}
			}
			
			for (int i = 0; i < PKColumnDefs.length; i ++) {
	            if (i > 0)
	                m_sqlBuilder.addString(" AND ");
	            else
	                m_sqlBuilder.addString(" WHERE ");
	            // add key column name
	            m_sqlBuilder.addChar('(');
	            m_sqlBuilder.addColumn(PKColumnDefs[i].getTrueName());
	            m_sqlBuilder.addString("=?)");
			}
			return
			    m_cache.prepare(
			        conn,
			        m_sqlBuilder.toString());
		}
		
		/**
		 * Builds DELETE FROM T WHERE (K1=?) AND (K2=?) for the key columns, with one parameter per
		 * key in key order.
		 */
		private PStatement prepareDelStatement(Connection conn, String tableName, AttrDef[] PKColumnDefs) throws Exception {
			m_sqlBuilder.reset();
			m_sqlBuilder.addString("DELETE FROM ");
			m_sqlBuilder.addTable(tableName);
			for (int i = 0; i < PKColumnDefs.length; i ++) {
	            if (i > 0)
	                m_sqlBuilder.addString(" AND ");
	            else
	                m_sqlBuilder.addString(" WHERE ");
	            // add key column name
	            m_sqlBuilder.addChar('(');
	            m_sqlBuilder.addColumn(PKColumnDefs[i].getTrueName());
	            m_sqlBuilder.addString("=?)");
			}
			return
			    m_cache.prepare(
			        conn,
			        m_sqlBuilder.getSQL());
		}

		/**
		 * Reports whether a row with the element's key values exists. Tables without a key report
		 * false before the statement is touched, because their select statement is null, and this
		 * sends "Insert only" elements to insert. A missing key attribute is bound as NULL, which
		 * an SQL equality never matches, so that record reports false.
		 */
		private boolean isIDExist(PStatement stmt, NamedNodeMap attrs)
			throws Exception {
			if ((m_PKNumber <= 0) || (m_PKNumber > m_columnDefs.length))
				return false;

			// prepare the statements for composite key
			for (int i = 0; i < m_PKColumnDefs.length; i++) {
				String attrName = m_PKColumnDefs[i].name;
				Node attr = attrs.getNamedItem(attrName);
				
				String ids = attr != null ? attr.getNodeValue() : null;
				 
				setQueryParams(
					stmt,
					ids,
					m_PKColumnDefs[i],
					i + 1,
					m_tableName,
					true);
			}

			//execute the select statement to see if this record exists or not
			ResultSet rs = stmt.executeQuery();
		
			
			boolean recFound = rs.next();
			rs.close();
			return recFound;
		}

		/**
		 * SELECT 1 needs no column data, only whether any row matches the key.
		 */
		private PStatement prepareSelStatement(Connection conn, String tableName, AttrDef[] PKColumnDefs) throws Exception {
			m_sqlBuilder.reset();
			m_sqlBuilder.addString("SELECT 1 FROM ");
			m_sqlBuilder.addTable(tableName);

			for (int i = 0; i < PKColumnDefs.length; i ++) {
	            if (i > 0)
	                m_sqlBuilder.addString(" AND ");
	            else
	                m_sqlBuilder.addString(" WHERE ");
	            // add key column name
	            m_sqlBuilder.addChar('(');
	            m_sqlBuilder.addColumn(PKColumnDefs[i].getTrueName());
	            m_sqlBuilder.addString("=?)");
			}
			return
			    m_cache.prepare(
			        conn,
			        m_sqlBuilder.getSQL());
		}

		/**
		 * Deletes by key, batching like the inserts. Because initialTable sets the batch size to 0
		 * for every table with a key, and deletes need a key, these deletes run immediately. Key
		 * values here are bound without padding, and a failure is reported by key, or by all
		 * column values when no key string can be built.
		 */
		private void doDelete(PStatement stmt,AttrDef[] keyDefs, String tableName, XElement elt) throws Exception {
			NamedNodeMap attrs = elt.getAttributes();
			if (attrs.getLength() == 0)
				return;

			
			// With batching active, switching statements first sends the other statement's pending
			// rows so rows reach the database in element order.
			if (m_curBatchSize >= 2 && m_curStmt != stmt) {
				if (m_curStmt != null) {
					m_curStmt.executeBatch();
					m_curStmt.clearBatch();
				}
				m_curStmt = stmt;
			}
			for (int i = 0; i < keyDefs.length; i ++) {
				Node attr = attrs.getNamedItem(keyDefs[i].name);
			    setQueryParams(
	 		        stmt,
			        attr.getNodeValue(),
			        keyDefs[i],
			        i + 1,
			        tableName,
			        false);
			}
			boolean isExecuted = false;
			Exception errMsg = null;
			for (int i = 0; i < repeat; i ++) { 
			    try {
			        // Below a batch size of 2 the statement runs at once; otherwise the row joins
			        // the batch and the batch is sent when it holds exactly m_curBatchSize rows.
			        if(m_curBatchSize < 2)
						stmt.execute();
					else {
						stmt.addBatch();
						if (stmt.getBatchNumber() == m_curBatchSize) {
							stmt.executeBatch();
							stmt.clearBatch();
						}
					}
				
					isExecuted = true;
					break;
			    }
			    catch (SQLException e) {
			        errMsg = e;
			        if (shouldRetry(e)) {
			        	Thread.sleep(interval);
			        	continue;
			        }
			        else
			        	break;
	
			    }
			}
			if(!isExecuted) {
			    String[] args = new String[2];
			    args[0] = getKeys(elt);
			    args[1] = tableName;
			    ELog.log(errMsg, "Table:", tableName);
			    if(args[0] != null && args[0].length() > 0) {
			        EventLog.getInstance().logEvent(EventType.DATABASE_DELETE_FAILURE, args);
			    }
			    else {
		            String[] eventArgs = new String[2];
		            eventArgs[0] = constructTransactionFailureMessage(elt);
		            eventArgs[1] = args[1];
		            EventLog.getInstance().logEvent(EventType.DATABASE_DELETE_FAILURE_NO_KEY, eventArgs);
			    }
			    throw errMsg;
			}
			Monitor mon = Monitor.getInstance();
			mon.incrTotalDelete();
			return;
		}

		/**
		 * Insert for elements that carry only some columns: the column list and the bindings both
		 * follow the element's attribute order. Attributes B then A give INSERT INTO T (B,A)
		 * VALUES (?,?) with B bound first. Retry, batching and failure reporting work as in the
		 * other write methods.
		 */
		private void doInsert(Connection conn, AttrDef[] columnDefs, String tableName, XElement elt) throws Exception {
		    NamedNodeMap attrs = elt.getAttributes();
		    if (attrs.getLength() == 0)
		        return;
			PStatement stmt = prepareInsStatement(conn, tableName, columnDefs, attrs);
            if (m_curBatchSize >= 2 && m_curStmt != stmt) {
                if (m_curStmt != null) {
                    m_curStmt.executeBatch();
                    m_curStmt.clearBatch();
                }
                m_curStmt = stmt;
            }
            for (int i = 0; i < attrs.getLength(); i ++) {
                Node attr = attrs.item(i);
                int index = getColumnIndex(columnDefs, attr.getNodeName());
                setQueryParams(
 		            stmt,
                    attr.getNodeValue(),
                    columnDefs[index],
                    i + 1,
                    tableName,
                    false);
            }
            
            boolean isExecuted = false;
            Exception errMsg = null;
            for (int i = 0; i < repeat; i ++) {
	            try {
	                if(m_curBatchSize < 2)
	                    stmt.execute();
	                else {
	                    stmt.addBatch();
	                    if (stmt.getBatchNumber() == m_curBatchSize) {
	                        stmt.executeBatch();
	                        stmt.clearBatch();
	                    }
	                }
	                isExecuted = true;
	                break;
	            }
	            catch (SQLException e) {
	                errMsg = e;
	                if (shouldRetry(e)) {
	                	Thread.sleep(interval);
	                	continue;
	                }
	                else
	                	break;
	            }
            }
            if(!isExecuted) {
                String[] args = new String[2];
                args[0] = getKeys(elt);
                args[1] = tableName;
                ELog.log(errMsg, "Table:", tableName);
                if(args[0] != null && args[0].length() > 0) {
                    EventLog.getInstance().logEvent(EventType.DATABASE_INSERT_FAILURE, args);
                }
                else {
                    String[] eventArgs = new String[2];
                    eventArgs[0] = constructTransactionFailureMessage(elt);
                    eventArgs[1] = args[1];
                    EventLog.getInstance().logEvent(EventType.DATABASE_INSERT_FAILURE_NO_KEY, eventArgs);
                }
                throw errMsg;
            }
            Monitor mon = Monitor.getInstance();
            mon.incrTotalInsert();
            return;
		}
		
	    /**
	     * Matches the vendor error code of the exception against the configured retry codes; a
	     * null list, meaning none were configured, never retries.
	     */
	    private boolean shouldRetry(SQLException e) {
	    	boolean result = false;
	    	if( errRetryList == null)
	    		return result;
	    	int code = e.getErrorCode();
	    	for (int i = 0 ; i < errRetryList.length; i++) {
	    		if (code == errRetryList[i] ) {
	    			result = true;
	    			break;
	    		}
	    	}
	    	return result;
	    }
		/**
		 * Full-row insert using the statement prepared by initialTable; every column is bound in
		 * definition order, so the element must carry an attribute for each column, which insert
		 * checks by comparing counts.
		 */
		private void doInsert(PStatement stmt, AttrDef[] columnDefs, String tableName, XElement elt) throws Exception {
			NamedNodeMap attrs = elt.getAttributes();
			if (attrs.getLength() == 0)
				return;

			if (m_curBatchSize >= 2 && m_curStmt != stmt) {
				if (m_curStmt != null) {
					m_curStmt.executeBatch();
					m_curStmt.clearBatch();
				}
				m_curStmt = stmt;
			}
			for (int i = 0; i < columnDefs.length; i ++) {
			    Node attr = attrs.getNamedItem(columnDefs[i].name);
				setQueryParams(
		 		    stmt,
					attr.getNodeValue(),
					columnDefs[i],
					i + 1,
					tableName,
					false);
			}
			
			boolean isExecuted = false;
			Exception errMsg = null;
			for (int i = 0; i < repeat; i ++) {
			    try {
				    if(m_curBatchSize < 2)
						stmt.execute();
					else {
						stmt.addBatch();
						if (stmt.getBatchNumber() == m_curBatchSize) {
							stmt.executeBatch();
							stmt.clearBatch();
						}
					}
				    isExecuted = true;
				    break;
			    }
			    catch (SQLException e) {
			        errMsg = e;
			        if (shouldRetry(e)) {
			        	Thread.sleep(interval);
			        	continue;
			        }
			        else
			        	break;
			    }
			}
			if(!isExecuted) {
			    String[] args = new String[2];
			    args[0] = getKeys(elt);
			    args[1] = tableName;
			    ELog.log(errMsg, "Table:", tableName);
			    if(args[0] != null && args[0].length() > 0) {
			        EventLog.getInstance().logEvent(EventType.DATABASE_INSERT_FAILURE, args);
			    }
			    else {
		            String[] eventArgs = new String[2];
		            eventArgs[0] = constructTransactionFailureMessage(elt);
		            eventArgs[1] = args[1];
		            EventLog.getInstance().logEvent(EventType.DATABASE_INSERT_FAILURE_NO_KEY, eventArgs);
			    }
			    throw errMsg;
			}
			Monitor mon = Monitor.getInstance();
			mon.incrTotalInsert();
			return;
		}

		/**
		 * With null attrs every column is listed, giving the statement kept in m_insertStmt;
		 * otherwise the columns follow the element's attributes. The VALUES list has one
		 * placeholder per listed column, e.g. three columns give VALUES (?,?,?).
		 */
		private PStatement prepareInsStatement(Connection conn, String tableName, AttrDef[] columnDefs, NamedNodeMap attrs) throws Exception {
			m_sqlBuilder.reset();
			m_sqlBuilder.addString("INSERT INTO ");
			m_sqlBuilder.addTable(tableName);
			m_sqlBuilder.addString(" (");
			int valueLength = 0;
			if(attrs == null) {
				for(int i = 0; i < columnDefs.length; i ++) {
					if(i > 0)
						m_sqlBuilder.addChar(',');
					m_sqlBuilder.addColumn(columnDefs[i].getTrueName());
				}
				valueLength = columnDefs.length;
			}
			else {
				for (int i = 0; i < attrs.getLength(); i ++) {
					if (i > 0)
						m_sqlBuilder.addChar(',');
					Node attr = attrs.item(i);
					int index = getColumnIndex(columnDefs, attr.getNodeName());
					m_sqlBuilder.addColumn(columnDefs[index].getTrueName());
				}
				valueLength = attrs.getLength();
			}
			m_sqlBuilder.addString(") VALUES (");
			for (int i = 0; i < valueLength; i ++) {
				if (i > 0)
					m_sqlBuilder.addChar(',');
				m_sqlBuilder.addChar('?');
			}
			m_sqlBuilder.addChar(')');
			return
			    m_cache.prepare(
				    conn,
				    m_sqlBuilder.getSQL());
		}

		/*
		 * generate ColumnInfo []
		 */
		private AttrDef[] generateColumnDefArray(int size) {
			return new AttrDef[size];
		}
		/*
		 * init the current table
		 */
		private void initialTable(XElement elt) throws Exception {
			Vector attrs = (Vector)elt.def.attributes.clone();
			if(attrs.size() <= 0)
				return;
			
			for(int i = 0; i < attrs.size(); i ++) {
				if(attrs.elementAt(i) instanceof RawDataAttrDef) {
					attrs.remove(i);
					break;
				}
			}

			if (m_curBatchSize >= 2 && m_curStmt != null && m_curStmt.getBatchNumber() > 0) {
				m_curStmt.executeBatch();
				m_curStmt.clearBatch();
			}

			m_tableName = elt.def.getTrueName();
			m_curElementName = m_tableName;

			m_columnDefs = generateColumnDefArray(attrs.size());
			
			// Tables without a key may be batched. A table with any LOB column gets no batching;
			// otherwise the batch size is (queue budget / connections) / record length, capped by
			// m_batchSize. With 2,097,152, one connection and a record length of 1000 this is
			// 2097, capped to 500.
			if(elt.def.getPK() == null || elt.def.getPK().length <= 0) {
				m_PKNumber = 0;
				m_PKColumnDefs = new AttrDef[0];	
				m_nonPKColumnDefs = m_columnDefs;	
				
				Vector attrDefs = elt.def.attributes;
				int recordCharLength = 0;
				boolean hasLob = false;
				for(int i = 0; i < attrDefs.size(); i ++) {
				    if(JdbcUtils.isLongText(((AttrDef)attrDefs.elementAt(i)).getJavaType()) || JdbcUtils.isBinary(((AttrDef)attrDefs.elementAt(i)).getJavaType())) {
				        hasLob = true;
				        break;
				    }
				    recordCharLength += ((AttrDef)attrDefs.elementAt(i)).getLength();
				}
				if(hasLob) {
				    m_curBatchSize = 0;
				}
				else {
    				long size = (m_queueMaxSize / m_connCount)/recordCharLength;
    				assert (size < Integer.MAX_VALUE) : "data overflow";
    				int computation = (int)size;
    				m_curBatchSize = Math.min(computation, m_batchSize);
				}

			}
			else {
				// Key columns are found by their names without the two-character prefix; tables
				// with a key never batch, which keeps the existence checks reading rows that have
				// already been written.
				m_PKNumber = elt.def.getPK().length;
				m_PKColumnDefs = generateColumnDefArray(m_PKNumber);
				m_nonPKColumnDefs = generateColumnDefArray(attrs.size() - m_PKNumber);	
				for(int i = 0; i < elt.def.getPK().length; i ++) {
					AttrDef colDef = elt.def.findAttrDef(elt.def.getPK()[i].substring(2));
					m_PKColumnDefs[i] = colDef;	
				}
				m_curBatchSize = 0;
			}
			
			// Every column is copied in definition order, and each column not found among the key
			// definitions fills the next non-key slot.
			int nonPKIndex = 0;
			for(int i = 0; i < attrs.size(); i ++) {
				AttrDef attrDef = (AttrDef)attrs.get(i);
				m_columnDefs[i] = attrDef;
				if(m_PKNumber > 0) {
					int index = getColumnIndex(m_PKColumnDefs, attrDef.name);
				
					if(index == -1) {
						m_nonPKColumnDefs[nonPKIndex] = attrDef;
						nonPKIndex ++;
					}
				}
			}

			// initial the statement about inster, update, delete and select
			if (m_PKNumber <= 0 || m_PKNumber > m_columnDefs.length) {
				m_updateStmt = null;
				m_selectStmt = null;
			}
			else {
				m_updateStmt = prepareUpdStatement(m_connection,m_tableName,m_nonPKColumnDefs,m_PKColumnDefs,null);
				m_selectStmt = prepareSelStatement(m_connection,m_tableName,m_PKColumnDefs);			
				m_deleteStmt = prepareDelStatement(m_connection,m_tableName,m_PKColumnDefs);
			}
			m_insertStmt = prepareInsStatement(m_connection, m_tableName, m_columnDefs, null);
		}

		/**
		 * 	@description:get the length of number.
		 * 
		 *	A leading positive or negative sign is not counted.
		 * 
		 * @param:String number-- The input parameter for counting
		 * @return:int -- The length of input number.
		 */
		private int getNumberLength(String number) throws Exception {
			
			if (number.startsWith("-") || number.startsWith("+"))
				return (number.length() - 1);
			else
				return (number.length());
		}
		
		/**
		 *	@description:Puts the binded values to the query plan.
		 * 
		 * @param:PStatement stmt - The query plan.
		 * @param:String value - The value string to set for update or insert.
		 * @param:AttrDef colDef - The attribute column def.
		 * @param:int index - The index in parameter value.
		 * @param:String tableName - The name of table.
		 * @param:boolean needPad - Whether CHAR values are padded with blanks to the column length.
		 * @return:void
		 */
		private void setQueryParams(
			PStatement stmt,
			String value,
			AttrDef colDef,
			int index,
			String tableName,
			boolean needPad)	throws Exception {
			
			int dataType = colDef.getJavaType();
			String typeName = colDef.getTypeName();
			int length = colDef.getLength();
			int scale = colDef.getScale();		
  
			// The type checks run in this order and the first match decides how the value is
			// bound; every failure, including parse errors, is reported as a transaction-failure
			// event with the table, column, value, type code, type name, length and scale, then
			// rethrown.
			try {
				if ((value == null) || value.equals(nullAlias)) {
					stmt.setNull(index, dataType);
				}
				else if (JdbcUtils.isIntNumber(dataType)) { // for integerand short type
					int intVal = 0;
					intVal = Integer.parseInt(value);
					// The digit count of the parsed value must fit the declared length: for a
					// column of length 5, "123456" gives 6 digits and fails, and "-12345" passes.
					if (getNumberLength(String.valueOf(intVal)) > length) {
						Exception e = new DBXMLException(new LocalizableString(ResourceKey.DBStreamWriter_IncorrectLength));
						throw e;
					}
					else
						stmt.setInt(index, intVal);					
				}
				else if (JdbcUtils.isBigIntNumber(dataType)) { // for bigint type
					long intVal = 0;
					intVal = Long.parseLong(value);
					if (getNumberLength(String.valueOf(intVal)) > length) {
						Exception e = new DBXMLException(new LocalizableString(ResourceKey.DBStreamWriter_IncorrectLength));
						throw e;
					}
					else
						stmt.setLong(index, intVal);
				}
				else if (JdbcUtils.isLongText(dataType)) { // for long type
					// Long text is passed as a character stream of the value's own length, after
					// the same length check as other text.
					if (value.length() > length) {
						Exception e = new DBXMLException(new LocalizableString(ResourceKey.DBStreamWriter_IncorrectLength));
						throw e;
					}
					else
						stmt.setCharacterStream(index, new StringReader(value), value.length());					
				}
				else if (JdbcUtils.isCharacterType(dataType)) {	// for character type
					if (value.length() > length) {
						Exception e = new DBXMLException(new LocalizableString(ResourceKey.DBStreamWriter_IncorrectLength));
						throw e;
					}
					else {
						// Only CHAR key values are padded: with length 10 and "AB", repeat is
						// 8/256+1 = 1, so 256 blanks are appended and setLength(10) leaves "AB"
						// plus 8 blanks.
						if (needPad && (value.length() < length) && (dataType == Types.CHAR)) {
							StringBuilder newStr = new StringBuilder(value);
								int repeat = (length - value.length())/m_paddingChars.length + 1; 
								for (int k = 0 ; k < repeat; k++)
									newStr.append(m_paddingChars);
								
								newStr.setLength(length);
								value = newStr.toString();
						}
						stmt.setString(index, value);
					}
				}
				else if (dataType == Types.BIT) { // for boolean type
					// Boolean.valueOf gives true only for "true" in any case; any other text is
					// bound as false.
					Boolean b = Boolean.valueOf(value);
					stmt.setObject(index, b);
				}
				else if (dataType == Types.DATE) { // for date type
					java.sql.Date dateVal = null;
					// Dates, times and timestamps must use the JDBC escape formats of these
					// valueOf methods, or the exception is reported as a failure.
					dateVal = java.sql.Date.valueOf(value);
					stmt.setDate(index, dateVal);
				}
				else if (dataType == Types.TIME) { // for time type
					Time timeVal = null;
					timeVal = Time.valueOf(value);
					stmt.setTime(index, timeVal);
				}
				else if (dataType == Types.TIMESTAMP) { // for dateTime type
					Timestamp tsVal = null;
					tsVal = Timestamp.valueOf(value);
					stmt.setTimestamp(index, tsVal);
				}
			else if (JdbcUtils.isDecimalNumber(dataType))
			{ // for numeric and decimal type
					
				double val = 0;
				// The integer part of the parsed value must fit length minus scale: with length 7
				// and scale 2, "12345.67" has 5 integer digits and passes, while "123456.7" has 6
				// and fails.
				val = BZUtils.parseDouble(value.trim());
							
				// the integer digits must fit into length - scale
				String trimVal = String.valueOf(val); 
				int dotPos = trimVal.indexOf(".");
				int precision = getNumberLength(trimVal.substring(0, (dotPos != -1)? dotPos : trimVal.length()));
				if (precision > length - scale) {
					Exception e = new DBXMLException(new LocalizableString(ResourceKey.DBStreamWriter_IncorrectPrecision));
					throw e;
				}
				else
					stmt.setDouble(index, val);				
			}
				else if (JdbcUtils.isBigDecimal(dataType)) { // for numeric and decimal type
					BigDecimal val = BZUtils.parseBigDecimal(value.trim());
					// the integer digits must fit into length - scale
					String trimVal = String.valueOf(val); 
					int dotPos = trimVal.indexOf(".");
					int precision = getNumberLength(trimVal.substring(0, (dotPos != -1)? dotPos : trimVal.length()));
					if (precision > length - scale) {
						Exception e = new DBXMLException(new LocalizableString(ResourceKey.DBStreamWriter_IncorrectPrecision));            
						
						throw e;
					}
					else
						stmt.setBigDecimal(index, val);				
				}
				else if (JdbcUtils.isBinary(dataType)) { // for binary type
					// The binary encoding setting decides the bytes: empty or unset uses the
					// platform default charset, BASE64 decodes the text, and any other value names
					// the charset used for getBytes.
					String encodiing = XApp.getBinaryEncoding();
					byte[] byteArray;
					if (encodiing == null || encodiing.length() == 0)
							byteArray = value.getBytes();
					else if (encodiing.equalsIgnoreCase(BASE64_ENCODING))
					{
						byteArray = DMBase64.decode(value);
					}
					else 
							byteArray = value.getBytes(encodiing);
					ByteArrayInputStream valueStream = new ByteArrayInputStream(byteArray);
					stmt.setBinaryStream(index, valueStream, byteArray.length);
				}
				// NONE-ORACLE unicode support
				else if (typeName.equalsIgnoreCase("nchar")
					|| typeName.equalsIgnoreCase("nvarchar")
					|| typeName.equalsIgnoreCase("ntext")) {
						if (value.length() > length) {
							Exception e = new DBXMLException(new LocalizableString(ResourceKey.DBStreamWriter_IncorrectLength));
							throw e;
						}
						else
							stmt.setString(index, value);					
				}
				else {
					Exception e = new DBXMLException(
						new LocalizableString(ResourceKey.DBStreamWriter_UnknownDataType));

					throw e;
				}
			} catch (Exception e) {
				String[] args = new String[7];
				args[0] = tableName;
				args[1] = colDef.getTrueName();
				args[2] = value;
				args[3] = "" + dataType;
				args[4] = typeName;
				args[5] = "" + length;
				args[6] = "" + scale;
				EventLog.getInstance().logEvent(EventType.TRANSACTION_FAILURE, args);
				throw e;
			}
		}
		
		/**
		 * A master record is an element whose definition's grandparent is the DocumentDef, that
		 * is, a table element directly under the Database definition; its child tables' records
		 * belong to it.
		 */
		private boolean isMasterRecord(XElement elt) {
			ElementDef parent = elt.def.parent;

			if (parent != null) {
				ElementDef grandParent = parent.parent;

				if (grandParent != null && grandParent instanceof DocumentDef) {
					return true;
				}
				else return false;
			}
			else return false;
		}
	}

	/**
	 *	@description:The constructor of DBStreamWriter.
	 */
	public DBStreamWriter(ConnDef connDef) {
		
		System.setProperty("isDBTarget","true");
		this.m_connDef = connDef;
		this.dbmeta = null;
		m_fixedConnection = false;
		
		for (int i = 0 ; i < m_paddingChars.length;i++)
			m_paddingChars[i] = ' '; 
	}

	/**
	 *	@description:The constructor of DBStreamWriter.
	 */
	public DBStreamWriter(Connection conn) {
		System.setProperty("isDBTarget","true");
		this.conn = conn;
		this.dbmeta = null;
		m_fixedConnection = true;
		for (int i = 0 ; i < m_paddingChars.length;i++)
			m_paddingChars[i] = ' ';
	}

	/**
	 *	@description:The constructor of DBStreamWriter.
	 */
	public DBStreamWriter(Connection conn, DBMeta meta) {
		System.setProperty("isDBTarget","true");
		this.conn = conn;
		this.dbmeta = meta;
		m_fixedConnection = true;
		for (int i = 0 ; i < m_paddingChars.length;i++)
			m_paddingChars[i] = ' ';
	}

	public Connection getConnection() {
		return conn;
	}

	/**
	 *	@description: From table to get column content
	 */
	protected DBMeta.Column getColFromTab(DBMeta.Table tab, String name)
		throws Exception {
		Vector cols = tab.getColumns();
		for (int i = 0; i < cols.size(); i++) {
			DBMeta.Column col = (DBMeta.Column) cols.get(i);
			if (col.getName().compareToIgnoreCase(name) == 0)
				return col;
		}
		return null;
	}

	/**
	 *	@description:Get the column type from table
	 */
	protected int getColTypeFromTab(DBMeta.Table tab, String name)
		throws Exception {
		DBMeta.Column col = getColFromTab(tab, name);
		if (col == null) {
		    DBXMLException e = new DBXMLException(new LocalizableString(ResourceKey.DBStreamWriter_ColumnNotFound));
		    String[] args = new String[2];
		    args[0] = tab.getName();
		    args[1] = name;
		    EventLog.getInstance().logEvent(EventType.COLUMN_NOT_FOUND_FAILURE, args);
			throw e;
		}
		return col.getFixedType();
	}
	
	/**
	 *	@description:Get the column type name from table
	 */
	protected String getColTypeNameFromTable(DBMeta.Table table, String colName)
		throws Exception {
		DBMeta.Column col = getColFromTab(table, colName);
		if (col == null) {
		    DBXMLException e = new DBXMLException(new LocalizableString(ResourceKey.DBStreamWriter_ColumnNotFound));
		    String[] args = new String[2];
		    args[0] = table.getName();
		    args[1] = colName;
		    EventLog.getInstance().logEvent(EventType.COLUMN_NOT_FOUND_FAILURE, args);
			throw e;
		}
		return col.getTypeName();
	}

	/**
	 *	@description:Get the column length from table
	 */
	protected int getColLenghtFromTable(DBMeta.Table table, String colName)
		throws Exception {
		DBMeta.Column col = getColFromTab(table, colName);
		if (col == null)
		{			
		    DBXMLException e = new DBXMLException(new LocalizableString(ResourceKey.DBStreamWriter_ColumnNotFound));
		    String[] args = new String[2];
		    args[0] = table.getName();
		    args[1] = colName;
	        EventLog.getInstance().logEvent(EventType.COLUMN_NOT_FOUND_FAILURE, args);
			throw e;
			
		}
		
		return col.getLength();
	}


	/**
	 *	@description:Get the column scale from table
	 */
	protected int getColScaleFromTable(DBMeta.Table table, String colName)
		throws Exception {
		DBMeta.Column col = getColFromTab(table,	colName);
		if (col == null)
		{			
		    DBXMLException e = new DBXMLException(new LocalizableString(ResourceKey.DBStreamWriter_ColumnNotFound));    			 
		    String[] args = new String[2];
		    args[0] = table.getName();
		    args[1] = colName;
		    EventLog.getInstance().logEvent(EventType.COLUMN_NOT_FOUND_FAILURE, args);
			throw e;
			
		}
		
		return col.getScale();
	}
	
	/**
	 * "message" selects one transaction per message, "master" one per master record, and anything
	 * else, including an unset property, no transaction control; the value is read from the
	 * thread's properties.
	 */
	int getTransType() {
		String val = ThreadProp.getProperty("com.miritix.xtrans.eng.transaction", "");
		if (val.equals("message")) 
			return TRANS_MSG;
		else if (val.equals("master")) 
			return TRANS_MASTER;
		else 
			return TRANS_NONE;
	}

	/**
	 * Deletes every row of each descendant table of the given definition, depth first, parent
	 * table before its children; the definition passed in is not deleted itself, so it is called
	 * with the Database definition.
	 */
	private void truncateTables(ElementDef table) throws Exception{
	    Vector childTables = table.childElements;
	    for(int i=0; i <childTables.size(); i++) { 
			String tableName = ((ElementDef)childTables.get(i)).getTrueName();

			PStatement stmt = prepareDelStatement(tableName);

		    stmt.execute();
			truncateTables((ElementDef)childTables.get(i));
		}
	}
	
	/**
	 * Unlike the writer threads, this statement is created directly on the main connection rather
	 * than through the cache.
	 */
	private PStatement prepareDelStatement(String tableName) throws Exception{
	     m_sqlb.reset();
	     m_sqlb.addString("DELETE FROM ");
	     m_sqlb.addTable(tableName);
	     return new PStatement(conn, m_sqlb.toString());
	}
	
	/**
	 * Only tables that are found are cached, so a missing table is looked up again on every call.
	 */
	private DBMeta.Table getDBTable(String tabname)	throws Exception {
		DBMeta.Table table = (DBMeta.Table) dbtableCache.get(tabname);
		if (table == null) {
			table = dbmeta.getTable(tabname);
			if(table != null)
				dbtableCache.put(tabname, table);
		}
		return table;
	}
	
	/**
	 * Copies the database column type, type name, length and scale into each attribute definition,
	 * recursing through child definitions. Raw-data definitions and the Database root have no
	 * column and are skipped; a table missing from the database raises TableNotFound. prepare
	 * calls this once per writer definition.
	 */
	void prepareAttrDef(ElementDef def) throws Exception {
		if (def.name.equals("Database")==false) {
			DBMeta.Table table = getDBTable(def.getTrueName());

			if (table == null) {
				DBXMLException e = new DBXMLException(new LocalizableString(ResourceKey.DBStreamWriter_TableNotFound));
				ELog.log(e, "Table", def.getTrueName());
				throw e;
			}

			for (int j = 0; j < def.attributes.size(); j++) {
				AttrDef attr = (AttrDef) (def.attributes.elementAt(j));
				// RawDataAttrDef has no database column
				if(attr instanceof RawDataAttrDef)
				    continue;
				attr.setJavaType(getColTypeFromTab(table, attr.getTrueName()));
				attr.setTypeName(getColTypeNameFromTable(table, attr.getTrueName()));
				attr.setLength(getColLenghtFromTable(table, attr.getTrueName()));
				attr.setScale(getColScaleFromTable(table, attr.getTrueName()));
			}
		}

		for (int k = 0; k < def.childElements.size(); k++) {
			ElementDef childElt = (ElementDef) def.childElements.elementAt(k);
			prepareAttrDef(childElt);
		}
	}

	/**
	 * Synchronized because writer threads decrement concurrently as they exit; prepare also
	 * subtracts the threads it failed to start.
	 */
	private synchronized void updateThreadNumber(int number) {
        m_threadNumber -= number;
	}
	
	public boolean hasFailure() {
		return m_isFailed;
	}

	/**
	 * One marker per live thread, because each thread ends after consuming a single marker.
	 */
	private void endWriterThreads() {
		for (int i = 0; i < m_threadNumber; ++i)
			m_queue.push(STOP_FLAG);
	}
    
    
/**
 * @description: reconstruct XmlDef if enable log
 * Removes the raw data attribute definitions again when logging is enabled.
 * This method is invoked at close.
 */
public void restoreDef(ElementDef def) throws Exception {
		if(isLogEnable()) {
			for(int i = 0; i < def.attributes.size(); i ++) {
				if(def.attributes.elementAt(i) instanceof RawDataAttrDef) {
					def.attributes.remove(i);
					break;
				}
			}
			for (int i = 0; i < def.childElements.size(); i ++) {
				restoreDef((ElementDef)def.childElements.elementAt(i));
			}
		}
		return;
}

/**
 * @description: enable or disable logging
 *  If enable logging to error file
 */
public void enableLog(boolean isEnable) {
    m_isLogEnable = isEnable;
}

public boolean isLogEnable() {
    return m_isLogEnable;
}
	
/**
 * 
 *	@description: Prepare environment for ready to write streaming xml, 
 * prepare the meta table and the connections, and start the writer threads.
 *  
 */
	
public void prepare(TransDef def)throws Exception {
	// Run-wide state is reset so a writer can be prepared again after an earlier run.
	m_isFailed = false;
	m_error = null;
	m_queue.clear();									
	autoCommit = null;

	m_connCount = ((DBWriterDef)def.docDef.m_writerDef).m_connectionNumber;
	if(m_connCount < 1)
		m_connCount = 1;
		// The priority offset is clamped, so a property of 5 becomes 1 and -3 becomes -1.
		m_setPriority = Integer.parseInt(ThreadProp.getProperty("com.galtetix.dbxml.xtrans.eng.DBStreamWriter.setPriority", String.valueOf(1)));
		if(m_setPriority >= 1) {
			m_setPriority = 1;
		}
		else if(m_setPriority <= -1) {
			m_setPriority = -1;
		}
		m_writerSleepTime = Integer.parseInt(ThreadProp.getProperty("com.galtetix.dbxml.xtrans.eng.DBStreamWriter.writerSleepTime", String.valueOf(WRITER_SLEEP_TIME)));
		m_engineSleepTime = Integer.parseInt(ThreadProp.getProperty("com.galtetix.dbxml.xtrans.eng.DBStreamWriter.engineSleepTime", String.valueOf(ENGINE_SLEEP_TIME)));
		m_queueMaxSize = Long.parseLong(ThreadProp.getProperty("com.galtetix.dbxml.xtrans.eng.DBStreamWriter.bufferSize", String.valueOf(DEFAULT_BUFFER_SIZE))); 
	m_transType = getTransType();
	m_topDef = def.docDef.getTopElementDef();
	// The Database definition must hold at least one table definition.
	if(m_topDef.childElements.size() < 1)
		throw new DBXMLException(
   	    	new LocalizableString(ResourceKey.DBStreamWriter_EmptyTable));

	// Several connections are allowed only for an owned connection source, with no transaction
	// control and a single table that has no child tables.
	if(m_connCount > 1) {
    	if(m_fixedConnection)
    		throw new DBXMLException(
    			new LocalizableString(ResourceKey.DBStreamWriter_MultipleConnectionNotAllowed));
    	if(m_transType != TRANS_NONE)
   	    	throw new DBXMLException(
   	    		new LocalizableString(ResourceKey.DBStreamWriter_InvalidTransactionControl));
   	    ElementDef dbDef = (ElementDef)m_topDef.childElements.elementAt(0);
   	    if(m_topDef.childElements.size() > 1 || dbDef.childElements.size() > 0)
   	    	throw new DBXMLException(
   	    		new LocalizableString(ResourceKey.DBStreamWriter_MultipleConnectionsNotAllowed));
	}
	
	// A fixed connection is never reopened; an owned one is opened when missing or closed, and its
	// old metadata is dropped with it.
	if (conn == null || (!m_fixedConnection && conn.isClosed())) {
		conn = m_connDef.getConnection();
		dbmeta = null;
	}

	m_startTime = System.currentTimeMillis();
	
	String val = ThreadProp.getProperty("com.miritix.xtrans.eng.logAndContinue", "");
	if (val.equals("true")) 
		m_logAndContinue = true;
	
	if(m_topDef.name.compareTo("Database")!=0)
		throw new DBXMLException(
	    	new LocalizableString(ResourceKey.DBStreamWriter_UnknownRoot));
	
	// Metadata caching is on unless the system property is "false".
	if (dbmeta == null) {
		boolean enableCache = true;
		String enableCacheProp = System.getProperty("com.miritix.xtrans.dbmetaEnableCache","true");
		if(enableCacheProp.equals("false")) 
			enableCache = false;
		dbmeta = new DBMeta(conn, enableCache);
	}
	// Batching needs both the writer's batch switch and driver support for batch updates.
	if(((DBWriterDef)def.docDef.m_writerDef).m_batchSwitch && dbmeta.getMetaData().supportsBatchUpdates())
		m_batchSize = Integer.parseInt(ThreadProp.getProperty("com.galtetix.dbxml.xtrans.eng.DBStreamWriter.batchSize", String.valueOf(DEFAULT_BATCH_SIZE)));
	else
		m_batchSize = 0;

	// Column types are loaded into the shared definitions only once, and the flag marks them as
	// ready for later runs.
	if(!((DBWriterDef)def.docDef.m_writerDef).m_dataTypeReady) {
	    prepareAttrDef(def.docDef.getTopElementDef());
	    ((DBWriterDef)def.docDef.m_writerDef).m_dataTypeReady = true;
	}

	// The auto-commit state is saved before being switched off, so close can restore it on a fixed
	// connection.
	if (m_transType != TRANS_NONE) {
		autoCommit = new Boolean(conn.getAutoCommit());
	
		if (autoCommit.booleanValue() == true)
			conn.setAutoCommit(false);
	}
			
	// In master mode the truncation is committed at once; in message mode it stays in the
	// transaction that close commits or rolls back.
	boolean truncateOption = ((DBWriterDef)def.docDef.m_writerDef).m_truncateTable;
	if(truncateOption) {
 	    truncateTables(m_topDef);
	    if (getTransType() == TRANS_MASTER)
			conn.commit();
	}
	
	// With several connections each thread opens its own, so the main connection is committed and
	// closed here.
	if(m_connCount > 1) {
        conn.commit();
        conn.close();
	}
	
    m_writerThreads = new WriterThread[m_connCount];
	// The live count is set before any thread starts, so a thread that finishes at once cannot
	// decrement a count that is then overwritten.
	m_threadNumber = m_connCount;
	
	prepareRetry(def.docDef.docProp);
	
	// start WriterThreads
	int i= 0;
	// If starting thread i fails, only threads 0..i-1 are running, so m_connCount - i is
	// subtracted: with 4 connections and a failure at i=2 the count drops to 2.
	try {
		if(m_connCount > 1) {
			for (i = 0; i < m_connCount; i++) {
			    m_writerThreads[i] = new WriterThread(m_connDef, TransEng.getCurrentEng(), def.docDef.docProp);
				m_writerThreads[i].setPriority(Thread.currentThread().getPriority() + m_setPriority);
				m_writerThreads[i].start();
			}
		}
		else {
			m_writerThreads[0] = new WriterThread(conn, TransEng.getCurrentEng(), def.docDef.docProp);
			m_writerThreads[0].setPriority(Thread.currentThread().getPriority() + m_setPriority);
			m_writerThreads[0].start();
		}
	}
	catch (Exception e) {
		m_error = e;
		updateThreadNumber(m_connCount - i);
		throw m_error;
	}
}

/**
 * Vendor error codes that trigger a retry, or null when none are configured.
 */
private int[] errRetryList;

/**
 * repeat counts attempts (configured retries plus the first try), and interval converts the
 * configured seconds to milliseconds.
 */
private final int repeat = XApp.getJDBCRetryTimes()+1;
private final int interval = XApp.getJDBCRetryInterval() * 1000;
private static final String RETRY_ERROR = "retryErrorList";

/**
 * Parses the comma-separated retry codes; entries are not trimmed, so "1205, 60" fails and is
 * reported as RetryErrCodeError.
 */
public void prepareRetry(ProjectProperty props) throws Exception {

	try {
 		String errRetry = props.getProperty(RETRY_ERROR);
 		errRetryList = null;
 		if(errRetry != null && errRetry.trim().length() > 0 ) {
	 		String[] errList = errRetry.split(",");
 			if(errList !=null && errList.length > 0) {
			 	errRetryList = new int[errList.length];
	 			for (int i= 0; i< errList.length; i++) {
 					errRetryList[i] = Integer.parseInt(errList[i]);
 				}
 			}
 		}
	}
	catch (Exception e) {
 		throw new DBXMLException(
 	 	    new LocalizableString(ResourceKey.DBStreamWriter_RetryErrCodeError));
	}
}

/**
 * @description: writing element into db.
 * 
 * Queues the element for the writer threads.
 */
	public void writeElement (Element element) throws Exception {
		// Only the start tag writes anything for ordinary elements: it queues the element, while
		// the content call does nothing and the end tag acts only on the Database root.
		writeStartTag(element);
		writeContent(element);
		writeEndTag(element);
	} 
	
	/**
	 * @description: Writes the start tag.
	 */
	public void writeStartTag(Element elt) throws Exception{
	    // Processing stops here when the instrumentation setting asks to stop after derives or
	    // after message parsing.
	    if (Instrumentation.stopAfterDerives() || Instrumentation.stopAfterParseMessage()) {
            return;
        }
		if (elt.getTagName().compareTo("Database") == 0)
			return;
		// An error stored by a writer thread is rethrown before queuing, so the engine stops
		// feeding a failed writer.
		if(m_error != null)
			throw m_error;
		// The record size uses the same estimate as DataQueue.push, so the comparison below
		// matches the queue's counter.
		Vector attrDefs = ((XElement) elt).def.attributes;
		int recordCharLength = 0;
		for(int i = 0; i < attrDefs.size(); i ++) {
			AttrDef attr = (AttrDef)attrDefs.elementAt(i);
			if(JdbcUtils.isLongText(attr.getJavaType()) || JdbcUtils.isBinary(attr.getJavaType())) {
				Node lobNode = ((XElement) elt).getAttributes().getNamedItem(attr.name);
				if (lobNode != null) {
					recordCharLength += lobNode.getNodeValue().length();
				}
			}
			else {
				recordCharLength += attr.getLength();
			}
		}
		
		// A single record larger than the budget raises the budget to its size for the rest of the
		// run, otherwise it could never be queued.
		if(recordCharLength > m_queueMaxSize) {
		    //increase the size based on the record
		    m_queueMaxSize = recordCharLength;
		}
		
		// Waits while the record would push the queue over budget, but never on an empty queue or
		// while paused, checking for a thread error every m_engineSleepTime milliseconds. With a
		// budget of 2,097,152, 2,096,900 queued and a 300-character record, 2,097,200 is over and
		// the call waits.
		while((m_queue.getCharSize() + recordCharLength > m_queueMaxSize) && (m_queue.size() > 0) && !isPaused()) {
				if (m_error != null)
					throw m_error;
				Thread.sleep(m_engineSleepTime);	
		}
		m_queue.push(elt);
		
		return;
	}
	
	
	/**
	 * @description: Writes the end tag.
	 */
	
	public void writeEndTag(Element elt) throws Exception{
	
		// The Database end tag sends one stop marker per thread and waits until all have ended,
		// one has failed, or the writer is paused.
		if (elt.getTagName().compareTo("Database") == 0) {
			endWriterThreads();
			
			while (m_threadNumber > 0 && m_error == null && !isPaused())
				Thread.sleep(m_engineSleepTime);
			if (m_error != null)
				throw m_error;
		}
	}

	public void writeContent(Element element) throws Exception {
	}

	public void writeDirect(String comment) throws Exception
	{
	}

	/**
	 * Settles the run. A failed run stores an error so threads stop taking work, and sends stop
	 * markers; close then waits until no thread is alive or a failure and an error are both
	 * recorded. Message mode commits or rolls back the whole message. A fixed connection gets its
	 * auto-commit back, and an owned one is closed.
	 */
	public void close(boolean success) throws Exception
	{
		if (!success) {
			m_error = new Exception();
			endWriterThreads();
		}
		// The loop keeps waiting while threads are alive unless a thread has flagged a failure and
		// an error is stored.
		while (m_threadNumber > 0 && (hasFailure() == false || m_error == null)) {
			Thread.sleep(m_engineSleepTime);
		}
		if(m_transType == TRANS_MSG) {
			if(m_error == null)
				conn.commit();
			else
				conn.rollback();
		}
		
		m_queue.clear();
		
		if (m_fixedConnection && (m_transType != TRANS_NONE)) {
			if (autoCommit != null) {
				conn.setAutoCommit(autoCommit.booleanValue());
				autoCommit = null;
			}
		}
		else if ((!m_fixedConnection) && (!conn.isClosed())) {
			conn.close();
		}
		if (m_logOutput != null)
		    m_logOutput.close();
		// restore the xmlDef as it is before close if enable log
		restoreDef(m_topDef);
		// Elapsed time is printed in whole seconds when the system property is "true".
		String showTime = System.getProperty("com.galtetix.dbxml.xtrans.eng.DBStreamWriter.time", "");
		if(showTime.equals("true"))
			System.out.println("Time elapsed:" + (System.currentTimeMillis() - m_startTime) / 1000);
	}
	
	public Schema getValidationSchema() throws Exception
	{
	    return null;
	}
	
	/**
	 * Joins the element's key values with commas, e.g. "10,A". It returns "" when reading the key
	 * attributes throws a NullPointerException or InternalException, and null when there are no
	 * key attributes or another exception occurred; the failure reports then fall back to listing
	 * all columns.
	 */
	public String getKeys(XElement elt) {
	    XAttr[] pkAttrs = null;
	    try {
	        pkAttrs = elt.getPKAttrNodes();
	    }
	    catch(java.lang.NullPointerException ex) {
	        return "";
	    }
	    catch(InternalException ex) {
	        return "";
	    }
	    catch(Exception e) {}
		String key = null;
		if(pkAttrs != null && pkAttrs.length > 0) {
		    for(int i = 0; i < pkAttrs.length; i ++) {
			    String delimeter = ",";
			    XAttr pkAttr = pkAttrs[i];
			    if(key == null)
			        key = pkAttr.getNodeValue();
				else
				    key += delimeter + pkAttr.getNodeValue();
			}
		}
		return key;
	}
	
	/**
	 * Joins the key values in key-column order with commas, e.g. "10,A"; each key column must be
	 * present as an attribute.
	 */
	public String getKeyString(AttrDef[] PKColumnDefs, NamedNodeMap attrs) {
        String keyValues = "";
        for(int i=0; i < PKColumnDefs.length; i++) {
            String delimeter = i == 0 ? "" : ",";
            Node attr = attrs.getNamedItem(PKColumnDefs[i].name);
            keyValues += delimeter + attr.getNodeValue();
        }
        return keyValues;
	}
	
	/**
	 * Lists every defined attribute as name=value separated by commas, e.g. "ID=10,NAME=x"; an
	 * attribute missing from the element shows an empty value, as DOM getAttribute returns "" for
	 * it.
	 */
	public String constructTransactionFailureMessage(XElement elt) {
	    String record = "";
	    Vector attributes = elt.def.attributes;
	    for(int i=0; i < attributes.size(); i++){
	        AttrDef currentAttribute = (AttrDef)attributes.get(i);
	        String delimiter = (record.equals("") ? "" : ",");
	        record += delimiter + currentAttribute.name + "=" + elt.getAttribute(currentAttribute.name);
	    }
	    return record;
	}
}
