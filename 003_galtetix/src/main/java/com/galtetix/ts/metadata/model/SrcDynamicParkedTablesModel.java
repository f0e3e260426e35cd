/*
 * Gives access to SrcDynamicParkedTables rows through a MetadataModel, and every override only
 * delegates to SrcDynamicParkedTablesPersistence. Lookups narrow step by step: by subscription id,
 * then also by the boolean current flag, then also by table id. All three lookup levels return
 * lists and their deletes may remove several rows.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.SrcDynamicParkedTables;
import com.galtetix.ts.metadata.generated.SrcDynamicParkedTablesPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class SrcDynamicParkedTablesModel extends SrcDynamicParkedTablesPersistence {

    public SrcDynamicParkedTablesModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(SrcDynamicParkedTables row) {
        super.insert(row);
    }

    @Override
    public int update(SrcDynamicParkedTables row) {
        return super.update(row);
    }

    @Override
    public int delete(SrcDynamicParkedTables row) {
        return super.delete(row);
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

    /**
     * rawQueryAll returns the JDBC ResultSet as built by the superclass, while queryAll returns
     * typed rows.
     */
    @Override
    public ResultSet rawQueryAll() {
        return super.rawQueryAll();
    }

    @Override
    public ArrayList<SrcDynamicParkedTables> queryAll() {
        return super.queryAll();
    }

    /**
     * Matches all parked tables of one subscription, whatever their current flag.
     */
    @Override
    public void deleteBySubscriptionId(int subscriptionId) {
        super.deleteBySubscriptionId(subscriptionId);
    }

    @Override
    public ResultSet rawQueryBySubscriptionId(int subscriptionId) {
        return super.rawQueryBySubscriptionId(subscriptionId);
    }

    @Override
    public ArrayList<SrcDynamicParkedTables> queryBySubscriptionId(int subscriptionId) {
        return super.queryBySubscriptionId(subscriptionId);
    }

    /**
     * The current flag splits one subscription's rows into two groups. Passing true or false
     * selects which group is deleted or queried, and the other group is left alone.
     */
    @Override
    public void deleteBySubscriptionIdAndCurrent(int subscriptionId, boolean current) {
        super.deleteBySubscriptionIdAndCurrent(subscriptionId, current);
    }

    @Override
    public ResultSet rawQueryBySubscriptionIdAndCurrent(int subscriptionId, boolean current) {
        return super.rawQueryBySubscriptionIdAndCurrent(subscriptionId, current);
    }

    @Override
    public ArrayList<SrcDynamicParkedTables> queryBySubscriptionIdAndCurrent(int subscriptionId, boolean current) {
        return super.queryBySubscriptionIdAndCurrent(subscriptionId, current);
    }

    /**
     * Even with subscription, flag and table id all fixed, the query below still returns an
     * ArrayList. Callers should not assume exactly one match.
     */
    @Override
    public void deleteBySubscriptionIdAndCurrentAndTableId(int subscriptionId, boolean current, int tableId) {
        super.deleteBySubscriptionIdAndCurrentAndTableId(subscriptionId, current, tableId);
    }

    @Override
    public ResultSet rawQueryBySubscriptionIdAndCurrentAndTableId(int subscriptionId, boolean current, int tableId) {
        return super.rawQueryBySubscriptionIdAndCurrentAndTableId(subscriptionId, current, tableId);
    }

    @Override
    public ArrayList<SrcDynamicParkedTables> queryBySubscriptionIdAndCurrentAndTableId(int subscriptionId, boolean current, int tableId) {
        return super.queryBySubscriptionIdAndCurrentAndTableId(subscriptionId, current, tableId);
    }

    /**
     * Fills the given row from the ResultSet's current position through the superclass.
     */
    @Override
    public void populateSingleRowFromResultSet(SrcDynamicParkedTables row, ResultSet rs) {
        super.populateSingleRowFromResultSet(row, rs);
    }
}
