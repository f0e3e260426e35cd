/*
 * Writes change rows for a table to flat files in a target directory through a background writer
 * thread, then renames each finished temp file to its hardened name for another component to pick
 * up. The apply thread copies each row plus a newline into pooled byte buffers keyed by file
 * channel. Full buffers, close-and-rename requests and a stop entry go to the writer over one
 * bounded FIFO queue, and the writer returns emptied buffers to the pool. doStartupConnect must
 * create the writer before ensureWeHaveDestination starts it, and writer failures come back
 * through the shared errorOccurred flag and the writer's error fields.
 */
package com.galtetix.ts.target.publication.userexit.datastage;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.FileAction;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.DataStageApplyException;
import com.galtetix.ts.i18n.InternalUserExitException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.userexit.SubscriptionEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * This code writes to a disk file to a given directory. It is assumed
 * that some other component (like DataStage) will pick up the files.
 * 
 */
public class DataStageFlatFile extends AbstractDataStageFlatFile {
        
    /**
     * Bounded (capacity 3) hand-off to the writer thread; being FIFO, every buffer flush for a
     * channel is written before that channel's later close request.
     */
    private LinkedBlockingQueue<BufferedFile> fileWriterQueue;
    
    /**
     * Current partly filled buffer for each open output channel; an entry lives from the time
     * ensureWeHaveDestination opens a temp file until the file is handed to the writer for
     * closing, and writeMessageInChunks replaces the value whenever it swaps in a fresh buffer.
     */
    private HashMap<FileChannel,ByteBuffer> fileBufferLookup = new HashMap<FileChannel,ByteBuffer>();
    
    private BufferedFileWriter fileWriter = null;
    
    /**
     * Total bytes for one table's buffer pool, later split into three equal buffers; for example a
     * setting of 96 KB gives 98304 bytes and three buffers of 32768 bytes.
     */
    private int dsBuffersSizeInBytes = TsProperties.getDSBufferSizeInKb() * 1024;
    
    /**
     * When true, hardenToDataStage writes and deletes a small file in the target directory after
     * each harden.
     */
    private boolean createTempWhenHarden = TsProperties.getDSPropagateHardenFileToNFS();    
    
    @Override
    public DataStageUserExit.DataStageConnectionInfo createConnectInfo(String param) throws InternalUserExitException {
        // The connection parameter is taken unchanged as the output directory name.
        DataStageUserExit.DataStageConnectionInfo connectInfo = new DataStageUserExit.DataStageConnectionInfo();
        connectInfo.directoryName = param;
        return connectInfo;
    }  
    
    @Override
    public void init(SubscriptionEventPublisherIF publisher) throws UserExitException {
        super.init(publisher);
        registerMemoryUsageWithGmm(calculateTotalMemoryRequiredForSubscriptionInBytes());
    }    
    
    @Override
    protected void ensureWeHaveDestination(DataStageUserExit.TableContext tableContext, DataStageUserExit.SubscriptionContext subContext) throws DataStageApplyException {
        // First call only: builds the three-buffer pool and the writer queue, then starts the
        // writer thread, which doStartupConnect must already have created; indicateTSIsStopped
        // nulls the pool, so a later call runs this block again.
        if (availabeBufferQueue == null) {
            availabeBufferQueue = new LinkedBlockingQueue<ByteBuffer>(3);
            fileWriterQueue = new LinkedBlockingQueue<BufferedFile>(3);
            // Integer division, so any remainder of the configured size is not allocated; 100000
            // bytes gives three buffers of 33333.
            int sizePerBuffer = dsBuffersSizeInBytes / 3;
            while (availabeBufferQueue.remainingCapacity() != 0) {
                ByteBuffer temp = ByteBuffer.allocate(sizePerBuffer);
                temp.order(ByteOrder.nativeOrder());
                availabeBufferQueue.add(temp);
            }
            fileWriter.start();
            if (Trace.isOn())
                Trace.trace("DataStageFileWriter for " + tableName + " started.");
        }
        // No buffer for the current channel means no open temp file, including when out is null
        // after a harden, so a new temp file is opened and given a buffer from the pool.
        ByteBuffer buffer = fileBufferLookup.get(tableContext.connectInfo.out);
        if (buffer == null) {
            try {
                setStartTimeIfNotSet(subContext);
                String tempFileName = getTempFileName(userProvidedContext, subName, tableContext.tablePath, 
                        tableContext.tableNameForFlatFile, subContext.startTime, tableContext.connectInfo.directoryName, 
                        tableContext.operationCount);
                File tempFile = new File(tempFileName);
                tableContext.connectInfo.outputFileStream = new FileOutputStream(tempFile);
                FileChannel file = tableContext.connectInfo.outputFileStream.getChannel();
                tableContext.connectInfo.out = file;                   
                tableContext.connectInfo.tempFileName = tempFileName;
                // Can wait until the writer returns a buffer, since all three may be held by other
                // open files or by queued flushes.
                buffer = takeBufferFromQueueWithTimeOut(availabeBufferQueue);
                fileBufferLookup.put(file, buffer);   
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            } catch (FileNotFoundException e) {
                throw new DataStageApplyException(new LocalizableString(ResourceKey.DataStageFlatFile_ErrorOpeningFile, TSUtils.getLocalizableExceptionMessage(e)), e);
            }
        }       
    }
    
    @Override
    protected void hardenToDataStage(String tableNameForFlatFile, DataStageUserExit.TableContext tableContext, DataStageUserExit.SubscriptionContext context, boolean recordCountInFileName, int operationCount) throws DataStageApplyException {
        if (tableContext.connectInfo.out != null)
        {
            try {
                isHardened = false;
                FileChannel file = tableContext.connectInfo.out;
                ByteBuffer buffer = fileBufferLookup.get(file);
                String tempFileName = tableContext.connectInfo.tempFileName;
                String hardenedFileName = getHardenedFileName(userProvidedContext, subName, tableContext.tablePath,
                        tableContext.tableNameForFlatFile, subContext.startTime, tableContext.connectInfo.directoryName,
                        tableContext.operationCount);
                // The close request carries the partly filled buffer, so the writer flushes the
                // tail, closes the channel and renames the temp file in queue order; the lookup
                // entry is dropped so the next row opens a new temp file, and this thread then
                // waits in timedWaitForHardendFiles, which the writer's notifyLockWhenFilesHardend
                // call after the rename attempt or on failure can end.
                synchronized (lock) {
                    fileWriterQueue.put(new BufferedFile(file, buffer, true, tempFileName, hardenedFileName, tableContext.connectInfo.outputFileStream));
                    fileBufferLookup.remove(file); 
                    timedWaitForHardendFiles();
                }
                
                // Attempt to write "nfs" to a temporary file to force NFS to commit the file.
                if (createTempWhenHarden) {
                    try {
                        // Mode rws writes content and metadata synchronously; the file is deleted
                        // right away, and an IOException only produces a trace and never fails the
                        // harden.
                        File tempFile = File.createTempFile("ds_nfs", null, new File(
                            tableContext.connectInfo.directoryName));
                        RandomAccessFile outFile = new RandomAccessFile(tempFile, "rws");
                        outFile.writeBytes("nfs");
                        outFile.close();
                        tempFile.delete();
                    } catch (IOException e) {
                        Trace.traceAlways("Error creating temp file, so the hardened file might not be recognized by NFS right away");
                    }
                }
            } catch(InterruptedException e) {
                Trace.traceAlways(e);
                throw new AssertionError(e);
            }
            // Cleared so ensureWeHaveDestination opens a fresh file for the next rows.
            tableContext.connectInfo.out = null;
            // The writer stores either the caught Throwable or a LocalizableString for a failed
            // rename; each is rethrown as DataStageApplyException, and any other value ends in
            // AssertionError.
            if(errorOccurred) {
                if (fileWriter.error instanceof Throwable)
                    throw new DataStageApplyException((Throwable)fileWriter.error);
                if (fileWriter.error instanceof LocalizableString)
                    throw new DataStageApplyException((LocalizableString)fileWriter.error);
                throw new AssertionError("Unknow error type. " + fileWriter.errorMsg);
            }
        }
    }
            
    @Override
    protected void cleanup() {
      // With a known table name only this instance's table context is cleaned, looked up by
      // schema.table; otherwise every table context in the subscription is cleaned through its own
      // user exit.
      if(tableName != null && null != subContext && null != subContext.tableFiles) {
        DataStageUserExit.TableContext tableContext = subContext.tableFiles.get(this.tableSchema + "." + tableName);
        tableContext.userExit.cleanup(tableContext.tableName, tableContext, subContext, recordCountInFileName, tableContext.operationCount);
      }
      else if(null != subContext && null != subContext.tableFiles) {
        Collection<DataStageUserExit.TableContext> tableContexts = subContext.tableFiles.values();
        for(DataStageUserExit.TableContext tableContext : tableContexts) {
          tableContext.userExit.cleanup(tableContext.tableName, tableContext, subContext, recordCountInFileName, tableContext.operationCount);
        } // for each table context, clean up
      }
      super.cleanup();
    }
    
    @Override
    protected void cleanup(String tableName, DataStageUserExit.TableContext tableContext, DataStageUserExit.SubscriptionContext context,
        boolean recordCountInFileName, int operationCount) {
      if (tableContext.connectInfo.out != null)
      {
        try {
            FileChannel file = tableContext.connectInfo.out;
            ByteBuffer buffer = fileBufferLookup.get(file);
            String tempFileName = tableContext.connectInfo.tempFileName;

            // No hardened name is passed, so the writer flushes and closes the channel but skips
            // the rename and the file keeps its temporary name; unlike hardenToDataStage this does
            // not wait for the writer.
            fileWriterQueue.put(new BufferedFile(file, buffer,true, tempFileName, null, tableContext.connectInfo.outputFileStream));
            fileBufferLookup.remove(file);
                                
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
      
        tableContext.connectInfo.out = null;
      }
    
    }

    @Override
    protected void indicateTSIsActive() {
        
        dataFormatter.setDestinationType(1);
        // It probably isn't absolutely necessary to remove the stop file
        // at this point, but it should have been removed on a graceful
        // shutdown. If TS or the target process bombed, then there's
        // a chance the file is still around.
        removeStopFile(tableNameForFlatFile, connectInfo.directoryName);
    }
   
    @Override
    protected void indicateTSIsStopped() {
        // Without a table name and the subscription's table map nothing is stopped and no stop
        // file is written.
        if (tableName == null || null == subContext || null == subContext.tableFiles) {
            return;
        }
        
        if (fileWriterQueue != null) {
            try {
                // The stop entry queues behind any pending flushes and closes, so the writer
                // handles those first; join then waits for the thread to end.
                fileWriterQueue.put(new BufferedFile(true));
                fileWriter.join();
            } catch (InterruptedException e) {
                Trace.traceAlways(e);
            }
            // Nulling the pool makes a later ensureWeHaveDestination call rebuild the buffers.
            fileBufferLookup.clear();
            availabeBufferQueue.clear();
            availabeBufferQueue = null;
        }

        try {
            // The stop file marks that the server is not running; indicateTSIsActive deletes it at
            // the next start.
            RandomAccessFile out = new RandomAccessFile(generateStoppedFileName(tableNameForFlatFile, connectInfo.directoryName), "rw");
            out.writeBytes("This file indicates that Transformation Server isn't currently running");
            out.close();
        } catch (IOException e) {
            // Not much we can do about it. Log the message, however,
            // in case we find out later.
            EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, null,
                    TSUtils.getLocalizableExceptionMessage(e),
                    subName, e, this.getClass());
        }
    }    
    
    @Override
    protected void writeMessage(DataStageUserExit.TableContext tableContext,
            ByteBuffer outString, String fullTableName, Map<String, Object> changeRecord) throws DataStageApplyException {

        // A dead writer thread means a flush or rename failed or a stop was processed; its
        // errorMsg is reported instead of queuing data that nothing will consume.
        if (!fileWriter.isAlive()) {
            Trace.traceAlways("DataStageFileWriter for " + tableName + " is not alive any more. Cause: " + fileWriter.errorMsg);
            throw new DataStageApplyException(new LocalizableString(ResourceKey.DataStageFlatFile_ErrorWriting, fileWriter.errorMsg));
        }
        if (!dontWriteFile) {
            FileChannel file = tableContext.connectInfo.out;
            ByteBuffer buffer = fileBufferLookup.get(file);
            writeMessageInChunks(fileWriterQueue, availabeBufferQueue, fileBufferLookup, file, buffer, outString);
        }
    }
    
    private void writeMessageInChunks(LinkedBlockingQueue<BufferedFile> writerQueue, 
            LinkedBlockingQueue<ByteBuffer> bufferQueue,
            Map<FileChannel, ByteBuffer> fileBufferMap,
            FileChannel flatFileChannel,
            ByteBuffer fileBuffer,
            ByteBuffer message) {
        int rowDataStart = 0;
        // Bytes are read from index 0 of the message's backing array up to its current position,
        // so the caller leaves position at the end of the row without flipping.
        int totalNumberOfBytesToWrite = message.position();
        byte[] rowDataArray = message.array();
        boolean isNewLineWritten = false;
        
        // Example: 10 bytes free, a 25-byte row and a newline of n bytes: copy 10, hand the full
        // buffer to the writer and take a new one, copy the other 15, then switch the source to
        // the newline and copy its n bytes; the newline is appended once per message.
        while (totalNumberOfBytesToWrite > 0) {
            int numberOfBytesAvailableToWrite = fileBuffer.remaining();
    
            if (numberOfBytesAvailableToWrite > 0) {
                if (numberOfBytesAvailableToWrite > totalNumberOfBytesToWrite) {
                    numberOfBytesAvailableToWrite = totalNumberOfBytesToWrite;
                }
    
                fileBuffer.put(rowDataArray, rowDataStart, numberOfBytesAvailableToWrite);
                rowDataStart += numberOfBytesAvailableToWrite;
                totalNumberOfBytesToWrite -= numberOfBytesAvailableToWrite;
    
                // After the row is copied the same loop is reused for the newline array, so it can
                // also span a buffer boundary.
                if (totalNumberOfBytesToWrite == 0 && !isNewLineWritten) {
                    totalNumberOfBytesToWrite = newline.length;
                    rowDataArray = newline;
                    rowDataStart = 0;
                    isNewLineWritten = true;
                }
            }
            else {
                try {
                    // A full buffer goes to the writer as a flush-only entry; the replacement
                    // waits until the writer returns an emptied buffer, and the map is updated so
                    // the next row for this channel continues in the new buffer.
                    writerQueue.add(new BufferedFile(flatFileChannel, fileBuffer));
                    fileBuffer = bufferQueue.take();
                    fileBufferMap.put(flatFileChannel, fileBuffer);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }    
    }
    
    private void removeStopFile(String tableNameForFlatFile,
            String directory) {
        File stopFile = new File(generateStoppedFileName(tableNameForFlatFile, directory));
        FileAction action = new FileAction(stopFile);
        action.delete();
    }
    
    /**
     * Queue entry for the writer: a stop request, a flush-only buffer, or a flush followed by
     * close and an optional rename.
     */
    private static class BufferedFile {
        FileChannel file;
        ByteBuffer buffer;
        boolean closeFile;
        boolean stop;
        String tempFileName;
        String hardenedFileName;
        
        public BufferedFile(boolean inStop) {
            stop = inStop;
        }
           
        public BufferedFile(FileChannel inFile, ByteBuffer inBuffer) {
            file = inFile;
            buffer = inBuffer;
        }
        
        public BufferedFile(FileChannel inFile, ByteBuffer inBuffer, boolean inCloseFile, String inTempFileName, String inHardenedFileName, FileOutputStream outputStream) {
            file = inFile;
            buffer = inBuffer;
            closeFile = inCloseFile;
            tempFileName = inTempFileName;
            hardenedFileName = inHardenedFileName;
        }
    }
    
    /**
     * Single consumer of fileWriterQueue; error and errorMsg are read by the apply thread after it
     * sees errorOccurred or finds this thread dead.
     */
    private class BufferedFileWriter extends TsThread {
        
        Object error;
        String errorMsg;
                
        public BufferedFileWriter(String tableName, String subName) {
            super("DataStageFileWriter " + subName + " " + tableName, subName);
        }
        
        @Override
        public void runThread() {
            // Runs until errorOccurred is set, by this thread on a failed rename or exception, or
            // until a stop entry arrives.
            while (!errorOccurred) {
                BufferedFile bufferedFile;
                try {
                    bufferedFile = fileWriterQueue.take();
                    if (bufferedFile.stop) {
                        Trace.traceAlways("DataStageFileWriter for " + tableName + " is requested to stop.");
                        isHardened = false;
                        break;
                    }
                    if (bufferedFile.buffer != null) {
                        // flip limits the write to the bytes filled by writeMessageInChunks, and
                        // clear readies the buffer before it returns to the pool, which releases a
                        // waiting writeMessageInChunks or ensureWeHaveDestination.
                        bufferedFile.buffer.flip();
                        bufferedFile.file.write(bufferedFile.buffer);
                        bufferedFile.buffer.clear();
                        availabeBufferQueue.put(bufferedFile.buffer);
                    }
                    if (bufferedFile.closeFile) {
                        bufferedFile.file.close();
                        File tmpFile = new File(bufferedFile.tempFileName);
                        // A null hardened name, as sent by the per-table cleanup, means close
                        // only; renameTo returning false sets errorOccurred, which also ends this
                        // loop.
                        if (bufferedFile.hardenedFileName != null) {
                            File hardenedFile = new File(bufferedFile.hardenedFileName);
                            errorOccurred = !tmpFile.renameTo(hardenedFile);
                            
                            if (errorOccurred) {
                                Trace.traceAlways("Failed to rename " + tmpFile.getAbsolutePath() + " to " + hardenedFile.getAbsolutePath());                                                                
                                traceError(tmpFile, hardenedFile);
                                error = new LocalizableString(ResourceKey.DataStageFlatFile_FailedHarden);
                                errorMsg = TSUtils.getLocalizedString(ResourceKey.DataStageFlatFile_FailedHarden);
                            } else {
                                Trace.traceAlways("Hardened " + bufferedFile.hardenedFileName + ".");
                            }
                    
                            // Wakes the apply thread waiting in hardenToDataStage whether or not
                            // the rename worked.
                            notifyLockWhenFilesHardend();
                        }
                    }
                    bufferedFile = null;
                } catch (Throwable t) {
                    Trace.traceAlways(t);
                    error = t;
                    errorMsg = Utils.printStackTraceToString(t);
                    errorOccurred = true;
                    notifyLockWhenFilesHardend();
                    break;
                }                
            }
        }
        
        /**
         * Diagnostics only: logs both files' attributes and the directory info, swallowing any
         * failure of the directory trace so it cannot hide the rename error.
         */
        private void traceError(File tmpFile, File hardenedFile) {
            assert (tmpFile != null) : "tmpFile is null";
            assert (hardenedFile != null) : "hardenedFile is null";
            Trace.traceAlways(tmpFile.getAbsolutePath() + " exists = " + tmpFile.exists() + " canRead = " + 
                    tmpFile.canRead() + " canWrite = " + tmpFile.canWrite() + " lastModified = " + 
                    tmpFile.lastModified() + " length = " + tmpFile.length());
            
            if (hardenedFile != null)
                Trace.traceAlways(hardenedFile.getAbsolutePath() + " exists = " + hardenedFile.exists() + " canRead = " + 
                        hardenedFile.canRead() + " canWrite = " + hardenedFile.canWrite() + " lastModified = " + 
                        hardenedFile.lastModified() + " length = " + hardenedFile.length());
            
            String directory = tmpFile.getParent();               
            try {
                TSUtils.traceDirectoryInfo(directory);
            } catch (Throwable e) {                        
            }            
        }
        
    }
    
    @Override
    protected void doStartupConnect(DataStageUserExit.TableContext tableContext,
            DataStageUserExit.SubscriptionContext subContext) {
        userExitType = 2;
        // The writer is created only for a context with a table name; its thread name combines
        // subscription and table name.
        if (tableContext != null && tableContext.tableName != null) {
            fileWriter = new BufferedFileWriter(tableName, subName);
        }
    }

    @Override
    protected long calculateTotalMemoryRequiredForSubscriptionInBytes() {
        // One full buffer pool per mapped table; for example 4 tables at 98304 bytes each give
        // 393216 bytes, which init registers with the memory manager.
        long numberOfTablesInSubscription = subUserExit.getTargetPublisherProxy().getAllMappingContexts().size();
        return numberOfTablesInSubscription * dsBuffersSizeInBytes;
    }    
}
