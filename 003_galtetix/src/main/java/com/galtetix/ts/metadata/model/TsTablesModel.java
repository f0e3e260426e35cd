/*
 * Passes every TsTables operation straight to TsTablesPersistence: each override calls the same
 * method on super with the same arguments and returns its result unchanged, so the behaviour is
 * exactly the persistence's. The lookups come as three operations per key: a delete, a raw
 * ResultSet and typed TsTables rows.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsTablesPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Extends the persistence to add any additional methods or to
 * override any behavior.
 */
public class TsTablesModel extends TsTablesPersistence {
    public TsTablesModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(TsTables row) {
        super.insert(row);
    }

    @Override
    public int update(TsTables row) {
        return super.update(row);
    }

    @Override
    public int delete(TsTables row) {
        return super.delete(row);
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

    /**
     * rawQuery methods hand back the persistence's ResultSet as it is; query methods return
     * TsTables rows instead.
     */
    @Override
    public ResultSet rawQueryAll() {
        return super.rawQueryAll();
    }

    @Override
    public ArrayList<TsTables> queryAll() {
        return super.queryAll();
    }

    /**
     * dbid, schemaname, tablename and tabletype together form one key, and the typed lookup for it
     * returns a single TsTables.
     */
    @Override
    public void deleteByDbTableName(int dbid, String schemaname, String tablename, String tabletype) {
        super.deleteByDbTableName(dbid, schemaname, tablename, tabletype);
    }

    @Override
    public ResultSet rawQueryByDbTableName(int dbid, String schemaname, String tablename, String tabletype) {
        return super.rawQueryByDbTableName(dbid, schemaname, tablename, tabletype);
    }

    @Override
    public TsTables queryByDbTableName(int dbid, String schemaname, String tablename, String tabletype) {
        return super.queryByDbTableName(dbid, schemaname, tablename, tabletype);
    }

    @Override
    public void deleteByTableId(int tableid) {
        super.deleteByTableId(tableid);
    }

    @Override
    public ResultSet rawQueryByTableId(int tableid) {
        return super.rawQueryByTableId(tableid);
    }

    @Override
    public TsTables queryByTableId(int tableid) {
        return super.queryByTableId(tableid);
    }

    /**
     * Keyed by dbid, schema name and table type, with a list of rows from the typed lookup.
     */
    @Override
    public void deleteBySchemaAndTableType(int dbid, String schemaname, String tabletype) {
        super.deleteBySchemaAndTableType(dbid, schemaname, tabletype);
    }

    @Override
    public ResultSet rawQueryBySchemaAndTableType(int dbid, String schemaname, String tabletype) {
        return super.rawQueryBySchemaAndTableType(dbid, schemaname, tabletype);
    }

    @Override
    public ArrayList<TsTables> queryBySchemaAndTableType(int dbid, String schemaname, String tabletype) {
        return super.queryBySchemaAndTableType(dbid, schemaname, tabletype);
    }

    /**
     * The broadest key here: dbid and table type only, again with a list from the typed lookup.
     */
    @Override
    public void deleteByTableType(int dbid, String tabletype) {
        super.deleteByTableType(dbid, tabletype);
    }

    @Override
    public ResultSet rawQueryByTableType(int dbid, String tabletype) {
        return super.rawQueryByTableType(dbid, tabletype);
    }

    @Override
    public ArrayList<TsTables> queryByTableType(int dbid, String tabletype) {
        return super.queryByTableType(dbid, tabletype);
    }

}
