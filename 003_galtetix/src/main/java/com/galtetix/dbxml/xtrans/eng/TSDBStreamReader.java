/*
 * Turns a transformation's source side into element events on an IXMLReader, built from input
 * parameters and nested SQL queries. The constructor parses the nested query text into a QueryNode
 * tree and takes the image and journal-control definitions from the reader definition. start then
 * emits a Database root holding the TS image element, the journal control element and, when there
 * is query text, an OtherTables element. Child queries run once per parent row and nest inside the
 * parent's record. Each node opens its connection and statement on first use, and finish closes
 * the top-level nodes.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.core.ELog;
import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.dbxml.util.JdbcUtils;
import com.galtetix.dbxml.xsd.Schema;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;
import com.galtetix.ts.connectionpool.ConnectionPool;
import com.galtetix.ts.connectionpool.PooledJdbcConnection;
import com.galtetix.ts.connectionpool.PooledJdbcConnectionProperties;
import com.galtetix.ts.datamanagement.XmlJdbcConnectDM;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.XmlJdbcConnect;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.helpers.AttributesImpl;

/**
 * 
 * This is a customized DBStreamReader for filling in the TSImage and journal control info
 * 
 */
public class TSDBStreamReader implements IXMLStreamReader {
	protected IXMLReader reader;
	protected DBReaderDef m_readerDef;
	protected InputStream in;
	protected String queryStr = null;
	private JdbcUtils utils = new JdbcUtils();
	/**
	 * Reused for every attribute-bearing element; each sender fills it, passes it to startElement
	 * and then clears it, so no attributes carry into the next element.
	 */
	private AttributesImpl m_attrs = new AttributesImpl();
	private static AttributesImpl emptyAttrs = new AttributesImpl();
	/**
	 * Keys look like "AMOUNT.BeforeImage"; values may be plain objects or NullDataType and
	 * EmptyDataType markers.
	 */
	private Hashtable inputParams;
	/**
	 * When null, only nodes named "Staging Database" can get a connection.
	 */
	private XmlJdbcConnectDM jdbcDm = null;
	
	public static final String DATABASE_NODE = "Database";
	
	private static final String OTHER_SOURCE_NODE = "OtherTables";
	
	/**
	 * Its direct subnodes are the top-level queries; their own subnodes are child queries run per
	 * parent row.
	 */
	QueryNode root;
	TQTableDef firstDef;
	TQTSTableDef tsImgDef;
	TQTSJournalControlDef tsJournalCtrlDef;
	
	Connection sharedConnection;
	
	/**
	 * A parse failure is kept here so that start rethrows it instead of the constructor throwing.
	 */
	private Exception parseError = null;
	
	public TSDBStreamReader(TransDef def, XmlJdbcConnectDM dm, Connection sharedConn) {
		m_readerDef = (DBReaderDef) def.docDef.m_readerDef;
		jdbcDm = dm;
		sharedConnection = sharedConn;
		
			// queryStr is still null during construction, so the reader definition's query always
			// supplies the text parsed below.
			if (queryStr == null) {
				queryStr = m_readerDef.m_query;
			}
		NestedQueryParser nQueryParser = new NestedQueryParser();
		try {
			root = nQueryParser.parse(queryStr);
			
			firstDef = (TQTableDef) m_readerDef.m_queryTree;
			tsImgDef = m_readerDef.m_tsTree;
			tsJournalCtrlDef = m_readerDef.m_tsJournalCtrlTree;
			
		} catch (Exception e) {
			parseError = e;
		}
	}
	
	protected void finalize() throws Throwable {
		super.finalize();
	}	
	
	public void close() throws Exception {}
	

	/**
	 * Closes only the root's direct subnodes, and only under the same non-empty query condition
	 * that start used to run them.
	 */
	public void finish() {
		if (queryStr != null && queryStr.length()>0) {
			Vector tables = root.getSubnodes();
			for (int i=0;i<tables.size();i++) {
				QueryNode queryNode = (QueryNode) tables.get(i);
				queryNode.close();
			}
		}
	}
	
	
	public void setInputParameters(Hashtable inputParams) {
		this.inputParams = inputParams;
	}
	
	/**
	 * Staging nodes reuse the shared connection; any other name is loaded through jdbcDm and taken
	 * from ConnectionPool, with the pooled wrapper kept on the node. Autocommit is switched off in
	 * both cases, the shared connection included.
	 */
	private void prepare(QueryNode qnode) throws Exception {
		
		String connName = qnode.m_connName;
		
		if (connName.equals("Staging Database")) {
			qnode.m_conn = sharedConnection;
		} else {
			if (jdbcDm == null) {
				throw new DBXMLException(new LocalizableString(ResourceKey.TSDBStreamReader_NoAccessToOtherDatabase));
			}
			MetadataModel metadataModel = new MetadataModel();
			XmlJdbcConnect connConf = jdbcDm.load(metadataModel, connName);
			metadataModel.close();
			PooledJdbcConnectionProperties prop = new PooledJdbcConnectionProperties(connConf.getJdbcDriver(),
					connConf.getJdbcUrl(),connConf.getJdbcUserID(),connConf.getJdbcPassword(),60*1000);
			PooledJdbcConnection c = (PooledJdbcConnection) ConnectionPool.getConnection(prop);
			qnode.m_conn = c.getConnection();
			qnode.pooledJdbcConn = c;
		}
		
		qnode.m_conn.setAutoCommit(false);	
		qnode.m_stmt = new PStatement(qnode.m_conn, qnode.m_sql);
		
	}
	
	/**
	 * Case-insensitive; "id" matches a column reported as "ID". Returns the first match, or -1
	 * when none matches.
	 */
	private int getIdxOfCol(String [] cols, String colName) throws Exception {
		for(int i=0; i<cols.length;i++) {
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
	 * Row entry i pairs with colNames[i]. The element is left open, and the caller ends it after
	 * any nested child records.
	 */
	private void sendRecord(String[] colNames, Vector row, String recName)
			throws Exception {
		
		for (int i = 0; i < colNames.length; i++) {
			Object obj = row.get(i) ;
			String value = "";

			// A whole-number double loses its ".0": 5.0 prints "5.0", its int part 5 re-parsed
			// also prints "5.0", so the value becomes "5". 5.5 stays "5.5", and 1.0E10 stays as it
			// is because intValue saturates at 2147483647.
			if (obj instanceof Double) {
				value = obj.toString();
				int change = ((Double) obj).intValue();
				Double newValue = new Double(String.valueOf(change));
				if(value.equals(newValue.toString())) {
					value = String.valueOf(change);
				} 					
			} else if (obj instanceof Float) {
				value = obj.toString();
				int change = ((Float) obj).intValue();
				Float newValue = new Float(String.valueOf(change));
				if(value.equals(newValue.toString())) {
					value = String.valueOf(change);
				} 					
			} else  if (obj != null) {
				value = obj.toString();
			} 
			
			// A null column gets no attribute at all rather than an empty one.
			if (obj != null) {
				m_attrs.addAttribute("", "", colNames[i], "", value);
			}
			
			value = null;
			
		}
		
		reader.startElement(recName, m_attrs);
		m_attrs.clear();

	}

	public void setXMLReader(IXMLReader reader) {
		this.reader = reader;
	}

	public void setQuery(String sql) {
		queryStr = sql;
	}

	/**
	 * The order is fixed: document, Database, TS image element, journal control element, optional
	 * OtherTables, then the closing events. A stored parse failure is thrown before any event.
	 */
	public void start(TransDef def) throws Exception {
		if (parseError != null)
			throw parseError;
		reader.startDocument();

		reader.startElement(DATABASE_NODE, emptyAttrs);
		
		runTS(tsImgDef);
		runTSJournalCtrl(tsJournalCtrlDef);
		
		if (queryStr != null && queryStr.length()>0) {
			reader.startElement(OTHER_SOURCE_NODE, emptyAttrs);			
			Vector tables = root.getSubnodes();
			for (int i=0;i<tables.size();i++) {
				run((QueryNode) tables.get(i));
			}
			reader.endElement(OTHER_SOURCE_NODE);	
		}
		
		reader.endElement(DATABASE_NODE);	

		reader.endDocument();
	}
	
	/**
	 * Binds '?' parameters from inputParams; runSubQuery has already bound parameters that come
	 * from a parent row. Each row becomes a record element wrapping its child queries' records.
	 * Failures are logged with the node's SQL and rethrown.
	 */
	private void run(QueryNode qnode) throws Exception {
		
		try {
			
			if (qnode.m_conn == null)
				prepare(qnode);
			
			for (int i = 0; i < qnode.m_params.size(); i++) {
				String param = (String) qnode.m_params.get(i);
				if (param.charAt(0) == '?')
					{
						Object val = null;
						
						Object backupval = null;
						// "?AMOUNT.AfterImage.OTHER_IMAGE_IF_NULL" looks up "AMOUNT.AfterImage"
						// and keeps "AMOUNT.BeforeImage" as the backup.
						boolean tsPreferNotNull = param.endsWith(".OTHER_IMAGE_IF_NULL");
						String paramKey = tsPreferNotNull?param.substring(1, param.lastIndexOf(".OTHER_IMAGE_IF_NULL"))
								:param.substring(1);
							
						if (inputParams != null) {
							val = inputParams.get(paramKey);
							if(tsPreferNotNull) {
								backupval = inputParams.get(getOppositeImgKey(paramKey));
							}
						}
						if (val != null) {
							// An EmptyDataType binds the backup image when fallback was requested
							// and the backup is not a Null or Empty marker; otherwise both markers
							// bind NULL with their declared type.
							if (val instanceof NullDataType) {
								NullDataType nullVal = (NullDataType) val;
								 qnode.m_stmt.setNull(i + 1, nullVal.getDataType());	
							} else if (val instanceof EmptyDataType) {
								// fall back to the opposite image when this one is empty
								if(tsPreferNotNull &&
								!(backupval instanceof NullDataType || backupval instanceof EmptyDataType)) {
									qnode.m_stmt.setObject(i + 1, backupval);
								} else {
									EmptyDataType emptyVal = (EmptyDataType) val;
									qnode.m_stmt.setNull(i + 1, emptyVal.getDataType());
								}
							} else 
								qnode.m_stmt.setObject(i + 1, val);
						} else {
							// A '?' parameter missing from inputParams fails the query, and so
							// does any '?' parameter when inputParams is null.
							DBXMLException e = new DBXMLException(new LocalizableString(ResourceKey.TSDBStreamReader_ParameterNotFound));
							ELog.log(e, "Input parameter", param);
							throw e;
						}
					}
			}
			
			ResultSet rs = qnode.m_stmt.executeQuery();

			try {

				// Column names and types are captured on the node's first execution and reused on
				// later ones, such as once per parent row.
				if (qnode.m_cols == null) {
					
					ResultSetMetaData rsmd = rs.getMetaData();
					qnode.m_cols = new String[rsmd.getColumnCount()];
					qnode.m_types = new int[rsmd.getColumnCount()];
					for (int i = 0; i < qnode.m_cols.length; i++) {
						qnode.m_cols[i] = rsmd.getColumnName(i + 1);
						qnode.m_types[i] = rsmd.getColumnType(i + 1);
					}
				}
				String[] aliasArray = qnode.m_cols;

				// All rows are buffered before any record or child query runs, so the parent
				// result set is fully read before child statements, possibly on the same shared
				// connection, execute.
				if (qnode.m_conn != null) {
					Vector rowBuf = new Vector();
					while (rs.next()) {
						Vector row = new Vector();
						for (int i = 0; i < qnode.m_cols.length; i++) {
							Object obj = getObject(rs, i+1);
							row.add(obj);
						}
						rowBuf.add(row);
					}
					
					for (int k = 0; k < rowBuf.size(); k++) {
						Vector row = (Vector) rowBuf.get(k);
						
						String alias = qnode.m_aliasName;
						boolean output = false;
						if (alias.equals(""))
							alias = "ResultSet";
							
							sendRecord(aliasArray, row, alias);
							qnode.m_previewed = true;
							output = true;
						runSubQuery(qnode, row);
						if (output) {
							reader.endElement(alias);
						}
					} 
					
				} else {
					while (rs.next()) {
						Vector row = new Vector();
							String alias = qnode.m_aliasName;
						for (int i = 0; i < qnode.m_cols.length; i++) {
							Object obj = getObject(rs, i+1);
							row.add(obj);
						}
						if (alias.equals(""))
							alias = "ResultSet";
						sendRecord(aliasArray, row, alias);
						runSubQuery(qnode, row);
						reader.endElement(alias);
					}
				}
			} finally {
				rs.close();
			}
		} catch (Exception e) {
			ELog.log(e, "SQL", qnode.m_sql);
			throw e;
		}
	}
	
	/**
	 * "AMOUNT.AfterImage" gives "AMOUNT.BeforeImage" and the reverse; any other key is returned
	 * unchanged.
	 */
	private String getOppositeImgKey (String originalKey) {
		String original = originalKey;
		String result = original;
		if(original.endsWith("AfterImage")) {
			result = original.replaceAll(".AfterImage", ".BeforeImage");
		} else if (original.endsWith("BeforeImage")) {
			result = original.replaceAll(".BeforeImage", ".AfterImage");
		}	
		return result;
	}
	
	/**
	 * Binds each child's parent-column parameters from the current row, then runs the child so its
	 * records nest in the parent's open element. The parameter-to-column map is built on first use
	 * and cached on the child.
	 */
	private void runSubQuery(QueryNode qnode, Vector row) throws Exception {
		for (int i=0;i<qnode.m_subnodes.size();i++) {
			QueryNode child = (QueryNode) qnode.m_subnodes.get(i);
			if (child.m_idxColOfParent == null) {
				child.m_idxColOfParent = new int[child.m_params.size()];
				for (int j=0;j<child.m_params.size();j++) {
					// '?' parameters keep -2 and are bound later in run. A name such as "CUST_ID"
					// against parent columns {"ID","CUST_ID"} maps to 1, and a name with no match
					// throws.
					int idx = -2; // -1 represent col not found; -2 represent UNKNOWN

					String param = (String)child.m_params.get(j);
					if (param.charAt(0) != '?')
					 idx = getIdxOfCol(qnode.m_cols, param);

					if (idx == -1) {
						DBXMLException e = new DBXMLException(new LocalizableString(ResourceKey.TSDBStreamReader_FileNotFound));
						ELog.log(e, "Field name", (String) child.m_params.get(j));
						throw e;
					} 
					
					child.m_idxColOfParent[j]=idx;
				}
			}
			
			for (int j = 0; j < child.m_idxColOfParent.length; j++) {

				if (child.m_conn == null)
					prepare(child);
				
				int idx = child.m_idxColOfParent[j];
				if (idx == -2) continue;
					// A null parent value is bound as NULL with the parent column's JDBC type.
					if (row.get(idx) != null)
					child.m_stmt.setObject(j + 1, row.get(idx));
				else
					child.m_stmt.setNull(j + 1, qnode.m_types[idx]);


			}
			run(child);
		}
	}
	
	/**
	 * Emits one empty child per column, with BeforeImage and AfterImage attributes read from
	 * inputParams under keys built by TSInputParameterKey.
	 */
	private void runTS(TQTSTableDef def) throws Exception {
		reader.startElement(def.m_name, emptyAttrs);
		
		for (int i=0;i<def.m_alias.size();i++) {
			TQTSAliasDef column = (TQTSAliasDef) def.m_alias.get(i);
			Object befObj = null;
			Object aftObj = null;
			if(inputParams != null) {
				befObj = inputParams.get(TSInputParameterKey.getKey(column.m_name, true));
				aftObj = inputParams.get(TSInputParameterKey.getKey(column.m_name, false));
			}
			sendTSRecord(befObj, aftObj, column.m_name);
		}
		
		reader.endElement(def.m_name);
	}
	
	private void runTSJournalCtrl (TQTSJournalControlDef journalDef) throws Exception {
		for(int i=0; i<journalDef.m_journals.size();i++) {
			TQAliasDef journal = (TQAliasDef) journalDef.m_journals.get(i);
			Object journalObj = null;
			if(inputParams != null) {
				journalObj = inputParams.get(journal.m_name);
			}
			if ( null == journalObj) { 
				// A missing journal value still yields an attribute, holding an empty string.
				journalObj = "";
			}
			m_attrs.addAttribute("", "", journal.m_name, "", journalObj.toString());
		}
		reader.startElement(journalDef.m_name, m_attrs);
		reader.endElement(journalDef.m_name);
		m_attrs.clear();
	}
	
	/**
	 * Uses the same whole-number rule as sendRecord and writes BigDecimal in plain notation, so
	 * 1E+3 prints "1000". A column with neither image yields a bare element.
	 */
	private void sendTSRecord(Object befImg, Object aftImg, String recName)
	throws Exception {
		
		String befvalue="";
		String aftvalue="";
			if (befImg instanceof Double) {
				befvalue = befImg.toString();
				int change = ((Double) befImg).intValue();
				Double newValue = new Double(String.valueOf(change));
				if(befvalue.equals(newValue.toString())) {
					befvalue = String.valueOf(change);
				} 					
			} else if (befImg instanceof Float) {
				befvalue = befImg.toString();
				int change = ((Float) befImg).intValue();
				Float newValue = new Float(String.valueOf(change));
				if(befvalue.equals(newValue.toString())) {
					befvalue = String.valueOf(change);
				} 					
			} else if (befImg instanceof BigDecimal) {
				befvalue = ((BigDecimal)befImg).toPlainString();
			} else if (befImg != null) {
				befvalue = befImg.toString();
			}
			
			if (aftImg instanceof Double) {
				aftvalue = aftImg.toString();
				int change = ((Double) aftImg).intValue();
				Double newValue = new Double(String.valueOf(change));
				if(aftvalue.equals(newValue.toString())) {
					aftvalue = String.valueOf(change);
				} 					
			} else if (aftImg instanceof Float) {
				aftvalue = aftImg.toString();
				int change = ((Float) aftImg).intValue();
				Float newValue = new Float(String.valueOf(change));
				if(aftvalue.equals(newValue.toString())) {
					aftvalue = String.valueOf(change);
				} 					
			} else if (aftImg instanceof BigDecimal) {
				aftvalue = ((BigDecimal)aftImg).toPlainString();
			} else if (aftImg != null) {
				aftvalue = aftImg.toString();
			}
			
			if (befImg != null) {
				m_attrs.addAttribute("", "", "BeforeImage", "", befvalue);
			}
			if (aftImg != null) {
				m_attrs.addAttribute("", "", "AfterImage", "", aftvalue);
			}
		
		reader.startElement(recName, m_attrs);
		reader.endElement(recName);
		m_attrs.clear();

	}
	
	
	public Schema getValidationSchema() throws Exception {
		return null;
	}
}
