package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Access contract for ts_ds_connection_info rows keyed by srcsysid. The raw query methods return
 * an open ResultSet that the caller must close. queryBySrcSysId returns null when nothing matches
 * and treats more than one match as an error. update and delete return the affected row count, so
 * 0 means no row had that srcsysid.
 */
public abstract class TsDsConnectionInfoPersistenceIF extends TablePersistenceBase
{
    public TsDsConnectionInfoPersistenceIF(MetadataPersistenceBase metadataPersistence)
    {
        super(metadataPersistence);
    }

    /**
     * @return an integer which doesn't represent any existing id in the table
     */
    protected abstract int generateUniqueId();

    /**
     * insert the specified row
     *
     * @param row
     *          the row to insert
     */
    protected abstract void insert(TsDsConnectionInfo row);

    /**
     * update the specified row
     *
     * @param row
     *          the row to update
     * @return number of rows updated
     */
    protected abstract int update(TsDsConnectionInfo row);

    /**
     * delete the specified row
     *
     * @param row
     *          the row to delete
     * @return number of rows deleted
     */
    protected abstract int delete(TsDsConnectionInfo row);

    /**
     * Delete all rows
     */
    protected abstract void deleteAll();

    /**
     * Returns the result set representing all records in the table
     *
     * @return result set of all records in the table
     */
    protected abstract ResultSet rawQueryAll();

    /**
     * Returns all records in the table
     *
     * @return all records in the table
     */
    protected abstract ArrayList<TsDsConnectionInfo> queryAll();

    /**
     * Delete the TsDsConnectionInfo where srcsysid matches the parameter
     *
     * @param srcsysid
     *          the matching value
     */
    protected abstract void deleteBySrcSysId(String srcsysid);

    /**
     * Returns the result set representing all records matching the parameter in the table
     *
     * @param srcsysid
     *          the matching value
     * @return result set of all records matching the parameter in the table
     */
    protected abstract ResultSet rawQueryBySrcSysId(String srcsysid);

    /**
     * Returns the record matching the parameter in the table
     *
     * @param srcsysid
     *          the matching value
     * @return the record matching the parameter in the table
     */
    protected abstract TsDsConnectionInfo queryBySrcSysId(String srcsysid);
}
