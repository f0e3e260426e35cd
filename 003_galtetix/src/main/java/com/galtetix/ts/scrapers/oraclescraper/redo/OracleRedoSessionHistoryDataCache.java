package com.galtetix.ts.scrapers.oraclescraper.redo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Per-reader cache of the latest session version for each SID and thread. Every instance registers
 * in a static list so the cleanup thread can flag all of them at once.
 */
public class OracleRedoSessionHistoryDataCache {
    
    private static ArrayList<OracleRedoSessionHistoryDataCache> sessionCacheList = new ArrayList<OracleRedoSessionHistoryDataCache>();
    private static final int CLEAR_CACHE_IF_MORE_VALUES_THAN_THIS = 10000;
    private HashMap<SessionVersionPartialKey, OracleRedoSessionVersion> cachedSessionsHashMap = null;
	private SessionVersionPartialKey sessionVersionPartialKeyLookupObject = null;
	/**
	 * Volatile because the cleanup thread sets it while the owning thread reads it in addToCache.
	 */
	private volatile boolean sessionsDbHasBeenCleaned = false;
	
	public OracleRedoSessionHistoryDataCache() {
		cachedSessionsHashMap = new HashMap<SessionVersionPartialKey, OracleRedoSessionVersion>();	
		sessionVersionPartialKeyLookupObject = new SessionVersionPartialKey();
		addCacheToSessionCacheList(this);
	}
   
	public static synchronized void addCacheToSessionCacheList(OracleRedoSessionHistoryDataCache sessionCache) {
		sessionCacheList.add(sessionCache);
	}
	
	public static synchronized void setCleanupThreadCleanedSessionsDb() {
		for (OracleRedoSessionHistoryDataCache sessionCache : sessionCacheList) {
			sessionCache.setSessionsDbHasBeenCleaned(true);
		}
	}

	/**
	 * Unregisters this cache; until then the static list keeps the instance reachable and keeps
	 * flagging it.
	 */
	public void close() {
		synchronized (OracleRedoSessionHistoryDataCache.class) {
			sessionCacheList.remove(this);
		}
	}
	
	public void setSessionsDbHasBeenCleaned(boolean value) {
		sessionsDbHasBeenCleaned = value;
	}
	
	public boolean isEmpty() {
		return cachedSessionsHashMap.isEmpty();
	}

    protected OracleRedoSessionVersion findInCache(int sid, int threadId) {
        OracleRedoSessionVersion sessionVersion = null;
        // One lookup key object is reused for every search, so one cache must be searched by only
        // one thread at a time.
        sessionVersionPartialKeyLookupObject.setValue(sid, threadId);
        sessionVersion = cachedSessionsHashMap.get(sessionVersionPartialKeyLookupObject);
        return sessionVersion;
    }

    /**
     * The map grows past 10000 entries until the cleanup thread has flagged this cache. After
     * that, the insert that brings it to 10001 or more clears it.
     */
    protected void addToCache(OracleRedoSessionVersion sessionVersion) {
        if (sessionVersion != null) {
            
            // Keyed by SID and thread only, so a newer version for the same pair replaces the
            // cached one, even with another serial number or AUDSID.
            SessionVersionPartialKey sessionVersionPartialKey = new SessionVersionPartialKey(sessionVersion.getSessionId(), sessionVersion.getThreadId());
            cachedSessionsHashMap.put(sessionVersionPartialKey, sessionVersion);
            
			/*
			 * If cache size exceeds a certain threshold, then clear all cached sessions.
			 * However, only clear the cache (ie HashMap) if the session history cleanup
			 * has deleted some sessions from the sessions db. This is because some sessions
			 * in the cache will be needed again and re-retrieving them repeatedly from the
			 * db adds a lot of overhead. So clear the cache only after sessions have been
			 * deleted from the db.
			 */
			if (cachedSessionsHashMap.size() > CLEAR_CACHE_IF_MORE_VALUES_THAN_THIS
					&& sessionsDbHasBeenCleaned) {
				cachedSessionsHashMap.clear();
				sessionsDbHasBeenCleaned = false;
			}

        }
    }

	/**
	 * Mutable key: a key stored in the map is never changed; only the shared lookup object is
	 * reset through setValue.
	 */
	private class SessionVersionPartialKey {

		private int sessionId;
		private int threadId;

		public SessionVersionPartialKey() {
		}
		
		public SessionVersionPartialKey(int sessionId, int threadId) {
			super();
			this.sessionId = sessionId;
			this.threadId = threadId;
		}
		
		public void setValue(int sessionId, int threadId) {			
			this.sessionId = sessionId;
			this.threadId = threadId;			
		}
		
		/**
		 * @return the sessionId
		 */
		public int getSessionId() {
			return sessionId;
		}

		/**
		 * @return the threadId
		 */
		public int getThreadId() {
			return threadId;
		}

		/*
		 * (non-Javadoc)
		 * @see java.lang.Object#hashCode()
		 */
		public int hashCode() {
			// Distinct keys can share a hash, e.g. (5,1) and (4,0) both give 4; equals tells them
			// apart.
			return (sessionId ^ threadId);
		}

		/*
		 * (non-Javadoc)
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		public boolean equals(Object other) {
			boolean isEqual = false;
			if (other instanceof SessionVersionPartialKey) {
				SessionVersionPartialKey otherSessionVersionPartialKey = (SessionVersionPartialKey) other;
				if ((this.sessionId == otherSessionVersionPartialKey.getSessionId()) &&
						(this.threadId == otherSessionVersionPartialKey.getThreadId())) {
					isEqual = true;
				}
			}
			return isEqual;
		}
		
	}//SessionVersionPartialKey
	
}
