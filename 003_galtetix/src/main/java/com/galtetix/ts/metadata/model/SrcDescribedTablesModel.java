/*
 * Gives access to SrcDescribedTables rows through a MetadataModel, and each method only calls the
 * same method on SrcDescribedTablesPersistence. Beyond the generic id, insert, update, delete and
 * full-table operations, rows are found or removed by three keys. The first is subscription id
 * plus described schema and table name, giving one row. The second is subscription id alone,
 * giving a list. The third is subscription id plus numeric table id, giving one row.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.SrcDescribedTables;
import com.galtetix.ts.metadata.generated.SrcDescribedTablesPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class SrcDescribedTablesModel extends SrcDescribedTablesPersistence {

    public SrcDescribedTablesModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(SrcDescribedTables row) {
        super.insert(row);
    }

    @Override
    public int update(SrcDescribedTables row) {
        return super.update(row);
    }

    @Override
    public int delete(SrcDescribedTables row) {
        return super.delete(row);
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

    /**
     * The raw query returns the JDBC ResultSet without conversion; queryAll returns the same data
     * as typed rows.
     */
    @Override
    public ResultSet rawQueryAll() {
        return super.rawQueryAll();
    }

    @Override
    public ArrayList<SrcDescribedTables> queryAll() {
        return super.queryAll();
    }

    /**
     * Keys on the subscription and the described schema and table name as strings, so one entry
     * can be reached without first resolving a numeric table id.
     */
    @Override
    public void deleteBySubscriptionIdAndDescribedTableName(int subscriptionId,
        String describedSchemaName, String describedTableName) {
        super.deleteBySubscriptionIdAndDescribedTableName(subscriptionId, describedSchemaName, describedTableName);
    }

    @Override
    public ResultSet rawQueryBySubscriptionIdAndDescribedTableName(int subscriptionId,
        String describedSchemaName, String describedTableName) {
        return super.rawQueryBySubscriptionIdAndDescribedTableName(subscriptionId, describedSchemaName, describedTableName);
    }

    /**
     * Returns a single SrcDescribedTables for the name key rather than a list.
     */
    @Override
    public SrcDescribedTables queryBySubscriptionIdAndDescribedTableName(int subscriptionId,
        String describedSchemaName, String describedTableName) {
        return super.queryBySubscriptionIdAndDescribedTableName(subscriptionId, describedSchemaName, describedTableName);
    }

    /**
     * Subscription id alone matches every described table of that subscription, so this delete can
     * remove many rows and the query below returns a list.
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
    public ArrayList<SrcDescribedTables> queryBySubscriptionId(int subscriptionId) {
        return super.queryBySubscriptionId(subscriptionId);
    }

    /**
     * Keys on the numeric table id instead of the name pair; the matching query returns a single
     * row.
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
    public SrcDescribedTables queryBySubscriptionIdAndTableId(int subscriptionId, int tableId) {
        return super.queryBySubscriptionIdAndTableId(subscriptionId, tableId);
    }

    /**
     * Copies the ResultSet's current row into the given object, as the superclass does.
     */
    @Override
    public void populateSingleRowFromResultSet(SrcDescribedTables row, ResultSet rs) {
        super.populateSingleRowFromResultSet(row, rs);
    }
}
