/*
 * SAX-like callback contract through which parse events are pushed; implementers may throw any
 * Exception to abort processing at that event.
 */
package com.galtetix.dbxml.xsd;

import org.xml.sax.Attributes;

/**
 * An interface like ContentHandler in SAX
 */
public interface IDocumentHandler {
    public void startDocument() throws Exception;
    public void endDocument() throws Exception;

    public void startElement(String elementName, Attributes attrs) throws Exception;
    public void endElement(String elementName) throws Exception;

    public void characters(char[] data, int from, int len) throws Exception;
}
