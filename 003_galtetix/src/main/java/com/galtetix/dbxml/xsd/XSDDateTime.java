/*
 * A date-time simple type whose validation accepts every string and checks neither format nor
 * facets.
 */
package com.galtetix.dbxml.xsd;

public class XSDDateTime extends com.galtetix.dbxml.xsd.SimpleType
{
  private static final String TYPE_NAME = "xsd:datetime";

  public XSDDateTime(String typeName)
  {
    super(typeName);
  }

  public XSDDateTime()
  {
    super(TYPE_NAME);
  }


  protected boolean validate(String val, SimpleType finalType)
  {
    return true;
  }
}
