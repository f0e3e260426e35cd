/*
 * Delegates every TsSources operation to TsSourcesPersistence, passing arguments and results
 * through unchanged, and keeps no state beyond what the superclass builds from the MetadataModel.
 * A source can be found in two ways: by its String system id or by its int key. Each has delete,
 * raw and typed forms.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.generated.TsSourcesPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class TsSourcesModel extends TsSourcesPersistence {
    public TsSourcesModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(TsSources tsSources) {
        super.insert(tsSources);
    }

    @Override
    public int update(TsSources tsSources) {
        return super.update(tsSources);
    }

    @Override
    public int delete(TsSources tsSources) {
        return super.delete(tsSources);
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
    public ArrayList<TsSources> queryAll() {
        return super.queryAll();
    }

    @Override
    public void deleteBySrcSysId(String srcSysId) {
        super.deleteBySrcSysId(srcSysId);
    }

    @Override
    public ResultSet rawQueryBySrcSysId(String srcSysId) {
        return super.rawQueryBySrcSysId(srcSysId);
    }

    /**
     * The String system id lookup returns a single TsSources, like the int key lookup below; which
     * one to call depends on which identifier the caller holds.
     */
    @Override
    public TsSources queryBySrcSysId(String srcSysId) {
        return super.queryBySrcSysId(srcSysId);
    }

    @Override
    public void deleteByKey(int srcId) {
        super.deleteByKey(srcId);
    }

    @Override
    public ResultSet rawQueryByKey(int srcId) {
        return super.rawQueryByKey(srcId);
    }

    /**
     * srcId here is the int key. The String srcSysId lookup above is a separate path and takes a
     * different type, so the two cannot be mixed up at compile time.
     */
    @Override
    public TsSources queryByKey(int srcId) {
        return super.queryByKey(srcId);
    }

    @Override
    public void populateSingleRowFromResultSet(TsSources tsSources, ResultSet rs) {
        super.populateSingleRowFromResultSet(tsSources, rs);
    }
}
