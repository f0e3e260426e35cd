/*
 * Holds a transformation definition together with its source DOM document, and the getter returns
 * the definition.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.xtrans.eng.doc.TransDef;

import org.w3c.dom.Document;

public class XTransDoc
{
	TransDef	def;
	Document		source;

	XTransDoc( TransDef def, Document source )
	{
		this.def = def;
		this.source = source;
	}
	/**
	 * Returns the def.
	 * @return TransDef
	 */
	public TransDef getSourceDocument()
	{
		 return def;
	}

}
