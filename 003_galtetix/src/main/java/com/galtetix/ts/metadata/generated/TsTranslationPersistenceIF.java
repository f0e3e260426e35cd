/*
 * Declares the ts_translation operations that TsTranslationPersistence implements, built on
 * TablePersistenceBase, which receives the shared MetadataPersistenceBase. Besides insert, update,
 * delete and whole-table operations, there are three sets of lookups. They match by source and
 * target table ids, by those plus a column id, or by a full key of the three ids, value type and
 * old value. Each lookup gets a delete, a raw ResultSet query and a mapped query.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Interface for who ever needs to implement database access for ts_translation.
 * NOTE: This code is generated. Don't manually change it.
 **/
public abstract class TsTranslationPersistenceIF extends TablePersistenceBase {
    public TsTranslationPersistenceIF(MetadataPersistenceBase metadataPersistence) {
        super(metadataPersistence);
    }

    protected abstract int generateUniqueId();
    protected abstract void insert(TsTranslation row);
    protected abstract int update(TsTranslation row);
    protected abstract int delete(TsTranslation row);
    protected abstract void deleteAll();
    protected abstract ResultSet rawQueryAll();
    protected abstract ArrayList<TsTranslation> queryAll();
    protected abstract void deleteBySrcTableIdTgtTableId(int srctableid, int tgttableid);
    protected abstract ResultSet rawQueryBySrcTableIdTgtTableId(int srctableid, int tgttableid);
    protected abstract ArrayList<TsTranslation> queryBySrcTableIdTgtTableId(int srctableid, int tgttableid);
    protected abstract void deleteBySrcTableIdTgtTableIdColumnId(int srctableid, int tgttableid, int columnid);
    protected abstract ResultSet rawQueryBySrcTableIdTgtTableIdColumnId(int srctableid, int tgttableid, int columnid);
    protected abstract ArrayList<TsTranslation> queryBySrcTableIdTgtTableIdColumnId(int srctableid, int tgttableid, int columnid);
    protected abstract void deleteByKey(int srctableid, int tgttableid, int columnid, String valuetype, String oldvalue);
    protected abstract ResultSet rawQueryByKey(int srctableid, int tgttableid, int columnid, String valuetype, String oldvalue);
    /**
     * Returns a single row for the full key; the implementation returns null when nothing matches
     * and throws NecessityException on a second match.
     */
    protected abstract TsTranslation queryByKey(int srctableid, int tgttableid, int columnid, String valuetype, String oldvalue);
}
