/*
 * Forwards every TsRangeSql operation to TsRangeSqlPersistence with the same arguments and passes
 * its return value back untouched. The class keeps no fields, so instances share state only
 * through the MetadataModel given to the superclass. Rows can be reached by target id alone or by
 * target id plus table id.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsRangeSql;
import com.galtetix.ts.metadata.generated.TsRangeSqlPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class TsRangeSqlModel extends TsRangeSqlPersistence {
    public TsRangeSqlModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(TsRangeSql tsRangeSql) {
        super.insert(tsRangeSql);
    }

    @Override
    public int update(TsRangeSql tsRangeSql) {
        return super.update(tsRangeSql);
    }

    @Override
    public int delete(TsRangeSql tsRangeSql) {
        return super.delete(tsRangeSql);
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
    public ArrayList<TsRangeSql> queryAll() {
        return super.queryAll();
    }

    @Override
    public void deleteByTgtId(int tgtid) {
        super.deleteByTgtId(tgtid);
    }

    @Override
    public ResultSet rawQueryByTgtId(int tgtid) {
        return super.rawQueryByTgtId(tgtid);
    }

    /**
     * Target id alone yields an ArrayList, while adding the table id narrows the typed result to a
     * single TsRangeSql.
     */
    @Override
    public ArrayList<TsRangeSql> queryByTgtId(int tgtid) {
        return super.queryByTgtId(tgtid);
    }

    /**
     * tgtid and tableid are both int, so swapped arguments compile and are passed to super as is;
     * the target id must come first.
     */
    @Override
    public void deleteByTgtIdTableId(int tgtid, int tableid) {
        super.deleteByTgtIdTableId(tgtid, tableid);
    }

    @Override
    public ResultSet rawQueryByTgtIdTableId(int tgtid, int tableid) {
        return super.rawQueryByTgtIdTableId(tgtid, tableid);
    }

    @Override
    public TsRangeSql queryByTgtIdTableId(int tgtid, int tableid) {
        return super.queryByTgtIdTableId(tgtid, tableid);
    }

    @Override
    public void populateSingleRowFromResultSet(TsRangeSql tsRangeSql, ResultSet rs) {
        // Java dispatches calls to this method here before the superclass body runs, including
        // calls made from the superclass itself.
        super.populateSingleRowFromResultSet(tsRangeSql, rs);
    }
}
