package com.galtetix.ts.scrapers.sybasescraper.loganalyzer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A class to maintain statistics defined/used by Log Analyzer. The analyzer
 * updates members of an instance of this class as it parses a transaction log.
 * This class provides well defined interface to query various numbers as well.
 * And it allows easy "add" operation so we can combine the statistics for two
 * separate runs.
 */
public final class SybaseLogStats {
    /**
     * Mutable counter kept as a map value, so a count can grow without replacing the map entry.
     */
    public static final class LongHolder {
        public long value;
    }

    public static final class AverageData {
        private long total = 0;
        private long count = 0;

        /**
         * Adds a sample for calculating the average.
         */
        public void add(long i) {
            total += i;
            ++count;
        }

        /**
         * Adds another sample set for calculating the average.
         */
        public void add(AverageData bd) {
            total += bd.total;
            count += bd.count;
        }

        /**
         * With no samples, 0.0 / 0.0 gives NaN rather than throwing.
         */
        public double getAverage() {
            return ((double) total / (double) count);
        }
    }

    /**
     * A composite key for statistics of processed operations. It contains
     * information about the opcode, and object id.
     */
    public static final class ObjectOperationKey {
        private final int opcode;
        private final long objectId;

        public ObjectOperationKey(int opcode, long objectId) {
            this.opcode = opcode;
            this.objectId = objectId;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o instanceof ObjectOperationKey) {
                ObjectOperationKey bk = (ObjectOperationKey) o;
                if ((opcode == bk.opcode) && (objectId == bk.objectId)) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Only the low 32 bits of objectId go into the hash. Ids that differ only in their high
         * bits collide, but equals still tells them apart.
         */
        public int hashCode() {
            return ((int) objectId) ^ opcode;
        }

        /**
         * Returns the objectId.
         */
        public final long getObjectId() {
            return objectId;
        }

        /**
         * Returns the opcode.
         */
        public final int getOpcode() {
            return opcode;
        }
    }

    protected HashMap operations = new HashMap();
    protected long recordsRead = 0;
    protected long bytesRead = 0;

    protected long committedTransactions = 0;
    protected long abortedTransactions = 0;

    protected long maxTransactionSizeBytes = 0;
    protected byte[] maxTransactionSizeBytesPosition = null;
    protected AverageData averageTransactionSizeBytes = new AverageData();
    protected long maxTransactionSizeRecords = 0;
    protected byte[] maxTransactionSizeRecordsPosition = null;
    protected AverageData averageTransactionSizeRecords = new AverageData();

    protected long maxTransactionDuration = 0;
    protected byte[] maxTransactionDurationPosition = null;
    protected AverageData averageTransactionDuration = new AverageData();

    protected long maxConcurrentTransactions = 0;
    protected byte[] maxConcurrentTransactionsPosition = null;
    protected AverageData averageConcurrentTransactions = new AverageData();

    /**
     * Adds stats to an existing instance.
     */
    public void add(SybaseLogStats other) {
        // Holders for keys missing here are copied, so later counts on either instance stay apart.
        Iterator it = other.operations.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            LongHolder opcount = (LongHolder) operations.get(e.getKey());
            if (opcount == null) {
                opcount = new LongHolder();
                operations.put(e.getKey(), opcount);
            }
            opcount.value += ((LongHolder) e.getValue()).value;
        }

        recordsRead += other.recordsRead;
        bytesRead += other.bytesRead;

        committedTransactions += other.committedTransactions;
        abortedTransactions += other.abortedTransactions;

        // A strict comparison keeps this instance's position on a tie.
        if (maxTransactionSizeBytes < other.maxTransactionSizeBytes) {
            maxTransactionSizeBytes = other.maxTransactionSizeBytes;
            maxTransactionSizeBytesPosition = other.maxTransactionSizeBytesPosition;
        }

        // Averages merge their raw totals and counts, not their averages. For example, 10/2 plus
        // 30/1 gives 40/3, not (5 + 30) / 2.
        averageTransactionSizeBytes.add(other.averageTransactionSizeBytes);
        if (maxTransactionSizeRecords < other.maxTransactionSizeRecords) {
            maxTransactionSizeRecords = other.maxTransactionSizeRecords;
            maxTransactionSizeRecordsPosition = other.maxTransactionSizeRecordsPosition;
        }

        averageTransactionSizeRecords.add(other.averageTransactionSizeRecords);

        if (maxTransactionDuration < other.maxTransactionDuration) {
            maxTransactionDuration = other.maxTransactionDuration;
            maxTransactionDurationPosition = other.maxTransactionDurationPosition;
        }

        averageTransactionDuration.add(other.averageTransactionDuration);
        if (maxConcurrentTransactions < other.maxConcurrentTransactions) {
            maxConcurrentTransactions = other.maxConcurrentTransactions;
            maxConcurrentTransactionsPosition = other.maxConcurrentTransactionsPosition;
        }

        averageConcurrentTransactions.add(other.averageConcurrentTransactions);
    }

    /**
     * Adds an operation of (the given) opcode and object id.
     */
    public void addOperation(int opcode, long objectId) {
        // Each call builds a new key. The lookup relies on ObjectOperationKey's equals and
        // hashCode.
        ObjectOperationKey key = new ObjectOperationKey(opcode, objectId);

        LongHolder opcount = (LongHolder) operations.get(key);
        if (opcount == null) {
            opcount = new LongHolder();
            operations.put(key, opcount);
        }

        opcount.value++;
    }

    /**
     * Returns a HashMap, which maps the opcode (Long) to the number of times
     * this database operation has been performed.
     * 
     * <p>
     * The collection returned is a new map. It is safe for caller to preform
     * destructive update operations on this map.
     */
    public HashMap getOperationsByOpcode() {
        // Counts for the same opcode are summed across all object ids. New holders are created, so
        // changes to the result do not reach this instance's counts.
        HashMap operationsByOpcode = new HashMap();

        Iterator it = operations.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();

            ObjectOperationKey key = (ObjectOperationKey) e.getKey();
            LongHolder count = (LongHolder) e.getValue();

            // Opcode keys are boxed as Long, not Integer. Callers must look them up with Long
            // keys.
            Long opcode = new Long(key.opcode);
            LongHolder existingCount = (LongHolder) operationsByOpcode.get(opcode);
            if (existingCount == null) {
                existingCount = new LongHolder();
                operationsByOpcode.put(opcode, existingCount);
            }

            existingCount.value += count.value;
        }

        return operationsByOpcode;
    }

    /**
     * Returns a HashMap, which maps the object id (Long) to the number of
     * operations made against the object.
     */
    public HashMap getOperationsByObjectId() {
        HashMap operationsByObjectId = new HashMap();

        Iterator it = operations.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();

            ObjectOperationKey key = (ObjectOperationKey) e.getKey();
            LongHolder count = (LongHolder) e.getValue();

            // Counts for the same object id are summed across all opcodes into new holders,
            // independent of this instance.
            Long objectId = new Long(key.objectId);

            LongHolder existingCount = (LongHolder) operationsByObjectId.get(objectId);
            if (existingCount == null) {
                existingCount = new LongHolder();
                operationsByObjectId.put(objectId, existingCount);
            }

            existingCount.value += count.value;
        }

        return operationsByObjectId;
    }
}
