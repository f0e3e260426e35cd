package com.galtetix.ts.scrapers.oraclescraper.redo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * A cache for session info, keyed by SID and thread id.
 * 
 */
public class OracleRedoSessionHistoryDataCache {

	/**
	 * Shared by all caches so the cleanup thread can flag every one of them. Adding and flagging
	 * synchronize on the class.
	 */
	private static ArrayList<OracleRedoSessionHistoryDataCache> sessionCacheList = new ArrayList<OracleRedoSessionHistoryDataCache>();

	//if more than this number of sessions in the cache, then clear the cache
	private static final int CLEAR_CACHE_IF_MORE_VALUES_THAN_THIS = 10000;
	
	/**
	 * Keyed by SID and thread only, so a later version with the same SID and thread replaces the
	 * earlier one regardless of serial number or AUDSID.
	 */
	private HashMap<SessionVersionPartialKey, OracleRedoSessionVersion> cachedSessionsHashMap = null;
	//when looking in the hashmap, set the value in this object and use it as the key
	private SessionVersionPartialKey sessionVersionPartialKeyLookupObject = null;

	/**
	 * Volatile because the cleanup thread sets this flag while the owning thread reads and resets
	 * it in addToCache.
	 */
	private volatile boolean sessionsDbHasBeenCleaned = false;
	
	public OracleRedoSessionHistoryDataCache() {
		
		cachedSessionsHashMap = new HashMap<SessionVersionPartialKey, OracleRedoSessionVersion>();
		//reusable partialSessionVersionKey object
		sessionVersionPartialKeyLookupObject = new SessionVersionPartialKey();

		addCacheToSessionCacheList(this);
	}
	
	
	/**
	 * Add a cache to the global list of session caches
	 * @param sessionCache
	 */
	public static synchronized void addCacheToSessionCacheList(OracleRedoSessionHistoryDataCache sessionCache) {
		sessionCacheList.add(sessionCache);
	}
	
	/**
	 * The database cleanup thread cleaned the sessions DB
	 * and now all of the session caches are marked to be cleared
	 */
	public static synchronized void setCleanupThreadCleanedSessionsDb() {
		for (OracleRedoSessionHistoryDataCache sessionCache : sessionCacheList) {
			sessionCache.setSessionsDbHasBeenCleaned(true);
		}		
	}
	
	/**
	 * Remove the cache from the global list of session caches
	 */	
	public void close() {
		// Without this, the global list keeps a reference to the closed cache and goes on flagging
		// it.
		synchronized (OracleRedoSessionHistoryDataCache.class) {
			sessionCacheList.remove(this);
		}
	}
	
	/**
	 * Once the sessions database has been cleaned (by the database cleanup thread),
	 * the cache needs to be cleared. The next time addToCache() finds the cache
	 * over its size limit, the session cache will be cleared.
	 */
	public void setSessionsDbHasBeenCleaned(boolean value) {
		sessionsDbHasBeenCleaned = value;
	}
	
	public boolean isEmpty() {
		return cachedSessionsHashMap.isEmpty();
	}
	
	/**
	 * Check to see if this session exists in the cache
	 * @param sid
	 * @param threadId
	 * @return the cached session version, or null if not cached
	 */
	protected OracleRedoSessionVersion findInCache(int sid, int threadId) {
		OracleRedoSessionVersion sessionVersion = null;

		// Two concurrent callers would overwrite each other's values in this shared lookup key.
		sessionVersionPartialKeyLookupObject.setValue(sid, threadId);
		sessionVersion = cachedSessionsHashMap.get(sessionVersionPartialKeyLookupObject);
		return sessionVersion;
	}
	
	/**
	 * Add session to the cache
	 * @param sessionVersion
	 */
	protected void addToCache(OracleRedoSessionVersion sessionVersion) {
		if (sessionVersion != null) {
			
				//just use a key of SID:threadId to cache session versions
				SessionVersionPartialKey sessionVersionPartialKey = 
					new SessionVersionPartialKey(sessionVersion.getSessionId(), sessionVersion.getThreadId());
				
				cachedSessionsHashMap.put(sessionVersionPartialKey, sessionVersion);

				// Size alone never clears the cache. It can grow past 10000 until the cleanup
				// thread flags it; after that, the next add that leaves more than 10000 entries
				// (e.g. the 10001st) empties it.
				if (cachedSessionsHashMap.size() > CLEAR_CACHE_IF_MORE_VALUES_THAN_THIS && sessionsDbHasBeenCleaned) {					
					cachedSessionsHashMap.clear();
					sessionsDbHasBeenCleaned = false;
				}
		}
	}	
	
	/**
	 * A partial key for the session table using only two values of the key
	 * instead of all 4 values, because those other two values are not always available
	 * 
	 * This key is used in addition to the TS_SESSION_HISTORY table.
	 * 
	 * 
	 */
	private static class SessionVersionPartialKey {
		
		//using sid:thread to find the associated session
		private int sessionId;
		private int threadId;
				
		//---------------------------------------------------------------------
		public SessionVersionPartialKey() {
		}
		
		public SessionVersionPartialKey(int sessionId, int threadId) {
			this.sessionId = sessionId;
			this.threadId = threadId;
		}
		
		public void setValue(int sessionId, int threadId) {
			this.sessionId = sessionId;
			this.threadId = threadId;
		}
		
		public int getSessionId() {
			return sessionId;
		}
		
		public int getThreadId() {
			return threadId;
		}
		
		//---------------------------------------------------------------------
		@Override
		public int hashCode() {
			//simple hashCode algorithm
			return sessionId ^ threadId;
		}
		
		//---------------------------------------------------------------------
		@Override
		public boolean equals(Object other) {
			boolean isEqual = false;
			
			if (other instanceof SessionVersionPartialKey) {
				
				SessionVersionPartialKey otherSessionVersionPartialKey =
					(SessionVersionPartialKey)other;
				
				if ((sessionId == otherSessionVersionPartialKey.getSessionId()) &&
					(threadId ==  otherSessionVersionPartialKey.getThreadId())) {
					
					isEqual = true;
				}
			}					
			return isEqual;
		}		
	}	
}
