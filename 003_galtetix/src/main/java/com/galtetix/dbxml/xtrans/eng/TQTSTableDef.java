/*
 * Models a table whose FieldNode children are alias definitions that carry before and after image
 * parts. readFromDOM reads the inherited Name and originalName attributes and adds one
 * TQTSAliasDef per direct FieldNode child to m_alias. writeToDOM writes those attributes back and
 * one FieldNode per alias in list order. clone gives a copy with cloned aliases, while
 * m_columnList, set through setColumnList, stays out of the XML.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.util.BZUtils;
import com.galtetix.dbxml.util.StringUtils;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

//-----------------------------------------------------------------
// 文件: TQTSTableDef.java
// 输出: Table 节点的抽象类
// 输入: XML 的 Node 信息
//-----------------------------------------------------------------
public class TQTSTableDef extends TQBaseDef {

    // -----------------------------------------------------
    // 属性定义
    // -----------------------------------------------------
    public Vector m_alias;
    public Vector m_columnList;

    // -----------------------------------------------------
    // 常量, 属性和元素定义
    // -----------------------------------------------------

    private static final String ELEMENT_FIELDNODE = "FieldNode";

    // -----------------------------------------------------
    // 方法定义
    // -----------------------------------------------------
    public TQTSTableDef() {
        m_alias = new Vector();
        m_columnList = new Vector();
    }

    public TQTSTableDef(String name, String realName) {

        m_alias = new Vector();
        m_columnList = new Vector();
        m_name = name;
    }

    /**
     * 从 DOM 中读某个节点信息
     *
     * @param xmlnode DOM 的 Node 接口
     */
    public void readFromDOM(Node xmlnode) throws Exception {
        super.readFromDOM(xmlnode);

        TQTSAliasDef m_aliasDef;

        Element e = (Element) xmlnode;

        Node next;
        // Only direct children named FieldNode are read, each into a new TQTSAliasDef that handles
        // its own image children; other nodes are ignored, and aliases are appended after any
        // already in m_alias.
        for (Node node = xmlnode.getFirstChild(); node != null; node = next) {
            next = node.getNextSibling();
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                if (element.getNodeName().equals(ELEMENT_FIELDNODE)) {
                    m_aliasDef = new TQTSAliasDef();
                    m_aliasDef.readFromDOM(node);
                    m_alias.add(m_aliasDef);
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

        TQTSAliasDef m_aliasDef;
        Vector m_alias;

        Document xmldoc = xmlnode.getOwnerDocument();
        Element element = (Element) xmlnode;

        m_alias = this.m_alias;
        int i = 0;
        // Aliases are written in list order, each as a new FieldNode element created from this
        // node's owner document.
        while (i < m_alias.size()) {
            m_aliasDef = (TQTSAliasDef) m_alias.get(i);
            Element e = xmldoc.createElement(ELEMENT_FIELDNODE);
            m_aliasDef.writeToDOM(e);
            xmlnode.appendChild(e);
            i++;
        }
    }

    /**
     * Each row Vector is passed to BZUtils.vectorToString with ',' and the row strings are passed
     * again with ';', giving one string for all rows.
     */
    private String vector2string(Vector wherevector) {
        Vector temp = new Vector();
        for (int i = 0; i < wherevector.size(); i++) {
            temp.addElement(BZUtils.vectorToString((Vector) wherevector.elementAt(i), ","));
        }
        return BZUtils.vectorToString(temp, ";");
    }

    /**
     * Splits on ';' into rows and each row on ','; an empty or all-whitespace string skips the
     * split and yields an empty Vector rather than one empty row.
     */
    private Vector string2vector(String whereStr) {

        Vector row = new Vector();
        Vector list = new Vector();
        if (!whereStr.trim().equals("")) {
            row = StringUtils.stringToVector(whereStr, ';');

            for (int i = 0; i < row.size(); i++) {
                list.addElement(StringUtils.stringToVector((String) row.elementAt(i), ','));
            }
        }
        return list;
    }

    public void setColumnList(Vector columns) {
        this.m_columnList = columns;
    }
    /**
     * Clone 方法
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // After the base clone the copy still points at this object's Vectors, so m_alias is
        // replaced with a new Vector of cloned aliases; m_columnList stays shared.
        TQTSTableDef resultDef = (TQTSTableDef) super.clone();
        resultDef.m_alias = new Vector();

        for (int i = 0; i < m_alias.size(); ++i)
            resultDef.m_alias.addElement(((TQTSAliasDef) m_alias.elementAt(i)).clone());

        return resultDef;
    }
}
