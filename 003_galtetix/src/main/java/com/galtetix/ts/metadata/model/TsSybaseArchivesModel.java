/*
 * Forwards each TsSybaseArchives operation to TsSybaseArchivesPersistence with unchanged arguments
 * and results, and keeps no fields. Unlike the other archive model, it overrides no keyed lookups:
 * only id generation, single-row insert, update and delete, whole-table delete and query, and row
 * population.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsSybaseArchives;
import com.galtetix.ts.metadata.generated.TsSybaseArchivesPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class TsSybaseArchivesModel extends TsSybaseArchivesPersistence {
    public TsSybaseArchivesModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(TsSybaseArchives tsSybaseArchives) {
        super.insert(tsSybaseArchives);
    }

    @Override
    public int update(TsSybaseArchives tsSybaseArchives) {
        return super.update(tsSybaseArchives);
    }

    @Override
    public int delete(TsSybaseArchives tsSybaseArchives) {
        return super.delete(tsSybaseArchives);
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
    public ArrayList<TsSybaseArchives> queryAll() {
        return super.queryAll();
    }

    @Override
    public void populateSingleRowFromResultSet(TsSybaseArchives tsSybaseArchives, ResultSet rs) {
        // Any call to this method, including one from within the superclass, runs this override
        // first, so a change here alters how rows become TsSybaseArchives objects.
        super.populateSingleRowFromResultSet(tsSybaseArchives, rs);
    }
}
