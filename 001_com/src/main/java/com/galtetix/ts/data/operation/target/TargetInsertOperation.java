/*
 * Implements an insert whose values sit in one flat field array that the superclass chain stitches
 * together. That array holds three data-cell-flag slots after the superclass fields, then one slot
 * per preserved journal control field, per source column and per target column, in that order. The
 * constructor sizes the array from the mapping context and zeroes each flag region. getFieldIndex
 * and getDataCellFlagsIndex turn a column and image into a slot and accept only JOURNAL_CONTROL,
 * SOURCE_AFTER and TARGET_AFTER. toString and getMemoryEstimate read this layout.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.target.publication.TargetMappingContext;

/**
 * Provides introductions to the fields specific to a INSERT operation
 * and how to populate them.
 */
public class TargetInsertOperation 
			extends  TargetDataManipulationOperation
	{	
	/** Fields of this class start after those of the superclasses. */
	public static final int FIRST_FIELD_OFFSET = 
							TargetDataManipulationOperation.FIRST_FIELD_OFFSET +
                            TargetDataManipulationOperation.NUM_CLASS_FIELDS;
	/**
	 * Each fieldOffset++ hands out the next consecutive slot, so the three flag positions are F,
	 * F+1 and F+2 when FIRST_FIELD_OFFSET is F.
	 */
	private static int fieldOffset = FIRST_FIELD_OFFSET;
	public static final int FLAGS_JOURNAL_CONTROL_FIELDS_POSITION = fieldOffset++;
	public static final int FLAGS_SOURCE_IMAGE_POSITION = fieldOffset++;
	public static final int FLAGS_TARGET_IMAGE_POSITION = fieldOffset++;

	/**
	 * Must stay after the flag declarations so that it counts them; here it evaluates to 3.
	 */
	public static final int NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;
    private static final int actualDataFixedEstimate = 4;               // Integer

    /**
     * Can only be turned on, through setIsForRefresh; nothing here resets it to false.
     */
    private boolean isForRefresh = false;
	
	protected TargetInsertOperation(TargetMappingContext mappingContext,
                                    byte [] bookmark, String journalNameForBookmark)
		{
		// The field count is the 3 flag slots plus one slot per journal control field, source
		// column and target column. For example, 2, 5 and 4 of these give 14 fields for this
		// class.
		super(NUM_CLASS_FIELDS + 
						mappingContext.getPreservedJournalControlFields().size() +
              mappingContext.getSourceColumns().size() +
              mappingContext.getTargetColumns().size(),
            mappingContext, bookmark, journalNameForBookmark);
				
		// Start with cleared data cell flags for each image.
		putZeroBinary(FLAGS_JOURNAL_CONTROL_FIELDS_POSITION, mappingContext.getPreservedJournalControlFields().size());
		// Each image gets its own zeroed flag region, sized by that image's column count.
		putZeroBinary(FLAGS_SOURCE_IMAGE_POSITION, mappingContext.getSourceColumns().size());
		putZeroBinary(FLAGS_TARGET_IMAGE_POSITION, mappingContext.getTargetColumns().size());

        setApplyPermittedByUserExit(); // for now, just assume true
		}
	
	/**
	 * Data slots start right after the three flag slots. For example, with FIRST_FIELD_OFFSET F, 2
	 * journal control fields and 5 source columns, target column 1 maps to F+3+2+5+1 = F+11. This
	 * relies on numberOfJournalControlFields and numberOfSourceColumns matching the sizes the
	 * constructor allocated. Any other image type throws NecessityException.
	 */
	@Override
	public int getFieldIndex(int column,
                             ImageType imageType)
		{
                switch (imageType)
                    {
					case JOURNAL_CONTROL:
                    return FIRST_FIELD_OFFSET + NUM_CLASS_FIELDS + column;
                    case SOURCE_AFTER:
                    return FIRST_FIELD_OFFSET + NUM_CLASS_FIELDS +  numberOfJournalControlFields + column;
                    case TARGET_AFTER:
                    return FIRST_FIELD_OFFSET + NUM_CLASS_FIELDS +  numberOfJournalControlFields +  numberOfSourceColumns + column;
                    default:
                        throw new NecessityException("Unsupported image type requested in TargetInsertOperation " + imageType);
                    }

		}

	/**
	 * Returns the slot that holds the flag region for the image, not a per-column index.
	 * Unsupported images throw NecessityException, as in getFieldIndex.
	 */
	@Override
	public int getDataCellFlagsIndex(ImageType fullAfterImageType)
		{
                switch (fullAfterImageType)
                    {
                    case JOURNAL_CONTROL:
                    return FLAGS_JOURNAL_CONTROL_FIELDS_POSITION;
                    case SOURCE_AFTER:
                    return FLAGS_SOURCE_IMAGE_POSITION;
                    case TARGET_AFTER:
                    return FLAGS_TARGET_IMAGE_POSITION;
                    default:
                    throw new NecessityException("Unsupported image type requested in TargetInsertOperation " + fullAfterImageType);
                    }

		}

    public final boolean isForRefresh()
        {
        return isForRefresh;
        }

    public final void setIsForRefresh()
        {
        isForRefresh = true;
        }

    /**
     * For a selected tgt image type, returns the associated source image type
     * @param targetImageType target image type
     * @return only after image supported
     */
    @Override
    public ImageType getSourceImageType(ImageType targetImageType)
        {
        // The assert runs only when assertions are enabled. Otherwise every argument maps to
        // SOURCE_AFTER.
        assert (targetImageType == ImageType.TARGET_AFTER) : targetImageType + " is not built for insert";
        return ImageType.SOURCE_AFTER;
        }

	/**
	 * We need to provide the formal operation type.
     * @return operation type
	 */
    @Override
	public OperationType getFormalOpType()
		{
		return OperationType.INSERT;
		}

    @Override
    public boolean isOperationToBeApplied()
        {
        // The insert is applied only if the superclass allows it and the mapping's insert user
        // action is not 'N'.
        return (super.isOperationToBeApplied()) && ('N' != mappingContext.getInsertUserAction());
        }
	

	@Override
	public String toString()
		{
		StringBuilder strBuffer = new StringBuilder();
		strBuffer.append(super.toString());
		
		// Without a mapping context the column counts and names are unknown, so only the
		// superclass text is printed.
		if (mappingContext != null)
			{
			strBuffer.append(" JOURNAL CONTROL FIELDS: ");	
			appendJournalControlImage(strBuffer);
			strBuffer.append("\n INSERT SOURCE IMAGE: ");	
			appendSourceImage(strBuffer);
			strBuffer.append("\n INSERT TARGET IMAGE: ");	
			appendTargetImage(strBuffer);
			}
		
	   return strBuffer.toString();
		}

	/**
	 * Appends source information
	 * @param strBuffer string buffer to append to
	 */ 
	private void appendSourceImage(StringBuilder strBuffer)
		{
		int colIndex;
		Object obj;
		for (SourceColumn column : mappingContext.getSourceColumns())
			{
			// Columns flagged as journal control fields are skipped here because the journal
			// control image is printed separately above.
			if (column.isJournalControlField())
				continue;
			colIndex = column.getColumnIndex();
			// The checks run in the order not initialized, not present, null, value, so getObject
			// is reached only for a column that holds a real value.
			if (!isInitialized(colIndex,ImageType.SOURCE_AFTER))
				appendNotInitialized(strBuffer,column.getColumnName());
			else if (isNotPresent(colIndex,ImageType.SOURCE_AFTER))
				appendNotPresent(strBuffer,column.getColumnName());
			else if (isNull(colIndex,ImageType.SOURCE_AFTER))
				appendNull(strBuffer,column.getColumnName());
			else
				{
				 obj = getObject(colIndex,ImageType.SOURCE_AFTER);
				 appendValue(strBuffer,column.getColumnName(),obj); 	
				}
			}
		}

	/**
	 * Appends target information
	 * @param strBuffer string buffer to append to
	 */ 
	private void appendTargetImage(StringBuilder strBuffer)
		{
		int column;
		String colName;
		Object obj;
		// Iterates getTargetColumns() rather than the mapping context's list. Each column's own
		// index selects its TARGET_AFTER slot.
		for (Column tgtCol : getTargetColumns())
			{
			column = tgtCol.getColumnIndex();
			colName = tgtCol.getColumnName();
			if (!isInitialized(column,ImageType.TARGET_AFTER))
				appendNotInitialized(strBuffer,colName);
			else if (isNotPresent(column,ImageType.TARGET_AFTER))
				appendNotPresent(strBuffer,colName);
			else if (isNull(column,ImageType.TARGET_AFTER))
				appendNull(strBuffer,colName);
			else
				{
				 obj = getObject(column,ImageType.TARGET_AFTER);
				 appendValue(strBuffer,colName,obj); 	
				}
			}
		}
	
    @Override
    public long getMemoryEstimate()
        {
        // The value -1 means not yet computed, so the estimate is built once and reused until
        // invalidated. It adds 4 bytes to the superclass figure and rounds the sum.
        if (memoryEstimate != -1)
            return memoryEstimate;

        // Add this class's fixed-size fields to the superclass estimate
        int size = (int)super.getMemoryEstimate();
        size += actualDataFixedEstimate;
        memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(size);

        return memoryEstimate;
        }

	}
