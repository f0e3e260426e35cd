/*
 * Resolves which bookmark-table context version was valid for a given journal at a given current
 * position. The cache keeps a list of versions ordered from oldest to newest, seeded with only the
 * last version from storage, plus sets of all known bookmark table names and ids. A cursor index
 * survives between calls, so lookups at nearby positions move only a few steps. When a position
 * lies before the oldest cached version, the earlier version is loaded from storage and a
 * placeholder version with no table context is inserted to cover the gap. isBookmarkTable screens
 * by name or id first and only then runs the positional lookup.
 */
package com.galtetix.ts.scrapers.history;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.ObjectIdType;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.DbTableName;

import java.util.ArrayList;
import java.util.HashSet;

public class BookmarkTableContextCache<TableType extends ScrapedTableContext<ColumnType>, ColumnType extends ColumnMetadata>
{
	final private ScrapedTableContextStorage<TableType, ColumnType> tableContextStorage;
	/**
	 * Index 0 is the oldest version; entries are only ever prepended later, so the last element
	 * stays the version loaded at construction.
	 */
	final private ArrayList<ScrapedTableContextVersion<TableType>> cachedTableContextList 
		= new ArrayList<ScrapedTableContextVersion<TableType>>();
	final private HashSet<DbTableName> allBookmarkTableNames = new HashSet<DbTableName>();
	final private HashSet<ObjectId> allBookmarkTableIds = new HashSet<ObjectId>();
	/**
	 * One mutable id reused for every set lookup so isBookmarkTable allocates nothing per call,
	 * which means lookups must not run on two threads at once.
	 */
	final private ReusableObjectId objectIdHolder = new ReusableObjectId();
	/**
	 * Cursor into cachedTableContextList, kept between calls so each lookup starts at the version
	 * of the previous hit.
	 */
	private int currentListIndex = 0;

	protected BookmarkTableContextCache(ScrapedTableContextStorage<TableType, ColumnType> tableContextStorage)
	{
		this.tableContextStorage = tableContextStorage;
		// Only the newest version is loaded eagerly; earlier ones are fetched lazily by
		// getBookmarkTableContext.
		cachedTableContextList.add(tableContextStorage.loadLastBookmarkVersion());
		allBookmarkTableIds.addAll(tableContextStorage.getAllKnownBookmarkTableIds());
		allBookmarkTableNames.addAll(tableContextStorage.getAllKnownBookmarkTableNames());
	}
	
	/**
	 * Walks the cursor until the candidate's interval for journalId contains the position.
	 * Example: list [A, B], cursor 1, position before B's start: cursor becomes 0; if the position
	 * is inside A, A's context is returned; if it lies after A's end, the null branch is taken.
	 */
	public TableType getBookmarkTableContext(int journalId, CurrentPosition position)
	{
		boolean movedToEarlierVersion = false;
		
		for(;;) {
			ScrapedTableContextVersion<TableType> candidate = cachedTableContextList.get(currentListIndex); 
			HistoryInterval historyInterval = candidate.getHistoryInterval(journalId);
			// The position precedes this version, so step back; at the front of the list the
			// earlier version must come from storage.
			if (position.isBefore(historyInterval.getFromCurrentPosition())){
				currentListIndex--;
				if (currentListIndex < 0){
					ScrapedTableContextVersion<TableType> bookmarkVersion = tableContextStorage.loadBookmarkVersion(candidate.getVersionId());
					if (bookmarkVersion == null){
						// Storage has no version before the oldest cached one, so the position
						// cannot be resolved.
						throw new NecessityException("No bookmark table at this position: " + position);
					}
					// The gap placeholder goes in first and the loaded version in front of it,
					// giving [loaded, gap, candidate, ...]; the cursor is then set to 1, the gap,
					// which is checked on the next pass.
					cachedTableContextList.add(0, createUnknownTableVersion(bookmarkVersion, candidate));
					cachedTableContextList.add(0, bookmarkVersion);
					currentListIndex = 1;
				}
				// Without this flag, a position between an earlier version's end and a later
				// version's start would move the cursor forward again and loop forever.
				movedToEarlierVersion = true;
			}
			else if (!position.isAfter(historyInterval.getToCurrentPosition())){
				// Both bounds are inclusive: the position is neither before the start nor after
				// the end.
				return candidate.getScrapedTableContext();
			}
			else if (movedToEarlierVersion){
				// must have been dropped before
				return null;
			}
			else if (currentListIndex == cachedTableContextList.size() - 1){
				// there is no newer table version
				return candidate.getScrapedTableContext();
			}
			else {
				// The position lies past this version's end and a newer cached version exists;
				// past the newest version's end, the newest context is returned instead.
				currentListIndex++;
			}
		}
	}

	/*
	 * Creates a version without a table context that covers the gap
	 * between beforeVersion and afterVersion
	 */
	private ScrapedTableContextVersion<TableType> createUnknownTableVersion(
			ScrapedTableContextVersion<TableType> beforeVersion, ScrapedTableContextVersion<TableType> afterVersion)
	{
		// Builds one interval for each journal id from 0 to maxJournalId inclusive, each running
		// from beforeVersion's end positions to afterVersion's start positions for that journal;
		// the version is built with null in place of a table context.
		int maxJournalId = tableContextStorage.getMaxJournalId();
		ScrapedTableContextVersion<TableType> result = new ScrapedTableContextVersion<TableType>(null, maxJournalId);

		for(int journalId = 0; journalId <= maxJournalId; journalId++){
			HistoryInterval historyInterval = new HistoryInterval();
			// don't return "doubt" entries for these, since they do not involve any real tables
			historyInterval.setDoubtBefore(false);
			historyInterval.setDoubtAfter(false);
			// set historyInterval interval to start at the end of beforeVersion
			// and end at the beginning of afterVersion
			HistoryInterval beforeVersionHistoryInterval = beforeVersion.getHistoryInterval(journalId);
			HistoryInterval afterVersionHistoryInterval = afterVersion.getHistoryInterval(journalId);
			CurrentPosition fromCurrentPosition = beforeVersionHistoryInterval.getToCurrentPosition();
			CommitPosition fromCommitPosition = beforeVersionHistoryInterval.getToCommitPosition();
			historyInterval.setFromPositions(fromCurrentPosition, fromCommitPosition);
			CurrentPosition toCurrentPosition = afterVersionHistoryInterval.getFromCurrentPosition();
			CommitPosition toCommitPosition = afterVersionHistoryInterval.getFromCommitPosition();
			historyInterval.setToPositions(toCurrentPosition, toCommitPosition);
			
			result.setHistoryInterval(journalId, historyInterval);
		}

		return result;
	}
	
	/**
	 * A non-null name is checked against the known names; otherwise objectId is checked as a table
	 * id. Only a match reaches the positional lookup, which yields true when a non-null context is
	 * valid there and may throw NecessityException when storage has no earlier version.
	 */
	public boolean isBookmarkTable(int journalId, CurrentPosition position, DbTableName dbTableName, long objectId)
	{
		if (dbTableName != null){
			// look up by name
			if (!allBookmarkTableNames.contains(dbTableName)){
				return false;
			}
		}
		else {
			// look up by object id
			objectIdHolder.setObjectId(objectId, ObjectIdType.TABLEID);
			if (!allBookmarkTableIds.contains(objectIdHolder)){
				return false;
			}
		}
		return getBookmarkTableContext(journalId, position) != null;
	}
}
