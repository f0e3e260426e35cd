package com.galtetix.ts.target.publication.userexit;

import com.galtetix.ts.target.publication.optimizer.ApplyOptimizer;
import com.galtetix.ts.util.DbTableName;

/**
 * Extends SubscriptionUserExitIF with settings the user exit supplies for its subscription. Apart
 * from applyOptimizer(), each method returns a value such as a count, threshold, flag or SQL hint
 * rather than doing work.
 */
public interface AdvancedSubscriptionUserExitIF extends SubscriptionUserExitIF {
	/**
	 * Passes a userexit parameter as a String.
	 * 
	 * @param parameter The user exit parameter.
	 */
	public void userParameter(String parameter);
	
	public boolean useOptimizer();
	
	/**
	 * Passes a reference to the ApplyOptimizer object to the user exit
	 * routine. The object can be used to perform a number of performance related
	 * optimization operations.
	 */
	public ApplyOptimizer applyOptimizer();
	
	/**
	 * Returns number of parallel applies for mirroring.
	 */
	public int numAppliesForMirror();
	
	/**
	 * Returns number of parallel applies for refresh.
	 */
	public int numAppliesForRefresh();
	
	/**
	 * Returns number of parallel image builder threads for mirror
	 * and resync.
	 */
	public int numImageBuilderThreadsForMirror();
	
	/**
	 * Returns the number of UOWs that are retrieved from CDC at a time.
	 */
	public int unitOfWorkReadyThreshold();

	/**
	 * Returns the maximum percentage of the numbers of UOWs that are retrieved from CDC at a time.
	 */
	public int unitOfWorkMaxPercentThreshold();
	
	/**
	 * Subscription can only be stopped normally if this function returns false.
	 * If this function returns true then the subscription can not be stopped
	 * normally. But it can be forcefully canceled.
	 */
	public boolean requireNormalShutdown();

	/** Returns the insert hint for the specified target table. Do not include /* and * / sequences in the hint string. */
	public String insertHint(DbTableName tableName);

	/** Returns the delete hint for the specified target table. Do not include /* and * / sequences in the hint string. */
	public String deleteHint(DbTableName tableName);

	/** Returns the update hint for the specified target table. Do not include /* and * / sequences in the hint string. */
	public String updateHint(DbTableName tableName);

	/** Returns if the SQL statements issued by apply will be traced in the engine trace. */
	public boolean applyDbTrace();

	/** Returns the batch size of JDBC database operations. */
	public int batchSize();
	
	/**
	 * Returns whether to stop a subscription upon encountering error in
	 * mirror.
	 */
	public boolean mirrorStopOnError();
	
	/**
	 * Returns whether to stop a subscription upon encountering error in
	 * refresh.
	 */
	public boolean refreshStopOnError();

	/** Returns the commit group size for the subscription. This is the number of source database transactions that are joined together before they are committed to the target database. */
	public int commitGroupSize();

	/** Returns the duration in milliseconds that can elapse before a subscription must commit a target commit group. */
	public int commitInterval();

	/** Returns the threshold of number of rows of cached DML operations for Refresh through JDBC. */
	public int jdbcRefreshOperationThreshold();
	
	/** Returns threshold of number of rows of cached DML operations for Refresh, pending for Fastload apply. */
	public int fastloadRefreshOperationThreshold();
}
