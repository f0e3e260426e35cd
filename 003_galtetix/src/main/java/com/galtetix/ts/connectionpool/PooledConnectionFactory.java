/*
 * Builds pooled connections from connection property objects: the static connect picks the JMS or
 * JDBC private overload by the runtime type of the properties and runs it on the single static
 * instance. For JMS it first asks Jms1_1ConnectionFactory; if that gives null it resolves a queue
 * or topic connection factory, through JNDI or by instantiating a named class, then opens a
 * connection and an auto-acknowledge session. For JDBC it loads the driver class when one is named
 * and opens a DriverManager connection. Each new connection receives the current value of a shared
 * static counter as its id, and every failure is traced and rethrown as PoolException.
 */
package com.galtetix.ts.connectionpool;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.DriverManager;

import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NoInitialContextException;
import javax.naming.ServiceUnavailableException;
import javax.rmi.PortableRemoteObject;

/**
 *
 * This class creates/connects database connection based on defined connection
 * properties
 *
 */
public class PooledConnectionFactory {

	/**
	 * The one instance the static connect uses to reach the private overloads; the private
	 * constructor keeps any other from being made.
	 */
	private static PooledConnectionFactory m_PooledConnectionFactory = new PooledConnectionFactory();
	/**
	 * Id source shared by both connection kinds: the current value is traced, then handed to the
	 * new connection by counter++, so the first connection gets 0 and the next gets 1.
	 */
	private static int counter=0;
	private PooledConnectionFactory() {
		super();
	}

	/**
	 * The JMS type is tested before the JDBC type; any other implementation, and null (instanceof
	 * is false for null), ends in the unknown-type PoolException.
	 */
	public static PooledConnectionIF connect(
			PooledConnectionPropertiesIF p_Properties) throws PoolException {
		if (p_Properties instanceof PooledJmsConnectionProperties) {
			return m_PooledConnectionFactory
					.connect((PooledJmsConnectionProperties) p_Properties);
		}
		if (p_Properties instanceof PooledJdbcConnectionProperties) {
			return m_PooledConnectionFactory
					.connect((PooledJdbcConnectionProperties) p_Properties);
		}
		throw new PoolException(
				ResourceKey.PooledConnectionFactory_CannotUnknownTypeConnection);
	}

	private PooledConnectionIF connect(PooledJmsConnectionProperties p_Properties)
			throws PoolException {
		
		// A non-null result from the JMS 1.1 path is returned as-is, and the queue/topic code
		// below runs only when it yields null.
		PooledConnectionIF jmsConn = Jms1_1ConnectionFactory.getInstance()
				.connect(p_Properties);
		if (jmsConn != null) {
			return jmsConn;
		}
		try {
			// isQueue is true only for the destination type "Q"; any other type takes the topic
			// branch.
			if (p_Properties.isQueue()) {
				// It is a queue
				QueueConnectionFactory qConFactory;
				// With JNDI the factory name is looked up in the properties' context; without it
				// the factory class name is instantiated through its no-argument constructor.
				if (p_Properties.useJndi()) {
					Context ctx = p_Properties.getContext();
					qConFactory = (QueueConnectionFactory) PortableRemoteObject
							.narrow(ctx
									.lookup(p_Properties.getJmsFactoryName()),
									QueueConnectionFactory.class);
				} else {
					qConFactory = (QueueConnectionFactory) Class
							.forName(p_Properties.getJmsFactoryClass())
							.newInstance();
				}
				QueueConnection qCon;
				// A null or blank JMS user opens the connection without credentials, so the
				// password is ignored in that case.
				if (p_Properties.getJmsUser() != null
						&& p_Properties.getJmsUser().trim().length() > 0) {
					qCon = qConFactory.createQueueConnection(p_Properties
							.getJmsUser(), p_Properties.getJmsPassword());
				} else {
					qCon = qConFactory.createQueueConnection();
				}
				Trace.traceAlways("Created queue connection:"+counter);
				// The transacted flag comes from the properties at creation time, so setTransacted
				// must be called before connect to have any effect.
				QueueSession qSes = qCon.createQueueSession(
						p_Properties.getTransacted(), Session.AUTO_ACKNOWLEDGE);

				// counter++ passes the value just traced and then increments it, so the id matches
				// the trace line.
				return new PooledJmsQueueConnection(
						p_Properties, qCon, qSes, counter++);
			} else {
				// It is a topic
				TopicConnectionFactory qConFactory;
				// Same resolution and credential rules as the queue branch, using the topic
				// factory, connection and session types.
				if (p_Properties.useJndi()) {
					Context ctx = p_Properties.getContext();
					qConFactory = (TopicConnectionFactory) PortableRemoteObject
							.narrow(ctx
									.lookup(p_Properties.getJmsFactoryName()),
									TopicConnectionFactory.class);
				} else {
					qConFactory = (TopicConnectionFactory) Class
							.forName(p_Properties.getJmsFactoryClass())
							.newInstance();
				}
				TopicConnection qCon;
				if (p_Properties.getJmsUser() != null
						&& p_Properties.getJmsUser().trim().length() > 0) {
					qCon = qConFactory.createTopicConnection(p_Properties
							.getJmsUser(), p_Properties.getJmsPassword());
				} else {
					qCon = qConFactory.createTopicConnection();
				}
				Trace.traceAlways("Created topic connection:"+counter);
				TopicSession qSes = qCon.createTopicSession(p_Properties.getTransacted(),
						Session.AUTO_ACKNOWLEDGE);

				return new PooledJmsTopicConnection(
						p_Properties, qCon, qSes, counter++);
			}
		} catch (NoInitialContextException e) {
			Trace.traceAlways(e);
			// A missing or unrecognised JNDI initial context gets a product-specific message key
			// for the TSES product.
			if (TransformationServerProduct.getProduct()==TransformationServerProduct.TSES) {
				throw new PoolException(
					ResourceKey.PooledConnectionFactory_UnrecognizedJNDIInitialContextES, null, e);
			} else {
				throw new PoolException(
					ResourceKey.PooledConnectionFactory_UnrecognizedJNDIInitialContext, null, e);
			}
		} catch (ServiceUnavailableException e){
			// Raised when the JNDI provider at the configured URL cannot be reached.
			Trace.traceAlways(e);
			throw new PoolException(
					ResourceKey.PooledConnectionFactory_CorrectJNDIURL, null, e);
		} catch (NameNotFoundException e){
			// Raised when the factory name is not bound in the JNDI context.
			Trace.traceAlways(e);
			throw new PoolException(
					ResourceKey.PooledConnectionFactory_UnrecognizedConnectionFactory, null, e);			
		} catch (Throwable e) {
			// Catches everything else, such as ClassNotFoundException from Class.forName or
			// JMSException from the factory, with the detail taken from the root cause.
			Trace.traceAlways(e);
			throw new PoolException(getRootExceptionDetail(e));
		}
	}

	private PooledConnectionIF connect(PooledJdbcConnectionProperties p_Properties)
			throws PoolException {
		// Load the driver class;
		String driverClass = p_Properties.getDriverClass();

		try {
			// An empty driver class skips loading and relies on drivers already registered with
			// DriverManager.
			if (driverClass.length() > 0)
				Class.forName(p_Properties.getDriverClass());
		} catch (ClassNotFoundException e2) {
			Trace.traceAlways(e2);
			throw new PoolException(
					ResourceKey.PooledConnectionFactory_CantFindJDBCClass,
					new Object[] { p_Properties.getDriverClass() }, e2);
		}

		try {
			Trace.traceAlways("Creating JDBC connection : "+counter);
			// The counter is read for the trace before getConnection runs, and it is incremented
			// only once the connection is returned.
			return new PooledJdbcConnection(p_Properties, DriverManager
					.getConnection(p_Properties.getConnectionUrl(),
							p_Properties.getUid(), p_Properties.getPassword()),counter++);
		} catch (Exception e) {
			Trace.traceAlways(e);
			throw new PoolException(getRootExceptionDetail(e));
		}
	}
	
	/**
	 * Looks one level down only: a failure wrapping a socket error reports the socket error's
	 * message, and a failure with no cause reports its own.
	 */
	static LocalizableString getRootExceptionDetail(Throwable e){
		LocalizableString detailMsg = null;
		if(e.getCause() != null){
			detailMsg = TSUtils.getLocalizableExceptionMessage(e.getCause());
		}else {
			detailMsg = TSUtils.getLocalizableExceptionMessage(e);
		}
		return detailMsg;		
	}
}
