/*
 * Acts as the SQL Server log reader in the pipeline: it holds the statistic counters and the
 * object-id prefilter, while the reading itself is done by an implementation that
 * MssqlLogReaderFactory creates with this reader passed in. Initialization, readLog, stop and the
 * last-commit queries all forward to that implementation or to its record reader. The
 * implementation and record readers call back into the package-private methods here to add
 * progress entries, update counters and report errors. Each handleLogReadException overload logs a
 * source event and then stops the reader; SQL and environment errors stop as recoverable when
 * AlwaysOn is in use.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.ScrapeController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.LogEntryProvidable;
import com.galtetix.ts.scrapers.LogReaderDataProvidable;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogReader;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.scrapers.exception.LogFileNotFoundException;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.history.LogEntryPreFilterById;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlConstants;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.TsMssqlEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashSet;

@TsStatisticProvider
public class MssqlLogReader extends LogReader implements MssqlConstants, LogReaderDataProvidable, LogEntryProvidable
{

    /**
     * Public volatile counters marked as statistics; other classes in the reader, such as the
     * record reader, update them directly, and volatile lets reads from other threads see the
     * latest written value.
     */
    @TsStatistic
    public volatile long NumBytesProcessed = 0;
    @TsStatistic
    public volatile long NumRecordsRead = 0;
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
    
    @TsStatistic
    public volatile long MssqlReadLogApiTimeMilliSecond = 0;
    @TsStatistic
    public volatile long MssqlReadLogCpu_ns = 0;
    
    @TsStatistic
    public volatile long numBytesAllocated = 0;

    /**
     * Public statistic returned by getCurrentPhysicalFile; nothing in this class writes it.
     */
    @TsStatistic
    public volatile String CurrentPhysicalFile;

    /**
     * Null until initFilter runs; afterwards it holds the filter built from the controller's
     * objects in scope.
     */
    private LogEntryPreFilterById preFilterCache;

    /**
     * Chosen once, when the reader is constructed, and exposed through getLogReadingMode.
     */
    private final LogReadingMode logReadingMode = new LogReadingModeFactory().getLogReadingMode();
    
    /**
     * Initialized after the LogReader constructor has returned, with this reader handed to the
     * factory; every forwarding method below depends on it.
     */
    private final MssqlLogReaderInterface mssqlLogReaderInterface = new MssqlLogReaderFactory().createLogReaderImplementation(this);

    /**
     * Physical bytes are reported by the implementation, while the other getters read this class's
     * own counters.
     */
    @Override
    @TsStatistic
    public long getPhysicalBytesRead()
    {
    	return mssqlLogReaderInterface.getPhysicalBytesRead();
    }

    public long getBytesProcessed()
    {
        return NumBytesProcessed;
    }

    public long getCommitCount()
    {
        return CommitCount;
    }

    public long getBytesSent()
    {
        return NumBytesSentToParser;
    }

    public long getRecordsRead()
    {
        return NumRecordsRead;
    }

    public long getRecordsSent()
    {
        return NumRecordsSentToParser;
    }

    /**
     * Reads the inherited CurrentTimestamp field, which setCurrentTimestamp writes.
     */
    public long getCommitTimeMillis()
    {
        return CurrentTimestamp;
    }

    public MssqlLogReader(PipelineComponent<Object, LogEntry> in_receiver,
            RecursionPreventionInfo pRecursionPreventionInfo, String inSubName) throws CdcException
    {
        super(in_receiver, pRecursionPreventionInfo, inSubName, "LOG READER");
    }


    @Override
    public void initializeSpecificLogReader() throws StopOnErrorException, EnvironmentUserException
    {
    	mssqlLogReaderInterface.initializeSpecificLogReader();
    }

    @Override
    public CurrentPosition readLog(CurrentPosition startPosition)
    {
    	return mssqlLogReaderInterface.readLog(startPosition);
    }

    /**
     * The implementation is stopped first, then the superclass stop logic runs.
     */
    public void stopLogReader()
    {
    	mssqlLogReaderInterface.stopLogReader();
        super.stopLogReader();
    }

    /**
     * Returns the inherited dbConnection field unchanged.
     */
    public Connection getConnection()
    {
        return dbConnection;
    }

    public void incrementNumRecordsSentToParser()
    {
        NumRecordsSentToParser++;
    }

    public void incrementNumBytesSentToParser(int imageSize)
    {
        NumBytesSentToParser += imageSize;
    }

    /**
     * 
     * @return CurrentPosition of last read Commit Record
     */
    public CurrentPosition getLastCommitReadCurrentPosition()
    {
    	// Both last-commit queries ask the implementation for its record reader on each call
    	// rather than keeping a reference here.
    	return mssqlLogReaderInterface.getRecordReader().getLastCommitReadCurrentPosition();
    }


    /**
     * 
     * @return read time (not commit time) of last commit in milliseconds
     */
    public long getLastCommitReadTimeInMillis()
    {
    	return  mssqlLogReaderInterface.getRecordReader().getLastCommitReadTimeInMillis();
    }

    public void setCurrentTimestamp(long timestampInMillis)
    {
        CurrentTimestamp = timestampInMillis;
    }

    /**
     * Lets the implementation classes reach the inherited progress-entry method.
     */
    public void delegateAddProgressPositionEntry(CurrentPosition currentPosition, long timestamp)
    {
    	addProgressPositionEntry(currentPosition,  timestamp);    		
    }
    

    /**
     * Final so subclasses keep this filter setup; the controller is cast to ScrapeController, so
     * any other controller type throws ClassCastException here.
     */
    @Override
	protected final void initFilter() 
	{
		// obtain objects in scope
        HashSet<ObjectId> objectIdsInScope = ((ScrapeController) getController()).getObjectIdsInScopeForLogReader(journalId);
        
        // The whole in-scope id set is written to the trace on each call.
        Trace.traceAlways("Log reader objects in scope: " + objectIdsInScope);
        
        // set up filter cache on objectIds
        setLogEntryPreFilterById(new LogEntryPreFilterById(objectIdsInScope));
	}


	@Override
    protected void checkLogOrder(LogEntry currentEnry)
    {
        // log order is not checked here
    }

    protected LogEntryPreFilterById getLogEntryPreFilterById()
    {
        return preFilterCache;
    }

    protected void setLogEntryPreFilterById(LogEntryPreFilterById inPreFilterCache)
    {
        preFilterCache = inPreFilterCache;
    }

    /**
     * 
     * @return logReadingMode
     */
    public LogReadingMode getLogReadingMode()
    {
        return logReadingMode;
    }

    /**
     * Package-private view of the inherited continuation flag for the implementation classes.
     */
    boolean isContinuousLogReading()
    {
    	return isContinueLogReading();
    }

    /**
     * @param currentPosition position of the progress idle entry to be added
     * @param timestamp timestamp of the entry
     */
    void delegateAddProgressIdleEntry(CurrentPosition currentPosition, long timestamp)
    {
    	addProgressIdleEntry( currentPosition,  timestamp);
    }

	String getSubName()
    {
        return subName;
    }

    /**
     * Stops through stopOnError(); the StopNormal variant below logs the same event but calls
     * stopOnErrorNormal instead.
     */
    void handleLogReadException(LogIOException exception)
    {
        EventLogger.logSourceEvent(EventType.E_CDC_LOG_READER_EXCEPTION, null, exception.getLocalizableMessage(),
                getSubName(), exception, getClass());
        stopOnError();
    }

    void handleLogReadExceptionStopNormal(LogIOException exception)
    {
        EventLogger.logSourceEvent(EventType.E_CDC_LOG_READER_EXCEPTION, null, exception.getLocalizableMessage(),
                getSubName(), exception, getClass());
        stopOnErrorNormal();
    }

    /**
     * Unknown records use their own event type, pass the product name as the event argument and
     * supply no message text.
     */
    void handleLogReadException(UnknownRecordException exception)
    {
        EventLogger.logSourceEvent(EventType.E_CDC_SQL_2005_UNKNOWN_LOG_RECORD_EXCEPTION,
                new Object[] { TransformationServerProduct.getProductName() }, null, getSubName(), exception,
                getClass());
        stopOnError();
    }

    /**
     * Code, state and message are packed into one localizable cause, and the stop reason is chosen
     * by getStopOnErrorReason.
     */
    void handleLogReadException(SQLException exception)
    {
        String sqlState = exception.getSQLState();
        int sqlCode = exception.getErrorCode();
        LocalizableString cause = new LocalizableString(ResourceKey.MssqlLogReader_SQLException,
                new Object[] { sqlCode, sqlState, exception.getMessage() });
        EventLogger.logSourceEvent(EventType.E_CDC_LOG_READER_EXCEPTION, null, cause, getSubName(),
                exception, getClass());
        stopOnError(getStopOnErrorReason());
    }

    void handleLogReadException(LogFileNotFoundException exception)
    {
        EventLogger.logSourceEvent(EventType.E_CDC_LOG_READER_EXCEPTION, null, exception.getLocalizableMessage(),
                getSubName(), exception, getClass());
        stopOnError();

    }

    /**
     * Like SQL errors, environment errors take their stop reason from getStopOnErrorReason rather
     * than using the default stop.
     */
    void handleLogReadException(EnvironmentUserException exception)
    {
        EventLogger.logSourceEvent(EventType.E_CDC_LOG_READER_EXCEPTION, null, exception.getLocalizableMessage(),
                getSubName(), exception, getClass());
        stopOnError(getStopOnErrorReason());
    }


    void handleLogReadException(StopOnErrorException exception)
    {
        EventLogger.logSourceEvent(EventType.E_CDC_LOG_READER_EXCEPTION, null, exception.getLocalizableMessage(),
                getSubName(), exception, getClass());
        stopOnError();
    }

	/**
	 * The AlwaysOn check runs on every call, so the reason follows the environment at the moment
	 * the error is handled.
	 */
	private StopRequestReason getStopOnErrorReason()
	{
		// errors are treated as recoverable when AlwaysOn is in use
		if (TsMssqlEnvironment.isAlwaysOn())
		{
			return StopRequestReason.RECOVERABLE_ERROR;
		}
		
		return StopRequestReason.NON_RECOVERABLE_ERROR;
	}

    String getCurrentPhysicalFile()
    {
    	return CurrentPhysicalFile;
    }

	/**
	 * Delegates to the inherited database parameters, and an EnvironmentUserException they throw
	 * propagates to the caller.
	 */
	boolean isCustomerDatabaseLocal() throws EnvironmentUserException
	{
		return customerDatabaseParams.isLocalEnvironment();
	}

}
