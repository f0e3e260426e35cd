package com.galtetix.ts.target.publication.optimizer.bulkapply.netezza;

import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperationsChunk;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperationsContainer;

/**
 * Chunk that holds only Netezza containers, one per target operations collection.
 */
public class NetezzaTargetBulkApplyOperationsChunk extends TargetBulkApplyOperationsChunk
{
    @Override
    public int addNewTargetOperationsCollection()
    {
        NetezzaTargetBulkApplyOperationsContainer newContainer = new NetezzaTargetBulkApplyOperationsContainer();
        data.add(newContainer);
        // The returned index identifies the new container within this chunk.
        return data.size()-1;
    }
    
    // containers that reached the bulk apply threshold stay in this chunk,
    // all others are moved to a new chunk and replaced here by empty containers
    NetezzaTargetBulkApplyOperationsChunk moveNotReadyToBeAppliedContainersToNewChunk() {
        // Both chunks end up with the same container count and order, so index i names the same
        // collection in either chunk.
        NetezzaTargetBulkApplyOperationsChunk newChunk = new NetezzaTargetBulkApplyOperationsChunk();
        for ( int i=0; i < data.size(); i++)
        {
            TargetBulkApplyOperationsContainer operationsContainer = data.get(i);
            // Empty containers count as not ready and are moved as well.
            if (!operationsContainer.isEmpty() && operationsContainer.bulkApplySizeThresholdReached()) {
                // ready to be applied: keep it here, the new chunk gets an empty container
                NetezzaTargetBulkApplyOperationsContainer newContainer = new NetezzaTargetBulkApplyOperationsContainer();
                newChunk.addOperationsContainer(newContainer);
            } else {
                newChunk.addOperationsContainer(operationsContainer);
                NetezzaTargetBulkApplyOperationsContainer newContainer = new NetezzaTargetBulkApplyOperationsContainer();
                this.data.set(i, newContainer);
            }
        }
        return newChunk;
    }
    
    // clone current chunk with empty containers only
    NetezzaTargetBulkApplyOperationsChunk cloneChunkWithEmptyContainers()
    {
        NetezzaTargetBulkApplyOperationsChunk newChunk = new NetezzaTargetBulkApplyOperationsChunk();
        // One empty container per existing one keeps the indexes aligned.
        for ( int i=0; i < data.size(); i++)
        {
            NetezzaTargetBulkApplyOperationsContainer newContainer = new NetezzaTargetBulkApplyOperationsContainer();
            newChunk.addOperationsContainer(newContainer);
        }
        return newChunk;
    }
}
