/*
 * Answers each configuration question with a direct call to the matching static DB2NativeAPI
 * method, passing the customer database parameters unchanged. Db2DatabaseConfigurationExtractor
 * uses it when packaging is not cloud. Its methods declare only SQLException, so unlike the
 * system-table variant they cannot raise EnvironmentUserException.
 */
package com.galtetix.ts.util.db2;

import com.galtetix.ts.metadata.CustomerDatabaseParams;

import java.sql.SQLException;

class Db2NativeApiDatabaseConfigurationExtractor extends Db2DatabaseConfigurationExtractorBase {

	@Override
	public int getDb2CodePage(CustomerDatabaseParams customerDatabaseParams) throws SQLException {
		return DB2NativeAPI.getDbCodePage(customerDatabaseParams);
	}

	@Override
	public String getDb2CodeSet(CustomerDatabaseParams customerDatabaseParams) throws SQLException {
		return DB2NativeAPI.getDbCodeSet(customerDatabaseParams);
	}

	@Override
	public boolean isCurrentCommittedOn(CustomerDatabaseParams customerDatabaseParams) throws SQLException {
		return DB2NativeAPI.isCurrentCommittedOn(customerDatabaseParams);
	}

	@Override
	public boolean isDatabaseLogArchMeth1Set(CustomerDatabaseParams customerDatabaseParams, int nodeId) throws SQLException {
		// Unlike the system-table extractor, this one lets nodeId reach the native call.
		return DB2NativeAPI.isDatabaseLogArchMeth1Set(customerDatabaseParams, nodeId);
	}

	@Override
	public boolean isLogDdlStmtsOn(CustomerDatabaseParams customerDatabaseParams) throws SQLException {
		return DB2NativeAPI.isLogDdlStmtsOn(customerDatabaseParams);
	}

	@Override
	public boolean isFederatedDatabase(CustomerDatabaseParams customerDatabaseParams) throws SQLException {
		return DB2NativeAPI.isFederatedDatabase(customerDatabaseParams);
	}

}
