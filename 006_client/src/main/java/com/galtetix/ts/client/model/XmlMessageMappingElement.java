package com.galtetix.ts.client.model;

import com.galtetix.ts.client.messaging.ie.IEUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.xerces.util.XMLChar;
import org.eclipse.ui.IMemento;

/**
 * Represents a single xml element of a message mapping.
 */
public class XmlMessageMappingElement extends XmlModelObject
{
	/** list of XmlMessageMapping children */
	private ArrayList children;
	
	/**
	 * Constructor - create new object and add to parent
	 * @param parent the parent of this object
	 * @param properties a map of properties, must not be null
	 */
	public XmlMessageMappingElement(ModelObject parent, PropertyMap properties) {
		super(parent, properties);
		
		// The constructor links this object into an element parent's child list. That is why
		// readMemento only constructs children with this as parent and never calls add.
		if (parent instanceof XmlMessageMappingElement) {
			((XmlMessageMappingElement)parent).add(this);
		}
		
		// set the initial values for all the properties
		properties.put("tag", "sxt:element");
		// These defaults overwrite any same-named entries in the passed map. Stored values
		// therefore have to be read in after construction, as readMemento does.
		properties.put("name", "");
		properties.put("output", "OPTIONAL");
		properties.put("update-mode", "Insert only");
		properties.put("value", "");
		properties.put("is-group", "false");
		properties.put("match", "");
		properties.put("ascending", "true");
		properties.put("group-by", "");
		properties.put("order-by", "");
	}

	/**
	 * add an XmlMessageMapping child to this object, creating the collection if necessary.
	 * @param modelObject the new XmlMessageMapping object to add as a child to this object
	 */
	public void add(XmlModelObject modelObject) {
		// The list is created on the first add, so getChildren returns null until a child exists.
		if (children == null) {
			children = new ArrayList();
		}
		children.add(modelObject);
	}
	
	/**
	 * Return a list of children
	 * @return a list of xml children of this object, or null
	 */
	public ArrayList getChildren() {
		return children;
	}
	
	/**
	 * Indicates whether or not this has children
	 * @return true if there are children, false otherwise.
	 */
	public boolean hasChildren() {
		if (children != null && children.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Get the name of this element
	 * @return the name of the xml table element
	 */
	public String getName() {
		return getString("name");
	}
	
	/**
	 * Set the name of this element
	 * @param name the new name for this xml element
	 */
	public void setName(String name) {
		getProperties().put("name", name); 
	}
	
	/**
	 * Returns a string containing the name of the output type
	 * @return output type name
	 */
	public String getOutput() {
		return getString("output");
	}
	
	/**
	 * This method indicates if this is a group element or not.
	 * @return true if this element has been marked as a group element else return false.
	 */
	public boolean isGroupElement()
	{
		boolean result = false;
		Object groupElement = getProperties().get("is-group");
		// Only "true" in any letter case marks a group. A missing property counts as false.
		if( groupElement != null  && ((String)groupElement).equalsIgnoreCase("true"))
			result = true;
		return result;
	}

	/**
	 * Set the output for this element
	 * @param output index
	 */
	public void setOutput(int output) {
		// Indexes 0, 1 and 2 map to ALWAYS, OPTIONAL and OPTIONALWHENNULL. Any other index leaves
		// the output unchanged.
		switch (output) {
		case 0:
			getProperties().put("output", "ALWAYS"); //$NON-NLS-1$
			break;
		case 1:
			getProperties().put("output", "OPTIONAL"); //$NON-NLS-1$
			break;
		case 2:
			getProperties().put("output", "OPTIONALWHENNULL"); //$NON-NLS-1$
			break; 
		default:
			break;
		}
	}
	
	/**
	 * Returns a string containing the value of the element, if there is a value to be set on this element
	 * @return constant value
	 */
	public String getValue() {
		return getString("value");
	}
	
	/**
	 * Set the constant value for this element
	 * @param value string value
	 */
	public void setValue(String value) {
		getProperties().put("value", value); 
	}
	
	/* Property setter for is-group property
	 * @param value the new value for the is-group
	 */
	public void setGroup(Object value){
		getProperties().put("is-group", value);
	}
	
	/* Property getter for is-group property 
	 * @return String "true" or "false"
	 */
	public String getGroup() {
		return getString("is-group");
	}
	
	/**
	 * Set the sort order for this segment
	 * @param isAscending ascending if true, descending if false
	 */
	public void setAscending(boolean isAscending) {
		if (isAscending) {
			getProperties().put("ascending", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			getProperties().put("ascending", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	/**
	 * Get indication of whether data for this segment must be sorted in ascending or descending order
	 * @return true if ascending order, false if descending
	 */
	public boolean getAscending() {
		boolean isAscending = true;
		String ascending = getString("ascending"); //$NON-NLS-1$
		// Only "false" in any letter case gives descending order. Any other text counts as
		// ascending, matching the "true" default.
		if (ascending.equalsIgnoreCase("false")) { //$NON-NLS-1$
			isAscending = false;
		}
		return isAscending;
	}

	/* Property setter for match property
	 * @param value the new value for the match.
	 */
	public void setMatch(Object value){
		getProperties().put("match", value);
	}
	
	/* Property getter for match property 
	 * @return String which contains the value for match property
	 */
	public String getMatch() {
		return getString("match");
	}

	/* Property getter for group-by property
	 * @return String which contains the value for group-by property
	 */
	public String getGroupBy() {
		return getString("group-by");
	}
	
	/* Property setter for order-by property
	 * @param value for order-by.
	 */
	public void setOrderBy(Object value){
		getProperties().put("order-by", value);
	}
	
	/* Property getter for order-by property 
	 * @return String which contains the value for order-by property
	 */
	public String getOrderBy() {
		return getString("order-by");
	}
	public void setGroupBy(Object value){
		getProperties().put("group-by", value);
	}
	/**
	 * Get the update mode for this segment
	 * @return the update mode
	 */
	public String getUpdateMode() {
		return getString("update-mode"); //$NON-NLS-1$
	}

	/**
	 * Writes this element as a memento child of the provided parent memento
	 * @param parentMemento the memento on which the element information will be stored
	 */
	@Override
	public IMemento writeMemento(IMemento parentMemento) {
		// The tag property names the child memento, so the loop below skips it instead of writing
		// it as a property.
		IMemento memento = parentMemento.createChild(getString("tag"));
		PropertyMap properties = getProperties();
		// write the properties out but not tag and publishedName, using the published name for the name
		Iterator it = properties.keySet().iterator();
		while (it.hasNext()) {
			String property = (String)it.next();
			if (property.equals("tag")|| property.equals("publishedName")) { //$NON-NLS-1$ //$NON-NLS-2$
				continue;
			}
			String value = properties.getString(property);
			// When present, a published name is written in place of the name. Whichever is written
			// is converted first if it is not a valid XML name.
			if (property.equals("name")) { //$NON-NLS-1$
				// a published name replaces the name attribute
				String publishedName = properties.getString("publishedName");
	            if (publishedName != null) {
	            	value = publishedName;
	            }
				if(!XMLChar.isValidName(value))
				{
					value = IEUtil.convertToXmlCompliant(value);
				}
			}
			memento.putString(property, value);
		}
		// Two passes put every attribute ahead of every element, whatever order they were added
		// in. Order within each kind is kept.
		if (children != null) {
			// write out all attributes before writing out any elements
			int cnt = children.size();
			for (int i = 0; i < cnt; i++) {
				Object child = children.get(i);
				if (child instanceof XmlMessageMappingAttribute) {
					((XmlMessageMappingAttribute)child).writeMemento(memento);
				}
			}
			// now write out elements after writing out all attributes
			int cnt1 = children.size();
			for (int i = 0; i < cnt1; i++) {
				Object child = children.get(i);
				if (child instanceof XmlMessageMappingElement) {
					((XmlMessageMappingElement)child).writeMemento(memento);
				}
			}
		}
		return memento;
	}		
	
	/**
	 * Reads this message mapping element from a memento
	 * @param memento the memento to read information from
	 */
	@Override
	public void readMemento(IMemento memento) {
		// This element's own properties are read first. Attributes are then read before elements,
		// the same order writeMemento writes them. Each new child joins this element's list
		// through its constructor.
		super.readMemento(memento);
		IMemento[] attributes = memento.getChildren("sxt:attribute");
		if (attributes != null) {
			for (int i = 0; i < attributes.length; i++) {
				XmlMessageMappingAttribute attribute = new XmlMessageMappingAttribute(this, new PropertyMap());
				attribute.readMemento(attributes[i]); 
			}
		}
		IMemento[] elements = memento.getChildren("sxt:element");
		if (elements != null) {
			for (int i = 0; i < elements.length; i++) {
				XmlMessageMappingElement element = new XmlMessageMappingElement(this, new PropertyMap());
				// Each nested element reads its own children the same way, so the whole subtree is
				// rebuilt.
				element.readMemento(elements[i]); 
			}
		}
	}

}
