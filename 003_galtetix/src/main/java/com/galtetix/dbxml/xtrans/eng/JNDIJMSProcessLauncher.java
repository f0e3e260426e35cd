/*
 * Starts JNDIJMSProcess in a separate JVM whose classpath adds the JNDI library path from the JNDI
 * properties. Each launch overload stores its property objects in fields and builds the command
 * with prepareCMD, which reads m_jndiProps, so that field must be set first. It then appends the
 * settings flattened by getParameterString, in the positions where the child reads them.
 * runProcess waits for the child by reading its error and output streams to the end and turns any
 * error text into an exception; the transform variant first pipes the message bytes into the
 * child's standard input.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.xtrans.common.XApp;
import com.galtetix.ts.util.CdcProcessBuilder;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * JNDI JMS Process Launcher
 * 
 * This class is created for launch a seperated process to deal with the JNDI and JMS issue,
 * with the JNDI library classpath set explicitly for the new process.
 */
public class JNDIJMSProcessLauncher 
{
     //Constants for mode in the new lauched JNDIJMSProcess 
    public static final String MODE_TEST_JNDI = "testjndi";
    /**
     * Each mode becomes a '-' option on the child command line and must match what
     * JNDIJMSProcess.run checks for.
     */
    public static final String MODE_TEST_JMS = "testjms";
    public static final String MODE_TRANSFORM = "transform";
    //launch class
    public static final String LAUNCH_CLASS = "com.galtetix.dbxml.xtrans.eng.JNDIJMSProcess";
    //message properties
    private JMSJNDIProperties m_jndiProps = null;
    /**
     * Shared by all launches on this instance and overwritten by each one; prepareCMD reads
     * m_jndiProps from here.
     */
    private JMSGeneralProperties m_generalProps = null;
    private JMSMessageProperties m_msgProps = null;


   /**
     * for testing the JNDI environment
     */
    public void launch(JMSJNDIProperties jndiProps) throws Exception
    {
        boolean result = false;
        m_jndiProps = jndiProps;
        
        //Get the basic command
        String basicCMD = prepareCMD(MODE_TEST_JNDI);
        // Test mode passes only the JNDI environment, which the child reads as argument 0.
        String jndiParameter = getParameterString(m_jndiProps.getEnvironment());
        String newJVMProcCMD = basicCMD + " " + jndiParameter;
        
        //run process for testing
        runProcess(newJVMProcCMD);
    }
    
    /**
     * for testing the JMS environment, such as the connectionFactory and queue
     */
    public void launch(JMSJNDIProperties jndiProps, JMSGeneralProperties generalProps) throws Exception
    {
        boolean result = false;
        m_jndiProps = jndiProps;
        m_generalProps = generalProps;
        //Get the basic command
        String basicCMD= prepareCMD(MODE_TEST_JMS);
        String jndiParameter = getParameterString(m_jndiProps.getEnvironment());
        String jmsParameter = getParameterString(m_generalProps);
        // The order must match the child: JNDI environment first, then JMS settings.
        String newJVMProcCMD=basicCMD+" "+jndiParameter+" "+jmsParameter;
        runProcess(newJVMProcCMD);
    }

    /**
     * for sending the message to the JMS provider in a separate process
     */
     public void launch(JMSConnectionProperties connProps, ByteArrayOutputStream message) throws JNDIJMSProcessException
     {
        boolean result = false;

        m_jndiProps = connProps.getJMSJNDIProperties();
        m_generalProps = connProps.getJMSGeneralProperties();
        m_msgProps = connProps.getJMSMessageProperties();

        //Get the basic command
        String basicCMD = prepareCMD(MODE_TRANSFORM);
        String jndiParameter = getParameterString(m_jndiProps.getEnvironment());
        String jmsParameter = getParameterString(m_generalProps);
        String msgParameter = getParameterString(m_msgProps);

        // Arguments go in the order the child's transform reads them: JNDI, JMS settings, message
        // byte count, message options. The count is message.size(), the exact number of bytes
        // runProcess later writes to standard input.
        String newJVMProcCMD = basicCMD 
                                + " " 
                                + jndiParameter   
                                + " " 
                                + jmsParameter   
                                + " " 
                                + message.size() 
                                + " " 
                                + msgParameter;
        
        //run process and send the message
        try
        {
            runProcess(newJVMProcCMD, message);
        }
        catch(Exception e)
        {
            // Any failure, including error text from the child, is wrapped using e.toString(), so
            // the message starts with the original exception's class name.
            String errorMsg = e.toString();
            JNDIJMSProcessException carrier = new JNDIJMSProcessException(errorMsg);
            throw carrier;
        } 
    }

    /**
     * prepare the commandline
     * @return command
     */
    public String prepareCMD(String mode)
    {
        // Produces javaw -Xmx96M -cp followed by a quoted list of the system classpath, the JNDI
        // library path, the current directory and %CLASSPATH%, joined by XApp.PATH_SEPERATER, then
        // the launch class and -mode, with a trailing space before the settings the caller
        // appends.
        String jndiLibClasspath = m_jndiProps.getClasspath();

        return "javaw -Xmx96M -cp \""
                            + XApp.SYSTEM_CLASSPATH
                            + XApp.PATH_SEPERATER 
                            + jndiLibClasspath 
                            + XApp.PATH_SEPERATER
                            + "."
                            + XApp.PATH_SEPERATER
                            + "%CLASSPATH%"
                            + "\" "
                            + LAUNCH_CLASS
                            + " -"
                            + mode
                            + " ";
    }
    
    /**
     * Run a process to test the Command
     */
    public void runProcess(String cmd) throws Exception
    {
        //run command to excute new process
        CdcProcessBuilder processBuilder = new CdcProcessBuilder(cmd);
        // Automatic draining is turned off because this method reads both streams itself.
        processBuilder.setAutoConsumeProcessOutputStream(false);
        processBuilder.setAutoConsumeProcessErrorStream(false);
        Process proc = processBuilder.start();
                
        char aChar;
        InputStream error = proc.getErrorStream();			    
        InputStream info = proc.getInputStream();

        String errorString = "";
        String infoString = "";
        int charint;
        // Standard error is read to its end before standard output, so this blocks until the child
        // closes stderr; each byte becomes one char, so only single-byte text reads back as
        // written.
        while ((charint =error.read()) != -1) 
        {
            aChar = (char)charint;
            errorString += aChar;
        }
        while ((charint =info.read()) != -1) 
        {
            aChar = (char)charint;
            infoString += aChar;
        }
        
        //destory the process
        proc.destroy();
     
        //The testing is failed, exception is thrown with the error message
        if (!errorString.equals(""))
        {
            // Any stderr text counts as failure. JNDIJMSProcess.run prints its exceptions there,
            // so their text becomes this exception's message, and empty stderr means success.
            throw new Exception(errorString);
        }
    }
    
    /**
     * Run a process to test the Command and send the message
     */
    public void runProcess(String cmd, ByteArrayOutputStream msg) throws Exception
    {
            //run command to excute new process
            CdcProcessBuilder processBuilder = new CdcProcessBuilder(cmd);
            processBuilder.setAutoConsumeProcessOutputStream(false);
            processBuilder.setAutoConsumeProcessErrorStream(false);
            Process proc = processBuilder.start();

            //Start to write data to the subprocess
            int writeByteSize = msg.size();
            OutputStream processOutput = proc.getOutputStream();
            // The buffer is sized to the whole message; an empty message makes this constructor
            // throw IllegalArgumentException, which launch wraps.
            BufferedOutputStream processWriter = new BufferedOutputStream(processOutput, writeByteSize);
            msg.writeTo(processWriter);
            processWriter.flush();        
            // Closing stdin gives the child end of stream, which ends its read loop; without it
            // the child would keep waiting and never send.
            processWriter.close();
                    
            char aChar;
            InputStream error = proc.getErrorStream();			    
            InputStream info = proc.getInputStream();

            String errorString = "";
            String infoString = "";
            int charint;
            while ((charint =error.read()) != -1) 
            {
                aChar = (char)charint;
                errorString += aChar;
            }
            while ((charint =info.read()) != -1) 
            {
                aChar = (char)charint;
                infoString += aChar;
            }
            
            //destory the process
            proc.destroy();
            
            //The testing is failed, exception is thrown with the error message
            if (!errorString.equals(""))
            {
                throw new Exception(errorString);
            }
    }
    
    /**
     * converter the BZProperties into String message
     * @return parameter string which will be transfered into subJVM
     */
    String getParameterString(Hashtable env)
    {
        // Flattens the table into key=value pairs joined by '&', in the table's enumeration order;
        // for example {a=1, b=2} becomes a=1&b=2, and an empty table gives an empty string. Text
        // is inserted as it is, so an '&' in a key or value, or an '=' in a key, splits
        // differently in the child.
        Enumeration keys = env.keys();
        String parameter = "";
        while (keys.hasMoreElements()) 
        {
            String key = keys.nextElement().toString();
            if(parameter.equals(""))
            {
                parameter = key;
            } 
            else 
            {
                parameter = parameter + '&' + key;
            }
            parameter = parameter + "=" + env.get(key).toString();
        }
        return parameter;
    } 
}
