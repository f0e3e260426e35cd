/*
 * Validates double text by parsing it and then applying range and enumeration facets, from the
 * given type up through its base types. The first failing facet returns false, and a pattern facet
 * throws.
 */
package com.galtetix.dbxml.xsd;

import com.galtetix.dbxml.core.InternalException;

import java.util.Vector;

public class XSDDouble extends SimpleType
{
  private static final String TYPE_NAME = "xsd:double";

  public XSDDouble()
  {
    super(TYPE_NAME);
  }


  protected boolean validate(String val, SimpleType finalType) throws InternalException
  {
    double decimal = 0.0;

    try
    {
      decimal = Double.parseDouble(val);
    }
    catch(Exception e)
    {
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
          // Facet kinds not tested here, such as digit counts, match no branch and are passed over
          // with no effect.
          if(facet.getFacetType() == Facet.FACET_MAXINCLUSIVE)
          {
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
            // With minExclusive 0, "0" fails while "0.001" passes.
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
            // Once a match is found, the remaining enumerations are not compared. The text must
            // equal one of them exactly, so "2" does not match "2.0".
            if(!isValueInEnumerations)
              isValueInEnumerations = val.equals(facet.getValue());
          }
        }
      }

      if(hasEnumerations && !isValueInEnumerations)
        return false;

      // Walks up to the base type. The type given on entry must not be null, because the loop
      // reads it before any test.
      finalType = (SimpleType)finalType.getBaseType();
    }
    while(finalType != null);

    return true;
  }
}
