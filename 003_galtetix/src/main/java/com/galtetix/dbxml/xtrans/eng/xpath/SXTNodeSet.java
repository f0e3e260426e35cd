/*
 * Wraps a NodeList as an XPath value and converts it to a string, number or boolean using only its
 * first node. When m_convertEmptySet is false, converting an empty set throws CastEmptyNodeSet,
 * which callers such as starts-with catch. When it is true, an empty set reads as "", NaN or
 * false. Element and document text is gathered by the recursive getNodeData.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

import com.galtetix.dbxml.xtrans.eng.XElement;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class SXTNodeSet extends SXTObject
{
  private boolean m_convertEmptySet;

  private SXTNodeSet(NodeList val)
  {
    super(val);
  }

  private SXTNodeSet() {
    super(new NodeSet());
  }

  /**
   * A null node yields an empty set, not a set that holds null.
   */
  private SXTNodeSet(Node n) {
    super(new NodeSet());
    if (null != n)
      ((NodeSet)this.m_obj).addNode(n);
  }

  public SXTNodeSet(NodeList val, boolean convertEmptySet)
  {
    this(val);
    this.m_convertEmptySet = convertEmptySet;
  }

  public SXTNodeSet(Node n, boolean convertEmptySet) {
    this(n);
    this.m_convertEmptySet = convertEmptySet;
  }

  /**
   * Callers such as not() switch this on after evaluation, so that the empty case yields a value
   * instead of an exception.
   */
  public void setConvertEmptySey(boolean convertEmptySet) {
    this.m_convertEmptySet = convertEmptySet;
  }

  public int getType() {
    return 4;
  }

  public NodeList nodeset()
  {
    return getNodeList();
  }

  private NodeList getNodeList() {
    return (NodeList)this.m_obj;
  }

  private static double getNumberFromNode(Node n) {
    return SXTString.castToNum(getStringFromNode(n));
  }

  public String toString()
  {
    NodeList nl = getNodeList();

    Node node = nl.item(0);

    if ((!this.m_convertEmptySet) && (node == null)) {
      throw new CastEmptyNodeSet();
    }

    return node != null ? getStringFromNode(node) : "";
  }

  public double toNumber()
  {
    NodeList nl = getNodeList();

    Node node = nl.item(0);

    if ((!this.m_convertEmptySet) && (node == null)) {
      throw new CastEmptyNodeSet();
    }

    // Example: a first node with the text " 42 " gives 42.0, and text that is not a number gives
    // NaN through SXTString.castToNum.
    return node != null ? getNumberFromNode(node) : (0.0D / 0.0D);
  }

  public boolean toBoolean()
  {
    NodeList nl = getNodeList();

    Node node = nl.item(0);

    if ((!this.m_convertEmptySet) && (node == null)) {
      throw new CastEmptyNodeSet();
    }
    return node != null;
  }

  static String getStringFromNode(Node n)
  {
    // The cases follow the DOM node type codes. Elements and documents concatenate their
    // descendant text; attributes, processing instructions and comments return their own value;
    // text and CDATA nodes return their data; all other types go to getNodeData.
    switch (n.getNodeType())
    {
    case 1:
    case 9:
      return getNodeData(n);
    case 2:
    case 7:
    case 8:
      return n.getNodeValue();
    case 3:
    case 4:
      return ((Text)n).getData();
    case 5:
    case 6:
    }
    return getNodeData(n);
  }

  private static NodeList toNodeList(NodeList nl)
  {
    if ((nl instanceof NodeSet)) {
      return (NodeSet)nl;
    }
    return new NodeSet(nl);
  }

  private static String getNodeData(Node node)
  {
    StringBuilder buf = new StringBuilder();
    try {
      getNodeData(node, buf);
      String str = buf.length() > 0 ? buf.toString() : "";

      buf = null;
      return str;
    } finally {
      buf = null;
    }
  }

  private static void getNodeData(Node node, StringBuilder buf)
  {
    switch (node.getNodeType())
    {
    case 1:
    case 9:
    case 11:
      // An XElement whose content is not ready makes the conversion fail with CastEmptyNodeSet.
      if ((node instanceof XElement)) {
        XElement element = (XElement)node;
        if (!element.isContentReady()) {
          throw new CastEmptyNodeSet();
        }
      }
      // Comments and processing instructions beneath an element add nothing, because only
      // attribute, text and CDATA nodes append text here.
      for (Node child = node.getFirstChild(); null != child; child = child.getNextSibling())
      {
        getNodeData(child, buf);
      }
      break;
    case 2:
      buf.append(node.getNodeValue());
      break;
    case 3:
    case 4:
      buf.append(node.getNodeValue());
      break;
    }
  }
}
