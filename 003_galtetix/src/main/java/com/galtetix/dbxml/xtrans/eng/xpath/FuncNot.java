/*
 * Implements not(): it evaluates its one argument and returns the inverse of that argument's
 * boolean value.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

public class FuncNot extends FuncBase
{
  public static String name = "not";

  public String getName()
  {
    return name;
  }

  public SXTObject call(XPathContext context, ParamList params)
    throws Exception
  {
    if (params.getLength() != 1)
      throw new XPathException(new LocalizableString(ResourceKey.FuncNot_InvalidParameter, new Object[] { name + "()" }));

    SXTObject arg = params.item(0).calc(context);
    // With empty-set conversion switched on, an empty node-set reads as false instead of throwing
    // CastEmptyNodeSet, so not() of an empty node-set is true.
    if ((arg instanceof SXTNodeSet)) {
      ((SXTNodeSet)arg).setConvertEmptySey(true);
    }
    return new SXTBoolean(!arg.toBoolean());
  }
}
