package com.galtetix.ts.engine;

import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyChangeListener;
import com.galtetix.ts.properties.TsPropertyChangeVetoedException;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.trace.Trace;

/**
 * Disk space manager class for all storage usage.
 *
 */
public class DiskSpaceManager
{
    /**
     * Created lazily under LOCK, and the same lock guards globalDiskQuota and totalDiskUsage.
     */
    private static DiskSpaceManager diskManagerObj = null;
    private static final Object LOCK = new Object();

    /**
     * 2^30 bytes per configured GB.
     */
    private static final long quotaUnit = 1073741824l;  // 1GB multiplier

    private long globalDiskQuota;
    private long totalDiskUsage;
    
    // Singleton class, deny construction
    private DiskSpaceManager()
    {
        long diskQuota = TsProperties.getGlobalDiskQuotaGB();
        // A globalDiskQuota of 0 means no limit. Long.MAX_VALUE and anything above 8589934591 GB
        // map to it, because (2^33-1) * 2^30 = 2^63 - 2^30 is the largest GB multiple that still
        // fits in a long. A configured 0 also ends up unlimited.
        if (diskQuota == Long.MAX_VALUE)
        {
            globalDiskQuota = 0;
        }
        else if (diskQuota > 8589934591l)           // Over 2^33-1 GB, byte count would overflow a long
        {
            globalDiskQuota = 0;
        }
        else
        {
            globalDiskQuota = diskQuota * quotaUnit;
        }
        totalDiskUsage = 0;
        
        // Register the change listener
        TsProperties.addChangeListener(new TsPropertyChangeListener()
        {
            @Override
			public void propertyChanged(TsPropertyDef propertyDef, String subscription, DbTableName table,
                    Object oldValue, Object newValue) throws TsPropertyChangeVetoedException
            {
                processPropertyChange(propertyDef, subscription, table, oldValue, newValue);
            }
        });
    }
    
    /**
     * Get the instance of DiskSpaceManager
     * @return DiskSpaceManager
     */
    public static DiskSpaceManager getDiskManager()
    {
        synchronized (LOCK)
        {
            if (diskManagerObj == null)
            {
                diskManagerObj = new DiskSpaceManager();
            }   
        }   
        return diskManagerObj; 
    }   

   
    /**
     * Get the total usage of disk space
     */    
    public long getTotalDiskUsage()
    {
        synchronized (LOCK)
        {
            return totalDiskUsage;
        }
    }

    /**
     * Decrement the total usage of disk space
     */    
    public void decDiskUsage(long numBytes)
    {
        synchronized (LOCK)
        {
            // Releasing more than is recorded clamps usage at zero rather than letting it go
            // negative.
            if (totalDiskUsage >= numBytes)
            {
                totalDiskUsage -= numBytes;
            }
            else
            {
                totalDiskUsage = 0;
            }
        }
    }
    
    /**
     * Increment the total usage of disk space
     */    
    public void incDiskUsage(long numBytes)
    {
        assert(numBytes >= 0);
        synchronized (LOCK)
        {
            // With assertions disabled, negative amounts are ignored instead of lowering usage.
            if (numBytes >= 0)
            {
                totalDiskUsage += numBytes;
            }
        }
    }
    
    /**
     * Check whether global disk quota is set and exceeded
     */    
    public boolean globalDiskQuotaExceeded()
    {
        // With zero added bytes this is true only once usage is already strictly above the quota.
        return willExceedGlobalDiskQuota(0);
    }

    /**
     * Check whether global disk quota will be exceeded with given number of added bytes
     * (if global disk quota is set).
     */    
    public boolean willExceedGlobalDiskQuota(long numBytes)
    {
        boolean result = false;
        synchronized (LOCK)
        {
            if (globalDiskQuota == 0)
            {
                result = false;
            }
            else if (totalDiskUsage + numBytes > globalDiskQuota)
            {
                result = true;
            }
            else
            {
                result = false;
            }
        }
        return result; 
    }
    
    /**
     * The method to process the change.
     */
    private void processPropertyChange(TsPropertyDef propertyDef, String subscription,
            DbTableName table, Object oldValue, Object newValue) throws TsPropertyChangeVetoedException
    {
        // Changes to any other property are ignored.
        if (propertyDef == TsProperties.MIRROR_GLOBAL_DISK_QUOTA_GB)
        {
        	// newValue must be a Long; any other type throws ClassCastException.
        	long newDiskQuota = ((Long) newValue).longValue();
        	Trace.traceAlways("mirror_global_disk_quota_gb system property changed to: " + newDiskQuota); //$NON-NLS-1$
            synchronized (LOCK)
            {
                // Same mapping as the constructor; keep both in step.
                if (newDiskQuota == Long.MAX_VALUE)
                {
                    globalDiskQuota = 0;            // Unlimited
                }
                else if (newDiskQuota > 8589934591l)    // Over 2^33-1 GB, byte count would overflow a long
                {
                    globalDiskQuota = 0;            // Unlimited
                }
                else
                {
                    globalDiskQuota = newDiskQuota * quotaUnit;
                }
            }
        }
    }
}
