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
 * Merges the output queues of all active DPF nodes into one stream ordered by the VTS taken from
 * commit positions. It keeps reading one node's queue until a commit-position entry with a new VTS
 * shows up, parks that entry, and switches to the node with the smallest VTS.
 */
public class Db2DpfLogReaderComponent extends AbstractLogReaderComponent
{

    private final ArrayList<Db2NodeInfo> arrayListOfNodes;

    private final int numberOfDpfNodes;

    /**
     * Holds one entry for each node that is not being read right now. The current node is absent
     * and is re-added only when it reaches a new VTS.
     */
    private final TreeSet<VtsNodeId> minList = new TreeSet<VtsNodeId>();

    private int lastNodeIndex;

    private int currentNodeIndex;

    private Db2NodeInfo currentNodeInfo;

    private CdcQueue<LogEntry> currentLogEntryQueue;

    private final Object logReaderListLock = new Object();
    
    private boolean stopped = false;
    /**
     * Composite wrapper object so we can keep track of journal VTSs from DPF nodes.
     * 
     *
     */
    private static class VtsNodeId implements Comparable<VtsNodeId>
    {
        /**
         * Only vts and nodeId take part in ordering and equalsTo. Two entries that differ only in
         * nodeIndex count as duplicates in a TreeSet, so the second add is ignored.
         */
        public final long vts;

        public final int nodeId;

        public final int nodeIndex;

        protected VtsNodeId(long pVts, int pNodeId, int pNodeIndex)
        {
            vts = pVts;
            nodeId = pNodeId;
            nodeIndex = pNodeIndex;
        }

        /**
         * @return true if pVts.vts == vts and pVts.nodeId == nodeId. Returns true of may be pVts == this (==)
         */
        public boolean equalsTo(VtsNodeId pVtsNodeId)
        {
            if (this == pVtsNodeId)
            {
                return true;
            }
            assert pVtsNodeId != null;
            if (vts == pVtsNodeId.vts && nodeId == pVtsNodeId.nodeId)
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        /**
         * Compares VTSs. If VTSs are equal node ids are compared. The node id is used to break ties.
         */
        @Override
        public int compareTo(VtsNodeId pVtsNodeId)
        {
            if (this == pVtsNodeId)
            {
                return 0;
            }
            assert pVtsNodeId != null;
            int retVal = 0;

            if (this.vts > pVtsNodeId.vts)
            {
                retVal = 1;
            }
            else if (this.vts < pVtsNodeId.vts)
            {
                retVal = -1;
            }
            // else both vts' are equal, so just look at nodes if nodes are different
            else if (this.nodeId > pVtsNodeId.nodeId)
            {
                retVal = 1;
            }
            else if (this.nodeId < pVtsNodeId.nodeId)
            {
                retVal = -1;
            }
            // else both are equal
            return retVal;
        }
        
        /**
         * The TreeSet orders only by compareTo. With assertions enabled, any hash-based use stops
         * here.
         */
        @Override
        public int hashCode()
        {
            assert false : "hashCode not implemented";
            return 1;
        }

        @Override
        public String toString()
        {
            return "VtsNodeId: vts=" + Long.toHexString(vts) + ", nodeId=" + nodeId + ", nodeIndex=" + nodeIndex;
        }
    }

    public Db2DpfLogReaderComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope,
        Db2SystemInfo sysInfo)
    {
        super(controller, scope);
        arrayListOfNodes = sysInfo.getArrayListOfActiveNodes();
        // An empty list passes this check but fails in clearState, which always reads index 0.
        Necessity.sourceNecessity(arrayListOfNodes != null);
        numberOfDpfNodes = arrayListOfNodes.size();
        clearState();
    }

    @Override
    protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException
    {
        List<PipelineNode<?, ?>> result = super.delegateCreatePipelineNodes();
        result.add(new Db2DpfLogReaderNode(this));
        return result;
    }

    @Override
    public List<LogReader> delegateCreateLocalLogReaderNodes() throws CdcException, SQLException
    {
        List<LogReader> result = new ArrayList<LogReader>();
        synchronized (logReaderListLock)
        {
            // One reader per active node, in list order. initializeNodes attaches the queues back
            // by the same index.
            for (int i = 0; i < numberOfDpfNodes; i++)
            {
                LogReader logReader;
                logReader = new Db2udbLogReader(this, getRecursionPreventionInfo(), getSubscriptionName(), arrayListOfNodes.get(i));
                result.add(logReader);
            }
        }
        return result;
    }

    
    @Override
    public List<LogReader> delegateCreateRemoteLogReaderNodes(Set<RemoteReaderId> configuredRemoteReaders)
        throws CdcException, SQLException
    {
        return Collections.emptyList(); // DPF does not support remote log readers
    }

    
    @Override
    protected void initializeNodes(PipelineComponent<?, Object> predecessor) throws SQLException, CdcException
    {
        super.initializeNodes(predecessor);
        int i = 0;
        // i counts only LogReader nodes, so the Db2DpfLogReaderNode added after them does not
        // shift the index. The i-th reader must belong to the i-th node.
        for (PipelineNode<?, ?> node : this.getComponentNodes())
        {
            if (node instanceof LogReader)
            {
                // We suppose the nodes are returned in the same order
                CdcQueue<LogEntry> logEntryQueue = ((LogReader)node).getOutputQueue();
                
                arrayListOfNodes.get(i).setQueue(logEntryQueue);
                i++;
            }
        }
    }

    /**
     * Returns the next merged entry. It returns null only when useTimeout is set and the current
     * queue yields nothing in time; state is unchanged, so the next call resumes on the same
     * queue. An 'S' entry is returned once every node has been declared stopped.
     */
    LogEntry getEntry(long timeout, boolean useTimeout)
    {
        // Log header is read.
        // Now we have to merge :(

        // nextLogEntry MUST bet set to null, at least after a partition's log entry is dequeued.
        // Otherwise, we could return a log entry twice or worse, out of sequence.
        LogEntry returnLogEntry = currentNodeInfo.getNextLogEntry();
        if (returnLogEntry != null)
        {
            // This is serious.
            throw new NecessityException("DB2 DPF merge algorithm current node has a saved log entry!"
                                         + " This entry should have been cleared!"
                                         + " If we return it, it may be out of sequence or a duplicate!");
        }

        LogEntry nextLogEntry;

        while (returnLogEntry == null)
        {
            if (useTimeout)
            {
                nextLogEntry = currentLogEntryQueue.getEntry(timeout);
                if (nextLogEntry == null)
                {
                    // Queue is empty or has not entry for specified timeout, so do not return a log entry
                    return null;
                }
            }
            else
            {
                nextLogEntry = currentLogEntryQueue.getEntry();
            }

            char operation = nextLogEntry.getOperation();

            // Deal with STOP case, block all readers if current reader read STOP
            if (operation == 'S')
            {
                boolean mustDetermineCurrentNode = false;
                if (Trace.isOn())
                {
                    Trace.traceBinary("Received first stop operation from node ", Integer.valueOf(currentNodeIndex));
                }

                // Simply invoke the method to handle this stop and return the stop entry to the outside world.
                handleStop();
                return nextLogEntry;
            }

            boolean mustDetermineCurrentNode = false;
            // Operations carrying a commit position: a new VTS may switch the current node
            if ((operation == 'C') || (operation == 'e')
                || (operation == 'c')
                || (operation == 's') || (operation == 'p')
                || (operation == 'P'))
            {
                CommitPosition commitPosition = nextLogEntry.getCommitLogPosition();
                // After a reset the saved VTS is 0, so a node's first commit-position entry
                // normally counts as a change.
                long nextLogEntryVts = Db2udbDpfBookmarkHandler.getVtsFromCommitPosition(commitPosition);
                long lastLogEntryVts = currentNodeInfo.getSavedLogEntryVts();

                mustDetermineCurrentNode = (nextLogEntryVts != lastLogEntryVts);
                if (mustDetermineCurrentNode)
                {
                    if (Trace.isOn())
                    {
                        Trace.traceBinary("DPF LE from Q ", currentLogEntryQueue.getName(),
                                          " Next Entry will be ",
                                          nextLogEntry.getCurrentLogPosition().getBytes());
                    }
                    
                    // Parked rather than returned: the entry may only go out once this node again
                    // has the smallest VTS. It is returned and cleared when the node is chosen.
                    currentNodeInfo.setNextLogEntry(nextLogEntry);
                    currentNodeInfo.setSavedLogEntryVts(nextLogEntryVts);

                    final VtsNodeId vtsNodeId = new VtsNodeId(nextLogEntryVts, currentNodeInfo.getPartitionId(),
                                                              currentNodeIndex);

                    // Example: nodes 0, 1 and 2 start with node 0 current and the others at VTS 0.
                    // Node 0 reads a commit at VTS 0x50, parks it and is inserted. first() is then
                    // node 1 at VTS 0, which has no parked entry, so the loop goes on reading node
                    // 1's queue.
                    minList.add(vtsNodeId);
                }
            }

            if (mustDetermineCurrentNode)
            {
                // This may pick the same node again when its new VTS is still the smallest. In
                // that case the entry parked just above is returned at once.
                determineCurrentNode();
                
                returnLogEntry = currentNodeInfo.getNextLogEntry();
                
                // Clear this entry! We MUST NOT leave unexpected log same, as we may end up out of order or worse, duplicates!
                currentNodeInfo.setNextLogEntry(null);
            }
            else
            {
                // Entries without a commit position, and commit entries at an unchanged VTS, pass
                // through in queue order.
                returnLogEntry = nextLogEntry;
            }
        }

        if (returnLogEntry != null && stopped)
        {
            Trace.traceAlways("Error: Engine stopped. Still returning log entry: " + returnLogEntry.toString());
        }
        if (returnLogEntry!=null && Trace.isOn())
        {
            String currentLogEntryQueueName = currentLogEntryQueue != null ? currentLogEntryQueue.getName() : "null";
            Trace.traceBinary("Returning DPF LE from Q ", currentLogEntryQueueName);
        }

        return returnLogEntry;
    }

    /**
     * Takes the smallest entry from the minList to select the current node.
     * <ul>
     * <li>next Node (after queue) defines currentNodeIndex </li>
     * <li>lastNodeIndex is set to currentNodeIndex (this is just to keep track of node changes, for debugging purposes)
     * </li>
     * <li>next queue, returned by currentNodeInfo, becomes new currentLogEntryQueue</li>
     * </ul>
     */
    private void determineCurrentNode()
    {
        // Never empty here, because getEntry adds an entry just before calling this.
        VtsNodeId currentVtsNodeId = minList.first();

        // Remove node from "minList" treeSet, indicating that it is time to change source queues.
        // Queue will be allowed to dequeue LE's until a new LE with a new VTS value is encountered.
        // At that time, this "lost VTS" is encounter, it will be re-inserted in the minList treeSet.
        minList.remove(currentVtsNodeId);

        // Finally, determine currentNodeIndex for upCall!
        currentNodeIndex = currentVtsNodeId.nodeIndex;
        // And the appropriate nodeInfo and its queue
        currentNodeInfo = arrayListOfNodes.get(currentNodeIndex);
        currentLogEntryQueue = currentNodeInfo.getQueue();

        // lastNodeIndex only feeds this trace and does not affect the merge.
        if (currentNodeIndex != lastNodeIndex)
        {
            if (Trace.isOn())
            {
                Trace.traceBinary("Changing from node ", Integer.valueOf(lastNodeIndex), " to node ",
                                  Integer.valueOf(currentNodeIndex));
            }
            lastNodeIndex = currentNodeIndex;
        }
    }

    /**
     * Called when current node got a STOP entry. This is the only place that must change the state of
     * the readers to "stopped". It is actually assert error if <code>currentLogEntryQueue</code> is not the exact
     * output queue for the current node. Otherwise it would not be clear which queue provided the STOP
     * entry.
     * 
     * All nodes are now stopped. Alternative nodes that have not yet declare to be in <i>stopped</i> state will
     * execute the {@linkplain #declareNodeIsStopped(int)} method.
     * 
     */
    private void handleStop()
    {
        // Compares by identity. The STOP must come from the current node's own queue.
        if (arrayListOfNodes.get(currentNodeIndex).getQueue() != currentLogEntryQueue)
        {
            throw new AssertionError("Not clear which queue provided STOP entry");
        }

        declareNodeIsStopped(currentNodeIndex); // Declare current node as stopped
        // Set stop state of reader
        StopRequestState logReaderStopRequestState = getStopRequestState();
        // Aborts the component and keeps whatever reason is already recorded.
        logReaderStopRequestState.requestComponentStop(StopRequestSeverity.ABORT, logReaderStopRequestState.getReason());

        // Now declare rest of the nodes as stopped
        for (int i = 0; i < arrayListOfNodes.size(); i++)
        {
            if (i != currentNodeIndex)
            {
                declareNodeIsStopped(i);
            }
        }
        
        // At this point of time we can reset this.
        // Again, nobody will use this object until this component is restarted (if it is restarted).
        clearState();
        
        // Only read by getEntry for tracing; initializeComponent resets it.
        stopped  = true;
    }

    /**
     * Marks the node at the given index as stopped: detaches its queue and clears its saved log entry and VTS.
     */
    private void declareNodeIsStopped(int nodeIndex)
    {
        Db2NodeInfo db2NodeInfo = arrayListOfNodes.get(nodeIndex);
        db2NodeInfo.setQueue(null);
        Trace.traceAlways("Log reader for DPF Node at index " + nodeIndex + " with nodeId "
                          + db2NodeInfo.getPartitionId() + " has stopped.");
        db2NodeInfo.setNextLogEntry(null); // this may cause an error if not cleared. It should not.
        // 0 is the same "no VTS seen" value that clearState uses.
        db2NodeInfo.setSavedLogEntryVts(0);
    }
    
    @Override
    public void initializeComponent(PipelineComponent<?, Object> predecessor) throws CdcException, SQLException
    {
        super.initializeComponent(predecessor);
        // Resets merge state before a restart reuses this component.
        clearState();
        stopped = false;
    }

    private void clearState()
    {
        // Node 0 starts as current and stays out of minList. Every other node enters at VTS 0, so
        // on that tie the lower partition id is read first.
        currentNodeIndex = 0;
        currentNodeInfo = arrayListOfNodes.get(currentNodeIndex);
        currentLogEntryQueue = currentNodeInfo.getQueue();

        lastNodeIndex = currentNodeIndex;
        minList.clear();
        for (int i = 0; i < arrayListOfNodes.size(); i++)
        {
            Db2NodeInfo node = arrayListOfNodes.get(i);
            node.setNextLogEntry(null);
            node.setSavedLogEntryVts(0L);
            if (i == 0)
            {
                continue;
            }

            minList.add(new VtsNodeId(0L, node.getPartitionId(), i));
        }
    }
    
    public void setLogEntryQueueList(ArrayList<CdcQueue<LogEntry>> queueList)
    {
        // Pairs queues with nodes by index only up to the shorter list. Extra queues, or nodes
        // without a queue, are left as they are.
        for (int i = 0; (i < queueList.size()) && (i < arrayListOfNodes.size()) ; i++)
        {
            arrayListOfNodes.get(i).setQueue(queueList.get(i));
        }
        clearState();
    }

}
