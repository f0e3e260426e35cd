/*
 * Gives access to SrcDescribedColumns rows through a MetadataModel, and every operation is passed
 * unchanged to SrcDescribedColumnsPersistence. Besides the generic id, insert, update, delete and
 * full-table calls, rows are addressed in two ways. The first uses subscription and table ids and
 * yields a list. The second adds a column position and yields one row.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.SrcDescribedColumns;
import com.galtetix.ts.metadata.generated.SrcDescribedColumnsPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class SrcDescribedColumnsModel extends SrcDescribedColumnsPersistence {

    public SrcDescribedColumnsModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(SrcDescribedColumns row) {
        super.insert(row);
    }

    @Override
    public int update(SrcDescribedColumns row) {
        return super.update(row);
    }

    @Override
    public int delete(SrcDescribedColumns row) {
        return super.delete(row);
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

    /**
     * The raw variants return the JDBC ResultSet as the superclass produces it, and the caller
     * reads it. The queryAll and queryByID variants return typed rows instead.
     */
    @Override
    public ResultSet rawQueryAll() {
        return super.rawQueryAll();
    }

    @Override
    public ArrayList<SrcDescribedColumns> queryAll() {
        return super.queryAll();
    }

    /**
     * The two-key overloads cover every row that shares the subscription and table ids, which is
     * why the matching query returns a list.
     */
    @Override
    public void deleteByID(int subscriptionId, int tableId) {
        super.deleteByID(subscriptionId, tableId);
    }

    @Override
    public ResultSet rawQueryByID(int subscriptionId, int tableId) {
        return super.rawQueryByID(subscriptionId, tableId);
    }

    @Override
    public ArrayList<SrcDescribedColumns> queryByID(int subscriptionId, int tableId) {
        return super.queryByID(subscriptionId, tableId);
    }

    /**
     * Adding the column position narrows the key to a single entry, so the matching query below
     * returns one SrcDescribedColumns rather than a list.
     */
    @Override
    public void deleteByID(int subscriptionId, int tableId, int columnPosition) {
        super.deleteByID(subscriptionId, tableId, columnPosition);
    }

    @Override
    public ResultSet rawQueryByID(int subscriptionId, int tableId, int columnPosition) {
        return super.rawQueryByID(subscriptionId, tableId, columnPosition);
    }

    @Override
    public SrcDescribedColumns queryByID(int subscriptionId, int tableId, int columnPosition) {
        return super.queryByID(subscriptionId, tableId, columnPosition);
    }

    @Override
    public void populateSingleRowFromResultSet(SrcDescribedColumns row, ResultSet rs) {
        super.populateSingleRowFromResultSet(row, rs);
    }
}
