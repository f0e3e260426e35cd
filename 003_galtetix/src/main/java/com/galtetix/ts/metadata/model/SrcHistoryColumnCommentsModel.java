package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.SrcHistoryColumnComments;
import com.galtetix.ts.metadata.generated.SrcHistoryColumnCommentsPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Data model for SrcHistoryColumnComments rows, built on the persistence class
 */
public class SrcHistoryColumnCommentsModel extends SrcHistoryColumnCommentsPersistence
{
    /**
     * Constructor
     *
     * @param metadataModel metadata model
     */
    public SrcHistoryColumnCommentsModel(MetadataModel metadataModel)
    {
        // Every method here only forwards to the persistence class, so what happens on null, empty
        // or missing input is decided there.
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
    public void insert(SrcHistoryColumnComments object)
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
    public int update(SrcHistoryColumnComments object)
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
    public int delete(SrcHistoryColumnComments object)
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
    public ArrayList<SrcHistoryColumnComments> queryAll()
    {
        return super.queryAll();
    }

    /**
     * Override of method in persistence class
     *
     * @param id id
     */
    @Override
    public void deleteById(int id)
    {
        super.deleteById(id);
    }

    /**
     * Override of method in persistence class
     *
     * @param id id
     * @return rawQueryById()
     */
    @Override
    public ResultSet rawQueryById(int id)
    {
        // The JDBC result set is returned as super produced it; this method neither reads nor
        // closes it.
        return super.rawQueryById(id);
    }

    /**
     * Override of method in persistence class
     *
     * @param id id
     * @return super's queryById
     */
    @Override
    public SrcHistoryColumnComments queryById(int id)
    {
        // Returns a single object rather than a list; what a missing id yields is up to super.
        return super.queryById(id);
    }

    /**
     * Override of method in persistence class
     *
     * @param tableNameId table name id
     * @param comment comment
     */
    @Override
    public void deleteByComment(int tableNameId, String comment)
    {
        // The comment text is matched together with a table name id, so the same text under
        // another table name id is a separate key.
        super.deleteByComment(tableNameId, comment);
    }

    /**
     * Override of method in persistence class
     *
     * @param tableNameId table name id
     * @param comment comment
     * @return super's rawQueryByComment
     */
    @Override
    public ResultSet rawQueryByComment(int tableNameId, String comment)
    {
        return super.rawQueryByComment(tableNameId, comment);
    }

    /**
     * Override of method in persistence class
     *
     * @param tableNameId table name id
     * @param comment comment
     * @return super's queryByComment
     */
    @Override
    public SrcHistoryColumnComments queryByComment(int tableNameId, String comment)
    {
        // Returns a single object for the table name id and comment pair, not a list.
        return super.queryByComment(tableNameId, comment);
    }

    /**
     * Override of method in persistence class
     *
     * @param tableNameId table name id
     */
    @Override
    public void deleteByTableName(int tableNameId)
    {
        // Removes every comment row for the table name id, not just one.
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
    public ArrayList<SrcHistoryColumnComments> queryByTableName(int tableNameId)
    {
        // Returns a list, since one table name id can hold several comment rows.
        return super.queryByTableName(tableNameId);
    }

    /**
     * Override of method in persistence class
     *
     * @param object object to populate
     * @param resultSet result set
     */
    @Override
    public void populateSingleRowFromResultSet (SrcHistoryColumnComments object, ResultSet resultSet)
    {
        // The column-to-field mapping lives entirely in the persistence class.
        super.populateSingleRowFromResultSet(object, resultSet);
    }

}
