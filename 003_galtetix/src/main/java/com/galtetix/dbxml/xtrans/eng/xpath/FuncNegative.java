/*
 * Returns the negation of its single argument's numeric value, taken as a double and wrapped in a
 * number object.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

public class FuncNegative extends FuncBase
{
  public static String name = "FuncNegative";

  public String getName()
  {
    return name;
  }

  public SXTObject call(XPathContext context, ParamList params)
    throws Exception
  {
    if (params.getLength() != 1)
      throw new XPathException(new LocalizableString(ResourceKey.FuncNegative_InvalidParameter));

    // A string argument that does not parse becomes NaN through castToNum, and its negation stays
    // NaN.
    double arg1 = params.item(0).calc(context).toNumber();

    return new SXTNumber(-arg1);
  }
}
