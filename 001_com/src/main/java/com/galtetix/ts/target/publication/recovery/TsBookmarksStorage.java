/*
 * Keeps the latest replication bookmark for each journal of one subscription in memory and writes
 * them to the bookmark metadata table or sends them to a direct-connect user exit. setBookmark
 * loads a journal's row on first use, clears its value and records new values. It raises a shared
 * "updated since last write" flag that isBookmarkAvailable checks and that the mirror write and
 * the direct-connect send reset. The DataStage path writes rows straight to the table and then
 * caches them. With the commit-position debug option on, each new bookmark is compared against the
 * previous one for its journal.
 */
package com.galtetix.ts.target.publication.recovery;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.datamanagement.BookmarkDM;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.engine.ReplicationExecutive;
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
    public static final String MIRROR_BOOKMARK_TYPE            = "MIRROR";
    public static final String REFRESH_BOOKMARK_TYPE             = "REFRESH";
    public static final String DDL_RECOVERY_BOOKMARK_TYPE     = "DDLAPPLYBM";
    public static final String DDL_RECOVERY_VERSION_TYPE     = "DDLAPPLYVR";
    public static final String TRUNCATE_RECOVERY_BOOKMARK_TYPE    = "CLEARBM";
    
    /**
     * One TsBookmark per journal id. Entries are added by setBookmark and never removed here.
     */
    private HashMap<String, TsBookmark> bookmarksHashMap = new HashMap<String, TsBookmark>(); 
    /**
     * Set by setBookmark only when new bookmark bytes arrive. It is reset after a mirror write or
     * a direct-connect send, and it is one of the two conditions in isBookmarkAvailable.
     */
    private boolean atLeastOneBookmarkUpdatedSinceLastWrite = false;
    
    /**
     * Last parsed bookmark and caller for each journal. It is filled only when commit-position
     * debugging is enabled.
     */
    private HashMap<String, BookmarkDebugInfo> previousBookmarks = new HashMap<String, BookmarkDebugInfo>();
    
    static class BookmarkDebugInfo {
        String callerMethod;
        JournalBookmark bookmark;
        
        public BookmarkDebugInfo( String callerMethod, JournalBookmark bookmark ) {
            this.callerMethod = callerMethod;
            this.bookmark = bookmark;
        }
    }
    
    private BookmarkDM tsBookmarksMetadataTable;
    private String subscriptionName;
    private MetaDataSession targetDbSession = null;
    private String targetDbName = null;
    /**
     * Read once when the class loads, so a later property change does not affect refresh writes.
     */
    private static boolean isBiDiEnabledForJdbcRefresh = TsProperties.getIsBiDiEnabledForJdbcRefresh();

    public TsBookmarksStorage(BookmarkDM aTsBookmarksMetadataTable, String aSubscriptionName,
            String targetDbName, MetaDataSession targetDbConnection)
    {
        this.tsBookmarksMetadataTable = aTsBookmarksMetadataTable;
        this.subscriptionName   = aSubscriptionName;
        this.targetDbName    = targetDbName;
        targetDbSession        = targetDbConnection;
    }
    
    /**
     * compareCommitPositions returning >= 0 counts as in order, so a repeat of the same commit
     * position is accepted. If parsing fails, the previous entry is kept, so the next bookmark is
     * compared against the older one. An out-of-order bookmark is still recorded, and later checks
     * compare against it.
     */
    private void checkCommitPositions( TsBookmark currentBookmark, String journalId ) {
    
        BookmarkDebugInfo debugInfo = previousBookmarks.get( journalId );
        String callerMethod = TSUtils.getCaller();
        JournalBookmark journalBookmark = null;
        try {
            journalBookmark = BookmarkHandlerProvider.getHandler().parseHexEncodedBookmark( 
                    currentBookmark.getBookmarkAsHexString() );
        } catch ( CdcBookmarkFormatException e ) {
            Trace.traceAlways( e );
            return;
        }
        
        if ( debugInfo != null ) {
            CommitPosition previousCommit = debugInfo.bookmark.getCommitPosition();
            CommitPosition currentCommit = journalBookmark.getCommitPosition();
            boolean isAfter =
                    BookmarkHandlerProvider.getHandler().compareCommitPositions(
                            currentCommit, previousCommit, true ) >= 0;
            
            if ( !isAfter ) {
                Trace.traceAlways( "Error!!!! Previous commit:" + debugInfo.bookmark.toString() + "  " + debugInfo.callerMethod );
                Trace.traceAlways( "Error!!!! Current commit:" + journalBookmark.toString() + "  " + callerMethod );
                Trace.traceAlways( "Error!!!! Journal:" + journalId );
            }
        }
        debugInfo = new BookmarkDebugInfo( callerMethod, journalBookmark );
        previousBookmarks.put( journalId, debugInfo );
    }
    
    /**
     * Creates the journal's entry on first use. A null bookmark leaves the stored value and the
     * updated flag untouched. internal1 and internal2 are always overwritten, even with null.
     */
    public TsBookmark setBookmark(String journalId, byte[] bookmark, String internal1, byte[] internal2) throws SQLException
    {
        TsBookmark tsBookmark = null;
        
        // The bookmark might not be in the hash map yet.
        tsBookmark = getBookmark(journalId); // Might be null.
        if (tsBookmark == null)
        {
            // The stored row is read for its other fields, and its bookmark value is cleared. The
            // cached entry therefore has no value until bytes are set below.
            tsBookmark = selectAndNullBookmark(journalId);
            this.bookmarksHashMap.put(journalId, tsBookmark);
        }
        
        if (bookmark != null)
        {
            tsBookmark.setBookmark(bookmark);
            this.atLeastOneBookmarkUpdatedSinceLastWrite = true;
        }
        tsBookmark.setInternal1(internal1);
        tsBookmark.setInternal2(internal2);
        
        if ( DebugOption.isDebugCommitPositionEnabled() ) {
            checkCommitPositions( tsBookmark, journalId );
        }
        
        return tsBookmark;
    }
    
    private TsBookmark getBookmark(String journalId)
    {
        return bookmarksHashMap.get(journalId);
    }
    
    /**
     * Returns the map's live values view, so entries added later show up in it.
     */
    public Collection<TsBookmark> getAllBookmarkValues()
    {
        return bookmarksHashMap.values();
    }
    
    private TsBookmark selectAndNullBookmark(String journalId) throws SQLException
    {
        assert null != tsBookmarksMetadataTable;
        
        TsBookmark tsBookmark = tsBookmarksMetadataTable.selectBookmark(targetDbName, getTargetDbSession(), subscriptionName,
                MIRROR_BOOKMARK_TYPE, journalId);
        tsBookmark.clearBookmark();
        
        return tsBookmark;
    }
    
    /**
     * The list is read as consecutive triples: element i is passed to writeDsBookmark, i+1 is the
     * journal and i+2 the bookmark string. For example, six elements give two triples, at i=0 and
     * i=3. A size that is not a multiple of three makes get throw IndexOutOfBoundsException.
     */
    public void writeDsBookmarkTable(ArrayList<String> multiJournalBookmarkArray, String subscription) throws SQLException {
      	// Now store/write the bookmark into the bookmark table.   
    	assert null != tsBookmarksMetadataTable;    	
    	TsBookmark bkmk = null;
    	byte[] bookmarkInBytes = null;
    	for(int i=0; i<multiJournalBookmarkArray.size(); i+=3)
    	{
    		if (Trace.isOn())
            {
                Trace.trace("Writing bookmark to Point Base for subscription: "+subscription+" journal: "+multiJournalBookmarkArray.get(i + 1) + " bookmark: "+multiJournalBookmarkArray.get(i + 2));
            }
    		tsBookmarksMetadataTable.writeDsBookmark(getTargetDbSession(), subscription, multiJournalBookmarkArray.get(i), multiJournalBookmarkArray.get(i + 1), multiJournalBookmarkArray.get(i + 2));
    		bkmk = getBookmark(multiJournalBookmarkArray.get(i + 1));
    		// For a journal not yet cached, setBookmark loads the row and stores the converted
    		// bytes. That also raises the updated flag, which this method does not reset.
    		if (bkmk == null)
    		{
    			// Not found in tshashmap, add it
    			bookmarkInBytes = BookmarkByteHandler.stringToBytes(multiJournalBookmarkArray.get(i + 2));
    			setBookmark(multiJournalBookmarkArray.get(i + 1), bookmarkInBytes, null, null);
    			bkmk = getBookmark(multiJournalBookmarkArray.get(i + 1));
    		}
            bkmk.setInDB(true);
    	}
    }
    
    /**
     * Refresh writes only the subscription's refresh bookmark, and only when the BiDi property is
     * on. It leaves mirror bookmarks and the updated flag alone. Mirror writes happen only when
     * isBookmarkAvailable is true.
     */
    public void writeBookmarkTable(boolean isRefresh) throws SQLException
    {
        assert null != tsBookmarksMetadataTable;
        // For refresh send the bookmark if the user wants us to do the refresh bookmarks
        if (isRefresh) {
            if (isBiDiEnabledForJdbcRefresh) {
                tsBookmarksMetadataTable.writeRefreshBookmark(getTargetDbSession(), subscriptionName);
            }
        }
        // For mirror send the mirror bookmarks
        else if (isBookmarkAvailable())
        {
            for (TsBookmark currentBookmark : bookmarksHashMap.values())
            {
                // Entries with no source bookmark are skipped and keep their in-DB state.
                if (currentBookmark.getSourceBookmark() != null)
                {
                    tsBookmarksMetadataTable.writeBookmark(getTargetDbSession(), currentBookmark);
                    
                    // For the TSDS product with direct connect, the written value stays in memory.
                    // In every other case it is cleared after writing.
                    if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSDS) {
                        if (!TargetPublisherProxy.isDsDirectConnect) {
                            currentBookmark.clearBookmark();
                        }
                    } else {
                        currentBookmark.clearBookmark();
                    }
                    
                    currentBookmark.setInDB(true);
                }
            }
            
            // Reset only after the loop completes. If writeBookmark throws partway through, the
            // flag stays true and a later call writes every cached bookmark again.
            this.atLeastOneBookmarkUpdatedSinceLastWrite = false;
        }
    }
    
    /**
     * Joins the non-blank bookmarks as type;journal;hex, separated by ";". For example, journals
     * J1 and J2 with type T and hex 0A and 0B give "T;J1;0A;T;J2;0B". Nothing is sent during
     * refresh, without an established subscription connection or when isBookmarkAvailable is
     * false.
     */
    public void sendDsDirectConnectBookmark(boolean isRefresh) throws SQLException, ApplyException
    {
        String finalBookmark = "";
        boolean firstBookmark = true;
        if (!isRefresh && CdcDsStageThread.isSubConnectionEstablished(subscriptionName))
        {
            if (isBookmarkAvailable())
            {
                for (TsBookmark currentBookmark : bookmarksHashMap.values())
                {
                    String bmType = currentBookmark.getBookmarkType();
                    String journal = currentBookmark.getJournalName();
                    String bookmark = currentBookmark.getBookmarkAsHexString();
                    // Just skip if there is no bookmark
                    if( null != bookmark && !"".equals(bookmark.trim()) ) {
                        if (!firstBookmark)
                            finalBookmark += ";";
                        else
                            firstBookmark = false;
                        finalBookmark += bmType + ";" + journal + ";" + bookmark;
                    }
                }

                // Checked after the string is built. Any product other than TSDS fails here before
                // anything is sent.
                Necessity.necessity( TransformationServerProduct.getProduct() == TransformationServerProduct.TSDS );
                
                ReplicationExecutive executive =
                    ReplicationExecutive.getInstance();
                
                TargetPublisherProxy publisherProxy = 
                    executive.getTargetPublisherProxy(subscriptionName);
                
                UserExitProxy directConnectUserExit = publisherProxy.getSubscriptionUserExitProxy();
                
                if (directConnectUserExit == null) {
                    if (Trace.isOn())
                    {
                        Trace.trace("Unable to send a Direct Connect Bookmark because a user exit has not been established");
                    }
                    // Returning here leaves the bookmarks unmarked and the updated flag set, so a
                    // later call can send them.
                    return;
                }

                if (Trace.isOn())
                {
                    Trace.trace("Sending a DsDirectConnectBookmark : "+finalBookmark);
                }
                directConnectUserExit.sendDirectConnectCommitBookmark(finalBookmark);
                // Mark the bookmarks in memory as written.
                for (TsBookmark currentBookmark : bookmarksHashMap.values())
                {
                    currentBookmark.setInDB(true);
                }
                this.atLeastOneBookmarkUpdatedSinceLastWrite = false;
            }
            else {
                Boolean RemoveMeBool = isBookmarkAvailable();
                if (Trace.isOn())
                {
                    Trace.trace("Didn't actually send DS Direct Connect Bookmark Because current bookmark wasn't available : " + RemoveMeBool.toString() );
                    Trace.trace(Arrays.toString(Thread.currentThread().getStackTrace()));
                }
            }
        }
        else {
            Boolean RemoveMeBool = CdcDsStageThread.isSubConnectionEstablished(subscriptionName );
            Trace.traceAlways(" Didn't actually send DS Direct Connect Bookmark Because isSubConnectionEstablished : " + RemoveMeBool.toString() + " and is refresh: "+isRefresh);
        }
    }

    /**
     * Needs both at least one cached journal and an update since the last write. Each missing
     * condition is traced separately.
     */
    public boolean isBookmarkAvailable() 
    {
        if ( bookmarksHashMap.size() <= 0 ) {
            if (Trace.isOn())
            {
                Trace.trace("BookmarksHashMap size is <= 0 so bookmark is not available");
            }
        }
        if ( !this.atLeastOneBookmarkUpdatedSinceLastWrite ) {
            if (Trace.isOn())
            {
                Trace.trace("We have not had a bookmark updates since last write.");
            }
        }

        return (bookmarksHashMap.size() > 0) && this.atLeastOneBookmarkUpdatedSinceLastWrite;
    }
    
    public MetaDataSession getTargetDbSession() {
        return targetDbSession;
    }
    
    /**
     * Lets callers force or suppress the next write, because isBookmarkAvailable depends on this
     * flag.
     */
    public void setAtLeastOneBookmarkUpdatedSinceLastWrite( boolean newVal ) {
        this.atLeastOneBookmarkUpdatedSinceLastWrite = newVal;
    }
}
