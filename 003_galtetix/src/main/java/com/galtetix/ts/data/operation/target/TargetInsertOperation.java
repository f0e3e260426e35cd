/*
 * Models a row insert as a field array that is laid out in a fixed order: the inherited fields,
 * then three per-image flag slots, then the journal control values, the source after-image and the
 * target after-image. The constructor sizes the array from the mapping context's column lists, and
 * getFieldIndex and getDataCellFlagsIndex turn a column index and image type into positions in
 * that layout. Only the three after-style image types are accepted. The class also adds a one-way
 * refresh marker, a user-action check that can stop the apply, a readable dump of all three images
 * and a cached memory estimate.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.target.publication.TargetMappingContext;

public class TargetInsertOperation extends TargetDataManipulationOperation
{
    public static final int FIRST_FIELD_OFFSET = TargetDataManipulationOperation.FIRST_FIELD_OFFSET + TargetDataManipulationOperation.NUM_CLASS_FIELDS;

    /**
     * Static initializers run in text order, so each constant below takes the next free position;
     * if the parent's slots ended at 10, the flags would sit at 10, 11 and 12.
     */
    private static int  fieldOffset = FIRST_FIELD_OFFSET;
    public static final int FLAGS_JOURNAL_CONTROL_FIELDS_POSITION = fieldOffset++;
    public static final int FLAGS_SOURCE_IMAGE_POSITION           = fieldOffset++;
    public static final int FLAGS_TARGET_IMAGE_POSITION           = fieldOffset++;

    /**
     * Counts only the flag slots declared above, so it is 3.
     */
    public static final int NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;

    /**
     * Covers the isForRefresh field.
     */
    private static final int actualDataFixedEstimate = MemoryEstimater.Primitive.BOOLEAN;

    //
    // indicates if the operation originated from a refresh
    //
    private boolean isForRefresh = false;

    protected TargetInsertOperation(TargetMappingContext mappingContext,
            byte[] bookmark,
            String bookmarkJournalName)
    {
        // The total must match the layout used by getFieldIndex: 3 flag slots plus one slot per
        // journal control, source and target column.
        super(NUM_CLASS_FIELDS + mappingContext.getPreservedJournalControlFields().size() +
              mappingContext.getSourceColumns().size() + mappingContext.getTargetColumns().size(),
              mappingContext, bookmark, bookmarkJournalName);

        // Each flag slot is set up with its image's column count; this must come after super so
        // the array already exists.
        putZeroBinary(FLAGS_JOURNAL_CONTROL_FIELDS_POSITION, mappingContext.getPreservedJournalControlFields().size());
        putZeroBinary(FLAGS_SOURCE_IMAGE_POSITION, mappingContext.getSourceColumns().size());
        putZeroBinary(FLAGS_TARGET_IMAGE_POSITION, mappingContext.getTargetColumns().size());
        
        setApplyPermittedByUserExit();
    }

    @Override
    public int getFieldIndex(int columnIndex, ImageType imageType)
    {
        // Images are packed back to back after the flags; with 2 journal control fields and 3
        // source columns, target column 1 lands at FIRST_FIELD_OFFSET + 3 + 2 + 3 + 1.
        switch (imageType) {
            case JOURNAL_CONTROL:
                return FIRST_FIELD_OFFSET + NUM_CLASS_FIELDS + columnIndex;
            case SOURCE_AFTER:
                return FIRST_FIELD_OFFSET + NUM_CLASS_FIELDS + numberOfJournalControlFields + columnIndex;
            case TARGET_AFTER:
                return FIRST_FIELD_OFFSET + NUM_CLASS_FIELDS + numberOfJournalControlFields + numberOfSourceColumns + columnIndex;
            default:
                throw new NecessityException("Unsupported image type requested in TargetInsertOperation " + imageType);
        }
    }

    @Override
    public int getDataCellFlagsIndex(ImageType imageType)
    {
        switch (imageType) {
        case JOURNAL_CONTROL:
            return FLAGS_JOURNAL_CONTROL_FIELDS_POSITION;
        case SOURCE_AFTER:
            return FLAGS_SOURCE_IMAGE_POSITION;
        case TARGET_AFTER:
            return FLAGS_TARGET_IMAGE_POSITION;
        default:
            throw new NecessityException("Unsupported image type requested in TargetInsertOperation " + imageType);
        }
    }

    
    
    public final boolean isForRefresh()
    {
        return isForRefresh;
    }

    /**
     * The marker can be set but never cleared.
     */
    public final void setIsForRefresh()
    {
        this.isForRefresh = true;
    }

    @Override
    public ImageType getSourceImageType(ImageType targetImageType)
    {
        // The assertion only runs when assertions are enabled; otherwise every input yields
        // SOURCE_AFTER.
        assert targetImageType == ImageType.TARGET_AFTER : targetImageType + " is not built for insert";
        return ImageType.SOURCE_AFTER;
    }

    @Override
    public OperationType getFormalOpType()
    {
        return OperationType.INSERT;
    }

    @Override
    public boolean isOperationToBeApplied()
    {
        // An insert user action of 'N' blocks the apply; any other value leaves the decision to
        // the parent.
        return super.isOperationToBeApplied() && 'N' != mappingContext.getInsertUserAction();
    }

    @Override
    public String toString() 
    {
        StringBuilder strBuffer = new StringBuilder();
        strBuffer.append(super.toString());

        // With no mapping context, only the parent's text is returned.
        if (mappingContext != null) {

            strBuffer.append(" JOURNAL CONTROL FIELDS: ");
            appendJournalControlImage(strBuffer);

            strBuffer.append("\n INSERT SOURCE IMAGE: ");
            appendSourceImage(strBuffer);

            strBuffer.append("\n INSERT TARGET IMAGE: ");
            appendTargetImage(strBuffer);

        }
        return strBuffer.toString();
    }

    private void appendSourceImage(StringBuilder strBuffer)
    {
        for (SourceColumn column : mappingContext.getSourceColumns()) {

            // skip journal control fields
            if (column.isJournalControlField()) {
                continue;
            }

            int columnIndex = column.getColumnIndex();
            // The checks run in a fixed order (not initialized, not present, null) and the first
            // match decides the text, so a value is read only from a set, present, non-null cell.
            if (!isInitialized(columnIndex, ImageType.SOURCE_AFTER)) {
                appendNotInitialized(strBuffer, column.getColumnName());
                continue;
            }

            if (isNotPresent(columnIndex, ImageType.SOURCE_AFTER)) {
                appendNotPresent(strBuffer, column.getColumnName());
                continue;
            }

            if (isNull(columnIndex, ImageType.SOURCE_AFTER)) {
                appendNull(strBuffer, column.getColumnName());
                continue;
            }

            Object obj = getObject(columnIndex, ImageType.SOURCE_AFTER);
            appendValue(strBuffer, column.getColumnName(), obj);
        }
    }

    private void appendTargetImage(StringBuilder strBuffer)
    {
        // Unlike the source loop, no column is skipped here.
        for (Column column : getTargetColumns()) {

            int columnIndex = column.getColumnIndex();
            String columnName = column.getColumnName();

            if (!isInitialized(columnIndex, ImageType.TARGET_AFTER)) {
                appendNotInitialized(strBuffer, columnName);
                continue;
            }

            if (isNotPresent(columnIndex, ImageType.TARGET_AFTER)) {
                appendNotPresent(strBuffer, columnName);
                continue;
            }

            if (isNull(columnIndex, ImageType.TARGET_AFTER)) {
                appendNull(strBuffer, columnName);
                continue;
            }

            Object obj = getObject(columnIndex, ImageType.TARGET_AFTER);
            appendValue(strBuffer, columnName, obj);
        }
    }

    @Override
    public long getMemoryEstimate()
    {
        // -1 means not yet computed; the result is cached until something resets it.
        if( memoryEstimate == -1 )
        {
            // The parent's long estimate is narrowed to int before this class adds its boolean and
            // rounds.
            int computedSize = (int)super.getMemoryEstimate();
            computedSize += actualDataFixedEstimate;

            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }

        return memoryEstimate;
    }
}
