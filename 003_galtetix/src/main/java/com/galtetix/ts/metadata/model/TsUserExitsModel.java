/*
 * Wraps TsUserExitsPersistence for TsUserExits rows and changes no behavior. Each override hands
 * its arguments unchanged to the superclass method of the same name and returns that result. Rows
 * are looked up by source table id, or by source table id with target table id. Each lookup is
 * offered as a delete, a rawQuery returning a ResultSet and a query returning an ArrayList.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsUserExits;
import com.galtetix.ts.metadata.generated.TsUserExitsPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Extends the persistence to add any additional methods or to
 * override any behavior.
 */
public class TsUserExitsModel extends TsUserExitsPersistence {
    /**
     * The MetadataModel is only handed to the superclass.
     */
    public TsUserExitsModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    /**
     * Id generation is left to the superclass.
     */
    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(TsUserExits row) {
        super.insert(row);
    }

    @Override
    public int update(TsUserExits row) {
        return super.update(row);
    }

    @Override
    public int delete(TsUserExits row) {
        return super.delete(row);
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

    /**
     * The ResultSet comes back unread and unclosed.
     */
    @Override
    public ResultSet rawQueryAll() {
        return super.rawQueryAll();
    }

    @Override
    public ArrayList<TsUserExits> queryAll() {
        return super.queryAll();
    }

    @Override
    public void deleteBySrcTableId(int srctableid) {
        super.deleteBySrcTableId(srctableid);
    }

    @Override
    public ResultSet rawQueryBySrcTableId(int srctableid) {
        return super.rawQueryBySrcTableId(srctableid);
    }

    @Override
    public ArrayList<TsUserExits> queryBySrcTableId(int srctableid) {
        return super.queryBySrcTableId(srctableid);
    }

    /**
     * The two ids reach the superclass in the order received, srctableid then tgttableid.
     */
    @Override
    public void deleteBySrcTableIdAndTgtTableId(int srctableid, int tgttableid) {
        super.deleteBySrcTableIdAndTgtTableId(srctableid, tgttableid);
    }

    @Override
    public ResultSet rawQueryBySrcTableIdAndTgtTableId(int srctableid, int tgttableid) {
        return super.rawQueryBySrcTableIdAndTgtTableId(srctableid, tgttableid);
    }

    @Override
    public ArrayList<TsUserExits> queryBySrcTableIdAndTgtTableId(int srctableid, int tgttableid) {
        return super.queryBySrcTableIdAndTgtTableId(srctableid, tgttableid);
    }

}
