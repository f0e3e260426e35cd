/*
 * Table model for TsDsConnectionInfo records that forwards every overridden
 * TsDsConnectionInfoPersistence call unchanged. Besides the whole-table operations, rows are
 * reached by the String srcsysid through a delete, a raw ResultSet query and a mapped query that
 * returns one record.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsDsConnectionInfo;
import com.galtetix.ts.metadata.generated.TsDsConnectionInfoPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class TsDsConnectionInfoModel extends TsDsConnectionInfoPersistence {


    /**
     * The MetadataModel goes straight to the superclass constructor; this class keeps no state of
     * its own.
     */
    public TsDsConnectionInfoModel(MetadataModel model) {
        super(model);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(TsDsConnectionInfo tsDsConnectionInfo) {
        super.insert(tsDsConnectionInfo);
    }

    @Override
    public int update(TsDsConnectionInfo tsDsConnectionInfo) {
        return super.update(tsDsConnectionInfo);
    }

    @Override
    public int delete(TsDsConnectionInfo tsDsConnectionInfo) {
        return super.delete(tsDsConnectionInfo);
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
    public ArrayList<TsDsConnectionInfo> queryAll() {
        return super.queryAll();
    }

    /**
     * Keyed by a String source system id, passed through without any normalisation in this class.
     */
    @Override
    public void deleteBySrcSysId(String srcsysid) {
        super.deleteBySrcSysId(
                srcsysid);
    }

    @Override
    public ResultSet rawQueryBySrcSysId(String srcsysid) {
        return super.rawQueryBySrcSysId(
                srcsysid);
    }

    /**
     * Returns a single TsDsConnectionInfo rather than a list, matching the srcsysid lookup.
     */
    @Override
    public TsDsConnectionInfo queryBySrcSysId(String srcsysid) {
        return super.queryBySrcSysId(
                srcsysid);
    }

    /**
     * Delegates filling of the caller's TsDsConnectionInfo from the result set; nothing is
     * returned.
     */
    @Override
    public void populateSingleRowFromResultSet(TsDsConnectionInfo tsDsConnectionInfo, ResultSet resultSet) {
        super.populateSingleRowFromResultSet(tsDsConnectionInfo, resultSet);
    }
}
