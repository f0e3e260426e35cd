/*
 * Represents a journal control definition whose FieldNode child elements become TQAliasDef entries
 * in m_journals. readFromDOM reads the inherited name attributes and then each FieldNode child,
 * writeToDOM writes the attributes and one FieldNode per entry in list order, and clone copies
 * each entry. m_columnList is set only through setColumnList and is neither read from nor written
 * to XML.
 */
package com.galtetix.dbxml.xtrans.eng;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

//-----------------------------------------------------------------
// 文件: TQTSJournalControlDef.java
// 输出: JournalControl 节点的抽象类
// 输入: XML 的 Node 信息
//-----------------------------------------------------------------
public class TQTSJournalControlDef extends TQBaseDef {

    // -----------------------------------------------------
    // 属性定义
    // -----------------------------------------------------
    public Vector m_journals;
    public Vector m_columnList;

    // -----------------------------------------------------
    // 常量, 属性和元素定义
    // -----------------------------------------------------
    private static final String TABLE_NAME = "JournalControl";
    private static final String ELEMENT_FIELDNODE = "FieldNode";

    // -----------------------------------------------------
    // 方法定义
    // -----------------------------------------------------
    public TQTSJournalControlDef() {
        m_journals = new Vector();
        m_columnList = new Vector();
        // This default name lasts only until readFromDOM, because the base read overwrites m_name
        // with the Name attribute, which DOM returns as an empty string when the attribute is
        // absent.
        m_name = TABLE_NAME;
    }

    /**
     * 从 DOM 中读某个节点信息
     *
     * @param xmlnode DOM 的 Node 接口
     */
    public void readFromDOM(Node xmlnode) throws Exception {
        super.readFromDOM(xmlnode);

        Node next;
        // Entries are appended to m_journals, so reading into an object that already holds entries
        // keeps them and adds the new ones after.
        for (Node node = xmlnode.getFirstChild(); node != null; node = next) {
            next = node.getNextSibling();
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                if (element.getNodeName().equals(ELEMENT_FIELDNODE)) {
                    TQAliasDef journalDef = new TQAliasDef();
                    journalDef.readFromDOM(node);
                    m_journals.add(journalDef);
                }
            }
        }
    }

    /**
     * 把节点信息写入 DOM
     *
     * @param xmlnode DOM 的 Node 接口
     */
    public void writeToDOM(Node xmlnode) throws Exception {
        super.writeToDOM(xmlnode);

        TQAliasDef journalDef;
        Vector journals;

        Document xmldoc = xmlnode.getOwnerDocument();

        journals = m_journals;
        int i = 0;
        while (i < journals.size()) {
            journalDef = (TQAliasDef) journals.get(i);
            Element e = xmldoc.createElement(ELEMENT_FIELDNODE);
            journalDef.writeToDOM(e);
            xmlnode.appendChild(e);
            i++;
        }

    }

    /**
     * The caller's Vector is stored as is, so later changes the caller makes to it show up here.
     */
    public void setColumnList(Vector columns) {
        this.m_columnList = columns;
    }
    /**
     * Clone 方法
     */
    public Object clone() throws CloneNotSupportedException {
        // m_columnList is not replaced after the base clone, so the copy and this object share one
        // column Vector; only m_journals is rebuilt, with a clone of each entry.
        TQTSJournalControlDef resultDef = (TQTSJournalControlDef) super.clone();
        resultDef.m_journals = new Vector();

        for (int i = 0; i < m_journals.size(); ++i)
            resultDef.m_journals.addElement(((TQAliasDef) m_journals.elementAt(i)).clone());

        return resultDef;
    }

}
