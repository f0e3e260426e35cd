package com.galtetix.ts.util.queue;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.i18n.InternalIOException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.ByteArrayMemoryEstimatable;
import com.galtetix.ts.util.UtilReusableTempFileMgr;
import com.galtetix.ts.util.UtilReusableTempFileObj;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * A queue with the capability to "spill" objects out of the underlying
 * queue when it is full. Objects which pass in are already "serialized" as ByteArray
 * Objects (objects which extend ByteArrayMemoryEstimatable). This class maintains its own
 * internal list of blocks of those ByteArray objects, that have been spilled
 * for this queue instance. (Note: these same block lists are used on the
 * consumer end as well, until all have been drained off.) When objects are
 * written to the queue, if the underlying queue is full, all objects in the
 * underlying queue are added to a new block in blockList. A block is kept in
 * memory while the MemoryManager singleton allows it, otherwise it is written
 * to a temp file.
 */
public class SpillQueue extends MemoryEstimatableBufferedQueue<ByteArrayMemoryEstimatable> {

    /**
     * LinkedList: new blocks go on the tail and readers take from the head, so removing index 0 is
     * cheap and the list always runs oldest first.
     */
    private List<SpillBlock> blockList;        // blocks of spilled entries

    private static final String TEMPFILE_PREFIX = "spill";

    // amount by which we increase the size of the buffer used for I/O when
    // the I/O buffer is not big enough for a ByteArrayMemoryEstimatable object.
    private static final int IO_BUFFER_SIZE_INCREMENT = 2048;

    /**
     * States of a spill queue are:
     * <p>
     * SPILLING and DRAINING: a queue in these states does not require
     * explicit synchronization on LOCK. <p>
     * 
     * SPILLING_AND_DRAINING: a queue in this state uses logic which does require
     * explicit synchronization on LOCK. The writer and the reader both access
     * the block list and the underlying queue while holding LOCK, and the writer
     * notifies a waiting reader after each flush.
     */
    public enum SpillQueueState { SPILLING, SPILLING_AND_DRAINING, DRAINING };

    // LOCK used while in SPILLING_AND_DRAINING mode, guarding the block list
    // and the underlying queue; readers wait on it for the writer's notification.
    private final Object LOCK = new Object();

    // spillQueue state
    private SpillQueueState spillQueueState = SpillQueueState.SPILLING;

    // Set by a flush in SPILLING_AND_DRAINING mode once no spilled blocks
    // remain, so that spilling can be stopped at the next commit.
    private boolean stopSpillingNextCommit = false;

    // temp file manager to reuse instantiated temp files.
    private UtilReusableTempFileMgr tempFileMgr = null;

    // Used in writing to temp file
    private ByteBuffer writeLengthBuffer = ByteBuffer.allocate(4);
    /**
     * Null until the first disk spill. Writes and reads share this buffer, so it holds only one
     * record at a time.
     */
    private ByteArrayDecoderBE ioBuffer = null;
    /**
     * Current capacity of ioBuffer. It only ever grows, in steps of IO_BUFFER_SIZE_INCREMENT, and
     * is never shrunk.
     */
    private int ioBufferSize = IO_BUFFER_SIZE_INCREMENT;

    // Memory manager
    private MemoryManager globalMemoryMgr = null;

    // Statistics
    @TsStatistic
    public volatile int numSpilledBlocksInMemory = 0;
    @TsStatistic 
    public volatile int numSpilledBlocksOnDisk = 0;
    @TsStatistic
    public volatile int numSpilledBlocksInMemoryBytes = 0;
    @TsStatistic
    public volatile long totalNumFileBytesWritten = 0;
    @TsStatistic
    public volatile long totalNumFileBytesRetrieved = 0;

    public SpillQueue(Queue<List<ByteArrayMemoryEstimatable>> queue) {
        super(queue);
        globalMemoryMgr = MemoryManager.getMemoryManager();
        blockList = new LinkedList<SpillBlock>();
        // Spill files come from a reusable pool under the "spill" prefix rather than being created
        // per block.
        tempFileMgr = UtilReusableTempFileMgr.getTempFileMgr(TEMPFILE_PREFIX, true);
    }

    /**
     * Flushes any entries in the <b>writing</b> array to the queue.
     * If the underlying queue is full, its contents are first moved into a
     * new spill block, and then the writing array is put into the queue. <p>
     * 
     * In SPILLING_AND_DRAINING mode this is done while holding LOCK, and any
     * reader waiting on LOCK is notified afterwards. <p>
     * 
     * @param timeout the maximum amount of time to wait for putEntry to succeed.
     *                Only relevant if useTimeout is true.
     * @param useTimeout true if we should wait for timeout amount of time for
     *                   the putEntry to succeed, false if we should block
     *                   until the putEntry succeeds.
     * 
     * @return true iff the flush was successful.        <p>
     * 
     * @throw NecessityException if the flush fails in SPILLING_AND_DRAINING mode.
     * @throw SpillQueueException if some I/O error occurred when spilling to disk.
     */
    @Override
    public boolean flushWritingArray(long timeout, boolean useTimeout) {
        boolean successfulFlush = true;
        if (spillQueueState != SpillQueueState.SPILLING_AND_DRAINING) {
            // Outside SPILLING_AND_DRAINING no lock is taken, and a failed flush is returned as
            // false rather than thrown.
            successfulFlush = flushWritingArrayDoTheWork(timeout, useTimeout);
        } else {
            synchronized (LOCK) {
                successfulFlush = flushWritingArrayDoTheWork(timeout, useTimeout);
                if (!successfulFlush) {
                    // flushWritingArrayDoTheWork() failed, but it should always succeed
                    // since if the underlying queue is full we write the queue contents
                    // to disk
                    throw new NecessityException("Flush of a spill queue failed, but it should always succeed, since if the underlying queue is full we write the queue contents to disk!");
                }
                if (blockList.isEmpty()) {
                    // no spilled blocks remain, so spilling may stop at the next commit
                    stopSpillingNextCommit = true;
                }
                // Wakes one reader waiting in getReadingArray. This runs after every flush,
                // including one with an empty writing array, so a waiting reader always gets to
                // check again.
                LOCK.notify();
            }
        }
        return successfulFlush;
    }

    private boolean flushWritingArrayDoTheWork(long timeout, boolean useTimeout) {
        loop_count = 0;
        boolean successfulFlush = true;
        // An empty writing array changes nothing in the queue, but the full-queue snapshot below
        // is still refreshed.
        if (writing_array.size() > 0) {
            // Spill first, so the queue is empty and has room for putEntry. The spilled entries
            // are older than the writing array, and readers take blocks before the queue, so order
            // is kept.
            if (queue.isFull()) {
                addCurrentQueueToBlockList();
            }
            successfulFlush = queue.putEntry(writing_array, timeout, useTimeout);
            if (successfulFlush) {
                // The list just put is not reused; a new one is made for further writes.
                writing_array = new ArrayList<ByteArrayMemoryEstimatable>();
                runningBufferMemoryEstimate = 0;
            }
        }
        // Note the state of the underlying queue, so we
        // hold onto a snapshot for subsequent PUTs.
        this.inLastBufferBeforeFull = queue.isFull();
        return successfulFlush;
    }

    /**
     * Called by flushWritingArrayDoTheWork() when the underlying queue is full.
     * We must add a new block of durable data, either to disk or to memory.
     * Either way, all contents of the underlying queue is included in the new
     * block.
     */
    void addCurrentQueueToBlockList() {
        // Estimate for everything now in the underlying queue. The same figure is reserved from
        // the global memory manager and later given back by getList or releaseSpillBlock.
        long currentMemoryBytes = getMemoryEstimate();
        SpillBlock newBlock;
        // A refused reservation sends the block to disk. A granted one stays counted until the
        // block is read or released.
        if (globalMemoryMgr.incNumInMemoryGlobalBytes(currentMemoryBytes)) {
            // move all entries of the underlying queue into a single in-memory list
            List<ByteArrayMemoryEstimatable> newList = new LinkedList<ByteArrayMemoryEstimatable>();
            List<ByteArrayMemoryEstimatable> currentListFromQueue;
            // Drains the queue until getEntry(0) returns null. Entries are moved from each list in
            // order, so the block keeps queue order.
            while ((currentListFromQueue = queue.getEntry(0)) != null) {
                while (!currentListFromQueue.isEmpty()) {
                    newList.add(currentListFromQueue.remove(0));
                }
            }
            newBlock = new SpillBlock(newList, currentMemoryBytes);
            numSpilledBlocksInMemoryBytes += currentMemoryBytes;
            numSpilledBlocksInMemory++;
        } else {
            // no memory left for the block: we are being forced to create an on-disk cache
            newBlock = new SpillBlock(addQueueContentsToDiskCache());
            numSpilledBlocksOnDisk++;
        }
        // The queue is now empty, so its running estimate starts again from zero.
        runningMemoryEstimate = 0;
        // Appended at the tail; readers take from the head, so blocks leave in the order they were
        // made.
        blockList.add(newBlock);
    }

    /**
     * Returns the next reading array, taken from the block list first,
     * and then from the underlying queue.
     * If we are in SPILLING_AND_DRAINING mode, this is done while holding
     * LOCK, and if nothing is available we wait on LOCK for up to the
     * timeout before trying once more.
     * 
     * @param timeout the maximum amount of time to wait for getEntry to succeed.
     *                Only relevant if useTimeout is true.
     * @param useTimeout true if we should wait for timeout amount of time for
     *                   the getEntry to succeed, false if we should block
     *                   until the getEntry succeeds.
     * 
     *  @return reading array iff the getEntry was successful, otherwise null.
     * 
     *  @throw NecessityException if no timeout was specified in
     *                            SPILLING_AND_DRAINING mode.
     *  @throw SpillQueueException if some I/O error occurred when
     *                             reading from disk.
     */
    @Override
    protected List<ByteArrayMemoryEstimatable> getReadingArray(long timeout, boolean useTimeout) {
        // SPILLING and DRAINING read without LOCK and pass the caller's timeout straight through.
        if (spillQueueState != SpillQueueState.SPILLING_AND_DRAINING) {
            return getReadingArrayDoTheWork(timeout, useTimeout);
        } else {
            List<ByteArrayMemoryEstimatable> readingArray = null;
            synchronized (LOCK) {
                // we *should always* have a timeout when reading from a spill queue.
                // it must be non-blocking.
                if (!useTimeout) {
                    throw new NecessityException("A timeout is required when reading from a spill queue!");
                }
                // first, try to get an entry without waiting
                readingArray = getReadingArrayDoTheWork(0, true);
                if (readingArray == null) {
                    // wait releases LOCK, letting the writer flush and notify. A timeout of 0
                    // waits until notified. An interrupt only ends the wait early; the second
                    // attempt below still runs.
                    try {
                        // now, wait on LOCK for the timeout, so that
                        // the writer can notify us that it put some stuff in the queue.
                        LOCK.wait(timeout);
                    } catch (InterruptedException interruptedException) {
                    }
                    // try to get the reading array again
                    readingArray = getReadingArrayDoTheWork(0, true);
                }
            }
            // Null when nothing arrived within the timeout.
            return readingArray;
        }
    }

    private List<ByteArrayMemoryEstimatable> getReadingArrayDoTheWork(long timeout, boolean useTimeout) {
        List<ByteArrayMemoryEstimatable> retList = null;
        // Spilled blocks hold older entries than anything still in the queue, so they are always
        // read first. The block is removed before getList, so close() never releases it again and
        // its memory is given back only once.
        if (!blockList.isEmpty()) {
            retList = blockList.remove(0).getList();
        } else {
            retList = queue.getEntry(timeout, useTimeout);
        }
        return retList;
    }

    /*
     * Retrieves the contents of the tempfile, and returns it as a list.
     */
    private List<ByteArrayMemoryEstimatable> getContentsFromDiskCache(UtilReusableTempFileObj tempFileObj) {
        // 7000 is only a starting capacity; the list grows as needed.
        List<ByteArrayMemoryEstimatable> listFromDisk = new ArrayList<ByteArrayMemoryEstimatable>(7000);
        // Reopens the physically closed block file; readByteArrayFromTempFile needs it open for
        // read.
        openTempFileForRead(tempFileObj);
        ByteArrayMemoryEstimatable byteArrayObj = null;

        // Stops at the first null: either the end of the file or a record shorter than its length
        // prefix.
        while ((byteArrayObj = readByteArrayFromTempFile(tempFileObj)) != null) {
            listFromDisk.add(byteArrayObj);
        }

        // The temp file goes back to the pool once its contents are in memory; from then on the
        // block keeps only the list.
        releaseTempFile(tempFileObj);
        return listFromDisk;
    }
    
    /*
     * Adds all the contents of the linked queue to a disk cache.
     * The temp file for the disk cache is obtained here.
     */
    private UtilReusableTempFileObj addQueueContentsToDiskCache() {
        // getTempFile also allocates ioBuffer, which every later read and write of spill files
        // relies on.
        UtilReusableTempFileObj tempFileObj = getTempFile();
        openTempFileForWrite(tempFileObj);
        List<ByteArrayMemoryEstimatable> byteArrayList = null;
        // Drains the queue list by list until getEntry(0) returns null, writing entries in queue
        // order.
        while ((byteArrayList = queue.getEntry(0)) != null) {
            writeByteArraysToTempFile(byteArrayList, tempFileObj);
        }
        // Flushed before SpillBlock closes the file physically, so all records are in the file
        // when it is read back.
        flushTempFile(tempFileObj);
        return tempFileObj;
    }

    /**
     * Empty out the list of all ByteArrayMemoryEstimatable spilled from the
     * underlying queue buffers, and release all tempfiles.
     */
    public void close() {
        // release all spill blocks. 
        ListIterator<SpillBlock> spillBlockListIterator = blockList.listIterator();
        SpillBlock blockToRelease = null;
        // Releases every block not yet read. In-memory blocks give back their reserved bytes, and
        // on-disk blocks give back their temp files. The statistics counters are not changed here.
        while (spillBlockListIterator.hasNext()) {
            blockToRelease = spillBlockListIterator.next();
            blockToRelease.releaseSpillBlock();
        }
        blockList.clear();
    }

    /**
     * @return the state of the spill queue
     */
    public SpillQueueState getSpillQueueState() {
        return spillQueueState;
    }

    /**
     * Sets the state of the spill queue. No protection is done to ensure that
     * state transitions are legal.
     */
    public void setSpillQueueState(SpillQueueState value) {
        // The state set here decides whether flushWritingArray and getReadingArray take LOCK. A
        // call already inside one of them keeps the path it started on.
        spillQueueState = value;
    }

    /**
     * @return the value of the boolean controlling whether or not we should stop
     * spilling next commit.
     */
    public boolean getStopSpillingNextCommit() {
        return stopSpillingNextCommit;
    }

    /**
     * Sets the boolean controlling whether or not we should stop
     * spilling next commit.
     */
    public void setStopSpillingNextCommit(boolean value) {
        // flushWritingArray only ever sets this to true; clearing it is left to callers of this
        // setter.
        stopSpillingNextCommit = value;
    }

    /*
     * @return if the block list is empty.
     */
    public boolean isBlockListEmpty() {
        // Read without taking LOCK.
        return blockList.isEmpty();
    }

    /*
     * Writes the contents of the byteArrayList to the tempFile.
     */
    private void writeByteArraysToTempFile(List<ByteArrayMemoryEstimatable> byteArrayList,
                                           UtilReusableTempFileObj tempFileObj) {
        ListIterator<ByteArrayMemoryEstimatable> byteArrayListIterator = byteArrayList.listIterator();
        ByteArrayMemoryEstimatable byteArrayObj = null;
        // Each entry becomes its own length-prefixed record, in list order.
        while (byteArrayListIterator.hasNext()) {
            byteArrayObj = byteArrayListIterator.next();
            writeByteArrayToTempFile(byteArrayObj, tempFileObj);
        }
    }

    /*
     * Writes a byte array to a specific tempFile. A "writeFile" is called to write
     * the size of the byte array, as an int, into the tempfile. writeFile is called
     * again, to write byte array from byte 0 to the length of the array into the tempfile.
     */
    private void writeByteArrayToTempFile(ByteArrayMemoryEstimatable byteArrayObj, UtilReusableTempFileObj tempFileObj) {
        // Record layout: a 4-byte length followed by that many payload bytes. For a 300-byte entry
        // the file grows by 304 bytes.
        try {
            boolean done = false;
            while (!done) {
                try {
                    // Every object is encoded from offset 0, so the first getLength() bytes of the
                    // backing array are exactly this object.
                    ioBuffer.rewind();
                    byteArrayObj.writeObject(ioBuffer);
                    done = true;
                } catch (BufferOverflowException boe) {
                    // current IO buffer not big enough: increment the size of ioBuffer
                    // by IO_BUFFER_SIZE_INCREMENT
                    ioBufferSize += IO_BUFFER_SIZE_INCREMENT;
                    // Grows by 2048 and retries until the object fits. Starting at 2048, a
                    // 5000-byte object fails at 2048 and 4096 and fits at 6144.
                    ioBuffer = ByteArrayDecoderBE.allocateBE(ioBufferSize);
                } catch (ArrayIndexOutOfBoundsException e) {
                    // current IO buffer not big enough: increment the size of ioBuffer
                    // by IO_BUFFER_SIZE_INCREMENT
                    ioBufferSize += IO_BUFFER_SIZE_INCREMENT;
                    // Same handling as the overflow case above; writeObject may signal a too-small
                    // buffer either way.
                    ioBuffer = ByteArrayDecoderBE.allocateBE(ioBufferSize);
                }
            }

            // write the length of the byte array, into a length buffer
            int byteArrayLen = byteArrayObj.getLength();
            // Rewound so the one reusable 4-byte buffer holds only this length.
            // ByteBuffer.allocate gives big-endian order by default.
            writeLengthBuffer.rewind();
            writeLengthBuffer.putInt(byteArrayLen);

            // write the length buffer, followed by up to byteArrayLen bytes from the byte array
            tempFileObj.writeFile(writeLengthBuffer.array());
            // Writes getLength() bytes from the start of the array that writeObject just filled.
            tempFileObj.writeFile(ioBuffer.array(), 0, byteArrayLen);
            // add (byteArrayLen + 4) to number of bytes written.
            totalNumFileBytesWritten += (byteArrayLen + 4);
        } catch (InternalIOException iioe) {
            // The InternalIOException carries a localizable inner exception. Its message is nested
            // into the new one, and that inner exception becomes the cause.
            SpillQueueException sqe = new SpillQueueException(new LocalizableString(ResourceKey.TempFile_CannotWrite,
                                                                                   null,
                                                                                   new LocalizableString(ResourceKey.IOException,
                                                                                                         new Object[] { "" },
                                                                                                         iioe.getCdcException().getLocalizableMessage())),
                    iioe.getCdcException());
            throw sqe;
        } catch (IOException ioe) {
            // A plain IOException contributes its localized text and is itself the cause.
            SpillQueueException sqe = new SpillQueueException(new LocalizableString(ResourceKey.TempFile_CannotWrite,
                                                                                   null,
                                                                                   new LocalizableString(ResourceKey.IOException,
                                                                                                         ioe.getLocalizedMessage())),
                    ioe);
            throw sqe;
        }
    }

    /*
     * Reads a byte array from the tempFileObj, and returns it. 
     * Note: it is the responsibility of the "read-er" to making sure
     * that the tempFileObj has been opened forRead, before invoking
     * this. Failing to do so will result in an Exception.
     */
    ByteArrayMemoryEstimatable readByteArrayFromTempFile(UtilReusableTempFileObj tempFileObj) {
        // Returns null at the end of the data or on a short record; either way
        // getContentsFromDiskCache stops reading.
        ByteArrayMemoryEstimatable byteArrayObj = null;
        try {
            // ioBuffer was allocated by getTempFile when this file was written, so it is not null
            // here.
            ioBuffer.rewind();
            // A read of zero or fewer prefix bytes is taken as the end of the file.
            int numBytesActuallyRead = tempFileObj.readFile(ioBuffer.array(), 0, 4);
            if (numBytesActuallyRead > 0) {
                // read the length prefix, number of bytes in byte array
                int byteArrayLen = ioBuffer.getInt();
                // Grows in 2048 steps to the first size not smaller than the length. With 2048 and
                // a 5000-byte record it grows to 6144. A length equal to the size needs no growth,
                // and later writes keep the larger buffer.
                if (byteArrayLen > ioBufferSize) {
                    // existing ioBufferBuffer not big enough to get the byte array
                    // increase it so that it gets close enough to byteArrayLen
                    while (byteArrayLen > ioBufferSize) {
                        ioBufferSize += IO_BUFFER_SIZE_INCREMENT;
                    }
                    ioBuffer = ByteArrayDecoderBE.allocateBE(ioBufferSize);
                }
                // The payload is read over the prefix from offset 0, so decoding starts at this
                // record's first byte.
                ioBuffer.rewind();
                numBytesActuallyRead = tempFileObj.readFile(ioBuffer.array(), 0, byteArrayLen);
                // number of file bytes incremented = number of bytes read + 4 bytes for size buffer.
                int numFileBytesIncrement = numBytesActuallyRead + 4;
                // Counts the 4 prefix bytes too, so for complete records this matches
                // totalNumFileBytesWritten.
                totalNumFileBytesRetrieved += numFileBytesIncrement;

                // A short payload is traced, not thrown, and null is returned.
                if (numBytesActuallyRead != byteArrayLen) {
                    // did not get a valid byte array from the tempFile. This is a serious error in the
                    // spill queue implementation itself!
                    LocalizableString traceMsg = new LocalizableString(ResourceKey.TransactionQueues_partialEntry,
                                                                       new Object[] { new Integer(byteArrayLen), new Integer(numBytesActuallyRead) });
                    Trace.traceAlways(traceMsg);
                } else {
                    byteArrayObj = new ByteArrayMemoryEstimatable(ioBuffer, numBytesActuallyRead);
                }
            }
            return byteArrayObj;
        } catch (InternalIOException iioe) {
            SpillQueueException sqe = new SpillQueueException(new LocalizableString(ResourceKey.TempFile_CannotRead,
                                                                                   null,
                                                                                   new LocalizableString(ResourceKey.IOException,
                                                                                                         new Object[] { "" },
                                                                                                         iioe.getCdcException().getLocalizableMessage())),
                    iioe.getCdcException());
            throw sqe;
        } catch (IOException ioe) {
            SpillQueueException sqe = new SpillQueueException(new LocalizableString(ResourceKey.TempFile_CannotRead,
                                                                                   null,
                                                                                   new LocalizableString(ResourceKey.IOException,
                                                                                                         ioe.getLocalizedMessage())),
                    ioe);
            throw sqe;
        }
    }

    private void allocateIoBuffer() {
        if (ioBuffer == null) {
            // Allocated once, on the first disk spill; read and write paths reuse it from then on.
            ioBuffer = ByteArrayDecoderBE.allocateBE(ioBufferSize);
        }
    }

    private UtilReusableTempFileObj getTempFile() {
        // allocate buffer used for I/O with temp file.
        allocateIoBuffer();

        // get an instance of a reusable temp file, opened.
        UtilReusableTempFileObj tempFileObj = null;
        try {
            tempFileObj = tempFileMgr.getTempFile();
            tempFileObj.openForWrite();
            return tempFileObj;
        } catch (InternalIOException iioe) {
            SpillQueueException sqe = new SpillQueueException(new LocalizableString(ResourceKey.TempFile_CannotOpen,
                                                                                   null,
                                                                                   new LocalizableString(ResourceKey.IOException,
                                                                                                         new Object[] { "" },
                                                                                                         iioe.getCdcException().getLocalizableMessage())),
                    iioe.getCdcException());
            throw sqe;
        } catch (IOException ioe) {
            SpillQueueException sqe = new SpillQueueException(new LocalizableString(ResourceKey.TempFile_CannotOpen,
                                                                                   null,
                                                                                   new LocalizableString(ResourceKey.IOException,
                                                                                                         ioe.getLocalizedMessage())),
                    ioe);
            throw sqe;
        }
    }

    private void releaseTempFile(UtilReusableTempFileObj tempFileObj) {
        // Failures become SpillQueueException; releaseSpillBlock catches and traces them.
        try {
            // release the reusable temp file back into the pool
            tempFileMgr.releaseTempFile(tempFileObj);
        } catch (InternalIOException iioe) {
            SpillQueueException sqe = new SpillQueueException(new LocalizableString(ResourceKey.TempFile_CannotRelease,
                                                                                   null,
                                                                                   new LocalizableString(ResourceKey.IOException,
                                                                                                         new Object[] { "" },
                                                                                                         iioe.getCdcException().getLocalizableMessage())),
                    iioe.getCdcException());
            throw sqe;
        } catch (IOException ioe) {
            SpillQueueException sqe = new SpillQueueException(new LocalizableString(ResourceKey.TempFile_CannotRelease,
                                                                                   null,
                                                                                   new LocalizableString(ResourceKey.IOException,
                                                                                                         ioe.getLocalizedMessage())),
                    ioe);
            throw sqe;
        }
    }

    /*
     * Reopens the physically closed tempFile for reading.
     */
    void openTempFileForRead(UtilReusableTempFileObj tempFileObj) {
        // open the tempFile before reading from it.
        try {
            tempFileObj.reopenPhysicallyClosedForRead();
        } catch (InternalIOException iioe) {
            SpillQueueException sqe = new SpillQueueException(new LocalizableString(ResourceKey.TempFile_CannotOpen,
                                                                                   null,
                                                                                   new LocalizableString(ResourceKey.IOException,
                                                                                                         new Object[] { "" },
                                                                                                         iioe.getCdcException().getLocalizableMessage())),
                    iioe.getCdcException());
            throw sqe;
        } catch (IOException ioe) {
            SpillQueueException sqe = new SpillQueueException(new LocalizableString(ResourceKey.TempFile_CannotOpen,
                                                                                   null,
                                                                                   new LocalizableString(ResourceKey.IOException,
                                                                                                         ioe.getLocalizedMessage())),
                    ioe);
            throw sqe;
        }
    }

    /*
     * Opens the tempFile for writing.
     */
    void openTempFileForWrite(UtilReusableTempFileObj tempFileObj) {
        // open the tempFile for writing.
        try {
            tempFileObj.openForWrite();
        } catch (InternalIOException iioe) {
            SpillQueueException sqe = new SpillQueueException(new LocalizableString(ResourceKey.TempFile_CannotOpen,
                                                                                   null,
                                                                                   new LocalizableString(ResourceKey.IOException,
                                                                                                         new Object[] { "" },
                                                                                                         iioe.getCdcException().getLocalizableMessage())),
                    iioe.getCdcException());
            throw sqe;
        } catch (IOException ioe) {
            SpillQueueException sqe = new SpillQueueException(new LocalizableString(ResourceKey.TempFile_CannotOpen,
                                                                                   null,
                                                                                   new LocalizableString(ResourceKey.IOException,
                                                                                                         ioe.getLocalizedMessage())),
                    ioe);
            throw sqe;
        }
    }

    private void flushTempFile(UtilReusableTempFileObj tempFileObj) {
        // flush the temp file.
        try {
            tempFileObj.flushFile();
        } catch (InternalIOException iioe) {
            SpillQueueException sqe = new SpillQueueException(new LocalizableString(ResourceKey.TempFile_CannotWrite,
                                                                                   null,
                                                                                   new LocalizableString(ResourceKey.IOException,
                                                                                                         new Object[] { "" },
                                                                                                         iioe.getCdcException().getLocalizableMessage())),
                    iioe.getCdcException());
            throw sqe;
        } catch (IOException ioe) {
            SpillQueueException sqe = new SpillQueueException(new LocalizableString(ResourceKey.TempFile_CannotWrite,
                                                                                   null,
                                                                                   new LocalizableString(ResourceKey.IOException,
                                                                                                         ioe.getLocalizedMessage())),
                    ioe);
            throw sqe;
        }
    }

    /**
     * A Spill Block contains entries "spilled" from the
     * underlying queue. <p>
     * 
     * A Spill block can be one of two states: it is either
     * completely on disk (onDisk = true), or it is in memory (!onDisk).
     * When it is in memory, the list is accessed directly as inMemoryData.
     * When it is on disk, it exists in a physically closed tempfile.
     * Upon some request for the durable data, the tempFile is reopened, read
     * from, and returned to the user.
     */
    private class SpillBlock {
        // Spill block can be one of two states- onDisk or !onDisk (so inMemory).
        // If !onDisk, then the list is stored in the inMemoryData list.
        // Otherwise, the list is stored in the onDisk tempfile.
        private boolean onDisk; // true if the list is onDisk. false otherwise
        /**
         * Holds the list from the start for in-memory blocks. For on-disk blocks it is filled from
         * disk by the first getList.
         */
        private List<ByteArrayMemoryEstimatable> inMemoryData;
        private UtilReusableTempFileObj blockFile;

        // size of list, in bytes.
        private long numMemoryBytes;

        /**
         * sizeInBytes must be the amount already reserved from the global memory manager; getList
         * or releaseSpillBlock gives back exactly this.
         */
        SpillBlock(List<ByteArrayMemoryEstimatable> list, long sizeInBytes) {
            // we store this Spill Block in memory, as a list
            onDisk = false;
            inMemoryData = list;
            numMemoryBytes = sizeInBytes;
        }

        SpillBlock(UtilReusableTempFileObj inFile) {
            // we store this spill block on a tempFile
            onDisk = true;
            blockFile = inFile;
            // An on-disk block holds no reserved memory, so nothing is given back for it.
            numMemoryBytes = 0;
            try {
                // The block keeps only a physically closed file; getList reopens it for read.
                blockFile.closePhysically();
            } catch (InternalIOException iioe) {
                SpillQueueException sqe = new SpillQueueException(new LocalizableString(ResourceKey.TempFile_CannotRelease,
                                                                                       null,
                                                                                       new LocalizableString(ResourceKey.IOException,
                                                                                                             new Object[] { "" },
                                                                                                             iioe.getCdcException().getLocalizableMessage())),
                        iioe.getCdcException());
                throw sqe;
            } catch (IOException ioe) {
                SpillQueueException sqe = new SpillQueueException(new LocalizableString(ResourceKey.TempFile_CannotRelease,
                                                                                       null,
                                                                                       new LocalizableString(ResourceKey.IOException,
                                                                                                             ioe.getLocalizedMessage())),
                        ioe);
                throw sqe;
            }
        }

        public List<ByteArrayMemoryEstimatable> getList() {
            // After this an on-disk block counts as in memory, but the list read back is not
            // reserved with the global memory manager.
            if (onDisk) {
                // retrieve the list from the disk; the temp file is released afterwards.
                inMemoryData = getContentsFromDiskCache(blockFile);
                onDisk = false;
                numSpilledBlocksOnDisk--;
            } else {
                // leave the list where it is in memory- no disk retrieve
                numSpilledBlocksInMemory--;
                // Gives back the reservation made in addCurrentQueueToBlockList. The block is
                // already off blockList, so this happens only once.
                globalMemoryMgr.decNumInMemoryGlobalBytes(numMemoryBytes);
                numSpilledBlocksInMemoryBytes -= numMemoryBytes;
            }
            return inMemoryData;
        }

        public void releaseSpillBlock() {
            if (onDisk) {
                // release the temp file used for this spill block.
                try {
                    // A failure is traced rather than thrown, so close() goes on to release the
                    // remaining blocks.
                    releaseTempFile(blockFile);
                } catch (SpillQueueException sqe) {
                    Trace.traceAlways(sqe);
                }
                // Cleared so the block no longer refers to a file already returned to the pool.
                blockFile = null;
                onDisk = false;
            } else {
                // dereference the list, and give its bytes back to the
                // global memory manager.
                inMemoryData = null;
                globalMemoryMgr.decNumInMemoryGlobalBytes(numMemoryBytes);
            }
        }
    }
}
