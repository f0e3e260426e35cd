/*
 * Binds SrcCatalogTables persistence to a MetadataModel without changing it. Every override here
 * only calls the same method on SrcCatalogTablesPersistence, so id generation, insert, update,
 * delete and the full-table queries all behave exactly as the superclass defines them.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.SrcCatalogTables;
import com.galtetix.ts.metadata.generated.SrcCatalogTablesPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class SrcCatalogTablesModel extends SrcCatalogTablesPersistence {

    /**
     * The MetadataModel goes straight to the superclass, and this class declares no state of its
     * own.
     */
    public SrcCatalogTablesModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(SrcCatalogTables row) {
        super.insert(row);
    }

    @Override
    public int update(SrcCatalogTables row) {
        return super.update(row);
    }

    @Override
    public int delete(SrcCatalogTables row) {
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
    public ArrayList<SrcCatalogTables> queryAll() {
        return super.queryAll();
    }

    @Override
    public void populateSingleRowFromResultSet(SrcCatalogTables row, ResultSet rs) {
        super.populateSingleRowFromResultSet(row, rs);
    }
}
