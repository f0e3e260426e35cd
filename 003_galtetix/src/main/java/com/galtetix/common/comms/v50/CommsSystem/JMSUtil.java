/*
 * Connects the process to a JMS provider found through JNDI and hands out queue handles that all
 * share that one connection. openConnection must run first. It stores the connection, the local
 * port and the connection time in static fields, which every JMSQueue constructor and drainQueue
 * read. closeConnection clears the connection, so handles asked for afterwards fail. Each handle
 * owns a session and a queue named QUEUE_PREFIX plus a port; a handle for a remote queue also owns
 * a producer. createMessage and send lock the handle, so its session is never used by two threads
 * at once.
 */
package com.galtetix.common.comms.v50.CommsSystem;

import com.galtetix.common.comms.v50.CommsException;

import java.io.Closeable;
import java.util.Hashtable;
import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * The JMS side of comms. One connection to the provider, found through JNDI, serves the process.
 * Every engine reads one queue, named by the port it listens on: QUEUE_PREFIX followed by the
 * port. A queue handle (the Object the callers pass around) holds the queue and its own session,
 * so each channel sends through its own session.
 * <p>
 * The JMS properties are those the engine builds: INIT_CONTEXT, URL and CONN_FACTORY (the JNDI
 * initial context factory, the provider URL and the name of the connection factory), the optional
 * PRINCIPAL and CREDENTIALS for JNDI, USERNAME and PASSWORD for the connection, and
 * TCP_LISTENING_PORT, the port that names the local queue.
 */
public final class JMSUtil
{
    /**
     * Queue names are this prefix plus the decimal port. Port 5001 names COMMS.5001, both for the
     * local reader and for any peer that sends to it.
     */
    public static final String QUEUE_PREFIX = "COMMS.";

    /**
     * Shared by every handle. It is set only after start succeeds and is cleared by
     * closeConnection, so null here means no handle can be opened.
     */
    private static volatile Connection connection;
    private static volatile int localPort;
    /**
     * Wall-clock time taken just before delivery starts. drainQueue uses it as the cut-off in its
     * message selector.
     */
    private static volatile long connectedAt;

    private JMSUtil()
    {
    }

    /**
     * Connects to the JMS provider and starts delivery.
     *
     * @throws CommsException if a property is missing or the provider cannot be reached
     */
    public static void openConnection(Properties jmsProperties) throws CommsException
    {
        // The port is parsed before anything else, so a missing or non-numeric value fails without
        // touching JNDI. Integer.parseInt on null also throws NumberFormatException, which gives
        // the message "Invalid JMS listening port null".
        String port = jmsProperties.getProperty("TCP_LISTENING_PORT");
        try
        {
            localPort = Integer.parseInt(port);
        }
        catch (NumberFormatException e)
        {
            throw new CommsException("Invalid JMS listening port " + port, e);
        }
        // Hashtable rejects null values, so putProperty leaves out the optional entries that are
        // absent.
        Hashtable<String, String> environment = new Hashtable<String, String>();
        putProperty(environment, Context.INITIAL_CONTEXT_FACTORY, jmsProperties.getProperty("INIT_CONTEXT"));
        putProperty(environment, Context.PROVIDER_URL, jmsProperties.getProperty("URL"));
        putProperty(environment, Context.SECURITY_PRINCIPAL, jmsProperties.getProperty("PRINCIPAL"));
        putProperty(environment, Context.SECURITY_CREDENTIALS, jmsProperties.getProperty("CREDENTIALS"));
        String factoryName = jmsProperties.getProperty("CONN_FACTORY");
        try
        {
            ConnectionFactory factory;
            InitialContext context = new InitialContext(environment);
            try
            {
                factory = (ConnectionFactory) context.lookup(factoryName);
            }
            finally
            {
                // The context is needed only for the lookup, and it is closed whether or not the
                // lookup succeeds.
                context.close();
            }
            String userName = jmsProperties.getProperty("USERNAME");
            // Without USERNAME the factory's no-argument connection is used and PASSWORD is
            // ignored.
            Connection opened = userName == null ? factory.createConnection()
                    : factory.createConnection(userName, jmsProperties.getProperty("PASSWORD"));
            // Taken before start, so any message stamped earlier than the moment delivery begins
            // counts as stale for drainQueue.
            connectedAt = System.currentTimeMillis();
            opened.start();
            // Published last, so other threads never see a connection that has not been started.
            connection = opened;
        }
        catch (NamingException e)
        {
            throw new CommsException("Cannot look up the JMS connection factory " + factoryName, e);
        }
        catch (ClassCastException e)
        {
            // Reached when the JNDI name exists but is bound to some other kind of object.
            throw new CommsException(factoryName + " is not a JMS connection factory", e);
        }
        catch (JMSException e)
        {
            throw new CommsException("Cannot connect to the JMS provider", e);
        }
        CommsData.traceAlways("Comms connected to the JMS provider, local queue " + QUEUE_PREFIX + localPort);
    }

    private static void putProperty(Hashtable<String, String> environment, String name, String value)
    {
        if (value != null)
        {
            environment.put(name, value);
        }
    }

    public static void closeConnection()
    {
        // The shared field is cleared before the close. A handle opened meanwhile therefore fails
        // with "not connected", and a second call finds null and does nothing.
        Connection opened = connection;
        connection = null;
        if (opened != null)
        {
            try
            {
                opened.close();
            }
            catch (JMSException e)
            {
                CommsData.traceAlways("Closing the JMS connection failed", e);
            }
        }
    }

    /**
     * The port that names the local queue.
     */
    public static int getLocalPort()
    {
        return localPort;
    }

    /**
     * The queue this process reads, registered as the queue of the JMSReader.
     */
    public static Object getLocalJMSQueue() throws CommsException
    {
        // Opened without a producer, so this handle serves createConsumer and drainQueue, not
        // send.
        JMSQueue queue = new JMSQueue(localPort, false);
        CommsData.addQueue(JMSReader.tag, queue);
        return queue;
    }

    /**
     * The queue of the engine that listens on port, to send to.
     */
    public static Object getRemoteJMSQueue(int port) throws CommsException
    {
        // Each call opens a new session and producer; the caller releases them with closeQueue.
        return new JMSQueue(port, true);
    }

    /**
     * Closes the session of a queue handle.
     */
    public static void closeQueue(Object jmsQ)
    {
        ((JMSQueue) jmsQ).close();
    }

    /**
     * Discards the messages put on the queue before this process connected to the provider.
     *
     * @return how many were discarded
     */
    public static int drainQueue(Object jmsQ) throws CommsException
    {
        JMSQueue queue = (JMSQueue) jmsQ;
        int count = 0;
        try
        {
            // The selector compares the provider's JMSTimestamp, in milliseconds, with
            // connectedAt. Only messages sent before this process connected match; later ones stay
            // on the queue for the normal consumer.
            MessageConsumer consumer = queue.session.createConsumer(queue.queue, "JMSTimestamp < " + connectedAt);
            try
            {
                // Each receive waits up to 100 ms, so the loop stops at the first 100 ms without a
                // stale message. Three old messages give a count of 3, followed by one final empty
                // wait.
                while (consumer.receive(100L) != null)
                {
                    count++;
                }
            }
            finally
            {
                // Closed even on failure, so the selecting consumer never stays open beside the
                // reader's own consumer.
                consumer.close();
            }
        }
        catch (JMSException e)
        {
            throw new CommsException("Cannot drain the JMS queue " + queue, e);
        }
        return count;
    }

    public static BytesMessage createMessage(Object jmsQ) throws CommsException
    {
        JMSQueue queue = (JMSQueue) jmsQ;
        // A JMS session must not be used by two threads at once. Locking the handle serialises
        // message creation and sending on its session.
        synchronized (queue)
        {
            try
            {
                return queue.session.createBytesMessage();
            }
            catch (JMSException e)
            {
                throw new CommsException("Cannot create a message for the JMS queue " + queue, e);
            }
        }
    }

    public static void send(Object jmsQ, BytesMessage message) throws CommsException
    {
        JMSQueue queue = (JMSQueue) jmsQ;
        synchronized (queue)
        {
            try
            {
                queue.producer.send(message);
            }
            catch (JMSException e)
            {
                throw new CommsException("Cannot send to the JMS queue " + queue, e);
            }
        }
    }

    static MessageConsumer createConsumer(Object jmsQ) throws CommsException
    {
        JMSQueue queue = (JMSQueue) jmsQ;
        try
        {
            return queue.session.createConsumer(queue.queue);
        }
        catch (JMSException e)
        {
            throw new CommsException("Cannot read the JMS queue " + queue, e);
        }
    }

    /**
     * A queue with its own session, and a producer when it is sent to.
     */
    private static final class JMSQueue implements Closeable
    {
        final Session session;
        final Queue queue;
        /**
         * Null for the local queue, which is opened only to be read.
         */
        final MessageProducer producer;

        JMSQueue(int port, boolean send) throws CommsException
        {
            // Read once into a local variable, so the null check and the createSession call use
            // the same connection even if closeConnection runs in between.
            Connection opened = connection;
            if (opened == null)
            {
                throw new CommsException("Comms is not connected to a JMS provider");
            }
            try
            {
                // Non-transacted with automatic acknowledgement, so a message counts as consumed
                // once receive returns it.
                session = opened.createSession(false, Session.AUTO_ACKNOWLEDGE);
                queue = session.createQueue(QUEUE_PREFIX + port);
                producer = send ? session.createProducer(queue) : null;
            }
            catch (JMSException e)
            {
                throw new CommsException("Cannot open the JMS queue " + QUEUE_PREFIX + port, e);
            }
        }

        @Override
        public void close()
        {
            try
            {
                session.close();
            }
            catch (JMSException e)
            {
                CommsData.traceAlways("Closing the session of JMS queue " + this + " failed", e);
            }
        }

        @Override
        public String toString()
        {
            // Used in error and trace text. If the name cannot be read, it falls back to the
            // provider object's own text.
            try
            {
                return queue.getQueueName();
            }
            catch (JMSException e)
            {
                return String.valueOf(queue);
            }
        }
    }
}
