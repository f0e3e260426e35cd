/*
 * Turns database query results into a stream of start/end element events on an IXMLReader. start
 * reads the reader definition from the TransDef and either emits a preview skeleton or parses the
 * query string into a tree of QueryNodes and runs it. In a run, each parent row opens an element,
 * and child queries are bound to that row's column values and nested inside it. When the
 * definition has a TS tree, before/after image values and journal values are taken from the input
 * parameters and emitted first, with the query results placed under OtherTables. Connections
 * acquired per query node are tracked in selfcon and released after each run, on close and in
 * finalize; the reader must be set before start.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.core.ELog;
import com.galtetix.dbxml.util.BZUtils;
import com.galtetix.dbxml.util.DBMeta;
import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.dbxml.util.JdbcUtils;
import com.galtetix.dbxml.xsd.Schema;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.helpers.AttributesImpl;

public class DBStreamReader implements IXMLStreamReader {
	/**
	 * When true, each query node emits only its first record, and attributes are written even for
	 * null values.
	 */
	private boolean previewMode= false;
	protected IXMLReader reader;
	protected DBReaderDef m_readerDef;
	protected InputStream in;
	protected Connection conn;
	protected DBMeta dbmeta;
    protected String queryStr = null;
    private JdbcUtils utils = new JdbcUtils();
    /**
     * Holds what grabConn acquired: ConnWrap objects when a hook is set, otherwise Connections.
     * releaseConns casts by the current connMan, so the hook must stay the same between grabbing
     * and releasing.
     */
    private Vector selfcon = new Vector();
    /**
     * Shared attribute buffer, filled per record and cleared right after the element is started.
     */
    private AttributesImpl m_attrs = new AttributesImpl();
    /**
     * Static and never filled, so it can be shared by every instance for elements that carry no
     * attributes.
     */
    private static AttributesImpl emptyAttrs = new AttributesImpl();
    private Hashtable inputParams;
    private IConnManHook connMan;
    private Object connManParam;
    private ConnDef m_connDef = null;
    /**
     * Overwritten from a thread property before each run and handed to JdbcUtils for LOB reads.
     */
    private int m_bufferUnitNumber = 4;

	public static final String DATABASE_NODE = "Database";
	private static final String OTHER_SOURCE_NODE = "OtherTables";
	
	/**
	 * Set by start whenever the definition has a TS tree, and read by startNew to choose the
	 * output layout.
	 */
	private boolean m_isTS=false; 
	
	public DBStreamReader() {
	}
    public DBStreamReader(Connection conn) {
        this.conn = conn;
    }
    public DBStreamReader(String connStr) {
		m_connDef = new ConnDef(connStr);
    }

	@Override
	protected void finalize() throws Throwable {
		releaseConns();
		super.finalize();
	}
    public void setInputParameters(Hashtable inputParams) {
        this.inputParams = inputParams;
    }
    public void setConnManHook(IConnManHook hook, Object param) {
        connMan = hook;
        connManParam = param;
    }
    /**
     * Returns the connection to use, preferring the hook, then the connection string, then the
     * supplied Connection. Only hook and connection-string connections go into selfcon, so a
     * supplied Connection is never closed here. If the hook returns a wrapper with a null
     * connection, the other sources are not tried and the exception is thrown.
     */
    private Connection grabConn() throws Exception {
        if (connMan != null) {
            ConnWrap connWrap = connMan.getConnection(connManParam);
            Connection c = connWrap.conn;
            if (c != null) {
                selfcon.add(connWrap);
                return c;
            }
		} else if (m_connDef != null) {
			Connection conn = m_connDef.getConnection();
            selfcon.add(conn);
            return conn;
		} else if (conn != null)
			return conn;
        
        throw new DBXMLException(
			new LocalizableString(ResourceKey.DBStreamReader_NoJdbcConnection));
    }
    /**
     * Gives each query node its own connection with auto-commit off, so with a hook or connection
     * string every node in the tree holds a separate connection until releaseConns runs.
     */
    private void prepare(QueryNode qnode) throws Exception {
    	qnode.m_conn = grabConn();
    	qnode.m_conn.setAutoCommit(false);
        qnode.m_stmt = new PStatement(qnode.m_conn, qnode.m_sql);
    }
    /**
     * Case-insensitive lookup that returns -1 when the column is absent; callers treat -1 as an
     * error and use -2 to mark input parameters.
     */
    private int getIdxOfCol(String[] cols, String colName) throws Exception {
        for (int i = 0; i < cols.length; i++) {
            if (cols[i].equalsIgnoreCase(colName))
                return i;
        }
        return -1;
    }
    private Object getObject(ResultSet rs, int idx) throws Exception {
    	Object obj = null;
        int type = JdbcUtils.getRSColumnType(rs, idx);    		
        obj = utils.getColumnObject(rs, idx, type);
        return obj;
    }
    /**
     * Builds one attribute per column from the row values at the same positions and starts the
     * element without ending it, so the caller can nest child query output before closing it.
     */
    private void sendRecord(String[]colNames, Vector row, String recName) throws Exception  {
        for (int i = 0; i < colNames.length; i ++) {
			Object obj=row.get(i);
			String value="";
			// Whole-valued doubles lose the ".0": for 3.0, intValue gives 3, new Double("3")
			// prints "3.0", which matches, so "3" is written. 3.5 prints "3.5", which does not
			// match "3.0", so it stays "3.5". Values outside int range, such as 1.0E10, clamp to
			// 2147483647 and never match.
			if(obj instanceof Double){	
				int change=((Double) obj).intValue();
				value=obj.toString();

				Double newValue=new Double(String.valueOf(change));
				if(value.equals(newValue.toString())) {
					value=String.valueOf(change);
				}
			}
			else if(obj instanceof Float){
					value=obj.toString();
					int change=((Float) obj).intValue();
					Float newValue=new Float(String.valueOf(change));
					if(value.equals(newValue.toString())){
						value=String.valueOf(change);
					}
			}
			else{
					if(obj!=null){
						value=obj.toString();
					}
			}
			// Null values are left out of the record, except in preview mode.
			if(previewMode || obj!= null)
			m_attrs.addAttribute("", "", colNames[i], "", value);

			value=null;
        }
        reader.startElement(recName, m_attrs);
        m_attrs.clear();
    }
    /**
     * True only when this node and every node below it have emitted their first record in preview
     * mode.
     */
    private boolean isAllPreviewed(QueryNode qnode) {
    	if (!qnode.m_previewed) return false;
    	for (int i = 0; i < qnode.m_subnodes.size(); i++) {
    		QueryNode subNode = (QueryNode) qnode.m_subnodes.get(i);
    		if (!isAllPreviewed(subNode)) return false;
    	}
    	return true;
    }

    public void setPreviewMode(boolean b)	{
		this.previewMode = b;
	}
    /**
     * Exceptions are swallowed per connection, so one failed close or release does not stop the
     * rest; the list is emptied afterwards.
     */
    private void releaseConns() {
        for (int i = 0; i < selfcon.size(); i++)
            try
            {
                if (connMan == null) {
                    Connection elemcon = (Connection) selfcon.elementAt(i);
                    elemcon.close();
                } else {
					ConnWrap connWrap = (ConnWrap) selfcon.elementAt(i);
					connMan.release(connWrap, connManParam);
                }
            } catch (Exception e) {}
        selfcon.clear();
    }
    
    /**
     * Prints each input parameter to standard output as key, value class and value, separated by
     * tabs.
     */
    private void dumpInputParameters() {
    	if (inputParams != null) {
    		Enumeration enumeration = inputParams.keys();
    		while (enumeration.hasMoreElements()) {
    			Object i = enumeration.nextElement();
    			System.out.print(i.toString());
    			System.out.print('\t');
    			Object val = inputParams.get(i);
            	System.out.print(val.getClass().toString());
    			System.out.print('\t');
    			System.out.println(val.toString());
    		}
    	} else {
			System.out.println("No input parameters");
    	}
    }
    
    /**
     * Emits an empty preview skeleton from the table definition. Alias name/value pairs become
     * attributes, and child tables nest recursively in definition order.
     */
    private void generateSrcNode(TQTableDef treenode) throws Exception {
		AttributesImpl attrs = new AttributesImpl();
		String name = treenode.m_name;
		Vector attrVector = treenode.m_alias;
		for (int i=0; i< attrVector.size(); i++) {
			TQAliasDef alias = (TQAliasDef)attrVector.get(i);
			attrs.addAttribute("", "", alias.m_name, "", alias.m_value);
		}
		reader.startElement(name, attrs);
		
		Vector subTables = treenode.m_childTables;
		for (int i=0; i< subTables.size(); i++){
			generateSrcNode((TQTableDef)subTables.get(i));
		}
		reader.endElement(name);
	}      
    
    /**
     * Runs a new-format definition. Parsing and the LOB buffer setting come before any document
     * event, so a failure there emits nothing. The finally block releases connections even when a
     * query throws halfway through the document.
     */
    private void startNew(TransDef def) throws Exception {
    	NestedQueryParser nQueryParser = new NestedQueryParser();
        try {
        	QueryNode root = nQueryParser.parse(queryStr);

			String dumpIP = ThreadProp.getProperty("com.miritix.xtrans.eng.dumpInputParameter", "");
			if (dumpIP.equals("true"))
				dumpInputParameters();

			TQTableDef firstDef = (TQTableDef)m_readerDef.m_queryTree;//definition's first recordset
        	
			TQTSTableDef tsImgDef = m_readerDef.m_tsTree;
			TQTSJournalControlDef tsJournalCtrlDef = m_readerDef.m_tsJournalCtrlTree;

            // Integer.parseInt throws on a non-numeric property value before startDocument is
            // called.
            m_bufferUnitNumber = Integer.parseInt(ThreadProp.getProperty("com.galtetix.dbxml.xtrans.eng.DBStreamReader.LOBBuffer", String.valueOf(4) ));
            utils.setBufferUnitNumber(m_bufferUnitNumber);

			reader.startDocument();
			reader.startElement(DATABASE_NODE, emptyAttrs);
			// In TS mode the image values and journal element come first; the query tree runs only
			// if a query string exists, wrapped in OtherTables.
			if (m_isTS) {
				runTS(tsImgDef);
				runTSJournalCtrl(tsJournalCtrlDef);
				
				if (queryStr!= null &&queryStr.length()>0) {
					reader.startElement(OTHER_SOURCE_NODE, emptyAttrs);
					run(root, firstDef);
					reader.endElement(OTHER_SOURCE_NODE);
				}
			} else  {
				run(root, firstDef);
			}
			reader.endElement(DATABASE_NODE);
			reader.endDocument();
	    } finally {
    		releaseConns();
	    }
    }
    
    /**
     * Runs an old-format definition, wrapping the whole result in an element named by the root
     * alias, or "ResultSet" when the alias is empty.
     */
    private void startOld(TransDef def) throws Exception {
    	NestedQueryParser nQueryParser = new NestedQueryParser();
        try {
        	QueryNode root = nQueryParser.parse(queryStr);

			String dumpIP = ThreadProp.getProperty("com.miritix.xtrans.eng.dumpInputParameter", "");
			if (dumpIP.equals("true"))
				dumpInputParameters();

        	String alias = root.m_aliasName;
            m_bufferUnitNumber = Integer.parseInt(ThreadProp.getProperty("com.galtetix.dbxml.xtrans.eng.DBStreamReader.LOBBuffer", String.valueOf(4) ));
            utils.setBufferUnitNumber(m_bufferUnitNumber);
			reader.startDocument();
			if (!alias.equals(""))
				reader.startElement(alias, emptyAttrs);
			else
				reader.startElement("ResultSet", emptyAttrs);		
			runOld(root);
			if (!alias.equals(""))
				reader.endElement(alias);
			else
				reader.endElement("ResultSet");
			reader.endDocument();
	    } finally {
    		releaseConns();
	    }
    }
    /**
     * Executes one old-format node. Only '?' parameters are bound here, by looking up the name
     * without the '?' in inputParams. Column parameters have already been bound by runSubQueryOld.
     * A missing input value is logged and thrown. Column names and SQL types are cached on the
     * first execution and reused every time the node runs again for another parent row.
     */
    private void runOld(QueryNode qnode) throws Exception {
    	try {
	    	if (qnode.m_conn == null)
	    		prepare(qnode);
		    for (int i = 0; i < qnode.m_params.size(); i ++) {
		        String param =(String) qnode.m_params.get(i);
		        if (param.charAt(0) == '?') {
		        	Object val = null;
		        	if (inputParams != null)
		        		val = inputParams.get(param.substring(1));
		            if (val == null) {
			            DBXMLException e = new DBXMLException(
                    		new LocalizableString(ResourceKey.DBStreamReader_DBStreamReader_InputParamNotFound));
			            ELog.log(e,"Input parameter", param);
			            throw e;
		            }
		            qnode.m_stmt.setObject(i+1, val);
		        }
		    }
		    ResultSet rs = qnode.m_stmt.executeQuery();
	        try {
			    if (qnode.m_cols == null) {
	            	ResultSetMetaData rsmd = rs.getMetaData();
			        qnode.m_cols = new String[rsmd.getColumnCount()];
		        	qnode.m_types = new int[rsmd.getColumnCount()];
	            	for (int i = 0; i < qnode.m_cols.length; i ++) {
	                	qnode.m_cols[i] = rsmd.getColumnName(i + 1);
	                	qnode.m_types[i] = rsmd.getColumnType(i+1);
	            	}
	        	}
	        	// With a supplied Connection, all rows are read into rowBuf first, so the result
	        	// set is fully consumed before child queries execute, since those queries use the
	        	// same connection.
	        	if (conn != null) {
		        	Vector rowBuf = new Vector();
	            	// In preview mode reading stops once this subtree has all its sample records;
	            	// otherwise every row is read.
	            	while (rs.next() && (!previewMode || !isAllPreviewed(qnode))) {
	            		Vector row = new Vector();
	            		for (int i = 0; i < qnode.m_cols.length; i ++) {
					        Object obj = getObject(rs, i+1);
					        row.add(obj);
	            		}
	            		rowBuf.add(row);
	            	}
	            	for (int k = 0; k < rowBuf.size() && (!previewMode || !isAllPreviewed(qnode)); k ++) {
	            		Vector row = (Vector) rowBuf.get(k);
	                	boolean output = false;
	                	// In preview only the first row of a node is written, but children still
	                	// run for later rows, so a child that was empty under the first parent can
	                	// still produce its sample.
	                	if (!previewMode || !qnode.m_previewed) {
		                    sendRecord(qnode.m_cols, row, "Record");
		                    qnode.m_previewed = true;
		                    output = true;
		                }
		                runSubQueryOld(qnode, row);
	                	if (output)
		                    reader.endElement("Record");
	            	}
	            } else {
	            	while (rs.next() && (!previewMode || !isAllPreviewed(qnode))) {
	            		Vector row = new Vector();
	            		for (int i = 0; i < qnode.m_cols.length; i ++) {
					        Object obj = getObject(rs, i+1);
					        row.add(obj);
	            		}
	                	boolean output = false;
	                	if (!previewMode || !qnode.m_previewed) {
		                    sendRecord(qnode.m_cols, row, "Record");
		                    qnode.m_previewed = true;
		                    output = true;
		                }
		                runSubQueryOld(qnode, row);
	                	if (output)
		                    reader.endElement("Record");
	            	}
	            }
	        } finally {
	            rs.close();
	        }
	        // Marks the node as previewed even when it returned no rows, so an empty node does not
	        // keep isAllPreviewed false.
	        if (previewMode) 
		        qnode.m_previewed = true;
    	} catch (Exception e) {
    		ELog.log(e, "SQL", qnode.m_sql);
    		throw e;
    	}
    }
    /**
     * Runs each child query for one parent row inside a wrapper element: the child alias, or
     * "ResultSet" plus the child position when there are several children (ResultSet0,
     * ResultSet1), or plain "ResultSet" for a single child.
     */
    private void runSubQueryOld(QueryNode qnode, Vector row) throws Exception {
    	for (int i = 0; i < qnode.m_subnodes.size(); i ++) {
    		QueryNode child = (QueryNode) qnode.m_subnodes.get(i);
    		String alias = child.m_aliasName;
    		if (!alias.equals(""))
    			reader.startElement(alias, emptyAttrs);
    		else {
    			if (qnode.m_subnodes.size() > 1)
    				reader.startElement("ResultSet" + i, emptyAttrs);
    			else
    				reader.startElement("ResultSet", emptyAttrs);
    		}
        	// The parameter-to-column map is built once per child: -2 marks an input parameter
        	// bound later by runOld, any other name must match a parent column, and an unmatched
        	// name raises FieldNotFound.
        	if (child.m_idxColOfParent == null) {
        		child.m_idxColOfParent = new int[child.m_params.size()];
            	for (int j = 0; j < child.m_params.size(); j ++) {
            		int idx = -2;
            		String param = (String) child.m_params.get(j);
            		if (param.charAt(0) != '?')
                		idx = getIdxOfCol(qnode.m_cols, param);
		    		if (idx == -1) {
             			DBXMLException e = new DBXMLException(
                    		new LocalizableString(ResourceKey.DBStreamReader_FieldNotFound));
				    	ELog.log(e,"Field name", (String)child.m_params.get(j));
						throw e;
		    		}
                    child.m_idxColOfParent[j] = idx;
            	}
        	}
		    // A null parent value is bound with setNull using the parent column's SQL type cached
		    // by runOld.
		    for (int j = 0; j < child.m_idxColOfParent.length; j ++) {
		    	if (child.m_conn == null)
		    		prepare(child);
		    	int idx = child.m_idxColOfParent[j];
		    	if (idx != -2) {
                    if (row.get(idx) != null)
                            child.m_stmt.setObject(j+1, row.get(idx));
	 	        	else
                            child.m_stmt.setNull(j+1, qnode.m_types[idx]);
		    	}
		    }
		    runOld(child);
    		if (!alias.equals(""))
    			reader.endElement(alias);
    		else {
    			if (qnode.m_subnodes.size() > 1)
    				reader.endElement("ResultSet" + i);
    			else
    				reader.endElement("ResultSet");
    		}
    	}
    }

    @Override
    public void setXMLReader(IXMLReader reader) {
    	this.reader = reader;
    }
    
    /**
     * When not set, start falls back to the query stored in the reader definition.
     */
    public void setQuery(String sql) {
    	queryStr = sql;
    }
    
	/**
	 * Chooses what to emit. In preview mode, an old-format definition without a supplied
	 * connection emits nothing. For new-format definitions, definitions with a query tree emit a
	 * skeleton built from their definitions (TS first, then OtherTables). TS without a query tree
	 * or query string emits only the TS skeleton. TS with a query string gets a connection from
	 * TSProjectSrcDBConn and then runs the query. Anything else needs a supplied connection.
	 */
	@Override
	public void start(TransDef def) throws Exception {
		m_readerDef = (DBReaderDef) def.docDef.m_readerDef;
	
		m_isTS = (m_readerDef.m_tsTree!=null);
		if (previewMode) {
			        // generate preview
	        if (m_readerDef.isOldVersion()) {
	            if (conn == null)
	                return;
	        } else {
            	if (m_isTS && m_readerDef.m_queryTree == null && (queryStr==null || queryStr.length()==0)) {
                    reader.startDocument();
                    reader.startElement(DATABASE_NODE, emptyAttrs);

    				generateTSSrcNode(m_readerDef.m_tsTree);
    				generateTSJournalCtrlNode(m_readerDef.m_tsJournalCtrlTree);

    				reader.endElement(DATABASE_NODE);
    		        reader.endDocument();
    		        return;
            	}
            	else if (m_isTS && m_readerDef.m_queryTree == null && queryStr!=null && queryStr.length() >= 0) {
            		conn = TSProjectSrcDBConn.getConnection(def);
            	}
            	else if(m_isTS && m_readerDef.m_queryTree != null) {
                    reader.startDocument();
                    reader.startElement(DATABASE_NODE, emptyAttrs);

    				generateTSSrcNode(m_readerDef.m_tsTree);
    				generateTSJournalCtrlNode(m_readerDef.m_tsJournalCtrlTree);
    				
    				reader.startElement(OTHER_SOURCE_NODE, emptyAttrs);
					generateSrcNode((TQTableDef)m_readerDef.m_queryTree);
    				reader.endElement(OTHER_SOURCE_NODE);

    				reader.endElement(DATABASE_NODE);
    		        reader.endDocument();
    		        return;
            	}
				else if (m_readerDef.m_queryTree != null) {
                    reader.startDocument();
                    reader.startElement(DATABASE_NODE, emptyAttrs);
					generateSrcNode((TQTableDef)m_readerDef.m_queryTree);
					reader.endElement(DATABASE_NODE);
	                reader.endDocument();
	                return ;
				} 
				else {
	                if (conn == null)
	                    return;				
				}
	        }
		}
        // The query string set with setQuery takes precedence over the one in the definition.
        if (queryStr == null)
        	queryStr = m_readerDef.m_query;
		// A non-TS definition with an empty query produces no document events at all, not even
		// startDocument.
		if (!m_isTS && queryStr.length() == 0)
			return;
		if (m_readerDef.isOldVersion())
			startOld(def);
		else
			startNew(def);
	}
    
	/**
	 * Preview skeleton for TS columns: one element per alias with empty BeforeImage and AfterImage
	 * attributes, all inside an element named by the table.
	 */
	private void generateTSSrcNode(TQTSTableDef treenode) throws Exception {
		AttributesImpl attrs = new AttributesImpl();
		String name = treenode.m_name;
		
		reader.startElement(name, emptyAttrs);
		
		Vector attrVector = treenode.m_alias;
		for (int i=0; i< attrVector.size(); i++) {
			TQTSAliasDef alias = (TQTSAliasDef)attrVector.get(i);

			attrs.addAttribute("", "", "BeforeImage", "", "");
			attrs.addAttribute("", "", "AfterImage", "", "");
			reader.startElement(alias.m_name, attrs);
			reader.endElement(alias.m_name);
			attrs.clear();
		}
		reader.endElement(name);
	}    
    
	/**
	 * Preview skeleton for journal control: the journal name/value pairs from the definition go
	 * onto a single empty element.
	 */
	private void generateTSJournalCtrlNode(TQTSJournalControlDef treenode) throws Exception {
		AttributesImpl attrs = new AttributesImpl();
		String name = treenode.m_name;
		Vector attrVector = treenode.m_journals;
		for (int i=0; i< attrVector.size(); i++) {
			TQAliasDef alias = (TQAliasDef)attrVector.get(i);
			attrs.addAttribute("", "", alias.m_name, "", alias.m_value);
		}
		
		reader.startElement(name, attrs);
		reader.endElement(name);
	}    
	
    /**
     * Executes one new-format node and nests its children under each record. A '?' parameter
     * ending in ".OTHER_IMAGE_IF_NULL" looks up the key without that suffix and also the opposite
     * image key. For "?T.C.AfterImage.OTHER_IMAGE_IF_NULL", the value comes from "T.C.AfterImage"
     * and the backup from "T.C.BeforeImage". A missing value is logged and thrown.
     */
    private void run(QueryNode qnode, TQTableDef def) throws Exception {
    	try {
	    	if (qnode.m_conn == null)
	    		prepare(qnode);
		    for (int i = 0; i < qnode.m_params.size(); i ++) {
		        String param =(String) qnode.m_params.get(i);
		        if (param.charAt(0) == '?') {
		        	Object val = null;
		        	Object backupval = null;
		        	boolean tsPreferNotNull = param.endsWith(".OTHER_IMAGE_IF_NULL");
		        	String paramKey = null;
		        	if (tsPreferNotNull) {
		        		paramKey = param.substring(1, param.lastIndexOf(".OTHER_IMAGE_IF_NULL"));
		                if (inputParams != null) {
		    	        	val = inputParams.get(paramKey);
		    	        	backupval = inputParams.get(getOppositeImgKey(paramKey));
		                }
		        	} else {
		        		paramKey = param.substring(1);
		                if (inputParams != null) {
		    	        	val = inputParams.get(paramKey);
		                }
		        	}
		            if (val == null) {
			            DBXMLException e = new DBXMLException(
                    		new LocalizableString(ResourceKey.DBStreamReader_InputParamNotFound));
			            ELog.log(e,"Input parameter", param);
			            throw e;
		            }
		            // NullDataType and EmptyDataType become SQL NULL of their declared type. An
		            // empty value is replaced by the backup image only when the suffix was given
		            // and the backup is itself neither null-typed nor empty-typed.
		            if(val instanceof NullDataType){
		            	NullDataType nullVal =(NullDataType)val;
		            	qnode.m_stmt.setNull(i + 1,nullVal.getDataType() );
		            }
		            else if(val instanceof EmptyDataType){
		            	if(tsPreferNotNull && !(backupval instanceof NullDataType) && !(backupval instanceof EmptyDataType)) {
		            		qnode.m_stmt.setObject(i + 1, backupval);
		            	} else {
			            	EmptyDataType emptyVal =(EmptyDataType)val;
			            	qnode.m_stmt.setNull(i + 1, emptyVal.getDataType());
		            	}
		            } else {
		            	qnode.m_stmt.setObject(i+1, val);
		            }
		        }
		    }
		    ResultSet rs = qnode.m_stmt.executeQuery();
		    String[]aliasArray ;
	        try {
			    if (qnode.m_cols == null) {
	            	ResultSetMetaData rsmd = rs.getMetaData();
			        qnode.m_cols = new String[rsmd.getColumnCount()];
		        	qnode.m_types = new int[rsmd.getColumnCount()];
	            	for (int i = 0; i < qnode.m_cols.length; i ++) {
	                	qnode.m_cols[i] = rsmd.getColumnName(i + 1);
	                	qnode.m_types[i] = rsmd.getColumnType(i+1);
	            	}
	        	}
				
	        	// Attribute names come from the definition's aliases when a definition is given,
	        	// otherwise from the SQL column names. sendRecord reads one row value per name, so
	        	// the definition must not have more aliases than the query has columns.
	        	if(def!=null){
					aliasArray = BZUtils.vectorToArray(def.m_alias);
				}
	        	else{
					aliasArray =  qnode.m_cols;
				}
		        if (conn != null ) {
					// Preview with a supplied connection fills the row with placeholder objects
					// instead of reading the result set, and emits it once per node under the node
					// alias or "ResultSet".
					if(previewMode){
						String alias = qnode.m_aliasName;
						Vector row = new Vector();
						boolean output = false;
						//preview next recordset
	            		for (int i = 0; i < qnode.m_cols.length; i ++) {
					        Object obj = new Object();
					        row.add(obj);
	            		}
	           			if (!qnode.m_previewed) {
							if (alias.equals("")) 
								alias = "ResultSet";		
		                    sendRecord(aliasArray, row, alias);
		                    qnode.m_previewed = true;
		                    output = true;
						}
						runSubQuery(qnode, row,def);
						if(output)
							reader.endElement(alias);

					}
					else{
            			// Rows are buffered before children run, so the result set is fully read
            			// before child queries execute on the same supplied connection.
            			Vector rowBuf = new Vector();
                		while (rs.next()) {
                			Vector row = new Vector();
		            		for (int i = 0; i < qnode.m_cols.length; i ++) {
						        Object obj = getObject(rs, i+1);
						        row.add(obj);
		            		}
		            		rowBuf.add(row);
	                	}
		            	for (int k = 0; k < rowBuf.size(); k ++) {
		            		Vector row = (Vector) rowBuf.get(k);
							String alias = qnode.m_aliasName;
		                	boolean output = false;
		                	if (!previewMode || !qnode.m_previewed) {
		   						if (alias.equals("")) 
		   						alias = "ResultSet";		
			                    sendRecord(aliasArray, row, alias);
			                    qnode.m_previewed = true;
			                    output = true;
			                }
			                runSubQuery(qnode, row,def);
		                	if (output)
		   						reader.endElement(alias); 
		            	}
					}
		        } else { // Create empty element for preview
					if (previewMode) {
							// Create dummy row
							Vector row = new Vector();
							String alias = qnode.m_aliasName;
		            		for (int i = 0; i < qnode.m_cols.length; i ++) {
						    	Object obj = new Object();
						    	row.add(obj);
		            		}
							boolean output = false;
	                    	if (!qnode.m_previewed) {
						       	if (alias.equals("")) 
									alias = "ResultSet";
	                        	sendRecord(aliasArray, row, alias);
	                        	qnode.m_previewed = true;
	                        	output = true;
	                    	}
	                   		runSubQuery(qnode, row,def);
	                    	if (output)
	                       		reader.endElement(alias);
					} else {
					while (rs.next()) {
	            		Vector row = new Vector();
						String alias = qnode.m_aliasName;
	            		for (int i = 0; i < qnode.m_cols.length; i ++) {
					        Object obj = getObject(rs, i+1);
					        row.add(obj);
	            		}
			   				if (alias.equals("")) 
		   						alias = "ResultSet";		
	                    sendRecord(aliasArray, row, alias);
	                    runSubQuery(qnode, row,def);
	                    reader.endElement(alias);
					}
					
		        }
		        }
	        } finally {
	            rs.close();
	        }
	        if (previewMode) 
		        qnode.m_previewed = true;
    	} catch (Exception e) {
    		ELog.log(e, "SQL", qnode.m_sql);
    		throw e;
    	}
    }
    
    /**
     * Swaps the image suffix, so "T.C.AfterImage" becomes "T.C.BeforeImage" and the reverse. Keys
     * ending in neither are returned unchanged. replaceAll treats the pattern as a regular
     * expression and replaces every match in the key.
     */
    private String getOppositeImgKey(String originalKey) {
    	String original = originalKey;
    	String result = original;
    	if (original.endsWith("AfterImage")) {
        	result = original.replaceAll(".AfterImage", ".BeforeImage");
    	} else if (original.endsWith("BeforeImage")) {
        	result = original.replaceAll(".BeforeImage", ".AfterImage");
    	}
    	return result;
	}
    
	/**
	 * Same binding as runSubQueryOld but without wrapper elements. The child definition is taken
	 * by position i from the parent definition's child tables, so those must line up in order with
	 * the subnodes. A parent definition without child tables runs every child with a null
	 * definition, which then uses SQL column names.
	 */
	private void runSubQuery(QueryNode qnode, Vector row, TQTableDef def) throws Exception {
    	for (int i = 0; i < qnode.m_subnodes.size(); i ++) {
    		QueryNode child = (QueryNode) qnode.m_subnodes.get(i);
        	if (child.m_idxColOfParent == null) {
        		child.m_idxColOfParent = new int[child.m_params.size()];
            	for (int j = 0; j < child.m_params.size(); j ++) {
            		int idx = -2;
            		String param = (String) child.m_params.get(j);
            		if (param.charAt(0) != '?')
                		idx = getIdxOfCol(qnode.m_cols, param);
		    		if (idx == -1) {
		    			DBXMLException e = new DBXMLException(
                    		new LocalizableString(ResourceKey.DBStreamReader_FieldNotFound));
				    	ELog.log(e, "Field name", (String)child.m_params.get(j));
						throw e;
		    		}
                    child.m_idxColOfParent[j] = idx;
            	}
        	}
		    for (int j = 0; j < child.m_idxColOfParent.length; j ++) {
		    	if (child.m_conn == null)
		    		prepare(child);
		    	int idx = child.m_idxColOfParent[j];
		    	if (idx != -2) {
                    if (row.get(idx) != null)
                            child.m_stmt.setObject(j+1, row.get(idx));
	 	        	else
                            child.m_stmt.setNull(j+1, qnode.m_types[idx]);
		    	}
		    }
			TQTableDef childDef = null;
			if(def!=null && def.m_childTables.size()>0){
				childDef = (TQTableDef)def.m_childTables.get(i);
			}
		    run(child,childDef);
    	}
    }
    
    /**
     * Emits one element per TS column inside the table element, using before and after values
     * looked up in inputParams under the keys TSInputParameterKey builds for the column name.
     */
    private void runTS(TQTSTableDef def) throws Exception {
    	reader.startElement(def.m_name, emptyAttrs); 
        for(int i = 0; i<def.m_alias.size(); i++){
        	TQTSAliasDef column = (TQTSAliasDef)def.m_alias.get(i);
        	Object befObj = null;
        	Object aftObj = null;
        	if (inputParams != null) {
            	befObj = inputParams.get(TSInputParameterKey.getKey(column.m_name, true));
            	aftObj = inputParams.get(TSInputParameterKey.getKey(column.m_name, false));
        	}
        	sendTSRecord(befObj,aftObj, column.m_name);
        }
        reader.endElement(def.m_name); 
    }
    
    /**
     * Collects every journal value from inputParams under the journal's name into the shared
     * attributes and writes them on one empty element.
     */
    private void runTSJournalCtrl(TQTSJournalControlDef journalDef) throws Exception {
        for(int i = 0; i<journalDef.m_journals.size(); i++){
        	TQAliasDef journal = (TQAliasDef)journalDef.m_journals.get(i);
        	Object journalObj = null;
        	if (inputParams != null) {
            	journalObj = inputParams.get(journal.m_name);
        	}
        	m_attrs.addAttribute("", "", journal.m_name, "", journalObj.toString());
        }
        reader.startElement(journalDef.m_name, m_attrs); 
        reader.endElement(journalDef.m_name); 
        m_attrs.clear();
    }    
	
    /**
     * Formats both images the way sendRecord formats values, and additionally writes BigDecimal
     * without exponent, so 1E+3 becomes "1000". Each image attribute is left out when its value is
     * null, unless in preview mode. The element is opened and closed immediately.
     */
    private void sendTSRecord(Object befImg,Object aftImg, String recName) throws Exception  {
    	String befvalue = "";
    	String aftvalue = "";
		if(befImg instanceof Double){	
			int change=((Double) befImg).intValue();
			befvalue=befImg.toString();

			Double newValue=new Double(String.valueOf(change));
			if(befvalue.equals(newValue.toString())) {
				befvalue=String.valueOf(change);
			}
		}
		else if(befImg instanceof Float){
			befvalue=befImg.toString();
			int change=((Float) befImg).intValue();
			Float newValue=new Float(String.valueOf(change));
			if(befvalue.equals(newValue.toString())){
				befvalue=String.valueOf(change);
			}
		}	
		else if(befImg instanceof BigDecimal){
			befvalue=((BigDecimal)befImg).toPlainString();
		}
		else{
			if(befImg!=null){
				befvalue=befImg.toString();
			}
		}
		if(aftImg instanceof Double){	
			int change=((Double) aftImg).intValue();
			aftvalue=aftImg.toString();

			Double newValue=new Double(String.valueOf(change));
			if(aftvalue.equals(newValue.toString())) {
				aftvalue=String.valueOf(change);
			}
		}
		else if(aftImg instanceof Float){
			aftvalue=aftImg.toString();
			int change=((Float) aftImg).intValue();
			Float newValue=new Float(String.valueOf(change));
			if(aftvalue.equals(newValue.toString())){
				aftvalue=String.valueOf(change);
			}
		}	
		else if(aftImg instanceof BigDecimal){
			aftvalue=((BigDecimal)aftImg).toPlainString();
		}
		else{
			if(aftImg!=null){
				aftvalue=aftImg.toString();
			}
		}
		
		if(befImg!= null || previewMode){
			m_attrs.addAttribute("", "", "BeforeImage", "", befvalue);
		}
		if(aftImg!= null || previewMode){
			m_attrs.addAttribute("", "", "AfterImage", "", aftvalue);
		}
		reader.startElement(recName, m_attrs);
		reader.endElement(recName);
		m_attrs.clear();
    }
	 
	/**
	 * Releases any connections still held by selfcon; calling it after a completed run finds the
	 * list already empty.
	 */
	@Override
	public void close() throws Exception {
		releaseConns();
	}

	/**
	 * No validation schema is supplied for database input; callers receive null.
	 */
	@Override
	public Schema getValidationSchema() throws Exception {
		return null;
	}
}
