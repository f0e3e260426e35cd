/*
 * Wraps TsTgtTablesPersistence for TsTgtTables rows and only marks where table-specific behavior
 * could be added. Every override is forwarded unchanged to the superclass method of the same name,
 * and its result is returned. Rows are looked up by update status, by table id with update status,
 * by target id with table id, by target id alone and by table id alone. Each lookup is offered as
 * a delete, a rawQuery returning a ResultSet and a query.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.generated.TsTgtTablesPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Extends the persistence to add any additional methods or to
 * override any behavior.
 */
public class TsTgtTablesModel extends TsTgtTablesPersistence {
    /**
     * The MetadataModel is passed straight to the superclass and not kept here.
     */
    public TsTgtTablesModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(TsTgtTables row) {
        super.insert(row);
    }

    @Override
    public int update(TsTgtTables row) {
        return super.update(row);
    }

    @Override
    public int delete(TsTgtTables row) {
        return super.delete(row);
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

    /**
     * The ResultSet is returned unread and unclosed.
     */
    @Override
    public ResultSet rawQueryAll() {
        return super.rawQueryAll();
    }

    @Override
    public ArrayList<TsTgtTables> queryAll() {
        return super.queryAll();
    }

    /**
     * The status lookups take updatestatus as a String and forward it unchanged.
     */
    @Override
    public void deleteByStatusType(String updatestatus) {
        super.deleteByStatusType(updatestatus);
    }

    @Override
    public ResultSet rawQueryByStatusType(String updatestatus) {
        return super.rawQueryByStatusType(updatestatus);
    }

    @Override
    public ArrayList<TsTgtTables> queryByStatusType(String updatestatus) {
        return super.queryByStatusType(updatestatus);
    }

    /**
     * Here tableid comes before updatestatus, while the target lookups below put targetid before
     * tableid; both are forwarded in the order received.
     */
    @Override
    public void deleteByTableIdUpdateStatus(int tableid, String updatestatus) {
        super.deleteByTableIdUpdateStatus(tableid, updatestatus);
    }

    @Override
    public ResultSet rawQueryByTableIdUpdateStatus(int tableid, String updatestatus) {
        return super.rawQueryByTableIdUpdateStatus(tableid, updatestatus);
    }

    @Override
    public ArrayList<TsTgtTables> queryByTableIdUpdateStatus(int tableid, String updatestatus) {
        return super.queryByTableIdUpdateStatus(tableid, updatestatus);
    }

    @Override
    public void deleteByTargetIdTableId(int targetid, int tableid) {
        super.deleteByTargetIdTableId(targetid, tableid);
    }

    @Override
    public ResultSet rawQueryByTargetIdTableId(int targetid, int tableid) {
        return super.rawQueryByTargetIdTableId(targetid, tableid);
    }

    /**
     * Unlike the other query methods, this one returns a single TsTgtTables rather than a list;
     * the superclass decides what it yields when no row matches.
     */
    @Override
    public TsTgtTables queryByTargetIdTableId(int targetid, int tableid) {
        return super.queryByTargetIdTableId(targetid, tableid);
    }

    @Override
    public void deleteByTargetId(int targetid) {
        super.deleteByTargetId(targetid);
    }

    @Override
    public ResultSet rawQueryByTargetId(int targetid) {
        return super.rawQueryByTargetId(targetid);
    }

    @Override
    public ArrayList<TsTgtTables> queryByTargetId(int targetid) {
        return super.queryByTargetId(targetid);
    }

    @Override
    public void deleteByTableId(int tableid) {
        super.deleteByTableId(tableid);
    }

    @Override
    public ResultSet rawQueryByTableId(int tableid) {
        return super.rawQueryByTableId(tableid);
    }

    @Override
    public ArrayList<TsTgtTables> queryByTableId(int tableid) {
        return super.queryByTableId(tableid);
    }

}
