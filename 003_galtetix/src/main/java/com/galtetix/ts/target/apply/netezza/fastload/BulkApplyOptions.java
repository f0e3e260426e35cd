/*
 * Keeps named bulk apply options in a Properties set, with a separate string form that is only
 * read in this class.
 */
package com.galtetix.ts.target.apply.netezza.fastload;

import java.util.Properties;

public class BulkApplyOptions {

	protected Properties bulkApplyOptions;
	protected String bulkApplyOptionsAsString;
	
	public BulkApplyOptions() {
	}

	public String getBulkApplyOptionsAsString() {
		return bulkApplyOptionsAsString;
	}
	
	public void setBulkApplyOption(String optionName, String value) {
		// Setting the same option name again replaces its earlier value.
		bulkApplyOptions.setProperty(optionName, value);
	}
	
	
}
