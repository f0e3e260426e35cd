/*
 * Broadcasts every IDocumentHandler event to each registered target in the order the targets were
 * added, so one event source can drive several handlers at once. Each callback loops over the list
 * and forwards the same arguments unchanged. If a target throws, later targets miss that event and
 * the exception reaches the caller.
 */
package com.galtetix.dbxml.xsd;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * this class is a message broadcaster
 * it's clients are IDocumentHandler
 */
public class DocumentHandlerMultiplexer implements IDocumentHandler {
    /**
     * Targets in registration order; duplicates are kept, so a handler added twice receives every
     * event twice.
     */
    private Vector m_multiplexerList = new Vector();

    /**
     * empty constructor
     */
    public DocumentHandlerMultiplexer() {
    }

    /**
     * contructor, takes two client as initial
     * @param hdl1
     * @param hdl2
     */
    public DocumentHandlerMultiplexer(IDocumentHandler hdl1, IDocumentHandler hdl2) {
        // hdl1 is added first, so it sees each event before hdl2.
        addTarget(hdl1);
        addTarget(hdl2);
    }

    /**
     * add a client
     * @param hdl: client
     */
    public void addTarget(IDocumentHandler hdl) {
        // A null target is stored too and causes a NullPointerException on the first forwarded
        // event.
        m_multiplexerList.add(hdl);
    }

    /* (non-Javadoc)
     * @see com.galtetix.dbxml.xsd.IDocumentHandler#startDocument()
     */
    public void startDocument() throws Exception {
        for (int i = 0; i < m_multiplexerList.size(); i++) {
            IDocumentHandler hdl = (IDocumentHandler)m_multiplexerList.get(i);
            hdl.startDocument();
        }
    }

    /* (non-Javadoc)
     * @see com.galtetix.dbxml.xsd.IDocumentHandler#endDocument()
     */
    public void endDocument() throws Exception {
        for (int i = 0; i < m_multiplexerList.size(); i++) {
            IDocumentHandler hdl = (IDocumentHandler)m_multiplexerList.get(i);
            hdl.endDocument();
        }
    }

    /* (non-Javadoc)
     * @see com.galtetix.dbxml.xsd.IDocumentHandler#startElement(java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(String elementName, Attributes attrs) throws Exception {
        // All targets share the same attrs instance.
        for (int i = 0; i < m_multiplexerList.size(); i++) {
            IDocumentHandler hdl = (IDocumentHandler)m_multiplexerList.get(i);
            hdl.startElement(elementName, attrs);
        }
    }

    /* (non-Javadoc)
     * @see com.galtetix.dbxml.xsd.IDocumentHandler#endElement(java.lang.String)
     */
    public void endElement(String elementName) throws Exception {
        for (int i = 0; i < m_multiplexerList.size(); i++) {
            IDocumentHandler hdl = (IDocumentHandler)m_multiplexerList.get(i);
            hdl.endElement(elementName);
        }
    }

    /* (non-Javadoc)
     * @see com.galtetix.dbxml.xsd.IDocumentHandler#characters(char[], int, int)
     */
    public void characters(char[] data, int start , int length) throws Exception {
        // The same array and range go to every target, so a target that writes into data changes
        // what later targets read.
        for (int i = 0; i < m_multiplexerList.size(); i++) {
            IDocumentHandler hdl = (IDocumentHandler)m_multiplexerList.get(i);
            hdl.characters(data, start, length);
        }
    }
}
