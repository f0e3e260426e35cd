/*
 * Runs in a child JVM started by JNDIJMSProcessLauncher and does one of three jobs, picked by a
 * mode option in its arguments: build a JNDI context, look up a queue connection factory and a
 * queue through it, or read a message from standard input and send it as a JMS text message. main
 * stores the arguments in the static m_args, which every method reads by position through
 * XTransCMD.getCommand, and run dispatches on the mode. Settings arrive as '&'-joined key=value
 * strings. They become a Hashtable for the JNDI environment, or BZProperties for the JMS and
 * message settings. Any failure is printed to standard error, and that output is how the launcher
 * learns the child failed.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.util.BZProperties;
import com.galtetix.dbxml.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
*  the class to be executed in the new created process
*/
public class JNDIJMSProcess 
{
    /**
     * Shared by every instance method and set by main before run, so settings can be read by
     * position: 0 is the JNDI environment, 1 the JMS settings, 2 the message size and 3 the
     * message options.
     */
    public static String[] m_args;
    
    /**
     * Entry point
     */ 
    public static void main( String[] args )
    {
          // With no arguments the process exits without doing anything, and the launcher then sees
          // empty standard error, which it treats as success.
          if (args != null && args.length > 0)
          {
              JNDIJMSProcess proc = new JNDIJMSProcess();
              m_args = args;
              proc.run();
          }
    }

    public void run()
    {
        // Only the first matching mode runs. Exceptions and errors are printed to standard error
        // rather than thrown, because the parent process sees only this output and never the
        // exception itself.
        try
        {
            //for testing the JNDI environment
            if (XTransCMD.getOption(m_args, JNDIJMSProcessLauncher.MODE_TEST_JNDI) != null) 
            {
                testjndi();
            }
            //for testing the JMS environment, such as the connectionFactory and queue
            else if (XTransCMD.getOption(m_args, JNDIJMSProcessLauncher.MODE_TEST_JMS) != null) 
            {
                testjms();
            }
            //for transforming the message to JMS provider 
            else if (XTransCMD.getOption(m_args, JNDIJMSProcessLauncher.MODE_TRANSFORM) != null) 
            {
                transform();
            }

        }	
       catch ( Exception e ) 
       {
           System.err.println(e);
       }
       catch ( Error err) 
       { 
            System.err.println(err);
       } 				
    }
        
    /**
     * Succeeds if an InitialContext can be built from the JNDI settings at position 0; the context
     * is closed straight away and nothing else is done with it.
     */
    public void testjndi() throws Exception
    { 
        
        Context jndiContext = null;
             
        //Get the index of "jndiProp" in the m_args  
        int i = 0;
        String jndiSettings = XTransCMD.getCommand(m_args, i);

        // When the settings yield no pairs, the no-argument InitialContext is used, which takes
        // its environment from system properties and JNDI resource files instead.
        Hashtable envHT = getParameterHashtable(jndiSettings);

        //set up the environment if environment is set correctly
        if (envHT.isEmpty()) {
            jndiContext = new InitialContext();
        } else {
            jndiContext = new InitialContext(envHT);
        }

        //Context created, close it
        jndiContext.close();
    }
    
    /**
     * Checks that the names under connectionFactory and queue in the JMS settings resolve in JNDI;
     * a failed lookup, or a bound object of the wrong type failing its cast, throws and is
     * reported by run.
     */
    public void testjms() throws Exception
    {
        Context jndiContext = null;

        QueueConnectionFactory queueConnectionFactory = null;
        QueueConnection queueConnection = null;
        QueueSession queueSession = null;
        Queue queue = null;

        //Get all the arguments from the Command as jndiProp and generalProp
        int i = 0;
        String jndiSettings = XTransCMD.getCommand(m_args, i);

        i++;
        String jmsSettings = XTransCMD.getCommand(m_args, i);
        
        Hashtable envHT = getParameterHashtable(jndiSettings);

        //set up the environment if environment is set correctly
        if (envHT.isEmpty()) {
            jndiContext = new InitialContext();
        } else {
            jndiContext = new InitialContext(envHT);
        }

        // Keys are reduced to the text after their last dot, so a prefixed key such as x.queue is
        // found here as queue.
        BZProperties generalProperties = getParameterProperties(jmsSettings);
        String connFactoryString = generalProperties.getProperty("connectionFactory");
        String queueString = generalProperties.getProperty("queue");

        //look up the connection factory and the queue
        queueConnectionFactory = (QueueConnectionFactory) jndiContext.lookup(connFactoryString);
        queue = (Queue) jndiContext.lookup(queueString);
        jndiContext.close();
    }
    
   /**
   *  sending a JMS message to JMS Provider
   */
    public void transform() throws Exception
    {

        // Follows the same lookup steps as testjms, then opens a connection, a non-transacted
        // auto-acknowledge session and a sender, and sends the whole of standard input as one
        // TextMessage.
        Context jndiContext = null;

        QueueConnectionFactory queueConnectionFactory = null;
        QueueConnection queueConnection = null;
        QueueSession queueSession = null;
        Queue queue = null;
        QueueSender queueSender = null;

        TextMessage message = null;

        String jndiSettings;
        String jmsSettings;
        String bufSizeString;
        String msgSettings;

        //Get all the arguments from the Command as jndiProp, generalProp and MessageSize
        int i = 0;
        jndiSettings = XTransCMD.getCommand(m_args, i);

        i++;
        jmsSettings = XTransCMD.getCommand(m_args, i);

        i++;
        bufSizeString = XTransCMD.getCommand(m_args, i);

        i++;
        msgSettings = XTransCMD.getCommand(m_args, i);

        //Get the size of message
        int bufSize = Integer.parseInt(bufSizeString);

        //Get the message which will be transparently transferred to Process 2 from Process 1
        BufferedInputStream processReader = new BufferedInputStream(System.in);

        // Argument 2 is the byte count the launcher writes to standard input, used only as the
        // read buffer size; reading goes on until end of stream, which arrives when the launcher
        // closes the pipe.
        byte[] buf = new byte[bufSize];
        int nRead = 0;
        ByteArrayOutputStream messageBytes = new ByteArrayOutputStream();
        while ( (nRead=processReader.read(buf)) != -1) 
        {
            messageBytes.write(buf, 0, nRead);
        }
        // Bytes are decoded with this JVM's default charset.
        String messageString = messageBytes.toString();

        Hashtable envHT = getParameterHashtable(jndiSettings);

        //set up the environment if environment is set correctly
        if (envHT.isEmpty()) {
            jndiContext = new InitialContext();
        } else {
            jndiContext = new InitialContext(envHT);
        }
        
        BZProperties generalProperties = getParameterProperties(jmsSettings);
        String connFactoryString = generalProperties.getProperty("connectionFactory");
        String queueString = generalProperties.getProperty("queue");
        String userString = generalProperties.getProperty("user");
        String passwordString = generalProperties.getProperty("password");

        //look up the connection factory and the queue
        queueConnectionFactory = (QueueConnectionFactory) jndiContext.lookup(connFactoryString);
        queue = (Queue) jndiContext.lookup(queueString);
        //if username and password are specified, use the username and password,otherwise don't use
        if (userString != null && userString.trim().length() > 0) {
            queueConnection = queueConnectionFactory.createQueueConnection(userString, passwordString);
        } else {
            queueConnection = queueConnectionFactory.createQueueConnection();
        }
        queueSession = queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
        queueSender = queueSession.createSender(queue);
        message = queueSession.createTextMessage();
        message.setText(messageString);

        //if MsgOption is not setted, send the message without optional parameters
        if (msgSettings == null)
        {
            // A null fourth argument means no message options, so the sender's default delivery
            // mode, priority and time to live apply.
            queueSender.send(message);
        } 
        else 
        {
            // With options present, deliveryMode, priority and timeToLive must all parse as
            // numbers, or parsing throws before anything is sent; type is set on the message as
            // given.
            BZProperties msgProperties = getParameterProperties(msgSettings);

            String type = msgProperties.getProperty("type");
            message.setJMSType(type);

            String deliveryModeStr = msgProperties.getProperty("deliveryMode");
            int deliveryMode = Integer.parseInt(deliveryModeStr);

            String priorityStr = msgProperties.getProperty("priority");
            int priority = Integer.parseInt(priorityStr);

            String timeToLiveStr = msgProperties.getProperty("timeToLive");
            long timeToLive = Long.parseLong(timeToLiveStr);

            queueSender.send(message, deliveryMode, priority, timeToLive);
        }

        //Close all the connections
        queueConnection.close();
        // Closing the connection also closes its session and sender under JMS; the context is
        // closed last.
        jndiContext.close();
    }
        
    /**
    * get parameters from Terminal
    */
    BZProperties getParameterProperties(String propString)
    {
        // Splits on '&', then splits each pair at its first '=', so values may contain '='. For
        // example, jms.user=a=b gives key user and value a=b, and a key with no dot is kept whole.
        // A pair with no '=' makes substring throw, and a repeated key overwrites the earlier one.
        BZProperties props = new BZProperties();

        String[] pairsArray = StringUtils.stringToStringArray(propString, '&');

        for (int i = 0; i<pairsArray.length; i ++) 
        {
            String pairs = pairsArray[i];
            int splitPos = pairs.indexOf("=");
            String key = pairs.substring(0, splitPos);
            int start = key.lastIndexOf(".");
            String newKey = key.substring(start+1);
            String value = pairs.substring(splitPos+1);
            props.put(newKey, value);
        }
        return props;
    }
        
    /**
    * get parameters from Terminal
    */
    Hashtable getParameterHashtable(String envString)
    {
        // Uses the same split as getParameterProperties, but keys are kept whole because JNDI
        // environment names such as java.naming.factory.initial contain dots.
        Hashtable envHT = new Hashtable();

        String[] pairsArray = StringUtils.stringToStringArray(envString, '&');

        for (int i = 0; i<pairsArray.length; i ++)
        {
            String pairs = pairsArray[i];
            int splitPos = pairs.indexOf("=");
            String key = pairs.substring(0, splitPos);
            String value = pairs.substring(splitPos+1);
            envHT.put(key, value);
        }		

        return envHT;
    }
        
}
