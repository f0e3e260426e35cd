/*
 * Wraps SrcHistoryTablesPersistence for SrcHistoryTables rows, and each override calls the
 * same-named superclass method with its arguments and returns the result unchanged. Rows are
 * reached by the primary key (versionId), tableNameId, alteredFromVersionId, a long objectId,
 * tableNameId with nextVersionId, or tableNameId with a fromVersionId and toVersionId pair. Each
 * key has delete, raw ResultSet and typed query forms.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.SrcHistoryTables;
import com.galtetix.ts.metadata.generated.SrcHistoryTablesPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class SrcHistoryTablesModel extends SrcHistoryTablesPersistence {

    /**
     * Only forwards the MetadataModel to the superclass, and no field is kept here.
     */
    public SrcHistoryTablesModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(SrcHistoryTables row) {
        super.insert(row);
    }

    @Override
    public int update(SrcHistoryTables row) {
        return super.update(row);
    }

    @Override
    public int delete(SrcHistoryTables row) {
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

    /**
     * Returns the superclass's ArrayList object itself, with no copy made in this class.
     */
    @Override
    public ArrayList<SrcHistoryTables> queryAll() {
        return super.queryAll();
    }

    @Override
    public void deleteByPrimaryKey(int versionId) {
        super.deleteByPrimaryKey(versionId);
    }

    @Override
    public ResultSet rawQueryByPrimaryKey(int versionId) {
        return super.rawQueryByPrimaryKey(versionId);
    }

    /**
     * The typed primary key query returns a single SrcHistoryTables.
     */
    @Override
    public SrcHistoryTables queryByPrimaryKey(int versionId) {
        return super.queryByPrimaryKey(versionId);
    }

    /**
     * Keyed by tableNameId alone, and the typed form returns a list.
     */
    @Override
    public void deleteByNameId(int tableNameId) {
        super.deleteByNameId(tableNameId);
    }

    @Override
    public ResultSet rawQueryByNameId(int tableNameId) {
        return super.rawQueryByNameId(tableNameId);
    }

    @Override
    public ArrayList<SrcHistoryTables> queryByNameId(int tableNameId) {
        return super.queryByNameId(tableNameId);
    }

    /**
     * Takes alteredFromVersionId, and its typed query returns an ArrayList.
     */
    @Override
    public void deleteByAlteredFromId(int alteredFromVersionId) {
        super.deleteByAlteredFromId(alteredFromVersionId);
    }

    @Override
    public ResultSet rawQueryByAlteredFromId(int alteredFromVersionId) {
        return super.rawQueryByAlteredFromId(alteredFromVersionId);
    }

    @Override
    public ArrayList<SrcHistoryTables> queryByAlteredFromId(int alteredFromVersionId) {
        return super.queryByAlteredFromId(alteredFromVersionId);
    }

    @Override
    public void deleteByObjectId(long objectId) {
        super.deleteByObjectId(objectId);
    }

    @Override
    public ResultSet rawQueryByObjectId(long objectId) {
        return super.rawQueryByObjectId(objectId);
    }

    @Override
    public ArrayList<SrcHistoryTables> queryByObjectId(long objectId) {
        return super.queryByObjectId(objectId);
    }

    /**
     * Needs both tableNameId and nextVersionId, and the typed query returns one row.
     */
    @Override
    public void deleteByNextVersionId(int tableNameId, int nextVersionId) {
        super.deleteByNextVersionId(tableNameId, nextVersionId);
    }

    @Override
    public ResultSet rawQueryByNextVersionId(int tableNameId, int nextVersionId) {
        return super.rawQueryByNextVersionId(tableNameId, nextVersionId);
    }

    @Override
    public SrcHistoryTables queryByNextVersionId(int tableNameId, int nextVersionId) {
        return super.queryByNextVersionId(tableNameId, nextVersionId);
    }

    /**
     * Takes three ints: tableNameId, fromVersionId and toVersionId. The typed form returns an
     * ArrayList. Any ordering or range rule between the two version ids is left to the superclass.
     */
    @Override
    public void deleteByVersions(int tableNameId, int fromVersionId, int toVersionId) {
        super.deleteByVersions(tableNameId, fromVersionId, toVersionId);
    }

    @Override
    public ResultSet rawQueryByVersions(int tableNameId, int fromVersionId, int toVersionId) {
        return super.rawQueryByVersions(tableNameId, fromVersionId, toVersionId);
    }

    @Override
    public ArrayList<SrcHistoryTables> queryByVersions(int tableNameId, int fromVersionId, int toVersionId) {
        return super.queryByVersions(tableNameId, fromVersionId, toVersionId);
    }

    /**
     * Void, so its effect is only on the row or ResultSet passed in.
     */
    @Override
    public void populateSingleRowFromResultSet(SrcHistoryTables row, ResultSet resultSet) {
        super.populateSingleRowFromResultSet(row, resultSet);
    }
}
