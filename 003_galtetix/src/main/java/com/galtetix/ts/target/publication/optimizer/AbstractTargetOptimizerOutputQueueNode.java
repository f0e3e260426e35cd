/*
 * Abstract pipeline node whose role is to own the output queue that the optimizer fills and one
 * apply thread reads. It creates no pipeline jobs of its own, and each subclass decides what queue
 * delegateCreateOutputQueue builds.
 */
package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.util.queue.CdcQueue;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

/**
  PipelineNode containing the apply threads' input queue.
   One instance per apply thread.
 */
public abstract class AbstractTargetOptimizerOutputQueueNode<Output> extends AbstractPipelineNode<TargetOperationIf, Output> {

    protected final int pipelineIndex;

    public AbstractTargetOptimizerOutputQueueNode(AbstractTargetOptimizerComponent<Output> targetOptimizerComponent, int pipelineIndex) {
        // The name is the component name plus a colon and the index, so index 2 gives a name
        // ending in ":2" and each queue node gets its own name.
        super(targetOptimizerComponent, targetOptimizerComponent.getComponentName()+":"+pipelineIndex);
        this.pipelineIndex = pipelineIndex;

    }

    @Override
    public DebugCategories  getDebugCategory() {
        return DebugCategories.APPLY;


    }

    @Override
    protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException {
        return Collections.emptyList();
    }

    @Override
    abstract protected CdcQueue<Output> delegateCreateOutputQueue();



}
