/*
 * Base for every schema node. Each node records a kind taken from the constants below and may
 * carry an annotation. Each subclass decides its own equality through the abstract equals.
 */
package com.galtetix.dbxml.xsd;

public abstract class XSDNode
{
  public static int NODE_OTHER = 0;
  public static int NODE_ELEMENT = 1;
  public static int NODE_COMPLEXTYPE = 2;
  public static int NODE_SIMPLETYPE = 3;
  public static int NODE_CHOICE = 4;
  public static int NODE_SEQUENCE = 5;
  public static int NODE_ALL = 6;
  public static int NODE_APPINFO = 7;
  public static int NODE_ANNOTATION = 8;
  public static int NODE_ATTRIBUTE = 9;

  public XSDAnnotation m_annotation = null;

  /**
   * Set once in the constructor; no setter changes it afterwards.
   */
  private int m_nodeType;

  public XSDNode(int type)
  {
    m_nodeType = type;
  }

  public XSDAnnotation getAnnotation()
  {
    return m_annotation;
  }

  public int getNodeType()
  {
    return m_nodeType;
  }

  public abstract boolean equals(XSDNode node);
}
