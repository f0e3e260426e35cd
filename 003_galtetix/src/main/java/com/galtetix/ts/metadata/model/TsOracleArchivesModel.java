/*
 * Exposes TsOracleArchivesPersistence for TsOracleArchives rows through overrides that pass their
 * arguments straight to super and return its result unchanged. The constructor hands the
 * MetadataModel up and the class holds no fields, so all state and database access live in the
 * superclass. Every lookup comes in three forms: delete, raw ResultSet and typed query. The keys
 * are thread id, archive log name, resetlog change, and a chain that grows by one parameter at a
 * time, from sequence plus thread to resetlog change and then destination id.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsOracleArchives;
import com.galtetix.ts.metadata.generated.TsOracleArchivesPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class TsOracleArchivesModel extends TsOracleArchivesPersistence {
    public TsOracleArchivesModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(TsOracleArchives tsOracleArchives) {
        super.insert(tsOracleArchives);
    }

    @Override
    public int update(TsOracleArchives tsOracleArchives) {
        return super.update(tsOracleArchives);
    }

    @Override
    public int delete(TsOracleArchives tsOracleArchives) {
        return super.delete(tsOracleArchives);
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

    @Override
    public ResultSet rawQueryAll() {
        return super.rawQueryAll();
    }

    @Override
    public ArrayList<TsOracleArchives> queryAll() {
        return super.queryAll();
    }

    @Override
    public void deleteByThreadId(int threadid) {
        super.deleteByThreadId(threadid);
    }

    @Override
    public ResultSet rawQueryByThreadId(int threadid) {
        return super.rawQueryByThreadId(threadid);
    }

    @Override
    public ArrayList<TsOracleArchives> queryByThreadId(int threadid) {
        return super.queryByThreadId(threadid);
    }

    @Override
    public void deleteByArchiveLog(String archivelog) {
        super.deleteByArchiveLog(archivelog);
    }

    @Override
    public ResultSet rawQueryByArchiveLog(String archivelog) {
        return super.rawQueryByArchiveLog(archivelog);
    }

    /**
     * Of the typed lookups, only this one returns a single TsOracleArchives; the thread, sequence
     * and resetlog forms return an ArrayList. What comes back for an unknown or repeated name is
     * decided by the superclass.
     */
    @Override
    public TsOracleArchives queryByArchiveLog(String archivelog) {
        return super.queryByArchiveLog(archivelog);
    }

    @Override
    public void deleteBySeqAndThread(long seq, int threadid) {
        super.deleteBySeqAndThread(seq, threadid);
    }

    @Override
    public ResultSet rawQueryBySeqAndThread(long seq, int threadid) {
        return super.rawQueryBySeqAndThread(seq, threadid);
    }

    @Override
    public ArrayList<TsOracleArchives> queryBySeqAndThread(long seq, int threadid) {
        return super.queryBySeqAndThread(seq, threadid);
    }

    /**
     * seq and rlsChange are both long, so a call that swaps them still compiles and hands super
     * the wrong values; keep the order sequence, thread, resetlog change.
     */
    @Override
    public void deleteBySeqThreadAndResetlogChange(long seq, int threadid, long rlsChange) {
        super.deleteBySeqThreadAndResetlogChange(seq, threadid, rlsChange);
    }

    @Override
    public ResultSet rawQueryBySeqThreadAndResetlogChange(long seq, int threadid, long rlsChange) {
        return super.rawQueryBySeqThreadAndResetlogChange(seq, threadid, rlsChange);
    }

    @Override
    public ArrayList<TsOracleArchives> queryBySeqThreadAndResetlogChange(long seq, int threadid, long rlsChange) {
        return super.queryBySeqThreadAndResetlogChange(seq, threadid, rlsChange);
    }

    /**
     * Both long parameters (seq, rlsChange) and both int parameters (threadid, destid) can be
     * swapped without a compile error, and the values are forwarded exactly as given.
     */
    @Override
    public void deleteBySeqThreadResetlogAndDestId(long seq, int threadid, long rlsChange, int destid) {
        super.deleteBySeqThreadResetlogAndDestId(seq, threadid, rlsChange, destid);
    }

    @Override
    public ResultSet rawQueryBySeqThreadResetlogAndDestId(long seq, int threadid, long rlsChange, int destid) {
        return super.rawQueryBySeqThreadResetlogAndDestId(seq, threadid, rlsChange, destid);
    }

    @Override
    public ArrayList<TsOracleArchives> queryBySeqThreadResetlogAndDestId(long seq, int threadid, long rlsChange,
            int destid) {
        return super.queryBySeqThreadResetlogAndDestId(seq, threadid, rlsChange, destid);
    }

    @Override
    public void deleteByResetlogChange(long resetlogs) {
        super.deleteByResetlogChange(resetlogs);
    }

    @Override
    public ResultSet rawQueryByResetlogChange(long resetlogs) {
        return super.rawQueryByResetlogChange(resetlogs);
    }

    @Override
    public ArrayList<TsOracleArchives> queryByResetlogChange(long resetlogs) {
        return super.queryByResetlogChange(resetlogs);
    }

    /**
     * Any call to this method, including one inside the superclass, is dispatched to this override
     * first, so a change here affects every superclass path that uses it.
     */
    @Override
    public void populateSingleRowFromResultSet(TsOracleArchives tsOracleArchives, ResultSet rs) {
        super.populateSingleRowFromResultSet(tsOracleArchives, rs);
    }
}
