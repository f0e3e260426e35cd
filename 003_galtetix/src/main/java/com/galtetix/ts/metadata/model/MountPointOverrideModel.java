/*
 * Reads and writes mount point override rows for a MetadataModel, and each method only forwards to
 * MountPointOverridePersistence, so behavior is exactly the superclass's. Unlike
 * DatabaseConnectionInfoModel, it has no lookups by key here: only whole-table reads, single-row
 * insert, update and delete, and deleteAll.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.MountPointOverride;
import com.galtetix.ts.metadata.generated.MountPointOverridePersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Extends the persistence to add any additional methods or to 
 * override any behavior.
 */
public class MountPointOverrideModel extends MountPointOverridePersistence
{

    public MountPointOverrideModel(MetadataModel metadataModel)
    {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId()
    {
        return super.generateUniqueId();
    }

    @Override
    public void insert(MountPointOverride row)
    {
        super.insert(row);
    }

    @Override
    public int update(MountPointOverride row)
    {
        // Update and delete pass back the int result from the superclass for callers to check,
        // while insert and deleteAll return nothing.
        return super.update(row);
    }

    @Override
    public int delete(MountPointOverride row)
    {
        return super.delete(row);
    }

    @Override
    public void deleteAll()
    {
        super.deleteAll();
    }

    @Override
    public ResultSet rawQueryAll()
    {
        return super.rawQueryAll();
    }

    @Override
    public ArrayList<MountPointOverride> queryAll()
    {
        return super.queryAll();
    }

    @Override
    public void populateSingleRowFromResultSet(MountPointOverride row, ResultSet resultSet)
    {
        super.populateSingleRowFromResultSet(row, resultSet);
    }
}
