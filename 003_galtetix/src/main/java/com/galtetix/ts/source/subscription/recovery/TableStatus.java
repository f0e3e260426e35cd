package com.galtetix.ts.source.subscription.recovery;

import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.metadata.generated.SrcSubscriptionBookmarks;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcSubscriptionBookmarksModel;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.JournalBookmark.JournalBookmarkType;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;

/**
 * Caches one table's restart bookmarks (refresh start, refresh end, active) for one subscription.
 * Every setter writes all scraped journals and deletes the superseded types in a single commit.
 */
public class TableStatus {

	 /** Used to track the bookmarks associated with the start of refresh. */
	private final MultiJournalBookmarkContainer startRefreshBookmarkContainer =
			new MultiJournalBookmarkContainer();

	/** Used to track the bookmarks associated with the end of refresh. */
	private final MultiJournalBookmarkContainer endRefreshBookmarkContainer =
			new MultiJournalBookmarkContainer();

	/** Used to track the active bookmarks. */
	private final MultiJournalBookmarkContainer activeBookmarkContainer =
			new MultiJournalBookmarkContainer();

	/**
	 * All reads and writes after construction go through this model.
	 */
	private MetadataModel metadataModel;

	/** Contains the journal names and contexts for the scraped (supported) journals. */
	private ScrapedJournals scrapedJournals;
	private int subscriptionId;
	private int tableId;

	/**
	 * Constructs TableStatus and reads bookmarks from the metadata.
	 */
	public TableStatus(int subscriptionId, int tableId, MetadataModel metadataModel,
			ScrapedJournals scrapedJournals) {

		// Only checked with assertions enabled. Otherwise a null model fails at the first call on
		// it.
		assert metadataModel != null;

		this.metadataModel = metadataModel;
		this.scrapedJournals = scrapedJournals;
		this.subscriptionId = subscriptionId;
		this.tableId = tableId;

		// lock the metadata to guarantee an atomic read of all bookmarks
		metadataModel.acquireMetadataLock();
		try {

			// initialize the bookmarks from the metadata
			loadBookmarks(subscriptionId, tableId, metadataModel, scrapedJournals);

			// Assert that the loaded bookmarks are valid.  It's okay to check whether any one container is valid
			// first (even though all restart bookmarks must be read from the metadata atomically) because
			// the metadata lock is held.

			// verify that in each container either all or no journal entries exist
			if ( (!startRefreshBookmarkContainer.isEmpty() && !startRefreshBookmarkContainer.isAllValid()) ||
				 (!endRefreshBookmarkContainer.isEmpty() && !endRefreshBookmarkContainer.isAllValid()) ||
				 (!activeBookmarkContainer.isEmpty() && !activeBookmarkContainer.isAllValid()) ) {
				// try to reload or assert that everything is okay

				Trace.traceAlways("Loaded an inconsistent set of bookmarks.  Trying again.");

				// clear everything because we won't be able to guarantee an atomic update if some journals
				// contain old bookmarks and new bookmarks get written out
				activeBookmarkContainer.clear();
				// All three containers are cleared even if only one was inconsistent, because the
				// reload refills them all.
				endRefreshBookmarkContainer.clear();
				startRefreshBookmarkContainer.clear();

				// refetch all restart bookmarks
				loadBookmarks(subscriptionId, tableId, metadataModel, scrapedJournals);

				// verify again that in each container either all or no journal entries exist
				if ( (!startRefreshBookmarkContainer.isEmpty() && !startRefreshBookmarkContainer.isAllValid()) ||
					 (!endRefreshBookmarkContainer.isEmpty() && !endRefreshBookmarkContainer.isAllValid()) ||
					 (!activeBookmarkContainer.isEmpty() && !activeBookmarkContainer.isAllValid()) ) {
					// we still have a problem.  just trace an assert for now
					Trace.traceAlways("Loaded an inconsistent set of bookmarks.");
				}
			}

		} finally {
			// Released after the retry, so the second load also runs under the lock. A second
			// inconsistency is only traced; the loaded containers are kept as they are.
			metadataModel.releaseMetadataLock();
		}
	}

	/**
	 * Loads the bookmarks for the given subscription, table and journals from the metadata.
	 *
	 * @param subscriptionId requesting the bookmarks
	 * @param tableId targeted by the subscription
	 * @param metadataModel used to read bookmarks from metadata
	 * @param scrapedJournals used to map journal to metadata journal ids
	 */
	private void loadBookmarks(int subscriptionId,
			                   int tableId,
			                   MetadataModel metadataModel,
			                   ScrapedJournals scrapedJournals) {

		// One query per type. A type with rows missing for some journal then fails isAllValid in
		// the constructor instead of being silently completed.
		SrcSubscriptionBookmarksModel srcSubscriptionBookmarksModel =
												metadataModel.getSrcSubscriptionBookmarksModel();

		// Restart bookmarks are read one type at a time because "left over" refresh start bookmarks
		// might exist.  Reading one type at a time guarantees that every journal with a table bookmark
		// is read in.  If one of the restart bookmark types isn't loaded completely, then the
		// TableStatus container will never be considered valid.

		// read the refresh bookmarks from the metadata
		ArrayList<SrcSubscriptionBookmarks> srcJournalBookmarksList =
						srcSubscriptionBookmarksModel.queryBySubIdAndTableIdAndBookmarkType(
								                              subscriptionId,
								                              tableId,
								                              JournalBookmarkType.REFRESHSTART.getBookmarkTypeValue());

		// initialize the refresh bookmarks from the metadata
		initializeBookmarkContainer(startRefreshBookmarkContainer,
									JournalBookmarkType.REFRESHSTART,
									srcJournalBookmarksList,
									scrapedJournals);

		srcJournalBookmarksList = srcSubscriptionBookmarksModel.
								    queryBySubIdAndTableIdAndBookmarkType(
									              subscriptionId,
							        	          tableId,
							                      JournalBookmarkType.REFRESHEND.getBookmarkTypeValue());

		initializeBookmarkContainer(endRefreshBookmarkContainer,
									JournalBookmarkType.REFRESHEND,
									srcJournalBookmarksList,
									scrapedJournals);

		srcJournalBookmarksList = srcSubscriptionBookmarksModel.
								    queryBySubIdAndTableIdAndBookmarkType(
									              subscriptionId,
							        	          tableId,
							                      JournalBookmarkType.ACTIVE.getBookmarkTypeValue());

		initializeBookmarkContainer(activeBookmarkContainer,
									JournalBookmarkType.ACTIVE,
									srcJournalBookmarksList,
									scrapedJournals);
	}

	/**
	 * Populates the container with the bookmarks read from the metadata.
	 *
	 * @param mjbcContainer to initialize with the bookmarks from the metadata
	 * @param type of bookmarks to read (refresh, active, etc.)
	 * @param bookmarksList contains the bookmarks read from the metadata
	 * @param journals identify the mapping from journal to journal metadata identifier
	 * @returns the container passed into the method
	 */
	private MultiJournalBookmarkContainer initializeBookmarkContainer(
			                            MultiJournalBookmarkContainer mjbcContainer,
			                            JournalBookmarkType type,
			                            ArrayList<SrcSubscriptionBookmarks> bookmarksList,
			                            ScrapedJournals journals) {
		// Each row is stored under its journal id. A parse failure becomes an unchecked
		// AssertionError that escapes the constructor.
		for (SrcSubscriptionBookmarks currentBookmark : bookmarksList) {
			try {
				mjbcContainer.setJournalBookmark(currentBookmark.getJournalId(),
						                JournalBookmark.parseBookmark(currentBookmark.getJournalBookmark()));
			} catch (CdcBookmarkFormatException e) {
				// a format exception isn't expected here (the i18n is here for completeness)
				throw new AssertionError(e);
			}
		}

		return mjbcContainer;
	}

	/**
	 * @returns a read only copy of the journal bookmark(s) of the journal record(s) immediately after the
	 *          begin refresh statement(s) identifying the last restore operation
	 */
	public MultiJournalBookmark getBeginRefreshBookMark() {
		return startRefreshBookmarkContainer.getView();
	}

	/**
	 * @returns a read only copy of the journal bookmark(s) of the journal record(s) immediately after the
	 *          end refresh statement(s) identifying the last restore operation
	 */
	public MultiJournalBookmark getEndRefreshBookMark() {
		return endRefreshBookmarkContainer.getView();
	}

	/**
	 * @returns a read only copy of the journal bookmark(s) of the journal record(s) in which the
	 *          operation immediately preceding the positions in the journals has already been
	 *          serialized to the tablespool
	 */
	public MultiJournalBookmark getActiveBookmark() {
		return activeBookmarkContainer.getView();
	}

	/**
	 * Sets the begin refresh bookmark, which identifies a position immediately after a begin refresh statement in
	 * the journal(s).
	 *
	 * @param journalBookmark position in each journal immediately after a scraped begin refresh statement
	 */
	public void setBeginRefreshBookMark(MultiJournalBookmark journalBookmark) {

		// The cache takes the new positions before the store write below.
		startRefreshBookmarkContainer.setAll(journalBookmark);

		updateBookmark(journalBookmark, JournalBookmarkType.REFRESHSTART.getBookmarkTypeValue());
	}

	/**
	 * Sets the end refresh bookmark identifying a position just after an end refresh statement in the journal(s).
	 *
	 * @param journalBookmark the positions in the journal(s) just after an end refresh
	 */
	public void setEndRefreshBookMark(MultiJournalBookmark journalBookmark) {
		endRefreshBookmarkContainer.setAll(journalBookmark);

		updateBookmark(journalBookmark, JournalBookmarkType.REFRESHEND.getBookmarkTypeValue());
	}

	/**
	 * @param journalBookmark sets the active bookmark to a position just after a journal operation is
	 *                        written to the tablespool
	 */
	public void setActiveBookmark(MultiJournalBookmark journalBookmark) {
		activeBookmarkContainer.setAll(journalBookmark);

		updateBookmark(journalBookmark, JournalBookmarkType.ACTIVE.getBookmarkTypeValue());
	}

	/**
	 * Updates the bookmarks in the metadata container and removes any bookmarks that holding bookmarks before
	 * a new bookmark successfully commits.
	 *
	 * @param journalBookmark new position in the journals
	 * @param bookmarkType active, start refresh or end refresh
	 */
	private void updateBookmark(MultiJournalBookmark journalBookmark, int bookmarkType) {

		// The flag limits the rollback to paths where the commit did not complete, including
		// unchecked exceptions.
		boolean changesCommittedSuccessfully = false;
		try {
			int rowsModified;
			SrcSubscriptionBookmarks srcJournalBookmark;

			SrcSubscriptionBookmarksModel bookmarkModel = metadataModel.getSrcSubscriptionBookmarksModel();

			SrcJournal[] journalRecords = scrapedJournals.getJournals();
			// getBytes is called on the entry of every scraped journal, so the argument must hold
			// a bookmark for each of them.
			for (SrcJournal currJournal : journalRecords) {
				int journalId = currJournal.getId();
				srcJournalBookmark = new SrcSubscriptionBookmarks();
				srcJournalBookmark.setBookmarkType(bookmarkType);
				srcJournalBookmark.setJournalId(currJournal.getId());
				// Table rows carry the real table id; subscription-level rows use -1.
				srcJournalBookmark.setDescribedTableId(tableId); // associated with the table for active and refresh bookmarks
				srcJournalBookmark.setSubscriptionId(subscriptionId);
				srcJournalBookmark.setJournalBookmark(journalBookmark.getJournalBookmark(journalId).getBytes());

				// attempt to update a current bookmark stored in the metadata
				rowsModified = bookmarkModel.update(srcJournalBookmark);
				// Update-then-insert: zero rows updated means this table has no row of this type
				// for the journal.
				if (rowsModified == 0) {
					bookmarkModel.insert(srcJournalBookmark);
				}

				// delete the other bookmark types of this table that the new bookmark supersedes; the deletion
				// is committed together with the new bookmark

				if (bookmarkType == JournalBookmarkType.ACTIVE.getBookmarkTypeValue()) {
					// delete the refresh end and begin bookmarks (see commit statement)
					bookmarkModel.deleteByKey(subscriptionId,
				                              tableId,
					                          JournalBookmarkType.REFRESHSTART.getBookmarkTypeValue(),
					                          journalId);
					// Writing ACTIVE removes both refresh types, since replication of the table is
					// then past the refresh.
					bookmarkModel.deleteByKey(subscriptionId,
                                              tableId,
	                                          JournalBookmarkType.REFRESHEND.getBookmarkTypeValue(),
	                                          journalId);
				} else if (bookmarkType == JournalBookmarkType.REFRESHSTART.getBookmarkTypeValue()){
					// delete the active and refresh end bookmarks (see commit statement)
					bookmarkModel.deleteByKey(subscriptionId,
                					          tableId,
					                          JournalBookmarkType.ACTIVE.getBookmarkTypeValue(),
					                          journalId);
					// A new refresh start discards both the active position and any earlier
					// refresh end.
					bookmarkModel.deleteByKey(subscriptionId,
					                          tableId,
					                          JournalBookmarkType.REFRESHEND.getBookmarkTypeValue(),
					                          journalId);
				} else if (bookmarkType == JournalBookmarkType.REFRESHEND.getBookmarkTypeValue()){
					// delete the active bookmarks (see commit statement)
					bookmarkModel.deleteByKey(subscriptionId,
					                          tableId,
					                          JournalBookmarkType.ACTIVE.getBookmarkTypeValue(),
					                          journalId);
				}
			}

			// One commit covers every journal and all deletions, so the store never holds a mix of
			// old and new positions across journals. Only store rows of superseded types are
			// removed; their in-memory containers are not touched.
			metadataModel.commit();
			changesCommittedSuccessfully = true;
		} finally {
			if (!changesCommittedSuccessfully) {
				metadataModel.rollback();
			}
		}
	}

	/**
	 * Removes the start and end refresh bookmarks for this table.
	 */
	public void deleteRefreshBookmarks() {
		// The flag limits the rollback to paths where the commit did not complete.
		boolean changesSuccessfullyCommitted = false;
		try {
			SrcSubscriptionBookmarksModel bookmarkModel = metadataModel.getSrcSubscriptionBookmarksModel();

			SrcJournal[] journalRecords = scrapedJournals.getJournals();

			// remove the restart position bookmarks for each journal
			for (SrcJournal currJournal : journalRecords) {
				int journalId = currJournal.getId();
				// Active rows are left in place; only the two refresh types are deleted, and the
				// in-memory refresh containers are not cleared.
				bookmarkModel.deleteByKey(subscriptionId,
						                  tableId,
							              JournalBookmarkType.REFRESHSTART.getBookmarkTypeValue(),
							              journalId);
				bookmarkModel.deleteByKey(subscriptionId,
						                  tableId,
							              JournalBookmarkType.REFRESHEND.getBookmarkTypeValue(),
							              journalId);
			}
			// One commit for all journals, so either every refresh row of the table is gone or
			// none is.
			metadataModel.commit();
			changesSuccessfullyCommitted = true;
		} finally {
			if (!changesSuccessfullyCommitted) {
				metadataModel.rollback();
			}
		}
	}
}
