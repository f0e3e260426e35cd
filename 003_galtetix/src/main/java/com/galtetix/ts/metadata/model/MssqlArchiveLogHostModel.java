/*
 * Stores and reads archive log host rows for a MetadataModel by forwarding each call unchanged to
 * MssqlArchiveLogHostPersistence. Only insertion, whole-table deletion and whole-table reads are
 * overridden here, and no single-row update or delete appears in this class.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.MssqlArchiveLogHost;
import com.galtetix.ts.metadata.generated.MssqlArchiveLogHostPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Extends the persistence to add any additional methods or to
 * override any behavior.
 */
public class MssqlArchiveLogHostModel extends MssqlArchiveLogHostPersistence
{

    public MssqlArchiveLogHostModel(MetadataModel metadataModel)
    {
        super(metadataModel);
    }


    @Override
    public int generateUniqueId()
    {
        return super.generateUniqueId();
    }

    @Override
    public void insert(MssqlArchiveLogHost row)
    {
        super.insert(row);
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

    /**
     * queryAll returns row objects, while rawQueryAll returns the ResultSet for the caller to
     * read.
     */
    @Override
    public ArrayList<MssqlArchiveLogHost> queryAll()
    {
        return super.queryAll();
    }

    @Override
    public void populateSingleRowFromResultSet(MssqlArchiveLogHost row, ResultSet resultSet)
    {
        super.populateSingleRowFromResultSet(row, resultSet);
    }
}
