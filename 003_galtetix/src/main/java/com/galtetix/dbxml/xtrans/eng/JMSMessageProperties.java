/*
 * Holds the per-message settings of a JMS connection (type, delivery mode, priority, time to live)
 * as strings under keys built from the connection name plus ".jms.message.". The constructor seeds
 * defaults, retrieveProperties overlays entries from a loaded source, and the typed getters parse
 * the stored strings. Each getter falls back to its default constant when its key is absent.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.util.BZProperties;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Message settings of a JMS connection, stored under keys prefixed
 * with the connection name and ".jms.message.".
 */
public class JMSMessageProperties extends BZProperties {

	public static final String TYPE = "type";
	public static final String DELIVERY_MODE = "deliveryMode";
	public static final String PRIORITY = "priority";
	public static final String EXPIRATION = "timeToLive";
	public static final String DEFAULT_TYPE = "DB/XML_Transform";
	public static final int DEFAULT_DELIVERY_MODE = 2;
	public static final int DEFAULT_PRIORITY = 4;
	public static final long DEFAULT_TIME_TO_LIVE = 0L;
	
	
	public JMSMessageProperties(JMSConnectionProperties connectionProps) {
		super();
		// The back-reference must be set before the setters below run, because every key is built
		// from the connection's name.
		m_connProps = connectionProps;
		setType(DEFAULT_TYPE);
		setDeliveryMode(DEFAULT_DELIVERY_MODE);
		setPriority(DEFAULT_PRIORITY);
		setTimeToLive(DEFAULT_TIME_TO_LIVE);
	}

	public void retrieveProperties(BZProperties properties) {
		Enumeration keys = properties.keys();
		String headStr = prepareHeadString();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement().toString();
			if (key.startsWith(headStr)) {
				// Copies every key under this connection's message prefix, so loaded values
				// replace the defaults seeded by the constructor.
				put(key, properties.getProperty(key));
			}
		}
	}

	public int getDeliveryMode() {
		String valueObject = getProperty(prepareKey(DELIVERY_MODE));
		// A stored value that is not a number makes Integer.parseInt throw. Only a missing key
		// yields the default. The other numeric getters behave the same way.
		return valueObject == null ? DEFAULT_DELIVERY_MODE : Integer.parseInt(valueObject);
	}

	public int getPriority() {
		String valueObject = getProperty(prepareKey(PRIORITY));
		return valueObject == null ? DEFAULT_PRIORITY : Integer.parseInt(valueObject);
	}

	public long getTimeToLive() {
		String valueObject = getProperty(prepareKey(EXPIRATION));
		return valueObject == null ? DEFAULT_TIME_TO_LIVE : Long.parseLong(valueObject);
	}

	public String getType() {
		String valueObject = getProperty(prepareKey(TYPE));
		return valueObject == null ? DEFAULT_TYPE : valueObject;
	}

	public void setDeliveryMode(int mode) {
		setProperty(prepareKey(DELIVERY_MODE), Integer.toString(mode));
	}

	public void setPriority(int priority) {
		setProperty(prepareKey(PRIORITY), Integer.toString(priority));
	}

	public void setTimeToLive(long time) {
		setProperty(prepareKey(EXPIRATION), Long.toString(time));
	}

	public void setType(String type) {
		setProperty(prepareKey(TYPE), type);
	}

	/**
	 * The type is extended only while it still equals the default. For example, "DB/XML_Transform"
	 * with file type "xml" and project "P" becomes "DB/XML_Transform;xml;P". A second call leaves
	 * it unchanged, and a custom type is stored back as it is.
	 */
	public void prepareMessageType(String fileType, String projectName) {
		String typeInfo = getType();
		if (typeInfo.equals(DEFAULT_TYPE))
			typeInfo = typeInfo + ";" + fileType + ";" + projectName;
		setType(typeInfo);
	}

	private String prepareHeadString() {
		return m_connProps.getJMSConnectionName()+".jms.message.";
	}

	private String prepareKey(String name) {
		return prepareHeadString() + name;
	}

	private Hashtable m_properties;
	
 	private JMSConnectionProperties m_connProps = null;
}
