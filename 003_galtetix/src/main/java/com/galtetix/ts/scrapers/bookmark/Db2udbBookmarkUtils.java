/*
 * Resets every subscription's source bookmarks to the first active log position and flags history
 * bookmarks for upgrade. getBookamrkToSet reads that position from the customer database's log
 * configuration and wraps agent, CDC and SQL failures in EnvironmentUserException.
 * cleanUpSubscriptionBookmarks keeps one stored row per subscription as a template, deletes all of
 * that subscription's rows, and inserts one SETPOS row per scraped journal. For each inserted row
 * it may log a warning event, chosen by the reason.
 */
package com.galtetix.ts.scrapers.bookmark;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.metadata.generated.SrcSubscriptionBookmarks;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcSubscriptionBookmarksModel;
import com.galtetix.ts.metadata.model.TsTargetsModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.LogConfigFactory;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class Db2udbBookmarkUtils {

	/**
	 * UPGRADE and PARTITIONS_CHANGED each log their own event per inserted row, while
	 * UPGRADE_INCOMPATIBLE rewrites the bookmarks the same way but logs nothing.
	 */
	public enum REASON {
		UPGRADE, PARTITIONS_CHANGED, UPGRADE_INCOMPATIBLE
	}
	
	/**
	 * Only raises the history-upgrade property flag, and turns a property failure into an
	 * unchecked NecessityException.
	 */
	public void cleanUpHistoryBookmarks(MetadataModel metadataModel){
		try {
			TsProperties.setHistoryUpgradeRequested(true);
		} catch (TsPropertyException e) {
			throw new NecessityException(e);
		}
	}

	/**
	 * The log config is opened with the fixed name "DONTCARE" and true; the returned multi-journal
	 * bookmark supplies one position per journal id.
	 */
	protected MultiJournalBookmark getBookamrkToSet() throws EnvironmentUserException {
		MultiJournalBookmark bookmarkToSet = null;
		try {
			LogConfig logConfig = LogConfigFactory.getLogConfig(MetadataManager.getMetadataManager().getCustomerDatabaseParams(),
					"DONTCARE", true);
			bookmarkToSet = logConfig.getFirstActiveLogBookmark();	
		} catch (AgentException e) {
			throw new EnvironmentUserException(e);
		} catch (CdcException e) {
			throw new EnvironmentUserException(e);
		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		}
		return bookmarkToSet;
	}

	public void cleanUpSubscriptionBookmarks(MetadataModel metadataModel, REASON reason) throws EnvironmentUserException {		
		MultiJournalBookmark bookmarkToSet = getBookamrkToSet();
		
		HashMap<Integer, SrcSubscriptionBookmarks> subscriptionBookmarksForUpgrade = new HashMap<Integer, SrcSubscriptionBookmarks>();
		
		SrcSubscriptionBookmarksModel subBookmarsModel = metadataModel.getSrcSubscriptionBookmarksModel();
		ArrayList<SrcSubscriptionBookmarks> allBookmarks = subBookmarsModel.queryAll();

		// The first row seen for a subscription id becomes its template, and later rows with the
		// same id are skipped; for example, rows for subscription 7 on journals 1 and 2 keep only
		// the journal 1 row.
		for (SrcSubscriptionBookmarks currentBookmark : allBookmarks) {
			int targetId = currentBookmark.getSubscriptionId();
			// choose one sample for each subid
			if (!subscriptionBookmarksForUpgrade.containsKey(targetId)) {
				subscriptionBookmarksForUpgrade.put(targetId, currentBookmark);
			}
		}
		TsTargetsModel targetsPersistance = metadataModel.getTsTargetsModel();
		SrcJournal[] journals = ScrapedJournals.getScrapedJournals().getJournals();

		for (SrcSubscriptionBookmarks bookmark : subscriptionBookmarksForUpgrade
				.values()) {
			TsTargets target = targetsPersistance.queryBySubId(bookmark
					.getSubscriptionId());
			String targetName = target.getTgtname();

			// Every stored row for the subscription is removed before any insert, so the
			// template's own row is replaced rather than duplicated.
			subBookmarsModel.deleteBySubId(bookmark.getSubscriptionId());

			bookmark.setBookmarkType(JournalBookmark.JournalBookmarkType.SETPOS
					.getBookmarkTypeValue());
			// One template object is reused, and its journal id and bookmark bytes are overwritten
			// before each insert, giving one row per scraped journal.
			for (SrcJournal currentJournal : journals) {
				byte[] bookmarkToSetBytes = bookmarkToSet.getJournalBookmark(
						currentJournal.getId()).getBytes();
				// The previous bytes are read before setJournalBookmark replaces them, so the
				// upgrade event can show both old and new values in hex.
				byte[] oldBookmark = bookmark.getJournalBookmark();
				bookmark.setJournalBookmark(bookmarkToSetBytes);
				bookmark.setJournalId(currentJournal.getId());

				subBookmarsModel.insert(bookmark);

				if (reason == REASON.UPGRADE) {
					EventLogger
							.logSourceEvent(
									EventType.W_BOOKMARK_UPGRADED,
									new Object[] {
											Utils.hexData(bookmarkToSetBytes,
													0, bookmarkToSetBytes.length),
											Utils.hexData(oldBookmark, 0,
													oldBookmark.length) }, null,
									targetName, getClass());

				} else if (reason == REASON.PARTITIONS_CHANGED) {
					// The partition-change event carries the new bookmark in hex and the journal's
					// object id instead of the old bookmark.
					EventLogger
							.logSourceEvent(
									EventType.W_BOOKMARK_CHANGED_DUE_TO_PARTITIONS_CHANGE,
									new Object[] {
											Utils.hexData(bookmarkToSetBytes,
													0, bookmarkToSetBytes.length),
											Long.valueOf(currentJournal.getObjectId()) }, null,
									targetName, getClass());

				}

			}

		}
	}

}
