package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.SrcHistoryIndexColumns;
import com.galtetix.ts.metadata.generated.SrcHistoryIndexColumnsPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Data model for SrcHistoryIndexColumns rows, built on the persistence class
 */
public class SrcHistoryIndexColumnsModel extends SrcHistoryIndexColumnsPersistence
{
    /**
     * Constructor
     *
     * @param metadataModel metadata model
     */
    public SrcHistoryIndexColumnsModel(MetadataModel metadataModel)
    {
        // Every method here only forwards to the persistence class, so what happens on missing or
        // duplicate input is decided there.
        super(metadataModel);
    }

    /**
     * Extension of method in persistence class
     *
     * @return unique id
     */
    @Override
    public int generateUniqueId()
    {
        // The id comes entirely from super; this override adds no check or offset.
        return super.generateUniqueId();
    }

    /**
     * Override of method in persistence class
     *
     * @param object insert object
     */
    @Override
    public void insert(SrcHistoryIndexColumns object)
    {
        // This class exposes no update or single-row delete; rows are removed only by table name,
        // by index id or all at once.
        super.insert(object);
    }

    /**
     * Override of method in persistence class
     */
    @Override
    public void deleteAll()
    {
        super.deleteAll();
    }

    /**
     * Override of method in persistence class
     *
     * @return rawQueryAll()
     */
    @Override
    public ResultSet rawQueryAll()
    {
        return super.rawQueryAll();
    }

    /**
     * Override of method in persistence class
     *
     * @return queryAll()
     */
    @Override
    public ArrayList<SrcHistoryIndexColumns> queryAll()
    {
        return super.queryAll();
    }

    /**
     * Override of method in persistence class
     *
     * @param tableNameId table name id
     */
    @Override
    public void deleteByTableName(int tableNameId)
    {
        // Removes the index columns of every index on the table name id.
        super.deleteByTableName(tableNameId);
    }

    /**
     * Override of method in persistence class
     *
     * @param tableNameId table name id
     * @return super's rawQueryByTableName
     */
    @Override
    public ResultSet rawQueryByTableName(int tableNameId)
    {
        // The JDBC result set is returned as super produced it; this method neither reads nor
        // closes it.
        return super.rawQueryByTableName(tableNameId);
    }

    /**
     * Override of method in persistence class
     *
     * @param tableNameId table name id
     * @return super's queryByTableName
     */
    @Override
    public ArrayList<SrcHistoryIndexColumns> queryByTableName(int tableNameId)
    {
        return super.queryByTableName(tableNameId);
    }

    /**
     * Override of method in persistence class
     *
     * @param tableNameId table name id
     * @param indexId index id
     */
    @Override
    public void deleteByIndexId(int tableNameId, int indexId)
    {
        // Both keys are ints, so swapping the table name id and index id compiles but removes
        // other rows.
        super.deleteByIndexId(tableNameId, indexId);
    }

    /**
     * Override of method in persistence class
     *
     * @param tableNameId table name id
     * @param indexId index id
     * @return super's rawQueryByIndexId
     */
    @Override
    public ResultSet rawQueryByIndexId(int tableNameId, int indexId)
    {
        return super.rawQueryByIndexId(tableNameId, indexId);
    }

    /**
     * Override of method in persistence class
     *
     * @param tableNameId table name id
     * @param indexId index id
     * @return super's queryByIndexId
     */
    @Override
    public ArrayList<SrcHistoryIndexColumns> queryByIndexId(int tableNameId, int indexId)
    {
        // Returns a list, since one index can span several columns.
        return super.queryByIndexId(tableNameId, indexId);
    }

    /**
     * Override of method in persistence class
     *
     * @param object object to populate
     * @param resultSet result set
     */
    @Override
    public void populateSingleRowFromResultSet (SrcHistoryIndexColumns object, ResultSet resultSet)
    {
        // The column-to-field mapping lives entirely in the persistence class.
        super.populateSingleRowFromResultSet(object, resultSet);
    }
}
