package com.galtetix.ts.data.operation;

import java.util.HashMap;
import java.util.Map;

/**
 * This classes represents the set of operations supported by an Operation.
 * This set is stable. Keep backward compatibility in the definition.
 *
 */
public enum OperationType
{
    /**
     * Ids must stay unique across constants, or class loading fails in the static block below.
     */
    UNKNOWN(0), INSERT(1), UPDATE(2), DELETE(3), UPSERT(4), NONE_UPDATE(5), COMMIT(6), SUBCOMMIT(7), ROLLBACK(8),
    STOP(9), TERMINATE(10), REFRESH_START(11), REFRESH_END(12), REFRESH_GROUP(13), REFRESH_RECORD(14), DDL_TEXT(15),
    REPORT_POSITION(16), APPLY_OPTIMISTIC(17), APPLY_PESSIMISTIC(18), TRANSACTION_HINT(19), CHECK_POINT(20),
    CLEAR(21), CLEAR_AUDIT(22), AUDIT(23), LOG_POSITION_STATUS(24), NON_EMPTY_UNIT_OF_WORK(25),
    DEPENDENCY_ANALYSIS(26), TABLE_LOAD_TARGET_READY(27), TABLE_LOAD_COMPLETE(28), FORCE_COMMIT(29),
    CONFIRM_CHANGE_TABLE_STATE(30), ADD_INPUT_QUEUE_FOR_DATASTAGE_APPLY(31), BULK_APPLY_OPS(32);

    private final int  operationTypeId;
    private static final Map<Integer, OperationType> operationsMap = new HashMap<>();

    static {
        for (OperationType operationType : OperationType.values()) {
            // Map.put returns the previous mapping, so a non-null result means two constants share
            // an id.
            OperationType duplicateOperationType = operationsMap.put(operationType.operationTypeId, operationType);
            if(duplicateOperationType != null)
            {
                // Thrown during class initialization, so the first use of OperationType fails with
                // ExceptionInInitializerError instead.
                throw new AssertionError("Operation type " + operationType + " has similar operation type id to " + duplicateOperationType);
            }
        }
    }

    public static OperationType fromInt(int operationTypeId)
    {
        OperationType operationType = operationsMap.get(operationTypeId);
        if (operationType == null) {
            // Unmapped ids raise AssertionError, an Error, which catch (Exception) blocks do not
            // handle.
            throw new AssertionError("Unknown Operation type:" + operationTypeId);
        }
        return operationType;
    }

	/**
	 * Constructor. This is made private so that only enum values (the ones
	 * defined in the class) is used
	 *
	 */
    private OperationType(int operationTypeId)
    {
        this.operationTypeId = operationTypeId;
    }

    /**
     * Get the operation type id.
     * @return operation type id.
     */
    public int getOperationTypeId()
    {
        return operationTypeId;
    }
}
