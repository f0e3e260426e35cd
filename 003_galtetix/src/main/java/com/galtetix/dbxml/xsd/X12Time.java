package com.galtetix.dbxml.xsd;

import com.galtetix.dbxml.core.InternalException;

/**
 * X12_time is the X12 time data element (TM): HHMM, HHMMSS, HHMMSSD or HHMMSSDD on the 24-hour
 * clock, where D are decimal seconds. The length of the value is its number of digits.
 */
public class X12Time extends SimpleType
{
  private static final String TYPE_NAME = "X12_time";

  public X12Time()
  {
    super(TYPE_NAME);
  }

  /**
   * "0930", "235959" and "13054512" pass; "2400", "0960", "093" and "09:30" fail.
   */
  protected boolean validate(String val, SimpleType finalType) throws InternalException
  {
    int len = val.length();
    if (len != 4 && len != 6 && len != 7 && len != 8)
      return false;
    if (!X12Date.isDigits(val))
      return false;

    if (Integer.parseInt(val.substring(0, 2)) > 23)
      return false;
    if (Integer.parseInt(val.substring(2, 4)) > 59)
      return false;
    if (len >= 6 && Integer.parseInt(val.substring(4, 6)) > 59)
      return false;

    return X12Numeric.validateFacets(val, len, finalType);
  }
}
