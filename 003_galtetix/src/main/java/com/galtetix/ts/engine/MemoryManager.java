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
import com.galtetix.ts.util.trace.Trace;

/**
 * This class keeps track of all memory used and provides facilities for incrementing and decrementing the current
 * allocated amount. The maximum amount of large object memory is computed based on the java memory options:
 * Runtime.getRuntime().maxMemory(). Memory is allocated at the global level, as opposed to the sub or table level.
 * A single instance is shared by the whole engine.
 * */
@TsStatisticProvider
public class MemoryManager implements TsPropertyChangeListener
{
    public final static long COMPUTE_AVG_INTERVAL = 100000;

    private static final Object SingletonLock = new Object();
    private static MemoryManager memoryManagerObj = null;

    /**
     * These products are computed in int before widening. The largest, 2^28, still fits, but a
     * constant of 2048MB or more would overflow.
     */
    private static final long megabytes8 = 8 * 1024 * 1024;
    private static final long megabytes16 = 16 * 1024 * 1024;
    private static final long megabytes32 = 32 * 1024 * 1024;
    private static final long megabytes64 = 64 * 1024 * 1024;
    private static final long megabytes128 = 128 * 1024 * 1024;
    private static final long megabytes256 = 256 * 1024 * 1024;

    private Object numBytesLock = new Object();
    private Object reservedMemoryLock = new Object();

    // Maximum memory the JVM will attempt to use.
    long runtimeMaxMemory = 0;

    // Multiple sources can change these 2 values, therefore, they need to be synchronized to
    // prevent alteration from multiple threads.
    @TsStatistic public volatile long maxNumInMemoryGlobalBytes = megabytes32;
    /**
     * The high water mark is 95% of the large-object maximum. It is recomputed whenever that
     * maximum is computed.
     */
    private float highWaterMark = 0.95f;
    private long numHighWaterMarkBytes = 0;

    @TsStatistic public volatile long numInMemoryGlobalBytes = 0;
    @TsStatistic public volatile long SuccessAllocatingGlobalBytes = 0;
    @TsStatistic public volatile long FailAllocatingGlobalBytes = 0;

    // Total memory reserved for engine uses other than large objects: global, per subscription,
    // percentage based, queue, spill and batch buffer reservations.
    private volatile long reservedMemoryInBytes = 0;

    private long globalMemoryReservedPercentBytes = 0;
    private boolean useSingleScrape = false;
    private int numConfiguredSubs = 0;
    private int numActiveSourceSubs = 0;
    private int numPrivateSourceSubs = 0;
    private int numActiveTargetSubs = 0;
    private int numActiveSpillQueues = 0;
    private int numActiveImageBuilderThreads = 0;
    private int numActiveFastOrBulkApplySubs = 0;

    private long maxBufferedQueueSizeInBytes = 0;
    private long globalMemoryReservedBytes = 0;
    private long globalMemoryReservedBytesForAllSubs = 0;

    // Reserved memory is recomputed as the number of active subscriptions, queues and pipelines changes.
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
    private long reservedMemoryForPointbaseCache = 0;

    // Initialized to defaults, then changed to the configured property values.
    private long globalMemoryReservedMb = 0;
    private long globalMemoryReservedKbPerSub = 0;

    // Percentage of the JVM memory to reserve.
    private long globalMemReservedPercent = 0;

    private long cdcQueueSize = 0;
    private long queueMaxUnitOfWorkKb = 0;
    private long sourceOperationArraySizeInBytes = 0;
    private long globalMemoryBatchSizeKb = 0;

    private long changeLogBlockSizeMb = 0;

    /** Singleton pattern. Private constructor, initializes and computes fields. */
    private MemoryManager()
    {
        // The order matters. Reserved memory needs runtimeMaxMemory and the properties, and the
        // large-object maximum is runtimeMaxMemory minus the reserved total.
        this.runtimeMaxMemory = Runtime.getRuntime().maxMemory();
        initializeProperties();
        computeReservedMemory();
        computeMaxInMemoryGlobalBytes();
    }

    /** Singleton pattern. Initialized method for returning the only instance of this class. */
    public static MemoryManager getMemoryManager()
    {
        synchronized (SingletonLock)
        {
            if (memoryManagerObj == null)
            {
                memoryManagerObj = new MemoryManager();
                // Registration happens inside the lock, right after construction, so the listener
                // is added exactly once.
                TsProperties.addChangeListener(memoryManagerObj);
            }
        }

        return memoryManagerObj;
    }

    /**
     * Reads all of the reservation properties.
     */
    private void initializeProperties()
    {
        // The cast comes before the multiplication so the product is computed in long. For
        // example, 1000 gives 4096000 bytes.
        this.reservedMemoryForPointbaseCache = ((long) TsProperties.getPointbaseCacheSize()) * 4 * (1024);
        this.globalMemoryReservedMb = TsProperties.getGlobalMemoryReservedMb();
        this.globalMemoryReservedKbPerSub = TsProperties.getGlobalMemoryReservedKbPerSub();
        this.globalMemReservedPercent = TsProperties.getGlobalMemoryReservedPercent();
        this.cdcQueueSize = TsProperties.getCdcQueueSize();
        this.queueMaxUnitOfWorkKb = TsProperties.getQueueMaxUnitOfWorkKb();
        this.sourceOperationArraySizeInBytes = TsProperties.getSourceOperationArraySizeInByte();

        // If this property is not applicable to this product just skip it.
        if (TsProperties.GLOBAL_MEMORY_BATCH_SIZE_KB.isApplicableToThisProduct())
            this.globalMemoryBatchSizeKb = (long) TsProperties.getGlobalMemoryBatchSizeKb();

        if (TsProperties.MIRROR_CHANGE_LOG_BLOCK_SIZE_MB.isApplicableToThisProduct())
            this.changeLogBlockSizeMb = (long) TsProperties.getChangeLogBlockSizeMb();
    }

    /**
     * This event is sent to all listeners as a notification that a property value has changed. The listener
     * can veto the change by throwing an exception back to the caller.
     * @param propertyDef The property definition of the new value.
     * @param subscription Subscription the change applies to if it is at the subscription level. Null if it does not.
     * @param table Table the change applies to if it is at the table level. Null if it does not.
     * @param oldValue Previous value of the changed property, maybe null if there was no previous value.
     * @param newValue The new value.
     * @throws TsPropertyChangeVetoedException If the new value is unacceptable.
     */
    @Override
    public void propertyChanged(TsPropertyDef propertyDef, String subscription, DbTableName table,
                                Object oldValue, Object newValue) throws TsPropertyChangeVetoedException
    {
        // Recomputes reserved memory when a memory related property changes.
        boolean recalculateReservedMemory = false;

        if (propertyDef == TsProperties.GLOBAL_MEMORY_RESERVED_MB)
        {
            // Unboxing throws NullPointerException for a null value and ClassCastException for a
            // non-Long value. No change is ever vetoed here.
            this.globalMemoryReservedMb = (Long) newValue;
            recalculateReservedMemory = true;
        }
        else if (propertyDef == TsProperties.GLOBAL_MEMORY_RESERVED_KB_PER_SUB)
        {
            this.globalMemoryReservedKbPerSub = (Long) newValue;
            recalculateReservedMemory = true;
        }
        else if (propertyDef == TsProperties.GLOBAL_MEMORY_RESERVED_PERCENT)
        {
            this.globalMemReservedPercent = (Long) newValue;
            recalculateReservedMemory = true;
        }
        else if (propertyDef == TsProperties.MIRROR_QUEUE_FOR_BUFFERS_BETWEEN_CDC_THREADS_OPERATIONS)
        {
            this.cdcQueueSize = (Long) newValue;
            recalculateReservedMemory = true;
        }
        else if (propertyDef == TsProperties.QUEUE_MAX_UNIT_OF_WORK_KB)
        {
            this.queueMaxUnitOfWorkKb = (Long) newValue;
            recalculateReservedMemory = true;
        }
        else if (propertyDef == TsProperties.SOURCE_OPERATION_ARRAY_BYTE)
        {
            this.sourceOperationArraySizeInBytes = (Long) newValue;
            recalculateReservedMemory = true;
        }
        else if (propertyDef == TsProperties.GLOBAL_MEMORY_BATCH_SIZE_KB)
        {
            this.globalMemoryBatchSizeKb = (Long) newValue;
            recalculateReservedMemory = true;
        }
        else if (propertyDef == TsProperties.MIRROR_CHANGE_LOG_BLOCK_SIZE_MB)
        {
            this.changeLogBlockSizeMb = (Long) newValue;
            recalculateReservedMemory = true;
        }

        // Properties not listed above leave the reservations untouched. A recomputation also
        // re-reads subscription counts from the metadata model.
        if (recalculateReservedMemory)
        {
            computeReservedMemory();
            computeMaxInMemoryGlobalBytes();
        }
    }

    /**
     * Compute the number of global bytes can be allocated for large objects (records and blocks)
     * from memory reserved for other uses.
     * The maximum number of global bytes available for in-memory large objects
     * is the difference between the JVM's maximum amount of memory bytes and the
     * memory bytes reserved for other engine uses. If the result is negative, assign
     * a minimal size of 8MB or 32MB.
     */
    private void computeMaxInMemoryGlobalBytes()
    {
        synchronized (numBytesLock)
        {
            // The maximum is written under numBytesLock so allocation checks never see a
            // half-updated limit.
            this.maxNumInMemoryGlobalBytes = this.runtimeMaxMemory - this.reservedMemoryInBytes;

            // A result of exactly zero is kept. With a zero maximum, every positive increment
            // fails.
            if (this.maxNumInMemoryGlobalBytes < 0)
            {
                String maxGlobalBytesString = "32";

                // Only assign 32MB minimum if the JVM can accommodate it
                if (this.runtimeMaxMemory >= megabytes256)
                {
                    // Minimum amount for large objects, 32MB.
                    this.maxNumInMemoryGlobalBytes = megabytes32;
                    maxGlobalBytesString = "32";
                }
                else  // smaller JVM, assign 8MB instead of 32MB
                {
                    this.maxNumInMemoryGlobalBytes = megabytes8;
                    maxGlobalBytesString = "8";
                }

                // Both branches overwrite the initial string, so the trace always names the limit
                // actually chosen.
                Trace.traceAlways("Global memory reserved bytes (" + this.reservedMemoryInBytes +
                        ") is more than the amount of JVM memory (" + this.runtimeMaxMemory + ")." +
                        " Using " + maxGlobalBytesString + "MB for the global large object memory.");
            }

            Trace.traceAlways("runtimeMaxMemory=" + this.runtimeMaxMemory + " reservedMemoryInBytes=" + this.reservedMemoryInBytes +
                        " maxNumInMemoryGlobalBytes=" + this.maxNumInMemoryGlobalBytes);

            // This global value also serves as the basis for high watermark comparison checks.
            this.numHighWaterMarkBytes = (long) (this.maxNumInMemoryGlobalBytes * this.highWaterMark);
        }
    }

    /**
     * Compute the global memory bytes used by various non-large-object engine uses,
     * other than the storage of records and blocks. These values are used to help calculate the
     * global amount of memory bytes available for large objects.
     */
    private void computeReservedMemory()
    {
        synchronized (reservedMemoryLock)
        {
            // Terms not assigned on the path taken below keep whatever value they last held. This
            // includes the remote-reader path and the shared versus per-subscription queue
            // branches.
            if (TransformationServerProduct.isSharedScrapeSupported())
            {
                this.useSingleScrape = TsProperties.useStagingStore();
                // With shared scrape, both source and target subscriptions count toward the
                // per-subscription reservation. A remote reader counts 1 for each.
                this.numConfiguredSubs = getNumSourceSubs() + getNumTargetSubs();
            }
            else
            {
                this.useSingleScrape = false;
                this.numConfiguredSubs = getNumTargetSubs();
            }

            // Maximum bytes buffered by one queue: the queue size plus two extra units of work.
            maxBufferedQueueSizeInBytes = (this.cdcQueueSize + 2) * this.queueMaxUnitOfWorkKb * 1024;

            this.globalMemoryReservedBytes = this.globalMemoryReservedMb * 1024 * 1024;
            // The percentage clamp applies only to JVMs under 256MB. For example, 100MB
            // (104857600) with 200MB configured becomes 73400320 bytes (70%). On larger JVMs an
            // oversized value is kept, and computeMaxInMemoryGlobalBytes falls back to its
            // minimum.
            if (this.globalMemoryReservedBytes >= this.runtimeMaxMemory)
            {
                if (this.runtimeMaxMemory < megabytes256)
                {
                    // When a smaller JVM max memory is specified, use just 60-80% of it, to
                    // ensure we leave at least 1/5 for CDC large object operations.
                    if (this.runtimeMaxMemory <= megabytes64)
                    {
                        // Use 80% of the JVM's maximum memory.
                        this.globalMemoryReservedBytes = (long) (this.runtimeMaxMemory * .8);
                    }
                    else if (this.runtimeMaxMemory <= megabytes128)
                    {
                        // Use 70% of the JVM's maximum memory.
                        this.globalMemoryReservedBytes = (long) (this.runtimeMaxMemory * .7);
                    }
                    else
                    {
                        // Use 60% of the JVM's maximum memory.
                        this.globalMemoryReservedBytes = (long) (this.runtimeMaxMemory * .6);
                    }
                }
            }

            long globalMemoryReservedBytesPerSub = (this.globalMemoryReservedKbPerSub * 1024);
            // For example, 512KB per subscription with 4 subscriptions reserves 2097152 bytes.
            this.globalMemoryReservedBytesForAllSubs = globalMemoryReservedBytesPerSub * this.numConfiguredSubs;
            // Multiplying before dividing keeps precision, and the division truncates. For
            // example, 1073741824 bytes at 10 percent gives 107374182.
            this.globalMemoryReservedPercentBytes = (this.runtimeMaxMemory * this.globalMemReservedPercent) / 100;

            // Source only memory
            if (TransformationServerProduct.isSourceSupported())
            {
                if (!TSUtils.isRemoteReader()) // not remote reader
                {
                    // With a shared scrape, one reader set serves every subscription. The batch,
                    // log reader and parser reservations are therefore counted once plus once per
                    // private subscription rather than per active source subscription.
                    if (useSingleScrape)
                    {
                        // Full block.
                        this.reservedMemoryForSingleScrapeFirstChangeLogBlock = (this.changeLogBlockSizeMb * 1024 * 1024);

                        this.reservedMemoryForTxnQueueBatchBuffers = this.globalMemoryBatchSizeKb * 1024 * (1 + this.numPrivateSourceSubs);

                        if (TransformationServerProduct.isProductUsingTransactionQueues())
                            // Memory for the transactions that transaction queues keep in memory.
                            this.reservedMemoryForTxnQueueExemptTxns = TsProperties.getTxnQueueKeepInMemoryKb() * 1024L * TsProperties.getTxnQueueMaxKeepInMemory();

                        this.reservedMemoryForLogReaderOutputQueues = this.maxBufferedQueueSizeInBytes * (1 + this.numPrivateSourceSubs);

                        // Only the Oracle redo product reserves Jorp output queues.
                        if (TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.TsOracleRedo)
                            this.reservedMemoryForJorpOutputQueues = this.maxBufferedQueueSizeInBytes * (1 + this.numPrivateSourceSubs);

                        // 1-1 output only
                        this.reservedMemoryForLogParserOutputQueues = this.maxBufferedQueueSizeInBytes * (1 + this.numPrivateSourceSubs);
                    }
                    else
                    {
                        this.reservedMemoryForTxnQueueBatchBuffers = (this.globalMemoryBatchSizeKb * 1024) * this.numActiveSourceSubs;

                        this.reservedMemoryForLogReaderOutputQueues = this.maxBufferedQueueSizeInBytes * this.numActiveSourceSubs;

                        if (TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.TsOracleRedo)
                            this.reservedMemoryForJorpOutputQueues = this.maxBufferedQueueSizeInBytes * this.numActiveSourceSubs;

                        // 1-1 output only
                        this.reservedMemoryForLogParserOutputQueues = this.maxBufferedQueueSizeInBytes * this.numActiveSourceSubs;
                    }
                }

                // Simple output buffer queue
                this.reservedMemoryForMirrorModeratorQueues = (this.cdcQueueSize * this.sourceOperationArraySizeInBytes) * this.numActiveSourceSubs;
            }

            // Target only memory
            this.reservedMemoryForDataChannelOutputQueues = this.maxBufferedQueueSizeInBytes * this.numActiveImageBuilderThreads;
            this.reservedMemoryForImageBuilderOutputQueues = this.maxBufferedQueueSizeInBytes * this.numActiveImageBuilderThreads;

            // Source & target SpillQueues memory usage
            this.reservedMemoryForSpillQueues = this.maxBufferedQueueSizeInBytes * this.numActiveSpillQueues;

            // Target only memory
            this.reservedMemoryForFastApplyBatchBuffers = (this.globalMemoryBatchSizeKb * 1024) * this.numActiveFastOrBulkApplySubs;

            computeReservedMemoryInBytes();
        }
    }

    /**
     * Computes the engine-wide reserved memory.
     */
    private void computeReservedMemoryInBytes()
    {
        // This must be called with reservedMemoryLock held so the terms being summed belong to one
        // consistent computation.
        this.reservedMemoryInBytes = this.globalMemoryReservedBytes +
                this.globalMemoryReservedBytesForAllSubs + this.globalMemoryReservedPercentBytes + this.reservedMemoryForPointbaseCache +
                this.reservedMemoryForTxnQueueBatchBuffers + this.reservedMemoryForTxnQueueExemptTxns + this.reservedMemoryForSingleScrapeFirstChangeLogBlock +
                this.reservedMemoryForLogReaderOutputQueues + this.reservedMemoryForJorpOutputQueues + this.reservedMemoryForLogParserOutputQueues +
                this.reservedMemoryForMirrorModeratorQueues + this.reservedMemoryForDataChannelOutputQueues + this.reservedMemoryForImageBuilderOutputQueues +
                this.reservedMemoryForSpillQueues + this.reservedMemoryForFastApplyBatchBuffers;
    }

    /**
     * Adjusts the number of active source subscriptions and recomputes the memory reserved for them.
     *
     * @param   numSubsIncDec   The change in the number of active source subscriptions.
     */
    public void recomputeReservedMemoryForNewNumSourceSubs(int numSubsIncDec)
    {
        synchronized (reservedMemoryLock)
        {
            this.numActiveSourceSubs += numSubsIncDec;
            // The assertion only fires when assertions are enabled. Otherwise a negative count
            // makes the reservation terms negative.
            assert (this.numActiveSourceSubs >= 0) : "Number of active source subscriptions must be greater than or equal to zero!";

            // Under a shared scrape these reservations are sized by
            // recomputeReservedMemoryForNewNumPrivateSubs instead.
            if (!this.useSingleScrape)
            {
                this.reservedMemoryForTxnQueueBatchBuffers = (this.globalMemoryBatchSizeKb * 1024) * this.numActiveSourceSubs;

                this.reservedMemoryForLogReaderOutputQueues = this.maxBufferedQueueSizeInBytes * this.numActiveSourceSubs;

                if (TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.TsOracleRedo)
                    this.reservedMemoryForJorpOutputQueues = this.maxBufferedQueueSizeInBytes * this.numActiveSourceSubs;

                // 1-1 output only
                this.reservedMemoryForLogParserOutputQueues = this.maxBufferedQueueSizeInBytes * this.numActiveSourceSubs;
            }

            // Simple output buffer queue
            this.reservedMemoryForMirrorModeratorQueues = (this.cdcQueueSize * this.sourceOperationArraySizeInBytes) * this.numActiveSourceSubs;

            computeReservedMemoryInBytes();
        }

        // This runs after reservedMemoryLock is released. In the shown code the two locks are
        // never held at the same time, so no lock-order deadlock can arise. Keep it that way if
        // either section grows.
        computeMaxInMemoryGlobalBytes();
    }

    public void recomputeReservedMemoryForNewNumSpillQueues(int numSpillQueuesIncDec)
    {
        synchronized (reservedMemoryLock)
        {
            this.numActiveSpillQueues = this.numActiveSpillQueues + numSpillQueuesIncDec;
            assert (this.numActiveSpillQueues >= 0) : "Number of active spill queues must be greater than or equal to zero!";

            // Spill queue memory usage
            this.reservedMemoryForSpillQueues = this.maxBufferedQueueSizeInBytes * this.numActiveSpillQueues;

            computeReservedMemoryInBytes();
        }

        computeMaxInMemoryGlobalBytes();
    }

    public void recomputeReservedMemoryForNewNumTargetSubs(int numSubsIncDec)
    {
        synchronized (reservedMemoryLock)
        {
            this.numActiveTargetSubs += numSubsIncDec;
            assert (this.numActiveTargetSubs >= 0) : "Number of active target subscriptions must be greater than or equal to zero!";

            // No reservation term depends on numActiveTargetSubs, so only the total and the
            // maximum are refreshed.
            computeReservedMemoryInBytes();
        }
        computeMaxInMemoryGlobalBytes();
    }

    public void recomputeReservedMemoryForNewNumTargetPipelines(int numImageBuilderIncDec, int numFastOrBulkApplyIncDec)
    {
        synchronized (reservedMemoryLock)
        {
            this.numActiveImageBuilderThreads += numImageBuilderIncDec;
            this.numActiveFastOrBulkApplySubs += numFastOrBulkApplyIncDec;

            assert (this.numActiveImageBuilderThreads >= 0) : "Number of active target image builders must be greater than or equal to zero!";
            assert (this.numActiveFastOrBulkApplySubs >= 0) : "Number of active fast or bulk apply subscriptions must be greater than or equal to zero!";

            // Each image builder thread reserves one data channel queue and one image builder
            // queue.
            this.reservedMemoryForDataChannelOutputQueues = this.maxBufferedQueueSizeInBytes * this.numActiveImageBuilderThreads;
            this.reservedMemoryForImageBuilderOutputQueues = this.maxBufferedQueueSizeInBytes * this.numActiveImageBuilderThreads;

            // Target only memory
            this.reservedMemoryForFastApplyBatchBuffers = (this.globalMemoryBatchSizeKb * 1024) * this.numActiveFastOrBulkApplySubs;

            computeReservedMemoryInBytes();
        }
        computeMaxInMemoryGlobalBytes();
    }

    /**
     * Call this method when private source parsers are added or removed while shared scrape is in use.
     */
    public void recomputeReservedMemoryForNewNumPrivateSubs(int numPrivateSubsIncDec)
    {
        assert (this.useSingleScrape) : "Recomputing reserved memory for a new number of private log parsers, but shared scrape is not enabled!";

        synchronized (reservedMemoryLock)
        {
            this.numPrivateSourceSubs += numPrivateSubsIncDec;
            assert (this.numPrivateSourceSubs >= 0) : "Number of private subscriptions must be greater than or equal to zero!";

            // One shared set is reserved, plus one set per private parser. For example, a 1024KB
            // batch with 3 private parsers reserves 4 * 1048576 = 4194304 bytes.
            this.reservedMemoryForTxnQueueBatchBuffers = this.globalMemoryBatchSizeKb * 1024;
            this.reservedMemoryForTxnQueueBatchBuffers += (this.globalMemoryBatchSizeKb * 1024) * (this.numPrivateSourceSubs);

            this.reservedMemoryForLogReaderOutputQueues = this.maxBufferedQueueSizeInBytes;
            this.reservedMemoryForLogReaderOutputQueues += this.maxBufferedQueueSizeInBytes * (this.numPrivateSourceSubs);

            if (TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.TsOracleRedo)
            {
                this.reservedMemoryForJorpOutputQueues = this.maxBufferedQueueSizeInBytes;
                this.reservedMemoryForJorpOutputQueues += this.maxBufferedQueueSizeInBytes * (this.numPrivateSourceSubs);
            }

            this.reservedMemoryForLogParserOutputQueues = this.maxBufferedQueueSizeInBytes;
            this.reservedMemoryForLogParserOutputQueues += this.maxBufferedQueueSizeInBytes * (this.numPrivateSourceSubs);

            computeReservedMemoryInBytes();
        }

        computeMaxInMemoryGlobalBytes();
    }

    /**
     * Method to determine the maximum allowed number of global in-use bytes. If this number is exceeded, one or
     * more threads or subscriptions should be suspended until the number of bytes reaches below this number.
     *
     * @return  maxNumInMemoryGlobalBytes The maximum available number of in-memory global bytes.
     */
    public long getMaxNumInMemoryGlobalBytes()
    {
        long maxNumInMemoryGlobalBytes;

        // Synchronize so the getter works with the setter.
        synchronized (this.numBytesLock)
        {
            maxNumInMemoryGlobalBytes = this.maxNumInMemoryGlobalBytes;
        }

        return maxNumInMemoryGlobalBytes;
    }

    /**
     * Sets the maximum allowed number of global in-use bytes. If this number is exceeded, one or
     * more threads or subscriptions will be suspended until the number of bytes reaches below
     * this number.
     *
     * @param   maxNumGlobalBytes   The maximum available number of in-memory global bytes.
     */
    public void setMaxNumInMemoryGlobalBytes(long maxNumGlobalBytes)
    {
        // Synchronize so the setter works with the getter.
        synchronized (this.numBytesLock)
        {
            // Only the maximum changes here. numHighWaterMarkBytes keeps the value from the last
            // computeMaxInMemoryGlobalBytes call.
            this.maxNumInMemoryGlobalBytes = maxNumGlobalBytes;
        }
    }

    /**
     * Checks to see if the current global in memory bytes are over the high water mark.
     *
     * @return  Returns false if current global in-memory bytes are not over the high water
     * mark, otherwise true.
     */
    public boolean isHighWaterMarkExceeded()
    {
        boolean highWaterMarkExceeded = false;

        synchronized (this.numBytesLock)
        {
            // The mark must be strictly exceeded; being equal to it does not count.
            if (this.numInMemoryGlobalBytes > this.numHighWaterMarkBytes)
                highWaterMarkExceeded = true;
        }

        return (highWaterMarkExceeded);
    }

    /**
     * Returns the current number of large-object global in-memory bytes that are in use.
     *
     * @return  The total number of global bytes presently in use for holding large-objects in memory.
     */
    public long getNumInMemoryGlobalBytes()
    {
        synchronized (this.numBytesLock)
        {
            long numGlobalBytes = this.numInMemoryGlobalBytes;

            // The assertion checks the field while the lock is still held, so it sees the same
            // value that is returned.
            assert this.numInMemoryGlobalBytes >= 0 : "Number of global memory bytes in use must be greater than or equal to zero!";

            return (numGlobalBytes);
        }
    }

    public void setNumInMemoryGlobalBytes(long value)
    {
        synchronized (this.numBytesLock)
        {
            this.numInMemoryGlobalBytes = value;
        }
    }

    /**
     * Returns true if memory was allocated, otherwise false and nothing is incremented. The
     * method is synchronized so that multiple threads needing a specific amount of memory can
     * use this value and finish their allocation while the value does not change.
     *
     * @return  True if the bytes were allocated, otherwise false.
     */
    public boolean incNumInMemoryGlobalBytes(long increment)
    {
        boolean memoryWasAvailable = true;

        synchronized (this.numBytesLock)
        {
            long newNumGlobalBytes = this.numInMemoryGlobalBytes + increment;

            // The check and the update happen under one lock, so two threads cannot both pass the
            // limit test and together overrun it. Reaching the limit exactly is allowed. A
            // negative increment always passes.
            if (newNumGlobalBytes <= this.maxNumInMemoryGlobalBytes)
            {
                this.numInMemoryGlobalBytes = newNumGlobalBytes;

                //statistic for successful memory allocation
                SuccessAllocatingGlobalBytes++;

                assert this.numInMemoryGlobalBytes >= 0 : "Number of global memory bytes in use must be greater than or equal to zero!";
            }
            else
            {
                //statistic for unsuccessful memory allocation
                FailAllocatingGlobalBytes++;

                memoryWasAvailable = false;
            }
        }

        return memoryWasAvailable;
    }

    /**
     * Method is thread-safe.
     *
     * @param   decrement   The value to decrement the number of global memory bytes in use.
     */
    public void decNumInMemoryGlobalBytes(long decrement)
    {
        synchronized (this.numBytesLock)
        {
            // The subtraction is not clamped. An excess decrement leaves the count negative, and
            // it is traced even when assertions are disabled.
            this.numInMemoryGlobalBytes -= decrement;

            if (this.numInMemoryGlobalBytes < 0)
                Trace.traceAlways("Number of global memory bytes in use must be greater than or equal to zero! decrement = " +  Long.toString(decrement) + " bytes in memory " + Long.toString(this.numInMemoryGlobalBytes));

            assert this.numInMemoryGlobalBytes >= 0 : "Number of global memory bytes in use must be greater than or equal to zero!";
        }
    }

    /**
     * Returns the number of source subscriptions. 1 for a remote reader.
     */
    private int getNumSourceSubs()
    {
        // A remote reader counts as one subscription without querying metadata.
        if (TSUtils.isRemoteReader())
            return 1;

        NotSynchronizedMetadataModel mdModel = new NotSynchronizedMetadataModel();
        try
        {
            return mdModel.getTsTargetsModel().queryAll().size();
        }
        finally
        {
            // The model is closed in finally, so it is released even when the query throws.
            mdModel.close();
        }
    }

    /**
     * Returns the number of target subscriptions. 1 for a remote reader.
     */
    private int getNumTargetSubs()
    {
        // A remote reader counts as one subscription without querying metadata.
        if (TSUtils.isRemoteReader())
            return 1;

        NotSynchronizedMetadataModel mdModel = new NotSynchronizedMetadataModel();
        try
        {
            return mdModel.getTsSourcesModel().queryAll().size();
        }
        finally
        {
            mdModel.close();
        }
    }

}
