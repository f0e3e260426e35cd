package com.galtetix.ts.scrapers.lift;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.InternalIOException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.db2udbscraper.Db2PureScaleLogEntry;
import com.galtetix.ts.scrapers.informixscraper.InformixLogEntry;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlLogEntry;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoLogEntry;
import com.galtetix.ts.scrapers.sybasescraper.SybaseLogEntry;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.UtilReusableFileObj;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.queue.MemoryEstimatableBufferedQueue;
import com.galtetix.ts.util.queue.Queue;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Reads the previously hardened log entry files of a subscription and puts
 * the log entries in an internal Java log entry queue to be consumed by the next component.
 * <p>
 * The files are read one after another in the order of their sequence number, so the
 * entries are passed on in FIFO order.  Each file is deleted once all of its entries have
 * been read.  Leftover files of the subscription are deleted when the job starts up.
 * <p>
 */
public class LogEntryFileReaderNode extends AbstractPipelineNode<Object, LogEntry> {

	/**
	 * Counts every pause of the reader loop, whether or not a file was read before it.
	 */
	@TsStatistic
	public volatile long numSleeps = 0;

    /**
     * Files are named logentries_<subName>_<19-digit number>.complete, and startup deletes files
     * by this prefix.
     */
    private static final String FILE_PREFIX = "logentries" ;
    private static final String HARDENED_FILE_SUFFIX = ".complete";
    /**
     * Pause in milliseconds between loop passes, taken from properties when the node is built.
     */
    public long sleepTimeout;

    /**
     * Created once by delegateCreateOutputQueue. execute, putInLogEntryQueue and
     * flushLogEntryQueue all expect it to exist.
     */
    private CdcQueue<LogEntry> logEntryQueue;
    
    //class variable maintained which contains the current file number which will
    //be appended to the file name i.e. the next file number to read from
    private long fileNumber = 0;
    
	/**
	 * For each entry this adds the body bytes actually read plus the 4-byte length prefix.
	 */
	@TsStatistic
	public long totalNumFileBytesRetrieved = 0;
    
    
    //This field stores the directory location (on disk) where the temporary log entry files will be created
    private  String logEntryFileDirString = null;

    /**
     * The read buffer only grows, in steps of this size, and never shrinks.
     */
    private static final int IO_BUFFER_SIZE_INCREMENT = 2048;  // 2k

    //This field contains the current size of the above log entry read buffer
    private int ioBufferSize = IO_BUFFER_SIZE_INCREMENT;

    //This is the buffer that will be used to allocate a temporary
    //buffer for EVERY log entry that is read in from disk
    private ByteArrayDecoderBE ioBuffer = ByteArrayDecoderBE.allocateBE(ioBufferSize);
	
	/**
	 * Used in every file name and in the startup delete filter.
	 */
	private final String subName;

	/**
     * Job subclass for this node to support firing of "scheduled" runs
     * and on-demand runs via a thread pool and asynchronous execution of pipeline nodes.
     */
	public class LogEntryFileReaderJob extends AbstractPipelineJob  {
		/**
		 * The job is named after the subscription and the node, e.g. "SUB1 LOG ENTRY FILE READER".
		 */
		public LogEntryFileReaderJob ( ) {
			super(LogEntryFileReaderNode.this.getSubscriptionName() + " " + LogEntryFileReaderNode.this.getNodeName());
		}

		/**
		 * Initialize the file directory and delete all the log entry files
		 */
		@Override
		public void startup() {
			// The directory must be set first. deleteAllLogEntryFiles builds a File from it, and a
			// null path there throws NullPointerException.
			initializeFileDirString();
			// Removes leftover files. This matches fileNumber starting at 0, so the first file
			// read is number 0.
			deleteAllLogEntryFiles();
		}

		@Override
		public void execute() {
			// Runs the whole read loop on the job's thread and returns only when that loop ends.
			LogEntryFileReaderNode.this.execute();
		}
		
		@Override
		public PipelineNode<Object, LogEntry> getPipelineNode() {
			return LogEntryFileReaderNode.this;
		}
	}  // end of class
	
	/**
	 * Constructor
	 * 
	 * @param component
	 * @param inSubName
	 */
	public LogEntryFileReaderNode(PipelineComponent <Object, LogEntry> component, String inSubName) {
        super(component, "LOG ENTRY FILE READER");
        subName = inSubName;
        sleepTimeout = TsProperties.getLogReaderSleepTimeInMillis();
    }
	

	@Override
    protected CdcQueue<LogEntry> delegateCreateOutputQueue() {

		// Created lazily so that repeated calls return the same queue that the reader writes to.
		if (logEntryQueue == null) {
            // Bounded by the configured CDC queue size and named with the controller id.
            logEntryQueue = new MemoryEstimatableBufferedQueue<LogEntry>
				(new Queue<>(TsProperties.getCdcQueueSize(),"Log Entry Queue:"+getController().getId(), getStopRequestState(), DebugCategories.SCRAPE));
        }
		
		return logEntryQueue;
	}
	
    @Override
	protected List<PipelineJob> delegateCreatePipelineJobs() {
        List<PipelineJob> jobList = new ArrayList<PipelineJob>(1);        // 1 element
        // One job per node. It clears old files at startup and then runs execute.
        jobList.add(new LogEntryFileReaderJob());
		return jobList;
    }

	
	@Override
	public DebugCategories getDebugCategory() {
		return DebugCategories.SCRAPE;
	}

    //method to initialize the file string attribute which will be appended to
    //to the log entry file(s) during execution.
	/**
	 * Place the File directory object in class attribute
	 * 
	 *
	 */
    protected void initializeFileDirString(){
    
        logEntryFileDirString = getLogEntryFileDirectoryString();
    }
    
    /**
     * Sets the directory directly instead of taking it from properties.
     */
    protected void initializeFileDirString(String logEntryFileDirString){
        
        this.logEntryFileDirString = logEntryFileDirString;
    }
    
    /**
     * Reads the log entry files in sequence and puts their entries in the log entry queue.
     * Runs until a stop entry has been read, an error occurs or an immediate or abort
     * stop is requested. <p>
     * 
     */
    public void execute(){
        boolean stopLogEntryReader = false;
        LogEntry nextEntry = null;
        UtilReusableFileObj flatFileObj = null;

        // The finally block flushes again, so entries already queued still reach the next
        // component when an unchecked exception, such as one rethrown from readEntryFromFlatFile,
        // ends the loop.
        try {
            //this while loop reads in the log entries from files on disk, reads out the log entries
            //contained in the file and passes them off to the buffer that the next
            //log entry component will then pick up work from.
            File nextFileToRead = createFileObjForNextFileToRead();

            // A stop that is neither immediate nor abort does not end this loop. Only a stop
            // entry, an error or an immediate or abort stop does.
            while(!getStopRequestState().isImmediateOrAbortStopRequested() && (!stopLogEntryReader)){
                try{
                    // A missing file is not an error. The same name is checked again after the
                    // flush and sleep below, so the reader waits for the next number in sequence.
                    if(nextFileToRead.exists()){
                        //open it for reading and also sets the position
                        //of the file to the beginning.
                        flatFileObj = getFlatFileObjAndOpenForRead(nextFileToRead);

                        //read in all the log entries from the file now
                        //and then close it and delete it since it isn't needed anymore.
                        do{
                            nextEntry = readEntryFromFlatFile(flatFileObj);
                            if(nextEntry != null){
                                //we have a valid log entry that needs to be put in the
                                //buffer for the next log entry component to work with
                                putInLogEntryQueue(nextEntry);
                                
                                // After a stop entry the rest of the file is still read and
                                // queued, so the file is fully consumed and deleted before the
                                // loop exits.
                                if(nextEntry.getOperation() == 'S'){
                                    stopLogEntryReader = true;
                                }
                            }
                        //return null after processing last entry in file.
                        }while(nextEntry != null);

                        flatFileObj.closePhysically();
                        flatFileObj.deleteFile();

                        //now need to set nextFileToRead to be the next file in the sequence
                        //and it doesn't have to exist right now.
                        nextFileToRead = createFileObjForNextFileToRead();
                    } //end if the file exists now
                }//end try
                catch(WaitBrokenException wbe){
                    // Ends the loop without logging and without requesting an abort stop.
                    stopLogEntryReader = true;
                }catch(IOException ioe){
                    CdcException cdce = new LogEntryFileReaderException(new LocalizableString(
							ResourceKey.TempFile_CannotClose, null,
							new LocalizableString(ResourceKey.IOException,
											ioe.getLocalizedMessage())), ioe);
			
                    // Logs the error, requests an abort stop of the whole pipeline, then ends this
                    // loop.
                    handleCdcException(cdce);
                    stopOnError();
                    stopLogEntryReader = true;
                }catch(CdcException cdce){
                    handleCdcException(cdce);
                    stopOnError();
                    stopLogEntryReader = true;
                }

                //make sure all entries read so far get sent to the next component
                //in the pipeline, even if the queue hasn't been flushed otherwise.
                flushLogEntryQueue(true);
                
                // Sleeps on every pass, even right after a file was read. This sleep is the
                // polling interval while the next file is missing.
                sleep();
            } //end while there are files to read
        }finally{
            //this flush is necessary on a thread blowout condition to make sure all entries get sent on
            flushLogEntryQueue(true);
        }
    }
    
    protected File createFileObjForNextFileToRead(){
        
        // Post-increment, so each call consumes one number. Calling this without reading the file
        // skips that number.
        String fileNumberStr = String.valueOf(fileNumber++);
        StringBuilder fileNumberBuilder = new StringBuilder();
        
        // left-pad the file number with zeros to 19 digits
        for(int i=0; i < 19 - fileNumberStr.length(); i++){
            fileNumberBuilder.append("0");
        }
        
        // Example: fileNumber 42 gives 0000000000000000042. Nineteen digits hold any non-negative
        // long, so the names sort in number order.
        fileNumberBuilder.append(fileNumberStr);
        
        String logEntryFileNameString = FILE_PREFIX + "_" + subName + "_" + fileNumberBuilder.toString() + HARDENED_FILE_SUFFIX;
        
        // Resolved against logEntryFileDirString, so initializeFileDirString must run first.
        return new File(logEntryFileDirString,logEntryFileNameString);
    }
    
    protected UtilReusableFileObj getFlatFileObjAndOpenForRead(File nextFileToRead) throws CdcException{
        UtilReusableFileObj flatFileObj = null;
        
        //this object is used to read entries from the file
        flatFileObj = new UtilReusableFileObj(nextFileToRead,true);
        try{
            //open it for reading and also sets the position
            //of the file to the beginning.
            flatFileObj.openForRead();
        }catch(InternalIOException iioe){
            // Both kinds of I/O failure become LogEntryFileReaderException with the cannot-open
            // key. The caller reports it and requests an abort stop.
            CdcException cdce = new LogEntryFileReaderException(new LocalizableString(
					ResourceKey.TempFile_CannotOpen, null,
					new LocalizableString(ResourceKey.IOException,
							new Object[] { "" }, iioe.getCdcException()
									.getLocalizableMessage())), iioe
					.getCdcException());
            throw cdce;
        }catch(IOException ioe){
            CdcException cdce = new LogEntryFileReaderException(new LocalizableString(
					ResourceKey.TempFile_CannotOpen, null,
					new LocalizableString(ResourceKey.IOException, ioe
							.getLocalizedMessage())), ioe);
            throw cdce;
        }
        
        return flatFileObj;
    }
    /**
     * Reads one record: a 4-byte length, then that many bytes of entry. It returns null at end of
     * file and also after a short body read, so the caller treats either case as the end of the
     * file.
     */
    protected LogEntry readEntryFromFlatFile(UtilReusableFileObj flatFileObj) throws CdcException{
        LogEntry logEntryRead = null;
        int logEntryLen = 0;
        
        try{
        	//read the 4 byte length that precedes each log entry
            ioBuffer.rewind();
            // Reads into the start of the shared buffer. A result of 0 or less means end of file.
            int numBytesActuallyRead = flatFileObj.readFile(ioBuffer.array(), 0, 4);
        
        if(numBytesActuallyRead > 0){
            // A result of 1 to 3 bytes means a truncated length prefix. This is thrown as an
            // internal error rather than treated as end of file.
            if(numBytesActuallyRead != 4){
                InternalErrorException ieEx = new InternalErrorException( ResourceKey.TempFile_PartialEntry, new Object[]{new Integer(4), new Integer(numBytesActuallyRead)});
                throw ieEx;
            }

            // Reads from position 0, which was set by the rewind before the read.
            logEntryLen = ioBuffer.getInt(); //this now has the length of the next log entry, not # of bytes actually read in
            
            //if the log entry size is larger than the current size of the buffer then we have to increase the size
            //of the buffer to hold it
            if(logEntryLen > ioBufferSize){
                //increase log IO buffer by chunk increments until large enough
                while(logEntryLen > ioBufferSize){
                    // Example: with a 2048-byte buffer, a 5000-byte entry grows it to 4096 and
                    // then to 6144.
                    ioBufferSize += IO_BUFFER_SIZE_INCREMENT;
                }
                
                //resize the buffer now to the new increased size
                ioBuffer = ByteArrayDecoderBE.allocateBE(ioBufferSize);
            }
            
            //at this point, we know we have a buffer of sufficient size to read
            //the log entry into, so read it in now...
            ioBuffer.rewind(); //need to reset the position now before doing new read

            //set up the buffer, read in the log entry from the file
            //now and check to make sure all of it was read in.
            numBytesActuallyRead = flatFileObj.readFile(ioBuffer.array(), 0, logEntryLen);
            // Counted even when the body read comes up short. A full 100-byte entry adds 104.
            final int numFileBytesIncrement = numBytesActuallyRead + 4; //plus 4 bytes for the preceding int that stores the length of the log record
            totalNumFileBytesRetrieved += numFileBytesIncrement;

            if(numBytesActuallyRead == logEntryLen){
                //log entry read was successful in its entirety
                logEntryRead = createEmptyLogEntry();
                
                // The product-specific entry decodes itself from the shared buffer.
                logEntryRead.readObject(ioBuffer);
            }
            //unsuccessful read
            else{
                final LocalizableString traceMsg = new LocalizableString(
                        ResourceKey.TempFile_PartialEntry, new Object[] {
                                new Integer(logEntryLen),
                                new Integer(numBytesActuallyRead) });
                // Only traced: no exception is thrown and null is returned.
                Trace.traceAlways(traceMsg);
            }
        } //end if an I/O is started and got started
            //else, we found nothing to read in so we hit the end of the file
            //a null log entry will be returned to the caller
        }catch(InternalIOException iioe){
            CdcException cdce = new LogEntryFileReaderException(new LocalizableString(
					ResourceKey.TempFile_CannotRead, null,
					new LocalizableString(ResourceKey.IOException,
							new Object[] { "" }, iioe.getCdcException()
									.getLocalizableMessage())), iioe
					.getCdcException());
            throw cdce;
        }catch(IOException ioe){
            CdcException cdce = new LogEntryFileReaderException(new LocalizableString(
					ResourceKey.TempFile_CannotRead, null,
					new LocalizableString(ResourceKey.IOException, ioe
							.getLocalizedMessage())), ioe);
            throw cdce;
        }
        catch(ArrayIndexOutOfBoundsException aioobe){
        	// The failure is traced and the checksum rechecked before the exception is rethrown.
        	// ArrayIndexOutOfBounds and NegativeArraySize escape execute's catch blocks and end
        	// its loop.
        	dumpLogEntryForUncheckedException(flatFileObj, logEntryLen,
					logEntryRead, aioobe);
            throw aioobe;
        }
        catch(NegativeArraySizeException nase){
            dumpLogEntryForUncheckedException(flatFileObj, logEntryLen,
            		logEntryRead, nase);
            throw nase;
        }
        catch(NecessityException nexcp){
            dumpLogEntryForUncheckedException(flatFileObj, logEntryLen,
            		logEntryRead, nexcp);
            throw nexcp;
        }
        
        return logEntryRead;
    }

	/**
	 * The entry is dumped only when one was created, meaning the failure came from readObject. The
	 * checksum check runs in every case.
	 */
	public void dumpLogEntryForUncheckedException(UtilReusableFileObj flatFileObj, int logEntryLen,
			LogEntry logEntryRead, Exception excp) {
		if(logEntryRead != null){
		    //trace debugging information
		    //this includes the entire log entry that was read in...
		    String debugString = "Exception occurred reading log entry from disk. " +
		    			"File name: " + flatFileObj.getFileObj().getName() + 
		    			" Log entry length: " + logEntryLen +
		    			" Log entry : " + logEntryRead.toString();
		    
		    Trace.traceAlways(debugString, excp);
		}

		//redo the checksum in case a corrupted file is the cause of the exception
		flatFileObj.computeReadChecksumAndCheckIfValid();
	}
    
    /**
     * Store an entry (a database log row) in the Log Entry queue for use by the next component in the pipeline.
     * The put is retried until it succeeds or an immediate or abort stop is requested.
     * @param logEntry
     */
    private void putInLogEntryQueue(LogEntry logEntry){
        boolean success = false;

        // Retries after a broken wait until the put succeeds. Once an immediate or abort stop is
        // requested the entry is dropped, even before the first try.
        while(!success && !getStopRequestState() .isImmediateOrAbortStopRequested()){
            success = true;
            try{
                logEntryQueue.putEntry(logEntry);
            }
            catch(WaitBrokenException wbex){
                success = false;
            }
        }
    }
    
    /**
	 * Flushes the data queue, i.e. put any buffered writing data into the queue for reading.
	 *
	 * @param waitIfFull           whether to wait if queue is full
	 */
	private void flushLogEntryQueue(boolean waitIfFull) {
		boolean success = false;

		while (!success
				&& !getStopRequestState()
						.isImmediateOrAbortStopRequested()) {

			success = true;
			try {
				logEntryQueue.flushWritingArray(waitIfFull);
			} catch (WaitBrokenException e) {
				// With waitIfFull false, a broken wait ends the flush without retrying. With true
				// it retries until it succeeds or an immediate or abort stop is requested.
				if (waitIfFull) {
					success = false;
				}
			}
		}
	}
    private LogEntry createStopEntry(char opType){
        return new LogEntry(opType);
    }
    
    private void sleep(){
    	try {
            numSleeps++;
			Thread.sleep(sleepTimeout);

		} catch (InterruptedException e) {
			// ignore it as it does not matter
		}

    }

	/**
	 * Asks the whole pipeline to abort, not just this node.
	 */
	private void stopOnError() {
		// non-recoverable failure: request an abort stop of the pipeline
		getStopRequestState().getPipelineStopRequestState() .requestAbortStop(
				StopRequestReason.NON_RECOVERABLE_ERROR);
	}
	
	
	private void handleCdcException(CdcException cdce) {
		// Traces the exception and records a source event for this subscription.
		Trace.traceAlways(cdce);
		EventLogger.logSourceEvent(EventType.CDC_MIRRORING_EXCEPTION, null,
				cdce.getLocalizableMessage(), getSubscriptionName(), cdce, getClass());
	}
    
    /**
     * Deletes all the log entry files of this subscription when the application
     * starts up.  Entries in files that have not been read yet are lost.
     */
    private void deleteAllLogEntryFiles(){
    	File[] logEntryFileList = listLogEntryFilesForThisSub();
        // The list is null when the directory does not exist or cannot be listed, and then nothing
        // is deleted.
        if(logEntryFileList != null){
            File curFile = null;

            for(int i=0; i < logEntryFileList.length; i++){
                curFile = logEntryFileList[i];

                curFile.delete();
            }
        }
    }
    
    private File[] listLogEntryFilesForThisSub(){
    	File[] logEntryFileList = null;
        // new File throws NullPointerException if the directory string is still null.
        final File logEntryFileDir = new File(logEntryFileDirString);
        
        if(logEntryFileDir.exists()){
            logEntryFileList = logEntryFileDir.listFiles(new FileFilter(){               
                @Override
                public boolean accept(File file){
                     return LogEntryFileWriterNode.isLogEntryFileOf(subName, file.getName());
                }
            });
        }
        return logEntryFileList;
    }

	/**
	 * @return
	 *	        The directory where to save the event file
	 */
	public String getLogEntryFileDirectoryString() {
		String directoryString = null;
        // Read from properties on every call. initializeFileDirString stores the value once at
        // startup.
        directoryString = TsProperties.getTemporaryFileDirectory();
        return directoryString;
	} 
    /*
    *  Creates an empty Log Entry object for the current product.
    * 
    */

    private LogEntry createEmptyLogEntry(){

        // The product value picks the LogEntry subclass whose readObject decodes the stored bytes.
        // Values with no subclass here go through the necessity check with a failing condition.
        switch(TransformationServerProduct.getProduct()){
            case TransformationServerProduct.TSNEWPRODUCT:
            case TransformationServerProduct.TSPB:
            case TransformationServerProduct.TSTERADATA:
            case TransformationServerProduct.TSES:
            case TransformationServerProduct.TSORACLE_TRIGGER:
            case TransformationServerProduct.TSDS:
            case TransformationServerProduct.NetezzaCDC:
            case TransformationServerProduct.TSSQL92:
            case TransformationServerProduct.NetezzaDR:
            {
                Necessity.sourceNecessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage,
                            new Object[]{"support for this product has not been added"}),
                        subName);
                return null;
            }
            case TransformationServerProduct.TSUDB:
                return new Db2PureScaleLogEntry();
            case TransformationServerProduct.TSMSSQL:
                return new MssqlLogEntry();
            case TransformationServerProduct.TSSYBASE:
                return new SybaseLogEntry();
            case TransformationServerProduct.TSORACLE_REDO:
                return new OracleRedoLogEntry();
            case TransformationServerProduct.TSINFORMIX:
                return new InformixLogEntry();
            default:
            {
                Necessity.sourceNecessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage,
                            new Object[]{"support for this product has not been added "}),
                        subName);
                return null;
            }
        }
    }


}
