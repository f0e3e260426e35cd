package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.util.DbTableName;

/**
 * This class contains operations that belong together as a whole. <br>
 * e.g. Insert-Update-Delete-Delete-Insert for the same target table and key, should be always applied in the original order <br>
 * A unit of work may have many operations chunks <br>
 * The chunks can be applied in parallel, but the operations within a chunk must be applied serially <br>
 * Each operation chunk in turn has several sub collections of
 * operations as needed by the optimizing algorithm.
 *
 * @param <IncomingOperation> type of the operations added to the chunk
 * @param <OutgoingOperation> type of the operations returned by the chunk
 */
public abstract class AbstractOperationsChunk<IncomingOperation, OutgoingOperation> implements MemoryEstimatable {


	/**
	 * True if the chunk is empty.
	 */
	protected boolean isEmpty = true;

	/**
	 * The current array position
	 */
	protected int curArray = 0;

	/**
	 * Adds a new operations collection and returns its index.
	 *
	 * @return            int Index
	 */
	public abstract int addNewTargetOperationsCollection();

	/**
	 * Loops through each sub collection and initializes it.
	 */
	public abstract void initPointers();

	/**
	 * Compares with existing operations and add the operation into the sub op queue if applicable.
	 *
	 * @param operation
	 * @param arrayNum 
	 *
	 * @throws          AgentException
	 */
	public abstract void addOperation(IncomingOperation operation, int arrayNum) throws AgentException;

	/**
	 * Gets the next operation in the queue.
	 *
	 * @return            OutgoingOperation
	 *
	 */
	public abstract OutgoingOperation next();

	/**
	 * returns the number of operations in this chunk
	 *
	 * @return            int Number of Operations
	 */
	public abstract int getNumberOfOperations();

	/**
	 * sub chunks can change status from NOT ready to ready and they can be
	 * applied as soon as they are ready instead of when the entire UOW is
	 * ready e.g. if sub chunk/table quota is 5, UOW quota is 10, and if we
	 * have inserts, updates, delete, delete, insert, insert, insert, insert
	 * insert, update, insert, insert. then 5/6 inserts in a queue becomes
	 * ready as soon as 6th insert is seen There could be some operations in
	 * the queue even after ready is set but those operations should be
	 * merged because that's how we got here in the first place The trick is
	 * to get where we were and not change the order well handle it by making
	 * sure that any updated that occur after ready is set, gets merged with
	 * an operation that appears to appear to be in a specific position early
	 * on In the example, if merge op comes in then it will get merged with
	 * the last insert, the update operation will appear to be an update,
	 * update and that change to merge will invalidate the ready flag
	 *
	 * @return            boolean If true then there is a sub chunk that is ready
	 */
	public abstract boolean isThereSubChunkReadyToBeApplied();

	/**
	 * This should be called when all, entire UOW is ready and all the
	 * operations should be applied regardless of their state.
	 */
	public abstract boolean isAllSubChunksReadyToBeApplied();

	/**
	 * Returns the sub chunks count.
	 *
	 * @return            long Number Of Sub Chunks
	 */
	public abstract long getSubChunksCount();
	
	/**
	 * Returns the memory used by all of the sub chunks, in bytes.
	 *
	 * @return            long Number of bytes
	 */
	public abstract long getSubChunksTotalSizeBytes();

	
	/**
	 * Sets the current memory usage estimate to zero.
	 */
	public abstract void clearCurrentMemoryUsageEstimate();
	
	/**
	 * Returns whether there are operation collections that contain operations.
	 *
	 * @return            boolean
	 */
	public abstract boolean hasOpCollections();

	/**
	 * Removes the parked table from the chunk.
	 *
	 * @param parkedTableName
	 *
	 * @return                long Size of parked table removed
	 */
	public abstract long removeParkedTable(DbTableName parkedTableName);

	/**
	 * Returns true if the container is empty, and false otherwise.
	 *
	 * @param arrayId
	 *
	 * @return        boolean
	 */
	public abstract boolean containerIsEmpty(int arrayId);

	/**
	 * method to get whether the chunk is empty
	 *
	 * @return            boolean True if the chunk is empty
	 */
	public boolean isEmpty() {
		// The flag starts true and this class never changes it, so a chunk reports empty until a
		// subclass clears the flag when it adds operations. The unit of work uses it through
		// applyThreadIsEmpty to decide per apply thread, and it is separate from containerIsEmpty,
		// which checks one operations collection inside the chunk.
		return isEmpty;
	}
}
