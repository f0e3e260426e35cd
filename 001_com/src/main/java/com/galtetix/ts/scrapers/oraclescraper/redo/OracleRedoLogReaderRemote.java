/*
 * Stands in the pipeline for a log reader whose redo scraping runs in a remote process. At
 * construction it records the thread id and node info. When pipeline jobs are requested, it builds
 * a channels controller that feeds remote log entries into this reader's log entry queue and
 * carries the subscription start-up data. Stopping is passed on to that controller, so the jobs
 * must be created before a stop is requested. The local-reading hooks here are empty or constant.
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

/**
 * Java side of a remote log reader. The log scraping itself is performed by the remote reader,
 * reached through a {@link ReaderChannelsController}.
 */

@TsStatisticProvider
public class OracleRedoLogReaderRemote extends LogReader {
    private OracleRedoRacNodeInfo racNodeInfoForThisReader = null;
    private RemoteReader remoteReader;

    /**
     * Stays -1 for an instance built with the no-argument constructor; otherwise it is copied from
     * the node info's thread.
     */
    private int threadId = -1;
    /**
     * Created only in delegateCreatePipelineJobs and used again by stopLogReader.
     */
    private ReaderChannelsController readerChannelsController;

    /**
     * The counters below report zero, because the reading happens in the remote process rather
     * than in this object.
     */
    @Override
    public long getBytesProcessed() {
        return 0;
    }

    @Override
    public long getPhysicalBytesRead() {
        return 0;
    }

    @Override
    public long getBytesSent() {
        return 0;
    }

    @Override
    public long getCommitCount() {
        return 0;
    }

    @Override
    public long getRecordsRead() {
        return 0;
    }

    @Override
    public long getRecordsSent() {
        return 0;
    }

    @Override
    public long getCommitTimeMillis() {
        // Reports the inherited CurrentTimestamp field rather than a locally counted value.
        return CurrentTimestamp;
    }

    protected LogEntryPreFilterById preFilterCache;

    /**
     * @param component is the PipelineComponent that this reader should bind itself to.
     * @param pRecursionPreventionInfo
     * @param pOracleRacNodeInfo supplies the thread information for this reader.
     * @throws CdcException
     */
    public OracleRedoLogReaderRemote(PipelineComponent<Object,LogEntry> component,
                               RecursionPreventionInfo pRecursionPreventionInfo,
                               String inSubName,
                               OracleRedoRacNodeInfo pOracleRacNodeInfo,
                               RemoteReader remoteReader) throws CdcException {
        super(component, pRecursionPreventionInfo, inSubName, "REMOTE LOG READER");
        // The node info must carry thread info with a node, or this chain of calls has nothing to
        // read.
        threadId = pOracleRacNodeInfo.getThreadInfo().getNode().getThreadId();
        racNodeInfoForThisReader = pOracleRacNodeInfo;
        this.remoteReader = remoteReader;
    }

    /**
     * No-argument constructor.
     */
    public OracleRedoLogReaderRemote() {
    }

    /**
     * Not used for remote log reading.
     */
    public void setTxqIdList(TransactionId[] txqIdList) {
    }

    @Override
    protected List<PipelineJob> delegateCreatePipelineJobs() throws CommsConversationException {
        // Order matters: the queue, remote reader, node and start-up info are all set on the
        // controller before it is asked for its jobs.
        readerChannelsController = new ReaderChannelsController(subName);
        readerChannelsController.bindOutputQueue(getLogEntryQueue());
        readerChannelsController.setRemoteReader(remoteReader);
        readerChannelsController.setNode(this);
        // The start position is journal bookmark 0 of the controller's start bookmark, which
        // matches this reader serving one thread; the final false is passed through unchanged.
        readerChannelsController.setOracleReaderSubscriptionStartUpInfo(new
            OracleReaderSubscriptionStartUpInfo(
                getRecursionPreventionInfo(),
                getSourceMirrorController().getStartBookmark().getJournalBookmark(0),
                subName,
                racNodeInfoForThisReader,
                remoteReader.getReaderConfigInfo(),
                false));
        // The controller produces the jobs that carry entries from the remote reader into the
        // bound queue.
        return readerChannelsController.delegateCreatePipelineJobs();

    }

    @Override
    public void initializeSpecificLogReader() throws CdcException {
        // Not required for remote log reading
        throw new NecessityException("Not requried for remote log reading.");
    }

    @Override
    public CurrentPosition readLog(CurrentPosition startPosition)  {
        // Entries arrive through the channels controller, not through this method, so no position
        // is produced here.
        return null;
    }

    @Override
    protected LogEntry createStopEntry(char opType) {
        return null;
    }

    @Override
    public void stopLogReader() {
        super.stopLogReader();
        // Relies on delegateCreatePipelineJobs having run, since that is where the controller is
        // created; the severity and reason come from the stop state the base class recorded.
        readerChannelsController.requestStop(getStopRequestState().getSeverity(), getStopRequestState().getReason());
    }

    public int getThreadId() {
        return threadId;
    }

    @Override
    protected final void initFilter() {
        // The controller must be a ScrapeController; the filter holds the object ids in scope for
        // this reader's journal.
        preFilterCache = new LogEntryPreFilterById(((ScrapeController) getController()).getObjectIdsInScopeForLogReader(journalId));
    }

    @Override
    protected void checkLogOrder(LogEntry currentEnry) {
        // No log order check for remote log reading.
    }
}
