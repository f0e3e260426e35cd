/*
 * Extends SysObjectsEntry with the table-specific settings of one catalog row, keeping the same
 * immutable pattern of final fields, one constructor and final getters. The constructor forwards
 * its first eleven arguments unchanged to the parent and stores the remaining twenty-nine itself,
 * so the inherited getters and the new ones together describe one table. Unlike the parent's int
 * flags, the flags here arrive as booleans and are returned without conversion. The temporal type
 * comes in as an already-parsed TemporalType, next to its text description.
 */
package com.galtetix.ts.customertable.mssql.sys.dto;

import java.sql.Timestamp;

@SuppressWarnings({ "checkstyle:MultipleVariableDeclarations", "checkstyle:VisibilityModifier",
        "checkstyle:ModifierOrder" })
public class SysTablesEntry extends SysObjectsEntry {

    private final int lobDataSpaceId;

    private final int filestreamDataSpaceId;

    private final int maxColumnIdUsed;

    private final boolean isLockOnBulkLoad;

    private final boolean usesAnsiNulls;

    private final boolean isReplicated;

    private final boolean hasReplicationFilter;

    private final boolean isMergePublished;

    private final boolean isSyncTranSubscribed;

    private final boolean hasUncheckedAssemblyData;

    // Stored as any int; no range is enforced here, so zero or negative values pass through.
    private final int textInRowLimit;

    private final boolean isLargeValueTypesOutOfRow;

    private final boolean isTrackedByCdc;

    // A raw int paired with lockEscalationDesc. durability and durabilityDesc below form a similar
    // pair, and neither pair is cross-checked.
    private final int lockEscalation;

    private final String lockEscalationDesc;

    private final boolean isFileTable;

    private final int durability;

    private final String durabilityDesc;

    private final boolean isMemoryOptimized;

    // Parsed elsewhere, for example by TemporalType.fromId. The constructor accepts any constant
    // or null and never checks it against temporalTypeDesc or historyTableId.
    private final TemporalType temporalType;

    private final String temporalTypeDesc;

    // A plain int, so it cannot be null even when temporalType is NON_TEMPORAL_TABLE; the class
    // stores whatever value the caller passes.
    private final int historyTableId;

    private final boolean isRemoteDataArchiveEnabled;

    private final boolean isExternal;

    // This and historyRetentionPeriodUnit are boxed and may be null, and the description string
    // next to them is not checked against either.
    private final Integer historyRetentionPeriod;

    private final Integer historyRetentionPeriodUnit;

    private final String historyRetentionPeriodUnitDesc;

    // isNode and isEdge are two independent booleans, and nothing here stops both from being true.
    private final boolean isNode;

    private final boolean isEdge;

    //CHECKSTYLE OFF: ParameterNumber
    public SysTablesEntry(String name, int objectId, int schemaId, int parentObjectId, ObjectType type,
            String typeDescription, Timestamp createDate, Timestamp modifyDate, int isMsShipped, int isPublished,
            int isSchemaPublished, int lobDataSpaceId, int filestreamDataSpaceId, int maxColumnIdUsed,
            boolean isLockOnBulkLoad, boolean usesAnsiNulls, boolean isReplicated, boolean hasReplicationFilter,
            boolean isMergePublished, boolean isSyncTranSubscribed, boolean hasUncheckedAssemblyData,
            int textInRowLimit, boolean isLargeValueTypesOutOfRow, boolean isTrackedByCdc, int lockEscalation,
            String lockEscalationDesc, boolean isFileTable, int durability, String durabilityDesc,
            boolean isMemoryOptimized, TemporalType temporalType, String temporalTypeDesc, int historyTableId,
            boolean isRemoteDataArchiveEnabled, boolean isExternal, Integer historyRetentionPeriod,
            Integer historyRetentionPeriodUnit, String historyRetentionPeriodUnitDesc, boolean isNode, boolean isEdge) {
        // super(...) must be the first statement, and it receives the eleven parent arguments in
        // the parent's own order. Long runs of same-typed booleans and ints follow, for example
        // isReplicated, hasReplicationFilter, isMergePublished and isSyncTranSubscribed. Swapping
        // two of them compiles and silently stores the wrong flags.
        super(name, objectId, schemaId, parentObjectId, type, typeDescription, createDate, modifyDate, isMsShipped,
                isPublished, isSchemaPublished);
        this.lobDataSpaceId = lobDataSpaceId;
        this.filestreamDataSpaceId = filestreamDataSpaceId;
        this.maxColumnIdUsed = maxColumnIdUsed;
        this.isLockOnBulkLoad = isLockOnBulkLoad;
        this.usesAnsiNulls = usesAnsiNulls;
        this.isReplicated = isReplicated;
        this.hasReplicationFilter = hasReplicationFilter;
        this.isMergePublished = isMergePublished;
        this.isSyncTranSubscribed = isSyncTranSubscribed;
        this.hasUncheckedAssemblyData = hasUncheckedAssemblyData;
        this.textInRowLimit = textInRowLimit;
        this.isLargeValueTypesOutOfRow = isLargeValueTypesOutOfRow;
        this.isTrackedByCdc = isTrackedByCdc;
        this.lockEscalation = lockEscalation;
        this.lockEscalationDesc = lockEscalationDesc;
        this.isFileTable = isFileTable;
        this.durability = durability;
        this.durabilityDesc = durabilityDesc;
        this.isMemoryOptimized = isMemoryOptimized;
        this.temporalType = temporalType;
        this.temporalTypeDesc = temporalTypeDesc;
        this.historyTableId = historyTableId;
        this.isRemoteDataArchiveEnabled = isRemoteDataArchiveEnabled;
        this.isExternal = isExternal;
        this.historyRetentionPeriod = historyRetentionPeriod;
        this.historyRetentionPeriodUnit = historyRetentionPeriodUnit;
        this.historyRetentionPeriodUnitDesc = historyRetentionPeriodUnitDesc;
        this.isNode = isNode;
        this.isEdge = isEdge;
    }
    //CHECKSTYLE ON: ParameterNumber

    public final int getLobDataSpaceId() {
        return lobDataSpaceId;
    }

    public final int getFilestreamDataSpaceId() {
        return filestreamDataSpaceId;
    }

    public final int getMaxColumnIdUsed() {
        return maxColumnIdUsed;
    }

    public final boolean isLockOnBulkLoad() {
        return isLockOnBulkLoad;
    }

    public final boolean isUsesAnsiNulls() {
        return usesAnsiNulls;
    }

    // Reads this class's own field. SysObjectsEntry has no isReplicated, so nothing is overridden,
    // and the parent flags such as isPublished still use the int-equals-1 rule.
    public final boolean isReplicated() {
        return isReplicated;
    }

    public final boolean isHasReplicationFilter() {
        return hasReplicationFilter;
    }

    public final boolean isMergePublished() {
        return isMergePublished;
    }

    public final boolean isSyncTranSubscribed() {
        return isSyncTranSubscribed;
    }

    public final boolean isHasUncheckedAssemblyData() {
        return hasUncheckedAssemblyData;
    }

    public final int getTextInRowLimit() {
        return textInRowLimit;
    }

    public final boolean isLargeValueTypesOutOfRow() {
        return isLargeValueTypesOutOfRow;
    }

    public final boolean isTrackedByCdc() {
        return isTrackedByCdc;
    }

    public final int getLockEscalation() {
        return lockEscalation;
    }

    public final String getLockEscalationDesc() {
        return lockEscalationDesc;
    }

    public final boolean isFileTable() {
        return isFileTable;
    }

    public final int getDurability() {
        return durability;
    }

    public final String getDurabilityDesc() {
        return durabilityDesc;
    }

    public final boolean isMemoryOptimized() {
        return isMemoryOptimized;
    }

    public final TemporalType getTemporalType() {
        return temporalType;
    }

    public final String getTemporalTypeDesc() {
        return temporalTypeDesc;
    }

    public final int getHistoryTableId() {
        return historyTableId;
    }

    public final boolean isRemoteDataArchiveEnabled() {
        return isRemoteDataArchiveEnabled;
    }

    public final boolean isExternal() {
        return isExternal;
    }

    // May return null, so unbox it only after a null check.
    public final Integer getHistoryRetentionPeriod() {
        return historyRetentionPeriod;
    }

    public final Integer getHistoryRetentionPeriodUnit() {
        return historyRetentionPeriodUnit;
    }

    public final String getHistoryRetentionPeriodUnitDesc() {
        return historyRetentionPeriodUnitDesc;
    }

    public final boolean isNode() {
        return isNode;
    }

    public final boolean isEdge() {
        return isEdge;
    }
}
