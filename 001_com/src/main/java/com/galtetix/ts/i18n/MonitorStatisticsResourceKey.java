/*
 * Caches one CdcResourceKey per key string and creates it on first request. Repeated lookups
 * therefore return the same instance, and the construction check runs once per key.
 */
package com.galtetix.ts.i18n;

import java.util.HashMap;

public class MonitorStatisticsResourceKey
{
	private static HashMap<String, CdcResourceKey> resourceKeys = new HashMap<String, CdcResourceKey>();

	public static CdcResourceKey getResourceKey(String key)
	{
		// See if there's one already cached
		CdcResourceKey resourceKey = null;
		resourceKey = resourceKeys.get(key);
		// Otherwise create one and cache it
		if (resourceKey == null)
		{
            resourceKey = new CdcResourceKey(key);
			resourceKeys.put(key, resourceKey);
		}

		return resourceKey;
	}
}
