package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.SrcHistoryCheckpointRules;
import com.galtetix.ts.metadata.generated.SrcHistoryCheckpointRulesPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Data model for SrcHistoryCheckpointRules rows, built on the persistence class
 */
public class SrcHistoryCheckpointRulesModel extends SrcHistoryCheckpointRulesPersistence
{
    /**
     * Constructor
     *
     * @param metadataModel metadata model
     */
    public SrcHistoryCheckpointRulesModel(MetadataModel metadataModel)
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
    public void insert(SrcHistoryCheckpointRules object)
    {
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
    public ArrayList<SrcHistoryCheckpointRules> queryAll()
    {
        return super.queryAll();
    }

    /**
     * Override of method in persistence class
     *
     * @param rulesetId rulesetId
     */
    @Override
    public void deleteByRuleset(int rulesetId)
    {
        // Rows are removed by ruleset id only; this class exposes no update, single-row delete or
        // delete by id.
        super.deleteByRuleset(rulesetId);
    }

    /**
     * Override of method in persistence class
     *
     * @param rulesetId rulesetId
     * @return rawQueryByRuleset()
     */
    @Override
    public ResultSet rawQueryByRuleset(int rulesetId)
    {
        // The JDBC result set is returned as super produced it; this method neither reads nor
        // closes it.
        return super.rawQueryByRuleset(rulesetId);
    }

    /**
     * Override of method in persistence class
     *
     * @param rulesetId rulesetId
     * @return queryByRuleset()
     */
    @Override
    public ArrayList<SrcHistoryCheckpointRules> queryByRuleset(int rulesetId)
    {
        return super.queryByRuleset(rulesetId);
    }

    /**
     * Override of method in persistence class
     *
     * @param object object to populate
     * @param resultSet result set
     */
    @Override
    public void populateSingleRowFromResultSet (SrcHistoryCheckpointRules object, ResultSet resultSet)
    {
        // The column-to-field mapping lives entirely in the persistence class.
        super.populateSingleRowFromResultSet(object, resultSet);
    }
}
