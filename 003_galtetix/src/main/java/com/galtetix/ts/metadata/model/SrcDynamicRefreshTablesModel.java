/*
 * Gives access to SrcDynamicRefreshTables rows through a MetadataModel, and each override only
 * calls the matching method of SrcDynamicRefreshTablesPersistence. Rows can be handled all at
 * once, by subscription id, which gives a list, or by subscription id and table id, which gives a
 * single row.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.SrcDynamicRefreshTables;
import com.galtetix.ts.metadata.generated.SrcDynamicRefreshTablesPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class SrcDynamicRefreshTablesModel extends SrcDynamicRefreshTablesPersistence {

    public SrcDynamicRefreshTablesModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(SrcDynamicRefreshTables row) {
        super.insert(row);
    }

    @Override
    public int update(SrcDynamicRefreshTables row) {
        return super.update(row);
    }

    @Override
    public int delete(SrcDynamicRefreshTables row) {
        return super.delete(row);
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

    /**
     * Raw queries return the JDBC ResultSet unconverted; the typed queries return
     * SrcDynamicRefreshTables objects.
     */
    @Override
    public ResultSet rawQueryAll() {
        return super.rawQueryAll();
    }

    @Override
    public ArrayList<SrcDynamicRefreshTables> queryAll() {
        return super.queryAll();
    }

    /**
     * Matches every refresh entry of a subscription, so the delete can remove several rows and the
     * query returns a list.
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
    public ArrayList<SrcDynamicRefreshTables> queryBySubscriptionId(int subscriptionId) {
        return super.queryBySubscriptionId(subscriptionId);
    }

    /**
     * Adding the table id narrows the match to one entry, and queryBySubscriptionIdAndTableId
     * returns a single object rather than a list.
     */
    @Override
    public void deleteBySubscriptionIdAndTableId(int subscriptionId, int tableId) {
        super.deleteBySubscriptionIdAndTableId(subscriptionId, tableId);
    }

    @Override
    public ResultSet rawQueryBySubscriptionIdAndTableId(int subscriptionId, int tableId) {
        return super.rawQueryBySubscriptionIdAndTableId(subscriptionId, tableId);
    }

    @Override
    public SrcDynamicRefreshTables queryBySubscriptionIdAndTableId(int subscriptionId, int tableId) {
        return super.queryBySubscriptionIdAndTableId(subscriptionId, tableId);
    }

    /**
     * Copies the ResultSet's current row into the given object through the superclass.
     */
    @Override
    public void populateSingleRowFromResultSet(SrcDynamicRefreshTables row, ResultSet rs) {
        super.populateSingleRowFromResultSet(row, rs);
    }
}
