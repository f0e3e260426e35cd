/*
 * Declares the operations on a collection of redo log file entries that callers use to search by
 * SCN, by position or by thread and sequence key, to spot sequence gaps, and to derive sorted,
 * filtered, merged or trimmed sets. The element type T lets a set return a more specific entry
 * type from its lookups.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.primitive.filter.Filter;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

import java.util.List;

/**
 * Iteration yields the base OracleRedoFileInfo type whatever T is.
 */
public interface OracleRedoFileInfoSet<T extends OracleRedoFileInfo> extends Iterable<OracleRedoFileInfo>{

	public List<T> getMostPreferredMemberEntries();

	public List<T> getEntries();

	public int size();

	public boolean containsAnyMetadata();

	public PreferredMemberSet computePreferredMemberSet();

	public OracleRedoFileInfoSet<T> sort(PreferredMemberSet preferredMemberSet) ;

	public OracleRedoFileInfoSet<T> filter(Filter<T> filter) ;

	public boolean isWithSequenceGaps();

	public List<OracleRedologFileInfoHole> getEntriesAroundSequenceGaps();

	public OracleRedoFileInfoSet<T> merge(OracleRedoFileInfoSet<T> entries);

	public boolean containsOracleRedologFileInfoFor(CurrentPosition position);

	public T findOracleRedologFileInfoFor(CurrentPosition position);

	public T findOracleRedologFileInfoFor(long searchScn);

	public OracleRedoFileInfoSet<T> trimLeftUpTo(long searchScn);
	
	public OracleRedologMultiMemberFileInfoSet lookupMultiMemberSetByThreadIdSequenceId(OracleRedoLogFileThreadIdSequenceIdKey key);
	
	public OracleRedologMultiMemberFileInfoSet lookupMultiMemberSetForOracleRedoFileInfo(T entry);
	
	public T findNextPreferredMultiMemberFile(T askerFile);

	public T lookupByThreadIdSequenceId(OracleRedoLogFileThreadIdSequenceIdKey key);	

}
