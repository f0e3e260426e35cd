package com.galtetix.ts.util.queue;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.galtetix.ts.util.StopRequestState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A queue implementation that uses the
 * {@link java.util.concurrent.ArrayBlockingQueue} underneath.
 * 
 * It takes in a stopRequestState which is checked during queue operations, and
 * will let the caller know if an event occurred while blocked on the queue that
 * would result in a stop request.
 *
 */
@TsStatisticProvider
public class Queue<T> implements CdcQueue<T> {

    /** underlying bounded ArrayBlockingQueue */
    private ArrayBlockingQueue<T> boundedQueue;

    /** capacity of the bounded buffer */
    private final int capacity;

    static final long serialVersionUID = 4L;

    /** count of total buffered entries added to queue **/
    @TsStatistic
    public volatile long totalBufferedEntriesAdded = 0;

    /** count of total number of times a put occurred */
    @TsStatistic
    public volatile long totalPuts = 0;

    /** count of total times a put blocked */
    @TsStatistic
    public volatile long totalPutsBlocked = 0;

    /** count of total times puts timed out */
    @TsStatistic
    public volatile long totalPutsTimedout = 0;

    /** count of total put wait times */
    @TsStatistic
    public volatile long totalPutsBlockedWaitTime = 0;

    /**
     * count of the total number of internal puts that blocked (for a time
     * period up to waitTimeBeforeCheckStoppingState)
     */
    @TsStatistic
    public volatile long totalInternalPutsBlocked = 0;

    /** total wall-clock elapsed time for blocked puts */
    @TsStatistic
    public volatile long totalPutsBlockedElapsed = 0;

    /** count of total number of times a get occurred */
    @TsStatistic
    public volatile long totalGets = 0;

    /** count of total times a get blocked */
    @TsStatistic
    public volatile long totalGetsBlocked = 0;

    /** count of total times gets timed out */
    @TsStatistic
    public volatile long totalGetsTimedout = 0;

    /** count of total get wait times */
    @TsStatistic
    public volatile long totalGetsBlockedWaitTime = 0;

    /**
     * count of the total number of internal gets that blocked (for a time
     * period up to waitTimeBeforeCheckStoppingState)
     */
    @TsStatistic
    public volatile long totalInternalGetsBlocked = 0;

    /** total wall-clock elapsed time for blocked gets */
    @TsStatistic
    public volatile long totalGetsBlockedElapsed = 0;

    @TsStatistic
    public String queueName() {
        return queueName;
    }

    private String queueName;

    private StopRequestState inputStopRequestState;

    /**
     * outputStopRequestState is also consulted when deciding whether to fail
     * an operation on the queue or not
     */
    private StopRequestState outputStopRequestState;

    private DebugCategories debugCategory;

    /**
     * number of milliseconds to block before verifying if queue back-up should
     * be released due to a stopping state.
     */
    public static final long waitTimeBeforeCheckStoppingState = TsProperties.getBlockingCallTimeoutInMillis();

    public Queue(int capacity, String aQueueName, StopRequestState inputStopRequestState, DebugCategories debugCategory) {
        boundedQueue = new ArrayBlockingQueue<>(capacity);
        this.capacity = capacity;
        this.queueName = aQueueName;
        this.debugCategory = debugCategory;
        this.inputStopRequestState = inputStopRequestState;
        // Until bindOutputStopRequestState is called, the output side is checked against the same
        // state as the input side.
        this.outputStopRequestState = inputStopRequestState;

        open();
    }

    @Override
    public void bindOutputStopRequestState(StopRequestState outputStopRequestState) {
        this.outputStopRequestState = outputStopRequestState;
    }

    public void incrementTotalEntriesAdded() {
        totalBufferedEntriesAdded++;
    }

    public void incrementTotalEntriesAdded(int num) {
        totalBufferedEntriesAdded += num;
    }

    /**
     * Construct a queue with the specified capacity.
     * 
     * @param capacity
     *            the capacity of the queue in number of objects.
     */
    public Queue(int capacity) {
        boundedQueue = new ArrayBlockingQueue<>(capacity);
        this.capacity = capacity;

        // Set a default Stop Request State
        this.inputStopRequestState = new StopRequestState(new PipelineStopRequestState());
        this.outputStopRequestState = inputStopRequestState;
    }

    @Override
    public boolean putEntry(T entry) {
        // This call waits until the entry is queued, so it returns true or throws
        // WaitBrokenException.
        return putEntry(entry, 0, false);
    }

    @Override
    public boolean putEntry(T entry, long timeout) {
        return putEntry(entry, timeout, true);
    }

    @Override
    public void putBatch(List<T> batch) {
        // Each entry may block. If one throws, the entries before it stay queued and the rest are
        // not added.
        for (T entry : batch) {
            putEntry(entry);
        }
    }

    @Override
    public boolean flushWritingArray(boolean waitIfFull) {
        // Entries go straight into the bounded queue, so there is never anything to flush.
        return true;
    }

    @Override
    public boolean flushWritingArray(long timeout, boolean useTimeout) {
        return true;
    }

    @Override
    public void considerFlushing() {
    }

    /** @return true if the entry was added to the queue. */
    boolean putEntry(T entry, long timeout, boolean useTimeout) {
        // ArrayBlockingQueue rejects null with a NullPointerException, so a null entry fails here
        // only when assertions are enabled.
        assert entry != null;
        assert boundedQueue != null;

        // A non-blocking offer is tried first, so the blocked counters and the timing below are
        // touched only when the queue is full.
        boolean success = boundedQueue.offer(entry);
        long savedTotalBlockedElapsed;
        long startTime;

        if (!success) {
            totalPutsBlocked++;
            if (!useTimeout) {
                boolean done = false;
                startTime = System.currentTimeMillis();
                // Each failed round below adds the slice length to totalPutsBlockedElapsed as a
                // running estimate. After the loop it is reset from this saved value plus the
                // measured wall-clock time, so the estimates never accumulate.
                savedTotalBlockedElapsed = totalPutsBlockedElapsed;
                while (!done) {
                    try {
                        // The wait is split into slices of waitTimeBeforeCheckStoppingState ms, so
                        // stop and suspend requests are checked at least that often while the
                        // queue stays full.
                        success = boundedQueue.offer(entry, waitTimeBeforeCheckStoppingState, TimeUnit.MILLISECONDS);
                        if (success) {
                            done = true;
                        } else {
                            // We were not successful, so it is time to check the
                            // state
                            if (inputStopRequestState != null) {
                                // Somebody could be sitting doing nothing for a
                                // long time, so check all the reasons why put
                                // might have returned false
                                if (inputStopRequestState.isImmediateOrAbortStopRequested()
                                        || inputStopRequestState.isSuspendRequested()
                                        || outputStopRequestState.isImmediateOrAbortStopRequested()
                                        || outputStopRequestState.isSuspendRequested()) {
                                    // The entry has not been queued. totalPuts and
                                    // totalPutsTimedout are left unchanged, and because putEntry
                                    // declares no throws, this exception is unchecked.
                                    throw new WaitBrokenException();
                                }
                            }

                            totalPutsBlockedWaitTime += waitTimeBeforeCheckStoppingState;
                            totalInternalPutsBlocked++;
                            totalPutsBlockedElapsed += waitTimeBeforeCheckStoppingState;
                        }
                    } catch (InterruptedException ie) {
                        // Keep waiting until the entry is added or a stop is requested
                    }
                }
                // An interrupt does not end this loop; only a successful offer or a stop or
                // suspend request does.
                totalPutsBlockedElapsed = savedTotalBlockedElapsed + (System.currentTimeMillis() - startTime);
                success = true;
            } else {
                startTime = System.currentTimeMillis();
                savedTotalBlockedElapsed = totalPutsBlockedElapsed;

                try {
                    // A timeout of zero or less skips waiting, so a full queue returns false at
                    // once and counts as a timeout. With a 2500 ms timeout and 1000 ms slices, the
                    // waits are 1000, 1000 and 500 ms.
                    while (timeout > 0 && (success == false)) {
                        long timeToWait;
                        if (timeout > waitTimeBeforeCheckStoppingState) {
                            timeToWait = waitTimeBeforeCheckStoppingState;
                        } else {
                            // This should be the last round of waiting.
                            timeToWait = timeout;
                        }

                        success = boundedQueue.offer(entry, timeToWait, TimeUnit.MILLISECONDS);
                        if (success == false) {
                            totalPutsBlockedWaitTime += timeToWait;
                            totalPutsBlockedElapsed += waitTimeBeforeCheckStoppingState;
                            totalInternalPutsBlocked++;
                            // Both the input and the output state are checked, so a stop on either
                            // side releases a producer blocked here.
                            if (inputStopRequestState.isImmediateOrAbortStopRequested()
                                    || inputStopRequestState.isSuspendRequested()
                                    || outputStopRequestState.isImmediateOrAbortStopRequested()
                                    || outputStopRequestState.isSuspendRequested()) {
                                throw new WaitBrokenException();
                            }
                        }
                        // The full slice is subtracted even after the shorter last round, which
                        // drives timeout to zero or below and ends the loop.
                        timeout -= waitTimeBeforeCheckStoppingState;
                    }
                } catch (InterruptedException e) {
                    // Unlike the untimed put, an interrupt here gives up. The entry is not queued
                    // and the call counts as a timeout.
                    success = false;
                }
                totalPutsBlockedElapsed = savedTotalBlockedElapsed + (System.currentTimeMillis() - startTime);
            }
        }
        if (success) {
            totalPuts++;
        } else {
            totalPutsTimedout++;
        }
        return success;
    }

    @Override
    public T pollEntry() {
        // A zero timeout with useTimeout set means the call never blocks and returns null when the
        // queue is empty.
        return getEntry(0, true);
    }

    @Override
    public T getEntry() {
        // This waits until an entry arrives, so it never returns null; a stop or suspend request
        // ends it with WaitBrokenException instead.
        return getEntry(0, false);
    }

    @Override
    public T getEntry(long timeout) {
        return getEntry(timeout, true);
    }

    /**
     * Get an entry from the queue with optional limited wait time for when the
     * queue is blocked waiting for a new entry to arrive.
     * 
     * @return a non-null object if retrieved successfully, otherwise null.
     */
    T getEntry(long timeout, boolean useTimeout) {
        T retval = null;

        retval = boundedQueue.poll();
        if (retval == null) {
            long startTime = System.currentTimeMillis();
            long savedTotalBlockedElapsed = totalGetsBlockedElapsed;
            // The call counts as blocked before any waiting starts, even if a timed get is given a
            // timeout of zero.
            totalGetsBlocked++;
            if (useTimeout == false) {
                boolean done = false;
                while (!done) {
                    try {

                        retval = boundedQueue.poll(waitTimeBeforeCheckStoppingState, TimeUnit.MILLISECONDS);
                        if (retval != null) {
                            done = true;
                        } else {
                            // We were not successful, so it is time to check state
                            if (inputStopRequestState != null) {
                                // Somebody could be sitting doing nothing for a
                                // long time, so check all the reasons why poll
                                // might have returned nothing
                                if (inputStopRequestState.isImmediateOrAbortStopRequested()
                                                || inputStopRequestState.isSuspendRequested()
                                                || outputStopRequestState.isImmediateOrAbortStopRequested()
                                                || outputStopRequestState.isSuspendRequested()) {
                                    throw new WaitBrokenException();
                                }
                            }

                            totalGetsBlockedWaitTime += waitTimeBeforeCheckStoppingState;
                            totalInternalGetsBlocked++;
                            totalGetsBlockedElapsed += waitTimeBeforeCheckStoppingState;
                        }
                    } catch (InterruptedException ie) {
                        // Keep waiting until an entry arrives or a stop is requested
                    }
                }
            } else {
                // In this loop an interrupt does not reduce timeout, so the same remaining time is
                // waited again.
                while (timeout > 0 && (retval == null)) {
                    try {
                        long timeToWait;
                        if (timeout > waitTimeBeforeCheckStoppingState) {
                            timeToWait = waitTimeBeforeCheckStoppingState;
                        } else {
                            // This should be the last round of waiting.
                            timeToWait = timeout;
                        }

                        retval = boundedQueue.poll(timeToWait, TimeUnit.MILLISECONDS);
                        if (retval == null) {
                            totalGetsBlockedElapsed += timeToWait;
                            totalInternalGetsBlocked++;

                            if (inputStopRequestState.isImmediateOrAbortStopRequested()
                                            || inputStopRequestState.isSuspendRequested()
                                            || outputStopRequestState.isImmediateOrAbortStopRequested()
                                            || outputStopRequestState.isSuspendRequested()) {
                                throw new WaitBrokenException();
                            }
                        }
                        timeout -= waitTimeBeforeCheckStoppingState;
                    } catch (InterruptedException ie) {
                        // Keep waiting for the remaining timeout
                    }
                }
            }
            // The per-round additions are replaced by the measured wall-clock time of the whole
            // wait.
            totalGetsBlockedElapsed = savedTotalBlockedElapsed + (System.currentTimeMillis() - startTime);
        }

        if (retval != null) {
            totalGets++;
        } else {
            totalGetsTimedout++;
        }

        return retval;
    }

    /**
     * Brings the queue to a consistent state, it must be done before using the
     * queue.
     */
    public void open() {
        // A freshly built queue is already empty, so this clear only matters when open is called
        // again on a used queue.
        boundedQueue.clear();
    }

    @Override
    public String toString() {
        return queueName;
    }

    @Override
    public String getName() {
        return queueName;
    }

    /**
     * Drain all remaining entries from the queue
     *
     */
    public void drainQueue() {
        // The drained entries are collected into a local list that is then dropped, so they are
        // discarded.
        List<T> remainingElements = new ArrayList<>();
        boundedQueue.drainTo(remainingElements);
    }

    /**
     * Clear the queue
     *
     */
    public void clear() {
        boundedQueue.clear();
    }

    @Override
    public DebugCategories getDebugCategory() {
        return debugCategory;
    }

    @Override
    public boolean isFull() {
        return 0 == boundedQueue.remainingCapacity();
    }

    /**
     * Is the buffer empty?
     *
     * @return true if the queue holds no entries
     */
    public boolean isEmpty() {
        return boundedQueue.isEmpty();
    }

    @Override
    public boolean bufferWillBeFullIfEntryAdded(T entry) {
        // Capacity is counted in entries, not bytes, so the entry itself does not affect the
        // answer.
        return this.isFull();
    }

    @Override
    public boolean inLastBufferBeforeFull() {
        return this.isFull();
    }

    @Override
    @TsStatistic
    public long getEntryCount() {
        // Other threads may change the size at any time, so this is only a snapshot.
        return boundedQueue.size();
    }

    @Override
    @TsStatistic
    public long getMaxEntryCount() {
        return capacity;
    }
}
