package com.galtetix.dbxml.xsd;

/**
 * XSDToken is the implementation of xsd:token built-in type.
 */

public class XSDToken extends SimpleType
{
    private static final String TYPE_NAME = "xsd:token";

    public XSDToken()
    {
    super (TYPE_NAME);
    // Chains token to the shared string type, so a walk of base types reaches the string facets
    // next; if that field is still null here, the chain ends at this type.
    m_baseType = (XSDType)Schema.m_buildin_stringType;
    }
}
