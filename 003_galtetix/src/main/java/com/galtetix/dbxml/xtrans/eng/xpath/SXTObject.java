package com.galtetix.dbxml.xtrans.eng.xpath;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import org.w3c.dom.NodeList;

/**
 * Base of the XPath values. Used as it is, it wraps the result of an external java: call; the
 * subclasses stand for the null, boolean, number, string and node-set values.
 * Types: -1 null, 0 object, 1 boolean, 2 number, 3 string, 4 node-set.
 */
public class SXTObject
{
  protected Object m_obj;

  public SXTObject()
  {
  }

  public SXTObject(Object obj)
  {
    this.m_obj = obj;
  }

  public int getType()
  {
    return 0;
  }

  /**
   * A wrapped Number gives its double value; anything else is read from its text, so text that
   * is not a number gives NaN.
   */
  public double toNumber()
  {
    if ((this.m_obj instanceof Number)) {
      return ((Number)this.m_obj).doubleValue();
    }
    return SXTString.castToNum(toString());
  }

  /**
   * A wrapped Boolean gives its value and a Number is true unless zero or NaN; any other object
   * is true when its text is not empty.
   */
  public boolean toBoolean()
  {
    if ((this.m_obj instanceof Boolean)) {
      return ((Boolean)this.m_obj).booleanValue();
    }
    if ((this.m_obj instanceof Number)) {
      double d = ((Number)this.m_obj).doubleValue();
      return (d != 0.0D) && (!Double.isNaN(d));
    }
    return toString().length() > 0;
  }

  public String toString()
  {
    return null != this.m_obj ? this.m_obj.toString() : "";
  }

  public Object toObject()
  {
    return this.m_obj;
  }

  /**
   * Only a node-set value converts to a node list; every other value throws.
   */
  public NodeList nodeset() throws XPathException
  {
    throw new XPathException(new LocalizableString(ResourceKey.ExprFunction_ParameterNotNodeSet));
  }
}
