/*
 * A Xerces namespace element that carries its mapping definition in def and fills itself from a
 * source record. prepareData builds an XPathContext from the record and the nearest group
 * ancestor, evaluates attribute and content expressions, then recurses into non-group child
 * elements. The ready flags record whether the start tag, content and end tag can be emitted, and
 * calls that cannot yet evaluate something leave a flag false so a later call can retry. Key
 * lookups map the definition's PK and UK entries to attribute nodes or attribute definitions by
 * dropping the first two characters of each entry.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.core.ELog;
import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.dbxml.xtrans.eng.doc.AttrDef;
import com.galtetix.dbxml.xtrans.eng.doc.ElementDef;
import com.galtetix.dbxml.xtrans.eng.doc.RawDataAttrDef;
import com.galtetix.dbxml.xtrans.eng.xpath.XPathContext;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.ElementNSImpl;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// also is an XML node and a structure node.
public class XElement extends ElementNSImpl
{
	public boolean isStartTagPersisted = false;
    public boolean isContentPersisted = false;
    public boolean isEndTagPersisted = false;
    /**
     * Start tag and content readiness begin false and are set by prepareData; once true, that step
     * is skipped on later calls.
     */
    protected boolean isStartTagReady = false;
    protected boolean isContentReady = false;
    /**
     * The end tag counts as ready from construction; prepareData only ever sets it to true again.
     */
    public boolean isEndTagReady = true;
    public boolean isInternal = false;
	/**
	 * Makes a second prepareData call without forceReady return at once.
	 */
	private boolean m_isPrepared = false;
	Hashtable groupTable;
	public ElementDef def;
	Hashtable m_anchors;
    
    /**
     * Holds the evaluated operation string for a user defined action; while it is empty,
     * attributes and content are not filled.
     */
    public String op = "";
    
    protected XElement(DocumentImpl ownerDocument, 
							String namespaceURI, 
							String qualifiedName) throws DOMException{
		super(ownerDocument, namespaceURI, qualifiedName);	
	}
    protected XElement(DocumentImpl ownerDocument,
			String qualifiedName) throws DOMException
	{
		super(ownerDocument, qualifiedName);
	}
    
    
    public boolean isStartTagReady()
    {
        return isStartTagReady;
    }
    
    public boolean isEndTagReady()
    {
        return isEndTagReady;
    }
    
    public boolean isContentReady()
    {
        return isContentReady;
    }
    /**
     * With forceReady the guard is bypassed, null results become empty values where the optional
     * mode allows, and all three ready flags end true.
     */
    public void prepareData(Node sRecord, boolean forceReady) throws Exception
    {
		if(!forceReady && m_isPrepared)
			return;

		m_isPrepared = true;
		// Expressions resolve against the source record and the closest group ancestor, or the
		// owner document when there is none.
		XPathContext pathctx = new XPathContext(sRecord, getRecordElement(this), forceReady);
		if (def.getAction().equals("User defined") && def.getOperation().length() != 0) {
		    String opvalue = def.calcOperationString(pathctx);
		    if (opvalue != null)
		        op = opvalue;
        }
		// A user defined action whose operation evaluated empty skips this block, but its children
		// are still prepared below.
		if (!def.getAction().equals("User defined") || (op!=null)&&(op.length()>0)) { //not user defined, or user defined with a non-empty operation
		    if(!isStartTagReady())
			{
			    boolean isReady = true;
			    Vector attrs = def.attributes;
			    for(int i=0; i< attrs.size(); i++) 
			    {
			        AttrDef attrDef = (AttrDef)attrs.get(i);
			        // Attributes already present are left unchanged, so a retry only fills those
			        // still missing.
			        Node attr = getAttributeNode(attrDef.name);
			        if(attr == null) 
			        {
			            String value = null;
			            // A definition with no expression and optional mode 0 gets an empty
			            // attribute; with any other mode nothing is added.
			            if (attrDef.getValue().length()==0 && attrDef.optionalMode == 0)
			            {
			                pathctx.reset();
			                setAttribute(attrDef, ""); 
			            }
			            else if (attrDef.getValue().length()!=0)
			            {
			                //this is delayed attribute, don't affect isReady's result.
			                if (attrDef.isDelayed())
			                {
			                    // The attribute is created with a null value and keeps the
			                    // parameters collected while the expression ran, saved through
			                    // setSavedContext; delayed attributes never make the start tag
			                    // unready.
			                    ArrayList savedParams = new ArrayList();
			                    pathctx.setCollectParamsMode(savedParams); //collect the parameters to be saved with the attribute
			                    value=attrDef.calcExpressionString(pathctx); 
			                    XAttr attrNode=setAttribute(attrDef, null); 
			                    attrNode.setSavedContext(savedParams);
			                }
			                else
			                {
			                    pathctx.reset();
			                    value=attrDef.calcExpressionString(pathctx);
			                    // A false return means no usable value yet, so the start tag stays
			                    // not ready and this attribute is tried again on a later call.
			                    if (!setAttrVal(attrDef,value,forceReady))
			                        isReady=false;
			                }
			            }
			        }
			    }
			    isStartTagReady = isReady;
			}
		    
			if(!isContentReady())
			{
			    boolean isReady = true;
			    // With neither a value expression nor an operation there is no content to compute,
			    // so content counts as ready.
			    if (def.getValue().length()==0 && def.getOperation().length() == 0) {
		    		
			    	}
			    else
			    {
			    	XPathContext pathContext = new XPathContext(sRecord, getRecordElement(this), forceReady);
			    	if (def.getValue().length()!=0)
			    	{
			    			String value = def.calcExpressionString(pathContext);
			    			if(value!=null)
			    			{
			    				// A null result appends nothing and leaves content not ready for a
			    				// later call.
			    				appendChild(getOwnerDocument().createTextNode(value));
			    			}
			    			else isReady=false;
			    	}
			    	}
				isContentReady = isReady;
			}
		}
        NodeList nl = getChildNodes();
        for(int i=0; i<nl.getLength(); i++)
        {
            Node node = nl.item(i);
            if(node.getNodeType() == Node.ELEMENT_NODE)
            {
                // Every element child is expected to be an XElement; group children are skipped
                // here.
                XElement element = (XElement)node;
                if(!element.def.isGroup) element.prepareData(sRecord, forceReady);
            }
        }
		// Forced or user defined with an operation: all three flags are set true whatever the
		// evaluation above produced.
		if (forceReady || (def.getAction().equals("User defined") && (op!=null)&&(op.length()>0))) {//for user defined
		    isContentReady = true;
            isEndTagReady = true;
            isStartTagReady=true;
        }
   }
	/**
	 * Each PK entry minus its first two characters names an attribute, e.g. "a.ID" looks up "ID";
	 * an absent attribute leaves null in that slot.
	 */
	public XAttr[] getPKAttrNodes() throws Exception {
		XAttr[] attrs = new XAttr[def.getPK().length];
		for(int i=0; i< def.getPK().length; i++)
		{
		    String attrName = def.getPK()[i].substring(2);
		    attrs[i] = (XAttr)this.getAttributeNode(attrName);
		}
		return attrs;

	}
	
	/**
	 * Same lookup as getPKAttrNodes, over the user key entries.
	 */
	public XAttr[] getUKAttrNodes() throws Exception {
		XAttr[] attrs = new XAttr[def.getUK().length];
		for(int i=0; i< def.getUK().length; i++)
		{
		    String attrName = def.getUK()[i].substring(2);
		    attrs[i] = (XAttr)this.getAttributeNode(attrName);
		}	
		return attrs;
	}

	/**
	 * Matches each PK name against the definition's attributes; if several share the name the last
	 * one wins, and any unmatched key is logged and thrown as DBXMLException.
	 */
	public AttrDef[] getPKAttrs() throws Exception 
	{
	    AttrDef[] attrDefs = new AttrDef[def.getPK().length];
	    for(int i=0; i< def.getPK().length; i++)
	    {
	        String attrName = def.getPK()[i].substring(2);
	        for(int j=0; j<def.attributes.size(); j++)
	        {
	            AttrDef attrDef = (AttrDef)def.attributes.get(j);
	            if (attrName.equals(attrDef.name))
	            {
	                attrDefs[i]=attrDef;
	            }
	        }
	    }
	    for(int i=0; i< attrDefs.length; i++)
	    {
	        if (attrDefs[i]==null)
	        {
	            Exception e = new DBXMLException(new LocalizableString(ResourceKey.XElement_PrimaryKeyNotMapped));
	            ELog.log(e, "Element", def.name);
	            throw e;
	        }        
	    }
	    return attrDefs;
	}

	
	/**
	 * Same matching as getPKAttrs for user key entries, with its own error resource.
	 */
	private AttrDef[] getUKAttrs() throws Exception 
	{
		AttrDef[] attrDefs = new AttrDef[def.getUK().length];
	    for(int i=0; i< def.getUK().length; i++)
	    {
	        String attrName = def.getUK()[i].substring(2);
	        for(int j=0; j<def.attributes.size(); j++)
	        {
	            AttrDef attrDef = (AttrDef)def.attributes.get(j);
	            if (attrName.equals(attrDef.name))
	            {
	                attrDefs[i]=attrDef;
	            }
	        }
	    }
	    for(int i=0; i< attrDefs.length; i++)
	    {
	        if (attrDefs[i]==null)
	        {
                Exception e = new DBXMLException(new LocalizableString(ResourceKey.XElement_UserKeyNotMapped));
                ELog.log(e, "Element", def.name);
                throw e;
	        }        
	    }
	    return attrDefs;
	}
	
	/**
	 * The owner document must be an XDocument; raw data definitions give a RawDataAttr without the
	 * definition link, others an XAttr that records its AttrDef.
	 */
	private XAttr setAttribute(AttrDef attrDef, String val) {
		Document doc = getOwnerDocument();
		if (attrDef instanceof RawDataAttrDef) {
			RawDataAttr attr = (RawDataAttr)((XDocument)doc).createRawDataAttribute(attrDef.name);
			attr.setValue(val);
			setAttributeNode(attr);
			return attr;
		}
		else {
			XAttr attr = (XAttr)((XDocument)doc).createAttribute(attrDef.name);
			attr.m_attrDef=attrDef;
			attr.setValue(val);
			setAttributeNode(attr);
			return attr;			
		}
	}
	/*
	 * @return if the value is valid
	 */
	private boolean setAttrVal(AttrDef attrDef, String value, boolean forceReady) throws DBXMLException
	{
	    // Mode 0: a forced null becomes empty and is set, an unforced null returns false. Mode 1:
	    // same forcing, but an empty value is not set and still counts as valid. Mode 2: null sets
	    // nothing and is invalid only when not forced. Other modes set nothing and return true.
	    boolean valueSet=true;
	    if (attrDef.optionalMode == 0) //no optional
	    {
		    value = (forceReady && value==null)? "" : value;
	        if (value!= null) setAttribute(attrDef, value);
		    else
		        valueSet=false;
	    }
	    else if (attrDef.optionalMode == 1) //empty value is optional
	    {
			value = (forceReady && value==null)? "" : value;
		    if (value == null)
		        valueSet=false;
		    else if(value.length()!=0)
		        setAttribute(attrDef, value);
	    }
	    else if (attrDef.optionalMode == 2) //invalid value is optional
	    {
		    if (value != null) setAttribute(attrDef, value);
	        else if (!forceReady)
		        valueSet=false;
	    }	    
	    return valueSet;
	}
	
	private Node getRecordElement(XElement start) //find the closest parent node of current node which represents the source table
	{
		// The start element itself counts, so a group element returns itself.
		for (Node i = start; i != null; i = i.getParentNode())
		{
			if (i instanceof XElement)
			{
				XElement x = (XElement)i;
				if(x.def.isGroup) return x; //note that one Table mapping could be in the recursive way.
			}
		}
		return this.getOwnerDocument(); //for constant element only exists under root node
		
	}
	
}
