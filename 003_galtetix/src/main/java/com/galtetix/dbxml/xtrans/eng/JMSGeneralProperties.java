package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.util.BZProperties;

/**
 * General JMS connection settings, stored under keys prefixed
 * with the connection name and ".jms.".
 */
public class JMSGeneralProperties extends BZProperties {

	public static final String QUEUE = "queue";
	public static final String CONNECTION_FACTORY = "connectionFactory";
	public static final String USER_ID = "user";
	public static final String PASSWORD = "password";
	private static final String IS_TRANSACTED = "is_transacted";
	private static final String ACKNOWLEDGE_MODE = "acknowledge_mode";

	/**
	 * Keys are built from the owner's current name on every access, so changing m_jmsConnName
	 * later moves all lookups to new keys.
	 */
	public JMSGeneralProperties(JMSConnectionProperties connProps) {
		super();
		m_connProps = connProps;
	}

	/**
	 * Sets up the private members with values retrieved from properties.
	 * @param properties
	 */
	public void retrieveProperties(BZProperties properties) {

		String key, value;

		// Queue, connection factory, user and password are copied; the acknowledge mode and
		// transacted flag are copied when present.
		key = prepareKey(QUEUE);
		value = properties.getProperty(key);
		setQueueName(value);

		key = prepareKey(CONNECTION_FACTORY);
		value = properties.getProperty(key);
		setConnectionFactoryName(value);

		key = prepareKey(USER_ID);
		value = properties.getProperty(key);
		setUserID(value);

		key = prepareKey(PASSWORD);
		value = properties.getProperty(key);
		setPassword(value);

		key = prepareKey(ACKNOWLEDGE_MODE);
		value = properties.getProperty(key);
		if (value != null) {
			setProperty(key, value);
		}

		key = prepareKey(IS_TRANSACTED);
		value = properties.getProperty(key);
		if (value != null) {
			setProperty(key, value);
		}

	}

	/**
	 * @return Returns the queueName.
	 */
	public String getQueueName() {
		String key = prepareKey(QUEUE);
		return getProperty(key);
	}

	/**
	 * @return Returns the connection factory name.
	 */
	public String getConnectionFactoryName() {
		String key = prepareKey(CONNECTION_FACTORY);
		return getProperty(key);
	}

	/**
	 * @return Returns the userID.
	 */
	public String getUserID() {
		String key = prepareKey(USER_ID);
		return getProperty(key);
	}

	/**
	 * @return Returns the password.
	 */
	public String getPassword() {
		String key = prepareKey(PASSWORD);
		return getProperty(key);
	}

	/**
	 * @return Returns the acknowledge mode.
	 */
	public int getAcknoledgeMode() {
		String key = prepareKey(ACKNOWLEDGE_MODE);
		String value = getProperty(key);
		// Integer.parseInt throws NumberFormatException when the stored value is null or not a
		// decimal integer.
		return Integer.parseInt(value);
	}

	/**
	 * @return Returns the transacted status.
	 */
	public boolean isTransacted() {
		// Matching ignores case, so "TRUE" counts as true; any other text gives false.
		return "true".equalsIgnoreCase(getProperty(prepareKey(IS_TRANSACTED)));
	}

	/**
	 * @param queueName The queueName to set.
	 */
	public void setQueueName(String queueName) {
		String key = prepareKey(QUEUE);
		setProperty(key, queueName);
	}

	/**
	 * @param connFactoryName The connection factory name.
	 */
	public void setConnectionFactoryName(String connFactoryName) {
		String key = prepareKey(CONNECTION_FACTORY);
		setProperty(key, connFactoryName);
	}

	/**
	 * @param user The userID.
	 */
	public void setUserID(String user) {
		String key = prepareKey(USER_ID);
		setProperty(key, user);
	}

	/**
	 * @param password The password to set.
	 */
	public void setPassword(String password) {
		String key = prepareKey(PASSWORD);
		setProperty(key, password);
	}

	/**
	 * @param mode The acknowledge mode to set.
	 */
	public void setAcknoledgeMode(int mode) {
		String key = prepareKey(ACKNOWLEDGE_MODE);
		// Stored as decimal text so that getAcknoledgeMode can parse it back.
		setProperty(key, Integer.toString(mode));
	}

	private String prepareKey(String name) {
		// For a connection named "orders", the queue key becomes "orders.jms.queue".
		String headStr = m_connProps.getJMSConnectionName() + ".jms.";
		return headStr + name;
	}

	private JMSConnectionProperties m_connProps = null;

}
