/*
 * Models one attribute of an XML message mapping as a map of string properties, and attaches
 * itself to an enclosing mapping element when it is built. The getters and setters read and write
 * entries in the property map inherited from the base class.
 */
package com.galtetix.ts.client.model;

public class XmlMessageMappingAttribute extends XmlModelObject {
	public XmlMessageMappingAttribute(ModelObject parent, PropertyMap properties) {
		super(parent, properties);
		
		// Only an element parent records this attribute as a child. With any other parent the
		// attribute is never written out with an element.
		if (parent instanceof XmlMessageMappingElement) {
			((XmlMessageMappingElement)parent).add(this);
		}
		
		// These defaults overwrite any entries already in the passed map, so stored values must be
		// applied after construction.
		properties.put("tag", "sxt:attribute");
		properties.put("name", "");
		properties.put("value", "");
		properties.put("output", "ALWAYS");
		properties.put("data-type", "0");
		properties.put("length", "0");
		properties.put("scale", "0");
	}
	
	
	public String getName() {
		return getString("name");
	}
	
	public void setName(String name) {
		getProperties().put("name", name); 
	}
	
	public String getValue() {
		return getString("value");
	}
	
	public void setValue(String value) {
		getProperties().put("value", value); 
	}
	
	public String getOutput() {
		return getString("output");
	}
	
	public void setOutput(int output) {
		// Indexes 0 to 2 map to the output names. Any other index leaves the current value
		// unchanged; for example, 5 keeps the default "ALWAYS".
		switch (output) {
		case 0:
			getProperties().put("output", "ALWAYS"); 
			break;
		case 1:
			getProperties().put("output", "OPTIONAL");
			break;
		case 2:
			getProperties().put("output", "OPTIONALWHENNULL");
			break; 
		default:
			break;
		}
	}
	
	public String getDataType() {
		return getString("data-type");
	}
	
	public String getLength() {
		return getString("length");
	}
	
	public String getScale() {
		return getString("scale");
	}
}
