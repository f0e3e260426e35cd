package com.galtetix.ts.engine.component;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;

/**
 * Interface defining a job within a point. Such a job may carry out several actions.
 */
@TsStatisticProvider
public interface PipelineJob
{
	/**
	 * Returns the pipeline node to which this job belongs.
	 * 
	 * @return Pipeline node to which this job belongs
	 */
	PipelineNode getPipelineNode();

	/**
	 * Start up the pipeline job.
	 */
	void startup();

	/**
	 * Execute the pipeline job.
	 */
	void execute();

	/**
	 * Cleans up after the pipeline job has run.
	 */
	void cleanup();

	/** Returns current status of the pipeline job thread. */
	PipelineThread.PipelineJobStatus getRunStatus();

	/**
	 * Adds a status listener to this component thread.
	 * 
	 * @param listener
	 *            Listener to add to existing listeners
	 */
	void addStatusListener(PipelineStatusListener listener);

	/**
	 * Removes a status listener from this component thread.
	 * 
	 * @param listener
	 *            Listener to remove from existing listeners
	 */
	void removeStatusListener(PipelineStatusListener listener);

	/**
	 * PipelineThread sets STARTING when it is constructed. From runThread it then sets STARTED,
	 * then EXECUTING, and last STOPPED or ERROR_STOPPED.
	 */
	void changeStatus(PipelineThread.PipelineJobStatus newStatus);

	/**
	 * Returns a name describing this pipeline job.
	 * 
	 * @return Name describing this pipeline job
	 */
	String getJobName();

	/**
	 * CPU and user CPU time of the thread running this job, exposed as statistics.
	 */
	@TsStatistic
	long ThreadCpuTime();

	@TsStatistic
	long ThreadUserCpuTime();
}
