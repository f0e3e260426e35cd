/*
 * Turns a refresh component into a single-job pipeline node whose output queue carries
 * subscription operations downstream. The one job made by delegateCreatePipelineJobs registers the
 * component's controller, runs moderateForTheSource inside a fresh MetadataModel, then deregisters
 * and drops the in-memory statistics. Replication events mostly update shared state: table IDs
 * come from a running counter, the current table context is tracked, and a refreshed flag is kept.
 * When replication ends, a stop op is queued and a normal stop is requested. Most negotiation and
 * DDL events are accepted as no-ops.
 */
package com.galtetix.ts.source.replication.kafka;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.engine.component.source.SourcePipelineController;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.monitoragent.statistics.MonitoringStatistics;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.source.replication.RefreshComponent;
import com.galtetix.ts.source.replication.RefreshNode;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.source.subscription.SubscribedTableContextStatic;
import com.galtetix.ts.source.subscription.SubscriptionOp;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.queue.MemoryEstimatableBufferedQueue;
import com.galtetix.ts.util.queue.Queue;
import com.galtetix.ts.util.queue.WaitBrokenException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class KafkaRefreshNode extends AbstractPipelineNode<SourceOperation, SubscriptionOp> implements RefreshNode {
	private static final EncodingScheme ENCODING_SCHEME = new EncodingScheme("UTF-8");

	/**
	 * Holds the table last handed to tableIdAssignedEvent, or whatever
	 * setCurrentSubscribedTableContext set later.
	 */
	private SubscribedTableContext currentSubscribedTableContext;

	/**
	 * Set to true by tableRefreshCompletedEvent and reset only through setTableRefreshed.
	 */
	private boolean tableRefreshed = false;

	private final RefreshComponent refreshComponent;

	public class KafkaRefreshPipelineJob extends AbstractPipelineJob {
		public KafkaRefreshPipelineJob() {
			// The job name is the subscription name and node name joined by a space.
			super(KafkaRefreshNode.this.getSubscriptionName()+ " " + KafkaRefreshNode.this.getNodeName());
		}

		@Override
		public void execute() {
			// The cast assumes the refresh component's controller is a SourcePipelineController;
			// registration happens before the try, so the finally below always has something to
			// deregister.
			ReplicationExecutive.getInstance().registerPipelineController((SourcePipelineController) refreshComponent.getPipelineController());
			try {
				refreshComponent.metadataModel = new MetadataModel();
				try {
					refreshComponent.moderateForTheSource();
				} finally {
					refreshComponent.metadataModel.close();
				}
			} catch (WaitBrokenException e) {
				// Queue wait was broken; end the job
			} finally {
				// Cleanup runs on every exit path, removing both the controller registration and
				// the SOURCE-role statistics for this subscription.
				String subscriptionName = refreshComponent.getSubscriptionName();
				ReplicationExecutive.getInstance().deregisterPipelineController(subscriptionName);
				MonitoringStatistics.getInstance().getStatisticsDatabase().removeInMemoryStatistics(
						SubscriptionRole.SOURCE, subscriptionName);
			}
		}

		@Override
		public PipelineNode<SourceOperation, SubscriptionOp> getPipelineNode() {
			return KafkaRefreshNode.this;
		}

	}

	public KafkaRefreshNode(RefreshComponent refreshComponent) {
		super(refreshComponent, "KafkaRefreshNode");
		this.refreshComponent = refreshComponent;
	}
	
	@Override
	public boolean isFilteringTable(SubscribedTableContext theTable)	{
		return false;
	}

	@Override
	public void replicationStartingEvent() {
	}

	@Override
	public EncodingScheme getDataEncodingScheme() {
		return ENCODING_SCHEME;
	}

	@Override
	public void replicationEndingEvent() {
		/*
		 * Put the stop operation directly into the queue.
		 */
		SubscriptionOp op = new StopOp();
		// The stop op is put and flushed before the stop request, so it is already in the queue
		// when the pipeline is asked to stop.
		outputQueue.putEntry(op);
		outputQueue.flushWritingArray(true);
		// COMPLETE marks this as an orderly end of the refresh rather than an error stop.
		getStopRequestState().getPipelineStopRequestState().requestNormalStop(StopRequestReason.COMPLETE);
	}

	@Override
	public void sendCreateTableDdl(DbTableName sourceTable, List<String> ddl) {
	}

	@Override
	public boolean tableIdAssignedEvent(SubscribedTableContext subsTable) throws ForcefulTerminationException {
		// Every assigned table becomes the current context and is accepted.
		currentSubscribedTableContext = subsTable;
		return true;
	}
	
	/**
	 * Next dynamic table ID; it also serves as the refreshed-table count.
	 */
	private int dynamicTableIDCounter = 0;

	@Override
	public boolean configureSubscribedTableContextEvent(SubscribedTableContext context)
			throws ForcefulTerminationException {

		boolean targetAcceptedTableId = true;
		// IDs are handed out in call order, so the first context gets 0, the second 1, the third
		// 2, and every table is accepted.
		context.setDynamicTableID(dynamicTableIDCounter);
		targetAcceptedTableId = true;
		
		dynamicTableIDCounter ++;
		return targetAcceptedTableId;
	}

	@Override
	public boolean success() {
		return true;
	}

	@Override
	public void flushDataMessages() {
		getOutputQueue().flushWritingArray(true);

	}

	@Override
	public void sendStartRefresh() {
	}

	@Override
	public boolean isTableRefreshed() {
		return tableRefreshed;
	}

	@Override
	public void setTableRefreshed(boolean refreshed) {
		this.tableRefreshed = refreshed;
	}

	@Override
	public int getTablesRefreshedCount() {
		// Counts contexts configured so far, not completed refreshes: after three configure calls
		// this returns 3 whatever the refreshed flag says.
		return dynamicTableIDCounter;
	}

	@Override
	public EncodingScheme getConversationEncodingScheme() {
		return ENCODING_SCHEME;
	}

	@Override
	public boolean sendInlineDescribeMessage(SubscribedTableContext t) throws ForcefulTerminationException {
		return true;
	}

	@Override
	public SubscribedTableContext getCurrentSubscribedTableContext() {
		return this.currentSubscribedTableContext;
	}

	@Override
	public void setCurrentSubscribedTableContext(SubscribedTableContext subscribedTable) {
		this.currentSubscribedTableContext = subscribedTable;
	}

	@Override
	public void sendUTCOffset(Date leftSettedDate) {
	}

	@Override
	public DebugCategories getDebugCategory() {
		return DebugCategories.SOURCE;
	}

	@Override
	protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException {
		PipelineJob job = new KafkaRefreshPipelineJob();
		List<PipelineJob> result = new ArrayList<PipelineJob>(1);
		result.add(job);
		return result;
	}

	@Override
	protected CdcQueue<SubscriptionOp> delegateCreateOutputQueue() {
		// The queue is built lazily and only once, so repeated calls return the same instance. Its
		// capacity comes from TsProperties and its name includes the controller id.
		if (outputQueue == null) {
			outputQueue = new MemoryEstimatableBufferedQueue<SubscriptionOp>(new Queue<>(
					TsProperties.getCdcQueueSize(), "Log Entry Queue:" + getController().getId(),
					getStopRequestState(), DebugCategories.SOURCE));
		}
		return outputQueue;
	}
	

	@Override
	public void negotiateBetweenSourceAndTarget(SubscribedTableContext t) throws ForcefulTerminationException {
	}

	@Override
	public void refreshListComputedEvent(List<SubscribedTableContextStatic> refriedTableList) {
	}

	@Override
	public void tableRefreshCompletedEvent(SubscribedTableContext context) {
		// Only the flag is recorded; the context passed in is ignored.
		tableRefreshed= true;
	}

	

}
