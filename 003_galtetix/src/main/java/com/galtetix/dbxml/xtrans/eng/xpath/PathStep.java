/*
 * A plain holder that pairs an op code with its operand object, both as public fields.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

public class PathStep
{
  public int op;
  public Object oprand = null;
}
