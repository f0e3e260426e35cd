package com.galtetix.ts.util.queue.filtering;

import com.galtetix.ts.util.DbTableName;

import java.util.List;

/**
 * Will filter all except for the current {@link DbTableName}
 * 
 * <br>
 * 
 */
public class SourceTableNameFilter extends Filter {

    /**
     * The list is stored as passed, not copied, so later changes by the caller change which
     * entries pass.
     */
    private List<DbTableName> preserveEntriesTables;

    /**
     * Constructor
     * @param preserveEntriesTables tables for which entries should be kept
     */
	public SourceTableNameFilter(List<DbTableName> preserveEntriesTables){
        this.preserveEntriesTables = preserveEntriesTables;
	}

    /**
     * Passes only entries whose source table name is in the list, matched by DbTableName.equals. A
     * null name is always rejected, even if the list holds null.
     */
    @Override
    public boolean accept(Filterable cce) {
        DbTableName tableName = cce.getSourceTableName();
        if(tableName == null){
            return false;
        }
        return preserveEntriesTables.contains(tableName);
    }
}
