/*
 * Adds two arguments exactly. Each is evaluated, its string form is trimmed and parsed as a
 * BigDecimal, and the sum is returned as a string value.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.math.BigDecimal;

public class FuncPlus extends FuncBase
{
  public static String name = "FuncPlus";

  public String getName()
  {
    return name;
  }

  public SXTObject call(XPathContext context, ParamList params)
    throws Exception
  {
    if (params.getLength() != 2)
      throw new XPathException(new LocalizableString(ResourceKey.FuncPlus_InvalidParameter));

    String arg1 = params.item(0).calc(context).toString().trim();
    String arg2 = params.item(1).calc(context).toString().trim();
    BigDecimal b1 = new BigDecimal(arg1);
    BigDecimal b2 = new BigDecimal(arg2);
    // The sum keeps the larger input scale, so "1.10" plus "2" gives "3.10".
    return new SXTString(b1.add(b2).toString());
  }
}
