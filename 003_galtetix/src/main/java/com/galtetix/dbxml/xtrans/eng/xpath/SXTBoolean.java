/*
 * A boolean result value: it reads as 1 or 0 for numbers and as "true" or "false" for strings, and
 * getType reports 1.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

public class SXTBoolean extends SXTObject
{
  boolean m_val;

  public SXTBoolean(boolean b)
  {
    this.m_val = b;
  }

  public int getType() {
    return 1;
  }

  public double toNumber() {
    return this.m_val ? 1.0D : 0.0D;
  }

  public boolean toBoolean() {
    return this.m_val;
  }

  public String toString() {
    return this.m_val ? "true" : "false";
  }

  public Object toObject() {
    return new Boolean(this.m_val);
  }
}
