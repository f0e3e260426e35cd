package com.galtetix.dbxml.xsd;

import com.galtetix.dbxml.core.InternalException;

/**
 * UN_decimal is the EDIFACT numeric data element: digits with an optional leading minus sign and
 * an optional decimal mark, which may be a point or a comma. The length of the value is its
 * number of digits; the sign and the decimal mark do not count.
 */
public class UNDecimal extends SimpleType
{
  private static final String TYPE_NAME = "UN_decimal";

  public UNDecimal()
  {
    super(TYPE_NAME);
  }

  /**
   * "-12,50" and "12.50" pass with length 4; "1,2.3" and "1 000" fail.
   */
  protected boolean validate(String val, SimpleType finalType) throws InternalException
  {
    int len = X12Decimal.countDigits(val, '.', ',');
    if (len <= 0)
      return false;
    return X12Numeric.validateFacets(val, len, finalType);
  }
}
