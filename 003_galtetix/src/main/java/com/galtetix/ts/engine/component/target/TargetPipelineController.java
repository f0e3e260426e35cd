package com.galtetix.ts.engine.component.target;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.target.publication.CriticalTargetReplicationException;
import com.galtetix.ts.target.publication.FastLoadOperation;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.TargetReplicationHandler;
import com.galtetix.ts.target.publication.recovery.TsBookmarksStorage;
import com.galtetix.ts.util.DbTableName;

import java.sql.SQLException;

/*
 *  Interface of a target pipeline controller
 */

public interface TargetPipelineController extends PipelineController  {

	// Method to stop the pipeline
	void stopPipeline()  throws CriticalTargetReplicationException;
	
	// Method to wait for the pipeline to stop
	void  waitForPipelineToStop()  throws CriticalTargetReplicationException;

	// Method to set the last message received flag
	void setReceivedLastMessage();
	
	// Method to check whether the last message was received
	boolean isReceivedLastMessage();
	
	// Get the target publisher proxy of the pipeline
	public TargetPublisherProxy  getTargetPublisherProxy();
	
	public void startSubscription() throws CdcException;
	
	
	/**
	 * Sessions are identified by dbId. The same id fetches the session with
	 * getApplyTargetDbSession and releases it with releaseApplyTargetDbSession.
	 */
	public MetaDataSession createAndGetApplyTargetDbSession(int dbId) throws SQLException;
	
	public void releaseApplyTargetDbSession(int dbId);

	public MetaDataSession getApplyTargetDbSession(int dbId);
	
	public MetaDataSession getApplyTargetDbSessionThread0();
	
    /**
     * Bookmark storage is identified by bookmarkId and built on the given session.
     * getApplyBookmarksStorage looks it up by the same id.
     */
    public TsBookmarksStorage createAndGetApplyBookmarksStorage(int bookmarkId, MetaDataSession session);
	
    public TsBookmarksStorage getApplyBookmarksStorage(int bookmarkId);
	
	// Method to return the Apply component of the pipeline
	public PipelineComponent<TargetOperationIf, FastLoadOperation> getApply();
	
	// Method to return the Image Builder component of the pipeline
	public PipelineComponent<TargetOperationIf, ?> getImageBuilder();
	
	// Method to return the target Optimizer component of the pipeline
	public PipelineComponent<?, ?> getOptimizer();

	// Method to return the Fast Load component of the pipeline
	public PipelineComponent<FastLoadOperation, Object> getFastLoad();

	// To get the number of apply threads running in the pipeline component
	public int getNumApplyThreads();
	
	// To get the number of image builder threads running in the pipeline component
	public int getNumImageBuilderThreads();

	// To get the target replication handler
    public TargetReplicationHandler getTargetReplicationHandler();

	public void takeDown()  throws CriticalTargetReplicationException;

	// Method to check whether the pipeline is stopped
	public boolean isPipelineStopped();
	
	public boolean isRefreshing();

	/*
	 * Method to create all of the subscription components except for an optimizer
	 */
	public void createPipelineComponentsExceptOptimizer() throws CdcException, SQLException;
	
	/*
	 * Method to initialize the input component
	 */
	public void initializeInputComponent() throws CdcException, SQLException;
	
	/**
	 * The drain controller asserts isPipelineStopped() first. When the mirror apply component is
	 * shared with table load pipelines, it starts only its input and image builder components.
	 */
	public void startPipeline()  throws CdcException, SQLException;
		
	/**
	 * Combines initialization and start. The two thread counts correspond to getNumApplyThreads
	 * and getNumImageBuilderThreads.
	 */
	public void initializeAndStartPipeline(TargetReplicationHandler targetFlowHandler,
								    			int               numApplyThreads,
								    			int               numImageBuilderThreads,
								    			boolean           isRefresh)  throws CdcException, SQLException;

	public void startFastLoad()  throws CdcException, SQLException;
	
	/*
	 * Return the queue size of the pipeline
	 */
	public int getPipelineQueueSize();

	/*
	 * Return whether or not the pipeline is using an optimizer thread
	 */
	public boolean isUsingOptimizerThread();
	
	// Method to get the apply component type
	public int getApplyComponentType();

	// Method to process CPU usage for the threads in this subscription
	public void processSubscriptionCpuUsage(String cpuUsageInfo);
	
	// Method to log an event for a table being replicated that was parked
	public void  logEventForTableBeingReplicatedParked(String msgFormat, DbTableName srcDbTableName);

	// Determine if the apply component of the mirror pipeline is shared with the table load pipelines
	public boolean isMirrorPipelineApplyComponentSharedWithTableLoadPipelines();
}
