/*
 * Captures one row change for net-effect processing: the before and after records, the journal
 * header, and string keys built by the DataStageCloudant formatter when the object is created. The
 * keys and the original type are fixed. The effective type and the links to an earlier delete or
 * update operation can be changed later by whoever merges operations on the same key.
 */
package com.galtetix.ts.target.publication.cloudant;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.i18n.InternalUserExitException;
import com.galtetix.ts.target.publication.UserExitJournalHeader;
import com.galtetix.ts.target.publication.neteffect.NetEffectOperation;
import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.target.publication.userexit.datastage.DataStageCloudant;

/**
 * Represents a data operation in Cloudant
 * Includes before and after keys.  Stores original and effective operation types
 */
public class CloudantOperation implements NetEffectOperation {

    private final DataRecordIF beforeData; // For UPDATE and DELETE
    private final DataRecordIF afterData; // For INSERT and UPDATE
    private final UserExitJournalHeader journalControlHeader;
    private final String afterKey;
    private final String beforeKey;

    /**
     * The original type never changes; the effective type starts equal to it and changes only
     * through setEffectiveOperationType.
     */
    private final OperationType originalOperationType;
    private OperationType effectiveOperationType;
    /**
     * Both links start null and are set only by callers, through the setters.
     */
    private NetEffectOperation previousDeleteOperation = null;
    private NetEffectOperation previousUpdateOperation = null;

    public CloudantOperation(DataStageCloudant dataStageCloudant, OperationType operationType,
                             DataRecordIF beforeData, DataRecordIF afterData,
                             UserExitJournalHeader journalControlHeader)
    throws InternalUserExitException, DataTypeConversionException {
        this.originalOperationType = operationType;
        this.effectiveOperationType = operationType;
        this.beforeData = beforeData;
        this.afterData = afterData;
        this.journalControlHeader = journalControlHeader;
        // The key source depends on the type: INSERT takes both keys from the after record, DELETE
        // takes both from the before record, and UPDATE takes each key from its own record; any
        // other type throws UnsupportedOperationException before the keys are set.
        switch (operationType) {
            case INSERT:
                this.beforeKey = this.afterKey =  dataStageCloudant.formatKey(afterData);
                break;
            case DELETE:
                this.beforeKey = this.afterKey =  dataStageCloudant.formatKey(beforeData);
                break;
            case UPDATE:
                this.beforeKey = dataStageCloudant.formatKey(beforeData);
                this.afterKey = dataStageCloudant.formatKey(afterData);
                break;
            default:
                throw new UnsupportedOperationException();
        }

    }

    @Override
    public String getAfterKey() {
        return afterKey;
    }

    @Override
    public String getBeforeKey() {
        return beforeKey;
    }

    @Override
    public OperationType getOriginalOperationType() {
        return originalOperationType;
    }

    @Override
    public OperationType getEffectiveOperationType() {
        return effectiveOperationType;
    }

    @Override
    public void setEffectiveOperationType(OperationType operationType) {
        // Leaves the keys and data as they were computed for the original type.
        this.effectiveOperationType = operationType;
    }

    @Override
    public boolean isBeforeAfterKeyTheSame() {
        // Always true for INSERT and DELETE, since both keys come from one formatKey call; for
        // UPDATE it is true only when the row's key did not change.
        return beforeKey.equals(afterKey);
    }

    public DataRecordIF getBeforeData() {
        return beforeData;
    }

    public DataRecordIF getAfterData() {
        return afterData;
    }

    public UserExitJournalHeader getJournalControlHeader() {
        return journalControlHeader;
    }

    @Override
    public String toString() {
        // Lists only the operation types and keys; the record data and the header are left out.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(" effectiveOperationType ").append(effectiveOperationType);
        stringBuffer.append(" beforeKey ").append(beforeKey);
        stringBuffer.append(" afterKey ").append(afterKey);
        stringBuffer.append(" originalOperationType ").append(originalOperationType);
        return stringBuffer.toString();
    }

    @Override
    public void setPreviousDeleteOperation(NetEffectOperation deleteOperation) {
        this.previousDeleteOperation = deleteOperation;
    }

    @Override
    public NetEffectOperation getPreviousDeleteOperation() {
        return previousDeleteOperation;
    }

    @Override
    public void setPreviousUpdateOperation(NetEffectOperation updateOperation) {
        this.previousUpdateOperation = updateOperation;
    }

    @Override
    public NetEffectOperation getPreviousUpdateOperation() {
        return previousUpdateOperation;
    }
}
