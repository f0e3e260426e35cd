/*
 * Converts the Cloudant user exit parameter between its XML text and typed values.
 * parseXMLCloudantParameter reads the text into a new instance whose getters then expose each
 * value, while getParameterXMLString goes the other way, from loose values to text, without
 * creating an instance. The two round trip: an element or attribute is written only for values
 * that are not null, and the parser turns each absent attribute back into null. Instances are
 * filled only by the parser, so their values stay as parsed except through the list that
 * getPrimaryKeyColumns hands out.
 */
package com.galtetix.ea.api.subscriber;

import com.galtetix.ea.api.ApiException;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The parameter of the DataStage Cloudant user exit of a table mapping: the Cloudant database the
 * rows go to, the columns that make the document key, the parent table whose documents the rows
 * nest in, and the source table. It is kept as XML:
 * <pre>
 * &lt;cloudant database="db"&gt;
 *   &lt;key column="ID"/&gt;
 *   &lt;parent publishedSchema="S" publishedTable="T" sourceSchema="SS" sourceTable="ST"/&gt;
 *   &lt;source database="SD" schema="SS" table="ST"/&gt;
 * &lt;/cloudant&gt;
 * </pre>
 * A value that is not set is left out, and read back as null.
 */
public class DataStageCloudantParameter {

    private String database;
    /**
     * Holds the key columns in the order their key elements appear; it is empty when the text has
     * none.
     */
    private final ArrayList<String> primaryKeyColumns = new ArrayList<String>();
    private String parentSchemaPublishedName;
    private String parentTablePublishedName;
    private String parentSchemaSourceName;
    private String parentTableSourceName;
    private String sourceTableDatabase;
    private String sourceTableSchema;
    private String sourceTable;

    /**
     * @throws ApiException when the text is not a parameter in the form above.
     */
    public static DataStageCloudantParameter parseXMLCloudantParameter(String parameter) throws ApiException {
        Element root;
        // Any failure to build a parser or to parse the text, malformed XML included, is wrapped
        // in an ApiException that keeps the cause.
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(parameter))).getDocumentElement();
        } catch (Exception e) {
            throw new ApiException("Invalid Cloudant parameter: " + e.getMessage(), e); //$NON-NLS-1$
        }
        // The root name is compared exactly and with case, so a document with another root, such
        // as CLOUDANT, is rejected even when its children would match.
        if (!root.getTagName().equals("cloudant")) { //$NON-NLS-1$
            throw new ApiException("Invalid Cloudant parameter: no cloudant element"); //$NON-NLS-1$
        }
        DataStageCloudantParameter result = new DataStageCloudantParameter();
        result.database = attribute(root, "database"); //$NON-NLS-1$
        // getElementsByTagName searches all descendants in document order, so a key element
        // anywhere under the root counts; a key without a column attribute adds an empty string,
        // not null, because getAttribute is called directly here.
        NodeList keys = root.getElementsByTagName("key"); //$NON-NLS-1$
        for (int i = 0; i < keys.getLength(); i++) {
            result.primaryKeyColumns.add(((Element) keys.item(i)).getAttribute("column")); //$NON-NLS-1$
        }
        // When several parent elements exist only the first is read; without one the four parent
        // values stay null.
        Element parent = child(root, "parent"); //$NON-NLS-1$
        if (parent != null) {
            result.parentSchemaPublishedName = attribute(parent, "publishedSchema"); //$NON-NLS-1$
            result.parentTablePublishedName = attribute(parent, "publishedTable"); //$NON-NLS-1$
            result.parentSchemaSourceName = attribute(parent, "sourceSchema"); //$NON-NLS-1$
            result.parentTableSourceName = attribute(parent, "sourceTable"); //$NON-NLS-1$
        }
        Element source = child(root, "source"); //$NON-NLS-1$
        if (source != null) {
            result.sourceTableDatabase = attribute(source, "database"); //$NON-NLS-1$
            result.sourceTableSchema = attribute(source, "schema"); //$NON-NLS-1$
            result.sourceTable = attribute(source, "table"); //$NON-NLS-1$
        }
        return result;
    }

    /**
     * Returns the first element with the name anywhere below the given element in document order,
     * or null when there is none.
     */
    private static Element child(Element element, String name) {
        NodeList children = element.getElementsByTagName(name);
        return children.getLength() == 0 ? null : (Element) children.item(0);
    }

    /**
     * Tells an absent attribute, read as null, from one that is present but empty, read as the
     * empty string, which the writer in turn writes back as an attribute.
     */
    private static String attribute(Element element, String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /**
     * @return the parameter in the form above.
     * @throws ApiException when the XML cannot be built.
     */
    public static String getParameterXMLString(String database, ArrayList<String> primaryKeyColumns,
            String parentSchemaPublishedName, String parentTablePublishedName, String parentSchemaSourceName,
            String parentTableSourceName, String sourceTableDatabase, String sourceTableSchema, String sourceTable)
            throws ApiException {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = document.createElement("cloudant"); //$NON-NLS-1$
            document.appendChild(root);
            setAttribute(root, "database", database); //$NON-NLS-1$
            // The list must not be null; each column becomes one key element in list order, and an
            // empty list writes no key elements at all.
            for (String column : primaryKeyColumns) {
                Element key = document.createElement("key"); //$NON-NLS-1$
                key.setAttribute("column", column); //$NON-NLS-1$
                root.appendChild(key);
            }
            // The parent element is written as soon as any one of its four values is set, so a
            // parameter with only the published table round trips, with the other three read back
            // as null.
            if (parentSchemaPublishedName != null || parentTablePublishedName != null || parentSchemaSourceName != null
                    || parentTableSourceName != null) {
                Element parent = document.createElement("parent"); //$NON-NLS-1$
                setAttribute(parent, "publishedSchema", parentSchemaPublishedName); //$NON-NLS-1$
                setAttribute(parent, "publishedTable", parentTablePublishedName); //$NON-NLS-1$
                setAttribute(parent, "sourceSchema", parentSchemaSourceName); //$NON-NLS-1$
                setAttribute(parent, "sourceTable", parentTableSourceName); //$NON-NLS-1$
                root.appendChild(parent);
            }
            // The source element follows the same rule with its three values.
            if (sourceTableDatabase != null || sourceTableSchema != null || sourceTable != null) {
                Element source = document.createElement("source"); //$NON-NLS-1$
                setAttribute(source, "database", sourceTableDatabase); //$NON-NLS-1$
                setAttribute(source, "schema", sourceTableSchema); //$NON-NLS-1$
                setAttribute(source, "table", sourceTable); //$NON-NLS-1$
                root.appendChild(source);
            }
            // An identity transformer serialises the DOM; omitting the XML declaration makes the
            // text start directly at the cloudant element, as in the form the class comment shows.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes"); //$NON-NLS-1$
            StringWriter text = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(text));
            return text.toString();
        } catch (Exception e) {
            throw new ApiException("Cannot build the Cloudant parameter: " + e.getMessage(), e); //$NON-NLS-1$
        }
    }

    /**
     * Skipping null keeps absent and null the same thing in both directions.
     */
    private static void setAttribute(Element element, String name, String value) {
        if (value != null) {
            element.setAttribute(name, value);
        }
    }

    public String getDatabase() {
        return database;
    }

    /**
     * Returns the live list, so changes a caller makes to it change this parameter.
     */
    public ArrayList<String> getPrimaryKeyColumns() {
        return primaryKeyColumns;
    }

    public String getParentSchemaPublishedName() {
        return parentSchemaPublishedName;
    }

    public String getParentTablePublishedName() {
        return parentTablePublishedName;
    }

    public String getParentSchemaSourceName() {
        return parentSchemaSourceName;
    }

    public String getParentTableSourceName() {
        return parentTableSourceName;
    }

    public String getSourceTableDatabase() {
        return sourceTableDatabase;
    }

    public String getSourceTableSchema() {
        return sourceTableSchema;
    }

    public String getSourceTable() {
        return sourceTable;
    }
}
