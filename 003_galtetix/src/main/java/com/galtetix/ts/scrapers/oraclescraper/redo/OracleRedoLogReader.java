/*
 * Reads the Oracle redo log for one RAC thread through a native API object and reports how far it
 * has read. The constructors take the thread id, initial status and archive-only mode.
 * initializeNode then creates and starts the native API group. initializeSpecificLogReader passes
 * the service name, a data dictionary buffer of in-scope objects and the start position to the
 * native API. readLog then pulls records until the head of the log is reached. While an instance
 * is closed, its status comes from V$THREAD, and progress is sent at the database-wide latest SCN.
 * Statistics come from the native API counters and a lazily created statistics block.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.ObjectIdType;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.ScrapeController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.StopComponentImmediateAbortException;
import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.monitoragent.epds.debug.StatisticsSampler;
import com.galtetix.ts.monitoragent.epds.debug.SubscriptionNotReady;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.bookmark.builders.OracleRedoBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.handlers.OracleRedoBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogReader;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.scrapers.history.LogEntryPreFilterById;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsOracleEnvironment;
import com.galtetix.ts.util.oracle.OracleRedoCsvRSStatistics;
import com.galtetix.ts.util.oracle.OracleRedoLogReaderStatistics;
import com.galtetix.ts.util.oracle.OracleRedoNativeApi;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Initializes the Oracle Native API run time and controls reading the
 * Oracle redo log.
 */

@TsStatisticProvider
public class OracleRedoLogReader extends LogReader implements StatisticsSampler {

    /** The Native API run time */
    @TsStatistic
    public volatile OracleRedoNativeApi api;

    /** The Oracle redo log reader Statistics block */
    @TsStatistic
    public volatile OracleRedoLogReaderStatistics iReflectStatistics = null;

    /**
     * Adds the in-scope and out-of-scope kilobyte counters of the RS statistics block and converts
     * the sum to bytes, e.g. 3 KB + 2 KB gives 5120. The block is dereferenced directly, so
     * getStatisticsBuffer must have created it first.
     */
    @Override
    @TsStatistic
    public long getPhysicalBytesRead() {
        OracleRedoCsvRSStatistics rsStatistics = this.iReflectStatistics.RSStatistics;
        // The 1024L literal makes the multiplication long arithmetic.
        return (1024L * (rsStatistics.inScopeDataKB + rsStatistics.outOfScopeDataKB));
    }
    
    /**
     * A direct buffer reused across setupDataDict calls; it is replaced only when it is too small
     * for the current object count.
     */
    private ByteBuffer dataDictBuffer = null;
    /**
     * Set in initializeNativeApi to the TNS name, or to the TNS description when the name is
     * empty; setupServiceName passes it to the native API.
     */
    private String serviceName = null;

    /**
     * Set by every pass of readLog and reported by testHeadOfLog.
     */
    private boolean reachHeadOfLog = false;
    /**
     * While true, readLog does not ask the native API for records and only re-checks the instance
     * status.
     */
    private boolean markedClosed = false;
    /**
     * Snapshot of the parent-object list from the first setupDataDict call; getParentObjectId
     * searches it.
     */
    private ArrayList<ObjectId> objectIdList = null;

    /**
     * Null when the no-argument constructor is used, and then the status checks skip the database
     * query.
     */
    private OracleRedoRacNodeInfo racNodeInfoForThisReader = null;
    /**
     * Stays -1 with the no-argument constructor, and readLog then skips the start-position
     * truncation.
     */
    private int threadId = -1;

    /**
     * Built by initFilter from the same in-scope object ids that setupDataDict uses.
     */
    protected LogEntryPreFilterById preFilterCache;

    /**
     * Used in place of sleepTimeout by sleepAtHeadOfLog when the reader is in archive-only mode.
     */
    protected long sleepTimeoutArchiveMode;

    /** Database connection */
    private Connection statusConnection = null;

    /**
     * Compared case-insensitively with CLOSED; it starts from the node info and is replaced only
     * by checkClosedStatusAndSendProgress.
     */
    private String status = "";
    /**
     * Together with a closed initial status, a value of 0 makes the reader start out marked
     * closed.
     */
    private long initialSequence = 0;

    private static final String CLOSED = "CLOSED";

    /** This query returns the status from V$THREAD for the given thread. */
    private static final String statusQuery = "SELECT STATUS FROM V$THREAD WHERE THREAD#=?";
    /** This query returns the current SCN from the database */
    private static final String currentSCNQuery = "SELECT MAX(CURRENT_SCN) FROM GV$DATABASE";
    /**
     * Holds the most recent SCN read from GV$DATABASE.
     */
    private long lastScnFromTheDatabase = 0;


    // following are for archive only mode
    private OracleRedoOnlineArchivedLogInformation redoLogInfo = null;
    /**
     * Copied from redoLogInfo; it selects the archive-mode sleep time.
     */
    private boolean archivedModeOnly = false;

    /**
     * Constructor
     * @param predecessor the node preceding us in the processing pipeline
     * @param inSubName the name of the mirror
     * @param pOracleRacNodeInfo identifies the RAC node this reader is reading
     * @throws CdcException if we fail to create the Native API logger
     */
    public OracleRedoLogReader(PipelineComponent<Object, LogEntry> predecessor, RecursionPreventionInfo pRecursionPreventionInfo,
            String inSubName, OracleRedoRacNodeInfo pOracleRacNodeInfo, String jobName ) throws CdcException {
        // The thread id must be assigned before getRedoLogInfo runs below, because that lookup is
        // keyed by it.
        super(predecessor, pRecursionPreventionInfo, inSubName, jobName);
        threadId = pOracleRacNodeInfo.getThreadId();
        racNodeInfoForThisReader = pOracleRacNodeInfo;
        status = racNodeInfoForThisReader.getInitialStatus();
        initialSequence = racNodeInfoForThisReader.getInitialSequence();
        // An instance that is closed at start with initial sequence 0 begins marked closed, so
        // readLog goes straight to status checks instead of reading redo.
        if (isInstanceClosed()) {
            if (0 == initialSequence ) {
                markedClosed = true;
            }
        }
        // Read here as well as in the no-argument constructor, so both constructors set the
        // archive-mode sleep time.
        sleepTimeoutArchiveMode = TsProperties.getLogReaderSleepTimeInMillisForArchivedMode();
        getRedoLogInfo();
    }

    
    /**
     * Initialize the Oracle Redo Logger
     * @throws StopOnErrorException if the Native API Logger reports an error
     * @throws CdcException if some other error occurs
     */
    protected void initializeNativeApi() throws CdcException {
        // Creates the native API and starts its reader group; api must exist before
        // initializeSpecificLogReader, readLog or cleanup run, since they all dereference it.
        try {
            api = new OracleRedoNativeApi(this);
            boolean success = api.readerStartGroup();
            if (!success) {
                // This exception is caught by the Throwable handler below and rewrapped, so
                // callers see the load-failure key with the start-failure message inside.
                throw new StopOnErrorException(ResourceKey.OracleRedoLogReader_FailToStartScraper);
            }
            serviceName = getCustomerDatabaseParams().getOraTnsName();
            // An empty TNS name falls back to the TNS description.
            if (serviceName.equals(""))
            	serviceName = getCustomerDatabaseParams().getOraTnsDescription();
            reachHeadOfLog = false;

            // Any failure here, including a runtime exception, is also turned into a
            // StopOnErrorException by the handler below.
            OracleRedoArchiveLogManager.getInstance().validateDestinationId(subName);
        } catch (Throwable t) {
            throw new StopOnErrorException(
                    new LocalizableString(
                            ResourceKey.OracleRedoLogReader_FailToLoadNativeAPI,
                            TSUtils.getLocalizableExceptionMessage(t)),
                            t);
        }
    }

    /**
     * Sleeps once per head-of-log pass, using the archive-mode timeout when only archived logs are
     * read. An interrupt ends the sleep early and is swallowed, but numSleeps has already been
     * counted.
     */
    @Override
    protected void sleepAtHeadOfLog()
    {
        try
        {
            long sleepMillis = this.sleepTimeout;
            if (this.isInArchiveMode())
            	sleepMillis = this.sleepTimeoutArchiveMode;
            
            if ( Trace.isOn() )
            	Trace.trace("Will sleep at HOL for: " + sleepMillis + " milliseconds");
            
            // Increment sleep count
            ++numSleeps;
            
            Thread.sleep(sleepMillis);
        } catch (InterruptedException ignoredException){}
    }

	/**
	 * Leaves threadId at -1 and the RAC node info null, so the redo log information is looked up
	 * for thread -1 and the status checks do not query the database.
	 */
	public OracleRedoLogReader() throws CustomerDatabaseException{
		super();
        sleepTimeoutArchiveMode = TsProperties.getLogReaderSleepTimeInMillisForArchivedMode();
        getRedoLogInfo();
	}

    /**
     * Fetches the online/archived log information controller for this thread and caches whether
     * only archived logs are read.
     */
    private void getRedoLogInfo() throws CustomerDatabaseException {
        redoLogInfo = OracleRedoOnlineArchivedLogInformation.getRedoLogInformationController(threadId);
        archivedModeOnly = redoLogInfo.isArchivedOnly();
    }

    public boolean isInArchiveMode() {
        return archivedModeOnly;
    }

    /**
     * Starts the Native API Logger, returning when done.
     * @throws StopComponentImmediateAbortException if the scraper task is shutting down
     * @throws StopOnErrorException if we encounter an error
     */
    @Override
    public void initializeSpecificLogReader() throws StopOnErrorException, StopComponentImmediateAbortException
    {
    	// Order matters: compatibility check, service name, data dictionary, abort check, then the
    	// native reader start, which needs the first three already set in the native API.
    	checkLogParallelismWithCompatibilityMode();
    	
        setupServiceName();
        if (false == setupDataDict() ) {
            throw new StopOnErrorException(ResourceKey.OracleRedoLogReader_FailToSetupDataDictionary);
        }

        checkImmediateAbortStopRequested();

        // make sure startPosition has thread# with it
        startPosition = OracleRedoBookmarkHandler.truncateCurrentPosition( startPosition );
        // Logged unconditionally so the start point of each node appears in the trace.
        Trace.traceAlways("Starting node: " + threadId + " from: " + startPosition );

        // A false return from the native start is treated as fatal for the scraper.
        if ( false == api.readerStart(startPosition, subName) )
        	throw new StopOnErrorException(ResourceKey.OracleRedoLogReader_FailToStartScraper);
    }

    /**
     * Calls the Native API Logger repeatedly while it returns records and log
     * reading should continue; stops at the head of the log.
     */
    @Override
    public CurrentPosition readLog(CurrentPosition startPosition, boolean shouldIncludeFirst)
    {
    	// A bookmark written by another RAC node is truncated before use, so the native API gets a
    	// position it accepts; with threadId -1 the position is passed as given.
    	CurrentPosition readerStartPosition = startPosition;
    	if ( threadId != -1 && !OracleRedoBookmarkHandler.isAPositionFromThisNode(threadId, startPosition)) {
    		readerStartPosition = OracleRedoBookmarkHandler.truncateCurrentPosition(startPosition);
    	}
    	CurrentPosition currLogPos = readerStartPosition;
        // Each successful native read loops again at once; a closed instance or an empty read
        // falls through to the break, so one call ends at the head of the log.
        while( isContinueLogReading() )
        {
            try 
            {
                if (isInstanceMarkedClosed()) {
                    if ( Trace.isOn() ) {
                    	Trace.trace("Instance " + racNodeInfoForThisReader.getInstanceName() + " is marked as closed");
                    }
                    
                    // Re-queries the instance status; if the instance has reopened, markedClosed
                    // is cleared and the next readLog call reads redo again.
                    checkClosedStatusAndSendProgress();

                    // Force thread to sleep as if it is at HOL
                    reachHeadOfLog = true;
                } else if ( api.readMoreRecords(readerStartPosition) ) {                
                    reachHeadOfLog = false;
                    continue;
                }
                else {
                    // An empty read with the native API's closed-instance hint triggers a status
                    // check; the hint is removed only when the instance really is closed, so an
                    // open instance keeps being checked.
                    if ( api.suspectTheInstanceToBeClosed() ) {
                        checkClosedStatusAndSendProgress();
                        if (isInstanceClosed()) { // if we determined the instance is closed, keep the thread sleep
                            api.removeTheHintToCheckForStatus();
                        }
                    }
                    reachHeadOfLog = true;
                }
            }
            catch (StopOnErrorException ignored)
            {
            	stopOnError();
           		continue;
            }
            break;
        }
        // The returned position always comes from the native API, not from the local start
        // position.
        currLogPos = api.readerGetCurrentLogPosition();
        return currLogPos;
    }

    /**
     * Builds a stop entry at the native API's current position, stamped with the current clock
     * time.
     */
    @Override
    protected LogEntry createStopEntry(char opType) {
        CurrentPosition currLogPos = api.readerGetCurrentLogPosition();
        long timestamp = Clock.currentTimeMillis();
        LogEntry stopEntry = new LogEntry(currLogPos, opType, journalId);
        stopEntry.setTimeInMilliseconds(timestamp);
        return stopEntry;
    }

    /**
     * Clean up our resources
     */
    @Override 
    public void cleanup() {
        // Stops the native reader; api must already have been created by initializeNativeApi.
        api.readerStop();        
    }

    public boolean testHeadOfLog() {
            return this.reachHeadOfLog;
    }

    /**
     * @return false if the data dictionary buffer allocation failed (reader error); otherwise, true.
     * @throws StopComponentImmediateAbortException if user terminates the scraper task
     */
    private boolean setupDataDict() throws StopComponentImmediateAbortException {
        // Builds the native data dictionary in four steps: remove duplicate in-scope ids, split
        // them into data ids and parent objects, retype tables that own an index object, then
        // write one record per kept parent object.
        boolean result = true;

        // The in-scope ids are copied into a new list, so changes here do not touch the
        // controller's collection.
        @SuppressWarnings("unchecked")
        ArrayList<ObjectId> validObjects = new ArrayList<ObjectId>(
        		((ScrapeController)getController()).getObjectIdsInScopeForLogReader(journalId));

        // Cleanse dataIDs from objectList
        Set<ObjectId> cleansedObjs = new HashSet<ObjectId>();
        ArrayList<ObjectId> parentObjects = new ArrayList<ObjectId>();
        ArrayList<ObjectId> dataIdList = new ArrayList<ObjectId>();
        ArrayList<ObjectId> iotObjList = new ArrayList<ObjectId>();

        for( ObjectId objId : validObjects ) {
            checkImmediateAbortStopRequested();
            if ( cleansedObjs.contains(objId) )
                continue;
            cleansedObjs.add(objId);

            if ( objId.getObjectType() == ObjectIdType.DATAID ) {
                if ( CompatibleTrace.isOn() )
                    CompatibleTrace.trace("Add to dataIdList object:" + objId.asDebugString());
                dataIdList.add(objId);
            }
            else {
                // Non-data objects are stored as copies; index objects are also kept in iotObjList
                // as the originals.
                parentObjects.add(objId.copy());
                if ( objId.getObjectType() == ObjectIdType.INDEXID )
                {
                    if ( CompatibleTrace.isOn() )
                        CompatibleTrace.trace("Add to iotList object:" + objId.asDebugString());
                    iotObjList.add(objId);
                }
            }
        }

        // update table object Id with index object id by looking for tables that contain
        // the index objects
        for (ObjectId objId : iotObjList) {
            for (ObjectId tblObj : parentObjects) {
                checkImmediateAbortStopRequested();
                if ( objId != tblObj && tblObj.getObjectType() == ObjectIdType.TABLEID )
                {
                    if (null != objId.getParentObjectId() && objId.getParentObjectId().getObjectId() == tblObj.getObjectId()) {
                        int idx = parentObjects.indexOf(tblObj);
                        parentObjects.set(idx, new ObjectId(tblObj.getObjectId(), ObjectIdType.INDEXID, tblObj.getParentObjectId()));
                        break;
                    }
                }
            }
        }

        // Only the first call fills objectIdList, so later calls keep the first call's parent
        // mapping.
        if ( null == this.objectIdList )
            this.objectIdList = new ArrayList<ObjectId>(parentObjects);

        // Reserves 16 bytes per parent object, e.g. 10 objects need 160 bytes; excluded partitions
        // are still counted, so the buffer can be larger than the records written.
        int bufferSize = parentObjects.size() * 16;
        // A larger existing buffer is reused as it is; only a missing or smaller one is
        // reallocated.
        if ( null == dataDictBuffer || dataDictBuffer.capacity() < bufferSize )
        {
            // Allocate data dictionary buffer
            dataDictBuffer = ByteBuffer.allocateDirect(bufferSize);
            // Native byte order makes the values written into the direct buffer use the platform's
            // layout.
            dataDictBuffer.order(ByteOrder.nativeOrder());
        }

        if ( dataDictBuffer.capacity() < bufferSize )
        {
            result = false;
        }

        else
        {
            // Populate Data Dictionary CDT records for the tables in the mirror
            RsDataDictRecStruct dataDictRec = new RsDataDictRecStruct();

            // A reused buffer must start writing again at position 0.
            dataDictBuffer.rewind();
            
            final String exclueListFileName = TsProperties.getOracleExcludePartitionIdListFileName();
            String excludeIdListBySubString = null;
            ArrayList<Long> excludeIdList = new ArrayList<Long>();

            // Setting the exclusion file property logs a warning event before the file is read.
            if (null != exclueListFileName) {
            	EventLogger.logSourceEvent(EventType.W_CDC_JORD_READER_USE_OF_UNDOCUMENTED_SYSTEM_PARAMETER,  
        				new Object[] {TsProperties.ORACLE_EXCLUDE_PARTITION_ID_LIST_FILE_NAME.getName(),exclueListFileName}, null, subName, this.getClass() );

            	// Check parameter file for partition Id to exclude
    			try {
    				BufferedReader bufferReader = new BufferedReader(new FileReader(exclueListFileName));
    				excludeIdListBySubString = bufferReader.readLine(); //format <subname1>:id1,id2,id3;<subname2>:id1,id2 ....
    				if (null != excludeIdListBySubString) {
        				// Only the first line is read. For example, "SUB1:10,11;:20" excludes
        				// partitions 10 and 11 for a subscription named sub1 (case-insensitive),
        				// and 20 for the shared scrape, because an empty name stands for
        				// SHAREDSCRAPE.
        				String[] subList = excludeIdListBySubString.split("[;]");
        				for (String idListBySub: subList) {
        					String[] tokens = idListBySub.split("[:]");
        					String subNameToCompare = tokens[0];
        					if (subNameToCompare.length() == 0) {
        						subNameToCompare = "SHAREDSCRAPE";
        					}
        					if (this.subName.compareToIgnoreCase(subNameToCompare) == 0) {
            					String[] idList = tokens[1].split(",");
            					for (String id: idList) {
            						excludeIdList.add(Long.parseLong(id));
            					}
        					}
        				}
    				}
    				bufferReader.close();
    			} catch (FileNotFoundException e) {
    				Trace.traceAlways("Unable to access partition id exclusion list file " + exclueListFileName + ":", e);
    			} catch (IOException e) {
    				Trace.traceAlways("Exception reading entry from partition id exclusion list file:", e);
    			}
            }
			if (!excludeIdList.isEmpty()) {
				Trace.traceAlways("partition id exclusion list used:[" + excludeIdListBySubString + "] for sub " + this.subName);
			}



            // Counts only the records actually written, which is the count the native API
            // receives.
            int dataDictCount = 0;
            for( ObjectId objectId : parentObjects ) {
                checkImmediateAbortStopRequested();
                if ( CompatibleTrace.isOn() )
                    CompatibleTrace.trace("objectId=" + objectId.asDebugString());

                // Data ids were moved into dataIdList above, so none should reach this loop.
                assert(objectId.getObjectType() != ObjectIdType.DATAID);

                long tblObjectId = objectId.getObjectId();
                long dataId      = -1;

                // The data id is taken from the first DATAID entry whose parent is this object,
                // and stays -1 when there is none.
                for(ObjectId dataObjId : dataIdList) {
                    if ( dataObjId.getParentObjectId().getObjectId() == tblObjectId ) {
                        dataId = dataObjId.getObjectId();
                        break;
                    }
                }
                // Each object type maps to a fixed code: INDEXID gives 1 and marks the object as
                // IOT, PARTITIONID gives 19 unless its id is excluded, TABLEID gives 2 and LOB
                // gives 21. Any other type is left out of the dictionary.
                int objType = 2;
                boolean addObject = true;
                boolean isObjIOT = false;
                if (objectId.getObjectType() == ObjectIdType.INDEXID) {
                    objType = 1;
                    isObjIOT = true;
                }
                else if (objectId.getObjectType() == ObjectIdType.PARTITIONID ) {
                    objType = 19;
                    if (excludeIdList.contains(objectId.getObjectId())) {
                    	addObject = false;
                    }
                }
                else if (objectId.getObjectType() == ObjectIdType.TABLEID ) {
                    objType = 2;
                }
                else if (objectId.getObjectType() == ObjectIdType.LOB ) {
                    objType = 21;
                }
                else {
                	addObject = false;
                }
                
                if (addObject) {
	                dataDictRec.logObjId = tblObjectId;
	                // The engine object id is the object's parent from objectIdList when one
	                // exists, so partition 700 with parent 600 is recorded under 600; otherwise
	                // the object's own id is used.
	                dataDictRec.engineObjId = getParentObjectId(tblObjectId);
	                dataDictRec.dataId = dataId;
	                dataDictRec.oraObjType = objType;
	                dataDictRec.isIOT = isObjIOT;
	                if ( CompatibleTrace.isOn() )
	                    CompatibleTrace.trace("object(" + tblObjectId +"." + dataId + " as type " + objType + " is added");
	                if ( CompatibleTrace.isOn() )
	                    CompatibleTrace.trace("dataDictRec:" + dataDictRec.asDebugString());
	                // One record struct is reused, and each write appends at the buffer's current
	                // position.
	                dataDictRec.writeToBuffer(dataDictBuffer);
	                ++dataDictCount;
                }
            }

            if(result) {
                // The native API receives the buffer with the count of records written, not the
                // buffer capacity.
                api.setReaderDataDict(dataDictBuffer, dataDictCount);
            }
        }
        return result;
    }

    /**
     * Set the Oracle service name into the Native API run time
     */
    private void setupServiceName() {
        // Must run after initializeNativeApi has set both api and serviceName.
        api.setReaderServiceName(serviceName);
    }
    
    /**
     * Get sampled statistics and marshal them for transmission to the control plane
     */
    @Override
    public void sampleStatistics() {
        // Throws SubscriptionNotReady until getStatisticsBuffer has created the statistics block.
        if (this.iReflectStatistics == null) {
            throw new SubscriptionNotReady(); 
        }      
        this.iReflectStatistics.sampleStatistics();
    }
    
    /**
     * Mark the sampled statistics as transmitted to control plane
     */
    @Override
    public void sampleComplete() {
        // Needs the same statistics block as sampleStatistics and fails the same way without it.
        if (this.iReflectStatistics == null) {
            throw new SubscriptionNotReady(); 
        }      
        this.iReflectStatistics.sampleComplete();
    }
    
    @Override
    public long getBytesProcessed(){
    	// These counters are read straight from the native API object, so api must exist.
    	return this.api.NumBytesProcessed;
    }
    
    @Override
    public long getBytesSent(){
    	return this.api.NumBytesSentToParser;
    }
    
    @Override
    public long getCommitCount(){
    	// This reader reports no commits.
    	return 0L;
    }

    @Override
    public long getRecordsRead(){
    	return this.api.NumRecordsRead;
    }
    
    @Override
    public long getRecordsSent(){
    	return this.api.NumRecordsSentToParser;
    }
    
    @Override
    public long getCommitTimeMillis(){
    	// Returns the inherited CurrentTimestamp field rather than a value from the native API.
    	return CurrentTimestamp;
    }

    public int getThreadId(){
    	return threadId;
    }

    /**
     * The first call creates the statistics block; until then, sampling and getPhysicalBytesRead
     * cannot use it.
     */
    public ByteBuffer getStatisticsBuffer() {
        if (this.iReflectStatistics == null) {
            this.iReflectStatistics = new OracleRedoLogReaderStatistics();
        }
        return this.iReflectStatistics.getStatisticsBuffer(); 
    }

    public boolean isInstanceMarkedClosed() {
        return markedClosed;
    }
    

    /**
     * Uses the cached status only; no database query is made.
     */
    private boolean isInstanceClosed() {
        return status.compareToIgnoreCase(CLOSED) == 0 ;
    }

    /**
     * Queries V$THREAD without changing status or markedClosed. It returns false when there is no
     * node info, no connection, or a query failure, and a SQLException drops the connection so the
     * next call reopens it.
     */
    public boolean checkClosedStatus() {
        String tempStatus = "";
        if (racNodeInfoForThisReader != null) {
            try {
                setStatusConnection();
                if (statusConnection != null ) {
                    tempStatus = refreshAndGetStatus(statusConnection);
                } 
            } catch (SQLException se) {
                releaseStatusConnection();
            } catch (EnvironmentUserException e) {
                Trace.traceAlways(e);
            }
        }       
        return (tempStatus.compareToIgnoreCase(CLOSED) == 0);    
    }
    
    /**
     * Re-reads the instance status and, if the instance is closed, reports the latest database SCN
     * as progress. It updates status and markedClosed and logs an event whenever the closed state
     * changes. It returns true when there is no node info.
     */
    public boolean checkClosedStatusAndSendProgress() throws StopOnErrorException {
    	
        boolean isClosed = true;
        if (racNodeInfoForThisReader != null) {
            try {
                setStatusConnection();
                
                if (statusConnection == null)
                {
                    return isInstanceClosed(); // if we can't connect to the database we return the current state of the scraper
                }
                
                boolean wasClosed = this.isInstanceClosed();
                status = refreshAndGetStatus(statusConnection); // get possible change in status
                isClosed = isInstanceClosed();
                // The status is read again after the SCN query, so progress is sent only if the
                // instance is still closed; an instance that reopened in between is marked open
                // instead.
                if (isClosed) {
                    CurrentPosition currentDatabasePosition = getLatestScnAsPosition(statusConnection);
                    status = refreshAndGetStatus(statusConnection);
                    isClosed = isInstanceClosed();
                    if (isClosed) {
                        if (Trace.isOn())
                        	Trace.trace("Node is down and the position is " + currentDatabasePosition);
                        // The native sort buffer is flushed before the progress position is sent.
                        api.flushSortBuffer();
                        api.sendProgress(currentDatabasePosition, Clock.currentTimeMillis());
                        markedClosed = true;
                    } else {
                        markedClosed = false;
                    }
                } else {
                    markedClosed = false;
                }
                
                // Logged on every change of closed state, in either direction, with the new
                // status.
                if (wasClosed != isClosed) {
                	final Object[] params = {new String(racNodeInfoForThisReader.getInstanceName()), new String(getStatus()) };                       
                	EventLogger.logSourceEvent(EventType.RAC_INSTANCE_INFO_EVENT, params, null, this.subName, this.getClass());
                }
                
            } catch (SQLException se) {
                // After a query failure the connection is dropped, and markedClosed falls back to
                // the cached status.
                releaseStatusConnection();
                markedClosed = this.isInstanceClosed();
            } catch (EnvironmentUserException e) {
                Trace.traceAlways(e);
                throw new StopOnErrorException(e);
            } catch (WaitBrokenException e) {
            }
            catch (RuntimeException e) {
            	Trace.traceAlways(e);
            	throw new StopOnErrorException(e);
            }
            
            finally {
                if (!markedClosed) {
                    releaseStatusConnection();
                }
            }
        }
        return isClosed;
    }

    /**
     * Clearing the field makes setStatusConnection open a new connection next time.
     */
    private void releaseStatusConnection() {
        DbUtils.closeConnection(statusConnection);
        statusConnection = null;
    }
    
    /**
     * Opens a connection only when none is held or the held one is closed. Failures are only
     * traced and leave the field as it was, so callers check it for null.
     */
    private void setStatusConnection() {
        try {
            if (statusConnection == null  || statusConnection.isClosed()) {
                statusConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(getCustomerDatabaseParams(), "Check Instance Status"); 
            }
        } catch (EnvironmentUserException ee) {
            Trace.traceAlways(ee);
        } catch (SQLException se) {
            Trace.traceAlways(se);
        }       
    }

    /**
     * The filter is built from the in-scope object ids for this journal.
     */
    @Override
    protected final void initFilter() {
        preFilterCache = new LogEntryPreFilterById(
        		((ScrapeController)getController()).getObjectIdsInScopeForLogReader(journalId));
    }
    
    /**
     * Linear search of objectIdList for the first matching id. It returns that entry's parent id
     * when it has one, and otherwise the given id, which is also the result before setupDataDict
     * has run.
     */
    public long getParentObjectId(long objectId) {
        ObjectId result = null;
        if (null != objectIdList) {
            for (ObjectId objId : objectIdList) {
                if (objId.getObjectId() == objectId) {
                    result = objId.getParentObjectId();
                    break;
                }
            }
        }
        return result == null ? objectId : result.getObjectId();
    }

    @Override
    public void initializeNode(PipelineNode<?,Object> predecessor) throws SQLException, CdcException
    {
        // The base node is initialized first, then the native API is created and started.
        super.initializeNode(predecessor);
        this.initializeNativeApi();
    }
    
    /**
     * Fails when the compatibility version differs from the database version, equals 9, and log
     * parallelism is not 1. For example, version 10 with compatibility 9 and parallelism 4 throws,
     * while parallelism 1 passes.
     */
    public void checkLogParallelismWithCompatibilityMode() throws StopOnErrorException {
        final TsOracleEnvironment tsEnvironment = (TsOracleEnvironment) TsEnvironment.getEnvironment();
    	
        if (tsEnvironment.getVersion() != tsEnvironment.getCompatibilityVersion() && 
        		tsEnvironment.getCompatibilityVersion() == 9 && 
        		tsEnvironment.getLogParallelismMax() != 1) {
        	throw new StopOnErrorException(
        			ResourceKey.TsOracleRedoEnvironment_ErrorLogParallelism, 
        			new Object[] {tsEnvironment.getSrcOraVersion(), tsEnvironment.getCompOraVersion(), tsEnvironment.getSrcOraVersion()});
        }
    }
    
    private String getStatus() {
        return status;
    }
    
    /**
     * Returns the first row's status for this thread without storing it; callers assign it. An
     * empty result throws EnvironmentUserException, and a SQLException is traced and rethrown. The
     * statement and result set are closed in every case.
     */
    private String refreshAndGetStatus(Connection dbConn) throws EnvironmentUserException, SQLException {
        String newStatus;
        ResultSet rs = null;
        PreparedStatement stmt = null;

        try {
            stmt = dbConn.prepareStatement(statusQuery);
            stmt.setInt(1, this.getThreadId());
            rs = stmt.executeQuery();
            if (rs.next()) {
                newStatus = rs.getString(1);
            } else {
                Trace.traceAlways("Unexpected result for " + statusQuery + " with parms:" + this.getThreadId());
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.OracleSystemInfo_UnexpectedResultFromQuery, new Object[] { statusQuery }));
            }
        } catch (SQLException e) {
            newStatus = status; // return the current status
            Trace.traceAlways(e);
            throw e;
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }
        return newStatus;
    }

    /**
     * Reads the highest current SCN across all instances, keeps it in lastScnFromTheDatabase, and
     * wraps it in a bookmark position. An empty result throws, and a NULL maximum reads as 0
     * through getLong.
     */
    private CurrentPosition getLatestScnAsPosition(Connection dbConn) throws EnvironmentUserException, SQLException {
        ResultSet rs = null;
        Statement stmt = null;
        long currentSCN = 0;
        try {
            stmt = dbConn.createStatement();
            rs = stmt.executeQuery(currentSCNQuery);
            if (rs.next()) {
            	currentSCN = rs.getLong(1);
                lastScnFromTheDatabase = currentSCN;
            } else {
                Trace.traceAlways("Unexpected result for " + currentSCNQuery);
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.OracleSystemInfo_UnexpectedResultFromQuery, new Object[] { currentSCNQuery }));
            }
        } catch (SQLException e) {
        	currentSCN = lastScnFromTheDatabase;
            Trace.traceAlways(e);
            throw e;
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }       
        CurrentPosition currentPosition = OracleRedoBookmarkBuilder.constructCurrentPosition(currentSCN); 
        if ( Trace.isOn() )
            Trace.trace("Node is down. Current position is " + currentPosition);
        return currentPosition;
    }

    @Override
    protected void checkLogOrder(LogEntry currentEnry) {
        // No log order check for the Oracle redo reader
    }
}
