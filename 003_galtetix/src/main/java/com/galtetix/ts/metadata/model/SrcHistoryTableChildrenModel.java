/*
 * Wraps SrcHistoryTableChildrenPersistence for SrcHistoryTableChildren rows, with every override
 * passing its arguments to the same-named superclass method and returning the result unchanged.
 * The widest key is the end-version key: tableNameId, toTableVersionId, a long childObjectId and
 * an int childObjectType. Narrower keys are the first two of those parts, tableNameId with
 * versionId, or tableNameId alone. Each key has delete, raw ResultSet and typed query forms.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.SrcHistoryTableChildren;
import com.galtetix.ts.metadata.generated.SrcHistoryTableChildrenPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class SrcHistoryTableChildrenModel extends SrcHistoryTableChildrenPersistence {

    /**
     * Hands the MetadataModel to the superclass, and this class holds no state.
     */
    public SrcHistoryTableChildrenModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    /**
     * Because every method only delegates, changing a body here alters behaviour for callers
     * holding this type, and for any superclass code that calls the same method on this object.
     */
    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(SrcHistoryTableChildren row) {
        super.insert(row);
    }

    @Override
    public int update(SrcHistoryTableChildren row) {
        return super.update(row);
    }

    @Override
    public int delete(SrcHistoryTableChildren row) {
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
    public ArrayList<SrcHistoryTableChildren> queryAll() {
        return super.queryAll();
    }

    /**
     * All four key parts are required, and the typed query returns one SrcHistoryTableChildren.
     */
    @Override
    public void deleteByEndVersion(int tableNameId, int toTableVersionId, long childObjectId, int childObjectType) {
        super.deleteByEndVersion(tableNameId, toTableVersionId, childObjectId, childObjectType);
    }

    @Override
    public ResultSet rawQueryByEndVersion(int tableNameId, int toTableVersionId, long childObjectId, int childObjectType) {
        return super.rawQueryByEndVersion(tableNameId, toTableVersionId, childObjectId, childObjectType);
    }

    @Override
    public SrcHistoryTableChildren queryByEndVersion(int tableNameId, int toTableVersionId, long childObjectId, int childObjectType) {
        return super.queryByEndVersion(tableNameId, toTableVersionId, childObjectId, childObjectType);
    }

    /**
     * Drops childObjectId and childObjectType from the end-version key, so the typed query returns
     * an ArrayList of rows.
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
    public ArrayList<SrcHistoryTableChildren> queryByAllWithEndVersion(int tableNameId, int toTableVersionId) {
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
    public ArrayList<SrcHistoryTableChildren> queryByTableName(int tableNameId) {
        return super.queryByTableName(tableNameId);
    }

    /**
     * Takes tableNameId with versionId, and the typed form returns a list.
     */
    @Override
    public void deleteByTableVersion(int tableNameId, int versionId) {
        super.deleteByTableVersion(tableNameId, versionId);
    }

    @Override
    public ResultSet rawQueryByTableVersion(int tableNameId, int versionId) {
        return super.rawQueryByTableVersion(tableNameId, versionId);
    }

    @Override
    public ArrayList<SrcHistoryTableChildren> queryByTableVersion(int tableNameId, int versionId) {
        return super.queryByTableVersion(tableNameId, versionId);
    }

    /**
     * Returns void, so its only effect is on the row or ResultSet given.
     */
    @Override
    public void populateSingleRowFromResultSet(SrcHistoryTableChildren row, ResultSet resultSet) {
        super.populateSingleRowFromResultSet(row, resultSet);
    }
}
