/*
 * Declares what a persistence class for TsVirtualBookmark rows must provide: single-row insert,
 * update and delete, a table-wide delete, and delete and query operations filtered by srcSysId
 * alone or by srcSysId with statusType. Each filter has a raw form that returns a ResultSet and a
 * form that returns a list of TsVirtualBookmark rows.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class TsVirtualBookmarkPersistenceIF extends TablePersistenceBase {
   
    public TsVirtualBookmarkPersistenceIF(MetadataPersistenceBase metadataPersistence) {
        super(metadataPersistence);
    }

    protected abstract int generateUniqueId();

    protected abstract void insert(TsVirtualBookmark row);
    protected abstract int update(TsVirtualBookmark row);
    protected abstract int delete(TsVirtualBookmark row);
    protected abstract void deleteAll();

    /**
     * The raw and list forms share one filter, so an implementation can build the list from the
     * raw ResultSet.
     */
    protected abstract ResultSet rawQueryAll();
    protected abstract ArrayList<TsVirtualBookmark> queryAll();

    protected abstract void deleteBySrcSysId(String srcSysId);
    protected abstract ResultSet rawQueryBySrcSysId(String srcSysId);
    protected abstract ArrayList<TsVirtualBookmark> queryBySrcSysId(String srcSysId);

    protected abstract void deleteBySrcSysIdStatusType(String srcSysId, String statusType);
    protected abstract ResultSet rawQueryBySrcSysIdStatusType(String srcSysId, String statusType);
    protected abstract ArrayList<TsVirtualBookmark> queryBySrcSysIdStatusType(String srcSysId, String statusType);
}
