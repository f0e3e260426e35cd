package com.galtetix.dbxml.xsd;

/**
 * the class represents xsd:sequence type
 */
public class Sequence extends Group {
	/**
	 * construct a member object
	 */
	public Sequence() {
		// equals(XSDNode) below never reports a match. Group comparisons use Group.equals(Group).
		super(XSDNode.NODE_SEQUENCE);
	}
	/* (non-Javadoc)
	 * @see com.galtetix.dbxml.xsd.XSDNode#equals(com.galtetix.dbxml.xsd.XSDNode)
	 */
	public boolean equals(XSDNode node) {
		return false;
	}
}
