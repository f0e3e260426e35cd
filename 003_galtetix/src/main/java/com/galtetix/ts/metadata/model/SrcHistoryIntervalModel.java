/*
 * Wraps SrcHistoryIntervalPersistence for SrcHistoryInterval rows, with every override forwarding
 * to the superclass method of the same name and returning its result untouched. Rows are reached
 * by versionId, by the pair fkCatalogId and fkJournalId, or by fkCatalogId alone through the
 * Custom methods. Each key has a delete form, a raw ResultSet form and a typed query form.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.SrcHistoryInterval;
import com.galtetix.ts.metadata.generated.SrcHistoryIntervalPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class SrcHistoryIntervalModel extends SrcHistoryIntervalPersistence {

    /**
     * Passes the MetadataModel to the superclass and stores nothing here.
     */
    public SrcHistoryIntervalModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(SrcHistoryInterval row) {
        super.insert(row);
    }

    @Override
    public int update(SrcHistoryInterval row) {
        return super.update(row);
    }

    @Override
    public int delete(SrcHistoryInterval row) {
        return super.delete(row);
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
    public ArrayList<SrcHistoryInterval> queryAll() {
        return super.queryAll();
    }

    /**
     * Like every keyed delete in this class, deleteByVersionId is void, unlike delete(row), which
     * returns an int.
     */
    @Override
    public void deleteByVersionId(int versionId) {
        super.deleteByVersionId(versionId);
    }

    @Override
    public ResultSet rawQueryByVersionId(int versionId) {
        return super.rawQueryByVersionId(versionId);
    }

    @Override
    public ArrayList<SrcHistoryInterval> queryByVersionId(int versionId) {
        return super.queryByVersionId(versionId);
    }

    /**
     * The pair key yields a single SrcHistoryInterval from its typed query, whereas the versionId
     * and Custom keys return an ArrayList.
     */
    @Override
    public void deleteByVersionIdAndJournalId(int fkCatalogId, int fkJournalId) {
        super.deleteByVersionIdAndJournalId(fkCatalogId, fkJournalId);
    }

    @Override
    public ResultSet rawQueryByVersionIdAndJournalId(int fkCatalogId, int fkJournalId) {
        return super.rawQueryByVersionIdAndJournalId(fkCatalogId, fkJournalId);
    }

    @Override
    public SrcHistoryInterval queryByVersionIdAndJournalId(int fkCatalogId, int fkJournalId) {
        return super.queryByVersionIdAndJournalId(fkCatalogId, fkJournalId);
    }

    @Override
    public void deleteByVersionIdCustom(int fkCatalogId) {
        super.deleteByVersionIdCustom(fkCatalogId);
    }

    /**
     * The ResultSet is returned exactly as the superclass produced it, and this override neither
     * reads, advances nor closes it.
     */
    @Override
    public ResultSet rawQueryByVersionIdCustom(int fkCatalogId) {
        return super.rawQueryByVersionIdCustom(fkCatalogId);
    }

    @Override
    public ArrayList<SrcHistoryInterval> queryByVersionIdCustom(int fkCatalogId) {
        return super.queryByVersionIdCustom(fkCatalogId);
    }

    @Override
    public void populateSingleRowFromResultSet(SrcHistoryInterval row, ResultSet resultSet) {
        super.populateSingleRowFromResultSet(row, resultSet);
    }
}
