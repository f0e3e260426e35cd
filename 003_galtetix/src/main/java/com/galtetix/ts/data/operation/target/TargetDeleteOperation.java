/*
 * Models a row delete on the target: it holds the journal control fields, the source before image
 * and the target before image in one flat field array placed after the inherited fields. The
 * constructor sizes that array from the mapping context's column counts and sets up one zeroed
 * flag array per image. getFieldIndex and getDataCellFlagsIndex turn a column index and image type
 * into array slots, and the image readers, toString and the journal control copy helpers all go
 * through those two mappings. Only JOURNAL_CONTROL, SOURCE_BEFORE and TARGET_BEFORE images exist;
 * any other image type is rejected.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.jrncontrol.PreservedJournalControlField;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.target.publication.TargetMappingContext;

import java.util.List;

public class TargetDeleteOperation extends TargetDataManipulationOperation {

    /**
     * Index of the first field used by this class.
     */
    public static final int FIRST_FIELD_OFFSET = TargetDataManipulationOperation.FIRST_FIELD_OFFSET + TargetDataManipulationOperation.NUM_CLASS_FIELDS;

    /** use this when adding inheriting fields to our fixed field array */
    private static int fieldOffset = FIRST_FIELD_OFFSET;

    /**
     * Position within the data array where we store data cell flags for the DELETE journal control fields
     */
    public static final int FLAGS_JOURNAL_CONTROL_FIELDS_POSITION = fieldOffset++;
    /**
     * Position within the data array where we store a bit array denoting data cell flags for each source column in the source image
     */
    public static final int FLAGS_SOURCE_IMAGE_POSITION = fieldOffset++;
    /**
     * Position within the data array where we store a bit array denoting data cell flags for each target column in the target images
     */
    public static final int FLAGS_TARGET_IMAGE_POSITION = fieldOffset++;

    /**
     * Field {@value TargetDeleteOperation#NUM_CLASS_FIELDS}.
     * identifies the number of fields used in this class.
     */
    public static final int NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;

    /**
     * Fixed memory estimate for the data held by this class.
     */
    private static final int actualDataFixedEstimate =  0;

    protected TargetDeleteOperation(TargetMappingContext mappingContext, byte[] bookmark,
			String bookmarkJournalName) {
        // One slot is reserved per preserved journal control field, source column and target
        // column, on top of this class's three flag slots; for example 2 control fields, 5 source
        // and 4 target columns add 3 + 11 = 14 fields to what the parent already needs.
        super(NUM_CLASS_FIELDS + mappingContext.getPreservedJournalControlFields().size() + mappingContext.getSourceColumns().size() + mappingContext.getTargetColumns().size(), mappingContext, bookmark, bookmarkJournalName);

        // Each flag array is sized from the same count that sized its image's slots, so every
        // column of every image starts with all-zero flags.
        putZeroBinary(FLAGS_JOURNAL_CONTROL_FIELDS_POSITION, mappingContext.getPreservedJournalControlFields().size());
        putZeroBinary(FLAGS_SOURCE_IMAGE_POSITION, mappingContext.getSourceColumns().size());

        putZeroBinary(FLAGS_TARGET_IMAGE_POSITION, mappingContext.getTargetColumns().size());

        // Apply starts out permitted, so isOperationToBeApplied is then governed by the parent's
        // checks and the delete user action.
        setApplyPermittedByUserExit();
    }

    @Override
    public int getFieldIndex(int columnIndex, ImageType imageType)
    {
        switch (imageType)
        {
            case JOURNAL_CONTROL:
                // Slots follow the order journal control, source before, then target before,
                // counted from the first field past this class's flag slots. With base B, 2
                // control fields and 5 source columns, control column 1 maps to B+1, source column
                // 0 to B+2 and target column 3 to B+2+5+3 = B+10.
                return FIRST_FIELD_OFFSET + NUM_CLASS_FIELDS + columnIndex;
            case SOURCE_BEFORE:
                return FIRST_FIELD_OFFSET + NUM_CLASS_FIELDS + numberOfJournalControlFields + columnIndex;
            case TARGET_BEFORE:
                return  FIRST_FIELD_OFFSET + NUM_CLASS_FIELDS + numberOfJournalControlFields + numberOfSourceColumns + columnIndex;
            // A delete carries no after images, so asking for any other image type fails here
            // instead of returning a slot that belongs to a different image.
            default:
                throw new NecessityException("Unsupported image type requested in TargetDeleteOperation " + imageType);
        }
    }

    @Override
    public int getDataCellFlagsIndex(ImageType imageType)
    {
        switch (imageType)
        {
            case JOURNAL_CONTROL:
                return FLAGS_JOURNAL_CONTROL_FIELDS_POSITION;
            case SOURCE_BEFORE:
                return FLAGS_SOURCE_IMAGE_POSITION;
            case TARGET_BEFORE:
                return FLAGS_TARGET_IMAGE_POSITION;
            default:
                throw new NecessityException("Unsupported image type requested in TargetDeleteOperation " + imageType);
        }
    }

    @Override
    public ImageType getSourceImageType(ImageType targetImageType) {
        // The assert runs only when assertions are enabled; otherwise any target image type is
        // simply paired with SOURCE_BEFORE.
        assert targetImageType == ImageType.TARGET_BEFORE : targetImageType + " is not built for delete";  // the only type of image used for a delete op is the TARGET_BEFORE

        return ImageType.SOURCE_BEFORE;
    }

    @Override
    public OperationType getFormalOpType() {
        return OperationType.DELETE;
    }

    @Override
    public boolean isOperationToBeApplied() {
        // A delete user action of 'N' vetoes the apply even when every parent check passes.
        return super.isOperationToBeApplied() && 'N' != mappingContext.getDeleteUserAction();
    }

    @Override
    public String toString() {
        StringBuilder strBuffer = new StringBuilder();
        strBuffer.append(super.toString());
        // Without a mapping context there are no column lists to walk, so only the inherited
        // description is printed.
        if (mappingContext != null) {
            strBuffer.append(" JOURNAL CONTROL FIELDS: ");
            appendJournalControlImage(strBuffer);
            strBuffer.append("\n DELETE SOURCE IMAGE: ");
            appendSourceImage(strBuffer);
            strBuffer.append("\n DELETE TARGET IMAGE: ");
            appendTargetImage(strBuffer);
        }
        return strBuffer.toString();
    }

    private void appendSourceImage(StringBuilder strBuffer) {
        for (SourceColumn column : mappingContext.getSourceColumns()) {
            // this has already been handled by a previous call to appendJournalControlImage()
            if (column.isJournalControlField()) {
                continue;
            }

            int columnIndex = column.getColumnIndex();
            // The checks run from least to most populated: not initialized, then not present, then
            // null, then a value. Only the first state that matches is printed for each column.
            if (!isInitialized(columnIndex, ImageType.SOURCE_BEFORE)) {
                appendNotInitialized(strBuffer, column.getColumnName());
            } else if (isNotPresent(columnIndex, ImageType.SOURCE_BEFORE)) {
                appendNotPresent(strBuffer, column.getColumnName());
            } else if (isNull(columnIndex, ImageType.SOURCE_BEFORE)) {
                appendNull(strBuffer, column.getColumnName());
            } else {
                Object obj = getObject(columnIndex, ImageType.SOURCE_BEFORE);
                appendValue(strBuffer, column.getColumnName(), obj);
            }
        }
    }

    private void appendTargetImage(StringBuilder strBuffer) {
        for (Column column : getTargetColumns()) {

            int columnIndex = column.getColumnIndex();
            if (!isInitialized(columnIndex, ImageType.TARGET_BEFORE)) {
                appendNotInitialized(strBuffer, column.getColumnName());
            } else if (isNotPresent(columnIndex, ImageType.TARGET_BEFORE)) {
                appendNotPresent(strBuffer, column.getColumnName());
            } else if (isNull(columnIndex, ImageType.TARGET_BEFORE)) {
                appendNull(strBuffer, column.getColumnName());
            } else {
                Object obj = getObject(columnIndex, ImageType.TARGET_BEFORE);
                appendValue(strBuffer, column.getColumnName(), obj);
            }
        }
    }

    @Override
    public long getMemoryEstimate() {
        // A value of -1 means not yet computed; after the first call the rounded estimate is
        // cached and returned as it is.
        if (memoryEstimate == -1) {
            int computedSize = (int) super.getMemoryEstimate();
            computedSize += actualDataFixedEstimate;
            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }
        return memoryEstimate;
    }

    /**
     * mark every preserved journal control field as not present
     */
    public void clearJournalControlFields() {
        List<PreservedJournalControlField> jcfs = mappingContext.getPreservedJournalControlFields();
        for (PreservedJournalControlField jcf : jcfs) {
            // The journal control field index doubles as the column index within the
            // JOURNAL_CONTROL image.
            int columnIndex = jcf.getJournalControlFieldIndex();
            setNotPresent(columnIndex, ImageType.JOURNAL_CONTROL);
        }
    }

    public void copyJournalControlFieldsFromDmlOp(TargetDmlOpIf dmlOp) {
        final ImageType imageType = ImageType.JOURNAL_CONTROL;

        // The data wrappers come from the pipeline thread's own context, and the list is indexed
        // by journal control field index, so it must have an entry for every preserved field.
        TargetMappingContext.TargetPipelineSpecificContext pipelineContext = mappingContext.getPipelineThreadSpecificContext();
        List<ReusableDataWrapper> dataWrappers = pipelineContext.getDataWrappers(imageType);

        List<PreservedJournalControlField> jcfs = mappingContext.getPreservedJournalControlFields();
        for (PreservedJournalControlField jcf : jcfs) {
            int columnIndex = jcf.getJournalControlFieldIndex();

            ReusableDataWrapper dataWrapper = dataWrappers.get(columnIndex);

            // The other operation fills the wrapper with its value for the same field, and that
            // wrapper is then stored into this operation's matching slot.
            dmlOp.readReusableDataWrapper(columnIndex, imageType, dataWrapper);

            setReusableDataWrapper(columnIndex, imageType, dataWrapper);
        }
    }

}
