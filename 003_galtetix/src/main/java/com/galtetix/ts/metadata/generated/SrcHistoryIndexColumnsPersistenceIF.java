/*
 * Declares the operations a persistence class for src_history_index_columns must supply on top of
 * TablePersistenceBase: id generation, insert, deletion of all rows, and deletion or lookup by
 * table name id alone or together with an index id, each lookup in raw ResultSet and list form.
 * Unlike the encodings contract, it has no update, single-row delete or single-row lookup.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class SrcHistoryIndexColumnsPersistenceIF extends TablePersistenceBase {

    public SrcHistoryIndexColumnsPersistenceIF(MetadataPersistenceBase metadataPersistence) {
        super(metadataPersistence);
    }

    protected abstract int generateUniqueId();
    protected abstract void insert(SrcHistoryIndexColumns row);
    protected abstract void deleteAll();
    protected abstract ResultSet rawQueryAll();
    protected abstract ArrayList<SrcHistoryIndexColumns> queryAll();
    protected abstract void deleteByTableName(int tableNameId);
    protected abstract ResultSet rawQueryByTableName(int tableNameId);
    protected abstract ArrayList<SrcHistoryIndexColumns> queryByTableName(int tableNameId);
    protected abstract void deleteByIndexId(int tableNameId, int indexId);
    protected abstract ResultSet rawQueryByIndexId(int tableNameId, int indexId);
    protected abstract ArrayList<SrcHistoryIndexColumns> queryByIndexId(int tableNameId, int indexId);
}
