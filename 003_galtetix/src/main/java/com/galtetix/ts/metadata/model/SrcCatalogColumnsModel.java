/*
 * Handles source catalog column rows for a MetadataModel, and every method forwards unchanged to
 * SrcCatalogColumnsPersistence, so all behavior, including the ids from generateUniqueId, comes
 * from the superclass. It offers single-row insert, update and delete, deleteAll and whole-table
 * reads, with no lookup by key.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.SrcCatalogColumns;
import com.galtetix.ts.metadata.generated.SrcCatalogColumnsPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Extends the persistence to add any additional methods or to 
 * override any behavior.
 */
public class SrcCatalogColumnsModel extends SrcCatalogColumnsPersistence
{

    public SrcCatalogColumnsModel(MetadataModel metadataModel)
    {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId()
    {
        return super.generateUniqueId();
    }

    @Override
    public void insert(SrcCatalogColumns row)
    {
        super.insert(row);
    }

    @Override
    public int update(SrcCatalogColumns row)
    {
        return super.update(row);
    }

    @Override
    public int delete(SrcCatalogColumns row)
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

    /**
     * Results arrive as a list of row objects, while rawQueryAll is the variant for reading the
     * ResultSet directly.
     */
    @Override
    public ArrayList<SrcCatalogColumns> queryAll()
    {
        return super.queryAll();
    }

    @Override
    public void populateSingleRowFromResultSet(SrcCatalogColumns row, ResultSet resultSet)
    {
        super.populateSingleRowFromResultSet(row, resultSet);
    }
}
