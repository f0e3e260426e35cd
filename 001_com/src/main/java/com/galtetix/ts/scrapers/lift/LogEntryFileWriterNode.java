package com.galtetix.ts.scrapers.lift;

import com.galtetix.ts.FileAction;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.facade.lift.LiftToIidrMapper;
import com.galtetix.ts.exception.StopComponentImmediateAbortException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.InternalIOException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.UtilReusableFileObj;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.Trace;
import com.ibm.cds.dataworks.lift.LiftException;
import com.ibm.cds.dataworks.lift.api.FileMetadata;
import com.ibm.cds.dataworks.lift.api.FileType;
import com.ibm.cds.dataworks.lift.impl.iidr.logshipper.LiftFacade;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 LogEntry File Writer Node writes Log Entries to Temporary Files.

 */
public class LogEntryFileWriterNode extends AbstractPipelineNode<LogEntry, Object> {

  /** File Prefix for Temporary Files that Store LogEntries (only used for CommandCenter) */
  private static final String FILE_PREFIX = "logentries";

  /** File Suffix for In-Progress File Containing LogEntries (only used for CommandCenter) */
  private static final String INPROGRESS_FILE_SUFFIX = ".inprogress";
  
  /** File Suffix for Complete File Containing LogEntries (only used for CommandCenter) */
  private static final String HARDENED_FILE_SUFFIX = ".complete";
  
  /** File Suffix passed to LIFT when reserving disk space for a LogEntry file */ 
  private static final String COMMAND_CENTER_SUFFIX = ".iidrlogentries";

  /** Amount to Increment LogEntry IO Buffer By Each Time We Need to Increase its Size */
  private static final int IO_BUFFER_SIZE_INCREMENT = 2 * 1024;
  
  public class LogEntryFileWriterJob extends AbstractPipelineJob {

    public LogEntryFileWriterJob() {
      // The job name combines subscription and node name so that jobs of different subscriptions
      // can be told apart.
      super(LogEntryFileWriterNode.this.getSubscriptionName() + " " + LogEntryFileWriterNode.this.getNodeName());
    }


    /* (non-Javadoc)
     * @see com.galtetix.ts.engine.component.PipelineJob#execute()
     */
    @Override
    public void execute() {
      LogEntryFileWriterNode.this.execute();
    }


    /*
     * (non-Javadoc)
     *
     * @see com.galtetix.ts.engine.component.AbstractPipelineJob#getPipelineNode()
     */
    @Override
    public PipelineNode<LogEntry, Object> getPipelineNode() {
      return LogEntryFileWriterNode.this;
    }
  }

  /** MilliSecond Time First Operation Added to Current File, used to determine when to move to new file */
  private long timeFirstOpAddedToCurrentFile = 0;
  
  /** File Number for next File We Generate */
  private long fileNumber = 0;

  /** How Many Bytes We've Written to Current File We're Working On  */
  private long numFileBytesWrittenToCurrentFile = 0;

  /** How Many Bytes We've Put into This Directory for Current Subscription */
  private long numFileBytesInDirectory = 0;

  /** How Many Bytes We've Written (For Entire Run) */
  private long totalNumFileBytesWritten = 0;

  /** The LIFT facade to use. If it's null then not using CDS mode */
  private LiftFacade liftFacade = null;

  /** Directory in which to Create LogEntry File */
  private String logEntryFileDirString = null;

  /** Maximum Size for a LogEntry File */
  private long maxFileSize;

  /** Maximum Latency In Milliseconds for a Group of LogEntries */
  private int maxLatencyMilliseconds;

  /** UtilReusableFile Object used to Write to File */
  private UtilReusableFileObj flatFileObj = null;

  /** Holds Name of Current LogEntry File */
  private String logEntryFileNameString = null;
  
  /**
   * Holds the 4-byte length prefix and is reused for every record. ByteBuffer defaults to
   * big-endian order.
   */
  private ByteBuffer writeLengthBuffer = ByteBuffer.allocate(4);

  private int ioBufferSize = IO_BUFFER_SIZE_INCREMENT;

  /**
   * Reused across entries. It is replaced by a larger one only when an entry does not fit.
   */
  private ByteArrayDecoderBE ioBuffer = ByteArrayDecoderBE.allocateBE(ioBufferSize);

  public long numSleeps = 0;
  public long sleepTimeout;

  /** Subscription name. Used to differentiate LogEntry files from each other. */
  private final String subName;
  
  /**
   Construct LogEntryFileWriterNode
   @param owningComponent Owning Component <BR>
   @param inSubName Subscription name
   */
  public LogEntryFileWriterNode(PipelineComponent<LogEntry, Object> owningComponent, String inSubName) {
    super(owningComponent, "LOG ENTRY WRITER");
    subName = inSubName;
    sleepTimeout = TsProperties.getLogReaderSleepTimeInMillis();
  }

  /*
   * (non-Javadoc)
   * @see com.galtetix.ts.engine.component.AbstractPipelineNode#delegateCreateOutputQueue()
   */
  @Override
  protected CdcQueue<Object> delegateCreateOutputQueue() {
    // This node is a sink. It writes to files and feeds no downstream queue.
    return null;
  }

  /*
   * (non-Javadoc)
   * @see com.galtetix.ts.engine.component.AbstractPipelineNode#delegateCreatePipelineJobs()
   */
  @Override
  protected List<PipelineJob> delegateCreatePipelineJobs() {
    List<PipelineJob> jobList = new ArrayList<PipelineJob>(1);
    jobList.add(new LogEntryFileWriterJob());
    return jobList;
  }


  /*
   * (non-Javadoc)
   * @see com.galtetix.ts.engine.component.AbstractPipelineNode#getDebugCategory()
   */
  @Override
  public DebugCategories getDebugCategory() {
    return DebugCategories.SCRAPE;
  }

  /**
   * Initialize all the file info settings.
   */
  protected void initializeFileInfo() {
    // get the facade, if null, then get the dir name
    LogShipperController controller = (LogShipperController) getController();
    // A null facade means CommandCenter mode. Only then is the local directory needed.
    liftFacade = controller.getLiftCallbackFacade();
    if (liftFacade == null) {
      logEntryFileDirString = controller.getLogEntryFileDirectoryString();
    }
    maxFileSize = controller.getMaxFileSize();
    maxLatencyMilliseconds = controller.getMaxLatency();
  }

  /**
   * Initialize all the file info settings from the given values.
   *
   * @param logEntryFileDirString
   * @param maxFileSize
   * @param maxLatencyMilliseconds
   */
  protected void initializeFileInfo(String logEntryFileDirString, long maxFileSize, int maxLatencyMilliseconds) {
    // This overload leaves liftFacade unchanged, and execute always calls the no-argument version.
    this.logEntryFileDirString = logEntryFileDirString;
    this.maxFileSize = maxFileSize;
    this.maxLatencyMilliseconds = maxLatencyMilliseconds;
  }


  /** Execute LogEntryFileWriterNode
   */
  public void execute() {
        
    LogEntry nextEntry = null;
    boolean stopLogEntryWriter = false;
    
    try {
      // get file dir name, and the max file size and max latency to write the files at
      initializeFileInfo();

      // delete any existing log entry files in this directory
      // (this is CommandCenter specific. There are no long-lived log entry files when using CDS)
      if (liftFacade == null) {
        // Only in CommandCenter mode. Leftovers from a previous run are removed, because
        // fileNumber restarts at 0 and new names would otherwise collide with old files.
        deleteAllLogEntryFiles();
      }
      
      // create the first file
      createFlatFileObj();
        
      while (!getStopRequestState().isImmediateOrAbortStopRequested() && !stopLogEntryWriter) {
        try {
          nextEntry = getFromLogEntryQueue();

          char nextEntryOp = nextEntry.getOperation();
          // A stop entry ends the loop, but it still falls through to writeEntryToFlatFile below.
          // It is the last record in the final file.
          if (nextEntryOp == 'S') {
            stopLogEntryWriter = true;
          }
          else if (nextEntryOp == 'C' ||
                   nextEntryOp == 'P' ||
                   nextEntryOp == 'p') {
            long millisecondTime = System.currentTimeMillis();
            // the current file has been open longer than the max latency, so move to a new file
            if (millisecondTime - timeFirstOpAddedToCurrentFile > maxLatencyMilliseconds) {
              switchToNewFile();
            }
          }
          writeEntryToFlatFile(nextEntry);
        }
        // this exception is thrown if an immediate or abort stop was requested
        catch (StopComponentImmediateAbortException sciae) {
          stopLogEntryWriter = true;
        }
        // this exception is thrown either if we have been shut down, or if we have been paused for maintenance.
        catch (WaitBrokenException wbe) {
          stopLogEntryWriter = true;
        }
        
        catch (CdcException cdce) {
          // Trace, request an abort stop of the whole pipeline, then still go through the
          // close-and-hand-off path below.
          handleCdcException(cdce);
          stopOnError();
          stopLogEntryWriter = true;
        }
      }
    
      // we are stopping for some reason
      if (stopLogEntryWriter) {
        try {
          flatFileObj.flushFile();
          flatFileObj.closePhysically();
          // if we're doing CDS, pass this info to LIFT...
          if (liftFacade != null) {
            FileMetadata fileMetadata = new FileMetadata(logEntryFileNameString, FileType.CHANGE_DATA);
            try {
              liftFacade.onFileReady(fileMetadata);
            } catch (LiftException le) {
              // A LiftException is converted so that the outer catch traces it and stops the
              // pipeline.
              throw LiftToIidrMapper.cdcExceptionFrom(le);
            }
          } 
          // ... otherwise it's cc: mode tweak the file name to remove .inprogress suffix
          else {
            hardenFlatFile();
          }
        }
        catch (InternalIOException iioe) {
          CdcException cdce = new LogEntryFileWriterException(new LocalizableString(
              ResourceKey.TempFile_CannotClose,
              null,
              new LocalizableString(
                ResourceKey.IOException,
                new Object[] {""},                 // dummy parameter
                iioe.getCdcException().getLocalizableMessage())),
              iioe.getCdcException());
          throw cdce;
        }
        catch (IOException ioe) {
          CdcException cdce = new LogEntryFileWriterException(new LocalizableString(
              ResourceKey.TempFile_CannotClose,
              null,
              new LocalizableString(
                ResourceKey.IOException,
                ioe.getLocalizedMessage())),
              ioe);
          throw cdce;
        }
      }
      // we're stopping because an immediate or abort stop was requested
      else {
        // The partial file is discarded rather than hardened or handed to LIFT.
        deleteLastInprogressFileCreated();
      }

    } catch (CdcException cdce) {
      handleCdcException(cdce);
      stopOnError();
      stopLogEntryWriter = true;
    }
    
  }

  /** Retrieves LogEntry from Input Queue that LogEntry Writer will Write to File
   @return next LogEntry from Queue to Write to File
   @throws StopComponentImmediateAbortException Should accept
   @throws CdcException Should accept
   */
  private LogEntry getFromLogEntryQueue() throws StopComponentImmediateAbortException, CdcException {
    LogEntry nextLogEntry = null;

    boolean success = false;
    // A broken wait is retried. A stop request ends the retries by throwing
    // StopComponentImmediateAbortException from the check at the top of each pass.
    while (!success) {
      checkImmediateAbortStopRequested();
      success = true;
      try {
        nextLogEntry = getInputQueue().getEntry();
      }
      catch (WaitBrokenException wbe) {
        success = false;
      }
    }

    return nextLogEntry;
  }

  /** Write LogEntry to File
   @throws CdcException Should accept
   */
  protected void writeEntryToFlatFile(LogEntry logEntry) throws CdcException {
    try {
      
      boolean done = false;
      while (!done) {
        try {
          // since we're reusing the byte buffer, we must rewind it
          ioBuffer.rewind();
          logEntry.writeObject(ioBuffer);
          done = true;
        }
        catch (BufferOverflowException boe) {
          // Grow by 2 KiB and retry the whole serialization from the start, e.g. 2048 to 4096 to
          // 6144. The larger buffer is kept for later entries and never shrinks.
          ioBufferSize += IO_BUFFER_SIZE_INCREMENT;
          ioBuffer = ByteArrayDecoderBE.allocateBE(ioBufferSize);
        }
        catch (ArrayIndexOutOfBoundsException e) { 
          ioBufferSize += IO_BUFFER_SIZE_INCREMENT;
          ioBuffer = ByteArrayDecoderBE.allocateBE(ioBufferSize);          
        }
      }

      // The buffer was rewound before writeObject, so its position is exactly the serialized
      // length of this entry.
      int logEntryLen = ioBuffer.position();
      // Each record is a 4-byte length prefix followed by the entry bytes. A 100-byte entry adds
      // 104 to the byte counters.
      int logEntryLenPlusLen = logEntryLen + 4;
      
        // The length is staged before any file switch. The prefix buffer does not depend on which
        // file is open.
        writeLengthBuffer.rewind();
        writeLengthBuffer.putInt(logEntryLen);
        
        // The switch happens before anything is written, so a record is never split across two
        // files. The check runs once, so an entry bigger than maxFileSize is still written whole
        // into the fresh file.
        if (numFileBytesWrittenToCurrentFile + logEntryLenPlusLen > maxFileSize) {
          switchToNewFile();
        }
        flatFileObj.writeFile(writeLengthBuffer.array(), 0, 4);
        flatFileObj.writeFile(ioBuffer.array(), 0, logEntryLen);
        
        // accumulate how much we've written
        numFileBytesInDirectory        += logEntryLenPlusLen;
        numFileBytesWrittenToCurrentFile += logEntryLenPlusLen;
    }
    catch (InternalIOException iioe) {
      CdcException cdce = new LogEntryFileWriterException(new LocalizableString(
          ResourceKey.TempFile_CannotWrite,
          null,
          new LocalizableString(
            ResourceKey.IOException,
            new Object[] {""},              // dummy parameter
            iioe.getCdcException().getLocalizableMessage())),
          iioe.getCdcException());
      throw cdce;
    }
    catch (IOException ioe) {
      CdcException cdce = new LogEntryFileWriterException(new LocalizableString(
          ResourceKey.TempFile_CannotWrite,
          null,
          new LocalizableString(
            ResourceKey.IOException,
            ioe.getLocalizedMessage())),
          ioe);
      throw cdce;
    }
  }

  /**
   * Create flat file object. This is called the first time a file is needed, and whenever
   * we need to switch to a new file because the current one is full or because we've waited too long.
   * If <code>liftFacade</code> is non-null, then we're being used within CDS, and therefore must obtain
   * the name of the file to create from there, via a call to reserveDiskSpace().
   *
   * @throws CdcException
   */
  protected void createFlatFileObj() throws CdcException {

    File logEntryFileObj = null;
    
    // get the file name from liftFacade if we are running in CDS mode
    if (liftFacade != null) {
      // we're trying hard to get a file name
      logEntryFileNameString = null;
      while (logEntryFileNameString == null && !getStopRequestState().isImmediateOrAbortStopRequested()) {
        try {
          logEntryFileNameString = liftFacade.reserveDiskSpace(maxFileSize, COMMAND_CENTER_SUFFIX);
        }
        catch (LiftException le) {
          throw LiftToIidrMapper.cdcExceptionFrom(le);
        }
        sleep();
      }
      logEntryFileObj = new File(logEntryFileNameString);
    }
    // else, we're in command center, so we do this ourselves
    else {
      // assume here that we don't have to deal with a negative fileNumber
      String fileNumberStr = String.valueOf(fileNumber++);
      StringBuilder fileNumberBuilder = new StringBuilder();
      // fileNumber must always be 19 characters at least
      // thus we prepend zeros until the length is long enough
      for (int i = 0; i < 19 - fileNumberStr.length(); i++) {
        fileNumberBuilder.append("0");
      }
      fileNumberBuilder.append(fileNumberStr);
      
      logEntryFileNameString = FILE_PREFIX + "_" + subName + "_" + fileNumberBuilder.toString() + INPROGRESS_FILE_SUFFIX;
      logEntryFileObj = new File(logEntryFileDirString, logEntryFileNameString);
    }
    // Per-file counters restart here, so both the latency age and the size limit apply to the new
    // file.
    timeFirstOpAddedToCurrentFile = System.currentTimeMillis();
    numFileBytesWrittenToCurrentFile = 0;
    try {
      FileAction action = new FileAction(logEntryFileObj);
      action.createNewFile();
      flatFileObj = new UtilReusableFileObj(logEntryFileObj,true);
      flatFileObj.openForWrite();
    }
    catch (InternalIOException iioe) {
      CdcException cdce = new LogEntryFileWriterException(new LocalizableString(
          ResourceKey.TempFile_CannotOpen,
          null,
          new LocalizableString(
            ResourceKey.IOException,
            new Object[] {""},              // dummy parameter
            iioe.getCdcException().getLocalizableMessage())),
          iioe.getCdcException());
      throw cdce;
    }
    catch (IOException ioe) {
      CdcException cdce = new LogEntryFileWriterException(new LocalizableString(
          ResourceKey.TempFile_CannotOpen,
          null,
          new LocalizableString(
            ResourceKey.IOException,
            ioe.getLocalizedMessage())),
          ioe);
      throw cdce;
    }
  }


  /** Switch to a new file
   @throws CdcException Should accept
   */
  protected void switchToNewFile() throws CdcException {
    // get rid of current file and create a new one
    totalNumFileBytesWritten += numFileBytesWrittenToCurrentFile;
    try {
      // Flush and close before handing off or renaming, so the consumer never sees a file that is
      // still being written. Only then is the next file created.
      flatFileObj.flushFile();
      flatFileObj.closePhysically();
      // if we're doing CDS, pass this info to LIFT...
      if (liftFacade != null) {
        FileMetadata fileMetadata = new FileMetadata(logEntryFileNameString, FileType.CHANGE_DATA);
        try {
          liftFacade.onFileReady(fileMetadata);
        } catch (LiftException le) {
          throw LiftToIidrMapper.cdcExceptionFrom(le);
        }
      } 
      // ... otherwise it's cc: mode tweak the file name to remove .inprogress suffix
      else {
        hardenFlatFile();
      }
      createFlatFileObj();
    }
    catch (InternalIOException iioe) {
      CdcException cdce = new LogEntryFileWriterException(new LocalizableString(
          ResourceKey.TempFile_CannotOpen,
          null,
          new LocalizableString(
              ResourceKey.IOException,
              new Object[] {""},              // dummy parameter
            iioe.getCdcException().getLocalizableMessage())),
          iioe.getCdcException());
      throw cdce;
    }
    catch (IOException ioe) {
      CdcException cdce = new LogEntryFileWriterException(new LocalizableString(
          ResourceKey.TempFile_CannotOpen,
          null,
          new LocalizableString(
              ResourceKey.IOException,
            ioe.getLocalizedMessage())),
          ioe);
      throw cdce;
    }
  }

  /**
   * Tweak the name of the current file and rename the file to remove the
   * <code>.inprogress</code> suffix. We only use this in CC: mode - in CDS:
   * the file is handed to LIFT instead.
   * @throws CdcException
   */
  private void hardenFlatFile() throws CdcException {
    // file name is something like logentries_<sub>_nnnn.inprogress
    String fileName = flatFileObj.getFileObj().getName();
    // The name must contain .inprogress, which the CommandCenter branch of createFlatFileObj
    // always appends. For example, ..._0000000000000000042.inprogress becomes
    // ..._0000000000000000042.complete.
    int suffixIndex = fileName.lastIndexOf(INPROGRESS_FILE_SUFFIX);
    
    String fileNameWithoutSuffix = fileName.substring(0, suffixIndex);
    String hardenedFileName = fileNameWithoutSuffix +  HARDENED_FILE_SUFFIX;
    
    // The hardened file stays in the same directory as the in-progress file.
    File hardenedFile = new File(logEntryFileDirString, hardenedFileName);
    FileAction action = new FileAction(flatFileObj.getFileObj());
    action.renameTo(hardenedFile);
  }
  
  /**
   * Delete Last In-Progress File Created
   * @throws CdcException Should accept
   */
  protected void deleteLastInprogressFileCreated() throws CdcException {
    try {
      // The file is closed before it is deleted.
      flatFileObj.closePhysically();
    }
    catch (IOException ioe) {
      CdcException cdce = new LogEntryFileReaderException(new LocalizableString(
          ResourceKey.TempFile_CannotClose,
          null,
          new LocalizableString(
            ResourceKey.IOException,
            ioe.getLocalizedMessage())),
          ioe);
      throw cdce;
    }
    
    flatFileObj.deleteFile();
  }

  protected void sleep() {
    try {
      numSleeps ++;
      // An interrupt only ends the pause early. It is not re-raised to the caller.
      Thread.sleep(sleepTimeout);
    }
    catch (InterruptedException e) {
      // Don't care if this is interrupted
    }
  }
  
  /**
   * Delete all the LogEntry files for this subscription, if any.
   */
  protected void deleteAllLogEntryFiles() {
    // listFiles gives null when the directory is missing or cannot be listed, so nothing is
    // deleted. A failed delete is only traced and does not stop start-up.
    File[] logEntryFileList = listLogEntryFilesForThisSub();
    if (logEntryFileList != null) {
      for (int i = 0; i < logEntryFileList.length; i++) {
        File curFile = logEntryFileList[i];
        boolean fileWasDeleted = curFile.delete();
        if (!fileWasDeleted) {
          Trace.traceAlways(" File " + curFile.getName() + " was not deleted");
        } 
      }
    }
  }
  
  /**
   * Return all the log entry files for this subscription's command center data directory.
   * @return array of File representing the LogEntry files. Return null if the directory
   * does not exist or cannot be listed.
   */
  private File[] listLogEntryFilesForThisSub() {
    File[] logEntryFileList = null;
    File logEntryFileDir = new File(logEntryFileDirString);
    if (logEntryFileDir.exists()) {
      logEntryFileList = logEntryFileDir.listFiles(new FileFilter() {
        @Override
        public boolean accept(File file) {
          return isLogEntryFileOf(subName, file.getName());
        }
      });
    }
    return logEntryFileList;
  }

  /**
   * Whether a file name is one of the subscription's log entry files, .inprogress or .complete.
   * The prefix and number match this subscription only, not one whose name starts with this one.
   */
  static boolean isLogEntryFileOf(String subName, String fileName) {
    String namePrefix = FILE_PREFIX + "_" + subName + "_";
    return fileName.startsWith(namePrefix)
        && fileName.substring(namePrefix.length()).matches("\\d{19}(\\..*)?");
  }
  
  /** Get How Many Bytes We've Written to LogEntry Files
   @return How Many Bytes We've Written to LogEntry Files
   */
  public long getTotalNumFileBytesWritten() {
    // Counts only files finished through switchToNewFile. Bytes in the file closed at stop are not
    // added.
    return totalNumFileBytesWritten;
  }

  /**
   Check if an immediate abort stop has been requested. If it has, we should be shutting down
   <BR><BR><ul><i>throws</i>: StopComponentImmediateAbortException - if immediate abort stop requested</ul>
   */
  private void checkImmediateAbortStopRequested() throws StopComponentImmediateAbortException {
    // Checked before every queue read, so a stop request is noticed even while the queue keeps
    // breaking its waits.
    if (getStopRequestState().isImmediateOrAbortStopRequested()) {
      throw new StopComponentImmediateAbortException();
    }
  }


  /** Handle a non-recoverable error
   */
  private void stopOnError() {
    // for now, all CdcExceptions result in the component stopping
    getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
  }
  
  /** Handle a CdcException by tracing it
   @param cdce The Exception that Occurred
   */
  private void handleCdcException(CdcException cdce) {
    // for now, we just trace out the exception
    Trace.traceAlways(cdce);  
  }
}
