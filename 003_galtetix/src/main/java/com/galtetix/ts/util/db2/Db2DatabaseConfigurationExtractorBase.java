/*
 * Declares the six Db2 configuration reads that the native-API and system-table extractors
 * implement and that Db2DatabaseConfigurationExtractor delegates to. Each read takes the customer
 * database parameters that identify the target database. Implementations may narrow the throws
 * clause, as the native one does by dropping EnvironmentUserException.
 */
package com.galtetix.ts.util.db2;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.SQLException;

abstract class Db2DatabaseConfigurationExtractorBase {

	abstract public int getDb2CodePage(CustomerDatabaseParams customerDatabaseParams) throws SQLException, EnvironmentUserException;

	abstract public String getDb2CodeSet(CustomerDatabaseParams customerDatabaseParams) throws SQLException, EnvironmentUserException;

	abstract public boolean isCurrentCommittedOn(CustomerDatabaseParams customerDatabaseParams) throws SQLException, EnvironmentUserException;

	abstract public boolean isDatabaseLogArchMeth1Set(CustomerDatabaseParams customerDatabaseParams, int nodeId) throws SQLException,
			EnvironmentUserException;

	abstract public boolean isLogDdlStmtsOn(CustomerDatabaseParams customerDatabaseParams) throws SQLException, EnvironmentUserException;

	abstract public boolean isFederatedDatabase(CustomerDatabaseParams customerDatabaseParams) throws SQLException, EnvironmentUserException;
}
