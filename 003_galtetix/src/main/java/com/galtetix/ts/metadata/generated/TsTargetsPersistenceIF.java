/*
 * Declares the abstract ts_targets persistence operations on top of TablePersistenceBase: id
 * generation, insert, update, deletes by row, tgtname or tgtid, delete of every row, and queries
 * that return either an open ResultSet or converted TsTargets objects. The constructor passes the
 * metadata persistence object to the base class.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class TsTargetsPersistenceIF extends TablePersistenceBase
{
    public TsTargetsPersistenceIF(MetadataPersistenceBase metadataPersistence)
    {
        super(metadataPersistence);
    }

    protected abstract int generateUniqueId();
    protected abstract void insert(TsTargets row);
    protected abstract int update(TsTargets row);
    protected abstract int delete(TsTargets row);
    protected abstract void deleteAll();
    protected abstract ResultSet rawQueryAll();
    protected abstract ArrayList<TsTargets> queryAll();
    protected abstract void deleteBySubName(String tgtname);
    protected abstract ResultSet rawQueryBySubName(String tgtname);
    protected abstract TsTargets queryBySubName(String tgtname);
    protected abstract void deleteBySubId(int tgtid);
    protected abstract ResultSet rawQueryBySubId(int tgtid);
    protected abstract TsTargets queryBySubId(int tgtid);

}
