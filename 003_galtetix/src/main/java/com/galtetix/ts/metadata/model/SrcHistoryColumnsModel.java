package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.SrcHistoryColumns;
import com.galtetix.ts.metadata.generated.SrcHistoryColumnsPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Data model for SrcHistoryColumns rows
 */
public class SrcHistoryColumnsModel extends SrcHistoryColumnsPersistence
{
    /**
     * Constructor
     *
     * @param metadataModel metadata model
     */
    public SrcHistoryColumnsModel(MetadataModel metadataModel)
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
    public void insert(SrcHistoryColumns object)
    {
        super.insert(object);
    }

    /**
     * Override of method in persistence class
     *
     * @param object update object
     * @return result of super's update
     */
    @Override
    public int update(SrcHistoryColumns object)
    {
        return super.update(object);
    }

    /**
     * Override of method in persistence class
     *
     * @param object delete object
     * @return result of super's delete
     */
    @Override
    public int delete(SrcHistoryColumns object)
    {
        return super.delete(object);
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
    public ArrayList<SrcHistoryColumns> queryAll()
    {
        return super.queryAll();
    }

    /**
     * Override of method in persistence class
     *
     * @param tableNameId table name id
     * @param toTableVersionId toTable version id
     * @param columnNameId column name id
     */
    @Override
    public void deleteByEndVersion(int tableNameId, int toTableVersionId, int columnNameId)
    {
        // All three keys are ints, so passing them out of order still compiles; the order is table
        // name id, end version id, then column name id.
        super.deleteByEndVersion(tableNameId, toTableVersionId, columnNameId);
    }

    /**
     * Override of method in persistence class
     *
     * @param tableNameId table name id
     * @param toTableVersionId toTable version id
     * @param columnNameId column name id
     * @return rawQueryByEndVersion
     */
    @Override
    public ResultSet rawQueryByEndVersion(int tableNameId, int toTableVersionId, int columnNameId)
    {
        // The JDBC result set is returned as super produced it; this method neither reads nor
        // closes it.
        return super.rawQueryByEndVersion(tableNameId, toTableVersionId, columnNameId);
    }

    /**
     * Override of method in persistence class
     *
     * @param tableNameId table name id
     * @param toTableVersionId toTable version id
     * @param columnNameId column name id
     * @return super's queryByEndVersion
     */
    @Override
    public SrcHistoryColumns queryByEndVersion(int tableNameId, int toTableVersionId, int columnNameId)
    {
        // Narrowed to one column name id, so a single object is returned rather than a list.
        return super.queryByEndVersion(tableNameId, toTableVersionId, columnNameId);
    }

    /**
     * Override of method in persistence class
     *
     * @param tableNameId table name id
     * @param toTableVersionId toTable version id
     */
    @Override
    public void deleteByAllWithEndVersion(int tableNameId, int toTableVersionId)
    {
        // Without a column name id this removes every column row of the table that ends at the
        // given version.
        super.deleteByAllWithEndVersion(tableNameId, toTableVersionId);
    }

    /**
     * Override of method in persistence class
     *
     * @param tableNameId table name id
     * @param toTableVersionId toTable version id
     * @return rawQueryByAllWithEndVersion
     */
    @Override
    public ResultSet rawQueryByAllWithEndVersion(int tableNameId, int toTableVersionId)
    {
        return super.rawQueryByAllWithEndVersion(tableNameId, toTableVersionId);
    }

    /**
     * Override of method in persistence class
     *
     * @param tableNameId table name id
     * @param toTableVersionId toTable version id
     * @return queryByAllWithEndVersion
     */
    @Override
    public ArrayList<SrcHistoryColumns> queryByAllWithEndVersion(int tableNameId, int toTableVersionId)
    {
        // Returns a list covering all columns that end at the given version of the table.
        return super.queryByAllWithEndVersion(tableNameId, toTableVersionId);
    }

    /**
     * Override of method in persistence class
     *
     * @param tableNameId table name id
     */
    @Override
    public void deleteByTableName(int tableNameId)
    {
        // Removes column rows for every version of the table name id, not just one version.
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
        return super.rawQueryByTableName(tableNameId);
    }

    /**
     * Override of method in persistence class
     *
     * @param tableNameId table name id
     * @return super's queryByTableName
     */
    @Override
    public ArrayList<SrcHistoryColumns> queryByTableName(int tableNameId)
    {
        return super.queryByTableName(tableNameId);
    }

    /**
     * Override of method in persistence class
     *
     * @param tableNameId table name id
     * @param versionId version id
     */
    @Override
    public void deleteByTableVersion(int tableNameId, int versionId)
    {
        // Both keys are ints, so swapping the table name id and version id compiles but selects
        // other rows.
        super.deleteByTableVersion(tableNameId, versionId);
    }

    /**
     * Override of method in persistence class
     *
     * @param tableNameId table name id
     * @param versionId version id
     * @return super's rawQueryByTableVersion
     */
    @Override
    public ResultSet rawQueryByTableVersion(int tableNameId, int versionId)
    {
        return super.rawQueryByTableVersion(tableNameId, versionId);
    }

    /**
     * Override of method in persistence class
     *
     * @param tableNameId table name id
     * @param versionId version id
     * @return super's queryByTableVersion
     */
    @Override
    public ArrayList<SrcHistoryColumns> queryByTableVersion(int tableNameId, int versionId)
    {
        // Returns a list of the columns in that one table version.
        return super.queryByTableVersion(tableNameId, versionId);
    }

    /**
     * Override of method in persistence class
     *
     * @param object object to populate
     * @param resultSet result set
     */
    @Override
    public void populateSingleRowFromResultSet (SrcHistoryColumns object, ResultSet resultSet)
    {
        // The column-to-field mapping lives entirely in the persistence class.
        super.populateSingleRowFromResultSet(object, resultSet);
    }

}
