/*
 * Declares the operations that TsAgedTablesPersistence implements for TsAgedTables rows:
 * inserting, updating and deleting single rows, deleting all of them, and querying, with
 * single-row lookups keyed by the schemaname and tablename pair. The raw variants return a
 * ResultSet, the others return built objects.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class TsAgedTablesPersistenceIF extends TablePersistenceBase {

    public TsAgedTablesPersistenceIF(MetadataPersistenceBase metadataPersistence) {
        super(metadataPersistence);
    }

    protected abstract int generateUniqueId();

    protected abstract void insert(TsAgedTables row);

    protected abstract int update(TsAgedTables row);

    protected abstract int delete(TsAgedTables row);

    protected abstract void deleteAll();

    protected abstract ResultSet rawQueryAll();

    protected abstract ArrayList<TsAgedTables> queryAll();

    protected abstract void deleteByKey(String schemaname, String tablename);

    protected abstract ResultSet rawQueryByKey(String schemaname, String tablename);

    protected abstract TsAgedTables queryByKey(String schemaname, String tablename);
}
