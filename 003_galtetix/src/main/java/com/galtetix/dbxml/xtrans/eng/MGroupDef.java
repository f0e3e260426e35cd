/*
 * Holds one node of a group tree that is read from and written back to DOM elements. Each group
 * keeps field definitions, child groups and an optional stream reader definition. A group with
 * fields also keeps Where, GroupBy and OrderBy settings, stored as element attributes. readFromDOM
 * and writeToDOM recurse through the child groups, so a whole tree round-trips. getFileDef walks
 * up the parents to the nearest group that carries a reader, and getTableName builds a table name
 * from that reader's source.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.util.BZUtils;
import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.dbxml.xtrans.eng.doc.DocumentDef;
import com.galtetix.dbxml.xtrans.eng.doc.IXMLPersist;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MGroupDef extends MBaseDef
{

    //Store the where, group by and order by clause
    public Vector m_whereVector = new Vector();
    public String m_groupbyStr = null;
    public String m_orderbyStr = null;

    /**
     * Children read from either LineNode or GroupNode land here as MGroupDef. The tag is not kept;
     * writeToDOM recomputes it from whether the child has fields.
     */
    public Vector m_childGroups = new Vector();
    public Vector m_fields = new Vector();
    /**
     * A non-null value marks this group as the root of a file for getFileDef and getTableName.
     */
    public IXMLPersist m_streamReaderDef = null;

    
    //This variable is used to indicate this parent group 
    //is parsed from log or from file
    protected boolean m_isLog = false;
    
    // "Where", "GroupBy", "OrderBy"
    private final static String ATTRIBUTE_WHERE = "Where";
    private final static String ATTRIBUTE_GROUP_BY = "GroupBy";
    private final static String ATTRIBUTE_ORDER_BY = "OrderBy";


    /**
     * Construct method.
     * @param parent parent node.
     */
    public MGroupDef(MGroupDef parent)
    {
        super(parent);
    }

    public MGroupDef(String name, MGroupDef parent)
    {
        super(parent);
        m_name = name;
    }

    /**
     * Read from xmlnode.
     */
    public void readFromDOM(Node xmlnode) throws Exception
    {
        super.readFromDOM(xmlnode);
        Element e = (Element) xmlnode;
        for (Node node = xmlnode.getFirstChild(), next; node != null; node = next)
        {
            next = node.getNextSibling();
            // Text, comments and other non-element children, such as whitespace between tags, are
            // skipped.
            if (node.getNodeType() != Node.ELEMENT_NODE)
            {
                continue;
            }
            Element element = (Element) node;

            if (element.getNodeName().equals("FieldNode"))
            {
                MFieldDef m_fieldDef = new MFieldDef(this);
                m_fieldDef.readFromDOM(node);
                m_fields.add(m_fieldDef);
            }
            else if (element.getNodeName().equals("LineNode"))
            {
                MGroupDef tableDef = new MGroupDef(this);
                tableDef.readFromDOM(node);
                m_childGroups.add(tableDef);
            }
            else if (element.getNodeName().equals("GroupNode"))
            {
                MGroupDef groupDef = new MGroupDef(this);
                groupDef.readFromDOM(node);
                m_childGroups.add(groupDef);
            }
            else
            {
                // Any other tag is looked up as a reader definition. The assignment happens even
                // when the lookup returns null, so the last such element decides the value.
                m_streamReaderDef = (IXMLPersist) DocumentDef.getDefObject(element.getNodeName());
                if (m_streamReaderDef != null)
                {
                    m_streamReaderDef.readFromDOM(node);
                }
            }
        }
        // Where, GroupBy and OrderBy are read only for groups with at least one field. A group
        // without fields keeps the initial empty where vector and null strings.
        if (m_fields != null && m_fields.size() > 0)
        {
        	// getAttribute returns an empty string for an absent attribute, which string2vector
        	// turns into an empty list.
        	m_whereVector = string2vector(e.getAttribute(ATTRIBUTE_WHERE));
            m_groupbyStr = e.getAttribute(ATTRIBUTE_GROUP_BY);
            m_orderbyStr = e.getAttribute(ATTRIBUTE_ORDER_BY);
        }
    }

    /**
     * Write to xmlNode.
     */
    public void writeToDOM(Node xmlnode) throws Exception
    {
        super.writeToDOM(xmlnode);
        Document xmldoc = xmlnode.getOwnerDocument();
        Element element = (Element) xmlnode;

        // The reader element is appended first, before fields and child groups. readFromDOM
        // dispatches on tag names, so it does not depend on this order.
        if (m_streamReaderDef != null)
        {
            Element e = xmldoc.createElement(DocumentDef.getDefTags(m_streamReaderDef));
            m_streamReaderDef.writeToDOM(e);
            xmlnode.appendChild(e);
        }

        for (int i = 0; i < m_fields.size(); i++)
        {
            MFieldDef fieldDef = (MFieldDef) m_fields.get(i);
            Element e = xmldoc.createElement("FieldNode");
            fieldDef.writeToDOM(e);
            xmlnode.appendChild(e);
        }

        // This is the same condition readFromDOM uses, so exactly the attributes written here are
        // picked up again on read.
        if (m_fields != null && m_fields.size() > 0)
        {
            element.setAttribute(ATTRIBUTE_WHERE, vector2string(m_whereVector));
            element.setAttribute(ATTRIBUTE_GROUP_BY, m_groupbyStr);
            element.setAttribute(ATTRIBUTE_ORDER_BY, m_orderbyStr);
        }

        for (int i = 0; i < m_childGroups.size(); i++)
        {
            MGroupDef tableDef = (MGroupDef) m_childGroups.get(i);
            Element e;
            // For example, a child with two fields becomes a LineNode element and one with none
            // becomes a GroupNode, whichever tag it was originally read from.
            if (tableDef.m_fields != null && tableDef.m_fields.size() > 0)
            {
                e = xmldoc.createElement("LineNode");
            }
            else
            {
                e = xmldoc.createElement("GroupNode");
            }
            tableDef.writeToDOM(e);
            xmlnode.appendChild(e);
        }
    }

    //Characters that are replaced with '_' in table names
    private final static char[] NOT_VALID_CHAR = {'.', ':', '/', '\\', '&'};

    /**
     * A group with its own reader uses that reader's source. Other groups use the nearest reader
     * ancestor's source plus '_' plus this group's name: source "in/data.txt" and name "Orders"
     * give "in_data_txt_Orders" after replaceChar. For readers of any other type, m_name is
     * returned unchanged.
     */
    public String getTableName()
    {
        String tableName = m_name;
        if (m_streamReaderDef != null)
        {
            if (m_streamReaderDef instanceof TextReaderDef)
            {
                tableName = ((TextReaderDef) m_streamReaderDef).m_source;
                tableName = replaceChar(tableName);
            }
            else if (m_streamReaderDef instanceof XMLReaderDef)
            {
                tableName = ((XMLReaderDef) m_streamReaderDef).m_source;
                tableName = replaceChar(tableName);
            }
        }
        else
        {
            IXMLPersist readerDef = getFileDef().m_streamReaderDef;
            if (readerDef instanceof TextReaderDef)
            {
                tableName = ((TextReaderDef) readerDef).m_source + "_" + m_name;
                tableName = replaceChar(tableName);
            }
            else if (readerDef instanceof XMLReaderDef)
            {
                tableName = ((XMLReaderDef) readerDef).m_source + "_" + m_name;
                tableName = replaceChar(tableName);
            }
        }
        return tableName;
    }

    /**
     * get fileDef which this groupDef belongs to
     * @return MGroupDef
     */
    public MGroupDef getFileDef()
    {
        // Recurses up m_parent until it finds a group with a reader, and returns null when the
        // root is reached without one.
        if (m_streamReaderDef != null)
        {
            return this;
        }
        if (m_parent != null)
        {
            return m_parent.getFileDef();
        }
        return null;
    }

    /**
     * Replace not valid chars in a string with "_".
     */
    private String replaceChar(String oldStr)
    {

        // Each listed character is replaced in turn, so "a:b\c&d" becomes "a_b_c_d".
        for (int i = 0; i < NOT_VALID_CHAR.length; i++)
        {
            oldStr = oldStr.replace(NOT_VALID_CHAR[i], '_');
        }
        return oldStr;
    }

    /**
     * Inverse of string2vector: it passes ',' as the separator within a row and ';' between rows,
     * the same separators string2vector splits on.
     */
    private String vector2string(Vector wherevector)
    {
        Vector temp = new Vector();
        for (int i = 0; i < wherevector.size(); i++)
        {
            temp.addElement(BZUtils.vectorToString((Vector) wherevector.elementAt(i),","));
        }
        return BZUtils.vectorToString(temp,";");
    }

    private Vector string2vector(String whereStr)
    {
        Vector row = new Vector();
        Vector list = new Vector();
        // Blank or whitespace-only input yields an empty list rather than one empty row. For
        // example, "a,b;c" gives the rows [a,b] and [c].
        if (!whereStr.trim().equals(""))
        {
        	row = StringUtils.stringToVector(whereStr, ';');
            for (int i = 0; i < row.size(); i++)
            {
            	list.addElement(StringUtils.stringToVector((String)row.elementAt(i), ','));
            }
        }
        return list;
    }
    
    /**
     * Only groups named "LineNode" get new where and field vectors with cloned elements. Every
     * group gets a new child vector holding clones of the children.
     * m_name must not be null here.
     */
    public Object clone() throws CloneNotSupportedException
    {    	
    	MGroupDef resultDef = (MGroupDef) super.clone();

    	if(m_name.equals("LineNode"))
    	{
    		resultDef.m_whereVector = new Vector();
    		resultDef.m_fields = new Vector();
    		
    		
	    	for(int i = 0; i< m_whereVector.size();i++)
	    	{
	    		// Each where row is cloned, so changing a row of the copy leaves the original's
	    		// rows untouched.
	    		resultDef.m_whereVector.addElement(((Vector)m_whereVector.elementAt(i)).clone());
	    	}
	    	for(int i = 0; i< m_fields.size();i++)
	    	{
	    		resultDef.m_fields.addElement(((MFieldDef)m_fields.elementAt(i)).clone());
	    	}
	    	
	    	resultDef.m_groupbyStr = m_groupbyStr;
	    	resultDef.m_orderbyStr = m_orderbyStr;
    	}
    	
    	// The reader definition is shared by reference, so the copy and the original resolve
    	// getTableName through the same object.
    	resultDef.m_streamReaderDef = m_streamReaderDef;
    	resultDef.m_childGroups = new Vector();
    	for(int i = 0; i< m_childGroups.size();i++)
    	{
    		// Children are cloned recursively, so the whole subtree below this group is copied.
    		resultDef.m_childGroups.addElement(((MGroupDef)m_childGroups.elementAt(i)).clone());
    	}
    	
    	
    	return resultDef;    	
    }        
    
}
