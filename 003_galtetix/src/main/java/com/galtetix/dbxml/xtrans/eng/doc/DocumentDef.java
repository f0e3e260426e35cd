package com.galtetix.dbxml.xtrans.eng.doc;

import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.dbxml.xtrans.common.XApp;
import com.galtetix.dbxml.xtrans.eng.DBReaderDef;
import com.galtetix.dbxml.xtrans.eng.JMSHeader;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class represents the Document Template. The entry point is the root of the template. A transformation must have
 * one and ONLY one root. It is stored in &lt;sxt:document> XML element
 *
 */

public class DocumentDef extends ElementDef {

	/** Output encoding */
	public String outEncoding = "UTF-8";
	/** Output document version */
	public String docVersion = "";

	/** This contains all unknow(not defined) Xtrans engine XML elements */
	public DocumentFragment extElements;
	/** Parent Trans definition. */
	public TransDef parent;
	/** All Project Properties embedded in document definition */
	public ProjectProperty docProp = new ProjectProperty();

	/** Reader definition. */
	public Object m_readerDef;
	/** Writer definition. */
	public Object m_writerDef;
	/** For JMS headers*/
	public JMSHeader m_jmsHeaders = new JMSHeader();

	/**
	 * m_defTags and m_defClasses are parallel arrays: the tag at index i maps to the class at the
	 * same index. A new tag must end in ":reader" or ":writer", or be "sxtjms:header", or
	 * readFromDOM throws for it.
	 */
	private static final String[] m_defTags = {"sxtdb:reader",
											"sxtdb:writer",
											"sxtedifact:reader",
											"sxtedifact:writer",
											"sxtx12:reader",
											"sxtx12:writer",
											"sxttxt:reader",
											"sxtmultiple:reader",
											"sxtxml:reader",
											"sxtxml:writer",
											"sxtjms:header"};
	private static final String[] m_defClasses = {"com.galtetix.dbxml.xtrans.eng.DBReaderDef",
											"com.galtetix.dbxml.xtrans.eng.DBWriterDef",
											"com.galtetix.dbxml.xtrans.eng.EDIFACTReaderDef",
											"com.galtetix.dbxml.xtrans.eng.EDIFACTWriterDef",
											"com.galtetix.dbxml.xtrans.eng.X12ReaderDef",
											"com.galtetix.dbxml.xtrans.eng.X12WriterDef",
											"com.galtetix.dbxml.xtrans.eng.TextReaderDef",
											"com.galtetix.dbxml.xtrans.eng.MultipleReaderDef",
											"com.galtetix.dbxml.xtrans.eng.XMLReaderDef",
											"com.galtetix.dbxml.xtrans.eng.XMLWriterDef",
											"com.galtetix.dbxml.xtrans.eng.JMSHeader"};

	/**
	 * Default constructor
	 *
	 * @param tDef - parent definition
	 */
	public DocumentDef(TransDef tDef) {
		super(null);
		parent = tDef;
		extElements = parent.xmldoc.createDocumentFragment();
		// must make it really out of candidate range, otherwise, SAX parser can't handle it correctly.
		name = "___sxt__document___";
	}

	/**
	 * Find the root element of the document. Well, there should be only one.
	 *
	 * @return root element definition
	 */
	public ElementDef getTopElementDef() {
		// find the top element
		for (int i = 0; i < childElements.size(); i++) {
			Object def = childElements.get(i);
			if (!(def instanceof ElementDef))
				continue;
			// Copy text and comment definitions are skipped; the first other ElementDef is the
			// root, and null means none was found.
			if (!(def instanceof CopyTextDef))
				return (ElementDef) def;
		}
		return null;
	}

	/**
	 * Add an unknown element.
	 *
	 * @param relem
	 */
	public void addExtElement(Element relem) {
		extElements.appendChild(relem);
	}

	/**
 	* Returns the XML element name of a definition object.
 	* @param defObj definition object
 	* @return xml element name
	*/
	public static String getDefTags(Object defObj) {
		// Matches the exact runtime class name, so a subclass of a listed class is not found and
		// null is returned.
		String myClassName = defObj.getClass().getName();
		for (int i = 0; i < m_defClasses.length; i++) {
			if (myClassName.equals(m_defClasses[i]))
				return m_defTags[i];
		}
		//to be safe
		return null;
	}

	/**
	 * Prepare to execute.
	 *
	 * @exception Exception
	 */
	@Override
	public void prepare() throws Exception {
		super.prepare();
		// stream mode when possible, otherwise non-stream
		mode = canDoStream() ? 0 : 1;
	}

	/**
	 * Get element definition object from element name.
	 *
	 * @param elementName - target element name
	 * @return object
	 */
	public static Object getDefObject(String elementName) {
		// Returns null for an unlisted tag or when the class cannot be loaded or instantiated.
		// Such an element then falls through to the sxt: checks in readFromDOM and ends up in
		// extElements.
		for (int i = 0; i < m_defTags.length; i++) {
			if (elementName.equals(m_defTags[i])) {
				try {
					Class cls = Class.forName(m_defClasses[i]);
					return cls.newInstance();
				} catch (Exception ex) {
					//Avoid empty catch
				}
			}
		}
		return null;
	}

	/**
	 * Read attributes from DOM element.
	 *
	 * @param xmlnode - source element
	 * @exception Exception
	 */
	@Override
	public void readFromDOM(Node xmlnode) throws Exception {
		Object definingObj;
		Element xmlelem = (Element) xmlnode;

		// Now handle document encoding
		Attr encattrib = xmlelem.getAttributeNode("encoding");
		if (encattrib != null)
			outEncoding = encattrib.getNodeValue();
		// Handle document version
		Attr verattrib = xmlelem.getAttributeNode("version");
		if (verattrib != null)
			docVersion = verattrib.getNodeValue();
		// Get elements
		extElements = parent.xmldoc.createDocumentFragment();

		Node cnode = xmlnode.getFirstChild();
		// Now process each sub element
		while (cnode != null) {
			// Take the next sibling before handling this node, because an unknown element appended
			// to extElements is moved out of this parent and its own sibling link would no longer
			// lead to the rest of the children.
			Node elen = cnode.getNextSibling();
			// only element, others are skipped
			if (cnode.getNodeType() != Node.ELEMENT_NODE) {
				cnode = elen;
				continue;
			}
			Element relem = (Element) cnode;
			String tagName = relem.getTagName();
			// Is this reader definiton?
			definingObj = getDefObject(tagName);
			if (definingObj != null) {
				// The document is set as the reader's parent before it reads its own definition.
				if (definingObj instanceof DBReaderDef) {
					((DBReaderDef) definingObj).parent = this;
				}
				((IXMLPersist)definingObj).readFromDOM(relem);
				// See if it is reader or writer
				if (tagName.endsWith(":reader"))
					m_readerDef = definingObj;
				else if (tagName.endsWith(":writer"))
				{
					// A later reader or writer tag replaces an earlier one; only the last of each
					// is kept.
					m_writerDef = definingObj;
				} else if (tagName.equals("sxtjms:header")) {
					m_jmsHeaders = (JMSHeader) definingObj;
				} else {
					throw new DBXMLException(new LocalizableString(ResourceKey.DocumentDef_UnknownElement));
				}
			}
			else if (tagName.equals("sxt:element")) {
				//construct element definiton
				ElementDef txdef = new ElementDef(this);
				// read definition from DOM subtree
				txdef.readFromDOM(cnode);
				// Add the added element into the list
				childElements.add(txdef);
			} else if (tagName.equals("sxt:comment")) {
				CopyTextDef txdef = new CommentDef(this);
				// read definition from DOM subtree
				txdef.readFromDOM(cnode);
				// Add the added element into the list
				childElements.add(txdef);
			} else if (tagName.equals("sxt:copytext")) {
				// Construct a copy text definiton
				CopyTextDef txdef = new CopyTextDef(this);
				// read definition from DOM subtree
				txdef.readFromDOM(cnode);
				// Add the added element into the list
				childElements.add(txdef);
			// This can only happen to document element, and can not be copytext!
			} else if (tagName.equals("sxt:attribute")) {
				AttrDef atdef = new AttrDef(this);
				atdef.readFromDOM(cnode);
				attributes.add(atdef);
			}
			else if (tagName.equals("sxt:setting")) {
				docProp.readFromDOM(relem);
			}
			else
				extElements.appendChild(relem);
			cnode = elen;
		}
	}

	/**
	 * Write to the xml element.
	 *
	 * @param xmlnode target XML element
	 * @exception Exception
	 */
 	@Override
 	public void writeToDOM(Node xmlnode) throws Exception {
 		Element xmlelem = (Element) xmlnode;

 		xmlelem.setAttribute("encoding", outEncoding);
  		// The version written is the project format version, not the docVersion read in.
  		xmlelem.setAttribute("version", XApp.getProjectFormatVersion());
 		xmlelem.setAttribute("xmlns", "http://www.bdisystems.com/xtrans/xtranseng");
        //add another reference with prefix.
 		xmlelem.setAttribute("xmlns:sxt", "http://www.bdisystems.com/xtrans/xtranseng");
	  //Add unknown elements back
 		Node extnode = extElements.cloneNode(true);
  		xmlnode.appendChild(extnode);
		Document xmldoc = getDocument(xmlnode);
		// Handle readerDef and writerDef
		if (m_readerDef != null) {
			String nodeName = getDefTags(m_readerDef);
			Element rElem = xmldoc.createElement(nodeName);
			((IXMLPersist) m_readerDef).writeToDOM(rElem);
			xmlnode.appendChild(rElem);
		}
		if (m_writerDef != null) {
			String nodeName = getDefTags(m_writerDef);
			Element wElem = xmldoc.createElement(nodeName);
			((IXMLPersist)m_writerDef).writeToDOM(wElem);
			xmlnode.appendChild(wElem);
		}

		// m_jmsHeaders starts as an empty header, so a header element is written even when none
		// was read.
		if(m_jmsHeaders != null)
		{
			String nodeName = getDefTags(m_jmsHeaders);
			Element wElem = xmldoc.createElement(nodeName);
			m_jmsHeaders.writeToDOM(wElem);
			xmlnode.appendChild(wElem);
		}
		Element pElem = xmldoc.createElement("sxt:setting");
		docProp.writeToDOM(pElem);
		xmlnode.appendChild(pElem);

		// The parent's output comes last, after the external elements, reader, writer, header and
		// settings.
		super.writeToDOM(xmlnode);
	}

    public Object get_JmsHeaders()
    {
        return m_jmsHeaders;
    }

}
