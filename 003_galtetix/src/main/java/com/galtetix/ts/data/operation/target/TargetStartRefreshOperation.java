/*
 * Represents the start of a refresh as a special insert with no bookmark. It stores the refresh
 * type as a one-byte ordinal and a member name in field slots, keeps a table identifier in a plain
 * int, and marks itself as permitted by the user exit at construction. Whether it is applied also
 * depends on the mapping context's insert user action.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetReplicationHandler;

public class TargetStartRefreshOperation
        extends TargetInsertOperation {

    public static final int FIRST_FIELD_OFFSET =
            TargetDataManipulationOperation.FIRST_FIELD_OFFSET +
            TargetDataManipulationOperation.NUM_CLASS_FIELDS;
    private static int fieldOffset = FIRST_FIELD_OFFSET;
    /**
     * Three consecutive slots are reserved after the parent's fields, in declaration order.
     */
    public static final int REFRESH_TYPE = fieldOffset++;
    public static final int MEMBER_POSITION = fieldOffset++;
    public static final int FLAGS_TARGET_IMAGE_POSITION = fieldOffset++;

    public static final int NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;
    /**
     * One int for tableIdentifier.
     */
    private static final int actualDataFixedEstimate =
            MemoryEstimater.Primitive.INT;

    private int tableIdentifier;

    protected TargetStartRefreshOperation(
            TargetMappingContext mappingContext,
            TargetReplicationHandler.RefreshType refreshType,
            String member,
            int tableIdentifier) {
        super(mappingContext, null , null);
        
        // The ordinal is stored with a width of 1, so the read in getRefreshType takes the same
        // single byte back.
        putInt(REFRESH_TYPE, 1, (byte) refreshType.ordinal());
        putUtf16String(MEMBER_POSITION, member);
        setApplyPermittedByUserExit();
        
        this.tableIdentifier = tableIdentifier;
    }

    public int getTableIdentifier() {
        return tableIdentifier;
    }

    /**
     * For example, a stored ordinal of 1 returns the second constant declared in RefreshType.
     */
    public TargetReplicationHandler.RefreshType getRefreshType() {
        /* The refresh type is stored as a single byte holding its ordinal. */
        int refreshTypeOrdinal = (int) takeInt(REFRESH_TYPE, 1);

        /* Get mapped description of the TYPE using the ordinal value read. */
        return TargetReplicationHandler.RefreshType.class.getEnumConstants()[refreshTypeOrdinal];
    }
    
    public String getMember() {
        return takeUtf16String(MEMBER_POSITION);
    }

    /**
     * Both conditions must hold: the parent must allow the apply and the insert user action must
     * be anything other than 'N'.
     */
    @Override
    public boolean isOperationToBeApplied() {
        return super.isOperationToBeApplied() &&
                ('N' != mappingContext.getInsertUserAction()); 
    }
    
    @Override
    public long getMemoryEstimate() {
        if (memoryEstimate == -1) {
            int computedSize = (int) super.getMemoryEstimate();
            computedSize += actualDataFixedEstimate;
            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }
        return memoryEstimate;
    }
    
    @Override
    public OperationType getFormalOpType() {
        return OperationType.REFRESH_START;
    }
    
    @Override
    public String toString() {
        StringBuilder strBuffer = new StringBuilder();
        strBuffer.append(super.toString());
        // The member is appended only when a mapping context exists.
        if (mappingContext != null) {
            strBuffer.append(" MEMBER: ");
            strBuffer.append(getMember());
            strBuffer.append(super.toString());
        }
        return strBuffer.toString();
    }
    
    /**
     * The refresh member doubles as the JCF member.
     */
    @Override
    public String getJcfMember() {
        return getMember();
    }

}
