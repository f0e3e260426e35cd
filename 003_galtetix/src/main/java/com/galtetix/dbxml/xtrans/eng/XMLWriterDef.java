/*
 * Writes namespace declarations onto a DOM element, declaring the same namespace for the sxtxml
 * prefix and as the default; reading from DOM does nothing.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.xtrans.eng.doc.IXMLPersist;

import org.w3c.dom.Element;

public class XMLWriterDef implements IXMLPersist {

	public void readFromDOM(org.w3c.dom.Node info) throws java.lang.Exception {

	}

	public void writeToDOM(org.w3c.dom.Node xmlnode) throws java.lang.Exception {

		// The node must be an Element, or this cast throws ClassCastException.
		Element element = (Element) xmlnode;

		element.setAttribute(
			"xmlns:sxtxml",
			"http://www.vendor-b.example/xtrans/xtranseng/xml"); 
		element.setAttribute(
			"xmlns",
			"http://www.vendor-b.example/xtrans/xtranseng/xml");
	}

}
