package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.target.publication.TargetMappingContext;

/**
 * Marks the end of a member refresh. It carries no row images, only the member name.
 */
public class TargetEndTableRefreshOperation extends TargetDataManipulationOperation {

    /**
     * Index of the first field used by this class.
     */
    public static final int FIRST_FIELD_OFFSET = TargetDataManipulationOperation.FIRST_FIELD_OFFSET + TargetDataManipulationOperation.NUM_CLASS_FIELDS;

    /** use this when adding inheriting fields to our fixed field array */
    private static int fieldOffset = FIRST_FIELD_OFFSET;

    /**
     * Position within the data array where we store the name of the member that is being refreshed in TS.
     *
     */
    private static final int MEMBER_POSITION = fieldOffset++;

    /**
     * Field {@value #NUM_CLASS_FIELDS}.
     * identifies the number of fields used in this class.
     */
    public static final int NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;

    /**
     * Fixed memory estimate for the data held by this class.
     */
    private static final int actualDataFixedEstimate =  0;

    protected TargetEndTableRefreshOperation(TargetMappingContext mappingContext, String member) {
        // There is no bookmark or journal name, so the bookmark is stored as null and the journal
        // name falls back to "JOURNAL".
        super(NUM_CLASS_FIELDS, mappingContext, null, null);

        putUtf16String(MEMBER_POSITION, member);

        setApplyPermittedByUserExit();
    }

    @Override
    public int getFieldIndex(int columnIndex, ImageType imageType)
    {
        // Every image type throws, because this operation holds no row data.
        switch (imageType) {
            default:
                throw new NecessityException("Unsupported image type requested in TargetEndRefreshOperation " + imageType);
        }
    }

    @Override
    public int getDataCellFlagsIndex(ImageType imageType)
    {
        switch (imageType) {
            default:
                throw new NecessityException("Unsupported image type requested in TargetEndRefreshOperation " + imageType);
        }
    }

    @Override
    public ImageType getSourceImageType(ImageType targetImageType) {
        // Callers must not ask for a source image, since none exists.
        throw new NecessityException("This method should not be called for the end refresh operation, since a source image does not exist.");
    }

    public String getMember() {
        return takeUtf16String(MEMBER_POSITION);
    }

    @Override
    public boolean isOperationToBeApplied() {
        // Uses the insert user action: 'N' suppresses the end-of-refresh apply just as it
        // suppresses inserts.
        return super.isOperationToBeApplied() && 'N' != mappingContext.getInsertUserAction();
    }

    @Override
    public long getMemoryEstimate() {
        if (memoryEstimate  == -1) {
            int computedSize = (int) super.getMemoryEstimate();
            computedSize += actualDataFixedEstimate;
            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }
        return memoryEstimate;
    }

    @Override
    public String toString() {
        StringBuilder strBuffer = new StringBuilder();
        strBuffer.append(super.toString());
        if (mappingContext != null) {
            strBuffer.append(" MEMBER: ");
            strBuffer.append(getMember());
        }
        return strBuffer.toString();
    }

	@Override
	public OperationType getFormalOpType() {
		return OperationType.REFRESH_END;
	}
	
	@Override
	public String getJcfMember() {
		return getMember();
	}

}
