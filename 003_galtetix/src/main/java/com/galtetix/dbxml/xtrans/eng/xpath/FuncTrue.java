/*
 * Implements true(): it returns the boolean true and rejects any call that passes arguments.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

public class FuncTrue extends FuncBase
{
  public static String name = "true";

  public String getName()
  {
    return name;
  }

  public SXTObject call(XPathContext context, ParamList params)
    throws Exception
  {
    if (params.getLength() != 0) {
      throw new XPathException(new LocalizableString(ResourceKey.FuncTrue_InvalidParameter, new Object[] { name + "()" }));
    }

    return new SXTBoolean(true);
  }
}
