/*
 * Persists a group tree inside a structure element. Reading builds an MGroupDef root from the
 * first child of that element. Writing emits the tree inside a new structure element and attaches
 * the namespace declarations.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.xtrans.eng.doc.IXMLPersist;
import com.galtetix.dbxml.xtrans.eng.xpath.XPath;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MultipleReaderDef implements IXMLPersist {

    /**
     * Root of the group tree. It stays null until readFromDOM finds a usable root, and while it is
     * null writeToDOM adds no structure element.
     */
    public MGroupDef m_queryTree;

    /** Element holding the group tree **/
    private static final String ELEMENT_STRUCTURE = "sxtmultiple:structure";

    /**
     * Read from xmlnode.
     */
    public void readFromDOM(Node xmlnode) throws Exception {
        Element element = (Element) xmlnode;

        Node sqltree = XPath.selectSingle(xmlnode, ELEMENT_STRUCTURE);
        if (sqltree != null) {
            Node sqlroot = sqltree.getFirstChild();
    	    // Only the structure element's first child is examined, so a text node such as
    	    // whitespace before the root element leaves m_queryTree unset.
    	    if (sqlroot != null && (sqlroot.getNodeName().equals("GroupNode") || sqlroot.getNodeName().equals("LineNode"))) {
        	    // The root has no parent, so getFileDef calls from groups below it stop here.
        	    m_queryTree = new MGroupDef(null);
                m_queryTree.readFromDOM(sqlroot);
    	    }
        }
    }

    /**
     * Write to xmlNode.
     */
    public void writeToDOM(Node xmlnode) throws Exception {
        Element element = (Element) xmlnode;
    	// Declares the same namespace both under the sxtmultiple prefix and as the default
    	// namespace.
    	element.setAttribute("xmlns:sxtmultiple", "http://xtrans.example/xtrans/xtranseng/multiple");
    	element.setAttribute("xmlns", "http://xtrans.example/xtrans/xtranseng/multiple");
        Document xmldoc = xmlnode.getOwnerDocument();
        if(m_queryTree != null) {
            Element sqltreeElement = xmldoc.createElement(ELEMENT_STRUCTURE);
            Element e = null;
            if (m_queryTree instanceof MGroupDef) {
            	MGroupDef tableDef = m_queryTree;
            	// Same tag rule MGroupDef uses for its children: LineNode when the root has
            	// fields, GroupNode otherwise.
            	if (tableDef.m_fields != null && tableDef.m_fields.size() > 0) {
	                e = xmldoc.createElement("LineNode");
            	}else{
	                e = xmldoc.createElement("GroupNode");
            	}
            	m_queryTree.writeToDOM(e);
            	sqltreeElement.appendChild(e);
                element.appendChild(sqltreeElement);
            }
        }
    }
}
