/*
 * Multi-database subclass of EnvironmentDefaultEncoding. Its constructor takes a map of customer
 * database parameters but keeps nothing from it, and getOneDatabaseDefaultEncoding returns null
 * for any database name.
 */
package com.galtetix.ts.primitive.mbcs;

import com.galtetix.ts.metadata.CustomerDatabaseParams;

import java.util.HashMap;
import java.util.Map;

class EnvironmentMultiDatabaseDefaultEncoding extends EnvironmentDefaultEncoding {
	private Map<String, OneDatabaseDefaultEncoding> databaseDefaultEncodingSchemeMap = new HashMap<String, OneDatabaseDefaultEncoding>();

	EnvironmentMultiDatabaseDefaultEncoding(Map<String, CustomerDatabaseParams> customerDatabaseParamsMap) {
	}


	@Override
	public OneDatabaseDefaultEncoding getOneDatabaseDefaultEncoding(String databaseName) {
		//TODO implement properly
		return null;
	}
}
