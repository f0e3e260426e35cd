/*
 * Checks decimal text against its simple type's facets. The value is parsed once as a double. Then
 * the facets of the given type, and of each base type in turn, are applied. Any failing facet ends
 * the check with false, and a pattern facet raises an exception instead of giving a result.
 */
package com.galtetix.dbxml.xsd;

import com.galtetix.dbxml.core.InternalException;

import java.util.Vector;

public class XSDDecimal extends SimpleType
{
  private static final String TYPE_NAME = "xsd:decimal";

  public XSDDecimal(String typeName)
  {
    super(typeName);
  }

  public XSDDecimal()
  {
    super(TYPE_NAME);
  }


  protected boolean validate(String val, SimpleType finalType) throws InternalException
  {
    double decimal = 0.0;

    try
    {
      // Any text that Double.parseDouble rejects, such as "12,5", makes the value invalid before
      // any facet is read.
      decimal = Double.parseDouble(val);
    }
    catch(Exception e)
    {
      return false;
    }

    // Check the facets of this type and of each of its base types
    do
    {
      // Enumeration state is reset for each type level, so every level that declares enumerations
      // must itself list the value.
      boolean hasEnumerations = false;
      boolean isValueInEnumerations = false;

      Vector facets = finalType.getFacets();
      if(facets != null)
      {
        for(int i=0; i<facets.size(); i++)
        {
          Facet facet = (Facet)facets.get(i);
          if(facet.getFacetType() == Facet.FACET_TOTALDIGITS)
          {
            int numberOfDigits = 0;
            // Every digit character counts, leading and trailing zeros included: "012.50" counts 5
            // digits, so totalDigits 4 rejects it.
            for(int j=0; j<val.length(); j++)
            {
              char ch = val.charAt(j);
              if(Character.isDigit(ch))
                numberOfDigits++;
            }

            if(numberOfDigits > facet.getIntValue())
              return false;
          }
          else if(facet.getFacetType() == Facet.FACET_FRACTIONDIGITS)
          {
            int numberOfDigits = 0;
            boolean isFractionPart = false;
            // Digits are counted only after the first '.': "3.140" counts 3 and fails
            // fractionDigits 2.
            for(int j=0; j<val.length(); j++)
            {
              char ch = val.charAt(j);
              if(isFractionPart && Character.isDigit(ch))
                numberOfDigits++;

              if(ch == '.')
                isFractionPart = true;
            }

            if(numberOfDigits > facet.getIntValue())
              return false;
          }
          else if(facet.getFacetType() == Facet.FACET_MAXINCLUSIVE)
          {
            // With maxInclusive 100, "100" passes and "100.5" fails; maxExclusive 100 would also
            // reject "100".
            if(decimal > facet.getDoubleValue())
              return false;
          }
          else if(facet.getFacetType() == Facet.FACET_MAXEXCLUSIVE)
          {
            if(decimal >= facet.getDoubleValue())
              return false;
          }
          else if(facet.getFacetType() == Facet.FACET_MININCLUSIVE)
          {
            if(decimal < facet.getDoubleValue())
              return false;
          }
          else if(facet.getFacetType() == Facet.FACET_MINEXCLUSIVE)
          {
            if(decimal <= facet.getDoubleValue())
              return false;
          }
          else if(facet.getFacetType() == Facet.FACET_PATTERN)
          {
            throw new InternalException("Facet not supported");
          }
          else if(facet.getFacetType() == Facet.FACET_WHITESPACE)
          {
          }
          else if(facet.getFacetType() == Facet.FACET_ENUMERATION)
          {
            hasEnumerations = true;
            if(!isValueInEnumerations)
              isValueInEnumerations = val.equals(facet.getValue());
          }
        }
      }

      if(hasEnumerations && !isValueInEnumerations)
        return false;

      // The base type must be a SimpleType or null. The loop stops after the type that has no
      // base.
      finalType = (SimpleType)finalType.getBaseType();
    }
    while(finalType != null);

    return true;
  }
}
