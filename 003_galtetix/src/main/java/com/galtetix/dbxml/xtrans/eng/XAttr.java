/*
 * Extends the Xerces attribute node with its attribute definition and a saved evaluation context.
 * A delayed value can then be computed later against a database connection and stored under the
 * definition's optional mode.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.dbxml.xtrans.eng.doc.AttrDef;
import com.galtetix.dbxml.xtrans.eng.xpath.CastEmptyNodeSet;
import com.galtetix.dbxml.xtrans.eng.xpath.XPathContext;
import com.galtetix.dbxml.xtrans.eng.xpath.XPathException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.sql.Connection;
import java.util.ArrayList;

import org.apache.xerces.dom.AttrImpl;

public class XAttr extends AttrImpl
{
    private ArrayList m_paramCopy;
    public AttrDef m_attrDef;

    protected XAttr(XDocument doc, String name)
    {
        super(doc, name);
        m_paramCopy = null;
        m_attrDef   = null; 
    }
    
    public void setSavedContext(ArrayList param)
    {
        // The list is kept as given and turned into an XPathContext only in calcDelayNode.
        m_paramCopy = param;
    }

    public boolean isDelayed()
    {
        // Needs m_attrDef set after construction, since the constructor leaves it null.
        return m_attrDef.isDelayed();
    }

    public String calcDelayNode(Connection conn, Object cache) throws Exception
    {
        try {
            XPathContext ctx = new XPathContext(m_paramCopy);
            ctx.setCache(conn, cache);
            XDocument xdoc = (XDocument)getOwnerDocument();
            // Delayed values are computed only when the owning document writes through a
            // DBStreamWriter.
            if (!(xdoc.streamWriter instanceof DBStreamWriter)) 
                throw new XPathException(new LocalizableString(ResourceKey.XAttr_InvalidOutputStream));

            return m_attrDef.calcExpressionString(ctx);

        } catch (CastEmptyNodeSet e) {
            // An empty node set yields null, which setAttrVal treats as a missing value.
            return null;
        } catch (Exception e) {
            throw e;
        }
    }    
    
    public boolean setAttrVal (String value) throws DBXMLException
    {
        boolean valueSet = true;
        // Mode 0 always stores, with null stored as an empty string; mode 1 skips null and empty
        // values; mode 2 skips only null. A skip returns false, and any other mode stores nothing
        // yet returns true.
        if (m_attrDef.optionalMode == 0) 
        {
            value = (value == null ? "" : value);
            setValue(value);
        }
        else if (m_attrDef.optionalMode == 1)
        {
            value = (value == null ? "" : value);
            if (value.length() != 0)
                setValue(value);
            else
                valueSet = false;
        }
        else if (m_attrDef.optionalMode == 2)
        {
            if(value != null)
                setValue(value);
            else
                valueSet = false;
        }
        return valueSet;
    }
}
