/*
 * Holds the JMS header fields of a message (correlation id, priority, time to live, type,
 * reply-to) plus a list of string message properties. They are kept as BaseDef values and
 * persisted as attributes on one DOM element. readFromDOM and writeToDOM use the same attribute
 * names, and the string properties are stored as a count attribute plus one indexed name/value
 * attribute pair per entry.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.xtrans.eng.doc.BaseDef;
import com.galtetix.dbxml.xtrans.eng.doc.IXMLPersist;

import java.util.ArrayList;
import java.util.HashSet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * JMS header fields and string message properties, persisted as XML attributes.
 */
public class JMSHeader implements IXMLPersist {


	/**
	 * Priority and time to live start out with quoted default values, so an element without those
	 * attributes leaves these defaults in place on read.
	 */
	public JMSHeader() {
		super();
		setPriorityValue("\"4\"");
		setTimeToLiveValue("\"0\"");
	}

	
	/**
	 * The check is against the display names in headerFields, such as "JMS Priority", and not
	 * against the XML attribute names such as "priority".
	 */
	public static boolean isHeaderFields(String name) {
		return headerFields.contains(name);
	}

	/*
	 * @see com.galtetix.dbxml.xtrans.eng.doc.IXMLPersist#readFromDOM(org.w3c.dom.Node)
	 */
	public void readFromDOM(Node xmlnode) throws Exception {
		Element element = (Element) xmlnode;

		
		// For a missing attribute, DOM getAttribute returns an empty string. Correlation id, type
		// and reply-to are therefore overwritten with "" when absent, while priority and time to
		// live keep their current value.
		correlationId.setValue(element.getAttribute(JMSHeader.CORRELATION_ID));
		type.setValue(element.getAttribute(JMSHeader.TYPE));
		replyTo.setValue(element.getAttribute(JMSHeader.REPLY_TO));
		if ( element.hasAttribute(JMSHeader.PRIORITY) ) {
			priority.setValue(element.getAttribute(JMSHeader.PRIORITY));
		}
		if ( element.hasAttribute(JMSHeader.TIME_TO_LIVE) ) {
			timeToLive.setValue(element.getAttribute(JMSHeader.TIME_TO_LIVE));
		}
		
		// The count attribute decides how many indexed pairs are read. With a count of 2, the
		// names come from "string-property-name_0" and "string-property-name_1" and the values
		// from the matching "string-property-value_" attributes. A non-numeric count makes
		// Integer.parseInt throw. The whole list is replaced, never merged.
		if ( element.hasAttribute( NUM_STRING_PROPERTIES )) {
			int numStringPriorities = Integer.parseInt(element.getAttribute( NUM_STRING_PROPERTIES ));
			
			ArrayList newProperties = new ArrayList();
			
			for (int i=0;i<numStringPriorities;i++) {
				JMSMessageProperty property = new JMSMessageProperty();
				BaseDef def = new BaseDef(null);
				property.setDef(def);
				
				String propertyName = STRING_PROPERTY_NAME + "_" + String.valueOf(i);
				def.setTrueName(element.getAttribute(propertyName));
				
				String propertyValue = STRING_PROPERTY_VALUE + "_" + String.valueOf(i);
				def.setValue(element.getAttribute(propertyValue ));
				
				newProperties.add( property );
				
			}
			
			messageProperties.setProperties( newProperties );
		}
	}

	/*
	 * @see com.galtetix.dbxml.xtrans.eng.doc.IXMLPersist#writeToDOM(org.w3c.dom.Node)
	 */
	public void writeToDOM(Node xmlnode) throws Exception {

		Element element = (Element) xmlnode;

		// Both a prefixed and a default namespace declaration are written onto the element before
		// any header attribute.
		element.setAttribute( "xmlns:sxtjms", "http://www.vendor.example/xtrans/xtranseng/jms");
		element.setAttribute("xmlns", "http://www.vendor.example/xtrans/xtranseng/jms");
		
		element.setAttribute(JMSHeader.CORRELATION_ID, correlationId.getValue());
		element.setAttribute(JMSHeader.PRIORITY, priority.getValue());
		element.setAttribute(JMSHeader.TIME_TO_LIVE, timeToLive.getValue());
		element.setAttribute(JMSHeader.TYPE, type.getValue());
		element.setAttribute(JMSHeader.REPLY_TO, replyTo.getValue());
		
		// The count is written before the pairs so that readFromDOM knows how many indexed
		// attributes to look for. An empty list writes a count of 0 and no pairs.
		int numStringProperties = messageProperties.getProperties().size();
		element.setAttribute( JMSHeader.NUM_STRING_PROPERTIES, String.valueOf( numStringProperties ) );
		for (int i=0;i<numStringProperties;i++) {
			JMSMessageProperty property = ( (JMSMessageProperty)messageProperties.getProperties().get(i) );
			BaseDef def = property.getDef();
			
			String propertyName = STRING_PROPERTY_NAME+ "_" + String.valueOf(i);
			element.setAttribute(propertyName, def.getTrueName());
			
			String propertyValue = STRING_PROPERTY_VALUE + "_" + String.valueOf(i);
			element.setAttribute(propertyValue, def.getValue());
		}
	}

	public BaseDef getCorrelationId() {
		return correlationId;
	}

	public String getCorrelationIdValue() {
		return correlationId.getValue();
	}

	public void setCorrelationIdValue(String correlationId) {
		// Exceptions from BaseDef.setValue are printed and not rethrown, so the caller cannot tell
		// whether the value was set. The other value setters in this class do the same.
		try {
			this.correlationId.setValue(correlationId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public BaseDef getPriority() {
		return priority;
	}

	public String getPriorityValue() {
		return priority.getValue();
	}

	public void setPriority(BaseDef priority) {
		this.priority = priority;
	}

	public void setPriorityValue(String priorityValue) {
		try {
			this.priority.setValue(priorityValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public JMSProperties getMessageProperties() {
		return messageProperties;
	}

	
	/**
	 * Returns only a summary of the property list, for example "Number of String Properties: 2",
	 * not the property values.
	 */
	public String getStringPropertyValue() {
		return messageProperties.toString();
	}
	

	public BaseDef getReplyTo() {
		return replyTo;
	}

	public String getReplyToValue() {
		return replyTo.getValue();
	}

	public void setReplyToValue(String replyTo) {
		try {
			this.replyTo.setValue(replyTo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getTypeValue() {
		return type.getValue();
	}

	public BaseDef getType() {
		return type;
	}

	public void setTypeValue(String type) {
		try {
			this.type.setValue(type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public BaseDef getTimeToLive() {
		return timeToLive;
	}

	public String getTimeToLiveValue() {
		return timeToLive.getValue();
	}

	public void setTimeToLive(BaseDef timeToLive) {
		this.timeToLive = timeToLive;
	}

	public void setTimeToLiveValue(String timeToLiveValue) {
		try {
			this.timeToLive.setValue(timeToLiveValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	private BaseDef correlationId = new BaseDef(null);
	private BaseDef priority = new BaseDef(null);
	private JMSProperties messageProperties = new JMSProperties();
	private BaseDef replyTo = new BaseDef(null);
	private BaseDef type = new BaseDef(null);
	private BaseDef timeToLive = new BaseDef(null);
	
	// Header Fields:
	public static final String MESSAGE_PROPERTIES_NAME = "JMS Message Properties";
	public static final String CORRELATION_ID_NAME = "JMS Correlation ID";
	public static final String PRIORITY_NAME = "JMS Priority";
	public static final String REPLY_TO_NAME = "JMS Reply To";
	public static final String TTL_NAME = "JMS Time To Live";
	public static final String TYPE_NAME = "JMS Type";
	
	private static final String CORRELATION_ID = "correlation-id";
	private static final String PRIORITY = "priority";
	private static final String TIME_TO_LIVE = "time-to-live";
	private static final String REPLY_TO = "reply-to";
	private static final String TYPE = "type";
	private static final String NUM_STRING_PROPERTIES = "num-string-properties";
	private static final String STRING_PROPERTY_NAME = "string-property-name";
	private static final String STRING_PROPERTY_VALUE = "string-property-value";
	
	
	/**
	 * These display names are what isHeaderFields matches against. The set is filled once, when
	 * the class is loaded.
	 */
	public static HashSet headerFields = new HashSet();
	static {
		headerFields.add(MESSAGE_PROPERTIES_NAME);
		headerFields.add(CORRELATION_ID_NAME);
		headerFields.add(PRIORITY_NAME);
		headerFields.add(REPLY_TO_NAME);
		headerFields.add(TTL_NAME);
		headerFields.add(TYPE_NAME);
	}
	

	
}
