/*
 * Builds the localized cause used when user-exit code breaks a restriction: one form names the
 * refused method, the other carries the matching pattern and the offending SQL text.
 */
package com.galtetix.ts.jdbc.userexit;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.ResourceKey;

public class UserExitRestrictedSQLException extends CdcException {
	public UserExitRestrictedSQLException(String functionName) {
		super(ResourceKey.UserExitRestrictedSQLException_function, new Object[] {functionName});
	}
	
	public UserExitRestrictedSQLException(String restrictedSQL, String sql) {
		super(ResourceKey.UserExitRestrictedSQLException_sql, new Object[] {restrictedSQL, sql});
	}
}
