/*
 * Merges the entries of several per-node redo readers, one queue per RAC node, into a single
 * stream ordered by SCN and then by thread id. The component builds one OracleRedoLogReader per
 * node, and initializeNodes gives each reader's output queue to the node info at the same index.
 * On the first getEntry, one entry is read from every queue and parked as that node's peeked
 * entry, with an (SCN, thread id, node index) key in the sorted minList. After that, getEntry
 * keeps reading from the current node while the SCN does not change. When the SCN changes, it
 * parks the new entry, re-adds the node's key and switches to the node with the lowest key. The
 * first STOP entry from any node marks all nodes stopped, requests an abort and clears the merge
 * state, which clearState also resets at construction and in initializeComponent.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.reader.messages.dataobjects.RemoteReaderId;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.handlers.OracleRedoBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.AbstractLogReaderComponent;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogReader;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VThreadInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VThreadInfoSet;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.StopRequestSeverity;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@TsStatisticProvider
public class OracleRacLogReaderComponent extends AbstractLogReaderComponent {
    /**
     * Whether the first entry of every node has already been read.
     */
    private boolean haveInitialEntries;


    /**
     * Held while the log readers are built in delegateCreateLocalLogReaderNodes; that is the only
     * place this class takes it.
     */
    private final Object logReaderListLock = new Object();
    /* One OracleRedoRacNodeInfo per RAC node; the index in this list is the node index.
     */


    private final List<OracleRedoRacNodeInfo> arrayListOfNodes;

    /**
     * Fixed at construction from the size of the node list, so it also bounds every loop over node
     * indexes.
     */
    private final int numberOfRacNodes; //number of nodes in the RAC cluster and
    // the number of log readers.

    private final TreeSet<ScnThreadId> minList = new TreeSet<ScnThreadId>();

    /**
     * -1 means no current node has been chosen yet. lastNodeIndex is used only to trace a switch
     * from one node to another.
     */
    private int lastNodeIndex, currentNodeIndex;
    /**
     * Kept in step with currentNodeIndex by determineCurrentNode; all three are null or -1 until
     * the initial entries have been read.
     */
    private OracleRedoRacNodeInfo currentRacNodeInfo;
    private CdcQueue<LogEntry> currentLogEntryQueue;

    {


        lastNodeIndex = -1;
        currentNodeIndex = -1;
        currentRacNodeInfo = null;
        currentLogEntryQueue = null;
    }


    public OracleRacLogReaderComponent(SourceMirrorPipelineController inController, PipelineComponent.Scope scope,
            VThreadInfoSet databaseThreadSet) throws EnvironmentUserException {

        super(inController, scope);  

        // One node info per database thread, in list order; the list position becomes the node
        // index used everywhere else.
        this.arrayListOfNodes = databaseThreadSet.toOracleRedoRacNodeInfoList();
        Necessity.necessity(this.arrayListOfNodes != null);
        this.numberOfRacNodes = arrayListOfNodes.size();

        // Besides the index fields, this also clears each node's peeked entry and saved SCN.
        this.clearState(); // configured differently in getEntry() and getInitialEntries()
    }


    /**
     * Sort key for minList. nodeIndex only tells which node the key came from: equals, hashCode
     * and compareTo all ignore it. A key with the same SCN and thread id as one already in the set
     * is therefore treated as a duplicate and not added.
     */
    private static class ScnThreadId implements Comparable<ScnThreadId> {

        public final long scn;
        public final int threadId;
        public final int nodeIndex;

        protected ScnThreadId(long pScn, int pThreadId, int pNodeIndex) {

            this.scn = pScn;
            this.threadId = pThreadId;
            this.nodeIndex = pNodeIndex;
        }


        @Override
        public int hashCode() {

            final int prime = 31;
            int result = 1;
            // Folds the 64-bit SCN into an int by XOR-ing its high and low halves, consistent with
            // equals using scn and threadId.
            result = prime * result + (int) (scn ^ (scn >>> 32));
            result = prime * result + threadId;
            return result;
        }


        @Override
        public boolean equals(Object obj) {

            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (this.getClass() != obj.getClass())
                return false;
            ScnThreadId other = (ScnThreadId) obj;

            if (scn != other.scn)
                return false;
            if (threadId != other.threadId)
                return false;
            return true;
        }


        /*
         * Orders by SCN, then by thread id.
         */

        @Override
        public int compareTo(ScnThreadId pScnThreadId) {

            // Example order: (scn 100, thread 2) < (100, 3) < (101, 1). The SCN decides first, and
            // the thread id only breaks ties.
            if (this == pScnThreadId)
                return 0;
            assert pScnThreadId != null;

            int retVal = 0;
            if (this.scn > pScnThreadId.scn)
                retVal = 1;
            else if (this.scn < pScnThreadId.scn)
                retVal = -1;

            else if (this.threadId > pScnThreadId.threadId)
                retVal = 1;
            else if (this.threadId < pScnThreadId.threadId)
                retVal = -1;

            return retVal;
        }


        @Override
        public String toString() {

            StringBuilder output = new StringBuilder();
            output.append("ScnThreadId: ");
            output.append("scn=").append(scn).append(", ");
            output.append("threadId=").append(threadId).append(", ");
            output.append("nodeIndex=").append(nodeIndex);

            return output.toString();
        }
    }


    @Override
    protected List<PipelineNode<?,?>> delegateCreatePipelineNodes() throws CdcException, SQLException {

        List<PipelineNode<?,?>> result = super.delegateCreatePipelineNodes();

        // The merging node goes after the nodes the superclass creates.
        result.add(new OracleRacLogReaderNode(this));

        return result;
    }


    @Override
    public List<LogReader> delegateCreateLocalLogReaderNodes() throws CdcException, SQLException {

        List<LogReader> result = new ArrayList<LogReader>();

        synchronized (logReaderListLock) {

            // Readers are created in node index order, and each is named after its node's thread
            // id, for example "LOG READER:2".
            for (int i = 0; i < numberOfRacNodes; ++i) {

                OracleRedoLogReader logReader = new OracleRedoLogReader(
                        this,
                        this.getRecursionPreventionInfo(),
                        this.getSubscriptionName(),
                        this.arrayListOfNodes.get(i),
                        "LOG READER:" + this.arrayListOfNodes.get(i).getThreadInfo().getNode().getThreadId()
                        );
                result.add(logReader);
            }
        }
        return result;
    }


    @Override
    public List<LogReader> delegateCreateRemoteLogReaderNodes(Set<RemoteReaderId> configuredRemoteReaders)
            throws CdcException, SQLException {
        /*
         * None created
         */
        return Collections.<LogReader> emptyList();
    }


    public void setLogEntryQueueList(ArrayList<CdcQueue<LogEntry>> queueList) {

        // Pairs queues with nodes by index and stops at the shorter of the two lists; extra queues
        // or nodes are left untouched.
        for (int i = 0; i < queueList.size() && i < this.arrayListOfNodes.size(); ++i) {

            arrayListOfNodes.get(i).setQueue(queueList.get(i));
        }
    }


    /**
     * Returns the next merged entry. With useTimeout, a null return means the current node's queue
     * timed out; without it, the call blocks. The returned entry is always taken from the node
     * whose key is lowest, or from the current node while its SCN stays the same.
     */
    @SuppressWarnings("boxing")
    LogEntry getEntry(long msTimeout, boolean useTimeout) {

        if (!this.haveInitialEntries) { // on first call to getEntry()

            // A zero timeout before initialization returns null at once, because getInitialEntries
            // blocks on every queue without a timeout.
            if (useTimeout && msTimeout == 0)
                // a zero timeout must not block on reading the initial entries
                return null;

            // Leaves the lowest-keyed node current, with its first entry still parked; that entry
            // is the one returned just below.
            getInitialEntries(); //populate arraylists from entries and queues
            this.haveInitialEntries = true;
        }

        /*
         * this variable holds the logEntry to be returned to our caller,
         * typically a logEntry we peeked ahead to order the logEntry streams.
         */
        LogEntry returnLogEntry = this.currentRacNodeInfo.getNextLogEntry();
        // A parked entry of the current node is handed out first and cleared, so it is returned
        // exactly once.
        if (returnLogEntry != null)
            currentRacNodeInfo.setNextLogEntry(null);
        else {

            /*
             * Read the next entry of the current node, peek at its log position and
             * decide which node to take the next entry from: (1) nextLogEntry, or
             * (2) the already peeked entry of the node first in minList.
             */

            while (returnLogEntry == null) {

                boolean mustDetermineCurrentNode = true;

                LogEntry nextLogEntry; // the result of the BLOCKING read of the queue
                // A timeout returns before anything is taken from the queue, so no entry is lost
                // and the next call resumes at the same point.
                if (useTimeout) {

                    //returns null on a time-out
                    nextLogEntry = this.currentLogEntryQueue.getEntry(msTimeout);
                    if (nextLogEntry == null)
                        return null;
                } else // otherwise, we block as ever.
                    nextLogEntry = this.currentLogEntryQueue.getEntry();

                //for RAC, the log reader can get the STOP op for one node before the others.
                //the first STOP received must have originated from the current node
                if (nextLogEntry.getOperation() == 'S') {

                    // The STOP entry itself is returned to the caller after every node has been
                    // marked stopped.
                    mustDetermineCurrentNode = false;
                    Trace.traceAlways("Reader received first stop operation from node " + this.currentNodeIndex);
                    handleStop();
                    return nextLogEntry;
                }

                CurrentPosition currentPosition = nextLogEntry.getCurrentLogPosition();
                long nextLogEntryScn = OracleRedoBookmarkHandler.getSCNFromPosition(currentPosition);
                long lastLogEntryScn = currentRacNodeInfo.getSavedLogEntryScn();

                // Example: the current node's saved SCN is 100. If it reads another entry at SCN
                // 100, that entry is returned directly. If it reads SCN 105, the entry is parked,
                // the key (105, thread, node) is added, and the node with the lowest key, say
                // another node at 102, becomes current; its parked entry is returned.
                if (nextLogEntryScn == lastLogEntryScn) {

                    // same SCN: keep reading from the current node
                    mustDetermineCurrentNode = false;
                } else {

                    if (Trace.isOn()) {
                        Trace.trace(this.currentLogEntryQueue.getName() +" Next Entry will be: " +
                                nextLogEntry.toString()
                                );
                    }
                    //Peek ahead.  Save the new entry scn and the new entry
                    this.currentRacNodeInfo.setNextLogEntry(nextLogEntry);
                    this.currentRacNodeInfo.setSavedLogEntryScn(nextLogEntryScn);

                    ScnThreadId scnThreadId =
                            new ScnThreadId(nextLogEntryScn,
                                    this.currentRacNodeInfo.getThreadInfo().getNode().getThreadId(),
                                    this.currentNodeIndex);
                    // The current node's key was removed when it was chosen, so this puts the node
                    // back into contention with its new SCN.
                    this.minList.add(scnThreadId);
                }

                if (mustDetermineCurrentNode) {

                    this.determineCurrentNode();

                    /*
                     * Preserve ordering across nodes by taking the peeked entry of the
                     * newly current node.
                     */
                    returnLogEntry = currentRacNodeInfo.getNextLogEntry();
                    // Cleared so the entry is not returned a second time by the parked-entry check
                    // at the top of the next call.
                    currentRacNodeInfo.setNextLogEntry(null);
                } else
                    returnLogEntry = nextLogEntry;
            }
        }

        if (Trace.isOn()) {

            String currentLogEntryQueueName = this.currentLogEntryQueue !=null ?
                    this.currentLogEntryQueue.getName() : "null";
                    Trace.trace(currentLogEntryQueueName + " Entry is: " + returnLogEntry.toString());
        }
        return returnLogEntry;
    }


    /**
     * Takes and removes the lowest key, then points all three current-node fields at that node.
     * With zero nodes minList is empty, and TreeSet.first() throws NoSuchElementException.
     */
    private void determineCurrentNode() {

        ScnThreadId currentScnThreadId = this.minList.first();
        this.minList.remove(currentScnThreadId);
        this.currentNodeIndex = currentScnThreadId.nodeIndex;
        this.currentRacNodeInfo = arrayListOfNodes.get(this.currentNodeIndex);
        currentLogEntryQueue = this.currentRacNodeInfo.getQueue();

        if (this.currentNodeIndex != this.lastNodeIndex) {
            if (Trace.isOn()) {
                Trace.traceBinary("Changing from reader node ",
                        Integer.valueOf(this.lastNodeIndex),
                        " to node ",
                        Integer.valueOf(this.currentNodeIndex));
            }
            this.lastNodeIndex = this.currentNodeIndex;
        }
    }


    private void handleStop() {

        // The STOP must have come from the current node's queue. Any other queue means the
        // current-node fields are out of step, and this fails hard.
        if (this.arrayListOfNodes.get(this.currentNodeIndex).getQueue() != this.currentLogEntryQueue)
            throw new AssertionError("Not clear which queue provided STOP entry");

        this.declareNodeIsStopped(this.currentNodeIndex);

        StopRequestState logReaderStopRequestState = this.getStopRequestState();
        // Escalates to an ABORT request while keeping the reason already recorded in the stop
        // state.
        logReaderStopRequestState.requestComponentStop(StopRequestSeverity.ABORT, logReaderStopRequestState.getReason());

        //the STOP only showed up on one node, so mark the remaining nodes stopped as well.
        for (int i = 0; i < this.arrayListOfNodes.size(); ++i) {

            if (i != this.currentNodeIndex) // since getEntry() already read the STOP
                this.declareNodeIsStopped(i);
        }

        // Clearing minList and all parked entries means no entry peeked from another node is
        // handed out after the stop.
        this.clearState();

        SourceMirrorSubscriptionController.synchronizeComponentShutdown(this, -1L);
    }


    /**
     * Nulls the queue but leaves the node in the list, because list positions are node indexes;
     * its parked entry and saved SCN are reset as well.
     */
    private void declareNodeIsStopped(int nodeIndex) {

        OracleRedoRacNodeInfo racNodeInfo = arrayListOfNodes.get(nodeIndex);
        //do not remove the node from arrayListOfNodes as its indices are node indices
        racNodeInfo.setQueue(null);
        Trace.traceAlways("Log reader for Rac Node " + nodeIndex + " with ThreadId " + racNodeInfo.getThreadInfo().getNode().getThreadId() + " has stopped.");

        racNodeInfo.setNextLogEntry(null);
        racNodeInfo.setSavedLogEntryScn(0L);
    }


    /**
     * Reads the first entry of every node, records it as that node's peeked entry
     * and selects the node with the lowest SCN as the current node.
     */
    public void getInitialEntries() {

        // Requires every node's queue to be set already, by initializeNodes or
        // setLogEntryQueueList. Each queue is read once, in index order, and each read blocks.
        OracleRedoRacNodeInfo racNodeInfo = null;
        CdcQueue<LogEntry> logEntryQueue = null;
        LogEntry logEntry = null;
        CurrentPosition currentPosition = null;
        long logEntryScn = 0;

        for (int i = 0 ; i < numberOfRacNodes; ++i) {

            racNodeInfo = this.arrayListOfNodes.get(i);
            logEntryQueue = racNodeInfo.getQueue();
            assert logEntryQueue != null;
            logEntry = logEntryQueue.getEntry(); // block
            VThreadInfo threadInfo = racNodeInfo.getThreadInfo();

            Trace.traceAlways("Initialized RAC node \"" + threadInfo.toString() + "\"");

            if (Trace.isOn()) {
                Trace.trace(logEntryQueue.getName() + " First Entry : " + logEntry.toString());
            }

            //the first log entry becomes the node's peeked entry
            racNodeInfo.setNextLogEntry(logEntry);

            currentPosition = logEntry.getCurrentLogPosition();
            logEntryScn = OracleRedoBookmarkHandler.getSCNFromPosition(currentPosition);
            racNodeInfo.setSavedLogEntryScn(logEntryScn);
            //add it to the minList...
            ScnThreadId scnThreadId = new ScnThreadId(logEntryScn, threadInfo.getNode().getThreadId(), i);
            // Example: node 0 starts at SCN 120 on thread 1 and node 1 at SCN 115 on thread 2.
            // Node 1's key sorts first, so the next line makes node 1 current.
            this.minList.add(scnThreadId);
        }

        this.determineCurrentNode();

        Trace.traceAlways("Reader: " + numberOfRacNodes + " RAC nodes detected; component initialization successful");
    }


    public void printLogEntryInfo(LogEntry logEntry) throws CdcException {

        final char operation = logEntry.getOperation();
        // Only operations P, p, A, C and J are printed; anything else returns without output.
        if (operation != 'P'
                && operation != 'p'
                && operation != 'A'
                && operation != 'C'
                && operation != 'J'
                )
            return;

        System.out.println(" Current time: " + System.currentTimeMillis());
        StringBuilder strBuffer = new StringBuilder();

        CurrentPosition currentPosition = logEntry.getCurrentLogPosition();
        long scn = OracleRedoBookmarkHandler.getSCNFromPosition(currentPosition);
        strBuffer.append(" SCN: ").append(scn);
        // The thread id printed is the current node's, taken from currentRacNodeInfo rather than
        // from the entry.
        strBuffer.append(" ThreadId: ").append(this.currentRacNodeInfo.getThreadInfo().getNode().getThreadId());
        strBuffer.append(" opType: ").append(operation);

        long objectId = logEntry.getObjectId();
        strBuffer.append(" Object Id: ").append(objectId);

        TransactionId txnId = logEntry.getTransactionId();
        // Keeps the first 8 characters; a transaction id string shorter than 8 characters makes
        // substring throw StringIndexOutOfBoundsException.
        final String txnIdString = txnId.toString().substring(0, 8); // retrieve first 8 characters
        strBuffer.append(" txnId: ").append(txnIdString);


        System.out.println(strBuffer.toString());
    }


    /**
     * Initializes the nodes and hands the output queue of each log reader
     * to the matching RAC node.
     */
    @Override
    protected void initializeNodes(final PipelineComponent<?,Object> predecessor) throws SQLException, CdcException {

        // The superclass creates the nodes first; the i-th LogReader found is then paired with
        // node i, matching the order in which the readers were created.
        super.initializeNodes(predecessor);

        int i = 0;
        for (PipelineNode<?,?> node : this.getComponentNodes()) {

            if (node instanceof LogReader) {

                @SuppressWarnings("unchecked")
                CdcQueue<LogEntry> logEntryQueue = ((LogReader) node).getOutputQueue();
                this.arrayListOfNodes.get(i).setQueue(logEntryQueue);
                ++i;
            }
        }
    }


    @Override
    public void initializeComponent(PipelineComponent<?,Object> predecessor) throws CdcException, SQLException {

        super.initializeComponent(predecessor);

        // Resetting the flag makes the next getEntry read the initial entries of every node again,
        // using the queues set by initializeNodes.
        this.haveInitialEntries = false;
        this.clearState(); // configured differently in getEntry() and getInitialEntries()
    }


    /**
     * Returns the merge to its starting state: no current node, an empty minList, and no parked
     * entry or saved SCN on any node.
     */
    private void clearState() {

        this.currentNodeIndex = -1;
        this.currentRacNodeInfo = null;
        this.currentLogEntryQueue = null;

        this.lastNodeIndex = -1;
        this.minList.clear();

        for (OracleRedoRacNodeInfo node : this.arrayListOfNodes) {
            node.setNextLogEntry(null);
            node.setSavedLogEntryScn(0L);
        }
    }
}
