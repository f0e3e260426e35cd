/*
 * Holds the JNDI and JMS settings for one JMS connection, built from an XmlMqConnectIF, from
 * explicit values, or by parsing a semicolon-separated key=value string. isMatch decides pool
 * reuse. getContext creates one JNDI context on first use and keeps it, taking it from
 * InitialContextFactory's cache or creating a new one depending on a TsProperties switch, and
 * close closes it only when it was newly created. The destination type chooses between the queue
 * and topic factories.
 */
package com.galtetix.ts.connectionpool;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.XmlMqConnectIF;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.trace.Trace;

import java.io.ByteArrayInputStream;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;

public class PooledJmsConnectionProperties implements
		PooledConnectionPropertiesIF {
	private String m_JndiInitialContext = null;

	private String m_JndiUrl = null;

	private String m_JndiUserId = null;

	private String m_JndiJndiPassword = null;

	private String m_JmsUid = null;

	private String m_JmsPwd = null;

	private String m_JmsFactoryName = null;

	private String m_JmsFactoryClass = null;

	private Context m_ctx = null;

	/**
	 * "Q" selects a queue; getConnProp writes "T" for a topic.
	 */
	private String m_DestinationType;

	private boolean m_useJndi;

	private int m_TimeToLive;

	private boolean transacted;
	
	/**
	 * Keys read from the string parsed by getConnProp; FACTORY holds a JNDI name or a class name
	 * depending on whether JNDI is used.
	 */
	static final String INIT_CONTEXT="initContext";
	static final String JNDI_URL="url";
	static final String FACTORY="connectFactory";
	static final String JNDI_USER="userID";
	static final String JNDI_PASSWORD="password";
	
	/**
	 * This constructor leaves transacted false until setTransacted is called.
	 */
	public PooledJmsConnectionProperties(XmlMqConnectIF mqConnect,
			int p_TimeToLive) {
		m_JndiInitialContext = mqConnect.getJndiIntialContext();
		m_JndiUrl = mqConnect.getJndiUrl();
		m_JndiUserId = mqConnect.getJndiUserID();
		m_JndiJndiPassword = mqConnect.getJndiPassword();
		m_JmsUid = mqConnect.getJmsUserID();
		m_JmsPwd = mqConnect.getJmsPassword();
		m_useJndi = mqConnect.usesJndi();
		m_JmsFactoryName = mqConnect.getJmsFactoryName();
		m_JmsFactoryClass = mqConnect.getJmsFactoryClass();
		m_DestinationType = mqConnect.getDestType();
		m_ctx = null;
		m_TimeToLive = p_TimeToLive;
	}

	public PooledJmsConnectionProperties(String p_JndiInitialContext,
			String p_JndiUrl, String p_JndiUserId, String p_JndiJndiPassword,
			String p_JmsUid, String p_JmsPwd, boolean p_useJndi,
			String p_JmsFactoryName, String p_JmsFactoryClass,
			String p_DestinationType, int p_TimeToLive, boolean p_Transacted) {
		m_JndiInitialContext = p_JndiInitialContext;
		m_JndiUrl = p_JndiUrl;
		m_JndiUserId = p_JndiUserId;
		m_JndiJndiPassword = p_JndiJndiPassword;
		m_JmsUid = p_JmsUid;
		m_JmsPwd = p_JmsPwd;
		m_useJndi = p_useJndi;
		m_JmsFactoryName = p_JmsFactoryName;
		m_JmsFactoryClass = p_JmsFactoryClass;
		m_DestinationType = p_DestinationType;
		m_ctx = null;
		m_TimeToLive = p_TimeToLive;
		transacted = p_Transacted;
	}

	private boolean compareString(String s1, String s2) {
		if (s1 == null && s2 == null)
			return true;
		return s1 != null && s1.equals(s2);
	}

	/**
	 * Compares only the JNDI and JMS identity fields. Destination type, time-to-live and
	 * transacted are not compared, so a queue and a topic with the same fields match.
	 */
	public boolean isMatch(PooledConnectionPropertiesIF p_other) {
		if (!(p_other instanceof PooledJmsConnectionProperties))
			return false;
		PooledJmsConnectionProperties prop = (PooledJmsConnectionProperties) p_other;

		if (!compareString(m_JndiInitialContext, prop.m_JndiInitialContext))
			return false;
		if (!compareString(m_JndiUrl, prop.m_JndiUrl))
			return false;
		if (!compareString(m_JndiUserId, prop.m_JndiUserId))
			return false;
		if (!compareString(m_JndiJndiPassword, prop.m_JndiJndiPassword))
			return false;
		if (!compareString(m_JmsUid, prop.m_JmsUid))
			return false;
		if (!compareString(m_JmsPwd, prop.m_JmsPwd))
			return false;
		if (!compareString(m_JmsFactoryName, prop.m_JmsFactoryName)
				|| !compareString(m_JmsFactoryClass, prop.m_JmsFactoryClass))
			return false;
		return true;
	}

	public boolean isQueue() {
		return m_DestinationType.equals("Q");
	}

	/**
	 * The context is made once and reused. If creation throws, m_ctx stays null and the next call
	 * tries again.
	 */
	public Context getContext() throws NamingException {
		if (m_ctx == null) {
			if(TsProperties.getUseInitialContextCache()){
				m_ctx = InitialContextFactory.getInstance().getContext(m_JndiInitialContext,m_JndiUrl,m_JndiUserId,m_JndiJndiPassword);
			}else{
				m_ctx = InitialContextFactory.initContext(m_JndiInitialContext,m_JndiUrl,m_JndiUserId,m_JndiJndiPassword);
			}			
		}
		return m_ctx;
	}

	/**
	 * @return Returns the m_JmsFactoryName.
	 */
	public String getJmsFactoryName() {
		return m_JmsFactoryName;
	}

	/**
	 * @return Returns the m_JmsFactoryClass.
	 */
	public String getJmsFactoryClass() {
		return m_JmsFactoryClass;
	}

	/**
	 * @return Returns the m_useJndi.
	 */
	public boolean useJndi() {
		return m_useJndi;
	}

	public String getJndiInitialContext() {
		return m_JndiInitialContext;
	}

	public String getJndiUrl() {
		return m_JndiUrl;
	}

	public String getJmsUser() {
		return m_JmsUid;
	}

	public String getJmsPassword() {
		return m_JmsPwd;
	}

	public int getTimeToLive() {
		return m_TimeToLive;
	}
	
	/**
	 * Example: "initContext=A;url=B;connectFactory=C" gives useJndi true with C as the factory
	 * name. Without initContext, C is taken as the factory class. The JMS user and password are
	 * null, time-to-live is 0 and transacted is false.
	 */
	public static PooledJmsConnectionProperties getConnProp(String url, boolean isQueue) throws Exception{
		Properties prop = new Properties();
		// Turning semicolons into line breaks lets Properties.load read each pair as its own line;
		// a semicolon inside a value also splits it.
		url = url.replaceAll(";", "\r\n");
		try
		{
			// ISO-8859-1 is the encoding Properties.load(InputStream) reads, so characters in that
			// range round-trip.
			prop.load(new ByteArrayInputStream(url.getBytes("ISO-8859-1")));
		} catch (Exception ex){
			throw new JmsCdcException(new LocalizableString(ResourceKey.PooledJmsConnectionProperties_FailedToLoadURL), ex);
		}
		String JndiInitialContext = prop.getProperty(INIT_CONTEXT);
		String JndiUrl = prop.getProperty(JNDI_URL);
		String JndiUserId = prop.getProperty(JNDI_USER);
		String JndiJndiPassword = prop.getProperty(JNDI_PASSWORD);
		
		// A null or blank initContext means no JNDI.
		boolean useJndi = (JndiInitialContext!=null && JndiInitialContext.trim().length()>0);
		String JmsFactoryName = null;
		String JmsFactoryClass = null;
		
		if (useJndi) {
			JmsFactoryName = prop.getProperty(FACTORY);
		} else {	
			JmsFactoryClass = prop.getProperty(FACTORY);
		}

		String type = isQueue ? "Q" : "T";
		return new PooledJmsConnectionProperties(JndiInitialContext, JndiUrl,
				JndiUserId, JndiJndiPassword,
				null, null, useJndi,
				JmsFactoryName, JmsFactoryClass, type,
				0, false);
	}

	/**
	 * Only read when a session is created, so it must be set before connect.
	 */
	public void setTransacted(boolean p_Transacted) {
		transacted = p_Transacted;
	}
	public boolean getTransacted() {		 
		return transacted;
	}
	public void close() throws NamingException {
	
		// A context from the shared cache is left open; only a context created fresh for this
		// object is closed.
		if(m_ctx!=null && !TsProperties.getUseInitialContextCache()){
			m_ctx.close();
			Trace.traceAlways("Closed initial context");
		}
	}
}
