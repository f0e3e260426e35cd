/*
 * Builds a DOM Document from streamed parse events. startDocument creates an empty document and
 * pushes it on a stack. Each startElement appends a new element with copied attributes to the node
 * on top and pushes it, and each end event pops. Calls must begin with startDocument and stay
 * balanced, because the stack top is the parent of the next element. Character data is dropped, so
 * the result holds only elements and attributes.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.core.ELog;
import com.galtetix.dbxml.xtrans.eng.IXMLReader;

import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;

/**
 * Build an in-memory XML DOM structure
 */
public class XTransXMLBuilder implements IXMLReader {
    Document doc;
    Stack stack;

    public XTransXMLBuilder() {
        stack = new Stack();
    }

    public void startDocument() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
    	builder = factory.newDocumentBuilder();

        doc = builder.newDocument();
        stack.push(doc);
    }

    public void endDocument() throws Exception {
        // stack should contain only the document node, pop it out
        stack.pop();
    }

    public void startElement(String name, Attributes atts) throws Exception {
        try {
            // get parent element
            Node parent = (Node)stack.peek();

            // create new node
            Element newElement = doc.createElement(name);
            // copy attributes
            for (int i = 0; i < atts.getLength(); i++) {
                // Attributes are set by qualified name with no namespace handling.
                newElement.setAttribute(atts.getQName(i), atts.getValue(i));
            }
            
            // link
            parent.appendChild(newElement);
            stack.push(newElement);
        } catch (Exception e) {
            // The element name is logged before the exception is rethrown, for example when
            // createElement rejects an invalid XML name.
            ELog.log(e, "Element name", name);
            throw e;
        }
        
    }
    public void endElement(String name) throws Exception {
        stack.pop();
    }
    public void characters(char[] ch, int start, int length) throws Exception {
        // ignore
    }
}
