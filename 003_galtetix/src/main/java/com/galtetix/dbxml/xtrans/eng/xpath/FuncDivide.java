/*
 * Divides the first argument by the second as doubles and returns the quotient as a string. Both
 * values are trimmed and parsed with Double.parseDouble, so text that is not a number throws
 * NumberFormatException.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

public class FuncDivide extends FuncBase
	{
	public static String name = "FuncDivide";

	public String getName()
		{
		return name;
		}
	public SXTObject call(XPathContext ctx, ParamList args) throws Exception
		{
		if (args.getLength() != 2)
			{
			throw new XPathException(new LocalizableString(ResourceKey.FuncDivide_InvalidParameter));
			}

		String arg1 = args.item(0).calc(ctx).toString().trim();
		String arg2 = args.item(1).calc(ctx).toString().trim();

		double b1 = Double.parseDouble(arg1);
		double b2 = Double.parseDouble(arg2);

		// Dividing by zero does not throw: 1/0 gives "Infinity" and 0/0 gives "NaN".
		return new SXTString(String.valueOf(b1 / b2));
		}
	}
