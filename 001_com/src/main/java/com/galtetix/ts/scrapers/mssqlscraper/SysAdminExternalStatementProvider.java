/*
 * Provider for the external sysadmin type. Three of its getters throw NecessityException instead
 * of returning SQL, and getStatementAddPublication returns the plain CDC_SQL_SP_ADDPUBLICATION
 * text with no formatting.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.assertion.NecessityException;

public class SysAdminExternalStatementProvider implements
		SysAdminStatementProvidable {

	public SysAdminExternalStatementProvider() {
	}
	
	public String getStatementDbccLoginfo() {
		throw new NecessityException("Only sysadmin can run DBCC LOGINFO.");
	}
	
	public String getStatementSetDbReplicationEnabled() {
		throw new NecessityException("Only sysadmin can enable replication.");
	}

	public String getStatementAddPublication() {
		return MssqlStatementResourceKey.CDC_SQL_SP_ADDPUBLICATION.getSqlStatementString();
	}

	public String getStatementDbccDbtable() {
		throw new NecessityException("Only sysadmin can run DBCC DBTABLE.");
	}

}
