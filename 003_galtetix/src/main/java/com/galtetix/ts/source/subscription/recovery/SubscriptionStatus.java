package com.galtetix.ts.source.subscription.recovery;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.metadata.generated.SrcSubscriptionBookmarks;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcSubscriptionBookmarksModel;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.JournalBookmark.JournalBookmarkType;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.source.logcleanup.EarliestBookmarkTracker;

import java.util.ArrayList;

/**
 * SubscriptionStatus captures a subscription's bookmarks.  It knows how to read them from store metadata and write them
 * back to the store.  SubscriptionStatus is not thread safe - external synchronization is required.
 *
 * SubscriptionStatus caches a subscription's bookmarks so that loading and saving to store metadata is not necessary for
 * every operation.  It assumes no other process modifies bookmarks for the same subscription.
 * SubscriptionStatus keeps the in-memory cache in sync with store metadata.
 */
public final class SubscriptionStatus {

	/** Used to track the bookmarks for the repl_mirrorflag table and ordinary user table. */
	private final MultiJournalBookmarkContainer mirrorBookmarkContainer = new MultiJournalBookmarkContainer();

	/** Used to track the bookmarks for repl_setposflag. */
	private final MultiJournalBookmarkContainer setPositionBookmarkContainer = new MultiJournalBookmarkContainer();

	/** Used to track the bookmarks for repl_listflag. */
	private final MultiJournalBookmarkContainer listBookmarkContainer = new MultiJournalBookmarkContainer();

	/** Contains the journal names and contexts for the scraped (supported) journals. */
	private final ScrapedJournals scrapedJournals;

	/** The metadata id of the cached bookmarks. */
	private int subscriptionId;

	/**
	 * Reads the MIRROR, SETPOS and LIST rows of this subscription into the three caches, one type
	 * per query. No metadata lock is taken, so the cache relies on no other process changing these
	 * rows.
	 */
	public SubscriptionStatus(int subId, MetadataModel metadataModel, ScrapedJournals scrapedJournals) {
		subscriptionId = subId;

		SrcSubscriptionBookmarksModel srcSubscriptionBookmarksModel = metadataModel.getSrcSubscriptionBookmarksModel();

		this.scrapedJournals = scrapedJournals;

		// initialize the journal bookmarks

		// read the mirror bookmarks from the metadata
		ArrayList<SrcSubscriptionBookmarks> srcJournalBookmarksList = srcSubscriptionBookmarksModel.
					queryBySubIdAndBookmarkType(subId,
							                    JournalBookmarkType.MIRROR.getBookmarkTypeValue());

		// initialize the mirror bookmarks from the metadata
		initializeBookmarkContainer(mirrorBookmarkContainer,
					JournalBookmarkType.MIRROR,
					srcJournalBookmarksList,
					scrapedJournals);

		// read the set position bookmarks from the metadata
		srcJournalBookmarksList = srcSubscriptionBookmarksModel.queryBySubIdAndBookmarkType(subId,
				                                                    	             JournalBookmarkType.SETPOS.getBookmarkTypeValue());

		// initialize the set position bookmarks from the metadata
		initializeBookmarkContainer(setPositionBookmarkContainer,
					JournalBookmarkType.SETPOS,
					srcJournalBookmarksList,
					scrapedJournals);

		// read the list bookmarks from the metadata
		srcJournalBookmarksList = srcSubscriptionBookmarksModel.queryBySubIdAndBookmarkType(subId,
				                                                    	             JournalBookmarkType.LIST.getBookmarkTypeValue());

		// initialize the list bookmarks from the metadata
		initializeBookmarkContainer(listBookmarkContainer,
					JournalBookmarkType.LIST,
					srcJournalBookmarksList,
					scrapedJournals);
	}

	/**
	 * Populates the cache with the bookmarks.
	 *
	 * @param mjbcContainer cache
	 * @param type bookmark type
	 * @param bookmarksList bookmarks from the metadata to add to the cache
	 * @param journals scraped journals
	 */
	private void initializeBookmarkContainer(MultiJournalBookmarkContainer mjbcContainer,
			                                JournalBookmarkType type,
			                                ArrayList<SrcSubscriptionBookmarks> bookmarksList,
			                                ScrapedJournals journals) {
		// Each metadata row becomes the cached bookmark of its journal id. An empty list leaves
		// the container empty.
		for (SrcSubscriptionBookmarks currentBookmark : bookmarksList) {
			try {
				mjbcContainer.setJournalBookmark(currentBookmark.getJournalId(),
						                JournalBookmark.parseBookmark(currentBookmark.getJournalBookmark()));
			} catch (CdcBookmarkFormatException e) {
				// not expecting a format exception but we'll wrap it anyway
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * @return a read only copy of the positions in all journals of the start of processing for any journal
	 */
	public MultiJournalBookmark getMirrorBookmark() {
		return mirrorBookmarkContainer.getView();
	}

	/**
	 * @return a read only copy of the positions in all journals of the processing for any journal started or stopped
	 *         by SetPosition
	 */
	public MultiJournalBookmark getSetBookMark() {
		return setPositionBookmarkContainer.getView();
	}

	/**
	 * @return a read only copy of the positions in all journals of the starting position for any journal listed via
	 *         ptlist and the current processing position for any journal already listed
	 */
	public MultiJournalBookmark getListBookmark() {
		return listBookmarkContainer.getView();
	}

	/**
	 * Returns whether there is a SetPosition bookmark for this subscription.  The method intentionally
	 * doesn't indicate whether the set position bookmark is "active" or not.
	 *
	 * @return true if there is a SetPosition bookmark for this subscription
	 */
	public boolean isSetBookMark() {
		// True as soon as any journal has a SETPOS entry, valid or not.
		return !setPositionBookmarkContainer.isEmpty();
	}

	/**
	 * When SetPosition is canceled or the set position redo log is deleted, it's necessary to delete
	 * the bookmark as part of a transaction.
	 *
	 * @param metadataModel used to write out the deletion operation
	 */
	public void delSetBookMark(MetadataModel metadataModel) {
		// With no cached SETPOS entry nothing is deleted and no commit is issued.
		if (isSetBookMark()) {
			try {
				SrcSubscriptionBookmarksModel model = metadataModel.getSrcSubscriptionBookmarksModel();
				model.deleteBySubIdAndBookmarkType(subscriptionId,
										           JournalBookmarkType.SETPOS.getBookmarkTypeValue());

				// Commit before the cache is cleared, so the cache only drops the bookmark once
				// the store has.
				metadataModel.commit();
			} catch (MetadataPbException mpe) {
				// The deletion is rolled back and the exception rethrown, leaving the cached
				// SETPOS bookmark in place to match the store.
				metadataModel.rollback();
				throw mpe;
			}

			// in case of a transaction failure above, the following statement is not executed
			setPositionBookmarkContainer.clear();
		}
	}

	/**
	 * Removing starting bookmarks from the list bookmark set as part of a transaction.  Replication continues after a
	 * list operation.
	 *
	 * @param metadataModel used to write out the deletion operation
	 */
	public void delListBookmark(MetadataModel metadataModel) {
		// An empty list cache makes this a no-op with no commit.
		if (!listBookmarkContainer.isEmpty()) {
			try {
				SrcJournal[] journalRecords = ScrapedJournals.getScrapedJournals().getJournals();
				for (SrcJournal currJrn : journalRecords) {
					// only remove the list bookmark of a journal that has a valid mirror bookmark
					int journalId = currJrn.getId();
					JournalBookmark mirrorBookmark = mirrorBookmarkContainer.getJournalBookmark(journalId);
					// A journal keeps its list bookmark until its mirror bookmark is valid; only
					// then may the list start position be dropped.
					if (mirrorBookmark != null && mirrorBookmark.isValid()) {
						SrcSubscriptionBookmarksModel model = metadataModel.getSrcSubscriptionBookmarksModel();
						// A described table id of -1 matches the key under which
						// updateListBookmark writes list rows.
						model.deleteByKey(subscriptionId,
									      -1, // not associated with a table
									      JournalBookmarkType.LIST.getBookmarkTypeValue(),
									      journalId);

						// Sets this journal's cached list bookmark to null as well as deleting its
						// row.
						listBookmarkContainer.setJournalBookmark(journalId, null);
					}
				}

				// One commit covers every journal's deletion. When called from
				// setSubscriptionMirrorBookmark it also commits the mirror row and refresh
				// deletions pending on the same model.
				metadataModel.commit();
			} catch (MetadataPbException mpe) {
				metadataModel.rollback();
				throw mpe;
			}
		}
	}

	/**
	 * Updates the subscription's mirror bookmark.  The method will throw an exception instead of returning a usable
	 * error condition.
	 *
	 * @param metadataModel used to write the bookmark to metadata
	 * @param jName is the name assigned to the journal from scraping
	 * @param newMirrorBookmark is the new bookmark value
	 */
	public void setSubscriptionMirrorBookmark(MetadataModel metadataModel,
			                                  String jName,
			                                  JournalBookmark newMirrorBookmark) {
		// The finally block rolls back on every path, discarding whatever an escaping exception
		// left uncommitted.
		try {
			// for this product the journal is looked up as "0" even though its name is "JOURNAL"
			if ( (jName.equals("JOURNAL")) && (TransformationServerProduct.getProduct() == TransformationServerProduct.TSUDB) ) {
				jName = String.valueOf(0);
			}

			// map the journal name to a journal id
			int journalId = scrapedJournals.getJournalId(jName);

			mirrorBookmarkContainer.setJournalBookmark(journalId, newMirrorBookmark);

			SrcSubscriptionBookmarks srcJournalBookmark = new SrcSubscriptionBookmarks();
			srcJournalBookmark.setBookmarkType(JournalBookmarkType.MIRROR.getBookmarkTypeValue());
			srcJournalBookmark.setJournalId(journalId);
			srcJournalBookmark.setDescribedTableId(-1); // only associated with table for active and refresh bookmarks
			srcJournalBookmark.setSubscriptionId(subscriptionId);
			// newMirrorBookmark must not be null; its bytes are stored as the row value.
			srcJournalBookmark.setJournalBookmark(newMirrorBookmark.getBytes());

			// get current refresh bookmarks to know whether to update or insert
			SrcSubscriptionBookmarksModel bookmarkModel = metadataModel.getSrcSubscriptionBookmarksModel();

			// lock the metadata to get the most recent refresh bookmarks
			metadataModel.acquireMetadataLock();

			// get the current bookmarks for checking for bookmarks to delete in the subscription

			// begin refresh bookmarks
			ArrayList<SrcSubscriptionBookmarks> startRefreshBookmarks =
								bookmarkModel.queryBySubIdAndBookmarkType(subscriptionId,
										                                  JournalBookmarkType.REFRESHSTART.getBookmarkTypeValue());
			// end refresh bookmarks
			ArrayList<SrcSubscriptionBookmarks> endRefreshBookmarks =
								bookmarkModel.queryBySubIdAndBookmarkType(subscriptionId,
										                                  JournalBookmarkType.REFRESHEND.getBookmarkTypeValue());
			// active refresh bookmarks
			ArrayList<SrcSubscriptionBookmarks> activeBookmarks =
								bookmarkModel.queryBySubIdAndBookmarkType(subscriptionId,
										                                  JournalBookmarkType.ACTIVE.getBookmarkTypeValue());

			// attempt to update a current mirror bookmark stored in the metadata
			int rowsModified = bookmarkModel.update(srcJournalBookmark);
			// Update-then-insert: zero rows updated means this subscription has no mirror row for
			// the journal yet.
			if (rowsModified == 0) {
				bookmarkModel.insert(srcJournalBookmark);
			}

			// check for any current refresh bookmarks to delete
			JournalBookmark currRefreshBookmark;

			// Refresh rows are queried by subscription only, so those of every table for this
			// journal are checked.
			for (SrcSubscriptionBookmarks srcBookmark : startRefreshBookmarks) {
				if (journalId == srcBookmark.getJournalId()) {
					try {
						currRefreshBookmark = JournalBookmark.parseBookmark(srcBookmark.getJournalBookmark());
					} catch (CdcBookmarkFormatException e) {
						// unexpected format
						throw new AssertionError(e);
					}
					// Unless the new mirror position is before the stored refresh position, that
					// row is deleted in the same transaction as the mirror update.
					if (!newMirrorBookmark.isOperationBefore(currRefreshBookmark)) {
						bookmarkModel.delete(srcBookmark);
					}
				}
			}
			// Same rule for refresh end rows of this journal.
			for (SrcSubscriptionBookmarks srcBookmark : endRefreshBookmarks) {
				if (journalId == srcBookmark.getJournalId()) {
					try {
						currRefreshBookmark = JournalBookmark.parseBookmark(srcBookmark.getJournalBookmark());
					} catch (CdcBookmarkFormatException e) {
						// unexpected format
						throw new AssertionError(e);
					}
					if (!newMirrorBookmark.isOperationBefore(currRefreshBookmark)) {
						bookmarkModel.delete(srcBookmark);
					}
				}
			}
			// Same rule for active rows of this journal.
			for (SrcSubscriptionBookmarks srcBookmark : activeBookmarks) {
				if (journalId == srcBookmark.getJournalId()) {
					try {
						currRefreshBookmark = JournalBookmark.parseBookmark(srcBookmark.getJournalBookmark());
					} catch (CdcBookmarkFormatException e) {
						// unexpected format
						throw new AssertionError(e);
					}
					if (!newMirrorBookmark.isOperationBefore(currRefreshBookmark)) {
						bookmarkModel.delete(srcBookmark);
					}
				}
			}

			// check if this subscription has any list bookmarks in which case there is a latest start bookmark
			if (listBookmarkContainer.isEmpty()) {
				// no list bookmarks.  Journal records can be deleted at will by the log cleanup service
				metadataModel.commit();

				// The commit precedes this call, so the log cleanup tracker is only given a mirror
				// position already in the store.
				EarliestBookmarkTracker.getInstance().setMirrorBookmark(subscriptionId,
						                                                mirrorBookmarkContainer.getView());
			} else {
				// the log cleanup service can delete journal records up to the lowest list bookmark
				EarliestBookmarkTracker.getInstance().setMirrorBookmark(subscriptionId,
						                                                mirrorBookmarkContainer.getView());

				// check if it's possible to remove any list bookmark records
				if (mirrorBookmarkContainer.isAnyValid()) {
					// delListBookmark commits on its own, also committing the mirror row and
					// refresh deletions made above. It rolls back and rethrows on
					// MetadataPbException.
					delListBookmark(metadataModel);
				}

				// Commits the pending writes when no list bookmark could be removed.
				metadataModel.commit();
			}
		} finally {
			// Runs even after a successful commit.
			metadataModel.rollback();
		}
	}

	/**
	 * Write the list bookmarks to the store metadata for the given subscription.
	 *
	 * @param metadataModel used to write the bookmark to metadata
	 * @param listBookmark positions just after operations scraped for list operations
	 */
	public void setListBookmark(MetadataModel metadataModel,
			                    MultiJournalBookmark listBookmark) {
		// set the list bookmarks in-memory
		listBookmarkContainer.setAll(listBookmark);

		// updateListBookmark does not commit. The rows stay pending until the caller commits the
		// model.
		updateListBookmark(metadataModel, listBookmark);
	}

	/**
	 * Updates the bookmarks in the metadata container.
	 *
	 * @param metadataModel used to write bookmarks to metadata
	 * @param beginListBookmark contains the latest list bookmarks just after the scraped list operations
	 */
	private void updateListBookmark(MetadataModel metadataModel,
			                        MultiJournalBookmark beginListBookmark) {
		// Only MetadataPbException triggers a rollback here; other exceptions propagate with the
		// writes still pending.
		try {
			int rowsModified;
			SrcSubscriptionBookmarks srcJournalBookmark;

			SrcSubscriptionBookmarksModel bookmarkModel = metadataModel.getSrcSubscriptionBookmarksModel();

			SrcJournal[] journalRecords = scrapedJournals.getJournals();
			for (SrcJournal currJournal : journalRecords) {
				int journalId = currJournal.getId();
				JournalBookmark journalBookmark = beginListBookmark.getJournalBookmark(journalId);

				// write bookmarks only for journals that have a valid list bookmark
				if (journalBookmark != null && journalBookmark.isValid()) {
					srcJournalBookmark = new SrcSubscriptionBookmarks();
					srcJournalBookmark.setBookmarkType(JournalBookmarkType.LIST.getBookmarkTypeValue());
					srcJournalBookmark.setJournalId(currJournal.getId());
					// The -1 key must stay in step with the deleteByKey call in delListBookmark.
					srcJournalBookmark.setDescribedTableId(-1); // not associated with a table
					srcJournalBookmark.setSubscriptionId(subscriptionId);
					srcJournalBookmark.setJournalBookmark(journalBookmark.getBytes());

					// attempt to update a current bookmark stored in the metadata
					rowsModified = bookmarkModel.update(srcJournalBookmark);
					// Update-then-insert: zero rows updated means no list row exists yet for this
					// journal.
					if (rowsModified == 0) {
						bookmarkModel.insert(srcJournalBookmark);
					}
				}
			}
		} catch (MetadataPbException mpe) {
			metadataModel.rollback();
			throw mpe;
		}
	}
}
