/*
 * Holds the settings of one named JMS connection, split into general, JNDI and message
 * sub-objects. Each sub-object gets a back-reference to this instance and reads the connection
 * name on every key lookup. Loading fans one source out to all three sub-objects, while saving
 * goes through the general sub-object only.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.util.BZProperties;
import com.galtetix.dbxml.util.DBXMLException;

import java.io.IOException;

/**
 * Represents JMS Connection properties.
 */
public class JMSConnectionProperties extends BZProperties {

	/**
	 * The name is assigned before the sub-objects are built because the message sub-object's
	 * constructor at once writes default values under keys that start with this name.
	 */
	public JMSConnectionProperties(String jmsConnName) {
		m_jmsConnName = jmsConnName;
		m_generalProperties = new JMSGeneralProperties(this);
		m_jndiProperties = new JMSJNDIProperties(this);
		m_msgProperties = new JMSMessageProperties(this);
	}

	public JMSConnectionProperties(String jmsConnName, String propertyString) {
		m_jmsConnName = jmsConnName;
		m_generalProperties = new JMSGeneralProperties(this);
		m_jndiProperties = new JMSJNDIProperties(this);
		m_msgProperties = new JMSMessageProperties(this);
	}

	/* (non-Javadoc)
	 * @see com.galtetix.dbxml.util.BZProperties#saveToFile(String, int)
	 */
	public void saveToFile(String fileName, int propertiesType)
		throws IOException, DBXMLException {
		m_generalProperties.saveToFile(fileName, propertiesType);
	}

	/**
	 * Sets up the properties of the Connection.
	 * @param properties
	 */
	public void retrieveProperties(BZProperties properties) {
		// Each sub-object picks from the same source only the keys under its own prefix, so the
		// order of these three calls does not matter.
		m_generalProperties.retrieveProperties(properties);
		m_jndiProperties.retrieveProperties(properties);
		m_msgProperties.retrieveProperties(properties);
	}

	public JMSJNDIProperties getJMSJNDIProperties() {
		return m_jndiProperties;
	}

	public JMSGeneralProperties getJMSGeneralProperties() {
		return m_generalProperties;
	}

	public JMSMessageProperties getJMSMessageProperties() {
		return m_msgProperties;
	}

	public void setJMSJNDIProperties(JMSJNDIProperties jndiProps) {
		m_jndiProperties = jndiProps;
	}

	public void setJMSGeneralProperties(JMSGeneralProperties generalProps) {
		m_generalProperties = generalProps;
	}

	public void setJMSMessageProperties(JMSMessageProperties msgProps) {
		m_msgProperties = msgProps;
	}

	public boolean equalsTo(JMSConnectionProperties targetConnProp) {
		return false;
	}

	public String getJMSConnectionName() {
		return m_jmsConnName;
	}

	/**
	 * Sub-objects read this field whenever they build a key, so changing it after construction
	 * moves later lookups to a different key prefix.
	 */
	public String m_jmsConnName = null;

	private JMSGeneralProperties m_generalProperties;
	private JMSJNDIProperties m_jndiProperties;
	private JMSMessageProperties m_msgProperties;

}
