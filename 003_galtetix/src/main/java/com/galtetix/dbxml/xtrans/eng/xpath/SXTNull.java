/*
 * An absent value with type -1, which reads as NaN, as false and as the empty string.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

public class SXTNull extends SXTObject
{
  public int getType()
  {
    return -1;
  }

  public double toNumber() {
    return (0.0D / 0.0D);
  }

  public boolean toBoolean() {
    return false;
  }

  public String toString() {
    return "";
  }
}
