/*
 * Implements contains(): true when the string value of the first argument contains that of the
 * second.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

public class FuncContains extends FuncBase
	{

	public static String name = "contains";

	public String getName()
		{
		return name;
		}

	public SXTObject call(XPathContext ctx, ParamList args) throws Exception
		{
		if (args.getLength() != 2)
			{
			throw new XPathException(new LocalizableString(ResourceKey.FuncContains_InvalidParameter,new Object[]{name+"()"}));
			}

		String arg1 = "";
		// If evaluating an argument throws CastEmptyNodeSet, that argument stays the empty string,
		// and since every string contains "", contains(x, empty) is always true.
		try {
			arg1 = args.item(0).calc(ctx).toString();
			} catch (CastEmptyNodeSet e) {}
		String arg2 = "";
		try {
			arg2 = args.item(1).calc(ctx).toString();
			} catch (CastEmptyNodeSet e) {}

		return new SXTBoolean(arg1.indexOf(arg2) >= 0);
		}
	}
