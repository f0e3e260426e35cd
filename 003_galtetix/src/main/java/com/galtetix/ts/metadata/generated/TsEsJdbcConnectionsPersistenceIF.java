/*
 * Declares the operations a ts_es_jdbc_connections persistence class must provide: insert, update
 * and delete of a row object, a full delete, and lookups by id, by connection name, and by driver
 * and URL. Each lookup has a raw form returning a ResultSet and a mapped form. Id and name lookups
 * return one row, while the driver and URL lookup returns a list.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class TsEsJdbcConnectionsPersistenceIF extends TablePersistenceBase {

    /**
     * The metadata persistence is passed unchanged to TablePersistenceBase.
     */
    public TsEsJdbcConnectionsPersistenceIF(MetadataPersistenceBase metadataPersistence) {
        super(metadataPersistence);
    }

    protected abstract int generateUniqueId();

    protected abstract void insert(TsEsJdbcConnections row);

    protected abstract int update(TsEsJdbcConnections row);

    protected abstract int delete(TsEsJdbcConnections row);

    protected abstract void deleteAll();

    /**
     * Raw methods hand back a ResultSet that the caller must close.
     */
    protected abstract ResultSet rawQueryAll();

    protected abstract ArrayList<TsEsJdbcConnections> queryAll();

    protected abstract void deleteById(int jdbcid);

    protected abstract ResultSet rawQueryById(int jdbcid);

    protected abstract TsEsJdbcConnections queryById(int jdbcid);

    protected abstract void deleteByConnectionName(String jdbcconnectname);

    protected abstract ResultSet rawQueryByConnectionName(String jdbcconnectname);

    protected abstract TsEsJdbcConnections queryByConnectionName(String jdbcconnectname);

    protected abstract void deleteByDriverAndUrl(String jdbcdriver, String jdbcurl);

    protected abstract ResultSet rawQueryByDriverAndUrl(String jdbcdriver, String jdbcurl);

    protected abstract ArrayList<TsEsJdbcConnections> queryByDriverAndUrl(String jdbcdriver, String jdbcurl);
}
