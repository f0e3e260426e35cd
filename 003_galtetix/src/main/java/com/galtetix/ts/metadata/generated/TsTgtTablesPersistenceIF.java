/*
 * Declares the operations a ts_tgt_tables persistence class must implement, built on
 * TablePersistenceBase, which receives the shared MetadataPersistenceBase. The lookup keys are
 * status type, table id with update status, target id with table id, target id alone, and table id
 * alone. Each key gets three operations: a delete, a raw query that returns a ResultSet, and a
 * query that returns mapped TsTgtTables rows.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Interface for who ever needs to implement database access for ts_tgt_tables.
 * NOTE: This code is generated. Don't manually change it.
 **/
public abstract class TsTgtTablesPersistenceIF extends TablePersistenceBase {
    public TsTgtTablesPersistenceIF(MetadataPersistenceBase metadataPersistence) {
        super(metadataPersistence);
    }

    protected abstract int generateUniqueId();
    protected abstract void insert(TsTgtTables row);
    protected abstract int update(TsTgtTables row);
    protected abstract int delete(TsTgtTables row);
    protected abstract void deleteAll();
    protected abstract ResultSet rawQueryAll();
    protected abstract ArrayList<TsTgtTables> queryAll();
    protected abstract void deleteByStatusType(String statustype);
    protected abstract ResultSet rawQueryByStatusType(String statustype);
    protected abstract ArrayList<TsTgtTables> queryByStatusType(String statustype);
    protected abstract void deleteByTableIdUpdateStatus(int tableid, String updatestatus);
    protected abstract ResultSet rawQueryByTableIdUpdateStatus(int tableid, String updatestatus);
    protected abstract ArrayList<TsTgtTables> queryByTableIdUpdateStatus(int tableid, String updatestatus);
    protected abstract void deleteByTargetIdTableId(int targetid, int tableid);
    protected abstract ResultSet rawQueryByTargetIdTableId(int targetid, int tableid);
    /**
     * Unlike the other lookups this returns one row rather than a list, so a target id and table
     * id pair is treated as identifying a single row.
     */
    protected abstract TsTgtTables queryByTargetIdTableId(int targetid, int tableid);
    protected abstract void deleteByTargetId(int targetid);
    protected abstract ResultSet rawQueryByTargetId(int targetid);
    protected abstract ArrayList<TsTgtTables> queryByTargetId(int targetid);
    protected abstract void deleteByTableId(int tableid);
    protected abstract ResultSet rawQueryByTableId(int tableid);
    protected abstract ArrayList<TsTgtTables> queryByTableId(int tableid);
}
