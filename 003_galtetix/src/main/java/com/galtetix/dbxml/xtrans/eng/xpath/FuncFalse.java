/*
 * Implements false(): takes no arguments and always returns boolean false; passing any argument
 * throws an XPathException naming "false()".
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

public class FuncFalse extends FuncBase
	{
	
	public static String name = "false";

	public String getName()
		{
		return name;
		}

	public SXTObject call(XPathContext ctx, ParamList args) throws Exception
		{
		if (args.getLength() != 0)
			{
			throw new XPathException(new LocalizableString(ResourceKey.FuncFalse_InvalidParameter,new Object[]{name+"()"}));
			}

		return new SXTBoolean(false);
		}
	}
