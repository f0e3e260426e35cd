package com.galtetix.dbxml.xsd;

/**
 * The class represents xsd:choice type
 */
public class Choice extends Group {
    /**
     * construct a member object
     */
    public Choice() {
        super(XSDNode.NODE_CHOICE);
    }

    /* (non-Javadoc)
     * @see com.galtetix.dbxml.xsd.XSDNode#equals(com.galtetix.dbxml.xsd.XSDNode)
     */
    public boolean equals(XSDNode node) {
        return false;
    }

}
