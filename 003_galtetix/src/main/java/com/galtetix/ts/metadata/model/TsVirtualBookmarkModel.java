/*
 * Wraps TsVirtualBookmarkPersistence for TsVirtualBookmark rows. Every override forwards its
 * arguments to the superclass method of the same name and returns its result as is. Unlike the
 * table-id lookups of the sibling models, its keys are Strings: a srcsysid alone, or a srcsysid
 * with a statustype. Each lookup is offered as a delete, a raw ResultSet query and a query
 * returning an ArrayList.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsVirtualBookmark;
import com.galtetix.ts.metadata.generated.TsVirtualBookmarkPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Extends the persistence to add any additional methods or to
 * override any behavior.
 */
public class TsVirtualBookmarkModel extends TsVirtualBookmarkPersistence {
    /**
     * The MetadataModel goes only to the superclass.
     */
    public TsVirtualBookmarkModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    /**
     * Id generation stays with the superclass.
     */
    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(TsVirtualBookmark row) {
        super.insert(row);
    }

    @Override
    public int update(TsVirtualBookmark row) {
        return super.update(row);
    }

    @Override
    public int delete(TsVirtualBookmark row) {
        return super.delete(row);
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

    /**
     * The ResultSet passes through unread and unclosed.
     */
    @Override
    public ResultSet rawQueryAll() {
        return super.rawQueryAll();
    }

    @Override
    public ArrayList<TsVirtualBookmark> queryAll() {
        return super.queryAll();
    }

    @Override
    public void deleteBySrcSysId(String srcsysid) {
        super.deleteBySrcSysId(srcsysid);
    }

    @Override
    public ResultSet rawQueryBySrcSysId(String srcsysid) {
        return super.rawQueryBySrcSysId(srcsysid);
    }

    @Override
    public ArrayList<TsVirtualBookmark> queryBySrcSysId(String srcsysid) {
        return super.queryBySrcSysId(srcsysid);
    }

    /**
     * Both Strings are forwarded unchanged, srcsysid first and statustype second.
     */
    @Override
    public void deleteBySrcSysIdStatusType(String srcsysid, String statustype) {
        super.deleteBySrcSysIdStatusType(srcsysid, statustype);
    }

    @Override
    public ResultSet rawQueryBySrcSysIdStatusType(String srcsysid, String statustype) {
        return super.rawQueryBySrcSysIdStatusType(srcsysid, statustype);
    }

    @Override
    public ArrayList<TsVirtualBookmark> queryBySrcSysIdStatusType(String srcsysid, String statustype) {
        return super.queryBySrcSysIdStatusType(srcsysid, statustype);
    }

}
