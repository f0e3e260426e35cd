package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.SrcHistoryEncodings;
import com.galtetix.ts.metadata.generated.SrcHistoryEncodingsPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Data model for SrcHistoryEncodings rows, built on the persistence class
 */
public class SrcHistoryEncodingsModel extends SrcHistoryEncodingsPersistence
{
    /**
     * Constructor
     *
     * @param metadataModel metadata model
     */
    public SrcHistoryEncodingsModel(MetadataModel metadataModel)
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
    public void insert(SrcHistoryEncodings object)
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
    public int update(SrcHistoryEncodings object)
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
    public int delete(SrcHistoryEncodings object)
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
    public ArrayList<SrcHistoryEncodings> queryAll()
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
    public SrcHistoryEncodings queryById(int id)
    {
        // Returns a single object rather than a list; what a missing id yields is up to super.
        return super.queryById(id);
    }

    /**
     * Override of method in persistence class
     *
     * @param name name
     */
    @Override
    public void deleteByName(String name)
    {
        // Unlike the column tables, an encoding name is not scoped by a table name id; the name
        // alone selects the rows.
        super.deleteByName(name);
    }

    /**
     * Override of method in persistence class
     *
     * @param name name
     * @return super's rawQueryByName
     */
    @Override
    public ResultSet rawQueryByName(String name)
    {
        return super.rawQueryByName(name);
    }

    /**
     * Override of method in persistence class
     *
     * @param name name
     * @return super's queryByName
     */
    @Override
    public SrcHistoryEncodings queryByName(String name)
    {
        // Returns a single object for the name, not a list.
        return super.queryByName(name);
    }

    /**
     * Override of method in persistence class
     *
     * @param object object to populate
     * @param resultSet result set
     */
    @Override
    public void populateSingleRowFromResultSet(SrcHistoryEncodings object, ResultSet resultSet)
    {
        // The column-to-field mapping lives entirely in the persistence class.
        super.populateSingleRowFromResultSet(object, resultSet);
    }
}
