/*
 * Table model for TsColumns records whose overrides all forward to TsColumnsPersistence with the
 * same arguments and return its result unchanged. Rows are reached by table id alone, or by table
 * id combined with either a column name or a column id. Each of these has a delete, a raw
 * ResultSet query and a mapped query. Both combined lookups return a single record, while the
 * table-id lookup returns a list.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.generated.TsColumnsPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class TsColumnsModel extends TsColumnsPersistence {

    /**
     * The MetadataModel is forwarded to the superclass constructor; no fields are declared here.
     */
    public TsColumnsModel(MetadataModel model) {
        super(model);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(TsColumns tsColumns) {
        super.insert(tsColumns);
    }

    @Override
    public int update(TsColumns tsColumns) {
        return super.update(tsColumns);
    }

    @Override
    public int delete(TsColumns tsColumns) {
        return super.delete(tsColumns);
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
    public ArrayList<TsColumns> queryAll() {
        return super.queryAll();
    }

    /**
     * Takes only the table id and forwards it as is.
     */
    @Override
    public void deleteByTableId(int tableid) {
        super.deleteByTableId(
                tableid);
    }

    @Override
    public ResultSet rawQueryByTableId(int tableid) {
        return super.rawQueryByTableId(
                tableid);
    }

    /**
     * Returns a list, since a table id alone can match several column rows.
     */
    @Override
    public ArrayList<TsColumns> queryByTableId(int tableid) {
        return super.queryByTableId(
                tableid);
    }

    /**
     * Pairs the table id with a String column name; the name goes through without trimming or case
     * changes in this class.
     */
    @Override
    public void deleteByTableIdAndColumnName(int tableid,
                                             String columnname) {
        super.deleteByTableIdAndColumnName(
                tableid,
                columnname);
    }

    @Override
    public ResultSet rawQueryByTableIdAndColumnName(int tableid,
                                                    String columnname) {
        return super.rawQueryByTableIdAndColumnName(
                tableid,
                columnname);
    }

    /**
     * Returns one TsColumns object for the table id and name pair, in contrast to queryByTableId.
     */
    @Override
    public TsColumns queryByTableIdAndColumnName(int tableid,
                                                 String columnname) {
        return super.queryByTableIdAndColumnName(
                tableid,
                columnname);
    }

    /**
     * Alternative to the name-based key, using a numeric column id with the same table id.
     */
    @Override
    public void deleteByTableIdAndColumnId(int tableid,
                                           int columnid) {
        super.deleteByTableIdAndColumnId(
                tableid,
                columnid);
    }

    @Override
    public ResultSet rawQueryByTableIdAndColumnId(int tableid,
                                                  int columnid) {
        return super.rawQueryByTableIdAndColumnId(
                tableid,
                columnid);
    }

    /**
     * Single-record result, like queryByTableIdAndColumnName, but keyed on columnid.
     */
    @Override
    public TsColumns queryByTableIdAndColumnId(int tableid,
                                               int columnid) {
        return super.queryByTableIdAndColumnId(
                tableid,
                columnid);
    }

    /**
     * Fills the supplied TsColumns from the result set by delegation and returns nothing.
     */
    @Override
    public void populateSingleRowFromResultSet(TsColumns tsColumns, ResultSet resultSet) {
        super.populateSingleRowFromResultSet(tsColumns, resultSet);
    }
}
