/*
 * Validates float text by parsing it at double precision and applying the facets of the given type
 * and of each base type. Range and enumeration facets may reject the value. Pattern facets and any
 * other facet kind throw an InternalException.
 */
package com.galtetix.dbxml.xsd;

import com.galtetix.dbxml.core.InternalException;

import java.util.Vector;

public class XSDFloat extends com.galtetix.dbxml.xsd.SimpleType
{
  private static final String TYPE_NAME = "xsd:float";

  public XSDFloat()
  {
    super(TYPE_NAME);
  }


  protected boolean validate(String val, SimpleType finalType) throws InternalException
  {
    double decimal = 0.0;

    try
    {
      // The value is parsed at double precision so that it compares exactly with double facet values.
      decimal = Double.parseDouble(val);
    }
    catch(Exception e)
    {
      // Text that cannot be parsed, and a null value, are reported as invalid instead of raising
      // an error.
      return false;
    }

    // Check the facets of this type and of each of its base types
    do
    {
      boolean hasEnumerations = false;
      boolean isValueInEnumerations = false;

      Vector facets = finalType.getFacets();
      if(facets != null)
      {
        for(int i=0; i<facets.size(); i++)
        {
          Facet facet = (Facet)facets.get(i);
          if(facet.getFacetType() == Facet.FACET_MAXINCLUSIVE)
          {
            // With maxInclusive 3.5, "3.5" passes and "3.6" fails; maxExclusive 3.5 would also
            // reject "3.5".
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
          else
          {
            // Unlike the decimal and double validation, a facet kind outside this list, such as
            // totalDigits, stops validation with an exception.
            throw new InternalException("Unknown facet");
          }
        }
      }

      // A level that declares enumerations rejects the value unless one of them equals its text
      // exactly.
      if(hasEnumerations && !isValueInEnumerations)
        return false;

      finalType = (SimpleType)finalType.getBaseType();
    }
    while(finalType != null);

    return true;
  }
}
