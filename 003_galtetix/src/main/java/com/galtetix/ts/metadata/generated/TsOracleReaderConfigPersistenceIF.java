/*
 * Declares the abstract persistence operations for the ts_oracle_reader_config table, which
 * TsOracleReaderConfigPersistence implements. The constructor passes the metadata persistence
 * object on to TablePersistenceBase.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class TsOracleReaderConfigPersistenceIF extends TablePersistenceBase {

    public TsOracleReaderConfigPersistenceIF(MetadataPersistenceBase metadataPersistence) {
        super(metadataPersistence);
    }

    protected abstract int generateUniqueId();
    protected abstract void insert(TsOracleReaderConfig row);
    protected abstract int update(TsOracleReaderConfig row);
    protected abstract int delete(TsOracleReaderConfig row);
    protected abstract void deleteAll();
    protected abstract ResultSet rawQueryAll();
    protected abstract ArrayList<TsOracleReaderConfig> queryAll();
    /**
     * The keyed methods take host and port, the same pair the implementation uses in its WHERE
     * clauses; deleteByKey returns no row count, unlike delete.
     */
    protected abstract void deleteByKey(String host, String port);
    protected abstract ResultSet rawQueryByKey(String host, String port);
    protected abstract TsOracleReaderConfig queryByKey(String host, String port);
}
