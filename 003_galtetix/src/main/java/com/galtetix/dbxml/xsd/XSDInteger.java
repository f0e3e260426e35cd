package com.galtetix.dbxml.xsd;

import java.util.Vector;

/**
 * xsd:integer is handled as a decimal with its fraction digits limited to 0.
 */

public class XSDInteger extends SimpleType
{
  private static final String TYPE_NAME = "xsd:integer";
  /**
   * Shared by all instances; holds one fractionDigits facet set to 0.
   */
  private static Vector m_facets = new Vector();

  static
  {
    Facet facet = new Facet(Facet.FACET_FRACTIONDIGITS);
    facet.setValue("0");
    m_facets.add(facet);
  }

  public XSDInteger()
  {
    super(TYPE_NAME);
    // Chains to the schema's built-in decimal type as its base.
    m_baseType = Schema.m_buildin_decimalType;
    // The decimal validation reads this type's facets, so a value with fraction digits fails.
    setFacets(m_facets);
  }
}
