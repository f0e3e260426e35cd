package com.galtetix.dbxml.xsd;

/**
 * XSDType is an abstract class used to represent the XML schema node of ComplexType/SimpleType.
 * @see <a href="http://www.w3.org/TR/xmlschema-0">XML Schema Part O: Primer</a> .
 * @see <a href="http://www.w3.org/TR/xmlschema-1">XML Schema Part 1</a> .
 * @see <a href="http://www.w3.org/TR/xmlschema-2">XML Schema Part 2: Datatypes</a> .
 * <P>
 * An XML Schema's ComplexType and SimpleType object can be represented by this class.
 *
 * @see com.galtetix.dbxml.xsd.SimpleType
 * @see com.galtetix.dbxml.xsd.ComplexType
 */
public abstract class XSDType extends XSDNode
{

    /**
     * The type name of this node.
     */
    public String   m_typeName = "";

    /**
     * The XSDType instance is the base of this node.
     */
    public XSDType  m_baseType = null;

    /**
     * Constructs a new XSDType with the node type.
     * @param type The node type.
     */
    public XSDType(int type)
    {
        super(type);
    }

    /**
    * Gets the name of the type.
    */
    public String getTypeName()
    {
        return m_typeName;
    }

    /**
     * Returns the base type
     */
    public XSDType getBaseType()
    {
        return m_baseType;
    }

    /**
     * Test if the specified node equals to this node.
     * @param node The node to test.
     * @return
     *         <tt>true</tt>  This node equals to the node.<br>
     *         <tt>false</tt> This node does not equal to the node.
     */
    public boolean equals (XSDNode node)
    {
        // Throws ClassCastException when node is not an XSDType, and NullPointerException at the
        // name comparison when node is null.
        XSDType type = (XSDType) node;
        if (!m_typeName.equals(type.m_typeName))
        {
            return false;
        }
        // Recurses down both base chains. Types are equal only when their names match at every
        // level and both chains end at the same depth.
        if (m_baseType != null && type.m_baseType != null)
        {
            return m_baseType.equals(type.m_baseType);
        }
        else if (type.m_baseType == null && m_baseType == null)
        {
            return true;
        }

        // One side has a base and the other has none.
        return false;
    }
}
