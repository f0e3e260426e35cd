/*
 * Stores and reads records of shipped Oracle redo/archive log files in the TS metadata database
 * through the MetadataModel's TsOracleArchives model. Reads fetch rows by thread id, or by
 * sequence and thread, and turn each row into a LogShippingFileInfo. Writes go the other way: each
 * LogShippingFileInfo becomes a new TsOracleArchives row that is handed to the model's insert,
 * update or delete. Each public mutator calls model.commit once, after all of its rows, so a batch
 * is committed as a unit. The private *Internal helpers never commit, so anything that calls them
 * must commit afterwards.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.generated.TsOracleArchives;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.LogShippingFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.LogShippingFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogMetadataSearchCriteria;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoLogFileThreadIdSequenceIdKey;
import com.galtetix.ts.util.EnvironmentUserException;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for getting external redo log/archive files which are maintained in the TS metaadata database
 */
public class OracleManualLogShippingDAO {
    private final MetadataModel model;

    public OracleManualLogShippingDAO(MetadataModel model) {
        this.model = model;
    }

    /**
     * Only the thread id is taken from the criteria, so the result holds every stored entry for
     * that thread, whatever other limits the criteria hold.
     */
    public LogShippingFileInfoSet extractMetadata(OracleLogMetadataSearchCriteria searchCriteria, List<LocalizableString> warnings) throws EnvironmentUserException {
        int threadId = searchCriteria.getThreadId();
        return extractMetadataInternal(threadId);
    }

    /**
     * Looks up rows by the key's sequence and thread and wraps the converted entries in a set; an
     * empty query result gives an empty set.
     */
    public LogShippingFileInfoSet extractMetadata(OracleRedoLogFileThreadIdSequenceIdKey key) {
        ArrayList<TsOracleArchives> entriesByKey = model.getTsOracleArchivesModel().queryBySeqAndThread(key.getSequenceId(), key.getThreadId());
        List<LogShippingFileInfo> tmp = convertToLogShippingEntries(entriesByKey);
        return new LogShippingFileInfoSet(tmp);
    }

    /**
     * One commit covers the whole list; an empty list inserts nothing but still commits.
     */
    public void insert(List<LogShippingFileInfo> entries) {
        for (LogShippingFileInfo entry : entries) {
            insertInternal(entry);
        }
        model.commit();
    }
    public void insert(LogShippingFileInfo entry) {
        insertInternal(entry);
        model.commit();
    }

    public void update(List<LogShippingFileInfo> entries) {
        for (LogShippingFileInfo entry : entries) {
            updateInternal(entry);
        }
        model.commit();
    }
    public void update(LogShippingFileInfo entry) {
        updateInternal(entry);
        model.commit();
    }

    public void delete(LogShippingFileInfo entry) {
        deleteInternal(entry);
        model.commit();
    }

    /**
     * Deletes all the entires up until and including the given log shipping file info entry from
     * metadata if they match the threadid.
     * @param entry
     * @return list of entries deleted
     */
    public List<LogShippingFileInfo> deleteUpTo(LogShippingFileInfo entry) {
        // Example: thread 1 stores sequences 5, 6, 7 and 8, and the entry has sequence 7. Then 5,
        // 6 and 7 are deleted and returned, and 8 stays. Only the entry's thread and sequence
        // matter, so the entry itself does not have to be stored.
        List<LogShippingFileInfo> removedEntries = new ArrayList<>();
        LogShippingFileInfoSet set = extractMetadataInternal(entry.getThreadId());
        long highWatermark = entry.getSequenceId();
        for (LogShippingFileInfo item : set) {
            if (item.getSequenceId() <= highWatermark) {
                deleteInternal(item);
                removedEntries.add(item);
            }
        }
        // All deletions are committed together after the loop, and not one row at a time.
        model.commit();
        return removedEntries;
    }

    private LogShippingFileInfoSet extractMetadataInternal(int threadId) {
        ArrayList<TsOracleArchives> allEntriesByThreadId = model.getTsOracleArchivesModel().queryByThreadId(threadId);
        List<LogShippingFileInfo> tmp = convertToLogShippingEntries(allEntriesByThreadId);
        return new LogShippingFileInfoSet(tmp);
    }

    private void insertInternal(LogShippingFileInfo entry) {
        TsOracleArchives row = convetToTsOracleArchives(entry);
        model.getTsOracleArchivesModel().insert(row);
    }

    private void updateInternal(LogShippingFileInfo entry) {
        TsOracleArchives row = convetToTsOracleArchives(entry);
        model.getTsOracleArchivesModel().update(row);
    }

    private void deleteInternal(LogShippingFileInfo entry) {
        TsOracleArchives row = convetToTsOracleArchives(entry);
        model.getTsOracleArchivesModel().delete(row);
    }

    /**
     * Copies only file name, thread id and sequence id, so update and delete receive a fresh row
     * holding just these three values.
     */
    private TsOracleArchives convetToTsOracleArchives(LogShippingFileInfo info) {
        TsOracleArchives archives = new TsOracleArchives();
        archives.setArchivelog(info.getFullyQualifiedFileName());
        archives.setThreadid(info.getThreadId());
        archives.setSequence(info.getSequenceId());
        return archives;
    }

    // TODO : move to converter class
    private List<LogShippingFileInfo> convertToLogShippingEntries(ArrayList<TsOracleArchives> allEntriesByThreadId) {
        List<LogShippingFileInfo> tmp = new ArrayList<>();
        for (TsOracleArchives entry : allEntriesByThreadId) {
            LogShippingFileInfo info = convertToLogShippingFileInfo(entry);
            tmp.add(info);
        }
        return tmp;
    }

    // TODO : move to converter class
    private LogShippingFileInfo convertToLogShippingFileInfo(TsOracleArchives entry) {
        return new LogShippingFileInfo(entry.getArchivelog(), entry.getThreadid(), entry.getSequence());
    }

}
