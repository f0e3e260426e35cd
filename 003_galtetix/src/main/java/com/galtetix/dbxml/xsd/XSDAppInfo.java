/*
 * Wraps one appinfo entry's text as a schema node; the content is the empty string when it is
 * built without arguments.
 */
package com.galtetix.dbxml.xsd;

public class XSDAppInfo extends XSDNode
{
  String   m_appinfo = "";

  public XSDAppInfo()
  {
    super(XSDNode.NODE_APPINFO);
  }

  public XSDAppInfo(String content)
  {
    super(XSDNode.NODE_APPINFO);
    m_appinfo = content;
  }

  public String getContent()
  {
    return m_appinfo;
  }

  public boolean equals(XSDNode node)
  {
    return false;
  }
}
