/*
 * Exposes the TsSrcTablesPersistence operations for TsSrcTables rows through overrides that each
 * call super with the same arguments and return its result unchanged. The class holds no state;
 * the MetadataModel is passed up in the constructor. Tables can be found by source id with table
 * path and table name, by source id alone, by path and name alone, or by source table id. Each key
 * has delete, raw and typed forms.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsSrcTables;
import com.galtetix.ts.metadata.generated.TsSrcTablesPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class TsSrcTablesModel extends TsSrcTablesPersistence {
    public TsSrcTablesModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(TsSrcTables tsSrcTables) {
        super.insert(tsSrcTables);
    }

    @Override
    public int update(TsSrcTables tsSrcTables) {
        return super.update(tsSrcTables);
    }

    @Override
    public int delete(TsSrcTables tsSrcTables) {
        return super.delete(tsSrcTables);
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
    public ArrayList<TsSrcTables> queryAll() {
        return super.queryAll();
    }

    /**
     * tablepath and tablename are both String, so a swapped call compiles and is forwarded
     * unchanged; path comes before name here and in the path-and-name methods below.
     */
    @Override
    public void deleteBySrcidTablepathTablename(int srcid, String tablepath, String tablename) {
        super.deleteBySrcidTablepathTablename(srcid, tablepath, tablename);
    }

    @Override
    public ResultSet rawQueryBySrcidTablepathTablename(int srcid, String tablepath, String tablename) {
        return super.rawQueryBySrcidTablepathTablename(srcid, tablepath, tablename);
    }

    @Override
    public TsSrcTables queryBySrcidTablepathTablename(int srcid, String tablepath, String tablename) {
        return super.queryBySrcidTablepathTablename(srcid, tablepath, tablename);
    }

    @Override
    public void deleteBySrcId(int srcId) {
        super.deleteBySrcId(srcId);
    }

    @Override
    public ResultSet rawQueryBySrcId(int srcId) {
        return super.rawQueryBySrcId(srcId);
    }

    /**
     * srcId alone returns an ArrayList, whereas the three-part key above returns one TsSrcTables.
     */
    @Override
    public ArrayList<TsSrcTables> queryBySrcId(int srcId) {
        return super.queryBySrcId(srcId);
    }

    @Override
    public void deleteByTablepathTablename(String tablepath, String tablename) {
        super.deleteByTablepathTablename(tablepath, tablename);
    }

    @Override
    public ResultSet rawQueryByTablepathTablename(String tablepath, String tablename) {
        return super.rawQueryByTablepathTablename(tablepath, tablename);
    }

    /**
     * Without the source id, the path-and-name lookup returns an ArrayList rather than one row.
     */
    @Override
    public ArrayList<TsSrcTables> queryByTablepathTablename(String tablepath, String tablename) {
        return super.queryByTablepathTablename(tablepath, tablename);
    }

    /**
     * deleteBySrcId and deleteBySrcTableId each take a single int, so calling the wrong one
     * compiles and deletes by the other key.
     */
    @Override
    public void deleteBySrcTableId(int srcTableId) {
        super.deleteBySrcTableId(srcTableId);
    }

    @Override
    public ResultSet rawQueryBySrcTableId(int srcTableId) {
        return super.rawQueryBySrcTableId(srcTableId);
    }

    @Override
    public TsSrcTables queryBySrcTableId(int srcTableId) {
        return super.queryBySrcTableId(srcTableId);
    }

    @Override
    public void populateSingleRowFromResultSet(TsSrcTables tsSrcTables, ResultSet rs) {
        super.populateSingleRowFromResultSet(tsSrcTables, rs);
    }
}
