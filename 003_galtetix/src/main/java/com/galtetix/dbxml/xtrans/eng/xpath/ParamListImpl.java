/*
 * A Vector-backed ParamList. item casts each stored element to ExprNode, so only ExprNode objects
 * may be added.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

import java.util.Vector;

public class ParamListImpl extends Vector
  implements ParamList
{
  public ExprNode item(int index)
  {
    return (ExprNode)elementAt(index);
  }

  public int getLength() {
    return size();
  }
}
