/*
 * Holds the JNDI settings of a JMS connection under keys prefixed with "jndi.". Unlike the other
 * connection sub-objects, the prefix does not include the connection name. getEnvironment turns
 * the stored entries into a naming environment table: it strips the prefix, maps the short url and
 * initContext names to the standard java.naming keys, and drops the classpath entry and any blank
 * value.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.util.BZProperties;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * JNDI settings of a JMS connection, stored under keys prefixed with "jndi.".
 */
public class JMSJNDIProperties extends BZProperties {

	public static final String PROVIDER_URL = "java.naming.provider.url";
	public static final String INITIAL_CONTEXT_FACTORY =
		"java.naming.factory.initial";
	public static final String KEY_PROVIDER_URL = "url";
	public static final String KEY_INITIAL_CONTEXT_FACTORY = "initContext";
	public static final String KEY_CLASSPATH = "classpath";

	public JMSJNDIProperties(JMSConnectionProperties connProps) {
		super();
		m_connProps = connProps;
	}

	public JMSJNDIProperties() {
		super();
	}

	/**
	 * Copies all JNDI entries from the given properties.
	 */
	public void retrieveProperties(BZProperties properties) {

		// Only keys starting with "jndi." are copied. Entries already present are kept unless the
		// source has the same key, in which case they are overwritten.
		Enumeration keys = properties.keys();
		String headStr = prepareHeadString();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement().toString();
			if (key.startsWith(headStr)) {
				String value = properties.getProperty(key);
				put(key, value);
			}
		}
	}

	public Hashtable getEnvironment() {
		Enumeration keys = keys();
		Hashtable environment = new Hashtable(size());
		String headStr = prepareHeadString();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement().toString();
			// For example, "jndi.url" becomes "url" and is then renamed to the provider URL key.
			// "jndi.classpath" is skipped by the continue below. Any other key, such as "jndi.x",
			// passes through as "x".
			String newKey = key.replaceFirst(headStr, "");
			if (newKey.equals(KEY_PROVIDER_URL))
				newKey = PROVIDER_URL;
			else if (newKey.equals(KEY_INITIAL_CONTEXT_FACTORY))
				newKey = INITIAL_CONTEXT_FACTORY;
			else if (newKey.equals(KEY_CLASSPATH)) {
				continue;
			}
			Object value = get(key);
			// Null, empty and whitespace-only values are left out of the environment, so an unset
			// URL adds no provider URL entry.
			if (value != null && value.toString().trim().length() > 0)
				environment.put(newKey, value.toString());
		}
		return environment;
	}

	/**
	 * @return Returns the URL.
	 */
	public String getURL() {
		String key = prepareKey(KEY_PROVIDER_URL);
		return getProperty(key);
	}
	/**
	 * @return Returns the initial context.
	 */
	public String getInitialContext() {
		String key = prepareKey(KEY_INITIAL_CONTEXT_FACTORY);
		return getProperty(key);
	}
	/**
	 * @return Returns the class path.
	 */
	public String getClasspath() {
		String key = prepareKey(KEY_CLASSPATH);
		return getProperty(key);
	}
	/**
	 * @param url The url to set.
	 */
	public void setURL(String url) {
		String key = prepareKey(KEY_PROVIDER_URL);
		setProperty(key, url);
	}
	/**
	 * @param context The context to set.
	 */
	public void setInitialContext(String context) {
		String key = prepareKey(KEY_INITIAL_CONTEXT_FACTORY);
		setProperty(key, context);
	}
	/**
	 * @param context The class path to set.
	 */
	public void setClasspath(String context) {
		String key = prepareKey(KEY_CLASSPATH);
		setProperty(key, context);
	}

	private String prepareHeadString() {
		return "jndi.";
	}

	private String prepareKey(String name) {
		return prepareHeadString() + name;
	}

	private JMSConnectionProperties m_connProps = null;

}
