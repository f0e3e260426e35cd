package com.galtetix.ts.util;

import com.galtetix.ts.CachedCdcPackaging;
import com.galtetix.ts.CdcLicenseType;

/**
 * Detects the license once and keeps it for the lifetime of the JVM.
 * 
 * Use CdcLicense.readLicense instead to read the license directly from disk
 * and bypass the caching performed by this class.
 */
public class CachedCdcLicense {
	
	/**
	 * Set once when the class loads, so later calls never re-read the license; a change on disk is
	 * not seen until the JVM restarts.
	 */
	private final static Licensable licensable = detectLicense();
	
	public static CdcLicenseType getLicenseType()
	{
		return licensable.getLicenseType();
	}
	
	private static Licensable detectLicense()
	{
		Licensable licensable = null;
		
		// Order matters: build phase wins over any packaging, and both packaging checks come
		// before the license on disk.
		if (ProductPhase.isBuildPhase())
		{
			licensable = new BuildLicense();
		}
		else if (CachedCdcPackaging.getPackaging().isLiftPackaging())
		{
			licensable = new LiftLicense();			
		}
		else if (CachedCdcPackaging.getPackaging().isTxConsistentConsumer())
		{
			licensable = new TxConsistentConsumerLicense();
		}
		else
		{
			licensable = CdcLicense.readLicense();
		}
		
		return licensable;
	}

}
