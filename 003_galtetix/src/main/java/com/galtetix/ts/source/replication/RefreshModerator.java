package com.galtetix.ts.source.replication;

import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.enginemsg.MessageDispatcher;
import com.galtetix.ts.enginemsg.generated.DatastageTargetJobStatusMessageParser;
import com.galtetix.ts.enginemsg.generated.EndRefreshMessageBuilder;
import com.galtetix.ts.enginemsg.generated.StartRefreshMessageBuilder;
import com.galtetix.ts.enginemsg.generated.StartReplicateMessageBuilder;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.monitoragent.ISSessionsMonitor;
import com.galtetix.ts.monitoragent.epds.PubSubStatusCollection;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.ReplicationStatus;
import com.galtetix.ts.monitoragent.epds.Status;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.source.subscription.SubscribedTableContextStatic;
import com.galtetix.ts.source.subscription.SubscriptionOp;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.queue.CdcQueue;

import java.util.Date;
import java.util.List;

/**
 * This moderator class controls when refresh of all the tables to be refreshed start and end.
 */
@TsStatisticProvider
public class RefreshModerator extends ModeratorBase implements RefreshNode {
	
	/**
	 * Refresh modulator creates and sends the START REFRESH message to the target.
	 */
	@Override
	public void sendStartRefresh() {
		// After any failed send, success stays false and every later guarded send becomes a no-op.
		if (!success)
			return;

        StartRefreshMessageBuilder startRefreshMessage = new StartRefreshMessageBuilder(0);
		// A return of zero or less clears success, which also suppresses END REFRESH when
		// replication ends.
		success = (replicationSession.sendDataMessage(startRefreshMessage) > 0);
	}

	/**
	 * Refresh modulator creates and sends the END REFRESH message to the target.
	 */
	private void sendEndRefresh() {
		// Skipped when an earlier START REPLICATE or START REFRESH send failed.
		if (!success)
			return;

        EndRefreshMessageBuilder endRefreshMessage = new EndRefreshMessageBuilder(0);
		success = (replicationSession.sendDataMessage(endRefreshMessage) > 0);
	}

	public RefreshModerator (RefreshComponent component) {
        super(component, component.getSubscriberProxy());
	}
	
	@Override
	protected CdcQueue<SubscriptionOp> delegateCreateOutputQueue() {
		// This moderator creates no output queue of its own, so callers get null.
		return null;
	}
	
	/**
	 * Process the status message from the target.
	 */
	@Override
	public void handleTgtJobStatusMessage(DatastageTargetJobStatusMessageParser message) {
		// Only the first byte of the status array is read, so the array must not be empty.
		byte[] stateCode = message.getTargetDsJobStatus();
		
		String tgtName = getSubscriberProxy().getTgtName();
		// publication status monitoring.
		Status status = new Status(ReplicationState.getState(stateCode[0]), ReplicationStatus.STATUS_REFRESH);
		Status [] logStatus = new Status[1];
		// The single log status copies the state and status of the main status under the "DB2LOG"
		// label.
		logStatus[0] = new Status(status.getState(), status.getStatus(), "DB2LOG");
		status.setLogStatuses(logStatus);
		ISSessionsMonitor monitorAgentSession = ReplicationExecutive.getInstance().getMonitorAgent();
		// The status is stored and announced only when it differs from the stored one. With no
		// monitor agent the status is still stored, but no notification is sent.
		if (PubSubStatusCollection.getInstance().isPubStatusChanged(tgtName, status)){
			PubSubStatusCollection.getInstance().setPubStatus(tgtName, status);
			if (monitorAgentSession != null){
				monitorAgentSession.sendSubscriptionStatusChange(tgtName);
			}
		}
	}
	
	/**			
	 * Sends START REPLICATE message to the target.
	 */
	@Override
	public void replicationStartingEvent() {
		//
		// Listen to incoming target job status messages
		//
		replicationSession.getMessageDispatcher().setReplicationSourceHandler(this);
		
		//
		// Send START REPLICATE message
		//
        StartReplicateMessageBuilder StartReplicateMessage = new StartReplicateMessageBuilder(0);
		// success here reflects only START REPLICATE. The UTC offset below is sent even if that
		// send failed.
		StartReplicateMessage.putReplicationType((byte) 1);
		success = (replicationSession.sendDataMessage(StartReplicateMessage) > 0);
        sendUTCOffset(new Date(Clock.currentTimeMillis()));
	}

	/**
	 * Sends END REFRESH and END REPLICATE messages.
	 */
	@Override
	public void replicationEndingEvent() {
		// END REFRESH must go before END REPLICATE. Each is skipped if success is already false.
		sendEndRefresh();
		sendEndReplicate();

		// Unregisters this handler so later target job status messages are no longer routed here.
		// The null checks let ending run on a partly set up session.
		if (replicationSession != null) {
			MessageDispatcher messageDispatcher = replicationSession.getMessageDispatcher();
			if (messageDispatcher != null) {
				messageDispatcher.setReplicationSourceHandler(null);
			}
		}

        // A normal stop with reason COMPLETE is requested even when the sends above failed.
        getStopRequestState().getPipelineStopRequestState().requestNormalStop(StopRequestReason.COMPLETE);
	}

	/**
	 * Event called when a table is configured for refresh.
	 */
	@Override
	public boolean configureSubscribedTableContextEvent(SubscribedTableContext context) throws ForcefulTerminationException {
        boolean targetAcceptedTableId = true;

        // The table gets the counter value before the increment below, so consecutive tables get
        // consecutive IDs.
        context.setDynamicTableID(dynamicTableIDCounter);

        //
        // If the base table has history then dont send table ID assignment on the base table.
        // Send it for just the history table. Both base and history tables share the same table ID
        //
        if ( context.getTable().getTemporalTableType() != TsTables.Temporaltabletype.BASE_TABLE ||
        		 getSubscriberProxy().getTemporalType() != TsTargets.Temporaltype.SOURCE_HIST) {

        	//
        	// Create unique table id for this table, putt it in the relation and send it across to the target.
        	//
        	targetAcceptedTableId = tableIdAssignedEvent(context);

        }
        //
        // Increment table id.
        //
        dynamicTableIDCounter++;
        // This stays true when no ID assignment was sent, as for a base table with a SOURCE_HIST
        // target.
        return targetAcceptedTableId;
	}

	@Override
	public boolean isFilteringTable(SubscribedTableContext theTable) {
		// Relies on the dynamic table ID set in configureSubscribedTableContextEvent, so the table
		// must be configured first.
		return doNotSendToTarget(theTable.getDynamicTableID());
	}

	/**
	 * Implements event called with refresh list has been compiled for publication.
	 */
	@Override
	public void refreshListComputedEvent(List<SubscribedTableContextStatic> refreshList) {
		// The array is sized by the first list only. Later calls keep the existing array, even
		// when a later list is longer.
		if (doNotSendList == null)
			doNotSendList = new int[refreshList.size()];
	}

	/**
	 * To get no of tables refreshed
	 * 
	 */
	@Override
	public int getTablesRefreshedCount() {
		// This counts configured tables, including base tables that got no ID assignment. It is
		// not a row count.
		return dynamicTableIDCounter;
	}

}
