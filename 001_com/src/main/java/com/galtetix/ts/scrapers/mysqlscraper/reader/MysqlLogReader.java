package com.galtetix.ts.scrapers.mysqlscraper.reader;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.ScrapeController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.StopComponentImmediateAbortException;
import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogReader;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.scrapers.exception.LogFileNotFoundException;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.history.LogEntryPreFilterById;
import com.galtetix.ts.scrapers.mysqlscraper.BinaryFileInputStream;
import com.galtetix.ts.scrapers.mysqlscraper.BinaryFileInputStreamProviderBusiness;
import com.galtetix.ts.scrapers.mysqlscraper.InvalidEventFileException;
import com.galtetix.ts.scrapers.mysqlscraper.MysqlBinLogEventReader;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.trace.Trace;

import java.io.FileNotFoundException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashSet;

/**
 * MySQL Log reader for reading MySQL binary logs
 */
public class MysqlLogReader extends LogReader
{
    /**
     * Counters are volatile so statistics read from other threads see recent values; each is
     * updated only by the reading thread.
     */
    @TsStatistic
	public volatile long   NumBytesProcessed  = 0L;
    @TsStatistic
	public volatile long   NumRecordsRead     = 0L;
    @TsStatistic
    public volatile long   NumRecordsSentToParser  = 0L;
    @TsStatistic
    public volatile long   NumBytesSentToParser    = 0L;
    @TsStatistic
    public volatile long   CommitCount = 0;
    @TsStatistic
    public volatile long   InsertCount   = 0L;
    @TsStatistic
    public volatile long   DeleteCount   = 0L;
    @TsStatistic
    public volatile long   UpdateCount   = 0L;
    
    /**
     * Passed to open() on each pass of readLog and then replaced by the name deserlizeEvent
     * returns, so each pass reads the next binary log.
     */
    public String currentPhysicalFile = null;//Set it null to at least read first binary log.
    
    
    @TsStatistic
    public volatile long MysqlBinaryLogReadInTimeMilliSecond = 0L;
    @TsStatistic
    public volatile long MysqlReadLogCpu_ns = 0L;
	/**
	 * This provides the way to deserialize the events
	 */
	private BinaryFileInputStreamProviderBusiness binaryFileInputStreamProviderBusiness;
	
	/**
	 * Thread MX bean used to measure the CPU time of the reading thread
	 */
    private ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();

	/**
	 * Get the total records read
	 */
	@Override
	public long getRecordsRead()
	{
		return NumRecordsRead;
	}

	/**
	 * Get the total number of bytes processed
	 */
	@Override
	public long getBytesProcessed()
	{
		return NumBytesProcessed;
	}

	/**
	 * Get the total number of records sent to the parser
	 */
	@Override
	public long getRecordsSent()
	{
		return NumRecordsSentToParser;
	}

	/**
	 * Get the total number of bytes sent to the parser
	 */
	@Override
	public long getBytesSent()
	{
		return NumBytesSentToParser;
	}
	/**
	 * Maintained by the event reader, not by this class.
	 */
	@Override
	public long getCommitCount()
	{
        return CommitCount;
	}
	
	@Override
	public long getPhysicalBytesRead() 
	{
		// Requires initializeSpecificLogReader to have run, because the provider is dereferenced
		// without a null check.
		return binaryFileInputStreamProviderBusiness.getPhysicalBytesRead();
	}

	@Override
	public long getCommitTimeMillis() 
	{
		// Reports the base class timestamp of the last processed entry, not a value tracked here.
		return CurrentTimestamp;
	}

    /**
     * Constructor
     * 
     * @param component the pipeline component
     * @param pRecursionPreventionInfo the recursion prevention info
     * @param inSubName the subscription name
     * 
     * @throws CdcException
     */
	public MysqlLogReader(PipelineComponent<Object, LogEntry> component, RecursionPreventionInfo pRecursionPreventionInfo, String inSubName) throws CdcException 
    {
        // "LOG READER" is the component name handed to the base reader.
        super(component, pRecursionPreventionInfo, inSubName, "LOG READER");
       
    }
	
	/**
	 * This method is overriden from the superclass. This method is used to read the logs
	 */
	@Override
    public CurrentPosition readLog(CurrentPosition startPosition) throws CdcException
    {
		
	    // Never reassigned, so readLog always returns startPosition unchanged; progress is
	    // reported through the delegateAdd* methods instead.
	    CurrentPosition currLogPos = startPosition;
	    String nextPhysicalFile = null;
        try
        {
            // Each pass processes one whole binary log file: open it, deserialize it to its end,
            // close it, then advance to the file it names as next.
            while(isContinueLogReading())
            {
                long startTime = System.currentTimeMillis();
                 long diffCpu = 0L;
                long startCpu = threadMXBean.getCurrentThreadCpuTime();
                //Set the input and deserialze the events.
                
                BinaryFileInputStream binFileInputStream = binaryFileInputStreamProviderBusiness.getLogInputStream();
                // Null on the first pass, which makes the stream start at the first binary log.
                binFileInputStream.open(getCurrentPhysicalFile());
                MysqlBinLogEventReader eventFileReader = new MysqlBinLogEventReader(binFileInputStream,this);
                // Returns the name of the file to read on the next pass.
                nextPhysicalFile = eventFileReader.deserlizeEvent();
                binFileInputStream.close();
                // Updated only after a file was read successfully, so on failure
                // getCurrentPhysicalFile still names the failing file.
                currentPhysicalFile = nextPhysicalFile;
                
                // Wall time and CPU time build up across files. getCurrentThreadCpuTime returns -1
                // when CPU timing is disabled, which makes the CPU difference 0.
                MysqlBinaryLogReadInTimeMilliSecond +=  System.currentTimeMillis() - startTime;
              diffCpu = threadMXBean.getCurrentThreadCpuTime() - startCpu;
              MysqlReadLogCpu_ns += diffCpu;
            }
        }
        catch (FileNotFoundException e)
        {
            // Names the file that could not be opened, because currentPhysicalFile has not
            // advanced yet.
            LocalizableString ls=new LocalizableString(ResourceKey.MySQLLogReader_FileNotFound,new Object[]{getCurrentPhysicalFile()});
            throw new LogFileNotFoundException(ls,e);
        }
        finally
        {
            // Runs on normal loop exit and on every exception. This covers the case where close()
            // at the end of a pass was never reached.
            close(binaryFileInputStreamProviderBusiness);
        }
        return currLogPos;
    }
	
	@Override
	public void initializeSpecificLogReader() throws CdcException
	{
		// Creates the provider; close() tolerates it still being null, but getPhysicalBytesRead
		// does not.
		binaryFileInputStreamProviderBusiness = new BinaryFileInputStreamProviderBusiness(new BinaryFileInputStream());
        // Checked after setup, so an abort requested during initialization stops before any log is
        // read.
        checkImmediateAbortStopRequested();
	}

	// ////////////////////////////////////////////////////////////////////
	// STOP REQUEST HANDLING
	// ////////////////////////////////////////////////////////////////////

	/**
	 * Checks whether an immediate abort stop was requested.
	 */
	@Override
	public void checkImmediateAbortStopRequested() throws StopComponentImmediateAbortException
	{
		super.checkImmediateAbortStopRequested();
	}

    /**
     * Initialize the filter
     * 
     * @throws CdcException
     */
    @Override
    protected void initFilter() throws CdcException
    {
        // For a log reader the objects in scope is the full journal (whether based on trigger
        // OR on tlog settings)
        HashSet<ObjectId> objectIdsInScope = ((ScrapeController) getController()).getObjectIdsInScopeForLogReader(journalId);
        Trace.traceAlways("Log reader objects in scope: " + objectIdsInScope);
        // The filter covers the whole journal scope of the log reader, not a single table subset.
        setLogEntryPreFilterById(new LogEntryPreFilterById(objectIdsInScope));
    }

    protected LogEntryPreFilterById preFilterCache;

    // ////////////////////////////////////////////////////////////////////
    // PUBLIC
    // ////////////////////////////////////////////////////////////////////
    /** Return the  filter. */
    public LogEntryPreFilterById getLogEntryPreFilterById()
    {
        return preFilterCache;
    }

    protected void setLogEntryPreFilterById(LogEntryPreFilterById inPreFilterCache)
    {
        preFilterCache = inPreFilterCache;
    }

    /**
     * Checks that the database trigger records order matches the current journal position order
     * 
     * @param currentEnry the log entry
     */
    @Override
    protected void checkLogOrder(LogEntry currentEnry)
    {
        throw new NecessityException("This is not implemented yet.");
    }

    /**
     * Stops the log reader
     */
    @Override
    public void stopLogReader()
    {
        try
        {
            // A close failure is logged and triggers stop-on-error, but the base stop still runs
            // afterwards.
            close(binaryFileInputStreamProviderBusiness);
        }
        catch (LogIOException e)
        {
            handleLogReadException(e);
        }
        super.stopLogReader();
    }
    
    private void close(BinaryFileInputStreamProviderBusiness logInputStream) throws LogIOException
    {
        // The provider is null if stop arrives before initializeSpecificLogReader.
        if (logInputStream == null)
            return;
        logInputStream.getLogInputStream().close();
    }
    
    /**
     * Get the connection
     * 
     * @return the connection
     */
    public Connection getConnection()
    {
        return dbConnection;
    }

    /**
     * Exposes the protected base method publicly so the idle progress position can be recorded
     * from outside the class hierarchy.
     */
    public void delegateAddProgressIdleEntry(CurrentPosition currentPosition, long timestamp)
    {
        addProgressIdleEntry(currentPosition, timestamp);
    }
    
    /**
     * Delegate to add position
     * 
     * @param currentPosition the position
     * @param timestamp the time it was read
     */
    void delegateAddProgressPositionEntry(CurrentPosition currentPosition, long timestamp)
    {
        // Package-private; gives classes in this package access to the protected base method.
        addProgressPositionEntry(currentPosition, timestamp);
    }
    
    // ////////////////////////////////////////////////////////////////////
    // EXCEPTION HANDLING
    // ////////////////////////////////////////////////////////////////////
    /**
     * Handler for log I/O exceptions
     * 
     * @param exception the exception handled
     */
    public void handleLogReadException(LogIOException exception)
    {
    	
        EventLogger.logSourceEvent(EventType.E_CDC_LOG_READER_EXCEPTION, null, exception.getLocalizableMessage(), getSubName(), exception, getClass());
        // Stops without an explicit reason, unlike the SQL and environment handlers.
        stopOnError();
    }

    /**
     * Handler for log I/O exceptions that stops normally
     * 
     * @param exception the exception handled
     */
    public void handleLogReadExceptionStopNormal(LogIOException exception)
    {
    	
    	
        EventLogger.logSourceEvent(EventType.E_CDC_LOG_READER_EXCEPTION, null, exception.getLocalizableMessage(), getSubName(), exception, getClass());
        // Same event as handleLogReadException, but ends with a normal stop instead of an error
        // stop.
        stopOnErrorNormal();
    }
    
    public void handleLogReadException(InvalidEventFileException exception)
    {
    	
        // The event text takes the product name as its only argument; no message from the
        // exception is attached.
        EventLogger.logSourceEvent(EventType.E_CDC_MYSQL_INVALID_LOGFILE_EXCEPTION, new Object[]{TransformationServerProduct.getProductName()}, null, getSubName(), exception, getClass());
        stopOnError();
    }
    
    /**
     * Handler for SQL exceptions
     * 
     * @param exception the exception handled
     */
    public void handleLogReadException(SQLException exception)
    {
       
        String sqlState = exception.getSQLState();
        int sqlCode = exception.getErrorCode();
        // Message arguments are, in order: vendor error code, SQLState, driver message.
        LocalizableString cause = new LocalizableString(ResourceKey.MssqlLogReader_SQLException, new Object[] { Integer.valueOf(sqlCode), sqlState, exception.getMessage() });
        EventLogger.logSourceEvent(EventType.E_CDC_LOG_READER_EXCEPTION, null, cause, getSubName(), exception, getClass());
        // SQL and environment failures always stop with NON_RECOVERABLE_ERROR.
        stopOnError(getStopOnErrorReason());

    }
    
    /**
     * Handler for missing log file exceptions
     * 
     * @param exception the exception handled
     */
    public void handleLogReadException(LogFileNotFoundException exception)
    {
    	
        EventLogger.logSourceEvent(EventType.E_CDC_LOG_READER_EXCEPTION, null, exception.getLocalizableMessage(), getSubName(), exception, getClass());
        stopOnError();
    }

    /**
     * Handler for environment user exceptions
     * 
     * @param exception the exception handled
     */
    public void handleLogReadException(EnvironmentUserException exception)
    { 
        EventLogger.logSourceEvent(EventType.E_CDC_LOG_READER_EXCEPTION, null, exception.getLocalizableMessage(), getSubName(), exception, getClass());
        stopOnError(getStopOnErrorReason());
    }

    /**
     * Handler for stop on error exceptions
     * 
     * @param exception the exception handled
     */
    public void handleLogReadException(StopOnErrorException exception)
    {
    	
    	
        EventLogger.logSourceEvent(EventType.E_CDC_LOG_READER_EXCEPTION, null, exception.getLocalizableMessage(), getSubName(), exception, getClass());
        stopOnError();
    }
    
    private String getSubName()
    {
        return subName;
    }
    
    private StopRequestReason getStopOnErrorReason()
    {
    	// Always the same reason; there is no recoverable path here.
    	return StopRequestReason.NON_RECOVERABLE_ERROR;
    }

	/**
	 * Returns null until the first file has been read.
	 */
	String getCurrentPhysicalFile()
	{
		return currentPhysicalFile;
	}

	public void logStartOfBinaryFileEvent(String binaryFileName, CurrentPosition currentReadPosition)  throws EnvironmentUserException
    {
		EventLogger.logSourceEvent(EventType.I_MYSQL_BINARY_LOG_START, new Object[]{TransformationServerProduct.getProductName(), binaryFileName,currentReadPosition.toString()}, getSubscriptionName(), null, getClass());
	}
	
	public void logEndOfBinaryFileEvent(String binaryFileName, CurrentPosition currentReadPosition)  throws EnvironmentUserException
    {
		EventLogger.logSourceEvent(EventType.I_MYSQL_BINARY_LOG_COMPLETE, new Object[]{TransformationServerProduct.getProductName(), binaryFileName,currentReadPosition.toString()}, getSubscriptionName(), null, getClass());
	}    
}
