/*
 * Evaluates != between two arguments with existential node-set semantics: the result becomes true
 * as soon as one node, or one pair of nodes, differs from the other side. Node values are read
 * through SXTNodeSet.getStringFromNode. When the other side is a number, that comparison is made
 * on doubles through SXTString.castToNum.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FuncNotEqual extends FuncBase
{
  public static String name = "FuncNotEqual";

  public String getName()
  {
    return name;
  }

  /**
   * Node-sets compare by string value, or by number against a number. If either argument is an
   * empty node-set, the result is false.
   */
  public SXTObject call(XPathContext context, ParamList params)
    throws Exception
  {
    if (params.getLength() != 2) {
      throw new XPathException(new LocalizableString(ResourceKey.FuncNotEqual_InvalidParameter));
    }
    SXTObject arg1 = params.item(0).calc(context);
    SXTObject arg2 = params.item(1).calc(context);
    boolean ret = false;
    String val1;
    String val2;
    // Example: a node-set with the string values "a" and "b", compared against the string "a",
    // gives false for the first node and true for the second, so the result is true.
    if ((arg1 instanceof SXTNodeSet)) {
      NodeList ns = ((SXTNodeSet)arg1).nodeset();

      for (int i = 0; i < ns.getLength(); i++) {
        Node node = ns.item(i);

        if ((arg2 instanceof SXTNodeSet)) {
          NodeList ns2 = ((SXTNodeSet)arg2).nodeset();

          for (int j = 0; j < ns2.getLength(); j++) {
            Node node2 = ns2.item(j);
            val1 = SXTNodeSet.getStringFromNode(node);
            val2 = SXTNodeSet.getStringFromNode(node2);
            // The break here only leaves the inner loop, and the check after the inner loop then
            // stops the outer loop too.
            ret = !val1.equals(val2);
            if (ret) {
              break;
            }
          }
        }
        else {
          // A node whose text does not parse becomes NaN, and NaN != x is always true in Java, so
          // such a node counts as different from any number.
          ret = (arg2 instanceof SXTNumber) ? SXTString.castToNum(SXTNodeSet.getStringFromNode(node)) != arg2.toNumber()
              : !SXTNodeSet.getStringFromNode(node).equals(arg2.toString());
        }
        if (ret)
          break;
      }
    }
    else
    {
      if ((arg2 instanceof SXTNodeSet)) {
        NodeList ns2 = ((SXTNodeSet)arg2).nodeset();

        for (int j = 0; j < ns2.getLength(); j++) {
          Node node2 = ns2.item(j);
          val1 = arg1.toString();
          val2 = SXTNodeSet.getStringFromNode(node2);
          ret = (arg1 instanceof SXTNumber) ? SXTString.castToNum(val2) != arg1.toNumber() : !val1.equals(val2);
          if (ret) {
            break;
          }
        }

      }
      else if (((arg1 instanceof SXTNumber)) || ((arg2 instanceof SXTNumber)))
      {
        ret = arg1.toNumber() != arg2.toNumber();
      }
      else {
        ret = !arg1.toString().equals(arg2.toString());
      }

    }

    return new SXTBoolean(ret);
  }
}
