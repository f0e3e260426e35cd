/*
 * Holds one security predicate row as an immutable value: eight final fields set by the
 * constructor and read through final getters, with no derived logic.
 */
package com.galtetix.ts.customertable.mssql.sys.dto;

public class SysSecurityPredicatesEntry {

    private final int objectId;

    private final int securityPredicateId;

    private final int targetObjectId;

    private final String predicateDefinition;

    private final int predicateType;

    private final String predicateTypeDesc;

    /**
     * Boxed so it can be null, unlike the int predicateType. getOperation returns that null
     * unchanged, so unboxing it needs a null check first.
     */
    private final Integer operation;

    private final String operationDesc;

    /**
     * Stores the arguments as given. objectId, securityPredicateId and targetObjectId are three
     * adjacent ints, so passing them in another order compiles and silently mixes them up.
     */
    public SysSecurityPredicatesEntry(int objectId, int securityPredicateId, int targetObjectId,
            String predicateDefinition, int predicateType, String predicateTypeDesc, Integer operation,
            String operationDesc) {
        super();
        this.objectId = objectId;
        this.securityPredicateId = securityPredicateId;
        this.targetObjectId = targetObjectId;
        this.predicateDefinition = predicateDefinition;
        this.predicateType = predicateType;
        this.predicateTypeDesc = predicateTypeDesc;
        this.operation = operation;
        this.operationDesc = operationDesc;
    }

    public final int getObjectId() {
        return objectId;
    }

    public final int getSecurityPredicateId() {
        return securityPredicateId;
    }

    public final int getTargetObjectId() {
        return targetObjectId;
    }

    public final String getPredicateDefinition() {
        return predicateDefinition;
    }

    public final int getPredicateType() {
        return predicateType;
    }

    public final String getPredicateTypeDesc() {
        return predicateTypeDesc;
    }

    public final Integer getOperation() {
        return operation;
    }

    public final String getOperationDesc() {
        return operationDesc;
    }

}
