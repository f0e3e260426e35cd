package com.galtetix.ts.scrapers.singlescrape;

import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.engine.component.source.SharedScrapeController;
import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.history.ScrapedTableContextVersionCache;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.operations.SourceOperationFactory;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;
import com.galtetix.ts.source.logcleanup.EarliestBookmarkTracker;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.source.rules.ScopeCheckingRulesCache;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.OptimizedStringReaderWriter;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.BufferOverflowException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

/**
 *  A block in the change log.  It contains a list of source ops along with the last bookmark of
 *  the list.  A block can be in memory or on disk.
 */
public class ChangeLogBlock
{

    //~ Instance data ========================================================================================

    private ChangeLog changeLog;
    /**
     * This is the initial capacity for a block's list. For example, a block size of 1000000 bytes
     * with a typical estimate of 500 bytes per operation gives 2000.
     */
    private static int estRowListSize = (int)(ChangeLog.BLOCK_SIZE_IN_BYTES / SourceOperation.getTypicalMemoryEstimate());
    private String fileName = null;
    private long blockNum;
    private SourceOperation[] lastBookmarkSourceOpArray = null; // The bookmark container can be set based on
                                                                // this source operation.
    protected final MultiJournalBookmarkContainer lastBookmarkContainer = new MultiJournalBookmarkContainer();
    private int memoryEstimate;
    private ArrayList<SourceOperation> sourceOperationList; // Can be null
    private boolean dataInMemory;
    private boolean dataOnDisk;
    private int readRefCount;
    private boolean isIncomplete;  ;
    private boolean isLatest;
    private boolean isValid;

    //~ Constructors =========================================================================================

    /**
     *  Creates a new, empty Change log block with the given number.
     */
    public ChangeLogBlock(long inBlockNum, ChangeLog inChangeLog)
    {
        super();
        changeLog = inChangeLog;
        fileName = ChangeLog.getBlockFileName(inBlockNum);
        blockNum = inBlockNum;
        lastBookmarkSourceOpArray = null;
        lastBookmarkContainer.setAllTo(JournalBookmark.getInvalidBookmark());
        memoryEstimate = 0;
        sourceOperationList = null;
        // A new block counts as in memory even though its list is only created on the first add.
        dataInMemory = true;
        dataOnDisk = false;
        readRefCount = 0;
        isIncomplete = false;
        isLatest = false;
        isValid = true;
        // The block isn't that meaningful until something is added to it.
        if (Trace.isOn())
        {
            Trace.traceBinary("Change log block added ", blockNum);
        }
    }

    /**
     *  Creates a block as read from the persisted change log.
     */
    public ChangeLogBlock(ByteArrayDecoderBE inBuf, ChangeLog inChangeLog)
    {
        super();
        changeLog = inChangeLog;
        blockNum = inBuf.getLong();
        fileName = ChangeLog.getBlockFileName(blockNum);
        lastBookmarkSourceOpArray = null;
        // The field order matches writeMetadataToStream. A block rebuilt this way starts on disk
        // only, with no pending operations.
        lastBookmarkContainer.setAll(MultiJournalBookmarkContainer.readObject(inBuf).getView());
        memoryEstimate = inBuf.getInt();
        sourceOperationList = null;
        dataInMemory = false;
        dataOnDisk = true;
        readRefCount = 0;
        isIncomplete = false;
        isLatest = false;
        isValid = true;
        // Neither constructor changes the block counters: the change log counts each block it adds
        // to its list.
        if (Trace.isOn())
        {
            Trace.trace("Change log startup: adding block number " + blockNum + " from the persisted change log.");
        }
    }

    //~ Methods ==============================================================================================

    /**
     *  Returns the blockNum.
     *  @return long
     */
    long getBlockNumber()
    {
        return blockNum;
    }

    /**
     *  Returns true if this block has no source ops (or pending source ops) associated with it.
     *  @return boolean
     */
    boolean isEmpty()
    {
        // Both places must be checked, because an added operation only updates the pending array
        // until the container is refreshed.
        if (!lastBookmarkContainer.isAnyValid() && lastBookmarkSourceOpArray == null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     *  Returns the last bookmark.
     *  <br>POSTCON: The returned value is package private because this bookmark should not be passed to
     *          listeners, etc., due to the fact that it causes GC contention.
     */
    MultiJournalBookmark getLastBookmark()
    {
        return getLastBookmarkContainer().getView();
    }

    /**
       * Returns a container version of the last bookmark.
       * <br>POSTCON: The returned value is package private because this bookmark should not be passed to
       *          listeners, etc., due to the fact that it causes GC contention.
       */
    private MultiJournalBookmarkContainer getLastBookmarkContainer()
    {
        // Pending operations are applied first, so the container reflects every operation added so
        // far.
        updateLastBookmarkContainer();
        return lastBookmarkContainer;
    }

    /**
     * Applies the bookmarks of the pending last source operations to the last bookmark container and
     * clears the pending array.
     */
    void updateLastBookmarkContainer()
    {
        if (lastBookmarkSourceOpArray != null)
        {
            int journalId;

            JournalBookmark bookmark;
            // Null slots are journals with no operation since the last refresh. Their bookmarks in
            // the container are left as they were.
            for (SourceOperation sourceOp : lastBookmarkSourceOpArray)
            {
                if (sourceOp != null)
                {
                    journalId = sourceOp.getJournalId();
                    bookmark = sourceOp.getBookmark();
                    assert bookmark.isValid()
                           : "Tried to add a SourceOperation to the change log that did not have a valid bookmark!";

                    lastBookmarkContainer.setJournalBookmark(journalId, bookmark);
                }
            }
            // Clearing the array makes the next addOperation allocate a fresh one. This is why
            // isEmpty() can rely on the container alone after a refresh.
            lastBookmarkSourceOpArray = null;
        }
    }

    /**
     * Returns the array of the last source operation per journal that has not yet been applied to the
     * last bookmark container.
     */
    SourceOperation[] getLastBookmarkSourceOpArray()
    {
        return lastBookmarkSourceOpArray;
    }

    /**
     *  Returns the memory estimate of this block.
     *  @return int
     */
    int getMemoryEstimate()
    {
        return memoryEstimate;
    }

    /**
     *  Sets the memory estimate of this block.
     *  @param value  The new value for the memory estimate.
     *  <br>PRECON value >= 0
     */
    void setMemoryEstimate(int value)
    {
        memoryEstimate = value;
    }

    /**
     *  Increases the current memory estimate by the given value.
     *  @param increment The value to increase the memory estimate by.
     *  <br>PRECON: increment >= 0
     */
    private void incMemoryEstimate(int increment)
    {
        memoryEstimate += increment;
    }

    /**
     *  Decreases the current memory estimate by the given value.
     *  @param decrement
     *  <br>PRECON: decrement >= 0
     */
    private void decMemoryEstimate(int decrement)
    {
        memoryEstimate -= decrement;
    }

    /**
     *  Returns the set of source operations from this block.  If the block is paged out to disk then the
     *  disk version will be paged back into memory and the in memory flag will be set to true.
     */
    ArrayList<SourceOperation> getSourceOpsPossiblyReadFromDisk(ScrapedTableContextVersionCache scrapedTableContextCache)
        throws ChangeLogException
    {
        if (!dataInMemory)
        {
            readDataFromFile(ChangeLog.DIRECTORY, scrapedTableContextCache);
        }

        return sourceOperationList;
    }

    /**
     *  Returns the set of source operations from this block.  If the block is paged out to disk then null
     *  will be returned.  In order to get the source ops back, the block must be read from disk first.
     */
    ArrayList<SourceOperation> getSourceOpsWithoutReadFromDisk()
        throws ChangeLogException
    {
        if (!dataInMemory)
        {
            return null;
        }

        return sourceOperationList;
    }

    /**
     *  Add the given source operation to the block.  No flags are set and the pending last bookmark
     *  source operation is updated.
     */
    void addOperation(SourceOperation sourceOp)
    {
        // Add the operation to the list of source operations and record it as the last operation
        // for its journal.
        if (sourceOperationList == null)
        {
            sourceOperationList = new ArrayList<SourceOperation>(estRowListSize);
        }

        sourceOperationList.add(sourceOp);

        // Update the memory estimate of this block.
        incMemoryEstimate((int)sourceOp.getMemoryEstimate());
        // Update the bookmark source operation.
        if (lastBookmarkSourceOpArray == null)
        {
            // The array is created lazily and is only turned into bookmarks when the last bookmark
            // is read. This keeps addOperation down to a single array store.
            lastBookmarkSourceOpArray = new SourceOperation[ScrapedJournals.getScrapedJournals().getNumJournals()];
        }
        // Later operations for a journal overwrite earlier ones, so each slot ends up holding that
        // journal's last operation. The journal id must be below the number of scraped journals.
        lastBookmarkSourceOpArray[sourceOp.getJournalId()] = sourceOp;
    }

    /**
     *  Makes this block empty.  Removes the source operations and resets bookmarks and the memory estimate.
     *  <br>PRECON: Can only be done if reference count = 0
     *  <br>POSTCON: number of source ops = 0
     *  <br>POST CON: last bookmark invalid
     *  <br>POST CON: last source operation null
     */
    void makeEmpty()
    {
        // Only the contents and the bookmark are reset. The memory and disk flags and the change
        // log's counters are left unchanged.
        lastBookmarkContainer.setAllTo(JournalBookmark.getInvalidBookmark());
        lastBookmarkSourceOpArray = null;
        sourceOperationList = null;
        memoryEstimate = 0;
    }

    /**
     *  Returns true if the block is in memory (this doesn't mean that the block will be in memory if the
     *  source ops are requested), false otherwise.
     *  @return boolean
     */
    boolean isDataInMemory()
    {
        return dataInMemory;
    }

    /**
     *  Returns true if there is currently at least one reader of the block.
     *  @return boolean
     */
    boolean blockBeingRead()
    {
        // A negative count is logged and asserted on. With assertions disabled, it is reported as
        // not being read.
        if (readRefCount < 0)
        {
            String errorString = "Change log block read reference count is less than zero! ("
                                 + readRefCount + ")";
            Assumption.logSourceAssumption(false,
                                           new LocalizableString(ResourceKey.AssumptionDetailMessage
                                                                 , new Object[]
                {
                    errorString
            }), "SHAREDSCRAPE");
            assert false: errorString;
        }
        if (readRefCount > 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     *  Returns the reference count of the number of readers of the block.
     *  @return int
     */
    int getReadRefCount()
    {
        return readRefCount;
    }

    /**
     *  Sets the reference count of the number of readers of the block.
     *  @param value  The new value for the reference count.
     *  <br>PRECON value >= 0
     */
    void setReadRefCount(int value)
    {
        readRefCount = value;
    }

    /**
     *  Returns the isIncomplete flag.
     *  @return boolean
     */
    boolean isIncomplete()
    {
        return isIncomplete;
    }

    /**
     *  Sets the isIncomplete flag.
     *  @param value  The new value for isIncomplete.
     */
    void setIsIncomplete(boolean value)
    {
        isIncomplete = value;
    }

    /**
     *  Returns the isLatest flag.
     *  @return boolean
     */
    boolean isLatest()
    {
        return isLatest;
    }

    /**
     *  Sets the isLatest flag.
     *  @param value  The new value for isLatest.
     */
    void setIsLatest(boolean value)
    {
        isLatest = value;
    }

    /**
     *  Returns true if the block is valid, false otherwise.
     *  @return boolean
     */
    boolean isValid()
    {
        return isValid;
    }

    /**
     *  Increments the reference count (the number of active readers of this block).
     */
    void incReadRefCount()
    {
        ++readRefCount;
    }

    /**
     *  Decrements the reference count (the number of active readers of this block).
     *  <br>PRECON: At least one reader is reading the block.
     */
    void decReadRefCount()
    {
        // The count is decremented before the check, so an unmatched call leaves it negative and
        // is reported.
        --readRefCount;
        if (readRefCount < 0)
        {
            String errorString = "Change log block read reference count is less than zero! ("
                                 + readRefCount + ")";
            Assumption.logSourceAssumption(false,
                                           new LocalizableString(ResourceKey.AssumptionDetailMessage
                                                                 , new Object[]
                {
                    errorString
            }), "SHAREDSCRAPE");
            assert false: errorString;
        }
    }

    /**
     *  Deletes the block so that the resources are available.
     *  <br>POSTCON: ChangeLog's byte counts are reduced by the block size (if the block is not empty)
     *          and numBlocks by one.
     *  <br>POSTCON: isValid = false.
     */
    synchronized void deleteBlock()
        throws ChangeLogException
    {
        // A non-empty block is charged a full BLOCK_SIZE_IN_BYTES no matter what its memory
        // estimate is, so the same fixed amount is removed here. Empty blocks were never charged.
        if (!isEmpty())
        {
            if (isDataInMemory())
            {
                dataInMemory = false;
                if (dataOnDisk)
                {
                    // numInMemoryBlocksOnDisk counts blocks that are both in memory and on disk,
                    // so it drops when such a block leaves memory.
                    changeLog.numInMemoryBlocksOnDisk -= 1;
                }
                changeLog.decNumInMemoryBytes(ChangeLog.BLOCK_SIZE_IN_BYTES);
            }
            changeLog.decNumTotalBytes(ChangeLog.BLOCK_SIZE_IN_BYTES);
        }
        isValid = false;
        changeLog.numBlocksRemoved += 1;
        changeLog.numBlocks -= 1;
        // Blocks older than the oldest read block are also counted separately, and that count has
        // to shrink with them.
        if (blockNum < changeLog.oldestReadBlockNum)
        {
            changeLog.numBlocksOlderThanOldestReadBlock -= 1;
        }
        if (Trace.isOn())
        {
            Trace.traceBinary("Change log block removed ", blockNum);
        }
        // The counters are updated before the file is removed, so a failed delete still leaves the
        // block invalid and uncounted.
        deleteBlockFile();
    }

    /**
     *  Deletes the file associated with this block from disk and decreases the disk usage by its length.
     *  @exception ChangeLogException
     */
    void deleteBlockFile()
        throws ChangeLogException
    {
        if (dataOnDisk)
        {
            File outFile = new File(ChangeLog.DIRECTORY + fileName);
            // The length has to be read before the delete, because it can no longer be read once
            // the file is gone.
            long length = outFile.length();
            boolean fileDeleted = outFile.delete();
            // If the delete fails, dataOnDisk and the disk usage are left unchanged and the caller
            // gets the exception.
            if (!fileDeleted)
            {
                throw new ChangeLogException(new LocalizableString(
                ResourceKey.SingleScrape_StagingStore_FileNotDeleted
                , new Object[]
                {
                    ChangeLog.DIRECTORY + fileName
                }));
            }
            dataOnDisk = false;
            changeLog.decDiskUsage(length);
        }
    }

    /**
     *  If the data is on disk, deletes the file and rewrites it from the current data.
     */
    synchronized void refreshDataInFile()
        throws ChangeLogException
    {
        if (dataOnDisk)
        {
            deleteBlockFile();
            // Deleting first clears dataOnDisk, so writeDataToFile writes a new file from the
            // current list instead of taking the already-on-disk path.
            writeDataToFile(true, false);
        }
    }

    /**
     *  Writes the metadata out to the checkpoint stream.
     */
    void writeMetadataToStream(BufferedOutputStream outStream, CRC32 checksum)
        throws IOException
    {
        // Write a flat metadata buffer.
        ByteArrayDecoderBE metaDataOutputBuffer = changeLog.getOutputBuffer();

        // Add the block number.
        metaDataOutputBuffer.putLong(blockNum);

        // Add the last bookmark.
        lastBookmarkContainer.writeObject(metaDataOutputBuffer);

        // The fields are written in the same order the ByteArrayDecoderBE constructor reads them:
        // block number, then last bookmark, then memory estimate.
        metaDataOutputBuffer.putInt(memoryEstimate);

        // Write out the block information.
        int numBytesToWrite = metaDataOutputBuffer.position();
        byte[] outBufArray = metaDataOutputBuffer.array();
        checksum.update(outBufArray, 0, numBytesToWrite);
        outStream.write(outBufArray, 0, numBytesToWrite);
        // The shared output buffer is cleared so the next block can reuse it from position zero.
        metaDataOutputBuffer.clear();
    }

    /**
     *  Writes the block to a file.  Stores the file and sets the dataOnDisk flag.
     *  <br>POSTCON: dataOnDisk is true
     */
    synchronized void writeDataToFile(boolean keepInMemory, boolean deductMemory)
        throws ChangeLogException
    {
        if (dataInMemory)
        {
            // The existing file is still current, so no write is done and only the counters
            // change.
            if (dataOnDisk)
            {
                changeLog.numBlocksReturnedToDisk += 1;
                changeLog.numInMemoryBlocksOnDisk -= 1;
            }
            else
            {
                changeLog.numBlocksWrittenToDisk += 1;
                if (Trace.isOn())
                {
                    Trace.trace("Change log block number " + blockNum + " was written to disk.");
                }
                // Clean this block before writing it to disk.
                if (!isEmpty() && SharedScrapeController.isSingleScrapeConfigured())
                {
                    // Cleaning can empty the block and, if deductMemory is set, reduce the change
                    // log's byte counts. The file written below then holds zero entries.
                    cleanBlock(deductMemory);
                }
                File outFile = new File(ChangeLog.DIRECTORY + fileName);
                try
                {
                    BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(outFile));
                    // The buffer starts as the change log's shared output buffer and is replaced
                    // by a local one if it has to grow. Only the first buffer comes from the
                    // change log.
                    int curOutBufSize = 10000;
                    ByteArrayDecoderBE outBuf = changeLog.getOutputBuffer();
                    byte[] outBufArray = null;
                    int numBytesToWrite = 0;
                    CRC32 checksum = new CRC32();
                    long checksumValue = 0;

                    // Write out the change log entries.
                    if (sourceOperationList != null)
                    {
                        OptimizedStringReaderWriter optimizer = new OptimizedStringReaderWriter();

                        // Write out a zero or positive number of entries.
                        outBuf.putInt(sourceOperationList.size());
                        numBytesToWrite = outBuf.position();
                        outBufArray = outBuf.array();
                        checksum.update(outBufArray, 0, numBytesToWrite);
                        outStream.write(outBufArray, 0, numBytesToWrite);
                        outBuf.clear();
                        for (int index = 0; index < sourceOperationList.size(); index++)
                        {
                            boolean done = false;
                            while (!done)
                            {
                                try
                                {
                                    sourceOperationList.get(index).writeObject(optimizer, outBuf);

                                    // On the last source operation, add the common table names and
                                    // the size after the last source operation.
                                    if (index == sourceOperationList.size() - 1)
                                    {
                                        // The string table follows the last operation, and then
                                        // its byte length. readDataFromFile finds the table by
                                        // counting back from the end of the file.
                                        int optimizerStart = outBuf.position();
                                        optimizer.writeToBuffer(outBuf);
                                        outBuf.putInt(outBuf.position() - optimizerStart);
                                    }
                                    done = true;
                                }
                                catch (BufferOverflowException e)
                                {
                                    // On overflow, only the current operation is serialized again,
                                    // into a fresh buffer 10000 bytes larger. Earlier operations
                                    // were already flushed, so the buffer only has to hold one
                                    // operation, plus the string table after the last one. For
                                    // example, a 25000-byte operation fails at 10000 and 20000 and
                                    // fits at 30000.
                                    outBuf.clear();
                                    curOutBufSize += 10000;
                                    outBuf = ByteArrayDecoderBE.allocateBE(curOutBufSize);
                                }
                                catch (ArrayIndexOutOfBoundsException e)
                                {
                                    outBuf.clear();
                                    curOutBufSize += 10000;
                                    outBuf = ByteArrayDecoderBE.allocateBE(curOutBufSize);
                                }
                            }
                            numBytesToWrite = outBuf.position();
                            outBufArray = outBuf.array();
                            checksum.update(outBufArray, 0, numBytesToWrite);
                            outStream.write(outBufArray, 0, numBytesToWrite);
                            outBuf.clear();
                        }
                    }
                    else
                    {
                        // Write out that there are no entries.
                        outBuf.putInt(0);
                        numBytesToWrite = outBuf.position();
                        outBufArray = outBuf.array();
                        checksum.update(outBufArray, 0, numBytesToWrite);
                        outStream.write(outBufArray, 0, numBytesToWrite);
                        outBuf.clear();
                    }

                    // Write the check sum value out.
                    checksumValue = checksum.getValue();
                    // The checksum covers every byte written before it but not itself, which
                    // matches how readDataFromFile checks it.
                    outBuf.putLong(checksumValue);
                    numBytesToWrite = outBuf.position();
                    outBufArray = outBuf.array();
                    outStream.write(outBufArray, 0, numBytesToWrite);
                    outBuf.clear();
                    outStream.close();

                    // Store the number of bytes written.
                    long fileLength = outFile.length();
                    // The file length is taken after close, so the buffered bytes have already
                    // been flushed into it.
                    changeLog.PhysicalBytesWritten += fileLength;
                    changeLog.incDiskUsage(fileLength);
                }
                catch (IOException ioEx)
                {
                    // A partly written file is removed and dataOnDisk stays false, so a later
                    // write starts over.
                    outFile.delete();
                    Trace.traceAlways("IOException occurred when writing change log block number "
                                      + blockNum);
                    throw new ChangeLogException(ioEx);
                }
            }
            dataOnDisk = true;
            // Dropping the list only gives memory back to the change log's count when there was a
            // list and the caller asked for the deduction.
            if (!keepInMemory)
            {
                dataInMemory = false;
                if (sourceOperationList != null)
                {
                    sourceOperationList = null;
                    if (deductMemory)
                    {
                        changeLog.decNumInMemoryBytes(ChangeLog.BLOCK_SIZE_IN_BYTES);
                    }
                }
            }
            else
            {
                // The block stays in memory and now also has a file, so it is counted as both.
                changeLog.numInMemoryBlocksOnDisk += 1;
            }
        }
    }

    /**
     *  Reads the data for this block from a file and sets the dataInMemory flag.
     *  @param directory  The name of the directory to obtain the file from.
     *  @param scrapedTableContextVersionCache
     *     Cache map of previous instances of each table context object
     */
    synchronized void readDataFromFile(String directory,
                                       ScrapedTableContextVersionCache scrapedTableContextVersionCache)
        throws ChangeLogException
    {
        try
        {
            changeLog.numBlocksReadFromDisk += 1;
            if (Trace.isOn())
            {
                Trace.trace("Change log block number " + blockNum + " was read from disk.");
            }
            
            File file = new File(directory + fileName);
            FileInputStream inStream = new FileInputStream(file);
            byte[] inBufArray = null;
            CRC32 checksum = new CRC32();
            long checksumValueComputed = 0;
            long checksumValueRead = 0;

            // Allocate memory and read the whole file into memory.
            assert file.length() < Integer.MAX_VALUE;
            // The whole file is read into one buffer, so a block file must stay under
            // Integer.MAX_VALUE bytes for this cast to hold.
            int bufSize = (int)file.length();
            ByteArrayDecoderBE inBuf = ByteArrayDecoderBE.allocateBE(bufSize);
            inBufArray = inBuf.array();
            int lengthActuallyRead = 0;
            do
            {
                // A single read may return fewer bytes than asked for, so this keeps reading at
                // the running offset until the whole file is in the buffer.
                lengthActuallyRead += inStream.read(inBufArray, lengthActuallyRead,
                                                    bufSize - lengthActuallyRead);
            }
            while (lengthActuallyRead < bufSize);
            changeLog.PhysicalBytesRead += lengthActuallyRead;
            inStream.close();

            // Ensure the checksum is correct.
            checksum.update(inBufArray, 0, bufSize - 8);
            // The last 8 bytes are the checksum written by writeDataToFile, so they are left out
            // of the computed value. A mismatch marks the whole change log corrupt, not just this
            // block.
            checksumValueRead = inBuf.getLong(bufSize - 8);
            checksumValueComputed = checksum.getValue();
            if (checksumValueRead != checksumValueComputed)
            {
                changeLog.setIsCorrupt(true);
                throw new ChangeLogException(new LocalizableString(
                ResourceKey.SingleScrape_StagingStore_TamperedWith
                , new Object[]
                {
                    fileName
                }));
            }

            // Read out the change log entries.
            int numEntries = inBuf.getInt();
            if (numEntries != 0)
            {
                OptimizedStringReaderWriter spaceOptimizer = new OptimizedStringReaderWriter();

                // Get the length of the ending data in the buffer.  Then read in the array of common table
                // names and their sizes.
                int optimizerLength = inBuf.getInt(bufSize - 12);
                spaceOptimizer.readFromBuffer(inBuf, bufSize - 12 - optimizerLength, optimizerLength);
                sourceOperationList = new ArrayList<SourceOperation>(numEntries);

                TransactionContextOperation currentTxnContextOp = null;
                for (int index = 0; index < numEntries; index++)
                {
                    // This peeks at the op code and then rewinds, so the factory reads the
                    // complete operation including its op code.
                    int position = inBuf.position();
                    char opcode = inBuf.getChar();
                    inBuf.position(position); // Move the index back to the op code.
                    // Every database operation must follow a transaction context operation in the
                    // file, because the factory builds it against the most recent one.
                    if (SourceOperationFactory.isDatabaseOperation(opcode) && currentTxnContextOp == null) {
                        Necessity.sourceNecessity(false,
                            new LocalizableString(ResourceKey.NecessityDetailMessage,
                                    new Object[] { "deserialization of a database operation [" + opcode +
                                            "] without having deserialized a txn context op first" }),
                            "SHAREDSCRAPE");
                    }
                    SourceOperation sourceOp = SourceOperationFactory.createSourceOperation(
                        scrapedTableContextVersionCache, spaceOptimizer, currentTxnContextOp, opcode,
                        inBuf);
                    // A 't' operation becomes the transaction context for all the operations after
                    // it, until the next 't'.
                    if (opcode == 't') {
                        currentTxnContextOp = (TransactionContextOperation)sourceOp;
                    }
                    // Only save off the database operations if they're associated with a known
                    // scraped table context.
                    if (!(sourceOp instanceof DataManipulationOperation)
                        || ((DataManipulationOperation)sourceOp).getScrapedTableContext() != null) {
                        sourceOperationList.add(sourceOp);
                    }
                }

                // If this block isn't incomplete, add its size back into the mix.
                if (!isIncomplete)
                {
                    // Incomplete blocks are not counted in the in-memory byte total when they are
                    // read back.
                    changeLog.incNumInMemoryBytes(ChangeLog.BLOCK_SIZE_IN_BYTES);
                }

                // Entries and a valid last bookmark must go together. The metadata is read
                // separately from the entries, so a mismatch is reported here.
                if (!lastBookmarkContainer.isAnyValid())
                {
                    String errorString = "Reading a change log block from disk that has entries, "
                                         + "but the last bookmark is invalid!";
                    Assumption.logSourceAssumption(false, 
                    new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[] { errorString }), "SHAREDSCRAPE");
                    assert false : errorString;
                }
            }
            else if (lastBookmarkContainer.isAnyValid())
            {
                String errorString = "Reading a change log block from disk that has no entries, "
                                     + "but the last bookmark is valid!";
                Assumption.logSourceAssumption(false, 
                new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[] { errorString }), "SHAREDSCRAPE");
                assert false : errorString;
            }
            dataInMemory = true;
            // When the change log is out of disk space, the file is dropped once the data is back
            // in memory. Otherwise the block counts as both in memory and on disk.
            if (changeLog.outOfDiskSpace)
            {
                deleteBlockFile();
            }
            else
            {
                changeLog.numInMemoryBlocksOnDisk += 1;
            }
        }
        catch (IOException ioe)
        {
            // Any failure while reading marks the whole change log corrupt before the exception is
            // wrapped.
            changeLog.setIsCorrupt(true);
            throw new ChangeLogException(ioe);
        }
        catch (InternalErrorException intErrEx)
        {
            changeLog.setIsCorrupt(true);
            throw new ChangeLogException(intErrEx);
        }
        catch (SQLException sqe)
        {
            changeLog.setIsCorrupt(true);
            throw new ChangeLogException(sqe);
        }
        catch (CdcException cdce)
        {
            changeLog.setIsCorrupt(true);
            throw new ChangeLogException(cdce);
        }
    }

    /**
     *  Removes the source operations that are out of scope for every eligible subscription, and all but
     *  the last progress operation per journal, from this block.  If the block was modified, the last
     *  bookmark is recomputed and any file for the block is deleted from disk.
     *  <br>PRECON: The block must be in memory.
     */

    private synchronized void cleanBlock(boolean deductMemory)
        throws ChangeLogException
    {
        // If this is the empty block, the block is being read or it is the latest block, there is
        // nothing to clean.
        if (isEmpty() || blockBeingRead() || isLatest)
        {
            return;
        }

        boolean blockModified = false;
        int numJournalsWithExtraProgressOps = 0;
        // These arrays are indexed by journal id, so every journal id must be below the number of
        // scraped journals.
        int[] progressOpCountArray = new int[ScrapedJournals.getScrapedJournals().getNumJournals()];
        SourceOperation[] inScopeSourceOpArray =
            new SourceOperation[ScrapedJournals.getScrapedJournals().getNumJournals()];
        SingleScrapeComponent singleScrapeComponent = SharedScrapeController.getInstance().getSingleScrapeComponent();

        // Determine the eligibility of all bookmarks per subscription.  Also create a set of rules from
        // the eligible subscriptions.
        HashSet<DbTableName> includedTables = new HashSet<DbTableName>();
        HashSet<DbTableName> excludedTables = new HashSet<DbTableName>();
        ArrayList<ScopeCheckingRules.RuleSet> rules = new ArrayList<ScopeCheckingRules.RuleSet>();
        Map<String, SingleScrapeSubscriptionContext> singleScrapeSubscriptions =
            singleScrapeComponent.getFanOutSubscriptions();
        synchronized (singleScrapeSubscriptions)
        {
            // The loop runs while holding the map's monitor, so code that locks the same map
            // cannot change it during iteration.
            for (Iterator<SingleScrapeSubscriptionContext> iter =
                singleScrapeSubscriptions.values().iterator(); iter.hasNext();)
            {
                SingleScrapeSubscriptionContext subContext = iter.next();
                MultiJournalBookmarkContainer tempBookmarkContainer =
                    new MultiJournalBookmarkContainer();
                EarliestBookmarkTracker.getInstance().fillEarliestBookmarkForSubscription(
                    subContext.subscriptionId, tempBookmarkContainer);
                MultiJournalBookmark bookmark = tempBookmarkContainer.getView();
                // A subscription only counts when its earliest bookmark is valid for every journal
                // and at least one of them is before this block's last bookmark. Tables of other
                // subscriptions add no rules, so their operations fall out of scope.
                if (bookmark.isAllValid() && bookmark.isAnyValidBookmarkBefore(getLastBookmark()))
                {
                    // Only include the tables from eligible subs.
                    excludedTables = SingleScrapeComponent.addRulesFromSubscription(includedTables,
                        excludedTables, rules, subContext);
                }
            }
        }
        List<SourceOperation> sourceOpList = getSourceOpsWithoutReadFromDisk();
        if (sourceOpList == null)
        {
            Necessity.sourceNecessity(
                false,
                new LocalizableString(ResourceKey.NecessityDetailMessage,
                    new Object[] { "To clean a change log block, it must be in memory first!" }),
                "SHAREDSCRAPE");
        }
        // Create a scope checker based on the eligible rules.
        ScopeCheckingRulesCache scopeChecker =
            new ScopeCheckingRulesCache(new ScopeCheckingRules(includedTables, excludedTables, rules));

        // Remove all out of scope source operations. While removing entries, store the in scope source
        // operations, calculate memory usage, and remember which journals contain duplicate
        // progress operations.
        int sourceOpIndex = 0;
        // The index only advances when nothing is removed, because a removal shifts the next
        // element into the current index.
        while (sourceOpIndex < sourceOpList.size())
        {
            SourceOperation sourceOp = sourceOpList.get(sourceOpIndex);
            char operationType = sourceOp.getOperationType();
            if (!SingleScrapeComponent.inScope(sourceOp, scopeChecker))
            {
                // Remove the source operation.
                sourceOpList.remove(sourceOpIndex);
                blockModified = true;

                // Update the memory estimate.
                decMemoryEstimate((int)sourceOp.getMemoryEstimate());
            }
            else
            {
                // 'P' and 'p' are the progress operation types.
                if (operationType == 'P' || operationType == 'p')
                {
                    int journalId = sourceOp.getJournalId();
                    progressOpCountArray[journalId] += 1;
                    if (progressOpCountArray[journalId] == 2)
                    {
                        numJournalsWithExtraProgressOps += 1;
                    }
                }
                // This records the last in-scope operation per journal. The second pass never
                // removes the last progress operation of a journal, so each recorded operation is
                // still in the list when the bookmark is rebuilt.
                inScopeSourceOpArray[sourceOp.getJournalId()] = sourceOp;
                sourceOpIndex += 1;
            }
        }

        // If there are any journals with multiple progress operations, remove the extra ones.
        sourceOpIndex = 0;
        // This keeps only the last progress operation of each journal, because earlier ones are
        // removed first. For example, a journal with three progress operations loses the first
        // two. There is always one more progress operation ahead of the index while the count is
        // above zero, so the index stays inside the list.
        while (numJournalsWithExtraProgressOps > 0)
        {
            SourceOperation sourceOp = sourceOpList.get(sourceOpIndex);
            char operationType = sourceOp.getOperationType();
            int journalId = sourceOp.getJournalId();
            if ((operationType == 'P' || operationType == 'p')
                && progressOpCountArray[journalId] > 1)
            {
                progressOpCountArray[journalId] -= 1;
                if (progressOpCountArray[journalId] == 1)
                {
                    numJournalsWithExtraProgressOps -= 1;
                }
                // Remove the source operation.
                sourceOpList.remove(sourceOpIndex);
                blockModified = true;

                // Update the memory estimate.
                decMemoryEstimate((int)sourceOp.getMemoryEstimate());
            }
            else
            {
                sourceOpIndex += 1;
            }
        }

        // If the block was modified, recompute the last bookmark and remove any stale file from disk.
        if (blockModified)
        {
            // Reset the last bookmark from the remaining in scope source operations.
            lastBookmarkContainer.setAllTo(JournalBookmark.getInvalidBookmark());
            // The container is reset first, so a journal whose operations were all removed is left
            // with an invalid bookmark. The rebuilt array is then applied straight away.
            lastBookmarkSourceOpArray = inScopeSourceOpArray;
            updateLastBookmarkContainer();

            // If the block is now empty, make the block empty again.
            if (sourceOpList.size() == 0)
            {
                // With no operations left and the pending array cleared, isEmpty() now returns
                // true. The change log's byte counts are reduced only when the caller asks for it.
                memoryEstimate = 0;
                sourceOperationList = null;
                sourceOperationList = null;
                if (deductMemory)
                {
                    changeLog.decNumInMemoryBytes(ChangeLog.BLOCK_SIZE_IN_BYTES);
                    changeLog.decNumTotalBytes(ChangeLog.BLOCK_SIZE_IN_BYTES);
                }
            }

            // Remove the file from disk if necessary.
            if (dataOnDisk)
            {
                // The file on disk no longer matches the cleaned contents, so it is dropped. The
                // block is no longer counted as being both in memory and on disk.
                changeLog.numInMemoryBlocksOnDisk -= 1;
                deleteBlockFile();
            }
        }
    }

    /**
     *  Returns a string representation of the metadata of a change log block.
     */
    public String metadataToString()
    {
        StringBuilder strBuffer = new StringBuilder();

        strBuffer.append(" Metadata: ");
        strBuffer.append(" Block number: ");
        strBuffer.append(blockNum);
        strBuffer.append(" Memory estimate: ");
        strBuffer.append(memoryEstimate);
        strBuffer.append(" DataInMemory: ");
        strBuffer.append(dataInMemory);
        strBuffer.append(" DataOnDisk: ");
        strBuffer.append(dataOnDisk);
        strBuffer.append(" ReadRefCount: ");
        strBuffer.append(readRefCount);
        strBuffer.append(" isIncomplete: ");
        strBuffer.append(isIncomplete);
        strBuffer.append(" isLatest: ");
        strBuffer.append(isLatest);
        strBuffer.append(" isValid: ");
        strBuffer.append(isValid);
        strBuffer.append(" Last bookmark: ");
        // getLastBookmark() applies pending operations to the container, so tracing the metadata
        // also refreshes the last bookmark.
        strBuffer.append(getLastBookmark());
        return strBuffer.toString();
    }

    /**
     *  Traces the metadata and source ops of a change log block.
     */
    public void traceContentsOfBlock()
    {
        Trace.traceAlways(" Tracing metadata and source operations for change log block number: "
                          + blockNum);
        String metadataString = metadataToString();
        Trace.traceAlways(metadataString);
        if (sourceOperationList != null)
        {
            Trace.traceAlways(" Number of source ops: " + sourceOperationList.size());
            for (int index = 0; index < sourceOperationList.size(); index++)
            {
                SourceOperation srcOp = sourceOperationList.get(index);
                Trace.traceAlways("Source operation #" + index + ": " + srcOp.toString());
            }
        }
        else
        {
            Trace.traceAlways(" Source operation list: null ");
        }
    }
}//end of class
