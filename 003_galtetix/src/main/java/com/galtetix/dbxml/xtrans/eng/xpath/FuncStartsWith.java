/*
 * Implements starts-with(): it evaluates two arguments as strings and tests whether the first
 * begins with the second.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

public class FuncStartsWith extends FuncBase
{
  public static String name = "starts-with";

  public String getName()
  {
    return name;
  }

  public SXTObject call(XPathContext context, ParamList params)
    throws Exception
  {
    if (params.getLength() != 2) {
      throw new XPathException(new LocalizableString(ResourceKey.FuncStartsWith_InvalidParameter, new Object[] { name + "()" }));
    }

    // When converting an empty node-set throws CastEmptyNodeSet, that argument is treated as the
    // empty string. An empty second argument therefore makes the result true, and an empty first
    // argument makes it false unless the prefix is also empty.
    String arg1 = "";
    try {
      arg1 = params.item(0).calc(context).toString();
    }
    catch (CastEmptyNodeSet cen)
    {
    }

    String arg2 = "";
    try {
      arg2 = params.item(1).calc(context).toString();
    }
    catch (CastEmptyNodeSet cen)
    {
    }

    return new SXTBoolean(arg1.startsWith(arg2));
  }
}
