/*
 * Gives TsOracleReaderConfig rows the operations of TsOracleReaderConfigPersistence. Each override
 * forwards its arguments unchanged to super and returns whatever super returns. The MetadataModel
 * goes straight to the superclass constructor, and no state is kept here. The single key is the
 * pair of host and reader name.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsOracleReaderConfig;
import com.galtetix.ts.metadata.generated.TsOracleReaderConfigPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class TsOracleReaderConfigModel extends TsOracleReaderConfigPersistence {
    public TsOracleReaderConfigModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(TsOracleReaderConfig tsOracleReaderConfig) {
        super.insert(tsOracleReaderConfig);
    }

    @Override
    public int update(TsOracleReaderConfig tsOracleReaderConfig) {
        return super.update(tsOracleReaderConfig);
    }

    @Override
    public int delete(TsOracleReaderConfig tsOracleReaderConfig) {
        return super.delete(tsOracleReaderConfig);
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
    public ArrayList<TsOracleReaderConfig> queryAll() {
        return super.queryAll();
    }

    /**
     * host and readername are both String, so a call that passes them in the wrong order compiles
     * and reaches super unchanged; keep host first.
     */
    @Override
    public void deleteByKey(String host, String readername) {
        super.deleteByKey(host, readername);
    }

    @Override
    public ResultSet rawQueryByKey(String host, String readername) {
        return super.rawQueryByKey(host, readername);
    }

    /**
     * Returns one TsOracleReaderConfig for the host and reader name pair, unlike queryAll's list.
     * The result when nothing matches is decided by the superclass.
     */
    @Override
    public TsOracleReaderConfig queryByKey(String host, String readername) {
        return super.queryByKey(host, readername);
    }

    @Override
    public void populateSingleRowFromResultSet(TsOracleReaderConfig tsOracleReaderConfig, ResultSet rs) {
        super.populateSingleRowFromResultSet(tsOracleReaderConfig, rs);
    }
}
