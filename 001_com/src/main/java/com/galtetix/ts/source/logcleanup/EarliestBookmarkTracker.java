package com.galtetix.ts.source.logcleanup;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.metadata.generated.SrcSubscriptionBookmarks;
import com.galtetix.ts.metadata.generated.TsRangeSql;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcSubscriptionBookmarksModel;
import com.galtetix.ts.metadata.model.TsTargetsModel;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LatestBookmarkContextFactory;
import com.galtetix.ts.scrapers.LatestBookmarkEvent;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.LogConfigFactory;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.source.rules.ScopeCheckingRulesLoader;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * This class tracks the earliest bookmark for all subscriptions. The overall earliest bookmark is
 * the minimum, journal by journal, of each subscription's earliest bookmark.
 */
public class EarliestBookmarkTracker
{
    private static final EarliestBookmarkTracker SINGLETON = new EarliestBookmarkTracker();

    private final Object LOCK = new Object();

    /**
     * Sized when the singleton is created, so journal ids from 0 to the maximum index these arrays
     * directly.
     */
    private boolean[]                        cachedOverallValueIsValid         = new boolean[ScrapedJournals.getScrapedJournals().getMaxJournalId() + 1];
    private final MultiJournalBookmarkContainer cachedOverallEarliestBookmarkContainer    = new MultiJournalBookmarkContainer();
    /**
     * The subscription holding the earliest bookmark per journal; null means unknown.
     */
    private final SubscriptionInfo[]         subWithEarliestBookmark           = new SubscriptionInfo[ScrapedJournals.getScrapedJournals().getMaxJournalId() + 1];

    private final HashMap<Integer, SubscriptionInfo> configuredSubs = new HashMap<Integer, SubscriptionInfo>();
    private final ArrayList<EarliestBookmarkChangeListener> listeners = new ArrayList<EarliestBookmarkChangeListener>();

    private EarliestBookmarkTracker()
    {
    }

    public static EarliestBookmarkTracker getInstance()
    {
        return SINGLETON;
    }

    /**
     * Initialize the tracker with all the subscriptions' bookmarks
     */
    public void startup()
    {
        // Without source support nothing is loaded and the tracker stays empty.
        if (!TransformationServerProduct.isSourceSupported())
        {
            return;
        }

        MetadataModel metadata = new MetadataModel();

        try
        {
            // Active tables must be loaded before the bookmark rows, so that an activation
            // bookmark moves its table from the active set to the pending map.
            loadActiveStaticTables(metadata);
            // Ends with loadComplete for each subscription, after all rows are read; SETPOS
            // handling depends on seeing every row first.
            processAllSubscriptionBookmarks(metadata);
            // Runs after loading and only sets a flag, so it does not change loaded bookmarks.
            determineSubsWithRules(metadata);
            metadata.commit();
        }
        catch (SQLException e)
        {
            metadata.rollback();
            throw new MetadataPbException(e);
        }
        catch (CdcBookmarkFormatException e)
        {
            metadata.rollback();
            // A stored bookmark that cannot be parsed stops startup.
            throw new NecessityException(e);
        }
        finally
        {
            metadata.close();
        }
    }

    /**
     * Load all active static tables
     */
    private void loadActiveStaticTables(MetadataModel metadata) throws SQLException
    {
        // Each listed table starts as an active table without a bookmark, until a bookmark row for
        // it is loaded.
        ArrayList<TsTgtTables> subTables = metadata.getTsTgtTablesModel().queryByStatusType("3");
        for (TsTgtTables currTable : subTables)
        {
            int subscriptionId = currTable.getTargetid();
            int tableId = currTable.getTableid();
            getSubscriptionInfo(subscriptionId).addActiveTable(tableId);
        }

        ArrayList<TsRangeSql> rangeRefreshTables = metadata.getTsRangeSqlModel().queryAll();
        for (TsRangeSql rangeRefreshTable : rangeRefreshTables)
        {
            int subscriptionId = rangeRefreshTable.getTgtid();
            int tableId = rangeRefreshTable.getTableid();
            getSubscriptionInfo(subscriptionId).addActiveTable(tableId);
        }
    }

    /**
     * Mark all subscriptions that have rules
     */
    private void determineSubsWithRules(MetadataModel metadataModel) throws SQLException
    {
        TsTargetsModel tsTargets_persistence = metadataModel.getTsTargetsModel();
        ArrayList<TsTargets> subList = tsTargets_persistence.queryAll();
        for (TsTargets currentSub : subList)
        {
            int subscriptionId = currentSub.getTgtid();

            SubscriptionInfo subscriptionInfo = getSubscriptionInfo(subscriptionId);
            ArrayList<ScopeCheckingRules.RuleSet> rules = ScopeCheckingRulesLoader.getRulesForSubscription(metadataModel, subscriptionId, false);

            if (!rules.isEmpty())
            {
                // Startup only ever sets the flag; clearing it happens through setSubHasRules.
                subscriptionInfo.setSubHasRules(true);
            }
        }
    }

    private void processAllSubscriptionBookmarks(MetadataModel metadata) throws CdcBookmarkFormatException
    {
        SrcSubscriptionBookmarksModel subBookmarksModel = metadata.getSrcSubscriptionBookmarksModel();
        ArrayList<SrcSubscriptionBookmarks> allSrcSubBookmarks = subBookmarksModel.queryAll();

        for (SrcSubscriptionBookmarks currentSrcSubBookmark : allSrcSubBookmarks)
        {
            // Get values for this row options
            int subscriptionId = currentSrcSubBookmark.getSubscriptionId();
            int intBookmarkType = currentSrcSubBookmark.getBookmarkType();
            int tableId = currentSrcSubBookmark.getDescribedTableId();
            int journalId = currentSrcSubBookmark.getJournalId();
            byte[] journalBookmark = currentSrcSubBookmark.getJournalBookmark();

            JournalBookmark.JournalBookmarkType bookmarkType = JournalBookmark.JournalBookmarkType.valueOf(intBookmarkType);
            SubscriptionInfo subscriptionInfo = getSubscriptionInfo(subscriptionId);

            // Add to either the table bookmark map or the actual subscription bookmarks
            switch (bookmarkType)
            {
                case LIST:
                    subscriptionInfo.addListBookmark(JournalBookmark.parseBookmark(journalBookmark), journalId);
                    break;
                case MIRROR:
                    subscriptionInfo.addMirrorBookmark(JournalBookmark.parseBookmark(journalBookmark), journalId);
                    break;
                case ACTIVE:
                case REFRESHSTART:
                    // ACTIVE and REFRESHSTART rows both make the table pending, with one bookmark
                    // per journal.
                    subscriptionInfo.addActivationBookmark(tableId, JournalBookmark.parseBookmark(journalBookmark), journalId);
                    break;

                case SETPOS:
                    // A set position is treated as a mirror bookmark.
                    subscriptionInfo.addMirrorBookmark(JournalBookmark.parseBookmark(journalBookmark), journalId);
                    // A set position overrides pending table bookmarks; they are dropped in
                    // loadComplete.
                    subscriptionInfo.setNoPendingActiveOnLoadFlag();
                    break;
                case SOURCE_PROGRESS:
                case SOURCE_TOPIC:
                case REFRESHEND:
                    // These bookmark types play no part in the earliest bookmark; the row is
                    // skipped.
                    continue;
                default:
                    // Any other bookmark type read from the metadata stops startup.
                    throw new NecessityException(bookmarkType.toString());
            }
        }

        // Tell all configured subscriptionInfos that we are done loading them
        for (SubscriptionInfo subscriptionInfo : configuredSubs.values())
        {
            subscriptionInfo.loadComplete();
        }
    }

    /**
     * Creates the entry on first use. Every mutator, and subHasNoValidBookmark, therefore
     * registers an empty entry for an unknown id; such an entry yields an empty earliest bookmark
     * and does not lower the overall minimum.
     */
    private SubscriptionInfo getSubscriptionInfo(int subscriptionId)
    {
        Integer key = Integer.valueOf(subscriptionId);

        SubscriptionInfo subscriptionInfo = configuredSubs.get(key);

        if (subscriptionInfo == null)
        {
            subscriptionInfo = new SubscriptionInfo(subscriptionId);
            configuredSubs.put(key, subscriptionInfo);
        }

        return subscriptionInfo;
    }

    /**
     * Readers use this so that queries never register a subscription.
     */
    private SubscriptionInfo getSubscriptionInfoIfExists(int subscriptionId)
    {
        return configuredSubs.get(Integer.valueOf(subscriptionId));
    }

    /**
     * Remove a table's bookmark from a subscription
     */
    public void removeTableBookmark(int subscription, int tableId)
    {
        synchronized (LOCK)
        {
            SubscriptionInfo subscriptionInfo = getSubscriptionInfo(subscription);
            subscriptionInfo.removeTableBookmark(tableId);
            // All journals' cached overall values and holders are cleared, so the next
            // fillEarliestBookmark recalculates every journal.
            Arrays.fill(cachedOverallValueIsValid, false);
            Arrays.fill(subWithEarliestBookmark, null);
        }

        // Notify we may need to start a purge.
        notifyGlobalListeners(subscription, false, true);
    }

    /**
     * Sets the list bookmark to the current position for every journal that has no valid mirror bookmark.
     */
    public MultiJournalBookmark setListBookmarkToCurrent(Connection conn, int subId, LogConfig logConfig, MultiJournalBookmark mirrorBookmark) throws SQLException, CdcException
    {
        MultiJournalBookmarkContainer bookmarkContainer = new MultiJournalBookmarkContainer();

        synchronized (LOCK)
        {
            // Only journals without a valid mirror bookmark get the current position.
            LatestBookmarkContext latestBookmarkContext = new LatestBookmarkContextFactory().createContext(LatestBookmarkEvent.SET_TABLE_CURRENT);
            // The current position is read once, under the lock, for all journals.
            MultiJournalBookmark bookmark = logConfig.getStartBookMark(conn, latestBookmarkContext);

            SrcJournal[] journals = ScrapedJournals.getScrapedJournals().getJournals();

            for (SrcJournal currJrn : journals)
            {
                int journalId = currJrn.getId();
                JournalBookmark journalBookmark = mirrorBookmark.getJournalBookmark(journalId);

                // Journals with a valid mirror bookmark are left unset in the list bookmark.
                if ((journalBookmark == null) || !journalBookmark.isValid())
                {
                    bookmarkContainer.setJournalBookmark(journalId, bookmark.getJournalBookmark(journalId));
                }
            }

            SubscriptionInfo subscriptionInfo = getSubscriptionInfo(subId);
            subscriptionInfo.setListBookmark(bookmarkContainer.getView());
            Arrays.fill(cachedOverallValueIsValid, false);
            Arrays.fill(subWithEarliestBookmark, null);
        }

        // Always treated as a jump, unlike the table setters, which report a jump only in specific
        // cases.
        handleJumpInEarliestBookmark(logConfig);
        notifyGlobalListeners(subId, false, true);

        return bookmarkContainer.getView();
    }

    /**
     * Set a table's bookmark to the current CDC position.
     */
    public MultiJournalBookmark setTableBookmarkToCurrent(Connection conn, int subId, int tableId, LogConfig logConfig, LatestBookmarkContext latestBookmarkContext) throws SQLException, CdcException
    {
        MultiJournalBookmarkContainer bookmarkContainer = new MultiJournalBookmarkContainer();
        boolean earliestBookmarkJumped = false;

        synchronized (LOCK)
        {
            // The position is read under the lock, so no other tracker change interleaves between
            // reading it and recording it.
            MultiJournalBookmark bookmark = logConfig.getStartBookMark(conn, latestBookmarkContext);
            bookmarkContainer.setAll(bookmark);

            SubscriptionInfo subscriptionInfo = getSubscriptionInfo(subId);
            earliestBookmarkJumped = subscriptionInfo.setTableBookmark(tableId, bookmark);
            Arrays.fill(cachedOverallValueIsValid, false);
            Arrays.fill(subWithEarliestBookmark, null);
        }

        // The log configuration is called only after the lock is released.
        if (earliestBookmarkJumped)
        {
            handleJumpInEarliestBookmark(logConfig);
        }

        notifyGlobalListeners(subId, false, true);
        return bookmarkContainer.getView();
    }

    /**
     * Set a table's bookmark to the given bookmark.
     */
    public void setTableBookmark(Connection conn, int subId, int tableId, LogConfig logConfig, MultiJournalBookmark mjBookmark) throws SQLException, CdcException
    {
        boolean earliestBookmarkJumped = false;

        synchronized (LOCK)
        {
            SubscriptionInfo subscriptionInfo = getSubscriptionInfo(subId);
            earliestBookmarkJumped = subscriptionInfo.setTableBookmark(tableId, mjBookmark);
            Arrays.fill(cachedOverallValueIsValid, false);
            Arrays.fill(subWithEarliestBookmark, null);
        }

        if (earliestBookmarkJumped)
        {
            handleJumpInEarliestBookmark(logConfig);
        }

        notifyGlobalListeners(subId, false, true);
    }

    /**
     * Remove the bookmarks of all tables of the subscription that are marked as refreshing.
     */
    public void removeFailedRefreshes(int subscription)
    {
        synchronized (LOCK)
        {
            SubscriptionInfo subscriptionInfo = getSubscriptionInfo(subscription);
            subscriptionInfo.removeFailedRefreshes();
            Arrays.fill(cachedOverallValueIsValid, false);
            Arrays.fill(subWithEarliestBookmark, null);
        }

        // Notify we may need to start a purge.
        notifyGlobalListeners(subscription, false, true);
    }

    /**
     * Set whether a table is refreshing or not
     */
    public void setRefreshing(int subscription, int table, boolean isRefreshing)
    {
        synchronized (LOCK)
        {
            SubscriptionInfo subscriptionInfo = getSubscriptionInfo(subscription);
            subscriptionInfo.setRefreshing(table, isRefreshing);
        }
    }

    /**
     * Set the confirmed mirror bookmark of a subscription. The cached overall earliest bookmark is invalidated
     * if this subscription may hold the earliest bookmark.
     */
    public void setMirrorBookmark(int subscription, MultiJournalBookmark confirmedBookmark)
    {
        assert confirmedBookmark != null;
        boolean globalEarliestPossiblyAffected = false;

        synchronized (LOCK)
        {
            SubscriptionInfo subscriptionInfo = getSubscriptionInfo(subscription);
            subscriptionInfo.setMirrorBookmark(confirmedBookmark);

            // Because a subscription's mirror bookmark only moves forward, only a journal whose
            // earliest holder is this subscription, or is unknown (null), can see the overall
            // minimum change. Any such journal invalidates the cached values of every journal. The
            // holders array is left as is for the next check.
            for (int journalId = 0; journalId < cachedOverallEarliestBookmarkContainer.getSize(); journalId++)
            {
                if ((subWithEarliestBookmark[journalId] == null) ||
                    (subscriptionInfo == subWithEarliestBookmark[journalId]))
                {
                    Arrays.fill(cachedOverallValueIsValid, false);
                    globalEarliestPossiblyAffected = true;
                }
            }
        }

        // False tells listeners that another subscription held every journal's earliest bookmark,
        // so no purge can follow from this update.
        notifyGlobalListeners(subscription, false, globalEarliestPossiblyAffected);
    }

    /**
     * Set the mirror bookmark manually, clearing the list bookmark and all table bookmarks.
     */
    public void setMirrorBookmarkManually(String subName, int subId, MultiJournalBookmark mirrorBookmark) throws AgentException
    {
        assert mirrorBookmark != null;

        synchronized (LOCK)
        {
            SubscriptionInfo subscriptionInfo = getSubscriptionInfo(subId);
            // All pending tables become active, so the subscription-level bookmark, now the manual
            // mirror bookmark, governs.
            subscriptionInfo.setMirrorBookmarkManually(mirrorBookmark);
            Arrays.fill(cachedOverallValueIsValid, false);
            Arrays.fill(subWithEarliestBookmark, null);
        }

        CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
        // A log configuration is obtained for this subscription on each call, outside the lock.
        LogConfig logConfig = LogConfigFactory.getLogConfig(customerDatabaseParams, subName, false);

        try
        {
            handleJumpInEarliestBookmark(logConfig);
        }
        catch (CdcException cdce)
        {
            throw new AgentException(cdce);
        }
        catch (SQLException sqe)
        {
            throw new AgentException(sqe);
        }

        // The only path that reports the change as manually set.
        notifyGlobalListeners(subId, true, true);
    }

    /**
     * If a subscription is deleted, remove it
     */
    public void subscriptionDeleted(int subscription)
    {
        synchronized (LOCK)
        {
            // The entry is dropped outright; a later call for the same id creates a fresh, empty
            // one.
            configuredSubs.remove(Integer.valueOf(subscription));
            Arrays.fill(cachedOverallValueIsValid, false);
            Arrays.fill(subWithEarliestBookmark, null);
        }

        notifyGlobalListeners(subscription, false, true);
    }
    
    /**
     * A call to set if a subscription has rules.  If it does, the subscription level bookmark will always
     * need to be read.
     */
    public void setSubHasRules(int subId, boolean value)
    {
        synchronized (LOCK)
        {
            SubscriptionInfo subscriptionInfo = getSubscriptionInfo(subId);
            subscriptionInfo.setSubHasRules(value);
        }
    }

    /**
     * Fill the container with the earliest bookmark over all subscriptions, recalculating the journals whose
     * cached value is invalid.
     */
    public void fillEarliestBookmark(MultiJournalBookmarkContainer bookmarkContainer)
    {
        synchronized (LOCK)
        {
            for (int journalId = 0; journalId < cachedOverallEarliestBookmarkContainer.getSize(); journalId++)
            {
                if (!cachedOverallValueIsValid[journalId])
                {
                    // Invalidate the previous value
                    cachedOverallEarliestBookmarkContainer.setJournalBookmark(journalId, null);

                    for (SubscriptionInfo subscriptionInfo : configuredSubs.values())
                    {
                        assert subscriptionInfo != null;

                            MultiJournalBookmark subscriptionBookmark = subscriptionInfo.getEarliestBookmark();

                            cachedOverallEarliestBookmarkContainer.setJournalBookmark(journalId, minBookmark(cachedOverallEarliestBookmarkContainer.getJournalBookmark(journalId),
                                                                                                             subscriptionBookmark.getJournalBookmark(journalId)));
                            // Identity, not equality: the subscription is recorded only when
                            // minBookmark returned its own object. On a full tie minBookmark
                            // returns its first argument (the cached value), so the earlier holder
                            // keeps the slot. A merged bookmark matches no subscription, so the
                            // slot keeps its previous holder or stays null.
                            if (cachedOverallEarliestBookmarkContainer.getJournalBookmark(journalId) == subscriptionBookmark.getJournalBookmark(journalId))
                            {
                                subWithEarliestBookmark[journalId] = subscriptionInfo;
                            }
                    }
                }

                // Marked valid even when no subscription contributed, leaving the journal null
                // until the next invalidation.
                cachedOverallValueIsValid[journalId] = true;
            }

            // Filled while still under the lock, so the caller sees one consistent set of
            // journals.
            bookmarkContainer.setAll(cachedOverallEarliestBookmarkContainer.getView());
        }
    }

    /**
     * Fill the container with the earliest bookmark of a subscription; the container is cleared if the
     * subscription is unknown.
     * @return True if mirror bookmark was used.
     */
    public boolean fillEarliestBookmarkForSubscription(int subscription, MultiJournalBookmarkContainer bookmarkContainer)
    {
        synchronized (LOCK)
        {
            SubscriptionInfo subscriptionInfo = getSubscriptionInfoIfExists(subscription);
            if (subscriptionInfo == null)
            {
                // An unknown subscription yields an empty bookmark and reports that no mirror
                // bookmark was used.
                bookmarkContainer.clear();
                return false;
            }

            bookmarkContainer.setAll(subscriptionInfo.getEarliestBookmark());
            return subscriptionInfo.mirrorBookmarkUsed();
        }
    }

    /**
     * Gets a map of table IDs to table bookmarks. The map only includes tables for which bookmarks are specified.
     * @param subId the subscription ID to build the map for.
     * @return the map, or <code>null</code> if the subscription is unknown
     */
    public HashMap<Integer, MultiJournalBookmark> getTableBookmarksHashMap(int subId)
    {
        synchronized (LOCK)
        {
            SubscriptionInfo subscriptionInfo = getSubscriptionInfoIfExists(subId);

            if (subscriptionInfo == null)
            {
                return null;
            }

            return subscriptionInfo.getTableBookmarksHashMap();
        }
    }

    /**
     * Listen to the earliest bookmark notifications
     */
    public void addChangeListener(EarliestBookmarkChangeListener listener)
    {
        assert listener != null;

        listeners.add(listener);
    }

    /**
     * Remove a listener to the earliest bookmark notifications
     */
    public void removeChangeListener(EarliestBookmarkChangeListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Always called after LOCK is released, so a listener may call back into the tracker.
     */
    private void notifyGlobalListeners(int subId, boolean manuallySet, boolean globalEarliestPossiblyAffected)
    {
        for (EarliestBookmarkChangeListener listener : listeners)
        {
            listener.earliestBookmarkChanged(subId, manuallySet, globalEarliestPossiblyAffected);
        }
    }

    /**
     * Return the sub ID that has the earliest bookmark for the journal, or -1 if not known
     */
    public int getSubIdWithEarliestBookmark(int journalId)
    {
        // -1 after any invalidation until fillEarliestBookmark recalculates, or when a merged
        // bookmark won for the journal.
        return (subWithEarliestBookmark[journalId] == null) ? -1 : subWithEarliestBookmark[journalId].getSubscriptionId();
    }

    /**
     * Find out if this subscription has no valid bookmark, i.e. no subscription level bookmark is required and
     * no table bookmarks are pending.
     */
    public boolean subHasNoValidBookmark(int subscription)
    {
        boolean result = false;

        synchronized (LOCK)
        {
            SubscriptionInfo subscriptionInfo = getSubscriptionInfo(subscription);

            // Also true for a subscription with no active tables, no rules and no pending tables,
            // regardless of any mirror or list bookmark.
            if (!subscriptionInfo.subscriptionLevelBookmarkRequired() && subscriptionInfo.getPendingActiveTableBookmarkMap().isEmpty())
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * Let the log configuration react to a jump in the earliest bookmark.
     */
    private void handleJumpInEarliestBookmark(LogConfig logConfig) throws SQLException, CdcException
    {
        logConfig.handleJumpInEarliestBookmark();
    }

    /**
     * Return the minimum of two bookmarks
     */
    public static JournalBookmark minBookmark(JournalBookmark bookmark1, JournalBookmark bookmark2)
    {
        JournalBookmark earliestBookmark;

        // Same object, including both null, needs no comparison.
        if (bookmark1 == bookmark2)
        {
            return bookmark1;
        }
        // Null or invalid bookmarks never win. If both are null or invalid, bookmark2 is returned,
        // and it may itself be invalid or null.
        if ((bookmark1 == null) || !bookmark1.isValid()) 
        {
            return bookmark2;
        }
        else if ((bookmark2 == null) || !bookmark2.isValid())
        {
            return bookmark1;
        }
        else
        {
            boolean restartsEqual = false;
            JournalBookmark earliestRestartBookmark = null;

            // Restart and operation positions are compared independently; each comparison picks
            // its own earliest side or reports a tie.
            if (bookmark1.isRestartBefore(bookmark2))
            {
                earliestRestartBookmark = bookmark1;
            }
            else if (bookmark1.isRestartAfter(bookmark2))
            {
                earliestRestartBookmark = bookmark2;
            }
            else
            {
                restartsEqual = true;
            }

            boolean filtersEqual = false;
            JournalBookmark earliestFilterBookmark = null;

            if (bookmark1.isOperationBefore(bookmark2))
            {
                earliestFilterBookmark = bookmark1;
            }
            else if (bookmark1.isOperationAfter(bookmark2))
            {
                earliestFilterBookmark = bookmark2;
            }
            else
            {
                filtersEqual = true;
            }

            if (restartsEqual && filtersEqual)
            {
                // On a full tie the first argument is returned, which callers comparing by
                // identity rely on.
                earliestBookmark = bookmark1;
            }
            else if (restartsEqual)
            {
                earliestBookmark = earliestFilterBookmark;
            }
            else if (filtersEqual)
            {
                earliestBookmark = earliestRestartBookmark;
            }
            else if (earliestRestartBookmark == earliestFilterBookmark)
            {
                earliestBookmark = earliestRestartBookmark;
            }
            else
            {
                // When one bookmark has the earlier restart position and the other the earlier
                // operation, neither can be returned as is. A new bookmark is built from the
                // earliest restart position plus the other's commit and current positions, so it
                // is at or before both inputs in both respects. For example, if bookmark1 restarts
                // earlier but bookmark2's operation is earlier, the result restarts at bookmark1's
                // restart and filters from bookmark2's commit and current positions.
                earliestBookmark = JournalBookmark.buildBookmarkFromPositions(earliestRestartBookmark.getRestartPosition(),
                                                                               earliestFilterBookmark.getCommitPosition(),
                                                                               earliestFilterBookmark.getCurrentPosition());
            }

            return earliestBookmark;
        }
    }

    /**
     * The information relating to a particular subscription.  This may include some, or none of the following:
     *
     *  * A Mirror Bookmark, which is regularly updated to indicate how far replication has processed.
     *  * A List Bookmark.
     *  * Table bookmarks pending for tables.
     *  * A set of active tables, with no bookmark.
     */
    private static class SubscriptionInfo
    {
        /**
         * Bookmarks are stored in a map as a JournalBookmark for each journal by table ID. When a table's
         * bookmarks are all removed, the table is moved into activeTablesSet.
         */
        private final HashMap<Integer, MultiJournalBookmarkContainer> pendingActiveTableBookmarkMap = new HashMap<Integer, MultiJournalBookmarkContainer>();

        /**
         * Set of active tables for which we have no bookmark
         */
        private final HashSet<Integer> activeTablesSet = new HashSet<Integer>();

        /**
         * Tables currently refreshing.  Their bookmarks are removed when failed refreshes are removed.
         */
        private final HashSet<Integer> refreshingTablesSet = new HashSet<Integer>();

        /**
         * This bookmark holds the earliest bookmark of the tables and the list bookmark, but _does not include_
         * the mirror bookmark.
         */
        private final MultiJournalBookmarkContainer cachedMinNonMirrorBookmarkContainer = new MultiJournalBookmarkContainer();

        /**
         * This bookmark holds the earliest bookmark over all the tables for this sub.  
         */
        private final MultiJournalBookmarkContainer cachedNextTableBookmarkContainer = new MultiJournalBookmarkContainer();
        
        /**
         * Cached bookmarks are kept for performance reasons.  When the mirror or list bookmarks or a table
         * bookmark changes, the relevant boolean array entry is set false indicating cached values are invalid
         * for that particular journal.
         */
        private boolean[] cachedBookmarkIsValidArray = new boolean[ScrapedJournals.getScrapedJournals().getMaxJournalId() + 1];

        /**
         * What subscription does this bookmark belong to
         */
        private int subscriptionId;
        
        /**
         * Does the subscription have any rules?  If so, the subscription level bookmark is always required.
         */
        private boolean subHasRules = false;

        /**
         *  The mirror bookmark of the subscription as a whole, per journal.
         */
        private final MultiJournalBookmarkContainer mirrorBookmarkContainer = new MultiJournalBookmarkContainer();

        /**
         * The list bookmark of the subscription, per journal.  A journal's list bookmark is cleared when
         * a new mirror bookmark is set for that journal.
         */
        private final MultiJournalBookmarkContainer listBookmarkContainer = new MultiJournalBookmarkContainer();

        /**
         * A temporary bookmark used to return to callers.  Used to optimize and reuse an object.
         */
        private final MultiJournalBookmarkContainer tempBookmarkContainer = new MultiJournalBookmarkContainer();
        
        /**
         * Set when a set position bookmark is loaded.  When loading completes, the pending table bookmarks are
         * dropped and their tables are treated as active tables.
         */
        private boolean noPendingActiveOnLoadFlag;

        /**
         * Default constructor
         */
        protected SubscriptionInfo(int subId)
        {
            subscriptionId = subId;

            // Every journal starts invalid, so the first read computes all cached values.
            Arrays.fill(cachedBookmarkIsValidArray, false);
        }

        /**
         * Load is complete
         */
		protected void loadComplete()
		{
		    /**
		     * If a set position was loaded, the pending table bookmarks are dropped and their tables become active.
		     */
			if (noPendingActiveOnLoadFlag)
			{
				// Tables keep being tracked, now as active tables, so the subscription-level
				// bookmark becomes required for them.
				activeTablesSet.addAll(pendingActiveTableBookmarkMap.keySet());
				pendingActiveTableBookmarkMap.clear();
			}

			/**
			 * Re-apply the loaded mirror bookmark through setMirrorBookmark, so that table and list bookmarks it
			 * supersedes are removed.  The class container is cleared first so the bookmark is seen as new.
			 */
			if (!mirrorBookmarkContainer.isEmpty())
			{
			    // The values are copied before clear() so they survive it. Clearing first makes
			    // every journal's bookmark differ by identity from the stored one, so
			    // setMirrorBookmark prunes table and list bookmarks for all of them.
			    MultiJournalBookmarkContainer savedBookmark = new MultiJournalBookmarkContainer();
			    savedBookmark.setAll(mirrorBookmarkContainer.getView());
				mirrorBookmarkContainer.clear();
				setMirrorBookmark(savedBookmark.getView());
			}
		}

		/**
		 * Return the pending active table bookmark map.
		 */
		protected HashMap<Integer, MultiJournalBookmarkContainer> getPendingActiveTableBookmarkMap()
		{
			return pendingActiveTableBookmarkMap;
		}
		
        /**
         * Set a flag so that the pending table bookmarks are dropped when loading completes.
         */
        protected void setNoPendingActiveOnLoadFlag()
        {
			noPendingActiveOnLoadFlag = true;
		}

		/**
         * Add a mirror bookmark, keeping the earliest one for this journal.
         */
        protected void addMirrorBookmark(JournalBookmark journalBookmark, int journalId)
        {
            JournalBookmark currentBookmark = mirrorBookmarkContainer.getJournalBookmark(journalId);

            /* Save the mirror bookmark if there is none yet for this journal or it is before the current one */
            if ((currentBookmark == null) || journalBookmark.isOperationBefore(currentBookmark))
            {
                // Several MIRROR and SETPOS rows may exist per journal; the one with the earliest
                // operation is kept. No cache entry is invalidated, because the cached values
                // exclude the mirror bookmark.
                mirrorBookmarkContainer.setJournalBookmark(journalId, journalBookmark);
            }
        }

        /**
         * Add a list bookmark
         */
        protected void addListBookmark(JournalBookmark journalBookmark, int journalId)
        {
            // The last row loaded for a journal wins.
            listBookmarkContainer.setJournalBookmark(journalId, journalBookmark);
            cachedBookmarkIsValidArray[journalId] = false;
        }

        /**
         * Add a pending active table bookmark
         */
	    protected void addActivationBookmark(int tableId, JournalBookmark journalBookmark, int journalId)
        {
            MultiJournalBookmarkContainer container = pendingActiveTableBookmarkMap.get(tableId);

            if (container == null)
            {
                container = new MultiJournalBookmarkContainer();
                // A table with a bookmark is pending, not active; the two sets never share a
                // table.
                activeTablesSet.remove(tableId);
                pendingActiveTableBookmarkMap.put(tableId, container);
            }
            container.setJournalBookmark(journalId, journalBookmark);
        }

        /**
         * Add an active table
         */
        protected void addActiveTable(int tableId)
        {
            activeTablesSet.add(tableId);
        }

        /**
         * Get the subscription ID
         */
        protected int getSubscriptionId()
        {
            return subscriptionId;
        }

        /**
         * Builds a HashMap of table IDs to MultiJournalBookmark.  Only includes tables for which bookmarks are set.
         */
        protected HashMap<Integer, MultiJournalBookmark> getTableBookmarksHashMap()
        {
            HashMap<Integer, MultiJournalBookmark> result = new HashMap<Integer, MultiJournalBookmark>();

            for (Map.Entry<Integer, MultiJournalBookmarkContainer> entry : pendingActiveTableBookmarkMap.entrySet())
            {
                // Each entry is copied into a fresh container, so the returned map shares no
                // container with the pending map.
                MultiJournalBookmarkContainer container = new MultiJournalBookmarkContainer();
                container.setAll(entry.getValue().getView());
                result.put(entry.getKey(), container.getView());
            }
            return result;
        }

        /**
         * Remove the bookmarks and active state of all refreshing tables.
         */
        protected void removeFailedRefreshes()
        {
            // The refreshing set itself is kept; only the tables' bookmarks and active state go.
            for (Integer table : refreshingTablesSet)
            {
                pendingActiveTableBookmarkMap.remove(table);
                activeTablesSet.remove(table);
            }

            Arrays.fill(cachedBookmarkIsValidArray, false);
        }

        /**
         * Set whether a table is refreshing or not.
         */
        protected void setRefreshing(int table, boolean isRefreshing)
        {
            if (isRefreshing)
            {
                refreshingTablesSet.add(table);
            }
            else
            {
                refreshingTablesSet.remove(table);
            }
        }

        /**
         * Add a table bookmark to the pending map.
         * @return true if the earliest bookmark jumped.
         */
        protected boolean setTableBookmark(int tableId, MultiJournalBookmark bookmark)
        {
            assert bookmark != null;
            boolean earliestBookmarkJumped = false;

            // A subscription without any mirror, list or table bookmark contributed nothing
            // before, so its first bookmark can move the overall earliest bookmark backwards.
            if (!hasAtLeastOneBookmark())
            {
                earliestBookmarkJumped = true;
            }

	        MultiJournalBookmarkContainer container = new MultiJournalBookmarkContainer();
	        container.setAll(bookmark);
	        // Replaces any previous bookmarks of the table for all journals.
	        pendingActiveTableBookmarkMap.put(tableId, container);

            // Keeps the active and pending sets disjoint.
            boolean activeTableRemoved = activeTablesSet.remove(tableId);

            // Once the last active table gains a bookmark, the subscription-level bookmark may no
            // longer be required, so the earliest bookmark can jump to the table bookmarks.
            if (activeTableRemoved && activeTablesSet.size() == 0)
            {
                earliestBookmarkJumped = true;
            }

            Arrays.fill(cachedBookmarkIsValidArray, false);
            return earliestBookmarkJumped;
        }

        /**
         * Remove the table's bookmark
         */
        protected void removeTableBookmark(int table)
        {
            pendingActiveTableBookmarkMap.remove(Integer.valueOf(table));
            activeTablesSet.remove(table);
            Arrays.fill(cachedBookmarkIsValidArray, false);
        }

        /**
         * Has the mirror bookmark been set yet?
         */
        protected boolean isMirrorBookmarkSet()
        {
            return !mirrorBookmarkContainer.isEmpty();
        }

        /**
         * Set the mirror bookmark. The mirror bookmark only ever increases.
         */
        protected void setMirrorBookmark(MultiJournalBookmark mirrorBookmark)
        {
            assert mirrorBookmark != null;
            // Wrapped in assert, so the check runs only with assertions enabled. It throws rather
            // than returning false.
            assert assertBookmarkIsNotBefore(mirrorBookmark);

            // The cached earliest table bookmark read below must be current before it is compared
            // with the new mirror bookmark.
            ensureCachedBookmarksIsValid();
            boolean clearCachedbookmarkIsValidArray = false;

            // Iterate each bookmark 
            for (int journalId = 0; journalId < mirrorBookmark.getSize(); journalId++)
            {
                JournalBookmark thisJournalMirBookmark = mirrorBookmark.getJournalBookmark(journalId);

                // Only journals whose mirror bookmark changed
                if ((thisJournalMirBookmark != null) && (thisJournalMirBookmark != mirrorBookmarkContainer.getJournalBookmark(journalId)))
                {
                    // If there was a list bookmark saved, it is now obsolete, clear it 
                    if (listBookmarkContainer.getJournalBookmark(journalId) != null)
                    {
                        listBookmarkContainer.setJournalBookmark(journalId, null);
                        clearCachedbookmarkIsValidArray = true;
                    }

                    // The cached earliest table bookmark; table bookmarks the mirror bookmark has reached are dropped.
                    JournalBookmark nextTableBookmark = cachedNextTableBookmarkContainer.getJournalBookmark(journalId);

                    // Pruning is only needed once the mirror bookmark has reached the earliest
                    // table bookmark; otherwise no table bookmark is at or before it.
                    if ((nextTableBookmark != null) && !thisJournalMirBookmark.isOperationBefore(nextTableBookmark))
                    {
                        deleteTableBookmarksBefore(thisJournalMirBookmark, journalId);
                    }
                }
            }

            if (clearCachedbookmarkIsValidArray)
            {
                Arrays.fill(cachedBookmarkIsValidArray, false);
            }

            // Stored last, since the loop above compares against the previous mirror values.
            mirrorBookmarkContainer.setAll(mirrorBookmark);
        }

		private boolean assertBookmarkIsNotBefore(MultiJournalBookmark mirrorBookmark)
		{
            if (mirrorBookmarkContainer.isEmpty())
            {
                return true;
            }
            
            for (int i=0; i < mirrorBookmark.getSize(); i++)
            {
                JournalBookmark bookmark1 = mirrorBookmark.getJournalBookmark(i);
                JournalBookmark bookmark2 = mirrorBookmarkContainer.getView().getJournalBookmark(i);
                if (bookmark1 != null && bookmark2 != null)
                {
                    if (bookmark1.isOperationBefore(bookmark2))
                    {
                        throw new AssertionError("Bookmark: " + bookmark1 + " is before bookmark: " + bookmark2 + " for subscription " + subscriptionId);
                    }
                }
            }
            
            return true;
		}

		/**
         * Delete the table bookmarks for the journal that are not after the bookmark specified.  Tables left
         * without any bookmark become active tables.
         */
        private void deleteTableBookmarksBefore(JournalBookmark thisJournalMirBookmark, int journalId)
        {
            Iterator<Map.Entry<Integer, MultiJournalBookmarkContainer>> it = pendingActiveTableBookmarkMap.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry<Integer, MultiJournalBookmarkContainer> entry = it.next();
                MultiJournalBookmarkContainer tableBookmarkContainer = entry.getValue();
                JournalBookmark tableBookmark = tableBookmarkContainer.getJournalBookmark(journalId);
                // Bookmarks at or before the mirror bookmark are dropped, not only those strictly
                // before it.
                if (tableBookmark != null && !thisJournalMirBookmark.isOperationBefore(tableBookmark))
                {
                    // Set the bookmark to null
                    tableBookmarkContainer.setJournalBookmark(journalId, null);

                    // If the bookmark is empty, add it into active tables
                    if (tableBookmarkContainer.isEmpty())
                    {
                        // Removal goes through the iterator, since the map is being iterated.
                        it.remove();
                        // A table left with no bookmark for any journal becomes active, which
                        // makes the subscription-level bookmark required.
                        activeTablesSet.add(entry.getKey());
                    }
                }
            }
            cachedBookmarkIsValidArray[journalId] = false;
        }

        /**
         * Recalculate the cached bookmarks of the journals marked invalid.
         */
        private void ensureCachedBookmarksIsValid()
        {
            for (int journalId = 0; journalId < cachedBookmarkIsValidArray.length; journalId++)
            {
                if (!cachedBookmarkIsValidArray[journalId])
                {
                    JournalBookmark nextTableBookmark = null;
                    
                    // Set if any table has no bookmark for this journal
                    boolean minTableBookmarkIsMirrorBookmark = false;

                    // Iterate each table bookmark
                    for (MultiJournalBookmarkContainer bookmark : pendingActiveTableBookmarkMap.values())
                    {
                        JournalBookmark journalBookmark = bookmark.getJournalBookmark(journalId);

                        if (journalBookmark == null)
                        {
                            // A table with no bookmark for this journal follows the mirror
                            // bookmark there, so the minimum without the mirror cannot be known
                            // and is stored as null.
                            minTableBookmarkIsMirrorBookmark = true;
                        }
                          
                        // minBookmark ignores null and invalid entries, so nextTableBookmark stays
                        // null only if no table has a valid bookmark for this journal.
                        nextTableBookmark = minBookmark(nextTableBookmark, journalBookmark);
                    }

                    // Kept separately from the non-mirror minimum, because setMirrorBookmark needs
                    // the table-only minimum to decide on pruning.
                    cachedNextTableBookmarkContainer.setJournalBookmark(journalId, nextTableBookmark);
                    
                    // A table without a bookmark for this journal?  Set to null, so the
                    // mirror bookmark is used for this journal instead.
                    if (minTableBookmarkIsMirrorBookmark)
                    {
                        cachedMinNonMirrorBookmarkContainer.setJournalBookmark(journalId, null);
                    }
                    else
                    {
                	    // With no pending tables, nextTableBookmark is null and this is just the
                	    // list bookmark.
                	    JournalBookmark minNonMirrorBookmark = minBookmark(nextTableBookmark, listBookmarkContainer.getJournalBookmark(journalId));
                	    cachedMinNonMirrorBookmarkContainer.setJournalBookmark(journalId, minNonMirrorBookmark);
                    }
                    
                    cachedBookmarkIsValidArray[journalId] = true;
                }
            }
        }

        /**
         * Set the mirror bookmark, clear the list bookmark and move all pending tables into active tables
         */
        protected void setMirrorBookmarkManually(MultiJournalBookmark confirmedBookmark)
        {
            mirrorBookmarkContainer.setAll(confirmedBookmark);
            listBookmarkContainer.clear();
            // Pending tables become active, so the subscription-level bookmark is required for
            // them.
            activeTablesSet.addAll(pendingActiveTableBookmarkMap.keySet());
            pendingActiveTableBookmarkMap.clear();
            Arrays.fill(cachedBookmarkIsValidArray, false);
        }

        /**
         * Set the list bookmark
         */
        protected void setListBookmark(MultiJournalBookmark listBookmark)
        {
            assert listBookmark != null;

            listBookmarkContainer.setAll(listBookmark);
            Arrays.fill(cachedBookmarkIsValidArray, false);
        }

        /**
         * A call to set if a subscription has rules.  If it does, the subscription level bookmark will always
         * need to be read.
         */
        protected void setSubHasRules(boolean hasRules)
        {
        	subHasRules = hasRules;
        }

        /**
         * Get the earliest bookmark of the subscription.
         */
        protected MultiJournalBookmark getEarliestBookmark()
        {
        	if (subscriptionLevelBookmarkRequired())
        	{
        		// Table bookmarks still pending lie after the mirror bookmark, since
        		// setMirrorBookmark drops those it has reached, so the mirror alone is the
        		// earliest.
        		if (mirrorBookmarkContainer.isAllValid())
        		{
        			return mirrorBookmarkContainer.getView();
        		}
        		
        		if (listBookmarkContainer.isAllValid())
        		{
        			ensureCachedBookmarksIsValid();
        			// Per journal this is the minimum of the list and table bookmarks, or null
        			// where some table has no bookmark for that journal.
        			return cachedMinNonMirrorBookmarkContainer.getView();
        		}
        		
        		// Some bookmarks from mirror, some from table level
                ensureCachedBookmarksIsValid();
                MultiJournalBookmarkContainer tempContainer = new MultiJournalBookmarkContainer(mirrorBookmarkContainer.getView());
                MultiJournalBookmark tempMJB = tempContainer.getView();
        	    
                /*
                 * For each journal without a valid mirror bookmark, use the cached minimum non-mirror bookmark.
                 * If a journal has neither, this result cannot be used.
                 */
                boolean findAtLeastOneValidBookmarkForEachJournal = true;
                
                for (int i=0; i<tempMJB.getSize(); i++)
                {
                    JournalBookmark mirrorBookmarkForThisJournal = tempMJB.getJournalBookmark(i);
                    
                    if (mirrorBookmarkForThisJournal == null || !mirrorBookmarkForThisJournal.isValid())
                    {
                        JournalBookmark minNonMirrorBookmark = cachedMinNonMirrorBookmarkContainer.getJournalBookmark(i);
                        if (minNonMirrorBookmark != null && minNonMirrorBookmark.isValid())
                        {
                            tempContainer.setJournalBookmark(i, minNonMirrorBookmark);
                        }
                        else
                        {
                            findAtLeastOneValidBookmarkForEachJournal = false;
                            // The partly filled copy is discarded, and the calculation falls
                            // through to the table-based result below.
                            break;
                        }
                    }
                }
                
                if (findAtLeastOneValidBookmarkForEachJournal)
                {
                	return tempContainer.getView();
                }
        	}
        	
        	// Reached when no subscription-level result was found or none was required. With no
        	// pending tables the subscription contributes nothing, and an empty bookmark is
        	// returned.
        	if (pendingActiveTableBookmarkMap.size() == 0)
        	{
                tempBookmarkContainer.clear();
                // The view is of a container reused by every call, so a later call overwrites what
                // an earlier caller received. The tracker uses it only under LOCK.
                return tempBookmarkContainer.getView();
        	}
        	
        	ensureCachedBookmarksIsValid();

            /**
             * Per journal, use the cached minimum non-mirror bookmark, falling back to the mirror bookmark.
             */
            for (int journalId=0; journalId<cachedMinNonMirrorBookmarkContainer.getSize(); journalId++)
            {
            	JournalBookmark journalBookmark = cachedMinNonMirrorBookmarkContainer.getJournalBookmark(journalId);
            	if (journalBookmark != null)
            	{
                    tempBookmarkContainer.setJournalBookmark(journalId, journalBookmark);
            	}
            	else
            	{
                    // The mirror bookmark may also be null for this journal, leaving it unset.
                    tempBookmarkContainer.setJournalBookmark(journalId, mirrorBookmarkContainer.getJournalBookmark(journalId));
            	}
            }
            
            return tempBookmarkContainer.getView();
        }
        
        /**
         * Sub level bookmark required if any active tables or subscription has rules
         */
        private boolean subscriptionLevelBookmarkRequired()
        {
        	// With active tables or rules, the mirror or list bookmark decides the earliest point;
        	// table bookmarks alone are not enough.
        	return (!activeTablesSet.isEmpty() || subHasRules);
        }
        
        /**
         * The mirror bookmark is used if any journal has a valid mirror bookmark and we have sub level bookmarks.
         */
        protected boolean mirrorBookmarkUsed()
        {
        	// Any single journal with a valid mirror bookmark is enough.
        	return (subscriptionLevelBookmarkRequired() && mirrorBookmarkContainer.isAnyValid());
        }

        /**
         * Check if this subscription has any mirror, list or table bookmark yet
         */
        private boolean hasAtLeastOneBookmark()
        {
            if (mirrorBookmarkContainer.isEmpty() && listBookmarkContainer.isEmpty() && pendingActiveTableBookmarkMap.isEmpty())
            {
                return false;
            }

            return true;
        }

        /**
         * Dump the content of the sub/table bookmarks, including the earliest bookmark calculated.
         */
        protected void dumpContent(PrintWriter printWriter)
        {
            if (!mirrorBookmarkContainer.isEmpty())
            {
                printWriter.println("Mirror bookmark: " + mirrorBookmarkContainer.getString());
                printWriter.println("Mirror bookmark (hex): " + mirrorBookmarkContainer.getHexString());
            }

            if (!listBookmarkContainer.isEmpty())
            {
                printWriter.println("List bookmark: " + listBookmarkContainer.getString());
                printWriter.println("List bookmark (hex): " + listBookmarkContainer.getHexString());
            }

            // May recalculate cached values and overwrites the shared temporary container.
            MultiJournalBookmark earliestBookmark = getEarliestBookmark();
            printWriter.println("Earliest bookmark: " + earliestBookmark.getString());
            printWriter.println("Earliest bookmark (hex): " + earliestBookmark.getHexString());

            for (Map.Entry<Integer, MultiJournalBookmarkContainer> entry : pendingActiveTableBookmarkMap.entrySet())
            {
                printWriter.println("Table ID: " + entry.getKey());

                MultiJournalBookmark bookmark = entry.getValue().getView();
                if (bookmark != null)
                {
                    printWriter.println("Table bookmark: " + bookmark.getString());
                    printWriter.println("Table bookmark (hex): " + bookmark.getHexString());
                }

                printWriter.println();
            }

            printWriter.println();
        }
    }

    /**
     * Dump all subscription information
     */
    public void dumpContent(PrintWriter printWriter)
    {
        synchronized (LOCK)
        {
            for (Iterator<Map.Entry<Integer, SubscriptionInfo>> it = configuredSubs.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry<Integer, SubscriptionInfo> entry = it.next();
                printWriter.println("Subscription ID: " + entry.getKey());

                SubscriptionInfo subscriptionInfo = entry.getValue();
                subscriptionInfo.dumpContent(printWriter);
            }
        }
    }
}
