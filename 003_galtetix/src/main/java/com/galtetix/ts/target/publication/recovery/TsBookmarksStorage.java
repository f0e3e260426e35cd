/*
 * Keeps an in-memory cache of per-journal bookmarks for one subscription and pushes it to the
 * target metadata table or to a direct-connect user exit. setBookmark creates a missing cache
 * entry by reading the journal's MIRROR row and clearing its value, then stores the new bytes and
 * raises a dirty flag. writeBookmarkTable and sendDsDirectConnectBookmark act only while that flag
 * is set and lower it after a full write or send. writeDsBookmarkTable writes string triples and
 * registers each journal in the cache. When commit-position debugging is enabled, each update is
 * also checked against the previous commit seen for the same journal.
 */
package com.galtetix.ts.target.publication.recovery;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.datamanagement.BookmarkDM;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkByteHandler;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkHandlerProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.publication.SubscriberConstsIF;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.UserExitProxy;
import com.galtetix.ts.target.publication.userexit.datastage.CdcDsStageThread;
import com.galtetix.ts.util.DebugOption;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

public class TsBookmarksStorage implements SubscriberConstsIF {
	public static final String MIRROR_BOOKMARK_TYPE = "MIRROR";
	public static final String REFRESH_BOOKMARK_TYPE = "REFRESH";
	public static final String DDL_RECOVERY_BOOKMARK_TYPE = "DDLAPPLYBM";
	public static final String DDL_RECOVERY_VERSION_TYPE = "DDLAPPLYVR";
	public static final String TRUNCATE_RECOVERY_BOOKMARK_TYPE = "CLEARBM";

	/**
	 * Cache keyed by journal id; entries are created only through setBookmark and are never
	 * removed here.
	 */
	private HashMap<String, TsBookmark> bookmarksHashMap = new HashMap<String, TsBookmark>();
	/**
	 * Set only when setBookmark receives non-null bytes and cleared after a successful table write
	 * or direct-connect send; isBookmarkAvailable depends on it, so stale values are not written
	 * twice.
	 */
	private boolean atLeastOneBookmarkUpdatedSinceLastWrite = false;
	/**
	 * Last parsed bookmark per journal, filled only while commit-position debugging is on.
	 */
	private HashMap<String, BookmarkDebugInfo> previousBookmarks = new HashMap<String, BookmarkDebugInfo>();
	
	/**
	 * Pairs a parsed bookmark with the name of the method that set it, so an out-of-order commit
	 * can be traced back to both callers.
	 */
	class BookmarkDebugInfo{
		public BookmarkDebugInfo(String callerMethod, JournalBookmark bookmark) {
			this.callerMethod = callerMethod;
			this.bookmark = bookmark;
		}
		String callerMethod;
		JournalBookmark bookmark;
	}
	
	private BookmarkDM tsBookmarksMetadataTable;
	private String subscriptionName;
	private MetaDataSession	targetDbSession = null;
	private String targetDbName = null;
	/**
	 * Static, so the property is read once when the class loads and later changes to it are not
	 * seen.
	 */
	private static boolean isBiDiEnabledForJdbcRefresh = TsProperties.getIsBiDiEnabledForJdbcRefresh();

	public TsBookmarksStorage(BookmarkDM aTsBookmarksMetadataTable,
			String aSubscriptionName, String targetDbName, MetaDataSession targetDbConnection) {
		tsBookmarksMetadataTable = aTsBookmarksMetadataTable;
		subscriptionName = aSubscriptionName;
		this.targetDbName = targetDbName;
		this.targetDbSession = targetDbConnection;
	}
	
	/**
	 * Parses the current bookmark, compares its commit position with the previous one recorded for
	 * the journal, and traces an error if it moved backwards. The current bookmark then becomes
	 * the new reference. If parsing fails, the exception is traced and the old reference is kept.
	 */
	private void checkCommitPositions(TsBookmark currentBookmark, String journalId){
		BookmarkDebugInfo debugInfo = previousBookmarks.get(journalId);
		String callerMethod = TSUtils.getCaller();
		JournalBookmark journalBookmark = null; 
		try{
			journalBookmark = BookmarkHandlerProvider.getHandler().parseHexEncodedBookmark(currentBookmark.getBookmarkAsHexString());
		}catch(CdcBookmarkFormatException e){
			Trace.traceAlways(e);
			return;
		}
		
		if (debugInfo != null){
			CommitPosition previousCommit = debugInfo.bookmark.getCommitPosition();
			CommitPosition currentCommit = journalBookmark.getCommitPosition();
			// A result of zero counts as in order, so repeating the same commit position is not
			// reported.
			boolean isAfter = BookmarkHandlerProvider.getHandler().compareCommitPositions(currentCommit, previousCommit, true) >= 0;
			if (!isAfter){
				Trace.traceAlways("Error!!!! Previous commit:" + debugInfo.bookmark.toString() + "  " + debugInfo.callerMethod);
				Trace.traceAlways("Error!!!! Current commit:" + journalBookmark.toString() + "  " + callerMethod);
				Trace.traceAlways("Error!!!! Journal:" + journalId);
			}
		}
		// Recorded even after an error, so the next check compares against the latest position
		// rather than the last good one.
		debugInfo = new BookmarkDebugInfo(callerMethod, journalBookmark);
		previousBookmarks.put(journalId, debugInfo);
	}

	/**
	 * Update Bookmark value in hashMap (caches in memory).
	 * Framework <code>TsBookmarksStorage</code>
	 * @param journalId
	 *            Journal name whose bookmark is to be updated in hashMap
	 * @param bookmark
	 *            New bookmark value to be set in hashMap
	 * @throws SQLException 
	 */
	public TsBookmark setBookmark(String journalId, byte[] bookmark, String internal1, byte[] internal2) throws SQLException {
        TsBookmark tsBookmark = null;
        tsBookmark = getBookmark(journalId);
        // On a cache miss, the entry starts from the stored MIRROR row with its value cleared, so
        // its bytes stay null unless this call supplies them.
        if (tsBookmark == null) {
            tsBookmark = selectAndNullBookmark(journalId);
            bookmarksHashMap.put(journalId, tsBookmark);
        }
		
		// Null bytes keep the previous bookmark and do not mark the cache dirty, but the internal
		// values below are still overwritten, even with null.
		if (bookmark != null){
			tsBookmark.setBookmark(bookmark);
			atLeastOneBookmarkUpdatedSinceLastWrite = true;
		}
		tsBookmark.setInternal1(internal1);
		tsBookmark.setInternal2(internal2);
        
		if (DebugOption.isDebugCommitPositionEnabled()){
			checkCommitPositions(tsBookmark, journalId);
		}
        
        return tsBookmark;
	}

	/**
	 * Get Bookmark value of a journal from hashMap.
	 * Framework <code>TsBookmarksStorage</code>
	 * @param journalId
	 *            Journal to read bookmark for
	 * @return Cached bookmark object, or null if none
	 */
	private TsBookmark getBookmark(String journalId) {
		return bookmarksHashMap.get(journalId);
	}
	
	public Collection<TsBookmark> getAllBookmarkValues(){
		return bookmarksHashMap.values();
	}

	/**
	 * Reads the mirror bookmark of a journal from the metadata table and clears its value.
	 * Framework <code>TsBookmarksStorage</code>
	 * @param journalId
	 *            Journal to read bookmark for
	 * @return nullified bookmark object
	 */
	private TsBookmark selectAndNullBookmark(String journalId) throws SQLException {
        assert (null != tsBookmarksMetadataTable);
        // Always reads the MIRROR type for this subscription and target database. The value is
        // cleared so that writeBookmarkTable, which skips null bookmarks, does not write back the
        // unchanged stored value.
        TsBookmark tsBookmark = tsBookmarksMetadataTable.selectBookmark(this.targetDbName, getTargetDbSession(), this.subscriptionName,"MIRROR", journalId);
        tsBookmark.clearBookmark();
        return tsBookmark;
	}

	/**
	 * To store current bookmark value in point base database
	 * Framework <code>TsBookmarksStorage</code>
	 */
	public void writeDsBookmarkTable(ArrayList<String> multiJournalBookmarkArray, String subscription)
			throws SQLException {
		assert (null != tsBookmarksMetadataTable);
		TsBookmark bkmk;
		byte[] bookmarkInBytes = null;
		// The list is a flat run of triples: the first element is passed through to
		// writeDsBookmark, the second is the journal and the third is the bookmark string. A list
		// of 6 entries runs with i = 0 and i = 3; a size that is not a multiple of 3 makes get(i +
		// 1) or get(i + 2) throw.
		for (int i = 0; i < multiJournalBookmarkArray.size(); i = i + 3) {
			if (Trace.isOn()) 
				Trace.trace("Writing bookmark to Point Base for subscription: " + subscription + 
						" journal: " + multiJournalBookmarkArray.get(i + 1) + 
						" bookmark: " + multiJournalBookmarkArray.get(i + 2));
			tsBookmarksMetadataTable.writeDsBookmark(getTargetDbSession(), subscription,
					multiJournalBookmarkArray.get(i),
					multiJournalBookmarkArray.get(i + 1),
					multiJournalBookmarkArray.get(i + 2));
			
			bkmk = getBookmark(multiJournalBookmarkArray.get(i + 1));
			// A journal not yet cached is added through setBookmark with the converted bytes,
			// which also marks the cache dirty.
			if (bkmk == null) {
        		bookmarkInBytes = BookmarkByteHandler.stringToBytes(multiJournalBookmarkArray.get(i + 2));
				setBookmark(multiJournalBookmarkArray.get(i + 1), bookmarkInBytes, null, null);
				bkmk = getBookmark(multiJournalBookmarkArray
						.get(i + 1));
			}
			bkmk.setInDB(true);
		}
	}

	/**
	 * To store current bookmark value in database
	 * 
	 * @param isRefresh
	 *            Set true to store the refresh bookmark instead of the mirror bookmarks.
	 * @throws SQLException
	 *             Exceptions while writing the bookmark table
	 */
	public void writeBookmarkTable(boolean isRefresh) throws SQLException {
		
		assert(null != tsBookmarksMetadataTable);
		// The refresh path writes nothing unless the static property is enabled, and it does not
		// touch the dirty flag.
		if (isRefresh) {
			if (isBiDiEnabledForJdbcRefresh) {
				tsBookmarksMetadataTable.writeRefreshBookmark(getTargetDbSession(), subscriptionName);
			}
		} else if (isBookmarkAvailable()) {
			for (TsBookmark currentBookmark : bookmarksHashMap.values()) {
				// Bookmarks cleared after an earlier write, or never set since being loaded, are
				// skipped, so only journals updated since then are written.
				if (currentBookmark.getSourceBookmark() != null){
					tsBookmarksMetadataTable.writeBookmark(getTargetDbSession(),
							currentBookmark);
					// Bytes are normally cleared after writing so that the next write skips them.
					// On TSDS with a direct connection they are kept, so
					// sendDsDirectConnectBookmark can still build its string from them.
					if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSDS)
					{
						if (!TargetPublisherProxy.isDsDirectConnect) {
							currentBookmark.clearBookmark();
						}
					} else {
						currentBookmark.clearBookmark();
					}
					currentBookmark.setInDB(true);
				}
			}

			// Reset only after the whole loop. If writeBookmark throws, the flag stays set and the
			// remaining journals keep their values for the next attempt.
			atLeastOneBookmarkUpdatedSinceLastWrite = false;
		}
		
	}

	public void sendDsDirectConnectBookmark(boolean isRefresh)
			throws SQLException, ApplyException {
		// Builds triples of type, journal and bookmark string joined by semicolons, for example
		// MIRROR;J1;b1;MIRROR;J2;b2. The order follows HashMap iteration, which is not guaranteed.
		String  finalBookmark = "";
		boolean firstBookmark = true;

		if (!isRefresh && CdcDsStageThread.isSubConnectionEstablished(subscriptionName)) {
			if (isBookmarkAvailable()) {

				for(TsBookmark currentBookmark : bookmarksHashMap.values())
				{					
					String bmType = currentBookmark.getBookmarkType();
					String journal = currentBookmark.getJournalName();
					String bookmark = currentBookmark.getBookmarkAsHexString();

					if (null != bookmark) {
						// Null or blank bookmark strings are skipped, and firstBookmark ensures no
						// separator comes before the first kept triple.
						if (!"".equals(bookmark.trim()))	{
							if (!firstBookmark) {
								finalBookmark += ";";
							} else {
								firstBookmark = false;
							}

							finalBookmark += bmType + ";" + journal + ";" + bookmark;
						}
					}
				}

				// Checked only after the string is built, and only when there is something to
				// send.
				Necessity.necessity(TransformationServerProduct.getProduct() == TransformationServerProduct.TSDS, EventAgentType.TARGET);

				ReplicationExecutive executive = ReplicationExecutive.getInstance();
				TargetPublisherProxy publisherProxy = executive.getTargetPublisherProxy(subscriptionName);
				UserExitProxy directConnectUserExit = publisherProxy.getSubscriptionUserExitProxy();

				// Returns without clearing the dirty flag, so a later call sends the same
				// bookmarks again.
				if(directConnectUserExit == null){
					if( Trace.isOn()) {
						Trace.trace("Unable to send a Direct Connect Bookmark because a user exit has not been established");
					}
					return;
				}

				if (Trace.isOn()) Trace.trace("Sending a DsDirectConnectBookmark : " + finalBookmark);

				directConnectUserExit.sendDirectConnectCommitBookmark(finalBookmark);

				// Every cached entry is marked as stored, including those skipped above because
				// they had no bookmark string.
				for(TsBookmark currentBookmark : bookmarksHashMap.values()) {
					currentBookmark.setInDB(true);
				}
				atLeastOneBookmarkUpdatedSinceLastWrite = false;
				
			} else {
				Boolean RemoveMeBool = isBookmarkAvailable();
				if (Trace.isOn())  {
					Trace.trace("Didn't actually send DS Direct Connect Bookmark Because current bookmark wasn't available : " + RemoveMeBool.toString());
					Trace.trace(Arrays.toString(Thread.currentThread().getStackTrace()));
				}

			}
		} else	{
			// Reached for refresh calls or when the subscription has no connection; neither path
			// sends anything or changes the dirty flag.
			Boolean RemoveMeBool = CdcDsStageThread.isSubConnectionEstablished(subscriptionName);
			
			Trace.traceAlways(" Didn't actually send DS Direct Connect Bookmark Because isSubConnectionEstablished : "+ RemoveMeBool.toString()+ " and is refresh: "+isRefresh);

		}
	}

	/**
	 * Checks whether current bookmark value is available in hashMap or not.
	 * Framework <code>TsBookmarksStorage</code>
	 * @return True if a bookmark is available or false otherwise
	 */
	public boolean isBookmarkAvailable() {
		if ( Trace.isOn() && bookmarksHashMap.size()<=0) {
			Trace.trace("BookmarksHashMap size is <= 0 so bookmark is not available");
			}
		if ( Trace.isOn() && atLeastOneBookmarkUpdatedSinceLastWrite==false) {
			Trace.trace("We have not had a bookmark updates since last write.");
		}
		// True only when at least one journal is cached and at least one bookmark changed since
		// the last write or send.
		return bookmarksHashMap.size() > 0 && atLeastOneBookmarkUpdatedSinceLastWrite;
	}

	public MetaDataSession getTargetDbSession() {
		return targetDbSession;
	}
	
	/**
	 * Lets callers force or suppress the next mirror write or direct-connect send without changing
	 * any cached bookmark.
	 */
	public void setAtLeastOneBookmarkUpdatedSinceLastWrite(boolean newVal){
		this.atLeastOneBookmarkUpdatedSinceLastWrite = newVal;
	}
}
