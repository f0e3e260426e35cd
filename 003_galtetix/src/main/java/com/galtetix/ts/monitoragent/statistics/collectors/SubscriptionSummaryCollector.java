/*
 * Builds a one-time snapshot of a subscription's summary monitoring values inside the constructor,
 * then exposes them through final fields and getters. Data is gathered from pub/sub status, the
 * replication executive's pipeline controllers, the statistics database and the event log. The
 * Origin argument chooses the branch: SOURCE reads live stop-request state and capability
 * thresholds, while TARGET takes thresholds from the subscription metadata row and latency from
 * the target apply job. Values that cannot be obtained fall back to -1, an empty string, 0 or
 * undetermined states.
 */
package com.galtetix.ts.monitoragent.statistics.collectors;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.assertion.NotImplementedException;
import com.galtetix.ts.engine.EngineCapability;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.ReplicationProperties;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.engine.component.source.SourcePipelineController;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.engine.component.target.TargetSubscriptionBulkApplyController;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.eventlog.EventLogDatabase;
import com.galtetix.ts.eventlog.SubscriptionCounts;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.monitoragent.epds.PerformanceData;
import com.galtetix.ts.monitoragent.epds.PubSubPerfDataCollection;
import com.galtetix.ts.monitoragent.epds.PubSubStatusCollection;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.ReplicationStatus;
import com.galtetix.ts.monitoragent.epds.Status;
import com.galtetix.ts.monitoragent.statistics.MAStatisticRegistry;
import com.galtetix.ts.monitoragent.statistics.MonitorStatisticsDatabase;
import com.galtetix.ts.monitoragent.statistics.MonitoringStatistics;
import com.galtetix.ts.monitoragent.statistics.Statistic;
import com.galtetix.ts.monitoragent.statistics.StringIdComparator;
import com.galtetix.ts.monitoragent.statistics.messaging.Origin;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkHandlerProvider;
import com.galtetix.ts.target.apply.bulkapply.TargetBulkApplyComponent;
import com.galtetix.ts.target.apply.bulkapply.TargetBulkApplyJob;
import com.galtetix.ts.target.publication.TargetApplyComponent;
import com.galtetix.ts.target.publication.TargetMirrorApplyJob;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.StopRequestState;

import java.lang.reflect.Field;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;

public class SubscriptionSummaryCollector extends AbstractSubscriptionCollector implements SubscriptionSummaryCollectorInterface
{
	/**
	 * Shared by every instance with keys ordered by StringIdComparator; it is filled lazily on the
	 * first getMAStatisticFields call.
	 */
	private static SortedMap<String, Field> allStatisticFields = new TreeMap<String, Field>(new StringIdComparator());

	public final Origin origin;
	@Statistic (id="1") public final ReplicationState state;
	@Statistic (id="2") public final ReplicationStatus status;
	@Statistic (id="3") public final long scheduledEndTimestamp;
	@Statistic (id="4") public final String scheduledEndLogPosition;
	@Statistic (id="5") public final int numberOfRecentError;
	@Statistic (id="6") public final int latencyValue;
	@Statistic (id="7") public final int latencyWarningThreshold;
	@Statistic (id="8") public final int latencyProblemThreshold;
	@Statistic (id="9") public final byte tableStatisticsRunning;
	@Statistic (id="10")  public final byte historicalStatisticsRunning;


	public SubscriptionSummaryCollector (String subscriptionName, Origin origin, TsSources tgtSubscription) {
		// Passes -1 for the collection time and 0 for the interval to the base constructor.
		super(-1, 0, subscriptionName);

		this.origin = origin;
		// May be null; both branches check it before asking for table statistics and use 0
		// otherwise.
		MonitorStatisticsDatabase db = MonitoringStatistics.getInstance().getStatisticsDatabase();

		// Set to 1 only when both history retention and statistic collection are enabled in the
		// properties.
		historicalStatisticsRunning = 
			(TsProperties.getMonitorHistoryRetain() && TsProperties.getMonitorStatsCollect()) ? (byte)1 : (byte)0;

		// Every final field must be assigned on each path; the throwing default keeps Java's
		// definite-assignment rule satisfied.
		switch(origin) {
		case SOURCE:	
			// This local shadows the status field, which is why the field is written as
			// this.status; a null result means no publication status is known for the name.
			Status status = PubSubStatusCollection.getInstance().getPubStatus(subscriptionName);
			if(status != null) {
				this.status = status.getStatus();
				this.state  = status.getState();
			}
			else {
				this.status = ReplicationStatus.STATUS_UNDETERM;
				this.state  = ReplicationState.STATE_INACTIVE;
			}

			Integer warningThreshold = null;
			Integer problemThreshold = null;
			// Null when the executive has no source controller for this subscription, which leads
			// to the inactive defaults below.
			SourcePipelineController controller = ReplicationExecutive.getInstance().getSourceSubscriptionController(subscriptionName);
			// Scheduled-end and threshold data come from the live controller only while the
			// subscription is active, so an inactive subscription reports -1 and "".
			if(state == ReplicationState.STATE_ACTIVE && controller != null) {
				PipelineComponent<?,?> tailComponent = controller.getPipelineTail();
				StopRequestState stopRequestState = tailComponent.getStopRequestState();

				// -1 means no scheduled stop has been requested.
				scheduledEndTimestamp = (stopRequestState.isScheduledStopRequested() ? stopRequestState.getScheduledEndTime() : -1L);

				if (stopRequestState.isScheduledStopRequested()) {
					MultiJournalBookmarkContainer bookmarkContainer = new MultiJournalBookmarkContainer();
					stopRequestState.fillScheduledEndBookmarks(bookmarkContainer);
					// A log position is produced only when every journal bookmark is valid, and
					// only the first journal's bookmark (index 0) is formatted.
					if (bookmarkContainer.isAllValid()) {
						scheduledEndLogPosition = 
							BookmarkHandlerProvider.getHandler().bookmarkToScheduledEndString(bookmarkContainer.getJournalBookmark(0));
					}
					else {
						scheduledEndLogPosition = "";
					}
				}
				else {
					scheduledEndLogPosition = "";
				}

				// Only mirror subscription controllers supply thresholds; for other controller
				// types both stay null and become -1 below.
				if(controller instanceof SourceMirrorSubscriptionController) {
					// Get the threshold values
					ReplicationProperties replicationProperties = ((SourceMirrorSubscriptionController)controller).getReplicationProperty();
					warningThreshold = replicationProperties.getIntCapability(EngineCapability.LIMIT_LATENCY_WARN_THRESHOLD);
					problemThreshold = replicationProperties.getIntCapability(EngineCapability.LIMIT_LATENCY_PROB_THRESHOLD);
				}
			}
			else {
				scheduledEndTimestamp = -1L;
				scheduledEndLogPosition = "";
			}

			// A threshold that was never found, or that getIntCapability returned as null, is
			// reported as -1.
			if (warningThreshold == null)
				latencyWarningThreshold = -1;
			else
				latencyWarningThreshold = warningThreshold.intValue();
			if (problemThreshold == null)
				latencyProblemThreshold = -1;
			else
				latencyProblemThreshold = problemThreshold.intValue();

			if(db != null)
				tableStatisticsRunning = db.getTableStatisticsRunning(subscriptionName, origin);
			else
				tableStatisticsRunning = 0;

			// Latency is -1 when no publication performance data exists for this name.
			PerformanceData pubPerfData = PubSubPerfDataCollection.getInstance().getPubPerformanceData(subscriptionName);
			if(pubPerfData != null)
				latencyValue = pubPerfData.getLatency();
			else
				latencyValue = -1;

			break;
		// For a target, state and status are not looked up and are always reported as
		// undetermined.
		case TARGET:	
			this.status = ReplicationStatus.STATUS_UNDETERM;
			this.state  = ReplicationState.STATE_UNDETERM;

			this.scheduledEndTimestamp = -1;
			this.scheduledEndLogPosition = "";
			
			// Stored thresholds are multiplied by 60, so a stored warning value of 5 is reported
			// as 300. tgtSubscription must be non-null here, although the source branch never
			// reads it.
			latencyProblemThreshold = tgtSubscription.getProbthresh() * 60;
			latencyWarningThreshold = tgtSubscription.getWarnthresh() * 60;

			if(db != null)
				tableStatisticsRunning = db.getTableStatisticsRunning(subscriptionName, origin);
			else
				tableStatisticsRunning = 0;
			
			latencyValue = getTargetLatency();

			break;
		default:
			// Reached only for an Origin constant not handled above, so no instance can exist with
			// any other origin.
			throw new NecessityException("Class origin modified; value \"" + origin.toString() + "\" not supported.");
		}
		// Runs for both origins; the role passed to the event log is derived from origin.
		EventLogDatabase eventDb = EventLogDatabase.getInstance();
		SubscriptionCounts subscriptionCounts = eventDb.getSubscriptionCounts(
			(origin == Origin.TARGET ? SubscriptionRole.TARGET : SubscriptionRole.SOURCE), subscriptionName);
		// Without counts in the event log, zero recent errors are reported.
		if(subscriptionCounts == null)
			numberOfRecentError = 0;
		else
			numberOfRecentError = subscriptionCounts.getRecentErrors();
	}

	/**
	 * Finds the target controller through the publisher proxy and reads the latency of the apply
	 * job. It returns -1 when the proxy, controller, apply component or a suitable job is missing.
	 */
	private int getTargetLatency() {
		int latency = -1;
		TargetPublisherProxy targetPublisherProxy = ReplicationExecutive.getInstance().getTargetPublisherProxy(subscriptionName);
		TargetPipelineController controller = 
			(targetPublisherProxy != null ? targetPublisherProxy.getSubscriptionController() : null);
		// A null controller fails this test and takes the else branch, where it yields a null
		// component and returns -1.
		if(controller instanceof TargetSubscriptionBulkApplyController) {
			TargetBulkApplyComponent bulkApplyComponent =
				(controller != null ? (TargetBulkApplyComponent)((TargetSubscriptionBulkApplyController)controller).getBulkApply() : null);
			if(bulkApplyComponent == null) {
				return -1;
			}
			// Stops at the first node that has any jobs and uses that node's first job; nodes
			// without jobs are skipped.
			for(PipelineNode<?, ?> node : bulkApplyComponent.getComponentNodes()) {
				PipelineJob[] applyJobs = node.getPipelineJobs();
				if(applyJobs.length > 0) {
					TargetBulkApplyJob bulkApplyJob = (TargetBulkApplyJob)applyJobs[0];
					latency = bulkApplyJob.getLatency();
					break;
				}
			}
		}
		else {
			TargetApplyComponent applyComponent = 
				(controller != null ? (TargetApplyComponent)controller.getApply() : null);
			if(applyComponent == null) {
				return -1;
			}
			for(PipelineNode<?, ?> node : applyComponent.getComponentNodes()) {
				PipelineJob[] applyJobs = node.getPipelineJobs();
				if(applyJobs.length > 0) {
					// When the first job is not a mirror apply job, the loop still stops and
					// latency stays -1.
					if(applyJobs[0] instanceof TargetMirrorApplyJob) {
						TargetMirrorApplyJob mirrorApplyJob = (TargetMirrorApplyJob)applyJobs[0];
						latency = mirrorApplyJob.getLatency();
					}
					break;
				}
			}
		}
		return latency;
	}

	@Override
	public String getHistoricalTableName() {
		// The summary has no historical table, so null is returned.
		return null;
	}

	@Override
	protected MAStatisticSchema getStatisticSchema() {
		// The schema is looked up by the runtime class, so a subclass gets its own registered
		// schema.
		return MAStatisticRegistry.getInstance().getStatisticSchema(getClass());
	}

	@Override
	public EventAgentType getEventAgentType() {
		EventAgentType result = null;
		switch(origin) {
		case SOURCE:
			result = EventAgentType.SOURCE;
			break;
		case TARGET:
			result = EventAgentType.TARGET;
			break;
		// Never reached for a constructed instance, because the constructor rejects every other
		// origin.
		default:
			result = EventAgentType.SOURCE;
		}
		return result;
	}

	@Override
	public DbTableName getTableName() {
		return null;
	}

	@Override
	public AbstractSubscriptionCollector createHistoricalMaxCollector() {
		// Always throws, because the summary keeps no historical maximum.
		throw new NotImplementedException("createHistoricalMaxCollector");
	}

	@Override
	public SortedMap<String, Field> getMAStatisticFields() {
		// Populates the shared map on the first call only; null is passed because this class
		// tracks no historical fields.
		if(allStatisticFields.size() == 0) {
			AbstractSubscriptionCollector.populateStatisticFields(getClass(), allStatisticFields, null);
		}
		return allStatisticFields; 
	}

	@Override
	protected SortedSet<Field> getMAStatisticHistoricalFields() {
		// Returns null rather than an empty set.
		return null;
	}

	@Override
	public Origin getOrigin() {
		return origin;
	}

	@Override
	public ReplicationState getState() {
		return state;
	}

	@Override
	public ReplicationStatus getStatus() {
		return status;
	}

	@Override
	public long getScheduledEndTimestamp() {
		return scheduledEndTimestamp;
	}

	@Override
	public String getScheduledEndLogPosition() {
		return scheduledEndLogPosition;
	}

	@Override
	public int getNumberOfRecentError() {
		return numberOfRecentError;
	}

	@Override
	public int getLatencyValue() {
		return latencyValue;
	}

	@Override
	public int getLatencyWarningThreshold() {
		return latencyWarningThreshold;
	}

	@Override
	public int getLatencyProblemThreshold() {
		return latencyProblemThreshold;
	}

	@Override
	public byte getTableStatisticsRunning() {
		return tableStatisticsRunning;
	}

	@Override
	public byte getHistoricalStatisticsRunning() {
		return historicalStatisticsRunning;
	}
}
