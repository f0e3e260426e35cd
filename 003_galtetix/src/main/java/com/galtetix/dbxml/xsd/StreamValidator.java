package com.galtetix.dbxml.xsd;

import com.galtetix.dbxml.core.ELog;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Checks a stream of document events against a schema as they arrive. The root element must be
 * a global element of the schema, and each child must be declared in its parent's complex type,
 * inside its sequences and choices or those of its base type. An element may not occur more
 * often than its maxOccurs; at the end of a parent, every element its sequences declare must have
 * occurred minOccurs times. The text of an element with a simple type must validate against that
 * type and equal its fixed value, if one is given. The first violation throws an XSDException.
 */
public class StreamValidator implements IDocumentHandler {
    private Schema m_schema;
    private Stack m_stack = new Stack();

    /**
     * One open element: its declaration, its text so far and how often each child name occurred.
     */
    private static class Frame {
        XSDElement decl;
        StringBuilder text = new StringBuilder();
        Hashtable counts = new Hashtable();
    }

    public StreamValidator(Schema schema) {
        m_schema = schema;
    }

    public void startDocument() throws Exception {
        m_stack.clear();
    }

    public void endDocument() throws Exception {
    }

    public void startElement(String elementName, Attributes attrs) throws Exception {
        XSDElement decl;
        if (m_stack.isEmpty()) {
            decl = m_schema.getElement(elementName);
            if (decl == null)
                fail(XSDException.NOTFOUND_XSDELEMENT, elementName);
        }
        else {
            Frame parent = (Frame)m_stack.peek();
            decl = findChild(parent.decl.getType(), elementName);
            if (decl == null)
                fail(XSDException.INVALID_ELEMENT, elementName);
            Integer count = (Integer)parent.counts.get(elementName);
            int n = (count == null) ? 1 : count.intValue() + 1;
            if (n > decl.getMaxOccurs())
                fail(XSDException.INVALID_ELEMENT, elementName);
            parent.counts.put(elementName, new Integer(n));
        }
        Frame frame = new Frame();
        frame.decl = decl;
        m_stack.push(frame);
    }

    public void endElement(String elementName) throws Exception {
        Frame frame = (Frame)m_stack.pop();
        XSDType type = frame.decl.getType();
        if (type instanceof SimpleType) {
            String text = frame.text.toString();
            if (!((SimpleType)type).validate(text))
                fail(XSDException.INVALID_ELEMENT, elementName);
            String fixed = frame.decl.m_fixed;
            if (fixed != null && fixed.length() > 0 && !fixed.equals(text))
                fail(XSDException.INVALID_ELEMENT, elementName);
        }
        else if (type instanceof ComplexType) {
            checkMinOccurs((ComplexType)type, frame.counts, elementName);
        }
    }

    public void characters(char[] data, int from, int len) throws Exception {
        if (!m_stack.isEmpty())
            ((Frame)m_stack.peek()).text.append(data, from, len);
    }

    /**
     * Looks for the declaration of a child element in a complex type and its base types.
     */
    private XSDElement findChild(XSDType type, String name) {
        while (type instanceof ComplexType) {
            XSDElement found = findChild(((ComplexType)type).getNodes(), name);
            if (found != null)
                return found;
            type = type.getBaseType();
        }
        return null;
    }

    private XSDElement findChild(Vector nodes, String name) {
        for (int i = 0; i < nodes.size(); i++) {
            Object node = nodes.get(i);
            XSDElement found = null;
            if (node instanceof XSDElement) {
                if (((XSDElement)node).getName().equals(name))
                    found = (XSDElement)node;
            }
            else if (node instanceof Group)
                found = findChild(((Group)node).getNodes(), name);
            else if (node instanceof ComplexType)
                found = findChild((ComplexType)node, name);
            if (found != null)
                return found;
        }
        return null;
    }

    private void checkMinOccurs(ComplexType type, Hashtable counts, String elementName) throws XSDException {
        for (XSDType t = type; t instanceof ComplexType; t = t.getBaseType()) {
            Vector nodes = ((ComplexType)t).getNodes();
            for (int i = 0; i < nodes.size(); i++) {
                if (!(nodes.get(i) instanceof Sequence))
                    continue;
                Vector children = ((Sequence)nodes.get(i)).getNodes();
                for (int j = 0; j < children.size(); j++) {
                    if (!(children.get(j) instanceof XSDElement))
                        continue;
                    XSDElement child = (XSDElement)children.get(j);
                    Integer count = (Integer)counts.get(child.getName());
                    if ((count == null ? 0 : count.intValue()) < child.getMinOccurs())
                        fail(XSDException.INVALID_ELEMENT, elementName + "/" + child.getName());
                }
            }
        }
    }

    private void fail(int code, String name) throws XSDException {
        XSDException e = new XSDException(code);
        ELog.log(e, "Element", name);
        throw e;
    }
}
