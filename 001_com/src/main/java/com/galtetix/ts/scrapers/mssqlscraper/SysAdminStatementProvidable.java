/*
 * Contract for the four sysadmin-related statement getters; SysAdminStatementProviderFactory picks
 * the implementation from the sysadmin type.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

public interface SysAdminStatementProvidable {

	public static final boolean getStatementDbccLoginfoToBeDeleted = true;
	public static final boolean getStatementDbccDbtableToBeDeleted = true;
	public String getStatementDbccLoginfo();
	public String getStatementSetDbReplicationEnabled();
	public String getStatementAddPublication();
	public String getStatementDbccDbtable();

}
