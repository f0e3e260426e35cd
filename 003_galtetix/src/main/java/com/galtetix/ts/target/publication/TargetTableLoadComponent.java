/*
 * Pipeline component at subscription scope whose only node is a TargetTableLoadNode. Other code
 * feeds it by putting operations into the output node's queue and then flushing.
 * putStopOperationInPipeline queues a stop operation followed by a flush.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.data.operation.target.TargetOperationFactory;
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

public class TargetTableLoadComponent extends AbstractPipelineComponent<Object,TargetOperationIf>{
    
    public TargetTableLoadComponent(PipelineController controller, String componentName) {
        super(controller, componentName, PipelineComponent.Scope.SUBSCRIPTION, DebugCategories.APPLY, 
              controller.getPipelineStopRequestState());  
    }
    
    @Override
    protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException,
        SQLException {
        // A new node list is built on each call.
        List<PipelineNode<?,?>> nodes = new ArrayList<PipelineNode<?,?>>();
        nodes.add(new TargetTableLoadNode(this));
        return nodes;

    }
    
    public boolean putEntryInOutputQueue(TargetOperationIf operation) {
        boolean success = false;
        // The queue's result is passed back unchanged; putStopOperationInPipeline ignores it.
        success = outputNode.getOutputQueue().putEntry(operation);
        return success;
    }
    
    public boolean flushOutputQueue(boolean flushWaitIfFull) {
        return outputNode.getOutputQueue().flushWritingArray(flushWaitIfFull);
    }
    
    public void putStopOperationInPipeline() {
        TargetOperationIf stopOperation = TargetOperationFactory
                .createStopOperation();
        putEntryInOutputQueue(stopOperation);
        // Passes true for flushWaitIfFull, and the flush result is not checked.
        flushOutputQueue(true);
    }
}
