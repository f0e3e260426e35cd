/*
 * Builds the log configuration for a subscription; this factory always returns a new
 * Db2PureScaleLogConfig made from the given name and parameters.
 */
package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.scrapers.LogConfig;

public class Db2udbLogConfigFactory{
	public static LogConfig createDb2udbLogConfig(String subName, CustomerDatabaseParams paramsForDBThatContainsJournalTables) {
		LogConfig config = null;
		//Get the appropriate Pure Scale Derivative LogConfig
		config = new Db2PureScaleLogConfig( subName, paramsForDBThatContainsJournalTables);
		
	    // The assert only runs with assertions enabled and cannot fail here.
	    assert (config != null);

	    return config;
	  }

}
