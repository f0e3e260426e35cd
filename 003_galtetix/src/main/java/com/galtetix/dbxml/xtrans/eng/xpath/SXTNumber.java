package com.galtetix.dbxml.xtrans.eng.xpath;

import java.math.BigDecimal;

/**
 * Number value. Converts to text as XPath numbers do: whole numbers without a decimal point,
 * "NaN", "Infinity" and "-Infinity", and no exponent.
 */
public class SXTNumber extends SXTObject
{
  public SXTNumber(double d)
  {
    super(new Double(d));
  }

  public int getType()
  {
    return 2;
  }

  public double toNumber()
  {
    return ((Double)this.m_obj).doubleValue();
  }

  /**
   * Zero and NaN are false.
   */
  public boolean toBoolean()
  {
    double d = toNumber();
    return (d != 0.0D) && (!Double.isNaN(d));
  }

  /**
   * 2.0 gives "2", 0.5 gives "0.5", 1e21 gives "1000000000000000000000" and -0.0 gives "0".
   */
  public String toString()
  {
    double d = toNumber();
    if (Double.isNaN(d)) {
      return "NaN";
    }
    if (Double.isInfinite(d)) {
      return d > 0 ? "Infinity" : "-Infinity";
    }
    if (d == 0.0D) {
      return "0";
    }
    if ((d == Math.rint(d)) && (Math.abs(d) < 1.0E15D)) {
      return Long.toString((long)d);
    }
    return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
  }
}
