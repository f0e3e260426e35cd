package com.galtetix.dbxml.xsd;

import com.galtetix.dbxml.core.InternalException;

import java.util.Vector;

/**
 * X12_numeric is the X12 numeric data element (Nn): digits only, with an optional leading minus
 * sign. The decimal point is implied, so the text holds none. As X12 counts it, the length of the
 * value is its number of digits; the sign does not count.
 */
public class X12Numeric extends SimpleType
{
  private static final String TYPE_NAME = "X12_numeric";

  public X12Numeric()
  {
    super(TYPE_NAME);
  }

  /**
   * "-0012" passes with length 4; "12.5", "+12", "" and "-" fail.
   */
  protected boolean validate(String val, SimpleType finalType) throws InternalException
  {
    String digits = val.startsWith("-") ? val.substring(1) : val;
    if (digits.length() == 0)
      return false;
    for (int i = 0; i < digits.length(); i++)
    {
      if (!Character.isDigit(digits.charAt(i)))
        return false;
    }
    return validateFacets(val, digits.length(), finalType);
  }

  /**
   * Checks the facets of finalType and of each base type up the chain against a value whose X12
   * length is len. Length facets compare len; enumerations within one type are alternatives; a
   * pattern must match the whole text. Range and digit facets do not apply to these types and
   * are skipped.
   */
  static boolean validateFacets(String val, int len, SimpleType finalType)
  {
    do
    {
      boolean hasEnumerations = false;
      boolean isValueInEnumerations = false;

      Vector facets = finalType.getFacets();
      if (facets != null)
      {
        for (int i = 0; i < facets.size(); i++)
        {
          Facet facet = (Facet)facets.get(i);
          if (facet.getFacetType() == Facet.FACET_LENGTH)
          {
            if (len != facet.getIntValue())
              return false;
          }
          else if (facet.getFacetType() == Facet.FACET_MINLENGTH)
          {
            if (len < facet.getIntValue())
              return false;
          }
          else if (facet.getFacetType() == Facet.FACET_MAXLENGTH)
          {
            if (len > facet.getIntValue())
              return false;
          }
          else if (facet.getFacetType() == Facet.FACET_PATTERN)
          {
            if (!facet.getRegularExpression().matches(val))
              return false;
          }
          else if (facet.getFacetType() == Facet.FACET_ENUMERATION)
          {
            hasEnumerations = true;
            if (!isValueInEnumerations)
              isValueInEnumerations = val.equals(facet.getValue());
          }
        }
      }

      if (hasEnumerations && !isValueInEnumerations)
        return false;

      finalType = (SimpleType)finalType.getBaseType();
    }
    while (finalType != null);

    return true;
  }
}
