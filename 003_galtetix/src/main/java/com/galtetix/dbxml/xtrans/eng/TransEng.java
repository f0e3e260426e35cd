/*
 * Transforms an XML source, delivered through callbacks from an input reader, into a target
 * document described by a TransDef, building each target record either while its source streams in
 * (SAX mode) or in one pass once its source element has ended (DOM mode). transform prepares the
 * definition, registers this engine with the reader and starts it. startElement, characters and
 * endElement then grow a source tree, while a stack of Context objects records which absolute
 * source paths open a new target record. Finished source records are detached and the target is
 * flushed through XDOMPersist. stopTransform, pauseTransform and resumeTransform coordinate with
 * the callbacks through this object's monitor.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.core.ELog;
import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.dbxml.xtrans.common.XApp;
import com.galtetix.dbxml.xtrans.eng.doc.AttrDef;
import com.galtetix.dbxml.xtrans.eng.doc.BaseDef;
import com.galtetix.dbxml.xtrans.eng.doc.DocumentDef;
import com.galtetix.dbxml.xtrans.eng.doc.ElementDef;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;
import com.galtetix.dbxml.xtrans.eng.xpath.SXTObject;
import com.galtetix.dbxml.xtrans.eng.xpath.XPath;
import com.galtetix.dbxml.xtrans.eng.xpath.XPathContext;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.trace.Trace;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;

public class TransEng implements IXMLReader
{
	public static boolean init = false;

	private static Boolean NULL = new Boolean(false);
	/**
	 * Definition of the running transformation; set by transform and read by trans, startDocument
	 * and the debug dump.
	 */
	private TransDef m_def;

	// Source and Target Documents
	private XDocument domSource = null; 
	/**
	 * Target tree under construction; group records are inserted before comment anchors and
	 * written out by domPersist.
	 */
	private XDocument domTarget = null; 
	private IXMLStreamReader m_in;
	private IXMLStreamWriter m_out; 

	/**
	 * Writes finished parts of domTarget to m_out; trans creates a new one for each run, and it is
	 * flushed after every finished record.
	 */
	private XDOMPersist domPersist;	

	// Important Stacks
	private Stack m_sStack;		// Source Stack (used in SAX parsing)
	/**
	 * Mirrors m_sStack over rootDocument, a second copy of the source whose elements endElement
	 * never detaches, unlike those in domSource.
	 */
	private Stack m_secondStack;
	/**
	 * Stack of Context objects; the top one holds the source paths being listened for and the
	 * target record being built.
	 */
	private Stack m_tStack;
	/**
	 * trans overwrites this from a document property on every run, so the initializer only matters
	 * before the first run.
	 */
	private boolean		isTrimText = true; // trim the text nodes to prevent creating empty nodes 

	// Variables that can be used in transformation (e.g. constants)
	private HashMap m_varMap = new HashMap(5, 0.75f);

	// For functions that require threadlocal context
	private static ThreadLocal m_curEng = new ThreadLocal();
	
	/**
	 * Counts endElement calls, i.e. source elements closed in the current and earlier runs of this
	 * instance.
	 */
	private int m_elmCount = 0;
	
	/**
	 * Comment text marking where streamed records of a group will be inserted; the comment also
	 * carries the group definition.
	 */
	private final static String BLOCKING_ANCHOR = "__blocking_anchor__";
	/**
	 * Comment text marking where records generated in one DOM pass are inserted; it is found
	 * through the parent's m_anchors table.
	 */
	private final static String THROUGH_ANCHOR = "__through_anchor__";
	
	private static boolean m_isIndebugMode;

	static{
		// Debug output is on only when this system property is exactly "true".
		String val = System.getProperty("com.galtetix.dbxml.xtrans.eng.TransEng.debug", "");
		m_isIndebugMode = val.equals("true");
	}	
	
	/**
	 * Connections opened through getConnection, keyed by the joined connection parameters and
	 * closed by clearPool.
	 */
	private HashMap m_connPool = new HashMap();
	private PStmtCache m_stmtCache = new PStmtCache();
	private PStmtCache m_spCache = new PStmtCache();

	/**
	Stops creating the transformed target document.
	*/
	public synchronized void stopTransform()
	{
		if (m_in instanceof MultipleStreamReader)
			((MultipleStreamReader)m_in).stop();
		if (domPersist != null)
			domPersist.stop();

		// The wait loops in startElement and domGenElement continue only while paused and not
		// stopped, so this flag plus notifyAll releases them and their next check throws
		// ControlException.
		m_stopSign = true;
		notifyAll();
	}

	public synchronized void pauseTransform()
	{
		if (m_in instanceof MultipleStreamReader)
			((MultipleStreamReader)m_in).pause();
		if (domPersist != null)
			domPersist.pause();

		// Only sets the flag; the callbacks block at their next element start rather than
		// immediately.
		m_isPaused = true;
	}

	public synchronized void resumeTransform()
	{
		// The flag is cleared before notifyAll so woken waiters see it and leave their loop.
		m_isPaused = false;
		if (m_in instanceof MultipleStreamReader)
			((MultipleStreamReader)m_in).resume();
		notifyAll();
		if (domPersist != null)
			domPersist.resume();
	}

	public synchronized boolean isPaused()
	{
		return m_isPaused;
	}

	public PStatement getStatement(Connection conn, String sql) throws Exception
	{
		// Statements are cached per engine and released by clearPool at the end of a run.
		return m_stmtCache.prepare(conn, sql);	
	}

	public CallableStatement getCallableStatement(Connection conn, String sql) throws Exception
	{
		PStatement pStmt = m_spCache.prepareProcedure(conn, sql);	
		// Prepared as a procedure call, so the wrapped statement can be cast to CallableStatement.
		return (CallableStatement)pStmt.stmt;
	}

	public Connection getConnection(String driver, String URL, String userName, String password) throws Exception
	{
		// Identical driver, URL, user and password within a run reuse one open connection.
		String key = driver + "|" + URL + "|" + userName + "|" + password;
		if (m_connPool.containsKey(key))
			return (Connection) m_connPool.get(key);
		Connection conn = XApp.getConnection(driver, URL, userName, password);
		m_connPool.put(key, conn);
		return conn;
	}

	private void clearPool() throws Exception
	{
		try{
			// Each cleanup step has its own try so that one failure does not skip the rest.
			m_stmtCache.freeAll();
		}catch(Exception e) {
			;
		}
		try{
			m_spCache.freeAll();
		}catch(Exception e) {
			;
		}
		try
		{
			
			// The stacks are still null if transform fails before trans creates them; the catch
			// keeps cleanup going.
			m_sStack.clear();
			m_secondStack.clear();
		}
		catch (Exception e)
		{
			;
		}
		try
		{
			m_tStack.clear();
		}
		catch(Exception e)
		{
			;
		}

		Set keySet = m_connPool.keySet();
		Iterator i = keySet.iterator();
		while (i.hasNext())
		{
			String key = (String) i.next();
			Connection conn = (Connection)(m_connPool.get(key));
			try
			{
				conn.close();
			}
			catch (SQLException e)
			{ 
				Date date = new Date();
	   			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy.MM.dd G 'at' hh:mm:ss a zzz");
	   			String dateString = formatter.format(date);
				System.err.println(dateString);
				// For key "D|U|user|pw", dropping the first segment and cutting at the next bar
				// leaves "U", so only the URL is logged.
				key = key.substring(key.indexOf("|") + 1);
				String url = key.substring(0, key.indexOf("|"));
				System.err.println("Cannot close connection: " + url); 
			}
		}		
		// Emptying the map after closing means the next run opens fresh connections.
		m_connPool.clear();
	}

	/**
	 * Recurses only through non-group children, so group paths below another group stay as
	 * written; e.g. "rows/row" becomes "/rows/row".
	 */
	private void compatibilityFix(ElementDef mydef)
	{
		// make sure every group element path is absolute
		for (int i = 0; i < mydef.childElements.size(); i++)
		{
			ElementDef childDef = (ElementDef)(mydef.childElements.get(i));
			if (childDef.isGroup == true)
			{
				if (childDef.groupElement.startsWith("/") == false)
					childDef.groupElement = "/" + childDef.groupElement;
			}
			else
			{
				compatibilityFix(childDef);
			}
		}
	}

	public void transform(TransDef def, IXMLStreamReader in, IXMLStreamWriter out) throws Exception
    {
		int FEATURE_DBXT_API = 10;
		XApp.getProperty(FEATURE_DBXT_API, 0);
		ElementDef docElementDef = null;

		try
		{
			// Lets code running on this thread during the transformation reach the engine through
			// getCurrentEng.
			m_curEng.set(this);
			m_def = def;
			m_in = in;
			m_out = out;

			m_isPaused = false;
			m_stopSign = false;

			// treat the document element as a group rooted at "/"
			docElementDef = m_def.docDef.getTopElementDef();	
			if (docElementDef == null)
				throw new DBXMLException(new LocalizableString(ResourceKey.TransEng_EmptyNotAllowed));
			// Treating the top element as a group rooted at "/" lets startDocument listen for it
			// like any other group; the finally block undoes this so the definition can be reused.
			docElementDef.isGroup = true;
			docElementDef.groupElement = "/";
			compatibilityFix(docElementDef);

			// Returns after the reader has been started; the record work happens inside the
			// callbacks.
			trans(def, in, out);
			domPersist.flush();
			// The code treats a document element still attached after the final flush as an error.
			if (domTarget.getDocumentElement() != null)
				throw new DBXMLException(new LocalizableString(ResourceKey.TransEng_InternetError));	

			// we reach to the end of the file. No more data is needed
			try{
				m_in.close();
			}catch(Exception ex) 
			{
				Trace.traceAlways(ex);
			}
			try{
				// true on success and false on the failure paths below tell the writer whether the
				// run completed.
				m_out.close(true);
			}catch(JNDIJMSProcessException pEx)
			{
				throw pEx;
			}
			catch(Exception e) 
			{;}
			try{
				clearPool();
			}catch(Exception e) {;}
		}
		catch(Exception e)
		{
			try{
				m_in.close();
			}
			catch(Exception e1) {;}
			try{
				m_out.close(false);
			}
			catch(Exception e1) {;}	
			try{
				clearPool();
			}catch(Exception e1) {;}		
			throw e;
		}
		catch(Error e)
		{
			try{
				m_in.close();
			}
			catch(Exception e1) {;}
			try{
				m_out.close(false);
			}
			catch(Exception e1) {;}	
			try{
				clearPool();
			}catch(Exception e1) {;}		
			// Errors are wrapped so callers see only Exception subclasses, after the same cleanup
			// as the failure path.
			throw new DBXMLException(e);
		}
		finally
		{
			// restore the original root element definition
			if (docElementDef != null)
			{
				// Runs on every exit so the shared definition never keeps the temporary group
				// settings.
				docElementDef.isGroup = false;
				docElementDef.groupElement = "";
			}
		}
    }

	/**
	 * Returns the engine last bound to the calling thread by transform.
	 */
	public static TransEng getCurrentEng()
	{
		return (TransEng) m_curEng.get();
	}

	/**
	 * The map is cleared at the start of every run, so values do not carry over between
	 * transformations.
	 */
	public Map		getVariables()
	{
		return m_varMap;
	}

	private void	trans(TransDef def, IXMLStreamReader in, IXMLStreamWriter out) throws Exception
    {
		m_stopSign = false;
		m_isPaused = false;

		def.prepare();
				
		// With streaming turned off, the top element is forced to mode 1, so the whole document is
		// built in one DOM pass.
		if (isStreamEnabled() == false)
			def.docDef.getTopElementDef().mode = 1;	
			
		if (m_isIndebugMode)
		{
			dumpMappingRelationship();
		}
		if (m_varMap != null)
			m_varMap.clear();

		// Document properties become thread-local values so ThreadProp.getProperty calls made
		// during the run see them.
		ThreadProp.clean();

		// process document properies
		Enumeration keys = def.docDef.docProp.keys();
		while(keys.hasMoreElements()){
			String key = keys.nextElement().toString();
			String val = def.docDef.docProp.getProperty(key);
			ThreadProp.setThreadLocal(key, val);
		}

		// Trimming is on only when the property is exactly "true"; the default "false" keeps
		// whitespace-only text.
		String trimtext = ThreadProp.getProperty("com.miritix.xtrans.eng.trimtext", "false");
		if(!trimtext.equals("true"))
			isTrimText = false;
		else
			isTrimText = true;

		// Fresh stacks and documents per run, so an instance can be reused for several
		// transformations.
		m_tStack = new Stack();
		m_sStack = new Stack();
		m_secondStack = new Stack();
		domSource = new XDocument();
		
		domSource.streamReader = in;
		domTarget = new XDocument(def);
		domTarget.streamWriter = m_out;
		
		// The writer is prepared before XDOMPersist is built around it.
		m_out.prepare(m_def);

		domPersist = new XDOMPersist(domTarget, domSource, m_out);
			
		//
		// Enable reject logging when both ends support it
		//
		prepareRejectLog(in, out);

		// The engine must be registered as the reader's callback receiver before the reader
		// starts.
		m_in.setXMLReader(this);
		m_in.start(def);
    }

	private void prepareRejectLog(IXMLStreamReader in, IXMLStreamWriter out)
	{
		// Logging is enabled only when both the reader and the writer support it; otherwise
		// neither is touched.
		if (in instanceof LogHandlerOnSource && out instanceof LogHandlerOnTarget)
		{
			((LogHandlerOnSource) in).enableLog(true);
			((LogHandlerOnTarget) out).enableLog(true);
		}
	}

	private Node createBlockingAnchor(BaseDef def)
	{
		XComment comment = (XComment) domTarget.createComment(BLOCKING_ANCHOR);
		// Attaching the definition lets code that finds the anchor tell which group it belongs to.
		comment.m_obj = def;
		return comment;
	}

	private Node createThroughAnchor()
	{
		return domTarget.createComment(THROUGH_ANCHOR);
	}

	/**
	 * One through anchor per parent and group definition; domGenElement inserts that group's
	 * records before it.
	 */
	private void createThroughAnchor(XElement parent, ElementDef def)
	{
		Node anchor = createThroughAnchor();
		parent.appendChild(anchor);

		if (parent.m_anchors == null)
			parent.m_anchors = new Hashtable();
		parent.m_anchors.put(def, anchor);
	}

	private void removeAnchor(Node anchor)
	{
		Node parent = anchor.getParentNode();
		parent.removeChild(anchor);
	}

	/**
	 * Recognizes an anchor made by createBlockingAnchor by its text; non-comments and comments
	 * without a value give false.
	 */
	static boolean isBlockingAnchor(Node n)
	{
		if (n.getNodeType() == Node.COMMENT_NODE)
		{
			String str = n.getNodeValue();
			if (str != null)
				return str.equals(BLOCKING_ANCHOR);
		}
		return false;
	}

	/**
	 * Builds a target element and its whole subtree at once from the source record, honouring
	 * pause and stop before starting.
	 */
	private XElement domGenElement(Node tNewElementParent, Element sRecord, Element tRecord, ElementDef def) throws Exception
	{
		synchronized (this) {
			while (m_isPaused && !m_stopSign)
				wait();
		}

		if (!m_stopSign) 
		{
			XElement element = domTarget.createElement(def);
			// For a group the parent must already have a through anchor registered for this
			// definition, so records land before it in arrival order.
			if (def.isGroup)
			{
				XElement parentElement = (XElement) tNewElementParent;
				Node anchor = (Node) parentElement.m_anchors.get(def);
				tNewElementParent.insertBefore(element, anchor);
			}
			else
				tNewElementParent.appendChild(element);

			// recurse into child elements and element groups
			for (int i = 0; i < element.def.childElements.size(); i++)
			{
				ElementDef childDef = (ElementDef) element.def.childElements.get(i);

				if (childDef.isGroup)
				{
					// Appending the anchor first and generating records before it keeps group
					// records ahead of children defined after the group.
					createThroughAnchor(element, childDef);
					domGenGroup(sRecord, element, element, childDef);
				}
				else
				{			
					domGenElement(element, sRecord, tRecord, childDef);
				}
			}
			// A group record is prepared with forceReady only after its children exist.
			if (def.isGroup)
			{
				prepareRecord(sRecord, element, true);
			}

			return element;
		}
		else throw new ControlException(0);
	}

	/**
	 * Debug listing of delayed elements and attributes and of each group's source path, target
	 * path and mode.
	 */
	private void dumpMappingRelationship()
	{

		Stack stack = new Stack();
		stack.push(m_def.docDef);
		while (!stack.isEmpty())
		{
			ElementDef elementDef = (ElementDef) stack.pop();	

			if (elementDef.isDelayed())
				System.err.println("Delayed: " + elementDef.getPath());

			if (elementDef.isGroup)
			{
				String mapSourcePath = elementDef.getPreparedAbsGroupSource();
				String absPath = elementDef.getPreparedAbsGroup();
				String mode = elementDef.mode == 1 ? "DOM" : "SAX";
				System.err.println(mapSourcePath + "--" + mode + "-->" + absPath);
				// Groups processed in DOM mode are listed without their descendants.
				if (elementDef.mode == 1)
					continue;
			}


			// Children are pushed in reverse so they are popped, and printed, in definition order.
			for (int j = elementDef.childElements.size() - 1; j >= 0; j--)
				stack.push(elementDef.childElements.get(j));

			for (int j = 0; j < elementDef.attributes.size(); j++)
			{
				AttrDef attrDef = (AttrDef) elementDef.attributes.get(j); 

				if (attrDef.isDelayed())
					System.err.println("Delayed: " + attrDef.getPath());
			}
		}
	}

	/**
	 * Generates one target record per source node matched by the group path, or hands off to
	 * domGenRegroup when groupBy is set.
	 */
	private void domGenGroup(Element sRecord, Element tRecord, XElement tNewRecordParent, ElementDef def) throws Exception
	{		
		// The enclosing record is prepared before its group records are generated from the same
		// source.
		prepareRecord(sRecord, tRecord, true);
		if (def.groupBy.length() != 0)
		{
			domGenRegroup(sRecord, tRecord, tNewRecordParent, def);
			return;
		}

		ArrayList array = null;
		if (def.orderBy.length() != 0)
			array = new ArrayList();

		// groupElement was made absolute by compatibilityFix, so it selects within the source tree
		// that sRecord belongs to.
		NodeList contexts = XPath.selectNodes(sRecord, def.groupElement);
		for (int i = 0; i < contexts.getLength(); i++)
		{
			Node n = contexts.item(i);
			XElement newElement = domGenElement(tNewRecordParent, (Element) n, tRecord, def);
			// Source context and new element are stored as adjacent pairs so domReorder can
			// evaluate the sort key against the source.
			if (array != null)
			{
				array.add(n);
				array.add(newElement);
			}
		}

		if (array != null)
			domReorder(array, tNewRecordParent, def);
	}

	/**
	 * Takes the pairs built by domGenGroup or domGenRegroup; for three records the list holds six
	 * entries and yields three twins.
	 */
	private void domReorder(ArrayList array, Node targetParent, ElementDef def) throws Exception
	{
		Object[] objs = new Object[array.size() / 2];
		for (int i = 0; i < array.size() / 2; i++)
		{
			Node context = (Node) array.get(i * 2);
			Element newElement = (Element) array.get(i * 2 + 1);

			// The orderBy expression is evaluated against the source context, not the generated
			// element.
			SXTObject key = XPath.getObject(context, def.orderBy);

			OrderByTwin twin = new OrderByTwin();
			twin.m_key = key;
			twin.m_element = newElement;
			objs[i] = twin;

			// Each record is detached first and re-appended below in sorted order at the end of
			// the parent.
			targetParent.removeChild(newElement);
		}

		// Arrays.sort on objects is stable, so records with equal keys keep their document order.
		Arrays.sort(objs, new OrderByComparator(def.ascending)); 
		for (int i = 0; i < objs.length; i++)
			targetParent.appendChild(((OrderByTwin)objs[i]).m_element);
	}

	/**
	 * Merges source records that share a groupBy value into one target record per value.
	 */
	private void domGenRegroup(Element sRecord, Element tRecord, XElement tRecordParent, ElementDef def) throws Exception
	{
		if (tRecordParent.groupTable == null)
			tRecordParent.groupTable = new Hashtable();

		// Each group by in the group is associated with a hashtable
		Hashtable keys = (Hashtable) tRecordParent.groupTable.get(def.name);
		// Key tables live on the target parent and are keyed by group name, so merging only
		// happens under the same parent element.
		if (keys == null)
		{
			keys = new Hashtable();
			tRecordParent.groupTable.put(def.name, keys);
		}

		ArrayList array = null;
		if (def.orderBy.length() != 0)
			array = new ArrayList();

		NodeList contexts = XPath.selectNodes(sRecord, def.groupElement);
		for (int i = 0; i < contexts.getLength(); i++)
		{
			Node childCtx = contexts.item(i);
			// With source rows keyed A, B, A, the first A and the B create records and the second
			// A is merged into the first A's record.
			String key = XPath.getString(childCtx, def.groupBy);
			// A groupBy expression that yields no string is logged together with the expression
			// and aborts the transformation.
			if(key == null)
			{
				DBXMLException e = new DBXMLException(new LocalizableString(ResourceKey.TransEng_GroupByNotFound));
				ELog.log(e, "Expression", def.groupBy);
				throw e;
			}
			XElement element = (XElement) keys.get(key);
			if (element == null) // no record is found yet
			{
				element = domGenElement(tRecordParent, (Element) childCtx, tRecord, def);
				keys.put(key, element);

				// Only first occurrences create records, so only they take part in reordering.
				if (array != null)
				{
					array.add(childCtx);
					array.add(element);
				}
			}
			else
				domPassElement((Element)childCtx, tRecord, element);
		}

		if (array != null)
			domReorder(array, tRecordParent, def);
	}

	/**
	 * Adds a further source record's group content into an existing target record and its
	 * non-group descendants.
	 */
	private void domPassElement(Element sRecord, Element tRecord, Node node) throws Exception
	{
		XElement xelement = (XElement) node;
		for (int i = 0; i < xelement.def.childElements.size(); i++)
		{
			ElementDef def = (ElementDef)(xelement.def.childElements.get(i));
			// Each group of this element is generated from the new source record and appended
			// before the element's existing through anchor.
			if (def.isGroup)
				domGenGroup(sRecord, tRecord, xelement, def);
		}

		// pass subelements
		NodeList nl = node.getChildNodes();
		// Nested group records are skipped; only plain element children are walked further.
		for (int i = 0; i < nl.getLength(); i++)
		{
			Node n = nl.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE)
			{
				XElement childElement = (XElement) n;
				if (!childElement.def.isGroup)
					domPassElement(sRecord, tRecord, n);
			}
		}
	}
	

	/**
	 * Starts a SAX-mode record: inserts the target record now and registers its groups so their
	 * source records can be streamed into place.
	 */
	private void	genElement(Element sRecord, LsningObj lsningObj) throws Exception
	{
		Node targetParent = lsningObj.parent;
		ElementDef def = lsningObj.def;
		//
		// create the new record element
		//
		XElement rootElement = domTarget.createElement(def);

		// Inserted before the blocking anchor so successive records of the group appear in arrival
		// order.
		targetParent.insertBefore(rootElement, lsningObj.m_nodeAfter);

		//
		// essentially, this is a one time context
		//
		Context newctx = new Context();
		newctx.m_def = def;
		newctx.sRecord = sRecord;
		newctx.tRecord = rootElement;
		// endElement compares against this path to detect where the record ends.
		newctx.m_absSourcePath = def.getPreparedAbsGroupSource();

		// scan and register for all children
		Stack stack = new Stack();
		stack.push(rootElement);
		while (!stack.empty())
		{
			XElement element = (XElement) stack.pop();
			for (int i = 0; i < element.def.childElements.size(); i++)
			{
				ElementDef childDef = (ElementDef) element.def.childElements.get(i);

				// register all groups
				if (childDef.isGroup)
				{
					// Group records are listened for by absolute source path in the new context.
					String path = childDef.getPreparedAbsGroupSource();
					LsningObj lsnobj = new LsningObj();
					lsnobj.def = childDef;
					lsnobj.parent = element;
					lsnobj.m_nodeAfter = createBlockingAnchor(childDef);
					element.appendChild(lsnobj.m_nodeAfter);
					newctx.lisningObjs.put(path, lsnobj);

					element.isEndTagReady = false;
				}
				else	// add elements incrementally
				{					
					// Non-group children are created now as an empty skeleton and pushed so their
					// own children are processed too.
					XElement newElement = domTarget.createElement(childDef);
					stack.push(newElement);
					element.appendChild(newElement);
				}
			}
		}
		// Pushing the context makes nested startElement lookups use these listeners until
		// endElement pops it.
		m_tStack.push(newctx);
	}

	/**
	 * Swaps a blocking anchor for a through anchor at the same position, so later DOM generation
	 * of the group inserts records exactly there.
	 */
	private void convertAnchor(Node anchor, ElementDef def)
	{
		if (anchor != null)
		{
			XElement parentElement = (XElement) anchor.getParentNode();
			Node newAnchor = createThroughAnchor();
			parentElement.insertBefore(newAnchor, anchor);

			removeAnchor(anchor);

			if (parentElement.m_anchors == null)
				parentElement.m_anchors = new Hashtable();
			parentElement.m_anchors.put(def, newAnchor);
		}
	}

	private void convertAllAnchors(Context ctx)
	{
		if (ctx.lisningObjs != null)
		{
			Enumeration enumeration = ctx.lisningObjs.elements();
			while (enumeration.hasMoreElements())
			{
				LsningObj lsnobj = (LsningObj) enumeration.nextElement();
				if (lsnobj.m_nodeAfter != null)
					convertAnchor(lsnobj.m_nodeAfter, lsnobj.def);
			}
		}
	}

	/**
	 * DOM-mode completion: builds the whole target record before the saved anchor once the source
	 * record has fully arrived.
	 */
	private void finishDomRecord(Node tRecordParent, Element sRecord, Node anchor, ElementDef def) throws Exception
	{
		XElement tRecord = domTarget.createElement(def);
		tRecordParent.insertBefore(tRecord, anchor);
		for (int i = 0; i < def.childElements.size(); i++)
		{
			ElementDef childDef = (ElementDef) def.childElements.get(i);

			if (childDef.isGroup)
			{
				createThroughAnchor(tRecord, childDef);
				domGenGroup(sRecord, tRecord, tRecord, childDef);
			}
			else
			{			
				domGenElement(tRecord, sRecord, tRecord, childDef);
			}
		}

		// The document definition is also prepared here, since the top record may be finished in
		// DOM mode.
		if (def.isGroup || def instanceof DocumentDef)
		{
			prepareRecord(sRecord, tRecord, true);
		}

		domPersist.flush();
	}

	/**
	 * SAX-mode completion: generates what was not streamed, prepares the record and flushes it.
	 */
	private void finishSaxRecord() throws Exception
	{
		Context ctx = getCurCtx();

		// some groups may not have been converted to through anchors yet
		convertAllAnchors(ctx);

		// Child records already finished during streaming were detached from the source by
		// endElement, so the group selections here find only source that remains.
		domPassElement((Element)ctx.sRecord, (Element)ctx.tRecord, ctx.tRecord);
		prepareRecord((Element)ctx.sRecord, (Element)ctx.tRecord, true);
		domPersist.flush();
	}
	
	/**
	 * Builds the path from element names only, skipping the document node; e.g. element c under b
	 * under a gives "/a/b/c".
	 */
	private String getAbsolutePathParser(Element element)
	{
		String path = "";
		Node node = element;
		while(node != null)
		{
			if(node.getNodeType() == Node.ELEMENT_NODE)
				path = "/" + node.getNodeName() + path;
			node = node.getParentNode();
		}
		return path;
	}

	/**
	 * A group record is ready when every upper reference path selects a node; non-group
	 * definitions are always ready.
	 */
	private boolean isReady(Node sRecord, Node tRecordParent, ElementDef def) throws Exception
	{
		if (def.isGroup == false) // non-group elements are always ready
			return true;

		// Combining the source record with the target document lets upper references resolve
		// against content already generated.
		XPathContext xpathCtx = new XPathContext(sRecord, domTarget);
		ArrayList upperDeps = def.getUpperReferences();

		for (int j = 0; j < upperDeps.size(); j++)
		{
			String path = (String) upperDeps.get(j);
			if (XPath.selectSingle(xpathCtx, path) == null)
				return false;
		}
		return true;
	}

	private Context getCurCtx()
	{
		return (Context) m_tStack.peek();
	}

	/**
	 * startElement passes forceReady false while the source record is still arriving; the
	 * completion paths pass true.
	 */
	private void prepareRecord(Element sRecord, Element tRecord, boolean forceReady) throws Exception
	{
		if (tRecord.getNodeType() == Node.ELEMENT_NODE)
		{
			XElement element = (XElement) tRecord;
			element.prepareData(sRecord, forceReady);
		}
	}

	/**
	 * Counts every descendant; a root with two children that each have one child gives 2 + 1 + 1 =
	 * 4.
	 */
	private static int getNodeCount(Node root)
	{
		NodeList nl = root.getChildNodes();
		int count = nl.getLength();
		for (int i = 0; i < nl.getLength(); i++)
		{
			Node node = nl.item(i);
			count += getNodeCount(node);
		}
		return count;
	}

	private void dumpDocCount()
	{
		showNodeCount("Source:", domSource);
		showNodeCount("Target:", domTarget);
	}

	private void showNodeCount(String prompt, Node root)
	{
		System.err.println(prompt + getNodeCount(root));
	}

	/**
	 * Elements have no node value, so the first text child is used, or "" when there is none.
	 */
	private String	getNodeValue(Node node)
	{
		String val = node.getNodeValue();
		if(val == null){
			for(Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
			{
				if(child.getNodeType() == Node.TEXT_NODE){

					val = child.getNodeValue();
					break;
				}
			}
			if(val == null){
				val = "";
			}
			
			return val;
		}else
			return val;		
	}

	// Deals with the Node instead of Attribute
	private void	setNodeValue(Node node, String val)
	{		
		// For documents and elements the first text child holds the value and is created when
		// missing.
		if (node.getNodeType() == Node.DOCUMENT_NODE || node.getNodeType() == Node.ELEMENT_NODE)
		{			
			Node text = null;
			for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
			{
				if (child.getNodeType() == Node.TEXT_NODE)
				{
					text = child;
					break;
				}
			}
			if (text == null)
			{
				Document doc = (node.getNodeType() == Node.DOCUMENT_NODE) ? (Document) node : node.getOwnerDocument();
				text = doc.createTextNode("");
				node.appendChild(text);
			}
			text.setNodeValue(val);
		}
		else
		{
			node.setNodeValue(val);
		}		
	}

	/**
	 * Streaming stays enabled unless the document property is exactly "false"; an absent property
	 * enables it.
	 */
	private boolean	isStreamEnabled()
	{
		String val = m_def.docDef.docProp.getProperty("com.miritix.xtrans.stream", "");	
		return !val.equals("false");
	}

	/**
	 * State of one record in progress, kept on m_tStack.
	 */
	protected static class Context
	{
		Node sRecord;
		/**
		 * null while the record waits to be built in one DOM pass by finishDomRecord.
		 */
		Node tRecord;
		ElementDef m_def;

		/**
		 * Insertion point and parent for the DOM-mode record; unused in SAX mode.
		 */
		Node m_anchor;
		Node m_parent;
		String m_absSourcePath;

		/**
		 * Maps absolute source paths to the groups waiting for records at those paths.
		 */
		Hashtable lisningObjs = new Hashtable();

		public XElement getXElement()
		{
			return (XElement)tRecord;
		}
	}

	/**
	 * A group waiting for source records: where to insert them and which definition builds them.
	 */
	protected static class LsningObj
	{
		Node parent;
		ElementDef def;
		Node m_nodeAfter;
	}

	private static class OrderByTwin
	{
		SXTObject m_key;
		Element m_element;
	}

	/**
	 * Sorts OrderByTwin entries by their evaluated orderBy key.
	 */
	private static class OrderByComparator implements Comparator
	{
		private boolean m_ascending = true;

		public OrderByComparator(boolean ascending)
		{
			m_ascending = ascending;
		}

		@Override
		public int compare(Object o1, Object o2)
		{
			try
			{
				OrderByTwin twin1 = (OrderByTwin) o1;
				OrderByTwin twin2 = (OrderByTwin) o2;

				int ret;
				// The first key's type alone decides between numeric and string comparison;
				// numerically 9 sorts before 10, while as strings "10" sorts before "9".
				if (twin1.m_key.getType() == 2)
				{
					double num1 = twin1.m_key.toNumber();
					double num2 = twin2.m_key.toNumber();

					if (num1 > num2)
						ret = 1;
					else if (num1 < num2)
						ret = -1;
					else
						ret = 0;
				}
				else
					ret = twin1.m_key.toString().compareTo(twin2.m_key.toString());

				// Descending order is obtained by negating the result.
				return m_ascending ? ret : -ret;
			}
			catch (Exception e)
			{
				// A key that fails to convert compares as equal, leaving such records in place
				// under the stable sort.
				return 0;
			}
		}
	}

	@Override
	public void startDocument() throws Exception
	{
		// A second source document is started for each run; it keeps the elements that domSource
		// loses in endElement.
		rootDocument = new XDocument();
		m_sStack.push(domSource);
		m_secondStack.push(rootDocument);
		Context topContext = new Context();

		LsningObj topLsningObj = new LsningObj();
		topLsningObj.def = m_def.docDef.getTopElementDef();
		topLsningObj.parent = domTarget;
		topLsningObj.m_nodeAfter = createBlockingAnchor(topLsningObj.def);
		domTarget.appendChild(topLsningObj.m_nodeAfter);
		// The top element definition listens at "/", the path startElement gives the document
		// element.
		topContext.lisningObjs.put("/", topLsningObj);
		m_tStack.push(topContext);
		topContext.sRecord = domSource; 
		topContext.tRecord = domTarget;
		m_tStack.push(topContext);
	}

	@Override
	public void endDocument() throws Exception
	{									
		// Leftover anchors of the finished context are removed so they are not part of the output.
		Context ctx = (Context)(m_tStack.pop());
		if (ctx.lisningObjs != null)
		{
			Enumeration enumeration = ctx.lisningObjs.elements();
			while(enumeration.hasMoreElements())
			{
				LsningObj lsnobj = (LsningObj)enumeration.nextElement();
				if (lsnobj.m_nodeAfter != null)
				{
					Node parent = lsnobj.m_nodeAfter.getParentNode();
					parent.removeChild(lsnobj.m_nodeAfter);
				}
			}
		}
	}

	/**
	 * Shared with the control methods; read and changed only under this object's monitor.
	 */
	private boolean m_isPaused = false;
	private boolean m_stopSign = false;
	private final Object m_pauseLock = new Object();

	@Override
	public void startElement(String name, Attributes atts) throws Exception
	{
		synchronized (this) {
			while (m_isPaused && !m_stopSign)
				wait();
		}

		if (!m_stopSign) 
		{
			// The new element is attached under the current element in both source copies, with
			// the same attributes.
			Node curNode = (Node)(m_sStack.peek());
			Node secondCurNode = (Node)(m_secondStack.peek());
			XElement newSrcElement = (XElement)domSource.createElement(name);
			XElement secondNewSrcElement = (XElement)rootDocument.createElement(name);
			for(int i=0; i<atts.getLength(); i++)
			{
				newSrcElement.setAttribute(atts.getQName(i), atts.getValue(i));
				secondNewSrcElement.setAttribute(atts.getQName(i), atts.getValue(i));
			}
			newSrcElement.isStartTagReady = true;
			secondNewSrcElement.isStartTagReady = true;
			curNode.appendChild(newSrcElement);
			secondCurNode.appendChild(secondNewSrcElement);
			m_sStack.push(newSrcElement);
			m_secondStack.push(secondNewSrcElement);

			String absSourcePath;
			// The document element is registered under "/" rather than its own name.
			if(newSrcElement.getParentNode() == domSource){
				absSourcePath = "/";
			}
			else				
				absSourcePath = getAbsolutePathParser(newSrcElement);
			Context ctx = getCurCtx();
			LsningObj lsnobj = (LsningObj) ctx.lisningObjs.get(absSourcePath);
			if (lsnobj != null)
			{
				// Gives the enclosing record a partial preparation before one of its groups
				// starts.
				if (ctx.sRecord.getNodeType() != Node.DOCUMENT_NODE)
					prepareRecord((Element)ctx.sRecord, (Element)ctx.tRecord, false);

				boolean isChildRecordReady = isReady(newSrcElement, lsnobj.parent, lsnobj.def);

				// The document element has no DOM fallback, so it must be ready when it starts.
				if (absSourcePath.equals("/") && isChildRecordReady == false)
					throw new DBXMLException(new LocalizableString(ResourceKey.TransEng_DocumentElementNotReady));

				if (isChildRecordReady)
				{
					// Mode 0 means stream this record; any other mode defers it to
					// finishDomRecord.
					boolean doItInSAX = (lsnobj.def.mode == 0);

					if (doItInSAX)
						genElement(newSrcElement, lsnobj);
					else
					{
						ElementDef def = lsnobj.def;
						Context newctx = new Context();
						newctx.sRecord = newSrcElement;
						newctx.tRecord = null;	// tells it is in DOM mode
						newctx.m_def = def;
						newctx.m_anchor = lsnobj.m_nodeAfter;
						newctx.m_parent = lsnobj.parent;
						newctx.m_absSourcePath = absSourcePath;
						m_tStack.push(newctx);
					}
				}
				else
				{
					// fall back to DOM mode for the current record
					convertAllAnchors(ctx);
					ctx.lisningObjs.clear();
					// The mode is set on the shared definition, so later records of this group
					// also go straight to DOM mode.
					ctx.m_def.mode = 1;

					if (m_isIndebugMode)
					{
						System.err.print("Processing mode reset: ");
						System.err.print(ctx.m_def.getAbsGroupSource());
						String absPath = ctx.m_def.getPreparedAbsGroup();
						String mode = (ctx.m_def.mode == 1) ? "DOM" : "SAX";
						System.err.println("--" + mode + "-->" + absPath);
					}
				}
			}
		}
		else throw new ControlException(0);
	}

	@Override
	public void endElement(String name) throws Exception
	{
		Node sourceNode = (Node)(m_sStack.peek());
		XElement sourceElement = (XElement)sourceNode;
		// Marks the source element complete for code that reads these flags.
		sourceElement.isContentReady = true;
		sourceElement.isEndTagReady = true;
		Context ctx = getCurCtx();

		String curSourcePath;
		if(sourceElement.getParentNode() == domSource){
			curSourcePath = "/";
		}
		else				
			curSourcePath = getAbsolutePathParser((Element)sourceNode);

		// Only the end of the element that opened the current record finishes it; other ends just
		// pop the source stacks.
		if (!curSourcePath.equals(ctx.m_absSourcePath))
		{
			// does nothing
		}
		else
		{
			//
			// Dom Mode
			//
			if (ctx.tRecord == null)
			{
				finishDomRecord(ctx.m_parent, (Element)ctx.sRecord, ctx.m_anchor, ctx.m_def);	
			}
			else  // SAX Mode
			{
				finishSaxRecord();
			}

			// destroy the record together with its child elements
			Node parentNode = sourceNode.getParentNode();
			// Detaching the finished record bounds the size of domSource; rootDocument still holds
			// the element.
			parentNode.removeChild(sourceNode);
		
			// When a record at document element level ends, rootNode is taken from the retained
			// copy.
			if(parentNode instanceof Document)
				rootNode = rootDocument.getFirstChild();

			// remove it from the stack
			m_tStack.pop();
		}
	
		// Source stacks are popped on every end tag, matching the pushes in startElement.
		m_sStack.pop();
		m_secondStack.pop();
		
		m_elmCount++;
	}
	
	
	public Node rootNode = null;
	public XDocument rootDocument = null;
	
	public int getElementCount(){
		return m_elmCount;
	}
	
	/**
	 * Reports what domPersist has written, or 0 before a run has begun.
	 */
	public int getOutputElementCount(){
		if(domPersist != null)
			return domPersist.getElementCount();
		else
			return 0;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws Exception
	{
		Node curNode = (Node)(m_sStack.peek());
		// Text may arrive in several chunks, so each call appends to the text gathered so far.
		String text = getNodeValue(curNode) + new String(ch, start, length);

		// With trimming on, whitespace-only text is not stored; chunks "  " then "ab" leave "ab",
		// as the first chunk is dropped.
		if(!isTrimText || !(text.trim()).equals(""))
			setNodeValue(curNode, text);
	}

}
