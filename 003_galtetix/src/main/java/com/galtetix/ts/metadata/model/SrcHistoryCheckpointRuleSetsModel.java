/*
 * Gives access to SrcHistoryCheckpointRuleSets rows through a MetadataModel, and each override
 * only delegates to SrcHistoryCheckpointRuleSetsPersistence. Beyond the generic operations, rows
 * are selected by scraper id.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.SrcHistoryCheckpointRuleSets;
import com.galtetix.ts.metadata.generated.SrcHistoryCheckpointRuleSetsPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class SrcHistoryCheckpointRuleSetsModel extends SrcHistoryCheckpointRuleSetsPersistence {

    public SrcHistoryCheckpointRuleSetsModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(SrcHistoryCheckpointRuleSets row) {
        super.insert(row);
    }

    @Override
    public int update(SrcHistoryCheckpointRuleSets row) {
        return super.update(row);
    }

    @Override
    public int delete(SrcHistoryCheckpointRuleSets row) {
        return super.delete(row);
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

    /**
     * The raw query returns the ResultSet unconverted, and queryAll returns typed rows.
     */
    @Override
    public ResultSet rawQueryAll() {
        return super.rawQueryAll();
    }

    @Override
    public ArrayList<SrcHistoryCheckpointRuleSets> queryAll() {
        return super.queryAll();
    }

    /**
     * Several rows can share one scraper id, so the delete may remove many of them and
     * queryByScraperId returns a list.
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
    public ArrayList<SrcHistoryCheckpointRuleSets> queryByScraperId(int scraperId) {
        return super.queryByScraperId(scraperId);
    }

    /**
     * Fills the given object from the ResultSet's current row through the superclass.
     */
    @Override
    public void populateSingleRowFromResultSet(SrcHistoryCheckpointRuleSets row, ResultSet rs) {
        super.populateSingleRowFromResultSet(row, rs);
    }
}
