/*
 * Wraps one JMS connection and its session with the properties that opened them, and caches
 * message producers and reply destinations by name so each name is resolved once per connection. A
 * name is resolved through the properties' JNDI context or, without JNDI, by instantiating it as a
 * class. Expiry runs from a time set when the connection is freed. disconnect closes the
 * properties' context, the session and the connection in that order, then empties both caches.
 */
package com.galtetix.ts.connectionpool;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.trace.Trace;

import java.util.HashMap;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class PooledJmsConnection implements PooledConnectionIF {
	private Connection m_Con;
	private Session m_Ses;
	private PooledJmsConnectionProperties m_prop;
	private long m_ExpiredTime;
	/**
	 * Maps destination names to producers created on m_Ses; it is touched only in synchronized
	 * methods and in disconnect.
	 */
	private final HashMap MessageProducerCache;
	/**
	 * Maps reply destination names to resolved Destination objects, filled by getReplyDestination.
	 */
	private final HashMap replyDestCache;
	private final int id;

	public PooledJmsConnection(PooledJmsConnectionProperties p_Properties,
			Connection p_qCon, Session p_qSes, int id) {
		m_prop = p_Properties;
		m_Con = p_qCon;
		m_Ses = p_qSes;
		MessageProducerCache = new HashMap();
		replyDestCache = new HashMap();
		this.id=id;
	}

	public Connection getConnection() {
		return m_Con;
	}

	public Session getSession() {
		return m_Ses;
	}

	/**
	 * The first call for a name resolves the destination and creates a producer, and later calls
	 * return that same producer. Synchronization keeps two threads from creating two producers for
	 * one name.
	 */
	public synchronized final MessageProducer getMessageProducer(
			String destName) throws NamingException, JMSException,
			InstantiationException, IllegalAccessException,
			ClassNotFoundException, JmsCdcException {
		MessageProducer messageProducer = (MessageProducer) MessageProducerCache
				.get(destName);
		if (messageProducer == null) {
			Destination dest = null;
			if (m_prop.useJndi()) {
				Context ctx = m_prop.getContext();
				dest = (Destination) PortableRemoteObject.narrow(ctx
						.lookup(destName), Destination.class);
			} else {
				dest = (Destination) Class.forName(destName)
						.newInstance();
			}
			// A lookup that returns null becomes a JmsCdcException naming the destination, and
			// nothing is cached for it.
			if (dest == null)
				throw new JmsCdcException(new LocalizableString(
						ResourceKey.PooledJmsConnection_CantResolveDestination,
						new String[] { destName }));
			messageProducer = m_Ses.createProducer(dest);
			MessageProducerCache.put(destName, messageProducer);
		}
		return messageProducer;
	}

	public synchronized final Destination getReplyDestination(
			String replyDestinationName) throws NamingException, 
			InstantiationException, IllegalAccessException,
			ClassNotFoundException, JmsCdcException {
		// A null or blank name returns null without a lookup or any caching.
		Destination replyDestination = null;

		if (replyDestinationName != null
				&& replyDestinationName.trim().length() > 0) {

			replyDestination = (Destination) replyDestCache
					.get(replyDestinationName);
			if (replyDestination == null) {
				if (m_prop.useJndi()) {
					Context ctx = m_prop.getContext();
					replyDestination = (Destination) PortableRemoteObject
							.narrow(ctx.lookup(replyDestinationName),
									Destination.class);
				} else {
					replyDestination = (Destination) Class
							.forName(replyDestinationName).newInstance();
				}
				// A null resolution throws, so the cache never holds null values.
				if (replyDestination == null) {
					throw new JmsCdcException(new LocalizableString(ResourceKey.PooledJmsConnection_DestinationIsNull));
				}
				replyDestCache.put(replyDestinationName, replyDestination);
			}
		}

		return replyDestination;
	}

	public PooledConnectionPropertiesIF getProperties() {
		return m_prop;
	}

	/**
	 * m_ExpiredTime is 0 until setTimeToLiveFree runs, so a connection that has never been freed
	 * reports expired for any positive time.
	 */
	public boolean isExpired(long currentTime) {
		return (currentTime > m_ExpiredTime);
	}

	public void setTimeToLiveFree() {
		m_ExpiredTime = Clock.currentTimeMillis() + m_prop.getTimeToLive();
	}

	/**
	 * If any close throws JMSException or NamingException, the later closes and the cache clearing
	 * are skipped and the error is only traced.
	 */
	public void disconnect() {
		try {
			m_prop.close();
			m_Ses.close();
			m_Con.close();
			Trace.traceAlways("Connection "+id+" closed.");
			MessageProducerCache.clear();
			replyDestCache.clear();
		} catch (JMSException e) {
			Trace.traceAlways(e);
		} catch (NamingException e) {
			Trace.traceAlways(e);
		}
	}

	@Override
	public String dumpInfo() {
		StringBuilder strBuf = new StringBuilder();
		strBuf.append("-----------------------------------------\n");
		strBuf.append("Connection type: JMS connection \n");
		strBuf.append("JNDI context: "+m_prop.getJndiInitialContext() + "\n");
		strBuf.append("JNDI URL: "+ m_prop.getJndiUrl() + "\n");
		strBuf.append("JNDI is used: "+ m_prop.useJndi() + "\n");
		strBuf.append("JMS connection factory name: "+ m_prop.getJmsFactoryName() + "\n");
		strBuf.append("JMS connection factory class: "+ m_prop.getJmsFactoryClass() + "\n");
		strBuf.append("Time to live: "+ m_prop.getTimeToLive() + "\n");
		strBuf.append("-----------------------------------------");
		
		return strBuf.toString();
	}
}
