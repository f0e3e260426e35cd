/*
 * Holds an annotation's documentation text and its list of appinfo entries. It also pulls
 * relational conditions out of any appinfo whose trimmed content begins with a fixed prefix. That
 * split result is worked out on the first request and then cached.
 */
package com.galtetix.dbxml.xsd;

import com.galtetix.dbxml.util.StringUtils;

import java.util.Vector;

public class XSDAnnotation extends XSDNode
{
  private boolean m_detectRC = false;
  private String[] m_X12RC = null;

  private final static String X21RC_PREFIX = "#EDI_REL_COND=";

  Vector   m_appInfoList = new Vector();
  String   m_documentation = null;

  public XSDAnnotation()
  {
    super(XSDNode.NODE_ANNOTATION);
  }

  public String getDocumentation()
  {
    return m_documentation;
  }

  public Vector getAppInfo()
  {
    return m_appInfoList;
  }

  /**
   * return x12 relational conditions which are specified in the annotation's appinfo.
   */
  String[] getX12RelationalConditions()
  {
    // The flag is set before the scan, so the appinfo list is read only once. If several appinfos
    // carry the prefix, the last one wins. If none does, the result stays null.
    if(!m_detectRC)
    {
      m_detectRC = true;

      Vector appinfos = getAppInfo();
      for(int i=0; i<appinfos.size(); i++)
      {
        XSDAppInfo info = (XSDAppInfo)appinfos.get(i);
        String content = info.getContent().trim();
        if(content != null && content.startsWith(X21RC_PREFIX))
        {
          content = content.substring(X21RC_PREFIX.length());
          String[] rcs = StringUtils.stringToStringArray(content, ';');
          m_X12RC = rcs;
        }
      }
    }

    return m_X12RC;
  }

  public boolean equals(XSDNode node)
  {
    return false;
  }
}
