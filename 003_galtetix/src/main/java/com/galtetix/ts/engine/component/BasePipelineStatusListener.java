package com.galtetix.ts.engine.component;

import com.galtetix.ts.target.publication.TargetPublisherProxy;

/**
 * Internal class that does nothing for all methods, to simplify implemenation of PipelineStatusListener.
 */
public class BasePipelineStatusListener implements PipelineStatusListener
{

	/** {@inheritDoc} */
	@Override
	public void sourceRegistered(PipelineController registeree)
	{
		// Do nothing
	}

	/** {@inheritDoc} */
	@Override
	public void sourceDeregistered(PipelineController registeree)
	{
		// Do nothing
	}

	/** {@inheritDoc} */
	@Override
	public void targetRegistered(TargetPublisherProxy registeree)
	{
		// Do nothing
	}

	/** {@inheritDoc} */
	@Override
	public void targetDeregistered(TargetPublisherProxy registeree)
	{
		// Do nothing
	}

	/** {@inheritDoc} */
	@Override
	public void threadStatusChanged(Thread thread, PipelineJob job, PipelineThread.PipelineJobStatus newStatus)
	{
		// Do nothing
	}
}
