/*
 * Table model for TsAssignment records that overrides each TsAssignmentPersistence operation only
 * to forward it unchanged. Besides whole-table insert, update, delete and queries, rows can be
 * reached three ways: by source and target table id together, or by either id alone. Each way
 * offers a delete, a raw ResultSet query and a mapped query. The pair lookup returns one record,
 * while the single-id lookups return lists.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.generated.TsAssignmentPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class TsAssignmentModel extends TsAssignmentPersistence {

    /**
     * The MetadataModel is handed to the superclass unchanged; no fields are declared here.
     */
    public TsAssignmentModel(MetadataModel model) {
        super(model);
    }

    /**
     * Returns the int produced by the superclass, untouched.
     */
    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(TsAssignment tsAssignment) {
        super.insert(tsAssignment);
    }

    @Override
    public int update(TsAssignment tsAssignment) {
        return super.update(tsAssignment);
    }

    @Override
    public int delete(TsAssignment tsAssignment) {
        return super.delete(tsAssignment);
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
    public ArrayList<TsAssignment> queryAll() {
        return super.queryAll();
    }

    /**
     * Both parameters are ints, so swapping srctableid and tgttableid at a call site compiles but
     * addresses the reverse pair.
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
     * Returns a single TsAssignment, unlike queryBySrcTableId and queryByTgtTableId, which return
     * lists for one side of the pair.
     */
    @Override
    public TsAssignment queryBySrcTableIdTgtTableId(int srctableid,
                                                    int tgttableid) {
        return super.queryBySrcTableIdTgtTableId(
                srctableid,
                tgttableid);
    }

    /**
     * Filters on the source id only, forwarding it unchanged.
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

    @Override
    public ArrayList<TsAssignment> queryBySrcTableId(int srctableid) {
        return super.queryBySrcTableId(
                srctableid);
    }

    /**
     * Mirror of deleteBySrcTableId for the target side.
     */
    @Override
    public void deleteByTgtTableId(int tgttableid) {
        super.deleteByTgtTableId(
                tgttableid);
    }

    @Override
    public ResultSet rawQueryByTgtTableId(int tgttableid) {
        return super.rawQueryByTgtTableId(
                tgttableid);
    }

    /**
     * Returns a list, since one target id alone is not the full pair used by
     * queryBySrcTableIdTgtTableId.
     */
    @Override
    public ArrayList<TsAssignment> queryByTgtTableId(int tgttableid) {
        return super.queryByTgtTableId(
                tgttableid);
    }

    @Override
    public void populateSingleRowFromResultSet(TsAssignment tsAssignment, ResultSet resultSet) {
        // Delegates filling of the supplied TsAssignment from the result set; nothing is returned.
        super.populateSingleRowFromResultSet(tsAssignment, resultSet);
    }
}
