/*
 * Declares the abstract operations that TsRangeSqlPersistence implements for the ts_range_sql
 * table, on top of the lock, statement and id helpers that TablePersistenceBase's hierarchy
 * provides.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class TsRangeSqlPersistenceIF extends TablePersistenceBase {

    /**
     * Accepts the base metadata type, while the concrete subclass constructor narrows the argument
     * to MetadataPersistence.
     */
    public TsRangeSqlPersistenceIF(MetadataPersistenceBase metadataPersistence) {
        super(metadataPersistence);
    }

    protected abstract int generateUniqueId();

    protected abstract void insert(TsRangeSql row);

    protected abstract int update(TsRangeSql row);

    protected abstract int delete(TsRangeSql row);

    protected abstract void deleteAll();

    protected abstract ResultSet rawQueryAll();

    protected abstract ArrayList<TsRangeSql> queryAll();

    protected abstract void deleteByTgtId(int tgtid);

    protected abstract ResultSet rawQueryByTgtId(int tgtid);

    protected abstract ArrayList<TsRangeSql> queryByTgtId(int tgtid);

    protected abstract void deleteByTgtIdTableId(int tgtid, int tableid);

    /**
     * Raw query results are returned open; closing them is left to the caller.
     */
    protected abstract ResultSet rawQueryByTgtIdTableId(int tgtid, int tableid);

    protected abstract TsRangeSql queryByTgtIdTableId(int tgtid, int tableid);
}
