/*
 * Declares the abstract operations for the ts_sites table, keyed by siteid, which
 * TsSitesPersistence implements using helpers inherited from TablePersistenceBase.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class TsSitesPersistenceIF extends TablePersistenceBase {

    public TsSitesPersistenceIF(MetadataPersistenceBase metadataPersistence) {
        super(metadataPersistence);
    }

    protected abstract int generateUniqueId();

    protected abstract void insert(TsSites row);

    protected abstract int update(TsSites row);

    protected abstract int delete(TsSites row);

    protected abstract void deleteAll();

    protected abstract ResultSet rawQueryAll();

    protected abstract ArrayList<TsSites> queryAll();

    /**
     * The key-based variants take the bare siteid instead of a row object.
     */
    protected abstract void deleteByKey(int siteid);

    protected abstract ResultSet rawQueryByKey(int siteid);

    protected abstract TsSites queryByKey(int siteid);
}
