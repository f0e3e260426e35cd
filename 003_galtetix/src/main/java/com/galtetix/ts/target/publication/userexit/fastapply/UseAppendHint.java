package com.galtetix.ts.target.publication.userexit.fastapply;

import com.galtetix.ts.util.DbTableName;

/**
 * Adds the 'Append' hint to inserts for the tables named in the user
 * parameter of this user exit. An empty user parameter adds the hint
 * for every table.
 */
public class UseAppendHint extends AdvancedSubscriptionUserExitBase {

	@Override
	public String insertHint(DbTableName tableName) {
		// A table matches when its full name appears anywhere in the parameter text, so one
		// parameter can name several tables.
		if (userParameter.length() == 0) { //apply to all tables
			return "/* APPEND_VALUES */";
		} else if (userParameter.indexOf(tableName.getFullTableName()) != -1) {
			return "/* APPEND_VALUES */";
		} else {
			return null;
		}
	}
}
