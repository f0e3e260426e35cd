/*
 * Reduces an XML instance file to a structural skeleton for import: elements are copied by name,
 * and attributes get empty values or, when XTransApp's attribute value setting is on, the source
 * value wrapped in quotes. When repeated nodes are not allowed, same-named sibling elements merge
 * into one node that collects all their attributes and children. open must run before
 * getRootElements or buildStruct, which offer only the file's root element.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.xtrans.XTransApp;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xerces.util.DOMUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XML2SchemaDOM extends DOMImporter {	
	private Document doc;
	/**
	 * Both settings are read once when the importer is created.
	 */
	private boolean allowRepeat = XTransApp.getImportRepeatNode();
	private boolean allowSetAttr = XTransApp.getImportAttrVal();
		
	@Override
	public void open(File file) throws Exception {
		doc =  analyzeXML(file);		
	}

	@Override
	public Vector getRootElements() throws Exception {	
		Vector rootElements = new Vector();
		rootElements.add(doc.getDocumentElement().getTagName());
		return rootElements;
	}

	@Override
	public Document buildStruct(String rootElement) throws Exception {
		Element root = doc.getDocumentElement();
		// Only the file's own root name yields the skeleton; any other name gives null.
		if (root.getTagName().equals(rootElement))
			return doc;
		else 
			return null;
	}

	private Document analyzeXML(File f) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(f);
		// Text, comments and other non-element content are not copied into the skeleton.
		return analyze(doc.getDocumentElement());
	}

	private  Document analyze(Node target) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.newDocument();
		addElement(doc, target);
		return doc;
	}

	private void addElement(Node parent, Node target) throws Exception {
   		Node newNode = null;

		// Type 1 is an element and type 2 an attribute; e.g. <a><b x="1"/><b y="2"/></a> without
		// repeats gives a single b holding both x and y.
		if (target.getNodeType() == 1) {
			if (allowRepeat) {
				newNode = getOwner(parent).createElement(target.getNodeName());
				parent.appendChild(newNode);
			}
			else {
				newNode = getNodeByName(parent, target.getNodeName());
				if (newNode==null) {
					newNode = getOwner(parent).createElement(target.getNodeName());
					parent.appendChild(newNode);					
				}
			}
		}

		// An attribute already present on the element is left unchanged
		if (target.getNodeType() == 2) {			
			Element parentElement = (Element) parent;
			Node attr = parentElement.getAttributeNode(target.getNodeName());
			if (attr==null) {
				String attrvalue = "";
				if (allowSetAttr && target.getNodeValue()!=null 
						&& target.getNodeValue().length() > 0) {
					// A value containing a double quote is wrapped in single quotes instead, e.g.
					// say "x" becomes 'say "x"'.
					char quote = '\"';
					if (target.getNodeValue().indexOf('\"')>=0)
						quote = '\'';
					attrvalue = quote + target.getNodeValue() + quote;
				}
				parentElement.setAttribute(target.getNodeName(), attrvalue);
			}
		}

		// Only elements produce a newNode, so an attribute target stops here.
		if (newNode != null) {
		    if (target.getNodeType() == 1) {
	                NamedNodeMap attrs = target.getAttributes();
			for (int i=0; i<attrs.getLength(); i++) {
	                    addElement(newNode, attrs.item(i));
			}
		    }
		    for (Node i = target.getFirstChild(); i != null; i = i.getNextSibling()) {
                        if(i.getNodeType() == Node.ELEMENT_NODE) {
                            addElement(newNode, i);
			}
		    }
		}
	}
	
	private Document getOwner(Node node) {
		return ((node instanceof Document) ? (Document)node : node.getOwnerDocument());
	}

	private Node getNodeByName(Node context, String name) {
		// At document level the only candidate is the document element.
		if (context.getNodeType() == Node.DOCUMENT_NODE) {
			Element top = ((Document)context).getDocumentElement();
			if (top != null)
				return  top.getNodeName().equals(name) ? top : null;
		}
		else if (context.getNodeType() == Node.ELEMENT_NODE) {
			// Only direct children are searched, so a deeper element of the same name is not
			// matched.
			return DOMUtil.getFirstChildElement(context, name);
		}
		return null;
	}

}
