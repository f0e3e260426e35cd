/*
 * Declares the two operations each connectivity variant supplies: building a database URL and
 * naming the JDBC driver class.
 */
package com.galtetix.ts.util.db2;

import com.galtetix.ts.metadata.CustomerDatabaseParams;

abstract class TsUdbDatabaseConnectivityBase {
	TsUdbDatabaseConnectivityBase() {
	}

	public abstract String buildDbUrl(CustomerDatabaseParams customerDatabaseParams);

	public abstract String getJDbcDriverClassname(boolean useLegacyDriver);
}
