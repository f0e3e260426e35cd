/*
 * Maps each operation kind to a fixed integer id and back again. The static block runs after all
 * constants exist and fills operationsMap from values(), so fromInt finds a constant by its id in
 * one lookup. If two constants share an id, the block throws, and class initialization fails.
 */
package com.galtetix.ts.data.operation;

import com.galtetix.ts.assertion.NecessityException;

import java.util.HashMap;
import java.util.Map;

public enum OperationType
{
    UNKNOWN( 0) ,
    INSERT( 1) ,
    UPDATE( 2) ,
    DELETE( 3) ,
    UPSERT( 4) ,
    NONE_UPDATE( 5) ,
    COMMIT( 6) ,
    SUBCOMMIT( 7) ,
    ROLLBACK( 8) ,
    STOP( 9) ,
    TERMINATE( 10) ,
    REFRESH_START( 11) ,
    REFRESH_END( 12) ,
    REFRESH_GROUP( 13) ,
    REFRESH_RECORD( 14) ,
    DDL_TEXT( 15) ,
    REPORT_POSITION( 16) ,
    APPLY_OPTIMISTIC( 17) ,
    APPLY_PESSIMISTIC( 18) ,
    TRANSACTION_HINT( 19) ,
    CHECK_POINT( 20) ,
    CLEAR( 21) ,
    CLEAR_AUDIT( 22) ,
    AUDIT( 23) ,
    LOG_POSITION_STATUS( 24) ,
    NON_EMPTY_UNIT_OF_WORK( 25) ,
    DEPENDENCY_ANALYSIS( 26) ,
    TABLE_LOAD_TARGET_READY( 27) ,
    TABLE_LOAD_COMPLETE( 28) ,
    FORCE_COMMIT( 29) ,
    CONFIRM_CHANGE_TABLE_STATE( 30) ,
    ADD_INPUT_QUEUE_FOR_DATASTAGE_APPLY( 31) ,
    BULK_APPLY_OPS(32)
    ;

    private final int operationTypeId;         // enum's internal operation type id value

    /**
     * Filled only in the static block and read only by fromInt.
     */
    private final static Map<Integer, OperationType>   operationsMap = new HashMap<Integer, OperationType>();

    static
    {
        for (OperationType operationType : OperationType.values())
        {
            // Map.put returns the constant already stored under that id, so a non-null result
            // means two constants share an id.
            OperationType duplicateOperationType = operationsMap.put(operationType.getOperationTypeId(), operationType);
            if (duplicateOperationType != null)
            {
                throw new NecessityException("Operation type " + operationType + " has similar operation type id to "
                            + duplicateOperationType);
            }
        }
    }

    /**
     * An id with no constant throws NecessityException rather than mapping to UNKNOWN, so
     * fromInt(0) gives UNKNOWN while fromInt(33) throws.
     */
    public static OperationType fromInt(int operationTypeId)
    {
        OperationType operationType = operationsMap.get(operationTypeId);
        if (operationType == null)
        {
            throw new NecessityException("Unknown Operation type:" + operationTypeId);
        }
        return operationType;
    }

    private OperationType(int operationTypeId)
    {
        this.operationTypeId = operationTypeId;
    }

    /**
     * Returns this operation's internal type id.
     *
     * @return operation type id.
     */
    public int getOperationTypeId()
    {
        return operationTypeId;
    }

}
