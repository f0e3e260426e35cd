package com.galtetix.ts.target.publication.statistics;

/**
 * An interface to gather runtime statistics data for the JSON http client.
 *
 */
public interface IidrHttpClientStatisticsMonitor extends IidrStatisticsMonitor {

	/**
	 * This counter is used to maintain the accumulative elapsed time spent in JSON Http Bulk POST operations.
	 */
	public void incrementTotalTimeInHttpPost(long elapsedTime);

	/**
	 * This counter is used to maintain the accumulative elapsed time spent in JSON Http Bulk
	 * POST operations.
	 */
	public long getTotalTimeInHttpPost();

	/**
	 * This counter is used to maintain the total number of executions of the JSON Http Bulk POST operations.
	 */
	public void incrementHttpPost();

	/**
	 * This counter is used to maintain the total number of executions of the JSON Http Bulk POST operations.
	 */
	public long getHttpPost();

	/**
	 * This counter is used to maintain the total number of executions of the JSON Http GET operations.
	 */
	public void incrementHttpGet();

	/**
	 * This counter is used to maintain the total number of executions of the JSON Http GET operations.
	 */
	public long getHttpGet();

	/**
	 * This counter is used to maintain the total number of executions of the JSON Http PUT operations.
	 */
	public void incrementHttpPut();

	/**
	 * This counter is used to maintain the total number of executions of the JSON Http PUT operations.
	 */
	public long getHttpPut();

	/**
	 * This counter is used to maintain the total number of executions of the JSON Http DELETE operations.
	 */
	public void incrementHttpDelete();

	/**
	 * This counter is used to maintain the total number of executions of the JSON Http DELETE operations.
	 */
	public long getHttpDelete();

	/**
	 * This counter is used to maintain number of Bulk POST operations where the bulk size is in range [0, 10].
	 */
	public void incrementHttpBulkPostSize_0_TO_10();

	/**
	 * This counter is used to maintain number of Bulk POST operations where the bulk size is in range [0, 10].
	 */
	public long getHttpBulkPostSize_0_TO_10();

	/**
	 * This counter is used to maintain number of Bulk POST operations where the bulk size is in range [11, 100].
	 */
	public void incrementHttpBulkPostSize_11_TO_100();

	/**
	 * This counter is used to maintain number of Bulk POST operations where the bulk size is in range [11, 100].
	 */
	public long getHttpBulkPostSize_11_TO_100();

	/**
	 * This counter is used to maintain number of Bulk POST operations where the bulk size is in range [101, 1000].
	 */
	public void incrementHttpBulkPostSize_101_TO_1000();

	/**
	 * This counter is used to maintain number of Bulk POST operations where the bulk size is in range [101, 1000].
	 */
	public long getHttpBulkPostSize_101_TO_1000();

	/**
	 * This counter is used to maintain number of Bulk POST operations where the bulk size is 1001 or more.
	 */
	public void incrementHttpBulkPostSize_1001_OR_MORE();

	/**
	 * This counter is used to maintain number of Bulk POST operations where the bulk size is 1001 or more.
	 */
	public long getHttpBulkPostSize_1001_OR_MORE();
}
