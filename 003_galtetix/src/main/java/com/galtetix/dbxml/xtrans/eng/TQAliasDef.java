/*
 * Adds a single Value attribute to the base alias definition: reading from DOM copies it into
 * m_value after the base fields, writing sets it back on the element, and clone carries it over.
 */
package com.galtetix.dbxml.xtrans.eng;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

//------------------------------------------------------------------------------
/**
 * Encapsulates the Alias resource XML (minidom) to runtime.
 * Abstraction level:   <strong>config + runtime</strong>
 * Minidom usage:       <strong>yes</strong>
 */
public class TQAliasDef extends TQBaseDef
{
    // Properties for UI
    public String   m_value = null;
    
    private static final String ATTRIBUTE_VALUE      = "Value";    

    @Override
    public void readFromDOM(Node xmlnode) throws Exception {
        super.readFromDOM(xmlnode);
        // The node must be an Element; any other node type fails this cast.
        Element e = (Element)xmlnode;
        // Under the DOM Element contract, an absent attribute yields an empty string, not null.
        m_value     = e.getAttribute(ATTRIBUTE_VALUE);        
        }
    
    @Override
    public void writeToDOM(Node xmlnode) throws Exception {
        super.writeToDOM(xmlnode);
        Element e = (Element)xmlnode;
        e.setAttribute(ATTRIBUTE_VALUE,      m_value);        
    }   

    public Object clone() throws CloneNotSupportedException {
        TQAliasDef newObj = (TQAliasDef) super.clone();
        newObj.m_value = m_value;
        return newObj;
    }

}   // end of class
