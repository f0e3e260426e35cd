/*
 * Keeps a node's text verbatim. readFromDOM stores what XPath.getNodeString returns, and
 * writeToDOM appends it unchanged as a CDATA section under the given node. The fixed name set in
 * the constructor marks every such entry.
 */
package com.galtetix.dbxml.xtrans.eng.doc;

import com.galtetix.dbxml.xtrans.eng.xpath.XPath;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class CopyTextDef extends ElementDef
{
	public String	rawdata = "";

	public CopyTextDef( ElementDef parent )
	{
		super( parent );
		this.name = "___sxt__rawdata___";
	}

	public void readFromDOM(Node xmlnode) throws Exception
	{	
		rawdata = XPath.getNodeString(xmlnode);

	}

	public void writeToDOM(Node xmlnode) throws Exception
	{
		Document 	xmldoc	= xmlnode.getOwnerDocument();
		
		Node newNode = xmldoc.createCDATASection( rawdata );

		xmlnode.appendChild( newNode );
		
	}
}
