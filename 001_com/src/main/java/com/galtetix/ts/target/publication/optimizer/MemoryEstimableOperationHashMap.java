package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperationHashKey;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class is used to collect operations on the apply thread
 * for the apply optimizers, keyed by an operation hash key.
 * 
 * MemoryEstimableOperationHashMap will contain one or more
 * operation objects, depending on which apply strategy 
 * is being used. 
 */
public abstract class MemoryEstimableOperationHashMap<O>
extends OperationCollection<O>
implements MemoryEstimatable{


	/**
	 * Shared estimater; the overhead constants below are computed from it once, when the class
	 * loads.
	 */
	private static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
	
	/**
	 * estimate of how much memory does this instance of this class takes
	 */
	private static final int thisObjectOverhead = memoryEstimater.getObjectOverhead(); 

	/**
	 * fixed memory overhead of the actual content of this collection
	 */
	private static final int actualDataFixedEstimate = 
		Integer.SIZE/Byte.SIZE
	+2*memoryEstimater.getObjectReferenceSize()
	+memoryEstimater.getArrayOverhead()
	+128;
	
	/**
	 * fixed overhead independent of the contents of the collection
	 */
	private static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;
	
	/**
	 * a constant estimate of the overhead of a hash map entry, in bytes
	 */
	public static final int hashMapEntryMemoryOverhead = 36;

	/**
	 * inital estimate of memory used by an instance of this class, in bytes.
	 */
	private long memoryEstimate=fixedOverhead;

	/**
	 * Iteration order is HashMap order, not the order the operations were added.
	 */
	protected HashMap<TargetBulkApplyOperationHashKey, O> operations = new HashMap<TargetBulkApplyOperationHashKey, O>();

	/**
	 * Iterator over the operations, created on the first call to next()
	 */
	protected Iterator<Map.Entry<TargetBulkApplyOperationHashKey, O>> iterator;

	public MemoryEstimableOperationHashMap() {

	}
	


	/**
	 * Reset the collection.
	 */
	@Override
	public void initialize() {
		// Dropping the iterator makes the next call to next() start again from the first entry.
		iterator = null;
	}

	/**
	 * Get the next operation.
	 *
	 * @return            the next operation, or null if there are no more
	 */
	@Override
	public O next() {
		// Created lazily. A HashMap iterator fails fast if the map is changed structurally after
		// iteration starts.
		if(iterator == null) {
			iterator = operations.entrySet().iterator();
		}
		
		if(iterator.hasNext()) {
			return iterator.next().getValue();
		}
		
		return null;
	}
	
	@Override
	public int size() {
		return this.operations.size();
	}

	@Override
	public long getMemoryEstimate() {
		// Only the fixed per-instance overhead is returned; the number of entries does not change
		// it.
		return memoryEstimate;
	}

	@Override
	public String toString() {
		StringBuffer strBuf = new StringBuffer();
		if (operations.size()==0){
			strBuf.append( "is empty\n" );
		}
		else {
			for (Map.Entry<TargetBulkApplyOperationHashKey, O> entry : this.operations.entrySet()) {
				TargetBulkApplyOperationHashKey key = entry.getKey();
				O value = entry.getValue();
				strBuf.append( "hash key "+ key);

				strBuf.append( " target operation "+value.toString()+"\n");
			}
		}
		return strBuf.toString();
	}

}
