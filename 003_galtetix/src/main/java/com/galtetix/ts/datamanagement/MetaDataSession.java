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

/**
 * 
 * Main purpose of MetaDataSession class is caching the prepared statements used by the products. 
 * Prepared statements are cached per thread in LRU LinkedHashMaps, keyed by the thread id, and are reused when required.
 * On shutdown all cached Statements are closed.
 * 
 */
public class MetaDataSession 
{
    private              JDBCSession jdbcSession;                       /**Instance of the JDBCSession class*/
    /**
     * Key is the Integer hashCode of the owning thread. Each value is an access-ordered
     * LinkedHashMap from statement key to PreparedStatement.
     */
    private 			 ConcurrentHashMap hashMapOfThreadsPrepStmtsLruCaches; //contains prepared statements associated to their thread
    /**
     * Maximum number of statements kept in each thread's cache.
     */
    private final 		 int STATEMENTS_CACHE_SIZE = TsProperties.getPreparedStatementsLruCacheSize();
    private              int m_Index = 0;
    private              boolean m_SupportsUpdatableCursor;
    private CustomerDatabaseParams customerDatabaseParams;
    /**stack trace captured by fillInStackTrace() to track where the session is acquired
     */
    private StackTraceElement[] stackTrace;
    
    /** release time of the session
     */
    private long releaseTime;
    
    private static final boolean ACCESS_ORDER = true; //so that LinkedHashMap can be used as a LRU cache by its removeEldestEntry() method
    private static final float DEFAULT_LOAD_FACTOR = 0.75f;
    private int operationsCount = 0;

   /**
    * Constructor, creates the map holding the per-thread prepared statement caches.
    * @param p_Index
    * @throws SQLException
    */
    public MetaDataSession(JDBCSession jdbcSession, int p_Index, String dbname) throws SQLException
    { 
        this.jdbcSession = jdbcSession;
        hashMapOfThreadsPrepStmtsLruCaches = new ConcurrentHashMap();
        // Checked once here. jdbcSession must be non-null, because getDbConnection returns null
        // otherwise and this call would throw.
        m_SupportsUpdatableCursor = getDbConnection().getMetaData().supportsResultSetConcurrency(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
        m_Index = p_Index;
        // getDbSchema and getDbname read from these parameters.
        this.customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParamsForDb(dbname);
    }
    
    /**
     * Increments the operations count on the session since last commit.
     */
    public void incrOperationsCount() {
    	// Reset to 0 only by a commit that succeeds.
    	operationsCount++;
    }

    /**
     * The operations count on the session since last commit.
     * @return int
     */
    public int getOperationsCount() {
    	return operationsCount;
    }

    public int getIndex(){ return m_Index;}
    /**
     * Set the session index.
     * @param p_Index
     */
    public void setIndex(int p_Index) { m_Index = p_Index; }
    
    /**
     * Add a Statement in the Map which is stored in main memory.
     * @param statementKey the unique id of the statement. It is typically some access path, or statement ID
     * @param statementText the SQL statement text of the statement to be used for the preparation
     * @param p_ForUpdatableCursor
     * @return the newly added JDBCPreparedStatement
     * @throws SQLException
     */
    public PreparedStatement addDbPreparedStatement(Object statementKey, String statementText, boolean p_ForUpdatableCursor) throws SQLException { 
        return addPreparedStatement(getDbConnection(), statementKey, statementText, p_ForUpdatableCursor);
    }

    private PreparedStatement addPreparedStatement(Connection connection, Object statementKey, String statementText, boolean p_ForUpdatableCursor) throws SQLException {
        PreparedStatement preparedStatement; 
        if (CompatibleTrace.isOn())
			CompatibleTrace.trace("Adding statement to cache: " + statementText);
        
        // The cache key is the current thread's hashCode. findPreparedStatement and
        // closeStatementsOfCurrentThread look caches up with the same key.
        Integer threadId = Integer.valueOf(Thread.currentThread().hashCode());
        LinkedHashMap currentThreadPrepStmtsLruCache = (LinkedHashMap) hashMapOfThreadsPrepStmtsLruCaches.get(threadId);
        if(currentThreadPrepStmtsLruCache == null) {
        	// Access order makes get and put move an entry to the end, so the eldest entry is the
        	// least recently used statement.
        	currentThreadPrepStmtsLruCache = new LinkedHashMap(STATEMENTS_CACHE_SIZE, DEFAULT_LOAD_FACTOR, ACCESS_ORDER) {
				private static final long serialVersionUID = 3905397519073861438L;

				@Override
        		public boolean removeEldestEntry(Map.Entry eldest) {
        			// Checked after each put. For example, with a size of 100, the 101st statement
        			// closes and removes the least recently used one.
        			boolean willBeRemoved = size() > STATEMENTS_CACHE_SIZE;
        			if (willBeRemoved) {
        				PreparedStatement stmtToBeRemovedFromCache = (PreparedStatement) get(eldest.getKey());
        	            try {
        	            	if (CompatibleTrace.isOn())
        	        			CompatibleTrace.trace("Statement will be removed from cache " + stmtToBeRemovedFromCache);
        	            		
        	            	stmtToBeRemovedFromCache.close();
        	            	remove(eldest.getKey());
        	            }
        	            catch (SQLException e) {
        	            	Trace.traceAlways(e);
        	            }
        			}
        			return false;	//the eldest entry is removed explicitly above
        		}
        	};
        	// Each thread only creates and adds to its own cache.
        	hashMapOfThreadsPrepStmtsLruCaches.put(threadId, currentThreadPrepStmtsLruCache);
        }
        // Updatable statements are forward-only, matching the concurrency tested in the
        // constructor.
        if(p_ForUpdatableCursor)
			preparedStatement = connection.prepareStatement(statementText, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
		else 
			preparedStatement = connection.prepareStatement(statementText);

        // The timeout is applied before caching, so every cached statement carries it.
        TSUtils.setQueryTimeOut(preparedStatement);

        // The new statement becomes the most recently used entry.
        currentThreadPrepStmtsLruCache.put(statementKey, preparedStatement);
        return preparedStatement;
    }

    /*
     * Commit the changes to the db
     */
    public void commit() throws SQLException
    {
        if (jdbcSession != null)
        {
            try
            {
                jdbcSession.commit(); 
                // Reset only after the commit succeeds. On failure the count is kept and the
                // exception is rethrown.
                operationsCount = 0;
            }
            catch (SQLException sqe)
            {
            	Trace.traceAlways(sqe);
                throw sqe;
            }
        }
    }
    
    /**
     * Searches the HashMap for a Prepared Statement, with the ID provided as the argument.
     * This function looks only in-memory.
     * @param p_StatementDescriptor
     * @return Prepared statement if exists 
     */
    public PreparedStatement findPreparedStatement(Object p_StatementDescriptor) {
    	Integer threadId = Integer.valueOf(Thread.currentThread().hashCode());
        LinkedHashMap currentThreadPrepStmtsLruCache = (LinkedHashMap) hashMapOfThreadsPrepStmtsLruCaches.get(threadId);
        if (currentThreadPrepStmtsLruCache != null) {
        	// Returns null for a key that was never added or was evicted. A hit marks the entry as
        	// recently used.
        	return (PreparedStatement) currentThreadPrepStmtsLruCache.get(p_StatementDescriptor);
        }
        else return null;
    }

    /**
     * Return a relational database connection
     * @return JDBC connection
     */
    public Connection getDbConnection()
    {
        if (jdbcSession == null)
        {
            return null;
        }
        else
        {
            return jdbcSession.getDbConnection();
        }
    }

    public boolean getSupportsUpdatableCursor()
    {
	    return m_SupportsUpdatableCursor;
    }

    /*
     * Rollback pending changes 
     */
    public void rollback()
    {
        if (jdbcSession != null)
        {
            try
            {
            	// A failure is only traced; callers are not told the rollback failed.
            	jdbcSession.rollback();
            }
            catch (SQLException sqe)
            {
                Trace.traceAlways("Rollback failed with SQL exception. SQL Exception: " + sqe);
            }
        }
    }

    public boolean shouldBeShutdown() 
    {   
        // Once shut down, the session never asks to be shut down again.
        if (jdbcSession == null)
            return false;
        else {
            return jdbcSession.shouldBeClosed();
        }
    }

    /**
     * 
     * close connection. First closes prepared statements in the session and then
     * the database connection for the session.
     */
    public void shutdown()
    {
        // Statements are closed while the connection is still open; closeStatements only closes
        // them on an open connection.
        closeStatements();
        
        try
        {
            if (jdbcSession != null)
            {
                // Rollback comes before close, so uncommitted work is discarded.
                jdbcSession.rollback();
                jdbcSession.close();
            }
        }
        catch (SQLException e)
        {
        	Trace.traceAlways(e);
        }
        // Afterwards commit and rollback do nothing, getDbConnection returns null, and
        // shouldBeShutdown returns false.
        jdbcSession = null;
    }
    
    /**
     * close session prepared statements in current thread's LRU cache from memory.  
     */
    private void closeStatements(LinkedHashMap currentThreadPrepStmtsLruCache) {
    	try {
			// A close failure ends the loop. The cache is cleared below either way.
			for (Enumeration e = Collections.enumeration(currentThreadPrepStmtsLruCache.values()); e.hasMoreElements();) {
					((PreparedStatement) e.nextElement()).close();
			}
		}
		catch (SQLException sqe) {
			Trace.traceAlways(sqe);
		}
		currentThreadPrepStmtsLruCache.clear();
    }

    
    /**
     * close session prepared statements in cache from memory.  
     */
    public void closeStatements() {
    	try {
    		// With no connection or a closed one, statements are not closed individually, but
    		// every cache is still dropped.
    		if((getDbConnection() != null) && (!getDbConnection().isClosed())) {
				for (Enumeration e = Collections.enumeration(hashMapOfThreadsPrepStmtsLruCaches.values()) ; e.hasMoreElements() ;) {
					closeStatements((LinkedHashMap) e.nextElement());
	            }
    		}
    	}
    	catch (SQLException sqe) {
    		Trace.traceAlways(sqe);
    	}
    	hashMapOfThreadsPrepStmtsLruCaches.clear();
    }

    /**
     * close session prepared statements of current thread from memory.  
     */
    public void closeStatementsOfCurrentThread() {
    	try {
    		if ((getDbConnection() != null) && (!getDbConnection().isClosed())) {
    			Integer threadId = Integer.valueOf(Thread.currentThread().hashCode());
    			// Only the current thread's cache is emptied. Its empty map stays registered under
    			// the thread key.
    			LinkedHashMap currentThreadPrepStmtsLruCache = (LinkedHashMap) hashMapOfThreadsPrepStmtsLruCaches.get(threadId);
    			if(currentThreadPrepStmtsLruCache != null) {
    				closeStatements(currentThreadPrepStmtsLruCache);
    			}
    		}
    	}
    	catch (SQLException sqe) {
    		Trace.traceAlways(sqe);
    	}
    }
	/**
	 * Return the name of the database's schema
	 * @return The name of the database's schema 
	 */
	 
	public String getDbSchema()
	{
		return customerDatabaseParams.getSchema();
	}
	
	public void fillInStackTrace()
	{
		// The Throwable is only used to capture the caller's stack; it is never thrown.
		Throwable t = new Throwable();
		t.fillInStackTrace();
		stackTrace = t.getStackTrace();
	}
	public void clearStackTrace() {
		stackTrace = null;
	}
	public StackTraceElement[] getStackTrace()
	{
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

	public JDBCSession getJDBCSession() {
		return jdbcSession;
	}

	@Override
	public String toString() {
		// super.toString adds the identity hash, which tells session instances apart.
		return "MetaDataSession [m_Index=" + m_Index + ", releaseTime=" + releaseTime + ", location=" + super.toString() + "]";
	}

}
