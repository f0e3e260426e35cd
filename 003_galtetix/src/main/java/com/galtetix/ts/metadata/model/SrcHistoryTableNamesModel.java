/*
 * Wraps SrcHistoryTableNamesPersistence for SrcHistoryTableNames rows, and every override forwards
 * to the superclass method of the same name with the same arguments. Rows are found by int id or
 * by the pair schemaNameId and String name. Each key has delete, raw ResultSet and single-row
 * typed forms.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.SrcHistoryTableNames;
import com.galtetix.ts.metadata.generated.SrcHistoryTableNamesPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class SrcHistoryTableNamesModel extends SrcHistoryTableNamesPersistence {

    /**
     * The MetadataModel passes straight to the superclass constructor.
     */
    public SrcHistoryTableNamesModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(SrcHistoryTableNames row) {
        super.insert(row);
    }

    @Override
    public int update(SrcHistoryTableNames row) {
        return super.update(row);
    }

    @Override
    public int delete(SrcHistoryTableNames row) {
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
    public ArrayList<SrcHistoryTableNames> queryAll() {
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
    public SrcHistoryTableNames queryById(int id) {
        return super.queryById(id);
    }

    /**
     * A name lookup takes schemaNameId as well as the name, so callers must supply both. The name
     * is passed on with no check or trimming in this class.
     */
    @Override
    public void deleteByName(int schemaNameId, String name) {
        super.deleteByName(schemaNameId, name);
    }

    @Override
    public ResultSet rawQueryByName(int schemaNameId, String name) {
        return super.rawQueryByName(schemaNameId, name);
    }

    @Override
    public SrcHistoryTableNames queryByName(int schemaNameId, String name) {
        return super.queryByName(schemaNameId, name);
    }

    /**
     * No result is returned, so any effect falls on the arguments.
     */
    @Override
    public void populateSingleRowFromResultSet(SrcHistoryTableNames row, ResultSet resultSet) {
        super.populateSingleRowFromResultSet(row, resultSet);
    }
}
