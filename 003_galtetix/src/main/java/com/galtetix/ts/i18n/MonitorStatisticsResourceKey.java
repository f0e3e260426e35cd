/*
 * Looks up a ResourceKey by its key string through ResourceKey.getResourceKey.
 */
package com.galtetix.ts.i18n;

public class MonitorStatisticsResourceKey {
	
	public static ResourceKey getResourceKey(String key) {
		return ResourceKey.getResourceKey(key);
	}
}
