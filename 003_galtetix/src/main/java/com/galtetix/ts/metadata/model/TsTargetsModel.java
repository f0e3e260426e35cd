/*
 * Forwards every TsTargets operation to TsTargetsPersistence unchanged, with lookups and deletes
 * keyed either by tgtname or by tgtid.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.generated.TsTargetsPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Extends the persistence to add any additional methods or to
 * override any behavior.
 */
public class TsTargetsModel extends TsTargetsPersistence {
    public TsTargetsModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    /**
     * Returns the id produced by the persistence, unchanged.
     */
    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(TsTargets row) {
        super.insert(row);
    }

    @Override
    public int update(TsTargets row) {
        return super.update(row);
    }

    @Override
    public int delete(TsTargets row) {
        return super.delete(row);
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
    public ArrayList<TsTargets> queryAll() {
        return super.queryAll();
    }

    /**
     * tgtname selects one target: the delete, the raw ResultSet and the single TsTargets all take
     * the same name.
     */
    @Override
    public void deleteBySubName(String tgtname) {
        super.deleteBySubName(tgtname);
    }

    @Override
    public ResultSet rawQueryBySubName(String tgtname) {
        return super.rawQueryBySubName(tgtname);
    }

    @Override
    public TsTargets queryBySubName(String tgtname) {
        return super.queryBySubName(tgtname);
    }

    /**
     * The same three operations, keyed by the integer tgtid.
     */
    @Override
    public void deleteBySubId(int tgtid) {
        super.deleteBySubId(tgtid);
    }

    @Override
    public ResultSet rawQueryBySubId(int tgtid) {
        return super.rawQueryBySubId(tgtid);
    }

    @Override
    public TsTargets queryBySubId(int tgtid) {
        return super.queryBySubId(tgtid);
    }

}
