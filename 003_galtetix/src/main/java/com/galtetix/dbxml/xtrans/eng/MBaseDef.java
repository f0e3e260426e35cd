/*
 * Base node of a message definition tree. It holds a name, stored as the Name attribute of a DOM
 * element, and a link to its parent group, from which getPath builds a slash path.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.xtrans.eng.doc.IXMLPersist;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MBaseDef implements IXMLPersist, Cloneable 
{
    public String m_name;
		
    private static final String ATTRIBUTE_NAME = "Name";
    public static final String ELEMENT_FIELDNODE = "FieldNode";
    public static final String ELEMENT_LINENODE = "LineNode";
    public static final String ELEMENT_GROUPNODE = "GroupNode";
		
    /**
     * Null only for the root; getPath uses it to decide where the path starts.
     */
    MGroupDef m_parent = null;
	   
    /**
     * constructor
     * @param def this can not be null for none root
     */
    public MBaseDef( MGroupDef def )
    {
        m_parent = def;
    }
	   
    @Override
    public String toString()
    {
        return m_name;
    }
	    
    @Override
    public void readFromDOM(Node xmlnode) throws Exception
    {
        // The node must be an Element or the cast throws; under DOM, a missing Name attribute
        // gives an empty name.
        Element e = (Element) xmlnode;
	       
        m_name = e.getAttribute( ATTRIBUTE_NAME );
    }
	
    @Override
    public void writeToDOM(Node xmlnode) throws Exception
    {
        Element element = (Element) xmlnode;
	 
        element.setAttribute( ATTRIBUTE_NAME, m_name );
    }
	
    /**
     * get the path from Root
     */
    public String getPath()
    {
        // Recurses through parents: a root named Order gives /MultipleSource/Order, and a node
        // Item whose parent returns that path gives /MultipleSource/Order/Item.
        String path="";
        if( m_parent != null )
        {
            path = m_parent.getPath() + "/" + m_name;
        }
        else
        {
            path = "/MultipleSource/" + m_name;
        }
        return path;
    }
		   
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // super.clone makes a shallow copy, so the clone shares the same m_parent.
        MBaseDef newObj = (MBaseDef) super.clone();
        newObj.m_name = this.m_name;
        return newObj;
    }
}
