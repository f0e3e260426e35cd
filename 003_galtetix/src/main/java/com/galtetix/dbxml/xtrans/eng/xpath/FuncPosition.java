/*
 * Returns the context node's position among its siblings, counting from one, by walking back
 * through the previous siblings of any node type.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

import org.w3c.dom.Node;

public class FuncPosition extends FuncBase
{
  public static String name = "position";

  public String getName()
  {
    return name;
  }

  public SXTObject call(XPathContext context, ParamList params)
    throws Exception
  {
    Node ctxNode = context.ctxSource;

    int count = 0;
    Node sib = ctxNode;
    // The loop counts the context node itself plus each earlier sibling, so a third child gives 3,
    // and a null context node gives 0.
    while (sib != null) {
      sib = sib.getPreviousSibling();
      count++;
    }

    return new SXTNumber(count);
  }
}
