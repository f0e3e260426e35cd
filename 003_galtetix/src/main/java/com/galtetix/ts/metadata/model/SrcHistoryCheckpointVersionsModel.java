package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.SrcHistoryCheckpointVersions;
import com.galtetix.ts.metadata.generated.SrcHistoryCheckpointVersionsPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Data model for SrcHistoryCheckpointVersions rows, built on the persistence class
 */
public class SrcHistoryCheckpointVersionsModel extends SrcHistoryCheckpointVersionsPersistence
{
    /**
     * Constructor
     *
     * @param metadataModel metadata model
     */
    public SrcHistoryCheckpointVersionsModel(MetadataModel metadataModel)
    {
        // Every method here only forwards to the persistence class, so what happens on null,
        // missing or duplicate input is decided there.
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
    public void insert(SrcHistoryCheckpointVersions object)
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
    public int update(SrcHistoryCheckpointVersions object)
    {
        // The int result is super's, returned unchanged.
        return super.update(object);
    }

    /**
     * Override of method in persistence class
     *
     * @param object delete object
     * @return result of super's delete
     */
    @Override
    public int delete(SrcHistoryCheckpointVersions object)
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
    public ArrayList<SrcHistoryCheckpointVersions> queryAll()
    {
        return super.queryAll();
    }

    /**
     * Override of method in persistence class
     *
     * @param scraperId scraper id
     */
    @Override
    public void deleteByScraperId(int scraperId)
    {
        // Rows are selected by scraper id; there is no lookup or delete by a row id.
        super.deleteByScraperId(scraperId);
    }

    /**
     * Override of method in persistence class
     *
     * @param scraperId scraper id
     * @return super's rawQueryByScraperId
     */
    @Override
    public ResultSet rawQueryByScraperId(int scraperId)
    {
        // The JDBC result set is returned as super produced it; this method neither reads nor
        // closes it.
        return super.rawQueryByScraperId(scraperId);
    }

    /**
     * Override of method in persistence class
     *
     * @param scraperId scraper id
     * @return super's queryByScraperId
     */
    @Override
    public ArrayList<SrcHistoryCheckpointVersions> queryByScraperId(int scraperId)
    {
        // Returns a list, since one scraper id can match several rows.
        return super.queryByScraperId(scraperId);
    }

    /**
     * Override of method in persistence class
     *
     * @param object object to populate
     * @param resultSet result set
     */
    @Override
    public void populateSingleRowFromResultSet (SrcHistoryCheckpointVersions object, ResultSet resultSet)
    {
        // The column-to-field mapping lives entirely in the persistence class.
        super.populateSingleRowFromResultSet(object, resultSet);
    }
}
