/*
 * Reads an XML file whose top-level ElementType elements describe element types and builds from it
 * a skeleton DOM tree of the elements they describe. open parses the file, findElement collects
 * every top-level ElementType name, findRootElement removes each name referenced by an element
 * entry's type attribute, and the first remaining name becomes the root passed to buildStruct.
 * buildStruct creates a fresh document, and addElement and proccessEle recurse from that
 * ElementType through type references, adding a child element per referenced type and attribute
 * nodes for attribute entries. The static doc field is the target they all write into, so
 * buildStruct must set it first.
 */
package com.galtetix.dbxml.xtrans.eng;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xerces.util.DOMUtil;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class BIZ2DOM extends DOMImporter
{

	/**
	 * Static, so it is shared by every instance; each buildStruct call replaces it.
	 */
	private static Document doc; 
	
    /**
     * Set by open; every type lookup searches the direct children of its document element.
     */
    private Document sourceDoc;
    
    /**
     * Filled by findElement and pruned by findRootElement; what remains are the root candidates.
     */
    private Vector vElement = new Vector();

	/**
	 * @see DOMImporter#getRootElements()
	 */
	public Vector getRootElements() throws Exception
	{
		vElement.size();
		// The live list is returned, not a copy, and it holds root names only after findElement
		// and findRootElement have run.
		return vElement;
	}

	/**
	 * @see DOMImporter#buildStruct(String)
	 */
	public Document buildStruct(String rootElement) throws Exception
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
	    // A new empty document replaces the shared one, so a second call discards the tree built
	    // by the first.
	    doc = db.newDocument();
	    
	    // # build Schema
	    Element schemaRoot = doc.createElement(rootElement);
	    doc.appendChild(schemaRoot);
	    
	    // # read child elements
	    Element child = getFirstChildElement(sourceDoc.getDocumentElement(), rootElement);
	    // The root ElementType's own entries are expanded under schemaRoot; getFirstChildElement
	    // returns null when no ElementType has that name.
	    addElement(child, schemaRoot);
	    
		return doc;
	}

    /**
     * For each entry of a type definition, an element entry whose type names a top-level
     * ElementType adds a child via proccessEle. An attribute entry adds an attribute, named by the
     * entry's type attribute, to newelement when the enclosing definition's own name resolves to a
     * top-level ElementType. Entries with an empty type are ignored.
     */
    private void addElement(Element root, Element newelement) throws Exception {
    	
        for (Element child = DOMUtil.getFirstChildElement(root); child != null;
             child = DOMUtil.getNextSiblingElement(child))
        {
            String name = child.getLocalName();

            if (name.equals("element"))
            {
            	String type = child.getAttribute("type");
            	if (!type.equals("")) {
					Element eleBIZType = getFirstChildElement(sourceDoc.getDocumentElement(), type);
					if (eleBIZType != null) {
						proccessEle(eleBIZType, newelement);
					}
            	}
            } else if (name.equals("attribute")) {
           		String type = root.getAttribute("name");
            	if (!type.equals("")) {
					Element eleBIZType = getFirstChildElement(sourceDoc.getDocumentElement(), type);
					if (eleBIZType != null) {
						child.getAttribute("type");
						Attr newAttr = doc.createAttribute(child.getAttribute("type"));
						newelement.setAttributeNode(newAttr);
					}            	    
            	}
            }
        }
    }
    
    /**
     * Creates a child named by the definition's name attribute and recurses into that definition,
     * so nesting follows the chain of type references; a definition without a name adds nothing.
     */
    private void proccessEle(Element child, Element newelement) throws Exception {
		
    	child.getLocalName();
    	String type = child.getAttribute("name");
    	if (!type.equals("")) {
    		Element nameElement = doc.createElement(type);
			newelement.appendChild(nameElement);
    		child.getAttribute("content");
			addElement(child, nameElement);
    	}
    }

    // Find the Element(s) that are not in an <element type=""></element> construct
    // ie these Elements are the Roots (or top level) Elements (possibly more than one)
    private void findRootElement(Element root) throws Exception {
        // Recurses through the whole tree, so a reference at any depth removes the name; with
        // types A and B where A contains an element entry of type B, only A remains.
        for (Element child = DOMUtil.getFirstChildElement(root); child != null;
             child = DOMUtil.getNextSiblingElement(child))
        {
            String name = child.getLocalName();

            if (name.equals("element")) {
            	String type = child.getAttribute("type");
            	if (!type.equals("")) {
	            	if (vElement.contains(type)) {
	            		vElement.remove(type);
	            	}
            	}
            }
            findRootElement(child); // Recurse
        }
    }

    /**
     * Looks only at direct children of the document element, so nested ElementType declarations
     * are not collected.
     */
    private void findElement(Element root) throws Exception {
        for (Element child = DOMUtil.getFirstChildElement(root); child != null;
             child = DOMUtil.getNextSiblingElement(child))
        {
            String name = child.getLocalName();

            if (name.equals("ElementType")) {
            	String sEle = child.getAttribute("name");            	
            	if (!sEle.equals("")) {
            		vElement.addElement(sEle);
            	}
            }
        }
    }

    
    /**
     * Prints the element tree with one tab per depth level, adding =text when the element has
     * text; non-element nodes end the recursion.
     */
    private static void display(Node node, int depth) throws Exception
    {
        if (node.getNodeType() == Node.ELEMENT_NODE)
        {            
            String value = getElementContents(node); 
            
            for (int i = 0; i < depth; i++)
            {
                System.out.print("\t");
            }
            if (value == null)
            {
                System.out.println(node.getNodeName());
            }
            else
            {
                System.out.println(node.getNodeName() + "=" + value);    
            }            
            NodeList children = node.getChildNodes();
            for (int i = 0; i < children.getLength(); i++)
            {
                display(children.item(i), depth + 1);
            }
        }
    }
    
	/**
	 * Joins the trimmed text and CDATA children, and returns null rather than an empty string when
	 * there is none.
	 */
	private static String getElementContents(Node node) throws Exception
    {
        String value = "";
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            if (child.getNodeType() == Node.TEXT_NODE ||
                child.getNodeType() == Node.CDATA_SECTION_NODE)
            {
                value += child.getNodeValue().trim();
            }
        }
        if (value.length() == 0)
        {
            return null;
        }
        else
        {
            return value;
        }
    }
    
    /**
     * Matches an attribute called ElementType on any direct child, unlike getFirstChildElement,
     * which matches the name attribute of ElementType elements.
     */
    private Element getBIZType(Node root, String sTypeName) throws Exception
    {
        for (Element child = DOMUtil.getFirstChildElement(root); child != null;
             child = DOMUtil.getNextSiblingElement(child))
        {
            child.getLocalName();

        	String elename = child.getAttribute("ElementType");
        	if (elename.equals(sTypeName)) {
        		return child;
        	}
        }
    	return null;
    }

    
    /**
     * Returns the first direct child called ElementType whose name attribute equals sAttName, or
     * null.
     */
    private Element getFirstChildElement(Node root, String sAttName) throws Exception 
    {
        for (Element child = DOMUtil.getFirstChildElement(root); child != null;
             child = DOMUtil.getNextSiblingElement(child))
        {
            String name = child.getLocalName();
            if (name.equals("ElementType")) {
            	if (child.getAttribute("name").equals(sAttName)) {
            		return child;
            	}
            }
        }
    	return null;
    }
	
	public void open(File file) throws Exception
	{
        // # Create a DOM Document from the XML file
        DOMParser parser = new DOMParser();        
        // do not resolve external entities or DTDs
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        try
        {
			// An IOException or SAXException is only printed, not rethrown, so the code below
			// proceeds with whatever getDocument returns.
			parser.parse(file.getAbsolutePath());
        }
        catch (IOException ex)
        {
			ex.printStackTrace();
        }
        catch (SAXException ex)
        {
        	ex.printStackTrace();
        }
        sourceDoc = parser.getDocument();
        Element root = sourceDoc.getDocumentElement();

        try
        {
            // # Find the Root Element
            findElement(root);
            // Must follow findElement, since it can only prune names already gathered; the first
            // name left is then used as the root.
            findRootElement(root);
            
            //# Construct the target Document
            Document targetDoc = buildStruct(getRootElements().get(0).toString());
            
            //### Print the Document tree
            display(targetDoc.getDocumentElement(),0);            
        }
        catch (Exception e)
        {
			// Failures from the passes and the build, including an empty root list, are printed
			// here, not thrown.
			System.out.println(e);
        }
        
		
	}
}
