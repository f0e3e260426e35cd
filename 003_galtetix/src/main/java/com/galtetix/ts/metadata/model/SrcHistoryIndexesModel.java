/*
 * Gives SrcHistoryIndexes rows a model type in which every override calls the same-named
 * SrcHistoryIndexesPersistence method with its arguments unchanged and returns that result as is.
 * The keyed operations come in triples that share one key: a delete, a raw form returning a JDBC
 * ResultSet, and a typed form returning rows. The keys are the primary key, the table name id, the
 * table name id plus version, and the end version. All SQL behaviour and state sit in the
 * superclass and the MetadataModel passed to it.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.SrcHistoryIndexes;
import com.galtetix.ts.metadata.generated.SrcHistoryIndexesPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class SrcHistoryIndexesModel extends SrcHistoryIndexesPersistence {

    /**
     * The MetadataModel goes straight to the superclass constructor, and this class adds no field
     * of its own.
     */
    public SrcHistoryIndexesModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    /**
     * Every method here is a pure pass-through. Java dispatches virtually, so any call to one of
     * these methods on this object runs the override, even a call made from inside the superclass.
     * A body added here would therefore change the superclass's own flows too.
     */
    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(SrcHistoryIndexes row) {
        super.insert(row);
    }

    @Override
    public int update(SrcHistoryIndexes row) {
        return super.update(row);
    }

    /**
     * delete(row) hands back the superclass's int, while the keyed deleteBy methods below are void
     * and give the caller no count.
     */
    @Override
    public int delete(SrcHistoryIndexes row) {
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
    public ArrayList<SrcHistoryIndexes> queryAll() {
        return super.queryAll();
    }

    @Override
    public void deleteByPrimaryKey(int indexId) {
        super.deleteByPrimaryKey(indexId);
    }

    @Override
    public ResultSet rawQueryByPrimaryKey(int indexId) {
        return super.rawQueryByPrimaryKey(indexId);
    }

    @Override
    public SrcHistoryIndexes queryByPrimaryKey(int indexId) {
        return super.queryByPrimaryKey(indexId);
    }

    /**
     * Keyed by tableNameId, toTableVersionId and a long objectId, and the typed query returns a
     * single SrcHistoryIndexes.
     */
    @Override
    public void deleteByEndVersion(int tableNameId, int toTableVersionId, long objectId) {
        super.deleteByEndVersion(tableNameId, toTableVersionId, objectId);
    }

    @Override
    public ResultSet rawQueryByEndVersion(int tableNameId, int toTableVersionId, long objectId) {
        return super.rawQueryByEndVersion(tableNameId, toTableVersionId, objectId);
    }

    @Override
    public SrcHistoryIndexes queryByEndVersion(int tableNameId, int toTableVersionId, long objectId) {
        return super.queryByEndVersion(tableNameId, toTableVersionId, objectId);
    }

    /**
     * Uses only the first two parts of the end-version key, dropping objectId, so its typed query
     * returns an ArrayList rather than one row.
     */
    @Override
    public void deleteByAllWithEndVersion(int tableNameId, int toTableVersionId) {
        super.deleteByAllWithEndVersion(tableNameId, toTableVersionId);
    }

    @Override
    public ResultSet rawQueryByAllWithEndVersion(int tableNameId, int toTableVersionId) {
        return super.rawQueryByAllWithEndVersion(tableNameId, toTableVersionId);
    }

    @Override
    public ArrayList<SrcHistoryIndexes> queryByAllWithEndVersion(int tableNameId, int toTableVersionId) {
        return super.queryByAllWithEndVersion(tableNameId, toTableVersionId);
    }

    @Override
    public void deleteByTableName(int tableNameId) {
        super.deleteByTableName(tableNameId);
    }

    @Override
    public ResultSet rawQueryByTableName(int tableNameId) {
        return super.rawQueryByTableName(tableNameId);
    }

    @Override
    public ArrayList<SrcHistoryIndexes> queryByTableName(int tableNameId) {
        return super.queryByTableName(tableNameId);
    }

    @Override
    public void deleteByTableVersion(int tableNameId, int versionId) {
        super.deleteByTableVersion(tableNameId, versionId);
    }

    @Override
    public ResultSet rawQueryByTableVersion(int tableNameId, int versionId) {
        return super.rawQueryByTableVersion(tableNameId, versionId);
    }

    @Override
    public ArrayList<SrcHistoryIndexes> queryByTableVersion(int tableNameId, int versionId) {
        return super.queryByTableVersion(tableNameId, versionId);
    }

    /**
     * Returns nothing, so any effect of this call lands on the row or ResultSet passed in.
     */
    @Override
    public void populateSingleRowFromResultSet(SrcHistoryIndexes row, ResultSet resultSet) {
        super.populateSingleRowFromResultSet(row, resultSet);
    }
}
