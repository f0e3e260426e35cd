package com.galtetix.ts.target.publication.userexit.fastapply;

import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.target.publication.optimizer.ApplyOptimizer;
import com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF;
import com.galtetix.ts.target.publication.userexit.SubscriptionEventIF;
import com.galtetix.ts.target.publication.userexit.SubscriptionEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.SubscriptionEventTypes;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.util.DbTableName;

/**
 * Defaults: no optimizer, no SQL hints, and every tuning value read from TsProperties. Subclasses
 * override only what their user parameter controls.
 */
public abstract class AdvancedSubscriptionUserExitBase implements AdvancedSubscriptionUserExitIF {
	
	protected String userParameter;

	/**
	 * Initialize the advanced subscription user exit by unsubscribing
	 * it from event 458759.
	 * 
	 * @param publisher
	 * @throws UserExitException
	 */
	public void init(SubscriptionEventPublisherIF publisher)
			throws UserExitException {
		publisher.unsubscribeEvent(SubscriptionEventTypes.ALL_EVENTS);
	}

	/**
	 * Stores the user defined parameter from the user exit properties.
	 * 
	 * @param userParameter
	 *            The parameter set in user exit properties.
	 */
	public void userParameter(String userParameter) {
		this.userParameter = userParameter;
	}

	/**
	 * Called when a subscription event this user exit is subscribed to occurs.
	 * 
	 * @param subscriptionEvent
	 *            the subscription event that occurred.
	 * @return always true.
	 * @throws UserExitException
	 */
	public boolean processSubscriptionEvent(
			SubscriptionEventIF subscriptionEvent) throws UserExitException {
		return true;
	}

	/**
	 * Called before replication completes; nothing to clean up here.
	 */
	public void finish() {
	}

	/**
	 * A null optimizer goes with useOptimizer() returning false. Subclasses that return an
	 * optimizer also return true there.
	 */
	public ApplyOptimizer applyOptimizer() {
		return null;
	}

	public boolean useOptimizer() {
		return false;
	}

	public boolean requireNormalShutdown() {
		return false;
	}

	public int numAppliesForRefresh() {
		return TsProperties.getTargetNumRefreshApplyThreads();
	}

	public int numAppliesForMirror() {
		return TsProperties.getTargetNumMirrorApplyThreads();
	}

	public int unitOfWorkReadyThreshold() {
		return TsProperties.getTargetOptimizerUowReadyThreshold();
	}

	public int numImageBuilderThreadsForMirror() {
		return TsProperties.getTargetNumImageBuilderThreads();
	}

	public int unitOfWorkMaxPercentThreshold() {
		return TsProperties.getTargetOptimizerUowMaxPercentThreshold();
	}

	/**
	 * null means no hint is added for the table.
	 */
	public String insertHint(DbTableName tableName) {
		return null;
	}

	public String deleteHint(DbTableName tableName) {
		return null;
	}

	public String updateHint(DbTableName tableName) {
		return null;
	}

	public boolean applyDbTrace() {
		return TsProperties.getApplyDbTrace();
	}

	public int batchSize() {
		return TsProperties.getGlobalMaxBatchSize();
	}

	public boolean mirrorStopOnError() {
		return TsProperties.getTargetMirrorEndOnError();
	}

	public boolean refreshStopOnError() {
		return TsProperties.getTargetRefreshEndOnError();
	}

	public int commitGroupSize() {
		return TsProperties.getCommitGroupSize();
	}

	public int commitInterval() {
		return TsProperties.getCommitInterval();
	}

	public int jdbcRefreshOperationThreshold() {
		return TsProperties.getJdbcRefreshCommitBlockSize();
	}

	/**
	 * Any bit that thisProduct shares with the mask selects the fastload block size. Otherwise the
	 * JDBC block size is used, the same value as jdbcRefreshOperationThreshold.
	 */
	public int fastloadRefreshOperationThreshold() {
		// products that support fastload refresh
		if ((TsPropertyDef.thisProduct & 0x653ff) > 0) {
			return TsProperties.getFastloadRefreshCommitBlockSize();
		} else {
			return TsProperties.getJdbcRefreshCommitBlockSize();
		}
	}
}
