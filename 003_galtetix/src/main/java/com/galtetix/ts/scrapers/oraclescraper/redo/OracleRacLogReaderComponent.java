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

/**
 * Component which supervises one local log reader per RAC node and merges their entries in SCN order
 */
@TsStatisticProvider
public class OracleRacLogReaderComponent extends AbstractLogReaderComponent {
	
	// Flag is set if this component has already read one LogEntry from each infile and placed it into its
	// RacNodeInfo struct
	private boolean haveInitialEntries;
	
	// ====================================
	// ====== Keep track of RAC nodes ===========================================================
	// Guards the creation of the log readers for the RAC nodes
	private final Object logReaderListLock = new Object();

	/** List of OracleRedoRacNodeInfo objects, of active log readers */
	private final ArrayList<OracleRedoRacNodeInfo> arrayListOfNodes;
	
	/** Number of active RAC log readers */
	private final int numberOfRacNodes;

	// Min list contains an info object for the pending SCN of each node. It holds SCN, Thread ID and node index.
	// Thus the first entry in the list will be the oldest SCN being worked on. For equal SCNs the lower
	// Thread ID comes first.
	// Nodes generally mean Threads!!
	private final TreeSet<ScnThreadId> minList = new TreeSet<ScnThreadId>();

	// Keeping track of the last and current node processed so that by comparing we can see if a node switch has occurred.
	private int lastNodeIndex = -1;
	
	// Currently processed node
	private int currentNodeIndex = -1; 
	
	// Currently used / stored information of entry struct of that node
	private OracleRedoRacNodeInfo	currentRacNodeInfo = null;
	
	// Current output queue for this node
	private CdcQueue<LogEntry> currentLogEntryQueue = null;
		
	/***************************************************************************************************************************/

	/**
	 * Constructor
	 * 
	 * @param inController
	 *            source subscription
	 * @param auditType
	 *            scope of component
	 * @param sysInfo
	 *            system information
	 * @exception EnvironmentUserException
	 *                Environment Exception
	 */
	public OracleRacLogReaderComponent(SourceMirrorPipelineController inController, PipelineComponent.Scope auditType,
			final OracleRedoSystemInfo sysInfo) throws EnvironmentUserException {
		super(inController, auditType);

		// Positions in this list are the node indexes used throughout: reader i, queue i and the
		// nodeIndex stored in minList all refer to element i.
		this.arrayListOfNodes = sysInfo.getArrayListOfActiveNodes();
		// Only a null list is rejected; an empty list passes and yields a component with no
		// readers and nothing to merge.
		Necessity.sourceNecessity(this.arrayListOfNodes != null);
		
		// The node count is fixed at construction; reader creation and initial reads loop over
		// this count, not over the current list size.
		this.numberOfRacNodes = this.arrayListOfNodes.size();
		
		// Starts every node with no parked entry and a saved SCN of 0, the same state a restart
		// goes back to.
		clearState();
		
	}
	
	// ========================================================================================= //
	/*
	 * Internal Class Definitions
	 */
	// ========================================================================================= //
	
	/**
	 * Simple class for managing timing List of processed Nodes
	 */
	private static class ScnThreadId implements Comparable<ScnThreadId> {
		// == Members
		/** SCN of last read Entry */
		public final long scn;

		/** THREAD_ID of last read Entry */
		public final int threadId;
		
		/** Internal Index of node */
		public final int nodeIndex;

		// ============================================================================== //
		
		/**
		 * Constructor
		 * 
		 * @param pScn
		 *            SCN value
		 * @param pThreadId
		 *            Thread ID value
		 * @param pNodeIndex
		 *            Node Index in {@link OracleRacLogReaderComponent#arrayListOfNodes}	
		 */
		protected ScnThreadId(final long pScn, final int pThreadId, final int pNodeIndex) {
			// Fields are final because minList sorts on scn and threadId; an element changing
			// while inside the TreeSet would break its ordering.
			this.scn = pScn;
			this.threadId = pThreadId;
			this.nodeIndex = pNodeIndex;
		}
		
		// ============================================================================== //
		
		/**
		 * Compare two ScnThreadId objects
		 * 
		 * @param pScnThreadId The ScnThreadId to compare against
		 * @return true if the object is not null and contains the same SCN and Thread values; otherwise returns false
		 */
		public boolean equalsTo(final ScnThreadId pScnThreadId) {
			
			// Fast check
			if (this == pScnThreadId) {
				return true;
			}
			
			assert (pScnThreadId != null);
			// nodeIndex is not compared, so two elements from different nodes with the same SCN
			// and thread ID are treated as equal.
			if ((this.scn == pScnThreadId.scn) && (this.threadId==pScnThreadId.threadId)) {
				return (true);
			}
			return (false);
		}
		
		// ============================================================================== //
		
		/**
		 * Compare SCN and THREAD-ID values. If equal      returns 0 
		 * If this SCN is higher than the compared SCN return 1 
		 * If this SCN is lower than the compared SCN return -1
		 * If the SCNs are the same but in this the Thread-Id is higher return 1
		 * If the Thread-Ids are the same returns 0 (which should never be the case in action).
		 * @return -1, 0 or 1
		 */
		@Override
		public int compareTo(final ScnThreadId pScnThreadId) {
			
			// Fast check for identity
			if (this == pScnThreadId) {
				return 0; // Identity or Equality
			}
			
			// Never compare with null
			assert (pScnThreadId != null);
			
			// Order is SCN first, thread ID second, e.g. (100,2) < (100,3) < (101,1). Equal SCN
			// and thread ID give 0, and TreeSet.add then keeps only the first element, so node
			// thread IDs are expected to differ.
			int retVal = 0;
			
			// 1. Compare SCN
			if (this.scn > pScnThreadId.scn) {
				retVal = 1;
			} else if (this.scn < pScnThreadId.scn) {
				retVal = -1;
			} else {
				// 2. Compare Thread
				if (this.threadId > pScnThreadId.threadId) {
					retVal = 1;
				} else if (this.threadId < pScnThreadId.threadId) {
					retVal = -1;
				}
			}
			
			return (retVal);
		}
		
		// ============================================================================== //
		
		/**
		 * hashCode() is NOT implemented; since this value is not used, but instead we implemented dedicated compare functions!
		 * 
		 * @return always 1 
		 */
		@Override
		public int hashCode() {
			// With assertions enabled this fails; otherwise every instance hashes to 1. minList is
			// a TreeSet, which uses compareTo only, so its ordering does not depend on this value.
			assert false : "hashCode not implemented";
			return (1);
		}
		
		// ============================================================================== //
		
        @Override
        public String toString() {
             return "ScnThreadId: scn="+this.scn+", threadId="+this.threadId+", nodeIndex="+this.nodeIndex;
        }
	}
	
	// ========================================================================================= //
	/*
	 * Component Creation
	 */
	// ========================================================================================= //

	/**
	 * Create the pipeline nodes
	 */
	@Override
	protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException {
		// The superclass nodes come first; the merging output node is appended last.
		final List<PipelineNode<?, ?>> result = super.delegateCreatePipelineNodes();
		
		// Create output node
		result.add(new OracleRacLogReaderNode(this));
		
		// Done
		return result;
	}

	/**
	 * Create the log readers for this node
	 * 
	 * @return list of created log readers
	 */
	@Override
	public List<LogReader> delegateCreateLocalLogReaderNodes() throws CdcException, SQLException {
		final List<LogReader> result = new ArrayList<LogReader>();

		// Create a logreader for every RAC node
		synchronized (logReaderListLock) {
			// Readers are created in list order so that the i-th LogReader serves node i;
			// initializeNodes relies on that order when it hands out output queues.
			for (int i=0;i<this.numberOfRacNodes;i++) {
				// Create and store reader
				final OracleRedoLogReader logReader = new OracleRedoLogReader(this, 
						getRecursionPreventionInfo(),
						getSubscriptionName(), 
						this.arrayListOfNodes.get(i), 
						"LOG READER:" + this.arrayListOfNodes.get(i).getThreadId());
				result.add(logReader);
			}
		}

		// Done
		return result;
	}

	/**
	 * Create the remote log readers for this node
	 * <p>
	 * Remote readers are not used by this component
	 * 
	 * @return empty list
	 */
	@Override
	public List<LogReader> delegateCreateRemoteLogReaderNodes(final Set<RemoteReaderId> configuredRemoteReaders) throws CdcException, SQLException {
		// Not used at the moment
		return Collections.emptyList();
	}

	// ========================================================================================= //

	/**
	 * Set the list of queues from which this reader should read its LogEntries. 
	 * 
	 * @param queueList New queue list.
	 */
	public void setLogEntryQueueList(final ArrayList<CdcQueue<LogEntry>> queueList) {
		// Queue i goes to node i. Surplus queues or surplus nodes are ignored, and those nodes
		// keep whatever queue they had.
		for (int i=0;i<queueList.size() && i<this.arrayListOfNodes.size();i++) {
			// Store queue
			this.arrayListOfNodes.get(i).setQueue(queueList.get(i));
		}
	}

	// ================================================================================ //

	/**
	 * Get the next LogEntry from the active queue
	 * 
	 * @param timeout
	 *            The timeout value.
	 * @param useTimeout
	 *            Whether the given time out is to be taken into account.
	 * @return The next LogEntry
	 */
	LogEntry getEntry(final long timeout, final boolean useTimeout) {

		// -- Check if we have first log entries
		if (this.haveInitialEntries == false) {
			if (useTimeout==true) {
				// getInitialEntries reads every node's queue with getEntry() and no timeout, so a
				// zero-timeout poll before initialization returns null without starting it.
				if (timeout == 0L) {
					// Read with timeout==0 before initialization: fast exit
					return (null);
				}
			}
			
			// Get the very first entries from all queues and determine the current queue
			getInitialEntries();
			
			// Set only after every node has delivered a first entry and a current node has been
			// chosen.
			this.haveInitialEntries = true;
		}

		// Check if we have previously read and saved a log entry for the current node. 
		// in this case we have to take this one. Otherwise we might "lose"
		// entries already read from our queues.
		LogEntry returnLogEntry = this.currentRacNodeInfo.getNextLogEntry();
		// Non-null on the first call after getInitialEntries, where the chosen node still holds
		// its first entry; returning it first keeps that entry from being skipped.
		if (returnLogEntry!=null) {
			// Reset Queue content. We are working again in the same round for this node
			this.currentRacNodeInfo.setNextLogEntry(null);
		} else {
		
			// We need a new value in any case
			while (returnLogEntry==null) {
				
				// Read the next entry from the current queue
				final LogEntry nextLogEntry;
				
				if (useTimeout==true) {
					
					// read next entry
					nextLogEntry = this.currentLogEntryQueue.getEntry(timeout);
					// Nothing has been consumed or parked at this point, so the next call resumes
					// on the same node.
					if (nextLogEntry==null) {
						// Time-Out ended
						return (null);
					}
					
				} else {
					// Read next entry
					nextLogEntry = this.currentLogEntryQueue.getEntry();
				}
	
				// A stop entry ("S") from the current node stops this reader; it is forwarded to the output queue
				if (nextLogEntry.getOperation() == 'S') {
					boolean mustDetermineCurrentNode = false;
					Trace.traceAlways("Reader received first stop operation from node "+this.currentNodeIndex);
					
					// The stop is honoured from whichever node is current; entries still parked on
					// other nodes are discarded when handleStop clears the state.
					handleStop();
					
					return (nextLogEntry);
				}
	
				// First determine SCN of the read entry
				final CurrentPosition currentPosition = nextLogEntry.getCurrentLogPosition();
				// This SCN drives both the same-SCN check below and the minList order.
				final long nextLogEntryScn = OracleRedoBookmarkHandler.getSCNFromPosition(currentPosition);
	
				// Now check if the entry has the same SCN as the previous one from this node
				final long lastLogEntryScn = this.currentRacNodeInfo.getSavedLogEntryScn();
				final boolean mustDetermineCurrentNode;
				// Entries sharing the current node's SCN go out directly. Example: node 0 at SCN
				// 100, node 1 parked at 105. Another 100 from node 0 is returned; a 110 is parked,
				// minList becomes {105/node 1, 110/node 0}, and node 1's 105 entry is returned.
				if (nextLogEntryScn == lastLogEntryScn) {
					// Same SCN: keep reading from the current node
					mustDetermineCurrentNode = false;
					
				} else {
					// This is a new entry
					if (Trace.isOn()) {
						Trace.trace(this.currentLogEntryQueue.getName()+" Next Entry will be: " + nextLogEntry.toString());
					}
					
					// Store this log entry in the RAC node-info object
					this.currentRacNodeInfo.setNextLogEntry(nextLogEntry);

					// Save this SCN and Thread for sequential mirroring across the nodes
					this.currentRacNodeInfo.setSavedLogEntryScn(nextLogEntryScn);
					
					// The node index lets determineCurrentNode map the minimum back to a node info
					// and its queue.
					ScnThreadId scnThreadId = new ScnThreadId(nextLogEntryScn, this.currentRacNodeInfo.getThreadId(),this.currentNodeIndex);
					this.minList.add(scnThreadId);
					
					mustDetermineCurrentNode = true;
				}
				
				// determineCurrentNode may choose this same node again, in which case the entry
				// just parked is returned.
				if (mustDetermineCurrentNode==true) {
					// Determine next queue and its entry (which is of course from the current node or a previous one)
					determineCurrentNode();
					
					// Reread current node entry (new head of minList)
					returnLogEntry = this.currentRacNodeInfo.getNextLogEntry(); // From info
					
					// Reset Queue content. We are working again in the same round for this node
					this.currentRacNodeInfo.setNextLogEntry(null); 
					
				} else {
					// Assign to returnLogEntry so that the loop will exit
					returnLogEntry = nextLogEntry;
				}
			}
		}
		
		// Send back to calling Log-Reader
		if (Trace.isOn()) {
			final String currentLogEntryQueueName = (this.currentLogEntryQueue != null) ? this.currentLogEntryQueue.getName() : "null";
			Trace.trace(currentLogEntryQueueName+" Entry is: " + returnLogEntry.toString());
		}
		
		return (returnLogEntry);
		
	}
	
	// ================================================================================ //
	
	// Detect Node with lowest SCN from those nodes which have an accessible LogEntry available
	private void determineCurrentNode() {
		
		// get first entry in our sorted list and work with this one
		ScnThreadId currentScnThreadId = this.minList.first();
		// Removing the head leaves the chosen node without a minList element until it parks a new
		// entry. With zero nodes, first() throws NoSuchElementException.
		this.minList.remove(currentScnThreadId);
		// Note: get current nodeIndex or current Thread-Id in following code not currentScnThreadId. 
		//       In other words currentScnThreadId must nolonger be accessed!
		
		this.currentNodeIndex = currentScnThreadId.nodeIndex;
	    // Node info and queue are switched together; getEntry reads only from
	    // currentLogEntryQueue.
	    this.currentRacNodeInfo = this.arrayListOfNodes.get(currentNodeIndex);
	    this.currentLogEntryQueue = this.currentRacNodeInfo.getQueue();
	    
		// Check if a node switch occured
		if (this.currentNodeIndex != this.lastNodeIndex) {
			if (Trace.isOn()) {
				Trace.traceBinary("Changing from reader node ",this.lastNodeIndex," to node ",this.currentNodeIndex);
			}
			// lastNodeIndex serves only the switch trace above.
			this.lastNodeIndex = this.currentNodeIndex;
		}
		
	}
	
	// ================================================================================ //
	
	/**
	 * STOP!
	 * <p>
	 * The current node delivered a stop entry ("S"). All nodes are declared stopped, the component is aborted
	 * and the component shutdown is synchronized.
	 */
	private void handleStop() {
		
		// The stop entry must come from the queue of the current node
		if ( this.arrayListOfNodes.get(currentNodeIndex).getQueue() != this.currentLogEntryQueue ) {
			// Both references normally come from the same node info; they differ only if the
			// node's queue was replaced after determineCurrentNode.
			throw new AssertionError("Not clear which queue provided STOP entry");
		}
		
		// Stop the node which provided the stop entry
		declareNodeIsStopped(this.currentNodeIndex);
		
		// Abort log reader
		final StopRequestState logReaderStopRequestState = getStopRequestState();
        // Requests an abort and keeps the reason already recorded in the stop request state.
        logReaderStopRequestState.requestComponentStop(StopRequestSeverity.ABORT, 
                                       logReaderStopRequestState.getReason());

		// Stop all the remaining nodes
		for (int i=0;i<(this.arrayListOfNodes.size());i++) {
			if (i != this.currentNodeIndex) {
				// The current node was already declared stopped above.
				declareNodeIsStopped(i);
			}
		}
		
		// Reset array lists and empty them
		clearState();

		// Synchronize the shutdown with our dependent components
        SourceMirrorSubscriptionController.synchronizeComponentShutdown(this, -1L);
	}

	// ================================================================================ //

	/**
	 * Declare one of the RAC nodes handled by this reader as stopped. 
	 * <p>
	 * In detail: Drop the queue of the node and reset internal status variables for the node.
	 * 
	 * @param nodeIndex RAC Node index
	 */
	private void declareNodeIsStopped(final int nodeIndex) {
		// Afterwards the node has no queue, no parked entry and a saved SCN of 0, the values
		// clearState also uses.
		final OracleRedoRacNodeInfo racNodeInfo = this.arrayListOfNodes.get(nodeIndex);

		// Further nullify our known stuff in this node
		racNodeInfo.setQueue(null); // Purge queue
		
		// Declare this node as stopped
		Trace.traceAlways("Log reader for Rac Node " + nodeIndex+" with ThreadId "+racNodeInfo.getThreadId()+" has stopped.");

		// Purge internal info
		racNodeInfo.setNextLogEntry(null);
		racNodeInfo.setSavedLogEntryScn(0);
	}
	
	// ================================================================================ //
	
	/**
	 * Preprocess last operations
	 * <p>
	 * Get first values from all input connections of Nodes and store them to their info objects.
	 * <p>
	 * Then determine the smallest value and prepare this entry for the first operation
	 */
	public void getInitialEntries() {

		OracleRedoRacNodeInfo racNodeInfo = null;
		CdcQueue<LogEntry> logEntryQueue = null;
		LogEntry logEntry = null;
		CurrentPosition currentPosition = null;
		long logEntryScn = 0;
		
		// ------------------------------------------------------------------------------------------- //
		
		// Read the first entry from the queue of each node
		for (int i=0;i<this.numberOfRacNodes;i++) {
			
			// Get current nodeinfo object from node catalog
			racNodeInfo = this.arrayListOfNodes.get(i);

			// Read the next available entry of the reader 
			logEntryQueue = racNodeInfo.getQueue();
			// Every node needs a queue, set by initializeNodes or setLogEntryQueueList, before the
			// first read.
			assert logEntryQueue!=null;
			// Queues are read one after another in node order, with no timeout.
			logEntry = logEntryQueue.getEntry();
			
			Trace.traceAlways("Initialized RAC node \""+racNodeInfo.getInstanceName()+"\" threadId \""+racNodeInfo.getThreadId()+"\"");
			if (Trace.isOn()) {
				Trace.trace(logEntryQueue.getName()+" First Entry : " + logEntry.toString());
			}
			
			// Store entry in RAC node-info
			racNodeInfo.setNextLogEntry(logEntry);

			// Now save SCN for future calculation
			currentPosition = logEntry.getCurrentLogPosition();
			logEntryScn = OracleRedoBookmarkHandler.getSCNFromPosition(currentPosition);
			// The first getEntry call compares against this SCN, so further entries at the same
			// SCN stay on this node.
			racNodeInfo.setSavedLogEntryScn(logEntryScn);
			
			final ScnThreadId scnThreadId = new ScnThreadId(logEntryScn, racNodeInfo.getThreadId(),i);
			// Every node enters minList here; determineCurrentNode then takes out the lowest, and
			// getEntry returns that node's parked entry first.
			this.minList.add(scnThreadId);
		}

		// Determine first node to read from
		determineCurrentNode();
		
		Trace.traceAlways("Reader: " + this.numberOfRacNodes + " RAC nodes detected; component initialization successful");
	}
	
	// ===============================================================================================================================================================// 
	// ===============================================================================================================================================================// 
	
	/**
	 * Write LogEntry info to stdout
	 * 
	 * @param logEntry
	 *            log entry to display
	 * @exception CdcException
	 *                parsing exception
	 */
	public void printLogEntryInfo(final LogEntry logEntry) throws CdcException {

		final char operation = logEntry.getOperation();

		// Only operations P, p, A, C and J are printed; all others return without output.
		if ((operation != 'P') && (operation != 'p')
				&& (operation != 'A') && (operation != 'C')
				&& (operation != 'J')) {
			return;
		}

		System.out.println(" Current time: " + System.currentTimeMillis());

		StringBuilder strBuffer = new StringBuilder();

		// Print out scn information
		final CurrentPosition currentPosition = logEntry.getCurrentLogPosition();
		
		// Extract SCN from position
		final long scn = OracleRedoBookmarkHandler.getSCNFromPosition(currentPosition);
		// The SCN comes from the entry, but the thread ID appended next comes from the current
		// node.
		strBuffer.append(" SCN: ").append(scn);
		
		// Print Thread Id
		strBuffer.append(" ThreadId: ").append(this.currentRacNodeInfo.getThreadId());

		// Print out op type
		strBuffer.append(" opType: ");
		strBuffer.append(operation);

		// Print out object Id
		final long objectId = logEntry.getObjectId();
		strBuffer.append(" Object Id: ").append(objectId);

		// Print out transaction id
		final TransactionId txnId = logEntry.getTransactionId();
		// Requires a transaction ID string of at least 8 characters; substring throws otherwise.
		final String txnIdString = txnId.toString().substring(0, 8); // first 8 characters
		strBuffer.append(" txnId: ").append(txnIdString);

		System.out.println(strBuffer.toString());
	}
	
	// ================================================================================ //

	/**
	 * Initialize nodes
	 * 
	 * @param predecessor
	 *            predecessor to use on configuration
	 */
	@Override
	protected void initializeNodes(final PipelineComponent<?, Object> predecessor) throws SQLException, CdcException {
		
		super.initializeNodes(predecessor);

		// Iterate over all RAC Log Reader nodes
		int i = 0;
		// Only LogReader nodes are counted, so queue i goes to node i only if the readers appear
		// in creation order.
		for (PipelineNode<?,?> node: getComponentNodes()) {
			if (node instanceof LogReader) {
				// Take OutputQueue und write to control array
				final CdcQueue<LogEntry> logEntryQueue = ((LogReader)node).getOutputQueue();
				this.arrayListOfNodes.get(i).setQueue(logEntryQueue);
				
				i++;
			}
		}
	}

	// ================================================================================ //
	
	/**
	 * Initialize this component
	 * 
	 * @param predecessor
	 *            predecessor to use for initialization
	 */
	@Override
	public void initializeComponent(final PipelineComponent<?, Object> predecessor) throws CdcException, SQLException {
		
		// Call superclass
		super.initializeComponent(predecessor);
		
		// Reset state of component for (possible) restart
		this.haveInitialEntries = false;
		// On restart the parked entries, saved SCNs and minList are dropped, so the next getEntry
		// reads fresh initial entries; the node queues are kept.
		clearState();
	}
	
	// ================================================================================ //
	
	/**
	 * Clear node catalog and other state used to track log entry information.
	 */
	private void clearState() {

		// Node queues are not touched here; only the merge position state is reset.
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
