package com.galtetix.dbxml.xsd;

import java.util.Vector;

/**
 * This class represents xsd:complexType type
 */
public class ComplexType extends XSDType {
    /**
     * Member variables
     */
    public Vector m_nodeList;

    /**
     * Constructor
     *
     * @param typeName
     */
    public ComplexType(String typeName) {
        super(XSDNode.NODE_COMPLEXTYPE);
        m_nodeList = new Vector();
        // Set after super() so the name is stored on the XSDType part of this object.
        m_typeName = typeName;
    }

    /**
     * Constructor
     */
    public ComplexType() {
        super(XSDNode.NODE_COMPLEXTYPE);
        m_nodeList = new Vector();
    }

    /**
     * @return sub-nodes
     */
    public Vector getNodes() {
        return m_nodeList;
    }

    /* (non-Javadoc)
     * @see com.galtetix.dbxml.xsd.XSDNode#equals(com.galtetix.dbxml.xsd.XSDNode)
     */
    public boolean equals(XSDNode node) {
        // The argument must be a ComplexType, or this cast throws. Node lists of different
        // lengths are not equal.
        ComplexType obj = (ComplexType)node;
        if (obj.m_nodeList.size() != m_nodeList.size())
            return false;
        Object o1, o2;
        // Comparison is by position. Entries that are neither a
        // Group nor an XSDElement are not checked.
        for (int i = 0; i < m_nodeList.size(); i++) {
            o1 = m_nodeList.elementAt(i);
            if (o1 instanceof Group) {
                o2 = obj.m_nodeList.elementAt(i);
                if (!(o2 instanceof Group))
                    return false;
                if (!((Group)o1).equals((Group)obj.m_nodeList.elementAt(i)))
                    return false;
            } else
            if (o1 instanceof XSDElement) {
                o2 = obj.m_nodeList.elementAt(i);
                if (!(o2 instanceof XSDElement))
                    return false;
                if (!((XSDElement)o1).equals(obj.m_nodeList.elementAt(i)))
                    return false; 
            }
        }
        return true;
    }
}
