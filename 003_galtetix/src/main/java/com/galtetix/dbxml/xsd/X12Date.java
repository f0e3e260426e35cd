package com.galtetix.dbxml.xsd;

import com.galtetix.dbxml.core.InternalException;

/**
 * X12_date is the X12 date data element (DT): CCYYMMDD, or YYMMDD in the older versions, and it
 * must name a real calendar day. The length of the value is its number of digits.
 */
public class X12Date extends SimpleType
{
  private static final String TYPE_NAME = "X12_date";

  public X12Date()
  {
    super(TYPE_NAME);
  }

  /**
   * "20040229" and "040229" pass; "20030229", "20041301" and "2004-02-29" fail. A six-digit year
   * is read in the century 2000, which matters only for 29 February of a year 00.
   */
  protected boolean validate(String val, SimpleType finalType) throws InternalException
  {
    if ((val.length() != 8 && val.length() != 6) || !isDigits(val))
      return false;

    int year;
    String rest;
    if (val.length() == 8)
    {
      year = Integer.parseInt(val.substring(0, 4));
      rest = val.substring(4);
    }
    else
    {
      year = 2000 + Integer.parseInt(val.substring(0, 2));
      rest = val.substring(2);
    }
    int month = Integer.parseInt(rest.substring(0, 2));
    int day = Integer.parseInt(rest.substring(2, 4));
    if (month < 1 || month > 12 || day < 1)
      return false;

    int[] monthDays = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    int maxDay = monthDays[month - 1];
    if (month == 2 && ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0))
      maxDay = 29;
    if (day > maxDay)
      return false;

    return X12Numeric.validateFacets(val, val.length(), finalType);
  }

  static boolean isDigits(String val)
  {
    for (int i = 0; i < val.length(); i++)
    {
      if (!Character.isDigit(val.charAt(i)))
        return false;
    }
    return true;
  }
}
