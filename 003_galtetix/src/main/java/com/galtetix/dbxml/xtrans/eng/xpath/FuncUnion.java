/*
 * Merges the node-sets of all its arguments into one new node-set, in argument order; duplicate
 * nodes are kept, and nothing is sorted into document order.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

public class FuncUnion extends FuncBase
{
  public static String name = "FuncUnion";

  public String getName()
  {
    return name;
  }

  public SXTObject call(XPathContext context, ParamList params)
    throws Exception
  {
    NodeSet ret = new NodeSet();
    for (int i = 0; i < params.getLength(); i++) {
      // Each argument's nodeset() must be a NodeSet instance; otherwise the cast throws
      // ClassCastException.
      NodeSet nodes = (NodeSet)params.item(i).calc(context).nodeset();
      ret.addNodes(nodes);
    }

    // The result turns an empty set into empty values instead of throwing.
    return new SXTNodeSet(ret, true);
  }
}
