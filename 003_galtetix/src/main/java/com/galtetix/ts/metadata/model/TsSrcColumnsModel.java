/*
 * Routes every TsSrcColumns operation to TsSrcColumnsPersistence, passing the same arguments and
 * returning its result unchanged, with the MetadataModel given to the superclass and no fields
 * here. Columns are reached through the source table id alone, or through that id plus either the
 * column name or the column id. Each of these keys has delete, raw ResultSet and typed forms.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsSrcColumns;
import com.galtetix.ts.metadata.generated.TsSrcColumnsPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class TsSrcColumnsModel extends TsSrcColumnsPersistence {
    public TsSrcColumnsModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(TsSrcColumns tsSrcColumns) {
        super.insert(tsSrcColumns);
    }

    @Override
    public int update(TsSrcColumns tsSrcColumns) {
        return super.update(tsSrcColumns);
    }

    @Override
    public int delete(TsSrcColumns tsSrcColumns) {
        return super.delete(tsSrcColumns);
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
    public ArrayList<TsSrcColumns> queryAll() {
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

    /**
     * The table id alone gives an ArrayList of columns. The two narrower lookups below return a
     * single TsSrcColumns.
     */
    @Override
    public ArrayList<TsSrcColumns> queryBySrcTableId(int srctableid) {
        return super.queryBySrcTableId(srctableid);
    }

    @Override
    public void deleteBySrcTableIdAndColumnName(int srctableid, String columnname) {
        super.deleteBySrcTableIdAndColumnName(srctableid, columnname);
    }

    @Override
    public ResultSet rawQueryBySrcTableIdAndColumnName(int srctableid, String columnname) {
        return super.rawQueryBySrcTableIdAndColumnName(srctableid, columnname);
    }

    @Override
    public TsSrcColumns queryBySrcTableIdAndColumnName(int srctableid, String columnname) {
        return super.queryBySrcTableIdAndColumnName(srctableid, columnname);
    }

    /**
     * srctableid and columnid are both int, so swapped arguments compile and go to super in the
     * wrong order; the table id must come first.
     */
    @Override
    public void deleteBySrcTableIdAndColumnId(int srctableid, int columnid) {
        super.deleteBySrcTableIdAndColumnId(srctableid, columnid);
    }

    @Override
    public ResultSet rawQueryBySrcTableIdAndColumnId(int srctableid, int columnid) {
        return super.rawQueryBySrcTableIdAndColumnId(srctableid, columnid);
    }

    @Override
    public TsSrcColumns queryBySrcTableIdAndColumnId(int srctableid, int columnid) {
        return super.queryBySrcTableIdAndColumnId(srctableid, columnid);
    }
    /**
     * Java dispatches this call here even when the superclass invokes it, so changes to this body
     * reach any superclass query path that relies on it to fill a TsSrcColumns.
     */
    @Override
    public void populateSingleRowFromResultSet(TsSrcColumns tsSrcColumns, ResultSet rs) {
        super.populateSingleRowFromResultSet(tsSrcColumns, rs);
    }
}
