/*
 * Multiplies two arguments exactly. Each is evaluated, converted to its string form, trimmed and
 * parsed as a BigDecimal, and the product is returned as a string value.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.math.BigDecimal;

public class FuncMultiply extends FuncBase
{
  public static String name = "FuncMultiply";

  public String getName()
  {
    return name;
  }

  public SXTObject call(XPathContext context, ParamList params)
    throws Exception
  {
    if (params.getLength() != 2)
      throw new XPathException(new LocalizableString(ResourceKey.FuncMultiply_InvalidParameter));

    String arg1 = params.item(0).calc(context).toString().trim();
    String arg2 = params.item(1).calc(context).toString().trim();
    BigDecimal b1 = new BigDecimal(arg1);
    BigDecimal b2 = new BigDecimal(arg2);
    // The product's scale is the sum of the input scales, so "1.10" times "2" gives "2.20". Text
    // that is not a number makes the BigDecimal constructor throw NumberFormatException.
    return new SXTString(b1.multiply(b2).toString());
  }
}
