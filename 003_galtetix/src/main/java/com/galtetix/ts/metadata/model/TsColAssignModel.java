/*
 * Table model for TsColAssign records that forwards every overridden TsColAssignPersistence call
 * unchanged and returns the superclass result. Lookups narrow in three steps: source table id,
 * then source plus target table id, then source plus target plus column id. Each step has a
 * delete, a raw ResultSet query and a mapped query. Only the three-part lookup returns a single
 * record; the shorter ones return lists.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsColAssign;
import com.galtetix.ts.metadata.generated.TsColAssignPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class TsColAssignModel extends TsColAssignPersistence {

    /**
     * Passes the MetadataModel to the superclass constructor; this class has no fields.
     */
    public TsColAssignModel(MetadataModel model) {
        super(model);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(TsColAssign tsColAssign) {
        super.insert(tsColAssign);
    }

    @Override
    public int update(TsColAssign tsColAssign) {
        return super.update(tsColAssign);
    }

    @Override
    public int delete(TsColAssign tsColAssign) {
        return super.delete(tsColAssign);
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
    public ArrayList<TsColAssign> queryAll() {
        return super.queryAll();
    }

    /**
     * The three ints go through as srctableid, tgttableid, columnid. A call that reorders them
     * still compiles, so the order must match the method signature.
     */
    @Override
    public void deleteBySrcTableidTgtTableIdColumnid(int srctableid,
                                                     int tgttableid,
                                                     int columnid) {
        super.deleteBySrcTableidTgtTableIdColumnid(
                srctableid,
                tgttableid,
                columnid);
    }

    /**
     * Same three-part key as the delete above, but the ResultSet comes back unmapped.
     */
    @Override
    public ResultSet rawQueryBySrcTableidTgtTableIdColumnid(int srctableid,
                                                            int tgttableid,
                                                            int columnid) {
        return super.rawQueryBySrcTableidTgtTableIdColumnid(
                srctableid,
                tgttableid,
                columnid);
    }

    /**
     * Returns one TsColAssign object, consistent with the three-part key being the narrowest
     * lookup offered here.
     */
    @Override
    public TsColAssign queryBySrcTableidTgtTableIdColumnid(int srctableid,
                                                           int tgttableid,
                                                           int columnid) {
        return super.queryBySrcTableidTgtTableIdColumnid(
                srctableid,
                tgttableid,
                columnid);
    }

    /**
     * Drops columnid from the key, so the same source and target pair can match several column
     * rows.
     */
    @Override
    public void deleteBySrcTableIdTgtTableId(int srctableid,
                                             int tgttableid) {
        super.deleteBySrcTableIdTgtTableId(
                srctableid,
                tgttableid);
    }

    @Override
    public ResultSet rawQueryBySrcTableIdTgtTableId(int srctableid,
                                                    int tgttableid) {
        return super.rawQueryBySrcTableIdTgtTableId(
                srctableid,
                tgttableid);
    }

    /**
     * Returns a list because columnid is not part of this lookup.
     */
    @Override
    public ArrayList<TsColAssign> queryBySrcTableIdTgtTableId(int srctableid,
                                                              int tgttableid) {
        return super.queryBySrcTableIdTgtTableId(
                srctableid,
                tgttableid);
    }

    /**
     * Narrowest filter is the source id alone, the broadest of the three lookup levels.
     */
    @Override
    public void deleteBySrcTableId(int srctableid) {
        super.deleteBySrcTableId(
                srctableid);
    }

    @Override
    public ResultSet rawQueryBySrcTableId(int srctableid) {
        return super.rawQueryBySrcTableId(
                srctableid);
    }

    /**
     * Returns a list, like the two-part query, since only the first key part is given.
     */
    @Override
    public ArrayList<TsColAssign> queryBySrcTableId(int srctableid) {
        return super.queryBySrcTableId(
                srctableid);
    }

    /**
     * Fills the given TsColAssign from the result set by delegation; the caller owns the object.
     */
    @Override
    public void populateSingleRowFromResultSet(TsColAssign tsColAssign, ResultSet resultSet) {
        super.populateSingleRowFromResultSet(tsColAssign, resultSet);
    }
}
