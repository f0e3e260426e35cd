/*
 * Seeds the writer tag and both namespace defaults; the getters return the current values of those
 * two namespace properties.
 */
package com.galtetix.ts.client.model;

public class XmlDefinitionWriter extends XmlModelObject {

	public XmlDefinitionWriter(ModelObject parent, PropertyMap input) {
		super(parent, input);
		input.put("tag", "sxtxml:writer");
		input.put("xmlns", "http://www.provider.example/xtrans/xtranseng/xml");
		input.put("xmlns:sxtxml", "http://www.provider.example/xtrans/xtranseng/xml");
	}

	public String getNamespace() {
		return getString("xmlns");
	}
	
	public String getSecondaryNamespace() {
		return getString("xmlns:sxtxml");
	}
}
