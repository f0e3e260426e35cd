/*
 * Subtracts the second argument from the first using BigDecimal and returns the exact decimal
 * result as a string.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.math.BigDecimal;

public class FuncMinus extends FuncBase
	{
	public static String name = "FuncMinus";

	public String getName()
		{
		return name;
		}

	public SXTObject call(XPathContext ctx, ParamList args) throws Exception
		{
		if (args.getLength() != 2)
			{
			throw new XPathException(new LocalizableString(ResourceKey.FuncMinus_InvalidParameter));
			}

		String arg1 = args.item(0).calc(ctx).toString().trim();
		String arg2 = args.item(1).calc(ctx).toString().trim();

		// BigDecimal keeps the decimal digits exact, so "0.3" minus "0.1" gives "0.2"; text that
		// is not a number, such as an empty string, throws NumberFormatException.
		BigDecimal b1 = new BigDecimal(arg1);
		BigDecimal b2 = new BigDecimal(arg2);

		return new SXTString(b1.subtract(b2).toString());
		}
	}
