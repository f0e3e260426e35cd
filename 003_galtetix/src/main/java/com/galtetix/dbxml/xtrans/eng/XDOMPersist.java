/*
 * Writes an XDocument tree to an IXMLStreamWriter while the tree is still being built, writing
 * only the parts that are ready. Each flush walks down from the document element. For every
 * XElement it writes the start tag, the direct content, the children and the end tag in that
 * order, and sets the matching persisted flag. The walk stops at the first part whose ready flag
 * is false and records that node as the blocking point. The persisted flags, and the removal of
 * finished group and internal elements, let a later flush skip what is already written. When the
 * writer supplies a schema, every write is also sent to a validator, and another thread can pause,
 * resume or stop the walk through this object's monitor.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.core.ELog;
import com.galtetix.dbxml.core.InternalException;
import com.galtetix.dbxml.util.BDIStrBuffer;
import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.dbxml.xsd.IDocumentHandler;
import com.galtetix.dbxml.xsd.Schema;
import com.galtetix.dbxml.xtrans.eng.doc.AttrDef;
import com.galtetix.dbxml.xtrans.eng.doc.BaseDef;
import com.galtetix.dbxml.xtrans.eng.doc.CopyTextDef;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;
import com.galtetix.ts.i18n.ResourceKey;

import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/* Notes:
 * - isEndDocReady is not used in flush()
 */
public class XDOMPersist {

    protected XDocument doc;
    protected Document domSource;
    protected IXMLStreamWriter out;
    /**
     * Null unless the writer returned a validation schema at construction; when set, it receives
     * each tag, content and whole-element write as document-handler events.
     */
    private XMLWriter2DocumentHandler m_validator;

    // statistics
    private int m_count = 0;

    private static boolean m_logBlockElement;

    static {
	// Block logging is on only when this system property is exactly "true"; the property is read
	// once, when the class loads.
	String val=System.getProperty("com.galtetix.dbxml.xtrans.eng.XDOMPersist.logBlockElement", "");
	m_logBlockElement=val.equals("true");
    }

    // for logging
    private Node m_lastBlockNode = null;
    /**
     * Node where the current flush pass stopped; it is compared with m_lastBlockNode so that a
     * stalled blocking point is logged once.
     */
    private Node m_curBlockNode = null;
    /**
     * Set by every write helper, so flush can tell whether the pass produced any output.
     */
    private boolean m_hasOutput;

    // support stop/pause/resume
    private volatile boolean m_stopSign = false;
    /**
     * Written under this object's monitor by the control methods and read by the persisting thread
     * in its wait loops.
     */
    private volatile boolean m_isPaused = false;

    public XDOMPersist(XDocument doc, Document domSource, IXMLStreamWriter out) throws Exception {
        this.doc = doc;
	this.domSource=domSource;
        this.out = out;

        // The validator exists only when the writer reports a schema; its handler comes from
        // schema.validate().
        Schema schema = out.getValidationSchema();
        if (schema != null) {
    	    m_validator = new XMLWriter2DocumentHandler(schema.validate());
        }
    }

    // support stop/pause/resume
    public synchronized void stop() {
	// Setting the sign before notifyAll lets a thread waiting in persistElement or writeElement
	// leave its loop and throw ControlException.
	m_stopSign = true;
	notifyAll();

	if (out instanceof DBStreamWriter){
	    ((DBStreamWriter)out).stop();
	}

    }

    public synchronized void pause() {
	// No notify is needed here, because waiters block only while this flag is set; they check it
	// before each element and before each whole-element write.
	m_isPaused = true;//cause blocking

	if (out instanceof DBStreamWriter){
	    ((DBStreamWriter)out).pause();
	}

    }

    public synchronized void resume() {
	m_isPaused = false;
	// Clearing the flag and waking waiters lets a paused walk continue from the element where it
	// stopped.
	notifyAll();

	if (out instanceof DBStreamWriter){
	    ((DBStreamWriter)out).resume();
	}

    }

    public synchronized boolean isPaused() {
	return m_isPaused;
    }


    /**
     * Each call starts again at the document element; parts already marked persisted are skipped,
     * so only newly ready output is written.
     */
    public void flush() throws Exception {
	XElement root = (XElement) doc.getDocumentElement();
	m_hasOutput = false;
	//do not moify m_curBlockNode after persistElement call!
	m_curBlockNode = null;
	persistElement(root, false);
	//not including a trival access to document end node
	if (!m_hasOutput && (m_curBlockNode != null) && (m_curBlockNode != m_lastBlockNode) ) {
	    logBlockElement(m_curBlockNode);
	    m_lastBlockNode = m_curBlockNode;
	}	
    }

    public int getElementCount() {
	return m_count;
    }

    /**
     * Returns true when the element was written, removed or handled as internal, and false when it
     * is blocked; a false return ends the enclosing persistChildren loop and so the whole pass.
     */
    protected boolean persistElement(XElement element, boolean forceWrite) throws Exception {

	// support stop/pause/resume
	synchronized (this) {
	    // Both flags are checked again after each wake-up, so stop ends the wait even while the
	    // walk is paused.
	    while (m_isPaused && (!m_stopSign)) {
		wait();
	    }
	}

	// support stop/pause/resume
	if (!m_stopSign) {

	    try {
		if (element == null) {
		    return false;
		}

		// Split elements are written once per substring, and only when the target is an
		// XMLStreamWriter; other writers take the normal path.
		if (element.def.splitSubFields && (out instanceof XMLStreamWriter) ) {
		    return persistElementSplit(element, forceWrite);
		} 

		boolean result = true;

		// special treatment for internal element
		if (element.isInternal) {
		    // An internal element is never written as a tag itself and counts as handled here.
		    persistInternal(element);
		    return result;
		}

		// special treatment for optional element
		if (element.def.optionalMode == 1) {

		    // An optional element may be dropped if it turns out empty, so it waits for its end
		    // tag unless fastDetectEmpty has already found non-empty text under it.
		    boolean wait = !element.isEndTagReady;

		    if (wait) {
			wait = !fastDetectEmpty(element);
		    }

		    if (!wait) {
			
			// isEmptyElement returns false while the end tag is not ready, so an element that was
			// detected early goes on to persistElement2 instead of being removed.
			if (isEmptyElement(element)) {
			    Node parent = element.getParentNode();
			    // Detaching an empty optional element means nothing is written for it, and the
			    // element counts as handled.
			    parent.removeChild(element);
			    return true;
			}
		    }

		    else {
			m_curBlockNode = element;
			result = false;

		    }

		}

		// determine the state of the elements
		if (result) {
		    result = persistElement2(element);
		}

		return result;
	    } catch (Exception e) {
		// The failing element's tag is logged before the exception goes on up the recursion.
		ELog.log(e,"Element",element.getTagName());
		throw e;
	    }

	} else {
	    // Raised once stop has been called; it unwinds the whole recursive walk.
	    throw new ControlException(0);
	}

    }

    // special handling for empty optional element, i.e. <e></e>
    private boolean fastDetectEmpty(Element element) {

	// Returns true only when the chain of first children, at most three levels deep, reaches a
	// text node with a non-empty value; for example, <a><b>x</b></a> gives true, while <a><b/></a>
	// or a first child of any other type gives false.
	Node firstChild = element.getFirstChild();
	if (firstChild == null) {
	    return false; //let isEmptyElement make a final judgement
	} else if (firstChild.getNodeType() == Node.TEXT_NODE) {
	    return firstChild.getNodeValue().length() != 0; //text buffered, let isEmptyElement also make a final judgement
	} else if (firstChild.getNodeType() == Node.ELEMENT_NODE) {
	    //two levels of optional element
	    Node grandson = firstChild.getFirstChild();
	    if (grandson == null) {
		return false;
	    } else if (grandson.getNodeType() == Node.TEXT_NODE) {
		return grandson.getNodeValue().length() != 0;
	    } else if (grandson.getNodeType() == Node.ELEMENT_NODE) {
		//three level of optional element
		Node ggson = grandson.getFirstChild();
		if (ggson == null) {
		    return false;
		} else if (ggson.getNodeType() == Node.TEXT_NODE) {
		    return ggson.getNodeValue().length() != 0;
		}
	    }
	} 

	return false;
    }


    private boolean persistElement2(XElement element) throws Exception {
	boolean result = true;

	// The single-call leaf path is taken only when nothing has been written yet, all three parts
	// are ready and isCloseElement finds no child or one empty child; in every other case the
	// parts are written one at a time.
	if ( element.isStartTagPersisted
	     || !element.isStartTagReady
	     || !element.isEndTagReady
	     || !element.isContentReady
	     || !isCloseElement(element)) {
	    //recursive call all way down
	    if (result) result = persistStartTag(element);
	    if (result) result = persistContent(element);
	    if (result) result = persistChildren(element);
	    if (result) result = persistEndTag(element);
	} else {
	    result = persistLeafElement(element);
	}

        return result;

    }


    private boolean persistInternal(XElement element) throws Exception {

        // CopyTextDef elements carry raw text that is written verbatim; any other internal element
        // only wraps its children.
        if (element.def instanceof CopyTextDef) {
            persistCopyTextElement(element);
        } else {
            persistDocumentElement(element);
        }
        return true;
    }

    private boolean persistDocumentElement(XElement element) throws Exception {

        // The wrapper is detached only after all its children are persisted, so a blocked child
        // keeps it in the tree for the next pass.
        boolean success = persistChildren(element);
        if (success) {
            element.getParentNode().removeChild(element);
        }
        return success;
    }

    private boolean persistCopyTextElement(XElement element) throws Exception {

        CopyTextDef commentDef = (CopyTextDef) element.def;
        // The raw text goes straight to the writer and is never sent to the validator.
        out.writeDirect(commentDef.rawdata);
        element.getParentNode().removeChild(element);
        return true;
    }

    // persist integrated leaf level element with high performance
    // all the tags have been associated with definitions!
    private boolean persistLeafElement(XElement element) throws Exception {

        // An element whose start tag is already written counts as done here.
        if (element.isStartTagPersisted) {
            return true;
        }

        if (!element.isStartTagReady || !element.isContentReady || !element.isEndTagReady) {
            return false;
        }

        writeElement(element);
	// The count rises only when a DBStreamWriter reports no failure; output to any other writer is
	// always counted.
	if (out instanceof DBStreamWriter){
	    if ( ! ((DBStreamWriter) out).hasFailure()) {
		m_count++;
	    }
	} else {
	    m_count++;
	}

        element.isStartTagPersisted = true;
        element.isContentPersisted = true;
        element.isEndTagPersisted = true;

        // A finished group element is detached so the tree does not keep output that has already
        // been written.
        if (element.def.isGroup) {
            Node parentNode = element.getParentNode();
            parentNode.removeChild(element); // remove the node partiall
        }

        return true;
    }

    private boolean persistStartTag(XElement element) throws Exception {

        if (element.isStartTagPersisted) {
            return true;
        }

        if (element.isStartTagReady()) {
            writeStartTag(element);
	    if (out instanceof DBStreamWriter){
		if ( ! ((DBStreamWriter) out).hasFailure()) {
		    m_count++;
		}
	    } else {
		m_count++;
	    }
            element.isStartTagPersisted = true; // must be here
            return true;
        } else {
	    // Records where the pass stopped so that flush can log it.
	    m_curBlockNode = element;
            return false;
        }

    }

    private boolean persistContent(XElement element) throws Exception {

        if (element.isContentPersisted) {
            return true;
        } else if (element.isContentReady()) {
            // The persisted flag is set only after the write returns, so a failed write is tried
            // again on a later pass.
            writeContent(element);
            element.isContentPersisted = true;
            return true;
        } else {
	    m_curBlockNode = element;
            return false;
        }
    }

    private boolean persistChildren(XElement element) throws Exception {

	// Leading blocking anchors are skipped through getFirstElement; an anchor met after that stops
	// the loop and returns false.
	for (Node node = getFirstElement(element.getFirstChild()); node != null; ) {

	    Node nextNode = node.getNextSibling();// in case it is removed

	    // Non-element nodes that are not blocking anchors, such as text, are passed over by this
	    // loop.
	    if (node.getNodeType() == Node.ELEMENT_NODE) {
		XElement elementi = (XElement) node;
		if (! persistElement(elementi, false)) {
		    return false;
		}
	    } else if (TransEng.isBlockingAnchor(node)) {
		m_curBlockNode = node;
		return false;
	    }

	    node = nextNode;
        }
        return true;
    }

    private Node getFirstElement(Node node) {

	// Returns the first sibling that is not a blocking anchor; if every node from here on is an
	// anchor, it returns the starting node, so persistChildren still sees an anchor and blocks.
	for (Node currentNode = node; currentNode != null;) {
	    Node nextNode = currentNode.getNextSibling();
	    if (TransEng.isBlockingAnchor(currentNode)) {
		currentNode = nextNode;
            } else{
		return currentNode;
	    }
	}
	return node;
    }


    private boolean persistEndTag(XElement element) throws Exception {

        if (element.isEndTagPersisted) {
            return true;
        }

        if (element.isEndTagReady()) {
            writeEndTag(element);
            element.isEndTagPersisted = true;

            // After its end tag a group element is complete, so it is detached from the tree.
            if (element.def.isGroup) {
                Node parentNode = element.getParentNode();
                parentNode.removeChild(element); // remove the node partially
            }
            return true;

        } else {
	    m_curBlockNode = element;
            return false;
        }
    }

    // check if an element is empty
    protected boolean isEmptyElement(XElement element) {

        if (!element.isEndTagReady) {
            return false;
        }
        NamedNodeMap attrs = element.getAttributes();

        // Optional attributes with empty values are removed from the element as a side effect,
        // even if the element later proves non-empty; any remaining attribute makes it non-empty.
        if (attrs.getLength() != 0) {

            // clean up the attribute list first
            Vector vAttrs = element.def.attributes;
            for (int i = 0; i < vAttrs.size(); i++) {
                AttrDef attrDef = (AttrDef) vAttrs.get(i);
                Node attr = element.getAttributeNode(attrDef.name);
                if (attr != null) {
                    if (attrDef.optionalMode == 1) {
                        if (attr.getNodeValue().length() == 0) {
                            element.removeAttributeNode((Attr) attr);
                        }
                    }
                }
            }

            // test againt
            attrs = element.getAttributes();
            if (attrs.getLength() != 0) {
                return false;
            }
        }

        // An element child counts as empty only if it is optional and itself empty; text and CDATA
        // must have no characters; any other node type, such as a comment, makes the element
        // non-empty.
        for (Node i = element.getFirstChild(); i != null; i = i.getNextSibling()) {
            if (i.getNodeType() == Node.ELEMENT_NODE) {
                XElement xchild = (XElement) i;
                if (xchild.def.optionalMode != 1) {
                    return false;
                }
		if (!isEmptyElement(xchild)) {
		    return false;
		}
            } else if (i.getNodeType() == Node.TEXT_NODE || i.getNodeType() == Node.CDATA_SECTION_NODE) {
                String val = i.getNodeValue();
                if (val != null && val.length() > 0) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }


    // check if an element is close
    protected boolean isCloseElement(XElement element) {

        // True when the end tag is ready and the element has no children, or a single child whose
        // value is empty.
        if (!element.isEndTagReady) {
            return false;
        }
        Node firstChild = element.getFirstChild();
        if (firstChild == null) {
            return true;
        }
        if (firstChild.getNodeType() == Node.ELEMENT_NODE) {
            return false;
        } else { // assuming only TEXT_NODE
            Node nextChild = firstChild.getNextSibling();
            if (nextChild != null) {
                return false;
            }
            String str = firstChild.getNodeValue();
            return str.length() == 0;
        }
    }


    // persist an element with subfields split
    protected boolean persistElementSplit(XElement element, boolean forceWrite) throws Exception {

	// Unless forceWrite is set, the start tag and the content must each be either persisted or
	// ready; otherwise the element blocks.
	if (!element.isStartTagPersisted && !element.isStartTagReady() && !forceWrite) {
	    return false;
	}

	if (!element.isContentPersisted && !element.isContentReady() && !forceWrite) {
	    return false;
	}

	String value = "";
	Node attr = null;

	int size = 0;
	NamedNodeMap attrs = null;

	boolean[] assignValue = null;
	String[] attrValues = null;

	// set attribute values
	if (element.def.splitToAttr) {
	    attrs = element.getAttributes();
	    size = attrs.getLength();
	    attr = attrs.getNamedItem(element.def.splitAttrName);
	    if (attr != null) {

		value = attr.getNodeValue(); // save the attr value for later recover
		assignValue = new boolean[size];
		attrValues = new String[size];
		for (int i = 0; i < size; i++) {
		    // Attributes whose value contains "#" plus the split attribute name are templates;
		    // their original values are kept so that each substring is put into the template, not
		    // into the previous result.
		    assignValue[i]=(attrs.item(i).getNodeValue().indexOf("#"+element.def.splitAttrName) !=-1);
		    if (assignValue[i]) {
			attrValues[i]=attrs.item(i).getNodeValue();
		    }
		}

		// For example, with code="A;B", delimiter ";" and label="x-#code", the element is written
		// twice, first with code=A, label=x-A and then with code=B, label=x-B; blank substrings
		// are skipped.
		String subs[] = StringUtils.stringToStringArray(value, element.def.splitDelim);

		for (int i = 0; i < subs.length; i++) {
		    if (subs[i].trim().length() > 0) {
			// assign substrings

			if (element.def.splitDelim2 != null) {
			    // assign substrings
			    String subSubs[] = prepareArray(subs[i], element.def.splitDelim2, size);
			    // Each substring is cut into one value per attribute, and the values go to all
			    // attributes in attribute-map order, the split attribute included.
			    for (int j = 0; j < size; j++) {
				element.setAttribute(attrs.item(j).getNodeName(), subSubs[j]);
			    }

			} else {
	    
			    element.setAttribute(attr.getNodeName(), subs[i]);
			    for (int m = 0; m < size; m++) {
				if (assignValue[m]) {
				    element.setAttribute(attrs.item(m).getNodeName(), 
							 StringUtils.replaceSubstr(attrValues[m], "#"+element.def.splitAttrName, subs[i]));
				}
			    }
			}

			// persist it
			writeElement(element);

		    }
		}
		// set the attribute back
		element.setAttribute(attr.getNodeName(), value);
	    }
	} else if (element.getFirstChild() != null && element.getFirstChild().getNodeType() == Node.TEXT_NODE) {
	    // Without attribute splitting, the first text child is split, and each non-empty piece is
	    // written as its own start tag, content and end tag; the text is set back afterwards.
	    value = element.getFirstChild().getNodeValue();
	    String subs[] = StringUtils.stringToStringArray(value, element.def.splitDelim);
	    for (int i = 0; i < subs.length; i++) {
		if (subs[i].length() > 0) {
		    element.getFirstChild().setNodeValue(subs[i]);
		    writeStartTag(element);
		    writeContent(element);
		    writeEndTag(element);
		}
	    }
	    element.getFirstChild().setNodeValue(value);
	}

	// remove the element
	element.isStartTagPersisted = true;
	element.isContentPersisted = true;
	element.isEndTagPersisted = true;

	if (element.def.isGroup) {
	    Node parentNode = element.getParentNode();
	    parentNode.removeChild(element); // remove the node partiall
	}

	return true;

    }


    // prepare an array for multiple subfield splitting
    protected String[] prepareArray(String s, String delim, int len) {

	// just to make sure there is no start and end delims
	if (com.galtetix.dbxml.util.StringUtils.countOccurence(s, delim, false) -1== len) {
	    // When the delimiter count is one more than len and the string is wrapped in delimiters,
	    // one character is cut from each end; for example, "|a|b|" with len 2 and a count of 3
	    // becomes "a|b".
	    if (s.startsWith(delim) && s.endsWith(delim)) {
		s = s.substring(1, s.length() - 1);
	    }
	}

	String vals[] = new String[len];
	Vector subs = com.galtetix.dbxml.util.StringUtils.stringToVector(s, delim);

	if (subs == null) {
	    for (int i = 0; i < len; i++) {
		vals[i] = "";
	    }
	} else {

	    // The result always has exactly len entries: extra pieces are dropped and missing ones
	    // become empty strings.
	    for (int i = 0; i < len; i++) {
		if (subs.size() > i) {
		    vals[i] = subs.elementAt(i).toString();
		} else {
		    vals[i] = "";
		}
	    }
	}
	return vals;
    }

    private void writeElement(Element element) throws Exception {

	// support stop/pause/resume
	synchronized (this) {
	    // Whole-element writes respect pause and stop; the tag and content helpers below do not
	    // wait.
	    while (m_isPaused && (!m_stopSign)) {
		wait();
	    }
	}

	// support stop/pause/resume
	if (!m_stopSign) {

	    m_hasOutput = true;

	    out.writeElement(element);
	    if (m_validator != null) {
		m_validator.writeElement(element);
	    }

	} else {
	    throw new ControlException(0);
	}


    }

    private void writeStartTag(Element element) throws Exception {
	m_hasOutput = true;

	out.writeStartTag(element);
	if (m_validator != null) {
	    m_validator.writeStartTag(element);
	}

    }

    private void writeEndTag(Element element) throws Exception {
	m_hasOutput = true;

	out.writeEndTag(element);
	if (m_validator != null) {
	    m_validator.writeEndTag(element);
	}

    }

    private void writeContent(Element element) throws Exception {
	m_hasOutput = true;

	out.writeContent(element);
	if (m_validator != null) {
	    m_validator.writeContent(element);
	}

    }


    /**
     * Prints the blocking node to standard error, only when the logBlockElement property is
     * enabled.
     */
    private void logBlockElement(Node node) {

	if (!m_logBlockElement) {
	    return;
	}

	Node elementnode = node;
	
	// A comment that is an XComment carrying a BaseDef is reported by its definition path; any
	// other comment is reported by its previous sibling or, if there is none, by its parent.
	if (node.getNodeType() == Node.COMMENT_NODE) {
	    if (node instanceof XComment) {
		XComment comment= (XComment)node;
		if (comment.m_obj instanceof BaseDef) {
		    BaseDef def = (BaseDef)comment.m_obj;
		    System.err.println("XDOMPersist is blocked at: "+def.getPath());
		    return;
		}
	    }
	    elementnode = node.getPreviousSibling();
	    if (elementnode == null) {
		elementnode = node.getParentNode();
	    }
	}

	// A node equal to the last one logged is not printed again.
	if (node != m_lastBlockNode) {
	    String nodename = elementnode != null ? elementnode.getNodeName() : "Unknown";
	    System.err.println("XDOMPersist is blocked at: "+nodename);
	    m_lastBlockNode = node;
	}
    }

    /**
     * Turns writer calls into IDocumentHandler events, so the schema validator sees the same
     * element stream as the real writer.
     */
    private static class XMLWriter2DocumentHandler implements IXMLStreamWriter {

	private IDocumentHandler m_handler;
	private BDIStrBuffer m_buf = new BDIStrBuffer();

	XMLWriter2DocumentHandler(IDocumentHandler handler) {
	    m_handler = handler;
	}

	/**
	 * prepare and close map to the start and end of the validated document.
	 */
	public void prepare(TransDef def) throws Exception {
	    m_handler.startDocument();
	}

	public void close(boolean success) throws Exception {
	    m_handler.endDocument();
	}

	public void writeElement(Element element) throws Exception {
	    writeStartTag(element);
	    writeContent(element);
	    writeEndTag(element);
	}

	public void writeStartTag(Element element) throws Exception {
	    NamedNodeMap attrs = element.getAttributes();
	    // Attributes are not translated; an element with any attribute makes this method throw
	    // InternalException.
	    if ( (attrs != null) && (attrs.getLength() != 0)) {
		throw new InternalException(ResourceKey.XDOMPersist_NotImplemented);
	    }

	    m_handler.startElement(element.getTagName(), null);
	}

	public void writeContent(Element element) throws Exception {
	    NodeList nl = element.getChildNodes();
	    // Only direct text children are sent; each one is copied into the reused buffer and passed
	    // as a character range, while CDATA and child elements are not sent here.
	    for (int i = 0; i < nl.getLength(); i++) {
		Node nodei = nl.item(i);
		if (nodei.getNodeType() == Node.TEXT_NODE) {	
		    m_buf.clear();
		    m_buf.append(nodei.getNodeValue());
		    char[] array = m_buf.value;
		    m_handler.characters(array, 0, m_buf.length());
		}
	    }
	}

	public void writeEndTag(Element element) throws Exception {
	    m_handler.endElement(element.getTagName());
	}

	/**
	 * Raw text written directly is ignored by the validator.
	 */
	public void writeDirect(String comment) throws Exception {
	}

	/**
	 * The adapter supplies no schema of its own.
	 */
	public Schema getValidationSchema() throws Exception { return null; }

    }


}
