/*
 * Declares the contract for driving a target replication pipeline: building, initializing,
 * starting, stopping and taking down its components, and tracking whether the last message arrived
 * and whether the pipeline is refreshing. Resources for each apply thread are addressed by a
 * thread index. A database session is created for an index, bookmark storage for that index is
 * created from such a session, and both are then fetched or released by the same index. The
 * component getters fix the element types of the data flow: apply takes TargetOperationIf items
 * and emits FastLoadOperation items, which the fast load component consumes.
 */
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

/**
 * Controls a target data pipeline consisting of the components that carry
 * replicated data to the target.
 */
public interface TargetPipelineController extends PipelineController {

    public void stopPipeline() throws CriticalTargetReplicationException;

    public void waitForPipelineToStop() throws CriticalTargetReplicationException;

    public void setReceivedLastMessage();

    public void startSubscription() throws CdcException;

    /**
     * Creates and returns the session for one apply thread index; getApplyTargetDbSession and
     * releaseApplyTargetDbSession address the same slot by that index.
     */
    public MetaDataSession createAndGetApplyTargetDbSession(int threadIndex) throws SQLException;

    public void releaseApplyTargetDbSession(int threadIndex);

    public MetaDataSession getApplyTargetDbSession(int threadIndex);

    public MetaDataSession getApplyTargetDbSessionThread0();

    /**
     * The storage is backed by the given session, so a session for the same index is normally
     * obtained from createAndGetApplyTargetDbSession first.
     */
    public TsBookmarksStorage createAndGetApplyBookmarksStorage(int threadIndex, MetaDataSession mds);

    public TsBookmarksStorage getApplyBookmarksStorage(int threadIndex);

    public PipelineComponent<TargetOperationIf, FastLoadOperation> getApply();

    public PipelineComponent<TargetOperationIf, ?> getImageBuilder();

    public PipelineComponent<?, ?> getOptimizer();

    public PipelineComponent<FastLoadOperation, Object> getFastLoad();

    public int getNumApplyThreads();

    public int getNumImageBuilderThreads();

    public TargetReplicationHandler getTargetReplicationHandler();

    public void takeDown() throws CriticalTargetReplicationException;

    public boolean isReceivedLastMessage();

    public TargetPublisherProxy getTargetPublisherProxy();

    public boolean isPipelineStopped();

    public boolean isRefreshing();

    public void createPipelineComponentsExceptOptimizer() throws CdcException, SQLException;

    public void initializeInputComponent() throws CdcException, SQLException;

    public void startPipeline() throws CdcException, SQLException;

    /**
     * Combines setup and start in one call, taking the replication handler, both thread counts and
     * the refresh flag as parameters.
     */
    public void initializeAndStartPipeline(TargetReplicationHandler targetReplicationHandler,
                                           int numImageBuilderThreads, int numApplyThreads,
                                           boolean isRefreshing) throws CdcException, SQLException;

    public void startFastLoad() throws CdcException, SQLException;

    public int getPipelineQueueSize();

    public boolean isUsingOptimizerThread();

    /**
     * The bulk apply controller returns 10, or 1 when refreshing on a product that does not use
     * bulk apply for refresh; the Kafka controller returns 11.
     */
    public int getApplyComponentType();

    void processSubscriptionCpuUsage(String cpuUsage);

    public void logEventForTableBeingReplicatedParked(String event, DbTableName dbTableName);

    void logEventForTableBeingReplicatedUnconfirmedParked(String event, DbTableName dbTableName);

    boolean isMirrorPipelineApplyComponentSharedWithTableLoadPipelines();
}
