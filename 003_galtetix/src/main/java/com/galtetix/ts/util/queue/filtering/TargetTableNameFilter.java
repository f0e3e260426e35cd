package com.galtetix.ts.util.queue.filtering;

import com.galtetix.ts.util.DbTableName;

import java.util.List;

/**
 * Will filter all except for the current {@link DbTableName}
 * 
 * <br>
 * 
 */
public class TargetTableNameFilter extends Filter {

	/**
	 * Stored as passed, so later changes to the caller's list change the result.
	 */
	private List<DbTableName> preserveEntriesTables;

	/**
	 * Constructor
	 * 
	 * @param preserveEntriesTables tables for which entries should be kept
	 */
	public TargetTableNameFilter(List<DbTableName> preserveEntriesTables) {
		this.preserveEntriesTables = preserveEntriesTables;
	}

	/**
	 * Same rule as SourceTableNameFilter, on the target name. A null target name never passes.
	 */
	@Override
	public boolean accept(Filterable cce) {
		DbTableName tableName = cce.getTargetTableName();
		if (tableName == null) {
			return false;
		}
		return preserveEntriesTables.contains(tableName);
	}
}
