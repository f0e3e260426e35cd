/*
 * Provides the DOM node factory for the tree that XDOMPersist writes. Elements, attributes and
 * comments are created as XElement, XAttr and XComment, and elements can be bound to an
 * ElementDef. The document also carries the transformation definition, the stream reader and
 * writer, and an end-of-document flag.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.xtrans.eng.doc.CopyTextDef;
import com.galtetix.dbxml.xtrans.eng.doc.DocumentDef;
import com.galtetix.dbxml.xtrans.eng.doc.ElementDef;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

public class XDocument extends DocumentImpl {

    public TransDef def;
    public IXMLStreamReader streamReader;
    public IXMLStreamWriter streamWriter;

    public boolean isEndDocReady = false;

    public XDocument() {
    }

    public XDocument(TransDef def) {
	this.def = def;
    }

    public Element createElement(String tagName) throws DOMException {
	return new XElement(this, tagName);
    }

    /**
     * Binds the definition to the new element; DocumentDef and CopyTextDef elements are marked
     * internal, which XDOMPersist handles as transparent wrappers or raw text.
     */
    public XElement createElement(ElementDef def) {
        XElement newElement = (XElement) createElement(def.name);
        newElement.def = def;
        if ((def instanceof DocumentDef) || (def instanceof CopyTextDef)) {
            newElement.isInternal = true;
        }
        return newElement;
    }

    /**
     * Namespace-aware creation is rejected with NOT_SUPPORTED_ERR; only plain names are supported.
     */
    public Element createElementNS(java.lang.String namespaceURI,
				   java.lang.String qualifiedName)
	throws DOMException {
	throw new DOMException(DOMException.NOT_SUPPORTED_ERR,"createElmentNS");
    }

    public boolean isEndDocReady() {
        return isEndDocReady;
    }
    
    /**
     * The name argument is not used.
     */
    public Attr createRawDataAttribute(String name) throws DOMException {
        return new RawDataAttr(this);
    }

    public Attr createAttribute(String name) throws DOMException {
        return new XAttr(this, name);
    }

    public Attr createAttributeNS(java.lang.String namespaceURI,
				  java.lang.String qualifiedName)
	throws DOMException {
	throw new DOMException(DOMException.NOT_SUPPORTED_ERR,"createAttributeNS");
    }
    public Comment createComment(String str) {
        return new XComment(this, str);
    }

}
