/*
 * Declares the abstract operations on the src_history_column_initial_default table that
 * SrcHistoryColumnInitialDefaultPersistence implements on top of TablePersistenceBase. Rows are
 * keyed three ways: by id, by the table_name_id and default_value pair, and by table_name_id
 * alone. Each key has a delete, a raw query returning an open ResultSet, and a typed query built
 * on it.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class SrcHistoryColumnInitialDefaultPersistenceIF extends TablePersistenceBase {

    public SrcHistoryColumnInitialDefaultPersistenceIF(MetadataPersistenceBase  metadataPersistence) {
        super (metadataPersistence);
    }

    protected abstract int generateUniqueId();

    protected abstract void insert(SrcHistoryColumnInitialDefault row);

    /**
     * The implementation returns the number of rows changed, 0 when no row has the row's id.
     */
    protected abstract int update(SrcHistoryColumnInitialDefault row);

    protected abstract int delete(SrcHistoryColumnInitialDefault row);

    /**
     * Deletes all rows in the table.
     * 
     */
    protected abstract void deleteAll();

    protected abstract ResultSet rawQueryAll();

    protected abstract ArrayList<SrcHistoryColumnInitialDefault> queryAll();

    /**
     * Deletes the row identified by its id.
     * 
     */
    protected abstract void deleteById(int id);

    protected abstract ResultSet rawQueryById(int id);

    /**
     * Returns null when no row has the id; the implementation throws NecessityException if more
     * than one does.
     */
    protected abstract SrcHistoryColumnInitialDefault queryById(int id);

    /**
     * Deletes the row identified by its table_name_id, default_value.
     * 
     */
    protected abstract void deleteByDefaultValue(int tableNameId, String defaultValue);

    protected abstract ResultSet rawQueryByDefaultValue(int tableNameId, String defaultValue);

    protected abstract SrcHistoryColumnInitialDefault queryByDefaultValue(int tableNameId, String defaultValue);

    /**
     * Deletes the rows identified by its table_name_id.
     * 
     */
    protected abstract void deleteByTableName(int tableNameId);

    protected abstract ResultSet rawQueryByTableName(int tableNameId);

    /**
     * Returns every matching row, an empty list when none match.
     */
    protected abstract ArrayList<SrcHistoryColumnInitialDefault> queryByTableName(int tableNameId);

}
