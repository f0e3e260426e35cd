/*
 * Signals an internal failure as a DBXMLException, carrying a module resource key, a plain
 * message, or, with no argument, the generic internal-error key.
 */
package com.galtetix.dbxml.core;

import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;
import com.galtetix.ts.i18n.ResourceKey;

public class InternalException extends DBXMLException
{
	public InternalException()
	{
		super(new LocalizableString(ResourceKey.InternalException_InternalError));
	}
	
	public InternalException(ModuleResourceKey msg)
	{
		super(msg);
	}
	
	public InternalException(String msg)
	{
		super(msg);
	}
}
