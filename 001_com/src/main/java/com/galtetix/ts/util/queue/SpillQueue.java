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
 * "Spill" queue that can be used to gobble up array lists of input data when a normal fixed-length <CODE>Queue</CODE> is
 * full. When the underlying queue is full, its contents are moved into a spill block that is kept in memory or
 * written to a temp file, and spill blocks are handed out to readers before the underlying queue's entries.
 */

public class SpillQueue extends MemoryEstimatableBufferedQueue<ByteArrayMemoryEstimatable> {
    
    // States of the spilling logic
    public static enum SpillQueueState { 
        SPILLING, 
        SPILLING_AND_DRAINING, 
        DRAINING 
    };

    private static final String TEMPFILE_PREFIX = "spill";

    /**
     * Both the starting size of the shared I/O buffer and the step it grows by.
     */
    private static final int IO_BUFFER_SIZE_INCREMENT = 2 * 1024;           // Initial I/O buffer size/expansion size for ByteArrayDecoderBE (in bytes)

    /**
     * Guards blockList and the underlying queue, but only in SPILLING_AND_DRAINING.
     */
    private final Object LOCK = new Object();
    private SpillQueueState   spillQueueState             = SpillQueueState.SPILLING;
    private boolean           stopSpillingNextCommit      = false;


    /**
     * Appended at the end and taken from the front, which keeps FIFO order.
     */
    private List<SpillBlock> blockList;                                     // Spilled blocks, oldest first

    // Byte array I/O related fields

    private UtilReusableTempFileMgr                 tempFileMgr            = null;
    /**
     * Integer.SIZE / 8 = 32 / 8 = 4 bytes, the length prefix of each entry on disk.
     */
    private ByteBuffer                              writeLengthBuffer      = ByteBuffer.allocate(Integer.SIZE / 8);
    private ByteArrayDecoderBE                      ioBuffer               = null;
    private int                                     ioBufferSize           = IO_BUFFER_SIZE_INCREMENT;
    private MemoryManager                           globalMemoryMgr        = null;

    // Statistics bean fields

    @TsStatistic
    public volatile int numSpilledBlocksInMemory = 0;

    @TsStatistic
    public volatile int numSpilledBlocksOnDisk = 0;

    @TsStatistic
    public volatile int numSpilledBlocksInMemoryBytes = 0;

    @TsStatistic
    public volatile long                                            totalNumFileBytesWritten        = 0;

    @TsStatistic
    public volatile long                                            totalNumFileBytesRetrieved      = 0;

    /**
     * Creates the spill queue as an overlay on top of an existing queue.
     * 
     * @param queue
     *            The existing queue.
     * 
     */

    public SpillQueue(Queue<List<ByteArrayMemoryEstimatable>> queue) {

        super(queue);

        globalMemoryMgr = MemoryManager.getMemoryManager();

        blockList = new LinkedList<SpillBlock>();

        tempFileMgr = UtilReusableTempFileMgr.getTempFileMgr(TEMPFILE_PREFIX, true);

    }

    /**
     * Flushes the writing array into the underlying queue. If the underlying queue is full, its contents are first
     * moved out into a spill block.
     * 
     * @param  timeout      The timeout to wait for the underlying queue's putEntry.
     * @param  useTimeout   A boolean indicating whether the timeout should be used or not.
     * 
     * @return A boolean indicating whether the flush succeeded or not.
     */

    @Override
    public boolean flushWritingArray(long timeout, boolean useTimeout) {
        
        boolean successfulFlush = true;
        
        // Only SPILLING_AND_DRAINING has a writer and readers working on blockList together, so
        // only that state takes LOCK.
        if (spillQueueState != SpillQueueState.SPILLING_AND_DRAINING) {
            successfulFlush = flushWritingArrayDoTheWork(timeout, useTimeout);
        }
        else {
            // The (SPILLING_AND_DRAINING) PutEntry should never fail, since a full underlying queue is written out to a
            // spill block first. If the PutEntry fails anyway, we assert because we may be silently dropping the last
            // data that got moved into the writing array.

            synchronized (LOCK) {
                successfulFlush = flushWritingArrayDoTheWork(timeout, useTimeout);
                // In this state the queue is spilled when full, so a failed putEntry would lose
                // the data in the writing array; it is treated as fatal.
                if (!successfulFlush) {
                   throw new NecessityException("Flush of a spill queue failed, but it should always succeed, since if the underlying queue is full we write the queue contents to disk!");
                }
                
                // It's now safe to say that we shouldn't have anymore spill data to
                // assimilate in this flush.

                if (blockList.isEmpty()) {
                    // Set under LOCK, right after the flush, only when no spill block is left to
                    // read.
                    stopSpillingNextCommit = true;
                }

                // Wakes at most one reader waiting in getReadingArray. It comes after the flush so
                // that reader's retry can see the new queue entry or spill block.
                LOCK.notify();

            } // end synchronized
        } // end else

        return successfulFlush;
    }

    /**
     * This routine does the actual flush of the writing array into the underlying queue.
     * @param  timeout      The timeout to wait for the underlying queue's PutEntry.
     * @param  useTimeout   A boolean indicating whether the timeout should be used or not.
     * 
     * @return A boolean indicating whether the flush succeeded or not.
     * 
     */
    
    private boolean flushWritingArrayDoTheWork(long timeout, boolean useTimeout) {
        
        loop_count = 0;
        boolean successfulFlush = true;
        
        if (writing_array.size() > 0) {
            // A full queue is first emptied into a spill block so putEntry has room. Blocks are
            // appended at the end of blockList, and readers take from the front before touching
            // the queue, so entries come out in the order they went in. For example, entries A
            // fill the queue and move to block 1, entries B fill it again and move to block 2, and
            // a reader gets A, then B, then the queue.
            if (queue.isFull()) {
                addCurrentQueueToBlockList();
            }

            // On failure writing_array keeps its entries, so a later flush retries them.
            successfulFlush = queue.putEntry(writing_array, timeout, useTimeout);
            if (successfulFlush) {
                // A new list is made instead of clearing the old one, so the list handed to
                // putEntry is not changed afterwards.
                writing_array = new ArrayList<ByteArrayMemoryEstimatable>();
                runningBufferMemoryEstimate = 0;
            }
        } // end if
        
        // Every time we flip an entry into the queue, record whether the underlying queue is now full.

        inLastBufferBeforeFull = queue.isFull();
        return successfulFlush;

    }

    /**
     * This routine drains the underlying queue into a new spill block and appends it to the block list. The block is
     * kept in memory if the central memory manager allows it, otherwise it is written to a temp file.
     */

    void addCurrentQueueToBlockList() {

        long queueMemoryEstimate = 0;
        ByteArrayMemoryEstimatable byteArrayObj = null;
        // Initial capacity only; a larger drain still fits.
        List<ByteArrayMemoryEstimatable> queueContentsList = new ArrayList<ByteArrayMemoryEstimatable>(7000);

        // Drain the queue and stuff it into the ArrayList we prepared.

        List<ByteArrayMemoryEstimatable> currentListFromQueue;
        // Takes entries until getEntry returns null, leaving the queue empty. Entries are
        // flattened into one list in queue order.
        while ((currentListFromQueue = queue.getEntry(0)) != null) {
            ListIterator<ByteArrayMemoryEstimatable> currentListIterator = currentListFromQueue.listIterator();
            while (currentListIterator.hasNext()) {
                byteArrayObj = currentListIterator.next();
                queueMemoryEstimate += byteArrayObj.getMemoryEstimate();
                queueContentsList.add(byteArrayObj);
            }
        } // end while

        // An empty drain adds no block, so no empty block is made from it.
        if (!queueContentsList.isEmpty()) {
  
            // Decide whether we can keep this block in memory or not. Once this queue already holds blocks in
            // memory, another in-memory block needs the memory manager's permission. In any case we must be able
            // to check out as much from the central memory manager as this block requires; otherwise the block
            // goes to an on-disk cache.

            SpillBlock newBlock = null;
            boolean canUseGlobalMemory = true;
            // The first in-memory block needs only the byte check-out below. Each further
            // in-memory block also needs the memory manager's permission.
            if(numSpilledBlocksInMemory > 0 && !globalMemoryMgr.isSpillQueueAllowedToUseGlobalMemory()) {
                canUseGlobalMemory = false;
            }
            
            // The && order matters: bytes are checked out only when the block will really stay in
            // memory. The estimate is the sum of the entries' estimates, e.g. 100 + 200 + 300 =
            // 600 bytes. The same amount is given back in getList or releaseSpillBlock.
            if (canUseGlobalMemory && globalMemoryMgr.incNumInMemoryGlobalBytes(queueMemoryEstimate)) {
                newBlock = new SpillBlock(queueContentsList, queueMemoryEstimate);
                numSpilledBlocksInMemoryBytes += queueMemoryEstimate;
                numSpilledBlocksInMemory++;
            }
            else {
                // Disk blocks check out no memory; their numMemoryBytes stays 0.
                newBlock = new SpillBlock(addQueueContentsToDiskCache(queueContentsList));
                numSpilledBlocksOnDisk++;
            }
            
            blockList.add(newBlock);

        } // end if

    }


    /**
     * This routine returns a list of Byte Array Memory Estimatables containing the contents retrieved from the
     * queue.
     * 
     * @param  timeout      The timeout to wait for the underlying queue's getEntry or the lock wait.
     * @param  useTimeout   A boolean indicating whether the timeout should be used or not.
     * 
     * @return The retrieved list, or null if nothing was available.
     */

    // If there are spill blocks present, we get the one that was added earliest.
    // Otherwise we proceed normally and look in the underlying queue.

    @Override
    protected List<ByteArrayMemoryEstimatable> getReadingArray(long timeout, boolean useTimeout) {

        if (spillQueueState != SpillQueueState.SPILLING_AND_DRAINING) {
            return getReadingArrayDoTheWork(timeout, useTimeout);
        }
        else {

            List<ByteArrayMemoryEstimatable> readingArray = null;
            synchronized (LOCK) {
                // Required because the only bound on the wait below is the caller's timeout.
                if (!useTimeout) {
                    throw new NecessityException("A timeout is required when reading from a spill queue!");
                }
                // Polls with a zero timeout while LOCK is held. The reader then never blocks
                // inside the underlying queue while a writer is waiting for LOCK to flush; the
                // waiting is done by LOCK.wait below instead.
                readingArray = getReadingArrayDoTheWork(0, true);
                if (readingArray == null) {
                    try {
                        // wait releases LOCK so flushWritingArray can run. It returns on the
                        // notify after a flush or when the timeout runs out. An interrupt is
                        // treated the same way: the read is tried exactly once more and may still
                        // return null. A timeout of 0 waits until notified.
                        LOCK.wait(timeout);
                    }
                    catch (InterruptedException ie) {
                        // Do Nothing.
                    }
                    readingArray = getReadingArrayDoTheWork(0, true);
                }
            } // end synchronized

            return readingArray;
        } // end else

    }

    /**
     * This routine returns a list of Byte Array Memory Estimatables containing the contents retrieved from the
     * queue.
     * 
     * @param  timeout      The timeout to wait for the underlying queue's getEntry.
     * @param  useTimeout   A boolean indicating whether the timeout should be used or not.
     * 
     * @return The retrieved list, or null if nothing was available.
     */

    // If there are spill blocks present, we get the one that was added earliest.
    // Otherwise we proceed normally and look in the underlying queue.

    private List<ByteArrayMemoryEstimatable> getReadingArrayDoTheWork(long timeout, boolean useTimeout) {

        List<ByteArrayMemoryEstimatable> retList = null;

        if (!blockList.isEmpty()) {
            // The block leaves blockList before its data is handed out. A block is therefore
            // either given out by getList or released by close, never both. Both paths return the
            // block's bytes to the memory manager, so doing both would return them twice.
            SpillBlock spillBlock = blockList.remove(0);
            retList = spillBlock.getList();
        }
        else {
            retList = queue.getEntry(timeout, useTimeout);
        }

        return retList;
    } // end getReadingArray private


    /**
     * The file is read to its end, or to the first partial entry, and then given back to the temp
     * file manager. A disk block can therefore be read only once.
     */
    private List<ByteArrayMemoryEstimatable> getContentsFromDiskCache(UtilReusableTempFileObj tempFileObj) {

        List<ByteArrayMemoryEstimatable> listFromDisk = new ArrayList<ByteArrayMemoryEstimatable>(7000);

        openTempFileForRead(tempFileObj);

        ByteArrayMemoryEstimatable byteArrayObj = null;
        // Stops at the end of the file, or at a partial entry; entries read before it are kept.
        while ((byteArrayObj = readByteArrayFromTempFile(tempFileObj)) != null) {
            listFromDisk.add(byteArrayObj);
        }
        releaseTempFile(tempFileObj);

        return listFromDisk;

    }

    /*
     * This routine writes a list of Byte Array Memory Estimatables to a new temp file and physically closes it.
     * 
     * @param queueContentsList A list of Byte Array Memory Estimatables that should be written to the temp file.
     * 
     * @return The temp file holding the written contents.
     */

    private UtilReusableTempFileObj addQueueContentsToDiskCache(List<ByteArrayMemoryEstimatable> queueContentsList) {

        // getTempFile also allocates ioBuffer, which writeByteArrayToTempFile needs, so it must
        // run before any write.
        UtilReusableTempFileObj tempFileObj = getTempFile();
        openTempFileForWrite(tempFileObj);
        writeByteArraysToTempFile(queueContentsList, tempFileObj);
        flushTempFile(tempFileObj);

        // The file's own I/O buffer is freed and the file closed physically, so a waiting block
        // holds no open file. openTempFileForRead reopens it and gives it a new buffer.
        tempFileObj.freeIoBuffer();
        try {
            tempFileObj.closePhysically();
        }
        catch (InternalIOException iioe) {

            // Each temp file operation wraps its failure the same way. An InternalIOException
            // passes on its wrapped exception and that exception's message; an IOException passes
            // on its localized message. Only the resource key differs between operations.
            SpillQueueException sqe = new SpillQueueException(new LocalizableString(
                                                                                    ResourceKey.TempFile_CannotRelease, null, 
                                                                                    new LocalizableString(
                                                                                                          ResourceKey.IOException, 
                                                                                                          new Object[] {""}, 
                                                                                                          iioe.getCdcException().getLocalizableMessage())), 
                                                                                                          iioe.getCdcException());
            throw sqe;

        }
        catch (IOException ioe) {
            SpillQueueException sqe = new SpillQueueException(new LocalizableString(
                                                                                    ResourceKey.TempFile_CannotRelease, null, 
                                                                                    new LocalizableString(
                                                                                                          ResourceKey.IOException, 
                                                                                                          ioe.getLocalizedMessage())), ioe);
            throw sqe;
        }

        return tempFileObj;

    } // end addQueueContentsToDiskCache


    /**
     * This routine closes the spill queue: no further calls will be made to it.
     * Note: A given spill queue should not be closed until its reading and
     * writing arrays have both been emptied. This routine releases all remaining
     * blocks of the spill queue to clean up.
     */

    public void close() {
 
        // The spill queue needs to free up any storage allocated for its Spill Blocks.

        ListIterator<SpillBlock> spillBlockListIterator = blockList.listIterator();
        // Each block is removed before it is released, so blockList is empty when the loop ends.
        while (spillBlockListIterator.hasNext()) {
            SpillBlock blockToRelease = spillBlockListIterator.next();
            spillBlockListIterator.remove();
            // A disk block that fails to release is only traced, so the remaining blocks are still
            // released.
            blockToRelease.releaseSpillBlock();
        }

        // After close, any use of blockList, such as isBlockListEmpty or a read, throws
        // NullPointerException.
        blockList = null;
    } // end of close

    /**
     * Returns a SpillQueueState object indicating what the state of the SpillQueue's spilling logic currently is.
     * 
     * @return The SpillQueueState representing the state of the spill. Allowable states: <CODE>SPILLING</CODE>
     *         indicates that we are only storing data in the spill queue. <CODE>DRAINING</CODE> indicates that we are
     *         only removing data from the spill queue. <CODE>SPILLING_AND_DRAINING</CODE> indicates we are storing data
     *         and removing data to/from the spill queue. This last mode is necessary when we have not finished
     *         draining the spill queue, but we *are* trying to put new elements in there.
     */

    public SpillQueueState getSpillQueueState() {
        return spillQueueState;
    }

    /**
     * Sets the SpillQueueState representing the state of the spill.
     * 
     * @param value
     *            The SpillQueueState to set in the Spill Queue.
     */

    public void setSpillQueueState(SpillQueueState value) {
        this.spillQueueState = value;
    }

    /**
     * Returns a boolean indicating whether this spill must stop spilling the next time a commit is performed.
     * 
     * @return The boolean indicating whether this spill must stop spilling the next time a commit is performed.
     */

    public boolean getStopSpillingNextCommit() {
        return stopSpillingNextCommit;
    }

    /**
     * Sets the boolean that indicates whether this spill must stop spilling the next time a commit is performed.
     * 
     * @param value
     *            A boolean representing whether this spill must stop spilling the next time a commit is performed.
     */

    public void setStopSpillingNextCommit(boolean value) {
        this.stopSpillingNextCommit = value;
    }

    /**
     * Returns a boolean indicating whether or not the block list is empty.
     * 
     * @return A boolean indicating whether or not the block list is empty.
     */

    public boolean isBlockListEmpty() {
        return blockList.isEmpty();
    }


    /*
     * This routine writes a List<ByteArrayMemoryEstimatable> to the temp file.
     * 
     * @param  byteArrayList A list of Byte Array Memory Estimatables that will all be written in order to the temp file.
     */


    private void writeByteArraysToTempFile(List<ByteArrayMemoryEstimatable> byteArrayList, UtilReusableTempFileObj tempFileObj) {

        ListIterator<ByteArrayMemoryEstimatable> byteArrayListIterator = byteArrayList.listIterator();

        ByteArrayMemoryEstimatable byteArrayObj = null;
        while (byteArrayListIterator.hasNext()) {
            byteArrayObj = byteArrayListIterator.next();
            writeByteArrayToTempFile(byteArrayObj, tempFileObj);

        }
    }

    /*
     * This routine writes a ByteArrayMemoryEstimatable to the temp file.
     * 
     * @param  byteArrayObj The byte array object that will be written to the temp file.
     */
    

    private void writeByteArrayToTempFile(ByteArrayMemoryEstimatable byteArrayObj, UtilReusableTempFileObj tempFileObj) {

        try {

            // Step 1: Serialize the byte array into the I/O buffer, growing the buffer until it fits.

            boolean done = false;
            // The I/O buffer only grows and is shared by writes and reads. A 5000-byte entry with
            // a 2048-byte buffer fails twice, at 2048 and 4096, and fits at 6144.
            while (!done) {
                try {
                    // Rewound so each attempt, and each entry, is written from index 0. The length
                    // and array(), from 0, below depend on that.
                    ioBuffer.rewind();
                    byteArrayObj.writeObject(ioBuffer);
                    done = true;
                }
                catch (BufferOverflowException boe) {

                    ioBufferSize += IO_BUFFER_SIZE_INCREMENT;

                    // The buffer was too small: allocate a larger one and retry.

                    ioBuffer = ByteArrayDecoderBE.allocateBE(ioBufferSize);

                } // end catch
                catch (ArrayIndexOutOfBoundsException e) {

                    // Handled like an overflow: the buffer grows by one step and the write is
                    // retried.
                    ioBufferSize += IO_BUFFER_SIZE_INCREMENT;

                    // The buffer was too small: allocate a larger one and retry.

                    ioBuffer = ByteArrayDecoderBE.allocateBE(ioBufferSize);

                } // end catch

            } // end while !done

            // We must write the length of this byte array into the temp file ahead of its contents. Later, when
            // we're reading from this temp file, we grab the integer, which tells us the length of the next stored
            // byte array. Then we read it in.

            int byteArrayLen = byteArrayObj.getLength();
            // writeLengthBuffer holds exactly 4 bytes and is reused. Without the rewind the second
            // putInt would throw BufferOverflowException.
            writeLengthBuffer.rewind();
            // ByteBuffer writes the length big-endian by default. The reader takes it with getInt
            // from the I/O buffer.
            writeLengthBuffer.putInt(byteArrayLen);
            tempFileObj.writeFile(writeLengthBuffer.array());

            // Then write out the byte array contents from the I/O buffer.

            tempFileObj.writeFile(ioBuffer.array(), 0, byteArrayLen);

            // The 4 counts the length prefix: a 100-byte entry adds 104.
            totalNumFileBytesWritten += (byteArrayLen + 4);

        } // end try

        catch (InternalIOException iioe) {
            SpillQueueException sqe = new SpillQueueException(new LocalizableString(
                                                                                    ResourceKey.TempFile_CannotWrite, null, 
                                                                                    new LocalizableString(
                                                                                                          ResourceKey.IOException, 
                                                                                                          new Object[] {""}, 
                                                                                                          iioe.getCdcException().getLocalizableMessage())), iioe.getCdcException());

            throw sqe;

        } // end catch
        catch (IOException ioe) {
            SpillQueueException sqe = new SpillQueueException(new LocalizableString(
                                                                                    ResourceKey.TempFile_CannotWrite, null, 
                                                                                    new LocalizableString(
                                                                                                          ResourceKey.IOException, ioe.getLocalizedMessage())), ioe);

            throw sqe;
        } // end catch

    } // end writeByteArrayToTempFile

    /*
     * This routine reads a ByteArrayMemoryEstimatable from the temp file and returns it to the caller.
     * 
     * @return The reconstituted byte array object, or null at the end of the file or on a partial entry.
     */

    ByteArrayMemoryEstimatable readByteArrayFromTempFile(UtilReusableTempFileObj tempFileObj) {

        ByteArrayMemoryEstimatable byteArrayObj = null;

        try {

            // readFile fills the backing array from index 0, and the getInt below reads from
            // position 0.
            ioBuffer.rewind(); // makes more sense to do this first instead of
            // after the read
            int numBytesActuallyRead = tempFileObj.readFile(ioBuffer.array(), 0, Integer.SIZE / 8);

            // Zero or a negative count means no entry is left; null is returned and ends the
            // caller's read loop.
            if (numBytesActuallyRead > 0) {

                int byteArrayLen = ioBuffer.getInt();
                // Grows in the same steps as the writer: a length of 5000 with a 2048-byte buffer
                // gives 6144. The buffer never shrinks.
                if (byteArrayLen > ioBufferSize) {
                    while (byteArrayLen > ioBufferSize) {
                        ioBufferSize += IO_BUFFER_SIZE_INCREMENT;
                    }
                    ioBuffer = ByteArrayDecoderBE.allocateBE(ioBufferSize);
                }
                // Rewound after getInt moved the position, and for a new buffer, so the entry is
                // read and decoded from index 0.
                ioBuffer.rewind();
                numBytesActuallyRead = tempFileObj.readFile(ioBuffer.array(), 0, byteArrayLen);

                // Counts what was actually read plus the 4-byte prefix, even for a partial entry.
                int numFileBytesIncrement = (numBytesActuallyRead + (Integer.SIZE / 8));
                totalNumFileBytesRetrieved += numFileBytesIncrement;

                // A short read is traced and returns null, which ends retrieval from this file.
                if (numBytesActuallyRead != byteArrayLen) {

                    // Go ahead and assume that we hit the EOF (somehow). If this happens, trace it and stop
                    // retrieving results; the ones we got so far are returned.

                    LocalizableString traceMsg = new LocalizableString(
                                                                       ResourceKey.TransactionQueues_partialEntry, 
                                                                       new Object[] {
                                                                           byteArrayLen, numBytesActuallyRead});

                    Trace.traceAlways(traceMsg);

                } // end if numBytesActuallyRead != byteArrayLen

                else {
                    byteArrayObj = new ByteArrayMemoryEstimatable(ioBuffer, numBytesActuallyRead);
                }

            } // end if (numBytesActuallyRead > 0)
        }
       
        catch (InternalIOException iioe) {
            SpillQueueException sqe = new SpillQueueException(new LocalizableString(
                                                                                    ResourceKey.TempFile_CannotRead, null, 
                                                                                    new LocalizableString(
                                                                                                          ResourceKey.IOException, 
                                                                                                          new Object[] {""}, 
                                                                                                          iioe.getCdcException().getLocalizableMessage())), iioe.getCdcException());

            throw sqe;

        } // end catch
        catch (IOException ioe) {
            SpillQueueException sqe = new SpillQueueException(new LocalizableString(
                                                                                    ResourceKey.TempFile_CannotRead, null, 
                                                                                    new LocalizableString(
                                                                                                          ResourceKey.IOException, ioe.getLocalizedMessage())), ioe);

            throw sqe;

        } // end catch

        return byteArrayObj;

    } // /\ readByteArrayFromTempFile

    /*
     * This private method allocates the Disk Cache I/O Buffer if necessary. It's called by getTempFile before the
     * buffer is first used.
     */

    private void allocateIoBuffer() {
        // Allocated once, at the first temp file, and kept for all later writes and reads.
        if (ioBuffer == null) {
            ioBuffer = ByteArrayDecoderBE.allocateBE(ioBufferSize);
        }
    }

    /*
     * This private method allocates a temp file for use by the spill queue.
     */

    private UtilReusableTempFileObj getTempFile() {

        allocateIoBuffer();

        UtilReusableTempFileObj tempFileObj = null;

        try {
            tempFileObj = tempFileMgr.getTempFile();
            tempFileObj.openForWrite();
        }
        catch (InternalIOException iioe) {
            SpillQueueException sqe = new SpillQueueException(new LocalizableString(
                                                                                    ResourceKey.TempFile_CannotOpen, null, 
                                                                                    new LocalizableString(
                                                                                                          ResourceKey.IOException, 
                                                                                                          new Object[] {""}, 
                                                                                                          iioe.getCdcException().getLocalizableMessage())), iioe.getCdcException());

            throw sqe; // Stop everything else from happening in this
            // routine

        } // end catch
        catch (IOException ioe) {
            SpillQueueException sqe = new SpillQueueException(new LocalizableString(
                                                                                    ResourceKey.TempFile_CannotOpen, null, 
                                                                                    new LocalizableString(
                                                                                                          ResourceKey.IOException, ioe.getLocalizedMessage())), ioe);

            throw sqe;
        } // end catch

        return tempFileObj;
    } // end getTempFile

    /*
     * Release a temp file back to the temp file manager.
     */
    private void releaseTempFile(UtilReusableTempFileObj tempFileObj) {

        try {

            tempFileMgr.releaseTempFile(tempFileObj);

        }
        catch (InternalIOException iioe) {
            SpillQueueException sqe = new SpillQueueException(new LocalizableString(
                                                                                    ResourceKey.TempFile_CannotRelease, null, 
                                                                                    new LocalizableString(
                                                                                                          ResourceKey.IOException, 
                                                                                                          new Object[] {""}, 
                                                                                                          iioe.getCdcException().getLocalizableMessage())), iioe.getCdcException());

            throw sqe;

        } // end catch
        catch (IOException ioe) {
            SpillQueueException sqe = new SpillQueueException(new LocalizableString(
                                                                                    ResourceKey.TempFile_CannotRelease, null, 
                                                                                    new LocalizableString(
                                                                                                          ResourceKey.IOException, ioe.getLocalizedMessage())), ioe);

            throw sqe;
        } // end catch

    } // end releaseTempFile


    /*
     * open the temp file for read operations
     */
    void openTempFileForRead(UtilReusableTempFileObj tempFileObj) {

        try {
            tempFileObj.reopenPhysicallyClosedForRead();
        }
        catch (InternalIOException iioe) {
            SpillQueueException sqe = new SpillQueueException(new LocalizableString(
                                                                                    ResourceKey.TempFile_CannotOpen, null, 
                                                                                    new LocalizableString(
                                                                                                          ResourceKey.IOException, 
                                                                                                          new Object[] {""}, 
                                                                                                          iioe.getCdcException().getLocalizableMessage())), iioe.getCdcException());

            throw sqe; // Stop everything else from happening in this
            // routine

        } // end catch
        catch (IOException ioe) {
            SpillQueueException sqe = new SpillQueueException(new LocalizableString(
                                                                                    ResourceKey.TempFile_CannotOpen, null, 
                                                                                    new LocalizableString(
                                                                                                          ResourceKey.IOException, ioe.getLocalizedMessage())), ioe);

            throw sqe;
        } // end catch

        // Give the reopened temp file an I/O buffer for reading.

        tempFileObj.allocateIoBuffer();

    } // end openTempFileForRead

    void openTempFileForWrite(UtilReusableTempFileObj tempFileObj) {
        try {
            tempFileObj.openForWrite();
        }
        catch (InternalIOException iioe) {
            SpillQueueException sqe = new SpillQueueException(new LocalizableString(
                                                                                    ResourceKey.TempFile_CannotOpen, null, 
                                                                                    new LocalizableString(
                                                                                                          ResourceKey.IOException, 
                                                                                                          new Object[] {""}, 
                                                                                                          iioe.getCdcException().getLocalizableMessage())), iioe.getCdcException());

            throw sqe; // Stop everything else from happening in this routine
        } // end catch
        catch (IOException ioe) {
            SpillQueueException sqe = new SpillQueueException(new LocalizableString(
                                                                                    ResourceKey.TempFile_CannotOpen, null, 
                                                                                    new LocalizableString(
                                                                                                          ResourceKey.IOException, ioe.getLocalizedMessage())), ioe);

            throw sqe;
        } // end catch
    } // end openTempFileForWrite

    /*
     * flush the temp file
     */
    private void flushTempFile(UtilReusableTempFileObj tempFileObj) {
        try {
            tempFileObj.flushFile();
        }
        catch (InternalIOException iioe) {
            SpillQueueException sqe = new SpillQueueException(new LocalizableString(
                                                                                    ResourceKey.TempFile_CannotWrite, null, 
                                                                                    new LocalizableString(
                                                                                                          ResourceKey.IOException, 
                                                                                                          new Object[] {""}, 
                                                                                                          iioe.getCdcException().getLocalizableMessage())), iioe.getCdcException());

            throw sqe;
        } // end catch

        catch (IOException ioe) {
            SpillQueueException sqe = new SpillQueueException(new LocalizableString(
                                                                                    ResourceKey.TempFile_CannotWrite, null, 
                                                                                    new LocalizableString(
                                                                                                          ResourceKey.IOException, ioe.getLocalizedMessage())), ioe);

            throw sqe;
        } // end catch
    } // end flushTempFile


    /**
     * 
     * This internal class stores one spilled block of the queue. A Spill Block holds its data either in memory,
     * accounted for with the central memory manager, or in a UtilReusableTempFileObj from which the
     * ByteArrayMemoryEstimatable objects can be reconstituted.
     * 
     */

    private class SpillBlock {

        /**
         * After getList, a disk block is flagged as not on disk but holds no data.
         */
        private boolean onDisk;                                                             // false means "in memory now"
        private List<ByteArrayMemoryEstimatable> inMemoryData;                              // The in-memory data set if it is in memory
        private UtilReusableTempFileObj blockFile;                                          // The temp file if the data is put to disk
        /**
         * The bytes checked out for an in-memory block; 0 for a disk block.
         */
        private long numMemoryBytes;


        /*
         * Constructs an in-memory Spill Block.
         * 
         * @param list The data held by this block.
         * 
         * @param sizeInBytes The memory estimate checked out from the central memory manager for this block.
         */

        SpillBlock(List<ByteArrayMemoryEstimatable> list, long sizeInBytes) {
            onDisk = false;
            inMemoryData = list;
            numMemoryBytes = sizeInBytes;
        }

        /*
         * Constructs an on-disk Spill Block.
         * 
         * @param inFile A UtilReusableTempFileObj used as the backing store for this SpillBlock.
         */

        SpillBlock(UtilReusableTempFileObj inFile) {

            onDisk = true;
            blockFile = inFile;
            numMemoryBytes = 0;

        }

        /*
         * Returns the data of this block, reading it back from disk if necessary, and hands it out of the block.
         */

        public List<ByteArrayMemoryEstimatable> getList() {
            List<ByteArrayMemoryEstimatable> byteArrayList = null;

            if (onDisk) {
                byteArrayList = getContentsFromDiskCache(blockFile);
                // The temp file was already released while it was being read, so the block no
                // longer owns it.
                onDisk = false;
                numSpilledBlocksOnDisk--;
            }
            else {

                byteArrayList = inMemoryData;
                // The block lets go of its data, so the list now belongs only to the caller.
                inMemoryData = null;
                numSpilledBlocksInMemory--;

                // Since the block is being given back out, we need to let the central memory manager
                // know that yes, things have shifted over.

                globalMemoryMgr.decNumInMemoryGlobalBytes(numMemoryBytes);
                numSpilledBlocksInMemoryBytes -= numMemoryBytes;
            }

            return byteArrayList;
        }

        /*
         * This void method must be called when a block is no longer needed. Its job is to release any storage
         * associated with it.
         */
        public void releaseSpillBlock() {
            if (onDisk) {
                try {
                    // Failures are traced rather than thrown, so close can go on with the other
                    // blocks.
                    releaseTempFile(blockFile);
                }
                catch (SpillQueueException sqe) {
                    Trace.traceAlways(sqe);
                }
                blockFile = null;
                onDisk = false;
            }
            else {
                inMemoryData = null;

                // Since you're letting this block go, we need to tell the central memory manager.

                globalMemoryMgr.decNumInMemoryGlobalBytes(numMemoryBytes);
            }

            return;
        }
    }


} // end SpillQueue
