/*
 * Collects counters for one analyzer run and merges runs into a summary. Operations are counted
 * per (opcode, object id) pair in a hash map. Records and bytes read and commit and abort counts
 * are plain totals. Each of four transaction measures keeps a maximum, the position where it was
 * seen, and a running average. add(SybaseLogStats) folds another instance in: totals are summed,
 * each maximum keeps the larger value with its position, and averages merge their sums and counts.
 * getOperationsByOpcode and getOperationsByObjectId roll the combined counts up along one key into
 * fresh maps.
 */
package com.galtetix.ts.scrapers.sybasescraper.loganalyzer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A SybaseLogStats instance contains various statistics about a run of
 * the log analyzer.  Specifically, it stores summary information (counts, maxes,
 * averages) for the log records and transactions seen in a run.
 * This class can also be used to aggregate statistics
 * (for putting multiple runs together in a summary).
 */
public final class SybaseLogStats {
	/**
	 * The same holder object stays in the map, so callers bump value in place after a single get;
	 * where none exists, a new holder starting at zero is put first.
	 */
	public static final class LongHolder	// To wrap a long in an object:
	{
		public long value;	// -> avoids two lookups per update.
	}
	
	/**
	 * opcode + object ID fully define an operation performed.
	 * Hashed as the bottom 32 bits of object ID XOR the opcode
	 */
	public static final class ObjectOperationKey {
		private final int opcode;
		private final long objectId;
		
		public ObjectOperationKey(int opcode, long objectId) {
			this.opcode = opcode;
			this.objectId = objectId;
		}
		
		public final long getObjectId() { return objectId; }
		public final int getOpcode() { return opcode; }
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (!(o instanceof ObjectOperationKey))
				return false;
			
			ObjectOperationKey key = (ObjectOperationKey)o;
			return opcode == key.opcode && objectId == key.objectId;
		}
		/**
		 * Only the low 32 bits of objectId take part: opcode 5 with id 0x100000003 hashes to 3 ^ 5
		 * = 6, the same as id 3; equals still keeps such keys apart.
		 */
		public int hashCode() {
			return ((int)objectId) ^ opcode;
		}
	}

	/**
	 * add() stores the other instance's key objects, which are immutable, but always creates its
	 * own holders, so merged counts never share a holder with the source.
	 */
	protected HashMap operations = new HashMap();	// ObjectOperationKey -> LongHolder

	protected long recordsRead				= 0;
	protected long bytesRead				= 0;
	protected long committedTransactions	= 0;
	protected long abortedTransactions		= 0;
	protected long maxTransactionSizeBytes	= 0;
	/**
	 * Stays null until add() takes over a larger maximum; the array reference is kept, not copied.
	 */
	protected byte [] maxTransactionSizeBytesPosition = null;
	protected AverageData averageTransactionSizeBytes = new AverageData();
	protected long maxTransactionSizeRecords			= 0;
	protected byte [] maxTransactionSizeRecordsPosition = null;
	protected AverageData averageTransactionSizeRecords = new AverageData();
	protected long maxTransactionDuration				= 0;
	protected byte [] maxTransactionDurationPosition = null;
	protected AverageData averageTransactionDuration = new AverageData();
	protected long maxConcurrentTransactions			= 0;
	protected byte [] maxConcurrentTransactionsPosition = null;
	protected AverageData averageConcurrentTransactions = new AverageData();
	
	public SybaseLogStats() {
	}
	
	/**
	 * Keeps the sum and the count rather than an average, so merging stays exact: values 10 and 20
	 * (30 over 2) merged with 60 (60 over 1) give 90 / 3 = 30, not the 37.5 an average of averages
	 * would give.
	 */
	public static final class AverageData {
		private long total = 0;
		private long count = 0;

		public void add(long value) {
			total += value;
			++count;
		}
		public void add(AverageData value) {
			total += value.total;
			count += value.count;
		}
		/**
		 * With count 0 this is 0.0 / 0.0, which gives NaN rather than throwing.
		 */
		public double getAverage() {
			return (double)total / (double)count;
		}
	}
	
	/**
	 * Only the argument is read; the caller's instance becomes the aggregate.
	 */
	public void add(SybaseLogStats stats) {
		// -- Add operations:
		Iterator it = stats.operations.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry)it.next();
			LongHolder opcount = (LongHolder)operations.get(entry.getKey());
			if (opcount == null) {
				opcount = new LongHolder();
				operations.put(entry.getKey(), opcount);
			}
			opcount.value += ((LongHolder)entry.getValue()).value;
		}

		// -- Add regular stats
		recordsRead += stats.recordsRead;
		bytesRead += stats.bytesRead;
	
		// -- Transaction stats:
		committedTransactions += stats.committedTransactions;
		abortedTransactions += stats.abortedTransactions;
		// Strict comparison: on a tie the existing position is kept, and a source maximum of 0
		// never replaces anything.
		if (maxTransactionSizeBytes < stats.maxTransactionSizeBytes) {
			maxTransactionSizeBytes = stats.maxTransactionSizeBytes;
			maxTransactionSizeBytesPosition = stats.maxTransactionSizeBytesPosition;
		}
		averageTransactionSizeBytes.add(stats.averageTransactionSizeBytes);
		
		if (maxTransactionSizeRecords < stats.maxTransactionSizeRecords) {
			maxTransactionSizeRecords = stats.maxTransactionSizeRecords;
			maxTransactionSizeRecordsPosition = stats.maxTransactionSizeRecordsPosition;
		}
		averageTransactionSizeRecords.add(stats.averageTransactionSizeRecords);

		if (maxTransactionDuration < stats.maxTransactionDuration) {
			maxTransactionDuration = stats.maxTransactionDuration;
			maxTransactionDurationPosition = stats.maxTransactionDurationPosition;
		}
		averageTransactionDuration.add(stats.averageTransactionDuration);
		
		if (maxConcurrentTransactions < stats.maxConcurrentTransactions) {
			maxConcurrentTransactions = stats.maxConcurrentTransactions;
			maxConcurrentTransactionsPosition = stats.maxConcurrentTransactionsPosition;
		}
		averageConcurrentTransactions.add(stats.averageConcurrentTransactions);
	}

	/**
	 * The first call for a pair creates a holder at 0, which the increment brings to 1.
	 */
	public void addOperation(int opCode, long objectId) {
		ObjectOperationKey	key = new ObjectOperationKey(opCode, objectId);
		LongHolder			count = (LongHolder)operations.get(key);
		if (count == null) {
			count = new LongHolder();
			operations.put(key, count);
		}
		++count.value;
	}
	
	/**
	 * Sums across object ids into a new map with new holders: (5, 100) -> 3 and (5, 200) -> 4
	 * yield 5L -> 7. Changing the result does not touch operations.
	 */
	public HashMap getOperationsByOpcode() {	// Long (opcode) -> LongHolder
		HashMap operationsByOpcode = new HashMap();
		Iterator it = operations.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry)it.next();
			ObjectOperationKey	key = (ObjectOperationKey)entry.getKey();
			LongHolder			count = (LongHolder)entry.getValue();

			// Keys are Long although opcode is an int, so lookups in the result must use a Long,
			// not an Integer.
			Long opcode = new Long(key.opcode);
			LongHolder existingCount = (LongHolder)operationsByOpcode.get(opcode);
			if (existingCount == null) {
				existingCount = new LongHolder();
				operationsByOpcode.put(opcode, existingCount);
			}
			existingCount.value += count.value;
		}
		
		return operationsByOpcode;
	}
	/**
	 * Same rollup keyed by object id: (5, 100) -> 3 and (7, 100) -> 2 yield 100L -> 5.
	 */
	public HashMap getOperationsByObjectId() {	// Long (objectId) -> LongHolder
		HashMap operationsByObjectId = new HashMap();
		Iterator it = operations.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry)it.next();
			ObjectOperationKey	key = (ObjectOperationKey)entry.getKey();
			LongHolder			count = (LongHolder)entry.getValue();

			Long objectId = new Long(key.objectId);
			LongHolder existingCount = (LongHolder)operationsByObjectId.get(objectId);
			if (existingCount == null) {
				existingCount = new LongHolder();
				operationsByObjectId.put(objectId, existingCount);
			}
			existingCount.value += count.value;
		}
		
		return operationsByObjectId;
	}
}
