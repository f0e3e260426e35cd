package com.galtetix.ts.connectionpool;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.trace.Trace;

import java.util.HashMap;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * Holds one pooled queue connection with its single session, and caches senders and reply
 * destinations by name so repeated sends reuse them. Expiry is driven by setTimeToLiveFree and
 * isExpired.
 */
public class PooledJmsQueueConnection implements PooledConnectionIF {

    /** The queue connection instance */
    private QueueConnection m_qCon;
    
    /** The queue session instance */
    private QueueSession m_qSes;
    
    /** The connection properties used to set up the connection  */
    private PooledJmsConnectionProperties m_prop;

    /** The expiration time */
    private long m_ExpiredTime;

    /**
     * The map of sender instances.
     * key = name of the destination queue.
     * value = the QueueSender found. 
     */
    private final HashMap senderCache;

    /**
     * The map of destination instances.
     * key = name of the destination.
     * value = the Destination found. 
     */
    private final HashMap replyDestCache;
    
    private final int id;

    /**
     * Create a new PooledJmsQueueConnection instance
     */
    public PooledJmsQueueConnection(PooledJmsConnectionProperties p_Properties, QueueConnection p_qCon, QueueSession p_qSes, int id) {
        m_prop = p_Properties;
        m_qCon = p_qCon;
        m_qSes = p_qSes;
        senderCache = new HashMap();
        replyDestCache = new HashMap();
        this.id = id;
    }

    /**
     * @return the Queue Connection instance.
     */
    public QueueConnection getQueueConnection() {
        return m_qCon;
    }

    /**
     * @return the Queue Session instance.
     */
    public QueueSession getQueueSession() {
        return m_qSes;
    }
    
    /**
     * Returns the sender for the given queue destination.
     * Will create a new QueueSender if none is found.
     * @param destQ
     * @return the QueueSender
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws ClassNotFoundException
     * @throws JmsCdcException
     */
    public final synchronized QueueSender getSender(String destQ) throws NamingException, JMSException,
        InstantiationException, IllegalAccessException, ClassNotFoundException, JmsCdcException {
        // did we already create a sender
        QueueSender qSender = (QueueSender) senderCache.get(destQ);
        // The method is synchronized because the cache is a plain HashMap. A sender is created at
        // most once per distinct name string.
        if(qSender == null) {
            // we need to create a new sender
            Queue q = null;
            if(m_prop.useJndi()) {
                Context ctx = m_prop.getContext();
                // narrow is needed for objects bound over RMI-IIOP. A bound object that is not a
                // Queue fails here with a ClassCastException.
                q = (Queue)PortableRemoteObject.narrow(ctx.lookup(destQ), Queue.class);
            }
            else {
                // Without JNDI the name is used as a class name. The class needs an accessible
                // no-argument constructor and must implement Queue, or the cast throws.
                q = (Queue)(Class.forName(destQ)).newInstance();
            }
            
            // A null queue from either path becomes a JmsCdcException, so no sender is ever
            // created for a null queue.
            if(q == null) {
                throw new JmsCdcException(new LocalizableString(ResourceKey.PooledJmsQueueConnection_QueueIsNull));
            }
            
            // The sender is cached only after it is created, so any exception leaves the cache
            // unchanged and the next call retries the lookup.
            qSender = m_qSes.createSender(q);
            
            // store this queue sender
            senderCache.put(destQ, qSender);
        }
        return qSender;
    }

    /**
     * Returns the destination for the given destination name.
     * Will create a new Destination if none is found.
     * @param replyDestinationName Name of the destination.
     * @return the Destination or null
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws ClassNotFoundException
     * @throws JmsCdcException 
     */
    public final synchronized Destination getReplyDestination(String replyDestinationName) throws NamingException, InstantiationException, IllegalAccessException, ClassNotFoundException, JmsCdcException {
        Destination replyDestination = null;
        // A null, empty or whitespace-only name returns null without any lookup. The cache key is
        // the untrimmed name, so "Q" and " Q" are cached separately.
        if (replyDestinationName != null && replyDestinationName.trim().length() > 0) {
            replyDestination = (Destination) replyDestCache.get(replyDestinationName);
            if (replyDestination == null) {
                // we need to create a new destination
                if (m_prop.useJndi()) {
                    Context ctx = m_prop.getContext();
                    replyDestination = (Destination) PortableRemoteObject.narrow(ctx.lookup(replyDestinationName), Destination.class);
                } else {
                    // The same class-name rule as in getSender applies, but the class must
                    // implement Destination.
                    replyDestination = (Destination) (Class.forName(replyDestinationName)).newInstance();
                }
                
                if (replyDestination == null) {
                    throw new JmsCdcException(new LocalizableString(ResourceKey.PooledJmsQueueConnection_DestinationIsNull));
                }

                // store this destination
                replyDestCache.put(replyDestinationName, replyDestination);
            }
        }
        return replyDestination;
    }

    /**
     * Returns the properties of this pooled connection.
     * @return the properties 
     */
    public PooledConnectionPropertiesIF getProperties() {
        return m_prop;
    }
    
    /**
     * Returns true if the connection has expired.
     * @return true if the connection has expired.
     */
    public boolean isExpired(long p_currentTime) {
        // The comparison is strictly greater, so at exactly the expiry time the connection is
        // still live. Until setTimeToLiveFree is first called the expiry is 0, so any positive
        // time counts as expired. Pass a time from Clock.currentTimeMillis, the clock the expiry
        // is computed from.
        return p_currentTime > m_ExpiredTime;
    }

    /**
     * Sets the expiration time to the current time plus the time to live.
     */
    public void setTimeToLiveFree() {
        // set time to live 
        m_ExpiredTime = Clock.currentTimeMillis() + m_prop.getTimeToLive();
    }

    /**
     * Disconnect all connections.
     */
    public void disconnect() {
        try {
            // close all connections
            m_qSes.close();
            // The session is closed before its connection, and under JMS closing a session also
            // closes its senders. If the session close throws, the connection close is skipped and
            // both caches keep their entries.
            m_qCon.close();
            Trace.traceAlways("Closing queue connectioon:" + id);
            // The caches are cleared only after both closes succeed. Their senders belong to the
            // closed session and cannot be reused.
            senderCache.clear();
            replyDestCache.clear();
        } catch (JMSException e) {
            // Closing has gone wrong
            // Nothing we can do about this
            // Stack Trace for your information
            Trace.traceAlways(e);
        }
        
    }
    
    /**
     * Only the shared connection properties are reported, with nothing specific to this connection
     * such as its id.
     */
    public String dumpInfo() {
        StringBuilder strBuf = new StringBuilder();
        strBuf.append("-----------------------------------------");
        strBuf.append("\nConnection type: JMS connection ");
        strBuf.append("\nJNDI context: ");
        strBuf.append(m_prop.getJndiInitialContext());
        strBuf.append("\nJNDI URL: ");
        strBuf.append(m_prop.getJndiUrl());
        strBuf.append("\nJNDI is used: ");
        strBuf.append(m_prop.useJndi());
        strBuf.append("\nJMS connection factory name: ");
        strBuf.append(m_prop.getJmsFactoryName());
        strBuf.append("\nJMS connection factory class: ");
        strBuf.append(m_prop.getJmsFactoryClass());
        strBuf.append("\nTime to live: ");
        strBuf.append(m_prop.getTimeToLive());
        strBuf.append("\n-----------------------------------------");
        return strBuf.toString();
    }

}
