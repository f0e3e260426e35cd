/*
 * Represents a schema attribute: its name, optional default and fixed values, and type. Two
 * attributes are equal when their names match and their types are either equal or both absent.
 */
package com.galtetix.dbxml.xsd;

public class XSDAttribute extends XSDNode
{
  public String       m_name = "";
  public String       m_default;
  public String       m_fixed;
  public XSDType      m_type = null;

  public XSDAttribute(String name)
  {
    super(XSDNode.NODE_ATTRIBUTE);
    m_name = name;
  }

  public XSDAttribute()
  {
    super(XSDNode.NODE_ATTRIBUTE);
  }

  public String getName()
  {
    return m_name;
  }

  public XSDType getType()
  {
    return m_type;
  }

  public String getDefault()
  {
    return m_default;
  }

  public String getFixed()
  {
    return m_fixed;
  }

  public boolean equals(XSDNode node)
  {
    // The argument must be an XSDAttribute, or the cast throws. Default and fixed values are not
    // compared.
    XSDAttribute elm = (XSDAttribute)node;

    if(m_name.equals(elm.getName()))
    {
      if(m_type != null)
      {
        if(m_type.equals(elm.getType()))
          return true;
      }
      else if(elm.getType() == null)
        return true;
    }

    return false;
  }
}
