/*
 * Declares the abstract operations on the ts_oracle_archives table that
 * TsOracleArchivesPersistence implements, on top of TablePersistenceBase, which receives the
 * shared metadata persistence object through the constructor. In the implementation, the rawQuery
 * methods return an open ResultSet, the queryBy methods a mapped list, and queryByArchiveLog a
 * single row or null.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class TsOracleArchivesPersistenceIF extends TablePersistenceBase {

    public TsOracleArchivesPersistenceIF(MetadataPersistenceBase metadataPersistence) {
        super(metadataPersistence);
    }

    /**
     * The implementation obtains the id from the inherited generator, keyed by this table's name.
     */
    protected abstract int generateUniqueId();
    protected abstract void insert(TsOracleArchives row);
    /**
     * In the implementation, update and delete return the affected row count, so 0 tells a caller
     * that the key matched nothing.
     */
    protected abstract int update(TsOracleArchives row);
    protected abstract int delete(TsOracleArchives row);
    protected abstract void deleteAll();
    /**
     * Raw queries hand back an open ResultSet, which the caller must close.
     */
    protected abstract ResultSet rawQueryAll();
    protected abstract ArrayList<TsOracleArchives> queryAll();
    protected abstract void deleteByThreadId(int threadid);
    protected abstract ResultSet rawQueryByThreadId(int threadid);
    protected abstract ArrayList<TsOracleArchives> queryByThreadId(int threadid);
    protected abstract void deleteByArchiveLog(String name);
    protected abstract ResultSet rawQueryByArchiveLog(String name);
    /**
     * Unlike the other queryBy methods, returns one row rather than a list.
     */
    protected abstract TsOracleArchives queryByArchiveLog(String name);
    protected abstract void deleteBySeqAndThread(long sequence, int threadid);
    protected abstract ResultSet rawQueryBySeqAndThread(long sequence, int threadid);
    protected abstract ArrayList<TsOracleArchives> queryBySeqAndThread(long sequence, int threadid);
    protected abstract void deleteBySeqThreadAndResetlogChange(long sequence, int threadid, long resetlogChange);
    protected abstract ResultSet rawQueryBySeqThreadAndResetlogChange(long sequence, int threadid, long resetlogChange);
    protected abstract ArrayList<TsOracleArchives> queryBySeqThreadAndResetlogChange(long sequence, int threadid, long resetlogChange);
    protected abstract void deleteBySeqThreadResetlogAndDestId(long sequence, int threadid, long resetlogChange, int destId);
    protected abstract ResultSet rawQueryBySeqThreadResetlogAndDestId(long sequence, int threadid, long resetlogChange, int destId);
    protected abstract ArrayList<TsOracleArchives> queryBySeqThreadResetlogAndDestId(long sequence, int threadid, long resetlogChange, int destId);
    protected abstract void deleteByResetlogChange(long resetlogChange);
    protected abstract ResultSet rawQueryByResetlogChange(long resetlogChange);
    protected abstract ArrayList<TsOracleArchives> queryByResetlogChange(long resetlogChange);
}
