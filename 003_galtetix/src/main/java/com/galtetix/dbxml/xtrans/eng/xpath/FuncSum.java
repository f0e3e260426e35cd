/*
 * Sums the values of a node-set, or converts a single number or string, using BigDecimal so that
 * decimal text adds without binary rounding. Each node's value comes from getNodeValue, and the
 * total is returned as a string value.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FuncSum extends FuncBase
{
  public static String name = "sum";

  public String getName()
  {
    return name;
  }

  public SXTObject call(XPathContext context, ParamList params)
    throws Exception
  {
    if (params.getLength() != 1) {
      throw new XPathException(new LocalizableString(ResourceKey.FuncSum_InvalidParameter, new Object[] { name + "()" }));
    }

    SXTObject arg1 = params.item(0).calc(context);

    // An empty node-set leaves this starting total in place, so sum() of no nodes returns "0".
    java.math.BigDecimal total = new java.math.BigDecimal("0");
    if ((arg1 instanceof SXTNodeSet)) {
      NodeList nl = ((SXTNodeSet)arg1).nodeset();

      for (int i = 0; i < nl.getLength(); i++) {
        Node node = nl.item(i);

        // Example: nodes with the text "1.5" and " 2 " become 1.5 and 2 after trimming, and they
        // sum to "3.5". Text that is not a number makes the BigDecimal constructor throw
        // NumberFormatException.
        if (i == 0)
          total = new java.math.BigDecimal(getNodeValue(node));
        else
          total = total.add(new java.math.BigDecimal(getNodeValue(node)));
      }
    }
    else if (((arg1 instanceof SXTNumber)) || ((arg1 instanceof SXTString))) {
      total = new java.math.BigDecimal(arg1.toString());
    }
    else
    {
      // Booleans and any other value types are rejected.
      throw new XPathException(new LocalizableString(ResourceKey.FuncSum_InvalidNodeset, new Object[] { name + "()" }));
    }

    return new SXTString(total.toString());
  }

  /**
   * Reads the node's own value. For a node without one, such as an element, it reads the value of
   * the node's first direct text child instead, and it falls back to "0" when neither exists. The
   * result is trimmed.
   */
  private String getNodeValue(Node node)
  {
    String val = node != null ? node.getNodeValue() : "0";

    if (val == null) {
      for (Node i = node.getFirstChild(); i != null; i = i.getNextSibling()) {
        // Type 3 is the DOM text node type. Only direct children are searched, so text inside a
        // nested element is not found.
        if ((i != null) && (i.getNodeType() == 3)) {
          val = i.getNodeValue();
          break;
        }

      }

      if (val == null) {
        val = "0";
      }
    }
    return val.trim();
  }
}
