package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Contract for the version table's persistence. The raw query methods return an open ResultSet
 * that the caller must close. The matching query methods read it, close it and convert it to
 * Version objects. A single-row query fails with NecessityException when more than one row
 * matches.
 */
public abstract class VersionPersistenceIF extends TablePersistenceBase
{
    public VersionPersistenceIF(MetadataPersistenceBase metadataPersistence)
    {
        super(metadataPersistence);
    }
    /**
     * Generate the next unique id for the version table.
     */
    protected abstract int generateUniqueId();
    /**
     * Insert a Version row.
     * Caller takes care of any database transaction.
     */
    protected abstract void insert(Version row);
    /**
     * Returns the number of rows updated. A result of 0 means no row matched, which is not
     * reported as an error.
     */
    protected abstract int update(Version row);
    /**
     * Returns the number of rows deleted. A result of 0 means no row matched, which is not
     * reported as an error.
     */
    protected abstract int delete(Version row);
    /**
     * Delete all rows of Version.
     * Caller takes care of any database transaction.
     */
    protected abstract void deleteAll();
    /**
     * Execute query for all Version objects and return the resultSet
     * @return ResultSet
     */
    protected abstract ResultSet rawQueryAll();
    /**
     * Execute query for all Version objects and return an ArrayList<Version>
     * @return ArrayList<Version>
     */
    protected abstract ArrayList<Version> queryAll();
    /**
     * Delete a Version for the key: srcid, srctableid
     */
    protected abstract void deleteBySrcIdSrcTableId(int srcid, int srctableid);
    /**
     * Perform query for a single Version for the key: srcid, srctableid
     * The resultSet rows MUST be one or zero (necessity)
     * @return the resultSet
     */
    protected abstract ResultSet rawQueryBySrcIdSrcTableId(int srcid, int srctableid);
    /**
     * Perform query for a single Version for the key: srcid, srctableid
     * The resultSet rows MUST be one or zero (necessity)
     * @return a Version object with values from the found row, or null if none
     */
    protected abstract Version queryBySrcIdSrcTableId(int srcid, int srctableid);
    /**
     * Delete a Version for the key: srctableid
     */
    protected abstract void deleteBySrcTableId(int srctableid);
    /**
     * Perform query for a single Version for the key: srctableid
     * The resultSet rows MUST be one or zero (necessity)
     * @return the resultSet
     */
    protected abstract ResultSet rawQueryBySrcTableId(int srctableid);
    /**
     * Perform query for a single Version for the key: srctableid
     * The resultSet rows MUST be one or zero (necessity)
     * @return a Version object with values from the found row, or null if none
     */
    protected abstract Version queryBySrcTableId(int srctableid);
    /**
     * Delete all Version rows for the key: srcid
     */
    protected abstract void deleteBySrcId(int srcid);
    /**
     * Perform query for all Version rows with the given srcid
     * @return the resultSet
     */
    protected abstract ResultSet rawQueryBySrcId(int srcid);
    /**
     * Perform query for all Version rows with the given srcid
     * @return an ArrayList<Version> of all matching rows, empty if none
     */
    protected abstract ArrayList<Version> queryBySrcId(int srcid);
    

}
