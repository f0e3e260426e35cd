package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.xtrans.eng.doc.IXMLPersist;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

//-----------------------------------------------------------------
// 文件: TQBaseDef.java
// 输出: Table, Alias, FieldNode 的抽象类, 被子类调用
// 输入: XML 的 Node 信息
//-----------------------------------------------------------------

public class TQBaseDef implements IXMLPersist, Cloneable {

  // -----------------------------------------------------
  // 属性定义
  // -----------------------------------------------------
  public String        m_name;             // 名字
  public String        m_originalName;     // 原来的名字

  // -----------------------------------------------------
  // 常量, 属性和元素定义
  // -----------------------------------------------------
  private static final String ATTRIBUTE_NAME         = "Name";        // 名字
  private static final String ORIGINAL_NAME          = "originalName";// 原来的名字
  // -----------------------------------------------------
  // 方法定义
  // -----------------------------------------------------
  // String 表示

  public String toString() {
    return m_name;
  }

  /**
   * 从 DOM 中读某个节点信息
   *
   * @param xmlnode
   *            DOM 的 Node 接口
   */
  public void readFromDOM(Node xmlnode) throws Exception {

    // The node must be an Element, or the cast fails. A missing attribute reads back as an empty
    // string, not null.
    Element e                   = (Element) xmlnode;

    m_name                      = e.getAttribute(ATTRIBUTE_NAME);
    m_originalName              = e.getAttribute(ORIGINAL_NAME);
  }

  /**
   * 把节点信息写入 DOM
   *
   * @param xmlnode
   *            DOM 的 Node 接口
   */
  public void writeToDOM(Node xmlnode) throws Exception {

    // Subclasses call this first, then add their own attributes and children to the same element.
    Element element             = (Element) xmlnode;

    element.setAttribute(ATTRIBUTE_NAME, m_name);
    element.setAttribute(ORIGINAL_NAME, m_originalName);
  }

  /**
   * Clone 方法
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    // Object.clone needs Cloneable here, or it throws. The copy is shallow, and both names are
    // immutable Strings, so sharing them is enough.
    TQBaseDef newObj = (TQBaseDef) super.clone();

    newObj.m_name                = m_name;
    newObj.m_originalName        = m_originalName;

    return newObj;
  }
}
