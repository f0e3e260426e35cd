package com.galtetix.dbxml.xsd;

import com.galtetix.dbxml.core.InternalException;

/**
 * X12_decimal is the X12 decimal data element (R): digits with an optional leading minus sign and
 * an optional decimal point, which may stand first or last. As X12 counts it, the length of the
 * value is its number of digits; the sign and the point do not count.
 */
public class X12Decimal extends SimpleType
{
  private static final String TYPE_NAME = "X12_decimal";

  public X12Decimal()
  {
    super(TYPE_NAME);
  }

  /**
   * "-12.50" passes with length 4, ".5" and "7." pass; "1,5", "1.2.3", "1e3" and "." fail.
   */
  protected boolean validate(String val, SimpleType finalType) throws InternalException
  {
    int len = countDigits(val, '.', '.');
    if (len <= 0)
      return false;
    return X12Numeric.validateFacets(val, len, finalType);
  }

  /**
   * Number of digits in a decimal text whose decimal mark is mark1 or mark2, or -1 when the text
   * is not such a decimal: an optional leading '-', digits and at most one mark.
   */
  static int countDigits(String val, char mark1, char mark2)
  {
    int start = val.startsWith("-") ? 1 : 0;
    int digits = 0;
    boolean gotMark = false;
    for (int i = start; i < val.length(); i++)
    {
      char ch = val.charAt(i);
      if (Character.isDigit(ch))
        digits++;
      else if ((ch == mark1 || ch == mark2) && !gotMark)
        gotMark = true;
      else
        return -1;
    }
    return digits;
  }
}
