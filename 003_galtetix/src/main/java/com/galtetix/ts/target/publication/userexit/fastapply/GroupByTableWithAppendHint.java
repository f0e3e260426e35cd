package com.galtetix.ts.target.publication.userexit.fastapply;

import com.galtetix.ts.util.DbTableName;

/**
 * Exactly like the {@link GroupByTable} user exit with the exception
 * that it will tell the apply engine to use a <code>/* APPEND_VALUES * /</code>
 * hint with all of the inserts that it generates.  
 */
public class GroupByTableWithAppendHint extends GroupByTable {

	/**
	 * The hint applies to every table, whatever the user parameter holds.
	 */
	@Override
	public String insertHint(DbTableName tableName) {
		return "/* APPEND_VALUES */";
	}
	
}
