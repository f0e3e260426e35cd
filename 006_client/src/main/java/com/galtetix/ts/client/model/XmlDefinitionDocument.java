/*
 * Holds the parts of an XML message definition and turns them into text and back. createMemento
 * writes the document element's properties as attributes, then asks each part that is set to
 * append its own child. toString saves that memento and replaces the empty-query marker with an
 * empty CDATA section. readMemento parses such text again, rebuilds each part from its child
 * element and ties the reader back to the table mapping. importXmlMapping instead builds only the
 * mapping tree, from a sample XML file.
 */
package com.galtetix.ts.client.model;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * The XML message definition of a table mapping: the document element holding the reader of the
 * source data, the writer, the JMS header, the settings and the mapping of the message elements.
 */
public class XmlDefinitionDocument extends XmlModelObject {

	/**
	 * Each part is null until it is set or read, and a null part is left out of the written
	 * document.
	 */
	private XmlDefinitionReader reader;
	private XmlDefinitionWriter writer;
	private XmlDefinitionJMSHeader jmsHeader;
	private XmlDefinitionSetting setting;
	private XmlMessageMappingElement mapping;

	public XmlDefinitionDocument(ModelObject parent, PropertyMap input) {
		super(parent, input);
		// These fixed values are put into the caller's input map after the superclass constructor
		// has received it; "tag" names the element, and the other entries become its attributes.
		input.put("tag", "sxt:document");
		input.put("encoding", "UTF-8");
		input.put("xmlns", "http://www.provider.example/xtrans/xtranseng");
		input.put("xmlns:sxt", "http://www.provider.example/xtrans/xtranseng");
	}

	public void setReader(XmlDefinitionReader reader) {
		this.reader = reader;
	}

	public void setWriter(XmlDefinitionWriter writer) {
		this.writer = writer;
	}

	public void setJMSHeader(XmlDefinitionJMSHeader jmsHeader) {
		this.jmsHeader = jmsHeader;
	}

	public void setSetting(XmlDefinitionSetting setting) {
		this.setting = setting;
	}

	public void setMapping(XmlMessageMappingElement mapping) {
		this.mapping = mapping;
	}

	/**
	 * Writes the document: its attributes, then the reader, writer, JMS header, settings and the
	 * mapping, the parts that are set.
	 */
	public XMLMemento createMemento() {
		XMLMemento root = XMLMemento.createWriteRoot(getString("tag"));
		PropertyMap properties = getProperties();
		// Every property except "tag" becomes an attribute of the root element, in the key order
		// of the map.
		for (Object key : properties.keySet()) {
			String name = (String) key;
			if (!name.equals("tag"))
				root.putString(name, properties.getString(name));
		}
		// The parts are always appended in this order: reader, writer, JMS header, setting,
		// mapping.
		if (reader != null)
			reader.writeMemento(root);
		if (writer != null)
			writer.writeMemento(root);
		if (jmsHeader != null)
			jmsHeader.writeMemento(root);
		if (setting != null)
			setting.writeMemento(root);
		if (mapping != null)
			mapping.writeMemento(root);
		return root;
	}

	/**
	 * Reads a definition as toString writes it. The reader's source table and journal fields are
	 * not read: they are built again from the table mapping when written.
	 */
	public void readMemento(TableMapping tableMapping, String content) throws WorkbenchException {
		// createReadRoot throws a WorkbenchException for text that is not well-formed XML.
		XMLMemento root = XMLMemento.createReadRoot(new StringReader(content));
		// The inherited readMemento takes in the root element's own data before the parts are
		// read.
		readMemento(root);

		// getChild takes the first child with each tag, and later ones are not read. A part with
		// no element keeps whatever value it had before this call.
		IMemento child = root.getChild("sxtdb:reader");
		if (child != null) {
			reader = new XmlDefinitionReader(this, new PropertyMap());
			reader.readMemento(child);
			// The source table and the journal fields are linked back to tableMapping and its
			// subscription, because their content is built from these when written, not read from
			// the text.
			reader.getSourceTable().setTableMapping(tableMapping);
			reader.getJournalFields().setSubscritpion(tableMapping.getSubscription());
		}
		child = root.getChild("sxtxml:writer");
		if (child != null) {
			writer = new XmlDefinitionWriter(this, new PropertyMap());
			writer.readMemento(child);
		}
		child = root.getChild("sxtjms:header");
		if (child != null) {
			jmsHeader = new XmlDefinitionJMSHeader(this, new PropertyMap());
			jmsHeader.readMemento(child);
		}
		child = root.getChild("sxt:setting");
		if (child != null) {
			setting = new XmlDefinitionSetting(this, new PropertyMap());
			setting.readMemento(child);
		}
		child = root.getChild("sxt:element");
		if (child != null) {
			mapping = new XmlMessageMappingElement(this, new PropertyMap());
			mapping.readMemento(child);
		}
	}

	/**
	 * Makes the mapping from a sample message: an element for each element of the file and an
	 * attribute for each of its attributes.
	 * @param showRepeatedNodes when false, only the first of sibling elements of one name is taken.
	 * @param loadAttributeValues when true, the attributes keep the values of the file.
	 */
	public void importXmlMapping(String fileName, boolean showRepeatedNodes, boolean loadAttributeValues)
			throws ParserConfigurationException, SAXException, IOException {
		// Parse and file errors propagate to the caller unchanged, and any existing mapping is
		// then kept.
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName))
				.getDocumentElement();
		// A successful parse replaces any existing mapping with a new tree.
		mapping = new XmlMessageMappingElement(this, new PropertyMap());
		importElement(root, mapping, showRepeatedNodes, loadAttributeValues);
	}

	private void importElement(Element source, XmlMessageMappingElement element, boolean showRepeatedNodes,
			boolean loadAttributeValues) {
		element.setName(source.getTagName());
		NamedNodeMap attributes = source.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Attr sourceAttribute = (Attr) attributes.item(i);
			// Each attribute is made with element as its parent; without loadAttributeValues only
			// its name is set.
			XmlMessageMappingAttribute attribute = new XmlMessageMappingAttribute(element, new PropertyMap());
			attribute.setName(sourceAttribute.getName());
			if (loadAttributeValues)
				attribute.setValue(sourceAttribute.getValue());
		}
		Set<String> names = new HashSet<String>();
		for (Node node = source.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element sourceChild = (Element) node;
				// names.add runs first, so a tag is recorded even when repeats are shown. For
				// children a, b, a, c, false imports a, b, c, and true imports all four.
				if (names.add(sourceChild.getTagName()) || showRepeatedNodes)
					importElement(sourceChild, new XmlMessageMappingElement(element, new PropertyMap()),
							showRepeatedNodes, loadAttributeValues);
			}
		}
	}

	/**
	 * @return the definition text, an empty query as an empty CDATA section.
	 */
	public String toString() {
		StringWriter text = new StringWriter();
		try {
			createMemento().save(text);
		}
		catch (IOException e) {
			// a string writer does not fail
		}
		String definition = text.toString();
		// The marker was written as the text of an empty query.
		int xPos = definition.indexOf("CDATA_EMPTY");
		// 11 is the length of "CDATA_EMPTY", so "<q>CDATA_EMPTY</q>" becomes
		// "<q><![CDATA[]]></q>".
		if (xPos != -1)
			definition = definition.substring(0, xPos) + "<![CDATA[]]>" + definition.substring(xPos + 11);
		return definition;
	}
}
