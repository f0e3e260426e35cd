/*
 * Singleton that opens JMS 1.1 connections for the pool. connect finds a ConnectionFactory by JNDI
 * lookup or by instantiating a named class, caches it under that name, creates a Connection and
 * one Session on it, and wraps both in a PooledJmsConnection numbered by a static counter. It is
 * synchronized on the single instance, so the cache and the counter change one call at a time, and
 * failures are traced and rethrown as PoolException keyed by failure type.
 */
package com.galtetix.ts.connectionpool;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.trace.Trace;

import java.util.HashMap;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NoInitialContextException;
import javax.naming.ServiceUnavailableException;
import javax.rmi.PortableRemoteObject;

public class Jms1_1ConnectionFactory {
    static int counter = 0;
    public final static Jms1_1ConnectionFactory connectionFactory = new Jms1_1ConnectionFactory();

    // private constructor - only single instance can be created from this class
    private Jms1_1ConnectionFactory() {
        connectionFactoryCache = new HashMap<String, ConnectionFactory>();
    }

    /**
     * @return singleton Jms1_1ConnectionFactory
     */
    public static Jms1_1ConnectionFactory getInstance()
    {
        return connectionFactory;
    }

    // cache JMS 1.1 Connection Factories by JNDI name or class name
    private HashMap<String, ConnectionFactory> connectionFactoryCache = null;

    protected synchronized PooledConnectionIF connect(PooledJmsConnectionProperties p_Properties) throws PoolException {
        try {
            String factoryName;
            ConnectionFactory connFactory;
            // The cache key is the JNDI name when JNDI is used and the class name otherwise, and
            // both kinds share one map.
            if (p_Properties.useJndi()) {
	            factoryName = p_Properties.getJmsFactoryName();
            }
            else {
            	factoryName = p_Properties.getJmsFactoryClass();
            }
            connFactory = connectionFactoryCache.get(factoryName);
            if (connFactory == null) {
                if (p_Properties.useJndi()) {
                    Context ctx = p_Properties.getContext();
                    // narrow converts the looked-up object to ConnectionFactory, which also covers
                    // remote stubs that a plain cast may reject.
                    connFactory = (ConnectionFactory) PortableRemoteObject.narrow(ctx.lookup(factoryName), javax.jms.ConnectionFactory.class);
                }
                else {
                	connFactory = (ConnectionFactory) Class.forName(factoryName).newInstance();
                }
                // This is reached only after lookup or instantiation succeeded, so failures are
                // never cached and are retried on the next call.
                connectionFactoryCache.put(factoryName, connFactory);
            }
            Connection conn = null;
            // Credentials are passed only when the user name is non-blank after trimming;
            // otherwise the factory's default identity is used.
            if (p_Properties.getJmsUser() != null && p_Properties.getJmsUser().trim().length() > 0) {
                conn = connFactory.createConnection(p_Properties.getJmsUser(), p_Properties.getJmsPassword());
            }
            else conn = connFactory.createConnection();

            // The traced number and the id given to PooledJmsConnection are the same value: the
            // first connection traces # 0 and gets id 0, and the counter becomes 1.
            Trace.traceAlways("Created connection #  " + counter);
            Session session = conn.createSession(p_Properties.getTransacted(), 1);
            return new PooledJmsConnection(p_Properties, conn, session, counter++);
        } catch (java.lang.NoSuchMethodError e) {
            // A missing method or class yields null instead of an exception, and nothing is
            // traced.
            return null;
        } catch (java.lang.ClassNotFoundException e) {
            return null;
        } catch (NoInitialContextException e) {
            Trace.traceAlways(e);
            if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSES) {
                throw new PoolException(ResourceKey.Jms1_1ConnectionFactory_UnrecognizedJNDIInitialContextES,null,e);
            }
            else {
            	// When present, the cause's message is appended after a comma, so message A with
            	// cause message B gives the parameter "A, B".
            	if (e.getCause() != null && e.getCause().getMessage() != null) {
                throw new PoolException(ResourceKey.Jms1_1ConnectionFactory_UnrecognizedJNDIInitialContext,new Object[] {e.getMessage()+", "+e.getCause().getMessage() },e);
            	}
            	else throw new PoolException(ResourceKey.Jms1_1ConnectionFactory_UnrecognizedJNDIInitialContext,new Object[] {e.getMessage()},e);
            }
        } catch (ServiceUnavailableException e) {
            Trace.traceAlways(e);
            throw new PoolException(ResourceKey.Jms1_1ConnectionFactory_CorrectJNDIURL,new Object[] {e.getMessage()},e);
        } catch (NameNotFoundException e) {
          Trace.traceAlways(e);
          throw new PoolException(ResourceKey.Jms1_1ConnectionFactory_UnrecognizedConnectionFactory,new Object[] {e.getMessage()},e);
        } catch (JMSException e) {
            Trace.traceAlways("JMS Error code: " + e.getErrorCode());
            Exception linkedException = e.getLinkedException();
            if (linkedException != null) {
            	Trace.traceAlways(linkedException);
            }
            Trace.traceAlways(e);
            // getRootExceptionDetail supplies the message, while the error code and any linked
            // exception go only to the trace.
            throw new PoolException(PooledConnectionFactory.getRootExceptionDetail(e));
        } catch (Throwable e) {
            Trace.traceAlways(e);
            // Catch-all, placed last, for every other failure, such as reflection errors from
            // newInstance; it is traced and rethrown with its root detail.
            throw new PoolException(PooledConnectionFactory.getRootExceptionDetail(e));
		}
    }
}
