/*
 * Declares the contract for operations applied to a target. Each one is a unit of work, a
 * fast-load operation and memory-estimatable, and also exposes its mapping context, its apply
 * type, whether it closes a chunk, and a way to drop its cached memory estimate.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.component.target.TargetUnitOfWork;
import com.galtetix.ts.target.publication.FastLoadOperation;
import com.galtetix.ts.target.publication.TargetMappingContext;

public interface TargetOperationIf
        extends TargetUnitOfWork, FastLoadOperation, MemoryEstimatable {

    public TargetMappingContext getTargetMappingContext();
    
    public OperationType getApplyOperationType();
    
    public boolean isLastOperationInChunk();
    
    public void setIsLastOperationInChunk(final boolean isLastOperationInChunk);

    public void invalidateMemoryEstimate();
    
}
