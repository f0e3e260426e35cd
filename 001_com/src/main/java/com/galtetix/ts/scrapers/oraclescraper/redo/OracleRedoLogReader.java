/*
 * Reads changes from one Oracle redo thread through OracleRedoNativeApi and exposes the native
 * reader's counters as statistics. The RAC constructor records the node's thread info and the
 * archive-only mode. initializeNode then creates the native API and resolves the service name.
 * initializeSpecificLogReader pushes the service name and a packed dictionary of in-scope objects
 * to the native side, starts it at a truncated position, and loads incarnation and metadata state.
 * readLog calls the native reader until it reports no more records or the instance is marked
 * closed; checkClosedStatusAndSendProgress re-reads thread status over its own connection and
 * sends a progress position when the node is confirmed down. cleanup stops the native reader and
 * closes the metadata model.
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
import com.galtetix.ts.metadata.dto.transform.FileNameImplicitTransformation;
import com.galtetix.ts.metadata.model.MetadataModel;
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
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao.GVDatabaseDao;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao.OracleLogMetadataDAOFactory;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao.ThreadDAO;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao.ThreadDAOFactory;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao.VDatabaseIncarnationDAO;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleConfigurationMode;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.RedoLogMode;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VDatabaseIncarnationInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VThreadInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VThreadInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.transform.FileNameImplicitTransformationFactory;
import com.galtetix.ts.util.Charsets;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsOracleEnvironment;
import com.galtetix.ts.util.TsOracleRedoEnvironment;
import com.galtetix.ts.util.oracle.OracleRedoCsvRSStatistics;
import com.galtetix.ts.util.oracle.OracleRedoLogReaderStatistics;
import com.galtetix.ts.util.oracle.OracleRedoNativeApi;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@TsStatisticProvider
public class OracleRedoLogReader extends LogReader implements StatisticsSampler
{
    /**
     * Created by initializeNativeApi and null before it, so the counter getters below depend on
     * node initialization having run; volatile so another thread sees the reference once it is
     * set.
     */
    @TsStatistic
    public volatile OracleRedoNativeApi api;

    /**
     * Created lazily by getStatisticsBuffer; sampleStatistics and sampleComplete throw
     * SubscriptionNotReady while it is still null.
     */
    @TsStatistic
    public volatile OracleRedoLogReaderStatistics iReflectStatistics = null;

    @TsStatistic
    public long getPhysicalBytesRead()
    {
        OracleRedoCsvRSStatistics rsStatistics = iReflectStatistics.RSStatistics;
        // Adds in-scope and out-of-scope kilobytes, then scales by a long 1024; for example 3 KB
        // plus 2 KB gives 5 * 1024 = 5120 bytes.
        return (rsStatistics.inScopeDataKB + rsStatistics.outOfScopeDataKB)  * 1024L;
    }

    @Override
    public long getBytesProcessed()
    {
        return api.NumBytesProcessed;
    }

    @Override
    public long getBytesSent()
    {
        return api.NumBytesSentToParser;
    }

    @Override
    public long getCommitCount()
    {
        // No commit count is kept by this reader, so the statistic reports 0.
        return 0;
    }

    @Override
    public long getRecordsRead()
    {
        return api.NumRecordsRead;
    }

    @Override
    public long getRecordsSent()
    {
        return api.NumRecordsSentToParser;
    }

    @Override
    public long getCommitTimeMillis()
    {
        return CurrentTimestamp;
    }

    /**
     * Direct, native-order buffer handed to the native reader by setupDataDict; it is kept between
     * calls and replaced only when it is missing or smaller than the packed records need.
     */
    private ByteBuffer dataDictBuffer = null;
    /**
     * Resolved in initializeNativeApi from the TNS name, or from the TNS description when the name
     * is empty, and passed on by setupServiceName.
     */
    private String serviceName = null;
    /**
     * Set by readLog each time it leaves its loop: true after a break at the head of the log or on
     * a closed instance, false while records keep coming; testHeadOfLog reports it.
     */
    private boolean reachHeadOfLog = false;

    /**
     * True from construction when the thread is closed with sequence 0, then maintained by
     * checkClosedStatusAndSendProgress; while true, readLog checks status instead of reading.
     */
    private boolean markedClosed = false;
    /**
     * Filled once, from the first setupDataDict call's parent objects, and searched by
     * getParentObjectId.
     */
    private ArrayList<ObjectId> objectIdList = null;

    //
    // RAC INFORMATION
    //

    private OracleRedoRacNodeInfo racNodeInfoForThisReader;

    /**
     * Built by initFilter from the same in-scope object list that setupDataDict packs.
     */
    protected LogEntryPreFilterById preFilterCache;

    /**
     * Separate connection used only for instance status checks; it stays open while the instance
     * is marked closed and is released otherwise.
     */
    private Connection statusConnection = null;

    // Last SCN read from the database.
    private long lastScnFromTheDatabase = 0;

    /**
     * Set by computeIsArchiveOnly from the detected redo log mode; it makes sleepAtHeadOfLog use
     * sleepTimeoutArchiveMode.
     */
    private boolean archivedModeOnly = false;
    protected long sleepTimeoutArchiveMode;
    /**
     * Read from a property only by the RAC constructor, so it stays false for a reader built with
     * the no-argument constructor.
     */
    private boolean isFailoverRecovery;

    /**
     * Set in initializeSpecificLogReader after the native reader starts; in manual log shipping
     * mode no file name transformation is created.
     */
    private OracleConfigurationMode configurationMode;
    private RedoLogMode redoLogMode ;
    private FileNameImplicitTransformation implicitTransformation;
    /**
     * Its reset SCN is what the file name transformation factory receives.
     */
    private VDatabaseIncarnationInfo databaseIncarnationInfo;

    /**
     * Taken from the environment's cached node set; checkClosedStatusAndSendProgress works on a
     * freshly queried set in a local variable of the same name instead.
     */
    private VThreadInfoSet oracleNodes;

    private MetadataModel metadataModel;

    /**
     * This constructor is for RAC Reader
     * @param pComponent  acting as the predecessor node
     * @param recursionPreventionInfo for the last LSN in the predecessor node
     * @param inSubName Name of the replication subscription to which this node belongs
     * @param oracleRacNodeInfo  RAC Node Info
     * @param jobName Name of the job
     * @throws CdcException  in case of error
     */
    public OracleRedoLogReader(PipelineComponent<Object, LogEntry> pComponent,
                               RecursionPreventionInfo recursionPreventionInfo,
                               String inSubName,
                               OracleRedoRacNodeInfo oracleRacNodeInfo,
                               String jobName)
                        throws CdcException
    {
        super(pComponent, recursionPreventionInfo, inSubName, jobName);
        this.racNodeInfoForThisReader = oracleRacNodeInfo;

        VThreadInfo threadInfo = this.racNodeInfoForThisReader.getThreadInfo();
        // A thread that is closed and has sequence number 0 starts out marked closed, so the first
        // readLog call goes straight to a status check and reads nothing.
        if (threadInfo.getNodeStatus().isClosed() && 0 == threadInfo.getSequenceNum())
        {
            this.markedClosed = true;
        }

        this.sleepTimeoutArchiveMode = TsProperties.getLogReaderSleepTimeInMillisForArchivedMode();
        this.isFailoverRecovery = TsProperties.getOracleFailoverRecovery();
        // Queries the redo log mode while the reader is being built, so a metadata failure
        // surfaces from the constructor.
        computeIsArchiveOnly();
    }

    protected void initializeNativeApi() throws CdcException
    {
        try
        {
            // The native API is bound to this reader, and its group start must succeed before any
            // reader is started.
            this.api = new OracleRedoNativeApi(this);
            boolean success = this.api.readerStartGroup();
            if (!success)
            {
                // This exception is itself a Throwable, so the catch below rewraps it under the
                // load-failure key with this one as the cause.
                throw new StopOnErrorException(ResourceKey.OracleRedoLogReader_FailToStartScraper);
            }

            this.serviceName = this.getCustomerDatabaseParams().getOraTnsName();
            // An empty TNS name falls back to the TNS description, so the native reader always
            // receives one of the two.
            if (this.serviceName.equals(""))
            {
                this.serviceName = this.getCustomerDatabaseParams().getOraTnsDescription();
            }

            // Every initialization begins as not at the head of the log.
            this.reachHeadOfLog = false;
        }
        catch (Throwable t)
        {
            throw new StopOnErrorException(new LocalizableString(ResourceKey.OracleRedoLogReader_FailToLoadNativeAPI,
                                                                 TSUtils.getLocalizableExceptionMessage(t)), t);
        }
    }

    @Override
    protected void sleepAtHeadOfLog()
    {
        try
        {
            long sleepMillis = sleepTimeout;
            if (isInArchiveMode())
            {
                // Archive-only mode replaces the inherited sleepTimeout with the archived-mode
                // property value.
                sleepMillis = sleepTimeoutArchiveMode;
            }

            if (Trace.isOn())
            {
                Trace.trace("Will sleep at HOL for: " + sleepMillis + " milliseconds");
            }

            // Counted before sleeping, so an interrupted sleep still counts as one; the interrupt
            // is swallowed and the method just returns.
            numSleeps++;
            Thread.sleep(sleepMillis);
        }
        catch (InterruptedException IE)
        {
            // Nothing, assume rude termination.
        }
    }

    public OracleRedoLogReader() throws CustomerDatabaseException
    {
        // This constructor sets no node info; checkClosedStatusAndSendProgress guards for that and
        // returns true, and it leaves isFailoverRecovery false.
        super();

        this.sleepTimeoutArchiveMode = TsProperties.getLogReaderSleepTimeInMillisForArchivedMode();
        computeIsArchiveOnly();
    }

    private void computeIsArchiveOnly() throws CustomerDatabaseException
    {
        OracleLogMetadataDAOFactory factory = new OracleLogMetadataDAOFactory();
        // Kept in redoLogMode, so getRedoLogMode returns the same mode that decided archive-only
        // behaviour.
        redoLogMode = factory.computeRedoLogMode();
        this.archivedModeOnly = redoLogMode.isArchiveOnly();
    }

    public boolean isInArchiveMode()
    {
        return this.archivedModeOnly;
    }

    public void initializeSpecificLogReader() throws StopOnErrorException, StopComponentImmediateAbortException
    {
        // The steps run in a fixed order: compatibility check, then service name and data
        // dictionary go to the native reader, and only after that readerStart; api must already
        // exist, so initializeNode has to have run.
        this.checkLogParallelismWithCompatibilityMode();
        this.setupServiceName();

        if (false == this.setupDataDict())
        {
            throw new StopOnErrorException(ResourceKey.OracleRedoLogReader_FailToSetupDataDictionary);
        }

        // Lets an immediate abort stop setup after the dictionary, which can be long to build, and
        // before the reader starts.
        this.checkImmediateAbortStopRequested();

        // The start position is truncated before it is traced and passed to readerStart.
        startPosition = OracleRedoBookmarkHandler.truncateCurrentPosition(startPosition);
        Trace.traceAlways("Starting node: " + this.racNodeInfoForThisReader.getThreadInfo().toString() +
                " from: " + this.startPosition);
        if (false == this.api.readerStart(this.startPosition, subName))
        {
            throw new StopOnErrorException(ResourceKey.OracleRedoLogReader_FailToStartScraper);
        }

        this.configurationMode = OracleConfigurationMode.fromTsProperties();

        try
        {
            // A property value of -1 selects the current incarnation; any other value is used as
            // the reset SCN that picks the incarnation.
            final long EXTRACT_CURRENT_INCARNATION = -1L;
            long oracleFailoverRecoveryResetScn = TsProperties.getOracleFailoverRecoveryResetScn();

            if (oracleFailoverRecoveryResetScn == EXTRACT_CURRENT_INCARNATION)
            {
                this.databaseIncarnationInfo = extractDatabaseIncarnationInfo(this.getDbConnection());
            }
            else
            {
                this.databaseIncarnationInfo =
                    extractDatabaseIncarnationInfo(this.getDbConnection(), oracleFailoverRecoveryResetScn);
            }

            // The model created here is closed in cleanup; the file name transformation is built
            // from it unless log shipping is manual.
            this.metadataModel = new MetadataModel();
            this.initializePointbaseLogReaderMetadadata(metadataModel);
            
            // The cast requires the environment to be a TsOracleRedoEnvironment.
            TsOracleRedoEnvironment environment = (TsOracleRedoEnvironment)TsEnvironment.getEnvironment();
            oracleNodes = environment.getCachedOracleNodes();
        }
        catch (EnvironmentUserException EUE)
        {
            // Incarnation, transformation and environment failures all reach the caller as
            // StopOnErrorException.
            throw new StopOnErrorException(EUE);
        }
    }

    private VDatabaseIncarnationInfo extractDatabaseIncarnationInfo (Connection dbConnection) throws EnvironmentUserException
    {
             VDatabaseIncarnationDAO dao = new VDatabaseIncarnationDAO();
             return dao.extractCurrentDatabaseIncarnationInfo(dbConnection);
    }
    
    private VDatabaseIncarnationInfo extractDatabaseIncarnationInfo (Connection dbConnection , long resetScn) throws EnvironmentUserException
    {
    	 VDatabaseIncarnationDAO dao = new VDatabaseIncarnationDAO();
         return dao.extractDatabaseIncarnationInfo(dbConnection , resetScn);
    }
    private void initializePointbaseLogReaderMetadadata(MetadataModel model) throws EnvironmentUserException
    {
        // In manual log shipping mode implicitTransformation stays null, and
        // getImplicitTransformation returns null.
        if (!this.configurationMode.isManualLogshipping())
        {
            this.implicitTransformation = createFileNameImplicitTransformation(this.configurationMode
                    , model
                    , this.getDbConnection()
                    , this.databaseIncarnationInfo);
        }
    }
    
    private FileNameImplicitTransformation createFileNameImplicitTransformation(OracleConfigurationMode configurationMode
            , MetadataModel model
            , Connection connection
            , VDatabaseIncarnationInfo databaseIncarnation) throws EnvironmentUserException
    {
        FileNameImplicitTransformationFactory factory = new FileNameImplicitTransformationFactory();
        // Only the incarnation's reset SCN is passed on, along with the mode, connection and
        // model.
        return factory.createImplicitTransformation(configurationMode
        												, connection
        												, model
        												, databaseIncarnation.getResetScn());
    }
  
    public CurrentPosition readLog(CurrentPosition startPosition)
    {
        CurrentPosition readerStartPosition = startPosition;
        VThreadInfo threadInfo = this.racNodeInfoForThisReader.getThreadInfo();
        // A thread id of -1 skips the check, so the given position is used untruncated.
        int threadId = threadInfo.getNode().getThreadId();
        if(threadId != -1)
        {
            // The position is from another node and we cant translate it - Truncate it.
            if(!OracleRedoBookmarkHandler.isAPositionFromThisNode(threadId, startPosition))
            {
                // For example, a position written by thread 2 and handed to the reader of thread 1
                // is truncated before use.
                readerStartPosition = OracleRedoBookmarkHandler.truncateCurrentPosition(startPosition);
            }
        }

        CurrentPosition currLogPos = readerStartPosition;

        while ( this.isContinueLogReading())
        {
            try
            {
               // Each pass either leaves on a closed instance, keeps going while readMoreRecords
               // returns true, or leaves at the head of the log; a StopOnErrorException calls
               // stopOnError and the loop condition is tested again.
               if(this.isInstanceMarkedClosed())
               {
                   if(Trace.isOn())
                   {
                       Trace.trace("Instance " + threadInfo + " is marked as closed");
                   }

                   this.checkClosedStatusAndSendProgress();
                   this.reachHeadOfLog = true;
                   break;
               }
               else  if ( this.api.readMoreRecords(readerStartPosition) )
               {
                   this.reachHeadOfLog = false;
               }
               else
               {
                    // With no more records, the native side may hint that the instance is closed;
                    // the status is re-checked, and the hint is cleared only when the refreshed
                    // status confirms closed.
                    if(api.suspectTheInstanceToBeClosed())
                    {
                        this.checkClosedStatusAndSendProgress();

                        if(this.isInstanceClosed())
                        {
                            api.removeTheHintToCheckForStatus();
                        }
                    }

                    this.reachHeadOfLog = true;
                    break;
                }
            }
            catch(StopOnErrorException SEE)
            {
                this.stopOnError();
            }
        }

        // The returned position is read back from the native reader after the loop, not taken from
        // the start position, which each readMoreRecords call receives unchanged.
        currLogPos = this.api.readerGetCurrentLogPosition();

        return currLogPos;
    }

    /**
     *
     * @param opType  Operation type
     * @return informational object
     */
    @Override
    protected LogEntry createStopEntry(char opType)
    {
        // The stop entry carries the native reader's current position and the wall-clock time,
        // tagged with this reader's journalId.
        CurrentPosition currLogPos = this.api.readerGetCurrentLogPosition();
        long timestamp = Clock.currentTimeMillis();
        LogEntry stopEntry = new LogEntry(currLogPos, opType, this.journalId);
        stopEntry.setTimeInMilliseconds(timestamp);
        return stopEntry;
    }

    /**
     * Stops the reader and closes the metadata model.
     */
    public void cleanup()
    {
        // The native reader is stopped every time; the model is closed only when
        // initializeSpecificLogReader got far enough to create it.
        this.api.readerStop();
        if (this.metadataModel != null)
        {
            this.metadataModel.close();
        }
    }

    public boolean testHeadOfLog()
    {
        return this.reachHeadOfLog;
    }

    private boolean setupDataDict() throws StopComponentImmediateAbortException
    {
        boolean result = true;

        // Get list of objects to scrape:
        ArrayList<ObjectId> validObjects = new ArrayList<>(((ScrapeController)this.getController()).
                                                               getObjectIdsInScopeForLogReader(this.journalId));

        // Ok, now need to get the underlying tableIDs, partitoionID and dataIds out from (A) a possible IndexId or
        // (B) to attach possible dataIds to the tables and partitions.

        // First pick up tables and partitions and separate the dataIds.
        // With IOT objects (tables) Oracle will put out an indexID as well.
        // Since ALL rows are stored in an IOT index object we have to deal with it here.

        Set<ObjectId> cleansedObjs = new HashSet<>();
        ArrayList<ObjectId> parentObjects = new ArrayList<>();
        ArrayList<ObjectId> dataIdList = new ArrayList<>();
        ArrayList<ObjectId> iotObjList = new ArrayList<>();

        for(ObjectId objId : validObjects)
        {
            this.checkImmediateAbortStopRequested();

            // Duplicates are dropped through the set, so identity depends on ObjectId equality;
            // only the first occurrence is classified.
            if ( ! cleansedObjs.contains(objId))
            {
                cleansedObjs.add(objId);
                if(objId.getObjectType() != ObjectIdType.DATAID)
                {
                    // Every object other than a data id goes into parentObjects as a copy, while
                    // index ids also go, uncopied, into iotObjList.
                    parentObjects.add(objId.copy());

                    if(objId.getObjectType() == ObjectIdType.INDEXID)
                    {
                        if(CompatibleTrace.isOn()) {
                            CompatibleTrace.trace("Add to iotList object:" + objId.asDebugString()); }

                        iotObjList.add(objId);
                    }
                }
                else
                {
                    if(CompatibleTrace.isOn()) {
                        CompatibleTrace.trace("Add to dataIdList object:" + objId.asDebugString()); }

                    // Data ids are not packed themselves; they are later attached to the parent
                    // object whose id matches their parent.
                    dataIdList.add(objId);
                }
            }
        }

        for(ObjectId objId : iotObjList)
        {
            for(ObjectId tblObj : parentObjects)
            {
                this.checkImmediateAbortStopRequested();

                // For example, index 500 whose parent is table 100 turns the TABLEID entry for 100
                // into an INDEXID entry with id 100 and table 100's own parent; entry 500 stays
                // too, so both are packed as IOT objects.
                if(objId != tblObj
                    && tblObj.getObjectType() == ObjectIdType.TABLEID
                    && null != objId.getParentObjectId()
                    && objId.getParentObjectId().getObjectId() == tblObj.getObjectId())
                {
                    // Found the tableID for this indexID - So replace the entry with the marker so it
                    // is memorized as an IOT.
                    int idx = parentObjects.indexOf(tblObj);
                    parentObjects.set(idx, new ObjectId(tblObj.getObjectId(),
                                                        ObjectIdType.INDEXID,
                                                        tblObj.getParentObjectId()));
                    // Only the first matching table is replaced for each index.
                    break;
                }
            }
        }

        if(null == this.objectIdList)
        {
            // Set only while null, so later calls keep the first list for getParentObjectId even
            // if the scope changes.
            this.objectIdList = new ArrayList<>(parentObjects);
        }

        // Based on the number of objects calculate the buffer size required: 16 bytes per entry.
        int bufferSize = parentObjects.size() * 16;
        // The size counts every parent object, skipped ones included; for example 10 objects need
        // 160 bytes, and a buffer of 200 bytes kept from before is reused.
        if(null == this.dataDictBuffer || this.dataDictBuffer.capacity() < bufferSize)
        {
            this.dataDictBuffer = ByteBuffer.allocateDirect(bufferSize);
            this.dataDictBuffer.order(ByteOrder.nativeOrder());
        }

        // A larger buffer kept from an earlier call is reused when the object count has shrunk.
        // With zero objects and no earlier buffer, the capacity is 0 on both sides, so setup goes
        // on with a count of 0.
        if(this.dataDictBuffer.capacity() < bufferSize)
        {
            result = false;
            return result;
        }

        // Now find information about each object and marshal into the buffer.
        RsDataDictRecStruct dataDictRec = new RsDataDictRecStruct();
        // Rewinding makes the records overwrite the buffer from its start on every call.
        this.dataDictBuffer.rewind();

        // With no property set, no file is read and the exclusion list stays empty.
        String exclueListFileName = TsProperties.getOracleExcludePartitionIdListFileName();
        String excludeIdListBySubString = null;

        ArrayList<Long> excludeIdList  = new ArrayList<>();
        if (null != exclueListFileName)
        {
            // A warning event is logged each time the property is set, before the file is opened.
            EventLogger.logSourceEvent(EventType.W_CDC_JORD_READER_USE_OF_UNDOCUMENTED_SYSTEM_PARAMETER
                    , new Object[] {TsProperties.ORACLE_EXCLUDE_PARTITION_ID_LIST_FILE_NAME.getName(),
                            exclueListFileName}
                    , null
                    , this.subName
                    , this.getClass());

            try
            {
                BufferedReader   bufferReader  = new BufferedReader(new InputStreamReader(
                        new FileInputStream(exclueListFileName),
                        Charsets.UTF8));

                // Only the first line of the file is read.
                excludeIdListBySubString = bufferReader.readLine();
                if (null != excludeIdListBySubString)
                {

                    //SHAREDSCRAPE:1419625,1419626,1419632;REAL:1419625,1419626,1419632;FAILOVER:1419625,1419626,1419632
                    String[] subList = excludeIdListBySubString.split("[;]");
                    for(String idListBySub : subList)
                    {
                        //SHAREDSCRAPE:1419625,1419626,1419632
                        String[] tokens = idListBySub.split("[:]");
                        String subNameToCompare = tokens[0];
                        // A segment with nothing before the colon applies to the subscription
                        // named SHAREDSCRAPE; for example, for a subscription named real, the
                        // segment REAL:5,6 adds ids 5 and 6, compared ignoring case.
                        if(subNameToCompare.length() == 0) { subNameToCompare = "SHAREDSCRAPE"; }

                        if ( subName.compareToIgnoreCase(subNameToCompare) == 0)
                        {
                            //1419625,1419626,1419632
                            String[] idList = tokens[1].split(",");
                            // An id that is not a number throws NumberFormatException, which
                            // neither catch clause below handles.
                            for (String id : idList) { excludeIdList.add(Long.parseLong(id)); }
                        }
                    }
                }
                bufferReader.close();
            }
            catch (FileNotFoundException ex)
            {
                // A missing or unreadable file is traced and setup goes on with whatever ids were
                // gathered so far.
                Trace.traceAlways("Unable to access partition id exclusion list file "  + exclueListFileName + ":", ex);
            }
            catch (IOException ex)
            {
                Trace.traceAlways("Exception reading entry from partition id exclusion list file:", ex);
            }

        }
        if(!excludeIdList.isEmpty()) {
            Trace.traceAlways("partition id exclusion list used:[" + excludeIdListBySubString + "] for sub " + subName);
        }

        int dataDictCount = 0;

        for(ObjectId objectId : parentObjects)
        {
            this.checkImmediateAbortStopRequested();

            if(CompatibleTrace.isOn()) { CompatibleTrace.trace("objectId=" + objectId.asDebugString()); }
            assert(objectId.getObjectType() != ObjectIdType.DATAID);

            long tblObjectId = objectId.getObjectId();
            // -1 is sent when no data id belongs to this object; otherwise the first data id whose
            // parent id equals this object's id is used.
            long dataId = -1;
            for(ObjectId dataObjId : dataIdList)
            {
                if(dataObjId.getParentObjectId().getObjectId() == tblObjectId)
                {
                    dataId = dataObjId.getObjectId();
                    break;
                }
            }

            // Types other than index, partition, table and LOB are left out of the buffer, and so
            // are partitions listed in the exclusion file; only partitions are checked against
            // that file.
            int objType = 2;
            boolean addObject = true;
            boolean isObjIOT = false;

            // Now map the object type to the Oracle object type code.
            // An index has to be flagged as an IOT because the index actually holds the
            // row information. We have already memorized in the loop above which are IOTs
            // so we only have to check for the index.
            // Partitions in the exclusion list are skipped.

            if(objectId.getObjectType() == ObjectIdType.INDEXID)
            {
                objType = 1;
                isObjIOT = true;
            }
            else if (objectId.getObjectType() == ObjectIdType.PARTITIONID)
            {
                objType = 19;
                if( excludeIdList.contains(objectId.getObjectId())) {
                    addObject = false;
                }
            }
            else if(objectId.getObjectType() == ObjectIdType.TABLEID)
            {
                objType = 2;
            }
            else if(objectId.getObjectType() == ObjectIdType.LOB)
            {
                objType = 21;
            }
            else
            {
                addObject = false;
            }

            if(addObject)
            {
                dataDictRec.logObjId = tblObjectId;
                // The engine id comes from objectIdList; for example, a partition 200 whose parent
                // there is table 100 gets 100, while an object with no recorded parent gets its
                // own id.
                dataDictRec.engineObjId = this.getParentObjectId(tblObjectId);
                dataDictRec.dataId = dataId;
                dataDictRec.oraObjType = objType;
                dataDictRec.isIOT = isObjIOT;

                if(CompatibleTrace.isOn()) {
                    CompatibleTrace.trace("object(" + tblObjectId + "." + dataId + " as type " + objType + " is added");
                }

                if(CompatibleTrace.isOn())
                {
                    CompatibleTrace.trace("dataDictRec:" + dataDictRec.asDebugString());
                }

                // Each record advances the buffer position, and only written records are counted,
                // so the count can be less than the number of parent objects.
                dataDictRec.writeToBuffer(this.dataDictBuffer);
                dataDictCount++;
            }
        }

        if(result)
        {
            // At this point result is still true, because the only false case has already
            // returned.
            this.api.setReaderDataDict(this.dataDictBuffer, dataDictCount);
        }

        return result;
    }

    private void setupServiceName()
    {
        // Passes the name resolved in initializeNativeApi, so initializeNode must come first.
        this.api.setReaderServiceName(this.serviceName);
    }

    // StatisticsSampler implementation.
    public void sampleStatistics()
    {
        if (iReflectStatistics == null)
        {
            throw new SubscriptionNotReady(); // can't get data yet.
        }

        // Sampling works only after getStatisticsBuffer has created the statistics object.
        iReflectStatistics.sampleStatistics();
    }

    @Override
    public void sampleComplete()
    {
        if (iReflectStatistics == null)
        {
            throw new SubscriptionNotReady(); // can't get data yet.
        }

        iReflectStatistics.sampleComplete();
    }

    public int getThreadId()
    {
        return this.racNodeInfoForThisReader.getThreadInfo().getNode().getThreadId();
    }

    public OracleConfigurationMode getConfigurationMode()
    {
        return this.configurationMode;
    }

    public MetadataModel getMetadataModel()
    {
        return this.metadataModel;
    }
    
    public RedoLogMode getRedoLogMode()
    {
        return this.redoLogMode ;
    }
    
    public FileNameImplicitTransformation getImplicitTransformation()
    {
        return this.implicitTransformation ;
    }

    public VDatabaseIncarnationInfo getDatabaseIncarnationInfo()
    {
        return this.databaseIncarnationInfo;
    }

    public boolean isFailoverRecovery()
    {
        return this.isFailoverRecovery;
    }
    
    public ByteBuffer getStatisticsBuffer()
    {
        if (this.iReflectStatistics == null)
        {
            // The first request creates the statistics object, which also makes sampleStatistics
            // and sampleComplete usable.
            this.iReflectStatistics = new OracleRedoLogReaderStatistics();
        }

        return this.iReflectStatistics.getStatisticsBuffer();
    }

    public boolean isInstanceMarkedClosed()
    {
        return this.markedClosed;
    }

    private boolean isInstanceClosed()
    {
        // Reads the cached thread info, which checkClosedStatusAndSendProgress refreshes.
        return this.racNodeInfoForThisReader.getThreadInfo().getNodeStatus().isClosed();
    }

    public VThreadInfoSet getOracleNodes()
    {
        return this.oracleNodes;
    }

    /**
     * Checks the status of the instance to identify if it is closed or not!
     * @return true if it is closed
     *         false otherwise
     */
    public boolean checkClosedStatusAndSendProgress() throws StopOnErrorException
    {
        // Stays true when there is no node info, so a reader without it reports closed.
        boolean isClosed = true;
        if(null != this.racNodeInfoForThisReader)
        {
            try
            {
                this.setStatusConnection();
                // With no status connection, the cached status is returned; markedClosed is not
                // changed and the finally block still runs.
                if (null == this.statusConnection) { return this.isInstanceClosed(); }

                ThreadDAOFactory daoFactory = new ThreadDAOFactory();
                ThreadDAO threadDao = daoFactory.createThreadDao(this.statusConnection);

                // Taken before the refresh so a status change can be reported below.
                boolean wasClosed = this.isInstanceClosed();

                VThreadInfoSet oracleNodes = threadDao.extractDatabaseThreadInformation();
                VThreadInfo threadInfo = this.racNodeInfoForThisReader.getThreadInfo();

                VThreadInfo updatedNodeInfo = oracleNodes.findByNodeId(threadInfo.getNode());
                isClosed = updatedNodeInfo.getNodeStatus().isClosed();
                this.racNodeInfoForThisReader.setThreadInfo(updatedNodeInfo);

                // Second check to make sure that the node is down!
                if(isClosed)
                {
                    // The database's current SCN is taken before the status is read a second time,
                    // so the progress sent reflects a point before the node was confirmed down.
                    CurrentPosition currentDatabasePosition = this.getLatestScnAsPosition(this.statusConnection);
                    oracleNodes = threadDao.extractDatabaseThreadInformation();
                    updatedNodeInfo = oracleNodes.findByNodeId(threadInfo.getNode());
                    isClosed = updatedNodeInfo.getNodeStatus().isClosed();
                    this.racNodeInfoForThisReader.setThreadInfo(updatedNodeInfo);

                    if(isClosed)
                    {
                        if(Trace.isOn()) { Trace.trace("Node is down and the position is " + currentDatabasePosition); }
                        // Buffered records are flushed before the progress position is sent, and
                        // the instance is then marked closed.
                        this.api.flushSortBuffer();
                        api.sendProgress(currentDatabasePosition, Clock.currentTimeMillis());
                        this.markedClosed = true;
                    }
                    else
                    {
                        this.markedClosed = false;
                    }
                }
                else
                {
                    // Instance is open again.
                    this.markedClosed = false;
                }

                if(wasClosed != isClosed)
                {
                    // threadInfo was read before the refresh, so these parameters carry the
                    // instance and status held before this check.
                    Object[] params = {threadInfo.getInstance(), threadInfo.getNodeStatus().toString()};
                    EventLogger.logSourceEvent(EventType.RAC_INSTANCE_INFO_EVENT, params, null, this.subName, this.getClass());
                }

            }
            catch (EnvironmentUserException e)
            {
                // A query failure drops the connection and falls back to the cached status for
                // markedClosed.
                this.releaseStatusConnection();
                this.markedClosed = this.isInstanceClosed();
            }
            catch (WaitBrokenException WBE)
            {
                // Ignored.
            }
            catch (RuntimeException e)
            {
                Trace.traceAlways(e);
                throw new StopOnErrorException(e);
            }
            finally
            {
                // The connection is kept only while the instance is marked closed, so repeated
                // checks on a down node reuse it.
                if(!this.markedClosed) { this.releaseStatusConnection(); }
            }
        }

        return isClosed;
    }

    private void releaseStatusConnection()
    {
        // Close the connection
        DbUtils.closeConnection(this.statusConnection);
        // Cleared after closing so the next setStatusConnection opens a new one.
        this.statusConnection = null;
    }

    private void setStatusConnection ()
    {
        try
        {
            // Opens a connection only when there is none or the held one is closed; on failure the
            // error is traced and the field keeps its earlier value.
            if (null == this.statusConnection || this.statusConnection.isClosed())
            {
                this.statusConnection =
                        TsEnvironment.getEnvironment()
                                .openCustomerDatabaseConnection(this.getCustomerDatabaseParams(),
                                        "Check Instance Status");
            }
        }
        catch (EnvironmentUserException ee)
        {
            Trace.traceAlways(ee);
        }
        catch (SQLException se)
        {
            Trace.traceAlways(se);
        }
    }

    @Override
    protected final void initFilter()
    {
        // Uses the same in-scope object list for this journal that setupDataDict packs.
        this.preFilterCache = new LogEntryPreFilterById(((ScrapeController)getController()).
                getObjectIdsInScopeForLogReader(this.journalId));
    }

    public long getParentObjectId(long objectId)
    {
        ObjectId result = null;
        if(null != this.objectIdList)
        {
            // Linear search for the first entry with this id; the id itself is returned when the
            // list is null, nothing matches, or the match has no parent.
            for(ObjectId objId : this.objectIdList)
            {
                if(objId.getObjectId() == objectId)
                {
                    result = objId.getParentObjectId();
                    break;
                }
            }
        }

        return null == result? objectId : result.getObjectId();
    }

    /**
     * Initializes the node and then the native API.
     * @param predecessor
     * @throws SQLException
     * @throws CdcException
     */
    @Override
    public void initializeNode(PipelineNode<?, Object> predecessor) throws SQLException, CdcException
    {

        super.initializeNode(predecessor);

        // initialize the native API after super.initializeNode
        this.initializeNativeApi();
    }

    public void checkLogParallelismWithCompatibilityMode() throws StopOnErrorException
    {
        TsOracleEnvironment tsEnvironment = (TsOracleEnvironment)TsEnvironment.getEnvironment();

        // if source version != compatibility mode version
        // AND
        // compatibility mode is 9
        // AND parallelism is not 1
        // STOP
        if (tsEnvironment.getVersion() != tsEnvironment.getCompatibilityVersion() &&
                tsEnvironment.getCompatibilityVersion() == 9 &&
                tsEnvironment.getLogParallelismMax() != 1)
        {
            throw new StopOnErrorException(ResourceKey.TsOracleRedoEnvironment_ErrorLogParallelism,
                    new Object[] {tsEnvironment.getSrcOraVersion(),
                            tsEnvironment.getCompOraVersion(),
                            tsEnvironment.getSrcOraVersion()});
        }
    }

    private CurrentPosition getLatestScnAsPosition(Connection dbConn) throws EnvironmentUserException
    {
        long currentSCN = 0;

        try
        {
            GVDatabaseDao dao = new GVDatabaseDao();
            // The highest current SCN is remembered in lastScnFromTheDatabase; a failed query is
            // rethrown wrapped in a new EnvironmentUserException.
            currentSCN = dao.extractMaximumCurrentScn(dbConn);
            this.lastScnFromTheDatabase = currentSCN;
        }
        catch (EnvironmentUserException e)
        {
            currentSCN = this.lastScnFromTheDatabase;
            throw new EnvironmentUserException(e);
        }

        // The position pairs that SCN with this reader's thread id.
        CurrentPosition currentPosition = OracleRedoBookmarkBuilder.constructCurrentPosition(currentSCN,
                                    this.racNodeInfoForThisReader.getThreadInfo().getNode().getThreadId());

        if (Trace.isOn()) { Trace.trace("Node is down. Current position is " + currentPosition); }

        return currentPosition;
    }

    /**
     * This reader performs no log order check, so entries pass without one.
     */
    @Override
    protected void checkLogOrder(LogEntry currentEnry)
    {
    }
}
