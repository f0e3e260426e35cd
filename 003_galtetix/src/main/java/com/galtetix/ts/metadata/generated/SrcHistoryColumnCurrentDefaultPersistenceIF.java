/*
 * Declares as abstract methods the operations on the src_history_column_current_default table that
 * a concrete class must supply, on top of TablePersistenceBase, which receives the metadata
 * persistence passed to the constructor. Each lookup key (all rows, id, table name id with default
 * value, table name id) has a raw* method returning a ResultSet, a query* method returning mapped
 * objects and a matching delete method.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * This is the interface for the persistence layer for the table src_history_column_current_default.
 */
public abstract class SrcHistoryColumnCurrentDefaultPersistenceIF extends TablePersistenceBase {

    public SrcHistoryColumnCurrentDefaultPersistenceIF(MetadataPersistenceBase metadataPersistence) {
        super(metadataPersistence);
    }

    protected abstract int generateUniqueId();

    protected abstract void insert(SrcHistoryColumnCurrentDefault row);

    protected abstract int update(SrcHistoryColumnCurrentDefault row);

    protected abstract int delete(SrcHistoryColumnCurrentDefault row);

    protected abstract void deleteAll();

    protected abstract ResultSet rawQueryAll();

    protected abstract ArrayList<SrcHistoryColumnCurrentDefault> queryAll();

    protected abstract void deleteById(int id);

    protected abstract ResultSet rawQueryById(int id);

    /**
     * Returns one object rather than a list, so an implementation must decide what happens when
     * several rows match.
     */
    protected abstract SrcHistoryColumnCurrentDefault queryById(int id);

    protected abstract void deleteByDefaultValue(int tableNameId, String defaultValue);

    protected abstract ResultSet rawQueryByDefaultValue(int tableNameId, String defaultValue);

    protected abstract SrcHistoryColumnCurrentDefault queryByDefaultValue(int tableNameId, String defaultValue);

    protected abstract void deleteByTableName(int tableNameId);

    protected abstract ResultSet rawQueryByTableName(int tableNameId);

    protected abstract ArrayList<SrcHistoryColumnCurrentDefault> queryByTableName(int tableNameId);
}
