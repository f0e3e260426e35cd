package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

import java.util.List;

/**
 * Base class for operations on a target table through a table mapping.
 */
public abstract class TargetTableMappingOperation extends TargetDatabaseOperation
{
	
	// ----- Fixed size fields -----
	
	public static final int  FIRST_FIELD_OFFSET = TargetDatabaseOperation.FIRST_FIELD_OFFSET
									  + TargetDatabaseOperation.NUM_CLASS_FIELDS;
									   
	// set off & increment simultaneously for each set field
	
	private static int fieldOffset = FIRST_FIELD_OFFSET;
	// remember to update this when changing above fields
	public static final int  NUM_CLASS_FIELDS = Integer.valueOf(fieldOffset - FIRST_FIELD_OFFSET)
													   .intValue();
	
	// ----- Fixed size fields end -----
	
	protected TargetMappingContext mappingContext;
	
	/**
	 * Starts false, and only the two setters below change it.
	 */
	private boolean applyPermittedByUserExit = false;
	
	
	/**
	 * These counts are read once in the constructor. setMappingContext replaces the context but
	 * leaves them unchanged.
	 */
	protected final int numberOfSourceColumns;
	protected final int numberOfTargetColumns;
	
	protected final int numberOfJournalControlFields;
	protected final int numberOfBeforeJournalControlFields;
	
	// The memory estimate of the data in the above fields
	private static final int  actualDataFixedEstimate =
		  MemoryEstimater.Primitive.BOOLEAN
			+ MemoryEstimater.Primitive.INT * 4   // the different counts of fields
			+ memoryEstimater.getObjectReferenceSize(); // mappingContext;


	protected TargetTableMappingOperation(int fieldCount, TargetMappingContext mappingContext, byte[] bookmark, String bookmarkJournalName)
	{
		// Adds this class's field count (0) to the subclass total, so subclass offsets chain
		// straight on from TargetDatabaseOperation.
		super(fieldCount + NUM_CLASS_FIELDS, bookmark, bookmarkJournalName);
		
		// mappingContext must be non-null, because its lists are read immediately below.
		this.mappingContext = mappingContext;
		
		numberOfSourceColumns                 = mappingContext.getSourceColumns().size();
		numberOfTargetColumns                 = mappingContext.getTargetColumns().size();
		
		numberOfJournalControlFields          		= mappingContext.getPreservedJournalControlFields().size();
		// The before journal control count is kept alongside the others and is counted in
		// actualDataFixedEstimate as one of the four INTs.
		numberOfBeforeJournalControlFields      = mappingContext.getPreservedBeforeJournalControlFields().size();
	}
	
		
	@Override
	public TargetMappingContext getTargetMappingContext()
	{
		return mappingContext;
	}				
	

	protected List<SourceColumn> getSourceColumns()
	{
		return mappingContext.getSourceColumns();
	}
	
	
	protected List<Column> getTargetColumns()
	{
		return mappingContext.getTargetColumns();
	}        
	
	/**
	 * Counts captured at construction keep the values of the original context. The field layout of
	 * existing subclasses was sized from them too.
	 */
	public void setMappingContext(TargetMappingContext mappingContext)
	{
		this.mappingContext = mappingContext;
	}
	
	
	public final void setApplyPermittedByUserExit()
	{
		applyPermittedByUserExit = true;
	}
	
	
	public final void setApplyNotPermittedByUserExit()
	{
		applyPermittedByUserExit = false;
	}
	
	
	/**
	 * @return true if this operation has been permitted for apply by a user exit.
	 */
	public final boolean isApplyPermittedByUserExit()
	{
		return applyPermittedByUserExit;
	}
	
	
	@Override
	public long getMemoryEstimate()
	{
		// -1 means not yet computed. The added estimate covers the boolean flag, the four counts
		// and the context reference.
		if (memoryEstimate == -1)
		{
			int computedSize = (int)super.getMemoryEstimate();
			
			computedSize += actualDataFixedEstimate;
			
			memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);		
		}
		
		return memoryEstimate;
	}
	
	
	/**
	 * Returns the character set characteristics to be used for the target to encode character strings with.
	 */
	public CharsetCharacteristics getDataChannelCharsetCharacteristics()
	{
		// Resolved through the current mapping context on every call, so it follows
		// setMappingContext.
		return mappingContext.getTargetPublisherProxy()
			   .getReplicationSession()
			   .getDataEncodingScheme().getCharsetCharacteristics();
	}
	
	private void readObject(OptimizedStringReaderWriter spaceOptimizer, ByteArrayDecoderBE inBuf)
	{
		throw new NecessityException("Implement readObject by being able to load the mapping Context from metadata using a cache.");
	}
	
	
	@Override
	public void writeObject(OptimizedStringReaderWriter spaceOptimizer, ByteArrayDecoderBE outBuf)
	{
		super.writeObject(spaceOptimizer, outBuf);
		
		throw new NecessityException("Write sufficient information about MappingContext to be able to store it to disk and restore it if necessary (ID/NAME etc).");
	}


}
