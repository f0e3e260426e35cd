/*
 * Holds one shared default-encoding object, built eagerly when the class is first initialized and
 * then returned by getInstance. If multi-database support is enabled for Netezza, creation throws.
 * Otherwise the single-database variant reads TsProperties, so those properties must be loaded
 * before this class is first touched.
 */
package com.galtetix.ts.primitive.mbcs;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.util.TSUtils;

public abstract class EnvironmentDefaultEncoding {
	private static final EnvironmentDefaultEncoding instance = createDefaultDatabaseEncoding();
	
	private static EnvironmentDefaultEncoding createDefaultDatabaseEncoding() {
		EnvironmentDefaultEncoding instance=null;
		if (TSUtils.isMultipleDbSupportEnabled() && TransformationServerProduct.isNetezza()) {
			throw new NecessityException("Add support for multi database environments.");
			//TODO add support for multi database environment
		} else {
			instance=new EnvironmentSingleDatabaseDefaultEncoding();		
		}
		return instance;
	}

	public static EnvironmentDefaultEncoding getInstance() {
		return instance;
	}
		
	
	public abstract OneDatabaseDefaultEncoding getOneDatabaseDefaultEncoding(String databaseName);
	
	
}
