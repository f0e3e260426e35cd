/*
 * Writes transformation output as delimited or fixed-width text. prepare reads optional settings
 * from the sxttxt:writer extension element and wraps the output stream in a PrintWriter. It also
 * checks that the target tree is a Text root with exactly one Line child, and writes the Line
 * attribute names as a header. Each later Line element reaching writeStartTag becomes one row,
 * with its values in definition order, and close ends the output. prepare must run first, since it
 * builds the writer, line buffer and Line definition the other calls use.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.dbxml.xsd.Schema;
import com.galtetix.dbxml.xtrans.eng.doc.AttrDef;
import com.galtetix.dbxml.xtrans.eng.doc.ElementDef;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;
import com.galtetix.dbxml.xtrans.eng.xpath.XPath;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class TextStreamWriter implements IXMLStreamWriter
{
    /**
     * Defaults used when prepare finds no settings element: header on, comma delimiter,
     * double-quote quoting, delimited mode.
     */
    protected boolean hasHeader = true;
    protected char delimiter  = ',';
    protected char quoteChar = '"';
    protected boolean fixedLength = false;
    protected int[] fieldsWidth;
    protected PrintWriter out;
    protected Writer m_wr;
    protected OutputStream m_os;
    protected ElementDef txtElement = null;
    private String[] linebuf;
    protected String m_encoding = "";
    protected boolean m_hasEncoding = false;

    public TextStreamWriter(OutputStream out)
    {
        m_os = out;
    }    

    public TextStreamWriter(PrintWriter out)
    {
        this.out = out;
    }    

    protected void readSettings(Element root) throws DBXMLException
    {
        Attr attr;
        
        attr = root.getAttributeNode("has-header");
        // A missing has-header keeps the default; a present one turns the header on only for the
        // exact value "true".
        if (attr != null) hasHeader = attr.getNodeValue().equals("true"); 
    
        // Fixed mode comes only from fixed-length="true"; a missing attribute gives an empty
        // string and so delimited mode.
        fixedLength = root.getAttribute("fixed-length").equals("true");
    
        if (fixedLength) 
        {
            if ((attr = root.getAttributeNode("fields-width")) == null)
                throw new DBXMLException(new LocalizableString(ResourceKey.TextStreamWriter_WidthNotSet));

            try {
                String str = attr.getNodeValue();
                String[] strs = StringUtils.csvStringToArray(str);
                // Any failure in this block, an empty list or a non-numeric width, is reported as
                // the same invalid-width error.
                if (strs.length <= 0) throw new Exception();
                fieldsWidth = new int[strs.length];
                for (int i=0; i < strs.length; i++) 
                    fieldsWidth[i] = Integer.parseInt(strs[i]);
            } catch (Exception x) {
                throw new DBXMLException(new LocalizableString(ResourceKey.TextStreamWriter_InvalidWidth));
            }
        } else {
            if ((attr = root.getAttributeNode("delimiter")) != null) 
            {
                String str = attr.getNodeValue();
                // Backslash-t means tab; any other value must be exactly one character, so ";" is
                // accepted and "||" is rejected.
                if (str.equals("\\t")) 
                {
                    str = "\t";
                } else if (str.length() != 1) {                    
                    throw new DBXMLException(new LocalizableString(ResourceKey.TextStreamWriter_InvalidDelimiter));
                }
                delimiter = str.charAt(0);
            }
            if ((attr = root.getAttributeNode("quote-char")) != null) 
            {
                String str = attr.getNodeValue();
                // Only an empty value, a single quote or a double quote is accepted; the empty
                // value turns quoting off.
                if (str.equals("")) 
                {
                    quoteChar = (char)0;
                } else if (str.equals("'")) {
                    quoteChar = '\'';
                } else if (str.equals("\"")) {
                    quoteChar = '"';
                } else {
                    throw new DBXMLException(new LocalizableString(ResourceKey.TextStreamWriter_InvalidQuoteCharacter));
                }
            }
        }
        attr = root.getAttributeNode("encoding");
        m_hasEncoding = false;
        if (attr != null) 
        {
            // Left as an empty string when absent; prepare passes it to TransDef.getEncoding to
            // open the stream.
            m_encoding = attr.getNodeValue();
        }
    }    

    protected String makeWord(String str, int width)
    {
        String quoteStr = "" + quoteChar;
        String quoteEsc = quoteStr + quoteStr; 

        String buf;
        if (!fixedLength) {
            if (quoteChar == (char)0) {
                buf = str;
            } else {
                // Embedded quote characters are doubled before wrapping, so with a double-quote
                // quote char a"b becomes "a""b".
                str = StringUtils.replaceSubstr(str, quoteStr, quoteEsc); 
                buf = quoteChar + str + quoteChar;
            }
        } else {
            // Fixed mode never quotes; the value is right-padded with spaces to its column width.
            // The width is ignored in delimited mode.
            buf = StringUtils.padStringRight(str, width, " ");
        }
        return buf;
    }    

    protected void writeLine(String[] strs)
    {
        String buf = "";
        // The delimiter follows every field but the last, so no trailing delimiter appears:
        // {"a","b"} prints "a","b". In fixed mode fieldsWidth needs at least one entry per field,
        // or the lookup throws.
        for (int i = 0; i < strs.length-1; i++) { 
            int width = (fieldsWidth != null) ? fieldsWidth[i] : 0;
            buf += makeWord(strs[i], width);
            if (!fixedLength) {
                buf += delimiter;
            }
        }
        // An empty field array still prints an empty line.
        if (strs.length > 0) {
            int width = (fieldsWidth != null) ? fieldsWidth[strs.length-1] : 0;
            buf += makeWord(strs[strs.length-1], width);
        }
        outputLine(buf);
    }
    
    protected void outputLine(String str)
    {
        out.println(str);
    }

    public void prepare(TransDef def) throws Exception
    {
        // Without a settings element the field defaults stay in force.
        Node root = XPath.selectSingle(def.docDef.extElements, "sxttxt:writer");
        if (root != null)
            readSettings((Element)root);

        // Only the OutputStream constructor opens a writer here. A PrintWriter passed to the other
        // constructor is used as given, and the encoding setting has no effect on it.
        if (m_os != null)
            setOutput(TransDef.getEncoding(m_encoding));

        ElementDef rootDef = def.docDef.getTopElementDef();
        if (rootDef.name.compareTo("Text") != 0)
            throw new DBXMLException(new LocalizableString(ResourceKey.TextStreamWriter_InvalidTargetRoot));

        if (rootDef.childElements.size() != 1) 
            throw new DBXMLException(new LocalizableString(ResourceKey.TextStreamWriter_WrongNumberOfRoot));
    
        txtElement = (ElementDef)rootDef.childElements.get(0);
        if (txtElement.name.compareTo("Line") != 0)
            throw new DBXMLException(new LocalizableString(ResourceKey.TextStreamWriter_LineElementMissing));

        // Allocated once and reused for the header and every row, so each row has as many fields
        // as Line has attribute definitions.
        linebuf = new String[txtElement.attributes.size()];

        if (hasHeader) 
        {
            // the header line holds the field (attribute) names
            for (int i = 0; i < txtElement.attributes.size(); i++) 
            {
                AttrDef attrDef = (AttrDef)txtElement.attributes.get(i);
                String str = attrDef.name;
                linebuf[i] = str;
            }
            writeLine(linebuf);
        }    
    }

    public void setOutput(String encoding) throws Exception
    {
        m_wr = new OutputStreamWriter(this.m_os, encoding);
        out  = new PrintWriter(m_wr);
    }

    public void writeElement(Element element) throws Exception
    {
        writeStartTag(element);
        writeContent(element);
        writeEndTag(element);
    }

    public void writeStartTag(Element element) throws Exception
    {
        // Elements other than Line, including the Text root, produce no output.
        if (element.getNodeName().compareTo("Line") == 0) 
        {
            int i;
            String value;
            NamedNodeMap tarAttrs = element.getAttributes();
            int numFields = txtElement.attributes.size();
            for (i = 0; i < numFields; i++) 
            {
                AttrDef attrDef = (AttrDef)txtElement.attributes.get(i);
                Node attrNode = tarAttrs.getNamedItem(attrDef.name);
                // An attribute missing from the element becomes an empty field; attributes without
                // a definition are dropped.
                value = (attrNode != null) ? attrNode.getNodeValue() : "";
                linebuf[i] = value;
            }
            writeLine(linebuf);
        }

    }

    public void writeEndTag(Element element) throws Exception
    {
    
    }

    public void writeContent(Element element) throws Exception
    {
    }

    public void writeDirect(String comment) throws Exception
    {
    }

    public void close(boolean success) throws Exception
    {
        // Flushes only on success, but always closes the print writer and the writer beneath it.
        if (success) out.flush();
        out.close();
    }

    public static Element createWriterInfo(Document doc)
    {
        // Builds the element under the same qualified name that prepare later selects its settings
        // from.
        Element writerInfo = doc.createElement("sxttxt:writer");
        patchWriterInfo(writerInfo);
        return writerInfo;
    }

    public static void patchWriterInfo(Element writerInfo)
    {
        writerInfo.setAttribute("xmlns:sxttxt", "http://www.bdisystems.com/xtrans/xtranseng/txt");
        writerInfo.setAttribute("xmlns", "http://www.bdisystems.com/xtrans/xtranseng/txt");
    }

    public Schema getValidationSchema() throws Exception
    {
        // This writer supplies no validation schema.
        return null;
    }

}
