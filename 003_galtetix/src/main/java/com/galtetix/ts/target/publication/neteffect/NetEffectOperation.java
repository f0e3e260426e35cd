/*
 * Describes an operation seen by net-effect processing: its before and after keys, its original
 * and effective operation types, and links to an earlier delete or update operation of the same
 * kind.
 */
package com.galtetix.ts.target.publication.neteffect;

import com.galtetix.ts.data.operation.OperationType;

public interface NetEffectOperation
{
    String getAfterKey();
    
    String getBeforeKey();

    OperationType getOriginalOperationType();
    
    /**
     * Unlike the original type, the effective type has a setter, so it can change after the
     * operation is built.
     */
    OperationType getEffectiveOperationType();
    
    void setEffectiveOperationType(OperationType effectiveOperationType);
    
    boolean isBeforeAfterKeyTheSame();
    
    void setPreviousDeleteOperation(NetEffectOperation previousDeleteOperation);
    
    NetEffectOperation getPreviousDeleteOperation();

    void setPreviousUpdateOperation(NetEffectOperation previousUpdateOperation);
    
    NetEffectOperation getPreviousUpdateOperation();
}
