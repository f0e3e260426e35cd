package com.galtetix.ts.engine;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.metadata.model.NotSynchronizedMetadataModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyChangeListener;
import com.galtetix.ts.properties.TsPropertyChangeVetoedException;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.trace.Trace;

/**
 * Memory manager tracks the global memory used for large objects and recomputes the limit for this memory whenever
 * the memory requirements (properties, number of active subscriptions, queues and pipelines) change.
 *
 * The limit is the JVM's maximum memory minus the memory reserved for the various components. Clients increment and
 * decrement the number of global bytes in use and are told whether the requested memory was available.
 */
@TsStatisticProvider
public class MemoryManager implements TsPropertyChangeListener {
    public static final long COMPUTE_AVG_INTERVAL = 100000;

    /** Singleton instance lock */
    private static final Object SingletonLock = new Object();
    private static MemoryManager memoryManagerObj = null;

    // Constant number of megabytes, helps avoid confusion over exactly what the number
    // is
    private static final long megabytes8 = 8L * 1024 * 1024;
    private static final long megabytes16 = 16L * 1024 * 1024;
    private static final long megabytes32 = 32L * 1024 * 1024;
    private static final long megabytes64 = 64L * 1024 * 1024;
    private static final long megabytes128 = 128L * 1024 * 1024;
    private static final long megabytes256 = 256L * 1024 * 1024;

    /** synchronizes access to maxNumInMemoryGlobalBytes and numInMemoryGlobalBytes */
    private Object numBytesLock = new Object();

    /**
     * Guards the active counts and the reserved memory components, which are updated together and
     * summed into reservedMemoryInBytes.
     */
    private Object reservedMemoryLock = new Object();

    /** Maximum amount of memory (in bytes) available to the JVM when the memory manager is constructed. It is used together with
     * reservedMemoryInBytes to compute maxNumInMemoryGlobalBytes. */
    long runtimeMaxMemory = 0;

    /** Maximum number of global bytes that may be kept in memory. */
    @TsStatistic
    public volatile long maxNumInMemoryGlobalBytes = megabytes32;

    /** Fraction of maxNumInMemoryGlobalBytes above which the high water mark is exceeded */
    private float highWaterMark = 0.95f;

    /** Number of bytes at the highWaterMark level - avoids the multiplication every time the high water mark is checked */
    private long numHighWaterMarkBytes = 0;

    /** Number of global bytes currently in memory */
    @TsStatistic
    public volatile long numInMemoryGlobalBytes = 0;

    /** Number of successful and failed attempts to increment numInMemoryGlobalBytes */
    @TsStatistic
    public volatile long SuccessAllocatingGlobalBytes = 0;
    @TsStatistic
    public volatile long FailAllocatingGlobalBytes = 0;

    /** Total amount of memory reserved for all components; it is subtracted from runtimeMaxMemory to get maxNumInMemoryGlobalBytes */
    private volatile long reservedMemoryInBytes = 0;

    /** Memory reserved for the Pointbase cache */
    private long reservedMemoryForPointbaseCache = 0;

    /** Number of megabytes of memory to be reserved globally */
    private long globalMemoryReservedMb = 0;

    /** Number of kilobytes of memory to be reserved for each configured subscription */
    private long globalMemoryReservedKbPerSub = 0;

    /** Percentage of memory to reserve */
    private long globalMemReservedPercent = 0;

    private long cdcQueueSize = 0;
    private long queueMaxUnitOfWorkKb = 0;
    private long sourceOperationArraySizeInBytes = 0;
    private long globalMemoryBatchSizeKb = 0;
    private long changeLogBlockSizeMb = 0;
    private long fastApplyGlobalMemoryBatchSizeKb = 0;
    private long mirrorBulkApplyMemoryPercent = 0;
    private long spillQueueMemoryPercent = 0;

    /** Memory reserved for each of the source and target components */
    private long reservedMemoryForTxnQueueBatchBuffers = 0;
    private long reservedMemoryForTxnQueueExemptTxns = 0;
    private long reservedMemoryForSingleScrapeFirstChangeLogBlock = 0;
    private long reservedMemoryForLogReaderOutputQueues = 0;
    private long reservedMemoryForJorpOutputQueues = 0;
    private long reservedMemoryForLogParserOutputQueues = 0;
    private long reservedMemoryForMirrorModeratorQueues = 0;
    private long reservedMemoryForDataChannelOutputQueues = 0;
    private long reservedMemoryForSpillQueues = 0;
    private long reservedMemoryForImageBuilderOutputQueues = 0;
    private long reservedMemoryForFastApplyBatchBuffers = 0;

    /**
     * Whether shared scrape (staging store) is used. With shared scrape the log reader and log parser queues are reserved once
     * (plus once for each private subscription), otherwise they are reserved for each active source subscription.
     */
    private boolean useSingleScrape = false;
    private int numConfiguredSubs = 0;
    private int numActiveSourceSubs = 0;
    private int numPrivateSourceSubs = 0;
    private int numActiveTargetSubs = 0;
    private int numActiveSpillQueues = 0;
    private int numActiveImageBuilderThreads = 0;
    private int numActiveFastOrBulkApplyPipelines = 0;
    private long maxBufferedQueueSizeInBytes = 0;

    /** Memory reserved globally, derived from globalMemoryReservedMb */
    private long globalMemoryReservedBytes = 0;

    /** Memory reserved for all configured subscriptions, derived from globalMemoryReservedKbPerSub */
    private long globalMemoryReservedBytesForAllSubs = 0;

    /** Memory reserved as a percentage of the JVM memory, derived from globalMemReservedPercent */
    private long globalMemoryReservedPercentBytes = 0;

    /** This is a private constructor. users should call getMemoryManager() to construct an instance of this class. */
    private MemoryManager() {
        runtimeMaxMemory = Runtime.getRuntime().maxMemory();
        // Order matters. The reserved memory depends on runtimeMaxMemory and the properties, and
        // the limit depends on the reserved memory. The subscription and pipeline counts are still
        // 0 here, so their terms start at 0.
        initializeProperties();
        computeReservedMemory();
        computeMaxInMemoryGlobalBytes();
    }

    /**
     * Returns a reference to MemoryManager object. If one is not already created, a new memory manager object is created.
     * @return the memory manager instance
     */
    public static MemoryManager getMemoryManager() {
        synchronized (SingletonLock) {
            if (memoryManagerObj == null) {
                memoryManagerObj = new MemoryManager();
                // The listener is registered inside the lock, so it is added exactly once and only
                // after the instance is fully constructed.
                TsProperties.addChangeListener(memoryManagerObj);
            }
        }
        return memoryManagerObj;
    }

    private void initializeProperties() {
        // Each unit of the cache size counts as 4 KB. For example, 1000 reserves 4,096,000 bytes.
        reservedMemoryForPointbaseCache = TsProperties.getPointbaseCacheSize() * 4L * 1024L;
        globalMemoryReservedMb = TsProperties.getGlobalMemoryReservedMb();
        globalMemoryReservedKbPerSub = TsProperties.getGlobalMemoryReservedKbPerSub();
        globalMemReservedPercent = TsProperties.getGlobalMemoryReservedPercent();

        if (TransformationServerProduct.isUDB() && TsUdbEnvironment.isDb2WarehouseColumnOrganized()) {
            // If GLOBAL_MEMORY_RESERVED_PERCENT is not set explicitly, use the Db2 Warehouse default, else use the set value
            Object result = TsProperties.getValueAsObjectAsIs(TsProperties.GLOBAL_MEMORY_RESERVED_PERCENT, null, null);
            // A null raw value means the property was not set explicitly. Only then does the Db2
            // Warehouse default replace the value read above.
            if (result == null) {
                globalMemReservedPercent = TsProperties.getGlobalMemoryReservedPercentForDb2Warehouse();
            }
        }

        cdcQueueSize = TsProperties.getCdcQueueSize();
        queueMaxUnitOfWorkKb = TsProperties.getQueueMaxUnitOfWorkKb();
        sourceOperationArraySizeInBytes = TsProperties.getSourceOperationArraySizeInByte();

        // When a property does not apply to this product, the field stays 0 and adds nothing to
        // the reserved memory.
        if (TsProperties.GLOBAL_MEMORY_BATCH_SIZE_KB.isApplicableToThisProduct())
            globalMemoryBatchSizeKb = TsProperties.getGlobalMemoryBatchSizeKb();
        if (TsProperties.MIRROR_CHANGE_LOG_BLOCK_SIZE_MB.isApplicableToThisProduct())
            changeLogBlockSizeMb = TsProperties.getChangeLogBlockSizeMb();

        fastApplyGlobalMemoryBatchSizeKb = TsProperties.getFastApplyGlobalMemoryBatchSizeKb();
        mirrorBulkApplyMemoryPercent = TsProperties.getMirrorBulkApplyMemoryPercent();
        spillQueueMemoryPercent = TsProperties.getSpillQueueMemoryPercent();
    }

    @Override
    public void propertyChanged(TsPropertyDef propertyDef, String subscription, DbTableName dbTableName, Object oldValue, Object newValue) throws TsPropertyChangeVetoedException {
        // Only the properties handled below are picked up at runtime. The others, such as the bulk
        // apply and spill queue percentages, keep the values read at construction. newValue must
        // be a Long for these properties, or the cast throws.
        boolean recalculateReservedMemory = false;

        if (propertyDef == TsProperties.GLOBAL_MEMORY_RESERVED_MB) {
            globalMemoryReservedMb = (Long) newValue;
            recalculateReservedMemory = true;
        } else if (propertyDef == TsProperties.GLOBAL_MEMORY_RESERVED_KB_PER_SUB) {
            globalMemoryReservedKbPerSub = (Long) newValue;
            recalculateReservedMemory = true;
        } else if (propertyDef == TsProperties.GLOBAL_MEMORY_RESERVED_PERCENT) {
            globalMemReservedPercent = (Long) newValue;
            recalculateReservedMemory = true;
        } else if (propertyDef == TsProperties.MIRROR_QUEUE_FOR_BUFFERS_BETWEEN_CDC_THREADS_OPERATIONS) {
            cdcQueueSize = (Long) newValue;
            recalculateReservedMemory = true;
        } else if (propertyDef == TsProperties.QUEUE_MAX_UNIT_OF_WORK_KB) {
            queueMaxUnitOfWorkKb = (Long) newValue;
            recalculateReservedMemory = true;
        } else if (propertyDef == TsProperties.SOURCE_OPERATION_ARRAY_BYTE) {
            sourceOperationArraySizeInBytes = (Long) newValue;
            recalculateReservedMemory = true;
        } else if (propertyDef == TsProperties.GLOBAL_MEMORY_BATCH_SIZE_KB) {
            globalMemoryBatchSizeKb = (Long) newValue;
            recalculateReservedMemory = true;
        } else if (propertyDef == TsProperties.MIRROR_CHANGE_LOG_BLOCK_SIZE_MB) {
            changeLogBlockSizeMb = (Long) newValue;
            recalculateReservedMemory = true;
        } else if (propertyDef == TsProperties.FAST_APPLY_GLOBAL_MEMORY_BATCH_SIZE_KB) {
            fastApplyGlobalMemoryBatchSizeKb = (Long) newValue;
            recalculateReservedMemory = true;
        }

        if (recalculateReservedMemory) {
            // This also re-queries the subscription counts from the metadata model and rebuilds
            // every component from the current active counts.
            computeReservedMemory();
            computeMaxInMemoryGlobalBytes();
        }
    }

    /**
     * Computes the maximum number of global bytes that may be kept in memory as the JVM memory minus the reserved memory,
     * and the corresponding high water mark.
     */
    private void computeMaxInMemoryGlobalBytes() {
        synchronized (numBytesLock) {
            maxNumInMemoryGlobalBytes = runtimeMaxMemory - reservedMemoryInBytes;
            // More is reserved than the heap holds. For example, a 512 MB heap with 600 MB
            // reserved gets 32 MB, and a 128 MB heap gets 8 MB.
            if (maxNumInMemoryGlobalBytes < 0) {
                String maxGlobalBytesString = "32";
                // more is reserved than available; fall back to a fixed size depending on the heap size
                if (runtimeMaxMemory >= megabytes256) {
                    maxNumInMemoryGlobalBytes = megabytes32;
                    maxGlobalBytesString = "32";
                } else {
                    maxNumInMemoryGlobalBytes = megabytes8;
                    maxGlobalBytesString = "8";
                }
                Trace.traceAlways("Global memory reserved bytes (" + reservedMemoryInBytes +
                                  ") is more than the amount of JVM memory (" + runtimeMaxMemory + "). Using " +
                                  maxGlobalBytesString + "MB for the global large object memory.");
            }
            Trace.traceAlways("runtimeMaxMemory=" + runtimeMaxMemory + " reservedMemoryInBytes=" + reservedMemoryInBytes +
                              " maxNumInMemoryGlobalBytes=" + maxNumInMemoryGlobalBytes);
            // The mark is stored in bytes so checks need no multiplication. For example, a 100 MB
            // limit gives about 95 MB.
            numHighWaterMarkBytes = (long) (maxNumInMemoryGlobalBytes * highWaterMark);
        }
    }

    private void computeReservedMemory() {
        synchronized (reservedMemoryLock) {
            if (TransformationServerProduct.isSharedScrapeSupported()) {
                useSingleScrape = TsProperties.useStagingStore();
                numConfiguredSubs = (getNumSourceSubs() + getNumTargetSubs());
            } else {
                useSingleScrape = false;
                numConfiguredSubs = getNumTargetSubs();
            }

            // This is the size of one buffered queue. For example, cdcQueueSize 64 and 1024 KB per
            // unit of work give 66 * 1 MB = 69,206,016 bytes. Each queue term below is a multiple
            // of it.
            maxBufferedQueueSizeInBytes = (cdcQueueSize + 2) * queueMaxUnitOfWorkKb * 1024L;

            globalMemoryReservedBytes = globalMemoryReservedMb * 1024L * 1024L;

            // if the global reserved memory is not less than the runtime memory, then set globalMemoryReservedBytes
            // to be a percentage of runtime memory for small heaps only
            if (globalMemoryReservedBytes >= runtimeMaxMemory && runtimeMaxMemory < megabytes256) {
                if (runtimeMaxMemory <= megabytes64)
                    globalMemoryReservedBytes = (long) (runtimeMaxMemory * .80);
                else if (runtimeMaxMemory <= megabytes128)
                    globalMemoryReservedBytes = (long) (runtimeMaxMemory * .70);
                else
                    globalMemoryReservedBytes = (long) (runtimeMaxMemory * .60);
            }

            // reserved memory for all subs
            long globalMemoryReservedBytesPerSub = globalMemoryReservedKbPerSub * 1024L;
            globalMemoryReservedBytesForAllSubs = globalMemoryReservedBytesPerSub * numConfiguredSubs;

            // reserved percentage of memory
            globalMemoryReservedPercentBytes = runtimeMaxMemory * globalMemReservedPercent / 100;

            if (TransformationServerProduct.isSourceSupported()) {
                // For a remote reader the scrape components are not touched here. They keep their
                // current values, which are 0 unless set earlier.
                if (!TSUtils.isRemoteReader()) {
                    // With shared scrape the log reader, Jorp and log parser queues and the batch
                    // buffers are counted once plus once per private subscription. Otherwise they
                    // are counted per active source subscription.
                    if (useSingleScrape) {
                        reservedMemoryForSingleScrapeFirstChangeLogBlock = changeLogBlockSizeMb * 1024L * 1024L;
                        if (TransformationServerProduct.isProductUsingTransactionQueues()) {
                            reservedMemoryForTxnQueueExemptTxns = TsProperties.getTxnQueueKeepInMemoryKb() * 1024L * TsProperties.getTxnQueueMaxKeepInMemory();
                        }
                        computeSharedScrapeReservedMemory();
                    } else {
                        reservedMemoryForTxnQueueBatchBuffers = globalMemoryBatchSizeKb * 1024L * numActiveSourceSubs;
                        reservedMemoryForLogReaderOutputQueues = maxBufferedQueueSizeInBytes * numActiveSourceSubs;
                        if (TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.TsOracleRedo)
                            reservedMemoryForJorpOutputQueues = maxBufferedQueueSizeInBytes * numActiveSourceSubs;
                        reservedMemoryForLogParserOutputQueues = maxBufferedQueueSizeInBytes * numActiveSourceSubs;
                    }
                }
                // Each active source subscription reserves cdcQueueSize operation arrays.
                reservedMemoryForMirrorModeratorQueues = cdcQueueSize * sourceOperationArraySizeInBytes * numActiveSourceSubs;
            }

            // Both image builder queues scale with the number of image builder threads.
            reservedMemoryForDataChannelOutputQueues = maxBufferedQueueSizeInBytes * numActiveImageBuilderThreads;
            reservedMemoryForImageBuilderOutputQueues = maxBufferedQueueSizeInBytes * numActiveImageBuilderThreads;
            reservedMemoryForSpillQueues = maxBufferedQueueSizeInBytes * numActiveSpillQueues;
            reservedMemoryForFastApplyBatchBuffers = fastApplyGlobalMemoryBatchSizeKb * 1024L * numActiveFastOrBulkApplyPipelines;
            
            computeReservedMemoryInBytes();
        }
    }
    
    private void computeReservedMemoryInBytes() {
    	// Every caller holds reservedMemoryLock. The total is stored in one write to the volatile
    	// field, so computeMaxInMemoryGlobalBytes, which reads it under numBytesLock only, sees
    	// either the old or the new complete sum.
    	reservedMemoryInBytes = globalMemoryReservedBytes +
                globalMemoryReservedBytesForAllSubs + 
                globalMemoryReservedPercentBytes + 
                reservedMemoryForPointbaseCache +
                reservedMemoryForTxnQueueBatchBuffers +
                reservedMemoryForTxnQueueExemptTxns +
                reservedMemoryForSingleScrapeFirstChangeLogBlock + 
                reservedMemoryForLogReaderOutputQueues +
                reservedMemoryForJorpOutputQueues +
                reservedMemoryForLogParserOutputQueues + 
                reservedMemoryForMirrorModeratorQueues + 
                reservedMemoryForDataChannelOutputQueues + 
                reservedMemoryForImageBuilderOutputQueues + 
                reservedMemoryForSpillQueues +
                reservedMemoryForFastApplyBatchBuffers;
    }

    /**
     * Adjusts the number of active source subscriptions by the given amount and recomputes the reserved memory.
     */
    public void recomputeReservedMemoryForNewNumSourceSubs(int numSubsIncDec) {
        synchronized (reservedMemoryLock) {
            // The delta may be negative. The count is checked only by the assert, so with
            // assertions disabled it can go below zero and make the products below negative.
            numActiveSourceSubs += numSubsIncDec;
            assert numActiveSourceSubs >= 0 : "Number of active source subscriptions must be greater than or equal to zero!";

            // without shared scrape each source subscription has its own buffers and queues
            if (!useSingleScrape) {
                // add transaction queue batches.
                reservedMemoryForTxnQueueBatchBuffers = globalMemoryBatchSizeKb * 1024L * numActiveSourceSubs;
                // add log reader output queues
                reservedMemoryForLogReaderOutputQueues = maxBufferedQueueSizeInBytes * numActiveSourceSubs;
                // add Jorp and LogParser output queues
                if (TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.TsOracleRedo)
                    reservedMemoryForJorpOutputQueues = maxBufferedQueueSizeInBytes * numActiveSourceSubs;
                reservedMemoryForLogParserOutputQueues = maxBufferedQueueSizeInBytes * numActiveSourceSubs;
            }
            reservedMemoryForMirrorModeratorQueues = cdcQueueSize * sourceOperationArraySizeInBytes * numActiveSourceSubs;

            computeReservedMemoryInBytes();
        }
        // The limit is recomputed only after reservedMemoryLock is released, so no method here
        // holds reservedMemoryLock and numBytesLock at the same time. Keep it that way when adding
        // callers, or the two locks could be taken in opposite orders.
        computeMaxInMemoryGlobalBytes();
    }

    /** Adjusts the number of active spill queues by the given amount and recomputes the reserved memory. */
    public void recomputeReservedMemoryForNewNumSpillQueues(int numSpillQueuesIncDec) {
        synchronized (reservedMemoryLock) {
            numActiveSpillQueues += numSpillQueuesIncDec;
            assert numActiveSpillQueues >= 0 : "Number of active spill queues must be greater than or equal to zero!";
            reservedMemoryForSpillQueues = maxBufferedQueueSizeInBytes * numActiveSpillQueues;
            computeReservedMemoryInBytes();
        }
        computeMaxInMemoryGlobalBytes();
    }

    public void recomputeReservedMemoryForNewNumTargetSubs(int numSubsIncDec) {
        synchronized (reservedMemoryLock) {
            numActiveTargetSubs += numSubsIncDec;
            assert numActiveTargetSubs >= 0 : "Number of active target subscriptions must be greater than or equal to zero!";
            // This re-sums the total from the current component values.
            computeReservedMemoryInBytes();
        }
        computeMaxInMemoryGlobalBytes();
    }

    public void recomputeReservedMemoryForNewNumTargetPipelines(int numImageBuilderIncDec, int numFastOrBulkApplyIncDec) {
        synchronized (reservedMemoryLock) {
            numActiveImageBuilderThreads += numImageBuilderIncDec;
            numActiveFastOrBulkApplyPipelines += numFastOrBulkApplyIncDec;
            assert numActiveImageBuilderThreads >= 0 : "Number of active target image builders must be greater than or equal to zero!";
            assert numActiveFastOrBulkApplyPipelines >= 0 : "Number of active fast or bulk apply pipelines must be greater than or equal to zero!";
            reservedMemoryForDataChannelOutputQueues = maxBufferedQueueSizeInBytes * numActiveImageBuilderThreads;
            reservedMemoryForImageBuilderOutputQueues = maxBufferedQueueSizeInBytes * numActiveImageBuilderThreads;
            reservedMemoryForFastApplyBatchBuffers = fastApplyGlobalMemoryBatchSizeKb * 1024L * numActiveFastOrBulkApplyPipelines;
            computeReservedMemoryInBytes();
        }
        computeMaxInMemoryGlobalBytes();
    }

    /** Should only be invoked when shared scrape is enabled */
    public void recomputeReservedMemoryForNewNumPrivateSubs(int numPrivateSubsIncDec) {
        // useSingleScrape is read here without reservedMemoryLock.
        assert useSingleScrape : "Recomputing reserved memory for a new number of private log parsers, but shared scrape is not enabled!";
        synchronized (reservedMemoryLock) {
            numPrivateSourceSubs += numPrivateSubsIncDec;
            assert numPrivateSourceSubs >= 0 : "Number of private subscriptions must be greater than or equal to zero!";
            computeSharedScrapeReservedMemory();
            computeReservedMemoryInBytes();
        }
        computeMaxInMemoryGlobalBytes();
    }

    /** The shared scrape queues and batch buffers; called under reservedMemoryLock. */
    private void computeSharedScrapeReservedMemory() {
        // With shared scrape there is one shared set plus one set per private subscription.
        // For example, 2 private subscriptions reserve 3 * maxBufferedQueueSizeInBytes for
        // each queue kind.
        reservedMemoryForTxnQueueBatchBuffers = globalMemoryBatchSizeKb * 1024L;
        reservedMemoryForTxnQueueBatchBuffers += globalMemoryBatchSizeKb * 1024L * numPrivateSourceSubs;
        reservedMemoryForLogReaderOutputQueues = maxBufferedQueueSizeInBytes;
        reservedMemoryForLogReaderOutputQueues += maxBufferedQueueSizeInBytes * numPrivateSourceSubs;
        if (TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.TsOracleRedo) {
            reservedMemoryForJorpOutputQueues = maxBufferedQueueSizeInBytes;
            reservedMemoryForJorpOutputQueues += maxBufferedQueueSizeInBytes * numPrivateSourceSubs;
        }
        reservedMemoryForLogParserOutputQueues = maxBufferedQueueSizeInBytes;
        reservedMemoryForLogParserOutputQueues += maxBufferedQueueSizeInBytes * numPrivateSourceSubs;
    }

    /**
     * Returns the maximum number of global bytes allowed to be kept in memory.
     * @return max number of global bytes that can be kept in memory.
     */
    public long getMaxNumInMemoryGlobalBytes() {
        long maxNumInMemoryGlobalBytes;
        synchronized (numBytesLock) {
            // The value is copied under the lock so it is consistent with
            // computeMaxInMemoryGlobalBytes and the setter.
            maxNumInMemoryGlobalBytes = this.maxNumInMemoryGlobalBytes;
        }
        return maxNumInMemoryGlobalBytes;
    }

    /**
     * Sets the maximum number of global bytes allowed to be kept in memory.
     * @param maxNumGlobalBytes maximum number of global bytes that can be kept in memory.
     */
    public void setMaxNumInMemoryGlobalBytes(long maxNumGlobalBytes) {
        synchronized (numBytesLock) {
            maxNumInMemoryGlobalBytes = maxNumGlobalBytes;
        }
    }

    /**
    * Return whether or not the number of global bytes in memory is above the high water mark.
    */
    public boolean isHighWaterMarkExceeded() {
        boolean highWaterMarkExceeded = false;

        synchronized (numBytesLock) {
            // The mark counts as exceeded only when usage is strictly above it.
            if (numInMemoryGlobalBytes > numHighWaterMarkBytes) {
                highWaterMarkExceeded = true;
            }
        }
        return highWaterMarkExceeded;
    }

    /**
     * Returns the number of global bytes currently in memory.
     * @return number of global bytes currently in use.
     */
    public long getNumInMemoryGlobalBytes() {
        long numGlobalBytes = 0;
        synchronized (numBytesLock) {
            numGlobalBytes = numInMemoryGlobalBytes;
        }
        // The check runs on the local copy outside the lock. A negative value is traced and
        // asserted but still returned.
        if (numGlobalBytes < 0) {
            String errorString = "Number of global memory bytes in use (" + Long.toString(numGlobalBytes) +
                                 ") must be greater than or equal to zero!";
            Trace.traceAlways(errorString);
            assert false : errorString;
        }
        return numGlobalBytes;
    }

    public void setNumInMemoryGlobalBytes(long value) {
        synchronized (numBytesLock) {
            numInMemoryGlobalBytes = value;
        }
    }

    /**
    * Increase the number of global bytes in use if the result stays within the maximum.
    * Returns a boolean indicating whether the allocation succeeded
    */
    public boolean incNumInMemoryGlobalBytes(long increment) {

        boolean memoryWasAvailable = true;

        // A negative increment is caught only by the assert. With assertions disabled it is still
        // added, which lowers the count and always succeeds.
        if (increment < 0) {
            String errorString = "global memory bytes increment (" + increment + ") is negative!";
            Trace.traceAlways(errorString);
            assert false : errorString;
        }
        synchronized (numBytesLock) {
            if (numInMemoryGlobalBytes < 0) {
                String errorString = "Number of global memory bytes in use (" + Long.toString(
                            numInMemoryGlobalBytes) + ") must be greater than or equal to zero!";
                Trace.traceAlways(errorString);
                assert false : errorString;
            }
            long newNumGlobalBytes = numInMemoryGlobalBytes + increment;
            // Checking and adding happen together under numBytesLock, so two concurrent callers
            // cannot both pass the check against the same old count. A request that lands exactly
            // on the limit succeeds. On failure the count is unchanged, so the caller must not
            // decrement for that request.
            if (newNumGlobalBytes <= maxNumInMemoryGlobalBytes) {
                numInMemoryGlobalBytes = newNumGlobalBytes;
                SuccessAllocatingGlobalBytes++;
            } else {
                FailAllocatingGlobalBytes++;
                memoryWasAvailable = false;
            }
        }
        return memoryWasAvailable;
    }

    /**
     * Decrease the number of global bytes in use
    */
    public void decNumInMemoryGlobalBytes(long decrement) {
        if (decrement < 0) {
            String errorString = "global memory bytes decrement (" + decrement + ") is negative!";
            Trace.traceAlways(errorString);
            assert false : errorString;
        }
        synchronized (numBytesLock) {
            // The decrement must match an earlier successful increment. Going below zero is traced
            // and asserted, but the negative value is kept.
            numInMemoryGlobalBytes -= decrement;
            if (numInMemoryGlobalBytes < 0) {
                String errorString = "Number of global memory bytes in use (" + Long.toString(numInMemoryGlobalBytes) +
                                     ") must be greater than or equal to zero!" + " decrement = " +
                                     Long.toString(decrement);
                Trace.traceAlways(errorString);
                assert false : errorString;
            }
        }
    }

    /**
     * Returns the number of source subscriptions, or 1 for a remote reader or Kafka transactionally consistent consumer
     * @return number of source subscription.
     */
    private int getNumSourceSubs() {
        // For these cases the count is fixed at 1, without querying the metadata.
        if (TSUtils.isRemoteReader() || TransformationServerProduct.isKafkaTxConsistentConsumer()) return 1;

        NotSynchronizedMetadataModel mdModel = new NotSynchronizedMetadataModel();
        try {
            return mdModel.getTsTargetsModel().queryAll().size();
        } finally {
            // The model is closed even when the query throws.
            mdModel.close();
        }
    }

    /**
     * Returns the number of target subscriptions, or 1 for a remote reader or Kafka transactionally consistent consumer
     * @return number of target subscriptions
     */
    private int getNumTargetSubs() {
        if (TSUtils.isRemoteReader() || TransformationServerProduct.isKafkaTxConsistentConsumer()) return 1;

        NotSynchronizedMetadataModel mdModel = new NotSynchronizedMetadataModel();
        try {
            return mdModel.getTsSourcesModel().queryAll().size();
        } finally {
            mdModel.close();
        }
    }

    public long getMaxNumGlobalBytesForBulkApply() {
        long maxNumGlobalBytesForBulkApply;
        synchronized (numBytesLock) {
            // This uses the percentage read at construction. For example, 50 percent of a 32 MB
            // limit gives 16 MB.
            maxNumGlobalBytesForBulkApply = (mirrorBulkApplyMemoryPercent * maxNumInMemoryGlobalBytes) / 100;
        }
        return maxNumGlobalBytesForBulkApply;
    }

    public boolean isSpillQueueAllowedToUseGlobalMemory() {
        boolean canUseGlobalMemory = true;
        synchronized (numBytesLock) {
            long memoryUsageLimitForSpillQueues = (spillQueueMemoryPercent * maxNumInMemoryGlobalBytes) / 100;
            // The spill queues are refused once usage is above the percentage of the limit. For
            // example, 50 percent of 100 MB refuses above 50 MB, and exactly 50 MB is still
            // allowed.
            if (numInMemoryGlobalBytes > memoryUsageLimitForSpillQueues) {
                canUseGlobalMemory = false;
            }
        }
        return canUseGlobalMemory;
    }
}
