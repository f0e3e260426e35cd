/*
 * Contract shared by per-table spill/drain child controllers: it gives access to the parent
 * controller, source table id, mapping context and drain state, plus the spill queue with its
 * counters and its put, stop and discard operations.
 */
package com.galtetix.ts.engine.component.target;

import com.galtetix.ts.target.publication.CriticalTargetReplicationException;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.util.queue.SpillQueue;

public interface TableSpillDrainControllerInterface extends TargetPipelineController
{
	public TargetSubscriptionController getParentController();
	public int getSrcReportTableId();
	
	public TargetSubscriptionController.DrainState getDrainState();
	public void setDrainState(TargetSubscriptionController.DrainState value);	
	
	public SpillQueue getSpillQueue();
	public long getNumSpilledRows();
	public int getNumOpsAddedToSpillQueueCurrentTxn();
	public void clearNumOpsAddedToSpillQueueCurrentTxn();
	
	/**
	 * Declared to throw CriticalTargetReplicationException, though both controllers here catch
	 * queue errors and return false.
	 */
	public boolean putMessageInSpillQueue(byte[] opMsgByteArray) throws CriticalTargetReplicationException;
	
	public boolean putStopMessageInSpillQueue();
	public void discardSpillQueue();
	public TargetMappingContext getTableMappingContext();
}
