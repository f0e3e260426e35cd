package com.galtetix.ts.util;

import com.galtetix.ts.metadata.MetadataManager;

public class DefaultDb {

	/*
	 *  The name for the default database: the current customer database name.
	 */
	public static final String DEFAULTDB =  MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
}
