package com.galtetix.ts.engine.component;

import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.util.PipelineStopRequestState;

import java.sql.SQLException;
import java.util.List;

/**
 * Controller that gives component communication access to the associated subscription status object.
 */
public interface PipelineController
{
	/**
	 * Return the subscription id.
	 * 
	 * @return subscription id
	 */
	String getId();

	/**
	 * Completion code for the whole pipeline, as last stored by setPipelineCompletionCode. This
	 * interface gives the values no meaning.
	 */
	int getPipelineCompletionCode();

	void setPipelineCompletionCode(int completionCode);

	/**
	 * Return the subscription name.
	 * 
	 * @return subscription name
	 */
	String getSubscriptionName();

	/**
	 * Create the pipeline head and components.
	 * 
	 * @exception CdcException
	 *                Thrown if creation fails
	 * @exception SQLException
	 */
	void createPipeline() throws CdcException, SQLException;

	/**
	 * Initialize the pipeline by initializing each component within it.
	 * 
	 * @exception CdcException
	 *                Thrown if initialization fails
	 * @exception SQLException
	 */
	void initializePipeline() throws CdcException, SQLException;

	/**
	 * Returns access to list of components of which this replication pipeline is comprised.
	 * 
	 * @return Components of this pipeline
	 */
	List<PipelineComponent<?, ?>> getPipelineComponents();

	/**
	 * Return tail of replication pipeline.
	 * 
	 * @return Tail of replication pipeline
	 */
	PipelineComponent<?, ?> getPipelineTail();

	/**
	 * Return head of replication pipeline.
	 * 
	 * @return Head of replication pipeline
	 */
	PipelineComponent<?, ?> getPipelineHead();

	/**
	 * Return minimum run status of this pipeline.
	 * 
	 * @return Minimum run status of this pipeline
	 */
	PipelineThread.PipelineJobStatus getMinRunStatus();

	/**
	 * Return maximum run status of this pipeline.
	 * 
	 * @return Maximum run status of this pipeline
	 */
	PipelineThread.PipelineJobStatus getMaxRunStatus();

	/**
	 * Return the stop request state for this pipeline.
	 */
	PipelineStopRequestState getPipelineStopRequestState();

	/**
	 * SubscriptionRole.forEventAgentType maps the SOURCE and TARGET values of this type to roles
	 * and maps any other value to null.
	 */
	EventAgentType getEventAgentType();
}
