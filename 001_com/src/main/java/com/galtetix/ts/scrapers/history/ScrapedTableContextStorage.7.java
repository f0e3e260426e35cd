package com.galtetix.ts.scrapers.history;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.generated.SrcHistoryBookmarkTables;
import com.galtetix.ts.metadata.generated.SrcHistoryCheckpointPositions;
import com.galtetix.ts.metadata.generated.SrcHistoryCheckpointRuleSets;
import com.galtetix.ts.metadata.generated.SrcHistoryCheckpointRules;
import com.galtetix.ts.metadata.generated.SrcHistoryCheckpointVersions;
import com.galtetix.ts.metadata.generated.SrcHistoryInterval;
import com.galtetix.ts.metadata.generated.SrcHistoryTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.NotSynchronizedMetadataModel;
import com.galtetix.ts.scrapers.MultiJournalCommitPosition;
import com.galtetix.ts.scrapers.MultiJournalCommitPositionContainer;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPositionContainer;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Keeps the history of scraped table contexts and each scraper's checkpoint in the metadata model.
 * Every public entry point takes lock, commits on success and rolls back when an exception escapes
 * before the commit.
 */
public abstract class ScrapedTableContextStorage<TableType extends ScrapedTableContext<ColumnType>, ColumnType extends ColumnMetadata> {

	protected final CustomerDatabaseParams custDbParams;
	
	/**
	 * This model does no locking of its own, so it is only touched while lock is held. The private
	 * helpers that take no lock rely on their callers holding it.
	 */
	protected final MetadataModel pbMetadataModelNotSynch = new NotSynchronizedMetadataModel();
	protected final Object lock = new Object();

	/**
	 * Journal ids run from 0 to maxJournalId inclusive, and every per-journal loop covers that
	 * whole range.
	 */
	private final int maxJournalId;

	private void addOutOfScope(HashMap<String, HashMap<String, TableType>> inScopeObjects,
			HashMap<String, HashMap<String, TablePosition<TableType>>> outOfScopeObjects,
			String schemaName, String tableName, StreamPosition capturePosition) {
		
		// Tables already in scope are not added to the out-of-scope list
		HashMap<String, TableType> inScopeTablesForSchema = inScopeObjects.get(schemaName);
		if (inScopeTablesForSchema != null && inScopeTablesForSchema.containsKey(tableName)) {
			return;
		}

		// If an earlier position is already recorded, keep that one
		HashMap<String, TablePosition<TableType>> outOfScopeTablesForSchema = outOfScopeObjects.get(schemaName);
		if (outOfScopeTablesForSchema == null) {
			outOfScopeTablesForSchema = new HashMap<>();
			outOfScopeObjects.put(schemaName, outOfScopeTablesForSchema);
		}
		else {
			TablePosition<TableType> existingTablePosition = outOfScopeTablesForSchema.get(tableName);
			// An equal position also keeps the existing entry, so a table keeps the earliest
			// position at which it was seen.
			if (existingTablePosition != null && !capturePosition.isBefore(existingTablePosition.getPosition())) {
				return;
			}
		}
			
		// The capture position starts here, when this table is first referenced
		outOfScopeTablesForSchema.put(tableName, new TablePosition<TableType>(capturePosition));
	}

	private void addInScope(HashMap<String, HashMap<String, TableType>> inScopeObjects,
			HashMap<String, HashMap<String, TablePosition<TableType>>> outOfScopeObjects,
			String schemaName, String tableName) {
		
		// Add to in-scope table list
		HashMap<String, TableType> temp = inScopeObjects.get(schemaName);
		if (temp == null) {
			temp = new HashMap<String, TableType>();
			inScopeObjects.put(schemaName, temp);
		}
		// Only the key matters here, so the value stays null until a context is attached.
		temp.put(tableName, null);

		// A table is never in both maps: bringing it into scope drops its out-of-scope entry.
		HashMap<String, TablePosition<TableType>> temp2 = outOfScopeObjects.get(schemaName);
		if (temp2 != null) {
			temp2.remove(tableName);
		}
	}

	/**
	 * Loads the version stored with the last bookmark.
	 */
	protected final ScrapedTableContextVersion<TableType> loadLastBookmarkVersion() {
		// The bookmark row whose next version id is -1 is the one taken as the last.
		return loadBookmarkVersion(-1);
	}

	protected final ScrapedTableContextVersion<TableType> loadBookmarkVersion(int nextVersionId) {
		synchronized (lock) {
			// Find the bookmark row for the given next version id
			SrcHistoryBookmarkTables bookmarkTableRow = pbMetadataModelNotSynch.getSrcHistoryBookmarkTablesModel().queryByNextVersionId(nextVersionId);
			if (bookmarkTableRow == null) {
				return null;
			}

			SrcHistoryTables tableRow = pbMetadataModelNotSynch.getSrcHistoryTablesModel().queryByPrimaryKey(bookmarkTableRow.getVersionId());
			
			return createScrapedTableContextVersion(tableRow);
		}
	}

	private MultiJournalCurrentPosition getCheckpointCurrentPosition(int scraperId) {
		synchronized (lock) {
			ArrayList<SrcHistoryCheckpointPositions> checkpoints = pbMetadataModelNotSynch.getSrcHistoryCheckpointPositionsModel().queryByScraperId(scraperId);
			// Null means the scraper has no checkpoint, and persistHistory then extends nothing.
			if (checkpoints.size() == 0) {
				return null;
			}

			MultiJournalCurrentPositionContainer result = new MultiJournalCurrentPositionContainer();
			for (SrcHistoryCheckpointPositions checkpoint : checkpoints) {
				result.setCurrentPosition(checkpoint.getJournalId(), new CurrentPosition(checkpoint.getCurrentPosition()));
			}
			return result.getView();
		}
	}

	private MultiJournalCommitPosition getCheckpointCommitPosition(int scraperId) {
		synchronized (lock) {
			ArrayList<SrcHistoryCheckpointPositions> checkpoints = pbMetadataModelNotSynch.getSrcHistoryCheckpointPositionsModel().queryByScraperId(scraperId);
			if (checkpoints.size() == 0) {
				return null;
			}

			MultiJournalCommitPositionContainer result = new MultiJournalCommitPositionContainer();
			for (SrcHistoryCheckpointPositions checkpoint : checkpoints) {
				result.setCommitPosition(checkpoint.getJournalId(), new CommitPosition(checkpoint.getCommitPosition()));
			}
			return result.getView();
		}
	}

	/**
	 * Returns an empty set when no versions are stored. The lock is not taken here, because the
	 * caller already holds it.
	 */
	private HashSet<Integer> getCheckpointVisibleVersions(int scraperId) {
		HashSet<Integer> result = new HashSet<Integer>();
		ArrayList<SrcHistoryCheckpointVersions> versions = pbMetadataModelNotSynch.getSrcHistoryCheckpointVersionsModel().queryByScraperId(scraperId);
		for (SrcHistoryCheckpointVersions version : versions) {
			result.add(version.getVersionId());
		}
		
		return result;
	}
	
	public long getCheckpointLatestTime(int scraperId) {
		synchronized (lock) {
			ArrayList<SrcHistoryCheckpointVersions> versions = pbMetadataModelNotSynch.getSrcHistoryCheckpointVersionsModel().queryByScraperId(scraperId);
			// The result is the earliest to-position time over all intervals of the checkpoint's
			// versions. With no versions or intervals it stays at Long.MAX_VALUE.
			Timestamp latestCheckpointTime = new Timestamp(Long.MAX_VALUE);
			for (SrcHistoryCheckpointVersions checkpointVersion : versions) {
				ArrayList<SrcHistoryInterval> checkpointIntervals = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().queryByVersionId(checkpointVersion.getVersionId());
				for (SrcHistoryInterval historyInterval : checkpointIntervals) {
					Timestamp fromPositionTime = historyInterval.getToPositionTime();
					if (fromPositionTime.before(latestCheckpointTime)) {
						latestCheckpointTime = fromPositionTime;
					}
				}
			}
			return latestCheckpointTime.getTime();
		}
	}

	/**
	 * Reverses what setCheckpointInfo writes. Type 1 is include, 2 is exclude and 3 is a global
	 * exclude. A match of 0 is an exact name and goes to the global lists, and type 3 always does.
	 * Any other type throws.
	 */
	private ScopeCheckingRules getCheckpointRules(int scraperId) {
		ArrayList<ScopeCheckingRules.RuleSet> dynamicRules = new ArrayList<ScopeCheckingRules.RuleSet>();
		ArrayList<DbTableName> globallyIncludedTables = new ArrayList<DbTableName>();
		ArrayList<DbTableName> globallyExcludedTables = new ArrayList<DbTableName>();
		ArrayList<SrcHistoryCheckpointRuleSets> ruleSets = pbMetadataModelNotSynch.getSrcHistoryCheckpointRuleSetsModel().queryByScraperId(scraperId);
		for (SrcHistoryCheckpointRuleSets ruleSet : ruleSets) {
			ArrayList<ScopeCheckingRules.Rule> excludeTables = new ArrayList<ScopeCheckingRules.Rule>();
			ArrayList<ScopeCheckingRules.Rule> includeTables = new ArrayList<ScopeCheckingRules.Rule>();
			
			ArrayList<SrcHistoryCheckpointRules> rules = pbMetadataModelNotSynch.getSrcHistoryCheckpointRulesModel().queryByRuleset(ruleSet.getId());
			for (SrcHistoryCheckpointRules rule : rules) {
				int ruleMatch = rule.getRuleMatch(); 
				switch (rule.getRuleType()) {
					case 1:
						if (ruleMatch == 0) {
							// Exact match: move to global settings
							globallyIncludedTables.add(DbTableName.getDbTableName(custDbParams.getName(), ruleSet.getSchemaName(), rule.getPattern()));
						}
						else {
							includeTables.add(new ScopeCheckingRules.Rule(rule.getPattern(), ruleMatch));
						}
						break;
					case 2:
						if (ruleMatch == 0) {
							// Exact match: move to global settings
							globallyExcludedTables.add(DbTableName.getDbTableName(custDbParams.getName(), ruleSet.getSchemaName(), rule.getPattern()));
						}
						else {
							excludeTables.add(new ScopeCheckingRules.Rule(rule.getPattern(), ruleMatch));
						}
						break;
					case 3:
						globallyExcludedTables.add(DbTableName.getDbTableName(custDbParams.getName(), ruleSet.getSchemaName(), rule.getPattern()));
						break;
					default:
						throw new NecessityException(rule.getRuleType());
				}
			}

			// Only rule sets that still hold pattern rules become dynamic rule sets;
			// exact-match rules were moved to the global lists above.
			if (includeTables.isEmpty() && excludeTables.isEmpty()) {
				// Rule sets written by setCheckpointInfo for single global tables hold only exact
				// rules, so they end here.
				continue;
			}
			
			ScopeCheckingRules.RuleSet rs = new ScopeCheckingRules.RuleSet(ruleSet.getSchemaName(), includeTables, excludeTables, false);
			dynamicRules.add(rs);
		}
		
		return new ScopeCheckingRules(globallyIncludedTables, globallyExcludedTables, dynamicRules);
	}
	
	/**
	 * Deletes the stored checkpoint positions, rules and visible versions of the scraper.
	 */
	public final void deleteCheckpoint(int scraperId) {
		synchronized (lock) {
			// success is set only after the commit, so any failure before that rolls back the
			// whole deletion.
			boolean success = false;
			try {
				deleteCheckpointInfo(scraperId);
				pbMetadataModelNotSynch.commit();
				success = true;
			}
			finally {
				if (!success) {
					pbMetadataModelNotSynch.rollback();
				}
			}
		}
	}

	/**
	 * Neither commits nor locks; the caller does both. The rule sets are read before they are
	 * deleted because their ids are needed to delete their rules.
	 */
	private void deleteCheckpointInfo(int scraperId) {
		pbMetadataModelNotSynch.getSrcHistoryCheckpointPositionsModel().deleteByScraperId(scraperId);

		ArrayList<SrcHistoryCheckpointRuleSets> ruleSets = pbMetadataModelNotSynch.getSrcHistoryCheckpointRuleSetsModel().queryByScraperId(scraperId);
		for (SrcHistoryCheckpointRuleSets ruleSet : ruleSets) {
			pbMetadataModelNotSynch.getSrcHistoryCheckpointRulesModel().deleteByRuleset(ruleSet.getId());
		}
		
		pbMetadataModelNotSynch.getSrcHistoryCheckpointRuleSetsModel().deleteByScraperId(scraperId);
		pbMetadataModelNotSynch.getSrcHistoryCheckpointVersionsModel().deleteByScraperId(scraperId);
	}
	
	/**
	 * Replaces the stored checkpoint rather than merging with it. Every journal from 0 to
	 * maxJournalId needs a current and a commit position, or the getBytes calls fail with a
	 * NullPointerException.
	 */
	private void setCheckpointInfo(int scraperId, MultiJournalCurrentPosition currentPosition, MultiJournalCommitPosition commitPosition, ScopeCheckingRules rules, HashSet<Integer> visibleVersions) {
		// This will delete rules etc
		deleteCheckpointInfo(scraperId);
		
		for (int journalId = 0; journalId <= maxJournalId; journalId++) {
			SrcHistoryCheckpointPositions checkpoint = new SrcHistoryCheckpointPositions();
			checkpoint.setScraperId(scraperId);
			checkpoint.setJournalId(journalId);
			byte[] currentPositionBytes = currentPosition.getCurrentPosition(journalId).getBytes();
			// The row gets its own copy of the bytes, so later changes to the position's array
			// cannot reach it.
			currentPositionBytes = currentPositionBytes.clone();
			checkpoint.setCurrentPosition(currentPositionBytes);
			byte[] commitPositionBytes = commitPosition.getCommitPosition(journalId).getBytes();
			commitPositionBytes = commitPositionBytes.clone();
			checkpoint.setCommitPosition(commitPositionBytes);
			pbMetadataModelNotSynch.getSrcHistoryCheckpointPositionsModel().insert(checkpoint);
		}
		
		for (DbTableName table : rules.getIncludedTablesSet()) {
			SrcHistoryCheckpointRuleSets ruleSetRow = new SrcHistoryCheckpointRuleSets();
			// Each globally included table is stored as its own rule set with one exact include
			// rule (match 0). getCheckpointRules turns it back into a global include.
			int id = pbMetadataModelNotSynch.getSrcHistoryCheckpointRuleSetsModel().generateUniqueId();
			ruleSetRow.setId(id);
			ruleSetRow.setScraperId(scraperId);
			ruleSetRow.setSchemaName(table.getSchemaName());
			
			SrcHistoryCheckpointRules ruleRow = new SrcHistoryCheckpointRules();
			ruleRow.setRulesetId(id);
			ruleRow.setRuleType(1);
			ruleRow.setPattern(table.getTableName());
			ruleRow.setRuleMatch(0);

			pbMetadataModelNotSynch.getSrcHistoryCheckpointRulesModel().insert(ruleRow);
			pbMetadataModelNotSynch.getSrcHistoryCheckpointRuleSetsModel().insert(ruleSetRow);
		}
		
		for (DbTableName table : rules.getExcludedTablesSet()) {
			SrcHistoryCheckpointRuleSets ruleSetRow = new SrcHistoryCheckpointRuleSets();
			int id = pbMetadataModelNotSynch.getSrcHistoryCheckpointRuleSetsModel().generateUniqueId();
			ruleSetRow.setId(id);
			ruleSetRow.setScraperId(scraperId);
			ruleSetRow.setSchemaName(table.getSchemaName());
			
			SrcHistoryCheckpointRules ruleRow = new SrcHistoryCheckpointRules();
			ruleRow.setRulesetId(id);
			// Type 3 is read back as a global exclude whatever its match value.
			ruleRow.setRuleType(3);
			ruleRow.setPattern(table.getTableName());
			ruleRow.setRuleMatch(0);

			pbMetadataModelNotSynch.getSrcHistoryCheckpointRulesModel().insert(ruleRow);
			pbMetadataModelNotSynch.getSrcHistoryCheckpointRuleSetsModel().insert(ruleSetRow);
		}
		
		for (ScopeCheckingRules.RuleSet ruleSet : rules.getDynamicRuleSets()) {
			SrcHistoryCheckpointRuleSets ruleSetRow = new SrcHistoryCheckpointRuleSets();
			int id = pbMetadataModelNotSynch.getSrcHistoryCheckpointRuleSetsModel().generateUniqueId();
			ruleSetRow.setId(id);
			ruleSetRow.setScraperId(scraperId);
			ruleSetRow.setSchemaName(ruleSet.getSchemaName());
			
			for (ScopeCheckingRules.Rule rule : ruleSet.getIncludeRule()) {
				SrcHistoryCheckpointRules ruleRow = new SrcHistoryCheckpointRules();
				ruleRow.setRulesetId(id);
				ruleRow.setRuleType(1);
				ruleRow.setPattern(rule.getPattern());
				ruleRow.setRuleMatch(rule.getMatch());
				pbMetadataModelNotSynch.getSrcHistoryCheckpointRulesModel().insert(ruleRow);
			}

			for (ScopeCheckingRules.Rule rule : ruleSet.getExcludeRule()) {
				SrcHistoryCheckpointRules ruleRow = new SrcHistoryCheckpointRules();
				ruleRow.setRulesetId(id);
				ruleRow.setRuleType(2);
				ruleRow.setPattern(rule.getPattern());
				ruleRow.setRuleMatch(rule.getMatch());
				pbMetadataModelNotSynch.getSrcHistoryCheckpointRulesModel().insert(ruleRow);
			}
			
			pbMetadataModelNotSynch.getSrcHistoryCheckpointRuleSetsModel().insert(ruleSetRow);
		}

		for (Integer visibleVersionValue : visibleVersions) {
			int visibleVersion = visibleVersionValue.intValue(); 
			SrcHistoryCheckpointVersions row = new SrcHistoryCheckpointVersions();
			row.setScraperId(scraperId);
			row.setVersionId(visibleVersion);
			pbMetadataModelNotSynch.getSrcHistoryCheckpointVersionsModel().insert(row);
		}
	}
	
	/**
	 * Persists the history up to the given positions, then stores a new checkpoint
	 * with the given positions, rules and the versions visible at those positions.
	 */
	public final void checkpoint(int scraperId, MultiJournalCurrentPosition currentPosition, MultiJournalCommitPosition commitPosition, ScopeCheckingRules newRules) {
		synchronized (lock) {
			boolean success = false;
			try {
				// This runs first so history is extended from the old checkpoint before that
				// checkpoint is replaced. It commits on its own, so a failure later in this method
				// keeps the persisted history. The lock is reentrant, so the nested synchronized
				// block is allowed.
				persistHistory(scraperId, currentPosition, commitPosition);
				
				HashSet<Integer> newVisibleVersions = new HashSet<Integer>();
				// The set is filled here and then stored as the new checkpoint's visible versions.
				queryAllVisibleVersions(currentPosition, commitPosition, newRules, newVisibleVersions);
	
				setCheckpointInfo(scraperId, currentPosition, commitPosition, newRules, newVisibleVersions);
				pbMetadataModelNotSynch.commit();
				success = true;
			}
			finally {
				if (!success) {
					pbMetadataModelNotSynch.rollback();
				}
			}
		}
	}

	/**
	 * Extends only when a checkpoint exists and at least one journal has moved past it; otherwise
	 * it just commits.
	 */
	public final void persistHistory(int scraperId, MultiJournalCurrentPosition currentPosition, MultiJournalCommitPosition commitPosition) {
		synchronized (lock) {
			boolean success = false;
			try {
				MultiJournalCurrentPosition checkpointCurrentPosition = getCheckpointCurrentPosition(scraperId);
				if (checkpointCurrentPosition != null) {
					MultiJournalCommitPosition checkpointCommitPosition = getCheckpointCommitPosition(scraperId);
					if (isAnyAfter(currentPosition, commitPosition, checkpointCurrentPosition, checkpointCommitPosition)) {
						ScopeCheckingRules rules = getCheckpointRules(scraperId);
						HashSet<Integer> checkpointVisibleVersions = getCheckpointVisibleVersions(scraperId);
						// One timestamp is taken so that all schema and table extensions in this
						// pass share it.
						Timestamp checkpointPositionTime = new Timestamp(Clock.currentTimeMillis());
	
						// Extend the versions of the schemas and tables matched by the checkpoint rules
						HashMap<Integer, String> schemas = readMatchingSchemaNames(rules);
						for (int schemaNameId : schemas.keySet()) {
							extendSchemaVersions(schemaNameId, false, checkpointVisibleVersions, checkpointCurrentPosition, checkpointCommitPosition, currentPosition, commitPosition, checkpointPositionTime);
						}
						
						// Tables are read after schemas because the matching takes the schema map
						// just built.
						HashMap<Integer, DbTableName> tables = readMatchingTableNames(rules, schemas);
						for (int tableNameId : tables.keySet()) {
							extendTableVersions(tableNameId, false, checkpointVisibleVersions, checkpointCurrentPosition, checkpointCommitPosition, currentPosition, commitPosition, checkpointPositionTime);
						}
					}
				}
				
				pbMetadataModelNotSynch.commit();
				success = true;
			}
			finally {
				if (!success) {
					pbMetadataModelNotSynch.rollback();
				}
			}
		}
	}

	/**
	 * Returns true as soon as one journal's pair in the first position is after its pair in the
	 * second. Journals where any of the four positions is null are skipped, and if every journal
	 * is skipped the result is false.
	 */
	private boolean isAnyAfter(MultiJournalCurrentPosition currentPosition1, MultiJournalCommitPosition commitPosition1, MultiJournalCurrentPosition currentPosition2, MultiJournalCommitPosition commitPosition2) {
		for (int journalId = 0; journalId <= maxJournalId; journalId++) {
			CurrentPosition currentPos1 = currentPosition1.getCurrentPosition(journalId);
			CurrentPosition currentPos2 = currentPosition2.getCurrentPosition(journalId);
			CommitPosition commitPos1 = commitPosition1.getCommitPosition(journalId);
			CommitPosition commitPos2 = commitPosition2.getCommitPosition(journalId);
			// If any journal is missing, it cannot be considered.
			if (currentPos1 != null && currentPos2 != null & commitPos1 != null & commitPos2 != null) {
				if (isAfter(currentPos1, commitPos1, currentPos2, commitPos2)) {
					return true;
				}
			}
		}
		
		return false;
	}

}
