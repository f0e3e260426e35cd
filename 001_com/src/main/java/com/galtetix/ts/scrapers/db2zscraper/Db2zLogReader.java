/*
 * Reads DB2 z/OS log blocks from a data source provider and turns each record that has an op code
 * into a LogEntry, which a LogEntryWriter puts on the output queue. initializeSpecificLogReader
 * must run before readLog, because it builds the progress timer, the reused log block, the
 * in-scope object ids and the provider that readLog uses. readLog works block by block. It starts
 * the provider's log reading once, tracks the last commit written and flushes the queue on a
 * one-second timer or whenever a block has no records. The statistics are public volatile fields
 * that the getters return.
 */
package com.galtetix.ts.scrapers.db2zscraper;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.ScrapeController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.LogEntryProvidable;
import com.galtetix.ts.scrapers.LogEntryWriter;
import com.galtetix.ts.scrapers.LogEntryWriterFactory;
import com.galtetix.ts.scrapers.LogReaderDataProvidable;
import com.galtetix.ts.scrapers.OutputQueueFlushTask;
import com.galtetix.ts.scrapers.ProgressMessageTask;
import com.galtetix.ts.scrapers.TimedTaskTimer;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogReader;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.scrapers.db2zscraper.logformat.Db2zLogBlockRegion;
import com.galtetix.ts.scrapers.db2zscraper.logformat.Db2zLogRecordRegion;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.trace.Trace;

import java.util.HashSet;
import java.util.concurrent.TimeUnit;


/**
 * Log reader for DB2 z/OS. Reads log blocks from a data source provider and writes
 * the resulting log entries to the output queue.
 */
@TsStatisticProvider
public class Db2zLogReader extends LogReader implements LogReaderDataProvidable, LogEntryProvidable
{
    public final static boolean NOT_IMPLEMENTED = true;

    /**
     * The statistics fields are volatile, so threads that read statistics see the latest values
     * the reading thread wrote.
     */
    @TsStatistic
    public volatile long NumBytesProcessed = 0;	//Bytes read from input 
    
    @TsStatistic
    public volatile long NumRecordsRead = 0;  		// records read from input.
    
    @TsStatistic
    public volatile long NumRecordsSentToParser = 0;
    
    @TsStatistic
    public volatile long NumBytesSentToParser = 0;
    
    @TsStatistic
    public volatile long CommitCount = 0;
    
    @TsStatistic
    public volatile long InsertCount = 0;
    
    @TsStatistic
    public volatile long DeleteCount = 0;
    
    @TsStatistic
    public volatile long UpdateCount = 0;
    
    /**
     * Adds the wall-clock milliseconds of each readLog loop pass: the provider read, the record
     * processing and the timer checks, not just the read call.
     */
    @TsStatistic
    public volatile long Db2zReadLogApiTimeMilliSecond = 0;
    
    @TsStatistic
    public volatile long Db2zReadLogCpu_ns = 0;

    @TsStatistic
    public volatile long numBytesAllocated = 0;

    
    //This is the time we wait until flush the output queue if no 
    //other processing occurs.
    private static final long FLUSH_OUPUT_QUEUE_TIMEOUT 
    	= TimeUnit.SECONDS.toMillis(1);
    

    private final LogEntryWriter logEntryWriter;
    private final TimedTaskTimer flushOuputQueueTimer;
    private TimedTaskTimer progressMessageTimer;
    /**
     * Never cleared, so it keeps the time of the latest commit written even after later non-commit
     * entries.
     */
    private long lastCommitReadTimeInMillis;
    private CurrentPosition lastCommitReadCurrentPosition;   
	private LogDataSourceProvidable dataSourceProvider;
	/**
	 * One block object is reused, and each provider read fills it again.
	 */
	private Db2zLogBlock logBlock;
	private HashSet<ObjectId> objectIdsInScope;
	private InitializeLogReading initializeLogReading;


    public Db2zLogReader(PipelineComponent<Object,LogEntry> component, RecursionPreventionInfo  pRecursionPreventionInfo, String inSubName) throws CdcException {
        super(component, pRecursionPreventionInfo, inSubName, "LOG READER ");
        LogEntryWriterFactory factory = new LogEntryWriterFactory();
        logEntryWriter = factory.createLogEntryWriter(this);
        // The flush task writes through the same logEntryWriter, and flushQueuePeriodically checks
        // this timer against the 1000 ms timeout.
        flushOuputQueueTimer = new TimedTaskTimer(FLUSH_OUPUT_QUEUE_TIMEOUT, new OutputQueueFlushTask(logEntryWriter));
    }

    @Override
    public void initializeSpecificLogReader() throws CdcException {
    	// The progress timeout is read from TsProperties when log reading is initialized, not when
    	// the reader is constructed.
    	progressMessageTimer = new TimedTaskTimer(TsProperties.getRepPosTimeout(), new ProgressMessageTask(this));
    	
    	logBlock = new Db2zLogBlock();
    	
    	// Only the object ids in scope for this reader's journal are passed to the provider, at
    	// the first readLog call.
    	objectIdsInScope = ((ScrapeController)getController()).getObjectIdsInScopeForLogReader(journalId);
    	
    	LogDataSourceProviderFactory dataSourceProviderFactory = new LogDataSourceProviderFactory();
    	dataSourceProvider = dataSourceProviderFactory.create(dbConnection, customerDatabaseParams);
    	dataSourceProvider.initialize();
    	
    	initializeLogReading = new InitializeLogReading(dataSourceProvider);
    }

    @Override
    public CurrentPosition readLog(CurrentPosition pCurrentPosition) throws CdcException {
      	
    	CurrentPosition currentPosition = pCurrentPosition;
    	long entriesProcessed = 0;
    	
    	// One region view is made per readLog call and bound to the log block again after every
    	// provider read.
    	Db2zLogBlockRegion db2zLogBlockRegion = new Db2zLogBlockRegion();
    	

        // Log reading is initialized on the first call only.
    	initializeLogReading.onceOn(objectIdsInScope, pCurrentPosition);

    	try {
            while(isContinueLogReading()){
            	long startTime = System.currentTimeMillis();
            	entriesProcessed = 0;
            	// The provider fills the reused block before the region is bound to it for the
            	// record loop.
            	dataSourceProvider.readLog(logBlock);
            	logBlock.setLogBlockRegion(db2zLogBlockRegion);
            	 
            	// Example: in a block of three records where the second has op code '\0', two
            	// entries are written, entriesProcessed reaches three, and currentPosition ends at
            	// the third record's position.
            	for (Db2zLogRecordRegion db2zLogRegion : db2zLogBlockRegion) {
            		LogEntry logEntry = constructLogEntry(db2zLogRegion);
            		// The position moves for every record, including those that give no entry, so
            		// the returned position also passes skipped records.
            		currentPosition = db2zLogRegion.getLogPosition();
                	// This counts all records of the current block, not only the
                	// entries written.
                	entriesProcessed++;

                	if (logEntry != null) {
                		writeLogEntry(logEntry);
                		// This runs after writeLogEntry, so a commit entry leaves its position
                		// stored, while any other entry has just cleared it.
                		updateStatsOnCommitedTxn(logEntry);
                	}
            	}
            	checkProgressMessageTimer();
            	flushQueuePeriodically();
            	Db2zReadLogApiTimeMilliSecond += System.currentTimeMillis()-startTime;
            	// The count restarts for each block, so any empty block returns here at the
            	// last position read.
            	if (noEntriesProcessed(entriesProcessed)) {
            		return handleHeadOfLog(currentPosition);
            	}
            }
    	} catch (CdcException e) {
    		// On a CdcException the reader is stopped and the last position reached in the loop is
    		// returned; the exception is not passed on.
    		stopOnErrorNormal();
    	}
		// Reached when isContinueLogReading becomes false or after an error. Returns the position
		// of the last record processed, or the incoming position if there was none.
		return currentPosition;
    }
    
    private void writeLogEntry(LogEntry logEntry) {
    	logEntryWriter.write(logEntry);
    	
    	// A non-commit entry clears the stored commit position, so
    	// getLastCommitReadCurrentPosition is non-null only while the newest written entry is a
    	// commit.
    	if (logEntry.getOperation() != 'C') {
    		lastCommitReadCurrentPosition = null;
    	}
	}

	@Override
	public void incrementNumRecordsSentToParser() {
		NumRecordsSentToParser++;
		
	}


	@Override
	public void incrementNumBytesSentToParser(int imageSize) {
		NumBytesSentToParser += imageSize;
		
	}
	
	
	@Override
	public void stopLogReader() {
		try {
			// A close failure is traced and swallowed, so super.stopLogReader still runs.
			dataSourceProvider.close();
		} catch (CdcException e) {
			Trace.traceAlways(e);
		}
		super.stopLogReader();
	}

	/**
	 * Flushes the output queue when its timer has expired.
	 */
	private void flushQueuePeriodically() {		
		if (flushOuputQueueTimer.isTaskTimeout()) {
			flushOuputQueueTimer.execute();
		}
	}
	
	/**
	 * Used when a block has no records. It flushes queued entries at once instead of waiting for
	 * the timer, advances the progress timer, and adds an idle progress entry at the last position
	 * with the current clock time.
	 */
	private CurrentPosition handleHeadOfLog(CurrentPosition currentPosition) throws CdcException {
		flushOuputQueueTimer.execute();
		progressMessageTimer.advanceTimer();
		addProgressIdleEntry(currentPosition, Clock.currentTimeMillis());
		
		return currentPosition;
	}

	private void checkProgressMessageTimer() {
		if (progressMessageTimer.isTaskTimeout()) {
			addProgressMessage();
		}
	}

	/**
	 * Flushes the queue before running the progress task, so entries written so far are flushed
	 * ahead of it.
	 */
	private void addProgressMessage() {
		flushOuputQueueTimer.execute();
		progressMessageTimer.execute();
	}

	private boolean noEntriesProcessed(long entriesProcessed) {
		return entriesProcessed == 0;
	}
	

	/**
	 * Builds a log entry from the record region if its op code is set, otherwise returns null.
	 */
	private LogEntry constructLogEntry(Db2zLogRecordRegion db2zLogRegion) {
		LogEntry logEntry = null;
    	char opCode = db2zLogRegion.getOpCode();
    	
    	// Records with op code '\0' give null; readLog counts them but writes nothing for them.
    	if (opCode != '\0') {
    			logEntry = new LogEntry(db2zLogRegion.getTransactionId(),
					db2zLogRegion.getLogPosition(),
					db2zLogRegion.getPreviousLogPosition(),
					db2zLogRegion.getOpCode(),
					db2zLogRegion.getObjectId(),
					null,
					db2zLogRegion.getRawBytes(),
					db2zLogRegion.getTimestampMillis());
    		}
		return logEntry;
	}


	/**
	 * Only commits ('C') change the stored commit time and position.
	 */
	private void updateStatsOnCommitedTxn(LogEntry logEntry) {
		char opCode = logEntry.getOperation();
		
	    if (opCode == 'C') {
	    	lastCommitReadTimeInMillis = logEntry.getTimeInMilliseconds();
	        lastCommitReadCurrentPosition = logEntry.getCurrentLogPosition();
	    }
	}

    
    @Override
    protected void initFilter() throws CdcException
    {
    }
    @Override
    protected void checkLogOrder(LogEntry currentEntry) {
    }



	@Override
	public long getRecordsRead()
	{
		return NumRecordsRead;
	}

	@Override
	public long getBytesProcessed()
	{
		return NumBytesProcessed;
	}


	@Override
	public long getRecordsSent()
	{
		return NumRecordsSentToParser;
	}

	@Override
	public long getBytesSent()
	{
		return NumBytesSentToParser;
	}

	@Override
	public long getCommitCount()
	{
		return CommitCount;
	}

	@Override
	public long getPhysicalBytesRead()
	{
		return 0;
	}

	@Override
	public long getCommitTimeMillis()
	{
		if (NOT_IMPLEMENTED) return System.currentTimeMillis();
		return System.currentTimeMillis();
	}

	@Override
	public long getLastCommitReadTimeInMillis() {
		return lastCommitReadTimeInMillis;
	}
	
	@Override
	public CurrentPosition getLastCommitReadCurrentPosition() {
		return lastCommitReadCurrentPosition;
	}
	
	/**
	 * Makes the inherited addProgressPositionEntry reachable through the interface this reader
	 * implements.
	 */
	@Override
	public void delegateAddProgressPositionEntry(CurrentPosition position, long timestamp)
	{
		addProgressPositionEntry(position, timestamp);
	}


	@Override
	public void setCurrentTimestamp (long timestampInMillis)
	{
		CurrentTimestamp = timestampInMillis;	
	}

}// end of class
