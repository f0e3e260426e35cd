/*
 * Connects to one JMS queue or topic described by a SourceDef and feeds each received text message
 * through an optional pre-action and then every ActionHandler in order. startReceiver builds a
 * JNDI context, or none, tries the unified JMS 1.1 setup and, if that throws, the queue- or
 * topic-specific setup; each path stores conn and session and registers this object as listener.
 * onMessage then spends an allowed-error budget on failures, raises the shared error flag when a
 * failure text matches a retry entry, and otherwise commits or acknowledges the message.
 */
package com.galtetix.dbxml.scraper;

import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.dbxml.xtrans.eng.EventLog;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class SourceManager implements MessageListener
{
	/**
	 * Passed as the noLocal argument, only on the selector variants, so messages published on this
	 * same connection are not delivered back to it.
	 */
	private static final boolean NOLOCAL = true;

	/**
	 * Only "queue" and "topic" are checked, and only in the fallback path of startReceiver; any
	 * other value makes that fallback set up nothing.
	 */
	private String type; //queue or topic
	private String initialContext;
	private String url;
	private String destName;
	private String user;
	private String password;
	private String connectionFactory;
	private String clientID;
	private String selector;
	private String securityCredentials;
	private String securityPrincipal;
	/**
	 * Failed messages tolerated before the process exits: with 2, the first and second failed
	 * messages lower it to 1 and 0, and the third finds 0 and calls System.exit(1).
	 */
	private int errorAllowed = 0;
	/**
	 * Chooses a transacted session and decides whether onMessage commits the session or
	 * acknowledges the message.
	 */
	private boolean isTransactedSession = false;
	/**
	 * ActionHandler objects in SourceDef order; every one runs for every message, even after an
	 * earlier one fails.
	 */
	private ArrayList actionList = new ArrayList();
	private PreActionHandler preAction = null;
	/**
	 * Trimmed, non-empty lines of RETRY_ERR_FILE; stays empty when the file cannot be read.
	 */
	private ArrayList retryErrorList = new ArrayList();

	/**
	 * Set by whichever prepare method succeeds; session is later used by onMessage to commit, and
	 * conn by closeConnection.
	 */
	Connection conn;
	Session session;
	/**
	 * Read and written only through the synchronized hasError and setError, since onMessage sets
	 * it on the thread that delivers messages.
	 */
	private boolean toEnd = false;
	/**
	 * Reassigned on each failed action, so when one message has several failures the last one
	 * decides whether the retry path is taken.
	 */
	private boolean isRetryError = false;

	/**
	 * A relative path, so it is resolved against the process working directory.
	 */
	private static final String RETRY_ERR_FILE = "retryError.properties";

	public synchronized boolean hasError()
	{
		return toEnd;
	}

	public synchronized void setError(boolean value)
	{
		toEnd = value;
	}
	
	/**
	 * Copies the connection settings, may prompt for credentials, then loads the retry list, the
	 * action handlers and the pre-action; any exception from building a handler propagates out of
	 * the constructor.
	 */
	public SourceManager(SourceDef elem) throws Exception
	{
		type = elem.getDestType();
		initialContext = elem.getInitContext();
		url = elem.getUrl();
		destName = elem.getDestName();
		user = elem.getUserID();
		password = elem.getPassword();
		connectionFactory = elem.getConnectFactory();

		// An empty user name is prompted for, and the credentials are saved to the conf file
		if (user != null && user.length() == 0)
		{
			// Only an empty string prompts; a null user skips this and later connects without
			// credentials.
			System.out.print("Enter the user name for the JMS connection \"" + connectionFactory + "\":");
			user = JMSMessageScraper.readLine();
			password = JMSMessageScraper.readPassword();

			elem.setUserID(user);
			// The conf file gets the encoded password while the field keeps the typed text that
			// createConnection uses.
			elem.setPassword(StringUtils.encodePassword(password));
			JMSMessageScraper.saveConf();
		}
		
		clientID = elem.getClientID();
		selector = elem.getSelector();
		securityCredentials = elem.getSecurityCredentials();
		securityPrincipal = elem.getSecurityPrincipal();
		errorAllowed = elem.getErrMsgAllowed();
		isTransactedSession = elem.isTransactedSession();

		prepareRetryErrList();

		prepareAction(elem);

		preparePreAction(elem);
	}	

	/**
	 * Builds one ActionHandler per ActionDef in array order; if a constructor throws, handlers
	 * already built stay in actionList.
	 */
	public void prepareAction(SourceDef elem) throws Exception
	{
		ActionDef[] actions = elem.getActionArray();
		for (int i = 0; i < actions.length; i++)
		{
			ActionHandler filterdef = new ActionHandler(actions[i]);
			actionList.add(filterdef);
		}
	}

	/**
	 * Without a pre-action, messages reach the actions unchanged and with null conditions.
	 */
	public void preparePreAction(SourceDef elem) throws Exception
	{
		PreActionDef preActionDef = elem.getPreAction();
		if (preActionDef != null)
		{
			preAction = new PreActionHandler(preActionDef);
		}
	}

	public String getType()
	{
		return type;
	}

	public String getInitContext()
	{
		return initialContext;
	}

	/**
	 * Opens the connection and registers the listener. NoSuchMethodError is an Error, not an
	 * Exception, so it needs its own catch to reach the same queue or topic fallback; failures of
	 * that fallback reach the outer catch, which logs and rethrows them.
	 */
	public void startReceiver() throws Exception
	{
		String[] param;
		// Called outside the try, so a failure here skips the DESTINATION_FAILURE log below;
		// prepareContext itself logs only NamingException.
		Context jndiContext = prepareContext();
		try
		{
			try
			{
				// First try to get a Destination
				// assuming they have the new JMS 1.1 API
				prepareDestination(jndiContext);
			}
			catch (NoSuchMethodError e)
			{
				// The provider only has the JMS 1.0.2 API
				param = new String[2];
				// Event parameters are the destination name and the English text of the error.
				param[0] = destName;
				param[1] = TSUtils.getLocalizableExceptionMessage(e).getEnglishString();
				EventLog.getInstance().logEvent(EventType.DESTINATION_FAILURE, param);
				EventLog.getInstance().logEvent(EventType.JMS_VERSION_WARNING);

				if (type.equals("queue"))
				{
					prepareQueue(jndiContext);
				}
				else if (type.equals("topic"))
				{
					prepareTopic(jndiContext);
				}
			}
			catch (Exception e)
			{
				// Something went wrong with the Destination approach
				// try old queue and topic methods
				param = new String[2];
				param[0] = destName;
				param[1] = TSUtils.getLocalizableExceptionMessage(e).getEnglishString();

				EventLog.getInstance().logEvent(EventType.DESTINATION_FAILURE, param);
				EventLog.getInstance().logEvent(EventType.JMS_VERSION_WARNING);

				if (type.equals("queue"))
				{
					prepareQueue(jndiContext);
				}
				else if (type.equals("topic"))
				{
					prepareTopic(jndiContext);
				}
			}
		}
		catch (Exception e)
		{                                                                 
			// Reached when the queue or topic fallback also fails; the exception is logged and
			// rethrown to the caller.
			param = new String[2];
			param[0] = destName;
			param[1] = TSUtils.getLocalizableExceptionMessage(e).getEnglishString();
			System.out.println("Can't connect to JMS destination.");
			EventLog.getInstance().logEvent(EventType.DESTINATION_FAILURE, param);
			throw e;
		}
	}

	/**
	 * Uses the JMS 1.1 unified API: factory and destination come from JNDI when a context exists,
	 * otherwise both names are treated as class names and instantiated reflectively. A client ID
	 * selects a durable subscriber, which requires the destination to be a Topic; otherwise the
	 * cast throws and startReceiver falls back.
	 */
	private void prepareDestination(Context jndiContext) throws Exception
	{
		ConnectionFactory conFactory;
		Destination dest;
		try
		{
			if (jndiContext != null)
			{
				conFactory =
					(ConnectionFactory) 
						PortableRemoteObject.narrow(
								jndiContext.lookup(connectionFactory), ConnectionFactory.class);
				dest = 
					(Destination) 
						PortableRemoteObject.narrow(jndiContext.lookup(destName), Destination.class);
			}
			else
			{
				// Without JNDI, both names must be fully qualified classes with public no-argument
				// constructors.
				conFactory = (ConnectionFactory) Class.forName(connectionFactory).newInstance();
				dest = (Destination) Class.forName(destName).newInstance();				
			}
		}
		catch (Exception e)
		{
			EventLog.getInstance().logEvent(EventType.JNDI_LOOKUP_FAILURE, destName);
			throw e;
		}

		try
		{
			// A null or whitespace-only user connects without credentials.
			if ((user != null) && (user.trim().length() > 0))
			{
				conn = conFactory.createConnection(user, password);
			}
			else
			{
				conn = conFactory.createConnection();
			}
		}
		catch (Exception e)
		{
			EventLog.getInstance().logEvent(EventType.JMS_CONNECTION_FAILURE, destName);
			throw e;
		}

		// JMS requires the client ID to be set before any other use of the connection, so this
		// precedes createSession.
		if (clientID != null && clientID.length() > 0)
			conn.setClientID(clientID);

		// CLIENT_ACKNOWLEDGE means nothing is acknowledged until onMessage calls acknowledge; for
		// a transacted session JMS ignores the mode and commit is used instead.
		session = conn.createSession(isTransactedSession, Session.CLIENT_ACKNOWLEDGE);
		
		Object o;

		// A client ID means a durable topic subscription
		if (clientID != null && clientID.length() > 0)
		{
			if (selector != null && selector.length() > 0)
			{
				// The client ID also serves as the durable subscription name.
				o = session.createDurableSubscriber((Topic)dest, clientID, selector, NOLOCAL);
			}
			else
			{
				o = session.createDurableSubscriber((Topic)dest, clientID);				
			}
		}
		else
		{
			if (selector != null && selector.length() > 0)
			{
				o = session.createConsumer(dest, selector, NOLOCAL);
			}
			else
			{
				o = session.createConsumer(dest);
			}
			
		}

		// Every branch yields a MessageConsumer; the listener is registered before start so no
		// message is delivered without it.
		MessageConsumer mc = (MessageConsumer) o;
		mc.setMessageListener(this);

		conn.start();
	}

	/**
	 * JMS 1.0.2 queue path: same lookup and credential rules as prepareDestination, but with
	 * queue-specific types and no client ID or noLocal option.
	 */
	private void prepareQueue(Context jndiContext) throws Exception
	{
		QueueConnectionFactory qConFactory;
		Queue queue;
		try
		{
			if (jndiContext != null)
			{
				qConFactory =
					(QueueConnectionFactory) 
						PortableRemoteObject.narrow(
								jndiContext.lookup(connectionFactory), QueueConnectionFactory.class);
				queue = 
					(Queue) 
						PortableRemoteObject.narrow(jndiContext.lookup(destName), Queue.class);
			}
			else
			{
				qConFactory = (QueueConnectionFactory) Class.forName(connectionFactory).newInstance();
				queue = (Queue) Class.forName(destName).newInstance();				
			}
		}
		catch (Exception e)
		{
			EventLog.getInstance().logEvent(EventType.JNDI_LOOKUP_FAILURE, destName);
			throw e;
		}

		try
		{
			if ((user != null) && (user.trim().length() > 0))
			{
				conn = qConFactory.createQueueConnection(user, password);
			}
			else
			{
				conn = qConFactory.createQueueConnection();
			}
		}
		catch (Exception e)
		{
			EventLog.getInstance().logEvent(EventType.JMS_CONNECTION_FAILURE, destName);
			throw e;
		}

		session = ((QueueConnection) conn).createQueueSession(isTransactedSession, Session.CLIENT_ACKNOWLEDGE);

		QueueReceiver queueReceiver;
		if (selector != null && selector.length() > 0)
		{
			queueReceiver = ((QueueSession) session).createReceiver(queue, selector);
		}
		else
		{
			queueReceiver = ((QueueSession) session).createReceiver(queue);
		}

		queueReceiver.setMessageListener(this);
		conn.start();
	}

	/**
	 * JMS 1.0.2 topic path mirroring prepareDestination, including the durable subscriber chosen
	 * by a client ID.
	 */
	private void prepareTopic(Context jndiContext) throws Exception
	{
		TopicConnectionFactory tConFactory;
		Topic topic;
		try
		{
			if (jndiContext != null)
			{
				tConFactory =
					(TopicConnectionFactory) 
						PortableRemoteObject.narrow(
								jndiContext.lookup(connectionFactory), TopicConnectionFactory.class);

				topic = 
					(Topic) 
						PortableRemoteObject.narrow(jndiContext.lookup(destName), Topic.class);
			}
			else
			{
				tConFactory = (TopicConnectionFactory) Class.forName(connectionFactory).newInstance();
				topic = (Topic) Class.forName(destName).newInstance();				
			}
		}
		catch (Exception e)
		{
			EventLog.getInstance().logEvent(EventType.JNDI_LOOKUP_FAILURE, destName);
			throw e;
		}

		try
		{
			if ((user != null) && (user.trim().length() > 0))
			{
				conn = tConFactory.createTopicConnection(user, password);
			}
			else
			{
				conn = tConFactory.createTopicConnection();
			}
		}
		catch (Exception e)
		{
			EventLog.getInstance().logEvent(EventType.JMS_CONNECTION_FAILURE, destName);
			throw e;
		}

		if (clientID != null && clientID.length() > 0)
			conn.setClientID(clientID);

		session = ((TopicConnection) conn).createTopicSession(isTransactedSession, Session.CLIENT_ACKNOWLEDGE);

		TopicSubscriber topicSubscriber;

		if (clientID != null && clientID.length() > 0)
		{
			if (selector != null && selector.length() > 0)
			{
				topicSubscriber = ((TopicSession) session).createDurableSubscriber(topic, clientID, selector, NOLOCAL);
			}
			else
			{
				topicSubscriber = ((TopicSession) session).createDurableSubscriber(topic, clientID);				
			}
		}
		else
		{
			if (selector != null && selector.length() > 0)
			{
				topicSubscriber = ((TopicSession) session).createSubscriber(topic, selector, NOLOCAL);
			}
			else
			{
				topicSubscriber = ((TopicSession) session).createSubscriber(topic);				
			}
		}

		topicSubscriber.setMessageListener(this);
		conn.start();
	}

	/**
	 * Returns null, meaning reflective lookup, only when both initialContext and url are null; a
	 * NamingException is logged and rethrown, other exceptions propagate unlogged.
	 */
	private Context prepareContext() throws Exception
	{
		Context jndiContext = null;
		try
		{
			if (initialContext == null && url == null)
			{
				Trace.traceAlways("No JNDI is used to locate connection factory");
				return null;
			}
			// An empty initial context factory uses the default InitialContext
			if (initialContext.trim().length() == 0)
			{
				jndiContext = new InitialContext();
			}
			else
			{
				// Security principal and credentials are added only when non-empty.
				Hashtable env = new Hashtable();
				env.put(Context.INITIAL_CONTEXT_FACTORY, initialContext.trim());
				env.put(Context.PROVIDER_URL, url.trim());
				if (securityPrincipal != null && securityPrincipal.length() != 0)
				{
					env.put(Context.SECURITY_PRINCIPAL, securityPrincipal);
				}
				if (securityCredentials != null && securityCredentials.length() != 0)
				{
					env.put(Context.SECURITY_CREDENTIALS, securityCredentials);
				}

				jndiContext = new InitialContext(env);
			}
			return jndiContext;
		}
		catch (NamingException e)
		{
			System.out.println("Can't initial context:" + initialContext);
			EventLog.getInstance().logEvent(EventType.JNDI_INITIAL_FAILURE, initialContext);
			throw e;
		}
	}

	/**
	 * Does nothing if no connection was opened; conn is not cleared afterwards.
	 */
	public void closeConnection() throws Exception
	{
		if (conn != null)
		{
			conn.stop();
			conn.close();
		}
	}

	/**
	 * Listener callback for each delivered message. Non-text messages are ignored; a failure
	 * reading the text or in the pre-action returns early, so the message is neither committed nor
	 * acknowledged.
	 */
	public void onMessage(Message msg)
	{
		if (msg instanceof TextMessage)
		{
			TextMessage textMessage = (TextMessage) msg;
			String result = null;

			try
			{
				result = textMessage.getText();
			}
			catch (Exception e)
			{
				EventLog.getInstance().logEvent(EventType.JMS_GET_MESSAGE_FAILURE, destName);
				Trace.traceAlways("Failed to get message:" + e);
				return;
			}

			// Conditions from the pre-action go to every action; without a pre-action they stay
			// null.
			ArrayList conditions = null;
			if (preAction != null)
			{
				try
				{
					result = preAction.preProcessMsg(result);
					conditions = preAction.getConditions();
				}
				catch (Exception e)
				{
					EventLog.getInstance().logEvent(EventType.UE_CLASS_PROCESS_FAILURE);
					Trace.traceAlways("Failed to process message in before action user exit: " + e);
					return;
				}
			}

			boolean hasError		= false;						

			// A null or empty body skips all actions but is still committed or acknowledged below.
			if (result != null   &&   result.length()!= 0)
			{
				ActionHandler action;
				for (int i = 0;   i < actionList.size();    i++)
				{
					//Retrieve the action
					try
					{
						action = (ActionHandler) actionList.get(i);
						action.processMsg(result, conditions);
					}
					catch (Exception e)
					{
						String errMsg = TSUtils.getRecursiveLocalizedExceptionMessage(e);
						EventLog.getInstance().logEvent(
							EventType.ACTION_FAILURE, 
							new Object[]
								{
									errMsg,
									TransformationServerProduct.getProductNameWithDatabase()
								});
												
						int actPosition = i+1;

						// Matched against the recursive localized message text, the same text
						// written to the event log.
						isRetryError = checkRetryError(errMsg);				

						Trace.traceAlways(e);
						if (!hasError)
						{
							hasError = true;
						}
					}
				}
			}

			if (hasError)
			{
				Trace.traceAlways("Error allowed: "+errorAllowed);
				Trace.traceAlways("Failed message: "+result);

				// Retry path: sets the error flag and returns before the commit or acknowledge,
				// leaving the message unacknowledged and errorAllowed unchanged.
				if (isRetryError)
				{
					EventLog.getInstance().logEvent(
						EventType.DATABASE_CONNECTION_RETRY,
						JMSMessageScraper.instanceName);

					System.out.println(
						"JMS Message Scraper \""
							+ JMSMessageScraper.instanceName
							+ "\" failed to execute action and will retry scraping message.");

					setError(true);
					return;
				}

				// Budget exhausted: close the connection, tracing but ignoring close failures, and
				// exit with status 1.
				if (errorAllowed == 0)
				{
					//error, terminating application
					EventLog.getInstance().logEvent(
						EventType.SCRAPER_TERMINATING_ABNORMALLY,
						new Object[]
							{
								JMSMessageScraper.instanceName,
								TransformationServerProduct.getProductNameWithDatabase()
							});

					System.out.println(
						"JMS Message Scraper \"" + JMSMessageScraper.instanceName + "\" is terminated on action error.");

					try
					{
						closeConnection();
					}
					catch (Exception e)
					{
						Trace.traceAlways(e);
					}
					System.exit(1);
				}
				// Otherwise one unit of the budget is spent and the failed message is still
				// committed or acknowledged.
				errorAllowed--;
			}

			try
			{
				// Per JMS, commit covers every message received in this session since the last
				// commit, and acknowledge covers every message the session has consumed so far.
				if (isTransactedSession)
				{
					session.commit();
				}
				else
				{
					msg.acknowledge();
				}
			}
			catch (Exception ex)
			{
				// A failed commit or acknowledge is only logged; onMessage does not rethrow.
				EventLog.getInstance().logEvent(EventType.JMS_ACKNOWLEDGE_FAILURE);
				if (isTransactedSession)
				{
					Trace.traceAlways("Failed to commit on error:" + ex);
				}
				else
				{
					Trace.traceAlways("Failed to acknowledge on error:" + ex);
				}
			}
		}
	}                                                    

	// Reads the error texts that trigger a retry, one per line
	void prepareRetryErrList()
	{
		// A missing or unreadable file is only traced, leaving the list empty so checkRetryError
		// always returns false.
		try
		{
			BufferedReader inputFileReader =
				new BufferedReader(new FileReader(new File(RETRY_ERR_FILE)));
			String line;

			while (true)
			{
				line = inputFileReader.readLine();
				if (line == null)
				{
					inputFileReader.close();
					break;
				}

				// Blank lines are skipped and entries are stored trimmed.
				if (line.trim().length() > 0)
				{
					retryErrorList.add(line.trim());
				}
			}
		}
		catch (Exception e)
		{
			Trace.traceAlways(RETRY_ERR_FILE + " is not available.");
		}
	}

	/**
	 * Substring match returning on the first hit: an entry "Connection refused" matches the error
	 * "I/O error: Connection refused by server". An empty list returns false.
	 */
	boolean checkRetryError(String error)
	{
		String retryErr;

		if (retryErrorList.size() > 0)
		{
			for (int i = 0; i < retryErrorList.size(); i++)
			{
				// The raw ArrayList returns Object, hence toString instead of a cast.
				retryErr = retryErrorList.get(i).toString();
				if (error.indexOf(retryErr) != -1)
				{
					return true;
				}
			}
		}
		return false;
	}
}
