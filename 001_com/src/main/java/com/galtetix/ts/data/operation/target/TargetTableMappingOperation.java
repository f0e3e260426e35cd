package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

import java.util.List;

/**
 * Base class of all table mapping operations.
 */
public abstract class TargetTableMappingOperation extends TargetDatabaseOperation {
	
	/**
	 * Fields start after TargetDatabaseOperation's. This class defines none, so subclass offsets
	 * begin at this same index.
	 */
	public static final int FIRST_FIELD_OFFSET = TargetDatabaseOperation.FIRST_FIELD_OFFSET + 
			                                      TargetDatabaseOperation.NUM_CLASS_FIELDS;

	private static int fieldOffset = FIRST_FIELD_OFFSET;
	 
										
	/* No fixed fields for this operation class. */					
	public static final int NUM_CLASS_FIELDS				= fieldOffset - FIRST_FIELD_OFFSET;

	/**
	 * 20 bytes for the primitive fields plus one reference for mappingContext.
	 */
	private static final int actualDataFixedEstimate = 
				20
			+ 	memoryEstimater.getObjectReferenceSize()				// mappingContext
			;
	
	private boolean applyPermittedByUserExit = false;
	/**
	 * The column and journal control field counts are captured once at construction.
	 */
	protected final int numberOfSourceColumns;
	protected final int numberOfTargetColumns;
	protected final int numberOfJournalControlFields;
	protected final int numberOfBeforeJournalControlFields;
	
	/*
	 *  The MappingContext for this operation.
	 */
	protected TargetMappingContext mappingContext;				// __ reference field NOT part of buffer.

	
	/**
	 * Constructor of all table mapping subclasses.
	 * 
	 * @param fieldNumber
	 * @param mappingContext
	 * @param bookmark
	 * @param bookmarkJournalName
	 */
	protected TargetTableMappingOperation(int fieldNumber, TargetMappingContext mappingContext, byte[] bookmark, String bookmarkJournalName)
	{
		// This class's field count, which is zero, is added to the subclass count so the buffer is
		// sized for the whole hierarchy.
		super(fieldNumber + NUM_CLASS_FIELDS, bookmark, bookmarkJournalName);

		this.mappingContext = mappingContext;
		// mappingContext must be non-null, and each of its four lists must be non-null, or
		// construction throws.
		this.numberOfSourceColumns = mappingContext.getSourceColumns().size();
		this.numberOfTargetColumns = mappingContext.getTargetColumns().size();
		this.numberOfJournalControlFields = mappingContext.getPreservedJournalControlFields().size();
		this.numberOfBeforeJournalControlFields = mappingContext.getPreservedBeforeJournalControlFields().size();
	}

	
	/**
	 *  The "active" MappingContext object.
	 *  @return The "active" MappingContext object.
	 */
	@Override
	public TargetMappingContext getTargetMappingContext()
	{		
		return this.mappingContext;
	}
	
	
	protected List<SourceColumn> getSourceColumns() {
		return this.mappingContext.getSourceColumns();
	}
	
	
	protected List<Column> getTargetColumns() {
		return this.mappingContext.getTargetColumns();
	}
	
	
	/**
	 * Set the mappingContext for this operation.
	 *  
	 * Allows the MappingContext of an existing TargetTableMappingOperation to be refreshed.
	 *         
	 * @param mappingContext The new MappingContext for this operation.
	 */
	public void setMappingContext(TargetMappingContext mappingContext)
	{
		// Only the reference is replaced. The column and journal control field counts keep the
		// values taken from the original context.
		this.mappingContext = mappingContext;
	}
	
		
	public final void setApplyPermittedByUserExit() {
		this.applyPermittedByUserExit = true;
	}
	
	public final void setApplyNotPermittedByUserExit() {
		this.applyPermittedByUserExit = false;
	}
	
	public final boolean isApplyPermittedByUserExit() {
		return this.applyPermittedByUserExit;
	}	
	
	@Override
	public long getMemoryEstimate() {
		if (this.memoryEstimate == -1) {
			// Need to round after accumulating the memory from the super classes so the sum is rounded properly.
			int calculatedMemoryEstimate = (int) super.getMemoryEstimate();
			
			calculatedMemoryEstimate += actualDataFixedEstimate;
			
			 this.memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(calculatedMemoryEstimate);
		}
		return this.memoryEstimate;
	}


	public CharsetCharacteristics getDataChannelCharsetCharacteristics() {
		// This follows the chain from the mapping context through the publisher proxy and session
		// to the data encoding. A null at any step throws.
		return this.mappingContext.getTargetPublisherProxy().getReplicationSession().getDataEncodingScheme().getCharsetCharacteristics();
	}
	
	private void readObject(OptimizedStringReaderWriter spaceOptimizer, ByteArrayDecoderBE inBuf) {
		throw new NecessityException("Implement readObject by being able to load the mapping Context from metadata using a cache.");
	}
	
	@Override
	public void writeObject(OptimizedStringReaderWriter spaceOptimizer, ByteArrayDecoderBE outBuf) {
		super.writeObject(spaceOptimizer, outBuf);
		throw new NecessityException("Write sufficient information about MappingContext to be able to store it to disk and restore it if necessary (ID/NAME etc).");	
    }
}
