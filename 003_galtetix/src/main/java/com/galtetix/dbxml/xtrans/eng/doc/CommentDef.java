/*
 * Wraps the copied raw text of a node in comment delimiters on read; on write, it appends the
 * stored text, delimiters included, as a CDATA section.
 */
package com.galtetix.dbxml.xtrans.eng.doc;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class CommentDef extends CopyTextDef
{

	public CommentDef( ElementDef parent )
	{
		super( parent );
	}

	public void readFromDOM(Node xmlnode) throws Exception
	{
		super.readFromDOM( xmlnode );

		rawdata = "<!--" + rawdata + "-->";

	}

	public void writeToDOM(Node xmlnode) throws Exception
	{
		Document 	xmldoc	= xmlnode.getOwnerDocument();

		String newStr = rawdata.substring( 4 );
		newStr = newStr.substring( 0 , newStr.length() - 3 );
		Node newNode = xmldoc.createCDATASection( rawdata );

		xmlnode.appendChild( newNode );
	}
}
