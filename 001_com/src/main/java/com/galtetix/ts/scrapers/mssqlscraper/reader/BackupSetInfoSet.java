package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.primitive.filter.Filter;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.EnvironmentUserException;

import java.util.List;

/**
 * Structure representing information on file and log-sequence ranges in one backup-file set.
 */
public interface BackupSetInfoSet extends TransactionLogRangeSet<BackupSetInfo> {

    int getNrOfBackupSetInfoChains();

    /**
     * Returns the backup log chains.
     *
     * @return the chains
     */
    List<List<BackupSetInfo>> getBackupSetInfoChains();

    /**
     * Returns a set with the entries of both. The implementation returns this unchanged when other
     * is null or empty.
     */
    BackupSetInfoSet merge(BackupSetInfoSet other) throws EnvironmentUserException;

    /**
     * @return iff each item in entries has a different file name
     */
    boolean isOneFilePerBackupset() throws EnvironmentUserException;

    /**
     * @return the items which are referencing a common file name
     */
    List<BackupSetInfo> getMultipleBackupsetToSameFileEntries() throws EnvironmentUserException;

    /**
     * @param position a log-sequence number
     * @return true iff a backup is covering the given log-sequence number
     */
    boolean containsBackupSetInfoFor(CurrentPosition position);

    /**
     * @param position a log-sequence number
     * @return backup info if backup is covering the given log-sequence number or null
     */
    BackupSetInfo findBackupSetInfoFor(CurrentPosition position);

    /**
     * Returns a new set with only the accepted entries. This set is left unchanged.
     */
    BackupSetInfoSet filter(Filter<BackupSetInfo> filter);

}
