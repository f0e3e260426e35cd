/*
 * Gives access to SrcHistoryBookmarkTables rows through a MetadataModel, and every override only
 * delegates to SrcHistoryBookmarkTablesPersistence. Apart from the generic operations, a row can
 * be found or removed by its version id or by its next version id. Each of those lookups returns a
 * single row.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.SrcHistoryBookmarkTables;
import com.galtetix.ts.metadata.generated.SrcHistoryBookmarkTablesPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class SrcHistoryBookmarkTablesModel extends SrcHistoryBookmarkTablesPersistence {

    public SrcHistoryBookmarkTablesModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(SrcHistoryBookmarkTables row) {
        super.insert(row);
    }

    @Override
    public int update(SrcHistoryBookmarkTables row) {
        return super.update(row);
    }

    @Override
    public int delete(SrcHistoryBookmarkTables row) {
        return super.delete(row);
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

    /**
     * rawQueryAll returns the ResultSet as the superclass builds it, and queryAll returns typed
     * rows.
     */
    @Override
    public ResultSet rawQueryAll() {
        return super.rawQueryAll();
    }

    @Override
    public ArrayList<SrcHistoryBookmarkTables> queryAll() {
        return super.queryAll();
    }

    /**
     * Selects by the row's own version id, and queryByVersionId returns one object, not a list.
     */
    @Override
    public void deleteByVersionId(int versionId) {
        super.deleteByVersionId(versionId);
    }

    @Override
    public ResultSet rawQueryByVersionId(int versionId) {
        return super.rawQueryByVersionId(versionId);
    }

    @Override
    public SrcHistoryBookmarkTables queryByVersionId(int versionId) {
        return super.queryByVersionId(versionId);
    }

    /**
     * Selects by the next version id column instead. This reaches an entry from the version that
     * follows it, and it also returns a single row.
     */
    @Override
    public void deleteByNextVersionId(int nextVersionId) {
        super.deleteByNextVersionId(nextVersionId);
    }

    @Override
    public ResultSet rawQueryByNextVersionId(int nextVersionId) {
        return super.rawQueryByNextVersionId(nextVersionId);
    }

    @Override
    public SrcHistoryBookmarkTables queryByNextVersionId(int nextVersionId) {
        return super.queryByNextVersionId(nextVersionId);
    }

    /**
     * Fills the given object from the ResultSet's current row through the superclass.
     */
    @Override
    public void populateSingleRowFromResultSet(SrcHistoryBookmarkTables row, ResultSet rs) {
        super.populateSingleRowFromResultSet(row, rs);
    }
}
