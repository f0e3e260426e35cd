/*
 * Models a table as a tree: besides the inherited name attributes it keeps a real table name,
 * where conditions as a list of row Vectors, group-by and order-by text, column aliases as
 * TQAliasDef entries, and nested child tables. It is built from a TSSourceTableInfo with one alias
 * per column, or read from an element whose FieldNode children become aliases and whose TableNode
 * children become child tables, read recursively. writeToDOM emits the same attributes and
 * children, and clone copies the whole tree.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.util.BZUtils;
import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.dbxml.util.XmlUtils;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

//-----------------------------------------------------------------
// 文件: TQTableDef.java
// 输出: Table 节点的抽象类
// 输入: XML 的 Node 信息
//-----------------------------------------------------------------
public class TQTableDef extends TQBaseDef {

    // -----------------------------------------------------
    // 属性定义
    // -----------------------------------------------------
    public Vector m_whereVector;
    public String m_groupbyStr;
    public String m_orderbyStr;
    public Vector m_childTables;
    public Vector m_alias;
    public Vector m_columnList;
    public String m_realName;

    // -----------------------------------------------------
    // 常量, 属性和元素定义
    // -----------------------------------------------------

    private static final String ELEMENT_FIELDNODE = "FieldNode";
    private static final String ATTRIBUTE_WHERE = "Where";
    private static final String ATTRIBUTE_GROUP_BY = "GroupBy";
    private static final String ATTRIBUTE_ORDER_BY = "OrderBy";
    private static final String ATTRIBUTE_REAL_NAME = "RealName";

    // -----------------------------------------------------
    // 方法定义
    // -----------------------------------------------------
    public TQTableDef() {
        m_whereVector = new Vector();
        m_groupbyStr = null;
        m_orderbyStr = null;
        m_childTables = new Vector();
        m_alias = new Vector();
        m_columnList = new Vector();
    }

    public TQTableDef(String name, String realName) {
        m_whereVector = new Vector();
        m_groupbyStr = null;
        m_orderbyStr = null;
        m_childTables = new Vector();
        m_alias = new Vector();
        m_columnList = new Vector();
        m_name = name;
        m_realName = realName;
    }

    public TQTableDef(TSSourceTableInfo srcTable) {
        m_whereVector = new Vector();
        m_groupbyStr = null;
        m_orderbyStr = null;
        m_childTables = new Vector();
        m_alias = new Vector();
        m_columnList = new Vector();

        // m_name is derived from the table name with XmlUtils.createNameToken, while m_realName
        // keeps the table name unchanged.
        m_name = XmlUtils.createNameToken(srcTable.m_tableName);
        m_realName = srcTable.m_tableName;

        m_columnList = StringUtils.arrayToVector(srcTable.m_columns);

        // The loop counts m_columnList but indexes srcTable.m_columns, so it needs one Vector
        // element per array entry; for columns {"ID", "NAME"} it adds two aliases in that order,
        // each with the raw column as m_value and its name token as m_name.
        for (int i = 0; i < m_columnList.size(); i++) {

            TQAliasDef m_aliasDef = new TQAliasDef();
            m_aliasDef.m_name = XmlUtils.createNameToken(srcTable.m_columns[i]);
            m_aliasDef.m_value = srcTable.m_columns[i];
            m_alias.add(m_aliasDef);
        }
    }

    /**
     * 从 DOM 中读某个节点信息
     *
     * @param xmlnode DOM 的 Node 接口
     */
    public void readFromDOM(Node xmlnode) throws Exception {
        super.readFromDOM(xmlnode);

        Element e = (Element) xmlnode;
        // DOM returns an empty string for a missing attribute, so a missing Where becomes an empty
        // Vector through string2vector, and missing GroupBy or OrderBy become empty strings rather
        // than null.
        m_whereVector = this.string2vector(e.getAttribute(ATTRIBUTE_WHERE));
        m_groupbyStr = e.getAttribute(ATTRIBUTE_GROUP_BY);
        m_orderbyStr = e.getAttribute(ATTRIBUTE_ORDER_BY);

        // getAttributeNode tells an absent RealName, which falls back to m_name, from one that is
        // present but empty, which is kept as the empty string.
        if (e.getAttributeNode(ATTRIBUTE_REAL_NAME) == null) {
            m_realName = m_name;
        } else {
            m_realName = e.getAttribute(ATTRIBUTE_REAL_NAME);
        }

        Node next;
        // FieldNode children add aliases and TableNode children add child tables read by this same
        // method, so nesting follows the XML; other nodes are skipped, and both lists are appended
        // to, not cleared.
        for (Node node = xmlnode.getFirstChild(); node != null; node = next) {
            next = node.getNextSibling();
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                if (element.getNodeName().equals(ELEMENT_FIELDNODE)) {
                    TQAliasDef m_aliasDef = new TQAliasDef();
                    m_aliasDef.readFromDOM(node);
                    m_alias.add(m_aliasDef);
                } else if (element.getNodeName().equals("TableNode")) {
                    TQTableDef tableDef = new TQTableDef();
                    tableDef.readFromDOM(node);
                    m_childTables.add(tableDef);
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

        TQAliasDef m_aliasDef;
        TQTableDef tableDef;
        Vector m_childTables;
        Vector m_alias;

        Document xmldoc = xmlnode.getOwnerDocument();
        Element element = (Element) xmlnode;

        // The where rows are stored in the ';' and ',' form that string2vector reads back.
        element.setAttribute(ATTRIBUTE_WHERE, this.vector2string(m_whereVector));
        element.setAttribute(ATTRIBUTE_GROUP_BY, m_groupbyStr);
        element.setAttribute(ATTRIBUTE_ORDER_BY, m_orderbyStr);
        element.setAttribute(ATTRIBUTE_REAL_NAME, m_realName);

        m_alias = this.m_alias;
        int i = 0;
        while (i < m_alias.size()) {
            m_aliasDef = (TQAliasDef) m_alias.get(i);
            Element e = xmldoc.createElement(ELEMENT_FIELDNODE);
            m_aliasDef.writeToDOM(e);
            xmlnode.appendChild(e);
            i++;
        }

        // 子表使用与当前节点相同的元素名
        m_childTables = this.m_childTables;
        i = 0;
        while (i < m_childTables.size()) {
            tableDef = (TQTableDef) m_childTables.get(i);
            // readFromDOM only takes child tables from TableNode elements, so these children are
            // read back as child tables only when this node is itself named TableNode.
            Element e = xmldoc.createElement(element.getNodeName());
            tableDef.writeToDOM(e);
            xmlnode.appendChild(e);
            i++;
        }
    }

    private String vector2string(Vector wherevector) {
        Vector temp = new Vector();
        for (int i = 0; i < wherevector.size(); i++) {
            temp.addElement(BZUtils.vectorToString((Vector) wherevector.elementAt(i), ","));
        }
        return BZUtils.vectorToString(temp, ";");
    }

    /**
     * Splits on ';' into rows and each row on ',' into its own Vector; an empty or all-whitespace
     * string gives an empty Vector.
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
        // The base clone copies references only, so the three lists are replaced; where rows are
        // copied with Vector.clone, and aliases and child tables with their own clone, which
        // recurses through the whole table tree.
        TQTableDef resultDef = (TQTableDef) super.clone();
        resultDef.m_whereVector = new Vector();
        resultDef.m_alias = new Vector();
        resultDef.m_childTables = new Vector();

        for (int i = 0; i < m_whereVector.size(); ++i)
            resultDef.m_whereVector.addElement(((Vector) m_whereVector.elementAt(i)).clone());
        for (int i = 0; i < m_alias.size(); ++i)
            resultDef.m_alias.addElement(((TQAliasDef) m_alias.elementAt(i)).clone());
        for (int i = 0; i < m_childTables.size(); ++i)
            resultDef.m_childTables.addElement(((TQTableDef) m_childTables.elementAt(i)).clone());

        // m_columnList is not replaced, so the copy shares it with the original.
        resultDef.m_groupbyStr = m_groupbyStr;
        resultDef.m_orderbyStr = m_orderbyStr;
        resultDef.m_realName = m_realName;

        return resultDef;
    }
}
