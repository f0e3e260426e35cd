/*
 * Table model for TsDrvColumns records whose overrides forward each TsDrvColumnsPersistence call
 * unchanged and return its result. The key has three int parts: targetid, tableid and columnid.
 * Rows are reached by all three parts, by targetid with tableid, or by targetid alone through the
 * BySubscriptionId methods. Each of these has a delete, a raw ResultSet query and a mapped query.
 * Only the full-key query returns one record; the other two return lists.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsDrvColumns;
import com.galtetix.ts.metadata.generated.TsDrvColumnsPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class TsDrvColumnsModel extends TsDrvColumnsPersistence {

    /**
     * Hands the MetadataModel to the superclass constructor; this class declares no fields.
     */
    public TsDrvColumnsModel(MetadataModel model) {
        super(model);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(TsDrvColumns tsDrvColumns) {
        super.insert(tsDrvColumns);
    }

    @Override
    public int update(TsDrvColumns tsDrvColumns) {
        return super.update(tsDrvColumns);
    }

    @Override
    public int delete(TsDrvColumns tsDrvColumns) {
        return super.delete(tsDrvColumns);
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

    @Override
    public ResultSet rawQueryAll() {
        return super.rawQueryAll();
    }

    @Override
    public ArrayList<TsDrvColumns> queryAll() {
        return super.queryAll();
    }

    /**
     * Two-part filter of targetid then tableid, both ints, so their order at the call site is not
     * checked by the compiler.
     */
    @Override
    public void deleteByTargetIdTableId(int targetid,
                                        int tableid) {
        super.deleteByTargetIdTableId(
                targetid,
                tableid);
    }

    @Override
    public ResultSet rawQueryByTargetIdTableId(int targetid,
                                               int tableid) {
        return super.rawQueryByTargetIdTableId(
                targetid,
                tableid);
    }

    /**
     * Returns a list because columnid is left out of the lookup.
     */
    @Override
    public ArrayList<TsDrvColumns> queryByTargetIdTableId(int targetid,
                                                          int tableid) {
        return super.queryByTargetIdTableId(
                targetid,
                tableid);
    }

    /**
     * Full three-part key; the arguments are forwarded in the order targetid, tableid, columnid.
     */
    @Override
    public void deleteByKey(int targetid,
                            int tableid,
                            int columnid) {
        super.deleteByKey(
                targetid,
                tableid,
                columnid);
    }

    @Override
    public ResultSet rawQueryByKey(int targetid,
                                   int tableid,
                                   int columnid) {
        return super.rawQueryByKey(
                targetid,
                tableid,
                columnid);
    }

    /**
     * Returns a single TsDrvColumns object, the only lookup here with a non-list mapped result.
     */
    @Override
    public TsDrvColumns queryByKey(int targetid,
                                   int tableid,
                                   int columnid) {
        return super.queryByKey(
                targetid,
                tableid,
                columnid);
    }

    /**
     * Despite the method name, the only parameter is targetid, the same first key part the other
     * lookups take.
     */
    @Override
    public void deleteBySubscriptionId(int targetid) {
        super.deleteBySubscriptionId(
                targetid);
    }

    @Override
    public ResultSet rawQueryBySubscriptionId(int targetid) {
        return super.rawQueryBySubscriptionId(
                targetid);
    }

    /**
     * Returns a list for every row sharing the given targetid.
     */
    @Override
    public ArrayList<TsDrvColumns> queryBySubscriptionId(int targetid) {
        return super.queryBySubscriptionId(
                targetid);
    }

    /**
     * Fills the given TsDrvColumns object from the result set by delegation.
     */
    @Override
    public void populateSingleRowFromResultSet(TsDrvColumns tsDrvColumns, ResultSet resultSet) {
        super.populateSingleRowFromResultSet(tsDrvColumns, resultSet);
    }

}
