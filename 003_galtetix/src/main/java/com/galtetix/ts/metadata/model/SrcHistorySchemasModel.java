/*
 * Wraps SrcHistorySchemasPersistence for SrcHistorySchemas rows, and every override forwards its
 * arguments to the same-named superclass method and returns that result. Lookups use the primary
 * key (named versionId), an int schemaNameId, a long objectId, or schemaNameId paired with
 * nextVersionId. Each lookup comes in delete, raw ResultSet and typed query forms.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.SrcHistorySchemas;
import com.galtetix.ts.metadata.generated.SrcHistorySchemasPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class SrcHistorySchemasModel extends SrcHistorySchemasPersistence {

    /**
     * The MetadataModel is only passed up to the superclass constructor.
     */
    public SrcHistorySchemasModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(SrcHistorySchemas row) {
        super.insert(row);
    }

    @Override
    public int update(SrcHistorySchemas row) {
        return super.update(row);
    }

    @Override
    public int delete(SrcHistorySchemas row) {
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
    public ArrayList<SrcHistorySchemas> queryAll() {
        return super.queryAll();
    }

    /**
     * The primary key parameter here is versionId, and its typed query returns one row.
     */
    @Override
    public void deleteByPrimaryKey(int versionId) {
        super.deleteByPrimaryKey(versionId);
    }

    @Override
    public ResultSet rawQueryByPrimaryKey(int versionId) {
        return super.rawQueryByPrimaryKey(versionId);
    }

    @Override
    public SrcHistorySchemas queryByPrimaryKey(int versionId) {
        return super.queryByPrimaryKey(versionId);
    }

    /**
     * deleteByName and its queries take the int schemaNameId rather than a String, and the typed
     * form returns an ArrayList.
     */
    @Override
    public void deleteByName(int schemaNameId) {
        super.deleteByName(schemaNameId);
    }

    @Override
    public ResultSet rawQueryByName(int schemaNameId) {
        return super.rawQueryByName(schemaNameId);
    }

    @Override
    public ArrayList<SrcHistorySchemas> queryByName(int schemaNameId) {
        return super.queryByName(schemaNameId);
    }

    /**
     * objectId is a long, while every other key parameter in this class is an int.
     */
    @Override
    public void deleteByObjectId(long objectId) {
        super.deleteByObjectId(objectId);
    }

    @Override
    public ResultSet rawQueryByObjectId(long objectId) {
        return super.rawQueryByObjectId(objectId);
    }

    @Override
    public ArrayList<SrcHistorySchemas> queryByObjectId(long objectId) {
        return super.queryByObjectId(objectId);
    }

    /**
     * Needs both schemaNameId and nextVersionId, and the typed query returns a single
     * SrcHistorySchemas.
     */
    @Override
    public void deleteByNextVersionId(int schemaNameId, int nextVersionId) {
        super.deleteByNextVersionId(schemaNameId, nextVersionId);
    }

    @Override
    public ResultSet rawQueryByNextVersionId(int schemaNameId, int nextVersionId) {
        return super.rawQueryByNextVersionId(schemaNameId, nextVersionId);
    }

    @Override
    public SrcHistorySchemas queryByNextVersionId(int schemaNameId, int nextVersionId) {
        return super.queryByNextVersionId(schemaNameId, nextVersionId);
    }

    @Override
    public void populateSingleRowFromResultSet(SrcHistorySchemas row, ResultSet resultSet) {
        super.populateSingleRowFromResultSet(row, resultSet);
    }
}
