/*
 * Implements mod: converts both arguments with toNumber and returns the remainder from Java's
 * floating-point % operator.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

public class FuncMod extends FuncBase
	{
	public static String name = "FuncMod";

	public String getName()
		{
		return name;
		}
	public SXTObject call(XPathContext ctx, ParamList args) throws Exception
		{
		if (args.getLength() != 2)
			{
			throw new XPathException(new LocalizableString(ResourceKey.FuncMod_InvalidParameter, new Object[] {"mod"}));
			}

		double arg1 = args.item(0).calc(ctx).toNumber();
		double arg2 = args.item(1).calc(ctx).toNumber();

		// The remainder keeps the sign of the dividend, so -7 mod 3 gives -1, and a divisor of 0
		// gives NaN instead of an exception.
		return new SXTNumber(arg1 % arg2);
		}
	}
