package com.galtetix.ts.properties;

/**
 *
 * It has been discovered that the property file become corrupted. It has been
 * recovered by just using the default values as they were not retrievable from
 * disk.  
 *
 */
public class TsPropertyFileRecoveredException extends Exception {
	/**
	 * Package-private, so only this package can create it.
	 */
	TsPropertyFileRecoveredException() {
		
	}

}
