package com.galtetix.dbxml.xsd;

import com.galtetix.dbxml.core.InternalException;

import java.util.Vector;

/**
 * This class represents an xsd:simpleType type
 */
public class SimpleType extends XSDType {
    /**
     * Member variables
     */
    Vector m_facetList;

    /**
     * constructor
     */
    public SimpleType() {
        super(XSDNode.NODE_SIMPLETYPE);
        m_facetList = new Vector();
    }

    /**
     * constructor
     * @param typeName
     */
	public SimpleType(String typeName) {
		super(XSDNode.NODE_SIMPLETYPE);
		m_facetList = new Vector();
		// Set after super() so the name is stored on the XSDType part of this object.
		m_typeName = typeName;	
	}

    /**
     * @return facets
     */
    public Vector getFacets() {
        return m_facetList;
    }

    /**
     * set facets
     * @param f
     */
    public void setFacets(Vector f) {
        // Stores the given vector itself, so later changes by the caller show through here.
        m_facetList = f;
    }

    /**
     * validate token is a valid string?
     * @param token
     * @throws InternalException
     */
	public boolean validate(String token) throws InternalException {
		// Passes itself as finalType, so base types in the chain can see the most derived type.
		return validate(token, this);
	}

    /**
     * validate token is a valid string?
     * @param token
     * @param finalType
     * @throws InternalException
     */
	protected boolean validate(String token, SimpleType finalType) throws InternalException {
		// Delegates up the base chain with finalType unchanged. The base type must be a
		// SimpleType, or the cast throws. With no base type the result is false.
		if (m_baseType != null)
			return ((SimpleType)m_baseType).validate(token, finalType);
        return false;
	}

}
