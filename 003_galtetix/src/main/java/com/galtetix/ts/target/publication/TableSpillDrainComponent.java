/*
 * Pipeline component at subscription scope that builds a single TableSpillDrainNode and lets
 * callers push target operations into that node's output queue and flush it.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.component.AbstractPipelineComponent;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineController;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes untyped input and emits TargetOperationIf entries to the next stage.
 */
public class TableSpillDrainComponent extends AbstractPipelineComponent<Object, TargetOperationIf> {

    public TableSpillDrainComponent(PipelineController controller, String componentName) {
        // Uses the controller's pipeline stop-request state, so a pipeline-wide stop also reaches
        // this component.
        super(controller, componentName, PipelineComponent.Scope.SUBSCRIPTION, DebugCategories.APPLY, controller.getPipelineStopRequestState());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<PipelineNode<?,?>> delegateCreatePipelineNodes() throws CdcException, SQLException {
        List<PipelineNode<?,?>> nodes = new ArrayList<PipelineNode<?,?>>();
        // A table spill drain uses a single node
        nodes.add(new TableSpillDrainNode(this));
        return nodes;
    }

    /**
     * Passes the output queue's accept result back unchanged.
     */
    public boolean putEntryInOutputQueue(TargetOperationIf input) {
        boolean success = false;
        success = outputNode.getOutputQueue().putEntry(input);
        return success;
    }

    /**
     * The flag is handed straight to flushWritingArray to control whether the flush waits when the
     * next queue is full.
     */
    public boolean flushOutputQueue(boolean flushWaitIfFull) {
        return outputNode.getOutputQueue().flushWritingArray(flushWaitIfFull);
    }
}
