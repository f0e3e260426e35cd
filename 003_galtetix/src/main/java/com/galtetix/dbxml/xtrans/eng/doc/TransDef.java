/*
 * Loads a transformation definition from XML, holds it as a DocumentDef tree, and writes it back
 * out as XML. Each reader parses the input into xmldoc, and readFromDOM replaces docDef with one
 * built from the sxt:document element and keeps any top-level comment. The save methods drop the
 * old root element, rebuild it through writeToDOM and serialize the whole document. validateXtrans
 * parses a definition from text, builds source and target name trees for ExprValidator, and checks
 * either every expression or a single one. The needPrepare flag gates prepare, and both share one
 * lock with setNeedPrepare.
 */
package com.galtetix.dbxml.xtrans.eng.doc;

import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.dbxml.xtrans.ExprValidator;
import com.galtetix.dbxml.xtrans.eng.DBReaderDef;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Transformation definition. This class represents the XTrans transformation
 * definition.
 */

@SuppressWarnings("rawtypes")
public class TransDef implements IXMLPersist {
	/** The element def */
	public DocumentDef docDef = null;
	/**
	 * Root element of the parsed document; the readers set it after readFromDOM succeeds, and the
	 * constructor leaves it null.
	 */
	public Element docElement;
	/**
	 * Owned DOM that the save methods reuse: they strip its root element and append a new one, so
	 * a previously parsed document keeps its prolog and comment.
	 */
	public Document xmldoc;
	/**
	 * Text of the top-level comment; an empty string means no comment is written and an existing
	 * one is removed.
	 */
	public String comment = "";
	// save comment node from XML for later
	private Node commentNode;
	/** Need prepare flag. */
	private boolean needPrepare;

	// JDBC Related properties
	public boolean autoJdbcUpdate = false;
	/**
	 * Metadata connection, set only by the readMapDef overloads that take updateJdbc, together
	 * with autoJdbcUpdate.
	 */
	public MetadataModel mdConn = null;

	/**
	 * Starts with an empty document and a blank DocumentDef, so a new definition can be saved
	 * before anything is read; needPrepare starts true.
	 */
	public TransDef() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		this.xmldoc = builder.newDocument();
		this.docDef = new DocumentDef(this);

		this.needPrepare = true;
	}

	/**
	 * Creates a parser factory that does not resolve external entities or DTDs.
	 */
	private static DocumentBuilderFactory newParserFactory() throws Exception {
		// The same settings are applied to every parse in this class; the constructor's factory is
		// only used to create an empty document and never parses.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		return factory;
	}

	/**
	 * Opens a map definition from a file.
	 * 
	 * @param f
	 *            the f
	 * @return the trans def
	 * @throws Exception
	 *             if the file cannot be parsed or read
	 */
	public static TransDef openFromFile(File f) throws Exception {

		// The TransDef is built with its own empty document first, and then xmldoc is replaced by
		// the parsed one.
		DocumentBuilderFactory factory = newParserFactory();
		DocumentBuilder builder = factory.newDocumentBuilder();

		TransDef def = new TransDef();
		def.xmldoc = builder.parse(f);
		def.readFromDOM(def.xmldoc);
		// Set after readFromDOM, so docElement stays unset if the sxt:document element is missing
		// and the read throws.
		def.docElement = def.xmldoc.getDocumentElement();
		return def;
	}

	public static TransDef readMapDef (String mapFile) throws Exception
	{
		// Treats the string as a file path; for XML text, wrap it in a Reader and use that
		// overload.
		return openFromFile(new File(mapFile));
	}
   
   public static TransDef readMapDef(InputStream inDef) throws Exception
   {
		DocumentBuilderFactory factory = newParserFactory();
		DocumentBuilder builder = factory.newDocumentBuilder();

        TransDef def=new TransDef();
        def.xmldoc = builder.parse(inDef);
		def.readFromDOM(def.xmldoc);
		def.docElement = def.xmldoc.getDocumentElement();
		return def;
   }

   public static TransDef readMapDef(InputSource inDef) throws Exception
   {
		DocumentBuilderFactory factory = newParserFactory();
		DocumentBuilder builder = factory.newDocumentBuilder();
	
        TransDef def=new TransDef();
        def.xmldoc = builder.parse(inDef);
		def.readFromDOM(def.xmldoc);
		def.docElement = def.xmldoc.getDocumentElement();
		return def;

   }

   public static TransDef readMapDef(InputSource inDef,boolean updateJdbc,MetadataModel conn) throws Exception
   {
		DocumentBuilderFactory factory = newParserFactory();
		DocumentBuilder builder = factory.newDocumentBuilder();
	
        TransDef def=new TransDef();
        // The JDBC settings are stored before readFromDOM runs, so DocumentDef reading can already
        // see them through this TransDef.
        def.mdConn=conn;
        def.autoJdbcUpdate=updateJdbc;
        def.xmldoc = builder.parse(inDef);
		def.readFromDOM(def.xmldoc);
		def.docElement = def.xmldoc.getDocumentElement();
		return def;

   }
   
   /**
    * Returns the value of the Name attribute, or null for nodes that carry no attribute map, such
    * as text nodes.
    */
   private static String getNodeAttrName(Node node) {
		NamedNodeMap nodeMap = node.getAttributes();

		if (nodeMap != null) {
			Node nameNode = nodeMap.getNamedItem("Name");
			return nameNode.getNodeValue();
		}
		return null;
	}

	/**
	 * Returns the first direct child named TableNode, or null when there is none.
	 */
	private static Node getTableNode(Node srcNode) {
		NodeList tableNodes = srcNode.getChildNodes();
		int size = tableNodes.getLength();
		for (int i = 0; i < size; i++) {
			Node item = tableNodes.item(i);
			if (item.getNodeName().equals("TableNode"))
				return item;
		}
		return null;
	}
	
	/**
	 * Mirrors a nested TableNode structure as a Swing tree: each TableNode becomes a branch that
	 * is filled recursively, and any other named child becomes a leaf.
	 */
	private static void createTree(DefaultMutableTreeNode rootTreeNode,
			Node rootNode, boolean useAttribute,
			boolean addBeforeAfter) {

		NodeList tableNodes = rootNode.getChildNodes();
		int size = tableNodes.getLength();
		for (int i = 0; i < size; i++) {
			Node item = tableNodes.item(i);
			if (item.getNodeName().equals("TableNode")) {
				DefaultMutableTreeNode newTreeRoot = new DefaultMutableTreeNode(
						getNodeAttrName(item));
				rootTreeNode.add(newTreeRoot);
				createTree(newTreeRoot, item, useAttribute,
						addBeforeAfter);
			} else {
				// Text and comment children have no attribute map, so they yield null here and add
				// no tree node.
				String name = getNodeAttrName(item);
				if (name != null) {
					if (useAttribute) {
						// Attribute-style names get "@", so for Name="ID" the leaf becomes "@ID".
						name = "@" + name;
					}
					DefaultMutableTreeNode fieldNode = new DefaultMutableTreeNode(
							name);
					rootTreeNode.add(fieldNode);
					// Column leaves can get two child pseudo-attributes for before and after image
					// values; the source tree asks for this only on the main table tree.
					if (addBeforeAfter) {
						fieldNode
								.add(new DefaultMutableTreeNode("@BeforeImage"));
						fieldNode.add(new DefaultMutableTreeNode("@AfterImage"));
					}
				}
			}
		}
	}

	private static void createTreeFromChildElements(DefaultMutableTreeNode parentNode, ElementDef elementDef) {
		Vector childElements = elementDef.childElements;
		int numChildren = childElements.size();
		
		for (int i = 0; i < numChildren; i++) {
			ElementDef childElement = (ElementDef)childElements.elementAt(i);
			DefaultMutableTreeNode child = new DefaultMutableTreeNode(childElement.name);
			parentNode.add(child);
			
			if (childElement.childElements.size() != 0) {
				createTreeFromChildElements(child, childElement);
			} 
			
			int numChildAttr = childElement.attributes.size();
			if (numChildAttr != 0) {
				for (int j = 0; j < numChildAttr; j++) {
					AttrDef attr = (AttrDef)childElement.attributes.elementAt(j);
					DefaultMutableTreeNode attrNode = new DefaultMutableTreeNode("@"+attr.name);
					child.add(attrNode);
				}
			}				
		}
	}
	
	/**
	 * The target tree is rooted at "/" and holds the element definitions directly under it.
	 */
	private DefaultMutableTreeNode getTargetTree(DocumentDef def) {
		DefaultMutableTreeNode documentNode = new DefaultMutableTreeNode("/");

		createTreeFromChildElements(documentNode, def);
		return documentNode;
	}
	
	@SuppressWarnings("static-access")
	private DefaultMutableTreeNode getSourceTree(DocumentDef def)
			throws Exception {
		// Everything from the database hangs under "/Database": the main tables with before and
		// after images, the journal control fields as "@" leaves, and, if present, the SQL tables
		// under an extra OtherTables branch.
		DefaultMutableTreeNode documentNode = new DefaultMutableTreeNode("/");
		DefaultMutableTreeNode dbNode = new DefaultMutableTreeNode("Database");
		documentNode.add(dbNode);
		// The cast assumes a database reader; any other reader type fails here, and validateXtrans
		// turns that failure into an AgentException.
		DBReaderDef readerDef = (DBReaderDef)def.m_readerDef;
		Node tsTree = readerDef.getTstree();
		boolean addBeforeAfter = true;
		boolean useAttribute = false;
		createTree(dbNode, tsTree, useAttribute, addBeforeAfter);

		Node jcTree = readerDef.getJournalCtrlTree();
		addBeforeAfter = false;
		useAttribute = true;
		createTree(dbNode, jcTree, useAttribute, addBeforeAfter);
		
		Node sqlTree = readerDef.getSqltree();
		if (sqlTree != null) {
			addBeforeAfter = false;
			useAttribute = true;
			DefaultMutableTreeNode otherTableNode = new DefaultMutableTreeNode("OtherTables");
			dbNode.add(otherTableNode);
			createTree(otherTableNode, sqlTree, useAttribute, addBeforeAfter);
		}
		
		return documentNode;
	}
	/**
	 * The first argument is parsed as XML text, not opened as a file. An empty targetNodePath
	 * validates the whole definition; any other path validates only the given expression at that
	 * node.
	 */
	public static List<LocalizableString> validateXtrans(String xtransFile, String targetNodePath, String expression) throws AgentException {
		StringReader sr = new StringReader(xtransFile);
		try {
			TransDef transDef = TransDef.readMapDef(sr);
			DocumentDef def = transDef.docDef;

    		DefaultMutableTreeNode sourceRoot = transDef.getSourceTree(def);
    		DefaultMutableTreeNode targetRoot = transDef.getTargetTree(def);
    		
			ExprValidator exprValidator = new ExprValidator(sourceRoot, targetRoot);
			List<LocalizableString> validMsg;
			
			if (targetNodePath.equals("")) {
				// JMS header definitions are checked first, and the first batch of errors ends
				// validation early, before the element definitions are looked at.
				if (def.m_jmsHeaders != null) {
					List<LocalizableString> validMsg1 = exprValidator.validateHeaderDef(def.m_jmsHeaders);
					if (validMsg1 != null && validMsg1.size() > 0) {
						// A leading message naming the root node "/" is inserted so the caller can
						// see which node the errors refer to.
						validMsg1.add(0, new LocalizableString(ResourceKey.ExprValidator_NodeExpression,
								new String[]{"#"+"/"}));
						return validMsg1;
					}
				}
				validMsg = exprValidator.validateElemDef(def);
				if (validMsg != null && validMsg.size() > 0) {
					validMsg.add(0, new LocalizableString(ResourceKey.ExprValidator_NodeExpression,
							new String[]{"#"+"/"}));
					return validMsg;
				}
				// Preparation runs only when the full validation found no errors; a null or empty
				// list is then returned.
				def.prepare();
			} else {
				validMsg = exprValidator.validateExp(targetNodePath, def, expression);
			}

			return validMsg;
		}
		
		
	
		catch (Exception e) {
			// Every failure, including parse errors and a missing document element, is traced and
			// rethrown wrapped in an AgentException.
			Trace.traceAlways(e);
			throw new AgentException(e);
		}
	}

   
   public static TransDef readMapDef(Reader inDef) throws Exception
   {
      return readMapDef(new InputSource(inDef));
   }
   
   public static TransDef readMapDef(Reader inDef,boolean updateJdbc,MetadataModel conn) throws Exception
   {
      return readMapDef (new InputSource(inDef),updateJdbc,conn);
   }
   

	/**
	 * Save the definition to the specified file.
	 * 
	 * @param file
	 *            the file
	 * @throws Exception
	 *             if the definition cannot be written
	 */
	public void saveToFile(File file) throws Exception {
		// The old root element must go before writeToDOM appends the new one, because a DOM
		// document allows only one element child.
		Node topElement = xmldoc.getDocumentElement();
		if (topElement != null) {
			xmldoc.removeChild(topElement);
		}

		writeToDOM(xmldoc);

		// The same encoding is used both for the writer bytes and for the declared XML encoding,
		// so the file decodes as declared.
		String encoding = docDef.docProp.getProperty("com.miritix.xtrans.defEncoding",
				"UTF-8");
		// Closing the writer in the finally block also closes this stream.
		FileOutputStream out = new FileOutputStream(file);
		OutputStreamWriter writer = new OutputStreamWriter(out, encoding);

		try {
			OutputFormat outputFormat = new OutputFormat();
			outputFormat.setEncoding(encoding);
			
			XMLSerializer xmls = new XMLSerializer(writer, outputFormat);
			xmls.serialize(xmldoc);
		} finally {
			writer.close();
		}
	}

	public String saveToBuffer() throws Exception {
		Node topElement = xmldoc.getDocumentElement();
		if (topElement != null) {
			xmldoc.removeChild(topElement);
		}
		
		writeToDOM(xmldoc);
		String resultStr = "";
		StringWriter writer = new StringWriter();

		try {
			OutputFormat outputFormat = new OutputFormat();
			// Only the declared encoding is set here; the StringWriter holds characters, so the
			// caller must encode the string to match the declaration.
			outputFormat.setEncoding(docDef.docProp.getProperty("com.miritix.xtrans.defEncoding",
			"UTF-8"));
			XMLSerializer xmls = new XMLSerializer(writer, outputFormat);
			xmls.serialize(xmldoc);
			resultStr = writer.toString();
		} finally {
			writer.close();
		}
		
		return resultStr;
	}

	/**
	 * Sets if trans def is to be prepared again.
	 * 
	 * @param doPrepare
	 *            the new need prepare
	 */
	public synchronized void setNeedPrepare(boolean doPrepare) {
		// Synchronized like prepare, so a change to the flag is seen by the next prepare call.
		needPrepare = doPrepare;
	}

	public String getOutputEncoding() {
		return docDef.outEncoding;
	}

	/**
	 * Default Encoding value: "(System Default)".
	 */
	public static String getEncoding(String encoding)
	{
		// An empty value and the placeholder, matched case-insensitively, both map to the JVM's
		// file.encoding property. Any other value, such as "ISO-8859-1", is returned unchanged.
		final String defaultEncoding = "(System Default)";
		if(encoding.equalsIgnoreCase(""))
		{
			return System.getProperty("file.encoding");
		}
		else if (encoding.equalsIgnoreCase(defaultEncoding))
		{
			return System.getProperty("file.encoding");
		}
		else
		{
			return encoding;
		}
	}
	/**
	 * Prepares TransDef for the transformation.
	 * 
	 * @throws Exception
	 *             if preparing the document definition fails
	 */
	public synchronized void prepare() throws Exception {
		// The flag is not cleared here, so each call prepares again until setNeedPrepare(false) is
		// called.
		if (needPrepare) {
			docDef.prepare();
		}
	}

	/**
	 * Reads from the given DOM node. It searches for the document node in
	 * the input and creates the definition based on it.
	 * 
	 * @param xmlnode
	 *            the node to read from
	 * @throws Exception
	 *             if the definition cannot be read
	 */
	@Override
	public void readFromDOM(Node xmlnode) throws Exception {
		boolean docFound = false;
		// Only direct children are scanned. If there are several comments, the last one wins. If
		// there are several sxt:document elements, the last one replaces the earlier ones.
		for (Node node = xmlnode.getFirstChild(); node != null;
				node = node.getNextSibling()) {
			if (node.getNodeType() == Node.COMMENT_NODE) {
				commentNode = node;
				comment = commentNode.getNodeValue();
			}
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element element = (Element) node;

				if (element.getNodeName().equals("sxt:document")) {
					docDef = new DocumentDef(this);
					docDef.readFromDOM(node);
					docFound = true;
				} 
			}
		}
		if (!docFound) {
			throw new DBXMLException(new LocalizableString(ResourceKey.TransDef_DocNotFound));
		}
	}

	@Override
	public void writeToDOM(Node xmlnode) throws Exception {
		// There are three cases: new text creates a comment node, changed text updates the
		// existing node, and empty text detaches the node.
		if (commentNode == null && !comment.equals("")) {
			commentNode = xmldoc.createComment(comment);
			xmlnode.appendChild(commentNode);
		} else if (commentNode != null) {
			if (!comment.equals("")) {
				commentNode.setNodeValue(comment);
			} else {
				// removeChild only works when the stored comment is a direct child of xmlnode,
				// which holds when writing back to the document it was read from.
				xmlnode.removeChild(commentNode);
				commentNode = null;
			}
		}
		
		// Works when given either the Document itself or a node inside one, because elements must
		// be created by their owning document.
		Document xmlDoc = (xmlnode instanceof Document) ?
				(Document)xmlnode : xmlnode.getOwnerDocument();

		Element newElement = xmlDoc.createElement("sxt:document");
		
		docDef.writeToDOM(newElement);

		// The element is appended after the comment handling, so a newly created comment comes
		// before the document element.
		xmlnode.appendChild(newElement);
	}

}
