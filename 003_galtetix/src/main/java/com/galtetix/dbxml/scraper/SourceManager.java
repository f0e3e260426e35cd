/*
 * Connects to one configured JMS queue or topic and passes each text message it receives through
 * an optional pre-processing step and then every configured action in order. The constructor
 * copies settings from a SourceDef, may prompt on the console for credentials, loads retry error
 * patterns and builds the handlers; startReceiver must then be called to look up the factory and
 * destination, open the connection and session and register this object as listener. onMessage
 * then runs on the provider's delivery thread, sharing the conn and session fields and the
 * errorAllowed counter, and either commits or acknowledges each message, flags a retry through
 * setError, or exits the process.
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

/**
 * <p>Title: SourceManager</p>
 * <p>Description: the MessageListener which process the intercept message</p>
 */
public class SourceManager implements MessageListener {
    /**
     * Passed as the noLocal argument so messages published on this same connection are not
     * delivered to this consumer.
     */
    private static final boolean NOLOCAL = true;

    private String type;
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
     * Copied from the source definition and decremented by onMessage on each failed message that
     * is still tolerated.
     */
    private int errorAllowed = 0;
    private boolean isTransactedSession = false;
    /**
     * ActionHandler instances in configuration order; onMessage runs them in this order.
     */
    private ArrayList actionList = new ArrayList();
    private PreActionHandler preAction = null;

    // a list of retry errors
    private ArrayList retryErrorList = new ArrayList();

    /**
     * Set by whichever prepare method runs last in startReceiver and used by onMessage to commit
     * and by closeConnection.
     */
    Connection conn;
    Session session;

    /**
     * Set to true by onMessage when a failure matches a retry pattern; read through the
     * synchronized hasError because it is written on the JMS delivery thread.
     */
    private boolean toEnd = false;
    /**
     * Holds the retry check of the most recent failing action, so when several actions fail on one
     * message the last failure decides.
     */
    private boolean isRetryError = false;

    private static final String RETRY_ERR_FILE = "retryError.properties";

    public synchronized boolean hasError() {
        return toEnd;
    }

    public synchronized void setError(boolean value) {
        toEnd = value;
    }


    public SourceManager(SourceDef elem) throws Exception {
        type = elem.getDestType();
        initialContext = elem.getInitContext();
        url = elem.getUrl();;
        destName = elem.getDestName();;
        user = elem.getUserID();
        password = elem.getPassword();
        connectionFactory = elem.getConnectFactory();
        // A userID attribute present but empty triggers an interactive prompt; the entered user
        // and the encoded password are written back into the source element and saved, while this
        // object keeps the plain password for createConnection.
        if (user != null && user.length() == 0){
          System.out.print("Enter the user name for the JMS connection \"" + connectionFactory + "\":");
          user = JMSMessageScraper.readLine();
          password = JMSMessageScraper.readPassword();
          elem.setUserID(user);
          elem.setPassword(StringUtils.encodePassword(password));
          //save the entered credentials in the configuration file.
          JMSMessageScraper.saveConf();
        }
        clientID = elem.getClientID();
        selector = elem.getSelector();
        securityCredentials = elem.getSecurityCredentials();
        securityPrincipal = elem.getSecurityPrincipal();

        errorAllowed = elem.getErrMsgAllowed();
        isTransactedSession = elem.isTransactedSession();

        // The retry patterns are loaded first, then the action handlers, then the optional before
        // action, all before startReceiver can open a connection.
        prepareRetryErrList();
        prepareAction(elem);
        preparePreAction(elem);

    }

    /**
     * Wraps each ActionDef from the source in an ActionHandler and appends it to actionList, so
     * handler order follows the document order of the action elements.
     */
    public void prepareAction(SourceDef elem) throws Exception {
        ActionDef[] actions = elem.getActionArray();

        for (int i = 0; i < actions.length; i++) {
            ActionHandler filterdef = new ActionHandler(actions[i]);
            actionList.add(filterdef);
        }
    }

    /**
     * Leaves preAction null when the source has no beforeAction, which makes onMessage pass the
     * raw message text and null conditions to the actions.
     */
    public void preparePreAction(SourceDef elem) throws Exception{
      PreActionDef preActionDef = elem.getPreAction();
      if (preActionDef != null){
        preAction = new PreActionHandler(preActionDef);
      }
    }

    public String getType() {
        return type;
    }

    public String getInitContext() {
        return initialContext;
    }

    /**
     * Tries the generic JMS API first through prepareDestination; if the provider lacks those
     * methods or that path throws, it logs a destination failure and a version warning and retries
     * with the queue or topic specific API chosen by type. For a type other than queue or topic no
     * fallback runs and the method returns without a listener. Exceptions from the fallback are
     * logged, printed and rethrown; those from prepareContext propagate directly after its own
     * logging.
     */
    public void startReceiver() throws Exception {
        Context jndiContext = null;
        //get the context for JNDI
        jndiContext = prepareContext();

        try{
            try {
                prepareDestination(jndiContext);
            }
            catch (NoSuchMethodError nsm) {
                String[] param = new String[2];
                param[0] = destName;
                param[1] = TSUtils.getLocalizableExceptionMessage(nsm).getLocalizedString(TSUtils.getEnglishResourceBundle());
                EventLog.getInstance().logEvent(EventType.DESTINATION_FAILURE, param);
                EventLog.getInstance().logEvent(EventType.JMS_VERSION_WARNING);

                // fall back to the queue or topic specific JMS API
                if (type.equals(SourceDef.QUEUE))
                    prepareQueue(jndiContext);
                else if (type.equals(SourceDef.TOPIC))
                    prepareTopic(jndiContext);
            }
            catch (Exception e){
                String[] param = new String[2];
                param[0] = destName;
                param[1] = TSUtils.getLocalizableExceptionMessage(e).getLocalizedString(TSUtils.getEnglishResourceBundle());
                EventLog.getInstance().logEvent(EventType.DESTINATION_FAILURE, param);
                EventLog.getInstance().logEvent(EventType.JMS_VERSION_WARNING);

                // fall back to the queue or topic specific JMS API
                if (type.equals(SourceDef.QUEUE))
                    prepareQueue(jndiContext);
                else if (type.equals(SourceDef.TOPIC))
                    prepareTopic(jndiContext);
            }
        }
        catch (Exception e){
          String[] param = new String[2];
          param[0] = destName;
          param[1] = TSUtils.getLocalizableExceptionMessage(e).getLocalizedString(TSUtils.getEnglishResourceBundle());
          System.out.println("Can't connect to JMS destination.");
          EventLog.getInstance().logEvent(EventType.DESTINATION_FAILURE, param);
          throw e;
        }
    }



    /**
     * With a JNDI context both names are looked up and narrowed; without one they are treated as
     * class names and instantiated through their no-argument constructors. The connection is
     * started last, so delivery begins only after this object is registered as listener.
     */
    private void prepareDestination(Context jndiContext) throws Exception {
        ConnectionFactory conFactory = null;
        Destination dest = null;

        //get the connection factory for destination
        try {
            if (jndiContext != null) {
                conFactory = (ConnectionFactory) PortableRemoteObject.
                             narrow(jndiContext.lookup(connectionFactory), ConnectionFactory.class);
                dest = (Destination) PortableRemoteObject.narrow(jndiContext.
                        lookup(destName), Destination.class);
            }
            else {
                conFactory = (ConnectionFactory) Class.forName(connectionFactory).newInstance();
                dest = (Destination) Class.forName(destName).newInstance();
            }
        }
        catch (Exception e) {
          EventLog.getInstance().logEvent(EventType.JNDI_LOOKUP_FAILURE, destName);
            throw e;
        }

        //create JMS connection
        try {
            // Credentials are passed only when the user name has non-blank text; an empty or
            // all-space user opens a connection without credentials.
            if (user != null && user.trim().length() > 0)
                conn = conFactory.createConnection(user, password);
            else
                conn = conFactory.createConnection();
        }
        catch (Exception e) {
            EventLog.getInstance().logEvent(EventType.JMS_CONNECTION_FAILURE, destName);
            throw e;
        }

        // JMS requires the client ID to be set before the connection is otherwise used, so this
        // comes before createSession.
        if (clientID != null && clientID.length() > 0)
            conn.setClientID(clientID);

        // In a transacted session the acknowledge mode is ignored and onMessage commits instead of
        // acknowledging.
        session = conn.createSession(isTransactedSession, Session.CLIENT_ACKNOWLEDGE);

        //listen on incoming message
        MessageConsumer consumer;
        // A client ID selects a durable subscription named after that ID, which needs the
        // destination to be a Topic; a queue destination fails the cast and sends startReceiver to
        // its fallback.
        if (clientID != null && clientID.length() > 0) {
          if (selector != null  && selector.length() > 0)
            consumer = session.createDurableSubscriber((Topic)dest, clientID, selector, NOLOCAL);
          else
            consumer = session.createDurableSubscriber((Topic)dest, clientID);
        }
        else {
          // Only the selector form takes the noLocal flag; the plain form also delivers messages
          // sent on this connection.
          if (selector != null  && selector.length() > 0){
            consumer = session.createConsumer(dest, selector, NOLOCAL);
          }
          else{
            consumer = session.createConsumer(dest);
          }
        }
        consumer.setMessageListener(this);


        //start listenning on the message
        conn.start();
    }


    /**
     * Queue-specific fallback following the same lookup and connection rules as
     * prepareDestination; it sets no client ID and has no noLocal flag, as QueueSession receivers
     * take none.
     */
    private void prepareQueue(Context jndiContext) throws Exception {
        QueueConnectionFactory qConFactory = null;
        Queue queue = null;

        //get the connection factory for queue
        try {
            if (jndiContext != null) {
                qConFactory = (QueueConnectionFactory) PortableRemoteObject.
                              narrow(jndiContext.lookup(connectionFactory),
                                     QueueConnectionFactory.class);
                queue = (Queue) PortableRemoteObject.narrow(jndiContext.lookup(
                        destName), Queue.class);
            }
            else {
                qConFactory = (QueueConnectionFactory) Class.forName(
                        connectionFactory).newInstance();
                queue = (Queue) Class.forName(destName).newInstance();
            }
        }
        catch (Exception e) {
            EventLog.getInstance().logEvent(EventType.JNDI_LOOKUP_FAILURE, destName);
            throw e;
        }

        //create JMS connection
        try {
            if (user != null && user.trim().length() > 0)
                conn = qConFactory.createQueueConnection(user, password);
            else
                conn = qConFactory.createQueueConnection();
        }
        catch (Exception e) {
          EventLog.getInstance().logEvent(EventType.JMS_CONNECTION_FAILURE, destName);
            throw e;
        }

        session = ( (QueueConnection) conn).createQueueSession(
                isTransactedSession, Session.CLIENT_ACKNOWLEDGE);

        //listen on incoming message
        QueueReceiver queueReceiver;
        if (selector != null  && selector.length() > 0)
          queueReceiver = ( (QueueSession) session).createReceiver(queue, selector);
        else
          queueReceiver = ( (QueueSession) session).createReceiver(queue);
        queueReceiver.setMessageListener(this);

        //start listenning on the message
        conn.start();

    }


    /**
     * Topic-specific fallback with the same lookup, connection, client ID and subscription rules
     * as prepareDestination.
     */
    private void prepareTopic(Context jndiContext) throws Exception {
        TopicConnectionFactory tConFactory = null;
        Topic topic = null;

        //get the connection factory for topic
        try {
            if (jndiContext != null) {
                tConFactory = (TopicConnectionFactory) PortableRemoteObject.
                              narrow(jndiContext.lookup(connectionFactory),
                                     TopicConnectionFactory.class);
                topic = (Topic) PortableRemoteObject.narrow(
                        jndiContext.lookup(
                        destName), Topic.class);
            }
            else {
                tConFactory = (TopicConnectionFactory) Class.forName(
                        connectionFactory).newInstance();
                topic = (Topic) Class.forName(destName).newInstance();
            }
        }
        catch (Exception e) {
            EventLog.getInstance().logEvent(EventType.JNDI_LOOKUP_FAILURE, destName);
            throw e;
        }

        //create JMS connection
        try {
            if (user != null && user.trim().length() > 0)
                conn = tConFactory.createTopicConnection(user, password);
            else
                conn = tConFactory.createTopicConnection();
        }
        catch (Exception e) {
            EventLog.getInstance().logEvent(EventType.JMS_CONNECTION_FAILURE, destName);
            throw e;
        }

        if (clientID != null && clientID.length() > 0)
            conn.setClientID(clientID);

        session = ( (TopicConnection) conn).createTopicSession(
                isTransactedSession, Session.CLIENT_ACKNOWLEDGE);

        //listen on incoming message
        TopicSubscriber topicSubscriber;
        if (clientID != null && clientID.length() > 0) {
          if (selector != null  && selector.length() > 0)
            topicSubscriber = ( (TopicSession) session).createDurableSubscriber(topic, clientID, selector, NOLOCAL);
          else
            topicSubscriber = ( (TopicSession) session).createDurableSubscriber(topic, clientID);
        }
        else {
          if (selector != null  && selector.length() > 0)
            topicSubscriber = ( (TopicSession) session).createSubscriber(topic, selector, NOLOCAL);
          else
            topicSubscriber = ( (TopicSession) session).createSubscriber(topic);
        }

        topicSubscriber.setMessageListener(this);

        //start listenning on the message
        conn.start();
    }


    /**
     * Returns null only when both initContext and url are null, telling the prepare methods to
     * instantiate classes by name. An empty initContext gives a default InitialContext configured
     * from the environment; otherwise the trimmed factory and url plus any non-empty principal and
     * credentials form the environment. Naming failures are printed, logged and rethrown.
     */
    private Context prepareContext() throws Exception {
      Context jndiContext = null;
      try {
          if (initialContext == null && url == null){
            Trace.traceAlways("No JNDI is used to locate connection factory");
            return null;
          }

           if (initialContext.trim().length() == 0)
                jndiContext = new InitialContext();
            else {
                Hashtable env = new Hashtable();
                env.put(Context.INITIAL_CONTEXT_FACTORY,
                        initialContext.trim());
                env.put(Context.PROVIDER_URL,
                        url.trim());
                if (securityPrincipal != null && securityPrincipal.length() !=0 )
                  env.put(Context.SECURITY_PRINCIPAL,securityPrincipal);
                if (securityCredentials != null && securityCredentials.length() !=0 )
                  env.put(Context.SECURITY_CREDENTIALS,securityCredentials);
                jndiContext = new InitialContext(env);
            }
        }
        catch (NamingException e) {
            System.out.println("Can't initial context:" + initialContext);
            EventLog.getInstance().logEvent(EventType.JNDI_INITIAL_FAILURE, initialContext);
            throw e;
        }

        return jndiContext;
    }


   /**
    * Stops delivery before closing; does nothing if startReceiver never set a connection.
    */
   public void closeConnection() throws Exception{
       if (conn != null){
         conn.stop();
         conn.close();
       }
   }

   /**
    * Receive the message by message consumer, optionally pre-process it by the before action and
    * run it through each action; commit or acknowledge it unless a retry error occurs or
    * the number of allowed error messages is exhausted, in which case the scraper shuts down.
    */
   public void onMessage(Message msg) {
      // Messages of any other type are neither processed nor acknowledged here.
      if (msg instanceof TextMessage) {
          TextMessage textMessage = (TextMessage) msg;

          String result = null;
          try {
              result = textMessage.getText();
          }
          catch (Exception e) {
              EventLog.getInstance().logEvent(EventType.JMS_GET_MESSAGE_FAILURE,destName);
              Trace.traceAlways("Failed to get message:" + e);
              // Returning here leaves the message unacknowledged.
              return;
          }

          ArrayList conditions = null;
          if (preAction != null){
            try{
              //process the message by the before action
              result = preAction.preProcessMsg(result);
              //get the before action processing result in order to process the actions
              conditions = preAction.getConditions();
            }
            catch (Exception e) {
              EventLog.getInstance().logEvent(EventType.UE_CLASS_PROCESS_FAILURE);
              Trace.traceAlways("Failed to process message in before action user exit: "+ e);
              // An exception in the before action skips all actions and leaves the message
              // unacknowledged.
              return;
            }
          }

          //process the require messages
          boolean hasError = false;
          // A null or empty result runs no actions and falls through to commit or acknowledge, so
          // such a message is consumed without processing.
          if (result != null && result.length() != 0){
            for (int i = 0; i < actionList.size(); i++) {
                // Each action runs even after an earlier one fails; every failure is logged and
                // traced, and its text is matched against the retry patterns.
                try {
                    ActionHandler action = (ActionHandler)actionList.get(i);
                    //pass the message text into action handler
                    action.processMsg(result, conditions);
                }
                catch (Exception e) {
                  String errMsg = TSUtils.getRecursiveLocalizedExceptionMessage(e);
                  EventLog.getInstance().logEvent(EventType.ACTION_FAILURE, new Object[]{errMsg, TransformationServerProduct.getProductNameWithDatabase()});
                  int actPosition = i + 1;
                  isRetryError = checkRetryError(errMsg);
                  Trace.traceAlways(e);
                  if (!hasError)
                      hasError = true;
                }
            }
          }
          // A retry match flags the error and returns without commit or acknowledge; otherwise an
          // exhausted allowance exits the process, and a remaining one is decremented before the
          // message is consumed. For example, with errMsgAllowed 2 the first two failing messages
          // are acknowledged while the count drops to 1 and then 0, and the third ends the process
          // with status 1.
          if (hasError) {
            Trace.traceAlways("Error allowed: " + errorAllowed);
            Trace.traceAlways("Failed message: " + result);
            if (isRetryError){ //error listed in the retry error file
              EventLog.getInstance().logEvent(EventType.DATABASE_CONNECTION_RETRY, JMSMessageScraper.instanceName);
              System.out.println("JMS Message Scraper \"" + JMSMessageScraper.instanceName + "\" failed to execute action and will retry scraping message.");
              setError(true);
              return;
            }
            if (errorAllowed == 0) {
                EventLog.getInstance().logEvent(EventType.SCRAPER_TERMINATING_ABNORMALLY, new Object[]{JMSMessageScraper.instanceName, TransformationServerProduct.getProductNameWithDatabase()});
                System.out.println("JMS Message Scraper \"" + JMSMessageScraper.instanceName + "\" is terminated on action error.");
                //close the JMS connection before exiting
                try { closeConnection(); }
                catch (Exception e) {
                  Trace.traceAlways(e);
                }
                System.exit(1);
            }
            errorAllowed--;
          }

          // With CLIENT_ACKNOWLEDGE, acknowledge confirms every message the session has delivered
          // so far, not just this one; a failure here is only logged.
          try {
            if (isTransactedSession) {
                session.commit();
            }
            else{
                msg.acknowledge();
            }
          }
          catch (Exception ex) {
              EventLog.getInstance().logEvent(EventType.JMS_ACKNOWLEDGE_FAILURE);
              if (isTransactedSession){
                Trace.traceAlways("Failed to commit on error:" + ex);
              }
              else{
                Trace.traceAlways("Failed to acknowledge on error:" + ex);
              }
          }
      }
   }


   /**
    * Reads retryError.properties from the current working directory; each non-blank line, trimmed,
    * becomes one pattern. A missing file leaves the list empty, so no failure is treated as
    * retryable.
    */
   void prepareRetryErrList() {
       try {
           BufferedReader inputFileReader = new BufferedReader(new FileReader(new File(RETRY_ERR_FILE)));
           String line;
           while ((line = inputFileReader.readLine()) != null) {
               if (line.trim().length() > 0){
                 retryErrorList.add(line.trim());
               }
           }

           inputFileReader.close();
       }
       catch (Exception ex) {
         Trace.traceAlways("retryError.propertiesis not available.");
       }
   }

   /**
    * Matches by substring, not equality: a pattern line Connection refused matches an error text
    * such as Error: Connection refused by host. Returns false when the list is empty.
    */
   boolean checkRetryError(String error) {
       if (retryErrorList.size() > 0) {
           for (int i = 0; i < retryErrorList.size(); i++) {
               String retryErr = retryErrorList.get(i).toString();
               if (error.indexOf(retryErr) != -1) {
                   return true;
               }
           }
       }

       return false;
   }
}
