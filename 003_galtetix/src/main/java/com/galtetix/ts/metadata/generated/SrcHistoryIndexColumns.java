/*
 * Holds one row of the src_history_index_columns table as four int fields with plain getters and
 * setters; SrcHistoryIndexColumnsPersistence fills them by column position and reads them when
 * inserting.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class SrcHistoryIndexColumns extends MetadataPbTable implements Serializable {

    /**
     * 01L is an octal literal, so the value is 1.
     */
    private static final long serialVersionUID = 01L;

    /**
     * All four fields are 0 until set.
     */
    private int tableNameId;
    private int indexId;
    private int columnId;
    private int columnPosition;

    public int getTableNameId() {
        return this.tableNameId;
    }

    public void setTableNameId(int tableNameId) {
        this.tableNameId = tableNameId;
    }

    public int getIndexId() {
        return this.indexId;
    }

    public void setIndexId(int indexId) {
        this.indexId = indexId;
    }

    public int getColumnId() {
        return this.columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public int getColumnPosition() {
        return this.columnPosition;
    }

    public void setColumnPosition(int columnPosition) {
        this.columnPosition = columnPosition;
    }
}
