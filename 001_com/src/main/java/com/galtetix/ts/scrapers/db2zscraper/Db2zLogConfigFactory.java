/*
 * Builds the Db2z log configuration from a subscription name and customer database parameters;
 * each call returns a new Db2zLogConfig, never null.
 */
package com.galtetix.ts.scrapers.db2zscraper;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.scrapers.LogConfig;

public class Db2zLogConfigFactory {
	public static LogConfig createLogConfig(String subName, CustomerDatabaseParams customerDatabaseParams) {
		LogConfig logConfig = null;

		logConfig = new Db2zLogConfig(subName, customerDatabaseParams);

		assert logConfig != null;
		return logConfig;
	}
}
