/*
 * Wraps SrcHistorySchemaNamesPersistence for SrcHistorySchemaNames rows, and each override calls
 * the same-named superclass method with its arguments and returns the result unchanged. Rows are
 * found by an int id or by a String name. Each key has a delete form, a raw ResultSet form and a
 * single-row typed lookup.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.SrcHistorySchemaNames;
import com.galtetix.ts.metadata.generated.SrcHistorySchemaNamesPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class SrcHistorySchemaNamesModel extends SrcHistorySchemaNamesPersistence {

    public SrcHistorySchemaNamesModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    /**
     * The int from the superclass is returned as is, with no check or offset added in this class.
     */
    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(SrcHistorySchemaNames row) {
        super.insert(row);
    }

    @Override
    public int update(SrcHistorySchemaNames row) {
        return super.update(row);
    }

    @Override
    public int delete(SrcHistorySchemaNames row) {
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
    public ArrayList<SrcHistorySchemaNames> queryAll() {
        return super.queryAll();
    }

    @Override
    public void deleteById(int id) {
        super.deleteById(id);
    }

    @Override
    public ResultSet rawQueryById(int id) {
        return super.rawQueryById(id);
    }

    @Override
    public SrcHistorySchemaNames queryById(int id) {
        return super.queryById(id);
    }

    /**
     * The name is handed on with no trimming or null check here, so how names match is decided
     * wholly by the superclass.
     */
    @Override
    public void deleteByName(String name) {
        super.deleteByName(name);
    }

    @Override
    public ResultSet rawQueryByName(String name) {
        return super.rawQueryByName(name);
    }

    @Override
    public SrcHistorySchemaNames queryByName(String name) {
        return super.queryByName(name);
    }

    @Override
    public void populateSingleRowFromResultSet(SrcHistorySchemaNames row, ResultSet resultSet) {
        super.populateSingleRowFromResultSet(row, resultSet);
    }
}
