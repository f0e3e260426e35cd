package com.galtetix.dbxml.xsd;

import java.util.Vector;

/**
 * Group represents model groups such as xsd:choice and xsd:sequence
 */
public abstract class Group extends XSDNode {
    /**
     * Member variable
     */
    public int m_minOccurs = 1;
    /**
     * Both occurrence bounds default to 1 when the schema gives no value.
     */
    public int m_maxOccurs = 1;
    public Vector m_nodeList;

    /**
     * @param type
     */
    public Group(int type) {
        super(type);
        m_nodeList = new Vector();
    }

    /**
     * @return value xsd:minOccurs 
     */
    public int getMinOccurs() {
        return m_minOccurs;
    }

    /**
     * @return value xsd:maxOccurs 
     */
    public int getMaxOccurs() {
        return m_maxOccurs;
    }

    /**
     * @return sub-nodes
     */
    public Vector getNodes() {
        return m_nodeList;
    }

    /**
     * add a sub-node
     * @param node
     */
    public void addNode(XSDNode node) {
        // A node already in the list, as judged by Vector.contains, is not added again.
        if (!m_nodeList.contains(node))
            m_nodeList.add(node);
    }

    /**
     * compare the sub-nodes with those of another group
     * @param obj
     * @return true if the sub-nodes match
     */
    public boolean equals(Group obj) {
        Object o1, o2;
        // Comparison is by position. Groups with different numbers of
        // nodes never match.
        if (obj.m_nodeList.size() != m_nodeList.size())
            return false;
        for (int i = 0; i < m_nodeList.size(); i++) {
            o1 = m_nodeList.elementAt(i);
            if (o1 instanceof XSDElement) {
                o2 = obj.m_nodeList.elementAt(i);
                if (!(o2 instanceof XSDElement))
                    return false;
                if (!((XSDElement)o1).equals((XSDElement)obj.m_nodeList.elementAt(i)))
                    return false;
            } else
            if (o1 instanceof XSDType) {
                o2 = obj.m_nodeList.elementAt(i);
                if (!(o2 instanceof XSDType))
                    return false;
                if (!((XSDType)o1).equals((XSDType)obj.m_nodeList.elementAt(i)))
                    return false;
            }
        }
        return true;
    }
}
