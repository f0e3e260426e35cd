/*
 * Declares the operations a persistence class for src_history_encodings must supply on top of
 * TablePersistenceBase: id generation, single-row insert, update and delete, deletes of all rows,
 * by id and by name, and lookups of all, by id and by name in raw ResultSet and mapped-object
 * forms. SrcHistoryEncodingsPersistence implements each one. All are protected, so only this
 * package and subclasses can call them.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class SrcHistoryEncodingsPersistenceIF extends TablePersistenceBase {

    public SrcHistoryEncodingsPersistenceIF(MetadataPersistenceBase metadataPersistence) {
        super(metadataPersistence);
    }

    protected abstract int generateUniqueId();
    protected abstract void insert(SrcHistoryEncodings row);
    protected abstract int update(SrcHistoryEncodings row);
    protected abstract int delete(SrcHistoryEncodings row);
    protected abstract void deleteAll();
    protected abstract ResultSet rawQueryAll();
    protected abstract ArrayList<SrcHistoryEncodings> queryAll();
    protected abstract void deleteById(int id);
    protected abstract ResultSet rawQueryById(int id);
    protected abstract SrcHistoryEncodings queryById(int id);
    protected abstract void deleteByName(String name);
    protected abstract ResultSet rawQueryByName(String name);
    protected abstract SrcHistoryEncodings queryByName(String name);
}
