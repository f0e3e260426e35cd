/*
 * Wraps TsTgtColumnsPersistence for TsTgtColumns rows without changing its behavior. Every
 * override passes its arguments unchanged to the superclass method of the same name and returns
 * that result as is. Each lookup key comes in three forms: a delete, a rawQuery that returns a
 * ResultSet, and a query that returns an ArrayList of rows. A change of behavior for one key
 * therefore usually belongs in all three.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsTgtColumns;
import com.galtetix.ts.metadata.generated.TsTgtColumnsPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Extends the persistence to add any additional methods or to
 * override any behavior.
 */
public class TsTgtColumnsModel extends TsTgtColumnsPersistence {
    /**
     * The MetadataModel goes only to the superclass; this class holds no state of its own.
     */
    public TsTgtColumnsModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(TsTgtColumns row) {
        super.insert(row);
    }

    @Override
    public int update(TsTgtColumns row) {
        return super.update(row);
    }

    @Override
    public int delete(TsTgtColumns row) {
        return super.delete(row);
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

    /**
     * The ResultSet is handed back without being read or closed here.
     */
    @Override
    public ResultSet rawQueryAll() {
        return super.rawQueryAll();
    }

    @Override
    public ArrayList<TsTgtColumns> queryAll() {
        return super.queryAll();
    }

    @Override
    public void deleteByTableIdTargetId(int tableid, int targetid) {
        super.deleteByTableIdTargetId(tableid, targetid);
    }

    @Override
    public ResultSet rawQueryByTableIdTargetId(int tableid, int targetid) {
        return super.rawQueryByTableIdTargetId(tableid, targetid);
    }

    @Override
    public ArrayList<TsTgtColumns> queryByTableIdTargetId(int tableid, int targetid) {
        return super.queryByTableIdTargetId(tableid, targetid);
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
    public ArrayList<TsTgtColumns> queryByTableId(int tableid) {
        return super.queryByTableId(tableid);
    }

    /**
     * The subscription lookups take an argument named targetid and forward it in that form.
     */
    @Override
    public void deleteBySubscriptionId(int targetid) {
        super.deleteBySubscriptionId(targetid);
    }

    @Override
    public ResultSet rawQueryBySubscriptionId(int targetid) {
        return super.rawQueryBySubscriptionId(targetid);
    }

    @Override
    public ArrayList<TsTgtColumns> queryBySubscriptionId(int targetid) {
        return super.queryBySubscriptionId(targetid);
    }

}
