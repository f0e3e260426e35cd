/*
 * Parses an XML Schema file into a DOM and builds a skeleton XML document whose elements and empty
 * attributes mirror the declarations reachable from one chosen top-level element. open must run
 * first. It parses the schema and keeps its root for namespace-prefix checks. It then collects the
 * names of top-level element declarations and drops each name that some ref points to, leaving the
 * root candidates in vElement. buildStruct then walks the chosen declaration: addElement follows a
 * type attribute to a top-level named type and visits children, and proccessEle dispatches on the
 * schema tag, appending new elements for element and group declarations. vPath holds the
 * declarations on the current recursion path, so self-recursive declarations stop instead of
 * looping.
 */
package com.galtetix.dbxml.xtrans.eng;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xerces.impl.xs.SchemaSymbols;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xerces.util.DOMUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XSD2DOM extends DOMImporter {

	/**
	 * Output document, replaced by each buildStruct call; being static, it is shared by every
	 * instance, and all element creation reads it.
	 */
	private static Document doc;

	/**
	 * Parsed schema set by open; every lookup of a referenced type, element, group or attribute
	 * group searches only the direct children of its root, that is, top-level declarations.
	 */
	private Document sourceDoc;

	/**
	 * Names of top-level element declarations, filled by findElement and then pruned by
	 * findRootElement during open.
	 */
	private Vector vElement = new Vector();

	/**
	 * Declarations currently being expanded by addElement.
	 */
	private Vector vPath = new Vector();

	/**
	 * Schema root element; matchNames reads its xmlns:prefix and targetNamespace attributes.
	 */
	private Element m_docRoot;

	/**
	 * Prefix for namespace-binding attribute names, so XMLNS + "tns" names the attribute holding
	 * the namespace bound to tns.
	 */
	public static final String XMLNS = "xmlns:";

	/**
	 * The method returns the global element declarations that are not referenced by other declarations.
	 * 
	 * @exception Exception
	 *                Different exceptions may be thrown
	 */
	@Override
	public Vector getRootElements() throws Exception
	{
		vElement.size();
		// The field itself is returned, so changes made by a caller act on this object's list.
		return vElement;
	}

	/**
	 * The method builds the document structure based on the given root element name.
	 * 
	 * @param rootElement
	 *            the root element name of the structure to be built
	 * @exception Exception
	 *                Different exceptions may be thrown
	 */
	@Override
	public Document buildStruct(String rootElement) throws Exception
	{
		//build a new DOM
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		// All nodes created during the build come from this fresh document.
		doc = db.newDocument();

		Element schemaRoot = doc.createElement(rootElement);
		doc.appendChild(schemaRoot);

		// If no top-level element matches, child is null and addElement returns at once, leaving
		// only the empty root.
		Element child = getFirstChildElement(sourceDoc.getDocumentElement(), rootElement);

		// An exception during an earlier build skips addElement's removeElement calls, so leftover
		// entries are cleared here.
		vPath.clear();
		// The declaration's content goes straight under schemaRoot, which already carries the
		// requested name, so the root appears once and not nested twice.
		addElement(child, schemaRoot);

		return doc;
	}

	/**
	 * Unlike addElement, this reads no type attribute and does not touch vPath; recursion is
	 * guarded only when the group's children pass through addElement.
	 */
	private void addGroup(Element root, Element newelement) throws Exception
	{
		//recursive search child nodes
		if (root == null)
		{
			return;
		}
		Element child = DOMUtil.getFirstChildElement(root);
		while (child != null)
		{
			proccessEle(child, newelement);
			child = DOMUtil.getNextSiblingElement(child);
		}
	}

	/**
	 * Expands the node's named type first, then each child element in document order. For example,
	 * if element A's type holds ref="A", the inner lookup finds A already on vPath and returns, so
	 * the output gets one empty nested A instead of endless recursion. The node is removed
	 * afterwards so sibling branches can expand it again.
	 */
	private void addElement(Element root, Element newelement) throws Exception
	{
		//recursive search child nodes
		if (root == null || vPath.contains(root))
		{
			return;
		}
		vPath.addElement(root);
		String type = root.getAttribute(SchemaSymbols.ATT_TYPE);
		if (!type.equals("")) // process type attribute
		{
			// A built-in type such as xs:string matches no top-level type unless its prefix is
			// bound to the targetNamespace, so it adds nothing.
			Element child = getXSDType(sourceDoc.getDocumentElement(), type);
			if (child != null)
			{
				proccessEle(child, newelement);
			}
		}
		Element child = DOMUtil.getFirstChildElement(root);
		while (child != null)
		{
			proccessEle(child, newelement);
			child = DOMUtil.getNextSiblingElement(child);
		}
		vPath.removeElement(root);
	}

	/**
	 * Content models (sequence, all, choice) are flattened into newelement, so every alternative
	 * of a choice appears. extension and restriction go through addElement, which reads only a
	 * type attribute, so the base type they name is not expanded. Tags not listed here are
	 * ignored.
	 */
	private void proccessEle(Element child, Element newelement) throws Exception
	{
		String name = child.getLocalName();
		if (name.equals(SchemaSymbols.ELT_ANNOTATION))
		{
			processAnnotationDecl(child);
		}
		else if (name.equals(SchemaSymbols.ELT_SIMPLETYPE))
		{
			processSimpleTypeDecl(child);
		}
		else if (name.equals(SchemaSymbols.ELT_COMPLEXTYPE))
		{
			processComplexTypeDecl(child, newelement);
		}
		else if (name.equals(SchemaSymbols.ELT_ELEMENT))
		{
			processElementDecl(child, newelement);
		}
		else if (name.equals(SchemaSymbols.ELT_ATTRIBUTEGROUP))
		{
			processAttributeGroupDecl(child, newelement);
		}
		else if (name.equals(SchemaSymbols.ELT_ATTRIBUTE))
		{
			processAttributeDecl(child, newelement);
		}
		else if (name.equals(SchemaSymbols.ELT_GROUP))
		{
			processElementDecl(child, newelement);
		}
		else if (name.equals(SchemaSymbols.ELT_NOTATION))
		{
			processNotationDecl(child);
		}
		else if (name.equals(SchemaSymbols.ELT_INCLUDE))
		{
			processInclude(child);
		}
		else if (name.equals(SchemaSymbols.ELT_IMPORT))
		{
			processImport(child);
		}
		else if (name.equals(SchemaSymbols.ELT_SEQUENCE))
		{
			processSequence(child, newelement);
		}
		else if (name.equals(SchemaSymbols.ELT_ALL))
		{
			processSequence(child, newelement);
		}
		else if (name.equals(SchemaSymbols.ELT_COMPLEXCONTENT))
		{
			addElement(child, newelement);
		}
		else if (name.equals(SchemaSymbols.ELT_EXTENSION)) {
			addElement(child, newelement);
		}
		else if (name.equals(SchemaSymbols.ELT_RESTRICTION)) {
			addElement(child, newelement);
		}
		else if (name.equals(SchemaSymbols.ELT_CHOICE)) {
			processSequence(child, newelement);
		}
	}

	/**
	 * Depth-first over the whole schema. For example, with top-level Invoice and Line where
	 * Invoice's sequence holds ref="Line", vElement shrinks from [Invoice, Line] to [Invoice].
	 */
	private void findRootElement(Element root) throws Exception
	{
		Element child = DOMUtil.getFirstChildElement(root);

		while (child != null)
		{
			String ref = child.getAttribute(SchemaSymbols.ATT_REF);
			if (!ref.equals(""))
			{
				// The ref value is compared with matchNames, so ref="tns:Order" removes "Order"
				// when tns is bound to the targetNamespace. Only the first matching name is dropped.
				for (int i = 0; i < vElement.size(); i++)
				{
					if (matchNames((String) vElement.get(i), ref))
					{
						vElement.remove(i);
						break;
					}
				}
			}

			//recursive search child nodes
			findRootElement(child);
			child = DOMUtil.getNextSiblingElement(child);
		}

	}

	/**
	 * Scans only direct children of the schema root, so local element declarations nested in types
	 * are never collected.
	 */
	private void findElement(Element root) throws Exception
	{
		Element child = DOMUtil.getFirstChildElement(root);

		while (child != null)
		{
			String name = child.getLocalName();
			if (name.equals(SchemaSymbols.ELT_ELEMENT))
			{
				String sEle = child.getAttribute(SchemaSymbols.ATT_NAME);
				if (!sEle.equals(""))
				{
					vElement.addElement(sEle);
				}
			}
			child = DOMUtil.getNextSiblingElement(child);
		}

	}

	//add element to DOM
	private void processElementDecl(Element elementDecl, Element newelement) throws Exception
	{
		String selement = elementDecl.getAttribute(SchemaSymbols.ATT_NAME);
		String ref = elementDecl.getAttribute(SchemaSymbols.ATT_REF);
		String type = elementDecl.getAttribute(SchemaSymbols.ATT_TYPE);
		//  process name attribute
		if (!selement.equals(""))
		{
			Element nameElement = doc.createElement(selement);
			newelement.appendChild(nameElement);
			// The declaration's type and inline content expand beneath the new element.
			addElement(elementDecl, nameElement);
		}
		// process ref attribute
		else if (!ref.equals(""))
		{
			boolean isGroup = false;
			// group references arrive here too, because proccessEle routes group tags to
			// processElementDecl.
			if (elementDecl.getLocalName().equals(SchemaSymbols.ELT_GROUP))
			isGroup = true;
			// The search starts at the schema root, so a ref resolves only against top-level
			// declarations.
			processRefAtt(sourceDoc.getDocumentElement(), newelement, ref, isGroup);
		}
	}

	//add element or group to DOM
	private void processRefAtt(Element elementDecl, Element newelement, String refName,
	boolean isGroup) throws Exception
	{
		// The element is named with the ref text as written, so ref="tns:Item" yields an element
		// named tns:Item.
		Element nameElement = doc.createElement(refName);
		newelement.appendChild(nameElement);
		if (!isGroup)
		{
			//process  element
			Element child = getFirstChildElement(elementDecl, refName);
			// An unmatched ref leaves child null and the new element empty.
			addElement(child, nameElement);
		}
		else
		{
			//process  group
			Element child = getFirstChildGroup(elementDecl, refName);
			// The group's content lands under an element named after the group, adding a wrapper
			// level.
			addGroup(child, nameElement);
		}
	}

	//add attribute to DOM
	private void processRefAttGroup(Element attrGroupDecl, Element newelement,
	String refName) throws Exception
	{
		// refName names a top-level attributeGroup; an unknown name adds nothing.
		Element child = getFirstAttrGroup(attrGroupDecl, refName);
		if (child == null)
		{
			return;
		}
		NodeList attrs = child.getChildNodes();
		int size = attrs.getLength();
		if (size > 0)
		{
			for (int i = 0; i < size; i++)
			{
				// skip whitespace and other non-element children
				if (attrs.item(i).getNodeType() != Node.ELEMENT_NODE)
				{
					continue;
				}
				Element attr = (Element) attrs.item(i);
				if (attr.getLocalName().equals(SchemaSymbols.ELT_ATTRIBUTE))
				{
					processAttributeDecl(attr, newelement);
				}
				else
				{
					// Other element children, such as annotation, add nothing unless they carry a
					// name or ref.
					processAttributeGroupDecl(attr, newelement);
				}

			}
		}
	}

	private void processSequence(Element elementSeq, Element newelement) throws Exception
	{
		addElement(elementSeq, newelement);
	}

	private void processAll(Element elementAll, Element newelement) throws Exception
	{
		addElement(elementAll, newelement);
	}

	/**
	 * Annotations and simple types contribute nothing to the output structure.
	 */
	private void processAnnotationDecl(Element child) throws Exception
	{
	}

	private void processSimpleTypeDecl(Element child)
	{
	}

	private void processComplexTypeDecl(Element complexTypeDecl, Element newelement) throws Exception
	{
		addElement(complexTypeDecl, newelement);

	}

	private void processAttributeGroupDecl(Element child, Element newelement) throws Exception
	{

		String selement = child.getAttribute(SchemaSymbols.ATT_NAME);
		String ref = child.getAttribute(SchemaSymbols.ATT_REF);
		//  process name attribute
		if (!selement.equals(""))
		{
			addElement(child, newelement);
		}
		else if (!ref.equals(""))
		{
			processRefAttGroup(sourceDoc.getDocumentElement(), newelement, ref);
		}
	}

	private void processAttributeDecl(Element attributeDecl, Element newelement) throws Exception
	{
		String selement = attributeDecl.getAttribute(SchemaSymbols.ATT_NAME);
		//  process name attribute
		if (!selement.equals(""))
		{
			// Each declared attribute becomes an empty-valued attribute; an attribute given only
			// by ref has no name and adds nothing here.
			newelement.setAttribute(selement, "");
		}
	}

	private void processGroupDecl(Element child) throws Exception
	{
		System.out.println("GroupDecl not implement yet");
	}

	private void processNotationDecl(Element child) throws Exception
	{
		System.out.println("NotationDecl not implement yet");
	}
	private void processInclude(Element child) throws Exception
	{
		System.out.println("Include not implement yet");
	}

	private void processImport(Element child) throws Exception
	{
		System.out.println("Import not implement yet");
	}

	/**
	 * Prints element nodes only, indented one tab per depth, as name or name=text.
	 */
	private static void display(Node node, int depth) throws Exception
	{
		if (node.getNodeType() == Node.ELEMENT_NODE)
		{
			String value = getElementContents(node);
			for (int i = 0; i < depth; i++)
				System.out.print("\t");
			if (value == null)
				System.out.println(node.getNodeName());
			else
				System.out.println(node.getNodeName() + "=" + value);
			NodeList children = node.getChildNodes();
			for (int i = 0; i < children.getLength(); i++)
				display(children.item(i), depth + 1);
		}
	}

	/**
	 * Joins the trimmed direct text and CDATA children, so "  a " and "b" give "ab"; null when
	 * nothing remains.
	 */
	private static String getElementContents(Node node) throws Exception
	{
		String value = "";
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			if ((child.getNodeType() == Node.TEXT_NODE) ||
			(child.getNodeType() == Node.CDATA_SECTION_NODE))
			{
				value += child.getNodeValue().trim();
			}
		}
		if (value.length() == 0) return null;
		return value;
	}

	/**
	 * The first top-level complexType or simpleType with a matching name wins; a top-level element
	 * with the same name is passed over.
	 */
	private Element getXSDType(Node root, String sTypeName) throws Exception
	{
		Element child = DOMUtil.getFirstChildElement(root);
		while (child != null)
		{
			String name = child.getLocalName();
			String elename = child.getAttribute(SchemaSymbols.ATT_NAME);
			if (matchNames(elename, sTypeName))
			{
				if (name.equals(SchemaSymbols.ELT_COMPLEXTYPE) ||
					name.equals(SchemaSymbols.ELT_SIMPLETYPE)) {
					return child;
				}
			}

			child = DOMUtil.getNextSiblingElement(child);
		}
		return null;

	}

	/**
	 * Example with targetNamespace="urn:x" and xmlns:tns="urn:x": matchNames("Order", "tns:Order")
	 * compares lengths 5 and 9, sees "tns:Order" end with ":Order", reads xmlns:tns as urn:x,
	 * equal to the target, so true. Different names of equal length are always false.
	 */
	private boolean matchNames(String name1, String name2) {
		boolean result = false;

		if (name1.equals(name2)) {
			result = true;

		}
		else {
			if (name1.length() != name2.length()) {
				String fullName = (name1.length() > name2.length()) ? name1 : name2;
				String localName = (name1.length() < name2.length()) ? name1 : name2;

				if (fullName.endsWith(":" + localName)) { //will check namespace
					// The prefix is everything before the last ":" + localName.
					int pos = fullName.lastIndexOf(":" + localName);
					String nameSpacePrefix = fullName.substring(0, pos);
					String nameSpace = m_docRoot.getAttribute(XMLNS + nameSpacePrefix);
					String targetNameSpace = m_docRoot.getAttribute(SchemaSymbols.ATT_TARGETNAMESPACE);

					result = nameSpace.equals(targetNameSpace);
				}
			}
		}

		return result;
	}

	/**
	 * Finds a top-level group definition by name.
	 */
	private Element getFirstChildGroup(Node root, String sAttName) throws Exception
	{
		Element child = DOMUtil.getFirstChildElement(root);
		while (child != null)
		{
			String name = child.getLocalName();
			String attrName = child.getAttribute(SchemaSymbols.ATT_NAME);
			if (name.equals(SchemaSymbols.ELT_GROUP)) {
				if (matchNames(attrName, sAttName)) {
					return child;
				}
			}

			child = DOMUtil.getNextSiblingElement(child);
		}
		return null;

	}

	/**
	 * Finds a top-level attributeGroup definition by name.
	 */
	private Element getFirstAttrGroup(Node root, String sAttName) throws Exception
	{
		Element child = DOMUtil.getFirstChildElement(root);
		while (child != null)
		{
			String name = child.getLocalName();
			String attrName = child.getAttribute(SchemaSymbols.ATT_NAME);
			if (name.equals(SchemaSymbols.ELT_ATTRIBUTEGROUP)) {
				if (matchNames(attrName, sAttName)) {
					return child;
				}
			}

			child = DOMUtil.getNextSiblingElement(child);
		}
		return null;

	}

	/**
	 * Finds a top-level element declaration by name.
	 */
	private Element getFirstChildElement(Node root, String sAttName) throws Exception
	{
		Element child = DOMUtil.getFirstChildElement(root);
		while (child != null)
		{
			String name = child.getLocalName();
			String attrName = child.getAttribute(SchemaSymbols.ATT_NAME);
			if (name.equals(SchemaSymbols.ELT_ELEMENT)) {
				if (matchNames(attrName,sAttName)) {
					return child;
				}
			}

			child = DOMUtil.getNextSiblingElement(child);
		}
		return null;

	}

	@Override
	public void open(File file) throws Exception
	{
		DOMParser parser = new DOMParser();
		// External general and parameter entities and external DTDs are not loaded.
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		try
		{
			parser.parse(file.getAbsolutePath());
		}
		catch (IOException e)
		{
			// Parse errors are printed, not thrown, and the method goes on with whatever
			// getDocument returns.
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		sourceDoc = parser.getDocument();
		// Must be set before findElement, since matchNames reads m_docRoot.
		m_docRoot = sourceDoc.getDocumentElement();
		try
		{
			findElement(m_docRoot);
			// The order matters: names are collected first, then pruned by references.
			findRootElement(m_docRoot);
		}
		catch (Exception e)
		{
			// An error here is printed, leaving vElement possibly only partly pruned.
			System.out.println(e);
		}
	}

	/**
	 * Calls open, getRootElements and buildStruct in the needed order on a fixed schema path; the
	 * built document is not kept.
	 */
	public static void main(String[] args)
	{
		try
		{
			File file = new File("d:/DevStudio/xPowerTransform/edixsd/x12__810_003020.xsd");

			XSD2DOM xsd2dom = new XSD2DOM();
			xsd2dom.open(file);
			xsd2dom.getRootElements();

			xsd2dom.buildStruct("_810");
		}
		catch (Exception e)
		{
			System.out.println(e);
		}

	}
}
