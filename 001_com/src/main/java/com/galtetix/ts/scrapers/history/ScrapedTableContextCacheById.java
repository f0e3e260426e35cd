package com.galtetix.ts.scrapers.history;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.ObjectIdType;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.trace.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Stores the scope of journals and a cache of tables per journal.
 */
public class ScrapedTableContextCacheById<TableType extends ScrapedTableContext<ColumnType>, ColumnType extends ColumnMetadata> extends ScrapedTableContextCache<TableType, ColumnType>
{
	/**
	 * One ObjectId is reused for every lookup, so calls on this cache must not overlap. It is
	 * never stored as a new map key: each put below replaces the value of a key that already
	 * exists, and HashMap keeps its original key object.
	 */
	private final ReusableObjectId objectIdHolder = new ReusableObjectId(); 
	
	/**
	 * Indexed directly by journal ID, from 0 to maxJournalId. An entry stays null until that
	 * journal is first used.
	 */
	private final JournalData<TableType>[] perJournalData;
	
	private static class JournalData<TableType>
	{
		/**
		 * Values are NOT_YET_LOADED until the context is first requested. A null value is looked
		 * up again through outOfScopeObjects.
		 */
		private final HashMap<ObjectId, TableType> inScopeObjects;
		private final HashSet<ObjectId> inScopeObjectsForReader;
		/**
		 * Holds the position at which a table left scope. Requests before that position still get
		 * the table's context as it was just before the change.
		 */
		private final HashMap<ObjectId, TablePosition<TableType>> outOfScopeObjects;
		/**
		 * These are the last positions seen. The assertion in getInitializedJournalData uses them
		 * to reject positions that move backward.
		 */
		private CurrentPosition lastCurrentPosition;
		private CommitPosition lastCommitPosition;
		
		public JournalData(final HashMap<ObjectId, TableType> inScopeObjects,
				final HashMap<ObjectId, TablePosition<TableType>> outOfScopeObjects,
				final HashSet<ObjectId> inScopeObjectsForReader)
		{
			this.inScopeObjects = inScopeObjects;
			this.outOfScopeObjects = outOfScopeObjects;
			this.inScopeObjectsForReader = inScopeObjectsForReader;
		}
	}

	@SuppressWarnings("unchecked")
	protected ScrapedTableContextCacheById(final int scraperId, final ScrapedTableContextStorage<TableType, ColumnType> tableContextStorage)
	{
		super(scraperId, tableContextStorage);
		  perJournalData = new JournalData[maxJournalId+1];
	}

/**
 * 
 * @param currentPosition - the current (in the database log) position of the operation
 * @param commitPosition - the commit position of the beginning of the transaction this operation is part of.
 *    Note! The commit time can be earlier than the current time if the current time belongs to the applied session
 *    while doing bulk recovery.

 * @param beforeChange - if true return the table context for the position just before the change.
 */
	public TableType getTableContext(final long dbTableId, final int journalId, final CurrentPosition currentPosition,
			final CommitPosition commitPosition, final boolean beforeChange)
	{
		// This must run first. It loads the journal's scope on first use and records the
		// positions.
		final JournalData<TableType> journalData = getInitializedJournalData(journalId, currentPosition, commitPosition, beforeChange);
		
		objectIdHolder.setObjectId(dbTableId, ObjectIdType.TABLEID);
		
		TableType scrapedTableContext = journalData.inScopeObjects.get(objectIdHolder);
		
		if (scrapedTableContext == null)
		{
			/* Looks like this table was deleted or was created since the last ddl change. Check if it was deleted since then. */
			final TablePosition<TableType> transitionalPosition = journalData.outOfScopeObjects.get(objectIdHolder);
			if (transitionalPosition == null)
			{
				/* The table is not known in this journal. */
				return null;
			}
			else if (StreamPosition.isBefore(currentPosition, commitPosition, transitionalPosition.getPosition().getCurrentPosition(), transitionalPosition.getPosition().getCommitPosition()))
			{
				scrapedTableContext = transitionalPosition.getTable();
				
				if (scrapedTableContext == null)
				{
					/* This is the first time the context is needed, and it was not already reloaded
					 * at another position before that. Load it.
					 */
					scrapedTableContext = loadTableContext(dbTableId, journalId, transitionalPosition.getPosition().getCurrentPosition(), transitionalPosition.getPosition().getCommitPosition(), true, false);
					transitionalPosition.setTable(scrapedTableContext);
				}
				
				return scrapedTableContext;
			}
			else
			{
				/* Table was dropped and recreated. Need to reload journal data starting at this position.
				 */
				reloadCacheForTable(journalData, dbTableId, journalId, currentPosition, commitPosition, beforeChange);
				
				scrapedTableContext = journalData.inScopeObjects.get(objectIdHolder);
			}
		}
		
		// This is an identity comparison with the sentinel stored by loadJournalData and
		// reloadCacheForTable.
		if (scrapedTableContext == NOT_YET_LOADED)
		{
			/* We have not reloaded the table from the repository yet. So we do it now.
			 */
			scrapedTableContext = loadTableContext(dbTableId, journalId, currentPosition, commitPosition, beforeChange, true);

			journalData.inScopeObjects.put(objectIdHolder, scrapedTableContext);
		}

		return scrapedTableContext;
	}

	public HashSet<ObjectId> getInScopeObjectIdsForReader(final int journalId, final CurrentPosition currentPosition,
			final CommitPosition commitPosition, final boolean beforeChange)
	{
		final JournalData<TableType> journalData = getInitializedJournalData(journalId, currentPosition, commitPosition, beforeChange);
		// This returns the live set, not a copy. reloadCacheForTable later removes entries from
		// it.
		return journalData.inScopeObjectsForReader;
	}
	
	public void invalidateCache(final long dbObjectId, final int journalId, final CurrentPosition currentPosition, final CommitPosition commitPosition)
	{
		final JournalData<TableType> journalData = perJournalData[journalId];
		if (journalData == null)
		{
			/* the cache for this journal was not loaded yet, so we
			 * don't need to invalidate anything.
			 */
			return;
		}
		
		// Called only to check and record the positions. It returns the same journalData.
		getInitializedJournalData(journalId, currentPosition, commitPosition, false);
		reloadCacheForTable(journalData, dbObjectId, journalId, currentPosition, commitPosition, false);
	}
	
	private JournalData<TableType> getInitializedJournalData(final int journalId, final CurrentPosition currentPosition,
			final CommitPosition commitPosition, final boolean beforeChange)
	{
		JournalData<TableType> journalData = perJournalData[journalId];
		if (journalData == null)
		{
			journalData = loadJournalData(journalId, currentPosition, commitPosition, beforeChange);
			perJournalData[journalId] = journalData;
		}
		else
		{
			// Positions must not decrease. Commit positions are compared first and current
			// positions break ties; equal positions are allowed. The check runs only with
			// assertions enabled.
			assert !isBefore(currentPosition, commitPosition, journalData) :
				"we cannot go backward for journal " + journalId + " : current:" + currentPosition.toString()
				+ " last current : " + journalData.lastCurrentPosition.toString()
				+ " commit: " + commitPosition.toString() + " last commit: " + journalData.lastCommitPosition.toString();
		}
		
		journalData.lastCurrentPosition = currentPosition;
		journalData.lastCommitPosition = commitPosition;
		return journalData;
	}
	
	private TableType loadTableContext(final long dbTableId, final int journalId, final CurrentPosition currentPosition, final CommitPosition commitPosition,
			final boolean beforeChange, final boolean certain)
	{
		final TableType tableContext = tableContextStorage.loadTableContext(dbTableId, journalId, currentPosition, commitPosition, beforeChange, scraperId, certain);
		if (tableContext == null)
		{
			Trace.traceAlways("No table context found for table " + dbTableId + " and position: " + commitPosition + "/" + currentPosition
					+ " The table may have been dropped from the database and"
					+ " the table ID may have been reused for another table.");
		}
		
		return tableContext;
	}
	
	private JournalData<TableType> loadJournalData(final int journalId, final CurrentPosition currentPosition,
			final CommitPosition commitPosition, final boolean beforeChange)
	{
		final HashMap<ObjectId, TableType> inScopeObjects = new HashMap<>();
		final HashMap<ObjectId, TablePosition<TableType>> outOfScopeObjects = new HashMap<>();
		final HashSet<ObjectId> inScopeObjectsForReader = new HashSet<>();
		
		tableContextStorage.loadScopeForAllKnownTablesById(journalId, currentPosition, commitPosition, beforeChange, inScopeObjects, outOfScopeObjects, inScopeObjectsForReader, scraperId);
		
		for (final Map.Entry<ObjectId, TableType> entry: inScopeObjects.entrySet())
		{
			// Contexts load lazily on first request. Calling setValue during iteration does not
			// change the map's structure, so it is allowed.
			entry.setValue(NOT_YET_LOADED);
		}
		
		return new JournalData<>(inScopeObjects, outOfScopeObjects, inScopeObjectsForReader);
	}
	
	/**
	 * Example: last commit C5 at current 10. Commit C5 at current 9 is before it; commit C6 at
	 * current 1 is not; C5 at 10 is not.
	 */
	private boolean isBefore(final CurrentPosition position, final CommitPosition commitPosition, final JournalData<TableType> journalData)
	{
		if (commitPosition.isBefore(journalData.lastCommitPosition))
		{
			return true;
		}
		else if (commitPosition.isAfter(journalData.lastCommitPosition))
		{
			return false;
		}
		
		// equal commit position
		if (position.isBefore(journalData.lastCurrentPosition))
		{
			return true;
		}
		else if (position.isAfter(journalData.lastCurrentPosition))
		{
			return false;
		}
		// if we get here position == last current Position
		return false;
	}

	private void reloadCacheForTable(final JournalData<TableType> journalData,
			final long dbObjectId, final int journalId, final CurrentPosition currentPosition, final CommitPosition commitPosition, final boolean beforeChange)
	{
		objectIdHolder.setObjectId(dbObjectId, ObjectIdType.TABLEID);
		// Old entries are removed first, so nothing stale remains if the table is out of scope at
		// the new position.
		removeScopeInfoForTable(journalData, objectIdHolder);
		
		tableContextStorage.loadScopeForTableById(dbObjectId, journalId, currentPosition, commitPosition, beforeChange, journalData.inScopeObjects, journalData.outOfScopeObjects, journalData.inScopeObjectsForReader, scraperId);
		if (journalData.inScopeObjects.containsKey(objectIdHolder))
		{
			journalData.inScopeObjects.put(objectIdHolder, NOT_YET_LOADED);
		}
	}

	private void removeScopeInfoForTable(final JournalData<TableType> journalData, final ReusableObjectId objectIdHolder)
	{
		journalData.inScopeObjects.remove(objectIdHolder);
		journalData.outOfScopeObjects.remove(objectIdHolder);
		
		Iterator<ObjectId> it = journalData.inScopeObjectsForReader.iterator();
		while (it.hasNext())
		{
			ObjectId objectId = it.next();
			/* The inScopeObjectsForReader set also contains child objects of tables,
			 * so walk up to the owning table and remove the entry if it belongs to this table. */
			while (objectId.getObjectType() != ObjectIdType.TABLEID)
			{
				objectId = objectId.getParentObjectId();
			}
			if (objectId.getObjectId() == objectIdHolder.getObjectId())
			{
				it.remove();
			}
		}
	}
}
