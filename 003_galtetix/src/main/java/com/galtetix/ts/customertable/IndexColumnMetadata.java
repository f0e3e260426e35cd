/*
 * Holds one index entry, a column's metadata and its position, both fixed at construction;
 * IndexMetadata keeps lists of these.
 */
package com.galtetix.ts.customertable;

public class IndexColumnMetadata {
    
    private final ColumnMetadata column;
    
    private final int position;
    
    public IndexColumnMetadata(ColumnMetadata column, int position) {
        // Checked only when the JVM runs with assertions enabled.
        assert column != null;
        this.column = column;
        this.position = position;
    }

    public ColumnMetadata getColumn() {
        return column;
    }

    public int getPosition() {
        return position;
    }
    
}
