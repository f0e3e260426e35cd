/*
 * Loads a configuration file into a DOM and builds its ConfigurationDef from the root. The DOM
 * stays held, so changes made through definitions that write to their elements, such as DbconnDef,
 * are written out by save. getRequiredAttr is the shared check the definitions use for mandatory
 * attributes.
 */
package com.galtetix.dbxml.scraper;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>Title: ConfigurationDocument</p>
 * <p>Description: a scraper configuration file. Its root element is the configuration; the
 * definitions read from it write their changes back into this document, which save stores.</p>
 */
public class ConfigurationDocument {
    private Document document;
    private ConfigurationDef configuration;

    /**
     * Private, so parse is the only way to build one; a wrong root tag throws before any
     * definition is read.
     */
    private ConfigurationDocument(Document doc) throws Exception {
        document = doc;
        Element root = doc.getDocumentElement();
        if (!root.getTagName().equals(ConfigurationDef.CONFIGURATION_TAG))
            throw new ScraperException("The root element must be \"" + ConfigurationDef.CONFIGURATION_TAG + "\".");
        configuration = new ConfigurationDef(root);
    }

    public static ConfigurationDocument parse(File file) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // The two features stop the parser from loading entities defined outside the file. Entity
        // references are kept as reference nodes instead of being replaced by their text.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        return new ConfigurationDocument(builder.parse(file));
    }

    public ConfigurationDef getConfiguration() {
        return configuration;
    }

    public void save(File file) throws IOException {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            // A transformer with no stylesheet copies the DOM unchanged; INDENT only adds line
            // breaks and spaces between elements.
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(document), new StreamResult(file));
        }
        catch (Exception e) {
            // Any transform failure becomes an IOException naming the file and keeping the cause.
            throw new IOException("Failed to save the configuration file " + file + ": " + e.getMessage(), e);
        }
    }

    /**
     * The value of an attribute that must be present and not empty.
     */
    public static String getRequiredAttr(Element elem, String name) throws ScraperException {
        String value = elem.getAttribute(name);
        // A missing attribute and an empty one are treated alike, since getAttribute gives "" for
        // both.
        if (value.length() == 0)
            throw new ScraperException("The attribute \"" + name + "\" of \"" + elem.getTagName() + "\" is required.");
        return value;
    }
}
