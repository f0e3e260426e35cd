/*
 * Pools metadata sessions per database name behind one shared instance. grabMetaDataSession hands
 * out the session in the first free slot of that database's list, creating or replacing it when
 * the slot is absent, null or its connection is closed. releaseMetaDataSession moves the returned
 * session back so in-use sessions stay packed at the front of the list. A background thread and
 * every release shut down released sessions idle longer than TIMEOUT. disconnect stops that thread
 * and shuts everything down. m_MetaDataSessions and m_CurSessions are changed under m_Lock.
 */
package com.galtetix.ts.datamanagement;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.eventlog.EventLogDatabase;
import com.galtetix.ts.history.SubscriptionHistoryDatabase;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.monitoragent.statistics.MonitorStatisticsDatabase;
import com.galtetix.ts.monitoragent.statistics.MonitoringStatistics;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DBConnectionManager {

    /**
     * Idle limit for released sessions and also the cleanup thread's sleep interval, in
     * milliseconds: 60 * 1000 = 60000, one minute.
     */
    private static final long TIMEOUT = 60 * 1000;

    /**
     * Volatile so the cleanup thread sees the value set by disconnect. The thread checks it only
     * after each sleep, so it can make one more pass after the flag is set.
     */
    private volatile boolean stopCleanupThread = false;

    /**
     * Per database name, the number of sessions currently handed out. This is also the index of
     * the first free slot in that database's list in m_MetaDataSessions. Every name in
     * m_MetaDataSessions has an entry here, because grabMetaDataSession creates the entry before
     * the list.
     */
    private static Map<String, Integer> m_CurSessions = new HashMap<String, Integer>();

    /**
     * Per database name, the number of addUser calls; isUsed reports whether it is above zero.
     */
    private static Map<String, Integer> m_numOfUser = new HashMap<String, Integer>();
    /**
     * Guards the session lists and in-use counts for grab, release, the cleanup thread and
     * disconnect.
     */
    private final Object m_Lock = new Object();
    /**
     * Map dbname => array of all the metadata sessions for the database.
     *
     * The sessions currently being used occupy the first part of the array,
     * released sessions follow them.
     */
    private final Map<String, ArrayList<MetaDataSession>> m_MetaDataSessions =
            new HashMap<String, ArrayList<MetaDataSession>>();

    /**
     * Created eagerly when the class loads, so the cleanup thread starts at that point.
     */
    private static final DBConnectionManager singleton = new DBConnectionManager();

    public static DBConnectionManager getInstance() {
        return singleton;
    }

    private DBConnectionManager() {

        // Periodically shuts down sessions that have been idle longer than TIMEOUT.
        TsThread thread = new TsThread("Connection Pool Cleanup") {

            @Override
            public void runThread() {

                while (!stopCleanupThread) {
                    try {
                        Thread.sleep(DBConnectionManager.TIMEOUT);
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop by throwing, so no further cleanup runs on
                        // this thread.
                        throw new NecessityException(e);
                    }

                    // Takes the same lock as grab and release, so the lists do not change while
                    // they are scanned.
                    synchronized (m_Lock) {
                        releaseTimedOutSessions(Clock.currentTimeMillis());
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Disconnect from all DB, close all metadata sessions.
     */
    public void disconnect() {

        // Set before taking the lock so the cleanup loop ends; it does not wake the thread from
        // its current sleep.
        stopCleanupThread = true;

        synchronized (m_Lock) {
            closeAllMetadataSessions();
        }
        if (Trace.isOn()) {
            Trace.trace("Shutdown connection pool. Number of users = "
                    + m_numOfUser + " Number of used md sessions = " + m_CurSessions);
        }
    }

    /**
     * throw everything to top
     * the callers will catch them,
     * log then print them
     *
     * @param source_or_target
     * @return a new metadata session with auto commit turned off
     * @throws SQLException
     */
    private MetaDataSession newMetaDataSession(int index, int source_or_target,
            String dbname) throws SQLException {
        Connection dbConnection;
        try {
            dbConnection = getConnection(source_or_target, dbname);
        } catch (EnvironmentUserException e) {
            // Environment errors are rethrown unchecked with their localized message, keeping the
            // original as the cause.
            throw new RuntimeException(e.getLocalizableMessage().getLocalizedString(
                    TSUtils.getResourceBundle()), e);
        }

        // Metadata sessions work in explicit transactions; releaseMetaDataSession rolls back
        // anything left uncommitted.
        dbConnection.setAutoCommit(false);
        JDBCSession sess = null;
        // The session class follows the product: the Oracle trigger product gets
        // JDBCOracleSession, UDB gets a DB2 session chosen by version, and all others get the base
        // JDBCSession.
        int product = TransformationServerProduct.getProduct();
        if (product == TransformationServerProduct.TSORACLE_TRIGGER){
            sess = new JDBCOracleSession(dbConnection);
        } else if (TransformationServerProduct.isUDB()){
            sess = getDb2Session(dbConnection);
        } else {
            sess = new JDBCSession(dbConnection);
        }

        // index is the slot the session will occupy in its database's list; releaseMetaDataSession
        // relies on it when swapping slots.
        return new MetaDataSession(sess, index, dbname);
    }

    private JDBCSession getDb2Session(Connection conn) {
        assert TransformationServerProduct.isUDB();
        JDBCSession session;
        if (TsUdbEnvironment.isDb2Udb1012AndUp()) {
            session = new JDBCDb2_10_1_2_AndUpSession(conn);
        } else {
            session = new JDBCDb2Session(conn);
        }
        return session;
    }

    /**
     * Get the metadata session for the database.
     *
     * @param source_or_target
     * @return MetaDataSession to be used to work with database
     */
    public MetaDataSession grabMetaDataSession(int source_or_target, String dbname) throws SQLException {
        synchronized (m_Lock) {

            // The in-use count is the slot to hand out: with 2 sessions in use, slot 2 is the
            // first free one.
            int usedSessions = getNumOfCurSessions(dbname);

            ArrayList<MetaDataSession> sessionsInArrayList = m_MetaDataSessions.get(dbname);

            // First request for this database: an empty list is registered, so the branch below
            // appends at slot 0.
            if (sessionsInArrayList == null) {
                sessionsInArrayList = new ArrayList<MetaDataSession>();
                m_MetaDataSessions.put(dbname, sessionsInArrayList);
            }

             // No free slot is left, so a new session is appended at exactly this index. The list
             // size never falls below the count, because each grab fills slot usedSessions before
             // the count is raised.
             if (usedSessions >= sessionsInArrayList.size()) {
                 if (Trace.isOn()) {
                     Trace.trace("MD session for database " + dbname + " " +
                             usedSessions + " create new one");
                 }
                 sessionsInArrayList.add(newMetaDataSession(usedSessions, source_or_target, dbname));
            } else {
                MetaDataSession ms = m_MetaDataSessions.get(dbname).get(usedSessions);
                if (ms == null) { // Need to create a new metaDataSess for the specific slot
                    if (Trace.isOn()) {
                        Trace.trace("MD session for database " + dbname + " " + m_CurSessions +
                                " is null, recreate new one");
                    }
                    sessionsInArrayList.set(usedSessions, newMetaDataSession(usedSessions,
                            source_or_target, dbname));
                } else {
                    // Replace the session if its connection has been lost
                    if(ms.getDbConnection() == null || ms.getDbConnection().isClosed()) {
                        if (Trace.isOn()) {
                            Trace.trace("MD session for database " + dbname + " " + m_CurSessions +
                                    " DB connection was closed already, shut it down");
                        }
                        // The dead session is shut down before a fresh one takes the same slot and
                        // index.
                        ms.shutdown();
                        sessionsInArrayList.set(usedSessions, newMetaDataSession(usedSessions, source_or_target, dbname));
                    }
                }
            }

            // Re-read from the map because the branches above may have replaced the session in
            // this slot.
            MetaDataSession session = m_MetaDataSessions.get(dbname).get(usedSessions);
            // Records the current call stack on the session. closeAllMetadataSessions traces it at
            // shutdown, and release clears it.
            session.fillInStackTrace();
            if (Trace.isOn()) {
                Trace.traceAlways("Session: " + session);
                Trace.traceAlways("Current stacktrace: " +
                    Arrays.toString(session.getStackTrace()));
            }
            // The count rises only after a session is in place, so a failed connection attempt
            // above leaves the count unchanged.
            incrementCurSessionsHashMap(dbname);
            return session;
        }
    }

    private void incrementCurSessionsHashMap(String dbname){
        Integer curNum = m_CurSessions.get(dbname);
        if (curNum == null) {
           m_CurSessions.put(dbname, 1);
        } else {
           m_CurSessions.put(dbname, 1 + curNum);
        }
    }

    private void decrementCurSessionsHashMap(String dbname){
          // Assumes an entry exists for dbname, which holds once grabMetaDataSession has run for
          // it.
          m_CurSessions.put(dbname, m_CurSessions.get(dbname) - 1);
    }

    private int getNumOfCurSessions(String dbname) {
         // A first lookup stores a zero entry, so later decrements and the timeout scan find a
         // value.
         Integer usedSessions = m_CurSessions.get(dbname);
        if (usedSessions == null) {
            usedSessions = new Integer(0);
           m_CurSessions.put(dbname, usedSessions);
            return 0;
        }
        return usedSessions;
    }

    /**
     * release the MetaDataSession back to the pool.
     *
     * @param session
     */

    public void releaseMetaDataSession(MetaDataSession session) {
        if (session == null) {
            return;
        }
        if (Trace.isOn()) {
            Throwable t = new Throwable();
            t.fillInStackTrace();
            Trace.traceAlways("Session: " + session);
            Trace.traceAlways("Current stack trace: " + Arrays.toString(t.getStackTrace()));
        }
        // Done outside the lock: roll back, clear the recorded stack, close statements and stamp
        // the release time used by the timeout scan.
        session.rollback(); // rollback anything that has failed to rollback

        session.clearStackTrace();
        session.closeStatements();
        String dbname = session.getDbname();

        long currentTime = Clock.currentTimeMillis();
        session.setReleaseTime(currentTime);

        synchronized (m_Lock) {

            // Idle sessions are pruned before this one is counted as free, so this session cannot
            // be pruned on this call.
            releaseTimedOutSessions(currentTime);

            decrementCurSessionsHashMap(dbname);
            int curUsedSessions = m_CurSessions.get(dbname);

            int index = session.getIndex();
            // Keeps in-use sessions packed at the front by swapping the released session with the
            // last in-use one. Example: with three in use at slots 0, 1 and 2, releasing slot 0
            // lowers the count to 2. The session from slot 2 moves to slot 0, and the released one
            // goes to slot 2, the first free slot.
            if (index != curUsedSessions) {
                MetaDataSession ms = m_MetaDataSessions.get(dbname).get(curUsedSessions);
                m_MetaDataSessions.get(dbname).set(index, ms);
                ms.setIndex(index);
                m_MetaDataSessions.get(dbname).set(curUsedSessions, session);
                session.setIndex(curUsedSessions);
            }

            boolean bShutdown = false;
            if (session.shouldBeShutdown()) {
                if (Trace.isOn()) {
                    Trace.trace("MD session " + m_CurSessions +
                        " should be shut down");
                }
                bShutdown = true;
            } else {
                try {
                    // A session whose connection is closed, or whose check throws, is shut down
                    // instead of being pooled.
                    if (session.getDbConnection().isClosed()) {
                        bShutdown = true;
                        if (Trace.isOn()) {
                            Trace.trace("MD session " + m_CurSessions +
                                " lost DB connection, shut it down");
                        }
                    }
                } catch (Exception e) {
                    bShutdown = true;
                }
            }

            if (bShutdown) {
                // The slot is set to null rather than removed, so other sessions keep valid
                // indexes; grabMetaDataSession recreates a session there when it reaches this
                // slot.
                m_MetaDataSessions.get(session.getDbname()).set(curUsedSessions, null);
                session.shutdown();
            }

            // Wakes any threads waiting on m_Lock.
            m_Lock.notifyAll();
        }
    }

    /**
     * Release metadata sessions that are unused for more than TIMEOUT milliseconds.
     * They'll be removed from a list of unused sessions.
     * @param currentTime
     */
    private void releaseTimedOutSessions(long currentTime) {
        // Free slots run from the in-use count to the end of each list. grab always takes the
        // first free slot and release always puts a session there, so earlier releases sit toward
        // the end. The scan starts at the end and stops at the first session idle less than
        // TIMEOUT, treating the ones before it as released more recently.
        Iterator<String> it = m_MetaDataSessions.keySet().iterator();

        while (it.hasNext()) {
            String dbname = it.next();

            ArrayList<MetaDataSession> sessions = m_MetaDataSessions.get(dbname);

            // Walking down from the end means remove(i) shifts only slots already visited; null
            // slots are passed over.
            for (int i = sessions.size() - 1; i >= m_CurSessions.get(dbname); i--) {
                MetaDataSession session = sessions.get(i);
                if (session != null) {
                    if (currentTime - session.getReleaseTime() < TIMEOUT) {
                        break;
                    }

                    if (Trace.isOn()) {
                        Trace.traceAlways("Timed out session: " + session);
                    }
                    session.shutdown();
                    sessions.remove(i);
                }
            }
        }
    }

    /**
     * Closes the event log, history and statistics databases and shuts down
     * all metadata sessions, tracing the stack trace recorded for each of them.
     */
    private void closeAllMetadataSessions() {
        EventLogDatabase.getInstance().close();
        SubscriptionHistoryDatabase.getInstance().close();
        MonitorStatisticsDatabase statisticsDatabase =
            MonitoringStatistics.getInstance().getStatisticsDatabase();
        // The statistics database may be null, and is then skipped.
        if (statisticsDatabase != null) {
            statisticsDatabase.close();
        }

        for (ArrayList<MetaDataSession> array : m_MetaDataSessions.values()) {
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    MetaDataSession ms = array.get(i);

                    if (ms == null) {
                        break;
                    }
                    ms.shutdown();

                    // Traces the call stack recorded by grabMetaDataSession, if any, as the cause
                    // of a trace entry.
                    StackTraceElement[] stackTrace = ms.getStackTrace();
                    if (stackTrace != null) {
                        Throwable t = new Throwable("shutdownMetadataSessions");
                        t.setStackTrace(stackTrace);
                        Trace.trace("shutdownMetadataSessions", t);
                    }
                }
            }
        }
    }

    public void addUser(String dbname) {
        // Counts users under this instance's monitor, which is a different lock from m_Lock.
        synchronized (this) {
            Integer num = m_numOfUser.get(dbname);
            if (num == null) {
                num =  new Integer(1);
            } else {
                num = num + 1;
            }

        m_numOfUser.put(dbname, num);
        }
    }

    public boolean isUsed(String dbname){
        // True when addUser has raised the count for dbname above zero.
        Integer num = m_numOfUser.get(dbname);
        return num != null && num > 0;
    }

    /**
     * Try to connect to the database specified by name
     */
    public void tryToConnect(String dbname) throws SQLException {
        Connection tempConnection = null;
        try {
            // Opens a connection only to show the database is reachable; finally closes it
            // whenever one was opened.
            tempConnection = getConnection(3,
                    dbname);

        } catch (EnvironmentUserException e) {
            throw new RuntimeException(e.getLocalizableMessage().getLocalizedString(
                    TSUtils.getResourceBundle()), e);
        } finally {
            if (tempConnection != null) {
                tempConnection.close();
                tempConnection = null;
            }
        }
    }

    private Connection getConnection(int source_or_target, String dbname) throws SQLException,
            EnvironmentUserException {
        // Connection parameters come from the metadata manager's entry for dbname;
        // source_or_target is passed through unchanged.
        return TsEnvironment.getEnvironment().openCustomerDatabaseConnection(
            MetadataManager.getMetadataManager().getCustomerDatabaseParamsForDb(dbname),
                "DBConnectionManager", source_or_target);
    }
}
