/*
 * Wraps TsTranslationPersistence for TsTranslation rows and adds nothing yet. Each override passes
 * its arguments unchanged to the same superclass method and returns its result. The lookups widen
 * step by step: first a source and target table id pair, then that pair plus a columnid, then a
 * full key that also adds a valuetype and an oldvalue. Each lookup is offered as a delete, a raw
 * ResultSet query and a query.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsTranslation;
import com.galtetix.ts.metadata.generated.TsTranslationPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Extends the persistence to add any additional methods or to
 * override any behavior.
 */
public class TsTranslationModel extends TsTranslationPersistence {
    /**
     * The MetadataModel goes only to the superclass; no state is kept here.
     */
    public TsTranslationModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(TsTranslation row) {
        super.insert(row);
    }

    @Override
    public int update(TsTranslation row) {
        return super.update(row);
    }

    @Override
    public int delete(TsTranslation row) {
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
    public ArrayList<TsTranslation> queryAll() {
        return super.queryAll();
    }

    @Override
    public void deleteBySrcTableIdTgtTableId(int srctableid, int tgttableid) {
        super.deleteBySrcTableIdTgtTableId(srctableid, tgttableid);
    }

    @Override
    public ResultSet rawQueryBySrcTableIdTgtTableId(int srctableid, int tgttableid) {
        return super.rawQueryBySrcTableIdTgtTableId(srctableid, tgttableid);
    }

    @Override
    public ArrayList<TsTranslation> queryBySrcTableIdTgtTableId(int srctableid, int tgttableid) {
        return super.queryBySrcTableIdTgtTableId(srctableid, tgttableid);
    }

    /**
     * Adds columnid as a third argument to the pair used above; all three go on in the order
     * received.
     */
    @Override
    public void deleteBySrcTableIdTgtTableIdColumnId(int srctableid, int tgttableid, int columnid) {
        super.deleteBySrcTableIdTgtTableIdColumnId(srctableid, tgttableid, columnid);
    }

    @Override
    public ResultSet rawQueryBySrcTableIdTgtTableIdColumnId(int srctableid, int tgttableid, int columnid) {
        return super.rawQueryBySrcTableIdTgtTableIdColumnId(srctableid, tgttableid, columnid);
    }

    @Override
    public ArrayList<TsTranslation> queryBySrcTableIdTgtTableIdColumnId(int srctableid, int tgttableid, int columnid) {
        return super.queryBySrcTableIdTgtTableIdColumnId(srctableid, tgttableid, columnid);
    }

    /**
     * The full key has five parts, three ints and two Strings, and they are forwarded in the same
     * order.
     */
    @Override
    public void deleteByKey(int srctableid, int tgttableid, int columnid, String valuetype, String oldvalue) {
        super.deleteByKey(srctableid, tgttableid, columnid, valuetype, oldvalue);
    }

    @Override
    public ResultSet rawQueryByKey(int srctableid, int tgttableid, int columnid, String valuetype, String oldvalue) {
        return super.rawQueryByKey(srctableid, tgttableid, columnid, valuetype, oldvalue);
    }

    /**
     * Only the full-key query returns a single TsTranslation, while the narrower ones return
     * lists; the superclass decides what comes back when nothing matches.
     */
    @Override
    public TsTranslation queryByKey(int srctableid, int tgttableid, int columnid, String valuetype, String oldvalue) {
        return super.queryByKey(srctableid, tgttableid, columnid, valuetype, oldvalue);
    }

}
