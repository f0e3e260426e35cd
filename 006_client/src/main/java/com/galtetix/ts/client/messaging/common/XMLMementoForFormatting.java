/*
 * Keeps a memento as one element of a shared DOM document. Every memento reached from a root,
 * through createChild or getChildren, is a view on the same tree, so calling save on any of them
 * writes the whole document. Structure is handled here directly on the DOM: adding, finding and
 * removing children, and filtering them by type. Attributes and text go to an XMLMemento built
 * over the same document and element, so both views see each other's changes. A tree starts from
 * createWriteRoot, which builds an empty document, or from createReadRoot, which parses one.
 */
package com.galtetix.ts.client.messaging.common;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A memento kept as a DOM element, like the workbench's XMLMemento, that can also drop a child and
 * saves its document indented, one element to a line, so that an exported file is readable.
 * Attributes and text are read and written through an XMLMemento over the same element.
 */
public class XMLMementoForFormatting implements IMemento {

    /**
     * Shared by every memento of one tree; new child elements are created from it so that they can
     * be appended here.
     */
    private final Document document;
    private final Element element;
    /**
     * The delegate for all attribute and text access on this same element.
     */
    private final XMLMemento xml;

    private XMLMementoForFormatting(Document document, Element element) {
        this.document = document;
        this.element = element;
        this.xml = new XMLMemento(document, element);
    }

    /**
     * Creates a memento for a new document whose root element has the given type.
     */
    public static XMLMementoForFormatting createWriteRoot(String type) {
        try {
            // Failing to configure the default parser is rethrown unchecked, because this method
            // declares no checked exception.
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = document.createElement(type);
            document.appendChild(root);
            return new XMLMementoForFormatting(document, root);
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads a document; the memento stands for its root element.
     */
    public static XMLMementoForFormatting createReadRoot(Reader reader) throws WorkbenchException {
        try {
            DocumentBuilder parser = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // Parse and I/O errors are all wrapped in a WorkbenchException below, keeping the
            // original as its cause, so callers handle one exception type.
            Document document = parser.parse(new InputSource(reader));
            return new XMLMementoForFormatting(document, document.getDocumentElement());
        } catch (ParserConfigurationException e) {
            throw new WorkbenchException(e.getMessage(), e);
        } catch (SAXException e) {
            throw new WorkbenchException(e.getMessage(), e);
        } catch (IOException e) {
            throw new WorkbenchException(e.getMessage(), e);
        }
    }

    /**
     * Writes the whole document, indented.
     */
    public void save(Writer writer) throws IOException {
        try {
            // A new transformer is made on each save, with the document's root as the whole
            // source.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.METHOD, "xml"); //$NON-NLS-1$
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
            transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
            // Sets four spaces per nesting level; being namespace-qualified, this property is
            // ignored rather than rejected by a transformer that does not know it.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4"); //$NON-NLS-1$ //$NON-NLS-2$
            transformer.transform(new DOMSource(document), new StreamResult(writer));
        } catch (TransformerException e) {
            // Transformer errors surface as the IOException this method declares, keeping the
            // cause.
            throw new IOException(e.getMessage(), e);
        }
        // The writer is flushed but not closed; the caller still owns it.
        writer.flush();
    }

    /**
     * Removes a child memento of this one from the document.
     */
    public void removeChild(XMLMementoForFormatting child) {
        // The child must be a direct child element of this one; otherwise the DOM removeChild
        // throws a DOMException.
        element.removeChild(child.element);
    }

    /**
     * Removes every child element, keeping the attributes.
     */
    public void removeChildren() {
        NodeList nodes = element.getChildNodes();
        // Walks backwards because the NodeList is live: removing item i shifts later nodes down,
        // so a forward loop would skip the node after each removal. Text and comment nodes,
        // including whitespace, are kept.
        for (int i = nodes.getLength() - 1; i >= 0; i--) {
            if (nodes.item(i) instanceof Element) {
                element.removeChild(nodes.item(i));
            }
        }
    }

    public IMemento createChild(String type) {
        // The new element is appended after all existing children.
        Element child = document.createElement(type);
        element.appendChild(child);
        return new XMLMementoForFormatting(document, child);
    }

    public IMemento createChild(String type, String id) {
        IMemento child = createChild(type);
        // The id is stored as the attribute named by IMemento.TAG_ID, which is what getID reads
        // back.
        child.putString(TAG_ID, id);
        return child;
    }

    public IMemento getChild(String type) {
        IMemento[] children = getChildren(type);
        // Gives the first child of that type in document order, or null when there is none.
        return children.length == 0 ? null : children[0];
    }

    public IMemento[] getChildren() {
        return getChildren(null);
    }

    /**
     * @param type the element type, or null for children of every type.
     */
    public IMemento[] getChildren(String type) {
        List<IMemento> children = new ArrayList<IMemento>();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            // Only element nodes count, so the whitespace text between elements is skipped. Each
            // call wraps the elements in new memento objects: two calls give different objects
            // over the same elements.
            if (node instanceof Element && (type == null || type.equals(node.getNodeName()))) {
                children.add(new XMLMementoForFormatting(document, (Element) node));
            }
        }
        return children.toArray(new IMemento[children.size()]);
    }

    public Float getFloat(String key) {
        return xml.getFloat(key);
    }

    public String getType() {
        return xml.getType();
    }

    public String getID() {
        return xml.getID();
    }

    public Integer getInteger(String key) {
        return xml.getInteger(key);
    }

    public String getString(String key) {
        return xml.getString(key);
    }

    public Boolean getBoolean(String key) {
        return xml.getBoolean(key);
    }

    public String getTextData() {
        return xml.getTextData();
    }

    public String[] getAttributeKeys() {
        return xml.getAttributeKeys();
    }

    public void putFloat(String key, float value) {
        xml.putFloat(key, value);
    }

    public void putInteger(String key, int value) {
        xml.putInteger(key, value);
    }

    public void putMemento(IMemento memento) {
        xml.putMemento(memento);
    }

    public void putString(String key, String value) {
        xml.putString(key, value);
    }

    public void putBoolean(String key, boolean value) {
        xml.putBoolean(key, value);
    }

    public void putTextData(String data) {
        xml.putTextData(data);
    }
}
