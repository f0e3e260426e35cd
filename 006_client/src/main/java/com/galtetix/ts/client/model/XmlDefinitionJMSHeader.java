/*
 * Fills the JMS header's properties with defaults that become the element's attributes when it is
 * written.
 */
package com.galtetix.ts.client.model;

/**
 * The JMS header of an XML message definition: the header fields the target sets on each message
 * and the count of string properties, all as attributes.
 */
public class XmlDefinitionJMSHeader extends XmlModelObject {

	/**
	 * The priority and time to live keep their quotes: they are expressions the target evaluates.
	 */
	public XmlDefinitionJMSHeader(ModelObject parent, PropertyMap input) {
		super(parent, input);
		input.put("tag", "sxtjms:header");
		input.put("xmlns", "http://www.provider.example/xtrans/xtranseng/jms");
		input.put("xmlns:sxtjms", "http://www.provider.example/xtrans/xtranseng/jms");
		input.put("correlation-id", "");
		// The quote characters are part of the values: the attribute is written as "4" with its
		// quotes.
		input.put("priority", "\"4\"");
		input.put("time-to-live", "\"0\"");
		input.put("type", "");
		input.put("reply-to", "");
		input.put("num-string-properties", "0");
	}
}
