package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.reader.messages.dataobjects.RemoteReaderId;
import com.galtetix.ts.scrapers.bookmark.handlers.Db2udbDpfBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.cdc.AbstractLogReaderComponent;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogReader;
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

/**
 * The DPF Log Reader Component creates one local Log Reader per active DB2 DPF node,
 * merges their Log Entry streams into a single stream and orchestrates their stop.
 *
 * Each Log Reader has its own output queue. The streams are merged by the VTS (Virtual Timestamp)
 * of the commit position of commit-like entries: when a node reaches such an entry with a new VTS,
 * the node with the lowest pending VTS becomes the current node.
 */
public class Db2DpfLogReaderComponent extends AbstractLogReaderComponent {
    private final Object logReaderListLock = new Object();
    private final ArrayList<Db2NodeInfo> arrayListOfNodes;
    private final int numberOfDpfNodes;
    /**
     * Holds one entry for every node except the current one, ordered by VTS and then by node id.
     * first() is therefore the next node to read from.
     */
    private final TreeSet<VtsNodeId> minList = new TreeSet<VtsNodeId>();
    private int lastNodeIndex;
    private int currentNodeIndex;
    private Db2NodeInfo currentNodeInfo;
    private CdcQueue<LogEntry> currentLogEntryQueue;
    private boolean stopped = false;


    public Db2DpfLogReaderComponent(SourceMirrorPipelineController master, PipelineComponent.Scope scope, Db2SystemInfo sysInfo) {
        super(master, scope);
        
        // The order of this list defines the node index used for log readers, queues and min list
        // entries.
        arrayListOfNodes = sysInfo.getArrayListOfActiveNodes();
        Necessity.necessity(arrayListOfNodes != null);
        numberOfDpfNodes = arrayListOfNodes.size();
        // clearState reads index 0, so the active node list must not be empty.
        clearState();
    }

    /**
     * The VtsNodeId is a constant that identifies a node by its VTS and node id
     * while it is waiting in the min list.
     */
    private static class VtsNodeId implements Comparable<VtsNodeId> {
        public final long vts;
        public final int nodeId;
        public final int nodeIndex;
        
        protected VtsNodeId(long pVts, int pNodeId, int pNodeIndex) {
            vts = pVts;
            nodeId = pNodeId;
            nodeIndex = pNodeIndex;
        }

        /**
         * Uses vts and nodeId only, matching equals and compareTo. nodeIndex does not take part in
         * identity.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + nodeId;
            result = prime * result + (int) (vts ^ (vts >>> 32));
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            VtsNodeId other = (VtsNodeId) obj;
            if (nodeId != other.nodeId)
                return false;
            if (vts != other.vts)
                return false;
            return true;
        }

        @Override
        public int compareTo(VtsNodeId pVtsNodeId) {
            if (this == pVtsNodeId) {
                return 0;
            }
            assert pVtsNodeId != null;
            
            // Ties on VTS are broken by node id. Nodes at the same VTS stay separate TreeSet
            // entries and are taken lowest id first. Only an equal VTS and node id compares as 0,
            // in which case TreeSet.add keeps the existing entry.
            int retVal = 0;
            if (this.vts > pVtsNodeId.vts)
                retVal = 1;
            else if (this.vts < pVtsNodeId.vts)
                retVal = -1;
            else { /* Equal Vts Values, we must compare the node ids */
                if (this.nodeId > pVtsNodeId.nodeId)
                    retVal = 1;
                else if (this.nodeId < pVtsNodeId.nodeId)
                    retVal = -1;
                else {  // Equal Vts values & Equal node ids .... should not happen 
                    retVal = 0;
                }
            }
            return retVal;
        }

        @Override
        public String toString() {
            // The VTS is printed in hex.
            return "VtsNodeId: vts=" + Long.toHexString (vts) + ", nodeId=" + nodeId + ", nodeIndex=" + nodeIndex;
        }
        
    }

    
    /**
     * Adds a {@link Db2DpfLogReaderNode} for this component to the nodes created by the parent class.
     */
    @Override
    protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException {
        List<PipelineNode<?, ?>>result = super.delegateCreatePipelineNodes();
        Db2DpfLogReaderNode dpfLogReaderNode = new Db2DpfLogReaderNode(this);
        result.add(dpfLogReaderNode);
        return result;
    }

    /**
     *  Returns a list of local Log Readers, one per DPF node (partition).
     */
    @Override
    public List<LogReader> delegateCreateLocalLogReaderNodes() throws CdcException, SQLException {
        List<LogReader> result = new ArrayList<LogReader>();
        
        synchronized (logReaderListLock) {
            // Reader i is built for node info i. initializeNodes relies on this order to hand
            // queue i back to node info i.
            for (int i = 0; i < numberOfDpfNodes; i++) {
                Db2udbLogReader logReader = new Db2udbLogReader(this /*Db2DpfLogReaderComponent*/, getRecursionPreventionInfo(), getSubscriptionName(), arrayListOfNodes.get(i));
                result.add(logReader);
            }
        }
        
        return result;
    }

    /**
     * (non-Javadoc)
     * @see com.galtetix.ts.scrapers.cdc.AbstractLogReaderComponent#delegateCreateRemoteLogReaderNodes(java.util.Set)
     */
    @Override
    public List<LogReader> delegateCreateRemoteLogReaderNodes(Set<RemoteReaderId> configuredRemoteReaders)
        throws CdcException, SQLException {
        // No remote log readers are used for DPF
        return Collections.emptyList();
    }    

    
    /**
     * Initializes the nodes through the parent class, then hands the output queue of each
     * Log Reader node to the node info at the same index.
     */
    @Override
    protected void initializeNodes(PipelineComponent<?, Object> master) throws SQLException, CdcException {
        super.initializeNodes(master);
        // i counts only LogReader nodes, so other component nodes do not shift the index mapping.
        int i = 0;
        for (PipelineNode<?, ?> node : getComponentNodes()) {
            if (node instanceof LogReader) {
                CdcQueue<LogEntry> logEntryQueue = ((LogReader)node).getOutputQueue();
                /* The log entry queue for the nodes should map one to one with the index
                 * of the ArrayList for the node info objects.
                 */
                arrayListOfNodes.get(i).setQueue(logEntryQueue);
                i++;
            }
        }
    }
    
    

    // Returns the next log entry of the merged stream, or null if the timeout expires.
    LogEntry getEntry(long timeout, boolean useTimeout) {
        // Precondition: the current node holds no parked entry. A parked entry is returned and
        // cleared at the moment its node becomes current.
        LogEntry returnLogEntry = currentNodeInfo.getNextLogEntry();
        if (returnLogEntry != null) {
            throw new NecessityException("DB2 DPF merge algorithm current node has a saved log entry! This entry should have been cleared! If we return it, it may be out of sequence or a duplicate!");
        }
        
        // Each pass reads one entry from the current queue. An entry that triggers a node switch
        // is parked on its node rather than lost.
        while(returnLogEntry ==null) { //this must be an _endless_ loop to get the next good entry.
            LogEntry nextLogEntry;
            if (useTimeout) {
                nextLogEntry = currentLogEntryQueue.getEntry(timeout);
                // With a timeout, an empty queue ends the call with null and leaves the merge
                // state as it was.
                if (nextLogEntry == null) { //Early out if the observer times out.
                    return null;
                }
            } else {
                nextLogEntry = currentLogEntryQueue.getEntry();
            }
            char operation = nextLogEntry.getOperation();

            // A stop entry is returned immediately after every node has been declared stopped and
            // the merge state reset.
            if (operation == 'S'){
                 boolean mustDetermineCurrentNode = false;
                 if (Trace.isOn()) {
                     Trace.traceBinary("Received first stop operation from node ", currentNodeIndex);
                 }
                 handleStop();
                 return nextLogEntry;
            } //STOP

            boolean mustDetermineCurrentNode;   //the next log entry with the lowest vts 
            // Only commit-like operations may switch nodes. Any other entry belongs to the
            // transaction in progress on the current node and is returned as read.
            if (operation == 'C' || operation == 'e' || operation == 'c' || operation == 's' || operation == 'p'
                    || operation == 'P') {
                // Commit-like entries: switch nodes when the VTS changes.
                CommitPosition commitPosition = nextLogEntry.getCommitLogPosition();
                long nextLogEntryVts = Db2udbDpfBookmarkHandler.getVtsFromCommitPosition(commitPosition);                    
                long lastLogEntryVts = currentNodeInfo.getSavedLogEntryVts();
                // Further commit-like entries with the same VTS as the node's last one stay on
                // this node.
                mustDetermineCurrentNode = (nextLogEntryVts != lastLogEntryVts);
                if (mustDetermineCurrentNode) {
                    if (Trace.isOn()) {
                        Trace.traceBinary("DPF LE from Q ", currentLogEntryQueue.getName(), " Next Entry will be ", nextLogEntry.getCurrentLogPosition().getBytes());
                    }
                    // The entry is parked and the node rejoins the min list at its new VTS. If its
                    // VTS is the lowest, it may be chosen again.
                    currentNodeInfo.setNextLogEntry(nextLogEntry);
                    currentNodeInfo.setSavedLogEntryVts(nextLogEntryVts);

                    VtsNodeId vtsNodeId = new VtsNodeId(nextLogEntryVts, currentNodeInfo.getPartitionId(), currentNodeIndex);
                    minList.add(vtsNodeId);
                }
            } else {
                mustDetermineCurrentNode = false;
            }

            if (mustDetermineCurrentNode) {
                // Example: node 0 reaches VTS 0x20 while node 1 waits at 0x10. Node 1 becomes
                // current and its parked entry is returned; node 0 keeps its entry parked.
                determineCurrentNode();

                // After clearState the other nodes wait at VTS 0 with nothing parked. The new
                // current node then yields null and the loop reads from its queue, so each node is
                // primed with its first commit in turn.
                returnLogEntry = currentNodeInfo.getNextLogEntry();
                // Clearing here keeps the precondition checked at the top of the method.
                currentNodeInfo.setNextLogEntry(null); 
            } else {   
                // Select the current log entry as this node is in the middle of a transaction.
                returnLogEntry = nextLogEntry;
            }
        } //(foreverloop) that keeps trying to return an LE 
        
        // stopped is only set by handleStop, so this traces entries handed out on calls after a
        // stop.
        if ((returnLogEntry != null) && stopped) {
            Trace.traceAlways("Error: Engine stopped. Still returning log entry: " + returnLogEntry.toString());
        }
        
        if ((returnLogEntry != null) && Trace.isOn()) {
            String currentLogEntryQueueName =  ((currentLogEntryQueue != null) ? currentLogEntryQueue.getName() : "null");
            Trace.traceBinary("Returning DPF LE from Q ", currentLogEntryQueueName);
        }
        return returnLogEntry;
    }

    
    /**
     * The min list is a TreeSet ordered by VTS, so its first element is the node with the lowest VTS.
     * That node is removed from the min list and becomes the current node.
     * A node is on the min list whenever it is not the current node.
     */
    private void determineCurrentNode() {
        // Never empty here, because the current node was added just before. With a single node,
        // that node is chosen again.
        VtsNodeId currentVtsNodeId = minList.first();
        minList.remove(currentVtsNodeId);
        
        currentNodeIndex = currentVtsNodeId.nodeIndex;
        currentNodeInfo = arrayListOfNodes.get(currentNodeIndex);
        currentLogEntryQueue = currentNodeInfo.getQueue();
        // lastNodeIndex only serves to trace node changes.
        if (currentNodeIndex != lastNodeIndex) {
            if (Trace.isOn()) {
                Trace.traceBinary("Changing from node ", lastNodeIndex, " to node ", currentNodeIndex);
            }
            lastNodeIndex = currentNodeIndex;
        }
    }

    
   
    /**
     * Handle a stop operation received from the current queue.
     * Declares every node stopped, requests an abort of the component and resets the merge state.
     * 
     */

    private void handleStop() {
        // A stop must come from the current node's queue. Any other state cannot be attributed to
        // one node.
        if (arrayListOfNodes.get(currentNodeIndex).getQueue() != currentLogEntryQueue) {
            throw new AssertionError ("Not clear which queue provided STOP entry");
        }
        declareNodeIsStopped(currentNodeIndex);
        StopRequestState logReaderStopRequestState = getStopRequestState();
        // The whole component is aborted with the reason already recorded in the stop request
        // state.
        logReaderStopRequestState.requestComponentStop(StopRequestSeverity.ABORT, logReaderStopRequestState.getReason());
        /* Short circuit mark nodes to stopped / abort the components now */
        for (int i = 0; i < arrayListOfNodes.size(); i++) {
            if (i != currentNodeIndex) {
                declareNodeIsStopped(i);
            }
        }
        // Queues were set to null above, so after the reset currentLogEntryQueue is null until
        // queues are set again.
        clearState();
        stopped = true;
    }

    
    /**
     * The input index determines which Db2NodeInfo and associated queue is to be used.  We simply reset the 
     * fields of this node info.
     */
    private void declareNodeIsStopped(int nodeIndex) {
        Db2NodeInfo db2NodeInfo = arrayListOfNodes.get(nodeIndex);
        // A null queue marks the node as stopped. Its parked entry and VTS are discarded below.
        db2NodeInfo.setQueue(null);
        Trace.traceAlways("Log reader for DPF Node at index " + nodeIndex + " with nodeId "
                            + db2NodeInfo.getPartitionId() + " has stopped.");

        
        db2NodeInfo.setNextLogEntry(null);
        db2NodeInfo.setSavedLogEntryVts(0L);       
    }

    /**
     * (non-Javadoc)
     * @see com.galtetix.ts.scrapers.cdc.AbstractLogReaderComponent#initializeComponent(com.galtetix.ts.engine.component.PipelineComponent)
     */
    @Override
    public void initializeComponent(PipelineComponent<?, Object> master) throws CdcException, SQLException {
        super.initializeComponent(master);
        // A re-initialized component starts merging from node 0 and is no longer marked stopped.
        clearState();
        stopped = false;
    }
    
    
    /** 
     * The initialization of the state of the component when logEntryQueues are set up.
     */
    private void clearState() {
        currentNodeIndex = 0;
        // Node 0 starts as current. Every other node waits in the min list at VTS 0, so none can
        // be skipped before it reports a real VTS.
        currentNodeInfo = arrayListOfNodes.get(currentNodeIndex);
        currentLogEntryQueue = currentNodeInfo.getQueue();
        lastNodeIndex = currentNodeIndex;
        minList.clear();
        /*
         * We clear out the contents of the list and re-populate.
         * This makes refill resets easy.
         */
        for (int i = 0; i < arrayListOfNodes.size(); i++) {
            Db2NodeInfo node = arrayListOfNodes.get(i);
            node.setNextLogEntry(null);
            node.setSavedLogEntryVts(0L);
            // The current node is never in the min list.
            if (i != 0) {
                minList.add(new VtsNodeId(0L, node.getPartitionId(), i));
            }
        }
    }

    
    /**
     * A convenience method that
     * sets the queue of each {@link Db2NodeInfo}
     * from the given list, by matching index,
     * and then resets the merge state.
     * 
     * The queue list index must match the node
     * index of the corresponding log reader.
     *   
     */
    public void setLogEntryQueueList(ArrayList<CdcQueue<LogEntry>> queueList) {
        // Stops at the shorter list. Nodes beyond the given queues keep their previous queue.
        for (int i = 0; i < queueList.size() && i < arrayListOfNodes.size(); i++) {
            arrayListOfNodes.get(i).setQueue(queueList.get(i));
        }
        // Queues changed, so the merge restarts from node 0 with all VTS values cleared.
        clearState();
        return;
    }
}
