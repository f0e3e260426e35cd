/*
 * Saves and restores the XML reader's source setting as the source attribute of a DOM element, and
 * adds namespace declarations when writing.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.xtrans.eng.doc.IXMLPersist;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLReaderDef implements IXMLPersist
{
	public String m_source;
	private static final String ATTR_SOURCE="source";
	public void readFromDOM(Node xmlnode) throws Exception
	{
		Element element=(Element)xmlnode;
		String attr=element.getAttribute(ATTR_SOURCE);
		// A missing or empty attribute keeps the current m_source.
		if (attr != null && attr.length()>0) m_source=attr;

	}
	public void writeToDOM(Node xmlnode) throws Exception
	{
		Element element=(Element)xmlnode;
		element.setAttribute("xmlns:sxtxml", "http://www.vendor.example/xtrans/xtranseng/xml");
		element.setAttribute("xmlns", "http://www.vendor.example/xtrans/xtranseng/xml");
		if (m_source != null && m_source.length()>0) element.setAttribute(ATTR_SOURCE, m_source);
	}
}
