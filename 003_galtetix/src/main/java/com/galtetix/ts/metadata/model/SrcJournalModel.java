/*
 * Wraps SrcJournalPersistence for SrcJournal rows with no keyed lookups. It offers only id
 * generation, insert, update, delete, whole-table delete and query, and row population, each
 * forwarded unchanged to the superclass.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.metadata.generated.SrcJournalPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class SrcJournalModel extends SrcJournalPersistence {

    /**
     * The MetadataModel is passed to the superclass, and nothing is stored here.
     */
    public SrcJournalModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(SrcJournal row) {
        super.insert(row);
    }

    @Override
    public int update(SrcJournal row) {
        return super.update(row);
    }

    @Override
    public int delete(SrcJournal row) {
        return super.delete(row);
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

    /**
     * Returns the superclass's ResultSet without reading or closing it.
     */
    @Override
    public ResultSet rawQueryAll() {
        return super.rawQueryAll();
    }

    @Override
    public ArrayList<SrcJournal> queryAll() {
        return super.queryAll();
    }

    @Override
    public void populateSingleRowFromResultSet(SrcJournal row, ResultSet resultSet) {
        super.populateSingleRowFromResultSet(row, resultSet);
    }
}
