/*
 * Converts between an XSD schema file and a tree of mapping elements and attributes. On import,
 * the first xsd:element becomes the root, and its type is resolved against the top-level complex
 * types, recursing through sequences. Attribute values are filled from the table mapping: names
 * starting with "_" map to journal control fields, and before and after image attributes map to
 * published columns. On export, a schema is built in which every element with children gets a
 * complex type named after the element plus "_Type", and it is saved as UTF-8. setTableMapping
 * must be called before importSchema for those values to be filled; otherwise they stay empty.
 */
package com.galtetix.ts.client.model;

import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.resources.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;

/**
 * This class interacts with the schema element of an XmlDefinitionDocument in
 * the XML mapping perspective.
 */
public class XmlDefinitionSchema implements ModelConstants {

	/**
	 * Top-level complex types from the last import; getComplexType removes each entry as it is
	 * matched.
	 */
	private ArrayList schemaComplexTypes;
	private XmlMessageMappingElement rootElement;
	/**
	 * When null, every attribute value filled during import is an empty string.
	 */
	private TableMapping tableMapping;
	public static final String SCHEMA_NAMESPACE = "http://www.w3.org/2001/XMLSchema"; //$NON-NLS-1$

	/**
	 * Set the mapping of a base TableMapping associated with the XML mapping
	 * to which this schema belongs.
	 * 
	 * @param tableMapping TableMapping
	 */
	public void setTableMapping(TableMapping tableMapping) {
		this.tableMapping = tableMapping;
	}
	
	
	/**
	 * Import a schema definition.  The first element in the input file will
	 * be treated as the root and all others treated as its children.
	 * 
	 * @param parent XmlDefinitionDocument
	 * @param importFile The full path specification of the file to import
	 * @exception WorkbenchException
	 */
	public void importSchema(XmlDefinitionDocument parent, String importFile) throws WorkbenchException, FileNotFoundException {
		InputStreamReader isReader  = null;
		try
		 {
			// A missing file surfaces as FileNotFoundException to the caller; an encoding failure
			// is rewrapped as WorkbenchException.
			isReader = new InputStreamReader(new FileInputStream(importFile),
					"UTF-8");
		} catch (UnsupportedEncodingException e)
		 {
			throw new WorkbenchException(e.toString());
		}
		
		IMemento memento = XMLMemento.createReadRoot(isReader);

		// create root build element and attach complex types
		IMemento elemRoot = memento.getChild("xsd:element");
		// The root element is required, and only the first xsd:element under the schema is used as
		// the root.
		if (elemRoot == null) {
			String xsdElement = "xsd:element";
			String msg = MessageFormat.format(Messages.ERROR_PARSE_SCHEMA_FILE_ELEMENT_NOT_FOUND, new String[]{xsdElement});
			throw new WorkbenchException(msg);
		}
		
		IMemento[] mementos = memento.getChildren("xsd:complexType");
		if (mementos == null) {
			String xsdComplexType = "xsd:complexType";
			String msg = MessageFormat.format(Messages.ERROR_PARSE_SCHEMA_FILE_ELEMENT_NOT_FOUND, new String[]{xsdComplexType});
			throw new WorkbenchException(msg);
		}
		// Copied into a resizable ArrayList because getComplexType removes entries, which the
		// fixed-size list from Arrays.asList would reject.
		schemaComplexTypes = new ArrayList(Arrays.asList(mementos));
		
		// create the root mapping element
		rootElement = new XmlMessageMappingElement(parent, new PropertyMap());
		rootElement.setName(elemRoot.getString("name"));
		String type = elemRoot.getString("type");
		// If no complex type matches, the root is kept with no attributes or child elements.
		IMemento typeMemento = getComplexType(type);
		if (typeMemento != null) {
			addAttributes(typeMemento, rootElement);
			addElements(typeMemento, rootElement);
		}
		
		try {
			// A failure while closing is swallowed, since the model has already been built.
			isReader.close();
		} catch (java.io.IOException e) {
		}
	}

	
	/**
	 * Export a schema file.
	 * 
	 * @param parent XmlMessageMappingElement
	 * @param exportFile File
	 */
	public void exportSchema(XmlMessageMappingElement parent, File exportFile) {
		// I/O errors are shown through the UI reporter instead of being thrown, so callers cannot
		// detect a failed export.
		XMLMemento memento = buildSchema(parent);
		OutputStreamWriter osw = null;
		try {
			osw = new OutputStreamWriter(new FileOutputStream(exportFile), "UTF-8");
			memento.save(osw);
			osw.close();
		} catch (IOException e) {
			String[] args = {Messages.IE_IO_EXCEPTION, e.toString()};
			DmUtilities.getUIReporter().openError(Messages.XML_MESSAGE_MAPPING_PAGE_EXPORT_SCHEMA_TEXT, args);
		}
	}

	private XMLMemento buildSchema(XmlMessageMappingElement parent) {
		// For example, a parent named Order with children produces <xsd:element name="Order"
		// type="Order_Type"/> followed by a complex type named Order_Type; a parent with no
		// children gets no type attribute.
		XMLMemento root = XMLMemento.createWriteRoot("xsd:schema");
		root.putString("xmlns:xsd", SCHEMA_NAMESPACE);
		ArrayList childObjects = parent.getChildren();
		PropertyMap elemProps = new PropertyMap();
		String rootElementName = parent.getName();
		elemProps.put("name", rootElementName);
		if (childObjects != null && childObjects.size() > 0) {
			elemProps.put("type", (rootElementName + "_Type"));
		}
		createElement(root, elemProps);
		
		if (childObjects != null && childObjects.size() > 0) {
			buildComplexType(root, (rootElementName + "_Type"), childObjects);
		}
		
		return root;
	}

	/**
	 * The new complex type is created under the memento passed in. Recursive calls pass that same
	 * memento, so every nested type is a sibling at schema level rather than nested inside its
	 * element.
	 */
	private void buildComplexType(IMemento parent, String complexTypeName, ArrayList childObjectList) {
		PropertyMap typeProps = new PropertyMap();
		typeProps.put("name", complexTypeName);
		IMemento complexTypeMem = createComplexType(parent, typeProps);
		IMemento sequenceMem = null;
		// Attributes go directly under the complexType. Elements share one xsd:sequence, created
		// before any attribute when at least one element child exists.
		for (int i=0; i < childObjectList.size(); i++) {
			// The guard creates the sequence once, before any attribute is written, and only when
			// at least one element child exists.
			if (sequenceMem == null && childObjectList.get(i) instanceof XmlMessageMappingElement) {
				sequenceMem = createSequence(complexTypeMem);
			}
		}
		for (int i=0; i < childObjectList.size(); i++) {
			Object child = childObjectList.get(i);
			if (child instanceof XmlMessageMappingAttribute) {
				XmlMessageMappingAttribute childAtt = (XmlMessageMappingAttribute)child;
				PropertyMap attProps = new PropertyMap();
				attProps.put("name", childAtt.getName());
				attProps.put("type", "xsd:string");
				// An output setting of ALWAYS, in any letter case, makes the attribute required;
				// every other value makes it optional.
				if (childAtt.getOutput().equalsIgnoreCase("ALWAYS"))
					attProps.put("use", "required");
				else
					attProps.put("use", "optional");
				createAttribute(complexTypeMem, attProps);
			}
			else if (child instanceof XmlMessageMappingElement) {
				XmlMessageMappingElement childElem = (XmlMessageMappingElement)child;
				ArrayList childChildren = childElem.getChildren();
				PropertyMap elemProps = new PropertyMap();
				elemProps.put("name", childElem.getName());
				// Group elements repeat 0..unbounded, ALWAYS elements occur exactly once, and all
				// others are 0..1; group takes precedence over output.
				if (childElem.isGroupElement()) {
					elemProps.put("minOccurs", "0");
					elemProps.put("maxOccurs", "unbounded");
				}
				else if(childElem.getOutput().equalsIgnoreCase("ALWAYS")) {
					elemProps.put("minOccurs", "1");
					elemProps.put("maxOccurs", "1");
				}
				else {
					elemProps.put("minOccurs", "0");
					elemProps.put("maxOccurs", "1");
				}
				if (childChildren != null && childChildren.size() > 0) {
					elemProps.put("type", (childElem.getName() + "_Type"));
				}
				// sequenceMem is non-null here because the first loop created it as soon as an
				// element child was seen.
				createElement(sequenceMem, elemProps);
				if (childChildren != null && childChildren.size() > 0) {
					buildComplexType(parent, (childElem.getName() + "_Type"), childChildren);
				}
			}
		}

	}

	private IMemento createAttribute(IMemento parent, PropertyMap properties) {
		return(createMemento(parent, "xsd:attribute", properties));
	}

	private IMemento createSequence(IMemento parent) {
		return(createMemento(parent, "xsd:sequence", null));
	}

	private IMemento createComplexType(IMemento parent, PropertyMap properties) {
		return(createMemento(parent, "xsd:complexType", properties));
	}

	private IMemento createElement(IMemento parent, PropertyMap properties) {
		return(createMemento(parent, "xsd:element", properties));
	}

	/**
	 * Every property is written as a string attribute of the new child; with null properties, as
	 * for xsd:sequence, the child has no attributes.
	 */
	private IMemento createMemento(IMemento parent, String elementName, PropertyMap properties) {
		IMemento child = parent.createChild(elementName);
		if (properties != null) {
			String name = null;
			String value = null;
			for (Iterator iter = properties.keySet().iterator(); iter.hasNext(); ) {
				name = (String) iter.next();
				value = (String) properties.get(name);
				child.putString(name, value);
			}
			return child;
		}
		return child;
	}

	/**
	 * Builds one mapping element from a schema element. Recursion stops when its type is
	 * unresolved or has no sequence.
	 */
	private void createXmlMessageElement(ModelObject parent, IMemento schemaElement) {
		XmlMessageMappingElement child = new XmlMessageMappingElement(parent, new PropertyMap());
		String value = schemaElement.getString("name");
		child.setName(value);
		String type = schemaElement.getString("type");
		IMemento typeMemento = getComplexType(type);
		if (typeMemento != null) {
			addAttributes(typeMemento, child);
			addElements(typeMemento, child);
		}
	}

	
	/**
	 * The value depends on the attribute name: a leading "_" selects a journal control path, the
	 * before or after image names select a column path, and any other name keeps an empty value.
	 */
	private void addAttributes(IMemento typeNode, XmlMessageMappingElement element) {
		IMemento[] mementos = typeNode.getChildren("xsd:attribute");
		if (mementos == null) {
			return;
		}
		for (int i=0; i < mementos.length; i++) {
			IMemento current = mementos[i];
			XmlMessageMappingAttribute newAttribute = new XmlMessageMappingAttribute(element, new PropertyMap());
			String value = current.getString("name");
			newAttribute.setName(value);
			String dataValue = "";
			if (value.startsWith("_")) {
				dataValue = getJournalControlElementValue(value);
			}
			else if (value.equals(Messages.XML_MAPPING_ATTRIBUTE_NAME_BEFORE_IMAGE)) {
				dataValue = getBeforeElementValue(element.getName());
			}
			else if (value.equals(Messages.XML_MAPPING_ATTRIBUTE_NAME_AFTER_IMAGE)) {
				dataValue = getAfterElementValue(element.getName());
			}
			newAttribute.setValue(dataValue);
		}
	}

	/**
	 * Only elements inside an xsd:sequence of the type are turned into children; a type without a
	 * sequence contributes attributes only.
	 */
	private void addElements(IMemento typeNode, XmlMessageMappingElement parent) {
		IMemento sequence = typeNode.getChild("xsd:sequence");
		if (sequence == null) {
			return;
		}
		IMemento[] sequenceElements = sequence.getChildren("xsd:element");
		for (int i=0; i < sequenceElements.length; i++) {
			IMemento current = sequenceElements[i];
			createXmlMessageElement(parent, current);
		}
	}

	/**
	 * Linear search that removes the match, so a type name referenced by two elements expands only
	 * for the first one; the second lookup returns null. A null typeName never matches and also
	 * yields null.
	 */
	private IMemento getComplexType(String typeName) {
		IMemento result = null;
		for (int i=0; i < schemaComplexTypes.size(); i++) {
			IMemento current = (IMemento) schemaComplexTypes.get(i);
			if (current.getString("name").equals(typeName)) {
				result = current;
				schemaComplexTypes.remove(i);
				break;
			}
		}
		return result;
	}
	
	
	private String getBeforeElementValue(String elementName) {
		return(getColumnElementValue(elementName, "/@BeforeImage")); //$NON-NLS-1$
	}
	
	private String getAfterElementValue(String elementName) {
		return(getColumnElementValue(elementName, "/@AfterImage")); //$NON-NLS-1$
	}
	
	private String getColumnElementValue(String elementName, String valueFrom) {
		String result = "";		 //$NON-NLS-1$
		if (tableMapping != null) {
			ModelObjectList columnObjectList = tableMapping.getPublishedColumnList();
			String tableName = tableMapping.getPublishedTableName();
			ArrayList columnList = columnObjectList.getItems();
			int columnCount = columnList.size();
			for (int i=0; i < columnCount ; i++) {
			    PublishedColumn column = (PublishedColumn)columnList.get(i);
			    String columnName = column.getName();
			    if (columnName.equalsIgnoreCase(elementName)) {
			    	result = "/Database/" + tableName + "/" + columnName + valueFrom; //$NON-NLS-1$ //$NON-NLS-2$
			    	break;
			    }
			}
		}
		return result;
	}
	
	private String getJournalControlElementValue(String attributeName) {
		String result = "";		 //$NON-NLS-1$
		if (tableMapping != null) {
			Subscription subscription = tableMapping.getSubscription();
			ArrayList jcfList = subscription.getJCFList();
			for (int i=0; jcfList != null && i < jcfList.size(); i++) {
			    String jcf = ((JournalControlField) jcfList.get(i)).getName();
			    if (attributeName.replace('_', '&').equalsIgnoreCase(jcf)) {
			    	result = "/Database/JournalControl/@" + attributeName; //$NON-NLS-1$
			    	break;
			    }
			}
		}
		return result;
	}

	/**
	 * Null until importSchema has run past the root-element check.
	 */
	public XmlMessageMappingElement getRootElement() {
		return rootElement;
	}

}
