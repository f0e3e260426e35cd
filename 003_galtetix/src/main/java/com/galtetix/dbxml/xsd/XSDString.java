package com.galtetix.dbxml.xsd;

import java.util.Vector;

import org.apache.xerces.impl.xpath.regex.RegularExpression;

/**
 * XSDString is the implementation of xsd:string built-in type.
 */
public class XSDString extends SimpleType
{
    /**
     * Name used by the no-argument constructor.
     */
    private static final String TYPE_NAME = "xsd:string";

    /**
     * Constructs a new XSDString with the specified name.
     * @param name The type name.
     */
    public XSDString (String name)
    {
        super(name);
    }

    /**
    * Constructs a new XSDString with name "xsd:string".
    */
    public XSDString()
    {
        super(TYPE_NAME);
    }

    /**
     * Test if the value is conform to all the facets defined in the type.
     * @param value The value to test.
     * @param thetype The type in which all the facets will be checked.
     * @return
     *                  <tt>false</tt>    The value is not conform to the
     *                                  type.<br>
     *                  <tt>true</tt>     The value is conform to the
     *                                  type.
     */
    protected boolean validate (String value, SimpleType thetype)
    {
        // Both flags are reset at each level of the base chain, so every level's pattern and
        // enumeration facets are judged on their own.
        boolean goodvalue;
        boolean checkValueSpace;

        do
        {
            goodvalue = false;
            checkValueSpace = false;

            // Walks this type and then each base type; a value passes only if it passes every
            // level.
            Vector    facets=thetype.getFacets();
            if (facets != null)
            {
                Facet     facet;
                for (int i=0; i<facets.size(); i++)
                {
                    facet = (Facet)facets.get(i);
                    // Length facets compare String.length(), which counts UTF-16 units, so a
                    // character outside the Basic Multilingual Plane counts as two.
                    if (facet.getFacetType()==Facet.FACET_LENGTH)
                    {
                        if (value.length()!=facet.getIntValue())
                        {
                            return false;
                        }
                    }
                    else if (facet.getFacetType()==Facet.FACET_MINLENGTH)
                    {
                        if (value.length()<facet.getIntValue())
                        {
                            return false;
                        }
                    }
                    else if (facet.getFacetType()==Facet.FACET_MAXLENGTH)
                    {
                        if (value.length()>facet.getIntValue())
                        {
                            return false;
                        }
                    }
                    else if (facet.getFacetType()==Facet.FACET_PATTERN)
                    {
                        // Within one level, patterns and enumerations are alternatives: one match
                        // from either kind is enough.
                        checkValueSpace = true;
                        // Once a match is found, the remaining patterns and enumerations at this
                        // level are not evaluated.
                        if (!goodvalue)
                        {
                            RegularExpression regExp = facet.getRegularExpression();
                            goodvalue = regExp.matches(value);
                        }
                    }
                    else if (facet.getFacetType()==Facet.FACET_WHITESPACE)
                    {
                    }
                    else if (facet.getFacetType()==Facet.FACET_ENUMERATION)
                    {
                        checkValueSpace = true;
                        if (!goodvalue)
                        {
                            goodvalue = value.equals(facet.getValue());
                        }
                    }
                }
            }

            // Only levels that declare a pattern or an enumeration restrict the value space; a
            // level with neither accepts any value of allowed length.
            if (checkValueSpace && !goodvalue)
            {
                return false;
            }

            // The base must be a SimpleType or this cast throws; the loop ends at the type whose
            // base is null.
            thetype = (SimpleType)thetype.getBaseType();
        }while (thetype!=null);

        return true;
    }
}
