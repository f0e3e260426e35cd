/*
 * Models one field node, seeding the FieldNode tag and empty Name, Value and originalName; a
 * reader-table parent gets the field added to its child list.
 */
package com.galtetix.ts.client.model;

public class XmlDefinitionReaderField extends XmlModelObject {

	public XmlDefinitionReaderField(ModelObject parent, PropertyMap input) {
		super(parent, input);
		if (parent instanceof XmlDefinitionReaderTable)
			((XmlDefinitionReaderTable)parent).add(this);
		input.put("tag", "FieldNode");
		input.put("Name", "");
		input.put("Value", "");
		input.put("originalName", "");
	}

	public String getName() {
		return getString("Name");
	}
	
	public String getValue() {
		return getString("Value");
	}
}
