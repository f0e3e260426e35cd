package com.galtetix.dbxml.util;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;
import com.galtetix.ts.target.publication.xml.XmlApplyException;

/**
 * Root class for DBXML exceptions. All DBXML exceptions should subclass this.
 */
public class DBXMLException extends XmlApplyException
{
	/**
	 * Constructor for DBXMLException.
	 */
	public DBXMLException()
	{
		// Wraps a fresh Exception so the superclass always gets a cause object, even when there is
		// no message.
		super(new Exception());
	}

	/**
	 * Constructor for DBXMLException.
	 * 
	 * @param s The exception english message.
	 */
	public DBXMLException(String s)
	{
		// The text is carried in a plain Exception, so it is shown as given and not looked up as a
		// resource.
		super(new Exception(s));
	}

	/**
	 * Constructor for DBXMLException.
	 * 
	 * @param s The exception message.
	 */
	public DBXMLException(ModuleResourceKey s)
	{
		super(new LocalizableString(s));
	}

	/**
	 * Constructor for DBXMLException.
	 * 
	 * @param s The exception message.
	 */
	public DBXMLException(LocalizableString s)
	{
		super(s);
	}

	/**
	 * Constructor for DBXMLException.
	 * 
	 * @param e The exception object.
	 */
	public DBXMLException(Throwable e)
	{
		super(e);
	}
}
