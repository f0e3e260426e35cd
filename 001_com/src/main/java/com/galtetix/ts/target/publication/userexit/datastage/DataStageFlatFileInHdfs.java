/*
 * Streams change records into HDFS files through a background writer thread fed by a small buffer
 * pool. On the first update, ensureWeHaveDestination builds three byte buffers and starts the
 * writer. Each table's open HDFS stream is paired with the buffer it is filling in
 * hdfsFileBufferLookup. writeMessage fills that buffer and, when it is nearly full, queues it to
 * fileWriterQueue and takes a free one. The writer thread writes queued buffers and returns them
 * to availabeBufferQueue, then closes files and, when a hardened name is given, renames the temp
 * file. Errors on the writer thread are kept in shared fields and raised on the caller's next
 * write or harden.
 */
package com.galtetix.ts.target.publication.userexit.datastage;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.i18n.DataStageApplyException;
import com.galtetix.ts.i18n.InternalUserExitException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.userexit.SubscriptionEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.datastage.reduce.Configuration;
import com.galtetix.ts.target.publication.userexit.datastage.reduce.FSDataOutputStream;
import com.galtetix.ts.target.publication.userexit.datastage.reduce.FileSystem;
import com.galtetix.ts.target.publication.userexit.datastage.reduce.Path;
import com.galtetix.ts.target.publication.userexit.datastage.reduce.ReflectionException;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.Trace;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class DataStageFlatFileInHdfs extends AbstractDataStageFlatFile {
	/**
	 * Work queue for the single writer thread, bounded to three entries. Because one thread drains
	 * it in FIFO order, a file's earlier full buffers are always written before its close request.
	 */
	private LinkedBlockingQueue<BufferedFile> fileWriterQueue;
	private BufferedFileWriter fileWriter = null;
	/**
	 * Maps each open HDFS stream to the buffer being filled for it. The entry is removed when the
	 * stream is handed to the writer for closing.
	 */
	private HashMap<FSDataOutputStream,ByteBuffer> hdfsFileBufferLookup = new HashMap<FSDataOutputStream, ByteBuffer>();
	private String hadoopConfDir;
	/**
	 * Total bytes for the whole pool of three buffers, not the size of one buffer.
	 */
	private int hdfsBuffersSizeInBytes = TsProperties.getHdfsBufferSizeInBytes();
	
	@Override
	public DataStageUserExit.DataStageConnectionInfo createConnectInfo(String param) throws InternalUserExitException {
		DataStageUserExit.DataStageConnectionInfo connectInfo = new DataStageUserExit.DataStageConnectionInfo();
		connectInfo.directoryName = param;
		// The configuration directory is read here and used both when opening files and on the
		// writer thread when renaming them.
		hadoopConfDir = System.getenv("HADOOP_CONF_DIR");
		return connectInfo;
	}

	@Override
	public void init(SubscriptionEventPublisherIF publisher) throws UserExitException {
		super.init(publisher);
		// Reserves memory for every mapped table, computed from the buffer size.
		registerMemoryUsageWithGmm(calculateTotalMemoryRequiredForSubscriptionInBytes());
	}

	@Override
    protected void ensureWeHaveDestination(DataStageUserExit.TableContext tableContext, DataStageUserExit.SubscriptionContext subContext) throws DataStageApplyException {
        // if we need to create queues and buffers and start threads 
        // then do it here on the first update
        if(availabeBufferQueue == null) 
        {
                // A null queue marks that setup has not happened yet, or that indicateTSIsStopped
                // has torn it down.
                availabeBufferQueue  = new LinkedBlockingQueue<ByteBuffer>(3);
                fileWriterQueue  = new LinkedBlockingQueue<BufferedFile>(3);
                // Integer division, so 3,000,000 bytes gives three 1,000,000-byte buffers, and 10
                // bytes gives three 3-byte buffers with one byte unused.
                int sizePerBuffer = hdfsBuffersSizeInBytes / 3;
                // Loops until the queue is full, so exactly three buffers are created.
                while(availabeBufferQueue.remainingCapacity() != 0) {
                        ByteBuffer temp = ByteBuffer.allocate(sizePerBuffer);
                        temp.order(ByteOrder.nativeOrder());
                        availabeBufferQueue.add(temp);
                }
                // fileWriter is created in doStartupConnect, which must run before the first
                // update.
                fileWriter.start();
                if(Trace.isOn()) Trace.trace("DataStageFileWriter for "+tableName+" started.");
        }

        // Until a file is opened, hdfsOutStream is null, the lookup finds no buffer, and the block
        // below opens the file.
        ByteBuffer buffer = hdfsFileBufferLookup.get(tableContext.connectInfo.hdfsOutStream);
        if(buffer == null) {
                FSDataOutputStream  hdfsFile = null;
                try {
                        // The start time must be set before the temp name is built, because the
                        // name embeds it.
                        setStartTimeIfNotSet(subContext);
                        Configuration conf = new Configuration();
                        conf.addResource(new Path(hadoopConfDir +"/"+"core-site.xml")); 
                        conf.addResource(new Path(hadoopConfDir+"/"+"hdfs-site.xml"));
                        FileSystem hdfs = FileSystem.get(conf); 
                        String tempFileName = getTempFileName(userProvidedContext, subName, tableContext.tablePath, tableContext.tableNameForFlatFile, subContext.startTime,tableContext.connectInfo.directoryName, tableContext.operationCount); 
                        Path hdfsPath = new Path(tempFileName); 
                        // The file is created under its temp name. hardenToDataStage later asks
                        // the writer to rename it.
                        hdfsFile = hdfs.create(hdfsPath);
                        tableContext.connectInfo.hdfsOutStream = hdfsFile;
                        tableContext.connectInfo.tempFileName = tempFileName; 

                        // Takes one of the three pooled buffers. If all three are queued for
                        // writing, this waits for the writer to return one.
                        buffer = takeBufferFromQueueWithTimeOut(availabeBufferQueue);
                        hdfsFileBufferLookup.put(hdfsFile, buffer);

                } catch (InterruptedException e) {
                        throw new AssertionError(e);
                } catch (FileNotFoundException e) {
                        throw new DataStageApplyException(new LocalizableString(ResourceKey.DataStageFlatFile_ErrorOpeningFile, TSUtils.getLocalizableExceptionMessage(e)),e);
                } catch (IOException e) {
                        throw new DataStageApplyException(new LocalizableString(ResourceKey.DataStageFlatFileHDFS_ErrorOpeningFile, e.getClass().getSimpleName()+" : "+e.getLocalizedMessage()),e);			             
                } catch (ClassNotFoundException e) {
                        throw new DataStageApplyException(new LocalizableString(ResourceKey.DataStageFlatFileHDFS_ErrorOpeningFile, e.getClass().getSimpleName()+" : "+e.getLocalizedMessage()),e);			             
                } catch (ReflectionException e) {
                        Trace.traceAlways(e);
                        Throwable cause = e.getCause();
                        if(cause == null) cause = e;
                        else if(cause instanceof InvocationTargetException){
                                InvocationTargetException invocationTargetException = (InvocationTargetException) cause;
                                cause = invocationTargetException.getTargetException();
                        }
                        throw new DataStageApplyException(new LocalizableString(ResourceKey.DataStageFlatFileHDFS_ErrorOpeningFile,cause.getClass().getSimpleName()+" : "+cause.getLocalizedMessage()),cause);
                }
        }
    }

	@Override
    protected void hardenToDataStage(String tableNameForFlatFile, DataStageUserExit.TableContext tableContext, DataStageUserExit.SubscriptionContext context, boolean recordCountInFileName, int operationCount
			) throws DataStageApplyException {
		// A null stream means nothing was written for this table since the last harden, so there
		// is no file to close or rename.
		if(tableContext.connectInfo.hdfsOutStream != null)
		{
                        try
                        {
                                isHardened=false;
                                FSDataOutputStream  hdfsFile = tableContext.connectInfo.hdfsOutStream;
                                ByteBuffer buffer=hdfsFileBufferLookup.get(hdfsFile);

                                // Both names are rebuilt from the same inputs used when the file
                                // was opened, so the temp name matches the file that was created.
                                String tempFileName = getTempFileName(userProvidedContext, subName, tableContext.tablePath, tableContext.tableNameForFlatFile, subContext.startTime,tableContext.connectInfo.directoryName, tableContext.operationCount); 
                                String hardenedFileName = getHardenedFileName(userProvidedContext, subName, tableContext.tablePath, tableContext.tableNameForFlatFile, subContext.startTime,tableContext.connectInfo.directoryName, tableContext.operationCount); 

                                // The close request carries the partly filled buffer, so its
                                // remaining records are written before the file is closed and
                                // renamed.
                                fileWriterQueue.put(new BufferedFile(hdfsFile, buffer,true,tempFileName,hardenedFileName));
                                // Removing the entry frees this table to open a new file and take
                                // a fresh buffer on its next update.
                                hdfsFileBufferLookup.remove(hdfsFile);

                                // Wait until the harden request is over before returning
                                timedWaitForHardendFiles();
                        } catch (InterruptedException e) {
                                Trace.traceAlways(e);
                                throw new AssertionError(e);
                        }
                        // Clearing the stream makes the next update for this table open a new
                        // file.
                        tableContext.connectInfo.hdfsOutStream = null;
		}

		// Raises any failure the writer thread recorded, including a failed rename during the wait
		// above.
		if (errorOccurred) {
                        if(error instanceof Throwable) {
                                throw new DataStageApplyException(error);
                        } else {
                                throw new AssertionError("Unknow error type. "+fileWriter.errorMsg);
                        }
		}
	}

	@Override
	protected void cleanup() {
		// With a table name set, only that table's context is cleaned. Otherwise every table in
		// the subscription is cleaned.
		if (null != tableName && null != subContext 
                        && null != subContext.tableFiles)
		{
                        DataStageUserExit.TableContext tableContext = subContext.tableFiles.get(tableSchema+"."+tableName);
                        // Calls the per-table cleanup below through the table's own user exit.
                        tableContext.userExit.cleanup(tableContext.tableName, tableContext, subContext, recordCountInFileName, tableContext.operationCount);
		}
		else if (null != subContext && null != subContext.tableFiles)
		{
                        Collection<DataStageUserExit.TableContext> tableContexts 
                                = subContext.tableFiles.values();
                        for (DataStageUserExit.TableContext tableContext : tableContexts)
                        {
                                tableContext.userExit.cleanup(tableContext.tableName, tableContext, subContext, recordCountInFileName, tableContext.operationCount);
                        }
		}
            
		super.cleanup();
	}

	@Override
	protected void cleanup(String tableName, DataStageUserExit.TableContext tableContext,
			DataStageUserExit.SubscriptionContext context, boolean recordCountInFileName,
			int operationCount) {
		if(tableContext.connectInfo.hdfsOutStream != null)
		{
                        try
                        {
                                FSDataOutputStream  hdfsFile = tableContext.connectInfo.hdfsOutStream;
                                String tempFileName=tableContext.connectInfo.tempFileName;
                                ByteBuffer buffer=hdfsFileBufferLookup.get(hdfsFile);
                                // close the file without hardening it
                                fileWriterQueue.put(new BufferedFile(hdfsFile, buffer,true,tempFileName,null));
                                hdfsFileBufferLookup.remove(hdfsFile);

                        } catch (InterruptedException e) {
                                throw new AssertionError(e);
                        }
                    // Cleared so a later update opens a fresh file instead of writing to a closed
                    // stream.
                    tableContext.connectInfo.hdfsOutStream = null;
		}
            
	}

	@Override
	protected void indicateTSIsActive() {
		dataFormatter.setDestinationType(1);
		
	}
	@Override
    protected void indicateTSIsStopped() {

		if (null != tableName && null != subContext && null != subContext.tableFiles)
		{
                // quit file writer thread
                if(fileWriterQueue!=null) { 
                        try {
                                // The stop marker is queued behind any pending buffers and close
                                // requests, so those are processed first. join then waits for the
                                // thread to exit.
                                fileWriterQueue.put(new BufferedFile(true));
                                fileWriter.join();
                        } catch (InterruptedException e) {
                                Trace.traceAlways(e);
                        }

                        hdfsFileBufferLookup.clear();
                        // Setting the queue to null is the flag ensureWeHaveDestination checks
                        // before rebuilding buffers.
                        availabeBufferQueue.clear();
                        availabeBufferQueue = null;
                }
            
		}
	} 
		
	@Override
	protected void writeMessage(DataStageUserExit.TableContext tableContext,ByteBuffer outString,String fullTableName, Map<String, Object> changeRecord) throws DataStageApplyException {
            
		// Once the writer has died after an error, further writes fail immediately with its stack
		// trace instead of filling buffers nobody drains.
		if (!fileWriter.isAlive()) {
			Trace.traceAlways("DataStageFileWriter for "+tableName+" is not alive any more. Cause: "+fileWriter.errorMsg);
			throw new DataStageApplyException(new LocalizableString(ResourceKey.DataStageFlatFile_ErrorWriting, fileWriter.errorMsg));
		}

		if(!dontWriteFile) {
			FSDataOutputStream  hdfsFile = tableContext.connectInfo.hdfsOutStream;
			ByteBuffer buffer=hdfsFileBufferLookup.get(hdfsFile);

			// A record plus newline must fit strictly within the remaining space. With 100 bytes
			// left and a one-byte newline, a 98-byte record is written here, but a 99-byte record
			// swaps buffers first.
			if (outString.position() + newline.length >= buffer.remaining()) {
                                try {
                                        // The full buffer goes to the writer unflushed. A free
                                        // buffer then replaces it in the lookup, which may wait
                                        // until the writer returns one.
                                        fileWriterQueue.add(new BufferedFile(hdfsFile, buffer));
                                        buffer = takeBufferFromQueueWithTimeOut(availabeBufferQueue);
                                        assert buffer!=null;
                                        hdfsFileBufferLookup.put(hdfsFile,buffer);
                                } catch (InterruptedException e) {
                                        throw new AssertionError(e);
                                }
			}
		
			// Copies only bytes up to outString's position, so the caller's buffer is expected in
			// write mode.
			buffer.put(outString.array(), 0, outString.position());
			buffer.put(newline);
		}
            
	}

	@Override
	protected String generateTempFileName(String tableNameForFlatFile, long fileStartTime, String directoryName) {
		String upperCased = tableNameForFlatFile.toUpperCase();
		// The pattern gives a four-digit year, the three-digit day of the year, a literal ".T",
		// then hours, minutes, seconds and milliseconds.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyDDD'.T'HHmmssSSS");
		formatter.setTimeZone(TSDateTimeUtils.getTimeZone(0L));
		Date curTime = new Date(fileStartTime);
		// For directory "/out" and table "orders" this gives "/out/_ORDERS.@" followed by the
		// formatted time.
		return directoryName + "/" + "_" + upperCased + ".@" + formatter.format(curTime);
	}
	
	@Override
    protected void doStartupConnect(DataStageUserExit.TableContext tableContext, DataStageUserExit.SubscriptionContext subContext) {
            // we are running with an hdfs target rather than
            // a datastage target
            userExitType=3;
            // The writer is built only when a table name is present. Its thread name uses this
            // instance's tableName field.
            if(tableContext!=null&&tableContext.tableName!=null)
                    fileWriter=new BufferedFileWriter(tableName, subName);
    }

	// Calculate the amount of memory needed to stage changes for this subscription (as measured in bytes)
	@SuppressWarnings("rawtypes")
	@Override
	protected long calculateTotalMemoryRequiredForSubscriptionInBytes() {
		long numberOfTablesInSubscription = subUserExit.getTargetPublisherProxy().getAllMappingContexts().size();
		// For example, 4 mapped tables with 3,000,000 bytes per pool give 12,000,000 bytes.
		return numberOfTablesInSubscription * hdfsBuffersSizeInBytes;
	}
	
	// Private classes and methods
	private static class BufferedFile {
            FSDataOutputStream  hdfsFile;
            ByteBuffer buffer;
            boolean closeFile;
            boolean stop;
            String tempFileName;
            String hardenedFileName;
            /**
             * Stop marker. The other fields stay null or false.
             */
            public BufferedFile(boolean inStop) {
                    stop=inStop;
            }
            /**
             * Data-only item: write the buffer and keep the file open.
             */
            public BufferedFile(FSDataOutputStream  inhdfsFile, ByteBuffer inBuffer) {
                    hdfsFile=inhdfsFile;
                    buffer=inBuffer;
            }            
            /**
             * Close item. A null hardened name means close without renaming.
             */
            public BufferedFile(FSDataOutputStream  inhdfsFile, ByteBuffer inBuffer,boolean inCloseFile, String inTempFileName, String inHardenedFileName) {
                    hdfsFile=inhdfsFile;
                    buffer=inBuffer;
                    closeFile=inCloseFile;
                    tempFileName=inTempFileName;
                    hardenedFileName=inHardenedFileName;
            }
	}
	
	private class BufferedFileWriter extends TsThread {
            String errorMsg;
        public BufferedFileWriter(String tableName, String subName) {
            super("DataStageFileWriter "+subName+" "+tableName,subName);
        }

        @Override
        public void runThread() {
            // Exits after the first failure, and errorOccurred also blocks later harden calls
            // through the check in hardenToDataStage.
            while(!errorOccurred) {
                try {
                    BufferedFile bufferedFile = fileWriterQueue.take();
                    if (!bufferedFile.stop) {

                            if(bufferedFile.buffer != null) {
                                // Switches the buffer from filling to draining so remaining() is
                                // the number of bytes written into it.
                                bufferedFile.buffer.flip();
                                
                                byte[] tmpByteArray= new byte[bufferedFile.buffer.remaining()];
                                bufferedFile.buffer.get(tmpByteArray, 0, tmpByteArray.length);
                                bufferedFile.hdfsFile.write(tmpByteArray, 0,tmpByteArray.length);

                                bufferedFile.buffer.clear();
                                // Cleared and returned to the pool for writeMessage or
                                // ensureWeHaveDestination to reuse.
                                availabeBufferQueue.put(bufferedFile.buffer);
                            }

                            if(bufferedFile.closeFile) {
                                //close and harden last file
                                bufferedFile.hdfsFile.close();
                                Configuration conf = new Configuration();
                                conf.addResource(new Path(hadoopConfDir +"/"+"core-site.xml")); 
                                conf.addResource(new Path(hadoopConfDir+"/"+"hdfs-site.xml"));
                                // The file system is looked up again from the same two
                                // configuration files used to open the file.
                                FileSystem hdfs = FileSystem.get(conf);
                                Path hdfsTmpFile = new Path(bufferedFile.tempFileName);
                                if(bufferedFile.hardenedFileName !=null) 
                                {
                                    Path hdfsHardenedFile= new Path(bufferedFile.hardenedFileName);
                                    // A rename that returns false raises an error, which ends the
                                    // loop after this item.
                                    if (!hdfs.rename(hdfsTmpFile, hdfsHardenedFile)) {
                                        throw new IOException("Rename of " + bufferedFile.tempFileName + " to " + bufferedFile.hardenedFileName + " failed.");
                                    }
                                    Trace.traceAlways("Hardened"+  bufferedFile.hardenedFileName + "."); 
                                    // Wakes the caller waiting in hardenToDataStage.
                                    notifyLockWhenFilesHardend();
                                } 
                            } 
                            bufferedFile = null;
                    } else {
                            Trace.traceAlways("DataStageFileWriter for "+tableName+" is requested to stop.");
                            // isHardened is set only on stop. Renames signal completion through
                            // the notify call instead.
                            isHardened = true;
                            break;
                    }

                } catch(Throwable t) {
                    Trace.traceAlways(t);
                    // The error is kept in shared fields so the caller's thread can raise it. The
                    // notify below releases any harden wait so it does not hang.
                    error = t;
                    errorMsg = Utils.printStackTraceToString(t);
                    errorOccurred = true;
                    notifyLockWhenFilesHardend();
                    break;
                }
            }
        }	            
	}

}
