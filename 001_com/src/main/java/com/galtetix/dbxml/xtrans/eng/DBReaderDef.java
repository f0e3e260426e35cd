/*
 * Holds a database reader definition: an SQL query whose alias references carry connection tags,
 * an input parameter value and up to three optional table trees. readFromDOM fills it from an
 * element and writeToDOM writes it back, each tree wrapped around a TableNode child. While reading
 * a version-1 definition that has a TS tree and a non-blank query, the driver, url and user
 * attributes are resolved to a named JDBC connection through parent.parent, which must be set
 * first, and that name is inserted into the query. The password is held only in encrypted, encoded
 * form.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.xtrans.eng.doc.DocumentDef;
import com.galtetix.dbxml.xtrans.eng.doc.IXMLPersist;
import com.galtetix.dbxml.xtrans.eng.xpath.XPath;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.util.EsAgentUtils;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DBReaderDef implements IXMLPersist {
	
	/**
	 * New definitions start at 1; readFromDOM replaces this with the stored reader-version, or 0
	 * when it is absent.
	 */
	public int m_dbReaderVersion = 1;
	
	public String m_connectionName = "";
	
	public String m_inputParameter = "";

	public String m_driver = "";
		
	public String m_url = "";
	
	public String m_user = "";
	
	/**
	 * Empty until setPassword runs; after that it holds the encoded form, and getPassword reverses
	 * it.
	 */
	private String m_password = "";
	
	public String m_properties = "";
	
	public String m_query = ""; // SQL query text
	
	/**
	 * Trees are built only when their wrapper element has a TableNode child, and written back only
	 * when non-null.
	 */
	public TQBaseDef m_queryTree;
	
	public TQTSTableDef m_tsTree;
	
	public TQTSJournalControlDef m_tsJournalCtrlTree;
	
	private static final String ATTR_VERSION 	= "reader-version";
	
	private static final String ATTR_CONNNAME	= "connection-name";
	
	private static final String ATTR_DRIVER 	= "driver";
	
	private static final String ATTR_URL 		= "url";	
	
	private static final String ATTR_USER 		= "user";	
	
	private static final String ATTR_PASSWORD 	= "password";	
	
	private static final String ATTR_PARAM 		= "input-param-value";
	
	private static final String ELEMENT_SQL 	= "sxtdb:query";
	
	private static final String ELEMENT_SQLTREE = "sxtdb:querytree";

	private static final String ELEMENT_TSTREE	= "sxtdb:tstree";
	
	private static final String ELEMENT_JOURNALTREE = "sxtdb:journaltree";

	static final String ELEMENT_TREENODE= "TableNode"; 
	
	// Key used to encrypt and decrypt the password
	static final byte[] KEY =
	{
		0x00, 0x00, 0x00, 0x00
	};
	
	public static final String CONN_TAG = "&@";
	
	/**
	 * Marks an alias reference written as (&!alias), after which insertConnections adds a
	 * connection tag.
	 */
	public static final String ALIAS_TAG = "&!";
	
	private static final String NEW_JDBC_CONN_DESP = new LocalizableString(ResourceKey.DBReaderDef_ConnectionAutoCreated).getEnglishString();
	
	/**
	 * readFromDOM's upgrade takes the metadata connection and the autoJdbcUpdate flag from
	 * parent.parent, and fails when parent or that connection is null.
	 */
	public DocumentDef parent;

	/**
	 * Raw wrapper nodes from the last readFromDOM; they are kept even without a TableNode child
	 * and are null when absent.
	 */
	private Node journalCtrlTree;
	
	private Node tstree;
	
	private Node sqltree;
	
	public void readFromDOM(Node xmlnode) throws Exception {
		Element element = (Element)xmlnode;
		
		m_dbReaderVersion = 2; 
		// A non-empty reader-version is parsed as an int, so non-numeric text throws. An absent
		// attribute comes back from DOM as an empty string and gives 0.
		if ( element.getAttribute(ATTR_VERSION) != null && !element.getAttribute(ATTR_VERSION).equals("") ) {
			// if reader version no. exist, retrieve  
			m_dbReaderVersion = Integer.parseInt(element.getAttribute(ATTR_VERSION)); 
		} else {			
			// if reader version no. does not exist,
			// set no. to zero, ie no reader version exist
			m_dbReaderVersion = 0; 
		}
		
		// An absent attribute yields an empty string, so the parameter becomes empty rather than
		// null.
		String parameter = element.getAttribute(ATTR_PARAM);
		if ( parameter != null )
		{
			m_inputParameter = parameter;
		}
		// If no query is found it stays null, and the upgrade below is skipped.
		m_query = XPath.getString(xmlnode, ELEMENT_SQL);
		if (m_query != null)
			m_query = m_query.trim();
		
		sqltree = XPath.selectSingle(xmlnode, ELEMENT_SQLTREE);
		if (sqltree != null)
		{
			Node sqlroot = XPath.selectSingle(sqltree, ELEMENT_TREENODE);
			if ( sqlroot != null )
			{
				m_queryTree = new TQTableDef();
				m_queryTree.readFromDOM(sqlroot);
			}
		}	
		
		tstree = XPath.selectSingle(xmlnode, ELEMENT_TSTREE);
		if (tstree != null)
		{
			Node tsroot = XPath.selectSingle(tstree, ELEMENT_TREENODE);
			if (tsroot != null) {				
				m_tsTree = new TQTSTableDef();
				m_tsTree.readFromDOM(tsroot);				
			}
		}
		
		journalCtrlTree = XPath.selectSingle(xmlnode, ELEMENT_JOURNALTREE);
		if (journalCtrlTree != null)
		{
			Node journalControlRoot = XPath.selectSingle(journalCtrlTree, ELEMENT_TREENODE);
			if (journalControlRoot != null) {				
				m_tsJournalCtrlTree = new TQTSJournalControlDef();
				m_tsJournalCtrlTree.readFromDOM(journalControlRoot);				
			}
		}
		
		// Upgrade the old format connection definitions (driver, url and user)
		// to a named connection
		if (m_dbReaderVersion == 1 && tstree != null && m_query != null && m_query.trim().length() > 0) {
			// Driver, url and user must all be non-empty; otherwise the message is traced and an
			// AgentException is thrown. The password may be empty.
			String driver = element.getAttribute(ATTR_DRIVER);
			String url = element.getAttribute(ATTR_URL);
			String user = element.getAttribute(ATTR_USER);
			String password = element.getAttribute(ATTR_PASSWORD);
			
			if (driver == null || driver.length() <= 0 ||
				url == null || url.length() <= 0 || user == null || user.length() <= 0) {				
				Trace.traceAlways(new LocalizableString(ResourceKey.DBReaderDef_NoConnection).getEnglishString());
				throw new AgentException(new LocalizableString(ResourceKey.DBReaderDef_NoConnection));
			}
			
			if (parent == null || parent.parent.mdConn == null) {
				Trace.traceAlways(new LocalizableString(ResourceKey.DBReaderDef_CantAccessMetadata).getEnglishString());
				throw new AgentException(new LocalizableString(ResourceKey.DBReaderDef_CantAccessMetadata));
			}

			// Try to find out the connection name
			String connName = EsAgentUtils.searchJdbcConnection (parent.parent.mdConn, driver, url, user, password);
			if (parent.parent.autoJdbcUpdate) {
				if (connName == null) {				
					// if no such connection, create one
					connName = EsAgentUtils.addJdbcConnection (parent.parent.mdConn, NEW_JDBC_CONN_DESP, driver, url, user, password);
				}
			} else {
				if (connName == null) {			
					Trace.traceAlways(new LocalizableString(ResourceKey.DBReaderDef_NoConnection).getEnglishString());
					throw new AgentException(new LocalizableString(ResourceKey.DBReaderDef_NoConnection));
				}
			}				
			m_query = insertConnections(connName, m_query);
		}
	}
	
	public void writeToDOM(Node xmlnode) throws Exception {
		Element element = (Element)xmlnode;
		
		element.setAttribute("xmlns:sxtdb", "http://www.galtetix.com/xtrans/xtranseng/db");
		element.setAttribute("xmlns", "http://www.galtetix.com/xtrans/xtranseng/db");
		Document xmldoc = xmlnode.getOwnerDocument();
		Element sqlElement = xmldoc.createElement(ELEMENT_SQL);
		element.appendChild(sqlElement);
		
		// The query goes in a CDATA section, so < and & in SQL need no escaping.
		Node queryText = xmldoc.createCDATASection(m_query);
		sqlElement.appendChild(queryText);
		if ( m_queryTree != null )
		{
			Element sqltreeElement = xmldoc.createElement(ELEMENT_SQLTREE);
			Element e = xmldoc.createElement(ELEMENT_TREENODE);
			m_queryTree.writeToDOM(e);
			sqltreeElement.appendChild(e);
			element.appendChild(sqltreeElement);
		}
		if ( m_tsTree != null )
		{
			Element tstreeElement = xmldoc.createElement(ELEMENT_TSTREE);
			Element e = xmldoc.createElement(ELEMENT_TREENODE);
			m_tsTree.writeToDOM(e);
			tstreeElement.appendChild(e);
			element.appendChild(tstreeElement);
		}
		if ( m_tsJournalCtrlTree != null )
		{
			Element tstreeElement = xmldoc.createElement(ELEMENT_JOURNALTREE);
			Element e = xmldoc.createElement(ELEMENT_TREENODE);
			m_tsJournalCtrlTree.writeToDOM(e);
			tstreeElement.appendChild(e);
			element.appendChild(tstreeElement);
		}
		
		// Version 0 is written by leaving the attribute out, which readFromDOM reads back as 0.
		if ( m_dbReaderVersion != 0 ) 
			element.setAttribute(ATTR_VERSION, String.valueOf(m_dbReaderVersion));
		
		// A blank parameter is omitted. Driver, url, user and password are never written here, so
		// connection names survive only as tags inside the query.
		if ( ! m_inputParameter.trim().equals("") )
			element.setAttribute(ATTR_PARAM, m_inputParameter);
	}	
	
	/**
	 * Returns the tagged connection names in order of appearance, duplicates included; an empty or
	 * null query gives an empty list.
	 */
	public ArrayList getConnections(){
		ArrayList result = new ArrayList();
		if(m_query!=null && m_query.length() >0 ){
			locateConnections(m_query,result);	
		}
		return result;		
	}
	
	private void locateConnections(String sql, ArrayList conns){
		int pos;
		// For (&!T1(&@A)) x (&!T2(&@B)), the first pass takes A, the recursion on the remaining
		// text takes B, and scanning stops when no &@ remains.
		pos = sql.indexOf(CONN_TAG);
		if(pos!= -1){
			sql = sql.substring(pos+2);
			String conn = sql.substring(0,sql.indexOf(")"));
			conns.add(conn);
			locateConnections(sql, conns);
		}
	}
		
	private String insertConnections(String connName, String sql){	
		// try to separate the sql into several sections 
		String[] strs = sql.split("\\(" + ALIAS_TAG);
		String result = sql;
		
		// found something to insert 
		if ((strs.length >= 2)) {			
			result = strs[0];
			for (int i = 1; i < strs.length; i++) {
				String curStr = strs[i];
				result = result
						.concat("(" + ALIAS_TAG 
							+ curStr.substring(0, curStr.indexOf(")")) + "(" 
							+ CONN_TAG + connName + ")"
							+ curStr.substring(curStr.indexOf(")") + 1));
			}
		}
		return result;
	}
	
	public void setPassword(String password)
	{
		// Each character is narrowed to its low eight bits, then the bytes are encrypted with KEY
		// and encoded, and the result is stored one byte per character.
		byte []keybytes = new byte[password.length()];
		for (int i =0; i<password.length();i++)
		{
			keybytes[i] = (byte)password.charAt(i);
		}
		Vigenere encrypter = new Vigenere(KEY);
		byte[] encrypted = encrypter.encrypt(0,keybytes,0,keybytes.length);
		BASEEncoder encoder = new BASEEncoder();
		byte[] data = encoder.encode(encrypted);
		char result[] = new char[data.length];
		for (int i =0; i<data.length;i++)
		{
			result[i] = (char)data[i];
		}
		m_password = String.valueOf(result);
	}
	
	String getPassword()
	{
		// Reverses setPassword: characters to bytes, decode, decrypt with the same KEY, then bytes
		// back to characters.
		byte []encrypted = new byte[m_password.length()];
		for (int i =0; i<m_password.length();i++)
		{
			encrypted[i] = (byte)m_password.charAt(i);
		}
		BASEEncoder encoder = new BASEEncoder();
		byte[] data = encoder.decode(encrypted);

		Vigenere encrypter = new Vigenere(KEY);
		byte[] cleanbyte = encrypter.decrypt(0,data,0,data.length);
		
		char result[] = new char[cleanbyte.length];
		for (int i =0; i<cleanbyte.length;i++)
		{
			result[i] = (char)cleanbyte[i];
		}
		return String.valueOf(result);
	}	
	
	public void initTSDef(TSSourceTableInfo columns){
		// Replaces any existing TS tree. Alias i is paired with m_columns[i], so m_columns must be
		// at least as long as m_columns_alias.
		m_tsTree = new TQTSTableDef();
		m_tsTree.m_name = columns.m_tableAlias;
		m_tsTree.m_originalName = columns.m_tableName;
		
		for(int i = 0; i< columns.m_columns_alias.length; i++){
			TQTSAliasDef alias = new TQTSAliasDef();
			alias.m_name = columns.m_columns_alias[i];
			alias.m_originalName = columns.m_columns[i];
			m_tsTree.m_alias.add(alias);
		}
	}
	
	public void initTSJournalCtrlDef(TSJournalControlInfo journals){
		// Replaces any existing journal tree with one alias entry per journal name, in the given
		// order.
		m_tsJournalCtrlTree = new TQTSJournalControlDef();
		
		for(int i = 0; i< journals.m_journals.length; i++){
			TQAliasDef journal = new TQAliasDef();
			journal.m_name = journals.m_journals[i];			
			m_tsJournalCtrlTree.m_journals.add(journal);
		}
	}
	
	public boolean isOldVersion(){
		// True for definitions read without a reader-version attribute, which get version 0.
		return (m_dbReaderVersion < 1);
	}
	
	public Node getJournalCtrlTree()
	{
		return journalCtrlTree;		
	}
	
	public Node getTstree()
	{
		return tstree;		
	}
	
	public Node getSqltree()
	{
		return sqltree;		
	}
	
}
