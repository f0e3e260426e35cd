package com.galtetix.ts.scrapers.mysqlscraper;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.scrapers.LogConfig;

/**
 * Returns a MySqlLogConfig for the specific subscription.
 */
public class MySqlLogConfigFactory {
	/**
	 * Creates the MySQL LogConfig for the given subscription.
	 * @param subName the subscription name
	 * @param customerDatabaseParams the customer database parameters
	 * @return the created LogConfig
	 */
	public static LogConfig createMySqlLogConfig(
			String subName,
			CustomerDatabaseParams customerDatabaseParams) {

		// Each call builds a new MySqlLogConfig, so the assert can never fail, and the result is
		// never shared between subscriptions.
		LogConfig logConfig = null;

		logConfig = new MySqlLogConfig(subName, customerDatabaseParams);

		assert logConfig != null;
		return logConfig;

	}

}
