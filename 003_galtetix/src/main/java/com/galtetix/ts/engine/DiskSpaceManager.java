package com.galtetix.ts.engine;

import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyChangeListener;
import com.galtetix.ts.properties.TsPropertyChangeVetoedException;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.trace.Trace;

/**
 * Process-wide singleton that tracks the summed disk usage of all engines against a quota in
 * bytes. All state is static and guarded by LOCK.
 */
public class DiskSpaceManager {
    private static DiskSpaceManager diskManagerObj = null;
    private static final Object LOCK = new Object();

    // Count in GIG
    private static final long quotaUnit = 1024 * 1024 * 1024;
    /**
     * Quota in bytes. 0 means no quota, so willExceedGlobalDiskQuota never reports it as exceeded.
     */
    private static long globalDiskQuota = 0;  // Logical disk quota
    // Sum of all engines' disk usage...
    private static long totalDiskUsage = 0;

    private DiskSpaceManager()
    {
        long diskQuota = TsProperties.getGlobalDiskQuotaGB();

        // Long.MAX_VALUE GB, and any value whose byte count would overflow, both mean unlimited.
        // That is any value above 8589934591 GB.
        if (diskQuota == Long.MAX_VALUE) {
            globalDiskQuota = 0;
        } else if (diskQuota > Long.MAX_VALUE/quotaUnit) {
            // multiplication of diskQuota will overflow
            globalDiskQuota = 0;
        } else {
            globalDiskQuota = diskQuota * quotaUnit;
        }

        totalDiskUsage = 0;

        // Add change listener for the global disk quota parameter
        TsProperties.addChangeListener(new TsPropertyChangeListener() {
            @Override
            public void propertyChanged(TsPropertyDef propertyDef,
                                        String subscription,
                                        DbTableName table,
                                        Object oldValue,
                                        Object newValue)
                    throws TsPropertyChangeVetoedException
            {
                // The listener stays registered for the life of the singleton, so quota changes
                // apply to the running instance.
                processPropertyChange(propertyDef,
                        subscription,
                        table,
                        oldValue,
                        newValue);
            }
        });
    }

    /** Get the singleton instance of the disk manager
     *
     * @return The singleton instance of the disk manager
     */
    public static DiskSpaceManager getDiskManager()
    {
        // Creation happens under LOCK, so only one instance and one listener are ever made.
        synchronized (LOCK) {
            if (diskManagerObj == null) {
                diskManagerObj = new DiskSpaceManager();
            }
        }

        return diskManagerObj;
    }

    // Called by engines to check/update total disk usage

    /** Get the total disk usage
     *
     * @return The total disk usage
     */
    public long getTotalDiskUsage()
    {
        synchronized (LOCK) {
            return totalDiskUsage;
        }
    }

    /** Decrement the total disk usage
     *
     * @param numBytes The number of bytes to subtract from the total disk usage
     */
    public void decDiskUsage(long numBytes)
    {
        synchronized (LOCK) {
            // Clamps at zero instead of going negative when more is released than was recorded.
            if (totalDiskUsage >= numBytes) {
                totalDiskUsage -= numBytes;
            } else {
                // should not happen
                totalDiskUsage = 0;
            }
        }
    }

    /** Increment the total disk usage
     *
     * @param numBytes The number of bytes to add to the total disk usage
     */
    public void incDiskUsage(long numBytes)
    {
        assert numBytes >= 0;

        synchronized (LOCK) {
            // Negative amounts are ignored when assertions are disabled.
            if (numBytes >= 0) {
                totalDiskUsage += numBytes;
            }
        }
    }

    /** Determine whether the global disk quota has been exceeded
     *
     * @return true if the global disk quota has been exceeded; false otherwise
     */
    public boolean globalDiskQuotaExceeded()
    {
        return willExceedGlobalDiskQuota(0);
    }

    /** Determine whether the global disk quota will be exceeded by a given number of bytes
     *
     * @param numBytes  The additional number of bytes the global disk quota will be exceeded by
     * @return  true if the global disk quota will be exceeded by the given number of bytes; false
     * otherwise
     */
    public boolean willExceedGlobalDiskQuota(long numBytes)
    {
        boolean result = false;

        synchronized (LOCK) {
            // With a quota set, the comparison below is strict, so usage exactly equal to the
            // quota is not exceeded.
            if (globalDiskQuota == 0) {
                result = false;  // No quota specified
            } else if (totalDiskUsage + numBytes > globalDiskQuota) {
                result = true;  // Quota is exceeded
            } else {
                result = false;  // Quota is not exceeded
            }
        }

        return result;
    }

    private void processPropertyChange(TsPropertyDef propertyDef,
                                       String subscription,
                                       DbTableName table,
                                       Object oldValue,
                                       Object newValue)
            throws TsPropertyChangeVetoedException
    {
        if (propertyDef == TsProperties.MIRROR_GLOBAL_DISK_QUOTA_GB) {
            // newValue must be a Long; any other type throws ClassCastException.
            long newDiskQuota = ((Long)newValue).longValue();
            Trace.traceAlways("mirror_global_disk_quota_gb system property changed to: " + newDiskQuota);

            synchronized (LOCK) {
                // Same conversion as the constructor, done under LOCK so quota checks see either
                // the old or the new quota.
                if (newDiskQuota == Long.MAX_VALUE) {
                    globalDiskQuota = 0;
                } else if (newDiskQuota > Long.MAX_VALUE/quotaUnit) {
                    // multiplication of diskQuota will overflow
                    globalDiskQuota = 0;
                } else {
                    globalDiskQuota = newDiskQuota * quotaUnit;
                }
            }
        }
    }
}
