/*
 * Builds a one-shot summary of a subscription: its state, status, scheduled end, latency and
 * thresholds, recent error count, and whether table and historical statistics are running. The
 * constructor computes every value once into final fields. The origin decides where the values
 * come from. SOURCE reads the publication status, the source pipeline's stop request, the
 * replication properties and the publication performance data. TARGET reads thresholds from the
 * target subscription metadata and walks the target apply pipeline for latency. The summary is not
 * persisted, so the table name, historical table name and historical field set all come back null.
 * The `Statistic` ids set the order of the shared statistic field map.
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

/*
PLEASE KEEP FIELDS SORTED WHENEVER POSSIBLE.
 */
public class SubscriptionSummaryCollector extends AbstractSubscriptionCollector implements SubscriptionSummaryCollectorInterface {

	/**
	 * Shared by every instance and keyed by statistic id; `getMAStatisticFields` fills it on its
	 * first call.
	 */
	private static SortedMap<String, Field> allStatisticFields = new TreeMap<String, Field>(new StringIdComparator());
	
	/**
	 * Chooses which subsystems the constructor reads; only SOURCE and TARGET are handled.
	 */
	public final Origin origin;
	
	/**
	 * Ids "1" to "10" give the order of these fields in `allStatisticFields`.
	 */
	@Statistic(id = "1")
	public final ReplicationState state;
	@Statistic(id = "2")
	public final ReplicationStatus status;
	@Statistic(id = "3")
	public final long scheduledEndTimestamp;
	@Statistic(id = "4")
	public final String scheduledEndLogPosition;
	@Statistic(id = "5")
	public final int numberOfRecentError;
	@Statistic(id = "6")
	public final int latencyValue;
	@Statistic(id = "7")
	public final int latencyWarningThreshold;
	@Statistic(id = "8")
	public final int latencyProblemThreshold;
	@Statistic(id = "9")
	public final byte tableStatisticsRunning;
	/**
	 * 1 only when the history-retain and stats-collect properties are both true; for example,
	 * retain on with collect off gives 0.
	 */
	@Statistic(id = "10")
	public final byte historicalStatisticsRunning; 
	
	/**
	 * `tgtSubscription` is read only in the TARGET branch.
	 */
	public SubscriptionSummaryCollector(String subscriptionName, Origin origin, TsSources tgtSubscription) {

		super(-1, 0, subscriptionName);

		this.origin = origin;
		
		// `MonitoringStatistics.start` must already have run, since `getInstance` is dereferenced
		// directly. The database is null while collection is off, and the table statistics flag
		// then becomes 0.
		MonitorStatisticsDatabase db = MonitoringStatistics.getInstance().getStatisticsDatabase();
		
		historicalStatisticsRunning = 
			(TsProperties.getMonitorHistoryRetain() && TsProperties.getMonitorStatsCollect())
			? (byte) 1 : (byte) 0;
		
		// Every branch must assign each remaining final field exactly once, which Java's
		// definite-assignment rules check.
		switch(origin) {
		case SOURCE :
			{
				Status status = PubSubStatusCollection.getInstance().getPubStatus(subscriptionName);
				// With no known status, the subscription is treated as undetermined and inactive,
				// and that skips the pipeline lookups below.
				if (status != null) {
					this.status = status.getStatus();
					this.state = status.getState();
				}
				else {
					this.status = ReplicationStatus.STATUS_UNDETERM;
					this.state = ReplicationState.STATE_INACTIVE;
				}
				
				Integer warningThreshold = null;
				Integer problemThreshold = null;
	
				SourcePipelineController controller = ReplicationExecutive.getInstance()
					.getSourceSubscriptionController(subscriptionName);
	
				// Inside this block the local `status` hides the field, but `state` here is the
				// field assigned just above. Pipeline details are read only for an active
				// subscription with a controller; otherwise the defaults -1 and "" apply.
				if (state == ReplicationState.STATE_ACTIVE && controller != null) {
					PipelineComponent<?,?> tailComponent = controller.getPipelineTail();
					StopRequestState stopRequestState = tailComponent.getStopRequestState();
					
					// -1 means no scheduled stop has been requested.
					scheduledEndTimestamp = stopRequestState.isScheduledStopRequested()
						? stopRequestState.getScheduledEndTime() : -1;
						
					if (stopRequestState.isScheduledStopRequested()) {
						
						MultiJournalBookmarkContainer bookmarkContainer = new MultiJournalBookmarkContainer();
						stopRequestState.fillScheduledEndBookmarks(bookmarkContainer);
						// The position string is built from the first journal bookmark only when
						// every bookmark is valid; otherwise it stays empty.
						if (bookmarkContainer.isAllValid()) {
							scheduledEndLogPosition = BookmarkHandlerProvider.getHandler()
								.bookmarkToScheduledEndString(bookmarkContainer.getJournalBookmark(0));
						}
						else {
							scheduledEndLogPosition = "";
						}
					}
					else {
						scheduledEndLogPosition = "";
					}

					// Thresholds come only from mirror controllers; any other controller leaves
					// them null, which later becomes -1.
					if (controller instanceof SourceMirrorSubscriptionController) {
						ReplicationProperties replicationProperties
							= ((SourceMirrorSubscriptionController)controller).getReplicationProperty();
						warningThreshold = replicationProperties.getIntCapability(EngineCapability.LIMIT_LATENCY_WARN_THRESHOLD);
						problemThreshold = replicationProperties.getIntCapability(EngineCapability.LIMIT_LATENCY_PROB_THRESHOLD);
					}
				}
				else {
					scheduledEndTimestamp = -1;
					scheduledEndLogPosition = "";
				}
				
				// -1 means no threshold is known; otherwise the `Integer` is unboxed.
				if (warningThreshold == null) {
					latencyWarningThreshold = -1;
				}
				else {
					latencyWarningThreshold = warningThreshold;
				}
				
				if (problemThreshold == null) {
					latencyProblemThreshold = -1;
				}
				else {
					latencyProblemThreshold = problemThreshold;
				}
				
				if (db != null) {
					tableStatisticsRunning = db.getTableStatisticsRunning(subscriptionName, origin);
				}
				else {
					tableStatisticsRunning = 0;
				}
				
				PerformanceData pubPerfData = PubSubPerfDataCollection.getInstance()
					.getPubPerformanceData(subscriptionName);

				// -1 when the publication has no performance data.
				if (pubPerfData != null) {
					latencyValue = pubPerfData.getLatency();
				}
				else {
					latencyValue = -1;
				}
				
				break;
			}
		case TARGET:  
			{
				// For targets, status and state are never looked up and are always undetermined.
				this.status = ReplicationStatus.STATUS_UNDETERM;
				this.state = ReplicationState.STATE_UNDETERM;
				this.scheduledEndTimestamp = -1;
				this.scheduledEndLogPosition = "";
				// The metadata values are multiplied by 60; for example, a stored 5 becomes 300,
				// whereas the source branch uses the capability values unscaled.
				this.latencyProblemThreshold = tgtSubscription.getProbthresh() * 60;
				this.latencyWarningThreshold = tgtSubscription.getWarnthresh() * 60;
				
				if (db != null) {
					tableStatisticsRunning = db.getTableStatisticsRunning(subscriptionName, origin);
				}
				else {
					tableStatisticsRunning = 0;
				}

				latencyValue = getTargetLatency();
				
				break;
			}
		default:
			// Any other `Origin` constant throws here, whereas `getEventAgentType` falls back to
			// SOURCE instead.
			throw new NecessityException("Class origin modified; value \"" + origin.toString() + "\" not supported.");
		}

		// Counts are looked up under the role of the origin. If there are no counts, 0 errors are
		// reported.
		EventLogDatabase eventDb = EventLogDatabase.getInstance();
		// Counts are read under the role that matches the origin, so a source and a target with
		// the same name are counted separately.
		SubscriptionCounts subscriptionCounts = eventDb.getSubscriptionCounts(
			(origin == Origin.TARGET ? SubscriptionRole.TARGET : SubscriptionRole.SOURCE), subscriptionName);
		if (subscriptionCounts == null) {
			numberOfRecentError = 0;
		}
		else {
			numberOfRecentError = subscriptionCounts.getRecentErrors();
		}
	}

	/**
	 * Returns -1 when there is no publisher proxy, no controller or no apply component. Otherwise
	 * it reads the latency from the first job of the first pipeline node that has jobs.
	 */
	private int getTargetLatency() {
		
		int latency = -1;
		TargetPublisherProxy targetPublisherProxy = 
			ReplicationExecutive.getInstance().getTargetPublisherProxy(subscriptionName);
		TargetPipelineController controller = (targetPublisherProxy != null) ? 
			targetPublisherProxy.getSubscriptionController() : null;
		// `instanceof` is false for a null controller, so that case takes the else branch, where a
		// null apply component returns -1.
		if (controller instanceof TargetSubscriptionBulkApplyController) {
			TargetBulkApplyComponent bulkApplyComponent 
				= (TargetBulkApplyComponent)((TargetSubscriptionBulkApplyController)controller).getBulkApply();
			if (bulkApplyComponent == null) {
				return -1;
			}
			else {
				for (PipelineNode<?,?> c : bulkApplyComponent.getComponentNodes()) {
					PipelineJob[] applyJobs = c.getPipelineJobs();
					if (applyJobs.length > 0) {
						// The first job of a bulk apply node is cast to `TargetBulkApplyJob`
						// without a type check.
						TargetBulkApplyJob bulkApplyJob = (TargetBulkApplyJob)applyJobs[0];
						latency = bulkApplyJob.getLatency();
						break;
					}
				}
			}
		}
		else {
			TargetApplyComponent applyComponent = (controller != null) ? 
				(TargetApplyComponent)controller.getApply() : null;
			if (applyComponent == null) { 
				return -1;
			}
			else {
				for (PipelineNode<?,?> n : applyComponent.getComponentNodes()) {
					PipelineJob[] applyJobs = n.getPipelineJobs();
					if (applyJobs.length > 0) {
						if (applyJobs[0] instanceof TargetMirrorApplyJob) {
							TargetMirrorApplyJob mirrorApplyJob = (TargetMirrorApplyJob)applyJobs[0];
							latency = mirrorApplyJob.getLatency();
						}
						// Stops at the first node that has jobs, even when its first job is not a
						// mirror apply job, in which case the latency stays -1.
						break;
					}
				}
			}
		}
		
		return latency;
	}
	
	@Override
	public String getHistoricalTableName() {
		return null;  // summary; not persisted
	}
	
	protected MAStatisticSchema getStatisticSchema() {
		// The schema is looked up by runtime class, so a subclass gets its own schema.
		return MAStatisticRegistry.getInstance().getStatisticSchema(this.getClass());
	}

	@Override
	public EventAgentType getEventAgentType() {
		switch(origin) {
		case SOURCE :
			return EventAgentType.SOURCE;
		case TARGET:
			return EventAgentType.TARGET;
		default:
			return EventAgentType.SOURCE;
		}
	}

	@Override  // not persisted
	public DbTableName getTableName() {
		return null;
	}

	@Override  // not persisted
	public AbstractSubscriptionCollector createHistoricalMaxCollector() {
		// Always throws, because summaries have no historical maximum.
		throw new NotImplementedException("createHistoricalMaxCollector");
	}

	@Override
	public SortedMap<String, Field> getMAStatisticFields() {
		// Filled once from the runtime class of the first caller and reused by every later call.
		if (allStatisticFields.size() == 0) {
			populateStatisticFields(this.getClass(), allStatisticFields, null);
		}
		return allStatisticFields;
	}

	@Override  // not persisted
	protected SortedSet<Field> getMAStatisticHistoricalFields() {
		// Returns null rather than an empty set, as do `getTableName` and
		// `getHistoricalTableName`.
		return null;
	}

	@Override
	public Origin getOrigin() {
		return origin;
	}

	public ReplicationState getState() {
		return state;
	}

	public ReplicationStatus getStatus() {
		return status;
	}

	public long getScheduledEndTimestamp() {
		return scheduledEndTimestamp;
	}

	public String getScheduledEndLogPosition() {
		return scheduledEndLogPosition;
	}

	public int getNumberOfRecentError() {
		return numberOfRecentError;
	}

	public int getLatencyValue() {
		return latencyValue;
	}

	public int getLatencyWarningThreshold() {
		return latencyWarningThreshold;
	}

	public int getLatencyProblemThreshold() {
		return latencyProblemThreshold;
	}

	/**
	 * 1 when the database reports table statistics running for this subscription and origin,
	 * otherwise 0.
	 */
	public byte getTableStatisticsRunning() {
		return tableStatisticsRunning;
	}

	public byte getHistoricalStatisticsRunning() {
		return historicalStatisticsRunning;
	}
}
