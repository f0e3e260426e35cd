/*
 * A string result value with type 3. It is true when non-empty and converts to a number through
 * castToNum.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

public class SXTString extends SXTObject
{
  public SXTString(String val)
  {
    super(val);
  }

  public int getType()
  {
    return 3;
  }

  public static double castToNum(String s)
  {
    double result;
    try
    {
      // Trimming first lets " 12.5 " parse as 12.5. Text that does not parse, and a null string
      // whose trim throws, both become NaN.
      result = Double.valueOf(s.trim()).doubleValue();
    }
    catch (Exception nfe)
    {
      result = (0.0D / 0.0D);
    }
    return result;
  }

  public double toNumber()
  {
    return castToNum((String)this.m_obj);
  }

  public boolean toBoolean() {
    return toString().length() > 0;
  }

  public String toString() {
    return null != this.m_obj ? (String)this.m_obj : "";
  }
}
