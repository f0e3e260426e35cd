package com.galtetix.ts.engine.component;

/**
 * Access to statistics associated with the update image builder.
 */
public interface UpdateImageBuilderStats
{
	/**
	 * Modifies the value of each statistic variable for the UpdateImageBuilder.
	 * 
	 * @param inserts
	 *            Number of inserts sent during the statistic update period
	 * @param updates
	 *            Number of updates sent during the statistic update period
	 * @param deletes
	 *            Number of deletes sent during the statistic update period
	 * @param errors
	 *            Number of errors received during the statistic update period
	 * @param rows
	 *            Row count for the statistic update period
	 */
	void updateStatistics(int inserts, int updates, int deletes, int errors, int rows);
}
