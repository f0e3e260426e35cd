/*
 * Wraps a JDBCSession and keeps, for each calling thread, an LRU cache of prepared statements
 * keyed by caller-supplied objects. Callers look a statement up with findPreparedStatement and, on
 * a miss, create and cache it with addDbPreparedStatement. Both pick the current thread's cache
 * through a map keyed by the thread's hash code. Commit, rollback and shutdown delegate to the
 * JDBCSession. Shutdown closes every cached statement before rolling back and closing the session,
 * after which connection-dependent methods see a null session. The session also carries an index,
 * an operations counter, a release time and an optional captured stack trace for its owner to
 * read.
 */
package com.galtetix.ts.datamanagement;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MetaDataSession {
	private JDBCSession jdbcSession;
	/**
	 * A statement cache for each thread.
	 * Most of the statements used the this class are used in singe thread only, so our
	 * implementation is optimized for that case.
	 * In a few cases a statement might be used in different threads,
	 * so we split the cache so each thread has it own cache and therefore we do not
	 * need a synchronized mechanism.
	 */
	private ConcurrentHashMap hashMapOfThreadsPrepStmtsLruCaches;
	/**
	 * Read once per instance; it is both the initial capacity and the maximum number of statements
	 * each thread's cache keeps.
	 */
	private final int STATEMENTS_CACHE_SIZE = TsProperties.getPreparedStatementsLruCacheSize();
	private int m_Index = 0;
	private boolean m_SupportsUpdatableCursor;
	private CustomerDatabaseParams customerDatabaseParams;
	private StackTraceElement[] stackTrace;
	private long releaseTime;

    public MetaDataSession(JDBCSession jdbcSession, int p_Index,
    					   String dbname) throws SQLException {
    	this.jdbcSession = jdbcSession;
    	hashMapOfThreadsPrepStmtsLruCaches = new ConcurrentHashMap();
    	// Asks the driver once whether forward-only result sets may be updatable, and
    	// getSupportsUpdatableCursor returns that answer; this needs a non-null jdbcSession with a
    	// usable connection.
    	m_SupportsUpdatableCursor=getDbConnection().getMetaData().supportsResultSetConcurrency(ResultSet.TYPE_FORWARD_ONLY,
    																						ResultSet.CONCUR_UPDATABLE);
        m_Index = p_Index;
        // Looked up by database name; getDbSchema and getDbname read from it.
        customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParamsForDb(dbname);
    }

   // A counter for number of database operations performed on this session
    private int operationsCount = 0;
    public void incrOperationsCount() {
        // Reset to zero only by a commit that succeeds.
        operationsCount += 1;
    }
    public int getOperationsCount() {
        return operationsCount;
    }

	public int getIndex()
	{
		return m_Index;
	}

	public void setIndex(int p_Index)
	{
		m_Index = p_Index;
	}

    public PreparedStatement addDbPreparedStatement(
        Object statementKey,
        String statementText,
        boolean p_ForUpdatableCursor
    ) throws SQLException {
        return addPreparedStatement(
            getDbConnection(),
            statementKey,
            statementText,
            p_ForUpdatableCursor
        );
    }


	private PreparedStatement addPreparedStatement(
		Connection connection,
		Object statementKey,
		String statementText,
		boolean isForUpdatableCursor
	) throws SQLException {
		if(CompatibleTrace.isOn()){
			CompatibleTrace.trace("Adding statement to cache: "+statementText);
		}

		// Threads are told apart by hash code, and the first statement a thread adds creates that
		// thread's cache.
		Integer threadId=Thread.currentThread().hashCode();
		LinkedHashMap currentThreadPrepStmtsLruCache=(LinkedHashMap) hashMapOfThreadsPrepStmtsLruCaches.get(threadId);
		if (currentThreadPrepStmtsLruCache == null){
            // ACCESS_ORDER set to true puts the least recently used entry first, so hits through
            // findPreparedStatement keep busy statements away from eviction.
            currentThreadPrepStmtsLruCache = new LinkedHashMap(STATEMENTS_CACHE_SIZE, DEFAULT_LOAD_FACTOR, ACCESS_ORDER) {
                private static final long serialVersionUID = 3905397519073861438L;

                @Override
                public boolean removeEldestEntry(Map.Entry eldest) {
                    // Example: with a cache size of 50, putting a 51st statement gives size 51, so
                    // the eldest statement is closed and removed here, bringing the cache back to
                    // 50.
                    boolean willBeRemoved = size() > STATEMENTS_CACHE_SIZE;
                    if (willBeRemoved) {

                        PreparedStatement stmtToBeRemovedFromCache = (PreparedStatement) get(eldest.getKey());
                        try {

                            if(CompatibleTrace.isOn()) {
                                CompatibleTrace.trace("Statement will be removed from cache "+ stmtToBeRemovedFromCache);
                            }

                            stmtToBeRemovedFromCache.close();
                            remove(eldest.getKey());
                        } catch (SQLException e) {
                            Trace.traceAlways(e);
                        }
                    }

                    // Returning false stops LinkedHashMap from removing the entry itself, since it
                    // was already removed above; if close throws, the entry stays and the cache
                    // remains one over its size.
                    return false;
                }
            };
			hashMapOfThreadsPrepStmtsLruCaches.put(threadId, currentThreadPrepStmtsLruCache);
		}

        PreparedStatement preparedStatement;

        if(isForUpdatableCursor){
            // The updatable form uses the same forward-only type and updatable concurrency that
            // the constructor checked support for.
            preparedStatement = connection.prepareStatement(
                statementText,
                ResultSet.TYPE_FORWARD_ONLY,
                ResultSet.CONCUR_UPDATABLE
            );
        } else {
            preparedStatement = connection.prepareStatement(statementText);
        }

        // The timeout is set before the statement is cached, so any later lookup gets it already
        // configured.
        TSUtils.setQueryTimeOut(preparedStatement);
        currentThreadPrepStmtsLruCache.put(statementKey, preparedStatement);

		return preparedStatement;
	}

  public void commit() throws SQLException
  {
	if(jdbcSession!=null){
    try
    {
      jdbcSession.commit();
      // On a failed commit the exception is traced and rethrown, and the count keeps its value.
      operationsCount=0;
    }
    catch (SQLException sqe)
    {
      Trace.traceAlways(sqe);
      throw sqe;
    }
	}
  }


	public PreparedStatement findPreparedStatement(Object p_StatementDescriptor)
    {
		Integer threadId=Thread.currentThread().hashCode();
		LinkedHashMap currentThreadPrepStmtsLruCache=(LinkedHashMap) hashMapOfThreadsPrepStmtsLruCaches.get(threadId);
		if (currentThreadPrepStmtsLruCache!=null){
			// Returns null when the key is missing; a hit also moves the entry to the most
			// recently used end.
			return (PreparedStatement)currentThreadPrepStmtsLruCache.get(p_StatementDescriptor);
		}
		return null;
	}

	/**
	 * @return Returns the dbConnection.
	 */
	public Connection getDbConnection() {
		// Null after shutdown; closeStatements relies on this to skip closing statements.
		if (jdbcSession == null) {
			return null;
		}

		return jdbcSession.getDbConnection();
	}

    /**
     * Indicates whether the DBMS we're talking to supports updatable cursors.
     * @return true if the DBMS supports updatable cursors.
     */
    public boolean getSupportsUpdatableCursor()
    	{
    	return m_SupportsUpdatableCursor;
    	}

    public void rollback()
    {
		if(jdbcSession!=null){
    	try {
    	  // A failed rollback is traced but not rethrown, unlike commit.
    	  jdbcSession.rollback();
		} catch (SQLException sqe) {
			Trace.traceAlways("Rollback failed with SQL exception. SQL Exception: " + sqe);
		}
		}
    }


    /**
     * This method is to check whether the connection is marked down or not.
     * If the connection is marked down, then return true else return false.
     */
    public boolean shouldBeShutdown() {
    	if(jdbcSession==null){
    		return false;
    	}
		return jdbcSession.shouldBeClosed();
	}
    /**
     * closes the connection and clears the cache.
     */
	public void shutdown() {
		// Statements are closed first, while the connection is still open, because closeStatements
		// skips closing once the connection is null or closed.
		closeStatements();
		try {
			if(jdbcSession!=null){
				jdbcSession.rollback();
				jdbcSession.close();
			}
		} catch (SQLException e) {
			Trace.traceAlways(e);
		}
		// After this, commit and rollback do nothing, shouldBeShutdown returns false and
		// getDbConnection returns null.
		jdbcSession=null;
	}

    private void closeStatements(LinkedHashMap currentThreadPrepStmtsLruCache) {
    	try {
    		// The first close that throws ends the loop, leaving the remaining statements of this
    		// cache unclosed, but the cache is still cleared below.
    		Enumeration e = Collections.enumeration(currentThreadPrepStmtsLruCache.values());
    		while (e.hasMoreElements()) {
    			((PreparedStatement)e.nextElement()).close();;
    		}
    	}
    	catch (SQLException sqe) {
    		Trace.traceAlways(sqe);
    	}

    	currentThreadPrepStmtsLruCache.clear();
    }
    /**
     * closes all cached statements in all threads.
     */
    public void closeStatements() {
    	try{
    	// When the connection is null or already closed, no statement is closed, but the caches
    	// are still dropped below.
    	if(getDbConnection()!=null && !getDbConnection().isClosed()){
    		Enumeration e=Collections.enumeration(hashMapOfThreadsPrepStmtsLruCaches.values());
    		while(e.hasMoreElements()){
    			closeStatements((LinkedHashMap)e.nextElement());
    		}
    	}
    	}catch(SQLException sqe){
    		Trace.traceAlways(sqe);
    	}


    	// Cleared whether closing ran, was skipped or failed, so each thread builds a new cache on
    	// its next add.
    	hashMapOfThreadsPrepStmtsLruCaches.clear();
    }

    /** closes the statements of the current thread.
     *
     */
    public void closeStatementsOfCurrentThread() {
    		try{
    		if(!getDbConnection().isClosed()){
    			Integer threadId=Thread.currentThread().hashCode();
    			// Only this thread's cache is emptied; the empty map stays registered and is
    			// reused by this thread's next add.
    			LinkedHashMap currentThreadPrepStmtsLruCache=(LinkedHashMap) hashMapOfThreadsPrepStmtsLruCaches.get(threadId);
    			if(currentThreadPrepStmtsLruCache!=null){
    				closeStatements(currentThreadPrepStmtsLruCache);
    			}
    		}
    		}catch(SQLException sqe){
    			Trace.traceAlways(sqe);
    		}
    }

    public String getDbSchema()
    {
    	return customerDatabaseParams.getSchema();
    }

    private static final boolean ACCESS_ORDER = true;

	private static final float DEFAULT_LOAD_FACTOR = 0.75f;

	public void fillInStackTrace() {
		Throwable t = new Throwable();
		t.fillInStackTrace();
		// The captured trace starts at this method and records the call path that led to it, until
		// clearStackTrace drops it.
		stackTrace = t.getStackTrace();
	}

	public void clearStackTrace() {
		stackTrace = null;
	}

	public StackTraceElement[] getStackTrace() {
		return stackTrace;
	}

	public long getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(long releaseTime) {
		this.releaseTime = releaseTime;
	}

	public String getDbname() {
		return customerDatabaseParams.getName();
	}

	public JDBCSession getJDBCSession(){
		return jdbcSession;
	}

	@Override
	public String toString() {
		// super.toString gives the class name and identity hash code, which tells instances with
		// the same index apart.
		return "MetaDataSession [m_Index=" + m_Index + ", releaseTime="
				+ releaseTime + ", location=" + super.toString() + "]";
	}

}
