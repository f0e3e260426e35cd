package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.dbxml.xtrans.eng.doc.RawDataAttrDef;

//------------------------------------------------------------------------------
/**
 * Encapsulates the RawData resource runtime.
 * Abstraction level:   <strong>runtime</strong>
 * Minidom usage:       <strong>no</strong>
 */
public class RawDataAttr extends XAttr
{
    //------------------------------------------------
    // C'Tor
    protected RawDataAttr(XDocument doc) // for parsing
    {
        // Registers the attribute under the node name defined in RawDataAttrDef.
        super(doc, RawDataAttrDef.m_rawDataNodeName);
    }

    //------------------------------------------------
    public boolean setAttrVal(String value) throws DBXMLException
    {
        boolean valueSet = true;
        // Null becomes the empty string so setValue never gets null. The method always returns
        // true.
        value = (value == null)? "" : value;
        setValue(value);
        return valueSet;
    }

}   // end of class
