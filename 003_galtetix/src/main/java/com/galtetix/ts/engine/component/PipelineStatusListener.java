package com.galtetix.ts.engine.component;

import com.galtetix.ts.target.publication.TargetPublisherProxy;

/**
 * Listener interface that can be notified when threads report important pipeline events.
 */
public interface PipelineStatusListener
{
	/**
	 * Reports the registration of a source.
	 * 
	 * @param registeree
	 *            Source that registered
	 */
	void sourceRegistered(PipelineController registeree);

	/**
	 * Reports the deregistration of a source.
	 * 
	 * @param registeree
	 *            Source that deregistered
	 */
	void sourceDeregistered(PipelineController registeree);

	/**
	 * Reports the registration of a target.
	 * 
	 * @param registeree
	 *            Target that registered
	 */
	void targetRegistered(TargetPublisherProxy registeree);

	/**
	 * Reports the deregistration of a target.
	 * 
	 * @param registeree
	 *            Target that deregistered
	 */
	void targetDeregistered(TargetPublisherProxy registeree);

	/**
	 * Report a status change for the given pipeline job
	 * 
	 * @param thread
	 *            Thread running described job
	 * @param job
	 *            Pipeline job that has a new status
	 * @param runStatus
	 *            New status
	 */
	void threadStatusChanged(Thread thread, PipelineJob job, PipelineThread.PipelineJobStatus runStatus);
}
