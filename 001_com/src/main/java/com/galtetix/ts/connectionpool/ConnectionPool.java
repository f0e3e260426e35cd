/*
 * Keeps a process-wide pool of connections in two static lists, one for connections in use and one
 * for free ones, plus a single background thread that closes free connections once they expire.
 * The first getConnection call starts that thread. Each call then reuses the first free connection
 * whose properties match the request, or opens a new one through PooledConnectionFactory, and
 * records it as in use. releaseConnection resets the connection's free time-to-live and moves it
 * to the free list, where the cleaner later checks it. The request methods and the cleaner's pass
 * are static synchronized, so they share the class lock, and with tracing on each step is written
 * to a UTF-8 log file.
 */
package com.galtetix.ts.connectionpool;

import com.galtetix.ts.util.Charsets;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.Trace;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class ConnectionPool extends TsThread
{
	private static PoolPropertiesIF m_poolProp;

	/**
	 * Connections handed out by getConnection; an entry leaves this list only through
	 * releaseConnection.
	 */
	private static Vector m_Connections = new Vector(); // Vector <PooledConnectionIF>
	/**
	 * Released connections awaiting reuse or expiry; an entry leaves when findFreeConnection hands
	 * it out or cleanConnection closes it.
	 */
	private static Vector m_FreeConnections = new Vector(); // Vector <PooledConnectionIF>
	/**
	 * This single instance exists only to run the cleaner thread, and the private constructor
	 * keeps it the only one.
	 */
	public final static ConnectionPool m_ConnectionPool = new ConnectionPool();
	/**
	 * Pause between cleaner passes, so a free connection can outlive its expiry by up to about ten
	 * seconds.
	 */
	private static int m_TimeOut = 10000; // msec to wait for cleaning up
	/**
	 * Read and set under the class lock in getConnection, so start() runs once.
	 */
	private static boolean m_IsThreadStarted = false;
	private static boolean m_IsTraceOn = false;
	private static String m_LogFileName = "ConnectionPool.trace";
	/**
	 * Opened by setTrace with autoflush; it stays null if opening fails, and every trace write
	 * checks for that.
	 */
	private static PrintWriter m_LogFile = null;
	private static SimpleDateFormat formatter
		= new SimpleDateFormat ("yyyy.MM.dd 'at' hh:mm:ss a zzz");
	private static String lineSep = System.getProperty("line.separator");
	/**
	 * Throttles the pool-size lines written by findFreeConnection.
	 */
	private static int counter = 0;

	/** Creates a new instance of ConnectionPool */
	private ConnectionPool()
	{
		super("Connection Pool");
	}
	public void runThread()
	{
		// The loop never ends: an interrupted sleep is traced and the next pass follows.
		while(true){
			cleanConnection();
			try{
				sleep(m_TimeOut);
			}catch(Exception e){
		        Trace.traceAlways(e);
			}
		}
	}
	/**
	 * Holds the class lock shared with getConnection and releaseConnection, so no free connection
	 * can be handed out while it is checked. Only free connections are examined, and in-use ones
	 * are never expired here.
	 */
	private static synchronized void cleanConnection()
	{
		PooledConnectionIF currentConnection = null;
		long currentTime = 0;
		Enumeration enumeration = m_FreeConnections.elements();
		while (enumeration.hasMoreElements()) {
			currentTime = Clock.currentTimeMillis();
			currentConnection = (PooledConnectionIF)enumeration.nextElement();
			if (currentConnection.isExpired(currentTime))
			{
				if (m_IsTraceOn && m_LogFile != null)
				{
					m_LogFile.println("Connection expired and will be closed and removed from the pool. <"
								+ formatter.format(new Date(Clock.currentTimeMillis())) + ">");
					m_LogFile.println("Connection info:");
					m_LogFile.println(currentConnection.dumpInfo());
					m_LogFile.println("Connection closed and removed. <"
								+ formatter.format(new Date(Clock.currentTimeMillis())) + ">" + lineSep);
				}
				// The connection is closed before it leaves the free list. Under the lock, no
				// caller can pick it up in between.
				currentConnection.disconnect();
				m_FreeConnections.removeElement(currentConnection);
			}
		}
	}
	/**
	 * A new connection is opened while the class lock is held, so other callers wait for it. A
	 * PoolException from the factory is logged and rethrown, leaving both lists unchanged.
	 */
	public synchronized static PooledConnectionIF getConnection(PooledConnectionPropertiesIF p_Properties) throws PoolException
	{
		PooledConnectionIF retConnection;
		if(!m_IsThreadStarted){
			m_IsThreadStarted = true;
			m_ConnectionPool.start();
		}
		if (m_IsTraceOn && m_LogFile != null)
			m_LogFile.println("Getting connection... <" + formatter.format(new Date(Clock.currentTimeMillis())) + ">");
		retConnection = findFreeConnection(p_Properties);
		if (retConnection == null)
		{
			if (m_IsTraceOn && m_LogFile != null)
				m_LogFile.println("Creating new connection...");
			try {
				retConnection = PooledConnectionFactory.connect(p_Properties);
			}
			catch (PoolException e)
			{
				if (m_IsTraceOn && m_LogFile != null)
					m_LogFile.println("Error... " + e.getMessage() + lineSep);
				throw e;
			}
		}
		if (m_IsTraceOn && m_LogFile != null)
		{
			m_LogFile.println("Connection info:");
			m_LogFile.println(retConnection.dumpInfo());
			m_LogFile.println("Connection created. <" +
								formatter.format(new Date(Clock.currentTimeMillis())) + ">" + lineSep);
		}
		// Reused and newly opened connections are both recorded here as in use.
		m_Connections.addElement(retConnection);
		return retConnection;
	}
	public synchronized static void releaseConnection(PooledConnectionIF p_Connection)
	{
		if (m_IsTraceOn && m_LogFile != null)
			m_LogFile.println("Releasing connection... <" + formatter.format(new Date(Clock.currentTimeMillis())) + ">");
		m_Connections.removeElement(p_Connection);
		// Restarts the idle period that isExpired later compares against the current time.
		p_Connection.setTimeToLiveFree();
		m_FreeConnections.addElement(p_Connection);
		if (m_IsTraceOn && m_LogFile != null)
		{
			m_LogFile.println("Connection info:");
			m_LogFile.println(p_Connection.dumpInfo());
			m_LogFile.println("Connection released. <" +
								formatter.format(new Date(Clock.currentTimeMillis())) + ">" + lineSep);
		}
	}
	/**
	 * Returns the first match in free-list order and removes it from that list, or null when the
	 * list is empty or nothing matches; callers already hold the class lock.
	 */
	private static PooledConnectionIF findFreeConnection(PooledConnectionPropertiesIF p_Properties)
	{
		Enumeration enumeration = m_FreeConnections.elements();
		PooledConnectionIF currentConnection = null;
		PooledConnectionIF retConnection = null;
		// Because of short-circuiting, the counter only advances while tracing is on and the file
		// is open. The test passes when the counter was 101 before the increment, so sizes are
		// logged on every 102nd traced lookup and the counter then resets.
		if (m_IsTraceOn && m_LogFile != null && counter++ > 100)
		{
			m_LogFile.println("Size of m_FreeConnections:" + m_FreeConnections.size());
			m_LogFile.println("Size of m_Connections:" + m_Connections.size());
			counter = 0;
		}
		while (enumeration.hasMoreElements()) {
			currentConnection = (PooledConnectionIF)enumeration.nextElement();
			if(currentConnection.getProperties().isMatch(p_Properties) ){
				m_FreeConnections.removeElement(currentConnection);
				retConnection = currentConnection;
				break;
			}
		}
		return retConnection;
	}
	/**
	 * Builds one report of the in-use count with each connection's details, followed by the same
	 * for the free list. Besides the class lock, it also takes each Vector's own monitor.
	 */
	public synchronized static String dumpInfo()
	{
		String str = "";
		synchronized (m_Connections) {
			str += "Number of used connections " + m_Connections.size() + lineSep;
			Enumeration enumeration = m_Connections.elements();
			while (enumeration.hasMoreElements()) {
				PooledConnectionIF currentConnection
					= (PooledConnectionIF)enumeration.nextElement();
				str += currentConnection.dumpInfo();
			}
		}
		synchronized (m_FreeConnections) {
			str += lineSep + "Number of free connections " + m_FreeConnections.size() + lineSep;
			Enumeration enumeration = m_FreeConnections.elements();
			while (enumeration.hasMoreElements()) {
				PooledConnectionIF currentConnection
					= (PooledConnectionIF)enumeration.nextElement();
				str += currentConnection.dumpInfo();
			}
		}
		return str;
	}
	/**
	 * Turning tracing off keeps the file open, so turning it on again reuses the same writer
	 * instead of reopening it.
	 */
	public synchronized static void setTrace(boolean p_TraceOn)
	{
		m_IsTraceOn = p_TraceOn;
		if (p_TraceOn && m_LogFile == null)
		{
			m_LogFile = openLogFile();
		}
	}
    /**
     * FileOutputStream with a relative name creates or truncates the file in the working
     * directory. On IOException it returns null and tracing writes nothing.
     */
    private static PrintWriter openLogFile(){
        PrintWriter log = null;
        try{
            log = new PrintWriter(
            		new OutputStreamWriter(
            			new FileOutputStream(m_LogFileName), Charsets.UTF8), true);
        }
        catch(IOException e1){
        	return null;
        }
        return log;
    }
}
