/*
 * Represents a schema element: its name, type, occurrence bounds, length bounds and fixed value.
 * Equality is decided by name and type alone.
 */
package com.galtetix.dbxml.xsd;

public class XSDElement extends XSDNode
{
  public String       m_name = "";
  /**
   * Occurrence and length bounds all start at 1 unless they are assigned.
   */
  public int          m_minOccurs = 1;
  public int          m_maxOccurs = 1;
  public int          m_minLength = 1;   // DBXML tag
  public int          m_maxLength = 1;   // DBXML tag
  public String       m_fixed = "";
  public XSDType      m_type = null;

  public XSDElement(String name)
  {
    super(XSDNode.NODE_ELEMENT);
    m_name = name;
  }

  public XSDElement()
  {
    super(XSDNode.NODE_ELEMENT);
  }

  public String getName()
  {
    return m_name;
  }

  public XSDType getType()
  {
    return m_type;
  }

  public int getMinOccurs()
  {
    return m_minOccurs;
  }

  public int getMaxOccurs()
  {
    return m_maxOccurs;
  }

  public int getMinLength()
  {
    return m_minLength;
  }

  public int getMaxLength()
  {
    return m_maxLength;
  }

  public boolean equals(XSDNode node)
  {
    // The argument must be an XSDElement, or the cast throws. Occurrence, length and fixed values
    // are ignored, so two elements that differ only in maxOccurs compare equal.
    XSDElement elm = (XSDElement)node;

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
