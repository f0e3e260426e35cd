/*
 * Gives access to SrcHistoryCheckpointPositions rows through a MetadataModel, and every override
 * only calls the same method on SrcHistoryCheckpointPositionsPersistence. Besides the generic id,
 * insert, update, delete and full-table calls, rows are grouped by scraper id.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.SrcHistoryCheckpointPositions;
import com.galtetix.ts.metadata.generated.SrcHistoryCheckpointPositionsPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class SrcHistoryCheckpointPositionsModel extends SrcHistoryCheckpointPositionsPersistence {

    public SrcHistoryCheckpointPositionsModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(SrcHistoryCheckpointPositions row) {
        super.insert(row);
    }

    @Override
    public int update(SrcHistoryCheckpointPositions row) {
        return super.update(row);
    }

    @Override
    public int delete(SrcHistoryCheckpointPositions row) {
        return super.delete(row);
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

    /**
     * The raw query returns the unconverted ResultSet, and queryAll returns typed rows.
     */
    @Override
    public ResultSet rawQueryAll() {
        return super.rawQueryAll();
    }

    @Override
    public ArrayList<SrcHistoryCheckpointPositions> queryAll() {
        return super.queryAll();
    }

    /**
     * One scraper id can match several rows, so this delete may remove many and the query below
     * returns a list.
     */
    @Override
    public void deleteByScraperId(int scraperId) {
        super.deleteByScraperId(scraperId);
    }

    @Override
    public ResultSet rawQueryByScraperId(int scraperId) {
        return super.rawQueryByScraperId(scraperId);
    }

    @Override
    public ArrayList<SrcHistoryCheckpointPositions> queryByScraperId(int scraperId) {
        return super.queryByScraperId(scraperId);
    }

    /**
     * Copies the ResultSet's current row into the given object through the superclass.
     */
    @Override
    public void populateSingleRowFromResultSet(SrcHistoryCheckpointPositions row, ResultSet rs) {
        super.populateSingleRowFromResultSet(row, rs);
    }
}
