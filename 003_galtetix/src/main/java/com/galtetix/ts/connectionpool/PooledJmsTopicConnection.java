package com.galtetix.ts.connectionpool;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.trace.Trace;

import java.util.HashMap;
import java.util.Map;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * Holds one pooled topic connection with its single session, and caches publishers and reply
 * destinations by name so repeated publishes reuse them. Expiry is driven by setTimeToLiveFree and
 * isExpired.
 */
public class PooledJmsTopicConnection implements PooledConnectionIF {

    /** The topic connection instance */
    private TopicConnection topicConnection;
    
    /** The topic session instance */
    private TopicSession topicSession;
    
    /** The connection properties used to set up the connection  */
    private PooledJmsConnectionProperties prop;

    /** The expiration time */
    private long expiredTime;

    /**
     * The map of publisher instances.
     * key = name of the destination topic.
     * value = the TopicPublisher found. 
     */
    private final HashMap<String, TopicPublisher> publisherCache;

    /**
     * The map of destination instances.
     * key = name of the destination.
     * value = the Destination found. 
     */
    private final HashMap<String, Destination> replyDestCache;
    
    private final int id;

    /**
     * Create a new PooledJmsTopicConnection instance
     */
    public PooledJmsTopicConnection(PooledJmsConnectionProperties properties, TopicConnection topicCon, TopicSession topicSes, int id) {
        prop = properties;
        topicConnection = topicCon;
        topicSession = topicSes;
        publisherCache = new HashMap<String, TopicPublisher>();
        replyDestCache = new HashMap<String, Destination>();
        this.id = id;
    }

    /**
     * @return the Topic Connection instance.
     */
    public TopicConnection getTopicConnection() {
        return topicConnection;
    }

    /**
     * @return the Topic Session instance.
     */
    public TopicSession getTopicSession() {
        return topicSession;
    }

    /**
     * Returns the properties of this pooled connection.
     * @return the properties 
     */
    public PooledConnectionPropertiesIF getProperties() {
        return prop;
    }
    
    /**
     * Returns the publisher for the given topic destination.
     * Will create a new TopicPublisher if none is found.
     * @param destTopic
     * @return the TopicPublisher
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws ClassNotFoundException
     * @throws JmsCdcException
     */
    public final synchronized TopicPublisher getPublisher(String destTopic) throws NamingException, JMSException,
        InstantiationException, IllegalAccessException, ClassNotFoundException, JmsCdcException {
        // did we already create a publisher
        TopicPublisher topicPublisher = publisherCache.get(destTopic);
        // The method is synchronized because the cache is a plain HashMap. A publisher is created
        // at most once per distinct name string.
        if (topicPublisher == null) {
            Topic topic = null;
            if (prop.useJndi()) {
                Context ctx = prop.getContext();
                // narrow is needed for objects bound over RMI-IIOP. A bound object that is not a
                // Topic fails here with a ClassCastException.
                topic = (Topic) PortableRemoteObject.narrow(ctx.lookup(destTopic), Topic.class);
            } else {
                // Without JNDI the name is used as a class name. The class needs an accessible
                // no-argument constructor and must implement Topic.
                topic = (Topic) (Class.forName(destTopic)).newInstance();
            }
            
            // A null topic from either path becomes a JmsCdcException instead of creating a
            // publisher for null.
            if (topic == null) {
                throw new JmsCdcException(new LocalizableString(ResourceKey.PooledJmsTopicConnection_TopicIsNull));
            }
            
            // The publisher is cached only after it is created, so a failure leaves the cache
            // unchanged and the next call retries.
            topicPublisher = topicSession.createPublisher(topic);

            // store this topic publisher
            publisherCache.put(destTopic, topicPublisher);
        }
        return topicPublisher;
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
        // the untrimmed name, so " T" and "T" are separate entries.
        if (replyDestinationName != null && replyDestinationName.trim().length() > 0) {
            replyDestination = replyDestCache.get(replyDestinationName);
            if (replyDestination == null) {
                // we need to create a new destination
                if (prop.useJndi()) {
                    Context ctx = prop.getContext();
                    replyDestination = (Destination) PortableRemoteObject.narrow(ctx.lookup(replyDestinationName), Destination.class);
                } else {
                    // The same class-name rule applies, but the class must implement Destination.
                    replyDestination = (Destination) (Class.forName(replyDestinationName)).newInstance();
                }
                
                if (replyDestination == null) {
                    throw new JmsCdcException(new LocalizableString(ResourceKey.PooledJmsTopicConnection_DestinationIsNull));
                }

                // store this destination
                replyDestCache.put(replyDestinationName, replyDestination);
            }
        }
        return replyDestination;
    }

    /**
     * Returns true if the connection has expired.
     * @return true if the connection has expired.
     */
    public boolean isExpired(long currentTime) {
        // The comparison is strictly greater, and the expiry starts at 0, so a connection counts
        // as expired until setTimeToLiveFree is called. Pass a time from Clock.currentTimeMillis.
        return currentTime > expiredTime;
    }

    /**
     * Sets the expiration time to the current time plus the time to live.
     */
    public void setTimeToLiveFree() {
        // set time to live 
        expiredTime = Clock.currentTimeMillis() + prop.getTimeToLive();
    }

    /**
     * Disconnect all connections.
     */
    public void disconnect() {
        try {
            // close all publishers, then the session and connection
            for (Map.Entry<String, TopicPublisher> entry : publisherCache.entrySet()) {
                // Publishers are closed one by one before the session. If one close throws, the
                // remaining publishers, the session and the connection stay open and the caches
                // are not cleared.
                TopicPublisher pub = entry.getValue();
                pub.close();
            }
            // The session is closed before its connection. If the session close throws, the
            // connection stays open.
            topicSession.close();
            topicConnection.close();
            Trace.traceAlways("Closed topic connection:" + id);
            // The caches are cleared only after every close succeeds, because their entries belong
            // to the closed session.
            publisherCache.clear();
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
        strBuf.append(prop.getJndiInitialContext());
        strBuf.append("\nJNDI URL: ");
        strBuf.append(prop.getJndiUrl());
        strBuf.append("\nJNDI is used: ");
        strBuf.append(prop.useJndi());
        strBuf.append("\nJMS connection factory name: ");
        strBuf.append(prop.getJmsFactoryName());
        strBuf.append("\nJMS connection factory class: ");
        strBuf.append(prop.getJmsFactoryClass());
        strBuf.append("\nTime to live: ");
        strBuf.append(prop.getTimeToLive());
        strBuf.append("\n-----------------------------------------");
        return strBuf.toString();
    }

}
