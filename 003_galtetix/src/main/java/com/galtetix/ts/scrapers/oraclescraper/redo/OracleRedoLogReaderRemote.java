/*
 * Stands in as the log reader when Oracle logs are read by a remote reader. Instead of reading
 * files itself, it creates a ReaderChannelsController that feeds remote entries into this reader's
 * log entry queue and forwards stop requests to it. Local-reading hooks return null or zero, do
 * nothing, or throw.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.source.ScrapeController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.reader.ReaderChannelsController;
import com.galtetix.ts.reader.RemoteReader;
import com.galtetix.ts.reader.conversation.CommsConversationException;
import com.galtetix.ts.reader.dataobjects.OracleReaderSubscriptionStartUpInfo;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogReader;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.scrapers.history.LogEntryPreFilterById;

import java.util.List;

@TsStatisticProvider
public class OracleRedoLogReaderRemote extends LogReader
{

    /**
     * Set at construction; its thread ID is copied into threadId, and the node is passed on in the
     * start-up info.
     */
    private OracleRedoRacNodeInfo racNodeInfoForThisReader = null;

    private RemoteReader                remoteReader;

    private int                         threadId = -1;

    /**
     * Created only in delegateCreatePipelineJobs; stopLogReader uses it, so stopping depends on
     * the pipeline jobs having been created first.
     */
    private ReaderChannelsController readerChannelsController;

    // this could be moved somewhere abstract
    protected LogEntryPreFilterById preFilterCache;

    // assume 0
    @Override
    public long getBytesProcessed()
    {
        // Byte and record counters are not tracked here; each of these overrides returns a
        // constant 0.
        return 0;
    }

    // assume 0
    @Override
    public long getPhysicalBytesRead()
    {
        return 0;
    }

    // assume 0
    @Override
    public long getBytesSent()
    {
        return 0;
    }



    // there's none
    @Override
    public long getCommitCount()
    {
        return 0;
    }

    // assume 0
    @Override
    public long getRecordsRead()
    {
        return 0;
    }

    // assume 0
    @Override
    public long getRecordsSent()
    {
        return 0;
    }

    @Override
    public long getCommitTimeMillis()
    {
        // Commit time comes from the inherited CurrentTimestamp field.
        return CurrentTimestamp;
    }

    public OracleRedoLogReaderRemote(PipelineComponent<Object, LogEntry> component,
                                     RecursionPreventionInfo pRecursionPreventionInfo, String inSubName, OracleRedoRacNodeInfo pOracleRacNodeInfo, RemoteReader pRemoteReader) throws CdcException
    {
        super(component, pRecursionPreventionInfo, inSubName, "REMOTE LOG READER");
        this.threadId = pOracleRacNodeInfo.getThreadId();
        this.racNodeInfoForThisReader = pOracleRacNodeInfo;

        this.remoteReader=pRemoteReader;
    }

   
    public OracleRedoLogReaderRemote() 
    {
        // for subclasses
    }

    // no-op
    public void setTxqIdList(TransactionId[] txqIdList)
    {

    }


    /**
     * Create the pipeline jobs of the reader channels controller, which feeds this reader's log entry queue.
     *
     * @return the pipeline jobs created by the reader channels controller.
     * @throws CommsConversationException
     */
    @Override
    protected List<PipelineJob> delegateCreatePipelineJobs() throws CommsConversationException
    {
        // The controller writes into this reader's log entry queue and gets this reader back for
        // callbacks. Its start-up info carries the journal 0 start bookmark, the subscription
        // name, the node and the remote reader's configuration.
        readerChannelsController=new ReaderChannelsController(subName);
        this.readerChannelsController.bindOutputQueue(this.getLogEntryQueue());
        this.readerChannelsController.setRemoteReader(remoteReader);
        this.readerChannelsController.setNode(this); // need this for callback later
        this.readerChannelsController.setOracleReaderSubscriptionStartUpInfo(new OracleReaderSubscriptionStartUpInfo(this.getRecursionPreventionInfo(), this.getSourceMirrorController().getStartBookmark().getJournalBookmark(0), this.subName, this.racNodeInfoForThisReader, this.remoteReader.getReaderConfigInfo(), false));
        
        return this.readerChannelsController.delegateCreatePipelineJobs();

    }

    @Override
    public void initializeSpecificLogReader() throws CdcException
    {
        // Remote reading never initializes a local reader, so calling this always throws.
        throw new NecessityException("Not requried for remote log reading.");

    }

    /**
     * Returns null without reading; entries arrive through the controller instead.
     */
    @Override
    public CurrentPosition readLog(CurrentPosition startPosition, boolean shouldIncludeFirst)
    {
        // not used for remote log reading
        return null;
    }

    /**
     * Capture interruption state in a new entry of our opertion type.
     *
     * @param opType - a valid CDC entry type.
     * @return <code>null</code> - we return no values.
     */
    @Override
    protected LogEntry createStopEntry(char opType)
    {
        return null;
    }

    @Override
    public void stopLogReader()
    {
        // The base stop runs first, then the stop request's severity and reason are forwarded to
        // the controller.
        super.stopLogReader();
        // also ask the reader channels controller to stop the remote reading
        this.readerChannelsController.requestStop(this.getStopRequestState().getSeverity(), this.getStopRequestState().getReason());
    }

    public int getThreadId()
    {
        return this.threadId;
    }

    @Override
    protected final void initFilter()
    {
        // Builds the ID pre-filter from the object IDs the controller reports for this reader's
        // journalId; the controller must be a ScrapeController or the cast fails.
        preFilterCache = new LogEntryPreFilterById(((ScrapeController) this.getController()).getObjectIdsInScopeForLogReader(this.journalId));
    }

    @Override
    protected void checkLogOrder(LogEntry currentEnry)
    {
        // nothing doing
    }


}
