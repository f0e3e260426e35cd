/*
 * Gives read access to a function call's argument expressions, by index and by count.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

public abstract interface ParamList
{
  public abstract ExprNode item(int paramInt);

  public abstract int getLength();
}
