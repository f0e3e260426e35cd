/*
 * Turns the XML text of a Cloudant parameter into an object, and builds such text from its parts.
 * Parsing reads the database, every key column, the parent's four names and the source schema and
 * table into fields that only the getters expose. Building writes only the database, the key
 * columns and the parent's published names. Text made by getParameterXMLString therefore reads
 * back with null parent source names and null source fields.
 */
package com.galtetix.common.util;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The parameter of a Cloudant user exit, as the client stores it: the Cloudant database the rows
 * go to, the columns that make the document key, the parent table whose documents the rows nest
 * in (its published and its source name), and the source table.
 * <pre>
 * &lt;cloudant database="db"&gt;
 *   &lt;key column="ID"/&gt;
 *   &lt;parent publishedSchema="S" publishedTable="T" sourceSchema="SS" sourceTable="ST"/&gt;
 *   &lt;source database="SD" schema="SS" table="ST"/&gt;
 * &lt;/cloudant&gt;
 * </pre>
 * A value that is not set is left out, and read back as null.
 */
public class DSCloudantParameter
{
    private String database;
    private final ArrayList<String> primaryKeyColumns = new ArrayList<String>();
    private String parentSchemaPublishedName;
    private String parentTablePublishedName;
    private String parentSchemaSourceName;
    private String parentTableSourceName;
    private String sourceTableSchema;
    private String sourceTable;

    /**
     * Instances come only from parseXMLCloudantParameter.
     */
    private DSCloudantParameter()
    {
    }

    /**
     * @throws SAXException when the text is not XML, or its root is not a cloudant element
     */
    public static DSCloudantParameter parseXMLCloudantParameter(String parameter)
        throws ParserConfigurationException, SAXException, IOException
    {
        // Text that is not well-formed XML fails here with a SAXException before any field is set.
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new InputSource(new StringReader(parameter))).getDocumentElement();
        if (!root.getTagName().equals("cloudant"))
        {
            throw new SAXException("The Cloudant parameter has no cloudant element");
        }
        DSCloudantParameter result = new DSCloudantParameter();
        result.database = attribute(root, "database");
        // getElementsByTagName finds key elements at any depth below the root, in document order,
        // so the column list keeps that order; a key with no column attribute adds an empty
        // string.
        NodeList keys = root.getElementsByTagName("key");
        for (int i = 0; i < keys.getLength(); i++)
        {
            result.primaryKeyColumns.add(((Element) keys.item(i)).getAttribute("column"));
        }
        // Without a parent element, the four parent names stay null.
        Element parent = child(root, "parent");
        if (parent != null)
        {
            result.parentSchemaPublishedName = attribute(parent, "publishedSchema");
            result.parentTablePublishedName = attribute(parent, "publishedTable");
            result.parentSchemaSourceName = attribute(parent, "sourceSchema");
            result.parentTableSourceName = attribute(parent, "sourceTable");
        }
        Element source = child(root, "source");
        if (source != null)
        {
            // Only schema and table are read from the source element; its other attributes are not
            // kept.
            result.sourceTableSchema = attribute(source, "schema");
            result.sourceTable = attribute(source, "table");
        }
        return result;
    }

    /**
     * Returns the first element with that name anywhere below the given one, in document order, or
     * null when there is none.
     */
    private static Element child(Element element, String name)
    {
        NodeList children = element.getElementsByTagName(name);
        return children.getLength() == 0 ? null : (Element) children.item(0);
    }

    private static String attribute(Element element, String name)
    {
        // hasAttribute separates a missing attribute, which gives null, from one that is present
        // but empty, which gives an empty string.
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /**
     * The parameter of the database, the key columns and the parent, named by its published
     * schema and table (see getParentSchema).
     */
    public static String getParameterXMLString(String database, ArrayList<String> primaryKeyColumns, String parentSchema,
                                               String parentTable)
        throws ParserConfigurationException, TransformerException
    {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = document.createElement("cloudant");
        document.appendChild(root);
        setAttribute(root, "database", database);
        for (String column : primaryKeyColumns)
        {
            Element key = document.createElement("key");
            key.setAttribute("column", column);
            root.appendChild(key);
        }
        // A parent element is written only when the schema or the table is given; with both null
        // the text has no parent, and both read back as null.
        if (parentSchema != null || parentTable != null)
        {
            Element parent = document.createElement("parent");
            setAttribute(parent, "publishedSchema", parentSchema);
            setAttribute(parent, "publishedTable", parentTable);
            root.appendChild(parent);
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        // Leaves out the XML declaration, so the result starts with the cloudant element.
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter text = new StringWriter();
        transformer.transform(new DOMSource(document), new StreamResult(text));
        return text.toString();
    }

    /**
     * Skipping null values leaves the attribute out, which attribute() turns back into null on
     * parse.
     */
    private static void setAttribute(Element element, String name, String value)
    {
        if (value != null)
        {
            element.setAttribute(name, value);
        }
    }

    public String getDatabase()
    {
        return database;
    }

    /**
     * The key columns; a change to the list changes the parameter.
     */
    public ArrayList<String> getPrimaryKeyColumns()
    {
        return primaryKeyColumns;
    }

    /**
     * The parent's published schema, as getParameterXMLString takes it.
     */
    public String getParentSchema()
    {
        return parentSchemaPublishedName;
    }

    /**
     * The parent's published table, as getParameterXMLString takes it.
     */
    public String getParentTable()
    {
        return parentTablePublishedName;
    }

    public String getParentSchemaPublishedName()
    {
        return parentSchemaPublishedName;
    }

    public String getParentTablePublishedName()
    {
        return parentTablePublishedName;
    }

    public String getParentSchemaSourceName()
    {
        return parentSchemaSourceName;
    }

    public String getParentTableSourceName()
    {
        return parentTableSourceName;
    }

    /**
     * Returns the schema taken from the source element, or null when that element or attribute is
     * absent.
     */
    public String getSourceTableShema()
    {
        return sourceTableSchema;
    }

    public String getSourceTable()
    {
        return sourceTable;
    }
}
