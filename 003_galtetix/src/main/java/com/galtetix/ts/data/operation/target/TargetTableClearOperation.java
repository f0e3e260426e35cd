/*
 * Builds a plain clear (truncate) operation for a mapped target table, with no target image. Its
 * slots hold the member name, one flag field, and then one slot per preserved journal control
 * field. The constructor sizes the slots from the mapping context, writes the member and zeroed
 * flags, and marks the operation as permitted for apply by user exit. Only the JOURNAL_CONTROL
 * image is supported. TARGET_AFTER, any other image, or a source image lookup throws
 * NecessityException.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.target.publication.TargetMappingContext;

public class TargetTableClearOperation extends TargetDataManipulationOperation
{
	
	
	// ----- Fixed size fields -----
	
	public static final int  FIRST_FIELD_OFFSET = TargetDataManipulationOperation.FIRST_FIELD_OFFSET
									  + TargetDataManipulationOperation.NUM_CLASS_FIELDS;
	
	// set off & increment simultaneously for each set field
	
	private static int fieldOffset = FIRST_FIELD_OFFSET;
	public static final int  MEMBER_POSITION                       = fieldOffset++;
	public static final int  FLAGS_JOURNAL_CONTROL_FIELDS_POSITION = fieldOffset++; 	
																 
	// remember to update this when changing above fields
	public static final int  NUM_CLASS_FIELDS  = Integer.valueOf(fieldOffset - FIRST_FIELD_OFFSET)
													   .intValue();
	
	// The memory estimate of the data in the above fields
	private static final int  actualDataFixedEstimate = 0;
	
	
	protected TargetTableClearOperation(TargetMappingContext mappingContext, String member, byte[] bookmark, String bookmarkJournalName)
	{
		// The count is 2 class fields plus one slot per journal control field. For example, 3
		// journal control fields give 5 slots for this class's part.
		super(NUM_CLASS_FIELDS + mappingContext.getPreservedJournalControlFields().size(), mappingContext, bookmark, bookmarkJournalName);
		
		putUtf16String(MEMBER_POSITION, member);
		// The flag field is zeroed, with its size argument set to the number of journal control
		// fields.
		putZeroBinary(FLAGS_JOURNAL_CONTROL_FIELDS_POSITION,
			mappingContext.getPreservedJournalControlFields().size());
		setApplyPermittedByUserExit();
	}
	
	
	public String getMember()
	{
		return takeUtf16String(MEMBER_POSITION);
	}
	
	
	@Override
	public int getFieldIndex(int columnIndex, ImageType imageType)
	{
			
		switch (imageType)
		{
			// journal control image fields follow the class fields
			case JOURNAL_CONTROL:
				// With F as FIRST_FIELD_OFFSET, journal control column 1 is at F+2+1 = F+3.
				return FIRST_FIELD_OFFSET + NUM_CLASS_FIELDS + columnIndex;
						
			// Unlike the audit variant, TARGET_AFTER lands here, because no target image slots are
			// allocated.
			default:
				throw new NecessityException("Unsupported image type requested in TargetTableClearOperation " + imageType);
		}
		
	}
	
	
	@Override
	public int getDataCellFlagsIndex(ImageType imageType)
	{
		switch (imageType)
		{
			case JOURNAL_CONTROL:
			  return TargetTableClearOperation.FLAGS_JOURNAL_CONTROL_FIELDS_POSITION;
			
			default:
				throw new NecessityException("Unsupported image type requested in TargetTableClearOperation " + imageType);
		}
	}
	
	
	@Override
	public ImageType getSourceImageType(ImageType targetImageType)
	{
		// A clear carries no source image, so every call throws.
		throw new NecessityException("This method should not be called for the clear (truncate) operation, " +
									 "since a source image does not exist.");
	}
	
	
	@Override
	public OperationType getFormalOpType()
	{
		return OperationType.CLEAR;
	}
	
	
	@Override
	public String toString()
	{
		// The result is the superclass text followed by the member name in braces, read back from
		// its slot.
		StringBuilder strBuffer = new StringBuilder(super.toString());
		strBuffer.append(" MEMBER {");
		strBuffer.append(getMember());
		strBuffer.append("}");

		return strBuffer.toString();
	}

	
	@Override
	public long getMemoryEstimate()
	{
		// The value is computed once. The zero fixed estimate is added to the superclass estimate
		// and the sum is rounded.
		if (memoryEstimate == -1)
		{
			int computedSize = (int)super.getMemoryEstimate();
			
			computedSize += actualDataFixedEstimate;
			
			memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
		}
		
		return memoryEstimate;
	}
	
	
}
