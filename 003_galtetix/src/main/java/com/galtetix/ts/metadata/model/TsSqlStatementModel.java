/*
 * Forwards each TsSqlStatement operation to TsSqlStatementPersistence with identical arguments,
 * returning exactly what super returns and holding no fields. The only keyed access is by a pair
 * of ids: the source table id and the target table id.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsSqlStatement;
import com.galtetix.ts.metadata.generated.TsSqlStatementPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class TsSqlStatementModel extends TsSqlStatementPersistence {
    public TsSqlStatementModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(TsSqlStatement tsSqlStatement) {
        super.insert(tsSqlStatement);
    }

    @Override
    public int update(TsSqlStatement tsSqlStatement) {
        return super.update(tsSqlStatement);
    }

    @Override
    public int delete(TsSqlStatement tsSqlStatement) {
        return super.delete(tsSqlStatement);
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
    public ArrayList<TsSqlStatement> queryAll() {
        return super.queryAll();
    }

    /**
     * srctableid and tgttableid are both int, so a call that swaps them compiles and super
     * receives the ids reversed; keep the source id first.
     */
    @Override
    public void deleteBySourceIdAndTargetId(int srctableid, int tgttableid) {
        super.deleteBySourceIdAndTargetId(srctableid, tgttableid);
    }

    @Override
    public ResultSet rawQueryBySourceIdAndTargetId(int srctableid, int tgttableid) {
        return super.rawQueryBySourceIdAndTargetId(srctableid, tgttableid);
    }

    /**
     * Even with both ids given, the typed result is an ArrayList, so a pair may map to several
     * TsSqlStatement entries as far as this signature allows.
     */
    @Override
    public ArrayList<TsSqlStatement> queryBySourceIdAndTargetId(int srctableid, int tgttableid) {
        return super.queryBySourceIdAndTargetId(srctableid, tgttableid);
    }

    @Override
    public void populateSingleRowFromResultSet(TsSqlStatement tsSqlStatement, ResultSet rs) {
        super.populateSingleRowFromResultSet(tsSqlStatement, rs);
    }
}
