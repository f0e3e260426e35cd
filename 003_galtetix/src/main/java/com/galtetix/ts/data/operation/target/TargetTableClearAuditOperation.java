/*
 * Builds a clear (truncate) operation for a mapped target table that also holds a target image.
 * Its field slots hold, in order, the member name, two flag fields, one slot per preserved journal
 * control field, and then one slot per target column. The constructor sizes these slots from the
 * mapping context, writes the member and zeroed flags, and marks the operation as permitted for
 * apply by user exit. getFieldIndex and getDataCellFlagsIndex map the JOURNAL_CONTROL and
 * TARGET_AFTER images onto these regions. Any other image type, and any request for a source
 * image, throws NecessityException.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.target.publication.TargetMappingContext;

/**
 * A clear (truncate) operation on a target table that also carries the target image for auditing.
 */
public class TargetTableClearAuditOperation extends TargetDataManipulationOperation
{
	
	// ----- Fixed size fields -----
	public static final int  FIRST_FIELD_OFFSET = TargetDataManipulationOperation.FIRST_FIELD_OFFSET
									  + TargetDataManipulationOperation.NUM_CLASS_FIELDS;
	
	// set off & increment simultaneously for each set field
	
	private static int fieldOffset = FIRST_FIELD_OFFSET;
	/**
	 * Each position takes the next value of the static counter in declaration order, so reordering
	 * or inserting lines here shifts every later slot and NUM_CLASS_FIELDS.
	 */
	public static final int  MEMBER_POSITION                       = fieldOffset++;
	public static final int  FLAGS_JOURNAL_CONTROL_FIELDS_POSITION = fieldOffset++; 
	public static final int  FLAGS_TARGET_IMAGE_POSITION           = fieldOffset++;
																 
	// remember to update this when changing above fields
	public static final int  NUM_CLASS_FIELDS  = Integer.valueOf(fieldOffset - FIRST_FIELD_OFFSET)
													   .intValue();
	
	// The memory estimate of the data in the above fields
	private static final int  actualDataFixedEstimate = 0;
	
	protected TargetTableClearAuditOperation(TargetMappingContext mappingContext, String member, byte[] bookmark, String bookmarkJournalName)
	{
		// The count is 3 class fields plus one slot per journal control field plus one per target
		// column. For example, 2 journal control fields and 5 target columns give 10 slots for
		// this class's part.
		super(NUM_CLASS_FIELDS + mappingContext.getPreservedJournalControlFields().size() + mappingContext.getTargetColumns().size(), mappingContext, bookmark, bookmarkJournalName);
		
		putUtf16String(MEMBER_POSITION, member);
		// Each flag field is filled with zeros, with its size argument taken from the matching
		// count in the mapping context.
		putZeroBinary(FLAGS_JOURNAL_CONTROL_FIELDS_POSITION,
			mappingContext.getPreservedJournalControlFields().size());
		
		putZeroBinary(FLAGS_TARGET_IMAGE_POSITION,
			mappingContext.getTargetColumns().size());
			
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
				// Journal control fields start right after the 3 class fields. With F as
				// FIRST_FIELD_OFFSET, column 0 is at F+3.
				return FIRST_FIELD_OFFSET + NUM_CLASS_FIELDS + columnIndex;
			
			// target image field index positions after journal control image
			case TARGET_AFTER:
				// Target columns follow the journal control region. With 2 journal control fields,
				// target column 1 is at F+3+2+1 = F+6. numberOfJournalControlFields comes from the
				// same preserved list the constructor used for sizing.
				return FIRST_FIELD_OFFSET + NUM_CLASS_FIELDS
					   + numberOfJournalControlFields
					   + columnIndex;
			
			default:
				throw new NecessityException("Unsupported image type requested in TargetTableClearAuditOperation " + imageType);
		}
		
	}
	
	
	@Override
	public int getDataCellFlagsIndex(ImageType imageType)
	{
		switch (imageType)
		{
		  case JOURNAL_CONTROL:
			  return TargetTableClearAuditOperation.FLAGS_JOURNAL_CONTROL_FIELDS_POSITION;
		  case TARGET_AFTER:
			  return TargetTableClearAuditOperation.FLAGS_TARGET_IMAGE_POSITION;
		  default:
			  throw new NecessityException("Unsupported image type requested in TargetTableClearAuditOperation " + imageType);
		}
	}
	
	
	@Override
	public ImageType getSourceImageType(ImageType targetImageType)
	{
		// A clear carries no source image, so every call throws.
		throw new NecessityException("This method should not be called for the clear (truncate) operation, since a source image does not exist.");
	}
	
	
	@Override
	public OperationType getFormalOpType()
	{
		return OperationType.CLEAR_AUDIT;
	}
	
	
	@Override
	public long getMemoryEstimate()
	{
		// A value of -1 means not yet computed. The first call adds this class's fixed estimate,
		// which is zero, to the superclass estimate, rounds it and keeps it for later calls.
		if (memoryEstimate == -1)
		{
			int computedSize = (int)super.getMemoryEstimate();
			
			computedSize += actualDataFixedEstimate;
			
			memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
		}
		
		return memoryEstimate;
	}
	
	
}
