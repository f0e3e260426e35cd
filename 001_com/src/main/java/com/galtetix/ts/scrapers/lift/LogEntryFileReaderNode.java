/*
 * Replays log entries that a writer stored in numbered temporary files back into the pipeline's
 * log entry queue. The job's startup resolves the temporary directory and deletes this
 * subscription's existing files; execute then polls for the next numbered file ending in
 * .complete, decodes each length-prefixed record into a product-specific LogEntry, queues it, and
 * deletes the file before moving to the next number. The file counter, the reusable read buffer
 * and the queue are shared by these methods and used from the one job this node creates. A stop
 * entry, a broken wait or any read failure ends the loop, and read failures also request an abort
 * stop of the pipeline.
 */
package com.galtetix.ts.scrapers.lift;

import com.galtetix.ts.FileAction;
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
import com.galtetix.ts.scrapers.db2zscraper.dto.Db2zLogEntry;
import com.galtetix.ts.scrapers.informixscraper.InformixLogEntry;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlLogEntry;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoLogEntry;
import com.galtetix.ts.scrapers.postgresqlscraper.PostgreSQLLogEntry;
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

public class LogEntryFileReaderNode extends AbstractPipelineNode<Object, LogEntry> {

	/**
	 * Runs the node's work; startup must come before execute, since execute builds file paths from
	 * the directory that startup sets.
	 */
	public class LogEntryFileReaderJob extends AbstractPipelineJob {

		public LogEntryFileReaderJob() {
			super(LogEntryFileReaderNode.this.getSubscriptionName() + " " + LogEntryFileReaderNode.this.getNodeName());
		}

		public void startup() {
			initializeFileDirString();
			// Clears files already present for this subscription, so numbering, which starts at
			// zero, does not pick up stale entries.
			deleteAllLogEntryFiles();
		}

		public void execute() {
			LogEntryFileReaderNode.this.execute();
		}

		public PipelineNode<Object, LogEntry> getPipelineNode() {
			return LogEntryFileReaderNode.this;
		}

	}
	
	private final static String FILE_PREFIX = "logentries";
	private final static String HARDENED_FILE_SUFFIX = ".complete";

	/**
	 * Growth step for the read buffer: 0x800 is 2048 bytes, both the starting size and the amount
	 * added per step.
	 */
	private static final int IO_BUFFER_SIZE_INCREMENT = 0x800;	
	
	/**
	 * Counts idle waits in sleep, one per pass of the read loop.
	 */
	@TsStatistic
	public volatile long numSleeps = 0;

	/**
	 * Pause in milliseconds between passes, taken from TsProperties at construction.
	 */
	public long sleepTimeout;

	private CdcQueue<LogEntry> logEntryQueue;
	/**
	 * Sequence number of the next file to open; each path built consumes one number, starting from
	 * 0.
	 */
	private long fileNumber = 0;
	/**
	 * Bytes consumed from files, including each 4-byte length header, added even when a record
	 * turns out partial.
	 */
	@TsStatistic
	public long totalNumFileBytesRetrieved = 0;
	private String logEntryFileDirString = null;
	/**
	 * Only grows, in IO_BUFFER_SIZE_INCREMENT steps; ioBuffer is reallocated to match and reused
	 * across all records.
	 */
	private int ioBufferSize = IO_BUFFER_SIZE_INCREMENT;
	private ByteArrayDecoderBE ioBuffer = ByteArrayDecoderBE.allocateBE(ioBufferSize);
	private final String subName;
	
	public LogEntryFileReaderNode(PipelineComponent<Object, LogEntry> component,
			String subName) {
		super(component, "LOG ENTRY FILE READER");
		this.subName = subName;
		sleepTimeout = TsProperties.getLogReaderSleepTimeInMillis();
	}

	protected CdcQueue<LogEntry> delegateCreateOutputQueue() {
		// Created on the first call only, so later calls return the same queue that execute writes
		// to.
		if (logEntryQueue == null) {
			logEntryQueue = new MemoryEstimatableBufferedQueue<>(
					new Queue<>(TsProperties.getCdcQueueSize(), "Log Entry Queue:"
							+ getController().getId(), getStopRequestState(),
							DebugCategories.SCRAPE));
		}
		return logEntryQueue;
	}

	protected List<PipelineJob> delegateCreatePipelineJobs() {
		List<PipelineJob> jobList = new ArrayList<PipelineJob>(1);
		jobList.add(new LogEntryFileReaderJob());
		return jobList;
	}

	public DebugCategories getDebugCategory() {
		return DebugCategories.SCRAPE;
	}
	
	protected void initializeFileDirString() {
		logEntryFileDirString = getLogEntryFileDirectoryString();
	}

	protected void initializeFileDirString(String logEntryFileDirString) {
		this.logEntryFileDirString = logEntryFileDirString;
	}

	public void execute() {
		LogEntry nextEntry = null;
		boolean stopLogEntryReader = false;
		UtilReusableFileObj flatFileObj = null;

		try {
			// The path is rebuilt only after a file has been fully consumed, so a file that is not
			// there yet is checked again by the same name on every pass.
			File nextFileToRead = createFileObjForNextFileToRead();
			while (!getStopRequestState().isImmediateOrAbortStopRequested()
					&& !stopLogEntryReader) {
				try {
					// A missing file is skipped for this pass; the loop flushes, sleeps and tries
					// the same name again.
					if (nextFileToRead.exists()) {
						flatFileObj = getFlatFileObjAndOpenForRead(nextFileToRead);

						// readEntryFromFlatFile returns null at end of file, which ends work on
						// this file; a partial entry throws.
						do {
							nextEntry = readEntryFromFlatFile(flatFileObj);
							if (nextEntry != null) {
								putInLogEntryQueue(nextEntry);
								// A stop entry ends the reader
								if (nextEntry.getOperation() == 'S') {
									// The flag only ends the outer loop; records after a stop
									// entry in the same file are still queued and the file is
									// still deleted.
									stopLogEntryReader = true;
								}
							}
						} while (nextEntry != null);

						
						// The file is deleted only after all its records are queued, then the
						// counter moves to the next name.
						flatFileObj.closePhysically();
						flatFileObj.deleteFile();
						nextFileToRead = createFileObjForNextFileToRead();					}
				} catch (WaitBrokenException wbe) {
					stopLogEntryReader = true;
				} catch (IOException ioe) {
					CdcException cdce = new LogEntryFileReaderException(
							new LocalizableString(ResourceKey.TempFile_CannotClose,
									null, new LocalizableString(
											ResourceKey.IOException, ioe
													.getLocalizedMessage())), ioe);
					handleCdcException(cdce);
					// Any read failure aborts the whole pipeline as non-recoverable instead of
					// skipping the file.
					stopOnError();
					stopLogEntryReader = true;
				} catch (CdcException cdce) {
					handleCdcException(cdce);
					stopOnError();
					stopLogEntryReader = true;
				}
				// Flushing each pass hands buffered entries on; at most one file is handled per
				// sleep.
				flushLogEntryQueue(true);
				sleep();
			}
		} finally {
			// Runs on every exit, including unchecked exceptions from reading, so queued entries
			// are flushed unless an immediate or abort stop is already requested.
			flushLogEntryQueue(true);
		}
	}

	protected File createFileObjForNextFileToRead() {
		String fileNumberStr = String.valueOf(fileNumber++);
		StringBuilder fileNumberBuilder = new StringBuilder();
		// Left-pads with zeros to 19 digits, the width of the largest long; for example fileNumber
		// 42 and subName SUB1 give logentries_SUB1_0000000000000000042.complete.
		for(int i = 0; i < (19 - fileNumberStr.length()); i++) {
			fileNumberBuilder.append("0");
		}
		fileNumberBuilder.append(fileNumberStr);
		String logEntryFileNameString = FILE_PREFIX + "_" + subName + "_" + fileNumberBuilder.toString() +  HARDENED_FILE_SUFFIX;
		return new File(logEntryFileDirString, logEntryFileNameString);
	}
	
	protected UtilReusableFileObj getFlatFileObjAndOpenForRead(File nextFileToRead) throws CdcException {
		UtilReusableFileObj flatFileObj = new UtilReusableFileObj(nextFileToRead, true);

		// Both failure types become LogEntryFileReaderException with TempFile_CannotOpen; for
		// InternalIOException the wrapped CdcException supplies the message and the cause.
		try{
			flatFileObj.openForRead();
		} catch (InternalIOException iioe) {
			CdcException cdce = new LogEntryFileReaderException(
					new LocalizableString(ResourceKey.TempFile_CannotOpen, null,
							new LocalizableString(ResourceKey.IOException, new Object[] { "" },
									iioe.getCdcException().getLocalizableMessage())), iioe.getCdcException());
			throw cdce;
		} catch (IOException ioe) {
			CdcException cdce = new LogEntryFileReaderException(
					new LocalizableString(ResourceKey.TempFile_CannotOpen, null,
							new LocalizableString(ResourceKey.IOException,
									ioe.getLocalizedMessage())), ioe);
			throw cdce;
		}
		
		return flatFileObj;
	}

	/**
	 * Returns the next record, or null when reading the length header yields no bytes, which marks
	 * end of file.
	 */
	protected LogEntry readEntryFromFlatFile(UtilReusableFileObj flatFileObj) throws CdcException {
		LogEntry logEntryRead = null;
		int logEntryLen = 0;

		try {
			int numBytesActuallyRead;
			
			// Position is reset so getInt reads from offset 0 of the array that readFile fills.
			ioBuffer.rewind();

			// Read the log entry length first.

			numBytesActuallyRead = flatFileObj.readFile(ioBuffer.array(), 0, 4);

			if (numBytesActuallyRead > 0) {
				// One to three header bytes mean the file ends inside a length field; this throws
				// rather than returning null.
				if (numBytesActuallyRead != 4) {
					InternalErrorException ieEx = new InternalErrorException(
							ResourceKey.TempFile_PartialEntry, new Object[] {
									new Integer(4), new Integer(numBytesActuallyRead) });
					throw ieEx;
				} else {
					logEntryLen = ioBuffer.getInt();

					// With ioBufferSize 2048 and logEntryLen 5000 the loop yields 4096 then 6144,
					// and a 6144-byte buffer is allocated; old contents are not kept because the
					// record is read fresh.
					if (logEntryLen > ioBufferSize) {
						while(logEntryLen > ioBufferSize) {
							ioBufferSize += IO_BUFFER_SIZE_INCREMENT;
						}
						
						ioBuffer = ByteArrayDecoderBE.allocateBE(ioBufferSize);
					}

					// Rewind array so we can re-use it for this entry

					ioBuffer.rewind();

					// Read the log entry
		
					numBytesActuallyRead = flatFileObj.readFile(ioBuffer.array(), 0, logEntryLen);
					// Adding 4 counts the length header, so a 5000-byte record adds 5004.
					int numFileBytesIncrement = numBytesActuallyRead + 4;
					totalNumFileBytesRetrieved += numFileBytesIncrement;

					if (numBytesActuallyRead != logEntryLen) {
						// Partial entry: trace the expected and actual lengths
						LocalizableString traceMsg = new LocalizableString(ResourceKey.TempFile_PartialEntry,
								new Object[] { new Integer(logEntryLen),
										new Integer(numBytesActuallyRead) });
						// A partial entry is traced and an error is thrown.
						Trace.traceAlways(traceMsg);
						throw new InternalErrorException(traceMsg);
					} else {
						// read in a complete log entry so reconstruct
						logEntryRead = createEmptyLogEntry();
						// The LogEntry subclass chosen for the running product decodes the record
						// bytes from the buffer.
						logEntryRead.readObject(ioBuffer);
					}
				}
			}
		} catch (InternalIOException iioe) {
			CdcException cdce = new LogEntryFileReaderException(
					new LocalizableString(ResourceKey.TempFile_CannotRead, null,
							new LocalizableString(ResourceKey.IOException, new Object[] { "" },
									iioe.getCdcException().getLocalizableMessage())), iioe.getCdcException());
			throw cdce;
		} catch (IOException ioe) {
			CdcException cdce = new LogEntryFileReaderException(
					new LocalizableString(ResourceKey.TempFile_CannotRead, null,
							new LocalizableString(ResourceKey.IOException,
									ioe.getLocalizedMessage())), ioe);
			throw cdce;		
		} catch (ArrayIndexOutOfBoundsException aioobe){
			dumpLogEntryForUncheckedException(flatFileObj, logEntryLen, logEntryRead, aioobe);
			throw aioobe;
		} catch (NegativeArraySizeException nase){
			dumpLogEntryForUncheckedException(flatFileObj, logEntryLen, logEntryRead, nase);
			throw nase;
		} catch (NecessityException nexcp){
			dumpLogEntryForUncheckedException(flatFileObj, logEntryLen, logEntryRead, nexcp);
			throw nexcp;
		}
		return logEntryRead;
	}

	/**
	 * Traces file name, length and entry only when the entry object already exists, that is when
	 * the failure came during readObject; the checksum call runs in every case.
	 */
	public void dumpLogEntryForUncheckedException(UtilReusableFileObj flatFileObj, 
			int logEntryLen, LogEntry logEntryRead, Exception excp){
		if(logEntryRead != null){
			String debugString = "Exception occurred reading log entry from disk. File name: " + 
			flatFileObj.getFileObj().getName() + " Log entry length: " + logEntryLen + " Log entry : " + 
			logEntryRead.toString();
			Trace.traceAlways(debugString, excp);
		}
		flatFileObj.computeReadChecksumAndCheckIfValid();
	}

	private void putInLogEntryQueue(LogEntry logEntry) {
		boolean success = false;
		// Retries after a broken wait until the put succeeds; if an immediate or abort stop is
		// requested first, the entry is not queued.
		while (!success
				&& !getStopRequestState().isImmediateOrAbortStopRequested()) {
			success = true;
			try {
				logEntryQueue.putEntry(logEntry);
			} catch (WaitBrokenException e) {
				success = false;
			}
		}
	}

	private void flushLogEntryQueue(boolean waitIfFull) {
		boolean success = false;
		while (!success
				&& !getStopRequestState().isImmediateOrAbortStopRequested()) {
			success = true;
			try {
				logEntryQueue.flushWritingArray(waitIfFull);
			} catch (WaitBrokenException e) {
				// With waitIfFull false a broken wait ends the flush without retrying.
				if (waitIfFull) {
					success = false;
				}
			}
		}
	}

	private LogEntry createStopEntry(char opType) {
		return new LogEntry(opType);
	}

	private void sleep() {
		try {
			numSleeps++;
			Thread.sleep(sleepTimeout);
		} catch (InterruptedException e) {
			// We are idle - so interrupting has no effect.
		}
	}

	/**
	 * Requests an abort stop of the whole pipeline with NON_RECOVERABLE_ERROR as the reason.
	 */
	private void stopOnError() {
		getStopRequestState().getPipelineStopRequestState()
		.requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
	}

	private void handleCdcException(CdcException cdce) {

		Trace.traceAlways(cdce);

		// After tracing, logs the error as a source event tagged with this subscription's name.
		EventLogger.logSourceEvent(EventType.CDC_MIRRORING_EXCEPTION, null,
				cdce.getLocalizableMessage(), getSubscriptionName(), cdce,
				getClass());

	}

	private void deleteAllLogEntryFiles() {
		File[] logEntryFileList = listLogEntryFilesForThisSub();
		// listFiles gives null when the directory is missing or cannot be read, so nothing is
		// deleted then.
		if (logEntryFileList != null) {
			for (int i = 0; i < logEntryFileList.length; i++) {
				File curFile = logEntryFileList[i];
				FileAction action = new FileAction(curFile);
				action.delete();
			}
		}
	}

	private File[] listLogEntryFilesForThisSub() {
		File[] logEntryFileList = null;
		File logEntryFileDir = new File(logEntryFileDirString);
		if (logEntryFileDir.exists()) {
			logEntryFileList = logEntryFileDir.listFiles(new FileFilter() {
				public boolean accept(File file) {
					// Matching is delegated to the writer node so both sides agree on which names
					// belong to this subscription.
					return LogEntryFileWriterNode.isLogEntryFileOf(subName, file.getName());
				}
			});
		}

		return logEntryFileList;
	}

	public String getLogEntryFileDirectoryString() {
		String directoryString = null;
		directoryString = TsProperties.getTemporaryFileDirectory();
			
		return directoryString;

	}

	private LogEntry createEmptyLogEntry() {
		LogEntry logEntry = null;
		
		// Picks the LogEntry subclass for the running product; for the listed unsupported products
		// and any other value no entry is created and Necessity.necessity is called with false.
		switch (TransformationServerProduct.getProduct()) {
			case TransformationServerProduct.TSUDB:
				logEntry = new Db2PureScaleLogEntry();
				break;
			case TransformationServerProduct.TSMSSQL:
				logEntry = new MssqlLogEntry();
				break;		
			case TransformationServerProduct.TSORACLE_REDO:
				logEntry = new OracleRedoLogEntry();
				break;
			case TransformationServerProduct.TSSYBASE:
				logEntry = new SybaseLogEntry();
				break;
			case TransformationServerProduct.TSDB2Z:
				logEntry = new Db2zLogEntry();
				break;
			case TransformationServerProduct.TSPOSTGRESQL:
				logEntry = new PostgreSQLLogEntry();
				break;
			case TransformationServerProduct.TSINFORMIX:
				logEntry = new InformixLogEntry();
				break;
			case TransformationServerProduct.TSNEWPRODUCT:
			case TransformationServerProduct.TSPB:
			case TransformationServerProduct.TSTERADATA:
			case TransformationServerProduct.TSES:
			case TransformationServerProduct.TSORACLE_TRIGGER:
			case TransformationServerProduct.TSDS:
			case TransformationServerProduct.NetezzaCDC:
			case TransformationServerProduct.TSSQL92:
			case TransformationServerProduct.NetezzaDR:
				Necessity.necessity(false, new LocalizableString(
						ResourceKey.NecessityDetailMessage,
						new Object[] { "support for this product has not been added"}));
				break;
			default:
				Necessity.necessity(false, new LocalizableString(
						ResourceKey.NecessityDetailMessage,
						new Object[] { "support for this product has not been added "}));
			break;
		}
		
		return logEntry;
	}

}
