/*
 * Computes the logical or of its arguments by folding each argument's boolean value into one
 * result; with no arguments the result is false.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

public class FuncOr extends FuncBase
{
  public static String name = "FuncOr";

  public String getName()
  {
    return name;
  }

  public SXTObject call(XPathContext context, ParamList params)
    throws Exception
  {
    boolean result = false;
    // every argument is evaluated, no short-circuit
    for (int i = 0; i < params.getLength(); i++) {
      result |= params.item(i).calc(context).toBoolean();
    }

    return new SXTBoolean(result);
  }
}
