/*
 * Turns an XML Schema document into a Schema model that the rest of the package can query. parse
 * builds a namespace-aware DOM and then walks the root's children in two passes. scanDOMTree first
 * registers every named top-level element, attribute, complexType and simpleType in m_schema.
 * buildSchema then fills those entries in, recursing through the process methods, which attach
 * nested nodes to their parent XSDNode. Because the first pass runs before the second, a type
 * attribute can name a type declared later in the file; the shared m_schema field is replaced on
 * each parse, so one instance should not run two parses at once.
 */
package com.galtetix.dbxml.xsd;

import com.galtetix.dbxml.core.ELog;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XSDParser {

	public XSDParser() {
	}
	
	public String getFeature(String featureName) {
		return null;
	}

	public void setFeature(String name, String value) {
	}


	public Schema parse(InputSource is) throws XSDException, IOException, ParserConfigurationException, SAXException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		// do not resolve external entities or DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// If the JAXP implementation does not recognise one of these feature names, setFeature
		// throws ParserConfigurationException, and parse passes it on to its caller.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document xsdDom = builder.parse(is);
		m_schema = new Schema();
		Element elm = xsdDom.getDocumentElement();
		String name = getName(elm);
		// Only the root's local name is compared with "schema", not its namespace, so any root
		// named schema is accepted and anything else fails with NOTFOUND_SCHEMA.
		if (!(name.equals(SYMBOL_SCHEMA))) {
			XSDException e = new XSDException(XSDException.NOTFOUND_SCHEMA);
			throw e;
		}
		// The registration pass must finish before any body is built, so processElement,
		// processAttribute, processComplexType and processSimpleType can find every top-level name
		// by lookup.
		scanDOMTree(elm);
		Node node = elm.getFirstChild();
		while (node != null) {
			if (node.getNodeType() == Node.ELEMENT_NODE)
				buildSchema(null, node);
			node = node.getNextSibling();
		}
		return m_schema;
	}


	/**
	 * Visits only the direct children of the schema element and stores an empty, name-keyed node
	 * for each top-level declaration; their contents are left for buildSchema. A declaration
	 * without a name attribute throws, because DOM getAttribute returns "" rather than null when
	 * the attribute is absent.
	 */
	private void scanDOMTree(Node node) throws XSDException {
		Element elm;
		String key;
		String name;
		Node thisNode = node.getFirstChild(); 
			while (thisNode != null) {
			if (thisNode.getNodeType() == Node.ELEMENT_NODE) {
				elm = (Element)(thisNode);
				name = getName(elm);
				if (name.equals(SYMBOL_ELEMENT)) {
					key = elm.getAttribute(ATTR_NAME);
					if (key.length() == 0) {
						XSDException e = new XSDException(XSDException.NONAME_XSDELEMENT);
						throw e;
					}
					XSDElement xsdElm = new XSDElement(key);
					m_schema.addNode(key, xsdElm);
				}
				else if (name.equals(SYMBOL_ATTRIBUTE)) {
					key = elm.getAttribute(ATTR_NAME);
					if (key.length() == 0) {
						XSDException e = new XSDException(XSDException.NONAME_XSDELEMENT);
						throw e;
					}
					XSDAttribute xsdAtt = new XSDAttribute(key);
					m_schema.addNode(key, xsdAtt);
				}

				else if (name.equals(SYMBOL_COMPLEXTYPE)) {
					key = elm.getAttribute(ATTR_NAME);
					if (key.length() == 0) {
						XSDException e = new XSDException(XSDException.ROOT_COMPLEXTYPE_HAS_NO_NAME);
						throw e;
					}
					ComplexType complexType = new ComplexType(key);
					m_schema.addNode(key, complexType);
				}
				else if (name.equals(SYMBOL_SIMPLETYPE)) {
					key = elm.getAttribute(ATTR_NAME);
					if (key.length() == 0) {
						XSDException e = new XSDException(XSDException.SIMPLETYPE_HAS_NO_NAME);
						throw e;
					}
					// Simple types named X12_date or X12_time are not registered here, so the rest
					// of this branch, including the restriction and base checks, never runs for
					// them.
					if (key.equals(SYMBOL_X12DATE) || key.equals(SYMBOL_X12TIME)) {
						thisNode = thisNode.getNextSibling();
						continue;
					}
					Element child = getChildElement(elm, SYMBOL_RESTRICTION);
					if (child == null) {
						XSDException e = new XSDException(XSDException.NOACCEPT_SIMPLETYPE);
						ELog.log(e, "Invalid simpleType", key);
						throw e;
					}
					String type= child.getAttribute(ATTR_BASE);
					if (type.length() == 0) {
						XSDException e = new XSDException(XSDException.NOBASETYPE_SIMPLETYPE);
						ELog.log(e, "simpleType", key);
						throw e;
					}
					SimpleType simple = new SimpleType(key);
					m_schema.addNode(key, simple);					
					
					// The base attribute is compared as literal text, prefix included:
					// base="xsd:string" takes the registered xsd:string type, while
					// base="xs:string" falls through to a fresh SimpleType. When processSimpleType
					// handles the same named simpleType, it sets m_baseType again from the
					// restriction's base.
					if (type.equals(SYMBOL_DECIMAL))
						simple.m_baseType = (SimpleType)m_schema.getType(SYMBOL_DECIMAL);
					else if (type.equals(SYMBOL_STRING))
						simple.m_baseType = (SimpleType)m_schema.getType(SYMBOL_STRING);
					else if (type.equals(SYMBOL_TOKEN))
						simple.m_baseType = (SimpleType)m_schema.getType(SYMBOL_TOKEN);
					else if (type.equals(SYMBOL_INTEGER))
						simple.m_baseType = (SimpleType)m_schema.getType(SYMBOL_INTEGER);
					else if (type.equals(SYMBOL_FLOAT))
						simple.m_baseType = (SimpleType)m_schema.getType(SYMBOL_FLOAT);
					else if (type.equals(SYMBOL_DOUBLE))
						simple.m_baseType = (SimpleType)m_schema.getType(SYMBOL_DOUBLE);
					else if (type.equals(SYMBOL_X12DATE))
						simple.m_baseType = (SimpleType)m_schema.getType(SYMBOL_X12DATE);
					else if (type.equals(SYMBOL_X12TIME))
						simple.m_baseType = (SimpleType)m_schema.getType(SYMBOL_X12TIME);
					else if (type.equals(SYMBOL_X12DECIMAL))
						simple.m_baseType = (SimpleType)m_schema.getType(SYMBOL_X12DECIMAL);
					else if (type.equals(SYMBOL_X12NUMERIC))
						simple.m_baseType = (SimpleType)m_schema.getType(SYMBOL_X12NUMERIC);
					else if (type.equals(SYMBOL_UNDECIMAL))
						simple.m_baseType = (SimpleType)m_schema.getType(SYMBOL_UNDECIMAL);
					else
						simple.m_baseType = new SimpleType();

				}
			   else {
					// Any other top-level tag must appear in m_symbolsIgnore or the scan aborts
					// with UNKNOWN_SYMBOL.
					skipXSDTags(elm);
				}	
			}
			thisNode = thisNode.getNextSibling();
		}
	}


	/**
	 * Dispatches one schema child to the matching process method based on its local name, passing
	 * along the node that should receive it. Names with no branch here go to skipXSDTags, which
	 * either ignores them or throws.
	 */
	private void buildSchema(XSDNode parent, Node child) throws XSDException {
		if (child == null)
			return;

		String name;
		if (child.getNodeType() == Node.ELEMENT_NODE) {
			Element elm = (Element)(child);
			name = getName(elm);
			if (name.equals(SYMBOL_ELEMENT)) {
				processElement(parent, elm);
			}
			else if (name.equals(SYMBOL_ATTRIBUTE)){
				processAttribute(parent, elm);
			}
			else if (name.equals(SYMBOL_COMPLEXTYPE)) {
				processComplexType(parent, elm);
			}
			else if (name.equals(SYMBOL_ANNOTATION)) {
				processAnnotation(parent, elm);
			}
			else if (name.equals(SYMBOL_SEQUENCE)) {
				processSequence(parent, elm);
			}
			else if (name.equals(SYMBOL_CHOICE)) {
				processChoice(parent, elm);
			}
			else if (name.equals(SYMBOL_SIMPLETYPE)) {
				processSimpleType(parent, elm);
			}
			else {
				skipXSDTags(elm);
			}
		}
	}


	/**
	 * A top-level element reuses the XSDElement registered under its name; a nested one is newly
	 * created and is linked only when its parent is a Group. Occurrence bounds default to 1, so
	 * minOccurs="3" with no maxOccurs gives 3 > 1 and throws INVALID_ELEMENT.
	 */
	private void processElement(XSDNode parent, Element child) throws XSDException {
		if (child == null)
			return;
		XSDElement xsdElm;
		if (parent == null) {
			xsdElm = m_schema.getElement(child.getAttribute(ATTR_NAME));
			if (xsdElm == null) {
				XSDException e = new XSDException(XSDException.NOTFOUND_XSDELEMENT);
				throw e;
			}
		}
		else {
			xsdElm = new XSDElement();
			if (parent instanceof Group) 
				((Group)parent).m_nodeList.add(xsdElm);
		}

		String key = child.getAttribute(ATTR_NAME);
		if (key.length() == 0) {
			XSDException e = new XSDException(XSDException.NONAME_XSDELEMENT);
			throw e;
		}
		xsdElm.m_name = key;
		String occurs = child.getAttribute(ATTR_MINOCCURS);
		xsdElm.m_minOccurs = getOccurence(occurs);
		occurs = child.getAttribute(ATTR_MAXOCCURS);
		xsdElm.m_maxOccurs = getOccurence(occurs);
		
		String fixed = child.getAttribute(ATTR_FIXED);
		// An absent fixed attribute is stored as "", not null.
		xsdElm.m_fixed = fixed;

		if (!checkOccurence(xsdElm.m_minOccurs, xsdElm.m_maxOccurs)) {
			XSDException e = new XSDException(XSDException.INVALID_ELEMENT);
			throw e;
		}

		String typeName = child.getAttribute(ATTR_TYPE);
		if (typeName.length() != 0) {
			// Named types, including ones declared further down the file, resolve because the
			// registration pass has already run; an unknown name is logged and throws.
			XSDType type = m_schema.getType(typeName);
			if (type == null) {
				XSDException e = new XSDException(XSDException.NOTFOUND_XSDTYPE);
				ELog.log(e, "Type", typeName);
				throw e;
			}
			xsdElm.m_type = type;
		}

		// Child declarations such as an inline complexType or simpleType are built with this
		// element as their parent, so they can set its m_type.
		for (Node grandsonNode = child.getFirstChild(); grandsonNode != null; grandsonNode = grandsonNode.getNextSibling()) {
			if (grandsonNode.getNodeType() == Node.ELEMENT_NODE)
				buildSchema(xsdElm, (Element)grandsonNode);
		}
	}


	/**
	 * Follows the same pattern as processElement, but a nested attribute is attached only when its
	 * parent is a ComplexType. The default and fixed attributes are stored as "" when absent.
	 */
	private void processAttribute(XSDNode parent, Element child) throws XSDException {
		if (child == null)
			return;

		XSDAttribute xsdAttr;
		if (parent == null) {
			xsdAttr = m_schema.getAttribute(child.getAttribute(ATTR_NAME));
			if (xsdAttr == null) {
				XSDException e = new XSDException(XSDException.NOTFOUND_XSDELEMENT);
				throw e;
			}
		}
		else {
			xsdAttr = new XSDAttribute();
			if (parent instanceof ComplexType) 
				((ComplexType)parent).m_nodeList.add(xsdAttr);
		}

		String key = child.getAttribute(ATTR_NAME);
		if (key.length() == 0) {
			XSDException e = new XSDException(XSDException.NONAME_XSDELEMENT);
			throw e;
		}

		xsdAttr.m_name = key;

		String defvalue = child.getAttribute(ATTR_DEFAULT);
		xsdAttr.m_default = defvalue;
		
		String fixed = child.getAttribute(ATTR_FIXED);
		xsdAttr.m_fixed = fixed;
		

		String typeName = child.getAttribute(ATTR_TYPE);
		if (typeName.length() != 0) {
			XSDType type = m_schema.getType(typeName);
			if (type == null) {
				XSDException e = new XSDException(XSDException.NOTFOUND_XSDTYPE);
				ELog.log(e, "Type", typeName);
				throw e;
			}
			xsdAttr.m_type = type;
		}

		for (Node grandsonNode = child.getFirstChild(); grandsonNode != null; grandsonNode = grandsonNode.getNextSibling()) {
			if (grandsonNode.getNodeType() == Node.ELEMENT_NODE)
				buildSchema(xsdAttr, (Element)grandsonNode);
		}
	}


	private void processAnnotation(XSDNode parent, Element elm) throws XSDException {
		// A top-level annotation has no node to hold it and is skipped.
		if (parent == null)
			return;
		// documentation is checked before appinfo. Only the value of the first child node is read,
		// which is the text when the first child is a text node. Each call replaces the parent's
		// m_annotation with a new one.
		Element node = getChildElement(elm, SYMBOL_DOCUMENTATION);
		if (node != null) {
			Node sonNode = node.getFirstChild();
			if (sonNode == null)
				return;
			String v = sonNode.getNodeValue();
			parent.m_annotation = new XSDAnnotation();
			parent.m_annotation.m_documentation = v;
		}
		else {
			node = getChildElement(elm, SYMBOL_APPINFO);
			Node sonNode = node.getFirstChild();
			if (sonNode == null)
				return;
			String rule = sonNode.getNodeValue();
			parent.m_annotation = new XSDAnnotation();
			XSDAppInfo appInfo = new XSDAppInfo(rule);
			parent.m_annotation.m_appInfoList.add(appInfo);
		}
	}


	/**
	 * A named complexType reuses the registered instance, while an anonymous one is created here.
	 * A parent XSDElement gets it as its type, and a parent Group gets it appended to its node
	 * list.
	 */
	private void processComplexType(XSDNode parent, Element elm) throws XSDException {
		if (elm == null)
			return;
		String typeName = elm.getAttribute(ATTR_NAME);
		ComplexType complexType;
		if (typeName.length() != 0) {
			complexType = (ComplexType)(m_schema.getType(typeName));
			if (complexType == null) {
				XSDException e = new XSDException(XSDException.NOTFOUND_XSDTYPE);
				ELog.log(e, "Type", typeName);
				throw e;
			}
		}
		else
			complexType = new ComplexType();

		if (parent != null) {
			if (parent instanceof XSDElement)
				((XSDElement)parent).m_type = complexType;
			if (parent instanceof Group)
				((Group)parent).m_nodeList.add(complexType);
		}
		else {
			// At top level, a type whose node list is already filled is not rebuilt, so its
			// children are not appended a second time.
			Vector v = complexType.getNodes();
			if (!v.isEmpty())
				return;
		}	
		for (Node node = elm.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				String name = getName((Element)node);

				// For complexContent, the extension is used if present and the restriction
				// otherwise. Its base must name a known type, and only its first sequence, or
				// failing that its first choice, is built into this type.
				if (name.equals(SYMBOL_COMPLEXCONTENT)) {
					Element son = getChildElement(node, SYMBOL_EXTENSION);
					if (son == null)
						son = getChildElement(node, SYMBOL_RESTRICTION);
					if (son == null) {
						XSDException e = new XSDException(XSDException.INVALID_COMPLEXTYPE);
						throw e;
					}
					String baseType = son.getAttribute(ATTR_BASE);
					if (baseType.length() == 0) {
						XSDException e = new XSDException(XSDException.NOBASETYPE_COMPLEXTYPE);
						throw e;
					}
					if (m_schema.getType(baseType) == null) {
						XSDException e = new XSDException(XSDException.NOTFOUND_XSDTYPE);
						ELog.log(e, "Type", baseType);
						throw e;
					}
					complexType.m_baseType = m_schema.getType(baseType);
					Element grandson= getChildElement(son, SYMBOL_SEQUENCE);
					if (grandson != null)
						buildSchema(complexType, grandson);
					else {
						grandson= getChildElement(son, SYMBOL_CHOICE);
						if (grandson != null)
							buildSchema(complexType, grandson);
					}
				}
				else
					buildSchema(complexType, node);
			}
		}
	}


	/**
	 * A sequence needs a parent node. Its children are built into the Sequence before it is
	 * appended, and it is appended only when the parent is a ComplexType. With minOccurs="0" and
	 * maxOccurs="unbounded" the bounds become 0 and Integer.MAX_VALUE.
	 */
	private void processSequence(XSDNode parent, Element elm) throws XSDException {
		if (parent == null) {
			XSDException e = new XSDException(XSDException.INVALID_SEQUENCE);
			throw e;
		}
		if (elm == null)
			return;

		Sequence seq = new Sequence();
		String occurs = elm.getAttribute(ATTR_MINOCCURS);
		seq.m_minOccurs = getOccurence(occurs);
		occurs = elm.getAttribute(ATTR_MAXOCCURS);
		seq.m_maxOccurs = getOccurence(occurs);
		if (!checkOccurence(seq.m_minOccurs, seq.m_maxOccurs)) {
			XSDException e = new XSDException(XSDException.INVALID_SEQUENCE);
			throw e;
		}

		for (Node node = elm.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE)
				buildSchema(seq, (Element)node);
		}

		if (parent instanceof ComplexType)
			((ComplexType)parent).m_nodeList.add(seq);
	}


	/**
	 * Mirrors processSequence for choice groups: the parent is required, the bounds are checked,
	 * the children are built first, and the group is appended only to a ComplexType parent.
	 */
	private void processChoice(XSDNode parent, Element elm) throws XSDException {
		if (parent == null) {
			XSDException e = new XSDException(XSDException.INVALID_CHOICE);
			throw e;
		}
		if (elm == null)
			return;

		Choice choice = new Choice();
		String occurs = elm.getAttribute(ATTR_MINOCCURS);
		choice.m_minOccurs = getOccurence(occurs);
		occurs = elm.getAttribute(ATTR_MAXOCCURS);
		choice.m_maxOccurs = getOccurence(occurs);
		if (!checkOccurence(choice.m_minOccurs, choice.m_maxOccurs)) {
			XSDException e = new XSDException(XSDException.INVALID_CHOICE);
			throw e;
		}

		for (Node node = elm.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE)
				buildSchema(choice, (Element)node);
		}

		if (parent instanceof ComplexType)
			((ComplexType)parent).m_nodeList.add(choice);
	}


	/**
	 * A named simpleType must already be registered, and an anonymous one is allowed only directly
	 * under an element or attribute, which it becomes the type of. Anywhere else, an unnamed
	 * simpleType throws SIMPLETYPE_HAS_NO_NAME.
	 */
	private void processSimpleType(XSDNode parent, Element elm) throws XSDException {
		if (elm == null)
			return;

		String typeName = elm.getAttribute(ATTR_NAME);
		SimpleType simpleType;
		if (typeName.length() != 0) {
			simpleType = (SimpleType)m_schema.getType(typeName);
			if (simpleType == null) {
				XSDException e = new XSDException(XSDException.NOTFOUND_XSDTYPE);
				ELog.log(e, "Type", typeName);
				throw e;
			}
		}
		else if (parent instanceof XSDElement) {
			simpleType = new SimpleType();
			((XSDElement)parent).m_type = simpleType;
		}  
		else if (parent instanceof XSDAttribute) {
			simpleType = new SimpleType();
			((XSDAttribute)parent).m_type = simpleType;
		}  
		else {
			XSDException e = new XSDException(XSDException.SIMPLETYPE_HAS_NO_NAME);
			throw e;
		}

		Element child = getChildElement(elm, SYMBOL_RESTRICTION);
		if (child != null) {
			String base = child.getAttribute(ATTR_BASE);
			// Whatever getType returns for the base is stored as is, including null when nothing
			// is registered under that exact text.
			XSDType baseType = m_schema.getType(base);
			simpleType.m_baseType = baseType;
		}

		if (child != null) {
			// Each element child of the restriction is turned into a facet in document order.
			for (Node grandson = child.getFirstChild(); grandson != null; grandson = grandson.getNextSibling()) {
				if (grandson.getNodeType() == Node.ELEMENT_NODE)
					buildFacet(simpleType, (Element)grandson);
			}
		}
	}


	/**
	 * Maps the facet's local name to its Facet code through m_facetMap and stores the raw value
	 * attribute, which is "" if absent. A name missing from the map, for example a facet with no
	 * entry there, throws UNDEFINED_FACET.
	 */
	private void buildFacet(SimpleType type, Element elm) throws XSDException {
		  String name = elm.getLocalName();

		  Integer i = (Integer)m_facetMap.get(name);
		  if(i==null){
			XSDException e = new XSDException(XSDException.UNDEFINED_FACET);
			throw e;
		  }
		  int facetType = i.intValue();
		  
		  Facet facet = new Facet(facetType);
		  String val = elm.getAttribute("value");
		  facet.setValue(val);
		
		  type.m_facetList.add(facet);
	}


	/**
	 * Returns the integer value attribute of the first direct child with the given name, or 0 when
	 * there is none. A value that is not an integer makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private int getLength(Element parent, String name) {
		for (Node son = parent.getFirstChild(); son != null; son = son.getNextSibling()) {
			if (son.getNodeType() == Node.ELEMENT_NODE) {
				String sonName = getName((Element)son);
				if (sonName.equals(name)) {
					return Integer.parseInt(((Element)son).getAttribute("value"));
				}
			}
		}
		return 0;
	}


	/**
	 * Searches direct children only, not deeper descendants, and returns the first match or null.
	 */
	private Element getChildElement(Node parent, String name) {
		for (Node son = parent.getFirstChild(); son != null; son = son.getNextSibling()) {
			if (son.getNodeType() == Node.ELEMENT_NODE) {
				String sonName = getName((Element)son);
				if (sonName.equals(name))
					return (Element)son;
			}
		}
		return null;
	}


	/**
	 * Prefers the namespace-aware local name. If getLocalName returns null, the qualified name is
	 * used with everything up to the first colon removed, so "xsd:element" becomes "element".
	 */
	private String getName(Element elm) {
		String name = elm.getLocalName();
		if (name == null) {
			name = elm.getNodeName();
			if (name.indexOf(":") >= 0)
				name = name.substring(name.indexOf(":") + 1);
		}
		return name;	
	}


	/**
	 * An empty string, which is what an absent attribute gives, means 1, and "unbounded" means
	 * Integer.MAX_VALUE. Any other text goes to Integer.parseInt, which throws
	 * NumberFormatException on non-numeric input.
	 */
	private int getOccurence(String szOccurs) {
		int nOccurs = 1;
        if (szOccurs.length() != 0) {
		    if (szOccurs.equals(SYMBOL_UNBOUNDED))
			    nOccurs = Integer.MAX_VALUE;
		    else
			    nOccurs = Integer.parseInt(szOccurs);
        }
		return nOccurs;
	}


	/**
	 * An unbounded maximum of Integer.MAX_VALUE passes for every minimum, and equal bounds such as
	 * 1 and 1 are accepted.
	 */
	private boolean checkOccurence(int minOccurs, int maxOccurs) {
		return minOccurs <= maxOccurs;
	}


	private void skipXSDTags(Element elm) throws XSDException {
		 
		String name = getName(elm);
		if (name == null) {
			name = elm.getNodeName();
			name = name.substring(DEFAULT_NAMESPACE.length());
		}		
		// Listed tags are passed over silently and nothing is built for them; any other name stops
		// the parse.
		for (int i=0; i<m_symbolsIgnore.length; i++) {
			if (m_symbolsIgnore[i].equals(name))
				return;
		}
		throw new XSDException(XSDException.UNKNOWN_SYMBOL);
	}


	/**
	 * Set afresh at the start of each parse and shared by every helper during that parse; parse
	 * returns the same instance.
	 */
	private Schema m_schema;
	
	/**
	 * Local names that buildSchema and scanDOMTree accept without building anything. Facet names
	 * reach buildFacet only when they sit under a restriction in processSimpleType; elsewhere they
	 * end up here.
	 */
	private String m_symbolsIgnore[] = {
		"all", 
		"any",
		"annotation",
		"anyAttribute",
		"attributeGroup",
		"complexContent",
		"duration",
		"encoding",
		"enumeration",
		"field",
		"whiteSpace",
		"import",
		"include",
		"key",
		"keyref",
        "maxExclusive",
		"maxInclusive",
		"minExclusive",
		"minInclusive",
		"notation", 
		"pattern",
		"period",
		"precision",
		"restriction",
		"scale",
		"selector",
		"union",
		"list",
		"unique"
		
	};
	
	private final static String SYMBOL_SCHEMA = "schema";
	private final static String SYMBOL_ELEMENT = "element";
	private final static String SYMBOL_ATTRIBUTE = "attribute";
	private final static String SYMBOL_SIMPLETYPE = "simpleType";
	private final static String SYMBOL_COMPLEXTYPE = "complexType";
	private final static String SYMBOL_ANNOTATION = "annotation";
	private final static String SYMBOL_APPINFO = "appinfo";
	private final static String SYMBOL_SEQUENCE = "sequence";
	private final static String SYMBOL_CHOICE = "choice";
	private final static String SYMBOL_COMPLEXCONTENT="complexContent";
	private final static String SYMBOL_SIMPLECONTENT="simpleContent";
	private final static String SYMBOL_RESTRICTION = "restriction";
	private final static String SYMBOL_LIST = "list";
	private final static String SYMBOL_UNION = "union";
	private final static String SYMBOL_EXTENSION = "extension";
	private final static String SYMBOL_DOCUMENTATION = "documentation";


	/**
	 * These are matched as exact attribute text, so schemas must use the xsd prefix for these base
	 * names to resolve in scanDOMTree.
	 */
	private final static String SYMBOL_STRING = "xsd:string";
	private final static String SYMBOL_DECIMAL = "xsd:decimal";
	private final static String SYMBOL_INTEGER = "xsd:integer";
	private final static String SYMBOL_FLOAT = "xsd:float";
	private final static String SYMBOL_DOUBLE = "xsd:double";


	private final static String SYMBOL_X12DATE = "X12_date";
	private final static String SYMBOL_X12TIME = "X12_time";
	private final static String SYMBOL_X12DECIMAL = "X12_decimal";
	private final static String SYMBOL_X12NUMERIC = "X12_numeric";
	private final static String SYMBOL_UNDECIMAL = "UN_decimal";
	private final static String SYMBOL_TOKEN = "xsd:token";
	

	private final static String SYMBOL_UNBOUNDED = "unbounded";
	

	private final static String ATTR_NAME = "name";	
	private final static String ATTR_BASE = "base";
	private final static String ATTR_TYPE = "type";
	private final static String ATTR_FIXED  = "fixed";
	private final static String ATTR_DEFAULT = "default";
	private final static String ATTR_MAXOCCURS = "maxOccurs";
	private final static String ATTR_MINOCCURS = "minOccurs";
	

	private final static String SYMBOL_MINLENGTH = "minLength";
	private final static String SYMBOL_MAXLENGTH = "maxLength";
	private final static String SYMBOL_LENGTH = "length";
	private final static String SYMBOL_PATTERN = "pattern";
	private final static String SYMBOL_ENUMERATION = "enumeration";
	private final static String SYMBOL_WHITESPACE = "whiteSpace";


	private final static String SYMBOL_MAXINCLUSIVE = "maxInclusive";
	private final static String SYMBOL_MAXEXCLUSIVE = "maxExclusive";
	private final static String SYMBOL_MININCLUSIVE = "minInclusive";
	private final static String SYMBOL_MINEXCLUSIVE = "minExclusive";
	private final static String SYMBOL_TOTALDIGITS = "totalDigits";
	private final static String SYMBOL_FRACTIONDIGITS = "fractionDigits";


	private final static String DEFAULT_NAMESPACE = "xsd:";

	/**
	 * Filled once when the class loads and shared by all instances; buildFacet uses it to turn a
	 * facet's local name into its Facet type code.
	 */
	private static final Hashtable m_facetMap = new Hashtable(); 
	static {
		m_facetMap.put(SYMBOL_MINLENGTH,  new Integer(Facet.FACET_MINLENGTH));	
		m_facetMap.put(SYMBOL_MAXLENGTH,  new Integer(Facet.FACET_MAXLENGTH));
		m_facetMap.put(SYMBOL_LENGTH,  new Integer(Facet.FACET_LENGTH));
		m_facetMap.put(SYMBOL_PATTERN,  new Integer(Facet.FACET_PATTERN));	
		m_facetMap.put(SYMBOL_ENUMERATION,  new Integer(Facet.FACET_ENUMERATION));	
		m_facetMap.put(SYMBOL_WHITESPACE,  new Integer(Facet.FACET_WHITESPACE));

		m_facetMap.put(SYMBOL_MAXINCLUSIVE,  new Integer(Facet.FACET_MAXINCLUSIVE));	
		m_facetMap.put(SYMBOL_MININCLUSIVE,  new Integer(Facet.FACET_MININCLUSIVE));	
        m_facetMap.put(SYMBOL_MAXEXCLUSIVE,  new Integer(Facet.FACET_MAXEXCLUSIVE));	
		m_facetMap.put(SYMBOL_MINEXCLUSIVE,  new Integer(Facet.FACET_MINEXCLUSIVE));	
		m_facetMap.put(SYMBOL_TOTALDIGITS, new Integer(Facet.FACET_TOTALDIGITS));
		m_facetMap.put(SYMBOL_FRACTIONDIGITS,  new Integer(Facet.FACET_FRACTIONDIGITS));	
	}

}
