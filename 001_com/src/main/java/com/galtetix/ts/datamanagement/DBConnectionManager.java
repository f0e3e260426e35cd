/*
 * Pools metadata sessions per database name behind one shared instance: grabMetaDataSession hands
 * out the first idle session in that database's list, creating or replacing it when it is missing
 * or disconnected, and releaseMetaDataSession rolls the session back and moves it to the front of
 * the idle range. Each list keeps in-use sessions at indices below the database's count in
 * m_CurSessions and idle ones at or above it, and changes to the lists and counts are made while
 * holding m_Lock. A background thread started by the constructor, and each release, shut down idle
 * sessions left unused for at least TIMEOUT. disconnect stops that thread and shuts down the
 * pooled sessions along with the event log, history and statistics databases.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class stores cached meta data sessions per database and maintains a count of in-use
 * meta data sessions. The sessions are reset when they get released.
 */
public class DBConnectionManager {

	/**
	 * Set by disconnect and read by the cleanup thread between sleeps; it is volatile so that
	 * thread sees the change, but the thread only exits after its current sleep ends.
	 */
	private volatile boolean stopCleanupThread = false;

	/**
	 * Serves both as the cleanup interval and as the idle age, in milliseconds, after which a
	 * released session is shut down.
	 */
	private static final long TIMEOUT = 60 * 1000; // 1 minute

    /**
     * Per database name, the number of sessions currently handed out, which is also the index of
     * the slot the next grab returns; read and written under m_Lock.
     */
    private static Map<String, Integer>  m_CurSessions = new HashMap<String, Integer>();
    /**
     * Per database name, the count raised by addUser; nothing in this class lowers it.
     */
    private static Map<String, Integer>  m_numOfUser   = new HashMap<String, Integer>();
    /**
     * Guards m_MetaDataSessions and m_CurSessions across grab, release, the cleanup thread and
     * disconnect.
     */
    private final Object                 m_Lock        = new Object();
    /**
     * Per database name, the pooled sessions: indices below the in-use count are handed out, and
     * the rest are idle or null after a shutdown.
     */
    private final Map<String, ArrayList<MetaDataSession>> m_MetaDataSessions = new HashMap<String, ArrayList<MetaDataSession>>();

    /**
     * Created at class initialization, which also starts the cleanup thread.
     */
    private static final DBConnectionManager singleton = new DBConnectionManager();

    public static DBConnectionManager getInstance() {
        return singleton;
    }

    /**
     * Private so the instance from getInstance is the only pool and only one cleanup thread is
     * started.
     */
    private DBConnectionManager() {
        super();

        // start the cleanup thread
        TsThread thread = new TsThread("Connection Pool Cleanup") {

			@Override
			public void runThread() {
				while (!stopCleanupThread) {
					try {
			            // execute every minute
						Thread.sleep(TIMEOUT);
			        } catch (InterruptedException e) {
			            // An interrupt during the sleep ends the thread by throwing, so no further
			            // timed cleanup happens.
			            throw new NecessityException(e);
			        }
					// shut down sessions that have been idle longer than the timeout
					synchronized (m_Lock) {
						// Takes the same lock as grab and release because releaseTimedOutSessions
						// edits the lists and reads the counts.
						releaseTimedOutSessions(Clock.currentTimeMillis());
					}
				}
			}
		};
		thread.start();
    }

    public void disconnect() {
    	// Set before the sessions are closed so the cleanup thread stops at its next wake-up.
    	stopCleanupThread = true;
        synchronized (m_Lock) {
            closeAllMetadataSessions();
        }
        if (Trace.isOn())
        {
            Trace.trace("Shutdown connection pool. Number of users = "+m_numOfUser+" Number of used md sessions = "+m_CurSessions);
        }
    }
    
    /**
     * Opens a new connection for dbname and wraps it in the session type that matches the running
     * product; index is the slot the session will occupy.
     */
    private MetaDataSession newMetaDataSession(int index, int source_or_target, String dbname)
    throws SQLException
    {
        Connection dbConnection;
        try {
            dbConnection = getConnection(source_or_target, dbname);
        } catch (EnvironmentUserException e) {
            // Rethrown unchecked with its localized message, so callers only declare SQLException.
            throw new RuntimeException(e.getLocalizableMessage().getLocalizedString(), e);
        }
        // With auto-commit off, work stays pending until commit, and the rollback in release
        // discards whatever the holder did not commit.
        dbConnection.setAutoCommit(false);
        JDBCSession sess = null;
        int product = TransformationServerProduct.getProduct();
        // The Oracle trigger product gets cursor checking, UDB gets a version-specific Db2
        // session, and any other product gets the plain JDBCSession.
        if (product == TransformationServerProduct.TSORACLE_TRIGGER) {
            sess = new JDBCOracleSession(dbConnection);
        } else if (TransformationServerProduct.isUDB()) {
            sess = getDb2Session(dbConnection);
        } else {
            sess = new JDBCSession(dbConnection);
        }
        return new MetaDataSession(sess, index, dbname);
    }
    
    private JDBCSession getDb2Session(Connection conn) {
        // This precondition is only checked when assertions are enabled.
        assert TransformationServerProduct.isUDB();
        JDBCSession session;
        // Picks the session class by the Db2 version reported by TsUdbEnvironment.
        if (TsUdbEnvironment.isDb2Udb1012AndUp()) {
            session = new JDBCDb2_10_1_2_AndUpSession(conn); 
        } else {
            session = new JDBCDb2Session(conn);
        }
        return session;
    }
    
    /**
     * Returns the session in the slot equal to the current in-use count, then raises the count.
     * Example: with 2 in use and 3 pooled, slot 2 is returned and the count becomes 3; the next
     * call finds 3 >= 3 and appends a new session at slot 3.
     */
    public MetaDataSession grabMetaDataSession(int source_or_target, String dbname) throws SQLException
    {
        MetaDataSession session;
        synchronized (m_Lock) {
            int usedSessions = getNumOfCurSessions(dbname);
            
            ArrayList<MetaDataSession> sessionsInArrayList = m_MetaDataSessions.get(dbname);
            if(sessionsInArrayList == null) {
                sessionsInArrayList = new ArrayList<MetaDataSession>();
                // The first use of a database name creates its empty list, so later lookups for
                // that name find a list.
                m_MetaDataSessions.put(dbname, sessionsInArrayList);
            }
            
            if (usedSessions < 0) {
                throw new NecessityException("The number of in-use client Db sessions ("
                        + usedSessions + ") for database " + dbname + " is negative!");
            }
            // With no idle slot left, a new session is appended as the next slot.
            if (usedSessions >= sessionsInArrayList.size()) {
                if (Trace.isOn())     {
                    Trace.trace("MD session for database " + dbname + " " + usedSessions + " create new one");
                }
                sessionsInArrayList.add(newMetaDataSession(usedSessions, source_or_target, dbname));
            } else {
                MetaDataSession ms = m_MetaDataSessions.get(dbname).get(usedSessions);
                // A null slot is left by release after a shutdown; it is refilled in place so the
                // indices stay aligned.
                if (ms == null) {
                    if (Trace.isOn())   {
                        Trace.trace("MD session for database " + dbname + " " + m_CurSessions
                        + " is null," + " recreate new one");
                    }
                    sessionsInArrayList.set(usedSessions, newMetaDataSession(usedSessions, source_or_target, dbname));
                } else if (ms.getDbConnection() == null || ms.getDbConnection().isClosed()) {
                    if (Trace.isOn())   {
                        Trace.trace("MD session for database " + dbname + " " + m_CurSessions
                        + " DB connection was closed already, shut it down");
                    }
                    ms.shutdown();
                    sessionsInArrayList.set(usedSessions, newMetaDataSession(usedSessions, source_or_target, dbname));
                }
            }
            session = m_MetaDataSessions.get(dbname).get(usedSessions);
            // Called on each grab; closeAllMetadataSessions logs any stack trace a session still
            // carries when it is shut down.
            session.fillInStackTrace();
            // The count is raised only after a session is in place, so a failure to create one
            // leaves the count unchanged.
            incrementCurSessionsHashMap(dbname);
        }
        return session;
    }

	/**
	 * increment the number of in-use sessions
	 */
	private void incrementCurSessionsHashMap(String dbname) {
		// A missing entry starts at 1.
		Integer curNum = m_CurSessions.get(dbname);
		if (curNum == null) {
			// adding 1 as initial value
			m_CurSessions.put(dbname, 1);
		} else {
			// increment by 1
			m_CurSessions.put(dbname, 1 + curNum);
		}
	}

	/**
	 * decrement the number of in-use sessions
	 */
	private void decrementCurSessionsHashMap(String dbname) {
		// Assumes an entry exists, since unboxing an absent one fails; release checks for a
		// missing or zero count before calling this.
		m_CurSessions.put(dbname, m_CurSessions.get(dbname) - 1);
	}

	/**
	 * get the number of in-use sessions
	 */
	private int getNumOfCurSessions(String dbname) {
		Integer usedSessions = m_CurSessions.get(dbname);
		if (usedSessions == null) {
			usedSessions = 0;
			// Stores 0 for an unseen database so later reads of m_CurSessions for it find an
			// entry.
			m_CurSessions.put(dbname, usedSessions);
			return 0;
		}
		return usedSessions;
	}

    /**
     * Puts a grabbed session back into its database's idle range and may shut it down; a null
     * session is ignored.
     */
    public void releaseMetaDataSession(MetaDataSession session)
    {
        if (session == null) {
            return;
        }
        // Uncommitted work is rolled back and statements are closed before the session can go to
        // another caller; these steps run outside m_Lock.
        session.rollback();
        session.clearStackTrace();
        session.closeStatements();
        String dbname = session.getDbname();
        long currentTime = Clock.currentTimeMillis();
        // releaseTimedOutSessions compares this release time against TIMEOUT.
        session.setReleaseTime(currentTime);        
        synchronized (m_Lock) {
            Integer existingUsedSessions = m_CurSessions.get(dbname);
            // If the number of in-use client Db sessions is zero, then
            // something went wrong
            if (existingUsedSessions == null
                    || existingUsedSessions == 0) {
                // A release with no recorded in-use sessions only logs and dumps the current
                // thread, leaving the counts and the list untouched.
                Trace.traceAlways("Trying to release an in-use client Db session for database "
                        + dbname + " when no in-use sessions exist!");
                TSUtils.dumpThread(Thread.currentThread());
                return;
            }
            if (existingUsedSessions < 0) {
                throw new NecessityException("The number of in-use client Db sessions ("
                        + existingUsedSessions + ") for database " + dbname + " is negative!");
            }
            // Runs before the decrement, so this session still falls inside the in-use range and
            // is not considered for timeout.
            releaseTimedOutSessions(currentTime);
            decrementCurSessionsHashMap(dbname);            
            int curUsedSessions = m_CurSessions.get(dbname);
            int index = session.getIndex();
            // Swaps the released session with the last in-use one so in-use sessions stay at the
            // low indices. Example: with 3 in use and this session at slot 0, the count drops to
            // 2, the session from slot 2 moves to slot 0, and this one takes slot 2, the first
            // idle slot.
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
                    Trace.trace("MD session " + m_CurSessions + " should be shut down");
                }
                bShutdown = true;
            } else {
                try {
                    // check if connection was closed for some reason (for example, socket exception)
                    // in this case, it should be shut down immediately
                    if(session.getDbConnection().isClosed()) {
                        bShutdown = true;
                        if (Trace.isOn()) {
                            Trace.trace("MD session " + m_CurSessions + " lost DB connection, shut it down");
                        }
                    }
                } catch (Exception e) {
                    // Any failure while checking the connection is treated as a lost connection.
                    bShutdown = true;
                }                
            }
            if (bShutdown) {
                // The slot is nulled rather than removed so the other sessions' indices stay
                // valid; the next grab that reaches this slot creates a replacement.
                m_MetaDataSessions.get(session.getDbname()).set(curUsedSessions, null);
                session.shutdown();
            }
            // Wakes any thread waiting on m_Lock.
            m_Lock.notifyAll();
        }
    }

	/**
	 * release timed out sessions
	 * Timeout is hard coded.
	 */
	private void releaseTimedOutSessions(long currentTime) {
		// For each database, walks the idle range from the last slot down, shutting down and
		// removing sessions released at least TIMEOUT ago.
		for (Iterator<Map.Entry<String, ArrayList<MetaDataSession>>> it = m_MetaDataSessions.entrySet()
				.iterator(); it.hasNext();) {
			Map.Entry<String, ArrayList<MetaDataSession>> entry = it.next();
			ArrayList<MetaDataSession> sessions = entry.getValue();
			String dbname = entry.getKey();
			int numUsedSessions = 0;
			Integer existingUsedSessionsInteger = m_CurSessions.get(dbname);
			if (existingUsedSessionsInteger != null) {
				numUsedSessions = existingUsedSessionsInteger;
			}
			if (numUsedSessions < 0) {
				throw new NecessityException("The number of in-use client Db sessions (" + numUsedSessions
						+ ") for database " + dbname + " is negative!");
			}
            // Release puts each session at the front of the idle range, so slots further back
            // usually hold older releases, and the walk stops at the first session still within
            // TIMEOUT; null slots are skipped. Example: if the last two slots were released 90 s
            // and 30 s ago, the 90 s one is removed and the walk stops at the 30 s one.
            for (int i = sessions.size() - 1; i >= numUsedSessions; i--) {
                MetaDataSession session = sessions.get(i);
                if (session != null) {
                    long timeDiff = currentTime - session.getReleaseTime();
                    if (timeDiff < TIMEOUT) {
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
     * Closes the event log, history and monitoring statistics databases, then shuts down the
     * sessions in each list up to that list's first null slot.
     */
    private void closeAllMetadataSessions() {
        EventLogDatabase.getInstance().close();
        SubscriptionHistoryDatabase.getInstance().close();
        MonitorStatisticsDatabase statisticsDatabase = MonitoringStatistics.getInstance().getStatisticsDatabase();
        if (statisticsDatabase != null)
        {
            statisticsDatabase.close();
        }
        for (ArrayList<MetaDataSession> array : m_MetaDataSessions.values()) 
        {
            if (array == null)
            {
                continue;
            }
            for (int i = 0; i < array.size(); i++) 
            {
                MetaDataSession ms = array.get(i);
                if (ms == null) {
                    break;
                }
                ms.shutdown();
                // Any stack trace still on the session is logged by attaching it to a new
                // Throwable.
                StackTraceElement[] stackTrace = ms.getStackTrace();
                if (stackTrace != null) {
                    Throwable t = new Throwable("shutdownMetadataSessions");
                    t.setStackTrace(stackTrace);
                    Trace.trace("shutdownMetadataSessions", t);
                }
            }
        }
    }

	/**
	 * Raises the per-database user count under this object's monitor, not under m_Lock.
	 */
	public void addUser(String dbname) {
		synchronized (this) {
			Integer num = m_numOfUser.get(dbname);
			if (num == null) {
				num = 1;
			} else {
				num = num + 1;
			}
			m_numOfUser.put(dbname, num);
		}
	}

	/**
	 * True only after addUser has been called for dbname at least once.
	 */
	public boolean isUsed(String dbname) {
		Integer num = m_numOfUser.get(dbname);
		return ((num != null) && num > 0);
	}

	/**
	 * try to connect to database defined in metadata schema to judge if
	 * database is available
	 *
	 * @param dbname
	 *            name of database into metadata schema
	 */
	public void tryToConnect(String dbname) throws SQLException {
		Connection tempConnection = null;
		try {
			// Opens a connection with 3 as the source_or_target argument only to show the database
			// is reachable; the finally block closes it, and an SQLException from the open
			// propagates to the caller.
			tempConnection = getConnection(
					3,
					dbname);
		} catch (EnvironmentUserException e) {
			throw new RuntimeException(e.getLocalizableMessage().getLocalizedString(), e);
		} finally {
			if (tempConnection != null) {
				tempConnection.close();
				tempConnection = null;
			}
		}
	}

	/**
	 * Gets a database connection.
	 * @param source_or_target is source or target database
	 * @param dbname db name
	 * @return a database connection
	 * @throws SQLException
	 */
	private Connection getConnection(int source_or_target, String dbname) throws SQLException, EnvironmentUserException {

		// Looks up the connection parameters for dbname in the metadata manager and opens the
		// connection through the current environment, tagged with this class's name.
		return TsEnvironment.getEnvironment().openCustomerDatabaseConnection(
				MetadataManager.getMetadataManager().getCustomerDatabaseParamsForDb(dbname),
				"DBConnectionManager",
				source_or_target);
	}
}
