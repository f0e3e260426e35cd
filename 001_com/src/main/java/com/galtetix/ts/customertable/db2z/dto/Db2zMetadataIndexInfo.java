/*
 * Wraps the set of index column names; isEmpty tells whether a unique index was found.
 */
package com.galtetix.ts.customertable.db2z.dto;

import java.util.Set;

/**
 * The columns of the unique index that the JDBC metadata of a DB2z table reports first; they serve
 * as the key when the table has no primary key.
 */
public class Db2zMetadataIndexInfo {

    private final Set<String> indexes;

    /**
     * @param indexes names of the index columns; empty when the table has no unique index
     */
    public Db2zMetadataIndexInfo(final Set<String> indexes) {
        // Keeps the caller's set itself, not a copy, so later changes to it show through both
        // methods.
        this.indexes = indexes;
    }

    /**
     * @return true when no unique index was found
     */
    public boolean isEmpty() {
        return this.indexes.isEmpty();
    }

    /**
     * @return names of the index columns
     */
    public Set<String> getIndexes() {
        return this.indexes;
    }
}
