/*
 * Table model for TsMbrAssign records that forwards every overridden TsMbrAssignPersistence call
 * unchanged and returns the superclass result. Rows are reached by a three-part key of source
 * table id, target table id and member name, or by the two table ids alone. Both ways offer a
 * delete, a raw ResultSet query and a mapped query. The full-key query returns one record; the
 * two-id query returns a list.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsMbrAssign;
import com.galtetix.ts.metadata.generated.TsMbrAssignPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class TsMbrAssignModel extends TsMbrAssignPersistence {

    /**
     * The MetadataModel goes to the superclass constructor unchanged; this class has no fields.
     */
    public TsMbrAssignModel(MetadataModel model) {
        super(model);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(TsMbrAssign tsMbrAssign) {
        super.insert(tsMbrAssign);
    }

    @Override
    public int update(TsMbrAssign tsMbrAssign) {
        return super.update(tsMbrAssign);
    }

    @Override
    public int delete(TsMbrAssign tsMbrAssign) {
        return super.delete(tsMbrAssign);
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
    public ArrayList<TsMbrAssign> queryAll() {
        return super.queryAll();
    }

    /**
     * Full key of two ints followed by the String membername, forwarded in that order. Swapping
     * the two ints still compiles, so the order must match the signature.
     */
    @Override
    public void deleteByKey(int srctableid,
                            int tgttableid,
                            String membername) {
        super.deleteByKey(
                srctableid,
                tgttableid,
                membername);
    }

    /**
     * Same key as deleteByKey, but returns the raw ResultSet without mapping it.
     */
    @Override
    public ResultSet rawQueryByKey(int srctableid,
                                   int tgttableid,
                                   String membername) {
        return super.rawQueryByKey(
                srctableid,
                tgttableid,
                membername);
    }

    /**
     * Returns a single TsMbrAssign, the only mapped lookup here that does not produce a list.
     */
    @Override
    public TsMbrAssign queryByKey(int srctableid,
                                  int tgttableid,
                                  String membername) {
        return super.queryByKey(
                srctableid,
                tgttableid,
                membername);
    }

    /**
     * Drops membername from the key, so one call can cover every member under the source and
     * target pair.
     */
    @Override
    public void deleteBySrcTableIdTargetTableId(int srctableid,
                                                int tgttableid) {
        super.deleteBySrcTableIdTargetTableId(
                srctableid,
                tgttableid);
    }

    @Override
    public ResultSet rawQueryBySrcTableIdTargetTableId(int srctableid,
                                                       int tgttableid) {
        return super.rawQueryBySrcTableIdTargetTableId(
                srctableid,
                tgttableid);
    }

    /**
     * Returns a list because the member name is not part of this lookup.
     */
    @Override
    public ArrayList<TsMbrAssign> queryBySrcTableIdTargetTableId(int srctableid,
                                                                 int tgttableid) {
        return super.queryBySrcTableIdTargetTableId(
                srctableid,
                tgttableid);
    }

    /**
     * Fills the caller's TsMbrAssign from the result set by delegation and returns nothing.
     */
    @Override
    public void populateSingleRowFromResultSet(TsMbrAssign tsMbrAssign, ResultSet resultSet) {
        super.populateSingleRowFromResultSet(tsMbrAssign, resultSet);
    }
}
