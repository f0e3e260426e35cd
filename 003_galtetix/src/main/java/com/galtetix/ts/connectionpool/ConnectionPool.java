/*
 * Process-wide pool kept entirely in static state: m_Connections holds connections handed out and
 * m_FreeConnections holds released ones waiting for reuse. getConnection reuses a free connection
 * with matching properties or asks PooledConnectionFactory for a new one, and releaseConnection
 * moves it back to the free list. The single pool thread, started by the first getConnection,
 * sweeps the free list every m_TimeOut milliseconds and disconnects expired entries. Every static
 * synchronized method shares the class lock, and optional tracing writes to a file opened by
 * setTrace.
 */
package com.galtetix.ts.connectionpool;

import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.Trace;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class ConnectionPool extends TsThread
{
    // Connection Pool Propeties
    private static PoolPropertiesIF m_poolProp;
    // List with Active Connections
    private static Vector m_Connections = new Vector();
    // List with Free Connections
    private static Vector m_FreeConnections = new Vector();
    // ConnectionPool instance
    public final static ConnectionPool m_ConnectionPool = new ConnectionPool();
    // Sleep interval in millsec of the ConnectionPool Thread
    private static int m_TimeOut = 10*1000;
    // Variable is set to true if Thread is started
    private static boolean m_IsThreadStarted = false;
    // Trace property
    private static boolean m_IsTraceOn = false;
    private static String m_LogFileName = "ConnectionPool.trace";
    /**
     * Null until setTrace(true) opens it, and it stays null if opening fails; every trace write
     * checks both m_IsTraceOn and this field, so a failed open silently disables logging.
     */
    private static PrintWriter m_LogFile = null;
    private static SimpleDateFormat formatter = new SimpleDateFormat ("yyyy.MM.dd 'at' hh:mm:ss a zzz");
    private static String lineSep = System.getProperty("line.separator");
    private static int counter = 0;

    // This constructor is used only by internal instance of the class
    private ConnectionPool() {
        super("Connection Pool");
    }

    /**
     * Runs forever on the pool thread: each pass sweeps expired free connections and then sleeps,
     * 10000 ms with the default 10*1000; a failing sleep is only traced and the loop goes on.
     */
    public void runThread() {
        while (true) {
            cleanConnection();
            try {
                sleep(m_TimeOut);
            } catch (Exception e) {
                Trace.traceAlways(e);
            }
        }
    }

    // Removes a connection from m_FreeConnections if timeToLive expires and close the connection.
    private synchronized static void cleanConnection() {
        long currentTime = 0;

        Enumeration enumeration = m_FreeConnections.elements();
        while(enumeration.hasMoreElements()) {
            currentTime = Clock.currentTimeMillis();
            PooledConnectionIF pooledConnection = (PooledConnectionIF)enumeration.nextElement();

            if (pooledConnection.isExpired(currentTime) == true) {
                if (m_IsTraceOn && m_LogFile != null) {
                    m_LogFile.println("Connection expired and will be closed and removed from the pool. <" + formatter.format(new Date(Clock.currentTimeMillis())) + ">");
                    m_LogFile.println("Connection info:");
                    m_LogFile.println(pooledConnection.dumpInfo());
                    m_LogFile.println("Connection closed and removed. <" + formatter.format(new Date(Clock.currentTimeMillis())) + ">" + lineSep);
                }
                // An expired connection is disconnected before it is dropped from the free list;
                // connections in m_Connections are never swept.
                pooledConnection.disconnect();
                m_FreeConnections.removeElement(pooledConnection);
            }
        }
    }

    // Gets a connection, trying to find a free connection first.  Opens new connection if none are free
    public synchronized static PooledConnectionIF getConnection(PooledConnectionPropertiesIF p_Properties) throws PoolException
    {
        // The sweep thread is started once, on the first request, and the flag is checked and set
        // under the class lock so a second start is not attempted.
        if (m_IsThreadStarted == false) {
            m_IsThreadStarted = true;
            m_ConnectionPool.start();
        }

        if (m_IsTraceOn && m_LogFile != null) {
            m_LogFile.println("Getting connection... <" + formatter.format(new Date(Clock.currentTimeMillis())) + ">");
        }

        PooledConnectionIF pooledConnection = findFreeConnection(p_Properties);

        // When no free connection matches, a new one is created; a PoolException from the factory
        // is logged when tracing and rethrown, leaving both lists unchanged.
        if (pooledConnection == null) {
            if (m_IsTraceOn && m_LogFile != null) {
                m_LogFile.println("Creating new connection...");
            }
            try {
                pooledConnection = PooledConnectionFactory.connect(p_Properties);
            }
            catch (PoolException e) {
                if (m_IsTraceOn && m_LogFile != null) {
                    m_LogFile.println("Error... " + e.getMessage() + lineSep);
                }
                throw e;
            }
        }

        if (m_IsTraceOn && m_LogFile != null) {
            m_LogFile.println("Connection info:");
            m_LogFile.println(pooledConnection.dumpInfo());
            m_LogFile.println("Connection created. <" + formatter.format(new Date(Clock.currentTimeMillis())) + ">" + lineSep);
        }
        // Reused and newly created connections alike are recorded as in use here.
        m_Connections.addElement(pooledConnection);
        return pooledConnection;
    }

    // Removes the connection from m_Connections and adds it to m_FreeConnections
    public synchronized static void releaseConnection(PooledConnectionIF p_Connection)
    {
        if (m_IsTraceOn && m_LogFile != null) {
            m_LogFile.println("Releasing connection... <" + formatter.format(new Date(Clock.currentTimeMillis())) + ">");
        }

        m_Connections.removeElement(p_Connection);
        // setTimeToLiveFree runs before the connection joins the free list that cleanConnection
        // tests with isExpired.
        p_Connection.setTimeToLiveFree();
        m_FreeConnections.addElement(p_Connection);

        if (m_IsTraceOn && m_LogFile != null) {
            m_LogFile.println("Connection info:");
            m_LogFile.println(p_Connection.dumpInfo());
            m_LogFile.println("Connection released. <" + formatter.format(new Date(Clock.currentTimeMillis())) + ">" + lineSep);
        }
    }

    // Finds a free connection and returns it.
    private static PooledConnectionIF findFreeConnection(PooledConnectionPropertiesIF p_Properties) {
        // Not synchronized itself; only getConnection calls it, while holding the class lock,
        // which also covers the removal from m_FreeConnections below.
        Enumeration enumeration = m_FreeConnections.elements();
        PooledConnectionIF currentConnection  = null;
        PooledConnectionIF retConnection = null;

        // The counter only advances while tracing is on with an open log; it logs when its old
        // value exceeds 100 and then resets, so sizes appear on the 102nd such call and every 102
        // calls after.
        if (m_IsTraceOn && m_LogFile != null && counter++ > 100) {
            m_LogFile.println("Size of m_FreeConnections:" + m_FreeConnections.size());
            m_LogFile.println("Size of m_Connections:" + m_Connections.size());
            counter = 0;
        }

        while (enumeration.hasMoreElements()) {
            currentConnection = (PooledConnectionIF)enumeration.nextElement();

            // The first free connection whose properties match is taken out of the free list and
            // returned; the result is null when none match, including when the list is empty.
            if (currentConnection.getProperties().isMatch(p_Properties)) {
                m_FreeConnections.removeElement(currentConnection);
                retConnection = currentConnection;
                break;
            }
        }

        return retConnection;
    }

    // Dumps trace information about all connection created by the instance of the class to string.
    public synchronized static String dumpInfo() {
        String str = new String();
        PooledConnectionIF pooledConnection;

        synchronized(m_Connections) {
            str += "Number of used connections " + m_Connections.size() + lineSep;
            Enumeration enumeration = m_Connections.elements();
            while(enumeration.hasMoreElements()) {
                pooledConnection = (PooledConnectionIF)enumeration.nextElement();
                str += pooledConnection.dumpInfo();
            }
        }

        synchronized(m_FreeConnections) {
            str += lineSep + "Number of free connections " + m_FreeConnections.size() + lineSep;
            Enumeration enumeration = m_FreeConnections.elements();
            while(enumeration.hasMoreElements()) {
                pooledConnection = (PooledConnectionIF)enumeration.nextElement();
                str += pooledConnection.dumpInfo();
            }
        }
        return str;
    }

    // Property to turn trace on or off.
    public synchronized static void setTrace(boolean p_TraceOn) {
        m_IsTraceOn = p_TraceOn;

        // The log is opened only once: turning tracing off leaves the file open, and turning it on
        // again reuses it.
        if (p_TraceOn == true && m_LogFile == null) {
            m_LogFile = openLogFile();
        }
    }

    private static PrintWriter openLogFile() {
        PrintWriter log = null;
        try {
            // Auto-flush is on, so each println reaches the file without an explicit flush.
            log = new PrintWriter(new FileOutputStream(m_LogFileName), true);
        }
        catch (IOException e) {
            // An open failure returns null, which setTrace stores, so the next setTrace(true)
            // tries to open the file again.
            return null;
        }
        return log;
    }
}
