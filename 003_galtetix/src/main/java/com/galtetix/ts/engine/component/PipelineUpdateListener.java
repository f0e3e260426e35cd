package com.galtetix.ts.engine.component;

/**
 * Interface governing objects that wish to receive notification about updates to a pipeline node.
 */
public interface PipelineUpdateListener
{
	/**
	 * Called on whatever thread runs firePipelineUpdateEvent. The event carries no details of the
	 * update.
	 */
	void pipelineUpdate(PipelineUpdateEvent pipelineUpdate);
}
