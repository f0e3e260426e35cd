/*
 * Wraps TsMesidFilterPersistence for TsMesidFilter rows. Each override only calls the same method
 * on super with the same arguments, so every result, side effect and exception comes from the
 * superclass. The class keeps no fields of its own. Because of @Override, renaming or re-typing a
 * superclass method stops this class from compiling.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsMesidFilter;
import com.galtetix.ts.metadata.generated.TsMesidFilterPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class TsMesidFilterModel extends TsMesidFilterPersistence {
    public TsMesidFilterModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(TsMesidFilter tsMesidFilter) {
        super.insert(tsMesidFilter);
    }

    @Override
    public int update(TsMesidFilter tsMesidFilter) {
        return super.update(tsMesidFilter);
    }

    @Override
    public int delete(TsMesidFilter tsMesidFilter) {
        return super.delete(tsMesidFilter);
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

    @Override
    public ResultSet rawQueryAll() {
        return super.rawQueryAll();
    }

    @Override
    public ArrayList<TsMesidFilter> queryAll() {
        return super.queryAll();
    }

    @Override
    public void deleteByAgentType(String agttype) {
        super.deleteByAgentType(agttype);
    }

    @Override
    public ResultSet rawQueryByAgentType(String agttype) {
        return super.rawQueryByAgentType(agttype);
    }

    @Override
    public ArrayList<TsMesidFilter> queryByAgentType(String agttype) {
        return super.queryByAgentType(agttype);
    }

    @Override
    public void populateSingleRowFromResultSet(TsMesidFilter tsMesidFilter, ResultSet rs) {
        super.populateSingleRowFromResultSet(tsMesidFilter, rs);
    }
}
