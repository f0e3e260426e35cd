/*
 * Holds the settings of a text-file source and moves them to and from attributes of a DOM element.
 * readFromDOM settles the file type first, and only the branch for that type reads its own
 * attributes: structured files read a structure file, fixed files read column widths, and
 * delimited files read delimiter and quote character. Fixed and delimited files also read the
 * header and external-header flags. writeToDOM writes the same attributes in the encodings
 * readFromDOM expects, so reading back what it wrote restores the settings.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.util.CSV;
import com.galtetix.dbxml.xtrans.eng.doc.IXMLPersist;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TextReaderDef implements IXMLPersist
{
    public int      m_fileType = 0;
    public String   m_source;
    public boolean    m_hasHeader = true;
    public String   m_externalDef = null;
    public String   m_structureDef = null;   //structure file used for structured file.
    public char       m_delimiter = ',';
    public char        m_quoteChar = (char)0;
    public int[]    m_fieldsWidth;
    public String   m_encoding = "";
    public String   m_logType      = "None";
    public String   m_logURL       = "";

    /**
     * Indexed by the TYPE_ constants, so its order must match them; the strings are also the exact
     * file-type attribute values.
     */
    public static final String[] FILE_TYPES = new String[]{"Delimited File", "Fixed Length File", "Structured File"};

    public static final int TYPE_DELIMITED      = 0;
    public static final int TYPE_FIXED          = 1;
    public static final int TYPE_STRUCTURED     = 2;

    private static final String ATTR_SOURCE = "source";
    private static final String ATTR_FILETYPE = "file-type";
    private static final String ATTR_STRUCTUREFILE  = "structure-file";
    private static final String ATTR_HEADER = "has-header";
    private static final String ATTR_FIELDWIDTH = "fields-width";
    private static final String ATTR_FIXLEN = "fixed-length";
    private static final String ATTR_DELIMITER = "delimiter";
    private static final String ATTR_QUALIFIER = "quote-char";
    private static final String ATTR_EXTERNAL = "external-header";
    private static final String ATTR_ENCODING = "encoding";
    private static final String ATTR_LOGTYPE       = "log-type";
    private static final String ATTR_LOGURL        = "log-url";

    public void readFromDOM(Node xmlnode) throws Exception
    {
        Element element = (Element)xmlnode;
        String attr = element.getAttribute(ATTR_SOURCE);
        // DOM getAttribute yields an empty string for an absent attribute, so an empty source
        // keeps the current m_source.
        if (attr !=null && attr.length() > 0) m_source = attr;
            
        attr = element.getAttribute(ATTR_FILETYPE);
        if (attr !=null && attr.equals(FILE_TYPES[TYPE_STRUCTURED]))
        {
            m_fileType = TYPE_STRUCTURED;
            m_structureDef = element.getAttribute(ATTR_STRUCTUREFILE);
        }
        else
        {    
            boolean isFixed;
            // Any file-type value other than the structured and fixed names selects delimited, for
            // example "Delimited File" or an unknown label. Only when the attribute is absent does
            // fixed-length="true" select fixed.
            if (attr !=null && attr.length() > 0)
                isFixed = attr.equals(FILE_TYPES[TYPE_FIXED]);
            else  // no file type given, fall back to the fixed-length flag
                isFixed = element.getAttribute(ATTR_FIXLEN).equals("true");
                
            m_fileType = isFixed ? TYPE_FIXED : TYPE_DELIMITED;
            // Only the exact value "false" turns the header off; a missing attribute leaves it on.
            m_hasHeader = !element.getAttribute(ATTR_HEADER).equals("false");
            
            if (isFixed) 
            {
                String str = element.getAttribute(ATTR_FIELDWIDTH);
                // Widths are split with the current delimiter and quote fields, which this branch
                // does not read, so on a fresh object "10,5,8" becomes {10, 5, 8}; a non-numeric
                // entry throws NumberFormatException.
                String[] strs = CSV.parseToArray(str, m_delimiter, m_quoteChar);
                if (strs.length <= 0) 
                    throw new Exception();

                m_fieldsWidth = new int[strs.length];
                for (int i=0; i < strs.length; i++)
                    m_fieldsWidth[i] = Integer.parseInt(strs[i]);
                
            } else 
            {
                String delimiterStr =  element.getAttribute(ATTR_DELIMITER);
                char delimiter = (delimiterStr.length() > 0) ? delimiterStr.charAt(0) : ',';
                // The two-character text backslash-t stands for a tab; otherwise only the first
                // character counts, so "||" gives '|' and an empty value gives ','.
                if (delimiterStr.equals("\\t"))
                    delimiter = '\t';
                m_delimiter = delimiter;

                String quoteStr     = element.getAttribute(ATTR_QUALIFIER);
                char quoteChar      = (quoteStr.length() > 0) ? quoteStr.charAt(0) : (char)0;
                m_quoteChar     = quoteChar;            
            } 
                
            m_externalDef = element.getAttribute(ATTR_EXTERNAL);    
        }    
            
        // Read for every file type; an absent attribute leaves an empty encoding.
        m_encoding =  element.getAttribute(ATTR_ENCODING);
            
        attr = element.getAttribute(ATTR_LOGTYPE);
        if (attr !=null && attr.length() > 0) m_logType = attr;

        // The log URL is read only when a log type other than "None" is set; otherwise the
        // previous value stays.
        if (!m_logType.equals("None"))
            m_logURL = element.getAttribute(ATTR_LOGURL);
    }
        
    public void writeToDOM(Node xmlnode) throws Exception
    {
        Element element = (Element)xmlnode;

        element.setAttribute("xmlns:sxttxt", "http://www.galtetix.com/xtrans/xtranseng/txt");
        element.setAttribute("xmlns", "http://www.galtetix.com/xtrans/xtranseng/txt");

        if (m_source != null && m_source.length() > 0) element.setAttribute(ATTR_SOURCE, m_source);
        element.setAttribute(ATTR_FILETYPE, FILE_TYPES[m_fileType]);
        
        if (m_fileType == TYPE_STRUCTURED)
            element.setAttribute(ATTR_STRUCTUREFILE, m_structureDef);
        else
        {
            element.setAttribute(ATTR_HEADER, m_hasHeader ? "true" : "false");
            if (m_fileType == TYPE_FIXED) 
            {
                String widStr ="";
                if (m_fieldsWidth != null && m_fieldsWidth.length !=0)
                    widStr = CSV.toString(m_fieldsWidth, m_delimiter, m_quoteChar);
                
                element.setAttribute(ATTR_FIELDWIDTH, widStr);
            }
            else
            {    
                // A tab is written as backslash-t, the form readFromDOM turns back into a tab.
                element.setAttribute(ATTR_DELIMITER, getDelimiterAsString());
                element.setAttribute(ATTR_QUALIFIER, toString(m_quoteChar));
            }    
        
            element.setAttribute(ATTR_EXTERNAL, m_externalDef);
        }    
        element.setAttribute(ATTR_ENCODING, m_encoding);

        element.setAttribute(ATTR_LOGTYPE, m_logType);
        if (!m_logType.equals("None"))
            element.setAttribute(ATTR_LOGURL, m_logURL); 
    }

    public String getDelimiterAsString()
    {
        // A zero delimiter becomes an empty attribute, which readFromDOM reads back as a comma.
        if (m_delimiter == (char)0) // null
            return "";
        if (m_delimiter == '\t')
            return new String("\\t");
        char[] buf = {m_delimiter}; 
        return new String(buf);       
    }

    /**
     * Unlike getDelimiterAsString, applies no tab escape; a zero char becomes an empty string,
     * which readFromDOM reads back as zero, meaning no quoting.
     */
    String toString(char ch)
    {
        if (ch == (char)0) // null
            return "";

        char[] buf = {ch}; 
        return new String(buf);       
    }
}
