/*
 * Selects a statement provider for a given MssqlSysAdminType and creates a new instance on each
 * call.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.util.mssql.MssqlSysAdminType;

public class SysAdminStatementProviderFactory {

	/**
	 * Returns the statement provider matching the way sysadmin-only statements are run.
	 */
	public SysAdminStatementProvidable createStatementProvider(MssqlSysAdminType sysAdminType) {
		SysAdminStatementProvidable provider;
		// Checks the type in the order user, database, external. A type matching none of them gets
		// a NecessityException rather than a default provider.
		if (sysAdminType.isUser()) {
			provider = new SysAdminUserStatementProvider();
		} else if (sysAdminType.isDatabase()) {
			provider = new SysAdminDatabaseStatementProvider();
		} else if (sysAdminType.isExternal()) {
			provider = new SysAdminExternalStatementProvider();
		} else {
			throw new NecessityException("Invalid SysAdmin type " + sysAdminType);
		}
		return provider;
	}

}
