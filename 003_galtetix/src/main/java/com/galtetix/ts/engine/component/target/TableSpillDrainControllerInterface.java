/*
 * Declares what a controller draining one spilled table exposes: its parent controller, source
 * report table id, mapping context and drain state, plus a spill queue that takes raw operation
 * messages and a stop message, and a count of spilled rows.
 */
package com.galtetix.ts.engine.component.target;

import com.galtetix.ts.target.publication.CriticalTargetReplicationException;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.util.queue.SpillQueue;

public interface TableSpillDrainControllerInterface extends TargetPipelineController  {

    public TargetSubscriptionController getParentController()  ;

    public int getSrcReportTableId();

    public TargetSubscriptionController.DrainState getDrainState()  ;

    public void setDrainState(TargetSubscriptionController.DrainState value)  ;

    public SpillQueue getSpillQueue()  ;

    public long getNumSpilledRows()  ;

    public int getNumOpsAddedToSpillQueueCurrentTxn()  ;
    
    public void clearNumOpsAddedToSpillQueueCurrentTxn()  ;
    
    /**
     * In the shown implementation an empty byte array is the stop message, and the per-transaction
     * count rises on every call.
     */
    public boolean putMessageInSpillQueue(byte[] opMsgByteArray) throws CriticalTargetReplicationException;

    public boolean putStopMessageInSpillQueue();

    public void discardSpillQueue()  ;
    
    public TargetMappingContext getTableMappingContext()  ;

    public void decNumRunningPipelines()  ;
}
